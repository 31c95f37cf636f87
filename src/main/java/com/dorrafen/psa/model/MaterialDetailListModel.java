/*
 * Holds one material line with two parallel field sets, plain names and mt-prefixed names, plus a
 * need date and three extra args. Every field is a String; setters store the argument as given and
 * getters return it, with no parsing, checks or derived values. No method copies values between
 * the plain and mt-prefixed sets, so each side must be filled on its own.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class MaterialDetailListModel implements Serializable {

    /**
     * The number-like fields here (unitcost, useqty, amount, percost and the quantities) are text:
     * amount is not computed from useqty and unitcost, and decimals is only stored, never applied
     * to any value in this class.
     */
    private String matcode;
    private String unitcost;
    private String uuid;
    private String useqty;
    private String useuser;
    private String requireddate;
    private String notes;
    private String amount;
    private String matdesc;
    private String uomdesc;
    /**
     * mtrecqty sits among the plain fields and has its own getter and setter; it is not linked to
     * the mt block below.
     */
    private String mtrecqty;
    private String uom;
    private String percost;
    private String decimals;
    /**
     * handedqty, costamt and paidqty have only getters; no method assigns them, so they keep what
     * deserialization gives them or stay null.
     */
    private String handedqty;
    private String costamt;
    private String paidqty;
    private String catecode;
    /**
     * Named in parallel with matcode, matdesc, uom, uomdesc, unitcost, useuser, notes and percost
     * but stored independently, so setMtmatcode, for example, never changes matcode.
     */
    private String mtmatcode;
    private String mtmatdesc;
    private String mtuom;
    private String mtuomdesc;
    private String mtunitcost;
    private String mtremainqty;
    /**
     * mtuseuuid and mtreqdate pair by name with uuid and requireddate, yet they are set and read
     * separately.
     */
    private String mtuseuuid;
    private String mtreqdate;
    private String mtuseuser;
    private String mtnotes;
    private String mtpercost;
    /**
     * currency is stored as given by setCurrency and is null until then.
     */
    private String currency;
    /**
     * needDate is a separate field from requireddate and mtreqdate; the nine-argument constructor
     * sets only needDate, so the other two stay null.
     */
    private String needDate;
    /**
     * arg6 to arg8 are stored exactly as passed; this class gives them no further meaning.
     */
    private String arg6;
    private String arg7;
    private String arg8;

    public MaterialDetailListModel() {
    }

    /**
     * The date comes first, not matcode; every field outside the argument list, including amount
     * and each mt-prefixed one, stays null, so callers must use setters for those.
     */
    public MaterialDetailListModel(String needDate, String matcode, String matdesc, String unitcost, String uom, String uomdesc, String arg6, String arg7, String arg8) {
        this.needDate = needDate;
        this.matcode = matcode;
        this.matdesc = matdesc;
        this.unitcost = unitcost;
        this.uom = uom;
        this.uomdesc = uomdesc;
        this.arg6 = arg6;
        this.arg7 = arg7;
        this.arg8 = arg8;
    }

    public String getNeedDate() {
        return needDate;
    }

    public void setNeedDate(String needDate) {
        this.needDate = needDate;
    }

    public String getArg6() {
        return arg6;
    }

    public void setArg6(String arg6) {
        this.arg6 = arg6;
    }

    public String getArg7() {
        return arg7;
    }

    public void setArg7(String arg7) {
        this.arg7 = arg7;
    }

    public String getArg8() {
        return arg8;
    }

    public void setArg8(String arg8) {
        this.arg8 = arg8;
    }


    public String getMatcode() {
        return matcode;
    }

    public void setMatcode(String matcode) {
        this.matcode = matcode;
    }

    public String getUnitcost() {
        return unitcost;
    }

    public void setUnitcost(String unitcost) {
        this.unitcost = unitcost;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUseqty() {
        return useqty;
    }

    public void setUseqty(String useqty) {
        this.useqty = useqty;
    }

    public String getUseuser() {
        return useuser;
    }

    public void setUseuser(String useuser) {
        this.useuser = useuser;
    }

    public String getRequireddate() {
        return requireddate;
    }

    public void setRequireddate(String requireddate) {
        this.requireddate = requireddate;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMatdesc() {
        return matdesc;
    }

    public void setMatdesc(String matdesc) {
        this.matdesc = matdesc;
    }

    public String getUomdesc() {
        return uomdesc;
    }

    public void setUomdesc(String uomdesc) {
        this.uomdesc = uomdesc;
    }

    public String getMtrecqty() {
        return mtrecqty;
    }

    public void setMtrecqty(String mtrecqty) {
        this.mtrecqty = mtrecqty;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getPercost() {
        return percost;
    }

    public void setPercost(String percost) {
        this.percost = percost;
    }

    public String getDecimals() {
        return decimals;
    }

    /**
     * decimals holds a count as text only; no other getter or setter here consults it.
     */
    public void setDecimals(String decimals) {
        this.decimals = decimals;
    }

    public String getHandedqty() {
        return handedqty;
    }

    public String getCostamt() {
        return costamt;
    }

    public String getPaidqty() {
        return paidqty;
    }

    public String getCatecode() {
        return catecode;
    }

    public void setMtmatcode(String mtmatcode) {
        this.mtmatcode = mtmatcode;
    }

    public void setMtmatdesc(String mtmatdesc) {
        this.mtmatdesc = mtmatdesc;
    }

    public void setMtuom(String mtuom) {
        this.mtuom = mtuom;
    }

    public void setMtuomdesc(String mtuomdesc) {
        this.mtuomdesc = mtuomdesc;
    }

    public void setMtunitcost(String mtunitcost) {
        this.mtunitcost = mtunitcost;
    }

    public void setMtremainqty(String mtremainqty) {
        this.mtremainqty = mtremainqty;
    }

    public String getMtuseuuid() {
        return mtuseuuid;
    }

    public String getMtreqdate() {
        return mtreqdate;
    }

    public String getMtmatcode() {
        return mtmatcode;
    }

    public String getMtmatdesc() {
        return mtmatdesc;
    }

    public String getMtuom() {
        return mtuom;
    }

    public String getMtuomdesc() {
        return mtuomdesc;
    }

    public String getMtuseuser() {
        return mtuseuser;
    }

    public String getMtnotes() {
        return mtnotes;
    }

    public String getMtunitcost() {
        return mtunitcost;
    }

    public String getMtpercost() {
        return mtpercost;
    }

    public String getMtremainqty() {
        return mtremainqty;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCatecode(String catecode) {
        this.catecode = catecode;
    }

    public void setMtuseuuid(String mtuseuuid) {
        this.mtuseuuid = mtuseuuid;
    }

    public void setMtreqdate(String mtreqdate) {
        this.mtreqdate = mtreqdate;
    }

    public void setMtuseuser(String mtuseuser) {
        this.mtuseuser = mtuseuser;
    }

    public void setMtnotes(String mtnotes) {
        this.mtnotes = mtnotes;
    }

    public void setMtpercost(String mtpercost) {
        this.mtpercost = mtpercost;
    }
}
