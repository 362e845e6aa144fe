/*
 * Carries the locked and encrypted flags of one frame and writes them to a Parcel inside a Frame.
 * Only locked can change after construction, through setLocked.
 */
package com.drabevik.photoframe.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Per-frame flags from the JSON source: whether the frame is locked behind a reward ad and whether
 * its image is encrypted.
 */
public class FrameSettings implements Parcelable {
    private boolean locked;
    private boolean encrypted;

    public FrameSettings(boolean locked, boolean encrypted) {
        this.locked = locked;
        this.encrypted = encrypted;
    }

    /**
     * Reads locked and then encrypted, the order in which writeToParcel writes them; any byte
     * other than 0 is true.
     */
    protected FrameSettings(Parcel in) {
        locked = in.readByte() != 0;
        encrypted = in.readByte() != 0;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * encrypted has no setter, so it keeps the value given at construction while locked can be
     * changed here.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (locked ? 1 : 0));
        dest.writeByte((byte) (encrypted ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FrameSettings> CREATOR = new Creator<FrameSettings>() {
        @Override
        public FrameSettings createFromParcel(Parcel in) {
            return new FrameSettings(in);
        }

        @Override
        public FrameSettings[] newArray(int size) {
            return new FrameSettings[size];
        }
    };
}
