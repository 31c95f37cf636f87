/*
 * Holds one row of HrextexphDetailModel's emplist: a selected flag plus thirteen text fields,
 * Serializable and exposed through getters and setters that store and return values unchanged.
 */
package com.dorrafen.psa.activity.hrextexph.model;

import java.io.Serializable;

public class HrextexphDetailItemModel implements Serializable {

    /**
     * False by default; the parent's getEmplist returns the stored row objects, so setting this
     * changes the row the parent holds.
     */
    private boolean selected;
    private String uuid;
    private String extempname;
    private String prjdesc;
    /**
     * amount, qty and billrate are kept as text; this class parses none of them and keeps no link
     * between them, so each changes only through its own setter.
     */
    private String amount;
    /**
     * sdate and edate are unparsed strings; no format or order between them is enforced.
     */
    private String sdate;
    private String edate;
    private String extcatedesc;
    private String billmethoddesc;
    private String billrate;
    private String wbsdesc;
    private String qty;
    /**
     * note, like the other text fields, may be null, empty or any length; no trimming or limit is
     * applied.
     */
    private String note;
    private String gender;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getExtempname() {
        return extempname;
    }

    public void setExtempname(String extempname) {
        this.extempname = extempname;
    }

    public String getPrjdesc() {
        return prjdesc;
    }

    public void setPrjdesc(String prjdesc) {
        this.prjdesc = prjdesc;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public String getExtcatedesc() {
        return extcatedesc;
    }

    public void setExtcatedesc(String extcatedesc) {
        this.extcatedesc = extcatedesc;
    }

    public String getBillmethoddesc() {
        return billmethoddesc;
    }

    public void setBillmethoddesc(String billmethoddesc) {
        this.billmethoddesc = billmethoddesc;
    }

    public String getBillrate() {
        return billrate;
    }

    public void setBillrate(String billrate) {
        this.billrate = billrate;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

}
