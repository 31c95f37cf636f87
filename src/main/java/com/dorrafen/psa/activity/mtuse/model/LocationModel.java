/*
 * Serializable location record with orgcode, orgname, locid, locdesc and sapce, all strings,
 * stored and returned as given with no checks. The implicit constructor leaves every field null.
 */
package com.dorrafen.psa.activity.mtuse.model;

import java.io.Serializable;

public class LocationModel implements Serializable {

    private String orgcode;
    /**
     * The id and description are separate fields, and setting one never changes the other.
     */
    private String locid;
    private String sapce;
    private String orgname;
    private String locdesc;

    public String getOrgcode() {
        return orgcode;
    }

    public void setOrgcode(String orgcode) {
        this.orgcode = orgcode;
    }

    public String getLocid() {
        return locid;
    }

    public void setLocid(String locid) {
        this.locid = locid;
    }

    public String getSapce() {
        return sapce;
    }

    public void setSapce(String sapce) {
        this.sapce = sapce;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getLocdesc() {
        return locdesc;
    }

    public void setLocdesc(String locdesc) {
        this.locdesc = locdesc;
    }

}
