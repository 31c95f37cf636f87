package com.dorrafen.psa.activity.taskmanager;

import java.io.Serializable;

/**
 * A filter option made of a type key and its description text. Type can be changed later with
 * setType, but chatstypedesc has only a getter, so it stays as it was built.
 */
public class FiltrateChatsModel implements Serializable {

	private String type;
	private String chatstypedesc;

	public FiltrateChatsModel(String type, String chatstypedesc) {
		this.type = type;
		this.chatstypedesc = chatstypedesc;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getChatstypedesc() {
		return chatstypedesc;
	}

}
