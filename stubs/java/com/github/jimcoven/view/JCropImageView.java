// Stand-in for JCropImageView, which no registry serves: an ImageView that fills its bounds with
// the image and crops what overflows, keeping the centre (0), the top (1) or the bottom (2).
package com.github.jimcoven.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class JCropImageView extends ImageView {
    public static final int CROP_CENTER = 0;
    public static final int CROP_TOP = 1;
    public static final int CROP_BOTTOM = 2;

    private int cropType = CROP_CENTER;

    public JCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setCropType(int cropType) {
        this.cropType = cropType;
        applyCrop();
    }

    public int getCropType() {
        return this.cropType;
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        applyCrop();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyCrop();
    }

    private void applyCrop() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();
        if (imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        float scale = Math.max((float) viewWidth / imageWidth, (float) viewHeight / imageHeight);
        float dx = (viewWidth - imageWidth * scale) / 2f;
        float overflow = viewHeight - imageHeight * scale;
        float dy = this.cropType == CROP_TOP ? 0f : this.cropType == CROP_BOTTOM ? overflow : overflow / 2f;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(Math.round(dx), Math.round(dy));
        setImageMatrix(matrix);
    }
}
