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
import java.util.Locale;

/**
 * Date headers (view type 1) and photos (type 2) of one list, each header followed by its photos.
 * The list is the caller's own, so click positions index straight into it; filter narrows it in
 * place.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.MyViewHolder> {

    private final Activity mContext;
    private final List<Object> photoList;
    private final List<Object> allList = new ArrayList<>();
    private String query = "";
    private OnItemClickListener onItemClickListener, onLongClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public PhotoAdapter(Activity mContext, List<Object> photoList) {
        this.mContext = mContext;
        this.photoList = photoList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnLongClickListener(OnItemClickListener listener) {
        this.onLongClickListener = listener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTxtHeader;
        ImageView iv_photo, iv_check;

        MyViewHolder(View view) {
            super(view);
            mTxtHeader = view.findViewById(R.id.mTxtHeader);
            iv_photo = view.findViewById(R.id.iv_photo);
            iv_check = view.findViewById(R.id.iv_check);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return photoList.get(position) instanceof PhotoHeader ? 1 : 2;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.default_header_vh : R.layout.row_photo_item;
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        Object item = photoList.get(position);
        if (item instanceof PhotoHeader) {
            holder.mTxtHeader.setText(((PhotoHeader) item).getTitle());
        } else {
            PhotoData photoData = (PhotoData) item;
            Glide.with(mContext).load(photoData.getFilePath()).into(holder.iv_photo);
            holder.iv_check.setVisibility(photoData.isCheckboxVisible() ? View.VISIBLE : View.GONE);
            holder.iv_check.setImageResource(photoData.isSelected()
                    ? R.drawable.ic_multi_selection_check_fill : R.drawable.ic_multi_selection_check_not_fill);
        }
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder.getAdapterPosition(), v);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (onLongClickListener != null) {
                onLongClickListener.onItemClick(holder.getAdapterPosition(), v);
            }
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    /**
     * Keeps the photos whose name contains the text (any case), each under its header; an empty
     * text shows all again.
     */
    public void filter(String text) {
        query = filter(allList, photoList, query, text);
        notifyDataSetChanged();
    }

    /**
     * Narrows shown in place to the items of all whose name contains text. While no filter is on
     * (last is empty), all first takes what shown holds now. Returns the new filter text.
     */
    static String filter(List<Object> all, List<Object> shown, String last, String text) {
        if (last.isEmpty()) {
            all.clear();
            all.addAll(shown);
        }
        String query = text.toLowerCase(Locale.ROOT);
        shown.clear();
        PhotoHeader header = null;
        for (Object item : all) {
            if (item instanceof PhotoHeader) {
                header = (PhotoHeader) item;
            } else if (((PhotoData) item).getFileName().toLowerCase(Locale.ROOT).contains(query)) {
                if (header != null) {
                    shown.add(header);
                    header = null;
                }
                shown.add(item);
            }
        }
        return query;
    }
}
