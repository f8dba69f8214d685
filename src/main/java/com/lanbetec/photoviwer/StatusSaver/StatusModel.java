/*
 * Parcelable record of one status file, so a list of them can be passed to the viewer activity in
 * an Intent.
 */
package com.lanbetec.photoviwer.StatusSaver;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One WhatsApp status file; video is true for a video, false for an image.
 */
public class StatusModel implements Parcelable {
    private final String filePath;
    private final boolean video;

    public StatusModel(String filePath, boolean video) {
        this.filePath = filePath;
        this.video = video;
    }

    protected StatusModel(Parcel in) {
        filePath = in.readString();
        // Fields must be read in the order writeToParcel writes them: the path first, then the
        // flag as one byte, where non-zero means video.
        video = in.readByte() != 0;
    }

    public static final Creator<StatusModel> CREATOR = new Creator<StatusModel>() {
        @Override
        public StatusModel createFromParcel(Parcel in) {
            return new StatusModel(in);
        }

        @Override
        public StatusModel[] newArray(int size) {
            return new StatusModel[size];
        }
    };

    public String getFilePath() {
        return filePath;
    }

    public boolean isVideo() {
        return video;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        // The flag travels as a byte, 1 for video and 0 for image.
        dest.writeByte((byte) (video ? 1 : 0));
    }
}
