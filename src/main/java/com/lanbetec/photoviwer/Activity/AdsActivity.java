/*
 * Shows a full-screen list of promoted apps in two three-column grids: the first six results go in
 * a top grid badged "New" and the rest in a lower grid badged "Hot". The results come from
 * MyApplication.sadsModel if it is already set; otherwise an asynchronous Retrofit call fetches
 * them and stores the body there, so later openings skip the network. Both adapters read the
 * activity's two list fields at bind time rather than holding their own copies. Tapping an item
 * saves a per-package flag, opens that app's store page and rebinds the grid so the badge
 * disappears.
 */
package com.lanbetec.photoviwer.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanbetec.photoviwer.MyApplication;
import com.lanbetec.photoviwer.R;
import com.lanbetec.photoviwer.Retrofit.ApiClient;
import com.lanbetec.photoviwer.Retrofit.ApiInterface;
import com.lanbetec.photoviwer.Retrofit.Model.AdsModel;
import com.lanbetec.photoviwer.Retrofit.Model.Result;
import com.lanbetec.photoviwer.helper.RecyclerViewMargin;
import com.lanbetec.photoviwer.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdsActivity extends AppCompatActivity {

    ImageView iv_back;
    RecyclerView recyclerView, recycleview_top;
    RelativeLayout rl_loading;

    /**
     * Results from index 6 onward; read by CustomAdapter for the lower grid.
     */
    ArrayList<Result> activity_ads = new ArrayList<>();
    /**
     * The first six results at most; read by CustomAdapter_Top for the top grid.
     */
    ArrayList<Result> activity_ads_top = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before the layout is inflated, so the content is laid out
        // without the status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);

        recyclerView = findViewById(R.id.recycleview);
        iv_back = findViewById(R.id.iv_back);
        rl_loading = findViewById(R.id.rl_loading);


        recyclerView.setHasFixedSize(true);
        // Three columns per row; the top grid uses the same setup below.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new RecyclerViewMargin(8));
        recyclerView.setNestedScrollingEnabled(false);


        recycleview_top = findViewById(R.id.recycleview_top);
        recycleview_top.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManagerTop = new GridLayoutManager(getApplicationContext(), 3);
        recycleview_top.setLayoutManager(layoutManagerTop);

        recycleview_top.addItemDecoration(new RecyclerViewMargin(8));
        recycleview_top.setNestedScrollingEnabled(false);


        // Cached path: the model was loaded earlier in this process, so no request is made.
        if (MyApplication.sadsModel != null) {
            try {
                // Fresh lists are created so splitting again never appends to content from an
                // earlier split.
                activity_ads = new ArrayList<>();
                activity_ads_top = new ArrayList<>();

                for (int i = 0; i < MyApplication.sadsModel.getResult().size(); i++) {
                    // Index-based split: with 10 results, indices 0-5 fill the top list and 6-9
                    // the lower one; with 4 results, all go to the top and the lower list stays
                    // empty.
                    if (i < 6) {
                        activity_ads_top.add(MyApplication.sadsModel.getResult().get(i));
                    } else {
                        activity_ads.add(MyApplication.sadsModel.getResult().get(i));
                    }
                }
                recyclerView.setAdapter(new CustomAdapter());
                recycleview_top.setAdapter(new CustomAdapter_Top());
            } catch (Exception e) {
                e.printStackTrace();
            }

            rl_loading.setVisibility(View.GONE);

            try {
                recyclerView.setAdapter(new CustomAdapter());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ApiInterface apiService = ApiClient.getRetrofitClient().create(ApiInterface.class);
            // The request is keyed by this app's package id string.
            Call<AdsModel> call = apiService.getData("com.lanbetec.photoviwer");
            // Retrofit on Android delivers these callbacks on the main thread, so views can be
            // touched directly.
            call.enqueue(new Callback<AdsModel>() {
                @Override
                public void onResponse(Call<AdsModel> call, Response<AdsModel> response) {

                    try {
                        activity_ads = new ArrayList<>();
                        activity_ads_top = new ArrayList<>();
                        // Stored in the shared static so the cached branch is used next time; a
                        // null body makes the loop throw, and the catch leaves the lists empty.
                        MyApplication.sadsModel = response.body();
                        for (int i = 0; i < MyApplication.sadsModel.getResult().size(); i++) {
                            if (i < 6) {
                                activity_ads_top.add(MyApplication.sadsModel.getResult().get(i));
                            } else {
                                activity_ads.add(MyApplication.sadsModel.getResult().get(i));
                            }
                        }
                        recyclerView.setAdapter(new CustomAdapter());
                        recycleview_top.setAdapter(new CustomAdapter_Top());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    rl_loading.setVisibility(View.GONE);

                    try {
                        recyclerView.setAdapter(new CustomAdapter());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<AdsModel> call, Throwable t) {
                    System.out.println(" ====>>>>> " + t.getMessage());
                    rl_loading.setVisibility(View.GONE);
                }
            });
        }

        // A click listener makes the overlay clickable, so it absorbs taps while it is visible and
        // the grids beneath don't react.
        rl_loading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Runs right after either branch; on the network path this binds empty lists until the
        // callback swaps in new adapters.
        recyclerView.setAdapter(new CustomAdapter());
        recycleview_top.setAdapter(new CustomAdapter_Top());

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Lower-grid adapter; reads activity_ads through the outer instance, so it sees whatever list
     * the field holds when it binds.
     */
    public class CustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            final Result adsModel = activity_ads.get(position);

            // The flag is keyed by package name and defaults to false, so the badge shows until
            // that package has been tapped once.
            if (Utility.getPreference(AdsActivity.this, adsModel.getPakageName(), false)) {
                myViewHolder.tv_new.setVisibility(View.GONE);
            } else {
                myViewHolder.tv_new.setVisibility(View.VISIBLE);
            }
            myViewHolder.tv_new.setText("Hot");

            // Glide's disk cache is skipped, so an image not held in memory is downloaded again.
            Glide.with(getApplicationContext()).load(adsModel.getAppsImage()).diskCacheStrategy(DiskCacheStrategy.NONE).into(myViewHolder.iv_image);
            myViewHolder.tv_name.setText(adsModel.getAppName());

            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is saved before the store opens, so rebinding on return hides this
                    // item's badge.
                    Utility.setPreference(AdsActivity.this, adsModel.getPakageName(), true);
                    // Opens the store page for this package through ACTION_VIEW with a web URL,
                    // leaving the choice of handling app to the system.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + adsModel.getPakageName())));
                    // Rebinds every item so the visited badge state is refreshed across the grid.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The size is read from the field on each call, so it tracks whichever list is
            // currently assigned.
            return activity_ads.size();
        }

        /**
         * Holds the name, image and badge views of one item_ads row.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_image;
            TextView tv_name, tv_new;

            MyViewHolder(View itemView) {
                super(itemView);
                tv_name = itemView.findViewById(R.id.tv_appname);
                iv_image = itemView.findViewById(R.id.iv_image);
                tv_new = itemView.findViewById(R.id.tv_new);
            }
        }
    }

    /**
     * Top-grid adapter; it matches CustomAdapter except that it reads activity_ads_top and labels
     * the badge "New".
     */
    public class CustomAdapter_Top extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            final Result adsModel = activity_ads_top.get(position);

            if (Utility.getPreference(AdsActivity.this, adsModel.getPakageName(), false)) {
                myViewHolder.tv_new.setVisibility(View.GONE);
            } else {
                myViewHolder.tv_new.setVisibility(View.VISIBLE);
            }
            // The text is set on every bind, because the badge view is shared with the lower
            // grid's layout.
            myViewHolder.tv_new.setText("New");

            Glide.with(getApplicationContext()).load(adsModel.getAppsImage()).diskCacheStrategy(DiskCacheStrategy.NONE).into(myViewHolder.iv_image);
            myViewHolder.tv_name.setText(adsModel.getAppName());

            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.setPreference(AdsActivity.this, adsModel.getPakageName(), true);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + adsModel.getPakageName())));
                    // Only the top grid is rebound; the lower grid refreshes its badges when it
                    // next binds.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // At most six, because of the split in onCreate.
            return activity_ads_top.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_name, tv_new;
            ImageView iv_image;

            MyViewHolder(View itemView) {
                super(itemView);
                iv_image = itemView.findViewById(R.id.iv_image);
                tv_name = itemView.findViewById(R.id.tv_appname);
                tv_new = itemView.findViewById(R.id.tv_new);
            }
        }
    }
}
