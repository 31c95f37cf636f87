/*
 * Holds one cash record as string fields plus a selection flag, exposed through plain getters and
 * setters with no validation or conversion. It implements Serializable so the whole object can go
 * through Java serialization. It also implements MultiItemEntity from the
 * BaseRecyclerViewAdapterHelper library, whose getItemType tells an adapter which view type each
 * row uses.
 */
package com.dorrafen.psa.activity.cash.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class CashMainModel implements Serializable, MultiItemEntity{
    
    /**
     * Fixed stream version id; changing it makes instances serialized earlier fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 8131849570312329196L;
    
    private String docId;
    
    /**
     * Amounts here, in approveAmt and in rpAmount are kept as text; nothing in this class parses
     * or checks them, so callers must handle null or non-numeric values themselves.
     */
    private String amount;
    
    private String approveAmt;
    
    private String currency;
    
    private String empId;
    
    private String rpAmount;
    
    private String empName;
    
    private String reqDate;
    
    private String transactionId;
    
    /**
     * Defaults to false until setSelected is called; unlike the other fields it is a primitive and
     * never null.
     */
    private boolean selected;

    private String readFlag;
    /**审核人*/
    private String reviewedBy;
    
    private String notes;
    
    private String description;
    
    private String status;
    
    public String getAmount() {
        return amount;
    }

    /**
     * Several accessor names do not follow their field names (getApproveamt for approveAmt,
     * getRpamt for rpAmount, getDesc for description, getTid for transactionId), so search by
     * accessor as well when renaming a field.
     */
    public String getApproveamt(){
        return approveAmt;
    }
    
    public String getCurrency() {
        return currency;
    }
    

    public String getDesc(){
        return description;
    }
    

    public String getDocid() {
        return docId;
    }
    

    public String getEmpid() {
        return empId;
    }
    

    public String getEmpname() {
        return empName;
    }

    public String getNotes(){
        return notes;
    }
    
    public String getReadflag(){
        return readFlag;
    }
    
    public String getReqdate() {
        return reqDate;
    }
    
    public String getReviewedby(){
        return reviewedBy;
    }
    

    public String getRpamt() {
        return rpAmount;
    }
    
    public String getStatus(){
        return status;
    }
    
    public String getTid() {
        return transactionId;
    }
    public boolean isSelected() {
        return selected;
    }
    
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setApproveamt(String approveamt){
        this.approveAmt = approveamt;
    }
    
    public void setCurrency(String currency) {
        this.currency = currency;
    }
    
    public void setDesc(String desc){
        this.description = desc;
    }
    

    public void setDocid(String docid) {
        this.docId = docid;
    }
    

    public void setEmpid(String empid) {
        this.empId = empid;
    }
    

    public void setEmpname(String empname) {
        this.empName = empname;
    }
    

    public void setNotes(String notes){
        this.notes = notes;
    }
    
    public void setReadflag(String readflag){
        this.readFlag = readflag;
    }
    
    public void setReqdate(String reqdate) {
        this.reqDate = reqdate;
    }
    
    public void setReviewedby(String reviewedby){
        this.reviewedBy = reviewedby;
    }
    

    public void setRpamt(String rpamt) {
        this.rpAmount = rpamt;
    }
    
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    
    public void setStatus(String status){
        this.status = status;
    }
    
    public void setTid(String tid) {
        this.transactionId = tid;
    }

    /**
     * Returns 0 for every instance, so all rows share a single view type.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
