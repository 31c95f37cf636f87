/*
 * Carries one customer or employee row of the contract screens and can be passed between Android
 * components as a Parcelable. Many accessors share one backing field under different names: desc
 * serves the company, customer, cust and desc names, customerid serves the cust id, customer code
 * and customer id names, and empname serves getName. Setting through any alias therefore changes
 * what every other alias returns. The Parcel constructor and writeToParcel move all twenty-three
 * fields in one fixed order, with selected as a single byte, and CREATOR rebuilds instances from
 * that stream.
 */
package com.dorrafen.psa.activity.crm.contract.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class ContractCustomerModel implements Parcelable {

    private String empid;
    /**
     * Backs getCustId, getCustomerCode and getCustomerId and is written by setCustomerId,
     * setCustId and setCustomerCode; for example, setCustomerCode("C7") makes getCustId() return
     * "C7".
     */
    private String customerid;
    /**
     * Backs getCompanyName, getCustomerName, getCustName and getCustDesc and is written by five
     * setters, so the last of setDesc, setCompanyName, setCustomerName, setCustName or setCustDesc
     * to run decides what all four getters return.
     */
    private String desc;
    private String contmgr;
    private String salemgr;
    private String currency;
    /**
     * Read through getName and written by both setEmpName and setName.
     */
    private String empname;
    private String total;
    private String decimal;
    private String entitydesc;
    /**
     * A primitive, so false until setSelected or the Parcel says otherwise.
     */
    private boolean selected;
    private String deptname;
    private String name;
    private String companyname;
    private String custid;
    private String compid;
    private String compiddesc;
    private String customername;
    private String customercode;
    private String custname;
    private String salesmanager;
    private String contractmanager;
    private String custdesc;

    public String getEmpid() {
        return empid;
    }

    public String getDeptname() {
        return deptname;
    }

    /**
     * Returns empname, not the separate name field.
     */
    public String getName() {
        return empname;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Reads desc, so it returns the same value as getCustomerName, getCustName and getCustDesc.
     */
    public String getCompanyName() {
        return desc;
    }

    public String getCustId() {
        return customerid;
    }

    public String getCompId() {
        return compid;
    }

    /**
     * Returns entitydesc, which setEntityDesc and setCompIdDesc both write.
     */
    public String getCompIdDesc() {
        return entitydesc;
    }

    public String getCustomerName() {
        return desc;
    }

    public String getCustomerCode() {
        return customerid;
    }

    public String getCustName() {
        return desc;
    }

    public String getCurrency() {
        return currency;
    }

    public String getSalesManager() {
        return salemgr;
    }

    public String getContractManager() {
        return contmgr;
    }

    public String getDecimal() {
        return decimal;
    }

    public String getCustomerId() {
        return customerid;
    }

    public String getCustDesc() {
        return desc;
    }

    /**
     * Same field as setEmpId; both spellings write empid.
     */
    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public void setCustomerId(String customerid) {
        this.customerid = customerid;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setContMgr(String contmgr) {
        this.contmgr = contmgr;
    }

    public void setSaleMgr(String salemgr) {
        this.salemgr = salemgr;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setEmpId(String empid) {
        this.empid = empid;
    }

    public void setEmpName(String empname) {
        this.empname = empname;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setDecimal(String decimal) {
        this.decimal = decimal;
    }

    public void setEntityDesc(String entitydesc) {
        this.entitydesc = entitydesc;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ContractCustomerModel() {
    }

    /**
     * Must read in exactly the order writeToParcel writes; moving or adding one field on only one
     * side shifts every later field onto the wrong value.
     */
    protected ContractCustomerModel(Parcel in) {
        empid = in.readString();
        customerid = in.readString();
        desc = in.readString();
        contmgr = in.readString();
        salemgr = in.readString();
        currency = in.readString();
        empname = in.readString();
        total = in.readString();
        decimal = in.readString();
        entitydesc = in.readString();
        // The flag arrives as one byte; any nonzero byte reads as true.
        selected = in.readByte() != 0;
        deptname = in.readString();
        name = in.readString();
        companyname = in.readString();
        custid = in.readString();
        compid = in.readString();
        compiddesc = in.readString();
        customername = in.readString();
        customercode = in.readString();
        custname = in.readString();
        salesmanager = in.readString();
        contractmanager = in.readString();
        custdesc = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract with the Parcel constructor above: twenty-two strings with
        // the selected byte after entitydesc.
        dest.writeString(empid);
        dest.writeString(customerid);
        dest.writeString(desc);
        dest.writeString(contmgr);
        dest.writeString(salemgr);
        dest.writeString(currency);
        dest.writeString(empname);
        dest.writeString(total);
        dest.writeString(decimal);
        dest.writeString(entitydesc);
        // Booleans go out as 1 or 0 in a byte.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(deptname);
        dest.writeString(name);
        dest.writeString(companyname);
        dest.writeString(custid);
        dest.writeString(compid);
        dest.writeString(compiddesc);
        dest.writeString(customername);
        dest.writeString(customercode);
        dest.writeString(custname);
        dest.writeString(salesmanager);
        dest.writeString(contractmanager);
        dest.writeString(custdesc);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<ContractCustomerModel> CREATOR = new Creator<ContractCustomerModel>() {
        @Override
        public ContractCustomerModel createFromParcel(Parcel in) {
            return new ContractCustomerModel(in);
        }

        @Override
        public ContractCustomerModel[] newArray(int size) {
            return new ContractCustomerModel[size];
        }
    };

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public void setName(String empname) {
        this.empname = empname;
    }

    /**
     * Overwrites desc, so it also replaces the value the customer-name, cust-name and cust-desc
     * getters return.
     */
    public void setCompanyName(String desc) {
        this.desc = desc;
    }

    public void setCustId(String customerid) {
        this.customerid = customerid;
    }

    public void setCompId(String compid) {
        this.compid = compid;
    }

    public void setCompIdDesc(String entitydesc) {
        this.entitydesc = entitydesc;
    }

    public void setCustomerName(String desc) {
        this.desc = desc;
    }

    /**
     * Writes customerid, so getCustId and getCustomerId change with it.
     */
    public void setCustomerCode(String customerid) {
        this.customerid = customerid;
    }

    public void setCustName(String desc) {
        this.desc = desc;
    }

    public void setSalesManager(String salemgr) {
        this.salemgr = salemgr;
    }

    public void setContractManager(String contmgr) {
        this.contmgr = contmgr;
    }

    public void setCustDesc(String desc) {
        this.desc = desc;
    }
}
