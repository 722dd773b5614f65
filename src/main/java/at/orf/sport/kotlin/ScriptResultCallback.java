/*
 * WebView value callback that casts the received value to String and hands it to
 * TopVideosWebClient.noOpPageFinished.
 */
package at.orf.sport.kotlin;

import android.webkit.ValueCallback;

public final class ScriptResultCallback implements ValueCallback {
    public void onReceiveValue(Object obj) {
        TopVideosFragment.TopVideosWebClient.noOpPageFinished((String) obj);
    }
}
