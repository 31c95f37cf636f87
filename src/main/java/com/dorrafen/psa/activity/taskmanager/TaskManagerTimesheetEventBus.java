/*
 * Message carrying an Object, a String sign and an int total. object is fixed at construction and
 * has no setter, while sign and total can be reset later. Receivers must cast object to the type
 * they expect.
 */
package com.dorrafen.psa.activity.taskmanager;

import java.io.Serializable;

public class TaskManagerTimesheetEventBus implements Serializable {

	private Object object;
	private String sign;
	private int total;

	public TaskManagerTimesheetEventBus(Object object, String sign, int total) {
		this.object = object;
		this.sign = sign;
		this.total = total;
	}

	public Object getObject() {
		return object;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
