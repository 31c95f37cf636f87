/*
 * Holds one team timesheet document as five text fields that are set and read back unchanged.
 * Being Serializable, a whole row can be put into an Intent or Bundle, and as a MultiItemEntity it
 * can feed the adapter library's multi-type lists.
 */
package com.dorrafen.psa.activity.teamtimesheet.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;

/**
 * One team timesheet document of the list.
 */
public class TeamTSDoclistModel implements Serializable, MultiItemEntity {

    private String docid;
    private String date;
    private String docdesc;
    private String project;
    private String worktime;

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

    public String getDocdesc() {
        return docdesc;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getWorktime() {
        return worktime;
    }

    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }

    /**
     * Every instance reports view type 0, so all rows of a list built from this class share one
     * item layout.
     */
    @Override
    public int getItemType() {
    return 0;
    }
}
