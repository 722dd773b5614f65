/*
 * Robolectric tests for notification settings, push messages, the home-screen widget and the
 * special page. The settings test waits for the served topic list and then checks that a change
 * reaches the server. The push test feeds a `RemoteMessage` straight into the messaging service
 * and follows the notification's tap intent through `NotificationResult` to the front. The widget
 * test refreshes the widget by broadcast and clicks it. The special test calls its script bridge
 * by reflection to start the video player.
 */
package at.orf.sport.services;

import static at.orf.sport.TestUtil.idleUntil;
import static at.orf.sport.TestUtil.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import app.story.NotificationFragment;

import at.orf.sport.R;
import at.orf.sport.ServedTest;
import at.orf.sport.TestUtil;
import at.orf.sport.activities.FrontScreen;
import at.orf.sport.activities.NotificationResult;
import at.orf.sport.activities.Special;
import at.orf.sport.activities.VideoPlayer;
import at.orf.sport.widgets.LatestNewsAppWidgetProvider;

import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NotificationsTest extends ServedTest {
    @Test
    public void theSettingsListTheTopicsAndAChangeIsReportedToTheService() {
        FrontScreen screen = TestUtil.launchLoaded();
        // The settings fragment is found by its tag and fills its topics from the server, which
        // can take up to 20 seconds.
        NotificationFragment settings = (NotificationFragment) screen.getSupportFragmentManager().findFragmentByTag("notificationSettings");
        idleUntil(() -> visibleTexts(settings.rootLayout).contains("FUSSBALL"), 20000);
        assertTrue(visibleTexts(settings.rootLayout).contains("BREAKING NEWS"));
        // The change goes out as a GET under /notifications/ whose logged request carries the
        // topic as "structure" and the action as "id".
        NotificationFragment.sendSubscriptionRequest(settings, "fussball", "enable");
        idleUntil(() -> this.server.requests.stream().anyMatch(r -> r.startsWith("GET /notifications/") && r.contains("\"structure\":\"fussball\"") && r.contains("\"id\":\"enable\"")), 10000);
    }

    @Test
    public void aPushShowsItsNotificationWhoseTapOpensTheStory() {
        // `setupService` creates the service and runs its creation step before messages are
        // delivered.
        ORFatFirebaseMessagingService service = Robolectric.setupService(ORFatFirebaseMessagingService.class);
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("title", "Tor in der Nachspielzeit").addData("body", "Rapid gewinnt das Derby")
                .addData("url", this.server.base() + "/stories/201").addData("pushId", "77").addData("topic", "fussball").build();
        service.onMessageReceived(message);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(77);
        assertEquals("Tor in der Nachspielzeit", shadowOf(notification).getContentTitle().toString());
        assertEquals("Rapid gewinnt das Derby", shadowOf(notification).getContentText().toString());
        assertEquals(((at.orf.sport.SportApp) RuntimeEnvironment.getApplication()).notificationChannelId, notification.getChannelId());
        // The tap intent opens `NotificationResult`. Running that activity starts the front with a
        // "deepStory" extra and the story address in "url".
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationResult.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(NotificationResult.class, tap).setup();
        Intent front = TestUtil.nextStarted();
        assertEquals(FrontScreen.class.getName(), front.getComponent().getClassName());
        assertTrue(front.hasExtra("deepStory"));
        assertEquals(this.server.base() + "/stories/201", front.getStringExtra("url"));
        // a push id that is no number must not take the service down
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("title", "Abpfiff").addData("body", "Endstand 2:1").addData("pushId", "derby").build());
    }

    @Test
    public void theWidgetRefreshesOnItsActionAndOpensTheFront() {
        Context context = RuntimeEnvironment.getApplication();
        // Registers a widget instance with its layout, so the provider has an id to update.
        int id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(LatestNewsAppWidgetProvider.class, R.layout.widget_latestnews);
        // The custom update action makes the provider redraw. The text view then shows a time as
        // two-digit hours, minutes and seconds.
        new LatestNewsAppWidgetProvider().onReceive(context,
                new Intent("at.orf.sport.widget.LATESTNEWS_UPDATE").setClass(context, LatestNewsAppWidgetProvider.class));
        View widget = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id);
        TextView text = widget.findViewById(R.id.widget_testtext);
        assertTrue(text.getText().toString(), text.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        // The click intent set on the text opens the front.
        text.performClick();
        assertEquals(FrontScreen.class.getName(), TestUtil.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theSpecialShowsItsPageAndPlaysItsVideo() throws Exception {
        TestUtil.launchLoaded();
        String page = this.server.base() + "/web/fussball/spiele";
        Special special = Robolectric.buildActivity(Special.class, new Intent(RuntimeEnvironment.getApplication(), Special.class).putExtra("url", page)).setup().get();
        WebView web = special.findViewById(R.id.webviewSpecial);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // The bridge is reached by reflection, and `setAccessible` lets `invoke` call the method
        // even if its class is not public.
        Object bridge = shadowOf(web).getJavascriptInterface("orfonapp");
        Method play = bridge.getClass().getMethod("playVideo", String.class);
        play.setAccessible(true);
        TestUtil.nextStarted();
        String clip = this.server.base() + "/media/clip.mp4";
        // `playVideo` with a clip address starts `VideoPlayer`, which hands that address to its
        // video view.
        play.invoke(bridge, clip);
        Intent video = TestUtil.nextStarted();
        assertEquals(VideoPlayer.class.getName(), video.getComponent().getClassName());
        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, video).setup().get();
        assertEquals(clip, shadowOf((VideoView) player.findViewById(R.id.surfacevideoview)).getVideoPath());
    }
}
