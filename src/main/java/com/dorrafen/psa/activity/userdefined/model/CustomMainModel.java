/*
 * Keeps one custom document row's four values as strings with plain accessors.
 */
package com.dorrafen.psa.activity.userdefined.model;

import java.io.Serializable;

/**
 * One custom OA document row of the list.
 */
public class CustomMainModel implements Serializable {

	/**
	 * Because the serial version is fixed, adding or removing a field does not by itself make
	 * older serialized rows unreadable; a new field simply reads as null.
	 */
	private static final long serialVersionUID = 1L;
	private String uuid;
	private String docdesc;
	private String status;
	private String reqdate;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getDocdesc() {
		return docdesc;
	}

	public void setDocdesc(String docdesc) {
		this.docdesc = docdesc;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getReqdate() {
		return reqdate;
	}

	public void setReqdate(String reqdate) {
		this.reqdate = reqdate;
	}
}
