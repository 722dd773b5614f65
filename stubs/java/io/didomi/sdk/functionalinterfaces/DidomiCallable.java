// Stand-in for the Didomi consent SDK (see Didomi): a callback run once it is ready.
package io.didomi.sdk.functionalinterfaces;

public interface DidomiCallable {
    void call() throws Exception;
}
