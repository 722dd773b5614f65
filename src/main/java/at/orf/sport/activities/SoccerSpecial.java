/*
 * Hosts a tabbed web view for the soccer section, with a collapsing app bar, a share button and an
 * ad banner layer. onCreate builds the header and the tab strip from the app's tabTitles and
 * tabUrls, then configures the WebView. It loads the intent's "url" extra or the first tab URL,
 * and finishes if there is neither. Every load gets the consent query parameter. After each page
 * finishes, the matching tab is highlighted, the page is asked for its title and the Didomi
 * consent script is injected. The page calls back through JsBridge to show banners, track views,
 * open a player and set the share title.
 */
package at.orf.sport.activities;

import app.front.ScriptResultDispatcher;
import app.front.SoccerSpecialWebClient;
import app.links.FullscreenChromeClient;
import app.links.LinkClickListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import at.orf.sport.R;
import at.orf.sport.SportApp;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.exceptions.DidomiNotReadyException;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Registered as the app bar's offset listener, so scrolling the app bar moves the ad holder, the
 * tab strip and the share button together.
 */
public class SoccerSpecial extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {

    /**
     * currentUrl holds the start page, taken from the intent or from the first tab. shareTitle is
     * filled by JsBridge.setShareTitle after each page load, so a share before the first load
     * finishes has an empty subject.
     */
    public String currentUrl = "", shareTitle = "";
    // wv
    public WebView webView;
    // layouts
    public LinearLayout tabContainer;
    public AppBarLayout appBarLayout;
    public FloatingActionButton shareButton;
    /**
     * Last values passed to triggerAds; they are combined into the banner URL.
     */
    public String adPath, adQuery;

    /**
     * Visible height of the app bar, computed in onOffsetChanged.
     */
    public int appBarHeight;
    public SportApp app;
    /**
     * Self reference, handed as the activity to FullscreenChromeClient and LinkClickListener from
     * inside the anonymous classes.
     */
    public SoccerSpecial activity;
    /**
     * Stays null unless fullscreenVideoEnabled, so every use is null-checked.
     */
    public FullscreenChromeClient fullscreenClient;

    /**
     * Captured from the WebView settings in onCreate and reported to ad scripts by
     * getAditionProfileVariables.
     */
    public String userAgent = "";
    public static final int DEFAULT_INDEX = 0;

    /**
     * Removes the current banner before a new one is added, so repeated triggerAds calls replace
     * the banner rather than stack a new one. The banner always sits at index 1 of the holder, and
     * index 0 is kept.
     */
    public void hideAd() {
        WebView webView = findViewById(R.id.adView);
        if (webView != null) {
            webView.stopLoading();
        }
        RelativeLayout relativeLayout2 = findViewById(R.id.adHolder);
        if (relativeLayout2.getChildCount() == 2) {
            relativeLayout2.removeViewAt(1);
        }
        relativeLayout2.setVisibility(8);
    }

    /**
     * Paints every tab in the unselected colours and keeps each one clickable. Callers then paint
     * one tab with the two colours swapped to mark it selected. Each child is cast to TextView, so
     * tabContainer must hold only the inflated tab TextViews.
     */
    public void resetTabs() {
        for (int index = 0; index < this.tabContainer.getChildCount(); index++) {
            TextView tabView = (TextView) this.tabContainer.getChildAt(index);
            tabView.setTextColor(this.getResources().getColor(R.color.soccerTabSelected));
            tabView.setBackgroundColor(this.getResources().getColor(R.color.soccerTab));
            tabView.setClickable(true);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // The offset runs from 0 (fully expanded) down to minus the bar height (fully collapsed).
        // For example, with a height of 180 and an offset of -60, appBarHeight is 120 and the
        // three views are shifted up by 120.
        this.appBarHeight = offset + appBarLayout.getHeight();
        findViewById(R.id.appCopyContainer);
        findViewById(R.id.adHolder).setTranslationY(-this.appBarHeight);
        findViewById(R.id.tabContainer).setTranslationY(-this.appBarHeight);
        this.shareButton.setTranslationY(-this.appBarHeight);
        // The share button is hidden only when the bar is fully collapsed, that is when |offset|
        // equals the height; at any other offset it is shown.
        if (this.appBarLayout.getHeight() == Math.abs(offset)) {
            this.shareButton.hide();
        } else {
            this.shareButton.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves fullscreen video, then steps back in the web history, and finishes
        // only when neither applies.
        FullscreenChromeClient fullscreenChromeClient = this.fullscreenClient;
        if (fullscreenChromeClient != null && fullscreenChromeClient.inCustomView) {
            fullscreenChromeClient.onHideCustomView();
        } else if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Re-applies the same 500dp width rule as onCreate, so the extra title follows rotation.
        TextView orfextra = (TextView) findViewById(R.id.headTitleExtra);

        //on narrow screens, do not show the 'Sport' title text
        if (this.app.getScreenWidthDp() <= 500) {
            orfextra.setVisibility(View.GONE);
        } else {
            orfextra.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    @Override
    public void onCreate(Bundle bundle) {
        View backgroundImageView;
        super.onCreate(bundle);
        setContentView(R.layout.activity_soccer_special);
        overridePendingTransition(R.anim.activity_slide_right_in, R.anim.ad_slide_in);
        this.activity = this;
        this.app = (SportApp) getApplication();
        // A missing or mistyped view only skips the colouring; the exception is swallowed and
        // setup continues.
        try {
            backgroundImageView = findViewById(R.id.backgroundImageView);
            if (this.app.useAlternateColors) {
                backgroundImageView.setBackgroundColor(this.getResources().getColor(R.color.headerColorAlt));
            } else {
                backgroundImageView.setBackgroundColor(this.getResources().getColor(R.color.headerColor));
            }
        } catch (Exception e1) {
        }

        this.webView = (WebView) findViewById(R.id.webView);
        this.webView.setBackgroundColor(Color.parseColor("#f0f1f4"));

        ViewGroup parent = (Toolbar) findViewById(R.id.backgroundImageView);
        // The tab page layout is inflated with attachToRoot false and then added to the toolbar
        // explicitly.
        View customToolbar = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.soccer_special_tab_page, parent, false);
        parent.addView(customToolbar);

        try {
            backgroundImageView = findViewById(2131362821);
            if (this.app.useAlternateColors) {
                backgroundImageView.setBackgroundColor(this.getResources().getColor(R.color.headerColorAlt));
            } else {
                backgroundImageView.setBackgroundColor(this.getResources().getColor(R.color.headerColor));
            }
        } catch (Exception e1) {
        }

        // Everything in this block shares one try, so a failure at any step skips the remaining
        // steps, including the share button tint.
        try {
            this.appBarLayout = (AppBarLayout) findViewById(2131361893);
            this.appBarLayout.addOnOffsetChangedListener(this);
            Toolbar toolbar = (Toolbar) findViewById(R.id.backgroundImageView);

            View btnBack = findViewById(2131362290);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            this.shareButton = (FloatingActionButton) findViewById(2131362219);

            this.shareButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {

                    Intent intent = null;
                    try {
                        String shareUrl = webView.getUrl().replace("wva.", "")
                                .replace("?didomiConfig.notice.enable=false", "")
                                .replace("&didomiConfig.notice.enable=false", "")
                                .replace("?didomiconfig.notice.enable=false", "")
                                .replace("&didomiconfig.notice.enable=false", "")
                                .replace("wva-", "")
                                .replace("?didomiConfig.notice.enable=false", "")
                                .replace("&didomiConfig.notice.enable=false", "")
                                .replace("?didomiconfig.notice.enable=false", "")
                                .replace("&didomiconfig.notice.enable=false", "")
                                .replace("wvi.", "")
                                .replace("?didomiConfig.notice.enable=false", "")
                                .replace("&didomiConfig.notice.enable=false", "")
                                .replace("?didomiconfig.notice.enable=false", "")
                                .replace("&didomiconfig.notice.enable=false", "")
                                .replace("wvi-", "")
                                .replace("?didomiConfig.notice.enable=false", "")
                                .replace("&didomiConfig.notice.enable=false", "")
                                .replace("?didomiconfig.notice.enable=false", "")
                                .replace("&didomiconfig.notice.enable=false", "");

                        intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                        intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                        intent.setType("text/plain");
                    } catch (Exception ignored) {
                        intent = null;
                    }

                    if (intent != null) {
                        startActivity(Intent.createChooser(intent, "Story teilen"));
                    }
                }
            });

            // Tints the share button with the same header colour that useAlternateColors selects
            // above.
            if (this.app.useAlternateColors) {
                this.shareButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.headerColorAlt)));
            } else {
                this.shareButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.headerColor)));
            }
        } catch (Exception exception) {
        }

        View appBar = findViewById(2131362278);
        appBar.setVisibility(View.GONE);

        // The "url" extra takes priority. When it is absent or empty, the first tab URL is used,
        // and when that is missing too, currentUrl stays empty.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("url") != null) {
            this.currentUrl = extras.getString("url");
        }

        if (this.currentUrl == null || this.currentUrl.equals("")) {
            if (this.app.tabUrls != null && this.app.tabUrls.size() > 0) {
                this.currentUrl = this.app.tabUrls.get(0);
            }
        }

        Typeface bebasTypeface = Typeface.createFromAsset(getAssets(), this.app.tabFont);

        TextView headTitle = (TextView) findViewById(R.id.headTitle);
        TextView headTitleExtra = (TextView) findViewById(R.id.headTitleExtra);
        Typeface textTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/ORFUniversalCondTX_A_Medium.ttf");

        headTitle.setText("Sender.example");
        headTitleExtra.setText("Sport");

        headTitle.setTypeface(textTypeface);
        headTitleExtra.setTypeface(textTypeface);

        //on narrow screens, do not show the 'Sport' title text
        if (this.app.getScreenWidthDp() <= 500) {
            headTitleExtra.setVisibility(View.GONE);
        }

        this.tabContainer = (LinearLayout) findViewById(R.id.tabContainer);

        // One tab is created per title. tabUrls must be index-aligned with tabTitles and hold at
        // least as many entries, because the URL is read with the same index.
        for (int index = 0; index < this.app.tabTitles.size(); index++) {
            final String tabUrl;
            TextView tabText = (TextView) ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.soccer_special_tab, this.tabContainer, false);
            // Titles are upper-cased with German locale rules.
            tabText.setText(this.app.tabTitles.get(index).toUpperCase(Locale.GERMAN));
            tabText.setTypeface(bebasTypeface);
            // Final copy captured by this tab's click listener.
            tabUrl = this.app.tabUrls.get(index);

            tabText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetTabs();
                    TextView tabView = (TextView) view;
                    if (tabUrl.contains("?")) {
                        webView.loadUrl(tabUrl + "&didomiConfig.notice.enable=false");
                    } else {
                        webView.loadUrl(tabUrl + "?didomiConfig.notice.enable=false");
                    }
                    // The clicked tab is highlighted at once. onPageFinished highlights it again
                    // only if the normalized loaded URL matches a tab URL.
                    tabView.setTextColor(getResources().getColor(R.color.soccerTab));
                    tabView.setBackgroundColor(getResources().getColor(R.color.soccerTabSelected));
                }
            });

            tabContainer.addView(tabText);
        }

        View backButton = findViewById(2131362821);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls WebView.onPause through reflection before finishing; any failure is
                // ignored so that finish still runs.
                try {
                    Class.forName("android.webkit.WebView").getMethod("onPause", null).invoke(webView, null);
                } catch (Exception ignored) {
                }
                finish();
            }
        });

        if (this.app.sdkVersion >= 9) {
            this.webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        }

        // core configuration start
        if (this.app.hardwareAcceleration) {
            this.webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        }

        // The chrome client is created only when fullscreen video is enabled. It receives three
        // views looked up by id, the frame layout and the web view.
        if (this.app.fullscreenVideoEnabled) {
            ArrayList<View> views = new ArrayList<>();
            views.add(findViewById(2131361893));
            views.add(findViewById(2131362812));
            views.add(findViewById(2131362219));
            this.fullscreenClient = new FullscreenChromeClient(this.activity, views,
                    (FrameLayout) findViewById(R.id.frameLayout), this.webView);
            this.webView.setWebChromeClient(this.fullscreenClient);
        }

        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                new LinkClickListener(6, app, activity, url, null,
                        -1, false, false, false, false, true, null, -1, "soccer",
                        null).onClick(null);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                String pageUrl = url.replace("/#/", "/").replace("/#", "/").replace("#/", "/").replace("#", "")
                        .replace("?didomiConfig.notice.enable=false", "").replace("&didomiConfig.notice.enable=false", "");

                // Needs an exact string match. With duplicate tab URLs, indexOf picks the first
                // tab.
                if (app.tabUrls.contains(pageUrl)) {
                    resetTabs();
                    int tabIndex = app.tabUrls.indexOf(pageUrl);
                    TextView tabView = (TextView) tabContainer.getChildAt(tabIndex);
                    tabView.setTextColor(getResources().getColor(R.color.soccerTab));
                    tabView.setBackgroundColor(getResources().getColor(R.color.soccerTabSelected));
                    tabView.setClickable(true);
                }

                // Asks the page for its document title; the page answers through the bridge's
                // setShareTitle.
                webView.loadUrl("javascript: orfonapp.setShareTitle(document.title);");

                try {
                    // Integrate with website
                    if (app.didomiEnabled) {
                        Didomi.getInstance().updateSelectedLanguage("de");
                        String javascript = Didomi.getInstance().getJavaScriptForWebView();
                        webView.evaluateJavascript(javascript, new ScriptResultDispatcher(0));
                    }
                } catch (DidomiNotReadyException e) {
                    e.printStackTrace();
                }
            }
        });

        WebSettings webViewSettings = this.webView.getSettings();

        webViewSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setDomStorageEnabled(true);

        if (this.app.sdkVersion >= 17) {
            // Lets media start without a user tap.
            webViewSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        // Read after the settings above so the stored string is the WebView's own user agent.
        this.userAgent = webViewSettings.getUserAgentString();

        if (this.app.webDebuggingEnabled) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        this.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // The name "orfonapp" must match the object the injected scripts call, such as the
        // setShareTitle call in onPageFinished.
        this.webView.addJavascriptInterface(new JsBridge(), "orfonapp");

        // Tries currentUrl first, then the first tab URL, and finishes when neither is usable,
        // because the activity has nothing to show.
        if (this.currentUrl != null && !this.currentUrl.equals("")) {
            if (this.currentUrl.contains("?")) {
                webView.loadUrl(this.currentUrl + "&didomiConfig.notice.enable=false");
            } else {
                webView.loadUrl(this.currentUrl + "?didomiConfig.notice.enable=false");
            }
        } else if (this.app != null && this.app.tabUrls.size() != 0 && !this.app.tabUrls.get(0).equals("")) {
            if ((this.app.tabUrls.get(0)).contains("?")) {
                this.webView.loadUrl((this.app.tabUrls.get(0) + "&didomiConfig.notice.enable=false"));
            } else {
                this.webView.loadUrl((this.app.tabUrls.get(0) + "?didomiConfig.notice.enable=false"));
            }
        } else {
            finish();
        }

        // closes the ad layer
        final ImageView clickOnButton = (ImageView) findViewById(R.id.clickOnButton);
        // Hides the ad holder and removes the banner at index 1, the same position hideAd uses.
        clickOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RelativeLayout adLayer = (RelativeLayout) findViewById(R.id.adHolder);
                adLayer.setVisibility(View.GONE);
                adLayer.removeViewAt(1);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Pauses all audio and video elements through JavaScript, blanks the page and then
        // destroys the WebView. Errors are printed so that super.onDestroy still runs.
        try {
            if (this.webView != null) {
                this.webView.loadUrl("javascript: var audios = document.getElementsByTagName('audio'); i = audios.length; while (i--) { audios[i].pause(); }");
                this.webView.loadUrl("javascript: var videos = document.getElementsByTagName('video'); i = videos.length; while (i--) { videos[i].pause(); }");
                this.webView.loadUrl("about:blank");
                this.webView.destroy();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Loads the new URL with the consent parameter, using the same joining rule as onCreate;
        // currentUrl is not updated.
        Bundle extras = intent.getExtras();

        if (extras != null && extras.getString("url") != null) {
            if (extras.getString("url").contains("?")) {
                this.webView.loadUrl(extras.getString("url") + "&didomiConfig.notice.enable=false");
            } else {
                this.webView.loadUrl(extras.getString("url") + "?didomiConfig.notice.enable=false");
            }
        }
    }

    @Override
    public void onPause() {
        // Pauses page media before pausing the WebView itself. onResume later resumes the WebView.
        try {
            if (this.webView != null) {
                this.webView.loadUrl("javascript: var audios = document.getElementsByTagName('audio'); i = audios.length; while (i--) { audios[i].pause(); }");
                this.webView.loadUrl("javascript: var videos = document.getElementsByTagName('video'); i = videos.length; while (i--) { videos[i].pause(); }");
                this.webView.onPause();
            }
        } catch (Exception exception) {
        }

        super.onPause();

        // Plays the exit transition that mirrors the slide-in from onCreate.
        overridePendingTransition(R.anim.activity_slide_out_right, R.anim.ad_slide_out);
    }

    @Override
    public void onResume() {
        super.onResume();
        WebView webView = this.webView;
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            try {
                // While fullscreen video is shown, the fixed system UI visibility flags are set
                // again each time the window regains focus.
                if (this.fullscreenClient != null && this.fullscreenClient.inCustomView) {
                    this.getWindow().getDecorView().setSystemUiVisibility(5894);
                }
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Methods the page calls as orfonapp.*. JavascriptInterface calls arrive off the UI thread, so
     * every view change inside them is posted with runOnUiThread.
     */
    public final class JsBridge {

        @JavascriptInterface
        public void triggerAds(String adPath, String adQuery) {
            SoccerSpecial.this.adPath = adPath;
            SoccerSpecial.this.adQuery = adQuery;
            SoccerSpecial.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When ads are disabled, the path and query are still stored but no banner is
                    // created.
                    if (app.adsEnabled) {
                        hideAd();
                        // create ads layers
                        RelativeLayout relativeLayout2 = (RelativeLayout) findViewById(R.id.adHolder);
                        relativeLayout2.addView(((LayoutInflater) SoccerSpecial.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_banner_webview, relativeLayout2, false));

                        // setup webview
                        WebView adView = (WebView) findViewById(R.id.adView);

                        WebSettings adWebSettings = adView.getSettings();

                        adWebSettings.setJavaScriptEnabled(true);
                        adWebSettings.setCacheMode(2);
                        adWebSettings.setLoadsImagesAutomatically(true);
                        // The banner page gets its own bridge instance, so it can report back
                        // through checkAdAvailable.
                        adView.addJavascriptInterface(new JsBridge(), "orfonapp");
                        adView.setWebViewClient(new SoccerSpecialWebClient(SoccerSpecial.this, adView));
                        adView.loadUrl(app.adBaseUrl + SoccerSpecial.this.adPath + "/" + System.currentTimeMillis()
                                + app.adUrlSuffix + SoccerSpecial.this.adQuery);
                    }
                }
            });
        }

        @JavascriptInterface
        public void triggerOEWA(String viewId) {
            // Passes the page's view id straight to the app's tracker.
            app.trackView(viewId);
        }

        @JavascriptInterface
        public void openPlayerWindow(String embedHtml) {
            Intent i = new Intent(SoccerSpecial.this, VideoPlayerOonMedia.class);
            i.putExtra("params", embedHtml);
            startActivity(i);
        }

        @JavascriptInterface
        public String getAditionProfileVariables() {
            String packageVersion = "n/a";
            String advertisingId = "n/a";

            try {
                packageVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (Exception ignored) {
            }

            if (app.advertisingId != null && !app.advertisingId.equals("")) {
                advertisingId = app.advertisingId;
            }

            // setup additional ad profile params
            StringBuilder params = new StringBuilder();
            params.append("{");
            params.append("\"platform\": \"android\",");
            params.append(" \"viewport\": \"phone\",");
            params.append(" \"appid\": \"YOUR_APP_ID\",");
            params.append(" \"limitadtrackingenabled\": \"");
            params.append(app.limitAdTrackingEnabled);
            params.append("\",");
            params.append(" \"appversion\": \"");
            params.append(app.toSlug(packageVersion));
            params.append("\",");
            params.append(" \"orientation\": \"portrait\",");
            params.append(" \"aaid\": \"");
            params.append(app.toSlug(advertisingId));
            params.append("\",");
            params.append(" \"osversion\": \"");
            params.append(app.toSlug(android.os.Build.VERSION.RELEASE));
            params.append("\",");
            params.append(" \"md5udid\": \"");
            params.append(app.toSlug(SportApp.md5Hex(Settings.Secure.getString(SportApp.instance.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID))));
            params.append("\",");

            params.append(" \"devmake\": \"");
            params.append(app.toSlug(Build.BRAND));
            params.append("\",");

            params.append(" \"devmodel\": \"");
            params.append(app.toSlug(Build.MODEL));
            params.append("\",");

            params.append(" \"user-agent\": \"");
            params.append(app.toSlug(userAgent));
            params.append("\"}");

            return params.toString();
        }

        @JavascriptInterface
        public String getAdvertisingId() {
            return app.advertisingId;
        }

        @JavascriptInterface
        public void checkAdAvailable(boolean adAvailable) {
            if (adAvailable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((RelativeLayout) findViewById(R.id.adHolder)).setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        @JavascriptInterface
        public void setShareTitle(String title) {
            shareTitle = title;
        }
    }
}
