/*
 * Carries twenty-three string values and one string-to-string map between Android components as a
 * Parcelable. Callers fill it through plain setters and read it through getters; these store and
 * return the given references as they are, with no checks or parsing. writeToParcel writes the
 * fields in a fixed sequence, and the protected Parcel constructor reads them back in exactly that
 * sequence. CREATOR is the hook the framework calls to run that constructor. Adding, removing or
 * reordering a field means changing both methods the same way, or every value after the change
 * lands in the wrong field.
 */
package com.dorrafen.psa.activity.equipment;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.HashMap;

public class TransferBean implements Parcelable {

    /**
     * Every field here except timeMap is a String kept exactly as set. A null string is allowed
     * and comes back as null after a parcel round trip, because Parcel.writeString and readString
     * carry null.
     */
    private String date;
    private String deviceType;
    private String endDateBtime;
    private String changed;
    private String deviceBtime;
    private String deviceEtime;
    /**
     * This is the only field that travels through the parcel as a Serializable instead of as a
     * String, so its keys and values must stay serializable.
     */
    private HashMap<String,String> timeMap;
    private String startDate;
    private String endDate;
    private String startDateBtime;
    private String endDateEtime;
    private String eetime;
    private String sdate;
    private String edate;
    private String btime;
    private String repeat;
    private String recurring;
    private String ebtime;
    private String eqpcode;
    private String eqpdesc;
    private String catecode;
    private String catedesc;
    private String etime;
    private String startDateEtime;

    /**
     * The no-argument constructor is for building the bean by hand with the setters; every field
     * starts as null.
     */
    public TransferBean() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getEndDateBtime() {
        return endDateBtime;
    }

    public void setEndDateBtime(String endDateBtime) {
        this.endDateBtime = endDateBtime;
    }

    public String getChanged() {
        return changed;
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public String getDeviceBtime() {
        return deviceBtime;
    }

    public void setDeviceBtime(String deviceBtime) {
        this.deviceBtime = deviceBtime;
    }

    public String getDeviceEtime() {
        return deviceEtime;
    }

    public void setDeviceEtime(String deviceEtime) {
        this.deviceEtime = deviceEtime;
    }

    public HashMap<String,String> getTimeMap() {
        return timeMap;
    }

    /**
     * Stores the caller's map reference itself, so later changes the caller makes to that map show
     * through getTimeMap.
     */
    public void setTimeMap(HashMap<String,String> timeMap) {
        this.timeMap = timeMap;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartDateBtime() {
        return startDateBtime;
    }

    public void setStartDateBtime(String startDateBtime) {
        this.startDateBtime = startDateBtime;
    }

    public String getEndDateEtime() {
        return endDateEtime;
    }

    public void setEndDateEtime(String endDateEtime) {
        this.endDateEtime = endDateEtime;
    }

    public String getEetime() {
        return eetime;
    }

    public void setEetime(String eetime) {
        this.eetime = eetime;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public String getBtime() {
        return btime;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getRecurring() {
        return recurring;
    }

    public void setRecurring(String recurring) {
        this.recurring = recurring;
    }

    public String getEbtime() {
        return ebtime;
    }

    public void setEbtime(String ebtime) {
        this.ebtime = ebtime;
    }

    public String getEqpcode() {
        return eqpcode;
    }

    public void setEqpcode(String eqpcode) {
        this.eqpcode = eqpcode;
    }

    public String getEqpdesc() {
        return eqpdesc;
    }

    public void setEqpdesc(String eqpdesc) {
        this.eqpdesc = eqpdesc;
    }

    public String getCatecode() {
        return catecode;
    }

    public void setCatecode(String catecode) {
        this.catecode = catecode;
    }

    public String getCatedesc() {
        return catedesc;
    }

    public void setCatedesc(String catedesc) {
        this.catedesc = catedesc;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getStartDateEtime() {
        return startDateEtime;
    }

    public void setStartDateEtime(String startDateEtime) {
        this.startDateEtime = startDateEtime;
    }

    /**
     * Rebuilds the bean by reading 24 values in the same order writeToParcel wrote them: six
     * strings, then the serialized map, then seventeen strings. It is protected because only
     * CREATOR, or a subclass, should build from a raw Parcel.
     */
    protected TransferBean(Parcel in) {
        date = in.readString();
        deviceType = in.readString();
        endDateBtime = in.readString();
        changed = in.readString();
        deviceBtime = in.readString();
        deviceEtime = in.readString();
        // The cast is unchecked. It only holds because writeToParcel put timeMap, a HashMap, at
        // this same seventh position; reading any other type here would throw ClassCastException.
        timeMap = (HashMap<String,String>) in.readSerializable();
        startDate = in.readString();
        endDate = in.readString();
        startDateBtime = in.readString();
        endDateEtime = in.readString();
        eetime = in.readString();
        sdate = in.readString();
        edate = in.readString();
        btime = in.readString();
        repeat = in.readString();
        recurring = in.readString();
        ebtime = in.readString();
        eqpcode = in.readString();
        eqpdesc = in.readString();
        catecode = in.readString();
        catedesc = in.readString();
        etime = in.readString();
        startDateEtime = in.readString();
    }

    /**
     * Writes all 24 fields in the order the Parcel constructor expects; flags is not consulted.
     * The map goes seventh through writeSerializable, between deviceEtime and startDate.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(deviceType);
        dest.writeString(endDateBtime);
        dest.writeString(changed);
        dest.writeString(deviceBtime);
        dest.writeString(deviceEtime);
        dest.writeSerializable(timeMap);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(startDateBtime);
        dest.writeString(endDateEtime);
        dest.writeString(eetime);
        dest.writeString(sdate);
        dest.writeString(edate);
        dest.writeString(btime);
        dest.writeString(repeat);
        dest.writeString(recurring);
        dest.writeString(ebtime);
        dest.writeString(eqpcode);
        dest.writeString(eqpdesc);
        dest.writeString(catecode);
        dest.writeString(catedesc);
        dest.writeString(etime);
        dest.writeString(startDateEtime);
    }

    /**
     * Returning 0 tells the framework the parcel holds no file descriptors or other special
     * objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this static field up by name to unparcel a TransferBean, so it must stay
     * public, static and named CREATOR. createFromParcel simply hands the Parcel to the protected
     * constructor.
     */
    public static final Creator<TransferBean> CREATOR = new Creator<TransferBean>() {
        @Override
        public TransferBean createFromParcel(Parcel in) {
            return new TransferBean(in);
        }

        // Returns an array of the requested size with every slot null; the framework fills the
        // slots itself.
        @Override
        public TransferBean[] newArray(int size) {
            return new TransferBean[size];
        }
    };

}
