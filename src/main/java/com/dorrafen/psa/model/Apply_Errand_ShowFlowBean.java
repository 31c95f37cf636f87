/*
 * Holds three strings, reqid, status and showflow, behind plain accessors. Each stays null until
 * its setter is called, and because the class is Serializable the whole object can travel in an
 * Intent.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class Apply_Errand_ShowFlowBean implements Serializable {

    private String reqid;
    private String status;
    private String showflow;

    public Apply_Errand_ShowFlowBean() {
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShowflow() {
        return showflow;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }
}
