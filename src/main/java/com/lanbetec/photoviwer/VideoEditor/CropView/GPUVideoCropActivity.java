/*
 * Lets the user crop a video to a chosen aspect ratio. Tapping a ratio row stores its text and
 * highlights it. Tapping done builds an FFmpeg command from that ratio and runs it through LoadJNI
 * on a new thread while a progress dialog shows. The thread reports back through a main-thread
 * Handler, which dismisses the dialog and then either shows an error or returns the output path to
 * the caller and closes.
 */
package com.lanbetec.photoviwer.VideoEditor.CropView;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanbetec.photoviwer.Dialog.ProgressFfmpegDialog2;
import com.lanbetec.photoviwer.R;
import com.netcompss.ffmpeg4android.CommandValidationException;
import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Plays the video named in the "filepath" extra, lets the user pick an aspect ratio, crops the
 * largest centred frame of that ratio with FFmpeg and returns the new file as "OutputPath".
 */
public class GPUVideoCropActivity extends AppCompatActivity {

    private static final int FINISHED_TRANSCODING_MSG = 0;
    private static final int FAILED_TRANSCODING_MSG = 1;

    String filepath;
    String outputFile;
    String ratio;
    VideoView mVideoView;
    LinearLayout ll_ratios;
    ProgressFfmpegDialog2 progressFfmpegDialog;

    /**
     * Bound to the main looper so the worker thread's messages can touch the dialog and finish the
     * activity on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (progressFfmpegDialog != null && progressFfmpegDialog.isAdded()) {
                progressFfmpegDialog.dismiss();
            }
            if (msg.what == FAILED_TRANSCODING_MSG) {
                Toast.makeText(GPUVideoCropActivity.this, "Crop failed", Toast.LENGTH_SHORT).show();
                return;
            }
            // Returns the launching Intent, with OutputPath added, as the result.
            setResult(RESULT_OK, getIntent().putExtra("OutputPath", outputFile));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gpu_activity_video_crop);
        filepath = getIntent().getStringExtra("filepath");
        mVideoView = findViewById(R.id.mVideoView);
        ll_ratios = findViewById(R.id.ll_ratios);
        mVideoView.setVideoURI(Uri.fromFile(new File(filepath)));
        mVideoView.setOnPreparedListener(MediaPlayer::start);

        for (int i = 0; i < ll_ratios.getChildCount(); i++) {
            ll_ratios.getChildAt(i).setOnClickListener(this::selectRatio);
        }
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.iv_done).setOnClickListener(v -> crop());
    }

    private void selectRatio(View row) {
        // Each ratio row's text must read width:height, such as 16:9, because crop splits it on
        // the colon.
        ratio = ((TextView) row).getText().toString();
        for (int i = 0; i < ll_ratios.getChildCount(); i++) {
            View child = ll_ratios.getChildAt(i);
            child.setBackgroundResource(child == row ? R.drawable.rounded_row_green : R.drawable.rounded_row_gray);
        }
    }

    private void crop() {
        if (ratio == null) {
            Toast.makeText(this, "Please select the ratio", Toast.LENGTH_SHORT).show();
            return;
        }
        mVideoView.pause();
        String[] parts = ratio.split(":");
        // Example for a 1920x1080 video at 1:1: the width is min(1920, 1080) = 1080 and the height
        // is min(1080, 1920) = 1080, giving a 1080x1080 frame. The backslash keeps the comma
        // inside min from ending the filter in FFmpeg's filter syntax.
        String w = parts[0], h = parts[1];
        // Largest w:h frame inside the picture, even sizes for the encoder; crop centres it.
        String filter = "crop=trunc(min(iw\\,ih*" + w + "/" + h + ")/2)*2:trunc(min(ih\\,iw*" + h + "/" + w + ")/2)*2";
        File moviesDir = new File(Environment.getExternalStorageDirectory(), "Movies");
        moviesDir.mkdirs();
        String dateTime = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // A timestamp to the second names each output; with -y, FFmpeg overwrites a file of the
        // same name.
        outputFile = moviesDir.getAbsolutePath() + "/CropVideo_" + dateTime + ".mp4";
        String[] command = {"-y", "-i", filepath, "-vf", filter, "-preset", "ultrafast", outputFile};

        progressFfmpegDialog = new ProgressFfmpegDialog2();
        progressFfmpegDialog.show(getFragmentManager(), "");
        // LoadJNI is given the app's private files folder, with a trailing slash, as its working
        // folder.
        String workFolder = getFilesDir().getAbsolutePath() + "/";
        // Runs FFmpeg off the main thread; a CommandValidationException sends the failure message,
        // and otherwise success is sent when run returns.
        new Thread(() -> {
            try {
                new LoadJNI().run(command, workFolder, GPUVideoCropActivity.this);
                handler.sendEmptyMessage(FINISHED_TRANSCODING_MSG);
            } catch (CommandValidationException e) {
                Log.e("ffmpeg4android", "crop failed", e);
                handler.sendEmptyMessage(FAILED_TRANSCODING_MSG);
            }
        }).start();
    }
}
