/*
 * Lets the user pick a target container for a video file, previews the file, and converts it with
 * FFmpeg through LoadJNI on a background thread. onCreate reads the "filepath" extra, builds three
 * ConvertModel choices that leave out the input's own format when it is recognised, loops the
 * preview, and wires the three rows to set formatCode. Tapping Done builds the FFmpeg argument
 * array and outputFile, shows a progress dialog and starts a worker thread that runs the command
 * and then posts a message to handler. handler runs on the main thread. It dismisses the dialog
 * and either shows a failure toast or returns the output path to the caller and finishes.
 */
package com.allafen.videoediterdemo.VideoConveter;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanbetec.photoviwer.Dialog.ProgressFfmpegDialog2;
import com.allafen.videoediterdemo.R;
import com.netcompss.ffmpeg4android.CommandValidationException;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class VideoConvertorActivity extends AppCompatActivity {


    ImageView iv_back, iv_cancel, iv_done;
    ProgressBar mPb;
    VideoView mVideoView;
    /**
     * Shown when Done starts a conversion. handler acts on a message only while this dialog is
     * non-null and added.
     */
    ProgressFfmpegDialog2 progressFfmpegDialog;
    /**
     * the message that stops the transcoding and calls fExit
     */
    private final int STOP_TRANSCODING_MSG = -1;
    /**
     * the message sent by the worker thread when the transcoding has ended
     */
    private final int FINISHED_TRANSCODING_MSG = 0;
    /**
     * Created anew on each Done tap, so fExit is called on the instance that ran the latest
     * command.
     */
    private LoadJNI vk;
    /**
     * the VK Log text file path containing the FFmpeg output logs
     */
    private String vkLogPath = "";
    /**
     * Set to true by the worker thread when the command throws, then read and reset to false by
     * handler on the main thread.
     */
    private boolean commandValidationFailedFlag = false;
    /**
     * onCreate fills this with exactly three entries. Indices 0 to 2 map to rows 1 to 3.
     */
    ArrayList<ConvertModel> convertModels = new ArrayList<>();
    RelativeLayout rl_convert1, rl_convert2, rl_convert3;
    TextView tv_convert1, tv_convert2, tv_convert3;
    /**
     * 0 means no row has been tapped yet. Otherwise it holds the chosen ConvertModel's code: 1
     * AVI, 2 MKV, 3 FLV or 4 MP4.
     */
    int formatCode = 0;
    String fileName;
    String filepath;
    /**
     * Assigned on Done before the worker starts, and read by handler when it builds the result.
     */
    String outputFile;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the main thread. That is why handleMessage can touch the dialog and show toasts even
     * though the messages come from the worker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i("ffmpeg4android", "Handler got message");
            // When the dialog was never shown or is no longer attached, the message is dropped and
            // nothing else happens.
            if (progressFfmpegDialog != null && progressFfmpegDialog.isAdded()) {
                progressFfmpegDialog.dismiss();
                // on a stop message, call fExit
                if (msg.what == STOP_TRANSCODING_MSG) {
                    Log.i("ffmpeg4android", "Got cancel message, calling fexit");
                    vk.fExit(VideoConvertorActivity.this);
                }
                System.out.println(" ===== >>>>>>>>> " + outputFile);
                // A failed run keeps the screen open with no result.
                if (commandValidationFailedFlag) {
                    commandValidationFailedFlag = false;
                    Toast.makeText(VideoConvertorActivity.this, "Conversion failed!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Otherwise both message kinds end with RESULT_OK and the path chosen when Done was tapped.
                setResult(RESULT_OK, getIntent().putExtra("OutputPath", outputFile));
                VideoConvertorActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen is requested on the window before the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gpu_activity_video_converter);
        // The caller must supply the "filepath" extra, because a null value makes the File
        // constructor throw.
        filepath = getIntent().getStringExtra("filepath");
        fileName = new File(filepath).getName();
        mPb = findViewById(R.id.mPb);
        mVideoView = findViewById(R.id.mVideoView);
        iv_back = findViewById(R.id.iv_back);
        iv_cancel = findViewById(R.id.iv_cancel);
        iv_done = findViewById(R.id.iv_done);
        // Cancel and back both finish without calling setResult, so the caller receives
        // RESULT_CANCELED.
        iv_cancel.setOnClickListener(v -> finish());
        rl_convert1 = findViewById(R.id.rl_convert1);
        rl_convert2 = findViewById(R.id.rl_convert2);
        rl_convert3 = findViewById(R.id.rl_convert3);
        tv_convert1 = findViewById(R.id.tv_convert1);
        tv_convert2 = findViewById(R.id.tv_convert2);
        tv_convert3 = findViewById(R.id.tv_convert3);

        convertModels = new ArrayList<>();
        // Takes the text after the last dot. With no dot, lastIndexOf returns -1 and the index
        // becomes 0, so a name like "clip" yields "clip" and falls to the last branch.
        String ext = fileName.substring((fileName.lastIndexOf(".") + 1));
        // Each branch adds three targets, leaving out the input's own container. An unrecognised
        // extension such as "mov" gets AVI, MKV and MP4.
        if (ext.equalsIgnoreCase("mp4")) {
            convertModels.add(new ConvertModel(1, "AVI"));
            convertModels.add(new ConvertModel(2, "MKV"));
            convertModels.add(new ConvertModel(3, "FLV"));
        } else if (ext.equalsIgnoreCase("avi")) {
            convertModels.add(new ConvertModel(2, "MKV"));
            convertModels.add(new ConvertModel(3, "FLV"));
            convertModels.add(new ConvertModel(4, "MP4"));
        } else if (ext.equalsIgnoreCase("flv")) {
            convertModels.add(new ConvertModel(1, "AVI"));
            convertModels.add(new ConvertModel(2, "MKV"));
            convertModels.add(new ConvertModel(4, "MP4"));
        } else if (ext.equalsIgnoreCase("mkv")) {
            convertModels.add(new ConvertModel(1, "AVI"));
            convertModels.add(new ConvertModel(3, "FLV"));
            convertModels.add(new ConvertModel(4, "MP4"));
        } else {
            convertModels.add(new ConvertModel(1, "AVI"));
            convertModels.add(new ConvertModel(2, "MKV"));
            convertModels.add(new ConvertModel(4, "MP4"));
        }

        try {

            // Errors while setting up the preview are only printed, so the format rows and Done
            // stay usable if the video cannot be shown.
            mVideoView.setVideoURI(Uri.fromFile(new File(filepath)));
            // Playback starts once the media is prepared, and the loading bar is hidden then.
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    mPb.setVisibility(View.GONE);
                }
            });
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Restarting on completion makes the preview loop.
                    mp.start();
                    mPb.setVisibility(View.GONE);
                }
            });
            mVideoView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Indices 0 to 2 exist because every branch above adds exactly three models.
        tv_convert1.setText(convertModels.get(0).extension);
        tv_convert2.setText(convertModels.get(1).extension);
        tv_convert3.setText(convertModels.get(2).extension);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done only shows a prompt until a row tap has set formatCode.
                if (formatCode == 0) {
                    Toast.makeText(VideoConvertorActivity.this, "Please select the format", Toast.LENGTH_SHORT).show();
                } else {
                    // Output goes to a Movies folder at the external storage root, which is
                    // created if it is missing.
                    File moviesDir = new File(Environment.getExternalStorageDirectory(),
                            "Movies");
                    if (!moviesDir.exists()) {
                        moviesDir.mkdirs();
                        moviesDir.mkdir();
                    }

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                    String dateTime = dateFormat.format(new Date());
                    // The timestamp at one-second resolution separates runs. The full path is
                    // Movies/trimmedVideo_ followed by the time in the yyyyMMdd_HHmmss pattern and
                    // the extension chosen below.
                    String basePath = moviesDir.getAbsolutePath() + "/" + "trimmedVideo_" + dateTime;
                    String[] complexCommand;
                    // Every branch passes the same options. -y overwrites an existing output,
                    // video is re-encoded with libx264 at the ultrafast preset, and audio is
                    // copied; only the output extension, and so the container, differs. Any code
                    // other than 1 to 3, which is 4 here, produces MP4.
                    if (formatCode == 1) {
                        complexCommand = new String[]{"-y", "-i", filepath, "-c:v", "libx264", "-c:a", "copy", "-preset", "ultrafast", basePath + ".avi"};
                        outputFile = basePath + ".avi";
                    } else if (formatCode == 2) {
                        complexCommand = new String[]{"-y", "-i", filepath, "-c:v", "libx264", "-c:a", "copy", "-preset", "ultrafast", basePath + ".mkv"};
                        outputFile = basePath + ".mkv";
                    } else if (formatCode == 3) {
                        complexCommand = new String[]{"-y", "-i", filepath, "-c:v", "libx264", "-c:a", "copy", "-preset", "ultrafast", basePath + ".flv"};
                        outputFile = basePath + ".flv";
                    } else {
                        complexCommand = new String[]{"-y", "-i", filepath, "-c:v", "libx264", "-c:a", "copy", "-preset", "ultrafast", basePath + ".mp4"};
                        outputFile = basePath + ".mp4";
                    }
                    vk = new LoadJNI();
                    progressFfmpegDialog = new ProgressFfmpegDialog2();
                    progressFfmpegDialog.show(getFragmentManager(), "");
                    // Copied into an effectively final local so the anonymous Thread can capture
                    // it.
                    String[] finalComplexCommand = complexCommand;
                    Thread worker = new Thread() {
                        public void run() {
                            Log.d("ffmpeg4android", "Worker started");

                            try {


                                // The app's internal files directory is FFmpeg's work folder, and
                                // vk.log is read from there.
                                String workFolder = getFilesDir() + "/";
                                vkLogPath = workFolder + "vk.log";
                                try {
                                    // Blocks this worker thread until FFmpeg returns, then copies
                                    // the log file into the folder that holds the input video.
                                    vk.run(finalComplexCommand, getFilesDir().getAbsolutePath() + "/", VideoConvertorActivity.this);
                                    GeneralUtils.copyFileToFolder(vkLogPath, new File(filepath).getParentFile().getAbsolutePath());
                                } catch (CommandValidationException e) {
                                    e.printStackTrace();
                                    commandValidationFailedFlag = true;
                                }
                                handler.sendEmptyMessage(FINISHED_TRANSCODING_MSG);


                            } catch (Exception e) {
                                // Any other exception, including one from the log copy, takes the
                                // same failure path, so handler is still told the run ended and
                                // dismisses the dialog.
                                Log.e("threadmessage", String.valueOf(e.getMessage()));
                                commandValidationFailedFlag = true;
                                handler.sendEmptyMessage(FINISHED_TRANSCODING_MSG);
                            }
                        }
                    };
                    worker.start();
                }
            }
        });

        rl_convert1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row stores the format code of the model at its own index. It turns itself
                // green with subcolor text and resets the other two rows to gray with title_color
                // text.
                formatCode = convertModels.get(0).formatCode;
                rl_convert1.setBackgroundResource(R.drawable.rounded_row_green);
                rl_convert2.setBackgroundResource(R.drawable.rounded_row_gray);
                rl_convert3.setBackgroundResource(R.drawable.rounded_row_gray);
                tv_convert1.setTextColor(getResources().getColor(R.color.subcolor));
                tv_convert2.setTextColor(getResources().getColor(R.color.title_color));
                tv_convert3.setTextColor(getResources().getColor(R.color.title_color));
            }
        });
        rl_convert2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same selection as row 1, using the model at index 1.
                formatCode = convertModels.get(1).formatCode;
                rl_convert1.setBackgroundResource(R.drawable.rounded_row_gray);
                rl_convert2.setBackgroundResource(R.drawable.rounded_row_green);
                rl_convert3.setBackgroundResource(R.drawable.rounded_row_gray);
                tv_convert1.setTextColor(getResources().getColor(R.color.title_color));
                tv_convert2.setTextColor(getResources().getColor(R.color.subcolor));
                tv_convert3.setTextColor(getResources().getColor(R.color.title_color));
            }
        });
        rl_convert3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same selection as row 1, using the model at index 2.
                formatCode = convertModels.get(2).formatCode;
                rl_convert1.setBackgroundResource(R.drawable.rounded_row_gray);
                rl_convert2.setBackgroundResource(R.drawable.rounded_row_gray);
                rl_convert3.setBackgroundResource(R.drawable.rounded_row_green);
                tv_convert1.setTextColor(getResources().getColor(R.color.title_color));
                tv_convert2.setTextColor(getResources().getColor(R.color.title_color));
                tv_convert3.setTextColor(getResources().getColor(R.color.subcolor));
            }
        });

    }

    /**
     * Pairs a formatCode, which Done uses to choose the output extension, with the label shown on
     * a row.
     */
    class ConvertModel {
        int formatCode;
        String extension;

        public ConvertModel(int formatCode, String extension) {
            this.formatCode = formatCode;
            this.extension = extension;
        }

        public int getFormatCode() {
            return formatCode;
        }

        public void setFormatCode(int formatCode) {
            this.formatCode = formatCode;
        }

        public String getExtension() {
            return extension;
        }

        public void setExtension(String extension) {
            this.extension = extension;
        }
    }

}
