package com.dorrafen.psa.activity.crm.contract.adapter;

public class ContractCustomerModel {

    private String empid;
    private String customerid;
    private String desc;
    private String contmgr;
    private String salemgr;
    private String currency;
    private String empname;
    private String total;
    private String decimal;
    private String entitydesc;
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

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getCompanyName() {
        return companyname;
    }

    public String getCustId() {
        return custid;
    }

    public String getCompId() {
        return compid;
    }

    public String getCompIdDesc() {
        return compiddesc;
    }

    public String getCustomerName() {
        return customername;
    }

    public String getCustomerCode() {
        return customercode;
    }

    public String getCustName() {
        return custname;
    }

    public String getCurrency() {
        return currency;
    }

    public String getSalesManager() {
        return salesmanager;
    }

    public String getContractManager() {
        return contractmanager;
    }

    public String getDecimal() {
        return decimal;
    }

    public String getCustomerId() {
        return customerid;
    }

    public String getCustDesc() {
        return custdesc;
    }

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
}
