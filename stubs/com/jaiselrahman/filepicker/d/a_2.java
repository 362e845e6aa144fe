// Stand-in for the outside file-picker library (not served by any registry): a small working replacement written from its callers.
package com.jaiselrahman.filepicker.d;

import android.os.Parcel;
import android.os.Parcelable;

/** A picked media file, returned under the extra "MEDIA_FILES". */
public class a_2 implements Parcelable {
    public String i; // absolute file path

    public a_2(String path) {
        this.i = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(i);
    }

    public static final Creator<a_2> CREATOR = new Creator<a_2>() {
        @Override
        public a_2 createFromParcel(Parcel in) {
            return new a_2(in.readString());
        }

        @Override
        public a_2[] newArray(int size) {
            return new a_2[size];
        }
    };
}
