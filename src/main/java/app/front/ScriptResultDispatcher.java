package app.front;

import android.webkit.ValueCallback;

import at.orf.sport.kotlin.BottomVideosFragment.BottomVideosWebClient;

// Receives the result of a script evaluated in a WebView; only the default kind forwards it.
public final class ScriptResultDispatcher implements ValueCallback<String> {
    public final int kind;

    public ScriptResultDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public void onReceiveValue(String value) {
        // Kinds 0 to 2 drop the value; every other kind passes it to
        // BottomVideosWebClient.noOpPageFinished.
        switch (kind) {
            case 0: break;
            case 1: break;
            case 2: break;
            default: BottomVideosWebClient.noOpPageFinished(value); break;
        }
    }
}
