/*
 * Lets the user put a coloured border around an image and saves the result. The image path and
 * output path come from the launching intent; the image is loaded into a rounded image view. A
 * horizontal list of rainbow colours sets the border colour, and a seek bar sets the border width.
 * The crop and rotate tabs flip a shared flag that decides the border alpha applied on each colour
 * pick. On done, the on-screen container is drawn into a bitmap, written as JPEG to the output
 * path, and that path is returned to the caller as "cropPath".
 */
package com.lanbetec.photoviwer.Activity;

import android.app.Activity;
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
import com.lanbetec.photoviwer.Widget.BubbleSeekBar;
import com.lanbetec.photoviwer.model.ColorResponse;
import com.github.siyamed.shapeimageview.RoundedImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, colour-item listener and seek-bar listener, so all three kinds
 * of callback read and write the same view fields.
 */
public class BorderActivity extends AppCompatActivity implements View.OnClickListener,
        ColorImageAdapter.ItemClickListener, BubbleSeekBar.OnProgressChangedListener {

    ImageView iv_cancel, iv_back_crop, iv_done, iv_back;
    RecyclerView recy_crop_ratio;
    LinearLayout ll_crop, ll_recy, ll_size, ll_rotate;
    RoundedImageView img_edit_path;
    BubbleSeekBar bs_width;
    RelativeLayout rl_size, rl_screen_shot;
    TextView tv_crop, tv_rotate, tv_size;
    String imagePath, outputPath;
    /**
     * This is true after the crop tab and false after the rotate tab, and it defaults to false. So
     * colour picks made before any tab is tapped take the 0.5-alpha branch in onItemClicks.
     */
    boolean checkCropOrRotate;
    ColorImageAdapter mColorImageAdapter;
    /**
     * Holds one entry per colour in R.array.rainbow, filled once in initView. The adapter and
     * onItemClicks share this list, so selection flags changed here show up after
     * notifyDataSetChanged.
     */
    ArrayList<ColorResponse> mColorResponses = new ArrayList<>();
    GridLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.border_layout);
        // Hides the status bar for this screen only.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initView();
    }

    private void initView() {
        // If outputPath is missing, new File(null) throws a NullPointerException in
        // getDrawingBitmap. The catch there logs it and the activity stays open.
        imagePath = getIntent().getStringExtra("imagePath");
        outputPath = getIntent().getStringExtra("outputPath");

        ll_crop = findViewById(R.id.ll_crop);
        rl_screen_shot = findViewById(R.id.rl_screen_shot);
        ll_rotate = findViewById(R.id.ll_rotate);
        tv_crop = findViewById(R.id.tv_crop);
        tv_rotate = findViewById(R.id.tv_rotate);
        tv_size = findViewById(R.id.tv_size);
        iv_done = findViewById(R.id.iv_done);
        iv_back = findViewById(R.id.iv_back);
        ll_size = findViewById(R.id.ll_size);
        ll_recy = findViewById(R.id.ll_recy);
        rl_size = findViewById(R.id.rl_size);

        // width
        bs_width = findViewById(R.id.bs_width);
        bs_width.setOnProgressChangedListener(this);

        // image edit
        img_edit_path = findViewById(R.id.img_edit_path);

        iv_back_crop = findViewById(R.id.iv_back_crop);
        iv_back_crop.setOnClickListener(this);

        // Skipping both memory and disk caches makes Glide decode the file at imagePath anew
        // rather than reuse a cached copy.
        Glide.with(this)
                .load(imagePath)
                .apply(RequestOptions.skipMemoryCacheOf(true))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(img_edit_path);

        iv_cancel = findViewById(R.id.iv_cancel);

        recy_crop_ratio = findViewById(R.id.recy_crop_ratio);

        // Every colour starts unselected, so no item is marked until the first tap.
        int[] colors = getApplicationContext().getResources().getIntArray(R.array.rainbow);
        for (int i = 0; i < colors.length; i++) {
            mColorResponses.add(new ColorResponse(colors[i],false));
        }

        mColorImageAdapter = new ColorImageAdapter(this,mColorResponses,this,0);
        // A span count of 1 with horizontal orientation gives a single row that scrolls sideways.
        layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        recy_crop_ratio.setLayoutManager(layoutManager);
        recy_crop_ratio.setItemAnimator(new DefaultItemAnimator());
        recy_crop_ratio.setAdapter(mColorImageAdapter);

        iv_cancel.setOnClickListener(view -> onBackPressed());
        iv_back.setOnClickListener(view -> onBackPressed());
        iv_done.setOnClickListener(this);

        // crop
        ll_crop.setOnClickListener(view -> {
            checkCropOrRotate = true;
            ll_recy.setVisibility(View.VISIBLE);
            rl_size.setVisibility(View.GONE);
            // Scrolls the colour row back to its first item whenever the tab is opened.
            layoutManager.smoothScrollToPosition(recy_crop_ratio, null,0);
            loadView(tv_crop, ll_crop);
        });

        // rotate
        ll_rotate.setOnClickListener(view -> {
            ll_recy.setVisibility(View.VISIBLE);
            rl_size.setVisibility(View.GONE);
            layoutManager.smoothScrollToPosition(recy_crop_ratio, null,0);
            checkCropOrRotate =false;
            loadView(tv_rotate, ll_rotate);
        });

        // size
        ll_size.setOnClickListener(view -> {
            // The size tab swaps the colour row for the width seek bar. It does not touch
            // checkCropOrRotate, so later colour picks keep the last crop or rotate mode.
            rl_size.setVisibility(View.VISIBLE);
            ll_recy.setVisibility(View.GONE);
            loadView(tv_size, ll_size);
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.iv_back_crop:
                layoutManager.smoothScrollToPosition(recy_crop_ratio, null,0);
                break;

            case R.id.iv_done:
                // The capture is queued on the UI thread's message queue, so it runs after this
                // click handler returns rather than inside it.
                iv_done.post(new Runnable() {
                    @Override
                    public void run() {
                        getDrawingBitmap();
                    }
                });
                break;
        }
    }

    /**
     * Clears every tab's background and text colour first, then highlights the chosen one.
     * Reversing the order would wipe the highlight, since tv and ll are always one of the three
     * tabs.
     */
    private void loadView(TextView tv, LinearLayout ll) {
        ll_crop.setBackgroundResource(0);
        ll_rotate.setBackgroundResource(0);
        ll_size.setBackgroundResource(0);
        tv_crop.setTextColor(getResources().getColor(R.color.title_color));
        tv_rotate.setTextColor(getResources().getColor(R.color.title_color));
        tv_size.setTextColor(getResources().getColor(R.color.title_color));

        tv.setTextColor(getResources().getColor(R.color.white));
        ll.setBackgroundResource(R.drawable.rounded_green_20);
    }

    @Override
    public void onItemClicks(View view, int position, List<ColorResponse> colorResponse) {
        // Keeps exactly one colour selected by clearing every flag before setting the tapped
        // position.
        for (int i = 0; i < mColorResponses.size(); i++) {
            mColorResponses.get(i).setSelected(false);
        }
        mColorResponses.get(position).setSelected(true);
        mColorImageAdapter.notifyDataSetChanged();

        // In crop mode the alpha is set to 0.0 before the colour; in rotate mode the colour is set
        // first, then the alpha is set to 0.5.
        if (checkCropOrRotate){
            img_edit_path.setBorderAlpha(0.0f);
            img_edit_path.setBorderColor(mColorResponses.get(position).getColor());
        } else {
            img_edit_path.setBorderColor(mColorResponses.get(position).getColor());
            img_edit_path.setBorderAlpha(0.5f);
        }
    }

    /**
     * Intentionally empty: width follows every progress change via onProgressChanged instead.
     */
    @Override
    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

    }

    @Override
    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

    }

    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        // The integer progress is passed straight through as the border width, so the view updates
        // live while dragging.
        img_edit_path.setBorderWidth(progress);
    }

    private void getDrawingBitmap() {
        try {
            // Captures rl_screen_shot, the container holding the bordered image, not the image
            // view alone.
            Bitmap bitmap = getBitmapFromView(rl_screen_shot);
            String root = Environment.getExternalStorageDirectory().toString();
            File outputFile = new File(outputPath);
            if (outputFile.exists()) {
                outputFile.delete();
            }
            FileOutputStream out = new FileOutputStream(outputFile);
            // Writes JPEG at quality 100, which drops any transparency in the ARGB_8888 bitmap.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // Only reached when writing succeeds. On any exception no result is set and the
            // activity does not finish.
            Intent intent = new Intent();
            intent.putExtra("cropPath", outputFile.getAbsolutePath());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Tag", "Exception e   " + e.getMessage());
        }
    }

    /**
     * Measuring at exactly the view's laid-out size keeps its children at their on-screen sizes,
     * and the bitmap is sized from that measurement. If either dimension is 0, Bitmap.createBitmap
     * throws, and the caller's catch block handles it.
     */
    public static Bitmap getBitmapFromView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        // Lays the view out at origin 0,0 with its current size so drawing lands at the bitmap's
        // top-left corner. For example, a 1080×1200 view yields a 1080×1200 ARGB_8888 bitmap of
        // 1080×1200×4 = 5,184,000 bytes.
        view.layout(0, 0, view.getWidth(), view.getHeight());
        Log.e("Tag", "combineImages: width: " + view.getWidth());
        Log.e("Tag", "combineImages: height: " + view.getHeight());
        view.draw(canvas);
        return returnedBitmap;
    }
}
