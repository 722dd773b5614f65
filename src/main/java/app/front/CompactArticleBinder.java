/*
 * Binds one story row of a compact front-page section after asynchronous inflation. It sets the
 * body font and entry title, adds a trailing icon for quicklink entries, removes the separator
 * after the last row, and appends the row to the section's item container. CompactSectionBinder
 * creates one instance per entry index. Unlike ArticleBinder, it keeps the inflated row width and
 * pads the title by 8dp instead of 45dp. The click handler is a CompactArticleClickListener
 * holding the entry's index counted across all front-page groups.
 */
package app.front;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.links.IconSpan;

import at.orf.sport.R;

import model.StoryEntry;
import model.StoryGroup;

import java.util.ArrayList;

import android.view.ViewGroup;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

public final class CompactArticleBinder implements AsyncLayoutInflater.OnInflateFinishedListener {
    public final CompactSectionBinder parent;
    public final int position;
    public final LinearLayout container;

    public CompactArticleBinder(CompactSectionBinder parent, int position, LinearLayout container) {
        this.parent = parent;
        this.position = position;
        this.container = container;
    }

    @Override
    public void onInflateFinished(View currentView, int resid, ViewGroup root) {
        TextView title = currentView.findViewById(R.id.listItemTitle);
        Typeface font = Typeface.createFromAsset(parent.screen.getAssets(), parent.screen.app.bodyFontPath);
        title.setTypeface(font);

        StoryGroup categoryForBinding = parent.category;
        ArrayList<StoryEntry> items = categoryForBinding.entries;
        title.setText(items.get(position).title);

        title.setPadding(parent.screen.app.dpToPx(8),0,parent.screen.app.dpToPx(8),parent.screen.app.dpToPx(2));

        // For a quicklink entry without skipIcon, the trimmed title gets three non-breaking
        // spaces, and the IconSpan covers only the last one. A 4-character title gives length 7
        // and a span from 6 to 7.
        if (items.get(position).type.toLowerCase().equals("quicklink")&&!items.get(position).skipIcon) {
            SpannableStringBuilder builder = new SpannableStringBuilder(items.get(position).title.trim()+"\u00a0\u00a0\u00a0");
            IconSpan imageSpan = new IconSpan(parent.screen.getApplicationContext(), R.drawable.ic_good_deal);
            builder.setSpan(imageSpan, builder.length() - 1, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            title.setText(builder, TextView.BufferType.SPANNABLE);
        }

        // Only the row whose 0-based position equals the entry count minus one hides its
        // separator.
        if (position==items.size()-1) currentView.findViewById(R.id.listItemSeparator).setVisibility(View.GONE);

        container.addView(currentView);

        // Entry counts of all groups before categoryPosition are summed and position is added.
        // Groups of 2 and 6 entries with position 1 give 9. The value is valid only when
        // categoryPosition matches this group's place in frontContent.groups.
        int storyIndexInArticles =0;

        for (int i=0;i<parent.categoryPosition; i++) {
            StoryGroup categoryTemp = (StoryGroup) ((ArrayList) parent.screen.app.frontContent.groups).get(i);
            ArrayList<StoryEntry> tempItems = categoryTemp.entries;
            storyIndexInArticles = storyIndexInArticles+tempItems.size();
        }

        StoryEntry item = items.get(position);
        String sectionTitle = categoryForBinding.title;
        RelativeLayout listItemContainer = currentView.findViewById(R.id.listItemContainer);
        listItemContainer.setOnClickListener(new CompactArticleClickListener(this, item, sectionTitle, storyIndexInArticles+position));
    }
}
