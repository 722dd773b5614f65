/*
 * Opens TableScreen for a given category and story index, flagged as a ticker load with story 0
 * inside the category, then closes the navigation drawer.
 */
package app.front;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import at.orf.sport.activities.FrontScreen;
import at.orf.sport.activities.TableScreen;

public final class TableClickListener implements View.OnClickListener {
    public final FrontScreen screen;
    public final int categoryIndex;
    public final int storyIndex;

    public TableClickListener(FrontScreen screen, int categoryIndex, int storyIndex) {
        this.screen = screen;
        this.categoryIndex = categoryIndex;
        this.storyIndex = storyIndex;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(screen, TableScreen.class);
        Bundle mBundle = new Bundle();
        mBundle.putInt("categoryIndex", categoryIndex);
        mBundle.putInt("storyIndex", storyIndex);
        mBundle.putInt("storyInCategoryIndex", 0);
        mBundle.putBoolean("isTickerLoad", true);
        // If the front screen's own launching intent has a header extra, it is forwarded so
        // TableScreen shows the same header. Without it, no header key is put in the bundle.
        if (screen.getIntent().hasExtra("header")) {
            mBundle.putString("header", screen.getIntent().getExtras().getString("header"));
        }
        intent.putExtras(mBundle);
        screen.startActivity(intent);

        screen.drawerLayout.closeDrawers();
    }
}
