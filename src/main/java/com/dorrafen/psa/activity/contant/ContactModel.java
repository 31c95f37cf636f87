/*
 * Holds one contact as thirteen Strings set by a single constructor. Only contactname,
 * mobilephone, email, compname, gender, telephone, perstate and hasrelatedchance have setters, so
 * compid, hasbuschance, custgrpid, custgrpdesc and director stay as constructed. Some getter names
 * differ from their fields: getHasChance returns hasbuschance and getPersonStage returns perstate.
 * It is Serializable without a serialVersionUID, so changing its fields breaks reading instances
 * serialized earlier.
 */
package com.dorrafen.psa.activity.contant;

import java.io.Serializable;

public class ContactModel implements Serializable {

	private String contactname;
	private String mobilephone;
	private String email;
	private String compname;
	private String compid;
	private String hasbuschance;
	private String gender;
	private String custgrpid;
	private String custgrpdesc;
	private String telephone;
	/**
	 * Set only by the constructor and read back through getDirector.
	 */
	private String director;
	private String perstate;
	private String hasrelatedchance;

	/**
	 * Takes thirteen positional String arguments and checks none of them. custgrpid and
	 * custgrpdesc sit next to each other, so passing them swapped still compiles and leaves the id
	 * in the description field.
	 */
	public ContactModel(String contactname, String mobilephone, String email, String compname, String compid, String hasbuschance, String gender, String custgrpid, String custgrpdesc, String telephone, String director, String perstate, String hasrelatedchance) {
		this.contactname = contactname;
		this.mobilephone = mobilephone;
		this.email = email;
		this.compname = compname;
		this.compid = compid;
		this.hasbuschance = hasbuschance;
		this.gender = gender;
		this.custgrpid = custgrpid;
		this.custgrpdesc = custgrpdesc;
		this.telephone = telephone;
		this.director = director;
		this.perstate = perstate;
		this.hasrelatedchance = hasrelatedchance;
	}

	public String getContactName() {
		return contactname;
	}

	public void setContactname(String contactname) {
		this.contactname = contactname;
	}

	public String getMobilePhone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCompName() {
		return compname;
	}

	public void setCompname(String compname) {
		this.compname = compname;
	}

	public String getCompId() {
		return compid;
	}

	public String getHasChance() {
		return hasbuschance;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getCustGrpId() {
		return custgrpid;
	}

	public String getCustGrpDesc() {
		return custgrpdesc;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getDirector() {
		return director;
	}

	public String getPersonStage() {
		return perstate;
	}

	public void setPerstate(String perstate) {
		this.perstate = perstate;
	}

	public void setHasRelatedChance(String hasrelatedchance) {
		this.hasrelatedchance = hasrelatedchance;
	}

}
