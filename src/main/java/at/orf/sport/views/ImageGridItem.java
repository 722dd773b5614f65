/*
 * RelativeLayout with a public selected flag that starts false and is never read or changed in
 * this class.
 */
package at.orf.sport.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ImageGridItem extends RelativeLayout {
    public boolean selected = false;

    public ImageGridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
