/*
 * Serializable holder for contract and term data, with every value kept as a string, including the
 * amounts and the date. The two-argument constructor sets only agreement and agreementdesc. The
 * six-argument constructor sets only the fields from termid to appointdate, so each leaves the
 * other group null until the setters fill it. The no-argument constructor leaves every field null.
 */
package com.dorrafen.psa.activity.crm.kaipiao;

import java.io.Serializable;

public class K_Model_Hetong implements Serializable
{

    private String agreement;  // 合同id
    private String agreementdesc;
    private String termid;
    private String termcode;
    private String desc;
    /**
     * Amounts are held as text, so any arithmetic on them requires parsing by the caller.
     */
    private String appointcash;
    private String invoicedcash;
    private String appointdate;

    public K_Model_Hetong()
    {

    }

    public K_Model_Hetong(String agreement, String agreementdesc)
    {
        this.agreement = agreement;
        this.agreementdesc = agreementdesc;
    }

    public String getAgreement()
    {
        return agreement;
    }

    public void setAgreement(String agreement)
    {
        this.agreement = agreement;
    }

    public String getAgreementdesc()
    {
        return agreementdesc;
    }

    public void setAgreementdesc(String agreementdesc)
    {
        this.agreementdesc = agreementdesc;
    }



    public String getTermid()
    {
        return termid;
    }

    public void setTermid(String termid)
    {
        this.termid = termid;
    }

    public String getTermcode()
    {
        return termcode;
    }

    public void setTermcode(String termcode)
    {
        this.termcode = termcode;
    }

    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public String getAppointcash()
    {
        return appointcash;
    }

    public void setAppointcash(String appointcash)
    {
        this.appointcash = appointcash;
    }

    public String getInvoicedcash()
    {
        return invoicedcash;
    }

    public void setInvoicedcash(String invoicedcash)
    {
        this.invoicedcash = invoicedcash;
    }

    public String getAppointdate()
    {
        return appointdate;
    }

    public void setAppointdate(String appointdate)
    {
        this.appointdate = appointdate;
    }

    public K_Model_Hetong(String aTermid, String aTermcode, String aDesc, String aAppointcash,
            String aInvoicedcash, String aAppointdate)
    {
        termid = aTermid;
        termcode = aTermcode;
        desc = aDesc;
        appointcash = aAppointcash;
        invoicedcash = aInvoicedcash;
        appointdate = aAppointdate;
    }

    /**
     * Prints all eight fields in declaration order, with unset ones shown as null; the separators
     * after agreementdesc have no space, as in ",termid=null,termcode=T1".
     */
    @Override
    public String toString()
    {
        return "K_Model_Hetong [agreement=" + agreement + ", agreementdesc=" + agreementdesc + ",termid=" + termid
                + ",termcode=" + termcode + ",desc=" + desc + ",appointcash=" + appointcash + ",invoicedcash=" + invoicedcash
                + ",appointdate=" + appointdate + "]";
    }
}
