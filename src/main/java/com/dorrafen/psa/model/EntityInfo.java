/*
 * Holds one desc String and can pass both as Java Serializable and as an Android Parcelable, with
 * CREATOR letting Android rebuild instances and arrays from a Parcel.
 */
package com.dorrafen.psa.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EntityInfo implements Serializable, Parcelable {

    private String desc;

    public EntityInfo() {
    }




    /**
     * Reads fields in the order writeToParcel wrote them; adding a field means adding it at the
     * same position in both.
     */
    protected EntityInfo(Parcel in) {
        desc = in.readString();
    }

    public static final Creator<EntityInfo> CREATOR = new Creator<EntityInfo>() {
        @Override
        public EntityInfo createFromParcel(Parcel in) {
            return new EntityInfo(in);
        }

        @Override
        public EntityInfo[] newArray(int size) {
            return new EntityInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(desc);
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
