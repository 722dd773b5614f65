/*
 * Robolectric tests for the ticker and table screens, each reached by tapping visible text as a
 * user would: on the front, in the drawer or in the table chooser. `find` locates the text and
 * `tap` clicks the nearest ancestor that has a click listener, so rows whose text views are not
 * clickable still work. The page a pager shows is fetched from its adapter with `instantiateItem`
 * at the current position. The waits re-read that page on each poll, because it changes after
 * switching tabs.
 */
package at.orf.sport.activities;

import static at.orf.sport.TestUtil.idleUntil;
import static at.orf.sport.TestUtil.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.story.StoryFragment2;
import app.story.StoryFragment3;

import at.orf.sport.R;
import at.orf.sport.ServedTest;
import at.orf.sport.TestUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TickerAndTablesTest extends ServedTest {
    /** Taps the row that shows the text, as a user does. */
    static void tap(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Searches depth-first in child order and returns the first match. The whole text must equal
     * the argument, and `isShown` also requires the view and all its ancestors to be visible.
     * Returns null when nothing matches.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static StoryFragment3 currentStory(TickerScreen ticker) {
        // Asks the ticker's own adapter for the item at the pager's current position and casts it
        // to the story fragment type the ticker pages use.
        return (StoryFragment3) ((TickerScreen.StoryPagerAdapter) ticker.pagerAdapter).instantiateItem(ticker.pager, ticker.pager.getCurrentItem());
    }

    @Test
    public void theTickerShowsItsCategoriesAndStorySwitchesAndRefreshes() {
        FrontScreen front = TestUtil.launchLoaded();
        TestUtil.nextStarted();
        tap(front.getWindow().getDecorView(), "Cupsensation in der zweiten Runde");
        Intent opened = TestUtil.nextStarted();
        assertEquals(TickerScreen.class.getName(), opened.getComponent().getClassName());
        TickerScreen ticker = Robolectric.buildActivity(TickerScreen.class, opened).setup().get();
        View root = ticker.getWindow().getDecorView();
        // The ticker shows its category tabs in capitals.
        assertTrue(visibleTexts(root).containsAll(java.util.Arrays.asList("LETZTE MELDUNG", "FUSSBALL", "WINTERSPORT")));
        // Both the story data and the HTML handed to the web view must be present before the body
        // can be checked.
        idleUntil(() -> currentStory(ticker).story != null && shadowOf(currentStory(ticker).webView).getLastLoadDataWithBaseURL() != null, 10000);
        assertTrue(shadowOf(currentStory(ticker).webView).getLastLoadDataWithBaseURL().data.contains("Ein Zweitligist wirft den Titelverteidiger aus dem Cup."));

        // Tapping a tab moves the pager to that category, which is seen when the current page
        // holds the expected story.
        tap(root, "WINTERSPORT");
        idleUntil(() -> currentStory(ticker).story != null && "Weltcupauftakt in Sölden".equals(currentStory(ticker).story.title), 5000);

        // The share intent comes wrapped in a chooser, so the text is read from the inner intent
        // under `EXTRA_INTENT`. It must hold the address of story 205, the story shown after the
        // tab switch.
        ticker.findViewById(R.id.fab).performClick();
        Intent shared = TestUtil.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(this.server.base() + "/stories/205"));

        // In the ticker, clicking `share_button` reloads the current story. The proof is the
        // "(aktualisiert)" marker in the new HTML and a fresh request for story 205 on the server.
        ticker.findViewById(R.id.share_button).performClick();
        idleUntil(() -> shadowOf(currentStory(ticker).webView).getLastLoadDataWithBaseURL() != null
                && shadowOf(currentStory(ticker).webView).getLastLoadDataWithBaseURL().data.contains("(aktualisiert)"), 10000);
        assertTrue(this.server.requests.contains("GET /stories/205"));
    }

    private static StoryFragment2 currentTable(TableScreen table) {
        return (StoryFragment2) ((androidx.fragment.app.FragmentStatePagerAdapter) table.pager.getAdapter()).instantiateItem(table.pager, table.pager.getCurrentItem());
    }

    @Test
    public void theDrawersTableEntryShowsTabsPagesAndTheAdAndStaysOpen() {
        FrontScreen front = TestUtil.launchLoaded();
        // Opening the drawer without animation makes its list shown at once, which `find` requires
        // through `isShown`.
        front.drawerLayout.openDrawer(android.view.Gravity.START, false);
        TestUtil.nextStarted();
        tap(front.listLayout, "Bundesliga");
        Intent opened = TestUtil.nextStarted();
        TableScreen table = Robolectric.buildActivity(TableScreen.class, opened).setup().get();
        View root = table.getWindow().getDecorView();
        idleUntil(() -> currentTable(table).story != null, 10000);
        assertTrue(visibleTexts(root).containsAll(java.util.Arrays.asList("BUNDESLIGA", "EISHOCKEY")));
        assertTrue(shadowOf(currentTable(table).webView).getLastLoadDataWithBaseURL().data.contains("Salzburg"));
        // once its HTML has loaded, the opening page is told it is shown and the active banner has
        // the screen load its ad page
        android.webkit.WebView page = currentTable(table).webView;
        // Before loading completes, nothing has been loaded by address into the page's web view.
        assertEquals(null, shadowOf(page).getLastLoadedUrl());
        // Reporting progress 100 stands in for the end of loading. The page then gets a script
        // call firing "didAppear", and the ad view beside it loads from the tables ad path.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("initEvent('didAppear'"));
        android.webkit.WebView ad = table.findViewById(R.id.table_screen_web_view);
        assertTrue(shadowOf(ad).getLastLoadedUrl().startsWith(this.server.base() + "/ads/sport/tabellen/"));

        tap(root, "EISHOCKEY");
        idleUntil(() -> currentTable(table).story != null && "Eishockey".equals(currentTable(table).story.title), 10000);
        // Going back to the first page must set `categoryIndex` back to 0 without closing the
        // screen.
        table.pager.setCurrentItem(0);
        idleUntil(() -> table.categoryIndex == 0, 2000);
        assertTrue(!table.isFinishing());
        table.shareButton.performClick();
        Intent shared = TestUtil.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // Share sends the web address of the Bundesliga table, the category shown again after
        // returning to page 0.
        assertEquals(this.server.base() + "/web/tables/bundesliga", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theChooserListsTheServedTablesAndOpensTheChosenOne() {
        TestUtil.launchLoaded();
        // The chooser is built without extras and lists the tables the server provides.
        TableChooser chooser = Robolectric.buildActivity(TableChooser.class).setup().get();
        View root = chooser.getWindow().getDecorView();
        // The failure message prints every visible text, which shows what the list held instead.
        assertTrue(visibleTexts(root).toString(), visibleTexts(root).contains("Bundesliga"));
        TestUtil.nextStarted();
        tap(root, "Bundesliga");
        Intent opened = TestUtil.nextStarted();
        assertEquals(TableScreen.class.getName(), opened.getComponent().getClassName());
        TableScreen table = Robolectric.buildActivity(TableScreen.class, opened).setup().get();
        // Same lookup as `currentTable`, done inline.
        StoryFragment2 page = (StoryFragment2) ((androidx.fragment.app.FragmentStatePagerAdapter) table.pager.getAdapter()).instantiateItem(table.pager, table.pager.getCurrentItem());
        idleUntil(() -> page.story != null, 10000);
        assertTrue(shadowOf(page.webView).getLastLoadDataWithBaseURL().data.contains("Salzburg"));
    }
}
