/*
 * Shows the image named by the "imagePath" extra, sends it to separate tool screens, and writes
 * the final result as a JPEG to the "outputPath" extra. Each tool button starts a screen for a
 * result and passes it both paths. A text-sticker result is added to the sticker panel, and any
 * other successful result becomes the new base image, reloaded into the view and into mainBitmap.
 * Saving draws the panel's stickers onto a copy of mainBitmap on a computation thread, then writes
 * the file on the main thread and hands its path back to the caller under "cropPath". The shared
 * state is mainBitmap, imagePath and the panel's stickers.
 */
package com.lanbetec.photoviwer.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lanbetec.photoviwer.EditingImage.UtilsDataPhoto;
import com.lanbetec.photoviwer.Event.CopyMoveEvent;
import com.lanbetec.photoviwer.Event.ImageDeleteEvent;
import com.lanbetec.photoviwer.InternetConnection;
import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.Utils.RxBus;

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

/**
 * Request code 555 is used only for the text-sticker screen. Every other tool uses 100, so
 * onActivityResult can tell a sticker to add apart from a new base image.
 */
public class ImageEditingActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout layout_crop;
    ImageViewTouch img_edit_path;
    public String imagePath;
    ImageView iv_back;
    LinearLayout layout_border;
    LinearLayout layout_filter;
    LinearLayout layout_adjust;
    LinearLayout layout_frame;
    RelativeLayout rl_screen_shot;
    RelativeLayout rl_save;
    boolean isEditImage = false;
    LinearLayout layout_text_sticker;
    LinearLayout layout_sticker;
    public String outputPath;
    StickerView sticker_panel;
    /**
     * Full-size decoded copy of the current base image, set by Glide callbacks. It stays null
     * until the first load completes, and saving draws the stickers onto a copy of it.
     */
    Bitmap mainBitmap;
    public CompositeDisposable compositeDisposable = new CompositeDisposable();
    public ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.image_editing_layout);
        initView();
    }

    private void initView() {
        // Both paths are forwarded unchanged to every tool screen. outputPath is also the file
        // that saveBitmap overwrites and the file that onBackPressed asks to have deleted.
        imagePath = getIntent().getStringExtra("imagePath");
        outputPath = getIntent().getStringExtra("outputPath");

        img_edit_path = findViewById(R.id.img_edit_path);
        layout_crop = findViewById(R.id.layout_crop);
        layout_filter = findViewById(R.id.layout_filter);
        layout_adjust = findViewById(R.id.layout_adjust);
        layout_frame = findViewById(R.id.layout_frame);
        layout_border = findViewById(R.id.layout_border);
        rl_screen_shot = findViewById(R.id.rl_screen_shot);
        layout_text_sticker = findViewById(R.id.layout_text_sticker);
        layout_sticker = findViewById(R.id.layout_sticker);
        sticker_panel = findViewById(R.id.sticker_panel);

        img_edit_path = findViewById(R.id.img_edit_path);
        img_edit_path.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
        // Consuming every touch keeps the image from being zoomed or panned. The view matrix then
        // stays at the fitted layout that drawStickers inverts.
        img_edit_path.setOnTouchListener((v, event) -> true);


        rl_save = findViewById(R.id.rl_save);
        iv_back = findViewById(R.id.iv_back);
        layout_crop.setOnClickListener(this);
        layout_filter.setOnClickListener(this);
        layout_adjust.setOnClickListener(this);
        layout_frame.setOnClickListener(this);
        layout_text_sticker.setOnClickListener(this);
        layout_border.setOnClickListener(this);
        layout_sticker.setOnClickListener(this);
        rl_save.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        // The first request only fills the view. The second, typed as a Bitmap, keeps the decoded
        // image in mainBitmap for saving and also sets it on the view.
        Glide.with(this)
                .load(imagePath)
                .override(Target.SIZE_ORIGINAL)
                .into(img_edit_path);
        Glide.with(this).asBitmap().load(imagePath).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                mainBitmap = resource;
                img_edit_path.setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });


        // The dialog cannot be cancelled by the user. It is closed only by the save chain's
        // doFinally, after success or error.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("Saving");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A text-sticker result (555) keeps the base image and adds the returned file as a movable
        // sticker. Any other request code with RESULT_OK treats the returned file as the edited
        // base image.
        if(requestCode == 555){
            if (resultCode == RESULT_OK) {
                String cropPath = data.getStringExtra("cropPath");
                selectedStickerItem(cropPath);
            }
        }else {
            if (resultCode == RESULT_OK) {
                String cropPath = data.getStringExtra("cropPath");
                Log.e("Tag", "stringExtra " + cropPath);
                // Both the scan broadcast and MediaScannerConnection ask the media store to index
                // the returned file, so the gallery sees the change.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File f = new File(cropPath);
                Uri contentUri = Uri.fromFile(f);
                intent.setData(contentUri);
                sendBroadcast(intent);
                isEditImage = true;
                MediaScannerConnection.scanFile(ImageEditingActivity.this, new String[]{f.getPath()}, null, (path, uri) -> {
                });

                // imagePath now points at the edited file, so the next tool, and this activity's
                // later loads, start from the latest edit.
                imagePath = cropPath;

                // Memory and disk caches are skipped. A tool can return a path that Glide has
                // already loaded, and a cache hit would then show the earlier pixels.
                Glide.with(this)
                        .load(cropPath)
                        .apply(RequestOptions.skipMemoryCacheOf(true))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .override(Target.SIZE_ORIGINAL)
                        .into(img_edit_path);

                // This target only refreshes mainBitmap, because the request above already updates
                // the view.
                Glide.with(this).asBitmap().load(imagePath)
                        .apply(RequestOptions.skipMemoryCacheOf(true))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        mainBitmap = resource;
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });


            }
        }
    }


    /**
     * Exceptions from decoding or adding the sticker are swallowed, so a file that cannot be read
     * produces no message.
     */
    public void selectedStickerItem(String path) {
        try {
            Log.d("TAG", "onBindViewHolder: " + path);
            sticker_panel.addBitImage(BitmapFactory.decodeFile(path));
        } catch (Exception e) {
        }

    }

    @Override
    public void onBackPressed() {
        // Leaving by the system back key asks, through RxBus, for outputPath to be deleted and
        // reports RESULT_CANCELED. The on-screen back icon (iv_back) only finishes and sets no
        // result.
        RxBus.getInstance().post(new ImageDeleteEvent(outputPath));
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_crop:
                Intent cropIntent = new Intent(this, CropImageActivity.class);
                cropIntent.putExtra("imagePath", imagePath);
                cropIntent.putExtra("outputPath", outputPath);
                startActivityForResult(cropIntent, 100);
                break;
            case R.id.layout_filter:
                Intent filterIntent = new Intent(this, FilterActivity.class);
                filterIntent.putExtra("imagePath", imagePath);
                filterIntent.putExtra("outputPath", outputPath);
                startActivityForResult(filterIntent, 100);
                break;
            case R.id.layout_adjust:
                // The adjust screen receives the path twice, under UtilsDataPhoto.editedImg and
                // under "imagePath".
                Intent adjustIntent = new Intent(getApplicationContext(), ActivityPicEdit.class);
                Log.e("Tag", "imagePath " + imagePath);
                adjustIntent.putExtra(UtilsDataPhoto.editedImg, imagePath);
                adjustIntent.putExtra("imagePath", imagePath);
                adjustIntent.putExtra("outputPath", outputPath);
                startActivityForResult(adjustIntent, 100);
                break;
            case R.id.layout_frame:
                Intent frameIntent = new Intent(getApplicationContext(), FrameActivity.class);
                frameIntent.putExtra("imagePath", imagePath);
                frameIntent.putExtra("outputPath", outputPath);
                startActivityForResult(frameIntent, 100);
                break;
            case R.id.layout_border:
                Intent borderIntent = new Intent(getApplicationContext(), BorderActivity.class);
                borderIntent.putExtra("imagePath", imagePath);
                borderIntent.putExtra("outputPath", outputPath);
                startActivityForResult(borderIntent, 100);
                break;

            case R.id.layout_text_sticker:
                Intent textStickerIntent = new Intent(getApplicationContext(), TextStickerActivity.class);
                textStickerIntent.putExtra("imagePath", imagePath);
                textStickerIntent.putExtra("outputPath", outputPath);
                startActivityForResult(textStickerIntent, 555);
                break;

            case R.id.layout_sticker:
                // The sticker screen opens only when InternetConnection reports a connection.
                // Otherwise a toast is shown and nothing is launched.
                boolean isConnected = InternetConnection.checkConnection(this);
                if (isConnected) {
                    Intent stickerIntent = new Intent(getApplicationContext(), StickerActivity.class);
                    stickerIntent.putExtra("imagePath", imagePath);
                    stickerIntent.putExtra("outputPath", outputPath);
                    startActivityForResult(stickerIntent, 100);
                } else {
                    Toast.makeText(this, "Internet Not Available...", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.rl_save:
                saveEditedImage();
                break;

            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void saveEditedImage() {
        // mainBitmap is null until Glide delivers it. Any exception in drawStickers becomes a null
        // return, and Single.fromCallable turns a null into an error, so every failure ends in
        // showSaveError.
        compositeDisposable.add(applyStickerToImage(mainBitmap)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    // The dialog is shown when the subscription starts and closed in doFinally.
                    // Each call is wrapped so that a dialog failure cannot break the save chain.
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
                    // observeOn puts this callback on the main thread. The file write and finish()
                    // therefore run on the UI thread, after drawStickers has finished in the
                    // background.
                    try {
                        saveBitmap(bitmap);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }, throwable -> {
                    try {
                        showSaveError(throwable);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }));
    }

    public void showSavingDialog(Disposable disposable) throws Exception {
        loadingDialog.show();

    }

    public void dismissSavingDialog() throws Exception {
        loadingDialog.dismiss();
    }

    /**
     * A null bitmap writes nothing and leaves the activity open.
     */
    public void saveBitmap(Bitmap bitmap) throws Exception {
        if (bitmap != null) {
            try {
                Environment.getExternalStorageDirectory().toString();
                File file = new File(outputPath);
                if (file.exists()) {
                    file.delete();
                }


                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // Use the compress method on the BitMap object to write image to the OutputStream
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                // Stickers are cleared only once the photo is written, so a failed write keeps them.
                sticker_panel.clear();
                // The caller gets the written file under "cropPath", the same key this activity
                // reads from its own tool screens.
                Intent intent = new Intent();
                intent.putExtra("cropPath", file.getAbsolutePath());
                setResult(RESULT_OK, intent);
                finish();
                Toast.makeText(this, "Successfully Save To: " + outputPath, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                // A failure while opening or writing the file only shows the error toast. The
                // activity stays open and the stickers remain on the panel.
                showSaveError(e);
            }
        }
    }

    public void showSaveError(Throwable throwable) throws Exception {
        Toast.makeText(this.getApplicationContext(), "save error", Toast.LENGTH_LONG).show();
    }

    /**
     * fromCallable defers drawStickers until subscription, so the work runs on the scheduler given
     * to subscribeOn in saveEditedImage.
     */
    public Single<Bitmap> applyStickerToImage(Bitmap bitmap) {
        return Single.fromCallable(() -> {
            try {
                return drawStickers(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        });
    }

    /**
     * The image view matrix maps bitmap pixels to view coordinates, and its inverse maps view
     * coordinates back to bitmap pixels. For example, if the image is fitted at scale 0.5 and
     * shifted down 100, the inverse is scale 2 with a shift of -200, so a sticker at view point
     * (50,300) is drawn at bitmap pixel (100,400).
     */
    public Bitmap drawStickers(Bitmap bitmap) throws Exception {
        Matrix matrix = img_edit_path.getImageViewMatrix();
        // Canvas needs a mutable bitmap. copy() yields a new mutable ARGB_8888 bitmap, so the
        // stickers are drawn on the copy and mainBitmap itself is left unchanged.
        Bitmap result = Bitmap.createBitmap(bitmap).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // Android's Matrix exposes its 3x3 form as nine floats in row-major order. These are
        // wrapped in the editor library's Matrix3 to be inverted, and the inverted values are
        // loaded back into an Android Matrix.
        float[] values = new float[9];
        matrix.getValues(values);
        Matrix3 matrix3 = new Matrix3(values);
        Matrix3 inverseMatrix = matrix3.inverseMatrix();
        Matrix inverse = new Matrix();
        inverse.setValues(inverseMatrix.getValues());
        handleImage(canvas, inverse);
        return result;
    }

    private void handleImage(Canvas canvas, Matrix m) {
        // The bank is a LinkedHashMap, so stickers are drawn in insertion order and later ones
        // land on top of earlier ones.
        LinkedHashMap<Integer, StickerItem> stickers = sticker_panel.getBank();
        for (Integer id : stickers.keySet()) {
            StickerItem item = stickers.get(id);
            // A copy of the item's matrix is changed here, so the sticker keeps its on-screen
            // transform. saveBitmap clears the panel once the bitmap is saved.
            Matrix itemMatrix = new Matrix(item.matrix);
            // postConcat applies m after the item's own transform. The sticker is first placed,
            // scaled and rotated in view coordinates, and the result is then mapped into bitmap
            // pixels.
            itemMatrix.postConcat(m);
            canvas.drawBitmap(item.bitmap, itemMatrix, null);
        }
    }

    /**
     * Posts a CopyMoveEvent holding outputPath, with 2 and an empty list, only when that file
     * exists. In either case it returns outputPath under "outputPath" with RESULT_OK and finishes.
     */
    private void copyPath() {
        Intent intent = new Intent();
        intent.putExtra("outputPath", outputPath);
        ArrayList<File> files = new ArrayList<>();
        File file = new File(outputPath);
        if (file.exists()) {
            files.add(file);
            RxBus.getInstance().post(new CopyMoveEvent(files, 2, new ArrayList<String>()));
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Renders the rl_screen_shot layout, rather than mainBitmap, into a bitmap and writes it to
     * outputPath as a JPEG. It returns the path under "cropPath". On failure it only logs, leaving
     * the activity open with no result set.
     */
    private void getDrawingBitmap() {
        Bitmap bitmap = getBitmapFromView(rl_screen_shot);
        try {

            Environment.getExternalStorageDirectory().toString();
            File file = new File(outputPath);
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            Intent intent = new Intent();
            intent.putExtra("cropPath", file.getAbsolutePath());
            setResult(RESULT_OK, intent);
            finish();
            Toast.makeText(this, "Successfully Save To: " + outputPath, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Tag", "Exception e   " + e.getMessage());
        }
    }

    /**
     * Measuring at exactly the view's laid-out size keeps its children at their on-screen sizes,
     * and that size sets the bitmap dimensions. A zero width or height makes createBitmap throw.
     */
    public static Bitmap getBitmapFromView(View view) {
        // MeasureSpec.EXACTLY with the current width and height makes the measured size equal the
        // laid-out size. For example, a 1080 by 1500 view gives a 1080 by 1500 bitmap.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        // The view is laid out at its current size, the same size it was measured at for the
        // bitmap.
        view.layout(0, 0, view.getWidth(), view.getHeight());
        Log.e("Tag", "combineImages: width: " + view.getWidth());
        Log.e("Tag", "combineImages: height: " + view.getHeight());
//draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }
}
