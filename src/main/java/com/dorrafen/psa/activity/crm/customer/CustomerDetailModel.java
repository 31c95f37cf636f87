/*
 * Holds one schedule entry linked to a customer: contact details, customer name and address,
 * order, invoice and receipt totals, attachments, date and time range, reminder settings, status,
 * task and the invitee list. Every value is kept as a plain string or list, with no parsing or
 * checks. Objects are built either with the no-argument constructor plus setters, or with the long
 * constructor, which fills the schedule and contact fields and leaves the contract, amount,
 * currency and attachment fields to their setters. As a MultiItemEntity it reports an item type, 0
 * unless setItemtype changes it, so a multi-layout list adapter can pick a row layout for it.
 */
package com.dorrafen.psa.activity.crm.customer;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dorrafen.psa.model.MoreAttachModel;
import com.dorrafen.psa.model.calendar.CalendarInviteesModel;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable lets a whole entry, including its invitee and attachment lists, be written into
 * Bundle extras, so the element types of those lists must also be serializable for that to
 * succeed.
 */
public class CustomerDetailModel implements Serializable, MultiItemEntity {

    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * 日程信息
     */
    // id
    private String reqid;
    // 日程类型
    private String type;
    // 联系人姓名
    private String contact;
    // 联系人id
    private String contactid;
    // 联系人职位
    private String position;
    // 联系人手机
    private String privatephone;
    // 联系人email
    private String email;
    // 客户id
    private String custom;
    // 客户名称
    private String customname;
    // 地址
    private String address;
    // 订单/发票/收款
    private String contracts;
    /**
     * The order, invoice and receipt figures stay strings here; no arithmetic or number formatting
     * happens in this class, so any conversion, and any failure on a non-numeric value, belongs to
     * the caller.
     */
    private String contracttotalamt;
    private String invoicetotal;
    private String invoicebalance;
    private String receiptamt;
    /**
     * The currency travels beside the amounts as a separate string and is not applied to them
     * here.
     */
    private String currency;
    /**
     * The attachment list is set only through setAttach and stays null on both constructors.
     */
    private List<MoreAttachModel> attach;
    // 日期
    private String date;
    // 开始时间
    private String btime;
    // 结束时间
    private String etime;
    // 备注
    private String notes;
    //是否可编辑
    private String editable;
    // 状态
    private String status;
    // 任务
    private String task;
    //日程提醒
    private String isremind;
    //日程提醒日期
    private String remdate;
    //日程提醒时间
    private String remtime;
    /**
     * emptype is set by the long constructor and setEmptype and is otherwise passed through
     * untouched.
     */
    private String emptype;

    /**
     * 被邀请人信息
     */
    private List<CalendarInviteesModel> list;

    /**
     * item类型
     */
    private int itemType = 0;
    /**
     * 创建者姓名
     */
    private String empname;

    /**
     * empname is filled by the long constructor or by setEmpname; the no-argument constructor
     * leaves it null.
     */
    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    /**
     * Leaves every object field null and itemType at 0, so callers must fill what they need
     * through the setters.
     */
    public CustomerDetailModel() {
    }

    /**
     * The parameter customId is stored in the custom field. The editable parameter is stored, and
     * the isvisible parameter is accepted but dropped. The contract, amount, currency and attachment fields are not covered
     * here and stay null.
     */
    public CustomerDetailModel(String reqid, String type, String contact, String contactid, String position,
                               String privatephone, String email, String customId, String customname, String address, String date, String btime, String etime, String notes, String status, String empname, String task, String editable, String isvisible, List<CalendarInviteesModel> list, String isremind, String remdate, String remtime,String emptype) {
        // itemType is not a constructor parameter, so an entry built here reports type 0 until
        // setItemtype is called.
        super();
        this.reqid = reqid;
        this.type = type;
        this.contact = contact;
        this.contactid = contactid;
        this.position = position;
        this.privatephone = privatephone;
        this.email = email;
        this.custom = customId;
        this.customname = customname;
        this.address = address;
        this.date = date;
        this.btime = btime;
        this.etime = etime;
        this.notes = notes;
        this.status = status;
        this.empname = empname;
        this.task = task;
        this.editable = editable;
        // The invitee list is stored by plain assignment, so later changes the caller makes to
        // that same list show through getList.
        this.list = list;
        this.isremind = isremind;
        this.remdate = remdate;
        this.remtime = remtime;
        this.emptype =emptype;
    }

    public String getReqid() {
        return reqid;
    }

    public String getContracts() {
        return contracts;
    }

    public void setContracts(String contracts) {
        this.contracts = contracts;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getContracttotalamt() {
        return contracttotalamt;
    }

    public void setContracttotalamt(String contracttotalamt) {
        this.contracttotalamt = contracttotalamt;
    }

    public String getInvoicetotal() {
        return invoicetotal;
    }

    public void setInvoicetotal(String invoicetotal) {
        this.invoicetotal = invoicetotal;
    }

    /**
     * Returns the stored list itself, so edits made through it change this entry.
     */
    public List<MoreAttachModel> getAttach() {
        return attach;
    }

    public void setAttach(List<MoreAttachModel> attach) {
        this.attach = attach;
    }

    public String getInvoicebalance() {
        return invoicebalance;
    }

    public void setInvoicebalance(String invoicebalance) {
        this.invoicebalance = invoicebalance;
    }

    public String getReceiptamt() {
        return receiptamt;
    }

    public void setReceiptamt(String receiptamt) {
        this.receiptamt = receiptamt;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContactid() {
        return contactid;
    }

    public void setContactid(String contactid) {
        this.contactid = contactid;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPrivatephone() {
        return privatephone;
    }

    public void setPrivatephone(String privatephone) {
        this.privatephone = privatephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getCustomname() {
        return customname;
    }

    public void setCustomname(String customname) {
        this.customname = customname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getBtime() {
        return btime;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getEditable() {
        return editable;
    }

    public void setEditable(String editable) {
        this.editable = editable;
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getEmptype() {
        return emptype;
    }

    public void setEmptype(String emptype) {
        this.emptype = emptype;
    }

    public List<CalendarInviteesModel> getList() {
        return list;
    }

    public void setList(List<CalendarInviteesModel> list) {
        this.list = list;
    }

    public String getIsremind() {
        return isremind;
    }

    public void setIsremind(String isremind) {
        this.isremind = isremind;
    }

    public String getRemdate() {
        return remdate;
    }

    public void setRemdate(String remdate) {
        this.remdate = remdate;
    }

    public String getRemtime() {
        return remtime;
    }

    public void setRemtime(String remtime) {
        this.remtime = remtime;
    }

    /**
     * The multi-item adapter reads this value to choose a layout; it stays 0 unless setItemtype
     * was called.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Spelled with a lower-case t, so it does not pair with getItemType under the usual bean
     * naming; search for this exact name when tracing who sets the type.
     */
    public void setItemtype(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Changing the constant returned here makes instances serialized with the old value fail to
     * deserialize, because Java compares this id when reading objects back.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
