/*
 * Full-screen viewer for a single image, chosen by the "imageP" index into the shared
 * FolderFragment.mPhotoItems list, with share and delete actions. The index is read from the
 * intent again at each use and falls back to 0 when it is missing. Deleting removes the entry from
 * the shared list and the file from disk, then finishes, so the grid screen rescans its folder in
 * onResume.
 */
package com.lanbetec.photoviwer.Activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.Utility;
import com.lanbetec.photoviwer.frg.FolderFragment;

import java.util.ArrayList;

public class PhotoViewAndshareActivity extends AppCompatActivity {
    ImageView img_view, iv_back_selection;
    LinearLayout ll_delete_file, ll_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_view_share_layout);
        // Sets full-screen mode on the window after the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();

    }

    private void initView() {
        img_view = findViewById(R.id.img_view);
        ll_delete_file = findViewById(R.id.ll_delete_file);
        ll_share = findViewById(R.id.ll_share);
        iv_back_selection = findViewById(R.id.iv_back_selection);
        iv_back_selection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> list = new ArrayList<>();
                // Resolves the index at click time, so it depends on the shared list keeping the
                // order it had when the grid launched this screen.
                list.add(FolderFragment.mPhotoItems.get(getIntent().getIntExtra("imageP", 0)).getPath());
                share("All", list);
            }
        });
        ll_delete_file.setOnClickListener( v ->{
               ArrayList<String> list = new ArrayList<>();
                list.add(FolderFragment.mPhotoItems.get(getIntent().getIntExtra("imageP", 0)).getPath());
                deleteFileDialog(list);

        });

        // Glide loads the file path into the image view, using the application context.
        Glide.with(getApplicationContext())
                .load(FolderFragment.mPhotoItems.get(getIntent().getIntExtra("imageP", 0)).getPath())
                .into(img_view);
    }


    /**
     * Asks for confirmation in a dialog that can't be dismissed by Back or by touching outside. On
     * confirm, each path is removed from the shared list and deleted through Utility.deleteFile,
     * with one toast per file.
     */
    private void deleteFileDialog(ArrayList<String> list) {
        final Dialog dialog = new Dialog(PhotoViewAndshareActivity.this);
        dialog.setContentView(R.layout.dialog_delete);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        TextView tv_delete = dialog.findViewById(R.id.tv_delete);
        TextView tv_cancle = dialog.findViewById(R.id.tv_cancle);
        tv_delete.setOnClickListener(v -> {
            try {
                for (String selection : list) {

                    for (int i = 0; i < FolderFragment.mPhotoItems.size(); i++) {
                        if (selection.equals(FolderFragment.mPhotoItems.get(i).getPath())) {
                            FolderFragment.mPhotoItems.remove(i);

                        }

                    }


                    if (Utility.deleteFile(selection)) {
                        Toast.makeText(this, "File deleted..", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "File not Deleted", Toast.LENGTH_SHORT).show();
                    }

                }


                dialog.dismiss();
                // Closes the viewer, since the displayed image is gone; the grid's onResume
                // rebuilds its list from the folder.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "File not Deleted", Toast.LENGTH_SHORT).show();
            }


        });
        tv_cancle.setOnClickListener(v -> {
            dialog.dismiss();

        });
    }

    /**
     * Hands the single path, the app name and the type to Utility's share dialog.
     */
    private void share(String type, ArrayList<String> selectedImages) {

        Utility.multipleshareImageDialog(this, selectedImages, this.getString(R.string.app_name), type);


    }


}
