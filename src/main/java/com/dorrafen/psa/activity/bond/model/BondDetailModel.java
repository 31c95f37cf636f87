/*
 * Carries one bond document's details as strings and lists, filled through setters and read back
 * through getters with no conversion. Amounts and dates stay text, so parsing and formatting
 * happen wherever the values are used. Custom fields and other fields share the
 * OptionalfieldsModel type but are kept in two separate lists, and attachments sit in a third.
 */
package com.dorrafen.psa.activity.bond.model;

import com.dorrafen.psa.model.MoreAttachModel;
import com.dorrafen.psa.tool.optionalfield.OptionalfieldsModel;

import java.io.Serializable;
import java.util.List;

/**
 * 保证金单据详情
 */
public class BondDetailModel implements Serializable{
	
	/**
	 * Under Java serialization, writing an instance succeeds only if each list it holds and every
	 * element in those lists are serializable too.
	 */
	private static final long serialVersionUID = -8971109114209974156L;
	//申请日期
	private String reqfate;
	//申请人员工信息
	private String empid;
	/**
	 * Name and description of the applicant, kept next to empid above; none of the three is
	 * checked against the others here.
	 */
	private String empname;
	private String userdesc;
	//保证金申请项目
	private String projname;
	//保证金账户
	private String bankaccount;
	//保证金金额
	private String bondamt;
	//客户
	private String customer;
	//付款日期
	private String paydate;
	//失效日期
	private String exprefdate;
	//备注
	private String notes;
	//自定义字段列表
	private List<OptionalfieldsModel> optionalfields;
	//单据编号
	private String no;
	//出纳状态
	private String showtransfer;
	//审核状态
	private String showflow;
	private String tid;
	/**附件*/
	private List<MoreAttachModel> attach;
	//其他字段列表
	private List<OptionalfieldsModel> otherdatas;

	/**
	 * List getters return the same list object the setter stored, not a copy, so a caller that
	 * changes it changes this model.
	 */
	public List<MoreAttachModel> getAttach() {
		return attach;
	}

	public String getBankaccount() {
		return bankaccount;
	}

	public String getBondamt() {
		return bondamt;
	}

	public String getCustomer() {
		return customer;
	}

	public String getEmpid() {
		return empid;
	}

	public String getEmpname() {
		return empname;
	}

	public String getExprefdate() {
		return exprefdate;
	}

	public String getNo() {
		return no;
	}

	public String getNotes() {
		return notes;
	}

	public List<OptionalfieldsModel> getOptionalfields() {
		return optionalfields;
	}

	public List<OptionalfieldsModel> getOtherdatas() {
		return otherdatas;
	}

	public String getPaydate() {
		return paydate;
	}

	public String getProjname() {
		return projname;
	}

	public String getReqfate() {
		return reqfate;
	}

	public String getShowflow() {
		return showflow;
	}

	public String getShowtransfer() {
		return showtransfer;
	}

	public String getTid() {
		return tid;
	}

	public String getUserdesc() {
		return userdesc;
	}

	/**
	 * The passed list is kept by reference. Passing null makes getAttach return null rather than
	 * an empty list.
	 */
	public void setAttach(List<MoreAttachModel> attach) {
		this.attach = attach;
	}

	public void setBankaccount(String bankaccount) {
		this.bankaccount = bankaccount;
	}

	public void setBondamt(String bondamt) {
		this.bondamt = bondamt;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public void setEmpid(String empid) {
		this.empid = empid;
	}

	public void setEmpname(String empname) {
		this.empname = empname;
	}

	public void setExprefdate(String exprefdate) {
		this.exprefdate = exprefdate;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setOptionalfields(List<OptionalfieldsModel> optionalfields) {
		this.optionalfields = optionalfields;
	}

	public void setOtherdatas(List<OptionalfieldsModel> otherdatas) {
		this.otherdatas = otherdatas;
	}

	public void setPaydate(String paydate) {
		this.paydate = paydate;
	}

	public void setProjname(String projname) {
		this.projname = projname;
	}

	public void setReqfate(String reqfate) {
		this.reqfate = reqfate;
	}

	public void setShowflow(String showflow) {
		this.showflow = showflow;
	}

	public void setShowtransfer(String showtransfer) {
		this.showtransfer = showtransfer;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setUserdesc(String userdesc) {
		this.userdesc = userdesc;
	}

}
