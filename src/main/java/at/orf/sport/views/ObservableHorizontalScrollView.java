/*
 * Horizontal scroll view that forwards each scroll change, as new and old x, to one optional
 * ScrollChangeListener set through setScrollListener. It also creates a VideoClickListener with 0
 * and itself when constructed.
 */
package at.orf.sport.views;

import links.ScrollChangeListener;

import listeners.VideoClickListener;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ObservableHorizontalScrollView extends HorizontalScrollView {
    public final VideoClickListener scrollHelper;
    public ScrollChangeListener scrollListener;
    public int lastScrollX;
    public final int threshold = 100;

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollHelper = new VideoClickListener(0, this);
    }
    @Override
    public final void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Only the x offsets are passed on and the vertical ones are dropped; with no listener
            // set, nothing is forwarded.
            scrollListener.onScrollChanged(l, oldl);
        }
    }

    public void setScrollListener(final ScrollChangeListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
