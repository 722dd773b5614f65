/*
 * Runs once the consent library reports it is ready. It attaches the library's UI to the front
 * screen, records readiness on the app object and shows the privacy button. Only when the flag
 * passed at construction is true does it also load the front web view.
 */
package app.front;

import android.preference.PreferenceManager;

import at.orf.sport.SportApp;
import at.orf.sport.activities.FrontScreen;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.functionalinterfaces.DidomiCallable;

// Runs once Didomi is ready: sets up its UI and, if requested, applies the consent.
public final class FrontScreenDidomiCallback implements DidomiCallable {
    public final FrontScreen screen;
    public final boolean flag;

    public FrontScreenDidomiCallback(FrontScreen screen, boolean flag) {
        this.screen = screen;
        this.flag = flag;
    }

    @Override
    public void call() {
        FrontScreen screen = this.screen;
        PreferenceManager.getDefaultSharedPreferences(SportApp.instance);
        Didomi.getInstance().setupUI(screen);
        screen.app.didomiReady = true;
        this.screen.setPrivacyButtonVisible(true);
        if (this.flag) {
            // A failure while loading is printed and swallowed, so the readiness steps above still
            // stand.
            try {
                this.screen.loadFrontWebView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
