/*
 * Runnable that bundles several deferred actions behind a kind code, a receiver and a value, with
 * run() casting both objects per kind and making one call. Kind 0 wraps media info in a
 * ListenerCall of kind 4 that goes to send on the player's l with code 25, and kind 1 installs a
 * provider at most once. Kind 2 applies a thread priority and StrictMode policy before running a
 * task, while kind 3 and the default path run a computation and store its result or exception.
 * Kinds 4 to 7 hand both values to static helpers.
 */
package app.tasks2;

import android.graphics.drawable.GradientDrawable;
import android.os.Process;
import android.os.StrictMode;
import android.widget.TextView;

import at.orf.sport.kotlin.TopVideosFragment;

import components.DeferredProvider;

import concurrent.TaskFuture;
import concurrent.ThreadConfig;

import futures.BaseFuture;

import handlers.ProviderHandler;

import inject.ValueProvider;

import intents.ResultCall;

import io.didomi.sdk.E8;
import io.didomi.sdk.I6;
import io.didomi.sdk.M2_2;
import io.didomi.sdk.b1_2;
import io.didomi.sdk.events.Event;

import java.util.concurrent.Callable;

import listeners.ListenerCall;

import media.MediaInfo;

import tasks.ResultSource;

import util.Platform;

public final class DispatchTask implements Runnable {
    // Selects which action run() performs.
    public final int kind;
    public final Object target;
    public final Object argument;

    public DispatchTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        Object target = this.target;
        Object argument = this.argument;
        switch (this.kind) {
            case 0:
                PlayerEventHolder holder = (PlayerEventHolder) target;
                holder.getClass();
                int level = Platform.apiLevel;
                androidx.media3.exoplayer.e_2 player = holder.listener.this$0;
                player.getClass();
                ListenerCall listenerCall = new ListenerCall(4, (MediaInfo) argument);
                player.l.send(25, listenerCall);
                return;
            case 1:
                DeferredProvider deferred = (DeferredProvider) target;
                ValueProvider provider = (ValueProvider) argument;
                // Only the first call may install a provider: the delegate must still be the EMPTY
                // sentinel, otherwise IllegalStateException is thrown.
                if (deferred.delegate == DeferredProvider.EMPTY) {
                    ProviderHandler handler;
                    // Taking the pending handler, clearing it and setting the delegate happen in
                    // one synchronized block, so code locking on deferred sees all three changes
                    // together.
                    synchronized (deferred) {
                        handler = deferred.pendingHandler;
                        deferred.pendingHandler = null;
                        deferred.delegate = provider;
                    }
                    handler.getClass();
                    return;
                }
                throw new IllegalStateException("provide() can be called only once.");
            case 2:
                ThreadConfig config = (ThreadConfig) target;
                // Priority and policy are set on the current thread before the runnable runs, so
                // it executes under them; a null policy leaves the thread's existing policy
                // untouched.
                Process.setThreadPriority(config.priority);
                StrictMode.ThreadPolicy threadPolicy = config.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                ((Runnable) argument).run();
                return;
            case 3:
                Callable callable = (Callable) target;
                TaskFuture.Completer completer = (TaskFuture.Completer) argument;
                try {
                    Object result = callable.call();
                    TaskFuture future = completer.this$0;
                    future.getClass();
                    // null is replaced by NULL_VALUE because the compare-and-set below treats a
                    // stored null as meaning no value yet.
                    if (result == null) {
                        result = BaseFuture.NULL_VALUE;
                    }
                    // Succeeds only while the future holds no value; if it already has one, this
                    // result is dropped and run() returns quietly.
                    if (BaseFuture.ATOMIC.compareAndSetValue(future, null, result)) {
                        BaseFuture.complete(future);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    completer.setException(e);
                    return;
                }
            case 4:
                TopVideosFragment.JsBridge.postQuitPlayer((TopVideosFragment.JsBridge) target, (String) argument);
                return;
            case 5:
                GradientDrawable gradientDrawable = (GradientDrawable) argument;
                E8.b((TextView) target, gradientDrawable);
                return;
            case 6:
                I6.b((b1_2) target, (I6) argument);
                return;
            case 7:
                M2_2.c((M2_2) target, (Event) argument);
                return;
            default:
                // Like kind 3, this path catches exceptions and routes them to the result side, so
                // run() returns normally on failure.
                ResultSource resultSource = (ResultSource) argument;
                ResultCall resultCall = (ResultCall) target;
                try {
                    resultSource.setResult(resultCall.compute());
                    return;
                } catch (Exception e2) {
                    resultSource.task.setException(e2);
                    return;
                }
        }
    }
}
