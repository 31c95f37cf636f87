/*
 * Holds an approver's code and display name, together with the ids of the request, document or
 * contract being routed, a status, a photo id, a selection flag and a list position. The Parcel
 * constructor must read the fields in exactly the order writeToParcel writes them, so a new field
 * has to be added at the same place in both.
 */
package com.dorrafen.psa.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One approver a document can go to next (the "appgroups" entries {approver, name}), with the
 * document it was offered for; handed between screens as a Parcelable.
 */
public class ApproverInfo implements Parcelable {

    private String approver;
    private String name;
    private String appgroupcode;
    private String reqid;
    private String docid;
    private String contractid;
    private String status;
    private String photoid;
    private boolean selected;
    /**
     * Public and parceled like the other fields, so the index is kept when the object passes
     * between screens.
     */
    public int position;

    public ApproverInfo() {
    }

    /**
     * Read order mirrors writeToParcel: eight strings, then selected as a byte, then position as
     * an int.
     */
    protected ApproverInfo(Parcel in) {
        approver = in.readString();
        name = in.readString();
        appgroupcode = in.readString();
        reqid = in.readString();
        docid = in.readString();
        contractid = in.readString();
        status = in.readString();
        photoid = in.readString();
        // Any non-zero byte reads as true; writeToParcel writes 1 or 0.
        selected = in.readByte() != 0;
        position = in.readInt();
    }

    /**
     * Lets Intents and Bundles rebuild instances and arrays of this type from a Parcel.
     */
    public static final Creator<ApproverInfo> CREATOR = new Creator<ApproverInfo>() {
        @Override
        public ApproverInfo createFromParcel(Parcel in) {
            return new ApproverInfo(in);
        }

        @Override
        public ApproverInfo[] newArray(int size) {
            return new ApproverInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(approver);
        dest.writeString(name);
        dest.writeString(appgroupcode);
        dest.writeString(reqid);
        dest.writeString(docid);
        dest.writeString(contractid);
        dest.writeString(status);
        dest.writeString(photoid);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(position);
    }

    public String getApprover() {
        return approver;
    }

    public void setApprover(String approver) {
        this.approver = approver;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppgroupcode() {
        return appgroupcode;
    }

    public void setAppgroupcode(String appgroupcode) {
        this.appgroupcode = appgroupcode;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getContractid() {
        return contractid;
    }

    public void setContractid(String contractid) {
        this.contractid = contractid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPhotoid() {
        return photoid;
    }

    public void setPhotoid(String photoid) {
        this.photoid = photoid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
