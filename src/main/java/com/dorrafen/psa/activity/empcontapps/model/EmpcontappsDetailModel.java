/*
 * Holds the detail of one record as strings plus a list of attachments, with setters that store
 * values unchanged and getters that return them. Because the class is Serializable, the whole
 * object, attachments included, can go through Java serialization, which requires each element in
 * the list to be serializable as well.
 */
package com.dorrafen.psa.activity.empcontapps.model;

import com.dorrafen.psa.model.MoreAttachModel;
import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so one is computed from the class shape, and adding or removing
 * a field makes copies serialized earlier unreadable.
 */
public class EmpcontappsDetailModel implements Serializable {

    /**
     * Null until setAttach is called; the list is stored by reference, so later changes to it show
     * through getAttach.
     */
    private List<MoreAttachModel> attach;
    private String tid;
    private String empname;
    /**
     * A string, not a boolean, and the class checks no value; the same holds for showflow.
     */
    private String showtransfer;
    private String contno;
    /**
     * The dates here and below are text, and no format is checked.
     */
    private String signdate;
    private String departmentdesc;
    private String positiondesc;
    private String contmp;
    private String newcont;
    private String partya;
    private String partyarep;
    private String partyaaddr;
    private String effectday;
    private String expiryday;
    /**
     * Plain text; nothing checks that bdate comes before edate or that either is set.
     */
    private String bdate;
    private String edate;
    /**
     * Free text passed through unchanged.
     */
    private String notes;
    private String showflow;

    public List<MoreAttachModel> getAttach() {
        return attach;
    }

    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getShowtransfer() {
        return showtransfer;
    }

    public void setShowtransfer(String showtransfer) {
        this.showtransfer = showtransfer;
    }

    public String getContno() {
        return contno;
    }

    public void setContno(String contno) {
        this.contno = contno;
    }

    public String getSigndate() {
        return signdate;
    }

    public void setSigndate(String signdate) {
        this.signdate = signdate;
    }

    public String getDepartmentdesc() {
        return departmentdesc;
    }

    public void setDepartmentdesc(String departmentdesc) {
        this.departmentdesc = departmentdesc;
    }

    public String getPositiondesc() {
        return positiondesc;
    }

    public void setPositiondesc(String positiondesc) {
        this.positiondesc = positiondesc;
    }

    public String getContmp() {
        return contmp;
    }

    public void setContmp(String contmp) {
        this.contmp = contmp;
    }

    public String getNewcont() {
        return newcont;
    }

    public void setNewcont(String newcont) {
        this.newcont = newcont;
    }

    public String getPartya() {
        return partya;
    }

    public void setPartya(String partya) {
        this.partya = partya;
    }

    public String getPartyarep() {
        return partyarep;
    }

    public void setPartyarep(String partyarep) {
        this.partyarep = partyarep;
    }

    public String getPartyaaddr() {
        return partyaaddr;
    }

    public void setPartyaaddr(String partyaaddr) {
        this.partyaaddr = partyaaddr;
    }

    public String getEffectday() {
        return effectday;
    }

    public void setEffectday(String effectday) {
        this.effectday = effectday;
    }

    public String getExpiryday() {
        return expiryday;
    }

    public void setExpiryday(String expiryday) {
        this.expiryday = expiryday;
    }

    public String getBdate() {
        return bdate;
    }

    public void setBdate(String bdate) {
        this.bdate = bdate;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getShowflow() {
        return showflow;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

}
