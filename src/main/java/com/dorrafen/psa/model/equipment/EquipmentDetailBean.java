/*
 * Holds one detailed record of thirty fields, twenty-nine Strings and one List<MoreAttachModel>,
 * all null until set. Every scalar value, including dates, times, quantity, hours and usernums, is
 * a String stored exactly as given. Nothing here parses a number or date or checks a range, so
 * callers must convert and validate values themselves. Accessors only read or assign fields and
 * have no side effects.
 */
package com.dorrafen.psa.model.equipment;

import java.util.List;
import com.dorrafen.psa.model.MoreAttachModel;
import java.io.Serializable;

/**
 * Serializable but not Parcelable, so moving it through an Android Parcel needs another route.
 * With no declared serialVersionUID, any change to the set of fields alters the derived one and
 * breaks loading of previously serialized copies.
 */
public class EquipmentDetailBean implements Serializable {

    /**
     * sdate, btime, etime and edate have the same names as fields of EquipUsageBean, but neither
     * class converts to the other. Any copy between them has to be done field by field by the
     * caller.
     */
    private String sdate;
    private String btime;
    private String etime;
    private String edate;
    /**
     * ebtime and eetime are separate from btime and etime, and no code here keeps the two pairs
     * consistent; each setter changes only its own field.
     */
    private String ebtime;
    private String eetime;
    private String recurring;
    /**
     * eqpcode and eqpdesc match names in EquipmentNameBean, and catecode and catedesc match
     * EquipmentCategoryBean. The values are plain copies with no link back to those objects, so
     * changing one does not update the others.
     */
    private String eqpcode;
    private String eqpdesc;
    private String catecode;
    private String catedesc;
    /**
     * Held as a String, so arithmetic needs parsing first. Numeric text such as "3" becomes 3 only
     * when a caller converts it; this class never checks whether the text is numeric.
     */
    private String quantity;
    private String docdate;
    private String proj;
    private String wbs;
    private String tid;
    private String showtransfer;
    private String empname;
    /**
     * Like quantity, hours is stored as unparsed text, and no relationship to the date and time
     * fields is computed or enforced here.
     */
    private String hours;
    private String uomdesc;
    private String notes;
    private String purpose;
    private String usernums;
    /**
     * The setter keeps the caller's list reference rather than a copy, so later changes to that
     * list are visible through getAttach. The list is null until set, so readers must check before
     * iterating.
     */
    private List<MoreAttachModel> attach;
    private String projdesc;
    private String wbsdesc;
    private String status;
    private String docemp;
    private String showflow;
    private String reqid;

    public EquipmentDetailBean() {
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public String getBtime() {
        return btime;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public String getEbtime() {
        return ebtime;
    }

    public void setEbtime(String ebtime) {
        this.ebtime = ebtime;
    }

    public String getEetime() {
        return eetime;
    }

    public void setEetime(String eetime) {
        this.eetime = eetime;
    }

    public String getRecurring() {
        return recurring;
    }

    public void setRecurring(String recurring) {
        this.recurring = recurring;
    }

    public String getEqpcode() {
        return eqpcode;
    }

    public void setEqpcode(String eqpcode) {
        this.eqpcode = eqpcode;
    }

    public String getEqpdesc() {
        return eqpdesc;
    }

    public void setEqpdesc(String eqpdesc) {
        this.eqpdesc = eqpdesc;
    }

    public String getCatecode() {
        return catecode;
    }

    public void setCatecode(String catecode) {
        this.catecode = catecode;
    }

    public String getCatedesc() {
        return catedesc;
    }

    public void setCatedesc(String catedesc) {
        this.catedesc = catedesc;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getDocdate() {
        return docdate;
    }

    public void setDocdate(String docdate) {
        this.docdate = docdate;
    }

    public String getProj() {
        return proj;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public String getWbs() {
        return wbs;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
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

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getUomdesc() {
        return uomdesc;
    }

    public void setUomdesc(String uomdesc) {
        this.uomdesc = uomdesc;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getUsernums() {
        return usernums;
    }

    public void setUsernums(String usernums) {
        this.usernums = usernums;
    }

    public List<MoreAttachModel> getAttach() {
        return attach;
    }

    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public String getStatus() {
        return status;
    }

    public String getDocemp() {
        return docemp;
    }

    public String getShowflow() {
        return showflow;
    }

    public String getReqid() {
        return reqid;
    }
}
