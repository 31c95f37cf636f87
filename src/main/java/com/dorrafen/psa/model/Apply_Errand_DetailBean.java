/*
 * Holds one request detail record as string fields plus an attachment list, with plain getters and
 * setters and Parcelable support so the record can be carried in an Intent or Bundle.
 * writeToParcel writes 28 strings in a fixed sequence and then the attachment list.
 * CREATOR.createFromParcel reads them back in that same sequence into a fresh instance. The two
 * sequences must be edited together, because a field added to one and not the other shifts every
 * later value into the wrong field.
 */
package com.dorrafen.psa.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 差旅申请单明细的数据字段
 */
public class Apply_Errand_DetailBean implements Parcelable {

    /**
     * Every field is a String kept exactly as the setter received it; nothing here parses or
     * validates it, and null is a legal value that goes through the parcel and comes back as null.
     */
    private String repeat;
    private String reason;
    private String bdate;
    private String edate;
    private String btime;
    private String etime;
    private String dtaken;
    private String extcost;
    private String notes;
    private String status;
    private String showflow;
    private String ebtime;
    private String eetime;
    private String fraddr;
    private String toaddr;
    private String proj;
    private String projdesc;
    private String wbs;
    private String wbsdesc;
    private String type;
    private String reqdate;
    private String empname;
    private String inhol;
    private String inweekend;

    /**
     * Of this group, tid, showtransfer, relateproj and docemp go into the parcel right after
     * inweekend, in that order, in both writeToParcel and createFromParcel.
     */
    private String latitude;
    private String longitude;
    private String tid;
    private String showtransfer;
    private String relateproj;
    private String docemp;

    /**
     * Each accessor stores or returns the given reference unchanged, with no checks, trimming or
     * copying.
     */
    public void setRepeat(String repeat){
        this.repeat=repeat;
    }

    public String getRepeat(){
        return this.repeat;
    }

    public void setReason(String reason){
        this.reason=reason;
    }

    public String getReason(){
        return this.reason;
    }

    public void setBdate(String bdate){
        this.bdate=bdate;
    }

    public String getBdate(){
        return this.bdate;
    }

    public void setEdate(String edate){
        this.edate=edate;
    }

    public String getEdate(){
        return this.edate;
    }

    public void setBtime(String btime){
        this.btime=btime;
    }

    public String getBtime(){
        return this.btime;
    }

    public void setEtime(String etime){
        this.etime=etime;
    }

    public String getEtime(){
        return this.etime;
    }

    public void setDtaken(String dtaken){
        this.dtaken=dtaken;
    }

    public String getDtaken(){
        return this.dtaken;
    }

    public void setExtcost(String extcost){
        this.extcost=extcost;
    }

    public String getExtcost(){
        return this.extcost;
    }

    public void setNotes(String notes){
        this.notes=notes;
    }

    public String getNotes(){
        return this.notes;
    }

    public void setStatus(String status){
        this.status=status;
    }

    public String getStatus(){
        return this.status;
    }

    public void setShowflow(String showflow){
        this.showflow=showflow;
    }

    public String getShowflow(){
        return this.showflow;
    }

    public void setEbtime(String ebtime){
        this.ebtime=ebtime;
    }

    public String getEbtime(){
        return this.ebtime;
    }

    public void setEetime(String eetime){
        this.eetime=eetime;
    }

    public String getEetime(){
        return this.eetime;
    }


    public String getFraddr() {
        return fraddr;
    }

    public void setFraddr(String fraddr) {
        this.fraddr = fraddr;
    }

    public String getToaddr() {
        return toaddr;
    }

    public void setToaddr(String toaddr) {
        this.toaddr = toaddr;
    }

    public void setProj(String proj){
        this.proj=proj;
    }

    public String getProj(){
        return this.proj;
    }

    public void setWbs(String wbs){
        this.wbs=wbs;
    }

    public String getWbs(){
        return this.wbs;
    }

    public void setType(String type){
        this.type=type;
    }

    public String getType(){
        return this.type;
    }

    public void setReqdate(String reqdate){
        this.reqdate=reqdate;
    }

    public String getReqdate(){
        return this.reqdate;
    }

    public String getInhol() {
        return inhol;
    }

    public void setInhol(String inhol) {
        this.inhol = inhol;
    }

    public String getInweekend() {
        return inweekend;
    }

    public void setInweekend(String inweekend) {
        this.inweekend = inweekend;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show in this bean
     * and in any parcel written afterwards.
     */
    public void setAttach(List<MoreAttachModel> attach){
        this.attach=attach;
    }

    public List<MoreAttachModel> getAttach(){
        return this.attach;
    }
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }
    /**附件*/
    private List<MoreAttachModel> attach;

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds the object from
     * a Parcel, so the name and modifiers must stay as they are.
     */
    public static final Creator<Apply_Errand_DetailBean> CREATOR = new Creator<Apply_Errand_DetailBean>() {

        @Override
        public Apply_Errand_DetailBean createFromParcel(Parcel parcel) {
            // Starts from the implicit no-arg constructor and assigns the private fields directly,
            // which the anonymous class may do because it is nested inside the bean.
            Apply_Errand_DetailBean bean = new Apply_Errand_DetailBean();
            // Reads must mirror writeToParcel one for one, because a Parcel carries no field
            // names: if reason were read before repeat, the two values would swap silently.
            bean.repeat = parcel.readString();
            bean.reason = parcel.readString();
            bean.bdate = parcel.readString();
            bean.edate = parcel.readString();
            bean.btime = parcel.readString();
            bean.etime = parcel.readString();
            bean.dtaken = parcel.readString();
            bean.extcost = parcel.readString();
            bean.notes = parcel.readString();
            bean.status = parcel.readString();
            bean.showflow = parcel.readString();
            bean.ebtime = parcel.readString();
            bean.eetime = parcel.readString();
            bean.fraddr = parcel.readString();
            bean.toaddr = parcel.readString();
            bean.proj = parcel.readString();
            bean.projdesc = parcel.readString();
            bean.wbs = parcel.readString();
            bean.wbsdesc = parcel.readString();
            bean.type = parcel.readString();
            bean.reqdate = parcel.readString();
            bean.empname = parcel.readString();
            bean.inhol = parcel.readString();
            bean.inweekend = parcel.readString();
            bean.tid = parcel.readString();
            bean.showtransfer = parcel.readString();
            bean.relateproj = parcel.readString();
            bean.docemp = parcel.readString();
            // Read last because writeList wrote it last; a null list written by writeList comes
            // back as null, and otherwise a new ArrayList is built, with the given class loader
            // used to resolve element classes.
            bean.attach = parcel.readArrayList(Apply_Errand_ShowFlowBean.class.getClassLoader());

            return bean;
        }

        @Override
        public Apply_Errand_DetailBean[] newArray(int i) {
            return new Apply_Errand_DetailBean[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeString accepts null, so fields that were never set need no guard before being
        // written.
        parcel.writeString(repeat);
        parcel.writeString(reason);
        parcel.writeString(bdate);
        parcel.writeString(edate);
        parcel.writeString(btime);
        parcel.writeString(etime);
        parcel.writeString(dtaken);
        parcel.writeString(extcost);
        parcel.writeString(notes);
        parcel.writeString(status);
        parcel.writeString(showflow);
        parcel.writeString(ebtime);
        parcel.writeString(eetime);
        parcel.writeString(fraddr);
        parcel.writeString(toaddr);
        parcel.writeString(proj);
        parcel.writeString(projdesc);
        parcel.writeString(wbs);
        parcel.writeString(wbsdesc);
        parcel.writeString(type);
        parcel.writeString(reqdate);
        parcel.writeString(empname);
        parcel.writeString(inhol);
        parcel.writeString(inweekend);
        parcel.writeString(tid);
        parcel.writeString(showtransfer);
        parcel.writeString(relateproj);
        parcel.writeString(docemp);
        // writeList tags each element with its type, so each MoreAttachModel must be something
        // Parcel can write, such as a Parcelable or Serializable object, or this call throws at
        // runtime.
        parcel.writeList(attach);

    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getShowtransfer() {
        return showtransfer;
    }

    public void setShowtransfer(String showtransfer) {
        this.showtransfer = showtransfer;
    }

    public String getRelateproj() {
        return relateproj;
    }

    public void setRelateproj(String relateproj) {
        this.relateproj = relateproj;
    }

    public String getDocemp() {
        return docemp;
    }

    public void setDocemp(String docemp) {
        this.docemp = docemp;
    }

    /**
     * projdesc and wbsdesc are parceled directly after proj and wbs respectively, and that
     * placement must be the same in both parcel methods.
     */
    public String getProjdesc() {
        return projdesc;
    }

    public void setProjdesc(String projdesc) {
        this.projdesc = projdesc;
    }

    public String getWbsdesc() {
        return wbsdesc;
    }

    public void setWbsdesc(String wbsdesc) {
        this.wbsdesc = wbsdesc;
    }
}
