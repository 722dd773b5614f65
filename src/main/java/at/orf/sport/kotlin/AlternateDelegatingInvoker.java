/*
 * Zero-argument function object that picks a factory by kind. Kind 0 returns
 * AudiosApiClient.createApiService, and any other kind returns VideoApiClient.createApiService,
 * each called on target. A target of the wrong client type fails with ClassCastException.
 */
package at.orf.sport.kotlin;

public final class AlternateDelegatingInvoker implements N5.a_2 {
    public final int kind;
    public final Object target;

    public AlternateDelegatingInvoker(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public Object invoke() {
        switch (this.kind) {
            case 0:
                return AudiosApiClient.createApiService((AudiosApiClient) this.target);
            default:
                return VideoApiClient.createApiService((VideoApiClient) this.target);
        }
    }
}
