/*
 * Handles a tap by reloading the ticker screen's story, on every tap.
 */
package app.front;

import android.view.View;

import at.orf.sport.activities.TickerScreen;

// Reloads the ticker story on click.
public final class TickerScreenClickListener implements View.OnClickListener {
    public final TickerScreen screen;

    public TickerScreenClickListener(TickerScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        this.screen.refreshStory();
    }
}
