/*
 * Item decoration that gives every RecyclerView item the same margin on all four sides.
 */
package com.lanbetec.photoviwer.helper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewMargin extends RecyclerView.ItemDecoration {

    private int margin;


    public RecyclerViewMargin(int margin) {
        this.margin = margin;

    }

    /**
     * Margins of neighbouring items add up: with a margin of 8, items sit 16 apart and 8 from the
     * list's edges.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        parent.getChildLayoutPosition(view);

        outRect.right = margin;
        outRect.bottom = margin;
        outRect.top = margin;
        outRect.left = margin;


    }
}
