/*
 * Opens TickerScreen for a tapped ticker entry after trying to record a view for its stat
 * category. The category, story and in-category indices given at construction are forwarded
 * unchanged. The subsite index is copied from the extras of the intent that started the host
 * screen, so that intent must carry extras.
 */
package app.front;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import at.orf.sport.SportApp;
import at.orf.sport.activities.SiteFrontScreen;
import at.orf.sport.activities.TickerScreen;

import model.StoryEntry;

public final class TickerLinkClickListener implements View.OnClickListener {
    public final SiteFrontScreen screen;
    public final StoryEntry item;
    public final int categoryIndex;
    public final int storyIndex;
    public final int storyInCategoryIndex;

    public TickerLinkClickListener(SiteFrontScreen screen, StoryEntry item, int categoryIndex, int storyIndex, int storyInCategoryIndex) {
        this.screen = screen;
        this.item = item;
        this.categoryIndex = categoryIndex;
        this.storyIndex = storyIndex;
        this.storyInCategoryIndex = storyInCategoryIndex;
    }

    @Override
    public final void onClick(View v) {
        // A tracking exception is dropped so the tap still navigates.
        try {
            ((SportApp) screen.getApplication()).trackView(item.statCat);
        } catch (Exception e2) {
        }

        Intent startCompetitorDetailIntent = new Intent(screen, TickerScreen.class);
        Bundle bundle = new Bundle();
        // Bundle.getInt returns 0 for an absent key, so a missing subsiteIndex opens subsite 0.
        int subsiteIndex = screen.getIntent().getExtras().getInt("subsiteIndex");
        bundle.putInt("subsiteIndex", subsiteIndex);
        bundle.putInt("categoryIndex", categoryIndex);
        bundle.putInt("storyIndex", storyIndex);
        bundle.putInt("storyInCategoryIndex", storyInCategoryIndex);
        startCompetitorDetailIntent.putExtras(bundle);
        screen.startActivity(startCompetitorDetailIntent);
    }
}
