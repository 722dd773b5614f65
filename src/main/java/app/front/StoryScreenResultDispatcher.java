package app.front;

import android.webkit.ValueCallback;

// Receives the result of a script evaluated in a WebView.
public final class StoryScreenResultDispatcher implements ValueCallback<String> {
    /**
     * Only stored; the result is dropped for every kind, so its value changes nothing.
     */
    public final int kind;

    public StoryScreenResultDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public void onReceiveValue(String value) {
        // The result is not used for any kind.
    }
}
