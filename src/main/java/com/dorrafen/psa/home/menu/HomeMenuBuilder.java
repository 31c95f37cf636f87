/*
 * Builds the list of home-screen menu entries from stored settings and a cached list of custom
 * types. getMenuItems reads module switches from preferences through CookieTool and sets the icon
 * field of each disabled module to zero. It then calls addMenuItems, which appends one
 * string-valued map per nonzero icon field and then one map per cached custom type.
 * refreshCustomItems reorders these entries against a caller-supplied saved layout, so it depends
 * on menuItems and customTypes having been filled by an earlier getMenuItems call on the same
 * instance.
 */
package com.dorrafen.psa.home.menu;

import android.content.Context;
import android.text.TextUtils;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.customcache.CustomCacheKeys;
import com.dorrafen.psa.activity.userdefined.model.CustomTypeModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.prefs.ModuleVersions;
import com.dorrafen.psa.prefs.ResultCodes;
import com.dorrafen.psa.tool.BankInfoLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Instance state persists between calls: the icon fields are only ever set to zero, never
 * restored, and menuItems is only appended to. A builder therefore reflects every call made on it
 * so far, not just the latest settings.
 */
public class HomeMenuBuilder {
    /**
     * Each icon field holds a drawable resource id. In addMenuItems a nonzero value means the
     * entry is added with that id as its ItemImage, and zero means the entry is skipped. The
     * fields below follow the same rule.
     */
    private int contactIcon = R.drawable.contact;
    private int documentIcon = R.drawable.document2;
    private int announcementIcon = R.drawable.gonggao;
    private int attendanceIcon = R.drawable.kaoqing;
    private int leaveIcon = R.drawable.leave;
    private int timesheetIcon = R.drawable.timesheet;
    private int expenseIcon = R.drawable.expense;
    private int overtimeIcon = R.drawable.jiaban;
    private int workOutsideIcon = R.drawable.workoutside;
    private int journalIcon = R.drawable.rizhi;
    private int loanIcon = R.drawable.jiekuan;
    private int toolIcon = R.drawable.gongju;
    private int materialIcon = R.drawable.cailiao;
    private int customerIcon = R.drawable.customer_new;
    private int salesIcon = R.drawable.sal;
    private int contractIcon = R.drawable.hetong;
    private int invoiceIcon = R.drawable.kaipiao;
    private int outsourceIcon = R.drawable.waigou;
    private int productionIcon = R.drawable.chanzhi;
    private int complaintIcon = R.drawable.shensu;
    private int contactNewIcon = R.drawable.contact_new;
    private int affairsIcon = R.drawable.handleaffairs;
    private int taskIcon = R.drawable.taskcooperation;
    private int eroutIcon = R.drawable.erout;
    private int deliveryIcon = R.drawable.mtdelivery;
    private int bkrTableIcon = R.drawable.bkr_table;
    private int renewalIcon = R.drawable.renewal_renewal;
    private int busDocIcon = R.drawable.busdoc_icon;
    private int setProjIcon = R.drawable.setproj_icon;
    private int teamTimesheetIcon = R.drawable.teamts_icon;
    private int tcSummaryIcon = R.drawable.tc_summary;
    private int projClockIcon = R.drawable.projclock_true;
    private int bidIcon = R.drawable.bidicon_model;
    private int projExpIcon = R.drawable.projexp_icon;

    /**
     * The output list, returned by reference from getMenuItems and read again by
     * refreshCustomItems to find built-in entries by their drawableId.
     */
    private ArrayList<HashMap<String, Object>> menuItems = new ArrayList<>();
    /**
     * The custom types most recently loaded from the all-types cache in addMenuItems;
     * refreshCustomItems snapshots it as the old set of types.
     */
    private List<CustomTypeModel> customTypes = new ArrayList<>();
    /**
     * Display-setting values read in getMenuItems, keyed by ModuleCodes names; a key that is
     * absent maps to null.
     */
    private Map<String, String> settingValues;
    private Map<String, String> extraSettingValues;

    /**
     * Appends entries in a fixed order, and that order is the order the entries appear in.
     * Built-in entries come first, each behind its icon field check, and custom types from the
     * cache follow. It must run after the zeroing rules, because it reads the icon fields as they
     * stand.
     */
    private void addMenuItems(Context context) {
        productionIcon = 0;
        outsourceIcon = 0;
        contactIcon = 0;
        // Provides the localized label text for each built-in entry.
        ResourceCache resCache = ResourceCache.getInstance(context);
        // Every map uses the same six keys with string values. ItemImage is the icon id, ItemText
        // the label and versionId a ModuleVersions value. oatype and iconpath are empty for
        // built-in entries. drawableId is a ResultCodes value as a decimal string, which
        // refreshCustomItems uses as the match key.
        if (contactIcon != 0) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("ItemImage", contactIcon + "");
            item.put("ItemText", resCache.getLocalizedString(R.string.tele_book));
            item.put("versionId", ModuleVersions.empDir);
            // An empty oatype is what refreshCustomItems checks with TextUtils.isEmpty to treat an
            // entry as built-in rather than custom.
            item.put("oatype", "");
            item.put("iconpath", "");
            // The code is stored as a string, so later matching compares strings;
            // refreshCustomItems also parses it to an int to skip entries whose code is zero or
            // not numeric.
            item.put("drawableId", ResultCodes.teleBook + "");
            menuItems.add(item);
        }
        if (documentIcon != 0) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("ItemImage", documentIcon + "");
            item.put("ItemText", resCache.getLocalizedString(R.string.documents));
            item.put("versionId", ModuleVersions.doc);
            item.put("oatype", "");
            item.put("iconpath", "");
            item.put("drawableId", ResultCodes.documents + "");
            menuItems.add(item);
        }
        if (announcementIcon != 0) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("ItemImage", announcementIcon + "");
            item.put("ItemText", resCache.getLocalizedString(R.string.announcement));
            item.put("versionId", ModuleVersions.bu);
            item.put("oatype", "");
            item.put("iconpath", "");
            item.put("drawableId", ResultCodes.announcement + "");
            menuItems.add(item);
        }
        if (expenseIcon != 0) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("ItemImage", expenseIcon + "");
            item.put("ItemText", resCache.getLocalizedString(R.string.expense));
            item.put("versionId", ModuleVersions.exp);
            item.put("oatype", "");
            item.put("iconpath", "");
            item.put("drawableId", ResultCodes.expense + "");
            menuItems.add(item);
        }
        if (affairsIcon != 0) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("ItemImage", affairsIcon + "");
            item.put("ItemText", resCache.getLocalizedString(R.string.home_naviga_name3));
            item.put("versionId", ModuleVersions.tdl);
            item.put("oatype", "");
            item.put("iconpath", "");
            item.put("drawableId", ResultCodes.handleAffairs + "");
            menuItems.add(item);
        }
        if (attendanceIcon != 0) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("ItemImage", attendanceIcon + "");
            item.put("ItemText", resCache.getLocalizedString(R.string.attendance));
            item.put("versionId", ModuleVersions.tc);
            item.put("oatype", "");
            item.put("iconpath", "");
            item.put("drawableId", ResultCodes.attendance + "");
            menuItems.add(item);
        }
        if (workOutsideIcon != 0) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("ItemImage", workOutsideIcon + "");
            item.put("ItemText", resCache.getLocalizedString(R.string.workOutside));
            item.put("versionId", ModuleVersions.ow);
            item.put("oatype", "");
            item.put("iconpath", "");
            item.put("drawableId", ResultCodes.workOutside + "");
            menuItems.add(item);
        }
        if (overtimeIcon != 0) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("ItemImage", overtimeIcon + "");
            item.put("ItemText", resCache.getLocalizedString(R.string.overtime_title));
            item.put("versionId", ModuleVersions.ot);
            item.put("oatype", "");
            item.put("iconpath", "");
            item.put("drawableId", ResultCodes.overtime + "");
            menuItems.add(item);
        }
        if (leaveIcon != 0) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("ItemImage", leaveIcon + "");
            item.put("ItemText", resCache.getLocalizedString(R.string.Leave));
            item.put("versionId", ModuleVersions.lv);
            item.put("oatype", "");
            item.put("iconpath", "");
            item.put("drawableId", ResultCodes.leave + "");
            menuItems.add(item);
        }
        if (contactNewIcon != 0) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("ItemImage", contactNewIcon + "");
            item.put("ItemText", resCache.getLocalizedString(R.string.contacts));
            item.put("versionId", ModuleVersions.contact);
            item.put("oatype", "");
            item.put("iconpath", "");
            item.put("drawableId", ResultCodes.contacts + "");
            menuItems.add(item);
        }
        if (customerIcon != 0) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("ItemImage", customerIcon + "");
            item.put("ItemText", resCache.getLocalizedString(R.string.customers));
            item.put("versionId", ModuleVersions.cust);
            item.put("oatype", "");
            item.put("iconpath", "");
            item.put("drawableId", ResultCodes.customers + "");
            menuItems.add(item);
        }
        if (salesIcon != 0) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("ItemImage", salesIcon + "");
            item.put("ItemText", resCache.getLocalizedString(R.string.saleschances));
            item.put("versionId", ModuleVersions.opp);
            item.put("oatype", "");
            item.put("iconpath", "");
            item.put("drawableId", ResultCodes.salesChances + "");
            menuItems.add(item);
        }
        if (contractIcon != 0) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("ItemImage", contractIcon + "");
            item.put("ItemText", resCache.getLocalizedString(R.string.tc_sacontact));
            item.put("versionId", ModuleVersions.contract);
            item.put("oatype", "");
            item.put("iconpath", "");
            item.put("drawableId", ResultCodes.contract + "");
            menuItems.add(item);
        }
        if (invoiceIcon != 0) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("ItemImage", invoiceIcon + "");
            item.put("ItemText", resCache.getLocalizedString(R.string.invoiceRequest_desktop));
            item.put("versionId", ModuleVersions.inv);
            item.put("oatype", "");
            item.put("iconpath", "");
            item.put("drawableId", ResultCodes.invoiceRequest + "");
            menuItems.add(item);
        }
        deliveryIcon = 0;
        if (deliveryIcon != 0) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("ItemImage", deliveryIcon + "");
            item.put("ItemText", resCache.getLocalizedString(R.string.MatRec_NavTitleSimple));
            item.put("versionId", ModuleVersions.matDelivery);
            item.put("oatype", "");
            item.put("iconpath", "");
            item.put("drawableId", ResultCodes.matDelivery + "");
            menuItems.add(item);
        }
        if (outsourceIcon != 0) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("ItemImage", outsourceIcon + "");
            item.put("ItemText", resCache.getLocalizedString(R.string.pjout_ap_desktop));
            item.put("versionId", ModuleVersions.outsourcing);
            item.put("oatype", "");
            item.put("iconpath", "");
            item.put("drawableId", ResultCodes.projOutsource + "");
            menuItems.add(item);
        }
        if (productionIcon != 0) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", productionIcon + "");
            map.put("ItemText", resCache.getLocalizedString(R.string.project_product_desktop));
            map.put("versionId", ModuleVersions.prod);
            map.put("oatype", "");
            map.put("iconpath", "");
            map.put("drawableId", ResultCodes.projectProduct + "");
            menuItems.add(map);
        }
        if (complaintIcon != 0) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", complaintIcon + "");
            map.put("ItemText", resCache.getLocalizedString(R.string.gri));
            map.put("versionId", ModuleVersions.griev);
            map.put("oatype", "");
            map.put("iconpath", "");
            map.put("drawableId", ResultCodes.grievance + "");
            menuItems.add(map);
        }
        if (loanIcon != 0) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", loanIcon + "");
            map.put("ItemText", resCache.getLocalizedString(R.string.APP_LoanRepayment));
            map.put("versionId", ModuleVersions.cash);
            map.put("oatype", "");
            map.put("iconpath", "");
            map.put("drawableId", ResultCodes.loanRepayment + "");
            menuItems.add(map);
        }
        if (eroutIcon != 0) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", eroutIcon + "");
            map.put("ItemText", resCache.getLocalizedString(R.string.EROUT_HomeIconTitle));
            map.put("versionId", ModuleVersions.erout);
            map.put("oatype", "");
            map.put("iconpath", "");
            map.put("drawableId", ResultCodes.erout + "");
            menuItems.add(map);
        }
        if (bkrTableIcon != 0) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", bkrTableIcon + "");
            map.put("ItemText", resCache.getLocalizedString(R.string.Payment_PaymentNotice));
            map.put("versionId", ModuleVersions.bkRecNotice);
            map.put("oatype", "");
            map.put("iconpath", "");
            map.put("drawableId", ResultCodes.paymentNotice + "");
            menuItems.add(map);
        }
        if (renewalIcon != 0) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", renewalIcon + "");
            map.put("ItemText", resCache.getLocalizedString(R.string.Renewal_NavReq));
            map.put("versionId", ModuleVersions.conRenewal);
            map.put("oatype", "");
            map.put("iconpath", "");
            map.put("drawableId", ResultCodes.renewal + "");
            menuItems.add(map);
        }
        if (busDocIcon != 0) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", busDocIcon + "");
            map.put("ItemText", resCache.getLocalizedString(R.string.BusDocument_TitleSimple));
            map.put("versionId", ModuleVersions.busDoc);
            map.put("oatype", "");
            map.put("iconpath", "");
            map.put("drawableId", ResultCodes.busDocument + "");
            menuItems.add(map);
        }
        if (setProjIcon != 0) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", setProjIcon + "");
            map.put("ItemText", resCache.getLocalizedString(R.string.Initiation_TitleSimple));
            map.put("versionId", ModuleVersions.setProj);
            map.put("oatype", "");
            map.put("iconpath", "");
            map.put("drawableId", ResultCodes.projInitiation + "");
            menuItems.add(map);
        }
        if (taskIcon != 0) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", taskIcon + "");
            map.put("ItemText", resCache.getLocalizedString(R.string.taskmanager));
            map.put("versionId", ModuleVersions.taskCoop);
            map.put("oatype", "");
            map.put("iconpath", "");
            map.put("drawableId", ResultCodes.taskManager + "");
            menuItems.add(map);
        }
        if (journalIcon != 0) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", journalIcon + "");
            map.put("ItemText", resCache.getLocalizedString(R.string.journal));
            map.put("versionId", ModuleVersions.log);
            map.put("oatype", "");
            map.put("iconpath", "");
            map.put("drawableId", ResultCodes.journal + "");
            menuItems.add(map);
        }
        if (projClockIcon != 0) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", projClockIcon + "");
            map.put("ItemText", resCache.getLocalizedString(R.string.ProjClock_Title));
            map.put("versionId", ModuleVersions.pmClock);
            map.put("oatype", "");
            map.put("iconpath", "");
            map.put("drawableId", ResultCodes.projClock + "");
            menuItems.add(map);
        }
        if (timesheetIcon != 0) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", timesheetIcon + "");
            map.put("ItemText", resCache.getLocalizedString(R.string.TS_Timesheet_ShortFor));
            map.put("versionId", ModuleVersions.ts);
            map.put("oatype", "");
            map.put("iconpath", "");
            map.put("drawableId", ResultCodes.timesheet + "");
            menuItems.add(map);
        }
        if (teamTimesheetIcon != 0) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", teamTimesheetIcon + "");
            map.put("ItemText", resCache.getLocalizedString(R.string.TeamS_Timesheet_ShortFor));
            map.put("versionId", ModuleVersions.teamTs);
            map.put("oatype", "");
            map.put("iconpath", "");
            map.put("drawableId", ResultCodes.teamTimesheet + "");
            menuItems.add(map);
        }
        if (materialIcon != 0) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", materialIcon + "");
            map.put("ItemText", resCache.getLocalizedString(R.string.material_applyfor_desktop));
            map.put("versionId", ModuleVersions.material);
            map.put("oatype", "");
            map.put("iconpath", "");
            map.put("drawableId", ResultCodes.materialApply + "");
            menuItems.add(map);
        }
        if (toolIcon != 0) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", toolIcon + "");
            map.put("ItemText", resCache.getLocalizedString(R.string.Equipment_use_desktop));
            map.put("versionId", ModuleVersions.eqp);
            map.put("oatype", "");
            map.put("iconpath", "");
            map.put("drawableId", ResultCodes.equipmentUse + "");
            menuItems.add(map);
        }
        if (tcSummaryIcon != 0) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", tcSummaryIcon + "");
            map.put("ItemText", resCache.getLocalizedString(R.string.TC_Menu));
            map.put("versionId", ModuleVersions.tcSummary);
            map.put("oatype", "");
            map.put("iconpath", "");
            map.put("drawableId", ResultCodes.tcSummary + "");
            menuItems.add(map);
        }
        if (bidIcon != 0) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", bidIcon + "");
            map.put("ItemText", resCache.getLocalizedString(R.string.BidManage_Main));
            map.put("versionId", ModuleVersions.bidManage);
            map.put("oatype", "");
            map.put("iconpath", "");
            map.put("drawableId", ResultCodes.bidManage + "");
            menuItems.add(map);
        }
        if (projExpIcon != 0) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", projExpIcon + "");
            map.put("ItemText", resCache.getLocalizedString(R.string.Main_ProjExp));
            map.put("versionId", ModuleVersions.projExp);
            map.put("oatype", "");
            map.put("iconpath", "");
            map.put("drawableId", ResultCodes.projExp + "");
            menuItems.add(map);
        }
        // Replaces customTypes with the cached list of all custom types, discarding whatever an
        // earlier call loaded.
        customTypes = BankInfoLoader.readList(context, CustomCacheKeys.CUSTOM_ALLOATYPECACHE);
        // Each custom type adds one entry after all built-in ones, in the order the cache returns
        // them.
        for (CustomTypeModel model : customTypes) {
            HashMap<String, Object> item = new HashMap<>();
            // ItemImage and drawableId are both the shared customType code, so custom entries are
            // told apart only by oatype; name and iconpath come from the model.
            item.put("ItemImage", ResultCodes.customType + "");
            item.put("ItemText", model.getOaname());
            item.put("versionId", ModuleVersions.autoCustom);
            item.put("oatype", model.getOatype());
            item.put("iconpath", model.getIconpath());
            item.put("drawableId", ResultCodes.customType + "");
            menuItems.add(item);
        }
    }

    /**
     * Decides visibility first and builds entries second. Each rule below can only set an icon
     * field to zero, so the rules can run in any order and no later rule can bring back an entry
     * an earlier one hid. A setting that is absent never hides anything by itself, except in the
     * invoice and attendance-summary rules.
     */
    public ArrayList<HashMap<String, Object>> getMenuItems(Context context) {
        String materialSw, equipmentSw, prodValueSw, assOptValue, taskEnabled;
        // Reads the material, equipment and production-value switches from the login data; these
        // act as a second source alongside the display settings when hiding entries.
        Map<String, String> cookieMap = CookieTool.getValues(context, CookieTool.UserInfoKeys.loginData,
                new String[]{CookieTool.UserInfoKeys.swMaterial, CookieTool.UserInfoKeys.swEquipment, CookieTool.UserInfoKeys.swProdValue});
        materialSw = cookieMap.get(CookieTool.UserInfoKeys.swMaterial);
        equipmentSw = cookieMap.get(CookieTool.UserInfoKeys.swEquipment);
        prodValueSw = cookieMap.get(CookieTool.UserInfoKeys.swProdValue);
        // 是否启用新考勤驾驶舱
        String newAttend = CookieTool.getValue(context, "AttendanceLicense_Sp", "isenablenewattend", Context.MODE_MULTI_PROCESS);
        // 是否启用物件寄存功能
        Map<String, String> assetOpRecgMap = CookieTool.getValues(context, CookieTool.UserInfoKeys.loginData,
                new String[]{CookieTool.UserInfoKeys.assOptShptRecg});
        // An absent value is treated as "0", so the material checks further down run unless a
        // non-"0" value is stored.
        assOptValue = (null == assetOpRecgMap.get(CookieTool.UserInfoKeys.assOptShptRecg)) ? "0" : assetOpRecgMap.get(CookieTool.UserInfoKeys.assOptShptRecg);
        // 是否启用任务管理
        taskEnabled = CookieTool.getValue(context, "AttendanceLicense_Sp", "isenabletask", Context.MODE_MULTI_PROCESS);
        // Reads every module's display flag in one call. Each value is normally "0" or "1", but
        // any string can appear, and only an exact "0" hides the matching entry.
        settingValues = CookieTool.getValues(context, ModuleCodes.displaySettingSp,
                ModuleCodes.bookingCode, ModuleCodes.businessUnitCode, ModuleCodes.calendarCode, ModuleCodes.companyCode, ModuleCodes.leaveCode,
                ModuleCodes.overtimeCode, ModuleCodes.outWorkCode, ModuleCodes.docCode, ModuleCodes.psaTypeCode, ModuleCodes.timeClockCode, ModuleCodes.expenseCode,
                ModuleCodes.todoCode, ModuleCodes.timesheetCode, ModuleCodes.logCode, ModuleCodes.oaCode,
                ModuleCodes.calendarCode, ModuleCodes.customerCode, ModuleCodes.contractCode,
                ModuleCodes.oppCode, ModuleCodes.contCode, ModuleCodes.eqpUseCode, ModuleCodes.matCode,
                ModuleCodes.outProjCode, ModuleCodes.invoiceCode, ModuleCodes.pocCode, ModuleCodes.cashModule, ModuleCodes.appealModule,
                ModuleCodes.taskCoopModule, ModuleCodes.eroutModule, ModuleCodes.matDeliveryModule, ModuleCodes.paymentModule, ModuleCodes.conRenewalModule, ModuleCodes.busDocumentModule,
                ModuleCodes.isSimplifiedModule, ModuleCodes.setProjModule, ModuleCodes.teamTsModule, ModuleCodes.projClockModule, ModuleCodes.bidManageModule,
                ModuleCodes.projExpModule);
        extraSettingValues = CookieTool.getValues(context, ModuleCodes.displaySettingSp, ModuleCodes.oaCode, ModuleCodes.todoCode, ModuleCodes.affairsCode, ModuleCodes.psaTypeCode);

        // The common pattern: hide only on an explicit "0". For example, companyCode "0" hides the
        // contact entry, while null or "1" leaves the icon field unchanged.
        if (settingValues.get(ModuleCodes.companyCode) != null && settingValues.get(ModuleCodes.companyCode).equals("0")) {
            contactIcon = 0;
        }
        if (settingValues.get(ModuleCodes.businessUnitCode) != null && settingValues.get(ModuleCodes.businessUnitCode).equals("0")) {
            announcementIcon = 0;
        }
        // Turning off time clock hides both the attendance entry and its summary entry.
        if (settingValues.get(ModuleCodes.timeClockCode) != null && settingValues.get(ModuleCodes.timeClockCode).equals("0")) {
            attendanceIcon = 0;
            tcSummaryIcon = 0;
        }
        //普通的考勤没有驾驶舱
        if (!TextUtils.equals("1", newAttend)) {
            // The summary entry also needs newAttend to be exactly "1"; a null, empty or "0" value
            // hides it even when time clock is on.
            tcSummaryIcon = 0;
        }
        // "0".equals(...) is the null-safe form of the same test, so a missing leave setting keeps
        // the entry.
        if ("0".equals(settingValues.get(ModuleCodes.leaveCode))) {
            leaveIcon = 0;
        }
        if (settingValues.get(ModuleCodes.timesheetCode) != null && settingValues.get(ModuleCodes.timesheetCode).equals("0")) {
            timesheetIcon = 0;
        }
        if (settingValues.get(ModuleCodes.expenseCode) != null && settingValues.get(ModuleCodes.expenseCode).equals("0")) {
            expenseIcon = 0;
        }
        if (settingValues.get(ModuleCodes.overtimeCode) != null && settingValues.get(ModuleCodes.overtimeCode).equals("0")) {
            overtimeIcon = 0;
        }
        if (settingValues.get(ModuleCodes.outWorkCode) != null && settingValues.get(ModuleCodes.outWorkCode).equals("0")) {
            workOutsideIcon = 0;
        }
        if (settingValues.get(ModuleCodes.docCode) != null && settingValues.get(ModuleCodes.docCode).equals("0")) {
            documentIcon = 0;
        }
        if (settingValues.get(ModuleCodes.logCode) != null && settingValues.get(ModuleCodes.logCode).equals("0")) {
            journalIcon = 0;
        }
        if (settingValues.get(ModuleCodes.customerCode) != null && settingValues.get(ModuleCodes.customerCode).equals("0")) {
            customerIcon = 0;
        }
        if (settingValues.get(ModuleCodes.contractCode) != null && settingValues.get(ModuleCodes.contractCode).equals("0")) {
            contractIcon = 0;
        }
        if (settingValues.get(ModuleCodes.oppCode) != null && settingValues.get(ModuleCodes.oppCode).equals("0")) {
            salesIcon = 0;
        }
        if (settingValues.get(ModuleCodes.invoiceCode) != null && settingValues.get(ModuleCodes.invoiceCode).equals("0")) {
            invoiceIcon = 0;
        }
        if (settingValues.get(ModuleCodes.contCode) != null && settingValues.get(ModuleCodes.contCode).equals("0")) {
            contactNewIcon = 0;
        }
        if (settingValues.get(ModuleCodes.paymentModule) != null && settingValues.get(ModuleCodes.paymentModule).equals("0")) {
            bkrTableIcon = 0;
        }
        if (settingValues.get(ModuleCodes.conRenewalModule) != null && settingValues.get(ModuleCodes.conRenewalModule).equals("0")) {
            renewalIcon = 0;
        }
        //去除界面中的内容
        if (settingValues.get(ModuleCodes.psaTypeCode) != null && settingValues.get(ModuleCodes.psaTypeCode).equals("1")) {
            // When psaTypeCode is "1", this group of sixteen entries is hidden regardless of each
            // module's own setting.
            timesheetIcon = 0;
            projClockIcon = 0;
            expenseIcon = 0;
            loanIcon = 0;
            customerIcon = 0;
            salesIcon = 0;
            contractIcon = 0;
            materialIcon = 0;
            invoiceIcon = 0;
            toolIcon = 0;
            taskIcon = 0;
            deliveryIcon = 0;
            contactNewIcon = 0;
            renewalIcon = 0;
            journalIcon = 0;
            eroutIcon = 0;
        }
        if (settingValues.get(ModuleCodes.oaCode) != null && settingValues.get(ModuleCodes.oaCode).equals("0")) {
            complaintIcon = 0;
        }
        // A wider condition than the one above: any psaTypeCode present and not "0" (say "1" or
        // "2"), or oaCode "0", hides these six entries. With psaTypeCode null and oaCode "1",
        // nothing here changes.
        if ((settingValues.get(ModuleCodes.psaTypeCode) != null && !settingValues.get(ModuleCodes.psaTypeCode).equals("0")) || (settingValues.get(ModuleCodes.oaCode) != null && settingValues.get(ModuleCodes.oaCode).equals("0"))) {
            productionIcon = 0;
            outsourceIcon = 0;
            toolIcon = 0;
            materialIcon = 0;
            loanIcon = 0;
            invoiceIcon = 0;
        }
        // Either source can hide the equipment entry. The else branch only runs when eqpUseCode is
        // not "0", so the outcome is hidden if either eqpUseCode or equipmentSw is "0".
        if (null != settingValues.get(ModuleCodes.eqpUseCode) && "0".equals(settingValues.get(ModuleCodes.eqpUseCode))) {
            toolIcon = 0;
        } else if ("0".equals(equipmentSw)) {
            toolIcon = 0;
        }
        // The material switches only apply when assOptValue is empty or "0". With assOptValue "1",
        // matCode "0" does not hide the entry here, though the psaType rules above may already
        // have hidden it.
        if (TextUtils.isEmpty(assOptValue) || TextUtils.equals("0", assOptValue)) {
            if (null != settingValues.get(ModuleCodes.matCode) && "0".equals(settingValues.get(ModuleCodes.matCode))) {
                materialIcon = 0;
            } else if ("0".equals(materialSw)) {
                materialIcon = 0;
            }
        }
        if (settingValues.get(ModuleCodes.projClockModule) != null && settingValues.get(ModuleCodes.projClockModule).equals("0")) {
            projClockIcon = 0;
        }
        if (settingValues.get(ModuleCodes.bidManageModule) != null && settingValues.get(ModuleCodes.bidManageModule).equals("0")) {
            bidIcon = 0;
        }
        if (settingValues.get(ModuleCodes.projExpModule) != null && settingValues.get(ModuleCodes.projExpModule).equals("0")) {
            projExpIcon = 0;
        }
        if (settingValues.get(ModuleCodes.matDeliveryModule) != null && settingValues.get(ModuleCodes.matDeliveryModule).equals("0")) {
            deliveryIcon = 0;
        }

        if (null != settingValues.get(ModuleCodes.outProjCode) && "0".equals(settingValues.get(ModuleCodes.outProjCode))) {
            outsourceIcon = 0;
        }
        // 开票申请：关闭时隐藏；未取到简化设置或开票与简化同时为1时也隐藏
        if (null != settingValues.get(ModuleCodes.invoiceCode) && "0".equals(settingValues.get(ModuleCodes.invoiceCode))) {
            // Invoice rule. invoiceCode "0" hides the entry. Otherwise, if isSimplified is stored,
            // the entry is hidden only when both are "1": invoice "1" with simplified "0" stays
            // visible, and invoice null with simplified "1" stays visible. If isSimplified is
            // absent, the entry is hidden.
            invoiceIcon = 0;
        } else if (settingValues.get(ModuleCodes.isSimplifiedModule) != null) {
            if (TextUtils.equals("1", settingValues.get(ModuleCodes.invoiceCode)) && TextUtils.equals("1", settingValues.get(ModuleCodes.isSimplifiedModule))) {
                invoiceIcon = 0;
            }
        } else {
            invoiceIcon = 0;
        }
        // Hidden if either prodValueSw or pocCode is "0"; the else-if only adds the second source.
        if ("0".equals(prodValueSw)) {
            productionIcon = 0;
        } else if (null != settingValues.get(ModuleCodes.pocCode) && "0".equals(settingValues.get(ModuleCodes.pocCode))) {
            productionIcon = 0;
        }
        if (null != settingValues.get(ModuleCodes.cashModule) && "0".equals(settingValues.get(ModuleCodes.cashModule))) {
            loanIcon = 0;
        }
        if (null != settingValues.get(ModuleCodes.appealModule) && "0".equals(settingValues.get(ModuleCodes.appealModule))) {
            complaintIcon = 0;
        }
        // The affairs entry is the one entry controlled through extraSettingValues rather than
        // settingValues.
        if (null != extraSettingValues.get(ModuleCodes.todoCode) && "0".equals(extraSettingValues.get(ModuleCodes.todoCode))) {
            affairsIcon = 0;
        }
        if (null != settingValues.get(ModuleCodes.taskCoopModule) && "0".equals(settingValues.get(ModuleCodes.taskCoopModule))) {
            taskIcon = 0;
        }

        // A separate license flag; it hides tasks only on "0", so a missing flag keeps the entry
        // if taskCoop allows it.
        if (TextUtils.equals("0", taskEnabled)) {
            taskIcon = 0;
        }
        //控制电子签收单显示
        if (settingValues.get(ModuleCodes.eroutModule) != null && settingValues.get(ModuleCodes.eroutModule).equals("0")) {
            eroutIcon = 0;
        }
        //控制相关业务单据显示
        if (settingValues.get(ModuleCodes.busDocumentModule) != null && settingValues.get(ModuleCodes.busDocumentModule).equals("0")) {
            busDocIcon = 0;
        }
        //控制项目设置单显示
        if (settingValues.get(ModuleCodes.setProjModule) != null && settingValues.get(ModuleCodes.setProjModule).equals("0")) {
            setProjIcon = 0;
        }
        //控制团队时间表显示
        if (settingValues.get(ModuleCodes.teamTsModule) != null && settingValues.get(ModuleCodes.teamTsModule).equals("0")) {
            teamTimesheetIcon = 0;
        }
        //项目费用
        if (settingValues.get(ModuleCodes.projExpModule) != null && settingValues.get(ModuleCodes.projExpModule).equals("0")) {
            projExpIcon = 0;
        }
        // Has to come after all the rules above, because addMenuItems reads the icon fields as
        // they now stand.
        addMenuItems(context);
        // The field itself is returned, so changes the caller makes to the list are seen by
        // refreshCustomItems on this instance.
        return menuItems;
    }

    /**
     * Rebuilds itemsForDisplay in the order given by customMenuItems, a saved layout of built-in
     * and custom entries. Built-in entries are resolved against menuItems and custom ones against
     * the known custom types. Any custom type the layout does not mention is appended at the end.
     * It mutates customMenuItems maps and both caller lists.
     */
    public void refreshCustomItems(Context context, List<String> newOATypes, List<HashMap<String, Object>> customMenuItems, ArrayList<HashMap<String, Object>> itemsForDisplay) {
        List<HashMap<String, Object>> customItems = new ArrayList<>();
        List<CustomTypeModel> oldCustomTypes = new ArrayList<>();
        // A copy, so the old set of types stays fixed while customTypes is unchanged here.
        oldCustomTypes.addAll(customTypes);
        // Empties the caller's list; this method adds nothing back to it.
        newOATypes.clear();
         /* 暂时隐藏的自定义菜单*/
        List<CustomTypeModel> allcustomTypes = BankInfoLoader.readList(context, CustomCacheKeys.CUSTOM_HIDEOATYPECACHE);
         /* 暂时隐藏的自定义菜单中数据*/
        List<CustomTypeModel> HideallcustomTypes = BankInfoLoader.readList(context, CustomCacheKeys.CUSTOM_HIDEOATYPECACHE);
        /* 要显示的自定义菜单*/
        List<CustomTypeModel> displayCustomTypes = new ArrayList<>();
        // Starts as a copy of displayCustomTypes and loses each type the saved layout places. What
        // remains are types the layout did not mention, which are appended last.
        List<CustomTypeModel> remainderTypes = new ArrayList<>();
        /* 所有的oatype*/
        List<String> allOATypes = new ArrayList<>();
        // Collects the oatype of every old custom type, in cache order; the loop below keeps this
        // order for displayCustomTypes.
        for (CustomTypeModel customTypeModel : oldCustomTypes) {
            allOATypes.add(customTypeModel.getOatype());
        }
        HideallcustomTypes.removeAll(allOATypes);
        allcustomTypes.removeAll(HideallcustomTypes);
        /* 隐藏列表中只保留当前仍存在的oatype*/
        BankInfoLoader.clearList(context,CustomCacheKeys.CUSTOM_HIDEOATYPECACHE);
        // The hidden-types cache is cleared and then saved again with the contents of
        // allcustomTypes as they stand after the removals above.
        BankInfoLoader.saveList(context, allcustomTypes, CustomCacheKeys.CUSTOM_HIDEOATYPECACHE);
        allOATypes.removeAll(allcustomTypes);
        // For each remaining oatype, copies every old type with that oatype into
        // displayCustomTypes. Two types sharing one oatype are both added, and an oatype listed
        // twice adds its types twice.
        if (oldCustomTypes.size() > 0) {
            for (String oatype : allOATypes) {
                for (int a = 0; a < oldCustomTypes.size(); a++) {
                    if (oatype.equals(oldCustomTypes.get(a).getOatype())) {
                        displayCustomTypes.add(oldCustomTypes.get(a));
                    }
                }
            }
            // Nothing is added when there were no old types, so the remainder list stays empty in
            // that case.
            remainderTypes.addAll(displayCustomTypes);
        }
        // Set when any saved entry lacks a drawableId; it then stops itemsForDisplay from being
        // replaced at the end.
        boolean noDrawableId = false;
        if (customMenuItems != null && customMenuItems.size() > 0) {
            for (HashMap<String, Object> item : customMenuItems) {
                String drawableId = (String) item.get("drawableId");
                String oatype = (String) item.get("oatype");
                // An empty drawableId is marked and replaced with "0", which the nonzero check
                // below never matches, so that saved entry contributes no built-in item.
                if (TextUtils.isEmpty(drawableId)) {
                    noDrawableId = true;
                    drawableId = "0";
                }
                if (TextUtils.isEmpty(oatype)) {
                    // Built-in path: scans menuItems for entries whose drawableId string equals
                    // the saved one. Every match is added, so duplicate codes in menuItems give
                    // duplicate display items.
                    for (int j = 0; j < menuItems.size(); j++) {
                        HashMap<String, Object> menuItem = menuItems.get(j);
                        //新增系统默认的drawableId为0
                        int drawResId = 0;
                        // A drawableId that is missing or not a number leaves drawResId at 0,
                        // which excludes that menu entry from matching.
                        try {
                            drawResId = Integer.parseInt((String) menuItem.get("drawableId"));
                        } catch (Exception e) {
                        }
                        // Example: saved drawableId "12" matches a menuItems entry whose
                        // drawableId is "12" and parses to 12; an entry whose drawableId is "0"
                        // never matches.
                        if (drawResId != 0 && drawableId.equals(menuItem.get("drawableId"))) {
                            customItems.add(menuItem);
                        }
                    }
                } else {
                    // Custom path: the saved map is updated in place with the current name, icon
                    // path and codes of the matching type, so the caller's map changes too, and it
                    // is added in the saved position.
                    for (int j = 0; j < displayCustomTypes.size(); j++) {
                        if (displayCustomTypes.get(j).getOatype().equals(oatype)) {
                            item.put("ItemText", displayCustomTypes.get(j).getOaname());
                            item.put("ItemImage", ResultCodes.customType + "");
                            item.put("versionId", ModuleVersions.autoCustom);
                            item.put("oatype", displayCustomTypes.get(j).getOatype());
                            item.put("iconpath", displayCustomTypes.get(j).getIconpath());
                            item.put("drawableId", ResultCodes.customType + "");
                            customItems.add(item);
                            // Removes the first element equal to this type. Once the type is
                            // placed, it is not also appended at the end as a leftover.
                            remainderTypes.remove(displayCustomTypes.get(j));
                        }
                    }
                }
            }
        }
        // Types the layout did not place get fresh entries after all placed items, in
        // displayCustomTypes order.
        if (remainderTypes.size() > 0) {
            for (int j = 0; j < remainderTypes.size(); j++) {
                HashMap<String, Object> item = new HashMap<>();
                item.put("ItemText", remainderTypes.get(j).getOaname());
                item.put("ItemImage", ResultCodes.customType + "");
                item.put("versionId", ModuleVersions.autoCustom);
                item.put("oatype", remainderTypes.get(j).getOatype());
                item.put("iconpath", remainderTypes.get(j).getIconpath());
                item.put("drawableId", ResultCodes.customType + "");
                customItems.add(item);
            }
        }
        // When a saved entry had no drawableId, itemsForDisplay is left exactly as the caller
        // passed it; otherwise its contents are replaced with the rebuilt list.
        if (!noDrawableId) {
            itemsForDisplay.clear();
            itemsForDisplay.addAll(customItems);
        }
    }
}
