/*
 * Shows a grid of images whose file paths arrive as a string-list Intent extra. onCreate turns
 * each path into a PhotoItem built from that file's name, size and modification time, and stores
 * the items in the static FolderFragment.mPhotoItems list. initView then hands that same list to
 * the adapter, so it must run after the list is filled. Tapping an item opens PhotoSwipeActivity
 * with only the tapped position, and the back icon closes the screen.
 */
package com.lanbetec.photoviwer.GooglePlace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.photoviwer.Activity.PhotoSwipeActivity;
import com.lanbetec.photoviwer.Adapter.MediaViewrFromMapAdapter;
import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.frg.FolderFragment;
import com.lanbetec.photoviwer.newMedia.bean.PhotoItem;

import java.io.File;
import java.util.ArrayList;

public class MediaViewerActivity extends AppCompatActivity implements MediaViewrFromMapAdapter.ItemClickListener {
    // Intent extra holding the list of image paths to show
    private static final String IMAGE_PATHS_ID = "param1";

    MediaViewrFromMapAdapter mAdapter;

    RecyclerView rv_media;
    ImageView iv_back;


    /**
     * The list must be non-null, since onCreate loops over it without checking.
     */
    public static void start(Context context,ArrayList<String> strings){
        Intent intent  = new Intent(context, MediaViewerActivity.class);
        intent.putExtra(IMAGE_PATHS_ID,strings);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_viewer);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ArrayList<String> imagePaths  = getIntent().getStringArrayListExtra(IMAGE_PATHS_ID);
        // The static list is replaced rather than cleared, so whatever another screen left there
        // is dropped before these paths are added.
        FolderFragment.mPhotoItems = new ArrayList<>();
        for(int i = 0; i < imagePaths.size();i++){
            // The name is the last path segment and the size is in bytes; lastModified
            // milliseconds are cut to whole seconds, e.g. 1700000000123 becomes 1700000000.
            PhotoItem photoItem = new PhotoItem(1,new File(imagePaths.get(i)).getName(),imagePaths.get(i),new File(imagePaths.get(i)).length(),new File(imagePaths.get(i)).lastModified() / 1000);
            FolderFragment.mPhotoItems.add(photoItem);
        }

        // Called last because the adapter is built from the list filled above.
        initView();
    }

    private void initView() {

        rv_media = findViewById(R.id.rv_media);

        iv_back = findViewById(R.id.iv_back);

        iv_back.setOnClickListener(v -> finish());

        mAdapter = new MediaViewrFromMapAdapter(getApplicationContext(), FolderFragment.mPhotoItems,false,this);
        // Three columns with vertical, non-reversed scrolling.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(),3, LinearLayoutManager.VERTICAL,false);
        rv_media.setLayoutManager(layoutManager);
        rv_media.setItemAnimator(new DefaultItemAnimator());
        rv_media.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(View view, int position, String path, boolean isAdd, boolean isVideo) {
        Intent intent = new Intent(getApplicationContext(), PhotoSwipeActivity.class);
        // Only the index is passed, not the path or the list.
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    public void onItemLong(int position, String path, boolean isAdd, boolean isVideo) {

    }
}
