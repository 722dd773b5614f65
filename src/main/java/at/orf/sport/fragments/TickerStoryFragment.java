/*
 * Shows one ticker story in a WebView: it looks the story up in the app-wide ticker data by the
 * indices passed as arguments, fills a Mustache HTML template from the app's assets with the story
 * fields, and loads the result with the story's href as base URL. reload() fetches the story JSON
 * again over a signed HTTP request, updates the same TickerStory object and renders it once more
 * through loadStory(). A WebViewClient catches every link the page opens and routes it to an app
 * screen, another app or the system, and the first page finish after a ticker load sends ad
 * parameters to the page as a JavaScript event. The page can call back into the app through a
 * JavaScript bridge named orfonapp for a video player, an advertising id and device profile
 * values.
 */
package at.orf.sport.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import android.widget.Toast;

import at.orf.sport.R;
import at.orf.sport.SportApp;
import at.orf.sport.activities.LiveEventScreen;
import at.orf.sport.activities.SkiWorldCup;
import at.orf.sport.activities.SoccerSpecial;
import at.orf.sport.activities.StoryScreen;
import at.orf.sport.activities.TableScreen;
import at.orf.sport.activities.TickerScreen;
import at.orf.sport.activities.VideoPlayerBitmovin;
import at.orf.sport.activities.VideoPlayerOonMedia;
import at.orf.sport.activities.WebPreview;
import at.orf.sport.data.Site;
import at.orf.sport.data.SportTableCategory;
import at.orf.sport.data.SportTableInfo;
import at.orf.sport.data.TickerCategory;
import at.orf.sport.data.TickerStory;
import at.orf.sport.interfaces.ORFatChromeClient;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import cz.msebera.android.httpclient.Header;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

 public class TickerStoryFragment extends Fragment {

    /**
     * Created in loadStory() only when sportApp.useCustomChromeClient is set, and otherwise stays
     * null; it receives the activity's app bar, root container and share button so they can be
     * hidden while a full-screen view fills customViewContainer.
     */
    public ORFatChromeClient webViewChromeClient;
    private ProgressBar loadingSpinner;
    private SportApp sportApp;
    public WebView webView;


    /**
     * Declared but never assigned here, so it stays null.
     */
    private TickerScreen parentActivity;
    private TickerStory tickerStory;

    /**
     * Index into the ticker's category list, and together with storyIndex it selects tickerStory;
     * both come from the fragment arguments.
     */
    private int categoryIndex;
    private int storyIndex;

    /**
     * When true, the next onPageFinished() calls loadAds() once and then clears both this flag and
     * the stored argument.
     */
    private boolean isTickerLoad = false;

    /**
     * One client per fragment; every request it sends carries the user agent and Accept header set
     * in onCreate(), and onDestroy() cancels what is still running.
     */
    private AsyncHttpClient httpClient = new AsyncHttpClient();

    /**
     * -1 means the story comes from the app's main ticker; any other value picks the subsite whose
     * ticker holds the story.
     */
    private int mySiteIndex = -1;

    /**
     * Stored in onCreate() because the JavaScript bridge and the chrome client reach the activity
     * through it.
     */
    private Activity mActivity;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; all
     * inputs come through setArguments().
     */
    public TickerStoryFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // getArguments() must not be null: every value this fragment needs is read from it, and a
        // missing bundle throws here.
        if(getArguments().containsKey("subsiteIndex"))
            mySiteIndex = getArguments().getInt("subsiteIndex");
        else
            mySiteIndex = -1;
        storyIndex = getArguments().getInt("storyIndex");
        categoryIndex = getArguments().getInt("categoryIndex");

        // getBoolean() gives false when the key is absent, which also covers the case where
        // onPageFinished() has already removed it.
        isTickerLoad = getArguments().getBoolean("isTickerLoad");

        PackageInfo myAppInfo = null;
        // The version name only goes into the user agent; if the package lookup fails, the client
        // keeps its default user agent.
        try {
            myAppInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if(myAppInfo != null)
            httpClient.setUserAgent("Android Sport App - Version:" + myAppInfo.versionName);

        sportApp = (SportApp) getActivity().getApplication();

        //Header-Eigenschaft, die abgefragt wird, wenn sport.orf.at api aufgerufen wird - Hard coded
        httpClient.addHeader("Accept", "application/vnd.orfon.v2+json");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.view_ticker_story, container, false);

        webView = (WebView) root.findViewById(R.id.tickerstorywebview);
        loadingSpinner = (ProgressBar) root.findViewById(R.id.loadingSpinner);
        sportApp = (SportApp) getActivity().getApplication();

        // With a subsite both indices are range-checked against that subsite's ticker and the
        // activity is finished when either is out of range; on the main ticker the activity is
        // finished only when there is no ticker at all, and out-of-range indices simply leave
        // tickerStory unset.
        if(mySiteIndex != -1) {
            // For example, with two categories a categoryIndex of 2 fails the first check, and the
            // second check is not evaluated.
            if (categoryIndex < sportApp.getSubsites().get(mySiteIndex).getTicker().getCategories().size() && storyIndex < sportApp.getSubsites().get(mySiteIndex).getTicker().getCategories().get(categoryIndex).getStories().size()){
                tickerStory = sportApp.getSubsites().get(mySiteIndex).getTicker().getCategories().get(categoryIndex).getStories().get(storyIndex);
                loadStory(tickerStory);
            }
            else{
                getActivity().finish();
            }
        }
        else{
            if(sportApp.getTicker() != null){
                if(categoryIndex < sportApp.getTicker().getCategories().size()) {
                    if (storyIndex < sportApp.getTicker().getCategories().get(categoryIndex).getStories().size()) {
                        tickerStory = sportApp.getTicker().getCategories().get(categoryIndex).getStories().get(storyIndex);
                        loadStory(tickerStory);
                    }
                }
            }
            else{
                getActivity().finish();
            }
        }
        return root;

    }

    @Override
    public void onPause(){
        // The scripts are queued before WebView.onPause() so the page can stop its own audio and
        // video elements first; any exception is ignored so that super.onPause() still runs.
        try {
            if (this.webView != null){
                webView.loadUrl("javascript: var audios = document.getElementsByTagName('audio'); i = audios.length; while (i--) { audios[i].pause(); }");
                webView.loadUrl("javascript: var videos = document.getElementsByTagName('video'); i = videos.length; while (i--) { videos[i].pause(); }");
                this.webView.onPause();
            }
        }
        catch(Exception e){

        }
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        if (this.webView != null) {
            this.webView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // Page media and network requests are stopped before the fragment goes away.
        killWebViewContent();
        super.onDestroy();
    }

    private void killWebViewContent() {
        try {
            // Passing true lets requests that are already running be interrupted, so no response
            // handler calls into a destroyed fragment.
            httpClient.cancelAllRequests(true);
            if (webView != null) {
                // Fires a didDisappear window event, the counterpart of the didAppear event
                // loadAds() sends, then pauses media and loads a blank page so scripts and
                // playback stop.
                webView.loadUrl("javascript: var ev = document.createEvent('Event'); ev.initEvent('didDisappear', false, false); window.dispatchEvent(ev);");
                webView.loadUrl("javascript: var audios = document.getElementsByTagName('audio'); i = audios.length; while (i--) { audios[i].pause(); }");
                webView.loadUrl("javascript: var videos = document.getElementsByTagName('video'); i = videos.length; while (i--) { videos[i].pause(); }");
                webView.loadUrl("about:blank");
            }

        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Needs tickerStory to be set by onCreateView() first. The spinner is shown at once, and every
     * failure path of the request hides it again.
     */
    public void reload() {
        loadingSpinner.setVisibility(View.VISIBLE);
        final String url = tickerStory.getHref();

        if(sportApp.isConnected()) {
            // Cancelling first keeps a slow earlier reply from overwriting the story after a newer
            // request.
            httpClient.cancelAllRequests(true);

            // The Date header uses an English, UTC, RFC 1123 style stamp; the same string goes
            // into the signature below, so both headers must come from this one value.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String currentDate = sdf.format(new Date());
            httpClient.addHeader("Date", currentDate);
            // The Authorization value is "ORFON " plus the lower-case MD5 hex of the request URL,
            // the date string and the secret joined together, so changing the URL or the date
            // changes the signature.
            httpClient.addHeader("Authorization", "ORFON " + sportApp.MD5(url + currentDate + "YOUR_API_SECRET").toLowerCase(Locale.US));
            httpClient.get(url, new JsonHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    loadingSpinner.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    loadingSpinner.setVisibility(View.GONE);
                }

                // On success the shared TickerStory object is updated in place, and loadStory()
                // renders it again.
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // href, content.story, content.dateline, id, published, statCat,
                    // content.title, banner and site are required: if any is missing, getString()
                    // throws, fields already set keep their new values and the page is not
                    // rendered again.
                    try {
                        tickerStory.setHref(response.getString("href"));
                        tickerStory.setContentHTML(response.getJSONObject("content").getString("story"));

                        // Optional fields get defaults when absent or JSON null: byline becomes
                        // "", isAgeless false, type "", live false.
                        if(!response.getJSONObject("content").isNull("byline"))
                            tickerStory.setByLineHTML(response.getJSONObject("content").getString("byline"));
                        else
                            tickerStory.setByLineHTML("");

                        tickerStory.setDateline(response.getJSONObject("content").getString("dateline"));

                        if(!response.isNull("isAgeless"))
                            tickerStory.setAgeless(response.getBoolean("isAgeless"));
                        else
                            tickerStory.setAgeless(false);


                        tickerStory.setId(response.getString("id"));

                        // The published time is stored as epoch milliseconds; convertISODate()
                        // gives 0 when the string does not match its pattern.
                        tickerStory.setPublished(convertISODate(response.getString("published")));

                        tickerStory.setStatCat(response.getString("statCat"));
                        tickerStory.setTitle(response.getJSONObject("content").getString("title"));

                        if(!response.isNull("type"))
                            tickerStory.setType(response.getString("type"));
                        else
                            tickerStory.setType("");

                        if(!response.isNull("live"))
                            tickerStory.setLive(response.getBoolean("live"));
                        else
                            tickerStory.setLive(false);



                        tickerStory.banner.setIsActive(response.getJSONObject("banner").getBoolean("isActive"));
                        tickerStory.banner.setPath(response.getJSONObject("banner").getString("path"));
                        tickerStory.site.setUrl(response.getJSONObject("site").getString("href"));

                        loadStory(tickerStory);

                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        loadingSpinner.setVisibility(View.GONE);
                    }
                }
            });
        }
        else{
            // Without a network no request is made, and the spinner turned on at the top of the
            // method stays visible.
            Toast.makeText(getActivity().getApplicationContext(), "Kein Netzwerk - Story kann nicht aktualisiert werden.", Toast.LENGTH_LONG).show();
        }

    }



    /**
     * Renders the story into HTML and sets up the WebView. Every exception, from asset reading to
     * template errors, is caught and only printed, so a failure leaves the WebView as it was.
     */
    public void loadStory(TickerStory currentStory){

        try {
            InputStream is = null;

            // Picks one of three template assets: the 1.4 template with the useBitmovinInStories
            // variant, the plain 1.4 template, or the older one.
            if(sportApp.useTemplate14) {
                if(sportApp.useBitmovinInStories)
                    is = getResources().getAssets().open("story_template_1_4_bitmovin");
                else
                    is = getResources().getAssets().open("story_template_1_4");
            }
            else
                is = getResources().getAssets().open("story_template");

            String template = SportApp.convertStreamToString(is);
            is.close();

            // Compile a template.
            Mustache.Compiler compiler = Mustache.compiler();
            Template tmpl = compiler.compile(template);

            // Execute the template.
            Map<String, Object> data = new HashMap<String, Object>();

            // The same assets version number is added as a query parameter to the CSS and JS URLs
            // below and passed as staticVersion.
            data.put("staticVersion", "?v=" + sportApp.getAssetsStaticVersion());
            // The stylesheet and script URLs follow the same choice as the template, so template
            // and assets stay from the same set.
            if(sportApp.useTemplate14) {
                data.put("cssurl", "https://sport.orf.at/mojo.compressed/1_4_1/sport/sport/app.css?v=" + sportApp.getAssetsStaticVersion());
                data.put("jsurl", "https://sport.orf.at/mojo.compressed/1_4_1/sport/sport/app.js?v=" + sportApp.getAssetsStaticVersion());
            }
            else {
                data.put("cssurl", "https://sport.orf.at/static/sportapp/app.css?v=" + sportApp.getAssetsStaticVersion());
                data.put("jsurl", "https://sport.orf.at/static/sportapp/app.js?v=" + sportApp.getAssetsStaticVersion());
            }
            data.put("appName", "sport");
            data.put("oonMediaAi", sportApp.getAdvertisingId());
            data.put("oonMediaDevice", "SMARTPHONE");
            data.put("siteAlias", "sport");
            data.put("live", false);
            data.put("extraBodyClass", " app-android");
            data.put("storyWrapperClass", currentStory.getType());
            data.put("title", currentStory.getTitle());
            data.put("teaser", "");
            // The dateline key is added only when the dateline is non-empty and the story is not
            // ageless; otherwise the template gets no dateline value.
            if(!currentStory.getDateline().equals("") && !currentStory.isAgeless())
                data.put("dateline", currentStory.getDateline());

            data.put("content", currentStory.getContentHTML());
            // The byline is always wrapped in a paragraph, even when it is the empty string set by
            // reload().
            data.put("bylineHtml", "<p>" + currentStory.getByLineHTML() + "</p>");

            //render HTML from Assets-File
            final String encoded = tmpl.execute(data);

            // The custom chrome client hides these three activity views when a full-screen view is
            // shown; findViewById() on the activity means those ids must exist in the hosting
            // activity's layout.
            if(sportApp.useCustomChromeClient) {
                ArrayList<View> viewsToHideforFS = new ArrayList<>();
                viewsToHideforFS.add(mActivity.findViewById(R.id.appBar));
                viewsToHideforFS.add(mActivity.findViewById(R.id.rootContainer));
                viewsToHideforFS.add(mActivity.findViewById(R.id.fabShare));

                webViewChromeClient = new ORFatChromeClient(mActivity, viewsToHideforFS, (FrameLayout) mActivity.findViewById(R.id.customViewContainer), webView);
                webView.setWebChromeClient(webViewChromeClient);
            }
            else{
                webView.setWebChromeClient(new WebChromeClient());
            }

            // Each call to loadStory(), including every reload(), registers a new bridge object
            // under the same name; pages reach it as window.orfonapp.
            webView.addJavascriptInterface(new OrfOnJavaScriptInterface(getActivity()), "orfonapp");

            webView.setWebViewClient(new WebViewClient(){

                // Every branch returns true, so the WebView never navigates by itself: each link
                // opens something else, and the first matching branch wins, so the order of the
                // checks decides where a URL goes.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Football links go to SoccerSpecial with the host replaced by its prefixed
                    // app host, and this check comes before the table and story checks.
                    if(url.contains("sport.orf.at/fussball")){

                        Intent i = new Intent(getActivity(), SoccerSpecial.class);
                        Bundle b = new Bundle();
                        b.putString("url", url.replace("sport.orf.at", "wva-sport.orf.at"));
                        i.putExtras(b);
                        startActivity(i);

                        return true;
                    }

                    else if(sportApp.getSportTables() != null && sportApp.getTableUrls() != null && sportApp.getTableUrls().contains(url) ){
                        int storyIndex = sportApp.getTableUrls().indexOf(url);
                        int categoryIndex = 0;
                        int tableIndex = 0;
                        ArrayList<SportTableCategory> sportTables = sportApp.getSportTables();

                        // Categories with no tables are removed from the list getSportTables()
                        // returns; i-- keeps the loop from skipping the element that moves into
                        // the removed slot.
                        for(int i = 0; i < sportTables.size(); i++){
                            if(sportTables.get(i).getTables().size() == 0){
                                sportTables.remove(i);
                                i--;
                            }
                        }

                        // The scan does not stop at a match, so if the URL appears more than once
                        // the last match sets the indices; with no match both stay 0.
                        for(int i = 0; i < sportTables.size(); i++){
                            for(int j = 0; j < sportTables.get(i).getTables().size(); j++){
                                if(sportTables.get(i).getTables().get(j).getUrl().equals(url)){
                                    categoryIndex = i;
                                    tableIndex = j;
                                }
                            }
                        }

                        Intent i = new Intent(getActivity(), TableScreen.class);
                        Bundle b = new Bundle();
                        b.putInt("categoryIndex", categoryIndex);
                        b.putInt("storyIndex", storyIndex);
                        b.putInt("storyInCategoryIndex", tableIndex);
                        b.putBoolean("isTickerLoad", true);
                        i.putExtras(b);

                        startActivity(i);

                        return true;
                    }

                    else if(sportApp.getSoccerLiveTicker() != null && sportApp.getSoccerLiveTickerUrls() != null && sportApp.getSoccerLiveTickerUrls().contains(url)){
                        int index = sportApp.getSoccerLiveTickerUrls().indexOf(url);
                        Intent i = new Intent(getActivity(), LiveEventScreen.class);

                        Bundle b = new Bundle();
                        b.putString("banner", "");
                        b.putString("oewa", "");
                        b.putInt("index",index);

                        i.putExtras(b);

                        startActivity(i);
                        return true;

                    }
                    else if(sportApp.getSkiLiveTicker() != null && sportApp.getSkiLiveTickerUrls() != null && sportApp.getSkiLiveTickerUrls().contains(url)) {
                        Intent i = new Intent(getActivity(), SkiWorldCup.class);

                        startActivity(i);
                        return true;
                    }

                    else if(url.contains("sport.orf.at/video/#")){

                        // Only the text after the last '#' is passed on: for a link ending in
                        // '#a#b' the extra is "b". The two players take it under different keys,
                        // videoParams and vidParams.
                        if(sportApp.useBitmovinFSPlayer) {
                            Intent intent = new Intent(getActivity(), VideoPlayerBitmovin.class);
                            intent.putExtra("videoParams", url.split("#")[url.split("#").length - 1]);
                            startActivity(intent);
                        }
                        else {
                            Intent intent = new Intent(getActivity(), VideoPlayerOonMedia.class);
                            intent.putExtra("vidParams", url.split("#")[url.split("#").length - 1]);
                            startActivity(intent);
                        }
                        return true;

                    }

                    else if(url.contains("sport.orf.at/skialpin")){

                        // While the ski special is live, the link opens SkiWorldCup, with a url
                        // extra only when the link contains the web base URL, in which case that
                        // part is swapped for the app base URL; otherwise the link opens in
                        // WebPreview.
                        if(sportApp.isSkiSpecialLive()){
                            Intent intent = new Intent(getActivity(), SkiWorldCup.class);
                            if(url.contains(sportApp.getSkiBaseUrlWeb())){
                                String adjustedUrl = url.replace(sportApp.getSkiBaseUrlWeb(), sportApp.getSkiBaseUrlApp());
                                Bundle b = new Bundle();
                                b.putString("url", adjustedUrl);
                                intent.putExtras(b);
                            }

                            startActivity(intent);
                            return true;
                        }

                        Intent i = new Intent(getActivity(), WebPreview.class);
                        Bundle b = new Bundle();
                        b.putString("url", url);
                        i.putExtras(b);

                        startActivity(i);

                        return true;
                    }

                    else if(url.startsWith("mailto:")){
                        // mailto links are split into recipients, subject, body and cc, and the
                        // app builds the mail intent from them.
                        MailTo mt = MailTo.parse(url);
                        Intent i = sportApp.createEmailIntent(mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
                        startActivity(i);
                        return true;
                    }

                    else if((url.contains("://sport.orf.at/") || url.contains("://www.sport.orf.at/")) && url.contains("stories")){
                        Intent intent = new Intent(getActivity(), StoryScreen.class);
                        Bundle b = new Bundle();
                        if(url.contains("pyeongchang"))
                            b.putString("header", "pyeongchang");
                        b.putString("urlToLoad", url.replace("#/", ""));
                        b.putBoolean("backToTicker", true);
                        intent.putExtras(b);
                        startActivity(intent);
                        return true;
                    }

                    else if((url.contains("://orf.at/") || url.contains("://www.orf.at/") || url.contains("://news.orf.at/") || url.contains("://www.news.orf.at/")) && url.contains("stories")  && sportApp.getInstalledNewsVersion() >= 7){
                        Intent redirectUrlIntent = new Intent();
                        final ComponentName mComponent = new ComponentName(
                                "at.orf.news",
                                "at.orf.news.activities.StoryScreen");
                        // set the Component to the intent.
                        redirectUrlIntent.setComponent(mComponent);
                        Bundle b = new Bundle();
                        b.putString("externalCallUrlToLoad", url);
                        redirectUrlIntent.putExtras(b);
                        try{
                            startActivity(redirectUrlIntent);
                        }
                        catch(Exception e){
                            Intent intent = new Intent(getActivity(), StoryScreen.class);
                            Bundle b2 = new Bundle();
                            b2.putString("urlToLoad", url);
                            b2.putBoolean("backToTicker", true);
                            intent.putExtras(b2);
                            startActivity(intent);
                        }
                        return true;

                    }

                    else if((url.contains("://orf.at") || url.contains("://www.orf.at") || url.contains("://news.orf.at") || url.contains("://www.news.orf.at")) && getActivity().getPackageManager().getLaunchIntentForPackage("at.orf.news") != null){
                        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("at.orf.news");
                        startActivity(intent);
                        return true;
                    }
                    else if (Pattern.matches("https?://([a-zA-Z0-9\\-]*\\.)?orf\\.at/.*", url) && !url.equals(tickerStory.getHref())){
                        //load everything inside layer

                        Intent i = new Intent(getActivity(), WebPreview.class);
                        Bundle b = new Bundle();
                        b.putString("url", url);
                        i.putExtras(b);

                        startActivity(i);

                        return true;
                    }

                    else{
                        // Everything else goes to the system with ACTION_VIEW; if no app handles
                        // it the exception is ignored, and the link still counts as handled.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }
                        catch (Exception e){
                        }

                        return true;
                    }
                }


                @Override
                public void onLoadResource(WebView view, String url) {
                }

                @Override
                public void onPageFinished(WebView view, String url) {

                    // The spinner is hidden when any page load in this WebView finishes, including
                    // a render started by reload().
                    loadingSpinner.setVisibility(View.GONE);

                    // Ads are sent only for the first finished load after a ticker load, and
                    // removing the argument keeps a recreated fragment from reading the flag as
                    // true in onCreate() and sending them again.
                    if(isTickerLoad) {
                        loadAds();
                        isTickerLoad = false;
                        getArguments().remove("isTickerLoad");
                    }
                }
            });



            WebSettings settings = webView.getSettings();
            // JavaScript has to be on for the template's script, the pause and event scripts, and
            // the orfonapp bridge; DOM storage is on for the page's scripts as well.
            settings.setJavaScriptEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setLoadsImagesAutomatically(true);
            settings.setDomStorageEnabled(true);

            // Lets page media start without a user tap on devices where getApiLevel() is 17 or
            // higher.
            if (sportApp.getApiLevel() >= 17)
                settings.setMediaPlaybackRequiresUserGesture(false);

            if(sportApp.useHWWebview)
                webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);


            // Remote debugging of the WebView needs KitKat or later and is only enabled when the
            // app's debug flag is on.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && sportApp.getWebViewDebug()) {
                WebView.setWebContentsDebuggingEnabled(true);
            }


            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

            if (sportApp.getApiLevel() >= 9)
                webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            //load HTML
            webView.loadDataWithBaseURL(tickerStory.getHref(), encoded, "text/html", "utf-8", null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCategoryIndex(){
        return categoryIndex;
    }

    public int getStoryIndex(){
        return storyIndex;
    }

    /**
     * Does nothing when the story's banner is inactive. Otherwise it builds one JavaScript call
     * that dispatches a didAppear window event with the banner path and device data in ev.detail,
     * and the page's own script uses that detail.
     */
    public void loadAds(){

        if(this.tickerStory.banner.getIsActive()) {
            PackageInfo myAppInfo = null;
            try {
                myAppInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            } catch (Exception e) {
            }

            // Whether or not the version lookup works, the value is passed through
            // convertStringToORSAditionString(), with "n/a" as the fallback input.
            String appVersion = "n/a";

            if (myAppInfo != null)
                appVersion = sportApp.convertStringToORSAditionString(myAppInfo.versionName);
            else
                appVersion = sportApp.convertStringToORSAditionString("n/a");
            String aaid = "n/a";
            // An empty or null advertising id is sent as "n/a".
            if(sportApp.getAdvertisingId() != null && !sportApp.getAdvertisingId().equals(""))
                aaid = sportApp.getAdvertisingId();


            String profileVariables = "";
            String script2load = "";
            // Without isUseAdition the detail carries the story id and flat device fields, with
            // limitadtrackingenabled as a bare boolean and md5udid as the URI-encoded MD5 of the
            // device's ANDROID_ID.
            if (sportApp.isUseAdition() == false) {
                script2load = "javascript: var ev = document.createEvent('Event'); ev.initEvent('didAppear', false, false); ev.detail = {'sitePage': '" + tickerStory.banner.getPath() + "', 'useAdition': " + sportApp.isUseAdition() + ", 'storyId': " + tickerStory.getId() + ", 'platform': 'android', 'viewport': 'phone', 'appid': 'at.orf.sport', 'limitadtrackingenabled': " + sportApp.limitTrackingEnabled + ", 'appversion': '" + appVersion + "', 'orientation': 'portrait', 'aaid': '" + aaid + "', 'osversion': '" + Build.VERSION.RELEASE + "', 'md5udid': '" + Uri.encode((sportApp.MD5(Settings.Secure.getString(sportApp.getContext().getContentResolver(), Settings.Secure.ANDROID_ID)))) + "'}; window.dispatchEvent(ev);";
            } else {
                // Each profile variable of the story is added as another key/value pair after the
                // converted key and value; profileVariables starts with a comma because it follows
                // the user-agent entry.
                for (Map.Entry<String, String> entry : this.tickerStory.getAditionProfileVariables().entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    profileVariables += ",'" + sportApp.convertStringToORSAditionString(key) + "': '" + sportApp.convertStringToORSAditionString(value) + "'";
                }

                // With isUseAdition the device fields are nested under aditionProfileVariables,
                // each converted first, and limitadtrackingenabled is sent as a quoted string.
                script2load = "javascript: var ev = document.createEvent('Event'); ev.initEvent('didAppear', false, false); ev.detail = {'sitePage': '" + tickerStory.banner.getPath() + "', 'useAdition': " + sportApp.isUseAdition() + ", 'statCat': '" + tickerStory.getStatCat() + "', 'aditionProfileVariables': {'platform': 'android', 'viewport': 'phone', 'appid': 'at-orf-sport', 'limitadtrackingenabled': '" + sportApp.limitTrackingEnabled + "', 'appversion': '" + appVersion + "', 'orientation': 'portrait', 'aaid': '" + sportApp.convertStringToORSAditionString(aaid) + "', 'osversion': '" + sportApp.convertStringToORSAditionString(Build.VERSION.RELEASE) + "', 'md5udid': '" + sportApp.convertStringToORSAditionString(sportApp.MD5(Settings.Secure.getString(sportApp.getContext().getContentResolver(), Settings.Secure.ANDROID_ID))) + "', 'devmake': '" + sportApp.convertStringToORSAditionString(Build.BRAND) + "', 'devmodel': '" + sportApp.convertStringToORSAditionString(Build.MODEL) + "', " + "'user-agent': '" + sportApp.convertStringToORSAditionString(webView.getSettings().getUserAgentString()) + "'" + profileVariables + "}}; window.dispatchEvent(ev);";
            }

            webView.loadUrl(script2load);

        }
    }

    public TickerStory getStory(){
        return this.tickerStory;
    }

    public boolean isLiveStory(){
        return this.tickerStory.isLive();
    }

    /**
     * Formats epoch milliseconds as day.month.year in the device's default time zone.
     */
    private String getDate(long milliSeconds) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");

        Date date = new Date(milliSeconds);
        return formatter.format(date);
    }



    /**
     * Parses only timestamps with exactly three fractional digits and a literal trailing 'Z', read
     * as UTC.
     */
    private long convertISODate(String date) {
        try {
            String format = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date d = sdf.parse(date);

            return d.getTime();
        } catch (ParseException ex) {
            // A string that does not match, such as one without milliseconds, gives 0, the epoch
            // start, instead of an error.
            return 0;
        }
    }

    private class OrfOnJavaScriptInterface {

        private Context parent;

        public OrfOnJavaScriptInterface(FragmentActivity activity) {
            parent = activity;
        }

        @JavascriptInterface
        public void openPlayerWindow(String playlist){
            // Starts VideoPlayerOonMedia with the playlist string from the page under the params
            // extra.
            Intent intent = new Intent(parent, VideoPlayerOonMedia.class);
            intent.putExtra("params", playlist);
            parent.startActivity(intent);
        }

        /**
         * Returns a JSON object as text, built by string joining, with app id, app version, device
         * make and model, tracking limit, orientation, OS version, platform and viewport; all
         * free-text values go through convertStringToORSAditionString() first.
         */
        @JavascriptInterface
        public String getAditionProfileVariables(){
            String ext_app_id = "at-orf-sport";
            String ext_app_version = "n/a";

            try {
                PackageInfo pInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
                ext_app_version = sportApp.convertStringToORSAditionString(pInfo.versionName);
            }
            catch (Exception e){
                ext_app_version = sportApp.convertStringToORSAditionString("n/a");
            }

            // Starts as portrait and changes only on a clear landscape configuration; any error
            // keeps the default.
            String ext_orientation = "portrait";

            try{
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    ext_orientation = "portrait";
                else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    ext_orientation = "landscape";
            }
            catch (Exception e){}

            String ext_viewport = "phone";

            try{
                // Screens 600dp or wider count as tablet: 600 gives tablet, 599 stays phone.
                if(sportApp.getScreenWidthDp() >= 600)
                    ext_viewport = "tablet";
            }
            catch (Exception e){}

            String ext_os_version = sportApp.convertStringToORSAditionString(Build.VERSION.RELEASE);
            String ext_dev_make = sportApp.convertStringToORSAditionString(Build.BRAND);
            String ext_dev_model = sportApp.convertStringToORSAditionString(Build.MODEL);

            String outStr = "{\"appid\": \""+ext_app_id+"\", ";
            outStr += "\"appversion\": \""+ext_app_version+"\", ";
            outStr += "\"devmake\": \""+ext_dev_make+"\", ";
            outStr += "\"devmodel\": \""+ext_dev_model+"\", ";
            outStr += "\"limitadtrackingenabled\": \""+sportApp.limitTrackingEnabled+"\", ";
            outStr += "\"orientation\": \""+ext_orientation+"\", ";
            outStr += "\"osversion\": \""+ext_os_version+"\", ";
            outStr += "\"platform\": \"android\", ";
            outStr += "\"viewport\": \""+ext_viewport+"\"}";

            return outStr;
        }

        @JavascriptInterface
        public String getAdvertisingId(){
            // Returns the app's advertising id as stored; unlike loadAds(), no "n/a" is put in for
            // an empty id.
            return sportApp.getAdvertisingId();
        }
    }
}
