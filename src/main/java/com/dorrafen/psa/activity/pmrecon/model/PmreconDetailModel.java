/*
 * Holds the header of one document for a detail view: twenty-eight String fields plus a list of
 * attachments, each with a getter and setter that store and return the value unchanged. Many
 * amount and percentage fields reuse names from PmreconDetailFListModel, but this class keeps its
 * own values, so nothing here links a header value to any list entry. The iseditidacctrev,
 * showtransfer and showflow flags are plain strings rather than booleans, so callers must test
 * their text. Every field is null until its setter runs.
 */
package com.dorrafen.psa.activity.pmrecon.model;

import com.dorrafen.psa.model.MoreAttachModel;
import java.io.Serializable;
import java.util.List;

public class PmreconDetailModel implements Serializable {

    private String empname;
    private String docdate;
    private String project;
    private String contract;
    private String taxactamt;
    private String idacctrev;
    private String typevalue;
    private String docno;
    private String entitydesc;
    /**
     * desc, subject, typedesc and entitydesc are four independent strings. Setting one never fills
     * or changes another.
     */
    private String desc;
    private String subject;
    private String typedesc;
    private String period;
    private String pmamt;
    private String lasttaxactamt;
    private String lastactamt;
    private String lastpoc;
    private String nextpoc;
    private String netpoc;
    private String bactamt;
    private String adjamt;
    private String rate;
    private String actamt;
    private String notes;
    /**
     * The list is held by reference: getAttach returns the same List object that was passed to
     * setAttach, so adding to that list afterwards changes what this model reports. For the whole
     * model to serialize, the List implementation and every MoreAttachModel in it must also be
     * serializable, or writeObject throws NotSerializableException.
     */
    private List<MoreAttachModel> attach;
    /**
     * No default is applied, so a value that was never set reads as null. Compare it with the
     * literal first in equals to avoid a NullPointerException.
     */
    private String iseditidacctrev;
    /**
     * tid is kept as text alongside docno. Nothing here derives one from the other.
     */
    private String tid;
    private String showtransfer;
    private String showflow;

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

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public String getTaxactamt() {
        return taxactamt;
    }

    public void setTaxactamt(String taxactamt) {
        this.taxactamt = taxactamt;
    }

    public String getIdacctrev() {
        return idacctrev;
    }

    public void setIdacctrev(String idacctrev) {
        this.idacctrev = idacctrev;
    }

    public String getTypevalue() {
        return typevalue;
    }

    public void setTypevalue(String typevalue) {
        this.typevalue = typevalue;
    }

    public String getDocno() {
        return docno;
    }

    public void setDocno(String docno) {
        this.docno = docno;
    }

    public String getEntitydesc() {
        return entitydesc;
    }

    public void setEntitydesc(String entitydesc) {
        this.entitydesc = entitydesc;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTypedesc() {
        return typedesc;
    }

    public void setTypedesc(String typedesc) {
        this.typedesc = typedesc;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getPmamt() {
        return pmamt;
    }

    public void setPmamt(String pmamt) {
        this.pmamt = pmamt;
    }

    public String getLasttaxactamt() {
        return lasttaxactamt;
    }

    public void setLasttaxactamt(String lasttaxactamt) {
        this.lasttaxactamt = lasttaxactamt;
    }

    public String getLastactamt() {
        return lastactamt;
    }

    public void setLastactamt(String lastactamt) {
        this.lastactamt = lastactamt;
    }

    public String getLastpoc() {
        return lastpoc;
    }

    public void setLastpoc(String lastpoc) {
        this.lastpoc = lastpoc;
    }

    public String getNextpoc() {
        return nextpoc;
    }

    public void setNextpoc(String nextpoc) {
        this.nextpoc = nextpoc;
    }

    public String getNetpoc() {
        return netpoc;
    }

    public void setNetpoc(String netpoc) {
        this.netpoc = netpoc;
    }

    public String getBactamt() {
        return bactamt;
    }

    public void setBactamt(String bactamt) {
        this.bactamt = bactamt;
    }

    public String getAdjamt() {
        return adjamt;
    }

    public void setAdjamt(String adjamt) {
        this.adjamt = adjamt;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getActamt() {
        return actamt;
    }

    public void setActamt(String actamt) {
        this.actamt = actamt;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public List<MoreAttachModel> getAttach() {
        return attach;
    }

    /**
     * setAttach accepts null and replaces any earlier list entirely. It does not merge the old
     * entries with the new ones.
     */
    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }

    public String getIseditidacctrev() {
        return iseditidacctrev;
    }

    public void setIseditidacctrev(String iseditidacctrev) {
        this.iseditidacctrev = iseditidacctrev;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getShowtransfer() {
        // showtransfer and showflow are stored exactly as given. An unset value reads as null
        // rather than as a false-like string.
        return showtransfer;
    }

    public void setShowtransfer(String showtransfer) {
        this.showtransfer = showtransfer;
    }

    public String getShowflow() {
        return showflow;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }
}
