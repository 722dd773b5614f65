/*
 * Shows a story either as a pager of prebuilt StoryFragment pages for one grid package, or as a
 * single story rendered into a web view from an HTML template. onCreate picks the mode from the
 * extras. A packageIndex with a loaded grid goes to showPackage, a URL is fetched with a
 * StoryResponseHandler bound to this screen, and neither closes the screen. loadStory fills the
 * template and shows the web view in place of the pager frame; the story it stores is reused as
 * context for links clicked inside it. Link cards added by postMoreToRead can be hidden and shown
 * with animations, and a flag keeps two runs from overlapping.
 */
package at.orf.sport.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.base.BaseActivity;
import app.front.StoryAnimationListener;
import app.handlers.StoryResponseHandler;
import app.links.LinkClickListener;
import app.model.StoryFlags;
import app.story.StoryFragment;

import at.orf.sport.R;
import at.orf.sport.SportApp;
import at.orf.sport.data.GridPackage;
import at.orf.sport.data.Story;

import com.samskivert.mustache.Mustache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A story screen. With "packageIndex" it pages through a grid package's stories (its teaser, then
 * the stories below it), each a StoryFragment; with "urlToLoad" or "externalCallUrlToLoad" it loads
 * that story document and shows it. Link cards ("more to read") sit below and can be toggled.
 */
public class StoryScreen extends BaseActivity {
    public SportApp app;
    public ViewPager pager;
    public View setupPager;
    public WebView storyView;
    public View linkCardsFrame;
    public HorizontalScrollView linkCardsScroll;
    public LinearLayout linkCardsLayout;
    public View shareButton;
    public View firstGroupLabel;
    public View secondLabelView;
    /**
     * Cards start shown. toggleLinkCards chooses between its two animations based on this flag.
     */
    public boolean linkCardsVisible = true;
    /**
     * Set while a toggle animation runs. toggleLinkCards ignores taps while it is true.
     */
    public boolean linkCardsAnimating = false;
    /**
     * When true, the pager's touch listener consumes every touch, so the pages cannot be swiped.
     */
    public boolean swipeLocked = false;
    /**
     * Target height of the show animation: 60dp converted to pixels in onCreate.
     */
    public int gridImageHeight;
    public int marginDp = 8;
    /**
     * Set by loadStory, and null before it runs.
     */
    public Story story;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.app = (SportApp) getApplication();
        setContentView(R.layout.activity_story_screen);
        this.pager = findViewById(R.id.story_pager);
        this.setupPager = findViewById(R.id.story_pager_frame);
        this.storyView = findViewById(R.id.story_web_view);
        this.linkCardsFrame = findViewById(R.id.link_cards_frame);
        this.linkCardsScroll = findViewById(R.id.link_cards_scroll);
        this.linkCardsLayout = findViewById(R.id.link_cards_layout);
        this.shareButton = findViewById(R.id.story_share);
        this.firstGroupLabel = findViewById(R.id.story_group_label);
        this.secondLabelView = findViewById(R.id.story_second_label);
        this.gridImageHeight = this.app.dpToPx(60);
        findViewById(R.id.story_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.imageToggleLinkCards).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLinkCards();
            }
        });
        this.pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return StoryScreen.this.swipeLocked;
            }
        });
        Bundle extras = getIntent().getExtras();
        // urlToLoad wins. externalCallUrlToLoad is used only when urlToLoad is absent.
        String url = extras == null ? null : extras.getString("urlToLoad", extras.getString("externalCallUrlToLoad"));
        // Package mode also needs app.grid to be non-null, even when a subsite grid is used.
        // Otherwise a URL is tried.
        if (extras != null && extras.containsKey("packageIndex") && this.app.grid != null) {
            showPackage(extras.getInt("packageIndex"), extras.getInt("subsiteIndex", -1));
        } else if (url != null) {
            this.storyView.getSettings().setJavaScriptEnabled(true);
            this.storyView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String link) {
                    StoryFlags flags = new StoryFlags();
                    // The caption comes from the story stored by loadStory, read at click time.
                    flags.caption = StoryScreen.this.story.title;
                    new LinkClickListener(2, StoryScreen.this.app, StoryScreen.this, link, StoryScreen.this.story,
                            -1, false, false, false, false, false, flags, -1, null, null).onClick(null);
                    return true;
                }
            });
            this.app.httpClient.get(url, new StoryResponseHandler(this.app, this));
        } else {
            finish();
        }
    }

    private void showPackage(int packageIndex, int subsiteIndex) {
        // A subsiteIndex of -1 selects the main grid; any other value selects that ticker's grid.
        GridPackage gridPackage = (subsiteIndex != -1 ? this.app.tickers.get(subsiteIndex).grid : this.app.grid).packages.get(packageIndex);
        final List<Fragment> pages = new ArrayList<>();
        // Starting at -1 adds one page for the teaser. A package with 3 internal stories gives 4
        // pages: the teaser with storyIndex 0, then stories 0, 1 and 2. storyType tells the teaser
        // apart from story 0.
        for (int i = -1; i < gridPackage.internalstories.size(); i++) {
            StoryFragment page = new StoryFragment();
            Bundle args = new Bundle();
            args.putInt("gridPackageIndex", packageIndex);
            args.putInt("storyIndex", Math.max(i, 0));
            args.putString("storyType", i == -1 ? "teaser" : "story");
            if (subsiteIndex != -1) {
                args.putInt("subsiteIndex", subsiteIndex);
            }
            page.setArguments(args);
            pages.add(page);
        }
        // In package mode the web view stays hidden and the pager shows the prebuilt page
        // instances.
        this.storyView.setVisibility(View.GONE);
        this.pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }
        });
    }

    /** Shows a story loaded from its document. */
    public void loadStory(Story story) {
        this.story = story;
        this.setupPager.setVisibility(View.GONE);
        this.storyView.setVisibility(View.VISIBLE);
        try {
            String template = SportApp.readStream(getAssets().open("story_template"));
            Map<String, Object> scopes = new HashMap<>();
            scopes.put("title", story.title);
            scopes.put("content", story.contentHTML == null ? "" : story.contentHTML);
            // Style and script come from app.css and app.js in the app's files directory, passed
            // as file URLs.
            scopes.put("cssurl", "file://" + getFilesDir().getAbsolutePath() + "/app.css");
            scopes.put("jsurl", "file://" + getFilesDir().getAbsolutePath() + "/app.js");
            scopes.put("extraBodyClass", story.type + " app-android");
            scopes.put("storyWrapperClass", story.type);
            // defaultValue("") makes template variables without a value render as empty text
            // instead of failing.
            String html = Mustache.compiler().defaultValue("").compile(template).execute(scopes);
            // Using story.href as the base URL lets relative links and resources in the content
            // resolve against the story's address.
            this.storyView.loadDataWithBaseURL(story.href, html, "text/html", "utf-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets swipeLocked, after which the touch listener from onCreate swallows pager touches in
     * either direction.
     */
    public void lockRightSwipe() {
        this.swipeLocked = true;
    }

    /**
     * Same effect as lockRightSwipe: the one flag blocks swiping either way.
     */
    public void lockLeftSwipe() {
        this.swipeLocked = true;
    }

    /** Adds a "more to read" link card for the story. */
    public void postMoreToRead(int storyId, String caption) {
        TextView card = new TextView(this);
        card.setText(caption);
        // The story id is stored as the card's tag, so it can be read back from the view.
        card.setTag(storyId);
        card.setPadding(this.app.dpToPx(8), this.app.dpToPx(8), this.app.dpToPx(8), this.app.dpToPx(8));
        this.linkCardsLayout.addView(card);
    }

    /** Slides the link cards away, or back in. */
    public void toggleLinkCards() {
        // A tap during either animation is ignored, so the two runs never overlap.
        if (this.linkCardsAnimating) {
            return;
        }
        if (this.linkCardsVisible) {
            this.linkCardsAnimating = true;
            // Hiding runs a 150 ms animation from 0 to 1, and its start and end handling lives in
            // StoryScreenAnimationListener.
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(150);
            animator.addListener(new StoryScreenAnimationListener(this));
            animator.start();
        } else {
            this.linkCardsAnimating = true;
            // Showing marks the cards visible at once, resets the three views' vertical offsets to
            // 0 and restores the arrow icon before animating.
            this.linkCardsVisible = true;
            this.linkCardsFrame.setTranslationY(0);
            this.linkCardsScroll.setTranslationY(0);
            this.linkCardsLayout.setTranslationY(0);
            ((ImageView) findViewById(R.id.imageToggleLinkCards)).setImageResource(R.drawable.menu_arrow);
            // Animates an int from 0 to gridImageHeight over the default 300 ms.
            // StoryAnimationListener receives each value along with the pager frame's layout
            // params.
            ValueAnimator animator = ValueAnimator.ofInt(0, this.gridImageHeight);
            animator.addUpdateListener(new StoryAnimationListener(this, (RelativeLayout.LayoutParams) this.setupPager.getLayoutParams()));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clears the guard when the show animation ends, so the next tap is accepted.
                    StoryScreen.this.linkCardsAnimating = false;
                }
            });
            animator.start();
        }
    }
}
