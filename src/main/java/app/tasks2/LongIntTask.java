/*
 * Runnable that null-checks its holder and passes time then count to onTimedCountEvent on the
 * listener reached through listener.this$0.r; the constructor takes count first.
 */
package app.tasks2;

import util.Platform;

public final class LongIntTask implements Runnable {
    public final PlayerEventHolder holder;
    public final long time;
    public final int count;

    public LongIntTask(int count, long time, PlayerEventHolder holder) {
        this.holder = holder;
        this.time = time;
        this.count = count;
    }

    @Override
    public final void run() {
        PlayerEventHolder holder = this.holder;
        holder.getClass();
        int level = Platform.apiLevel;
        holder.listener.this$0.r.onTimedCountEvent(this.time, this.count);
    }
}
