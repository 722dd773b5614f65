/*
 * Client-side proxy for IServiceClient that marshals each call by hand. Request objects are
 * written after a 1 marker, and the parcel goes out with transaction code 5, 6 or 7 through the
 * BaseProxy helpers. Results are read from the reply, which each method recycles after decoding.
 */
package play.services.client;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import api.ConfigRequest;
import api.ConfigResponse;
import api.ServiceRequest;
import ipc.BaseProxy;
import ipc.ParcelUtil;
import wrapper.ResultListener;

public final class ServiceClientProxy extends BaseProxy implements IServiceClient
{
    @Override
    public final boolean register(ServiceRequest request, ResultListener callback) throws RemoteException
    {
        Parcel data = obtainData();
        data.writeInt(1);
        request.writeToParcel(data, 0);
        ParcelUtil.writeStrongInterface(data, callback);
        Parcel reply = transact(data, 5);
        // Any nonzero int in the reply counts as true.
        boolean result = reply.readInt() != 0;
        reply.recycle();
        return result;
    }

    @Override
    public final ConfigResponse getService(ConfigRequest request) throws RemoteException
    {
        Parcel data = obtainData();
        data.writeInt(1);
        request.writeToParcel(data, 0);
        Parcel reply = transact(data, 6);
        // Decoding must finish before recycle, since a recycled parcel returns to the pool for
        // reuse.
        ConfigResponse response = (ConfigResponse) ParcelUtil.readParcelable(reply, ConfigResponse.CREATOR);
        reply.recycle();
        return response;
    }

    @Override
    public final boolean isEnabled() throws RemoteException
    {
        // Sends no request fields, only the data obtainData supplies.
        Parcel reply = transact(obtainData(), 7);
        boolean result = reply.readInt() != 0;
        reply.recycle();
        return result;
    }

    public ServiceClientProxy(IBinder binder, String descriptor) {
        super(binder, descriptor);
    }
}
