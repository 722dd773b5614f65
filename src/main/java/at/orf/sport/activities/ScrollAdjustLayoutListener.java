/*
 * One-shot layout listener that moves the front screen's scroll view after the article views are
 * laid out. When the web view is scrollable, it scrolls down past the top and bottom article
 * views. Otherwise it nudges the scroll position down and back by one pixel. It then resets the
 * screen flags and unregisters itself, so it acts on a single layout change.
 */
package at.orf.sport.activities;

import android.view.View;

final class ScrollAdjustLayoutListener implements View.OnLayoutChangeListener {

    private final ArticleSetupTask setupTask;
    private final View first;
    private final View second;

    ScrollAdjustLayoutListener(ArticleSetupTask setupTask, View first, View second) {
        this.setupTask = setupTask;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (setupTask.loader.screen.webViewScrollable) {
            // Scroll past the article views, limited to the remaining scroll range
            int maxValue = Math.max(0, setupTask.loader.screen.scrollView.getChildAt(0).getHeight() - (setupTask.loader.screen.scrollView.getHeight() - setupTask.loader.screen.scrollView.getPaddingBottom() - setupTask.loader.screen.scrollView.getPaddingTop()));
            int value;
            // When webViewAtTop is set, the bottom view's height is counted twice.
            if (setupTask.loader.screen.webViewAtTop)
                value = (first.getLayoutParams().height + second.getLayoutParams().height * 2);
            else
                value = (first.getLayoutParams().height + second.getLayoutParams().height);
            // Value is used only when strictly less than maxValue; otherwise maxValue is scrolled
            // instead. For example, value 2100 against maxValue 2100 takes the maxValue branch.
            if (maxValue - value > 0)
                setupTask.loader.screen.scrollView.scrollBy(0, value);
            else
                setupTask.loader.screen.scrollView.scrollBy(0, maxValue);
        } else {
            // Scrolls down one pixel and back up, issuing scroll updates without a deliberate
            // change of position.
            setupTask.loader.screen.scrollView.scrollBy(0, 1);
            setupTask.loader.screen.scrollView.scrollBy(0, -1);
        }
        setupTask.loader.screen.resetFlags();
        // Removed after the first call, so later layout passes do not scroll again.
        setupTask.loader.screen.scrollView.removeOnLayoutChangeListener(this);
    }
}
