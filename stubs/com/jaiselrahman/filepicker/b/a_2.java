// Stand-in for the outside file-picker library (not served by any registry): a small working replacement written from its callers.
package com.jaiselrahman.filepicker.b;

import android.os.Parcel;
import android.os.Parcelable;

/** Picker configuration, passed to the picker activity under the extra "CONFIGS". */
public class a_2 implements Parcelable {
    public final boolean d; // show images
    public final boolean e; // show videos (not supported)
    public final boolean g; // show audio (not supported)
    public final boolean i; // single-choice mode: the first tap returns at once
    public final boolean j; // skip empty (zero-length) files
    public final int l;     // the most files that can be picked

    a_2(boolean d, boolean e, boolean g, boolean i, boolean j, int l) {
        this.d = d;
        this.e = e;
        this.g = g;
        this.i = i;
        this.j = j;
        this.l = l;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeBooleanArray(new boolean[] {d, e, g, i, j});
        out.writeInt(l);
    }

    public static final Creator<a_2> CREATOR = new Creator<a_2>() {
        @Override
        public a_2 createFromParcel(Parcel in) {
            boolean[] b = in.createBooleanArray();
            return new a_2(b[0], b[1], b[2], b[3], b[4], in.readInt());
        }

        @Override
        public a_2[] newArray(int size) {
            return new a_2[size];
        }
    };

    /** Builder: set the public fields, then call {@link #a()}. */
    public static class a_3 {
        public boolean d = true;  // show images (only images are supported; when false nothing is listed)
        public boolean e = true;  // show videos (not supported)
        public boolean g = true;  // show audio (not supported)
        public boolean i = false; // single-choice mode: the first tap returns at once
        public boolean j = false; // skip empty (zero-length) files
        public int l = 9;         // the most files that can be picked

        public a_2 a() {
            return new a_2(d, e, g, i, j, l);
        }
    }
}
