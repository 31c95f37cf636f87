/*
 * Holds one customer address (full address text, address name, type, province, city and status) as
 * plain strings that stay null until set and are never validated here.
 */
package com.dorrafen.psa.activity.crm.customer;

public class CustomerAddressModel {

    /**
     * Stands apart from addressname; setting one leaves the other as it was.
     */
    private String address;
    private String addressname;
    private String type;
    private String province;
    private String city;
    private String status;

    public String getType() {
        return type;
    }

    public String getAddressname() {
        return addressname;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getStatus() {
        return status;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressname(String addressname) {
        this.addressname = addressname;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
