/*
 * Models one sales-opportunity record as 76 strings plus a list of CustomerWidgetModel, and makes
 * it Parcelable. Data enters through setters, several of which exist in two spellings that write
 * the same field. It leaves through getters, many of which read a field other than the one their
 * name matches, so check each accessor's body before relying on it. writeToParcel and the Parcel
 * constructor move the 76 strings in one shared order; widgets is not part of that order.
 */
package com.hyphenate.easemodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrafen.psa.widget.customer.CustomerWidgetModel;

import java.util.ArrayList;

public class SalesChanceA implements Parcelable {

    /**
     * chance is the record identifier read by getChanceId and getChance; the separate chanceid
     * field further down is never read by a getter.
     */
    private String chance;
    private String privatephone;
    private String email;
    private String chancedesc;
    private String preamount;
    /**
     * than backs six getters: getTurnover, getPercent, getThan, getThanRate, getPercentage and
     * getThanValue all return it, so setting than changes all six at once.
     */
    private String than;
    /**
     * comdate is returned by both getOverDate and getCloseDate; the overdate and closedate fields
     * are not.
     */
    private String comdate;
    private String status;
    private String gradingid;
    private String isvip;
    private String custid;
    /**
     * contractcode is what getContractid and getContractId return; they do not read the contractid
     * field.
     */
    private String contractcode;
    private String swassign;
    /**
     * custname is returned by getLegal, getCustname and getCustomerName alike.
     */
    private String custname;
    /**
     * cusmanager backs getManagerCode, getCusmanager and getCustomerManager; cusgroup likewise
     * backs getCusgroup and getCustomerGroup.
     */
    private String cusmanager;
    private String cusgroup;
    private String risklevelid;
    private String priorityid;
    private String groupname;
    private String currency;
    private String grpimid;
    private String contactid;
    private String phase;
    private String uptinterval;
    private String contactname;
    /**
     * persition is what getContactTitle returns; the contacttitle field is separate.
     */
    private String persition;
    /**
     * currentphase is returned by getPhaseName, while phase has its own getter, getPhase.
     */
    private String currentphase;
    private String quotetotal;
    private String decimal;
    private String editable;
    private String column;
    /**
     * From here to thanvalue, every field except hasquotation and hasplan has no getter or setter
     * and is filled only by the Parcel constructor; the getters named after these fields read the
     * fields noted above instead.
     */
    private String chanceid;
    private String legal;
    private String managercode;
    private String evaluationamt;
    private String turnover;
    private String overdate;
    private String dayssinceupdate;
    private String percent;
    private String thanrate;
    private String closedate;
    private String hasquotation;
    private String contractid;
    private String hasplan;
    private String percentage;
    private String customermanager;
    private String customergroup;
    private String phasename;
    private String customerid;
    private String customername;
    private String chancename;
    private String contacttitle;
    private String thanvalue;
    /**
     * trackflag, submitflag, num, totalamount, avethan and the single-letter fields have getters
     * but no setters, so they hold values only after the object is rebuilt from a parcel and
     * otherwise return null.
     */
    private String trackflag;
    private String submitflag;
    private String i;
    private String c;
    private String b;
    private String j;
    private String A;
    private String num;
    private String totalamount;
    private String avethan;
    private String z;
    private String C;
    private String h;
    private String B;
    private String F;
    private String d;
    private String D;
    private String k;
    private String f;
    private String e;
    private String E;
    private String g;
    private String H;
    /**
     * widgets is set only through setWidgets and is not written to the parcel, so an instance
     * produced by CREATOR always has null widgets.
     */
    private ArrayList<CustomerWidgetModel> widgets;

    /**
     * Returns chance, not chanceid.
     */
    public String getChanceId() {
        return chance;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns custname; the legal field is not read anywhere in this class.
     */
    public String getLegal() {
        return custname;
    }

    public String getManagerCode() {
        return cusmanager;
    }

    /**
     * Returns preamount, the same value that getPreamount and getPreAmount return.
     */
    public String getEvaluationAmt() {
        return preamount;
    }

    public String getTurnover() {
        return than;
    }

    public String getOverDate() {
        return comdate;
    }

    /**
     * Returns uptinterval, the value written by setUptinterval or setUptInterval.
     */
    public String getDaysSinceUpdate() {
        return uptinterval;
    }

    public String getPercent() {
        return than;
    }

    public String getThan() {
        return than;
    }

    public String getEditable() {
        return editable;
    }

    public String getCustname() {
        return custname;
    }

    public String getChancedesc() {
        return chancedesc;
    }

    public String getCusmanager() {
        return cusmanager;
    }

    public String getPreamount() {
        return preamount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getThanRate() {
        return than;
    }

    public String getCloseDate() {
        return comdate;
    }

    public String getPhase() {
        return phase;
    }

    public String getChance() {
        return chance;
    }

    public String getCustid() {
        return custid;
    }

    /**
     * hasquotation and hasplan have no setter, so this getter and getHasPlan return null unless
     * the object came from a parcel.
     */
    public String getHasQuotation() {
        return hasquotation;
    }

    /**
     * Returns contractcode, as getContractId does; setContractcode or setContractCode feeds both.
     */
    public String getContractid() {
        return contractcode;
    }

    public String getCusgroup() {
        return cusgroup;
    }

    public String getHasPlan() {
        return hasplan;
    }

    public String getGroupname() {
        return groupname;
    }

    public String getGradingid() {
        return gradingid;
    }

    public String getRisklevelid() {
        return risklevelid;
    }

    public String getPriorityid() {
        return priorityid;
    }

    public String getDecimal() {
        return decimal;
    }

    public String getQuotetotal() {
        return quotetotal;
    }

    public String getPrivatephone() {
        return privatephone;
    }

    public String getContactid() {
        return contactid;
    }

    /**
     * Returns than, like getPercent and getThanRate, not the percentage or percent field.
     */
    public String getPercentage() {
        return than;
    }

    public String getPreAmount() {
        return preamount;
    }

    public String getQuoteTotal() {
        return quotetotal;
    }

    public String getContractId() {
        return contractcode;
    }

    public String getCustomerManager() {
        return cusmanager;
    }

    public String getCustomerGroup() {
        return cusgroup;
    }

    public String getGroupName() {
        return groupname;
    }

    public String getPhaseName() {
        return currentphase;
    }

    /**
     * Returns custid, matching getCustid; the customerid field is not read.
     */
    public String getCustomerId() {
        return custid;
    }

    public String getGradingId() {
        return gradingid;
    }

    public String getRiskLevelId() {
        return risklevelid;
    }

    public String getPriorityId() {
        return priorityid;
    }

    public String getCustomerName() {
        return custname;
    }

    public String getPrivatePhone() {
        return privatephone;
    }

    public String getContactId() {
        return contactid;
    }

    /**
     * Returns chancedesc, so it always equals getChancedesc.
     */
    public String getChanceName() {
        return chancedesc;
    }

    public String getContactName() {
        return contactname;
    }

    public String getContactTitle() {
        return persition;
    }

    public String getThanValue() {
        return than;
    }

    public String getTrackFlag() {
        return trackflag;
    }

    public String getSubmitFlag() {
        return submitflag;
    }

    /**
     * The single-letter accessors below each return the field of the same name unchanged.
     */
    public String i() {
        return i;
    }

    public String c() {
        return c;
    }

    public String b() {
        return b;
    }

    public String j() {
        return j;
    }

    public String A() {
        return A;
    }

    public String getNum() {
        return num;
    }

    public String getTotalAmount() {
        return totalamount;
    }

    public String getAveThan() {
        return avethan;
    }

    public String z() {
        return z;
    }

    public String C() {
        return C;
    }

    public String h() {
        return h;
    }

    public String B() {
        return B;
    }

    public String F() {
        return F;
    }

    public String d() {
        return d;
    }

    public String D() {
        return D;
    }

    public String k() {
        return k;
    }

    public String f() {
        return f;
    }

    public String e() {
        return e;
    }

    public String E() {
        return E;
    }

    public String g() {
        return g;
    }

    public String H() {
        return H;
    }

    public void setChance(String chance) {
        this.chance = chance;
    }

    public void setPrivatephone(String privatephone) {
        this.privatephone = privatephone;
    }

    /**
     * email, isvip, swassign, column and grpimid have setters but no getters; outside this class
     * their values are carried only through the parcel.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public void setChancedesc(String chancedesc) {
        this.chancedesc = chancedesc;
    }

    public void setPreamount(String preamount) {
        this.preamount = preamount;
    }

    public void setThan(String than) {
        this.than = than;
    }

    public void setComdate(String comdate) {
        this.comdate = comdate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setGradingid(String gradingid) {
        this.gradingid = gradingid;
    }

    public void setIsvip(String isvip) {
        this.isvip = isvip;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public void setContractcode(String contractcode) {
        this.contractcode = contractcode;
    }

    public void setSwassign(String swassign) {
        this.swassign = swassign;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

    public void setCusmanager(String cusmanager) {
        this.cusmanager = cusmanager;
    }

    public void setCusgroup(String cusgroup) {
        this.cusgroup = cusgroup;
    }

    public void setRisklevelid(String risklevelid) {
        this.risklevelid = risklevelid;
    }

    public void setPriorityid(String priorityid) {
        this.priorityid = priorityid;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setGrpimid(String grpimid) {
        this.grpimid = grpimid;
    }

    public void setContactid(String contactid) {
        this.contactid = contactid;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public void setUptinterval(String uptinterval) {
        this.uptinterval = uptinterval;
    }

    public void setContactName(String contactname) {
        this.contactname = contactname;
    }

    public void setPersition(String persition) {
        this.persition = persition;
    }

    /**
     * setPrivatePhone through setGroupName repeat earlier setters under other capitalisation and
     * write the same fields. Example: setPrivatephone("a") then setPrivatePhone("b") leaves both
     * getPrivatephone and getPrivatePhone returning "b".
     */
    public void setPrivatePhone(String privatephone) {
        this.privatephone = privatephone;
    }

    public void setChanceDesc(String chancedesc) {
        this.chancedesc = chancedesc;
    }

    public void setPreAmount(String preamount) {
        this.preamount = preamount;
    }

    public void setComDate(String comdate) {
        this.comdate = comdate;
    }

    public void setGradingId(String gradingid) {
        this.gradingid = gradingid;
    }

    public void setIsVip(String isvip) {
        this.isvip = isvip;
    }

    public void setCustId(String custid) {
        this.custid = custid;
    }

    public void setContractCode(String contractcode) {
        this.contractcode = contractcode;
    }

    public void setSwAssign(String swassign) {
        this.swassign = swassign;
    }

    public void setCustName(String custname) {
        this.custname = custname;
    }

    public void setCusManager(String cusmanager) {
        this.cusmanager = cusmanager;
    }

    public void setCusGroup(String cusgroup) {
        this.cusgroup = cusgroup;
    }

    public void setRiskLevelId(String risklevelid) {
        this.risklevelid = risklevelid;
    }

    public void setPriorityId(String priorityid) {
        this.priorityid = priorityid;
    }

    public void setGroupName(String groupname) {
        this.groupname = groupname;
    }

    public void setGrpImId(String grpimid) {
        this.grpimid = grpimid;
    }

    public void setContactId(String contactid) {
        this.contactid = contactid;
    }

    /**
     * The only setter for currentphase, which getPhaseName returns; setPhase writes the separate
     * phase field.
     */
    public void setCurrentPhase(String currentphase) {
        this.currentphase = currentphase;
    }

    public void setUptInterval(String uptinterval) {
        this.uptinterval = uptinterval;
    }

    public void setQuoteTotal(String quotetotal) {
        this.quotetotal = quotetotal;
    }

    public void setDecimal(String decimal) {
        this.decimal = decimal;
    }

    public void setEditable(String editable) {
        this.editable = editable;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public void setQuotetotal(String quotetotal) {
        this.quotetotal = quotetotal;
    }

    /**
     * Leaves every field, widgets included, null.
     */
    public SalesChanceA() {
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through this
     * object; writeToParcel does not write the list.
     */
    public void setWidgets(ArrayList<CustomerWidgetModel> widgets) {
        this.widgets = widgets;
    }

    /**
     * Reads 76 strings in the order writeToParcel writes them. Example: than is the 6th string; if
     * a string were added to writeToParcel before it without a matching read here, comdate's value
     * would land in than and every later field would shift by one. widgets is left null.
     */
    protected SalesChanceA(Parcel in) {
        chance = in.readString();
        privatephone = in.readString();
        email = in.readString();
        chancedesc = in.readString();
        preamount = in.readString();
        than = in.readString();
        comdate = in.readString();
        status = in.readString();
        gradingid = in.readString();
        isvip = in.readString();
        custid = in.readString();
        contractcode = in.readString();
        swassign = in.readString();
        custname = in.readString();
        cusmanager = in.readString();
        cusgroup = in.readString();
        risklevelid = in.readString();
        priorityid = in.readString();
        groupname = in.readString();
        currency = in.readString();
        grpimid = in.readString();
        contactid = in.readString();
        phase = in.readString();
        uptinterval = in.readString();
        contactname = in.readString();
        persition = in.readString();
        currentphase = in.readString();
        quotetotal = in.readString();
        decimal = in.readString();
        editable = in.readString();
        column = in.readString();
        chanceid = in.readString();
        legal = in.readString();
        managercode = in.readString();
        evaluationamt = in.readString();
        turnover = in.readString();
        overdate = in.readString();
        dayssinceupdate = in.readString();
        percent = in.readString();
        thanrate = in.readString();
        closedate = in.readString();
        hasquotation = in.readString();
        contractid = in.readString();
        hasplan = in.readString();
        percentage = in.readString();
        customermanager = in.readString();
        customergroup = in.readString();
        phasename = in.readString();
        customerid = in.readString();
        customername = in.readString();
        chancename = in.readString();
        contacttitle = in.readString();
        thanvalue = in.readString();
        trackflag = in.readString();
        submitflag = in.readString();
        i = in.readString();
        c = in.readString();
        b = in.readString();
        j = in.readString();
        A = in.readString();
        num = in.readString();
        totalamount = in.readString();
        avethan = in.readString();
        z = in.readString();
        C = in.readString();
        h = in.readString();
        B = in.readString();
        F = in.readString();
        d = in.readString();
        D = in.readString();
        k = in.readString();
        f = in.readString();
        e = in.readString();
        E = in.readString();
        g = in.readString();
        H = in.readString();
    }

    /**
     * 0 because only strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field is written, including those no getter exposes, so a round trip preserves
        // them; writeString takes null and readString returns it as null.
        dest.writeString(chance);
        dest.writeString(privatephone);
        dest.writeString(email);
        dest.writeString(chancedesc);
        dest.writeString(preamount);
        dest.writeString(than);
        dest.writeString(comdate);
        dest.writeString(status);
        dest.writeString(gradingid);
        dest.writeString(isvip);
        dest.writeString(custid);
        dest.writeString(contractcode);
        dest.writeString(swassign);
        dest.writeString(custname);
        dest.writeString(cusmanager);
        dest.writeString(cusgroup);
        dest.writeString(risklevelid);
        dest.writeString(priorityid);
        dest.writeString(groupname);
        dest.writeString(currency);
        dest.writeString(grpimid);
        dest.writeString(contactid);
        dest.writeString(phase);
        dest.writeString(uptinterval);
        dest.writeString(contactname);
        dest.writeString(persition);
        dest.writeString(currentphase);
        dest.writeString(quotetotal);
        dest.writeString(decimal);
        dest.writeString(editable);
        dest.writeString(column);
        dest.writeString(chanceid);
        dest.writeString(legal);
        dest.writeString(managercode);
        dest.writeString(evaluationamt);
        dest.writeString(turnover);
        dest.writeString(overdate);
        dest.writeString(dayssinceupdate);
        dest.writeString(percent);
        dest.writeString(thanrate);
        dest.writeString(closedate);
        dest.writeString(hasquotation);
        dest.writeString(contractid);
        dest.writeString(hasplan);
        dest.writeString(percentage);
        dest.writeString(customermanager);
        dest.writeString(customergroup);
        dest.writeString(phasename);
        dest.writeString(customerid);
        dest.writeString(customername);
        dest.writeString(chancename);
        dest.writeString(contacttitle);
        dest.writeString(thanvalue);
        dest.writeString(trackflag);
        dest.writeString(submitflag);
        dest.writeString(i);
        dest.writeString(c);
        dest.writeString(b);
        dest.writeString(j);
        dest.writeString(A);
        dest.writeString(num);
        dest.writeString(totalamount);
        dest.writeString(avethan);
        dest.writeString(z);
        dest.writeString(C);
        dest.writeString(h);
        dest.writeString(B);
        dest.writeString(F);
        dest.writeString(d);
        dest.writeString(D);
        dest.writeString(k);
        dest.writeString(f);
        dest.writeString(e);
        dest.writeString(E);
        dest.writeString(g);
        dest.writeString(H);
    }

    /**
     * Android locates this CREATOR by name; createFromParcel rebuilds the object through the
     * Parcel constructor, and newArray returns a null-filled array of the requested size.
     */
    public static final Creator<SalesChanceA> CREATOR = new Creator<SalesChanceA>() {
        @Override
        public SalesChanceA createFromParcel(Parcel in) {
            return new SalesChanceA(in);
        }

        @Override
        public SalesChanceA[] newArray(int size) {
            return new SalesChanceA[size];
        }
    };
}
