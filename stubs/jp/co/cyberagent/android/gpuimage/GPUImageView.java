/*
 * Stand-in for GPUImage 1.4.1's GPUImageView: shows the image through the current filter (applied
 * on the CPU by GPUImage) and saves the filtered image under Pictures.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GPUImageView extends FrameLayout {

    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }

    private final GPUImage gpuImage;
    private final ImageView imageView;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gpuImage = new GPUImage(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        imageView.setScaleType(scaleType == GPUImage.ScaleType.CENTER_CROP
                ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
    }

    public void setImage(Bitmap bitmap) {
        gpuImage.setImage(bitmap);
        imageView.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
    }

    public void setFilter(GPUImageFilter filter) {
        gpuImage.setFilter(filter);
        imageView.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
    }

    /**
     * Writes the filtered image as a JPEG to Pictures/folderName/fileName, asks the media scanner to
     * index it and then tells the listener on the main thread (with a null Uri if writing failed).
     */
    public void saveToPictures(String folderName, String fileName, OnPictureSavedListener listener) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                folderName + "/" + fileName);
        Uri uri = null;
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            gpuImage.getBitmapWithFilterApplied().compress(Bitmap.CompressFormat.JPEG, 90, out);
            MediaScannerConnection.scanFile(getContext(), new String[]{file.getPath()}, null, null);
            uri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Uri saved = uri;
        new Handler(Looper.getMainLooper()).post(() -> listener.onPictureSaved(saved));
    }
}
