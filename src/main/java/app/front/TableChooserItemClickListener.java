/*
 * Handles a click by starting TableScreen with the chosen category and story indices and an
 * in-category index fixed at 0. A subsite index of -1 means there is no subsite. In that case only
 * a "header" extra from the chooser's own intent is forwarded; otherwise the subsite index is
 * passed and the header is not.
 */
package app.front;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import at.orf.sport.activities.TableChooser;
import at.orf.sport.activities.TableScreen;

// Opens the table screen for the chosen category and story.
public final class TableChooserItemClickListener implements View.OnClickListener {
    public final TableChooser chooser;
    public final int categoryIndex;
    public final int storyIndex;

    public TableChooserItemClickListener(TableChooser chooser, int categoryIndex, int storyIndex) {
        this.chooser = chooser;
        this.categoryIndex = categoryIndex;
        this.storyIndex = storyIndex;
    }

    @Override
    public void onClick(View view) {
        TableChooser chooser = this.chooser;
        Intent intent = new Intent(chooser, TableScreen.class);
        Bundle args = new Bundle();
        args.putInt("categoryIndex", this.categoryIndex);
        args.putInt("storyIndex", this.storyIndex);
        args.putInt("storyInCategoryIndex", 0);
        if (chooser.subsiteIndex != -1) {
            args.putInt("subsiteIndex", chooser.subsiteIndex);
            chooser.sportApp.tickers.get(chooser.subsiteIndex).getClass();
        } else if (chooser.getIntent().hasExtra("header")) {
            // hasExtra has just confirmed the extra, so the extras bundle exists and holds the
            // header.
            args.putString("header", chooser.getIntent().getExtras().getString("header"));
        }
        intent.putExtras(args);
        chooser.startActivity(intent);
    }
}
