/*
 * Serializable data holder for one in/out record. It stores clock times, sign values with their
 * status strings, request ids for the in and out sides, and a uuid. Every member is a plain getter
 * or setter with no checks or conversion.
 */
package com.dorrafen.psa.activity.projlocation.model;

import java.io.Serializable;

public class ProjMainItemModel implements Serializable {
    /**
     * Fixed id so instances written by Java serialization can still be read after the class is
     * recompiled, as long as the fields stay compatible.
     */
    private static final long serialVersionUID = -8492258460080564386L;
    /**
     * All fields are Strings and are not parsed or checked here, so any may be null when a source
     * leaves them out.
     */
    private String clockin;
    private String clockout;
    private String insign;
    private String insignstatus;
    private String outsign;
    private String outsignstatus;
    private String reqidin;
    private String reqidout;
    private String uuid;

    public String getClockin() {
        return clockin;
    }

    public String getClockout() {
        return clockout;
    }

    public String getInsign() {
        return insign;
    }

    public String getInsignstatus() {
        return insignstatus;
    }

    public String getOutsign() {
        return outsign;
    }

    public String getOutsignstatus() {
        return outsignstatus;
    }

    public String getReqidin() {
        return reqidin;
    }

    public String getReqidout() {
        return reqidout;
    }

    public String getUuid() {
        return uuid;
    }

    public void setClockin(String clockin) {
        this.clockin = clockin;
    }

    public void setClockout(String clockout) {
        this.clockout = clockout;
    }

    public void setInsign(String insign) {
        this.insign = insign;
    }

    public void setInsignstatus(String insignstatus) {
        this.insignstatus = insignstatus;
    }

    public void setOutsign(String outsign) {
        this.outsign = outsign;
    }

    public void setOutsignstatus(String outsignstatus) {
        this.outsignstatus = outsignstatus;
    }

    public void setReqidin(String reqidin) {
        this.reqidin = reqidin;
    }

    public void setReqidout(String reqidout) {
        this.reqidout = reqidout;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
