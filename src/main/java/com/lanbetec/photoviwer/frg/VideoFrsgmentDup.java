/*
 * Shows the device's videos in a four-column grid, grouped under one header per day of last
 * modification. A background thread started from getViews runs getVideoList, which queries
 * MediaStore, buckets rows into bucketVideoMap by day, and has setSortData flatten the buckets
 * into videoList as a PhotoHeader followed by that day's sorted PhotoData items. setAdapter then
 * runs on the UI thread to bind videoList and to install tap and long-press handlers. A tap either
 * toggles selection, when checkboxes are showing, or copies every video into
 * Constant.displayVideoList and opens VideoViewPagerActivity, sometimes after an interstitial ad.
 * setSelectedFile recounts the selection into the selected_Item and pos fields after each change.
 */
package com.lanbetec.photoviwer.frg;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.photoviwer.Adapter.VideoAdapter;
import com.lanbetec.photoviwer.Dialog.GoogleAds;
import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.Utils.Constant;
import com.lanbetec.photoviwer.Utils.PreferencesManager;
import com.lanbetec.photoviwer.Utils.Utils;
import com.lanbetec.photoviwer.VideoEditor.VideoViewPagerActivity;
import com.lanbetec.photoviwer.model.PhotoData;
import com.lanbetec.photoviwer.model.PhotoHeader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class VideoFrsgmentDup extends Fragment {

    ProgressBar progressBar;
    RecyclerView recyclerView;
    /**
     * The activity the screen was opened in. The worker thread reads it, since getActivity()
     * turns null once the user leaves the screen.
     */
    Activity mActivity;

    LinearLayout llEmpty;

    /**
     * Day key to that day's videos; insertion order is kept, and rows arrive newest first, so the
     * newest day comes first. getVideoList replaces the map rather than clearing it.
     */
    LinkedHashMap<String, ArrayList<PhotoData>> bucketVideoMap = new LinkedHashMap<>();

    VideoAdapter adapter;

    /**
     * Root of removable storage, used only by setSelectedFile to see whether a selected file lives
     * there; may be null or empty.
     */
    String sdCardPath;

    String rootPath;
    String compressPath, extractPath;
    /**
     * Raw list of file paths, added to each time a tap opens the viewer.
     */
    ArrayList pathsList = new ArrayList<>();

    /**
     * Flat list that mixes PhotoHeader and PhotoData entries; the click listeners treat adapter
     * positions as indices into this list, so its order must match what the adapter shows.
     */
    public List<Object> videoList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.video_frag_layout, viewGroup, false);
        this.getViews(view);
        return view;
    }

    private void getViews(View view) {
        // Captured before the thread below starts, because getVideoList reads mActivity from that
        // thread.
        mActivity = getActivity();
        this.progressBar = view.findViewById(R.id.progress_bar);
        this.recyclerView = view.findViewById(R.id.recycler_view);
        this.llEmpty = view.findViewById(R.id.ll_empty);
        this.progressBar.setVisibility(View.VISIBLE);

        // The MediaStore query runs off the main thread; getVideoList hands the result back with
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getVideoList();
            }
        }).start();

        // Creates the app folder at the root of external storage, plus compress and extract
        // subfolders inside it; mkdirs also creates any missing parents.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name));
        if (!file.exists()) {
            file.mkdirs();
        }
        rootPath = file.getPath();


        File fileCompress = new File(file.getPath() + "/" + getString(R.string.compress_file));
        if (!fileCompress.exists()) {
            fileCompress.mkdirs();
        }

        File fileExtract = new File(file.getPath() + "/" + getString(R.string.extract_file));
        if (!fileExtract.exists()) {
            fileExtract.mkdirs();
        }

        compressPath = fileCompress.getPath();
        extractPath = fileExtract.getPath();
        // Second argument passed as true to Utils; the result is read only when checking selected
        // files.
        sdCardPath = Utils.getExternalStoragePath(getActivity(), true);
    }


    /**
     * Filters the list by name while it is shown.
     */
    public void searchfilter(CharSequence query) {
        // adapter stays null until a load finds at least one video, so a query typed before that
        // is dropped.
        if (adapter != null) {
            adapter.filter(query.toString());
        }
    }

    /**
     * true shows every checkbox and selects every video; false clears them all.
     */
    public void multiSelection(boolean isMultiSelection) {
        // Header entries are skipped by the instanceof check; each video gets the same value for
        // both checkbox visibility and selection.
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i) instanceof PhotoData) {
                ((PhotoData) videoList.get(i)).setCheckboxVisible(isMultiSelection);
                ((PhotoData) videoList.get(i)).setSelected(isMultiSelection);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the videos again, for after a change to the device's media.
     */
    public void refreshGallery() {
        // Runs the query on the caller's own thread, then posts setAdapter to the UI thread, which
        // rebuilds the adapter.
        getVideoList();
    }

    /**
     * Leaves selection mode by hiding every checkbox and clearing every selection through
     * multiSelection(false).
     */
    public void refreshGalleryCancel() {
        multiSelection(false);
    }

    /**
     * Returns true whatever the state of the list or selection.
     */
    public boolean onBackPressed() {
        return true;
    }


    /**
     * Reads every external video row, builds one PhotoData per row, groups them by day, flattens
     * and sorts them through setSortData, and finally binds them on the UI thread. Needs mActivity
     * to be set.
     */
    public void getVideoList() {
        bucketVideoMap = new LinkedHashMap<>();
        String date;
        // Day key format; every video modified on the same calendar day lands in one bucket and
        // one header.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
        String dateString;
        SimpleDateFormat fullDate = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss");

        //columns to grab
        String[] projection = {MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DURATION,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Video.Media.SIZE};

        // On Android Q and later the external-volume content URI is used; earlier versions use the
        // legacy EXTERNAL_CONTENT_URI.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                        MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL) :
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        // Rows come back newest modified first, which fixes the order of the day buckets. A null
        // cursor leaves the map empty, so the empty view is shown.
        Cursor cur = mActivity.getContentResolver().query(uri,
                projection, null, null, "LOWER(" + MediaStore.Images.Media.DATE_MODIFIED + ") DESC");

        if (cur != null) {
            // Favourite video paths stored in preferences; a null list is treated as having no
            // favourites.
            ArrayList<String> favouriteList = PreferencesManager.getFavouriteList(mActivity);
            if (favouriteList == null) {
                favouriteList = new ArrayList<>();
            }
            //get the column indices
            int imagePathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Duration column index, read once outside the loop and reused for every row.
            int colDurationIndx = cur.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            // need to move position to 0
            cur.moveToFirst();

            // For an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
            // body never runs.
            while (!cur.isAfterLast()) {
                String videoPath = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String fileName = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                long filesize = cur.getLong(cur.getColumnIndex(MediaStore.Video.Media.SIZE));
                long dateModified = cur.getLong(cur.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));

                // DATE_MODIFIED is in seconds, so it is multiplied by 1000 for milliseconds; for
                // example 86,400 seconds becomes 86,400,000 ms.
                date = sdf.format(dateModified * 1000L);
                dateString = fullDate.format(dateModified * 1000L);
                // Duration in milliseconds turned into "mm:ss", or "hh:mm:ss" once it reaches an
                // hour.
                String videoDuration = getDurationString(cur.getInt(colDurationIndx));

                PhotoData photoData = new PhotoData();
                photoData.setFilePath(videoPath);
                photoData.setFileName(fileName);
                // The thumbnail is set to the video's own file path.
                photoData.setThumbnails(cur.getString(imagePathIndex));
                photoData.setDuration(videoDuration);

                photoData.setSize(filesize);

                Date date1 = null;

                // Parses the full timestamp back into a Date for date sorting; if parsing fails
                // the video keeps no date.
                try {

                    date1 = fullDate.parse(dateString);
                    photoData.setDate(date1);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Favourite status needs an exact match of the path string.
                if (favouriteList.contains(videoPath)) {
                    photoData.setFavorite(true);
                } else {
                    photoData.setFavorite(false);
                }


                // Appends to an existing day bucket, or starts a new one-item list for a day not
                // seen before.
                if (bucketVideoMap.containsKey(date)) {
                    ArrayList<PhotoData> photoDataArrayList = bucketVideoMap.get(date);
                    if (photoDataArrayList == null) {
                        photoDataArrayList = new ArrayList<>();
                    }

                    photoDataArrayList.add(photoData);
                    bucketVideoMap.put(date, photoDataArrayList);

                } else {
                    ArrayList<PhotoData> childListData = new ArrayList<>();
                    childListData.add(photoData);
                    bucketVideoMap.put(date, childListData);
                }
                cur.moveToNext();
            }

            cur.close();
        }

        // Runs on the worker thread, before anything is posted to the UI.
        setSortData();

        // View changes must happen on the main thread. mActivity is used because getActivity() may
        // already be null here.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("video", "set Adapter data---");
                VideoFrsgmentDup.this.setAdapter();

            }
        });
    }

    /**
     * Hides the spinner and shows either the empty view or the grid. Each call builds a new layout
     * manager, a new adapter and new listeners.
     */
    private void setAdapter() {
        progressBar.setVisibility(View.GONE);
        if (videoList == null || videoList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);

            GridLayoutManager lLayout = new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(lLayout);

            adapter = new VideoAdapter(getActivity(), videoList);
            recyclerView.setAdapter(adapter);

            // header view types (1 and 3) take the whole row
            lLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // View types 1 and 3 span all 4 columns, so each header fills a whole row;
                    // every other item takes one cell, so four videos fit per row.
                    return (adapter.getItemViewType(position) == 1 || adapter.getItemViewType(position) == 3) ? 4 : 1;
                }
            });

            adapter.setOnItemClickListener(new VideoAdapter.ClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    try {

                        if (videoList.get(position) instanceof PhotoData) {
                            PhotoData videoData = ((PhotoData) videoList.get(position));

                            // In selection mode a tap only flips this video's selection and then
                            // recounts the selection.
                            if (videoData.isCheckboxVisible()) {

                                if (videoData.isSelected()) {
                                    videoData.setSelected(false);
                                } else {
                                    videoData.setSelected(true);
                                }
                                adapter.notifyItemChanged(position);
                                setSelectedFile();
                            } else {

                                // Maps the adapter position to an index among videos only. For
                                // example, with [header, video, video, header, video], tapping
                                // position 4 gives currentPos 2.
                                int currentPos = -1;
                                ArrayList<PhotoData> tempList = new ArrayList<>();
                                for (int i = 0; i < videoList.size(); i++) {
                                    if (videoList.get(i) instanceof PhotoData) {
                                        PhotoData photoData = ((PhotoData) videoList.get(i));
                                        tempList.add(photoData);

                                        if (position == i) {
                                            currentPos = tempList.size() - 1;
                                        }
                                    }
                                }
                                // Replaced with a list holding only the videos, in grid order, so
                                // currentPos indexes it directly.
                                Constant.displayVideoList = new ArrayList<>();
                                Constant.displayVideoList.addAll(tempList);


                                for (int i = 0; i < Constant.displayVideoList.size(); i++) {
                                    pathsList.add(Constant.displayVideoList.get(i).getFilePath());
                                }

                                Intent intent = new Intent(getActivity(), VideoViewPagerActivity.class);
                                // The viewer receives the tapped file's path and its index in
                                // Constant.displayVideoList.
                                intent.putExtra("currentImagePath", Constant.displayVideoList.get(currentPos).getFilePath());
                                intent.putExtra("currentposition", currentPos);
                                loadfullAds(intent);
                            }
                        }
                    } catch (final Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });

            // A long press shows checkboxes on every video and selects the pressed one. Any
            // selections made earlier are kept.
            adapter.setOnLongClickListener(new VideoAdapter.ClickListener() {
                @Override
                public void onItemClick(int position, View v) {

                    if (videoList.get(position) instanceof PhotoData) {
                        PhotoData photoData = ((PhotoData) videoList.get(position));
                        for (int i = 0; i < videoList.size(); i++) {
                            if (videoList.get(i) != null && videoList.get(i) instanceof PhotoData) {
                                ((PhotoData) videoList.get(i)).setCheckboxVisible(true);
                            }
                        }
                        photoData.setCheckboxVisible(true);
                        photoData.setSelected(true);
                        adapter.notifyDataSetChanged();
                        setSelectedFile();
                    }

                }
            });

        }
    }

    /**
     * If the preloaded interstitial is ready, it is shown and the viewer starts when the ad
     * closes, with request code 55. Otherwise the viewer starts at once with request code 516.
     * Both paths ask for a new ad to preload.
     */
    private void loadfullAds(final Intent intent) {
        InterstitialAd interstitialAd = GoogleAds.getpreloadFullAds(getActivity());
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
                    GoogleAds.loadpreloadFullAds(getActivity());
                    startActivityForResult(intent, 55);
                }

            });
            // Showing a simple AdMob ad
            interstitialAd.show();
        } else {
            GoogleAds.loadpreloadFullAds(getActivity());
            startActivityForResult(intent, 516);
        }
    }


    public void setSelectedFile() {
        // Only the sizes of these two lists matter: one gains an entry for each selected
        // favourite, the other for each selected non-favourite.
        ArrayList<Integer> favPos = new ArrayList<>(), unFavPos = new ArrayList<>();
        int selected_Item = 0;
        boolean isSDSelected = false;
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i) != null && videoList.get(i) instanceof PhotoData) {
                PhotoData photoData = ((PhotoData) videoList.get(i));

                if (photoData.isSelected()) {
                    selected_Item++;
                    // When the loop ends, pos holds the videoList index of the last selected
                    // video.
                    pos = i;

                    if (photoData.isFavorite()) {
                        favPos.add(1);
                    } else {
                        unFavPos.add(0);
                    }

                    // Treats a file as being on removable storage when its path contains
                    // sdCardPath. Empty or null sdCardPath never matches.
                    if (!isSDSelected && sdCardPath != null && !sdCardPath.equalsIgnoreCase("") && photoData.getFilePath().contains(sdCardPath)) {
                        isSDSelected = true;
                    }
                }
            }
        }


        if (unFavPos.size() != 0 || favPos.size() == 0) {
        } else if (unFavPos.size() == 0) {
        }

        if (selected_Item == 0) {
            if ((unFavPos.size() != 0) || (favPos.size() == 0)) {
            } else {
                if (unFavPos.size() != 0) {
                }
            }
        }

        // The local count is copied into the field of the same name so it survives after this
        // method returns.
        this.selected_Item = selected_Item;
    }

    /**
     * Both fields are written only by setSelectedFile; pos is 0 until something has been selected.
     */
    int selected_Item = 0;
    int pos = 0;

    // Builds the list as day headers, each followed by its videos sorted by the saved sort type
    private void setSortData() {
        // Saved sort choice: 1 and 2 sort by name, 3 and 4 by size, 5 and 6 by date, each pair in
        // opposite directions.
        int sortType = PreferencesManager.getSortType(mActivity);

        // Keys are copied in map order, so the headers follow the newest-first day order.
        Set<String> stringSet = bucketVideoMap.keySet();
        ArrayList<String> dataList = new ArrayList<>();
        dataList.addAll(stringSet);
        // videoList is cleared in place and not replaced, so the same list object is refilled.
        if (videoList != null) {
            videoList.clear();
        }

        for (int i = 0; i < dataList.size(); i++) {
            ArrayList<PhotoData> mediaDataArrayList = bucketVideoMap.get(dataList.get(i));
            if (mediaDataArrayList != null && mediaDataArrayList.size() != 0) {
                PhotoHeader photoHeaderData = new PhotoHeader();
                photoHeaderData.setTitle(dataList.get(i));

                ArrayList<PhotoData> tempSortlist = new ArrayList<>();
                // Each case sorts the bucket in place and returns that same list. For any other
                // value tempSortlist stays empty, so every day is left out and the empty view
                // shows.
                switch (sortType) {
                    case 1:

                        tempSortlist = sortNameAscending(mediaDataArrayList);

                        break;
                    case 2:

                        tempSortlist = sortNameDescending(mediaDataArrayList);
                        break;
                    case 3:
                        tempSortlist = sortSizeDescending(mediaDataArrayList);
                        break;
                    case 4:

                        tempSortlist = sortSizeAscending(mediaDataArrayList);

                        break;
                    case 5:

                        tempSortlist = setDateWiseSortAs(true, mediaDataArrayList);

                        break;
                    case 6:

                        tempSortlist = setDateWiseSortAs(false, mediaDataArrayList);
                        break;
                    default:
                        break;
                }

                // A header is added only when its day has videos; it keeps its own reference to
                // the sorted list, and the videos follow it in the flat list.
                if (tempSortlist != null && tempSortlist.size() != 0) {
                    photoHeaderData.setPhotoList(tempSortlist);
                    videoList.add(photoHeaderData);
                    videoList.addAll(tempSortlist);
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Splits milliseconds into two-digit fields. For example, 65,000 ms gives minutes 1 and
     * seconds 5, which returns "01:05". The hour field is added only when hours is not 0.
     */
    private String getDurationString(int fileDuration) {
        long hours = TimeUnit.MILLISECONDS.toHours(fileDuration);
        String sH;
        long minutes = TimeUnit.MILLISECONDS.toMinutes(fileDuration);
        String sM;
        // Total seconds minus the seconds taken up by whole minutes leaves 0 to 59; 65 − 60 = 5 in
        // the example above.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(fileDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(fileDuration));
        String sS;
        if (minutes < 10) {
            sM = "0" + minutes;
        } else {
            sM = String.valueOf(minutes);
        }

        if (seconds < 10) {
            sS = "0" + seconds;
        } else {
            sS = String.valueOf(seconds);
        }

        if (hours < 10) {
            sH = "0" + hours;
        } else {
            sH = String.valueOf(hours);
        }

        if (hours == 0) {
            return sM + ":" + sS;
        }
        return sH + ":" + sM + ":" + sS;
    }

    /**
     * Sorts by file name A to Z, ignoring case, in place. The list passed in is the one returned.
     */
    public ArrayList<PhotoData> sortNameAscending(ArrayList<PhotoData> filterList) {
        Collections.sort(filterList, new Comparator<PhotoData>() {
            @Override
            public int compare(PhotoData o1, PhotoData o2) {
                return o1.getFileName().compareToIgnoreCase(o2.getFileName());
            }
        });
        return filterList;
    }

    /**
     * Same as sortNameAscending with the operands swapped, giving Z to A.
     */
    public ArrayList<PhotoData> sortNameDescending(ArrayList<PhotoData> filterList) {
        Collections.sort(filterList, new Comparator<PhotoData>() {
            @Override
            public int compare(PhotoData o1, PhotoData o2) {
                return o2.getFileName().compareToIgnoreCase(o1.getFileName());
            }
        });
        return filterList;
    }

    /**
     * Smallest file first; the long size is boxed so that Long.compareTo does the comparison.
     */
    public ArrayList<PhotoData> sortSizeAscending(ArrayList<PhotoData> filterList) {
        Collections.sort(filterList, new Comparator<PhotoData>() {
            @Override
            public int compare(PhotoData o1, PhotoData o2) {
                return Long.valueOf(o1.getSize()).compareTo(o2.getSize());
            }
        });
        return filterList;
    }

    /**
     * Largest file first, with the operands swapped compared with sortSizeAscending.
     */
    public ArrayList<PhotoData> sortSizeDescending(ArrayList<PhotoData> filterList) {
        Collections.sort(filterList, new Comparator<PhotoData>() {
            @Override
            public int compare(PhotoData o1, PhotoData o2) {
                return Long.valueOf(o2.getSize()).compareTo(o1.getSize());
            }
        });
        return filterList;
    }

    /**
     * Sorts by the parsed modification Date, newest first when isRecentFirst is true. If a
     * comparison throws, for example because a video has no date, that pair is treated as equal.
     */
    public ArrayList<PhotoData> setDateWiseSortAs(final boolean isRecentFirst, ArrayList<PhotoData> filterList) {
        if (isRecentFirst) {
            Collections.sort(filterList, (o1, o2) -> {
                try {
                    return o2.getDate().compareTo(o1.getDate());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            });
        } else {
            Collections.sort(filterList, (o1, o2) -> {
                try {
                    return o1.getDate().compareTo(o2.getDate());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            });
        }
        return filterList;
    }
}
