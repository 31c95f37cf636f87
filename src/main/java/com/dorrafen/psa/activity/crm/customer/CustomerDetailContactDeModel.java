package com.dorrafen.psa.activity.crm.customer;

public class CustomerDetailContactDeModel {

    private String status;
    private String title;
    private String titledesc;
    private String sex;
    private String appellation;
    private String country;
    private String classification;
    private String contactname;
    private String position;
    private String department;
    private String telephone;
    private String phone;
    private String wechat;
    private String email;
    private String address;
    private String province;
    private String city;
    private String zipcode;
    private String notes;

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getTitledesc() {
        return titledesc;
    }

    public String getSex() {
        return sex;
    }

    public String getAppellation() {
        return appellation;
    }

    public String getCountry() {
        return country;
    }

    public String getClassification() {
        return classification;
    }

    public String getContactname() {
        return contactname;
    }

    public String getPosition() {
        return position;
    }

    public String getDepartment() {
        return department;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getPhone() {
        return phone;
    }

    public String getWechat() {
        return wechat;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getNotes() {
        return notes;
    }
}
