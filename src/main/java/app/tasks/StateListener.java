/*
 * Listener with a no-argument onDone callback and an onProgress callback taking one int.
 */
package app.tasks;

public interface StateListener {
    void onDone();

    void onProgress(int i);
}
