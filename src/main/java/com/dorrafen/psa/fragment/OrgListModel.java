/*
 * Serializable holder for one department's code, description and employee field, each a plain
 * string with a getter and setter.
 */
package com.dorrafen.psa.fragment;

import java.io.Serializable;

public class OrgListModel implements Serializable {

    /**
     * 部门列表数据实体
     */
    private static final long serialVersionUID = 3138329502737095985L;
    private String departmentcode; // 部门代码
    private String departmentdesc; // 部门名称
    private String departmentemps; // 部门员工

    public String getDepartmentcode() {
        return departmentcode;
    }

    public String getDepartmentdesc() {
        return departmentdesc;
    }

    public String getDepartmentemps() {
        return departmentemps;
    }

    public void setDepartmentcode(String departmentcode2) {
        this.departmentcode = departmentcode2;
    }

    public void setDepartmentdesc(String departmentdesc2) {
        this.departmentdesc = departmentdesc2;
    }

    public void setDepartmentemps(String departmentemps) {
        this.departmentemps = departmentemps;
    }
}
