/*
 * Binder callback object for one service request; it holds the receiving client and the id put on
 * each posted handler message.
 */
package play.services.client;

public final class CallbacksStub extends CallbackStub {
    /**
     * Not final: CallbackStub sets it to null after the first delivered result.
     */
    public RemoteServiceClient client;
    public final int callbackId;

    public CallbacksStub(RemoteServiceClient client, int callbackId) {
        super("com.google.android.gms.common.internal.IGmsCallbacks");
        this.client = client;
        this.callbackId = callbackId;
    }
}
