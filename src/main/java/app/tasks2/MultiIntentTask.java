/*
 * Runnable that selects one of three actions by kind, each using a receiver and two values. Kind 0
 * and the default path forward a track format with its input details to a format callback, reached
 * through a player or output event holder's listener.this$0.r. Kind 1 processes an intent and then
 * completes a result source with null.
 */
package app.tasks2;

import android.content.Intent;

import intents.IntentProcessor;

import media.TrackFormat;

import output.OutputEventHolder;

import playback.InputDetails;

import tasks.ResultSource;

import util.Platform;

public final class MultiIntentTask implements Runnable {
    // Selects which action run() performs.
    public final int kind;
    public final Object target;
    public final Object argument;
    public final Object extra;

    /**
     * kind is the last constructor parameter here, unlike the other kind-switched tasks in this
     * package.
     */
    public MultiIntentTask(Object target, Object argument, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final void run() {
        Object target = this.target;
        Object argument = this.argument;
        Object extra = this.extra;
        switch (this.kind) {
            case 0:
                PlayerEventHolder holder = (PlayerEventHolder) target;
                holder.getClass();
                int level = Platform.apiLevel;
                androidx.media3.exoplayer.e_2 player = holder.listener.this$0;
                player.getClass();
                player.r.onFormatEvent((TrackFormat) argument, (InputDetails) extra);
                return;
            case 1:
                Intent intent = (Intent) argument;
                ResultSource resultSource = (ResultSource) extra;
                IntentProcessor processor = (IntentProcessor) target;
                processor.getClass();
                try {
                    processor.process(intent);
                } finally {
                    resultSource.setResult(null);
                }
                return;
            default:
                // Every kind other than 0 and 1 takes this path.
                OutputEventHolder outputHolder = (OutputEventHolder) target;
                outputHolder.getClass();
                int outputLevel = Platform.apiLevel;
                androidx.media3.exoplayer.e_2 outputPlayer = outputHolder.listener.this$0;
                outputPlayer.getClass();
                outputPlayer.r.onOutputFormatEvent((TrackFormat) argument, (InputDetails) extra);
                return;
        }
    }
}
