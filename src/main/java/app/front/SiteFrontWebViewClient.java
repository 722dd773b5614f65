/*
 * Watches a site-front WebView to probe each loaded page for an ad and to send every navigation
 * out of the view. A load error sets pageError, which stops the probe in onPageFinished for later
 * pages. URLs with the ext-http prefix open in an outside viewer with the prefix removed; all
 * others open in WebViewActivity.
 */
package app.front;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import at.orf.sport.activities.SiteFrontScreen;

public final class SiteFrontWebViewClient extends WebViewClient {
    public final WebView webView;
    public final SiteFrontScreen screen;
    /**
     * Nothing here clears it, so after the first error no later page runs the probe.
     */
    public boolean pageError = false;

    public SiteFrontWebViewClient(SiteFrontScreen screen, WebView webView) {
        this.screen = screen;
        this.webView = webView;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        if (!pageError) {
            // The script waits 500 ms, then passes to checkAdAvailable whether the page defines
            // isAdAvailable as true.
            webView.loadUrl("javascript: " +
                    "function checkAd() { return (typeof isAdAvailable !== 'undefined' && " +
                    "isAdAvailable==true); } window.setTimeout( " +
                    "function() { orfonapp.checkAdAvailable(checkAd()); }, 500);");
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        pageError = true;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (url.startsWith("ext-http")) {
            String[] clearURL = url.split("ext-", 2);
            screen.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(clearURL[1])));
        } else {
            Intent startStoryIntent = new Intent(screen, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            startStoryIntent.putExtras(bundle);
            screen.startActivity(startStoryIntent);
        }
        // Returning true keeps the WebView from loading the URL itself, so every link leaves this
        // view.
        return true;
    }
}
