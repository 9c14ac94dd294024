/*
 * Marks entries of local storage: it adds no fields and each override simply defers to
 * BaseFileEntity, so its parcel layout matches the base class exactly.
 */
package com.teltelix.adbserverlibs.local;

import android.os.Parcel;

/**
 * File: LocalFileEntity.java
 * Description: 本地文件实体类
 */
public class LocalFileEntity extends BaseFileEntity {

    public LocalFileEntity(String path, int type) {
        super(path, type);
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected LocalFileEntity(Parcel in) {
        super(in);
    }

    /**
     * A CREATOR of its own makes unparceling yield LocalFileEntity instances rather than the base
     * type.
     */
    public static final Creator<LocalFileEntity> CREATOR = new Creator<LocalFileEntity>() {
        @Override
        public LocalFileEntity createFromParcel(Parcel source) {
            return new LocalFileEntity(source);
        }

        @Override
        public LocalFileEntity[] newArray(int size) {
            return new LocalFileEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
