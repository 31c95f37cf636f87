/*
 * Holds one quotation line for the approval detail as fourteen plain strings: identifiers, product
 * description and specification, units, quantity, original and real prices, discount and costs.
 * Instances are filled either through the all-field constructor or through the no-argument
 * constructor followed by setters. No value is parsed or checked, so numeric fields stay as text
 * and any of them may be null. Serializable lets the object go through Java serialization, and
 * toString prints every field for logging.
 */
package com.dorrafen.psa.activity.crm.approvechancequotation;

import java.io.Serializable;

public class ChanceQuotationApproveDetailListModel implements Serializable {

	/**
	 * Every field is a String, including count, prices, discount and costs, so callers must parse
	 * them before doing arithmetic and must handle null or non-numeric text themselves.
	 */
	private String uuid;//uuid,
	private String number;//number,
	private String proddesc;//proddesc,
	private String norm;//norm,
	private String orgunit;//orgunit,
	private String realunit;//realunit,
	private String count;//count,
	private String uom;//uom,
	private String orgprice;//orgprice,
	private String realprice;//realprice,
	private String discount;//discount,
	private String prodid;//prodid,
	private String unitcost;//unitcost,
	private String realcost;//realcost
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getProddesc() {
		return proddesc;
	}
	public void setProddesc(String proddesc) {
		this.proddesc = proddesc;
	}
	public String getNorm() {
		return norm;
	}
	public void setNorm(String norm) {
		this.norm = norm;
	}
	public String getOrgunit() {
		return orgunit;
	}
	public void setOrgunit(String orgunit) {
		this.orgunit = orgunit;
	}
	public String getRealunit() {
		return realunit;
	}
	public void setRealunit(String realunit) {
		this.realunit = realunit;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getUom() {
		return uom;
	}
	public void setUom(String uom) {
		this.uom = uom;
	}
	public String getOrgprice() {
		return orgprice;
	}
	public void setOrgprice(String orgprice) {
		this.orgprice = orgprice;
	}
	public String getRealprice() {
		return realprice;
	}
	public void setRealprice(String realprice) {
		this.realprice = realprice;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getProdid() {
		return prodid;
	}
	public void setProdid(String prodid) {
		this.prodid = prodid;
	}
	public String getUnitcost() {
		return unitcost;
	}
	public void setUnitcost(String unitcost) {
		this.unitcost = unitcost;
	}
	public String getRealcost() {
		return realcost;
	}
	public void setRealcost(String realcost) {
		this.realcost = realcost;
	}
	/**
	 * Arguments are assigned in the same order the fields are declared; because all fourteen are
	 * Strings, swapping two arguments still compiles and silently stores values in the wrong
	 * fields.
	 */
	public ChanceQuotationApproveDetailListModel(String uuid, String number,
			String proddesc, String norm, String orgunit, String realunit,
			String count, String uom, String orgprice, String realprice,
			String discount, String prodid, String unitcost, String realcost) {
		super();
		this.uuid = uuid;
		this.number = number;
		this.proddesc = proddesc;
		this.norm = norm;
		this.orgunit = orgunit;
		this.realunit = realunit;
		this.count = count;
		this.uom = uom;
		this.orgprice = orgprice;
		this.realprice = realprice;
		this.discount = discount;
		this.prodid = prodid;
		this.unitcost = unitcost;
		this.realcost = realcost;
	}
	/**
	 * Leaves every field null until a setter runs.
	 */
	public ChanceQuotationApproveDetailListModel() {

	}
	@Override
	public String toString() {
		// Each value is wrapped in single quotes, so a null field prints as 'null' and cannot be
		// told apart from the literal text "null".
		return "ChanceQuotationApproveDetailListModel{" +
				"uuid='" + uuid + '\'' +
				", number='" + number + '\'' +
				", proddesc='" + proddesc + '\'' +
				", norm='" + norm + '\'' +
				", orgunit='" + orgunit + '\'' +
				", realunit='" + realunit + '\'' +
				", count='" + count + '\'' +
				", uom='" + uom + '\'' +
				", orgprice='" + orgprice + '\'' +
				", realprice='" + realprice + '\'' +
				", discount='" + discount + '\'' +
				", prodid='" + prodid + '\'' +
				", unitcost='" + unitcost + '\'' +
				", realcost='" + realcost + '\'' +
				'}';
	}
}
