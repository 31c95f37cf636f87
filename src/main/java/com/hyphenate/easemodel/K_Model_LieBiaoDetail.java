package com.hyphenate.easemodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder of 23 string fields, each written and read as a nullable string.
 */
public class K_Model_LieBiaoDetail implements Parcelable {

    private String e;
    private String a;
    private String h;
    private String f;
    private String g;
    private String b;
    private String c;
    private String d;
    private String E;
    private String B;
    private String k;
    private String C;
    private String F;
    private String I;
    private String j;
    private String i;
    private String z;
    private String G;
    private String A;
    private String y;
    private String H;
    private String J;
    private String D;

    public String c() {
        return c;
    }

    public String e() {
        return e;
    }

    public String E() {
        return E;
    }

    public String f() {
        return f;
    }

    public String B() {
        return B;
    }

    public String d() {
        return d;
    }

    public String g() {
        return g;
    }

    public String k() {
        return k;
    }

    public String C() {
        return C;
    }

    public String F() {
        return F;
    }

    public String I() {
        return I;
    }

    public String j() {
        return j;
    }

    public String i() {
        return i;
    }

    public String z() {
        return z;
    }

    public String G() {
        return G;
    }

    public String a() {
        return a;
    }

    public String A() {
        return A;
    }

    public String b() {
        return b;
    }

    public String y() {
        return y;
    }

    public String H() {
        return H;
    }

    public String J() {
        return J;
    }

    public String D() {
        return D;
    }

    public String h() {
        return h;
    }

    public void e(String e) {
        this.e = e;
    }

    public void a(String a) {
        this.a = a;
    }

    public void h(String h) {
        this.h = h;
    }

    public void f(String f) {
        this.f = f;
    }

    public void g(String g) {
        this.g = g;
    }

    public void b(String b) {
        this.b = b;
    }

    public void c(String c) {
        this.c = c;
    }

    public void d(String d) {
        this.d = d;
    }

    /**
     * Argument names do not follow the field letters. custom goes to e, compname to c,
     * contractcash to a, and so on as listed. The fields k and i are not set here and stay null.
     */
    public K_Model_LieBiaoDetail(String custom, String compname, String contractcash, String invoicedcash, String completedcash, String reqid, String date, String invoicecash, String notes, String status, String desc, String origincash, String remaincash, String todate, String refundcash, String type, String pid, String expiredcash, String currency, String invoicecode, String grpimid) {
        this.e = custom;
        this.c = compname;
        this.a = contractcash;
        this.A = invoicedcash;
        this.b = completedcash;
        this.G = reqid;
        this.f = date;
        this.y = invoicecash;
        this.B = notes;
        this.H = status;
        this.g = desc;
        this.C = origincash;
        this.F = remaincash;
        this.I = todate;
        this.E = refundcash;
        this.J = type;
        this.D = pid;
        this.h = expiredcash;
        this.d = currency;
        this.z = invoicecode;
        this.j = grpimid;
    }

    /**
     * Every field stays null until set. This constructor is needed beside the Parcel one, which
     * removes the implicit default.
     */
    public K_Model_LieBiaoDetail() {
    }

    /**
     * Reads must follow writeToParcel's order exactly, since Parcel strings carry no names. A
     * swapped or missing line shifts every later field into the wrong slot.
     */
    protected K_Model_LieBiaoDetail(Parcel in) {
        e = in.readString();
        a = in.readString();
        h = in.readString();
        f = in.readString();
        g = in.readString();
        b = in.readString();
        c = in.readString();
        d = in.readString();
        E = in.readString();
        B = in.readString();
        k = in.readString();
        C = in.readString();
        F = in.readString();
        I = in.readString();
        j = in.readString();
        i = in.readString();
        z = in.readString();
        G = in.readString();
        A = in.readString();
        y = in.readString();
        H = in.readString();
        J = in.readString();
        D = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order the Parcel constructor reads them. Null strings survive the
        // round trip as null.
        dest.writeString(e);
        dest.writeString(a);
        dest.writeString(h);
        dest.writeString(f);
        dest.writeString(g);
        dest.writeString(b);
        dest.writeString(c);
        dest.writeString(d);
        dest.writeString(E);
        dest.writeString(B);
        dest.writeString(k);
        dest.writeString(C);
        dest.writeString(F);
        dest.writeString(I);
        dest.writeString(j);
        dest.writeString(i);
        dest.writeString(z);
        dest.writeString(G);
        dest.writeString(A);
        dest.writeString(y);
        dest.writeString(H);
        dest.writeString(J);
        dest.writeString(D);
    }

    /**
     * Android looks up this public static final field, by the name CREATOR, to rebuild the object
     * from a Parcel.
     */
    public static final Creator<K_Model_LieBiaoDetail> CREATOR = new Creator<K_Model_LieBiaoDetail>() {
        @Override
        public K_Model_LieBiaoDetail createFromParcel(Parcel in) {
            return new K_Model_LieBiaoDetail(in);
        }

        @Override
        public K_Model_LieBiaoDetail[] newArray(int size) {
            // The array's elements start as null.
            return new K_Model_LieBiaoDetail[size];
        }
    };
}
