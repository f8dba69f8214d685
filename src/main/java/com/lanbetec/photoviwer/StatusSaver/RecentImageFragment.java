/*
 * Shows one kind of WhatsApp status file as a three-column thumbnail grid. Every time the fragment
 * resumes, loadStatuses rescans both status folders into the statuses list, which the inner
 * adapter reads by position; the empty view appears when nothing matched. isVideo chooses the
 * kind: false here for images and true in the video subclass. It drives the file filter, the play
 * badge on each cell and the type sent to the viewer.
 */
package com.lanbetec.photoviwer.StatusSaver;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.StatusSaver.Actiivty.StatusOpenVideoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Grid of the WhatsApp status images found in WhatsApp's status folder, newest first; a tap opens
 * them in StatusOpenVideoActivity at the tapped one.
 */
public class RecentImageFragment extends Fragment {
    /** WhatsApp's status folder under external storage, before and after Android 11. */
    static final String[] STATUS_DIRS = {"WhatsApp/Media/.Statuses", "Android/media/com.whatsapp/WhatsApp/Media/.Statuses"};
    /**
     * Filled by loadStatuses and read by the adapter and the click handler; it is cleared and
     * refilled on each scan.
     */
    ArrayList<StatusModel> statuses = new ArrayList<>();
    RecyclerView rv_status;
    View tv_empty;

    /**
     * Hook that subclasses override to list videos instead of images.
     */
    boolean isVideo() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent_status, container, false);
        tv_empty = view.findViewById(R.id.tv_empty);
        rv_status = view.findViewById(R.id.rv_status);
        rv_status.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rv_status.setAdapter(new StatusAdapter());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rescanning here picks up statuses that appeared while the fragment was away.
        loadStatuses();
        rv_status.getAdapter().notifyDataSetChanged();
        tv_empty.setVisibility(statuses.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void loadStatuses() {
        List<File> files = new ArrayList<>();
        for (String dir : STATUS_DIRS) {
            // listFiles yields null when the folder is missing or unreadable, so either folder may
            // be absent.
            File[] list = new File(Environment.getExternalStorageDirectory(), dir).listFiles();
            if (list != null) files.addAll(Arrays.asList(list));
        }
        // Newest first by modification time, across both folders merged.
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        statuses.clear();
        for (File file : files) {
            // Lower-cased so upper-case extensions match: IMG.JPG passes as an image, and clip.mp4
            // is kept only where isVideo is true. Files with other endings are skipped.
            String name = file.getName().toLowerCase(Locale.US);
            boolean video = name.endsWith(".mp4");
            if (video == isVideo() && (video || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                statuses.add(new StatusModel(file.getPath(), video));
            }
        }
    }

    class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_status, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Glide.with(RecentImageFragment.this).load(statuses.get(position).getFilePath()).into(holder.iv_thumb);
            holder.iv_video.setVisibility(isVideo() ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return statuses.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_thumb, iv_video;

            ViewHolder(View itemView) {
                super(itemView);
                iv_thumb = itemView.findViewById(R.id.iv_thumb);
                iv_video = itemView.findViewById(R.id.iv_video);
                itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), StatusOpenVideoActivity.class);
                    // Hands the viewer the whole list and the tapped index so it can page through
                    // all of them.
                    intent.putParcelableArrayListExtra("images", statuses);
                    intent.putExtra("currentposition", getAdapterPosition());
                    intent.putExtra("type", isVideo());
                    startActivity(intent);
                });
            }
        }
    }
}
