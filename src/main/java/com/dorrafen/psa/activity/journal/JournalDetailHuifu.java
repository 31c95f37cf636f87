/*
 * Holds one reply: the five constructor values have no setters and stay fixed, while name,
 * imageurl and userful are filled in afterwards, for example by CommentLoadTask.
 */
package com.dorrafen.psa.activity.journal;

import java.io.Serializable;

public class JournalDetailHuifu implements Serializable {

	private String from;
	private String reqcomment;
	private String date;
	private String time;
	private String content;
	/**
	 * Stays null when CommentLoadTask finds no phone-book entry for from.
	 */
	private String name;
	private String imageurl;
	/**
	 * CommentLoadTask sets this to true only when the current user's id is non-empty and equals
	 * from; getisUserful returns false until then.
	 */
	private boolean userful;

	public JournalDetailHuifu(String from, String reqcomment, String date, String time, String content) {
		this.from = from;
		this.reqcomment = reqcomment;
		this.date = date;
		this.time = time;
		this.content = content;
	}

	public String getFrom() {
		return from;
	}

	public String getReqcomment() {
		return reqcomment;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public boolean getisUserful() {
		return userful;
	}

	public void setUserful(boolean userful) {
		this.userful = userful;
	}

}
