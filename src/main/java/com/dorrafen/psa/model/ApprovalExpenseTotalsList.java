/*
 * Groups a document's header strings (docid, docdesc, dates, amount, uom and the employee fields)
 * with the list of ApprovalExpenseListDatas lines that belong to it. Values are stored and
 * returned by reference. The list that getExpenseListDatas returns is the very one passed to the
 * setter, so changes made through either are shared.
 */
package com.dorrafen.psa.model;

import java.util.List;
import java.io.Serializable;

public class ApprovalExpenseTotalsList implements Serializable {

    private String docid;
    private String docdesc;
    private String bdate;
    private String edate;
    /**
     * The header amount is text held apart from the lines' amounts; nothing here totals the lines
     * or checks them against it.
     */
    private String amount;
    private String uom;
    private String emptype;
    private String docemp;
    private String empname;
    /**
     * Java serialization of this object works only if the list assigned here is itself
     * serializable, as an ArrayList is, because List does not require it.
     */
    private List<ApprovalExpenseListDatas> expenseListDatas;

    public ApprovalExpenseTotalsList() {
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getDocdesc() {
        return docdesc;
    }

    public void setDocdesc(String docdesc) {
        this.docdesc = docdesc;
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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getEmptype() {
        return emptype;
    }

    public void setEmptype(String emptype) {
        this.emptype = emptype;
    }

    public String getDocemp() {
        return docemp;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public List<ApprovalExpenseListDatas> getExpenseListDatas() {
        return expenseListDatas;
    }

    public void setExpenseListDatas(List<ApprovalExpenseListDatas> expenseListDatas) {
        this.expenseListDatas = expenseListDatas;
    }
}
