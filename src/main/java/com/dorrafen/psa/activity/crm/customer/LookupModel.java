/*
 * Holds one lookup option: display text in key, the stored value in value, a lookupId, a selection
 * flag and several optional extra fields. Equality and hashing use only lookupId, key and value.
 * As a result, the selected flag and the extra fields never affect how instances compare in lists
 * or sets. getItemType returns 0, so every instance has the same item type in a multi-type
 * adapter.
 */
package com.dorrafen.psa.activity.crm.customer;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 查找（Lookup）选项的Model
 */
public class LookupModel implements Serializable, MultiItemEntity {
	private static final long serialVersionUID = 1L;
	/**
	 * JSOn里的显示的文字
	 */
	private String key;
	/**
	 * JSOn里的具体值
	 */
	private String value;
	/**
	 * JSOn里的tag
	 */
	private String lookupId;
	/**
	 * 是否选中标记
	 */
	private boolean selected;
	/**
	 * 是否有查看权限
	 */
	private String hasPermissions;

	public LookupModel() {
	}
	
	public LookupModel(String lookupId, String key, String value){
		this.lookupId = lookupId;
		this.key = key;
		this.value = value;
	}
	
	public LookupModel(String key, String value){
		this.key = key;
		this.value = value;
	}

	/**
	 * The selected flag is plain UI state and is not part of equals or hashCode.
	 */
	public boolean isSelect() {
		return selected;
	}

	public void setSelect(boolean selected) {
		this.selected = selected;
	}

	
	/* 字段1 */
	private String filed1;

	public String getFiled1() {
		return filed1;
	}

	public void setFiled1(String filed1) {
		this.filed1 = filed1;
	}

	/* 字段2 */
	private String filed2;

	public String getFiled2() {
		return filed2;
	}

	public void setFiled2(String filed2) {
		this.filed2 = filed2;
	}
	
	private String code;

	private String show;
	
	private String saveField;
	
	private String msg;
	
	
	public String getSavefiled() {
		return saveField;
	}

	public void setSavefiled(String saveField) {
		this.saveField = saveField;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getShow() {
		return show;
	}

	public void setShow(String show) {
		this.show = show;
	}
	
	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * 系统默认判断相等的函数
	 */
	public boolean equals(Object other) {
		if (this == other)
			return true;

		if (other == null) {
			return false;
		}

		// An exact class check, not instanceof, so an instance of a subclass never equals a
		// LookupModel.
		if (LookupModel.class != other.getClass()) {
			return false;
		}

		LookupModel that = (LookupModel) other;
		// Null fields are compared as equal only to null. Models built with the two-argument or
		// empty constructor have null fields.
		if (lookupId == null ? that.lookupId != null : !lookupId.equals(that.lookupId)) {
			return false;
		}

		if (key == null ? that.key != null : !key.equals(that.key)) {
			return false;
		}

		if (value == null ? that.value != null : !value.equals(that.value)) {
			return false;
		}

		return true;
	}

	/**
	 * 系统默认生成hasCode的函数
	 */
	public int hashCode() {
		// Must use the same three fields as equals. Null fields hash as 0.
		int hash = lookupId == null ? 0 : lookupId.hashCode();
		// Example: a null lookupId hashes to 0; key "a" hashes to 97, giving 31*0+97 = 97; a null
		// value then gives 31*97+0 = 3007.
		hash = 31 * hash + (key == null ? 0 : key.hashCode());
		hash = 31 * hash + (value == null ? 0 : value.hashCode());

		return hash;
	}

	public String getLookup_id() {
		return lookupId;
	}

	public void setLookup_id(String lookupId) {
		this.lookupId = lookupId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	
	public String getHaspermissions() {
		return hasPermissions;
	}

	public void setHaspermissions(String hasPermissions) {
		this.hasPermissions = hasPermissions;
	}

	@Override
	public int getItemType() {
		// A single item type of 0 for every instance.
		return 0;
	}

}
