/*
 * Groups contract detail rows under one payment group, given by an id and a description.
 */
package com.dorrafen.psa.activity.crm.contract;

import com.dorrafen.psa.activity.crm.model.ContractDetailModel;
import java.util.List;

public class PaymentgrounplistModel {

    private String groupdesc;
    private String groupid;
    /**
     * Held by reference: setList keeps the caller's list and getList hands the same one back, so
     * changes made through either side are seen by both; null until setList is called.
     */
    private List<ContractDetailModel> list;

    public List<ContractDetailModel> getList() {
        return list;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getGroupdesc() {
        return groupdesc;
    }

    public void setGroupdesc(String groupdesc) {
        this.groupdesc = groupdesc;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setList(List<ContractDetailModel> list) {
        this.list = list;
    }
}
