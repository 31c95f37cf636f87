/*
 * Pairs an id with a name and a selected flag. id and name come from the constructor and can be
 * replaced by setters, and selected starts false.
 */
package com.dorrafen.psa.activity.contant;

import java.io.Serializable;

public class DirectorItem implements Serializable {

	private String id;
	private String name;
	private boolean selected;

	public DirectorItem(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
