/*
 * Shows one row per name in the filter_name string array. Each row has the same ic_filter_image
 * picture and a bar that is green under the selected row and gray under the rest. A tap on the
 * picture reports its position to the OnItemClickListner given to setListner. The highlight moves
 * only when selectorValue is called, which redraws every row.
 */
package com.lanbetec.photoviwer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.photoviwer.Interface.OnItemClickListner;
import com.lanbetec.photoviwer.R;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.MyViewHolder> {
    private Context context;
    /**
     * Matches no row position unless the array has more than 123456789 entries, so every bar
     * starts gray.
     */
    private int selected = 123456789;
    private static final int DEFAULT_TYPE = 1;
    private String[] filters;
    private String[] filterImages;
    public OnItemClickListner onItemClickListner;

    public void setListner(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    public FilterAdapter(Context cxt) {
        this.context = cxt;
        this.filters = cxt.getResources().getStringArray(R.array.filter_name);
        // Both arrays come from filter_name, so getItemCount equals the number of names and
        // filters[position] stays in range.
        this.filterImages = cxt.getResources().getStringArray(R.array.filter_name);
    }

    @Override
    public int getItemCount() {
        return this.filterImages.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView filter_image;
        public TextView filter_name;
        public LinearLayout ll_chnage_color;

        public MyViewHolder(View view) {
            super(view);
            this.filter_image = view.findViewById(R.id.filter_image);
            this.filter_name = view.findViewById(R.id.filter_name);
            this.ll_chnage_color = view.findViewById(R.id.ll_chnage_color);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_filter, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {
        myViewHolder.filter_name.setText(this.filters[position]);
        // The drawable is looked up by name on each bind, so every row shows ic_filter_image
        // whatever its position.
        myViewHolder.filter_image.setImageDrawable(this.context.getResources().getDrawable(this.context.getResources().getIdentifier("drawable/ic_filter_image", "drawable", this.context.getPackageName())));
        myViewHolder.filter_image.setTag(Integer.valueOf(position));
        // Only the image view is clickable, not the whole row.
        myViewHolder.filter_image.setOnClickListener(view -> {
            if (this.onItemClickListner != null) {
                // Only the position is reported; the second argument is always null here.
                this.onItemClickListner.onItemClickListner(position, null);
            }
        });
        // The bar is set in both branches so a recycled row never keeps a stale highlight.
        if (this.selected == position) {
            myViewHolder.ll_chnage_color.setBackgroundResource(R.drawable.green_color_bottom_filter);
        } else {
            myViewHolder.ll_chnage_color.setBackgroundResource(R.drawable.gray_color_bottom_filter);
        }
    }

    public void selectorValue(int id) {
        this.selected = id;
        // notifyDataSetChanged rebinds all rows, so the old row's bar turns gray as the new one
        // turns green. Passing -1 matches no position and clears every highlight.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one view type, so any recycled holder fits any position.
        return DEFAULT_TYPE;
    }
}
