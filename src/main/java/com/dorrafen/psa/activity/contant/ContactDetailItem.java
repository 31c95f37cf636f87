/*
 * Holds the full detail of one contact as 29 Strings given once to the constructor. There are no
 * setters, so an instance cannot change after it is built, and an edit means building a new one.
 * Several getters are named unlike their fields: getOpportunityFlag returns buschance,
 * getReferrerId returns referrer, getMaritalId returns mstatus, getCountryId returns country,
 * getClassifyId returns classify, getDirectorId returns director, getRecommendName returns
 * referrername, getExtra returns hascomp, getPerstateId returns perstate, getQq returns skype and
 * getWeibo returns twitter. It is Serializable with no serialVersionUID, so any change to its
 * fields makes instances serialized earlier unreadable.
 */
package com.dorrafen.psa.activity.contant;

import java.io.Serializable;

public class ContactDetailItem implements Serializable {

	private String contactname;
	private String mobilephone;
	private String telephone;
	private String wechat;
	private String email;
	private String buschance;
	private String referrer;
	private String genderid;
	private String birthday;
	private String mstatus;
	private String appellationid;
	private String graduate;
	private String hobby;
	private String address;
	private String country;
	private String province;
	private String city;
	private String postcode;
	private String notes;
	private String classify;
	private String director;
	private String directorname;
	private String referrername;
	private String compname;
	private String hascomp;
	private String perstate;
	private String compid;
	private String skype;
	private String twitter;

	/**
	 * Every argument is a String taken by position, so the order at each call site must match this
	 * list exactly. Swapping neighbours such as province and city, or director and directorname,
	 * still compiles and stores them in each other's fields. No value is checked, and null
	 * arguments are kept as null.
	 */
	public ContactDetailItem(String contactname, String mobilephone, String telephone, String wechat, String email, String buschance, String referrer, String genderid, String birthday, String mstatus, String appellationid, String graduate, String hobby, String address, String country, String province, String city, String postcode, String notes, String classify, String director, String directorname, String referrername, String compname, String hascomp, String perstate, String compid, String skype, String twitter) {
		this.contactname = contactname;
		this.mobilephone = mobilephone;
		this.telephone = telephone;
		this.wechat = wechat;
		this.email = email;
		this.buschance = buschance;
		this.referrer = referrer;
		this.genderid = genderid;
		this.birthday = birthday;
		this.mstatus = mstatus;
		this.appellationid = appellationid;
		this.graduate = graduate;
		this.hobby = hobby;
		this.address = address;
		this.country = country;
		this.province = province;
		this.city = city;
		this.postcode = postcode;
		this.notes = notes;
		this.classify = classify;
		this.director = director;
		this.directorname = directorname;
		this.referrername = referrername;
		this.compname = compname;
		this.hascomp = hascomp;
		this.perstate = perstate;
		this.compid = compid;
		this.skype = skype;
		this.twitter = twitter;
	}

	public String getContactName() {
		return contactname;
	}

	public String getPhone() {
		return mobilephone;
	}

	public String getTel() {
		return telephone;
	}

	public String getWechat() {
		return wechat;
	}

	public String getEmail() {
		return email;
	}

	public String getOpportunityFlag() {
		return buschance;
	}

	public String getReferrerId() {
		return referrer;
	}

	public String getGenderId() {
		return genderid;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getMaritalId() {
		return mstatus;
	}

	public String getAppellationId() {
		return appellationid;
	}

	public String getGraduate() {
		return graduate;
	}

	public String getHobby() {
		return hobby;
	}

	public String getAddress() {
		return address;
	}

	public String getCountryId() {
		return country;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getPostalCode() {
		return postcode;
	}

	public String getNotes() {
		return notes;
	}

	public String getClassifyId() {
		return classify;
	}

	public String getDirectorId() {
		return director;
	}

	public String getDirectorName() {
		return directorname;
	}

	public String getRecommendName() {
		return referrername;
	}

	public String getCompanyName() {
		return compname;
	}

	/**
	 * Returns hascomp, which is the 25th constructor argument.
	 */
	public String getExtra() {
		return hascomp;
	}

	public String getPerstateId() {
		return perstate;
	}

	public String getCompanyId() {
		return compid;
	}

	/**
	 * Returns the skype field despite its name, so a caller of getQq receives whatever was passed
	 * as the skype argument.
	 */
	public String getQq() {
		return skype;
	}

	public String getWeibo() {
		return twitter;
	}

}
