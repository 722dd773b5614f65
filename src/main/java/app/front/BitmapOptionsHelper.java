package app.front;

import android.graphics.BitmapFactory;

/**
 * Stateless helper; the caller's options object is changed in place.
 */
public final class BitmapOptionsHelper {
    // Leaves the colour space choice to the decoder; the field exists from API 26.
    public static void clearPreferredColorSpace(final BitmapFactory.Options options) {
        options.inPreferredColorSpace = null;
    }
}
