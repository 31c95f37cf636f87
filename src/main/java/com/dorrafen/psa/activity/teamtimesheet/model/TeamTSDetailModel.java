/*
 * Plain serializable bean for one team timesheet line head: ten strings and a list of employee
 * lines. Each field is read and written only through its getter and setter, with no checks or
 * conversion. Serializable lets it travel whole in an Intent or Bundle, provided the list and its
 * item type are serializable too.
 */
package com.dorrafen.psa.activity.teamtimesheet.model;

import java.io.Serializable;
import java.util.List;

/**
 * A team timesheet line head (date, project, WBS, task, note) with the employee lines.
 */
public class TeamTSDetailModel implements Serializable {

    private String docid;
    private String date;
    private String proj;
    private String projdesc;
    private String wbs;
    private String wbsdesc;
    private String task;
    private String taskdesc;
    private String note;
    /**
     * A flag held as a String, not a boolean, so its value is stored and returned exactly as set.
     */
    private String issettlement;
    private List<TeamTSDetailItemModel> tslist;

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getProj() {
        return proj;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getWbs() {
        return wbs;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getTaskdesc() {
        return taskdesc;
    }

    public void setTaskdesc(String taskdesc) {
        this.taskdesc = taskdesc;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getIssettlement() {
        return issettlement;
    }

    public void setIssettlement(String issettlement) {
        this.issettlement = issettlement;
    }

    public List<TeamTSDetailItemModel> getTslist() {
        return tslist;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getTslist; the field is null until set.
     */
    public void setTslist(List<TeamTSDetailItemModel> tslist) {
        this.tslist = tslist;
    }
}
