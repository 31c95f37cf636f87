package com.hyphenate.easemodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder of string fields. Every field, named or lettered, is written and read as a
 * nullable string.
 */
public class HadContractModel implements Parcelable {

    private String e;
    private String d;
    private String g;
    private String h;
    private String r;
    private String o;
    private String n;
    private String q;
    private String b;
    private String i;
    private String l;
    private String f;
    private String j;
    private String c;
    private String s;
    private String a;
    private String k;
    private String m;
    private String p;
    private String projectid;
    private String contractdesc;
    private String contractid;
    private String salesmgrname;
    private String customerid;
    private String customername;
    private String reqdate;
    private String remarktext;
    private String empname;
    private String approvestatus;
    private String signdate;
    private String paymentterm;
    private String signatory;
    private String B;
    private String A;
    private String D;
    private String y;
    private String z;
    private String C;
    private String E;

    public String e() {
        return e;
    }

    public String i() {
        return i;
    }

    public String c() {
        return c;
    }

    public String g() {
        return g;
    }

    public String f() {
        return f;
    }

    public String d() {
        return d;
    }

    public String h() {
        return h;
    }

    public String B() {
        return B;
    }

    public String A() {
        return A;
    }

    public String b() {
        return b;
    }

    public String k() {
        return k;
    }

    public String D() {
        return D;
    }

    public String y() {
        return y;
    }

    public String getContractId() {
        return contractid;
    }

    public String j() {
        return j;
    }

    public String z() {
        return z;
    }

    public String C() {
        return C;
    }

    public String E() {
        return E;
    }

    public String a() {
        return a;
    }

    public void e(String e) {
        this.e = e;
    }

    public void d(String d) {
        this.d = d;
    }

    public void g(String g) {
        this.g = g;
    }

    public void h(String h) {
        this.h = h;
    }

    public void r(String r) {
        this.r = r;
    }

    public void o(String o) {
        this.o = o;
    }

    public void n(String n) {
        this.n = n;
    }

    public void q(String q) {
        this.q = q;
    }

    public void b(String b) {
        this.b = b;
    }

    public void i(String i) {
        this.i = i;
    }

    public void l(String l) {
        this.l = l;
    }

    public void f(String f) {
        this.f = f;
    }

    public void j(String j) {
        this.j = j;
    }

    public void c(String c) {
        this.c = c;
    }

    public void s(String s) {
        this.s = s;
    }

    public void a(String a) {
        this.a = a;
    }

    public void k(String k) {
        this.k = k;
    }

    public void m(String m) {
        this.m = m;
    }

    public void p(String p) {
        this.p = p;
    }

    public void setProjectId(String projectid) {
        this.projectid = projectid;
    }

    public void setContractDesc(String contractdesc) {
        this.contractdesc = contractdesc;
    }

    public void setContractId(String contractid) {
        this.contractid = contractid;
    }

    public void setSalesMgrName(String salesmgrname) {
        this.salesmgrname = salesmgrname;
    }

    public void setCustomerId(String customerid) {
        this.customerid = customerid;
    }

    public void setCustomerName(String customername) {
        this.customername = customername;
    }

    public void setReqDate(String reqdate) {
        this.reqdate = reqdate;
    }

    public void setRemarkText(String remarktext) {
        this.remarktext = remarktext;
    }

    public void setEmpName(String empname) {
        this.empname = empname;
    }

    public void setApproveStatus(String approvestatus) {
        this.approvestatus = approvestatus;
    }

    public void setSignDate(String signdate) {
        this.signdate = signdate;
    }

    public void setPaymentTerm(String paymentterm) {
        this.paymentterm = paymentterm;
    }

    public void setSignatory(String signatory) {
        this.signatory = signatory;
    }

    /**
     * This is needed beside the Parcel constructor, because declaring that one removes the
     * implicit no-argument constructor.
     */
    public HadContractModel() {
    }

    /**
     * Reads must follow writeToParcel's order exactly. Parcel strings carry no names, so a swapped
     * or missing line shifts every later field into the wrong slot. A new field needs a line in
     * both methods at the same position.
     */
    protected HadContractModel(Parcel in) {
        e = in.readString();
        d = in.readString();
        g = in.readString();
        h = in.readString();
        r = in.readString();
        o = in.readString();
        n = in.readString();
        q = in.readString();
        b = in.readString();
        i = in.readString();
        l = in.readString();
        f = in.readString();
        j = in.readString();
        c = in.readString();
        s = in.readString();
        a = in.readString();
        k = in.readString();
        m = in.readString();
        p = in.readString();
        projectid = in.readString();
        contractdesc = in.readString();
        contractid = in.readString();
        salesmgrname = in.readString();
        customerid = in.readString();
        customername = in.readString();
        reqdate = in.readString();
        remarktext = in.readString();
        empname = in.readString();
        approvestatus = in.readString();
        signdate = in.readString();
        paymentterm = in.readString();
        signatory = in.readString();
        // The upper-case letter fields come last, after signatory, in both the read and the write
        // order.
        B = in.readString();
        A = in.readString();
        D = in.readString();
        y = in.readString();
        z = in.readString();
        C = in.readString();
        E = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order the Parcel constructor reads them. writeString accepts null,
        // and readString gives it back as null.
        dest.writeString(e);
        dest.writeString(d);
        dest.writeString(g);
        dest.writeString(h);
        dest.writeString(r);
        dest.writeString(o);
        dest.writeString(n);
        dest.writeString(q);
        dest.writeString(b);
        dest.writeString(i);
        dest.writeString(l);
        dest.writeString(f);
        dest.writeString(j);
        dest.writeString(c);
        dest.writeString(s);
        dest.writeString(a);
        dest.writeString(k);
        dest.writeString(m);
        dest.writeString(p);
        dest.writeString(projectid);
        dest.writeString(contractdesc);
        dest.writeString(contractid);
        dest.writeString(salesmgrname);
        dest.writeString(customerid);
        dest.writeString(customername);
        dest.writeString(reqdate);
        dest.writeString(remarktext);
        dest.writeString(empname);
        dest.writeString(approvestatus);
        dest.writeString(signdate);
        dest.writeString(paymentterm);
        dest.writeString(signatory);
        dest.writeString(B);
        dest.writeString(A);
        dest.writeString(D);
        dest.writeString(y);
        dest.writeString(z);
        dest.writeString(C);
        dest.writeString(E);
    }

    /**
     * Android looks up this public static final field, by the name CREATOR, to rebuild the object
     * from a Parcel.
     */
    public static final Creator<HadContractModel> CREATOR = new Creator<HadContractModel>() {
        @Override
        public HadContractModel createFromParcel(Parcel in) {
            return new HadContractModel(in);
        }

        @Override
        public HadContractModel[] newArray(int size) {
            // The array's elements start as null.
            return new HadContractModel[size];
        }
    };
}
