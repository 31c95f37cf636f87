/*
 * Event that carries a list payload with a type tag and a count, optionally stamped with id, date
 * and time strings. A second payload, model, is attached separately after construction.
 */
package com.dorrafen.psa.activity.taskmanager;

import java.io.Serializable;

public class DataSyncEvent implements Serializable {

	private String id;
	private String date;
	private String time;
	/**
	 * Declared as Object; the receiver casts it according to type.
	 */
	private Object list;
	private String type;
	private int count;
	/**
	 * Neither constructor sets this field. Only setTaskModel fills it and getModel reads it, so
	 * the setter's name does not match the getter's.
	 */
	private Object model;

	/**
	 * The short form leaves id, date and time null.
	 */
	public DataSyncEvent(Object list, String type, int count) {
		this.list = list;
		this.type = type;
		this.count = count;
	}

	public DataSyncEvent(String id, String date, String time, Object list, String type, int count) {
		this.id = id;
		this.date = date;
		this.time = time;
		this.list = list;
		this.type = type;
		this.count = count;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public Object getList() {
		return list;
	}

	public void setList(Object list) {
		this.list = list;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public Object getModel() {
		return model;
	}

	public void setTaskModel(Object model) {
		this.model = model;
	}

}
