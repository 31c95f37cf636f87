/*
 * Holds a value of type T together with a display label and an int index, all set once by the
 * constructor and only read afterwards.
 */
package com.dorrafen.psa.activity.hremptransf.common;

/**
 * 标签值类
 */
public class LabeledValue<T> {
	private T value;
	private String label;
	private int index;
	public LabeledValue(T value, String label, int index) {
		super();
		this.value = value;
		this.label = label;
		this.index = index;
	}
	
	public T getValue() {
		return value;
	}
	public String getLabel() {
		return label;
	}

	public int getIndex() {
		return index;
	}

}
