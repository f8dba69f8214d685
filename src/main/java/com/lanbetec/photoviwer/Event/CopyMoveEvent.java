package com.lanbetec.photoviwer.Event;

import java.io.File;
import java.util.ArrayList;

public class CopyMoveEvent {
    private final ArrayList<File> files;
    private final int type;
    private final ArrayList<String> deletedPaths;

    public CopyMoveEvent(ArrayList<File> files, int type, ArrayList<String> deletedPaths) {
        this.files = files;
        this.type = type;
        this.deletedPaths = deletedPaths;
    }
}
