/*
 * Bundles the ids of one submitted document with the approver groups and a FailureMsgBean, all
 * kept as plain fields that are set and read by reference.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A submitted document's reply entry: its ids and the approver groups to choose the next
 * approver from.
 */
public class ApproveInfo implements Serializable {

    private String reqid;
    private String docid;
    private String uuid;
    /**
     * Each AppgrousModel adds an approver and a name to the fields it inherits; the list stays
     * null until setAppgroups is called.
     */
    private ArrayList<AppgrousModel> appgroups;
    private FailureMsgBean bean;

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

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public ArrayList<AppgrousModel> getAppgroups() {
        return appgroups;
    }

    public void setAppgroups(ArrayList<AppgrousModel> appgroups) {
        this.appgroups = appgroups;
    }

    public FailureMsgBean getBean() {
        return bean;
    }

    public void setBean(FailureMsgBean bean) {
        this.bean = bean;
    }
}
