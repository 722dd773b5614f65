/*
 * Shows one sports story as HTML inside a WebView, as one page of a pager hosted by StoryScreen.
 * onCreate reads the position indexes from the fragment arguments. onCreateView uses them to pick
 * the story from either a ticker subsite's grid or the main grid held by the shared SportApp, and
 * loadStory renders a Mustache template from the assets with the story's fields and its package's
 * links. A WebViewClient routes every tapped link: sibling stories move the pager, and other links
 * open app screens, another app, a preview screen or the system browser. A JavaScript bridge lets
 * the page start the video player and lock pager swiping on the host.
 */
package app.story;


import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import at.orf.sport.R;

import at.orf.sport.data.MustacheObject.SubgridItem;
import at.orf.sport.data.MustacheObject.Video;

import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;
import at.orf.sport.SportApp;
import at.orf.sport.activities.LiveEventScreen;
import at.orf.sport.activities.SkiWorldCup;
import at.orf.sport.activities.SoccerSpecial;
import at.orf.sport.activities.StoryScreen;
import at.orf.sport.activities.TableScreen;
import at.orf.sport.activities.VideoPlayerBitmovin;
import at.orf.sport.activities.VideoPlayerOonMedia;
import at.orf.sport.activities.WebPreview;

import at.orf.sport.data.Story;



import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Expects its host activity to be a StoryScreen, because onCreate casts getActivity() to it
 * without a check.
 */
public class StoryFragment extends Fragment {

    public SportApp app;
    public StoryScreen storyScreen;
    public WebView webView;
    public ProgressBar progressBar;
    /**
     * -1 selects app.grid; any other value is an index into app.tickers, whose grid is used
     * instead.
     */
    public int subsiteIndex = -1;
    /**
     * Index into the chosen grid's packages; also used by loadStory to build the sibling link list
     * and readMore.
     */
    public int packageIndex;
    /**
     * Index into the package's internalstories, and the one entry left out of the subgrid items.
     */
    public int storyIndex;
    public Story currentStory;
    /**
     * The value "teaser" selects the package's teaser instead of an entry from internalstories.
     */
    public String storyType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here. Leaving out "subsiteIndex" makes the fragment fall
        // back to the main grid.
        if (getArguments().containsKey("subsiteIndex")) {
            subsiteIndex = getArguments().getInt("subsiteIndex");
        } else {
            subsiteIndex = -1;
        }
        // Missing keys come back as 0 from getInt and null from getString, so a fragment without
        // arguments shows the first package.
        packageIndex = getArguments().getInt("gridPackageIndex");
        storyIndex = getArguments().getInt("storyIndex");
        storyType = getArguments().getString("storyType");

        // Throws ClassCastException if the host is not a StoryScreen; JsBridge later calls this
        // reference.
        storyScreen = (StoryScreen) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_story, container, false);
        webView = (WebView) rootView.findViewById(R.id.story_content);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        // All grid, ticker and routing data below is read from this shared application object.
        app = ((SportApp) this.getActivity().getApplication());

        if (subsiteIndex != -1) {
            // Bounds checks yield null instead of an exception. Example: storyType null,
            // packageIndex 0 and storyIndex 2 with two internal stories fails the second test, so
            // currentStory is null.
            if ("teaser".equals(storyType) && packageIndex < app.tickers.get(subsiteIndex).grid.packages.size()) {
                currentStory = app.tickers.get(subsiteIndex).grid.packages.get(packageIndex).teaser;
            } else if (packageIndex < app.tickers.get(subsiteIndex).grid.packages.size() && storyIndex < app.tickers.get(subsiteIndex).grid.packages.get(packageIndex).internalstories.size()) {
                currentStory = app.tickers.get(subsiteIndex).grid.packages.get(packageIndex).internalstories.get(storyIndex);
            } else {
                currentStory = null;
            }
            // A null story makes loadStory do nothing, so the WebView stays blank and the progress
            // bar stays visible.
            loadStory(currentStory);
        } else {
            // When the main grid has not been loaded, no story is chosen and currentStory keeps
            // its previous value.
            if (app.grid != null) {
                if ("teaser".equals(storyType) && packageIndex < app.grid.packages.size()) {
                    currentStory = app.grid.packages.get(packageIndex).teaser;
                } else if (packageIndex < app.grid.packages.size() && storyIndex < app.grid.packages.get(packageIndex).internalstories.size()) {
                    currentStory = app.grid.packages.get(packageIndex).internalstories.get(storyIndex);
                } else {
                    currentStory = null;
                }
                loadStory(currentStory);
            }
        }

        return rootView;
    }

    /**
     * Renders the story into HTML, wires link routing and the JavaScript bridge, then loads the
     * result. It reads the package at packageIndex again, so it relies on the same grid that
     * onCreateView indexed. Null input is ignored.
     */
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    public final void loadStory(Story story) {
        if (story != null) {
            try {
                // Load template html
                InputStream storyTemplate = this.getResources().getAssets().open("story_template");
                // Reads the whole template asset into one string before the stream is closed.
                String storyTemplateStr = SportApp.readStream(storyTemplate);
                storyTemplate.close();

                Template t;
                HashMap<String, Object> scopes = new HashMap<String, Object>();

                String titleInImage = "";

                List<SubgridItem> subgridItems = new ArrayList<SubgridItem>();
                boolean isVideoTeaser = false;
                Video video = null;

                // Process story found in attribute "videos";
                if (story.opener != null && story.opener != "" && story.opener.contains("filehandler:")) {
                    // An opener containing the filehandler marker turns the story into a video
                    // teaser, which replaces the image with a Video scope below.
                    video = new Video();
                    String videoId = story.opener.split("filehandler:")[1];
                    app.getScreenWidth();
                    isVideoTeaser = true;
                }

                // Only non-video, non-teaser stories with a headline get a title drawn over the
                // image; the headline itself goes to "title". story.type must be non-null here and
                // below.
                if (story.headline != null && isVideoTeaser != true && !story.type.equals("teaser")) {
                    titleInImage = story.title;
                }

                // defaultValue("") makes any variable absent from scopes render as an empty string
                // instead of failing.
                t = Mustache.compiler().defaultValue("").compile(storyTemplateStr);

                // Query suffix built from app.assetsVersion, e.g. "?v=12", passed to the template
                // alongside the asset URLs.
                scopes.put("staticVersion", "?v="+app.assetsVersion);
                // The stylesheet and script are referenced from the app's internal files
                // directory, not from the APK assets.
                scopes.put("cssurl", "file://"+this.getActivity().getFilesDir().getAbsolutePath()+"/app.css");
                scopes.put("jsurl", "file://"+this.getActivity().getFilesDir().getAbsolutePath()+"/app.js");
                // Body class combines the story type with a platform marker, e.g. "teaser
                // app-android".
                scopes.put("extraBodyClass", story.type+" app-android");
                scopes.put("siteAlias", story.siteAlias);
                scopes.put("storyWrapperClass", story.type);
                // Video teasers pass image as null and add the Video object instead.
                if (isVideoTeaser != true) {
                    scopes.put("image", story.pureImage);
                    scopes.put("titleInImage", titleInImage);
                } else {
                    scopes.put("image", null);
                    scopes.put("video", video);
                }
                // The headline falls back to the title, so "title" is only null when both are
                // null.
                String headline = story.headline != null ? story.headline : story.title;
                scopes.put("title", headline);
                scopes.put("teaser", story.teaser != null ? story.teaser : "");
                scopes.put("content", story.contentHTML);
                scopes.put("bylineHtml", story.byLineHtml);
                // Ageless stories and teasers show no date. published is in epoch milliseconds and
                // is formatted in the device's default time zone.
                if (story.isAgeless != true && !story.type.equals("teaser")) {
                    long timeStamp = story.published;
                    java.util.Date dateObj = new Date(timeStamp);
                    SimpleDateFormat timeSdf = new SimpleDateFormat("dd.MM.yyyy");
                    String readableDate = timeSdf.format(dateObj);
                    scopes.put("publishDate", readableDate);
                }
                // readMore is the first story's href in the same package. A package with no
                // stories gets no readMore.
                if (story.type.equals("teaser")) {
                    if (subsiteIndex != -1) {
                        if (!app.tickers.get(subsiteIndex).grid.packages.get(packageIndex).internalstories.isEmpty()) {
                            scopes.put("readMore", app.tickers.get(subsiteIndex).grid.packages.get(packageIndex).internalstories.get(0).href);
                        }
                    } else if (!app.grid.packages.get(packageIndex).internalstories.isEmpty()) {
                        scopes.put("readMore", app.grid.packages.get(packageIndex).internalstories.get(0).href);
                    }
                }
                // Setting mobileDisplayTitle marks the story as external and passes its link and
                // tag to the template.
                if (story.mobileDisplayTitle != null) {
                    scopes.put("isExternal", true);
                    scopes.put("href", story.href);
                    scopes.put("displayTag", story.mobileDisplayTitle);
                }
                // Always true, so the template's subgrid section is always enabled.
                scopes.put("subgrid", true);

                // Positions in urls match pager pages: 0 is the package teaser and k+1 is
                // internalstories[k]. Example: a teaser plus three stories gives four URLs, and
                // tapping the third story's href selects page 3.
                List<String> urls = new ArrayList<String>();
                if (subsiteIndex != -1) {
                    urls.add(app.tickers.get(subsiteIndex).grid.packages.get(packageIndex).teaser.href);
                } else {
                    urls.add(app.grid.packages.get(packageIndex).teaser.href); // Main story url
                }

                // Iterate through teasers in subgrid to gather hrefs and
                // prepare grid links
                if (subsiteIndex != -1) {
                    for (int itemIndex = 0; itemIndex < app.tickers.get(subsiteIndex).grid.packages.get(packageIndex).internalstories.size(); itemIndex++) {
                        // The current story gets no subgrid item, but its href is still added to
                        // urls so the positions stay aligned with the pager.
                        if (itemIndex != storyIndex) {
                            SubgridItem subgridItem = new SubgridItem();
                            subgridItems.add(subgridItem);
                        }

                        // Prepare urls array
                        urls.add(app.tickers.get(subsiteIndex).grid.packages.get(packageIndex).internalstories.get(itemIndex).href);
                    }
                    // Iterate through short teasers in subgrid
                    for (int itemIndex = 0; itemIndex < app.tickers.get(subsiteIndex).grid.packages.get(packageIndex).externalStories.size(); itemIndex++) {
                        // Each external story adds one subgrid item but no URL, so these links
                        // never move the pager.
                        SubgridItem subgridItem = new SubgridItem();
                        subgridItems.add(subgridItem);
                    }
                } else {
                    for (int itemIndex = 0; itemIndex < app.grid.packages.get(packageIndex).internalstories.size(); itemIndex++) {
                        if (itemIndex != storyIndex) {
                            SubgridItem subgridItem = new SubgridItem();
                            subgridItems.add(subgridItem);
                        }

                        // Prepare urls array
                        urls.add(app.grid.packages.get(packageIndex).internalstories.get(itemIndex).href);
                    }

                    // Iterate through short teasers in subgrid
                    for (int itemIndex = 0; itemIndex < app.grid.packages.get(packageIndex).externalStories.size(); itemIndex++) {
                        SubgridItem subgridItem = new SubgridItem();
                        subgridItems.add(subgridItem);
                    }
                }
                scopes.put("subgridItems", subgridItems);

                // Final copies so the anonymous WebViewClient can read them.
                final List<String> urlsFinal = urls;
                final Story finalStory = story;

                // Produces the complete page HTML from the compiled template and the scopes.
                String htmlOutput = t.execute(scopes);

                webView.setWebChromeClient( new WebChromeClient());

                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, final String url) {
                    }
                    @Override
                    public void onPageFinished(WebView view, final String url) {
                        // The progress bar is only hidden once a page has finished loading.
                        progressBar.setVisibility(View.GONE);
                    }
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Intercept click on links and decide where to go in app
                        for (int i = 0; i < urlsFinal.size(); i++) {
                            // Checked before any other rule. A sibling in the package moves the
                            // pager to its page. The story's own href never matches, so it falls
                            // through to the rules below.
                            if (url.equals(urlsFinal.get(i)) && !url.equals(finalStory.href)) {
                                Activity activ = getActivity();
                                if (activ instanceof StoryScreen) {
                                    StoryScreen ss = (StoryScreen)activ;
                                    ss.pager.setCurrentItem(i);
                                }
                                // Consumes the tap even when the host is not a StoryScreen, so
                                // nothing happens in that case.
                                return true;
                            }
                        }

                        // Soccer links open SoccerSpecial with the host rewritten to a prefixed
                        // host.
                        if (url.contains("sport.orf.at/fussball")) {
                            Intent intent = new Intent(getActivity(), SoccerSpecial.class);
                            Bundle extras = new Bundle();
                            String modifiedUrl = url.replace("sport.orf.at", "wva-sport.orf.at");
                            extras.putString("url", modifiedUrl);
                            intent.putExtras(extras);
                            startActivity(intent);
                            return true;
                        } else if (app.sportTables != null && app.tableHrefs != null && app.tableHrefs.contains(url)) {
                            // First calc the right indexes for intent...
                            int storyIndex = app.tableHrefs.indexOf(url);
                            // Both default to 0. The nested loop keeps the last table whose url
                            // matches, e.g. a match at sportTables[1].tables[2] gives 1 and 2. The
                            // storyIndex local is the position in the flat tableHrefs list and
                            // shadows the field.
                            int categoryIndex = 0;
                            int storyInCategoryIndex = 0;

                            for (int i = 0; i < app.sportTables.size(); i++) {
                                for (int j = 0; j < app.sportTables.get(i).tables.size(); j++) {
                                    if (app.sportTables.get(i).tables.get(j).url.equals(url)) {
                                        categoryIndex = i;
                                        storyInCategoryIndex = j;
                                    }
                                }
                            }

                            // push intent for table screen
                            Intent intent = new Intent(getActivity(), TableScreen.class);
                            Bundle extras = new Bundle();
                            extras.putInt("categoryIndex", categoryIndex);
                            extras.putInt("storyIndex", storyIndex);
                            extras.putInt("storyInCategoryIndex", storyInCategoryIndex);
                            intent.putExtras(extras);
                            startActivity(intent);
                            return true;
                        } else if (app.frontStories != null && app.fussballHrefs != null && app.fussballHrefs.contains(url)) {
                            // push intent for live event screen
                            int storyIndex = app.fussballHrefs.indexOf(url);
                            // The live event screen receives the position of the URL in
                            // fussballHrefs, with empty banner and oewa extras.
                            Intent intent = new Intent(getActivity(), LiveEventScreen.class);
                            Bundle extras = new Bundle();
                            extras.putString("banner", "");
                            extras.putString("oewa", "");
                            extras.putInt("index", storyIndex);
                            intent.putExtras(extras);
                            startActivity(intent);
                            return true;
                        } else if (app.liveStories != null && app.skiHrefs != null && app.skiHrefs.contains(url)) {
                            // push intent for ski event screen
                            Intent intent = new Intent(getActivity(), SkiWorldCup.class);
                            // Any ski href opens the ski screen without extras.
                            startActivity(intent);
                            return true;
                        // Test for video match;
                        } else if (url.contains("sport.orf.at/video/#")) {
                            // The part after the last '#' is passed on, e.g. "…/video/#a#b" gives
                            // "b". The two player activities read it under different extra keys.
                            if (app.useBitmovinPlayer) {
                                Intent intent = new Intent(getActivity(), VideoPlayerBitmovin.class);
                                intent.putExtra("videoParams", url.split("#")[url.split("#").length-1]);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), VideoPlayerOonMedia.class);
                                intent.putExtra("vidParams", url.split("#")[url.split("#").length-1]);
                                startActivity(intent);
                            }
                            return true;
                        // Test for skialpin match;
                        } else if (url.contains("sport.orf.at/skialpin")) {

                            // When the ski screen is enabled, the web host is swapped for the app
                            // host. A URL without the web host opens the screen with no url extra.
                            if (app.skiWorldCupEnabled) {
                                Intent intent = new Intent(getActivity(), SkiWorldCup.class);
                                if (url.contains(app.skiWebHost)) {
                                    url = url.replace(app.skiWebHost, app.skiAppHost);
                                    Bundle extras = new Bundle();
                                    extras.putString("url", url);
                                    intent.putExtras(extras);
                                }
                                startActivity(intent);
                                return true;
                            } else {
                                Intent intent = new Intent(getActivity(), WebPreview.class);
                                Bundle extras = new Bundle();
                                extras.putString("url", url);
                                intent.putExtras(extras);
                                startActivity(intent);
                                return true;
                            }
                        } else if (url.startsWith("mailto:")) {
                            // Splits the mailto link into recipients, subject, body and cc for the
                            // app's email intent.
                            MailTo mt = MailTo.parse(url);
                            Intent emailIntent = SportApp.createEmailIntent(mt.getTo(),
                                    mt.getSubject(), mt.getBody(), mt.getCc());
                            startActivity(emailIntent);
                            return true;
                        // push intent for another story in the this app
                        } else if ((url.contains("://sport.orf.at/") ||
                                    url.contains("://www.sport.orf.at/")) &&
                                url.contains("stories") && !url.equals(finalStory.href)
                        ) {
                            // Story links on the sport host, other than the current story, open a
                            // new StoryScreen. "#/" is removed, e.g. "…/#/stories/1" becomes
                            // "…/stories/1".
                            Intent intent = new Intent(getActivity(), StoryScreen.class);
                            Bundle extras = new Bundle();
                            if (url.contains("pyeongchang")) {
                                extras.putString("header", "pyeongchang");
                            }

                            extras.putString("urlToLoad", url.replace("#/", ""));
                            intent.putExtras(extras);
                            startActivity(intent);
                            return true;
                        // push intent for an external story in news app
                        } else if ((url.contains("://orf.at/") ||
                                    url.contains("://www.orf.at/") ||
                                    url.contains("://news.orf.at/") ||
                                    url.contains("://www.news.orf.at/")) &&
                                url.contains("stories") && app.newsAppVersion >= 7
                        ) {
                            // Targets an activity in another installed package by explicit
                            // component, and only when app.newsAppVersion is at least 7.
                            Intent intent = new Intent();
                            intent.setComponent(
                                new ComponentName(
                                        "at.orf.news",
                                        "at.orf.news.activities.StoryScreen"
                                )
                            );
                            Bundle extras = new Bundle();
                            extras.putString("externalCallUrlToLoad", url);
                            intent.putExtras(extras);
                            startActivity(intent);
                            return true;
                        // push news app homescreen when installed
                        } else if ((url.contains("://orf.at") ||
                                    url.contains("://www.orf.at") ||
                                    url.contains("://news.orf.at") ||
                                    url.contains("://www.news.orf.at")) &&
                                        getActivity().getPackageManager().getLaunchIntentForPackage("at.orf.news") != null
                        ) {
                            // Runs only after the launch intent was found non-null, so the other
                            // app is known to be installed.
                            startActivity(getActivity().getPackageManager().getLaunchIntentForPackage("at.orf.news"));
                            return true;
                        // Fall back to WebPreview for other orf.at links
                        } else if (Pattern.matches("https?://([a-zA-Z0-9\\-]*\\.)?orf\\.at/.*", url) && !url.equals(finalStory.href)) {
                            Intent intent = new Intent(getActivity(), WebPreview.class);
                            Bundle extras = new Bundle();
                            extras.putString("url", url);
                            intent.putExtras(extras);
                            startActivity(intent);
                            return true;
                        } else {
                            // anything external? go to browser
                            try {
                                // Every remaining URL goes to an ACTION_VIEW intent, and a failure
                                // to start it is ignored. Every branch returns true, so the
                                // WebView itself never navigates away from the rendered page.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            } catch (Exception e) {

                            }
                            return true;
                        }
                    }
                });

                WebSettings webSettings = webView.getSettings();
                // JavaScript is needed by the template script and by the JsBridge calls.
                webSettings.setJavaScriptEnabled(true);
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                webSettings.setLoadsImagesAutomatically(true);
                webSettings.setDomStorageEnabled(true);

                // Only applied on API levels where this setting exists, as reported by
                // app.sdkVersion.
                if (app.sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    webSettings.setMediaPlaybackRequiresUserGesture(false);
                }

                webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                if (app.sdkVersion >= Build.VERSION_CODES.GINGERBREAD) {
                    webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                }

                // Exposes JsBridge to page scripts as the global object "orfonapp".
                webView.addJavascriptInterface(new JsBridge(getActivity()), "orfonapp");
                // Enable the Remote Web Development inspector in Google Chrome
                if (app.webDebuggingEnabled) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }

                // Send rendered html to the WebView
                webView.loadDataWithBaseURL(story.href, htmlOutput, "text/html", "utf-8", null);

            } catch (Exception ex) {
                // Any failure while reading the template or rendering leaves the WebView unchanged
                // apart from the printed stack trace.
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Sends a "didDisappear" DOM event to the page, then pauses the WebView through
            // reflection. Any exception, including a null webView when no view was ever created,
            // is swallowed.
            webView.loadUrl("javascript: var ev = document.createEvent('Event'); ev.initEvent('didDisappear', false, false); window.dispatchEvent(ev);");
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(webView, (Object[]) null);

        } catch (Exception e) {
        }
    }

    /**
     * Page scripts call these methods off the UI thread, which is why the pager locks are posted
     * with runOnUiThread.
     */
    public final class JsBridge {
        public final Activity activity;

        public JsBridge(final FragmentActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void openPlayerWindow(String parameters) {
            // Starts the player with the raw parameter string from the page under the "params"
            // key.
            Intent intent = new Intent(this.activity, VideoPlayerOonMedia.class);
            intent.putExtra("params", parameters);

            this.activity.startActivity(intent);
        }

        @JavascriptInterface
        public void setPagingLock(boolean left, boolean right)
        {
            // Only the right flag is read: true locks right swipes, and false locks left swipes.
            if (right)
            {
                // lock right swipe
                storyScreen.runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        storyScreen.lockRightSwipe();
                    }
                });
            }
            else
            {
                // lock left swipe
                storyScreen.runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        storyScreen.lockLeftSwipe();
                    }
                });
            }
        }
    }
}
