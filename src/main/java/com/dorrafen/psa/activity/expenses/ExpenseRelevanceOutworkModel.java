/*
 * Holds one outwork request that an expense can be linked to. It stores the request id and date,
 * the project and WBS codes with their descriptions, the begin and end dates, dtaken, desc and a
 * selected flag. It is Serializable and has no logic: each setter stores its value, and each
 * getter returns it unchanged.
 */
package com.dorrafen.psa.activity.expenses;

import java.io.Serializable;

public class ExpenseRelevanceOutworkModel implements Serializable {

    /**
     * A fixed serial version keeps older serialized copies readable after compatible field
     * changes; fields absent from an old copy come back null or false.
     */
    private static final long serialVersionUID = 1L;

    private String reqid;
    private String proj;
    private String desc;
    private String bdate;
    private String edate;
    /**
     * A primitive boolean that starts false, so a request is unselected until setSelected(true) is
     * called. It is the only field here that is not a String.
     */
    private boolean selected;
    /**
     * wbs and wbsdesc, like proj and projdesc, are set independently; nothing keeps a code and its
     * description in step.
     */
    private String wbs;
    private String dtaken;
    private String reqdate;
    private String projdesc;
    private String wbsdesc;

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getProj() {
        return proj;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBdate() {
        return bdate;
    }

    public void setBdate(String bdate) {
        this.bdate = bdate;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getWbs() {
        return wbs;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public String getDtaken() {
        return dtaken;
    }

    public void setDtaken(String dtaken) {
        this.dtaken = dtaken;
    }

    public String getReqdate() {
        return reqdate;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }
}
