/*
 * Hides the first-view info text and records firstViewInfoShownToUser as true in the default
 * shared preferences.
 */
package app.front;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import at.orf.sport.R;
import at.orf.sport.SportApp;
import at.orf.sport.activities.FrontScreen;

public final class DismissInfoClickListener implements View.OnClickListener {
    public final FrontScreen screen;

    public DismissInfoClickListener(FrontScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.findViewById(R.id.text_view_first_view_info).setVisibility(View.GONE);

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(SportApp.instance);
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        editor.putBoolean("firstViewInfoShownToUser", true);
        // commit writes to disk synchronously on the calling thread, so the flag is stored before
        // the click handler returns.
        editor.commit();
    }
}
