/*
 * Holds one request record for an employee. It covers the request id, employee id and name,
 * position title, date and time strings, dtaken, estimate, description, request date, status and
 * currency. It also has a selected flag. Every value except selected is an unparsed String stored
 * exactly as set, with no validation, formatting or cross-checking between fields. The class
 * implements Serializable, so instances can be written with Java serialization. Its only behaviour
 * is the getters and setters, and reading any field before its setter runs returns null.
 */
package com.dorrafen.psa.activity.projexp.model;

import java.io.Serializable;

public class ProjExpenseOwModel implements Serializable
{
    /**
     * Fixed so that serialized instances stay readable. Changing it makes earlier serialized data
     * fail to deserialize.
     */
    private static final long serialVersionUID = -1242435356606409260L;
    private String reqid;
    private String empid;
    private String empname;
    private String positiontitle;
    /**
     * bdate, edate, btime, etime, ebtime and eetime are separate raw strings. Nothing here checks
     * their format or that a begin value comes before an end value.
     */
    private String bdate;
    private String edate;
    private String btime;
    private String etime;
    private String dtaken;
    private String estimate;
    private String desc;
    private String reqdate;
    private String status;
    private String currency;
    private String ebtime;
    private String eetime;
	/**
	 * Defaults to false. Only the setter changes it, and no other field depends on it.
	 */
	private boolean selected;

	public String getBdate() {
		return bdate;
	}

	public String getBtime() {
		return btime;
	}

	public String getCurrency() {
		return currency;
	}

	public String getDesc() {
		return desc;
	}

	public String getDtaken() {
		return dtaken;
	}

	public String getEbtime() {
		return ebtime;
	}

	public String getEdate() {
		return edate;
	}

	public String getEetime() {
		return eetime;
	}

	public String getEmpid() {
		return empid;
	}

	public String getEmpname() {
		return empname;
	}

	public String getEstimate() {
		return estimate;
	}

	public String getEtime() {
		return etime;
	}

	public String getPositiontitle() {
		return positiontitle;
	}

	public String getReqdate() {
		return reqdate;
	}

	public String getReqid() {
		return reqid;
	}

	public String getStatus() {
		return status;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setBdate(String bdate) {
		this.bdate = bdate;
	}

	public void setBtime(String btime) {
		this.btime = btime;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDtaken(String dtaken) {
		this.dtaken = dtaken;
	}

	public void setEbtime(String ebtime) {
		this.ebtime = ebtime;
	}

	public void setEdate(String edate) {
		this.edate = edate;
	}

	public void setEetime(String eetime) {
		this.eetime = eetime;
	}

	public void setEmpid(String empid) {
		this.empid = empid;
	}

	public void setEmpname(String empname) {
		this.empname = empname;
	}

	public void setEstimate(String estimate) {
		this.estimate = estimate;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public void setPositiontitle(String positiontitle) {
		this.positiontitle = positiontitle;
	}

	public void setReqdate(String reqdate) {
		this.reqdate = reqdate;
	}

	public void setReqid(String reqid) {
		this.reqid = reqid;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
}
