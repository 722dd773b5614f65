/*
 * Static wrappers that start a WindowInsets builder from existing insets and set stable insets on
 * it, plus a method that does nothing.
 */
package app.story;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class InsetsCompat {
  public static WindowInsets.Builder createInsetsBuilderFrom(WindowInsets insets) {
    return new WindowInsets.Builder(insets);
  }

  public static void applyStableInsets(WindowInsets.Builder builder, Insets insets) {
    builder.setStableInsets(insets);
  }

  public static void doNothing() {
    // No-op.
  }
}
