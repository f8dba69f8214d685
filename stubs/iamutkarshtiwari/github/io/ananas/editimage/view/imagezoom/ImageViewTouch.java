/*
 * Stand-in for the Ananas photo editor's ImageViewTouch. The app consumes every touch on it, so
 * the zoom and pan gestures are left out; it places its image as ImageViewTouchBase does.
 */
package iamutkarshtiwari.github.io.ananas.editimage.view.imagezoom;

import android.content.Context;
import android.util.AttributeSet;

public class ImageViewTouch extends ImageViewTouchBase {
    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
