/*
 * Shows a caller-owned list of PhotoItem entries as photo rows in a RecyclerView, with a
 * switchable multi-select mode. Binding loads each photo with Glide and draws a checked or
 * unchecked mark while selection is on. Outside selection, binding clears the item's checked flag.
 * Taps and long presses toggle flags in place and report through ItemClickListener. removeItem
 * drops an entry by its direct index, and getSelected gathers the checked items.
 */
package com.lanbetec.photoviwer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.newMedia.bean.PhotoItem;

import java.util.ArrayList;
import java.util.List;

public class MediaViewrFromMapAdapter extends RecyclerView.Adapter<MediaViewrFromMapAdapter.MyViewHolder> {

    /**
     * Edited in place by binding, click handlers and removeItem, so the caller's list sees every
     * change.
     */
    private List<PhotoItem> folders;
    ItemClickListener mItemClickListener;
    private Context mContext;

    /**
     * While true, rows show a check mark and taps toggle the item. While false, taps only report,
     * and a long press toggles the item and reports it.
     */
    private boolean checkSelection;

    public MediaViewrFromMapAdapter(Context mContext, List<PhotoItem> folders, boolean checkSelection, ItemClickListener mItemClickListener) {
        this.folders = folders;
        this.mContext = mContext;
        this.checkSelection = checkSelection;
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Redraws every row so the marks appear or vanish. When the flag is set to false, each rebound
     * row also clears its item's checked flag.
     */
    public void multiselection(boolean checkSelection) {
        this.checkSelection = checkSelection;
        notifyDataSetChanged();
    }
/**
 * pos is a direct list index with no ad offset. The removal and the notification use the same
 * index, so later rows shift up by one without a full redraw.
 */
public void removeItem(int pos){

    folders.remove(pos);
    notifyItemRemoved(pos);


}

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_folder, tv_items;
        public ImageView iv_media;
        public ImageView cb_multi_selection;


        public MyViewHolder(View view) {
            super(view);
            iv_media = view.findViewById(R.id.iv_media);
            tv_folder = view.findViewById(R.id.tv_folder);
            tv_items = view.findViewById(R.id.tv_items);
            cb_multi_selection = view.findViewById(R.id.cb_multi_selection);
        }


    }

    @Override
    public MediaViewrFromMapAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_view_media_folder, parent, false);

        return new MediaViewrFromMapAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MediaViewrFromMapAdapter.MyViewHolder holder, int pos) {
        // The item is read once here. Both listeners below keep this same object and change its
        // flag directly.
        PhotoItem item = folders.get(pos);

        Glide.with(mContext).load(item.getPath()).into(holder.iv_media);
        if (checkSelection) {
            if (item.isChecked()) {
                holder.cb_multi_selection.setVisibility(View.VISIBLE);
                holder.cb_multi_selection.setImageResource(R.drawable.ic_multi_selection_check_fill);
            } else {
                holder.cb_multi_selection.setVisibility(View.VISIBLE);
                holder.cb_multi_selection.setImageResource(R.drawable.ic_multi_selection_check_not_fill);

            }
        } else {
            item.setChecked((false));
            folders.set(pos, item);
            holder.cb_multi_selection.setVisibility(View.GONE);
        }
        // The lambda keeps item from this bind and reads the row's position when pressed, so rows
        // moved by removeItem stay right. b is the checked state after the toggle,
        // and notifyDataSetChanged redraws all rows so the check icons follow.
        holder.itemView.setOnClickListener(view -> {

            boolean b = !item.isChecked();
            if (checkSelection) {
                item.setChecked(!item.isChecked());
                folders.set(holder.getAdapterPosition(), item);

                mItemClickListener.onItemClick(view, holder.getAdapterPosition(), item.getPath(), checkSelection, b);

                notifyDataSetChanged();


            } else {
                mItemClickListener.onItemClick(view, holder.getAdapterPosition(), item.getPath(), checkSelection, b);
            }
        });


        // A long press outside selection mode toggles the item and reports it through onItemLong.
        // Returning true consumes the long press.
        holder.itemView.setOnLongClickListener(view -> {
            // b is read before the toggle, so it is the new state. For example, a checked item
            // gives b false and ends unchecked.
            boolean b = !item.isChecked();
            if (!checkSelection) {
                item.isChecked();
                item.setChecked(!item.isChecked());
                folders.set(holder.getAdapterPosition(), item);

                mItemClickListener.onItemLong(holder.getAdapterPosition(), item.getPath(), checkSelection, b);
            }
            return true;
        });
    }


    @Override
    public int getItemCount() {
        return folders.size();
    }

    /**
     * Scans every entry in order and calls isChecked on each one, so the list must hold no null
     * entries. An empty or fully unchecked list yields an empty result.
     */
    public ArrayList<PhotoItem> getSelected() {
        ArrayList<PhotoItem> selected = new ArrayList<>();

        for (int pos = 0; pos < folders.size(); pos++) {
            if (folders.get(pos).isChecked()) {
                selected.add(folders.get(pos));
            }
        }
        return selected;
    }

    /**
     * pos is the holder's adapter position at the moment of the press. cb is the selection-mode
     * flag and b is the item's checked state after the toggle.
     */
    public interface ItemClickListener {
        public void onItemClick(View v, int pos, String path, boolean cb, boolean b);

        public void onItemLong(int pos, String path, boolean cb, boolean b);
    }
}
