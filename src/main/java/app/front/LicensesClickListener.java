/*
 * Opens the Licenses activity and then closes the navigation drawer.
 */
package app.front;

import android.content.Intent;
import android.view.View;

import at.orf.sport.activities.FrontScreen;
import at.orf.sport.activities.Licenses;

public final class LicensesClickListener implements View.OnClickListener {
    public final FrontScreen screen;

    public LicensesClickListener(FrontScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.startActivity(new Intent(screen, Licenses.class));
        screen.drawerLayout.closeDrawers();
    }
}
