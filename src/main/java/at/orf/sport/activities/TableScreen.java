/*
 * Shows every table of the chosen categories as one horizontally paged sequence of story
 * fragments, with a strip of category tabs above it whose small square indicators mark the current
 * table. onCreate copies the categories (from one ticker when subsiteIndex is given, otherwise
 * app-wide) and drops those without tables. It then builds one fragment per table in category
 * order and opens the pager at the storyIndex extra. On each page change, the pager listener reads
 * the shown fragment's category and table index, redraws the indicators on that tab and its two
 * neighbours, and scrolls the tab to the centre. The app bar's collapse offset moves the web view
 * area filled by loadWebPage, which stays hidden until the page's script reports an ad.
 */
package at.orf.sport.activities;

import app.base.BaseActivity;

import app.links.LiveEventCallback;

import app.front.TableScreenLayoutListener;
import app.front.TableScreenTabClickListener;
import app.front.TableScreenWebClient;

import at.orf.sport.data.SportTableCategory;

import app.story.StoryFragment2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import at.orf.sport.R;
import at.orf.sport.SportApp;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONObject;

public class TableScreen extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, LiveEventCallback {

    public static final int DEFAULT_POSITION = 0;

    public SportApp sportApp;


    public ArrayList<SportTableCategory> categories;
    public ViewPager pager;
    public StoryPagerAdapter pagerAdapter;
    /**
     * Flat list of table fragments in category order; a fragment's index here is its pager
     * position.
     */
    public final ArrayList<Fragment> fragments = new ArrayList<>();
    public AppBarLayout appBar;
    public FloatingActionButton shareButton;
    /**
     * App bar height plus the current offset, which is the height of the app bar still visible.
     */
    public int verticalOffset;


    /**
     * Index into the filtered categories list; the category's tab is child categoryIndex + 1 of
     * the tab holder, because a spacer tab comes first.
     */
    public int categoryIndex = 0;
    /**
     * Pager position across all categories, not the index within one category.
     */
    public int storyIndex = 0;
    /**
     * Index of the current table within its category; it picks which indicator square is
     * highlighted.
     */
    public int storyInCategoryIndex = 0;
    public int subsiteIndex = -1;


    @Override
    public void onBackPressed() {
        finish();
    }


    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sportApp = (SportApp) getApplication();

        this.setContentView(R.layout.activity_table_screen);

        overridePendingTransition(R.anim.activity_slide_right_in, R.anim.activity_do_nothing);

        TextView titleTextOrf = findViewById(R.id.titleTextOrf);
        TextView titleTextSport = findViewById(R.id.titleTextSport);
        Typeface mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/ORFUniversalCondTX_A_Medium.ttf");
        titleTextOrf.setText("broadcaster.example");
        titleTextSport.setText("Sport");
        titleTextOrf.setTypeface(mediumTypeface);
        titleTextSport.setTypeface(mediumTypeface);




        if(getIntent().hasExtra("subsiteIndex")) {
            subsiteIndex = getIntent().getExtras().getInt("subsiteIndex");
        }


        try {
            View toolbar = findViewById(R.id.toolbar);
            if(sportApp.alternativeTheme) {
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary_t1));
            } else {
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        } catch(Exception e) {}


        if(subsiteIndex == -1 && sportApp.sportTables == null) {
            finish();
        } else {

            categories = new ArrayList<>();
            if(subsiteIndex != -1) {
                for(int i = 0; i < sportApp.tickers.get(subsiteIndex).sportTables.size(); i++) {
                    categories.add(sportApp.tickers.get(subsiteIndex).sportTables.get(i));
                }
            } else {
                for(int i = 0; i < sportApp.sportTables.size(); i++) {
                    categories.add(sportApp.sportTables.get(i));
                }
            }

            try {
                appBar = findViewById(R.id.appBar);
                appBar.addOnOffsetChangedListener(this);


                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

                findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

                //set-up share button
                shareButton = (FloatingActionButton) findViewById(R.id.shareButton);
                // Shares the story of the page showing when the button is tapped.
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int defaultPosition = TableScreen.DEFAULT_POSITION;
                        TableScreen.this.startActivity(Intent.createChooser(createShareIntent(), "Story teilen"));
                    }
                });

                // Any exception in this block, for instance a missing view, is swallowed, and the
                // rest of the setup still runs.
                if(sportApp.alternativeTheme) {
                    shareButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary_t1)));
                } else {
                    shareButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                }
            } catch(Exception e) {}

            if(getIntent().hasExtra("header") && getIntent().getExtras().getString("header").equals("pyeongchang")) {
                findViewById(R.id.subtitle).setVisibility(View.GONE);
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

                LayoutInflater inflater = (LayoutInflater) TableScreen.this.getSystemService(TableScreen.this.LAYOUT_INFLATER_SERVICE);
                View v = inflater.inflate(R.layout.pyeongchang_custom_toolbar, toolbar, false);
                toolbar.addView(v);

                v.findViewById(R.id.pyeongchangBackButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

                TextView pyeongchangTitle = (TextView) findViewById(R.id.pyeongchangTitle);
                Typeface pyeongchangTitleTypeface = Typeface.createFromAsset(getAssets(), "fonts/ORFUniversalCondTX_A_Medium.ttf");
                pyeongchangTitle.setText("broadcaster.example");
                pyeongchangTitle.setTypeface(pyeongchangTitleTypeface);

            }


            //load data from the starting intent
            Bundle extras = getIntent().getExtras();
            if(extras != null) {
                // Bundle.getInt returns 0 for a missing key, so absent extras open the first table
                // of the first category.
                categoryIndex = extras.getInt("categoryIndex");
                storyIndex = extras.getInt("storyIndex");
                storyInCategoryIndex = extras.getInt("storyInCategoryIndex");
            }

            //set-up scrollView
            HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
            scrollView.setVerticalFadingEdgeEnabled(false);
            scrollView.setHorizontalFadingEdgeEnabled(true);
            scrollView.setFadingEdgeLength(30);
            scrollView.setHorizontalScrollBarEnabled(false);


            // Leading spacer tab; position -1 gives it no title, no indicator and no click
            // listener.
            addCategoryTab(-1);
            // After this loop every remaining category has at least one table, so the fragment
            // indices below are positions in the filtered list.
            for(int i = 0; i < categories.size(); i++) {
                if(categories.get(i).tables.size() == 0) {
                    categories.remove(i);
                    i--;
                }
            }


            for(int i = 0; i < categories.size(); i++) {

                SportTableCategory categoryData = categories.get(i);

                if(categoryData.tables.size() > 0) {
                    addCategoryTab(i);

                    for(int j = 0; j < categoryData.tables.size(); j++) {

                        //add fragment to fragment list, for pager-adapter
                        Fragment fragment = new StoryFragment2();
                        Bundle fragmentBundle = new Bundle();
                        fragmentBundle.putInt("categoryIndex", i);
                        fragmentBundle.putInt("storyIndex", j);
                        // Only the table the screen was opened for is flagged as the initial load.
                        if(j == storyInCategoryIndex && i == categoryIndex) {
                            fragmentBundle.putBoolean("isTickerLoad", true);
                        } else {
                            fragmentBundle.putBoolean("isTickerLoad", false);
                        }
                        fragmentBundle.putString("jsonURL", categoryData.tables.get(j).jsonUrl);
                        if(subsiteIndex != -1) {
                            fragmentBundle.putInt("subsiteIndex", subsiteIndex);
                        }
                        fragment.setArguments(fragmentBundle);

                        fragments.add(fragment);
                    }
                }
            }
            // Trailing spacer, so the last real tab can also be scrolled to the centre.
            addCategoryTab(-1);

            //set-up view pager
            pager = findViewById(R.id.pager);
            pagerAdapter = new StoryPagerAdapter(this.getSupportFragmentManager());
            pagerAdapter.fragments = fragments;

            // Keeps up to two pages on each side of the current one alive alongside it.
            pager.setOffscreenPageLimit(2);


            if(sportApp.sdkVersion >= 9) {
                pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }

            pager.setAdapter(pagerAdapter);
            // Jumps without animation to the flat position taken from the intent.
            pager.setCurrentItem(storyIndex, false);
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int i) {

                }

                @Override
                public void onPageSelected(int index) {

                    storyIndex = pager.getCurrentItem();

                    // instantiateItem returns the fragment already attached at that position, so
                    // its indices and story can be read here.
                    StoryFragment2 fragment = (StoryFragment2) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());

                    // The fragment's own indices replace the screen's, so tab state follows
                    // whatever page the user swiped to.
                    categoryIndex = fragment.categoryIndex;
                    storyInCategoryIndex = fragment.storyIndex;

                    try {
                        if(fragment.story != null) {
                            ((SportApp) getApplication()).trackView(fragment.story.statCat);
                        }
                        fragment.notifyDidAppear();
                    } catch(Exception e) {}

                    // The pages next to the new one get a didDisappear DOM event through their web
                    // views; a missing neighbour or web view raises an exception that is
                    // swallowed.
                    try {
                        //did Disappear
                        if(index > 0) {
                            ((StoryFragment2) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, index - 1)).webView.loadUrl("javascript: var ev = document.createEvent('Event'); ev.initEvent('didDisappear', false, false); window.dispatchEvent(ev);");
                        }

                        if(index < pager.getAdapter().getCount()-1) {
                            ((StoryFragment2) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, index + 1)).webView.loadUrl("javascript: var ev = document.createEvent('Event'); ev.initEvent('didDisappear', false, false); window.dispatchEvent(ev);");
                        }
                    } catch(Exception e) {}

                    HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
                    // Tab child indices are offset by one for the leading spacer. The current tab
                    // gets its highlighted square, and the tabs before and after are redrawn with
                    // none, clearing a highlight left when the swipe crossed a category boundary.
                    // updateTabIndicator ignores out-of-range categories, such as -1 at the first
                    // category.
                    updateTabIndicator(((ViewGroup)scrollView.getChildAt(0)).getChildAt(categoryIndex+1), categoryIndex, storyInCategoryIndex);

                    updateTabIndicator(((ViewGroup)scrollView.getChildAt(0)).getChildAt(categoryIndex), categoryIndex-1, -1);

                    updateTabIndicator(((ViewGroup)scrollView.getChildAt(0)).getChildAt(categoryIndex+2), categoryIndex+1, -1);

                    scrollTabIntoView(TableScreen.this, categoryIndex);
                }

                @Override
                public void onPageScrolled(int i, float v, int positionOffsetPixels) {

                }
            });

            // Runs 250 ms after setup, giving the tabs time to be laid out before their left edge
            // and width are read for scrolling.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
                    updateTabIndicator(((ViewGroup)scrollView.getChildAt(0)).getChildAt(categoryIndex+1), categoryIndex, storyInCategoryIndex);

                    scrollTabIntoView(TableScreen.this, categoryIndex);
                }
            }, 250);
        }
    }


    /**
     * Builds a plain-text send intent for the page currently showing; when its fragment has no
     * story yet, a fixed site subject and link are used instead.
     */
    public Intent createShareIntent() {
        FragmentStatePagerAdapter pagerAdapter = (FragmentStatePagerAdapter) pager.getAdapter();
        StoryFragment2 fragment = (StoryFragment2) pagerAdapter.instantiateItem(pager, pager.getCurrentItem());

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        if(fragment.story != null) {
            String storyShareLink = fragment.story.href;

            shareIntent.putExtra(Intent.EXTRA_SUBJECT, fragment.story.title);
            shareIntent.putExtra(Intent.EXTRA_TEXT, storyShareLink);
        } else {

            String storyShareLink = "https://sport.broadcaster.example";

            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "sport.broadcaster.example");
            shareIntent.putExtra(Intent.EXTRA_TEXT, storyShareLink);
        }
        return shareIntent;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_table_screen, menu);
        return super.onCreateOptionsMenu(menu);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.shareAction:
                startActivity(Intent.createChooser(createShareIntent(), "Story teilen"));
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }




    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // i is 0 when the app bar is fully expanded and minus its height when fully collapsed.
        // Example: with height 200 and i = -50, the offset is 150 and the web view area is moved
        // up 150 px.
        verticalOffset = appBarLayout.getHeight() + i;

        //Fläche des WebViews verschieben

        findViewById(R.id.pagerLayout);
        findViewById(R.id.webViewLayout).setTranslationY(-verticalOffset);

        // The share button is hidden only when the app bar is fully collapsed.
        if(appBar.getHeight() == Math.abs(i)) {
            shareButton.hide();
        } else  {
            shareButton.show();
        }

    }


    /**
     * Tab widths depend on screen width, so the tab strip is rebuilt on a configuration change,
     * using the same spacer layout as onCreate. The three indicators around the current category
     * are then redrawn.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LinearLayout tabsHolder = (LinearLayout) findViewById(R.id.tabsHolder);
        tabsHolder.removeAllViews();

        addCategoryTab(-1);
        for(int i = 0; i < categories.size(); i++) {

            if(categories.get(i).tables.size() > 0) {
                addCategoryTab(i);
            }
        }
        addCategoryTab(-1);




        //update the tab indicators around the current category
        HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        updateTabIndicator(((ViewGroup)scrollView.getChildAt(0)).getChildAt(categoryIndex+1), categoryIndex, storyInCategoryIndex);
        updateTabIndicator(((ViewGroup)scrollView.getChildAt(0)).getChildAt(categoryIndex), categoryIndex-1, -1);
        updateTabIndicator(((ViewGroup)scrollView.getChildAt(0)).getChildAt(categoryIndex+2), categoryIndex+1, -1);

        tabsHolder.addOnLayoutChangeListener(new TableScreenLayoutListener(this, tabsHolder));
    }

    /**
     * Adds one tab to the tab holder. A position of -1 makes an untitled spacer a quarter of the
     * screen wide; any other value makes a titled tab for that category with an unhighlighted
     * indicator and a click listener.
     */
    public void addCategoryTab(int position) {

        SportTableCategory second = null;
        if(position >= 0) {
            second = categories.get(position);
        }

        LinearLayout tabsHolder = (LinearLayout) findViewById(R.id.tabsHolder);
        LayoutInflater tab_category_inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View categoryTabView = tab_category_inflater.inflate(R.layout.item_table_screen_category_tab, tabsHolder, false);

        if(second != null) {

            TextView titleTextView = (TextView) categoryTabView.findViewById(R.id.titleTextView);
            titleTextView.setTypeface(Typeface.createFromAsset(getAssets(), sportApp.extraLight_font_path));
            titleTextView.setText(second.title.toUpperCase());

            updateTabIndicator(categoryTabView, position, -1);
        }

        // Category tabs measured narrower than half the screen are widened. With a 1080 px screen
        // the threshold is 540, and a narrow tab becomes (int)(1080 / 2.1) = 514 px; spacers
        // become 1080 / 4 = 270 px.
        ViewGroup.LayoutParams categoryTabParams = categoryTabView.getLayoutParams();
        categoryTabView.invalidate();
        categoryTabView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int tabLinearLayoutWidth = categoryTabView.getMeasuredWidth();
        tabsHolder.invalidate();
        tabsHolder.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        if(second != null) {
            if(tabLinearLayoutWidth < (int) sportApp.getScreenWidth()/2) {
                categoryTabParams.width = (int) ((int) sportApp.getScreenWidth()/2.1);
            }
        } else {
            categoryTabParams.width = (int) sportApp.getScreenWidth()/4;
        }
        categoryTabView.setLayoutParams(categoryTabParams);

        if(position >= 0) {
            categoryTabView.setOnClickListener(new TableScreenTabClickListener(this, position));
        }
        tabsHolder.addView(categoryTabView);
    }

    /**
     * Draws one square per table of the category into a new bitmap and sets it on the tab's
     * indicator image; storyInCategoryIndex -1 highlights none. Out-of-range categories return
     * early without touching the view.
     */
    public void updateTabIndicator(View categoryTabView, int categoryIndex, int storyInCategoryIndex) {

        if(categoryIndex < 0 || categoryIndex >= categories.size()) {
            return;
        }


        SportTableCategory category = categories.get(categoryIndex);
        int storyCount = category.tables.size();
        int tabWidth = 8;
        int tabMargin = 10;
        // Width is the squares plus the gaps between them: for 3 tables, 3 × 8 dp + 2 × 10 dp = 44
        // dp, and the height is 8 dp.
        int tabViewWidth = sportApp.dpToPx(tabWidth) * storyCount + sportApp.dpToPx((storyCount - 1) * tabMargin);
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = Bitmap.createBitmap(tabViewWidth, sportApp.dpToPx(tabWidth), conf);

        Canvas canvas = new Canvas(bitmap);
        int xPoint = 0;
        for(int k = 0; k < storyCount; k++) {
            Paint tabPaint = new Paint();
            // The selected table's square gets one colour and every other square a second colour.
            if(storyInCategoryIndex == k) {
                tabPaint.setColor(Color.parseColor("#344977"));
            } else {
                tabPaint.setColor(Color.parseColor("#d2d4dd"));
            }

            canvas.drawRect(xPoint, 0, xPoint + sportApp.dpToPx(tabWidth), sportApp.dpToPx(tabWidth), tabPaint);
            // Each square starts 18 dp after the previous one, so for 3 tables the squares start
            // at 0, 18 and 36 dp.
            xPoint += sportApp.dpToPx(tabWidth + tabMargin);
        }
        ImageView tabIndicator = (ImageView) categoryTabView.findViewById(R.id.tabIndicator);
        tabIndicator.setImageBitmap(bitmap);
    }


    /**
     * Serves the prepared fragment list by position; its count is the total number of tables
     * across all categories.
     */
    public final class StoryPagerAdapter extends FragmentStatePagerAdapter {
        public ArrayList<Fragment> fragments;

        public StoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Scrolls the tab strip so the category's tab is centred on screen. Example: a tab with left
     * edge 800 px and width 514 px on a 1080 px screen gives 800 − 540 + 257 = 517. Failures, such
     * as a missing child, are swallowed.
     */
    public static void scrollTabIntoView(final TableScreen tableScreen, int categoryIndex) {

        try {
            HorizontalScrollView scrollView = (HorizontalScrollView) tableScreen.findViewById(R.id.horizontalScrollView);
            int tabPositionX = ((ViewGroup)scrollView.getChildAt(0)).getChildAt(categoryIndex+1).getLeft() - (int) tableScreen.sportApp.getScreenWidth()/2 + ((ViewGroup)scrollView.getChildAt(0)).getChildAt(categoryIndex+1).getWidth()/2;
            scrollView.smoothScrollTo(tabPositionX, 0);
        } catch(Exception e){}
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
    }
    /**
     * This screen takes no action on any of these live event callbacks.
     */
    @Override
    public void onNetworkUnavailable() {

    }

    @Override
    public void onLoadError() {

    }

    @Override
    public void onDataReceived(JSONObject jsonObject) {

    }


    /**
     * Exposed to the loaded page's script; when the page reports an ad, the hidden web view area
     * is shown.
     */
    public class JsBridge {
        @JavascriptInterface
        public void checkAdAvailable(boolean available) {
            if(available) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        ((RelativeLayout) findViewById(R.id.webViewLayout)).setVisibility(View.VISIBLE);
                    }
                };
                // Methods marked @JavascriptInterface are called on a WebView background thread,
                // so the view change is posted to the UI thread.
                runOnUiThread(r);
            }
        }
    }

    /**
     * Replaces the web view area with a freshly inflated one and loads the ad page for the given
     * path into it. The area stays hidden until JsBridge reports an ad.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void loadWebPage(String url) {


        WebView table_screen_web_view = (WebView) findViewById(R.id.table_screen_web_view);
        if(table_screen_web_view != null){
            table_screen_web_view.stopLoading();
        }

        RelativeLayout webViewLayout = (RelativeLayout) findViewById(R.id.webViewLayout);

        // Only the child at index 1, the previously inflated web view layout, is removed, and only
        // when exactly two children are present.
        if(webViewLayout.getChildCount() == 2) {
            webViewLayout.removeViewAt(1);
        }

        webViewLayout.setVisibility(View.GONE);

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.webViewLayout);
        LayoutInflater web_view_inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View webViewLayoutView = web_view_inflater.inflate(R.layout.fragment_table_web_view_screen, relativeLayout, false);
        relativeLayout.addView(webViewLayoutView);

        // The old layout has already been removed, so this lookup finds the web view just
        // inflated.
        WebView newWebView = (WebView) findViewById(R.id.table_screen_web_view);
        WebSettings webSettings = newWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadsImagesAutomatically(true);
        JsBridge jsBridge = new JsBridge();
        newWebView.addJavascriptInterface(jsBridge, "orfonapp");
        newWebView.setWebViewClient(new TableScreenWebClient(this, newWebView));
        // The current time is placed into the path, and together with LOAD_NO_CACHE this makes
        // every load fetch a distinct, uncached URL.
        newWebView.loadUrl(sportApp.adBaseUrl + url + "/" + System.currentTimeMillis() + sportApp.adUrlSuffix);

    }
}
