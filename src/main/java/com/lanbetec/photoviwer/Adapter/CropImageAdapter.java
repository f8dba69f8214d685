/*
 * Lists aspect-ratio choices as text labels in a RecyclerView. The selected ratio gets a green
 * frame and subcolor text, and the others get a gray frame and title_color text. A tap passes the
 * row position and the adapter's own ratio list to the caller's listener. The adapter never
 * changes a selected flag, so the highlight moves only when the flags in that list change and the
 * adapter is notified.
 */
package com.lanbetec.photoviwer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.model.ImageRatio;

import java.util.ArrayList;
import java.util.List;

public class CropImageAdapter extends RecyclerView.Adapter<CropImageAdapter.MyViewHolder> {


    private List<ImageRatio> ratios ;
    private Context mContext ;
    ItemClickListener mItemClickListener ;
    private int GRID = 0, LIST = 1 ;
    int type;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rl_border;
        public TextView tv_text;

        public MyViewHolder(View view) {
            super(view);
            rl_border = view.findViewById(R.id.rl_border);
            tv_text = view.findViewById(R.id.tv_text);
        }

    }

    public CropImageAdapter(Context mContext, ArrayList<ImageRatio> ratios, ItemClickListener listener, int type) {
        this.ratios = ratios;
        this.mContext = mContext;
        this.type = type;
        this.mItemClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_crop_image_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder( MyViewHolder holder, final int position) {
        ImageRatio model = ratios.get(position);

        // The label is set in both branches so a recycled row never keeps another ratio's text;
        // only the frame and the text color depend on isSelected.
        if (model.isSelected()) {
            holder.rl_border.setBackgroundResource(R.drawable.rounded_row_green);
            holder.tv_text.setText(model.getStr());
            // Colors are resolved through mContext on every bind, so the constructor's context
            // must be non-null.
            holder.tv_text.setTextColor(mContext.getResources().getColor(R.color.subcolor));
        }
        else {
            holder.rl_border.setBackgroundResource(R.drawable.rounded_row_gray);
            holder.tv_text.setText(model.getStr());
            holder.tv_text.setTextColor(mContext.getResources().getColor(R.color.title_color));
        }
        // The listener gets the adapter's own ratios list, not a copy.
        holder.itemView.setOnClickListener(view -> mItemClickListener.onItemClick(view, position, ratios));

    }


    @Override
    public int getItemCount() {
        try {
            // A null list makes size() throw; the catch turns that into 0 rows.
            return ratios.size();
        }catch (Exception e){
            return 0 ;
        }
    }

    public interface ItemClickListener {
        public void onItemClick(View v, int position, List<ImageRatio> list);
    }

    @Override
    public int getItemViewType(int position) {
        // A type of 0 gives GRID and any other value gives LIST, yet both inflate
        // row_crop_image_layout because onCreateViewHolder ignores viewType.
        if (this.type == GRID)
            return GRID;
        return LIST;
    }

}
