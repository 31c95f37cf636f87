/*
 * Holds the action-name strings and the request code used across the invoice screens, plus a small
 * holder of a payload, a message and an integer code. The static fields are read directly by name.
 * Each instance gets its three values from the constructor and exposes them only through getters.
 */
package com.dorrafen.psa.activity.crm.invoice.constants;

/**
 * 发票模块静态变量定义
 */
public class InvoiceConstants {
    /**
     * Each key's value is its own string, so code comparing against a key sees a different value
     * if that key is changed.
     */
    public static String invoiceListSuccess      = "INVOICE_LIST_SUCCESS";
    /**
     * An integer request code of 109, unlike the string keys around it.
     */
    public static int invoiceApproverRequestCode = 109;
    public static String invoiceDetailSuccess    = "INVOICE_DETAIL_SUCCESS";
    public static String invoiceMainCode0        = "INVOICE_MAIN_CODE_0";
    public static String invoiceDetailCode0      = "INVOICE_DETAIL_CODE_0";
    public static String invoiceMainCode2        = "INVOICE_MAIN_CODE_2";
    public static String invoiceDetailCode2      = "INVOICE_DETAIL_CODE_2";
    public static String invoiceDetailCode6      = "INVOICE_DETAIL_CODE6";
    public static String invoiceMainCode6        = "INVOICE_MAIN_CODE6";
    public static String invoiceMainCode8        = "INVOICE_MAIN_CODE8";
    public static String invoiceDefaultEntity    = "INVOICE_DEFAULTENTITY";
    public static String invoiceDefInvoiceTitle  = "INVOICE_DEFINVOICETITLE";
    public static String invoiceCurrency         = "INVOICE_CURRENCY";
    public static String invoiceInvoiceTitle     = "INVOICE_INVOICETITLE";
    public static String invoicePaymentInvoiceInfo = "INVOICE_PAYMENTINVOICEINFO";
    public static String invoiceTermAdd          = "INVOICE_TERM_ADD";
    public static String invoiceTermUpdate       = "INVOICE_TERM_UPDATA";
    public static String invoiceTermDelete       = "INVOICE_TERM_DELETE";
    public static String invoiceApproveList      = "INVOICE_APPROVE_LIST";
    public static String invoiceEprojUpdate      = "INVOICE_EPROJ_UPDATA";
    public static String invoiceEprojDelete      = "INVOICE_EPROJ_DELETE";
    /**
     * An integer length limit of 256.
     */
    public static int    maxLength               = 256;

    /**
     * payload is typed as Object, so whoever reads getPayload must cast it to whatever type the
     * creator stored.
     */
    private Object payload;

    private String message;

    private int code;

    /**
     * The constructor is the only place the three instance fields are set. With no setters, an
     * instance keeps these values for its whole life.
     */
    public InvoiceConstants(Object payload, String message, int code){
        this.payload = payload;
        this.message = message;
        this.code = code;
    }

    public Object getPayload(){
        return payload;
    }

    public String getMessage(){
        return message;
    }

    public int getCode(){
        return code;
    }





}
