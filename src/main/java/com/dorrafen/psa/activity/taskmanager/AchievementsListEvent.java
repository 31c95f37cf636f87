/*
 * Event that pairs an untyped payload with a type tag and a total count. The receiver branches on
 * type to decide how to cast data.
 */
package com.dorrafen.psa.activity.taskmanager;

import java.io.Serializable;

public class AchievementsListEvent implements Serializable {

	/**
	 * Declared as Object, so the receiver must cast it according to type.
	 */
	private Object data;
	private String type;
	private int total;

	public AchievementsListEvent(Object data, String type, int total) {
		this.data = data;
		this.type = type;
		this.total = total;
	}

	public static final String TYPE_LIST = "achievements_list";
	public static final String TYPE_MODEL = "achievements_model";
	public static final String TYPE_ATTACHMENTS = "achievements_attachments";
	/**
	 * GAINS_LOADED equals TYPE_MODEL and ATTACHMENTS_CHANGED equals TYPE_ATTACHMENTS. A receiver
	 * comparing type cannot tell which of the two same-valued names the sender used.
	 */
	public static final String GAINS_LOADED = TYPE_MODEL;
	public static final String ATTACHMENTS_CHANGED = TYPE_ATTACHMENTS;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
