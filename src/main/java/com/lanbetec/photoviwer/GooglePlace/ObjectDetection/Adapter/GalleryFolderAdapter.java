/*
 * Binds one row per entry of ApplicationClass.objectTypeList, using each entry as the key for its
 * list of MediaStore image ids in ApplicationClass.mObjectMap. Each row loads the first id of that
 * list with Glide as the cover, shows the entry with its first letter upper-cased and the rest
 * lower-cased, and shows the list size as a photo count. A tap passes the position and the entry
 * to the ItemClickListener given to the constructor. The int type picks the GRID or LIST view
 * type, but both inflate the same row layout.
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

public class GalleryFolderAdapter extends RecyclerView.Adapter<GalleryFolderAdapter.MyViewHolder> {

    private Context mContext;
    ItemClickListener mItemClickListener;
    /**
     * A type of 0 means GRID, and any other value, not only 1, is treated as LIST by
     * onCreateViewHolder and getItemViewType.
     */
    private int GRID = 0, LIST = 1;
    int type;

    public GalleryFolderAdapter(Context mContext, ItemClickListener mItemClickListener, int type) {
        this.mContext = mContext;
        this.type = type;
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View groupView = null;
        if (type == GRID) {
            groupView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_object_detection_folder, parent, false);
        } else {
            groupView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_object_detection_folder, parent, false);
        }

        return new MyViewHolder(groupView);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, int position) {
        try {
            // A null list or an empty one throws at get(0). The catch below takes it, and the row
            // keeps its recycled content.
            List<Long> mlist = ApplicationClass.mObjectMap.get(ApplicationClass.objectTypeList.get(position));
            Long coverId = mlist.get(0);
            {
                viewHolder.ll_bottom_view.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,coverId))
                        .into(viewHolder.iv_media);

                String s = ApplicationClass.objectTypeList.get(position);
                // For example, "DOG" becomes "Dog" and "cell phone" becomes "Cell phone". An empty
                // entry throws in substring and is caught.
                s = s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
                viewHolder.tv_folder.setText(s);
                viewHolder.tv_items.setText(mlist.size()+" Photos");

                // The position is fixed at bind time, but the entry is looked up again when the
                // tap happens.
                viewHolder.itemView.setOnClickListener(view -> {
                    mItemClickListener.onItemClick(view,position,ApplicationClass.objectTypeList.get(position));
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        int size = 0;
        try {
            // Rows are counted from mObjectMap while positions index objectTypeList, so the two
            // need the same number of entries. A null map gives 0 rows.
            size = ApplicationClass.mObjectMap.size();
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
        void onItemClick(View view, int position, String str);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same view type, which the constructor's type decides once.
        return type == GRID ? GRID : LIST;
    }
}
