/*
 * Holds one cost line as seven strings plus a selection flag, and can be stored with Java
 * serialization, for example in an Intent extra or a Bundle. It declares no serialVersionUID, so
 * the JVM derives one from the class shape. Any change to its fields therefore makes older
 * serialized copies unreadable.
 */
package com.dorrafen.psa.activity.erout.model;

import java.io.Serializable;

/**
 * One estimated cost line of a business trip request.
 */
public class EroutExpdetailsModel implements Serializable {

    private String uuid;
    private String resid;
    private String expcode;
    private String expcodedesc;
    private String expcate;
    private String expcatedesc;
    /**
     * The amount is kept as text; any sum or comparison needs the caller to parse it first.
     */
    private String expamt;
    private String comments;
    /**
     * A primitive boolean, so it starts false and can never be null, unlike the string fields; its
     * accessors are isIsselect and setIsselect.
     */
    private boolean isselect;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getResid() {
        return resid;
    }

    public void setResid(String resid) {
        this.resid = resid;
    }

    public String getExpcode() {
        return expcode;
    }

    public void setExpcode(String expcode) {
        this.expcode = expcode;
    }

    public String getExpcodedesc() {
        return expcodedesc;
    }

    public void setExpcodedesc(String expcodedesc) {
        this.expcodedesc = expcodedesc;
    }

    public String getExpcate() {
        return expcate;
    }

    public void setExpcate(String expcate) {
        this.expcate = expcate;
    }

    public String getExpcatedesc() {
        return expcatedesc;
    }

    public void setExpcatedesc(String expcatedesc) {
        this.expcatedesc = expcatedesc;
    }

    public String getExpamt() {
        return expamt;
    }

    public void setExpamt(String expamt) {
        this.expamt = expamt;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public boolean isIsselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }
}
