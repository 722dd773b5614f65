package at.orf.sport.activities;

import static at.orf.sport.TestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import app.links.LinkClickListener;
import app.story.StoryFragment;

import at.orf.sport.SportApp;

import at.orf.sport.ServedTest;
import at.orf.sport.TestUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StoriesTest extends ServedTest {
    @Test
    public void aStoryAddressOpensTheServedStory() {
        TestUtil.launchLoaded();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryScreen.class).putExtra("urlToLoad", this.server.base() + "/stories/203");
        StoryScreen screen = Robolectric.buildActivity(StoryScreen.class, intent).setup().get();
        idleUntil(() -> screen.story != null, 10000);
        assertEquals("Cupsensation in der zweiten Runde", screen.story.title);
        assertTrue(shadowOf(screen.storyView).getLastLoadDataWithBaseURL().data.contains("Ein Zweitligist wirft den Titelverteidiger aus dem Cup."));
    }

    @Test
    public void aGridPackageOpensItsStoriesInPages() {
        TestUtil.launchLoaded();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryScreen.class).putExtra("packageIndex", 1);
        StoryScreen screen = Robolectric.buildActivity(StoryScreen.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        StoryFragment page = (StoryFragment) screen.getSupportFragmentManager().getFragments().get(0);
        idleUntil(() -> page.webView != null && shadowOf(page.webView).getLastLoadDataWithBaseURL() != null, 10000);
        assertTrue(shadowOf(page.webView).getLastLoadDataWithBaseURL().data.contains("Meister fixiert nach Derby"));
    }

    @Test
    public void aFrontStoryTapOpensItsWebScreenWhichLoadsIt() {
        FrontScreen front = TestUtil.launchLoaded();
        TestUtil.nextStarted();
        TickerAndTablesTest.tap(front.getWindow().getDecorView(), "Meister fixiert nach Derby");
        Intent opened = TestUtil.nextStarted();
        assertEquals(WebViewScreen.class.getName(), opened.getComponent().getClassName());
        assertEquals(this.server.base() + "/stories/102", opened.getStringExtra("url"));
        WebViewScreen web = Robolectric.buildActivity(WebViewScreen.class, opened).setup().get();
        WebView view = web.webView;
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(this.server.base() + "/stories/102"));
        Intent preview = new Intent(RuntimeEnvironment.getApplication(), WebPreview.class).putExtra("url", this.server.base() + "/web/advertiser.html");
        WebPreview browser = Robolectric.buildActivity(WebPreview.class, preview).setup().get();
        assertTrue(shadowOf(browser.webView).getLastLoadedUrl().startsWith(this.server.base() + "/web/advertiser.html"));
    }

    @Test
    public void aLinkOfEachKindReachesItsScreen() throws Exception {
        // Stories outside the web-view story path open in StoryScreen.
        TestUtil.configure(this.server, "storyPathPrefix", "\"/web/stories/\"");
        FrontScreen front = TestUtil.launchLoaded();
        SportApp app = (SportApp) front.getApplication();
        TestUtil.nextStarted();
        Object[][] routes = {
            {1, app.tableHrefs.get(0), TableScreen.class},
            {1, app.fussballHrefs.get(0), LiveEventScreen.class},
            {1, app.skiHrefs.get(0), SkiWorldCup.class},
            {0, null, StoryScreen.class},
        };
        for (Object[] route : routes) {
            new LinkClickListener((Integer) route[0], app, front, (String) route[1], app.grid.packages.get(1).teaser, 1, false, false, false, false, false, null, -1, null, null).onClick(null);
            assertEquals(String.valueOf(route[1]), ((Class<?>) route[2]).getName(), TestUtil.nextStarted().getComponent().getClassName());
        }
        // Pages of other hosts open in the browser.
        new LinkClickListener(1, app, front, this.server.base() + "/web/advertiser.html", null, -1, false, false, false, false, false, null, -1, null, null).onClick(null);
        assertEquals(Intent.ACTION_VIEW, TestUtil.nextStarted().getAction());
    }
}
