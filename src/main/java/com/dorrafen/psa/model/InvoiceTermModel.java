/*
 * Stores the amounts, dates, codes and identifiers of a payment term as Strings that stay null
 * until set. The data accessors pass values through unchanged. Only the selection flag and view
 * reference are kept beside them.
 */
package com.dorrafen.psa.model;

import android.view.View;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * One payment term row; implements MultiItemEntity so it can be listed in an adapter, and carries
 * UI state (isSelect, view) beside the data.
 */
public class InvoiceTermModel implements Serializable, MultiItemEntity {
    /**
     * Fixed serialization version; changing it stops earlier serialized forms from loading.
     */
    private static final long serialVersionUID = -7808141714062332221L;

    /**
     * Every amount is text. Sums or comparisons such as invoiced against appointed cash need
     * parsing, which fails on null or non-numeric values.
     */
    private String invoicedcash;
    private String expirecash;
    private String reqcash;
    private String completedcash;
    private String agreementid;
    private String termdesc;
    private String appointdate;
    private String termcode;
    private String termid;
    /**
     * row is a String, so sorting by it is text order: "10" comes before "9".
     */
    private String row;
    private String termtype;
    private String appointcash;
    private String notes;
    /**
     * uuid is whatever value a caller sets; nothing here generates or checks it.
     */
    private String uuid;
    /**
     * A new instance starts unselected because boolean fields default to false.
     */
    private boolean isSelect;
    /**
     * Not marked transient, so Java serialization includes it along with the data fields.
     */
    private View view;

    public String getAgreementid() {
        return agreementid;
    }

    public String getAppointcash() {
        return appointcash;
    }

    public String getAppointdate() {
        return appointdate;
    }

    public String getCompletedcash() {
        return completedcash;
    }

    public String getExpirecash() {
        return expirecash;
    }

    public String getInvoicedcash() {
        return invoicedcash;
    }

    public String getNotes() {
        return notes;
    }

    public String getReqcash() {
        return reqcash;
    }

    public String getRow() {
        return row;
    }

    public String getTermcode() {
        return termcode;
    }

    public String getTermdesc() {
        return termdesc;
    }

    public String getTermid() {
        return termid;
    }

    public String getTermtype() {
        return termtype;
    }

    public String getUuid() {
        return uuid;
    }

    public View getView() {
        return view;
    }

    /**
     * Bean naming maps this getter and setSelect to a property called select, although the field
     * is isSelect.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setAgreementid(String agreementid) {
        this.agreementid = agreementid;
    }

    public void setAppointcash(String appointcash) {
        this.appointcash = appointcash;
    }

    public void setAppointdate(String appointdate) {
        this.appointdate = appointdate;
    }

    public void setCompletedcash(String completedcash) {
        this.completedcash = completedcash;
    }

    public void setExpirecash(String expirecash) {
        this.expirecash = expirecash;
    }

    public void setInvoicedcash(String invoicedcash) {
        this.invoicedcash = invoicedcash;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setReqcash(String reqcash) {
        this.reqcash = reqcash;
    }

    public void setRow(String row) {
        this.row = row;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setTermcode(String termcode) {
        this.termcode = termcode;
    }

    public void setTermdesc(String termdesc) {
        this.termdesc = termdesc;
    }

    public void setTermid(String termid) {
        this.termid = termid;
    }

    public void setTermtype(String termtype) {
        this.termtype = termtype;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Holds the given View reference as is, with no copy or check.
     */
    public void setView(View view) {
        this.view = view;
    }

    /**
     * Returns 0 for every instance, so an adapter that groups items by type puts all terms under
     * one layout type.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
