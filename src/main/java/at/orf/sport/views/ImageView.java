package at.orf.sport.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Keeps its own copies of adjustViewBounds, max width and max height, because onMeasure needs them
 * and the platform ImageView stores them in fields that are not public.
 */
public class ImageView extends AppCompatImageView {
    private int mMaxWidthL = Integer.MAX_VALUE;
    private int mMaxHeightL = Integer.MAX_VALUE;
    private boolean mAdjustViewBoundsL;
    private int mDrawableWidth;
    private int mDrawableHeight;
    private View relatedView;

    public ImageView(Context context) {
        super(context);
    }

    public ImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // If any lookup fails, the later ones are skipped too, and the copies keep their defaults:
        // no size cap and no bounds adjustment.
        try {
            Field field;

            // we read the values from the super class so if styling will be applied it will also be reflected
            field = android.widget.ImageView.class.getDeclaredField("mAdjustViewBounds");
            field.setAccessible(true);
            setAdjustViewBounds((Boolean) field.get(this));

            field = android.widget.ImageView.class.getDeclaredField("mMaxWidth");
            field.setAccessible(true);
            setMaxWidth((Integer) field.get(this));

            field = android.widget.ImageView.class.getDeclaredField("mMaxHeight");
            field.setAccessible(true);
            setMaxHeight((Integer) field.get(this));

        } catch (Exception e) {
            // the fields are not accessible, the defaults stay in place
        }
    }

    /**
     * Each setter calls super and then updates the copy, so platform drawing and this class's
     * measuring see the same value.
     */
    @Override public void setAdjustViewBounds(boolean adjustViewBounds) {
        super.setAdjustViewBounds(adjustViewBounds);

        mAdjustViewBoundsL = adjustViewBounds;
    }

    @Override public void setMaxWidth(int maxWidth) {
        super.setMaxWidth(maxWidth);

        mMaxWidthL = maxWidth;
    }

    @Override public void setMaxHeight(int maxHeight) {
        super.setMaxHeight(maxHeight);

        mMaxHeightL = maxHeight;
    }

    // measures the drawable, keeping its aspect ratio when the view bounds are adjusted
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Whatever super measures is always overwritten by setMeasuredDimension below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Drawable d = getDrawable();

        // With no drawable the view measures 0 x 0, ignoring padding and minimum size.
        if (d == null) {
            setMeasuredDimension(0, 0);
            return;
        }

        // Drawables without an intrinsic size report -1. A width of 0 or less drops both
        // dimensions to 0 and skips the aspect logic.
        mDrawableWidth = getDrawable().getIntrinsicWidth();
        mDrawableHeight = getDrawable().getIntrinsicHeight();

        int w = mDrawableWidth;
        int h = mDrawableHeight;

        boolean resizeWidth = false;
        boolean resizeHeight = false;
        float desiredAspect = 0.0f;

        if (w > 0) {
            if (w <= 0) {
                w = 1;
            }
            if (h <= 0) {
                h = 1;
            }

            if (mAdjustViewBoundsL) {
                // Only a dimension whose spec is not EXACTLY may be resized.
                resizeWidth = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY;
                resizeHeight = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY;

                // Compute the aspect ratio.
                desiredAspect = (float) w / (float) h;
            }
        } else {
            w = 0;
            h = 0;
        }

        int pleft = getPaddingLeft();
        int pright = getPaddingRight();
        int ptop = getPaddingTop();
        int pbottom = getPaddingBottom();

        int widthSize;
        int heightSize;

        if (!resizeWidth && !resizeHeight) {
            w = Math.max(w + pleft + pright, getSuggestedMinimumWidth());
            h = Math.max(h + ptop + pbottom, getSuggestedMinimumHeight());

            widthSize = resolveSize(w, widthMeasureSpec);
            heightSize = resolveSize(h, heightMeasureSpec);
        } else {
            widthSize = resolveAdjustedSize(w + pleft + pright, mMaxWidthL, widthMeasureSpec);
            heightSize = resolveAdjustedSize(h + ptop + pbottom, mMaxHeightL, heightMeasureSpec);

            if (desiredAspect != 0.0f) {
                float actualHeight = heightSize - ptop - pbottom;

                // only correct the size if it does not already match the drawable's aspect ratio
                if (Math.abs((widthSize - pleft - pright) / actualHeight - desiredAspect) > 1e-07) {

                    // Adjust the width to the available height.
                    if (resizeWidth) {
                        int newWidth = (int) (actualHeight * desiredAspect) + pleft + pright;

                        if (newWidth > 0) {
                            widthSize = Math.min(newWidth, mMaxWidthL);
                            heightSize = (int) ((widthSize - pleft - pright) / desiredAspect) + ptop + pbottom;
                        }
                    }

                    // Adjust the height to the available width.
                    if (resizeHeight) {
                        // When both dimensions may resize, this uses widthSize as already changed
                        // by the width branch.
                        int newHeight = (int) ((widthSize - pleft - pright) / desiredAspect) + ptop + pbottom;

                        if (newHeight > 0) {
                            heightSize = Math.min(newHeight, mMaxHeightL);
                            widthSize = (int) (desiredAspect * (heightSize - ptop - pbottom)) + pleft + pright;
                        }
                    }
                }
            }
        }

        setMeasuredDimension(widthSize, heightSize);

        // The related view gets this view's measured size on every pass, so it must already have
        // layout params.
        if (relatedView != null) {
            relatedView.getLayoutParams().width = widthSize;
            relatedView.getLayoutParams().height = heightSize;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setRelatedView(View view) {
        relatedView = view;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Works like resolveSize but caps the result at maxSize, except under EXACTLY, where maxSize
     * is ignored.
     */
    private int resolveAdjustedSize(int desiredSize, int maxSize, int measureSpec) {
        int result = desiredSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize =  MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
            /* Parent says we can be as big as we want. Just don't be larger
               than max size imposed on ourselves.
            */
                result = Math.min(desiredSize, maxSize);
                break;

            case MeasureSpec.AT_MOST:
            // Parent says we can be as big as we want, up to specSize.
            // Don't be larger than specSize, and don't be larger than
            // the max size imposed on ourselves.
                result = Math.min(Math.min(desiredSize, specSize), maxSize);
                break;

            case MeasureSpec.EXACTLY:
                // No choice. Do what we are told.
                result = specSize;
                break;
        }

        return result;
    }

}
