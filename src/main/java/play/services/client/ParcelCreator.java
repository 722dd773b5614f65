package play.services.client;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.FieldReader;

public final class ParcelCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int start = FieldReader.readHeader(parcel);
        int status = 0;
        int dataSource = 0;
        int ttlSeconds = 0;
        boolean missingContext = false;
        boolean missingGrant = false;

        while (parcel.dataPosition() < start) {
            int type = parcel.readInt();
            switch ((char) type) {
                case '\u0001':
                    status = FieldReader.readInt(parcel, type);
                    break;
                case '\u0002':
                    missingContext = FieldReader.readBoolean(parcel, type);
                    break;
                case '\u0003':
                    missingGrant = FieldReader.readBoolean(parcel, type);
                    break;
                case '\u0004':
                    dataSource = FieldReader.readInt(parcel, type);
                    break;
                case '\u0005':
                    ttlSeconds = FieldReader.readInt(parcel, type);
                    break;
                default:
                    FieldReader.skipField(parcel, type);
                    break;
            }
        }

        FieldReader.ensureEnd(parcel, start);

        return new ResultData(status, dataSource, ttlSeconds, missingContext, missingGrant);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ResultData[i];
    }
}
