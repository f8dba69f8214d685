package com.lanbetec.photoviwer.Event;

import java.io.File;
import java.util.ArrayList;

/**
 * Tells listeners that files were copied or moved (type) to new paths.
 */
public class CopyMoveEvent {

    public final ArrayList<File> files;
    public final int type;
    public final ArrayList<String> paths;

    public CopyMoveEvent(ArrayList<File> files, int type, ArrayList<String> paths) {
        this.files = files;
        this.type = type;
        this.paths = paths;
    }
}
