/*
 * Runnable that keeps the given VarIntReader; the ReaderHost argument is not stored.
 */
package app.tasks;

public final class ReaderTask implements Runnable {
    public final VarIntReader reader;

    public ReaderTask(ReaderHost host, VarIntReader varIntReader) {
        this.reader = varIntReader;
    }

    // Always fails with a NullPointerException.
    @Override
    public final void run() {
        throw null;
    }
}
