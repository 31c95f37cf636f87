package com.dorrafen.psa.activity.telephone;

import java.io.Serializable;

public class EntityItem implements Serializable {

	private String entity;
	private String name;

	public EntityItem() {
	}

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
