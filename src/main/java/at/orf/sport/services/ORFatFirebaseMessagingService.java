/*
 * Receives Firebase data messages and shows each one as a system notification. onMessageReceived
 * copies the title, body, url, pushId and topic entries into instance fields. It then builds an
 * intent for NotificationResult that carries url, body, pushId and topic as extras, and wraps it
 * in an immutable PendingIntent. Finally it posts a notification on the SportApp channel, using
 * pushId as the notification id. Because the values live in fields, a key that is missing or empty
 * keeps the value from an earlier message handled by this instance, or the initial default.
 */
package at.orf.sport.services;


import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;

import at.orf.sport.R;
import at.orf.sport.SportApp;
import at.orf.sport.activities.NotificationResult;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;



public class ORFatFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Initial defaults; each field is overwritten only by a non-empty value under the matching
     * data key.
     */
    public String title = "Example News";
    public String Body = "";
    public String url = "https://www.news.example";
    public String pushId = "0";
    public String topic = "";
    public SportApp sportApp;

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();

        if((data.getOrDefault("title", null) != null) && ! data.getOrDefault("title", null).equals("")){
            this.title = data.getOrDefault("title", null).toString();
        }
        if((data.getOrDefault("body", null) != null) && ! data.getOrDefault("body", null).equals("")){
            this.Body = data.getOrDefault("body", null).toString();
        }
        if((data.getOrDefault("url", null) != null) && ! data.getOrDefault("url", null).equals("")){
            this.url = data.getOrDefault("url", null).toString();
        }
        if((data.getOrDefault("pushId", null) != null) && ! data.getOrDefault("pushId", null).equals("")){
            this.pushId = data.getOrDefault("pushId", null).toString();
        }
        if((data.getOrDefault("topic", null) != null) && ! data.getOrDefault("topic", null).equals("")){
            this.topic = data.getOrDefault("topic", null).toString();
        }

        // Local snapshot of the fields that the rest of the method builds from.
        String lTitle = this.title;
        String lBody = this.Body;
        String lUrl = this.url;
        String lPushId = this.pushId;
        String lTopic = this.topic;

        // Decodes the app's large icon and scales it to the platform's large-icon size with
        // filtering off; the int casts drop any fraction of the pixel dimensions.
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.im_notification_large);
        Resources res = getApplication().getResources();
        int height = (int) res.getDimension(android.R.dimen.notification_large_icon_height);
        int width = (int) res.getDimension(android.R.dimen.notification_large_icon_width);
        Bitmap largeIcon = Bitmap.createScaledBitmap(icon, width, height, false);

        Intent myIntent;
        myIntent = new Intent(this, NotificationResult.class);
        Bundle b = new Bundle();
        // The extras keys carry an nf prefix, so the receiving activity has to read these exact
        // keys.
        b.putString("nfUrl", lUrl);
        b.putString("nfBody", lBody);
        b.putString("nfPushId", lPushId);
        b.putString("nfTopic", lTopic);
        myIntent.putExtras(b);
        // The opened activity is dropped from the back stack once the user leaves it.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        long time = System.currentTimeMillis();
        // The mask keeps the low 28 bits of the clock, so the value always fits a non-negative
        // int. It serves as the request code, so notifications posted at different times get
        // separate PendingIntents and keep their own extras, since extras alone do not make two
        // PendingIntents distinct.
        long now = time & 0xfffffffL;
        int lNow = (int)now;

        PendingIntent pendingIntent = PendingIntent.getActivity(this, lNow, myIntent, PendingIntent.FLAG_IMMUTABLE);
        // The cast requires the application class to be SportApp, which supplies the channel id
        // and sdkVersion.
        sportApp = (SportApp) getApplication();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, sportApp.notificationChannelId);

        builder.setContentTitle(lTitle);
        builder.setContentText(lBody);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.im_notification_small);
        // Uses the default sound, vibration and lights.
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentIntent(pendingIntent);
        builder.setLargeIcon(largeIcon);

        // The accent color is set only for API levels 21 through 23.
        if (sportApp.sdkVersion >= Build.VERSION_CODES.LOLLIPOP && sportApp.sdkVersion <= Build.VERSION_CODES.M) {
            builder.setColor(getResources().getColor(R.color.white));
        }

            NotificationManagerCompat notificationManager;
            notificationManager = NotificationManagerCompat.from(this);
            // When the user has turned notifications off for the app, nothing is posted.
            final boolean areNotificationsEnabled = notificationManager.areNotificationsEnabled();

            if ( areNotificationsEnabled) {
                try {
                    // pushId becomes the notification id, so it must be a decimal int string. A
                    // SecurityException or NumberFormatException is caught here.
                    notificationManager.notify(Integer.valueOf(lPushId), (builder.build()));
                } catch (SecurityException | NumberFormatException e) {
                }
            }
    }
}
