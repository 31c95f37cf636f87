/*
 * Bean for one clock-in sign request and its approval state. It carries the applicant and the
 * clock date and time, the approval serial number, notes and status, string flags for approver and
 * display options, an attachment list, and the attendance location details. All scalar values are
 * Strings with plain accessors and no validation. Fields left unset stay null.
 */
package com.dorrafen.psa.activity.tc.model;

import com.dorrafen.psa.model.MoreAttachModel;

import java.io.Serializable;
import java.util.List;

public class TcAttendanceSignModel implements Serializable {
    
    /**
     * Fixed so that instances serialized earlier still deserialize. Changing it breaks reading
     * them.
     */
    private static final long serialVersionUID = 4670818976888527918L;
    private String empname; //申请人姓名
    private String date;// 打卡日期
    private String time;// 打卡时间
    
    /**
     * The approval serial number, kept separately from tid, the approval-flow ID.
     */
    private String reqid;// 流水号
    private String notes;  //审批备注
    private String status; //审批状态
    private String clockinouttype;//打卡类型
    private String tid;//审批流ID
    private String docemp;//单据类型
    /**
     * isapprover, showtransfer and showflow are string flags with no conversion, so compare them
     * as text.
     */
    private String isapprover; //是否审批人
    private String showtransfer;//是否显示转入按钮
    private String showflow;      //是否显示审批流
    
    /**
     * Null until setAttach is called. The bean checks neither its size nor its contents.
     */
    private List<MoreAttachModel> attach;//附件
    private String isnextday;// 是否隔日
    private String proj;// 项目
    private String projdesc;// 项目描述
    /**
     * Two different IDs: uuid is the location-management record and officeplaceid is the
     * attendance place. Keep them apart when copying location data in.
     */
    private String uuid;// 位置管理地点ID
    private String officeplaceid;// 考勤地点ID
    private String deflocationdesc;// 考勤地点描述
    private String checkcode;// 打卡方式
    /**
     * A string flag, stored as given like the same field in the location models.
     */
    private String isprojlocation;// 是否是项目考勤地点
    
    /**
     * Returns the stored list itself, so changes made through it alter this bean's attachments.
     */
    public List<MoreAttachModel> getAttach() {
        return attach;
    }
    
    public String getCheckcode() {
        return checkcode;
    }
    
    public String getClockinouttype() {
        return clockinouttype;
    }
    
    public String getDate() {
        return date;
    }
    
    public String getDeflocationdesc() {
        return deflocationdesc;
    }
    
    public String getDocemp() {
        return docemp;
    }
    
    public String getEmpname() {
        return empname;
    }
    
    public String getIsapprover() {
        return isapprover;
    }
    
    public String getIsnextday() {
        return isnextday;
    }
    
    public String getIsprojlocation() {
        return isprojlocation;
    }
    
    public String getNotes() {
        return notes;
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
    
    public String getReqid() {
        return reqid;
    }
    
    public String getShowflow() {
        return showflow;
    }
    
    public String getShowtransfer() {
        return showtransfer;
    }
    
    public String getStatus() {
        return status;
    }
    
    public String getTid() {
        return tid;
    }
    
    public String getTime() {
        return time;
    }
    
    public String getUuid() {
        return uuid;
    }
    
    /**
     * Keeps a reference to the caller's list, so later changes to that list show through
     * getAttach. Null is accepted.
     */
    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }
    
    public void setCheckcode(String checkcode) {
        this.checkcode = checkcode;
    }
    
    public void setClockinouttype(String clockinouttype) {
        this.clockinouttype = clockinouttype;
    }
    
    public void setDate(String date) {
        this.date = date;
    }
    
    public void setDeflocationdesc(String deflocationdesc) {
        this.deflocationdesc = deflocationdesc;
    }
    
    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }
    
    public void setEmpname(String empname) {
        this.empname = empname;
    }
    
    public void setIsapprover(String isapprover) {
        this.isapprover = isapprover;
    }
    
    public void setIsnextday(String isnextday) {
        this.isnextday = isnextday;
    }
    
    public void setIsprojlocation(String isprojlocation) {
        this.isprojlocation = isprojlocation;
    }
    
    public void setNotes(String notes) {
        this.notes = notes;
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
    
    public void setReqid(String reqid) {
        this.reqid = reqid;
    }
    
    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }
    
    public void setShowtransfer(String showtransfer) {
        this.showtransfer = showtransfer;
    }
    
    public void setStatus(String status) {
        this.status = status;
    }
    
    public void setTid(String tid) {
        this.tid = tid;
    }
    
    public void setTime(String time) {
        this.time = time;
    }
    
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
