/*
 * Carries one errepayreq record as a serializable bean: String fields such as rpamt, balance,
 * paydate, bkcode, currency and status, plus a list of MoreAttachModel attachments. Each getter
 * returns its field unchanged and each setter overwrites it, so unset fields stay null. Any
 * parsing or formatting happens in the calling code.
 */
package com.dorrafen.psa.activity.cash.model;

import com.dorrafen.psa.model.MoreAttachModel;

import java.io.Serializable;
import java.util.List;

public class ErrepayreqDetailModel implements Serializable {

    /**
     * The version number is fixed, so serialized copies keep deserializing as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String accountingentity;
    /**
     * Null until setAttach runs. Serializing the record writes this list and every MoreAttachModel
     * in it, so both must be Serializable.
     */
    private List<MoreAttachModel> attach;
    /**
     * balance and rpamt are text, so a value such as "1,000.00" or an empty string passes through
     * untouched and must be parsed where it is used.
     */
    private String balance;
    private String bkcode;
    private String bkdesc;
    private String comments;
    private String currency;
    private String desc;
    private String empname;
    /**
     * paydate and requestdate are stored as given; their format is whatever the code filling the
     * record supplies.
     */
    private String paydate;
    private String refcashdesc;
    private String refcashid;
    private String requestdate;
    private String rpamt;
    /**
     * showflow, showtransfer and status are Strings rather than booleans or enums, so callers
     * compare them as text.
     */
    private String showflow;
    private String showtransfer;
    private String status;
    private String tid;

    public String getAccountingentity() {
        return accountingentity;
    }

    public void setAccountingentity(String accountingentity) {
        this.accountingentity = accountingentity;
    }

    public List<MoreAttachModel> getAttach() {
        return attach;
    }

    /**
     * Keeps the caller's list reference instead of a copy, so both sides see later changes to the
     * same list.
     */
    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBkcode() {
        return bkcode;
    }

    public void setBkcode(String bkcode) {
        this.bkcode = bkcode;
    }

    public String getBkdesc() {
        return bkdesc;
    }

    public void setBkdesc(String bkdesc) {
        this.bkdesc = bkdesc;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getPaydate() {
        return paydate;
    }

    public void setPaydate(String paydate) {
        this.paydate = paydate;
    }

    public String getRefcashdesc() {
        return refcashdesc;
    }

    public void setRefcashdesc(String refcashdesc) {
        this.refcashdesc = refcashdesc;
    }

    public String getRefcashid() {
        return refcashid;
    }

    public void setRefcashid(String refcashid) {
        this.refcashid = refcashid;
    }

    public String getRequestdate() {
        return requestdate;
    }

    public void setRequestdate(String requestdate) {
        this.requestdate = requestdate;
    }

    public String getRpamt() {
        return rpamt;
    }

    public void setRpamt(String rpamt) {
        this.rpamt = rpamt;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
