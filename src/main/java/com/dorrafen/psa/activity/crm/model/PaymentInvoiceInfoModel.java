/*
 * A plain serializable holder for a project code, its two descriptions, a customer value and a
 * list of K_Model_MingXi entries, filled through the constructor or setters and read back through
 * getters.
 */
package com.dorrafen.psa.activity.crm.model;

import com.dorrafen.psa.activity.crm.kaipiao.K_Model_MingXi;

import java.io.Serializable;
import java.util.List;

public class PaymentInvoiceInfoModel implements Serializable {
	
	private String defproj;
	private String defprojdesc;
	private String projdesc;
	private String defprojcust;
	
	private List<K_Model_MingXi> list;
	

	public PaymentInvoiceInfoModel() {
	}

	/**
	 * Sets every field except projdesc, which stays null until setProjdesc is called.
	 */
	public PaymentInvoiceInfoModel(String defproj, String defprojdesc,
			String defprojcust, List<K_Model_MingXi> list) {
		super();
		this.defproj = defproj;
		this.defprojdesc = defprojdesc;
		this.defprojcust = defprojcust;
		// Keeps the caller's list reference as given, so later changes to that list show through
		// getList.
		this.list = list;
	}

	public String getDefproj() {
		return defproj;
	}

	public void setDefproj(String defproj) {
		this.defproj = defproj;
	}

	public String getDefprojdesc() {
		return defprojdesc;
	}

	public void setDefprojdesc(String defprojdesc) {
		this.defprojdesc = defprojdesc;
	}

	public List<K_Model_MingXi> getList() {
		return list;
	}

	public void setList(List<K_Model_MingXi> list) {
		this.list = list;
	}

	public String getProjdesc() {
		return projdesc;
	}

	public void setProjdesc(String projdesc) {
		this.projdesc = projdesc;
	}

	public String getDefprojcust() {
		return defprojcust;
	}

	public void setDefprojcust(String defprojcust) {
		this.defprojcust = defprojcust;
	}

	@Override
	public String toString() {
		// Only defproj, defprojdesc and list appear in the output; projdesc and defprojcust are
		// left out.
		return "PaymentInvoiceInfoModel{defproj='" + defproj + "', defprojdesc='"
				+ defprojdesc + "', list=" + list + "}";
	}

}
