/*
 * Opens the OrfApps activity and then closes the navigation drawer.
 */
package app.front;

import android.content.Intent;
import android.view.View;

import at.orf.sport.activities.FrontScreen;
import at.orf.sport.activities.OrfApps;

public final class OrfAppsClickListener implements View.OnClickListener {
    public final FrontScreen screen;

    public OrfAppsClickListener(FrontScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.startActivity(new Intent(screen, OrfApps.class));
        screen.drawerLayout.closeDrawers();
    }
}
