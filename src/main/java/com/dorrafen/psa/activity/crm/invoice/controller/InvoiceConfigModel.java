/*
 * Serializable bean holding two pairs of strings, a "show" and an "allowed" value for content and
 * for invoice type; it stores and returns whatever its setters receive and checks nothing.
 */
package com.dorrafen.psa.activity.crm.invoice.controller;

import java.io.Serializable;

public class InvoiceConfigModel implements Serializable {
    
    private static final long serialVersionUID = -1374877179039452040L;
    private String contentShow;
    private String contentAllowed;
    private String invoicetypeShow;
    private String invoicetypeAllowed;
    
    /**
     * Accessor names use underscores while the fields are camelCase, so JavaBeans-style property
     * names here are content_allowed, content_show and so on, not the field names.
     */
    public String getContent_allowed() {
        return contentAllowed;
    }

    public String getContent_show() {
        return contentShow;
    }

    public String getInvoicetype_allowed() {
        return invoicetypeAllowed;
    }

    public String getInvoicetype_show() {
        return invoicetypeShow;
    }

    public void setContent_allowed(String c) {
        this.contentAllowed = c;
    }

    public void setContent_show(String c) {
        this.contentShow = c;
    }

    public void setInvoicetype_allowed(String i) {
        this.invoicetypeAllowed = i;
    }

    public void setInvoicetype_show(String i) {
        this.invoicetypeShow = i;
    }
    
}
