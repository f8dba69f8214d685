/*
 * Previews a video through a GPU filter and exports a filtered copy, handing the output path back
 * to the caller. A caller launches it through startActivity with an input path, and onResume
 * builds an ExoPlayer plus a GPUPlayerView that renders it, while onPause tears both down again.
 * Tapping a row of the horizontal filter list builds two filter instances of the chosen type:
 * filter drives the live preview and glFilter is what GPUMp4Composer applies when the done button
 * starts the export. When the export completes, the path is put into the result intent and the
 * activity finishes, after an interstitial ad if one is ready.
 */
package com.lanbetec.photoviwer.VideoEditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.photoviwer.Dialog.GoogleAds;
import com.lanbetec.photoviwer.R;
import com.allafen.videoediterdemo.Dialog.ProgressFfmpegDialog1;
import com.allafen.videoediterdemo.Filters.Extera.VideoEdit_FilterAdjuster;
import com.allafen.videoediterdemo.Filters.Extera.VideoEdit_FilterType;
import com.allafen.videoediterdemo.Filters.Lib.composer.GPUMp4Composer;
import com.allafen.videoediterdemo.Filters.Lib.composer.Gallery_FillMode;
import com.allafen.videoediterdemo.Filters.Lib.egl.filter.Gallery_GlFilter;
import com.allafen.videoediterdemo.Filters.Lib.egl.filter.Gallery_GlFilterGroup;
import com.allafen.videoediterdemo.Filters.Lib.egl.filter.Gallery_GlMonochromeFilter;
import com.allafen.videoediterdemo.Filters.Lib.egl.filter.Gallery_GlVignetteFilter;
import com.allafen.videoediterdemo.Filters.Lib.player.GPUPlayerView;
import com.allafen.videoediterdemo.Filters.Widget.PlayerTimer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GPUPlayerActivity extends AppCompatActivity {

    /**
     * Static default source path; onCreate overwrites it with the "inputPath" extra before any
     * player or composer reads it.
     */
    private static String videoPath = "/storage/emulated/0/VidMate/download/Ishare_Tere_Karti_Nigah_|_इशारे_तेरी_करती_निगाह_|_Sumit_Goswami_|_Filling_|_Love_Story_|_Feelings(360p).mp4";
    private GPUPlayerView gpuPlayerView;
    private SimpleExoPlayer player;
    private PlayerTimer playerTimer;
    /**
     * Preview filter, set on gpuPlayerView when a row is tapped; startCodec only checks it for
     * null and does not render with it.
     */
    private Gallery_GlFilter filter = new Gallery_GlFilterGroup(new Gallery_GlMonochromeFilter(), new Gallery_GlVignetteFilter());
    /**
     * Export filter passed to GPUMp4Composer; until a row is tapped it is the same
     * monochrome-plus-vignette group that filter starts with.
     */
    private Gallery_GlFilter glFilter = new Gallery_GlFilterGroup(new Gallery_GlMonochromeFilter(), new Gallery_GlVignetteFilter());
    /**
     * Adjuster for the selected filter type, replaced on each row tap.
     */
    private VideoEdit_FilterAdjuster adjuster;
    RecyclerView recyclerView;
    ImageView iv_back,iv_cancel,iv_done,iv_back_crop;
    LinearLayoutManager llmFilters;


    /**
     * Starts this screen for a result with request code 158, so the caller receives the
     * "OutputPath" extra in onActivityResult under that code.
     */
    public static void startActivity(Activity context, String inputPath) {
        Intent intent = new Intent(context, GPUPlayerActivity.class);
        intent.putExtra("inputPath", inputPath);
        context.startActivityForResult(intent,158);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gpu_activity_player);

        // Must run before onResume, because setUpSimpleExoPlayer and startCodec both read
        // videoPath.
        videoPath =getIntent().getStringExtra("inputPath");
        iv_back=findViewById(R.id.iv_back);
        iv_cancel=findViewById(R.id.iv_cancel);
        iv_done=findViewById(R.id.iv_done);
        iv_back_crop=findViewById(R.id.iv_back_crop);
        iv_back_crop.setOnClickListener(view -> {
            // Scrolls the filter strip back to its first row.
            llmFilters.smoothScrollToPosition(recyclerView,null,0);
        });
        iv_cancel.setOnClickListener(view -> {
            finish();
        });
        setUpViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Order matters: the player must exist before setUpGlPlayerView attaches it, and the
        // timer's callback reads player on every tick.
        setUpSimpleExoPlayer();
        setUpGlPlayerView();
        setUpTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the view and player built in onResume, so each resume starts from a fresh pair.
        releasePlayer();
        if (playerTimer != null) {
            playerTimer.stop();
            // Drops any queued tick so none reaches onTick, which reads player, after
            // releasePlayer has set player to null.
            playerTimer.removeMessages(0);
        }
    }

    private void setUpViews() {
        recyclerView=findViewById(R.id.list);
        List<VideoEdit_FilterType> filterTypes = VideoEdit_FilterType.createFilterList();
        llmFilters = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(llmFilters);
        // The adapter keeps its own thumbnail list, indexed by the same positions as filterTypes.
        recyclerView.setAdapter(new FilterViewAdapter(filterTypes));

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCodec();
            }
        });

        // Swallows touches while the progress overlay is shown
        findViewById(R.id.rl_progress).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    private void setUpSimpleExoPlayer() {
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // The bandwidth meter is passed in as the data source's transfer listener; the user-agent
        // string is only used for network sources.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "yourApplicationName"), bandwidthMeter);
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(
                dataSourceFactory).createMediaSource(Uri.parse(videoPath));
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
        player.prepare(videoSource);
        // Playback starts on its own once preparation finishes.
        player.setPlayWhenReady(true);

    }

    private void setUpGlPlayerView() {
        // Created again on every resume, because releasePlayer removes the previous view from the
        // wrapper and drops the reference.
        gpuPlayerView = new GPUPlayerView(this);
        gpuPlayerView.setSimpleExoPlayer(player);
        gpuPlayerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ((RelativeLayout) findViewById(R.id.layout_movie_wrapper)).addView(gpuPlayerView);
        // Forwards the resume to the view, which is paused again in releasePlayer.
        gpuPlayerView.onResume();

    }

    private void setUpTimer() {
        playerTimer = new PlayerTimer();
        playerTimer.setCallback(new PlayerTimer.Callback() {
            @Override
            public void onTick(long timeMillis) {
                long position = player.getCurrentPosition();
                long duration = player.getDuration();

                // ExoPlayer reports a negative duration until the media length is known, so ticks
                // before that return early.
                if (duration <= 0) return;


            }
        });
        playerTimer.start();
    }

    private void releasePlayer() {
        // Pauses the view before its player is released below, then detaches it so
        // setUpGlPlayerView can add a fresh one.
        gpuPlayerView.onPause();
        ((RelativeLayout) findViewById(R.id.layout_movie_wrapper)).removeAllViews();
        gpuPlayerView = null;
        player.stop();
        player.release();
        player = null;
    }

    private void startCodec() {
        // Guards on the preview filter, although the export below renders with glFilter.
        if (filter == null) return;

        final String outputPath = getVideoFilePath();
        ProgressFfmpegDialog1 progressFfmpegDialog=new ProgressFfmpegDialog1();
        progressFfmpegDialog.show(getFragmentManager(),"");
        // Shows the overlay whose touch listener consumes every touch, blocking the screen while
        // encoding runs.
        findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);

        new GPUMp4Composer(videoPath, outputPath)
                .fillMode(Gallery_FillMode.PRESERVE_ASPECT_CROP)
                .filter(glFilter)
                .listener(new GPUMp4Composer.Listener() {
                    @Override
                    public void onProgress(double progress) {
                        // The composer reports progress as a fraction, so 0.425 becomes 42 in the
                        // dialog after the int cast truncates it.
                        Log.d("=======>>>>>>>>> ","onProgress = " +progress);
                        // Listener callbacks are hopped to the UI thread before touching the
                        // dialog or views.
                        runOnUiThread(() -> {
                            progressFfmpegDialog.setProgress((int) (progress * 100));

                        });

                    }

                    @Override
                    public void onCompleted() {
                        Log.d("=======>>>>>>>>> ","onCompleted()");
                        runOnUiThread(() -> {
                            progressFfmpegDialog.setProgress(100);
                            findViewById(R.id.rl_progress).setVisibility(View.GONE);
                            // A result is set and the activity finished only while the dialog is
                            // still attached; otherwise the screen stays open with only the toast
                            // shown.
                            if (progressFfmpegDialog != null && progressFfmpegDialog.isAdded()) {
                                progressFfmpegDialog.dismiss();

                                // Reuses the launching intent, so the caller gets back "inputPath"
                                // alongside "OutputPath".
                                setResult(Activity.RESULT_OK,getIntent().putExtra("OutputPath",outputPath));

                                InterstitialAd interstitialAd=GoogleAds.getpreloadFullAds(GPUPlayerActivity.this);
                                // A preloaded ad is shown only when it has finished loading;
                                // otherwise the else branch queues the next preload and finishes
                                // at once.
                                if(interstitialAd!=null && interstitialAd.isLoaded())
                                {
                                    interstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdLoaded() {
                                            super.onAdLoaded();
                                        }

                                        @Override
                                        public void onAdClosed() {
                                            // Code to be executed when the interstitial ad is closed.
                                            GoogleAds.loadpreloadFullAds(GPUPlayerActivity.this);
                                            GPUPlayerActivity.this.finish();
                                        }

                                        @Override
                                        public void onAdFailedToLoad(int i) {
                                            super.onAdFailedToLoad(i);
                                        }

                                        @Override
                                        public void onAdLeftApplication() {
                                            super.onAdLeftApplication();
                                        }

                                        @Override
                                        public void onAdOpened() {
                                            super.onAdOpened();
                                        }

                                        @Override
                                        public void onAdClicked() {
                                            super.onAdClicked();
                                        }
                                    });
                                    interstitialAd.show();
                                }
                                else
                                {
                                    GoogleAds.loadpreloadFullAds(GPUPlayerActivity.this);
                                    GPUPlayerActivity.this.finish();
                                }


                            }
                            // Runs whether or not the dialog branch above ran.
                            Toast.makeText(GPUPlayerActivity.this, "codec complete path =" + outputPath, Toast.LENGTH_SHORT).show();
                        });

                    }

                    @Override
                    public void onCanceled() {

                    }

                    @Override
                    public void onFailed(Exception exception) {
                        Log.d("=======>>>>>>>>> ","onFailed()");
                        runOnUiThread(() -> {
                        // Hides the blocking overlay and dismisses the dialog, leaving the
                        // activity open with no result set.
                        findViewById(R.id.rl_progress).setVisibility(View.GONE);
                        if (progressFfmpegDialog != null && progressFfmpegDialog.isAdded()) {
                            progressFfmpegDialog.dismiss();
                        }
                        });
                    }
                })
                .start();

    }

    /**
     * Binds each filter type to a row showing an asset thumbnail and the type's text; tapping a
     * row swaps the preview and export filters.
     */
    public class FilterViewAdapter extends RecyclerView.Adapter<FilterViewAdapter.ViewHolder> {
        List<VideoEdit_FilterType> filterTypes = new ArrayList<>();
        /**
         * Asset paths of thumbnails, matched to filterTypes by index.
         */
        List<String> imagelist=new ArrayList<>();

        public FilterViewAdapter(List<VideoEdit_FilterType> filterTypes) {
            this.filterTypes = filterTypes;

            setupFilters();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gpu_row_filter_view, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            VideoEdit_FilterType filterType = filterTypes.get(position);

            // Decodes the thumbnail from assets on each bind, and a failed decode leaves the image
            // view empty.
            Bitmap bitmap=getBitmapFromAsset(holder.itemView.getContext(),imagelist.get(position));
                holder.mImageFilterView.setImageBitmap(bitmap);

            // Shows the filter type's toString text as the label.
            holder.mTxtFilterName.setText(String.valueOf(filterType));

        }

        @Override
        public int getItemCount() {
            return filterTypes.size();
        }

         private Bitmap getBitmapFromAsset(Context context, String assetName) {
            AssetManager assetManager = context.getAssets();

            try {
                return BitmapFactory.decodeStream(assetManager.open(assetName));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Fills imagelist with 36 entries, the same 18 asset names in order, twice.
         */
        private void setupFilters()
        {

            imagelist.add("filters/auto_fix.jpg");
            imagelist.add("filters/brightness.jpg");
            imagelist.add("filters/contrast.jpg");
            imagelist.add("filters/documentary.jpg");
            imagelist.add("filters/fish_eye.jpg");
            imagelist.add("filters/grain.jpg");
            imagelist.add("filters/gray_scale.jpg");
            imagelist.add("filters/lomish.jpg");
            imagelist.add("filters/negative.jpg");
            imagelist.add("filters/posterize.jpg");
            imagelist.add("filters/saturate.jpg");
            imagelist.add("filters/sepia.jpg");
            imagelist.add("filters/sharpen.jpg");
            imagelist.add("filters/temprature.jpg");
            imagelist.add("filters/tint.jpg");
            imagelist.add("filters/vignette.jpg");
            imagelist.add("filters/cross_process.jpg");
            imagelist.add("filters/b_n_w.jpg");

            imagelist.add("filters/auto_fix.jpg");
            imagelist.add("filters/brightness.jpg");
            imagelist.add("filters/contrast.jpg");
            imagelist.add("filters/documentary.jpg");
            imagelist.add("filters/fish_eye.jpg");
            imagelist.add("filters/grain.jpg");
            imagelist.add("filters/gray_scale.jpg");
            imagelist.add("filters/lomish.jpg");
            imagelist.add("filters/negative.jpg");
            imagelist.add("filters/posterize.jpg");
            imagelist.add("filters/saturate.jpg");
            imagelist.add("filters/sepia.jpg");
            imagelist.add("filters/sharpen.jpg");
            imagelist.add("filters/temprature.jpg");
            imagelist.add("filters/tint.jpg");
            imagelist.add("filters/vignette.jpg");
            imagelist.add("filters/cross_process.jpg");
            imagelist.add("filters/b_n_w.jpg");

        }

        class ViewHolder extends RecyclerView.ViewHolder {

            ImageView mImageFilterView;
            TextView mTxtFilterName;

            ViewHolder(View itemView) {
                super(itemView);
                mImageFilterView = itemView.findViewById(R.id.imgFilterView);
                mTxtFilterName = itemView.findViewById(R.id.txtFilterName);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        glFilter = null;
                        // The export and preview filters are separate instances built from the
                        // same type, one with the activity and one with the application context.
                        glFilter = VideoEdit_FilterType.createGlFilter(filterTypes.get(getAdapterPosition()), GPUPlayerActivity.this);
                        filter = VideoEdit_FilterType.createGlFilter(filterTypes.get(getAdapterPosition()), getApplicationContext());

                        adjuster = VideoEdit_FilterType.createFilterAdjuster(filterTypes.get(getAdapterPosition()));

                        // Changes only the live preview; glFilter waits for the next startCodec.
                        gpuPlayerView.setGlFilter(filter);

                    }
                });

            }
        }
    }

    /**
     * Builds a timestamped output path under a "Movies" folder in external storage, creating that
     * folder if it is absent.
     */
    public String getVideoFilePath() {

        File file = new File(Environment.getExternalStorageDirectory(), "Movies");
        if (!file.exists()) {
            file.mkdirs();
            file.mkdir();
        }
        // The name is the year and month, an underscore, the day, a dash, the hours, minutes and
        // seconds, then "filter_apply.mp4" with no separator, so two exports in the same second
        // share one path.
        return file.getAbsolutePath() + "/" + new SimpleDateFormat("yyyyMM_dd-HHmmss").format(new Date()) + "filter_apply.mp4";
    }

}
