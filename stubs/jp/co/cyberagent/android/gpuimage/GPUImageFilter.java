/*
 * Stand-in for GPUImage 1.4.1's GPUImageFilter: the plain (pass-through) filter. Subclasses give a
 * colour matrix, which is applied on the CPU with android.graphics.ColorMatrix, or override apply.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class GPUImageFilter {

    /** Null keeps the colours as they are. */
    protected ColorMatrix colorMatrix() {
        return null;
    }

    /** A new ARGB_8888 bitmap: the source drawn through this filter. */
    public Bitmap apply(Bitmap source) {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        ColorMatrix matrix = colorMatrix();
        if (matrix != null) {
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
        new Canvas(out).drawBitmap(source, 0, 0, paint);
        return out;
    }
}
