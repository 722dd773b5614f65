/*
 * WebView that, while parentTouchAllowed is false, asks its parents not to intercept each touch it
 * receives.
 */
package at.orf.sport.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView that can stop its parents from intercepting touch events
 */
public class PlayerWebview extends WebView {
    public boolean parentTouchAllowed = true;

    public PlayerWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!parentTouchAllowed) {
            // The flag is checked on every event, so a change takes effect on the next touch.
            requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }
}
