/*
 * Runnable whose constructor ignores the ViewBinder argument and fixes mode at 0; both switch
 * branches of run end the same way.
 */
package app.tasks;

public final class FailingTask implements Runnable {
    public final int mode;

    public FailingTask(ViewBinder binder) {
        mode = 0;
    }

    // Always fails with a NullPointerException.
    @Override
    public final void run() {
        switch (mode) {
            case 0:
                throw null;
            default:
                throw null;
        }
    }
}
