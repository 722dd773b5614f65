/*
 * Per-thread Boolean that reads FALSE in every thread until that thread sets it.
 */
package app.tasks;

public final class ThreadLocalFlag extends ThreadLocal {
    @Override
    public final Object initialValue() {
        return Boolean.FALSE;
    }
}
