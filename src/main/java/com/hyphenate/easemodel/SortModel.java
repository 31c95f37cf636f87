/*
 * Holds one row of the phone-book lists: employee details as strings, a list of
 * TelephoneLabelModel labels, and list state such as the sort letter, selection, delete flag and
 * item type. Each member is a plain field with a getter, a setter or both, which store or return
 * it as is, with no checks or copies. The three constructors fill different subsets, and
 * telelabelsign, stickyheadname and size can be set only through them. PinyinComparator reads the
 * sort letter by reflecting on getSortLetters, so that method's name and zero-argument form must
 * stay.
 */
package com.hyphenate.easemodel;

import java.util.List;

import java.io.Serializable;

/**
 * A contact of the phone book (employee, department, phones, mails, photo, IM id) with its sort
 * letter and the selection state of the pickers; also the header and marker rows of the lists.
 */
public class SortModel implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing
     * or retyping members changes it, and instances serialized earlier no longer read back.
     */
    private String employee;
    private String photopath;
    private String empname;
    private String gender;
    private String department;
    private String persition;
    private String compphone;
    private String privatephone;
    private String compemail;
    private String privateemail;
    private String webchat;
    private String hiredate;
    private String positivedate;
    private String photoorgpath;
    private String signature;
    private String imid;
    private String entity;
    private String deptcode;
    private String suvisor1;
    private String suvisor2;
    private String isprotected;
    private String status;
    private String skype;
    private String salutation;
    private String label;
    /**
     * Stored and returned by reference: setListLabel keeps the caller's list and getListLabel
     * hands back that same object, so edits on either side are shared. Serializing this object
     * also needs that list and its elements to be serializable; TelephoneLabelModel is.
     */
    private List<TelephoneLabelModel> listlabel;
    private String dept;
    private String deptname;
    /**
     * Defaults to false, as do selected, lurker and enadleselected when nothing sets them.
     */
    private boolean deletestatus;
    private boolean selected;
    /**
     * Null until setSortLetters; PinyinComparator then treats the row as '#' and sorts it after
     * every letter.
     */
    private String sortletters;
    private String searchtype;
    private String onlyonelabelname;
    private String haschild;
    private boolean lurker;
    private boolean enadleselected;
    /**
     * 0 unless given to the five-argument constructor or to setItemType.
     */
    private int itemtype;
    private String type;
    private int id;
    /**
     * Fixed after construction: only the two-argument constructor sets it.
     */
    private String telelabelsign;
    /**
     * stickyheadname and size are set only by the five-argument constructor.
     */
    private String stickyheadname;
    private String size;
    private String empid;

    /**
     * Leaves every string and the list null, every boolean false and both ints 0.
     */
    public SortModel() {
    }

    /**
     * Sets only the label sign and the selection; every other member keeps its default.
     */
    public SortModel(String teleLabelSign, boolean selected) {
        this.telelabelsign = teleLabelSign;
        this.selected = selected;
    }

    /**
     * Fills itemtype, stickyheadname, type, size and selected; the employee fields stay null.
     */
    public SortModel(int itemType, String stickyHeadName, String type, String size, boolean selected) {
        this.itemtype = itemType;
        this.stickyheadname = stickyHeadName;
        this.type = type;
        this.size = size;
        this.selected = selected;
    }

    public String getEmployee() {
        return employee;
    }

    public String getPhotopath() {
        return photopath;
    }

    public String getEmpname() {
        return empname;
    }

    public String getGender() {
        return gender;
    }

    public String getDepartment() {
        return department;
    }

    public String getPersition() {
        return persition;
    }

    public String getCompphone() {
        return compphone;
    }

    public String getPrivatephone() {
        return privatephone;
    }

    public String getCompemail() {
        return compemail;
    }

    public String getPrivateemail() {
        return privateemail;
    }

    public String getWebchat() {
        return webchat;
    }

    public String getHiredate() {
        return hiredate;
    }

    public String getPositivedate() {
        return positivedate;
    }

    public String getPhotoorgpath() {
        return photoorgpath;
    }

    public String getSignature() {
        return signature;
    }

    public String getImid() {
        return imid;
    }

    public String getEntity() {
        return entity;
    }

    public String getDeptcode() {
        return deptcode;
    }

    public String getSuvisor1() {
        return suvisor1;
    }

    public String getSuvisor2() {
        return suvisor2;
    }

    public String getIsprotected() {
        return isprotected;
    }

    public String getStatus() {
        return status;
    }

    public String getSkype() {
        return skype;
    }

    public String getLabel() {
        return label;
    }

    public String getSalutation() {
        return salutation;
    }

    /**
     * Accessor names do not always match their field: getListLabel reads listlabel, and likewise
     * getTeleLabelSign, isDeleteStatus, getSearchType, getOnlyOneLabelName, isEnadleSelected,
     * getStickyHeadName and getItemType.
     */
    public List<TelephoneLabelModel> getListLabel() {
        return listlabel;
    }

    public String getTeleLabelSign() {
        return telelabelsign;
    }

    public boolean isDeleteStatus() {
        return deletestatus;
    }

    /**
     * Called by name through reflection in PinyinComparator; renaming it or adding a parameter
     * makes every row compare as '#'.
     */
    public String getSortLetters() {
        return sortletters;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getDeptname() {
        return deptname;
    }

    public String getDept() {
        return dept;
    }

    public boolean isLurker() {
        return lurker;
    }

    public String getSearchType() {
        return searchtype;
    }

    public String getOnlyOneLabelName() {
        return onlyonelabelname;
    }

    public String getHaschild() {
        return haschild;
    }

    public boolean isEnadleSelected() {
        return enadleselected;
    }

    public String getStickyHeadName() {
        return stickyheadname;
    }

    public String getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public int getItemType() {
        return itemtype;
    }

    public void setEmployee(String employee) {
        this.employee = employee;
    }

    public void setPhotopath(String photopath) {
        this.photopath = photopath;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setPersition(String persition) {
        this.persition = persition;
    }

    public void setCompphone(String compphone) {
        this.compphone = compphone;
    }

    public void setPrivatephone(String privatephone) {
        this.privatephone = privatephone;
    }

    public void setCompemail(String compemail) {
        this.compemail = compemail;
    }

    public void setPrivateemail(String privateemail) {
        this.privateemail = privateemail;
    }

    public void setWebchat(String webchat) {
        this.webchat = webchat;
    }

    public void setHiredate(String hiredate) {
        this.hiredate = hiredate;
    }

    public void setPositivedate(String positivedate) {
        this.positivedate = positivedate;
    }

    public void setPhotoorgpath(String photoorgpath) {
        this.photoorgpath = photoorgpath;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setImid(String imid) {
        this.imid = imid;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public void setDeptcode(String deptcode) {
        this.deptcode = deptcode;
    }

    public void setSuvisor1(String suvisor1) {
        this.suvisor1 = suvisor1;
    }

    public void setSuvisor2(String suvisor2) {
        this.suvisor2 = suvisor2;
    }

    public void setIsprotected(String isprotected) {
        this.isprotected = isprotected;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSkype(String skype) {
        this.skype = skype;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setListLabel(List<TelephoneLabelModel> listlabel) {
        this.listlabel = listlabel;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public void setDeleteStatus(boolean deletestatus) {
        this.deletestatus = deletestatus;
    }

    /**
     * Selection is also set by the two- and five-argument constructors.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * PinyinComparator puts "@" first, "#" last and any other value in String.compareTo order, so
     * "a" sorts after "Z".
     */
    public void setSortLetters(String sortletters) {
        this.sortletters = sortletters;
    }

    public void setSearchType(String searchtype) {
        this.searchtype = searchtype;
    }

    public void setOnlyOneLabelName(String onlyonelabelname) {
        this.onlyonelabelname = onlyonelabelname;
    }

    public void setHaschild(String haschild) {
        this.haschild = haschild;
    }

    public void setLurker(boolean lurker) {
        this.lurker = lurker;
    }

    public void setEnadleSelected(boolean enadleselected) {
        this.enadleselected = enadleselected;
    }

    /**
     * Overrides any item type given to the five-argument constructor.
     */
    public void setItemType(int itemtype) {
        this.itemtype = itemtype;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void set_id(int id) {
        this.id = id;
    }
}
