/*
 * Shows one story in a WebView. The arguments name a subsite, a category and a story index, and
 * onCreateView resolves them against the app's ticker data or front content before calling
 * loadStory. loadStory fills a bundled Mustache template and loads the HTML with the story's href
 * as base URL. Link navigations in the page go to LinkClickListener instead, and page scripts can
 * call back into the app through JsBridge. After a ticker load, the first finished page fires
 * notifyPageAppeared, which dispatches a didAppear event with ad-targeting details, and the
 * lifecycle callbacks pause page media and tear the WebView down.
 */
package app.story;

import model.StoryEntry;
import model.StoryGroup;
import app.front.JsonFieldAppender;
import app.front.StoryScreenResultDispatcher;

import app.links.FullscreenChromeClient;
import app.links.LinkClickListener;


import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import at.orf.sport.R;

import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;
import at.orf.sport.SportApp;
import at.orf.sport.activities.VideoPlayerOonMedia;

import com.loopj.android.http.AsyncHttpClient;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.exceptions.DidomiNotReadyException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Expects arguments holding storyIndex and categoryIndex, and optionally subsiteIndex and
 * isTickerLoad. onCreate reads them before onCreateView resolves the story.
 */
public class StoryFragment3 extends Fragment {
    /**
     * Set by onCreateView before it calls loadStory. loadStory reads its href and
     * notifyPageAppeared reads its banner and profile data, so both depend on it being assigned
     * first.
     */
    public StoryEntry story;
    public WebView webView;
    public ProgressBar progressBar;
    public FragmentActivity activity;
    public SportApp app;
    /**
     * -1 means no subsite, and the story is then taken from the app's front content instead of a
     * ticker.
     */
    public int subsiteIndex;
    public int storyIndex;
    public int categoryIndex;
    /**
     * True only for the first display after a ticker load. onPageFinished clears it after firing
     * notifyPageAppeared once.
     */
    public boolean tickerLoad = false;
    /**
     * Assigned only when fullscreen video is enabled. Otherwise loadStory installs a plain
     * WebChromeClient and this stays null.
     */
    public FullscreenChromeClient chromeClient;
    /**
     * Given a user agent and an Accept header in onCreate. onDestroy cancels all of its pending
     * requests.
     */
    public final AsyncHttpClient httpClient = new AsyncHttpClient();

    public StoryFragment3() {
        // Placeholder until onCreate reads the arguments.
        this.subsiteIndex = -1;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Starts at -1 so that a missing subsiteIndex argument selects the front-content path.
        int i = -1;
        super.onCreate(bundle);
        this.activity = getActivity();
        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // bundle.
        if (getArguments().containsKey("subsiteIndex")) {
            i = getArguments().getInt("subsiteIndex");
        }
        this.subsiteIndex = i;
        this.storyIndex = getArguments().getInt("storyIndex");
        this.categoryIndex = getArguments().getInt("categoryIndex");
        // getBoolean yields false when the key is absent, which is what onPageFinished relies on
        // after removing it.
        this.tickerLoad = getArguments().getBoolean("isTickerLoad");
        PackageInfo packageInfo;
        // Looks up this app's own package. If the lookup fails, the client keeps its default user
        // agent.
        try {
            packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        if (packageInfo != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("Android Sport App - Version:");
            sb.append(packageInfo.versionName);
            this.httpClient.setUserAgent(sb.toString());
        }
        this.app = (SportApp) getActivity().getApplication();
        this.httpClient.addHeader("Accept", "application/vnd.example.v2+json");
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public final void loadStory(StoryEntry storyEntry) {
        try {
            InputStream open;
            SportApp sportApp = this.app;
            // The Bitmovin template needs both useNewTemplate and useBitmovinTemplate. With
            // useBitmovinTemplate alone, the old template is used.
            if (sportApp.useNewTemplate) {
                if (sportApp.useBitmovinTemplate) {
                    open = getResources().getAssets().open("story_template_1_4_bitmovin");
                } else {
                    open = getResources().getAssets().open("story_template_1_4");
                }
            } else {
                open = getResources().getAssets().open("story_template");
            }
            String readStream = SportApp.readStream(open);
            open.close();
            // The template is compiled on each call from the asset text and then filled from the
            // map built below.
            Template template = Mustache.compiler().compile(readStream);
            HashMap hashMap = new HashMap();
            StringBuilder stringBuilder2 = new StringBuilder();
            // Cache-busting query string: for example, assetsVersion 42 gives staticVersion
            // "?v=42". The same suffix ends the CSS and JS URLs.
            stringBuilder2.append("?v=");
            stringBuilder2.append(sportApp.assetsVersion);
            hashMap.put("staticVersion", stringBuilder2.toString());
            // The CSS/JS URL pair follows the same useNewTemplate flag as the template choice, so
            // the template and its assets stay matched.
            if (sportApp.useNewTemplate) {
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append("https://assets.example/mojo.compressed/1_4_1/sport/sport/app-android.css?v=");
                stringBuilder3.append(sportApp.assetsVersion);
                hashMap.put("cssurl", stringBuilder3.toString());
                stringBuilder3 = new StringBuilder();
                stringBuilder3.append("https://assets.example/mojo.compressed/1_4_1/sport/sport/app.js?v=");
                stringBuilder3.append(sportApp.assetsVersion);
                hashMap.put("jsurl", stringBuilder3.toString());
            } else {
                StringBuilder stringBuilder4 = new StringBuilder();
                stringBuilder4.append("https://assets.example/static/sportapp/app.css?v=");
                stringBuilder4.append(sportApp.assetsVersion);
                hashMap.put("cssurl", stringBuilder4.toString());
                stringBuilder4 = new StringBuilder();
                stringBuilder4.append("https://assets.example/static/sportapp/app.js?v=");
                stringBuilder4.append(sportApp.assetsVersion);
                hashMap.put("jsurl", stringBuilder4.toString());
            }
            hashMap.put("appName", "sport");
            hashMap.put("oonMediaAi", sportApp.advertisingId);
            hashMap.put("oonMediaDevice", "SMARTPHONE");
            hashMap.put("siteAlias", "sport");
            // The "live" entry is overwritten below from storyEntry.live before the template runs,
            // so this first value never reaches the output.
            Boolean valueOf = Boolean.valueOf(false);
            hashMap.put("live", valueOf);
            hashMap.put("extraBodyClass", " app-android");
            hashMap.put("storyWrapperClass", storyEntry.type);
            hashMap.put("title", storyEntry.title);
            hashMap.put("teaser", "");
            // A blank dateline, or any dateline on an ageless story, is left out of the map
            // entirely rather than set empty, so the template sees no dateline value.
            if (!storyEntry.dateline.equals("") && !storyEntry.ageless) {
                hashMap.put("dateline", storyEntry.dateline);
            }
            // A story whose type is "quicklink" in any letter case and whose linkUrl is non-empty
            // gets its body replaced by one paragraph linking to linkUrl. The link text is only
            // the URL's host, and both values are HTML-escaped. A linkUrl that URL cannot parse
            // throws into the outer catch.
            if (!storyEntry.type.toLowerCase().equals("quicklink") || storyEntry.linkUrl.isEmpty()) {
                hashMap.put("content", storyEntry.contentHTML);
            } else {
                String host = new URL(storyEntry.linkUrl).getHost();
                StringBuilder stringBuilder5 = new StringBuilder();
                stringBuilder5.append("<p>Mehr dazu in <a href=\"");
                stringBuilder5.append(TextUtils.htmlEncode(storyEntry.linkUrl));
                stringBuilder5.append("\">");
                stringBuilder5.append(TextUtils.htmlEncode(host));
                stringBuilder5.append("</a></p>");
                hashMap.put("content", stringBuilder5.toString());
            }
            if (storyEntry.live) {
                hashMap.put("live", Boolean.valueOf(true));
            } else {
                hashMap.put("live", valueOf);
            }
            hashMap.put("type", storyEntry.type);
            StringBuilder stringBuilder6 = new StringBuilder();
            stringBuilder6.append("<p>");
            // A null byline still yields "<p></p>". The byline is escaped, so any markup inside
            // byLineHTML shows as literal text.
            stringBuilder6.append(storyEntry.byLineHTML == null ? "" : TextUtils.htmlEncode(storyEntry.byLineHTML));
            stringBuilder6.append("</p>");
            hashMap.put("bylineHtml", stringBuilder6.toString());
            hashMap.put("tvNotice", storyEntry.tvNotice);
            Map map2 = hashMap;
            String html = template.execute(map2);
            // With fullscreen video on, the chrome client receives the host activity's action bar,
            // tab bar, overlay and content wrapper plus this WebView. Those ids must exist in the
            // activity's layout.
            if (this.app.fullscreenVideoEnabled) {
                ArrayList arrayList = new ArrayList();
                arrayList.add(this.activity.findViewById(R.id.storyActionBar));
                arrayList.add(this.activity.findViewById(R.id.storyTabBar));
                arrayList.add(this.activity.findViewById(R.id.storyOverlay));
                Activity hostActivity = this.activity;
                FrameLayout frameLayout = (FrameLayout) hostActivity.findViewById(R.id.storyContentWrapper);
                FullscreenChromeClient fullscreenChromeClient = new FullscreenChromeClient(hostActivity, arrayList, frameLayout, this.webView);
                this.chromeClient = fullscreenChromeClient;
                this.webView.setWebChromeClient(fullscreenChromeClient);
            } else {
                this.webView.setWebChromeClient(new WebChromeClient());
            }
            // Exposes JsBridge's annotated methods to page scripts under a global object name. It
            // is registered before loadDataWithBaseURL so that the page being loaded can see it.
            this.webView.addJavascriptInterface(new JsBridge(getActivity()), "orfonapp");
            this.webView.setWebViewClient(new WebViewClient() {
                @Override
                public final void onLoadResource(WebView webView, String str) {
                }

                // Runs after each finished load. It injects the consent script when enabled, hides
                // the progress bar, then handles a pending ticker notification.
                @Override
                public final void onPageFinished(WebView webView, String str) {
                    StoryFragment3 fragment = StoryFragment3.this;
                    // A DidomiNotReadyException only skips the consent script; hiding the progress
                    // bar and the ticker handling below still run.
                    try {
                        if (fragment.app.didomiEnabled) {
                            Didomi.getInstance().updateSelectedLanguage("de");
                            String javaScriptForWebView = Didomi.getInstance().getJavaScriptForWebView();
                            fragment.webView.evaluateJavascript(javaScriptForWebView, new StoryScreenResultDispatcher(1));
                        }
                    } catch (DidomiNotReadyException e) {
                        e.printStackTrace();
                    }
                    fragment.progressBar.setVisibility(8);
                    // The field and the argument are both cleared so the didAppear event fires
                    // once. Without the remove, a fragment recreated from its arguments would read
                    // isTickerLoad as true again in onCreate.
                    if (fragment.tickerLoad) {
                        fragment.notifyPageAppeared();
                        fragment.tickerLoad = false;
                        Bundle arguments = fragment.getArguments();
                        arguments.remove("isTickerLoad");
                    }
                }

                @Override
                public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
                    new LinkClickListener(1, StoryFragment3.this.app, StoryFragment3.this.activity, str, null, -1, false, true, false, false, false, null, -1, null, null).onClick(null);
                    return true;
                }
            });
            WebSettings settings = this.webView.getSettings();
            // JavaScript must be on for the template's scripts, the JsBridge calls and the event
            // scripts injected later through loadUrl.
            settings.setJavaScriptEnabled(true);
            settings.setCacheMode(-1);
            settings.setLoadsImagesAutomatically(true);
            settings.setDomStorageEnabled(true);
            // Allows media playback without a user gesture only when the app's sdkVersion field is
            // 17 or higher.
            if (this.app.sdkVersion >= 17) {
                settings.setMediaPlaybackRequiresUserGesture(false);
            }
            if (this.app.hardwareAcceleration) {
                this.webView.setLayerType(2, null);
            }
            // setWebContentsDebuggingEnabled is static, so it turns on debugging for every WebView
            // in the process, not just this one.
            if (this.app.webDebuggingEnabled) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            this.webView.setScrollBarStyle(33554432);
            if (this.app.sdkVersion >= 9) {
                this.webView.setOverScrollMode(2);
            }
            // Adds the consent-notice flag to the base URL with "&" when href already has a query
            // and with "?" otherwise. For example, "p?id=5" becomes
            // "p?id=5&didomiConfig.notice.enable=false". The base comes from the story field, not
            // the parameter, and relative URLs in the HTML resolve against it.
            if (this.story.href.contains("?")) {
                this.webView.loadDataWithBaseURL(this.story.href + "&didomiConfig.notice.enable=false", html, "text/html", "utf-8", null);
                return;
            }
            this.webView.loadDataWithBaseURL(this.story.href + "?didomiConfig.notice.enable=false", html, "text/html", "utf-8", null);
        } catch (Exception e) {
            e.printStackTrace();
            this.progressBar.setVisibility(8);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = (ViewGroup) layoutInflater.inflate(R.layout.story, viewGroup, false);
        this.webView = (WebView) view.findViewById(R.id.storyWebView);
        this.webView.setBackgroundColor(Color.parseColor("#f0f1f4"));
        this.progressBar = (ProgressBar) view.findViewById(R.id.story_progress_bar);
        SportApp application = (SportApp) getActivity().getApplication();
        this.app = application;
        int index = this.subsiteIndex;
        // Subsite path: the story is entries[storyIndex] of groups[categoryIndex] in
        // tickers[subsiteIndex]. For example, category 2 and story 1 need at least 3 groups and at
        // least 2 entries in group 2. Only the upper bounds of categoryIndex and storyIndex are
        // compared, so the indices must be non-negative.
        if (index != -1) {
            if (this.categoryIndex < ((ArrayList) application.tickers.get(index).ticker.groups).size()
                    && this.storyIndex < ((StoryGroup) ((ArrayList) this.app.tickers.get(this.subsiteIndex).ticker.groups).get(this.categoryIndex)).entries.size()) {
                this.story = (StoryEntry) ((StoryGroup) ((ArrayList) this.app.tickers.get(this.subsiteIndex).ticker.groups).get(this.categoryIndex)).entries.get(this.storyIndex);
                loadStory(this.story);
            } else {
                getActivity().finish();
            }
        } else if (application.frontContent != null) {
            if (this.categoryIndex < ((ArrayList) application.frontContent.groups).size()) {
                if (this.storyIndex < ((StoryGroup) ((ArrayList) this.app.frontContent.groups).get(this.categoryIndex)).entries.size()) {
                    this.story = (StoryEntry) ((StoryGroup) ((ArrayList) this.app.frontContent.groups).get(this.categoryIndex)).entries.get(this.storyIndex);
                    loadStory(this.story);
                } else {
                    getActivity().finish();
                }
            } else {
                getActivity().finish();
            }
        } else {
            getActivity().finish();
        }
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.webView != null) {
            this.webView.onResume();
        }
    }

    @Override
    public final void onPause() {
        // Pauses every audio and video element through injected JavaScript before pausing the
        // WebView itself. Any exception is ignored so that super.onPause, which Fragment requires,
        // is always reached.
        try {
            if (this.webView != null) {
                this.webView.loadUrl("javascript: var audios = document.getElementsByTagName('audio'); i = audios.length; while (i--) { audios[i].pause(); }");
                this.webView.loadUrl("javascript: var videos = document.getElementsByTagName('video'); i = videos.length; while (i--) { videos[i].pause(); }");
                this.webView.onPause();
            }
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        // Teardown order: cancel HTTP requests, send the page a didDisappear event, pause media,
        // blank the page, then destroy. The scripts are queued before destroy so they reach a live
        // WebView. Exceptions are logged and super.onDestroy still runs.
        try {
            this.httpClient.cancelAllRequests(true);
            if (this.webView != null) {
                this.webView.loadUrl("javascript: var ev = document.createEvent('Event'); ev.initEvent('didDisappear', false, false); window.dispatchEvent(ev);");
                this.webView.loadUrl("javascript: var audios = document.getElementsByTagName('audio'); i = audios.length; while (i--) { audios[i].pause(); }");
                this.webView.loadUrl("javascript: var videos = document.getElementsByTagName('video'); i = videos.length; while (i--) { videos[i].pause(); }");
                this.webView.loadUrl("about:blank");
                this.webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Sends a didAppear window event as a javascript: URL whose detail carries ad-targeting data.
     * Nothing happens unless the story's banner is active. onPageFinished calls it after a ticker
     * load.
     */
    public final void notifyPageAppeared() {
        String viewport = "phone";
        String orientation = "portrait";
        if (this.story.banner.active) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            } catch (Exception e) {
            }
            // Stays "n/a" when advertisingId is null or empty.
            String adId = "n/a";
            String appVersion;
            if (packageInfo != null) {
                // The slugged versionName, or the slug of "n/a" when the package lookup failed.
                appVersion = SportApp.toSlug(packageInfo.versionName);
            } else {
                appVersion = SportApp.toSlug("n/a");
            }
            String advertisingId = this.app.advertisingId;
            String profileFields = "";
            if (advertisingId != null && !advertisingId.equals("")) {
                adId = this.app.advertisingId;
            }
            // With useAdition, the detail nests device and story variables under
            // aditionProfileVariables and the method returns early. Otherwise the flat event
            // further below is sent.
            if (this.app.useAdition) {
                // Extra tracking variables are appended as additional profile fields
                for (Object item : this.story.aditionProfileVariables.entrySet()) {
                    // Keys and values are cast to String, so the map must hold only strings.
                    Map.Entry entry = (Map.Entry) item;
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    StringBuilder stringBuilder2 = JsonFieldAppender.startBuilder(profileFields, ",'");
                    JsonFieldAppender.appendField(this.app, key, stringBuilder2, "': '");
                    profileFields = stringBuilder2.append(SportApp.toSlug(value)).append("'").toString();
                }
                try {
                    // Configuration orientation 2 gives "landscape"; every other value, including
                    // 1, keeps "portrait".
                    if (getActivity().getResources().getConfiguration().orientation != 1) {
                        if (getActivity().getResources().getConfiguration().orientation == 2) {
                            orientation = "landscape";
                        }
                    }
                } catch (Exception e3) {
                }
                try {
                    // A screen width of 600 dp or more counts as "tablet"; for example, 599 stays
                    // "phone".
                    if (this.app.getScreenWidthDp() >= 600) {
                        viewport = "tablet";
                    }
                } catch (Exception e4) {
                }
                StringBuilder stringBuilder3 = new StringBuilder("javascript: var ev = document.createEvent('Event'); ev.initEvent('didAppear', false, false); ev.detail = {'sitePage': '");
                stringBuilder3.append(this.story.banner.path);
                stringBuilder3.append("', 'useAdition': ");
                stringBuilder3.append(this.app.useAdition);
                stringBuilder3.append(", 'statCat': '");
                JsonFieldAppender.appendAll(stringBuilder3, this.story.statCat, "', 'aditionProfileVariables': {'platform': 'android', 'viewport': '", viewport,
                        "', 'appid': 'YOUR-APP-ID', 'limitadtrackingenabled': '");
                stringBuilder3.append(this.app.limitAdTrackingEnabled);
                stringBuilder3.append("', 'appversion': '");
                stringBuilder3.append(appVersion);
                stringBuilder3.append("', 'orientation': '");
                stringBuilder3.append(orientation);
                stringBuilder3.append("', 'aaid': '");
                JsonFieldAppender.appendField(this.app, adId, stringBuilder3, "', 'osversion': '");
                JsonFieldAppender.appendField(this.app, Build.VERSION.RELEASE, stringBuilder3, "', 'md5udid': '', 'devmake': '");
                JsonFieldAppender.appendField(this.app, Build.BRAND, stringBuilder3, "', 'devmodel': '");
                JsonFieldAppender.appendField(this.app, Build.MODEL, stringBuilder3, "', 'user-agent': '");
                stringBuilder3.append(SportApp.toSlug(this.webView.getSettings().getUserAgentString()));
                stringBuilder3.append("'");
                // The story's extra variables follow the user-agent field, still inside the
                // aditionProfileVariables object that the next line closes.
                stringBuilder3.append(profileFields);
                stringBuilder3.append("}}; window.dispatchEvent(ev);");
                this.webView.loadUrl(stringBuilder3.toString());
                return;
            }
            // Non-Adition path: the device's android_id is hashed with SportApp.md5Hex and
            // URI-encoded into md5udid. Viewport and orientation are fixed values here rather than
            // measured.
            String androidId = Settings.Secure.getString(SportApp.instance.getContentResolver(), "android_id");
            androidId = SportApp.md5Hex(androidId);
            StringBuilder stringBuilder4 = new StringBuilder();
            stringBuilder4.append("javascript: var ev = document.createEvent('Event'); ev.initEvent('didAppear', false, false); ev.detail = {'sitePage': '");
            stringBuilder4.append(this.story.banner.path);
            stringBuilder4.append("', 'useAdition': ");
            stringBuilder4.append(this.app.useAdition);
            stringBuilder4.append(", 'storyId': ");
            stringBuilder4.append(this.story.id);
            // storyId and limitadtrackingenabled are written unquoted here, whereas the Adition
            // variant quotes limitadtrackingenabled.
            stringBuilder4.append(", 'platform': 'android', 'viewport': 'phone', 'appid': 'YOUR_APP_ID', 'limitadtrackingenabled': ");
            stringBuilder4.append(this.app.limitAdTrackingEnabled);
            stringBuilder4.append(", 'appversion': '");
            stringBuilder4.append(appVersion);
            stringBuilder4.append("', 'orientation': '");
            stringBuilder4.append("portrait");
            stringBuilder4.append("', 'aaid': '");
            stringBuilder4.append(adId);
            stringBuilder4.append("', 'osversion': '");
            stringBuilder4.append(Build.VERSION.RELEASE);
            stringBuilder4.append("', 'md5udid': '");
            stringBuilder4.append(Uri.encode(androidId));
            stringBuilder4.append("'};");
            stringBuilder4.append(" window.dispatchEvent(ev);");
            this.webView.loadUrl(stringBuilder4.toString());
        }
    }

    public final class JsBridge {
        public final FragmentActivity activity;

        public JsBridge(FragmentActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void openPlayerWindow(String str) {
            Intent intent = new Intent(this.activity, VideoPlayerOonMedia.class);
            intent.putExtra("params", str);
            this.activity.startActivity(intent);
        }

        @JavascriptInterface
        public String getAdvertisingId() {
            return StoryFragment3.this.app.advertisingId;
        }

        @JavascriptInterface
        public void showDidomi() {
            // Always throws a NullPointerException.
            throw null;
        }

        @JavascriptInterface
        public String getAditionProfileVariables() {
            String appVersion;
            StoryFragment3 fragment = StoryFragment3.this;
            try {
                PackageInfo packageInfo = fragment.activity.getPackageManager().getPackageInfo(fragment.activity.getPackageName(), 0);
                appVersion = SportApp.toSlug(packageInfo.versionName);
            } catch (Exception e) {
                appVersion = SportApp.toSlug("n/a");
            }
            String orientation = "portrait";
            try {
                if (fragment.getResources().getConfiguration().orientation != 1) {
                    if (fragment.getResources().getConfiguration().orientation == 2) {
                        orientation = "landscape";
                    }
                }
            } catch (Exception e2) {
            }
            String viewport = "phone";
            try {
                if (fragment.app.getScreenWidthDp() >= 600) {
                    viewport = "tablet";
                }
            } catch (Exception e3) {
            }
            StringBuilder stringBuilder = JsonFieldAppender.startBuilder("{\"appid\": \"YOUR-APP-ID\", \"appversion\": \"", appVersion,
                    "\", \"devmake\": \"");
            JsonFieldAppender.appendField(fragment.app, Build.BRAND, stringBuilder, "\", \"devmodel\": \"");
            JsonFieldAppender.appendField(fragment.app, Build.MODEL, stringBuilder, "\", \"limitadtrackingenabled\": \"");
            stringBuilder.append(fragment.app.limitAdTrackingEnabled);
            stringBuilder.append("\", \"orientation\": \"");
            stringBuilder.append(orientation);
            stringBuilder.append("\", \"osversion\": \"");
            stringBuilder.append(SportApp.toSlug(Build.VERSION.RELEASE));
            stringBuilder.append("\", \"platform\": \"android\", \"viewport\": \"");
            stringBuilder.append(viewport);
            stringBuilder.append("\"}");
            return stringBuilder.toString();
        }
    }
}
