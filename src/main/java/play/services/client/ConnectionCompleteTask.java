/*
 * Reports the outcome of binding to the remote service to the client's connectionCallbacks.
 */
package play.services.client;

import api.ResultStatus;

public final class ConnectionCompleteTask extends CallbackTask {
    public final RemoteServiceClient client3;

    public ConnectionCompleteTask(RemoteServiceClient client, int errorCode) {
        super(client, errorCode, null);
        client3 = client;
    }

    @Override
    public final boolean isReady() {
        client3.connectionCallbacks.onConnectionResult(ResultStatus.SUCCESS);
        return true;
    }

    @Override
    public final void onResult(ResultStatus result) {
        client3.connectionCallbacks.onConnectionResult(result);
        System.currentTimeMillis();
    }
}
