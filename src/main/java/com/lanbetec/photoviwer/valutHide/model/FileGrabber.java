/*
 * Recursively walks a folder tree and collects the absolute paths of files whose lower-cased path
 * ends with one of the given extensions, visiting each folder newest first. Matches go into one
 * list that the instance keeps across calls, and duplicates are skipped. Each call returns its own
 * MutableLiveData holding that same list, and because it is filled with setValue, the call must
 * run on the main thread.
 */
package com.lanbetec.photoviwer.valutHide.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FileGrabber {

    private final ArrayList<String> listSpecific = new ArrayList<>();

    public LiveData<List<String>> getSpecificHiddenPaths(String root, String... extensions) {
        MutableLiveData<List<String>> result = new MutableLiveData<>();
        File dir = new File(root);
        if (dir.isDirectory()) {
            File[] listFile = dir.listFiles();
            if (listFile != null) {
                // Sort & reverse
                Arrays.sort(listFile,
                        (f1, f2) -> -Long.compare(f1.lastModified(), f2.lastModified()));
                if (listFile.length > 0) {
                    for (File aListFile : listFile) {
                        if (aListFile.isDirectory()) {
                            // The recursive call adds to the shared listSpecific and its returned
                            // LiveData is dropped, so this level's result gets a value only if
                            // this folder directly holds a file.
                            getSpecificHiddenPaths(aListFile.getAbsolutePath(), extensions);
                        } else {
                            // Pass 0 tests the extensions and pass 1 publishes the whole list, so
                            // the value is set once per file.
                            for (int i = 0; i < 2; i++) {
                                if (i == 0) {
                                    for (String extension : extensions) {
                                        // This is a suffix test on the lower-cased full path, so
                                        // "JPG" matches "jpg" too.
                                        if (aListFile.getAbsolutePath().toLowerCase(Locale.ROOT).endsWith(extension)) {
                                            if (!listSpecific.contains(aListFile.getAbsolutePath())) {
                                                listSpecific.add(aListFile.getAbsolutePath());
                                            }
                                        }
                                    }
                                } else {
                                    result.setValue(listSpecific);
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
