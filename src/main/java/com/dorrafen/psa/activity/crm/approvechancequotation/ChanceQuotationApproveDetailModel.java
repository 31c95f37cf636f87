/*
 * Holds the header of a quotation awaiting approval: customer, phase, manager, dates, currency,
 * totals, description and note. It also holds the quotation lines as
 * ChanceQuotationApproveDetailListModel objects and a list of MoreAttachModel attachments. Header
 * strings can be set through setters or the fourteen-argument constructor, while the line list can
 * be set only through setList. The fields empname, chanceid, orgname, attach and quotedetail have
 * getters but are assigned nowhere in this class, so they stay null unless code writes the fields
 * directly. All values are kept as text; nothing is parsed or validated.
 */
package com.dorrafen.psa.activity.crm.approvechancequotation;

import com.dorrafen.psa.model.MoreAttachModel;

import java.io.Serializable;
import java.util.List;

public class ChanceQuotationApproveDetailModel implements Serializable {

	private String chancedesc;//chancedesc,
	private String custid;//custid,
	private String custname;//custname,
	private String phase;//phase,
	private String cusmanager;//cusmanager,
	private String subdate;//subdate,
	private String asofdate;//asofdate,
	private String currency;//currency,
	private String quotetotal;//quotetotal,
	private String costtotal;//costtotal,
	private String quotedesc;//quotedesc,
	private String quotenote;//quotenote,
	/**
	 * list and quotedetail share the line-item type but are separate fields; setList fills only
	 * list, and getQuotedetail reads only quotedetail.
	 */
	private List<ChanceQuotationApproveDetailListModel> list;
	private String tid;
	private String showtransfer;
	private String empname;
	private String chanceid;
	private String orgname;
	private List<MoreAttachModel> attach;
	private List<ChanceQuotationApproveDetailListModel> quotedetail;

	public ChanceQuotationApproveDetailModel() {
	}

	public String getChancedesc() {
		return chancedesc;
	}

	public void setChancedesc(String chancedesc) {
		this.chancedesc = chancedesc;
	}

	public String getCustid() {
		return custid;
	}

	public void setCustid(String custid) {
		this.custid = custid;
	}

	public String getCustname() {
		return custname;
	}

	public void setCustname(String custname) {
		this.custname = custname;
	}

	public String getPhase() {
		return phase;
	}

	public void setPhase(String phase) {
		this.phase = phase;
	}

	public String getCusmanager() {
		return cusmanager;
	}

	public void setCusmanager(String cusmanager) {
		this.cusmanager = cusmanager;
	}

	public String getSubdate() {
		return subdate;
	}

	public void setSubdate(String subdate) {
		this.subdate = subdate;
	}

	public String getAsofdate() {
		return asofdate;
	}

	public void setAsofdate(String asofdate) {
		this.asofdate = asofdate;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getQuotetotal() {
		return quotetotal;
	}

	public void setQuotetotal(String quotetotal) {
		this.quotetotal = quotetotal;
	}

	public String getCosttotal() {
		return costtotal;
	}

	public void setCosttotal(String costtotal) {
		this.costtotal = costtotal;
	}

	public String getQuotedesc() {
		return quotedesc;
	}

	public void setQuotedesc(String quotedesc) {
		this.quotedesc = quotedesc;
	}

	public String getQuotenote() {
		return quotenote;
	}

	public void setQuotenote(String quotenote) {
		this.quotenote = quotenote;
	}

	public List<ChanceQuotationApproveDetailListModel> getList() {
		return list;
	}

	public void setList(List<ChanceQuotationApproveDetailListModel> list) {
		this.list = list;
	}

	/**
	 * Sets the twelve header strings plus tid and showtransfer. It leaves list, empname, chanceid,
	 * orgname, attach and quotedetail null, so callers that need lines must call setList
	 * afterwards.
	 */
	public ChanceQuotationApproveDetailModel(String chancedesc, String custid, String custname, String phase, String cusmanager, String subdate, String asofdate, String currency, String quotetotal, String costtotal, String quotedesc, String quotenote, String tid, String showtransfer) {
		this.chancedesc = chancedesc;
		this.custid = custid;
		this.custname = custname;
		this.phase = phase;
		this.cusmanager = cusmanager;
		this.subdate = subdate;
		this.asofdate = asofdate;
		this.currency = currency;
		this.quotetotal = quotetotal;
		this.costtotal = costtotal;
		this.quotedesc = quotedesc;
		this.quotenote = quotenote;
		this.tid = tid;
		this.showtransfer = showtransfer;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getShowtransfer() {
		return showtransfer;
	}

	public void setShowtransfer(String showtransfer) {
		this.showtransfer = showtransfer;
	}

	@Override
	public String toString() {
		// Prints the twelve header strings and the line list, whose entries render through their
		// own toString; tid, showtransfer, empname, chanceid, orgname, attach and quotedetail are
		// left out, so log output won't show them.
		return "ChanceQuotationApproveDetailModel{" +
				"chancedesc='" + chancedesc + '\'' +
				", custid='" + custid + '\'' +
				", custname='" + custname + '\'' +
				", phase='" + phase + '\'' +
				", cusmanager='" + cusmanager + '\'' +
				", subdate='" + subdate + '\'' +
				", asofdate='" + asofdate + '\'' +
				", currency='" + currency + '\'' +
				", quotetotal='" + quotetotal + '\'' +
				", costtotal='" + costtotal + '\'' +
				", quotedesc='" + quotedesc + '\'' +
				", quotenote='" + quotenote + '\'' +
				", list=" + list +
				'}';
	}
	/**
	 * Neither this field nor the four read by the getters below has a setter, so their values come
	 * only from direct field writes.
	 */
	public String getEmpname() {
		return empname;
	}

	public String getChanceid() {
		return chanceid;
	}

	public String getOrgname() {
		return orgname;
	}

	public List<MoreAttachModel> getAttach() {
		return attach;
	}

	public List<ChanceQuotationApproveDetailListModel> getQuotedetail() {
		return quotedetail;
	}
}
