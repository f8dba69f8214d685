/*
 * Shows the device's photo folders and video folders in two three-column grids and handles taps on
 * them. refreshGallery loads both lists through MediaLoader callbacks, and each callback replaces
 * its folder list and installs a new adapter over it. A tap either opens the folder, after copying
 * its items into the static lists that the opened screen reads, or, in selection mode, toggles
 * that folder's selection. Selection mode is entered by a long press or multiSelection. It is left
 * by back, refreshGalleryCancel or a reload.
 */
package com.lanbetec.photoviwer.frg;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.photoviwer.Activity.GalleryViewPicActivity;
import com.lanbetec.photoviwer.Activity.VideoListByVideoFolderActivity;
import com.lanbetec.photoviwer.Adapter.GalleryFolderAdapter;
import com.lanbetec.photoviwer.Adapter.VideosFolderAdapterWithMultiSelection;
import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.newMedia.MediaLoader;
import com.lanbetec.photoviwer.newMedia.bean.PhotoFolder;
import com.lanbetec.photoviwer.newMedia.bean.PhotoItem;
import com.lanbetec.photoviwer.newMedia.bean.PhotoResult;
import com.lanbetec.photoviwer.newMedia.bean.VideoFolder;
import com.lanbetec.photoviwer.newMedia.bean.VideoItem;
import com.lanbetec.photoviwer.newMedia.bean.VideoResult;
import com.lanbetec.photoviwer.newMedia.callback.OnPhotoLoaderCallBack;
import com.lanbetec.photoviwer.newMedia.callback.OnVideoLoaderCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Folders tab: the device's photo folders and video folders. Opening a folder fills the shared
 * list the next screens read (mPhotoItems for the photo grid and viewers, mVideoItems for the
 * video grid).
 */
public class FolderFragment extends Fragment implements GalleryFolderAdapter.ItemClickListener,
        VideosFolderAdapterWithMultiSelection.ItemClickListener {

    /**
     * Static so the next activity can read the opened folder's items; each open replaces the list
     * with a copy.
     */
    public static List<PhotoItem> mPhotoItems = new ArrayList<>();
    public static List<VideoItem> mVideoItems = new ArrayList<>();

    RecyclerView rv_photo_folder, rv_video_folder;
    GalleryFolderAdapter mPhotoAdapter;
    VideosFolderAdapterWithMultiSelection mVideoAdapter;
    List<PhotoFolder> mPhotoFolders = new ArrayList<>();
    List<VideoFolder> mVideoFolders = new ArrayList<>();
    /**
     * True while check marks show; taps then toggle selection instead of opening.
     */
    boolean isSelection;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.folder_frg_layout, container, false);
        rv_photo_folder = view.findViewById(R.id.rv_photo_folder);
        rv_video_folder = view.findViewById(R.id.rv_video_folder);
        rv_photo_folder.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rv_video_folder.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        refreshGallery();
        return view;
    }

    /**
     * Reloads both folder lists from the media store, sorted newest first (sort type 3).
     */
    public void refreshGallery() {
        // A reload leaves selection mode.
        isSelection = false;
        MediaLoader.getLoader().loadPhotos(getActivity(), new OnPhotoLoaderCallBack() {
            @Override
            public void onResult(PhotoResult result) {
                mPhotoFolders = result.getFolders();
                mPhotoAdapter = new GalleryFolderAdapter(getActivity(), mPhotoFolders, FolderFragment.this, 0);
                rv_photo_folder.setAdapter(mPhotoAdapter);
            }
        }, 3);
        MediaLoader.getLoader().loadVideos(getActivity(), new OnVideoLoaderCallBack() {
            @Override
            public void onResult(VideoResult result) {
                mVideoFolders = result.getFolders();
                mVideoAdapter = new VideosFolderAdapterWithMultiSelection(getActivity(), mVideoFolders, FolderFragment.this, 0);
                rv_video_folder.setAdapter(mVideoAdapter);
            }
        }, 3);
    }

    public void refreshGalleryCancel() {
        // Leaves selection mode and clears every folder's selection.
        multiSelection(false);
    }

    /**
     * Keeps the folders whose name contains the text; an empty text brings all back.
     */
    public void searchfilter(CharSequence charSequence) {
        // Adapters are null until the first load result arrives, so filtering earlier does
        // nothing.
        if (mPhotoAdapter != null) {
            mPhotoAdapter.filter(charSequence.toString());
        }
        if (mVideoAdapter != null) {
            mVideoAdapter.filter(charSequence.toString());
        }
    }

    /**
     * Shows the check marks and selects every folder, or hides them and clears the selection.
     */
    public void multiSelection(boolean isSelect) {
        setChecks(isSelect, isSelect);
    }

    /**
     * visible shows or hides the check marks and sets selection mode; selected is applied to every
     * photo and video folder alike.
     */
    private void setChecks(boolean visible, boolean selected) {
        isSelection = visible;
        for (PhotoFolder folder : mPhotoFolders) {
            folder.setCheckboxVisible(visible);
            folder.setSelected(selected);
        }
        for (VideoFolder folder : mVideoFolders) {
            folder.setCheckboxVisible(visible);
            folder.setSelected(selected);
        }
        // Skipped before the loads have produced adapters.
        if (mPhotoAdapter != null) {
            mPhotoAdapter.notifyDataSetChanged();
        }
        if (mVideoAdapter != null) {
            mVideoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Back first leaves selection mode; true lets HomeActivity ask to exit.
     */
    public boolean onBackPressed() {
        // Returning false tells the caller the press was used.
        if (isSelection) {
            multiSelection(false);
            return false;
        }
        return true;
    }

    @Override
    public void onItemClick(View v, int position, List<PhotoItem> list) {
        if (isSelection) {
            // position indexes mPhotoFolders, the list the adapter was created with.
            PhotoFolder folder = mPhotoFolders.get(position);
            folder.setSelected(!folder.isSelected());
            // Only the toggled row is redrawn.
            mPhotoAdapter.notifyItemChanged(position);
            return;
        }
        // Copied before launching so the viewer reads this folder's photos; later changes to the
        // adapter's list do not reach it.
        mPhotoItems = new ArrayList<>(list);
        startActivity(new Intent(getActivity(), GalleryViewPicActivity.class)
                .putExtra("title", mPhotoFolders.get(position).getName()));
    }

    @Override
    public void onItemLongClick(View v, int position, List<PhotoItem> list) {
        // A long press starts selection mode with the pressed folder selected.
        if (!isSelection) {
            // Shows the check marks with nothing selected; onItemClick then sees selection mode
            // and toggles the pressed folder, so it is the only one selected. Long presses during
            // selection do nothing.
            setChecks(true, false);
            onItemClick(v, position, list);
        }
    }

    @Override
    public void onItemClick(View v, int position, List<VideoItem> videos, String name) {
        if (isSelection) {
            VideoFolder folder = mVideoFolders.get(position);
            folder.setSelected(!folder.isSelected());
            mVideoAdapter.notifyItemChanged(position);
            return;
        }
        // Same copy, for the video list screen.
        mVideoItems = new ArrayList<>(videos);
        startActivity(new Intent(getActivity(), VideoListByVideoFolderActivity.class).putExtra("title", name));
    }

    @Override
    public void onLongClick(View v, int position, List<VideoItem> videos, String name) {
        if (!isSelection) {
            // Same two steps as a long press on a photo folder; this also clears selection on the
            // photo folders.
            setChecks(true, false);
            onItemClick(v, position, videos, name);
        }
    }
}
