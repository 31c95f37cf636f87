/*
 * Bean for one attendance location row. The location fragment fills these through fastjson from
 * the server's "datas" array, and it also creates blank instances as extra list entries. Each
 * value is kept as a String, including flags, codes and coordinates, so parsing and comparison are
 * left to callers. It implements MultiItemEntity so a multi-type adapter can choose a row layout
 * from getItemType, which reads the only field the server data does not set.
 */
package com.dorrafen.psa.activity.tc.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class AttendanceLocationsModel implements Serializable, MultiItemEntity {
    
    /**
     * Fixed so that instances serialized earlier can still be read. Changing it makes those reads
     * fail with InvalidClassException.
     */
    private static final long serialVersionUID = -6970155261845032654L;
    /**
     * Read through getUuid when a row is tapped and passed on to the detail screen as the
     * location's identifier.
     */
    private String uuid;//信息ID
    private String locationdesc;//地点描述
    private String check;//允许打卡
    private String checkcode;//打卡方式代码
    private String checkdesc;//打卡方式描述
    private String deflocationcode;//默认打卡地点代码
    private String deflocationdesc;//默认打卡地点描述
    /**
     * Held as a string flag, like the isprojlocation value the fragment sends in its request.
     */
    private String isprojlocation;//是否为项目地点
    private String iscreattimesheet;//是否有权限产生timesheet
    private String projcode;//项目代码
    private String projdesc;//项目描述
    private String projstatus;//项目状态值
    private String proj;//项目+工序代码
    private String issettlement;//是否权限进行set
    /**
     * Kept apart from uuid. The two identifiers are set and read independently.
     */
    private String officeplaceid;//地点ID
    private String address;//地址
    private String altitude;//海拔
    /**
     * Latitude, longitude and altitude are strings. Convert them before any distance or range
     * arithmetic.
     */
    private String latitude;//纬度
    private String longitude;//经度
    /**
     * range and rangemac are separate string fields with their own accessors, so changing one
     * leaves the other as it was.
     */
    private String range;//范围
    private String rangemac;//范围类型
    private String status;//项目状态
    
    
    /**
     * The project's coordinates sit beside the location's own latitude, longitude and altitude and
     * do not replace them.
     */
    private String proj_longitude;//项目经度
    private String proj_latitude;//项目纬度
    private String proj_altitude;//项目海拔
    
    private String isouttype;
    /**
     * Defaults to 0 for rows bound from server data. The fragment sets 1 on the blank entry it
     * appends after more than 6 rows.
     */
    private int itemType = 0; //0 正常item
    private String empauthtype;//当前员工考勤地点权限
    private String proj_deflocationdesc;
    
    public String getAddress() { return address; }
    
    public String getAltitude() {
        return altitude;
    }
    
    public String getCheck() {
        return check;
    }
    
    public String getCheckcode() {
        return checkcode;
    }
    
    public String getCheckdesc() {
        return checkdesc;
    }
    
    public String getDeflocationcode() {
        return deflocationcode;
    }
    
    public String getDeflocationdesc() {
        return deflocationdesc;
    }
    
    public String getEmpauthtype() {
        return empauthtype;
    }
    
    public String getIscreattimesheet() {
        return iscreattimesheet;
    }
    
    public String getIsouttype() {
        return isouttype;
    }
    
    public String getIsprojlocation() {
        return isprojlocation;
    }
    
    public String getIssettlement() {
        return issettlement;
    }
    
    /**
     * Satisfies MultiItemEntity and returns itemType unchanged, so the adapter's view type follows
     * whatever setItemtype last stored.
     */
    @Override
    public int getItemType() {
        return this.itemType;
    }
    
    public String getLatitude() {
        return latitude;
    }
    
    public String getLocationdesc() {
        return locationdesc;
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
    
    public String getProj_altitude() {
        return proj_altitude;
    }
    
    public String getProj_deflocationdesc() {
        return proj_deflocationdesc;
    }
    
    public String getProj_latitude() {
        return proj_latitude;
    }
    
    public String getProj_longitude() {
        return proj_longitude;
    }
    
    public String getProjcode() {
        return projcode;
    }
    
    public String getProjdesc() {
        return projdesc;
    }
    
    public String getProjstatus() {
        return projstatus;
    }
    
    /**
     * Returns the raw string with no unit or numeric conversion.
     */
    public String getRange() {
        return range;
    }
    
    public String getRangemac() {
        return rangemac;
    }
    
    public String getStatus() {
        return status;
    }
    
    /**
     * Null on the blank entry the fragment appends, because that instance never gets a uuid.
     */
    public String getUuid() {
        return uuid;
    }
    
    public void setAddress(String address) { this.address = address; }
    
    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }
    
    public void setCheck(String check) {
        this.check = check;
    }
    
    public void setCheckcode(String checkcode) {
        this.checkcode = checkcode;
    }
    
    public void setCheckdesc(String checkdesc) {
        this.checkdesc = checkdesc;
    }
    
    public void setDeflocationcode(String deflocationcode) {
        this.deflocationcode = deflocationcode;
    }
    
    public void setDeflocationdesc(String deflocationdesc) {
        this.deflocationdesc = deflocationdesc;
    }
    
    public void setEmpauthtype(String empauthtype) {
        this.empauthtype = empauthtype;
    }
    
    public void setIscreattimesheet(String iscreattimesheet) {
        this.iscreattimesheet = iscreattimesheet;
    }
    
    public void setIsouttype(String isouttype) {
        this.isouttype = isouttype;
    }
    
    public void setIsprojlocation(String isprojlocation) {
        this.isprojlocation = isprojlocation;
    }
    
    public void setIssettlement(String issettlement) {
        this.issettlement = issettlement;
    }
    
    /**
     * Named setItemtype with a lowercase t, unlike the getter getItemType. Code that looks for a
     * matching setter by name will not pair the two.
     */
    public void setItemtype(int type) {
        this.itemType = type;
    }
    
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
    
    public void setLocationdesc(String locationdesc) {
        this.locationdesc = locationdesc;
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
    
    public void setProj_altitude(String proj_altitude) {
        this.proj_altitude = proj_altitude;
    }
    
    public void setProj_deflocationdesc(String proj_deflocationdesc) {
        this.proj_deflocationdesc = proj_deflocationdesc;
    }
    
    public void setProj_latitude(String proj_latitude) {
        this.proj_latitude = proj_latitude;
    }
    
    public void setProj_longitude(String proj_longitude) {
        this.proj_longitude = proj_longitude;
    }
    
    public void setProjcode(String projcode) {
        this.projcode = projcode;
    }
    
    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }
    
    public void setProjstatus(String projstatus) {
        this.projstatus = projstatus;
    }
    
    public void setRange(String range) {
        this.range = range;
    }
    
    public void setRangemac(String rangemac) {
        this.rangemac = rangemac;
    }
    
    public void setStatus(String status) {
        this.status = status;
    }
    
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
