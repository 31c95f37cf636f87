/*
 * Groups the data for one overtime document: a FailureMsgBean, request and document ids, a status,
 * a list of AppgrousModel entries and a showflow value. Every field starts null and is set one by
 * one through setters.
 */
package com.dorrafen.psa.model;

import java.util.List;
import java.io.Serializable;

public class OverTimeDocListModel implements Serializable {

    private FailureMsgBean bean;
    private String reqid;
    private String docid;
    private String status;
    /**
     * The setter keeps the caller's list reference and the getter hands the same list back, so
     * changes made through either reference show in this object. A null list is stored as given.
     */
    private List<AppgrousModel> appgroups;
    private String showflow;

    public OverTimeDocListModel() {
    }

    public FailureMsgBean getBean() {
        return bean;
    }

    public void setBean(FailureMsgBean bean) {
        this.bean = bean;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<AppgrousModel> getAppgroups() {
        return appgroups;
    }

    public void setAppgroups(List<AppgrousModel> appgroups) {
        this.appgroups = appgroups;
    }

    public String getShowflow() {
        return showflow;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }
}
