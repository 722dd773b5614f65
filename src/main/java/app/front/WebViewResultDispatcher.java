package app.front;

import android.webkit.ValueCallback;

// Receives the result of a script evaluated in a WebView.
public final class WebViewResultDispatcher implements ValueCallback<String> {
    /**
     * Only stored; onReceiveValue ignores it, so every kind behaves the same.
     */
    public final int kind;

    public WebViewResultDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public void onReceiveValue(String value) {
        // The result is not used for any kind.
    }
}
