package app.front;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import at.orf.sport.R;

// Shows a URL in a WebView; ad links load inside, all other links open externally.
@SuppressLint({"SetJavaScriptEnabled"})
public final class WebViewActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_ad);
        overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_in_right);
        String webViewUrl = getIntent().getExtras().getString("url");
        ((ImageView) findViewById(R.id.clickOnButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.this.finish();
            }
        });
        WebView webView = (WebView) findViewById(2131363195);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(2);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                ((ProgressBar) WebViewActivity.this.findViewById(2131362440)).setVisibility(8);
                // When a page finishes, the progress bar's visibility is changed and the WebView
                // cache, including disk files, is cleared.
                view.clearCache(true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://banner.example")) {
                    view.loadUrl(url);
                    return false;
                }
                try {
                    // Any failure to start the external app is ignored, and returning true stops
                    // the WebView from following the link.
                    WebViewActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } catch (Exception e) {
                }
                return true;
            }
        });
        webView.loadUrl(webViewUrl);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Repeats the slide transition so that leaving the screen uses the same animation as
        // opening it.
        overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_in_right);
    }
}
