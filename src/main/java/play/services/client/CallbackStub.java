/*
 * Decodes incoming binder calls on the service callback channel and hands completed initialisation
 * to the client's handler. Codes 1 and 3 read a status code, a service binder and extras, wrap
 * them in a PostInitTask and post it as message 1 tagged with the callback id. They then clear the
 * client reference so a repeat call fails its null check. Code 2 is read and only logged, and any
 * other code returns false. The casts to CallbacksStub throw for any other subclass.
 */
package play.services.client;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import ipc.BaseStub;
import ipc.ParcelUtil;

public abstract class CallbackStub extends BaseStub {
    public CallbackStub(String interfaceName) {
        super(interfaceName);
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply) {
        switch (code) {
            case 1:
                // Fields are read in the sender's order: int code, strong binder, then the
                // optional Bundle, with ensureConsumed after the last one.
                int callbackCode = data.readInt();
                IBinder binder = data.readStrongBinder();
                Bundle extras = (Bundle) ParcelUtil.readParcelable(data, Bundle.CREATOR);
                ParcelUtil.ensureConsumed(data);

                CallbacksStub callbacks = (CallbacksStub)this;

                Checks.requireNotNull(callbacks.client,
                        "onPostInitComplete can be called only once per call to getRemoteService");

                RemoteServiceClient client = callbacks.client;
                PostInitTask task = new PostInitTask(client, callbackCode, binder, extras);
                Handler handler = client.handler;
                handler.sendMessage(handler.obtainMessage(1, callbacks.callbackId, -1, task));
                // Clearing client makes the next code 1 or 3 call on this stub fail
                // requireNotNull, allowing one result per getRemoteService call.
                callbacks.client = null;
                break;
            case 2:
                // deprecated onAccountValidationComplete callback
                data.readInt();
                Bundle bundle = (Bundle) ParcelUtil.readParcelable(data, Bundle.CREATOR);
                ParcelUtil.ensureConsumed(data);

                Log.wtf("GmsClient", "received deprecated onAccountValidationComplete callback, ignoring", new Exception());

                break;
            case 3:
                int stateCode = data.readInt();
                IBinder binder2 = data.readStrongBinder();
                ConnectionInfo connectionInfo = (ConnectionInfo) ParcelUtil.readParcelable(data, ConnectionInfo.CREATOR);
                ParcelUtil.ensureConsumed(data);

                CallbacksStub callbacks2 = (CallbacksStub)this;

                Checks.requireNotNull(callbacks2.client,
                        "onPostInitCompleteWithConnectionInfo can be called only once per call togetRemoteService");

                // Code 3 needs connection info: its bundle takes the place of the extras read in
                // code 1, and it is stored on the client before the task is posted.
                Checks.checkNotNull(connectionInfo);

                Bundle connectionExtras = connectionInfo.bundle;

                callbacks2.client.connectionInfo = connectionInfo;//store our connection info

                Checks.requireNotNull(callbacks2.client,
                        "onPostInitComplete can be called only once per call to getRemoteService");

                RemoteServiceClient client2 = callbacks2.client;
                PostInitTask task2 = new PostInitTask(client2, stateCode, binder2, connectionExtras);
                Handler handler2 = client2.handler;
                handler2.sendMessage(handler2.obtainMessage(1, callbacks2.callbackId, -1, task2));
                callbacks2.client = null;
                break;
            default:
                return false;
        }
        // Both handled codes end here with an empty success reply.
        reply.writeNoException();
        return true;
    }
}
