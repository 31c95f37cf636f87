/*
 * Serializable holder for one company's invoice details, so it can travel in Intent extras and
 * Bundles between the invoice and selection screens. fastjson fills it from the companyinfo datas
 * array by matching JSON keys to these setter names. toString renders every field for logging.
 */
package com.dorrafen.psa.activity.me;

import java.io.Serializable;

public class MyInvoiceModel implements Serializable{
	/**
	 * A fixed id keeps serialized instances readable by builds with the same field layout.
	 */
	private static final long serialVersionUID = -7344600572326548416L;
	private String companyname;
	private String address;
	private String taxno;
	private String telephone;
	private String bankname;
	private String bankaccount;
	private String attachmentpath;

	public String getAddress() {
		return address;
	}

	public String getAttachmentpath() {
		return attachmentpath;
	}

	public String getBankaccount() {
		return bankaccount;
	}

	public String getBankname() {
		return bankname;
	}

	public String getCompanyname() {
		return companyname;
	}

	public String getTaxno() {
		return taxno;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAttachmentpath(String attachmentpath) {
		this.attachmentpath = attachmentpath;
	}

	public void setBankaccount(String bankaccount) {
		this.bankaccount = bankaccount;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public void setTaxno(String taxno) {
		this.taxno = taxno;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	@Override
	public String toString() {
		return "MyInvoiceModel{" +
				"companyname='" + companyname + '\'' +
				", address='" + address + '\'' +
				", taxno='" + taxno + '\'' +
				", telephone='" + telephone + '\'' +
				", bankname='" + bankname + '\'' +
				", bankaccount='" + bankaccount + '\'' +
				", attachmentpath='" + attachmentpath + '\'' +
				'}';
	}
}
