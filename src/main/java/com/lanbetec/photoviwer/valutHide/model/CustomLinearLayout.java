/*
 * A LinearLayout whose drawing is scaled evenly about its centre; setScaleBoth stores the factor
 * and requests a redraw that applies it.
 */
package com.lanbetec.photoviwer.valutHide.model;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomLinearLayout extends LinearLayout {

    //当前的缩放比例，默认等倍大小
    private float mScale = 1.0f;

    public CustomLinearLayout(Context context) {
        super(context);
    }
    public CustomLinearLayout(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    public void setScaleBoth(float scale) {
        mScale = scale;
        //重新执行onDraw
        invalidate();
    }
    //可以将画布假想为一张白纸，我们可以在白纸上作画，也可以对白纸进行放大或者缩小，再作画
    @Override
    public void onDraw(Canvas canvas) {
        // The pivot is (w/2, h/2) with integer division, so a 200x101 view at scale 0.7 shrinks to
        // 70% about (100, 50).
        int w = getWidth();
        int h = getHeight();
        //设置画布缩放比例为相等缩放
        canvas.scale(mScale,mScale,w/2,h/2);
        //继续执行父类的onDraw()方法
        super.onDraw(canvas);
    }
}
