/*
 * Shows photos in a RecyclerView grid in which null entries in the caller's list become native ad
 * rows and all other entries become photo rows. The list belongs to the caller and is edited in
 * place by binding, clicks and removeItem. The checkSelection flag switches between browsing and
 * multi-select. multiselection flips it and redraws the grid. Taps and long presses toggle each
 * PhotoItem's checked flag and report through ItemClickListener, and getSelected later collects
 * the checked items.
 */
package com.lanbetec.photoviwer.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanbetec.photoviwer.Dialog.GoogleAds;
import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.Utils.Logger;
import com.lanbetec.photoviwer.newMedia.bean.PhotoItem;

import java.util.ArrayList;
import java.util.List;

public class GalleryViewMediaAdapterWithNativeAds extends RecyclerView.Adapter<GalleryViewMediaAdapterWithNativeAds.MyViewHolder> {

    /**
     * Edited in place by binding, click handlers and removeItem, so the caller's list sees every
     * change.
     */
    private List<PhotoItem> folders;
    ItemClickListener mItemClickListener;
    private Activity mContext;

    /**
     * While true, rows show a check mark and taps toggle the item. While false, taps only report,
     * and a long press toggles the item and reports it.
     */
    private boolean checkSelection;
    /**
     * Holds the list index computed by removeItem. In this class only removeItem writes and reads
     * it.
     */
    int countPos = 0;

    public GalleryViewMediaAdapterWithNativeAds(Activity mContext, List<PhotoItem> folders, boolean checkSelection, ItemClickListener mItemClickListener) {
        this.folders = folders;
        this.mContext = mContext;
        this.checkSelection = checkSelection;
        this.mItemClickListener = mItemClickListener;

    }

    /**
     * Redraws every row so the check marks appear or vanish. When the flag is set to false, each
     * row that rebinds also clears its item's checked flag.
     */
    public void multiselection(boolean checkSelection) {
        this.checkSelection = checkSelection;
        notifyDataSetChanged();
    }

    /**
     * pos counts rows without the ad. For example, pos 2 removes list index 2 and pos 4 removes
     * index 5. The same adjusted index goes to notifyItemRemoved, so the animation matches the
     * list.
     */
    public void removeItem(int pos) {
        // positions from the third on are shifted by the ad entry in the list
        if (pos < 3) {
            countPos = pos;
        } else {
            countPos = pos + 1;
        }

        folders.remove(countPos);
        notifyItemRemoved(countPos);


    }


    /**
     * findViewById returns null for ids the inflated layout lacks, so each holder fills only the
     * views of its own row type.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_folder, tv_items;
        public ImageView iv_media;
        public ImageView cb_multi_selection;
        LinearLayout fl_adplaceholder;


        public MyViewHolder(View view) {
            super(view);
            iv_media = view.findViewById(R.id.iv_media);
            tv_folder = view.findViewById(R.id.tv_folder);
            tv_items = view.findViewById(R.id.tv_items);
            cb_multi_selection = view.findViewById(R.id.cb_multi_selection);
            fl_adplaceholder = view.findViewById(R.id.fl_adplaceholder);

        }


    }

    @Override
    public GalleryViewMediaAdapterWithNativeAds.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is an ad and type 1 is a photo. getItemViewType returns no other value.
        if (viewType == 0) {
            Logger.e("GRID ", "ad_view");
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ad_view, parent, false);
            return new GalleryViewMediaAdapterWithNativeAds.MyViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_view_media_folder, parent, false);
            return new GalleryViewMediaAdapterWithNativeAds.MyViewHolder(view);

        }
        return null;
    }

    @Override
    public void onBindViewHolder(GalleryViewMediaAdapterWithNativeAds.MyViewHolder holder, int pos) {


        // Ad rows hold a null item, so they must be routed away before the item from
        // folders.get(pos) is used.
        if (holder.getItemViewType() == 0) {
            native_ad(holder, pos);
        } else {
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
                // Outside selection mode, each photo row clears its flag as it binds. Rows rebound
                // after multiselection(false) therefore start unchecked.
                item.setChecked((false));
                folders.set(pos, item);
                holder.cb_multi_selection.setVisibility(View.GONE);
            }
            // The lambda keeps item from this bind and reads the row's position when pressed, so
            // rows moved by removeItem stay right. b is the checked state the item has
            // after the toggle, and notifyDataSetChanged redraws every row so the check icons
            // match the new flags.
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


            // A long press outside selection mode toggles the item and reports it through
            // onItemLong. Returning true consumes the long press.
            holder.itemView.setOnLongClickListener(view -> {
                // b is read before the toggle, so it equals the new flag. For example, an
                // unchecked item gives b true and ends checked.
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

    }

    /**
     * Fills the row's placeholder layout with a native ad through GoogleAds.
     */
    private void native_ad(GalleryViewMediaAdapterWithNativeAds.MyViewHolder holder, int i) {
        GoogleAds.showGoogleNativeAds(mContext, holder.fl_adplaceholder, false);
    }

    @Override
    public int getItemCount() {
        // Counts ad slots as well as photos, since both are stored in folders.
        return folders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // null entries in the list mark ad slots
        return (folders.get(position) != null) ? 1 : 0;
    }

    /**
     * Walks the whole list in order, skips the null ad slots and returns the checked photos. If
     * nothing is selected, the result is empty.
     */
    public ArrayList<PhotoItem> getSelected() {
        ArrayList<PhotoItem> selected = new ArrayList<>();

        for (int pos = 0; pos < folders.size(); pos++) {
            if (folders.get(pos) != null) {
                if (folders.get(pos).isChecked()) {
                    selected.add(folders.get(pos));
                }
            }
        }
        return selected;
    }

    /**
     * pos is the adapter position with ad rows included. cb is the selection-mode flag and b is
     * the item's checked state after the toggle.
     */
    public interface ItemClickListener {
        public void onItemClick(View v, int pos, String path, boolean cb, boolean b);

        public void onItemLong(int pos, String path, boolean cb, boolean b);
    }
}
