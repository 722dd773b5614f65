/*
 * Runs when the Didomi consent SDK invokes this callable. It sets up the SDK's consent UI on the
 * front screen, marks didomiReady in the shared app object, shows the privacy button, and, when
 * loadContent is set, loads the front web view.
 */
package app.front;

import android.preference.PreferenceManager;

import at.orf.sport.SportApp;
import at.orf.sport.activities.FrontScreen;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.functionalinterfaces.DidomiCallable;

public final class DidomiSetupTask implements DidomiCallable {
    public final FrontScreen screen;
    public final boolean loadContent;

    public DidomiSetupTask(FrontScreen screen, boolean loadContent) {
        this.screen = screen;
        this.loadContent = loadContent;
    }

    @Override
    public void call() {
        PreferenceManager.getDefaultSharedPreferences(SportApp.instance);

        Didomi.getInstance().setupUI(screen);
        screen.app.didomiReady = true;

        screen.setPrivacyButtonVisible(true);
        if (loadContent) {
            try {
                // A failure while loading is printed and dropped. The readiness flag and privacy
                // button set above stay in place.
                screen.loadFrontWebView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
