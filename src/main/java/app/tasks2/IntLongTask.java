/*
 * Runnable that null-checks its holder and passes time then count to onCountEvent on the listener
 * reached through listener.this$0.r, although the constructor takes count before time.
 */
package app.tasks2;

import util.Platform;

public final class IntLongTask implements Runnable {
    public final PlayerEventHolder holder;
    public final int count;
    public final long time;

    public IntLongTask(int count, long time, PlayerEventHolder holder) {
        this.holder = holder;
        this.count = count;
        this.time = time;
    }

    @Override
    public final void run() {
        PlayerEventHolder holder = this.holder;
        holder.getClass();
        int level = Platform.apiLevel;
        holder.listener.this$0.r.onCountEvent(this.time, this.count);
    }
}
