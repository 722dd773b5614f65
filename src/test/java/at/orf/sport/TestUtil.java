package at.orf.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import at.orf.sport.activities.FrontScreen;

import contentserver.ContentServer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.json.JSONTokener;

/** Helpers for the Robolectric tests: the content server, looper idling and the screen's texts. */
public final class TestUtil {

    /** Starts the content server on a free port and points the app's config address at it. */
    public static ContentServer startServer() throws Exception {
        // Robolectric makes a new application for each test; the view-model factory would keep
        // handing out the first one.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("_instance");
        factory.setAccessible(true);
        factory.set(null, null);
        ContentServer server = new ContentServer(0, ContentServer.defaultData());
        System.setProperty("sport.configUrl", server.base() + "/config.json");
        return server;
    }

    /** Starts the front screen through the launcher intent, as a user opens the app. */
    public static FrontScreen launchFront() {
        SportApp app = (SportApp) RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(FrontScreen.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(FrontScreen.class, launcher).setup().get();
    }

    /** Launches the front and waits until it has rendered the served config. */
    public static FrontScreen launchLoaded() {
        FrontScreen screen = launchFront();
        idleUntil(() -> screen.app.lastLoadTime != 0 && visibleTexts(screen.getWindow().getDecorView()).contains("Weltcupauftakt in Sölden"), 20000);
        return screen;
    }

    /** The activity started last, taken off the list of started ones. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Serves the config with the given settings changed: pairs of name and JSON value. */
    public static void configure(ContentServer server, String... settings) throws Exception {
        JSONObject config = new JSONObject(new String(Files.readAllBytes(ContentServer.defaultData().resolve("config.json")), StandardCharsets.UTF_8));
        for (int i = 0; i < settings.length; i += 2) {
            config.getJSONObject("settings").put(settings[i], new JSONTokener(settings[i + 1]).nextValue());
        }
        server.put("/config.json", config.toString());
    }

    /** Runs the main looper (moving the clock on) until the condition holds. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in " + timeoutMs + " ms");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The texts of the shown text views under root, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
