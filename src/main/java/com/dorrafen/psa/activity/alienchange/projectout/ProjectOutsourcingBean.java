/*
 * Holds one project outsourcing request row: its id, descriptions, status code and required date.
 * The activity reads reqid and status to choose actions and relies on equals to drop duplicates
 * when it merges pages. getShowStatus turns the status code into a localized label and colour on a
 * TextView.
 */
package com.dorrafen.psa.activity.alienchange.projectout;

import android.content.Context;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;

import java.io.Serializable;

// 项目外协
public class ProjectOutsourcingBean implements Serializable {
	private String reqid;
	private String desc;
	private String status;
	private String projdesc;
	private String requiredDate;

	public ProjectOutsourcingBean() {
		super();
	}

	/**
	 * All fields are stored as given; null is allowed for any of them.
	 */
	public ProjectOutsourcingBean(String reqid,String desc, String status,String projdesc,String requiredDate) {
		this.reqid = reqid;
		this.desc = desc;
		this.status = status;
		this.projdesc = projdesc;
		this.requiredDate = requiredDate;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getProjdesc() {
		return projdesc;
	}

	public void setProjdesc(String projdesc) {
		this.projdesc = projdesc;
	}

	public String getReqid() {
		return reqid;
	}

	public void setReqid(String reqid) {
		this.reqid = reqid;
	}

	public String getRequireddate() {
		return requiredDate;
	}

	public void setRequireddate(String requiredDate) {
		this.requiredDate = requiredDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Sets both the text and the colour of tv from the status code. A null or unlisted status
	 * leaves the text empty and the colour 0, which Android treats as fully transparent.
	 */
	public void getShowStatus(Context ctx, TextView tv) {
		String statusStr = "";
		int colorid = 0;
		ResourceCache resourceCache = ResourceCache.getInstance(ctx);
		if ("0".equals(status)) {
			statusStr = resourceCache.getLocalizedString(R.string.expense_doc_tosubmit);
			// Codes "0" and "3" are shown in black, "1" in orange, and "2" and "4" in the greay
			// colour resource.
			colorid = ctx.getResources().getColor(R.color.Black);
		} else if ("3".equals(status)) {
			statusStr = resourceCache.getLocalizedString(R.string.ts_reject);
			colorid = ctx.getResources().getColor(R.color.Black);
		} else if ("1".equals(status)) {
			statusStr = resourceCache.getLocalizedString(R.string.pending);
			colorid = ctx.getResources().getColor(R.color.orange);
		} else if ("2".equals(status)) {
			statusStr = resourceCache.getLocalizedString(R.string.approved);
			colorid = ctx.getResources().getColor(R.color.greay);
		} else if ("4".equals(status)) {
			statusStr = resourceCache.getLocalizedString(R.string.overtime_cancel);
			colorid = ctx.getResources().getColor(R.color.greay);
		}
		tv.setText(statusStr);
		tv.setTextColor(colorid);
	}

	@Override
	public String toString() {
		return "ProjectOutsourcingBean [reqid=" + reqid + ", desc=" + desc
				+ ", status=" + status + ", projdesc=" + projdesc
				+ ", requireddate=" + requiredDate + "]";
	}

	/**
	 * Built from the same five fields as equals, with null counted as 0, so equal beans hash
	 * alike.
	 */
	@Override
	public int hashCode() {
		int result = reqid != null ? reqid.hashCode() : 0;
		result = 31 * result + (desc != null ? desc.hashCode() : 0);
		result = 31 * result + (status != null ? status.hashCode() : 0);
		result = 31 * result + (projdesc != null ? projdesc.hashCode() : 0);
		result = 31 * result + (requiredDate != null ? requiredDate.hashCode() : 0);
		return result;
	}

	/**
	 * Compares all five fields, null-safe. Two beans with the same reqid but a different status
	 * are not equal, so the activity's merge keeps both.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || ProjectOutsourcingBean.class != obj.getClass()) return false;

		ProjectOutsourcingBean that = (ProjectOutsourcingBean) obj;

		if (reqid != null ? !reqid.equals(that.reqid) : that.reqid != null) return false;
		if (desc != null ? !desc.equals(that.desc) : that.desc != null) return false;
		if (status != null ? !status.equals(that.status) : that.status != null) return false;
		if (projdesc != null ? !projdesc.equals(that.projdesc) : that.projdesc != null) return false;
		if (requiredDate != null ? !requiredDate.equals(that.requiredDate) : that.requiredDate != null) return false;
		return true;
	}
}
