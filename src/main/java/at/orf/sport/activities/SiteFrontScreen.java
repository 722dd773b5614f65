/*
 * Shows one sports site front and keeps it updated. onCreate picks a Site from app.subsites by the
 * "subsiteIndex" extra, builds the views and asks app.loadSiteFront for data. parseFrontPage turns
 * a front JSON response into frontData (grid packages, ticker groups, sport tables, videos, live
 * streams), and renderContent then rebuilds every container from frontData. An ad web view calls
 * back through AdBridge to show either an overlay ad or a parallax ad slot. Scroll and app-bar
 * callbacks move the lead and secondary cells and the parallax ad, using the shared appBarOffset,
 * adBaseHeight, adScaledHeight and locationBuffer fields.
 */
package at.orf.sport.activities;

import app.front.FrontLinkClickListener;
import app.front.SiteFrontWebViewClient;
import app.front.TickerLinkClickListener;

import at.orf.sport.data.Ticker;
import at.orf.sport.data.SportVideoLive;
import at.orf.sport.data.GridPackage;
import at.orf.sport.data.Site;
import at.orf.sport.data.PureImage;
import at.orf.sport.data.Grid;
import at.orf.sport.data.SportVideo;
import at.orf.sport.data.SportTableInfo;
import at.orf.sport.data.Story;
import at.orf.sport.data.SportTableCategory;
import model.StoryEntry;
import model.StoryGroup;

import app.story.HomeVideosFragment;

import callbacks.FrontPageCallback;
import app.links.HorizontalScrollListener;

import app.base.BaseActivity;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.orf.sport.R;
import at.orf.sport.SportApp;
import at.orf.sport.views.ImageGridItem;
import at.orf.sport.views.ObservableScrollView;

import com.github.jimcoven.view.JCropImageView;
import com.google.android.material.appbar.AppBarLayout;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Covers the setJavaScriptEnabled call in loadAdWebView, which the ad page needs so it can reach
 * AdBridge.
 */
@SuppressLint("SetJavaScriptEnabled")
public class SiteFrontScreen extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, FrontPageCallback, HorizontalScrollListener {

    public final class AdBridge {
        /**
         * A true flag reveals the overlay container that holds the inflated ad cell. A false flag
         * runs hideOverlayAd, which stops loading and removes that cell, so a page with no ad
         * leaves nothing visible.
         */
        @JavascriptInterface
        public void checkAdAvailable(boolean adAvailable) {
            if(adAvailable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout overlayContainer = (RelativeLayout)findViewById(R.id.sitefront_adslot_container);
                        overlayContainer.setVisibility(View.VISIBLE);
                    }
                });
            }
            else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideOverlayAd();
                    }
                });
            }
        }

        /**
         * width and height arrive as dp strings and are parsed with Integer.parseInt on the UI
         * thread; a non-numeric value throws NumberFormatException inside the runnable. A false
         * flag clears the parallax slot and falls back to loading the overlay ad instead.
         */
        @JavascriptInterface
        public void checkParallaxAdAvailable(boolean adAvailable, final String width, final String height) {
            if(adAvailable) {
                runOnUiThread(new Runnable() {
                    @SuppressLint("NewApi")
                    @Override
                    public void run() {
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                        // The section progress-bar layout's measured height is used as the height
                        // of the visible area that the parallax ad is fitted and bottom-aligned
                        // into.
                        View contentLayout = findViewById(R.id.sitefront_section_progressbar_layout);

                        TextView adTitle = (TextView)findViewById(R.id.sitefront_adslot_title);
                        // Fixed advertisement label shown above the ad, styled with the red text
                        // colour and the app's ad font.
                        adTitle.setText("WERBUNG");
                        adTitle.setTextColor(getResources().getColor(R.color.txtColorRed));
                        adTitle.setTypeface(Typeface.createFromAsset(getAssets(), app.adFontFile));

                        final WebView adWebView = (WebView)findViewById(R.id.sitefront_adwebview);

                        // dp to px: width "300" at density 2.0 gives 600 px, and height "250"
                        // gives 500 px. adBaseHeight keeps this unscaled pixel height for the
                        // placement formulas here and in onScrollChanged.
                        adWebView.getLayoutParams().width = (int)(Integer.parseInt(width) * getResources().getDisplayMetrics().density);
                        adWebView.getLayoutParams().height = (int)(Integer.parseInt(height) * getResources().getDisplayMetrics().density);
                        adBaseHeight = adWebView.getLayoutParams().height;

                        // When the ad is taller than the content area, a negative top margin lifts
                        // it so its bottom lines up with the content bottom. Example: content 400
                        // px, ad 500 px gives a margin of -100.
                        if(adWebView.getLayoutParams().height > contentLayout.getMeasuredHeight()) {
                            ((RelativeLayout.LayoutParams)adWebView.getLayoutParams()).setMargins(0, (int)(contentLayout.getMeasuredHeight() - Integer.parseInt(height) * getResources().getDisplayMetrics().density), 0, 0);
                        }

                        // Pivot at the horizontal centre, so a later setScaleX shrinks the ad
                        // evenly from both sides instead of toward the left edge.
                        adWebView.setPivotX(adWebView.getLayoutParams().width / 2);

                        // Leaves 30 dp for the title and close-button row. With content 1200 px at
                        // density 2.0 this is 1200 - 60 = 1140. A positive app.maxAdHeightDp caps
                        // it further; 250 dp becomes 500 px, so the limit is 500.
                        int maxSlotHeight = contentLayout.getMeasuredHeight() - app.dpToPx(30);
                        // optional upper bound for the ad height
                        if(app.maxAdHeightDp > 0) {
                            maxSlotHeight = Math.min((int)(app.maxAdHeightDp * getResources().getDisplayMetrics().density), maxSlotHeight);
                        }

                        // Scales the ad down to fit the slot. Example: height 300 dp at density
                        // 2.0 is 600 px and maxSlotHeight is 450, so scaleFactor = 0.75 and
                        // adScaledHeight = 450. Unscaled ads leave adScaledHeight untouched; only
                        // clearAdSlot resets it to 0.
                        if(adWebView.getLayoutParams().height > maxSlotHeight) {
                            float scaleFactor = (float)maxSlotHeight / (float)(Integer.parseInt(height) * getResources().getDisplayMetrics().density);
                            adWebView.setScaleX(scaleFactor);
                            adWebView.setScaleY(scaleFactor);
                            adScaledHeight = (int)(adWebView.getLayoutParams().height * scaleFactor);
                        }

                        adWebView.setVisibility(View.VISIBLE);

                        // Both formulas put the ad's lower edge at the content bottom. In the
                        // scaled case base and scaled heights cancel out to contentY +
                        // contentHeight - scaledHeight. Example: contentY 0, content 1200, base
                        // 600, scaled 450 gives Y = 750; unscaled it would be 600.
                        if(adScaledHeight > 0) {
                            adWebView.setY(contentLayout.getY() + contentLayout.getMeasuredHeight() - adBaseHeight + (adBaseHeight - adScaledHeight));
                        }
                        else {
                            adWebView.setY(contentLayout.getY() + contentLayout.getMeasuredHeight() - adBaseHeight);
                        }

                        // Layout params were changed in place without setLayoutParams, so a layout
                        // pass is requested to apply the new size and margin.
                        adWebView.invalidate();
                        adWebView.requestLayout();

                        // The close button empties the whole parallax slot through clearAdSlot,
                        // which also sets the slot height back to 0.
                        View overlayButton = findViewById(R.id.sitefront_adslot_button);
                        overlayButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clearAdSlot();
                            }
                        });

                        View overlayContainer = findViewById(R.id.sitefront_adslot_layout);
                        // Slot height is the ad's visible height plus the 30 dp title row.
                        // Example: 600 px scaled by 0.75 plus 60 px gives 510 px. onScrollChanged
                        // treats a height above 0 as meaning a parallax ad is showing.
                        overlayContainer.getLayoutParams().height = (int)(adWebView.getLayoutParams().height * adWebView.getScaleY()) + app.dpToPx(30);
                        overlayContainer.setVisibility(View.VISIBLE);

                        // Touches on the slot go through gestureDetector. Events it reports as
                        // consumed (down and single-tap-up, per GestureListener) are copied to the
                        // ad web view and kept. Other events, such as drags, return false, so the
                        // scroll view handles them.
                        overlayContainer.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // If the gesture listener consumes the event...
                                if(gestureDetector.onTouchEvent(event)) {
                                    adWebView.onTouchEvent(event);

                                    return true;
                                }

                                return false;
                            }
                        });

                        // The divider below the slot is shown together with the ad; clearAdSlot
                        // hides it again.
                        View adContainer = findViewById(R.id.sitefront_adslot_divider);
                        adContainer.setVisibility(View.VISIBLE);
                    }
                });
            }
            else {
                // Without a parallax ad, the slot is emptied first and the overlay ad is then
                // requested as the fallback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearAdSlot();

                        loadAdWebView();
                    }
                });
            }
        }
    }

    /**
     * onDown returns true so the overlay container keeps getting the later events of a gesture,
     * since a false ACTION_DOWN ends delivery. onSingleTapUp returning true makes a tap's
     * ACTION_UP count as consumed, so it is forwarded to the ad. onSingleTapConfirmed returns
     * false.
     */
    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public final boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    }

    /**
     * Inflates a text-only cell when the package has no image and an image cell otherwise, then
     * adds it to dest. renderContent uses this for grid items marked small. Top and bottom margins
     * are in dp; renderContent passes -7 to pull following small cells up against the one before.
     */
    public final void addSideStory(GridPackage story, int index, ViewGroup dest, int topMargin, int bottomMargin) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vw;

        if(story.pureImage == null) {
            vw = inflater.inflate(R.layout.cell_text_title_below, dest, false);
        }
        else {
            vw = inflater.inflate(R.layout.cell_big_image_title_below, dest, false);
        }

        // Two-thirds of the screen width using integer division: 1080 gives 720, while 1000 gives
        // 333 * 2 = 666 because the division rounds down before the multiply.
        vw.setMinimumHeight((int)(app.screenWidth / 3 * 2));
        ((ViewGroup.MarginLayoutParams)vw.getLayoutParams()).setMargins(app.dpToPx(1), app.dpToPx(topMargin), app.dpToPx(1), app.dpToPx(bottomMargin));

        if(story.pureImage != null) {
            ImageView iv = (ImageView)vw.findViewById(R.id.big_image_title_below_image);

            ViewGroup.LayoutParams params = iv.getLayoutParams();
            params.width = app.screenWidth;
            params.height = (int)(params.width / 3 * 2);
            iv.setLayoutParams(params);

            // Image loading runs through the shared ImageLoader with the disk and memory caching
            // options built in onCreate.
            imageLoader.displayImage(story.pureImage.url, iv, imageDisplayOptions);
        }

        // The overlay gets the image's height but is hidden. A colour set on it further down still
        // applies while it stays hidden.
        FrameLayout imgOverlay = (FrameLayout)vw.findViewById(R.id.big_image_title_below_overlay);
        ViewGroup.LayoutParams overlayParams = imgOverlay.getLayoutParams();
        overlayParams.height = (int)(app.screenWidth / 3 * 2);
        imgOverlay.setLayoutParams(overlayParams);
        imgOverlay.setVisibility(View.GONE);

        TextView title = (TextView)vw.findViewById(R.id.big_image_title_below_text);
        title.setTypeface(Typeface.createFromAsset(getAssets(), app.bodyFontFile));
        title.setText(story.title);

        // A non-null mobileDisplayTitle takes precedence over the keyword, and only the keyword
        // branch trims the title. Example: title "Ski: Sieg im Slalom" with keyword "Ski" becomes
        // "Sieg im Slalom".
        if(story.teaser.mobileDisplayTitle != null) {
            TextView keyword = (TextView)vw.findViewById(R.id.big_image_title_below_keyword);
            keyword.setText(story.teaser.mobileDisplayTitle);
            keyword.setTypeface(headlineTypeface);

            if(story.teaser.mobileDisplayColor != null) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // such as a colour name it does not know.
                imgOverlay.setBackgroundColor(Color.parseColor(story.teaser.mobileDisplayColor));
            }
        }
        else if(story.teaser.keyword != null && !story.teaser.keyword.equals("")) {
            TextView keyword = (TextView)vw.findViewById(R.id.big_image_title_below_keyword);
            keyword.setText(story.teaser.keyword);
            keyword.setTypeface(headlineTypeface);

            title.setText(story.title.replace(story.teaser.keyword + ": ", ""));
        }
        else {
            // With neither label, the keyword view is collapsed to zero height instead of being
            // removed, so the cell's layout keeps its structure.
            View v = (TextView)vw.findViewById(R.id.big_image_title_below_keyword);
            ViewGroup.LayoutParams p = v.getLayoutParams();
            p.height = 0;
            v.setLayoutParams(p);
        }

        // The marker gets a white background only for grid index 1, or index 3 when
        // frontConfig.liveMarker is set. The next statement hides the marker for every index.
        if(index == 1 || (app.frontConfig.liveMarker != null && index == 3)) {
            ((TextView)vw.findViewById(R.id.big_image_title_below_live_marker)).setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        ((TextView)vw.findViewById(R.id.big_image_title_below_live_marker)).setVisibility(View.GONE);

        // FrontLinkClickListener receives the teaser Story and the grid index, so a click can be
        // resolved against frontData.grid.packages.
        vw.setOnClickListener(new FrontLinkClickListener(this, story.teaser, index));

        dest.addView(vw);
    }

    /**
     * Index 0 goes to the lead container and all others go to the secondary list. A story without
     * an image keeps the cell's empty image area, as there is no text-only variant here.
     */
    public final void addMainStory(final GridPackage story, int index) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // secondaryContainer serves only as the layout parent for LayoutParams. renderContent must
        // have looked it up before this runs, or the cell inflates without margin params.
        View vw = inflater.inflate(R.layout.cell_title_below, secondaryContainer, false);

        TextView title = (TextView)vw.findViewById(R.id.title_below_title);
        JCropImageView iv = (JCropImageView)vw.findViewById(R.id.title_below_image);
        ViewGroup.LayoutParams pars = iv.getLayoutParams();

        // Image height by position, with a 1080 px screen. Index 0 marked large is 4:3, so
        // floor(1080 / 4 * 3) = 810, with a 25 dip title. Index 0 otherwise is 3:2, giving 720.
        // Later indices use 16:8, giving 540, with 10 dp side padding and a 10 dp top margin.
        if(index == 0 && story.teaser.large) {
            pars.height = (int)Math.floor(app.getScreenWidth() / 4.0f * 3.0f);
            iv.setCropType(2);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.0f);
        }
        else if(index == 0 && !story.teaser.large) {
            pars.height = (int)Math.floor(app.getScreenWidth() / 3.0f * 2.0f);
            iv.setCropType(2);
        }

        if(index > 0) {
            vw.setPadding(app.dpToPx(10), 0, app.dpToPx(10), 0);

            pars.height = (int)Math.floor(app.getScreenWidth() / 16.0f * 8.0f);
            iv.setCropType(0);

            ((ViewGroup.MarginLayoutParams)vw.getLayoutParams()).setMargins(0, app.dpToPx(10), 0, 0);
        }

        iv.setLayoutParams(pars);

        if(story.pureImage != null) {
            imageLoader.displayImage(story.pureImage.url, iv, imageDisplayOptions);
        }

        // A new Typeface is created from the asset on every call instead of reusing a shared
        // field.
        title.setTypeface(Typeface.createFromAsset(getAssets(), app.titleFontFile));
        title.setText(story.title);

        // The keyword strips its "keyword: " prefix from the title. A non-empty mobileDisplayTitle
        // then replaces only the label text, so with both set the label shows the display title
        // while the title stays trimmed by the keyword.
        if(story.teaser.keyword != null && !story.teaser.keyword.equals("")) {
            TextView keyword = (TextView)vw.findViewById(R.id.title_below_keyword);
            keyword.setTypeface(headlineTypeface);
            keyword.setText(story.teaser.keyword);
            keyword.setVisibility(View.VISIBLE);

            title.setText(story.title.replace(story.teaser.keyword + ": ", ""));
        }

        if(story.teaser.mobileDisplayTitle != null && !story.teaser.mobileDisplayTitle.equals("")) {
            TextView keyword = (TextView)vw.findViewById(R.id.title_below_keyword);
            keyword.setTypeface(headlineTypeface);
            keyword.setText(story.teaser.mobileDisplayTitle);
            keyword.setVisibility(View.VISIBLE);
        }

        // Final copies captured by the click listener, which runs after this method returns.
        final Story fnStory = story.teaser;

        final int fnIndex = index;
        vw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing is checked in order and the first match wins: the scores host's football
                // path, table hrefs, football event hrefs, ski hrefs, the scores video path, the
                // scores ski path, then news-host links, external stories, and finally an in-app
                // StoryScreen. A null href throws NullPointerException at the first contains call.
                final String href = fnStory.href;

                // The football special screen gets the href with the scores host replaced by its
                // app-specific host, passed as the "url" extra.
                if(href.contains("scores.tv-portal.example/fussball")) {
                    Intent i = new Intent(SiteFrontScreen.this, SoccerSpecial.class);
                    Bundle b = new Bundle();
                    b.putString("url", href.replace("scores.tv-portal.example", "app-scores.tv-portal.example"));
                    i.putExtras(b);
                    startActivity(i);
                }
                else if(app.sportTables != null && app.tableHrefs != null && app.tableHrefs.contains(href)) {
                    // storyIndex is the href's position in app.tableHrefs. The nested loop keeps
                    // the last category and table whose url equals href. Example: a match at
                    // category 2, table 1 sends 2 and 1. If no table matches, both indexes stay 0.
                    int storyIndex = app.tableHrefs.indexOf(href);
                    int cIndex = 0;
                    int sIndex = 0;

                    for(int c = 0; c < app.sportTables.size(); c++) {
                        for(int s = 0; s < app.sportTables.get(c).tables.size(); s ++) {
                            if(app.sportTables.get(c).tables.get(s).url.equals(href)) {
                                cIndex = c;
                                sIndex = s;
                            }
                        }
                    }

                    Intent i = new Intent(SiteFrontScreen.this, TableScreen.class);
                    Bundle b = new Bundle();
                    b.putInt("categoryIndex", cIndex);
                    b.putInt("storyIndex", storyIndex);
                    b.putInt("storyInCategoryIndex", sIndex);
                    i.putExtras(b);
                    startActivity(i);
                }
                else if(app.frontStories != null && app.fussballHrefs != null && app.fussballHrefs.contains(href)) {
                    // The football event screen is opened by the href's position in
                    // app.fussballHrefs, with empty "banner" and "oewa" extras. This branch needs
                    // both app.frontStories and app.fussballHrefs to be set.
                    int cIndex = app.fussballHrefs.indexOf(href);

                    Intent i = new Intent(SiteFrontScreen.this, LiveEventScreen.class);
                    Bundle b = new Bundle();
                    b.putString("banner", "");
                    b.putString("oewa", "");
                    b.putInt("index", cIndex);
                    i.putExtras(b);
                    startActivity(i);
                }
                else if(app.liveStories != null && app.skiHrefs != null && app.skiHrefs.contains(href)) {
                    Intent i = new Intent(SiteFrontScreen.this, SkiWorldCup.class);
                    startActivity(i);
                }
                else if(href.contains("scores.tv-portal.example/video/#")) {
                    // The player gets the text after the last '#'. Example: ".../video/#a=1&b=2"
                    // passes "a=1&b=2". Because split drops trailing empty strings, "x#y#" yields
                    // "y". The two player activities expect different extra keys, "videoParams"
                    // and "vidParams".
                    if(app.useBitmovinPlayer) {
                        Intent intent = new Intent(SiteFrontScreen.this, VideoPlayerBitmovin.class);
                        intent.putExtra("videoParams", href.split("#")[href.split("#").length - 1]);
                        startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(SiteFrontScreen.this, VideoPlayerOonMedia.class);
                        intent.putExtra("vidParams", href.split("#")[href.split("#").length - 1]);
                        startActivity(intent);
                    }

                }
                else if(href.contains("scores.tv-portal.example/skialpin")) {

                    // Opens the native ski screen when it is enabled. Only an href that contains
                    // app.skiWebHost gets the rewritten "url" extra; any other ski href starts the
                    // screen with no extras. With the feature off, the plain web preview shows the
                    // href.
                    if(app.skiWorldCupEnabled) {
                        Intent i = new Intent(SiteFrontScreen.this, SkiWorldCup.class);

                        if(href.contains(app.skiWebHost)) {
                            String url = href;

                            url = url.replace(app.skiWebHost, app.skiAppHost);
                            Bundle b = new Bundle();
                            b.putString("url", url);
                            i.putExtras(b);
                        }

                        startActivity(i);
                    }
                    else {
                        Intent i = new Intent(SiteFrontScreen.this, WebPreview.class);
                        Bundle b = new Bundle();
                        b.putString("url", href);
                        i.putExtras(b);
                        startActivity(i);
                    }

                }
                else {
                    // News-host links to stories open the separate news app's story activity by
                    // explicit component when app.newsAppVersion is 7 or higher. If that component
                    // is not installed, startActivity throws ActivityNotFoundException.
                    if(	(href.contains("://tv-portal.example/") || href.contains("://www.tv-portal.example/") || href.contains("://headlines.tv-portal.example/") || (href.contains("://www.headlines.tv-portal.example/"))) &&
                            href.contains("stories") &&
                            app.newsAppVersion >= 7) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("at.orf.news", "at.orf.news.activities.StoryScreen"));
                        Bundle b = new Bundle();
                        b.putString("externalCallUrlToLoad", href);
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                    else if((href.contains("://tv-portal.example") || href.contains("://www.tv-portal.example") || href.contains("://headlines.tv-portal.example") || (href.contains("://www.headlines.tv-portal.example"))) &&
                            getPackageManager().getLaunchIntentForPackage("at.orf.news") != null) {
                        startActivity(getPackageManager().getLaunchIntentForPackage("at.orf.news"));
                    }
                    else if(fnStory.isExternal) {
                        if(href.contains("pyeongchang")) {
                            Intent i = new Intent(SiteFrontScreen.this, SiteFrontScreen.class);
                            Bundle b = new Bundle();
                            app.subsites.get(0);
                            b.putInt("subsiteIndex", 0);
                            i.putExtras(b);
                            startActivity(i);
                            return;
                        }

                        Intent i = new Intent(SiteFrontScreen.this, WebPreview.class);
                        Bundle b = new Bundle();
                        b.putString("url", href);
                        i.putExtras(b);
                        startActivity(i);
                    }
                    else {
                        // Tracking failures are swallowed so that a tracking error never blocks
                        // opening the story.
                        try {
                            ((SportApp) getApplication()).trackView(fnStory.statCat);
                        }
                        catch(Exception e) {}

                        Intent i = new Intent(SiteFrontScreen.this, StoryScreen.class);
                        Bundle b = new Bundle();

                        // StoryScreen receives the grid index as "packageIndex" and always subsite
                        // 0, together with a header marker when the story's site href carries one.
                        b.putInt("packageIndex", fnIndex);

                        if(fnStory.siteHref != null && fnStory.siteHref.contains("pyeongchang")) {
                            b.putString("header", "pyeongchang");
                        }

                        b.putInt("subsiteIndex", 0);

                        i.putExtras(b);

                        startActivity(i);
                    }
                }
            }
        });

        if(index == 0) {
            leadContainer.addView(vw);
        }
        else {
            secondaryContainer.addView(vw);
        }
    }

    /**
     * Shared by the parallax ad slot's touch listener in AdBridge; GestureListener decides which
     * events count as consumed.
     */
    public final GestureDetector gestureDetector;

    /**
     * Created in onCreate; onPause cancels every request still running on it.
     */
    public AsyncHttpClient httpClient;

    public ObservableScrollView scrollView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * The Site taken from app.subsites in onCreate. The parse methods fill it in and renderContent
     * reads it, so parsing has to finish before rendering.
     */
    public Site frontData;

    /**
     * Set true in onCreate and on a stale resume. onResume skips reloading the overlay ad and view
     * tracking while it is true, because renderContent does both, and then clears it.
     */
    public boolean needsReload = false;

    /**
     * sectionContainer and secondaryContainer are only looked up inside renderContent. The other
     * containers are looked up in onCreate.
     */
    public LinearLayout sectionContainer;
    public LinearLayout secondaryContainer;
    public FrameLayout leadContainer;
    public LinearLayout sideContainer;
    public LinearLayout videoContainer;
    public LinearLayout headlineContainer;

    /**
     * Visible height of the app bar in px: verticalOffset (0 or negative) plus its full height.
     * Example: height 168 with offset -56 gives 112. The parallax code subtracts it from the
     * visible bottom edge.
     */
    public int appBarOffset;

    /**
     * Created once in onCreate and reused for body text and for headlines and keywords.
     */
    public Typeface bodyTypeface;
    public Typeface headlineTypeface;

    public AdBridge adBridge;

    public int subsiteIndex;

    public HomeVideosFragment videoChooserFragment;

    public ImageLoaderConfiguration imageLoaderConfig;
    public DisplayImageOptions imageDisplayOptions;
    public ImageLoader imageLoader;

    public SportApp app;

    public SiteFrontScreen() {
        super();

        gestureDetector = new GestureDetector(app, new GestureListener());
    }

    /**
     * Two-int buffer reused for every getLocationOnScreen call. Each caller copies index 1 (the
     * screen Y) into a local before the next call overwrites it.
     */
    public final int[] locationBuffer = new int[2];

    /**
     * Pixel heights of the current parallax ad: adBaseHeight is unscaled and adScaledHeight is
     * after fitting, 0 when not scaled. AdBridge sets them, onScrollChanged reads them, and only
     * clearAdSlot resets them.
     */
    public int adScaledHeight = 0;
    public int adBaseHeight = 0;

    /**
     * Empties the parallax slot. The web view loads about:blank to drop the ad page, shrinks to
     * 0x0 and is hidden. The slot container height goes to 0, which onScrollChanged treats as no
     * ad. The slot container and divider are used without null checks.
     */
    public final void clearAdSlot() {
        adScaledHeight = 0;
        adBaseHeight = 0;

        WebView adWebView = (WebView)findViewById(R.id.sitefront_adwebview);
        if(adWebView != null) {
            adWebView.stopLoading();
            adWebView.loadUrl("about:blank");
            adWebView.getLayoutParams().width = 0;
            adWebView.getLayoutParams().height = 0;
            adWebView.setVisibility(View.GONE);
        }

        View overlayContainer = findViewById(R.id.sitefront_adslot_layout);
        overlayContainer.getLayoutParams().height = 0;
        overlayContainer.setVisibility(View.GONE);

        View divider = findViewById(R.id.sitefront_adslot_divider);
        divider.setVisibility(View.GONE);
    }

    /**
     * Stops the overlay ad web view and removes the inflated ad cell. A child count of exactly two
     * means one cell added by loadAdWebView sits after the first child; removing it keeps repeated
     * loads from stacking cells.
     */
    public final void hideOverlayAd() {
        WebView adWebView = (WebView)findViewById(R.id.sitefront_adview);

        if(adWebView != null) {
            adWebView.stopLoading();
        }

        RelativeLayout overlayContainer = (RelativeLayout)findViewById(R.id.sitefront_adslot_container);

        if(overlayContainer.getChildCount() == 2) {
            overlayContainer.removeViewAt(1);
        }

        overlayContainer.setVisibility(View.GONE);
    }

    /**
     * Always removes the previous overlay first. Only when ads are enabled does it inflate a fresh
     * cell, turn on JavaScript with no caching, register adBridge and start the load. A call with
     * ads disabled therefore just leaves the overlay hidden.
     */
    public final void loadAdWebView() {
        hideOverlayAd();

        if(app.adsEnabled) {
            RelativeLayout overlayContainer = (RelativeLayout)findViewById(R.id.sitefront_adslot_container);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vw = inflater.inflate(R.layout.cell_ad_overlay, overlayContainer, false);
            overlayContainer.addView(vw);

            WebView adWebView = (WebView)findViewById(R.id.sitefront_adview);
            WebSettings webSettings = adWebView.getSettings();

            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setLoadsImagesAutomatically(true);

            // The ad page reaches checkAdAvailable and checkParallaxAdAvailable through this
            // object under the given name.
            adWebView.addJavascriptInterface(adBridge, "orfonapp");

            adWebView.setWebViewClient(new SiteFrontWebViewClient(this, adWebView));

            // Uses the configured banner path when frontConfig provides one, else a fixed front
            // path. The current time in milliseconds makes each URL unique: adBaseUrl + path + "/"
            // + t + adUrlSuffix. Together with LOAD_NO_CACHE this gets a new ad on every load.
            String adPath = app.frontConfig != null && app.frontConfig.bannerPath != null ? (String) app.frontConfig.bannerPath : "scores.tv-portal.example/front";
            adWebView.loadUrl(app.adBaseUrl + adPath + "/" + System.currentTimeMillis() + app.adUrlSuffix);
        }
    }

    /**
     * View resets sit in a try so that a missing view still lets the load request go out. The
     * scroll listener is detached until renderContent attaches it again, so parallax code does not
     * run on cells that are about to be removed.
     */
    public final void reload() {
        try {
            clearAdSlot();
            hideOverlayAd();
            refreshLayout.setRefreshing(true);
            scrollView.scrollViewListener = null;
            findViewById(R.id.sitefront_progressbar_layout).setVisibility(View.VISIBLE);
        }
        catch(Exception e) {}

        app.loadSiteFront(this);
    }

    // failure handling

    @Override
    public final void showNetworkError() {
        // Ends both loading indicators so the screen does not keep spinning after a failed load.
        Toast.makeText(getApplicationContext(), "Kein Netzwerk - Es ist ein Fehler beim Laden der aktuellen Nachrichten aufgetreten.", Toast.LENGTH_LONG).show();
        findViewById(R.id.sitefront_progressbar_layout).setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Also called by every parse method when it catches a JSONException, so a parse failure stops
     * the spinners.
     */
    @Override
    public final void hideProgress()
    {
        findViewById(R.id.sitefront_progressbar_layout).setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Responses delivered here are ignored; the view is only built through parseFrontPage and
     * renderContent.
     */
    @Override
    public final void onPageLoaded(JSONObject response)
    {
    }

    // parsing

    @SuppressLint("NewApi")
    public final void parseFrontPage(JSONObject response) {
        // The get calls whose results are thrown away still throw JSONException when a key is
        // missing or of the wrong type, so they make those keys required. Any such failure jumps
        // to the catch block, logs the error, hides progress and skips renderContent, leaving the
        // previous views in place.
        try {
            response.getJSONObject("appConfig").getString("tvthekLink");

            response.getString("href");
            response.getString("alias");
            response.getString("mojoInstance");
            response.getString("statCat");

            response.getJSONObject("banner").getString("path");
            response.getJSONObject("banner").getBoolean("isActive");

            if(response.getJSONObject("appConfig").has("special") && response.getJSONObject("appConfig").getJSONObject("special").has("android")) {
                response.getJSONObject("appConfig").getJSONObject("special").getJSONObject("android").getString("href");
                response.getJSONObject("appConfig").getJSONObject("special").getJSONObject("android").getString("img");
            }

            // Only the first grid is used; an empty "grids" array throws JSONException and aborts
            // the parse.
            JSONArray grids = response.getJSONArray("grids");
            JSONObject grid = grids.getJSONObject(0);

            // A new Grid replaces the earlier packages, so a reload never adds to the previous
            // list.
            frontData.grid = new Grid();

            grid.getString("href");
            grid.getString("alias");
            grid.getString("type");

            JSONArray items = grid.getJSONArray("content");

            for(int i = 0; i < items.length(); i++) {
                GridPackage item = new GridPackage();

                JSONObject itemDesc = items.getJSONObject(i);

                // item.title keeps the raw grid title for the cell. The title variable is then
                // computed again for the Story built below.
                String title = itemDesc.getString("title");
                item.title = title;

                JSONObject story = itemDesc.getJSONObject("story");

                title = "";

                // Read as (external flag set) OR (item has no "content" key). That case takes the
                // item's own title, and the other case takes story.content.title; a JSON-null
                // title becomes "" in both.
                if(itemDesc.has("isExternal") && itemDesc.getBoolean("isExternal") || !itemDesc.has("content")) {
                    if(itemDesc.isNull("title")) {
                        title = "";
                    }
                    else
                        title = itemDesc.getString("title");
                }
                else {
                    if(itemDesc.getJSONObject("story").getJSONObject("content").isNull("title")) {
                        title = "";
                    }
                    else
                        title = itemDesc.getJSONObject("story").getJSONObject("content").getString("title");
                }

                boolean large = false;

                // Cell size from the grid span: cols >= 2 with rows >= 4 is large, exactly 1x1 is
                // small. Example: 2x4 is large, 1x1 is small, 1x2 is neither. No span can be both.
                if(itemDesc.has("cols") &&
                        (itemDesc.getInt("cols") >= 2 &&
                                itemDesc.has("rows") &&
                                itemDesc.getInt("rows") >= 4)) {
                    large = true;
                }

                boolean small = false;

                if(itemDesc.has("cols") &&
                        (itemDesc.getInt("cols") == 1 &&
                                itemDesc.has("rows") &&
                                itemDesc.getInt("rows") == 1)) {
                    small = true;
                }

                Story coreStory = SiteFrontScreen.parseStory(story, this, title, large, small);

                // mobileDisplay colour and title override what parseStory set. The breaking-news
                // label is applied after them, so it always wins for breaking stories.
                if(itemDesc.has("mobileDisplay") && itemDesc.getJSONObject("mobileDisplay").has("color")) {
                    coreStory.mobileDisplayColor = itemDesc.getJSONObject("mobileDisplay").getString("color");
                }

                if(itemDesc.has("mobileDisplay") && itemDesc.getJSONObject("mobileDisplay").has("title")) {
                    coreStory.mobileDisplayTitle = itemDesc.getJSONObject("mobileDisplay").getString("title");
                }

                if(coreStory.isBreakingNews) {
                    coreStory.mobileDisplayTitle = "++ BREAKING NEWS ++";
                }

                if(coreStory.pureImage == null && itemDesc.has("pureImage")) {
                    PureImage image = new PureImage();
                    itemDesc.getJSONObject("pureImage").getString("alttext");
                    itemDesc.getJSONObject("pureImage").getString("copyright");
                    image.url = itemDesc.getJSONObject("pureImage").getString("src");
                    itemDesc.getJSONObject("pureImage").getInt("height");
                    itemDesc.getJSONObject("pureImage").getInt("width");

                    item.pureImage = image;
                    coreStory.pureImage = image;
                }
                else if(coreStory.pureImage != null) {
                    item.pureImage = coreStory.pureImage;
                }

                item.teaser = coreStory;

                // put sub items into side stories
                if(story.has("content") && story.getJSONObject("content").has("subgrid")) {
                    JSONArray subgrid = story.getJSONObject("content").getJSONArray("subgrid");

                    for(int s = 0; s < subgrid.length(); s++) {
                        JSONObject subStory = subgrid.getJSONObject(s);

                        title = "";

                        if((subStory.has("isExternal") && subStory.getBoolean("isExternal")) || !subStory.has("content")) {
                            if(subStory.isNull("title")) {
                                title = "";
                            }
                            else
                                title = subStory.getString("title");
                        }
                        else {
                            if(subStory.getJSONObject("story").getJSONObject("content").isNull("title")) {
                                title = "";
                            }
                            else
                                title = subStory.getJSONObject("story").getJSONObject("content").getString("title");
                        }

                        large = false;

                        if(subStory.has("cols") &&
                                (subStory.getInt("cols") >= 2 &&
                                        subStory.has("rows") &&
                                        subStory.getInt("rows") >= 4)) {
                            large = true;
                        }

                        small = false;

                        if(subStory.has("cols") &&
                                (subStory.getInt("cols") == 1 &&
                                        subStory.has("rows") &&
                                        subStory.getInt("rows") == 1)) {
                            small = true;
                        }

                        Story storyInfos = SiteFrontScreen.parseStory(subStory.getJSONObject("story"), this, title, large, small);

                        if(storyInfos.pureImage == null && subStory.has("pureImage")) {
                            PureImage image = new PureImage();
                            subStory.getJSONObject("pureImage").getString("alttext");
                            subStory.getJSONObject("pureImage").getString("copyright");
                            image.url = subStory.getJSONObject("pureImage").getString("src");
                            subStory.getJSONObject("pureImage").getInt("height");
                            subStory.getJSONObject("pureImage").getInt("width");

                            storyInfos.pureImage = image;
                        }

                        if(subStory.has("mobileDisplay") && subStory.getJSONObject("mobileDisplay").has("color")) {
                            storyInfos.mobileDisplayColor = subStory.getJSONObject("mobileDisplay").getString("color");
                        }

                        if(subStory.has("mobileDisplay") && subStory.getJSONObject("mobileDisplay").has("title")) {
                            storyInfos.mobileDisplayTitle = subStory.getJSONObject("mobileDisplay").getString("title");
                        }

                        if(storyInfos.isBreakingNews) {
                            storyInfos.mobileDisplayTitle = "++ BREAKING NEWS ++";
                        }

                        if(storyInfos.isExternal) {
                            item.externalStories.add(storyInfos);
                        }
                        else {
                            item.internalstories.add(storyInfos);
                        }
                    }
                }

                ((ArrayList<GridPackage>) frontData.grid.packages).add(item);
            }

            // Only the first ticker is parsed, and an empty "tickers" array aborts the whole
            // parse.
            JSONArray tickers = response.getJSONArray("tickers");
            JSONObject ticker = tickers.getJSONObject(0);
            parseTickers(ticker, this);

            // Tables start as null with an empty URL list. "sportTablesOpta" is preferred when it
            // is present and not null; otherwise the plain "sportTables" key is used.
            frontData.sportTables = new ArrayList<SportTableCategory>();
            frontData.sportTables = null;
            frontData.tableUrls = new ArrayList<String>();

            if(!response.isNull("sportTablesOpta")) {
                JSONArray sportTables = response.getJSONArray("sportTablesOpta");
                parseSportTables(sportTables, this);
            }
            else if(!response.isNull("sportTables")) {
                JSONArray sportTables = response.getJSONArray("sportTables");
                parseSportTables(sportTables, this);
            }

            // Videos and live streams start cleared, so a response without them leaves them null
            // and renderContent hides the video area.
            frontData.sportVideos = null;
            frontData.videoIds = new ArrayList<String>();

            if(!response.isNull("tvthekVideos")) {
                JSONArray videos = response.getJSONArray("tvthekVideos");
                parseVideos(videos, this);
            }

            frontData.tvthekLivestreams = null;

            if(!response.isNull("tvthekLiveStreams")) {
                JSONArray liveStreams = response.getJSONArray("tvthekLiveStreams");
                parseLiveStreams(liveStreams, this);
            }

            JSONObject footerBanner = response.getJSONObject("banner");
            footerBanner.getString("path");

            // Reached only if nothing above threw. The sub-parsers catch their own JSON errors, so
            // a bad table, video, ticker or stream block leaves that section empty without
            // blocking rendering.
            renderContent();
        } catch (JSONException e) {
            e.printStackTrace();
            hideProgress();
        }
    }

    /**
     * Static, so a Story can be built from any story JSON. External stories, and stories without
     * "content", get only href and the flag. A JSONException partway through returns the partly
     * filled Story after hiding progress. Example: a missing "id" leaves href set and isExternal
     * false, with everything after it unset.
     */
    public static Story parseStory(JSONObject data, SiteFrontScreen context, String title, boolean cellLarge, boolean cellSmall) {
        Story story = new Story();

        story.title = title;
        story.large = cellLarge;
        story.small = cellSmall;

        try {
            if((data.has("isExternal") && data.getBoolean("isExternal")) || !data.has("content")) {
                story.isExternal = true;
                story.href = data.getString("href");
            }
            else {
                story.isExternal = false;
                story.href = data.getString("href");
                story.id = data.getInt("id");

                // With a banner object, a missing flag means inactive and a missing path means "".
                // Without a banner object only bannerIsActive is assigned and bannerPath is left
                // as it was.
                if(data.has("banner")) {
                    if(data.getJSONObject("banner").has("isActive")) {
                        story.bannerIsActive = data.getJSONObject("banner").getBoolean("isActive");
                    }
                    else {
                        story.bannerIsActive = false;
                    }

                    if(data.getJSONObject("banner").has("path")) {
                        story.bannerPath = data.getJSONObject("banner").getString("path");
                    }
                    else {
                        story.bannerPath = "";
                    }
                }
                else {
                    story.bannerIsActive = false;
                }

                // modified and created are read only so that they are required; published is kept
                // on the story.
                data.getLong("modified");
                data.getLong("created");
                story.published = data.getLong("published");

                if(!data.isNull("unpublished")) {
                    data.getInt("unpublished");
                }

                story.type = data.getString("type");

                if(data.has("site") && data.getJSONObject("site").has("href")) {
                    story.siteHref = data.getJSONObject("site").getString("href");
                }

                if(data.has("site") && data.getJSONObject("site").has("alias")) {
                    story.siteAlias = data.getJSONObject("site").getString("alias");
                }

                if(data.has("site") && data.getJSONObject("site").has("mojoInstance")) {
                    data.getJSONObject("site").getString("mojoInstance");
                }

                story.statCat = data.getString("statCat");

                if(data.has("hidden")) {
                    data.getBoolean("hidden");
                }

                if(data.has("live")) {
                    story.isLive = data.getBoolean("live");
                }

                if(!data.isNull("hasVideo")) {
                    data.getBoolean("hasVideo");
                }

                if(data.has("superStory")) {
                    data.getJSONObject("superStory").getString("href");
                    data.getJSONObject("superStory").getInt("id");
                }

                // The breaking-news flag is always set explicitly, so callers can test it without
                // a default.
                if(data.getJSONObject("content").has("breakingNews") && data.getJSONObject("content").getBoolean("breakingNews")) {
                    story.isBreakingNews = true;
                }
                else {
                    story.isBreakingNews = false;
                }

                if(data.getJSONObject("content").has("subtitle")) {
                    story.subtitle = data.getJSONObject("content").getString("subtitle");
                }

                if(data.getJSONObject("content").has("teaser")) {
                    story.teaser = data.getJSONObject("content").getString("teaser");
                }

                if(data.getJSONObject("content").has("opener")) {
                    story.opener = data.getJSONObject("content").getString("opener");
                }

                // An absent keyword becomes "", which the cell code treats the same as no keyword.
                if(data.getJSONObject("content").has("keyword")) {
                    story.keyword = data.getJSONObject("content").getString("keyword");
                }
                else {
                    story.keyword = "";
                }

                // org.json's isNull is also true for absent keys, so a missing or JSON-null story
                // or html gives "" instead of an exception.
                if(!data.getJSONObject("content").isNull("story") && !data.getJSONObject("content").getJSONObject("story").isNull("html")) {
                    story.contentHTML = data.getJSONObject("content").getJSONObject("story").getString("html");
                }
                else {
                    story.contentHTML = "";
                }

                if(!data.getJSONObject("content").isNull("bylineHtml")) {
                    story.byLineHtml = data.getJSONObject("content").getString("bylineHtml");
                }
                else {
                    story.byLineHtml = "";
                }

                // The image is set only when present and non-null, so callers can see a null
                // pureImage and fall back to the grid item's image.
                if(data.has("pureImage") && !data.isNull("pureImage")) {
                    PureImage image = new PureImage();
                    data.getJSONObject("pureImage").getString("alttext");
                    data.getJSONObject("pureImage").getString("copyright");
                    image.url = data.getJSONObject("pureImage").getString("src");
                    data.getJSONObject("pureImage").getInt("height");
                    data.getJSONObject("pureImage").getInt("width");

                    story.pureImage = image;
                }

                if(!data.isNull("isAgeless")) {
                    story.isAgeless = data.getBoolean("isAgeless");
                }
                else {
                    story.isAgeless = false;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            context.hideProgress();
        }

        return story;
    }

    /**
     * Rebuilds the whole front from frontData in a fixed order. It clears the old views, resets
     * scrolling and spinners, then builds ticker sections, grid cells, the footer text and the
     * video fragment. Ads and tracking come next, and the scroll listener is attached last so that
     * parallax callbacks only run once the cells exist.
     */
    public final void renderContent() {
        findViewById(R.id.sitefront_section_progressbar_layout).setVisibility(View.VISIBLE);

        // Clearing is wrapped in a catch-all. A container that was never looked up is skipped by
        // the null checks, and any other error stops only the clearing, not the rebuild.
        try {
            if(leadContainer != null) {
                leadContainer.removeAllViews();
            }

            if(secondaryContainer != null) {
                secondaryContainer.removeAllViews();
            }

            if(sectionContainer != null) {
                sectionContainer.removeAllViews();
            }

            // headlineContainer is the same minor-header container that receives the "Letzte
            // Meldung" header at index 0 below. Removing index 0 when a section headline is found
            // drops the previous render's header.
            if(headlineContainer.findViewById(R.id.sitefront_section_headline) != null) {
                headlineContainer.removeViewAt(0);
            }

            if(sideContainer != null) {
                sideContainer.removeAllViews();
                sideContainer.setVisibility(View.GONE);
            }

            // The old video fragment is removed before the container is cleared, so the next
            // render can add a fresh one.
            if(videoChooserFragment != null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(videoChooserFragment);
                ft.commit();
            }

            videoChooserFragment = null;

            if(videoContainer != null) {
                videoContainer.removeAllViews();
                videoContainer.setVisibility(View.GONE);
            }
        }
        catch(Exception e) {}

        if(scrollView != null) {
            scrollView.scrollViewListener = null;
            scrollView.scrollTo(0, 0);
        }

        LayoutInflater inflater;

        findViewById(R.id.sitefront_progressbar_layout).setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);

        // Looked up here instead of in onCreate, so this method sets sectionContainer before any
        // ticker section is added.
        sectionContainer = (LinearLayout)findViewById(R.id.sitefront_section_container);

        // Requires parseTickers to have set frontData.ticker; a null ticker throws
        // NullPointerException here.
        ArrayList<StoryGroup> groups = (ArrayList<StoryGroup>) frontData.ticker.groups;

        for(int t = 0; t < groups.size(); t++) {
            StoryGroup group = groups.get(t);
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vw;

            // The layout choice ignores case, comparing both sides lowercased with Locale.GERMAN.
            if(group.title.toLowerCase(Locale.GERMAN).contains("Letzte Meldung".toLowerCase(Locale.GERMAN))) {
                vw = inflater.inflate(R.layout.view_sitefront_section_header_2, sectionContainer, false);
            }
            else {
                vw = inflater.inflate(R.layout.view_sitefront_section_header, sectionContainer, false);
            }

            TextView headline = (TextView)vw.findViewById(R.id.sitefront_section_headline);
            headline.setTypeface(headlineTypeface);
            // "Letzte Meldung" groups are framed as "++ title ++" and inserted at the top of the
            // minor header container. All other groups are appended to sectionContainer in order.
            if(group.title.contains("Letzte Meldung")) {
                headline.setText("++ " + group.title + " ++");
            }
            else {
                headline.setText(group.title);
            }

            if(group.title.contains("Letzte Meldung")) {
                LinearLayout minorFront = (LinearLayout)findViewById(R.id.sitefront_minorheader_container);
                minorFront.addView(vw, 0);
            }
            else {
                sectionContainer.addView(vw);
            }

            for(int s = 0; s < group.entries.size(); s++) {
                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View vw2;

                LinearLayout sectionContent = (LinearLayout)vw.findViewById(R.id.sitefront_section_stories);

                if(group.title.contains("Letzte Meldung")) {
                    vw2 = inflater.inflate(R.layout.view_sitefront_section_item_2, sectionContent, false);
                }
                else {
                    vw2 = inflater.inflate(R.layout.view_sitefront_section_item, sectionContent, false);
                }

                TextView item = (TextView)vw2.findViewById(R.id.sitefront_section_story);
                item.setTypeface(bodyTypeface);
                item.setText(group.entries.get(s).title);

                // The last entry in a group hides its separator. With 3 entries, only s = 2 hides
                // it.
                if(s == group.entries.size() - 1) {
                    vw2.findViewById(R.id.sitefront_section_separator).setVisibility(View.GONE);
                }

                sectionContent.addView(vw2);

                // offset counts the entries of all earlier groups, taken from the app-level ticker
                // for this subsite rather than from frontData. Example: groups of 3 and 4 entries,
                // with s = 1 in group 1, give offset 3 and a global index of 4.
                int offset = 0;
                for(int r = 0; r < t; r++) {
                    if(subsiteIndex != -1) {
                        offset += ((ArrayList<StoryGroup>) app.subsites.get(subsiteIndex).ticker.groups).get(r).entries.size();
                    }
                    else {
                        offset += ((ArrayList<StoryGroup>) app.frontContent.groups).get(r).entries.size();
                    }
                }

                StoryEntry link = group.entries.get(s);

                RelativeLayout stack = (RelativeLayout)vw2.findViewById(R.id.sitefront_section_story_layout);
                // The click listener gets the group index, the index across all groups and the
                // index inside the group.
                stack.setOnClickListener(new TickerLinkClickListener(this, link, t, offset + s, s));
            }
        }

        TextView sectionHeader = (TextView)findViewById(R.id.sitefront_section_header);
        sectionHeader.setText(null);
        sectionHeader.setTypeface(headlineTypeface);

        Grid menu = frontData.grid;
        ArrayList<GridPackage> stories = (ArrayList<GridPackage>) menu.packages;

        secondaryContainer = (LinearLayout)findViewById(R.id.sitefront_secondary_container);

        // The first package always becomes the lead cell; an empty grid throws
        // IndexOutOfBoundsException here.
        addMainStory(stories.get(0), 0);

        // firstSmallOnRow is never set back to true, so only the first small story in the whole
        // grid gets the 2 dp top margin. Every later small story gets -7 dp, and a small story in
        // the last position also gets a 2 dp bottom margin. Non-small stories go through
        // addMainStory.
        boolean firstSmallOnRow = true;

        for(int i = 1; i < stories.size(); i++) {

            if(stories.get(i).teaser.small) {
                if(firstSmallOnRow) {
                    addSideStory(stories.get(i), i, secondaryContainer, 2, 0);
                    firstSmallOnRow = false;
                }
                else {
                    if(i == stories.size() - 1) {
                        addSideStory(stories.get(i), i, secondaryContainer, -7, 2);
                    }
                    else {
                        addSideStory(stories.get(i), i, secondaryContainer, -7, 0);
                    }
                }
            }
            else {
                addMainStory(stories.get(i), i);
            }
        }

        // The footer text uses the minor header container only as its layout parent for params; it
        // is appended to sectionContainer.
        LinearLayout cellContainer = (LinearLayout)findViewById(R.id.sitefront_minorheader_container);

        LayoutInflater f = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = f.inflate(R.layout.view_sitefront_text, cellContainer, false);

        sectionContainer.addView(convertView);

        // The video fragment is added only when there are videos or live streams; errors from the
        // transaction are swallowed.
        if(frontData.sportVideos != null || frontData.tvthekLivestreams != null) {
            videoContainer.setVisibility(View.VISIBLE);

            videoChooserFragment = new HomeVideosFragment();

            try {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(videoContainer.getId(), videoChooserFragment, "videoChooser");
                ft.commit();
            }
            catch(Exception e) {}
        }

        // Each render starts with an empty parallax slot and a fresh overlay ad request. The ad
        // page then picks the slot type through AdBridge.
        try {
            clearAdSlot();

            loadAdWebView();
        }
        catch(Exception e) {}

        // tracking
        try {
            app.trackView((String) app.frontConfig.statCat);
        }
        catch(Exception e) {}

        // Attaching the listener last means onScrollChanged never finds the lead container empty
        // during a rebuild.
        scrollView.setScrollViewListener(this);
    }

    /**
     * Entries with a title and "subs" become categories holding one table per sub, and each sub
     * href is also added to frontData.tableUrls. Entries with a title and href become single-link
     * categories, and other entries are skipped. An empty result is stored as null, and a JSON
     * error nulls the tables, resets the URL list and hides progress.
     */
    public final void parseSportTables(JSONArray data, SiteFrontScreen context) {
        try {
            if(data.length() > 0) {
                frontData.sportTables = new ArrayList<SportTableCategory>();

                for(int i = 0; i < data.length(); i++) {
                    // sub-categories
                    if(!data.getJSONObject(i).isNull("title") && !data.getJSONObject(i).isNull("subs")) {
                        SportTableCategory category = new SportTableCategory();

                        category.title = data.getJSONObject(i).getString("title");

                        for(int s = 0; s < data.getJSONObject(i).getJSONArray("subs").length(); s++) {
                            SportTableInfo sub = new SportTableInfo();

                            if(!data.getJSONObject(i).getJSONArray("subs").getJSONObject(s).isNull("title")) {
                                data.getJSONObject(i).getJSONArray("subs").getJSONObject(s).getString("title");
                            }

                            // A sub with a missing or JSON-null href is still added to the
                            // category, without a url and without an entry in tableUrls.
                            if(!data.getJSONObject(i).getJSONArray("subs").getJSONObject(s).isNull("href")) {
                                String href = data.getJSONObject(i).getJSONArray("subs").getJSONObject(s).getString("href");
                                sub.url = href;

                                frontData.tableUrls.add(data.getJSONObject(i).getJSONArray("subs").getJSONObject(s).getString("href"));
                            }

                            category.tables.add(sub);
                        }

                        frontData.sportTables.add(category);
                    }
                    else if(!data.getJSONObject(i).isNull("title") && !data.getJSONObject(i).isNull("href")) {
                        SportTableCategory category = new SportTableCategory();

                        category.title = data.getJSONObject(i).getString("title");
                        category.url = data.getJSONObject(i).getString("href");

                        frontData.sportTables.add(category);
                    }
                }
            }

            // An empty category list is stored as null so that callers can test for null alone.
            if(frontData.sportTables != null && frontData.sportTables.size() == 0) {
                frontData.sportTables = null;
                frontData.tableUrls = new ArrayList<String>();
            }
        }
        catch(JSONException e) {
            e.printStackTrace();

            frontData.sportTables = null;
            frontData.tableUrls = new ArrayList<String>();

            context.hideProgress();
        }
    }

    /**
     * Only entries with both segmentId and title are kept, and each also needs an "id", which is
     * added to frontData.videoIds. A missing id in any kept entry throws and sets the whole list
     * to null. An empty result is also stored as null.
     */
    public final void parseVideos(JSONArray data, SiteFrontScreen context) {
        try {
            if(data.length() > 0) {
                frontData.sportVideos = new ArrayList<SportVideo>();

                for(int i = 0; i < data.length(); i++) {
                    if(!data.getJSONObject(i).isNull("segmentId") && !data.getJSONObject(i).isNull("title")) {
                        SportVideo segment = new SportVideo();

                        data.getJSONObject(i).getString("id");

                        frontData.videoIds.add(data.getJSONObject(i).getString("id"));

                        segment.segmentId = data.getJSONObject(i).getString("segmentId");

                        segment.title = data.getJSONObject(i).getString("title");

                        if(!data.getJSONObject(i).isNull("videoUrls") && !data.getJSONObject(i).getJSONObject("videoUrls").isNull("progressive")) {
                            data.getJSONObject(i).getJSONObject("videoUrls").getString("progressive");
                        }

                        if(!data.getJSONObject(i).isNull("modified")) {
                            data.getJSONObject(i).getLong("modified");
                        }

                        if(!data.getJSONObject(i).isNull("duration")) {
                            segment.duration = data.getJSONObject(i).getLong("duration");
                        }

                        if(!data.getJSONObject(i).isNull("description")) {
                            data.getJSONObject(i).getString("description");
                        }

                        if(!data.getJSONObject(i).isNull("imageUrl")) {
                            segment.imageUrl = data.getJSONObject(i).getString("imageUrl");
                        }

                        frontData.sportVideos.add(segment);
                    }
                }
            }

            if(frontData.sportVideos != null && frontData.sportVideos.size() == 0) {
                frontData.sportVideos = null;
                frontData.videoIds = new ArrayList<String>();
            }
        }
        catch(JSONException e) {
            e.printStackTrace();

            frontData.sportVideos = null;
            frontData.videoIds = new ArrayList<String>();

            context.hideProgress();
        }
    }

    /**
     * Builds one StoryGroup per element of content, each with its stories. Each story's href,
     * html, id, statCat, title, type, banner and site fields are required. A missing one aborts
     * the parse: groups added so far stay, and lastStapledLoad is not updated.
     */
    public final void parseTickers(JSONObject data, SiteFrontScreen context) {
        try {
            frontData.ticker = new Ticker();

            for(int c = 0; c < data.getJSONArray("content").length(); c++) {
                StoryGroup group = new StoryGroup();
                group.title = data.getJSONArray("content").getJSONObject(c).getString("title");
                ((ArrayList<StoryGroup>) frontData.ticker.groups).add(group);

                for(int s = 0; s < data.getJSONArray("content").getJSONObject(c).getJSONArray("stories").length(); s++) {
                    StoryEntry entry = new StoryEntry();

                    entry.href = data.getJSONArray("content").getJSONObject(c).getJSONArray("stories").getJSONObject(s).getString("href");
                    entry.contentHTML = data.getJSONArray("content").getJSONObject(c).getJSONArray("stories").getJSONObject(s).getJSONObject("content").getJSONObject("story").getString("html");

                    if(!data.getJSONArray("content").getJSONObject(c).getJSONArray("stories").getJSONObject(s).getJSONObject("content").isNull("bylineHtml")) {
                        entry.byLineHTML = data.getJSONArray("content").getJSONObject(c).getJSONArray("stories").getJSONObject(s).getJSONObject("content").getString("bylineHtml");
                    }
                    else {
                        entry.byLineHTML = "";
                    }

                    data.getJSONArray("content").getJSONObject(c).getJSONArray("stories").getJSONObject(s).getInt("created");
                    entry.id = data.getJSONArray("content").getJSONObject(c).getJSONArray("stories").getJSONObject(s).getString("id");
                    data.getJSONArray("content").getJSONObject(c).getJSONArray("stories").getJSONObject(s).getInt("modified");
                    data.getJSONArray("content").getJSONObject(c).getJSONArray("stories").getJSONObject(s).getInt("published");
                    entry.statCat = data.getJSONArray("content").getJSONObject(c).getJSONArray("stories").getJSONObject(s).getString("statCat");
                    entry.title = data.getJSONArray("content").getJSONObject(c).getJSONArray("stories").getJSONObject(s).getJSONObject("content").getString("title");
                    entry.type = data.getJSONArray("content").getJSONObject(c).getJSONArray("stories").getJSONObject(s).getString("type");

                    if(!data.getJSONArray("content").getJSONObject(c).getJSONArray("stories").getJSONObject(s).isNull("live")) {
                        boolean live = data.getJSONArray("content").getJSONObject(c).getJSONArray("stories").getJSONObject(s).getBoolean("live");
                        entry.live = live;
                    }

                    entry.banner.active = data.getJSONArray("content").getJSONObject(c).getJSONArray("stories").getJSONObject(s).getJSONObject("banner").getBoolean("isActive");
                    entry.banner.path = data.getJSONArray("content").getJSONObject(c).getJSONArray("stories").getJSONObject(s).getJSONObject("banner").getString("path");
                    data.getJSONArray("content").getJSONObject(c).getJSONArray("stories").getJSONObject(s).getJSONObject("site").getString("href");

                    group.entries.add(entry);
                }
            }

            // Stamped only after every group parsed. onResume treats a stamp older than 600
            // seconds as stale and reloads.
            frontData.lastStapledLoad = System.currentTimeMillis();
        }
        catch(JSONException e) {
            e.printStackTrace();

            context.hideProgress();
        }
    }

    /**
     * Only entries with both episodeId and title are kept, with imageUrl optional. An empty result
     * or a JSON error leaves tvthekLivestreams null, and an error also hides progress.
     */
    public final void parseLiveStreams(JSONArray data, SiteFrontScreen context) {
        try {
            if(data.length() > 0) {
                frontData.tvthekLivestreams = new ArrayList<SportVideoLive>();

                for(int i = 0; i < data.length(); i++) {
                    if(!data.getJSONObject(i).isNull("episodeId") && !data.getJSONObject(i).isNull("title")) {
                        SportVideoLive episode = new SportVideoLive();

                        episode.title = data.getJSONObject(i).getString("title");

                        episode.episodeId = data.getJSONObject(i).getString("episodeId");

                        if(!data.getJSONObject(i).isNull("imageUrl")) {
                            episode.imageUrl = data.getJSONObject(i).getString("imageUrl");
                        }

                        frontData.tvthekLivestreams.add(episode);
                    }
                }
            }

            if(frontData.tvthekLivestreams != null && frontData.tvthekLivestreams.size() == 0) {
                frontData.tvthekLivestreams = null;
            }
        }
        catch(JSONException e) {
            e.printStackTrace();

            frontData.tvthekLivestreams = null;

            context.hideProgress();
        }
    }

    /**
     * top is the cell's screen Y minus the scroll view's screen Y, negative once the cell starts
     * to go past the top edge. Cells without an image view are left as they are. The three
     * branches handle a cell cut at the top, a cell cut at the bottom, and a fully visible cell.
     */
    public final void updateItemParallax(ImageGridItem item) {
        item.getLocationOnScreen(locationBuffer);
        int itemTop = locationBuffer[1];

        scrollView.getLocationOnScreen(locationBuffer);
        int scrollTop = locationBuffer[1];

        int top = itemTop - scrollTop;

        ImageView iv = (ImageView)item.findViewById(R.id.title_below_image);
        View overlay = item.findViewById(R.id.title_below_keyword);
        View title = item.findViewById(R.id.title_below_title);

        if(iv != null) {
            // Cut at the top: the image moves down by a third of the hidden height, and the
            // keyword label follows the visible top but stops above the title. Example: top = -90
            // moves the image to 30 and the label to 90. With a label height of 40 and title Y 100
            // the label is clamped to 60.
            if(top < 0) {
                // top is negative when container starts to enter the view from the top
                iv.setTop(Math.abs(top) / 3);

                title.setTop(item.getHeight() - title.getHeight());
                overlay.setY(Math.abs(top));

                if(overlay.getY() + overlay.getHeight() > title.getY()) {
                    overlay.setY(title.getY() - overlay.getHeight());
                }
            }
            else if((itemTop + item.getHeight()) > (scrollView.getHeight() + scrollTop - Math.abs(appBarOffset))) {
                iv.setTop(0);

                overlay.setY(0);

                if(!item.selected) {
                    int bottomPad = Math.abs(scrollView.getHeight() + scrollTop - Math.abs(appBarOffset) - (itemTop + item.getHeight()));

                    if(overlay.getY() + overlay.getHeight() > item.getHeight() - title.getHeight() - bottomPad) {
                        title.setY(overlay.getY() + overlay.getHeight());
                    }
                    else {
                        title.setY(item.getHeight() - title.getHeight() - bottomPad);
                    }
                }
            }
            else {
                iv.setTop(0);

                overlay.setY(0);

                title.setY(item.getHeight() - title.getHeight());
            }

            // A cell counts as selected once it has been fully inside the scroll view. Selected
            // cells no longer get their title lifted in the bottom case; onScrollChanged clears
            // the flag when the cell leaves view.
            if(top >= 0 && itemTop + item.getHeight() < scrollView.getHeight() + scrollTop) {
                item.selected = true;
            }
        }
    }

    @Override
    public final void onScrollProgress(int l, int t) {

    }

    /**
     * Runs only when app.sdkVersion is 11 or higher. The lead cell must be an ImageGridItem,
     * because child 0 of leadContainer is cast without a check. Scrolling up, down or not at all
     * all update the cell the same way.
     */
    @SuppressLint("NewApi")
    @Override
    public final void onScrollChanged(ObservableScrollView scrollView, int oldt, int t) {
        int top = 0;

        if(app.sdkVersion >= 11) {
            // update the parallax-function of all leadpieces

            final ImageGridItem item = (ImageGridItem)leadContainer.getChildAt(0);

            Rect scrollBounds = new Rect();
            scrollView.getHitRect(scrollBounds);
            // getLocalVisibleRect replaces the rect with the visible part and returns true when
            // any of the container shows.
            if(leadContainer.getLocalVisibleRect(scrollBounds)) {
                if(oldt < t) {
                    updateItemParallax(item);
                }
                else if(oldt == t) {
                    updateItemParallax(item);
                }
                else {
                    updateItemParallax(item);
                }
            }
            else {
                // Clearing selected when the cell leaves view lets the title lift in
                // updateItemParallax apply again when it comes back.
                item.selected = false;
            }

            // update the parallax-function of all secondary pieces

            for(int i = 0; i < secondaryContainer.getChildCount(); i++) {
                if(secondaryContainer.getChildAt(i) instanceof ImageGridItem) {
                    final ImageGridItem cellItem = (ImageGridItem)secondaryContainer.getChildAt(i);

                    scrollBounds = new Rect();
                    scrollView.getHitRect(scrollBounds);
                    if(cellItem.getLocalVisibleRect(scrollBounds)) {
                        if(oldt < t) {
                            updateItemParallax(cellItem);
                        }
                        else if(oldt == t) {
                            updateItemParallax(cellItem);
                        }
                        else {
                            updateItemParallax(cellItem);
                        }
                    }
                    else {
                        cellItem.selected = false;
                    }
                }
            }

            // Keeps the parallax ad tied to the screen while scrolling. top is the slot's screen Y
            // minus the scroll view's screen Y. Any exception, such as a missing view, is
            // swallowed so that scrolling continues.
            if(app.parallaxAdEnabled) {
                try {
                    View overlayContainer = findViewById(R.id.sitefront_adslot_layout);
                    overlayContainer.getLocationOnScreen(locationBuffer);

                    int adTop = locationBuffer[1];

                    overlayContainer.getLocationOnScreen(new int[2]);

                    // ad title
                    View adTitle = findViewById(R.id.sitefront_adslot_title);
                    adTitle.getLocationOnScreen(locationBuffer);

                    int adTitleHeight = adTitle.getHeight();

                    // button
                    View overlayButton = findViewById(R.id.sitefront_adslot_button);
                    overlayButton.getLocationOnScreen(locationBuffer);

                    View contentLayout = findViewById(R.id.sitefront_section_progressbar_layout);

                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                    findViewById(R.id.sitefront_scrollview).getLocationOnScreen(locationBuffer);

                    top = adTop - locationBuffer[1];

                    // webview
                    View webView = findViewById(R.id.sitefront_adwebview);

                    // A slot height above 0 means a parallax ad is showing; clearAdSlot sets it to
                    // 0.
                    if(overlayContainer.getLayoutParams().height > 0) {
                        // When the slot reaches or passes the top edge, the title and close button
                        // move down by the same amount to stay visible. Example: top = -150 sets
                        // both to Y 150, and the web view sits just below the title.
                        if(top <= 0) {
                            adTitle.setY(-top);

                            overlayButton.setY(-top);

                            webView.setY(adTitleHeight);
                        }
                        else {
                            adTitle.setY(0);
                            overlayButton.setY(0);

                            // Otherwise the ad sits just below the title while it fits in the
                            // remaining content height, or is pinned to the content bottom above
                            // the app bar. Example: top 300, title 60, content 1200 and scaled
                            // height 450 give 450 < 840, so Y = 360.
                            if(adScaledHeight > 0) {
                                if(adScaledHeight < contentLayout.getMeasuredHeight() - top - adTitleHeight) {
                                    webView.setY(top + adTitleHeight);
                                }
                                else {
                                    webView.setY(contentLayout.getY() + contentLayout.getMeasuredHeight() - appBarOffset - adBaseHeight + (adBaseHeight - adScaledHeight));
                                }
                            }
                            else {
                                if(webView.getHeight() < contentLayout.getMeasuredHeight() - top - adTitleHeight) {
                                    webView.setY(top + adTitleHeight);
                                }
                                else {
                                    webView.setY(contentLayout.getY() + contentLayout.getMeasuredHeight() - appBarOffset - webView.getMeasuredHeight());
                                }
                            }
                        }
                    }
                }
                catch(Exception e) {}
            }
        }
    }

    /**
     * A collapsing app bar changes the visible bottom edge without any scroll event, so visible
     * secondary cells are adjusted again here. The lead cell is not updated by this method.
     */
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        appBarOffset = verticalOffset + appBarLayout.getHeight();

        if(secondaryContainer != null) {
            for(int i = 0; i < secondaryContainer.getChildCount(); i++) {
                if(secondaryContainer.getChildAt(i) instanceof ImageGridItem) {
                    final ImageGridItem item = (ImageGridItem)secondaryContainer.getChildAt(i);

                    Rect scrollBounds = new Rect();
                    scrollView.getHitRect(scrollBounds);
                    if(item.getLocalVisibleRect(scrollBounds)) {
                        updateItemParallax(item);
                    }
                }
            }
        }
    }

    /**
     * Passing null to super.onCreate means no saved view or fragment state is restored; everything
     * is rebuilt from app data.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);

        app = (SportApp)getApplication();

        setContentView(R.layout.activity_site_frontscreen);
        overridePendingTransition(R.anim.none, R.anim.slide_right);

        TextView brandTitle = (TextView)findViewById(R.id.toolbar_title_part_1);
        TextView subtitleTitle = (TextView)findViewById(R.id.toolbar_title_part_2);

        Typeface titleFont = Typeface.createFromAsset(getAssets(), "fonts/ORFUniversalCondTX_A_Medium.ttf");

        brandTitle.setText("TV Portal");
        subtitleTitle.setText("Sport");

        brandTitle.setTypeface(titleFont);
        subtitleTitle.setTypeface(titleFont);

        httpClient = new AsyncHttpClient();

        // get extras

        Bundle b = getIntent().getExtras();

        // A valid "subsiteIndex" extra is required. Without it the activity finishes at once, and
        // finish() inside onCreate goes straight to onDestroy, so onResume, which reads frontData,
        // never runs.
        if(b != null && getIntent().hasExtra("subsiteIndex") && app.subsites.get(b.getInt("subsiteIndex")) != null) {
            frontData = app.subsites.get(b.getInt("subsiteIndex"));
            subsiteIndex = b.getInt("subsiteIndex");
        }
        else {
            finish();
            return;
        }

        Typeface.createFromAsset(getAssets(), app.titleFontFile);
        // Only the body and headline typefaces are kept in fields for the rest of the screen.
        bodyTypeface = Typeface.createFromAsset(getAssets(), app.bodyFontFile);
        Typeface.createFromAsset(getAssets(), app.tickerFontFile);
        Typeface.createFromAsset(getAssets(), app.liveFontFile);
        headlineTypeface = Typeface.createFromAsset(getAssets(), app.headlineFontFile);

        // The image loader gets a 2 MiB memory cache (2 * 1024 * 1024 = 2,097,152 bytes) that
        // keeps one size of each image, and is initialised on the shared ImageLoader instance.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this);
        builder.memoryCache(new LruMemoryCache(2 * 1024 * 1024));
        builder.denyCacheImageMultipleSizesInMemory();
        builder.writeDebugLogs();
        imageLoaderConfig = builder.build();

        ImageLoader.getInstance().init(imageLoaderConfig);

        // Display options cache images on disk and in memory and show a placeholder drawable while
        // loading.
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        options.cacheOnDisk(true);
        options.cacheInMemory(true);
        options.showImageOnLoading(R.drawable.imageloader_default);

        imageDisplayOptions = options.build();

        imageLoader = ImageLoader.getInstance();

        final AppBarLayout appBarWrapper = (AppBarLayout) findViewById(R.id.appbarlayout);
        // Registers this activity so onOffsetChanged keeps appBarOffset current for the parallax
        // code.
        appBarWrapper.addOnOffsetChangedListener(this);

        // The "pyeongchang" header extra hides the normal toolbar part and adds a header bar whose
        // back button closes this screen.
        if(b != null && b.getString("header") != null && b.getString("header").equals("pyeongchang")) {
            findViewById(R.id.toolbar_part).setVisibility(View.GONE);

            Toolbar tb = (Toolbar)findViewById(R.id.pre_toolbar);
            LayoutInflater f = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vw = f.inflate(R.layout.menu_item_site_front, tb, false);
            tb.addView(vw);

            View btn = vw.findViewById(R.id.detail_top_bar_back);
            btn.setBackgroundColor(getResources().getColor(R.color.txtColorSitefrontPreToolbarBtn));

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            TextView brandTitleA = (TextView)findViewById(R.id.site_front_title_part_1);
            Typeface titleFontA = Typeface.createFromAsset(getAssets(), "fonts/ORFUniversalCondTX_A_Medium.ttf");
            brandTitleA.setText("TV Portal");
            brandTitleA.setTypeface(titleFontA);
        }

        leadContainer = (FrameLayout)findViewById(R.id.sitefront_lead_container);
        sideContainer = (LinearLayout)findViewById(R.id.sitefront_side_container);
        videoContainer = (LinearLayout)findViewById(R.id.sitefront_videos_container);
        headlineContainer = (LinearLayout)findViewById(R.id.sitefront_minorheader_container);

        scrollView = (ObservableScrollView)findViewById(R.id.sitefront_scrollview);

        // The table chooser gets this screen's subsite index, so it shows the same subsite's
        // tables.
        RelativeLayout tableHeaderBtn = (RelativeLayout)findViewById(R.id.sitefront_table_header_btn);
        tableHeaderBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SiteFrontScreen.this, TableChooser.class);

                if(subsiteIndex != -1) {
                    Bundle b = new Bundle();
                    b.putInt("subsiteIndex", subsiteIndex);
                    intent.putExtras(b);
                }

                startActivity(intent);
            }

        });

        TextView tickerHeader = (TextView)findViewById(R.id.sitefront_section_header);
        tickerHeader.setTypeface(headlineTypeface);

        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.sitefront_swipe);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.bgColorFloatingBtn), getResources().getColor(R.color.txtColorSitefrontPreToolbarBtn), getResources().getColor(R.color.bgColorFloatingBtn), getResources().getColor(R.color.txtColorSitefrontPreToolbarBtn));
        // The spinner starts on and stays on until renderContent, showNetworkError or hideProgress
        // turns it off. Pull-to-refresh goes through reload.
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });

        // Created before the load starts, so the bridge exists when renderContent's loadAdWebView
        // registers it on the web view.
        adBridge = new AdBridge();

        // Marks the first onResume as already covered, so it skips the ad request and tracking
        // that renderContent does after the load.
        needsReload = true;

        app.loadSiteFront(this);

        // The close button hides the overlay container and removes its child at index 1, the ad
        // cell inflated by loadAdWebView.
        ImageView deleteImgButton = (ImageView)findViewById(R.id.deleteimgbtn);
        deleteImgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout overlayContainer = (RelativeLayout)findViewById(R.id.sitefront_adslot_container);
                overlayContainer.setVisibility(View.GONE);
                overlayContainer.removeViewAt(1);
            }
        });
    }

    /**
     * Cancels every request still running on this screen's client before pausing; failures are
     * only logged.
     */
    @Override
    public final void onPause() {
        try {
            httpClient.cancelAllRequests(true);
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        super.onPause();
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right_back);
    }

    /**
     * diff is the age of the last ticker parse in seconds, and 0 when nothing has been parsed yet.
     * Example: a parse 700 seconds ago is older than 600, so the screen reloads and the ad and
     * tracking steps below are skipped. After 300 seconds nothing reloads.
     */
    @Override
    public final void onResume() {
        long diff = frontData.lastStapledLoad != 0 ? (System.currentTimeMillis() - frontData.lastStapledLoad) / 1000 : 0;

        if(frontData.lastStapledLoad != 0 && diff > 600) {
            // reload because it's been too long
            needsReload = true;
            reload();
        }

        View adCont = findViewById(R.id.sitefront_adslot_layout);

        // Without a pending reload, an empty parallax slot (hidden) triggers a fresh overlay ad
        // request, and the view is tracked again.
        if(!needsReload) {
            if(adCont.getVisibility() == View.GONE) {
                try {
                    loadAdWebView();
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // tracking
                app.trackView((String) app.frontConfig.statCat);
            }
            catch(Exception e) {}
        }

        // Cleared on every resume, so only the resume right after a reload request skips the ad
        // and tracking steps.
        needsReload = false;

        super.onResume();
    }
}
