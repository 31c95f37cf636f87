/*
 * Serves both as an employee's attendance entry and as a list row with display state. The
 * no-argument constructor makes a blank entry whose data fields are filled through setters. The
 * five-argument constructor makes a header row that carries only itemType, stickyHeadName, type,
 * size and selected. Besides the attendance data it holds presentation fields such as bgColor,
 * selected, last and nullFlag, which the UI code sets and reads. The in and out approval data come
 * in pairs (insign/outsign, insignstatus/outsignstatus, reqidin/reqidout), and each pair must be
 * kept consistent with its clock time.
 */
package com.dorrafen.psa.activity.tc.model;

import java.io.Serializable;

public class TcAttendanceEmpInfoModel implements Serializable {
    
    /**
     * Fixed so that instances serialized earlier still deserialize. Changing it breaks reading
     * them.
     */
    private static final long serialVersionUID = 182698134989071030L;
    
    private String uuid;//信息ID
    private String date;//打卡日期
    private String clockin;//入时间
    private String clockout;//出时间
    private String type;//时间类型
    private String time;//考勤时间
    private String times;//次数
    private String bdate;//开始时间
    private String edate;//结束时间
    private String isnextday;//是否隔日
    private String deflocationdesc;//考勤地点
    private String proj;//项目及工序代码
    private String projdesc;//项目描述
    private String officeplaceid;
    /**
     * The accessors for this field and the next are getIsouttype_in and getIsouttype_out, so bean
     * tools see the properties isouttype_in and isouttype_out, not these field names.
     */
    private String isouttypeIn;
    private String isouttypeOut;
    
    private String insign;// 入时间的审批流程状态
    private String outsign; //出时间的审批流程状态
    private String insignstatus;
    private String outsignstatus;
    private String reqidin; // 入审批流程详情reqid
    private String reqidout; // 出审批流程详情reqid
    /**
     * 0 unless it is set through the header constructor or setItemType. This class does not
     * implement MultiItemEntity.
     */
    private int itemType;
    /**
     * A plain int that is 0 until setBgColor is called.
     */
    private int bgColor;
    private String stickyHeadName;//标题文字
    /**
     * A count held as a String, so convert it before any arithmetic.
     */
    private String size; //标题的的数量
    private boolean selected; //是否处于选择状态
    private boolean last;
    /**
     * Exposed as isNull and setNull, so the bean property is named "null" even though the field is
     * nullFlag.
     */
    private boolean nullFlag;
    
    /**
     * Leaves every String null, the ints 0 and the booleans false.
     */
    public TcAttendanceEmpInfoModel() {
        
    }
    
    /**
     * Builds a header row. Apart from type, every attendance field such as date, clockin and
     * clockout stays null. For example, new TcAttendanceEmpInfoModel(1, "title", "t", "3", false)
     * gives itemType 1 with uuid and date still null.
     */
    public TcAttendanceEmpInfoModel(int itemType, String stickyHeadName, String type, String size, boolean selected) {
        this.itemType = itemType;
        this.type = type;
        this.stickyHeadName = stickyHeadName;
        this.size = size;
        this.selected = selected;
    }
    
    
    public String getBdate() {
        return bdate;
    }
    
    public int getBgColor() {
        return bgColor;
    }
    
    public String getClockin() {
        return clockin;
    }
    
    public String getClockout() {
        return clockout;
    }
    
    public String getDate() {
        return date;
    }
    
    public String getDeflocationdesc() {
        return deflocationdesc;
    }
    
    public String getEdate() {
        return edate;
    }
    
    public String getInsign() {
        return insign;
    }
    
    public String getInsignstatus() {
        return insignstatus;
    }
    
    public String getIsnextday() {
        return isnextday;
    }
    
    /**
     * Reads isouttypeIn. The underscore in the name belongs to the accessor only.
     */
    public String getIsouttype_in() {
        return isouttypeIn;
    }
    
    public String getIsouttype_out() {
        return isouttypeOut;
    }
    
    public int getItemType() {
        return itemType;
    }
    
    public String getOfficeplaceid() {
        return officeplaceid;
    }
    
    public String getOutsign() {
        return outsign;
    }
    
    public String getOutsignstatus() {
        return outsignstatus;
    }
    
    public String getProj() {
        return proj;
    }
    
    public String getProjdesc() {
        return projdesc;
    }
    
    public String getReqidin() {
        return reqidin;
    }
    
    public String getReqidout() {
        return reqidout;
    }
    
    public String getSize() {
        return size;
    }
    
    public String getStickyHeadName() {
        return stickyHeadName;
    }
    
    public String getTime() {
        return time;
    }
    
    public String getTimes() {
        return times;
    }
    
    public String getType() {
        return type;
    }
    
    public String getUuid() {
        return uuid;
    }
    
    public boolean isLast() {
        return last;
    }
    
    /**
     * Returns the nullFlag field, not whether any data field is null.
     */
    public boolean isNull() {
        return nullFlag;
    }
    
    public boolean isSelected() {
        return selected;
    }
    
    public void setBdate(String bdate) {
        this.bdate = bdate;
    }
    
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }
    
    public void setClockin(String clockin) {
        this.clockin = clockin;
    }
    
    public void setClockout(String clockout) {
        this.clockout = clockout;
    }
    
    public void setDate(String date) {
        this.date = date;
    }
    
    public void setDeflocationdesc(String deflocationdesc) {
        this.deflocationdesc = deflocationdesc;
    }
    
    public void setEdate(String edate) {
        this.edate = edate;
    }
    
    public void setInsign(String insign) {
        this.insign = insign;
    }
    
    public void setInsignstatus(String insignstatus) {
        this.insignstatus = insignstatus;
    }
    
    public void setIsnextday(String isnextday) {
        this.isnextday = isnextday;
    }
    
    public void setIsouttype_in(String isouttype_in) {
        this.isouttypeIn = isouttype_in;
    }
    
    public void setIsouttype_out(String isouttype_out) {
        this.isouttypeOut = isouttype_out;
    }
    
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
    
    public void setLast(boolean last) {
        this.last = last;
    }
    
    /**
     * Writes nullFlag. It does not clear or change any data field.
     */
    public void setNull(boolean isNull) {
        nullFlag = isNull;
    }
    
    public void setOfficeplaceid(String officeplaceid) {
        this.officeplaceid = officeplaceid;
    }
    
    public void setOutsign(String outsign) {
        this.outsign = outsign;
    }
    
    public void setOutsignstatus(String outsignstatus) {
        this.outsignstatus = outsignstatus;
    }
    
    public void setProj(String proj) {
        this.proj = proj;
    }
    
    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }
    
    public void setReqidin(String reqidin) {
        this.reqidin = reqidin;
    }
    
    public void setReqidout(String reqidout) {
        this.reqidout = reqidout;
    }
    
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    
    public void setSize(String size) {
        this.size = size;
    }
    
    public void setStickyHeadName(String stickyHeadName) {
        this.stickyHeadName = stickyHeadName;
    }
    
    public void setTime(String time) {
        this.time = time;
    }
    
    public void setTimes(String times) {
        this.times = times;
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
