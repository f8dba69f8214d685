package com.lanbetec.photoviwer.valutHide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.valutHide.frg.HiddenImages;

import java.io.File;

/**
 * One page of the hidden-file preview: the picture at "path", or the video there with playback
 * controls. The path is kept in the arguments, so the pager can rebuild the page.
 */
public class ViewPagerFragment extends Fragment {

    public ViewPagerFragment() {
    }

    public ViewPagerFragment(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_pager_fragment, container, false);
        String path = getArguments() == null ? null : getArguments().getString("path");
        if (path != null && HiddenImages.isVideo(path)) {
            VideoView video = view.findViewById(R.id.vv_page);
            video.setVisibility(View.VISIBLE);
            video.setMediaController(new MediaController(getContext()));
            video.setVideoPath(path);
        } else if (path != null) {
            Glide.with(this).load(new File(path)).into((ImageView) view.findViewById(R.id.iv_page));
        }
        return view;
    }
}
