/*
 * Adds four string fields, status, showflow, desc and wfstatus, to what ApproveInfo holds, each
 * with a plain getter and setter.
 */
package com.dorrafen.psa.model.loan;

import com.dorrafen.psa.model.ApproveInfo;
import java.io.Serializable;

/** The reply's ids and approver groups are ApproveInfo's, so handlers may cast a row to either. */
public class LoanDocListModel extends ApproveInfo implements Serializable {

    /**
     * status and wfstatus are separate values; setting one leaves the other unchanged, so code
     * showing state must read the one it needs.
     */
    private String status;
    private String showflow;
    private String desc;
    private String wfstatus;

    public LoanDocListModel() {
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getWfstatus() {
        return wfstatus;
    }

    public void setWfstatus(String wfstatus) {
        this.wfstatus = wfstatus;
    }
}
