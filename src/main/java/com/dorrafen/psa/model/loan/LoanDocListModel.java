package com.dorrafen.psa.model.loan;

import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.FailureMsgBean;
import java.util.ArrayList;
import java.io.Serializable;

public class LoanDocListModel implements Serializable {

    private String reqid;
    private String docid;
    private String status;
    private String showflow;
    private ArrayList<AppgrousModel> appgroups;
    private String uuid;
    private FailureMsgBean bean;
    private String desc;
    private String wfstatus;

    public LoanDocListModel() {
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

    public String getShowflow() {
        return showflow;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

    public ArrayList<AppgrousModel> getAppgroups() {
        return appgroups;
    }

    public void setAppgroups(ArrayList<AppgrousModel> appgroups) {
        this.appgroups = appgroups;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public FailureMsgBean getBean() {
        return bean;
    }

    public void setBean(FailureMsgBean bean) {
        this.bean = bean;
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
