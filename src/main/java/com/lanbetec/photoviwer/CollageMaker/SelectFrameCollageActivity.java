/*
 * Tapping a frame sets cells and opens the system image picker with multiple selection allowed.
 * onActivityResult collects the returned Uris and accepts them only when their count equals cells.
 * saveCollage then draws them onto a 1200 x 1200 white bitmap and writes it as a JPEG at quality
 * 95. cells is the state shared between the tap and the result, so each result is checked against
 * the last frame tapped.
 */
package com.lanbetec.photoviwer.CollageMaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanbetec.photoviwer.Dialog.GoogleAds;
import com.lanbetec.photoviwer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Collage maker: the user picks a frame of two, three or four cells, then that many photos of the
 * device, and the collage is saved as one JPEG in Pictures/<app_name>/.
 */
public class SelectFrameCollageActivity extends AppCompatActivity implements View.OnClickListener {

    static final int PICK_PHOTOS = 301;
    static final int SIZE = 1200;
    /**
     * Set by the last frame tap. onActivityResult requires exactly this many picked photos, and
     * saveCollage lays out this many cells.
     */
    int cells;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_frame_collage);
        findViewById(R.id.iv_frame_2).setOnClickListener(this);
        findViewById(R.id.iv_frame_3).setOnClickListener(this);
        findViewById(R.id.iv_frame_4).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        GoogleAds.bannerAdLoadGoogle(this, findViewById(R.id.ll_banner));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
            return;
        }
        // Back returns earlier, and only four views have this listener, so any other id is frame
        // 4.
        cells = id == R.id.iv_frame_2 ? 2 : id == R.id.iv_frame_3 ? 3 : 4;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Pickers that honour this flag return several images in ClipData. A single pick typically
        // comes only through getData, which is why onActivityResult reads both.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent, "Pick " + cells + " photos"), PICK_PHOTOS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_PHOTOS || resultCode != RESULT_OK || data == null) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // A wrong count shows a toast and saves nothing. The user has to tap a frame again to get
        // a new picker.
        if (uris.size() != cells) {
            Toast.makeText(this, "Pick " + cells + " photos", Toast.LENGTH_SHORT).show();
            return;
        }
        // Any decode or write failure is logged and reported by toast, and the activity stays
        // open.
        try {
            File file = saveCollage(uris);
            Toast.makeText(this, "Collage saved: " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Collage not saved", Toast.LENGTH_SHORT).show();
        }
    }

    /** Two and three cells stand side by side; four make a 2 x 2 grid. Each photo fills its cell, centred. */
    private File saveCollage(List<Uri> uris) throws Exception {
        Bitmap collage = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(collage);
        canvas.drawColor(Color.WHITE);
        // Layouts: 2 cells make 2 columns by 1 row of 600 x 1200 px, 3 cells make 3 by 1 of 400 x
        // 1200 px, and 4 cells make 2 by 2 of 600 x 600 px.
        int columns = cells == 4 ? 2 : cells;
        int rows = cells == 4 ? 2 : 1;
        for (int i = 0; i < cells; i++) {
            Bitmap photo;
            try (InputStream in = getContentResolver().openInputStream(uris.get(i))) {
                // decodeStream returns null for data it cannot decode. The getWidth call below
                // then throws, and the catch in onActivityResult handles it.
                photo = BitmapFactory.decodeStream(in);
            }
            // Cell i lies in column i % columns and row i / columns, and it multiplies before
            // dividing so edges fall on whole pixels. For 3 cells and i = 1: left is 1 * 1200 / 3
            // = 400, right is 2 * 1200 / 3 = 800, and the rows span 0 to 1200.
            Rect cell = new Rect(i % columns * SIZE / columns, i / columns * SIZE / rows,
                    (i % columns + 1) * SIZE / columns, (i / columns + 1) * SIZE / rows);
            // The larger of the two ratios makes the photo cover the whole cell, and the overflow
            // is cropped. For example, a 4000 x 3000 photo in a 400 x 1200 cell gives max(0.1,
            // 0.4) = 0.4.
            float scale = Math.max(cell.width() / (float) photo.getWidth(), cell.height() / (float) photo.getHeight());
            // The source window that maps onto the cell at that scale: 400 / 0.4 = 1000 wide and
            // 1200 / 0.4 = 3000 high.
            int w = Math.round(cell.width() / scale), h = Math.round(cell.height() / scale);
            // Centres the window: (4000 - 1000) / 2 = 1500 from the left and (3000 - 3000) / 2 = 0
            // from the top.
            int left = (photo.getWidth() - w) / 2, top = (photo.getHeight() - h) / 2;
            canvas.drawBitmap(photo, new Rect(left, top, left + w, top + h), cell, null);
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getResources().getString(R.string.app_name));
        // The result of mkdirs is not checked. If the folder cannot be made, FileOutputStream
        // throws and the caller's toast reports it.
        dir.mkdirs();
        // The millisecond timestamp gives each save its own name, so earlier collages are not
        // overwritten.
        File file = new File(dir, "collage_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            collage.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }
}
