/*
 * Binds a compact section header after asynchronous inflation, then starts one asynchronous
 * item_list inflation per entry in the group, each finished by a CompactArticleBinder. The header
 * gets the headline font and the upper-cased trimmed title. A group whose title contains "Letzte
 * Meldung" goes to the top of the latest-news container; other groups are appended to the screen's
 * sections layout.
 */
package app.front;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.orf.sport.R;
import at.orf.sport.activities.FrontScreen;

import model.StoryGroup;

import java.util.Locale;

import android.view.ViewGroup;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

public final class CompactSectionBinder implements AsyncLayoutInflater.OnInflateFinishedListener {
    public final FrontScreen screen;
    public final StoryGroup category;
    public final FrontScreen activity;
    public final int categoryPosition;
    public final int categoryIndex;

    public CompactSectionBinder(FrontScreen screen, StoryGroup category, FrontScreen activity, int categoryPosition, int categoryIndex) {
        this.screen = screen;
        this.category = category;
        this.activity = activity;
        this.categoryPosition = categoryPosition;
        this.categoryIndex = categoryIndex;
    }

    @Override
    public void onInflateFinished(View currentView, int resid, ViewGroup root) {
        TextView categoryTitle = currentView.findViewById(R.id.categoryTitle);
        Typeface font = Typeface.createFromAsset(screen.getAssets(), screen.app.headlineFontPath);
        categoryTitle.setTypeface(font);

        categoryTitle.setText(category.title.trim().toUpperCase());

        // This match is case-sensitive and looks for a substring, unlike the lowercased, trimmed
        // equality test for "vollformat" below.
        if (category.title.contains("Letzte Meldung")) {
            LinearLayout latestNewsCompactContainerCompact = screen.findViewById(R.id.latestNewsContainer);
            latestNewsCompactContainerCompact.addView(currentView, 0);
        } else {
            screen.sectionsLayout.addView(currentView);
        }


        if (category.title.toLowerCase(Locale.getDefault()).trim().equals("vollformat")) {
            categoryTitle.setTextColor(Color.WHITE);
            categoryTitle.setBackgroundColor(screen.getResources().getColor(R.color.fullCoverageColor));
        }

        // Each entry gets its own AsyncLayoutInflater and its index i, which the row binder uses
        // to read the entry and to detect the last row. An empty group starts no inflations and
        // leaves the header with no rows.
        for (int i = 0;i< category.entries.size();i++) {
            AsyncLayoutInflater inflater = new AsyncLayoutInflater(activity);
            LinearLayout layout = currentView.findViewById(R.id.categoryItemsContainer);
            inflater.inflate(R.layout.item_list, layout, new CompactArticleBinder(this, i, layout));
        }
    }
}
