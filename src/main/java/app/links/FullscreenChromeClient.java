/*
 * Moves a WebView's fullscreen content into a separate container and back again. onShowCustomView
 * saves the scroll offset, requested orientation and system UI flags, hides the views in
 * views2Hide, adds the custom view to the container and keeps the screen on. onHideCustomView
 * reverses each of these steps and scrolls the page back after a delay. mCustomView is the shared
 * state that shows whether a custom view is on screen. With the no-argument constructor, the
 * public fields must be set before the WebView calls either method.
 */
package app.links;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import at.orf.sport.SportApp;

import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class FullscreenChromeClient extends WebChromeClient {

    public Activity mActivity;
    public SportApp sportApp;
    private View mCustomView;
    public FrameLayout mCustomViewContainer;
    public WebView webView;
    private CustomViewCallback mCustomViewCallback;
    private int mOriginalOrientation;
    private int mOriginalSystemUiVisibility;
    private int scrollPosition;
    public boolean inCustomView = false;
    public boolean useImmersive = true;
    public List<View> views2Hide;

    /** For callers that set mActivity, sportApp, views2Hide, mCustomViewContainer and webView themselves. */
    public FullscreenChromeClient() {
    }

    public FullscreenChromeClient(Activity activity, List<View> views2Hide, FrameLayout mCont, WebView webView) {
        this.mActivity = activity;

        sportApp = (SportApp) activity.getApplication();

        this.views2Hide = views2Hide;
        this.mCustomViewContainer = mCont;
        this.webView = webView;
    }

    public FullscreenChromeClient(Activity activity, List<View> views2Hide, FrameLayout mCont, WebView webView, boolean useImmersive) {
        this.mActivity = activity;

        sportApp = (SportApp) activity.getApplication();

        this.views2Hide = views2Hide;
        this.mCustomViewContainer = mCont;
        this.webView = webView;
        this.useImmersive = useImmersive;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback)
    {
        // Saved so onHideCustomView can scroll back to this pixel offset when the scroll hack is
        // off.
        scrollPosition = webView.getScrollY();
        // Only one custom view can be shown at a time; a second request is ended at once through
        // its own callback.
        if (mCustomView != null)
        {
            callback.onCustomViewHidden();
            return;
        }

        // The old orientation is kept for onHideCustomView to restore, and UNSPECIFIED lets the
        // video follow the device rotation.
        mOriginalOrientation = mActivity.getRequestedOrientation();
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mOriginalSystemUiVisibility = mActivity.getWindow().getDecorView().getSystemUiVisibility();
        // The sticky immersive flags hide the status and navigation bars; with useImmersive false
        // the bars stay and only the listed views are hidden.
        if (useImmersive && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        // views2Hide must not be null; each view is made GONE and made VISIBLE again on hide.
        for (View v : views2Hide)
            v.setVisibility(View.GONE);

        mCustomView = view;
        mCustomViewContainer.setVisibility(View.VISIBLE);
        mCustomViewContainer.addView(view);
        mCustomViewCallback = callback;
        inCustomView = true;

        // The screen stays on while the custom view is shown; onHideCustomView clears the flag.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback)
    {
        // The requested orientation is ignored, so both overloads take the same path.
        onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView()
    {
        super.onHideCustomView();
        // Nothing was saved if no custom view is showing, so there is nothing to restore.
        if (mCustomView == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // With the hack on, the page stores its current fullscreen element in the global
            // fsTarget before it leaves fullscreen, so the delayed task can scroll that element
            // into view.
            if (sportApp.useCustomChromeClientScrollHack)
                webView.evaluateJavascript("var fsTarget = document.fullscreenElement || document.webkitFullscreenElement || document.mozFullscreenElement;", null);

            // The Handler binds to the calling thread's Looper, and the delay is
            // sportApp.useCustomChromeClientScrollHackDelay milliseconds, giving the page time to
            // lay out again before scrolling.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @TargetApi(Build.VERSION_CODES.KITKAT)
                @Override
                public void run() {
                    if (sportApp.useCustomChromeClientScrollHack)
                        webView.evaluateJavascript("if (fsTarget!=null) fsTarget.scrollIntoView(true);", null);
                    else
                        webView.scrollTo(0, scrollPosition);
                }
            },sportApp.useCustomChromeClientScrollHackDelay);
        }

        for (View v : views2Hide)
            v.setVisibility(View.VISIBLE);

        mCustomViewContainer.setVisibility(View.GONE);
        mCustomView.setVisibility(View.GONE);
        mCustomViewContainer.removeView(mCustomView);
        // The WebView is told the view is gone, then mCustomView is cleared so the next
        // onShowCustomView is accepted.
        mCustomViewCallback.onCustomViewHidden();
        mCustomView = null;
        inCustomView = false;
        mActivity.setRequestedOrientation(mOriginalOrientation);
        mActivity.getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public Bitmap getDefaultVideoPoster()
    {
        // A 1x1 bitmap replaces the WebView's default poster, so no placeholder image appears
        // before playback.
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

}
