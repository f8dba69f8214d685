/*
 * Shows each image id stored in ApplicationClass.mObjectMap under the key type as one tile, using
 * the folder row layout with its name and count bar hidden. getItemCount and onBindViewHolder both
 * fetch the list for type from the map on every call, so a change to that list shows only after
 * the adapter is notified. A tap gives the ItemClickListener the position and the whole list.
 */
package com.lanbetec.photoviwer.GooglePlace.ObjectDetection.Adapter;

import android.content.ContentUris;
import android.content.Context;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanbetec.photoviwer.GooglePlace.ObjectDetection.ApplicationClass;
import com.lanbetec.photoviwer.R;

import java.util.List;

public class GalleryFolderAdapterDu extends RecyclerView.Adapter<GalleryFolderAdapterDu.MyViewHolder> {

    private Context mContext;
    ItemClickListener mItemClickListener;
    private int GRID = 0, LIST = 1;
    /**
     * This is the key into ApplicationClass.mObjectMap, and it stays fixed for the adapter's
     * lifetime.
     */
    String type;

    public GalleryFolderAdapterDu(Context mContext, String type, ItemClickListener mItemClickListener) {
        this.mContext = mContext;
        this.type = type;
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View groupView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_object_detection_folder, parent, false);
        return new MyViewHolder(groupView);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, int position) {

        // There is no try here, unlike in getItemCount. A missing key would throw, so binding
        // relies on the count having come from this same list.
        Long imageId = ApplicationClass.mObjectMap.get(type).get(position);
        {
            // The shared folder row is reused, so its bottom bar is hidden, and tv_folder and
            // tv_items are never set.
            viewHolder.ll_bottom_view.setVisibility(View.GONE);
            Glide.with(mContext)
                    .load(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,imageId))
                    .into(viewHolder.iv_media);

            viewHolder.itemView.setOnClickListener(view -> {
                // The list is fetched when the tap happens, so the listener receives whatever
                // object is stored under type at that moment.
                mItemClickListener.onItemClick(view,position,ApplicationClass.mObjectMap.get(type));
            });

        }
    }

    @Override
    public int getItemCount() {
        int size = 0;
        try {
            // A missing key makes get return null and size() throw, which gives 0 tiles.
            size = ApplicationClass.mObjectMap.get(type).size();
        } catch (Exception e) {
            size = 0;
        }
        return size;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_media;
        public TextView tv_folder, tv_items;
        public LinearLayout ll_bottom_view;

        public MyViewHolder(View view) {
            super(view);

            iv_media = view.findViewById(R.id.iv_media);
            tv_folder = view.findViewById(R.id.tv_folder);
            tv_items = view.findViewById(R.id.tv_items);

            ll_bottom_view = view.findViewById(R.id.ll_bottom_view);

        }

    }

    public interface ItemClickListener {
        void onItemClick(View view, int position, List<Long> str);
    }

}
