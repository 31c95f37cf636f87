/*
 * Bundles one project's invoicing data, made up of contract, customer, entity, currency and status
 * text, with its lists of InvoiceEticketProjModel rows and InvoiceTermModel terms, as one
 * Serializable bean. The getters and setters only read and write fields. Several values match
 * InvoiceDetailModel in meaning but differ in name: customer against custom, proj against project,
 * projdesc against projectdesc, listEProj against eprojs and listTerm against terms. Filling one
 * class from the other therefore needs an explicit mapping for each of these.
 */
package com.dorrafen.psa.model;

import com.dorrafen.psa.activity.crm.invoice.controller.InvoiceEticketProjModel;

import java.io.Serializable;
import java.util.List;

public class InvoiceProjModel implements Serializable {
    /**
     * Fixed stream version for Java serialization; changing it invalidates previously serialized
     * instances.
     */
    private static final long serialVersionUID = -3697783361269496693L;

    private String isinvoiceproj;
    private String contractid;
    private String contractdesc;
    /**
     * sdate is unparsed text, so no date validation or ordering happens here.
     */
    private String sdate;
    private String managername;
    /**
     * customer and customerdesc form an identifier and description pair, like contractid and
     * contractdesc.
     */
    private String customer;
    private String proj;
    private String entity;
    private String customerentity;
    private String currency;
    private String customerdesc;
    /**
     * decimal is kept as a String; numeric use requires parsing that can fail on null.
     */
    private String decimal;
    private String content;
    private String entityname;
    private String projdesc;
    private String status;
    /**
     * Both lists are null until set and are held by reference. An unset list and an empty one are
     * therefore different states.
     */
    private List<InvoiceEticketProjModel> listEProj;
    private List<InvoiceTermModel> listTerm;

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

    public String getCustomer() {
        return customer;
    }

    public String getCustomerdesc() {
        return customerdesc;
    }

    public String getCustomerentity() {
        return customerentity;
    }

    public String getDecimal() {
        return decimal;
    }

    public String getEntity() {
        return entity;
    }

    public String getEntityname() {
        return entityname;
    }

    public String getIsinvoiceproj() {
        return isinvoiceproj;
    }

    /**
     * Returns the stored list, not a copy; changes made through it change this model.
     */
    public List<InvoiceEticketProjModel> getListEProj() {
        return listEProj;
    }

    /**
     * The terms returned here are the same objects, so toggling their selection changes them for
     * every holder.
     */
    public List<InvoiceTermModel> getListTerm() {
        return listTerm;
    }

    public String getManagername() {
        return managername;
    }

    public String getProj() {
        return proj;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public String getSdate() {
        return sdate;
    }

    public String getStatus() {
        return status;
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

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setCustomerdesc(String customerdesc) {
        this.customerdesc = customerdesc;
    }

    public void setCustomerentity(String customerentity) {
        this.customerentity = customerentity;
    }

    public void setDecimal(String decimal) {
        this.decimal = decimal;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public void setEntityname(String entityname) {
        this.entityname = entityname;
    }

    public void setIsinvoiceproj(String isinvoiceproj) {
        this.isinvoiceproj = isinvoiceproj;
    }

    /**
     * Keeps the caller's list instance. Later changes to it by the caller are reflected here.
     */
    public void setListEProj(List<InvoiceEticketProjModel> listEProj) {
        this.listEProj = listEProj;
    }

    /**
     * Replaces the term list reference outright, and null is accepted.
     */
    public void setListTerm(List<InvoiceTermModel> listTerm) {
        this.listTerm = listTerm;
    }

    public void setManagername(String managername) {
        this.managername = managername;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    /**
     * status is free text, and no allowed values are enforced here.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
