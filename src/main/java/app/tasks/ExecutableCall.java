/*
 * Runs a RemoteCall as a best-effort write and reports the outcome on a TaskCompleter. execute
 * hands the call the client and the completer. A RemoteException becomes a Status through
 * StatusApiCall.toStatus and then an ApiFailure, or a ResolvableApiFailure when the status's c
 * field is set. A RuntimeException is set as the error directly. A DeadObjectException is rethrown
 * without completing the task.
 */
package app.tasks;

import android.os.DeadObjectException;
import android.os.RemoteException;

import app.api.ApiFailure;
import app.api.ResolvableApiFailure;
import app.async.TaskCompleter;
import app.common.ApiFeature;
import app.errors.FailureMapper;

import com.google.android.gms.common.api.Status;

public final class ExecutableCall<ResultT> extends ApiCallBase {
    public final FailureMapper features;
    public final TaskCompleter<ResultT> taskCompletion;
    public final RemoteCall call;

    public ExecutableCall(RemoteCall remoteCall, TaskCompleter taskCompleter, FailureMapper failureMapper) {
        super(2);
        this.taskCompletion = taskCompleter;
        this.call = remoteCall;
        this.features = failureMapper;
        if (remoteCall.autoResolveMissingFeatures) {
            throw new IllegalArgumentException("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
        }
    }

    @Override
    public final void completeWithStatus(Status status) {
        // getClass throws NullPointerException when no FailureMapper was given, before any error
        // reaches the completer.
        this.features.getClass();
        ApiFailure failure = status.c != null ? new ResolvableApiFailure(status) : new ApiFailure(status);
        this.taskCompletion.setError(failure);
    }

    @Override
    public final void failWith(RuntimeException runtimeException) {
        this.taskCompletion.setError(runtimeException);
    }

    @Override
    public final void execute(QuitPlayerRunnable<?> quitPlayerRunnable) throws DeadObjectException {
        try {
            this.call.transactWrite(quitPlayerRunnable.client, this.taskCompletion);
        } catch (DeadObjectException e) {
            // Unlike TaskApiCall, the completer is left unset here, so the task stays open while
            // the exception propagates.
            throw e;
        } catch (RemoteException e2) {
            completeWithStatus(StatusApiCall.toStatus(e2));
        } catch (RuntimeException e3) {
            this.taskCompletion.setError(e3);
        }
    }

    @Override
    public final boolean autoResolveMissingFeatures(QuitPlayerRunnable<?> quitPlayerRunnable) {
        return this.call.autoResolveMissingFeatures;
    }

    @Override
    public final ApiFeature[] getRequiredFeatures(QuitPlayerRunnable<?> quitPlayerRunnable) {
        return this.call.features;
    }

    @Override
    public final void setResultState(CompletionBatch completionBatch, boolean flag) {
        // Stores flag in the batch's results keyed by this completer, then registers on its task a
        // ResultRemovalListener built from the same batch and completer.
        completionBatch.results.put(this.taskCompletion, Boolean.valueOf(flag));
        TaskCompleter<ResultT> completion = this.taskCompletion;
        ResultRemovalListener listener = new ResultRemovalListener(completionBatch, completion);
        completion.task.addCompleteListener(listener);
    }
}
