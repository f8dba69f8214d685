/*
 * Shows images from shared storage in a four-column grid, grouped under day, month or year headers
 * that the user switches between with three buttons. On creation the activity fixes image mode and
 * the root storage path, binds its views, then queries MediaStore once for matching files, newest
 * first. That single pass fills one flat list of content URIs shared by every grouping, plus three
 * maps and three header lists built from each file's last-modified time. Each button click wraps a
 * fresh media adapter over the same flat list in a sectioned adapter carrying the chosen headers;
 * the day grouping is shown first.
 */
package com.lanbetec.photoviwer;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.photoviwer.Adapter.MediaAdapter;
import com.lanbetec.photoviwer.SortingGallery.SectionedGridRecyclerViewAdapter;
import com.lanbetec.photoviwer.Utils.Global;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class MediaActivity extends AppCompatActivity {

    TextView mToolTitle;
    ImageView mImgBack,mBtnDate,mBtnMonth,mBtnYear;

    Context mContext;

    String mFolderName;
    boolean mIsImage;

    RecyclerView mRvMediaList;

    String selection ;

    Uri uri;


    String sorting;


    /**
     * Keyed by day with the time of day removed, so all files from one calendar day share an
     * entry; reverse order puts the newest key first, matching the query's descending sort.
     */
    TreeMap<Date,List<String>> mDateMap =  new TreeMap<>(Collections.reverseOrder());

    /**
     * Keyed by four-digit year, newest first.
     */
    TreeMap<Integer,List<String>> mYearMap =  new TreeMap<>(Collections.reverseOrder());

    /**
     * The key holds year and month together, so the same month in different years stays in
     * separate entries.
     */
    TreeMap<Integer,List<String>> mMonthMap =  new TreeMap<>(Collections.reverseOrder());

    /**
     * The group now being filled; it is the same list object stored in mDateMap, so files added
     * through the map also raise its size, which the next section offset reads.
     */
    private ArrayList<String> mDayGroup;

    /**
     * Formatted day of the last file read; it becomes the text of a day header, including the
     * pattern's leading spaces.
     */
    private String CurDate = "";

    /**
     * Year and month counterparts of mDayGroup, shared with their map entries in the same way.
     */
    private ArrayList<String> mYearGroup;
    private ArrayList<String> mMonthGroup;
    /**
     * Content URI strings of every matched file in query order; all three groupings place their
     * headers against indexes in this one list.
     */
    private ArrayList<String> mMediaList;

    /**
     * yearSections, monthSections and daySections hold the headers of each grouping; each
     * Section gets the adapter position where its group starts.
     */
    List<SectionedGridRecyclerViewAdapter.Section> yearSections = new ArrayList<>();
    List<SectionedGridRecyclerViewAdapter.Section> monthSections = new ArrayList<>();
    List<SectionedGridRecyclerViewAdapter.Section> daySections = new ArrayList<>();


    public static final int TYPE_DATA = 1;
    public static final int TYPE_STICKY_HEAD = 2;

    SimpleDateFormat dateFormat;
    SimpleDateFormat yearFormat;
    SimpleDateFormat monthFormat;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);
        getIntents();
        intializeViews();

    }


    /**
     * Always selects image mode and the root of primary shared storage, so getFolderImages takes
     * its video branches only if mIsImage is set to false.
     */
    private void getIntents() {
     mIsImage = true;
     mFolderName = "/storage/emulated/0";
    }


    private void intializeViews() {

        mContext = this;
        mToolTitle = findViewById(R.id.tv_title);
        mImgBack = findViewById(R.id.iv_back);
        mBtnDate = findViewById(R.id.mBtnDate);
        mBtnMonth = findViewById(R.id.mBtnMonth);
        mBtnYear = findViewById(R.id.mBtnYear);
        mRvMediaList = findViewById(R.id.mRvMediaList2);
        // File.getName returns the last path segment, so the title for /storage/emulated/0 is "0".
        mToolTitle.setText(new File(mFolderName).getName());

        // The day pattern serves both as header text and as a round-trip parser that strips the
        // time of day, so changing it changes both the headers and the day keys.
        dateFormat = new SimpleDateFormat("  dd MMM, yyyy");
        // yyyyMM yields a six-digit integer per month that sorts chronologically across years.
        monthFormat = new SimpleDateFormat("yyyyMM");
        yearFormat = new SimpleDateFormat("yyyy");

        mImgBack.setOnClickListener(v -> onBackPressed());

        mRvMediaList.setHasFixedSize(true);
        mRvMediaList.setLayoutManager(new GridLayoutManager(this, 4));

        // The query runs before the listeners are set, so the section lists are complete before
        // any button can rebuild the adapter.
        getFolderImages();

        mBtnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1, 2 and 3 select day, month and year grouping in setMediaAdapter.
                setMediaAdapter(1);
            }
        });

        mBtnYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMediaAdapter(3);
            }
        });


        mBtnMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMediaAdapter(2);
            }
        });


    }



    /**
     * Builds all three groupings in one pass over the cursor, relying on newest-first order so
     * that each new key marks the end of the previous group. The maps and section lists are fields
     * filled once and not cleared here, so it expects a single call per activity.
     */
    private void getFolderImages()
    {
        mDayGroup = new ArrayList<>();
        mYearGroup = new ArrayList<>();
        mMonthGroup = new ArrayList<>();
        mMediaList = new ArrayList<>();
        // Running start positions of the current day, year and month groups within mMediaList.
        int dayStart = 0, yearStart = 0, monthStart = 0;
        // Sorted by modification time, which the groups below are built from, so each group is one
        // run of the list.
        if (mIsImage) {
            selection = MediaStore.Images.ImageColumns.DATA +" LIKE  ?";
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            sorting = MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC";

        } else {
            selection = MediaStore.Video.VideoColumns.DATA +" LIKE  ?";
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            sorting = MediaStore.Video.Media.DATE_MODIFIED + " DESC";

        }


        // Wrapping the folder in % makes LIKE match any path containing it, so with the root path
        // every file under primary storage qualifies, subfolders included.
        String[] selectionArgs = { "%"+mFolderName+"%" };


        // A null projection returns all columns; only _ID and DATA are read below.
        Cursor cursor = mContext.getContentResolver().query(
                uri,
                null,
                selection,
                selectionArgs,
                sorting);

        try {
            int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            int idColumn = cursor.getColumnIndex(BaseColumns._ID);
            cursor.moveToFirst();
            do {
                long id = cursor.getLong(idColumn);
                Uri path;

                if (mIsImage) {
                    // The row's _ID appended to the collection URI gives the item's content URI,
                    // so id 42 yields that collection URI followed by /42; this string, not the
                    // file path, is what every list stores.
                    path = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else {
                    path = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                }
                // The DATA path is used only to read the file's last-modified time for grouping.
                String oldDataPath = cursor.getString(dataColumn);
                File mFile = new File(oldDataPath);
                //Creating Map for Date wise Sorting
                CurDate = dateFormat.format(new Date((mFile.lastModified())));
                // Formatting and then parsing drops hours and minutes, so two photos from the same
                // day yield equal Date keys.
                Date currentDate = dateFormat.parse(CurDate);
                if (mDateMap.containsKey(currentDate))
                {
                    // The list from the map is changed in place; put then stores the same list
                    // again.
                    List<String> mDateList = mDateMap.get(currentDate);
                    mDateList.add(path.toString());
                    mDateMap.put(currentDate, mDateList);

                } else {
                    // Before a new group starts, dayStart grows by the size of the group just finished.
                    // Example: days with 3 and 2 files give headers at 0 and 3, and a third day
                    // would start at 5.
                    dayStart += mDayGroup.size();
                    daySections.add(new SectionedGridRecyclerViewAdapter.Section(dayStart, CurDate));
                    mDayGroup = new ArrayList<>();
                    mDayGroup.add(path.toString());
                    mDateMap.put(currentDate, mDayGroup);
                }


                //Creating Map for Year wise sorting
                int year = Integer.parseInt(yearFormat.format(new Date((mFile.lastModified()))));
                if (mYearMap.containsKey(year))
                {
                    List<String> mYearList = mYearMap.get(year);
                    mYearList.add(path.toString());
                    mYearMap.put(year, mYearList);

                } else {
                    // Same offset rule as for days: the finished year group's size moves the start
                    // forward.
                    yearStart += mYearGroup.size();
                    // Three spaces pad the header text, giving "   2024" for year 2024.
                    yearSections.add(new SectionedGridRecyclerViewAdapter.Section(yearStart, "   "+String.valueOf(year)));
                    mYearGroup = new ArrayList<>();
                    mYearGroup.add(path.toString());
                    mYearMap.put(year, mYearGroup);
                }


                //Creating  Map for Month wise sorting, keyed by year and month (202403 for March 2024)
                int yearMonth = Integer.parseInt(monthFormat.format(new Date((mFile.lastModified()))));
                if (mMonthMap.containsKey(yearMonth))
                {
                    List<String> mMonthList = mMonthMap.get(yearMonth);
                    mMonthList.add(path.toString());
                    mMonthMap.put(yearMonth, mMonthList);

                } else {
                    monthStart += mMonthGroup.size();
                    // The remainder by 100 picks out the month, so 202403 % 100 = 3; the header
                    // shows only Global.getMonth of that number, so the same month in different
                    // years gets headers with the same text.
                    monthSections.add(new SectionedGridRecyclerViewAdapter.Section(monthStart, "   "+Global.getMonth(yearMonth % 100)));
                    mMonthGroup = new ArrayList<>();
                    mMonthGroup.add(path.toString());
                    mMonthMap.put(yearMonth, mMonthGroup);
                }


                // Appended for every row whatever group it joins, so its indexes match the offsets
                // counted above.
                mMediaList.add(path.toString());

            } while (cursor.moveToNext());
            System.gc();

            // Day grouping is shown first, once all sections exist.
            setMediaAdapter(1);


        } catch (Exception e) {
            // An exception thrown before setMediaAdapter leaves the grid without an adapter; the
            // error is only printed.
            e.printStackTrace();
        } finally {
            // Closes the cursor on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }


    }



    /**
     * Builds new adapters on each call over the same mMediaList; only the section list differs, so
     * switching grouping keeps item order and moves only the headers. Values other than 1, 2 or 3
     * leave the current adapter in place.
     */
    private void setMediaAdapter(int type){

        MediaAdapter mAdapter = new MediaAdapter(this,mMediaList,mIsImage);
        mAdapter.setListner((AdapterPosition, mPathList) -> {

        });

        if (type == 1)
        {
            // The presized array lets toArray fill it instead of allocating another.
            SectionedGridRecyclerViewAdapter.Section[] dummy = new SectionedGridRecyclerViewAdapter.Section[daySections.size()];
            SectionedGridRecyclerViewAdapter mSectionedAdapter = new
                    SectionedGridRecyclerViewAdapter(this,R.layout.default_header_vh, R.id.mTxtHeader , mRvMediaList, mAdapter);
            mSectionedAdapter.setSections(daySections.toArray(dummy));
            mRvMediaList.setAdapter(mSectionedAdapter);
        }
        // This if is separate from the one above, but type can equal only one value, so exactly
        // one block runs for 1, 2 or 3.
        if (type == 2)
        {
            SectionedGridRecyclerViewAdapter.Section[] dummy = new SectionedGridRecyclerViewAdapter.Section[monthSections.size()];
            SectionedGridRecyclerViewAdapter mSectionedAdapter = new
                    SectionedGridRecyclerViewAdapter(this,R.layout.default_header_vh, R.id.mTxtHeader , mRvMediaList, mAdapter);
            mSectionedAdapter.setSections(monthSections.toArray(dummy));
            mRvMediaList.setAdapter(mSectionedAdapter);
        }

        else if (type == 3)
        {
            SectionedGridRecyclerViewAdapter.Section[] dummy = new SectionedGridRecyclerViewAdapter.Section[yearSections.size()];
            SectionedGridRecyclerViewAdapter mSectionedAdapter = new
                    SectionedGridRecyclerViewAdapter(this,R.layout.default_header_vh, R.id.mTxtHeader , mRvMediaList, mAdapter);
            mSectionedAdapter.setSections(yearSections.toArray(dummy));
            mRvMediaList.setAdapter(mSectionedAdapter);
        }

    }


}
