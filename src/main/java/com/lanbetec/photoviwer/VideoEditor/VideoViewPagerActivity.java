/*
 * Shows the videos that share a folder with a starting video in a swipeable pager, and launches
 * editing tools on whichever video is on screen. A MediaStore cursor loader fills itemData with
 * existing files from that folder only. The pager adapter, the play button, the counter and every
 * edit action read that list through the pager's current index. Each edit button first needs a
 * native video library in app storage, which is downloaded and unzipped when absent, before it
 * opens an editing screen or runs an ffmpeg-style argument list on a worker thread. Results come
 * back through onActivityResult or a handler message, and both paths open the output in the
 * player; a slideshow mode, marked by the hidden top bar, auto-advances pages at an interval
 * picked from a small list.
 */
package com.lanbetec.photoviwer.VideoEditor;

import android.app.Dialog;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.lanbetec.photoviwer.Dialog.GoogleAds;
import com.lanbetec.photoviwer.MyApplication;
import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.VideoEditor.CropView.GPUVideoCropActivity;
import com.lanbetec.photoviwer.helper.MediaScanner;
import com.lanbetec.photoviwer.helper.ScannerListener;
import com.lanbetec.photoviwer.model.ItemData;
import com.lanbetec.photoviwer.videoplayer.view.ZoomablePlayerScreenActivity;
import com.lanbetec.photoviwer.Dialog.ProgressFfmpegDialog2;
import com.allafen.videoediterdemo.VideoConveter.VideoConvertorActivity;
import com.allafen.videoediterdemo.VideoTrrimer.Dialog.VideoEdit_DownloadingDialog;
import com.allafen.videoediterdemo.VideoTrrimer.Trim.VideoTrimActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.netcompss.ffmpeg4android.CommandValidationException;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.netcompss.loader.LoadJNI;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The activity is its own loader callback and its own click listener for the seven bottom edit
 * buttons. onCreateLoader, onLoadFinished and onClick below are reached through the registrations
 * made in onCreate.
 */
public class VideoViewPagerActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
    ViewPager viewPager;
    ImageView iv_play;
    ImageView iv_back;
    MediaScanner mediaScanner;
    ViewPagerAdapter viewPagerAdapter;
    String currentImagePath;
    /**
     * Videos shown in the pager, in page order. Each load assigns a new list, and the adapter
     * reads this field on every call, so the pager and the edit actions always see the list that
     * onLoadFinished assigned last.
     */
    ArrayList<ItemData> itemData = new ArrayList<>();
    /**
     * Index of the starting video. It is seeded from the intent and then overwritten after each
     * load with the index whose path matches currentImagePath; it keeps its old value when no path
     * matches.
     */
    int currentposition = 0;
    /**
     * Replaced by a fresh empty list when the media scanner reports that all scans are done.
     */
    private ArrayList<String> updatedFiles = new ArrayList<>();
    TextView tv_counts;
    LinearLayout lv_bottom_crop, lv_bottom_filter, lv_bottom_convert, lv_bottom_trim, lv_bottom_change_audio;

    boolean changeFLAG = false;
    /**
     * True while the slideshow loop should keep advancing. The loop checks it on each tick, so
     * setting it to false stops the loop at the next tick; the posted callback itself is not
     * removed.
     */
    boolean onSlidShow = false;
    /**
     * Slideshow interval in seconds. Each tick waits seconds * 1000 ms, so picking 3 gives 3000
     * ms. DurationAdapter also compares this value with each duration entry to highlight the
     * current pick.
     */
    float seconds = 1;

    RecyclerView rvDuration;
    /**
     * Interval choices in seconds; DurationAdapter shows one row for each entry.
     */
    Integer[] duration = {1, 2, 3, 4, 5};
    /**
     * Pager background while the slideshow is on; slidshowremove is the background restored when
     * it is turned off.
     */
    int slidshow = Color.parseColor("#000000");
    int slidshowremove = Color.parseColor("#EEEEEE");
    LinearLayout iv_seconds, iv_close, lv_bottom_mute_audio, lv_bottom_reverse;
    RelativeLayout rl_touchlistner;
    ProgressFfmpegDialog2 progressFfmpegDialog;
    RelativeLayout rl_top;
    LinearLayout lv_selection_menu;

    /**
     * Native command runner for the mute and reverse jobs. Each loadRendering call creates a new
     * one, and the handler uses it again when a stop message arrives.
     */
    private LoadJNI vk;
    /**
     * outputFile and filepath are shared by the dialog buttons, the worker thread and the handler.
     * They are set just before loadRendering and read after the job ends, so they always hold the
     * paths of the most recently started job.
     */
    String outputFile;
    String filepath;
    private String vkLogPath = "";
    /**
     * Message codes for the handler. The worker sends FINISHED when the run returns; STOP also
     * triggers vk.fExit before the same cleanup runs.
     */
    private final int STOP_TRANSCODING_MSG = -1;
    private final int FINISHED_TRANSCODING_MSG = 0;
    String folderPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are set before the content view is attached, so the screen is
        // fullscreen from its first layout.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_video_viewr);

        viewPager = findViewById(R.id.viewPager);
        // The intent must carry currentImagePath, because folderPath is taken from its parent
        // directory and onLoadFinished keeps only videos in that directory. For example,
        // /storage/emulated/0/Movies/a.mp4 gives the folder path /storage/emulated/0/Movies.
        currentImagePath = getIntent().getStringExtra("currentImagePath");
        currentposition = getIntent().getIntExtra("currentposition", 0);
        folderPath = new File(currentImagePath).getParentFile().getAbsolutePath();
        iv_play = findViewById(R.id.iv_play);
        iv_back = findViewById(R.id.iv_back);
        tv_counts = findViewById(R.id.tv_counts);


        // Loads a banner ad into the ll_ads container.
        LinearLayout ll_ads = findViewById(R.id.ll_ads);
        GoogleAds.bannerAdLoadGoogle(VideoViewPagerActivity.this, ll_ads);


        lv_bottom_crop = findViewById(R.id.lv_bottom_crop);
        lv_bottom_filter = findViewById(R.id.lv_bottom_filter);
        lv_bottom_convert = findViewById(R.id.lv_bottom_convert);
        lv_bottom_trim = findViewById(R.id.lv_bottom_trim);
        lv_bottom_change_audio = findViewById(R.id.lv_bottom_change_audio);
        lv_bottom_mute_audio = findViewById(R.id.lv_bottom_mute_audio);
        lv_bottom_reverse = findViewById(R.id.lv_bottom_reverse);
        rvDuration = findViewById(R.id.rvDuration);
        iv_seconds = findViewById(R.id.iv_seconds);
        iv_close = findViewById(R.id.iv_close);
        rl_touchlistner = findViewById(R.id.rl_touchlistner);
        rl_top = findViewById(R.id.rl_top);
        lv_selection_menu = findViewById(R.id.lv_selection_menu);

        // Starts the MediaStore query. Id 6 is the only id that onCreateLoader and onLoadFinished
        // handle, and the scanner callback below destroys and restarts this same id to reload the
        // list.
        getLoaderManager().initLoader(6, null, this);

        // When the scanner reports that every file is done, the pager list is rebuilt from fresh
        // MediaStore data. initLoader goes through runOnUiThread, so the reload runs on the main
        // thread whatever thread reports completion.
        mediaScanner = new MediaScanner(this, new ScannerListener() {
            @Override
            public void oneComplete(String s, Uri uri) {
                System.out.println("====>>>> MediaScan ===>>> " + s);
            }

            @Override
            public void allComplete(String[] strings) {
                System.out.println("====>>>> MediaScan ===>>> All ");
                updatedFiles.clear();
                updatedFiles = new ArrayList<>();
                // The loader is destroyed first because initLoader on an id that still exists
                // reuses the existing loader and its data instead of running a new query.
                getLoaderManager().destroyLoader(6);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getLoaderManager().initLoader(6, null, VideoViewPagerActivity.this);
                    }
                });
            }
        });

        // Horizontal picker for the slideshow interval. It stays hidden until iv_seconds is
        // tapped.
        rvDuration.setHasFixedSize(true);
        rvDuration.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        DurationAdapter durationAdapter = new DurationAdapter();
        rvDuration.setAdapter(durationAdapter);


        lv_bottom_crop.setOnClickListener(this);
        lv_bottom_filter.setOnClickListener(this);
        lv_bottom_convert.setOnClickListener(this);
        lv_bottom_trim.setOnClickListener(this);
        lv_bottom_change_audio.setOnClickListener(this);
        lv_bottom_mute_audio.setOnClickListener(this);
        lv_bottom_reverse.setOnClickListener(this);


        // Keeps the play button and the counter in step with the page. For example, moving to
        // index 2 of 10 items shows 3/10. The play button shows only for items whose isItemtype is
        // true, and every item built in onLoadFinished is created with true.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position comes from the pager, and the pager's count is itemData.size(), so
                // this index is in range for the current list.
                if (itemData.get(position).isItemtype()) {
                    iv_play.setVisibility(View.VISIBLE);
                } else {
                    iv_play.setVisibility(View.GONE);
                }
                tv_counts.setText((position + 1) + "/" + itemData.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });


        // Collects every video path in page order and passes the list to the player with the
        // current item's path, so the player can move through the same set of videos. Any failure
        // is swallowed by the outer catch.
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < itemData.size(); i++) {
                        if (itemData.get(i).isItemtype()) {
                            list.add(itemData.get(i).getItempath());
                        }
                    }


                    try {
                        Intent intent = new Intent(getApplicationContext(), ZoomablePlayerScreenActivity.class);
                        intent.putExtra("path", itemData.get(viewPager.getCurrentItem()).getItempath());
                        intent.putExtra("list", list);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("Tag", "Ex--" + e.getMessage());
                    }

                } catch (Exception e) {
                }
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Returns true to consume every touch this overlay receives. showSlideshow makes the
        // overlay visible only while the slideshow is on.
        rl_touchlistner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // Swaps the seconds and close buttons for the duration list. Picking a duration in
        // DurationAdapter swaps them back.
        iv_seconds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    iv_seconds.setVisibility(View.GONE);
                    iv_close.setVisibility(View.GONE);
                    rvDuration.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        });


        // Goes through onBackPressed, which turns the slideshow off while the top bar is hidden
        // instead of leaving the activity.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Maps the stored sort preference to a MediaStore order clause: 0 and 1 sort by title
        // ascending and descending, 2 and 3 by modification date, and 4 and 5 by size. The
        // projection and selection are null, so every column of every external video is returned;
        // the folder filter is applied later in onLoadFinished.
        int sorting = MyApplication.getSortingPreference(VideoViewPagerActivity.this);
        CursorLoader cursorLoader = null;
        if (id == 6) {
            if (sorting == 0) {
                cursorLoader = new CursorLoader(this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.TITLE + " ASC");
            } else if (sorting == 1) {
                cursorLoader = new CursorLoader(this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.TITLE + " DESC");
            } else if (sorting == 2) {
                // Date
                cursorLoader = new CursorLoader(this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.DATE_MODIFIED + " ASC");
            } else if (sorting == 3) {
                cursorLoader = new CursorLoader(this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
            } else if (sorting == 4) {
                cursorLoader = new CursorLoader(this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.SIZE + " ASC");
            } else if (sorting == 5) {
                cursorLoader = new CursorLoader(this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.SIZE + " DESC");
            }
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Rebuilds itemData from the cursor, sorts it, finds the starting video, installs a new
        // adapter and refreshes the play button and the counter. Each step has its own catch, so a
        // failure in one step does not stop the later ones.
        if (loader.getId() == 6) {
            itemData = new ArrayList<>();
            try {
                // On an empty cursor moveToFirst returns false, but the do-while body still runs
                // once. The column read then throws, the inner catch swallows it, and itemData
                // stays empty.
                cursor.moveToFirst();
                do {
                    try {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        // A row is kept only when its file still exists and its parent folder
                        // equals folderPath, ignoring case. Rows from other folders are skipped
                        // without any message.
                        if (new File(path).exists()) {
                            try {
                                if (folderPath.equalsIgnoreCase(new File(path).getParentFile().getAbsolutePath())) {
                                    try {
                                        String displayName = cursor.getString(
                                                cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                                        long date = cursor.getLong(
                                                cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
                                        // loadDate reads the same column but returns null for an
                                        // SQL NULL value, where getLong would give 0.
                                        Date date1 = loadDate(cursor, cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
                                        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                                        // The item's content URI is the external video URI with
                                        // the row id appended; for example, id 42 gives that URI
                                        // followed by /42.
                                        Uri storageUri = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + id);
                                        long filesize = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));

                                        itemData.add(new ItemData(displayName, path, true, storageUri, date1, filesize));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Re-sorts the filtered list by modification date, oldest first. Collections.sort
                // is stable, so videos with equal dates keep the order that the cursor's sort
                // clause gave them.
                setDateWiseSortAs(false);
                // Finds the starting video by a case-insensitive path match and stops at the first
                // hit. If the file was deleted or moved, currentposition keeps its earlier value.
                for (int i = 0; i < itemData.size(); i++) {
                    try {
                        if (currentImagePath.equalsIgnoreCase(itemData.get(i).getItempath())) {
                            try {
                                currentposition = i;
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // A new adapter is set on every load, so the pager rebuilds all its pages from the
                // new list before it jumps to currentposition.
                viewPagerAdapter = new ViewPagerAdapter();
                try {
                    viewPager.setAdapter(viewPagerAdapter);
                    viewPager.setCurrentItem(currentposition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // On an empty list this get throws and the outer catch handles it, so the play
                // button keeps its previous visibility.
                if (itemData.get(currentposition).isItemtype()) {
                    try {
                        iv_play.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        iv_play.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Same counter format as the page listener: the 1-based position over the list
                // size.
                tv_counts.setText((currentposition + 1) + "/" + itemData.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Supplies one zoomable image page for each itemData entry. getCount reads the itemData field
     * at call time, so the pager sees whichever list onLoadFinished assigned last.
     */
    class ViewPagerAdapter extends RecyclePagerAdapter<ViewPagerAdapter.ViewHolder> {

        @Override
        public int getCount() {
            return itemData.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup container) {
            ViewHolder holder = new ViewHolder(container);

            // Allows zoom up to 6x and turns on rotation gestures for each page.
            holder.image.getController().getSettings()
                    .setMaxZoom(6f)
                    .setRestrictRotation(true)
                    .setRotationEnabled(true)
                    .setDoubleTapZoom(3f); // Zoom to 3x size when double-tapping
            // Ties the gesture controller to this pager, so drags on a zoomed image are shared
            // with page swipes instead of always changing the page.
            holder.image.getController().enableScrollInViewPager(viewPager);


            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Glide loads from the file path; for a local video file it draws a still frame. Pages
            // therefore show frames, and playback happens only in the player screen.
            Glide.with(VideoViewPagerActivity.this)
                    .load(itemData.get(position).getItempath())
                    .into(holder.image);
        }

        /**
         * Called when a page view is reused. Clearing cancels any pending load and drops the old
         * drawable, so the reused view does not show the previous video's frame.
         */
        @Override
        public void onRecycleViewHolder(ViewHolder holder) {
            // Clearing used resources
            clear(holder.image);
        }


        class ViewHolder extends RecyclePagerAdapter.ViewHolder {

            final GestureImageView image;

            ViewHolder(final ViewGroup container) {
                // The page view is the GestureImageView itself with no inflated layout, so the
                // cast of itemView below always holds.
                super(new GestureImageView(container.getContext()));

                image = (GestureImageView) itemView;
            }

        }

        public void clear(ImageView imgView) {
            // Glide.clear cancels the request tied to this view. Nulling the drawable then empties
            // the view even when no request was active.
            Glide.with(imgView).clear(imgView);
            imgView.setImageDrawable(null);
        }
    }

    /**
     * Returns null when the column is SQL NULL; otherwise it wraps the stored long, as read, in a
     * Date.
     */
    public static Date loadDate(Cursor cursor, int columnIndex) {
        if (cursor.isNull(columnIndex)) {
            return null;
        }
        long timestamp = cursor.getLong(columnIndex);
        return new Date(timestamp);
    }

    /**
     * true sorts newest first and false oldest first. Any comparison that throws, for example on a
     * null date from loadDate, is logged and counted as equal (0) instead of stopping the sort.
     */
    public void setDateWiseSortAs(boolean DateWiseSort) {
        Collections.sort(itemData, (event1, event2) -> {
            try {
                if (DateWiseSort)
                    return event2.getDate().compareTo(event1.getDate());
                else
                    return event1.getDate().compareTo(event2.getDate());
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        });

    }


    @Override
    public void onClick(View view) {
        // Every edit button goes through the same gate: the action runs only when libvideokit.so
        // is already in getFilesDir(). Otherwise the zip for the device's ABI is downloaded and
        // unzipped there, and the user must tap again to start the edit. The network check blocks
        // only when the library is missing and there is no connection.
        try {
            if (!isNetworkConnected() && !new File(getFilesDir(), "libvideokit.so").exists()) {
                Toast.makeText(getApplicationContext(), "Please Check Your Internet Connection!", Toast.LENGTH_SHORT).show();
                return;
            }
            // The ABI is chosen from the name of the native library directory. A name containing
            // 64, such as arm64, selects the arm64-v8a archive; any other name, such as arm,
            // selects armeabi-v7a.
            File libraryPath = new File(getApplicationInfo().nativeLibraryDir);
            File actualpath = getFilesDir();
            switch (view.getId()) {
                case R.id.lv_bottom_trim:
                    if (libraryPath.getName().contains("64")) {
                        // Every branch downloads to filesDir/libvideokit.zip. DownloadFileFromURL
                        // then unzips into that zip's parent, filesDir, which is where this check
                        // looks for libvideokit.so.
                        if (!new File(actualpath.getAbsolutePath(), "libvideokit.so").exists()) {
                            new DownloadFileFromURL("http://downloads.example/sbstatus/resources//androidq/arm64-v8a/libvideokit.zip", actualpath.getAbsolutePath()
                                    + "/libvideokit.zip").execute();

                        } else {
                            File file = new File(itemData.get(viewPager.getCurrentItem()).getItempath());
                            // The trim screen gets the absolute path of the video on screen; no
                            // result is expected back here.
                            VideoTrimActivity.call(VideoViewPagerActivity.this, file.getAbsolutePath(), "Mp3Cutter");
                        }


                    } else {
                        if (!new File(actualpath.getAbsolutePath(), "libvideokit.so").exists()) {
                            new DownloadFileFromURL("http://downloads.example/sbstatus/resources/androidq/armeabi-v7a/libvideokit.zip", actualpath.getAbsolutePath()
                                    + "/libvideokit.zip").execute();

                        } else {
                            File file = new File(itemData.get(viewPager.getCurrentItem()).getItempath());
                            VideoTrimActivity.call(VideoViewPagerActivity.this, file.getAbsolutePath(), "Mp3Cutter");
                        }
                    }
                    break;
                case R.id.lv_bottom_crop:
                    if (libraryPath.getName().contains("64")) {
                        if (!new File(actualpath.getAbsolutePath(), "libvideokit.so").exists()) {
                            new DownloadFileFromURL("http://downloads.example/sbstatus/resources//androidq/arm64-v8a/libvideokit.zip", actualpath.getAbsolutePath()
                                    + "/libvideokit.zip").execute();

                        } else {
                            File file = new File(itemData.get(viewPager.getCurrentItem()).getItempath());
                            // The crop result comes back through onActivityResult under request
                            // code 158. Change-audio and convert share that code, and the handler
                            // there opens the OutputPath extra in the player.
                            startActivityForResult(new Intent(getApplicationContext(), GPUVideoCropActivity.class)
                                    .putExtra("filepath", file.getAbsolutePath()), 158);
                        }


                    } else {
                        if (!new File(actualpath.getAbsolutePath(), "libvideokit.so").exists()) {
                            new DownloadFileFromURL("http://downloads.example/sbstatus/resources/androidq/armeabi-v7a/libvideokit.zip", actualpath.getAbsolutePath()
                                    + "/libvideokit.zip").execute();

                        } else {
                            File file = new File(itemData.get(viewPager.getCurrentItem()).getItempath());
                            startActivityForResult(new Intent(getApplicationContext(), GPUVideoCropActivity.class)
                                    .putExtra("filepath", file.getAbsolutePath()), 158);
                        }

                    }
                    break;
                case R.id.lv_bottom_filter:
                    if (libraryPath.getName().contains("64")) {
                        if (!new File(actualpath.getAbsolutePath(), "libvideokit.so").exists()) {
                            new DownloadFileFromURL("http://downloads.example/sbstatus/resources//androidq/arm64-v8a/libvideokit.zip", actualpath.getAbsolutePath()
                                    + "/libvideokit.zip").execute();

                        } else {
                            // The filter screen is started without a request code, so its result
                            // is not handled here.
                            GPUPlayerActivity.startActivity(VideoViewPagerActivity.this, new File(itemData.get(viewPager.getCurrentItem()).getItempath()).getAbsolutePath());
                        }


                    } else {
                        if (!new File(actualpath.getAbsolutePath(), "libvideokit.so").exists()) {
                            new DownloadFileFromURL("http://downloads.example/sbstatus/resources/androidq/armeabi-v7a/libvideokit.zip", actualpath.getAbsolutePath()
                                    + "/libvideokit.zip").execute();

                        } else {
                            GPUPlayerActivity.startActivity(VideoViewPagerActivity.this, new File(itemData.get(viewPager.getCurrentItem()).getItempath()).getAbsolutePath());
                        }

                    }
                    break;
                case R.id.lv_bottom_change_audio:
                    if (libraryPath.getName().contains("64")) {
                        if (!new File(actualpath.getAbsolutePath(), "libvideokit.so").exists()) {
                            new DownloadFileFromURL("http://downloads.example/sbstatus/resources//androidq/arm64-v8a/libvideokit.zip", actualpath.getAbsolutePath()
                                    + "/libvideokit.zip").execute();

                        } else {
                            File file = new File(itemData.get(viewPager.getCurrentItem()).getItempath());
                            startActivityForResult(new Intent(getApplicationContext(), GalleryChangeAudioActivity.class)
                                    .putExtra("filepath", file.getAbsolutePath()), 158);
                            // return and break both end the click here, because no code follows
                            // the switch.
                            return;
                        }

                    } else {
                        if (!new File(actualpath.getAbsolutePath(), "libvideokit.so").exists()) {
                            new DownloadFileFromURL("http://downloads.example/sbstatus/resources/androidq/armeabi-v7a/libvideokit.zip", actualpath.getAbsolutePath()
                                    + "/libvideokit.zip").execute();

                        } else {
                            File file = new File(itemData.get(viewPager.getCurrentItem()).getItempath());
                            startActivityForResult(new Intent(getApplicationContext(), GalleryChangeAudioActivity.class)
                                    .putExtra("filepath", file.getAbsolutePath()), 158);
                            return;
                        }
                    }
                    break;
                case R.id.lv_bottom_mute_audio:
                    if (libraryPath.getName().contains("64")) {
                        if (!new File(actualpath.getAbsolutePath(), "libvideokit.so").exists()) {
                            new DownloadFileFromURL("http://downloads.example/sbstatus/resources//androidq/arm64-v8a/libvideokit.zip", actualpath.getAbsolutePath()
                                    + "/libvideokit.zip").execute();

                        } else {
                            File file = new File(itemData.get(viewPager.getCurrentItem()).getItempath());
                            // The mute dialog builds and runs the command itself; nothing further
                            // happens in this handler.
                            loadMuteDialog(file);
                        }

                    } else {
                        if (!new File(actualpath.getAbsolutePath(), "libvideokit.so").exists()) {
                            new DownloadFileFromURL("http://downloads.example/sbstatus/resources/androidq/armeabi-v7a/libvideokit.zip", actualpath.getAbsolutePath()
                                    + "/libvideokit.zip").execute();

                        } else {
                            File file = new File(itemData.get(viewPager.getCurrentItem()).getItempath());
                            loadMuteDialog(file);
                            return;
                        }
                    }
                    break;
                case R.id.lv_bottom_reverse:
                    if (libraryPath.getName().contains("64")) {
                        if (!new File(actualpath.getAbsolutePath(), "libvideokit.so").exists()) {
                            new DownloadFileFromURL("http://downloads.example/sbstatus/resources//androidq/arm64-v8a/libvideokit.zip", actualpath.getAbsolutePath()
                                    + "/libvideokit.zip").execute();

                        } else {
                            File file = new File(itemData.get(viewPager.getCurrentItem()).getItempath());
                            // Same flow as mute, but the dialog builds a reverse command.
                            loadReverseDialog(file);
                        }

                    } else {
                        if (!new File(actualpath.getAbsolutePath(), "libvideokit.so").exists()) {
                            new DownloadFileFromURL("http://downloads.example/sbstatus/resources/androidq/armeabi-v7a/libvideokit.zip", actualpath.getAbsolutePath()
                                    + "/libvideokit.zip").execute();

                        } else {
                            File file = new File(itemData.get(viewPager.getCurrentItem()).getItempath());
                            loadReverseDialog(file);
                            return;
                        }
                    }
                    break;
                case R.id.lv_bottom_convert:

                    if (libraryPath.getName().contains("64")) {
                        if (!new File(actualpath.getAbsolutePath(), "libvideokit.so").exists()) {
                            new DownloadFileFromURL("http://downloads.example/sbstatus/resources//androidq/arm64-v8a/libvideokit.zip", actualpath.getAbsolutePath()
                                    + "/libvideokit.zip").execute();

                        } else {
                            File file = new File(itemData.get(viewPager.getCurrentItem()).getItempath());

                            // The converter's result also arrives under request code 158 and is
                            // opened in the player.
                            startActivityForResult(new Intent(getApplicationContext(), VideoConvertorActivity.class)
                                    .putExtra("filepath", file.getAbsolutePath()), 158);
                            return;
                        }

                    } else {
                        if (!new File(actualpath.getAbsolutePath(), "libvideokit.so").exists()) {
                            new DownloadFileFromURL("http://downloads.example/sbstatus/resources/androidq/armeabi-v7a/libvideokit.zip", actualpath.getAbsolutePath()
                                    + "/libvideokit.zip").execute();

                        } else {

                            File file = new File(itemData.get(viewPager.getCurrentItem()).getItempath());

                            startActivityForResult(new Intent(getApplicationContext(), VideoConvertorActivity.class)
                                    .putExtra("filepath", file.getAbsolutePath()), 158);
                            return;
                        }
                    }
                    break;


            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows one row for each duration entry and highlights the row equal to seconds. The
     * int-to-float comparison is exact for these small whole numbers; for example, 3 equals 3.0f.
     */
    private class DurationAdapter extends RecyclerView.Adapter<DurationAdapter.ViewHolder> {
        LayoutInflater inflater = LayoutInflater.from(VideoViewPagerActivity.this);

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView checkedTextView;
            LinearLayout lv_text1_chechk;

            public ViewHolder(View itemView) {
                super(itemView);
                checkedTextView = itemView.findViewById(R.id.text1_chechk);
                lv_text1_chechk = itemView.findViewById(R.id.lv_text1_chechk);
            }
        }


        @Override
        public int getItemCount() {
            return duration.length;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final int dur = duration[position];
            holder.checkedTextView.setText(dur + " Sec.");
            // Unselected rows get blue_main_round3 and the selected row gets blue_main_round2; the
            // text stays white in both cases.
            if (dur != seconds) {
                holder.checkedTextView.setTextColor(getResources().getColor(R.color.white));
                holder.lv_text1_chechk.setBackgroundResource(R.drawable.blue_main_round3);
            } else {
                holder.checkedTextView.setTextColor(getResources().getColor(R.color.white));
                holder.lv_text1_chechk.setBackgroundResource(R.drawable.blue_main_round2);
            }
            // A pick stores the new interval, hides the list, brings back the seconds and close
            // buttons, and redraws every row so the highlight moves. A running slideshow reads
            // seconds when it reposts, so the new value applies from the next scheduled tick.
            holder.checkedTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        seconds = dur;
                        holder.checkedTextView.setTextColor(getResources().getColor(R.color.white));
                        iv_seconds.setVisibility(View.VISIBLE);
                        iv_close.setVisibility(View.VISIBLE);
                        rvDuration.setVisibility(View.GONE);
                        notifyDataSetChanged();
                    } catch (Exception e) {

                    }
                }
            });

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.duration_list_item1, parent, false));
        }
    }

    private void loadMuteDialog(File file) {
        // Asks for an output name. On OK it builds arguments that overwrite any existing output
        // (-y), copy the streams without re-encoding (-c copy) and drop the audio (-an). An empty
        // name only shows a toast; the dialog is closed first in both cases.
        final Dialog mDialog = new Dialog(VideoViewPagerActivity.this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_mute);
        final EditText editText = mDialog.findViewById(R.id.editText);
        final Button btn_cancle = mDialog.findViewById(R.id.btn_cancle);
        final Button btn_ok = mDialog.findViewById(R.id.btn_ok);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.cancel();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    mDialog.cancel();
                    String newFileName = editText.getText().toString();
                    if (!newFileName.isEmpty()) {
                        // Output goes to a Movies folder on external storage, created when
                        // missing. For example, the name holiday gives
                        // Movies/AudioChangeVideo_holiday.mp4.
                        File destination = new File(Environment.getExternalStorageDirectory(), "Movies");
                        if (!destination.exists()) {
                            destination.mkdirs();
                            destination.mkdir();
                        }

                        String outputName = "AudioChangeVideo" + "_" + newFileName + ".mp4";
                        outputFile = destination.getAbsolutePath() + "/" + outputName;
                        String[] complexCommand1 = null;
                        // filepath and outputFile are fields that the worker thread and the
                        // handler read later, so both are set before loadRendering starts.
                        filepath = String.valueOf(file);
                        complexCommand1 = new String[]{"-y", "-i", filepath, "-c", "copy", "-an", "-preset",
                                "ultrafast", outputFile};
                        loadRendering(file, newFileName, complexCommand1);

                    } else {
                        Toast.makeText(VideoViewPagerActivity.this, "Enter file name..", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            }
        });

        mDialog.show();
    }

    private void loadReverseDialog(File file) {
        // Uses the same dialog layout, name check and output naming as loadMuteDialog. The
        // arguments here reverse the frame order with the reverse video filter and the audio with
        // areverse, so the output is re-encoded rather than stream-copied.
        final Dialog mDialog = new Dialog(VideoViewPagerActivity.this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_mute);
        final EditText editText = mDialog.findViewById(R.id.editText);
        final Button btn_cancle = mDialog.findViewById(R.id.btn_cancle);
        final Button btn_ok = mDialog.findViewById(R.id.btn_ok);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.cancel();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    mDialog.cancel();
                    String newFileName = editText.getText().toString();
                    if (!newFileName.isEmpty()) {

                        File destination = new File(Environment.getExternalStorageDirectory(), "Movies");
                        if (!destination.exists()) {
                            destination.mkdirs();
                            destination.mkdir();
                        }
                        String outputName = "AudioChangeVideo" + "_" + newFileName + ".mp4";
                        outputFile = destination.getAbsolutePath() + "/" + outputName;
                        String[] complexCommand1 = null;
                        filepath = String.valueOf(file);
                        complexCommand1 = new String[]{"-i", filepath, "-vf", "reverse", "-af", "areverse",
                                outputFile};
                        loadRendering(file, newFileName, complexCommand1);

                    } else {
                        Toast.makeText(VideoViewPagerActivity.this, "Enter file name..", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            }
        });

        mDialog.show();
    }

    private void loadRendering(File file, String name, String[] complexCommand1) {
        // Shows a progress dialog and runs the command on a new thread. Completion reaches the UI
        // thread only through the handler, which dismisses the dialog and opens the result.
        vk = new LoadJNI();
        progressFfmpegDialog = new ProgressFfmpegDialog2();
        progressFfmpegDialog.show(getFragmentManager(), "");

        Thread worker = new Thread() {
            @Override
            public void run() {
                Log.d("ffmpeg4android", "Worker started");
                try {
                    // The library runs in filesDir and writes vk.log there; after the run, that
                    // log is copied into the source video's folder.
                    String workFolder = getFilesDir() + "/";
                    vkLogPath = workFolder + "vk.log";
                    try {
                        vk.run(complexCommand1, getFilesDir().getAbsolutePath() + "/", VideoViewPagerActivity.this);
                        GeneralUtils.copyFileToFolder(vkLogPath, new File(filepath).getParentFile().getAbsolutePath());
                    } catch (CommandValidationException e) {
                        // A CommandValidationException is only printed. The finished message below
                        // is still sent, so the handler opens outputFile either way.
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(FINISHED_TRANSCODING_MSG);

                } catch (Exception e) {
                    // Any other exception skips the message, so the handler does nothing for this
                    // job.
                    Log.e("threadmessage", e.getMessage());
                }
            }

        };
        worker.start();


    }


    /**
     * Built as a field while the activity is constructed on the main thread, so handleMessage runs
     * there. It acts only while the progress dialog is attached: it dismisses the dialog, opens
     * the result in the player, then shows a preloaded interstitial when one is ready. Every
     * branch preloads the next ad and finishes this activity, after the ad is closed when one is
     * shown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i("ffmpeg4android", "Handler got message");
            if (progressFfmpegDialog != null) {
                if (progressFfmpegDialog.isAdded()) {
                    progressFfmpegDialog.dismiss();
                    if (msg.what == STOP_TRANSCODING_MSG) {
                        Log.i("ffmpeg4android", "Got cancel message, calling fexit");
                        // A stop message also tells the native runner to exit before the normal
                        // cleanup continues.
                        vk.fExit(VideoViewPagerActivity.this);
                    }

                    System.out.println(" ===== >>>>>>>>> " + outputFile);
                    loadVideoPlayer(outputFile);


                    InterstitialAd mInterstitialAd = GoogleAds.getpreloadFullAds(VideoViewPagerActivity.this);
                    if (mInterstitialAd != null) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                }

                                @Override
                                public void onAdOpened() {
                                }

                                @Override
                                public void onAdClicked() {
                                }

                                @Override
                                public void onAdLeftApplication() {
                                }

                                @Override
                                public void onAdClosed() {
                                    // Finishing waits until the interstitial is closed, so the ad
                                    // is shown over the player that loadVideoPlayer just opened.
                                    GoogleAds.loadpreloadFullAds(VideoViewPagerActivity.this);
                                    VideoViewPagerActivity.this.finish();
                                }
                            });
                            mInterstitialAd.show();
                        } else {
                            GoogleAds.loadpreloadFullAds(VideoViewPagerActivity.this);
                            VideoViewPagerActivity.this.finish();
                        }
                    } else {
                        GoogleAds.loadpreloadFullAds(VideoViewPagerActivity.this);
                        VideoViewPagerActivity.this.finish();
                    }


                }
            }
        }
    };

    private void loadVideoPlayer(String videoPath) {
        // The player gets a one-item list, so it cannot move to other videos from this result.
        ArrayList<String> list = new ArrayList<>();
        list.add(videoPath);
        try {
            Intent intent = new Intent(getApplicationContext(), ZoomablePlayerScreenActivity.class);
            intent.putExtra("path", videoPath);
            intent.putExtra("list", list);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Tag", "Ex--" + e.getMessage());
        }
    }


    @Override
    public void onBackPressed() {
        try {
            // A hidden top bar is what marks slideshow mode. Back then turns the slideshow off
            // instead of leaving, and a second back leaves normally.
            if (rl_top.getVisibility() == View.GONE) {
                onSlidShow = false;
                showSlideshow(onSlidShow);
            } else {
                super.onBackPressed();
            }

        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen during a slideshow restores the normal layout and clears onSlidShow,
        // so the tick loop stops at its next check.
        if (rl_top.getVisibility() == View.GONE) {
            onSlidShow = false;
            showSlideshow(onSlidShow);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 55 only passes RESULT_OK up to this activity's caller. Code 158 expects an
        // OutputPath extra in data, which is read without a null check, then shows the path, opens
        // it and passes RESULT_OK up.
        if (resultCode == RESULT_OK) {
            if (requestCode == 55) {
                setResult(RESULT_OK);
            } else if (requestCode == 158) {
                String path = data.getStringExtra("OutputPath");
                Toast.makeText(getApplicationContext(), "" + path, Toast.LENGTH_LONG).show();

                ArrayList<String> list = new ArrayList<>();
                list.add(path);
                try {

                    Intent intent = new Intent(getApplicationContext(), ZoomablePlayerScreenActivity.class);
                    intent.putExtra("path", path);
                    intent.putExtra("list", list);
                    startActivity(intent);


                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Tag", "Ex--" + e.getMessage());
                }
                // Asks the media scanner to index the new file so that MediaStore queries can list
                // it.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{
                                path},
                        null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("TAG", "Finished scanning " + path);
                            }
                        });
                setResult(RESULT_OK);
            }
        }
    }

    /**
     * Cuts at the last dot only: clip.v1.mp4 gives clip.v1, a name with no dot comes back
     * unchanged, and .hidden gives an empty string.
     */
    public static String stripExtension(String str) {
        if (str == null) return null;
        int pos = str.lastIndexOf(".");
        if (pos == -1) return str;
        return str.substring(0, pos);
    }

    /**
     * true hides the top bar and menu and shows the touch-blocking overlay with the seconds and
     * close buttons. false reverses all of that and also hides the duration list, which may be
     * open when back is pressed.
     */
    private void showSlideshow(boolean show) {
        if (show) {
            viewPager.setBackgroundColor(slidshow);
            rl_top.setVisibility(View.GONE);
            lv_selection_menu.setVisibility(View.GONE);
            rl_touchlistner.setVisibility(View.VISIBLE);
            iv_seconds.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.VISIBLE);
        } else {
            viewPager.setBackgroundColor(slidshowremove);
            rvDuration.setVisibility(View.GONE);
            iv_seconds.setVisibility(View.GONE);
            iv_close.setVisibility(View.GONE);
            rl_touchlistner.setVisibility(View.GONE);
            rl_top.setVisibility(View.VISIBLE);
            lv_selection_menu.setVisibility(View.VISIBLE);
        }
    }

    void setSlidshow() {
        // Sets the flag and posts a runnable that advances one page and then reposts itself with
        // the current interval. The loop ends only when onSlidShow is false at the next tick.
        onSlidShow = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!onSlidShow) {
                    return;
                }
                // Wraps to the first page at the end; with 5 items, index 4 moves to 0, and with 1
                // item it stays at 0.
                if (viewPager.getCurrentItem() < itemData.size() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else {
                    viewPager.setCurrentItem(0);
                }

                new Handler().postDelayed(this, (long) (seconds * 1000));
            }
        }, (long) (seconds * 1000));
    }


    /**
     * Online means that an active network exists and reports itself connected; with no active
     * network, the null check returns false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Extracts every file entry into targetDirectory, creating parent folders as needed, then
     * deletes the zip. A directory that cannot be created stops the extraction with
     * FileNotFoundException, and files already written stay in place.
     */
    public void unzip(File zipFile, File targetDirectory) throws IOException {
        ZipInputStream zis = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(zipFile)));
        System.out.println(" =====>>>>>>>>>>> Download SucessFully");
        try {
            ZipEntry entry;
            int count;
            byte[] buffer = new byte[8192];
            // The trailing separator makes the prefix test match only paths inside the directory.
            // Without it, a sibling such as files2 would pass a test against files.
            String targetPath = targetDirectory.getCanonicalPath() + File.separator;
            while ((entry = zis.getNextEntry()) != null) {
                File entryFile = new File(targetDirectory, entry.getName());
                // Skip entries that would be written outside the target directory
                if (!entryFile.getCanonicalPath().startsWith(targetPath))
                    continue;
                // A file entry needs its parent folder and a directory entry needs itself; for
                // example, lib/a.so needs lib created before its stream opens.
                File dir = entry.isDirectory() ? entryFile : entryFile.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                if (entry.isDirectory())
                    continue;
                FileOutputStream fout = new FileOutputStream(entryFile);
                try {
                    // Copies in 8 KB chunks; read returns -1 at the end of the current entry, not
                    // at the end of the whole archive.
                    while ((count = zis.read(buffer)) != -1)
                        fout.write(buffer, 0, count);
                } finally {
                    fout.close();
                }
            }
        } finally {
            zis.close();
        }
        // The zip is removed only after the whole extraction succeeds; an exception above skips
        // this delete.
        if (zipFile.exists()) {
            zipFile.delete();
        }
        System.out.println(" =====>>>>>>>>>>> Download SucessFully Compleat");
    }

    /**
     * Downloads one URL to storageLocation on a background thread behind a progress dialog, then
     * unzips it into the same folder on the UI thread. doInBackground returns null on success or
     * the exception's text on failure, and onPostExecute uses that to choose between unzipping and
     * an error toast.
     */
    public class DownloadFileFromURL extends AsyncTask<String, String, String> {
        String fileUrl, storageLocation;
        VideoEdit_DownloadingDialog downloadingDialog;
        boolean cancelled = false;

        DownloadFileFromURL(String fileUrl, String storageLocation) {
            this.fileUrl = fileUrl;
            this.storageLocation = storageLocation;
            cancelled = false;
            // The dialog is created here and shown in onPreExecute, on the UI thread, before the
            // download starts.
            downloadingDialog = new VideoEdit_DownloadingDialog();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                downloadingDialog.show(getSupportFragmentManager(), "");
                File file = new File(storageLocation);
                // Makes sure the folder for the zip exists before doInBackground opens its output
                // stream.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                    file.getParentFile().mkdir();
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected String doInBackground(String... uri) {
            try {

                URL url = new URL(fileUrl);
                // This connection is used only for the content length behind the progress value;
                // the bytes themselves come from the second stream that openStream opens below.
                URLConnection connection = url.openConnection();
                connection.connect();

// this will be useful so that you can show a tipical 0-100% progress bar
                int lengthOfFile = connection.getContentLength();

// download the file
                InputStream input = new BufferedInputStream(url.openStream(),
                        8192);
                // Writes to storageLocation, replacing any zip left by an earlier attempt.
                OutputStream output = new FileOutputStream(storageLocation);

                byte data[] = new byte[1024];

                long total = 0;

                int count;
                // Progress is the percentage of bytes read so far; for example, 512000 of 2048000
                // bytes gives 25, sent as a string.
                while ((count = input.read(data)) != -1) {
                    total += count;
// publishing the progress....
                    publishProgress((int) ((total * 100) / lengthOfFile) + "");

                    output.write(data, 0, count);

                    // The flag is checked after each chunk is written, so a cancel stops the loop
                    // within one 1024-byte chunk.
                    if (cancelled) {
                        return null;
                    }

                }

                output.flush();
                output.close();
                input.close();

            } catch (Exception e) {
                // Returning the exception text tells onPostExecute that the download failed.
                Log.e("Error: ", String.valueOf(e.getMessage()));
                return String.valueOf(e);
            }

            return null;
        }

        protected void onProgressUpdate(String... progress) {
            try {
                // Parses the string from publishProgress back to an int for the dialog; a value
                // that fails to parse is ignored.
                downloadingDialog.updateprogress(Integer.parseInt(progress[0]));
                System.out.println(" =====>>>>>>>>>>> " + Integer.parseInt(progress[0]));
            } catch (Exception e) {
            }

        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
            // Records the cancel so the copy loop stops and onPostExecute skips unzipping.
            cancelled = true;
        }

        @Override
        protected void onPostExecute(String error) {
            // dismiss the dialog after the file was downloaded
            try {
                // The dialog is dismissed first on every path; a cancelled run then stops, a
                // failed one shows a toast, and only a successful one unzips.
                if (downloadingDialog != null && downloadingDialog.isAdded()) {
                    downloadingDialog.dismiss();
                }
                if (cancelled) {
                    return;
                }
                // a failed download leaves nothing to extract
                if (error != null) {
                    Toast.makeText(getApplicationContext(), "Please Check Your Internet Connection!", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // Unzips into the zip's own folder, filesDir, where the edit buttons look for
                    // libvideokit.so. The user must tap the edit button again to start the edit.
                    unzip(new File(storageLocation), new File(storageLocation).getParentFile());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }
}
