/*
 * Keeps process-wide session settings in static fields that any caller can read or overwrite, and
 * builds a cached JSON array of module codes. getModuleList fills moduleListJson on first use from
 * a fixed comma-separated list, then keeps returning that cached string. A value assigned to
 * moduleListJson before the first call is returned unchanged.
 */
package com.dorrafen.psa.config;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.dorrafen.psa.model.MoreAttachModel;

import java.util.List;

public class ModuleConfig {
    public static String userId = "";
    public static String userName = "";
    public static boolean isFirstLaunch = true;
    public static boolean isLoggedIn = false;
    public static String serverUrl = "";

    public static List<MoreAttachModel> attachments;
    public static List<String> attachmentNames;

    public static boolean isOfflineMode = false;

    // 缓存的模块列表 JSON
    public static String moduleListJson = "";


    /**
     * The array is built only while the cache is null or empty. Every later call returns the same
     * string until moduleListJson is set back to empty.
     */
    public static String getModuleList() {
        if (TextUtils.isEmpty(moduleListJson)) {
            String modules = "ATTENDANCE, TSAPP, LEAVE, CLEAVE, OTAPP, ERRANDS, EXPAPP, CASH, EQUUSEAPP, EQMATAPP, EQMATRECAPP, INVCREQ, CONTRACT, EQUASSIGNAPP, OSRECAPP, CHECKPROJECT, PURCHASE, OPPQUOTE, PMBUDGETCHANGE, PRJREQSETUP, PRJREQCHANGE, NEWVENDOR, BUSTRIP, PRJDCREATE, PRJDMODIFY, PRJDCANCEL, PRJDSIGN, DOCAPP, PROJECTSEC, DCARCHIVE, DCARVCANCEL, DCBORROW, PRJDCUSTOM, PROJECTHOLD, OPENPROJECT, CONTRACTRESTART, CONTRACTHOLD, CONTRACTCLOSE, PAYMENTREQ, CLOSEPROJECT, ADDEMP, TERMINATION, PRCSTM, CMRECEIPTCONFIRM, CMCONTSIGN,TNPURREQ,TNREQ,TNDOCREQ,CUSTREQ,EMPTRANSFER,HREXTEMPREQD,HREXTEXPH,PMDISPATCH,SXDPMESTREQ,REVENUEACTREQ,SXDPMNEEDREQD,ERREPAYREQ,POSITIVERATINGREQ,PMDELIVCUSTREQ,BULLETIN,TNFILEREQ,EMPCONTRACT,TSDETIALAPP,REFUNDRECEIPTREQ,REFUNDINVOICEREQ,TRAPPLY,TNWIN,TNLOSE,PMREINOUT,POSIGREQ,PMADJPRODREQ,TNBONDREQ,PMTEAMEXP";
            // Spaces are stripped before splitting, so "ATTENDANCE, TSAPP,LEAVE" yields
            // ATTENDANCE, TSAPP and LEAVE with no leading blanks, serialized as
            // ["ATTENDANCE","TSAPP","LEAVE"].
            String str = modules.replaceAll(" ","");
            String[] moduleList = str.split(",");
            JsonArray array = new JsonArray();
            for (int i = 0; i < moduleList.length; i++) {
                array.add(moduleList[i]);
            }
            moduleListJson = array.toString();
        }
        return moduleListJson;
    }

}
