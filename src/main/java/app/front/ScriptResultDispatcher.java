package app.front;

import android.webkit.ValueCallback;

// Receives the result of a script evaluated in a WebView; no kind uses it.
public final class ScriptResultDispatcher implements ValueCallback<String> {
    public final int kind;

    public ScriptResultDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public void onReceiveValue(String value) {
        // Every kind drops the value.
        switch (kind) {
            case 0: break;
            case 1: break;
            case 2: break;
            default: break;
        }
    }
}
