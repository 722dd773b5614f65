/*
 * Runnable that holds one of several deferred callbacks as a kind code, a receiver and a value;
 * run() casts the two objects to the types that kind expects and makes one call. Kinds 0, 8 and 9
 * forward a string or config to the listener reached through an event holder's listener.this$0.r.
 * Kind 3 runs a task and reports its failure to a completer, and kind 4 runs a task and finishes a
 * serial step even when the task throws. Unlisted kinds repost a config to the output holder's
 * handler.
 */
package app.tasks2;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;

import concurrent.TaskFuture;

import executors.SerialRunner;

import fonts.FontLoader;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.e1_2;
import io.didomi.sdk.l1_2;
import io.didomi.sdk.q7;
import io.didomi.sdk.y8;

import output.OutputEventHolder;
import output.OutputRenderer;
import output.OutputSink;

import prefs.PreferenceReader;

import util.Platform;

public final class CallbackTask implements Runnable {
    // Selects which action run() performs.
    public final int kind;
    public final Object target;
    public final Object argument;

    public CallbackTask(int kind, Object target, Object argument) {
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
                // getClass() makes a null holder fail with NullPointerException before the
                // listener chain is walked; kinds 8 and 9 make the same check.
                holder.getClass();
                int level = Platform.apiLevel;
                holder.listener.this$0.r.onNameEvent((String) argument);
                return;
            case 1:
                ((FontLoader.Callback) target).onTypefaceReady((Typeface) argument);
                return;
            case 2:
                ((PreferenceReader) target).load((SharedPreferences) argument);
                return;
            case 3:
                Runnable runnable = (Runnable) target;
                try {
                    runnable.run();
                    return;
                } catch (Exception e) {
                    ((TaskFuture.Completer) argument).setException(e);
                    throw e;
                }
            case 4:
                Runnable task = (Runnable) argument;
                SerialRunner.Step step = (SerialRunner.Step) target;
                step.getClass();
                try {
                    task.run();
                } finally {
                    step.finish();
                }
                return;
            case 5:
                Didomi.c((Didomi) target, (String) argument);
                return;
            case 6:
                q7.b((e1_2) target, (q7) argument);
                return;
            case 7:
                y8.b((l1_2) target, (y8) argument);
                return;
            case 8:
                OutputEventHolder configHolder = (OutputEventHolder) target;
                configHolder.getClass();
                int configLevel = Platform.apiLevel;
                configHolder.listener.this$0.r.onOutputConfigEvent((OutputSink.Config) argument);
                return;
            case 9:
                OutputEventHolder nameHolder = (OutputEventHolder) target;
                nameHolder.getClass();
                int nameLevel = Platform.apiLevel;
                nameHolder.listener.this$0.r.onOutputNameEvent((String) argument);
                return;
            default:
                // Any kind outside 0 to 9 lands here; a null handler drops the config without
                // error, otherwise the config travels on inside an ActionRunnable of kind 6.
                OutputSink.Config config = (OutputSink.Config) argument;
                OutputEventHolder eventHolder = ((OutputRenderer.Callback) target).this$0.eventHolder;
                Handler handler = eventHolder.handler;
                if (handler != null) {
                    handler.post(new ActionRunnable(6, eventHolder, config));
                    return;
                }
                return;
        }
    }
}
