/*
 * Status-saver screen with two swipeable pages, recent images and recent videos, each held by a
 * fragment. The tab headers and the ViewPager are kept in step from both sides: tapping a header
 * moves the pager, and swiping the pager highlights the matching header. The highlighting goes
 * through selectTab. A banner ad is loaded into the screen when it starts.
 */
package com.lanbetec.photoviwer.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanbetec.photoviwer.Dialog.GoogleAds;
import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.StatusSaver.RecentImageFragment;
import com.lanbetec.photoviwer.StatusSaver.RecentVideoFragment;

public class StatusSaverActivity extends AppCompatActivity implements View.OnClickListener {
    RecentImageFragment statusImageFragment;
    RecentVideoFragment statusVideoFragment;
    ViewPager viewPager;
    TextView tv_photos, tv_videos;
    ImageView iv_photdos_line, iv_videos_line, iv_back;
    RelativeLayout rl_photos, rl_vieos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_saver_layout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initView();
    }

    private void initView() {
         // Loads a banner ad into the ll_banner container before the other views are set up.
         GoogleAds.bannerAdLoadGoogle(this, findViewById(R.id.ll_banner));
        iv_photdos_line = findViewById(R.id.iv_photdos_line);
        iv_videos_line = findViewById(R.id.iv_videos_line);
        tv_photos = findViewById(R.id.tv_photos);
        tv_videos = findViewById(R.id.tv_videos);
        rl_photos = findViewById(R.id.rl_photos);
        rl_vieos = findViewById(R.id.rl_vieos);

        rl_vieos.setOnClickListener(this);
        rl_photos.setOnClickListener(this);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon follows the same path as the system Back button.
                onBackPressed();
            }
        });
        // Highlights the photos header up front so it matches page 0, which the pager shows first.
        selectTab(iv_photdos_line, tv_photos, getResources().getColor(R.color.photos_color));
        // Get ViewPager from layout
        viewPager = findViewById(R.id.viewPager);
        // Set Adapter PagerAdapter and glue it together
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));


        // Swiping to a page updates the header highlight.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 highlights photos; every other position highlights videos.
                if (position == 0) {
                    selectTab(iv_photdos_line, tv_photos, getResources().getColor(R.color.photos_color));
                } else {
                    selectTab(iv_videos_line, tv_videos, getResources().getColor(R.color.videos_color));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    /**
     * Header taps set the page and highlight the tab. When the page really changes, onPageSelected
     * highlights the same tab again, so both paths must use the same tab-to-color pairing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_photos:
                viewPager.setCurrentItem(0);
                selectTab(iv_photdos_line, tv_photos, getResources().getColor(R.color.photos_color));
                break;
            case R.id.rl_vieos:
                viewPager.setCurrentItem(1);
                selectTab(iv_videos_line, tv_videos, getResources().getColor(R.color.videos_color));

                break;
        }


    }

    /**
     * Resets both underlines to invisible and both labels to the title color before marking the
     * chosen one. This order matters, because resetting afterwards would clear the new highlight.
     */
    private void selectTab(ImageView view, TextView tv_view, int selectColr) {

        iv_videos_line.setVisibility(View.INVISIBLE);
        iv_photdos_line.setVisibility(View.INVISIBLE);
        tv_photos.setTextColor(getResources().getColor(R.color.title_color));
        tv_videos.setTextColor(getResources().getColor(R.color.title_color));
        view.setVisibility(View.VISIBLE);
        tv_view.setTextColor(selectColr);
    }

    /**
     * Pager with two fixed pages.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private int NUM_ITEMS = 2;

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);

            // Both fragments are made once here and kept in the activity's fields; getItem hands
            // back these same instances.
            statusImageFragment = new RecentImageFragment();
            statusVideoFragment = new RecentVideoFragment();
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            // Only positions 0 and 1 map to a fragment; since getCount is 2, the null branch is
            // not reached by the pager.
            switch (position) {
                case 0:
                    return statusImageFragment;
                case 1:
                    return statusVideoFragment;
                default:
                    return null;
            }
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            // Fixed titles for the two pages, and "All" for any other position.
            switch (position) {
                case 0:
                    return "Images";
                case 1:
                    return "VIdeos";
                default:
                    return "All";
            }

        }

    }




}
