/*
 * Holds twelve String fields and lets them travel both through Java serialization and through an
 * Android Parcel. The Parcel constructor and writeToParcel must handle the fields in exactly the
 * same order: eqpcode, uom, location, photopath, unitcost, uom4mt, trackstock, notes, btime,
 * etime, incweekend, eqpdesc. Every value, including unitcost, is kept as unparsed text, so
 * callers convert and validate it themselves.
 */
package com.dorrafen.psa.model.equipment;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EquipmentNameBean implements Serializable, Parcelable {

    private String eqpcode;
    private String uom;
    private String location;
    private String photopath;
    /**
     * unitcost is a String like every other field here, so it stays as the exact text given; a
     * value such as "12.50" becomes a number only when a caller parses it.
     */
    private String unitcost;
    private String uom4mt;
    private String trackstock;
    private String notes;
    /**
     * btime, etime, incweekend, location, notes and photopath also exist by name in
     * Equipment_Device_DetailBean. Neither class copies or converts to the other.
     */
    private String btime;
    private String etime;
    private String incweekend;
    private String eqpdesc;

    public EquipmentNameBean() {
    }




    /**
     * Reads the fields back in the order writeToParcel wrote them. If, say, uom were read before
     * eqpcode, the eqpcode text would land in uom and each later field would shift by one slot.
     */
    protected EquipmentNameBean(Parcel in) {
        eqpcode = in.readString();
        uom = in.readString();
        location = in.readString();
        photopath = in.readString();
        unitcost = in.readString();
        uom4mt = in.readString();
        trackstock = in.readString();
        notes = in.readString();
        btime = in.readString();
        etime = in.readString();
        incweekend = in.readString();
        eqpdesc = in.readString();
    }

    /**
     * Android finds this field by the exact name CREATOR to rebuild instances. newArray returns an
     * array with every slot null.
     */
    public static final Creator<EquipmentNameBean> CREATOR = new Creator<EquipmentNameBean>() {
        @Override
        public EquipmentNameBean createFromParcel(Parcel in) {
            return new EquipmentNameBean(in);
        }

        @Override
        public EquipmentNameBean[] newArray(int size) {
            return new EquipmentNameBean[size];
        }
    };

    /**
     * Returns 0 because all twelve fields are Strings and none carries a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these twelve writes defines the Parcel layout. Any added or removed field must
     * be changed here and in the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eqpcode);
        dest.writeString(uom);
        dest.writeString(location);
        dest.writeString(photopath);
        dest.writeString(unitcost);
        dest.writeString(uom4mt);
        dest.writeString(trackstock);
        dest.writeString(notes);
        dest.writeString(btime);
        dest.writeString(etime);
        dest.writeString(incweekend);
        dest.writeString(eqpdesc);
    }

    public String getEqpcode() {
        return eqpcode;
    }

    public void setEqpcode(String eqpcode) {
        this.eqpcode = eqpcode;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPhotopath() {
        return photopath;
    }

    public void setPhotopath(String photopath) {
        this.photopath = photopath;
    }

    public String getUnitcost() {
        return unitcost;
    }

    public void setUnitcost(String unitcost) {
        this.unitcost = unitcost;
    }

    public String getUom4mt() {
        return uom4mt;
    }

    public void setUom4mt(String uom4mt) {
        this.uom4mt = uom4mt;
    }

    public String getTrackstock() {
        return trackstock;
    }

    public void setTrackstock(String trackstock) {
        this.trackstock = trackstock;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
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

    public String getIncweekend() {
        return incweekend;
    }

    public void setIncweekend(String incweekend) {
        this.incweekend = incweekend;
    }

    public String getEqpdesc() {
        return eqpdesc;
    }

    public void setEqpdesc(String eqpdesc) {
        this.eqpdesc = eqpdesc;
    }
}
