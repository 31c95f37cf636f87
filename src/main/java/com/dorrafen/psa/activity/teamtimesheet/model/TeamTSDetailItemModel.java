/*
 * Serializable bean for one line of a team timesheet: line number and status, employee, start and
 * end time, work time, notes, overtime flags, settlement flag, numbered custom text, amount and
 * date fields, and a list of lookup options. Each field is a plain property with a getter and a
 * setter and no validation or conversion, and every value except changedOPF is kept as a String.
 * It also serves as a MultiItemEntity whose item type is always 0, so every instance maps to the
 * same view type.
 */
package com.dorrafen.psa.activity.teamtimesheet.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dorrafen.psa.model.tslookup.Lookup;

import java.io.Serializable;
import java.util.List;

public class TeamTSDetailItemModel implements Serializable, MultiItemEntity {
    /**
     * A fixed serialVersionUID keeps the serialized form readable after changes to the class that
     * leave the fields compatible.
     */
    private static final long serialVersionUID = -2780332612335079580L;
    private String reqid, uuid;
    private String linenum;        // 行号
    private String status;         // 行状态
    private String empid;          // 员工ID
    private String empname;        // 员工姓名
    private String btime;          // 开始时间
    private String etime;          // 结束时间
    private String worktime;
    private String notes;          // 描述明细
    private String isot;           // 是否加班
    /**
     * The only boolean field; it defaults to false until setChangedOPF is called.
     */
    private boolean changedOPF;

    /**
     * Six free-text custom fields, stored as given.
     */
    private String txtop1, txtop2, txtop3, txtop4, txtop5, txtop6;
    /**
     * The setter stores the list it receives, so later changes by the caller show up in this item.
     */
    private List<Lookup> lpDatas;//下拉项
    /**
     * Amount and date custom fields exist only for slots 4 to 6 and are kept as unparsed strings.
     */
    private String amttop4, amttop5, amttop6;
    private String dateop4, dateop5, dateop6;
    /**
     * The accessors for this field are spelled getShowflow and setShowflow, with a lowercase f.
     */
    private String showFlow;
    /**
     * Overtime show and edit flags are strings; nothing in this class checks their values.
     */
    private String isshowot, iseditot;
    private String issettlement;

    public String getAmttop4() {
        return amttop4;
    }

    public String getAmttop5() {
        return amttop5;
    }

    public String getAmttop6() {
        return amttop6;
    }

    public String getBtime() {
        return btime;
    }

    public String getDateop4() {
        return dateop4;
    }

    public String getDateop5() {
        return dateop5;
    }

    public String getDateop6() {
        return dateop6;
    }

    public String getEmpid() {
        return empid;
    }

    public String getEmpname() {
        return empname;
    }

    public String getEtime() {
        return etime;
    }

    public String getIseditot() {
        return iseditot;
    }

    public String getIsot() {
        return isot;
    }

    public String getIssettlement() {
        return issettlement;
    }

    public String getIsshowot() {
        return isshowot;
    }

    public String getLinenum() {
        return linenum;
    }

    public List<Lookup> getLpDatas() {
        return lpDatas;
    }

    public String getNotes() {
        return notes;
    }

    public String getReqid() {
        return reqid;
    }

    /**
     * Returns the showFlow field; the method name differs in case from the field name.
     */
    public String getShowflow() {
        return showFlow;
    }

    public String getStatus() {
        return status;
    }

    public String getTxtop1() {
        return txtop1;
    }

    public String getTxtop2() {
        return txtop2;
    }

    public String getTxtop3() {
        return txtop3;
    }

    public String getTxtop4() {
        return txtop4;
    }

    public String getTxtop5() {
        return txtop5;
    }

    public String getTxtop6() {
        return txtop6;
    }

    public String getUuid() {
        return uuid;
    }

    public String getWorktime() {
        return worktime;
    }

    /**
     * Boolean getter using the is-prefix; false unless set.
     */
    public boolean isChangedOPF() {
        return changedOPF;
    }

    public void setAmttop4(String amttop4) {
        this.amttop4 = amttop4;
    }

    public void setAmttop5(String amttop5) {
        this.amttop5 = amttop5;
    }

    public void setAmttop6(String amttop6) {
        this.amttop6 = amttop6;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public void setChangedOPF(boolean changedOPF) {
        this.changedOPF = changedOPF;
    }

    public void setDateop4(String dateop4) {
        this.dateop4 = dateop4;
    }

    public void setDateop5(String dateop5) {
        this.dateop5 = dateop5;
    }

    public void setDateop6(String dateop6) {
        this.dateop6 = dateop6;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public void setIseditot(String iseditot) {
        this.iseditot = iseditot;
    }

    public void setIsot(String isot) {
        this.isot = isot;
    }

    public void setIssettlement(String issettlement) {
        this.issettlement = issettlement;
    }

    public void setIsshowot(String isshowot) {
        this.isshowot = isshowot;
    }

    public void setLinenum(String linenum) {
        this.linenum = linenum;
    }

    /**
     * Stores the given list reference without copying; null is accepted.
     */
    public void setLpDatas(List<Lookup> lpDatas) {
        this.lpDatas = lpDatas;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setShowflow(String showflow) {
        this.showFlow = showflow;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTxtop1(String txtop1) {
        this.txtop1 = txtop1;
    }

    public void setTxtop2(String txtop2) {
        this.txtop2 = txtop2;
    }

    public void setTxtop3(String txtop3) {
        this.txtop3 = txtop3;
    }

    public void setTxtop4(String txtop4) {
        this.txtop4 = txtop4;
    }

    public void setTxtop5(String txtop5) {
        this.txtop5 = txtop5;
    }

    public void setTxtop6(String txtop6) {
        this.txtop6 = txtop6;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }

    /**
     * Always 0, so every instance of this class uses the same view type in a multi-type adapter.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
