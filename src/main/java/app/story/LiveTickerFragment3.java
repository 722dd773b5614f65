/*
 * Builds a swipeable pager of live-ticker pages from the app-wide live event list held by
 * SportApp. Once the view exists, onViewCreated styles the pager, tab strip and title, then
 * rebuilds the page list, turning each visible soccer event into a LiveTickerFragment whose
 * arguments carry its feed URL, type and list index. The fragment and its nested adapter share one
 * fragments list, so pages added here reach the adapter once notifyDataSetChanged runs. A
 * TickerPageListener is attached only after the pager is set to page 0, and it reports later page
 * views back through this fragment's adapter and sportApp.
 */
package app.story;

import android.annotation.SuppressLint;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;

import at.orf.sport.R;
import at.orf.sport.SportApp;
import at.orf.sport.views.LiveTickerViewPager;

import at.orf.sport.data.SportLiveTickerInfo;

import java.util.ArrayList;

public class LiveTickerFragment3 extends Fragment {
    /**
     * Reference to sportApp.liveEvents, set in onViewCreated; the "index" argument of each page is
     * a position in this list.
     */
    public ArrayList<SportLiveTickerInfo> events;
    public SportApp sportApp;

    public ViewGroup rootView = null;

    public TickerPagerAdapter pagerAdapter;

    public LiveTickerViewPager viewPager = null;

    public PagerTabStrip tabStrip = null;

    public TextView titleView = null;

    /**
     * Page fragments in pager order. The adapter holds this same list object, so it must be
     * cleared and refilled in place rather than replaced.
     */
    public final ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
    }

    @Override
    public final View onCreateView(LayoutInflater li, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) li.inflate(R.layout.fragment_liveticker3, container, false);
        this.rootView = root;
        return root;
    }

    @Override
    @SuppressLint("NewApi")
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.sportApp = (SportApp) getActivity().getApplication();
        this.viewPager = (LiveTickerViewPager) this.rootView.findViewById(R.id.pager);
        // Keeps up to 10 pages on each side of the current one alive, so ticker pages are not torn
        // down and rebuilt while the user swipes.
        this.viewPager.setOffscreenPageLimit(10);
        this.viewPager.setHorizontalFadingEdgeEnabled(false);
        this.viewPager.setVerticalFadingEdgeEnabled(false);
        if (this.sportApp.sdkVersion >= 9) {
            this.viewPager.setOverScrollMode(2);
        }

        this.tabStrip = (PagerTabStrip) this.rootView.findViewById(R.id.pagerTabtrip);
        this.tabStrip.setDrawFullUnderline(false);
        this.tabStrip.setTabIndicatorColor(0xf0f1f4);
        this.tabStrip.setTextSize(1, 16.0f);
        this.tabStrip.setNonPrimaryAlpha(0.3f);
        this.tabStrip.setGravity(16);

        this.titleView = (TextView) this.rootView.findViewById(R.id.pagetitle);
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), this.sportApp.titleFontPath);
        this.titleView.setTypeface(tf);

        this.events = this.sportApp.liveEvents;
        // The adapter and page listener are detached before the list is cleared, so old pages are
        // neither read nor reported while the list is emptied and rebuilt.
        this.viewPager.setAdapter(null);
        this.viewPager.setOnPageChangeListener(null);
        this.fragments.clear();
        TickerPagerAdapter pagerAdapter = new TickerPagerAdapter(getChildFragmentManager());
        pagerAdapter.titles = new ArrayList();
        pagerAdapter.fragments = this.fragments;
        this.pagerAdapter = pagerAdapter;
        this.viewPager.setAdapter(pagerAdapter);
        for (int i = 0; i < this.events.size(); i++) {
            // Only events that are not hidden and whose type is fussball or optasoccer become
            // pages. Titles and fragments are appended together, so position n in each list
            // describes the same page. Example: events [hidden fussball, tennis, optasoccer]
            // produce a single page at pager position 0.
            if (!this.events.get(i).hidden && (this.events.get(i).type.equals("fussball") || this.events.get(i).type.equals("optasoccer"))) {
                this.pagerAdapter.titles.add(this.events.get(i).title);
                Fragment oliF = new LiveTickerFragment();
                Bundle args = new Bundle();
                if (this.events.get(i).type.equals("fussball")) {
                    args.putString("liveTickerJSONUrl", this.events.get(i).href);
                    args.putString("eventType", "fussball");
                } else if (this.events.get(i).type.equals("optasoccer")) {
                    args.putString("ta2fussballJSONUrl", this.events.get(i).href);
                    args.putString("eventType", "optasoccer");
                    args.putString("hrefDetail", this.events.get(i).hrefDetail);
                }
                // index is the event's position in the full events list, not its pager position;
                // in the example above the only page gets index 2.
                args.putInt("index", i);
                oliF.setArguments(args);
                this.fragments.add(oliF);
            }
        }

        // notify the adapter's observers that the page set has changed
        TickerPagerAdapter adapter = this.pagerAdapter;
        // Needed because the pages were added after setAdapter; without it the pager would keep
        // the page count it read when the list was empty.
        adapter.notifyDataSetChanged();
        this.viewPager.setCurrentItem(0);
        this.viewPager.setOnPageChangeListener(new TickerPageListener(this));

        // Styles only the TextView children the tab strip has at this moment, and reloads the tab
        // font from assets for each one.
        for (int i2 = 0; i2 < this.tabStrip.getChildCount(); i2++) {
            View child = this.tabStrip.getChildAt(i2);
            if (child instanceof TextView) {
                TextView tab = (TextView) child;
                tab.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), this.sportApp.tabFontPath));
                tab.setTextColor(Color.parseColor("#466199"));
                tab.setTextSize(1, 18.0f);
                tab.setGravity(16);
                tab.getLayoutParams().height = this.sportApp.dpToPx(36);
                tab.setPadding(0, this.sportApp.dpToPx(4), 0, 0);
            }
        }
    }

    /**
     * Serves pages straight from the shared fragments list and titles from the parallel titles
     * list. Both lists must have the same length, because getPageTitle indexes titles with a page
     * position.
     */
    public final class TickerPagerAdapter extends FragmentStatePagerAdapter {
        public ArrayList<Fragment> fragments;
        public ArrayList<String> titles;

        @Override
        public final int getCount() {
            return this.fragments.size();
        }

        @Override
        public final Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        public TickerPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return (CharSequence) this.titles.get(position);
        }
    }
}
