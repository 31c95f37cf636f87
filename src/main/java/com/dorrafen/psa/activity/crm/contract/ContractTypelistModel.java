/*
 * Carries one contract category from a list: its id and description, a business type, three
 * manager ids with matching display names, three default-manager values and a link-project
 * setting, all held as unchecked strings that stay null until set.
 */
package com.dorrafen.psa.activity.crm.contract;

public class ContractTypelistModel {

    private String cmcontcatedesc;
    private String cmcontcateid;
    /**
     * Each manager id here has a name field further down (signmgrname, salesmgrname,
     * cmcontmgrname), and nothing ties a pair together, so changing an id leaves its name as it
     * was until its own setter is called.
     */
    private String signmgrid;
    private String salesmgrid;
    private String cmcontmgrid;
    private String busytype;
    /**
     * Stored as text exactly as received, with no parsing or checking.
     */
    private String defmgr;
    private String defsalesmgr;
    private String defsignmgr;
    /**
     * A string, not a boolean, so any flag value is read and compared as text by whoever uses it.
     */
    private String linkproinnewcon;
    private String signmgrname;
    private String salesmgrname;
    private String cmcontmgrname;

    public String getCmcontcatedesc() {
        return cmcontcatedesc;
    }

    public String getCmcontcateid() {
        return cmcontcateid;
    }

    public String getSignmgrid() {
        return signmgrid;
    }

    public String getSalesmgrid() {
        return salesmgrid;
    }

    public String getCmcontmgrid() {
        return cmcontmgrid;
    }

    public String getBusytype() {
        return busytype;
    }

    public String getDefmgr() {
        return defmgr;
    }

    public String getDefsalesmgr() {
        return defsalesmgr;
    }

    public String getDefsignmgr() {
        return defsignmgr;
    }

    public String getLinkproinnewcon() {
        return linkproinnewcon;
    }

    public String getSignmgrname() {
        return signmgrname;
    }

    public String getSalesmgrname() {
        return salesmgrname;
    }

    public String getCmcontmgrname() {
        return cmcontmgrname;
    }

    public void setCmcontcatedesc(String cmcontcatedesc) {
        this.cmcontcatedesc = cmcontcatedesc;
    }

    public void setCmcontcateid(String cmcontcateid) {
        this.cmcontcateid = cmcontcateid;
    }

    public void setSignmgrid(String signmgrid) {
        this.signmgrid = signmgrid;
    }

    public void setSalesmgrid(String salesmgrid) {
        this.salesmgrid = salesmgrid;
    }

    public void setCmcontmgrid(String cmcontmgrid) {
        this.cmcontmgrid = cmcontmgrid;
    }

    public void setBusytype(String busytype) {
        this.busytype = busytype;
    }

    public void setDefmgr(String defmgr) {
        this.defmgr = defmgr;
    }

    public void setDefsalesmgr(String defsalesmgr) {
        this.defsalesmgr = defsalesmgr;
    }

    public void setDefsignmgr(String defsignmgr) {
        this.defsignmgr = defsignmgr;
    }

    public void setLinkproinnewcon(String linkproinnewcon) {
        this.linkproinnewcon = linkproinnewcon;
    }

    public void setSignmgrname(String signmgrname) {
        this.signmgrname = signmgrname;
    }

    public void setSalesmgrname(String salesmgrname) {
        this.salesmgrname = salesmgrname;
    }

    public void setCmcontmgrname(String cmcontmgrname) {
        this.cmcontmgrname = cmcontmgrname;
    }
}
