/*
 * Serializable bean for one detail record: fourteen String fields and a detailedlist of
 * PmprojectDetailItemModel, each with a plain getter and setter. Nothing is validated or
 * defaulted, so every field, including the list, stays null until set. Callers must check the list
 * for null before iterating.
 */
package com.dorrafen.psa.activity.pmproject.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes that value and makes older serialized copies unreadable.
 */
public class PmprojectDetailModel implements Serializable {

    private String docno;
    private String empname;
    /**
     * A plain string with no parsing; its format is whatever the producer stored.
     */
    private String docdate;
    private String customer;
    private String manager;
    private String entity;
    private String servicetype;
    private String prolocal;
    private String assignto;
    private String project;
    private String oppdesc;
    /**
     * PmprojectDetailItemModel implements Serializable, but serializing this model still requires
     * the list implementation itself to be serializable. A null list is fine.
     */
    private List<PmprojectDetailItemModel> detailedlist;
    private String tid;
    /**
     * showflow and showtransfer are plain text; this class does not interpret them or limit their
     * values.
     */
    private String showflow;
    private String showtransfer;

    public String getDocno() {
        return docno;
    }

    public void setDocno(String docno) {
        this.docno = docno;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getDocdate() {
        return docdate;
    }

    public void setDocdate(String docdate) {
        this.docdate = docdate;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public String getServicetype() {
        return servicetype;
    }

    public void setServicetype(String servicetype) {
        this.servicetype = servicetype;
    }

    public String getProlocal() {
        return prolocal;
    }

    public void setProlocal(String prolocal) {
        this.prolocal = prolocal;
    }

    public String getAssignto() {
        return assignto;
    }

    public void setAssignto(String assignto) {
        this.assignto = assignto;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getOppdesc() {
        return oppdesc;
    }

    public void setOppdesc(String oppdesc) {
        this.oppdesc = oppdesc;
    }

    public List<PmprojectDetailItemModel> getDetailedlist() {
        // Returns the stored list itself rather than a copy, so adding, removing or editing items
        // through it changes this model directly.
        return detailedlist;
    }

    public void setDetailedlist(List<PmprojectDetailItemModel> detailedlist) {
        // Stores the given reference unchanged. A null or empty list is accepted, and later
        // changes to the caller's list show through here.
        this.detailedlist = detailedlist;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getShowflow() {
        return showflow;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

    public String getShowtransfer() {
        return showtransfer;
    }

    public void setShowtransfer(String showtransfer) {
        this.showtransfer = showtransfer;
    }
}
