/*
 * Web view client for the front screen. After each finished page other than about:blank, it
 * injects a script that reports ad availability through the orfonapp JavaScript bridge. It hands
 * every navigation to an external ACTION_VIEW intent. A load error stops further ad checks and
 * resets the screen's flags.
 */
package app.front;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import at.orf.sport.activities.FrontScreen;

public final class FrontWebViewClient extends WebViewClient {
    public boolean adLoadFailed = false;
    public final FrontScreen screen;

    public FrontWebViewClient(FrontScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Within this class, adLoadFailed is only ever set to true. After one load error, no later
        // page runs the ad check.
        if (!adLoadFailed && !url.equals("about:blank")) {
            // After 500 ms, the script passes these values to checkParallaxAdAvailable: whether
            // isAdAvailable is true, the page's adwidth and adheight globals, the adTitle global
            // or the fallback 'Werbung', and false.
            view.loadUrl("javascript: " +
                    "function checkAd() { return (typeof isAdAvailable !== 'undefined' && isAdAvailable==true); }; " +
                    "function getTitle() { if (typeof adTitle=='undefined') return 'Werbung'; else return adTitle; }; " +
                    "window.setTimeout(function() { orfonapp.checkParallaxAdAvailable(checkAd(), adwidth, adheight, getTitle(), false); }, 500);"
            );
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("ext-http")) {
            String[] urlArr = url.split("ext-", 2);
            screen.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlArr[1])));
        } else {
            screen.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        return true;
    }

    @Override
    public void onReceivedError(WebView webView, int i, String description, String failingUrl) {
        // Marks the ad check as failed for this client, then lets the screen reset its own flags.
        adLoadFailed = true;
        screen.resetFlags();
    }
}
