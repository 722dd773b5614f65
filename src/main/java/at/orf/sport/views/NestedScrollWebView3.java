/*
 * WebView that tracks vertical drags itself and routes the View nested-scrolling calls to
 * childHelper, so an enclosing container can take part in scrolling. onInterceptTouchEvent and
 * onTouchEvent share the drag state: lastMotionY, activePointerId, isBeingDragged, nestedYOffset
 * and a lazily obtained VelocityTracker. A down event records the pointer and starts a vertical
 * nested scroll. Moves past touchSlop set isBeingDragged and are offered to the parent before and
 * after this view. Up or cancel either flings or springs back through the OverScroller in
 * scroller.a, then recycles the tracker and stops the nested scroll. onTouchEvent always ends by
 * passing the event on to WebView's own handling.
 */
package at.orf.sport.views;

import O.C_2;
import O.D_2;
import O.J;
import O.U_2;
import O.r_2;
import O.s_2;

import U.h_2;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.OverScroller;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * WebView which implements support of NestedScrollingChild interface
 */

public class NestedScrollWebView3 extends WebView implements r_2 {

    /**
     * Uses webViewStyle as the default style, turns off overscroll effects, wraps a new
     * OverScroller in the scroller holder and reads the slop and fling limits scaled for this
     * display. childHelper must be created before setNestedScrollingEnabled runs, because that
     * method writes through childHelper.
     */
    public NestedScrollWebView3(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.webViewStyle);

        setOverScrollMode(View.OVER_SCROLL_NEVER);

        h_2 scrollerHolder = new h_2();
        scrollerHolder.a = new OverScroller(getContext());
        this.scroller = scrollerHolder;

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        childHelper = new s_2(this);
        setNestedScrollingEnabled(true);
    }

    /**
     * Y of the tracked pointer at the last handled event; each move's deltaY is measured from it.
     */
    public int lastMotionY;
    /**
     * Out-arrays reused on every move to avoid allocating; index 1 receives the vertical window
     * shift or the vertical amount consumed, as reported back by the dispatch calls.
     */
    public final int[] scrollOffset = new int[2];
    public final int[] scrollConsumed = new int[2];
    public VelocityTracker velocityTracker;
    public boolean isBeingDragged = false;
    /**
     * Total window shift reported during the current gesture. It is reset on each down and added
     * to the copy of every event fed to the velocity tracker, so velocity is measured as if the
     * view had not moved.
     */
    public int nestedYOffset;
    /**
     * A value of -1 means no pointer is tracked, and move handling exits early in that state.
     */
    public int activePointerId = -1;

    public final int touchSlop;
    public final h_2 scroller;
    public final int minimumFlingVelocity;
    public final int maximumFlingVelocity;

    public final s_2 childHelper;

    /**
     * Always reports no axes, so the axes test in onInterceptTouchEvent is always true and a drag
     * may start on any move past touchSlop.
     */
    @Override
    public int getNestedScrollAxes() {
        return View.SCROLL_AXIS_NONE;
    }

    @Override
    public final boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.a(velocityX, velocityY, consumed);
    }

    @Override
    public final boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.b(velocityX, velocityY);
    }

    @Override
    public final boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.c(dx, dy, 0, consumed, offsetInWindow);
    }

    @Override
    public final boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                           int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.d(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, 0, null);
    }

    /**
     * Vertical scroll range minus the visible extent, clamped at 0. For example, a range of 3000
     * and an extent of 1200 give 1800, while content shorter than the view gives 0; this value is
     * the upper bound for springBack and for the canFling check.
     */
    public int getScrollRange() {
        return Math.max(0, computeVerticalScrollRange() - computeVerticalScrollExtent());
    }

    @Override
    public final boolean hasNestedScrollingParent() {
        return childHelper.f(0);
    }

    @Override
    public final boolean isNestedScrollingEnabled() {
        return childHelper.d;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        final h_2 scroller = this.scroller;
        final int action = ev.getAction();

        // Once a drag is underway, every move is claimed without further checks.
        if (action == MotionEvent.ACTION_MOVE && isBeingDragged) {
            return true;
        }

        // Masking strips the pointer index, so a secondary pointer's up still matches the
        // pointer-up case.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE: {
                final int activePointerId = this.activePointerId;
                if (activePointerId == -1) {
                    // If we don't have a valid id, the touch down wasn't on
                    // content.
                    break;
                }

                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    Log.e("NestedWebView", "Invalid pointerId=" + activePointerId + " in onInterceptTouchEvent");
                    break;
                }

                final int y = (int) ev.getY(pointerIndex);
                final int yDiff = Math.abs(y - lastMotionY);
                // Starts a drag once the finger has moved more than touchSlop from lastMotionY;
                // with a slop of 16, moves of 10 and then 20 px start it on the second.
                if (yDiff > touchSlop && (getNestedScrollAxes() & View.SCROLL_AXIS_VERTICAL) == 0) {
                    isBeingDragged = true;
                    lastMotionY = y;
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    }
                    velocityTracker.addMovement(ev);
                    nestedYOffset = 0;
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        // From here on, the parent stops intercepting this gesture.
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                final int y = (int) ev.getY();
                lastMotionY = y;
                activePointerId = ev.getPointerId(0);

                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }

                velocityTracker.addMovement(ev);
                // Advancing the scroller first brings isFinished up to date, so a down that lands
                // during a fling counts as a drag at once.
                scroller.a.computeScrollOffset();
                isBeingDragged = !scroller.a.isFinished();

                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isBeingDragged = false;
                activePointerId = -1;

                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                // springBack returns true only when the position lies outside 0..getScrollRange
                // vertically, or 0..0 horizontally, and an animation back toward that bound has
                // started; only then is a redraw posted.
                if (scroller.a.springBack(getScrollX(), getScrollY(), 0, 0, 0, getScrollRange())) {
                    WeakHashMap<View, U_2> viewPropertyAnimatorCompatMap = J.a;
                    postInvalidateOnAnimation();
                }
                stopNestedScroll();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
        }

        return isBeingDragged;
    }

    /**
     * Reads the index of the lifted pointer from the action bits. If that pointer was the tracked
     * one, tracking moves to index 1 when index 0 left, or to index 0 otherwise, and lastMotionY
     * is reset to the new pointer's y so the next move does not jump. The velocity history is
     * cleared because it belongs to the old pointer.
     */
    public final void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastMotionY = (int) ev.getY(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        final int touchSlop = this.touchSlop;
        final h_2 scroller = this.scroller;

        // The tracker is created here as well, because up and cancel set it to null and a gesture
        // may reach this method without an earlier intercept.
        if (this.velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        // This copy is shifted by nestedYOffset only for velocity tracking, leaving ev unchanged
        // for WebView; it is recycled at the end.
        MotionEvent vtev = MotionEvent.obtain(ev);

        final int actionMasked = ev.getActionMasked();

        if (actionMasked == MotionEvent.ACTION_DOWN) {
            // Resetting before the shift makes each gesture start in an unshifted frame.
            nestedYOffset = 0;
        }
        vtev.offsetLocation(0, nestedYOffset);

        switch (actionMasked) {

            case MotionEvent.ACTION_DOWN: {
                // A touch during a fling counts as a drag, and the fling is stopped with
                // abortAnimation.
                isBeingDragged = !scroller.a.isFinished();
                if (isBeingDragged) {
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (!scroller.a.isFinished()) {
                    scroller.a.abortAnimation();
                }

                lastMotionY = (int) ev.getY();
                activePointerId = ev.getPointerId(0);

                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                break;
            }

            case MotionEvent.ACTION_MOVE:
                final int activePointerIndex = ev.findPointerIndex(activePointerId);
                if (activePointerIndex == -1) {
                    Log.e("NestedWebView", "Invalid pointerId=" + activePointerId + " in onTouchEvent");
                    break;
                }

                final int y = (int) ev.getY(activePointerIndex);
                int deltaY = lastMotionY - y;

                int[] consumed = scrollConsumed;
                int[] offset = scrollOffset;

                // The parent may consume part of the move first, and only the remainder is left
                // for this view; for example, a deltaY of 30 with 12 consumed leaves 18. Any
                // window shift is added to the tracking frame.
                if (dispatchNestedPreScroll(0, deltaY, consumed, offset)) {
                    deltaY -= consumed[1];
                    vtev.offsetLocation(0, offset[1]);
                    nestedYOffset += offset[1];
                }


                // Past the slop the drag starts, and the slop is taken off so motion begins from
                // the threshold: a deltaY of 40 with a slop of 16 becomes 24, and -40 becomes -24.
                if (!isBeingDragged && Math.abs(deltaY) > touchSlop) {
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    isBeingDragged = true;
                    if (deltaY > 0) {
                        deltaY -= touchSlop;
                    } else {
                        deltaY += touchSlop;
                    }
                }

                if (isBeingDragged) {
                    // Scroll to follow the motion event
                    lastMotionY = y - offset[1];

                    final int oldY = getScrollY();
                    // Both scroll reads happen with nothing scrolled between them, so dy is 0 and
                    // the whole deltaY is passed to the parent as unconsumed.
                    int dy = getScrollY() - oldY;
                    int dyU = deltaY - dy;

                    if (dispatchNestedScroll(0, dy, 0, dyU, offset)) {
                        lastMotionY -= offset[1];
                        vtev.offsetLocation(0, offset[1]);
                        nestedYOffset += offset[1];
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // Spring-back is attempted only when a drag was in progress and the view has
                // children.
                if (isBeingDragged && getChildCount() > 0) {
                    if (scroller.a.springBack(getScrollX(), getScrollY(), 0, 0, 0, getScrollRange())) {
                        WeakHashMap<View, U_2> viewPropertyAnimatorCompatMap = J.a;
                        postInvalidateOnAnimation();
                    }
                }

                activePointerId = -1;
                isBeingDragged = false;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                stopNestedScroll();

                break;
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity is computed in px per second, capped at maximumFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
                    Map<VelocityTracker, D_2> velocityTrackerMap = C_2.a;
                    int initialVelocity = (int) velocityTracker.getYVelocity(
                            activePointerId);

                    if ((Math.abs(initialVelocity) > minimumFlingVelocity)) {
                        // The sign is flipped because a finger moving down, which gives positive
                        // velocity, means scrolling toward the top.
                        int velocityY = -initialVelocity;

                        final int scrollY = getScrollY();
                        // canFling is false only at the top while moving up, or at the bottom
                        // while moving down; for example, a scrollY of 0 with a velocityY of -500
                        // gives false.
                        final boolean canFling = (scrollY > 0 || velocityY > 0) && (scrollY < getScrollRange() || velocityY < 0);
                        // This is the same call that dispatchNestedPreFling makes; when it returns
                        // true, this view does nothing more with the fling.
                        if (!childHelper.b(0, velocityY)) {
                            dispatchNestedFling(0, velocityY, canFling);
                            if (canFling && getChildCount() > 0) {
                                int height = getHeight() - getPaddingBottom() - getPaddingTop();
                                int bottom = getChildAt(0).getHeight();
                                // Flings between 0 and the child height minus the inner height,
                                // with an overscroll of half the inner height. An inner height of
                                // 1000 and a child height of 2500 give a max of 1500 and an
                                // overscroll of 500.
                                scroller.a.fling(getScrollX(), getScrollY(), 0, velocityY,
                                        0, 0, 0, Math.max(0, bottom - height), 0, height / 2);
                                WeakHashMap<View, U_2> viewPropertyAnimatorCompatMap = J.a;
                                postInvalidateOnAnimation();
                            }
                        }
                    } else {
                        // A release slower than minimumFlingVelocity only springs back into range.
                        if (scroller.a.springBack(getScrollX(), getScrollY(), 0, 0, 0, getScrollRange())) {
                            WeakHashMap<View, U_2> viewPropertyAnimatorCompatMap2 = J.a;
                            postInvalidateOnAnimation();
                        }
                    }
                }
                // The shared drag state is reset after every up, whether or not a fling started.
                activePointerId = -1;
                isBeingDragged = false;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                stopNestedScroll();

                break;

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                // lastMotionY is re-read from the tracked pointer after any reassignment, so
                // deltas continue from its current position.
                lastMotionY = (int) ev.getY(ev.findPointerIndex(activePointerId));
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                // A newly landed finger becomes the tracked pointer at once, and deltas are
                // measured from where it touched down.
                final int pointerIdx = ev.getActionIndex();
                lastMotionY = (int) ev.getY(pointerIdx);
                activePointerId = ev.getPointerId(pointerIdx);
                break;
            }
        }

        // After an up or cancel the tracker is already null, so those events are not recorded.
        if (velocityTracker != null) {
            velocityTracker.addMovement(vtev);
        }
        vtev.recycle();
        return super.onTouchEvent(ev);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.g(enabled);
    }

    @Override
    public final boolean startNestedScroll(int axes) {
        return childHelper.h(axes, 0);
    }

    @Override
    public final void stopNestedScroll() {
        childHelper.i(0);
    }
}
