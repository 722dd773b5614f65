/*
 * Binds one story row of a full-width front-page section once its asynchronous inflation finishes.
 * It sizes the row from the content width held by the shared app object, sets the body font and
 * the entry title, appends an icon for quicklink entries, hides the separator on the last row, and
 * adds the row to the section's item container. SectionBinder creates one instance per entry
 * index, and this class reads that parent's category, categoryPosition and screen. Each row gets
 * an ArticleClickListener that carries the entry's index counted across all front-page groups.
 */
package app.front;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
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

public final class ArticleBinder implements AsyncLayoutInflater.OnInflateFinishedListener {
    public final SectionBinder parent;
    public final int position;
    public final LinearLayout container;

    public ArticleBinder(SectionBinder parent, int position, LinearLayout container) {
        this.parent = parent;
        this.position = position;
        this.container = container;
    }

    @Override
    public void onInflateFinished(View currentView, int resid, ViewGroup root) {
        ViewGroup.LayoutParams params = currentView.getLayoutParams();
        // This is the last width any SectionBinder wrote into the shared app object; SectionBinder
        // writes it before it starts inflating its own rows.
        params.width = parent.screen.app.dpToPx(parent.screen.app.contentWidthDp);

        TextView title = currentView.findViewById(R.id.listItemTitle);
        Typeface font = Typeface.createFromAsset(parent.screen.getAssets(), parent.screen.app.bodyFontPath);
        title.setTypeface(font);

        StoryGroup categoryForBinding = parent.category;
        ArrayList<StoryEntry> items = categoryForBinding.entries;
        title.setText(items.get(position).title);

        title.setPadding(parent.screen.app.dpToPx(45),0,parent.screen.app.dpToPx(45),parent.screen.app.dpToPx(2));

        // The type check ignores case. The title is rebuilt as trimmed text plus three
        // non-breaking spaces, and an IconSpan covers only the last one. For example, "Quiz "
        // becomes "Quiz" plus three spaces, length 7, and the span covers 6 to 7, so the icon
        // trails after a two-space gap.
        if (items.get(position).type.toLowerCase().equals("quicklink")&&!items.get(position).skipIcon) {
            SpannableStringBuilder builder = new SpannableStringBuilder(items.get(position).title.trim()+"\u00a0\u00a0\u00a0");
            IconSpan imageSpan = new IconSpan(parent.screen.getApplicationContext(), R.drawable.ic_good_deal);
            builder.setSpan(imageSpan, builder.length() - 1, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            title.setText(builder, TextView.BufferType.SPANNABLE);
        }

        // Position is 0-based, so a group of 5 entries hides the separator only on the row at
        // position 4.
        if (position==items.size()-1) currentView.findViewById(R.id.listItemSeparator).setVisibility(View.GONE);

        container.addView(currentView);

        // The global index is the sum of the entry counts of every group before categoryPosition
        // in frontContent.groups, plus this row's position. For example, earlier groups of 3 and 4
        // entries and position 2 give 9. This requires categoryPosition to match this group's
        // place in that list.
        int storyIndexInArticles =0;

        for (int i=0;i<parent.categoryPosition; i++) {
            StoryGroup categoryTemp = (StoryGroup) ((ArrayList) parent.screen.app.frontContent.groups).get(i);
            ArrayList<StoryEntry> tempItems = categoryTemp.entries;
            storyIndexInArticles = storyIndexInArticles+tempItems.size();
        }

        StoryEntry item = items.get(position);
        String sectionTitle = categoryForBinding.title;
        RelativeLayout listItemContainer = currentView.findViewById(R.id.listItemContainer);
        listItemContainer.setOnClickListener(new ArticleClickListener(this, item, sectionTitle, storyIndexInArticles+position));
    }
}
