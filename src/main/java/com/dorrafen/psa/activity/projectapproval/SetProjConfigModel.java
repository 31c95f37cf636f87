/*
 * Holds 35 pairs of String settings, each pair made of a name_allowed and a name_show value, as a
 * plain serializable bean with no logic of its own. Every field has exactly one getter and one
 * setter that read or write it directly, so an instance carries whatever values callers assign and
 * nothing more. No method reads one field to decide another, and nothing ties an _allowed value to
 * its matching _show value.
 */
package com.dorrafen.psa.activity.projectapproval;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance be written with Java serialization, for example as a
 * Serializable extra in an Android Intent or Bundle; every field is a String, so the whole object
 * serializes without extra code, and any field added later must also be serializable or writing
 * the object throws NotSerializableException.
 */
public class SetProjConfigModel implements Serializable {

	/**
	 * The fixed serialVersionUID keeps data written by one build readable by another while field
	 * types stay compatible; adding a String field keeps reads working, with the new field coming
	 * back null from older data, whereas changing this number makes older serialized instances
	 * fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -1036399819714392929L;
	/**
	 * Fields come in pairs sorted alphabetically by prefix, each prefix having exactly one
	 * _allowed and one _show field; there is no explicit constructor, so a new instance starts
	 * with all 70 values null until setters fill them in.
	 */
	private String attach_allowed;
	private String attach_show;
	private String comment_allowed;
	private String comment_show;
	private String contract_allowed;
	private String contract_show;
	private String custgroup_allowed;
	private String custgroup_show;
	private String custname_allowed;
	private String custname_show;
	private String empsnum_allowed;
	private String empsnum_show;
	private String mustdate_allowed;
	private String mustdate_show;
	private String orgname_allowed;
	private String orgname_show;
	private String planduration_allowed;
	private String planduration_show;
	/**
	 * The prjreq-prefixed block runs through 19 prefixes, from prjreqadvisorname to prjreqweight,
	 * and keeps the same pairing and order as the unprefixed fields around it.
	 */
	private String prjreqadvisorname_allowed;
	private String prjreqadvisorname_show;
	private String prjreqamount_allowed;
	private String prjreqamount_show;
	private String prjreqcostamount_allowed;
	private String prjreqcostamount_show;
	private String prjreqdirectorname_allowed;
	private String prjreqdirectorname_show;
	private String prjreqfirstundertake_allowed;
	private String prjreqfirstundertake_show;
	private String prjreqholdername_allowed;
	private String prjreqholdername_show;
	private String prjreqhomecur_allowed;
	private String prjreqhomecur_show;
	private String prjreqisbond_allowed;
	private String prjreqisbond_show;
	private String prjreqmanagername_allowed;
	private String prjreqmanagername_show;
	private String prjreqownername_allowed;
	private String prjreqownername_show;
	/**
	 * prjreqplanedate and prjreqplansdate differ by one letter and are independent fields; the
	 * names match two separate request keys that SetprojaAddproj posts, prjreqplanedate and
	 * prjreqplansdate, so take care not to swap them when editing.
	 */
	private String prjreqplanedate_allowed;
	private String prjreqplanedate_show;
	private String prjreqplansdate_allowed;
	private String prjreqplansdate_show;
	private String prjreqpriority_allowed;
	private String prjreqpriority_show;
	private String prjreqprolocal_allowed;
	private String prjreqprolocal_show;
	private String prjreqrating_allowed;
	private String prjreqrating_show;
	private String prjreqreqdate_allowed;
	private String prjreqreqdate_show;
	private String prjreqrisklevel_allowed;
	private String prjreqrisklevel_show;
	private String prjreqservicetype_allowed;
	private String prjreqservicetype_show;
	private String prjreqweight_allowed;
	private String prjreqweight_show;
	private String profitrate_allowed;
	private String profitrate_show;
	private String profittotal_allowed;
	private String profittotal_show;
	/**
	 * proj is the shortest prefix in the set; its pair follows the same rules as the others and
	 * sorts before projtermstype.
	 */
	private String proj_allowed;
	private String proj_show;
	private String projtermstype_allowed;
	private String projtermstype_show;
	private String sales_allowed;
	private String sales_show;
	private String tasknum_allowed;
	private String tasknum_show;
	private String workdate_allowed;
	private String workdate_show;

	/**
	 * Getters follow the same alphabetical order as the fields and return the stored reference
	 * unchanged, which is null for any field never set. Each name is get plus the field name with
	 * its first letter upper-cased and the underscore kept, so java.beans.Introspector derives
	 * property names such as attach_allowed from them.
	 */
	public String getAttach_allowed() {
		return this.attach_allowed;
	}

	public String getAttach_show() {
		return this.attach_show;
	}

	public String getComment_allowed() {
		return this.comment_allowed;
	}

	public String getComment_show() {
		return this.comment_show;
	}

	public String getContract_allowed() {
		return this.contract_allowed;
	}

	public String getContract_show() {
		return this.contract_show;
	}

	public String getCustgroup_allowed() {
		return this.custgroup_allowed;
	}

	public String getCustgroup_show() {
		return this.custgroup_show;
	}

	public String getCustname_allowed() {
		return this.custname_allowed;
	}

	public String getCustname_show() {
		return this.custname_show;
	}

	public String getEmpsnum_allowed() {
		return this.empsnum_allowed;
	}

	public String getEmpsnum_show() {
		return this.empsnum_show;
	}

	public String getMustdate_allowed() {
		return this.mustdate_allowed;
	}

	public String getMustdate_show() {
		return this.mustdate_show;
	}

	public String getOrgname_allowed() {
		return this.orgname_allowed;
	}

	public String getOrgname_show() {
		return this.orgname_show;
	}

	public String getPlanduration_allowed() {
		return this.planduration_allowed;
	}

	public String getPlanduration_show() {
		return this.planduration_show;
	}

	public String getPrjreqadvisorname_allowed() {
		return this.prjreqadvisorname_allowed;
	}

	public String getPrjreqadvisorname_show() {
		return this.prjreqadvisorname_show;
	}

	/**
	 * Amount-like prefixes such as prjreqamount and prjreqcostamount are still stored as Strings
	 * here; nothing parses or checks them, so any numeric handling has to happen in the code that
	 * reads them.
	 */
	public String getPrjreqamount_allowed() {
		return this.prjreqamount_allowed;
	}

	public String getPrjreqamount_show() {
		return this.prjreqamount_show;
	}

	public String getPrjreqcostamount_allowed() {
		return this.prjreqcostamount_allowed;
	}

	public String getPrjreqcostamount_show() {
		return this.prjreqcostamount_show;
	}

	public String getPrjreqdirectorname_allowed() {
		return this.prjreqdirectorname_allowed;
	}

	public String getPrjreqdirectorname_show() {
		return this.prjreqdirectorname_show;
	}

	public String getPrjreqfirstundertake_allowed() {
		return this.prjreqfirstundertake_allowed;
	}

	public String getPrjreqfirstundertake_show() {
		return this.prjreqfirstundertake_show;
	}

	public String getPrjreqholdername_allowed() {
		return this.prjreqholdername_allowed;
	}

	public String getPrjreqholdername_show() {
		return this.prjreqholdername_show;
	}

	public String getPrjreqhomecur_allowed() {
		return this.prjreqhomecur_allowed;
	}

	public String getPrjreqhomecur_show() {
		return this.prjreqhomecur_show;
	}

	public String getPrjreqisbond_allowed() {
		return this.prjreqisbond_allowed;
	}

	public String getPrjreqisbond_show() {
		return this.prjreqisbond_show;
	}

	public String getPrjreqmanagername_allowed() {
		return this.prjreqmanagername_allowed;
	}

	public String getPrjreqmanagername_show() {
		return this.prjreqmanagername_show;
	}

	public String getPrjreqownername_allowed() {
		return this.prjreqownername_allowed;
	}

	public String getPrjreqownername_show() {
		return this.prjreqownername_show;
	}

	public String getPrjreqplanedate_allowed() {
		return this.prjreqplanedate_allowed;
	}

	public String getPrjreqplanedate_show() {
		return this.prjreqplanedate_show;
	}

	public String getPrjreqplansdate_allowed() {
		return this.prjreqplansdate_allowed;
	}

	public String getPrjreqplansdate_show() {
		return this.prjreqplansdate_show;
	}

	public String getPrjreqpriority_allowed() {
		return this.prjreqpriority_allowed;
	}

	public String getPrjreqpriority_show() {
		return this.prjreqpriority_show;
	}

	public String getPrjreqprolocal_allowed() {
		return this.prjreqprolocal_allowed;
	}

	public String getPrjreqprolocal_show() {
		return this.prjreqprolocal_show;
	}

	public String getPrjreqrating_allowed() {
		return this.prjreqrating_allowed;
	}

	public String getPrjreqrating_show() {
		return this.prjreqrating_show;
	}

	public String getPrjreqreqdate_allowed() {
		return this.prjreqreqdate_allowed;
	}

	public String getPrjreqreqdate_show() {
		return this.prjreqreqdate_show;
	}

	public String getPrjreqrisklevel_allowed() {
		return this.prjreqrisklevel_allowed;
	}

	public String getPrjreqrisklevel_show() {
		return this.prjreqrisklevel_show;
	}

	public String getPrjreqservicetype_allowed() {
		return this.prjreqservicetype_allowed;
	}

	public String getPrjreqservicetype_show() {
		return this.prjreqservicetype_show;
	}

	public String getPrjreqweight_allowed() {
		return this.prjreqweight_allowed;
	}

	public String getPrjreqweight_show() {
		return this.prjreqweight_show;
	}

	public String getProfitrate_allowed() {
		return this.profitrate_allowed;
	}

	public String getProfitrate_show() {
		return this.profitrate_show;
	}

	public String getProfittotal_allowed() {
		return this.profittotal_allowed;
	}

	public String getProfittotal_show() {
		return this.profittotal_show;
	}

	/**
	 * Getters for proj and projtermstype are separate methods with no shared state, like every
	 * other pair.
	 */
	public String getProj_allowed() {
		return this.proj_allowed;
	}

	public String getProj_show() {
		return this.proj_show;
	}

	public String getProjtermstype_allowed() {
		return this.projtermstype_allowed;
	}

	public String getProjtermstype_show() {
		return this.projtermstype_show;
	}

	public String getSales_allowed() {
		return this.sales_allowed;
	}

	public String getSales_show() {
		return this.sales_show;
	}

	public String getTasknum_allowed() {
		return this.tasknum_allowed;
	}

	public String getTasknum_show() {
		return this.tasknum_show;
	}

	public String getWorkdate_allowed() {
		return this.workdate_allowed;
	}

	public String getWorkdate_show() {
		return this.workdate_show;
	}

	/**
	 * Setters store the given reference as is: no trimming, no null check and no check of the
	 * value, so "1", "true", "" or null are all kept exactly as passed. Setting an _allowed field
	 * never changes its _show partner, or the reverse.
	 */
	public void setAttach_allowed(String attach_allowed) {
		this.attach_allowed = attach_allowed;
	}

	public void setAttach_show(String attach_show) {
		this.attach_show = attach_show;
	}

	public void setComment_allowed(String comment_allowed) {
		this.comment_allowed = comment_allowed;
	}

	public void setComment_show(String comment_show) {
		this.comment_show = comment_show;
	}

	public void setContract_allowed(String contract_allowed) {
		this.contract_allowed = contract_allowed;
	}

	public void setContract_show(String contract_show) {
		this.contract_show = contract_show;
	}

	public void setCustgroup_allowed(String custgroup_allowed) {
		this.custgroup_allowed = custgroup_allowed;
	}

	public void setCustgroup_show(String custgroup_show) {
		this.custgroup_show = custgroup_show;
	}

	public void setCustname_allowed(String custname_allowed) {
		this.custname_allowed = custname_allowed;
	}

	public void setCustname_show(String custname_show) {
		this.custname_show = custname_show;
	}

	public void setEmpsnum_allowed(String empsnum_allowed) {
		this.empsnum_allowed = empsnum_allowed;
	}

	public void setEmpsnum_show(String empsnum_show) {
		this.empsnum_show = empsnum_show;
	}

	/**
	 * mustdate is one of the few unprefixed date-named pairs, alongside workdate; like the prjreq
	 * date pairs it holds a String setting, not a date.
	 */
	public void setMustdate_allowed(String mustdate_allowed) {
		this.mustdate_allowed = mustdate_allowed;
	}

	public void setMustdate_show(String mustdate_show) {
		this.mustdate_show = mustdate_show;
	}

	public void setOrgname_allowed(String orgname_allowed) {
		this.orgname_allowed = orgname_allowed;
	}

	public void setOrgname_show(String orgname_show) {
		this.orgname_show = orgname_show;
	}

	public void setPlanduration_allowed(String planduration_allowed) {
		this.planduration_allowed = planduration_allowed;
	}

	public void setPlanduration_show(String planduration_show) {
		this.planduration_show = planduration_show;
	}

	public void setPrjreqadvisorname_allowed(String prjreqadvisorname_allowed) {
		this.prjreqadvisorname_allowed = prjreqadvisorname_allowed;
	}

	public void setPrjreqadvisorname_show(String prjreqadvisorname_show) {
		this.prjreqadvisorname_show = prjreqadvisorname_show;
	}

	public void setPrjreqamount_allowed(String prjreqamount_allowed) {
		this.prjreqamount_allowed = prjreqamount_allowed;
	}

	public void setPrjreqamount_show(String prjreqamount_show) {
		this.prjreqamount_show = prjreqamount_show;
	}

	public void setPrjreqcostamount_allowed(String prjreqcostamount_allowed) {
		this.prjreqcostamount_allowed = prjreqcostamount_allowed;
	}

	public void setPrjreqcostamount_show(String prjreqcostamount_show) {
		this.prjreqcostamount_show = prjreqcostamount_show;
	}

	public void setPrjreqdirectorname_allowed(String prjreqdirectorname_allowed) {
		this.prjreqdirectorname_allowed = prjreqdirectorname_allowed;
	}

	public void setPrjreqdirectorname_show(String prjreqdirectorname_show) {
		this.prjreqdirectorname_show = prjreqdirectorname_show;
	}

	public void setPrjreqfirstundertake_allowed(String prjreqfirstundertake_allowed) {
		this.prjreqfirstundertake_allowed = prjreqfirstundertake_allowed;
	}

	public void setPrjreqfirstundertake_show(String prjreqfirstundertake_show) {
		this.prjreqfirstundertake_show = prjreqfirstundertake_show;
	}

	public void setPrjreqholdername_allowed(String prjreqholdername_allowed) {
		this.prjreqholdername_allowed = prjreqholdername_allowed;
	}

	public void setPrjreqholdername_show(String prjreqholdername_show) {
		this.prjreqholdername_show = prjreqholdername_show;
	}

	public void setPrjreqhomecur_allowed(String prjreqhomecur_allowed) {
		this.prjreqhomecur_allowed = prjreqhomecur_allowed;
	}

	public void setPrjreqhomecur_show(String prjreqhomecur_show) {
		this.prjreqhomecur_show = prjreqhomecur_show;
	}

	public void setPrjreqisbond_allowed(String prjreqisbond_allowed) {
		this.prjreqisbond_allowed = prjreqisbond_allowed;
	}

	public void setPrjreqisbond_show(String prjreqisbond_show) {
		this.prjreqisbond_show = prjreqisbond_show;
	}

	public void setPrjreqmanagername_allowed(String prjreqmanagername_allowed) {
		this.prjreqmanagername_allowed = prjreqmanagername_allowed;
	}

	public void setPrjreqmanagername_show(String prjreqmanagername_show) {
		this.prjreqmanagername_show = prjreqmanagername_show;
	}

	public void setPrjreqownername_allowed(String prjreqownername_allowed) {
		this.prjreqownername_allowed = prjreqownername_allowed;
	}

	public void setPrjreqownername_show(String prjreqownername_show) {
		this.prjreqownername_show = prjreqownername_show;
	}

	public void setPrjreqplanedate_allowed(String prjreqplanedate_allowed) {
		this.prjreqplanedate_allowed = prjreqplanedate_allowed;
	}

	public void setPrjreqplanedate_show(String prjreqplanedate_show) {
		this.prjreqplanedate_show = prjreqplanedate_show;
	}

	public void setPrjreqplansdate_allowed(String prjreqplansdate_allowed) {
		this.prjreqplansdate_allowed = prjreqplansdate_allowed;
	}

	public void setPrjreqplansdate_show(String prjreqplansdate_show) {
		this.prjreqplansdate_show = prjreqplansdate_show;
	}

	public void setPrjreqpriority_allowed(String prjreqpriority_allowed) {
		this.prjreqpriority_allowed = prjreqpriority_allowed;
	}

	public void setPrjreqpriority_show(String prjreqpriority_show) {
		this.prjreqpriority_show = prjreqpriority_show;
	}

	public void setPrjreqprolocal_allowed(String prjreqprolocal_allowed) {
		this.prjreqprolocal_allowed = prjreqprolocal_allowed;
	}

	public void setPrjreqprolocal_show(String prjreqprolocal_show) {
		this.prjreqprolocal_show = prjreqprolocal_show;
	}

	public void setPrjreqrating_allowed(String prjreqrating_allowed) {
		this.prjreqrating_allowed = prjreqrating_allowed;
	}

	public void setPrjreqrating_show(String prjreqrating_show) {
		this.prjreqrating_show = prjreqrating_show;
	}

	public void setPrjreqreqdate_allowed(String prjreqreqdate_allowed) {
		this.prjreqreqdate_allowed = prjreqreqdate_allowed;
	}

	public void setPrjreqreqdate_show(String prjreqreqdate_show) {
		this.prjreqreqdate_show = prjreqreqdate_show;
	}

	public void setPrjreqrisklevel_allowed(String prjreqrisklevel_allowed) {
		this.prjreqrisklevel_allowed = prjreqrisklevel_allowed;
	}

	public void setPrjreqrisklevel_show(String prjreqrisklevel_show) {
		this.prjreqrisklevel_show = prjreqrisklevel_show;
	}

	public void setPrjreqservicetype_allowed(String prjreqservicetype_allowed) {
		this.prjreqservicetype_allowed = prjreqservicetype_allowed;
	}

	public void setPrjreqservicetype_show(String prjreqservicetype_show) {
		this.prjreqservicetype_show = prjreqservicetype_show;
	}

	public void setPrjreqweight_allowed(String prjreqweight_allowed) {
		this.prjreqweight_allowed = prjreqweight_allowed;
	}

	public void setPrjreqweight_show(String prjreqweight_show) {
		this.prjreqweight_show = prjreqweight_show;
	}

	public void setProfitrate_allowed(String profitrate_allowed) {
		this.profitrate_allowed = profitrate_allowed;
	}

	public void setProfitrate_show(String profitrate_show) {
		this.profitrate_show = profitrate_show;
	}

	public void setProfittotal_allowed(String profittotal_allowed) {
		this.profittotal_allowed = profittotal_allowed;
	}

	public void setProfittotal_show(String profittotal_show) {
		this.profittotal_show = profittotal_show;
	}

	public void setProj_allowed(String proj_allowed) {
		this.proj_allowed = proj_allowed;
	}

	public void setProj_show(String proj_show) {
		this.proj_show = proj_show;
	}

	public void setProjtermstype_allowed(String projtermstype_allowed) {
		this.projtermstype_allowed = projtermstype_allowed;
	}

	public void setProjtermstype_show(String projtermstype_show) {
		this.projtermstype_show = projtermstype_show;
	}

	public void setSales_allowed(String sales_allowed) {
		this.sales_allowed = sales_allowed;
	}

	public void setSales_show(String sales_show) {
		this.sales_show = sales_show;
	}

	public void setTasknum_allowed(String tasknum_allowed) {
		this.tasknum_allowed = tasknum_allowed;
	}

	public void setTasknum_show(String tasknum_show) {
		this.tasknum_show = tasknum_show;
	}

	public void setWorkdate_allowed(String workdate_allowed) {
		this.workdate_allowed = workdate_allowed;
	}

	/**
	 * workdate_show is the last field in the alphabetical order; a new pair goes in sorted
	 * position among the fields, getters and setters alike, to keep the three lists aligned.
	 */
	public void setWorkdate_show(String workdate_show) {
		this.workdate_show = workdate_show;
	}

}
