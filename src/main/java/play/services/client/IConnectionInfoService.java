/*
 * Binder interface returning a version and an AccountInfo; either call may throw RemoteException.
 */
package play.services.client;

import android.os.IInterface;
import android.os.RemoteException;

import wrapper.AccountInfo;

public interface IConnectionInfoService extends IInterface {
    int getVersion() throws RemoteException;

    AccountInfo getConnectionInfo() throws RemoteException;
}
