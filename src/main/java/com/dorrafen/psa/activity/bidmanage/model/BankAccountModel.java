/*
 * Serializable bean holding four strings about a bank account, with plain getters and setters and
 * no validation, so any field may be null.
 */
package com.dorrafen.psa.activity.bidmanage.model;

import java.io.Serializable;

public class BankAccountModel implements Serializable {
	private String bank;//银行
	private String bankaccount;//账户
	private String bankdesc;//银行名称
	private String bankemp;//开户人
	/**
	 * The fixed serialVersionUID keeps stored instances readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = -4512532957879193990L;
	public String getBank() {
		return bank;
	}
	public String getBankaccount() {
		return bankaccount;
	}
	public String getBankdesc() {
		return bankdesc;
	}
	public String getBankemp() {
		return bankemp;
	}
	public void setBank(String bank) {
		this.bank = bank;
	}
	public void setBankaccount(String bankaccount) {
		this.bankaccount = bankaccount;
	}
	public void setBankdesc(String bankdesc) {
		this.bankdesc = bankdesc;
	}
	public void setBankemp(String bankemp) {
		this.bankemp = bankemp;
	}

}
