/*
 * Serializable bean that holds a pair of strings for each of 28 items, one field ending in
 * _allowed and one in _show, exposed through plain getters and setters. Nothing in the class
 * reads, checks or combines the values, so their meaning is set entirely by the code that fills
 * and reads them.
 */
package com.dorrafen.psa.activity.bidmanage.model;

import java.io.Serializable;

public class BidConfigModel implements Serializable {
	/**
	 * A fixed serialVersionUID lets default Java serialization read back stored instances after
	 * recompiling, as long as the field set stays compatible. Every field is a String, so default
	 * serialization covers the whole object.
	 */
	private static final long serialVersionUID = 3515990245169040481L;
	/**
	 * Both fields of a pair are free-form strings rather than booleans, so code reading them must
	 * compare text. Both start as null until a setter runs.
	 */
	private String address_allowed;
	private String address_show;
	private String agent_allowed;
	private String agent_show;
	private String amount_allowed;
	private String amount_show;
	private String amtsource_allowed;
	private String amtsource_show;
	private String attach_allowed;
	private String attach_show;
	private String bank_allowed;
	private String bank_show;
	private String bidmanager_allowed;
	private String bidmanager_show;
	private String bondamt_allowed;
	private String bondamt_show;
	private String busmanager_allowed;
	private String busmanager_show;
	private String chance_allowed;
	private String chance_show;
	private String comment_allowed;
	private String comment_show;
	private String contacts_allowed;
	private String contacts_show;
	private String customer_allowed;
	private String customer_show;
	private String edate_allowed;
	private String edate_show;
	private String exprefdate_allowed;
	private String exprefdate_show;
	private String location_allowed;
	private String location_show;
	private String orgcode_allowed;
	private String orgcode_show;
	private String paydate_allowed;
	private String paydate_show;
	private String projcode_allowed;
	private String projcode_show;
	private String projdesc_allowed;
	private String projdesc_show;
	private String projno_allowed;
	private String projno_show;
	private String projsource_allowed;
	private String projsource_show;
	private String sdate_allowed;
	private String sdate_show;
	private String status_allowed;
	private String status_show;
	private String tbdocid_allowed;
	private String tbdocid_show;
	private String tecmanager_allowed;
	private String tecmanager_show;
	private String telephone_allowed;
	private String telephone_show;
	private String type_allowed;
	private String type_show;

	/**
	 * Getters return the stored reference unchanged with no default substitution, so a caller must
	 * handle null for any item that was never set.
	 */
	public String getAddress_allowed() {
		return address_allowed;
	}

	/**
	 * Setters accept any value, including null or an empty string, and never look at the paired
	 * field. The _allowed and _show values of one item change independently.
	 */
	public void setAddress_allowed(String address_allowed) {
		this.address_allowed = address_allowed;
	}

	/**
	 * Because the accessor names keep the underscore, JavaBeans introspection reports this
	 * property as address_show, which is the exact field name.
	 */
	public String getAddress_show() {
		return address_show;
	}

	public void setAddress_show(String address_show) {
		this.address_show = address_show;
	}

	public String getAgent_allowed() {
		return agent_allowed;
	}

	public void setAgent_allowed(String agent_allowed) {
		this.agent_allowed = agent_allowed;
	}

	public String getAgent_show() {
		return agent_show;
	}

	public void setAgent_show(String agent_show) {
		this.agent_show = agent_show;
	}

	public String getAmount_allowed() {
		return amount_allowed;
	}

	public void setAmount_allowed(String amount_allowed) {
		this.amount_allowed = amount_allowed;
	}

	public String getAmount_show() {
		return amount_show;
	}

	public void setAmount_show(String amount_show) {
		this.amount_show = amount_show;
	}

	public String getAmtsource_allowed() {
		return amtsource_allowed;
	}

	public void setAmtsource_allowed(String amtsource_allowed) {
		this.amtsource_allowed = amtsource_allowed;
	}

	public String getAmtsource_show() {
		return amtsource_show;
	}

	public void setAmtsource_show(String amtsource_show) {
		this.amtsource_show = amtsource_show;
	}

	public String getAttach_allowed() {
		return attach_allowed;
	}

	public void setAttach_allowed(String attach_allowed) {
		this.attach_allowed = attach_allowed;
	}

	public String getAttach_show() {
		return attach_show;
	}

	public void setAttach_show(String attach_show) {
		this.attach_show = attach_show;
	}

	public String getBank_allowed() {
		return bank_allowed;
	}

	public void setBank_allowed(String bank_allowed) {
		this.bank_allowed = bank_allowed;
	}

	public String getBank_show() {
		return bank_show;
	}

	public void setBank_show(String bank_show) {
		this.bank_show = bank_show;
	}

	public String getBidmanager_allowed() {
		return bidmanager_allowed;
	}

	public void setBidmanager_allowed(String bidmanager_allowed) {
		this.bidmanager_allowed = bidmanager_allowed;
	}

	public String getBidmanager_show() {
		return bidmanager_show;
	}

	public void setBidmanager_show(String bidmanager_show) {
		this.bidmanager_show = bidmanager_show;
	}

	/**
	 * Amount items such as bondamt and amount are also strings, so no numeric parsing or range
	 * check applies in this class.
	 */
	public String getBondamt_allowed() {
		return bondamt_allowed;
	}

	public void setBondamt_allowed(String bondamt_allowed) {
		this.bondamt_allowed = bondamt_allowed;
	}

	public String getBondamt_show() {
		return bondamt_show;
	}

	public void setBondamt_show(String bondamt_show) {
		this.bondamt_show = bondamt_show;
	}

	public String getBusmanager_allowed() {
		return busmanager_allowed;
	}

	public void setBusmanager_allowed(String busmanager_allowed) {
		this.busmanager_allowed = busmanager_allowed;
	}

	public String getBusmanager_show() {
		return busmanager_show;
	}

	public void setBusmanager_show(String busmanager_show) {
		this.busmanager_show = busmanager_show;
	}

	public String getChance_allowed() {
		return chance_allowed;
	}

	public void setChance_allowed(String chance_allowed) {
		this.chance_allowed = chance_allowed;
	}

	public String getChance_show() {
		return chance_show;
	}

	public void setChance_show(String chance_show) {
		this.chance_show = chance_show;
	}

	public String getComment_allowed() {
		return comment_allowed;
	}

	public void setComment_allowed(String comment_allowed) {
		this.comment_allowed = comment_allowed;
	}

	public String getComment_show() {
		return comment_show;
	}

	public void setComment_show(String comment_show) {
		this.comment_show = comment_show;
	}

	public String getContacts_allowed() {
		return contacts_allowed;
	}

	public void setContacts_allowed(String contacts_allowed) {
		this.contacts_allowed = contacts_allowed;
	}

	public String getContacts_show() {
		return contacts_show;
	}

	public void setContacts_show(String contacts_show) {
		this.contacts_show = contacts_show;
	}

	public String getCustomer_allowed() {
		return customer_allowed;
	}

	public void setCustomer_allowed(String customer_allowed) {
		this.customer_allowed = customer_allowed;
	}

	public String getCustomer_show() {
		return customer_show;
	}

	public void setCustomer_show(String customer_show) {
		this.customer_show = customer_show;
	}

	public String getEdate_allowed() {
		return edate_allowed;
	}

	public void setEdate_allowed(String edate_allowed) {
		this.edate_allowed = edate_allowed;
	}

	public String getEdate_show() {
		return edate_show;
	}

	public void setEdate_show(String edate_show) {
		this.edate_show = edate_show;
	}

	public String getExprefdate_allowed() {
		return exprefdate_allowed;
	}

	public void setExprefdate_allowed(String exprefdate_allowed) {
		this.exprefdate_allowed = exprefdate_allowed;
	}

	public String getExprefdate_show() {
		return exprefdate_show;
	}

	public void setExprefdate_show(String exprefdate_show) {
		this.exprefdate_show = exprefdate_show;
	}

	public String getLocation_allowed() {
		return location_allowed;
	}

	public void setLocation_allowed(String location_allowed) {
		this.location_allowed = location_allowed;
	}

	public String getLocation_show() {
		return location_show;
	}

	public void setLocation_show(String location_show) {
		this.location_show = location_show;
	}

	public String getOrgcode_allowed() {
		return orgcode_allowed;
	}

	public void setOrgcode_allowed(String orgcode_allowed) {
		this.orgcode_allowed = orgcode_allowed;
	}

	public String getOrgcode_show() {
		return orgcode_show;
	}

	public void setOrgcode_show(String orgcode_show) {
		this.orgcode_show = orgcode_show;
	}

	public String getPaydate_allowed() {
		return paydate_allowed;
	}

	public void setPaydate_allowed(String paydate_allowed) {
		this.paydate_allowed = paydate_allowed;
	}

	public String getPaydate_show() {
		return paydate_show;
	}

	public void setPaydate_show(String paydate_show) {
		this.paydate_show = paydate_show;
	}

	public String getProjcode_allowed() {
		return projcode_allowed;
	}

	public void setProjcode_allowed(String projcode_allowed) {
		this.projcode_allowed = projcode_allowed;
	}

	public String getProjcode_show() {
		return projcode_show;
	}

	public void setProjcode_show(String projcode_show) {
		this.projcode_show = projcode_show;
	}

	public String getProjdesc_allowed() {
		return projdesc_allowed;
	}

	public void setProjdesc_allowed(String projdesc_allowed) {
		this.projdesc_allowed = projdesc_allowed;
	}

	public String getProjdesc_show() {
		return projdesc_show;
	}

	public void setProjdesc_show(String projdesc_show) {
		this.projdesc_show = projdesc_show;
	}

	public String getProjno_allowed() {
		return projno_allowed;
	}

	public void setProjno_allowed(String projno_allowed) {
		this.projno_allowed = projno_allowed;
	}

	public String getProjno_show() {
		return projno_show;
	}

	public void setProjno_show(String projno_show) {
		this.projno_show = projno_show;
	}

	public String getProjsource_allowed() {
		return projsource_allowed;
	}

	public void setProjsource_allowed(String projsource_allowed) {
		this.projsource_allowed = projsource_allowed;
	}

	public String getProjsource_show() {
		return projsource_show;
	}

	public void setProjsource_show(String projsource_show) {
		this.projsource_show = projsource_show;
	}

	/**
	 * Date items such as sdate and edate are plain strings too, and their format is left to
	 * whoever sets them.
	 */
	public String getSdate_allowed() {
		return sdate_allowed;
	}

	public void setSdate_allowed(String sdate_allowed) {
		this.sdate_allowed = sdate_allowed;
	}

	public String getSdate_show() {
		return sdate_show;
	}

	public void setSdate_show(String sdate_show) {
		this.sdate_show = sdate_show;
	}

	public String getStatus_allowed() {
		return status_allowed;
	}

	public void setStatus_allowed(String status_allowed) {
		this.status_allowed = status_allowed;
	}

	public String getStatus_show() {
		return status_show;
	}

	public void setStatus_show(String status_show) {
		this.status_show = status_show;
	}

	public String getTbdocid_allowed() {
		return tbdocid_allowed;
	}

	public void setTbdocid_allowed(String tbdocid_allowed) {
		this.tbdocid_allowed = tbdocid_allowed;
	}

	public String getTbdocid_show() {
		return tbdocid_show;
	}

	public void setTbdocid_show(String tbdocid_show) {
		this.tbdocid_show = tbdocid_show;
	}

	public String getTecmanager_allowed() {
		return tecmanager_allowed;
	}

	public void setTecmanager_allowed(String tecmanager_allowed) {
		this.tecmanager_allowed = tecmanager_allowed;
	}

	public String getTecmanager_show() {
		return tecmanager_show;
	}

	public void setTecmanager_show(String tecmanager_show) {
		this.tecmanager_show = tecmanager_show;
	}

	public String getTelephone_allowed() {
		return telephone_allowed;
	}

	public void setTelephone_allowed(String telephone_allowed) {
		this.telephone_allowed = telephone_allowed;
	}

	public String getTelephone_show() {
		return telephone_show;
	}

	public void setTelephone_show(String telephone_show) {
		this.telephone_show = telephone_show;
	}

	public String getType_allowed() {
		return type_allowed;
	}

	public void setType_allowed(String type_allowed) {
		this.type_allowed = type_allowed;
	}

	public String getType_show() {
		return type_show;
	}

	/**
	 * A new item needs both fields and all four accessors in this same shape, since every existing
	 * item follows that pattern.
	 */
	public void setType_show(String type_show) {
		this.type_show = type_show;
	}
	
}
