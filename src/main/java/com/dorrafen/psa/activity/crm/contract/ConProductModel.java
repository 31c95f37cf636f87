/*
 * Holds one product of a contract as nine text fields, with no logic beyond storing values. The
 * six-argument constructor fills prodid, proddesc, arg2, uom, arg4 and arg5, while uuid, amount
 * and count are filled only through setters. The no-argument constructor leaves all nine null.
 */
package com.dorrafen.psa.activity.crm.contract;

public class ConProductModel {

    private String uom;
    private String amount;
    private String prodid;
    private String proddesc;
    /**
     * Count and amount are independent text values; setting one never updates the other.
     */
    private String count;
    private String uuid;
    private String arg2;
    private String arg4;
    private String arg5;

    public ConProductModel() {
    }

    /**
     * Arguments are positional Strings with arg2 sitting between proddesc and uom, so callers must
     * keep this exact order or values land in the wrong fields.
     */
    public ConProductModel(String prodid, String proddesc, String arg2, String uom, String arg4, String arg5) {
        this.prodid = prodid;
        this.proddesc = proddesc;
        this.arg2 = arg2;
        this.uom = uom;
        this.arg4 = arg4;
        this.arg5 = arg5;
    }

    public String getUuid() {
        return uuid;
    }

    public String getProddesc() {
        return proddesc;
    }

    public String getCount() {
        return count;
    }

    public String getAmount() {
        return amount;
    }

    public String getProdid() {
        return prodid;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setProdid(String prodid) {
        this.prodid = prodid;
    }

    public void setProddesc(String proddesc) {
        this.proddesc = proddesc;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
