package com.dorrafen.psa.activity.archiveapps.model;

import java.io.Serializable;

public class ArchiveappsDetailModel implements Serializable {

    private String reqid;

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

}
