/*
 * Client-side proxy for the service broker when it lives in another process. getService writes the
 * interface token, the callbacks binder, a 1 marker and the request. It then makes transaction 46
 * and reads back any remote exception.
 */
package play.services.client;

import android.os.IBinder;
import android.os.Parcel;

public final class ServiceBrokerProxy implements IServiceBroker {
    public final IBinder remote;

    public ServiceBrokerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    @Override
    public final void getService(CallbacksStub callbacks, BroadcastApiClient request) {
        try {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.common.internal.IGmsServiceBroker");
                data.writeStrongBinder(callbacks);
                // The 1 marks a non-null request ahead of its fields.
                data.writeInt(1);
                ServiceRequestWriter.write(request, data, 0);
                this.remote.transact(46, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        } catch (Throwable th) {
            // Checked exceptions such as RemoteException pass out unchanged, though the signature
            // declares none.
            throw sneakyThrow(th);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
