package com.lanbetec.photoviwer.Retrofit.Model;

/**
 * One promoted app: its package, its icon's address and its name.
 */
public class Result {

    private String pakageName;
    private String appsImage;
    private String appName;

    public String getPakageName() {
        return pakageName;
    }

    public String getAppsImage() {
        return appsImage;
    }

    public String getAppName() {
        return appName;
    }
}
