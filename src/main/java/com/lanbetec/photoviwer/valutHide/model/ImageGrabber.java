/*
 * Scans folders for image files and reports the results through LiveData. getParentPaths walks
 * each root recursively and collects the folders that directly hold a matching file. getPaths
 * lists matching files in one folder only and skips any root containing ".secure". Both write into
 * the same listImages, which lasts as long as the instance and skips duplicates, so calling both
 * on one instance mixes folder and file paths. Each result is set with setValue, so calls must run
 * on the main thread.
 */
package com.lanbetec.photoviwer.valutHide.model;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ImageGrabber {

    private final ArrayList<String> listImages;
    /**
     * Every scan on this instance uses these suffixes, including the recursive calls in
     * getParentPaths.
     */
    private String[] extensions;

    public ImageGrabber() {
        // Extensions carry no dot and are matched as lower-case suffixes of the lower-cased path.
        extensions = new String[]{"jpg", "jpeg", "gif"};
        listImages = new ArrayList<>();
    }

    public ImageGrabber(String ... extensions) {
        this.extensions = extensions;
        listImages = new ArrayList<>();
    }

    public LiveData<List<String>> getParentPaths(String... root) {
        MutableLiveData<List<String>> result = new MutableLiveData<>();
        // Null roots are skipped; all roots feed one result, so a folder reached from two roots is
        // listed once.
        for (String s : root) {
            if (s != null) {
                File dir = new File(s);
                if (dir.isDirectory()) {
                    File[] listFile = dir.listFiles();
                    // Unreadable directories yield no listing
                    if (listFile == null) {
                        continue;
                    }
                    // Sort & reverse
                    Arrays.sort(listFile,
                            (f1, f2) -> -Long.compare(f1.lastModified(), f2.lastModified()));
                    if (listFile.length > 0) {
                        for (File aListFile : listFile) {
                            if (aListFile.isDirectory()) {
                                // Only the subfolder path is passed on; its folders reach
                                // listImages, which is published here as well.
                                getParentPaths(aListFile.getAbsolutePath());
                                result.setValue(listImages);
                            } else {
                                // Pass 0 tests the extensions and pass 1 publishes the list, so
                                // the value is refreshed after each file.
                                for (int i = 0; i < 2; i++) {
                                    if (i == 0) {
                                        for (String extension : extensions) {
                                            if (aListFile.getAbsolutePath().toLowerCase(Locale.ROOT).endsWith(extension)) {
                                                // Matching /a/b/x.JPG adds /a/b, because the path is
                                                // lower-cased first; a second image in /a/b adds
                                                // nothing more.
                                                if (!listImages.contains(aListFile.getParentFile().getAbsolutePath())) {
                                                    listImages.add(aListFile.getParentFile().getAbsolutePath());
                                                }
                                            }
                                        }
                                    } else {
                                        result.setValue(listImages);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    public LiveData<List<String>> getPaths(String root) {
        MutableLiveData<List<String>> result = new MutableLiveData<>();
        File dir = new File(root);
        // The test is on the whole root string, so a root such as /x/.secure/y is skipped as well,
        // and its result never gets a value.
        if (!root.contains(".secure")) {
            if (dir.isDirectory()) {
                File[] listFile = dir.listFiles();
                if (listFile != null) {
                    // Sort & reverse
                    Arrays.sort(listFile,
                            (f1, f2) -> -Long.compare(f1.lastModified(), f2.lastModified()));
                    if (listFile.length > 0) {
                        for (File aListFile : listFile) {
                            if (aListFile.isDirectory()) {
                                // Subfolders are only logged; this method does not descend into
                                // them.
                                Log.d("ImageGrabber", "getPaths: " + aListFile.getAbsolutePath());
                            } else {
                                for (int i = 0; i < 2; i++) {
                                    if (i == 0) {
                                        for (String extension : extensions) {
                                            if (aListFile.getAbsolutePath().toLowerCase(Locale.ROOT).endsWith(extension)) {
                                                if (!listImages.contains(aListFile.getAbsolutePath())) {
                                                    listImages.add(aListFile.getAbsolutePath());
                                                }
                                            }
                                        }
                                    } else {
                                        result.setValue(listImages);
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
        return result;
    }

}
