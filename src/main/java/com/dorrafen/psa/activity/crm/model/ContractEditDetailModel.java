/*
 * Carries the fields of a contract being edited: identifiers and descriptions, customer, contact,
 * dates, managers, amounts, currency and decimal count, project link and archive status, plus
 * lists of attachments and of optional and other field models. Every scalar is a String, dates and
 * amounts included, so any parsing, formatting or arithmetic happens in the code that reads them.
 * The getters return the stored references, lists included, so changes made to a returned list
 * show up in this object.
 */
package com.dorrafen.psa.activity.crm.model;

import com.dorrafen.psa.tool.optionalfield.OptionalfieldsModel;

import com.dorrafen.psa.model.MoreAttachModel;
import java.util.List;

public class ContractEditDetailModel {

    private String contractid;
    private String contractdesc;
    /**
     * custid and custname are set separately, so a caller that changes the customer must set both
     * to keep them matching.
     */
    private String custid;
    private String custname;
    private String signdate;
    private String signatory;
    /**
     * Dates are kept as received text; nothing here checks that bdate comes before edate.
     */
    private String bdate;
    private String edate;
    private String salemanager;
    private String conmanager;
    private String instructions;
    private String currency;
    private String category;
    private String priority;
    private String editcustom;
    private String chance;
    /**
     * As with the customer pair, contactname and contactid change only together if the caller sets
     * both.
     */
    private String contactname;
    private String contactid;
    /**
     * orgamt, realamt, prodamt and realcost are independent texts; no relation among them is kept
     * here.
     */
    private String orgamt;
    private String realamt;
    private String prodamt;
    private String contractno;
    /**
     * The decimal count as text; a caller needing a number must parse it and deal with non-numeric
     * values.
     */
    private String decimal;
    private String realcost;
    private String orgname;
    /**
     * The category id and its description are set separately, so the caller must keep them in
     * step.
     */
    private String cmcontcateid;
    private String cmcontcatedesc;
    /**
     * The default manager values are kept apart from signatory, salemanager and conmanager;
     * setting one never changes the other.
     */
    private String defsignmgr;
    private String defsalesmgr;
    private String defmgr;
    /**
     * proj and projdesc are set separately, so a caller changing the project must set both.
     */
    private String proj;
    private String projdesc;
    private String linkproinnewcon;
    private String orgcode;
    private String archivestatus;
    /**
     * Null until setAttach is called, so callers iterating it must check for null first.
     */
    private List<MoreAttachModel> attach;
    /**
     * optionalfields and otherdatas share the element type but are separate lists; filling one
     * leaves the other unchanged.
     */
    private List<OptionalfieldsModel> optionalfields;
    private List<OptionalfieldsModel> otherdatas;

    public String getDefsignmgr() {
        return defsignmgr;
    }

    public String getSalemanager() {
        return salemanager;
    }

    public String getDefmgr() {
        return defmgr;
    }

    public String getDecimal() {
        return decimal;
    }

    public String getEditcustom() {
        return editcustom;
    }

    public String getOrgcode() {
        return orgcode;
    }

    public String getProj() {
        return proj;
    }

    public String getOrgname() {
        return orgname;
    }

    public String getCustid() {
        return custid;
    }

    public String getCurrency() {
        return currency;
    }

    public String getSignatory() {
        return signatory;
    }

    public String getCategory() {
        return category;
    }

    public String getConmanager() {
        return conmanager;
    }

    public String getContactid() {
        return contactid;
    }

    public String getPriority() {
        return priority;
    }

    public String getCmcontcateid() {
        return cmcontcateid;
    }

    public String getSigndate() {
        return signdate;
    }

    public String getBdate() {
        return bdate;
    }

    public String getEdate() {
        return edate;
    }

    public String getContactname() {
        return contactname;
    }

    public String getCustname() {
        return custname;
    }

    public String getContractdesc() {
        return contractdesc;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getContractno() {
        return contractno;
    }

    public String getRealamt() {
        return realamt;
    }

    public String getOrgamt() {
        return orgamt;
    }

    public String getProdamt() {
        return prodamt;
    }

    public String getRealcost() {
        return realcost;
    }

    public String getCmcontcatedesc() {
        return cmcontcatedesc;
    }

    public String getArchivestatus() {
        return archivestatus;
    }

    public String getLinkproinnewcon() {
        return linkproinnewcon;
    }

    public String getProjdesc() {
        return projdesc;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<MoreAttachModel> getAttach() {
        return attach;
    }

    /**
     * Returns the stored list, or null if setOptionalfields was never called.
     */
    public List<OptionalfieldsModel> getOptionalfields() {
        return optionalfields;
    }

    public List<OptionalfieldsModel> getOtherdatas() {
        return otherdatas;
    }

    public void setContractid(String contractid) {
        this.contractid = contractid;
    }

    public void setContractdesc(String contractdesc) {
        this.contractdesc = contractdesc;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

    public void setSigndate(String signdate) {
        this.signdate = signdate;
    }

    public void setSignatory(String signatory) {
        this.signatory = signatory;
    }

    public void setBdate(String bdate) {
        this.bdate = bdate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public void setSalemanager(String salemanager) {
        this.salemanager = salemanager;
    }

    public void setConmanager(String conmanager) {
        this.conmanager = conmanager;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setEditcustom(String editcustom) {
        this.editcustom = editcustom;
    }

    public void setChance(String chance) {
        this.chance = chance;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }

    public void setContactid(String contactid) {
        this.contactid = contactid;
    }

    public void setOrgamt(String orgamt) {
        this.orgamt = orgamt;
    }

    public void setRealamt(String realamt) {
        this.realamt = realamt;
    }

    public void setProdamt(String prodamt) {
        this.prodamt = prodamt;
    }

    public void setContractno(String contractno) {
        this.contractno = contractno;
    }

    public void setDecimal(String decimal) {
        this.decimal = decimal;
    }

    public void setRealcost(String realcost) {
        this.realcost = realcost;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public void setCmcontcateid(String cmcontcateid) {
        this.cmcontcateid = cmcontcateid;
    }

    public void setCmcontcatedesc(String cmcontcatedesc) {
        this.cmcontcatedesc = cmcontcatedesc;
    }

    public void setDefsignmgr(String defsignmgr) {
        this.defsignmgr = defsignmgr;
    }

    public void setDefsalesmgr(String defsalesmgr) {
        this.defsalesmgr = defsalesmgr;
    }

    public void setDefmgr(String defmgr) {
        this.defmgr = defmgr;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public void setLinkproinnewcon(String linkproinnewcon) {
        this.linkproinnewcon = linkproinnewcon;
    }

    public void setOrgcode(String orgcode) {
        this.orgcode = orgcode;
    }

    public void setArchivestatus(String archivestatus) {
        this.archivestatus = archivestatus;
    }

    /**
     * Keeps the given list itself, so later changes the caller makes to it show up here.
     */
    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }
    public void setOptionalfields(List<OptionalfieldsModel> optionalfields) {
        this.optionalfields = optionalfields;
    }

    public void setOtherdatas(List<OptionalfieldsModel> otherdatas) {
        this.otherdatas = otherdatas;
    }
}
