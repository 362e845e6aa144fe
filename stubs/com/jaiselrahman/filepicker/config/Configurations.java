// Stand-in for the outside file-picker library (not served by any registry): a small working replacement written from its callers.
package com.jaiselrahman.filepicker.config;

import android.os.Parcel;
import android.os.Parcelable;

/** Picker configuration, passed to the picker activity under the extra "CONFIGS". */
public class Configurations implements Parcelable {
    public final boolean showImages;
    public final boolean showVideos; // not supported
    public final boolean showAudios; // not supported
    public final boolean singleChoiceMode; // the first tap returns at once
    public final boolean skipZeroSizeFiles;
    public final int maxSelection;

    Configurations(boolean showImages, boolean showVideos, boolean showAudios, boolean singleChoiceMode,
            boolean skipZeroSizeFiles, int maxSelection) {
        this.showImages = showImages;
        this.showVideos = showVideos;
        this.showAudios = showAudios;
        this.singleChoiceMode = singleChoiceMode;
        this.skipZeroSizeFiles = skipZeroSizeFiles;
        this.maxSelection = maxSelection;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeBooleanArray(new boolean[] {showImages, showVideos, showAudios, singleChoiceMode, skipZeroSizeFiles});
        out.writeInt(maxSelection);
    }

    public static final Creator<Configurations> CREATOR = new Creator<Configurations>() {
        @Override
        public Configurations createFromParcel(Parcel in) {
            boolean[] b = in.createBooleanArray();
            return new Configurations(b[0], b[1], b[2], b[3], b[4], in.readInt());
        }

        @Override
        public Configurations[] newArray(int size) {
            return new Configurations[size];
        }
    };

    /** Builder: set the public fields, then call {@link #build()}. */
    public static class Builder {
        public boolean showImages = true; // only images are supported; when false nothing is listed
        public boolean showVideos = true;
        public boolean showAudios = true;
        public boolean singleChoiceMode = false;
        public boolean skipZeroSizeFiles = false;
        public int maxSelection = 9;

        public Configurations build() {
            return new Configurations(showImages, showVideos, showAudios, singleChoiceMode, skipZeroSizeFiles, maxSelection);
        }
    }
}
