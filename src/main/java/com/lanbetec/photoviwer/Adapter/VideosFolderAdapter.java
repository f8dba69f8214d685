/*
 * Shows video folders in a RecyclerView, one row per folder with the first video's thumbnail, the
 * folder name and the number of videos. A search string narrows the rows by folder name through
 * the standard Filter, which swaps the list being shown. folders holds the full set, and
 * foldersListFiltered holds what is on screen and what each position refers to. Taps and long
 * presses hand the folder's items and name to the ItemClickListener.
 */
package com.lanbetec.photoviwer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.newMedia.bean.VideoFolder;
import com.lanbetec.photoviwer.newMedia.bean.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class VideosFolderAdapter extends RecyclerView.Adapter<VideosFolderAdapter.MyViewHolder> implements Filterable {
    private List<VideoFolder> folders;
    /**
     * Starts as the same list object as folders; filtering either points it back at folders or
     * replaces it with a new list.
     */
    private List<VideoFolder> foldersListFiltered;
    private Context mContext;
    private int GRID = 0;
    private int LIST = 1;
    /**
     * getItemViewType returns 0 when type is 0 and 1 for any other value, but every row is
     * inflated from the same layout.
     */
    int type;

    public interface ItemClickListener {
        void onItemClick(View v, int position, List<VideoItem> videos, String name);
        void onLongClick(View v, int position, List<VideoItem> videos, String name);
    }

    ItemClickListener mItemClickListener;

    public VideosFolderAdapter(Context mContext, List<VideoFolder> folders, ItemClickListener mItemClickListener, int type) {
        this.folders = folders;
        this.foldersListFiltered = folders;
        this.mContext = mContext;
        this.type = type;
        this.mItemClickListener = mItemClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_media;
        public TextView tv_folder;
        public TextView tv_items;

        public MyViewHolder(View view) {
            super(view);
            iv_media = view.findViewById(R.id.iv_media);
            tv_folder = view.findViewById(R.id.tv_folder);
            tv_items = view.findViewById(R.id.tv_items);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_folder_signle, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        VideoFolder folder = foldersListFiltered.get(position);
        // The thumbnail comes from the folder's first item, so each folder needs at least one item
        // or get(0) throws.
        Glide.with(mContext).load(folder.getItems().get(0).getPath()).into(holder.iv_media);
        holder.tv_folder.setText(folder.getName());
        // The count is turned into text by string concatenation, since setText with an int would
        // be read as a resource id.
        holder.tv_items.setText(""+folder.getItems().size());

        holder.itemView.setOnClickListener(v -> {
            // position is the index in the filtered list at bind time, not in the full folders
            // list.
            mItemClickListener.onItemClick(v, position, folder.getItems() ,folder.getName());
        });

        holder.itemView.setOnLongClickListener(v -> {
            mItemClickListener.onLongClick(v, position, folder.getItems(), folder.getName());
            return true;
        });

    }

    @Override
    public int getItemCount() {
        return foldersListFiltered.size();
    }

    @Override
    public int getItemViewType(int position) {
        return type == GRID ? GRID : LIST;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // An empty query shows every folder again.
                if (charString.isEmpty()) {
                    foldersListFiltered = folders;
                } else {
                    List<VideoFolder> filteredList = new ArrayList<>();
                    for (VideoFolder row : folders) {
                        // The match is case-insensitive, using the default locale, and can hit
                        // anywhere in the name: "cam" matches "Camera".
                        if (row.getName().toLowerCase().contains(charString.toLowerCase()) || row.getName().contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }
                    // The shown list is replaced here on the filtering thread and again in
                    // publishResults with the same object.
                    foldersListFiltered = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = foldersListFiltered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence p1, FilterResults filterResults) {
                // The cast needs the result to be an ArrayList, which holds for the filtered
                // branch, and for the empty query only when the caller passed an ArrayList.
                foldersListFiltered = (ArrayList<VideoFolder>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
