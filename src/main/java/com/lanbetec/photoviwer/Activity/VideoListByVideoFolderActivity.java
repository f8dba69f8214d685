/*
 * Shows a three-column grid of video items copied from FolderFragment.mVideoItems, with one
 * full-width null spacer after the first three. A tap opens VideoViewPagerActivity. A long press,
 * or Select in the overflow menu, switches to selection mode, where a counter bar and a bottom
 * menu act on the selected paths: copy or cut through DirectoryDialog, delete after confirmation,
 * hide with the background HideFiles task, or share. Cut, confirmed delete and hide also remove
 * entries from FolderFragment's static list, so a later Refresh, which rebuilds from that list,
 * keeps them out. The camera action saves numbered JPEGs into a folder under Pictures named after
 * the app.
 */
package com.lanbetec.photoviwer.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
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
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.photoviwer.Adapter.VideoListAdapter;
import com.lanbetec.photoviwer.Dialog.DirectoryDialog;
import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.Utility;
import com.lanbetec.photoviwer.Utils.Logger;
import com.lanbetec.photoviwer.VideoEditor.VideoViewPagerActivity;
import com.lanbetec.photoviwer.frg.FolderFragment;
import com.lanbetec.photoviwer.newMedia.bean.VideoItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class VideoListByVideoFolderActivity extends AppCompatActivity implements VideoListAdapter.ItemClickListener,
        LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
    /**
     * Request code sent with the camera intent and matched in onActivityResult.
     */
    int TAKE_PHOTO_CODE = 0;
    RecyclerView rv_media;
    RelativeLayout rl_main;
    public static int count = 0;
    LinearLayout ll_lock, ll_delete_file, ll_share, ll_copy, ll_cut;
    TextView tv_title;
    ImageView iv_more, iv_back, iv_back_selection, iv_selectall;
    TextView tv_selection;
    /**
     * Count shown in tv_selection. It is moved up or down on each selection tap rather than
     * recounted from the adapter, and reset to 0 when selection mode is left or started from the
     * menu.
     */
    int countImages;
    Dialog mDialog;
    int posSwipe;
    RelativeLayout rl_selection, rl_bottom_menu;
    String dir;

    /**
     * Backing list handed to the adapter. Removals here followed by notifyDataSetChanged are what
     * change the grid, and index 3 may hold the null spacer.
     */
    List<VideoItem> mVideoItems = new ArrayList<>();
    /**
     * Static, and replaced by a new adapter on every loadAdapter call, including Refresh.
     */
    public static VideoListAdapter mAdapter;
    ArrayList Paths = new ArrayList();
    /**
     * True means the next select-all tap checks every item; false means it unchecks them.
     * loadAllSelection flips it on each tap.
     */
    boolean check = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gallery_photo_media_frg);
        initView();
    }

    private void initView() {
        try {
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
            iv_back.setOnClickListener(view -> finish());
            tv_title = findViewById(R.id.tv_title);
            iv_selectall = findViewById(R.id.iv_selectall);
            tv_selection = findViewById(R.id.tv_selection);

            tv_title.setText(getIntent().getStringExtra("title"));
            // loadCreateFolder sets dir, which loadCamera needs before it builds a file name.
            loadAdapter();
            loadCreateFolder();

            iv_more.setOnClickListener(view -> {
                loadPopup(view);
            });
            // Back in the selection bar leaves selection mode and resets the counter.
            iv_back_selection.setOnClickListener(view -> loadMultiSelection(View.VISIBLE, View.GONE, View.GONE, false));
            iv_selectall.setImageResource(R.drawable.ic_multi_selection_check_not_fill_green);

            ll_lock.setOnClickListener(this);
            ll_delete_file.setOnClickListener(this);
            ll_share.setOnClickListener(this);
            ll_copy.setOnClickListener(this);
            ll_cut.setOnClickListener(this);
            // All six views share onClick, which picks the action by view id.
            iv_selectall.setOnClickListener(this);


            RelativeLayout rl_ads = findViewById(R.id.rl_ads);


        } catch (Exception e) {

        }
    }

    /**
     * The three visibility values apply to the main bar, selection bar and bottom menu. Callers
     * pass (VISIBLE, GONE, GONE, false) to leave selection mode and (GONE, VISIBLE, VISIBLE, true)
     * to enter it; only leaving resets the counter.
     */
    private void loadMultiSelection(int main, int selection, int bottomMenu, boolean isSelect) {
        if (!isSelect)
            countImages = 0;
        mAdapter.multiselection(isSelect);
        rl_main.setVisibility(main);
        rl_selection.setVisibility(selection);
        rl_bottom_menu.setVisibility(bottomMenu);
    }

    private void loadCreateFolder() {
        // The trailing "/" lets loadCamera append the number and ".jpg" directly.
        dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + getResources().getString(R.string.app_name) + "/";
        File dir_folder = new File(dir);
        // If the folder already exists mkdirs returns false, and the result is not checked either
        // way.
        dir_folder.mkdirs();//make any parent folder if necessary
    }

    private void loadPopup(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.menu_root_more, popup.getMenu());
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_camera:
                    loadCamera();
                    break;

                case R.id.menu_refresh:
                    loadAdapter();
                    break;

                case R.id.menu_select:
                    // Resetting first makes the bar read "0 items selected" as selection mode
                    // opens.
                    countImages = 0;
                    multiselectionCounter(countImages);
                    loadMultiSelection(View.GONE, View.VISIBLE, View.VISIBLE, true);
                    break;
            }
            return true;
        });
        popup.show();
    }

    private void loadAdapter() {
        try {
            // Rebuilding from the shared list each time means Refresh reflects entries removed
            // from FolderFragment.mVideoItems.
            mVideoItems.clear();

            // A null entry after the first row marks a full-width item
            for (int i = 0; i < FolderFragment.mVideoItems.size(); i++) {
                // The spacer goes in only while the list holds exactly 3 entries. With five items
                // A to E the list becomes A, B, C, null, D, E; with exactly three items the loop
                // ends before another check, so no spacer is added.
                if (mVideoItems.size() == 3)
                    mVideoItems.add(null);
                mVideoItems.add(FolderFragment.mVideoItems.get(i));
            }
            // The activity itself is passed as the adapter's ItemClickListener.
            mAdapter = new VideoListAdapter(this, mVideoItems, false, this);

            GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 3);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    try {
                        // The null spacer spans all 3 columns, so it takes a full row; every other
                        // item fills one column. An out-of-range position falls back to 1.
                        return mVideoItems.get(position) == null ? 3 : 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return 1;
                    }
                }
            });
            rv_media.setLayoutManager(manager);
            rv_media.setItemAnimator(new DefaultItemAnimator());
            rv_media.setAdapter(mAdapter);
        } catch (Exception e) {

        }
    }

    private void loadCamera() {
        // count is static, so numbering carries across instances of this screen and starts again
        // only with a new process. First capture: dir + "1.jpg". Names whose file already exists,
        // from before a restart, are skipped so an earlier photo is never overwritten.
        count++;
        // Example: count is 0 and 1.jpg and 2.jpg already exist, so count rises to 3 and the file
        // is 3.jpg.
        while (new File(dir + count + ".jpg").exists()) {
            count++;
        }
        String file = dir + count + ".jpg";
        File newfile = new File(file);
        try {
            // Creates the empty target so the camera app has a file to write into. A failure here
            // is ignored, and the intent is still sent.
            newfile.createNewFile();
        } catch (IOException e) {
        }

        Uri outputFileUri = Uri.fromFile(newfile);

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        // Only a log line follows in onActivityResult; the grid is not reloaded.
        startActivityForResult(cameraIntent, TAKE_PHOTO_CODE);
    }

    @Override
    public void onItemClick(View view, int position, String path, boolean isMultiSelection, boolean isSelected, List<VideoItem> mGetItems) {
        try {
            Logger.e("onItemClick", " " + position);
            // In selection mode isSelected reports the item's new state, so the counter goes up by
            // one on a check and down by one on an uncheck.
            if (isMultiSelection == true) {
                if (isSelected == true)
                    countImages++;
                else
                    countImages--;
                multiselectionCounter(countImages);
            } else {
                // Passes the tapped item's path and its position in mGetItems. onActivityResult
                // here reacts only to TAKE_PHOTO_CODE, not to 516.
                startActivityForResult(new Intent(getApplicationContext(), VideoViewPagerActivity.class).putExtra("currentImagePath", mGetItems.get(position).getPath()).putExtra("currentposition", position), 516);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemLong(int position, String path, boolean isMultiSelection, boolean isLongClick) {
        // In selection mode a long press counts one more item. Otherwise it first enters selection
        // mode and then counts the pressed item, so the bar reads "1 items selected".
        if (isMultiSelection == true) {
            countImages++;
            Logger.e("onItemLong", " " + position);
            multiselectionCounter(countImages);
        } else {
            loadMultiSelection(View.GONE, View.VISIBLE, View.VISIBLE, true);
            Logger.e("onItemLong", " " + position);
            countImages++;
            multiselectionCounter(countImages);
        }
    }

    private void multiselectionCounter(int counter) {
        // There is no singular form, so a single item shows as "1 items selected".
        tv_selection.setText(counter + " items selected");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reacts only to a successful camera capture, and only by logging.
        if (requestCode == TAKE_PHOTO_CODE && resultCode == RESULT_OK) {
            Log.d("CameraDemo", "Pic saved");
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only id 6 yields a loader: all columns of external images, ordered by title ascending.
        // Any other id gets null.
        switch (id) {
            case 6:
                String mproj[] = null;
                return (new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,

                        mproj, null, null, MediaStore.Images.Media.TITLE + " ASC"));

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
        // While the selection bar is showing, back leaves selection mode instead of closing the
        // screen.
        if (rl_selection.getVisibility() == View.VISIBLE) {
            mAdapter.multiselection(false);
            loadMultiSelection(View.VISIBLE, View.GONE, View.GONE, false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Collects the paths of the adapter's selected items. With nothing selected it shows a toast
     * and returns an empty list, and callers carry on with that empty list.
     */
    public ArrayList<String> selectedImages() {
        ArrayList<String> imagePaths = new ArrayList();
        if (mAdapter.getSelected().size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < mAdapter.getSelected().size(); i++) {
                stringBuilder.append(mAdapter.getSelected().get(i).getDisplayName()).append("\n");
                imagePaths.add(mAdapter.getSelected().get(i).getPath());
            }
        } else {
            showToast("No Selection");
        }
        return imagePaths;
    }

    private void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_selectall:
                loadAllSelection();
                break;

            case R.id.ll_copy:
                loadCopy(selectedImages(), false);
                break;

            case R.id.ll_cut:
                // Cut goes through the same loadCopy as Copy, and only a cut moves the files.
                loadCopy(selectedImages(), true);
                break;

            case R.id.ll_delete_file:
                deleteFileDialog(selectedImages());
                break;

            case R.id.ll_lock:
                hidePics(selectedImages());
                break;

            case R.id.ll_share:
                share("All", selectedImages());
                break;

        }
    }

    private void loadAllSelection() {
        // Checks or unchecks every real item, skipping the null spacer, then redraws the grid and
        // swaps the icon to match.
        if (check == true) {
            for (int i = 0; i < mVideoItems.size(); i++) {
                if (mVideoItems.get(i) != null)
                    mVideoItems.get(i).setChecked(true);
            }
            check = false;
            mAdapter.notifyDataSetChanged();
            iv_selectall.setImageResource(R.drawable.ic_multi_selection_check_fill);
        } else {
            for (int i = 0; i < mVideoItems.size(); i++) {
                if (mVideoItems.get(i) != null)
                    mVideoItems.get(i).setChecked(false);
            }
            check = true;
            mAdapter.notifyDataSetChanged();
            iv_selectall.setImageResource(R.drawable.ic_multi_selection_check_not_fill_green);
        }
    }

    private void loadCopy(ArrayList<String> paths, boolean cut) {

        try {
            DirectoryDialog directoryDialog = new DirectoryDialog((dialog, path) -> {

                // The folder chosen in DirectoryDialog; every selected file is copied or moved
                // into it under its own name.
                File destinationPath = new File(path);
                try {
                    for (int i = 0; i < paths.size(); i++) {
                        try {
                            File source_path = new File(paths.get(i));//file to be moved or copied

                            // If the chosen path is not a directory, every file is skipped and
                            // nothing is scanned.
                            if (destinationPath.isDirectory()) {
                                File destination_path = new File(destinationPath, source_path.getName());

                                if (cut) {
                                    // The renameTo result is ignored, so a file that could not be
                                    // moved still exists, and getData then keeps its entry.
                                    source_path.renameTo(destination_path);
                                } else {
                                    Utility.copyFile(source_path, destination_path);
                                }

                                // destination path update in system
                                MediaScannerConnection.scanFile(this, new String[]{destination_path.getAbsolutePath()}, new String[]{"video/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {

                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // After a cut, drops every moved path from the grid in one pass, then refreshes once;
                    // a file whose move failed stays.
                    if (cut) {
                        getData(paths);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Closes the dialog only after every file has been handled.
                dialog.dismiss();
            });
            // Back and outside taps do not close the dialog, so it closes through its callback.
            directoryDialog.setCancelable(false);
            directoryDialog.show(getSupportFragmentManager(), "");
        } catch (Exception e) {
        }
    }

    /**
     * Removes each entry whose path matches one of the given paths and whose file is gone from
     * there, skipping the null spacer, from the grid and from the shared list it is rebuilt from.
     */
    private void getData(ArrayList<String> paths) {
        // Example: after a cut of /a/x.mp4 that succeeded, the matching entry is removed; if x.mp4
        // is still at /a, the entry stays.
        for (String path : paths) {
            for (int i = 0; i < mVideoItems.size(); i++)
                if (mVideoItems.get(i) != null)
                    if (path.equals(mVideoItems.get(i).getPath()) && !new File(path).exists()) {
                        // The VideoItem returned by removing it at index i is then removed by
                        // equality from the shared list.
                        FolderFragment.mVideoItems.remove(mVideoItems.remove(i));
                    }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void share(String type, ArrayList<String> paths) {
        // Passes the selected paths, the app name and the type "All" to the shared dialog.
        Utility.multipleshareImageDialog(this, paths, getString(R.string.app_name), type);
    }

    /**
     * Removes matching entries from the local list and deletes each file, showing a toast for each
     * success. FolderFragment.mVideoItems is not changed here.
     */
    private void loadDelete(ArrayList<String> paths) {
        if (paths.size() > 0) {
            for (String path : paths) {
                try {
                    for (int i = 0; i < mVideoItems.size(); i++)
                        if (path.equals(mVideoItems.get(i).getPath())) {
                            mVideoItems.remove(i);
                        }
                    if (new File(path).delete()) {
                        Toast.makeText(getApplicationContext(), "File deleted", Toast.LENGTH_LONG).show();
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private void deleteFileDialog(ArrayList<String> pathList) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_delete);
        // The confirmation dialog closes only through its Delete or Cancel button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        TextView tv_delete = dialog.findViewById(R.id.tv_delete);
        TextView tv_cancle = dialog.findViewById(R.id.tv_cancle);
        tv_delete.setOnClickListener(view -> {
            try {
                for (String path : pathList) {
                    for (int i = 0; i < mVideoItems.size(); i++)
                        if (mVideoItems.get(i) != null) {
                            if (path.equals(mVideoItems.get(i).getPath())) {
                                // The list entry is removed before the file is deleted, so the
                                // grid loses the item whatever Utility.deleteFile returns. The
                                // shared list loses it too, so Refresh does not bring it back.
                                FolderFragment.mVideoItems.remove(mVideoItems.remove(i));
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    // The delete is attempted even when no grid entry matched the path, and each
                    // path gets its own toast.
                    if (Utility.deleteFile(path)) {
                        Toast.makeText(this, "File deleted..", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "File not Deleted", Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs once after all paths: it leaves selection mode and resets the counter.
                loadMultiSelection(View.VISIBLE, View.GONE, View.GONE, false);
                dialog.dismiss();
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
                // An exception stops the loop, so later paths are neither removed nor deleted.
                Toast.makeText(this, "File not Deleted", Toast.LENGTH_SHORT).show();
            }
        });

        tv_cancle.setOnClickListener(view -> {
            dialog.dismiss();
        });
    }

    /**
     * Moves each given file into ".secureImages" under the external storage root, then drops the
     * moved ones from the grid on the main thread.
     */
    class HideFiles extends AsyncTask<ArrayList<String>, Void, Void> {
        // The paths asked for, and whether any of them could not be moved.
        ArrayList<String> paths;
        boolean failed;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        @SafeVarargs
        public final Void doInBackground(ArrayList<String>... lists) {
            // Kept so onPostExecute can remove the same paths from the grid.
            paths = lists[0];
            for (String hidePic : lists[0]) {
                File file = new File(hidePic);
                try {
                    String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
                    String filename = file.getName();
                    // Every file lands directly in ".secureImages" under its own name.
                    // FileOutputStream truncates an existing file, so two selected files with the
                    // same name end up as one.
                    File hiddenFile = new File(sdcard + "/" + ".secureImages/" + filename);
                    if (!hiddenFile.getParentFile().exists()) {
                        hiddenFile.getParentFile().mkdirs();

                    }
                    InputStream in = new FileInputStream(file.getAbsolutePath());
                    OutputStream out = new FileOutputStream(hiddenFile);
                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    out.close();
                    // The original is deleted only after the copy exists. A failed delete marks
                    // the batch as failed and moves on to the next path.
                    if (hiddenFile.exists()) {
                        Log.d("placeHolder", "doInBackground: deleting file now");
                        if (file.delete()) {
                            Log.d("hidden", "doInBackground: file got deleted");
                        } else {
                            Log.e("hiding", "doInBackground: well deleting file got some shit");
                            failed = true;
                            continue;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception marks the batch as failed, and the loop continues with the
                    // next path.
                    failed = true;
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // One toast covers the whole batch: if any path failed, it reports failure.
            Toast.makeText(getApplicationContext(), failed ? "Files not Hidden" : "Files Hidden Successfully restarting activity", Toast.LENGTH_LONG).show();
            // Drops the moved files, leaves selection mode and redraws the grid once the background
            // work has finished.
            getData(paths);
            loadClick();
        }
    }

    /**
     * Leaves selection mode, resets the counter and redraws the grid after hiding.
     */
    private void loadClick() {
        loadMultiSelection(View.VISIBLE, View.GONE, View.GONE, false);
        mAdapter.notifyDataSetChanged();

    }

    private void hidePics(ArrayList<String> selectedImages) {
        // Starts the copy-and-delete work off the main thread; getData and loadClick run in
        // onPostExecute on the main thread.
        new HideFiles().execute(selectedImages);
    }
}
