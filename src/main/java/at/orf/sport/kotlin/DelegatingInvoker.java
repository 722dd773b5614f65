/*
 * Zero-argument function object that returns the result of createRetrofit for one of two clients.
 * Kind 0 uses AudiosApiClient and anything else uses VideoApiClient, each called on target cast to
 * that class.
 */
package at.orf.sport.kotlin;

public final class DelegatingInvoker implements N5.a_2 {
    public final int kind;
    public final Object target;

    public DelegatingInvoker(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public Object invoke() {
        switch (this.kind) {
            case 0:
                return AudiosApiClient.createRetrofit((AudiosApiClient) this.target);
            default:
                return VideoApiClient.createRetrofit((VideoApiClient) this.target);
        }
    }
}
