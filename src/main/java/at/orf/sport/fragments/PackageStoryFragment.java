/*
 * Renders one story of a grid package in a WebView and routes every link tapped inside it.
 * onCreate reads the package, story and optional subsite indexes from the arguments. onCreateView
 * resolves the Story from the grid that SportApp holds, either top-level or a subsite's, and hands
 * it to loadStory. loadStory fills a Mustache template from assets, loads the HTML and installs a
 * client that scrolls the hosting StoryScreen for sibling links and sends other links to app
 * screens, the news app or an external viewer. Page JavaScript calls back through a bridge object,
 * while onDestroy and loadParallaxAd push DOM events into the page.
 */
package at.orf.sport.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.ProgressBar;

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
import at.orf.sport.data.MustacheObject;
import at.orf.sport.data.Site;
import at.orf.sport.data.SportTableCategory;
import at.orf.sport.data.SportTableInfo;
import at.orf.sport.data.Story;

import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Must be hosted by a StoryScreen: onCreate casts the activity, and both the JavaScript bridge and
 * sibling-link scrolling call into it.
 */
public class PackageStoryFragment extends Fragment {
    /**
     * Public so the host can reach it; stays null until onCreateView runs.
     */
    public WebView webView;
    private SportApp sportApp;
    private int packageIndex;
    /**
     * -1 means the story lives in the app's top-level grid; any other value selects a subsite
     * whose grid is used instead, in both onCreateView and loadStory.
     */
    private int mySiteIndex = -1;
    private int storyIndex;
    private String storyType;
    private Story story;
    private ProgressBar loadingSpinner;
    private StoryScreen parentActivity;

    /**
     * Written from page JavaScript through setPagingLock; nothing in this class reads it.
     */
    public boolean pagingLock = false;

    /**
     * Arguments are required, since getArguments() is dereferenced without a null check. A missing
     * "subsiteIndex" key keeps the top-level grid, missing int keys read as 0, and a missing
     * "storyType" reads as null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments().containsKey("subsiteIndex")) {
            mySiteIndex = getArguments().getInt("subsiteIndex");
        } else {
            mySiteIndex = -1;
        }
        packageIndex = getArguments().getInt("gridPackageIndex");
        storyIndex = getArguments().getInt("storyIndex");
        storyType = getArguments().getString("storyType");

        // A host activity other than StoryScreen makes this cast throw ClassCastException.
        parentActivity = (StoryScreen) getActivity();
    }

    /**
     * The story is resolved here rather than in onCreate because loadStory needs webView and
     * loadingSpinner already bound. A "teaser" storyType takes the package's teaser; otherwise
     * storyIndex selects an internal story. Out-of-range indexes give a null story, which
     * loadStory ignores, so the page stays blank and the spinner stays visible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.view_ticker_story, container, false);

        webView = (WebView) rootView.findViewById(R.id.tickerstorywebview);
        loadingSpinner = (ProgressBar) rootView.findViewById(R.id.loadingSpinner);

        sportApp = (SportApp) getActivity().getApplication();

        if (mySiteIndex != -1) {
            if ("teaser".equals(storyType) && packageIndex < sportApp.getSubsites().get(mySiteIndex).getGrid().getStoryPackages().size()) {
                story = (Story) sportApp.getSubsites().get(mySiteIndex).getGrid().getStoryPackages().get(packageIndex).getTeaser();
            } else if (packageIndex < sportApp.getSubsites().get(mySiteIndex).getGrid().getStoryPackages().size() && storyIndex < sportApp.getSubsites().get(mySiteIndex).getGrid().getStoryPackages().get(packageIndex).getInternalstories().size()) {
                story = (Story) sportApp.getSubsites().get(mySiteIndex).getGrid().getStoryPackages().get(packageIndex).getInternalstories().get(storyIndex);
            } else {
                story = null;
            }
            loadStory(story);
        } else {
            // Without a top-level grid neither story nor page is loaded, and story remains null.
            if (sportApp.getGrid() != null) {
                if ("teaser".equals(storyType) && packageIndex < sportApp.getGrid().getStoryPackages().size()) {
                    story = (Story) sportApp.getGrid().getStoryPackages().get(packageIndex).getTeaser();
                } else if (packageIndex < sportApp.getGrid().getStoryPackages().size() && storyIndex < sportApp.getGrid().getStoryPackages().get(packageIndex).getInternalstories().size()) {
                    story = (Story) sportApp.getGrid().getStoryPackages().get(packageIndex).getInternalstories().get(storyIndex);
                } else {
                    story = null;
                }
                loadStory(story);
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Tell the page it disappears, then pause the WebView via reflection
        try
        {
            // The DOM event neither bubbles nor is cancelable and is injected through a
            // javascript: URL. Any exception, such as a null webView when the view was never
            // created, is swallowed so destruction carries on.
            String event="javascript: var ev = document.createEvent('Event'); " +
                    "ev.initEvent('didDisappear', false, false); " +
                    "window.dispatchEvent(ev);";
            
            webView.loadUrl(event);            

            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView, (Object[]) null);
        }
        catch (Exception e) {}
    }

    /**
     * Does nothing for a null story. Otherwise it builds the Mustache model from the story and its
     * package, installs the link-routing client, configures the WebView and loads the HTML. Any
     * exception, for example from a missing asset or an empty internal-story list when a teaser
     * needs its read-more link, is printed and leaves the page unloaded.
     */
    public void loadStory(final Story storyInput) {
        if (storyInput != null) {
            try {
                // The template is read from the app's assets and compiled again on every call.
                InputStream inputStream = getResources().getAssets().open("story_template");
                String template = SportApp.convertStreamToString(inputStream);
                inputStream.close();

                MustacheObject data = new MustacheObject();
                boolean videoActive = false;
                String opener = storyInput.getOpener();
                // An opener carrying "filehandler:" turns the header into a video. The id is the
                // text after the first such marker, so an opener ending in "filehandler:abc"
                // yields "abc".
                if(opener != null && storyInput.getOpener() != "" && storyInput.getOpener().contains("filehandler:")) {
                    data.video = data.new Video();
                    data.video.id = storyInput.getOpener().split("filehandler:")[1];
                    data.video.width = (int) sportApp.getScreenWidth();
                    // Integer division truncates before scaling: a width of 1080 gives 1080/16 =
                    // 67, times 9 = 603, a little under the exact 16:9 height of 607.5.
                    data.video.height = (data.video.width / 16) * 9;
                    videoActive = true;
                }

                // The title is drawn inside the image only for non-teaser stories that have a
                // subtitle and no video; in that case the subtitle becomes the main heading.
                String headlineInImage = "";
                if(storyInput.getSubtitle() != null && !videoActive && !storyInput.getType().equals("teaser")) {
                    headlineInImage = storyInput.getTitle();
                }

                Template storyTemplate = Mustache.compiler().compile(template);
                Map<String, Object> model = new HashMap<String, Object>();
                model.put("staticVersion", "?v=" + sportApp.getAssetsStaticVersion());
                // The stylesheet and script URLs point into the app's private files directory, not
                // into assets.
                model.put("cssurl", "file://" + getActivity().getFilesDir().getAbsolutePath() + "/app.css");
                model.put("jsurl", "file://" + getActivity().getFilesDir().getAbsolutePath() + "/app.js");
                model.put("extraBodyClass", storyInput.getType() + " app-android");
                model.put("siteAlias", storyInput.getSiteAlias());
                model.put("storyWrapperClass", storyInput.getType());
                // With a video, the image key is set to null explicitly and only the video object
                // is supplied.
                if(!videoActive) {
                    model.put("image", storyInput.getPureImage());
                    model.put("titleInImage", headlineInImage);
                } else {
                    model.put("image", null);
                    model.put("video", data.video);
                }
                model.put("title", (storyInput.getSubtitle() != null) ? storyInput.getSubtitle() : storyInput.getTitle());
                model.put("teaser", (storyInput.getTeaser() != null) ? storyInput.getTeaser() : "");
                model.put("content", storyInput.getContentHTML());
                model.put("bylineHtml", storyInput.getByLineHtml());
                // Ageless stories and teasers get no publish date; the date text comes from
                // getDate.
                if(!storyInput.isAgeless() && !storyInput.getType().equals("teaser")) {
                    model.put("publishDate", getDate(storyInput.getPublished()));
                }
                // A teaser's read-more link is the href of the first internal story in the same
                // package.
                if(storyInput.getType().equals("teaser")) {
                    if(mySiteIndex != -1) {
                        model.put("readMore", ((Story) sportApp.getSubsites().get(mySiteIndex).getGrid().getStoryPackages().get(packageIndex).getInternalstories().get(0)).getHref());
                    } else {
                        model.put("readMore", ((Story) sportApp.getGrid().getStoryPackages().get(packageIndex).getInternalstories().get(0)).getHref());
                    }
                }
                // A non-null mobile display title marks the story as external and supplies its
                // href and tag text.
                if(storyInput.getMobileDisplayTitle() != null) {
                    model.put("isExternal", true);
                    model.put("href", storyInput.getHref());
                    model.put("displayTag", storyInput.getMobileDisplayTitle());
                }

                model.put("subgrid", true);

                // Maps a tapped URL to a pager position: index 0 holds the teaser's href and
                // internal story k sits at k+1. For a package with stories s0, s1 and s2 the list
                // is [teaser, s0, s1, s2], so a tap on s1 passes 2 to scrollToStory.
                final ArrayList<String> hrefs = new ArrayList<>();

                if(mySiteIndex != -1) {
                    hrefs.add(sportApp.getSubsites().get(mySiteIndex).getGrid().getStoryPackages().get(packageIndex).getTeaser().getHref());
                } else {
                    hrefs.add(sportApp.getGrid().getStoryPackages().get(packageIndex).getTeaser().getHref());
                }

                // Every internal story except the one at storyIndex becomes a content tile with
                // image, then every external story becomes a plain tile without image. Every
                // internal href still goes into hrefs, the current one included, so the positions
                // stay aligned.
                if(mySiteIndex != -1) {
                    for (int i = 0; i < sportApp.getSubsites().get(mySiteIndex).getGrid().getStoryPackages().get(packageIndex).getInternalstories().size(); i++) {
                        if (i != storyIndex) {
                            MustacheObject.SubgridItem item = data.new SubgridItem();
                            item.href = sportApp.getSubsites().get(mySiteIndex).getGrid().getStoryPackages().get(packageIndex).getInternalstories().get(i).getHref();
                            item.content = true;
                            item.pureImage = sportApp.getSubsites().get(mySiteIndex).getGrid().getStoryPackages().get(packageIndex).getInternalstories().get(i).getPureImage();
                            item.title = sportApp.getSubsites().get(mySiteIndex).getGrid().getStoryPackages().get(packageIndex).getInternalstories().get(i).getTitle();
                            data.subgridItems.add(item);
                        }

                        hrefs.add(sportApp.getSubsites().get(mySiteIndex).getGrid().getStoryPackages().get(packageIndex).getInternalstories().get(i).getHref());

                    }

                    for (int i = 0; i < sportApp.getSubsites().get(mySiteIndex).getGrid().getStoryPackages().get(packageIndex).getExternalStories().size(); i++) {
                        MustacheObject.SubgridItem item = data.new SubgridItem();
                        item.href = sportApp.getSubsites().get(mySiteIndex).getGrid().getStoryPackages().get(packageIndex).getExternalStories().get(i).getHref();
                        item.content = false;
                        item.pureImage = null;
                        item.title = sportApp.getSubsites().get(mySiteIndex).getGrid().getStoryPackages().get(packageIndex).getExternalStories().get(i).getTitle();
                        data.subgridItems.add(item);
                    }
                } else {
                    // Same tile and href construction, against the top-level grid.
                    for (int i = 0; i < sportApp.getGrid().getStoryPackages().get(packageIndex).getInternalstories().size(); i++) {
                        if (i != storyIndex) {
                            MustacheObject.SubgridItem item = data.new SubgridItem();
                            item.href = sportApp.getGrid().getStoryPackages().get(packageIndex).getInternalstories().get(i).getHref();
                            item.content = true;
                            item.pureImage = sportApp.getGrid().getStoryPackages().get(packageIndex).getInternalstories().get(i).getPureImage();
                            item.title = sportApp.getGrid().getStoryPackages().get(packageIndex).getInternalstories().get(i).getTitle();
                            data.subgridItems.add(item);
                        }

                        hrefs.add(sportApp.getGrid().getStoryPackages().get(packageIndex).getInternalstories().get(i).getHref());

                    }

                    for (int i = 0; i < sportApp.getGrid().getStoryPackages().get(packageIndex).getExternalStories().size(); i++) {
                        MustacheObject.SubgridItem item = data.new SubgridItem();
                        item.href = sportApp.getGrid().getStoryPackages().get(packageIndex).getExternalStories().get(i).getHref();
                        item.content = false;
                        item.pureImage = null;
                        item.title = sportApp.getGrid().getStoryPackages().get(packageIndex).getExternalStories().get(i).getTitle();
                        data.subgridItems.add(item);
                    }
                }

                model.put("subgridItems", data.subgridItems);
                // The model is rendered once; the HTML is loaded only after the WebView is
                // configured below.
                String html = storyTemplate.execute(model);

                webView.setWebChromeClient(new WebChromeClient());
                
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                        // Always returns true, so the WebView never navigates by itself and every
                        // link is handled in the app or handed to another app. Package links are
                        // checked first: a match that is not the story already shown scrolls the
                        // host to that position instead of opening a new screen.
                        for (int i = 0; i < hrefs.size(); i++) {
                            if (urlNewString.equals(hrefs.get(i)) && !urlNewString.equals(storyInput.getHref())) {
                                FragmentActivity storyscreen = getActivity();

                                if (storyscreen instanceof StoryScreen) {
                                    ((StoryScreen) storyscreen).scrollToStory(i);
                                }

                                return true;
                            }
                        }

                        // Branches are tested in order and the first match wins, so football URLs
                        // are caught here even if they also appear in a table or ticker list. The
                        // host is swapped for an alternative host before SoccerSpecial opens the
                        // URL.
                        if (urlNewString.contains("sport.orf.at/fussball")) {
                            Intent wpreview = new Intent(getActivity(), SoccerSpecial.class);
                            Bundle bundleWp = new Bundle();
                            bundleWp.putString("url", urlNewString.replace("sport.orf.at", "wva-sport.orf.at"));
                            wpreview.putExtras(bundleWp);
                            startActivity(wpreview);

                            return true;
                        } else if (sportApp.getSportTables() != null && sportApp.getTableUrls() != null && sportApp.getTableUrls().contains(urlNewString)) {
                            // storyIndexResolved is the URL's position in the app's table URL
                            // list, while the nested loop finds its category and its position
                            // within that category. The last matching table wins, and an unmatched
                            // URL leaves both at 0. A URL found as the second table of the second
                            // category yields categoryIndex 1 and storyInCategoryIndex 1.
                            int storyIndexResolved = sportApp.getTableUrls().indexOf(urlNewString);
                            int catIndexResolved = 0;
                            int fIndexResolved = 0;

                            for(int i = 0; i < sportApp.getSportTables().size(); i++) {
                                for(int a = 0; a < sportApp.getSportTables().get(i).getTables().size(); a++) {
                                    if(sportApp.getSportTables().get(i).getTables().get(a).getUrl().equals(urlNewString)) {
                                        catIndexResolved = i;
                                        fIndexResolved = a;
                                    }
                                }
                            }

                            Intent tSreen = new Intent(getActivity(), TableScreen.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("categoryIndex", catIndexResolved);
                            bundle.putInt("storyIndex", storyIndexResolved);
                            bundle.putInt("storyInCategoryIndex", fIndexResolved);
                            tSreen.putExtras(bundle);
                            startActivity(tSreen);

                            return true;
                        } else if (sportApp.getSoccerLiveTicker() != null && sportApp.getSoccerLiveTickerUrls() != null && sportApp.getSoccerLiveTickerUrls().contains(urlNewString)) {
                            // The ticker screen gets the URL's position in the soccer ticker URL
                            // list, with empty "banner" and "oewa" extras.
                            int fIndex = sportApp.getSoccerLiveTickerUrls().indexOf(urlNewString);
                            Intent lEScreen = new Intent(getActivity(), LiveEventScreen.class);
                            Bundle lbundle = new Bundle();
                            lbundle.putString("banner", "");
                            lbundle.putString("oewa", "");
                            lbundle.putInt("index", fIndex);
                            lEScreen.putExtras(lbundle);
                            startActivity(lEScreen);

                            return true;
                        } else if (sportApp.getSkiLiveTicker() != null && sportApp.getSkiLiveTickerUrls() != null && sportApp.getSkiLiveTickerUrls().contains(urlNewString)) {
                            // Ski ticker URLs open the ski screen without any extras.
                            Intent lEScreen = new Intent(getActivity(), SkiWorldCup.class);
                            startActivity(lEScreen);

                            return true;
                        } else if (urlNewString.contains("sport.orf.at/video/#")) {
                            // The flag chooses between two player screens, which read the
                            // parameters under different extra keys.
                            if(sportApp.useBitmovinFSPlayer) {
                                Intent vidScreen = new Intent(getActivity(), VideoPlayerBitmovin.class);
                                // The parameters are the text after the last '#', so a URL ending
                                // in "#a#b" passes "b".
                                vidScreen.putExtra("videoParams", urlNewString.split("#")[urlNewString.split("#").length - 1]);
                                startActivity(vidScreen);
                            } else {
                                Intent vidScreen = new Intent(getActivity(), VideoPlayerOonMedia.class);
                                vidScreen.putExtra("vidParams", urlNewString.split("#")[urlNewString.split("#").length - 1]);
                                startActivity(vidScreen);
                            }

                            return true;
                        } else if(urlNewString.contains("sport.orf.at/skialpin")) {
                            // While the ski special is live, ski URLs open the ski screen. If the
                            // URL contains the web base URL, it is rewritten to the app base URL
                            // and passed as "url"; otherwise the screen starts without a URL. When
                            // the special is not live, the URL opens unchanged in WebPreview.
                            if(sportApp.isSkiSpecialLive()) {
                                Intent skiLive = new Intent(getActivity(), SkiWorldCup.class);

                                if(urlNewString.contains(sportApp.getSkiBaseUrlWeb())) {
                                    String finalUrlString = urlNewString.replace(sportApp.getSkiBaseUrlWeb(), sportApp.getSkiBaseUrlApp());
                                    Bundle lbundle = new Bundle();
                                    lbundle.putString("url", finalUrlString);
                                    skiLive.putExtras(lbundle);
                                }

                                startActivity(skiLive);

                                return true;
                            } else {
                                Intent wpreview = new Intent(getActivity(), WebPreview.class);
                                Bundle lbundle = new Bundle();
                                lbundle.putString("url", urlNewString);
                                wpreview.putExtras(lbundle);
                                startActivity(wpreview);

                                return true;
                            }
                        } else if (urlNewString.startsWith("mailto:")) {
                            // MailTo splits address, subject, body and cc out of the mailto URI,
                            // and SportApp builds the mail intent from them.
                            MailTo mt = MailTo.parse(urlNewString);
                            Intent i = sportApp.createEmailIntent(mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
                            startActivity(i);

                            return true;
                        } else if(((urlNewString.contains("://sport.orf.at/") || urlNewString.contains("://www.sport.orf.at/")) && (urlNewString.contains("stories") && !urlNewString.equals(storyInput.getHref())))) {
                            Intent storyScreen = new Intent(getActivity(), StoryScreen.class);
                            Bundle sbundle = new Bundle();

                            if(urlNewString.contains("pyeongchang")) {
                                sbundle.putString("header", "pyeongchang");
                            }

                            // Removing "#/" turns a hash-routed link into a plain path, so a link
                            // ending in "/#/stories/1" is handed over ending in "/stories/1".
                            urlNewString = urlNewString.replace("#/", "");
                            sbundle.putString("urlToLoad", urlNewString);

                            storyScreen.putExtras(sbundle);
                            startActivity(storyScreen);

                            return true;
                        } else if(((urlNewString.contains("://orf.at/") || urlNewString.contains("://www.orf.at/") || urlNewString.contains("://news.orf.at/") || urlNewString.contains("://www.news.orf.at/")) && (urlNewString.contains("stories") && sportApp.getInstalledNewsVersion() >= 7))) {
                            Intent LAUNCH_INTENT = new Intent();

                            LAUNCH_INTENT.setComponent(new ComponentName("at.orf.news", "at.orf.news.activities.StoryScreen"));

                            Bundle pbundle = new Bundle();
                            pbundle.putString("externalCallUrlToLoad", urlNewString);
                            LAUNCH_INTENT.putExtras(pbundle);

                            startActivity(LAUNCH_INTENT);

                            return true;
                        } else if(((urlNewString.contains("://orf.at") || urlNewString.contains("://www.orf.at") || urlNewString.contains("://news.orf.at") || urlNewString.contains("://www.news.orf.at")) && (getActivity().getPackageManager().getLaunchIntentForPackage("at.orf.news") != null))) {
                            Intent LAUNCH_INTENT = getActivity().getPackageManager().getLaunchIntentForPackage("at.orf.news");
                            startActivity(LAUNCH_INTENT);

                            return true;
                        } else if (Pattern.matches("https?://([a-zA-Z0-9\\-]*\\.)?orf\\.at/.*", urlNewString) && !urlNewString.equals(storyInput.getHref())) {
                            Intent webScreen = new Intent(getActivity(), WebPreview.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("url", urlNewString);
                            webScreen.putExtras(bundle);
                            startActivity(webScreen);

                            return true;
                        }

                        // Everything else goes to whichever app handles ACTION_VIEW; a failure
                        // such as no matching activity is swallowed.
                        try {
                            Intent visitWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(urlNewString));
                            startActivity(visitWeb);
                        } catch (Exception e) {
                        }

                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // The spinner is hidden only here, so it stays visible if no page ever
                        // finishes loading.
                        loadingSpinner.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadResource(WebView view, String urlname) {
                    }
                });

                WebSettings webSettings = webView.getSettings();
                // JavaScript must be on for the bridge below and for the DOM events injected by
                // onDestroy and loadParallaxAd.
                webSettings.setJavaScriptEnabled(true);
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                webSettings.setLoadsImagesAutomatically(true);
                webSettings.setDomStorageEnabled(true);

                // From API 17, media playback may start without a user tap.
                if(sportApp.getApiLevel() >= 17) {
                    webSettings.setMediaPlaybackRequiresUserGesture(false);
                }

                webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                if(sportApp.getApiLevel() >= 9) {
                    webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                }
                // Page scripts reach the bridge under the global name "orfonapp".
                webView.addJavascriptInterface(new OrfOnJavaScriptInterface(getActivity()), "orfonapp");

                // Remote debugging is switched on process-wide, and only when the app flag is set
                // on API 19 or higher.
                if(Build.VERSION.SDK_INT >= 19 && sportApp.getWebViewDebug()) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }

                // With the story href as base URL, relative links in the content resolve against
                // it, and the click handler compares against the same href to recognise the story
                // itself.
                webView.loadDataWithBaseURL(storyInput.getHref(), html, "text/html", "utf-8", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tells the page to show its parallax banner by dispatching a 'didAppearPara' event whose
     * detail carries the banner path as sitePage. Requires story to be set by onCreateView;
     * nothing is sent while the banner is inactive.
     */
    public void loadParallaxAd() {
        if(story.isBannerIsActive()) {
            String event="javascript: var ev = document.createEvent('Event'); " +
                    "ev.initEvent('didAppearPara', false, false); " +
                    "ev.detail = {'sitePage': '"+story.getBannerPath()+"'}; " +
                    "window.dispatchEvent(ev);";

            webView.loadUrl(event);
        }
    }

    public int getStoryIndex() {
        return storyIndex;
    }

    public Story getStory() {
        return story;
    }

    /**
     * Formats epoch milliseconds as day.month.year in the device's default time zone, so 0 gives
     * 01.01.1970 in a UTC zone. A new formatter is created per call, so no SimpleDateFormat
     * instance is shared.
     */
    private String getDate(final long millis) {
        Date date=new Date(millis);
        final SimpleDateFormat sdf=new SimpleDateFormat("dd.MM.yyyy");
        return sdf.format(date);

    }

    private class OrfOnJavaScriptInterface {

        private Context parent;

        public OrfOnJavaScriptInterface(Activity parent) {
            this.parent = parent;
        }

        /**
         * Starts the media player screen with the page-supplied parameters under the "params"
         * extra.
         */
        @JavascriptInterface
        public void openPlayerWindow(final String params) {
            Intent oonMediaPlayer = new Intent(parent, VideoPlayerOonMedia.class);
            oonMediaPlayer.putExtra("params", params);
            parent.startActivity(oonMediaPlayer);
        }

        /**
         * Stores the lock flag, then switches the host's collapsing layout on the UI thread:
         * disableScroll true deactivates it and false activates it.
         */
        @JavascriptInterface
        public void setPagingLock(final boolean pagingLock, final boolean disableScroll) {
            PackageStoryFragment.this.pagingLock = pagingLock;

            if(disableScroll) {
                parentActivity.runOnUiThread(new Runnable(){
                    public void run() {
                        parentActivity.deactivateCollapsingLayout();
                    }
                });
            } else {
                parentActivity.runOnUiThread(new Runnable(){
                    public void run() {
                        parentActivity.activateCollapsingLayout();
                    }
                });
            }
        }
    }
}
