/*
 * Holds one sales opportunity entry's display data: identifiers, name, title, summary, color,
 * icon, remark, a type, an extra value and an optional list of customer widget models.
 */
package com.dorrafen.psa.activity.crm.chance;

import com.dorrafen.psa.widget.customer.CustomerWidgetModel;

import java.util.ArrayList;

public class SalesChanceInfo {

    private String id;
    private String uuid;
    private String name;
    private String title;
    private String extra;
    private String type;
    private ArrayList<CustomerWidgetModel> customers;
    private String summary;
    private String color;
    private String icon;
    private String remark;


    public SalesChanceInfo(){}

    /**
     * Only uuid, name, title, summary, color, icon and remark come from their like-named
     * arguments, and extra takes the activity argument; the id, extra and type arguments are not
     * stored, so id and type stay null until setId and setType are called.
     */
    public SalesChanceInfo(String id, String uuid, String name, String title, String extra, String type, String summary, String color, String icon, String remark, String activity) {
        super();
        this.uuid = uuid;
        this.name = name;
        this.title = title;
        this.summary = summary;
        this.color = color;
        this.icon = icon;
        this.remark = remark;
        this.extra = activity;
    }

    /**
     * customers stays null until this is called; getCustomers returns the stored list itself.
     */
    public void setCustomers(ArrayList<CustomerWidgetModel> customers) {
        this.customers = customers;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExtra() {
        return extra;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }

    public String getIcon() {
        return icon;
    }

    public ArrayList<CustomerWidgetModel> getCustomers() {
        return customers;
    }

    public String getSummary() {
        return summary;
    }

    public String getType() {
        return type;
    }

    public String getColor() {
        return color;
    }

    public String getTitle() {
        return title;
    }

  public String getRemark() {
    return remark;
  }
}
