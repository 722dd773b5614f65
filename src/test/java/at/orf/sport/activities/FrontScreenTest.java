package at.orf.sport.activities;

import static at.orf.sport.TestUtil.idleUntil;
import static at.orf.sport.TestUtil.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;


import at.orf.sport.SportApp;
import at.orf.sport.TestUtil;

import contentserver.ContentServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrontScreenTest {
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        this.server = TestUtil.startServer();
    }

    @After
    public void stopServer() {
        this.server.stop();
    }

    private static FrontScreen launch() {
        SportApp app = (SportApp) RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(FrontScreen.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(FrontScreen.class, launcher).setup().get();
    }

    @Test
    public void launcherShowsTheServedFront() {
        FrontScreen screen = launch();
        View root = screen.getWindow().getDecorView();
        idleUntil(() -> visibleTexts(root).contains("Trainerwechsel beim Tabellenletzten"), 20000);
        List<String> texts = visibleTexts(root);
        assertTrue(texts.toString(), texts.contains("Dreifachsieg im Slalom"));
        assertTrue(texts.toString(), texts.contains("Meister fixiert nach Derby"));
        assertTrue(texts.toString(), texts.contains("FUSSBALL"));
        assertTrue(texts.toString(), texts.contains("Alle Ergebnisse des Wochenendes"));
    }

    @Test
    public void unreachableServerShowsErrorAndTapLoadsAgain() {
        String configUrl = System.getProperty("sport.configUrl");
        System.setProperty("sport.configUrl", this.server.base() + "/missing.json");
        FrontScreen screen = launch();
        idleUntil(() -> screen.errorLayout.getVisibility() == View.VISIBLE, 20000);
        System.setProperty("sport.configUrl", configUrl);
        screen.errorLayout.performClick();
        View root = screen.getWindow().getDecorView();
        idleUntil(() -> visibleTexts(root).contains("Dreifachsieg im Slalom"), 20000);
        assertEquals(View.GONE, screen.errorLayout.getVisibility());
    }
}
