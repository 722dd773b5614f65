/*
 * Base for tasks that turn a connection status into a ResultStatus for a subclass. run treats
 * errorCode 0 as success and asks isReady. A failure, or a success that is not ready, moves the
 * client to state 1 and calls onResult; for errors, any pendingIntent in the extras is attached as
 * the resolution.
 */
package play.services.client;

import android.app.PendingIntent;
import android.os.Bundle;

import api.ResultStatus;

public abstract class CallbackTask extends CancellableTask {

    public final int errorCode;
    public final Bundle extras;
    public final RemoteServiceClient client2;

    public CallbackTask(RemoteServiceClient client, int errorCode, Bundle extras) {
        super(client);
        client2 = client;
        this.errorCode = errorCode;
        this.extras = extras;
    }

    public abstract void onResult(ResultStatus status);

    public abstract boolean isReady();

    @Override
    public final void run() {
        PendingIntent resolution = null;
        // On success, onResult runs only if isReady returns false, reporting code 8; a ready task
        // returns without it.
        if (errorCode == 0) {
            if (!isReady()) {
                client2.setState(1, null);
                onResult(new ResultStatus(8, null));
            }
            return;
        }

        client2.setState(1, null);

        if (extras != null) {
            // Null extras or a missing key leave the resolution null.
            resolution = (PendingIntent) extras.getParcelable("pendingIntent");
        }

        onResult(new ResultStatus(errorCode, resolution));
    }
}
