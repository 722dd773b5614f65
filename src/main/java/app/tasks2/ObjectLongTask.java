/*
 * Runnable that reports a value with its time to the player reached through the holder's listener.
 * When that value is the very same object held in the player's L field, it also sends a SignalCall
 * of kind 12 with code 26 through player.l.
 */
package app.tasks2;

import signals.SignalCall;

import util.Platform;

public final class ObjectLongTask implements Runnable {
    public final PlayerEventHolder holder;
    public final Object value;
    public final long time;

    public ObjectLongTask(PlayerEventHolder holder, Object value, long time) {
        this.holder = holder;
        this.value = value;
        this.time = time;
    }

    @Override
    public final void run() {
        PlayerEventHolder holder = this.holder;
        holder.getClass();
        int level = Platform.apiLevel;
        androidx.media3.exoplayer.e_2 player = holder.listener.this$0;
        player.r.onObjectEvent(this.time, this.value);
        if (player.L == this.value) {
            SignalCall signalCall = new SignalCall(12);
            player.l.send(26, signalCall);
        }
    }
}
