/*
 * Builds and maintains the sport front page from configuration held on the shared SportApp object.
 * app.loadFront(this) starts a load, and renderContent(updateAll) tears down and rebuilds every
 * dynamic area: section groups, the top teaser grid (buildLiveSections), video and audio
 * fragments, results tables, the ski widget, the live ticker, notification settings and the
 * article fragment. Ads come from two web views: a parallax web view whose URL loadFrontWebView
 * fills from a placeholder template, and a banner fallback from loadAdWebView. Both report back
 * through FrontScreenLoader JavaScript callbacks that show, size or hide the ad on the UI thread.
 * Public flags such as loadRequested, loadFailed, videosPending, audiosPending and keepArticle are
 * set by onCreate, onResume and onConfigurationChanged before they call refreshContent or
 * renderContent(false), so a fresh load, a cached re-render and still-playing media each take a
 * different path.
 */
package at.orf.sport.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.orf.sport.R;
import at.orf.sport.SportApp;
import at.orf.sport.kotlin.AudiosFragment;
import at.orf.sport.kotlin.BottomVideosFragment;
import at.orf.sport.kotlin.MainViewModel;
import at.orf.sport.kotlin.TopVideosFragment;
import at.orf.sport.views.ImageGridItem;
import at.orf.sport.views.ObservableScrollView;

import app.base.BaseActivity;

import com.github.jimcoven.view.JCropImageView;
import com.google.android.material.appbar.AppBarLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cz.msebera.android.httpclient.Header;

import at.orf.sport.data.Ticker;
import at.orf.sport.data.Front;
import at.orf.sport.data.GridPackage;
import at.orf.sport.data.PureImage;
import at.orf.sport.data.Grid;
import at.orf.sport.data.SportLiveTickerInfo;
import at.orf.sport.data.Story;
import at.orf.sport.data.SportTableCategory;
import model.StoryGroup;

import app.front.CompactSectionBinder;
import app.front.DidomiSetupTask;
import app.front.DismissInfoClickListener;
import app.front.FrontScreenDidomiCallback;
import app.front.FrontScreenListObserver;
import app.front.FrontScreenObserver;
import app.front.FrontWebViewClient;
import app.front.ImprintClickListener;
import app.front.LicensesClickListener;
import app.front.NewsAppClickListener;
import app.front.NoOpDialogListener;
import app.front.OrfAppsClickListener;
import app.front.PrivacyClickListener;
import app.front.SectionBinder;
import app.front.SportAppDialogNegativeListener;
import app.front.SportAppDialogPositiveListener;
import app.front.TableClickListener;
import app.front.UrlClickListener;
import app.front.WebViewActivity;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.DidomiInitializeParameters;
import io.didomi.sdk.exceptions.DidomiNotReadyException;


import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import app.links.FullscreenChromeClient;
import app.links.HorizontalScrollListener;
import app.links.LinkClickListener;
import app.links.LiveEventCallback;

import model.CollectionPayload;
import models.AudioTargetType;
import models.CollectionItem;
import models.Video;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


import app.story.DetailView;
import app.story.LiveTickerFragment3;
import app.story.NotificationFragment;


@SuppressLint("SetJavaScriptEnabled")
public class FrontScreen extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, LiveEventCallback, HorizontalScrollListener {

    public static final int PLACEHOLDER_ZERO = 0;
    /**
     * Shown by both load-error handlers; tapping it (listener set in onCreate) sets loadRequested,
     * clears the ad flags and starts refreshContent again.
     */
    public RelativeLayout errorLayout;
    /**
     * Obtained in onCreate from the activity's ViewModelProvider; renderContent asks it to fetch
     * videos and audios, and refreshTopVideos reads the current values of its LiveData.
     */
    public MainViewModel viewModel;
    /**
     * Looked up from the layout in onCreate; renderContent sizes it through initLayout, and
     * refreshTopVideos fills it with initVideos or empties it with reset.
     */
    public BottomVideosFragment bottomVideosFragment;
    public TopVideosFragment topVideosFragment;
    public AudiosFragment audiosFragment;
    /**
     * The application object cast in onCreate; nearly every feature flag, size, font path, color
     * and content list used on this screen is read from it, and several of its fields (gridWidth,
     * gridSpacing, narrowLayout, updateDialogShown) are written back here.
     */
    public SportApp app;
    public AppBarLayout appBar;
    /**
     * Copied from app.menuConfig inside renderContent right before buildLiveSections runs, whose
     * packages list supplies every grid and list teaser.
     */
    public Grid menuConfig;
    /**
     * Copied from app.sectionConfig at the start of each render; each entry of its groups list
     * becomes one asynchronously inflated section view.
     */
    public Ticker sectionConfig;
    /**
     * Created only when app.liveTickerData is present; renderContent detaches its pager adapter,
     * removes it and sets it back to null before each rebuild.
     */
    public LiveTickerFragment3 liveTickerFragment;
    public FrameLayout topContainer;
    /**
     * On phones it receives the image teasers (inside gridItems) and all further list items;
     * renderContent empties it before every rebuild.
     */
    public LinearLayout firstGrid;
    /**
     * Tablet-only destination for feed items from the sixth onward and for the extra teaser;
     * renderContent empties it before every rebuild.
     */
    public LinearLayout secondGrid;
    public RelativeLayout gridSection;
    /**
     * Freshly inflated by each buildLiveSections call; its ImageGridItem children are the ones
     * whose overlays onScrollChanged and onOffsetChanged move.
     */
    public LinearLayout gridItems;
    public LinearLayout sectionsLayout;
    public LinearLayout skiLayout;
    public LinearLayout extraSkiLayout;
    public LinearLayout tickerLayout;
    public LinearLayout footerLayout;
    public LinearLayout linksLayout;
    public LinearLayout menuLinks;
    public LinearLayout listLayout;
    public LinearLayout contentLayout;
    public SwipeRefreshLayout refreshLayout;
    public FrameLayout notificationContainer;
    /**
     * Shared FrontScreenLoader created once in onCreate and registered under the script name used
     * by the banner ad page.
     */
    public FrontScreenLoader jsBridge;
    /**
     * Main content scroller; its scroll listener is cleared during a refresh or rebuild and set
     * back to this activity at the end of renderContent, so scroll callbacks only run against a
     * finished layout.
     */
    public ObservableScrollView scrollView;
    public ImageLoader imageLoader;
    public ImageLoaderConfiguration imageLoaderConfig;
    public DisplayImageOptions imageOptions;
    /**
     * Holds the update dialog built in renderContent, whether forced or optional; the next
     * renderContent dismisses it and clears the field before anything else is drawn.
     */
    public AlertDialog consentDialog;
    /**
     * These typefaces are created once from assets in onCreate and reused by the menu headers and
     * the ski widget instead of being reloaded for every view.
     */
    public Typeface lightFont;
    public Typeface headlineFont;
    public Typeface nameFont;
    public Typeface boldNameFont;
    public Typeface trackFont;
    public Typeface rankFont;
    /**
     * Created in onCreate and shared by every ski data request; fetchSkiData cancels all of its
     * pending requests before sending a new one, and onPause cancels them as well.
     */
    public AsyncHttpClient httpClient;
    /**
     * The parallax ad web view, inflated lazily into webContainer by the first loadFrontWebView
     * call and reused afterwards; hideWebView shrinks it to zero size instead of removing it.
     */
    public WebView webView;
    public DrawerLayout drawerLayout;
    /**
     * Visible height of the app bar in pixels: bar height plus the bar's vertical offset, which
     * runs from 0 when expanded down to minus the height when collapsed. For a 168 px bar at
     * offset -60 this is 108; adjustItemOverlay and scrollToArticle subtract or add it.
     */
    public int scrollOffset;
    /**
     * True while a fresh load is under way; set before every refreshContent or app.loadFront call
     * and cleared only by renderContent. While it is true, onResume neither tracks a view nor
     * reloads the ad.
     */
    public boolean loadRequested = false;
    /**
     * Set by onLoadError and cleared by renderContent; while true, onResume and
     * onConfigurationChanged start a full reload instead of re-rendering cached data.
     */
    public boolean loadFailed = false;
    /**
     * Two-slot buffer reused by getLocationOnScreen calls in the scroll handlers; every call
     * overwrites both slots, so a coordinate has to be copied into a local before the next call.
     */
    public final int[] locationBuffer = new int[2];
    /**
     * Height of the parallax ad after scaleWebView has fitted it to the screen; onScrollChanged
     * prefers it over rawWebHeight whenever it is above zero, and hideWebView zeroes both.
     */
    public int scaledWebHeight = 0;
    public int rawWebHeight = 0;
    /**
     * Width in pixels of one tablet grid cell, written by the tablet branch of buildLiveSections;
     * createNewsItem and the extra teaser rely on it for screens between 600 and 800 dp, so that
     * branch has to run first.
     */
    public int gridCellWidth = 0;
    /**
     * Stays true until the first loadFrontWebView call finishes, even a failed one; onResume does
     * not reload the ad before then.
     */
    public boolean firstLoad = true;
    /**
     * These three parallax flags are all cleared together by resetFlags; ParallaxAdTask sets the
     * first two once the ad page reports an available ad.
     */
    public boolean webViewScrollable = false;
    public boolean webViewLoaded = false;
    public boolean webViewAtTop = false;
    /**
     * Set by renderContent when fetching is to be skipped, because the feature is off or the
     * fragment keeps its current content after a configuration change.
     */
    public boolean audiosSkipped = false;
    public boolean videosSkipped = false;
    /**
     * Set by onConfigurationChanged while a video plays or is fullscreen; renderContent then only
     * reloads the fragment layouts, refreshTopVideos skips initVideos once, and refreshTopVideos
     * clears the flag at its end.
     */
    public boolean videosPending = false;
    /**
     * The audio counterpart of videosPending, set while audio is playing during a configuration
     * change and cleared at the end of refreshTopVideos.
     */
    public boolean audiosPending = false;
    /**
     * Bound to the thread that constructs the activity, so posted ski refreshes run there and can
     * touch views.
     */
    public final Handler mHandler = new Handler();
    /**
     * Re-runs fetchSkiData; each response posts it again after 15 seconds, onResume posts it after
     * 3 seconds, and onPause and renderContent remove any pending post.
     */
    public final Runnable skiAlpinConfigUpdater = new Runnable() {
        @Override
        public void run() {
            FrontScreen.this.fetchSkiData();
        }
    };
    // set while an article video keeps playing across a configuration change
    public boolean keepArticle = false;
    /**
     * Wraps TapGestureListener, whose onDown returns true so the detector goes on to receive the
     * rest of each touch sequence.
     */
    public final GestureDetector gestureDetector = new GestureDetector(app, new TapGestureListener());
    /**
     * Day counts for the consent cookies' expiry, added with Calendar.DATE: 547 days after
     * accepting or when ad cookies are allowed, 14 days when the settings are saved with ad
     * cookies unchecked.
     */
    public final int cookieValidityBannerLong = 547;
    public final int cookieValidityBannerShort = 14;
    /**
     * Scroll position saved by onConfigurationChanged; renderContent scrolls back to it 300 ms
     * after rebuilding and then resets it to 0, so later renders start at the top.
     */
    public int scrollRestoreY = 0;

    /**
     * Reports a missing network with a long toast (duration 1 is Toast.LENGTH_LONG), hides the
     * loading view that refreshContent shows, stops the pull-to-refresh spinner and reveals the
     * error layout. Unlike onLoadError it leaves loadFailed unchanged, so this failure by itself
     * does not make onResume or onConfigurationChanged force a reload.
     */
    @Override
    public final void onNetworkUnavailable() {
        Toast.makeText(getApplicationContext(), "Kein Netzwerk - Es ist ein Fehler beim Laden der aktuellen Nachrichten aufgetreten.", 1).show();
        findViewById(2131362440).setVisibility(8);
        this.refreshLayout.setRefreshing(false);
        this.errorLayout.setVisibility(0);
    }

    /**
     * Marks the load as failed so the next onResume or configuration change reloads instead of
     * re-rendering stale data, then shows the same toast, spinner and error-layout state as the
     * network case.
     */
    @Override
    public final void onLoadError() {
        this.loadFailed = true;
        Toast.makeText(getApplicationContext(), "Es ist ein Fehler beim Laden der aktuellen Nachrichten aufgetreten.", 1).show();
        findViewById(2131362440).setVisibility(8);
        this.refreshLayout.setRefreshing(false);
        this.errorLayout.setVisibility(0);
    }

    /**
     * Does nothing; the screen is drawn from the SportApp fields in renderContent, not from this
     * object.
     */
    @Override
    public final void onDataReceived(JSONObject object) {
    }

    /**
     * Built-in consent handling, active only when app.cookieBannerEnabled is true. Once the
     * first-setup flag is stored, the banner reappears only when no ad-consent cookie is present
     * any more. Before that flag exists, the banner shows unless the older closed flag is stored;
     * in that case the stored ad choice is turned into the two consent cookies with a 547-day
     * expiry and the setup flag is saved, so the migration runs only once.
     */
    @SuppressLint("NewApi")
    public final void applyCookieConsent() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SportApp.instance);
        SharedPreferences.Editor spEdit = sp.edit();
        String consentCookie = null;
        if (this.app.cookieBannerEnabled && sp.getBoolean("cookieBannerNewFirstSetDone", false)) {
            // getCookie returns all cookies for the address as "name=value; name=value"; splitting
            // on ';' and testing contains means the first segment naming the ad-consent cookie
            // wins, with its leading space kept.
            String cookies = this.app.cookieManager.getCookie("https://newsportal.example");
            if (cookies != null) {
                for (String currentCookie : cookies.split(";")) {
                    if (currentCookie.contains("oon-ds-ads")) {
                        consentCookie = currentCookie;
                        break;
                    }
                }
            }
            // A consent cookie that expired or was cleared means the user's choice is gone, so the
            // banner is offered again.
            if (consentCookie == null) {
                showCookieBanner();
            }
        } else if (this.app.cookieBannerEnabled && !sp.getBoolean("cookieBannerNewFirstSetDone", false)) {
            if (!sp.getBoolean("cookieBannerClosed", false)) {
                showCookieBanner();
            } else if (sp.getBoolean("cookieBannerClosed", false)) {
                boolean adCookieStatus = sp.getBoolean("adCookie", false);
                Calendar calendar = new GregorianCalendar();
                // Cookie expiry dates need English day and month names and a UTC zone, hence the
                // fixed Locale.ENGLISH and time zone; the calendar passed in supplies the date to
                // format.
                DateFormat expirationFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
                expirationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                expirationFormat.setCalendar(calendar);
                // Field 5 is Calendar.DATE, so the expiry lands 547 days after now.
                calendar.add(5, this.cookieValidityBannerLong);
                this.app.cookieManager.setCookie("https://newsportal.example", "oon-ds-banner-c=closed; expires=" + expirationFormat.format(calendar.getTime()) + "; domain=newsportal.example; path=/");
                this.app.cookieManager.setCookie("https://newsportal.example", "oon-ds-ads=" + adCookieStatus + "; expires=" + expirationFormat.format(calendar.getTime()) + "; domain=newsportal.example; path=/");
                SportApp sportApp = this.app;
                if (sportApp.sdkVersion < 21) {
                    throw null;
                }
                // Writes the in-memory cookie store to persistent storage so the new cookies
                // survive the process being killed before the next automatic sync.
                sportApp.cookieManager.flush();
                // commit writes synchronously, so the flag is on disk before the next
                // applyCookieConsent reads it.
                spEdit.putBoolean("cookieBannerNewFirstSetDone", true);
                spEdit.commit();
            }
        }
    }

    /**
     * Collapses the parallax ad area: container, spacer and tap bar go to GONE, the web view is
     * shrunk to 0×0 and both stored heights are zeroed. With resetLayout true the page is also
     * stopped and replaced by a blank page so the old ad stops running. The views outside the web
     * view are hidden even when no web view was ever created.
     */
    public final void hideWebView(boolean resetLayout) {
        WebView frontWebView = this.webView;
        if (frontWebView != null) {
            if (this.webViewScrollable) {
                try {
                    View frame = findViewById(R.id.adContainer);
                    View topSpacer = findViewById(R.id.topSpacer);
                    // Before the ad container's height disappears, the scroll view is moved up by
                    // the same amount so the content below stays where the user sees it. With a
                    // 500 px container and a 40 px spacer this scrolls by -540; any missing view
                    // or params is ignored by the catch below.
                    this.scrollView.scrollBy(0, -(frame.getLayoutParams().height + topSpacer.getLayoutParams().height));
                    // 8 is View.GONE; the flag records whether the container was already collapsed
                    // before this call.
                    if (frame.getVisibility() == 8) {
                        this.webViewAtTop = true;
                    } else {
                        this.webViewAtTop = false;
                    }
                } catch (Exception e) {
                }
            }
            if (resetLayout) {
                frontWebView.stopLoading();
                frontWebView.loadUrl("about:blank");
            }
            // Zero layout size together with GONE keeps the web view from taking part in layout
            // while staying attached for reuse by loadFrontWebView.
            frontWebView.getLayoutParams().width = 0;
            frontWebView.getLayoutParams().height = 0;
            frontWebView.setVisibility(8);
        }
        View frame = findViewById(R.id.adContainer);
        if (frame != null) {
            frame.getLayoutParams().height = 0;
            frame.setVisibility(8);
        }
        View topSpacer = findViewById(R.id.topSpacer);
        if (topSpacer != null) {
            topSpacer.setVisibility(8);
        }
        findViewById(R.id.tapBar).setVisibility(8);
        this.scaledWebHeight = 0;
        this.rawWebHeight = 0;
    }

    /**
     * Tears down the banner ad: stops the banner web view, removes the inflated banner, which
     * loadAdWebView adds as the holder's second child, and hides the holder. Errors from missing
     * views are swallowed.
     */
    public final void hideAdLayer() {
        try {
            WebView adWebView = (WebView) findViewById(R.id.adView);
            if (adWebView != null) {
                adWebView.stopLoading();
            }
            RelativeLayout adLayer = (RelativeLayout) findViewById(R.id.adHolder);
            // Only a holder with exactly two children has a banner in it; checking the count keeps
            // the holder's own first child from being removed.
            if (adLayer != null && adLayer.getChildCount() == 2) {
                adLayer.removeViewAt(1);
            }
            if (adLayer != null) {
                adLayer.setVisibility(8);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills the top teaser area from menuConfig.packages. Below 600 dp the first three packages
     * become image teasers inside gridItems and the rest become list items in firstGrid, with the
     * tablet grid section hidden. From 600 dp up, packages 0 to 4 fill five fixed cells, the rest
     * go to secondGrid, and the section is shown. Finally an optional extra teaser from
     * app.teaserConfig is added. The tablet branch reads indices 0 to 4 without a size check, so
     * it needs at least five packages.
     */
    public final void buildLiveSections() {
        int screenWidthDp = this.app.getScreenWidthDp();
        ArrayList feedItems = (ArrayList) this.menuConfig.packages;
        this.firstGrid = (LinearLayout) findViewById(R.id.firstGrid);
        LinearLayout secondGridLayout = (LinearLayout) findViewById(R.id.secondGridLayout);
        this.secondGrid = secondGridLayout;
        // Without the top videos block below it, the second grid gets an 8 dp bottom padding of
        // its own.
        if (!this.app.topVideosEnabled) {
            secondGridLayout.setPadding(0, 0, 0, this.app.dpToPx(8));
        } else {
            secondGridLayout.setPadding(0, 0, 0, 0);
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
        // The phone image teasers are always placed in a new container; renderContent has already
        // cleared firstGrid, so only one gridItems exists at a time.
        LinearLayout gridItemsLayout = this.gridItems = (LinearLayout) inflater.inflate(R.layout.front_grid_items, this.firstGrid, false);
        this.firstGrid.addView(gridItemsLayout);
        this.gridSection = (RelativeLayout) findViewById(R.id.gridSection);
        if (screenWidthDp < 600) {
            // gridWidth and gridSpacing are stored on the app object because renderContent later
            // uses them to size the ski widget and the live ticker.
            this.app.gridWidth = screenWidthDp;
            this.app.gridSpacing = this.app.dpToPx(8);
            for (int i = 0; i < feedItems.size(); i++) {
                // Only indices 0 to 2 get the image layout; every later package falls through to
                // createNewsItem.
                if (i <= 2) {
                    GridPackage feedItem = (GridPackage) feedItems.get(i);
                    View itemView = ((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.front_grid_item, this.gridItems, false);
                    TextView titleView = (TextView) itemView.findViewById(2131362267);
                    JCropImageView imageView = (JCropImageView) itemView.findViewById(R.id.image);
                    ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
                    if (i == 0 && feedItem.teaser.large) {
                        // Heights are derived from the screen width in pixels with integer
                        // division before multiplying: at 360 dp and density 3 (1080 px) a large
                        // lead teaser is 1080/4*3 = 810 px tall, a normal lead 1080/3*2 = 720 px,
                        // and the two following items 1080/16*8 = 540 px.
                        imageParams.height = (int) Math.floor(this.app.dpToPx(screenWidthDp) / 4 * 3);
                        imageView.setCropType(2);
                        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the large lead title is 25 dp.
                        titleView.setTextSize(1, 25.0F);
                    } else if (i == 0 && !feedItem.teaser.large) {
                        imageParams.height = (int) Math.floor(this.app.dpToPx(screenWidthDp) / 3 * 2);
                        imageView.setCropType(2);
                    } else {
                        // The second and third items are inset by 8 dp on both sides and separated
                        // by an 8 dp top margin; the third also gets an 8 dp bottom margin to end
                        // the block.
                        itemView.setPadding(this.app.dpToPx(8), 0, this.app.dpToPx(8), 0);
                        imageParams.height = (int) Math.floor(this.app.dpToPx(screenWidthDp) / 16 * 8);
                        imageView.setCropType(0);
                        ViewGroup.MarginLayoutParams itemMargins = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
                        if (i == 2) {
                            itemMargins.setMargins(0, this.app.dpToPx(8), 0, this.app.dpToPx(8));
                        } else {
                            itemMargins.setMargins(0, this.app.dpToPx(8), 0, 0);
                        }
                    }
                    imageView.setLayoutParams(imageParams);
                    // A teaser without an image URL, or any loader failure, leaves the image empty
                    // instead of aborting the whole grid.
                    try {
                        this.imageLoader.displayImage(feedItem.teaser.pureImage.url, imageView, this.imageOptions);
                    } catch (Exception e) {
                    }
                    titleView.setTypeface(Typeface.createFromAsset(getAssets(), this.app.fontHeadline));
                    titleView.setText(feedItem.teaser.title.trim());
                    String label = feedItem.teaser.label;
                    // The label view is only styled and shown when the label is non-empty;
                    // otherwise it keeps whatever visibility the layout gives it.
                    if (label != null && !label.equals("")) {
                        TextView labelView = (TextView) itemView.findViewById(R.id.label);
                        labelView.setTypeface(Typeface.createFromAsset(getAssets(), this.app.fontLabel));
                        labelView.setText(feedItem.teaser.label.trim().toUpperCase());
                        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(-2, -2);
                        // Rule 9 is ALIGN_PARENT_LEFT and 11 is ALIGN_PARENT_RIGHT, so the story
                        // decides which corner its label sits in.
                        if (feedItem.teaser.labelLeft) {
                            labelParams.addRule(9);
                        } else {
                            labelParams.addRule(11);
                        }
                        labelView.setLayoutParams(labelParams);
                        Story story = feedItem.teaser;
                        // Primary labels take the app's main label colors, secondary labels the
                        // alternate pair, and a label that is neither keeps the layout's colors.
                        if (story.primaryLabel) {
                            labelView.setTextColor(Color.parseColor(this.app.labelTextColor));
                            labelView.setBackgroundColor(Color.parseColor(this.app.labelBackgroundColor));
                        } else if (story.secondaryLabel) {
                            labelView.setTextColor(Color.parseColor(this.app.altLabelTextColor));
                            labelView.setBackgroundColor(Color.parseColor(this.app.altLabelBackgroundColor));
                        }
                        labelView.setVisibility(0);
                    }
                    this.gridItems.addView(itemView);
                    // The listener gets the teaser story and its feed index i; the same
                    // constructor shape is used for every feed item on both layouts.
                    itemView.setOnClickListener(new LinkClickListener(0, this.app, this, null, ((GridPackage) feedItems.get(i)).teaser, i, true, false, false, false, false, null, -1, null, null));
                } else {
                    // createNewsItem attaches the item to firstGrid itself and returns it, so only
                    // the click listener is added here.
                    createNewsItem((GridPackage) feedItems.get(i), this.firstGrid, screenWidthDp)
                            .setOnClickListener(new LinkClickListener(0, this.app, this, null, ((GridPackage) feedItems.get(i)).teaser, i, true, false, false, false, false, null, -1, null, null));
                }
            }
            this.gridSection.setVisibility(8);
        } else {
            // Tablet branch: exactly five cells, whose sizes are recomputed identically on each
            // pass from the capped grid width.
            for (int i = 0; i < 5; i++) {
                GridPackage feedItem = (GridPackage) feedItems.get(i);
                int gridWidth;
                // The grid never grows beyond 800 dp, so wide screens center an 800 dp grid.
                if (screenWidthDp > 800) {
                    gridWidth = 800;
                } else {
                    gridWidth = screenWidthDp;
                }
                this.app.gridWidth = gridWidth;
                RelativeLayout gridContainer = (RelativeLayout) findViewById(R.id.gridContainer);
                // The container gets one extra pixel beyond the converted width; the cell
                // arithmetic below still starts from the unpadded width.
                gridContainer.getLayoutParams().width = this.app.dpToPx(gridWidth) + 1;
                // Spacing is 1% of the container width, rounded up: an 800 dp grid at density 2
                // gives a 1601 px container and ceil(16.01) = 17 px.
                int spacing = (int) Math.ceil(gridContainer.getLayoutParams().width * 0.01);
                this.app.gridSpacing = spacing;
                findViewById(R.id.gridSection).setPadding(0, 0, 0, spacing);
                // Three columns share the width minus two gaps. With 1600 px and 17 px spacing:
                // cell 522, small height floor(0.564*522) = 294, tall height floor(1.14*522) =
                // 595, wide width 2*522+17 = 1061 and wide height floor(0.558*1061) = 592.
                int cellWidth = (int) Math.floor((this.app.dpToPx(gridWidth) - spacing * 2) / 3);
                this.gridCellWidth = cellWidth;
                double cellWidthValue = cellWidth;
                int smallHeight = (int) Math.floor(0.564 * cellWidthValue);
                int tallHeight = (int) Math.floor(cellWidthValue * 1.14);
                int wideWidth = cellWidth * 2 + spacing;
                int wideHeight = (int) Math.floor(wideWidth * 0.558);
                View cell;
                // Cell 0 is looked up by its named id and cells 1 to 4 by fixed ids from the
                // layout; any other index would give null, which the loop bound of five rules out.
                if (i == 0) {
                    cell = findViewById(R.id.cell);
                } else if (i == 1) {
                    cell = findViewById(2131362903);
                } else if (i == 2) {
                    cell = findViewById(2131362904);
                } else if (i == 3) {
                    cell = findViewById(2131362905);
                } else if (i == 4) {
                    cell = findViewById(2131362906);
                } else {
                    cell = null;
                }
                // Each cell is read positionally: child 0 is the image, child 1 the title and
                // child 2 the label, so the cell layouts must keep that order.
                ViewGroup cellGroup = (ViewGroup) cell;
                JCropImageView cellImage = (JCropImageView) cellGroup.getChildAt(0);
                cellImage.setCropType(1);
                // Clearing the old drawable first keeps the previous render's picture from showing
                // while the new one loads.
                cellImage.setImageDrawable(null);
                TextView cellTitle = (TextView) cellGroup.getChildAt(1);
                // Cell 0 spans two columns plus the gap, cell 1 is one column wide but tall, and
                // cells 2 to 4 are single small cells.
                if (i == 0) {
                    ViewGroup.LayoutParams imageParams = cellImage.getLayoutParams();
                    ViewGroup.LayoutParams titleParams = cellTitle.getLayoutParams();
                    cell.getLayoutParams().width = wideWidth;
                    titleParams.width = wideWidth;
                    imageParams.width = wideWidth;
                    cell.getLayoutParams().height = wideHeight;
                } else if (i == 1) {
                    ViewGroup.LayoutParams imageParams = cellImage.getLayoutParams();
                    ViewGroup.LayoutParams titleParams = cellTitle.getLayoutParams();
                    cell.getLayoutParams().width = cellWidth;
                    titleParams.width = cellWidth;
                    imageParams.width = cellWidth;
                    cell.getLayoutParams().height = tallHeight;
                } else {
                    ViewGroup.LayoutParams imageParams = cellImage.getLayoutParams();
                    ViewGroup.LayoutParams titleParams = cellTitle.getLayoutParams();
                    cell.getLayoutParams().width = cellWidth;
                    titleParams.width = cellWidth;
                    imageParams.width = cellWidth;
                    cell.getLayoutParams().height = smallHeight;
                }
                if (i == 0) {
                    cellTitle.setTextSize(1, 24.0F);
                } else {
                    cellTitle.setTextSize(1, 20.0F);
                }
                // Cells 1 and 4 get left and top spacing and cell 3 only top spacing; cells 0 and
                // 2 keep their layout margins.
                ViewGroup.MarginLayoutParams cellMargins = (ViewGroup.MarginLayoutParams) cell.getLayoutParams();
                if (i == 3) {
                    cellMargins.setMargins(0, spacing, 0, 0);
                } else if (i == 4) {
                    cellMargins.setMargins(spacing, spacing, 0, 0);
                } else if (i == 1) {
                    cellMargins.setMargins(spacing, spacing, 0, 0);
                }
                try {
                    this.imageLoader.displayImage(feedItem.teaser.tabletImage.url, cellImage, this.imageOptions);
                } catch (Exception e) {
                }
                // Tablet cells use the tablet image and the tablet title of the story rather than
                // the phone fields.
                cellTitle.setTypeface(Typeface.createFromAsset(getAssets(), this.app.fontTitle));
                cellTitle.setText(feedItem.teaser.tabletTitle);
                TextView cellLabel = (TextView) cellGroup.getChildAt(2);
                String label = feedItem.teaser.label;
                if (label != null && !label.equals("")) {
                    cellLabel.setTypeface(Typeface.createFromAsset(getAssets(), this.app.fontLabel));
                    cellLabel.setText(feedItem.teaser.label.toUpperCase());
                    RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(-2, -2);
                    if (feedItem.teaser.tabletLabelLeft) {
                        labelParams.addRule(9);
                    } else {
                        labelParams.addRule(11);
                    }
                    cellLabel.setLayoutParams(labelParams);
                    Story story = feedItem.teaser;
                    if (story.primaryLabel) {
                        cellLabel.setTextColor(Color.parseColor(this.app.labelTextColor));
                        cellLabel.setBackgroundColor(Color.parseColor(this.app.labelBackgroundColor));
                    } else if (story.secondaryLabel) {
                        cellLabel.setTextColor(Color.parseColor(this.app.altLabelTextColor));
                        cellLabel.setBackgroundColor(Color.parseColor(this.app.altLabelBackgroundColor));
                    }
                    cellLabel.setVisibility(0);
                } else {
                    // Unlike the phone path, an empty label is hidden explicitly, because these
                    // cells are reused from the layout and may still show a label from an earlier
                    // render.
                    cellLabel.setVisibility(8);
                }
                cell.setOnClickListener(new LinkClickListener(0, this.app, this, null, ((GridPackage) feedItems.get(i)).teaser, i, true, false, false, false, false, null, -1, null, null));
            }
            // Everything after the five cells becomes a list item in the second grid, keeping its
            // feed index for the click listener.
            for (int i = 5; i < feedItems.size(); i++) {
                createNewsItem((GridPackage) feedItems.get(i), this.secondGrid, screenWidthDp)
                        .setOnClickListener(new LinkClickListener(0, this.app, this, null, ((GridPackage) feedItems.get(i)).teaser, i, true, false, false, false, false, null, -1, null, null));
            }
            this.gridSection.setVisibility(0);
        }
        SportApp sportApp = this.app;
        // The extra teaser block runs only when the app has a teaser configured, on either layout.
        if (sportApp.teaserConfig.teaser != null) {
            int teaserWidth;
            // Width rule shared with createNewsItem: below 600 dp it is the screen width minus 16;
            // from 600 to 631 dp the result is 568; from 632 dp up it is 600. For example 360 dp
            // gives 344, 620 dp gives 568 and 700 dp gives 600.
            if (screenWidthDp >= 600) {
                if (screenWidthDp <= 800) {
                    teaserWidth = screenWidthDp - 32;
                    if (teaserWidth < 600) {
                        if (teaserWidth >= 568) {
                            teaserWidth = 568;
                        }
                    } else {
                        teaserWidth = 600;
                    }
                } else {
                    teaserWidth = 600;
                }
            } else {
                teaserWidth = screenWidthDp - 16;
            }
            // Phones put the teaser at the end of firstGrid, tablets at the end of the second
            // grid.
            ViewGroup teaserParent = sportApp.getScreenWidthDp() < 600 ? (ViewGroup) findViewById(R.id.firstGrid)
                    : (ViewGroup) findViewById(R.id.secondGridLayout);
            View teaserView = this.app.getScreenWidthDp() < 600 ? inflater.inflate(R.layout.front_list_item, teaserParent, false)
                    : inflater.inflate(R.layout.front_teaser_tablet, teaserParent, false);
            teaserView.getLayoutParams().width = this.app.dpToPx(teaserWidth);
            ViewGroup.MarginLayoutParams teaserMargins = (ViewGroup.MarginLayoutParams) teaserView.getLayoutParams();
            if (screenWidthDp < 600) {
                teaserMargins.setMargins(this.app.dpToPx(8), this.app.dpToPx(8), this.app.dpToPx(8), 0);
            } else {
                teaserMargins.setMargins(this.app.dpToPx(8), this.app.dpToPx(8), this.app.dpToPx(8), 0);
            }
            ImageView teaserImage = (ImageView) teaserView.findViewById(R.id.teaserImage);
            ViewGroup.LayoutParams teaserImageParams = teaserImage.getLayoutParams();
            if (this.app.getScreenWidthDp() < 600) {
                // On phones the image is 47% of the screen width with a 16:9 shape: at 1080 px
                // that is 507 px wide and (int)(507.6/16*9) = 285 px tall.
                teaserImageParams.width = (int) (this.app.dpToPx(screenWidthDp) * 0.47);
                teaserImageParams.height = (int) (this.app.dpToPx(screenWidthDp) * 0.47 / 16.0 * 9.0);
            } else if (this.app.getScreenWidthDp() >= 600 && this.app.getScreenWidthDp() <= 800) {
                SportApp current = this.app;
                // For 600 to 800 dp the image takes one grid cell minus half the unused width.
                // With a 620 dp screen, 568 dp teaser and density 2: padding is 26 dp = 52 px, so
                // a 400 px cell gives a 348 px image that is 348/16*9 = 189 px tall.
                int padding = current.dpToPx((current.getScreenWidthDp() - teaserWidth) / 2);
                teaserImageParams.height = (teaserImageParams.width = this.gridCellWidth - padding) / 16 * 9;
            } else {
                // Above 800 dp the image is a fixed 161 dp wide with the same 16:9 integer height.
                teaserImageParams.width = this.app.dpToPx(161);
                teaserImageParams.height = this.app.dpToPx(161) / 16 * 9;
            }
            teaserImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // An empty image URL skips the loader so the view keeps its placeholder.
            if (!this.app.teaserConfig.teaser.imageUrl.equals("")) {
                this.imageLoader.displayImage(this.app.teaserConfig.teaser.imageUrl, teaserImage, this.imageOptions);
            }
            TextView teaserTitle = (TextView) teaserView.findViewById(R.id.imageText);
            teaserTitle.setTypeface(Typeface.createFromAsset(getAssets(), this.app.fontTitle));
            teaserTitle.setText(this.app.teaserConfig.teaser.title);
            TextView teaserLabel = (TextView) teaserView.findViewById(R.id.ressortLabel);
            SportApp current = this.app;
            // The inline label appears only on phones with showTeaserLabel on and a non-empty
            // label; otherwise its height is set to 0 so it takes no space.
            if (current.showTeaserLabel && !current.teaserConfig.teaser.label.equals("") && this.app.getScreenWidthDp() < 600) {
                teaserLabel.setTypeface(Typeface.createFromAsset(getAssets(), this.app.fontLabel));
                teaserLabel.setText(this.app.teaserConfig.teaser.label);
            } else {
                ViewGroup.LayoutParams labelParams = teaserLabel.getLayoutParams();
                labelParams.height = 0;
                teaserLabel.setLayoutParams(labelParams);
            }
            // Unlike the feed items, this listener receives the teaser's URL and no story, with
            // index -1.
            teaserView.setOnClickListener(new LinkClickListener(3, this.app, this, this.app.teaserConfig.teaser.url, null, -1, true, false, false, false, false, null, -1, null, null));
            // On tablets the label becomes a separate heading above the teaser, black text
            // (-16777216 is opaque black) at 16 dp, added before the teaser so it sits on top.
            if (this.app.getScreenWidthDp() >= 600) {
                TextView teaserHeader = new TextView(this);
                teaserHeader.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
                teaserHeader.getLayoutParams().width = this.app.dpToPx(teaserWidth);
                teaserHeader.setPadding(0, this.app.dpToPx(15), 0, this.app.dpToPx(2));
                teaserHeader.setText(this.app.teaserConfig.teaser.label);
                teaserHeader.setTextColor(-16777216);
                teaserHeader.setTextSize(1, 16.0F);
                teaserHeader.setTypeface(Typeface.createFromAsset(getAssets(), this.app.fontLabel));
                teaserParent.addView(teaserHeader);
            }
            teaserParent.addView(teaserView);
        }
    }

    /**
     * Inflates one drawer menu entry with the given text, the light font and the arrow icon; the
     * parent is passed only for layout params, so the caller must add the returned view itself, as
     * renderContent does with menuLinks.
     */
    public final RelativeLayout createMenuHeader(String menuText) {
        RelativeLayout menuHeader = (RelativeLayout) ((LayoutInflater) getSystemService("layout_inflater"))
                .inflate(R.layout.menu_header, this.linksLayout, false);
        menuHeader.findViewById(2131362830).setBackgroundColor(Color.parseColor("#FBD001"));
        TextView textView = (TextView) menuHeader.findViewById(2131362831);
        textView.setText(menuText);
        textView.setTypeface(this.lightFont);
        ((ImageView) menuHeader.findViewById(2131362411)).setImageDrawable(getResources().getDrawable(R.drawable.menu_arrow));
        return menuHeader;
    }

    /**
     * Builds one list teaser from a feed package and appends it to listContainer, returning it so
     * the caller can attach a click listener. Width follows the same rule as the extra teaser in
     * buildLiveSections, and the image size depends on the screen class. For 600 to 800 dp it uses
     * gridCellWidth, which only the tablet grid branch sets.
     */
    public final View createNewsItem(GridPackage feedItem, ViewGroup listContainer, int screenWidthDp) {
        int itemWidth;
        if (screenWidthDp >= 600) {
            if (screenWidthDp <= 800) {
                itemWidth = screenWidthDp - 32;
                if (itemWidth < 600) {
                    if (itemWidth >= 568) {
                        itemWidth = 568;
                    }
                } else {
                    itemWidth = 600;
                }
            } else {
                itemWidth = 600;
            }
        } else {
            itemWidth = screenWidthDp - 16;
        }
        View listItem = ((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.front_list_item, listContainer, false);
        // The item is always inset 8 dp left, top and right; the width rule above already
        // subtracts room for those margins.
        listItem.getLayoutParams().width = this.app.dpToPx(itemWidth);
        ((ViewGroup.MarginLayoutParams) listItem.getLayoutParams()).setMargins(this.app.dpToPx(8), this.app.dpToPx(8), this.app.dpToPx(8), 0);
        ImageView teaserImage = (ImageView) listItem.findViewById(R.id.teaserImage);
        ViewGroup.LayoutParams imageParams = teaserImage.getLayoutParams();
        if (this.app.getScreenWidthDp() < 600) {
            imageParams.width = (int) (this.app.dpToPx(screenWidthDp) * 0.47);
            imageParams.height = (int) (this.app.dpToPx(screenWidthDp) * 0.47 / 16.0 * 9.0);
        } else if (this.app.getScreenWidthDp() >= 600 && this.app.getScreenWidthDp() <= 800) {
            SportApp sportApp = this.app;
            int padding = sportApp.dpToPx((sportApp.getScreenWidthDp() - itemWidth) / 2);
            // Image width is one grid cell minus half of the dp left over around the item, and
            // height is 9/16 of it using integer division.
            imageParams.height = (imageParams.width = this.gridCellWidth - padding) / 16 * 9;
        } else {
            imageParams.width = this.app.dpToPx(161);
            imageParams.height = this.app.dpToPx(161) / 16 * 9;
        }
        teaserImage.setLayoutParams(imageParams);
        // The list image and title come from the package's own fields, while the label is read
        // from the package's teaser story.
        PureImage image = feedItem.pureImage;
        if (image != null) {
            this.imageLoader.displayImage(image.url, teaserImage, this.imageOptions);
        }
        TextView imageText = (TextView) listItem.findViewById(R.id.imageText);
        imageText.setTypeface(Typeface.createFromAsset(getAssets(), this.app.fontTitle));
        imageText.setText(feedItem.title);
        // An empty label collapses the label view to height 0 instead of hiding it, so the item
        // keeps its layout structure.
        String label = feedItem.teaser.label;
        if (label != null && !label.equals("")) {
            TextView ressortLabel = (TextView) listItem.findViewById(R.id.ressortLabel);
            ressortLabel.setText(feedItem.teaser.label.toUpperCase());
            ressortLabel.setTypeface(Typeface.createFromAsset(getAssets(), this.app.fontLabel));
        } else {
            TextView ressortLabel = (TextView) listItem.findViewById(R.id.ressortLabel);
            ViewGroup.LayoutParams labelParams = ressortLabel.getLayoutParams();
            labelParams.height = 0;
            ressortLabel.setLayoutParams(labelParams);
        }
        listContainer.addView(listItem);
        return listItem;
    }

    /**
     * Opens the store app's page for the package; when no installed app handles the store scheme,
     * startActivity throws ActivityNotFoundException and the web store page is opened instead.
     */
    public final void openPlayStore(String appId) {
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + appId)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + appId)));
        }
    }

    /**
     * Distributes the view model's current top videos, bottom videos and audio collection into the
     * three fragments. Top videos are capped at app.maxTopVideos, audio items are filtered to
     * three target types and capped at app.maxAudios, and the counted items set how many bottom
     * videos may appear. While a pending flag is set, visibility is updated but the fragment's
     * content is left alone; both flags are cleared at the end.
     */
    public final void refreshTopVideos() {
        List<Video> topVideos = (List<Video>) this.viewModel.getTopVideos().getValue();
        List<Video> bottomVideos = (List<Video>) this.viewModel.getBottomVideos().getValue();
        CollectionPayload audios = (CollectionPayload) this.viewModel.getAudioCollection().getValue();
        int videoCount;
        if (this.topVideosFragment != null && topVideos != null && topVideos.size() > 0 && this.app.topVideosEnabled) {
            int size = topVideos.size();
            int maxTopVideos = this.app.maxTopVideos;
            // subList returns a view of the first maxTopVideos entries, so no copy is made.
            if (size > maxTopVideos) {
                topVideos = topVideos.subList(0, maxTopVideos);
            }
            // Only top videos marked relevant for the quote are counted; the count feeds the
            // dynamic bottom-video limit below.
            videoCount = 0;
            for (Video video : topVideos) {
                if (video.isRelevantForQuote()) {
                    videoCount++;
                }
            }
            findViewById(R.id.topVideosFragment).setVisibility(0);
            // After a configuration change with playback running, the fragment keeps its current
            // videos instead of being reinitialised.
            if (!this.videosPending) {
                this.topVideosFragment.initVideos(topVideos);
            }
        } else {
            // The block is hidden and reset whenever the fragment is missing, the list is empty or
            // the feature is off.
            findViewById(R.id.topVideosFragment).setVisibility(8);
            this.topVideosFragment.reset();
            videoCount = 0;
        }
        if (audios != null && audios.getContent().getItems().size() > 0 && this.app.audiosEnabled) {
            ArrayList<CollectionItem> audioList = new ArrayList<>();
            List<CollectionItem> shownAudios = audioList;
            // Only items whose target type is a broadcast item, an episode or an upload are kept;
            // any other type is dropped before the cap is applied.
            for (int i = 0; i < audios.getContent().getItems().size(); i++) {
                CollectionItem item = (CollectionItem) audios.getContent().getItems().get(i);
                if (item.getTarget().getType().equals(AudioTargetType.BROADCAST_ITEM)) {
                    audioList.add((CollectionItem) audios.getContent().getItems().get(i));
                } else if (((CollectionItem) audios.getContent().getItems().get(i)).getTarget().getType().equals(AudioTargetType.EPISODE)) {
                    audioList.add((CollectionItem) audios.getContent().getItems().get(i));
                } else if (((CollectionItem) audios.getContent().getItems().get(i)).getTarget().getType().equals(AudioTargetType.UPLOAD)) {
                    audioList.add((CollectionItem) audios.getContent().getItems().get(i));
                }
            }
            int size = audioList.size();
            int maxAudios = this.app.maxAudios;
            if (size > maxAudios) {
                shownAudios = audioList.subList(0, maxAudios);
            }
            // Every shown audio item adds to the count, unlike videos, where only flagged ones do.
            videoCount += shownAudios.size();
            findViewById(R.id.audiosFragment).setVisibility(0);
            if (!this.audiosPending) {
                this.audiosFragment.initAudios(shownAudios);
            }
        } else {
            findViewById(R.id.audiosFragment).setVisibility(8);
        }
        SportApp sportApp;
        if (this.bottomVideosFragment != null && bottomVideos != null && bottomVideos.size() > 0 && (sportApp = this.app).bottomVideosEnabled) {
            double maxCount;
            // The dynamic limit scales with the amount of content: maxCount = contentCount/30*70 -
            // videoCount + 10. With 30 content items and 5 counted videos that is 75; with 15
            // items and 8 counted videos it is 27.
            if (sportApp.dynamicVideoCount) {
                maxCount = sportApp.contentCount / 30.0 * 70.0 - videoCount + 10.0;
            } else {
                int bottomVideoCount = sportApp.bottomVideoCount;
                // With a fixed count, anything not above zero becomes 0.
                maxCount = bottomVideoCount > 0 ? bottomVideoCount : 0.0;
            }
            findViewById(R.id.bottomVideosFragment).setVisibility(0);
            if (!this.videosPending) {
                // The limit is rounded up before it is passed on, so 36.5 becomes 37; the fragment
                // also receives the view model's bottom-video categories.
                this.bottomVideosFragment.initVideos(bottomVideos, (int) Math.ceil(maxCount), (List) this.viewModel.getBottomVideoCategories().getValue());
            }
        } else {
            findViewById(R.id.bottomVideosFragment).setVisibility(8);
            this.bottomVideosFragment.reset();
        }
        // Both pending flags are cleared here, so only the first refresh after a configuration
        // change leaves the playing fragments untouched.
        this.audiosPending = false;
        this.videosPending = false;
    }

    /**
     * Binds the consent-settings label to Didomi's preferences screen and shows or hides it. The
     * listener is attached on every call, and a Didomi SDK that is not ready only prints a stack
     * trace on tap.
     */
    public final void setPrivacyButtonVisible(boolean visible) {
        Typeface footerNav = Typeface.createFromAsset(getAssets(), "fonts/ORFUniversalCondTX_A_Medium.ttf");
        View consentTriggerLabel = findViewById(R.id.consentTriggerLabel);
        consentTriggerLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Didomi.getInstance().showPreferences(FrontScreen.this);
                } catch (DidomiNotReadyException ignored) {
                    ignored.printStackTrace();
                }
            }
        });
        ((TextView) findViewById(2131362130)).setTypeface(footerNav);
        if (visible) {
            consentTriggerLabel.setVisibility(0);
        } else {
            consentTriggerLabel.setVisibility(8);
        }
    }

    /**
     * Loads the parallax ad page, or falls back to the banner when parallax ads are off or the API
     * level is below 11. The URL is either the plain base + path + timestamp + suffix + ad-consent
     * query, or an app-configured template whose **ORFAT_…** placeholders are replaced one by one
     * with consent, device, app and orientation values. Any exception clears the ad flags and
     * hides the web view with a blank page, and firstLoad is cleared in every case.
     */
    @SuppressLint("NewApi")
    public final void loadFrontWebView() {
        try {
            String orientation = "portrait";
            SportApp sportApp = this.app;
            if (!sportApp.parallaxAdEnabled || sportApp.sdkVersion < 11) {
                loadAdWebView();
            } else {
                // The web view is created and attached only once; later calls reuse it and simply
                // reload a new URL.
                if (this.webView == null) {
                    FrameLayout webContainer = (FrameLayout) findViewById(R.id.webContainer);
                    View webViewLayout = ((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.front_parallax_webview, webContainer, false);
                    webContainer.addView(webViewLayout);
                    this.webView = (WebView) webViewLayout;
                }
                WebView frontWebView = this.webView;
                frontWebView.setScrollContainer(false);
                frontWebView.setHapticFeedbackEnabled(false);
                if (this.app.hardwareAcceleration) {
                    // Layer type 2 is View.LAYER_TYPE_HARDWARE, used only when the app enables
                    // hardware acceleration.
                    this.webView.setLayerType(2, null);
                }
                this.webView = frontWebView;
                WebSettings webviewSettings = frontWebView.getSettings();
                webviewSettings.setJavaScriptEnabled(true);
                // Cache mode -1 is WebSettings.LOAD_DEFAULT, whereas the banner web view disables
                // caching.
                webviewSettings.setCacheMode(-1);
                webviewSettings.setLoadsImagesAutomatically(true);
                // From API 17, media in the ad page may not start playing without a user gesture.
                if (this.app.sdkVersion >= 17) {
                    webviewSettings.setMediaPlaybackRequiresUserGesture(true);
                }
                // Removed first so each call leaves exactly one bridge under "orfonapp". This web
                // view gets its own FrontScreenLoader, while the banner ad uses the shared
                // jsBridge.
                frontWebView.removeJavascriptInterface("orfonapp");
                frontWebView.addJavascriptInterface(new FrontScreenLoader(), "orfonapp");
                frontWebView.setWebViewClient(new FrontWebViewClient(this));
                Front frontConfig = this.app.frontConfig;
                String frontConfigUrl;
                // When the front config or its banner path is missing, a fixed default front path
                // is used; a non-empty frontPathOverride then replaces either.
                if (frontConfig == null || (frontConfigUrl = (String) frontConfig.bannerPath) == null) {
                    frontConfigUrl = "sport.newsportal.example/front";
                }
                String frontPathOverride = this.app.frontPathOverride;
                String additionals = "";
                if (frontPathOverride != null && !frontPathOverride.equals("")) {
                    frontConfigUrl = this.app.frontPathOverride;
                }
                // The ad-consent cookie is turned into a query part and a bare value:
                // "oon-ds-ads=true" gives "&oon-ds-ads=true" and "true". A segment without '='
                // makes the index 1 lookup throw, which lands in the outer catch and hides the ad.
                String cookies = this.app.cookieManager.getCookie("newsportal.example");
                String adSettingQuery = "&";
                String adSetting = "false";
                if (cookies != null) {
                    for (String currentCookie : cookies.split(";")) {
                        if (currentCookie.contains("oon-ds-ads")) {
                            adSettingQuery = "&" + currentCookie.trim();
                            adSetting = currentCookie.split("=")[1].trim();
                            break;
                        }
                    }
                }
                // Without a consent cookie, ads are requested with consent set to false.
                if (adSettingQuery.equals("&")) {
                    adSettingQuery = "&oon-ds-ads=false";
                }
                if (!this.app.useAdUrlTemplate) {
                    // The current time in milliseconds between path and suffix gives every load a
                    // distinct URL.
                    frontWebView.loadUrl(this.app.adBaseUrl + frontConfigUrl + "/" + System.currentTimeMillis() + this.app.adUrlSuffix + adSettingQuery);
                } else {
                    try {
                        // Configuration orientation 2 is ORIENTATION_LANDSCAPE; any other value,
                        // and any failure, leaves "portrait".
                        if (getResources().getConfiguration().orientation != 1
                                && getResources().getConfiguration().orientation == 2) {
                            orientation = "landscape";
                        }
                    } catch (Exception e) {
                    }
                    String viewport;
                    try {
                        // 600 dp is the same phone/tablet boundary used by the grid; the value
                        // replaces the template's phone viewport at the very end.
                        if (this.app.getScreenWidthDp() >= 600) {
                            viewport = "viewport:tablet";
                        } else {
                            viewport = "viewport:phone";
                        }
                    } catch (Exception e) {
                        viewport = "viewport:phone";
                    }
                    // Each replace changes every occurrence of its placeholder, so a placeholder
                    // repeated in the template gets the same value everywhere.
                    String populatedUrl = this.app.adUrlTemplate.replace("**ORFAT_TIMESTAMP**", "" + System.currentTimeMillis());
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SportApp.instance);
                    String consentUrl;
                    if (this.app.didomiEnabled) {
                        // With Didomi, the IAB TCF consent string from default preferences is
                        // appended as gdpr_consent, or the text "undefined" when none is stored.
                        String gdprUrl = populatedUrl + "&gdpr=1&gdpr_consent=" + sp.getString("IABTCF_TCString", "undefined");
                        String vendors = TextUtils.join("-", Didomi.getInstance().getUserStatus().getVendors().getConsent().getEnabled());
                        String purposes = TextUtils.join("-", Didomi.getInstance().getUserStatus().getPurposes().getConsent().getEnabled());
                        // Enabled vendor and purpose ids are joined with '-' and their '_' and ':'
                        // turned into '-', so they cannot clash with the template's key:value
                        // pairs and comma separators. For example ids "c:abc" and "755" become
                        // "c-abc-755".
                        String vendorList = vendors.replace("_", "-").replace(":", "-");
                        String purposeList = purposes.replace("_", "-").replace(":", "-");
                        String vendorPart;
                        if (vendorList.length() > 0) {
                            vendorPart = "tcf-enabledvendors:" + vendorList + ",";
                        } else {
                            vendorPart = "";
                        }
                        // The template's whole consent pair, including its trailing comma, is
                        // replaced by the vendor and purpose pairs, or by an empty string when
                        // both lists are empty.
                        consentUrl = gdprUrl.replace("oon-ds-ads:**ORFAT_DSADS**,",
                                purposeList.length() > 0 ? vendorPart + "tcf-enabledpurposes:" + purposeList + "," : vendorPart);
                    } else {
                        // Without Didomi the consent placeholder is replaced by the cookie value
                        // found above, or "false" when no cookie existed.
                        consentUrl = populatedUrl.replace("**ORFAT_DSADS**", adSetting);
                    }
                    String trackingUrl;
                    if (this.app.limitAdTrackingEnabled) {
                        trackingUrl = consentUrl.replace("**ORFAT_LATEN**", "true");
                    } else {
                        trackingUrl = consentUrl.replace("**ORFAT_LATEN**", "false");
                    }
                    // A failed package lookup leaves packageInfo null, and the version placeholder
                    // then gets the slug of "n/a".
                    PackageInfo packageInfo = null;
                    try {
                        packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    } catch (Exception e) {
                    }
                    String versionUrl;
                    if (packageInfo != null) {
                        versionUrl = trackingUrl.replace("**ORFAT_APPVERSION**", SportApp.toSlug(packageInfo.versionName));
                    } else {
                        versionUrl = trackingUrl.replace("**ORFAT_APPVERSION**", SportApp.toSlug("n/a"));
                    }
                    String orientUrl = versionUrl.replace("**ORFAT_ORIENT**", orientation);
                    String advertisingId = this.app.advertisingId;
                    // A known advertising id is added as an extra ",aaid:<slug>" pair; otherwise
                    // the placeholder is removed.
                    String adIdUrl = advertisingId != null && !advertisingId.equals("")
                            ? orientUrl.replace("**ORFAT_ADID**", ",aaid:" + SportApp.toSlug(this.app.advertisingId))
                            : orientUrl.replace("**ORFAT_ADID**", "");
                    // OS version, brand, model and user agent are slugged before insertion, and
                    // the UDID placeholder is always emptied.
                    String islandUrl = adIdUrl.replace("**ORFAT_OS**", SportApp.toSlug(Build.VERSION.RELEASE))
                            .replace("**ORFAT_UDID**", "")
                            .replace("**ORFAT_DEVMAKE**", SportApp.toSlug(Build.BRAND))
                            .replace("**ORFAT_DEVMOD**", SportApp.toSlug(Build.MODEL))
                            .replace("**ORFAT_UA**", SportApp.toSlug(frontWebView.getSettings().getUserAgentString()));
                    // Every entry of the front config's profile map is appended as ",key:value"
                    // with both sides slugged, e.g. {sport=ski} gives ",sport:ski"; HashMap
                    // iteration order decides the sequence.
                    for (Object item : ((HashMap) this.app.frontConfig.aditionProfileVariables).entrySet()) {
                        Map.Entry entry = (Map.Entry) item;
                        String key = (String) entry.getKey();
                        String value = (String) entry.getValue();
                        additionals = additionals + "," + SportApp.toSlug(key) + ":" + SportApp.toSlug(value);
                    }
                    // The final replace swaps the template's phone viewport for the computed one,
                    // so tablets send the tablet viewport.
                    frontWebView.loadUrl(islandUrl.replace("**ORFAT_ADDITIONALS**", additionals).replace("viewport:phone", viewport));
                }
                // When enabled, this turns on remote debugging for every web view in the process,
                // not only this one.
                if (this.app.webDebuggingEnabled) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            }
        } catch (Exception e) {
            // Failure path: the ad flags are cleared and the web view collapsed with a blank page;
            // errors during this cleanup are ignored too.
            try {
                resetFlags();
                hideWebView(true);
            } catch (Exception ignored) {
            }
        }
        // Cleared even after a failed load, which lets onResume reload the ad later.
        this.firstLoad = false;
    }

    /**
     * Replaces any previous banner with a freshly inflated one when banner ads are enabled. Once
     * the page has finished, an injected script asks the page whether an ad is present and reports
     * the answer through jsBridge.checkAdAvailable. Links from the banner open externally or in
     * WebViewActivity.
     */
    public final void loadAdWebView() {
        // Removing the old banner first keeps the holder at one child, so the newly inflated
        // banner becomes the second child that hideAdLayer and the close button remove.
        hideAdLayer();
        if (this.app.bannerAdEnabled) {
            RelativeLayout adHolder = (RelativeLayout) findViewById(R.id.adHolder);
            adHolder.addView(((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.ad_banner_webview, adHolder, false));
            final WebView adWebView = (WebView) findViewById(R.id.adView);
            WebSettings webviewSettings = adWebView.getSettings();
            webviewSettings.setJavaScriptEnabled(true);
            // Cache mode 2 is WebSettings.LOAD_NO_CACHE, so each banner request goes to the
            // network.
            webviewSettings.setCacheMode(2);
            webviewSettings.setLoadsImagesAutomatically(true);
            adWebView.addJavascriptInterface(this.jsBridge, "orfonapp");
            adWebView.setWebViewClient(new WebViewClient() {
                // Set by onReceivedError; once set, the finished-page check is skipped, and the
                // holder keeps whatever visibility it has.
                public boolean adLoadFailed = false;

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (!this.adLoadFailed) {
                        // The script waits 500 ms after the page finishes and then passes true
                        // only if the page defines isAdAvailable and it is exactly true.
                        adWebView.loadUrl("javascript: function checkAd() { return (typeof isAdAvailable !== 'undefined' && isAdAvailable==true); } window.setTimeout( function() { orfonapp.checkAdAvailable(checkAd()); }, 500);");
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    this.adLoadFailed = true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links starting with "ext-http" lose everything up to the first "ext-" and
                    // open in an outside viewer; all other links open in WebViewActivity.
                    // Returning true keeps the banner itself from navigating.
                    if (url.startsWith("ext-http")) {
                        String[] parts = url.split("ext-", 2);
                        FrontScreen.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(parts[1])));
                    } else {
                        Intent intent = new Intent(FrontScreen.this, WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        intent.putExtras(bundle);
                        FrontScreen.this.startActivity(intent);
                    }
                    return true;
                }
            });
            Front frontConfig = this.app.frontConfig;
            String frontConfigUrl;
            if (frontConfig == null || (frontConfigUrl = (String) frontConfig.bannerPath) == null) {
                frontConfigUrl = "sport.newsportal.example/front";
            }
            // The banner URL uses the banner base and suffix but the same path and timestamp
            // scheme as the parallax ad.
            adWebView.loadUrl(this.app.bannerAdBaseUrl + frontConfigUrl + "/" + System.currentTimeMillis() + this.app.bannerAdUrlSuffix);
        }
    }

    /**
     * Rebuilds the front screen from the data currently on the app object. It first resets header,
     * error and dialog state and may show an update dialog. Unless an update is forced, it clears
     * every dynamic container, rebuilds sections, grid, article, video and audio blocks, results,
     * ski widget, ticker and notifications, and then runs consent handling and, with updateAll,
     * the ad load. With updateAll false, only tracking, the first-view info and the ad reload that
     * depend on it are skipped.
     */
    @SuppressLint("NewApi")
    public final void renderContent(boolean updateAll) {
        try {
            View headerLabel = findViewById(R.id.headerLabel);
            if (this.app.alternateHeaderColor) {
                headerLabel.setBackgroundColor(getResources().getColor(R.color.headerColorAlt));
            } else {
                headerLabel.setBackgroundColor(getResources().getColor(R.color.headerColor));
            }
        } catch (Exception e) {
        }
        // The app bar is expanded again right after, so the full bar height is used as the offset
        // until onOffsetChanged reports a new one.
        this.scrollOffset = this.appBar.getHeight();
        this.appBar.setExpanded(true, true);
        this.loadFailed = false;
        this.errorLayout.setVisibility(8);
        this.loadRequested = false;
        // An update dialog from the previous render is closed before a new one may be built.
        Dialog dialog = this.consentDialog;
        if (dialog != null) {
            dialog.dismiss();
            this.consentDialog = null;
        }
        // A forced update shows a dialog that cannot be cancelled and, further down, hides the
        // whole content; an optional update is offered at most once per process, tracked by
        // app.updateDialogShown.
        if (this.app.latestVersion > this.app.installedVersion) {
            LayoutInflater inflater = getLayoutInflater();
            if (this.app.forceUpdate) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setPositiveButton(this.app.forceUpdateButtonText, new SportAppDialogPositiveListener(this));
                builder.setCancelable(false);
                View dialogLayout = inflater.inflate(R.layout.dialog_update, null);
                builder.setView(dialogLayout);
                ((TextView) dialogLayout.findViewById(2131362083)).setText(this.app.forceUpdateTitle);
                ((TextView) dialogLayout.findViewById(2131362082)).setText(this.app.forceUpdateText);
                (this.consentDialog = builder.create()).show();
            } else if (!this.app.updateDialogShown) {
                this.app.updateDialogShown = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setPositiveButton(this.app.updateButtonText, new SportAppDialogNegativeListener(this));
                builder.setNegativeButton(this.app.updateLaterText, new NoOpDialogListener());
                View dialogLayout = inflater.inflate(R.layout.dialog_update, null);
                builder.setView(dialogLayout);
                ((TextView) dialogLayout.findViewById(2131362083)).setText(this.app.updateTitle);
                ((TextView) dialogLayout.findViewById(2131362082)).setText(this.app.updateText);
                (this.consentDialog = builder.create()).show();
            }
        }
        // The content container stays hidden while it is being rebuilt and is shown again once the
        // app copy view has been added.
        this.contentLayout.setVisibility(8);
        if (!this.app.forceUpdate) {
            findViewById(R.id.content).setVisibility(0);
            // Any teardown step that throws ends the teardown early, but the rebuild below still
            // runs.
            try {
                if (findViewById(2131362248) != null) {
                    this.contentLayout.removeView(findViewById(2131362248));
                }
                this.topContainer.removeAllViews();
                this.firstGrid.removeAllViews();
                this.secondGrid.removeAllViews();
                this.gridSection.setVisibility(8);
                this.sectionsLayout.removeAllViews();
                this.linksLayout.removeAllViews();
                this.menuLinks.removeAllViews();
                this.listLayout.removeAllViews();
                // contentLayout is the app-copy container, which gets a new copy view every
                // render; children are removed from the front until no view with that id remains
                // inside.
                while (this.contentLayout.findViewById(2131362254) != null) {
                    this.contentLayout.removeViewAt(0);
                }
                this.skiLayout.removeAllViews();
                this.skiLayout.setVisibility(8);
                this.extraSkiLayout.removeAllViews();
                this.extraSkiLayout.setVisibility(8);
                // The ticker fragment's pager is detached and its page list cleared before the
                // fragment is removed, so no stale pages outlive it. commitAllowingStateLoss
                // avoids the exception a plain commit throws after the activity state has been
                // saved.
                LiveTickerFragment3 tickerFragment = this.liveTickerFragment;
                if (tickerFragment != null) {
                    tickerFragment.viewPager.setAdapter(null);
                    tickerFragment.fragments.clear();
                    tickerFragment.pagerAdapter = null;
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(this.liveTickerFragment);
                    transaction.commitAllowingStateLoss();
                }
                this.liveTickerFragment = null;
                this.tickerLayout.removeAllViews();
                this.tickerLayout.setVisibility(8);
                this.footerLayout.removeAllViews();
                this.footerLayout.setVisibility(8);
                // Ski polling stops here and restarts only if the rebuild finds ski events and
                // calls fetchSkiData.
                this.mHandler.removeCallbacks(this.skiAlpinConfigUpdater);
                ((ScrollView) findViewById(2131362143)).scrollTo(0, 0);
            } catch (Exception e) {
            }
            ObservableScrollView observableScrollView = this.scrollView;
            // Scroll callbacks are disabled until the end of the render, where
            // setScrollViewListener(this) restores them.
            observableScrollView.scrollViewListener = null;
            observableScrollView.scrollTo(0, 0);
            findViewById(2131362440).setVisibility(8);
            this.refreshLayout.setRefreshing(false);
            this.sectionConfig = this.app.sectionConfig;
            this.sectionsLayout = (LinearLayout) findViewById(R.id.sectionsLayout);
            int screenWidthDp = this.app.getScreenWidthDp();
            SportApp sportApp = this.app;
            // narrowLayout ends up true for screens up to 800 dp and false above, where the
            // working width is capped at 800 dp.
            sportApp.narrowLayout = false;
            if (screenWidthDp > 800) {
                sportApp.narrowLayout = false;
                screenWidthDp = 800;
            } else {
                sportApp.narrowLayout = true;
            }
            this.sectionsLayout.getLayoutParams().width = this.app.dpToPx(screenWidthDp);
            // Each section group is inflated off the main thread and attached by its binder when
            // inflation completes, receiving its index. A title containing "Letzte Meldung",
            // compared in lower case with the German locale, selects the last-news layout.
            for (int i = 0; i < ((ArrayList) this.sectionConfig.groups).size(); i++) {
                if (screenWidthDp < 600) {
                    StoryGroup group = (StoryGroup) ((ArrayList) this.sectionConfig.groups).get(i);
                    AsyncLayoutInflater asyncInflater = new AsyncLayoutInflater(this);
                    String title = group.title;
                    Locale locale = Locale.GERMAN;
                    asyncInflater.inflate(title.toLowerCase(locale).contains("Letzte Meldung".toLowerCase(locale)) ? R.layout.front_section_last_news : R.layout.front_section,
                            this.sectionsLayout, new CompactSectionBinder(this, group, this, i, i));
                } else {
                    StoryGroup group = (StoryGroup) ((ArrayList) this.sectionConfig.groups).get(i);
                    AsyncLayoutInflater asyncInflater = new AsyncLayoutInflater(this);
                    String title = group.title;
                    Locale locale = Locale.GERMAN;
                    boolean lastNews = title.toLowerCase(locale).contains("Letzte Meldung".toLowerCase(locale));
                    int layoutId = lastNews ? R.layout.front_section_last_news : R.layout.front_section;
                    asyncInflater.inflate(layoutId, this.sectionsLayout, new SectionBinder(this, lastNews, group, this, i, i));
                }
            }
            // The grid is built only after menuConfig has been copied from the app, since
            // buildLiveSections reads it.
            this.menuConfig = this.app.menuConfig;
            buildLiveSections();
            if (this.app.articleEnabled) {
                // When an article video survived the configuration change, the existing article
                // fragment is reloaded in place instead of being replaced; the flag is then
                // cleared.
                if (this.keepArticle) {
                    DetailView articleFragment = (DetailView) getSupportFragmentManager().findFragmentById(R.id.articleFragment);
                    if (articleFragment != null) {
                        articleFragment.reload(null, false);
                    }
                    this.keepArticle = false;
                } else {
                    // App bar and content are handed to the new article fragment as hiddenViews,
                    // with frameLayout as its fullscreen container, the same pair onCreate gives
                    // the video fragments.
                    ArrayList<View> views = new ArrayList<>();
                    views.add(findViewById(2131361893));
                    views.add(findViewById(R.id.content));
                    findViewById(R.id.articleFragment).setVisibility(0);
                    // An old article fragment is removed in its own transaction before the new one
                    // is added.
                    if (getSupportFragmentManager().findFragmentById(R.id.articleFragment) != null) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.remove(getSupportFragmentManager().findFragmentById(R.id.articleFragment));
                        transaction.commitAllowingStateLoss();
                    }
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    SportApp current = this.app;
                    String articleUrl = current.articleUrl;
                    String articleHeadline = current.articleHeadline;
                    String articleTeaser = current.articleTeaser;
                    String articleImageUrl = current.articleImageUrl;
                    String articleCategory = current.articleCategory;
                    String articleSource = current.articleSource;
                    String articleDate = current.articleDate;
                    String articleVideoUrl = current.articleVideoUrl;
                    String articleShareUrl = current.articleShareUrl;
                    float articleImageRatio = current.articleImageRatio;
                    FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
                    boolean autoPlay = this.app.articleAutoPlay;
                    // The fragment's fields are filled from the app's article data directly,
                    // before the add transaction is committed.
                    DetailView detailView = new DetailView();
                    detailView.videoPlaying = false;
                    detailView.url = articleUrl;
                    detailView.headline = articleHeadline;
                    detailView.teaser = articleTeaser;
                    detailView.imageUrl = articleImageUrl;
                    detailView.category = articleCategory;
                    detailView.source = articleSource;
                    detailView.date = articleDate;
                    detailView.videoUrl = articleVideoUrl;
                    detailView.shareUrl = articleShareUrl;
                    detailView.imageRatio = articleImageRatio;
                    detailView.hiddenViews = views;
                    detailView.fullscreenContainer = frameLayout;
                    detailView.autoPlay = autoPlay;
                    transaction.add(R.id.articleFragment, detailView, null);
                    transaction.commitAllowingStateLoss();
                }
            } else {
                // With articles disabled, the container is hidden and any leftover fragment
                // removed.
                View articleMain = findViewById(R.id.articleFragment);
                if (articleMain != null) {
                    articleMain.setVisibility(8);
                }
                if (getSupportFragmentManager().findFragmentById(R.id.articleFragment) != null) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(getSupportFragmentManager().findFragmentById(R.id.articleFragment));
                    transaction.commitAllowingStateLoss();
                }
            }
            // All three media blocks start hidden; refreshTopVideos shows them once data arrives,
            // or the pending branches below show them immediately.
            findViewById(R.id.bottomVideosFragment).setVisibility(8);
            findViewById(R.id.topVideosFragment).setVisibility(8);
            findViewById(R.id.audiosFragment).setVisibility(8);
            int videoDecoration;
            int remaining;
            boolean fullWidth;
            // On narrow layouts the media width is the screen width and three cases follow. At 632
            // dp or more, decoration is (w-632)/2 and the content 600: 700 dp gives 34. Below 600
            // dp the blocks run full width with w-16 of content: 360 dp gives 344. In between,
            // decoration is (w-600)/2 and the content 568: 610 dp gives 5.
            if (this.app.narrowLayout) {
                findViewById(R.id.bottomVideosFragment).getLayoutParams().width = this.app.dpToPx(this.app.getScreenWidthDp());
                findViewById(R.id.topVideosFragment).getLayoutParams().width = this.app.dpToPx(this.app.getScreenWidthDp());
                findViewById(R.id.audiosFragment).getLayoutParams().width = this.app.dpToPx(this.app.getScreenWidthDp());
                if (this.app.getScreenWidthDp() - 32 >= 600) {
                    videoDecoration = (this.app.getScreenWidthDp() - 632) / 2;
                    remaining = 600;
                    fullWidth = false;
                } else if (this.app.getScreenWidthDp() - 32 < 568) {
                    remaining = this.app.getScreenWidthDp() - 16;
                    fullWidth = true;
                    videoDecoration = 0;
                } else {
                    videoDecoration = (this.app.getScreenWidthDp() - 600) / 2;
                    remaining = 568;
                    fullWidth = false;
                }
            } else {
                // Wide layouts use fixed values: 800 dp blocks with 600 dp content and a
                // decoration of 66.
                findViewById(R.id.bottomVideosFragment).getLayoutParams().width = this.app.dpToPx(800);
                findViewById(R.id.topVideosFragment).getLayoutParams().width = this.app.dpToPx(800);
                findViewById(R.id.audiosFragment).getLayoutParams().width = this.app.dpToPx(800);
                remaining = 600;
                fullWidth = false;
                videoDecoration = 66;
            }
            this.bottomVideosFragment.initLayout(this.app.narrowLayout, videoDecoration, remaining);
            this.topVideosFragment.initLayout(this.app.narrowLayout, videoDecoration, remaining, fullWidth);
            this.audiosFragment.initLayout(this.app.narrowLayout, videoDecoration, remaining);
            // The skipped flags are recomputed on every render, so a fetch that was skipped once
            // is attempted again next time.
            this.audiosSkipped = false;
            this.videosSkipped = false;
            // While playback continues through a configuration change, the fragments keep their
            // content and only redo their layout, and no new fetch is made.
            if (this.videosPending) {
                findViewById(R.id.bottomVideosFragment).setVisibility(0);
                findViewById(R.id.topVideosFragment).setVisibility(0);
                this.bottomVideosFragment.reloadLayout();
                this.topVideosFragment.reloadLayout();
                this.videosSkipped = true;
            }
            if (this.audiosPending) {
                findViewById(R.id.audiosFragment).setVisibility(0);
                this.audiosFragment.reloadLayout();
                this.audiosSkipped = true;
            }
            SportApp current = this.app;
            boolean topVideosEnabled = current.topVideosEnabled;
            // Disabled features count as skipped, so no fetch is made for them.
            if (!topVideosEnabled && !current.bottomVideosEnabled) {
                this.videosSkipped = true;
            }
            if (!current.audiosEnabled) {
                this.audiosSkipped = true;
            }
            // Videos are fetched only when at least one video block is enabled and a collection
            // URL is configured; updateAll is passed through to the view model.
            if (!this.videosSkipped && (topVideosEnabled || current.bottomVideosEnabled) && !current.videoCollectionUrl.isEmpty()) {
                this.viewModel.fetchVideos(updateAll);
            }
            if (!this.audiosSkipped) {
                if (this.app.audiosEnabled && !this.app.audioCollectionUrl.isEmpty()) {
                    this.viewModel.fetchAudios(updateAll);
                }
            }
            LinearLayout appCopyContainer = (LinearLayout) findViewById(R.id.appCopyContainer);
            // Each render adds a new app copy view, which is why the teardown above removes
            // earlier ones.
            appCopyContainer.addView(((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.front_app_copy, appCopyContainer, false));
            this.contentLayout.setVisibility(0);
            // Drawer entries for the ski and soccer screens are added only when enabled; each
            // closes the drawer after starting its activity.
            if (this.app.skiMenuEnabled) {
                View skiAlpinButton = createMenuHeader("Ski Alpin");
                skiAlpinButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FrontScreen.this.startActivity(new Intent(FrontScreen.this, SkiWorldCup.class));
                        FrontScreen.this.drawerLayout.closeDrawers();
                    }
                });
                this.menuLinks.addView(skiAlpinButton);
            }
            if (this.app.soccerMenuEnabled) {
                View soccerButton = createMenuHeader("Fussball");
                soccerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FrontScreen.this.startActivity(new Intent(FrontScreen.this, SoccerSpecial.class));
                        FrontScreen.this.drawerLayout.closeDrawers();
                    }
                });
                this.menuLinks.addView(soccerButton);
            }
            // Builds the results drawer list: one group view with its title hidden and one row per
            // standing category, the last row with one child hidden. Categories with tables open
            // TableClickListener with a running offset equal to the number of tables before them;
            // categories with only a URL open UrlClickListener. Any exception leaves the list as
            // far as it got.
            try {
                ArrayList<SportTableCategory> scoreItems = new ArrayList<>();
                for (int i = 0; i < this.app.standingCategories.size(); i++) {
                    scoreItems.add((SportTableCategory) this.app.standingCategories.get(i));
                }
                LinearLayout resultsLayout = (LinearLayout) findViewById(R.id.listLayout);
                View itemView = ((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.front_results_group, resultsLayout, false);
                ((TextView) itemView.findViewById(2131362254)).setVisibility(8);
                resultsLayout.addView(itemView);
                // Offsets count tables only: with table counts 2, 0 (URL only) and 3, the first
                // category gets offset 0 and the third gets offset 2.
                int viewOffset = 0;
                for (int i = 0; i < scoreItems.size(); i++) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
                    LinearLayout sublistGroup = (LinearLayout) itemView.findViewById(R.id.sublistGroup);
                    View subItemView = inflater.inflate(R.layout.front_results_item, sublistGroup, false);
                    TextView subLabel = (TextView) subItemView.findViewById(R.id.subLabel);
                    subLabel.setTypeface(Typeface.createFromAsset(getAssets(), this.app.fontTitle));
                    subLabel.setText(scoreItems.get(i).title);
                    if (i == scoreItems.size() - 1) {
                        subItemView.findViewById(2131363039).setVisibility(8);
                    }
                    sublistGroup.addView(subItemView);
                    if (scoreItems.get(i).tables.size() > 0) {
                        ((RelativeLayout) subItemView.findViewById(2131363038)).setOnClickListener(new TableClickListener(this, i, viewOffset));
                        viewOffset += scoreItems.get(i).tables.size();
                    } else if (scoreItems.get(i).url != null) {
                        String tableUrl = scoreItems.get(i).url;
                        ((RelativeLayout) subItemView.findViewById(2131363038)).setOnClickListener(new UrlClickListener(this, tableUrl));
                        // URL-only categories are dropped from the working list after their row is
                        // built, and i is stepped back so the next category is not skipped; their
                        // rows stay in the view and do not move the table offset.
                        scoreItems.remove(i);
                        i--;
                    }
                }
            } catch (Exception e) {
            }
            if (this.app.extraSections.size() > 0) {
                throw null;
            }
            this.linksLayout.setVisibility(8);
            // The ski widget takes the grid width chosen by buildLiveSections and the grid spacing
            // as its bottom margin. fetchSkiData runs only after the widget is inflated, because
            // it looks up the loading indicator inside skiLayout.
            if (this.app.skiEvents != null) {
                ViewGroup.LayoutParams skiLayoutParams = this.skiLayout.getLayoutParams();
                SportApp skiApp = this.app;
                skiLayoutParams.width = skiApp.dpToPx(skiApp.gridWidth);
                ((ViewGroup.MarginLayoutParams) this.skiLayout.getLayoutParams()).setMargins(0, 0, 0, this.app.gridSpacing);
                LinearLayout skiContainer = (LinearLayout) ((LayoutInflater) getSystemService("layout_inflater"))
                        .inflate(R.layout.front_ski_widget, this.skiLayout, false);
                this.skiLayout.addView(skiContainer);
                fetchSkiData();
            }
            // The ticker fragment is added to tickerLayout by id under the tag "liveTicker" and
            // stored in liveTickerFragment so the next render can remove it.
            if (this.app.liveTickerData != null) {
                this.tickerLayout.setVisibility(0);
                ViewGroup.LayoutParams tickerLayoutParams = this.tickerLayout.getLayoutParams();
                SportApp tickerApp = this.app;
                tickerLayoutParams.width = tickerApp.dpToPx(tickerApp.gridWidth);
                ((ViewGroup.MarginLayoutParams) this.tickerLayout.getLayoutParams()).setMargins(0, 0, 0, this.app.gridSpacing);
                this.liveTickerFragment = new LiveTickerFragment3();
                try {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(this.tickerLayout.getId(), this.liveTickerFragment, "liveTicker");
                    transaction.commitAllowingStateLoss();
                } catch (Exception e) {
                }
            }
            // An existing notification fragment, found by tag, only refreshes its switches;
            // otherwise a new one is added. The container is then hidden unless POST_NOTIFICATIONS
            // is granted (0 is PERMISSION_GRANTED).
            if (this.app.notificationsEnabled) {
                this.notificationContainer.setVisibility(0);
                if (getSupportFragmentManager().findFragmentByTag("notificationSettings") != null) {
                    ((NotificationFragment) getSupportFragmentManager().findFragmentByTag("notificationSettings")).populateSwitches();
                } else {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.notificationContainer, new NotificationFragment(), "notificationSettings");
                    transaction.commitAllowingStateLoss();
                }
                if (ContextCompat.checkSelfPermission(this.app, "android.permission.POST_NOTIFICATIONS") != 0) {
                    this.notificationContainer.setVisibility(8);
                } else {
                    this.notificationContainer.setVisibility(0);
                }
            } else {
                this.notificationContainer.setVisibility(8);
            }
            // A page view is recorded only for full updates, with the front config's stat
            // category.
            if (updateAll) {
                try {
                    SportApp trackingApp = this.app;
                    trackingApp.trackView((String) trackingApp.frontConfig.statCat);
                } catch (Exception e) {
                }
            }
            // Scroll callbacks are turned back on now that the layout has been rebuilt.
            this.scrollView.setScrollViewListener(this);
            // Didomi can be in three states. If not initialized, it is initialized with the app
            // key and German UI, and the rest waits for the ready callback. If initialized but not
            // ready, the rest waits for the ready callback. If ready, its UI is set up, the
            // privacy button shown and, on full updates, the ad loaded. Any exception hides the
            // privacy button.
            if (this.app.didomiEnabled) {
                try {
                    if (!Didomi.getInstance().isInitialized()) {
                        Didomi.getInstance().initialize(getApplication(),
                                new DidomiInitializeParameters(this.app.didomiApiKey, null, null, null, false, "de", null, null, false));
                        Didomi.getInstance().onReady(new FrontScreenDidomiCallback(this, updateAll));
                    } else if (!Didomi.getInstance().isReady()) {
                        Didomi.getInstance().onReady(new DidomiSetupTask(this, updateAll));
                    } else {
                        PreferenceManager.getDefaultSharedPreferences(SportApp.instance);
                        Didomi.getInstance().setupUI(this);
                        this.app.didomiReady = true;
                        setPrivacyButtonVisible(true);
                        if (updateAll) {
                            try {
                                loadFrontWebView();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    setPrivacyButtonVisible(false);
                }
            } else {
                // Without Didomi the built-in banner logic runs before the ad load, so a consent
                // cookie it writes is already there when loadFrontWebView reads it.
                setPrivacyButtonVisible(false);
                try {
                    applyCookieConsent();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (updateAll) {
                    try {
                        loadFrontWebView();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // The first-view info is shown once: its flag is committed before the panel appears,
            // so even a crash while showing it will not show it again.
            if (updateAll) {
                View infoContainer = findViewById(R.id.infoContainer);
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SportApp.instance);
                if (this.app.firstViewInfoEnabled && !sp.getBoolean("firstViewInfoShownToUser", false)) {
                    SharedPreferences.Editor spEditor = sp.edit();
                    spEditor.putBoolean("firstViewInfoShownToUser", true);
                    spEditor.commit();
                    infoContainer.setVisibility(0);
                    Typeface boldFont = Typeface.createFromAsset(getAssets(), "fonts/ORFUniversalBasicTX_A_Bold.ttf");
                    TextView largeHead = (TextView) findViewById(R.id.largeHead);
                    largeHead.setTypeface(boldFont);
                    Typeface regularFont = Typeface.createFromAsset(getAssets(), "fonts/ORFUniversalBasicTX_A_Regular.ttf");
                    TextView largeBody = (TextView) findViewById(R.id.largeBody);
                    largeBody.setTypeface(regularFont);
                    Typeface boldFont2 = Typeface.createFromAsset(getAssets(), "fonts/ORFUniversalBasicTX_A_Bold.ttf");
                    TextView smallHead = (TextView) findViewById(R.id.smallHead);
                    smallHead.setTypeface(boldFont2);
                    Typeface regularFont2 = Typeface.createFromAsset(getAssets(), "fonts/ORFUniversalBasicTX_A_Regular.ttf");
                    TextView smallBody = (TextView) findViewById(R.id.smallBody);
                    smallBody.setTypeface(regularFont2);
                    largeHead.setText("Neu in dieser Version");
                    largeBody.setText("Ab sofort können Sie Benachrichtigungen abonnieren, die Newsportal zu sehr wichtigen Sportereignissen versendet.");
                    smallHead.setText("Aktivieren Sie diese Funktion im seitlichen Menü.");
                    smallBody.setText("Dort finden Sie auch einen Überblick über alle Ergebnisse und Tabellen.");
                    findViewById(2131362227).setOnClickListener(new DismissInfoClickListener(this));
                } else {
                    infoContainer.setVisibility(8);
                }
                if (this.app.advertisingIdEnabled) {
                    this.app.advertisingId.equals("");
                }
            }
            // Restores the scroll position saved before a configuration change after 300 ms, then
            // resets it so the next render starts at the top.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        FrontScreen.this.scrollView.scrollTo(0, FrontScreen.this.scrollRestoreY);
                    } catch (Exception e) {
                    }
                    FrontScreen.this.scrollRestoreY = 0;
                }
            }, 300L);
        } else {
            // A forced update leaves the content hidden behind the update dialog, which cannot be
            // dismissed.
            findViewById(R.id.content).setVisibility(8);
        }
    }

    /**
     * Moves image, label and title inside one phone image teaser according to its position in the
     * scroll view. Positions come from screen coordinates: diff is the item's top minus the scroll
     * view's top. Items marked selected keep their title where it is when they reach the bottom
     * edge.
     */
    public final void adjustItemOverlay(ImageGridItem gridItem) {
        int[] locationOnScreen = this.locationBuffer;
        gridItem.getLocationOnScreen(locationOnScreen);
        int itemTop = locationOnScreen[1];
        this.scrollView.getLocationOnScreen(locationOnScreen);
        int scrollViewTop = locationOnScreen[1];
        int diff = itemTop - scrollViewTop;
        ImageView image = (ImageView) gridItem.findViewById(R.id.image);
        View label = gridItem.findViewById(R.id.label);
        View title = gridItem.findViewById(2131362267);
        if (image != null) {
            // Item partly above the top edge: the image slides down by a third of the hidden part,
            // the title sits at the bottom, and the label follows the top edge but never overlaps
            // the title. With diff -90 the image top becomes 30 and the label y 90.
            if (diff < 0) {
                image.setTop(Math.abs(diff) / 3);
                title.setTop(gridItem.getHeight() - title.getHeight());
                label.setY(Math.abs(diff));
                if (label.getY() + label.getHeight() > title.getY()) {
                    label.setY(title.getY() - label.getHeight());
                }
            } else if (gridItem.getHeight() + itemTop > this.scrollView.getHeight() + scrollViewTop - Math.abs(this.scrollOffset)) {
                // Item cut off at the bottom of the visible area, which ends |scrollOffset| above
                // the scroll view's bottom: image and label reset, and unless the item is selected
                // the title is lifted by the hidden remainder. With height 600, title 80 and
                // remainder 200 the title sits at 320, or just below the label if that would
                // overlap.
                image.setTop(0);
                label.setY(0.0F);
                if (!gridItem.selected) {
                    int remainder = Math.abs(this.scrollView.getHeight() + scrollViewTop - Math.abs(this.scrollOffset) - (gridItem.getHeight() + itemTop));
                    if (label.getY() + label.getHeight() > gridItem.getHeight() - title.getHeight() - remainder) {
                        title.setY(label.getY() + label.getHeight());
                    } else {
                        title.setY(gridItem.getHeight() - title.getHeight() - remainder);
                    }
                }
            } else {
                // Fully visible item: everything returns to its resting position, with the title
                // at the bottom.
                image.setTop(0);
                label.setY(0.0F);
                title.setY(gridItem.getHeight() - title.getHeight());
            }
            // An item counts as selected once it has been entirely inside the scroll view;
            // onScrollChanged and onConfigurationChanged clear the mark when it leaves view.
            if (diff >= 0 && gridItem.getHeight() + itemTop < this.scrollView.getHeight() + scrollViewTop) {
                gridItem.selected = true;
            }
        }
    }

    /**
     * Starts a reload: the spinner runs, scroll callbacks are paused, the loading view is shown
     * and app.loadFront is called with this activity. The spinner stays on until renderContent or
     * one of the error handlers turns it off.
     */
    public final void refreshContent() {
        this.refreshLayout.setRefreshing(true);
        this.scrollView.scrollViewListener = null;
        findViewById(2131362440).setVisibility(0);
        this.app.loadFront(this);
    }

    /**
     * Clears the three parallax-ad flags together, so no stale scrollable, loaded or at-top state
     * survives into the next ad load.
     */
    public final void resetFlags() {
        this.webViewScrollable = false;
        this.webViewLoaded = false;
        this.webViewAtTop = false;
    }

    /**
     * Fits the parallax ad to the screen. Available height is the display height (converted to dp,
     * rounded up and back to px) minus 30 dp minus the app bar height; taller content is scaled
     * down evenly. The container height is then 30 dp plus the scaled layout height. It needs
     * webView to exist, which is why onConfigurationChanged wraps the call.
     */
    public final void scaleWebView() {
        View scalable = this.webView;
        View frame = findViewById(R.id.adContainer);
        SportApp sportApp = this.app;
        Display display = ((WindowManager) sportApp.getSystemService("window")).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int availableHeight = sportApp.dpToPx((int) Math.ceil(size.y / sportApp.getResources().getDisplayMetrics().density)) - this.app.dpToPx(30)
                - this.appBar.getHeight();
        int rawHeight = this.rawWebHeight;
        // Example: a 2340 px display at density 3 with a 168 px bar leaves 2340 - 90 - 168 = 2082
        // px; a 2600 px ad is scaled by about 0.80 to roughly 2082 px, while a 1500 px ad stays at
        // scale 1.
        if (rawHeight > availableHeight) {
            float scale = (float) availableHeight / rawHeight;
            scalable.setScaleX(scale);
            scalable.setScaleY(scale);
            this.scaledWebHeight = (int) (this.rawWebHeight * scale);
        } else {
            scalable.setScaleX(1.0F);
            scalable.setScaleY(1.0F);
            this.scaledWebHeight = this.rawWebHeight;
        }
        ViewGroup.LayoutParams frameParams = frame.getLayoutParams();
        float webHeight = scalable.getLayoutParams().height;
        // The container is sized from the web view's layout height times the applied scale, not
        // from rawWebHeight.
        int scaledHeight = (int) (scalable.getScaleY() * webHeight);
        frameParams.height = this.app.dpToPx(30) + scaledHeight;
    }

    /**
     * Scrolls smoothly so the article fragment comes into view. The target is the article's screen
     * y minus (display height - measured content height + scrollOffset); nothing happens when
     * articles are disabled.
     */
    public final void scrollToArticle() {
        if (this.app.articleEnabled) {
            View articleMain = findViewById(R.id.articleFragment);
            int[] location = new int[2];
            articleMain.getLocationOnScreen(location);
            View content = findViewById(R.id.content);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int visibleHeight = displayMetrics.heightPixels - content.getMeasuredHeight() + this.scrollOffset;
            this.scrollView.animateScrollTo(0, location[1] - visibleHeight, false);
        }
    }

    /**
     * Fills the ski widget from one JSON response; the type string selects between two response
     * formats with different key names. "skialpinXXX" reads lower-camel keys and a "frontResult"
     * block; "skialpinTA2" reads capitalised keys such as EventDate, LiveExtensions, Results and
     * StreamInfo. Any other type changes nothing. Both formats use the first ski event on the app
     * for the headline and links.
     */
    public final void bindSkiAlpinData(final JSONObject response, String type) {
        if (type.equals("skialpinXXX")) {
            ViewGroup mainHeadline = (ViewGroup) this.skiLayout.findViewById(R.id.mainHeadline);
            ViewGroup day = (ViewGroup) this.skiLayout.findViewById(R.id.day);
            ViewGroup upcomingSchedule = (ViewGroup) this.skiLayout.findViewById(R.id.upcomingSchedule);
            ViewGroup dataContainer = (ViewGroup) this.skiLayout.findViewById(R.id.dataContainer);
            ViewGroup featuredStill = (ViewGroup) this.skiLayout.findViewById(R.id.featuredStill);
            ViewGroup rankingContainer = (ViewGroup) this.skiLayout.findViewById(R.id.rankingContainer);
            ViewGroup noEvent = (ViewGroup) this.skiLayout.findViewById(R.id.noEvent);
            SportLiveTickerInfo skiEvent = this.app.skiEvents.get(0);
            // A non-empty event headline replaces the day header; otherwise the day header shows.
            if (!skiEvent.headline.equals("")) {
                TextView eventTitle = (TextView) this.skiLayout.findViewById(R.id.eventTitle);
                eventTitle.setTypeface(this.nameFont);
                eventTitle.setText(skiEvent.headline);
                mainHeadline.setVisibility(0);
                day.setVisibility(8);
            } else {
                mainHeadline.setVisibility(8);
                day.setVisibility(0);
            }
            TextView startText = (TextView) upcomingSchedule.findViewById(R.id.descriptionTitle);
            startText.setTypeface(this.nameFont);
            TextView eventData = (TextView) upcomingSchedule.findViewById(R.id.descriptionDate);
            eventData.setTypeface(this.headlineFont);
            try {
                // State ids 3, 5 and 6 prefix the start line with the second-run label, every
                // other state with "Start:". A missing time, location or nation key throws
                // JSONException, caught below, and the discipline line is then left unset.
                if (!response.isNull("layoutEventTime") && !response.isNull("LocationName") && !response.isNull("LocationNationName")
                        && (response.getInt("SportEventStateId") == 3 || response.getInt("SportEventStateId") == 5 || response.getInt("SportEventStateId") == 6)) {
                    startText.setText("Start 2.DG: " + response.getString("layoutEventTime") + " Uhr, " + response.getString("LocationName") + " (" + response.getString("LocationNationName") + ")");
                } else {
                    startText.setText("Start: " + response.getString("layoutEventTime") + " Uhr, " + response.getString("LocationName") + " (" + response.getString("LocationNationName") + ")");
                }
                // The discipline line gets a suffix by state id: 2 or 5 give ", 1. DG", 3 or 6
                // give ", 2. DG", and 7 gives ", Endstand". Other states show discipline and
                // gender only.
                if (!response.isNull("SportEventStateId") && !response.isNull("layoutDisciplineName")
                        && (response.getInt("SportEventStateId") == 2 || response.getInt("SportEventStateId") == 5)) {
                    eventData.setText(response.getString("layoutDisciplineName") + " " + response.getString("layoutGenderName") + ", 1. DG");
                } else if (!response.isNull("SportEventStateId") && !response.isNull("layoutDisciplineName")
                        && (response.getInt("SportEventStateId") == 3 || response.getInt("SportEventStateId") == 6)) {
                    eventData.setText(response.getString("layoutDisciplineName") + " " + response.getString("layoutGenderName") + ", 2. DG");
                } else if (!response.isNull("SportEventStateId") && !response.isNull("layoutDisciplineName") && response.getInt("SportEventStateId") == 7) {
                    eventData.setText(response.getString("layoutDisciplineName") + " " + response.getString("layoutGenderName") + ", Endstand");
                } else if (!response.isNull("layoutDisciplineName")) {
                    eventData.setText(response.getString("layoutDisciplineName") + " " + response.getString("layoutGenderName"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TextView playLink = (TextView) this.skiLayout.findViewById(R.id.playLink);
            // With a stream URL, the play link starts a player and passes the part after the last
            // '#': "a#b#123" passes "123", and a URL without '#' is passed whole. The app's player
            // setting picks which player activity is used.
            if (!skiEvent.liveStreamUrl.equals("")) {
                final String livePlayUrl = skiEvent.liveStreamUrl;
                playLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FrontScreen.this.app.useBitmovinPlayer) {
                            Intent intent = new Intent(FrontScreen.this, VideoPlayerBitmovin.class);
                            intent.putExtra("videoParams", livePlayUrl.split("#")[livePlayUrl.split("#").length - 1]);
                            FrontScreen.this.startActivity(intent);
                        } else {
                            Intent intent = new Intent(FrontScreen.this, VideoPlayerOonMedia.class);
                            intent.putExtra("vidParams", livePlayUrl.split("#")[livePlayUrl.split("#").length - 1]);
                            FrontScreen.this.startActivity(intent);
                        }
                    }
                });
            } else {
                // Without a stream the link opens the ski world-cup screen with the response's
                // web-view URL and the season; if that key is missing, no listener is set.
                try {
                    final String skiWorldCupUrl = response.getString("webviewUrlOrfOn");
                    playLink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(FrontScreen.this, SkiWorldCup.class);
                            intent.putExtra("url", skiWorldCupUrl);
                            intent.putExtra("season", FrontScreen.this.app.skiSeason);
                            FrontScreen.this.startActivity(intent);
                        }
                    });
                } catch (JSONException ignore) {
                }
            }
            try {
                ((TextView) this.skiLayout.findViewById(R.id.nextAthleteLabel)).setTypeface(this.lightFont);
                ImageView flag = (ImageView) this.skiLayout.findViewById(R.id.flag);
                // Every nested value is checked for null at each level; missing data gives an
                // empty image URL or empty text, so old values from the previous poll are
                // overwritten.
                if (!response.isNull("frontResult") && !response.getJSONObject("frontResult").isNull("onStart")
                        && !response.getJSONObject("frontResult").getJSONObject("onStart").isNull("flagUrl")) {
                    this.imageLoader.displayImage(response.getJSONObject("frontResult").getJSONObject("onStart").getString("flagUrl"), flag, this.imageOptions);
                } else {
                    this.imageLoader.displayImage("", flag, this.imageOptions);
                }
                TextView number = (TextView) this.skiLayout.findViewById(R.id.nextNumber);
                number.setTypeface(this.nameFont);
                if (!response.isNull("frontResult") && !response.getJSONObject("frontResult").isNull("onStart")
                        && !response.getJSONObject("frontResult").getJSONObject("onStart").isNull("StartingNumber")) {
                    number.setText(String.valueOf(response.getJSONObject("frontResult").getJSONObject("onStart").getInt("StartingNumber")));
                } else {
                    number.setText("");
                }
                TextView first = (TextView) this.skiLayout.findViewById(R.id.first);
                first.setTypeface(this.boldNameFont);
                if (!response.isNull("frontResult") && !response.getJSONObject("frontResult").isNull("onStart")
                        && !response.getJSONObject("frontResult").getJSONObject("onStart").isNull("FirstName")) {
                    first.setText(response.getJSONObject("frontResult").getJSONObject("onStart").getString("FirstName"));
                } else {
                    first.setText("");
                }
                TextView last = (TextView) this.skiLayout.findViewById(R.id.last);
                if (this.app.sdkVersion >= 11) {
                    last.setTypeface(this.boldNameFont, 1);
                } else {
                    last.setTypeface(this.nameFont);
                }
                if (!response.isNull("frontResult") && !response.getJSONObject("frontResult").isNull("onStart")
                        && !response.getJSONObject("frontResult").getJSONObject("onStart").isNull("LastName")) {
                    last.setText(response.getJSONObject("frontResult").getJSONObject("onStart").getString("LastName"));
                } else {
                    last.setText("");
                }
                // When neither start number nor last name is known, a dash keeps the next-athlete
                // row from looking empty.
                if (number.getText().equals("") && last.getText().equals("")) {
                    last.setText("-");
                }
                TextView trackSubheadline = (TextView) this.skiLayout.findViewById(R.id.trackName);
                trackSubheadline.setTypeface(this.headlineFont);
                if (!response.isNull("trackDescription") && !response.getJSONObject("trackDescription").isNull("header")) {
                    trackSubheadline.setText(response.getJSONObject("trackDescription").getString("header"));
                } else {
                    trackSubheadline.setText("");
                }
                // Empty track texts are hidden so they take no space.
                if (trackSubheadline.getText().equals("")) {
                    trackSubheadline.setVisibility(8);
                } else {
                    trackSubheadline.setVisibility(0);
                }
                TextView trackSummary = (TextView) this.skiLayout.findViewById(R.id.trackInfoText);
                trackSummary.setTypeface(this.trackFont);
                if (!response.isNull("trackDescription") && !response.getJSONObject("trackDescription").isNull("content")) {
                    trackSummary.setText(response.getJSONObject("trackDescription").getString("content"));
                } else {
                    trackSummary.setText("");
                }
                if (trackSummary.getText().equals("")) {
                    trackSummary.setVisibility(8);
                } else {
                    trackSummary.setVisibility(0);
                }
                // A missing web-view URL throws here, which skips the ranking, the visibility
                // states and the play button for this response.
                final String webviewUrl = response.getString("webviewUrlOrfOn");
                featuredStill.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(FrontScreen.this, SkiWorldCup.class);
                        intent.putExtra("url", webviewUrl);
                        intent.putExtra("season", FrontScreen.this.app.skiSeason);
                        FrontScreen.this.startActivity(intent);
                    }
                });
                // The ranking is rebuilt only when the response has a non-empty ranking array, so
                // an empty array keeps the previous ranking on screen.
                try {
                    if (!response.isNull("frontResult") && !response.getJSONObject("frontResult").isNull("ranking")
                            && response.getJSONObject("frontResult").getJSONArray("ranking").length() > 0) {
                        rankingContainer.removeAllViews();
                        JSONArray ranking = response.getJSONObject("frontResult").getJSONArray("ranking");
                        for (int i = 0; i < ranking.length(); i++) {
                            // Only JSON object entries become rows. A null or non-object first
                            // entry is replaced by a placeholder row "1" with a dash; bad entries
                            // at other positions are skipped.
                            if (!ranking.isNull(i) && ranking.get(i) instanceof JSONObject) {
                                JSONObject athleteData = ranking.getJSONObject(i);
                                RelativeLayout rankingItem = (RelativeLayout) ((LayoutInflater) getSystemService("layout_inflater"))
                                        .inflate(R.layout.front_ski_ranking_item, null, false);
                                // The second row gets the highlight background color.
                                if (i == 1) {
                                    rankingItem.setBackgroundColor(getResources().getColor(R.color.rankingPlaceholder));
                                }
                                ImageView athleteFlag = (ImageView) rankingItem.findViewById(R.id.athleteFlag);
                                if (!athleteData.isNull("flagUrl")) {
                                    this.imageLoader.displayImage(athleteData.getString("flagUrl"), athleteFlag, this.imageOptions);
                                } else {
                                    this.imageLoader.displayImage("", athleteFlag, this.imageOptions);
                                }
                                TextView rankNumber = (TextView) rankingItem.findViewById(R.id.placeholderNumber);
                                rankNumber.setTypeface(this.headlineFont);
                                if (!athleteData.isNull("layoutRanking")) {
                                    rankNumber.setText(athleteData.getString("layoutRanking"));
                                } else {
                                    rankNumber.setText("");
                                }
                                TextView athleteFirstName = (TextView) rankingItem.findViewById(R.id.athleteFirstName);
                                athleteFirstName.setTypeface(this.boldNameFont);
                                if (!athleteData.isNull("FirstName")) {
                                    athleteFirstName.setText(athleteData.getString("FirstName"));
                                } else {
                                    athleteFirstName.setText("");
                                }
                                TextView athleteLastName = (TextView) rankingItem.findViewById(R.id.athleteLastName);
                                if (this.app.sdkVersion >= 11) {
                                    athleteLastName.setTypeface(this.boldNameFont, 1);
                                } else {
                                    athleteLastName.setTypeface(this.nameFont);
                                }
                                if (!athleteData.isNull("LastName")) {
                                    athleteLastName.setText(athleteData.getString("LastName"));
                                } else {
                                    athleteLastName.setText("");
                                }
                                TextView athleteResult = (TextView) rankingItem.findViewById(R.id.athleteResult);
                                // The leading result uses the name font, later rows the rank font.
                                if (i == 0) {
                                    athleteResult.setTypeface(this.nameFont);
                                } else {
                                    athleteResult.setTypeface(this.rankFont);
                                }
                                if (!athleteData.isNull("layoutResultString")) {
                                    athleteResult.setText(athleteData.getString("layoutResultString"));
                                } else {
                                    athleteResult.setText("");
                                }
                                rankingContainer.addView(rankingItem);
                            } else if (i == 0) {
                                RelativeLayout placeholderItem = (RelativeLayout) ((LayoutInflater) getSystemService("layout_inflater"))
                                        .inflate(R.layout.front_ski_ranking_item, null, false);
                                TextView placeholderNumber = (TextView) placeholderItem.findViewById(R.id.placeholderNumber);
                                placeholderNumber.setTypeface(this.headlineFont);
                                placeholderNumber.setText("1");
                                TextView placeholderName = (TextView) placeholderItem.findViewById(R.id.athleteFirstName);
                                placeholderName.setTypeface(this.boldNameFont);
                                placeholderName.setText("-");
                                rankingContainer.addView(placeholderItem);
                            }
                        }
                        noEvent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(FrontScreen.this, SkiWorldCup.class);
                                intent.putExtra("url", webviewUrl);
                                intent.putExtra("season", FrontScreen.this.app.skiSeason);
                                FrontScreen.this.startActivity(intent);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Widget sections by state id: 0, 9 and 10 show only the featured still; 1, 2, 3
                // and 8 show the data and the no-event panel; 4 to 7 show only the no-event panel.
                // Any other id leaves visibilities as they were.
                if (response.getInt("SportEventStateId") != 0 && response.getInt("SportEventStateId") != 9 && response.getInt("SportEventStateId") != 10) {
                    if (response.getInt("SportEventStateId") != 1 && response.getInt("SportEventStateId") != 2
                            && response.getInt("SportEventStateId") != 3 && response.getInt("SportEventStateId") != 8) {
                        if (response.getInt("SportEventStateId") == 4 || response.getInt("SportEventStateId") == 5
                                || response.getInt("SportEventStateId") == 6 || response.getInt("SportEventStateId") == 7) {
                            dataContainer.setVisibility(8);
                            featuredStill.setVisibility(8);
                            noEvent.setVisibility(0);
                        }
                    } else {
                        dataContainer.setVisibility(0);
                        featuredStill.setVisibility(8);
                        noEvent.setVisibility(0);
                    }
                } else {
                    dataContainer.setVisibility(8);
                    featuredStill.setVisibility(0);
                    noEvent.setVisibility(8);
                }
                // The play button is looked up on the whole activity, not inside skiLayout, and is
                // shown only when the first event has a stream URL.
                RelativeLayout playButton = (RelativeLayout) findViewById(R.id.playButton);
                ((TextView) findViewById(2131362777)).setTypeface(this.nameFont);
                if (!skiEvent.liveStreamUrl.equals("")) {
                    playButton.setVisibility(0);
                    final String streamUrl = skiEvent.liveStreamUrl;
                    playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (FrontScreen.this.app.useBitmovinPlayer) {
                                Intent intent = new Intent(FrontScreen.this, VideoPlayerBitmovin.class);
                                intent.putExtra("videoParams", streamUrl.split("#")[streamUrl.split("#").length - 1]);
                                FrontScreen.this.startActivity(intent);
                            } else {
                                Intent intent = new Intent(FrontScreen.this, VideoPlayerOonMedia.class);
                                intent.putExtra("vidParams", streamUrl.split("#")[streamUrl.split("#").length - 1]);
                                FrontScreen.this.startActivity(intent);
                            }
                        }
                    });
                } else {
                    playButton.setVisibility(8);
                }
            } catch (JSONException e) {
            }
            this.skiLayout.setVisibility(0);
        } else if (type.equals("skialpinTA2")) {
            // TA2 format: the container is at most 800 dp wide. Inner blocks are 600 dp on screens
            // above 600 dp, and otherwise full width with 8 dp side padding.
            LinearLayout container = (LinearLayout) this.skiLayout.findViewById(2131362747);
            if (this.app.getScreenWidthDp() >= 800) {
                container.getLayoutParams().width = this.app.dpToPx(800);
            } else {
                container.getLayoutParams().width = this.app.dpToPx(this.app.getScreenWidthDp());
            }
            ViewGroup mainHeadline = (ViewGroup) this.skiLayout.findViewById(R.id.mainHeadline);
            ViewGroup upcomingSchedule = (ViewGroup) this.skiLayout.findViewById(R.id.upcomingSchedule);
            ViewGroup dataContainer = (ViewGroup) this.skiLayout.findViewById(R.id.dataContainer);
            ViewGroup featuredStill = (ViewGroup) this.skiLayout.findViewById(R.id.featuredStill);
            ViewGroup rankingContainer = (ViewGroup) this.skiLayout.findViewById(R.id.rankingContainer);
            ViewGroup noEvent = (ViewGroup) this.skiLayout.findViewById(R.id.noEvent);
            SportLiveTickerInfo skiEvent = this.app.skiEvents.get(0);
            TextView headlineBig = (TextView) container.findViewById(R.id.headlineBig);
            headlineBig.setTypeface(Typeface.createFromAsset(getAssets(), this.app.fontFile));
            TextView headlineSmall = (TextView) container.findViewById(R.id.eventTitle);
            TextView descriptionTitle = (TextView) container.findViewById(R.id.descriptionTitle);
            TextView descriptionDate = (TextView) container.findViewById(R.id.descriptionDate);
            LinearLayout listItem = (LinearLayout) container.findViewById(R.id.listItem);
            LinearLayout bottomContainer = (LinearLayout) container.findViewById(R.id.bottomContainer);
            TextView nextAthleteLabel = (TextView) container.findViewById(R.id.nextAthleteLabel);
            TextView trackName = (TextView) container.findViewById(R.id.trackName);
            TextView trackSubheadline = (TextView) container.findViewById(R.id.trackInfoText);
            if (this.app.getScreenWidthDp() > 600) {
                headlineBig.getLayoutParams().width = this.app.dpToPx(600);
                headlineSmall.getLayoutParams().width = this.app.dpToPx(600);
                headlineSmall.setPadding(0, this.app.dpToPx(2), 0, this.app.dpToPx(4));
                descriptionTitle.getLayoutParams().width = this.app.dpToPx(600);
                descriptionDate.getLayoutParams().width = this.app.dpToPx(600);
                listItem.getLayoutParams().width = this.app.dpToPx(600);
                bottomContainer.getLayoutParams().width = this.app.dpToPx(600);
                nextAthleteLabel.setPadding(0, 0, 0, 0);
                trackName.setPadding(0, 0, 0, 0);
                trackSubheadline.setPadding(0, 0, 0, 0);
                rankingContainer.getLayoutParams().width = this.app.dpToPx(600);
            } else {
                headlineBig.getLayoutParams().width = this.app.dpToPx(this.app.getScreenWidthDp());
                headlineSmall.getLayoutParams().width = this.app.dpToPx(this.app.getScreenWidthDp());
                headlineSmall.setPadding(this.app.dpToPx(8), this.app.dpToPx(2), this.app.dpToPx(8), this.app.dpToPx(4));
                descriptionTitle.getLayoutParams().width = this.app.dpToPx(this.app.getScreenWidthDp());
                descriptionDate.getLayoutParams().width = this.app.dpToPx(this.app.getScreenWidthDp());
                listItem.getLayoutParams().width = this.app.dpToPx(this.app.getScreenWidthDp());
                bottomContainer.getLayoutParams().width = this.app.dpToPx(this.app.getScreenWidthDp());
                nextAthleteLabel.setPadding(this.app.dpToPx(8), 0, 0, 0);
                trackName.setPadding(this.app.dpToPx(8), 0, this.app.dpToPx(8), 0);
                trackSubheadline.setPadding(this.app.dpToPx(8), 0, this.app.dpToPx(8), 0);
                rankingContainer.getLayoutParams().width = this.app.dpToPx(this.app.getScreenWidthDp());
            }
            if (!skiEvent.headline.equals("")) {
                TextView eventTitle = (TextView) this.skiLayout.findViewById(R.id.eventTitle);
                eventTitle.setTypeface(this.nameFont);
                eventTitle.setText(skiEvent.headline);
                mainHeadline.setVisibility(0);
            } else {
                mainHeadline.setVisibility(8);
            }
            // A tap anywhere on the widget opens the ski world-cup screen with the first event's
            // detail link and the season.
            final String listItemUrl = skiEvent.hrefDetail;
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FrontScreen.this, SkiWorldCup.class);
                    intent.putExtra("url", listItemUrl);
                    intent.putExtra("season", FrontScreen.this.app.skiSeason);
                    FrontScreen.this.startActivity(intent);
                }
            });
            TextView scheduleTitle = (TextView) upcomingSchedule.findViewById(R.id.descriptionTitle);
            scheduleTitle.setTypeface(this.nameFont);
            TextView scheduleDiscipline = (TextView) upcomingSchedule.findViewById(R.id.descriptionDate);
            scheduleDiscipline.setTypeface(this.headlineFont);
            // EventDate is parsed with this pattern in the device's default zone and re-formatted
            // as "Start: HH:mm Uhr". Exactly two broadcast items whose second start differs add "
            // (2. DG: HH:mm)": 10:00 and 13:30 give "Start: 10:00 Uhr (2. DG: 13:30)". Any parse
            // or JSON failure empties the text.
            DateFormat eventDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            new Date();
            new Date();
            String location;
            try {
                if (!response.isNull("EventDate")) {
                    Date eventDate = eventDateFormat.parse(response.getString("EventDate"));
                    location = "" + new SimpleDateFormat("'Start: 'HH:mm' Uhr'").format(eventDate);
                    if (!response.isNull("BroadCastItems") && response.getJSONArray("BroadCastItems").length() == 2
                            && !response.getJSONArray("BroadCastItems").getJSONObject(1).getString("StartEvent").equals(response.getString("EventDate"))) {
                        location = location + new SimpleDateFormat("' (2. DG: 'HH:mm')'")
                                .format(eventDateFormat.parse(response.getJSONArray("BroadCastItems").getJSONObject(1).getString("StartEvent")));
                    }
                } else {
                    location = "";
                }
            } catch (Exception e) {
                location = "";
            }
            try {
                // Location and nation are appended after the time when present: "…, <location>
                // (<nation>)".
                if (!response.isNull("LocationName")) {
                    location = location + ", " + response.getString("LocationName");
                }
                scheduleTitle.setText(!response.isNull("LocationNationName")
                        ? location + " (" + response.getString("LocationNationName") + ")" : location);
                String discipline;
                // Same state-id suffix rule as the other format, but without discipline and gender
                // the bare suffix such as "2. DG" is shown on its own.
                if (response.getInt("SportEventStateId") == 2 || response.getInt("SportEventStateId") == 5) {
                    if (!response.isNull("DisciplineName") && !response.isNull("GenderName")) {
                        discipline = response.getString("DisciplineName") + " " + response.getString("GenderName") + ", 1. DG";
                    } else {
                        discipline = "1. DG";
                    }
                } else if (response.getInt("SportEventStateId") == 3 || response.getInt("SportEventStateId") == 6) {
                    if (!response.isNull("DisciplineName") && !response.isNull("GenderName")) {
                        discipline = response.getString("DisciplineName") + " " + response.getString("GenderName") + ", 2. DG";
                    } else {
                        discipline = "2. DG";
                    }
                } else if (response.getInt("SportEventStateId") == 7) {
                    if (!response.isNull("DisciplineName") && !response.isNull("GenderName")) {
                        discipline = response.getString("DisciplineName") + " " + response.getString("GenderName") + ", Endstand";
                    } else {
                        discipline = "Endstand";
                    }
                } else if (!response.isNull("DisciplineName") && !response.isNull("GenderName")) {
                    discipline = response.getString("DisciplineName") + " " + response.getString("GenderName");
                } else {
                    discipline = "";
                }
                scheduleDiscipline.setText(discipline);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                ((TextView) this.skiLayout.findViewById(R.id.nextAthleteLabel)).setTypeface(this.lightFont);
                ImageView nextImage = (ImageView) this.skiLayout.findViewById(R.id.flag);
                // The next athlete comes from LiveExtensions.Next; each missing level clears the
                // field instead of keeping the previous poll's value.
                if (!response.isNull("LiveExtensions") && !response.getJSONObject("LiveExtensions").isNull("Next")
                        && !response.getJSONObject("LiveExtensions").getJSONObject("Next").isNull("NationImage")) {
                    this.imageLoader.displayImage(response.getJSONObject("LiveExtensions").getJSONObject("Next").getString("NationImage"), nextImage, this.imageOptions);
                } else {
                    this.imageLoader.displayImage("", nextImage, this.imageOptions);
                }
                TextView nextNumber = (TextView) this.skiLayout.findViewById(R.id.nextNumber);
                nextNumber.setTypeface(this.nameFont);
                if (!response.isNull("LiveExtensions") && !response.getJSONObject("LiveExtensions").isNull("Next")
                        && !response.getJSONObject("LiveExtensions").getJSONObject("Next").isNull("StartingNumber")) {
                    nextNumber.setText(String.valueOf(response.getJSONObject("LiveExtensions").getJSONObject("Next").getInt("StartingNumber")));
                } else {
                    nextNumber.setText("");
                }
                TextView nextFirstName = (TextView) this.skiLayout.findViewById(R.id.first);
                nextFirstName.setTypeface(this.boldNameFont);
                if (!response.isNull("LiveExtensions") && !response.getJSONObject("LiveExtensions").isNull("Next")
                        && !response.getJSONObject("LiveExtensions").getJSONObject("Next").isNull("FirstName")) {
                    nextFirstName.setText(response.getJSONObject("LiveExtensions").getJSONObject("Next").getString("FirstName"));
                } else {
                    nextFirstName.setText("");
                }
                TextView nextLastName = (TextView) this.skiLayout.findViewById(R.id.last);
                if (this.app.sdkVersion >= 11) {
                    nextLastName.setTypeface(this.boldNameFont, 1);
                } else {
                    nextLastName.setTypeface(this.nameFont);
                }
                if (!response.isNull("LiveExtensions") && !response.getJSONObject("LiveExtensions").isNull("Next")
                        && !response.getJSONObject("LiveExtensions").getJSONObject("Next").isNull("LastName")) {
                    nextLastName.setText(response.getJSONObject("LiveExtensions").getJSONObject("Next").getString("LastName"));
                } else {
                    nextLastName.setText("");
                }
                if (nextNumber.getText().equals("") && nextLastName.getText().equals("")) {
                    nextLastName.setText("-");
                }
                TextView trackNameText = (TextView) this.skiLayout.findViewById(R.id.trackName);
                trackNameText.setTypeface(this.headlineFont);
                if (!response.isNull("TrackDescription") && !response.getJSONObject("TrackDescription").isNull("Header")) {
                    trackNameText.setText(response.getJSONObject("TrackDescription").getString("Header"));
                } else {
                    trackNameText.setText("");
                }
                if (trackNameText.getText().equals("")) {
                    trackNameText.setVisibility(8);
                } else {
                    trackNameText.setVisibility(0);
                }
                TextView trackInfoText = (TextView) this.skiLayout.findViewById(R.id.trackInfoText);
                trackInfoText.setTypeface(this.trackFont);
                if (!response.isNull("TrackDescription") && !response.getJSONObject("TrackDescription").isNull("Content")) {
                    trackInfoText.setText(response.getJSONObject("TrackDescription").getString("Content"));
                } else {
                    trackInfoText.setText("");
                }
                if (trackInfoText.getText().equals("")) {
                    trackInfoText.setVisibility(8);
                } else {
                    trackInfoText.setVisibility(0);
                }
                final String detailUrl = skiEvent.hrefDetail;
                featuredStill.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(FrontScreen.this, SkiWorldCup.class);
                        intent.putExtra("url", detailUrl);
                        intent.putExtra("season", FrontScreen.this.app.skiSeason);
                        FrontScreen.this.startActivity(intent);
                    }
                });
                try {
                    // At most the first three results are shown, with the same placeholder and
                    // highlight rules as the other format.
                    if (!response.isNull("Results") && response.getJSONArray("Results").length() > 0) {
                        rankingContainer.removeAllViews();
                        JSONArray results = response.getJSONArray("Results");
                        for (int i = 0; i < Math.min(3, results.length()); i++) {
                            if (!results.isNull(i) && results.get(i) instanceof JSONObject) {
                                JSONObject athleteData = results.getJSONObject(i);
                                RelativeLayout rankingItem = (RelativeLayout) ((LayoutInflater) getSystemService("layout_inflater"))
                                        .inflate(R.layout.front_ski_ranking_item, null, false);
                                if (i == 1) {
                                    rankingItem.setBackgroundColor(getResources().getColor(R.color.rankingPlaceholder));
                                }
                                ImageView rankingImage = (ImageView) rankingItem.findViewById(R.id.athleteFlag);
                                if (!athleteData.isNull("NationImage")) {
                                    this.imageLoader.displayImage(athleteData.getString("NationImage"), rankingImage, this.imageOptions);
                                } else {
                                    this.imageLoader.displayImage("", rankingImage, this.imageOptions);
                                }
                                TextView rankingNumber = (TextView) rankingItem.findViewById(R.id.placeholderNumber);
                                rankingNumber.setTypeface(this.headlineFont);
                                if (!athleteData.isNull("RankingFinal")) {
                                    rankingNumber.setText(athleteData.getString("RankingFinal"));
                                } else {
                                    rankingNumber.setText("");
                                }
                                TextView rankingFirstName = (TextView) rankingItem.findViewById(R.id.athleteFirstName);
                                rankingFirstName.setTypeface(this.boldNameFont);
                                if (!athleteData.isNull("FirstName")) {
                                    rankingFirstName.setText(athleteData.getString("FirstName"));
                                } else {
                                    rankingFirstName.setText("");
                                }
                                TextView rankingLastName = (TextView) rankingItem.findViewById(R.id.athleteLastName);
                                if (this.app.sdkVersion >= 11) {
                                    rankingLastName.setTypeface(this.boldNameFont, 1);
                                } else {
                                    rankingLastName.setTypeface(this.nameFont);
                                }
                                if (!athleteData.isNull("LastName")) {
                                    rankingLastName.setText(athleteData.getString("LastName"));
                                } else {
                                    rankingLastName.setText("");
                                }
                                TextView rankingResult = (TextView) rankingItem.findViewById(R.id.athleteResult);
                                if (i == 0) {
                                    rankingResult.setTypeface(this.nameFont);
                                } else {
                                    rankingResult.setTypeface(this.rankFont);
                                }
                                if (!athleteData.isNull("ResultFinal")) {
                                    rankingResult.setText(athleteData.getString("ResultFinal"));
                                } else {
                                    rankingResult.setText("");
                                }
                                rankingContainer.addView(rankingItem);
                            } else if (i == 0) {
                                RelativeLayout placeholderItem = (RelativeLayout) ((LayoutInflater) getSystemService("layout_inflater"))
                                        .inflate(R.layout.front_ski_ranking_item, null, false);
                                TextView placeholderNumber = (TextView) placeholderItem.findViewById(R.id.placeholderNumber);
                                placeholderNumber.setTypeface(this.headlineFont);
                                placeholderNumber.setText("1");
                                TextView placeholderName = (TextView) placeholderItem.findViewById(R.id.athleteFirstName);
                                placeholderName.setTypeface(this.boldNameFont);
                                placeholderName.setText("-");
                                rankingContainer.addView(placeholderItem);
                            }
                        }
                        noEvent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(FrontScreen.this, SkiWorldCup.class);
                                intent.putExtra("url", detailUrl);
                                intent.putExtra("season", FrontScreen.this.app.skiSeason);
                                FrontScreen.this.startActivity(intent);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Widget sections follow the same state-id mapping as the other format.
                if (response.getInt("SportEventStateId") != 0 && response.getInt("SportEventStateId") != 9 && response.getInt("SportEventStateId") != 10) {
                    if (response.getInt("SportEventStateId") != 1 && response.getInt("SportEventStateId") != 2
                            && response.getInt("SportEventStateId") != 3 && response.getInt("SportEventStateId") != 8) {
                        if (response.getInt("SportEventStateId") == 4 || response.getInt("SportEventStateId") == 5
                                || response.getInt("SportEventStateId") == 6 || response.getInt("SportEventStateId") == 7) {
                            dataContainer.setVisibility(8);
                            featuredStill.setVisibility(8);
                            noEvent.setVisibility(0);
                        }
                    } else {
                        dataContainer.setVisibility(0);
                        featuredStill.setVisibility(8);
                        noEvent.setVisibility(0);
                    }
                } else {
                    dataContainer.setVisibility(8);
                    featuredStill.setVisibility(0);
                    noEvent.setVisibility(8);
                }
            } catch (JSONException e) {
            }
            RelativeLayout playButton = (RelativeLayout) findViewById(R.id.playButton);
            try {
                ((TextView) findViewById(2131362777)).setTypeface(this.nameFont);
                // The play button appears only when both StreamInfo flags are true and passes the
                // episode id as a string. A missing StreamInfo or key hides the button.
                if (response.getJSONObject("StreamInfo").getBoolean("IsProvidedByORF")
                        && response.getJSONObject("StreamInfo").getBoolean("StreamIsEnabled")) {
                    final int episodeId = response.getJSONObject("StreamInfo").getInt("TvThekEpisodeId");
                    playButton.setVisibility(0);
                    playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (FrontScreen.this.app.useBitmovinPlayer) {
                                Intent intent = new Intent(FrontScreen.this, VideoPlayerBitmovin.class);
                                intent.putExtra("episodeId", "" + episodeId);
                                FrontScreen.this.startActivity(intent);
                            } else {
                                Intent intent = new Intent(FrontScreen.this, VideoPlayerOonMedia.class);
                                intent.putExtra("episodeId", "" + episodeId);
                                FrontScreen.this.startActivity(intent);
                            }
                        }
                    });
                } else {
                    playButton.setVisibility(8);
                }
            } catch (JSONException e) {
                playButton.setVisibility(8);
            }
            this.skiLayout.setVisibility(0);
        }
    }

    /**
     * Scroll handler, active from API 11 on. Every phone image teaser has its overlay adjusted
     * while visible and loses its selected mark when out of view. With parallax ads on, the ad
     * label and web view are repositioned inside the ad container, with errors ignored.
     */
    @Override
    @SuppressLint("NewApi")
    public final void onScrollChanged(ObservableScrollView horizontalScrollView, int x, int y) {
        int[] location = this.locationBuffer;
        if (this.app.sdkVersion >= 11) {
            if (this.firstGrid != null && this.gridItems != null) {
                // Whatever the relation of x to y, a visible item gets the same overlay
                // adjustment.
                for (int i = 0; i < this.gridItems.getChildCount(); i++) {
                    if (this.gridItems.getChildAt(i) instanceof ImageGridItem) {
                        ImageGridItem item = (ImageGridItem) this.gridItems.getChildAt(i);
                        Rect scrollBoundsRect = new Rect();
                        horizontalScrollView.getHitRect(scrollBoundsRect);
                        if (item.getLocalVisibleRect(scrollBoundsRect)) {
                            if (x < y) {
                                adjustItemOverlay(item);
                            } else if (x == y) {
                                adjustItemOverlay(item);
                            } else {
                                adjustItemOverlay(item);
                            }
                        } else {
                            item.selected = false;
                        }
                    }
                }
            }
            if (this.app.parallaxAdEnabled) {
                try {
                    View adContainer = findViewById(R.id.adContainer);
                    adContainer.getLocationOnScreen(location);
                    int posY = location[1];
                    adContainer.getLocationOnScreen(new int[2]);
                    View adLabel = findViewById(R.id.adLabel);
                    adLabel.getLocationOnScreen(location);
                    int labelHeight = adLabel.getHeight();
                    View contentFrame = findViewById(R.id.content);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    // The same id is bound to scrollView in onCreate, so visibleOffset is the ad
                    // container's distance below the scroll view's top edge.
                    findViewById(2131362042).getLocationOnScreen(location);
                    int visibleOffset = posY - location[1];
                    View frontWebView = this.webView;
                    // Repositioning runs only while the container has a positive height, i.e.
                    // while an ad is shown.
                    if (adContainer.getLayoutParams().height > 0) {
                        // Once the container's top passes above the scroll view's top, label and
                        // web view are shifted down by the same amount and stay pinned to the top.
                        if (visibleOffset <= 0) {
                            float offset = -visibleOffset;
                            adLabel.setY(offset);
                            frontWebView.setY(offset);
                        } else {
                            adLabel.setY(0.0F);
                            int scaledHeight = this.scaledWebHeight;
                            // Below the top, the ad stays at y 0 while it fits the room under the
                            // label; otherwise it is pushed up so its bottom meets the content
                            // bottom. With content 1800, offset 1200 and label 40 the room is 560,
                            // and a 900 px ad gets y = 560 - 900 = -340. The scaled height is used
                            // when set, otherwise the raw height.
                            if (scaledHeight > 0) {
                                if (scaledHeight < contentFrame.getMeasuredHeight() - visibleOffset - labelHeight) {
                                    frontWebView.setY(0.0F);
                                } else {
                                    frontWebView.setY(contentFrame.getMeasuredHeight() - visibleOffset - labelHeight - this.scaledWebHeight);
                                }
                            } else if (this.rawWebHeight < contentFrame.getMeasuredHeight() - visibleOffset - labelHeight) {
                                frontWebView.setY(0.0F);
                            } else {
                                frontWebView.setY(contentFrame.getMeasuredHeight() - visibleOffset - labelHeight - this.rawWebHeight);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Shows the built-in consent banner reset to its collapsed state and wires its buttons. Below
     * 600 dp the narrow link and accept button show; from 600 dp the wide button row replaces
     * them. Accepting writes both consent cookies for 547 days with ads allowed. Saving uses the
     * ad checkbox, with 547 days when checked and 14 when not. Every button stores the setup flag
     * and hides the banner.
     */
    public final void showCookieBanner() {
        final View cookieBanner = findViewById(R.id.cookieBanner);
        if (this.app.getScreenWidthDp() >= 800) {
            cookieBanner.getLayoutParams().width = this.app.dpToPx(800);
        } else {
            // -1 is MATCH_PARENT, so below 800 dp the banner spans the full width.
            cookieBanner.getLayoutParams().width = -1;
        }
        View cookieSettingsContainer = findViewById(R.id.cookieSettingsContainer);
        cookieSettingsContainer.setVisibility(8);
        TextView preferencesLink = (TextView) findViewById(R.id.preferencesLink);
        preferencesLink.setVisibility(0);
        TextView acceptButton = (TextView) findViewById(R.id.acceptButton);
        acceptButton.setVisibility(0);
        TextView saveButton = (TextView) findViewById(R.id.saveButton);
        saveButton.setVisibility(8);
        View wideButtonsContainer = findViewById(R.id.wideButtonsContainer);
        wideButtonsContainer.setVisibility(8);
        TextView widePreferencesLink = (TextView) findViewById(R.id.widePreferencesLink);
        widePreferencesLink.setVisibility(0);
        TextView wideAcceptButton = (TextView) findViewById(R.id.wideAcceptButton);
        wideAcceptButton.setVisibility(0);
        // Rule 9 (ALIGN_PARENT_LEFT) is removed and rule 11 (ALIGN_PARENT_RIGHT) added, putting
        // the wide accept button back on the right for a fresh banner.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) wideAcceptButton.getLayoutParams();
        params.removeRule(9);
        params.addRule(11);
        wideAcceptButton.setLayoutParams(params);
        TextView wideSaveButton = (TextView) findViewById(R.id.wideSaveButton);
        wideSaveButton.setVisibility(8);
        if (this.app.getScreenWidthDp() >= 600) {
            wideButtonsContainer.setVisibility(0);
            preferencesLink.setVisibility(8);
            acceptButton.setVisibility(8);
            saveButton.setVisibility(8);
        } else {
            wideButtonsContainer.setVisibility(8);
            preferencesLink.setVisibility(0);
            acceptButton.setVisibility(0);
            saveButton.setVisibility(8);
        }
        cookieBanner.setVisibility(0);
        Typeface headlineTypeface = Typeface.createFromAsset(getAssets(), "fonts/ORFUniversalBasicTX_A_Medium.ttf");
        TextView headline = (TextView) findViewById(R.id.headline);
        headline.setTypeface(headlineTypeface);
        headline.setText(Html.fromHtml("<b>Informationen zu Cookies im Newsportal Netzwerk</b>"));
        Typeface descriptionTypeface = Typeface.createFromAsset(getAssets(), "fonts/ORFUniversalBasicTX_A_Regular.ttf");
        TextView description = (TextView) findViewById(R.id.description);
        description.setMovementMethod(LinkMovementMethod.getInstance());
        description.setTypeface(descriptionTypeface);
        description.setText(Html.fromHtml("Diese App verwendet Cookies. Diese dienen dazu, die Funktionalität dieser App zu gewährleisten sowie die Nutzung der App zu analysieren. Weiters verwenden wir optionale Cookies, um unsere Werbeaktivitäten zu unterstützen. Nähere Informationen finden Sie <a href=\"https://newsportal.example/stories/datenschutz\">in unseren Datenschutzbestimmungen</a>."));
        CheckBox necessaryCookieChecker = (CheckBox) findViewById(R.id.necessaryCookieChecker);
        TextView necessaryCookieDescription = (TextView) findViewById(R.id.necessaryCookieDescription);
        Typeface cookieTypeface = Typeface.createFromAsset(getAssets(), "fonts/ORFUniversalBasicTX_A_Regular.ttf");
        necessaryCookieDescription.setText(Html.fromHtml("<u><b>Notwendig</b></u><br/>Diese Cookies sind für die grundlegenden Funktionen des Newsportal Netzwerks zwingend erforderlich oder dienen dazu, die Nutzung zu messen und zu optimieren."));
        necessaryCookieDescription.setTypeface(cookieTypeface);
        final CheckBox adCookieChecker = (CheckBox) findViewById(R.id.adCookieChecker);
        TextView adCookieDescription = (TextView) findViewById(R.id.adCookieDescription);
        adCookieDescription.setText(Html.fromHtml("<u><b>Marketing-Cookies</b></u><br/>Wenn Sie keine Marketing-Cookies zulassen, wird weiterhin Werbung ohne die Verwendung von Cookies von Drittanbietern auf Newsportal angezeigt."));
        adCookieDescription.setTypeface(cookieTypeface);
        Typeface buttonTypeface = Typeface.createFromAsset(getAssets(), "fonts/ORFUniversalBasicTX_A_Bold.ttf");
        acceptButton.setTypeface(buttonTypeface);
        saveButton.setTypeface(buttonTypeface);
        wideAcceptButton.setTypeface(buttonTypeface);
        wideSaveButton.setTypeface(buttonTypeface);
        Typeface linkTypeface = Typeface.createFromAsset(getAssets(), "fonts/ORFUniversalBasicTX_A_Medium.ttf");
        preferencesLink.setText("Cookie-Präferenzen");
        preferencesLink.setTypeface(linkTypeface);
        // Paint flag 8 is Paint.UNDERLINE_TEXT_FLAG, so the link text is underlined.
        preferencesLink.setPaintFlags(preferencesLink.getPaintFlags() | 8);
        // A tap shows the settings container and the save button in place of the link.
        preferencesLink.setOnClickListener(new at.orf.sport.activities.ToggleVisibilityListener(preferencesLink, cookieSettingsContainer, saveButton));
        Typeface wideLinkTypeface = Typeface.createFromAsset(getAssets(), "fonts/ORFUniversalBasicTX_A_Medium.ttf");
        widePreferencesLink.setText("Cookie-Präferenzen");
        widePreferencesLink.setTypeface(wideLinkTypeface);
        widePreferencesLink.setPaintFlags(8 | preferencesLink.getPaintFlags());
        // A tap shows the settings container and the save button, and moves the accept button left.
        widePreferencesLink.setOnClickListener(new at.orf.sport.activities.ToggleLayoutRuleListener(widePreferencesLink, cookieSettingsContainer, wideSaveButton, wideAcceptButton));
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                Calendar calendar = new GregorianCalendar();
                DateFormat expirationFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
                expirationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                expirationFormat.setCalendar(calendar);
                FrontScreen screen = FrontScreen.this;
                // Field 5 is Calendar.DATE; accepting keeps both cookies for 547 days.
                calendar.add(5, screen.cookieValidityBannerLong);
                screen.app.cookieManager.setCookie("https://newsportal.example", "oon-ds-banner-c=closed; expires=" + expirationFormat.format(calendar.getTime()) + "; domain=newsportal.example; path=/");
                screen.app.cookieManager.setCookie("https://newsportal.example", "oon-ds-ads=true; expires=" + expirationFormat.format(calendar.getTime()) + "; domain=newsportal.example; path=/");
                SportApp sportApp = screen.app;
                if (sportApp.sdkVersion < 21) {
                    throw null;
                }
                // The cookie store is flushed to persistent storage before the setup flag is
                // committed, so the two never disagree after a restart.
                sportApp.cookieManager.flush();
                SharedPreferences.Editor spEdit = PreferenceManager.getDefaultSharedPreferences(SportApp.instance).edit();
                spEdit.putBoolean("cookieBannerNewFirstSetDone", true);
                spEdit.commit();
                cookieBanner.setVisibility(8);
            }
        });
        wideAcceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                Calendar calendar = new GregorianCalendar();
                DateFormat expirationFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
                expirationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                expirationFormat.setCalendar(calendar);
                FrontScreen screen = FrontScreen.this;
                calendar.add(5, screen.cookieValidityBannerLong);
                screen.app.cookieManager.setCookie("https://newsportal.example", "oon-ds-banner-c=closed; expires=" + expirationFormat.format(calendar.getTime()) + "; domain=newsportal.example; path=/");
                screen.app.cookieManager.setCookie("https://newsportal.example", "oon-ds-ads=true; expires=" + expirationFormat.format(calendar.getTime()) + "; domain=newsportal.example; path=/");
                SportApp sportApp = screen.app;
                if (sportApp.sdkVersion < 21) {
                    throw null;
                }
                sportApp.cookieManager.flush();
                SharedPreferences.Editor spEdit = PreferenceManager.getDefaultSharedPreferences(SportApp.instance).edit();
                spEdit.putBoolean("cookieBannerNewFirstSetDone", true);
                spEdit.commit();
                cookieBanner.setVisibility(8);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                boolean saveAdCookie = adCookieChecker.isChecked();
                Calendar calendar = new GregorianCalendar();
                DateFormat expirationFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
                expirationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                expirationFormat.setCalendar(calendar);
                FrontScreen screen = FrontScreen.this;
                // Saving with ad cookies refused gives both cookies only 14 days, so the banner
                // asks again sooner; allowing them gives 547 days.
                if (saveAdCookie) {
                    calendar.add(5, screen.cookieValidityBannerLong);
                } else {
                    calendar.add(5, screen.cookieValidityBannerShort);
                }
                screen.app.cookieManager.setCookie("https://newsportal.example", "oon-ds-banner-c=closed; expires=" + expirationFormat.format(calendar.getTime()) + "; domain=newsportal.example; path=/");
                screen.app.cookieManager.setCookie("https://newsportal.example", "oon-ds-ads=" + saveAdCookie + "; expires=" + expirationFormat.format(calendar.getTime()) + "; domain=newsportal.example; path=/");
                SportApp sportApp = screen.app;
                if (sportApp.sdkVersion < 21) {
                    throw null;
                }
                sportApp.cookieManager.flush();
                SharedPreferences.Editor spEdit = PreferenceManager.getDefaultSharedPreferences(SportApp.instance).edit();
                spEdit.putBoolean("cookieBannerNewFirstSetDone", true);
                spEdit.commit();
                cookieBanner.setVisibility(8);
            }
        });
        wideSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                boolean saveAdCookie = adCookieChecker.isChecked();
                Calendar calendar = new GregorianCalendar();
                DateFormat expirationFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
                expirationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                expirationFormat.setCalendar(calendar);
                FrontScreen screen = FrontScreen.this;
                if (saveAdCookie) {
                    calendar.add(5, screen.cookieValidityBannerLong);
                } else {
                    calendar.add(5, screen.cookieValidityBannerShort);
                }
                screen.app.cookieManager.setCookie("https://newsportal.example", "oon-ds-banner-c=closed; expires=" + expirationFormat.format(calendar.getTime()) + "; domain=newsportal.example; path=/");
                screen.app.cookieManager.setCookie("https://newsportal.example", "oon-ds-ads=" + saveAdCookie + "; expires=" + expirationFormat.format(calendar.getTime()) + "; domain=newsportal.example; path=/");
                SportApp sportApp = screen.app;
                if (sportApp.sdkVersion < 21) {
                    throw null;
                }
                sportApp.cookieManager.flush();
                SharedPreferences.Editor spEdit = PreferenceManager.getDefaultSharedPreferences(SportApp.instance).edit();
                spEdit.putBoolean("cookieBannerNewFirstSetDone", true);
                spEdit.commit();
                cookieBanner.setVisibility(8);
            }
        });
    }

    /**
     * Tracks how much of the app bar is visible (height plus the offset, e.g. 168 + (-60) = 108)
     * and adjusts every visible phone image teaser for the new visible area; unlike
     * onScrollChanged it does not clear the selected mark.
     */
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        this.scrollOffset = appBarLayout.getHeight() + verticalOffset;
        if (this.firstGrid != null && this.gridItems != null) {
            for (int i = 0; i < this.gridItems.getChildCount(); i++) {
                if (this.gridItems.getChildAt(i) instanceof ImageGridItem) {
                    ImageGridItem gridItem = (ImageGridItem) this.gridItems.getChildAt(i);
                    if (gridItem != null && this.scrollView != null) {
                        Rect scrollViewBounds = new Rect();
                        this.scrollView.getHitRect(scrollViewBounds);
                        if (gridItem.getLocalVisibleRect(scrollViewBounds)) {
                            adjustItemOverlay(gridItem);
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests the first ski event's data URL and schedules the next poll. Before sending, all
     * pending requests on the shared client are cancelled and the loading indicator shown. Success
     * binds the response by event type; either failure form hides the widget. Both outcomes repost
     * skiAlpinConfigUpdater for 15 seconds later. An exception before the request is sent, such as
     * a missing indicator or event, hides the widget and stops polling.
     */
    public final void fetchSkiData() {
        try {
            final View loadingIndicator = this.skiLayout.findViewById(R.id.loadingIndicator);
            loadingIndicator.setVisibility(0);
            // Cancelling first means a slow earlier ski request cannot finish after a newer one
            // and overwrite it.
            AsyncHttpClient client = this.httpClient;
            if (client != null) {
                client.cancelAllRequests(true);
            }
            this.httpClient.get(getApplicationContext(), this.app.skiEvents.get(0).dataUrl, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    FrontScreen screen = FrontScreen.this;
                    screen.skiLayout.setVisibility(8);
                    screen.mHandler.removeCallbacks(screen.skiAlpinConfigUpdater);
                    // Removing before posting leaves at most one pending refresh, even when
                    // several responses arrive close together.
                    screen.mHandler.postDelayed(screen.skiAlpinConfigUpdater, 15000L);
                    loadingIndicator.setVisibility(8);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    FrontScreen screen = FrontScreen.this;
                    screen.bindSkiAlpinData(response, screen.app.skiEvents.get(0).type);
                    loadingIndicator.setVisibility(8);
                    screen.mHandler.removeCallbacks(screen.skiAlpinConfigUpdater);
                    screen.mHandler.postDelayed(screen.skiAlpinConfigUpdater, 15000L);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    FrontScreen screen = FrontScreen.this;
                    screen.skiLayout.setVisibility(8);
                    screen.mHandler.removeCallbacks(screen.skiAlpinConfigUpdater);
                    screen.mHandler.postDelayed(screen.skiAlpinConfigUpdater, 15000L);
                    loadingIndicator.setVisibility(8);
                }
            });
        } catch (Exception e) {
            this.skiLayout.setVisibility(8);
            this.mHandler.removeCallbacks(this.skiAlpinConfigUpdater);
        }
    }

    /**
     * Progress callbacks from the horizontal scroll listener are not used.
     */
    @Override
    public final void onScrollProgress(int i, int i2) {
    }

    /**
     * Runs when the activity stays alive through a configuration change. It re-adjusts the grid
     * overlays and saves the scroll position. Then it picks a path: keep playing video content
     * (videosPending), keep playing audio (audiosPending), keep a playing article video
     * (keepArticle), re-render cached data younger than 600 seconds, or reload everything. Every
     * non-reload path calls renderContent(false) and then scaleWebView, whose errors are ignored
     * because the web view may not exist.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.firstGrid != null) {
            for (int i = 0; i < this.firstGrid.getChildCount(); i++) {
                if (this.firstGrid.getChildAt(i) != null && this.firstGrid.getChildAt(i) instanceof ImageGridItem && this.scrollView != null) {
                    ImageGridItem gridItem = (ImageGridItem) this.firstGrid.getChildAt(i);
                    if (gridItem != null && this.scrollView != null) {
                        Rect scrollViewBounds = new Rect();
                        this.scrollView.getHitRect(scrollViewBounds);
                        if (gridItem.getLocalVisibleRect(scrollViewBounds)) {
                            adjustItemOverlay(gridItem);
                        } else {
                            gridItem.selected = false;
                        }
                    }
                }
            }
        }
        // Saved here and restored by renderContent 300 ms after it rebuilds.
        this.scrollRestoreY = this.scrollView.getScrollY();
        resetFlags();
        this.videosPending = false;
        this.keepArticle = false;
        // The video path is taken when any video fragment is playing or has a fullscreen custom
        // view; its check treats a missing fragment or chrome client as not playing.
        if ((this.bottomVideosFragment == null || !this.bottomVideosFragment.getVideoIsPlaying())
                && (this.bottomVideosFragment == null || this.bottomVideosFragment.getWebviewChromeClient() == null || !this.bottomVideosFragment.getWebviewChromeClient().inCustomView)
                && (this.topVideosFragment == null || !this.topVideosFragment.getVideoIsPlaying())
                && (this.topVideosFragment == null || this.topVideosFragment.getWebviewChromeClient() == null || !this.topVideosFragment.getWebviewChromeClient().inCustomView)) {
            if (this.audiosFragment != null && this.audiosFragment.getAudioIsPlaying()) {
                this.audiosPending = true;
                renderContent(false);
                try {
                    scaleWebView();
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            // An article fragment with a playing or fullscreen video keeps the fragment:
            // keepArticle makes renderContent reload it instead of replacing it.
            if (this.app.articleEnabled) {
                DetailView articleFragment = (DetailView) getSupportFragmentManager().findFragmentById(R.id.articleFragment);
                if (articleFragment != null) {
                    FullscreenChromeClient chromeClient = articleFragment.chromeClient;
                    if (articleFragment.videoPlaying || (chromeClient != null && chromeClient.inCustomView)) {
                        this.keepArticle = true;
                        renderContent(false);
                        try {
                            scaleWebView();
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    }
                }
                this.keepArticle = false;
                // Data loaded at most 600 seconds (10 minutes) ago without a failure is
                // re-rendered as is: a load 300 seconds ago re-renders, one 700 seconds ago
                // reloads.
                if (this.app.lastLoadTime != 0L && (System.currentTimeMillis() - this.app.lastLoadTime) / 1000L <= 600L && !this.loadFailed) {
                    renderContent(false);
                    try {
                        scaleWebView();
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                this.loadRequested = true;
                refreshContent();
                return;
            } else if (this.app.sectionConfig != null && this.app.menuConfig != null) {
                // Without articles, cached data is re-rendered only if both configs exist; missing
                // configs always force a reload.
                if (this.app.lastLoadTime != 0L && (System.currentTimeMillis() - this.app.lastLoadTime) / 1000L <= 600L && !this.loadFailed) {
                    renderContent(false);
                    try {
                        scaleWebView();
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                this.loadRequested = true;
                refreshContent();
                return;
            } else {
                this.loadRequested = true;
                refreshContent();
                return;
            }
        }
        this.videosPending = true;
        renderContent(false);
        try {
            scaleWebView();
        } catch (Exception e) {
        }
    }

    /**
     * Sets up the activity once: header texts and fonts, drawer and footer links, shared
     * typefaces, the global image loader, refresh handling, the JavaScript bridge, the media
     * fragments and view model observers. It then starts the first load with loadRequested set.
     * Intents carrying a deep-link extra together with a URL additionally open a web-view or story
     * screen on top.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved state means fragment state from an earlier instance is
        // not restored; fragments are rebuilt from the layout and by renderContent.
        super.onCreate(null);
        this.app = (SportApp) getApplication();
        setContentView(R.layout.activity_front_screen);
        TextView textView = (TextView) findViewById(R.id.textView);
        TextView textView2 = (TextView) findViewById(R.id.textView2);
        Typeface createFromAsset = Typeface.createFromAsset(getAssets(), "fonts/ORFUniversalCondTX_A_Medium.ttf");
        textView.setText("Newsportal");
        textView2.setText("Sport");
        textView.setTypeface(createFromAsset);
        textView2.setTypeface(createFromAsset);
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        ((RelativeLayout) findViewById(2131362125)).setOnClickListener(new View.OnClickListener() {
            // The drawer button also dismisses the first-view info for good, then toggles the
            // drawer (gravity 3 is Gravity.LEFT).
            @Override
            public void onClick(View v) {
                FrontScreen.this.findViewById(R.id.infoContainer).setVisibility(8);
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(SportApp.instance).edit();
                edit.putBoolean("firstViewInfoShownToUser", true);
                edit.commit();
                if (FrontScreen.this.drawerLayout.isDrawerOpen(3)) {
                    FrontScreen.this.drawerLayout.closeDrawers();
                } else {
                    FrontScreen.this.drawerLayout.openDrawer(3);
                }
            }
        });
        Typeface createFromAsset2 = Typeface.createFromAsset(getAssets(), "fonts/ORFUniversalCondTX_A_Medium.ttf");
        findViewById(2131362135).setOnClickListener(new NewsAppClickListener(this));
        ((TextView) findViewById(2131362136)).setTypeface(createFromAsset2);
        findViewById(2131362127).setOnClickListener(new OrfAppsClickListener(this));
        ((TextView) findViewById(2131362128)).setTypeface(createFromAsset2);
        findViewById(2131362131).setOnClickListener(new ImprintClickListener(this));
        ((TextView) findViewById(2131362132)).setTypeface(createFromAsset2);
        findViewById(2131362137).setOnClickListener(new PrivacyClickListener(this));
        ((TextView) findViewById(2131362138)).setTypeface(createFromAsset2);
        findViewById(2131362133).setOnClickListener(new LicensesClickListener(this));
        ((TextView) findViewById(2131362134)).setTypeface(createFromAsset2);
        Typeface scoreboardHeadline = Typeface.createFromAsset(getAssets(), "fonts/ORFUniversalSCCondTX_A_Medium.ttf");
        TextView textView3 = (TextView) findViewById(R.id.textView3);
        textView3.setText("Ergebnisse & Tabellen");
        textView3.setTypeface(scoreboardHeadline);
        textView3.setTextColor(getResources().getColor(R.color.textDark));
        (this.errorLayout = (RelativeLayout) findViewById(R.id.errorLayout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrontScreen.this.loadRequested = true;
                FrontScreen.this.resetFlags();
                FrontScreen.this.refreshContent();
            }
        });
        // Created once here; fetchSkiData and onPause depend on it existing.
        this.httpClient = new AsyncHttpClient();
        this.headlineFont = Typeface.createFromAsset(getAssets(), this.app.fontHeadline);
        this.nameFont = Typeface.createFromAsset(getAssets(), this.app.fontTitle);
        this.boldNameFont = Typeface.createFromAsset(getAssets(), "fonts/ORFUniversalCondTX_A_Regular.ttf");
        this.trackFont = Typeface.createFromAsset(getAssets(), this.app.fontText);
        Typeface.createFromAsset(getAssets(), this.app.fontLight);
        this.lightFont = Typeface.createFromAsset(getAssets(), this.app.fontLabel);
        this.rankFont = Typeface.createFromAsset(getAssets(), "fonts/ORFUniversalCondTX_A_TFRegular.ttf");
        // The global image loader is initialized here with a 2 MiB (2097152 byte) LRU memory cache
        // that keeps only one size per image in memory. Display options cache on disk and in
        // memory and show a stub while loading.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this);
        builder.memoryCache(new LruMemoryCache(2097152));
        builder.denyCacheImageMultipleSizesInMemory();
        builder.writeDebugLogs();
        this.imageLoaderConfig = builder.build();
        ImageLoader.getInstance().init(this.imageLoaderConfig);
        DisplayImageOptions.Builder builder2 = new DisplayImageOptions.Builder();
        builder2.cacheOnDisk(true);
        builder2.cacheInMemory(true);
        builder2.showImageOnLoading(R.drawable.imageloader_stub);
        this.imageOptions = builder2.build();
        this.imageLoader = ImageLoader.getInstance();
        (this.appBar = (AppBarLayout) findViewById(2131361893)).addOnOffsetChangedListener(this);
        this.topContainer = (FrameLayout) findViewById(R.id.topContainer);
        this.skiLayout = (LinearLayout) findViewById(R.id.skiLayout);
        this.extraSkiLayout = (LinearLayout) findViewById(R.id.extraSkiLayout);
        this.tickerLayout = (LinearLayout) findViewById(R.id.tickerLayout);
        this.footerLayout = (LinearLayout) findViewById(R.id.footerLayout);
        // contentLayout refers to the app-copy container, which renderContent rebuilds on each
        // render.
        this.contentLayout = (LinearLayout) findViewById(R.id.appCopyContainer);
        this.scrollView = (ObservableScrollView) findViewById(2131362042);
        this.linksLayout = (LinearLayout) findViewById(R.id.linksLayout);
        this.menuLinks = (LinearLayout) findViewById(R.id.menuLinks);
        this.listLayout = (LinearLayout) findViewById(R.id.listLayout);
        (this.refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout))
                .setColorSchemeColors(getResources().getColor(R.color.textDark), getResources().getColor(R.color.headerColor),
                        getResources().getColor(R.color.textDark), getResources().getColor(R.color.headerColor));
        // The spinner starts on because the first load begins at the end of onCreate.
        this.refreshLayout.setRefreshing(true);
        // Pull-to-refresh uses the same reload sequence as tapping the error layout: request flag,
        // ad flags cleared, refreshContent.
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FrontScreen.this.loadRequested = true;
                FrontScreen.this.resetFlags();
                FrontScreen.this.refreshContent();
            }
        });
        this.notificationContainer = (FrameLayout) findViewById(R.id.notificationContainer);
        // Created before any ad page loads, since loadAdWebView registers it on the banner web
        // view.
        this.jsBridge = new FrontScreenLoader();
        this.bottomVideosFragment = (BottomVideosFragment) getSupportFragmentManager().findFragmentById(R.id.bottomVideosFragment);
        this.topVideosFragment = (TopVideosFragment) getSupportFragmentManager().findFragmentById(R.id.topVideosFragment);
        // The app bar and content views plus the fullscreen frame are given to both video
        // fragments, the same pair renderContent later gives the article fragment.
        ArrayList<View> arrayList = new ArrayList<>();
        arrayList.add(findViewById(2131361893));
        arrayList.add(findViewById(R.id.content));
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        this.bottomVideosFragment.init(arrayList, frameLayout);
        this.topVideosFragment.init(arrayList, frameLayout);
        this.audiosFragment = (AudiosFragment) getSupportFragmentManager().findFragmentById(R.id.audiosFragment);
        (this.viewModel = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory(), getDefaultViewModelCreationExtras())
                .get(MainViewModel.class)).getTopVideos().observe(this, new FrontScreenListObserver(this));
        // Observers on the top-video list and the audio collection are tied to this activity's
        // lifecycle.
        this.viewModel.getAudioCollection().observe(this, new FrontScreenObserver(this));
        // The first load is marked as requested, so the onResume that follows neither tracks a
        // view nor reloads the ad before content arrives.
        this.loadRequested = true;
        this.app.loadFront(this);
        ((ImageView) findViewById(R.id.clickOnButton)).setOnClickListener(new View.OnClickListener() {
            // The ad close button hides the holder and removes its banner child at index 1.
            @Override
            public void onClick(View v) {
                RelativeLayout relativeLayout = (RelativeLayout) FrontScreen.this.findViewById(R.id.adHolder);
                relativeLayout.setVisibility(8);
                relativeLayout.removeViewAt(1);
            }
        });
        // A web-view deep link opens WebViewScreen with the URL converted by SportApp.toWvaUrl; a
        // story deep link passes the raw URL to StoryScreen. Failures are ignored and the front
        // screen stays.
        if (getIntent().hasExtra("deepWebview") && getIntent().hasExtra("url")) {
            try {
                Intent intent = new Intent(this, WebViewScreen.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", SportApp.toWvaUrl(getIntent().getExtras().getString("url")));
                intent.putExtras(bundle);
                startActivity(intent);
            } catch (Exception e) {
            }
        } else if (getIntent().hasExtra("deepStory") && getIntent().hasExtra("url")) {
            try {
                Intent intent = new Intent(this, StoryScreen.class);
                Bundle bundle = new Bundle();
                bundle.putString("externalCallUrlToLoad", getIntent().getExtras().getString("url"));
                intent.putExtras(bundle);
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * For the action bar menu (feature id 8 is Window.FEATURE_ACTION_BAR) backed by the internal
     * MenuBuilder, icons in the overflow menu are turned on by calling its hidden setter through
     * reflection; if that fails the menu opens unchanged.
     */
    @Override
    public final boolean onMenuOpened(int featureId, Menu menu) {
        if (featureId == 8 && menu != null && menu.getClass().getSimpleName().equals("MenuBuilder")) {
            try {
                Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                m.setAccessible(true);
                m.invoke(menu, Boolean.TRUE);
            } catch (Exception e) {
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    /**
     * Menu ids lead to another activity, an external web page, the licenses screen, the separate
     * news app, or a content refresh. Every item, including unknown ones, is consumed by returning
     * true, so the superclass never handles them.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 2131361849:
                startActivity(new Intent(this, OrfApps.class));
                return true;
            case 2131361861:
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://newsportal.example/m/stories/impressum")));
                return true;
            case 2131361862:
                startActivity(new Intent(this, Licenses.class));
                return true;
            case 2131361868: {
                PackageManager packageManager = this.app.getPackageManager();
                try {
                    // getPackageInfo throws NameNotFoundException when the news app is missing,
                    // which leads to its store page; otherwise its launch intent is started.
                    packageManager.getPackageInfo("at.orf.news", 0);
                } catch (PackageManager.NameNotFoundException e) {
                    openPlayStore("at.orf.news");
                    return true;
                }
                startActivity(getPackageManager().getLaunchIntentForPackage("at.orf.news"));
                return true;
            }
            case 2131362682:
                refreshContent();
                return true;
            default:
                return true;
        }
    }

    /**
     * Stops the ski polling and cancels pending HTTP requests before the activity leaves the
     * foreground.
     */
    @Override
    public final void onPause() {
        try {
            this.mHandler.removeCallbacks(this.skiAlpinConfigUpdater);
            this.httpClient.cancelAllRequests(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Decides on resume whether to reload. Data younger than 600 seconds with no failure restarts
     * ski polling after 3 seconds. Older data reloads, and so does a failed first load
     * (lastLoadTime 0). A first load still in flight does nothing. A view is then tracked and the
     * parallax ad reloaded only when no load is running, the ad had loaded, it is not the first
     * run and the app asks for ad reloads on resume.
     */
    @Override
    public final void onResume() {
        long lastLoadTime = this.app.lastLoadTime;
        if (lastLoadTime != 0L) {
            // Example: returning after 5 minutes (300 s) keeps the content; returning after 15
            // minutes (900 s) reloads.
            if ((System.currentTimeMillis() - this.app.lastLoadTime) / 1000L <= 600L && !this.loadFailed) {
                try {
                    if (this.app.skiEvents != null) {
                        this.mHandler.removeCallbacks(this.skiAlpinConfigUpdater);
                        this.mHandler.postDelayed(this.skiAlpinConfigUpdater, 3000L);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                this.loadRequested = true;
                resetFlags();
                refreshContent();
            }
        } else if (lastLoadTime == 0L && this.loadFailed) {
            this.loadRequested = true;
            resetFlags();
            refreshContent();
        }
        if (!this.loadRequested) {
            try {
                SportApp sportApp = this.app;
                sportApp.trackView((String) sportApp.frontConfig.statCat);
            } catch (Exception e) {
            }
        }
        if (!this.loadRequested && !this.firstLoad && this.app.reloadAdOnResume && this.webViewLoaded) {
            loadFrontWebView();
        }
        super.onResume();
    }

    /**
     * Click handler for a two-state toggle: when the container is GONE it shows the container and
     * hides the other view, otherwise it does the reverse. The label is only stored.
     */
    private class ToggleVisibilityListener implements View.OnClickListener {
        private final TextView label;
        private final View vessel;
        private final View special;

        ToggleVisibilityListener(TextView label, View vessel, View special) {
            this.label = label;
            this.vessel = vessel;
            this.special = special;
        }

        @Override
        public void onClick(View view) {
            if (this.vessel.getVisibility() == 8) {
                this.special.setVisibility(8);
                this.vessel.setVisibility(0);
                return;
            }
            this.special.setVisibility(0);
            this.vessel.setVisibility(8);
        }
    }

    /**
     * Click handler that only flips the container between visible and GONE; the stored label and
     * the two buttons are not touched in onClick.
     */
    private class ToggleLayoutRuleListener implements View.OnClickListener {
        private final TextView label;
        private final View vessel;
        private final TextView trigger;
        private final TextView toCenter;

        ToggleLayoutRuleListener(TextView label, View vessel, TextView trigger, TextView toCenter) {
            this.label = label;
            this.vessel = vessel;
            this.trigger = trigger;
            this.toCenter = toCenter;
        }

        @Override
        public void onClick(View view) {
            if (this.vessel.getVisibility() == 8) {
                this.vessel.setVisibility(0);
            } else {
                this.vessel.setVisibility(8);
            }
        }
    }

    /**
     * Gesture callbacks: onDown and onSingleTapUp return true, which keeps the detector tracking
     * each touch, while confirmed single taps are reported as not handled.
     */
    public final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onDown(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent motionEvent) {
            return true;
        }
    }

    /**
     * Object exposed to ad pages as the script interface. Its methods run on a web-view thread
     * rather than the UI thread, so every view change is posted through runOnUiThread.
     */
    public final class FrontScreenLoader {
        public final FrontScreen screen = FrontScreen.this;

        /**
         * Called by the script injected in loadAdWebView: true shows the banner holder, false
         * tears the banner down with hideAdLayer.
         */
        @JavascriptInterface
        public void checkAdAvailable(boolean available) {
            if (available) {
                FrontScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((RelativeLayout) FrontScreen.this.findViewById(R.id.adHolder)).setVisibility(0);
                    }
                });
            } else {
                FrontScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FrontScreen.this.hideAdLayer();
                    }
                });
            }
        }

        /**
         * Called by the parallax ad page. An available ad is sized and shown by ParallaxAdTask.
         * Otherwise the parallax view is blanked and collapsed and the banner is loaded in its
         * place.
         */
        @JavascriptInterface
        public void checkParallaxAdAvailable(boolean available, String adWidth, String adHeight, String adTitle, boolean scrollable) {
            if (available) {
                FrontScreen.this.runOnUiThread(new ParallaxAdTask(scrollable, adHeight, adTitle, adWidth));
            } else {
                FrontScreen.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FrontScreen.this.resetFlags();
                        FrontScreen.this.hideWebView(true);
                        FrontScreen.this.loadAdWebView();
                    }
                });
            }
        }

        /**
         * Runs on the UI thread once a parallax ad is available. It marks the ad as loaded,
         * records whether it scrolls, shows the web view and hands title, width and height, in
         * that order, to ArticleSetupTask together with this loader.
         */
        final class ParallaxAdTask implements Runnable {
            private final boolean scrollable;
            private final String adHeight;
            private final String adTitle;
            private final String adWidth;

            ParallaxAdTask(boolean scrollable, String adHeight, String adTitle, String adWidth) {
                this.scrollable = scrollable;
                this.adHeight = adHeight;
                this.adTitle = adTitle;
                this.adWidth = adWidth;
            }

            @Override
            public void run() {
                FrontScreen screen = FrontScreen.this;
                // Setting webViewLoaded is what lets onResume reload the ad later.
                screen.webViewLoaded = true;
                screen.webViewScrollable = this.scrollable;
                if (screen.webView != null) {
                    screen.webView.setVisibility(0);
                }
                new ArticleSetupTask(FrontScreenLoader.this, false, this.adTitle, this.adWidth, this.adHeight).run();
            }
        }
    }
}
