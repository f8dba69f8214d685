/*
 * Runs the gallery's main screen. Four bottom tabs and matching drawer rows swap a photos, videos,
 * folders or memory fragment into one container. fragmentIndex (1 to 4) records which fragment is
 * showing, so search text, select-all taps, back presses and activity results reach that
 * fragment's own methods. refreshBottom and refreshCount are public entry points that switch
 * between the normal bars and a selection bar with a running count. onCreate builds the views,
 * attaches the photos tab, starts a Firebase listener whose values fill MyApplication.updateModel
 * and may open an update screen or dialog, wires the drawer, and asks for storage permission.
 */
package com.lanbetec.photoviwer.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.lanbetec.photoviwer.AppUpdate.UpdateActivity;
import com.lanbetec.photoviwer.AppUpdate.UpdateDialog;
import com.lanbetec.photoviwer.CollageMaker.SelectFrameCollageActivity;
import com.lanbetec.photoviwer.Dialog.GoogleAds;
import com.lanbetec.photoviwer.GooglePlace.ObjectDetection.BackgroundWorkerStoryDetection;
import com.lanbetec.photoviwer.MyApplication;
import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.Utils.PreferencesManager;
import com.lanbetec.photoviwer.frg.FolderFragment;
import com.lanbetec.photoviwer.frg.MemoryFragment;
import com.lanbetec.photoviwer.frg.PhotoFragmentDup;
import com.lanbetec.photoviwer.frg.VideoFrsgmentDup;
import com.lanbetec.photoviwer.helper.ExitDialog;
import com.lanbetec.photoviwer.helper.RecycleModel;
import com.lanbetec.photoviwer.model.UpdateModel;
import com.lanbetec.photoviwer.valutHide.Activity.LoginActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener itself, so one onClick switch handles the bottom tabs, drawer
 * rows, gift icon and vault icon. Every view registered with this listener needs a case there,
 * because an unknown id throws.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in setUpNavigationView. onClick closes this drawer before anything else on every click,
     * so it must be set before any registered view can be tapped.
     */
    DrawerLayout mDrawerLayout;
    /**
     * Content root that onDrawerSlide shifts sideways so it moves together with the drawer.
     */
    LinearLayout mainView;

    /**
     * Each tab switch creates a fresh fragment and stores it in the matching field, so a field can
     * still point at a fragment that has since been replaced. The code only calls into the one
     * that fragmentIndex selects.
     */
    PhotoFragmentDup mPhotoFragment;
    VideoFrsgmentDup videosFragment;
    FolderFragment mFolderFragment;
    MemoryFragment memoryFragment;

    /**
     * Static, so this field refers to the menu view of the most recently created HomeActivity. It
     * is assigned both in initView and in setUpNavigationView.
     */
    public static ImageView iv_menu;
    /**
     * Tab indicators that selectTab toggles, plus iv_selectall, whose icon shows whether the next
     * tap selects or clears.
     */
    ImageView iv_photdos_circle,iv_forder_circle,iv_videos_circle,iv_memory_circle,iv_selectall;
    ImageView iv_photdos_line,iv_folder_line,iv_videos_line,iv_memory_line;
    ImageView main_gift_image,main_proteted;
    TextView tv_photos,tv_memory,tv_folder,tv_videos;
    RelativeLayout rl_photos,rl_vieos,rl_folder,rl_memory;

    /**
     * Bars swapped by refreshBottom and the search handlers: ll_bottom_view holds the tabs,
     * rl_drawer_top is the normal top bar, rl_selection is the selection bar, and rv_search is the
     * search bar.
     */
    LinearLayout ll_bottom_view;
    RelativeLayout rl_selection,rl_drawer_top;
    ImageView iv_back_selection,iv_search_click,iv_close;
    TextView tv_selection;
    EditText ed_search;
    RelativeLayout rv_search;
    //    -----------------------Left Drawer-----------------------  //

    LinearLayout ll_drw_photo,ll_drw_video,ll_drw_folder,ll_drw_memory,ll_dra_protect,ll_drw_collages,ll_drw_more_app,ll_drw_rate_us;

    private ArrayList<RecycleModel> recycleModels = new ArrayList<>();
    /**
     * True means the next select-all tap passes true to multiSelect. Each tap flips it and swaps
     * the icon, and onBackPressed sets it back to true.
     */
    boolean checkMultiselection = true;
    /**
     * Number of selected items shown in tv_selection. Each refreshCount call changes it by one,
     * and refreshBottom(false) resets it to 0 when the normal bars come back.
     */
    int countItem = 0;

    boolean animationboolean = true;
    private final int requestpermissionCode = 564;

    /**
     * Which fragment is showing: 1 photos, 2 videos, 3 folders, 4 memory. It is 0 only until
     * initView sets 1. Search, multiSelect and onActivityResult act on 1 to 3 only; onBackPressed
     * also handles 4.
     */
    int fragmentIndex = 0;

    // The update node's reference and listener, removed again in onDestroy.
    DatabaseReference myRef;
    ValueEventListener updateListener;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar. This is set before the content view is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.home_layout);
        // Any exception in these three steps is swallowed. A failure in initView skips the
        // Firebase listener and the drawer setup, but onCreate still completes.
        try {
            // Runs on every creation, before initView attaches the first fragment.
            PreferencesManager.saveToSortType(HomeActivity.this, 5);
            initView();
            loadFireBase();
            setUpNavigationView();
            // The boolean result is not used here; a grant arrives later through
            // onRequestPermissionsResult.
            checkpermission();

        } catch (Exception ex) {

        }
        // Called outside the try, so it runs even when a step above threw.
        loadExit();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both fields are set together in loadFireBase, so a non-null listener means myRef is set
        // too. If loadFireBase never ran, nothing is removed.
        if (updateListener != null) {
            myRef.removeEventListener(updateListener);
        }
    }

    private void loadExit() {
    }

    /**
     * Finds every view, wires the search bar, select-all and tab listeners, then attaches the
     * photos fragment. A failure in the inner try leaves the views found but the gift icon without
     * a listener.
     */
    private void initView() {
        LinearLayout ll_banner = findViewById(R.id.ll_banner);
        // Requests a banner into ll_banner before any other view is looked up.
        GoogleAds.bannerAdLoadGoogle(this,ll_banner);
        iv_search_click = findViewById(R.id.iv_search_click);
        iv_close = findViewById(R.id.iv_close);
        rv_search = findViewById(R.id.rv_search);
        ed_search = findViewById(R.id.ed_search);
        // Filters on every keystroke by passing the full current text to the showing fragment's
        // searchfilter. Index 4 or 0 filters nothing, and exceptions from a fragment are printed
        // rather than thrown.
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    if (fragmentIndex == 1) {
                        mPhotoFragment.searchfilter(charSequence);
                    } else if (fragmentIndex == 2) {
                        videosFragment.searchfilter(charSequence);
                    } else if (fragmentIndex == 3) {
                        mFolderFragment.searchfilter(charSequence);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Opening search swaps the top bar for the search bar. rl_drawer_top is found further down
        // in initView, but it is set by the time a tap can happen.
        iv_search_click.setOnClickListener(view -> {
            rv_search.setVisibility(View.VISIBLE);
            rl_drawer_top.setVisibility(View.GONE);

        });
        iv_close.setOnClickListener(view -> {
            // Clearing the text first runs the watcher with an empty sequence, so the current
            // fragment's filter resets before the bar hides.
            ed_search.setText("");
            rv_search.setVisibility(View.GONE);
            rl_drawer_top.setVisibility(View.VISIBLE);
        });
        ll_drw_photo = findViewById(R.id.ll_drw_photo);
        ll_drw_video = findViewById(R.id.ll_drw_video);
        ll_drw_folder = findViewById(R.id.ll_drw_folder);
        ll_drw_memory = findViewById(R.id.ll_drw_memory);
        ll_dra_protect = findViewById(R.id.ll_dra_protect);
        ll_drw_collages = findViewById(R.id.ll_drw_collages);
        ll_drw_more_app = findViewById(R.id.ll_drw_more_app);
        ll_drw_rate_us = findViewById(R.id.ll_drw_rate_us);
        main_proteted = findViewById(R.id.main_proteted);
        iv_selectall = findViewById(R.id.iv_selectall);
        // The first tap calls multiSelect(true), sets the flag false and shows the coloured icon;
        // the second calls multiSelect(false) and restores the plain icon. For example, three taps
        // send true, false, true.
        iv_selectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkMultiselection) {
                    multiSelect(checkMultiselection);
                    checkMultiselection = false;
                    iv_selectall.setImageResource(R.drawable.ic_multi_selecting_color);
                } else {
                    multiSelect(checkMultiselection);
                    checkMultiselection = true;
                    iv_selectall.setImageResource(R.drawable.ic_multi_selecting);
                }
            }
        });

        ll_drw_photo.setOnClickListener(this);
        ll_drw_video.setOnClickListener(this);
        ll_drw_folder.setOnClickListener(this);
        ll_drw_memory.setOnClickListener(this);
        ll_dra_protect.setOnClickListener(this);
        ll_drw_collages.setOnClickListener(this);
        ll_drw_more_app.setOnClickListener(this);
        ll_drw_rate_us.setOnClickListener(this);
        main_proteted.setOnClickListener(this);


        iv_photdos_circle = findViewById(R.id.iv_photdos_circle);
        iv_videos_circle = findViewById(R.id.iv_videos_circle);
        iv_forder_circle = findViewById(R.id.iv_forder_circle);
        iv_memory_circle = findViewById(R.id.iv_memory_circle);

        iv_photdos_line = findViewById(R.id.iv_photdos_line);
        iv_folder_line = findViewById(R.id.iv_folder_line);
        iv_videos_line = findViewById(R.id.iv_videos_line);
        iv_memory_line = findViewById(R.id.iv_memory_line);

        ll_bottom_view = findViewById(R.id.ll_bottom_view);
        rl_selection = findViewById(R.id.rl_selection);
        rl_drawer_top = findViewById(R.id.rl_drawer_top);
        iv_back_selection = findViewById(R.id.iv_back_selection);
        tv_selection = findViewById(R.id.tv_selection);
        // The selection bar's back arrow goes through onBackPressed, which also resets the
        // select-all state.
        iv_back_selection.setOnClickListener(view -> onBackPressed());

        tv_photos = findViewById(R.id.tv_photos);
        tv_memory = findViewById(R.id.tv_memory);
        tv_folder = findViewById(R.id.tv_folder);
        tv_videos = findViewById(R.id.tv_videos);
        iv_menu = findViewById(R.id.iv_menu);

        rl_photos = findViewById(R.id.rl_photos);
        rl_vieos = findViewById(R.id.rl_vieos);
        rl_folder = findViewById(R.id.rl_folder);
        rl_memory = findViewById(R.id.rl_memory);

        rl_memory.setOnClickListener(this);
        rl_folder.setOnClickListener(this);
        rl_vieos.setOnClickListener(this);
        rl_photos.setOnClickListener(this);
        // Set before the transaction so that search and select-all reach the photos fragment from
        // the start.
        fragmentIndex = 1;
        try {
            mPhotoFragment = new PhotoFragmentDup();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.lv_container, mPhotoFragment, "homeFragment");
            // commit schedules the transaction, so mPhotoFragment exists at once but is attached
            // later. Several callers into it are wrapped in try blocks.
            ft.commit();
            selectTab(iv_photdos_circle,iv_photdos_line,tv_photos,getResources().getColor(R.color.photos_color));
            GoogleAds.loadpreloadFullAds(this);
            // Must run before the next line, because loadAds is what finds main_gift_image.
            // Without it, setOnClickListener would throw and the empty catch would swallow it.
            loadAds();
            main_gift_image.setOnClickListener(this);
        }catch (Exception ex){}

    }

    /**
     * Runs after initView inside onCreate's try. It looks up iv_menu again and makes it open the
     * start drawer.
     */
    private void setUpNavigationView() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mainView = findViewById(R.id.main);
        iv_menu = findViewById(R.id.iv_menu);
        iv_menu.setOnClickListener(view -> mDrawerLayout.openDrawer(GravityCompat.START));
        setupDrawerToggle();
    }

    void setupDrawerToggle() {

        // The same string resource serves as both the open and the close description.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.app_name, R.string.app_name) {
            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                supportInvalidateOptionsMenu();
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Moves the content by the drawer's visible width. With a 300 px drawer half open
                // (offset 0.5), mainView shifts 150 px, so content and drawer slide together.
                mainView.setTranslationX(slideOffset * drawerView.getWidth());;
                // Keeps the drawer drawn above the translated content; requestLayout asks for a
                // new layout pass after the reorder.
                mDrawerLayout.bringChildToFront(drawerView);
                mDrawerLayout.requestLayout();
            }
        };

        mDrawerToggle.setDrawerIndicatorEnabled(true);
        // setDrawerListener replaces any listener set before. syncState matches the toggle's
        // indicator to whether the drawer is already open.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

    }
    /**
     * With true, hides the bottom tabs and top bar and shows the selection bar. With false,
     * restores them and zeroes countItem, so the next selection counts from 0.
     */
    public void refreshBottom(boolean status) {

        if (status) {
            ll_bottom_view.setVisibility(View.GONE);
            rl_drawer_top.setVisibility(View.GONE);
            rl_selection.setVisibility(View.VISIBLE);
        } else {
            countItem = 0;
            ll_bottom_view.setVisibility(View.VISIBLE);
            rl_drawer_top.setVisibility(View.VISIBLE);
            rl_selection.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one for true and subtracts one for false, then rewrites the label. After
     * refreshBottom(false), two true calls and one false give "1 items selected". The count has no
     * bounds, so each false must follow an earlier true.
     */
    public void refreshCount(boolean status) {
        if (status) {
            countItem = countItem +1;
        }else {
            countItem = countItem -1;
        }

        tv_selection.setText(countItem+" items selected");
    }
    /**
     * Only finds the gift icon; initView relies on this running before that icon gets its
     * listener.
     */
    private void loadAds() {
        main_gift_image = findViewById(R.id.main_gift_image);
    }

    /**
     * Enqueues one run of BackgroundWorkerStoryDetection with no unique name, so each call adds
     * another request. The cancelAllWork in showExitDialog cancels such work.
     */
    private void loadObjection() {
        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(BackgroundWorkerStoryDetection.class)
                        .build();
        WorkManager.getInstance(this).enqueue(workRequest);
    }

    /**
     * Below API 23 permissions are granted at install, so true is returned at once. On 23 and up
     * it requests write access only when missing, and returns false while that request is pending.
     */
    boolean checkpermission() {

        if ((Build.VERSION.SDK_INT >= 23)) {
            if (checkIfAlreadyhavePermission())
            {

                return true;
            } else {
                requestPermission();
                return false;
            }
        } else {
            return true;
        }
    }
    private void requestPermission() {
        ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestpermissionCode);
    }
    /**
     * Any result other than PERMISSION_GRANTED counts as missing.
     */
    private boolean checkIfAlreadyhavePermission() {
        int result = ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The request code 564 only has to match between requestPermissions and this callback.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Storage was just granted: the Photos tab queried before that and is empty, so load it again.
        if (requestCode == requestpermissionCode && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Reuses the bottom-tab click path, which also clears search, closes the drawer and
            // builds a new photos fragment.
            onClick(rl_photos);
        }
    }


    /**
     * Resets all four tabs (circles and underlines invisible, labels in title_color), then marks
     * only the chosen one, so exactly one tab is highlighted whatever was selected before.
     * INVISIBLE rather than GONE keeps the space each indicator takes.
     */
    private void selectTab(ImageView iv_view, ImageView iv_line, TextView tv_view, int color) {
        iv_videos_circle.setVisibility(View.INVISIBLE);
        iv_forder_circle.setVisibility(View.INVISIBLE);
        iv_photdos_circle.setVisibility(View.INVISIBLE);
        iv_memory_circle.setVisibility(View.INVISIBLE);

        iv_videos_line.setVisibility(View.INVISIBLE);
        iv_folder_line.setVisibility(View.INVISIBLE);
        iv_photdos_line.setVisibility(View.INVISIBLE);
        iv_memory_line.setVisibility(View.INVISIBLE);

        tv_photos.setTextColor(getResources().getColor(R.color.title_color));
        tv_memory.setTextColor(getResources().getColor(R.color.title_color));
        tv_folder.setTextColor(getResources().getColor(R.color.title_color));
        tv_videos.setTextColor(getResources().getColor(R.color.title_color));

        iv_view.setVisibility(View.VISIBLE);
        iv_line.setVisibility(View.VISIBLE);
        tv_view.setTextColor(color);

    }

    @Override
    public void onClick(View view) {

        // Runs for every click, including bottom tabs where the drawer is already closed, so
        // drawer rows and tabs can share the switch below.
        mDrawerLayout.closeDrawer(GravityCompat.START);
        switch (view.getId()) {

            // The gift and vault icons only start other activities; they leave fragmentIndex and
            // the shown fragment unchanged.
            case R.id.main_gift_image:
                Intent giftIntent = new Intent(getApplicationContext(),AdsActivity.class);
                startActivity(giftIntent);
                break;
            case R.id.main_proteted:
                Intent vaultIntent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(vaultIntent);
                break;

            //    ------------------ Drawer -------------------- //

            case R.id.ll_drw_photo:
                // Drawer rows repeat the bottom-tab cases but skip loadGone, so an open search bar
                // stays open. refreshTab(0) runs MemoryFragment.performOperation("Copy") when
                // moving to photos, videos or folders.
                refreshTab(0);
                fragmentIndex = 1;
                iv_search_click.setVisibility(View.VISIBLE);
                // A new fragment is made on every selection, even when photos was already showing.
                mPhotoFragment = new PhotoFragmentDup();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.lv_container, mPhotoFragment, "videosFragment");
                fragmentTransaction.commit();
                selectTab(iv_photdos_circle,iv_photdos_line,tv_photos,getResources().getColor(R.color.photos_color));
                break;
            case R.id.ll_drw_video:
                refreshTab(0);
                fragmentIndex = 2;
                iv_search_click.setVisibility(View.VISIBLE);
                videosFragment = new VideoFrsgmentDup();
                FragmentManager fragmentManager1 = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
                fragmentTransaction1.replace(R.id.lv_container, videosFragment, "videosFragment");
                fragmentTransaction1.commit();
                selectTab(iv_videos_circle,iv_videos_line,tv_videos,getResources().getColor(R.color.videos_color));
                break;
            case R.id.ll_drw_folder:
                fragmentIndex = 3;
                iv_search_click.setVisibility(View.VISIBLE);
                mFolderFragment = new FolderFragment();
                FragmentManager fragmentManager2 = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction2 = fragmentManager2.beginTransaction();
                fragmentTransaction2.replace(R.id.lv_container, mFolderFragment, "folderFragment");
                fragmentTransaction2.commit();
                // The folder cases call refreshTab after the transaction instead of before;
                // nothing between them reads what it changes.
                refreshTab(0);
                selectTab(iv_forder_circle,iv_folder_line,tv_folder,getResources().getColor(R.color.folder_color));
                break;
            case R.id.ll_drw_memory:
                // Memory has no search, so the icon is hidden, and refreshTab(1) only logs.
                iv_search_click.setVisibility(View.GONE);
                refreshTab(1);
                fragmentIndex = 4;
                memoryFragment = new MemoryFragment();
                FragmentManager fragmentManager3 = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction3 = fragmentManager3.beginTransaction();
                fragmentTransaction3.replace(R.id.lv_container, memoryFragment, "memoryFragment");
                fragmentTransaction3.commit();
                selectTab(iv_memory_circle,iv_memory_line,tv_memory,getResources().getColor(R.color.memory_color));
                break;
            case R.id.ll_dra_protect:
                // Same target as main_proteted.
                Intent drawerVaultIntent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(drawerVaultIntent);
                break;
            case R.id.ll_drw_collages:
                Intent collageIntent = new Intent(getApplicationContext(), SelectFrameCollageActivity.class);
                startActivity(collageIntent);
                break;
            case R.id.ll_drw_more_app:
                // Same target as the gift icon.
                Intent moreAppsIntent = new Intent(getApplicationContext(), AdsActivity.class);
                startActivity(moreAppsIntent);
                break;
            case R.id.ll_drw_rate_us:
                launchMarket();
                break;

            case R.id.rl_photos:
                // Bottom tabs first close and clear the search bar through loadGone, which also
                // resets the old fragment's filter.
                loadGone();
                iv_search_click.setVisibility(View.VISIBLE);
                refreshTab(0);
                fragmentIndex = 1;
                mPhotoFragment = new PhotoFragmentDup();
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                ft.replace(R.id.lv_container, mPhotoFragment, "videosFragment");
                ft.commit();
                selectTab(iv_photdos_circle,iv_photdos_line,tv_photos,getResources().getColor(R.color.photos_color));
                break;
            case R.id.rl_vieos:
                loadGone();
                iv_search_click.setVisibility(View.VISIBLE);
                refreshTab(0);
                fragmentIndex =2;
                videosFragment = new VideoFrsgmentDup();
                FragmentManager fragmentManager4 = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction4 = fragmentManager4.beginTransaction();
                fragmentTransaction4.replace(R.id.lv_container, videosFragment, "videosFragment");
                fragmentTransaction4.commit();
                selectTab(iv_videos_circle,iv_videos_line,tv_videos,getResources().getColor(R.color.videos_color));
                break;
            case R.id.rl_folder:
                loadGone();
                iv_search_click.setVisibility(View.VISIBLE);
                fragmentIndex = 3;
                mFolderFragment = new FolderFragment();
                FragmentManager fragmentManager5 = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction5 = fragmentManager5.beginTransaction();
                fragmentTransaction5.replace(R.id.lv_container, mFolderFragment, "folderFragment");
                fragmentTransaction5.commit();
                refreshTab(0);
                selectTab(iv_forder_circle,iv_folder_line,tv_folder,getResources().getColor(R.color.folder_color));
                break;
            case R.id.rl_memory:
                loadGone();
                iv_search_click.setVisibility(View.GONE);
                refreshTab(1);
                fragmentIndex = 4;
                memoryFragment = new MemoryFragment();
                FragmentManager fragmentManager6 = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction6 = fragmentManager6.beginTransaction();
                fragmentTransaction6.replace(R.id.lv_container, memoryFragment, "memoryFragment");
                fragmentTransaction6.commit();
                selectTab(iv_memory_circle,iv_memory_line,tv_memory,getResources().getColor(R.color.memory_color));


                break;

            default:
                // Any other registered id ends here, so a new clickable view needs its own case.
                throw new IllegalStateException("Unexpected value: " + view.getId());
        }

    }
    /**
     * Same steps as the search close button. Clearing first lets the watcher reset the current
     * fragment's filter before the bar hides.
     */
    private void loadGone() {
        ed_search.setText("");
        rv_search.setVisibility(View.GONE);
        rl_drawer_top.setVisibility(View.VISIBLE);
    }
    /**
     * Opens this package's store page through whatever app handles the link. When no app can, only
     * a long toast is shown.
     */
    private void launchMarket() {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Unable to find market app",
                    Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Only 0 has an effect, through the static MemoryFragment.performOperation; any other value
     * just logs the position.
     */
    private void refreshTab(int i) {
        Log.e("Tag", "position "+i);
        if (i == 0) {
            MemoryFragment.performOperation("Copy");
        }
    }
    /**
     * Forwards to the current photos, videos or folders fragment. Index 4, a null fragment or an
     * exception inside it leaves the selection unchanged, with nothing reported.
     */
    public void multiSelect(boolean isSelect) {
        try {
            if (fragmentIndex == 1) {
                if (mPhotoFragment != null) {
                    mPhotoFragment.multiSelection(isSelect);
                }
            } else if (fragmentIndex == 2) {
                if (videosFragment != null) {
                    videosFragment.multiSelection(isSelect);
                }
            } else if (fragmentIndex == 3) {
                if (mFolderFragment != null) {
                    mFolderFragment.multiSelection(isSelect);
                }
            }
        } catch (Exception ex) {

        }

    }

    @Override
    public void onBackPressed() {
        try {
            // Every back press, even one that only closes search, returns the select-all toggle to
            // its first state.
            checkMultiselection = true;
            iv_selectall.setImageResource(R.drawable.ic_multi_selecting);
            // While the search bar is open, back only closes it. Otherwise back goes to the
            // current fragment once, and the exit dialog opens only when that fragment returns
            // true.
            if (rv_search.getVisibility()==View.GONE) {
                // A null fragment for the current index makes back do nothing at all.
                if (fragmentIndex == 1) {
                    if (mPhotoFragment != null) {
                        if (!mPhotoFragment.onBackPressed()) {
                            Log.e("Tag", "onBackPressed false");
                        } else {
                            showExitDialog();
                        }
                    }
                } else if (fragmentIndex == 2) {
                    if (videosFragment != null) {
                        if (!videosFragment.onBackPressed()) {
                            Log.e("Tag", "onBackPressed false");
                        } else {
                            showExitDialog();
                            Log.e("Tag", "onBackPressed Else true");
                        }
                    }
                } else if (fragmentIndex == 3) {
                    if (mFolderFragment != null) {
                        if (!mFolderFragment.onBackPressed()) {
                            Log.e("Tag", "onBackPressed false");
                        } else {
                            showExitDialog();
                            Log.e("Tag", "onBackPressed Else true");
                        }
                    }
                } else if (fragmentIndex == 4) {
                    if (memoryFragment != null) {
                        if (!memoryFragment.onBackPressed()) {
                            Log.e("Tag", "onBackPressed false");
                        } else {
                            showExitDialog();
                            Log.e("Tag", "onBackPressed Else true");
                        }
                    }
                }
            }else {
                ed_search.setText("");
                rv_search.setVisibility(View.GONE);
                rl_drawer_top.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Exit cancels all WorkManager work for the app before finishing, so queued background jobs
     * stop too; cancel only dismisses the dialog.
     */
    private void showExitDialog() {
        try {
            ExitDialog exitDialog = new ExitDialog(new ExitDialog.ExitListener() {
                @Override
                public void onexit(View view, Dialog dialog) {
                    dialog.dismiss();
                    WorkManager.getInstance().cancelAllWork();
                    finish();
                }

                @Override
                public void onCancle(View view, Dialog dialog) {
                    dialog.dismiss();
                }
            });
            // Shown through the support fragment manager with an empty tag. Any failure is
            // dropped, so the back press then has no visible effect.
            exitDialog.show(getSupportFragmentManager(), "");
        } catch (Exception ex) {

        }

    }

    // Update check
    private void loadFireBase() {
        // Reads the Gallery_Update node from the default database instance and keeps the listener
        // in updateListener for onDestroy.
        Log.e("FireBaseRealtime","Message is: ");
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        myRef = database.getReference("Gallery_Update");
        // addValueEventListener fires once with the current value and again on every later change,
        // so setupdateDialog can run several times while this activity is alive, and no more once
        // onDestroy has removed the listener.
        updateListener = myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Log.e("FireBaseRealtime","Responce is: ");
                // String.valueOf turns a missing child into the text "null" rather than throwing,
                // so these four strings are never null.
                String Message = String.valueOf(snapshot.child("Message").getValue());
                String New_App_Url = String.valueOf(snapshot.child("New_App_Url").getValue());
                String New_App_Logo = String.valueOf(snapshot.child("New_App_Logo").getValue());
                String New_App_Title = String.valueOf(snapshot.child("New_App_Title").getValue());
                // Status and Version_Code must be present and numeric. A missing child throws from
                // toString and a non-numeric one from parseInt, both before updateModel is
                // replaced. Example: Status "3" and Version_Code "7" give 3 and 7.
                int Status = Integer.parseInt(snapshot.child("Status").getValue().toString());
                int Version_Code = Integer.parseInt(snapshot.child("Version_Code").getValue().toString());

                // Stored statically on MyApplication, where setupdateDialog reads it; each change
                // notification replaces it.
                MyApplication.updateModel = new UpdateModel(Message, Status, New_App_Url, Version_Code);
                MyApplication.updateModel.setNew_app_logo(New_App_Logo);
                MyApplication.updateModel.setNew_app_title(New_App_Title);
                // Runs the update decision on every notification, so a remote change can open
                // UpdateActivity and finish this screen while it is in use.
                setupdateDialog();

                Log.e("FireBaseRealtime","Message is: "+Message);
                Log.e("FireBaseRealtime","New_App_Url is: "+New_App_Url);
                Log.e("FireBaseRealtime","Status is: "+Status);
                Log.e("FireBaseRealtime","Version_Code is: "+Version_Code);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e("FireBaseRealtime", "Failed to read value.", error.toException());
            }
        });

    }

    /**
     * Decides by Status. 1 opens UpdateActivity with getNotificationType false and finishes; 2
     * does the same with true, but only when Version_Code is above 4; 3 may show UpdateDialog when
     * Version_Code is above 4; any other Status does nothing. A null updateModel throws and is
     * caught by the outer catch.
     */
    public void setupdateDialog() {
        try {
            if (MyApplication.updateModel.getStatus() == 1) {
                try {

                    startActivity(new Intent(HomeActivity.this, UpdateActivity.class).putExtra("description", MyApplication.updateModel.getMessage()).putExtra("getNotificationType", false));
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (MyApplication.updateModel.getStatus() == 2) {
                try {
                    // Example: a Version_Code of 5 passes, while 4 or less leaves this screen
                    // open.
                    if (4 < MyApplication.updateModel.getVersion_code()) {


                        startActivity(new Intent(HomeActivity.this, UpdateActivity.class).putExtra("description", MyApplication.updateModel.getMessage()).putExtra("getNotificationType", true));
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (MyApplication.updateModel.getStatus() == 3) {
                if (4 < MyApplication.updateModel.getVersion_code()) {
                    // The update_dialog preferences hold the silenced version and whether to show.
                    // Their defaults give a first run show true and version 0.
                    SharedPreferences sharedPreferences = getSharedPreferences("update_dialog", MODE_PRIVATE);
                    boolean show = sharedPreferences.getBoolean("show", true);
                    int version = sharedPreferences.getInt("version", 0);
                    int updateVersion = MyApplication.updateModel.getVersion_code();
                    // A Version_Code different from the stored one shows the dialog even when show
                    // is false, so "don't show again" holds only for that version. Example: with 7
                    // stored, a remote 8 shows the dialog; a remote 7 with show false does not.
                    if (version != updateVersion) {
                        try {
                            UpdateDialog updateDialog = new UpdateDialog(new UpdateDialog.DialogOnclick() {
                                @Override
                                public void OnCancle(Dialog dialog) {
                                    try {
                                        dialog.dismiss();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void OnDontShowAgain(Dialog dialog) {
                                    try {
                                        dialog.dismiss();
                                        // Saves both keys together, so the next notification with
                                        // the same Version_Code falls to the show check below.
                                        SharedPreferences.Editor editor = getSharedPreferences("update_dialog", MODE_PRIVATE).edit();
                                        editor.putBoolean("show", false);
                                        editor.putInt("version", MyApplication.updateModel.getVersion_code());
                                        editor.apply();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void OnUpdate(Dialog dialog) {
                                    try {
                                        // Launches the store page by a fixed package id. If no app
                                        // handles it, the exception is printed and the dialog
                                        // stays open, because dismiss comes after startActivity.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lanbetec.photoviwer")));
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                            // Not cancelable, so back or an outside tap cannot close it; only the
                            // three callbacks dismiss it.
                            updateDialog.setCancelable(false);
                            Bundle bundle = new Bundle();
                            bundle.putString("message", MyApplication.updateModel.getMessage());
                            updateDialog.setArguments(bundle);
                            // Shown with the framework fragment manager, whereas ExitDialog uses
                            // the support one.
                            updateDialog.show(getFragmentManager(), "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Reached only when Version_Code equals the stored version; the dialog
                        // here is built the same way as above.
                        if (show) {
                            try {
                                UpdateDialog updateDialog = new UpdateDialog(new UpdateDialog.DialogOnclick() {
                                    @Override
                                    public void OnCancle(Dialog dialog) {
                                        try {
                                            dialog.dismiss();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void OnDontShowAgain(Dialog dialog) {
                                        try {
                                            dialog.dismiss();
                                            SharedPreferences.Editor editor = getSharedPreferences("update_dialog", MODE_PRIVATE).edit();
                                            editor.putBoolean("show", false);
                                            editor.putInt("version", MyApplication.updateModel.getVersion_code());
                                            editor.apply();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void OnUpdate(Dialog dialog) {
                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lanbetec.photoviwer")));
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                                updateDialog.setCancelable(false);
                                Bundle bundle = new Bundle();
                                bundle.putString("message", MyApplication.updateModel.getMessage());
                                updateDialog.setArguments(bundle);
                                updateDialog.show(getFragmentManager(), "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Four request codes (20100, 21000, 21100, 20000) get the same handling. RESULT_OK makes the
     * current photos, videos or folders fragment run refreshGallery; any other result makes it run
     * refreshGalleryCancel. The memory tab and other codes get neither, and exceptions from these
     * calls are not caught here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("Tag", "onActivityResult ");
        if (requestCode == 20100) {
            if (resultCode == Activity.RESULT_OK) {
                Log.e("Tag", "RESULT_OK ");
                if (fragmentIndex == 1) {
                    if (mPhotoFragment != null) {
                        mPhotoFragment.refreshGallery();
                    }
                } else if (fragmentIndex == 2) {
                    if (videosFragment != null) {
                        videosFragment.refreshGallery();
                    }
                } else if (fragmentIndex == 3) {
                    if (mFolderFragment != null) {
                        mFolderFragment.refreshGallery();
                    }
                }
            }
            else {

                if (fragmentIndex == 1) {
                    if (mPhotoFragment != null) {
                        mPhotoFragment.refreshGalleryCancel();
                    }
                } else if (fragmentIndex == 2) {
                    if (videosFragment != null) {
                        videosFragment.refreshGalleryCancel();
                    }
                } else if (fragmentIndex == 3) {
                    if (mFolderFragment != null) {
                        mFolderFragment.refreshGalleryCancel();
                    }
                }
            }
        }
            else if (requestCode == 21000) {
            Log.e("Tag", "onActivityResult 21000");
            // RESULT_OK is the same constant as Activity.RESULT_OK used in the first branch.
            if (resultCode == RESULT_OK) {
                Log.e("Tag", "RESULT_OK -1");
                if (fragmentIndex == 1) {
                    if (mPhotoFragment != null) {
                        mPhotoFragment.refreshGallery();
                    }
                } else if (fragmentIndex == 2) {
                    if (videosFragment != null) {
                        videosFragment.refreshGallery();
                    }
                } else if (fragmentIndex == 3) {
                    if (mFolderFragment != null) {
                        mFolderFragment.refreshGallery();
                    }
                }
            }
            else {
                if (fragmentIndex == 1) {
                    if (mPhotoFragment != null) {
                        mPhotoFragment.refreshGalleryCancel();
                    }
                } else if (fragmentIndex == 2) {
                    if (videosFragment != null) {
                        videosFragment.refreshGalleryCancel();
                    }
                } else if (fragmentIndex == 3) {
                    if (mFolderFragment != null) {
                        mFolderFragment.refreshGalleryCancel();
                    }
                }
            }
        }



        else if (requestCode == 21100) {
            // Same dispatch as above: success refreshes the current tab's gallery, and cancel or
            // failure calls refreshGalleryCancel.
            if (resultCode == RESULT_OK) {
                if (fragmentIndex == 1) {
                    if (mPhotoFragment != null) {
                        mPhotoFragment.refreshGallery();
                    }
                } else if (fragmentIndex == 2) {
                    if (videosFragment != null) {
                        videosFragment.refreshGallery();
                    }
                } else if (fragmentIndex == 3) {
                    if (mFolderFragment != null) {
                        mFolderFragment.refreshGallery();
                    }
                }
            }
            else {
                if (fragmentIndex == 1) {
                    if (mPhotoFragment != null) {
                        mPhotoFragment.refreshGalleryCancel();
                    }
                } else if (fragmentIndex == 2) {
                    if (videosFragment != null) {
                        videosFragment.refreshGalleryCancel();
                    }
                } else if (fragmentIndex == 3) {
                    if (mFolderFragment != null) {
                        mFolderFragment.refreshGalleryCancel();
                    }
                }
            }


        }
        else if (requestCode == 20000) {
            // Same dispatch again; with fragmentIndex 4 or a null fragment, nothing runs.
            if (resultCode == Activity.RESULT_OK) {
                if (fragmentIndex == 1) {
                    if (mPhotoFragment != null) {
                        mPhotoFragment.refreshGallery();
                    }
                } else if (fragmentIndex == 2) {
                    if (videosFragment != null) {
                        videosFragment.refreshGallery();
                    }
                } else if (fragmentIndex == 3) {
                    if (mFolderFragment != null) {
                        mFolderFragment.refreshGallery();
                    }
                }
            }
            else {
                if (fragmentIndex == 1) {
                    if (mPhotoFragment != null) {
                        mPhotoFragment.refreshGalleryCancel();
                    }
                } else if (fragmentIndex == 2) {
                    if (videosFragment != null) {
                        videosFragment.refreshGalleryCancel();
                    }
                } else if (fragmentIndex == 3) {
                    if (mFolderFragment != null) {
                        mFolderFragment.refreshGalleryCancel();
                    }
                }
            }


        }
    }

}
