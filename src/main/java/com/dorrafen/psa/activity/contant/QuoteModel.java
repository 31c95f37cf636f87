/*
 * Holds name, mobile, number, status and sortLetters as plain Strings. The only constructor takes
 * no arguments, so every field is null until its setter runs, and each getter returns exactly what
 * was set, with no checks.
 */
package com.dorrafen.psa.activity.contant;

import java.io.Serializable;

public class QuoteModel implements Serializable {

	private String name;
	private String mobile;
	private String number;
	private String status;
	private String sortLetters;

	public QuoteModel() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

}
