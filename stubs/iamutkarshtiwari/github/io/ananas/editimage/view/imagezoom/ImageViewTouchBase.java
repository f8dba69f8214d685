/*
 * Stand-in for the Ananas photo editor's ImageViewTouchBase: an ImageView that places its image by
 * a matrix (fitted to the view as the display type says, centred) and hands that matrix out.
 */
package iamutkarshtiwari.github.io.ananas.editimage.view.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewTouchBase extends ImageView {

    public enum DisplayType { NONE, FIT_TO_SCREEN, FIT_IF_BIGGER }

    private DisplayType displayType = DisplayType.FIT_IF_BIGGER;
    private final Matrix baseMatrix = new Matrix();

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        displayType = type;
        fit();
    }

    /** Maps image pixels to view pixels. */
    public Matrix getImageViewMatrix() {
        return new Matrix(baseMatrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fit();
    }

    private void fit() {
        Drawable d = getDrawable();
        if (baseMatrix == null || d == null || getWidth() == 0 || getHeight() == 0) {
            return; // still in the constructor, or nothing to place yet
        }
        float w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
        float scale = displayType == DisplayType.NONE ? 1 : Math.min(getWidth() / w, getHeight() / h);
        if (displayType == DisplayType.FIT_IF_BIGGER) {
            scale = Math.min(scale, 1);
        }
        baseMatrix.setScale(scale, scale);
        baseMatrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
        setImageMatrix(baseMatrix);
    }
}
