/*
 * Serves as the ticker WebView's client. After every page load, when app.didomiEnabled is set, it
 * sets the Didomi language to German and injects the SDK's consent JavaScript. It hands every link
 * navigation to LinkClickListener instead of loading it in the WebView.
 */
package app.story;

import app.front.ScriptResultDispatcher;
import app.links.LinkClickListener;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.exceptions.DidomiNotReadyException;

public final class TickerWebViewClient extends WebViewClient {

    public final LiveTickerFragment2 ticker;

    public TickerWebViewClient(LiveTickerFragment2 ticker) {
        this.ticker = ticker;
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Runs after each page finish. If Didomi is not ready yet, the exception is logged and no
        // script is injected for that load.
        try {
            if (ticker.app.didomiEnabled) {
                Didomi.getInstance().updateSelectedLanguage("de");
                String javaScript = Didomi.getInstance().getJavaScriptForWebView();
                // Runs the script in the fragment's webView field rather than the view argument.
                // The result goes to a ScriptResultDispatcher built with 2.
                ticker.webView.evaluateJavascript(javaScript, new ScriptResultDispatcher(2));
            }
        } catch (DidomiNotReadyException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The listener is built from the URL, the app and the activity, then triggered at once
        // with a null view.
        LinkClickListener linkClickListener = new LinkClickListener(1, ticker.app, ticker.activity, url, null,
                -1, false, false, false, false, false, null,
                -1, null, null);
        linkClickListener.onClick(null);

        // Returning true stops the WebView from loading the URL itself, so every navigation,
        // including the story's own links, leaves the page.
        return true;
    }
}
