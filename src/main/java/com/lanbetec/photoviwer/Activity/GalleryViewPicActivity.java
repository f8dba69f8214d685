/*
 * Shows one folder's photos in a three-column grid with a full-width ad row after the first three.
 * The user can open a photo, take a new one, or select several to hide, share, delete, copy or
 * move. The photos come from the static FolderFragment.mPhotoItems: onResume copies that list into
 * mPhotoItems, adding a null placeholder for the ad row, and opening, deleting, cutting and hiding
 * write their changes back to it. The popup menu and long press switch between the title bar and
 * the selection bar with its bottom menu through loadMultiSelection. File work runs in dialog
 * callbacks, and hiding runs in an AsyncTask whose result updates the grid on the main thread.
 */
package com.lanbetec.photoviwer.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.photoviwer.Adapter.GalleryViewMediaAdapterWithNativeAds;
import com.lanbetec.photoviwer.Dialog.DirectoryDialog;
import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.Utility;
import com.lanbetec.photoviwer.frg.FolderFragment;
import com.lanbetec.photoviwer.newMedia.bean.PhotoItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Receives the adapter's click and long-press callbacks, plus clicks on the bottom menu and the
 * select-all button.
 */
public class GalleryViewPicActivity extends AppCompatActivity implements GalleryViewMediaAdapterWithNativeAds.ItemClickListener, View.OnClickListener {

    RecyclerView rv_media;
    TextView tv_title, tv_selection, tv_share, tv_copy, tv_cut, tv_delete, tv_info;
    ImageView iv_more, ic_share, iv_copy, iv_cut, iv_delete, iv_property, iv_back, iv_back_selection, iv_selectall;
    /**
     * Static, so it holds the adapter last built by any instance; it is replaced on every onResume
     * and on refresh.
     */
    public static GalleryViewMediaAdapterWithNativeAds mAdapter;
    /**
     * The grid's own list: the shared photo list in order, plus one null entry at index 3 when
     * there are at least four photos. Code that walks it skips the null.
     */
    List<PhotoItem> mPhotoItems = new ArrayList<>();
    RelativeLayout rl_main, rl_selection, rl_bottom_menu;
    LinearLayout ll_lock, ll_share, ll_copy, ll_cut, ll_delete_file;
    int TAKE_PHOTO_CODE = 0;
    /**
     * Static, so camera file numbering continues across instances within one process.
     */
    public static int count = 0;
    String dir;
    /**
     * countImages is the selection count shown in the selection bar; posSwipe is the clicked grid
     * position mapped back to an index in the shared list.
     */
    int countImages, posSwipe = 0;
    /**
     * True means the next select-all tap checks every photo; false means it clears them.
     */
    boolean check = true;
    int countAds;
    String checkAcesNDesc="1";
    int aces,desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView so the layout is drawn without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gallery_photo_media_frg);
        // Reads the saved sort preference before the views are built.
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
        ll_share = findViewById(R.id.ll_share);
        ll_copy = findViewById(R.id.ll_copy);
        ll_cut = findViewById(R.id.ll_cut);
        ic_share = findViewById(R.id.ic_share);
        iv_copy = findViewById(R.id.iv_copy);
        iv_cut = findViewById(R.id.iv_cut);
        iv_delete = findViewById(R.id.iv_delete);
        iv_property = findViewById(R.id.iv_property);
        tv_info = findViewById(R.id.tv_info);
        tv_delete = findViewById(R.id.tv_delete);
        tv_cut = findViewById(R.id.tv_cut);
        tv_copy = findViewById(R.id.tv_copy);
        tv_share = findViewById(R.id.tv_share);
        iv_selectall = findViewById(R.id.iv_selectall);
        ll_delete_file=findViewById(R.id.ll_delete_file);
        iv_back.setOnClickListener(view -> finish());
        tv_title = findViewById(R.id.tv_title);
        tv_selection = findViewById(R.id.tv_selection);
        // The title comes from the "title" extra of the launching intent.
        tv_title.setText(getIntent().getStringExtra("title"));

        // The folder must exist before loadCamera places new files into dir.
        loadCreateFolder();
        // Sorts by modification time, newest first, through setDateWiseSortAs with true.
        setDateWiseSortAs(true);

        iv_more.setOnClickListener(view -> loadPopup(view));
        // Leaving selection mode resets select-all so the next tap selects everything again;
        // loadMultiSelection zeroes the counter.
        iv_back_selection.setOnClickListener(view -> {
            check=true;
            loadMultiSelection(View.VISIBLE, View.GONE, View.GONE, false);
        });
        iv_selectall.setImageResource(R.drawable.ic_multi_selection_check_not_fill_green);

        ll_lock.setOnClickListener(this);
        ll_delete_file.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_copy.setOnClickListener(this);
        ll_cut.setOnClickListener(this);
        iv_selectall.setOnClickListener(this);


        RelativeLayout relativeLayout = findViewById(R.id.rl_ads);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding in onResume picks up changes other screens made to the shared list while this
        // one was hidden, such as on return from the photo viewer.
        loadAdapter();

    }

    /**
     * Copies the shared list into mPhotoItems and inserts a null once three items have been
     * copied, so the ad row appears only when a fourth photo follows. Example: five photos a to e
     * give [a, b, c, null, d, e], while exactly three give [a, b, c] with no null.
     */
    private void loadAdapter() {
        mPhotoItems.clear();
        for (int i = 0; i < FolderFragment.mPhotoItems.size(); i++) {
            if (mPhotoItems.size() == 3) {
                mPhotoItems.add(null);
            }
            mPhotoItems.add(FolderFragment.mPhotoItems.get(i));

        }
        // The activity itself is passed as the item click listener.
        mAdapter = new GalleryViewMediaAdapterWithNativeAds(this, mPhotoItems, false, this);
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 3);
        // A null entry takes all three spans so the ad fills its own row, and each photo takes one
        // cell. If the lookup throws, it falls back to one span.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                try {
                    if (mPhotoItems.get(i) == null) {
                        return 3;
                    } else {
                        return 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return 1;
                }
            }
        });

        rv_media.setLayoutManager(manager);
        rv_media.setItemAnimator(new DefaultItemAnimator());
        rv_media.setAdapter(mAdapter);
    }

    /**
     * Shows or hides the title bar, selection bar and bottom menu, and switches the adapter's
     * selection mode. Leaving selection mode zeroes countImages; entering keeps it, so callers set
     * the count they need.
     */
    private void loadMultiSelection(int mainVisible, int selectionVisible, int bottomMenuVisible, boolean selection) {
        if (!selection) {
            countImages = 0;
        }
        mAdapter.multiselection(selection);
        rl_main.setVisibility(mainVisible);
        rl_selection.setVisibility(selectionVisible);
        rl_bottom_menu.setVisibility(bottomMenuVisible);
    }

    private void loadCreateFolder() {
        // dir ends with a slash so loadCamera can append a file name directly.
        dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/"
                + getResources().getString(R.string.app_name) + "/";
        File folder = new File(dir);
        folder.mkdirs();
    }

    private void loadPopup(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_root_more, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {

                case R.id.menu_camera:
                    loadCamera();
                    break;
                // Refresh builds a new adapter over the current mPhotoItems on a plain
                // three-column vertical grid, without rereading the shared list.
                case R.id.menu_refresh:
                    mAdapter = new GalleryViewMediaAdapterWithNativeAds(this, mPhotoItems, false, this);
                    GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 3, RecyclerView.VERTICAL, false);
                    rv_media.setLayoutManager(manager);
                    rv_media.setItemAnimator(new DefaultItemAnimator());
                    rv_media.setAdapter(mAdapter);
                    break;

                // Enters selection mode with the counter shown as zero.
                case R.id.menu_select:
                    countImages = 0;
                    multiselectionCounter(countImages);
                    loadMultiSelection(View.GONE, View.VISIBLE, View.VISIBLE, true);
                    break;
            }
            return true;
        });
        popupMenu.show();
    }


    /**
     * Reserves a numbered .jpg in dir and asks a camera app to write the capture there through
     * EXTRA_OUTPUT. The result comes back in onActivityResult under TAKE_PHOTO_CODE.
     */
    private void loadCamera() {
        // count is static, so names keep rising across instances of this screen in the same
        // process: 1.jpg, 2.jpg, and so on. After a restart it starts again at 1, so names whose
        // file already exists are skipped and an earlier photo is never handed to the camera.
        count++;
        while (new File(dir + count + ".jpg").exists()) {
            count++;
        }
        String file = dir + count + ".jpg";
        File newfile = new File(file);
        try {
            newfile.createNewFile();
        } catch (IOException e) {
        }
        // Uri.fromFile gives a file-scheme URI pointing at the reserved file.
        Uri outputFileUri = Uri.fromFile(newfile);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(cameraIntent, TAKE_PHOTO_CODE);
    }

    @Override
    public void onItemClick(View view, int position, String id, boolean isActionMode, boolean isChecked) {
        // In selection mode a click toggles a photo, and isChecked tells whether it is now
        // checked, so the count moves up or down by one.
        if (isActionMode) {
            if (isChecked) {
                countImages++;
            } else {
                countImages--;
            }
            multiselectionCounter(countImages);
        } else {
            countAds++;
            if (countAds == 4) {
                if (countAds == 4) {
                    countAds = 0;
                }
            }
            // Rebuilds the shared list from the grid list without the ad placeholder, so the
            // viewer receives photos in the grid's current order.
            FolderFragment.mPhotoItems.clear();
            for (int i = 0; i < mPhotoItems.size(); i++) {
                if (mPhotoItems.get(i) != null) {
                    FolderFragment.mPhotoItems.add(mPhotoItems.get(i));
                }
            }
            // the null ad placeholder sits at index 3, so later positions shift by one
            if (position < 3) {
                posSwipe = position;
            } else {
                posSwipe = position - 1;
            }
            // Example: grid position 5 is the sixth entry, after a, b, c and the ad, so it maps to
            // index 4 in the shared list. Positions 0 to 2 map unchanged.
            Intent intent = new Intent(getApplicationContext(), PhotoSwipeActivity.class);
            intent.putExtra("position", posSwipe);
            startActivity(intent);
        }
    }

    @Override
    public void onItemLong(int position, String id, boolean isActionMode, boolean isChecked) {
        if (isActionMode) {
            ++countImages;
            multiselectionCounter(countImages);
        } else {
            loadMultiSelection(View.GONE, View.VISIBLE, View.VISIBLE, true);
            ++countImages;
            multiselectionCounter(countImages);
        }
    }

    /**
     * Only updates the label; callers keep the count itself in countImages.
     */
    private void multiselectionCounter(int counter) {
        tv_selection.setText(counter + " items selected");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs. The grid is not changed here, and a new photo appears only once the shared
        // list includes it.
        if (requestCode == TAKE_PHOTO_CODE && resultCode == RESULT_OK) {
            Log.d("CameraDemo", "Pic saved");
        }
    }

    @Override
    public void onBackPressed() {
        // While selecting, back leaves selection mode instead of closing the
        // screen.
        if (rl_selection.getVisibility() == View.VISIBLE) {
            mAdapter.multiselection(false);
            loadMultiSelection(View.VISIBLE, View.GONE, View.GONE, false);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Gathers the paths of the adapter's selected photos in the adapter's order. With nothing
     * selected it shows a toast and returns an empty list, which each onClick case checks before
     * acting.
     */
    public ArrayList<String> selectedImages() {
        ArrayList<String> listLocation = new ArrayList<>();

        if (mAdapter.getSelected().size() > 0) {
            StringBuilder msg = new StringBuilder();
            for (int i = 0; i < mAdapter.getSelected().size(); i++) {
                msg.append(mAdapter.getSelected().get(i).getDisplayName());
                msg.append("\n");
                listLocation.add(mAdapter.getSelected().get(i).getPath());
            }
        } else {
            showToast("No Selection");
        }
        return listLocation;
    }

    private void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Hiding runs in HideFiles, off the main thread, because every file is copied and then
            // deleted.
            case R.id.ll_lock:
                ArrayList<String> lockPaths=selectedImages();
                if(lockPaths.size()>0){
                    new HideFiles().execute(lockPaths);
                }
                break;
            case R.id.ll_share:
                ArrayList<String> sharePaths=selectedImages();
                if(sharePaths.size()>0){
                    share("All",sharePaths);
                }
                break;
            case R.id.ll_delete_file:
                ArrayList<String> deletePaths=selectedImages();
                if(deletePaths.size()>0) {
                    deleteFileDialog(deletePaths);
                }
                break;
            // Copy and cut both go through loadCopy; only cut moves the files.
            case R.id.ll_copy:

                ArrayList<String> copyPaths=selectedImages();
                if(copyPaths.size()>0) {
                    loadCopy(copyPaths, false);
                }
                break;
            case R.id.ll_cut:
                ArrayList<String> cutPaths=selectedImages();
                if(cutPaths.size()>0) {
                    loadCopy(cutPaths, true);
                }
                break;
            // Select-all works on the grid list directly, so it does not change countImages or the
            // counter label.
            case R.id.iv_selectall:
                loadAllSelection();
                break;
        }

    }
    /**
     * Toggles between checking and unchecking every photo, skipping the null ad entry, then swaps
     * the button icon and redraws the grid. check records which way the next tap goes.
     */
    private void loadAllSelection() {
        if (check) {
            for (int i = 0; i < mPhotoItems.size(); i++) {
                if (mPhotoItems.get(i) != null) {
                    mPhotoItems.get(i).setChecked(true);
                }
            }
            iv_selectall.setImageResource(R.drawable.ic_multi_selection_check_fill);
            check = false;
            mAdapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < mPhotoItems.size(); i++) {
                if (mPhotoItems.get(i) != null) {
                    mPhotoItems.get(i).setChecked(false);
                }
            }
            check = true;
            mAdapter.notifyDataSetChanged();
            iv_selectall.setImageResource(R.drawable.ic_multi_selection_check_not_fill_green);
        }
    }

    /**
     * Resets each bottom-menu icon and label to its normal look, then gives the label passed in
     * the highlight color.
     */
    private void loadView(TextView tv) {
        iv_copy.setImageResource(R.drawable.ic_copy);
        iv_cut.setImageResource(R.drawable.ic_cut_se);
        ic_share.setImageResource(R.drawable.ic_share_se);
        iv_delete.setImageResource(R.drawable.ic_delete);
        iv_property.setImageResource(R.drawable.ic_more_property);

        tv_copy.setTextColor(getResources().getColor(R.color.black));
        tv_cut.setTextColor(getResources().getColor(R.color.black));
        tv_delete.setTextColor(getResources().getColor(R.color.black));
        tv_info.setTextColor(getResources().getColor(R.color.black));
        tv_share.setTextColor(getResources().getColor(R.color.black));
        tv.setTextColor(getResources().getColor(R.color.text_root_select_color));
    }


    private void loadCopy(ArrayList<String> arrayList, boolean cut) {
        // The dialog returns the chosen folder path; each file is copied into it, or moved with
        // renameTo for a cut, under its own name.
        DirectoryDialog directoryDialog = new DirectoryDialog((dialog, path) -> {
            File dir = new File(path);
            try {
                for (int i = 0; i < arrayList.size(); i++) {
                    try {
                        File imageFile = new File(arrayList.get(i));
                        // If the chosen path is not a directory, every file is skipped. A failure
                        // on one file is printed and the loop moves on to the next.
                        if (dir.isDirectory()) {
                            File file = new File(dir, imageFile.getName());
                            if (cut) {
                                imageFile.renameTo(file);
                            } else {
                                Utility.copyFile(imageFile, file);
                            }
                            // Each target is handed to the media scanner so media queries can list
                            // it; the completion callback does nothing.
                            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"video/*"},
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path, Uri uri) {
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // After a cut the grid drops every path whose file was moved away.
                if (cut) {
                    getData(arrayList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The dialog closes after the loop even when some files failed.
            dialog.dismiss();
        });
        // Not cancellable, so it closes only through its own callback.
        directoryDialog.setCancelable(false);
        directoryDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Removes from both lists each given path whose file no longer exists, then redraws the grid.
     */
    private void getData(ArrayList<String> arrayList) {
        for (String s : arrayList) {
            for (int i = 0; i < mPhotoItems.size(); i++) {
                // The null check skips the ad row; matching is by exact path. A file still in place
                // (a failed move or hide) stays. The shared list loses it too, so onResume does not
                // bring it back.
                if (mPhotoItems.get(i) != null && s.equals(mPhotoItems.get(i).getPath()) && !new File(s).exists()) {
                    FolderFragment.mPhotoItems.remove(mPhotoItems.remove(i));
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Hands the paths, the app name and the title to Utility's share dialog.
     */
    private void share(String title, ArrayList<String> arrayList) {
        Utility.multipleshareImageDialog(this, arrayList, getString(R.string.app_name), title);
    }


    /**
     * Asks for confirmation in a dialog that neither back nor an outside touch dismisses. Delete
     * removes the paths from both lists and deletes the files; cancel only closes the dialog.
     */
    private void deleteFileDialog(ArrayList<String> arrayList) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_delete);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        TextView tv_delete = dialog.findViewById(R.id.tv_delete);
        TextView tv_cancle = dialog.findViewById(R.id.tv_cancle);
        tv_delete.setOnClickListener(view -> {
            try {
                for (String s : arrayList) {
                    for (int i = 0; i < mPhotoItems.size(); i++) {
                        // Each item is taken out of the grid list, and of the shared list that
                        // onResume rebuilds it from, before its file is deleted, and a toast
                        // reports each file's result.
                        if (mPhotoItems.get(i) != null && s.equals(mPhotoItems.get(i).getPath())) {
                            FolderFragment.mPhotoItems.remove(mPhotoItems.remove(i));
                        }
                    }
                    if (Utility.deleteFile(s)) {
                        Toast.makeText(this, "File deleted..", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "File not Deleted", Toast.LENGTH_SHORT).show();
                    }
                }
                // Leaving selection mode after the loop also zeroes the counter.
                loadMultiSelection(View.VISIBLE, View.GONE, View.GONE, false);
                dialog.dismiss();
                mAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception during the batch is reported with the failure toast.
                Toast.makeText(this, "File not Deleted", Toast.LENGTH_SHORT).show();
            }
        });
        tv_cancle.setOnClickListener(view -> dialog.dismiss());

    }

    /**
     * Moves each given photo into ".secureImages" under the external storage root, keeping its
     * name, then drops from the grid the given paths that were moved and leaves selection mode on
     * the main thread.
     */
    class HideFiles extends AsyncTask<ArrayList<String>, Void, ArrayList<String>> {
        // Set when a file could not be copied or its original deleted.
        boolean failed;

        @Override
        @SafeVarargs
        public final ArrayList<String> doInBackground(ArrayList<String>... lists) {
            // execute is called with a single list, so only lists[0] is read.
            for (String s : lists[0]) {
                File imageFile = new File(s);
                File hidden = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.secureImages/" + imageFile.getName());
                // Creating the parent folder here means the hidden folder appears on first use.
                hidden.getParentFile().mkdirs();
                try {
                    Utility.copyFile(imageFile, hidden);
                    // The original is deleted only after the copy exists.
                    if (hidden.exists()) {
                        failed |= !imageFile.delete();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    failed = true;
                }
            }
            // Returns every given path, hidden or not; getData later keeps those whose file still
            // exists.
            return lists[0];
        }

        /**
         * Runs on the main thread, so it can touch the views and both lists.
         */
        @Override
        public void onPostExecute(ArrayList<String> hiddenPaths) {
            // A single failure shows the failure toast for the whole batch.
            Toast.makeText(getApplicationContext(), failed ? "Files not Hidden" : "Files Hidden Successfully restarting activity", Toast.LENGTH_LONG).show();
            getData(hiddenPaths);
            loadClick();
        }
    }

    /**
     * Leaves selection mode and redraws the grid after hiding.
     */
    private void loadClick() {
        loadMultiSelection(View.VISIBLE, View.GONE, View.GONE, false);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Name sorts ignore case. They sort the grid list in place and do not redraw.
     */
    public void sortNameAscending() {
        Collections.sort(mPhotoItems, (file, t1) ->
                file.getDisplayName().compareToIgnoreCase(t1.getDisplayName()));
    }

    public void sortNameDescending() {
        Collections.sort(mPhotoItems, (file, t1) ->
                t1.getDisplayName().compareToIgnoreCase(file.getDisplayName()));
    }

    /**
     * File.length returns 0 for a missing file, so such a photo sorts as empty.
     */
    public void sortSizeAscending() {
        Collections.sort(mPhotoItems, (file, t1) ->
                Long.valueOf(new File(file.getPath()).length()).compareTo(Long.valueOf(new File(t1.getPath()).length())));
    }

    public void sortSizeDescending() {
        Collections.sort(mPhotoItems, (file, t1) ->
                Long.valueOf(new File(t1.getPath()).length()).compareTo(Long.valueOf(new File(file.getPath()).length())));
    }

    /**
     * With valid true, newer photos come first; with false, oldest come first. If a comparison
     * throws, the pair counts as equal.
     */
    public void setDateWiseSortAs(boolean valid) {
        Collections.sort(mPhotoItems, (file, t1) -> {
            try {
                if (valid) {
                    return Long.valueOf(t1.getModified()).compareTo(file.getModified());
                } else {
                    return Long.valueOf(file.getModified()).compareTo(t1.getModified());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        });
    }


    String DeseAsce, strNameDateSize;
    int valueForSortby;

    /**
     * Maps the two saved preferences to a code: Name gives 6 for ascending and 1 otherwise, Date
     * gives 2 or 3, and any other value gives 4 or 5. With neither preference saved, the defaults
     * "Dese" and "Date" give 3.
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

    /**
     * Clears the backgrounds of three rows and gives their labels the sort text color, then
     * highlights the chosen row and turns its label white.
     */
    private void sortbyRl(RelativeLayout rl1, RelativeLayout rl2, RelativeLayout rl3, TextView tv1, TextView tv2, TextView tv3, RelativeLayout rl, TextView tv) {
        rl1.setBackgroundResource(0);
        rl2.setBackgroundResource(0);
        rl3.setBackgroundResource(0);
        rl.setBackgroundColor(getResources().getColor(R.color.text_root_select_color));
        tv1.setTextColor(getResources().getColor(R.color.sort_by_text_color));
        tv2.setTextColor(getResources().getColor(R.color.sort_by_text_color));
        tv3.setTextColor(getResources().getColor(R.color.sort_by_text_color));
        tv.setTextColor(getResources().getColor(R.color.white));
    }


    /**
     * The same highlighting for a two-row group, where rl3 and tv3 are the chosen row and label.
     */
    private void sortbyRl(RelativeLayout rl1, RelativeLayout rl2, TextView tv1, TextView tv2, RelativeLayout rl3, TextView tv3) {
        rl2.setBackgroundResource(0);
        rl1.setBackgroundResource(0);
        rl3.setBackgroundColor(getResources().getColor(R.color.text_root_select_color));
        tv1.setTextColor(getResources().getColor(R.color.sort_by_text_color));
        tv2.setTextColor(getResources().getColor(R.color.sort_by_text_color));
        tv3.setTextColor(getResources().getColor(R.color.white));
    }

}
