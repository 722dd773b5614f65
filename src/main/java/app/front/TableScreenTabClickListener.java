/*
 * Handles a category tab click. It scrolls that tab into view, redraws each tab's indicator with 0
 * for the chosen tab and -1 for the rest, and jumps the pager without animation to the chosen
 * category's first table.
 */
package app.front;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import at.orf.sport.R;
import at.orf.sport.activities.TableScreen;

// Selects a category tab and moves the pager to its first item.
public final class TableScreenTabClickListener implements View.OnClickListener {
    public final TableScreen screen;
    public final int index;

    public TableScreenTabClickListener(TableScreen screen, int index) {
        this.screen = screen;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        TableScreen screen = this.screen;
        HorizontalScrollView categoryScroll = (HorizontalScrollView) screen.findViewById(R.id.horizontalScrollView);
        int index = this.index;
        TableScreen.scrollTabIntoView(screen, index);
        int itemIndex = 0;
        for (int i = 0; i < screen.categories.size(); i++) {
            if (i == index) {
                // Tab i sits at child i + 1 of the strip's container, so child 0 is never treated
                // as a category tab.
                screen.updateTabIndicator(((ViewGroup) categoryScroll.getChildAt(0)).getChildAt(i + 1), i, 0);
            } else {
                screen.updateTabIndicator(((ViewGroup) categoryScroll.getChildAt(0)).getChildAt(i + 1), i, -1);
            }
            if (i != index && i < index) {
                // Adds up the tables of earlier categories: sizes 3, 2 and 4 with index 2 put the
                // pager at item 5.
                itemIndex += screen.categories.get(i).tables.size();
            }
        }
        screen.pager.setCurrentItem(itemIndex, false);
    }
}
