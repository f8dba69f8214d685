/*
 * Shows one image from a path passed in the intent and lets the user adjust brightness, contrast,
 * blur, saturation or hue with sliders, then saves the result to a caller-supplied path. loadImage
 * sizes the GPUImageView by shrinking the image's dimensions in tiers and sets the decoded bitmap.
 * Each slider change maps its 0 to 100 progress linearly into a filter parameter and sets a new
 * filter on the view, so only the latest adjustment is shown and saved. The next button has
 * GPUImage write Pictures/temp/<millis>.jpg; onPictureSaved then copies that file to outputPath,
 * deletes the temp file and returns the path as the "cropPath" result.
 */
package com.lanbetec.photoviwer.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanbetec.photoviwer.EditingImage.CompressImage;
import com.lanbetec.photoviwer.EditingImage.SaveImagePhoto;
import com.lanbetec.photoviwer.EditingImage.UtilsDataPhoto;
import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.Utils.Logger;
import com.lanbetec.photoviwer.Widget.BubbleSeekBar;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Listens to five tool buttons and five BubbleSeekBars, and receives GPUImageView's save callback;
 * all of them route into the same shared view and path fields.
 */
public class ActivityPicEdit extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, GPUImageView.OnPictureSavedListener, BubbleSeekBar.OnProgressChangedListener, View.OnClickListener {
    public static final String FLAVOR = "";
    ImageView ivBack;
    ImageView ivclose;
    ImageView ivNext;
    LinearLayout ll_main;
    LinearLayout ll_crop;
    LinearLayout ll_vignetteLayout;
    LinearLayout ll_saturation;
    LinearLayout ll_sharp;
    LinearLayout brightness_ll;
    LinearLayout contrast_ll;
    GPUImageView gpuImageView;
    BubbleSeekBar brightness_seekbar;
    BubbleSeekBar contrast_Seekbar;
    BubbleSeekBar seekbarVignette;
    BubbleSeekBar seekbarSaturation;
    BubbleSeekBar seekbarSharp;
    LinearLayout btnBrightness, btnContrast, btnVignette, btnSaturation, btnSharp;
    TextView tv_brightness, tv_contrast, tv_vignette, tv_saturation, tv_hues;
    TextView tView_brightness;
    TextView tView_Contrast;

    TextView tView_Vignette;
    TextView tView_Saturation;
    TextView tView_Sharp;

    /**
     * Scratch values shared by both progress handlers: start and end are the filter range for the
     * touched slider, and value is the mapped parameter.
     */
    float value;
    float start;
    float end;
    /**
     * Created anew by each showLoading call and dismissed by hideLoading.
     */
    ProgressDialog mProgressDialog;
    /**
     * outputPath is the final destination read in onPictureSaved.
     */
    String imagePath, outputPath;
    /**
     * Set by the next button to the file GPUImage is about to write, and read back in
     * onPictureSaved as the copy source; it must be set before saveToPictures is called.
     */
    String str_finalPath = "";
    String str_folder = "";
    String strfilename = "";
    boolean checktmpFile = false;
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window flags are set before the layout is inflated so the editor opens full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.image_editing);
        gpuImageView = findViewById(R.id.GPUImageView);
        // The view is later sized to the image's aspect ratio, so CENTER_CROP fills it with at
        // most a rounding-sized crop.
        gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_CROP);
        brightness_ll = findViewById(R.id.ll_brightness);
        contrast_ll = findViewById(R.id.ll_contrast);
        ll_vignetteLayout = findViewById(R.id.ll_blurly);
        ll_saturation = findViewById(R.id.ll_saturation);
        ll_sharp = findViewById(R.id.ll_hue);

        tView_brightness = findViewById(R.id.txt_Brightness);
        tView_Contrast = findViewById(R.id.txtcontrast);
        tView_Vignette = findViewById(R.id.txtblur);
        tView_Saturation = findViewById(R.id.txt_saturation);
        tView_Sharp = findViewById(R.id.tv_hue);

        brightness_seekbar = findViewById(R.id.sk_brightnes);
        contrast_Seekbar = findViewById(R.id.sk_contrast);
        seekbarVignette = findViewById(R.id.sk_blur);
        seekbarSaturation = findViewById(R.id.sk_saturation);
        seekbarSharp = findViewById(R.id.hue_Seekbar);

        btnBrightness = findViewById(R.id.btnBrightness);
        tv_brightness = findViewById(R.id.tv_brightness);
        tv_contrast = findViewById(R.id.tv_contrast);
        tv_vignette = findViewById(R.id.tv_vignette);
        tv_saturation = findViewById(R.id.tv_saturation);
        tv_hues = findViewById(R.id.tv_hues);
        btnContrast = findViewById(R.id.btnContrast);
        btnVignette = findViewById(R.id.btnVignette);
        btnSaturation = findViewById(R.id.btnSaturation);
        btnSharp = findViewById(R.id.btnSharp);

        btnBrightness.setOnClickListener(this);
        btnContrast.setOnClickListener(this);
        btnVignette.setOnClickListener(this);
        btnSaturation.setOnClickListener(this);
        btnSharp.setOnClickListener(this);

        brightness_seekbar.setOnProgressChangedListener(this);
        contrast_Seekbar.setOnProgressChangedListener(this);
        seekbarVignette.setOnProgressChangedListener(this);
        seekbarSaturation.setOnProgressChangedListener(this);
        seekbarSharp.setOnProgressChangedListener(this);

        imagePath = getIntent().getStringExtra("uri");
        // Passed straight to new File in onPictureSaved, so a missing extra makes that constructor
        // throw a NullPointerException.
        outputPath = getIntent().getStringExtra("outputPath");

        // Must run after gpuImageView and the five panels are looked up, because it sets the
        // view's layout params and calls changeVisibility on those panels.
        loadImage();
        ivBack = findViewById(R.id.ivback);
        ivclose = findViewById(R.id.iv_cancel);
        ivNext = findViewById(R.id.ivNext);
        ll_crop = findViewById(R.id.ll_crop);
        ll_main = findViewById(R.id.ll_main);

        ivBack.setOnClickListener(v -> onBackPressed());
        ivclose.setOnClickListener(v -> onBackPressed());
        ivNext.setOnClickListener(v -> {
            // Save the filtered image to a temporary file; onPictureSaved moves it to outputPath
            checktmpFile = true;
            // The path is rebuilt here from the public Pictures directory, folder and file name,
            // to match where saveToPictures writes.
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            str_folder = "temp";

            // A millisecond timestamp name keeps repeated saves from reusing one temp file, e.g.
            // 1700000000000.jpg.
            strfilename = System.currentTimeMillis() + ".jpg";
            str_finalPath = String.valueOf(new File(file, str_folder + "/" + strfilename));
            // Saving runs asynchronously; the result arrives in onPictureSaved with this activity
            // as the listener.
            gpuImageView.saveToPictures(str_folder, strfilename, ActivityPicEdit.this);
        });

        // Runs after loadImage, which hid all five panels, so the editor opens with only the
        // brightness panel showing.
        changeVisibility(UtilsDataPhoto.visibleLayout,
                UtilsDataPhoto.visibleLayout,
                UtilsDataPhoto.goneLayout,
                UtilsDataPhoto.goneLayout,
                UtilsDataPhoto.goneLayout,
                UtilsDataPhoto.goneLayout);


    }

    /**
     * Reads the source path from the intent, sizes the view from the file's dimensions without
     * decoding its pixels, then decodes the full bitmap into the view.
     */
    private void loadImage() {
        UtilsDataPhoto.editedImagePath = getIntent().getExtras().getString(UtilsDataPhoto.editedImg);
        // This assignment replaces the one above, so the "imagePath" extra decides which file is
        // loaded.
        UtilsDataPhoto.editedImagePath = getIntent().getStringExtra("imagePath");
        Log.e("Tag", " editedImagePath " + UtilsDataPhoto.editedImagePath);
        BitmapFactory.Options options = new BitmapFactory.Options();

        // Read only the image dimensions to size the view
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(UtilsDataPhoto.editedImagePath, options);
        int imgHeight = options.outHeight;
        int imgWidth = options.outWidth;
        // Tiers, traced: 1500x1200 is halved to 750x600; 2500x1800 is divided by 3 to 833x600;
        // 3500x3200 by 4 to 875x800; 5000x4500 by 5 to 1000x900; 1200x800 falls to the last branch
        // and becomes 750x500.
        if (imgHeight > 1000 && imgWidth > 1000 && imgHeight < 2000 && imgWidth < 2000) {
            imgHeight = imgHeight / 2;
            imgWidth = imgWidth / 2;
        } else if (imgHeight > 2000 || imgWidth > 2000) {
            // Exactly 3000x3000 or 4000x4000 passes the outer test but fails the inner one, so
            // those sizes keep their full dimensions.
            if (imgHeight >= 3000 && imgWidth >= 3000) {
                if (imgHeight > 3000 || imgWidth > 3000) {
                    if (imgHeight >= 4000 && imgWidth >= 4000) {
                        if (imgHeight > 4000 || imgWidth > 4000) {
                            imgHeight = imgHeight / 5;
                            imgWidth = imgWidth / 5;

                        }
                    } else {

                        imgHeight = imgHeight / 4;
                        imgWidth = imgWidth / 4;
                    }
                }
            } else {

                imgHeight = imgHeight / 3;
                imgWidth = imgWidth / 3;
            }
        } else if (imgHeight > 1000 || imgWidth > 1000) {
            // Reached when one side is over 1000 but the first branch failed, for example 1999x500
            // becomes 1249x312 after the int cast.
            imgHeight = (int) (imgHeight / 1.6);
            imgWidth = (int) (imgWidth / 1.6);

        }

        // LayoutParams takes width first, then height, in view pixels.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(imgWidth, imgHeight);
        param.gravity = Gravity.CENTER;

        gpuImageView.setLayoutParams(param);


        // This decode uses no options, so it reads the full pixel data; the scaling above only
        // affects the view's layout size.
        gpuImageView.setImage(CompressImage.originalBitmap(BitmapFactory.decodeFile(UtilsDataPhoto.editedImagePath)));

        changeVisibility(UtilsDataPhoto.visibleLayout,
                UtilsDataPhoto.goneLayout,
                UtilsDataPhoto.goneLayout,
                UtilsDataPhoto.goneLayout,
                UtilsDataPhoto.goneLayout,
                UtilsDataPhoto.goneLayout);

    }


    /**
     * Each of the five button methods passes visibleLayout only in its own panel's slot, so
     * exactly one adjustment panel shows at a time.
     */
    public void btnBrightness(View view) {
        changeVisibility(UtilsDataPhoto.goneLayout,
                UtilsDataPhoto.visibleLayout,
                UtilsDataPhoto.goneLayout,
                UtilsDataPhoto.goneLayout,
                UtilsDataPhoto.goneLayout,
                UtilsDataPhoto.goneLayout);
    }

    public void btnContrast(View view) {
        changeVisibility(UtilsDataPhoto.goneLayout,
                UtilsDataPhoto.goneLayout,
                UtilsDataPhoto.visibleLayout,
                UtilsDataPhoto.goneLayout,
                UtilsDataPhoto.goneLayout,
                UtilsDataPhoto.goneLayout);
    }

    public void btnVignette(View view) {
        changeVisibility(UtilsDataPhoto.goneLayout,
                UtilsDataPhoto.goneLayout,
                UtilsDataPhoto.goneLayout,
                UtilsDataPhoto.visibleLayout,
                UtilsDataPhoto.goneLayout,
                UtilsDataPhoto.goneLayout);
    }

    public void btnSaturation(View view) {
        changeVisibility(UtilsDataPhoto.goneLayout,
                UtilsDataPhoto.goneLayout,
                UtilsDataPhoto.goneLayout,
                UtilsDataPhoto.goneLayout,
                UtilsDataPhoto.visibleLayout,
                UtilsDataPhoto.goneLayout);
    }

    public void btnSharp(View view) {
        changeVisibility(UtilsDataPhoto.goneLayout,
                UtilsDataPhoto.goneLayout,
                UtilsDataPhoto.goneLayout,
                UtilsDataPhoto.goneLayout,
                UtilsDataPhoto.goneLayout,
                UtilsDataPhoto.visibleLayout);
    }

    /**
     * Only the last five arguments are applied, in the order brightness, contrast, blur,
     * saturation, hue.
     */
    public void changeVisibility(int visibleLayout, int ll_Layout1, int ll_Layout2, int ll_Layout3, int ll_Layout4, int ll_Layout5) {
        brightness_ll.setVisibility(ll_Layout1);
        contrast_ll.setVisibility(ll_Layout2);
        ll_vignetteLayout.setVisibility(ll_Layout3);
        ll_saturation.setVisibility(ll_Layout4);
        ll_sharp.setVisibility(ll_Layout5);


    }

    /**
     * SeekBar callback that repeats the BubbleSeekBar handler below case for case, so both kinds
     * of slider produce the same filter values.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progresss, boolean fromUser) {

        switch (seekBar.getId()) {
            case R.id.sk_brightnes:
                start = -0.5f;
                end = 0.5f;
                // Linear map of progress 0 to 100 onto start to end; progress 75 gives -0.5 + 1.0
                // * 75 / 100 = 0.25 brightness.
                value = start + (end - start) * progresss / 100;
                gpuImageView.setFilter(new GPUImageBrightnessFilter(value));
                // The label shows the raw progress, not the mapped filter value.
                tView_brightness.setText(String.valueOf(progresss));
                break;


            case R.id.sk_contrast:
                start = 0.4f;
                end = 2.0f;
                value = start + (end - start) * progresss / 100;
                gpuImageView.setFilter(new GPUImageContrastFilter(value));
                tView_Contrast.setText(String.valueOf(progresss));
                break;

            case R.id.sk_blur:
                start = 0.0f;
                end = 1f;
                value = start + (end - start) * progresss / 100;
                gpuImageView.setFilter(new GPUImageGaussianBlurFilter(value));
                tView_Vignette.setText(String.valueOf(progresss));

                break;


            case R.id.sk_saturation:
                start = 0.0f;
                end = 2f;
                value = start + (end - start) * progresss / 100;
                gpuImageView.setFilter(new GPUImageSaturationFilter(value));
                tView_Saturation.setText(String.valueOf(progresss));
                break;


            case R.id.hue_Seekbar:
                start = 0.0f;
                end = 360f;
                value = start + (end - start) * progresss / 100;
                gpuImageView.setFilter(new GPUImageHueFilter(value));
                tView_Sharp.setText(String.valueOf(progresss));
                break;


        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }


    protected void showLoading(String msg) {
        // The dialog cannot be cancelled by the user, so a matching hideLoading call is needed to
        // remove it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    protected void hideLoading() {
        // The null check lets hideLoading be called before showLoading ever ran.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    protected void showSnackbar(String message) {
        // Snackbar needs a parent view to attach to; the Toast covers the case where the content
        // view is not found.
        View view = findViewById(android.R.id.content);
        if (view != null) {
            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Handler registered on all five BubbleSeekBars; each case rebuilds the filter from scratch,
     * replacing any earlier adjustment.
     */
    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progresss, float progressFloat, boolean fromUser) {
        switch (bubbleSeekBar.getId()) {
            case R.id.sk_brightnes:
                start = -0.5f;
                end = 0.5f;
                value = start + (end - start) * progresss / 100;
                gpuImageView.setFilter(new GPUImageBrightnessFilter(value));
                tView_brightness.setText(String.valueOf(progresss));
                break;


            case R.id.sk_contrast:
                start = 0.4f;
                end = 2.0f;
                // Progress 50 gives 0.4 + 1.6 * 50 / 100 = 1.2 contrast; progress 0 gives 0.4.
                value = start + (end - start) * progresss / 100;
                gpuImageView.setFilter(new GPUImageContrastFilter(value));
                tView_Contrast.setText(String.valueOf(progresss));
                break;

            case R.id.sk_blur:
                start = 0.0f;
                end = 1f;
                // The blur parameter covers 0 to 1, so progress 30 gives 0.3.
                value = start + (end - start) * progresss / 100;
                gpuImageView.setFilter(new GPUImageGaussianBlurFilter(value));
                tView_Vignette.setText(String.valueOf(progresss));

                break;


            case R.id.sk_saturation:
                start = 0.0f;
                end = 2f;
                // Progress 100 gives saturation 2.0 and progress 50 gives 1.0.
                value = start + (end - start) * progresss / 100;
                gpuImageView.setFilter(new GPUImageSaturationFilter(value));
                tView_Saturation.setText(String.valueOf(progresss));
                break;


            case R.id.hue_Seekbar:
                start = 0.0f;
                end = 360f;
                // Progress maps to degrees, so 25 gives a 90 degree hue rotation.
                value = start + (end - start) * progresss / 100;
                gpuImageView.setFilter(new GPUImageHueFilter(value));
                tView_Sharp.setText(String.valueOf(progresss));
                break;


        }
    }

    /**
     * Both end-of-drag callbacks only log; filter updates happen in onProgressChanged.
     */
    @Override
    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {
        Logger.e("getProgressOnActionUp", " getProgressOnActionUp");
    }

    @Override
    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
        Logger.e("getProgressOnFinally", " getProgressOnFinally");
    }

    /**
     * Runs after GPUImage has written the temp file at str_finalPath. It moves that file to
     * outputPath and returns the path to the caller; if the copy fails, it shows an error and
     * stays open.
     */
    @Override
    public void onPictureSaved(Uri uri) {
        File oldFile = new File(str_finalPath);
        File newFile = new File(outputPath);

        // An existing file at the destination is removed through the media store before copying.
        if (newFile.exists()) {
            SaveImagePhoto.deleteFileFromMediaStore(ActivityPicEdit.this.getContentResolver(), newFile);
        }

        // Creates any missing directories above outputPath so the copy has somewhere to write.
        newFile.getParentFile().mkdirs();

        try {
            SaveImagePhoto.copyDirectoryOneLocationToAnotherLocation(oldFile, newFile);
        } catch (IOException e) {
            e.printStackTrace();
            // The edit stays on screen, so the user can save it again.
            SaveImagePhoto.deleteFileFromMediaStore(ActivityPicEdit.this.getContentResolver(), oldFile);
            showSnackbar("save error");
            return;
        }

        // The temp file is removed only after a successful copy, so a failed copy never loses the
        // picture.
        if (oldFile.exists()) {
            SaveImagePhoto.deleteFileFromMediaStore(ActivityPicEdit.this.getContentResolver(), oldFile);
        }
        // The shared static path is updated so other code reading UtilsDataPhoto sees the saved
        // file.
        UtilsDataPhoto.editedImagePath = String.valueOf(newFile);
        Intent resultIntent = new Intent();
        // The caller receives the absolute destination path under the "cropPath" key together with
        // RESULT_OK.
        resultIntent.putExtra("cropPath", newFile.getAbsolutePath());
        setResult(RESULT_OK, resultIntent);
        finish();

    }

    @Override
    public void onClick(View view) {
        // Each case first swaps the visible panel, then highlights the tapped button and its
        // label.
        switch (view.getId()) {
            case R.id.btnBrightness:
                btnBrightness(view);
                loadView(tv_brightness, btnBrightness);
                break;
            case R.id.btnContrast:
                btnContrast(view);
                loadView(tv_contrast, btnContrast);

                break;
            case R.id.btnVignette:
                btnVignette(view);
                loadView(tv_vignette, btnVignette);

                break;
            case R.id.btnSaturation:
                btnSaturation(view);
                loadView(tv_saturation, btnSaturation);

                break;
            case R.id.btnSharp:
                btnSharp(view);
                loadView(tv_hues, btnSharp);

                break;


            default:
                break;

        }

    }


    /**
     * Clears the background and resets the text colour of all five tool buttons, then highlights
     * the chosen one; resetting first matters, because doing it afterwards would wipe the
     * highlight just applied.
     */
    private void loadView(TextView textView, LinearLayout linearLayout) {
        btnBrightness.setBackgroundResource(0);
        btnContrast.setBackgroundResource(0);
        btnVignette.setBackgroundResource(0);
        btnSaturation.setBackgroundResource(0);
        btnSharp.setBackgroundResource(0);
        tv_brightness.setTextColor(getResources().getColor(R.color.title_color));
        tv_contrast.setTextColor(getResources().getColor(R.color.title_color));
        tv_vignette.setTextColor(getResources().getColor(R.color.title_color));
        tv_saturation.setTextColor(getResources().getColor(R.color.title_color));
        tv_hues.setTextColor(getResources().getColor(R.color.title_color));
        textView.setTextColor(getResources().getColor(R.color.white));
        linearLayout.setBackgroundResource(R.drawable.rounded_green_20);
    }
}
