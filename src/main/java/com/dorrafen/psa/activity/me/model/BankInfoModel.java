/*
 * Serializable bank account record with a code and description for the bank and for the branch,
 * plus the account name and number, all kept as strings and returned as set.
 */
package com.dorrafen.psa.activity.me.model;

import java.io.Serializable;

/**
 * One bank account of the employee: bank, branch, account name and number.
 */
public class BankInfoModel implements Serializable {

	/**
	 * A fixed serialVersionUID keeps older serialized instances readable as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String bankcode;
	private String bankdesc;
	private String branchid;
	private String branchdesc;
	private String accountname;
	/**
	 * Keeping the account number as a string preserves leading zeros.
	 */
	private String accountno;

	public String getBankcode() {
		return bankcode;
	}

	public void setBankcode(String bankcode) {
		this.bankcode = bankcode;
	}

	public String getBankdesc() {
		return bankdesc;
	}

	public void setBankdesc(String bankdesc) {
		this.bankdesc = bankdesc;
	}

	public String getBranchid() {
		return branchid;
	}

	public void setBranchid(String branchid) {
		this.branchid = branchid;
	}

	public String getBranchdesc() {
		return branchdesc;
	}

	public void setBranchdesc(String branchdesc) {
		this.branchdesc = branchdesc;
	}

	public String getAccountname() {
		return accountname;
	}

	public void setAccountname(String accountname) {
		this.accountname = accountname;
	}

	public String getAccountno() {
		return accountno;
	}

	public void setAccountno(String accountno) {
		this.accountno = accountno;
	}
}
