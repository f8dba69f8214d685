/*
 * Adapter for a Gallery of colour swatches. addAll appends colour strings, and each cell is a
 * plain View, 40 dp square, filled with the parsed colour.
 */
package com.lanbetec.photoviwer.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import java.util.ArrayList;

/**
 * A row of colour swatches; each item is a "#RRGGBB" string.
 */
public class TextColorAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> colors = new ArrayList<>();

    public TextColorAdapter(Context context) {
        this.context = context;
    }

    public void addAll(ArrayList<String> colorCodes) {
        // Appends instead of replacing, so calling addAll twice with the same codes shows each
        // colour twice.
        colors.addAll(colorCodes);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public String getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : new View(context);
        // Converts 40 dp to pixels; for example, density 2.0 gives 80 px, and the cast drops any
        // fraction.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new Gallery.LayoutParams(size, size));
        // Color.parseColor throws IllegalArgumentException for a string it can't parse, such as
        // one without the leading '#'.
        view.setBackgroundColor(Color.parseColor(getItem(position)));
        return view;
    }
}
