/*
 * Reacts to a page being selected in the live event pager: it looks up that page's ticker
 * fragment, reloads the live ticker from the fragment's banner path when audios are pending and
 * the banner is active, and then records a view for the fragment's stat category.
 */
package at.orf.sport.activities;

import app.story.LiveTickerFragment2;

import androidx.viewpager.widget.ViewPager;

public final class LiveEventPageListener implements ViewPager.OnPageChangeListener
	{
	public final LiveEventScreen screen;

	public LiveEventPageListener(LiveEventScreen liveEventScreen) {
		screen = liveEventScreen;
	}

	@Override
	public final void onPageScrollStateChanged(int i) {}
	
	// Called with the index of the newly selected page
	@Override
	public final void onPageSelected(int i) {
		LiveEventScreen liveEventScreen = this.screen;
		// The cast requires every page the adapter returns to be a LiveTickerFragment2.
		LiveTickerFragment2 tickerFragment = (LiveTickerFragment2) liveEventScreen.pagerAdapter.getFragment(i);
		
		if (liveEventScreen.sportApp.audiosPending && tickerFragment.bannerActive) {
			liveEventScreen.loadLiveTicker(tickerFragment.bannerPath);
		}

		// Any failure while tracking is ignored, so a tracking error never interrupts the page
		// change.
		try {
			liveEventScreen.sportApp.trackView(tickerFragment.statCategory);
		}
		catch (Exception e) {}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
}
