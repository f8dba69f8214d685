/*
 * Shows color swatches in a RecyclerView, each row filled with its ColorResponse color and framed
 * green when selected or gray otherwise. A tap hands the row position and the adapter's own list
 * to the caller's listener. The adapter never changes a selected flag itself, so frames move only
 * after the flags in that list change and the adapter is notified.
 */
package com.lanbetec.photoviwer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.model.ColorResponse;

import java.util.ArrayList;
import java.util.List;

public class ColorImageAdapter extends RecyclerView.Adapter<ColorImageAdapter.MyViewHolder> {


    private List<ColorResponse> colors ;
    private Context mContext ;
    ItemClickListener mItemClickListener ;
    private int GRID = 0, LIST = 1 ;
    int type;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rl_border;
        /**
         * Holds a RelativeLayout, not text; it serves only as the block whose background becomes
         * the swatch color.
         */
        public RelativeLayout  tv_text;

        public MyViewHolder(View view) {
            super(view);
            rl_border = view.findViewById(R.id.rl_border);
            tv_text = view.findViewById(R.id.tv_text);
        }

    }

    public ColorImageAdapter(Context mContext, ArrayList<ColorResponse> colors, ItemClickListener listener, int type) {
        this.colors = colors;
        this.mContext = mContext;
        this.type = type;
        this.mItemClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_color_signle_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder( MyViewHolder holder, final int position) {
        ColorResponse model = colors.get(position);

        // Both branches paint the swatch, and only the frame drawable depends on isSelected, so a
        // recycled row always gets its frame reset.
        if (model.isSelected()) {
            holder.rl_border.setBackgroundResource(R.drawable.rounded_row_green);
            holder.tv_text.setBackgroundColor(model.getColor());
        }
        else {
            holder.rl_border.setBackgroundResource(R.drawable.rounded_row_gray);
            holder.tv_text.setBackgroundColor(model.getColor());
        }
        // The listener receives the same list object this adapter reads, so flags it changes there
        // are what the next bind draws.
        holder.itemView.setOnClickListener(view -> mItemClickListener.onItemClicks(view, position, colors));

    }


    @Override
    public int getItemCount() {
        try {
            // A null list makes size() throw, and the catch reports 0 rows instead.
            return colors.size();
        }catch (Exception e){
            return 0 ;
        }
    }

    public interface ItemClickListener {
        public void onItemClicks(View v, int position, List<ColorResponse> list);
    }

    @Override
    public int getItemViewType(int position) {
        // Only a type of 0 yields GRID; any other value, such as 5, gives LIST. onCreateViewHolder
        // inflates the same row layout for both.
        if (this.type == GRID)
            return GRID;
        return LIST;
    }

}
