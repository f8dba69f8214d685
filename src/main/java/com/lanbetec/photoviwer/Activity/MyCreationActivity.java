/*
 * Shows the images saved in an app-private cache folder as a three-column grid, sorted newest
 * first, and lets the user open one full-screen or switch to a selection mode to share or delete
 * several at once. loadData scans the folder into the static FolderFragment.mPhotoItems list. The
 * adapter, the sort methods, the select-all toggle and the delete dialog all read or change that
 * same list, and PhotoViewAndshareActivity looks items up in it by position. Both onCreate and
 * onResume rebuild the list and the adapter, so files deleted in the viewer drop out when the user
 * comes back. countImages holds the number shown as selected, and check decides whether the
 * select-all button selects everything or clears it.
 */
package com.lanbetec.photoviwer.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.photoviwer.Adapter.MediaViewrFromMapAdapter;
import com.lanbetec.photoviwer.Dialog.GoogleAds;
import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.Utility;
import com.lanbetec.photoviwer.Utils.Logger;
import com.lanbetec.photoviwer.frg.FolderFragment;
import com.lanbetec.photoviwer.newMedia.bean.PhotoItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyCreationActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, MediaViewrFromMapAdapter.ItemClickListener {
    ImageView iv_back, iv_selectall, iv_back_selection;
    ArrayList<String> mylist;
    File editDir;
    /**
     * Static and replaced with a new adapter on every loadAdapter call, so other code holding it
     * sees the adapter from the latest load.
     */
    public static MediaViewrFromMapAdapter mAdapter;
    RecyclerView rv_media;
    String dir;
    /**
     * Request code checked in onActivityResult; a matching result is only logged.
     */
    int TAKE_PHOTO_CODE = 0;
    public static int count;
    TextView tv_selection;
    RelativeLayout rl_main, rl_selection, rl_bottom_menu;
    LinearLayout ll_delete_file, ll_share;
    /**
     * True means the next select-all tap marks every item; loadAllSelection flips it, and leaving
     * selection mode sets it back to true.
     */
    boolean check = true;
    String DeseAsce;
    /**
     * Sort code 1 to 6 set by SortByValue from the stored name/date/size and ascending/descending
     * preferences.
     */
    int valueForSortby;
    /**
     * Number of selected items shown in tv_selection; raised and lowered by the click callbacks
     * and reset when selection mode ends.
     */
    int countImages;
    String strNameDateSize;
    TextView tv_title;

    /**
     * SortByValue runs before initView so valueForSortby is set before the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.my_creation_layout);
        SortByValue();
        initView();
    }

    private void initView() {

        rv_media = findViewById(R.id.rv_media);
        iv_back = findViewById(R.id.iv_back);
        iv_back_selection = findViewById(R.id.iv_back_selection);
        rl_main = findViewById(R.id.rl_main);
        rl_selection = findViewById(R.id.rl_selection);
        rl_bottom_menu = findViewById(R.id.rl_bottom_menu);
        ll_delete_file = findViewById(R.id.ll_delete_file);
        ll_share = findViewById(R.id.ll_share);


        iv_back.setOnClickListener(view -> finish());
        tv_title = findViewById(R.id.tv_title);
        tv_selection = findViewById(R.id.tv_selection);
        iv_selectall = findViewById(R.id.iv_selectall);
        // Makes sure the public Pictures/<app_name>/ directory exists; its path is kept in dir.
        loadCreateFolder();
        GoogleAds.showGoogleNativeAds(this, findViewById(R.id.rl_ads), false);
        // Leaving selection mode resets check, so the next select-all tap selects everything
        // again.
        iv_back_selection.setOnClickListener(view -> {
            check = true;
            loadMultiSelection(View.VISIBLE, View.GONE, View.GONE, false);
        });


        ll_delete_file.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        iv_selectall.setOnClickListener(this);

        loadData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // On first start this runs after onCreate's own loadData, so the folder is scanned twice;
        // on return from the viewer it picks up files deleted there.
        loadData();
    }

    /**
     * Builds <cacheDir>/<app_name>/<edit_file>, creating each missing level; the mkdirs results
     * are not checked, so a failure only shows up later as an empty listing.
     */
    private String getFolderName() {

        File appDir = new File(getCacheDir().getPath() + "/" + getString(R.string.app_name));
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        File folder = new File(appDir.getPath() + "/" + getString(R.string.edit_file) + "/");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getPath();
    }

    private void loadData() {
        // A new list replaces the shared static one, so anything still holding the old list no
        // longer sees updates.
        FolderFragment.mPhotoItems = new ArrayList<PhotoItem>();
        String path = getFolderName();
        Log.e("Tag", "dir " + path);
        mylist = new ArrayList<>();
        editDir = new File(path);
        // listFiles returns null if the directory can't be read; that case, like an empty folder,
        // leaves the list empty.
        File[] files = editDir.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // The suffix match is case-sensitive, so a file named "a.JPG" is skipped.
                if (file.toString().endsWith(".jpg") || file.toString().endsWith(".jpeg") || file.toString().endsWith(".png")) {
                    mylist.add(String.valueOf(files[i]));
                    // Each item keeps the file's name, path, size in bytes and last-modified time
                    // as they were at scan time; the date sort later uses this stored time.
                    PhotoItem pi = new PhotoItem(1, new File(String.valueOf(files[i])).getName(), String.valueOf(files[i]), new File(String.valueOf(files[i])).length(), new File(String.valueOf(files[i])).lastModified());
                    FolderFragment.mPhotoItems.add(pi);
                }
            }
        }

        loadAdapter();

    }

    /**
     * Binds a fresh adapter to the shared list in a vertical three-column grid, then getList sorts
     * the list in place and redraws.
     */
    private void loadAdapter() {


        mAdapter = new MediaViewrFromMapAdapter(getApplicationContext(), FolderFragment.mPhotoItems, false, this);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false);
        rv_media.setLayoutManager(layoutManager);
        rv_media.setItemAnimator(new DefaultItemAnimator());
        rv_media.setAdapter(mAdapter);
        getList();


    }


    /**
     * The visibility arguments swap between the normal header and the selection header; passing
     * isSelect false also zeroes the selected count.
     */
    private void loadMultiSelection(int mainVisible, int selectionVisible, int menuVisible, boolean isSelect) {
        if (!isSelect) {
            countImages = 0;
        }
        mAdapter.multiselection(isSelect);
        rl_main.setVisibility(mainVisible);
        rl_selection.setVisibility(selectionVisible);
    }

    private void loadCreateFolder() {

        dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + getResources()
                .getString(R.string.app_name) + "/";
        File newdir = new File(dir);
        newdir.mkdirs();

    }

    private void multiselectionCounter(int size) {

        // For example, a size of 3 shows "3 items selected".
        tv_selection.setText(size + " items selected");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == TAKE_PHOTO_CODE && resultCode == RESULT_OK) {
            Log.d("CameraDemo", "Pic saved");
        }
    }


    /**
     * Only loader id 6 is served: a query over all external-storage images sorted by title,
     * ascending. Any other id gets null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        switch (id) {
            case 6:
                return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.TITLE + " ASC");
        }

        return null;


    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onBackPressed() {
        // While the selection header is showing, Back leaves selection mode instead of closing the
        // screen.
        if (rl_selection.getVisibility() == View.VISIBLE) {
            check = true;
            mAdapter.multiselection(false);
            loadMultiSelection(View.VISIBLE, View.GONE, View.GONE, false);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * A long press on an item that is already in selection mode adds one to the count. Otherwise
     * it first switches to selection mode and counts the pressed item, so the count goes from 0 to
     * 1.
     */
    @Override
    public void onItemLong(int position, String path, boolean multiSelection, boolean selected) {
        if (multiSelection) {
            countImages++;
            Logger.e("onItemLong", " " + position);
            multiselectionCounter(countImages);
        } else {
            loadMultiSelection(View.GONE, View.VISIBLE, View.VISIBLE, true);
            Logger.e("onItemLong", " " + position);
            multiselectionCounter(++countImages);
        }
    }

    @Override
    public void onItemClick(View v, int pos, String dataPath, boolean multiSelection, boolean selected) {

        // In selection mode the adapter reports the item's new state, so the count goes up on
        // select and down on deselect.
        if (multiSelection) {

            if (selected) {
                countImages++;
            } else {
                countImages--;

            }
            multiselectionCounter(countImages);
        } else {
            Intent intent = new Intent(getApplicationContext(), PhotoViewAndshareActivity.class);
            // The position is an index into FolderFragment.mPhotoItems, which the viewer reads, so
            // the list must keep the same order until the viewer has opened.
            intent.putExtra("imageP", pos);
            loadfullAds(intent);


        }

    }

    /**
     * If a preloaded interstitial is ready, it is shown and the viewer launch waits until the ad
     * is closed. Otherwise the next ad is requested and the viewer starts at once. Both paths use
     * request code 55.
     */
    private void loadfullAds(Intent intent) {
        InterstitialAd interstitialAd = GoogleAds.getpreloadFullAds(MyCreationActivity.this);
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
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
                public void onAdClicked() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {
                    // Requests the next interstitial before opening the viewer, so an ad can be
                    // ready for the next tap.
                    GoogleAds.loadpreloadFullAds(MyCreationActivity.this);
                    startActivityForResult(intent, 55);
                }
            });

            interstitialAd.show();

        } else {

            GoogleAds.loadpreloadFullAds(MyCreationActivity.this);
            startActivityForResult(intent, 55);
        }
    }

    /**
     * Collects the paths of the items the adapter reports as selected. With nothing selected it
     * shows "No Selection" and returns an empty list, which callers still pass on.
     */
    public ArrayList<String> selectedImages() {


        ArrayList<String> list = new ArrayList<>();
        if (mAdapter.getSelected().size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < mAdapter.getSelected().size(); i++) {
                stringBuilder.append(mAdapter.getSelected().get(i).getDisplayName() + "\n");
                list.add(mAdapter.getSelected().get(i).getPath());

            }

        } else {
            showToast("No Selection");
        }
        return list;


    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Select-all toggles every item; delete and share both act on the paths returned by
     * selectedImages.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_selectall:
                loadAllSelection();
                break;
            case R.id.ll_delete_file:
                deleteFileDialog(selectedImages());
                break;
            case R.id.ll_share:
                share("All", selectedImages());
                break;
        }
    }

    /**
     * Toggles between all and none. With 7 items and check true, all 7 are marked, the count
     * becomes 7 and check becomes false; the next tap unmarks all and shows 0.
     */
    private void loadAllSelection() {
        if (check) {
            for (int i = 0; i < FolderFragment.mPhotoItems.size(); i++) {
                FolderFragment.mPhotoItems.get(i).setChecked(true);
            }
            check = false;
            countImages = FolderFragment.mPhotoItems.size();
            mAdapter.notifyDataSetChanged();
            multiselectionCounter(FolderFragment.mPhotoItems.size());
        } else {

            for (int i = 0; i < FolderFragment.mPhotoItems.size(); i++) {
                FolderFragment.mPhotoItems.get(i).setChecked(false);
            }
            check = true;
            countImages = 0;
            mAdapter.notifyDataSetChanged();
            multiselectionCounter(0);

        }
    }

    /**
     * Drops every list entry whose path matches one of the given paths, then redraws once at the
     * end.
     */
    private void getData(ArrayList<String> selectedImages) {


        for (String selection : selectedImages) {

            for (int i = 0; i < FolderFragment.mPhotoItems.size(); i++) {
                if (selection.equals(FolderFragment.mPhotoItems.get(i).getPath())) {
                    FolderFragment.mPhotoItems.remove(i);
                }
            }


        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Passes the paths, the app name and the type string to Utility's share dialog.
     */
    private void share(String type, ArrayList<String> selectedImages) {

        Utility.multipleshareImageDialog(this, selectedImages, this.getString(R.string.app_name), type);


    }

    /**
     * For each path, removes the matching list entries and deletes the file, showing a toast for
     * each successful delete. An exception is printed and the loop continues with the next path.
     */
    private void loadDelete(ArrayList<String> list) {
        if (list.size() > 0) {

            for (String selection : list) {

                try {
                    for (int i = 0; i < FolderFragment.mPhotoItems.size(); i++) {
                        if (selection.equals(FolderFragment.mPhotoItems.get(i).getPath())) {
                            FolderFragment.mPhotoItems.remove(i);

                        }

                    }

                    File item = new File(selection);
                    if (item.delete()) {
                        Toast.makeText(getApplicationContext(), "File deleted", Toast.LENGTH_LONG).show();


                    }
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }


        }
    }

    /**
     * Opens a dialog that can't be dismissed by Back or by touching outside. On confirm, each path
     * is removed from the shared list and then deleted through Utility.deleteFile, with one toast
     * per file. After that, selection mode ends and the grid is redrawn. With an empty list,
     * confirming only closes selection mode.
     */
    private void deleteFileDialog(ArrayList<String> list) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_delete);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        TextView tv_delete = dialog.findViewById(R.id.tv_delete);
        TextView tv_cancle = dialog.findViewById(R.id.tv_cancle);
        tv_delete.setOnClickListener(v -> {
            try {
                for (String selection : list) {

                    for (int i = 0; i < FolderFragment.mPhotoItems.size(); i++) {
                        if (selection.equals(FolderFragment.mPhotoItems.get(i).getPath())) {
                            FolderFragment.mPhotoItems.remove(i);

                        }

                    }


                    if (Utility.deleteFile(selection)) {
                        Toast.makeText(this, "File deleted..", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "File not Deleted", Toast.LENGTH_SHORT).show();
                    }

                }


                // Ends selection mode and resets countImages before the grid is redrawn.
                loadMultiSelection(View.VISIBLE, View.GONE, View.GONE, false);
                dialog.dismiss();
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "File not Deleted", Toast.LENGTH_SHORT).show();
            }


        });
        tv_cancle.setOnClickListener(v -> {
            dialog.dismiss();

        });
    }

    /**
     * Maps the stored preferences to a code: Name gives 6 for ascending and 1 otherwise, Date
     * gives 2 or 3, and any other value gives 4 or 5. Any order value other than "Asce" counts as
     * descending, so the defaults "Date" and "Dese" give 3.
     */
    public void SortByValue() {
        DeseAsce = Utility.getPreference(getApplicationContext(), Utility.sorybyascedesc, "Dese");
        strNameDateSize = Utility.getPreference(getApplicationContext(), Utility.sorybyname, "Date");
        if (strNameDateSize.equals("Name")) {

            if (DeseAsce.equals("Asce")) {
                valueForSortby = 6;
            } else {
                valueForSortby = 1;
            }

        } else if (strNameDateSize.equals("Date")) {
            if (DeseAsce.equals("Asce")) {
                valueForSortby = 2;
            } else {
                valueForSortby = 3;
            }

        } else {
            if (DeseAsce.equals("Asce")) {
                valueForSortby = 4;
            } else {
                valueForSortby = 5;
            }
        }
    }


    public void sortNameAscending() {
        // Compares display names while ignoring case, so "b.jpg" sorts after "A.jpg".
        Collections.sort(FolderFragment.mPhotoItems, (photoItem1, photoItem2) -> photoItem1.getDisplayName().compareToIgnoreCase(photoItem2.getDisplayName()));
    }

    public void sortNameDescending() {
        Collections.sort(FolderFragment.mPhotoItems, (photoItem1, photoItem2) -> photoItem2.getDisplayName().compareToIgnoreCase(photoItem1.getDisplayName()));
    }

    public void sortSizeAscending() {
        // Sizes are read from disk each time two items are compared, not from the stored item;
        // File.length gives 0 for a file that no longer exists.
        Collections.sort(FolderFragment.mPhotoItems, (photoItem1, photoItem2) -> {
            File file1 = new File(photoItem1.getPath());
            File file2 = new File(photoItem2.getPath());
            return Long.valueOf(file1.length()).compareTo(file2.length());
        });
    }

    public void sortSizeDescending() {
        Collections.sort(FolderFragment.mPhotoItems, (photoItem1, photoItem2) -> {
            File file1 = new File(photoItem1.getPath());
            File file2 = new File(photoItem2.getPath());
            return Long.valueOf(file2.length()).compareTo(file1.length());
        });
    }

    /**
     * Orders by the last-modified time stored in each item at scan time; sortDescending true puts
     * the newest first.
     */
    public void setDateWiseSortAs(boolean sortDescending) {
        Collections.sort(FolderFragment.mPhotoItems, (photoItem1, photoItem2) -> {
            try {

                if (sortDescending)
                    return Long.valueOf(photoItem2.getModified()).compareTo(photoItem1.getModified());

                return Long.valueOf(photoItem1.getModified()).compareTo(photoItem2.getModified());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return 0;
        });
    }


    /**
     * Posts the sort and redraw to the UI thread (runOnUiThread runs it at once when already on
     * that thread). It orders the list newest first by date.
     */
    public void getList() {
        if (getApplicationContext() != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.e("Tag", "sortType" + 5);
                    setDateWiseSortAs(true);
                    mAdapter.notifyDataSetChanged();

                }

            });
        }
    }
}
