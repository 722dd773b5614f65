/*
 * Serves as the WebView client for the ski screen. After each page finishes with no recorded load
 * error, it injects a script that waits 500 ms and then tells the page's bridge object whether the
 * page's isAdAvailable flag is true. Each link tap first clears the screen's ad layer and is then
 * sent to an external app or a new WebViewActivity.
 */
package app.front;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import at.orf.sport.activities.SkiWorldCup;

// Runs the ad check after loading and opens every link outside the embedded page.
public final class SkiWorldCupWebClient extends WebViewClient {
    public final SkiWorldCup cup;
    public final WebView webView;
    /**
     * Nothing here resets it, so one load error stops the ad check for every later page this
     * client finishes.
     */
    public boolean hasError = false;

    public SkiWorldCupWebClient(SkiWorldCup cup, WebView webView) {
        this.cup = cup;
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
        this.cup.clearAdLayer();
        // Links prefixed with "ext-" open in an external app.
        if (url.startsWith("ext-http")) {
            String[] split = url.split("ext-", 2);
            this.cup.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(split[1])));
        } else {
            Intent intent = new Intent(this.cup, WebViewActivity.class);
            Bundle args = new Bundle();
            args.putString("url", url);
            intent.putExtras(args);
            this.cup.startActivity(intent);
        }
        // Returning true keeps the WebView from loading the link itself.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.hasError = true;
    }
}
