/*
 * Pairs a bookName with an int userid; bookName has no setter and stays fixed from construction,
 * while userid can be replaced later.
 */
package com.dorrafen.psa.activity.journal;

import java.io.Serializable;

public class BookEntity implements Serializable {

	private String bookName;
	private int userid;

	public BookEntity(String bookName, int userid) {
		this.bookName = bookName;
		this.userid = userid;
	}

	public String getBookName() {
		return bookName;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

}
