/*
 * Receives the bind result for the remote service and relays it to the client through its handler.
 * On connect it stores a broker under serviceBrokerLock, then posts a success task as message 7.
 * On disconnect it clears the broker and posts message 6 with arg2 1. A null binder goes to
 * onBinderMissing instead.
 */
package play.services.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

public final class ConnectionListener implements ServiceConnection {
    public final RemoteServiceClient client;
    public final int clientId;

    public ConnectionListener(RemoteServiceClient client, int clientId) {
        this.client = client;
        this.clientId = clientId;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        if (binder == null) {
            RemoteServiceClient.onBinderMissing(client);
            return;
        }

        synchronized (client.serviceBrokerLock) {

            // queryLocalInterface returns an object only for a binder in this process; a remote
            // binder yields null and is wrapped in ServiceBrokerProxy.
            IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IGmsServiceBroker");

            if (iInterface != null
                    && iInterface instanceof IServiceBroker) {
                client.serviceBroker = (IServiceBroker) iInterface;
            } else {
                client.serviceBroker = new ServiceBrokerProxy(binder);
            }
        }

        ConnectionCompleteTask task = new ConnectionCompleteTask(client, 0);
        Handler handler = client.handler;
        // clientId travels as arg1 of the message, and the task as its obj.
        handler.sendMessage(handler.obtainMessage(7, clientId, -1, task));
    }

    @Override
    public final void onServiceDisconnected(ComponentName arg0) {
        synchronized (client.serviceBrokerLock) {
            client.serviceBroker = null;
        }
        client.handler.sendMessage(client.handler.obtainMessage(6, clientId, 1));
    }
}
