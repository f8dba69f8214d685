package com.lanbetec.photoviwer.Utils;

import java.text.DateFormatSymbols;

// Temporary copy until the core helper's Global lands on main.
public class Global {
    public static String getMonth(int month) {
        return new DateFormatSymbols().getMonths()[month - 1];
    }
}
