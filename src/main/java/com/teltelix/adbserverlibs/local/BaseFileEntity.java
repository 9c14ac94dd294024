/*
 * Carries one filesystem entry's path, name, permission flags, sizes and timestamp, and moves it
 * across Android Parcels. writeToParcel, readFromParcel and the Parcel constructor all walk the
 * same thirteen fields in the same order, so a field added to one of them must be added at the
 * same position in all three.
 */
package com.teltelix.adbserverlibs.local;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * File: BaseFileEntity.java
 * Description: 文件实体类
 */
public class BaseFileEntity implements android.os.Parcelable {


    public String path;

    public String name;

    /**
     * LocalFileManager.listDirectory sets 1 (PATH_TYPE_LOCAL_FILE) for directories and 0 for plain
     * files, and it only lists entries of type 1.
     */
    public int type;
    public static final int PATH_TYPE_LOCAL_FILE = 1;

    public boolean isReadable = false;
    public boolean isWriteable = false;
    public boolean isExecutable = false;
    public boolean isDirectory;
    public boolean isFile;
    /**
     * Set by listDirectory to the child count for a directory and to the byte length for a file.
     */
    public long showSize;
    public long updateTime;
    public long size;
    public String extension;
    public long childrenCount;


    /**
     * Only path and type are set here; name stays null, the flags false and the sizes 0 until a
     * caller fills them.
     */
    public BaseFileEntity(String path, int type) {
        this.path = path;
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        // Booleans go over as one byte each, 1 for true and 0 for false; the readers treat any
        // nonzero byte as true.
        dest.writeByte(this.isReadable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isWriteable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isExecutable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDirectory ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFile ? (byte) 1 : (byte) 0);
        dest.writeLong(this.showSize);
        dest.writeLong(this.updateTime);
        dest.writeLong(this.size);
        dest.writeString(this.extension);
        dest.writeLong(this.childrenCount);
    }

    public void readFromParcel(Parcel source) {
        this.path = source.readString();
        this.name = source.readString();
        this.type = source.readInt();
        this.isReadable = source.readByte() != 0;
        this.isWriteable = source.readByte() != 0;
        this.isExecutable = source.readByte() != 0;
        this.isDirectory = source.readByte() != 0;
        this.isFile = source.readByte() != 0;
        this.showSize = source.readLong();
        this.updateTime = source.readLong();
        this.size = source.readLong();
        this.extension = source.readString();
        this.childrenCount = source.readLong();
    }

    protected BaseFileEntity(Parcel in) {
        this.path = in.readString();
        this.name = in.readString();
        this.type = in.readInt();
        this.isReadable = in.readByte() != 0;
        this.isWriteable = in.readByte() != 0;
        this.isExecutable = in.readByte() != 0;
        this.isDirectory = in.readByte() != 0;
        this.isFile = in.readByte() != 0;
        this.showSize = in.readLong();
        this.updateTime = in.readLong();
        this.size = in.readLong();
        this.extension = in.readString();
        this.childrenCount = in.readLong();
    }

    /**
     * Android calls createFromParcel to rebuild an entity from the bytes writeToParcel produced.
     */
    public static final Parcelable.Creator<BaseFileEntity> CREATOR = new Parcelable.Creator<BaseFileEntity>() {
        @Override
        public BaseFileEntity createFromParcel(Parcel source) {
            return new BaseFileEntity(source);
        }

        @Override
        public BaseFileEntity[] newArray(int size) {
            return new BaseFileEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are among the written fields.
        return 0;
    }
}
