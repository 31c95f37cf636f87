/*
 * Serializable pair of strings; the no-argument constructor leaves both null until the setters
 * fill them.
 */
package com.dorrafen.psa.activity.telephone;

import java.io.Serializable;

public class EntityItem implements Serializable {

	private String entity;
	private String entityname;

	public EntityItem() {
	}

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public String getEntityname() {
		return entityname;
	}

	public void setEntityname(String entityname) {
		this.entityname = entityname;
	}
}
