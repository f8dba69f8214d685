/*
 * Shows the photos whose MediaStore ids ThingsActivity handed over as a full-screen slider that
 * opens on the tapped photo. onCreate calls initView, which reads the start position, turns each
 * id into a file path through getRealPathFromURI and stores the results in order in file_maps. It
 * then adds one slide per entry and jumps to the start slide. While the user pages, onPageScrolled
 * posts delayed steps that move the shared count field through a fixed cycle of page transformers.
 * The back image closes the screen.
 */
package com.lanbetec.photoviwer.GooglePlace.ObjectDetection;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanbetec.photoviwer.Adapter.ThingViewPagerAdapter;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.lanbetec.photoviwer.R;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Full-screen slider over the images whose MediaStore ids are in ThingsActivity.longList. That
 * static list is set before this activity starts; recreated in a new process, without it, the
 * screen closes.
 */
public class ThingViewPagerActivity extends AppCompatActivity implements ThingViewPagerAdapter.ItemClickListener, BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {

    ThingViewPagerAdapter mThingViewPagerAdapter;
    /**
     * Keys are "key"+index, kept in the order of longList so that slide "pos" is the tapped photo.
     */
    HashMap<String, File> file_maps = new LinkedHashMap<>();
    /**
     * Holds every slide, and the callbacks below change its transformer while it runs.
     */
    private SliderLayout mDemoSlider;
    ImageView iv_back;
    /**
     * Points at the latest instance. It is assigned only after initView and the window flags have
     * run.
     */
    public static Activity mActivity;
    /**
     * Index of the tapped photo, from the "pos" extra; for example pos 3 with the id at index 1
     * failing to resolve becomes 2.
     */
    int startPosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thing_view_pager_layout);
        initView();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity =this;
    }

    private void initView() {
        mDemoSlider = findViewById(R.id.slider);
        Intent i = getIntent();
        // Defaults to 0, the first photo, when the extra is absent.
        startPosition = i.getIntExtra("pos",0);
        if (ThingsActivity.longList == null) {
            finish();
            return;
        }
        for (int index=0;index<ThingsActivity.longList.size();index++)
        {
            // Any exception while resolving an id, such as a missing row or a null path passed to
            // File, skips that photo, so keys can have gaps like "key0", "key2".
            try {
                if (ThingsActivity.longList.size()>index)
                    file_maps.put("key"+index,new File(getRealPathFromURI(this, ContentUris.withAppendedId( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ThingsActivity.longList.get(index)))));
            }catch (Exception e){
                e.printStackTrace();
                // A skipped image before the tapped one moves the tapped one a slide back.
                if (index < startPosition)
                    startPosition--;
            }
        }

        // The LinkedHashMap returns keys in insertion order, so slide order follows longList minus
        // the skipped ids.
        for(String name : file_maps.keySet()){
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView
                    .image(file_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);

            //add your extra information
            textSliderView.bundle(new Bundle());
            // Tags each slide with its map key.
            textSliderView.getBundle()
                    .putString("extra",name);

            mDemoSlider.addSlider(textSliderView);
        }
        // The slider starts with Accordion; the first scheduled cycle step replaces it with
        // Default.
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        // Time in milliseconds the slider waits before it moves on by itself.
        mDemoSlider.setDuration(3000);
        // Registering here is what drives the transformer cycle in onPageScrolled.
        mDemoSlider.addOnPageChangeListener(this);
        // With the tapped image and all after it skipped, the slider stays on its first slide.
        if (startPosition < file_maps.size())
            mDemoSlider.setCurrentPosition(startPosition);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(view -> finish());
    }
    /**
     * Queries only the DATA column for the content uri and returns the first row's value. Any
     * failure propagates to the caller. The finally block closes the cursor on both paths.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // The result is not checked; with no row, getString throws and initView's catch skips
            // that id.
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    @Override
    public void onItemClick(int position) {

    }



    @Override
    public void onSliderClick(BaseSliderView slider) {
    }

    /**
     * Each call with an offset of exactly 0 posts its own runnable, so several calls while a page
     * is at rest advance count by several steps.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // once a page settles, switch to the next transformer in the cycle
        if (positionOffset==0)
        {
            // The Handler binds to the calling thread's looper, so the step runs there after 1000
            // ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // count 1 through 15 each pick one transformer, and count 16 picks ZoomOut and
                    // resets to 0. The next step therefore picks Default again, giving a cycle of
                    // sixteen.
                    count++;
                    if (count==1)
                        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Default);
                    else if (count==2)
                        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
                    else if (count==3)
                        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Background2Foreground);
                    else if (count==4)
                        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.CubeIn);
                    else if (count==5)
                        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.DepthPage);
                    else if (count==6)
                        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Fade);
                    else if (count==7)
                        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.FlipHorizontal);
                    else if (count==8)
                        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.FlipPage);
                    else if (count==9)
                        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Foreground2Background);
                    else if (count==10)
                        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.RotateDown);
                    else if (count==11)
                        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.RotateUp);
                    else if (count==12)

                        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Stack);
                    else if (count==13)
                        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Tablet);
                    else if (count==14)
                        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.ZoomIn);
                    else if (count==15)
                        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.ZoomOutSlide);
                    else if(count==16)
                    {
                        count=0;
                        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
                    }
                }
            },1000);
        }
    }
    /**
     * Shared by all posted runnables and starts at 0, so the cycle resumes where it was rather
     * than restarting per page.
     */
    int count=0;
    @Override
    public void onPageSelected(int position) {
        // Logs the selected page index at error level.
        Log.e("Tag","Page Changed: "+position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
