/*
 * Holds the result of a submit as three strings, reqid, showflow and status, with plain accessors;
 * none is parsed, so showflow and status must be compared as the exact text stored.
 */
package com.dorrafen.psa.model.leave;

import java.io.Serializable;

public class SubmitSuccessBean implements Serializable {

    private String reqid;
    private String showflow;
    private String status;

    public SubmitSuccessBean() {
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getShowflow() {
        return showflow;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
