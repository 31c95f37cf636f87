/*
 * Holds one quote of a sales chance: its id, text, date, submitter, status and notes from the
 * constructor, plus chance-level values such as amounts, currency and phase, and a list of
 * document beans, filled later through setters. Several values have two setter spellings or an
 * accessor named after a different field, so each alias writes the same backing field.
 */
package com.dorrafen.psa.activity.crm.chance;

import java.util.List;

public class SalesChanceQuoteModel {

    private String quotetotal;
    private String currency;
    private String showflow;
    private String isapprover;
    private String decimal;
    private String asofdate;
    private String costtotal;
    private String chancestatus;
    private String than;
    private String preamount;
    private String oppenddate;
    private String custmanager;
    private String phase;
    private String chance;
    private String editable;
    /**
     * Kept by reference as passed to setDetails or setDocs; null until one of them runs, so
     * getDocs can return null.
     */
    private List<SalesChanceSquoteInfoDocBean> details;
    private String chanceid;
    private String submitterid;
    private String quotedate;
    private String desc;
    private String notes;
    private String quoteid;
    private String status;
    private String closedate;
    private String submittername;

    /**
     * Fills seven values by position, all Strings; everything else, including details, starts
     * null.
     */
    public SalesChanceQuoteModel(String quoteid, String desc, String quotedate, String submitterid, String notes, String status, String submittername) {
        this.quoteid = quoteid;
        this.desc = desc;
        this.quotedate = quotedate;
        this.submitterid = submitterid;
        this.notes = notes;
        this.status = status;
        this.submittername = submittername;
    }

    public List<SalesChanceSquoteInfoDocBean> getDocs() {
        return details;
    }

    /**
     * Returns the chance field, which setChance and setChanceId both write; the separate chanceid
     * field is not what this returns.
     */
    public String getChanceId() {
        return chance;
    }

    public String getEditable() {
        return editable;
    }

    public String getSubmitterId() {
        return submitterid;
    }

    /**
     * chancestatus is separate from status: setChancestatus and setChanceStatus write it, while
     * setStatus and the constructor write status.
     */
    public String getChanceStatus() {
        return chancestatus;
    }

    public String getThan() {
        return than;
    }

    public String getDecimal() {
        return decimal;
    }

    public String getQuoteDate() {
        return quotedate;
    }

    /**
     * asofdate is written by either setAsofdate or setAsOfDate.
     */
    public String getAsOfDate() {
        return asofdate;
    }

    public String getDesc() {
        return desc;
    }

    public String getNotes() {
        return notes;
    }

    public String getQuoteId() {
        return quoteid;
    }

    public String getStatus() {
        return status;
    }

    /**
     * showflow is text, written by either setShowflow or setShowFlow.
     */
    public String getShowFlow() {
        return showflow;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Returns oppenddate, not closedate, so setOppenddate and setCloseDate both change what this
     * returns.
     */
    public String getCloseDate() {
        return oppenddate;
    }

    /**
     * Reads preamount, which setPreamount and setPreAmount both write.
     */
    public String getPreAmount() {
        return preamount;
    }

    /**
     * Returns quotetotal, written by both setQuotetotal and setQuoteTotal; whichever runs last
     * wins.
     */
    public String getQuoteTotal() {
        return quotetotal;
    }

    public String getSubmitterName() {
        return submittername;
    }

    public void setQuotetotal(String quotetotal) {
        this.quotetotal = quotetotal;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setShowflow(String showflow) {
        this.showflow = showflow;
    }

    public void setIsapprover(String isapprover) {
        this.isapprover = isapprover;
    }

    public void setDecimal(String decimal) {
        this.decimal = decimal;
    }

    public void setAsofdate(String asofdate) {
        this.asofdate = asofdate;
    }

    public void setCosttotal(String costtotal) {
        this.costtotal = costtotal;
    }

    public void setChancestatus(String chancestatus) {
        this.chancestatus = chancestatus;
    }

    public void setThan(String than) {
        this.than = than;
    }

    public void setPreamount(String preamount) {
        this.preamount = preamount;
    }

    public void setOppenddate(String oppenddate) {
        this.oppenddate = oppenddate;
    }

    public void setCustmanager(String custmanager) {
        this.custmanager = custmanager;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public void setChance(String chance) {
        this.chance = chance;
    }

    public void setEditable(String editable) {
        this.editable = editable;
    }

    /**
     * Same field as setDocs; the list is stored without copying, so later changes by the caller
     * show through getDocs.
     */
    public void setDetails(List<SalesChanceSquoteInfoDocBean> details) {
        this.details = details;
    }

    public void setQuoteTotal(String quotetotal) {
        this.quotetotal = quotetotal;
    }

    public void setDocs(List<SalesChanceSquoteInfoDocBean> details) {
        this.details = details;
    }

    /**
     * Writes the chance field read by getChanceId, the same as setChance.
     */
    public void setChanceId(String chance) {
        this.chance = chance;
    }

    public void setSubmitterId(String submitterid) {
        this.submitterid = submitterid;
    }

    public void setChanceStatus(String chancestatus) {
        this.chancestatus = chancestatus;
    }

    public void setQuoteDate(String quotedate) {
        this.quotedate = quotedate;
    }

    public void setAsOfDate(String asofdate) {
        this.asofdate = asofdate;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setQuoteId(String quoteid) {
        this.quoteid = quoteid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setShowFlow(String showflow) {
        this.showflow = showflow;
    }

    public void setCloseDate(String oppenddate) {
        this.oppenddate = oppenddate;
    }

    public void setPreAmount(String preamount) {
        this.preamount = preamount;
    }

    /**
     * Overwrites the submitter name given to the constructor; submitterid is changed separately
     * through setSubmitterId, so the two can fall out of step.
     */
    public void setSubmitterName(String submittername) {
        this.submittername = submittername;
    }
}
