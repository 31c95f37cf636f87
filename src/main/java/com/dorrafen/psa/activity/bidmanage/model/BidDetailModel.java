/*
 * Holds the details of one bid as plain mutable state, where each field has its own setter and
 * getter and none of them validate, convert or link one field to another. Nearly every value is a
 * String, including amounts and dates, so any parsing or comparison is done by the code that reads
 * them. Three fields hold lists of attachment and optional-field models. Implementing Serializable
 * lets the whole object graph be written through Java serialization, which succeeds only if those
 * lists and their elements are serializable too.
 */
package com.dorrafen.psa.activity.bidmanage.model;

import com.dorrafen.psa.model.MoreAttachModel;
import com.dorrafen.psa.tool.optionalfield.OptionalfieldsModel;

import java.io.Serializable;
import java.util.List;

public class BidDetailModel implements Serializable {

    /**
     * Java serialization checks this number when reading, and a stream written with a different
     * value fails with InvalidClassException, so changing it makes previously stored copies
     * unreadable.
     */
    private static final long serialVersionUID = 6709381574348529967L;
    /**
     * Code and description fields come in pairs, such as orgcode and orgdesc or customer and
     * customerdesc, and each is stored on its own. Setting a code never refreshes its description,
     * so the caller must set both together or they drift apart.
     */
    private String orgcode;
    private String orgdesc;
    private String projcode;
    private String projdesc;
    private String type;
    private String typedesc;
    private String editor;

    /**
     * Phase and status are free strings, and no set of allowed values is enforced here, so any
     * value the caller passes is kept as is.
     */
    private String phase;
    private String status;

    private String bidmanager;
    private String bidmanagerdesc;

    /**
     * Money is held as text and is never parsed. A caller doing arithmetic must convert it and
     * handle null, empty or non-numeric input, because every String field is null until its setter
     * runs.
     */
    private String amount;
    private String location;
    private String chance;
    private String chancedesc;
    private String busmanager;
    private String busmanagerdesc;
    private String tecmanager;
    private String tecmanagerdesc;
    private String projno;
    private String projsource;
    /**
     * The dates sdate, edate, exprefdate and paydate are plain strings with no format check, so
     * ordering or comparing them depends entirely on the format the caller writes.
     */
    private String sdate;
    private String edate;
    private String customer;
    private String customerdesc;
    private String agent;
    private String agentdesc;
    private String contacts;
    private String telephone;
    private String address;
    private String amtsource;
    private String reqid;
    private String comment;
    private String exprefdate;
    private String paydate;
    private String bank;
    private String bankaccount;
    private String bankemp;
    private String bankdesc;
    /**
     * The bond amount is text like the bid amount, and its currency is a separate string, so a
     * bond value is complete only when the caller reads bondamt and bondcurrency together.
     */
    private String bondcurrency;
    private String bondamt;
    private String bondmodel;
    private String docid;
    /**
     * Stores the list reference exactly as given and is null until setAttach runs. For
     * serialization, the list object and every MoreAttachModel in it must be serializable, or
     * writing fails with NotSerializableException.
     */
    private List<MoreAttachModel> attach;
    private String showflow;
    /**
     * The two lists share one element type and the class treats them the same way, so which list
     * an entry belongs to is decided only by which setter the caller uses.
     */
    private List<OptionalfieldsModel> optionalfields;
    private List<OptionalfieldsModel> otherdatas;

    public String getAddress() {
        return address;
    }

    public String getAgent() {
        return agent;
    }

    public String getAgentdesc() {
        return agentdesc;
    }

    public String getAmount() {
        return amount;
    }

    public String getAmtsource() {
        return amtsource;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding or removing entries through the
     * result changes this model.
     */
    public List<MoreAttachModel> getAttach() {
        return attach;
    }

    public String getBank() {
        return bank;
    }

    public String getBankaccount() {
        return bankaccount;
    }

    public String getBankdesc() {
        return bankdesc;
    }

    public String getBankemp() {
        return bankemp;
    }

    public String getBidmanager() {
        return bidmanager;
    }

    public String getBidmanagerdesc() {
        return bidmanagerdesc;
    }

    public String getBondamt() {
        return bondamt;
    }

    public String getBondcurrency() {
        return bondcurrency;
    }

    public String getBondmodel() {
        return bondmodel;
    }

    public String getBusmanager() {
        return busmanager;
    }

    public String getBusmanagerdesc() {
        return busmanagerdesc;
    }

    public String getChance() {
        return chance;
    }

    public String getChancedesc() {
        return chancedesc;
    }

    public String getComment() {
        return comment;
    }

    public String getContacts() {
        return contacts;
    }

    public String getCustomer() {
        return customer;
    }

    public String getCustomerdesc() {
        return customerdesc;
    }

    public String getDocid() {
        return docid;
    }

    public String getEdate() {
        return edate;
    }

    public String getEditor() {
        return editor;
    }

    public String getExprefdate() {
        return exprefdate;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this model.
     */
    public List<OptionalfieldsModel> getOptionalfields() {
        return optionalfields;
    }

    public String getOrgcode() {
        return orgcode;
    }

    public String getOrgdesc() {
        return orgdesc;
    }

    public List<OptionalfieldsModel> getOtherdatas() {
        return otherdatas;
    }

    public String getPaydate() {
        return paydate;
    }

    public String getPhase() {
        return phase;
    }

    public String getProjcode() {
        return projcode;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public String getProjno() {
        return projno;
    }

    public String getProjsource() {
        return projsource;
    }

    public String getReqid() {
        return reqid;
    }

    public String getSdate() {
        return sdate;
    }

    public String getShowflow() {
        return showflow;
    }

    public String getStatus() {
        return status;
    }

    public String getTecmanager() {
        return tecmanager;
    }

    public String getTecmanagerdesc() {
        return tecmanagerdesc;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getType() {
        return type;
    }

    public String getTypedesc() {
        return typedesc;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public void setAgentdesc(String agentdesc) {
        this.agentdesc = agentdesc;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAmtsource(String amtsource) {
        this.amtsource = amtsource;
    }

    /**
     * Keeps the caller's list without copying it, so later edits to that list by the caller are
     * visible here, and null is accepted and later returned by getAttach.
     */
    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setBankaccount(String bankaccount) {
        this.bankaccount = bankaccount;
    }

    public void setBankdesc(String bankdesc) {
        this.bankdesc = bankdesc;
    }

    public void setBankemp(String bankemp) {
        this.bankemp = bankemp;
    }

    public void setBidmanager(String bidmanager) {
        this.bidmanager = bidmanager;
    }

    public void setBidmanagerdesc(String bidmanagerdesc) {
        this.bidmanagerdesc = bidmanagerdesc;
    }

    public void setBondamt(String bondamt) {
        this.bondamt = bondamt;
    }

    public void setBondcurrency(String bondcurrency) {
        this.bondcurrency = bondcurrency;
    }

    public void setBondmodel(String bondmodel) {
        this.bondmodel = bondmodel;
    }

    public void setBusmanager(String busmanager) {
        this.busmanager = busmanager;
    }

    public void setBusmanagerdesc(String busmanagerdesc) {
        this.busmanagerdesc = busmanagerdesc;
    }

    public void setChance(String chance) {
        this.chance = chance;
    }

    public void setChancedesc(String chancedesc) {
        this.chancedesc = chancedesc;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setCustomerdesc(String customerdesc) {
        this.customerdesc = customerdesc;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }

    public void setExprefdate(String exprefdate) {
        this.exprefdate = exprefdate;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Keeps the given list reference unchanged, and null is allowed, so code that calls
     * getOptionalfields must check for null before iterating.
     */
    public void setOptionalfields(List<OptionalfieldsModel> optionalfields) {
        this.optionalfields = optionalfields;
    }

    public void setOrgcode(String orgcode) {
        this.orgcode = orgcode;
    }

    public void setOrgdesc(String orgdesc) {
        this.orgdesc = orgdesc;
    }

    /**
     * Works like setOptionalfields but fills the separate otherdatas slot, so putting a list here
     * leaves optionalfields untouched.
     */
    public void setOtherdatas(List<OptionalfieldsModel> otherdatas) {
        this.otherdatas = otherdatas;
    }

    public void setPaydate(String paydate) {
        this.paydate = paydate;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public void setProjcode(String projcode) {
        this.projcode = projcode;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public void setProjno(String projno) {
        this.projno = projno;
    }

    public void setProjsource(String projsource) {
        this.projsource = projsource;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTecmanager(String tecmanager) {
        this.tecmanager = tecmanager;
    }

    public void setTecmanagerdesc(String tecmanagerdesc) {
        this.tecmanagerdesc = tecmanagerdesc;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypedesc(String typedesc) {
        this.typedesc = typedesc;
    }
}
