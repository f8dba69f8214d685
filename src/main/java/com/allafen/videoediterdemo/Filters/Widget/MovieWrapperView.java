/*
 * A FrameLayout whose height is derived from its own measured width, so it keeps a 16:9 area for
 * video.
 */
package com.allafen.videoediterdemo.Filters.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MovieWrapperView extends FrameLayout {

    public MovieWrapperView(Context context) {
        super(context);
    }

    public MovieWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieWrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Keeps a 16:9 aspect ratio based on the measured width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The division happens before the multiplication and truncates. For example, width 1080
        // gives 1080 / 16 = 67, then 67 * 9 = 603, not 607.
        setMeasuredDimension(width, width / 16 * 9);
    }

}
