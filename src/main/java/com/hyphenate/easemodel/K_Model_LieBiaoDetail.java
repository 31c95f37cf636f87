/*
 * Holds one list-detail record of string values, mostly cash amounts, dates and identifiers, and
 * makes it Parcelable so Android can pass it between components. It can be filled all at once
 * through the 21-argument constructor or piece by piece through the setters. writeToParcel then
 * flattens it into 23 strings in field-declaration order, and the Parcel constructor reads them
 * back in that order. The constructor's argument order differs from that parcel order, so keep the
 * two apart when editing either.
 */
package com.hyphenate.easemodel;

import android.os.Parcel;
import android.os.Parcelable;

public class K_Model_LieBiaoDetail implements Parcelable {

    /**
     * Values are never parsed or validated here; a cash field that holds text stays text.
     */
    private String custom;
    private String contractcash;
    private String expiredcash;
    private String date;
    private String desc;
    private String completedcash;
    private String compname;
    private String currency;
    private String refundcash;
    private String notes;
    /**
     * k is exposed only through getInvNum and setInvNum.
     */
    private String k;
    private String origincash;
    private String remaincash;
    private String todate;
    private String grpimid;
    /**
     * flag has a getter but no setter and is not a constructor argument, so it is non-null only
     * when it arrives through a parcel.
     */
    private String flag;
    private String invoicecode;
    private String reqid;
    private String invoicedcash;
    private String invoicecash;
    private String status;
    private String type;
    private String pid;

    public String getCompName() {
        return compname;
    }

    public String getCustom() {
        return custom;
    }

    public String getRefundCash() {
        return refundcash;
    }

    public String getDate() {
        return date;
    }

    public String getNotes() {
        return notes;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDesc() {
        return desc;
    }

    public String getInvNum() {
        return k;
    }

    public String getOriginCash() {
        return origincash;
    }

    public String getRemainCash() {
        return remaincash;
    }

    public String getToDate() {
        return todate;
    }

    public String getGrpImId() {
        return grpimid;
    }

    public String getFlag() {
        return flag;
    }

    public String getInvoiceCode() {
        return invoicecode;
    }

    public String getReqId() {
        return reqid;
    }

    public String getContractCash() {
        return contractcash;
    }

    public String getInvoicedCash() {
        return invoicedcash;
    }

    public String getCompletedCash() {
        return completedcash;
    }

    public String getInvoiceCash() {
        return invoicecash;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getPid() {
        return pid;
    }

    public String getExpiredCash() {
        return expiredcash;
    }

    public void setInvoiceCode(String invoicecode) {
        this.invoicecode = invoicecode;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setToDate(String todate) {
        this.todate = todate;
    }

    public void setOriginCash(String origincash) {
        this.origincash = origincash;
    }

    public void setRemainCash(String remaincash) {
        this.remaincash = remaincash;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGrpImId(String grpimid) {
        this.grpimid = grpimid;
    }

    public void setInvNum(String k) {
        this.k = k;
    }

    /**
     * Arguments are positional and ordered differently from the fields: the second is compname and
     * the third contractcash, whereas the parcel writes contractcash second and compname seventh.
     * Because all of them are Strings, passing values in parcel order would swap them without any
     * error. k and flag are not parameters and stay null.
     */
    public K_Model_LieBiaoDetail(String custom, String compname, String contractcash, String invoicedcash, String completedcash, String reqid, String date, String invoicecash, String notes, String status, String desc, String origincash, String remaincash, String todate, String refundcash, String type, String pid, String expiredcash, String currency, String invoicecode, String grpimid) {
        this.custom = custom;
        this.compname = compname;
        this.contractcash = contractcash;
        this.invoicedcash = invoicedcash;
        this.completedcash = completedcash;
        this.reqid = reqid;
        this.date = date;
        this.invoicecash = invoicecash;
        this.notes = notes;
        this.status = status;
        this.desc = desc;
        this.origincash = origincash;
        this.remaincash = remaincash;
        this.todate = todate;
        this.refundcash = refundcash;
        this.type = type;
        this.pid = pid;
        this.expiredcash = expiredcash;
        this.currency = currency;
        this.invoicecode = invoicecode;
        this.grpimid = grpimid;
    }

    /**
     * Leaves every field null; used when fields are set one at a time.
     */
    public K_Model_LieBiaoDetail() {
    }

    /**
     * Reads 23 strings in the same order writeToParcel writes them; k is the 11th and flag the
     * 16th, and both keep their positions even when null.
     */
    protected K_Model_LieBiaoDetail(Parcel in) {
        custom = in.readString();
        contractcash = in.readString();
        expiredcash = in.readString();
        date = in.readString();
        desc = in.readString();
        completedcash = in.readString();
        compname = in.readString();
        currency = in.readString();
        refundcash = in.readString();
        notes = in.readString();
        k = in.readString();
        origincash = in.readString();
        remaincash = in.readString();
        todate = in.readString();
        grpimid = in.readString();
        flag = in.readString();
        invoicecode = in.readString();
        reqid = in.readString();
        invoicedcash = in.readString();
        invoicecash = in.readString();
        status = in.readString();
        type = in.readString();
        pid = in.readString();
    }

    /**
     * 0 because the parcel holds only strings, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here mirrors the field declarations and must stay in step with the Parcel
        // constructor; writeString accepts null, so unset fields come back as null.
        dest.writeString(custom);
        dest.writeString(contractcash);
        dest.writeString(expiredcash);
        dest.writeString(date);
        dest.writeString(desc);
        dest.writeString(completedcash);
        dest.writeString(compname);
        dest.writeString(currency);
        dest.writeString(refundcash);
        dest.writeString(notes);
        dest.writeString(k);
        dest.writeString(origincash);
        dest.writeString(remaincash);
        dest.writeString(todate);
        dest.writeString(grpimid);
        dest.writeString(flag);
        dest.writeString(invoicecode);
        dest.writeString(reqid);
        dest.writeString(invoicedcash);
        dest.writeString(invoicecash);
        dest.writeString(status);
        dest.writeString(type);
        dest.writeString(pid);
    }

    /**
     * Looked up by name when unparceling; newArray returns a null-filled array of the given size.
     */
    public static final Creator<K_Model_LieBiaoDetail> CREATOR = new Creator<K_Model_LieBiaoDetail>() {
        @Override
        public K_Model_LieBiaoDetail createFromParcel(Parcel in) {
            return new K_Model_LieBiaoDetail(in);
        }

        @Override
        public K_Model_LieBiaoDetail[] newArray(int size) {
            return new K_Model_LieBiaoDetail[size];
        }
    };
}
