/*
 * Carries one employee offered for a team timesheet, with the start time, end time, work time and
 * overtime settings that the employee's new line should start with. Every field except the
 * selection flag is kept as text exactly as it was set, so any parsing of times or flags is left
 * to the code that reads them. The selection flag is state for a picking list, set through
 * setIsselect. As a non-transient field it is serialized along with the rest.
 */
package com.dorrafen.psa.activity.teamtimesheet.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;

/**
 * One employee that can be put on a team timesheet, with the default times and overtime flags of the line made for them.
 */
public class TeamTSEmplistModel implements Serializable, MultiItemEntity {

    private String empid;
    private String empname;
    private String position;
    private String desc;
    private String btime;
    private String etime;
    private String worktime;
    /**
     * Both overtime settings are strings, not booleans, so whoever reads them must compare them as
     * text.
     */
    private String isshowot;
    private String iseditot;
    private boolean isselect;

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public String getWorktime() {
        return worktime;
    }

    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }

    public String getIsshowot() {
        return isshowot;
    }

    public void setIsshowot(String isshowot) {
        this.isshowot = isshowot;
    }

    public String getIseditot() {
        return iseditot;
    }

    public void setIseditot(String iseditot) {
        this.iseditot = iseditot;
    }

    public boolean isIsselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }

    /**
     * Reports view type 0 for every employee, so a multi-type adapter shows them all with the same
     * layout.
     */
    @Override
    public int getItemType() {
    return 0;
    }
}
