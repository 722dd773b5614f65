/*
 * Routes a tap on a front-page story to a screen chosen from the story's href. onClick tries its
 * checks in a fixed order and starts the first activity that matches: soccer pages, standings
 * tables, soccer live events, ski listings, video links, ski alpine pages, stories handed to a
 * separate news app, in-app stories, and finally a web preview. Each branch builds an Intent on
 * the host screen, packs its values into a Bundle and calls startActivity. The lookups read href
 * lists and flags held on screen.app.
 */
package app.front;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import at.orf.sport.SportApp;
import at.orf.sport.activities.LiveEventScreen;
import at.orf.sport.activities.SiteFrontScreen;
import at.orf.sport.activities.SkiWorldCup;
import at.orf.sport.activities.SoccerSpecial;
import at.orf.sport.activities.StoryScreen;
import at.orf.sport.activities.TableScreen;
import at.orf.sport.activities.VideoPlayerBitmovin;
import at.orf.sport.activities.VideoPlayerOonMedia;
import at.orf.sport.activities.WebPreview;

import at.orf.sport.data.Story;

public final class FrontLinkClickListener implements View.OnClickListener {
    /**
     * Serves both as the Context for every Intent and as the path to the shared app state read
     * through screen.app.
     */
    public final SiteFrontScreen screen;
    public final Story item;
    /**
     * Passed on only when the story opens in the in-app StoryScreen.
     */
    public final int packageIndex;

    public FrontLinkClickListener(SiteFrontScreen screen, Story item, int packageIndex) {
        this.screen = screen;
        this.item = item;
        this.packageIndex = packageIndex;
    }

    @Override
    public final void onClick(View v) {
        // Soccer pages open on the "m." host; every bare or "www." occurrence of the host in the
        // URL is rewritten, and an "m." host is kept as it is.
        if (item.href.contains("matchday.example/fussball")) {
            Intent webPreviewIntent = new Intent(screen, SoccerSpecial.class);
            Bundle bundle = new Bundle();
            String urlReplace = item.href
                    .replaceAll("(^|//)(www\\.)?matchday\\.example",
                            "$1m.matchday.example");
            bundle.putString("url", urlReplace);
            webPreviewIntent.putExtras(bundle);
            screen.startActivity(webPreviewIntent);
            return;

        }

        // Checked after the soccer URL test but before the other list lookups, so an href in
        // several lists opens as a table. A null list skips this branch instead of failing.
        if (screen.app.sportTables != null
                && screen.app.tableHrefs != null
                && screen.app.tableHrefs.contains(item.href)) {
            // storyIndex is the href's position in the flat tableHrefs list, while the loop below
            // finds its category and its position inside that category.
            int storyIndex = screen.app.tableHrefs.indexOf(item.href);
            int categoryIndex = 0;
            int storyInCategoryIndex = 0;
            // The scan never stops early, so an url found in several categories resolves to the
            // last one. If no table url equals the href, both indices stay 0. Example: with
            // categories of 3 and 2 tables and the href in the second table of the second
            // category, categoryIndex is 1 and storyInCategoryIndex is 1.
            for (int i = 0; i < screen.app.sportTables.size(); i++) {
                for (int k = 0; k < screen.app.sportTables.get(i).tables.size(); k++) {
                    if (screen.app.sportTables.get(i).tables.get(k).url.equals(item.href)) {
                        categoryIndex = i;
                        storyInCategoryIndex = k;
                    }
                }
            }
            Intent startStoryIntent = new Intent(screen, TableScreen.class);
            Bundle bundle = new Bundle();
            bundle.putInt("categoryIndex", categoryIndex);
            bundle.putInt("storyIndex", storyIndex);
            bundle.putInt("storyInCategoryIndex", storyInCategoryIndex);
            startStoryIntent.putExtras(bundle);
            screen.startActivity(startStoryIntent);
            return;
        }

        // Needs both frontStories and fussballHrefs loaded. LiveEventScreen gets the href's
        // position in fussballHrefs as index, together with empty banner and oewa strings.
        if (screen.app.frontStories != null
                && screen.app.fussballHrefs != null
                && screen.app.fussballHrefs.contains(item.href)) {
            int storyIndex = screen.app.fussballHrefs.indexOf(item.href);
            Intent startStoryIntent = new Intent(screen, LiveEventScreen.class);
            Bundle bundle = new Bundle();
            bundle.putString("banner", "");
            bundle.putString("oewa", "");
            bundle.putInt("index", storyIndex);
            startStoryIntent.putExtras(bundle);
            screen.startActivity(startStoryIntent);
            return;
        }

        // Opens SkiWorldCup without extras, unlike the skialpin branch below, which can pass an
        // url.
        if (screen.app.liveStories != null
                && screen.app.skiHrefs != null
                && screen.app.skiHrefs.contains(item.href)) {
            Intent webPreviewIntent = new Intent(screen, SkiWorldCup.class);
            screen.startActivity(webPreviewIntent);
            return;
        }

        // From here the checks form one else-if chain, so only the first matching pattern starts
        // an activity.
        if (item.href.contains("matchday.example/video/#")) {
            if (screen.app.useBitmovinPlayer) {
                Intent playVideoIntent = new Intent(screen,
                        VideoPlayerBitmovin.class);
                // The text after the last '#' goes to the player: ".../video/#abc" splits into
                // [".../video/", "abc"] and "abc" is sent. If nothing follows the '#', split drops
                // the empty trailing piece and the part before it is sent instead. The two player
                // activities read different extra keys, videoParams and vidParams.
                String[] splitUrl = item.href.split("#");
                playVideoIntent.putExtra("videoParams",
                        splitUrl[splitUrl.length - 1]);
                screen.startActivity(playVideoIntent);
            } else {
                Intent playVideoIntent = new Intent(screen,
                        VideoPlayerOonMedia.class);
                String[] splitUrl = item.href.split("#");
                playVideoIntent.putExtra("vidParams",
                        splitUrl[splitUrl.length - 1]);
                screen.startActivity(playVideoIntent);
            }
        } else if (item.href.contains("matchday.example/skialpin")) {
            if (screen.app.skiWorldCupEnabled) {
                Intent startStoryIntent = new Intent(screen, SkiWorldCup.class);
                // The url extra is set only when the href contains skiWebHost. String.replace
                // swaps every literal occurrence for skiAppHost; without a match SkiWorldCup
                // starts with no url.
                if (item.href.contains(screen.app.skiWebHost)) {
                    String urlReplace = item.href.replace(screen.app.skiWebHost, screen.app.skiAppHost);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", urlReplace);
                    startStoryIntent.putExtras(bundle);
                }
                screen.startActivity(startStoryIntent);
            } else {
                // With the ski screen disabled, the page opens as a plain web preview of the
                // unchanged href.
                Intent startStoryIntent = new Intent(screen, WebPreview.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", item.href);
                startStoryIntent.putExtras(bundle);
                screen.startActivity(startStoryIntent);
            }
        } else if ((item.href.contains("://broadcaster.example/")
                || item.href.contains("://www.broadcaster.example/")
                || item.href.contains("://headlines.broadcaster.example/")
                || item.href.contains("://www.headlines.broadcaster.example/"))
                && item.href.contains("stories")
                && screen.app.newsAppVersion >= 7
                ) {
            // This branch needs three things: a host written with a trailing slash, an href
            // containing "stories", and a news app version of 7 or higher. The story then opens
            // directly in that app's StoryScreen by explicit component, with the href under
            // externalCallUrlToLoad.
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("at.orf.news",
                    "at.orf.news.activities.StoryScreen"));
            Bundle bundle = new Bundle();
            bundle.putString("externalCallUrlToLoad", item.href);
            intent.putExtras(bundle);
            screen.startActivity(intent);
        } else if ((item.href.contains("://broadcaster.example") || item.href.contains("://www.broadcaster.example") || item.href.contains("://headlines.broadcaster.example") || item.href.contains("://www.headlines.broadcaster.example")) && screen.getPackageManager().getLaunchIntentForPackage("at.orf.news") != null) {
            Intent intent = screen.getPackageManager().getLaunchIntentForPackage("at.orf.news");
            screen.startActivity(intent);
        } else if (!item.isExternal) {
            // Any tracking exception is dropped so the tap still opens the story.
            try {
                ((SportApp) screen.getApplication()).trackView(item.statCat);
            } catch (Exception e3) {
            }
            Intent startStoryIntent = new Intent(screen, StoryScreen.class);
            Bundle bundle = new Bundle();
            bundle.putInt("packageIndex", packageIndex);

            // The header extra is added only when siteHref contains "pyeongchang"; a null siteHref
            // skips it.
            if (item.siteHref != null
                    && item.siteHref.contains("pyeongchang")) {
                bundle.putString("header", "pyeongchang");
            }
            bundle.putInt("subsiteIndex", 0);

            startStoryIntent.putExtras(bundle);
            screen.startActivity(startStoryIntent);
        } else { // Story is more an external kind of a call
            // External hrefs containing "pyeongchang" reopen the site front at subsite 0 instead
            // of a web preview.
            if (item.href.contains("pyeongchang")) {
                Intent startStoryIntent = new Intent(screen, SiteFrontScreen.class);
                Bundle bundle = new Bundle();
                screen.app.tickers.get(0);
                bundle.putInt("subsiteIndex", 0);
                startStoryIntent.putExtras(bundle);
                screen.startActivity(startStoryIntent);
                return;
            }
            // Every other external href opens in WebPreview unchanged.
            Intent webPreviewIntent = new Intent(screen, WebPreview.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", item.href);
            webPreviewIntent.putExtras(bundle);
            screen.startActivity(webPreviewIntent);
        }
    }
}
