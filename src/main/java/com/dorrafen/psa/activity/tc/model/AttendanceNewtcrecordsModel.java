/*
 * Serializable bean for one clock-in record, with a getter and setter per field and no other
 * logic. Every value, including time, coordinates and flags, is kept as a String, so callers must
 * parse or compare them as text. Fields not set by whoever fills the bean stay null.
 */
package com.dorrafen.psa.activity.tc.model;

import java.io.Serializable;

public class AttendanceNewtcrecordsModel implements Serializable {
    /**
     * Fixed so that instances serialized earlier still deserialize. A new value makes older
     * streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -1186198585869961794L;
    private String reqid;//考勤流水号
    /**
     * Stored as given, with no format check or conversion to a date type.
     */
    private String time;//时间
    private String source;//考勤来源
    private String type;//签到类型
    private String location;//签到地点
    private String status;//审批状态
    /**
     * Longitude, latitude and altitude are text, so convert them before any numeric use.
     */
    private String longitude;//经度
    private String latitude;//纬度
    private String altitude;//海拔
    private String clockinouttype;
    /**
     * A string flag. Compare it as text, not as a boolean.
     */
    private String isnextday;//是否隔日打卡
    private String signaturereqid;
    private String isenableclock;
    private String isouttype;
    
    public String getAltitude() {
        return altitude;
    }
    
    public String getClockinouttype() {
        return clockinouttype;
    }
    
    public String getIsenableclock() {
        return isenableclock;
    }
    
    public String getIsnextday() {
        return isnextday;
    }
    
    public String getIsouttype() {
        return isouttype;
    }
    
    public String getLatitude() {
        return latitude;
    }
    
    public String getLocation() {
        return location;
    }
    
    public String getLongitude() {
        return longitude;
    }
    
    public String getReqid() {
        return reqid;
    }
    
    public String getSignaturereqid() {
        return signaturereqid;
    }
    
    public String getSource() {
        return source;
    }
    
    public String getStatus() {
        return status;
    }
    
    public String getTime() {
        return time;
    }
    
    /**
     * Returns the sign-in type string exactly as stored.
     */
    public String getType() {
        return type;
    }
    
    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }
    
    public void setClockinouttype(String clockinouttype) {
        this.clockinouttype = clockinouttype;
    }
    
    public void setIsenableclock(String isenableclock) {
        this.isenableclock = isenableclock;
    }
    
    public void setIsnextday(String isnextday) {
        this.isnextday = isnextday;
    }
    
    public void setIsouttype(String isouttype) {
        this.isouttype = isouttype;
    }
    
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
    
    public void setLocation(String location) {
        this.location = location;
    }
    
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
    
    public void setReqid(String reqid) {
        this.reqid = reqid;
    }
    
    public void setSignaturereqid(String signaturereqid) {
        this.signaturereqid = signaturereqid;
    }
    
    public void setSource(String source) {
        this.source = source;
    }
    
    public void setStatus(String status) {
        this.status = status;
    }
    
    public void setTime(String time) {
        this.time = time;
    }
    
    public void setType(String type) {
        this.type = type;
    }
}
