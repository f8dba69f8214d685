/*
 * Shows a three-column grid of the videos in the folder named "WhatsApp Video" from the result
 * MediaLoader returns, and lets the user act on them. A tap opens the selected video in a pager
 * screen. A long press switches to selection mode, where a bottom menu deletes (after confirming),
 * shares, copies or moves the selected paths. The list in mPhotoItems is the same object the
 * adapter shows, so deletions, moves and sorts change it in place and then call
 * notifyDataSetChanged. The adapter is created only inside the loader callback, so every method
 * that touches mAdapter depends on that callback having found the folder.
 */
package com.lanbetec.photoviwer.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.photoviwer.Adapter.VideoListAdapter;
import com.lanbetec.photoviwer.Dialog.DirectoryDialog;
import com.lanbetec.photoviwer.Dialog.GoogleAds;
import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.Utility;
import com.lanbetec.photoviwer.Utils.Constant;
import com.lanbetec.photoviwer.Utils.Logger;
import com.lanbetec.photoviwer.Utils.PreferencesManager;
import com.lanbetec.photoviwer.VideoEditor.VideoViewPagerActivity;
import com.lanbetec.photoviwer.model.PhotoData;
import com.lanbetec.photoviwer.newMedia.MediaLoader;
import com.lanbetec.photoviwer.newMedia.bean.VideoFolder;
import com.lanbetec.photoviwer.newMedia.bean.VideoItem;
import com.lanbetec.photoviwer.newMedia.bean.VideoResult;
import com.lanbetec.photoviwer.newMedia.callback.OnVideoLoaderCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the grid adapter's click listener, as a cursor-loader callback and as the click handler
 * for the selection menu buttons.
 */
public class VideosListActivity extends AppCompatActivity implements VideoListAdapter.ItemClickListener, LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    RecyclerView rv_media;
    /**
     * Being static, this field is shared by every instance of the activity and can be reached from
     * outside it; it stays null until loadWhatsappAdapter runs.
     */
    public static VideoListAdapter mAdapter;
    ImageView iv_more, iv_back,iv_back_selection,iv_selectall;

    /**
     * mPhotoResult keeps the whole loader result. mPhotoItems is the one folder's item list,
     * handed to the adapter without copying here.
     */
    VideoResult mPhotoResult;
    List<VideoItem> mPhotoItems;
    RelativeLayout rl_main, rl_selection, rl_bottom_menu;
    TextView tv_title,tv_selection;
    /**
     * Selection count kept by hand from the click callbacks rather than read back from the
     * adapter; it is reset only by loadMultiSelection(false).
     */
    int countImages;
    LinearLayout ll_lock, ll_delete_file, ll_share, ll_copy, ll_cut;
    public static int count;
    String dir;
    /**
     * Compared with each folder name by exact, case-sensitive equality.
     */
    String whatsappFolder = "WhatsApp Video";
    ArrayList Paths = new ArrayList();
    /**
     * Request code sent with the camera intent and checked in onActivityResult.
     */
    int TAKE_PHOTO_CODE = 0;
    /**
     * These three fields are filled by SortByValue from the stored sort preferences.
     */
    String DeseAsce;
    int valueForSortby;
    String strNameDateSize;
    /**
     * True means the next tap on the select-all icon checks every item; each tap flips it.
     */
    boolean check = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar before the layout is inflated.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_gallery_photo_media_frg);
        // Reads the sort preferences before any view is set up.
        SortByValue();
        initView();
    }

    private void initView() {
        rv_media = findViewById(R.id.rv_media);
        iv_more = findViewById(R.id.iv_more);
        iv_back = findViewById(R.id.iv_back);
        iv_back_selection = findViewById(R.id.iv_back_selection);
        rl_main = findViewById(R.id.rl_main);
        rl_selection = findViewById(R.id.rl_selection);
        rl_bottom_menu = findViewById(R.id.rl_bottom_menu);
        ll_lock = findViewById(R.id.ll_lock);
        ll_delete_file = findViewById(R.id.ll_delete_file);
        ll_share = findViewById(R.id.ll_share);
        ll_copy = findViewById(R.id.ll_copy);
        ll_cut = findViewById(R.id.ll_cut);
        iv_back.setOnClickListener(v-> finish());
        tv_title = findViewById(R.id.tv_title);
        tv_selection = findViewById(R.id.tv_selection);
        iv_selectall = findViewById(R.id.iv_selectall);
        // The grid is not built here; it is built when MediaLoader calls back with its result.
        loadVideos(1);
        // Must run before any camera capture, because loadCamera builds its file names from dir.
        loadCreateFolder();
        iv_more.setOnClickListener(view -> loadPopup(view));
        GoogleAds.bannerAdLoadGoogle(VideosListActivity.this, findViewById(R.id.ll_ads));
        // Leaving selection from the top bar also resets select-all, so the next tap on that icon
        // checks everything again.
        iv_back_selection.setOnClickListener(v -> {
            check = true;
            loadMultiSelection(View.VISIBLE, View.GONE, View.GONE, false);
        });
        iv_selectall.setImageResource(R.drawable.ic_multi_selection_check_not_fill_green);

        ll_lock.setOnClickListener(this);
        ll_delete_file.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_copy.setOnClickListener(this);
        ll_cut.setOnClickListener(this);
        iv_selectall.setOnClickListener(this);
        RelativeLayout adContainerView = findViewById(R.id.rl_ads);
    }

    /**
     * Visibility arguments take View constants. The counter is cleared
     * only when leaving selection mode.
     */
    private void loadMultiSelection(int _main, int _selection, int _menu ,boolean _isSelect) {


        if(!_isSelect)
        {
            countImages = 0;
        }
        // The adapter's mode is switched first, then the three bars are shown or hidden to match.
        mAdapter.multiselection(_isSelect);
        rl_main.setVisibility(_main);
        rl_selection.setVisibility(_selection);
        rl_bottom_menu.setVisibility(_menu);
    }

    private void loadCreateFolder() {
        // The trailing slash lets loadCamera append a bare number: the third capture becomes dir +
        // "3.jpg".
        dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + getResources().getString(R.string.app_name) + "/";
        // mkdirs also creates any missing parent folders; its boolean result is not checked, and
        // nothing changes when the folder already exists.
        new File(dir).mkdirs();
    }

    private void loadCamera() {
        // count is static, so numbering continues across instances within the process. It is
        // bumped before use, so the first capture is written to "<dir>1.jpg". Names whose file
        // already exists, from before a restart, are skipped so an earlier photo is never reused.
        count++;
        while (new File(dir + count + ".jpg").exists()) {
            count++;
        }
        // dir is only set by loadCreateFolder, which initView runs before any click can reach here.
        String file = dir + count + ".jpg";
        File newfile = new File(file);
        try {
            // The empty file reserves the name, so on the next call the exists loop moves past it
            // even if the camera never writes to it.
            newfile.createNewFile();
        } catch (IOException e) {
        }

        // The file Uri goes in as EXTRA_OUTPUT, so the camera app writes the picture to that path
        // instead of returning a thumbnail.
        Uri mOutputFileUri = Uri.fromFile(newfile);

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mOutputFileUri);
        startActivityForResult(cameraIntent, TAKE_PHOTO_CODE);
    }

    private void loadVideos(int _WhatIs) {
        // The third argument is passed through as is; each result received goes straight to
        // loadGridGalleryAdapter.
        MediaLoader.getLoader().loadVideos(this, new OnVideoLoaderCallBack() {
            @Override
            public void onResult(VideoResult photoResult) {
                loadGridGalleryAdapter(photoResult, _WhatIs);
            }
        }, 3); 
    }

    private void loadGridGalleryAdapter(VideoResult _photoResult, int _WhatIs) {
        this.mPhotoResult = _photoResult;
        List<VideoFolder> allPhotoFolderList = mPhotoResult.getFolders();
        // Every folder whose name matches rebuilds the adapter. If none matches, no adapter is
        // made here and mAdapter keeps whatever it held before.
        for (int i = 0; i < allPhotoFolderList.size(); i++) {
            String folderName = allPhotoFolderList.get(i).getName();
            if (whatsappFolder.equals(folderName)) {
                loadWhatsappAdapter(allPhotoFolderList.get(i).getItems());
            }
        }

    }

    private void loadWhatsappAdapter(List<VideoItem> _allPhotoFolderList){
        mPhotoItems = _allPhotoFolderList;
        
        mAdapter = new VideoListAdapter(VideosListActivity.this, mPhotoItems, false, this);
        // Three columns laid out top to bottom, in normal order.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(VideosListActivity.this, 3,GridLayoutManager.VERTICAL,false);
        rv_media.setLayoutManager(mGridLayoutManager);
        rv_media.setItemAnimator(new DefaultItemAnimator());
        rv_media.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(View view, int position,String image, boolean select, boolean isLongPress,List<VideoItem> items) {
        Logger.e("onItemClick"," "+position);
        // When select is true the grid is in selection mode: isLongPress true counts a check and
        // false an uncheck, so checking two items and then unchecking one leaves 1.
        if (select) {

            if (isLongPress) {
                countImages++;
                
            } else {
                countImages--;
                
            }
            multiselectionCounter(countImages);
        }
        else {
            // Appends items.size() empty PhotoData entries to the static
            // Constant.displayVideoList; nothing here clears that list first.
            for (int i = 0; i <items.size() ; i++) {
                Constant.displayVideoList.add(new PhotoData());
            }
            // Passes the tapped item's path and position, under request code 516, to the pager
            // screen.
            startActivityForResult(new Intent(getApplicationContext(), VideoViewPagerActivity.class).putExtra("currentImagePath", items.get(position).getPath()).putExtra("currentposition", position), 516);
        }
    }

    @Override
    public void onItemLong(int position,String image, boolean select, boolean isLongPress) {
        // When selection mode is already on, a long press only adds to the count. Otherwise it
        // first shows the selection bars and then counts that item, so the label reads "1 items
        // selected".
        if (select) {
            countImages++;
            Logger.e("onItemLong"," "+position);
            multiselectionCounter(countImages);
        }
        else
        {
            loadMultiSelection(View.GONE, View.VISIBLE, View.VISIBLE, true);
            countImages++;
            Logger.e("onItemLong"," "+position);
            multiselectionCounter(countImages);
        }
    }

    private void multiselectionCounter(int selectItems) {
        // For example, a count of 3 sets the label to "3 items selected".
        tv_selection.setText(selectItems+" items selected" );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The log only runs when the camera reports success for the
        // request sent from loadCamera.
        if (requestCode == TAKE_PHOTO_CODE && resultCode == RESULT_OK) {
            Log.d("CameraDemo", "Pic saved");
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, @Nullable Bundle bundle) {
        // Only loader id 6 gets a cursor over external images sorted by title in ascending order;
        // any other id gets null.
        if (i == 6) {
            return new CursorLoader(
                    this,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null,
                    null,
                    null,
                    MediaStore.MediaColumns.TITLE + " ASC");
        }
        return null;
    }

    /**
     * Finished cursors are not read here.
     */
    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {

    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    @Override
    public void onBackPressed() {
        // While the selection bar is showing, Back leaves selection mode instead of closing the
        // screen.
        if (rl_selection.getVisibility() == View.VISIBLE) {
            mAdapter.multiselection(false);
            loadMultiSelection(View.VISIBLE, View.GONE, View.GONE, false);
        }
        else
        {
            super.onBackPressed();
        }

    }
    public ArrayList<String> selectedImages() {


        ArrayList<String> stringArrayList = new ArrayList<>();
        // Gathers each selected item's path in the order the adapter returns them. With nothing
        // selected it shows a toast and returns an empty list, so the menu actions receive nothing
        // to process.
        if (mAdapter.getSelected().size() > 0) {

            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < mAdapter.getSelected().size(); i++) {
                stringBuilder.append(mAdapter.getSelected().get(i).getDisplayName());
                stringBuilder.append("\n");
                stringArrayList.add(mAdapter.getSelected().get(i).getPath());
                
            }
        } else {
            showToast("No Selection");
        }
        return stringArrayList;
    }

    private void showToast(String msg) {
        Toast.makeText(VideosListActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Every action except select-all first collects the selected paths; the lock button does
        // nothing more than that.
        switch (v.getId()) {
            case R.id.iv_selectall:
                loadAllSelection();
                break;
            case R.id.ll_lock:
                selectedImages();
                break;
            case R.id.ll_delete_file:
                deleteFileDialog(selectedImages());
                break;
            case R.id.ll_share:
                share("All", selectedImages());
                break;
            case R.id.ll_copy:
                loadCopy(selectedImages(), false);
                break;
            case R.id.ll_cut:
                loadCopy(selectedImages(), true);
                break;

        }
    }

    private void loadAllSelection() {
        // Sets the checked flag on every item, then redraws the grid and swaps the icon to match
        // the new state.
        if(check)
        {
            for (int i = 0; i <mPhotoItems.size() ; i++) {
                mPhotoItems.get(i).setChecked(true);
            }
            check = false;
            mAdapter.notifyDataSetChanged();
            iv_selectall.setImageResource(R.drawable.ic_multi_selection_check_fill);
        }
        else
        {
            for (int i = 0; i <mPhotoItems.size() ; i++) {
                mPhotoItems.get(i).setChecked(false);
            }
            check = true;
            mAdapter.notifyDataSetChanged();
            iv_selectall.setImageResource(R.drawable.ic_multi_selection_check_not_fill_green);
        }
    }

    /**
     * Copy and cut both come here. A cut moves the files with renameTo, so the source path
     * disappears when the move succeeds; a copy leaves it.
     */
    private void loadCopy(ArrayList<String> _listItem, boolean cut) {
        DirectoryDialog directoryPicker = new DirectoryDialog((dialog, path) -> {
            // path is the folder the user picked in the directory dialog.
            File targetDir = new File(path);
            try {

                for (int i = 0; i < _listItem.size(); i++) {
                    try {

                        File file = new File(_listItem.get(i));
                        // When the target is not a directory, the file is skipped without any
                        // message.
                        if (targetDir.isDirectory()) {
                            // The copy or moved file keeps its own name inside the target folder.
                            File rename = new File(targetDir,
                                    file.getName());
                            if (cut) {
                                file.renameTo(rename);
                            } else {
                                Utility.copyFile(file, rename);
                            }
                            MediaScannerConnection.scanFile(this, new String[]{
                                            rename.getAbsolutePath()}, new String[]{"video/*"},
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path, Uri uri) {
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        // Catching here, per file, lets a failure on one file leave the rest of
                        // the batch to continue.
                        e.printStackTrace();
                    }
                }
                // After a cut every listed path that was moved away leaves the grid; a file whose
                // renameTo failed stays.
                if (cut) {
                    getData(_listItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after the loop, and also after an exception caught by the outer try, so the
            // picker closes in both cases.
            dialog.dismiss();
        });
        // On the DialogFragment, setCancelable(false) blocks dismissal by Back or by a tap
        // outside.
        directoryPicker.setCancelable(false);
        directoryPicker.show(getSupportFragmentManager(), "");
    }


    private void getData(ArrayList<String> _listItem) {

        for (String item : _listItem) {
            // Matching is by exact path string against the grid list, only a file gone from that
            // path leaves it, and the grid is refreshed once after all removals.
            for (int j = 0; j < mPhotoItems.size(); j++) {
                if (item.equals(mPhotoItems.get(j).getPath()) && !new File(item).exists())
                    mPhotoItems.remove(j);
            }
        }
        // One refresh after all paths have been checked, instead of one per removal.
        mAdapter.notifyDataSetChanged();
    }

    private void loadPopup(View view) {
       
    }


    private void share(String title,ArrayList<String> _listItem) {
        // The menu passes "All" as the title together with the app name.
        Utility.multipleshareImageDialog(VideosListActivity.this, _listItem, getString(R.string.app_name), title);
    }

    private void loadDelete(ArrayList<String> _listItem) {

        
        // For each path, the grid entry is removed before the file is deleted, so it leaves the
        // list whether or not the delete succeeds.
        if (_listItem.size() > 0)
            for (String item : _listItem) {
                try {
                    for (int j = 0; j<mPhotoItems.size(); j++) {
                        if (item.equals(mPhotoItems.get(j).getPath()))
                            mPhotoItems.remove(j);
                    }
                    File file = new File(item);
                    // The toast appears only for a file that File.delete actually removed; the
                    // grid refreshes after each path.
                    if (file.delete()) {
                        Toast.makeText(getApplicationContext(), "File deleted", Toast.LENGTH_LONG).show();
                    }

                    mAdapter.notifyDataSetChanged();
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
    }

    //delete dialog
    private void deleteFileDialog(ArrayList<String> _listItem) {
        // With both cancel flags off, only the Delete and Cancel buttons close this dialog.
        Dialog dialog = new Dialog(VideosListActivity.this);
        dialog.setContentView(R.layout.dialog_delete);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        TextView tv_delete = dialog.findViewById(R.id.tv_delete);
        TextView tv_cancle = dialog.findViewById(R.id.tv_cancle);
        tv_delete.setOnClickListener(v ->{
            try {

                for (String item : _listItem) {
                    // Removal from the grid comes before the delete call, so the entry is gone
                    // even when Utility.deleteFile reports failure; a toast is shown for each
                    // path.
                    for (int j = 0; j < mPhotoItems.size(); j++) {
                        if (item.equals(mPhotoItems.get(j).getPath()))
                            mPhotoItems.remove(j);
                    }
                    boolean isDelete = Utility.deleteFile(item);
                    if(isDelete)
                    {
                        Toast.makeText(VideosListActivity.this, "File deleted..", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(VideosListActivity.this, "File not Deleted", Toast.LENGTH_SHORT).show();
                    }
                }
                // After the last path: leave selection mode (which also zeroes countImages), close
                // the dialog, then redraw the grid.
                loadMultiSelection(View.VISIBLE, View.GONE, View.GONE, false);
                dialog.dismiss();
                mAdapter.notifyDataSetChanged();
                
            } catch (Exception e) {
                // An exception part way through leaves the dialog open, and items already removed
                // from the grid stay removed.
                e.printStackTrace();
                Toast.makeText(VideosListActivity.this, "File not Deleted", Toast.LENGTH_SHORT).show();
            }
        });

        tv_cancle.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Leaves selection mode and redraws the grid.
     */
    private void loadClick() {
        loadMultiSelection(View.VISIBLE, View.GONE, View.GONE, false);
        mAdapter.notifyDataSetChanged();
    }

    
    /**
     * Maps the two stored strings to a code: Name with Asce gives 6, Name with anything else gives
     * 1, Date with Asce gives 2, Date otherwise 3, any other field with Asce gives 4, otherwise 5.
     * The defaults "Date" and "Dese" therefore give 3.
     */
    public void SortByValue() {

        DeseAsce = Utility.getPreference(getApplicationContext(), Utility.sorybyascedesc, "Dese");
        strNameDateSize = Utility.getPreference(getApplicationContext(), Utility.sorybyname, "Date");
        if (strNameDateSize.equals("Name")) {
            if (DeseAsce.equals("Asce")) {
                valueForSortby = 6;
            } else
                valueForSortby = 1;

        } else if (strNameDateSize.equals("Date")) {
            if (DeseAsce.equals("Asce")) {
                valueForSortby = 2;
            } else
                valueForSortby = 3;
        } else  {
            if (DeseAsce.equals("Asce")) {
                valueForSortby = 4;
            } else
                valueForSortby = 5;
        }
    }

    public void sortNameAscending() {
        // Sorts mPhotoItems in place by display name, ignoring case, so "b.mp4" comes before
        // "C.mp4".
        Collections.sort(mPhotoItems, (g1, g2) -> {
            String d1 = g1.getDisplayName();
            String d2 = g2.getDisplayName();
            int result = d1.compareToIgnoreCase(d2);
            return result;
        });
    }

    /**
     * Same as sortNameAscending with the arguments swapped, giving Z to A order.
     */
    public void sortNameDescending() {
        Collections.sort(mPhotoItems, (g1, g2) -> {
            String d1 = g1.getDisplayName();
            String d2 = g2.getDisplayName();
            int result = d2.compareToIgnoreCase(d1);
            return result;
        });
    }

    public void sortSizeAscending() {
        Collections.sort(mPhotoItems, (g1, g2) -> {
            // Size is read from disk for each comparison; File.length returns 0 for a missing
            // file, so such items sort as the smallest.
            Long size1 = new File(g1.getPath()).length();
            Long size2 = new File(g2.getPath()).length();

            return size1.compareTo(size2);
        });
    }

    public void sortSizeDescending() {
        Collections.sort(mPhotoItems, (g1, g2) -> {
            Long size1 = new File(g1.getPath()).length();
            Long size2 = new File(g2.getPath()).length();

            return size2.compareTo(size1);
        });
    }

    public void setDateWiseSortAs(boolean momentDateNewtoOld) {

        // The modified value is turned into a string and parsed back to a Long. true puts the
        // newest first; if parsing throws, the pair compares as equal (0).
        Collections.sort(mPhotoItems, (g1, g2) -> {
            try {
                if (momentDateNewtoOld) {
                    String d1 = g1.getModified() + "";
                    String d2 = g2.getModified() + "";
                    Long date1 = Long.parseLong(d1);
                    Long date2 = Long.parseLong(d2);
                    int result = date2.compareTo(date1);
                    return result;
                } else {
                    String d1 = g1.getModified() + "";
                    String d2 = g2.getModified() + "";
                    Long date1 = Long.parseLong(d1);
                    Long date2 = Long.parseLong(d2);
                    int result = date1.compareTo(date2);
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        });

    }

    

    /**
     * Codes here are 1 name A to Z, 2 name Z to A, 3 size largest first, 4 size smallest first, 5
     * date newest first, 6 date oldest first, and any other value name A to Z. These numbers are
     * separate from the ones SortByValue produces.
     */
    public void getList() {
        if (getApplicationContext() != null) {
            // Sorting and the adapter refresh both run on the UI thread, so a call from a
            // background thread still updates the grid there.
            runOnUiThread(() -> {
                int sortType = PreferencesManager.getSortType(VideosListActivity.this);
                Logger.e("Tag", "sortType" + sortType);
                if (sortType == 1) {
                    sortNameAscending();
                } else if (sortType == 2) {
                    sortNameDescending();
                } else if (sortType == 3) {
                    sortSizeDescending();
                } else if (sortType == 4) {
                    sortSizeAscending();
                } else if (sortType == 5) {
                    setDateWiseSortAs(true);
                } else if (sortType == 6) {
                    setDateWiseSortAs(false);
                } else {
                    sortNameAscending();
                }
                mAdapter.notifyDataSetChanged();
            });
        }

    }
}
