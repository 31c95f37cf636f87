/*
 * Carries one contract record as String fields and lets Android pass it between components as a
 * Parcelable. Setters fill it field by field and getters read back a subset. writeToParcel
 * flattens all 39 fields in a fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order. That shared order is the only framing in the parcel: adding,
 * removing or reordering a field in one method but not the other shifts every later value.
 */
package com.hyphenate.easemodel;

import android.os.Parcel;
import android.os.Parcelable;

public class HadContractModel implements Parcelable {

    /**
     * All values, amounts and dates included, are kept as raw strings; nothing here parses or
     * checks them, and any field that is never set stays null.
     */
    private String id;
    private String desc;
    private String custid;
    private String custname;
    private String status;
    private String price;
    private String payamount;
    /**
     * signtory is a separate field from signatory below; getSigntory and setSigntory use this one,
     * while setSignatory uses the other.
     */
    private String signtory;
    private String bdate;
    private String edate;
    private String isvip;
    private String currency;
    private String grpimid;
    private String chanceid;
    private String total;
    private String amount;
    private String invoicedamt;
    private String num;
    /**
     * p is written only by the method p(String) and through the parcel; it has no getter.
     */
    private String p;
    /**
     * projectid through signatory have setters but no getters, so outside this class their values
     * travel only inside the parcel.
     */
    private String projectid;
    private String contractdesc;
    private String contractid;
    private String salesmgrname;
    private String customerid;
    private String customername;
    private String reqdate;
    private String remarktext;
    private String empname;
    private String approvestatus;
    private String signdate;
    private String paymentterm;
    private String signatory;
    /**
     * B, A, D, y, z, C and E are assigned only by the Parcel constructor, so a model built with
     * the no-arg constructor writes them as null, and a round trip passes them on unchanged.
     */
    private String B;
    private String A;
    private String D;
    private String y;
    private String z;
    private String C;
    private String E;

    public String getId() {
        return id;
    }

    public String getEdate() {
        return edate;
    }

    public String getChanceId() {
        return chanceid;
    }

    public String getCustId() {
        return custid;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDesc() {
        return desc;
    }

    public String getCustName() {
        return custname;
    }

    public String getPrice() {
        return price;
    }

    public String getPayAmount() {
        return payamount;
    }

    public String getBdate() {
        return bdate;
    }

    public String getInvoicedAmt() {
        return invoicedamt;
    }

    public String getStatus() {
        return status;
    }

    public String getIsVip() {
        return isvip;
    }

    public String getContractId() {
        return contractid;
    }

    public String getGrpImId() {
        return grpimid;
    }

    public String getNum() {
        return num;
    }

    public String getSigntory() {
        return signtory;
    }

    public String getTotal() {
        return total;
    }

    public String getAmount() {
        return amount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCustId(String custid) {
        this.custid = custid;
    }

    public void setCustName(String custname) {
        this.custname = custname;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPayAmount(String payamount) {
        this.payamount = payamount;
    }

    public void setSigntory(String signtory) {
        this.signtory = signtory;
    }

    public void setBdate(String bdate) {
        this.bdate = bdate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public void setIsVip(String isvip) {
        this.isvip = isvip;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setGrpImId(String grpimid) {
        this.grpimid = grpimid;
    }

    public void setChanceId(String chanceid) {
        this.chanceid = chanceid;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setInvoicedAmt(String invoicedamt) {
        this.invoicedamt = invoicedamt;
    }

    public void setNum(String num) {
        this.num = num;
    }

    /**
     * Setter for field p despite its name; in the parcel the value sits after num and before
     * projectid.
     */
    public void p(String p) {
        this.p = p;
    }

    public void setProjectId(String projectid) {
        this.projectid = projectid;
    }

    public void setContractDesc(String contractdesc) {
        this.contractdesc = contractdesc;
    }

    public void setContractId(String contractid) {
        this.contractid = contractid;
    }

    public void setSalesMgrName(String salesmgrname) {
        this.salesmgrname = salesmgrname;
    }

    public void setCustomerId(String customerid) {
        this.customerid = customerid;
    }

    public void setCustomerName(String customername) {
        this.customername = customername;
    }

    public void setReqDate(String reqdate) {
        this.reqdate = reqdate;
    }

    public void setRemarkText(String remarktext) {
        this.remarktext = remarktext;
    }

    public void setEmpName(String empname) {
        this.empname = empname;
    }

    public void setApproveStatus(String approvestatus) {
        this.approvestatus = approvestatus;
    }

    public void setSignDate(String signdate) {
        this.signdate = signdate;
    }

    public void setPaymentTerm(String paymentterm) {
        this.paymentterm = paymentterm;
    }

    public void setSignatory(String signatory) {
        this.signatory = signatory;
    }

    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public HadContractModel() {
    }

    /**
     * Reads 39 strings in exactly the order writeToParcel wrote them. Example: the 8th string read
     * goes to signtory because the 8th string written was signtory; if one write were dropped,
     * signtory would receive bdate and each later field would receive its neighbour's value.
     */
    protected HadContractModel(Parcel in) {
        id = in.readString();
        desc = in.readString();
        custid = in.readString();
        custname = in.readString();
        status = in.readString();
        price = in.readString();
        payamount = in.readString();
        signtory = in.readString();
        bdate = in.readString();
        edate = in.readString();
        isvip = in.readString();
        currency = in.readString();
        grpimid = in.readString();
        chanceid = in.readString();
        total = in.readString();
        amount = in.readString();
        invoicedamt = in.readString();
        num = in.readString();
        p = in.readString();
        projectid = in.readString();
        contractdesc = in.readString();
        contractid = in.readString();
        salesmgrname = in.readString();
        customerid = in.readString();
        customername = in.readString();
        reqdate = in.readString();
        remarktext = in.readString();
        empname = in.readString();
        approvestatus = in.readString();
        signdate = in.readString();
        paymentterm = in.readString();
        signatory = in.readString();
        // The single-letter fields close the sequence; a new field needs the same position in both
        // this list and writeToParcel.
        B = in.readString();
        A = in.readString();
        D = in.readString();
        y = in.readString();
        z = in.readString();
        C = in.readString();
        E = in.readString();
    }

    /**
     * 0 means the parcel carries no file descriptors; every field is a plain string.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null and readString returns it as null, so unset fields
        // survive the round trip as null rather than as empty strings.
        dest.writeString(id);
        dest.writeString(desc);
        dest.writeString(custid);
        dest.writeString(custname);
        dest.writeString(status);
        dest.writeString(price);
        dest.writeString(payamount);
        dest.writeString(signtory);
        dest.writeString(bdate);
        dest.writeString(edate);
        dest.writeString(isvip);
        dest.writeString(currency);
        dest.writeString(grpimid);
        dest.writeString(chanceid);
        dest.writeString(total);
        dest.writeString(amount);
        dest.writeString(invoicedamt);
        dest.writeString(num);
        dest.writeString(p);
        dest.writeString(projectid);
        dest.writeString(contractdesc);
        dest.writeString(contractid);
        dest.writeString(salesmgrname);
        dest.writeString(customerid);
        dest.writeString(customername);
        dest.writeString(reqdate);
        dest.writeString(remarktext);
        dest.writeString(empname);
        dest.writeString(approvestatus);
        dest.writeString(signdate);
        dest.writeString(paymentterm);
        dest.writeString(signatory);
        dest.writeString(B);
        dest.writeString(A);
        dest.writeString(D);
        dest.writeString(y);
        dest.writeString(z);
        dest.writeString(C);
        dest.writeString(E);
    }

    /**
     * Android finds this public static CREATOR by name when unparceling; createFromParcel
     * delegates to the Parcel constructor, and newArray returns a null-filled array of the
     * requested size.
     */
    public static final Creator<HadContractModel> CREATOR = new Creator<HadContractModel>() {
        @Override
        public HadContractModel createFromParcel(Parcel in) {
            return new HadContractModel(in);
        }

        @Override
        public HadContractModel[] newArray(int size) {
            return new HadContractModel[size];
        }
    };
}
