/*
 * Holds the data of one expense entry as text fields, together with an attachment list, an
 * ExpInvoiceModel and a list of Lookup entries, each exposed through a plain getter and setter.
 * The class does no arithmetic or checking. Quantity, unit cost, amount, tax and reimbursement
 * figures are stored exactly as set, so any relation among them must be kept by the code that
 * fills the object. Some fields start as empty strings and the rest as null, and callers see those
 * defaults until a setter overwrites them. Serializing an instance also writes the nested objects
 * it references.
 */
package com.dorrafen.psa.model;

import com.dorrafen.psa.activity.expenses.model.ExpInvoiceModel;
import com.dorrafen.psa.model.tslookup.Lookup;

import java.io.Serializable;
import java.util.List;

public class ExpenseType implements Serializable {

    /**
     * A fixed serialVersionUID lets instances written before fields were added still deserialize,
     * with the new fields taking their initializer-free defaults.
     */
    private static final long serialVersionUID = 8799805794468807154L;
    /**
     * Starts as "" rather than null, so getOperation returns an empty string on a fresh instance.
     * setOperation(null) can still make it null.
     */
    private String operation = "";
    private String reqid;
    private String proj;
    private String wbs;
    private String projdesc;
    private String wbsdesc;
    private String phase;
    private String phasedesc;
    private String type;
    private String typedesc;
    private String notes;//说明
    private String date;
    private String expcode;
    private String expcodedesc;
    private String currency;//报销币种
    /**
     * quantity, unitcost and amount are independent strings. Setting quantity to "2" and unitcost
     * to "30" leaves amount at whatever was last set, not "60", because nothing multiplies them
     * here.
     */
    private String quantity;
    private String unitcost;//单价
    private String amount;
    private String totalamt;
    /**
     * The five tax slots are separate fields, and none of them is added into totalamt or amount by
     * this class.
     */
    private String taxamt1;
    private String taxamt2;
    private String taxamt3;
    private String taxamt4;
    private String taxamt5;
    /**
     * These three start as "" while most other fields start as null. A getter therefore returns
     * either an empty string or null depending on the field, and callers should handle both.
     */
    private String reimable = "";// 是否可报销
    private String outworkid = "";// 出差申请编号
    private String outworkdesc = "";
    
    /**
     * bdate and edate default to "" and are never compared, so an end earlier than the start is
     * accepted.
     */
    private String bdate = "";
    private String edate = "";
    
    /**
     * reimamt is not derived from amount and exchangerate. With amount "100" and exchangerate "7"
     * it stays "" until setReimamt is called.
     */
    private String exchangerate = "";
    private String reimcurr = "";
    private String reimamt = "";
    private String eroutreqid;
    private String eroutdesc;
    private String eroutbdate;
    private String eroutedate;
    private String estimateexptotal;// 报销申请预估费用总额
    private String pmresmethod;
    private String swtax;
    private String editproj;
    private String relatedinv;
    private String accountingentity;// 核算主体
    /**
     * reimcurrdec defaults to "", while currdec below defaults to null, so the two decimal fields
     * differ on a fresh instance.
     */
    private String reimcurrdec = "";
    private String status;
    private String fmtproj;//项目编号
    private String exptype;
    private String docid;
    private String ratetype;//汇率类型
    private String invoicetype;// 发票类型
    private String ismodify;// 是否可更改费用类别和链接发票
    private String currdec;// 币种小数位
    /**
     * The attachment list is held by reference and is written along with the object when it is
     * serialized.
     */
    private List<MoreAttachModel> attach;//预览图片列表
    /**
     * Default serialization writes this referenced object too. Writing an ExpenseType throws
     * NotSerializableException if the object set here is not serializable.
     */
    private ExpInvoiceModel model;
    /**
     * The same serialization rule applies to the list and each Lookup it holds.
     */
    private List<Lookup> lpDatas;

    public String getAccountingentity() {
        return accountingentity;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Returns the stored list itself, so edits through it change this object, or null if the list
     * was never set.
     */
    public List<MoreAttachModel> getAttach() {
        return attach;
    }

    public String getBdate() {
        return bdate;
    }

    public String getCurrdec() {
        return currdec;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDate() {
        return date;
    }

    public String getDocid() {
        return docid;
    }

    public String getEdate() {
        return edate;
    }

    public String getEditproj() {
        return editproj;
    }

    public String getEroutbdate() {
        return eroutbdate;
    }

    public String getEroutdesc() {
        return eroutdesc;
    }

    public String getEroutedate() {
        return eroutedate;
    }

    public String getEroutreqid() {
        return eroutreqid;
    }

    public String getEstimateexptotal() {
        return estimateexptotal;
    }

    public String getExchangerate() {
        return exchangerate;
    }

    public String getExpcode() {
        return expcode;
    }

    public String getExpcodedesc() {
        return expcodedesc;
    }

    public String getExptype() {
        return exptype;
    }

    public String getFmtproj() {
        return fmtproj;
    }

    public String getInvoicetype() {
        return invoicetype;
    }

    public String getIsmodify() {
        return ismodify;
    }

    /**
     * Returns the stored list reference, or null before setLpDatas.
     */
    public List<Lookup> getLpDatas() {
        return lpDatas;
    }

    /**
     * Returns the same instance that was passed to setModel, so changes made through it are
     * visible here.
     */
    public ExpInvoiceModel getModel() {
        return model;
    }

    public String getNotes() {
        return notes;
    }

    public String getOperation() {
        return operation;
    }

    public String getOutworkdesc() {
        return outworkdesc;
    }

    public String getOutworkid() {
        return outworkid;
    }

    public String getPhase() {
        return phase;
    }

    public String getPhasedesc() {
        return phasedesc;
    }

    public String getPmresmethod() {
        return pmresmethod;
    }

    public String getProj() {
        return proj;
    }

    public String getProjdesc() {
        return projdesc;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getRatetype() {
        return ratetype;
    }

    public String getReimable() {
        return reimable;
    }

    public String getReimamt() {
        return reimamt;
    }

    public String getReimcurr() {
        return reimcurr;
    }

    public String getReimcurrdec() {
        return reimcurrdec;
    }

    public String getRelatedinv() {
        return relatedinv;
    }

    public String getReqid() {
        return reqid;
    }

    public String getStatus() {
        return status;
    }

    public String getSwtax() {
        return swtax;
    }

    public String getTaxamt1() {
        return taxamt1;
    }

    public String getTaxamt2() {
        return taxamt2;
    }

    public String getTaxamt3() {
        return taxamt3;
    }

    public String getTaxamt4() {
        return taxamt4;
    }

    public String getTaxamt5() {
        return taxamt5;
    }

    public String getTotalamt() {
        return totalamt;
    }

    public String getType() {
        return type;
    }

    public String getTypedesc() {
        return typedesc;
    }

    public String getUnitcost() {
        return unitcost;
    }

    public String getWbs() {
        return wbs;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    

    /**
     * Setters assign without any check, so null, empty or non-numeric text is stored exactly as
     * given.
     */
    public void setAccountingentity(String accountingentity) {
        this.accountingentity = accountingentity;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }

    public void setBdate(String bdate) {
        this.bdate = bdate;
    }

    public void setCurrdec(String currdec) {
        this.currdec = currdec;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public void setEditproj(String editproj) {
        this.editproj = editproj;
    }

    public void setEroutbdate(String eroutbdate) {
        this.eroutbdate = eroutbdate;
    }

    public void setEroutdesc(String eroutdesc) {
        this.eroutdesc = eroutdesc;
    }

    public void setEroutedate(String eroutedate) {
        this.eroutedate = eroutedate;
    }

    public void setEroutreqid(String eroutreqid) {
        this.eroutreqid = eroutreqid;
    }

    public void setEstimateexptotal(String estimateexptotal) {
        this.estimateexptotal = estimateexptotal;
    }

    public void setExchangerate(String exchangerate) {
        this.exchangerate = exchangerate;
    }

    public void setExpcode(String expcode) {
        this.expcode = expcode;
    }

    public void setExpcodedesc(String expcodedesc) {
        this.expcodedesc = expcodedesc;
    }

    public void setExptype(String exptype) {
        this.exptype = exptype;
    }

    public void setFmtproj(String fmtproj) {
        this.fmtproj = fmtproj;
    }

    public void setInvoicetype(String invoicetype) {
        this.invoicetype = invoicetype;
    }

    public void setIsmodify(String ismodify) {
        this.ismodify = ismodify;
    }

    public void setLpDatas(List<Lookup> lpDatas) {
        this.lpDatas = lpDatas;
    }

    public void setModel(ExpInvoiceModel model) {
        this.model = model;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setOutworkdesc(String outworkdesc) {
        this.outworkdesc = outworkdesc;
    }

    public void setOutworkid(String outworkid) {
        this.outworkid = outworkid;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public void setPhasedesc(String phasedesc) {
        this.phasedesc = phasedesc;
    }

    public void setPmresmethod(String pmresmethod) {
        this.pmresmethod = pmresmethod;
    }

    public void setProj(String proj) {
        this.proj = proj;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setRatetype(String ratetype) {
        this.ratetype = ratetype;
    }

    /**
     * A null argument replaces the "" default, after which getReimable returns null.
     */
    public void setReimable(String reimable) {
        this.reimable = reimable;
    }

    public void setReimamt(String reimamt) {
        this.reimamt = reimamt;
    }

    public void setReimcurr(String reimcurr) {
        this.reimcurr = reimcurr;
    }

    public void setReimcurrdec(String reimcurrdec) {
        this.reimcurrdec = reimcurrdec;
    }

    public void setRelatedinv(String relatedinv) {
        this.relatedinv = relatedinv;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSwtax(String swtax) {
        this.swtax = swtax;
    }

    public void setTaxamt1(String taxamt1) {
        this.taxamt1 = taxamt1;
    }

    public void setTaxamt2(String taxamt2) {
        this.taxamt2 = taxamt2;
    }

    public void setTaxamt3(String taxamt3) {
        this.taxamt3 = taxamt3;
    }

    public void setTaxamt4(String taxamt4) {
        this.taxamt4 = taxamt4;
    }

    public void setTaxamt5(String taxamt5) {
        this.taxamt5 = taxamt5;
    }

    /**
     * Setting the total does not sum or check the five tax amounts or the amount field.
     */
    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypedesc(String typedesc) {
        this.typedesc = typedesc;
    }

    public void setUnitcost(String unitcost) {
        this.unitcost = unitcost;
    }

    public void setWbs(String wbs) {
        this.wbs = wbs;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }

}
