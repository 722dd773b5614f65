/*
 * Launches the app through its launcher intent, waits until the front has loaded or shows its
 * error, and lets later content settle for about two seconds. It then prints every visible text in
 * layout order and writes the whole window to a PNG image.
 */
package at.orf.sport;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import at.orf.sport.activities.FrontScreen;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Run by RunApp (not a test): the app as a user opens it, its texts printed and its screen saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        // The application is cast to SportApp so its recorded load time can be read.
        SportApp app = (SportApp) RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        FrontScreen screen = (FrontScreen) Robolectric.buildActivity(FrontScreen.class, launcher).setup().get();
        View root = screen.getWindow().getDecorView();
        // The wait ends on either outcome within 30 s, so a failed load still ends in a
        // screenshot.
        TestUtil.idleUntil(() -> app.lastLoadTime != 0 || screen.errorLayout.getVisibility() == View.VISIBLE, 30000);
        // lets the images and the sections that load after the config arrive
        long settle = System.currentTimeMillis() + 2000;
        // The condition turns true only once the wall clock passes the settle time, so the looper
        // is idled for about two seconds; the ten-second limit only guards against a hang.
        TestUtil.idleUntil(() -> System.currentTimeMillis() > settle, 10000);
        for (String text : TestUtil.visibleTexts(root)) {
            System.out.println(text);
        }
        // The bitmap takes the decor view's size; with the configured qualifiers, 360 by 640 dp at
        // xhdpi, that is 720 by 1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app.png")) {
            // The quality argument of 100 has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/app.png");
    }
}
