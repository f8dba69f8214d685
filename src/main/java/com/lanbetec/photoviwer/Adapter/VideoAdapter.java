/*
 * Shows one mixed list of day headers and videos in a RecyclerView. The list belongs to the caller
 * and is read directly by getItemViewType, onBindViewHolder and getItemCount, so a position handed
 * to a click listener indexes that same list. filter passes allList, the list, the previous query
 * and the new text to PhotoAdapter.filter. It keeps the returned query for the next call and then
 * rebinds every row.
 */
package com.lanbetec.photoviwer.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.model.PhotoData;
import com.lanbetec.photoviwer.model.PhotoHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Day headers (view type 1, a full row) and videos (type 2) with their duration, of one list that
 * the caller owns; click positions index straight into it and filter narrows it in place.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.MyViewHolder> {

    private final Activity mContext;
    private final List<Object> videoList;
    /**
     * Starts empty, and this class never adds to it. Its only use is as an argument to
     * PhotoAdapter.filter.
     */
    private final List<Object> allList = new ArrayList<>();
    /**
     * The query of the previous filter call, empty at first. Each filter call replaces it with
     * PhotoAdapter.filter's return value.
     */
    private String query = "";
    private ClickListener clickListener, longClickListener;

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

    public VideoAdapter(Activity mContext, List<Object> videoList) {
        this.mContext = mContext;
        this.videoList = videoList;
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnLongClickListener(ClickListener clickListener) {
        this.longClickListener = clickListener;
    }

    /**
     * One holder type serves both layouts. A field whose id is missing from the inflated layout
     * stays null, so header holders use only mTxtHeader and video holders use only the other three
     * fields.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTxtHeader, tv_duration;
        ImageView iv_video, iv_check;

        MyViewHolder(View view) {
            super(view);
            mTxtHeader = view.findViewById(R.id.mTxtHeader);
            tv_duration = view.findViewById(R.id.tv_duration);
            iv_video = view.findViewById(R.id.iv_video);
            iv_check = view.findViewById(R.id.iv_check);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a PhotoHeader becomes type 2. onBindViewHolder casts type 2 items
        // to PhotoData, so any other class placed in the list throws ClassCastException when it is
        // bound.
        return videoList.get(position) instanceof PhotoHeader ? 1 : 2;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.default_header_vh : R.layout.row_video_item;
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        Object item = videoList.get(position);
        if (item instanceof PhotoHeader) {
            holder.mTxtHeader.setText(((PhotoHeader) item).getTitle());
        } else {
            PhotoData photoData = (PhotoData) item;
            Glide.with(mContext).load(photoData.getThumbnails()).into(holder.iv_video);
            holder.tv_duration.setText(photoData.getDuration());
            holder.iv_check.setVisibility(photoData.isCheckboxVisible() ? View.VISIBLE : View.GONE);
            holder.iv_check.setImageResource(photoData.isSelected()
                    ? R.drawable.ic_multi_selection_check_fill : R.drawable.ic_multi_selection_check_not_fill);
        }
        // Each listener field is read at click time, not at bind time, so a listener set after
        // binding still fires. getAdapterPosition returns the row's current position, or
        // NO_POSITION (-1) if the row has left the adapter in the meantime.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(holder.getAdapterPosition(), v);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (longClickListener != null) {
                longClickListener.onItemClick(holder.getAdapterPosition(), v);
            }
            // Returning true marks the long press as handled even when no listener is set, so a
            // plain click does not follow it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    /**
     * Keeps the videos whose name contains the text (any case), each under its day; an empty text
     * shows all again.
     */
    public void filter(String text) {
        query = PhotoAdapter.filter(allList, videoList, query, text);
        notifyDataSetChanged();
    }
}
