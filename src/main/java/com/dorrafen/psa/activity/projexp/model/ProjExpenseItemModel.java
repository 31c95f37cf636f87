/*
 * Holds one expense entry as plain strings: request id, date, expense code description, amount,
 * currency and notes. It also holds an expend flag. Values are set and read only through the
 * accessors below. It implements Serializable so an entry can be written out with Java
 * serialization.
 */
package com.dorrafen.psa.activity.projexp.model;

import java.io.Serializable;

/**
 * 费用item
 */
public class ProjExpenseItemModel implements Serializable
{
    /**
     * A fixed serialVersionUID keeps serialized entries readable while the fields stay compatible.
     * Changing it makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 3783109840023096654L;
    private String reqid;
    private String date;
    private String expcodedesc;
    /**
     * The amount is kept as an unparsed string, and nothing here checks its format or pairs it
     * with currency.
     */
    private String amt;
    private String currency;
    private String notes;
	/**
	 * A flag with no logic of its own in this class. It defaults to false until setExpend is
	 * called.
	 */
	private boolean expend;

	public String getAmt() {
		return amt;
	}

	public String getCurrency() {
		return currency;
	}

	public String getDate() {
		return date;
	}

	public String getExpcodedesc() {
		return expcodedesc;
	}

	public String getNotes() {
		return notes;
	}

	public String getReqid() {
		return reqid;
	}

	public boolean isExpend() {
		return expend;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setExpcodedesc(String expcodedesc) {
		this.expcodedesc = expcodedesc;
	}

	public void setExpend(boolean expend) {
		this.expend = expend;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setReqid(String reqid) {
		this.reqid = reqid;
	}
}
