/*
 * Holds six text properties, each with a plain getter and setter and no checks. Every field starts
 * as null, and any value, including null or empty text, is stored and returned unchanged.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class InquirycustModel implements Serializable {
	
	private static final long serialVersionUID = -5643321384012427731L;
	
	private String cmcustname;
	private String no;
	private String opername;
	private String taxno;
	private String address;
	/**
	 * The start date is plain text, and no format is checked or converted here.
	 */
	private String startdate;
	
	public String getAddress() {
		return address;
	}
	public String getCmcustname() {
		return cmcustname;
	}
	public String getNo() {
		return no;
	}
	public String getOpername() {
		return opername;
	}
	public String getStartdate() {
		return startdate;
	}
	public String getTaxno() {
		return taxno;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setCmcustname(String cmcustname) {
		this.cmcustname = cmcustname;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public void setOpername(String opername) {
		this.opername = opername;
	}
	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}
	public void setTaxno(String taxno) {
		this.taxno = taxno;
	}
	
	

}
