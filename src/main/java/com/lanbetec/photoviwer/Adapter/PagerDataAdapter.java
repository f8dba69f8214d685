/*
 * Pages through PhotoItem images in a ViewPager, with one zoomable GestureImageView per page
 * loaded by Glide from the item's path. instantiateItem inflates the page, adds it to the
 * container and returns the page view itself as the key. isViewFromObject and destroyItem both
 * rely on that key. A tap on the image reports the page position through ItemClickListener.
 */
package com.lanbetec.photoviwer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.newMedia.bean.PhotoItem;

import java.util.List;

public class PagerDataAdapter extends PagerAdapter {

    LayoutInflater inflater;
    List<PhotoItem> contentlist;
    Context context;
    PagerDataAdapter.ItemClickListener mItemClickListener;

    public PagerDataAdapter(Context context,  List<PhotoItem> contentlist,PagerDataAdapter.ItemClickListener itemClickListener) {
        this.context = context;
        this.contentlist = contentlist;
        this. mItemClickListener=itemClickListener;
    }


    @Override
    public int getCount() {
        return contentlist.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The key is the page view itself, so an identity check matches a page to its view. The
        // cast needs the root of view_pager_item to be a LinearLayout.
        return view ==((LinearLayout)o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated without attaching it, so that it can be added to the container
        // explicitly just below.
        View view = inflater.inflate(R.layout.view_pager_item,container,false);

        GestureImageView imageView=view.findViewById(R.id.touch_img);

        ((ViewPager)container).addView(view);
        // position is captured when the page is created, so a tap reports that page's index.
        imageView.setOnClickListener(v -> mItemClickListener.onItemClick(position));

        GestureController gestureController = imageView.getController();
        Settings settings = gestureController.getSettings();
        // Allows zoom up to 6x, makes a double tap zoom to 3x, and turns on rotation with the
        // library's rotation restriction enabled.
        settings.setMaxZoom(6f)
                .setRestrictRotation(true)
                .setRotationEnabled(true)
               .setDoubleTapZoom(3f);

        Glide.with(context).load(contentlist.get(position).getPath()).into(imageView);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Removes the same page view that instantiateItem added and returned as its key.
        container.removeView((LinearLayout)object);
    }


    public interface ItemClickListener {
        public void onItemClick( int pos);



    }
}
