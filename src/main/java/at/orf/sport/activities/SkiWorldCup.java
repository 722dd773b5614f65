/*
 * Shows a web page in a JavaScript-enabled web view and routes every link it opens through
 * LinkClickListener instead of loading it in place. When the app allows ads, a second web view
 * below it loads a banner page. That page's script reports through the "orfonapp" bridge whether
 * an ad exists. The ad layer is shown on yes and cleared on no, and a close button also clears it.
 */
package at.orf.sport.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import app.base.BaseActivity;
import app.front.SkiWorldCupWebClient;
import app.links.LinkClickListener;

import at.orf.sport.R;
import at.orf.sport.SportApp;

/**
 * The ski special: the ski pages in a web view (extra "url", else the ski app host's page), their
 * links routed like the soccer special's, and an ad layer below that its page reports on.
 */
public class SkiWorldCup extends BaseActivity {
    public SportApp app;
    public WebView webView;
    public WebView adView;
    public RelativeLayout adLayer;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.app = (SportApp) getApplication();
        setContentView(R.layout.activity_ski_world_cup);
        findViewById(R.id.ski_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Bundle extras = getIntent().getExtras();
        String url = extras == null ? null : extras.getString("url");
        // A null or empty "url" falls back to the app's skiAppHost.
        if (url == null || url.isEmpty()) {
            url = this.app.skiAppHost;
        }
        this.webView = findViewById(R.id.ski_web_view);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Returning true stops the web view from loading the link itself. The season extra
                // is read at click time from the launching intent.
                new LinkClickListener(7, SkiWorldCup.this.app, SkiWorldCup.this, link, null,
                        -1, false, false, false, true, false, null, -1, "ski", extras == null ? null : extras.getString("season")).onClick(null);
                return true;
            }
        });
        // The fixed parameter is joined with "&" if the address already has a query, and with "?"
        // otherwise. For example, ".../page" gets "?..." while ".../page?a=1" gets "&...".
        this.webView.loadUrl(url + (url.contains("?") ? "&" : "?") + "didomiConfig.notice.enable=false");

        this.adLayer = findViewById(R.id.ski_ad_layer);
        this.adView = findViewById(R.id.ski_ad_view);
        findViewById(R.id.ski_ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAdLayer();
            }
        });
        // With ads off, the ad view is never set up or loaded, and the layer keeps the visibility
        // the layout gives it.
        if (this.app.adsEnabled) {
            this.adView.getSettings().setJavaScriptEnabled(true);
            this.adView.addJavascriptInterface(new AdBridge(), "orfonapp");
            this.adView.setWebViewClient(new SkiWorldCupWebClient(this, this.adView));
            // The current time in the path gives each load a different address.
            this.adView.loadUrl(this.app.bannerAdBaseUrl + "ski/" + System.currentTimeMillis() + this.app.bannerAdUrlSuffix);
        }
    }

    /** Stops the ad and hides its layer. */
    public void clearAdLayer() {
        this.adView.stopLoading();
        this.adLayer.setVisibility(View.GONE);
    }

    public final class AdBridge {
        @JavascriptInterface
        public void checkAdAvailable(final boolean available) {
            // JavascriptInterface calls arrive on a background thread, so the view changes are
            // posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (available) {
                        SkiWorldCup.this.adLayer.setVisibility(View.VISIBLE);
                    } else {
                        clearAdLayer();
                    }
                }
            });
        }
    }
}
