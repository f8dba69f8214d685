/*
 * Lists photo folders, each row showing the folder's first photo as a thumbnail, its name, its
 * photo count and optional selection marks. Two lists are kept. folders is the caller's list that
 * rows are drawn from, and allFolders is the list searches read from. filter(String) and
 * getFilter() both refill folders in place from allFolders and then redraw. Taps and long presses
 * hand the folder's photo list to the ItemClickListener, and the marks follow each PhotoFolder's
 * checkbox and selected flags.
 */
package com.lanbetec.photoviwer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.newMedia.bean.PhotoFolder;
import com.lanbetec.photoviwer.newMedia.bean.PhotoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GalleryFolderAdapter extends RecyclerView.Adapter<GalleryFolderAdapter.MyViewHolder>  implements Filterable {


    /**
     * The very list the caller passed in, so clearing and refilling it while searching changes the
     * caller's list too.
     */
    private List<PhotoFolder> folders ;
    /**
     * A separate list holding the constructor's folders. Later changes to the caller's list don't
     * reach it unless updateList replaces it.
     */
    private List<PhotoFolder> allFolders = new ArrayList<>() ;
    private Context mContext ;
    ItemClickListener mItemClickListener ;
    private int GRID = 0, LIST = 1 ;
    int type;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_media;
        public TextView tv_folder, tv_items;
        RelativeLayout ll_select ;
        AppCompatImageView iv_un_select, iv_select ;


        public MyViewHolder(View view) {
            super(view);
            iv_media = view.findViewById(R.id.iv_media);
            tv_folder = view.findViewById(R.id.tv_folder);
            tv_items = view.findViewById(R.id.tv_items);
            ll_select = view.findViewById(R.id.ll_select);
            iv_select = view.findViewById(R.id.iv_select);
            iv_un_select = view.findViewById(R.id.iv_un_select);
        }

    }

    public GalleryFolderAdapter(Context mContext, List<PhotoFolder> folders, ItemClickListener listener, int type) {
        this.folders = folders;
        this.allFolders.addAll(folders);
        this.mContext = mContext;
        this.type = type;
        this.mItemClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null ;
                // Both types inflate the one folder row layout there is.
                if (viewType == GRID || viewType == LIST)
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gallery_folder_with_selection, parent, false);
                return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder( final MyViewHolder holder, final int position) {
        try {
        if (folders.size() > 0 ) {
            final PhotoFolder model = folders.get(position);
            // The thumbnail comes from the first photo's path. For an empty folder get(0) throws,
            // and the catch below leaves that row's views unbound.
            Glide.with(mContext)
                    .load( ((PhotoItem) model.getItems().get(0)).getPath())
                    .into(holder.iv_media);

            holder.tv_folder.setText(model.getName());
            // Appending "" turns the count into text, so the setText overload taking a resource id
            // is not called with it.
            holder.tv_items.setText(model.getItems().size()+"");

            // In checkbox mode, iv_un_select shows for every folder and iv_select only for
            // selected ones; outside that mode both are hidden.
            if (model.isCheckboxVisible()) {
                holder.iv_un_select.setVisibility(View.VISIBLE);
                if (model.isSelected()) {
                    holder.iv_select.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_select.setVisibility(View.GONE);
                }
            } else {
                holder.iv_select.setVisibility(View.GONE);
                holder.iv_un_select.setVisibility(View.GONE);
            }

            // The listener gets the folder's photo list, not the PhotoFolder itself.
            holder.itemView.setOnClickListener(view -> mItemClickListener.onItemClick(view, position, model.getItems()));

            holder.itemView.setOnLongClickListener(view -> {
                mItemClickListener.onItemLongClick(view, position, model.getItems());
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            });
        }
        }catch (Exception e){

        }
    }


    @Override
    public int getItemCount() {
        try {
        return folders.size();
        }catch (Exception e){
            return 0 ;
        }
    }

    public interface ItemClickListener {
        public void onItemClick(View v, int position, List<PhotoItem> list);
        public void onItemLongClick(View v, int position, List<PhotoItem> list);
    }

    @Override
    public int getItemViewType(int position) {
        // A type of 0 gives GRID and anything else gives LIST; onCreateViewHolder inflates the
        // same layout for both.
        if (this.type == GRID)
            return GRID;
        return LIST;
    }

    /**
     * Matches are taken from allFolders, the same list filter(String) copies from, which
     * is left whole. Results replace the contents of folders, which the rows are drawn from.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<PhotoFolder> filteredList = new ArrayList<>();
                // An empty query restores every folder.
                if (charString.isEmpty()) {
                    filteredList.addAll(allFolders);
                } else {
                    for (PhotoFolder row : allFolders) {

                        // match on folder name, case-insensitive or exact
                        if (row.getName().toLowerCase().contains(charString.toLowerCase()) || row.getName().contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }

                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The rows' list is emptied and refilled rather than replaced, so the caller's
                // list changes as well.
                folders.clear();
                folders.addAll((ArrayList<PhotoFolder>) results.values);
                notifyDataSetChanged();
            }
        };
    }

    public void updateList(List<PhotoFolder> list){
        // Only the search source changes. Rows keep showing folders until the next filter or
        // getFilter run rebuilds it from this list.
        allFolders = list;
        notifyDataSetChanged();
    }

    public void filter(String text) {
        // With a null folders list the call does nothing.
        if (folders != null) {
            // The query is lower-cased with the device locale and compared with lower-cased names,
            // so "CAM" matches "camera".
            String query = text.toLowerCase(Locale.getDefault());
            folders.clear();
            // An empty query refills the rows with every folder from allFolders.
            if (query.length() == 0) {
                try {
                    folders.addAll(allFolders);
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                for (PhotoFolder folder : allFolders) {
                    try {
                        // Only the last path segment of the name is tested. For "DCIM/Camera" that
                        // is "Camera", so "cam" matches it but "dcim" does not. An exception skips
                        // just that folder.
                        if (new File(folder.getName()).getName().toLowerCase(Locale.getDefault()).contains(query)) {
                            folders.add(folder);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            try {
                allFolders.size();
            }catch (Exception e){
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }
    }

}
