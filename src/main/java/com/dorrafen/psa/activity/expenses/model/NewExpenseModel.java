/*
 * Collects what the new-expense flow gathers step by step: the expense type code and description,
 * the begin and end dates, the estimated total, the linked record, the invoice, the reimbursement
 * currency and the rate type. On top of these, it inherits the project fields of its parent. Each
 * screen in the flow sets its own part through the setters, and later screens read those parts
 * back with the getters. Nothing here validates a value or checks how values relate, such as bdate
 * being before edate.
 */
package com.dorrafen.psa.activity.expenses.model;

import com.dorrafen.psa.activity.expenses.ExpenseOutProjModel;
import com.dorrafen.psa.model.ExpenseTypeNews;

/** A new expense: its type, the project and WBS it is charged to, dates, invoice and currency. */
public class NewExpenseModel extends ExpenseOutProjModel {

    /**
     * A fixed serial version keeps older serialized copies readable after compatible field
     * changes; fields absent from an old copy come back null or false.
     */
    private static final long serialVersionUID = 1L;

    private String expenseTypeDesc;
    private String expenseTypeCode;
    private String editorproj;
    private String bdate;
    private String edate;
    private String estimateexptotal;
    private String relevanceCode;
    private String relevanceDesc;
    /**
     * Holds the caller's ExpInvoiceModel reference, not a copy, so later edits to that invoice
     * show here.
     */
    private ExpInvoiceModel invoiceModel;
    /**
     * A primitive boolean that starts false, and stays false unless setCloseGuide(true) is called.
     */
    private boolean closeGuide;
    private ExpenseTypeNews model;
    /**
     * reimbcurr, reimbcurrdec and ratetype are plain strings set independently; nothing converts
     * amounts or ties them to the currency.
     */
    private String reimbcurr;
    private String reimbcurrdec;
    private String ratetype;

    /**
     * Leaves every field declared here null, and closeGuide false.
     */
    public NewExpenseModel() {
    }

    /**
     * Sets only the type description and code, in that order. Both are Strings, so swapping them
     * still compiles and silently stores the code as the description.
     */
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
