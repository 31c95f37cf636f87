/*
 * Holds one check-in record as nine Strings: an id, a time, three coordinates, a location and the
 * source, type and status. It is built empty and filled only through setters. Getters return
 * values exactly as stored, so numeric use of the coordinates needs parsing by the caller.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class CheckOnWorkAttendanceModel implements Serializable {

    private String reqid;
    private String time;
    /**
     * longitude, latitude and altitude are text; nothing checks that they are numeric or in range.
     */
    private String longitude;
    private String latitude;
    private String altitude;
    private String location;
    /**
     * source, type and status are free text with no set of allowed values here.
     */
    private String source;
    private String type;
    private String status;

    public CheckOnWorkAttendanceModel() {
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
