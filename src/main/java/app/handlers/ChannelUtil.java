/*
 * Static notification-channel helpers: fetch the channel stored under a fixed id from a given
 * NotificationManager, which is null when no such channel exists, and set a fixed description on a
 * channel.
 */
package app.handlers;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class ChannelUtil {

    public static NotificationChannel getFallbackChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("fcm_fallback_notification_channel");
    }

    // Intentionally does nothing.
    public static void noOp() {
    }

    public static void setBreakingNewsDescription(NotificationChannel channel) {
        channel.setDescription("scores.example Breaking News");
    }
}
