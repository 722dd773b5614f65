/*
 * Callbacks for scroll changes in an ObservableScrollView, for when scrolling stops, and for
 * scroll offsets given together with the grid and header heights.
 */
package at.orf.sport.interfaces;

import at.orf.sport.views.ObservableScrollView;

public interface ScrollViewListener {
	
	void onScrollChanged(ObservableScrollView view,
			int x, int y, int oldx, int oldy, int maxScrollY);
	
	void onScrollStopped();
	
	void onScrollHappened(int x, int y, int storyGridHeight, int headerHeight);
	
}
