/*
 * Reports a page view each time the live-ticker pager selects a new page. onPageSelected takes
 * that page's LiveTickerFragment from the host's adapter and passes its statCat to
 * sportApp.trackView, swallowing any exception; the scroll callbacks do nothing.
 */
package app.story;

import androidx.viewpager.widget.ViewPager;

public final class TickerPageListener implements ViewPager.OnPageChangeListener {
    public final LiveTickerFragment3 fragment;

    public TickerPageListener(LiveTickerFragment3 host) {
        this.fragment = host;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        LiveTickerFragment3 host = this.fragment;
        LiveTickerFragment liveFragment = (LiveTickerFragment) host.pagerAdapter.getItem(position);
        try {
            host.sportApp.trackView(liveFragment.statCat);
        } catch (Exception e2) {
        }
    }
}
