/*
 * Static pass-through wrappers over platform calls; the system-service getters return Object, so
 * callers must cast.
 */
package app.handlers;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioTrack;
import android.os.UserManager;
import android.text.StaticLayout;

import at.orf.sport.SportApp;

import java.nio.ByteBuffer;

public final class ServiceUtil {

    public static void setLineSpacing(StaticLayout.Builder builder, float spacing) {
        // The added extra is 0, so spacing acts purely as a line-height multiplier.
        builder.setLineSpacing(0.0f, spacing);
    }

    public static Object getNotificationManager(SportApp sportApp) {
        return sportApp.getSystemService(NotificationManager.class);
    }

    public static Object getUserManager(Context context) {
        return context.getSystemService(UserManager.class);
    }

    public static int writeAudio(AudioTrack track, ByteBuffer buffer, int size, long timestampNs) {
        // Write mode 1 is AudioTrack.WRITE_NON_BLOCKING; the result is the bytes written or a
        // negative error code.
        return track.write(buffer, size, 1, timestampNs);
    }
}
