/*
 * Animator listener that hides a StoryScreen's link-card panel around another animation. When that
 * animation starts, it slides the link-card frame, scroll view and layout down, fades the second
 * label, and brings the share button back to zero offset. When the animation ends, it marks the
 * cards hidden, scrolls them to the top and swaps the toggle icon. It clears linkCardsAnimating
 * one second later. Exceptions in either step are swallowed, so a missing view stops the rest of
 * that step without an error.
 */
package at.orf.sport.activities;

import android.animation.Animator;
import android.os.Handler;
import android.widget.ImageView;

import at.orf.sport.R;

public final class StoryScreenAnimationListener implements Animator.AnimatorListener {
    public final StoryScreen screen;

    public StoryScreenAnimationListener(StoryScreen screen) {
        this.screen = screen;
    }

    public void onAnimationStart(Animator animator) {
        StoryScreen screen = this.screen;
        try {
            // All three views get the same offset, gridImageHeight plus marginDp converted through
            // app.dpToPx, and move over 150 ms. For example, a 400 px image with dpToPx returning
            // 32 gives 432 px.
            screen.linkCardsFrame.animate().translationY(screen.gridImageHeight + screen.app.dpToPx(screen.marginDp)).setDuration(150).start();
            screen.linkCardsScroll.animate().translationY(screen.gridImageHeight + screen.app.dpToPx(screen.marginDp)).setDuration(150).start();
            screen.linkCardsLayout.animate().translationY(screen.gridImageHeight + screen.app.dpToPx(screen.marginDp)).setDuration(150).start();
            // The fade runs only when both firstGroupLabel and secondLabelView are non-null.
            if (!(screen.firstGroupLabel == null || screen.secondLabelView == null)) {
                screen.secondLabelView.animate().alpha(0.0f).setDuration(150).start();
            }
            // 0 is View.VISIBLE. A hidden button is reset at once, while a visible one animates
            // back over the same 150 ms.
            if (screen.shareButton.getVisibility() != 0) {
                screen.shareButton.setTranslationY(((float) 0));
            } else {
                screen.shareButton.animate().translationY(((float) 0)).setDuration(150).start();
            }
        } catch (Exception e) {
        }
    }

    public void onAnimationEnd(Animator animator) {
        StoryScreen screen = this.screen;
        try {
            screen.linkCardsVisible = false;
            screen.linkCardsScroll.smoothScrollTo(0, 0);
            ((ImageView) screen.findViewById(R.id.imageToggleLinkCards)).setImageResource(R.drawable.flash);
        } catch (Exception e) {
        }
        // This runs even if the block above threw. The Handler uses the calling thread's looper,
        // so the flag stays set for 1000 ms past the end of the animation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                StoryScreenAnimationListener.this.screen.linkCardsAnimating = false;
            }
        }, 1000);
    }

    public void onAnimationCancel(Animator animator) {
    }

    public void onAnimationRepeat(Animator animator) {
    }
}
