/*
 * Crop and rotate screen for one image file. onCreate decodes imagePath once into mainBitmap and
 * builds eight ratio entries and four rotations (0, 90, 180, 270). One of the two lists is shown
 * at a time in a single horizontal RecyclerView through the shared mItems list. A tap marks the
 * item selected in its source list, rebuilds mItems and redraws the preview. The preview and the
 * saved file both come from getCroppedBitmap, which starts from mainBitmap on each call, so
 * selections never compound.
 */
package com.lanbetec.photoviwer.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.photoviwer.Adapter.CropImageAdapter;
import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.model.ImageRatio;
import com.lanbetec.photoviwer.model.ImageRotate;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Crops the image to the largest centred area of the picked ratio, after turning it by the picked
 * rotation. Done writes the JPEG to outputPath and returns it as "cropPath".
 */
public class CropImageActivity extends AppCompatActivity implements CropImageAdapter.ItemClickListener {
    LinearLayout ll_crop, ll_rotate;
    TextView tv_crop, tv_rotate;
    ImageView iv_back, iv_done, iv_cancel, iv_back_crop, img_edit_path;
    RecyclerView recy_crop_ratio;
    GridLayoutManager layoutManager;
    CropImageAdapter mCropImageAdapter;
    String imagePath, outputPath;
    Bitmap mainBitmap;
    /**
     * True while the ratio list is shown; onItemClick uses it to tell which source list a position
     * refers to.
     */
    boolean checkCropOrRotate = true;
    ArrayList<ImageRatio> mImageRatios = new ArrayList<>();
    ArrayList<ImageRotate> mImageRotates = new ArrayList<>();
    // What the list shows: the ratios, or the rotations as labels
    ArrayList<ImageRatio> mItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.crop_image_layout);
        imagePath = getIntent().getStringExtra("imagePath");
        outputPath = getIntent().getStringExtra("outputPath");
        mainBitmap = BitmapFactory.decodeFile(imagePath);

        ll_crop = findViewById(R.id.ll_crop);
        ll_rotate = findViewById(R.id.ll_rotate);
        tv_crop = findViewById(R.id.tv_crop);
        tv_rotate = findViewById(R.id.tv_rotate);
        iv_back = findViewById(R.id.iv_back);
        iv_done = findViewById(R.id.iv_done);
        iv_cancel = findViewById(R.id.iv_cancel);
        iv_back_crop = findViewById(R.id.iv_back_crop);
        img_edit_path = findViewById(R.id.img_edit_path);
        recy_crop_ratio = findViewById(R.id.recy_crop_ratio);

        for (String ratio : new String[]{"Original", "1:1", "4:3", "3:4", "3:2", "2:3", "16:9", "9:16"}) {
            // Only "Original" starts selected, because the list is empty just when that first
            // entry is added.
            mImageRatios.add(new ImageRatio(ratio, mImageRatios.isEmpty()));
        }
        for (int degrees = 0; degrees < 360; degrees += 90) {
            mImageRotates.add(new ImageRotate(degrees, degrees == 0));
        }
        // The adapter is given mItems, which showList clears and refills in place before notifying
        // it.
        mCropImageAdapter = new CropImageAdapter(this, mItems, this, 0);
        layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        recy_crop_ratio.setLayoutManager(layoutManager);
        recy_crop_ratio.setAdapter(mCropImageAdapter);
        showList(true);
        img_edit_path.setImageBitmap(getCroppedBitmap());

        iv_back.setOnClickListener(view -> onBackPressed());
        iv_cancel.setOnClickListener(view -> onBackPressed());
        // Scrolls the list back to its first item.
        iv_back_crop.setOnClickListener(view -> layoutManager.smoothScrollToPosition(recy_crop_ratio, null, 0));
        ll_crop.setOnClickListener(view -> {
            showList(true);
            loadView(tv_crop, ll_crop);
        });
        ll_rotate.setOnClickListener(view -> {
            showList(false);
            loadView(tv_rotate, ll_rotate);
        });
        iv_done.setOnClickListener(view -> saveCroppedBitmap());
    }

    private void showList(boolean crop) {
        checkCropOrRotate = crop;
        mItems.clear();
        if (crop) {
            mItems.addAll(mImageRatios);
        } else {
            for (ImageRotate rotate : mImageRotates) {
                // Rotations are shown as ImageRatio labels such as "90°" that carry the same
                // selected flag. They are new objects on each rebuild, so the selection state
                // lives only in mImageRotates.
                mItems.add(new ImageRatio(rotate.getStr() + "°", rotate.isSelected()));
            }
        }
        mCropImageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View v, int position, List<ImageRatio> list) {
        // position indexes the source list directly, because mItems mirrors it one for one in the
        // same order.
        if (checkCropOrRotate) {
            for (ImageRatio ratio : mImageRatios) {
                ratio.setSelected(false);
            }
            // Exactly one item stays selected in each list. Picking a ratio leaves the rotation as
            // it is, and picking a rotation leaves the ratio as it is.
            mImageRatios.get(position).setSelected(true);
        } else {
            for (ImageRotate rotate : mImageRotates) {
                rotate.setSelected(false);
            }
            mImageRotates.get(position).setSelected(true);
        }
        // Rebuilding the list refreshes the selection marks the adapter shows.
        showList(checkCropOrRotate);
        img_edit_path.setImageBitmap(getCroppedBitmap());
    }

    /** The image turned by the selected rotation, then cut to the selected ratio ("w:h"). */
    private Bitmap getCroppedBitmap() {
        int degrees = 0;
        for (ImageRotate rotate : mImageRotates) {
            if (rotate.isSelected()) {
                degrees = rotate.getStr();
            }
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Passing true smooths the resample. With 90 or 270 degrees the width and height swap, so
        // the crop below uses the rotated size.
        Bitmap rotated = Bitmap.createBitmap(mainBitmap, 0, 0, mainBitmap.getWidth(), mainBitmap.getHeight(), matrix, true);
        int w = rotated.getWidth(), h = rotated.getHeight();
        for (ImageRatio ratio : mImageRatios) {
            String[] parts = ratio.getStr().split(":");
            // "Original" has no colon, so it splits into one part and is skipped, and the rotated
            // bitmap is returned uncut.
            if (ratio.isSelected() && parts.length == 2) {
                float r = Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]);
                // Takes the largest area of ratio r that fits. For example, 4000x3000 at 16:9
                // gives cw = min(4000, 5333) = 4000 and ch = min(3000, 2250) = 2250, and the
                // offsets (0, 375) centre it.
                int cw = Math.min(w, Math.round(h * r)), ch = Math.min(h, Math.round(w / r));
                return Bitmap.createBitmap(rotated, (w - cw) / 2, (h - ch) / 2, cw, ch);
            }
        }
        return rotated;
    }

    private void saveCroppedBitmap() {
        try {
            File file = new File(outputPath);
            FileOutputStream out = new FileOutputStream(file);
            // The crop is rebuilt from mainBitmap here instead of taken from the preview, and it
            // reflects the current selections.
            getCroppedBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            Intent intent = new Intent();
            intent.putExtra("cropPath", file.getAbsolutePath());
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Tag", "Exception e   " + e.getMessage());
        }
    }

    /**
     * Highlights the picked tab. Both tabs are reset to no background and the title colour, then
     * the given one gets white text and the green rounded background.
     */
    private void loadView(TextView view, LinearLayout linearLayout) {
        ll_crop.setBackgroundResource(0);
        ll_rotate.setBackgroundResource(0);
        tv_crop.setTextColor(getResources().getColor(R.color.title_color));
        tv_rotate.setTextColor(getResources().getColor(R.color.title_color));
        view.setTextColor(getResources().getColor(R.color.white));
        linearLayout.setBackgroundResource(R.drawable.rounded_green_20);
    }
}
