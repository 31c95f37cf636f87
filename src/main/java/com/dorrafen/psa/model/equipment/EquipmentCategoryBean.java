/*
 * Holds two Strings, catedesc and catecode, and lets them travel both through Java serialization
 * and through an Android Parcel. Values are written and read in the order catedesc then catecode,
 * and both sides must keep that order.
 */
package com.dorrafen.psa.model.equipment;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EquipmentCategoryBean implements Serializable, Parcelable {

    private String catedesc;
    private String catecode;

    public EquipmentCategoryBean() {
    }




    /**
     * Reads catedesc first and catecode second, mirroring writeToParcel. If either side swapped
     * the order, each value would land in the other field.
     */
    protected EquipmentCategoryBean(Parcel in) {
        catedesc = in.readString();
        catecode = in.readString();
    }

    /**
     * Looked up by Android under the exact name CREATOR. newArray returns an array whose slots are
     * all null.
     */
    public static final Creator<EquipmentCategoryBean> CREATOR = new Creator<EquipmentCategoryBean>() {
        @Override
        public EquipmentCategoryBean createFromParcel(Parcel in) {
            return new EquipmentCategoryBean(in);
        }

        @Override
        public EquipmentCategoryBean[] newArray(int size) {
            return new EquipmentCategoryBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(catedesc);
        dest.writeString(catecode);
    }

    public String getCatedesc() {
        return catedesc;
    }

    public void setCatedesc(String catedesc) {
        this.catedesc = catedesc;
    }

    public String getCatecode() {
        return catecode;
    }

    public void setCatecode(String catecode) {
        this.catecode = catecode;
    }
}
