/*
 * Pairs an employee id with an entity description; with no constructor arguments, both stay null
 * until their setters run.
 */
package com.dorrafen.psa.activity.crm;

public class GetcustresponsibilityModel {

    private String empid;
    private String entitydesc;

    public String getEmpid() {
        return empid;
    }

    public String getEntitydesc() {
        return entitydesc;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public void setEntitydesc(String entitydesc) {
        this.entitydesc = entitydesc;
    }
}
