/*
 * Serializable holder for one record of string values, an attachment list, two boolean flags and a
 * public SlideView_LinearLayout reference, with no logic beyond getters and setters. The
 * no-argument constructor leaves every field at its default. The long constructor fills seventeen
 * string fields and leaves all others null or false. No getter or setter touches any field but its
 * own, so callers set and combine fields themselves.
 */
package com.dorrafen.psa.model.loan;

import com.dorrafen.psa.model.MoreAttachModel;
import com.dorrafen.psa.slideViewUtil.SlideView_LinearLayout;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure; adding or
 * changing fields or methods changes it, and instances serialized before the change then fail to
 * deserialize.
 */
public class Loan_DetailBean implements Serializable{

	/**
	 * All record values are plain Strings that start null; nothing here parses, trims or checks
	 * them.
	 */
	private String accountingentity;
	private String accountingentitydesc;
	private String accountname;
	private String accountno;
	private String approveamt;
	private String bankcode;
	private String bankdesc;
	private String branchdesc;
	private String branchid;
	private String eroutdesc;
	private String eroutproj;
	private String eroutreqid;
	private String ismodfiy;
	private String usageofloancode;
	private String wbs;
	private String wbsdesc;
	/**
	 * Fields from docid down to desc appear in the same order as the long constructor's
	 * parameters, so keep both orders in step when adding one.
	 */
	private String docid;
	private String status;
	private String requestdate;
	private String requireddate;
	private String docemp;
	private String empname;
	private String currency;
	private String amount;
	private String decimals;
	private String notes;
	private String proj;
	private String projdesc;
	private String showflow;
	private String paidamt;
	private String tid;
	private String showtransfer;
	private String desc;
	/**
	 * Starts null rather than empty; serializing the bean writes this list and its elements, so
	 * both must be serializable then.
	 */
	private List<MoreAttachModel> attach;
	private String outworkid;
	private String outworkdesc;
	private String photopath;
	private String photoid;
	private String photoorgpath;
	/**
	 * Primitive flag, so it starts false and cannot be null; only isLongClick and setLongClick
	 * touch it.
	 */
	private boolean isLongClick;
	/**
	 * Public and not transient: any code can assign it directly, and serializing the bean writes
	 * whatever it refers to, so the value must be serializable or null when the bean is written.
	 */
	public SlideView_LinearLayout slideView_linearLayout;
	private boolean isSelected;//标志是否被选中

	/**
	 * Boolean getter named in JavaBean style, isSelected rather than getSelected; it reads false
	 * until setSelected is called.
	 */
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isLongClick() {
		return isLongClick;
	}

	public void setLongClick(boolean isLongClick) {
		this.isLongClick = isLongClick;
	}

	/**
	 * Leaves every String and the list null and both flags false; super() here only calls the
	 * Object constructor, as an implicit call would.
	 */
	public Loan_DetailBean() {
		super();
	}
	/**
	 * Returns the stored list itself, not a copy, or null when unset.
	 */
	public List<MoreAttachModel> getAttach() {
		return attach;
	}
	/**
	 * Stores the caller's list by reference, so later edits to that list show through this bean.
	 */
	public void setAttach(List<MoreAttachModel> attach) {
		this.attach = attach;
	}
	
	public String getAccountingentity() {
		return accountingentity;
	}

	public void setAccountingentity(String accountingentity) {
		this.accountingentity = accountingentity;
	}

	public String getAccountingentitydesc() {
		return accountingentitydesc;
	}

	public void setAccountingentitydesc(String accountingentitydesc) {
		this.accountingentitydesc = accountingentitydesc;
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

	public String getApproveamt() {
		return approveamt;
	}

	public void setApproveamt(String approveamt) {
		this.approveamt = approveamt;
	}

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

	public String getBranchdesc() {
		return branchdesc;
	}

	public void setBranchdesc(String branchdesc) {
		this.branchdesc = branchdesc;
	}

	public String getBranchid() {
		return branchid;
	}

	public void setBranchid(String branchid) {
		this.branchid = branchid;
	}

	public String getEroutdesc() {
		return eroutdesc;
	}

	public void setEroutdesc(String eroutdesc) {
		this.eroutdesc = eroutdesc;
	}

	public String getEroutproj() {
		return eroutproj;
	}

	public void setEroutproj(String eroutproj) {
		this.eroutproj = eroutproj;
	}

	public String getEroutreqid() {
		return eroutreqid;
	}

	public void setEroutreqid(String eroutreqid) {
		this.eroutreqid = eroutreqid;
	}

	public String getIsmodfiy() {
		return ismodfiy;
	}

	public void setIsmodfiy(String ismodfiy) {
		this.ismodfiy = ismodfiy;
	}

	public String getUsageofloancode() {
		return usageofloancode;
	}

	public void setUsageofloancode(String usageofloancode) {
		this.usageofloancode = usageofloancode;
	}

	public String getWbs() {
		return wbs;
	}

	public void setWbs(String wbs) {
		this.wbs = wbs;
	}

	public String getWbsdesc() {
		return wbsdesc;
	}

	public void setWbsdesc(String wbsdesc) {
		this.wbsdesc = wbsdesc;
	}

	public String getDocid() {
		return docid;
	}

	public void setDocid(String docid) {
		this.docid = docid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRequestdate() {
		return requestdate;
	}

	public void setRequestdate(String requestdate) {
		this.requestdate = requestdate;
	}

	public String getRequireddate() {
		return requireddate;
	}

	public void setRequireddate(String requireddate) {
		this.requireddate = requireddate;
	}

	public String getDocemp() {
		return docemp;
	}

	public void setDocemp(String docemp) {
		this.docemp = docemp;
	}

	public String getEmpname() {
		return empname;
	}

	public void setEmpname(String empname) {
		this.empname = empname;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDecimals() {
		return decimals;
	}

	public void setDecimals(String decimals) {
		this.decimals = decimals;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getProj() {
		return proj;
	}

	public void setProj(String proj) {
		this.proj = proj;
	}

	public String getProjdesc() {
		return projdesc;
	}

	public void setProjdesc(String projdesc) {
		this.projdesc = projdesc;
	}

	public String getShowflow() {
		return showflow;
	}

	public void setShowflow(String showflow) {
		this.showflow = showflow;
	}

	public String getPaidamt() {
		return paidamt;
	}

	public void setPaidamt(String paidamt) {
		this.paidamt = paidamt;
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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Seventeen String parameters in a fixed order, so swapping two arguments still compiles and
	 * stores values in the wrong fields; match each argument to the parameter list. Fields not
	 * named here, such as accountingentity, attach, outworkid, photopath, photoid, photoorgpath
	 * and both flags, stay null or false.
	 */
	public Loan_DetailBean(String docid, String status, String requestdate,
			String requireddate, String docemp, String empname,
			String currency, String amount, String decimals, String notes,
			String proj, String projdesc, String showflow, String paidamt,
			String tid, String showtransfer, String desc) {
		super();
		this.docid = docid;
		this.status = status;
		this.requestdate = requestdate;
		this.requireddate = requireddate;
		this.docemp = docemp;
		this.empname = empname;
		this.currency = currency;
		this.amount = amount;
		this.decimals = decimals;
		this.notes = notes;
		this.proj = proj;
		this.projdesc = projdesc;
		this.showflow = showflow;
		this.paidamt = paidamt;
		this.tid = tid;
		this.showtransfer = showtransfer;
		this.desc = desc;
	}
	

	

	/**
	 * Like photopath, photoid and photoorgpath below, these are set only through setters; neither
	 * constructor fills them.
	 */
	public String getOutworkid() {
		return outworkid;
	}

	public void setOutworkid(String outworkid) {
		this.outworkid = outworkid;
	}

	public String getOutworkdesc() {
		return outworkdesc;
	}

	public void setOutworkdesc(String outworkdesc) {
		this.outworkdesc = outworkdesc;
	}

	public String getPhotopath() {
		return photopath;
	}

	public void setPhotopath(String photopath) {
		this.photopath = photopath;
	}

	public String getPhotoid() {
		return photoid;
	}

	public void setPhotoid(String photoid) {
		this.photoid = photoid;
	}

	public String getPhotoorgpath() {
		return photoorgpath;
	}

	public void setPhotoorgpath(String photoorgpath) {
		this.photoorgpath = photoorgpath;
	}
}
