/*
 * Carries the full data of one invoice as a single Serializable bean: mostly String fields plus
 * five lists that link in attachments, payment terms, two sets of OptionalfieldsModel entries and
 * InvoiceEticketProjModel rows. No method computes anything; every getter returns the stored value
 * and every setter replaces it. The invoice title fields reuse the names of InvoiceDefTitleModel,
 * and the entity fields reuse those of InvoiceEntityModel. Project and term data use names that
 * differ from InvoiceProjModel, so copying between the two must map each field by hand.
 */
package com.dorrafen.psa.model;

import com.dorrafen.psa.activity.crm.invoice.controller.InvoiceEticketProjModel;
import com.dorrafen.psa.tool.optionalfield.OptionalfieldsModel;

import java.io.Serializable;
import java.util.List;

public class InvoiceDetailModel implements Serializable {
    /**
     * Fixed stream version; change it only when old serialized forms should stop loading.
     */
    private static final long serialVersionUID = 9012196244221961995L;

    /**
     * All scalar fields start as null and stay null until a setter runs, so readers must handle
     * null as well as empty text.
     */
    private String pid;
    private String customerentity;
    private String custom;
    /**
     * The customer is held twice, as custom and customname. InvoiceProjModel stores the same pair
     * as customer and customerdesc.
     */
    private String customname;
    private String currency;
    /**
     * decimal is stored as text and is never parsed here, so using it as a count of digits needs a
     * parse that can fail on null or non-numeric input.
     */
    private String decimal;
    private String contractid;
    private String contractdesc;
    /**
     * project and projectdesc correspond to proj and projdesc on InvoiceProjModel, so a copy
     * between the two classes must rename them.
     */
    private String project;
    private String invoicebustype;
    private String projectdesc;
    private String invoicetype;
    /**
     * Yes/no style values such as isinvoiceproj are Strings, not booleans, so checks compare text
     * and must decide what null means.
     */
    private String isinvoiceproj;
    private String invoicename;
    /**
     * date, issuedate and reqdate are plain text with no parsing, so any ordering or comparison
     * depends on the format the supplier used.
     */
    private String date;
    private String issuedate;
    private String docemp;
    private String empname;
    private String status;
    /**
     * These seven invoice title fields, together with titleid, desc and custid below, match
     * InvoiceDefTitleModel by name, which lets a chosen title be copied over field by field.
     */
    private String invoiceaddr01;
    private String invoiceaccount;
    private String invoicetaxno;
    private String invoicebank;
    private String refno;
    private String invoicephone;
    private String invoicetaxpayertype;

    private String content;
    private String relinv;
    private String titledesc;
    private String titleid;
    private String entityname;
    private String desc;
    private String entity;
    private String custid;
    /**
     * showflow, ismodify and showtransfer are String flags like isinvoiceproj; nothing here
     * restricts their values.
     */
    private String showflow;
    private String ismodify;
    private String invcreqwf;
    private String tid;
    private String note;
    private String showtransfer;

    /**
     * Each list stays null until its setter is called, so iterating code needs a null check, and
     * an empty list is a different state from an unset one.
     */
    private List<MoreAttachModel> attach;
    private List<InvoiceTermModel> terms;
    /**
     * optionalfields and otherdatas hold the same element type in separate fields; swapping their
     * setters compiles without error.
     */
    private List<OptionalfieldsModel> optionalfields;
    /**
     * This list holds the same element type as listEProj on InvoiceProjModel but has a different
     * name.
     */
    private List<InvoiceEticketProjModel> eprojs;
    private List<OptionalfieldsModel> otherdatas;

    private String isapprover;
    private String reqdate;

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes attachments
     * changes this bean's contents.
     */
    public List<MoreAttachModel> getAttach() {
        return attach;
    }

    public String getContent() {
        return content;
    }

    public String getContractdesc() {
        return contractdesc;
    }

    public String getContractid() {
        return contractid;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCustid() {
        return custid;
    }

    public String getCustom() {
        return custom;
    }

    public String getCustomerentity() {
        return customerentity;
    }

    public String getCustomname() {
        return customname;
    }

    public String getDate() {
        return date;
    }

    public String getDecimal() {
        return decimal;
    }

    public String getDesc() {
        return desc;
    }

    public String getDocemp() {
        return docemp;
    }

    public String getEmpname() {
        return empname;
    }

    public String getEntity() {
        return entity;
    }

    public String getEntityname() {
        return entityname;
    }

    /**
     * The returned list is the same object this bean holds, so edits made through it are seen by
     * every holder of this model.
     */
    public List<InvoiceEticketProjModel> getEprojs() {
        return eprojs;
    }

    public String getInvcreqwf() {
        return invcreqwf;
    }

    public String getInvoiceaccount() {
        return invoiceaccount;
    }

    public String getInvoiceaddr01() {
        return invoiceaddr01;
    }

    public String getInvoicebank() {
        return invoicebank;
    }

    public String getInvoicebustype() {
        return invoicebustype;
    }

    public String getInvoicename() {
        return invoicename;
    }

    public String getInvoicephone() {
        return invoicephone;
    }

    public String getInvoicetaxno() {
        return invoicetaxno;
    }

    public String getInvoicetaxpayertype() {
        return invoicetaxpayertype;
    }

    public String getInvoicetype() {
        return invoicetype;
    }

    public String getIsapprover() {
        return isapprover;
    }

    public String getIsinvoiceproj() {
        return isinvoiceproj;
    }

    public String getIsmodify() {
        return ismodify;
    }

    public String getIssuedate() {
        return issuedate;
    }

    public String getNote() {
        return note;
    }

    public List<OptionalfieldsModel> getOptionalfields() {
        return optionalfields;
    }

    public List<OptionalfieldsModel> getOtherdatas() {
        return otherdatas;
    }

    public String getPid() {
        return pid;
    }

    public String getProject() {
        return project;
    }

    public String getProjectdesc() {
        return projectdesc;
    }

    public String getRefno() {
        return refno;
    }

    public String getRelinv() {
        return relinv;
    }

    public String getReqdate() {
        return reqdate;
    }

    public String getShowflow() {
        return showflow;
    }

    public String getShowtransfer() {
        return showtransfer;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the shared term list; the selection flags on its InvoiceTermModel items change in
     * place.
     */
    public List<InvoiceTermModel> getTerms() {
        return terms;
    }

    public String getTid() {
        return tid;
    }

    public String getTitledesc() {
        return titledesc;
    }

    public String getTitleid() {
        return titleid;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here; passing null clears the attachments.
     */
    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContractdesc(String contractdesc) {
        this.contractdesc = contractdesc;
    }

    public void setContractid(String contractid) {
        this.contractid = contractid;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setCustomerentity(String customerentity) {
        this.customerentity = customerentity;
    }

    public void setCustomname(String customname) {
        this.customname = customname;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDecimal(String decimal) {
        this.decimal = decimal;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public void setEntityname(String entityname) {
        this.entityname = entityname;
    }

    public void setEprojs(List<InvoiceEticketProjModel> eprojs) {
        this.eprojs = eprojs;
    }

    public void setInvcreqwf(String invcreqwf) {
        this.invcreqwf = invcreqwf;
    }

    public void setInvoiceaccount(String invoiceaccount) {
        this.invoiceaccount = invoiceaccount;
    }

    public void setInvoiceaddr01(String invoiceaddr01) {
        this.invoiceaddr01 = invoiceaddr01;
    }

    public void setInvoicebank(String invoicebank) {
        this.invoicebank = invoicebank;
    }

    public void setInvoicebustype(String invoicebustype) {
        this.invoicebustype = invoicebustype;
    }

    public void setInvoicename(String invoicename) {
        this.invoicename = invoicename;
    }

    public void setInvoicephone(String invoicephone) {
        this.invoicephone = invoicephone;
    }

    public void setInvoicetaxno(String invoicetaxno) {
        this.invoicetaxno = invoicetaxno;
    }

    public void setInvoicetaxpayertype(String invoicetaxpayertype) {
        this.invoicetaxpayertype = invoicetaxpayertype;
    }

    public void setInvoicetype(String invoicetype) {
        this.invoicetype = invoicetype;
    }

    public void setIsapprover(String isapprover) {
        this.isapprover = isapprover;
    }

    public void setIsinvoiceproj(String isinvoiceproj) {
        this.isinvoiceproj = isinvoiceproj;
    }

    public void setIsmodify(String ismodify) {
        this.ismodify = ismodify;
    }

    public void setIssuedate(String issuedate) {
        this.issuedate = issuedate;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Stores the given reference as is, including null, with no defensive copy.
     */
    public void setOptionalfields(List<OptionalfieldsModel> optionalfields) {
        this.optionalfields = optionalfields;
    }

    public void setOtherdatas(List<OptionalfieldsModel> otherdatas) {
        this.otherdatas = otherdatas;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setProjectdesc(String projectdesc) {
        this.projectdesc = projectdesc;
    }

    public void setRefno(String refno) {
        this.refno = refno;
    }

    public void setRelinv(String relinv) {
        this.relinv = relinv;
    }

    public void setReqdate(String reqdate) {
        this.reqdate = reqdate;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

    public void setShowtransfer(String showtransfer) {
        this.showtransfer = showtransfer;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Replaces the whole term list reference. Items are not merged with the previous list.
     */
    public void setTerms(List<InvoiceTermModel> terms) {
        this.terms = terms;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTitledesc(String titledesc) {
        this.titledesc = titledesc;
    }

    /**
     * Only titleid is replaced; titledesc and the other title fields keep their old values unless
     * they are set as well.
     */
    public void setTitleid(String titleid) {
        this.titleid = titleid;
    }
}
