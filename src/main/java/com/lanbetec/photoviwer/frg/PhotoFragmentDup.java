/*
 * Lists the device's images from MediaStore in a sectioned grid and runs file actions on a
 * multi-selection. getImagesList groups each image under a key made by formatting its modified
 * time, such as the year, the month or the day. setSortData then flattens those groups into
 * photoList, one PhotoHeader followed by its PhotoData items, and setAdapter binds that list to a
 * four-column grid. Selection lives in the PhotoData flags together with selectedCount and
 * picPhoto. loadBottomOption gathers the selected paths into mStringArrayList and starts the
 * action; on SDK 30 and above the action pauses for a MediaUtils request and resumes in
 * onActivityResult or refreshGallery, which read the action name left in strCheckFunction.
 * onBackPressed ends selection mode.
 */
package com.lanbetec.photoviwer.frg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.photoviwer.Activity.HomeActivity;
import com.lanbetec.photoviwer.Activity.PhotoSwipeActivity;
import com.lanbetec.photoviwer.Adapter.PhotoAdapter;
import com.lanbetec.photoviwer.Dialog.DirectoryDialog;
import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.SortingGallery.SectionedGridRecyclerViewAdapter;
import com.lanbetec.photoviwer.Utility;
import com.lanbetec.photoviwer.Utils.Constant;
import com.lanbetec.photoviwer.Utils.Logger;
import com.lanbetec.photoviwer.Utils.PreferencesManager;
import com.lanbetec.photoviwer.helper.MediaId;
import com.lanbetec.photoviwer.helper.MediaUtils;
import com.lanbetec.photoviwer.helper.RecycleModel;
import com.lanbetec.photoviwer.model.PhotoData;
import com.lanbetec.photoviwer.model.PhotoHeader;
import com.lanbetec.photoviwer.newMedia.bean.PhotoItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * Acts as its own click listener for the grouping tabs, the bottom-menu actions and the open/close
 * toggles, and onClick dispatches on the view id.
 */
public class PhotoFragmentDup extends Fragment implements View.OnClickListener {

    Context mContext;

    RecyclerView rv_Images;
    /**
     * Each setAdapter call replaces this with a new PhotoAdapter, so notify and filter calls
     * always reach the adapter currently attached to the grid.
     */
    PhotoAdapter adapter;

    LinearLayout ll_year, ll_month, ll_day, ll_all, ll_lock, ll_information, ll_rename, ll_share, ll_photo_select, ll_copy, ll_cut, ll_delete_file, ll_bottom_view;
    TextView mToolTitle, tv_month, tv_year, tv_all, tv_day;
    ImageView iv_open_button, iv_close_button;

    ImageView mImgBack;

    String selection, sorting;
    private ArrayList<String> mMediaList, mMonthList, mYearList, mTempList;
    SimpleDateFormat dateFormat, yearFormat, monthFormat;
    TreeMap<Date, List<String>> mDateMap = new TreeMap(Collections.reverseOrder());
    TreeMap<Integer, List<String>> mYearMap = new TreeMap(Collections.reverseOrder());
    TreeMap<Integer, List<String>> mMonthMap = new TreeMap(Collections.reverseOrder());
    private String CurDate = "";
    List<SectionedGridRecyclerViewAdapter.Section> mSections = new ArrayList<SectionedGridRecyclerViewAdapter.Section>();

    List<SectionedGridRecyclerViewAdapter.Section> ySections = new ArrayList<SectionedGridRecyclerViewAdapter.Section>();
    List<SectionedGridRecyclerViewAdapter.Section> dSections = new ArrayList<SectionedGridRecyclerViewAdapter.Section>();
    boolean mIsImage = true;
    String mFolderName;
    Uri uri;
    /**
     * Index into photoList, not into the photos alone. It is set to the clicked or long-clicked
     * position, and loadBottomOption resets it to the first selected photo. Rename, Info and
     * renameFile cast the entry at this index to PhotoData.
     */
    int picPhoto;
    ImageView iv_month, iv_all, iv_day, iv_year;

    RelativeLayout rl_bottom_menu;

    /**
     * Number of photos currently marked selected. The click handlers raise and lower it,
     * onBackPressed and multiSelection(false) reset it to zero, and loadRenameVisibleOrnot reads
     * it.
     */
    int selectedCount;

    public PhotoFragmentDup() {

    }

    /**
     * Flat adapter list that mixes PhotoHeader and PhotoData entries, each header directly
     * followed by its section's photos. Its positions equal the grid's adapter positions, which is
     * why click positions index into it directly.
     */
    List<Object> photoList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.photo_frg_laout, container,
                false);
        initView(view);
        return view;
    }

    /**
     * Looks up the views and wires their listeners before the first getImagesList call, because
     * setAdapter touches rv_Images and the click handlers touch the menu views.
     */
    private void initView(View view) {
        mContext = getActivity();
        mFolderName = "/storage/emulated/0";

        ll_year = view.findViewById(R.id.ll_year);
        ll_month = view.findViewById(R.id.ll_month);
        ll_day = view.findViewById(R.id.ll_day);
        ll_all = view.findViewById(R.id.ll_all);
        rl_bottom_menu = view.findViewById(R.id.rl_bottom_menu);
        ll_photo_select = view.findViewById(R.id.ll_photo_select);
        ll_copy = view.findViewById(R.id.ll_copy);

        ll_cut = view.findViewById(R.id.ll_cut);
        ll_share = view.findViewById(R.id.ll_share);
        ll_delete_file = view.findViewById(R.id.ll_delete_file);
        ll_lock = view.findViewById(R.id.ll_lock);
        ll_information = view.findViewById(R.id.ll_information);
        ll_rename = view.findViewById(R.id.ll_rename);

        iv_all = view.findViewById(R.id.iv_all);
        iv_day = view.findViewById(R.id.iv_day);
        iv_month = view.findViewById(R.id.iv_month);
        iv_year = view.findViewById(R.id.iv_year);

        ll_copy.setOnClickListener(this);
        ll_cut.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_delete_file.setOnClickListener(this);
        ll_lock.setOnClickListener(this);
        ll_information.setOnClickListener(this);
        ll_rename.setOnClickListener(this);
        tv_year = view.findViewById(R.id.tv_year);
        tv_all = view.findViewById(R.id.tv_all);
        tv_day = view.findViewById(R.id.tv_day);
        tv_month = view.findViewById(R.id.tv_month);
        iv_open_button = view.findViewById(R.id.iv_open_button);
        iv_close_button = view.findViewById(R.id.iv_close_button);
        ll_bottom_view = view.findViewById(R.id.ll_bottom_view);


        rv_Images = view.findViewById(R.id.rv_Images);
        rv_Images.setHasFixedSize(true);
        rv_Images.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // This adapter is never attached to rv_Images; setAdapter builds and attaches the one the
        // grid actually uses.
        adapter = new PhotoAdapter(getActivity(), photoList);

        // The first load groups by year. Its item pattern keeps the year and the time of day, so a
        // photo modified at 14:05:09 lands in the section for its four-digit year, and its stored
        // Date falls on the first day of that year at 14:05:09.
        getImagesList("yyyy", "yyyy HH:mm:ss");
        dateFormat = new SimpleDateFormat("  dd MMM, yyyy");
        monthFormat = new SimpleDateFormat("MM");
        yearFormat = new SimpleDateFormat("YYYY");

        ll_year.setOnClickListener(this);
        ll_all.setOnClickListener(this);
        ll_day.setOnClickListener(this);
        ll_month.setOnClickListener(this);
        iv_close_button.setOnClickListener(this);
        iv_open_button.setOnClickListener(this);

        // Highlights the Year tab so the selected tab matches the year grouping that initView
        // loaded.
        viewVisible(tv_year);


    }


    /**
     * Resets all four tabs to the plain colour with no background, then styles only the given tab,
     * so exactly one tab looks selected.
     */
    private void viewVisible(TextView tab) {
        tv_all.setTextColor(getResources().getColor(R.color.photos_color));
        tv_day.setTextColor(getResources().getColor(R.color.photos_color));
        tv_month.setTextColor(getResources().getColor(R.color.photos_color));
        tv_year.setTextColor(getResources().getColor(R.color.photos_color));
        tv_all.setBackgroundResource(0);
        tv_day.setBackgroundResource(0);
        tv_month.setBackgroundResource(0);
        tv_year.setBackgroundResource(0);

        tab.setBackgroundResource(R.drawable.rounded_photo_bg);
        tab.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onClick(View v) {
        // The four grouping tabs differ only in the two patterns they pass to getImagesList. All
        // and Day pass identical patterns, so they produce the same sections. The other ids map to
        // action names that loadBottomOption compares as exact strings.
        switch (v.getId()) {
            case R.id.ll_all: {
                getImagesList("MMM dd, yyyy", "MMM dd, yyyy HH:mm:ss");
                viewVisible(tv_all);
                break;
            }
            case R.id.ll_year: {
                // getImagesList assigns a fresh map anyway, so this clear only empties the map
                // that is about to be replaced.
                bucketimagesDataPhotoHashMap.clear();

                getImagesList("yyyy", "yyyy HH:mm:ss");
                viewVisible(tv_year);
                break;
            }
            case R.id.ll_month: {
                bucketimagesDataPhotoHashMap.clear();

                // Month keys are the three-letter month name, a comma and the year, so photos from
                // the same month of different years fall into separate sections.
                getImagesList("MMM, yyyy", "MMM, yyyy HH:mm:ss");
                viewVisible(tv_month);
                break;
            }

            case R.id.ll_day: {
                viewVisible(tv_day);
                bucketimagesDataPhotoHashMap.clear();
                getImagesList("MMM dd, yyyy", "MMM dd, yyyy HH:mm:ss");
                break;
            }
            case R.id.ll_cut: {
                // The string passed here must match one of the literals tested in
                // loadBottomOption, or the click does nothing.
                loadBottomOption("Cut");
                break;
            }
            case R.id.ll_copy: {
                loadBottomOption("Copy");
                break;
            }
            case R.id.ll_share: {
                loadBottomOption("Share");
                break;
            }
            case R.id.ll_lock: {
                loadBottomOption("Lock");
                break;
            }
            case R.id.ll_delete_file: {
                loadBottomOption("Delete");
                break;
            }
            case R.id.ll_rename: {
                loadBottomOption("Rename");
                break;
            }
            case R.id.ll_information: {
                loadBottomOption("Info");
                break;
            }
            // Open and close swap which toggle icon shows and show or hide the bottom view.
            case R.id.iv_open_button: {
                iv_close_button.setVisibility(View.VISIBLE);
                iv_open_button.setVisibility(View.GONE);
                ll_bottom_view.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.iv_close_button: {
                iv_close_button.setVisibility(View.GONE);
                iv_open_button.setVisibility(View.VISIBLE);
                // INVISIBLE, unlike GONE, keeps the bottom view's space in the layout while it is
                // hidden.
                ll_bottom_view.setVisibility(View.INVISIBLE);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Paths of the photos selected when the last action started. They stay here after the action
     * begins so that onActivityResult, refreshGallery and recreates can finish it. Only
     * loadBottomOption and refreshGalleryCancel clear the list.
     */
    ArrayList<String> mStringArrayList = new ArrayList<>();
    /**
     * Rebuilt for each SDK 30+ action: one RecycleModel per selected path, carrying the MediaStore
     * id looked up for that path.
     */
    ArrayList<RecycleModel> recycleModels;

    /**
     * Collects the selected paths first and then dispatches on the option name. Every branch
     * depends on mStringArrayList and picPhoto having just been refreshed by that first loop.
     */
    private void loadBottomOption(String Option) {
        mStringArrayList.clear();
        for (int i = 0; i < photoList.size(); i++) {
            if (photoList.get(i) instanceof PhotoData) {
                PhotoData photoData = (PhotoData) photoList.get(i);
                // Only photos that are in selection mode and actually ticked count; header entries
                // are skipped by the instanceof check.
                if (photoData.isCheckboxVisible() && photoData.isSelected()) {
                    // picPhoto is recorded only on the first match. For [header, A, B ticked, C
                    // ticked], picPhoto becomes 2 and the list holds the paths of B and C.
                    if (mStringArrayList.isEmpty()) {
                        picPhoto = i;
                    }
                    mStringArrayList.add(photoData.getFilePath());
                }

            }
        }

        // Delete with nothing selected does nothing at all, with no toast. On SDK 30 and above the
        // deletion goes through a MediaUtils request whose outcome arrives in onActivityResult or
        // refreshGallery; below that, deleteFileDialog deletes the files directly after the user
        // confirms.
        if (Option.equals("Delete")) {
            if (mStringArrayList.size() > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    recycleModels = new ArrayList<>();

                    for (int i = 0; i < mStringArrayList.size(); i++) {
                        // Each path is turned into its MediaStore id, because the SDK 30+
                        // MediaUtils calls work on media ids.
                        long id = MediaId.getFilePathToMediaID(
                                mStringArrayList.get(i), getActivity());
                        RecycleModel recycleModel = new RecycleModel(id, mStringArrayList.get(i), 0);
                        recycleModels.add(recycleModel);
                    }

                    try {
                        // strCheckFunction is set before the request so that the completion
                        // handlers know which action to finish.
                        strCheckFunction = "Delete";
                        new MediaUtils(
                                getActivity(),
                                recycleModels)
                                .fileDELETEonAndroid11();

                    } catch (Exception e) {
                        Log.e("Tag", "Exception " + e.getMessage());
                    }
                } else {
                    deleteFileDialog(mStringArrayList);
                }
            }
        } else if (Option.equals("Share")) {
            if (mStringArrayList.size() > 0) {
                // Hands every selected path and a fixed target package name to
                // Utility.multipleshareImageDialog.
                share("com.whatsapp", mStringArrayList);
            }
        } else if (Option.equals("Copy")) {
            if (mStringArrayList.size() > 0) {
                // On SDK 30 and above the copy waits for the MediaUtils request; loadCopy opens
                // the folder chooser once onActivityResult or refreshGallery sees the grant. On
                // older versions the chooser opens immediately.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                    strCheckFunction = "Copy";
                    try {
                        recycleModels = new ArrayList<>();
                        for (int i = 0; i < mStringArrayList.size(); i++) {
                            long id = MediaId.getFilePathToMediaID(
                                    mStringArrayList.get(i), getActivity());
                            RecycleModel recycleModel = new RecycleModel(id, mStringArrayList.get(i), 0);
                            recycleModels.add(recycleModel);
                        }

                        try {
                            strCheckFunction = "Copy";
                            new MediaUtils(
                                    getActivity(),
                                    recycleModels)
                                    .fileCopyonAndroid11();

                        } catch (Exception e) {
                            Log.e("Tag", "Exception " + e.getMessage());
                        }


                    } catch (Exception e) {
                    }
                } else {
                    loadCopy(mStringArrayList, "Copy");
                }
            } else {
                Toast.makeText(getActivity(), "please select file..", Toast.LENGTH_SHORT).show();
            }
        } else if (Option.equals("Cut")) {
            if (mStringArrayList.size() > 0) {
                // Cut follows the same pattern as Copy but calls fileMOVEonAndroid11, and its
                // continuation runs through refreshGallery, which calls loadCopy with "Cut".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                    strCheckFunction = "Cut";
                    try {
                        recycleModels = new ArrayList<>();
                        for (int i = 0; i < mStringArrayList.size(); i++) {
                            long id = MediaId.getFilePathToMediaID(
                                    mStringArrayList.get(i), getActivity());
                            RecycleModel recycleModel = new RecycleModel(id, mStringArrayList.get(i), 0);
                            recycleModels.add(recycleModel);
                        }

                        try {
                            strCheckFunction = "Cut";
                            new MediaUtils(
                                    getActivity(),
                                    recycleModels)
                                    .fileMOVEonAndroid11();

                        } catch (Exception e) {
                            Log.e("Tag", "Exception " + e.getMessage());
                        }


                    } catch (Exception e) {
                    }
                } else {
                    loadCopy(mStringArrayList, "Cut");
                }
            } else {
                Toast.makeText(getActivity(), "please select file..", Toast.LENGTH_SHORT).show();
            }

        } else if (Option.equals("Lock")) {
            if (mStringArrayList.size() > 0) {
                if (mStringArrayList.size() > 0) {

                    // HideFiles copies the files on a background thread, and its onPostExecute
                    // removes their entries from the grid.
                    new HideFiles().execute(mStringArrayList);
                }
            } else {
                Toast.makeText(getActivity(), "please select file..", Toast.LENGTH_SHORT).show();
            }
        } else if (Option.equals("Rename")) {
            if (mStringArrayList.size() > 0) {
                // Rename and Info act on the item at picPhoto, the first selected photo. Their
                // buttons are hidden whenever selectedCount exceeds one.
                PhotoData mediaGroup = (PhotoData) photoList.get(picPhoto);
                // Passes the display name and path of the photo at picPhoto; the existing name
                // prefills the rename field.
                loadRenameDialog(mediaGroup.getFileName(), mediaGroup.getFilePath());
            } else {
                Toast.makeText(getActivity(), "please select file..", Toast.LENGTH_SHORT).show();
            }
        } else if (Option.equals("Info")) {
            if (mStringArrayList.size() > 0) {
                PhotoData mediaGroup = (PhotoData) photoList.get(picPhoto);
                // Shows the details of the photo at picPhoto only; any other selected photos are
                // ignored.
                informationDialog(mediaGroup);
            } else {
                Toast.makeText(getActivity(), "please select file..", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Overwritten for each path in deleteFileDialog, so the final toast reports only the last file
     * of the batch.
     */
    boolean checkDelete;
    /**
     * Name of the action waiting for a MediaUtils result: Delete, Copy, Cut or Rename. Any other
     * value, including the initial empty string, makes refreshGallery simply leave selection mode.
     */
    String strCheckFunction = "";
    /**
     * Kept so that refreshGallery can complete a rename after the SDK 30+ write grant, using the
     * typed name and dismissing the still-open dialog.
     */
    Dialog renameDialog;
    String renameName;

    /**
     * Handles the results of the MediaUtils requests. A grant under the delete flag finishes
     * either a Delete or a Copy, depending on strCheckFunction. A grant under the copy flag opens
     * the chooser. Any other result code leaves the selection as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("Tag", "onActivityResult ");
        if (requestCode == MediaUtils.S_MEDIA_DELETE_FLAG) {
            if (resultCode == Activity.RESULT_OK) {
                Log.e("Tag", "RESULT_OK ");
                if (strCheckFunction.equals("Delete")) {
                    // Removes every photoList entry whose path matches a deleted path. Headers are
                    // never removed, even when their section has no photos left.
                    for (String str : mStringArrayList) {
                        for (int i = 0; i < photoList.size(); i++) {
                            if (photoList.get(i) instanceof PhotoData) {
                                if (str.equals(((PhotoData) photoList.get(i)).getFilePath())) {
                                    photoList.remove(i);
                                }
                            }
                        }


                    }
                    // loadMultiSelection ignores its arguments and just calls onBackPressed, which
                    // leaves selection mode.
                    loadMultiSelection(0, View.GONE, View.GONE, false);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), "File deleted..", Toast.LENGTH_SHORT).show();
                } else if (strCheckFunction.equals("Copy")) {
                    loadCopy(mStringArrayList, "Copy");
                }
            }
        } else if (requestCode == MediaUtils.S_MEDIA_COPY_FLAG) {
            if (resultCode == Activity.RESULT_OK) {
                loadCopy(mStringArrayList, "Copy");
            }
        }
    }

    /**
     * Shows a dialog that only the OK button can close, filled with the name, path, size label and
     * stored date of one photo.
     */
    private void informationDialog(PhotoData mediaGroup) {
        TextView tv_name, tv_path, tv_size, tv_date;
        Button btn_ok;
        try {
            final Dialog dialog_obj = new Dialog(getActivity());
            dialog_obj.setContentView(R.layout.dialog_information);
            dialog_obj.setCanceledOnTouchOutside(false);
            dialog_obj.setCancelable(false);
            dialog_obj.show();


            tv_name = dialog_obj.findViewById(R.id.tv_name);
            tv_path = dialog_obj.findViewById(R.id.tv_path);
            tv_size = dialog_obj.findViewById(R.id.tv_size);
            tv_date = dialog_obj.findViewById(R.id.tv_date);
            btn_ok = dialog_obj.findViewById(R.id.btn_ok);

            tv_name.setText(mediaGroup.getFileName());
            tv_path.setText(mediaGroup.getFilePath());
            // The size text comes from Utility.getFolderSizeLabel, applied to the single image
            // file.
            tv_size.setText("" + Utility.getFolderSizeLabel(new File(mediaGroup.getFilePath())));
            // Shows the Date parsed in getImagesList, so when the Year tab built the list, its
            // month and day are parser defaults rather than the real ones.
            tv_date.setText("" + mediaGroup.getDate());

            btn_ok.setOnClickListener(v -> {
                dialog_obj.dismiss();
            });


        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * The text field is prefilled with currentName, which the caller takes from getFileName().
     */
    private void loadRenameDialog(String currentName, String filePath) {
        try {
            final Dialog dialog_obj = new Dialog(getActivity());
            dialog_obj.setContentView(R.layout.dialog_rename);
            dialog_obj.setCanceledOnTouchOutside(false);
            dialog_obj.setCancelable(false);
            dialog_obj.show();


            // The value returned by Utility.parentFilePath serves as the directory of the new
            // path. The typed text replaces the whole file name, extension included: with a
            // directory /x/DCIM and the text b.jpg, the target is /x/DCIM/b.jpg.
            String file = Utility.parentFilePath(filePath);
            Logger.e("file " + file, " extension " + currentName);

            Button btn_cancle = dialog_obj.findViewById(R.id.btn_cancle);
            Button btn_rename = dialog_obj.findViewById(R.id.btn_rename);
            EditText editText = dialog_obj.findViewById(R.id.editText);
            editText.setText(currentName);
            btn_cancle.setOnClickListener(v -> {
                dialog_obj.dismiss();
            });
            // The dialog stays open on this click. It is dismissed by renameFile on success, or by
            // cancel.
            btn_rename.setOnClickListener(v -> {
                        String fileName = editText.getText().toString();
                        // On SDK 30 and above, MediaUtils asks for write access to the selected
                        // photo; refreshGallery renames it once granted and closes the dialog.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            strCheckFunction = "Rename";
                            try {
                                recycleModels = new ArrayList<>();
                                for (int i = 0; i < mStringArrayList.size(); i++) {

                                    long id = MediaId.getFilePathToMediaID(
                                            mStringArrayList.get(i), getActivity());
                                    RecycleModel recycleModel = new RecycleModel(id, mStringArrayList.get(i), 0);
                                    recycleModels.add(recycleModel);
                                }

                                try {
                                    strCheckFunction = "Rename";
                                    // Only the first selected path and the typed name go to
                                    // MediaUtils. The recycleModels built just above are not
                                    // passed into this call.
                                    new MediaUtils(
                                            getActivity(),
                                            new File(mStringArrayList.get(0)),
                                            fileName, true)
                                            .fileRenameonAndroid11();
                                    // Stores the open dialog and the typed name for
                                    // refreshGallery, which completes the rename once the grant
                                    // arrives.
                                    renameDialog = dialog_obj;
                                    renameName = fileName;


                                } catch (Exception e) {
                                    Log.e("Tag", "Exception " + e.getMessage());
                                }


                            } catch (Exception e) {
                                Log.e("Tag", "Exception 111" + e.getMessage());

                            }
                        } else {

                            // Below SDK 30 the rename happens at once with File.renameTo. An empty
                            // name shows a toast and keeps the dialog open.
                            if (!fileName.isEmpty()) {

                                renameFile(filePath, new File(file, fileName).getPath(), dialog_obj, fileName);
                            } else {
                                Toast.makeText(getActivity(), "Enter file name..", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
            );

        } catch (Exception e) {
            Logger.e("Ex  ", e.toString());
        }
    }

    /**
     * Rename and Info act on a single photo, so they stay visible for a count of zero or one and
     * are hidden for two or more.
     */
    private void loadRenameVisibleOrnot(int count) {
        if (count > 1) {
            ll_rename.setVisibility(View.GONE);
            ll_information.setVisibility(View.GONE);
        } else {
            ll_rename.setVisibility(View.VISIBLE);
            ll_information.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On success it closes the dialog and updates the PhotoData at picPhoto in place. It then
     * scans both the old and the new path, so MediaStore can drop the old entry and index the new
     * one, and leaves selection mode. On failure only a toast appears and the dialog stays open.
     */
    private void renameFile(String file, String newFilePath, Dialog dialog_obj, String fileName) {
        boolean isRename = rename(new File(file), new File(newFilePath));
        if (isRename) {
            dialog_obj.dismiss();
            // Assumes picPhoto still points at the renamed photo, which holds as long as photoList
            // was not rebuilt while the dialog was open.
            PhotoData photoData = (PhotoData) photoList.get(picPhoto);
            photoData.setFileName(fileName);
            photoData.setFilePath(newFilePath);
            MediaScannerConnection.scanFile(getActivity(), new String[]{file, newFilePath}, null, null);
            photoList.set(picPhoto, photoData);
            Toast.makeText(getActivity(), "Rename successfully..", Toast.LENGTH_SHORT).show();
            onBackPressed();
        } else {
            Toast.makeText(getActivity(), "Rename failed..", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The && chain short-circuits, so renameTo is tried only when both the parent directory and
     * the source exist. renameTo reports failure by returning false rather than by throwing.
     */
    private boolean rename(final File from, final File to) {
        return from.getParentFile().exists() && from.exists() && from.renameTo(to);
    }


    /**
     * Filtering is skipped while the grid is hidden, which setAdapter does when photoList is
     * empty.
     */
    public void searchfilter(CharSequence query) {
        if (rv_Images.getVisibility() == View.VISIBLE) {
            adapter.filter(query.toString());
        }


    }

    /**
     * Finishes the action named in strCheckFunction, using the paths still held in
     * mStringArrayList. Copy and Cut continue in the directory chooser, Rename renames the photo
     * at picPhoto. The other actions leave selection mode and redraw.
     */
    public void refreshGallery() {
        Log.e("Tag", "RESULT_OK ");
        if (strCheckFunction.equals("Delete")) {
            for (String str : mStringArrayList) {
                for (int i = 0; i < photoList.size(); i++) {
                    if (photoList.get(i) instanceof PhotoData) {
                        if (str.equals(((PhotoData) photoList.get(i)).getFilePath())) {
                            photoList.remove(i);
                        }
                    }
                }
            }
            loadMultiSelection(0, View.GONE, View.GONE, false);
            adapter.notifyDataSetChanged();
            Toast.makeText(getActivity(), "File deleted..", Toast.LENGTH_SHORT).show();
        } else if (strCheckFunction.equals("Copy")) {
            loadCopy(mStringArrayList, "Copy");
        } else if (strCheckFunction.equals("Cut")) {
            loadCopy(mStringArrayList, "Cut");
        } else if (strCheckFunction.equals("Rename")) {
            // Rebuilds the target from the current path of the photo at picPhoto and the saved
            // renameName, then reuses the same renameFile path as older SDKs.
            String path = ((PhotoData) photoList.get(picPhoto)).getFilePath();
            renameFile(path, new File(Utility.parentFilePath(path), renameName).getPath(), renameDialog, renameName);
        } else {
            loadMultiSelection(0, View.GONE, View.GONE, false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Drops the pending paths and leaves selection mode after a refused request. A later
     * refreshGallery would then find no paths to act on.
     */
    public void refreshGalleryCancel() {
        if (mStringArrayList != null && mStringArrayList.size() > 0) {
            mStringArrayList.clear();
        }
        loadMultiSelection(0, View.GONE, View.GONE, false);

        adapter.notifyDataSetChanged();

    }

    /**
     * doInBackground runs off the main thread and onPostExecute runs back on it, so the toast and
     * the list changes happen on the UI thread. arrayLists[0] is the single list passed to
     * execute.
     */
    class HideFiles extends AsyncTask<ArrayList<String>, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @SafeVarargs
        @Override
        public final Void doInBackground(ArrayList<String>... arrayLists) {

            for (String filePath : arrayLists[0]) {
                File file = new File(filePath);
                try {

                    String fileName = file.getName();
                    // Every file goes into one .secureImages folder under the external storage
                    // root. The leading dot marks it hidden by Unix convention, and files with the
                    // same name overwrite one another there.
                    String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
                    File hiddenFile = new File(sd + "/" + ".secureImages/" + fileName);
                    // mkdirs creates the folder and any missing parents the first time a file is
                    // hidden.
                    if (!hiddenFile.getParentFile().exists()) {
                        hiddenFile.getParentFile().mkdirs();
                    }

                    FileInputStream inputStream = new FileInputStream(file.getAbsolutePath());
                    FileOutputStream outputStream = new FileOutputStream(hiddenFile);

                    // Copies in 1 KB chunks. read returns -1 at end of file, which ends the loop.
                    byte[] buff = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buff)) > 0) {
                        outputStream.write(buff, 0, len);
                    }

                    inputStream.close();
                    outputStream.close();

                    // The original is deleted only after the copy exists. An exception while
                    // copying jumps to the catch and skips the delete for that file.
                    if (hiddenFile.exists()) {
                        Log.d("placeHolder", "doInBackground: deleting file now");

                        // remove the original once the hidden copy exists
                        boolean deleted = file.delete();
                        if (!deleted) {
                            Log.e("hiding", "doInBackground: well deleting file got some shit");
                        } else {
                            Log.d("hidden", "doInBackground: file got deleted");
                        }
                    }
                } catch (Exception e) {
                    // Failures are handled per file, so the remaining paths are still processed.
                    e.printStackTrace();
                }

            }
            return null;
        }


        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The success toast appears whatever happened to the individual files.
            Toast.makeText(getActivity(), "Files Hidden Successfully...", Toast.LENGTH_LONG).show();
            recreates();
        }
    }

    /**
     * Removes the entries of the hidden paths and refreshes the grid. onBackPressed runs after
     * each path, but only the first call finds the menu visible and leaves selection mode.
     */
    private void recreates() {

        for (String str : mStringArrayList) {
            for (int i = 0; i < photoList.size(); i++) {
                if (photoList.get(i) instanceof PhotoData) {
                    if (str.equals(((PhotoData) photoList.get(i)).getFilePath())) {
                        photoList.remove(i);
                    }
                }
            }
            adapter.notifyDataSetChanged();
            onBackPressed();
        }
    }


    /**
     * Shows a directory chooser that cannot be cancelled. Picking a folder copies every path in
     * imgList into it. Cut also deletes each original and drops the entries of the moved ones through
     * getData; Copy only leaves selection mode.
     */
    private void loadCopy(ArrayList<String> imgList, String type) {
        try {
            // DirectoryDialog calls back with itself and the chosen folder path, and the callback
            // does all the copying before it dismisses the chooser.
            DirectoryDialog directoryChooserDialog = new DirectoryDialog((chooserDialog, chosenDir) -> {
                File destFile = new File(chosenDir);
                try {
                    for (int i = 0; i < imgList.size(); i++) {
                        try {
                            File file = new File(imgList.get(i));
                            // If the chosen path is not a directory, nothing is copied, deleted or
                            // scanned for this file.
                            if (destFile.isDirectory()) {
                                File newFile = new File(destFile, file.getName());
                                // A photo's own folder keeps it as it is: copying it onto itself would empty it.
                                if (!newFile.equals(file)) {
                                    // copyFile rebuilds the source from the parent folder and the
                                    // name, and writes a file of the same name into chosenDir.
                                    copyFile(file.getParentFile().getAbsolutePath(), file.getName(), chosenDir);
                                }
                                // Cut removes the original once its copy stands in the chosen folder.
                                if (type.equals("Cut") && newFile.exists() && !newFile.equals(file)) {
                                    // The original is removed through the content resolver using
                                    // the MediaStore URI that MediaUtils.getUri builds for its
                                    // path.
                                    getActivity().getContentResolver().delete(MediaUtils.getUri(file.getPath(), getActivity(), true), null, null);
                                }
                                // Scans the new file so that MediaStore indexes it; the listener
                                // does nothing.
                                MediaScannerConnection.scanFile(getActivity(), new String[]{newFile.getAbsolutePath()}, new String[]{"video/*"},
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
                    // After a Cut, getData removes the entries whose files are now gone and then
                    // leaves selection mode. After a Copy the grid entries stay and only selection
                    // mode ends.
                    if (type.equals("Cut")) {
                        getData(imgList);
                    } else {
                        onBackPressed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                chooserDialog.dismiss();
            });

            // With the chooser not cancellable, the user can only leave it by picking a folder.
            directoryChooserDialog.setCancelable(false);
            directoryChooserDialog.show(getChildFragmentManager(), "");
        } catch (Exception e) {

        }
    }

    /**
     * Creates the destination folder when needed, streams the file across in 1 KB chunks, then
     * asks the media scanner to index the copy. Errors are logged and not rethrown, so the caller
     * goes on with the next file.
     */
    private void copyFile(String fromPath, String name, String toPath) {
        try {
            File f = new File(toPath);
            if (!f.exists()) {
                f.mkdirs();
            }
            InputStream in = new FileInputStream(fromPath + "/" + name);
            OutputStream out = new FileOutputStream(toPath + "/" + name);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            out.flush();
            out.close();
            MediaScannerConnection.scanFile(getActivity(), new String[]{toPath + "/" + name}, new String[]{"video/*"},
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

        } catch (FileNotFoundException ex) {
            Log.e("tag", ex.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }

    /**
     * Removes the given paths whose files are gone from photoList and then leaves selection mode.
     */
    private void getData(ArrayList<String> stringArrayList) {

        for (String str : stringArrayList) {
            for (int i = 0; i < photoList.size(); i++) {
                if (photoList.get(i) instanceof PhotoData) {
                    // The existence check keeps entries whose original survived, for example when
                    // the delete in loadCopy failed.
                    if (str.equals(((PhotoData) photoList.get(i)).getFilePath()) && !new File(str).exists()) {
                        photoList.remove(i);
                    }
                }
            }
        }
        onBackPressed();
    }

    private void share(String packageName, ArrayList<String> stringArrayList) {
        String mAppName = getString(R.string.app_name);
        // Builds the share using the app name string from resources together with the given
        // package name and paths.
        Utility.multipleshareImageDialog(getActivity(), stringArrayList, mAppName, packageName);
    }

    /**
     * Opens a confirmation dialog that only its own buttons can close. Delete removes each path's
     * entries from photoList, deletes the file through Utility.deleteFile, leaves selection mode
     * and then refreshes the grid.
     */
    private void deleteFileDialog(ArrayList<String> stringArrayList) {
        final Dialog dialog_obj = new Dialog(getActivity());
        dialog_obj.setContentView(R.layout.dialog_delete);
        dialog_obj.setCanceledOnTouchOutside(false);
        dialog_obj.setCancelable(false);
        dialog_obj.show();

        TextView tv_delete = dialog_obj.findViewById(R.id.tv_delete);
        TextView tv_cancle = dialog_obj.findViewById(R.id.tv_cancle);

        tv_delete.setOnClickListener(v -> {
            try {

                for (String str : stringArrayList) {
                    for (int i = 0; i < photoList.size(); i++) {
                        if (photoList.get(i) instanceof PhotoData) {
                            if (str.equals(((PhotoData) photoList.get(i)).getFilePath())) {
                                photoList.remove(i);
                            }
                        }
                    }
                    // Deletion happens path by path after that path's entries have been removed,
                    // so the grid drops an entry even when deleting its file fails.
                    checkDelete = Utility.deleteFile(str);
                }

                if (checkDelete) {
                    Toast.makeText(getActivity(), "File deleted successfully ..", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "File not deleted successfully", Toast.LENGTH_SHORT).show();
                }
                loadMultiSelection(0, View.GONE, View.GONE, false);
                dialog_obj.dismiss();
                adapter.notifyDataSetChanged();

            } catch (Exception e) {
                // A thrown exception leaves the dialog open and shows a failure toast.
                e.printStackTrace();
                Toast.makeText(getActivity(), "File not Deleted", Toast.LENGTH_SHORT).show();
            }
        });
        tv_cancle.setOnClickListener(v -> {
            dialog_obj.dismiss();
        });
    }


    /**
     * All four parameters are ignored; every caller just leaves selection mode through
     * onBackPressed.
     */
    private void loadMultiSelection(int rl_bottom_menu2, int ll_photo_select2, int ll_bottom_view2, boolean isVisble) {
        onBackPressed();

    }


    /**
     * Maps each formatted date key to its photos. LinkedHashMap keeps the keys in the order they
     * were first seen, which is the cursor order.
     */
    LinkedHashMap<String, ArrayList<PhotoData>> bucketimagesDataPhotoHashMap = new LinkedHashMap<>();

    /**
     * Rebuilds the sections from MediaStore. keyPattern is the pattern for the section key, and
     * datePattern is the pattern for the date stored on each item. Because the cursor is sorted
     * newest first and a LinkedHashMap keeps insertion order, the sections come out newest first.
     */
    public void getImagesList(String keyPattern, String datePattern) {
        try {
            bucketimagesDataPhotoHashMap = new LinkedHashMap<>();


            SimpleDateFormat keyFormat = new SimpleDateFormat(keyPattern);
            SimpleDateFormat itemFormat = new SimpleDateFormat(datePattern);

            // SDK 29 and above query the external volume by name; older versions use the fixed
            // EXTERNAL_CONTENT_URI.
            Uri contentUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    ? MediaStore.Images.Media
                    .getContentUri(MediaStore.VOLUME_EXTERNAL)
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;


            final String[] projection = {
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DURATION,
                    MediaStore.Images.Media.DATE_MODIFIED,
                    MediaStore.Images.Media.SIZE
            };


            String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " " + "DESC";

            // With no selection the query returns every image. A null cursor leaves the map empty,
            // so setSortData clears photoList and setAdapter hides the grid.
            Cursor imagecursor = getActivity().getContentResolver().query(contentUri,
                    projection,
                    null,
                    null,
                    sortOrder);

            if (imagecursor != null) {
                // Favourite paths come from preferences, and a null list is treated as empty so
                // the contains check below is always safe to call.
                ArrayList<String> favouriteList = PreferencesManager.getFavouriteList(getActivity());
                if (favouriteList == null) {
                    favouriteList = new ArrayList<>();
                }
                int fileColumn = imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int durationColumn = imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DURATION);
                for (imagecursor.moveToFirst(); !imagecursor.isAfterLast(); imagecursor.moveToNext()) {
                    String path = imagecursor.getString(imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    String name = imagecursor.getString(imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                    long size = imagecursor.getLong(imagecursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
                    // DATE_MODIFIED is stored in seconds, while SimpleDateFormat needs
                    // milliseconds: 1000 seconds becomes 1000000 ms.
                    long dateLong = imagecursor.getLong(imagecursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED)) * 1000;
                    // Photos whose times format to the same key share a section. Under "yyyy", for
                    // example, every photo from one year ends up under that four-digit key.
                    String key = keyFormat.format(dateLong);
                    String dateText = itemFormat.format(dateLong);
                    PhotoData mediaGroup = new PhotoData();
                    mediaGroup.setFilePath(path);
                    mediaGroup.setFileName(name);
                    mediaGroup.setSize(size);
                    mediaGroup.setDateValue(dateLong);
                    try {
                        // The date is formatted with datePattern and then parsed back. Any
                        // field the pattern lacks takes SimpleDateFormat's default, so the stored
                        // Date is only as precise as datePattern.
                        mediaGroup.setDate(itemFormat.parse(dateText));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    if (favouriteList.contains(path)) {
                        mediaGroup.setFavorite(true);
                    } else {
                        mediaGroup.setFavorite(false);
                    }

                    // Since the cursor is sorted newest first, each section's list starts out
                    // newest first until setSortData reorders it.
                    if (bucketimagesDataPhotoHashMap.containsKey(key)) {
                        ArrayList<PhotoData> mMediaGroupList = bucketimagesDataPhotoHashMap.get(key);
                        if (mMediaGroupList == null) {
                            mMediaGroupList = new ArrayList<>();
                        }
                        mMediaGroupList.add(mediaGroup);
                        bucketimagesDataPhotoHashMap.put(key, mMediaGroupList);
                    } else {
                        ArrayList<PhotoData> mMediaGroupList = new ArrayList<>();
                        mMediaGroupList.add(mediaGroup);
                        bucketimagesDataPhotoHashMap.put(key, mMediaGroupList);
                    }


                }
                imagecursor.close();
            }


            // setSortData already ends by calling setAdapter; the posted call then builds and
            // attaches the adapter a second time on the main thread.
            setSortData();
            getActivity().runOnUiThread(() -> {
                Log.e("video", "set Adapter data---");
                setAdapter();
            });

        } catch (Exception exception1) {

        }
    }


    /**
     * Rebuilds photoList from the map in key order, sorting each section by the sort type saved in
     * preferences: 1 and 2 by name, 3 and 4 by size, 5 and 6 by date. Any other value leaves
     * photoData empty, so every section is skipped and the list ends up empty.
     */
    public void setSortData() {

        int sortType = PreferencesManager.getSortType(getActivity());
        Set<String> mSet = bucketimagesDataPhotoHashMap.keySet();
        ArrayList<String> mKeyList = new ArrayList<>();
        mKeyList.addAll(mSet);
        // photoList is cleared in place rather than replaced, so the same list object stays shared
        // with the adapter and the click handlers.
        photoList.clear();
        for (int h = 0; h < mKeyList.size(); h++) {
            ArrayList<PhotoData> mediaGroupList = bucketimagesDataPhotoHashMap.get(mKeyList.get(h));

            if (mediaGroupList == null || mediaGroupList.size() == 0) {
                continue;
            }
            PhotoHeader header = new PhotoHeader();
            header.setTitle(mKeyList.get(h));


            ArrayList<PhotoData> photoData = new ArrayList<>();


            switch (sortType) {
                case 4:
                    // The sort helpers reorder the map's own list in place and return that same
                    // list.
                    photoData = sortSizeAscending(mediaGroupList);
                    break;
                case 3:
                    photoData = sortSizeDescending(mediaGroupList);
                    break;
                case 1:
                    photoData = sortNameAscending(mediaGroupList);
                    break;
                case 2:
                    photoData = sortNameDescending(mediaGroupList);
                    break;
                case 5:
                    photoData = setDateWiseSortAs(true, mediaGroupList);
                    break;
                case 6:
                    photoData = setDateWiseSortAs(false, mediaGroupList);
                    break;
            }


            if (photoData == null || photoData.size() == 0) {
                continue;
            }
            // The header keeps a reference to its photo list and is added before the photos, which
            // gives photoList its header-then-items layout.
            header.setPhotoList(photoData);
            photoList.add(header);
            photoList.addAll(photoData);
        }
        setAdapter();
    }

    /**
     * Creates a new adapter over photoList on every call and hides the grid when the list is
     * empty, so searchfilter then does nothing.
     */
    private void setAdapter() {
        adapter = new PhotoAdapter(getActivity(), photoList);
        Log.e("Tag", "list " + photoList.size());
        if (photoList == null || photoList.size() == 0) {

            rv_Images.setVisibility(View.GONE);
        } else {
            Log.e("Tag", "list " + photoList.size());
            rv_Images.setVisibility(View.VISIBLE);

            // A four-column grid replaces the three-column manager set in initView.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4, RecyclerView.VERTICAL, false);
            rv_Images.setLayoutManager(layoutManager);
            // headers span the full row
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // View type 1 takes all four spans and any other type takes one, so each row
                    // holds four photos.
                    return adapter.getItemViewType(position) == 1 ? 4 : 1;
                }
            });
            // hasFixedSize only reads the flag and changes nothing; the true value was set in
            // initView.
            rv_Images.hasFixedSize();
            rv_Images.setAdapter(adapter);

            // In selection mode a tap toggles the photo and keeps selectedCount, the activity
            // counter and the Rename/Info visibility in step. Otherwise the tap opens the viewer
            // on that photo.
            adapter.setOnItemClickListener((position, view) -> {
                try {
                    // picPhoto is updated before the type check, so a tap on a header moves it as
                    // well.
                    picPhoto = position;
                    if (photoList.get(position) instanceof PhotoData) {
                        PhotoData photoData = (PhotoData) photoList.get(position);
                        if (photoData.isCheckboxVisible()) {
                            if (photoData.isSelected()) {
                                photoData.setSelected(false);
                                ((HomeActivity) getActivity()).refreshCount(false);
                                // selectedCount counts the current selection. loadRenameVisibleOrnot
                                // uses it to hide the single-item actions.
                                selectedCount = selectedCount - 1;
                            } else {
                                ++selectedCount;
                                photoData.setSelected(true);
                                ((HomeActivity) getActivity()).refreshCount(true);
                            }
                            loadRenameVisibleOrnot(selectedCount);
                            adapter.notifyItemChanged(position);
                            setSelectedFile();
                            return;
                        }

                        // Converts the photoList position into an index among photos only. For [H,
                        // A, B, H, C], a tap at position 4 gives photos [A, B, C] and openPosition
                        // 2.
                        int openPosition = -1;
                        ArrayList<PhotoData> mediaGroupList = new ArrayList<>();
                        for (int i = 0; i < photoList.size(); i++) {
                            if (photoList.get(i) instanceof PhotoData) {
                                mediaGroupList.add((PhotoData) photoList.get(i));
                                if (position == i) {
                                    openPosition = mediaGroupList.size() - 1;
                                }
                            }
                        }
                        // Fills the static lists Constant.displayImageList and
                        // FolderFragment.mPhotoItems with every photo, then starts
                        // PhotoSwipeActivity with only a title and openPosition as extras.
                        Constant.displayImageList = new ArrayList<>();
                        Constant.displayImageList.addAll(mediaGroupList);


                        FolderFragment.mPhotoItems = new ArrayList<>();

                        for (int j = 0; j < Constant.displayImageList.size(); j++) {
                            PhotoItem item = new PhotoItem(1, Constant.displayImageList.get(j).getFileName(),
                                    Constant.displayImageList.get(j).getFilePath(), Constant.displayImageList.get(j).getSize(), Constant.displayImageList.get(j).getDateValue() / 1000);
                            FolderFragment.mPhotoItems.add(item);
                        }
                        if (FolderFragment.mPhotoItems.size() > 0) {

                            Intent intent = new Intent(getActivity(), PhotoSwipeActivity.class);
                            intent.putExtra("title", "All Photos").putExtra("position", openPosition);
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });


            // A long press puts every photo into selection mode, ticks the pressed one, updates
            // the counts and shows the bottom menu.
            adapter.setOnLongClickListener((position, view) -> {
                        try {
                            picPhoto = position;
                            if (photoList.get(position) instanceof PhotoData) {
                                PhotoData photoData = (PhotoData) photoList.get(position);

                                for (int i = 0; i < photoList.size(); i++) {
                                    if (photoList.get(i) != null && photoList.get(i) instanceof PhotoData) {
                                        ((PhotoData) photoList.get(i)).setCheckboxVisible(true);
                                    }
                                }
                                photoData.setCheckboxVisible(true);
                                photoData.setSelected(true);
                                loadRenameVisibleOrnot(++selectedCount);
                                ((HomeActivity) getActivity()).refreshCount(true);
                                adapter.notifyDataSetChanged();
                                setSelectedFile();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
            );

        }
    }

    /**
     * The visible bottom menu is what onBackPressed and multiSelection treat as the sign that
     * selection mode is on.
     */
    private void setSelectedFile() {
        rl_bottom_menu.setVisibility(View.VISIBLE);
        ll_photo_select.setVisibility(View.GONE);
        ((HomeActivity) getActivity()).refreshBottom(true);
    }

    public ArrayList<PhotoData> sortNameAscending(ArrayList<PhotoData> list) {
        // compareToIgnoreCase sorts names regardless of case. Collections.sort is stable, so names
        // that compare equal keep their cursor order.
        Collections.sort(list, (v1, v2) -> v1.getFileName().compareToIgnoreCase(v2.getFileName()));
        return list;
    }

    public ArrayList<PhotoData> sortNameDescending(ArrayList<PhotoData> list) {

        Collections.sort(list, (v1, v2) -> v2.getFileName().compareToIgnoreCase(v1.getFileName()));

        return list;
    }

    public ArrayList<PhotoData> sortSizeAscending(ArrayList<PhotoData> list) {
        // Long.compareTo returns only the sign, so the comparison cannot overflow the way
        // subtracting two sizes could.
        Collections.sort(list, (v1, v2) -> Long.valueOf(v1.getSize()).compareTo(v2.getSize()));
        return list;
    }


    public ArrayList<PhotoData> sortSizeDescending(ArrayList<PhotoData> list) {
        Collections.sort(list, (v1, v2) -> Long.valueOf(v2.getSize()).compareTo(v1.getSize()));
        return list;
    }


    /**
     * When newestFirst is true, v2 is compared to v1, so larger date values come first. When it is
     * false, smaller values come first.
     */
    public ArrayList<PhotoData> setDateWiseSortAs(final boolean newestFirst, ArrayList<PhotoData> list) {


        // The comparator returns 0 if reading a date throws, which keeps such items in place
        // relative to each other.
        Collections.sort(list, (v1, v2) -> {
            int i = 0;
            try {
                if (newestFirst) {
                    i = Long.valueOf(v2.getDateValue()).compareTo(v1.getDateValue());
                } else {
                    i = Long.valueOf(v1.getDateValue()).compareTo(v2.getDateValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return i;
        });

        return list;
    }


    /**
     * Acts only while the bottom menu is visible. true ticks every photo and hides Rename and Info
     * by passing 2; false unticks them all, resets selectedCount and shows them again by passing
     * 1. Returns false when it acted and true when selection mode was off.
     */
    public boolean multiSelection(boolean isMultiSelection) {
        if (isMultiSelection) {
            if (rl_bottom_menu.getVisibility() == View.VISIBLE) {
                for (int i = 0; i < photoList.size(); i++) {
                    if (photoList.get(i) instanceof PhotoData) {
                        PhotoData photoData = (PhotoData) photoList.get(i);
                        photoData.setCheckboxVisible(true);
                        photoData.setSelected(true);
                        adapter.notifyDataSetChanged();
                        ((HomeActivity) getActivity()).refreshBottom(true);
                    }
                }
                loadRenameVisibleOrnot(2);
                return false;
            }
        } else {
            if (rl_bottom_menu.getVisibility() == View.VISIBLE) {
                for (int i = 0; i < photoList.size(); i++) {
                    if (photoList.get(i) instanceof PhotoData) {
                        PhotoData photoData = (PhotoData) photoList.get(i);
                        photoData.setCheckboxVisible(false);
                        photoData.setSelected(false);
                        adapter.notifyDataSetChanged();
                        ((HomeActivity) getActivity()).refreshBottom(true);
                    }
                }
                selectedCount = 0;
                loadRenameVisibleOrnot(1);
                return false;
            }
        }

        return true;
    }

    /**
     * Leaves selection mode by hiding and unticking every photo, resetting selectedCount and
     * restoring the select row. Returns false when it did so and true when the menu was already
     * hidden.
     */
    public boolean onBackPressed() {
        if (rl_bottom_menu.getVisibility() == View.VISIBLE) {
            selectedCount = 0;
            for (int i = 0; i < photoList.size(); i++) {
                if (photoList.get(i) instanceof PhotoData) {
                    PhotoData photoData = (PhotoData) photoList.get(i);
                    photoData.setCheckboxVisible(false);
                    photoData.setSelected(false);
                    adapter.notifyDataSetChanged();

                    // These calls sit inside the loop, so they run only when photoList holds at
                    // least one PhotoData.
                    rl_bottom_menu.setVisibility(View.GONE);
                    ll_photo_select.setVisibility(View.VISIBLE);
                    ((HomeActivity) getActivity()).refreshBottom(false);
                }
            }

            return false;
        }
        return true;
    }

    public void performOperation(String id) {
    }
}
