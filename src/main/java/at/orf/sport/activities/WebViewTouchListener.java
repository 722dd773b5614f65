/*
 * Touch listener on the article top view that passes events to the front screen's gesture
 * detector. Only when the detector reports the event as handled does it forward that event to the
 * web view and consume it. Otherwise it returns false, so the top view handles the event normally.
 */
package at.orf.sport.activities;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

final class WebViewTouchListener implements View.OnTouchListener {

    private final ArticleSetupTask setupTask;
    private final WebView webView;

    WebViewTouchListener(ArticleSetupTask setupTask, WebView webView) {
        this.setupTask = setupTask;
        this.webView = webView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (setupTask.loader.screen.gestureDetector.onTouchEvent(event)) {
            webView.onTouchEvent(event);
            return true;
        }
        return false;
    }
}
