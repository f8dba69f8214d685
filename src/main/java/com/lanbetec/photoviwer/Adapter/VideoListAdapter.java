/*
 * Shows a list of video items in a RecyclerView, drawing an ad row for each null entry and a
 * thumbnail row with duration and a check mark for every other entry. A selection-mode flag, set
 * in the constructor or through multiselection(), decides what binding and taps do. While the flag
 * is on, a tap flips the item's checked flag and redraws every row. While it is off, binding
 * clears checked flags, and taps and long presses are passed to the ItemClickListener. The adapter
 * writes to the caller's list directly, and getSelected() reads the checked items back from it.
 */
package com.lanbetec.photoviwer.Adapter;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanbetec.photoviwer.Dialog.GoogleAds;
import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.Utils.Logger;
import com.lanbetec.photoviwer.newMedia.bean.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.MyViewHolder> {
    private List<VideoItem> folders;
    private Activity mContext;
    /**
     * When true, rows show a filled or empty check icon and taps toggle items; when false, binding
     * resets each drawn item to unchecked.
     */
    private boolean checkSelection = false;
    ItemClickListener mItemClickListener;

    /**
     * The full redraw rebinds every visible row, so switching off clears the checked flag of each
     * item as its row is drawn again.
     */
    public void multiselection(boolean checkSelection) {
        this.checkSelection = checkSelection;
        notifyDataSetChanged();
    }

    /**
     * Removes from the caller's list and animates just that slot; later items move up one place.
     * An index outside the list makes List.remove throw.
     */
    public void removeItem(int position) {
        folders.remove(position);
        notifyItemRemoved(position);
    }


    /**
     * For both callbacks, selection is the adapter's mode flag and isSelection is the checked
     * state the item will have after the toggle.
     */
    public interface ItemClickListener {
        void onItemClick(View v, int position, String path, boolean selection, boolean isSelection, List<VideoItem> folders);

        void onItemLong(int position, String path, boolean selection, boolean isSelection);
    }

    public VideoListAdapter(Activity mContext, List<VideoItem> folders, boolean checkSelection, ItemClickListener mItemClickListener) {
        this.folders = folders;
        this.mContext = mContext;
        this.checkSelection = checkSelection;
        this.mItemClickListener = mItemClickListener;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_media;
        public TextView tv_folder;
        public TextView tv_items;
        public TextView tv_duration;
        public ImageView cb_multi_selection;

        public LinearLayout fl_adplaceholder;

        public MyViewHolder(View view) {
            super(view);
            iv_media = view.findViewById(R.id.iv_media);
            tv_folder = view.findViewById(R.id.tv_folder);
            tv_items = view.findViewById(R.id.tv_items);
            tv_duration = view.findViewById(R.id.tv_duration);
            cb_multi_selection = view.findViewById(R.id.cb_multi_selection);
            fl_adplaceholder = view.findViewById(R.id.fl_adplaceholder);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 comes from getItemViewType for null entries and gets the ad layout; type 1
        // gets the video row.
        if (viewType == 0) {
            Logger.e("GRID ", "ad_view");
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_view, parent, false);
            return new MyViewHolder(itemView);
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_sub_folder, parent, false);
            return new MyViewHolder(itemView);
        }
        return null;
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        if (holder.getItemViewType() == 0) {
            native_ad(holder, position);
        } else {
            VideoItem folder = folders.get(position);
            // Duration is in milliseconds and is cut to whole seconds for formatElapsedTime, e.g.
            // 125000 ms becomes 125 s and shows as "02:05".
            holder.tv_duration.setText(DateUtils.formatElapsedTime(folder.getDuration() / 1000));
            Glide.with(mContext).load(folder.getPath()).into(holder.iv_media);
            if (checkSelection) {
                if (folder.isChecked()) {
                    holder.cb_multi_selection.setVisibility(View.VISIBLE);
                    holder.cb_multi_selection.setImageResource(R.drawable.ic_multi_selection_check_fill);
                } else {
                    holder.cb_multi_selection.setVisibility(View.VISIBLE);
                    holder.cb_multi_selection.setImageResource(R.drawable.ic_multi_selection_check_not_fill);
                }
            } else {
                // Outside selection mode, drawing a row also clears its item's checked flag, so
                // checks left from an earlier selection go away.
                folder.setChecked(false);
                folders.set(position, folder);
                holder.cb_multi_selection.setVisibility(View.GONE);
            }
            // The listener reads getAdapterPosition() when it fires, not the bound position, so it
            // stays correct after items are removed.
            holder.itemView.setOnClickListener(v -> {
                // Read before the toggle, so it equals the new state: an unchecked item gives
                // true.
                boolean isSelection = !folder.isChecked();
                if (checkSelection) {
                    folder.setChecked(!folder.isChecked());
                    folders.set(holder.getAdapterPosition(), folder);
                    mItemClickListener.onItemClick(v, holder.getAdapterPosition(), folder.getPath(), checkSelection, isSelection, folders);
                    // A full redraw refreshes the check icon and keeps other rows in step with the
                    // list.
                    notifyDataSetChanged();

                } else {
                    mItemClickListener.onItemClick(v, holder.getAdapterPosition(), folder.getPath(), checkSelection, isSelection, folders);
                }

            });

            // Only outside selection mode does a long press check the item and report it.
            // Returning true consumes the press, so no click follows on release.
            holder.itemView.setOnLongClickListener(v -> {
                // Same rule as the click path: the value reported is the state after toggling.
                boolean isSelection = !folder.isChecked();
                if (!checkSelection) {
                    folder.isChecked();
                    folder.setChecked(!folder.isChecked());
                    folders.set(holder.getAdapterPosition(), folder);
                    mItemClickListener.onItemLong(holder.getAdapterPosition(), folder.getPath(), checkSelection, isSelection);
                }
                return true;
            });
        }

    }

    /**
     * Fills the ad row's placeholder layout with a native ad; the row has no video data.
     */
    private void native_ad(MyViewHolder holder, int position) {
        GoogleAds.showGoogleNativeAds(mContext, holder.fl_adplaceholder, false);
    }

    @Override
    public int getItemCount() {
        // The count includes the null ad slots, so positions line up with the list indices.
        return folders.size();
    }

    // null entries in the list are ad slots
    @Override
    public int getItemViewType(int position) {
        if (folders.get(position) != null) return 1;
        else return 0;
    }

    /**
     * Walks the whole list, skips null ad slots and returns a new list of checked items in list
     * order, or an empty list when nothing is checked.
     */
    public ArrayList<VideoItem> getSelected() {
        ArrayList<VideoItem> selection = new ArrayList<>();
        for (int i = 0; i < folders.size(); i++) {
            if (folders.get(i) != null && folders.get(i).isChecked()) {
                selection.add(folders.get(i));
            }
        }
        return selection;

    }

}
