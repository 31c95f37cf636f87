/*
 * Holds one address's type, name, country, province, city, code and status as plain strings; no
 * value is checked or parsed, and each stays null until its setter is called.
 */
package com.dorrafen.psa.activity.crm.customer;

public class AddressDeatilModel {

    private String type;
    private String addressname;
    private String country;
    private String province;
    private String city;
    private String code;
    /**
     * Written by setStatus only.
     */
    private String status;

    public String getType() {
        return type;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getCode() {
        return code;
    }

    public String getProvince() {
        return province;
    }

    public String getAddressname() {
        return addressname;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAddressname(String addressname) {
        this.addressname = addressname;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Any string is kept as given; empty or malformed values are not rejected.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
