/*
 * Shows one soccer live-ticker event: it fetches the event's JSON from the URL passed in the
 * arguments, parses it into a SportLiveTickerSoccer, fills the score header views and renders the
 * story HTML into a WebView through a Mustache template. Polling runs on a Handler: onStart posts
 * refreshEvent, which calls loadEvent, and the app's loader answers through the APILoaderListener
 * callbacks, which re-post the same runnable 15 seconds later. onPause, onStop and onDestroy
 * remove that runnable, and the started flag keeps a late response from restarting the loop after
 * onStop. Links tapped in the page are caught by a WebViewClient and sent to app screens, video
 * players, mail, another app or the system viewer. Values copied out during parsing (statCat,
 * banner, href, title) are exposed through getters.
 */
package at.orf.sport.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import at.orf.sport.R;
import at.orf.sport.SportApp;
import at.orf.sport.activities.LiveEventScreen;
import at.orf.sport.activities.SkiWorldCup;
import at.orf.sport.activities.SoccerSpecial;
import at.orf.sport.activities.StoryScreen;
import at.orf.sport.activities.TableScreen;
import at.orf.sport.activities.VideoPlayerBitmovin;
import at.orf.sport.activities.VideoPlayerOonMedia;
import at.orf.sport.activities.WebPreview;
import at.orf.sport.data.GridPackage;
import at.orf.sport.data.SportLiveTickerSoccer;
import at.orf.sport.data.SportTableCategory;
import at.orf.sport.data.SportTableInfo;
import at.orf.sport.data.Story;
import at.orf.sport.interfaces.APILoaderListener;
import at.orf.sport.interfaces.ORFatChromeClient;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that is its own loader listener. Only the event-done and the two error callbacks drive
 * it; they hide the spinner and schedule the next poll.
 */
public class LiveTickerEventFragmentLarge extends Fragment implements APILoaderListener {
    private SportApp sportApp;
    private WebView webView;
    /**
     * Event JSON URL read from the "liveTickerJSONUrl" argument and passed to every loadEventJSON
     * call.
     */
    private String jsonUrl;
    /**
     * Latest parsed event. saveEvent resets it to null for each non-null payload, so it stays null
     * when the payload's type is not "fussball".
     */
    private SportLiveTickerSoccer liveEvent;
    private ViewGroup rootView;
    /**
     * Assigned only when the app's useCustomChromeClient flag is set; otherwise the WebView gets a
     * plain WebChromeClient and this stays null.
     */
    public ORFatChromeClient webViewChromeClient;

    /**
     * statCat and the banner fields change only when their keys are present in a payload, so an
     * event without them keeps the previous values; href and title are overwritten whenever
     * parsing reaches them.
     */
    private String statCat = "";
    private String bannerPath = "";
    private boolean bannerActive = false;
    private String href = "";
    private String title = "";
    /**
     * HTML of the last story rendered. Comparing against it lets the 15-second poll refresh the
     * score views without reloading the WebView page when the story is unchanged.
     */
    private String lastStoryHtml = "";
    /**
     * Activity captured in onCreateView and used to look up activity-level views handed to the
     * custom chrome client.
     */
    private Activity mActivity;

    private ImageLoader imgLoader;


    /**
     * Called when the fragment is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The fragment must be created with an argument bundle; getArguments() returns null
        // otherwise and this line throws.
        jsonUrl = getArguments().getString("liveTickerJSONUrl");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only delegates; setHasOptionsMenu(true) registers the fragment for menu callbacks, but
        // it adds no items.
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Called when creating the layout for the fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // to the container itself.
        rootView = (ViewGroup) inflater.inflate(R.layout.frag_liveevent_large_new, container, false);

        imgLoader = ImageLoader.getInstance();
        // The cast requires the running Application to be a SportApp; every load, font and flag
        // lookup below goes through this reference.
        sportApp = (SportApp) getActivity().getApplication();
        mActivity = getActivity();
        return rootView;
    }

    @Override
    public void onPause() {

        // Before WebView.onPause, each audio and then each video element is paused through
        // javascript: URLs; the loop counts i down from length to 0. Any exception here is ignored
        // so the callbacks below are still removed.
        try {
            if (webView != null) {
                webView.loadUrl("javascript: " +
                        "var audios = document.getElementsByTagName('audio');" +
                        " i = audios.length;" +
                        " while (i--) { " +
                        "audios[i].pause();" +
                        " }");
                webView.loadUrl("javascript: " +
                        "var videos = document.getElementsByTagName('video');" +
                        " i = videos.length;" +
                        " while (i--) { " +
                        "videos[i].pause();" +
                        " }");
                webView.onPause();
            }
        } catch (Exception e) {
        }
        // Stops the polling loop while the fragment is not in the foreground; onResume only
        // resumes the WebView, and polling is posted again in onStart.
        updateEventHandler.removeCallbacks(refreshEvent);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // The pending poll is dropped before the page is blanked, so no response can arrive and
        // reload the page after it is cleared.
        updateEventHandler.removeCallbacks(refreshEvent);
        killWebViewContent();
        super.onDestroy();
    }

    /**
     * Pauses all audio and video in the page with the same scripts as onPause, then loads
     * about:blank so the page and its media are released. Does nothing until setScoreSoccer has
     * first assigned webView.
     */
    private void killWebViewContent() {
        try {
            if (webView != null) {
                webView.loadUrl("javascript: " +
                        "var audios = document.getElementsByTagName('audio');" +
                        " i = audios.length;" +
                        " while (i--) { " +
                        "audios[i].pause();" +
                        " }");
                webView.loadUrl("javascript: " +
                        "var videos = document.getElementsByTagName('video');" +
                        " i = videos.length;" +
                        " while (i--) { " +
                        "videos[i].pause();" +
                        " }");
                webView.loadUrl("about:blank");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // started gates the reschedule in onLoadEventJSONDone, so it must be true before the first
        // response can arrive.
        started = true;
        //start from scratch
        updateEventHandler.removeCallbacks(refreshEvent);
        //refresh
        updateEventHandler.post(refreshEvent);
    }


    @Override
    public void onStop() {
        // Cleared first, so a response that is still in flight after onStop does not post a new
        // refresh.
        started = false;
        updateEventHandler.removeCallbacks(refreshEvent);
        super.onStop();
    }

    /**
     * Created when the fragment object is constructed, so it binds to that thread's Looper;
     * refreshEvent and thus every view update run on it.
     */
    private Handler updateEventHandler = new Handler();

    private boolean started = false;

    /**
     * A single shared instance, because removeCallbacks only removes posts of this exact Runnable
     * object.
     */
    private Runnable refreshEvent = new Runnable() {
        @Override
        public void run() {
            loadEvent();
        }
    };


    /**
     * Shows the spinner, ignoring failures such as rootView not yet existing, then requests the
     * event. The loader reports back to this fragment through onLoadEventJSONDone, onLoadJSONError
     * or onLoadNetworkError.
     */
    private void loadEvent() {
        try {
            showLoad();
        } catch (Exception e) {

        }
        sportApp.loadEventJSON(this, jsonUrl);
    }


    /**
     * A null payload leaves liveEvent and the views unchanged. Only payloads whose "type" is
     * "fussball" are parsed and drawn; any exception while drawing is swallowed so the poll keeps
     * running.
     */
    private void saveEvent(JSONObject liveTicker) {
        if (liveTicker != null) {
            liveEvent = null;

            try {
                if (!liveTicker.isNull("type") && liveTicker.getString("type").equals("fussball")) {
                    liveEvent = createSoccerEvent(liveTicker);
                    try {
                        setScoreSoccer();
                    } catch (Exception e) {
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Parses in the order of the statements below; a JSONException at any required key (eventType,
     * type, content.title, href, id, content.event with gamePhase and apptitle, and each team's
     * name) stops parsing there but still returns the partly filled object. Fields guarded by
     * isNull are optional, since org.json's isNull is true for both missing keys and JSON null.
     */
    private SportLiveTickerSoccer createSoccerEvent(JSONObject data) {
        SportLiveTickerSoccer liveTickerGame = new SportLiveTickerSoccer();

        try {
            liveTickerGame.setType(data.getString("eventType"));
            liveTickerGame.setStoryType(data.getString("type"));
            liveTickerGame.setStoryTitle(data.getJSONObject("content").getString("title"));
            liveTickerGame.setHref(data.getString("href"));
            // Copied to fragment fields so the hosting code can read them through getHref and
            // getTitle.
            href = data.getString("href");
            title = data.getJSONObject("content").getString("title");
            liveTickerGame.setId(data.getLong("id"));
            if (!data.isNull("hidden")) {
                liveTickerGame.setHidden(data.getBoolean("hidden"));
            }
            if (!data.isNull("statCat")) {
                liveTickerGame.setStatCat(data.getString("statCat"));
                statCat = data.getString("statCat");
            }
            // Once "banner" is present, both "isActive" and "path" are required inside it; a
            // missing one aborts parsing at this point.
            if (!data.isNull("banner")) {
                liveTickerGame.setBannerIsActive(data.getJSONObject("banner").getBoolean("isActive"));
                bannerActive = data.getJSONObject("banner").getBoolean("isActive");
                liveTickerGame.setBannerPath(data.getJSONObject("banner").getString("path"));
                bannerPath = data.getJSONObject("banner").getString("path");
            }

            if (!data.isNull("modified")) {
                liveTickerGame.setModified(data.getLong("modified"));
            }
            if (!data.isNull("created")) {
                liveTickerGame.setCreated(data.getLong("created"));
            }
            if (!data.isNull("published")) {
                liveTickerGame.setPublished(data.getLong("published"));
            }
            if (!data.isNull("unpublished")) {
                liveTickerGame.setUnpublished(data.getLong("unpublished"));
            }

            if (!data.getJSONObject("content").isNull("story")) {
                liveTickerGame.setStoryHTML(data.getJSONObject("content").getJSONObject("story").getString("html"));
            }


            // The nested "event" object carries the game state and both teams; it is required, so
            // a payload without it stops parsing here.
            JSONObject eventobj = data.getJSONObject("content").getJSONObject("event");

            liveTickerGame.setGamePhase(eventobj.getString("gamePhase"));
            if (!eventobj.isNull("gameStateText")) {
                liveTickerGame.setGameStateText(eventobj.getString("gameStateText"));
            }
            if (!eventobj.isNull("hint")) {
                liveTickerGame.setHint(eventobj.getString("hint"));
            }
            if (!eventobj.isNull("streamUrl")) {
                liveTickerGame.setStreamUrl(eventobj.getString("streamUrl"));
            }
            liveTickerGame.setTitle(eventobj.getString("apptitle"));

            liveTickerGame.getTeamA().setName(eventobj.getJSONObject("teamA").getString("name"));
            // The icon URL is set only when both "icon" and its "src" exist; setScoreSoccer skips
            // loading an image when the URL stays null.
            if (!eventobj.getJSONObject("teamA").isNull("icon") && !eventobj.getJSONObject("teamA").getJSONObject("icon").isNull("src")) {
                liveTickerGame.getTeamA().setIconUrl(eventobj.getJSONObject("teamA").getJSONObject("icon").getString("src"));
            }
            // Scores are optional; setScoreSoccer compares them with -1 to tell known values from
            // absent ones.
            if (!eventobj.getJSONObject("teamA").isNull("halftimeScore")) {
                liveTickerGame.getTeamA().setHalftimeScore(eventobj.getJSONObject("teamA").getInt("halftimeScore"));
            }
            if (!eventobj.getJSONObject("teamA").isNull("fulltimeScore")) {
                liveTickerGame.getTeamA().setFulltimeScore(eventobj.getJSONObject("teamA").getInt("fulltimeScore"));
            }
            if (!eventobj.getJSONObject("teamA").isNull("latestScore")) {
                liveTickerGame.getTeamA().setLatestScore(eventobj.getJSONObject("teamA").getInt("latestScore"));
            }
            if (!eventobj.getJSONObject("teamA").isNull("shootoutScore")) {
                liveTickerGame.getTeamA().setShootoutScore(eventobj.getJSONObject("teamA").getInt("shootoutScore"));
            }

            liveTickerGame.getTeamB().setName(eventobj.getJSONObject("teamB").getString("name"));
            if (!eventobj.getJSONObject("teamB").isNull("icon") && !eventobj.getJSONObject("teamB").getJSONObject("icon").isNull("src")) {
                liveTickerGame.getTeamB().setIconUrl(eventobj.getJSONObject("teamB").getJSONObject("icon").getString("src"));
            }
            if (!eventobj.getJSONObject("teamB").isNull("halftimeScore")) {
                liveTickerGame.getTeamB().setHalftimeScore(eventobj.getJSONObject("teamB").getInt("halftimeScore"));
            }
            if (!eventobj.getJSONObject("teamB").isNull("fulltimeScore")) {
                liveTickerGame.getTeamB().setFulltimeScore(eventobj.getJSONObject("teamB").getInt("fulltimeScore"));
            }
            if (!eventobj.getJSONObject("teamB").isNull("latestScore")) {
                liveTickerGame.getTeamB().setLatestScore(eventobj.getJSONObject("teamB").getInt("latestScore"));
            }
            if (!eventobj.getJSONObject("teamB").isNull("shootoutScore")) {
                liveTickerGame.getTeamB().setShootoutScore(eventobj.getJSONObject("teamB").getInt("shootoutScore"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return liveTickerGame;
    }


    /**
     * Draws the score header from liveEvent and then, when the story HTML changed, rebuilds the
     * WebView page. It needs a non-null liveEvent with a non-null story HTML and gamePhase, and a
     * created rootView; saveEvent only calls it after a soccer parse.
     */
    private void setScoreSoccer() {
        TextView homeScore = (TextView) rootView.findViewById(R.id.homeScore);
        homeScore.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), sportApp.getGridLargeFontTitle()));
        homeScore.setText(String.valueOf(liveEvent.getTeamA().getLatestScore()));
        // In phase "ini" both scores show "-" instead of the latest-score numbers.
        if (liveEvent.getGamePhase().equals("ini")) {
            homeScore.setText("-");
        }

        TextView doppelpunkt = (TextView) rootView.findViewById(R.id.doppelpunkt);
        doppelpunkt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), sportApp.getGridLargeFontTitle()));
        doppelpunkt.setText(":");

        TextView roadscore = (TextView) rootView.findViewById(R.id.roadScore);
        roadscore.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), sportApp.getGridLargeFontTitle()));
        roadscore.setText(String.valueOf(liveEvent.getTeamB().getLatestScore()));
        if (liveEvent.getGamePhase().equals("ini")) {
            roadscore.setText("-");
        }

        TextView roadname = (TextView) rootView.findViewById(R.id.roadName);
        roadname.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), sportApp.getGridNormalFontTitle()));
        roadname.setText(liveEvent.getTeamB().getName());

        TextView homename = (TextView) rootView.findViewById(R.id.homeName);
        homename.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), sportApp.getGridNormalFontTitle()));
        homename.setText(liveEvent.getTeamA().getName());

        if (liveEvent.getTeamA().getIconUrl() != null) {
            ImageView homeIcon = (ImageView) rootView.findViewById(R.id.homeIcon);
            imgLoader.displayImage(liveEvent.getTeamA().getIconUrl(), homeIcon);
        }

        if (liveEvent.getTeamB().getIconUrl() != null) {
            ImageView roadIcon = (ImageView) rootView.findViewById(R.id.roadIcon);
            imgLoader.displayImage(liveEvent.getTeamB().getIconUrl(), roadIcon);
        }

        //gameState
        TextView GameState = (TextView) rootView.findViewById(R.id.gameState);
        GameState.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/OrfOnOT-CondensedBook.otf"));
        // A non-empty hint replaces the game-state text; with neither set, the view is cleared.
        if (liveEvent.getGameStateText() != null) {
            GameState.setText(liveEvent.getGameStateText());
        } else {
            GameState.setText("");
        }
        if (liveEvent.getHint() != null && !liveEvent.getHint().equals("")) {
            GameState.setText(liveEvent.getHint());
        }
        GameState.setSelected(true);

        TextView overtimeInfo = (TextView) rootView.findViewById(R.id.overtimeInfo);
        overtimeInfo.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/OrfOnOT-CondensedBook.otf"));

        TextView scoreInfo = (TextView) rootView.findViewById(R.id.scoreInfo);
        scoreInfo.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/OrfOnOT-CondensedBook.otf"));

        // Brackets text under the score. Example: halftime 1 and 0, phase "fin", fulltime 2 and 2,
        // team A latest 3; the halftime step gives "1:0", the overtime branch appends ", 2:2", and
        // the view shows "(1:0, 2:2)" with "n.V." visible.
        String scoreInfoStr = "";

        if (liveEvent.getTeamA().getHalftimeScore() != -1) {
            scoreInfoStr = String.valueOf(liveEvent.getTeamA().getHalftimeScore()) + ":" + String.valueOf(liveEvent.getTeamB().getHalftimeScore());
        }

        // Overtime or shootout is assumed in phase "sho", in phase "fin" when team A has a
        // shootout score, or in "fin" when either team's known fulltime score differs from its
        // known latest score.
        if (liveEvent.getGamePhase().equals("sho") ||
                (liveEvent.getGamePhase().equals("fin") && liveEvent.getTeamA().getShootoutScore() != -1) ||
                (liveEvent.getGamePhase().equals("fin") && liveEvent.getTeamA().getFulltimeScore() != -1 &&
                        liveEvent.getTeamA().getLatestScore() != -1 &&
                        liveEvent.getTeamA().getFulltimeScore() != liveEvent.getTeamA().getLatestScore()) ||
                (liveEvent.getGamePhase().equals("fin") && liveEvent.getTeamB().getFulltimeScore() != -1 &&
                        liveEvent.getTeamB().getLatestScore() != -1 &&
                        liveEvent.getTeamB().getFulltimeScore() != liveEvent.getTeamB().getLatestScore())) {

            overtimeInfo.setText("n.V.");
            overtimeInfo.setVisibility(View.VISIBLE);

            scoreInfoStr += ", " + String.valueOf(liveEvent.getTeamA().getFulltimeScore()) + ":" + String.valueOf(liveEvent.getTeamB().getFulltimeScore());
        } else {
            overtimeInfo.setVisibility(View.GONE);
        }
        // When nothing was built, the view keeps whatever text it already had.
        if (scoreInfoStr != "") {
            scoreInfo.setText("(" + scoreInfoStr + ")");
        }

        ImageView livestreamIndicator = (ImageView) rootView.findViewById(R.id.livestreamIndicator);
        TextView livestream = (TextView) rootView.findViewById(R.id.livestream);
        livestream.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), sportApp.getGridNormalFontTitle()));
        // The stream row is shown only for a non-empty stream URL, and the click handler is
        // attached anew on each redraw.
        if (liveEvent.getStreamUrl() != null && !liveEvent.getStreamUrl().equals("")) {
            livestream.setText("Livestream");
            livestream.setVisibility(View.VISIBLE);
            livestreamIndicator.setVisibility(View.VISIBLE);

            //click handler
            final String streamurl = liveEvent.getStreamUrl();
            livestream.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    // Site video links go to a player chosen by the app's useBitmovinFSPlayer
                    // flag, each with its own extra key. Only the text after the last '#' is
                    // passed; for "a#b#c" that is "c".
                    if ((streamurl.contains("sport.orf.at/video/#"))) {
                        if (sportApp.useBitmovinFSPlayer) {
                            Intent intent = new Intent(getActivity(), VideoPlayerBitmovin.class);
                            intent.putExtra("videoParams", streamurl.split("#")[streamurl.split("#").length - 1]);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), VideoPlayerOonMedia.class);
                            intent.putExtra("vidParams", streamurl.split("#")[streamurl.split("#").length - 1]);
                            startActivity(intent);
                        }
                    } else if (streamurl.contains("://sport.orf.at/") || streamurl.contains("://www.sport.orf.at/")) {
                        Intent intent = new Intent(getActivity(), WebPreview.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", streamurl);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {

                        Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(streamurl));
                        startActivity(viewIntent);
                    }
                }
            });

        } else {
            livestream.setText("");
            livestream.setVisibility(View.GONE);
            livestreamIndicator.setVisibility(View.GONE);
        }


        rootView.findViewById(R.id.clickArrow).setVisibility(View.GONE);

        // The page is rebuilt only when the story HTML differs from the last rendered one;
        // otherwise polls would reload the WebView every 15 seconds.
        if (!liveEvent.getStoryHTML().equals(lastStoryHtml)) {
            lastStoryHtml = liveEvent.getStoryHTML();
            try {

                // The template is read from assets and compiled on every rebuild. The version
                // value goes into the CSS and JS URLs as a query parameter, so each asset version
                // gets its own URL.
                final InputStream template = getResources().getAssets().open("liveevent_template");

                String templateString = SportApp.convertStreamToString(template);
                template.close();

                Template tmpl = Mustache.compiler().compile(templateString);

                Map<String, String> data = new HashMap<String, String>();

                data.put("staticVersion", "?v=" + sportApp.getAssetsStaticVersion());
                data.put("cssurl", "https://sport.orf.at/static/sportapp/app.css?v=" + sportApp.getAssetsStaticVersion());
                data.put("jsurl", "https://sport.orf.at/static/sportapp/app.js?v=" + sportApp.getAssetsStaticVersion());
                data.put("extraBodyClass", " app-android");
                data.put("storyWrapperClass", liveEvent.getStoryType());
                data.put("title", liveEvent.getStoryTitle());
                data.put("teaser", "");
                data.put("content", liveEvent.getStoryHTML());


                String result = tmpl.execute(data);
                //now load the webview to load the new data into it
                webView = (WebView) rootView.findViewById(R.id.eventwebview);

                // The custom client gets the activity's app bar, main container and share button
                // plus a FrameLayout container, and the WebView itself.
                if (sportApp.useCustomChromeClient) {
                    ArrayList<View> viewsToHide = new ArrayList<>();
                    viewsToHide.add(mActivity.findViewById(R.id.appBar));
                    viewsToHide.add(mActivity.findViewById(R.id.mainContainer));
                    viewsToHide.add(mActivity.findViewById(R.id.fabShare));
                    webViewChromeClient = new ORFatChromeClient(
                            mActivity,
                            viewsToHide,
                            (FrameLayout) mActivity.findViewById(R.id.customViewContainer),
                            webView
                    );

                    webView.setWebChromeClient(webViewChromeClient);
                } else {
                    webView.setWebChromeClient(new WebChromeClient());
                }


                // Page scripts reach OrfOnJavaScriptInterface under the global name "orfonapp".
                webView.addJavascriptInterface(new OrfOnJavaScriptInterface(getActivity()), "orfonapp");
                webView.setWebViewClient(new WebViewClient() {
                    // Each branch returns true, so no tapped link ever navigates inside this
                    // WebView. Branches are tested in order and the first match wins; a soccer
                    // section URL, for example, opens SoccerSpecial before any table or ticker
                    // lookup.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        if (url.contains("sport.orf.at/fussball")) {
                            Intent intent = new Intent(getActivity(), SoccerSpecial.class);
                            Bundle bundle = new Bundle();
                            // The host is rewritten to the alternate host string before
                            // SoccerSpecial loads the URL.
                            bundle.putString("url", url.replace("sport.orf.at", "wva-sport.orf.at"));
                            intent.putExtras(bundle);
                            startActivity(intent);
                            return true;
                        } else if (sportApp.getSportTables() != null && sportApp.getTableUrls() != null && sportApp.getTableUrls().contains(url)) {
                            int storyIndex = sportApp.getTableUrls().indexOf(url);

                            ArrayList<SportTableCategory> sportTables = sportApp.getSportTables();

                            for (int i = 0; i < sportTables.size(); i++) {
                                if (sportTables.get(i).getTables().size() == 0) {
                                    sportTables.remove(i);
                                    i--;
                                }
                            }

                            int categoryIndex = 0;
                            int storyInCategoryIndex = 0;

                            // Finds the category and the position within it of the matching table
                            // URL. The last match wins, and both default to 0 when none matches.
                            for (int currCategory = 0; currCategory < sportTables.size(); currCategory++) {
                                for (int storyInCat = 0; storyInCat < sportTables.get(currCategory).getTables().size(); storyInCat++) {
                                    if (((SportTableInfo) sportTables.get(currCategory).getTables().get(storyInCat)).getUrl().equals(url)) {
                                        categoryIndex = currCategory;
                                        storyInCategoryIndex = storyInCat;
                                    }
                                }
                            }

                            Intent intent = new Intent(getActivity(), TableScreen.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("categoryIndex", categoryIndex);
                            bundle.putInt("storyIndex", storyIndex);
                            bundle.putInt("storyInCategoryIndex", storyInCategoryIndex);
                            bundle.putBoolean("isTickerLoad", true);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            return true;
                        } else if (sportApp.getSoccerLiveTicker() != null && sportApp.getSoccerLiveTickerUrls() != null && sportApp.getSoccerLiveTickerUrls().contains(url)) {
                            int index = sportApp.getSoccerLiveTickerUrls().indexOf(url);

                            Intent intent = new Intent(getActivity(), LiveEventScreen.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("banner", "");
                            bundle.putString("oewa", "");
                            bundle.putInt("index", index);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            return true;

                        }

                        else if ((sportApp.getSkiLiveTicker() != null) && (sportApp.getSkiLiveTickerUrls() != null) && (sportApp.getSkiLiveTickerUrls().contains(url))) {

                            final Intent intent = new Intent(getActivity(), SkiWorldCup.class);
                            startActivity(intent);
                            return true;
                        }

                        else if (url.contains("sport.orf.at/video/#")) {
                            if (sportApp.useBitmovinFSPlayer) {
                                Intent intent = new Intent(getActivity(), VideoPlayerBitmovin.class);
                                intent.putExtra("videoParams", url.split("#")[url.split("#").length - 1]);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), VideoPlayerOonMedia.class);
                                intent.putExtra("vidParams", url.split("#")[url.split("#").length - 1]);
                                startActivity(intent);
                            }
                            return true;
                        } else if (url.contains("sport.orf.at/skialpin")) {
                            // While the app reports the ski special as live, SkiWorldCup opens,
                            // and the URL is passed only when it contains the web base URL,
                            // rewritten to the app base URL; otherwise the link opens in
                            // WebPreview.
                            if (sportApp.isSkiSpecialLive()) {
                                Intent intent = new Intent(getActivity(), SkiWorldCup.class);

                                if (url.contains(sportApp.getSkiBaseUrlWeb())) {
                                    String finalUrl = url.replace(sportApp.getSkiBaseUrlWeb(), sportApp.getSkiBaseUrlApp());
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", finalUrl);
                                    intent.putExtras(bundle);
                                }

                                startActivity(intent);
                                return true;
                            } else {

                                Intent intent = new Intent(getActivity(), WebPreview.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("url", url);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                return true;
                            }
                        } else if (url.startsWith("mailto:")) {
                            // MailTo splits the link into recipient, subject, body and cc, and the
                            // app builds the email intent from them.
                            MailTo mt = MailTo.parse(url);
                            Intent i = sportApp.createEmailIntent(mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
                            startActivity(i);
                            return true;
                        } else if ((url.contains("://sport.orf.at/") || url.contains("://www.sport.orf.at/")) && url.contains("stories")) {

                            Intent intent = new Intent(getActivity(), StoryScreen.class);
                            Bundle bundle = new Bundle();

                            if (url.contains("pyeongchang")) {
                                bundle.putString("header", "pyeongchang");
                            }

                            bundle.putString("urlToLoad", url.replace("#/", ""));
                            intent.putExtras(bundle);
                            startActivity(intent);
                            return true;
                        } else if (!url.contains("://orf.at/stories/") && !url.contains("://www.orf.at/stories/") && !url.contains("://news.orf.at/stories/") && !url.contains("://www.news.orf.at/stories/") || sportApp.getInstalledNewsVersion() < 7) {

                            // For news hosts, the news app is launched if the package manager
                            // finds a launch intent; otherwise the checks below apply.
                            if (url.contains("://orf.at") || url.contains("://www.orf.at") ||
                                    url.contains("://news.orf.at") || url.contains("://www.news.orf.at")) {

                                Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("at.orf.news");

                                if (launchIntent != null) {
                                    startActivity(launchIntent);//null check in case package name was not found
                                    return true;
                                }
                            }

                            // Portal URLs open in WebPreview unless they contain the excluded
                            // domain; everything else goes to ACTION_VIEW, and a failure there,
                            // such as no app to handle it, is ignored.
                            if (url.contains("orf.at/") && !url.contains("adworx.at")) {
                                Intent intent = new Intent(getActivity(), WebPreview.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("url", url);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                return true;
                            }

                            try {
                                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                                startActivity(viewIntent);
                            } catch (Exception e) {

                            }
                            return true;
                        } else {
                            // Opens the news app's story screen directly through an explicit
                            // component, passing the URL as "externalCallUrlToLoad".
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(
                                    "at.orf.news",
                                    "at.orf.news.activities.StoryScreen"));
                            Bundle bundle = new Bundle();
                            bundle.putString("externalCallUrlToLoad", url);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            return true;
                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {
                    }
                });

                WebSettings webSettings = webView.getSettings();
                // JavaScript must be on for the template's script and the "orfonapp" bridge.
                // LOAD_NO_CACHE makes each rebuild fetch page resources fresh.
                webSettings.setJavaScriptEnabled(true);
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                webSettings.setLoadsImagesAutomatically(true);
                webSettings.setDomStorageEnabled(true);

                // setMediaPlaybackRequiresUserGesture exists from API 17 (JELLY_BEAN_MR1) onward;
                // false lets page media start without a tap.
                if (sportApp.getApiLevel() >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    webSettings.setMediaPlaybackRequiresUserGesture(false);
                }

                // WebView debugging exists from KitKat onward and is turned on only when the app's
                // debug flag is set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && sportApp.getWebViewDebug()) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }

                webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                if (sportApp.getApiLevel() >= Build.VERSION_CODES.GINGERBREAD) {
                    webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                }
                // The event's href is the base URL, so relative links and resources in the
                // rendered HTML resolve against the story's own page.
                webView.loadDataWithBaseURL(liveEvent.getHref(), result, "text/html", "utf-8", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void showLoad() {
        rootView.findViewById(R.id.loadingSpinner).setVisibility(View.VISIBLE);
    }

    private void hideLoad() {
        rootView.findViewById(R.id.loadingSpinner).setVisibility(View.GONE);
    }

    /**
     * Getters return values from the most recent parse, or "" and false before the first soccer
     * payload.
     */
    public String getStatCat() {
        return statCat;
    }

    public String getBannerPath() {
        return bannerPath;
    }

    public boolean isBannerActive() {
        return bannerActive;
    }

    public String getHref() {
        return href;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void onLoadJSONInit() {

    }

    @Override
    public void onLoadJSONDone(JSONObject jsonObject) {

    }

    @Override
    public void onLoadJSONError() {
        // On a loader error, polling retries after 15 seconds; unlike the success path, this does
        // not check started.
        hideLoad();
        updateEventHandler.postDelayed(refreshEvent, 15000);
    }

    @Override
    public void onLoadNetworkError() {
        hideLoad();
        updateEventHandler.postDelayed(refreshEvent, 15000);
    }

    @Override
    public void onLoadEventJSONDone(JSONObject event) {
        // Hides the spinner, parses and draws, then schedules the next poll only while started.
        // Any exception is swallowed, which also skips the reschedule.
        try {
            hideLoad();
            saveEvent(event);
            if (started) {
                updateEventHandler.postDelayed(refreshEvent, 15000);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onLoadSiteStapledJSONDone(JSONObject response) {

    }

    @Override
    public void onLoadStapledJSONDone() {

    }

    @Override
    public void onLoadSingleStoryDone(Story story) {

    }

    @Override
    public void onLoadGridPackageDone(GridPackage gridPackage) {

    }

    private class OrfOnJavaScriptInterface {
        private Context parent;

        public OrfOnJavaScriptInterface(Activity parent) {
            this.parent = parent;
        }

        @JavascriptInterface
        public void openPlayerWindow(String param) {
            // Opens the player with the page's argument passed as-is under the "params" extra.
            Intent intent = new Intent(parent, VideoPlayerOonMedia.class);
            intent.putExtra("params", param);
            parent.startActivity(intent);
        }

        @JavascriptInterface
        public String getAditionProfileVariables() {
            // create Variables String

            String appversion = "n/a";
            try {
                // If the package lookup fails, the converted "n/a" is used as the version.
                PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                appversion = sportApp.convertStringToORSAditionString(pInfo.versionName);
            } catch (Exception nnfe) {
                appversion = sportApp.convertStringToORSAditionString("n/a");
            }

            String viewport = "phone";
            String orientation = "portrait";
            try {
                // Orientations other than portrait and landscape keep the "portrait" default.
                int orientationint = getResources().getConfiguration().orientation;
                if (orientationint == Configuration.ORIENTATION_PORTRAIT) {
                    orientation = "portrait";
                } else if (orientationint == Configuration.ORIENTATION_LANDSCAPE) {
                    orientation = "landscape";
                }
            } catch (Exception e) {

            }

            try {
                // A screen width of 600 dp or more reports "tablet"; otherwise, or when the lookup
                // throws, "phone" is kept.
                if (sportApp.getScreenWidthDp() >= 600) {
                    viewport = "tablet";
                }
            } catch (Exception e) {

            }

            return "{" +
                    "\"appid\": \"at-orf-sport\"," +
                    " \"appversion\": \"" + appversion + "\"," +
                    " \"devmake\": \"" + sportApp.convertStringToORSAditionString(android.os.Build.BRAND) + "\"," +
                    " \"devmodel\": \"" + sportApp.convertStringToORSAditionString(android.os.Build.MODEL) + "\"," +
                    " \"limitadtrackingenabled\": \"" + sportApp.limitTrackingEnabled + "\"," +
                    " \"orientation\": \"" + orientation + "\"," +
                    " \"osversion\": \"" + sportApp.convertStringToORSAditionString(android.os.Build.VERSION.RELEASE) + "\"," +
                    " \"platform\": \"android\"," +
                    " \"viewport\": \"" + viewport + "\"" +
                    "}";
        }

        @JavascriptInterface
        public String getAdvertisingId() {
            // Returns the app's stored advertising ID to page script unchanged.
            return sportApp.getAdvertisingId();
        }
    }
}
