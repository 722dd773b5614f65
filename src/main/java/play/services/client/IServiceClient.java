/*
 * Binder interface for the service client. register sends a request with a result listener,
 * getService trades a ConfigRequest for a ConfigResponse, and isEnabled reports a flag.
 */
package play.services.client;

import android.os.IInterface;
import android.os.RemoteException;

import api.ConfigRequest;
import api.ConfigResponse;
import api.ServiceRequest;
import wrapper.ResultListener;

public interface IServiceClient extends IInterface {
    boolean register(ServiceRequest request, ResultListener callback)
            throws RemoteException;

    ConfigResponse getService(ConfigRequest request)
            throws RemoteException;

    boolean isEnabled() throws RemoteException;
}
