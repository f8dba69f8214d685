/*
 * Adapter for a Gallery of font samples. addAll appends asset paths, and each cell is a TextView
 * showing "Abc" at 20 sp in the typeface loaded from that path.
 */
package com.lanbetec.photoviwer.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The asset fonts of the text sticker screen, each shown as a sample in its own face.
 */
public class TextFontAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> fonts = new ArrayList<>();

    public TextFontAdapter(Context context) {
        this.context = context;
    }

    public void addAll(ArrayList<String> fontPaths) {
        // Appends, so adding the same paths again shows each font twice.
        fonts.addAll(fontPaths);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fonts.size();
    }

    /** The font's asset path. */
    @Override
    public String getItem(int position) {
        return fonts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused only when it is a TextView; otherwise a new one is built.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        // The padding is 24 raw pixels, not dp, so it looks narrower on denser screens.
        view.setPadding(24, 0, 24, 0);
        view.setTextSize(20);
        view.setText("Abc");
        // Each bind reads the font from the assets again through createFromAsset.
        view.setTypeface(Typeface.createFromAsset(context.getAssets(), getItem(position)));
        return view;
    }
}
