/*
 * Handles a tap on a compact story row built by CompactArticleBinder. A quicklink with a non-empty
 * link opens StoryScreen for games-host story links outside the einfach path, and WebPreview for
 * any other link. All other entries update the front screen's ticker flags, send statCat to
 * tracking, and open TickerScreen with the category index, the global story index and the row
 * position.
 */
package app.front;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import at.orf.sport.SportApp;
import at.orf.sport.activities.StoryScreen;
import at.orf.sport.activities.TickerScreen;
import at.orf.sport.activities.WebPreview;

import model.StoryEntry;

import java.util.Locale;

public final class CompactArticleClickListener implements View.OnClickListener {
    public final CompactArticleBinder parent;
    public final StoryEntry item;
    public final String sectionTitle;
    public final int storyIndex;

    public CompactArticleClickListener(CompactArticleBinder parent, StoryEntry item, String sectionTitle, int storyIndex) {
        this.parent = parent;
        this.item = item;
        this.sectionTitle = sectionTitle;
        this.storyIndex = storyIndex;
    }

    @Override
    public void onClick(View currentView) {
        StoryEntry item = this.item;
        // The type comparison ignores case. An empty linkUrl sends even a quicklink down the
        // ticker branch.
        if (item.type.toLowerCase().equals("quicklink") && !item.linkUrl.isEmpty()) {
            String quickLinkUrl = item.linkUrl;
            if (quickLinkUrl.contains("://games.newsroom.example/")
                    && quickLinkUrl.contains("stories")
                    && !quickLinkUrl.contains("://games.newsroom.example/einfach/")) {
                Intent intent = new Intent(parent.parent.screen, StoryScreen.class);
                Bundle mBundle = new Bundle();
                // All "#/" sequences are stripped before the URL is passed as urlToLoad.
                mBundle.putString("urlToLoad", quickLinkUrl.replace("#/", ""));
                intent.putExtras(mBundle);
                parent.parent.screen.startActivity(intent);
            } else {
                Intent intent = new Intent(parent.parent.screen, WebPreview.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("url", item.linkUrl);
                intent.putExtras(mBundle);
                parent.parent.screen.startActivity(intent);
            }
        } else {
            // Flags are changed only with the ticker enabled. The web view counts as loaded, and
            // it becomes scrollable unless the lowercased, trimmed section title is "letzte
            // meldung".
            if (parent.parent.screen.app.tickerEnabled) {
                parent.parent.screen.webViewLoaded = true;
                if (!sectionTitle.toLowerCase(Locale.getDefault()).trim().equals("letzte meldung")) {
                    parent.parent.screen.webViewScrollable = true;
                }
            }
            // Exceptions from tracking are ignored so the tap still opens TickerScreen.
            try {
                ((SportApp) parent.parent.screen.getApplication()).trackView(item.statCat);
            } catch (Exception ignored) {}
            Intent intent = new Intent(parent.parent.screen, TickerScreen.class);
            Bundle mBundle = new Bundle();
            // categoryIndex comes from the section binder, storyIndex from the global count in
            // CompactArticleBinder, and storyInCategoryIndex is the row's position.
            mBundle.putInt("categoryIndex", parent.parent.categoryIndex);
            mBundle.putInt("storyIndex", storyIndex);
            mBundle.putInt("storyInCategoryIndex", parent.position);
            intent.putExtras(mBundle);
            parent.parent.screen.startActivity(intent);
        }
    }
}
