/*
 * Opens the fixed imprint story URL in StoryScreen through the urlToLoad extra, then closes the
 * navigation drawer.
 */
package app.front;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import at.orf.sport.activities.FrontScreen;
import at.orf.sport.activities.StoryScreen;

public final class ImprintClickListener implements View.OnClickListener {
    public final FrontScreen screen;

    public ImprintClickListener(FrontScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        Intent intent2 = new Intent(screen, StoryScreen.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("urlToLoad", "https://newsroom.example/m/stories/impressum");
        intent2.putExtras(mBundle);
        screen.startActivity(intent2);
        // The drawer is closed after the activity starts, so it is already shut when the user
        // comes back.
        screen.drawerLayout.closeDrawers();
    }
}
