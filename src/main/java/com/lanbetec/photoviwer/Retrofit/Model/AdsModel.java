package com.lanbetec.photoviwer.Retrofit.Model;

import java.util.List;

/**
 * The promotion server's answer: the list of apps to show on the more-apps screen.
 */
public class AdsModel {

    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }
}
