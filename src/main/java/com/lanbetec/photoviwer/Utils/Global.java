package com.lanbetec.photoviwer.Utils;

public class Global {

    private static final String[] MONTHS = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};

    /**
     * Name of a month numbered 1 (January) to 12 (December).
     */
    public static String getMonth(int month) {
        return MONTHS[month - 1];
    }
}
