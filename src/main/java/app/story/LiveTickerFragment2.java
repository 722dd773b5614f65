/*
 * Shows a live soccer ticker made of two parts: a score header built from native views, and a
 * story body rendered from a Mustache HTML template into a WebView. Polling runs from onStart to
 * onStop. refreshRunnable shows the loading view and asks the app to fetch tickerUrl. Each of the
 * three LiveEventCallback results hides that view and, while polling is set, schedules the next
 * fetch 15 seconds later. A response of type fussball becomes eventData through parseEvent and is
 * drawn by renderTicker, which reloads the WebView only when the story HTML differs from
 * lastContent. The nested WebBridge is exposed to page scripts under the name orfonapp.
 */
package app.story;

import app.front.JsonFieldAppender;
import app.images.ImageLoader;
import app.links.FullscreenChromeClient;
import app.links.LiveEventCallback;
import at.orf.sport.data.SportLiveTickerSoccer;


import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import at.orf.sport.R;

import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;
import at.orf.sport.SportApp;
import at.orf.sport.activities.VideoPlayerOonMedia;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveTickerFragment2 extends Fragment implements LiveEventCallback {

    /**
     * statCategory, the banner fields, href and title are overwritten by parseEvent on each
     * response that carries them, so they always describe the latest parsed ticker.
     */
    public String statCategory = "";
    public String bannerPath = "";
    public boolean bannerActive = false;
    public String href = "";
    public String title = "";

    /**
     * Read from the liveTickerJSONUrl argument in onCreate and passed unchanged to the app on
     * every poll.
     */
    public String tickerUrl;

    /**
     * Replaced by a new helper each time renderTicker reloads the story while
     * app.fullscreenVideoEnabled is set; otherwise it stays null.
     */
    public FullscreenChromeClient fullscreenHelper;

    /**
     * Cleared and rebuilt on every non-null response; it is null after a response whose type is
     * missing or not fussball.
     */
    public SportLiveTickerSoccer eventData;

    /**
     * rootView, imageLoader, app and activity are set in onCreateView. The poll callbacks and
     * renderTicker dereference them, so they rely on the view having been created first.
     */
    public ViewGroup rootView;
    public ImageLoader imageLoader;

    public SportApp app;
    public FragmentActivity activity;

    /**
     * Holds the story HTML last handed to the WebView. renderTicker compares against it so
     * repeated polls with the same story do not reload the page, which would reset its scroll and
     * media.
     */
    public String lastContent = "";
    /**
     * Looked up only when a story is first loaded and stays null until then; this is why onPause,
     * onResume and onDestroy check it.
     */
    public WebView webView;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment,
     * normally the main thread, so polls and view updates run there.
     */
    public final Handler handler = new Handler();
    /** True between onStart and onStop; poll callbacks only reschedule while it is set. */
    private boolean polling = false;
    /**
     * A single poll step. The result arrives later through onDataReceived, onLoadError or
     * onNetworkUnavailable, and each of these schedules the next run. Failure to show the
     * indicator is ignored so the fetch still starts.
     */
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public final void run() {
            try {
                rootView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }
            // Passes this fragment as the LiveEventCallback that receives the outcome.
            app.loadLiveTicker(LiveTickerFragment2.this, tickerUrl);
        }
    };

    @Override
    public final void onNetworkUnavailable() {
        rootView.findViewById(R.id.loading).setVisibility(View.GONE);
        // Retries after 15000 ms; once onStop has cleared polling, no new run is queued and the
        // loop ends.
        if (polling) handler.postDelayed(refreshRunnable, 15000L);
    }

    @Override
    public final void onLoadError() {
        rootView.findViewById(R.id.loading).setVisibility(View.GONE);
        if (polling) handler.postDelayed(refreshRunnable, 15000L);
    }

    @Override
    public final void onDataReceived(JSONObject object) {
        try {
            rootView.findViewById(R.id.loading).setVisibility(View.GONE);

            if (object != null) {
                // Cleared first so that a response of another type leaves eventData null instead
                // of keeping the previous match.
                eventData = null;
                try {
                    // Only the fussball type is parsed and rendered; other types are skipped but
                    // polling goes on.
                    if (object.isNull("type") == false && object.getString("type").equals("fussball")) {
                        eventData = parseEvent(object);
                        try {
                            // Render errors are logged here so the next poll below is still
                            // scheduled.
                            renderTicker();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached for a null object as well, so an empty payload just waits for the next poll.
            if (polling) handler.postDelayed(refreshRunnable, 15000L);
        } catch (Exception ex) {
        }
    }

    /**
     * Builds an SportLiveTickerSoccer from the ticker JSON and also overwrites href, title, statCategory and
     * the banner fields on this fragment. On a JSONException the partly filled object is returned,
     * not null, and every field after the failing key keeps its SportLiveTickerSoccer default.
     */
    public final SportLiveTickerSoccer parseEvent(JSONObject result) {
        SportLiveTickerSoccer event_data = new SportLiveTickerSoccer();
        try {
            // eventType must be present: a missing key throws here and leaves every field of
            // event_data at its default.
            result.getString("eventType");
            event_data.type = result.getString("type");
            String latestUpdateTitle = result.getJSONObject("content").getString("title");
            event_data.title = latestUpdateTitle;
            event_data.href = result.getString("href");

            // The fragment's href and title are written after event_data's. A failure earlier in
            // the parse leaves them at the previous response's values.
            href = result.getString("href");
            title = result.getJSONObject("content").getString("title");

            result.getLong("id");

            if (result.isNull("hidden") == false) {
                result.getBoolean("hidden");
            }

            if (result.isNull("statCat") == false) {
                statCategory = result.getString("statCat");
            }

            // Once banner exists, both isActive and path are required. A banner without path sets
            // bannerActive, then throws before bannerPath is updated.
            if (result.isNull("banner") == false) {
                bannerActive = result.getJSONObject("banner").getBoolean("isActive");
                bannerPath = result.getJSONObject("banner").getString("path");
            }

            if (result.isNull("modified") == false) {
                result.getLong("modified");
            }

            if (result.isNull("created") == false) {
                result.getLong("created");
            }

            if (result.isNull("published") == false) {
                result.getLong("published");
            }

            if (result.isNull("unpublished") == false) {
                result.getLong("unpublished");
            }

            // The story is optional. Without it, event_data.story keeps its SportLiveTickerSoccer default.
            if (result.getJSONObject("content").isNull("story") == false) {
                String latestUpdateHtml = result.getJSONObject("content").getJSONObject("story").getString("html");
                event_data.storyHTML = latestUpdateHtml;
            }

            // content.event is required. Everything below, including both teams, is skipped when
            // it is missing.
            JSONObject eventJson = result.getJSONObject("content").getJSONObject("event");

            // gamePhase is required. renderTicker compares it with ini, sho and fin.
            event_data.gamePhase = eventJson.getString("gamePhase");

            if (eventJson.isNull("gameStateText") == false) {
                event_data.gameStateText = eventJson.getString("gameStateText");
            }

            if (eventJson.isNull("hint") == false) {
                event_data.hint = eventJson.getString("hint");
            }

            if (eventJson.isNull("streamUrl") == false) {
                event_data.streamUrl = eventJson.getString("streamUrl");
            }

            if (eventJson.isNull("apptitle") == false) {
                eventJson.getString("apptitle");
            }

            if (eventJson.isNull("appTitle") == false) {
                eventJson.getString("appTitle");
            }

            // Scores are copied only when present; absent ones keep the SportLiveTickerSoccer default.
            // renderTicker compares halftime, fulltime, latest and shootout scores against -1.
            event_data.teamA.name = eventJson.getJSONObject("teamA").getString("name");
            // iconUrl is set only when both icon and icon.src exist; renderTicker skips the logo
            // while it stays null.
            if (!eventJson.getJSONObject("teamA").isNull("icon") && !eventJson.getJSONObject("teamA").getJSONObject("icon").isNull("src")) {
                event_data.teamA.iconUrl = eventJson.getJSONObject("teamA").getJSONObject("icon").getString("src");
            }
            if (!eventJson.getJSONObject("teamA").isNull("halftimeScore"))
                event_data.teamA.halftimeScore = eventJson.getJSONObject("teamA").getInt("halftimeScore");
            if (!eventJson.getJSONObject("teamA").isNull("fulltimeScore"))
                event_data.teamA.fulltimeScore = eventJson.getJSONObject("teamA").getInt("fulltimeScore");
            if (!eventJson.getJSONObject("teamA").isNull("latestScore"))
                event_data.teamA.latestScore = eventJson.getJSONObject("teamA").getInt("latestScore");
            if (!eventJson.getJSONObject("teamA").isNull("shootoutScore"))
                event_data.teamA.shootoutScore = eventJson.getJSONObject("teamA").getInt("shootoutScore");

            // teamB is parsed after teamA, so an exception in any teamA field leaves all of teamB
            // at its defaults.
            event_data.teamB.name = eventJson.getJSONObject("teamB").getString("name");
            if (!eventJson.getJSONObject("teamB").isNull("icon") && !eventJson.getJSONObject("teamB").getJSONObject("icon").isNull("src")) {
                event_data.teamB.iconUrl = eventJson.getJSONObject("teamB").getJSONObject("icon").getString("src");
            }
            if (!eventJson.getJSONObject("teamB").isNull("halftimeScore"))
                event_data.teamB.halftimeScore = eventJson.getJSONObject("teamB").getInt("halftimeScore");
            if (!eventJson.getJSONObject("teamB").isNull("fulltimeScore"))
                event_data.teamB.fulltimeScore = eventJson.getJSONObject("teamB").getInt("fulltimeScore");
            if (!eventJson.getJSONObject("teamB").isNull("latestScore"))
                event_data.teamB.latestScore = eventJson.getJSONObject("teamB").getInt("latestScore");
            if (!eventJson.getJSONObject("teamB").isNull("shootoutScore"))
                event_data.teamB.shootoutScore = eventJson.getJSONObject("teamB").getInt("shootoutScore");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return event_data;
    }

    /**
     * Fills the header from eventData and, when the story changed, rebuilds the WebView page. It
     * needs rootView, app and a non-null eventData; exceptions raised here are caught by the
     * caller in onDataReceived.
     */
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    public final void renderTicker() {
        // scores

        TextView score1 = (TextView) rootView.findViewById(R.id.score1);
        score1.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), app.numberFontPath));
        score1.setText(String.valueOf(eventData.teamA.latestScore));
        // In phase ini both scores show a dash, replacing the number that was set just above.
        if (eventData.gamePhase.equals("ini")) {
            score1.setText("-");
        }

        TextView colon = (TextView) rootView.findViewById(R.id.colon);
        colon.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), app.numberFontPath));
        colon.setText(":");

        TextView score2 = (TextView) rootView.findViewById(R.id.score2);
        score2.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), app.numberFontPath));
        score2.setText(String.valueOf(eventData.teamB.latestScore));
        if (eventData.gamePhase.equals("ini")) {
            score2.setText("-");
        }

        TextView team2Name = (TextView) rootView.findViewById(R.id.team2name);
        team2Name.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), app.textFontPath));
        team2Name.setText(eventData.teamB.name);

        TextView team1Name = (TextView) rootView.findViewById(R.id.team1name);
        team1Name.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), app.textFontPath));
        team1Name.setText(eventData.teamA.name);

        if (eventData.teamA.iconUrl != null) {
            ImageView team1Logo = (ImageView) rootView.findViewById(R.id.team1logo);
            imageLoader.displayImage(team1Logo, eventData.teamA.iconUrl);
        }

        if (eventData.teamB.iconUrl != null) {
            ImageView team2Logo = (ImageView) rootView.findViewById(R.id.team2logo);
            imageLoader.displayImage(team2Logo, eventData.teamB.iconUrl);
        }

        // time
        TextView time1 = (TextView) rootView.findViewById(R.id.time1);
        time1.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/ORFUniversalCondTX_A_Regular.ttf"));

        // game state text
        String gameStateText = eventData.gameStateText;

        if (gameStateText != null) {
            time1.setText(gameStateText);
        } else {
            time1.setText("");
        }

        // hint (when available)
        String hint = eventData.hint;
        // A non-empty hint replaces gameStateText on the same line. With neither present, the line
        // is left blank.
        if (hint != null && !hint.equals("")) {
            time1.setText(eventData.hint);
        }

        // Selecting the TextView is what lets it scroll as a marquee, if the layout gives it
        // marquee ellipsizing.
        time1.setSelected(true);

        TextView teTv = (TextView) rootView.findViewById(R.id.time1_te);
        teTv.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/ORFUniversalCondTX_A_Regular.ttf"));

        TextView _90mTv = (TextView) rootView.findViewById(R.id.time1_90m);
        _90mTv.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/ORFUniversalCondTX_A_Regular.ttf"));

        // halftime, fulltime, extra halftime, extra fulltime

        String halftime = "";
        // A teamA.halftimeScore other than -1 is taken to mean halftime scores exist. For example,
        // halftime scores 1 and 0 give "1:0".
        if (eventData.teamA.halftimeScore != -1) {
            halftime = eventData.teamA.halftimeScore + ":" + eventData.teamB.halftimeScore;
        }

        // Phase sho, or fin with a shootout score, shows the n.V. label and appends the 90-minute
        // score. For example, halftime 1:0 and fulltime 2:2 give "1:0, 2:2".
        if ((eventData.gamePhase.equals("sho"))
                || (eventData.gamePhase.equals("fin") && eventData.teamA.shootoutScore != -1)) {
            teTv.setText("n.V.");
            teTv.setVisibility(View.VISIBLE);

            halftime += ", " + eventData.teamA.fulltimeScore + ":" + eventData.teamB.fulltimeScore;
        } else if (
                (
                        eventData.gamePhase.equals("fin") && eventData.teamA.fulltimeScore != -1 && eventData.teamA.latestScore != -1 &&
                                !(eventData.teamA.fulltimeScore == eventData.teamA.latestScore)
                )
                        ||
                        (eventData.gamePhase.equals("fin")) && eventData.teamB.fulltimeScore != -1 && eventData.teamB.latestScore != -1 &&
                                !(eventData.teamB.fulltimeScore == eventData.teamB.latestScore)
        ) {
            //means match went to n.V.
            teTv.setText("n.V.");
            teTv.setVisibility(View.VISIBLE);

            // A finished match whose latest score differs from the fulltime score for either team
            // also counts as extra time. For example, halftime 0:0, fulltime 1:1 and latest 2:1
            // give "0:0, 1:1".
            halftime += ", " + eventData.teamA.fulltimeScore + ":" + eventData.teamB.fulltimeScore;
        } else {
            teTv.setVisibility(View.GONE);
        }

        // With no halftime score the label is left untouched, so it keeps the text from an earlier
        // render or from the layout.
        if (halftime != "") {
            _90mTv.setText("(" + halftime + ")");
        }

        // livestream button
        ImageView streamIcon = (ImageView) rootView.findViewById(R.id.stream_icon);

        TextView streamText = (TextView) rootView.findViewById(R.id.stream_text);
        streamText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), app.textFontPath));

        // The stream link is shown only for a non-empty streamUrl. The click goes to
        // TickerLinkClickListener, which picks a player, an in-app preview or an external viewer
        // by the URL.
        if (eventData.streamUrl != null && !eventData.streamUrl.equals("")) {
            streamText.setText("Livestream");
            streamText.setVisibility(View.VISIBLE);
            streamIcon.setVisibility(View.VISIBLE);
            streamText.setOnClickListener(new TickerLinkClickListener(this, eventData.streamUrl));
        } else {
            streamText.setText("");
            streamText.setVisibility(View.GONE);
            streamIcon.setVisibility(View.GONE);
        }

        if (!eventData.storyHTML.equals(lastContent)) {
            // lastContent is updated before the page is built, so if building throws, the same
            // story is not retried until its HTML changes.
            lastContent = eventData.storyHTML;

            try {
                // The template is read from assets and compiled with Mustache again on each story
                // change.
                InputStream i = getResources().getAssets().open("story_template_1_4_bitmovin");
                String templateContent = SportApp.readStream(i);
                i.close();

                Template t = Mustache.compiler().compile(templateContent);

                Map<String, String> variables = new HashMap<String, String>();

                // Under 600 dp of width counts as a smartphone, the same cut-off that WebBridge
                // uses for its viewport.
                if (app.getScreenWidthDp() < 600) {
                    variables.put("oonMediaDevice", "SMARTPHONE");
                } else {
                    variables.put("oonMediaDevice", "TABLET");
                }

                variables.put("oonMediaAi", app.advertisingId);

                variables.put("appName", "sport");
                variables.put("siteAlias", "sport");

                // assetsVersion is appended as a query to the static, CSS and JS URLs, so a new
                // version gives new URLs.
                variables.put("staticVersion", "?v=" + app.assetsVersion);
                variables.put("cssurl", "https://portal.example/mojo.compressed/1_4_1/sport/sport/app-android.css?v=" + app.assetsVersion);
                variables.put("jsurl", "https://portal.example/mojo.compressed/1_4_1/sport/sport/app.js?v=" + app.assetsVersion);

                variables.put("extraBodyClass", " app-android");

                String storyWrapperClass = eventData.type;
                variables.put("storyWrapperClass", storyWrapperClass);

                String latestUpdateTitle = eventData.title;
                variables.put("title", latestUpdateTitle);

                variables.put("teaser", "");
                // The story HTML goes in as a plain variable; Mustache escapes double-brace tags
                // by default, so the template's tag style decides whether it is inserted raw.
                variables.put("content", eventData.storyHTML);

                String renderedContent = t.execute(variables);

                // The WebView's clients, bridge and settings are set up again on every story
                // change, not only once.
                webView = (WebView) rootView.findViewById(R.id.webview);
                webView.setBackgroundColor(Color.parseColor("#f0f1f4"));

                // With fullscreen video on, the activity's bottom_controls, action_bar and
                // tabs_wrapper views and its fullscreen_holder are handed to
                // FullscreenChromeClient along with the WebView.
                if (app.fullscreenVideoEnabled) {
                    List<View> viewsToHide = new ArrayList<View>();
                    viewsToHide.add(activity.findViewById(R.id.bottom_controls));
                    viewsToHide.add(activity.findViewById(R.id.action_bar));
                    viewsToHide.add(activity.findViewById(R.id.tabs_wrapper));
                    fullscreenHelper =
                            new FullscreenChromeClient(activity, viewsToHide,
                                    (FrameLayout) activity.findViewById(R.id.fullscreen_holder), webView);
                    webView.setWebChromeClient(fullscreenHelper);
                } else {
                    webView.setWebChromeClient(new WebChromeClient());
                }

                // Page scripts reach WebBridge as the global orfonapp. Only methods marked
                // @JavascriptInterface are callable from JavaScript.
                webView.addJavascriptInterface(new WebBridge(getActivity()), "orfonapp");
                // Link navigation in the page is handed to TickerWebViewClient, which handles each
                // URL natively instead of loading it.
                webView.setWebViewClient(new TickerWebViewClient(this));

                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                settings.setLoadsImagesAutomatically(true);
                settings.setDomStorageEnabled(true);

                // setMediaPlaybackRequiresUserGesture exists only from API 17, so it is guarded by
                // the app's sdkVersion.
                if (app.sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    settings.setMediaPlaybackRequiresUserGesture(false);
                }

                if (app.webDebuggingEnabled) {
                    // This switch is static and affects every WebView in the process, not just
                    // this one.
                    WebView.setWebContentsDebuggingEnabled(true);
                }

                webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                if (app.sdkVersion >= Build.VERSION_CODES.GINGERBREAD) {
                    webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                }
                // eventData.href is the base URL, so relative links and assets in the story
                // resolve against it.
                webView.loadDataWithBaseURL(eventData.href, renderedContent, "text/html", "utf-8", null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // getArguments() must be non-null here. A missing key leaves tickerUrl null, and that null
        // is what each poll would fetch.
        tickerUrl = getArguments().getString("liveTickerJSONUrl");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_storyview, container, false);
        // app and activity are captured here, so any code that uses them must run after the view
        // is created.
        imageLoader = ImageLoader.getInstance();
        app = (SportApp) getActivity().getApplication();
        activity = getActivity();
        return rootView;
    }

    @Override
    public final void onPause() {
        try {
            if (webView != null) {
                // Pauses every audio and then every video element in the page, walking each list
                // from the end, before pausing the WebView itself.
                webView.loadUrl("javascript: var audios = document.getElementsByTagName('audio'); i = audios.length; while (i--) { audios[i].pause(); }");
                webView.loadUrl("javascript: var videos = document.getElementsByTagName('video'); i = videos.length; while (i--) { videos[i].pause(); }");
                webView.onPause();
            }
        } catch (Exception ex) {
        }

        // This removes only a queued poll. polling stays true until onStop, so a fetch already in
        // flight still schedules the next one.
        handler.removeCallbacks(refreshRunnable);
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        polling = true;
        // Any queued run is removed before an immediate fetch is posted, so restarting does not
        // add a second queued run.
        handler.removeCallbacks(refreshRunnable);
        handler.post(refreshRunnable);
    }

    @Override
    public final void onStop() {
        // polling is cleared first so that callbacks from fetches already in flight do not
        // reschedule.
        polling = false;
        handler.removeCallbacks(refreshRunnable);
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        handler.removeCallbacks(refreshRunnable);
        try {
            if (webView != null) {
                webView.loadUrl("javascript: var audios = document.getElementsByTagName('audio'); i = audios.length; while (i--) { audios[i].pause(); }");
                webView.loadUrl("javascript: var videos = document.getElementsByTagName('video'); i = videos.length; while (i--) { videos[i].pause(); }");
                // Loading about:blank after pausing the media stops the page before destroy; after
                // destroy the WebView must not be used again.
                webView.loadUrl("about:blank");
                webView.destroy();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Callbacks for page scripts. Calls from JavaScript arrive on a WebView background thread, not
     * the UI thread, and they read the outer fragment's app and resources.
     */
    public final class WebBridge {

        /**
         * Used only by openPlayerWindow to start the player; the other methods go through the
         * fragment's getActivity().
         */
        public final Activity activity;

        public WebBridge(FragmentActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public String getAdvertisingId() {
            return app.advertisingId;
        }

        /**
         * Returns a JSON object as a string with the app version, device make and model,
         * ad-tracking flag, orientation, OS version, platform and viewport. Each lookup that
         * throws falls back to a default: a slug of n/a, portrait, or phone.
         */
        @JavascriptInterface
        public String getAditionProfileVariables() {
            String appVersionSlug;
            try {
                String appVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
                appVersionSlug = app.toSlug(appVersion);
            } catch (Exception ex) {
                appVersionSlug = app.toSlug("n/a");
            }

            String deviceOrientation = "portrait";
            try {
                // Orientations other than landscape and portrait, such as undefined, keep the
                // portrait default.
                int orientation = getResources().getConfiguration().orientation;

                switch (orientation) {
                    case Configuration.ORIENTATION_LANDSCAPE:
                        deviceOrientation = "landscape";
                        break;
                    case Configuration.ORIENTATION_PORTRAIT:
                        deviceOrientation = "portrait";
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {

            }

            String deviceViewport = "phone";
            try {
                int screenWidth = app.getScreenWidthDp();
                // 600 dp or more is reported as tablet, the same cut-off renderTicker uses for
                // oonMediaDevice.
                if (screenWidth >= 600) {
                    deviceViewport = "tablet";
                }
            } catch (Exception ex) {

            }

            // Each call appends one value followed by the text that closes it and opens the next
            // key, so the order of these calls fixes the order of keys in the JSON.
            StringBuilder b = JsonFieldAppender.startBuilder("{\"appid\": \"YOUR_APP_ID\", \"appversion\": \"", appVersionSlug, "\", \"devmake\": \"");
            JsonFieldAppender.appendField(app, Build.BRAND, b, "\", \"devmodel\": \"");
            JsonFieldAppender.appendField(app, Build.MODEL, b, "\", \"limitadtrackingenabled\": \"");
            b.append(app.limitAdTrackingEnabled)
                    .append("\", \"orientation\": \"")
                    .append(deviceOrientation)
                    .append("\", \"osversion\": \"");
            // The OS release string goes through app.toSlug like the app version. Brand and model
            // are passed to JsonFieldAppender along with app.
            b.append(app.toSlug(Build.VERSION.RELEASE))
                    .append("\", \"platform\": \"android\", \"viewport\": \"")
                    .append(deviceViewport)
                    .append("\"}");

            return b.toString();
        }

        @JavascriptInterface
        public void openPlayerWindow(String params) {
            // The page's params string is passed unchanged under the params extra and started from
            // the bridge's stored activity.
            Intent oonMedia = new Intent(activity, VideoPlayerOonMedia.class);
            oonMedia.putExtra("params", params);

            activity.startActivity(oonMedia);
        }
    }
}
