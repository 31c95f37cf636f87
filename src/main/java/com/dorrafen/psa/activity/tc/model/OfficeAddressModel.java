/*
 * Serializable bean describing one attendance place: its identifier, its coordinates and range,
 * and its project and process descriptions. It holds only String fields with plain accessors and
 * no validation, so a field left unset is null.
 */
package com.dorrafen.psa.activity.tc.model;

import java.io.Serializable;

public class OfficeAddressModel implements Serializable {

    /**
     * Fixed so that instances serialized earlier still deserialize. Changing it breaks reading
     * them.
     */
    private static final long serialVersionUID = -3502441749854203778L;
    private String deflocationdesc;//地点描述
    private String officeplaceid;//地点ID
    private String checkcode;//打卡方式代码
    private String altitude;//海拔
    /**
     * A string flag that is stored and returned without interpretation.
     */
    private String isprojlocation;//是否为项目地点
    /**
     * Coordinates are strings and must be parsed before any distance calculation.
     */
    private String latitude;//纬度
    private String longitude;//经度
    /**
     * The combined project-and-process code. projdesc and wbsdesc hold the matching descriptions
     * separately.
     */
    private String proj;//项目及工序
    private String projdesc;//项目描述
    private String rangemac;//考勤范围
    private String wbsdesc;//工序描述
    public String getAltitude() {
        return altitude;
    }
    public String getCheckcode() {
        return checkcode;
    }
    public String getDeflocationdesc() {
        return deflocationdesc;
    }
    public String getIsprojlocation() {
        return isprojlocation;
    }
    public String getLatitude() {
        return latitude;
    }
    public String getLongitude() {
        return longitude;
    }
    public String getOfficeplaceid() {
        return officeplaceid;
    }
    public String getProj() {
        return proj;
    }
    public String getProjdesc() {
        return projdesc;
    }
    public String getRangemac() {
        return rangemac;
    }
    public String getWbsdesc() {
        return wbsdesc;
    }
    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }
    public void setCheckcode(String checkcode) {
        this.checkcode = checkcode;
    }
    public void setDeflocationdesc(String deflocationdesc) {
        this.deflocationdesc = deflocationdesc;
    }
    public void setIsprojlocation(String isprojlocation) {
        this.isprojlocation = isprojlocation;
    }
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
    public void setOfficeplaceid(String officeplaceid) {
        this.officeplaceid = officeplaceid;
    }
    public void setProj(String proj) {
        this.proj = proj;
    }
    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }
    public void setRangemac(String rangemac) {
        this.rangemac = rangemac;
    }
    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }
}
