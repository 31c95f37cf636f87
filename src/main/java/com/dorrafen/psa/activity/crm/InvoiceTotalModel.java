/*
 * Serializable value holder for one invoice summary row, holding the date, amount, currency,
 * credit flag, note and the attachment's name, path, id and format. Every value is kept as a
 * string, with no parsing or validation.
 */
package com.dorrafen.psa.activity.crm;

import java.io.Serializable;

public class InvoiceTotalModel implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable as long as the field
     * set stays compatible.
     */
    private static final long serialVersionUID = 7717863332771001088L;

    private String date;                 // 日期
    private String invoiceAmount;        // 发票金额
    private String currency;             // 币种
    private String attachName;           // 附件名
    private String attachPath;           // 附件路径
    private String attachId;             // 附件路径id
    private String attachFormat;         // 附件路径format
    private String note;                 // 备注
    /**
     * The credit flag is stored as text, and no range of values is enforced here.
     */
    private String isCredit;             // 是否贷项

    public InvoiceTotalModel() {
    }

    /**
     * Accessor names use lowercased suffixes such as attachformat and invoiceamt. Tools that map
     * properties through getters and setters therefore see those names, while Java serialization
     * uses the field names.
     */
    public String getAttachformat() {
        return this.attachFormat;
    }

    public String getAttachid() {
        return this.attachId;
    }

    public String getAttachname() {
        return this.attachName;
    }

    public String getAttachpath() {
        return this.attachPath;
    }

    public String getCurrency() {
        return this.currency;
    }

    public String getDate() {
        return this.date;
    }

    public String getInvoiceamt() {
        return this.invoiceAmount;
    }

    public String getIscredit() {
        return this.isCredit;
    }

    public String getNote() {
        return this.note;
    }

    public void setAttachformat(String attachFormat) {
        this.attachFormat = attachFormat;
    }

    public void setAttachid(String attachId) {
        this.attachId = attachId;
    }

    public void setAttachname(String attachName) {
        this.attachName = attachName;
    }

    public void setAttachpath(String attachPath) {
        this.attachPath = attachPath;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setInvoiceamt(String invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public void setIscredit(String isCredit) {
        this.isCredit = isCredit;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
