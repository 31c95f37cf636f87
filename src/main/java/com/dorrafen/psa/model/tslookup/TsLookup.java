/*
 * Holds option lists and on/off flags for a lookup screen, and saves those flags through
 * CookieTool as "1"/"0" strings. writeCooki splits them across two stores: "TsLookup" for the
 * plain flags and "TsLookup_exp" for the _exp and _M_exp flags. readCooki reads back only the
 * "TsLookup" keys, so a caller gets a map of strings and must turn them back into booleans itself.
 * The Lookup lists and b4 are only held in memory and are never saved. An object is filled through
 * the setters or one of the two field constructors before it is saved.
 */
package com.dorrafen.psa.model.tslookup;

import android.content.Context;

import com.dorrafen.psa.prefs.CookieTool;

import java.util.List;
import java.util.Map;

public class TsLookup {

    /**
     * Lookup lists are kept in memory only; writeCooki saves none of them, so they are empty
     * (null) after a restart unless set again.
     */
    private List<Lookup> below4;
    private List<Lookup> txtop1;
    private List<Lookup> txtop1_exp;
    private List<Lookup> txtop2;
    private List<Lookup> txtop2_exp;
    private List<Lookup> txtop3;
    private List<Lookup> txtop3_exp;
    /**
     * Not among the keys writeCooki saves, so this flag is lost between sessions.
     */
    private boolean b4;
    /**
     * tp1 to tp3 are saved under the keys "txtop1" to "txtop3", not under their own names, which
     * is why readCooki asks for "txtop1" to "txtop3".
     */
    private boolean tp1;
    private boolean tp1_exp;
    private boolean tp2;
    private boolean tp2_exp;
    private boolean tp3;
    private boolean tp3_exp;
    /**
     * txtop7 to txtop9 have no _exp counterpart, so they appear only in the "TsLookup" store.
     */
    private boolean txtop4;
    private boolean txtop5;
    private boolean txtop6;
    private boolean txtop7;
    private boolean txtop8;
    private boolean txtop9;

    /**
     * Saved only in the "TsLookup_exp" store, which readCooki does not read.
     */
    private boolean txtop4_exp;
    private boolean txtop5_exp;
    private boolean txtop6_exp;

    private boolean amttop4;
    private boolean amttop5;
    private boolean amttop6;

    /**
     * The _exp and _M_exp amount flags go to the "TsLookup_exp" store; the _M_exp ones have no
     * plain counterpart in the main store.
     */
    private boolean amttop4_exp;
    private boolean amttop5_exp;
    private boolean amttop6_exp;
    private boolean amttop4_M_exp;
    private boolean amttop5_M_exp;
    private boolean amttop6_M_exp;

    /**
     * Saved in the "TsLookup" store under their own names, so they are read back by readCooki.
     */
    private boolean dateop4;
    private boolean dateop5;
    private boolean dateop6;

    private boolean dateop4_exp;
    private boolean dateop5_exp;
    private boolean dateop6_exp;

    /**
     * Every list starts null and every flag starts false, which writeCooki saves as "0".
     */
    public TsLookup() {
    }

    /**
     * Returns null until setBelow4 has been called, since no constructor sets this list.
     */
    public List<Lookup> getBelow4() {
        return below4;
    }

    public List<Lookup> getTxtop1() {
        return txtop1;
    }

    public List<Lookup> getTxtop1_exp() {
        return txtop1_exp;
    }

    public List<Lookup> getTxtop2() {
        return txtop2;
    }

    public List<Lookup> getTxtop2_exp() {
        return txtop2_exp;
    }

    public List<Lookup> getTxtop3() {
        return txtop3;
    }

    public List<Lookup> getTxtop3_exp() {
        return txtop3_exp;
    }

    public boolean isAmttop4() {
        return amttop4;
    }

    public boolean isAmttop4_M_exp() {
        return amttop4_M_exp;
    }

    public boolean isAmttop4_exp() {
        return amttop4_exp;
    }

    public boolean isAmttop5() {
        return amttop5;
    }

    public boolean isAmttop5_M_exp() {
        return amttop5_M_exp;
    }

    public boolean isAmttop5_exp() {
        return amttop5_exp;
    }

    public boolean isAmttop6() {
        return amttop6;
    }

    public boolean isAmttop6_M_exp() {
        return amttop6_M_exp;
    }

    public boolean isAmttop6_exp() {
        return amttop6_exp;
    }

    public boolean isB4() {
        return b4;
    }

    public boolean isDateop4() {
        return dateop4;
    }

    public boolean isDateop4_exp() {
        return dateop4_exp;
    }

    public boolean isDateop5() {
        return dateop5;
    }

    public boolean isDateop5_exp() {
        return dateop5_exp;
    }

    public boolean isDateop6() {
        return dateop6;
    }

    public boolean isDateop6_exp() {
        return dateop6_exp;
    }

    public boolean isTp1() {
        return tp1;
    }

    public boolean isTp1_exp() {
        return tp1_exp;
    }

    public boolean isTp2() {
        return tp2;
    }

    public boolean isTp2_exp() {
        return tp2_exp;
    }

    public boolean isTp3() {
        return tp3;
    }

    public boolean isTp3_exp() {
        return tp3_exp;
    }

    public boolean isTxtop4() {
        return txtop4;
    }

    public boolean isTxtop4_exp() {
        return txtop4_exp;
    }

    public boolean isTxtop5() {
        return txtop5;
    }

    public boolean isTxtop5_exp() {
        return txtop5_exp;
    }

    public boolean isTxtop6() {
        return txtop6;
    }

    public boolean isTxtop6_exp() {
        return txtop6_exp;
    }

    public boolean isTxtop7() {
        return txtop7;
    }

    public boolean isTxtop8() {
        return txtop8;
    }

    public boolean isTxtop9() {
        return txtop9;
    }

    /**
     * 要读取的值
     */
    public Map<String, String> readCooki(Context context) {
        // The key list here must stay in step with the keys written in writeCooki. A key added
        // there but not here is saved but never read back.
        return CookieTool.getValues(context, "TsLookup", "txtop1", "txtop2", "txtop3", "txtop4", "txtop5", "txtop6", "amttop4", "amttop5", "amttop6", "dateop4", "dateop5", "dateop6", "txtop7", "txtop8", "txtop9");
    }

    public void setAmttop4(boolean amttop4) {
        this.amttop4 = amttop4;
    }

    public void setAmttop4_M_exp(boolean amttop4_M_exp) {
        this.amttop4_M_exp = amttop4_M_exp;
    }

    public void setAmttop4_exp(boolean amttop4_exp) {
        this.amttop4_exp = amttop4_exp;
    }

    public void setAmttop5(boolean amttop5) {
        this.amttop5 = amttop5;
    }

    public void setAmttop5_M_exp(boolean amttop5_M_exp) {
        this.amttop5_M_exp = amttop5_M_exp;
    }

    public void setAmttop5_exp(boolean amttop5_exp) {
        this.amttop5_exp = amttop5_exp;
    }

    public void setAmttop6(boolean amttop6) {
        this.amttop6 = amttop6;
    }

    public void setAmttop6_M_exp(boolean amttop6_M_exp) {
        this.amttop6_M_exp = amttop6_M_exp;
    }

    public void setAmttop6_exp(boolean amttop6_exp) {
        this.amttop6_exp = amttop6_exp;
    }

    public void setB4(boolean b4) {
        this.b4 = b4;
    }

    /**
     * Stores the caller's list reference as it is, so later changes the caller makes to that list
     * show through this getter.
     */
    public void setBelow4(List<Lookup> below4) {
        this.below4 = below4;
    }

    public void setDateop4(boolean dateop4) {
        this.dateop4 = dateop4;
    }

    public void setDateop4_exp(boolean dateop4_exp) {
        this.dateop4_exp = dateop4_exp;
    }

    public void setDateop5(boolean dateop5) {
        this.dateop5 = dateop5;
    }

    public void setDateop5_exp(boolean dateop5_exp) {
        this.dateop5_exp = dateop5_exp;
    }

    public void setDateop6(boolean dateop6) {
        this.dateop6 = dateop6;
    }

    public void setDateop6_exp(boolean dateop6_exp) {
        this.dateop6_exp = dateop6_exp;
    }

    public void setTp1(boolean tp1) {
        this.tp1 = tp1;
    }

    public void setTp1_exp(boolean tp1_exp) {
        this.tp1_exp = tp1_exp;
    }

    public void setTp2(boolean tp2) {
        this.tp2 = tp2;
    }

    public void setTp2_exp(boolean tp2_exp) {
        this.tp2_exp = tp2_exp;
    }

    public void setTp3(boolean tp3) {
        this.tp3 = tp3;
    }

    public void setTp3_exp(boolean tp3_exp) {
        this.tp3_exp = tp3_exp;
    }

    public void setTxtop1(List<Lookup> txtop1) {
        this.txtop1 = txtop1;
    }

    public void setTxtop1_exp(List<Lookup> txtop1_exp) {
        this.txtop1_exp = txtop1_exp;
    }

    public void setTxtop2(List<Lookup> txtop2) {
        this.txtop2 = txtop2;
    }

    public void setTxtop2_exp(List<Lookup> txtop2_exp) {
        this.txtop2_exp = txtop2_exp;
    }

    public void setTxtop3(List<Lookup> txtop3) {
        this.txtop3 = txtop3;
    }

    public void setTxtop3_exp(List<Lookup> txtop3_exp) {
        this.txtop3_exp = txtop3_exp;
    }

    public void setTxtop4(boolean txtop4) {
        this.txtop4 = txtop4;
    }

    public void setTxtop4_exp(boolean txtop4_exp) {
        this.txtop4_exp = txtop4_exp;
    }

    public void setTxtop5(boolean txtop5) {
        this.txtop5 = txtop5;
    }

    public void setTxtop5_exp(boolean txtop5_exp) {
        this.txtop5_exp = txtop5_exp;
    }

    public void setTxtop6(boolean txtop6) {
        this.txtop6 = txtop6;
    }

    public void setTxtop6_exp(boolean txtop6_exp) {
        this.txtop6_exp = txtop6_exp;
    }

    public void setTxtop7(boolean txtop7) {
        this.txtop7 = txtop7;
    }

    public void setTxtop8(boolean txtop8) {
        this.txtop8 = txtop8;
    }

    public void setTxtop9(boolean txtop9) {
        this.txtop9 = txtop9;
    }

    /**
     * 保存的值
     */
    public void writeCooki(Context context, TsLookup lookup) {
        // Flags come from the lookup argument, not from this object, so a.writeCooki(ctx, b) saves
        // b's state. Arguments alternate key and value, and each flag becomes "1" when true and
        // "0" otherwise. For example, with only tp2 true, "txtop2" is saved as "1" and the other
        // fourteen keys as "0".
        CookieTool.saveMap(context, "TsLookup", CookieTool.toMap("txtop1", lookup.isTp1() ? "1" : "0", "txtop2", lookup.isTp2() ? "1" : "0", "txtop3", lookup.isTp3() ? "1" : "0", "txtop4", lookup.isTxtop4() ? "1" : "0", "txtop5", lookup.isTxtop5() ? "1" : "0", "txtop6", lookup.isTxtop6() ? "1" : "0", "amttop4", lookup.isAmttop4() ? "1" : "0", "amttop5", lookup.isAmttop5()
                ? "1" : "0", "amttop6", lookup.isAmttop6() ? "1" : "0", "dateop4", lookup.isDateop4() ? "1" : "0", "dateop5", lookup.isDateop5() ? "1" : "0", "dateop6", lookup.isDateop6() ? "1" : "0", "txtop7", lookup.isTxtop7() ? "1" : "0", "txtop8", lookup.isTxtop8() ? "1" : "0", "txtop9", lookup.isTxtop9() ? "1" : "0"));
        // Writes the fifteen _exp and _M_exp flags to a second store with the same "1"/"0"
        // encoding. readCooki in this class reads none of these keys, so reading them back needs
        // its own lookup of "TsLookup_exp".
        CookieTool.saveMap(
                context,
                "TsLookup_exp",
                CookieTool.toMap("txtop1_exp", lookup.isTp1_exp() ? "1" : "0", "txtop2_exp", lookup.isTp2_exp() ? "1" : "0", "txtop3_exp", lookup.isTp3_exp() ? "1" : "0",

                        "txtop4_exp", lookup.isTxtop4_exp() ? "1" : "0", "txtop5_exp", lookup.isTxtop5_exp() ? "1" : "0", "txtop6_exp", lookup.isTxtop6_exp() ? "1" : "0",

                        "amttop4_exp", lookup.isAmttop4_exp() ? "1" : "0", "amttop5_exp", lookup.isAmttop5_exp() ? "1" : "0", "amttop6_exp", lookup.isAmttop6_exp() ? "1" : "0", "amttop4_M_exp", lookup.isAmttop4_M_exp() ? "1" : "0", "amttop5_M_exp", lookup.isAmttop5_M_exp() ? "1" : "0", "amttop6_M_exp", lookup.isAmttop6_M_exp() ? "1" : "0",

                        "dateop4_exp", lookup.isDateop4_exp() ? "1" : "0", "dateop5_exp", lookup.isDateop5_exp() ? "1" : "0", "dateop6_exp", lookup.isDateop6_exp() ? "1" : "0"));
    }

    /**
     * Sets only the three main lists; the _exp lists and below4 stay null, and every flag stays
     * false.
     */
    public TsLookup(List<Lookup> txtop1, List<Lookup> txtop2, List<Lookup> txtop3) {
        super();
        this.txtop1 = txtop1;
        this.txtop2 = txtop2;
        this.txtop3 = txtop3;
    }

    /**
     * Sets nine flags; tp1 to tp3, txtop7 to txtop9, b4 and every _exp flag stay false. For
     * example, passing true first and false for the rest, then saving, writes "txtop4" as "1" and
     * the other main keys as "0".
     */
    public TsLookup(boolean txtop4, boolean txtop5, boolean txtop6, boolean amttop4, boolean amttop5, boolean amttop6, boolean dateop4, boolean dateop5, boolean dateop6) {
        super();
        this.txtop4 = txtop4;
        this.txtop5 = txtop5;
        this.txtop6 = txtop6;
        this.amttop4 = amttop4;
        this.amttop5 = amttop5;
        this.amttop6 = amttop6;
        this.dateop4 = dateop4;
        this.dateop5 = dateop5;
        this.dateop6 = dateop6;
    }
}
