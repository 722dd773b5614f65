/*
 * Handles a tap on a story row built by ArticleBinder. A quicklink entry with a non-empty link
 * opens StoryScreen if it is a story link on the games host outside its einfach path, and
 * WebPreview otherwise. Every other entry sets ticker-related flags on the front screen, reports
 * its statCat to tracking, and opens TickerScreen with indexes that locate the story.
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

public final class ArticleClickListener implements View.OnClickListener {
    public final ArticleBinder parent;
    public final StoryEntry item;
    public final String sectionTitle;
    public final int storyIndex;

    public ArticleClickListener(ArticleBinder parent, StoryEntry item, String sectionTitle, int storyIndex) {
        this.parent = parent;
        this.item = item;
        this.sectionTitle = sectionTitle;
        this.storyIndex = storyIndex;
    }

    @Override
    public void onClick(View currentView) {
        StoryEntry item = this.item;
        // A quicklink whose linkUrl is empty does not stop here; it falls through to the ticker
        // branch like an ordinary story.
        if (item.type.toLowerCase().equals("quicklink") && !item.linkUrl.isEmpty()) {
            String quickLinkUrl = item.linkUrl;
            if (quickLinkUrl.contains("://games.newsroom.example/")
                    && quickLinkUrl.contains("stories")
                    && !quickLinkUrl.contains("://games.newsroom.example/einfach/")) {
                Intent intent = new Intent(parent.parent.screen, StoryScreen.class);
                Bundle mBundle = new Bundle();
                // Every "#/" sequence is removed from the URL before StoryScreen loads it.
                mBundle.putString("urlToLoad", quickLinkUrl.replace("#/", ""));
                intent.putExtras(mBundle);
                parent.parent.screen.startActivity(intent);
            } else {
                // WebPreview receives the link unchanged under the "url" key, not "urlToLoad".
                Intent intent = new Intent(parent.parent.screen, WebPreview.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("url", item.linkUrl);
                intent.putExtras(mBundle);
                parent.parent.screen.startActivity(intent);
            }
        } else {
            // With the ticker enabled, the screen's web view is marked as loaded. It is also made
            // scrollable unless the section title, lowercased and trimmed, equals "letzte
            // meldung".
            if (parent.parent.screen.app.tickerEnabled) {
                parent.parent.screen.webViewLoaded = true;
                if (!sectionTitle.toLowerCase(Locale.getDefault()).trim().equals("letzte meldung")) {
                    parent.parent.screen.webViewScrollable = true;
                }
            }
            // Any tracking failure is swallowed so it cannot block the navigation below.
            try {
                ((SportApp) parent.parent.screen.getApplication()).trackView(item.statCat);
            } catch (Exception ignored) {
            }
            Intent intent = new Intent(parent.parent.screen, TickerScreen.class);
            Bundle mBundle = new Bundle();
            // TickerScreen receives the section's categoryIndex, the global storyIndex computed by
            // ArticleBinder, and the row's position inside its section.
            mBundle.putInt("categoryIndex", parent.parent.categoryIndex);
            mBundle.putInt("storyIndex", storyIndex);
            mBundle.putInt("storyInCategoryIndex", parent.position);
            intent.putExtras(mBundle);
            parent.parent.screen.startActivity(intent);
        }
    }
}
