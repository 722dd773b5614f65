/*
 * Base for client tasks that can be withdrawn. cancel invalidates the task, then removes it from
 * client.callbackTasks under that list's lock. invalidate only nulls valid under the task's own
 * monitor.
 */
package play.services.client;

public abstract class CancellableTask {
    public final RemoteServiceClient client;
    public Boolean valid;
    public boolean pending = false;

    public CancellableTask(RemoteServiceClient client) {
        this.valid = true;
        this.client = client;
    }

    public abstract void run();

    public final void cancel() {
        invalidate();
        synchronized (client.callbackTasks) {
            client.callbackTasks.remove(this);
        }
    }

    public final void invalidate() {
        synchronized (this) {
            valid = null;
        }
    }
}
