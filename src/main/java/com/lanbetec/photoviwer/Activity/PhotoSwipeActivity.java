/*
 * Shows the photos in the shared FolderFragment.mPhotoItems list one per page in a full-screen
 * ViewPager, with a bottom bar for edit, slideshow, share and delete, and a popup for wallpaper,
 * copy, hide, info and share. Before most actions positionF is set from the pager's current page,
 * and the action then targets that entry of the shared list. The slideshow is the sendData
 * runnable, which posts itself again on the handler every delay milliseconds until back or
 * onDestroy removes it. Delete and hide remove the entry from the shared list and rebuild the
 * pager adapter. On Android 11 and above, delete and copy go through MediaUtils and finish in
 * onActivityResult, which strCheckFunction steers.
 */
package com.lanbetec.photoviwer.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MenuInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.lanbetec.photoviwer.Adapter.PagerDataAdapter;
import com.lanbetec.photoviwer.Dialog.DirectoryDialog;
import com.lanbetec.photoviwer.Dialog.GoogleAds;
import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.Utility;
import com.lanbetec.photoviwer.Utils.Logger;
import com.lanbetec.photoviwer.frg.FolderFragment;
import com.lanbetec.photoviwer.helper.MediaId;
import com.lanbetec.photoviwer.helper.MediaUtils;
import com.lanbetec.photoviwer.helper.RecycleModel;
import com.lanbetec.photoviwer.newMedia.bean.PhotoItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PhotoSwipeActivity extends AppCompatActivity implements View.OnClickListener, PagerDataAdapter.ItemClickListener {
    /**
     * Static reference to the running screen, set in initView; share uses it as the context for
     * its error toast.
     */
    public static Activity mActivity;
    TextView tv_title;
    String imagePath;
    PagerDataAdapter mViewPagerAdapter;

    /**
     * Holds "Delete" or "Copy" once the Android 11 path of that action has started, so
     * onActivityResult knows which follow-up to run for request code 20100.
     */
    String strCheckFunction = "";
    ArrayList<RecycleModel> recycleModels;
    ViewPager mViewPager, vp_slide_show;
    ImageView iv_slide_show, iv_rename, iv_delete, iv_property, iv_back_slideshow,
            iv_close, iv_edit, iv_back;
    LinearLayout ll_slide_show, ll_rename, ll_delete_file, ll_more,
            ll_main, ll_slide_show_click, rl_bottom_menu, ll_edit,ll_1_sec,ll_2_sec,ll_3_sec,ll_4_sec,ll_5_sec;
    TextView tv_edit_b, tv_slide_show_b, tv_rename_b, tv_delete_b, tv_more_b,tv_1_sec,tv_2_sec,tv_3_sec,tv_4_sec,tv_5_sec;
    RelativeLayout rl_main;
    /**
     * Index into FolderFragment.mPhotoItems that the next action works on; it starts from the
     * "position" intent extra and is reread from mViewPager before edit, delete, share, copy,
     * hide, info and wallpaper.
     */
    int positionF;
    /**
     * Milliseconds between slideshow ticks; starts at 1000 and loadDurationView sets it to 1000
     * through 5000.
     */
    int delay = 1000;
    /**
     * Index of the next photo the slideshow will show; set to the current page when the slideshow
     * starts.
     */
    int slideshowIncreament = 0;
    Handler handler = new Handler();
    /**
     * One slideshow tick: it builds a fresh adapter on vp_slide_show over the shared list, jumps
     * to slideshowIncreament and advances it. Wrap trace with 3 photos, starting at 1: ticks show
     * 1 and then 2, the counter reaches 3, the next tick resets it to 0 and shows 0 without
     * advancing, and the tick after that shows 0 again before moving to 1.
     */
    private final Runnable sendData = new Runnable() {
        public void run() {
            try {
                // The next tick is scheduled before any work, so an exception in the body is
                // caught and printed without ending the chain; only
                // handler.removeCallbacks(sendData) stops it.
                handler.postDelayed(this, delay);
                if (FolderFragment.mPhotoItems.size() > slideshowIncreament) {
                    PagerDataAdapter mViewPagerAdapter = new PagerDataAdapter(PhotoSwipeActivity.this, FolderFragment.mPhotoItems, PhotoSwipeActivity.this);
                    vp_slide_show.setAdapter(mViewPagerAdapter);
                    vp_slide_show.setCurrentItem(slideshowIncreament);
                    slideshowIncreament++;
                } else {
                    slideshowIncreament = 0;
                    PagerDataAdapter mViewPagerAdapter = new PagerDataAdapter(PhotoSwipeActivity.this, FolderFragment.mPhotoItems, PhotoSwipeActivity.this);
                    vp_slide_show.setAdapter(mViewPagerAdapter);
                    vp_slide_show.setCurrentItem(slideshowIncreament);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen flags are set before setContentView so the layout is inflated without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.photo_swipe_layout);
        initView();
    }

    private void initView() {
        // The empty catch means a failure partway leaves the later views unbound and their click
        // listeners unset, while the screen still opens.
        try {
            mActivity = PhotoSwipeActivity.this;
            // Falls back to the first photo when no "position" extra was passed.
            positionF = getIntent().getIntExtra("position", 0);
            Logger.e("positionF", " " + positionF);
            mViewPager = findViewById(R.id.viewPagerMain);
            vp_slide_show = findViewById(R.id.vp_slide_show);
            rl_bottom_menu = findViewById(R.id.rl_bottom_menu);
            rl_main = findViewById(R.id.rl_main);
            GoogleAds.bannerAdLoadGoogle(this, findViewById(R.id.ll_ads));

            iv_edit = findViewById(R.id.iv_edit);
            iv_slide_show = findViewById(R.id.iv_slide_show);
            iv_rename = findViewById(R.id.iv_rename);
            iv_delete = findViewById(R.id.iv_delete);
            iv_property = findViewById(R.id.iv_property);
            tv_title = findViewById(R.id.tv_title);

            // The main pager and the actions all read the same static list, so entries that are
            // removed later must be followed by notifyDataSetChanged or refreshAdapter.
            mViewPagerAdapter = new PagerDataAdapter(PhotoSwipeActivity.this, FolderFragment.mPhotoItems, this);
            mViewPager.setAdapter(mViewPagerAdapter);

            mViewPager.setCurrentItem(positionF);
            Logger.e("positionF", " " + positionF + " mViewPager" + mViewPager.getCurrentItem());
            // The title is 1-based: page index 0 of 12 photos shows "1/12".
            tv_title.setText((positionF + 1) + "/" + FolderFragment.mPhotoItems.size());
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The size is read again on each page change, so the title picks up removals
                    // as they happen; for example, after one of 12 photos is deleted, page index 4
                    // shows "5/11".
                    int page = position + 1;
                    Logger.e("Poss  ", "" + page);
                    tv_title.setText(page + "/" + FolderFragment.mPhotoItems.size());
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            ll_slide_show_click = findViewById(R.id.ll_slide_show_click);
            ll_main = findViewById(R.id.ll_main);
            ll_slide_show = findViewById(R.id.ll_slide_show);
            ll_rename = findViewById(R.id.ll_rename);
            ll_delete_file = findViewById(R.id.ll_delete_file);
            ll_more = findViewById(R.id.ll_more);
            ll_edit = findViewById(R.id.ll_edit);

            iv_back_slideshow = findViewById(R.id.iv_back_slideshow);
            iv_close = findViewById(R.id.iv_close);
            iv_back = findViewById(R.id.iv_back);

            tv_edit_b = findViewById(R.id.tv_edit_b);
            tv_slide_show_b = findViewById(R.id.tv_slide_show_b);
            tv_rename_b = findViewById(R.id.tv_rename_b);
            tv_delete_b = findViewById(R.id.tv_delete_b);
            tv_more_b = findViewById(R.id.tv_more_b);

            // Every clickable control uses this activity as its listener and is dispatched by view
            // id in onClick.
            ll_slide_show_click.setOnClickListener(this);
            ll_main.setOnClickListener(this);
            ll_rename.setOnClickListener(this);
            iv_back_slideshow.setOnClickListener(this);
            iv_close.setOnClickListener(this);
            iv_back.setOnClickListener(this);
            ll_delete_file.setOnClickListener(this);
            ll_more.setOnClickListener(this);
            ll_edit.setOnClickListener(this);
            durationView();
        } catch (Exception e) {
        }
    }

    /**
     * Binds the five slideshow-interval buttons and their labels; loadDurationView recolours these
     * labels.
     */
    private void durationView() {
        ll_1_sec = findViewById(R.id.ll_1_sec);
        ll_2_sec = findViewById(R.id.ll_2_sec);
        ll_3_sec = findViewById(R.id.ll_3_sec);
        ll_4_sec = findViewById(R.id.ll_4_sec);
        ll_5_sec = findViewById(R.id.ll_5_sec);
        tv_1_sec = findViewById(R.id.tv_1_sec);
        tv_2_sec = findViewById(R.id.tv_2_sec);
        tv_3_sec = findViewById(R.id.tv_3_sec);
        tv_4_sec = findViewById(R.id.tv_4_sec);
        tv_5_sec = findViewById(R.id.tv_5_sec);

        ll_1_sec.setOnClickListener(this);
        ll_2_sec.setOnClickListener(this);
        ll_3_sec.setOnClickListener(this);
        ll_4_sec.setOnClickListener(this);
        ll_5_sec.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.iv_close:
                    onBackPressed();
                    break;
                case R.id.iv_back:
                    onBackPressed();
                    break;
                case R.id.iv_back_slideshow:
                    onBackPressed();
                    break;
                case R.id.ll_edit:
                    loadTVBottomColor(tv_edit_b);
                    // Index of the photo currently on screen, so the edit targets the visible
                    // page.
                    positionF = mViewPager.getCurrentItem();
                    // If the index is out of range, imagePath keeps whatever value it held before.
                    if (FolderFragment.mPhotoItems.size() > positionF) {
                        imagePath = FolderFragment.mPhotoItems.get(positionF).getPath();
                    }
                    Log.e("Tag", " sourch " + imagePath);
                    loadViewImages(iv_slide_show);
                    // The editor gets a new output path in the app cache as well as the source
                    // image path.
                    String filePath = getFolderName();
                    Intent intent = new Intent(getApplicationContext(), ImageEditingActivity.class);
                    intent.putExtra("imagePath", imagePath);
                    intent.putExtra("outputPath", filePath);
                    // The editor starts only after any interstitial ad closes, or at once when no
                    // ad is loaded; loadfullAds handles both cases.
                    loadfullAds(intent);
                    break;
                case R.id.ll_slide_show_click:
                    // The slideshow starts from the page the user was viewing, and post runs the
                    // first tick at once instead of waiting for delay.
                    slideshowIncreament = positionF = mViewPager.getCurrentItem();
                    handler.post(sendData);
                    ll_main.setVisibility(View.GONE);
                    ll_slide_show.setVisibility(View.VISIBLE);
                    loadTVBottomColor(tv_slide_show_b);
                    loadViewImages(iv_slide_show);
                    break;
                case R.id.ll_rename:
                    loadTVBottomColor(tv_rename_b);
                    positionF = mViewPager.getCurrentItem();
                    loadViewImages(iv_slide_show);
                    // This button shares the current photo by passing "All" to share, which checks
                    // the index.
                    share("All");
                    break;

                case R.id.ll_delete_file:
                    loadTVBottomColor(tv_delete_b);
                    positionF = mViewPager.getCurrentItem();
                    if (FolderFragment.mPhotoItems.size() > positionF) {
                        // From API 30 the file is deleted through MediaUtils using the photo's
                        // media id, and the list entry is removed later in onActivityResult. Below
                        // API 30, a confirmation dialog deletes the file directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            try {
                                recycleModels = new ArrayList<>();
                                long mediaID = MediaId.getFilePathToMediaID(FolderFragment.mPhotoItems.get(positionF).getPath(), this);
                                RecycleModel model = new RecycleModel(mediaID, FolderFragment.mPhotoItems.get(positionF).getPath(), 0);
                                recycleModels.add(model);
                                try {
                                    // Set before the MediaUtils call so that onActivityResult
                                    // removes the list entry when request code 20100 returns OK.
                                    strCheckFunction = "Delete";
                                    new MediaUtils(this, recycleModels).fileDELETEonAndroid11();
                                } catch (Exception e) {
                                    Log.e("Tag", "Exception " + e.getMessage());
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            deleteFileDialog(FolderFragment.mPhotoItems.get(positionF).getPath());
                        }
                    }
                    loadViewImages(iv_slide_show);
                    break;
                case R.id.ll_more:
                    loadTVBottomColor(tv_more_b);
                    loadPopup(v);
                    loadViewImages(iv_slide_show);
                    break;
                // Each interval button passes its own interval in milliseconds and restarts the
                // slideshow tick with it.
                case R.id.ll_1_sec:
                    loadDurationView(ll_1_sec, tv_1_sec, 1000);
                    break;
                case R.id.ll_2_sec:
                    loadDurationView(ll_2_sec, tv_2_sec, 2000);
                    break;
                case R.id.ll_3_sec:
                    loadDurationView(ll_3_sec, tv_3_sec, 3000);
                    break;
                case R.id.ll_4_sec:
                    loadDurationView(ll_4_sec, tv_4_sec, 4000);
                    break;
                case R.id.ll_5_sec:
                    loadDurationView(ll_5_sec, tv_5_sec, 5000);
                    break;
            }

        } catch (Exception e) {

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 20100 finishes the API 30+ delete or copy started from this screen. It is
        // ignored unless the result is RESULT_OK, so a refused or cancelled request leaves the
        // list unchanged.
        if (requestCode == 20100) {
            if (resultCode == RESULT_OK) {
                Log.e("Tag", "RESULT_OK ");
                if (strCheckFunction.equals("Delete")) {
                    // After removing the entry, the same index is shown if it still exists,
                    // otherwise the one before it. For example, deleting index 4 of 5 leaves 4
                    // entries, index 4 is out of range, and the pager moves to 3.
                    if (FolderFragment.mPhotoItems.size() > positionF) {
                        FolderFragment.mPhotoItems.remove(positionF);
                        mViewPagerAdapter.notifyDataSetChanged();
                    }
                    if (FolderFragment.mPhotoItems.size() > positionF) {
                        refreshAdapter(positionF);
                    } else {
                        int pos = positionF - 1;
                        if (FolderFragment.mPhotoItems.size() > pos) {
                            refreshAdapter(pos);
                        }
                    }
                    Toast.makeText(this, "File deleted..", Toast.LENGTH_SHORT).show();
                } else if (strCheckFunction.equals("Copy")) {
                    // The copy target is the current photo; selectedImages rebuilds its path from
                    // positionF.
                    loadCopy(selectedImages());
                }

            }
        } else if (requestCode == 21000) {
            // Request 21000 with RESULT_OK also opens the folder chooser for the current photo.
            if (resultCode == RESULT_OK) {
                loadCopy(selectedImages());
            }
        }
    }

    /**
     * Opens the editor with request code 55. If a preloaded interstitial is ready, it is shown
     * first and the editor starts from onAdClosed. Otherwise the editor starts at once and a new
     * preload is requested for next time.
     */
    private void loadfullAds(Intent intent) {
        InterstitialAd mInterstitialAd = GoogleAds.getpreloadFullAds(this);
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                    // Reload the next ad, then open the editor
                    GoogleAds.loadpreloadFullAds(PhotoSwipeActivity.this);
                    startActivityForResult(intent, 55);
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdLoaded() {
                }
            });
            mInterstitialAd.show();
        } else {
            GoogleAds.loadpreloadFullAds(this);
            startActivityForResult(intent, 55);
        }
    }

    /**
     * Creates the app-name folder and its edit_file subfolder in the cache dir if missing, and
     * returns a .jpeg path stamped with hours, minutes, seconds, then day, month and two-digit
     * year; d and M are not zero-padded, so names vary in length.
     */
    private String getFolderName() {
        File file = new File(getCacheDir().getPath() + '/' + getString(R.string.app_name));
        if (!file.exists()) {
            file.mkdirs();
        }
        File editDir = new File(file.getPath() + '/' + getString(R.string.edit_file));
        if (!editDir.exists()) {
            editDir.mkdirs();
        }
        return editDir.getPath() + '/' + "IMG_" + new SimpleDateFormat("HHmmss_dMyy").format(new Date()) + ".jpeg";
    }

    /**
     * Resets all five bottom-bar labels to black.
     */
    private void loadTVBottomColor(TextView tvcolor) {
        tv_edit_b.setTextColor(getResources().getColor(R.color.black));
        tv_slide_show_b.setTextColor(getResources().getColor(R.color.black));
        tv_rename_b.setTextColor(getResources().getColor(R.color.black));
        tv_delete_b.setTextColor(getResources().getColor(R.color.black));
        tv_more_b.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Opens a confirmation dialog that cannot be dismissed by back or an outside tap; only Delete
     * or Cancel closes it.
     */
    private void deleteFileDialog(String destCheck) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_delete);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        TextView tv_delete = dialog.findViewById(R.id.tv_delete);
        TextView tv_cancle = dialog.findViewById(R.id.tv_cancle);
        tv_delete.setOnClickListener(view -> {
            // The dialog closes only when Utility.deleteFile reports success; on failure it stays
            // open with a toast.
            if (Utility.deleteFile(destCheck)) {
                dialog.dismiss();
                // positionF was set in onClick before the dialog opened, so the entry removed is
                // the page that was shown when Delete was tapped.
                if (FolderFragment.mPhotoItems.size() > positionF) {
                    FolderFragment.mPhotoItems.remove(positionF);
                    mViewPagerAdapter.notifyDataSetChanged();
                }
                if (FolderFragment.mPhotoItems.size() > positionF) {
                    refreshAdapter(positionF);
                } else {
                    int pos = positionF - 1;
                    if (FolderFragment.mPhotoItems.size() > pos) {
                        refreshAdapter(pos);
                    }
                }
                Toast.makeText(this, "File deleted..", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "File not Deleted", Toast.LENGTH_SHORT).show();
            }
        });
        tv_cancle.setOnClickListener(view -> dialog.dismiss());

    }

    /**
     * A new adapter is set instead of only notifying, so the pager rebuilds its pages from the
     * changed list and can then be moved to the given page.
     */
    private void refreshAdapter(int position) {
        mViewPagerAdapter = new PagerDataAdapter(PhotoSwipeActivity.this, FolderFragment.mPhotoItems, this);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setCurrentItem(position);
    }

    /**
     * The && chain stops at the first false test, so renameTo is tried only when the file and its
     * parent folder exist.
     */
    private boolean rename(File from, File to) {
        return from.getParentFile().exists() && from.exists() && from.renameTo(to);
    }

    /**
     * On success the path of the PhotoItem at positionF is replaced with dest, so the shared list
     * matches the renamed file. On failure the dialog stays open.
     */
    private void renameFile(String source, String dest, Dialog dialog) {
        if (rename(new File(source), new File(dest))) {
            dialog.dismiss();
            PhotoItem photoItem = FolderFragment.mPhotoItems.get(positionF);
            photoItem.setPath(dest);
            FolderFragment.mPhotoItems.set(positionF, photoItem);
            Toast.makeText(this, "Rename successfully..", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Rename failed..", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Turns the chosen label white and the others black, stores the new interval, then drops the
     * pending tick and posts one at once. The next tick is shown immediately, and later ticks use
     * the new delay because sendData reads the field each time.
     */
    private void loadDurationView(LinearLayout ll_sec, TextView tv_sec, int newDelay) {
        tv_1_sec.setTextColor(getResources().getColor(R.color.black));
        tv_2_sec.setTextColor(getResources().getColor(R.color.black));
        tv_3_sec.setTextColor(getResources().getColor(R.color.black));
        tv_4_sec.setTextColor(getResources().getColor(R.color.black));
        tv_5_sec.setTextColor(getResources().getColor(R.color.black));
        tv_sec.setTextColor(getResources().getColor(R.color.white));
        delay = newDelay;
        handler.removeCallbacks(sendData);
        handler.post(sendData);
    }

    /**
     * Starts its own tick chain on a local Handler after one delay, with the same wrap logic as
     * sendData. Its runnable is anonymous, so removeCallbacks(sendData) in onBackPressed and
     * onDestroy does not reach it.
     */
    private void slideShowDelay(int delay) {
        this.delay = delay;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // The parameter shadows the field, so the field is read explicitly; later changes
                // from loadDurationView still apply to this chain.
                handler.postDelayed(this, PhotoSwipeActivity.this.delay);
                if (FolderFragment.mPhotoItems.size() > slideshowIncreament) {
                    PagerDataAdapter mViewPagerAdapter = new PagerDataAdapter(PhotoSwipeActivity.this, FolderFragment.mPhotoItems, PhotoSwipeActivity.this);
                    vp_slide_show.setAdapter(mViewPagerAdapter);
                    vp_slide_show.setCurrentItem(slideshowIncreament);
                    slideshowIncreament++;
                } else {
                    slideshowIncreament = 0;
                    PagerDataAdapter mViewPagerAdapter = new PagerDataAdapter(PhotoSwipeActivity.this, FolderFragment.mPhotoItems, PhotoSwipeActivity.this);
                    vp_slide_show.setAdapter(mViewPagerAdapter);
                    vp_slide_show.setCurrentItem(slideshowIncreament);
                }
            }
        }, this.delay);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A slideshow still running would keep posting ticks into this finished screen.
        handler.removeCallbacks(sendData);
    }

    @Override
    public void onBackPressed() {
        // While the slideshow is visible, back stops the ticks and shows the main pager again
        // instead of closing the screen.
        if (ll_slide_show.getVisibility() == View.VISIBLE) {
            handler.removeCallbacks(sendData);
            ll_main.setVisibility(View.VISIBLE);
            ll_slide_show.setVisibility(View.GONE);


        } else {
            super.onBackPressed();
        }

    }

    /**
     * Builds the overflow menu from menu_more_new, anchored to the tapped More button; each item
     * first refreshes positionF from the pager where it needs the current photo.
     */
    private void loadPopup(View v) {
        try {
            PopupMenu popup = new PopupMenu(PhotoSwipeActivity.this, v);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.menu_more_new, popup.getMenu());
            popup.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.menu_set_as_wallpapers:
                        loadWallpaper();
                        break;
                    case R.id.menu_copy:
                        positionF = mViewPager.getCurrentItem();
                        // Holds at most one path, the current photo; it is empty when positionF is
                        // past the end of the list.
                        ArrayList<String> copySelectedValue = selectedImages();
                        if (copySelectedValue.size() > 0) {
                            // From API 30 the copy goes through MediaUtils, and the folder chooser
                            // opens in onActivityResult after request 20100 or 21000 returns OK;
                            // below API 30 the chooser opens here.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                strCheckFunction = "Copy";
                                try {
                                    recycleModels = new ArrayList<>();
                                    long mediaID = MediaId.getFilePathToMediaID(FolderFragment.mPhotoItems.get(positionF).getPath(), this);
                                    RecycleModel model = new RecycleModel(mediaID, FolderFragment.mPhotoItems.get(positionF).getPath(), 0);
                                    recycleModels.add(model);
                                    try {
                                        strCheckFunction = "Copy";
                                        new MediaUtils(this, recycleModels).fileCopyonAndroid11();
                                    } catch (Exception e) {
                                        Log.e("Tag", "Exception " + e.getMessage());
                                    }
                                } catch (Exception e) {
                                }
                            } else {
                                loadCopy(copySelectedValue);
                            }
                        } else {
                            Toast.makeText(this, "No selection..", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.menu_hide:
                        positionF = mViewPager.getCurrentItem();
                        // The bounds check matters because hidePics reads the list without one.
                        if (FolderFragment.mPhotoItems.size() > positionF) {
                            hidePics();
                        }
                        break;
                    case R.id.menu_info:
                        positionF = mViewPager.getCurrentItem();
                        if (FolderFragment.mPhotoItems.size() > positionF) {
                            informationDialog(FolderFragment.mPhotoItems.get(positionF));
                        }
                        break;
                    case R.id.menu_share:
                        positionF = mViewPager.getCurrentItem();
                        share("Allshare");
                        break;
                }
                // Returning true marks every item click as handled, including ids that no case
                // matches.
                return true;
            });
            popup.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadCopy(ArrayList<String> paths) {
        // Runs when a folder is chosen. Each path is copied into the target, and only if the
        // target is a directory. The original stays where it was.
        DirectoryDialog directoryChooserDialog = new DirectoryDialog((dialog, path) -> {
            // Only a directory is used as the target; for anything else no file is copied and the
            // chooser still closes.
            File to = new File(path);
            try {
                for (int i = 0; i < paths.size(); i++) {
                    try {
                        File from = new File(paths.get(i));
                        if (to.isDirectory()) {
                            // The copy keeps the source file name inside the chosen folder.
                            File t = new File(to, from.getName());
                            Utility.copyFile(from, t);
                            // Each copied file is passed to the media scanner so the system media
                            // index can list the new path.
                            MediaScannerConnection.scanFile(this, new String[]{t.getAbsolutePath()}, new String[]{"video/*"},
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        });
        directoryChooserDialog.setCancelable(false);
        directoryChooserDialog.show(getSupportFragmentManager(), "");
    }

    private void loadViewImages(ImageView iv) {
    }

    /**
     * Returns a list so that loadCopy can take several paths, though here it holds at most the
     * photo at positionF.
     */
    private ArrayList<String> selectedImages() {
        ArrayList<String> imagePath = new ArrayList<String>();
        if (FolderFragment.mPhotoItems.size() > positionF) {
            imagePath.add(FolderFragment.mPhotoItems.get(positionF).getPath());
        }
        return imagePath;
    }

    /**
     * Wraps the current photo's path in a list and hides it on a background thread through
     * HideFiles.
     */
    private void hidePics() {
        ArrayList<String> imagePath = new ArrayList<>();
        imagePath.add(FolderFragment.mPhotoItems.get(positionF).getPath());

        if (imagePath.size() > 0) {
            new HideFiles().execute(imagePath);
        }
    }

    /**
     * Removes the hidden photo from the shared list and moves the pager the same way the delete
     * paths do: the same index if it still exists, else the one before it.
     */
    private void recreates() {
        if (FolderFragment.mPhotoItems.size() > positionF) {
            FolderFragment.mPhotoItems.remove(positionF);
            mViewPagerAdapter.notifyDataSetChanged();
        }
        if (FolderFragment.mPhotoItems.size() > positionF) {
            refreshAdapter(positionF);
        } else {
            int pos = positionF - 1;
            if (FolderFragment.mPhotoItems.size() > pos) {
                refreshAdapter(pos);
            }
        }
    }

    private void loadWallpaper() {
        try {
            positionF = mViewPager.getCurrentItem();
            // The bitmap is decoded at full size from the file path; an out-of-range index or
            // decode failure lands in the outer catch and shows no toast.
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                wallpaperManager.setBitmap(BitmapFactory.decodeFile(FolderFragment.mPhotoItems.get(positionF).getPath()));
                Toast.makeText(this, "Set Wallpaper..", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills a dialog with the photo's name, path, size label and modified date; the OK button
     * alone dismisses it.
     */
    private void informationDialog(PhotoItem photoItem) {
        try {
            Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_information);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            TextView tv_name = dialog.findViewById(R.id.tv_name);
            TextView tv_path = dialog.findViewById(R.id.tv_path);
            TextView tv_size = dialog.findViewById(R.id.tv_size);
            TextView tv_date = dialog.findViewById(R.id.tv_date);
            Button btn_ok = dialog.findViewById(R.id.btn_ok);
            tv_name.setText(photoItem.getDisplayName());
            tv_path.setText(photoItem.getPath());
            tv_size.setText("" + Utility.getFolderSizeLabel(new File(photoItem.getPath())));
            tv_date.setText("" + Utility.getDate(photoItem.getModified()));
            btn_ok.setOnClickListener(view -> dialog.dismiss());
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * The flag string is passed as-is to Utility.shareImageDialog; an out-of-range positionF shows
     * a toast instead.
     */
    private void share(String allshare) {
        try {
            String appName = getString(R.string.app_name);
            if (FolderFragment.mPhotoItems.size() > positionF) {
                Utility.shareImageDialog(this, new File(FolderFragment.mPhotoItems.get(positionF).getPath()), appName, allshare);
            } else {
                Toast.makeText(mActivity, "Something went wrong..", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * A tap on a photo toggles the bottom bar and the top bar together; the tapped position does
     * not affect which way they switch.
     */
    @Override
    public void onItemClick(int position) {
        Logger.e("Tag", "position " + position);
        if (rl_bottom_menu.getVisibility() == View.VISIBLE) {
            rl_bottom_menu.setVisibility(View.GONE);
            rl_main.setVisibility(View.GONE);
        } else {
            rl_bottom_menu.setVisibility(View.VISIBLE);
            rl_main.setVisibility(View.VISIBLE);
        }
    }

    // Moves the given files into a hidden folder on external storage
    class HideFiles extends AsyncTask<ArrayList<String>, Void, Void> {
        // Set once a file was copied and its original deleted.
        boolean hidden;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @SafeVarargs
        @Override
        public final Void doInBackground(ArrayList<String>... arrayLists) {
            // Only the first list passed to execute is processed; each file is handled on its own,
            // so one failure does not stop the rest.
            for (String singleFilePath : arrayLists[0]) {
                File file = new File(singleFilePath);
                try {
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                    String mediaName = file.getName();
                    // The copy goes to a dot-prefixed folder at the root of external storage,
                    // which Unix-style listings hide by default; it keeps the original file name.
                    File placeHolder = new File(path + "/.secureImages/" + mediaName);
                    if (!placeHolder.getParentFile().exists()) {
                        placeHolder.getParentFile().mkdirs();
                    }
                    FileInputStream fileInputStream = new FileInputStream(file.getAbsolutePath());
                    FileOutputStream fileOutputStream = new FileOutputStream(placeHolder);

                    // Copies in 1 KB chunks; read returns -1 at end of stream, which ends the
                    // loop.
                    byte[] bytes = new byte[1024];
                    int i;
                    while ((i = fileInputStream.read(bytes)) > 0) {
                        fileOutputStream.write(bytes, 0, i);
                    }
                    fileInputStream.close();
                    fileOutputStream.close();
                    // The original is deleted only after its copy exists, so a failed copy does
                    // not lose the file.
                    if (placeHolder.exists()) {
                        Log.d("placeHolder", "doInBackground: deleting file now");
                        boolean delete = file.delete();
                        if (delete) {
                            Log.d("hidden", "doInBackground: file got deleted");
                            hidden = true;
                        } else {
                            Log.e("hiding", "doInBackground: well deleting file got some shit");

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after every file has been tried. The list entry is removed
            // only when its file was hidden.
            if (hidden) {
                Toast.makeText(PhotoSwipeActivity.this, "Files Hidden Successfully restarting activity", Toast.LENGTH_LONG).show();
                // Runs on the main thread, so it can change the shared list and the pager; the
                // entry removed is the one at positionF when the task finishes.
                recreates();
            } else {
                Toast.makeText(PhotoSwipeActivity.this, "File not Hidden", Toast.LENGTH_LONG).show();
            }
        }
    }
}
