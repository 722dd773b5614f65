/*
 * Abstract call that keeps an int code set at construction. Subclasses implement executing,
 * failing with a Status or a RuntimeException, and recording a CompletionBatch flag.
 */
package app.tasks;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class StatusApiCall {
    public final int statusCode;

    public StatusApiCall(int statusCode) {
        this.statusCode = statusCode;
    }

    public abstract void completeWithStatus(Status status);

    public abstract void failWith(RuntimeException runtimeException);

    public static Status toStatus(RemoteException remoteException) {
        String simpleName = remoteException.getClass().getSimpleName();
        String localizedMessage = remoteException.getLocalizedMessage();
        // Capacity covers the name, the two-character separator and the message; a null message is
        // counted and appended as null, giving for example DeadObjectException: null.
        StringBuilder sb = new StringBuilder(simpleName.length() + 2 + String.valueOf(localizedMessage).length());
        sb.append(simpleName);
        sb.append(": ");
        sb.append(localizedMessage);
        return new Status(19, sb.toString(), null, null);
    }

    public abstract void execute(QuitPlayerRunnable<?> quitPlayerRunnable) throws DeadObjectException;

    public abstract void setResultState(CompletionBatch completionBatch, boolean flag);
}
