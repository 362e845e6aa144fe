/*
 * Holds one entry of the frame list, filled from a JSON object, from a Parcel, or by hand through
 * the small constructor. The Parcel constructor and writeToParcel read and write the same fields
 * in the same order, which Parcelable needs to rebuild an equal Frame. The locked and encrypted
 * flags are kept in a nested FrameSettings, not on the Frame itself.
 */
package com.drabevik.photoframe.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One entry of the JSON frame source: a category (not editable), a frame that can be edited, or a
 * filter (type 4). Frames of a category name it by parent id; root entries have parent 0.
 */
public class Frame implements Parcelable {
    public static final int TYPE_FILTER = 4;
    private static final String ASSET_PREFIX = "assets://";

    private int id;
    private int parentId;
    private int type;
    private boolean editable;
    private boolean thumb;
    private String name;
    private String imageUrl;
    private String identifier;
    private FrameSettings settings;

    /**
     * The settings start with both flags false, so isEncrypted and getSettings work on a frame
     * that was not read from JSON.
     */
    public Frame() {
        settings = new FrameSettings(false, false);
    }

    /**
     * Only id, type and name are set, so parentId stays 0, editable and thumb stay false, and the
     * other strings stay null.
     */
    public Frame(int id, int type, String name) {
        this();
        this.id = id;
        this.type = type;
        this.name = name;
    }

    /* Reads one frame of the JSON source */
    public Frame(JSONObject json) {
        id = json.optInt("id");
        parentId = json.optInt("parentId");
        type = json.optInt("type");
        editable = json.optBoolean("editable");
        thumb = json.optBoolean("thumb");
        name = json.optString("name");
        imageUrl = json.optString("imageUrl");
        identifier = json.optString("identifier");
        settings = new FrameSettings(json.optBoolean("locked"), json.optBoolean("encrypted"));
    }

    /**
     * Must read in exactly the order writeToParcel writes; a field added to one side and not the
     * other shifts every later value.
     */
    protected Frame(Parcel in) {
        id = in.readInt();
        parentId = in.readInt();
        type = in.readInt();
        // Each boolean travels as a byte: 1 for true and 0 for false.
        editable = in.readByte() != 0;
        thumb = in.readByte() != 0;
        name = in.readString();
        imageUrl = in.readString();
        identifier = in.readString();
        settings = in.readParcelable(FrameSettings.class.getClassLoader());
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getType() {
        return type;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isThumb() {
        return thumb;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** The bundled asset, written as assets://name; its first nine characters are the prefix. */
    public String getIdentifier() {
        return identifier;
    }

    public boolean isAssetFile() {
        // Only identifiers that start with the prefix count, and a null identifier gives false
        // instead of throwing.
        return identifier != null && identifier.startsWith(ASSET_PREFIX);
    }

    public boolean isEncrypted() {
        // Gives false when settings is null, which happens when a null settings object was written
        // to the Parcel and read back.
        return settings != null && settings.isEncrypted();
    }

    public FrameSettings getSettings() {
        return settings;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(parentId);
        dest.writeInt(type);
        dest.writeByte((byte) (editable ? 1 : 0));
        dest.writeByte((byte) (thumb ? 1 : 0));
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeString(identifier);
        // writeParcelable also writes the class name, so readParcelable can find the CREATOR of
        // FrameSettings; the flags are passed on unchanged.
        dest.writeParcelable(settings, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Frame> CREATOR = new Creator<Frame>() {
        @Override
        public Frame createFromParcel(Parcel in) {
            return new Frame(in);
        }

        @Override
        public Frame[] newArray(int size) {
            return new Frame[size];
        }
    };
}
