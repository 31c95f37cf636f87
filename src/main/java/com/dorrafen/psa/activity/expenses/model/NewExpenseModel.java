package com.dorrafen.psa.activity.expenses.model;

import com.dorrafen.psa.model.ExpenseTypeNews;

import java.io.Serializable;

public class NewExpenseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String expenseTypeDesc;
    private String expenseTypeCode;
    private String proj;
    private String projdesc;
    private String wbs;
    private String wbsdesc;
    private String editorproj;
    private String bdate;
    private String edate;
    private String estimateexptotal;
    private String relevanceCode;
    private String relevanceDesc;
    private ExpInvoiceModel invoiceModel;
    private boolean closeGuide;
    private ExpenseTypeNews model;
    private String reimbcurr;
    private String reimbcurrdec;
    private String ratetype;

    public NewExpenseModel() {
    }

    public NewExpenseModel(String expenseTypeDesc, String expenseTypeCode) {
        this.expenseTypeDesc = expenseTypeDesc;
        this.expenseTypeCode = expenseTypeCode;
    }

    public String getExpenseTypeDesc() {
        return expenseTypeDesc;
    }

    public void setExpenseTypeDesc(String expenseTypeDesc) {
        this.expenseTypeDesc = expenseTypeDesc;
    }

    public String getExpenseTypeCode() {
        return expenseTypeCode;
    }

    public void setExpenseTypeCode(String expenseTypeCode) {
        this.expenseTypeCode = expenseTypeCode;
    }

    public String getProj() {
        return proj;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getWbs() {
        return wbs;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }

    public String getEditorproj() {
        return editorproj;
    }

    public void setEditorproj(String editorproj) {
        this.editorproj = editorproj;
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

    public String getEstimateexptotal() {
        return estimateexptotal;
    }

    public void setEstimateexptotal(String estimateexptotal) {
        this.estimateexptotal = estimateexptotal;
    }

    public String getRelevanceCode() {
        return relevanceCode;
    }

    public void setRelevanceCode(String relevanceCode) {
        this.relevanceCode = relevanceCode;
    }

    public String getRelevanceDesc() {
        return relevanceDesc;
    }

    public void setRelevanceDesc(String relevanceDesc) {
        this.relevanceDesc = relevanceDesc;
    }

    public ExpInvoiceModel getInvoiceModel() {
        return invoiceModel;
    }

    public void setInvoiceModel(ExpInvoiceModel invoiceModel) {
        this.invoiceModel = invoiceModel;
    }

    public boolean isCloseGuide() {
        return closeGuide;
    }

    public void setCloseGuide(boolean closeGuide) {
        this.closeGuide = closeGuide;
    }

    public ExpenseTypeNews getModel() {
        return model;
    }

    public void setModel(ExpenseTypeNews model) {
        this.model = model;
    }

    public String getReimbcurr() {
        return reimbcurr;
    }

    public void setReimbcurr(String reimbcurr) {
        this.reimbcurr = reimbcurr;
    }

    public String getReimbcurrdec() {
        return reimbcurrdec;
    }

    public void setReimbcurrdec(String reimbcurrdec) {
        this.reimbcurrdec = reimbcurrdec;
    }

    public String getRatetype() {
        return ratetype;
    }

    public void setRatetype(String ratetype) {
        this.ratetype = ratetype;
    }
}
