/*
 * Shows video folders in a RecyclerView with a thumbnail, name, item count and a select mark
 * driven by each folder's own flags. The list on screen is the caller's folders list, changed in
 * place, so the caller sees every filter result. allFolders is a separate copy taken at
 * construction, and both filter paths rebuild folders from it. getFilter() matches anywhere in the
 * folder name, while filter(String) matches only the last path segment of the name.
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.newMedia.bean.VideoFolder;
import com.lanbetec.photoviwer.newMedia.bean.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideosFolderAdapterWithMultiSelection extends RecyclerView.Adapter<VideosFolderAdapterWithMultiSelection.MyViewHolder> implements Filterable {
    private List<VideoFolder> folders;
    /**
     * Holds only the contents given at construction; folders added to the caller's list later are
     * not in it, so the next filter drops them.
     */
    private List<VideoFolder> allFolders = new ArrayList<>();
    private Context mContext;
    private int GRID = 0;
    private int LIST = 1;
    int type;

    public interface ItemClickListener {
        void onItemClick(View v, int position, List<VideoItem> videos, String name);

        void onLongClick(View v, int position, List<VideoItem> videos, String name);
    }

    ItemClickListener mItemClickListener;

    public VideosFolderAdapterWithMultiSelection(Context mContext, List<VideoFolder> folders, ItemClickListener mItemClickListener, int type) {
        this.folders = folders;
        // allFolders is a separate copy of the starting contents, and filter() refills
        // folders from it. Since folders is the caller's list, filtering changes that list too.
        allFolders.addAll(folders);
        this.mContext = mContext;
        this.type = type;
        this.mItemClickListener = mItemClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_media;
        public TextView tv_folder;
        public TextView tv_items;
        RelativeLayout ll_select;
        AppCompatImageView iv_select;
        AppCompatImageView iv_un_select;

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

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_folder_signle, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        VideoFolder folder = folders.get(position);
        Glide.with(mContext).load(folder.getItems().get(0).getPath()).into(holder.iv_media);
        holder.tv_folder.setText(folder.getName());
        holder.tv_items.setText("" + folder.getItems().size());
        // When the checkbox is shown, the empty mark is always visible and the filled mark appears
        // as well only for selected folders; otherwise both are hidden.
        if (folder.isCheckboxVisible()) {
            holder.iv_un_select.setVisibility(View.VISIBLE);
            if (folder.isSelected()) {
                holder.iv_select.setVisibility(View.VISIBLE);
            } else {
                holder.iv_select.setVisibility(View.GONE);
            }
        } else {
            holder.iv_select.setVisibility(View.GONE);
            holder.iv_un_select.setVisibility(View.GONE);
        }


        holder.itemView.setOnClickListener(v -> {
            // The position is the one bound here, an index into the current, possibly filtered,
            // folders list.
            mItemClickListener.onItemClick(v, position, folder.getItems(), folder.getName());
        });

        holder.itemView.setOnLongClickListener(v -> {
            mItemClickListener.onLongClick(v, position, folder.getItems(), folder.getName());
            return true;
        });

    }

    @Override
    public int getItemCount() {
        return folders.size();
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
                // Only allFolders is read here, and the result goes into a new list, so the shown
                // list is not touched off the UI thread.
                List<VideoFolder> filteredList = new ArrayList<>();
                if (charString.isEmpty()) {
                    filteredList.addAll(allFolders);
                } else {
                    for (VideoFolder row : allFolders) {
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
            protected void publishResults(CharSequence p1, FilterResults filterResults) {
                // The list is filled in place on the UI thread, so the caller's list reference
                // keeps showing the filter result.
                folders.clear();
                folders.addAll((ArrayList<VideoFolder>) filterResults.values);
                notifyDataSetChanged();
            }
        };
    }

    // Rebuilds the shown list from the full copy kept in allFolders
    public void filter(String text) {
        // A null list means nothing is shown, so there is nothing to rebuild.
        if (folders == null) {
            return;
        }
        // The query is lowercased with the default locale, the same way as the names below, so the
        // match ignores case.
        text = text.toLowerCase(Locale.getDefault());
        folders.clear();
        // An empty query brings back every stored folder.
        if (text.length() == 0) {
            try {
                folders.addAll(allFolders);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            for (VideoFolder videos : allFolders) {
                try {
                    // Only the part after the last path separator is matched: a name
                    // "Movies/Trips" is tested as "Trips", so the query "movies" does not find it.
                    File file = new File(videos.getName());
                    if (file.getName().toLowerCase(Locale.getDefault()).contains(text)) {
                        folders.add(videos);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        try {
            allFolders.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A full redraw is needed because the whole list has been replaced.
        notifyDataSetChanged();
    }
}
