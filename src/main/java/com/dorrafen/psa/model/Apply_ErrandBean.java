/*
 * Holds one errand request as eight strings plus a public SlideView_LinearLayout field. The
 * strings are set and read through plain accessors and are never parsed or checked, so any text,
 * including null, is stored as given.
 */
package com.dorrafen.psa.model;

import com.dorrafen.psa.slideViewUtil.SlideView_LinearLayout;
import java.io.Serializable;

public class Apply_ErrandBean implements Serializable {

    /**
     * Unlike the data fields, this public field holds a view and is read and written directly
     * rather than through accessors.
     */
    public SlideView_LinearLayout slideView_linearLayout;

    private String status;
    private String reqid;
    private String desc;
    /**
     * Dates and times are kept as the text they were given; nothing here parses them, orders them
     * or checks bdate against edate.
     */
    private String bdate;
    private String edate;
    private String dtaken;
    private String btime;
    private String eetime;

    public Apply_ErrandBean() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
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

    public String getDtaken() {
        return dtaken;
    }

    public void setDtaken(String dtaken) {
        this.dtaken = dtaken;
    }

    public String getBtime() {
        return btime;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public String getEetime() {
        return eetime;
    }

    public void setEetime(String eetime) {
        this.eetime = eetime;
    }
}
