package at.orf.sport.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

/**
 * Special ViewPager that scales height based on the children's views current height
 */
public class LiveTickerViewPager extends ViewPager {

    public final GestureDetector gestureDetector;
    public boolean horizontalScrollActive = false;

    public LiveTickerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new HorizontalScrollListener());
    }

    /**
     * Scale the view based upon the height of it's children
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // First pass lets the ViewPager set up its children before they are measured below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int measuredWidth = Math.max(0, width);
        int widthSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.getMode(widthMeasureSpec));

        int height = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A height spec of 0 is UNSPECIFIED, so each child reports its natural height. The
            // tallest child wins.
            child.measure(widthSpec, 0);
            int h = child.getMeasuredHeight();
            if (h > height) height = h;
        }

        // add a fixed extra margin, scaled by the screen density
        float dpi = getResources().getDisplayMetrics().densityDpi;
        // Roughly 38 dp, based on the logical density dpi. For example, densityDpi 320 gives 38 * 2
        // = 76 px.
        height += Math.round(38 * (dpi / 160f));

        // This is only skipped if there are no children and the margin rounds to 0; then the
        // parent's spec is kept.
        if (height != 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Once locked into horizontal scrolling, continue going until MOTION_UP or MOTION_CANCEL
        if (!horizontalScrollActive) {
            // Ask GestureDetector what we are scrolling
            horizontalScrollActive = gestureDetector.onTouchEvent(event);
        }

        // Stop horizontal scrolling on MOTION_UP or MOTION_CANCEL
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // After this, the next gesture asks the detector again.
            horizontalScrollActive = false;
        }

        //  Block parent touched when we are scrolling
        getParent().requestDisallowInterceptTouchEvent(horizontalScrollActive);
        // Requires the sixth ancestor to be a SwipeRefreshLayout, or the cast fails.
        // Pull-to-refresh stays off while a horizontal swipe is active.
        ViewParent vp = getParent().getParent().getParent().getParent().getParent().getParent();
        ((SwipeRefreshLayout) vp).setEnabled(!horizontalScrollActive);
        return super.onTouchEvent(event);
    }

    /**
     * Reports whether a scroll is mainly horizontal
     */
    public final class HorizontalScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Compares per-callback distances. A tie counts as vertical.
            return Math.abs(distanceX) > Math.abs(distanceY);
        }
    }
}
