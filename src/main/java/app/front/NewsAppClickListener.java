/*
 * Launches the news app by its package name, or, when that package is not installed, opens its
 * store listing through FrontScreen.openPlayStore.
 */
package app.front;

import android.content.pm.PackageManager;
import android.view.View;

import at.orf.sport.activities.FrontScreen;

public final class NewsAppClickListener implements View.OnClickListener {
    public final FrontScreen screen;

    public NewsAppClickListener(FrontScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // open the news app, or its store page if it is not installed:
        PackageManager packageManager = screen.app.getPackageManager();
        // getPackageInfo throws NameNotFoundException for a missing package. That path returns
        // early, so the drawer stays open.
        try {
            packageManager.getPackageInfo("at.orf.news", 0);
        } catch (PackageManager.NameNotFoundException e) {
            screen.openPlayStore("at.orf.news");
            return;
        }
        screen.startActivity(screen.getPackageManager().getLaunchIntentForPackage("at.orf.news"));
        screen.drawerLayout.closeDrawers();
    }
}
