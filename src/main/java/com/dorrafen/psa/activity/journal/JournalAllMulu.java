/*
 * Holds a uuid, title and path as three strings; the constructor sets all three, and each can be
 * replaced later through its setter with no checks.
 */
package com.dorrafen.psa.activity.journal;

import java.io.Serializable;

public class JournalAllMulu implements Serializable {

	private String uuid;
	private String title;
	private String path;

	public JournalAllMulu(String uuid, String title, String path) {
		this.uuid = uuid;
		this.title = title;
		this.path = path;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
