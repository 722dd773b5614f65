/*
 * On each animation frame, marks the story screen's link cards as animating and writes the
 * animator's integer value into the held bottom margin. It then asks the pager to lay out again so
 * the new margin shows.
 */
package app.front;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

import at.orf.sport.activities.StoryScreen;

// Applies the animated bottom margin and lays the pager out again.
public final class StoryAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final StoryScreen storyScreen;
    public final RelativeLayout.LayoutParams layoutParams;

    public StoryAnimationListener(StoryScreen storyScreen, RelativeLayout.LayoutParams layoutParams) {
        this.storyScreen = storyScreen;
        this.layoutParams = layoutParams;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Any exception, such as a non-Integer animated value, is swallowed and that frame is
        // skipped.
        try {
            this.storyScreen.linkCardsAnimating = true;
            this.layoutParams.bottomMargin = ((Integer) animation.getAnimatedValue()).intValue();
            this.storyScreen.setupPager.requestLayout();
        } catch (Exception e) {
        }
    }
}
