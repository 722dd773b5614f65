/*
 * Sends a request as a one-way binder transaction for ExecutableCall. transactWrite takes the
 * factory's ServiceRequest and writes the proxy's interface token and the optional payload into a
 * pooled Parcel. It then transacts, and only after that sets a null result on the task; a
 * RemoteException from transact propagates to the caller.
 */
package app.tasks;

import android.os.Parcel;
import android.os.RemoteException;

import app.api.ApiDescriptor;
import app.async.TaskCompleter;
import app.common.ApiFeature;
import app.internal.DefaultOptions;
import app.internal.ParcelPayload;
import app.internal.RemoteClient;
import app.parcel.ParcelSupport;
import app.service.ServiceApiClient;
import app.service.ServiceClient;
import app.service.ServiceProxy;
import app.service.ServiceRequest;

public final class RemoteCall extends RemoteCallBase {
    public final Factory factory;

    public RemoteCall(Factory factory, ApiFeature[] features, boolean autoResolve) {
        super(features, autoResolve);
        this.factory = factory;
    }

    public final void transactWrite(ApiDescriptor.BoundClient client, TaskCompleter task) throws RemoteException {
        ServiceRequest request = this.factory.delegate;
        // getClass throws NullPointerException when the factory has no delegate.
        request.getClass();
        RemoteClient remoteClient = (ServiceClient) client;
        ApiDescriptor<DefaultOptions> api = ServiceApiClient.API;
        ServiceProxy proxy = (ServiceProxy) remoteClient.getService();
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(proxy.interfaceToken);
        int marker = ParcelSupport.marker;
        ParcelPayload payload = (ParcelPayload) request.payload;
        // Payload presence is flagged first: 0 alone for null, else 1 followed by the payload's
        // own fields.
        if (payload == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            payload.writeToParcel(parcel, 0);
        }
        try {
            // One-way transaction 1
            proxy.binder.transact(1, parcel, null, 1);
        } finally {
            // Recycling in finally returns the Parcel to the pool even when transact throws.
            parcel.recycle();
        }
        task.setResult(null);
    }
}
