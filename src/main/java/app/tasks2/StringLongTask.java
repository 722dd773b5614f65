/*
 * Runnable that null-checks its holder and forwards its time, duration and name, in that order, to
 * onNamedTiming on the listener reached through listener.this$0.r.
 */
package app.tasks2;

import util.Platform;

public final class StringLongTask implements Runnable {
    public final PlayerEventHolder holder;
    public final String name;
    public final long time;
    public final long duration;

    public StringLongTask(PlayerEventHolder holder, String name, long time, long duration) {
        this.holder = holder;
        this.name = name;
        this.time = time;
        this.duration = duration;
    }

    @Override
    public final void run() {
        PlayerEventHolder holder = this.holder;
        holder.getClass();
        int level = Platform.apiLevel;
        holder.listener.this$0.r.onNamedTiming(this.time, this.duration, this.name);
    }
}
