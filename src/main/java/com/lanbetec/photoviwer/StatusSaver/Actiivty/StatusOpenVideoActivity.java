/*
 * Shows a swipeable pager of status items passed in by the launching screen (the "images" list, a
 * start position and a "type" flag), one Glide-loaded thumbnail per page with a play overlay on
 * video items. Tapping an overlay reveals an inline looping VideoView layer; back or its close
 * button hides it and stops playback. The bottom menu actions and the play icon always act on the
 * pager's current item, read from viewPager.getCurrentItem() at click time. onCreate points the
 * shared static WhatsAppSaveStatus at a folder under the app cache before any save can run.
 */
package com.lanbetec.photoviwer.StatusSaver.Actiivty;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.StatusSaver.StatusModel;
import com.lanbetec.photoviwer.StatusSaver.Utils;
import com.lanbetec.photoviwer.helper.MediaScanner;
import com.lanbetec.photoviwer.helper.ScannerListener;
import com.lanbetec.photoviwer.videoplayer.view.ZoomablePlayerScreenActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

public class StatusOpenVideoActivity extends AppCompatActivity {
    ImageView iv_back, iv_play,iv_back_ply;
    ViewPager viewPager;
    ArrayList<StatusModel> itemData = new ArrayList<>();
    int currentposition = 0;
    ViewPagerAdapter viewPagerAdapter;
    /**
     * Static and replaced in onCreate by getFolderName(), so every instance shares whichever
     * folder the latest onCreate set.
     */
    public static String WhatsAppSaveStatus = "/storage/emulated/0/WhatsAppStatusesDir/Media/WhatsApp/";
    LinearLayout lv_menus;
    LinearLayout lv_save, lv_share, lv_repost, lv_setas;
    MediaScanner mediaScanner;
    /**
     * Reset to a new empty list whenever the media scanner reports allComplete.
     */
    private ArrayList<String> updatedFiles = new ArrayList<>();
    VideoView vv_video;
    RelativeLayout ll_video_play;
    /**
     * The initializer is overwritten in onCreate by the "type" extra, which defaults to false, so
     * a caller that omits it gets the image MIME type in set-as.
     */
    boolean video = true;

    /**
     * Builds <cacheDir>/<app_name>/<edit_file>, creating each level only if it is missing; File
     * normalizes away the trailing slash, so the returned path has none.
     */
    private String getFolderName() {
        File file = new File(getCacheDir().getPath() + "/" + getString(R.string.app_name));
        if (!file.exists()) {
            file.mkdirs();
        }

        File destFile = new File(file.getPath() + "/" + getString(R.string.edit_file) + "/");
        if (!destFile.exists())
            destFile.mkdirs();
        return destFile.getPath();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full screen, set before the content view is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_viewr);

        // Must run before any menu click, because lv_save reads this folder as its destination.
        WhatsAppSaveStatus = getFolderName();

        viewPager = findViewById(R.id.viewPager);

        ll_video_play = findViewById(R.id.ll_video_play);
        iv_back_ply = findViewById(R.id.iv_back_ply);
        vv_video = findViewById(R.id.vv_video);

        ll_video_play.setVisibility(View.GONE);
        iv_back_ply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_video_play.getVisibility() == View.VISIBLE) {
                    ll_video_play.setVisibility(View.GONE);
                    pausevideo();
                }
            }
        });


        // The caller must supply this list; getCount, onPageSelected and every menu action index
        // it by pager position.
        itemData = getIntent().getParcelableArrayListExtra("images");
        currentposition = getIntent().getIntExtra("currentposition", 0);
        video = getIntent().getBooleanExtra("type", false);

        // The adapter is attached before setCurrentItem because ViewPager ignores the requested
        // item while it has no adapter.
        viewPagerAdapter = new ViewPagerAdapter(getApplicationContext());
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(currentposition);

        iv_play = findViewById(R.id.iv_play);
        iv_back = findViewById(R.id.iv_back);

        lv_menus = findViewById(R.id.lv_menus);
        lv_save = findViewById(R.id.lv_save);
        lv_share = findViewById(R.id.lv_share);
        lv_repost = findViewById(R.id.lv_repost);
        lv_setas = findViewById(R.id.lv_setas);

        // The callbacks only log and, once a whole batch finishes, reset updatedFiles.
        mediaScanner = new MediaScanner(this, new ScannerListener() {
            @Override
            public void oneComplete(String s, Uri uri) {
                System.out.println("====>>>> MediaScan ===>>> " + s);
            }

            @Override
            public void allComplete(String[] strings) {
                System.out.println("====>>>> MediaScan ===>>> All ");
                updatedFiles.clear();
                updatedFiles = new ArrayList<String>();
            }
        });


        // The listener is attached only after setCurrentItem, so the play icon for the page opened
        // first keeps its layout visibility; only later page changes toggle it by isVideo.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {


                // Looks up the newly selected page by its index, so itemData must not shrink while
                // the pager is shown.
                if (itemData.get(position).isVideo()) {
                    iv_play.setVisibility(View.VISIBLE);
                } else {
                    iv_play.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every item's path goes to the player as "list", with the current page's path as
                // "path" marking where to start.
                ArrayList<String> strings = new ArrayList<>();
                for (int j = 0; j < itemData.size(); j++) {

                    strings.add(itemData.get(j).getFilePath());
                }
                Intent i = new Intent(getApplicationContext(), ZoomablePlayerScreenActivity.class);
                i.putExtra("path", itemData.get(viewPager.getCurrentItem()).getFilePath());
                i.putExtra("list", strings);
                startActivity(i);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller receives RESULT_OK once this activity finishes, and it is set before
                // the copy is attempted.
                setResult(RESULT_OK);
                File srcFile;
                srcFile = new File(itemData.get(viewPager.getCurrentItem()).getFilePath());
                File destinationFile = new File(WhatsAppSaveStatus);
                File finalDestinationFile = new File(destinationFile, srcFile.getName());
                if (finalDestinationFile.exists()) {
                    /**
                     * Appending the milliseconds before file name when there is another file present in same name
                     */
                    finalDestinationFile = new File(destinationFile, new Date().getTime() + "_" + srcFile.getName());
                }
                File file = new File(destinationFile, finalDestinationFile.getName());
                // The path returned here, not the locally computed name, is what gets scanned,
                // opened and listed below.
                String uri =   Utils.download(StatusOpenVideoActivity.this,itemData.get(viewPager.getCurrentItem()).getFilePath());

                // Scanning with a video MIME type lets the media store index the saved copy so
                // gallery apps can find it.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{uri}, new String[]{"video/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
                Toast.makeText(getApplicationContext(), "Save Sucessfully", Toast.LENGTH_SHORT).show();
                closemenus();

                // The list holds the saved path once per item, so its length matches itemData but
                // every entry is the same file.
                ArrayList<String> strings = new ArrayList<>();
                for (int j = 0; j < itemData.size(); j++) {

                    strings.add(uri);
                }
                // A failure to start the player is logged; the toast has already been shown and
                // the menu closed.
                try {
                    Intent i = new Intent(getApplicationContext(), ZoomablePlayerScreenActivity.class);
                    i.putExtra("path", uri);
                    i.putExtra("list", strings);
                    startActivity(i);


                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Tag", "Ex--" + e.getMessage());
                }

            }
        });

        lv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Utils.shareFile(getApplicationContext(), true, itemData.get(viewPager.getCurrentItem()).getFilePath());
                closemenus();
            }
        });
        lv_repost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Any exception, such as no app handling the repost, ends in the "not
                    // installed" toast instead of a crash.
                    Utils.repostWhatsApp(getApplicationContext(), true, itemData.get(viewPager.getCurrentItem()).getFilePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Whatsapp not installed in your device", Toast.LENGTH_SHORT).show();
                }
                closemenus();
            }
        });
        lv_setas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    // A video status is declared as a video, an image status as a JPEG.
                    String mimeType = video ? "video/*" : "image/jpeg";

                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Below API 24 a plain file Uri is used; from 24 on, exposing a file Uri to
                    // another app throws FileUriExposedException, so a content Uri is issued.
                    if (Build.VERSION.SDK_INT < 24) {
                        intent.setDataAndType(Uri.fromFile(new File(itemData.get(viewPager.getCurrentItem()).getFilePath())), mimeType);
                    } else {
                        // The authority must match the one declared for the FileProvider, or
                        // getUriForFile throws and the catch swallows it.
                        intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileProvider", new File(itemData.get(viewPager.getCurrentItem()).getFilePath())), mimeType);
                        // Without this grant the receiving app cannot read the content Uri.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    }
                    intent.putExtra("mimeType", mimeType);
                    startActivity(Intent.createChooser(intent, "Set as:"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                closemenus();
            }
        });
    }

    /**
     * When the inline player is showing, the first back press only closes it and stops playback;
     * the next one leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (ll_video_play.getVisibility() == View.VISIBLE) {
            ll_video_play.setVisibility(View.GONE);
            pausevideo();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Inflates one page per visible position on demand and removes it again when the pager
     * discards it.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        LayoutInflater inflater;
        Context context;
        /**
         * Overwritten by each instantiateItem call, so it refers only to the most recently
         * inflated page.
         */
        private ImageView mThumbnail;
        RelativeLayout play;


        public ViewPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return itemData.size();
        }

        /**
         * instantiateItem returns the page view itself as its key, so identity comparison is
         * enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.viewpager_item, container, false);

            mThumbnail = itemView.findViewById(R.id.vw_play);

            play = itemView.findViewById(R.id.play);
            // The overlay shows only for video items, so images cannot open the inline player.
            play.setVisibility(itemData.get(position).isVideo() ? View.VISIBLE : View.GONE);

            // position is captured per page, so each overlay plays its own file even after the
            // user swipes elsewhere.
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps while the player layer is already open, so a running video is
                    // not restarted.
                    if (ll_video_play.getVisibility() == View.GONE) {
                        ll_video_play.setVisibility(View.VISIBLE);
                        loadVideo(itemData.get(position).getFilePath());
                    }
                }
            });
            Glide.with(StatusOpenVideoActivity.this).load(itemData.get(position).getFilePath()).into(mThumbnail);


            container.addView(itemView);

            return itemView;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires viewpager_item's root to be a RelativeLayout; any other root
            // throws ClassCastException here.
            container.removeView((RelativeLayout) object);
        }
    }

    public void redirect() {
        try {
            // ACTION_VIEW with a send link; if no app can handle it, startActivity throws and the
            // toast is shown.
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            String url = "http://api.whatsapp.com/send?phone=" + "+15550100000" + "&text=" + "hi";
            sendIntent.setData(Uri.parse(url));
            startActivity(sendIntent);
        } catch (Exception e) {
            Toast.makeText(this, "Install WhatsApp First...", Toast.LENGTH_SHORT).show();
        }
    }

    void closemenus() {
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_scale_down);
        lv_menus.startAnimation(anim);
        // The Handler binds to the calling thread's looper, the main thread here, and 295 ms lets
        // the scale-down animation play before visibility is set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_menus.setVisibility(View.VISIBLE);
            }
        }, 295);
    }

    /**
     * @param sourcePath source file path
     * @param fileName   destination file name
     * @param desPath    destination folder path
     */
    void copyFile(String sourcePath, String fileName, String desPath) {
        try {
            File dir = new File(desPath);
            if (!dir.exists())
                dir.mkdirs();

            InputStream in = new FileInputStream(sourcePath);
            OutputStream out = new FileOutputStream(desPath + "/" + fileName);

            byte[] buffer = new byte[1024];
            int read;
            // Copies in 1 KB chunks; read returns -1 at end of stream, and only the bytes actually
            // read are written.
            while ((read = in.read(buffer)) != -1) {
                // write in file
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            // close file
            out.close();

        } catch (FileNotFoundException e) {
            Log.e("tag", e.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }


    public void pausevideo() {
        // stopPlayback releases the media player, so the next playback must set the video URI
        // again, as play does.
        vv_video.stopPlayback();
    }

    public void play(String video) {
        vv_video.setVideoURI(Uri.parse(video));
        vv_video.requestFocus();
        // Called before preparation, start only records the target state; playback begins once the
        // VideoView is prepared.
        vv_video.start();
    }

    private void loadVideo(String videopath) {

        // The null check does not cover the calls that follow, which need the VideoView found in
        // onCreate.
        if (vv_video != null && vv_video.isPlaying()) {
            vv_video.pause();
            Log.e("Tag", "pause()" + videopath);
        }
        pausevideo();
        vv_video.seekTo(0);
        vv_video.setOnPreparedListener(mp -> {
            mp.start();
            mp.setLooping(true);
        });
        // scale the view so the video fills it while keeping its aspect ratio
        vv_video.setOnPreparedListener(mp -> {
            mp.start();
            mp.setLooping(true);
            // Worked example: a 720x1280 video gives 0.5625; in a 1080x1800 view, screenRatio is
            // 0.6 and scaleX is 0.9375, so the else branch stretches Y by about 1.067. A 1080x1920
            // video in a 1080x2160 view gives 0.5625 / 0.5 = 1.125, stretching X instead.
            float videoRatio = mp.getVideoWidth() / (float) mp.getVideoHeight();
            float screenRatio = vv_video.getWidth()
                    / (float) vv_video.getHeight();
            float scaleX = videoRatio / screenRatio;
            if (scaleX >= 1f) {
                vv_video.setScaleX(scaleX);
            } else {
                vv_video.setScaleY(1f / scaleX);
            }
        });
        // The prepared listener is installed before the URI is set, so it is in place when
        // preparation finishes and starts looping playback.
        play(videopath);
    }
}
