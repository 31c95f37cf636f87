/*
 * Holds one calendar day's work entry as text: a date, a status that starts as "3" unless set
 * otherwise, the hours and a from value, serializable with a fixed serialVersionUID.
 */
package com.dorrafen.psa.model;

import java.io.Serializable;

public class TsCalendarItemWork implements Serializable {
	private static final long serialVersionUID = 1L;
	private String date;
	/**
	 * The no-argument constructor keeps this "3"; the three-argument constructor overwrites it,
	 * even with null.
	 */
	private String status = "3";
	private String hours;
	private String from;

	public TsCalendarItemWork() {
		super();
	}
	public TsCalendarItemWork(String date, String status, String hours) {
		super();
		this.date = date;
		this.status = status;
		this.hours = hours;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getHours() {
		return hours;
	}
	public void setHours(String hours) {
		this.hours = hours;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	@Override
	public String toString() {
		// The label reads CalendarItemWork, and from is not printed.
		return "CalendarItemWork [date=" + date + ", status=" + status + ", hours=" + hours + "]";
	}
	
	
}
