/*
 * Holds static ad settings that can be changed at run time: the ad network name, whether ads are
 * on, and the unit IDs for fullscreen, banner and native ads.
 */
package com.lanbetec.photoviwer.CollageMaker.utils;

public class Constants {
    public static String ADS_TYPE = "admob";
    public static boolean ADS_STATUS = true;
    public static String ADS_ADMOB_FULLSCREEN_ID = "ca-app-pub-0000000000000000/0000000000";
    public static String ADS_ADMOB_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public static String ADS_ADMOB_NATIVE_ID = "ca-app-pub-0000000000000000/0000000000";
}
