/*
 * Turns a tap on a link into navigation. The constructor records a numeric kind and keeps a
 * different set of fields for each kind. onClick first runs side effects that depend on the kind:
 * posting a more-to-read entry, marking the front web view as loaded, and tracking. It then walks
 * an ordered if/else chain of URL tests where the first match wins. Branches either start an
 * activity with a Bundle of extras, load the URL into the current host's web view in place, or
 * pass it to another app or the system. Shared app state decides several branches: front content,
 * table and href lists, regexes, path prefixes and feature flags.
 */
package app.links;

import at.orf.sport.data.Ticker;
import at.orf.sport.data.Story;
import at.orf.sport.data.SportTableCategory;
import model.StoryEntry;
import app.model.StoryFlags;
import model.StoryGroup;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import at.orf.sport.SportApp;
import at.orf.sport.activities.FrontScreen;
import at.orf.sport.activities.LiveEventScreen;
import at.orf.sport.activities.SkiWorldCup;
import at.orf.sport.activities.SoccerSpecial;
import at.orf.sport.activities.StoryScreen;
import at.orf.sport.activities.TableScreen;
import at.orf.sport.activities.TickerScreen;
import at.orf.sport.activities.VideoPlayerBitmovin;
import at.orf.sport.activities.VideoPlayerOonMedia;
import at.orf.sport.activities.WebPreview;
import at.orf.sport.activities.WebViewScreen;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Pattern;

public final class LinkClickListener implements android.view.View.OnClickListener {
    /**
     * Stays -1 unless kind is 0. It is only sent to StoryScreen as the packageIndex extra, in the
     * kind-0 branches.
     */
    public int               packageIndex  = -1;
    /**
     * Set only for kind 2. Its id is posted to the host StoryScreen at the start of onClick.
     */
    public Story             pendingStory  = null;
    public StoryFlags        flags         = null;
    /**
     * Taken from story.isExternal for kind 0 and from flags.embedded for kind 2, and false
     * otherwise. The embedded branches near the end of onClick only consider kinds 0 and 2, so
     * other kinds never reach them.
     */
    public boolean           isEmbedded    = false;
    public String            url           = null;
    public Story story         = null;
    /**
     * Stays -1 unless kind is 2. Only values above 0 are looked up with findStoryIndex, so the
     * default never matches.
     */
    public int               tickerIndex   = -1;

    /**
     * Of the five back flags, only the first true one in the order ticker, tables, ski, soccer,
     * front is written into a bundle. For example, with backToSki and backToFront both true, only
     * backToSki is sent.
     */
    public final boolean     backToFront;
    public final boolean     backToTicker;
    public final boolean     backToTables;
    public final boolean     backToSki;
    public final boolean     backToSoccer;
    public final int         kind;
    /**
     * header and season are forwarded to StoryScreen only when non-null, so the receiving screen
     * sees them as absent rather than null.
     */
    public final String      header;
    public final String      season;
    public final FragmentActivity host;
    public final SportApp    app;

    public LinkClickListener(int kind, SportApp app, FragmentActivity host, String url, Story story, int packageIndex, boolean backToFront, boolean backToTicker, boolean backToTables, boolean backToSki, boolean backToSoccer, StoryFlags flags, int tickerIndex, String header, String season) {
        this.kind = kind;
        this.app = app;
        this.host = host;
        this.backToFront = backToFront;
        this.backToTicker = backToTicker;
        this.backToTables = backToTables;
        this.backToSki = backToSki;
        this.backToSoccer = backToSoccer;
        this.header = header;
        this.season = season;

        // Kind 0 takes the URL from story.href and ignores the url argument, so story must be
        // non-null there. Kind 2 reads flags.embedded, so flags must be non-null for that kind.
        // Kinds 1 and 3 to 7 keep only the URL. Any other kind leaves url null.
        switch (kind) {
            case 0:
                this.url = story.href;
                this.story = story;
                this.packageIndex = packageIndex;
                this.isEmbedded = story.isExternal;
                break;
            case 1:
                this.url = url;
                break;
            case 2:
                this.url = url;
                this.pendingStory = story;
                this.flags = flags;
                this.isEmbedded = flags.embedded;
                this.tickerIndex = tickerIndex;
                break;
            case 3:
                this.url = url;
                break;
            case 4:
                this.url = url;
                break;
            case 5:
                this.url = url;
                break;
            case 6:
                this.url = url;
                break;
            case 7:
                this.url = url;
                break;
            default:
                break;
        }
    }

    // Returns [group index, index in group, overall index] of the first entry matching the id, or null
    public final ArrayList<Integer> findStoryIndex(String id) {
        // Scans the front content's groups in order and returns on the first entry whose id equals
        // the argument, so a duplicate id later on is never found. A null front content or no
        // match gives null.
        Ticker content = this.app.frontContent;

        if (content != null) {
            // globalIndex grows only after a non-matching entry, so it counts the entries that
            // come before the match. With groups [[a, b], [c]] and id c, the result is group 1,
            // position 0, overall 2.
            int globalIndex = 0;

            int i = -1;
            for (StoryGroup group : (ArrayList<StoryGroup>) content.groups) {
                ++i;

                int j = -1;
                for (StoryEntry entry : group.entries) {
                    ++j;

                    if (entry.id.equals(id)) {
                        ArrayList<Integer> result = new ArrayList<>();
                        result.add(i);
                        result.add(j);
                        result.add(globalIndex);

                        return result;
                    }

                    ++globalIndex;
                }
            }
        }

        return null;
    }

    /**
     * Runs the kind-specific side effects first and then exactly one navigation branch. The branch
     * order matters because several URLs satisfy more than one test; for example, a sport stories
     * URL of kind 0 skips the StoryScreen branch and falls through to the later kind-0 branches.
     */
    @Override
    public final void onClick(android.view.View v) {
        if (this.kind == 2) {
            // The cast assumes a kind-2 host is a StoryScreen. Any exception here, including a
            // failed cast or a null pending story, is swallowed so that navigation still happens.
            try {
                final StoryScreen storyScreen = (StoryScreen) this.host;
                storyScreen.postMoreToRead(this.pendingStory.id, this.flags.caption);
            } catch (Exception ex) {
                // noop
            }
        }

        //----> If we come from FrontScreen and web-view-content has been loaded, we make sure the web-view in FrontScreen is not reloaded
        if ((this.kind == 0 || this.kind == 3) && app.useFrontWebView) {
            try {
                // A failed cast is ignored when the host is not a FrontScreen.
                final FrontScreen tmp = (FrontScreen)this.host;
                tmp.webViewLoaded = true;
            } catch(Exception ex) {
            }
        }

        //----> Track link clicks, if the click leads to a story
        if (this.kind == 0) {
            try {
                // Kind 0 tracks the story's statistics category, while kind 3 below tracks the raw
                // URL.
                this.app.trackView(this.story.statCat);
            } catch(Exception ex) {
            }
        }

        //tracking
        if (this.kind == 3) {
            try {
                this.app.trackView(this.url);
            } catch(Exception ex) {
            }
        }

        // A URL that cannot be parsed leaves parsedUrl null. Then the three path-based web-view
        // branches below are skipped, but the later string tests still run on this.url.
        URL parsedUrl = null;
        try {
            parsedUrl = new URL(this.url);
        } catch (MalformedURLException ex) {
            parsedUrl = null;
        }

        // has to be checked prior to "app.wvaPathsEnabled"
        if (parsedUrl != null
                && app.chromelessRegexes != null
                && app.chromelessRegexes.size() > 0)
        {
            for (int regexIdx = 0; regexIdx < app.chromelessRegexes.size(); regexIdx++) {
                // Pattern.matches needs the whole path to match the regex, not just a part of it.
                // The first regex that matches wins.
                boolean isMatched = Pattern.matches(app.chromelessRegexes.get(regexIdx), parsedUrl.getPath());

                if (isMatched) {
                    // The chromeless check has to come before the path-prefix branch because both
                    // open WebViewScreen, but only this one reads orientation and fullscreen from
                    // the URL. For kind 5 the host is a WebViewScreen, so the page is loaded in
                    // place instead of starting a new screen.
                    if (this.kind == 5) {
                        ((WebViewScreen) this.host).loadPage(this.url);
                        return;
                    }

                    Intent intent = new Intent(this.host, WebViewScreen.class);
                    Bundle bundle = new Bundle();

                    // Use the WVA url!
                    bundle.putString("url", SportApp.toWvaUrl(this.url));

                    // Landscape always implies fullscreen. A URL with fullscreen=true but no
                    // landscape flag stays portrait yet becomes fullscreen, because the check
                    // below overwrites the false value.
                    if (this.url.contains("orientation=landscape")) {
                        bundle.putString("orientation", "landscape");
                        bundle.putBoolean("fullscreen", true);
                    } else {
                        bundle.putString("orientation", "portrait");
                        bundle.putBoolean("fullscreen", false);
                    }

                    if (this.url.contains("fullscreen=true")) {
                        bundle.putBoolean("fullscreen", true);
                    }

                    //----> Correctly set the back-flag to return to the correct view
                    if (this.backToTicker) {
                        bundle.putBoolean("backToTicker", true);
                    } else if (this.backToTables) {
                        bundle.putBoolean("backToTables", true);
                    } else if (this.backToSki) {
                        bundle.putBoolean("backToSki", true);
                    } else if (this.backToSoccer) {
                        bundle.putBoolean("backToSoccer", true);
                    } else if (this.backToFront) {
                        bundle.putBoolean("backToFront", true);
                    }

                    intent.putExtras(bundle);
                    this.host.startActivity(intent);

                    return;
                }
            }
        }

        // Matches when the path starts with the app's configured prefix and that feature flag is
        // on. The web-view screen here is always portrait and never fullscreen, whatever the URL
        // says.
        if (parsedUrl != null
            && (this.app.wvaPathsEnabled  && parsedUrl.getPath().startsWith(this.app.wvaPathPrefix))) {

            // Kind 5 hosts are WebViewScreen instances, so the page is reloaded in the current
            // screen and no back flags are needed.
            if (this.kind == 5) {
                ((WebViewScreen) this.host).loadPage(this.url);
                return;
            }

            Intent intent = new Intent(this.host, WebViewScreen.class);
            Bundle bundle = new Bundle();

            // Use the WVA url!
            bundle.putString("url", SportApp.toWvaUrl(this.url));

            bundle.putString("orientation", "portrait");
            bundle.putBoolean("fullscreen", false);

            //----> Correctly set the back-flag to return to the correct view
            if (this.backToTicker) {
                bundle.putBoolean("backToTicker", true);
            } else if (this.backToTables) {
                bundle.putBoolean("backToTables", true);
            } else if (this.backToSki) {
                bundle.putBoolean("backToSki", true);
            } else if (this.backToSoccer) {
                bundle.putBoolean("backToSoccer", true);
            } else if (this.backToFront) {
                bundle.putBoolean("backToFront",  true);
            }

            intent.putExtras(bundle);
            this.host.startActivity(intent);

            return;
        }
        else if (parsedUrl != null && parsedUrl.getPath().startsWith(this.app.storyPathPrefix))
        {
            Intent intent = new Intent(this.host, WebViewScreen.class);

            Bundle bundle = new Bundle();

            // Use the WVA url!
            bundle.putString("url", SportApp.toWvaUrl(this.url));

            bundle.putString("orientation", "portrait");
            bundle.putBoolean("fullscreen", false);

            //----> Correctly set the back-flag to return to the correct view
            if (this.backToTicker) {
                bundle.putBoolean("backToTicker", true);
            } else if (this.backToTables) {
                bundle.putBoolean("backToTables", true);
            } else if (this.backToSki) {
                bundle.putBoolean("backToSki", true);
            } else if (this.backToSoccer) {
                bundle.putBoolean("backToSoccer", true);
            } else if (this.backToFront) {
                bundle.putBoolean("backToFront", true);
            }

            intent.putExtras(bundle);
            this.host.startActivity(intent);

            return;
        }
        else if (this.url.contains("://orf.at/") && 
            (this.url.contains("stories/einstellungen") ||
             this.url.contains("stories/datenschutz") ||
             this.url.contains("stories/datenschutz-verantwortliche") ||
             this.url.contains("stories/datenschutz-anwendungsbereich") ||
             this.url.contains("stories/datenschutz-zwecke") ||
             this.url.contains("stories/datenschutz-rechte") ||
             this.url.contains("stories/datenschutz-kontaktformulare") ||
             this.url.contains("stories/datenschutz-messung") ||
             this.url.contains("stories/datenschutz-socialmedia") ||
             this.url.contains("stories/datenschutz-cookies") ||
             this.url.contains("stories/InfoDSGVO") ||
             this.url.contains("stories/impressum"))) {
            Intent intent = new Intent(this.host, StoryScreen.class);

            Bundle bundle = new Bundle();
            bundle.putString("urlToLoad", this.url);

            //----> Correctly set the back-flag to return to the correct view
            if (this.backToTicker) {
                bundle.putBoolean("backToTicker", true);
            } else if (this.backToTables) {
                bundle.putBoolean("backToTables", true);
            } else if (this.backToSki) {
                bundle.putBoolean("backToSki", true);
            } else if (this.backToSoccer) {
                bundle.putBoolean("backToSoccer", true);
            } else if (this.backToFront) {
                bundle.putBoolean("backToFront", true);
            }

            if (this.header != null) {
                bundle.putString("header", this.header);
            }

            if (this.season != null) {
                bundle.putString("season", this.season);
            }

            intent.putExtras(bundle);
            this.host.startActivity(intent);
        }
        //----> Reload the current page
        else if (this.kind == 5 && this.url.contains(":///reload")) {
            WebViewScreen tmp = (WebViewScreen) this.host;
            tmp.loadPage(tmp.url);
        }
        //----> Handle mail addresses
        else if (this.url.startsWith("mailto:")) {
            // The mailto URI is split into recipient, subject, body and cc, and the app builds the
            // mail intent from them.
            final android.net.MailTo mail = android.net.MailTo.parse(this.url);

            final String to = mail.getTo();
            final String subject = mail.getSubject();
            final String body = mail.getBody();
            final String cc = mail.getCc();

            this.host.startActivity(SportApp.createEmailIntent(to, subject, body, cc));
        }
        //----> Soccer special
        else if (this.url.contains("sport.orf.at/fussball")) {
            // For kind 6 the host is a SoccerSpecial, so the rewritten URL is loaded into its web
            // view in place. Other kinds start SoccerSpecial with the URL as an extra.
            // String.replace rewrites every occurrence of the host.
            if (this.kind != 6) {
                Intent intent = new Intent(this.host, SoccerSpecial.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", this.url.replace("sport.orf.at", "wva-sport.orf.at"));
                intent.putExtras(bundle);
                this.host.startActivity(intent);
            } else {
                SoccerSpecial tmp = (SoccerSpecial) this.host;
                String url = this.url.replace("sport.orf.at", "wva-sport.orf.at");

                // The notice-disable parameter is joined with & when the URL already has a query
                // and with ? otherwise. For example, x?a=1 becomes x?a=1& plus the parameter,
                // while x becomes x? plus the parameter.
                if (url.contains("?"))
                    tmp.webView.loadUrl(url + "&didomiConfig.notice.enable=false");
                else
                    tmp.webView.loadUrl(url + "?didomiConfig.notice.enable=false");
            }
        }
        //----> Redirect sport tables
        else if (this.app.sportTables != null
                && this.app.tableHrefs != null
                && this.app.tableHrefs.contains(this.url))
        {
            // Both indexes start at 0, so a URL that is in tableHrefs but in no table of the
            // categories opens the first table of the first category. storyIndex is the URL's
            // position in the flat href list.
            int sIndex = 0, cIndex = 0;
            final int storyIndex = this.app.tableHrefs.indexOf(this.url);
            ArrayList<SportTableCategory> sportTables = this.app.sportTables;

            //----> Remove empty categories to eliminate index problems
            for (int i = 0; i < sportTables.size(); i++) {
                // This removes empty categories from the app's shared list in place, so category
                // indexes here and in TableScreen count only non-empty ones. The i-- re-checks the
                // element that moves into the freed slot. For example, [A, empty, C] becomes [A,
                // C], and a table in C gets categoryIndex 1.
                if (sportTables.get(i).tables.size() == 0) {
                    sportTables.remove(i);
                    i--;
                }
            }

            for (int i = 0; i < sportTables.size(); i++) {
                // The loops do not stop at a hit, so if the URL appears more than once, the last
                // matching table decides both indexes.
                for (int j = 0; j < sportTables.get(i).tables.size(); j++) {
                    if (sportTables.get(i).tables.get(j).url.equals(this.url)) {
                        cIndex = i;
                        sIndex = j;
                    }
                }
            }

            Intent intent = new Intent(this.host, TableScreen.class);
            Bundle bundle = new Bundle();
            bundle.putInt("categoryIndex", cIndex);
            bundle.putInt("storyIndex", storyIndex);
            bundle.putInt("storyInCategoryIndex", sIndex);
            bundle.putBoolean("isTickerLoad", true);
            intent.putExtras(bundle);
            this.host.startActivity(intent);
        }
        //----> Redirect soccer leagues
        else if (this.app.frontStories != null
                && this.app.fussballHrefs != null
                && this.app.fussballHrefs.contains(this.url))
        {
            // The position in fussballHrefs is the only data sent. The banner and tracking extras
            // are empty strings.
            final int index = this.app.fussballHrefs.indexOf(this.url);

            final Intent intent = new Intent(this.host, LiveEventScreen.class);
            final Bundle bundle = new Bundle();
            bundle.putString("banner", "");
            bundle.putString("oewa",   "");
            bundle.putInt("index",     index);
            intent.putExtras(bundle);
            this.host.startActivity(intent);
        }
        //----> Redirect ski alpine
        else if (this.app.liveStories != null
                && this.app.skiHrefs != null
                && this.app.skiHrefs.contains(this.url))
        {
            final Intent intent = new Intent(this.host, SkiWorldCup.class);
            this.host.startActivity(intent);
        }
        //----> Redirect sport orf video
        else if (this.url.contains("sport.orf.at/video/#")) {
            // The part after the last # becomes the player parameters. For example, a URL ending
            // in /video/#abc passes abc. The flag chooses between two player activities, which
            // expect this value under different extra keys.
            if (this.app.useBitmovinPlayer) {
                final Intent intent = new Intent(this.host, VideoPlayerBitmovin.class);
                intent.putExtra("videoParams", url.split("#")[url.split("#").length - 1]);
                this.host.startActivity(intent);
            } else {
                final Intent intent = new Intent(this.host, VideoPlayerOonMedia.class);
                intent.putExtra("vidParams", url.split("#")[url.split("#").length - 1]);
                this.host.startActivity(intent);
            }
        }
        //----> Ski World Cup
        else if (this.url.contains("sport.orf.at/skialpin")) {
            if (this.app.useSkiWebView) {
                // For kind 7 the host is a SkiWorldCup, and the URL with its web host swapped for
                // the app host is loaded in place. Other kinds start SkiWorldCup and pass a URL
                // extra only when the link contains the web host; otherwise the screen starts
                // without a URL.
                if (this.kind != 7) {
                    final Intent    intent  = new Intent(this.host, SkiWorldCup.class);

                    if (this.url.contains(this.app.skiWebHost)) {
                        final String  newUrl  = this.url.replace(this.app.skiWebHost, this.app.skiAppHost);
                        final Bundle    bundle  = new Bundle();

                        bundle.putString("url", newUrl);
                        intent.putExtras(bundle);
                    }

                    this.host.startActivity(intent);
                } else {
                    SkiWorldCup tmp = (SkiWorldCup) this.host;

                    String url = this.url.replace(this.app.skiWebHost, this.app.skiAppHost);

                    if (url.contains("?"))
                        tmp.webView.loadUrl(url + "&didomiConfig.notice.enable=false");
                    else
                        tmp.webView.loadUrl(url + "?didomiConfig.notice.enable=false");
                }
            } else {
                // With the ski web view turned off, ski links open as a plain preview with the
                // unchanged URL.
                final Intent    intent  = new Intent(this.host, at.orf.sport.activities.WebPreview.class);
                final Bundle    bundle  = new Bundle();

                bundle.putString("url", this.url);
                intent.putExtras(bundle);

                this.host.startActivity(intent);
            }
        }
        //----> Open sport.orf.at stories in StoryScreen
        else if ((this.kind != 0)
                && ( this.url.contains("://sport.orf.at/") && this.url.contains("stories"))
                && !this.url.contains("://sport.orf.at/einfach/"))
        {
            final Intent intent = new Intent(this.host, StoryScreen.class);
            final Bundle bundle = new Bundle();

            bundle.putString("urlToLoad", this.url.replace("#/", ""));

            //----> Correctly set the back-flag to return to the correct view
            if (this.backToTicker) {
                bundle.putBoolean("backToTicker", true);
            } else if (this.backToTables) {
                bundle.putBoolean("backToTables", true);
            } else if (this.backToSki) {
                bundle.putBoolean("backToSki", true);
            } else if (this.backToSoccer) {
                bundle.putBoolean("backToSoccer", true);
            } else if (this.backToFront) {
                bundle.putBoolean("backToFront", true);
            }

            if (this.header != null) {
                bundle.putString("header", this.header);
            }

            if (this.season != null) {
                bundle.putString("season", this.season);
            }

            intent.putExtras(bundle);
            this.host.startActivity(intent);
        }
        //----> Redirect news links
        else if ((this.url.contains("://news.orf.at/") || this.url.contains("://www.news.orf.at/")
                || this.url.contains("://orf.at/") || this.url.contains("://www.orf.at/"))
                && (this.url.contains("stories") && this.app.newsAppVersion >= 7))
        {
            // The news app's story screen is addressed by an explicit component, and the URL goes
            // in its own extra. This branch is only taken when the recorded news app version is 7
            // or higher. Lower versions fall through to the plain launch branch below.
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("at.orf.news", "at.orf.news.activities.StoryScreen"));

            Bundle bundle = new Bundle();
            bundle.putString("externalCallUrlToLoad",  this.url);
            intent.putExtras(bundle);

            try {
                this.host.startActivity(intent);
            }
            catch (Exception ex) // no news app
            {
                // ----> Fall back to StoryScreen if the news app is not installed
                {
                    // Starting the explicit component throws when that app is missing. In that
                    // case the story opens here instead, and kind 0 sends the package index rather
                    // than the URL.
                    Intent intent2 = new Intent(this.host, StoryScreen.class);
                    Bundle bundle2 = new Bundle();

                    // Kind 0 sends packageIndex; every other kind sends urlToLoad.
                    if (this.kind == 0) {
                        bundle2.putInt("packageIndex", this.packageIndex);
                    } else {
                        bundle2.putString("urlToLoad", this.url);
                    }

                    //----> Correctly set the back-flag to return to the correct view
                    if (this.backToTicker) {
                        bundle2.putBoolean("backToTicker", true);
                    } else if (this.backToTables) {
                        bundle2.putBoolean("backToTables", true);
                    } else if (this.backToSki) {
                        bundle2.putBoolean("backToSki", true);
                    } else if (this.backToSoccer) {
                        bundle2.putBoolean("backToSoccer", true);
                    } else if (this.backToFront) {
                        bundle2.putBoolean("backToFront", true);
                    }

                    if (this.header != null) {
                        bundle2.putString("header", this.header);
                    }

                    if (this.season != null) {
                        bundle2.putString("season", this.season);
                    }

                    intent2.putExtras(bundle2);
                    this.host.startActivity(intent2);
                }
            }
        }
        //----> Launch news app for orf.at links if news is installed
        else if ((this.url.contains("://news.orf.at/") || this.url.contains("://www.news.orf.at/")
                || this.url.contains("://orf.at/") || this.url.contains("://www.orf.at/"))
                && this.host.getPackageManager().getLaunchIntentForPackage("at.orf.news") != null)
        {
            // The launcher intent opens the news app at its start screen; the link URL is not
            // passed on.
            Intent intent = this.host.getPackageManager().getLaunchIntentForPackage("at.orf.news");
            this.host.startActivity(intent);
        } else if (this.url.contains("tvthek.orf.at/live/")) // Launch tvthek.orf.at/live/<something> in the tvthek app
        {
            try {
                // The id is the last path segment. For example, a link ending in /live/abc yields
                // abc, which is opened through the app's live URI scheme. If that fails, for
                // example because no app handles the scheme, the original URL is opened with
                // ACTION_VIEW.
                final String[] urlParts = this.url.split("/");

                String id;
                if (urlParts[urlParts.length - 1].equals("")) {
                    id = urlParts[urlParts.length - 2];
                } else {
                    id = urlParts[urlParts.length - 1];
                }

                this.host.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("tvthek://live/" + id)));
            } catch (Exception ex) {
                this.host.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(this.url)));
            }
        }
        //----> Open sport.orf.at /now/ links in StoryScreen
        else if ( ( this.url.contains("/sport.orf.at/") || this.url.contains("/www.sport.orf.at/") )
                                                    && ( this.url.contains("/now/") )) {
            // Links with /now/ on the sport host open in StoryScreen with the URL unchanged,
            // unlike the stories branch above, which removes #/.
            final Intent intent = new Intent(this.host, StoryScreen.class);
            final Bundle bundle = new Bundle();

            bundle.putString("urlToLoad", this.url);

            //----> Correctly set the back-flag to return to the correct view
            if (this.backToTicker) {
                bundle.putBoolean("backToTicker", true);
            } else if (this.backToTables) {
                bundle.putBoolean("backToTables", true);
            } else if (this.backToSki) {
                bundle.putBoolean("backToSki", true);
            } else if (this.backToSoccer) {
                bundle.putBoolean("backToSoccer", true);
            } else if (this.backToFront) {
                bundle.putBoolean("backToFront", true);
            }

            if (this.header != null) {
                bundle.putString("header", this.header);
            }

            if (this.season != null) {
                bundle.putString("season", this.season);
            }

            intent.putExtras(bundle);
            this.host.startActivity(intent);
        }

        else if ( (this.kind == 0 || this.kind == 2) && this.isEmbedded && this.url.contains("//sport.orf.at/paris2024/stories/")) {
            // Embedded links on this particular stories path are kept in StoryScreen. This branch
            // must come before the general embedded branch below, which would otherwise open them
            // in WebPreview.
            final Intent intent = new Intent(this.host, StoryScreen.class);
            final Bundle bundle = new Bundle();

            bundle.putString("urlToLoad", this.url);

            //----> Correctly set the back-flag to return to the correct view
            if (this.backToTicker) {
                bundle.putBoolean("backToTicker", true);
            } else if (this.backToTables) {
                bundle.putBoolean("backToTables", true);
            } else if (this.backToSki) {
                bundle.putBoolean("backToSki", true);
            } else if (this.backToSoccer) {
                bundle.putBoolean("backToSoccer", true);
            } else if (this.backToFront) {
                bundle.putBoolean("backToFront", true);
            }

            if (this.header != null) {
                bundle.putString("header", this.header);
            }

            if (this.season != null) {
                bundle.putString("season", this.season);
            }

            intent.putExtras(bundle);
            this.host.startActivity(intent);
        }
        else if ( (this.kind == 0 || this.kind == 2) && this.isEmbedded) {
            //----> Embedded links open in WebPreview
            final Intent intent = new Intent(this.host, WebPreview.class);
            final Bundle bundle = new Bundle();

            bundle.putString("url", this.url);
            intent.putExtras(bundle);

            this.host.startActivity(intent);
        }
        //----> Open shortnews stories in TickerScreen
        else if (this.kind == 0
                && this.story.type != null
                && this.story.type.equals("shortnews")
                && findStoryIndex("" + this.story.id) != null)
        {
            // The lookup is run a second time because the condition's result is not kept; both
            // calls walk the same front content. The extras map group to categoryIndex, overall
            // position to storyIndex, and position in the group to storyInCategoryIndex.
            final ArrayList<Integer> indexes = findStoryIndex("" + this.story.id);

            final Intent    intent  = new Intent(this.host, TickerScreen.class);
            final Bundle    bundle  = new Bundle();

            bundle.putInt("categoryIndex",        indexes.get(0));
            bundle.putInt("storyIndex",           indexes.get(2));
            bundle.putInt("storyInCategoryIndex", indexes.get(1));

            intent.putExtras(bundle);
            this.host.startActivity(intent);
        }
        //----> Go to SportStoryScreen
        else if (this.kind == 0) {
            // The last kind-0 fallback always sets backToFront and ignores the other back flags,
            // header and season.
            final Intent intent = new Intent(this.host, StoryScreen.class);
            final Bundle bundle = new Bundle();

            bundle.putInt("packageIndex", this.packageIndex);
            bundle.putBoolean("backToFront", true);

            intent.putExtras(bundle);
            this.host.startActivity(intent);
        }
        else if (this.kind == 2
                && this.tickerIndex > 0
                && findStoryIndex("" + this.tickerIndex) != null)
        {
            // Same index mapping as the shortnews branch, but keyed by the ticker index turned
            // into a string.
            final ArrayList<Integer> indexes = findStoryIndex("" + this.tickerIndex);

            final Intent    intent  = new Intent(this.host, TickerScreen.class);
            final Bundle    bundle  = new Bundle();

            bundle.putInt("categoryIndex",        indexes.get(0));
            bundle.putInt("storyIndex",           indexes.get(2));
            bundle.putInt("storyInCategoryIndex", indexes.get(1));

            intent.putExtras(bundle);
            this.host.startActivity(intent);
        }
        else if (this.kind == 2) {
            // Kind-2 links that match no ticker entry open in StoryScreen by URL with the usual
            // back flags.
            final Intent intent = new Intent(this.host, StoryScreen.class);
            final Bundle bundle = new Bundle();

            bundle.putString("urlToLoad", this.url);

            //----> Correctly set the back-flag to return to the correct view
            if (this.backToTicker) {
                bundle.putBoolean("backToTicker", true);
            } else if (this.backToTables) {
                bundle.putBoolean("backToTables", true);
            } else if (this.backToSki) {
                bundle.putBoolean("backToSki", true);
            } else if (this.backToSoccer) {
                bundle.putBoolean("backToSoccer", true);
            } else if (this.backToFront) {
                bundle.putBoolean("backToFront", true);
            }

            if (this.header != null) {
                bundle.putString("header", this.header);
            }

            if (this.season != null) {
                bundle.putString("season", this.season);
            }

            intent.putExtras(bundle);
            this.host.startActivity(intent);
        }
        //----> Handle this link inside our own web-view preview
        else if ((this.kind == 1 || this.kind == 5 || this.kind == 6 || this.kind == 7)
                && Pattern.matches("https?://([a-zA-Z0-9\\-]*\\.)?orf\\.at/.*", this.url)) {
            final Intent    intent  = new Intent(this.host, at.orf.sport.activities.WebPreview.class);
            final Bundle    bundle  = new Bundle();

            bundle.putString("url", this.url);
            intent.putExtras(bundle);

            this.host.startActivity(intent);
        }
        else if (this.kind == 4 && Pattern.matches("https?://([a-zA-Z0-9\\-]*\\.)?orf\\.at/.*", this.url)) {
            // For kind 4 the host is a WebPreview, so matching links load in its web view in
            // place, with the notice parameter appended as in the other in-place loads.
            WebPreview tmp = (WebPreview) this.host;

            if (this.url.contains("?"))
                tmp.webView.loadUrl(this.url + "&didomiConfig.notice.enable=false");
            else
                tmp.webView.loadUrl(this.url + "?didomiConfig.notice.enable=false");
        }
        //----> Try to open it outside the app if no other rules match
        else {
            try {
                // Anything left over goes to the system's ACTION_VIEW handler. If no app can
                // handle it, the exception is swallowed and the tap does nothing.
                this.host.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(this.url)));
            } catch (Exception ex) {
                // noop
            }
        }
    }
}
