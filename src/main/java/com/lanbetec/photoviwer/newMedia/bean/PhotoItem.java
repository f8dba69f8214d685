/*
 * Adds a checked flag to the id, display name, path, size and modified time that the constructors
 * hand to BaseItem. The flag starts false and changes only through setChecked.
 */
package com.lanbetec.photoviwer.newMedia.bean;

public class PhotoItem extends BaseItem {

    private boolean checked = false;

    public PhotoItem() {
    }

    public PhotoItem(int id, String displayName, String path) {
       super(id, displayName, path);
    }

    public PhotoItem(int id, String displayName, String path, long size) {
        super(id, displayName, path, size);
    }
    /**
     * OnPhotoLoaderCallBack uses this five-value form for each image row.
     */
    public PhotoItem(int id, String displayName, String path, long size, long modified) {
        super(id, displayName, path, size, modified);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
