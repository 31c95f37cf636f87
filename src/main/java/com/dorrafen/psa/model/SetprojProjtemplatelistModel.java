/*
 * Holds one project template entry entirely as strings: project terms code, type and name, the ids
 * and display names of director, owner, advisor, holder and manager, customer group, customer,
 * contract and chance codes with their labels, plus a description, dates, priority, rating, risk
 * level, flags, service type and prjreqprolocal. Ids and names live in separate fields, so
 * changing an id never updates its name and the caller sets both. Getters and setters follow no
 * fixed order. Every field still has exactly one getter, and every field except isenablembudget
 * has exactly one setter.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class SetprojProjtemplatelistModel implements Serializable {

    /**
     * projtermscode, projtermstype and projtermsname describe one terms entry in three separate
     * fields, and nothing keeps them consistent.
     */
    private String projtermscode;
    /**
     * Role ids. Each has a matching name field further down: prjreqdirectorname, prjreqownername,
     * prjreqadvisorname and prjreqholdername. prjreqmanager is declared later beside its own name
     * field.
     */
    private String prjreqdirector;
    private String prjreqowner;
    private String prjreqadvisor;
    private String prjreqholder;
    /**
     * The customer group label is held in a desc field, while the customer, contract and chance
     * labels use name fields.
     */
    private String custgroupcode;
    private String custgroupdesc;
    private String custid;
    private String custname;
    private String contcode;
    private String contname;
    private String chancecode;
    private String chancename;
    private String prjreqdesc;
    private String projtermstype;
    private String projtermsname;
    private String prjreqmanager;
    private String prjreqmanagername;
    private String prjreqdirectorname;
    private String prjreqownername;
    private String prjreqadvisorname;
    private String prjreqservicetype;
    private String prjreqprolocal;
    private String prjreqholdername;
    /**
     * prjreqreqdate, prjreqplansdate and prjreqplanedate are unparsed strings. No order between
     * them is checked, so an end before a start is stored as given.
     */
    private String prjreqreqdate;
    private String prjreqplansdate;
    private String prjreqplanedate;
    /**
     * Priority, rating and risk level are free text with no range or allowed values enforced here.
     */
    private String prjreqpriority;
    private String prjreqrating;
    private String prjreqrisklevel;
    /**
     * prjreqisbond, prjreqfirstundertake and isenablembudget are flags held as strings, so any
     * test is a text comparison and null means never set.
     */
    private String prjreqisbond;
    private String prjreqfirstundertake;
    private String isenablembudget;

    /**
     * Leaves all thirty-three fields null.
     */
    public SetprojProjtemplatelistModel() {
    }

    public String getProjtermscode() {
        return projtermscode;
    }

    public void setProjtermscode(String projtermscode) {
        this.projtermscode = projtermscode;
    }

    public String getPrjreqdirector() {
        return prjreqdirector;
    }

    public void setPrjreqdirector(String prjreqdirector) {
        this.prjreqdirector = prjreqdirector;
    }

    public String getPrjreqowner() {
        return prjreqowner;
    }

    public void setPrjreqowner(String prjreqowner) {
        this.prjreqowner = prjreqowner;
    }

    public String getPrjreqadvisor() {
        return prjreqadvisor;
    }

    public void setPrjreqadvisor(String prjreqadvisor) {
        this.prjreqadvisor = prjreqadvisor;
    }

    public String getPrjreqholder() {
        return prjreqholder;
    }

    public void setPrjreqholder(String prjreqholder) {
        this.prjreqholder = prjreqholder;
    }

    public String getCustgroupcode() {
        return custgroupcode;
    }

    public void setCustgroupcode(String custgroupcode) {
        this.custgroupcode = custgroupcode;
    }

    public String getCustgroupdesc() {
        return custgroupdesc;
    }

    public void setCustgroupdesc(String custgroupdesc) {
        this.custgroupdesc = custgroupdesc;
    }

    public String getCustid() {
        return custid;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public String getCustname() {
        return custname;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

    public String getContcode() {
        return contcode;
    }

    public void setContcode(String contcode) {
        this.contcode = contcode;
    }

    public String getContname() {
        return contname;
    }

    public void setContname(String contname) {
        this.contname = contname;
    }

    public String getChancecode() {
        return chancecode;
    }

    public void setChancecode(String chancecode) {
        this.chancecode = chancecode;
    }

    public String getChancename() {
        return chancename;
    }

    public void setChancename(String chancename) {
        this.chancename = chancename;
    }

    public String getPrjreqdesc() {
        return prjreqdesc;
    }

    public void setPrjreqdesc(String prjreqdesc) {
        this.prjreqdesc = prjreqdesc;
    }

    public String getProjtermstype() {
        return projtermstype;
    }

    public void setProjtermstype(String projtermstype) {
        this.projtermstype = projtermstype;
    }

    public String getProjtermsname() {
        return projtermsname;
    }

    public void setProjtermsname(String projtermsname) {
        this.projtermsname = projtermsname;
    }

    public String getPrjreqmanager() {
        return prjreqmanager;
    }

    public void setPrjreqmanager(String prjreqmanager) {
        this.prjreqmanager = prjreqmanager;
    }

    public String getPrjreqmanagername() {
        return prjreqmanagername;
    }

    public void setPrjreqmanagername(String prjreqmanagername) {
        this.prjreqmanagername = prjreqmanagername;
    }

    public String getPrjreqdirectorname() {
        return prjreqdirectorname;
    }

    public void setPrjreqdirectorname(String prjreqdirectorname) {
        this.prjreqdirectorname = prjreqdirectorname;
    }

    public String getPrjreqownername() {
        return prjreqownername;
    }

    public void setPrjreqownername(String prjreqownername) {
        this.prjreqownername = prjreqownername;
    }

    public String getPrjreqadvisorname() {
        return prjreqadvisorname;
    }

    public void setPrjreqadvisorname(String prjreqadvisorname) {
        this.prjreqadvisorname = prjreqadvisorname;
    }

    public String getPrjreqservicetype() {
        return prjreqservicetype;
    }

    /**
     * From here on getters and setters are interleaved, and each one reads or writes only the
     * field of its own name.
     */
    public String getPrjreqprolocal() {
        return prjreqprolocal;
    }

    public String getPrjreqholdername() {
        return prjreqholdername;
    }

    public void setPrjreqprolocal(String prjreqprolocal) {
        this.prjreqprolocal = prjreqprolocal;
    }

    public void setPrjreqreqdate(String prjreqreqdate) {
        this.prjreqreqdate = prjreqreqdate;
    }

    public void setPrjreqplansdate(String prjreqplansdate) {
        this.prjreqplansdate = prjreqplansdate;
    }

    public void setPrjreqplanedate(String prjreqplanedate) {
        this.prjreqplanedate = prjreqplanedate;
    }

    public void setPrjreqpriority(String prjreqpriority) {
        this.prjreqpriority = prjreqpriority;
    }

    public void setPrjreqservicetype(String prjreqservicetype) {
        this.prjreqservicetype = prjreqservicetype;
    }

    public void setPrjreqrating(String prjreqrating) {
        this.prjreqrating = prjreqrating;
    }

    public void setPrjreqrisklevel(String prjreqrisklevel) {
        this.prjreqrisklevel = prjreqrisklevel;
    }

    public void setPrjreqholdername(String prjreqholdername) {
        this.prjreqholdername = prjreqholdername;
    }

    public void setPrjreqisbond(String prjreqisbond) {
        this.prjreqisbond = prjreqisbond;
    }

    public void setPrjreqfirstundertake(String prjreqfirstundertake) {
        this.prjreqfirstundertake = prjreqfirstundertake;
    }

    public String getPrjreqreqdate() {
        return prjreqreqdate;
    }

    public String getPrjreqplansdate() {
        return prjreqplansdate;
    }

    public String getPrjreqplanedate() {
        return prjreqplanedate;
    }

    public String getPrjreqisbond() {
        return prjreqisbond;
    }

    public String getPrjreqfirstundertake() {
        return prjreqfirstundertake;
    }

    public String getPrjreqpriority() {
        return prjreqpriority;
    }

    public String getPrjreqrating() {
        return prjreqrating;
    }

    public String getPrjreqrisklevel() {
        return prjreqrisklevel;
    }

    /**
     * This field has a getter but no setter, so through this class's methods it always reads null;
     * only field-level access such as reflection can give it a value.
     */
    public String getIsenablembudget() {
        return isenablembudget;
    }
}
