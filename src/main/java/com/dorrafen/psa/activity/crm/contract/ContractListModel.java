/*
 * Holds one contract row for the contract list as plain string fields with matching getters and
 * setters, plus an item type for a multi-type list adapter. It implements Serializable so it can
 * be put into an Intent extra, and MultiItemEntity so the adapter library can choose a layout for
 * each row. No accessor checks or converts its value, so nulls pass through unchanged, and callers
 * must parse numeric strings such as amount or payamount themselves.
 */
package com.dorrafen.psa.activity.crm.contract;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 合同列表
 */
public class ContractListModel implements Serializable, MultiItemEntity {
	
	/**
	 * Customer name; read and written through getCustname and setCustname, which have no cm
	 * prefix.
	 */
	private String cmcustname;
	/**
	 * Read and written through getStutas and setStutas.
	 */
	private String status;      //状态
	private String contractdesc; //合同描述
	private String currency; //币种
	private String decimals;
	private String num;//数量
	private String price;    //单价
	/**
	 * Amounts, counts, dates and flags are all kept as strings, exactly as they were set, with no
	 * parsing here.
	 */
	private String payamount; //已回款金额
	private String amount; //合同金额       
	private String salemgrname;
	private String signtory;
	private String total;    //总金额
	private String bdate;//合同开始日期
	private String edate;//合同结束日期
	private String access;    //访问权限
	private String custid;   
	private String grpimid;    //客户对应的群聊id
	private String chanceid;    //机会id      
	private String contractid;    //合同id
	private String editable; //是否可编辑
	private String showflow;//显示流程
	private String cmcontcatereminddays;//提醒天数
	private String isvip;//是否为重点关注
	private String cmcontcaterenewable; //是否可续签
	private String invoicedamt;    //已开票金额 
	private String renewalid;
	private String abnormal;
	private String signdate;
	


	/**
	 * Zero by default; set through setItemtype, whose spelling differs from getItemType.
	 */
	private int itemType = 0;


	public String getAbnormal() {
		return abnormal;
	}

	public String getAccess() {
		return access;
	}

	public String getAmount() {
		return amount;
	}

	public String getBdate() {
		return bdate;
	}
	
	public String getChanceid() {
		return chanceid;
	}


	public String getCmcontcatereminddays() {
		return cmcontcatereminddays;
	}
	

	public String getCmcontcaterenewable() {
		return cmcontcaterenewable;
	}

	public String getContractdesc() {
		return contractdesc;
	}
	

	public String getContractid() {
		return contractid;
	}
	

	public String getCurrency() {
		return currency;
	}

	public String getCustid() {
		return custid;
	}
	

	public String getCustname() {
		return cmcustname;
	}
	

	public String getDecimals() {
		return decimals;
	}

	public String getEdate() {
		return edate;
	}
	

	public String getEditable() {
		return editable;
	}
	

	public String getGrpimid() {
		return grpimid;
	}

	public String getInvoicedamt() {
		return invoicedamt;
	}


	public String getIsvip() {
		return isvip;
	}
	
	/**
	 * Collapses the stored value to two types: 0 stays 0, and any other value, for example 2 or
	 * -1, becomes 1, so an adapter only ever sees types 0 and 1.
	 */
	@Override
	public int getItemType() { 
		if (itemType == 0) {
			return 0;
		}
		return 1;
	}

	public String getNum() {
		return num;
	}


	public String getPayamount() {
		return payamount;
	}


	public String getPrice() {
		return price;
	}
	

	public String getRenewalid() {
		return renewalid;
	}

	
	public String getSalemgrname() {
		return salemgrname;
	}

	public String getShowflow() {
		return showflow;
	}

	public String getSigndate() {
		return signdate;
	}
	
	public String getSigntory() {
		return signtory;
	}

	public String getStutas() {
		return status;
	}

	public String getTotal() {
		return total;
	}

	public void setAbnormal(String abnormal) {
		this.abnormal = abnormal;
	}

	public void setAccess(String access) {
		this.access = access;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
	

	public void setBdate(String bdate) {
		this.bdate = bdate;
	}

	public void setChanceid(String chanceid) {
		this.chanceid = chanceid;
	}

	public void setCmcontcatereminddays(String cmcontcatereminddays) {
		this.cmcontcatereminddays = cmcontcatereminddays;
	}

	public void setCmcontcaterenewable(String cmcontcaterenewable) {
		this.cmcontcaterenewable = cmcontcaterenewable;
	}

	public void setContractdesc(String contractdesc) {
		this.contractdesc = contractdesc;
	}
	

	public void setContractid(String contractid) {
		this.contractid = contractid;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setCustid(String custid) {
		this.custid = custid;
	}
	

	public void setCustname(String cmcustname) {
		this.cmcustname = cmcustname;
	}

	public void setDecimals(String decimals) {
		this.decimals = decimals;
	}

	public void setEdate(String edate) {
		this.edate = edate;
	}

	public void setEditable(String editable) {
		this.editable = editable;
	}
	
	public void setGrpimid(String grpimid) {
		this.grpimid = grpimid;
	}

	public void setInvoicedamt(String invoicedamt) {
		this.invoicedamt = invoicedamt;
	}
	
	public void setIsvip(String isvip) {
		this.isvip = isvip;
	}

	/**
	 * Any nonzero value given here is reported as 1 by getItemType.
	 */
	public void setItemtype(int itemType) {
		this.itemType = itemType;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setPayamount(String payamount) {
		this.payamount = payamount;
	}

	public void setPrice(String price) {
		this.price = price;
	}
	
	public void setRenewalid(String renewalid) {
		this.renewalid = renewalid;
	}

	public void setSalemgrname(String salemgrname) {
		this.salemgrname = salemgrname;
	}

	public void setShowflow(String showflow) {
		this.showflow = showflow;
	}
	

	public void setSigndate(String signdate) {
		this.signdate = signdate;
	}

	public void setSigntory(String signtory) {
		this.signtory = signtory;
	}

	
	/**
	 * Writes the status field, which getStutas returns.
	 */
	public void setStutas(String status) {
		this.status = status;
	}

	public void setTotal(String total) {
		this.total = total;
	}


}
