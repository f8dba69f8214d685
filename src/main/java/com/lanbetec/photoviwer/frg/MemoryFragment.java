/*
 * Builds a screen with two tiles, one opening a place map and one opening detected things, plus a
 * folder grid that swaps to a media grid when a folder is tapped. While the view is created it
 * reads a date range and folder list from SharedPreferences, passes them to
 * LocationDataRepository, and writes them straight back. It also starts background object
 * detection through WorkManager, first downloading the model file into Downloads if it is absent.
 * Progress from that work arrives through an ApplicationClass callback, which stores counts in
 * static ThingsActivity fields and redraws the folder grid. Tapping either tile cancels all
 * WorkManager work before the next activity opens.
 */
package com.lanbetec.photoviwer.frg;

import static android.content.Context.MODE_PRIVATE;
import static java.util.Calendar.MONTH;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.bumptech.glide.Glide;
import com.lanbetec.photoviwer.Dialog.GoogleAds;
import com.lanbetec.photoviwer.GooglePlace.MapClusterActivity;
import com.lanbetec.photoviwer.GooglePlace.ObjectDetection.Adapter.GalleryFolderAdapterDu;
import com.lanbetec.photoviwer.GooglePlace.ObjectDetection.Adapter.StoryAdapterDuplicate;
import com.lanbetec.photoviwer.GooglePlace.ObjectDetection.Adapter.StoryFolderAdapter;
import com.lanbetec.photoviwer.GooglePlace.ObjectDetection.ApplicationClass;
import com.lanbetec.photoviwer.GooglePlace.ObjectDetection.BackgroundWorkerStoryDetection;
import com.lanbetec.photoviwer.GooglePlace.ObjectDetection.ThingViewPagerActivity;
import com.lanbetec.photoviwer.GooglePlace.ObjectDetection.ThingsActivity;
import com.lanbetec.photoviwer.GooglePlace.repository.LocationDataRepository;
import com.lanbetec.photoviwer.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Two onItemClick overloads come from the listener interfaces: the one taking a String swaps
 * grids, and the one taking a List<Long> opens a pager.
 */
public class MemoryFragment extends Fragment implements View.OnClickListener, StoryFolderAdapter.ItemClickListener, GalleryFolderAdapterDu.ItemClickListener, StoryAdapterDuplicate.ItemClickListener {
    /**
     * Keys inside the SharedPreferences file named by TAG, so TAG is both a log tag and a
     * preferences file name.
     */
    public static final String LOCATION_HISTORY_FILE_ID = "location history file";
    public static final String START_DATE_ID = "start date";
    public static final String END_DATE_ID = "end date";
    public static final String SELECTED_FOLDERS_ID = "selected folders";
    public static final String TAG = "MainActivity";
    RecyclerView recycler_view;
    ImageView iv_protected;
    ImageView iv_thing;
    LinearLayout ll_place;
    LinearLayout ll_thing;
    /**
     * Default folders, used only when no saved folder JSON exists yet.
     */
    private List<String> mSelectedFolders = new ArrayList<>(Arrays.asList("Camera", "Pictures", "Snapchat"));
    /**
     * Both calendars start at the current time; initView moves the start back six months as a
     * default before any saved value is applied.
     */
    private Calendar startDateCalendar = Calendar.getInstance();
    private Calendar endDateCalendar = Calendar.getInstance();
    private LocationDataRepository mLocationDataRepository;
    /**
     * serializeNulls keeps null entries in the folder JSON instead of dropping them.
     */
    private Gson gson = new GsonBuilder().serializeNulls().create();
    private List<String> mAllFolders;
    RecyclerView recycler_view_media;
    StoryFolderAdapter mStoryFolderAdapter;
    StoryAdapterDuplicate storyAdapter;

    /**
     * Static, so it outlives this fragment instance; it is set in initView, and performOperation
     * needs it.
     */
    public static Activity mActivity;
    public MemoryFragment() {
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.memory_and_place_frag_layout, container, false);


        initView(view);
        // Runs the save logic at once, so the values just loaded in initView, or their defaults,
        // are written to preferences during creation.
        onSaveInstanceState(savedInstanceState);
        return view;
    }


    public void onDestroys() {
        onDestroy();
        Log.e("Tag", "onDestroys");
    }

    /**
     * Cancels every WorkManager request for the app, the detection worker included, whatever tag
     * is passed; it does nothing until some view has been created.
     */
    public static void performOperation(String tag) {
        if (mActivity != null) {
            WorkManager.getInstance(mActivity).cancelAllWork();
        }

    }

    /**
     * Registers the progress callback again, replacing whatever ApplicationClass held before.
     */
    public void onloadStory() {
        loadStoryData();
    }

    private void initView(View view) {
        mActivity = getActivity();
        ll_place = view.findViewById(R.id.ll_place);
        ll_thing = view.findViewById(R.id.ll_thing);
        iv_protected = view.findViewById(R.id.iv_protected);
        iv_thing = view.findViewById(R.id.iv_thing);
        // The worker's static cover id is treated as a MediaStore image id and loaded as the thing
        // tile's picture.
        if (BackgroundWorkerStoryDetection.mCoverId != null) {
            Glide.with(getActivity())
                    .load(ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, BackgroundWorkerStoryDetection.mCoverId)).into(iv_thing);

        }
        // Runs before the rest of the setup, so the blocking download dialog may appear while the
        // grids are still being prepared.
        loadDownloadDetect();
        recycler_view = view.findViewById(R.id.recycler_view);
        recycler_view_media = view.findViewById(R.id.recycler_view_media);
        ll_place.setOnClickListener(this);
        ll_thing.setOnClickListener(this);

        SharedPreferences sp = getActivity().getSharedPreferences(TAG, MODE_PRIVATE);

        // The six-month default must be set before the read below, since it becomes the fallback;
        // a screen opened in month 9 defaults to a start in month 3.
        startDateCalendar.add(MONTH, -6);
        startDateCalendar.setTimeInMillis(sp.getLong(START_DATE_ID, startDateCalendar.getTimeInMillis()));
        endDateCalendar.setTimeInMillis(sp.getLong(END_DATE_ID, endDateCalendar.getTimeInMillis()));
        mLocationDataRepository = LocationDataRepository.init(getActivity().getApplication());
        // The default list is serialized so fromJson always gets valid JSON, and the result is
        // always an ArrayList<String>.
        String selectedFoldersJson = sp.getString(SELECTED_FOLDERS_ID, gson.toJson(mSelectedFolders));
        mSelectedFolders = gson.fromJson(selectedFoldersJson, new TypeToken<ArrayList<String>>() {
        }.getType());

        // Has to follow the restore steps above, because it passes the restored dates and folders
        // to the repository.
        onLocationDataParamsUpdated();
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(layoutManager);

        mStoryFolderAdapter = new StoryFolderAdapter(getActivity(), this, 0);
        recycler_view.setAdapter(mStoryFolderAdapter);


        // This grid gets no adapter until a folder is tapped in onItemClick.
        GridLayoutManager layoutManager2 = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        recycler_view_media.setLayoutManager(layoutManager2);
        loadStoryData();
        if ((LocationDataRepository.mPath != null)) {

            Glide.with(getActivity()).load(LocationDataRepository.mPath).into(iv_protected);
        }


    }

    /**
     * Builds a new unconstrained one-time request on each call, so every call enqueues a separate
     * detection run; enqueue failures are printed and swallowed.
     */
    private void loadObjection() {
        try {
            WorkRequest myWorkRequest = new OneTimeWorkRequest.Builder(BackgroundWorkerStoryDetection.class)
                    .build();
            WorkManager.getInstance(getActivity()).enqueue(myWorkRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Starts object detection, downloading the model first if it is not in Downloads yet.
    private void loadDownloadDetect() {
        // Detection starts only once the model exists here; the download below writes to this same
        // directory and name, so later creations skip the download.
        File fileExtern = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/detect.tflite");
        if (fileExtern.exists()) {
            loadObjection();

        } else {
            // Not cancelable, so the screen stays blocked until the download finishes or fails.
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Please Wait...");
            progressDialog.setMessage("Download Object Detection Contents...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            AndroidNetworking.download("http://models.example/app_data/gallery_main/ServerData/detect.tflite", new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), "detect.tflite")
                    .setTag("downloadTest")
                    .setPriority(Priority.HIGH)
                    .build()
                    .setDownloadProgressListener((bytesDownloaded, totalBytes) -> {
                        System.out.println(" =======>>>> onProgress ===>> " + (int) (bytesDownloaded * 100 / totalBytes));
                        // Integer percent: 512 of 2048 bytes gives 51200 / 2048 = 25.
                        int percent = (int) (bytesDownloaded * 100 / totalBytes);
                        progressDialog.setMessage("Download Object Detection Contents.\n " + percent);
                        progressDialog.setProgress(percent);

                    })
                    .startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            System.out.println(" =======>>>> onDownloadComplete");
                            // The dismiss is guarded so a dialog whose window is already gone
                            // cannot stop detection from starting.
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            loadObjection();

                        }


                        @Override
                        public void onError(ANError error) {
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Uses the dialog's context, which is still available inside this
                            // anonymous listener.
                            Toast.makeText(progressDialog.getContext(), "onError", Toast.LENGTH_SHORT).show();
                            error.printStackTrace();
                        }
                    });
        }
    }

    private void loadStoryData() {

        // Every UI change is posted to the main thread because the adapter must be touched there;
        // if the fragment is detached, getActivity returns null and the outer catch absorbs the
        // failure.
        ApplicationClass.setOnProgressUpdate((total, position, message) -> {
            try {
                getActivity().runOnUiThread(() -> {

                    try {
                        // Static fields serve as shared progress state, and the folder grid is
                        // redrawn after each write.
                        ThingsActivity.totalCount = total;
                        ThingsActivity.currentPosition = position;
                        mStoryFolderAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Both tiles cancel all background work first, so detection stops whenever the user leaves
        // through either one.
        switch (v.getId()) {
            case R.id.ll_place:
                WorkManager.getInstance(getActivity()).cancelAllWork();
                loadPlace();
                break;
            case R.id.ll_thing:
                WorkManager.getInstance(getActivity()).cancelAllWork();
                loadThing();
                break;
        }
    }

    /**
     * The things screen is opened only after the interstitial ad flow in loadfullAds.
     */
    private void loadThing() {
        Intent intent = new Intent(getActivity(), ThingsActivity.class);
        loadfullAds(intent);
    }

    private void loadPlace() {

        startActivity(new Intent(getActivity(), MapClusterActivity.class));


    }

    /**
     * If a preloaded ad is ready it is shown and the activity starts when the ad closes; otherwise
     * the activity starts at once. Both paths request the next preload and use request code 55.
     */
    private void loadfullAds(Intent intent) {
        InterstitialAd interstitialAdFull = GoogleAds.getpreloadFullAds(getActivity());
        if (interstitialAdFull != null && interstitialAdFull.isLoaded()) {

            interstitialAdFull.setAdListener(new AdListener() {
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
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                    // Preloads the next ad before navigating, so a later tap can show one
                    // immediately.
                    GoogleAds.loadpreloadFullAds(getActivity());
                    startActivityForResult(intent, 55);

                }

                @Override
                public void onAdClicked() {
                }
            });
            interstitialAdFull.show();
        } else {

            GoogleAds.loadpreloadFullAds(getActivity());
            startActivityForResult(intent, 55);


        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The edits are written asynchronously by apply, and the location history key is reset to
        // an empty string on every save.
        SharedPreferences sp = getActivity().getSharedPreferences(TAG, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(START_DATE_ID, startDateCalendar.getTimeInMillis());
        editor.putLong(END_DATE_ID, endDateCalendar.getTimeInMillis());

        editor.putString(LOCATION_HISTORY_FILE_ID, "");
        editor.putString(SELECTED_FOLDERS_ID, gson.toJson(mSelectedFolders));
        editor.apply();
    }


    /**
     * Sends the range in epoch milliseconds, along with the folder list, to the repository.
     */
    private void onLocationDataParamsUpdated() {
        Uri locationUri = Uri.parse("");
        mLocationDataRepository.setDataSource(startDateCalendar.getTimeInMillis(), endDateCalendar.getTimeInMillis(), locationUri, mSelectedFolders);
    }

    /**
     * Gives the media grid a new adapter for the tapped folder string and hides the folder grid;
     * onBackPressed reverses this.
     */
    @Override
    public void onItemClick(View view, int position, String items) {
        storyAdapter = new StoryAdapterDuplicate(getActivity(), items, this);
        recycler_view_media.setAdapter(storyAdapter);
        recycler_view.setVisibility(View.GONE);
        recycler_view_media.setVisibility(View.VISIBLE);

    }

    @Override
    public void onItemClick(View view, int position, List<Long> mPathList) {
        // The id list is handed over through a static field rather than the intent; only the
        // starting position travels as the "pos" extra.
        ThingsActivity.longList = mPathList;
        Intent intent = new Intent(getActivity(), ThingViewPagerActivity.class);
        intent.putExtra("pos", position);
        startActivity(intent);
    }

    /**
     * Returns false when it consumed the press by returning from the media grid to the folder
     * grid, and true when the caller should handle back itself.
     */
    public boolean onBackPressed() {
        Log.e("Tag", "onBackPressed ");
        if (recycler_view_media.getVisibility() == View.VISIBLE) {
            recycler_view.setVisibility(View.VISIBLE);
            recycler_view_media.setVisibility(View.GONE);
            return false;
        }
        return true;
    }
}
