/*
 * Shows the sticker images of the chosen category. The activity passes a URL list to
 * addStickerImages, each row loads its URL through Glide bound to the activity, and a tap calls
 * StickerActivity.selectedStickerItem with that URL.
 */
package com.lanbetec.photoviwer.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanbetec.photoviwer.Activity.StickerActivity;
import com.lanbetec.photoviwer.R;

import java.util.ArrayList;

/**
 * The stickers of one category, each loaded from its URL by Glide. A tap hands the URL to
 * StickerActivity.selectedStickerItem.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    private final StickerActivity activity;
    private ArrayList<String> urls = new ArrayList<>();

    public StickerAdapter(StickerActivity activity) {
        this.activity = activity;
    }

    /** Shows these stickers in place of the previous category's; position is the tab's own. */
    public void addStickerImages(ArrayList<String> urls, int position) {
        // The caller's list is kept by reference, not copied, so later changes to it appear at the
        // next bind.
        this.urls = urls;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sticker_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StickerViewHolder holder, int position) {
        String url = urls.get(position);
        Glide.with(activity).load(url).into(holder.img);
        // The listener captures this position's URL, so a recycled holder gets a fresh listener on
        // each bind.
        holder.img.setOnClickListener(v -> activity.selectedStickerItem(url));
    }

    static class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        StickerViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
        }
    }
}
