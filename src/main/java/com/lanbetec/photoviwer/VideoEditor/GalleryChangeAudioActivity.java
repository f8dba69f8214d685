/*
 * Plays the video named by the "filepath" extra in a looping VideoView and lets the user pick a
 * song from the device's audio library in a bottom sheet. A picked song plays over the muted video
 * from a chosen offset. On confirm, an ffmpeg command runs on a worker thread and writes a new MP4
 * that takes the picture from the video and the sound from the song. The adapter's confirm buttons
 * set three shared fields: selectedAudioFLAG, selectedstartValue and selectedSongPath. The
 * playback listeners, the sheet's dismiss listener and the done button read them. A main-thread
 * Handler receives the worker's finish message, closes the progress dialog, and either reports
 * failure or returns OutputPath and finishes.
 */
package com.lanbetec.photoviwer.VideoEditor;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.lanbetec.photoviwer.Dialog.GoogleAds;
import com.lanbetec.photoviwer.R;
import com.allafen.videoediterdemo.ChangeAudio.Ve_AudioListModel;
import com.lanbetec.photoviwer.Dialog.ProgressFfmpegDialog2;
import com.allafen.videoediterdemo.VideoTrrimer.Helper.VideoEdit_VideoUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.netcompss.ffmpeg4android.CommandValidationException;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Owns a single song player, mediaPlayer, which is released and created again whenever a row is
 * previewed or a song is kept, so at most one song plays at a time.
 */
public class GalleryChangeAudioActivity extends AppCompatActivity {
    ImageView iv_back;
    ImageView iv_done;
    TextView tv_select_song;
    ProgressFfmpegDialog2 progressFfmpegDialog;
    String filepath, filename;
    VideoView mVideoView;
    Button mAddMusic;
    MediaPlayer videoPlayer;
    /**
     * Treated as milliseconds: it is divided by 1000 for labels and compared directly with
     * MediaStore song durations, which are in milliseconds.
     */
    long videoDuration;
    VideoEdit_VideoUtils videoUtils;
    ArrayList<Ve_AudioListModel> audioListModels = new ArrayList<>();
    BottomSheetDialog dialog;
    /**
     * Null until the first row tap or confirm, so code that touches it outside the adapter either
     * checks selectedAudioFLAG first or catches the exception.
     */
    MediaPlayer mediaPlayer;
    /**
     * Offset in milliseconds into the kept song; it is cast to int for MediaPlayer.seekTo and
     * turned into an ffmpeg -ss time for export.
     */
    long selectedstartValue = 0;
    /**
     * True only while a song is kept; it decides whether the video is muted on each restart and
     * whether the done button exports or shows a toast.
     */
    boolean selectedAudioFLAG = false;
    String selectedSongPath = "";
    private LoadJNI vk;
    private String vkLogPath = "";
    /**
     * Both codes make the handler close the progress dialog; STOP_TRANSCODING_MSG also calls
     * vk.fExit.
     */
    private final int STOP_TRANSCODING_MSG = -1;
    private final int FINISHED_TRANSCODING_MSG = 0;
    /**
     * Written by the worker thread and read and reset by the handler on the main thread.
     */
    private boolean commandValidationFailedFlag = false;
    String outputFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gpu_activity_change_audio);

        // The activity needs the "filepath" extra; java.io.File throws NullPointerException when
        // given null.
        filepath = getIntent().getStringExtra("filepath");
        filename = new File(filepath).getName();

        iv_back = findViewById(R.id.iv_back);
        tv_select_song = findViewById(R.id.tv_select_song);
        iv_done = findViewById(R.id.iv_done);
        mAddMusic = findViewById(R.id.mAddMusic);
        videoUtils = new VideoEdit_VideoUtils(filepath);
        mVideoView = findViewById(R.id.mVideoView);

        // Read once; every row's seekbar window and end label are sized from this value.
        videoDuration = videoUtils.getDurationVideo();

        try {
            mVideoView.setVideoURI(Uri.fromFile(new File(filepath)));

            // With a song kept, each prepare mutes the video and restarts the song at its offset,
            // so sound and picture start together; the video then autoplays.
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    videoPlayer = mp;

                    if (selectedAudioFLAG) {
                        videoPlayer.setVolume(0, 0);
                        mediaPlayer.seekTo((int) selectedstartValue);
                        mediaPlayer.start();
                    }
                    mp.start();
                }
            });
            // Restarting the player on completion makes the video loop, and the song is rewound to
            // the same offset each time so the pair stays aligned on every pass.
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    videoPlayer = mp;

                    if (selectedAudioFLAG) {
                        videoPlayer.setVolume(0, 0);
                        mediaPlayer.seekTo((int) selectedstartValue);
                        mediaPlayer.start();
                    }
                    mp.start();

                }
            });

            mVideoView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }


        iv_back.setOnClickListener(view -> {
            finish();
        });


        findViewById(R.id.iv_cancel).setOnClickListener(view -> {
            finish();
        });

        // Both players are paused while the picker is open so a preview tap is heard alone.
        mAddMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                mVideoView.pause();
                if (selectedAudioFLAG) {
                    mediaPlayer.pause();
                }

                // A new sheet is built on each click; the field is kept so a row's confirm button
                // can dismiss it.
                dialog = new BottomSheetDialog(GalleryChangeAudioActivity.this);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.setContentView(R.layout.gpu_dialog_music_list);

                RecyclerView mRvMusicList = dialog.findViewById(R.id.mRvMusicList);
                ImageView mImgClose = dialog.findViewById(R.id.mImgClose);
                mImgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Closing with a song chosen clears the choice and reloads the video. That
                        // rebuilds the video's player, which runs onPrepared again with the flag
                        // now false; until then there is no player to unmute.
                        if (selectedAudioFLAG) {

                            selectedAudioFLAG = false;
                            mVideoView.setVideoURI(Uri.fromFile(new File(filepath)));
                            videoPlayer = null;
                        }
                        dialog.dismiss();
                    }
                });
                mRvMusicList.setHasFixedSize(true);
                mRvMusicList.setLayoutManager(new LinearLayoutManager(GalleryChangeAudioActivity.this));
                // A fresh adapter starts with selectedPosition at -1, so no row is expanded when
                // the sheet opens.
                mRvMusicList.setAdapter(new MyListAdapter());

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                        // Without a kept song the video resumes with sound and any preview player
                        // is muted rather than released, so mediaPlayer may still be non-null
                        // afterwards.
                        if (!selectedAudioFLAG) {
                            mVideoView.start();
                            if (videoPlayer != null) {
                                videoPlayer.setVolume(1.0f, 1.0f);
                            }
                            if (mediaPlayer != null) {
                                mediaPlayer.setVolume(0, 0);
                            }
                        } else {
                            // With a song kept, the video restarts at 0 and the song at its
                            // offset, so they line up. A row tapped since may have put its
                            // preview in the player, so the kept song is loaded again.
                            try {
                                mediaPlayer.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mediaPlayer = MediaPlayer.create(GalleryChangeAudioActivity.this, Uri.parse(selectedSongPath));
                            mediaPlayer.seekTo((int) selectedstartValue);
                            mVideoView.seekTo(0);
                            mVideoView.start();
                            mediaPlayer.start();
                        }

                    }
                });
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        /////////////ffmpeg/////////////


        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Export needs a kept song; both players are paused so nothing plays while ffmpeg
                // runs.
                if (selectedAudioFLAG) {
                    mVideoView.pause();
                    mediaPlayer.pause();

                    File moviesDir = new File(Environment.getExternalStorageDirectory(), "Movies");
                    if (!moviesDir.exists()) {
                        moviesDir.mkdirs();
                        moviesDir.mkdir();
                    }
                    String filePrefix = "AudioChangeVideo_";
                    String fileExtn = ".mp4";
                    // The name has one-second resolution, so two exports in the same second
                    // produce the same path and the -y flag makes the later one overwrite the
                    // earlier.
                    @SuppressLint("SimpleDateFormat") String yourDate = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                    String filename = filePrefix + yourDate + fileExtn;

                    outputFile = moviesDir.getAbsolutePath() + "/" + filename;


                    // Example: selectedstartValue 75500 gives 75 s, so 0 h, 1 min, 15 s and
                    // "01:15"; 3725000 gives 3725 s, so 1 h, 2 min, 5 s and "01:02:05". Fractions
                    // of a second are dropped.
                    long totalSeconds = (selectedstartValue / 1000);
                    long hours = totalSeconds / 3600;
                    long minutes = (totalSeconds - (hours * 3600)) / 60;
                    long seconds = totalSeconds - ((hours * 3600) + (minutes * 60));
                    String startTR;
                    if (hours == 0) {
                        startTR = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
                    } else {
                        startTR = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
                    }

                    // Input 0 is the video and input 1 the song; -ss placed before the second -i
                    // seeks only the song. The two -map options take audio from the song and video
                    // from the file, and -shortest ends the output at the shorter stream.
                    String[] complexCommand = {
                            "-y",
                            "-i", filepath,
                            "-ss", startTR,
                            "-i", selectedSongPath,
                            "-map", "1:a",
                            "-map", "0:v",
                            "-preset", "ultrafast",
                            "-shortest", outputFile};

                    // A new LoadJNI is created for each export; the handler uses this same
                    // instance if it receives a stop message.
                    vk = new LoadJNI();
                    progressFfmpegDialog = new ProgressFfmpegDialog2();
                    progressFfmpegDialog.show(getFragmentManager(), "");

                    // The command runs off the main thread; results go back only through handler
                    // messages, because views and setResult must be touched on the main thread.
                    Thread workerThread = new Thread() {
                        @Override
                        public void run() {
                            Log.d("ffmpeg4android", "Worker started");
                            try {
                                String workFolder = getFilesDir() + "/";
                                // vk.log lives in the same work folder that is passed to vk.run,
                                // and after the run it is copied next to the source video.
                                vkLogPath = workFolder + "vk.log";
                                try {

                                    vk.run(complexCommand, getFilesDir().getAbsolutePath() + "/", GalleryChangeAudioActivity.this);
                                    GeneralUtils.copyFileToFolder(vkLogPath, new File(filepath).getParentFile().getAbsolutePath());

                                } catch (CommandValidationException e) {
                                    e.printStackTrace();
                                    commandValidationFailedFlag = true;
                                }

                                // Sent after a CommandValidationException as well, so the handler
                                // closes the dialog; the flag keeps it from returning OutputPath.
                                handler.sendEmptyMessage(FINISHED_TRANSCODING_MSG);
                            } catch (Exception e) {
                                // Any other failure, including one from the log copy after a
                                // successful run, marks the run as failed and still sends the
                                // finish message so the dialog closes.
                                Log.e("threadmessage", String.valueOf(e.getMessage()));
                                commandValidationFailedFlag = true;
                                handler.sendEmptyMessage(FINISHED_TRANSCODING_MSG);
                            }
                        }
                    };

                    workerThread.start();

                } else {
                    Toast.makeText(getApplicationContext(), "Select Audio Frist !", Toast.LENGTH_SHORT).show();
                }
            }
        });

        getAudioListData();

    }

    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * posts to the main looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i("ffmpeg4android", "Handler got message");
            // A message that arrives when the progress dialog is not attached does nothing at all.
            if (progressFfmpegDialog != null && progressFfmpegDialog.isAdded()) {
                progressFfmpegDialog.dismiss();

                if (msg.what == STOP_TRANSCODING_MSG) {
                    Log.i("ffmpeg4android", "Got cancel message, calling fexit");
                    vk.fExit(GalleryChangeAudioActivity.this);

                }
                System.out.println(" ===== >>>>>>>>> " + outputFile);
                // A failed run keeps the screen open with no result.
                if (commandValidationFailedFlag) {
                    commandValidationFailedFlag = false;
                    Toast.makeText(GalleryChangeAudioActivity.this, "Audio change failed!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The launching intent is returned with the new file's path under "OutputPath".
                setResult(RESULT_OK, getIntent().putExtra("OutputPath", outputFile));

                // Both branches preload the next interstitial and finish; if one is already
                // loaded, finishing waits until the user closes it.
                InterstitialAd interstitialAd_done = GoogleAds.getpreloadFullAds(GalleryChangeAudioActivity.this);

                if (interstitialAd_done != null && interstitialAd_done.isLoaded()) {
                    interstitialAd_done.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                        }

                        @Override
                        public void onAdOpened() {

                        }

                        @Override
                        public void onAdLeftApplication() {

                        }

                        @Override
                        public void onAdClosed() {
                            GoogleAds.loadpreloadFullAds(GalleryChangeAudioActivity.this);

                            finish();
                        }

                        @Override
                        public void onAdClicked() {

                        }
                    });
                    interstitialAd_done.show();

                } else {
                    GoogleAds.loadpreloadFullAds(GalleryChangeAudioActivity.this);

                    finish();
                }

            }
        }
    };

    /**
     * Builds the song list from every row in the external MediaStore audio table, reading all
     * columns, before the picker is first opened.
     */
    void getAudioListData() {

        // Replaced rather than cleared; the adapter reads the field at bind time, so it always
        // sees the latest list.
        audioListModels = new ArrayList<>();
        try {
            ContentResolver contentResolver = getContentResolver();
            Cursor songCursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null, null, null, null);

            try {
                // On an empty cursor moveToFirst fails and the first getString throws; the inner
                // catch handles this and moveToNext ends the loop, leaving the list empty.
                songCursor.moveToFirst();


                do {
                    // A row whose columns cannot be read is skipped while the rest are still
                    // added; a null cursor is caught by the outer handlers and leaves the list
                    // empty.
                    try {


                        String songTitle = songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));

                        long songId = songCursor.getLong(songCursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID));
                        String artists = songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST));
                        long albumId = songCursor.getLong(songCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                        long dur = songCursor.getLong(songCursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));
                        String path = songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
                        long albumKey = songCursor.getLong(songCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_KEY));


                        audioListModels.add(new Ve_AudioListModel(
                                songTitle, songId, artists, albumId, dur, path, albumKey
                        ));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                while (songCursor.moveToNext());


            } catch (
                    Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        System.out.println("222 ==== >>>>>>>>>>> " + videoUtils.getDurationVideo());
    }

    /**
     * Either player may be null here, because the video may not have prepared and no song may have
     * been touched yet, so each pause has its own catch.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            mediaPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            videoPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * selectedPosition is the single expanded row, showing its seekbar and confirm icon; -1 means
     * no row is expanded.
     */
    public class MyListAdapter extends RecyclerView.Adapter<MyListAdapter.ViewHolder> {

        int selectedPosition = -1;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gpu_cell_video_music, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") int position) {

            // position comes from bind time and is captured by the listeners below, so a click
            // acts on the song bound here.
            Ve_AudioListModel audioListModel = audioListModels.get(position);
            holder.mTxtSongName.setText(audioListModel.getTitle());

            // Same split as the export start: a 200000 ms song gives 200 s, which is 0 h, 3 min,
            // 20 s and shows "03:20".
            long totalSeconds = (audioListModel.getDuration() / 1000);
            long hours = totalSeconds / 3600;
            long minutes = (totalSeconds - (hours * 3600)) / 60;
            long seconds = totalSeconds - ((hours * 3600) + (minutes * 60));
            String durationInMinute;
            if (hours == 0) {
                durationInMinute = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
            } else {
                durationInMinute = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
            }

            holder.mTxtSongDuration.setText(durationInMinute);

            if (selectedPosition == position) {
                holder.mImgAdd.setVisibility(View.GONE);
                holder.mRelSeekBar.setVisibility(View.VISIBLE);
                holder.mImgDone.setVisibility(View.VISIBLE);
            } else {
                holder.mRelSeekBar.setVisibility(View.GONE);
                holder.mImgDone.setVisibility(View.GONE);
                holder.mImgAdd.setVisibility(View.VISIBLE);
            }


            holder.iv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // notifyDataSetChanged rebinds every row, so each row whose position differs
                    // from selectedPosition collapses back to the add icon.
                    selectedPosition = 123456789;
                    notifyDataSetChanged();

                }
            });


            // The window spans 0 to the song's length, the fixed gap holds the two thumbs one
            // video length apart, and the thumbs start at 0 and videoDuration.
            holder.mSeekBar.setFixGap(videoDuration)
                    .setMaxValue(audioListModel.getDuration())
                    .setMinValue(0)
                    .setMinStartValue(0)
                    .setMaxStartValue(videoDuration)
                    .apply();


            try {
                // The end label shows the shorter of video and song. Example: video 30000 ms with
                // song 20000 ms gives endSeconds 20 and "00:20".
                long endSeconds = (videoDuration / 1000);

                if (audioListModel.getDuration() < videoDuration) {
                    endSeconds = (audioListModel.getDuration() / 1000);
                }

                long hours2 = endSeconds / 3600;
                long minutes2 = (endSeconds - (hours2 * 3600)) / 60;
                long seconds2 = endSeconds - ((hours2 * 3600) + (minutes2 * 60));

                String durationInMinute1;
                String durationInMinute2;
                long hours1 = 0L;
                long minute1 = 0L;
                long second1 = 0L;

                // The start label is always zero. Its format follows the song's own hours, so a
                // song of an hour or more shows "00:00:00" and a shorter one "00:00".
                if (hours == 0) {
                    durationInMinute1 = String.format(Locale.getDefault(), "%02d:%02d", minute1, second1);
                } else {
                    durationInMinute1 = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours1, minute1, second1);
                }

                if (hours2 == 0) {
                    durationInMinute2 = String.format(Locale.getDefault(), "%02d:%02d", minutes2, seconds2);
                } else {
                    durationInMinute2 = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours2, minutes2, seconds2);
                }

                holder.mStartTime.setText(durationInMinute1);
                holder.mEndTime.setText(durationInMinute2);

                System.out.println("333 ==== >>>>>>>>>>> " + durationInMinute1);
                System.out.println("444 ==== >>>>>>>>>>> " + durationInMinute2);


            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // set listeners
            holder.mSeekBar.setOnRangeSeekbarChangeListener((minValue, maxValue) -> {
                long currentSeconds = (minValue.longValue() / 1000);
                long hours1 = currentSeconds / 3600;
                long minutes1 = (currentSeconds - (hours1 * 3600)) / 60;
                long seconds1 = currentSeconds - ((hours1 * 3600) + (minutes1 * 60));
                String durationInMinute1;
                if (hours1 == 0) {
                    durationInMinute1 = String.format(Locale.getDefault(), "%02d:%02d", minutes1, seconds1);
                } else {
                    durationInMinute1 = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours1, minutes1, seconds1);
                }
                holder.mStartTime.setText(durationInMinute1);


                long currentSeconds2 = (maxValue.longValue() / 1000);
                long hours2 = currentSeconds2 / 3600;
                long minutes2 = (currentSeconds2 - (hours2 * 3600)) / 60;
                long seconds2 = currentSeconds2 - ((hours2 * 3600) + (minutes2 * 60));
                String durationInMinute2;
                if (hours2 == 0) {
                    durationInMinute2 = String.format(Locale.getDefault(), "%02d:%02d", minutes2, seconds2);
                } else {
                    durationInMinute2 = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours2, minutes2, seconds2);
                }
                holder.mEndTime.setText(durationInMinute2);

            });
            // When a thumb is released, whatever song mediaPlayer currently holds jumps to the new
            // start; a null player is skipped.
            holder.mSeekBar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
                @Override
                public void finalValue(Number minValue, Number maxValue) {
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.seekTo(minValue.intValue());
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the old and new rows are rebound, so one row collapses and the tapped
                    // one expands.
                    int previousItem = selectedPosition;
                    selectedPosition = position;
                    notifyItemChanged(previousItem);
                    notifyItemChanged(selectedPosition);

                    // Tapping a row only previews the song from the chosen start. The kept
                    // song and its start stay as they are, so closing the picker without a
                    // song kept mutes this preview.
                    long previewStartValue = (Long) holder.mSeekBar.getSelectedMinValue();
                    try {
                        mediaPlayer.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mediaPlayer = MediaPlayer.create(GalleryChangeAudioActivity.this, Uri.parse(audioListModel.getPath()));
                    // create gives null for a song the player cannot open
                    if (mediaPlayer == null) {
                        return;
                    }
                    mediaPlayer.seekTo((int) previewStartValue);
                    mediaPlayer.start();
                }
            });

            // Keeps this row's song. The video is muted, the player is rebuilt on the song, and
            // video and song restart together from 0 and the offset. The sheet is then dismissed,
            // and because the flag is now true the dismiss listener reloads the same song and
            // restarts both again.
            holder.mImgDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        selectedAudioFLAG = true;
                        // The seekbar's lower thumb, in milliseconds, becomes the offset used for
                        // playback and for the ffmpeg -ss time.
                        selectedstartValue = (Long) holder.mSeekBar.getSelectedMinValue();
                        if (videoPlayer != null) {
                            videoPlayer.setVolume(0, 0);
                        }
                        try {
                            mediaPlayer.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Stored before the player is created, so it holds this row's path even if
                        // create fails and the flag is then cleared.
                        selectedSongPath = audioListModel.getPath();//file path for Audio mix in video
                        mediaPlayer = MediaPlayer.create(GalleryChangeAudioActivity.this, Uri.parse(audioListModel.getPath()));
                        // A song the player cannot open is not kept.
                        if (mediaPlayer == null) {
                            selectedAudioFLAG = false;
                            return;
                        }
                        mediaPlayer.seekTo((int) selectedstartValue);
                        mediaPlayer.setVolume(1.00f, 1.0f);
                        mVideoView.seekTo(0);
                        mVideoView.start();
                        mediaPlayer.start();
                        dialog.dismiss();
                        tv_select_song.setText(holder.mTxtSongName.getText().toString());
                    } catch (
                            IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Runs the same steps as the other confirm icon, so either icon keeps the song with
            // identical state.
            holder.iv_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        selectedAudioFLAG = true;
                        selectedstartValue = (Long) holder.mSeekBar.getSelectedMinValue();
                        if (videoPlayer != null) {
                            videoPlayer.setVolume(0, 0);
                        }
                        try {
                            mediaPlayer.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        selectedSongPath = audioListModel.getPath();//file path for Audio mix in video
                        mediaPlayer = MediaPlayer.create(GalleryChangeAudioActivity.this, Uri.parse(audioListModel.getPath()));
                        // A song the player cannot open is not kept.
                        if (mediaPlayer == null) {
                            selectedAudioFLAG = false;
                            return;
                        }
                        mediaPlayer.seekTo((int) selectedstartValue);
                        mediaPlayer.setVolume(1.00f, 1.0f);
                        mVideoView.seekTo(0);
                        mVideoView.start();
                        mediaPlayer.start();
                        dialog.dismiss();
                        tv_select_song.setText(holder.mTxtSongName.getText().toString());
                    } catch (
                            IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // Counts the list at call time, so a rebuilt audioListModels is picked up on the next
            // layout.
            return audioListModels.size();
        }

        /**
         * Caches one song row's views so that binding only fills in text, visibility and
         * listeners.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public ImageView mImgDone, iv_done, iv_cancel, mImgAdd;
            public TextView mTxtSongName, mTxtSongDuration, mStartTime, mEndTime;
            public RelativeLayout mRelSeekBar;
            public CrystalRangeSeekbar mSeekBar;


            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                mImgDone = itemView.findViewById(R.id.mImgDone);
                iv_done = itemView.findViewById(R.id.iv_done);
                iv_cancel = itemView.findViewById(R.id.iv_cancel);
                mImgAdd = itemView.findViewById(R.id.mImgAdd);
                mTxtSongName = itemView.findViewById(R.id.mTxtSongName);
                mTxtSongDuration = itemView.findViewById(R.id.mTxtSongDuration);
                mRelSeekBar = itemView.findViewById(R.id.mRelSeekBar);
                mSeekBar = itemView.findViewById(R.id.mSeekBar);
                mStartTime = itemView.findViewById(R.id.mStartTime);
                mEndTime = itemView.findViewById(R.id.mEndTime);

            }
        }
    }


}
