package app.story;

import androidx.viewpager.widget.ViewPager;

public final class TickerPageListener implements ViewPager.OnPageChangeListener {
    public final LiveTickerFragment3 fragment;

    public TickerPageListener(LiveTickerFragment3 host) {
        this.fragment = host;
    }

    @Override
    public final void b(int state) {
    }

    @Override
    public final void d(int position, float positionOffset) {
    }

    /**
     * Called when a page becomes selected; reports that page's tracking tag and ignores any
     * exception thrown by the tracking call.
     */
    @Override
    public final void c(int position) {
        LiveTickerFragment3 host = this.fragment;
        LiveTickerFragment liveFragment = (LiveTickerFragment) host.pagerAdapter.l(position);
        try {
            host.sportApp.trackPage(liveFragment.trackingTag);
        } catch (Exception e2) {
        }
    }
}
