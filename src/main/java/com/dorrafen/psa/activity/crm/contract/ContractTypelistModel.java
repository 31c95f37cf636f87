package com.dorrafen.psa.activity.crm.contract;

public class ContractTypelistModel {

    private String cmcontcatedesc;
    private String cmcontcateid;
    private String signmgrid;
    private String salesmgrid;
    private String cmcontmgrid;
    private String busytype;
    private String defmgr;
    private String defsalesmgr;
    private String defsignmgr;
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
}
