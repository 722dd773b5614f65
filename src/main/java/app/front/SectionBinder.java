/*
 * Binds a full-width front-page section header after asynchronous inflation, places it, and starts
 * one asynchronous item_list inflation per entry, each finished by an ArticleBinder. A leading
 * section is put at the top of the latest-news container, and binding continues inside its
 * highlight container. Other sections are appended to the sections layout. The content width and
 * left margin are derived from the device width, and the width is written to the shared app object
 * for the rows to read. The margin then sizes the title separator.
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

public final class SectionBinder implements AsyncLayoutInflater.OnInflateFinishedListener {
    public final FrontScreen screen;
    public final boolean leadingSection;
    public final StoryGroup category;
    public final FrontScreen activity;
    public final int categoryPosition;
    public final int categoryIndex;

    public SectionBinder(FrontScreen screen, boolean leadingSection, StoryGroup category, FrontScreen activity, int categoryPosition, int categoryIndex) {
        this.screen = screen;
        this.leadingSection = leadingSection;
        this.category = category;
        this.activity = activity;
        this.categoryPosition = categoryPosition;
        this.categoryIndex = categoryIndex;
    }

    @Override
    public void onInflateFinished(View currentView, int resid, ViewGroup root) {
        int deviceWidthDp = (int) (screen.app.getScreenWidthDp());
        // The default content width is 600dp; only the wide-screen, non-leading branch can lower
        // it.
        int contentWidthDp = 600;
        int leftMargin;

        // The highlight spans the device width on wide screens, or 800dp otherwise. The outer view
        // goes to index 0 of the latest-news container. currentView is then switched to the
        // highlight, so the title and item lookups below search inside it.
        if (leadingSection) {
            View highlight = currentView.findViewById(R.id.highlightItemContainer);
            if (screen.app.isWideScreen) {
                highlight.getLayoutParams().width = screen.app.dpToPx(deviceWidthDp);
            }
            else {
                highlight.getLayoutParams().width = screen.app.dpToPx(800);
            }
            LinearLayout highlightStoriesContainer = screen.findViewById(R.id.latestNewsContainer);
            highlightStoriesContainer.addView(currentView, 0);
            currentView = highlight;
            leftMargin = 0;
        } else {
            if (screen.app.isWideScreen) {
                currentView.getLayoutParams().width = screen.app.dpToPx(deviceWidthDp);
                // Wide screens reserve 32dp. At 700dp, 668 is at least 600, so the margin is
                // (700-632)/2 = 34. At 610dp, 578 falls in the 568 band, giving content 568 and
                // margin (610-600)/2 = 5. At 560dp, content becomes 528 and the margin is 0.
                int contentWidthTemp = deviceWidthDp-32;
                if (contentWidthTemp >=600) {
                    leftMargin = (deviceWidthDp-632)/2;

                } else if (contentWidthTemp >=568) {
                    contentWidthDp = 568;
                    leftMargin = (deviceWidthDp-600)/2;
                }
                else {
                    contentWidthDp = contentWidthTemp;
                    leftMargin = 0;
                }
            }
            else {
                // Narrow screens use a fixed 800dp view with a 66dp margin and keep the 600dp
                // content width.
                currentView.getLayoutParams().width = screen.app.dpToPx(800);
                leftMargin = 66;
            }
            screen.sectionsLayout.addView(currentView);
        }

        // This is written before any row inflation starts, so ArticleBinder reads it when sizing
        // rows.
        screen.app.contentWidthDp = contentWidthDp;

        TextView categoryTitle = currentView.findViewById(R.id.categoryTitle);
        Typeface font = Typeface.createFromAsset(screen.getAssets(), screen.app.headlineFontPath);
        categoryTitle.setTypeface(font);

        categoryTitle.setText(category.title.trim().toUpperCase());

        if (category.title.toLowerCase(Locale.getDefault()).trim().equals("vollformat")) {
            categoryTitle.setTextColor(Color.WHITE);
            categoryTitle.setBackgroundColor(Color.parseColor("#16406b"));
        }

        View cateoryTitleSeparator = currentView.findViewById(R.id.categoryTitleSeparator);
        // A title containing "Letzte Meldung" keeps the separator's inflated size. On wide
        // screens, the width is margin plus 8dp, so a 34dp margin gives 42dp and a leading section
        // gets 8dp. Narrow screens use 26dp, indented 66dp to match the margin.
        if (!(category.title.contains("Letzte Meldung")) && screen.app.isWideScreen) {
            cateoryTitleSeparator.getLayoutParams().width = screen.app.dpToPx(leftMargin+8);
        } else if (!(category.title.contains("Letzte Meldung")) && !screen.app.isWideScreen) {
            cateoryTitleSeparator.getLayoutParams().width = screen.app.dpToPx(26);
            LinearLayout.LayoutParams  params = (LinearLayout.LayoutParams) cateoryTitleSeparator.getLayoutParams();
                params.setMargins(screen.app.dpToPx(66), 0, 0, 0);
        }

        // A title equal to "sport" after lowercasing and trimming gets the sportRed separator
        // color.
        if (category.title.toLowerCase(Locale.getDefault()).trim().equals("sport")) cateoryTitleSeparator.setBackgroundColor(screen.getResources().getColor(R.color.sportRed));

        // Each entry gets its own inflater and its index i; ArticleBinder uses the index to pick
        // the entry and to hide the last row's separator.
        for (int i = 0; i< category.entries.size(); i++) {
            AsyncLayoutInflater inflater = new AsyncLayoutInflater(activity);
            LinearLayout layout = currentView.findViewById(R.id.categoryItemsContainer);
            inflater.inflate(R.layout.item_list, layout, new ArticleBinder(this, i, layout));
        }
    }
}
