/*
 * Shows device media in a grid that can be grouped by year, month or day, or shown ungrouped,
 * chosen from a bottom bar. As loader callbacks, onCreateLoader builds a MediaStore query for
 * paths containing mFolderName. onLoadFinished then walks the rows once, filling a flat URI list,
 * day, month and year maps and section offsets, and shows the year view through setMediaAdapter. A
 * second path, getImagesList and setSortData, groups PhotoData by day label in
 * bucketimagesDataPhotoHashMap and renders headers and photos through PhotoAdapter in loadAds.
 * Taps in either grid fill the static FolderFragment.mPhotoItems; only the sectioned grid's tap
 * also opens PhotoSwipeActivity.
 */
package com.lanbetec.photoviwer.frg;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.photoviwer.Activity.PhotoSwipeActivity;
import com.lanbetec.photoviwer.Adapter.MediaAdapter;
import com.lanbetec.photoviwer.Adapter.PhotoAdapter;
import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.SortingGallery.SectionedGridRecyclerViewAdapter;
import com.lanbetec.photoviwer.Utils.Constant;
import com.lanbetec.photoviwer.Utils.Global;
import com.lanbetec.photoviwer.Utils.PreferencesManager;
import com.lanbetec.photoviwer.model.PhotoData;
import com.lanbetec.photoviwer.model.PhotoHeader;
import com.lanbetec.photoviwer.newMedia.bean.PhotoItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * Acts both as click listener for the bottom bar and as the cursor loader callbacks, so both kinds
 * of event work on this one instance's fields.
 */
public class PhotoFragment extends Fragment implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {
    Context mContext;
    RecyclerView rv_Images;
    TextView mToolTitle;
    ImageView mImgBack;
    SimpleDateFormat yearFormat;
    SimpleDateFormat dateFormat;
    SimpleDateFormat monthFormat;
    Uri uri;
    PhotoAdapter adapter;

    LinearLayout ll_bottom_view;
    LinearLayout ll_year;
    LinearLayout ll_month;
    LinearLayout ll_day;
    LinearLayout ll_all;
    ImageView iv_close_button;
    ImageView iv_open_button;

    ImageView iv_year;
    ImageView iv_month;
    ImageView iv_day;
    ImageView iv_all;
    /**
     * Chooses the image or video MediaStore table in onCreateLoader and in the content URIs built
     * per row; it starts true and the shown code never changes it.
     */
    boolean mIsImage = true;
    /**
     * Day groups keyed by the day's Date at midnight, parsed back from dateFormat, iterated newest
     * first by the reverse comparator; each value is the same list object held in mTempList while
     * that day is current.
     */
    TreeMap<Date, List<String>> mDateMap = new TreeMap<Date, List<String>>(Collections.reverseOrder());
    /**
     * Year groups keyed by the four-digit year, largest first; each value is the list held in
     * mMonthList while that year is current.
     */
    TreeMap<Integer, List<String>> mYearMap = new TreeMap<Integer, List<String>>(Collections.reverseOrder());
    /**
     * Months in descending order by year and month number (yyyyMM).
     */
    TreeMap<Integer, List<String>> mMonthMap = new TreeMap<Integer, List<String>>(Collections.reverseOrder());
    /**
     * Matched as a substring against each row's file path in the loader query; it is set in
     * initView, so the loader should be created after the view.
     */
    String mFolderName;
    /**
     * Holds the current day's group, the same list stored in mDateMap.
     */
    private ArrayList<String> mTempList;
    /**
     * Holds the current year's group, the same list stored in mYearMap.
     */
    private ArrayList<String> mMonthList;
    /**
     * Holds the current month's group, the same list stored in mMonthMap.
     */
    private ArrayList<String> mYearList;
    /**
     * Every loaded content URI in cursor order; this is the data given to MediaAdapter in all four
     * views, and sections only add headers over it.
     */
    private ArrayList<String> mMediaList;
    String selection;
    String sorting;
    private String CurDate = "";
    /**
     * Year sections, month sections and day sections respectively, each holding a first item index
     * and a header title; setMediaAdapter picks one list by type.
     */
    List<SectionedGridRecyclerViewAdapter.Section> mSections = new ArrayList<>();
    List<SectionedGridRecyclerViewAdapter.Section> ySections = new ArrayList<>();
    List<SectionedGridRecyclerViewAdapter.Section> dSections = new ArrayList<>();
    /**
     * Flat list of PhotoHeader and PhotoData in display order, rebuilt by setSortData and read by
     * PhotoAdapter and by its click handlers through the adapter position.
     */
    List<Object> photoList = new ArrayList<>();
    /**
     * PhotoData grouped by a "MMM dd, yyyy" label in first-seen order; getImagesList fills it and
     * nothing here clears it, so later calls add to the same lists.
     */
    LinkedHashMap<String, ArrayList<PhotoData>> bucketimagesDataPhotoHashMap = new LinkedHashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All views are bound in initView before the view is returned.
        View view = inflater.inflate(R.layout.photo_frg_laout, container, false);
        initView(view);
        return view;
    }

    /**
     * Binds the layout's views and sets a 3-column grid with a PhotoAdapter over photoList that is
     * not attached yet. It also prepares the formats that onLoadFinished uses and marks the year
     * view as selected.
     */
    private void initView(View view) {
        mContext = getActivity();
        // A fixed external storage root; the loader uses it inside a LIKE pattern, so any path
        // containing it matches.
        mFolderName = "/storage/emulated/0";
        ll_year = view.findViewById(R.id.ll_year);
        ll_month = view.findViewById(R.id.ll_month);
        ll_day = view.findViewById(R.id.ll_day);
        ll_all = view.findViewById(R.id.ll_all);
        iv_all = view.findViewById(R.id.iv_all);
        iv_day = view.findViewById(R.id.iv_day);
        iv_month = view.findViewById(R.id.iv_month);
        iv_year = view.findViewById(R.id.iv_year);

        iv_open_button = view.findViewById(R.id.iv_open_button);
        iv_close_button = view.findViewById(R.id.iv_close_button);

        ll_bottom_view = view.findViewById(R.id.ll_bottom_view);

        rv_Images = view.findViewById(R.id.rv_Images);

        rv_Images.setHasFixedSize(true);
        rv_Images.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new PhotoAdapter(getActivity(), photoList);
        // The leading spaces become part of the day header titles; onLoadFinished also parses this
        // text back, so the pattern must round-trip.
        dateFormat = new SimpleDateFormat("  dd MMM, yyyy");
        // Gives a six-digit integer whose numeric order matches time order, which the
        // reverse-ordered mMonthMap relies on.
        monthFormat = new SimpleDateFormat("yyyyMM");
        yearFormat = new SimpleDateFormat("yyyy");
        getFolderImages();
        ll_year.setOnClickListener(this);
        ll_all.setOnClickListener(this);
        ll_day.setOnClickListener(this);
        ll_month.setOnClickListener(this);
        iv_close_button.setOnClickListener(this);
        iv_open_button.setOnClickListener(this);

        viewVisible(iv_year);
    }

    /**
     * Hiding all four indicators first keeps exactly one visible, the one passed in.
     */
    private void viewVisible(ImageView view) {
        iv_all.setVisibility(View.GONE);
        iv_day.setVisibility(View.GONE);
        iv_month.setVisibility(View.GONE);
        iv_year.setVisibility(View.GONE);

        view.setVisibility(View.VISIBLE);
    }

    public void performOperation(String operation) {

    }

    /**
     * Always returns true and changes no state.
     */
    public boolean onBackPressed() {

        return true;
    }

    @Override
    public void onClick(View v) {
        // Close and open swap which toggle button is visible and hide or show the bottom bar;
        // INVISIBLE keeps the bar's space in the layout. The four bar items map to setMediaAdapter
        // types: year 3, month 2, day 1, all 4.
        switch (v.getId()) {
            case R.id.iv_close_button:
                iv_close_button.setVisibility(View.GONE);
                iv_open_button.setVisibility(View.VISIBLE);
                ll_bottom_view.setVisibility(View.INVISIBLE);
                break;

            case R.id.iv_open_button:
                iv_close_button.setVisibility(View.VISIBLE);
                iv_open_button.setVisibility(View.GONE);
                ll_bottom_view.setVisibility(View.VISIBLE);
                break;

            case R.id.ll_year:
                viewVisible(iv_year);
                setMediaAdapter(3);
                break;

            case R.id.ll_month:
                viewVisible(iv_month);
                setMediaAdapter(2);
                break;

            case R.id.ll_day:
                viewVisible(iv_day);
                setMediaAdapter(1);
                break;

            case R.id.ll_all:
                setMediaAdapter(4);
                viewVisible(iv_all);
                break;
        }
    }


    /**
     * Queries every external image for its path, date, name and size, and groups those with
     * non-zero size into bucketimagesDataPhotoHashMap by day label. Returns a flat list in which
     * each day's PhotoHeader is followed by that day's photos. Because the map is a field, the
     * result covers every group accumulated so far, not only this query's rows.
     */
    public List<Object> getImagesList() {
        List<Object> temp = new ArrayList<>();
        final String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE};
        final Uri images;

        // From Android 10 the external volume URI comes from getContentUri; earlier versions use
        // the fixed constant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            images = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        // No selection is given, so all images on the volume are returned.
        Cursor mImageCursor = getActivity().getContentResolver().query(
                images,
                projection,
                null,
                null,
                "LOWER(" + MediaStore.Images.Media.DATE_MODIFIED + ") DESC"
        );
        // This local format's output is both the group key and the header title.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
        SimpleDateFormat hourFormat = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss");

        if (mImageCursor != null) {

            // Favourite paths come from preferences; a null result is treated as empty so that
            // contains() below works.
            List<String> list_fav = PreferencesManager.getFavouriteList(getActivity());
            if (list_fav == null) {
                list_fav = new ArrayList<>();
            }

            mImageCursor.moveToFirst();
            ArrayList<PhotoData> favList = new ArrayList<>();

            mImageCursor.moveToFirst();
            // On an empty cursor, moveToFirst leaves it after the last row, so the loop body never
            // runs.
            while (!mImageCursor.isAfterLast()) {
                int columnSize = mImageCursor.getColumnIndex(MediaStore.Video.Media.SIZE);
                long filesize = mImageCursor.getLong(columnSize);

                // Rows with a size of zero are skipped and never reach the map.
                if (filesize != 0) {
                    int pathColumn = mImageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    String path = mImageCursor.getString(pathColumn);

                    int nameColumn = mImageCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                    String name = mImageCursor.getString(nameColumn);

                    // DATE_MODIFIED is in seconds; multiplying by 1000L gives the milliseconds
                    // that format and setDateValue take, so 1,000 seconds become 1,000,000 ms.
                    long timestamp = mImageCursor.getLong(mImageCursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)) * 1000L;

                    String dateString = dateFormat.format(timestamp);

                    PhotoData mPhotoData = new PhotoData();
                    mPhotoData.setFilePath(path);
                    mPhotoData.setFileName(name);
                    mPhotoData.setSize(filesize);
                    mPhotoData.setDateValue(timestamp);

                    // Favourite state is matched by full file path.
                    if (list_fav.contains(path)) {
                        mPhotoData.setFavorite(true);
                    } else {
                        mPhotoData.setFavorite(false);
                    }

                    favList.add(mPhotoData);

                    // Appends to the existing day list or starts a new one; LinkedHashMap keeps
                    // insertion order, so groups are listed in the order their first row appears
                    // in the cursor.
                    if (bucketimagesDataPhotoHashMap.containsKey(dateString)) {
                        ArrayList<PhotoData> mPhotoDataList = bucketimagesDataPhotoHashMap.get(dateString);
                        if (mPhotoDataList == null) {
                            mPhotoDataList = new ArrayList<>();
                        }
                        mPhotoDataList.add(mPhotoData);
                        bucketimagesDataPhotoHashMap.put(dateString, mPhotoDataList);
                    } else {
                        ArrayList<PhotoData> mPhotoDataList = new ArrayList<>();
                        mPhotoDataList.add(mPhotoData);

                        bucketimagesDataPhotoHashMap.put(dateString, mPhotoDataList);
                    }

                }

                mImageCursor.moveToNext();
            }
            mImageCursor.close();
        }

        // keySet iterates in insertion order, so mList keeps the day labels in first-seen order.
        Set<String> unique = bucketimagesDataPhotoHashMap.keySet();

        List<String> mList = new ArrayList<>();
        mList.addAll(unique);


        temp.clear();
        for (int i = 0; i < mList.size(); i++) {

            ArrayList<PhotoData> photoDataArrayList = bucketimagesDataPhotoHashMap.get(mList.get(i));

            // Null or empty groups are left out, so no header appears without photos.
            if (photoDataArrayList != null && photoDataArrayList.size() != 0) {
                PhotoHeader photoHeader = new PhotoHeader();
                photoHeader.setTitle(mList.get(i));
                photoHeader.setPhotoList(photoDataArrayList);

                temp.add(photoHeader);
                temp.addAll(photoDataArrayList);
            }
        }
        return temp;
    }

    /**
     * Empty body, so the call from initView does nothing.
     */
    private void getFolderImages() {

    }

    /**
     * Rebuilds photoList from bucketimagesDataPhotoHashMap, sorting each day's photos by the
     * stored sort type, then hands the list to loadAds. The sort methods reorder the map's own
     * lists in place, so the stored groups stay sorted afterwards.
     */
    public void setSortData() {
        int sorttype = PreferencesManager.getSortType(getActivity());

        Set<String> unique = bucketimagesDataPhotoHashMap.keySet();

        List<String> mList = new ArrayList<>();

        mList.addAll(unique);

        photoList.clear();
        for (int i = 0; i < mList.size(); i++) {

            ArrayList<PhotoData> photoDataArrayList = bucketimagesDataPhotoHashMap.get(mList.get(i));

            if (photoDataArrayList != null && photoDataArrayList.size() != 0) {

                PhotoHeader photoHeader = new PhotoHeader();
                photoHeader.setTitle(mList.get(i));

                ArrayList<PhotoData> temp_list = new ArrayList<>();
                // Types 1 to 6 are name A to Z, name Z to A, largest first, smallest first, newest
                // first and oldest first. Any other value leaves temp_list empty, so that day gets
                // no header and no photos.
                switch (sorttype) {
                    case 1:
                        temp_list = sortNameAscending(photoDataArrayList);
                        break;

                    case 2:
                        temp_list = sortNameDescending(photoDataArrayList);
                        break;

                    case 3:
                        temp_list = sortSizeDescending(photoDataArrayList);
                        break;

                    case 4:
                        temp_list = sortSizeAscending(photoDataArrayList);
                        break;

                    case 5:
                        temp_list = setDateWiseSortAs(true, photoDataArrayList);
                        break;

                    case 6:
                        temp_list = setDateWiseSortAs(false, photoDataArrayList);
                        break;
                }
                if (temp_list != null && temp_list.size() != 0) {

                    photoHeader.setPhotoList(temp_list);

                    photoList.add(photoHeader);
                    photoList.addAll(temp_list);
                }
            }
        }
        loadAds();
    }

    /**
     * Binds photoList to the grid through a new PhotoAdapter and installs tap and long-press
     * handlers. Both handlers index photoList by adapter position, so photoList must not change
     * without a matching adapter update.
     */
    private void loadAds() {
        adapter = new PhotoAdapter(getActivity(), photoList);

        // An empty list hides the grid rather than showing an empty one.
        if (photoList == null || photoList.size() == 0) {
            rv_Images.setVisibility(View.GONE);
        } else {
            Log.e("Tag", "list " + photoList.size());
            rv_Images.setVisibility(View.VISIBLE);
            // The header layout uses 4 columns, replacing the 3-column manager set in initView.
            final GridLayoutManager manager = new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false);
            rv_Images.setLayoutManager(manager);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Items the adapter reports as view type 1 span all four columns; every other
                    // item takes one cell.
                    return adapter.getItemViewType(position) == 1 ? 4 : 1;
                }
            });

            rv_Images.hasFixedSize();

            rv_Images.setAdapter(adapter);

            adapter.setOnItemClickListener((position, v) -> {

                try {

                    // Header positions are ignored; only PhotoData entries react to a tap.
                    if (photoList.get(position) instanceof PhotoData) {
                        PhotoData mPhotoData = (PhotoData) photoList.get(position);

                        // In selection mode, which a long press turns on, a tap toggles selection
                        // and redraws only that cell.
                        if (mPhotoData.isCheckboxVisible()) {
                            if (mPhotoData.isSelected()) {
                                mPhotoData.setSelected(false);
                            } else {
                                mPhotoData.setSelected(true);
                            }

                            adapter.notifyItemChanged(position);
                        } else {

                            ArrayList<PhotoData> list = new ArrayList<>();
                            // mpos ends as the 1-based index of the tapped photo among photos
                            // only. With a header at 0 and photos at 1 and 2, tapping position 2
                            // gives 2.
                            int mpos = 0;
                            for (int i = 0; i < photoList.size(); i++) {
                                if (photoList.get(i) instanceof PhotoData) {
                                    list.add((PhotoData) photoList.get(i));
                                    if (position == i) {
                                        mpos = list.size();
                                    }
                                }
                            }

                            // Both shared static lists are replaced rather than appended to, so
                            // they hold only this grid's photos, in display order.
                            Constant.displayImageList = new ArrayList<>();
                            Constant.displayImageList.addAll(list);

                            FolderFragment.mPhotoItems = new ArrayList<>();

                            for (int i = 0; i < Constant.displayImageList.size(); i++) {
                                // The modified time is read from the file on disk, not from the
                                // stored date value.
                                PhotoItem item = new PhotoItem(1,
                                        Constant.displayImageList.get(i).getFileName(),
                                        Constant.displayImageList.get(i).getFilePath(),
                                        Constant.displayImageList.get(i).getSize(), new
                                        File(Constant.displayImageList.get(i).getFilePath()).lastModified());
                                FolderFragment.mPhotoItems.add(item);
                            }
                            int totalItems = FolderFragment.mPhotoItems.size();
                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as a position beyond the end of photoList, is only
                    // logged.
                    e.printStackTrace();
                }
            });

            adapter.setOnLongClickListener((position, v) -> {

                try {

                    if (photoList.get(position) instanceof PhotoData) {
                        PhotoData mPhotoData = (PhotoData) photoList.get(position);

                        // A long press turns on checkboxes for every photo and selects the pressed
                        // one; the full refresh is needed because every cell changes.
                        for (int j = 0; j < photoList.size(); j++) {
                            if (photoList.get(j) != null) {
                                if (photoList.get(j) instanceof PhotoData) {
                                    ((PhotoData) photoList.get(j)).setCheckboxVisible(true);
                                }
                            }
                        }

                        mPhotoData.setCheckboxVisible(true);
                        mPhotoData.setSelected(true);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        }
    }


    /**
     * Case-insensitive name order. Like the other sort methods, it sorts the given list in place
     * and returns that same object.
     */
    public ArrayList<PhotoData> sortNameAscending(ArrayList<PhotoData> list) {
        Collections.sort(list, (str1, str2) -> {
            return str1.getFileName().compareToIgnoreCase(str2.getFileName());
        });
        return list;
    }

    public ArrayList<PhotoData> sortNameDescending(ArrayList<PhotoData> list) {
        Collections.sort(list, (str1, str2) -> {
            return str2.getFileName().compareToIgnoreCase(str1.getFileName());
        });
        return list;
    }

    /**
     * Comparing boxed sizes with compareTo gives the correct sign for any two long values without
     * subtraction overflow.
     */
    public ArrayList<PhotoData> sortSizeAscending(ArrayList<PhotoData> list) {
        Collections.sort(list, (str1, str2) -> {
            Long x = str1.getSize();
            Long y = str2.getSize();
            return x.compareTo(y);
        });
        return list;
    }

    public ArrayList<PhotoData> sortSizeDescending(ArrayList<PhotoData> list) {
        Collections.sort(list, (str1, str2) -> {
            Long x = str1.getSize();
            Long y = str2.getSize();
            return y.compareTo(x);
        });
        return list;
    }

    /**
     * When new_to_old is true, larger date values come first. An exception inside the comparator
     * is logged and the pair is treated as equal.
     */
    public ArrayList<PhotoData> setDateWiseSortAs(boolean new_to_old, ArrayList<PhotoData> list) {
        Collections.sort(list, (str1, str2) -> {
            try {
                if (new_to_old) {
                    Long x = str1.getDateValue();
                    Long y = str2.getDateValue();
                    return y.compareTo(x);
                } else {
                    Long x = str1.getDateValue();
                    Long y = str2.getDateValue();
                    return x.compareTo(y);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        });
        return list;
    }

    /**
     * Resets the grid to three columns and wraps a new MediaAdapter over mMediaList. Types 1, 2
     * and 3 add day, month or year headers through SectionedGridRecyclerViewAdapter using
     * dSections, ySections or mSections. Type 4 shows the plain grid, and any other value only
     * resets the layout manager.
     */
    private void setMediaAdapter(int type) {
        rv_Images.setHasFixedSize(true);
        rv_Images.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        MediaAdapter adapter = new MediaAdapter(getActivity(), mMediaList, mIsImage);
        // On a tap, the adapter's list of paths is turned into PhotoItems, and PhotoSwipeActivity
        // opens at the tapped position.
        adapter.setListner((position, currentPosList) -> {

            FolderFragment.mPhotoItems = new ArrayList<>();
            for (int i = 0; i < currentPosList.size(); i++) {
                // Size in whole KB, truncated: 2,500 bytes give 2, and a missing file gives length
                // 0. The round trip through text and parseInt turns the long into an int and would
                // throw above the int range.
                int file_size = Integer.parseInt(String.valueOf(new File(currentPosList.get(i)).length() / 1024));
                PhotoItem item = new PhotoItem(1, new
                        File(currentPosList.get(i)).getName(), currentPosList.get(i),
                        file_size, new File(currentPosList.get(i)).lastModified());

                // The shared static list is replaced above, so it holds only this grid's photos.
                FolderFragment.mPhotoItems.add(item);
            }

            // Nothing opens when the list is empty.
            if (FolderFragment.mPhotoItems.size() > 0) {
                Intent intent = new Intent(getActivity(), PhotoSwipeActivity.class);
                intent.putExtra("title", "All Photos");
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        if (type == 1) {

            // The sections are copied into an array sized to the list; the sectioned adapter
            // inserts a header row at each section's first index.
            SectionedGridRecyclerViewAdapter.Section[] sections1 =
                    new SectionedGridRecyclerViewAdapter.Section[dSections.size()];
            SectionedGridRecyclerViewAdapter mSectionedAdapter1 = new
                    SectionedGridRecyclerViewAdapter(getActivity(), R.layout.default_header_vh, R.id.mTxtHeader, rv_Images, adapter);

            mSectionedAdapter1.setSections(dSections.toArray(sections1));

            rv_Images.setAdapter(mSectionedAdapter1);
        } else if (type == 2) {

            SectionedGridRecyclerViewAdapter.Section[] sections1 =
                    new SectionedGridRecyclerViewAdapter.Section[ySections.size()];
            SectionedGridRecyclerViewAdapter mSectionedAdapter1 = new
                    SectionedGridRecyclerViewAdapter(getActivity(), R.layout.default_header_vh, R.id.mTxtHeader, rv_Images, adapter);

            mSectionedAdapter1.setSections(ySections.toArray(sections1));

            rv_Images.setAdapter(mSectionedAdapter1);
        } else if (type == 3) {

            SectionedGridRecyclerViewAdapter.Section[] sections =
                    new SectionedGridRecyclerViewAdapter.Section[mSections.size()];
            SectionedGridRecyclerViewAdapter mSectionedAdapter = new
                    SectionedGridRecyclerViewAdapter(getActivity(), R.layout.default_header_vh, R.id.mTxtHeader, rv_Images, adapter);

            mSectionedAdapter.setSections(mSections.toArray(sections));

            rv_Images.setAdapter(mSectionedAdapter);
        } else if (type == 4) {
            // Type 4 uses no sections, only MediaAdapter in a vertical 3-column grid.
            rv_Images.setHasFixedSize(true);
            rv_Images.setLayoutManager(new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false));
            rv_Images.setAdapter(adapter);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only these four lists are recreated; the maps and section lists are fields that keep
        // whatever they already hold.
        mTempList = new ArrayList<String>();
        mMonthList = new ArrayList<String>();
        mYearList = new ArrayList<String>();
        mMediaList = new ArrayList<String>();
        // Uri to query
        if (mIsImage) {
            selection = MediaStore.Images.Media.DATA + " LIKE  ?";
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // sort by date modified descending, the date the sections group by
            sorting = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
        } else {
            selection = MediaStore.Video.Media.DATA + " LIKE  ?";
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // sort by date modified descending, the date the sections group by
            sorting = MediaStore.Video.Media.DATE_MODIFIED + " DESC";
        }
        // With mFolderName as set in initView, the pattern matches any path that contains that
        // root anywhere, not only as a prefix.
        String selectionArgs[] = {"%" + mFolderName + "%"};

        // A null projection returns all columns, which covers the _ID, DATA and DATE_MODIFIED
        // columns that onLoadFinished reads.
        return new CursorLoader(getActivity(), uri, null, selection, selectionArgs, sorting);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        try {
            // The DATA and _ID column names are shared by the image and video tables, so the
            // Images constants work for both.
            int column_index_data = data.getColumnIndex(MediaStore.Images.Media.DATA);
            int column_index_id = data.getColumnIndex(MediaStore.Images.Media._ID);
            int count = 0;
            int dayOffset = 0;
            int yearOffset = 0;
            int monthOffset = 0;
            Log.e("Tag", "try");
            data.moveToFirst();
            do {
                Log.e("Tag", "do" + count);
                count++;
                // The list entries are content URIs built from _ID, not file paths. Grouping uses
                // the row's DATE_MODIFIED (seconds), the query's order, so each group is contiguous.
                long id = data.getLong(column_index_id);
                Uri uri;
                if (mIsImage)
                    uri = Uri.withAppendedPath(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                else
                    uri = Uri.withAppendedPath(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                String path = data.getString(column_index_data);
                File f = new File(path);
                Date modified = new Date(data.getLong(data.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)) * 1000L);

                // group by day, starting a new section for each new date
                CurDate = dateFormat.format(modified);
                // Formatting and then parsing drops the time of day, so all rows from one calendar
                // day share one Date key.
                Date curd = dateFormat.parse(CurDate);
                if (mDateMap.containsKey(curd))
                    mDateMap.get(curd).add(uri.toString());
                else {
                    // Each new group's section starts after every item already placed, so dayOffset is
                    // the running total of the earlier groups' sizes. mTempList still points at
                    // the list stored in mDateMap, so its size counts every row added to that day.
                    // With days of 3 and 5 items, sections start at 0, 3 and 8.
                    dayOffset += mTempList.size();
                    Log.e("getFolderImages: ", dayOffset + "-");
                    dSections.add(new SectionedGridRecyclerViewAdapter.Section(dayOffset, CurDate));
                    mTempList = new ArrayList<>();
                    mTempList.add(uri.toString());
                    mDateMap.put(curd, mTempList);
                }

                // The year group and its offset use mMonthList the same way the day group uses
                // mTempList.
                int CurYear = Integer.parseInt(yearFormat.format(modified));
                if (mYearMap.containsKey(CurYear))
                    mYearMap.get(CurYear).add(uri.toString());
                else {
                    // yearOffset adds the finished year's size, so years of 8 and 4 items put
                    // sections at 0, 8 and 12.
                    yearOffset += mMonthList.size();
                    mSections.add(new SectionedGridRecyclerViewAdapter.Section(yearOffset, "   " + String.valueOf(CurYear)));
                    mMonthList = new ArrayList<>();
                    mMonthList.add(uri.toString());
                    mYearMap.put(CurYear, mMonthList);
                }

                // The key is the year and month (e.g. 202303), so the same month in different
                // years makes two groups.
                int CurMonth = Integer.parseInt(monthFormat.format(modified));
                if (mMonthMap.containsKey(CurMonth))
                    mMonthMap.get(CurMonth).add(uri.toString());
                else {
                    // monthOffset keeps the same running total over the month groups held in
                    // mYearList.
                    monthOffset += mYearList.size();
                    // CurMonth % 100 keeps the MM part, a month number from 1 to 12, for the
                    // header text.
                    ySections.add(new SectionedGridRecyclerViewAdapter.Section(monthOffset, "   " + Global.getMonth(CurMonth % 100)));
                    mYearList = new ArrayList<>();
                    mYearList.add(uri.toString());
                    mMonthMap.put(CurMonth, mYearList);
                }

                // Every row reaches mMediaList, so the section offsets index directly into it.
                mMediaList.add(uri.toString());
            } while (data.moveToNext());
            // The year view is the default, matching the iv_year indicator set in initView.
            setMediaAdapter(3);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Tag", "Exception Photos  " + e.getMessage());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
