/*
 * Lists image paths as single-image tiles in a RecyclerView and loads each one with Glide. Taps
 * are forwarded to an OnItemClickListner set through setListner. Every row uses one view type and
 * one layout, and a tap reports its position together with the whole path list.
 */
package com.lanbetec.photoviwer.Adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanbetec.photoviwer.Interface.OnItemClickListner;
import com.lanbetec.photoviwer.R;

import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this with the caller's list, so the adapter reads the same list the
     * caller holds.
     */
    private List<String> pathList = new ArrayList<>();
    public Activity context;
    public OnItemClickListner onItemClickListner;

    public MediaAdapter(Activity context, ArrayList<String> pathList, boolean checkSelection) {
        this.context = context;

        this.pathList = pathList;

    }

    /**
     * Until this is called, taps do nothing because of the null check in the click handler.
     */
    public void setListner(OnItemClickListner c) {
        this.onItemClickListner = c;
    }

    @Override
    public int getItemViewType(int position) {
        // Only one row type exists, so onCreateViewHolder ignores viewType.
        return 1;
    }

    @Override
    public int getItemCount() {
        return pathList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StickerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.media_sticker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only StickerViewHolder instances.
        StickerViewHolder stickerHolder = (StickerViewHolder) holder;
        String path = pathList.get(position);



        // Any exception during loading or listener setup is printed, and the row stays as it was.
        try {
            Log.d("TAG", "onBindViewHolder: "+ path);
            Glide.with(context).load(pathList.get(position)).into(stickerHolder.img);


            // The listener captures the position from this bind, so it reports the index the row
            // had when it was last bound.
            stickerHolder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListner != null) {
                        onItemClickListner.onItemClickListner(position, pathList);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;

        public StickerViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
        }
    }


}
