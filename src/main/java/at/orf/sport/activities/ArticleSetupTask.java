/*
 * Lays out an article's web view on the front screen when the runnable is executed. It sizes the
 * web view from the width and height strings, converted from dp to pixels by display density, and
 * scales it down uniformly if it is taller than the available height. It also styles the headline
 * and the top and bottom views around it. It installs three helpers that share this task: a
 * one-shot layout listener that adjusts the scroll position, a tap bar listener that hides the web
 * view, and a touch listener on the top view that forwards gestures.
 */
package at.orf.sport.activities;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import at.orf.sport.R;

final class ArticleSetupTask implements Runnable {

    /**
     * Package-visible so the listeners created in run can reach loader.screen through this task.
     */
    final FrontScreen.FrontScreenLoader loader;
    private final boolean hideWebView;
    private final String heightText;
    private final String headline;
    private final String widthText;

    /**
     * Width and height must be decimal integer strings in dp. A non-numeric value makes
     * Integer.parseInt throw inside run, which sends setup to the fallback at the end.
     */
    ArticleSetupTask(FrontScreen.FrontScreenLoader loader, boolean hideWebView, String headline, String width, String height) {
        this.loader = loader;
        this.hideWebView = hideWebView;
        this.headline = headline;
        this.widthText = width;
        this.heightText = height;
    }

    @Override
    @SuppressLint("NewApi")
    public final void run() {
        WebView webView;
        View topView;
        View bottomView;
        try {
            loader.screen.hideWebView(hideWebView);
            webView = loader.screen.webView;
            topView = loader.screen.findViewById(R.id.articleViewTop);
            bottomView = loader.screen.findViewById(R.id.articleViewBottom);
            // Registered before the sizes change below, so the next layout of the scroll view runs
            // the scroll adjustment once.
            loader.screen.scrollView.addOnLayoutChangeListener(new ScrollAdjustLayoutListener(this, topView, bottomView));
            DisplayMetrics displayMetrics = new DisplayMetrics();
            loader.screen.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            View containerView = loader.screen.findViewById(R.id.container);
            TextView textView = loader.screen.findViewById(R.id.articleHeadline);
            textView.setBackgroundColor(Color.parseColor(loader.screen.app.articleBackgroundColor));
            textView.setText(Html.fromHtml(headline));
            textView.setTextColor(Color.parseColor("#313337"));
            textView.setTypeface(Typeface.createFromAsset(loader.screen.getAssets(), loader.screen.app.headlineFontPath));
            webView.setScaleX(1.0f);
            webView.setScaleY(1.0f);
            // For example, width "320" at density 2.0 gives 640 px.
            webView.getLayoutParams().width = (int) (Integer.parseInt(widthText) * loader.screen.getResources().getDisplayMetrics().density);
            webView.getLayoutParams().height = (int) (Integer.parseInt(heightText) * loader.screen.getResources().getDisplayMetrics().density);
            loader.screen.rawWebHeight = webView.getLayoutParams().height;
            // Pivot X at the horizontal centre makes setScaleX shrink the view evenly from both
            // sides.
            webView.setPivotX((float) (webView.getLayoutParams().width / 2));
            // Available height is the container height minus a 30 dp margin minus the app bar
            // height. A positive maxArticleHeightDp caps it further; zero or negative leaves it
            // uncapped.
            int measuredHeight = (containerView.getMeasuredHeight() - loader.screen.app.dpToPx(30)) - loader.screen.appBar.getHeight();
            if (loader.screen.app.maxArticleHeightDp > 0) {
                measuredHeight = Math.min((int) (((float) loader.screen.app.maxArticleHeightDp) * loader.screen.getResources().getDisplayMetrics().density), measuredHeight);
            }
            // Scale the web view down if it is taller than the available space
            if (((int) (Integer.parseInt(heightText) * loader.screen.getResources().getDisplayMetrics().density)) > measuredHeight) {
                // Example: height "500" at density 2.0 is 1000 px. Against 800 px available, scale
                // is 0.8 and scaledWebHeight becomes 800. The layout height and rawWebHeight stay
                // 1000, because only the drawn scale changes.
                float scale = ((float) measuredHeight) / (Integer.parseInt(heightText) * loader.screen.getResources().getDisplayMetrics().density);
                webView.setScaleX(scale);
                webView.setScaleY(scale);
                loader.screen.scaledWebHeight = (int) (((float) webView.getLayoutParams().height) * scale);
            }
            webView.setVisibility(View.VISIBLE);
            View tapBar = loader.screen.findViewById(R.id.tapBar);
            tapBar.setOnClickListener(new ExpandClickListener(this));
            tapBar.setVisibility(View.VISIBLE);
            // Sized to the web view's visible, scaled height plus 30 dp. For example, 1000 px at
            // scale 0.8 gives 800 px plus dpToPx(30).
            topView.getLayoutParams().height = ((int) (((float) webView.getLayoutParams().height) * webView.getScaleY())) + loader.screen.app.dpToPx(30);
            topView.setBackgroundColor(Color.parseColor(loader.screen.app.articleBackgroundColor));
            topView.setVisibility(View.VISIBLE);
            topView.setOnTouchListener(new WebViewTouchListener(this, webView));
            bottomView.setBackgroundColor(Color.parseColor(loader.screen.app.articleBackgroundColor));
            bottomView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            try {
                loader.screen.resetFlags();
                loader.screen.hideWebView(true);
            } catch (Exception ignored) {

            }
        }
    }
}
