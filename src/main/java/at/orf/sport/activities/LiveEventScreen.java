/*
 * Builds a swipeable set of live ticker pages from the app-wide liveEvents list, skipping hidden
 * events, and opens it at the page of the tapped event. Each page is a LiveTickerFragment2 that
 * gets its event's href as the liveTickerJSONUrl argument. Page titles are kept in a parallel list
 * at the same index as their page. loadLiveTicker hands the page now on screen and a URL to
 * SportApp. A page change listener built with this screen is attached only after the start page is
 * set.
 */
package at.orf.sport.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.base.BaseActivity;
import app.story.LiveTickerFragment2;

import at.orf.sport.R;
import at.orf.sport.SportApp;
import at.orf.sport.data.SportLiveTickerInfo;

import java.util.ArrayList;

/**
 * A live event in detail: one LiveTickerFragment2 page per live event of the front, opened at the
 * event whose card was tapped (extra "index", an index into the front's live events). The extras
 * "banner" and "oewa" are that card's ad path and tracking path.
 */
public class LiveEventScreen extends BaseActivity {
    public SportApp sportApp;
    public ViewPager pager;
    public LiveEventPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.sportApp = (SportApp) getApplication();
        setContentView(R.layout.activity_live_event);
        this.pager = findViewById(R.id.live_event_pager);
        this.pagerAdapter = new LiveEventPagerAdapter(getSupportFragmentManager());
        Bundle extras = getIntent().getExtras();
        // Missing extras fall back to the first event. The index counts all live events, hidden
        // ones included.
        int index = extras == null ? 0 : extras.getInt("index");
        int current = 0;
        for (int i = 0; i < this.sportApp.liveEvents.size(); i++) {
            SportLiveTickerInfo event = this.sportApp.liveEvents.get(i);
            if (event.hidden) {
                continue;
            }
            // Page positions differ from event indices once hidden events are skipped. With events
            // [hidden, B, C] and index 2, C becomes page 1, so current takes the page count just
            // before C is added. An index that points at a hidden event leaves current at 0.
            if (i == index) {
                current = this.pagerAdapter.pages.size();
            }
            LiveTickerFragment2 page = new LiveTickerFragment2();
            Bundle args = new Bundle();
            args.putString("liveTickerJSONUrl", event.href);
            page.setArguments(args);
            this.pagerAdapter.pages.add(page);
            this.pagerAdapter.titles.add(event.title);
        }
        // Both lists are complete before the adapter is set, so getCount matches what the pager
        // first sees.
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setCurrentItem(current, false);
        this.pager.addOnPageChangeListener(new LiveEventPageListener(this));
        if (extras != null && extras.getString("oewa") != null) {
            this.sportApp.trackView(extras.getString("oewa"));
        }
    }

    /** Loads the given ticker document into the page on show. */
    public void loadLiveTicker(String url) {
        LiveTickerFragment2 page = (LiveTickerFragment2) this.pagerAdapter.getFragment(this.pager.getCurrentItem());
        this.sportApp.loadLiveTicker(page, url);
    }

    public static final class LiveEventPagerAdapter extends FragmentStatePagerAdapter {
        public final ArrayList<Fragment> pages = new ArrayList<>();
        public final ArrayList<String> titles = new ArrayList<>();

        public LiveEventPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            return this.pages.size();
        }

        @Override
        public Fragment getItem(int position) {
            return this.pages.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }

        public Fragment getFragment(int position) {
            return this.pages.get(position);
        }
    }
}
