/*
 * Acts as a one-shot layout listener. On the held layout's first layout change, it scrolls the
 * ticker screen's tab strip to the current category and then removes itself.
 */
package app.front;

import android.view.View;
import android.widget.LinearLayout;

import at.orf.sport.activities.TickerScreen;

// Scrolls the current tab into view after the first layout pass, then unregisters itself.
public final class TickerScreenLayoutListener implements View.OnLayoutChangeListener {
    public final TickerScreen screen;
    public final LinearLayout layout;

    public TickerScreenLayoutListener(TickerScreen screen, LinearLayout layout) {
        this.screen = screen;
        this.layout = layout;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        TickerScreen.scrollToCategoryTab(this.screen, this.screen.categoryIndex);
        // Without this removal, every later layout would scroll the strip back to the current
        // category.
        this.layout.removeOnLayoutChangeListener(this);
    }
}
