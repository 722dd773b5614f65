/*
 * Tests of the front's ski section against the served event document. Its rankings show and follow
 * a changed document on a later poll, and polling stops once the screen is paused. Taps on the
 * section and on the drawer entry open the ski special at addresses on the content server, where
 * ski links load in place and soccer links open the soccer special.
 */
package at.orf.sport.activities;

import static at.orf.sport.TestUtil.idleUntil;
import static at.orf.sport.TestUtil.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import at.orf.sport.R;
import at.orf.sport.ServedTest;
import at.orf.sport.TestUtil;

import contentserver.ContentServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SkiTest extends ServedTest {
    private static FrontScreen launchWithSki() {
        FrontScreen screen = TestUtil.launchLoaded();
        // A racer's name showing is taken as the sign that the ski event was fetched and rendered.
        idleUntil(() -> visibleTexts(screen.skiLayout).contains("Feller"), 20000);
        return screen;
    }

    @Test
    public void theSectionShowsTheServedRankingsAndTheNextPollsChange() throws Exception {
        FrontScreen screen = launchWithSki();
        // Rank, first name, time and another racer are checked, with the time in comma decimal
        // notation.
        assertTrue(visibleTexts(screen.skiLayout).containsAll(java.util.Arrays.asList("1.", "Manuel", "53,12", "Kristoffersen")));
        String event = new String(Files.readAllBytes(ContentServer.defaultData().resolve("ski/event.json")), StandardCharsets.UTF_8);
        // One name in the served event is replaced, so a later poll can be recognized by the new
        // name.
        this.server.put("/ski/event.json", event.replace("\"Feller\"", "\"Hirscher\""));
        // The clock is moved 16 s so that a poll comes due before waiting for the new name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        idleUntil(() -> visibleTexts(screen.skiLayout).contains("Hirscher"), 20000);
        // After the pause, 31 s more of clock time must bring no request, so the request count
        // stays the same.
        screen.onPause();
        int polls = this.server.requests.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(polls, this.server.requests.size());
    }

    @Test
    public void aTapOpensTheSkiSpecialWithTheRewrittenAddress() throws Exception {
        // With the ski web view switched on, ski taps open the ski special instead of other
        // screens.
        TestUtil.configure(this.server, "useSkiWebView", "true");
        FrontScreen screen = launchWithSki();
        // Drains intents started during launch, so the next one read belongs to the tap.
        TestUtil.nextStarted();
        screen.skiLayout.findViewById(R.id.playLink).performClick();
        Intent opened = TestUtil.nextStarted();
        assertEquals(SkiWorldCup.class.getName(), opened.getComponent().getClassName());
        // The play link's address is rewritten to the content server's app path for the race.
        assertEquals(this.server.base() + "/app/ski/slalom-schladming", opened.getStringExtra("url"));
        // The drawer opens without animation, and a second of clock time passes before its entry
        // is tapped.
        screen.drawerLayout.openDrawer(android.view.Gravity.START, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TickerAndTablesTest.tap(screen.listLayout, "Ski-Weltcup gesamt");
        opened = TestUtil.nextStarted();
        assertEquals(this.server.base() + "/app/ski/standings", opened.getStringExtra("url"));
        SkiWorldCup ski = Robolectric.buildActivity(SkiWorldCup.class, opened).setup().get();
        // The ski screen appends a parameter that turns off the consent notice to the address it
        // loads.
        assertEquals(this.server.base() + "/app/ski/standings?didomiConfig.notice.enable=false", shadowOf(ski.webView).getLastLoadedUrl());
        // links in the ski page: a ski link loads in place, a soccer link opens the soccer special
        android.webkit.WebViewClient client = shadowOf(ski.webView).getWebViewClient();
        client.shouldOverrideUrlLoading(ski.webView, "https://sport.orf.at/skialpin/weltcup");
        // A ski link loads in place, with the same consent parameter appended.
        assertEquals("https://sport.orf.at/skialpin/weltcup?didomiConfig.notice.enable=false", shadowOf(ski.webView).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(ski.webView, "https://sport.orf.at/fussball/spiel");
        // A soccer link leaves the ski screen and starts the soccer special.
        assertEquals(SoccerSpecial.class.getName(), TestUtil.nextStarted().getComponent().getClassName());
    }
}
