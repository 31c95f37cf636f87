/*
 * Holds one approval-trail entry (phase, action, employee name, action time, memo and
 * attachments), exposed through plain getters and setters. It is Serializable, so a populated
 * attachment list serializes only if MoreAttachModel is Serializable too; otherwise Java throws
 * NotSerializableException.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;
import java.util.List;

/**
 * 审批跟踪的model
 */
public class Approve_TrailBean implements Serializable {
    /**
     * A fixed version ID; changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 6041054787725748105L;
    public Approve_TrailBean(){
    }

    private String procphase;
    private String action;
    private String empname;
    private String actiontime;
    private String memo;
    private List<MoreAttachModel> attach;

    /**
     * Leaves procphase and attach null, so callers that need them must set them afterwards.
     */
    public Approve_TrailBean(String action, String empname, String actiontime, String memo) {
        super();
        this.action = action;
        this.empname = empname;
        this.actiontime = actiontime;
        this.memo = memo;
    }

    public String getAction() {
        return action;
    }
    public void setAction(String action) {
        this.action = action;
    }
    public String getEmpname() {
        return empname;
    }
    public void setEmpname(String empname) {
        this.empname = empname;
    }
    public String getActiontime() {
        return actiontime;
    }
    public void setActiontime(String actiontime) {
        this.actiontime = actiontime;
    }
    public String getMemo() {
        return memo;
    }
    public void setMemo(String memo) {
        this.memo = memo;
    }
    public List<MoreAttachModel> getAttach() {
        return attach;
    }
    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }

    public String getProcphase() {
        return procphase;
    }

    public void setProcphase(String procphase) {
        this.procphase = procphase;
    }
}
