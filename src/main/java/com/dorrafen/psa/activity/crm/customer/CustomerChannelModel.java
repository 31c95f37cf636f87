/*
 * Holds one customer tab as a Serializable record so lists of tabs can travel in intent extras and
 * be stored. The activities use uuid as the identity for matching shown tabs against the full
 * list. getItemType supplies the item type to the MultiItemEntity adapter library, defaults to 1
 * and is changed through setItemtype.
 */
package com.dorrafen.psa.activity.crm.customer;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class CustomerChannelModel implements Serializable, MultiItemEntity {

	private static final long serialVersionUID = 9095353962534626597L;

	private String uuid;
	private String key;
	/**
	 * 名称
	 */
	private String name;

	private int itemType = 1;
	private String tabnums;

	public CustomerChannelModel() {

	}

	public CustomerChannelModel(String uuid, String name) {
		this.uuid = uuid;
		this.name = name;
	}

	public CustomerChannelModel(String uuid, String name, String key) {
		this.uuid = uuid;
		this.name = name;
		this.key = key;
	}

	@Override
	public int getItemType() {
		return itemType;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public String getTabnums() {
		return tabnums;
	}


	public String getUuid() {
		return uuid;
	}



	public void setItemtype(int itemType) {
		this.itemType = itemType;
	}


	public void setKey(String key) {
		this.key = key;
	}


	public void setName(String name) {
		this.name = name;
	}



	public void setTabnums(String tabnums) {
		this.tabnums = tabnums;
	}


	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

}
