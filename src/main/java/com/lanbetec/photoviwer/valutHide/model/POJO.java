/*
 * Holds state shared across the app in static fields: two hide flags, a login step and two path
 * lists, read and written through static accessors by every caller in the process.
 */
package com.lanbetec.photoviwer.valutHide.model;

import java.util.ArrayList;

public class POJO {
    private static boolean statusPreviewHide = false;
    private static boolean statusFullScreenHide = false;
    /**
     * 999 is the value until setLoginStep is called.
     */
    private static int loginStep = 999;
    private static ArrayList<String> hiddenPaths = new ArrayList<>();

    /**
     * Preview picture status
     *
     * @return preview picture status true or false
     */
    public static boolean isStatusPreviewHide() {
        return statusPreviewHide;
    }

    /**
     * Set preview picture status
     *
     * @param status set status true or false
     */
    public static void setStatusPreviewHide(boolean status) {
        POJO.statusPreviewHide = status;
    }

    public static boolean isStatusFullScreenHide() {
        return statusFullScreenHide;
    }

    public static void setStatusFullScreenHide(boolean s) {
        POJO.statusFullScreenHide = s;
    }

    public static int getLoginStep() {
        return loginStep;
    }

    public static void setLoginStep(int step) {
        POJO.loginStep = step;
    }

    /**
     * Returns the stored list itself, so a caller's changes alter the shared state.
     */
    public static ArrayList<String> getHiddenPaths() {
        return hiddenPaths;
    }

    public static void setHiddenPaths(ArrayList<String> f) {
        // Keeps the given list itself, not a copy, so later changes to it show here.
        hiddenPaths = f;
    }

    private static ArrayList<String> paths = new ArrayList<>();

    public static ArrayList<String> getPaths() {
        return paths;
    }

    public static void setPaths(ArrayList<String> list) {
        // Refills the existing list, so references obtained earlier see the new entries; passing
        // getPaths() itself clears it first and leaves it empty.
        paths.clear();
        paths.addAll(list);
    }

}
