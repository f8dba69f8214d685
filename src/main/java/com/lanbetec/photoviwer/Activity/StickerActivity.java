/*
 * Lets the user place stickers on an image and save the combined result as the activity's result.
 * The image named by the "imagePath" extra loads into a view that ignores touches, and a
 * horizontal list fills with sticker URLs for the selected category tab. Picking a sticker loads
 * its bitmap into the StickerView. Pressing done draws every sticker onto a copy of the loaded
 * bitmap on a background thread, then writes it as JPEG to the "outputPath" extra on the main
 * thread. The saved path goes back under "cropPath".
 */
package com.lanbetec.photoviwer.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanbetec.photoviwer.Adapter.StickerAdapter;
import com.lanbetec.photoviwer.R;

import iamutkarshtiwari.github.io.ananas.editimage.utils.Matrix3;
import iamutkarshtiwari.github.io.ananas.editimage.view.StickerItem;
import iamutkarshtiwari.github.io.ananas.editimage.view.StickerView;
import iamutkarshtiwari.github.io.ananas.editimage.view.imagezoom.ImageViewTouch;
import iamutkarshtiwari.github.io.ananas.editimage.view.imagezoom.ImageViewTouchBase;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

public class StickerActivity extends AppCompatActivity implements View.OnClickListener {


    RecyclerView recy_sticker;
    ImageViewTouch img_set_sticker;
    StickerView stickerView;
    String imagePath, outputPath;
    LinearLayoutManager linearLayoutManager;
    StickerAdapter stickerAdapter;
    LinearLayout ll_Love, ll_Emoji, ll_Neon, ll_Animals, ll_Mood, ll_Funny;
    ImageView iv_back_crop, iv_done, iv_back, iv_cancel;
    /**
     * Null until the Glide load in initView delivers it; the done handler reads it whenever
     * pressed.
     */
    public Bitmap mainBitmap;
    public ProgressDialog loadingDialog;

    TextView tv_Love, tv_Emoji, tv_Neon, tv_Animals, tv_Mood, tv_Funny;
    /**
     * Holds each save subscription started by the done button.
     */
    public CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is measured without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.sticker_layout);

        initView();
    }

    private void initView() {
        // Either extra may be absent; a missing outputPath makes new File throw a
        // NullPointerException inside saveBitmap, which ends in the "save error" toast.
        imagePath = getIntent().getStringExtra("imagePath");
        outputPath = getIntent().getStringExtra("outputPath");

        ll_Love = findViewById(R.id.ll_Love);
        ll_Emoji = findViewById(R.id.ll_Emoji);
        ll_Neon = findViewById(R.id.ll_Neon);
        ll_Animals = findViewById(R.id.ll_Animals);
        ll_Mood = findViewById(R.id.ll_Mood);
        ll_Funny = findViewById(R.id.ll_Funny);


        iv_back_crop = findViewById(R.id.iv_back_crop);
        recy_sticker = findViewById(R.id.recy_sticker);
        img_set_sticker = findViewById(R.id.img_set_sticker);
        stickerView = findViewById(R.id.sticker_panel);
        iv_done = findViewById(R.id.iv_done);
        iv_back = findViewById(R.id.iv_back);
        iv_cancel = findViewById(R.id.iv_cancel);

        // Back and cancel both finish without calling setResult, so the caller sees
        // RESULT_CANCELED.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Not cancelable, so the user can't dismiss it while a save is running; the Rx hooks in
        // the done handler show and hide it.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("Saving");


        img_set_sticker = findViewById(R.id.img_set_sticker);
        img_set_sticker.setDisplayType(ImageViewTouchBase.DisplayType.NONE);
        // Consume all touches so the base image stays fixed while stickers are edited
        img_set_sticker.setOnTouchListener((v, event) -> {

            return true;
        });


        // mainBitmap stays null until this load finishes, and saving before then leads to the
        // error toast. Both caches are skipped, so an earlier edit saved at the same path is not
        // served in place of the latest one.
        Glide.with(this).asBitmap().load(imagePath)
                .apply(RequestOptions.skipMemoryCacheOf(true))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                mainBitmap = resource;
                img_set_sticker.setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });


        // Horizontal list whose items come from the category lists passed to swipToStickerDetails.
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recy_sticker.setLayoutManager(linearLayoutManager);
        stickerAdapter = new StickerAdapter(StickerActivity.this);
        recy_sticker.setAdapter(stickerAdapter);

        // Scrolls the sticker list back to its first item.
        iv_back_crop.setOnClickListener(view -> linearLayoutManager.smoothScrollToPosition(recy_sticker, null, 0));

        // If the image hasn't loaded, drawStickers fails on the null bitmap, the callable returns
        // null and the chain ends in the error toast.
        iv_done.setOnClickListener(view -> {


            Single<Bitmap> useSingle = applyStickerToImage(mainBitmap);
            // subscribeOn runs the drawing on the computation pool. observeOn moves saveBitmap,
            // the error toast and the dialog dismissal onto the main thread. doOnSubscribe runs on
            // the clicking thread, so the dialog shows at once. doFinally hides it after success,
            // error or disposal.
            compositeDisposable.add(useSingle
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> {
                        try {
                            showSavingDialog(disposable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    })
                    .doFinally(() -> {
                        try {
                            dismissSavingDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    })
                    .subscribe(bitmap -> {
                                try {
                                    saveBitmap(bitmap);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            },
                            throwable -> {
                                try {
                                    showSaveError(throwable);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }));
        });

        tv_Love = findViewById(R.id.tv_Love);
        tv_Emoji = findViewById(R.id.tv_Emoji);
        tv_Neon = findViewById(R.id.tv_Neon);
        tv_Animals = findViewById(R.id.tv_Animals);
        tv_Mood = findViewById(R.id.tv_Mood);
        tv_Funny = findViewById(R.id.tv_Funny);

        // All six tabs share this activity as listener; onClick tells them apart by view id.
        ll_Love.setOnClickListener(this);
        ll_Mood.setOnClickListener(this);
        ll_Animals.setOnClickListener(this);
        ll_Neon.setOnClickListener(this);
        ll_Emoji.setOnClickListener(this);
        ll_Funny.setOnClickListener(this);


        // Starts with the same sticker set the Love tab loads; tab highlighting is not changed
        // here.
        swipToStickerDetails(loadImageArray(25, "Heart2"), 1);
    }


    /**
     * Called from doOnSubscribe; the disposable argument is not used.
     */
    public void showSavingDialog(Disposable disposable) throws Exception {
        loadingDialog.show();
    }

    public void dismissSavingDialog() throws Exception {
        loadingDialog.dismiss();

    }

    /**
     * A null bitmap returns without writing, setting a result or showing an error.
     */
    public void saveBitmap(Bitmap bitmap) throws Exception {
        if (bitmap != null) {
            try {

                String root = Environment.getExternalStorageDirectory().toString();
                File outputFile = new File(outputPath);


                // Any earlier file at the path is removed before the new stream is opened.
                if (outputFile.exists()) {
                    outputFile.delete();
                }

                FileOutputStream out = new FileOutputStream(outputFile);
                // Quality 100 gives the least JPEG compression loss; JPEG stores no alpha, which
                // is fine because the stickers are already drawn onto the image.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                // Stickers are removed only once the result is written, so a failed write keeps
                // them for another try.
                stickerView.clear();

                Intent intent = new Intent();
                // The caller gets the saved file under "cropPath". If writing fails, the error
                // toast shows, no result is set and the screen stays open.
                intent.putExtra("cropPath", outputFile.getAbsolutePath());
                setResult(RESULT_OK, intent);
                finish();

            } catch (Exception e) {
                showSaveError(e);
            }

        }

    }

    /**
     * The throwable's details are not shown; every failure gives the same toast through the
     * application context.
     */
    public void showSaveError(Throwable throwable) throws Exception {
        Toast.makeText(getApplicationContext(), "save error", Toast.LENGTH_LONG).show();
    }

    /**
     * fromCallable defers drawStickers until subscription, so it runs on the scheduler chosen by
     * subscribeOn rather than on the clicking thread.
     */
    public Single<Bitmap> applyStickerToImage(Bitmap bitmap) {
        return Single.fromCallable(new Callable<Bitmap>() {
            public Bitmap call() {

                try {
                    // A null returned here is not emitted as a value: RxJava 2 turns it into a
                    // NullPointerException error, which ends in showSaveError and the "save error"
                    // toast.
                    return StickerActivity.this.drawStickers(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        });
    }

    // Draws the stickers onto a copy of the bitmap, mapping view coordinates back to image coordinates
    public Bitmap drawStickers(Bitmap bitmap) throws Exception {
        // Maps bitmap coordinates to view coordinates, while the sticker matrices are in view
        // coordinates, so its inverse is needed to bring them back onto the image.
        Matrix cropMatrix = img_set_sticker.getImageViewMatrix();

        Bitmap resultBit = null;
        // The copy is mutable ARGB_8888, which Canvas needs, and drawing on it leaves mainBitmap
        // and the on-screen image untouched.
        resultBit = Bitmap.createBitmap(bitmap).copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(resultBit);

        // The nine values are read in row-major order, inverted with the Matrix3 helper and loaded
        // back into an android Matrix. For an image shown at scale 0.5 with a 100 px top offset,
        // the inverse scales by 2 and shifts by −200. A sticker point at view (50, 150) then lands
        // at image (100, 100).
        float[] f = new float[9];
        cropMatrix.getValues(f);

        Matrix3 m3 = new Matrix3(f);
        Matrix3 inverseMatrix = m3.inverseMatrix();
        Matrix matrix = new Matrix();
        matrix.setValues(inverseMatrix.getValues());


        handleImage(canvas, matrix);
        return resultBit;
    }

    /**
     * LinkedHashMap keys come back in insertion order, so stickers added later draw on top of
     * earlier ones, as on screen.
     */
    private void handleImage(Canvas canvas, Matrix matrix) {
        LinkedHashMap<Integer, StickerItem> addItems = stickerView.getBank();
        for (Integer id : addItems.keySet()) {
            StickerItem item = addItems.get(id);
            // postConcat works on a copy, so each sticker keeps its on-screen matrix in the bank.
            Matrix itemMatrix = new Matrix(item.matrix);
            // postConcat applies the view-to-image mapping after the sticker's own placement; a
            // null paint draws with default settings.
            itemMatrix.postConcat(matrix);
            canvas.drawBitmap(item.bitmap, itemMatrix, null);

        }
    }


    /**
     * Scrolls to the start before swapping data so a new category opens at its first item.
     */
    @Override
    public void onClick(View view) {

        linearLayoutManager.smoothScrollToPosition(recy_sticker, null, 0);

        // Each tab passes a count and folder name to loadImageArray, then loadView highlights that
        // tab.
        switch (view.getId()) {

            case R.id.ll_Love:
                swipToStickerDetails(loadImageArray(25, "Heart2"), 1);
                loadView(tv_Love, ll_Love);
                break;
            case R.id.ll_Emoji:
                swipToStickerDetails(loadImageArray(25, "Emoji"), 1);
                loadView(tv_Emoji, ll_Emoji);
                break;
            case R.id.ll_Neon:
                loadView(tv_Neon, ll_Neon);
                swipToStickerDetails(loadImageArray(20, "Angel"), 1);
                break;
            case R.id.ll_Animals:
                swipToStickerDetails(loadImageArray(15, "Animal"), 1);
                loadView(tv_Animals, ll_Animals);
                break;
            case R.id.ll_Mood:
                swipToStickerDetails(loadImageArray(20, "Cool"), 1);
                loadView(tv_Mood, ll_Mood);
                break;
            case R.id.ll_Funny:
                swipToStickerDetails(loadImageArray(20, "Funny"), 1);
                loadView(tv_Funny, ll_Funny);
                break;


        }
    }

    /**
     * The loop starts at 1 and stops before count, so a count of 25 gives 24 URLs ending in
     * img1.png through img24.png.
     */
    private ArrayList<String> loadImageArray(int count, String img) {
        ArrayList<String> data = new ArrayList<>();
        for (int i = 1; i < count; i++) {
            data.add("http://stickers.example/app_data/gallery_main/ServerData/sticker/" + img + "/" +
                    "img" + i +
                    ".png");
        }
        return data;
    }

    /**
     * Clears the background and resets the text color of all six tabs, then highlights only the
     * chosen one. Any tab stays highlighted only until the next selection.
     */
    private void loadView(TextView selectedText, LinearLayout selectedTab) {
        ll_Mood.setBackgroundResource(0);
        ll_Love.setBackgroundResource(0);
        ll_Animals.setBackgroundResource(0);
        ll_Neon.setBackgroundResource(0);
        ll_Emoji.setBackgroundResource(0);
        ll_Funny.setBackgroundResource(0);

        tv_Animals.setTextColor(getResources().getColor(R.color.title_color));
        tv_Love.setTextColor(getResources().getColor(R.color.title_color));
        tv_Mood.setTextColor(getResources().getColor(R.color.title_color));
        tv_Neon.setTextColor(getResources().getColor(R.color.title_color));
        tv_Emoji.setTextColor(getResources().getColor(R.color.title_color));
        tv_Funny.setTextColor(getResources().getColor(R.color.title_color));

        selectedText.setTextColor(getResources().getColor(R.color.white));
        selectedTab.setBackgroundResource(R.drawable.rounded_green_20);

    }


    /**
     * The load is asynchronous, so the sticker appears only when its bitmap arrives. No failure
     * callback is overridden, so a failed load adds nothing and shows no message.
     */
    public void selectedStickerItem(String url) {
        try {


            Log.d("TAG", "onBindViewHolder: " + url);

            Glide.with(StickerActivity.this)
                    .asBitmap()
                    .load(url)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The full-size loaded bitmap is handed to the StickerView, which
                            // keeps it in the bank that handleImage draws from.
                            stickerView.addBitImage(resource);
                        }
                    });
        } catch (Exception e) {


        }

    }

    /**
     * Exceptions from the adapter are swallowed, leaving the list as it was; every call in this
     * activity passes position 1.
     */
    public void swipToStickerDetails(ArrayList<String> data, int position) {
        try {
            stickerAdapter.addStickerImages(data, position);

        } catch (Exception e) {

        }

    }
}
