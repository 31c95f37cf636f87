/*
 * A serializable holder for the header details of one customer, with every value kept as a String.
 * The constructor fills nine fields; the amounts, org code and name and status can only be filled
 * through setters. write copies the nine constructor fields of the model it is given into the
 * private "customer_detail" preferences file, replacing whatever was there. Other screens, such as
 * the transaction history screen, read that file back by key.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

public class CustomerTitleDetailModel implements Serializable{

	
	/**
	 * Kept fixed so that a serialized instance can still be read after a rebuild, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	private String custName;
	private String custUrl;
	private String custTel;
	private String address;
	private String isVip;
	private String currency;
	private String editable;
	/**
	 * This field and those down to status are not constructor parameters and are not saved by
	 * write; only their setters fill them.
	 */
	private String contractTotalAmt;
	private String invoiceTotal;
	private String receiptAmt;
	private String orgCode;
	private String orgName;
	private String invoiceBalance;
	private String customer;
	private String status;
	private String empType;

	public CustomerTitleDetailModel() {
		
	}
	
	/**
	 * Parameter order differs from field order: the customer id comes first and empType comes
	 * before editable, so callers must pass values in exactly this order.
	 */
	public CustomerTitleDetailModel(String customer,String custName, 
			String custUrl, String custTel, String address,
			String isVip, String currency,String empType,String editable) {
		this.customer = customer;
		this.custName = custName;
		this.custUrl = custUrl;
		this.custTel = custTel;
		this.address = address;
		this.isVip = isVip;
		this.currency = currency;
		this.empType = empType;
		this.editable = editable;
	}

	public String getAddress() {
		return address;
	}

	public String getContracttotalamt() {
		return contractTotalAmt;
	}

	public String getCurrency() {
		return currency;
	}

	public String getCustname() {
		return custName;
	}

	public String getCustomer() {
		return customer;
	}


	public String getCusttel() {
		return custTel;
	}

	public String getCusturl() {
		return custUrl;
	}

	public String getEditable() {
		return editable;
	}

	public String getEmptype() {
		return empType;
	}

	public String getInvoicebalance() {
		return invoiceBalance;
	}

	public String getInvoicetotal() {
		return invoiceTotal;
	}

	public String getIsvip() {
		return isVip;
	}


	public String getOrgcode() {
		return orgCode;
	}

	public String getOrgname() {
		return orgName;
	}

	public String getReceiptamt() {
		return receiptAmt;
	}

	public String getStatus() {
		return status;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setContracttotalamt(String contractTotalAmt) {
		this.contractTotalAmt = contractTotalAmt;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setCustname(String custName) {
		this.custName = custName;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public void setCusttel(String custTel) {
		this.custTel = custTel;
	}

	public void setCusturl(String custUrl) {
		this.custUrl = custUrl;
	}

	public void setEditable(String editable) {
		this.editable = editable;
	}

	public void setEmptype(String empType) {
		this.empType = empType;
	}

	public void setInvoicebalance(String invoiceBalance) {
		this.invoiceBalance = invoiceBalance;
	}

	public void setInvoicetotal(String invoiceTotal) {
		this.invoiceTotal = invoiceTotal;
	}

	public void setIsvip(String isVip) {
		this.isVip = isVip;
	}

	public void setOrgcode(String orgCode) {
		this.orgCode = orgCode;
	}

	public void setOrgname(String orgName) {
		this.orgName = orgName;
	}

	public void setReceiptamt(String receiptAmt) {
		this.receiptAmt = receiptAmt;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Saves the argument dm, not this instance, so a call like m.write(other, ctx) stores other's
	 * values. The mode is MODE_PRIVATE (0) plus MODE_MULTI_PROCESS (4); the two flags are separate
	 * bits, so adding them acts like combining them with a bitwise OR.
	 */
	public void write(CustomerTitleDetailModel dm,Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("customer_detail", Context.MODE_PRIVATE+Context.MODE_MULTI_PROCESS).edit();
		// Editor.clear is applied before the puts in the same edit, so only the nine keys below
		// are left and no value from a previous customer survives.
		editor.clear();
		editor.putString("customername",dm.getCustname());
		// The customer id is stored under "customerid", not under the field's own name.
		editor.putString("customerid", dm.getCustomer());
		editor.putString("custurl", dm.getCusturl());
		editor.putString("custtel", dm.getCusttel());
		editor.putString("address", dm.getAddress());
		editor.putString("isvip", dm.getIsvip());
		editor.putString("currency", dm.getCurrency());
		editor.putString("emptype", dm.getEmptype());
		editor.putString("editable", dm.getEditable());
		// commit writes to disk synchronously on the calling thread; its boolean result is
		// ignored.
		editor.commit();
	}
}
