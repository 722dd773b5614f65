/*
 * Dialog button listener that opens the sport app's store listing through
 * FrontScreen.openPlayStore, using its package name.
 */
package app.front;

import android.content.DialogInterface;

import at.orf.sport.activities.FrontScreen;

public final class SportAppDialogNegativeListener implements DialogInterface.OnClickListener {
    public final FrontScreen screen;

    public SportAppDialogNegativeListener(FrontScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        screen.openPlayStore("at.orf.sport");
    }
}
