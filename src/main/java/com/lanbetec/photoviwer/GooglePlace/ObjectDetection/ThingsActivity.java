/*
 * Shows a grid of detected-object groups, then a second grid with the images of the tapped group,
 * then opens ThingViewPagerActivity on the tapped image. Progress from ApplicationClass's callback
 * updates two counters and refreshes the top grid on the UI thread. The static totalCount and
 * currentPosition seed those counters when the screen is created. Back moves from the sub grid to
 * the top grid, and leaving the top grid cancels all WorkManager work. longList is the static
 * hand-off that the slider activity reads.
 */
package com.lanbetec.photoviwer.GooglePlace.ObjectDetection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import com.lanbetec.photoviwer.Dialog.GoogleAds;
import com.lanbetec.photoviwer.GooglePlace.ObjectDetection.Adapter.GalleryFolderAdapter;
import com.lanbetec.photoviwer.GooglePlace.ObjectDetection.Adapter.GalleryFolderAdapterDu;
import com.lanbetec.photoviwer.R;

import java.util.List;

public class ThingsActivity extends AppCompatActivity implements GalleryFolderAdapter.ItemClickListener,GalleryFolderAdapterDu.ItemClickListener {
    /**
     * Read in onCreate so the counters show values before the next progress callback.
     */
    public static int totalCount,currentPosition;
    GalleryFolderAdapter mGalleryFolderAdapter;
    GalleryFolderAdapterDu galleryFolderAdapterDu;
    RelativeLayout rl_trans_gone_after_scan_image;
    /**
     * Assigned on each image tap just before the slider starts; the slider reads it in its
     * onCreate.
     */
    public static List<Long> longList;
    RecyclerView rv_image,rv_image_sub;
    ImageView iv_back;
    TextView  tv_total,tv_update_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thing_layout);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        tv_update_progress = findViewById(R.id.tv_update_progress);
        tv_total = findViewById(R.id.tv_total);
        rv_image = findViewById(R.id.rv_image);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> onBackPressed());
        rv_image_sub = findViewById(R.id.rv_image_sub);
        rl_trans_gone_after_scan_image = findViewById(R.id.rl_trans_gone_after_scan_image);
        GridLayoutManager gridLayoutManager= new GridLayoutManager(getApplicationContext(),3,GridLayoutManager.VERTICAL,false);
        rv_image.setLayoutManager(gridLayoutManager);
        // Starts hidden, and the progress callback hides it again once the counts match.
        rl_trans_gone_after_scan_image.setVisibility(View.GONE);
        GoogleAds.bannerAdLoadGoogle(this,findViewById(R.id.ll_ads));
        GridLayoutManager gridLayoutManager2= new GridLayoutManager(getApplicationContext(),3,GridLayoutManager.VERTICAL,false);
        rv_image_sub.setLayoutManager(gridLayoutManager2);
         mGalleryFolderAdapter = new GalleryFolderAdapter(getApplicationContext(),ThingsActivity.this,0);
         rv_image.setAdapter(mGalleryFolderAdapter);
        // Views are touched only inside runOnUiThread, because the callback's thread is not
        // assumed to be the main one.
        ApplicationClass.setOnProgressUpdate((totalCount, currentPos, value) -> {
            try {
                runOnUiThread(() -> {
                    try {
                        tv_update_progress.setText("Detect Object :" + currentPos);
                        tv_total.setText("Items :" + totalCount);
                        mGalleryFolderAdapter.notifyDataSetChanged();
                        // For example, totalCount 40 with currentPos 40 hides the overlay, while
                        // 39 of 40 leaves its visibility unchanged.
                        if (totalCount==currentPos)
                            rl_trans_gone_after_scan_image.setVisibility(View.GONE);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        });
        tv_update_progress.setText("Detect Object :" + currentPosition);
        tv_total.setText("Items :" + totalCount);
        mGalleryFolderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position, String folderName) {
            // A fresh adapter is built for each tapped group, and the grids swap visibility so
            // that back can tell which level is showing.
            galleryFolderAdapterDu = new GalleryFolderAdapterDu(getApplicationContext(),folderName,ThingsActivity.this);
            rv_image_sub.setAdapter(galleryFolderAdapterDu);
            rv_image.setVisibility(View.GONE);
            rv_image_sub.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // The top grid being visible means there is no sub grid to return to, so the activity
        // closes.
        if (rv_image.getVisibility()==View.VISIBLE) {
            super.onBackPressed();
            // Cancels every enqueued WorkManager request of the app, not only those started from
            // this screen.
            WorkManager.getInstance().cancelAllWork();
        }
        else{
                rv_image_sub.setVisibility(View.GONE);
            rv_image.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onItemClick(View view, int position, List<Long> longs) {
            // Must be set before startActivity, since the slider finishes at once if it finds the
            // list null.
            ThingsActivity.longList = longs;
            Intent mIntent = new Intent(getApplicationContext(), ThingViewPagerActivity.class);
            mIntent.putExtra("pos",position);
            startActivity(mIntent);

    }
}
