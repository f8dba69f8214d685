/*
 * Shows the items of the shared list FolderFragment.mPhotoItems in a full-screen pager, starting
 * at the "position" intent extra, with a bottom bar for edit, slideshow, share, delete and a
 * "more" popup (wallpaper, info, share). Actions work on the index held in positionF, which most
 * click paths refresh from the pager just before use. The slideshow runs on a second pager inside
 * ll_slide_show, driven by the sendData runnable, which reposts itself on handler every delay
 * milliseconds. onBackPressed and onDestroy remove sendData from handler. Delete and rename change
 * the static list in place, and delete also drops the same index from
 * GalleryViewPicActivity.mAdapter so the two stay aligned.
 */
package com.lanbetec.photoviwer.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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
import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.Utility;
import com.lanbetec.photoviwer.Utils.Logger;
import com.lanbetec.photoviwer.frg.FolderFragment;
import com.lanbetec.photoviwer.newMedia.bean.PhotoItem;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoSwipeActivity extends AppCompatActivity implements View.OnClickListener, PagerDataAdapter.ItemClickListener {
    /**
     * mViewPager is the pager the user swipes through; vp_slide_show is a separate pager that only
     * the slideshow ticks move.
     */
    ViewPager mViewPager, vp_slide_show;
    PagerDataAdapter mViewPagerAdapter;
    /**
     * Static reference assigned in initView, so it points at the most recently created instance of
     * this screen.
     */
    public static Activity mActivity;
    LinearLayout rl_bottom_menu, ll_slide_show;
    RelativeLayout rl_main;
    ImageView iv_edit, iv_slide_show, iv_rename, iv_delete, iv_property, iv_back;
    LinearLayout ll_slide_show_click, ll_main, ll_rename, ll_delete_file, ll_more, ll_edit;
    ImageView iv_close, iv_back_slideshow;
    /**
     * Index into FolderFragment.mPhotoItems of the item an action applies to; the delete listener,
     * renameFile and share read it after it was set, so callers must set it first.
     */
    int positionF;
    TextView tv_title, tv_edit_b, tv_slide_show_b, tv_rename_b, tv_delete_b, tv_more_b;
    //slide show duration
    LinearLayout ll_1_sec, ll_2_sec, ll_3_sec, ll_4_sec, ll_5_sec;
    TextView tv_1_sec, tv_2_sec, tv_3_sec, tv_4_sec, tv_5_sec;
    /**
     * Milliseconds between slideshow ticks; the default of 1000 matches the one-second choice and
     * loadDurationView replaces it.
     */
    int delay = 1000;
    /**
     * Index of the next item sendData will show; it resets to 0 once it passes the end of the
     * list.
     */
    int slideshowIncreament = 0;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run there
     * and may touch views.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView so the layout is laid out full screen from
        // the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.photo_swipe_layout);
        initView();
    }

    private void initView() {
        mActivity = VideoSwipeActivity.this;
        // Falls back to 0 when the launching intent carries no "position" extra.
        positionF = getIntent().getIntExtra("position", 0);

        Logger.e("positionF", " " + positionF);
        mViewPager = findViewById(R.id.viewPagerMain);
        vp_slide_show = findViewById(R.id.vp_slide_show);
        rl_bottom_menu = findViewById(R.id.rl_bottom_menu);
        rl_main = findViewById(R.id.rl_main);
        iv_edit = findViewById(R.id.iv_edit);
        iv_slide_show = findViewById(R.id.iv_slide_show);
        iv_rename = findViewById(R.id.iv_rename);
        iv_delete = findViewById(R.id.iv_delete);
        iv_property = findViewById(R.id.iv_property);
        tv_title = findViewById(R.id.tv_title);
        // The adapter and the title counter both read the static list directly, so both reflect
        // whatever other screens have put in it.
        mViewPagerAdapter = new PagerDataAdapter(this, FolderFragment.mPhotoItems, this);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setCurrentItem(positionF);
        Logger.e("positionF", " " + positionF + " mViewPager" + mViewPager.getCurrentItem());
        // The counter is 1-based: opening at index 0 of a 12-item list shows "1/12".
        tv_title.setText((positionF + 1) + "/" + FolderFragment.mPhotoItems.size());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                // Converts the 0-based page index to the 1-based form the title uses, e.g. page 4
                // shows "5/…".
                position = position + 1;
                Logger.e("Poss  ", position + "");
                tv_title.setText(position + "/" + FolderFragment.mPhotoItems.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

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
        // All action rows and back buttons share the single onClick below, which dispatches on the
        // view id.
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

        RelativeLayout rl_ads = findViewById(R.id.rl_ads);
    }


    /**
     * Binds the five duration rows; each click routes through onClick to loadDurationView with
     * 1000 to 5000 ms.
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
        switch (v.getId()) {
            case R.id.iv_back_slideshow:
                onBackPressed();
                break;
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_slide_show_click:
                // The slideshow starts from the page the user is viewing; post runs the first tick
                // at once, showing that item before the counter advances.
                slideshowIncreament = positionF = mViewPager.getCurrentItem();
                handler.post(sendData);
                ll_main.setVisibility(View.GONE);
                ll_slide_show.setVisibility(View.VISIBLE);
                loadTVBottomColor(tv_slide_show_b);
                loadViewImages(iv_slide_show);
                break;
            case R.id.ll_edit:
                loadTVBottomColor(tv_edit_b);
                positionF = mViewPager.getCurrentItem();
                // The editor gets the current item's path as its source and a fresh timestamped
                // path from getFolderName as its destination.
                String imagePath = FolderFragment.mPhotoItems.get(positionF).getPath();
                loadViewImages(iv_slide_show);
                String outputPath = getFolderName();
                Intent i = new Intent(getApplicationContext(), ImageEditingActivity.class);
                i.putExtra("imagePath", imagePath);
                i.putExtra("outputPath", outputPath);
                startActivity(i);
                break;
            case R.id.ll_rename:
                loadTVBottomColor(tv_rename_b);
                positionF = mViewPager.getCurrentItem();
                loadViewImages(iv_slide_show);
                // The rename row shares the current item, passing "All" as the message to the
                // share dialog.
                share("All");
                break;
            case R.id.ll_delete_file:
                loadTVBottomColor(tv_delete_b);
                positionF = mViewPager.getCurrentItem();
                // positionF is set before the dialog opens because the delete listener removes
                // that index when the user confirms.
                deleteFileDialog(FolderFragment.mPhotoItems.get(positionF).getPath());
                loadViewImages(iv_slide_show);
                break;
            case R.id.ll_more:
                loadTVBottomColor(tv_more_b);
                // The popup is anchored to the clicked "more" row.
                loadPopup(v);
                loadViewImages(iv_slide_show);
                break;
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

    }

    /**
     * Builds the output path for an edited image: it creates the app folder and its edit subfolder
     * under external storage when missing, then names the file IMG_ plus hour, minute and second,
     * an underscore, then unpadded day and month and a two-digit year, so two calls in the same
     * second return the same path.
     */
    private String getFolderName() {
        File createRootFolder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getString(R.string.app_name));
        if (!createRootFolder.exists()) {
            createRootFolder.mkdirs();
        }
        File createFolder = new File(createRootFolder.getPath() + "/" + getString(R.string.edit_file));
        if (!createFolder.exists()) {
            createFolder.mkdirs();

        }
        String timeStamp = new SimpleDateFormat("HHmmss_dMyy").format(new Date());
        String imageFileName = "IMG_" + timeStamp + ".jpeg";
        String imageFilePath = createFolder.getPath() + "/" + imageFileName;
        return imageFilePath;
    }

    private void loadViewImages(ImageView view) {
    }

    private void loadTVBottomColor(TextView tv_view) {
        tv_edit_b.setTextColor(getResources().getColor(R.color.black));
        tv_slide_show_b.setTextColor(getResources().getColor(R.color.black));
        tv_rename_b.setTextColor(getResources().getColor(R.color.black));
        tv_delete_b.setTextColor(getResources().getColor(R.color.black));
        tv_more_b.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Shows a dialog that ignores outside taps and the back key, so only Delete or Cancel closes
     * it; a failed delete leaves it open with a toast.
     */
    private void deleteFileDialog(String path) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_delete);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        TextView tv_delete = dialog.findViewById(R.id.tv_delete);
        TextView tv_cancle = dialog.findViewById(R.id.tv_cancle);

        tv_delete.setOnClickListener(v -> {

            boolean delete = Utility.deleteFile(path);
            if (delete) {
                dialog.dismiss();

                // The size check keeps remove from going out of range if the list shrank while the
                // dialog was open.
                if (FolderFragment.mPhotoItems.size() > positionF) {
                    FolderFragment.mPhotoItems.remove(positionF);
                    if (GalleryViewPicActivity.mAdapter != null) {
                        GalleryViewPicActivity.mAdapter.removeItem(positionF);
                    }

                }
                // Chooses the page to land on: the same index, which now holds the next item, or
                // the one before it. With 5 items and index 4 deleted, size becomes 4, index 4 is
                // out of range, so index 3 is shown.
                int position = positionF;
                if (FolderFragment.mPhotoItems.size() > position) {
                    refreshAdapter(position);
                } else {
                    position = position - 1;
                    if (FolderFragment.mPhotoItems.size() > position) {
                        refreshAdapter(position);
                    }
                }

                Toast.makeText(this, "File deleted..", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "File not Deleted", Toast.LENGTH_SHORT).show();
            }

        });
        tv_cancle.setOnClickListener(v -> {
            dialog.dismiss();
        });


    }

    /**
     * Builds a new adapter instead of notifying the old one, so the pager rereads the changed
     * list; setCurrentItem must follow setAdapter or it would apply to the old adapter.
     */
    private void refreshAdapter(int viewPosition) {
        mViewPagerAdapter = new PagerDataAdapter(this, FolderFragment.mPhotoItems, this);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setCurrentItem(viewPosition);
    }

    /**
     * On success it stores the new path in the shared list at positionF and closes the dialog; on
     * failure the dialog stays open so the user can try another name.
     */
    private void renameFile(String path, String newPath, Dialog dialog) {
        File source = new File(path);
        File target = new File(newPath);
        boolean success = rename(source, target);
        if (success) {
            dialog.dismiss();
            PhotoItem photoItem = FolderFragment.mPhotoItems.get(positionF);
            photoItem.setPath(newPath);
            FolderFragment.mPhotoItems.set(positionF, photoItem);

            Toast.makeText(this, "Rename successfully..", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Rename failed..", Toast.LENGTH_SHORT).show();
        }

    }

    private boolean rename(File from, File to) {
        // The && chain stops early, so renameTo is only attempted when both the source's parent
        // folder and the source itself exist.
        return from.getParentFile().exists() && from.exists() && from.renameTo(to);
    }


    /**
     * Resets all five duration labels to black, marks the chosen one white, stores the new delay
     * and restarts sendData; removing it first keeps two repost chains from ticking at once.
     */
    private void loadDurationView(LinearLayout linearLayout, TextView textView, int duration) {

        tv_1_sec.setTextColor(getResources().getColor(R.color.black));
        tv_2_sec.setTextColor(getResources().getColor(R.color.black));
        tv_3_sec.setTextColor(getResources().getColor(R.color.black));
        tv_4_sec.setTextColor(getResources().getColor(R.color.black));
        tv_5_sec.setTextColor(getResources().getColor(R.color.black));

        textView.setTextColor(getResources().getColor(R.color.white));
        delay = duration;
        handler.removeCallbacks(sendData);
        handler.post(sendData);

    }

    // Advances the slideshow one item and reschedules itself after the current delay
    private final Runnable sendData = new Runnable() {
        public void run() {
            try {
                // Reposting before the work keeps the chain alive even when the rest of the tick
                // throws, since the exception is caught below.
                handler.postDelayed(this, delay);

                // With 3 items and the counter at 1, ticks show items 1 and 2; at 3 the else
                // branch resets the counter to 0 and shows item 0, and the next tick shows item 0
                // again before advancing to 1.
                if (FolderFragment.mPhotoItems.size() > slideshowIncreament) {

                    // Each tick sets a new adapter on vp_slide_show, so it rebuilds the pages from
                    // the current list every time.
                    PagerDataAdapter adapter = new PagerDataAdapter(VideoSwipeActivity.this, FolderFragment.mPhotoItems, VideoSwipeActivity.this);
                    vp_slide_show.setAdapter(adapter);
                    vp_slide_show.setCurrentItem(slideshowIncreament);
                    slideshowIncreament++;
                } else {
                    slideshowIncreament = 0;
                    PagerDataAdapter adapter = new PagerDataAdapter(VideoSwipeActivity.this, FolderFragment.mPhotoItems, VideoSwipeActivity.this);
                    vp_slide_show.setAdapter(adapter);
                    vp_slide_show.setCurrentItem(slideshowIncreament);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A slideshow still running would keep posting ticks into this finished screen.
        handler.removeCallbacks(sendData);
    }

    /**
     * Runs the same show-and-advance loop as sendData but posts it on a local Handler after a
     * first wait of delay ms, so removeCallbacks(sendData) on the handler field does not stop this
     * loop.
     */
    private void slideShowDelay(int duration) {
        delay = duration;
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            public void run() {
                handler.postDelayed(this, delay);

                if (FolderFragment.mPhotoItems.size() > slideshowIncreament) {

                    PagerDataAdapter adapter = new PagerDataAdapter(VideoSwipeActivity.this, FolderFragment.mPhotoItems, VideoSwipeActivity.this);
                    vp_slide_show.setAdapter(adapter);
                    vp_slide_show.setCurrentItem(slideshowIncreament);
                    slideshowIncreament++;
                } else {
                    slideshowIncreament = 0;
                    PagerDataAdapter adapter = new PagerDataAdapter(VideoSwipeActivity.this, FolderFragment.mPhotoItems, VideoSwipeActivity.this);
                    vp_slide_show.setAdapter(adapter);
                    vp_slide_show.setCurrentItem(slideshowIncreament);

                }
            }
        };
        handler.postDelayed(runnable, delay);


    }


    @Override
    public void onBackPressed() {
        // Back during a slideshow stops the ticks and returns to the main layout instead of
        // closing the screen.
        if (ll_slide_show.getVisibility() == View.VISIBLE) {
            handler.removeCallbacks(sendData);
            ll_main.setVisibility(View.VISIBLE);
            ll_slide_show.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Shares the file at positionF through Utility.shareImageDialog, with the app name and the
     * given message.
     */
    private void share(String message) {

        String appName = getString(R.string.app_name);
        File file = new File(FolderFragment.mPhotoItems.get(positionF).getPath());
        Utility.shareImageDialog(VideoSwipeActivity.this, file, appName, message);


    }

    private void loadPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);//anchor is button u clicked
        popup.getMenuInflater().inflate(R.menu.menu_more, popup.getMenu());
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_set_as_wallpapers:
                    loadWallpaper();

                    break;
                case R.id.menu_info:
                    // Info and share refresh positionF from the pager here; loadWallpaper
                    // refreshes it itself.
                    positionF = mViewPager.getCurrentItem();
                    informationDialog(FolderFragment.mPhotoItems.get(positionF));

                    break;
                case R.id.menu_share:
                    positionF = mViewPager.getCurrentItem();
                    share("Allshare");


                    break;

            }
            // Returning true marks every menu click as handled, including ids not listed above.
            return true;
        });

        popup.show();
    }

    private void loadWallpaper() {
        positionF = mViewPager.getCurrentItem();
        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        try {
            // The whole file is decoded into a bitmap and handed to the wallpaper manager; the
            // toast is shown only when setBitmap returns without an IOException.
            myWallpaperManager.setBitmap(BitmapFactory.decodeFile(FolderFragment.mPhotoItems.get(positionF).getPath()));
            Toast.makeText(this, "Set Wallpaper..", Toast.LENGTH_SHORT).show();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the info dialog with the item's display name, path, size label and modified date; only
     * its OK button closes it, and any exception thrown while building it is caught here.
     */
    private void informationDialog(PhotoItem photoItem) {
        try {
            final Dialog dialog = new Dialog(VideoSwipeActivity.this);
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
            File file = new File(photoItem.getPath());
            tv_size.setText(Utility.getFolderSizeLabel(file) + "");
            tv_date.setText(Utility.getDate(photoItem.getModified()) + "");
            btn_ok.setOnClickListener(v -> {
                dialog.dismiss();
            });

        } catch (Exception e) {
            e.getMessage();
        }
    }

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
}
