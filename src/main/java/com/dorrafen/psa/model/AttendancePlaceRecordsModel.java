/*
 * Holds one attendance place record as seven Strings, filled only through setters and returned
 * exactly as stored.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class AttendancePlaceRecordsModel implements Serializable {

    private String location;
    private String macid;
    /**
     * Latitude and longitude are text, not numbers, so any distance check must parse them first
     * and handle text that is not numeric.
     */
    private String latitude;
    private String longitude;
    private String precision;
    /**
     * precision and range are also text, with no unit or bounds enforced here.
     */
    private String range;
    private String deflocationdesc;

    public AttendancePlaceRecordsModel() {
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMacid() {
        return macid;
    }

    public void setMacid(String macid) {
        this.macid = macid;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPrecision() {
        return precision;
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getDeflocationdesc() {
        return deflocationdesc;
    }

    public void setDeflocationdesc(String deflocationdesc) {
        this.deflocationdesc = deflocationdesc;
    }
}
