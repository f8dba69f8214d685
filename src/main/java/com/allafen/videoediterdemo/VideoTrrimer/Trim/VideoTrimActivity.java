/*
 * Trim screen. onCreate sizes the range bar to the video's length in ms and plays the file, and
 * the bar's listeners update the time labels and seek the player. Done builds an FFmpeg cut
 * command and runs it on a new thread. The worker reports to a main-looper handler, which closes
 * the progress dialog and then either shows a toast on failure or returns the output path with
 * RESULT_OK and finishes. trim() sets outputFile before the thread starts, and that handler reads
 * it.
 */
package com.allafen.videoediterdemo.VideoTrrimer.Trim;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.allafen.videoediterdemo.R;
import com.allafen.videoediterdemo.VideoTrrimer.Helper.VideoEdit_TimeUtils;
import com.allafen.videoediterdemo.VideoTrrimer.Helper.VideoEdit_VideoUtils;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.lanbetec.photoviwer.Dialog.ProgressFfmpegDialog2;
import com.netcompss.ffmpeg4android.CommandValidationException;
import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Plays the video named in the "filepath" extra, lets the user pick a start and an end on the range
 * bar, cuts that part with FFmpeg on a worker thread and returns the new file as "OutputPath".
 */
public class VideoTrimActivity extends AppCompatActivity {

    private static final int FINISHED_TRANSCODING_MSG = 0;
    private static final int FAILED_TRANSCODING_MSG = 1;

    String filepath;
    String outputFile;
    VideoView mVideoView;
    CrystalRangeSeekbar mSeekBar;
    TextView mStartTime, mEndTime;
    ProgressFfmpegDialog2 progressFfmpegDialog;

    /**
     * Runs on the main thread, so the dialog and the activity can be touched after the worker
     * thread posts its result.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // isAdded keeps dismiss from being called on a dialog that is no longer attached to
            // the fragment manager.
            if (progressFfmpegDialog != null && progressFfmpegDialog.isAdded()) {
                progressFfmpegDialog.dismiss();
            }
            if (msg.what == FAILED_TRANSCODING_MSG) {
                Toast.makeText(VideoTrimActivity.this, "Trim failed", Toast.LENGTH_SHORT).show();
                return;
            }
            // The result is the launching intent itself with OutputPath added, so the caller also
            // gets its own "filepath" extra back.
            setResult(RESULT_OK, getIntent().putExtra("OutputPath", outputFile));
            finish();
        }
    };

    /** Opens the trim screen on videoPath; the result comes back to from for request 158. */
    public static void call(Activity from, String videoPath, String tag) {
        // The caller reads the result in onActivityResult under request code 158.
        from.startActivityForResult(new Intent(from, VideoTrimActivity.class).putExtra("filepath", videoPath), 158);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gpu_activity_video_trim);
        filepath = getIntent().getStringExtra("filepath");
        mVideoView = findViewById(R.id.mVideoView);
        mSeekBar = findViewById(R.id.mSeekBar);
        mStartTime = findViewById(R.id.mStartTime);
        mEndTime = findViewById(R.id.mEndTime);
        ImageView iv_back = findViewById(R.id.iv_back);
        ImageView iv_done = findViewById(R.id.iv_done);

        long duration = new VideoEdit_VideoUtils(filepath).getDurationVideo();
        // The bar works in milliseconds, from 0 to the video's duration, and the whole video is
        // selected at first.
        mSeekBar.setMinValue(0).setMaxValue(duration).setMinStartValue(0).setMaxStartValue(duration).apply();
        mSeekBar.setOnRangeSeekbarChangeListener((minValue, maxValue) -> {
            mStartTime.setText(VideoEdit_TimeUtils.formatTime(minValue.longValue()));
            mEndTime.setText(VideoEdit_TimeUtils.formatTime(maxValue.longValue()));
        });
        // Only the final values of a drag seek the player, to the selected start in ms, which is
        // the unit VideoView.seekTo takes.
        mSeekBar.setOnRangeSeekbarFinalValueListener((minValue, maxValue) -> mVideoView.seekTo(minValue.intValue()));

        mVideoView.setVideoURI(Uri.fromFile(new File(filepath)));
        mVideoView.setOnPreparedListener(MediaPlayer::start);

        iv_back.setOnClickListener(v -> finish());
        iv_done.setOnClickListener(v -> trim());
    }

    private void trim() {
        long start = mSeekBar.getSelectedMinValue().longValue();
        long end = mSeekBar.getSelectedMaxValue().longValue();
        // An empty or reversed selection would give FFmpeg a zero or negative -t, so it is refused
        // here.
        if (end <= start) {
            Toast.makeText(this, "Select a longer part", Toast.LENGTH_SHORT).show();
            return;
        }
        mVideoView.pause();
        File moviesDir = new File(Environment.getExternalStorageDirectory(), "Movies");
        moviesDir.mkdirs();
        String dateTime = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // The name comes from the time to the second, so two trims in the same second produce the
        // same path, which -y then overwrites.
        outputFile = moviesDir.getAbsolutePath() + "/trimmedVideo_" + dateTime + ".mp4";
        // -ss before -i seeks the input to the start, and -t is a length, not an end time. For
        // example, start 2500 ms and end 7000 ms give "-ss 2.500" and "-t 4.500".
        String[] command = {"-y", "-ss", seconds(start), "-i", filepath, "-t", seconds(end - start),
                "-preset", "ultrafast", outputFile};

        progressFfmpegDialog = new ProgressFfmpegDialog2();
        progressFfmpegDialog.show(getFragmentManager(), "");
        // FFmpeg's work folder is the app's private files directory, with a trailing slash.
        String workFolder = getFilesDir().getAbsolutePath() + "/";
        new Thread(() -> {
            try {
                // run blocks this worker thread until FFmpeg returns. A normal return posts the
                // finished message, and only a CommandValidationException posts the failed one.
                new LoadJNI().run(command, workFolder, VideoTrimActivity.this);
                handler.sendEmptyMessage(FINISHED_TRANSCODING_MSG);
            } catch (CommandValidationException e) {
                Log.e("ffmpeg4android", "trim failed", e);
                handler.sendEmptyMessage(FAILED_TRANSCODING_MSG);
            }
        }).start();
    }

    private static String seconds(long ms) {
        // Converts milliseconds to seconds with three decimals, e.g. 1500 gives "1.500". Locale.US
        // keeps the decimal point a dot in locales that would write a comma.
        return String.format(Locale.US, "%.3f", ms / 1000.0);
    }
}
