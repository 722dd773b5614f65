/*
 * Static one-line wrappers around newer Android framework calls: building a codec performance
 * point, building window insets and setting their system window insets, creating a blend-mode
 * color filter, setting a view's transition visibility, and clearing a notification manager's
 * delegate.
 */
package app.story;

import android.app.NotificationManager;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Insets;
import android.media.MediaCodecInfo;
import android.view.View;
import android.view.WindowInsets;

public final class ApiCompat {

  public static MediaCodecInfo.VideoCapabilities.PerformancePoint createPerformancePoint(
      int width,
      int height,
      int frameRate
  ) {
    return new MediaCodecInfo.VideoCapabilities.PerformancePoint(
        width,
        height,
        frameRate
    );
  }

  public static WindowInsets.Builder createInsetsBuilder() {
    return new WindowInsets.Builder();
  }

  public static void applySystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
    builder.setSystemWindowInsets(insets);
  }

  public static BlendModeColorFilter createBlendModeColorFilter(int color, BlendMode mode) {
    return new BlendModeColorFilter(color, mode);
  }

  public static void applyTransitionVisibility(int value, View view) {
    view.setTransitionVisibility(value);
  }

  public static void clearNotificationDelegate(NotificationManager manager) {
    // Passing null removes any delegate set earlier on this manager.
    manager.setNotificationDelegate(null);
  }
}
