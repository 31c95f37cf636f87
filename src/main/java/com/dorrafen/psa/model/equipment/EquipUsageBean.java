/*
 * Holds five String fields that can travel both through Java serialization and through an Android
 * Parcel. writeToParcel writes sdate, btime, etime, edate and color in that order, and the Parcel
 * constructor reads them back in the same order. The two sequences must stay aligned: reordering,
 * adding or removing a field on one side only shifts every later value into the wrong field.
 */
package com.dorrafen.psa.model.equipment;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EquipUsageBean implements Serializable, Parcelable {

    private String sdate;
    private String btime;
    private String etime;
    private String edate;
    private String color;

    public EquipUsageBean() {
    }




    protected EquipUsageBean(Parcel in) {
        sdate = in.readString();
        btime = in.readString();
        etime = in.readString();
        edate = in.readString();
        color = in.readString();
    }

    /**
     * Android locates this public static final field by the name CREATOR to rebuild instances from
     * a Parcel. newArray returns an array of the requested size with every slot null.
     */
    public static final Creator<EquipUsageBean> CREATOR = new Creator<EquipUsageBean>() {
        @Override
        public EquipUsageBean createFromParcel(Parcel in) {
            return new EquipUsageBean(in);
        }

        @Override
        public EquipUsageBean[] newArray(int size) {
            return new EquipUsageBean[size];
        }
    };

    /**
     * Returns 0 because every field is a String and none of them carries a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sdate);
        dest.writeString(btime);
        dest.writeString(etime);
        dest.writeString(edate);
        dest.writeString(color);
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public String getBtime() {
        return btime;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getEdate() {
        return edate;
    }

    public String getColor() {
        return color;
    }
}
