/*
 * Filter screen for one image. onCreate decodes imagePath into mainBitmap, shows it unfiltered and
 * lists the filters in a horizontal RecyclerView with item 0 selected. A tap selects that item and
 * renders mainBitmap through the matching GPUImage filter into filteredBitmap. The preview shows
 * filteredBitmap, and Done saves it as JPEG quality 100 to outputPath and returns its absolute
 * path as "cropPath". Each tap starts again from mainBitmap, so filters replace each other instead
 * of stacking.
 */
package com.lanbetec.photoviwer.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.photoviwer.Adapter.FilterAdapter;
import com.lanbetec.photoviwer.Interface.OnItemClickListner;
import com.lanbetec.photoviwer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;

/**
 * Shows the image through the filter picked from R.array.filter_name. Done writes the filtered
 * JPEG to outputPath and returns it as "cropPath".
 */
public class FilterActivity extends AppCompatActivity implements OnItemClickListner {
    ImageView img_edit_path, iv_back, iv_done;
    RecyclerView recy_filter;
    FilterAdapter filterAdapter;
    String imagePath, outputPath;
    Bitmap mainBitmap, filteredBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.filter_layout);
        imagePath = getIntent().getStringExtra("imagePath");
        outputPath = getIntent().getStringExtra("outputPath");
        mainBitmap = BitmapFactory.decodeFile(imagePath);
        // Until a filter is picked, Done saves the decoded image unchanged.
        filteredBitmap = mainBitmap;

        img_edit_path = findViewById(R.id.img_edit_path);
        iv_back = findViewById(R.id.iv_back);
        iv_done = findViewById(R.id.iv_done);
        recy_filter = findViewById(R.id.recy_filter);
        img_edit_path.setImageBitmap(mainBitmap);

        filterAdapter = new FilterAdapter(this);
        filterAdapter.setListner(this);
        // Marks position 0, the pass-through filter, as selected at start.
        filterAdapter.selectorValue(0);
        recy_filter.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recy_filter.setAdapter(filterAdapter);

        iv_back.setOnClickListener(view -> onBackPressed());
        iv_done.setOnClickListener(view -> saveFilteredBitmap());
    }

    @Override
    public void onItemClickListner(int position, List<String> list) {
        filterAdapter.selectorValue(position);
        // getBitmapWithFilterApplied renders off screen and returns the result as a bitmap, doing
        // that work on this main-thread click.
        GPUImage gpuImage = new GPUImage(this);
        gpuImage.setImage(mainBitmap);
        gpuImage.setFilter(getFilter(position));
        filteredBitmap = gpuImage.getBitmapWithFilterApplied();
        img_edit_path.setImageBitmap(filteredBitmap);
    }

    /** The filter of each R.array.filter_name entry, in the array's order. */
    private GPUImageFilter getFilter(int position) {
        // Position 0 and any position past 7 fall to the plain GPUImageFilter, which passes the
        // image through. Saturation 0 removes colour and 2 boosts it, and brightness +0.25 or
        // -0.25 shifts the image lighter or darker. Contrast 1.8 raises contrast, the hue filter
        // turns colours by 120 degrees, and the blur uses a blur size of 1.
        switch (position) {
            case 1:
                return new GPUImageSaturationFilter(0f);
            case 2:
                return new GPUImageSaturationFilter(2f);
            case 3:
                return new GPUImageBrightnessFilter(0.25f);
            case 4:
                return new GPUImageBrightnessFilter(-0.25f);
            case 5:
                return new GPUImageContrastFilter(1.8f);
            case 6:
                return new GPUImageHueFilter(120f);
            case 7:
                return new GPUImageGaussianBlurFilter(1f);
            default:
                return new GPUImageFilter();
        }
    }

    private void saveFilteredBitmap() {
        try {
            File file = new File(outputPath);
            FileOutputStream out = new FileOutputStream(file);
            // Saves the bitmap from the last tap; nothing is rendered again here.
            filteredBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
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
}
