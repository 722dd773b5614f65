/*
 * Routes a tapped link by what its URL contains. Skialpin links open SkiWorldCup, fussball links
 * open SoccerSpecial, and other story links on the games host open StoryScreen. The checks run in
 * that order, so a URL matching several takes the first branch. A URL matching none does nothing
 * and leaves the drawer open.
 */
package app.front;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import at.orf.sport.activities.FrontScreen;
import at.orf.sport.activities.SkiWorldCup;
import at.orf.sport.activities.SoccerSpecial;
import at.orf.sport.activities.StoryScreen;

public final class UrlClickListener implements View.OnClickListener {
    public final FrontScreen screen;
    public final String url;

    public UrlClickListener(FrontScreen screen, String url) {
        this.screen = screen;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        if (url.contains("games.newsroom.example/skialpin")) {
            Intent intent = new Intent(screen, SkiWorldCup.class);
            Bundle mBundle = new Bundle();
            // When the URL contains the app's skiWebHost, every occurrence is replaced with
            // skiAppHost. Otherwise the URL is passed through unchanged.
            if (url.contains(screen.app.skiWebHost)) {
                mBundle.putString("url", url.replace(screen.app.skiWebHost, screen.app.skiAppHost));
            } else {
                mBundle.putString("url", url);
            }
            intent.putExtras(mBundle);
            screen.startActivity(intent);
            screen.drawerLayout.closeDrawers();
        } else if (url.contains("games.newsroom.example/fussball")) {
            Intent intent = new Intent(screen, SoccerSpecial.class);
            Bundle mBundle = new Bundle();
            // Every occurrence of the games host name is replaced with its alt-games counterpart
            // before SoccerSpecial loads it.
            mBundle.putString("url", url.replace("games.newsroom.example", "alt-games.newsroom.example"));
            intent.putExtras(mBundle);
            screen.startActivity(intent);
            screen.drawerLayout.closeDrawers();
        } else if (url.contains("://games.newsroom.example/") && url.contains("stories")) {
            Intent intent = new Intent(screen, StoryScreen.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("urlToLoad", url.replace("#/", ""));
            // Only this branch adds backToFront, and unlike the others it leaves the drawer open
            // after starting StoryScreen.
            mBundle.putBoolean("backToFront", true);
            intent.putExtras(mBundle);
            screen.startActivity(intent);
        }
    }
}
