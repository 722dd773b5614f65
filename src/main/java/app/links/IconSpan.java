package app.links;

import android.content.Context;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

/** An icon set into text, centred on the line. */
public class IconSpan extends ImageSpan {
    public IconSpan(Context context, int drawableId) {
        super(context, drawableId, DynamicDrawableSpan.ALIGN_CENTER);
    }
}
