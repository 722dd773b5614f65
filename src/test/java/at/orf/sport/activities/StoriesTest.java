/*
 * Robolectric tests for how the app opens stories, both as native story screens and as web pages,
 * against the test server behind `this.server`. Each test first loads the front through
 * `TestUtil.launchLoaded`. It then builds the screen under test from an intent whose extras point
 * at a server path. Finally it checks what that screen's web view was handed and which intent the
 * app started next. A call to `TestUtil.nextStarted` whose result is dropped comes before each
 * action, so the following call returns the intent that action started.
 */
package at.orf.sport.activities;

import static at.orf.sport.TestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.links.LinkClickListener;
import app.story.StoryFragment;

import at.orf.sport.R;
import at.orf.sport.SportApp;
import at.orf.sport.data.Story;

import at.orf.sport.ServedTest;
import at.orf.sport.TestUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StoriesTest extends ServedTest {
    @Test
    public void aStoryAddressOpensTheServedStory() {
        TestUtil.launchLoaded();
        // The story address travels in the "urlToLoad" extra. The screen fills `story` only after
        // fetching it, so the test polls for it for up to 10 seconds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryScreen.class).putExtra("urlToLoad", this.server.base() + "/stories/203");
        StoryScreen screen = Robolectric.buildActivity(StoryScreen.class, intent).setup().get();
        idleUntil(() -> screen.story != null, 10000);
        assertEquals("Cupsensation in der zweiten Runde", screen.story.title);
        // The body is checked in the HTML passed to `loadDataWithBaseURL`, because the screen
        // renders the story itself rather than loading its address.
        assertTrue(shadowOf(screen.storyView).getLastLoadDataWithBaseURL().data.contains("Ein Zweitligist wirft den Titelverteidiger aus dem Cup."));
        // a tapped link goes through the router and leaves a link card for the story
        SportApp app = (SportApp) screen.getApplication();
        // Drops an intent started earlier, so the next call returns the one the link tap starts.
        TestUtil.nextStarted();
        // Calling the shadow's `WebViewClient` directly stands in for a tap on a link inside the
        // page. The first table link the app knows is used, so the router should start
        // `TableScreen`.
        shadowOf(screen.storyView).getWebViewClient().shouldOverrideUrlLoading(screen.storyView, app.tableHrefs.get(0));
        assertEquals(TableScreen.class.getName(), TestUtil.nextStarted().getComponent().getClassName());
        // The link card left behind is labelled with the title of the story the link was tapped
        // in.
        assertEquals("Cupsensation in der zweiten Runde", ((TextView) screen.linkCardsLayout.getChildAt(0)).getText().toString());
        // the link cards hide and show again, more than once
        for (boolean visible : new boolean[] {false, true, false}) {
            screen.findViewById(R.id.imageToggleLinkCards).performClick();
            // Idling two seconds lets the delayed work of the toggle finish before
            // `linkCardsVisible` is read.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            assertEquals(visible, screen.linkCardsVisible);
        }
    }

    @Test
    public void aGridPackageOpensItsStoriesInPages() {
        TestUtil.launchLoaded();
        // Only a package index is given, with no address, so the story content comes from grid
        // package 1 that is already loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryScreen.class).putExtra("packageIndex", 1);
        StoryScreen screen = Robolectric.buildActivity(StoryScreen.class, intent).setup().get();
        // The fragment transaction has to run before the pager's first page can be read from the
        // fragment manager.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        StoryFragment page = (StoryFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // `webView` stays null until the page has made its view, so both that and the loaded HTML
        // are polled.
        idleUntil(() -> page.webView != null && shadowOf(page.webView).getLastLoadDataWithBaseURL() != null, 10000);
        String html = shadowOf(page.webView).getLastLoadDataWithBaseURL().data;
        for (String shown : new String[] {"Meister fixiert nach Derby", "Nach dem Derbysieg steht der Meister vorzeitig fest.",
                "Mit dem Sieg im Derby ist der Titel drei Runden vor Schluss entschieden.", "Sportredaktion", "story2.png", "12.2025"}) {
            assertTrue(shown, html.contains(shown));
        }
    }

    @Test
    public void aFrontStoryTapOpensItsWebScreenWhichLoadsIt() {
        FrontScreen front = TestUtil.launchLoaded();
        // Drops an earlier started intent, so the next call returns the one the tap starts.
        TestUtil.nextStarted();
        TickerAndTablesTest.tap(front.getWindow().getDecorView(), "Meister fixiert nach Derby");
        Intent opened = TestUtil.nextStarted();
        assertEquals(WebViewScreen.class.getName(), opened.getComponent().getClassName());
        assertEquals(this.server.base() + "/stories/102", opened.getStringExtra("url"));
        WebViewScreen web = Robolectric.buildActivity(WebViewScreen.class, opened).setup().get();
        WebView view = web.webView;
        // Only the start of the loaded address is checked, so anything the screen appends after it
        // still passes.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(this.server.base() + "/stories/102"));
        // The preview is built directly for a page on a path outside the stories, to test its
        // button that opens the page in the system browser.
        Intent preview = new Intent(RuntimeEnvironment.getApplication(), WebPreview.class).putExtra("url", this.server.base() + "/web/advertiser.html");
        WebPreview browser = Robolectric.buildActivity(WebPreview.class, preview).setup().get();
        assertTrue(shadowOf(browser.webView).getLastLoadedUrl().startsWith(this.server.base() + "/web/advertiser.html"));
        TickerAndTablesTest.tap(browser.getWindow().getDecorView(), "Im Browser öffnen");
        assertEquals(Intent.ACTION_VIEW, TestUtil.nextStarted().getAction());
    }

    @Test
    public void aWebPageLocksTheToolbarAwayAndBringsItBack() {
        TestUtil.launchLoaded();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewScreen.class).putExtra("url", this.server.base() + "/stories/102");
        WebViewScreen web = Robolectric.buildActivity(WebViewScreen.class, intent).setup().get();
        // a sport page (not the newsroom's) shows the sport logo and the share button
        assertTrue(TestUtil.visibleTexts(web.toolbar).contains("Sport"));
        assertEquals(View.VISIBLE, web.shareButton.getVisibility());
        // `JsBridge` is an inner class, so it needs a `WebViewScreen` instance to be built. With
        // the lock on, the toolbar shrinks to zero height and the app bar loses its layout
        // behavior, so it cannot scroll back. Turning the lock off restores both.
        web.new JsBridge().setPagingLock(true, true);
        assertEquals(0, web.toolbar.getLayoutParams().height);
        assertNull(((CoordinatorLayout.LayoutParams) web.appBarLayout.getLayoutParams()).getBehavior());
        web.new JsBridge().setPagingLock(false, false);
        assertTrue(web.toolbar.getLayoutParams().height > 0);
        assertNotNull(((CoordinatorLayout.LayoutParams) web.appBarLayout.getLayoutParams()).getBehavior());
    }

    @Test
    public void aLinkOfEachKindReachesItsScreen() throws Exception {
        // Stories outside the web-view story path open in StoryScreen.
        TestUtil.configure(this.server, "storyPathPrefix", "\"/web/stories/\"");
        FrontScreen front = TestUtil.launchLoaded();
        SportApp app = (SportApp) front.getApplication();
        TestUtil.nextStarted();
        // Each row holds the first listener argument, the link and the screen that must open. The
        // last row has no link, so only the teaser of grid package 1 decides where it goes.
        Object[][] routes = {
            {1, app.tableHrefs.get(0), TableScreen.class},
            {1, app.fussballHrefs.get(0), LiveEventScreen.class},
            {1, app.skiHrefs.get(0), SkiWorldCup.class},
            {0, null, StoryScreen.class},
        };
        for (Object[] route : routes) {
            // The listener is built directly and `onClick` is given a null view, with no real tap.
            // Across this test only the first, fourth, fifth and sixth arguments vary.
            new LinkClickListener((Integer) route[0], app, front, (String) route[1], app.grid.packages.get(1).teaser, 1, false, false, false, false, false, null, -1, null, null).onClick(null);
            // The link is the failure message; `String.valueOf` turns the null link of the last
            // row into "null".
            assertEquals(String.valueOf(route[1]), ((Class<?>) route[2]).getName(), TestUtil.nextStarted().getComponent().getClassName());
        }
        // A short news story of the grid opens at its place in the ticker.
        Story shortNews = new Story();
        shortNews.type = "shortnews";
        shortNews.id = 203;
        shortNews.href = this.server.base() + "/news/203";
        new LinkClickListener(0, app, front, null, shortNews, 0, false, false, false, false, false, null, -1, null, null).onClick(null);
        Intent ticker = TestUtil.nextStarted();
        assertEquals(TickerScreen.class.getName(), ticker.getComponent().getClassName());
        assertEquals(2, ticker.getIntExtra("storyIndex", -1));
        // Pages of other hosts open in the browser.
        new LinkClickListener(1, app, front, this.server.base() + "/web/advertiser.html", null, -1, false, false, false, false, false, null, -1, null, null).onClick(null);
        assertEquals(Intent.ACTION_VIEW, TestUtil.nextStarted().getAction());
    }
}
