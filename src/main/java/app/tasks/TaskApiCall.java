/*
 * Base for calls that run doExecute and report to a TaskCompleter. execute maps what doExecute
 * throws: a RemoteException becomes an ApiFailure wrapping a Status, and a RuntimeException is set
 * as the error unchanged.
 */
package app.tasks;

import android.os.DeadObjectException;
import android.os.RemoteException;

import app.api.ApiFailure;
import app.async.TaskCompleter;

import com.google.android.gms.common.api.Status;

public abstract class TaskApiCall<T> extends ApiCallBase {
    public final TaskCompleter<T> completer;

    public TaskApiCall(TaskCompleter completer) {
        super(4);
        this.completer = completer;
    }

    @Override
    public final void completeWithStatus(Status status) {
        ApiFailure failure = new ApiFailure(status);
        this.completer.setError(failure);
    }

    @Override
    public final void failWith(RuntimeException runtimeException) {
        this.completer.setError(runtimeException);
    }

    public abstract void doExecute(QuitPlayerRunnable<?> quitPlayerRunnable) throws RemoteException;

    @Override
    public final void execute(QuitPlayerRunnable<?> quitPlayerRunnable) throws DeadObjectException {
        try {
            doExecute(quitPlayerRunnable);
        } catch (DeadObjectException e) {
            // DeadObjectException is caught before its superclass RemoteException; the task is
            // failed first, then the exception is rethrown to the caller.
            completeWithStatus(StatusApiCall.toStatus(e));
            throw e;
        } catch (RemoteException e2) {
            completeWithStatus(StatusApiCall.toStatus(e2));
        } catch (RuntimeException e3) {
            this.completer.setError(e3);
        }
    }
}
