/*
 * Robolectric tests that launch the front screen against the served content and check the live
 * ticker cards and the screens they open. Each test first waits until both ticker pages have
 * loaded. It then changes the served feed or taps a card, and follows the result into
 * LiveEventScreen or SoccerSpecial. One test checks that a ticker page stops polling once its
 * screen is stopped. Another checks which tab the soccer special's start page marks.
 */
package at.orf.sport.story;

import static at.orf.sport.TestUtil.idleUntil;
import static at.orf.sport.TestUtil.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.story.LiveTickerFragment;
import app.story.LiveTickerFragment2;
import app.story.LiveTickerFragment3;

import at.orf.sport.R;
import at.orf.sport.ServedTest;
import at.orf.sport.TestUtil;
import at.orf.sport.activities.FrontScreen;
import at.orf.sport.activities.LiveEventScreen;
import at.orf.sport.activities.SoccerSpecial;

import contentserver.ContentServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LiveTickerTest extends ServedTest {
    /**
     * Finds the ticker container by its tag and returns its page at that index. If the container
     * is not attached yet, ticker is null and this throws NullPointerException.
     */
    private static LiveTickerFragment card(FrontScreen screen, int page) {
        LiveTickerFragment3 ticker = (LiveTickerFragment3) screen.getSupportFragmentManager().findFragmentByTag("liveTicker");
        return (LiveTickerFragment) ticker.fragments.get(page);
    }

    private static FrontScreen launchWithTicker() {
        FrontScreen screen = TestUtil.launchLoaded();
        // Card 0 needs a match and card 1 must show "Salzburg", so both pages are loaded before
        // any test reads or taps them.
        idleUntil(() -> card(screen, 0).match != null && card(screen, 1).rootView != null
                && visibleTexts(card(screen, 1).rootView).contains("Salzburg"), 20000);
        return screen;
    }

    @Test
    public void aCardShowsTheServedScoreAndTheNextPollsChange() throws Exception {
        FrontScreen screen = launchWithTicker();
        LiveTickerFragment card = card(screen, 0);
        assertEquals("2", ((android.widget.TextView) card.rootView.findViewById(R.id.ticker_score_home)).getText().toString());
        assertTrue(visibleTexts(card.rootView).contains("2. Halbzeit"));
        // Reads the file the server normally serves and registers an edited copy with put(), which
        // takes precedence over the file for that path. The replace needs the exact text
        // "latestScore": 2 with one space; otherwise nothing changes and the wait below times out.
        String feed = new String(Files.readAllBytes(ContentServer.defaultData().resolve("ticker/fussball-1.json")), StandardCharsets.UTF_8);
        this.server.put("/ticker/fussball-1.json", feed.replace("\"latestScore\": 2", "\"latestScore\": 3"));
        // Advances the main looper's clock 16 seconds, so a poll scheduled within that time runs
        // and fetches the edited feed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        idleUntil(() -> "3".contentEquals(((android.widget.TextView) card.rootView.findViewById(R.id.ticker_score_home)).getText()), 20000);
    }

    @Test
    public void aTapOpensTheLiveEventWithThatEvent() {
        FrontScreen screen = launchWithTicker();
        TestUtil.nextStarted();
        card(screen, 0).rootView.findViewById(R.id.ticker_fussball_overview).performClick();
        Intent opened = TestUtil.nextStarted();
        assertEquals(LiveEventScreen.class.getName(), opened.getComponent().getClassName());
        // Card 0 is expected to pass index 0. The default -1 makes a missing extra fail rather
        // than pass as 0.
        assertEquals(0, opened.getIntExtra("index", -1));
        ActivityController<LiveEventScreen> controller = Robolectric.buildActivity(LiveEventScreen.class, opened).setup();
        LiveEventScreen event = controller.get();
        LiveTickerFragment2 page = (LiveTickerFragment2) event.pagerAdapter.getFragment(0);
        idleUntil(() -> page.rootView != null && visibleTexts(page.rootView).contains("Rapid"), 20000);
        assertTrue(visibleTexts(page.rootView).contains("Austria"));
        WebView story = page.rootView.findViewById(R.id.webview);
        // The story HTML is handed to the web view asynchronously, so the test waits for it before
        // reading the data.
        idleUntil(() -> shadowOf(story).getLastLoadDataWithBaseURL() != null, 5000);
        assertTrue(shadowOf(story).getLastLoadDataWithBaseURL().data.contains("Tor für Rapid"));
        // a poll that is answered after the screen stopped schedules no further poll
        page.refreshRunnable.run();
        controller.pause().stop();
        // The loading view turning GONE is taken as the sign that the poll's answer was handled,
        // which happens after the stop above.
        idleUntil(() -> page.rootView.findViewById(R.id.loading).getVisibility() == View.GONE, 20000);
        assertFalse(page.handler.hasCallbacks(page.refreshRunnable));
    }

    @Test
    public void theSpecialsStartPageMarksItsTab() {
        TestUtil.launchLoaded();
        SoccerSpecial special = Robolectric.buildActivity(SoccerSpecial.class).setup().get();
        String loaded = shadowOf(special.webView).getLastLoadedUrl();
        // With no intent, the special loads its start page, with the query that turns off the
        // consent notice added.
        assertEquals(this.server.base() + "/web/fussball/spiele?didomiConfig.notice.enable=false", loaded);
        // Robolectric's WebView loads nothing, so onPageFinished is called by hand to trigger the
        // tab marking.
        shadowOf(special.webView).getWebViewClient().onPageFinished(special.webView, loaded);
        assertEquals(special.getColor(R.color.soccerTab), ((TextView) special.tabContainer.getChildAt(0)).getCurrentTextColor());
        // On the start page, the second tab has the selected colour and the first keeps the normal
        // one.
        assertEquals(special.getColor(R.color.soccerTabSelected), ((TextView) special.tabContainer.getChildAt(1)).getCurrentTextColor());
    }

    @Test
    public void theSpecialOpensWithTheMatchPage() {
        FrontScreen screen = launchWithTicker();
        TestUtil.nextStarted();
        // Card 1 (Salzburg) opens SoccerSpecial with its match page, not LiveEventScreen.
        card(screen, 1).rootView.findViewById(R.id.ticker_fussball_overview).performClick();
        Intent opened = TestUtil.nextStarted();
        assertEquals(SoccerSpecial.class.getName(), opened.getComponent().getClassName());
        assertEquals(this.server.base() + "/web/fussball/match-2", opened.getStringExtra("url"));
        SoccerSpecial special = Robolectric.buildActivity(SoccerSpecial.class, opened).setup().get();
        // The special adds the same notice-disabling query to the url it was given.
        assertEquals(this.server.base() + "/web/fussball/match-2?didomiConfig.notice.enable=false", shadowOf(special.webView).getLastLoadedUrl());
        assertTrue(visibleTexts(special.getWindow().getDecorView()).contains("TABELLE"));
    }
}
