/*
 * Serves as the WebView client for the table screen. After each page finishes with no recorded
 * load error, it injects a script that waits 500 ms and then tells the page's bridge object
 * whether isAdAvailable is true. Every link leaves this WebView: "ext-http" links go to an
 * external app, and all others go to a new WebViewActivity.
 */
package app.front;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import at.orf.sport.activities.TableScreen;

// Runs the ad check after loading and opens every link outside the embedded page.
public final class TableScreenWebClient extends WebViewClient {
    /**
     * Set by any load error and never reset here, so the ad check stops for every later page this
     * client finishes.
     */
    public boolean hasError = false;
    public final TableScreen screen;
    public final WebView webView;

    public TableScreenWebClient(TableScreen screen, WebView webView) {
        this.screen = screen;
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView webView2, String url) {
        if (!this.hasError) {
            this.webView.loadUrl("javascript: function checkAd() { return (typeof isAdAvailable !== 'undefined' && isAdAvailable==true); } window.setTimeout( function() { orfonapp.checkAdAvailable(checkAd()); }, 500);");
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Links prefixed with "ext-" open in an external app.
        if (url.startsWith("ext-http")) {
            String[] split = url.split("ext-", 2);
            this.screen.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(split[1])));
        } else {
            Intent intent = new Intent(this.screen, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            intent.putExtras(bundle);
            this.screen.startActivity(intent);
        }
        // True keeps the WebView from loading the link in place.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.hasError = true;
    }
}
