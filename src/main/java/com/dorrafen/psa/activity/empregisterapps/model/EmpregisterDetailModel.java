/*
 * Holds one record's detail as plain strings and is Serializable; setters store values as given
 * and getters return them, with no parsing or checks.
 */
package com.dorrafen.psa.activity.empregisterapps.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so field changes alter the computed one and make copies
 * serialized earlier unreadable.
 */
public class EmpregisterDetailModel implements Serializable {

    private String reqid;
    private String name;
    private String tid;
    /**
     * A string, not a boolean, and the class checks no value.
     */
    private String showtransfer;
    /**
     * The date is kept as text, and no format is checked.
     */
    private String hireddate;
    private String entity;
    private String job;
    /**
     * The two supervisor fields are set independently; neither requires the other.
     */
    private String supervisor1;
    private String supervisor2;

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getShowtransfer() {
        return showtransfer;
    }

    public void setShowtransfer(String showtransfer) {
        this.showtransfer = showtransfer;
    }

    public String getHireddate() {
        return hireddate;
    }

    public void setHireddate(String hireddate) {
        this.hireddate = hireddate;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getSupervisor1() {
        return supervisor1;
    }

    public void setSupervisor1(String supervisor1) {
        this.supervisor1 = supervisor1;
    }

    public String getSupervisor2() {
        return supervisor2;
    }

    public void setSupervisor2(String supervisor2) {
        this.supervisor2 = supervisor2;
    }

}
