/*
 * Groups one project's expense entries. It carries the project identifiers, description, editor,
 * currency, a total amount string and a list of ProjExpenseItemModel rows. It is Serializable, and
 * every field is reached through plain getters and setters.
 */
package com.dorrafen.psa.activity.projexp.model;

import java.io.Serializable;
import java.util.List;

public class ProjExpenseListModel implements Serializable
{
    /**
     * This must stay unchanged for existing serialized instances to deserialize, because Java
     * serialization rejects a mismatched serialVersionUID.
     */
    private static final long serialVersionUID = -2251160045457377959L;
    private String proj;
    private String projcode;
    private String projdesc;
    private String sweditor;
    private String currency;
    /**
     * The total is stored as given. Nothing here sums the amounts of the items, so callers must
     * keep it consistent with the list.
     */
    private String totalamt;
	/**
	 * The list is stored by reference with no copy, so later changes made through the caller's
	 * list show up here. It is null until setItems is called.
	 */
	private List<ProjExpenseItemModel> items;
	private boolean expend;

	public String getCurrency() {
		return currency;
	}

	public List<ProjExpenseItemModel> getItems() {
		return items;
	}

	public String getProj() {
		return proj;
	}

	public String getProjcode() {
		return projcode;
	}

	public String getProjdesc() {
		return projdesc;
	}

	public String getSweditor() {
		return sweditor;
	}

	public String getTotalamt() {
		return totalamt;
	}

	public boolean isExpend() {
		return expend;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setExpend(boolean expend) {
		this.expend = expend;
	}

	public void setItems(List<ProjExpenseItemModel> items) {
		this.items = items;
	}

	public void setProj(String proj) {
		this.proj = proj;
	}

	public void setProjcode(String projcode) {
		this.projcode = projcode;
	}

	public void setProjdesc(String projdesc) {
		this.projdesc = projdesc;
	}

	public void setSweditor(String sweditor) {
		this.sweditor = sweditor;
	}

	public void setTotalamt(String totalamt) {
		this.totalamt = totalamt;
	}
}
