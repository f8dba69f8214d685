package com.lanbetec.photoviwer.Retrofit;

import com.lanbetec.photoviwer.Retrofit.Model.AdsModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ApiInterface {

    /** The list of apps to promote inside the given app. */
    @GET("more_apps/{package}.json")
    Call<AdsModel> getData(@Path("package") String packageName);
}
