/*
 * Plain serializable holder of four strings that the setters store as given; total stays a String,
 * so any numeric use needs parsing.
 */
package com.dorrafen.psa.activity.telephone;

import java.io.Serializable;

public class CommUnreadMessage implements Serializable {

	private String total;
	private String lstupdate;
	private String lsttime;
	private String lstnotes;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getLstupdate() {
		return lstupdate;
	}

	public void setLstupdate(String lstupdate) {
		this.lstupdate = lstupdate;
	}

	public void setLsttime(String lsttime) {
		this.lsttime = lsttime;
	}

	public void setLstnotes(String lstnotes) {
		this.lstnotes = lstnotes;
	}

}
