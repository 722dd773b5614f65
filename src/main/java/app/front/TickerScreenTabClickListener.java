/*
 * Handles a ticker category tab click. It scrolls the tab into view, redraws each tab's indicator
 * with 0 for the chosen tab and -1 for the others, and moves the pager without animation to the
 * chosen group's first entry. Groups come from the subsite's ticker when subsiteIndex is not -1,
 * and otherwise from the app's front content. Both branches run the same loop over their own group
 * list.
 */
package app.front;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import model.StoryGroup;

import at.orf.sport.R;
import at.orf.sport.activities.TickerScreen;

import java.util.ArrayList;

// Selects a category tab and moves the pager to its first item, using the subsite's ticker when one is set.
public final class TickerScreenTabClickListener implements View.OnClickListener {
    public final TickerScreen screen;
    public final int index;

    public TickerScreenTabClickListener(TickerScreen screen, int index) {
        this.screen = screen;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        TickerScreen screen = this.screen;
        HorizontalScrollView categoryScroll = (HorizontalScrollView) screen.findViewById(R.id.tab_scroller);
        int index = this.index;
        TickerScreen.scrollToCategoryTab(screen, index);
        int itemIndex;
        if (screen.subsiteIndex != -1) {
            itemIndex = 0;
            for (int i = 0; i < ((ArrayList) screen.app.tickers.get(screen.subsiteIndex).ticker.groups).size(); i++) {
                if (i == index) {
                    // Child 0 of the strip's container is not a tab, so tab i is child i + 1.
                    screen.drawStoryIndicator(((ViewGroup) categoryScroll.getChildAt(0)).getChildAt(i + 1), i, 0);
                } else {
                    screen.drawStoryIndicator(((ViewGroup) categoryScroll.getChildAt(0)).getChildAt(i + 1), i, -1);
                }
                if (i != index && i < index) {
                    // Entry counts of earlier groups add up: groups of 5, 3 and 6 entries with
                    // index 2 put the pager at item 8.
                    itemIndex += ((StoryGroup) ((ArrayList) screen.app.tickers.get(screen.subsiteIndex).ticker.groups).get(i)).entries.size();
                }
            }
        } else {
            itemIndex = 0;
            for (int i = 0; i < ((ArrayList) screen.app.frontContent.groups).size(); i++) {
                if (i == index) {
                    screen.drawStoryIndicator(((ViewGroup) categoryScroll.getChildAt(0)).getChildAt(i + 1), i, 0);
                } else {
                    screen.drawStoryIndicator(((ViewGroup) categoryScroll.getChildAt(0)).getChildAt(i + 1), i, -1);
                }
                if (i != index && i < index) {
                    // Same count over the front content's groups, used when no subsite is set.
                    itemIndex += ((StoryGroup) ((ArrayList) screen.app.frontContent.groups).get(i)).entries.size();
                }
            }
        }
        screen.pager.setCurrentItem(itemIndex, false);
    }
}
