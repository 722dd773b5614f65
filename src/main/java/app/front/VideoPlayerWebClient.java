/*
 * Serves as the WebView client for the player screen, and it hands every link to an external app
 * instead of loading it. After each page load, when the app has the consent library enabled, it
 * sets the library's language to German. It then runs the library's web-view script in the page
 * and ignores the script's result.
 */
package app.front;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import at.orf.sport.activities.VideoPlayerBitmovin;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.exceptions.DidomiNotReadyException;

// Opens every link externally and injects the Didomi consent script after loading.
public final class VideoPlayerWebClient extends WebViewClient {
    public final VideoPlayerBitmovin activity;

    public VideoPlayerWebClient(VideoPlayerBitmovin activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // A launch failure, for example no app able to handle the URL, is ignored; true is
            // returned either way.
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        VideoPlayerBitmovin activity = this.activity;
        super.onPageFinished(view, url);
        try {
            if (activity.sportApp.didomiEnabled) {
                Didomi.getInstance().updateSelectedLanguage("de");
                String didomiJS = Didomi.getInstance().getJavaScriptForWebView();
                activity.webView.evaluateJavascript(didomiJS, new WebViewResultDispatcher(0));
            }
        } catch (DidomiNotReadyException e) {
            e.printStackTrace();
        }
    }
}
