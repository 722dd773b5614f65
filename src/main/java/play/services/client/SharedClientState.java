/*
 * Static state: a shared LOCK object, an initialized flag and a reference count.
 */
package play.services.client;

public final class SharedClientState {
    public static final Object LOCK = new Object();
    public static boolean initialized;
    public static int refCount;
}
