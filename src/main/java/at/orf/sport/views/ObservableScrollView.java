/*
 * A nested scroll view that passes each scroll change to one optional listener: first the old and
 * new vertical offsets, then the new offset against the farthest offset that can be reached. It
 * can also scroll either at once or smoothly on request.
 */
package at.orf.sport.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import app.links.HorizontalScrollListener;

/** A vertical scroll view that reports its scrolling to one listener. */
public class ObservableScrollView extends NestedScrollView {
    public HorizontalScrollListener scrollViewListener;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(HorizontalScrollListener listener) {
        this.scrollViewListener = listener;
    }

    /** Scrolls to x, y: at once when immediate, else smoothly. */
    public void animateScrollTo(int x, int y, boolean immediate) {
        if (immediate) {
            scrollTo(x, y);
        } else {
            smoothScrollTo(x, y);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a listener, nothing beyond the normal scroll handling happens.
        if (this.scrollViewListener != null) {
            this.scrollViewListener.onScrollChanged(this, oldt, t);
            // The farthest offset is the first child's height less the view's own height, clamped
            // at zero: a 1500 px child in a 600 px view gives 900, and a shorter child or no child
            // gives 0.
            int maxY = getChildCount() > 0 ? Math.max(0, getChildAt(0).getHeight() - getHeight()) : 0;
            this.scrollViewListener.onScrollProgress(t, maxY);
        }
    }
}
