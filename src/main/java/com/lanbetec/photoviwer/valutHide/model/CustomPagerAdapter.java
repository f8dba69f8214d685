/*
 * Supplies CustomFragment pages to a ViewPager and resizes each page's item_root layout as the
 * user swipes. getItem gives each page a starting scale. onPageScrolled blends the current and
 * next page scales from the scroll offset, and transformPage sets a scale from each page's
 * position. Pages are found again through the tag FragmentPagerAdapter gives them, which uses the
 * activity's mViewPager id.
 */
package com.lanbetec.photoviwer.valutHide.model;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.valutHide.Activity.ImagePreviewActivity;
import com.lanbetec.photoviwer.valutHide.frg.CustomFragment;

public class CustomPagerAdapter extends FragmentPagerAdapter implements
        ViewPager.PageTransformer, ViewPager.OnPageChangeListener {

    private static final float SMALL_SCALE = 0.7f;//最小比例
    private static final float DIFF_SCALE = 1 - SMALL_SCALE;//最大比例与最小比例的差距
    static final float BIG_SCALE = 1;//最大等倍比例
    private ImagePreviewActivity context;
    private float scale;
    private FragmentManager fragmentManager;
    public CustomPagerAdapter(ImagePreviewActivity context, FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
        this.context = context;
    }

    @Override
    public Fragment getItem(int i) {
        try {
            // The first page starts at full size and every other page at 0.7; the scale field only
            // carries this value into newInstance.
            if (i == ImagePreviewActivity.FIRST_PAGE){
                // 设置最大等倍比例
                scale = BIG_SCALE;
            }else {
                // 设置最小比例
                scale = SMALL_SCALE;
            }
            // Wraps the index into 0..PAGES-1 for the fragment, but the scale was already chosen
            // from the unwrapped index.
            i = i % ImagePreviewActivity.PAGES;
        }catch (Exception e){
            e.printStackTrace();
        }
        return CustomFragment.newInstance(context, i, scale);
    }


    @Override
    public int getCount() {
        try {
            return ImagePreviewActivity.PAGES;
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    //获得当前Fragment位置
    private CustomLinearLayout getRootView(int position) {
        // Throws NullPointerException when no fragment with that tag is attached or it has no view
        // yet; onPageScrolled catches this.
        return (fragmentManager.findFragmentByTag(this.getFragmentTag(position))
                .getView().findViewById(R.id.item_root));
    }

    private String getFragmentTag(int position) {
        //FragmentPagerAdapter为fragment生成的标签
        return "android:switcher:" + context.mViewPager.getId() + ":" + position;
    }
    /*
     * 当在滚动中被调用时
     * @param position 第几页位置
     * @param positionOffset 位移的百分比
     * @param positionOffsetPixels 当前页位移的像素值
     */
    @Override
    public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
        if (positionOffset >= 0f && positionOffset <= 1f) {
            try {

                CustomLinearLayout cur = getRootView(position);//当前页位置
                //下一个页面的位置
                CustomLinearLayout next = getRootView(position + 1);

                // With offset 0.5, the shift is 0.3 * 0.5 = 0.15, so both pages end at 0.85; with
                // offset 0 they stay at 1.0 and 0.7.
                float scale = DIFF_SCALE * positionOffset;//获取当前滑动距离之间的比例
                cur.setScaleBoth(BIG_SCALE - scale);//根据比例相减控制当前位置放大倍数
                next.setScaleBoth(SMALL_SCALE + scale);//根据比例相加控制提前位置放大倍数
            }catch (Exception e){
                // On the last page there is no fragment at position + 1, so the lookup throws
                // before either scale is set.
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onPageSelected(int position) {

    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }
    /**
     * 根据页面位置设置View的缩放比例
     */
    @Override
    public void transformPage(View page, float position) {
        CustomLinearLayout myLinearLayout = page.findViewById(R.id.item_root);
        // Both branches give 1 - |position| * 0.3: position 0 gives 1.0, ±1 gives 0.7 and ±2 gives
        // 0.4, and beyond about ±3.33 the result is clamped to 0.
        float scale = BIG_SCALE;
        if (position > 0) {
            scale = scale - position * DIFF_SCALE;
        } else {
            scale = scale + position * DIFF_SCALE;
        }
        if (scale < 0) {
            scale = 0;
        }
        // onPageScrolled writes to the same view, so whichever runs last decides the scale shown.
        myLinearLayout.setScaleBoth(scale);
    }

}
