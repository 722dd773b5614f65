/*
 * Holds app-wide state in a singleton that onCreate sets, along with display measures, installed
 * versions and a fallback notification channel. loadFront fetches the config when the device is
 * online and hands it to FrontScreenResponseHandler. parseConfig copies "settings" into the public
 * fields of the same name by reflection, builds the Front, Grid, Ticker, teaser, tables and events
 * from the rest, and then asks the screen to render. Several fields point at one object (grid and
 * menuConfig, frontContent and sectionConfig, frontStories and liveEvents, liveStories and
 * skiEvents), so a change through one name shows through the other. The remaining methods are
 * static helpers for text, hashing and email intents.
 */
package at.orf.sport;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.CookieManager;

import app.handlers.ChannelUtil;
import app.handlers.FrontScreenResponseHandler;
import app.handlers.ServiceUtil;
import app.handlers.SiteFrontResponseHandler;
import app.links.LiveEventCallback;

import at.orf.sport.activities.FrontScreen;
import at.orf.sport.activities.SiteFrontScreen;
import at.orf.sport.activities.StoryScreen;
import at.orf.sport.data.Front;
import at.orf.sport.data.Grid;
import at.orf.sport.data.GridPackage;
import at.orf.sport.data.PureImage;
import at.orf.sport.data.Site;
import at.orf.sport.data.SportLiveTickerInfo;
import at.orf.sport.data.SportTableCategory;
import at.orf.sport.data.SportTableInfo;
import at.orf.sport.data.SportVideo;
import at.orf.sport.data.SportVideoLive;
import at.orf.sport.data.Story;
import at.orf.sport.data.Ticker;

import com.google.firebase.FirebaseApp;
import com.loopj.android.http.AsyncHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import model.StoryEntry;
import model.StoryGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The application: holds the config that the front screen loads from the content server (plain
 * settings under "settings", the front's feed, sections, teaser, tables, ski events and sub-sites
 * beside them), the device values the screens size themselves by, and the helpers they share.
 */
public class SportApp extends Application {

    /**
     * Assigned in onCreate, so it is null until the application object has been created.
     */
    public static SportApp instance;

    // settings: addresses
    public String adBaseUrl = "";
    /**
     * Each settings field keeps its default unless a "settings" key of exactly the same name
     * overrides it through applySettings. Renaming a field therefore changes which key fills it.
     */
    public String adUrlSuffix = "";
    public String adUrlTemplate = "";
    public String adSitePage = "";
    public int audioCollectionId = 0;
    public String audioCollectionUrl = "";
    public String audioCollector = "";
    public String audioRadimeta = "";
    public String audioRadiothek = "";
    public String bannerAdBaseUrl = "";
    public String bannerAdUrlSuffix = "";
    public String baseUrl = "";
    /**
     * applySettings fills a List field from a JSON array, reading each element as a string. An
     * absent key leaves the empty list.
     */
    public List<String> chromelessRegexes = new ArrayList<>();
    public String frontPathOverride = "";
    public String newsroomUrlPrefix = "";
    public String notificationServiceUrl = "";
    public String orfAppsUrl = "";
    public String playerBaseUrl = "";
    public String skiWebHost = "";
    public String skiAppHost = "";
    public String skiSeason = "";
    public String storyPathPrefix = "";
    public String tickerUrlPrefix = "";
    public String videoCollectionUrl = "";
    public String videoJsonBaseUrl = "";
    public String videoLibraryUrl = "";
    public String webBaseUrl = "";
    public String wvaPathPrefix = "";

    // settings: fonts (asset paths)
    public String adFontFile = "fonts/ORFUniversalCondTX_A_Medium.ttf";
    /**
     * Asset paths inside the app. Each default stands until a setting with the field's name
     * replaces it.
     */
    public String bodyFontFile = "fonts/ORFUniversalBasicTX_A_Regular.ttf";
    public String bodyFontPath = "fonts/ORFUniversalBasicTX_A_Regular.ttf";
    public String buttonFont = "fonts/ORFUniversalCondTX_A_Medium.ttf";
    public String durationFont = "fonts/ORFUniversalCondTX_A_Regular.ttf";
    public String extraLight_font_path = "fonts/ORFUniversalCondTX_A_Regular.ttf";
    public String fontFile = "fonts/ORFUniversalCondTX_A_Medium.ttf";
    public String fontHeadline = "fonts/ORFUniversalCondTX_A_Medium.ttf";
    public String fontLabel = "fonts/ORFUniversalCondTX_A_Medium.ttf";
    public String fontLight = "fonts/ORFUniversalCondTX_A_Regular.ttf";
    public String fontPath = "fonts/ORFUniversalCondTX_A_Medium.ttf";
    public String fontText = "fonts/ORFUniversalCondTX_A_TFRegular.ttf";
    public String fontTitle = "fonts/ORFUniversalCondTX_A_Medium.ttf";
    public String headerFont = "fonts/ORFUniversalCondTX_A_Medium.ttf";
    public String headlineFontFile = "fonts/ORFUniversalCondTX_A_Medium.ttf";
    public String headlineFontPath = "fonts/ORFUniversalCondTX_A_Medium.ttf";
    public String labelFont = "fonts/ORFUniversalCondTX_A_Medium.ttf";
    public String liveFont = "fonts/ORFUniversalCondTX_A_Medium.ttf";
    public String liveFontFile = "fonts/ORFUniversalCondTX_A_Medium.ttf";
    public String liveIconFont = "fonts/ORFUniversalCondTX_A_Medium.ttf";
    public String numberFontPath = "fonts/ORFUniversalCondTX_A_Medium.ttf";
    public String scoreFontPath = "fonts/ORFUniversalCondTX_A_Medium.ttf";
    public String tabFont = "fonts/ORFUniversalCondTX_A_Medium.ttf";
    public String tabFontPath = "fonts/ORFUniversalCondTX_A_Medium.ttf";
    public String teaserTitleFont = "fonts/ORFUniversalCondTX_A_Medium.ttf";
    public String text_font_path = "fonts/ORFUniversalCondTX_A_Regular.ttf";
    public String textFontPath = "fonts/ORFUniversalCondTX_A_Regular.ttf";
    public String tickerFontFile = "fonts/ORFUniversalCondTX_A_Medium.ttf";
    public String titleFont = "fonts/ORFUniversalCondTX_A_Medium.ttf";
    public String titleFontFile = "fonts/ORFUniversalCondTX_A_Medium.ttf";
    public String titleFontPath = "fonts/ORFUniversalCondTX_A_Medium.ttf";

    // settings: colours, texts, sizes
    public boolean alternateHeaderColor;
    public boolean alternativeTheme;
    /**
     * Colours are kept as text and replaced as whole strings by settings.
     */
    public String altLabelBackgroundColor = "#1A1A1A";
    public String altLabelTextColor = "#FFFFFF";
    public String articleBackgroundColor = "#FFFFFF";
    public String audiosLabel = "Audios";
    public int audiosVisibleCount = 3;
    public int bottomVideoCount = 6;
    public int bottomVideoRows = 2;
    public String bottomVideosHeader = "Videos";
    public int contentCount = 30;
    public boolean darkMode;
    public String forceUpdateButtonText = "Aktualisieren";
    public String forceUpdateText = "";
    public String forceUpdateTitle = "";
    public String labelBackgroundColor = "#CC0000";
    public String labelTextColor = "#FFFFFF";
    public int maxAdHeightDp;
    public int maxArticleHeightDp;
    public int maxAudios = 10;
    public int maxTopVideos = 5;
    public String newsroomBarColor = "#1A1A1A";
    public String newsroomToolbarColor = "#1A1A1A";
    public String topVideosHeaderText = "Top-Videos";
    public String updateButtonText = "Aktualisieren";
    public String updateLaterText = "Später";
    public String updateText = "";
    public String updateTitle = "";
    public boolean useAlternateColors;
    public boolean useBrandColor;
    /**
     * A long setting. applySettings reads it with getLong, so a fractional value in the config is
     * truncated.
     */
    public long useCustomChromeClientScrollHackDelay = 500L;
    public boolean useDarkTheme;
    public int videoAdIntervalMinutes;

    // settings: identifiers and flags
    public String advertisingId = "";
    public String assetsVersion = "1";
    public String audioTrackingPrefix = "";
    public String didomiApiKey = "";
    public int latestVersion;
    public String nuragoPlayer = "";
    public String playerName = "";
    public String trackingPathPrefix = "";
    public boolean adsEnabled;
    public boolean advertisingIdEnabled;
    public boolean articleAutoPlay;
    public boolean articleEnabled;
    public boolean audiosEnabled;
    public boolean audiosInWebView;
    public boolean audiosPending;
    public boolean bannerAdEnabled;
    public boolean bottomVideosEnabled;
    public boolean cookieBannerEnabled;
    public boolean countOnlyQuoteRelevant;
    public boolean didomiEnabled;
    public boolean didomiReady;
    public boolean dynamicVideoCount;
    public boolean firstViewInfoEnabled;
    public boolean forceUpdate;
    public boolean fullscreenVideoEnabled;
    public boolean hardwareAcceleration;
    public boolean limitAdTrackingEnabled;
    public boolean notificationsEnabled;
    public boolean openVideosInWebViewScreen;
    public boolean parallaxAdEnabled;
    public boolean reloadAdOnResume;
    public boolean showTeaserLabel;
    public boolean showVideoFilter;
    public boolean skiMenuEnabled;
    public boolean skiWorldCupEnabled;
    public boolean soccerMenuEnabled;
    public boolean tickerEnabled;
    public boolean topVideosEnabled;
    public boolean useAdition;
    public boolean useAdUrlTemplate;
    public boolean useBitmovinPlayer;
    public boolean useBitmovinTemplate;
    public boolean useCustomChromeClientScrollHack;
    public boolean useFrontWebView;
    public boolean useNewTemplate;
    public boolean useSkiWebView;
    public boolean webDebuggingEnabled;
    public boolean wvaPathsEnabled;

    // the front and its data, parsed from the config
    public String articleCategory = "";
    public String articleDate = "";
    public String articleHeadline = "";
    /**
     * 1.78 is about 16:9 (16 / 9 ≈ 1.78).
     */
    public float articleImageRatio = 1.78F;
    public String articleImageUrl = "";
    public String articleShareUrl = "";
    public String articleSource = "";
    public String articleTeaser = "";
    public String articleUrl = "";
    public String articleVideoUrl = "";
    /**
     * Rebuilt on each parseConfig, even when the config has no "front" object.
     */
    public Front frontConfig;
    public Grid menuConfig;
    /**
     * The same Grid instance as menuConfig; parseConfig replaces both together.
     */
    public Grid grid;
    public Ticker sectionConfig;
    /**
     * The same Ticker instance as sectionConfig.
     */
    public Ticker frontContent;
    /**
     * After parseConfig, teaser is null when the config has no "teaser" object.
     */
    public TeaserConfig teaserConfig = new TeaserConfig();
    public List<SportTableCategory> standingCategories = new ArrayList<>();
    public ArrayList<SportTableCategory> sportTables;
    public List<String> tableHrefs;
    public List<SportLiveTickerInfo> frontStories;
    public List<String> fussballHrefs;
    public List<SportLiveTickerInfo> liveStories;
    public List<String> skiHrefs;
    /**
     * Null when the config has no "skiEvents" key at all. When the key holds something other than
     * an array, it becomes an empty list instead.
     */
    public ArrayList<SportLiveTickerInfo> skiEvents;
    public ArrayList<SportLiveTickerInfo> liveEvents = new ArrayList<>();
    /**
     * Null when there are no live events; otherwise it is the liveEvents list itself.
     */
    public Object liveTickerData;
    /**
     * Final, so a setting of this name cannot replace it. The reflective set fails and is only
     * logged.
     */
    public final List<Object> extraSections = new ArrayList<>();
    public ArrayList<Site> tickers = new ArrayList<>();
    public ArrayList<Site> subsites = new ArrayList<>();
    public ArrayList<SportVideo> videoSegments = new ArrayList<>();
    public ArrayList<SportVideoLive> liveStreams = new ArrayList<>();
    public List<String> tabTitles = new ArrayList<>();
    public List<String> tabUrls = new ArrayList<>();
    public List<String> topicTitles = new ArrayList<>();
    public List<String> topicAliases = new ArrayList<>();
    public long lastLoadTime;

    // runtime state
    public CookieManager cookieManager;
    public int sdkVersion;
    public int installedVersion;
    public int newsAppVersion;
    public boolean isTablet;
    public boolean isWideScreen;
    /**
     * Pixel width taken once in onCreate. getScreenWidth reads the current display metrics
     * instead.
     */
    public int screenWidth;
    public int statusBarHeight;
    public int imageWidth;
    public int imageHeight;
    public int gridWidth;
    public int gridSpacing;
    public int contentWidthDp;
    public boolean narrowLayout;
    public boolean updateDialogShown;
    /**
     * Id given to the fallback channel when one is created on API 26 and above.
     */
    public String notificationChannelId = "fcm_fallback_notification_channel";
    /**
     * Shared by the load methods; each call starts its own request.
     */
    public final AsyncHttpClient httpClient = new AsyncHttpClient();

    /** The teaser above the feed list: image, title, label and the link it opens. */
    public static class TeaserConfig {
        /**
         * Left null by parseConfig when no teaser is configured.
         */
        public Teaser teaser;
    }

    public static class Teaser {
        /**
         * The defaults are "", and parseConfig also falls back to "", so a missing key never
         * leaves null.
         */
        public String imageUrl = "";
        public String title = "";
        public String label = "";
        public String url = "";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // as FirebaseInitProvider does: starts Firebase from the google-services values
        FirebaseApp.initializeApp(this);
        this.sdkVersion = Build.VERSION.SDK_INT;
        this.cookieManager = CookieManager.getInstance();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        this.screenWidth = metrics.widthPixels;
        // Both flags use the same 600 dp threshold, so they always agree.
        this.isTablet = getScreenWidthDp() >= 600;
        this.isWideScreen = getScreenWidthDp() >= 600;
        // Example: a 1080 px phone gives 540 × 303, since 1080 / 2 = 540 and 540 × 9 / 16 = 303
        // after integer division. A tablet divides the width by 3 instead.
        this.imageWidth = this.screenWidth / (this.isTablet ? 3 : 2);
        this.imageHeight = this.imageWidth * 9 / 16;
        int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The system dimension is looked up by name. When that lookup returns id 0, the height is
        // 0.
        this.statusBarHeight = statusBarId > 0 ? getResources().getDimensionPixelSize(statusBarId) : 0;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // This package's versionCode, or 0 if the lookup fails.
            this.installedVersion = info.versionCode;
        } catch (Exception e) {
            this.installedVersion = 0;
        }
        try {
            // 0 when that package is not installed, because the lookup then throws.
            this.newsAppVersion = getPackageManager().getPackageInfo("at.orf.news", 0).versionCode;
        } catch (Exception e) {
            this.newsAppVersion = 0;
        }
        // Notification channels exist only from API 26, so below that nothing is created.
        if (this.sdkVersion >= 26) {
            NotificationManager manager = (NotificationManager) ServiceUtil.getNotificationManager(this);
            NotificationChannel channel = ChannelUtil.getFallbackChannel(manager);
            // A channel is made only when ChannelUtil.getFallbackChannel returns null.
            if (channel == null) {
                channel = new NotificationChannel(this.notificationChannelId, "Breaking News", NotificationManager.IMPORTANCE_HIGH);
                ChannelUtil.setBreakingNewsDescription(channel);
                manager.createNotificationChannel(channel);
            }
        }
    }

    /** The config address: the config_url resource, or the system property sport.configUrl. */
    public String getConfigUrl() {
        // A set system property takes precedence over the resource string.
        return System.getProperty("sport.configUrl", getString(R.string.config_url));
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No manager, or no active network, counts as offline.
        return info != null && info.isConnected();
    }

    public void loadFront(FrontScreen screen) {
        if (!isConnected()) {
            // When offline, the screen is told at once and no request is made.
            screen.onNetworkUnavailable();
            return;
        }
        this.httpClient.get(getConfigUrl(), new FrontScreenResponseHandler(this, screen));
    }

    public void loadSiteFront(SiteFrontScreen screen) {
        // No connectivity check is made here, and the screen's frontData must already hold
        // jsonHref.
        this.httpClient.get(screen.frontData.jsonHref, new SiteFrontResponseHandler(screen));
    }

    public void loadLiveTicker(LiveEventCallback callback, String url) {
        this.httpClient.get(url, new ResultJsonHandler(callback));
    }

    /**
     * Fills the settings and the front's data from the config document, then renders the front.
     */
    public void parseConfig(JSONObject json, FrontScreen screen) throws JSONException {
        // Settings are applied first, so everything parsed below and renderContent already see the
        // overridden values.
        JSONObject settings = json.optJSONObject("settings");
        if (settings != null) {
            applySettings(settings);
        }
        JSONObject front = json.optJSONObject("front");
        this.frontConfig = new Front();
        if (front != null) {
            this.frontConfig.setBannerPath(front.optString("path", null));
            this.frontConfig.setStatCat(front.optString("pageName", null));
            // Profile variables are initialised in both branches, before any ad parameters are
            // added.
            this.frontConfig.initAditionProfileVariables();
            JSONObject adParameters = front.optJSONObject("adParameters");
            if (adParameters != null) {
                for (Iterator<String> keys = adParameters.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Each key becomes one profile variable, with its value read as a string.
                    this.frontConfig.addAditionProfileVariable(key, adParameters.getString(key));
                }
            }
        } else {
            this.frontConfig.initAditionProfileVariables();
        }
        this.menuConfig = parseGrid(json.optJSONArray("feed"));
        // Aliases the same Grid instance, so both names always refer to the latest feed.
        this.grid = this.menuConfig;
        this.sectionConfig = parseTicker(json.optJSONArray("sections"));
        this.frontContent = this.sectionConfig;
        JSONObject teaser = json.optJSONObject("teaser");
        this.teaserConfig = new TeaserConfig();
        if (teaser != null) {
            Teaser t = new Teaser();
            t.imageUrl = teaser.optString("imageUrl", "");
            t.title = teaser.optString("title", "");
            t.label = teaser.optString("label", "");
            t.url = teaser.optString("url", "");
            this.teaserConfig.teaser = t;
        }
        // standings and sportTables are parsed the same way, but only sportTables feeds
        // tableHrefs.
        this.standingCategories = parseTables(json.optJSONArray("standings"));
        this.sportTables = parseTables(json.optJSONArray("sportTables"));
        this.tableHrefs = new ArrayList<>();
        for (SportTableCategory category : this.sportTables) {
            for (SportTableInfo table : category.tables) {
                // One address per table, in category order. For example, categories with 3 and 2
                // tables give 5 entries.
                this.tableHrefs.add(table.url);
            }
        }
        // has() separates an absent key, which gives null, from a key that is present but not an
        // array, which gives an empty list through parseEvents(null).
        this.skiEvents = json.has("skiEvents") ? parseEvents(json.optJSONArray("skiEvents")) : null;
        this.liveEvents = parseEvents(json.optJSONArray("liveEvents"));
        this.liveTickerData = this.liveEvents.isEmpty() ? null : this.liveEvents;
        this.frontStories = this.liveEvents;
        this.fussballHrefs = new ArrayList<>();
        for (SportLiveTickerInfo event : this.liveEvents) {
            this.fussballHrefs.add(event.href);
        }
        // liveStories is the skiEvents list itself and may be null; skiHrefs then stays empty.
        this.liveStories = this.skiEvents;
        this.skiHrefs = new ArrayList<>();
        if (this.skiEvents != null) {
            for (SportLiveTickerInfo event : this.skiEvents) {
                this.skiHrefs.add(event.href);
            }
        }
        this.tabTitles = strings(json.optJSONArray("tabTitles"));
        this.tabUrls = strings(json.optJSONArray("tabUrls"));
        this.topicTitles = strings(json.optJSONArray("topicTitles"));
        this.topicAliases = strings(json.optJSONArray("topicAliases"));
        // Set only after every part above parsed without an exception.
        this.lastLoadTime = System.currentTimeMillis();
        // Runs last. A JSONException above ends the parse before rendering, and the fields
        // assigned up to that point keep their new values.
        screen.renderContent(true);
    }

    /** A story from its document: the story's address, text, byline, tracking path and banner. */
    public Story parseStory(JSONObject json, StoryScreen screen, boolean large, boolean small) throws JSONException {
        Story story = new Story();
        // A document without "content" throws JSONException to the caller.
        JSONObject content = json.getJSONObject("content");
        story.href = json.optString("href", null);
        // optInt gives 0 when "id" is absent or not a number.
        story.id = json.optInt("id");
        story.type = json.optString("type", "story");
        story.statCat = json.optString("statCat", null);
        story.isLive = json.optBoolean("live");
        story.isAgeless = json.optBoolean("isAgeless");
        story.title = content.optString("title", "");
        story.contentHTML = content.optString("story", "");
        // A JSON null byline becomes "" rather than optString's text for null.
        story.byLineHtml = content.isNull("byline") ? "" : content.optString("byline", "");
        story.dateline = content.optString("dateline", "");
        JSONObject banner = json.optJSONObject("banner");
        if (banner != null) {
            story.bannerIsActive = banner.optBoolean("isActive");
            story.bannerPath = banner.optString("path", null);
        }
        // large and small come from the caller, not from the document.
        story.large = large;
        story.small = small;
        return story;
    }

    /** Sets each public field whose name is a key of settings to that key's value. */
    private void applySettings(JSONObject settings) throws JSONException {
        // Example: {"maxAudios": 8, "nope": 1} sets maxAudios to 8 and skips "nope", because no
        // public field has that name.
        for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Field field;
            try {
                // getField finds only public fields, whether declared here or inherited. A key
                // with no such field is skipped.
                field = SportApp.class.getField(key);
            } catch (NoSuchFieldException e) {
                continue;
            }
            Class<?> type = field.getType();
            try {
                if (type == String.class) {
                    // A value that cannot be read as the field's type throws JSONException. That
                    // ends parseConfig before the front is parsed.
                    field.set(this, settings.getString(key));
                } else if (type == int.class) {
                    field.setInt(this, settings.getInt(key));
                } else if (type == long.class) {
                    field.setLong(this, settings.getLong(key));
                } else if (type == float.class) {
                    // Numbers arrive as doubles and are narrowed to float.
                    field.setFloat(this, (float) settings.getDouble(key));
                } else if (type == boolean.class) {
                    field.setBoolean(this, settings.getBoolean(key));
                } else if (type == List.class) {
                    // Any field type not matched above, such as Front or AsyncHttpClient, is left
                    // untouched.
                    field.set(this, strings(settings.getJSONArray(key)));
                }
            } catch (IllegalAccessException e) {
                // Raised for a final field such as extraSections. The key is logged and the loop
                // goes on.
                Log.w("SportApp", "setting " + key + " not applied", e);
            }
        }
    }

    private static List<String> strings(JSONArray array) {
        // A null array gives an empty list, so list fields never become null through parseConfig.
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }

    private static PureImage parseImage(JSONObject json) {
        if (json == null) {
            // Returns null so that callers can fall back to another image.
            return null;
        }
        PureImage image = new PureImage();
        image.url = json.optString("src", null);
        image.alttext = json.optString("alttext", "");
        image.copyright = json.optString("copyright", "");
        // Width and height are 0 when missing.
        image.width = json.optInt("width");
        image.height = json.optInt("height");
        return image;
    }

    /**
     * A story of the feed: the grid teaser fields, the label the front shows on it, and the text,
     * byline and date that the story pages show.
     */
    private static Story parseFeedStory(JSONObject json) {
        Story story = new Story();
        story.id = json.optInt("id");
        story.type = json.optString("type", "story");
        story.title = json.optString("title", "");
        story.href = json.optString("href", null);
        story.statCat = json.optString("statCat", null);
        story.teaser = json.optString("teaser", "");
        JSONObject content = json.optJSONObject("content");
        // The story text sits two levels deep, at content.story.html. A missing level gives "".
        JSONObject text = content == null ? null : content.optJSONObject("story");
        story.contentHTML = text == null ? "" : text.optString("html", "");
        story.byLineHtml = content == null ? "" : content.optString("bylineHtml", "");
        story.published = json.optLong("published");
        story.isAgeless = json.optBoolean("isAgeless");
        story.label = json.optString("label", "");
        story.large = json.optBoolean("large");
        story.labelLeft = json.optBoolean("labelLeft");
        story.tabletLabelLeft = json.optBoolean("tabletLabelLeft");
        story.primaryLabel = json.optBoolean("primaryLabel");
        story.secondaryLabel = json.optBoolean("secondaryLabel");
        story.isExternal = json.optBoolean("isExternal");
        // The tablet title falls back to the plain title.
        story.tabletTitle = json.optString("tabletTitle", story.title);
        story.pureImage = parseImage(json.optJSONObject("pureImage"));
        PureImage tabletImage = parseImage(json.optJSONObject("tabletImage"));
        // Without its own tablet image, the tablet view reuses pureImage, which may itself be
        // null.
        story.tabletImage = tabletImage != null ? tabletImage : story.pureImage;
        return story;
    }

    private static Grid parseGrid(JSONArray feed) {
        Grid grid = new Grid();
        if (feed == null) {
            return grid;
        }
        for (int i = 0; i < feed.length(); i++) {
            JSONObject item = feed.optJSONObject(i);
            GridPackage gridPackage = new GridPackage();
            // A feed item either wraps its story under "story" or is the story itself.
            Story story = parseFeedStory(item.optJSONObject("story") != null ? item.optJSONObject("story") : item);
            gridPackage.teaser = story;
            // The package title and image fall back to those of the story.
            gridPackage.title = item.optString("title", story.title);
            PureImage image = parseImage(item.optJSONObject("pureImage"));
            gridPackage.pureImage = image != null ? image : story.pureImage;
            JSONArray subStories = item.optJSONArray("stories");
            if (subStories != null) {
                for (int s = 0; s < subStories.length(); s++) {
                    Story sub = parseFeedStory(subStories.optJSONObject(s));
                    // Sub-stories are split by isExternal, which is false unless the JSON sets it.
                    if (sub.isExternal) {
                        gridPackage.addExternalStory(sub);
                    } else {
                        gridPackage.addInternalStory(sub);
                    }
                }
            }
            grid.packages.add(gridPackage);
        }
        return grid;
    }

    private static Ticker parseTicker(JSONArray sections) {
        Ticker ticker = new Ticker();
        if (sections == null) {
            return ticker;
        }
        for (int i = 0; i < sections.length(); i++) {
            JSONObject section = sections.optJSONObject(i);
            StoryGroup group = new StoryGroup();
            group.title = section.optString("title", "");
            JSONArray stories = section.optJSONArray("stories");
            // A section without "stories" still adds an empty group.
            for (int s = 0; stories != null && s < stories.length(); s++) {
                JSONObject json = stories.optJSONObject(s);
                StoryEntry entry = new StoryEntry();
                entry.id = json.optString("id", "");
                entry.href = json.optString("href", "");
                entry.title = json.optString("title", "");
                entry.type = json.optString("type", "story");
                entry.statCat = json.optString("statCat", "");
                entry.contentHTML = json.optString("html", "");
                entry.byLineHTML = json.optString("byline", "");
                entry.dateline = json.optString("dateline", "");
                entry.linkUrl = json.optString("linkUrl", "");
                entry.live = json.optBoolean("live");
                // Entries are shareable unless the JSON says false.
                entry.shareable = json.optBoolean("shareable", true);
                entry.skipIcon = json.optBoolean("skipIcon");
                group.entries.add(entry);
            }
            ticker.groups.add(group);
        }
        return ticker;
    }

    private static ArrayList<SportTableCategory> parseTables(JSONArray categories) {
        ArrayList<SportTableCategory> list = new ArrayList<>();
        for (int i = 0; categories != null && i < categories.length(); i++) {
            JSONObject json = categories.optJSONObject(i);
            SportTableCategory category = new SportTableCategory();
            category.title = json.optString("title", "");
            // A category's url is null when missing, whereas a table's url is "".
            category.url = json.optString("href", null);
            JSONArray subs = json.optJSONArray("subs");
            for (int s = 0; subs != null && s < subs.length(); s++) {
                SportTableInfo table = new SportTableInfo();
                table.title = subs.optJSONObject(s).optString("title", "");
                table.url = subs.optJSONObject(s).optString("href", "");
                // jsonUrl defaults to the table's href.
                table.jsonUrl = subs.optJSONObject(s).optString("jsonUrl", table.url);
                category.tables.add(table);
            }
            list.add(category);
        }
        return list;
    }

    private static ArrayList<SportLiveTickerInfo> parseEvents(JSONArray events) {
        ArrayList<SportLiveTickerInfo> list = new ArrayList<>();
        for (int i = 0; events != null && i < events.length(); i++) {
            JSONObject json = events.optJSONObject(i);
            SportLiveTickerInfo event = new SportLiveTickerInfo();
            event.type = json.optString("type", "");
            event.title = json.optString("title", "");
            event.hidden = json.optBoolean("hidden");
            event.href = json.optString("href", "");
            event.hrefDetail = json.optString("hrefDetail", "");
            event.headline = json.optString("headline", "");
            event.liveStreamUrl = json.optString("liveStreamUrl", "");
            // dataUrl defaults to the event's href.
            event.dataUrl = json.optString("dataUrl", event.href);
            list.add(event);
        }
        return list;
    }

    public int dpToPx(int dp) {
        // Example: at density 2.625, 16 dp becomes 42 px (42.0 rounded).
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public int getScreenWidth() {
        // Read at each call, so it follows the current display metrics.
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenWidthDp() {
        return getResources().getConfiguration().screenWidthDp;
    }

    public void trackView(String path) {
        // Only logs the prefixed path; nothing is sent.
        Log.d("SportApp", "view " + this.trackingPathPrefix + path);
    }

    public static void sendStmPing(String message) {
        // Only logs a warning.
        Log.w("SportApp", "load failed: " + message);
    }

    /** Lower-case ASCII with umlauts spelled out and every other run of characters as one dash. */
    public static String toSlug(String text) {
        if (text == null) {
            return "";
        }
        // Umlauts and ß are spelled out before decomposition, so they become two letters rather
        // than losing their dots. Example: "Größe Über!" gives "groesse-ueber".
        String lower = text.toLowerCase(Locale.GERMAN).replace("ä", "ae").replace("ö", "oe").replace("ü", "ue").replace("ß", "ss");
        String ascii = Normalizer.normalize(lower, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        // Runs of anything but a–z and 0–9 become one dash. Leading and trailing dashes are then
        // trimmed, so text with no letters or digits gives "".
        return ascii.replaceAll("[^a-z0-9]+", "-").replaceAll("^-+|-+$", "");
    }

    public static String md5Hex(String text) {
        try {
            // A null text throws inside the try block, so the method returns "".
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits per byte, so the result is 32 characters long.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        try {
            // Reads in 8 KB blocks until read returns -1. The finally block closes the stream even
            // when a read fails.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        // The whole stream is decoded as UTF-8 only at the end, so a multi-byte character split
        // across two blocks is still decoded intact.
        return out.toString("UTF-8");
    }

    public static String escapeJson(String text) {
        if (text == null) {
            return "";
        }
        // quote escapes the text and wraps it in quotes, which are then removed. Example: a"b
        // becomes a\"b.
        return JSONObject.quote(text).replaceAll("^\"|\"$", "");
    }

    /** The web-view variant of a sport address. */
    public static String toWvaUrl(String url) {
        // Null is returned unchanged, and an address already in the web-view form is not prefixed
        // a second time.
        return url == null || url.contains("wva-sport.orf.at") ? url : url.replace("sport.orf.at", "wva-sport.orf.at");
    }

    public static Intent createEmailIntent(String to, String subject, String body, String cc) {
        // With a null recipient, the mailto address is empty and the mail app asks for one.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (to == null ? "" : to)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (cc != null) {
            // A cc is added only when given, as a one-element array.
            intent.putExtra(Intent.EXTRA_CC, new String[]{cc});
        }
        return intent;
    }
}
