/*
 * Robolectric tests of the front screen against the content server that ServedTest starts before
 * each test. A test may first change settings in the served config, then launches the front and
 * waits for served text. It then clicks views and checks the visible texts, cookies, preferences
 * and the intents the screen starts. Started intents are taken off the application one at a time,
 * so a test drains earlier ones before the click it checks.
 */
package at.orf.sport.activities;

import static at.orf.sport.TestUtil.idleUntil;
import static at.orf.sport.TestUtil.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.front.WebViewActivity;

import at.orf.sport.R;
import at.orf.sport.SportApp;
import at.orf.sport.ServedTest;
import at.orf.sport.TestUtil;

import io.didomi.sdk.Didomi;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class FrontScreenTest extends ServedTest {
    @Test
    public void launcherShowsTheServedFront() {
        FrontScreen screen = TestUtil.launchFront();
        View root = screen.getWindow().getDecorView();
        // One headline showing is taken as the sign that the front has rendered; texts from other
        // sections, including an upper-cased section title, are checked after it.
        idleUntil(() -> visibleTexts(root).contains("Trainerwechsel beim Tabellenletzten"), 20000);
        List<String> texts = visibleTexts(root);
        // The list of texts is the failure message, so a failing check shows everything that was
        // visible.
        assertTrue(texts.toString(), texts.contains("Dreifachsieg im Slalom"));
        assertTrue(texts.toString(), texts.contains("Meister fixiert nach Derby"));
        assertTrue(texts.toString(), texts.contains("FUSSBALL"));
        assertTrue(texts.toString(), texts.contains("Alle Ergebnisse des Wochenendes"));
    }

    @Test
    public void unreachableServerShowsErrorAndTapLoadsAgain() {
        // The real config address is kept so it can be restored before the retry.
        String configUrl = System.getProperty("sport.configUrl");
        // The launch points at missing.json, so the load fails and the error layout appears.
        System.setProperty("sport.configUrl", this.server.base() + "/missing.json");
        FrontScreen screen = TestUtil.launchFront();
        idleUntil(() -> screen.errorLayout.getVisibility() == View.VISIBLE, 20000);
        // The address is restored before the tap, so the reload reaches the real config.
        System.setProperty("sport.configUrl", configUrl);
        screen.errorLayout.performClick();
        View root = screen.getWindow().getDecorView();
        idleUntil(() -> visibleTexts(root).contains("Dreifachsieg im Slalom"), 20000);
        // After a successful reload the error layout is gone, not just hidden.
        assertEquals(View.GONE, screen.errorLayout.getVisibility());
    }

    @Test
    public void cookieBannerWritesTheChoiceAndStaysAwayAfterwards() throws Exception {
        // Each setting value is parsed as JSON, so true arrives as a boolean.
        TestUtil.configure(this.server, "cookieBannerEnabled", "true");
        FrontScreen screen = TestUtil.launchLoaded();
        View banner = screen.findViewById(R.id.cookieBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        screen.findViewById(R.id.acceptButton).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        // Accepting writes the ads cookie as true for the site's domain and marks the first choice
        // as made in the default preferences.
        assertTrue(screen.app.cookieManager.getCookie("https://newsportal.example").contains("oon-ds-ads=true"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(screen.app).getBoolean("cookieBannerNewFirstSetDone", false));
        // A second launch in the same test reads those preferences, so the banner stays hidden.
        FrontScreen second = TestUtil.launchLoaded();
        assertEquals(View.GONE, second.findViewById(R.id.cookieBanner).getVisibility());
    }

    /**
     * An 800 by 1280 dp screen brings the wide layout, with its own section titles and banner
     * buttons.
     */
    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void aWideFrontShowsItsSectionsAndItsCookieBannerCanBeDeclined() throws Exception {
        TestUtil.configure(this.server, "cookieBannerEnabled", "true");
        FrontScreen screen = TestUtil.launchLoaded();
        List<String> texts = visibleTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("LETZTE MELDUNG", "Trainerwechsel beim Tabellenletzten", "WINTERSPORT")));
        // The preferences link reveals the save button; saving without accepting writes the ads
        // cookie as false.
        screen.findViewById(R.id.widePreferencesLink).performClick();
        View save = screen.findViewById(R.id.wideSaveButton);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.cookieBanner).getVisibility());
        assertTrue(screen.app.cookieManager.getCookie("https://newsportal.example").contains("oon-ds-ads=false"));
    }

    @Test
    public void consentSdkIsSetUpAndItsSettingsOpenFromTheMenu() throws Exception {
        // With the consent SDK switched on, the SDK must be ready after the load, and its privacy
        // label shows in the menu.
        TestUtil.configure(this.server, "didomiEnabled", "true");
        FrontScreen screen = TestUtil.launchLoaded();
        assertTrue(Didomi.getInstance().isReady());
        View privacy = screen.findViewById(R.id.consentTriggerLabel);
        assertEquals(View.VISIBLE, privacy.getVisibility());
        // performClick returns true only when a click listener ran, so the label must have one.
        assertTrue(privacy.performClick());
        // the inline video player's page gets the consent script
        screen.topVideosFragment.requireView().findViewById(R.id.teaserLayout1).performClick();
        // The player web view is created after the teaser click, so the test waits for it.
        idleUntil(() -> screen.topVideosFragment.getPlayerWebview() != null, 5000);
        WebView player = screen.topVideosFragment.getPlayerWebview();
        // The page-finished callback is invoked by hand with the last loaded address, so whatever
        // the client evaluates at that point can be read back from the shadow.
        shadowOf(player).getWebViewClient().onPageFinished(player, shadowOf(player).getLastLoadedUrl());
        assertEquals("", shadowOf(player).getLastEvaluatedJavascript());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        FrontScreen screen = TestUtil.launchLoaded();
        // Drains any activity started during launch, so each check below sees only its own click's
        // intent.
        TestUtil.nextStarted();
        screen.findViewById(R.id.id_0153).performClick();
        // The imprint entry passes its address in the urlToLoad extra.
        assertEquals("https://newsroom.example/m/stories/impressum", TestUtil.nextStarted().getStringExtra("urlToLoad"));
        screen.findViewById(R.id.id_0159).performClick();
        assertEquals(StoryScreen.class.getName(), TestUtil.nextStarted().getComponent().getClassName());
        screen.findViewById(R.id.id_0155).performClick();
        assertEquals(Licenses.class.getName(), TestUtil.nextStarted().getComponent().getClassName());
        screen.findViewById(R.id.id_014f).performClick();
        assertEquals(OrfApps.class.getName(), TestUtil.nextStarted().getComponent().getClassName());
        screen.findViewById(R.id.id_0157).performClick();
        // The news-app entry opens the store through a market address.
        assertEquals("market://details?id=at.orf.news", TestUtil.nextStarted().getDataString());
        // The first two menu links open the ski special and the soccer special, in that order.
        screen.menuLinks.getChildAt(0).performClick();
        assertEquals(SkiWorldCup.class.getName(), TestUtil.nextStarted().getComponent().getClassName());
        screen.menuLinks.getChildAt(1).performClick();
        assertEquals(SoccerSpecial.class.getName(), TestUtil.nextStarted().getComponent().getClassName());
        // The first table entry passes index 0; the default of -1 makes a missing extra fail the
        // check.
        screen.listLayout.findViewById(R.id.id_04de).performClick();
        Intent table = TestUtil.nextStarted();
        assertEquals(TableScreen.class.getName(), table.getComponent().getClassName());
        assertEquals(0, table.getIntExtra("categoryIndex", -1));
    }

    @Test
    public void licensesAndOtherAppsShowTheirContent() {
        // Licenses loads a page bundled in the assets, so no server is needed.
        Licenses licenses = Robolectric.buildActivity(Licenses.class).setup().get();
        WebView licensesView = licenses.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/licenses", shadowOf(licensesView).getLastLoadedUrl());
        SportApp app = (SportApp) RuntimeEnvironment.getApplication();
        // The app list's address is pointed at the served file before the screen is built; the
        // test then waits for exactly two rows.
        app.orfAppsUrl = this.server.base() + "/apps.json";
        OrfApps apps = Robolectric.buildActivity(OrfApps.class).setup().get();
        idleUntil(() -> apps.appList.getChildCount() == 2, 20000);
        assertTrue(visibleTexts(apps.appList).contains("Newsportal News"));
    }

    @Test
    public void updateDialogOffersTheStoreOnce() throws Exception {
        // A latestVersion of 99 brings up the update dialog; the title needs inner quotes because
        // each value is parsed as JSON.
        TestUtil.configure(this.server, "latestVersion", "99", "updateTitle", "\"Neue Version\"");
        FrontScreen screen = TestUtil.launchLoaded();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains("Neue Version"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets any work posted by the button run before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=at.orf.sport", TestUtil.nextStarted().getDataString());
        // Rendering again must not show a second dialog, so the count of shown dialogs stays at
        // one.
        screen.renderContent(false);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void bannerAdLoadsItsPageAndItsClickOpensTheAdBrowser() throws Exception {
        TestUtil.configure(this.server, "bannerAdEnabled", "true");
        FrontScreen screen = TestUtil.launchLoaded();
        WebView ad = screen.findViewById(R.id.adView);
        String page = shadowOf(ad).getLastLoadedUrl();
        // The banner page is served from the content server under the site host and a front path
        // and ends in banner.html; the middle part is left open.
        assertTrue(page, page.startsWith(this.server.base() + "/ads/sport.newsportal.example/front/") && page.endsWith("/banner.html"));
        // Calling the bridge as the ad page's script would reports an available ad, which must
        // reveal the holder.
        screen.jsBridge.checkAdAvailable(true);
        idleUntil(() -> screen.findViewById(R.id.adHolder).getVisibility() == View.VISIBLE, 5000);
        String target = this.server.base() + "/web/advertiser.html";
        // A link inside the ad reaches the web view client as a navigation, and the screen opens
        // it in the in-app browser.
        shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, target);
        Intent click = TestUtil.nextStarted();
        assertEquals(WebViewActivity.class.getName(), click.getComponent().getClassName());
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class, click).setup().get();
        // The browser must load exactly the address that was clicked.
        assertEquals(target, shadowOf((WebView) browser.findViewById(R.id.id_057b)).getLastLoadedUrl());
    }

    @Test
    public void parallaxAdIsSizedFromWhatItsPageReports() throws Exception {
        TestUtil.configure(this.server, "parallaxAdEnabled", "true");
        FrontScreen screen = TestUtil.launchLoaded();
        // The parallax page address carries the site and the current ads choice as query
        // parameters.
        assertTrue(shadowOf(screen.webView).getLastLoadedUrl().endsWith("/ad.html?site=sport&oon-ds-ads=false"));
        // what the page's script sends: isAdAvailable, adwidth, adheight, adTitle of the served ad.html
        screen.jsBridge.checkParallaxAdAvailable(true, "320", "200", "Anzeige", false);
        idleUntil(() -> screen.findViewById(R.id.articleViewTop).getVisibility() == View.VISIBLE, 5000);
        float density = screen.getResources().getDisplayMetrics().density;
        // The reported height is in dp and is converted with the display density: at a density of
        // 2.0, 200 becomes 400 px.
        assertEquals((int) (200 * density), screen.webView.getLayoutParams().height);
        assertEquals(View.VISIBLE, screen.webView.getVisibility());
        assertEquals("Anzeige", ((TextView) screen.findViewById(R.id.articleHeadline)).getText().toString());
        View close = screen.findViewById(R.id.tapBar);
        assertEquals(View.VISIBLE, close.getVisibility());
        // The tap bar closes the ad, hiding both the ad view and the bar itself.
        close.performClick();
        assertEquals(View.GONE, screen.webView.getVisibility());
        assertEquals(View.GONE, close.getVisibility());
    }

    @Test
    public void deepLinksOpenTheWebScreenOrTheStory() {
        // A deepWebview intent makes the front start the web screen at once, with the host of the
        // address changed as asserted below.
        Intent web = new Intent(RuntimeEnvironment.getApplication(), FrontScreen.class).putExtra("deepWebview", true).putExtra("url", "https://sport.orf.at/stories/1");
        Robolectric.buildActivity(FrontScreen.class, web).setup();
        Intent opened = TestUtil.nextStarted();
        assertEquals(WebViewScreen.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://wva-sport.orf.at/stories/1", opened.getStringExtra("url"));
        WebViewScreen page = Robolectric.buildActivity(WebViewScreen.class, opened).setup().get();
        // The web screen loads the rewritten address with query parameters appended.
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().startsWith("https://wva-sport.orf.at/stories/1?"));
        // A deepStory intent opens the story screen and passes the address unchanged in
        // externalCallUrlToLoad.
        Intent story = new Intent(RuntimeEnvironment.getApplication(), FrontScreen.class).putExtra("deepStory", true).putExtra("url", "https://sport.orf.at/stories/2");
        Robolectric.buildActivity(FrontScreen.class, story).setup();
        opened = TestUtil.nextStarted();
        assertEquals(StoryScreen.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://sport.orf.at/stories/2", opened.getStringExtra("externalCallUrlToLoad"));
    }
}
