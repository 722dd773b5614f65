package at.orf.sport;

import contentserver.ContentServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command: starts the content server, then the app in Robolectric (AppLauncher), which
 * opens the launcher activity, prints the screen's texts and writes target/app.png.
 */
public class RunApp {
    public static void main(String[] args) throws Exception {
        // Retrofit and OkHttp deliver callbacks on the main thread only on "Dalvik".
        System.setProperty("java.vm.name", "Dalvik");
        ContentServer server = new ContentServer(args.length > 0 ? Integer.parseInt(args[0]) : 0, ContentServer.defaultData());
        System.setProperty("sport.configUrl", server.base() + "/config.json");
        System.out.println("content server at " + server.base());
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
