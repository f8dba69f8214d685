/*
 * Shows a photo grid from a list in which null entries stand for ad slots. A null gets the ad
 * layout filled by GoogleAds, and a photo gets a thumbnail with an optional check mark. In
 * multi-selection mode, set at construction or by multiselection, a tap toggles the PhotoItem's
 * checked flag, and getSelected gathers the checked items. Outside that mode a tap only reports
 * the photo, while a long press toggles its flag and reports it. The listener gets the photo's
 * path and the inverse of its flag at touch time.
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

public class GalleryViewMediaAdapter extends RecyclerView.Adapter<GalleryViewMediaAdapter.MyViewHolder> {


    /**
     * The caller's list itself; removeItem and the click handlers write into it directly.
     */
    private List<PhotoItem> folders ;
    private Activity mContext ;
    ItemClickListener mItemClickListener ;
    private boolean checkSelection;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_media, cb_multi_selection;
        public TextView tv_folder, tv_items;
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

    public GalleryViewMediaAdapter(Activity mContext, List<PhotoItem> items, boolean checkSelection, ItemClickListener listener) {
        this.folders = items;
        this.mContext = mContext;
        this.checkSelection = checkSelection;
        this.mItemClickListener = listener;
    }

    public void multiselection(boolean checkSelection) {
        this.checkSelection = checkSelection;
        notifyDataSetChanged();
    }

    /**
     * notifyItemRemoved shifts later rows up by one. The click handlers read getAdapterPosition,
     * not the bound position, so they still hit the right item after a removal.
     */
    public void removeItem(int pos) {
        folders.remove(pos);
        notifyItemRemoved(pos);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 comes from a null entry and type 1 from a photo (see getItemViewType).
        if (viewType == 0) {
            Logger.e("GRID ", "ad_view");
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_view, parent, false);
            return new MyViewHolder(itemView);
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_view_media_folder, parent, false);
            return new MyViewHolder(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder( final MyViewHolder holder, final int position) {
        if (holder.getItemViewType() == 0) {
            // Ad rows never read the list entry, which is null for them.
            native_ad(holder, position);
        } else {
            final PhotoItem model = folders.get(position);
            Glide.with(mContext).load(model.getPath()).into(holder.iv_media);
            if (checkSelection) {
                if (model.isChecked()) {
                    holder.cb_multi_selection.setVisibility(View.VISIBLE);
                    holder.cb_multi_selection.setImageResource(R.drawable.ic_multi_selection_check_fill);
                } else {
                    holder.cb_multi_selection.setVisibility(View.VISIBLE);
                    holder.cb_multi_selection.setImageResource(R.drawable.ic_multi_selection_check_not_fill);
                }
            } else {
                // Outside selection mode, each item's flag is cleared as its row binds, so rows
                // redrawn after multiselection(false) lose their marks.
                model.setChecked(false);
                folders.set(position, model);
                holder.cb_multi_selection.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(view -> {
                // check is the inverse of the flag at tap time; for an unchecked photo it is true.
                // In selection mode the flag is toggled to match it, and outside that mode the
                // flag stays as it was.
                boolean check = !model.isChecked() ;
                if (checkSelection) {
                    model.setChecked(!model.isChecked());
                    folders.set(holder.getAdapterPosition(), model);
                    mItemClickListener.onItemClick(view, holder.getAdapterPosition() , model.getPath(), checkSelection, check);
                    // The full redraw shows the tapped row's new mark.
                    notifyDataSetChanged();
                } else {
                    mItemClickListener.onItemClick(view, holder.getAdapterPosition() , model.getPath(), checkSelection, check);
                }
            });

            holder.itemView.setOnLongClickListener(view -> {
                boolean check = !model.isChecked() ;
                if (!checkSelection) {
                    model.isChecked();
                    // The flag is toggled without a redraw. Marks are drawn only in selection
                    // mode, and a bind outside that mode clears the flag again.
                    model.setChecked(!model.isChecked());
                    folders.set(holder.getAdapterPosition(), model);
                    mItemClickListener.onItemLong(holder.getAdapterPosition(), model.getPath(), checkSelection, check);
                }
                // Returning true consumes the long press, so no tap follows when the finger lifts.
                return true;
            });

        }
    }

    private void native_ad(MyViewHolder holder, final int i) {
        GoogleAds.showGoogleNativeAds(mContext, holder.fl_adplaceholder, false);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry becomes an ad row (0); any other entry becomes a photo row (1).
        if (folders.get(position) != null)
            return 1;
        return 0;
    }

    public interface ItemClickListener {
        public void onItemClick(View v, int position, String s,boolean check, boolean isSelect);
        public void onItemLong(int position, String s,boolean check, boolean isSelect);
    }

    public ArrayList<PhotoItem> getSelected() {
        ArrayList<PhotoItem> list = new ArrayList<>();
        for (int i = 0; i < folders.size(); i++) {
            // Null ad entries are skipped; checked photos go into a new list in adapter order.
            if (folders.get(i) != null && folders.get(i).isChecked()) {
                list.add(folders.get(i));
            }
        }
        return list;
    }

}
