/*
 * Shows the image named by the launching intent in a rounded image view and lets the user choose a
 * border colour from a horizontal row of swatches. Two toggles, ll_crop and ll_rotate, set a flag
 * that decides whether a chosen colour is applied with border alpha 0 or 0.50. Tapping done
 * renders the rl_screen_shot container to a bitmap, writes it as a JPEG to the outputPath extra,
 * and returns that file's path under "cropPath" as the activity result.
 */
package com.lanbetec.photoviwer.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanbetec.photoviwer.Adapter.ColorImageAdapter;
import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.model.ColorResponse;
import com.github.siyamed.shapeimageview.RoundedImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FrameActivity extends AppCompatActivity implements View.OnClickListener, ColorImageAdapter.ItemClickListener {
    LinearLayout ll_crop, ll_rotate;
    TextView tv_crop, tv_rotate;
    ImageView iv_back, iv_done, iv_back_crop;
    RoundedImageView img_edit_path;
    String imagePath, outputPath;
    GridLayoutManager layoutManager;
    /**
     * True after ll_crop is tapped and false after ll_rotate; it starts false, so swatch taps use
     * the 0.50 alpha branch until ll_crop is tapped.
     */
    boolean checkCropOrRotate;
    RelativeLayout rl_screen_shot;
    ColorImageAdapter mColorImageAdapter;
    RecyclerView recy_crop_ratio ;
    /**
     * One entry per colour in the rainbow array, in array order, so an adapter position indexes
     * straight into this list; onItemClicks changes the selection flags here and then tells the
     * adapter to redraw.
     */
    ArrayList<ColorResponse> mColorResponses = new ArrayList<>();
    ImageView iv_cancel;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.frame_layout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
    }

    private void initView() {
        // Both extras are read once here; if outputPath is absent, new File in getDrawingBitmap
        // throws NullPointerException, which the catch only logs, so the activity stays open with
        // no result.
        imagePath = getIntent().getStringExtra("imagePath");
        outputPath = getIntent().getStringExtra("outputPath");
        ll_crop = findViewById(R.id.ll_crop);
        ll_rotate = findViewById(R.id.ll_rotate);
        tv_crop = findViewById(R.id.tv_crop);
        tv_rotate = findViewById(R.id.tv_rotate);
        iv_done = findViewById(R.id.iv_done);
        iv_back = findViewById(R.id.iv_back);
        img_edit_path = findViewById(R.id.img_edit_path);
        iv_back_crop = findViewById(R.id.iv_back_crop);
        iv_done = findViewById(R.id.iv_done);
        rl_screen_shot = findViewById(R.id.rl_screen_shot);
        iv_back_crop.setOnClickListener(this);
        // Memory and disk caching are both off, so the file at imagePath is decoded fresh each
        // time, even if it has been rewritten under the same path.
        Glide.with(this).load(imagePath).apply(RequestOptions.skipMemoryCacheOf(true)).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(img_edit_path);
        iv_cancel = findViewById(R.id.iv_cancel);
        recy_crop_ratio = findViewById(R.id.recy_crop_ratio);
        int[] colors = getApplicationContext().getResources().getIntArray(R.array.rainbow);
        for (int color : colors) {
            mColorResponses.add(new ColorResponse(color, false));
        }
        mColorImageAdapter = new ColorImageAdapter(this, mColorResponses, this, 0);
        // One horizontal span with no reversal gives a single scrolling row of
        // colours.
        layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        recy_crop_ratio.setLayoutManager(layoutManager);
        recy_crop_ratio.setItemAnimator(new DefaultItemAnimator());
        recy_crop_ratio.setAdapter(this.mColorImageAdapter);
        iv_cancel.setOnClickListener(view -> onBackPressed());
        iv_back.setOnClickListener(view -> onBackPressed());
        iv_done.setOnClickListener(this);
        ll_crop.setOnClickListener(view -> {
            checkCropOrRotate = true;
            // Switching mode only scrolls back to the first swatch and changes the highlight; the
            // border already on the image stays as it is until a swatch is tapped.
            layoutManager.smoothScrollToPosition(recy_crop_ratio, null, 0);
            loadView(tv_crop, ll_crop);
        });
        ll_rotate.setOnClickListener(view -> {
            layoutManager.smoothScrollToPosition(recy_crop_ratio, null, 0);
            checkCropOrRotate = false;
            loadView(tv_rotate, ll_rotate);
        });

    }


    @Override
    public void onClick(View view) {
        // Only iv_back_crop and iv_done register this activity as their listener; the other
        // buttons use lambdas, so no other ids reach this switch.
        switch (view.getId()) {
            case R.id.iv_back_crop:
                layoutManager.smoothScrollToPosition(recy_crop_ratio, null, 0);
                break;
            case R.id.iv_done:
                loadBitmap();
                break;
        }
    }


    private void loadBitmap() {
        Log.e("Tag", "onGlobalLayout e");
        getDrawingBitmap();
    }

    /**
     * Builds a bitmap only when the view has no measured height yet; a view that has already been
     * measured gets null back.
     */
    public static Bitmap loadBitmapFromView(View v) {
        if (v.getMeasuredHeight() <= 0) {
            v.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(),  v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.layout(0, 0, v.getMeasuredWidth(),v.getMeasuredHeight());
            v.draw(c);
            return b;
        }
        return null;
    }

    public static Bitmap getBitmapFromView(View view) {
        // Measuring at exactly the current on-screen width and height keeps the children at their
        // drawn sizes, so the bitmap matches the view as laid out below.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 1920 container needs about 8.3 MB; a zero
        // width or height makes createBitmap throw IllegalArgumentException, which
        // getDrawingBitmap catches and logs.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Laying out at 0,0 makes drawing start at the canvas's top-left corner, whatever the
        // view's position in its parent.
        view.layout(0, 0, view.getWidth(), view.getHeight());
        Log.e("Tag", "combineImages: width: " + view.getWidth());
        Log.e("Tag", "combineImages: height: " + view.getHeight());
        view.draw(canvas);
        return bitmap;
    }

    private void getDrawingBitmap() {
        try {
            Bitmap screenshot = getBitmapFromView(rl_screen_shot);
            Environment.getExternalStorageDirectory().toString();
            File file = new File(outputPath);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting, and JPEG stores no alpha channel, so any
            // transparency in the container is not kept in the file.
            screenshot.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // RESULT_OK and finish are reached only after the file has been written and closed; on
            // any exception no result is set and the user stays on this screen.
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
     * Both toggles are cleared before the given pair is highlighted, so at most one appears
     * selected; before the first tap neither is highlighted.
     */
    private void loadView(TextView view, LinearLayout linearLayout) {
        ll_crop.setBackgroundResource(0);
        ll_rotate.setBackgroundResource(0);
        tv_crop.setTextColor(getResources().getColor(R.color.title_color));
        tv_rotate.setTextColor(getResources().getColor(R.color.title_color));
        view.setTextColor(getResources().getColor(R.color.white));
        linearLayout.setBackgroundResource(R.drawable.rounded_green_20);
    }

    @Override
    public void onItemClicks(View view, int position, List<ColorResponse> list) {
        // Every flag is cleared and then only the tapped one is set, so one swatch is selected at
        // a time; notifyDataSetChanged redraws the whole row so the old selection disappears.
        for (int i = 0; i < mColorResponses.size(); i++) {
            mColorResponses.get(i).setSelected(false);
        }
        mColorResponses.get(position).setSelected(true);
        mColorImageAdapter.notifyDataSetChanged();
        // In crop mode the alpha is set to 0 before the colour, and in rotate mode the colour is
        // set before the alpha of 0.50; for example, tapping the third swatch in rotate mode gives
        // the border the third rainbow colour at half alpha.
        if (checkCropOrRotate) {
            img_edit_path.setBorderAlpha(0f);
            img_edit_path.setBorderColor(mColorResponses.get(position).getColor());
        } else {
            img_edit_path.setBorderColor(mColorResponses.get(position).getColor());
            img_edit_path.setBorderAlpha(0.50f);
        }
    }
}
