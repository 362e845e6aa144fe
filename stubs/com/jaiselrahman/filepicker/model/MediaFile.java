// Stand-in for the outside file-picker library (not served by any registry): a small working replacement written from its callers.
package com.jaiselrahman.filepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A picked media file, returned under the extra "MEDIA_FILES". */
public class MediaFile implements Parcelable {
    public String path; // absolute file path

    public MediaFile(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(path);
    }

    public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel in) {
            return new MediaFile(in.readString());
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };
}
