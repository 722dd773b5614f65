/*
 * Task call that removes the listener registered under a ListenerKey from the runnable's
 * listenerMap. When no holder is mapped to the key, it needs no features, does not auto-resolve,
 * and completes its task with FALSE; setResultState does nothing.
 */
package app.tasks;

import app.async.TaskCompleter;
import app.common.ApiFeature;

public final class RemoveListenerCall extends TaskApiCall<Boolean> {
    public final ListenerKey<?> key;

    public RemoveListenerCall(ListenerKey<?> listenerKey, TaskCompleter<Boolean> completer) {
        super(completer);
        this.key = listenerKey;
    }

    @Override
    public final ApiFeature[] getRequiredFeatures(QuitPlayerRunnable<?> quitPlayerRunnable) {
        if ((ListenerHolder) quitPlayerRunnable.listenerMap.get(this.key) != null) {
            throw null;
        }
        return null;
    }

    @Override
    public final void doExecute(QuitPlayerRunnable<?> quitPlayerRunnable) {
        if ((ListenerHolder) quitPlayerRunnable.listenerMap.remove(this.key) != null) {
            throw null;
        }
        // FALSE is reached only when remove found no holder for the key.
        Boolean result = Boolean.FALSE;
        this.completer.trySetResult(result);
    }

    @Override
    public final boolean autoResolveMissingFeatures(QuitPlayerRunnable<?> quitPlayerRunnable) {
        if ((ListenerHolder) quitPlayerRunnable.listenerMap.get(this.key) != null) {
            throw null;
        }
        return false;
    }

    @Override
    public final void setResultState(CompletionBatch completionBatch, boolean flag) {
    }
}
