/*
 * Holds one user's login response as a Serializable bean, and its writeCooki method turns that
 * response into the app's local session state. writeCooki first wipes per-user caches and
 * preference groups: the config file, the project and material markers, attendance places, module
 * groups, CRM privileges and counters. It then writes the new token, employee, timesheet,
 * attendance, licence and menu-visibility values into CookieTool stores and passes the session map
 * to MqttManager. The private helpers run inside that sequence. ClearSize has to run before the
 * loginData map is rewritten, because it compares the new company with the one stored by the
 * previous login. Nested beans are read through getters, and a missing one usually skips only its
 * own group.
 */
package com.dorrafen.psa.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.chance.ChanceAutoAssign;
import com.dorrafen.psa.activity.crm.customer.bean.CustomerLoginModel;
import com.dorrafen.psa.activity.tc.AttendanceLicense;
import com.dorrafen.psa.image.CacheFileUtil;
import com.dorrafen.psa.prefs.AttendanceKeys;
import com.dorrafen.psa.prefs.ChanceAutoAssignPrefs;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.CustomerPrefs;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.prefs.BiCache;
import com.dorrafen.psa.prefs.NewCountsStore;
import com.dorrafen.psa.prefs.OutWorkKeys;
import com.dorrafen.psa.prefs.ConfigKeys;
import com.dorrafen.psa.model.materials.LoginMaterialsBean;
import com.dorrafen.psa.mqtt.message.MqttManager;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.tencent.chatuidemo.utils.TencentChatTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件名称: LoginInfo.java
 * 描述: 登录用户信息存储
 */
public class LoginInfo implements Serializable {

    /**
     * Java serialization checks this value when reading an object back. Every non-transient
     * field's runtime value, including the nested beans and the listOrg list, must also be
     * Serializable, or writing the object throws NotSerializableException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Set only by the four-argument constructor or setAgent; writeCooki reads entity from this
     * group of fields but not agent.
     */
    private String agent;
    private String userId;
    private String pwd;
    /**
     * writeCooki saves this twice: as the single value under EntityKeys.entityKey, and as
     * entityCode inside the loginData map.
     */
    private String entity;
    // 登录返回信息
    private String token;
    /**
     * Must be non-null before writeCooki runs. The session, timesheet and work-time maps
     * dereference it outside any try block, so a null throws NullPointerException after the
     * clearing steps have already run.
     */
    private TimeSheetSetting timeSheetSetting;
    private String loginuserid; // 真实登录的用户名
    private String psatype;
    // 默认货币精度
    private String fundecimal;
    /**
     * Stored three times by writeCooki: as empId and as docEmp in the login session map, and again
     * as empId in the loginTime work-time map.
     */
    private String empid;
    private String empname;
    private String wfflag;
    // 默认本位币符号
    private String funtcurr;
    private String swmultcurn;
    // 用户在Last Modified Locale上的值
    private String lstres;
    private String biexpiredate;
    // 公司名称
    private String comname;
    /**
     * ClearSize compares this with the comId stored by the previous login, turning null into "",
     * to decide whether the lookup cache file must be deleted.
     */
    private String comid;
    private String country;
    // 数据权限控制开关
    private String isprotected;
    private String swproduct;
    private String usertype;
    private String poctype;
    private String backversion;

    private String ratetype;
    private String contpriceset;
    private String imid;
    private String imsig;
    private String swmaterial;
    private String swequipment;
    private String swbudget;
    private String swprojcode;
    private String swprodvalue;
    private String swexpdisburse;
    private String swonecompany;
    private String swgains;
    private String isctlanguage;
    private String isopeninquiry;
    private String isinvoicescanning;
    private String multiaccount;
    private String issupportcash;
    private String accountingentity;
    private String accountingentitydesc;
    private String assoptshptrecg;
    private String assoptitemcostingby;

    // MQ 服务
    private String mqurl;
    private String mquser;
    private String mqpwd;
    private String isadmin;
    private String isenabletask;
    private String ishasattendrules;
    private String isenablenewattend;
    private String prjattendance;
    /**
     * Written to two stores, MainLicense_Sp under UNREADMSG and NewCounts_Sp under unreadmsg. Both
     * writes come after NewCountsStore.clearNewCounts, so the count that remains is this
     * response's value.
     */
    private String unreadmsg;
    private String swclockot;
    private String iscreatproj;
    private String contteam;
    /**
     * The source of orgcode, orgname and custreq in writeCooki. The orgcode and orgname saved to
     * Customer_Sp come from this bean, not from this class's own orgcode and orgname fields.
     */
    private CustomerLoginModel customer;
    private String swcontoutvalue;

    private String region; // 区域
    private String publicity; // 公开/封闭
    private String deptcode;

    private String orgcode;
    private String orgname;
    /**
     * Must hold an ArrayList at runtime, because writeCooki casts it to ArrayList before passing
     * it to BankInfoLoader.saveList; any other List implementation throws ClassCastException
     * there.
     */
    private List<String> listOrg;

    /**
     * Saved in the display-setting map under isSimplifiedModule, next to the per-module flags that
     * come from displaySetting.
     */
    private String issimplified;

    private OverTime overTime; // 加班配置
    private OutWork outWork; // 外出配置
    private ExpenseLicence expLicense; // 报销配置
    private ContractLicense conrLicense; // 合同配置
    private CalendarLicense caLiscense; // 日历配置
    private AttendanceLicense attendanceLicense; // 考勤配置

    /**
     * Optional. writeCooki checks it for null and saves only its eqwfbase value.
     */
    private LoginMaterialsBean materialsBean;

    /**
     * Only its autoassign value is used; writeCooki saves it through ChanceAutoAssignPrefs and
     * stores "0" when it is null.
     */
    private ChanceAutoAssign chanceAutoAssign;
    /**
     * Supplies almost every entry of the module-visibility map. If it is null, the whole map is
     * skipped, not just the missing entries.
     */
    private DisplaySetting displaySetting;

    private String cardid;// 报销银行卡
    /**
     * Sets only agent, userId, pwd and entity. Every other field stays null, and version keeps its
     * "android" default.
     */
    public LoginInfo(String agent, String userId, String pwd, String entity) {
        super();
        this.agent = agent;
        this.userId = userId;
        this.pwd = pwd;
        this.entity = entity;
    }

    /**
     * Field initializers run in every constructor before its body, even though this one is
     * declared after the first constructor, so all three constructors start with "android".
     */
    private String version = "android";

    /**
     * All clearing steps run before any write, so each new value lands in a store already emptied
     * for this login. Every value is read from the loginInfo argument, not from this instance's
     * fields.
     */
    public void writeCooki(Context context, LoginInfo loginInfo, String string) {
        // 最新公告是否显示
        CommonUtils.saveSetting("COOKINAME_NEWSLISTALL");
        // Empties the whole config preference file, not single keys.
        setClearMe(context);

        // 删除加班项目信息
        setOverTimeProject(context);
//删除物料项目信息
        setMaterialProject(context);
        // 清空用户考勤相关数据
        ClearAttendanceData(context);

        // 清空缓存数据
        ClearSize(context, loginInfo);

        // Empties the login session group here; it is refilled below with sessionMap.
        CookieTool.clearValues(context, CookieTool.SessionKeys.login);
        CookieTool.clearValues(context, "TsLookup");
        // 清空Crm用户权限信息
        CrmPrivilegeCache.resetInstance();
        NewCountsStore.clearNewCounts(context);
        CookieTool.clearValues(context, "pjoutinfo");
        // Each module group named in ModuleKeys is emptied in turn, like the literal pjoutinfo and
        // TsLookup groups above, so module data from the previous user does not carry over.
        CookieTool.clearValues(context, CookieTool.ModuleKeys.tsApp);
        CookieTool.clearValues(context, CookieTool.ModuleKeys.otApp);
        CookieTool.clearValues(context, CookieTool.ModuleKeys.leave);
        CookieTool.clearValues(context, CookieTool.ModuleKeys.expApp);
        CookieTool.clearValues(context, CookieTool.ModuleKeys.attendance);
        CookieTool.clearValues(context, CookieTool.ModuleKeys.errands);
        CookieTool.clearValues(context, CookieTool.ModuleKeys.cash);
        CookieTool.clearValues(context, CookieTool.ModuleKeys.equUseApp);
        CookieTool.clearValues(context, CookieTool.ModuleKeys.eqMatApp);
        CookieTool.clearValues(context, CookieTool.ModuleKeys.contract);
        CookieTool.clearValues(context, CookieTool.ModuleKeys.invcReq);

        CookieTool.clearValues(context, CookieTool.ModuleKeys.osRecApp);
        CookieTool.clearValues(context, CookieTool.ModuleKeys.checkProject);
        CookieTool.clearValues(context, CookieTool.ModuleKeys.busTrip);
        CookieTool.clearValues(context, CookieTool.ModuleKeys.oaApp);
        // Receives the new login id before writeCooki2 replaces login_userId in the LoginPw file.
        BiCache.clearOnUserChange(context, loginInfo.getLoginuserid());
        writeCooki2(context, loginInfo.getLoginuserid());

        // A null optfld becomes "-1", and "0" is then also turned into "-1". For example, null
        // gives "-1", "0" gives "-1", and "2" stays "2". The same rule is used later for the
        // expense optfld.
        String optfld = loginInfo.getTimeSheetSetting().getOptfld() == null ? "-1"
                : loginInfo.getTimeSheetSetting().getOptfld();
        if ("0".equals(optfld)) {
            optfld = "-1";
        }
        // 登录cookie保存
        Map<String, String> sessionMap = CookieTool.toMap(//
                CookieTool.SessionKeys.token, loginInfo.getToken(), //
                CookieTool.SessionKeys.empId, loginInfo.getEmpid(), //
                CookieTool.SessionKeys.docEmp, loginInfo.getEmpid(), //
                CookieTool.SessionKeys.optFld, optfld, //
                CookieTool.SessionKeys.tmFormat, loginInfo.getTimeSheetSetting().getTmformat(), //
                CookieTool.SessionKeys.mulEntry, loginInfo.getTimeSheetSetting().getMulentry(), //
                CookieTool.SessionKeys.isShowSettlement, loginInfo.getTimeSheetSetting().getIsshowsettlement()//
        );
        // Saves under SessionKeys.login, the same group that was cleared above.
        CookieTool.saveMap(context, CookieTool.SessionKeys.login, sessionMap);
        // MqttManager gets the same session map twice, first for its app cache and then, on the
        // next call, to reset its connection credentials.
        MqttManager.getInstance(context).saveAppCacheData(sessionMap);

        // 重置mqtt连接密码
        MqttManager.getInstance(context).updateOauthCache(sessionMap);

        // 登录 entity cookie保存
        CookieTool.saveValue(context, CookieTool.EntityKeys.entityKey, CookieTool.EntityKeys.entityKey, loginInfo.getEntity());

        // 工作时间设置-节假日
        Map<String, String> tsholidyMap = CookieTool.toMap(//
                CookieTool.TimesheetKeys.swTmHolidy, loginInfo.getTimeSheetSetting().getSwtmholidy(),//
                CookieTool.TimesheetKeys.tmFormat, loginInfo.getTimeSheetSetting().getTmformat()//
        );
        // The timesheet group holds only the holiday switch and the time format; the time format
        // is also saved in the session map.
        CookieTool.saveMap(context, CookieTool.TimesheetKeys.timesheetKey, tsholidyMap);

        // 工作时间设置
        Map<String, String> worktimeMap = new HashMap<String, String>();
        worktimeMap.put(CookieTool.WorkTimeKeys.workTime, loginInfo.getTimeSheetSetting().getWorktime()); // 全天
        worktimeMap.put(CookieTool.WorkTimeKeys.bTime, loginInfo.getTimeSheetSetting().getBtime());// 上班时间
        worktimeMap.put(CookieTool.WorkTimeKeys.eTime, loginInfo.getTimeSheetSetting().getEtime());// 下班时间
        worktimeMap.put(CookieTool.WorkTimeKeys.bLunch, loginInfo.getTimeSheetSetting().getBlunch());// 午休开始时间
        worktimeMap.put(CookieTool.WorkTimeKeys.eLunch, loginInfo.getTimeSheetSetting().getElunch());// 午休结束时间
        // PM/PMO是否允许录入未关联到Charge Code的工时
        worktimeMap.put(CookieTool.WorkTimeKeys.swTime, loginInfo.getTimeSheetSetting().getSwtime());
        // SessionKeys constants are mixed into the loginTime group here, so empId, notesReq and
        // allowMinus are also readable from this group under those key names.
        worktimeMap.put(CookieTool.SessionKeys.empId, loginInfo.getEmpid());
        worktimeMap.put(CookieTool.SessionKeys.notesReq, loginInfo.getTimeSheetSetting().getNotesreq());
        worktimeMap.put(CookieTool.SessionKeys.allowMinus, loginInfo.getTimeSheetSetting().getAllowminus());
        worktimeMap.put(CookieTool.WorkTimeKeys.isEnabledOc, loginInfo.getTimeSheetSetting().getIsenabledoc());
        worktimeMap.put(CookieTool.WorkTimeKeys.tsSrcType, loginInfo.getTimeSheetSetting().getTssrctype());

        // Null getter results are put into the HashMap unchanged, because HashMap accepts null
        // values.
        CookieTool.saveMap(context, CookieTool.WorkTimeKeys.loginTime, worktimeMap);

        //考勤配置信息
        try {
            // Each attendance value falls back when TextUtils.isEmpty is true, meaning null or
            // zero length. Time and hour fields fall back to "00000000" and flag fields to "0". A
            // value such as " " is kept as it is.
            Map<String, String> attendanceMap = new HashMap<String, String>();
            String standardtime = loginInfo.getAttendanceLicense().getStandardworkingtime();
            if (TextUtils.isEmpty(standardtime)) {
                standardtime = "00000000";
            }
            attendanceMap.put(CookieTool.AttendanceKeys.standardWorkingTime, standardtime);// 上班时间
            String closingtime = loginInfo.getAttendanceLicense().getStandardclosingtime();
            if (TextUtils.isEmpty(closingtime)) {
                closingtime = "00000000";
            }
            attendanceMap.put(CookieTool.AttendanceKeys.standardClosingTime, closingtime);// 下班时间
            String betime = loginInfo.getAttendanceLicense().getNoonbreakbtime();
            if (TextUtils.isEmpty(betime)) {
                betime = "00000000";
            }
            attendanceMap.put(CookieTool.AttendanceKeys.noonBreakBTime, betime);// 午休开始时间
            String eetime = loginInfo.getAttendanceLicense().getNoonbreaketime();
            if (TextUtils.isEmpty(eetime)) {
                eetime = "00000000";
            }
            attendanceMap.put(CookieTool.AttendanceKeys.noonBreakETime, eetime);// 午休结束时间
            String workhours = loginInfo.getAttendanceLicense().getNoonbreakhours();
            if (TextUtils.isEmpty(workhours)) {
                workhours = "00000000";
            }
            attendanceMap.put(CookieTool.AttendanceKeys.noonBreakHours, workhours);// 午休时数
            String fworkingtime = loginInfo.getAttendanceLicense().getFirstworkingtime();
            if (TextUtils.isEmpty(fworkingtime)) {
                fworkingtime = "00000000";
            }
            attendanceMap.put(CookieTool.AttendanceKeys.firstWorkingTime, fworkingtime);// 早上签到时间
            String lworkingtime = loginInfo.getAttendanceLicense().getLastworkingtime();
            if (TextUtils.isEmpty(lworkingtime)) {
                lworkingtime = "00000000";
            }
            attendanceMap.put(CookieTool.AttendanceKeys.lastWorkingTime, lworkingtime);// 早上签到最晚时间
            String fclosingtime = loginInfo.getAttendanceLicense().getFirstclosingtime();
            if (TextUtils.isEmpty(fclosingtime)) {
                fclosingtime = "00000000";
            }
            attendanceMap.put(CookieTool.AttendanceKeys.firstClosingTime, fclosingtime);// 晚签退时间
            String lclosingtime = loginInfo.getAttendanceLicense().getLastclosingtime();
            if (TextUtils.isEmpty(lclosingtime)) {
                lclosingtime = "00000000";
            }
            attendanceMap.put(CookieTool.AttendanceKeys.lastClosingTime, lclosingtime);// 晚签退最晚时间
            String standardworkinghours = loginInfo.getAttendanceLicense().getStandardworkinghours();
            if (TextUtils.isEmpty(standardworkinghours)) {
                standardworkinghours = "00000000";
            }
            attendanceMap.put(CookieTool.AttendanceKeys.standardWorkingHours, standardworkinghours);// 标准工作时数
            String isovernightwork = loginInfo.getAttendanceLicense().getIsovernightwork();
            if (TextUtils.isEmpty(isovernightwork)) {
                isovernightwork = "0";
            }
            attendanceMap.put(CookieTool.AttendanceKeys.isOvernightWork, isovernightwork);// 是否允许跨天
            String islatethenextday = loginInfo.getAttendanceLicense().getIslatethenextday();
            if (TextUtils.isEmpty(islatethenextday)) {
                islatethenextday = "0";
            }
            attendanceMap.put(CookieTool.AttendanceKeys.isLateThenNextDay, islatethenextday);// 晚签退可在次日完成
            String isattendancereq = loginInfo.getAttendanceLicense().getIsattendancereq();
            if (TextUtils.isEmpty(isattendancereq)) {
                isattendancereq = "0";
            }
            attendanceMap.put(CookieTool.AttendanceKeys.isAttendanceReq, isattendancereq);// 非上班场所签到签退是否需要填写说明
            String attendsupperlimit = loginInfo.getAttendanceLicense().getAttendsupperlimit();
            if (TextUtils.isEmpty(attendsupperlimit)) {
                attendsupperlimit = "0";
            }
            attendanceMap.put(CookieTool.AttendanceKeys.attendSupperLimit, attendsupperlimit);// 记工时长超负荷的考勤状态
            // Written only after all fourteen values have been gathered; if an earlier getter
            // throws, this save is skipped and the catch branch writes instead.
            CookieTool.saveMap(context, CookieTool.AttendanceKeys.attendanceKey, attendanceMap);
        } catch (Exception e) {
            // Reached mainly when getAttendanceLicense() returns null and the first getter throws.
            // A full set of fallback values is then written, so the attendance group still gets
            // every key.
            Map<String, String> attendanceMap = new HashMap<String, String>();
            attendanceMap.put(CookieTool.AttendanceKeys.standardWorkingTime, "00000000");// 上班时间
            attendanceMap.put(CookieTool.AttendanceKeys.standardClosingTime, "00000000");// 下班时间
            attendanceMap.put(CookieTool.AttendanceKeys.noonBreakBTime, "00000000");// 午休开始时间
            attendanceMap.put(CookieTool.AttendanceKeys.noonBreakETime, "00000000");// 午休结束时间
            attendanceMap.put(CookieTool.AttendanceKeys.noonBreakHours, "00000000");// 午休时数
            attendanceMap.put(CookieTool.AttendanceKeys.firstWorkingTime, "00000000");// 早上签到时间
            attendanceMap.put(CookieTool.AttendanceKeys.lastWorkingTime, "00000000");// 早上签到最晚时间
            attendanceMap.put(CookieTool.AttendanceKeys.firstClosingTime, "00000000");// 晚签退时间
            attendanceMap.put(CookieTool.AttendanceKeys.lastClosingTime, "00000000");// 晚签退最晚时间
            attendanceMap.put(CookieTool.AttendanceKeys.standardWorkingHours, "00000000");// 标准工作时数
            attendanceMap.put(CookieTool.AttendanceKeys.isOvernightWork, "0");// 是否允许跨天
            attendanceMap.put(CookieTool.AttendanceKeys.isLateThenNextDay, "0");// 晚签退可在次日完成
            attendanceMap.put(CookieTool.AttendanceKeys.isAttendanceReq, "");// 非上班场所签到 签退是否需要填写说明
            attendanceMap.put(CookieTool.AttendanceKeys.attendSupperLimit, "0");
            CookieTool.saveMap(context, CookieTool.AttendanceKeys.attendanceKey, attendanceMap);
        }


        // 加班申请配置
        try {
            // A null getOverTime() throws NullPointerException, which the empty catch swallows, so
            // no overtime key is written. Each later try block works the same way for its own
            // bean.
            Map<String, String> ot = CookieTool.toMap(ConfigKeys.CALMETHOD, loginInfo.getOverTime().getCalmethod(), ConfigKeys.REFPROJ,

                    loginInfo.getOverTime().getRefproj(), ConfigKeys.TSMETHOD, loginInfo.getOverTime().getTsmethod(), ConfigKeys.ISSHOWOT,loginInfo.getOverTime().getIsshowot(), ConfigKeys.ISEDITOT, loginInfo.getOverTime().getIseditot(), ConfigKeys.CLOCKSHOW, loginInfo.getOverTime().getClockshow()

            );
            CookieTool.saveMap(context, ConfigKeys.FILE_NAME, ot);
        } catch (Exception e) {

        }
        // 外出申请
        try {
            // Saves the outWork detail switch and check value together; a null getOutWork() skips
            // only this group.
            Map<String, String> out = CookieTool.toMap(OutWorkKeys.swDetail, loginInfo.getOutWork().getSwdetail(),
                    OutWorkKeys.checkKey, loginInfo.getOutWork().getCheck());
            CookieTool.saveMap(context, OutWorkKeys.outWorkSp, out);
        } catch (Exception e) {

        }

        try {
            // A second write to ConfigKeys.FILE_NAME, for the overtime lunch window. It has its
            // own try, so a failure here leaves the first overtime map already saved.
            Map<String, String> out = CookieTool.toMap(ConfigKeys.OTBLUNCH, loginInfo.getOverTime().getOtblunch()
                    , ConfigKeys.OTELUNCH, loginInfo.getOverTime().getOtelunch());
            CookieTool.saveMap(context, ConfigKeys.FILE_NAME, out);
        } catch (Exception e) {

        }

        // 用户登陆信息、系统配置等存入缓存
        try {
            // Each value here is a plain getter on loginInfo with no nested bean, so null values
            // go straight to CookieTool.toMap instead of being replaced by defaults.
            Map<String, String> out = CookieTool.toMap(CookieTool.UserInfoKeys.empName, loginInfo.getEmpname(),
                    CookieTool.UserInfoKeys.wfFlag, loginInfo.getWfflag(),
                    CookieTool.UserInfoKeys.swMultCurn, loginInfo.getSwmultcurn(),
                    CookieTool.UserInfoKeys.funtCurr, loginInfo.getFuntcurr(),
                    CookieTool.UserInfoKeys.funDecimal, loginInfo.getFundecimal(),
                    CookieTool.UserInfoKeys.psaType, loginInfo.getPsatype(),
                    CookieTool.UserInfoKeys.comName, loginInfo.getComname(),
                    CookieTool.UserInfoKeys.biExpireDate, loginInfo.getBiexpiredate(),
                    CookieTool.UserInfoKeys.lstRes, loginInfo.getLstres(),
                    CookieTool.UserInfoKeys.entityCode, loginInfo.getEntity(),
                    CookieTool.UserInfoKeys.deptCode, loginInfo.getDeptcode(),
                    CookieTool.UserInfoKeys.country, loginInfo.getCountry(),
                    CookieTool.UserInfoKeys.isProtected, loginInfo.getIsprotected(),
                    CookieTool.UserInfoKeys.swProduct, loginInfo.getSwproduct(),
                    CookieTool.UserInfoKeys.userType, loginInfo.getUsertype(),
                    CookieTool.UserInfoKeys.pocType, loginInfo.getPoctype(),
                    CookieTool.UserInfoKeys.backVersion, loginInfo.getBackversion(),
                    CookieTool.UserInfoKeys.region, loginInfo.getRegion(),
                    CookieTool.UserInfoKeys.contPriceSet, loginInfo.getContpriceset(),
                    CookieTool.UserInfoKeys.comId, loginInfo.getComid(),
                    CookieTool.UserInfoKeys.swBudget, loginInfo.getSwbudget(),
                    CookieTool.UserInfoKeys.rateType, loginInfo.getRatetype(),
                    CookieTool.UserInfoKeys.imId, loginInfo.getImid(),
                    CookieTool.UserInfoKeys.swEquipment, loginInfo.getSwequipment(),
                    CookieTool.UserInfoKeys.swMaterial, loginInfo.getSwmaterial(),
                    CookieTool.UserInfoKeys.swProjCode, loginInfo.getSwprojcode(),
                    CookieTool.UserInfoKeys.loginUserId, loginInfo.getLoginuserid(),
                    CookieTool.UserInfoKeys.swProdValue, loginInfo.getSwprodvalue(),
                    CookieTool.UserInfoKeys.swExpDisburse, loginInfo.getSwexpdisburse(),
                    CookieTool.UserInfoKeys.swOneCompany, loginInfo.getSwonecompany(),
                    CookieTool.UserInfoKeys.imSig, loginInfo.getImsig(),
                    CookieTool.UserInfoKeys.swGains, loginInfo.getSwgains(),
                    CookieTool.UserInfoKeys.isCtLanguage, loginInfo.getIsctlanguage(),
                    CookieTool.UserInfoKeys.isOpenInquiry, loginInfo.getIsopeninquiry(),
                    CookieTool.UserInfoKeys.isInvoiceScanning, loginInfo.getIsinvoicescanning(),
                    CookieTool.UserInfoKeys.multiAccount, loginInfo.getMultiaccount(),
                    CookieTool.UserInfoKeys.isSupportCash, loginInfo.getIssupportcash(),
                    CookieTool.UserInfoKeys.accountingEntity, loginInfo.getAccountingentity(),
                    CookieTool.UserInfoKeys.assOptShptRecg, loginInfo.getAssoptshptrecg(),
                    CookieTool.UserInfoKeys.assOptItemCostingBy, loginInfo.getAssoptitemcostingby()
            );
            // Overwrites the loginData values that ClearSize read earlier, which is why ClearSize
            // must run first.
            CookieTool.saveMap(context, CookieTool.UserInfoKeys.loginData, out);
        } catch (Exception e) {

        }
        try {
            // psaType and isSimplified come from top-level fields, while every other entry needs
            // displaySetting. A null displaySetting therefore drops the whole map, including those
            // two values.
            Map<String, String> menu = CookieTool.toMap(ModuleCodes.leaveCode, loginInfo.getDisplaySetting().getLv(),
                    ModuleCodes.oaCode, loginInfo.getDisplaySetting().getOa(), ModuleCodes.overtimeCode,
                    loginInfo.getDisplaySetting().getOt(), ModuleCodes.outWorkCode,
                    loginInfo.getDisplaySetting().getOw(), ModuleCodes.timeClockCode,

                    loginInfo.getDisplaySetting().getTc(), ModuleCodes.todoCode,
                    loginInfo.getDisplaySetting().getTdl(), ModuleCodes.timesheetCode,

                    loginInfo.getDisplaySetting().getTs(), ModuleCodes.bookingCode,
                    loginInfo.getDisplaySetting().getBk(), ModuleCodes.businessUnitCode,

                    loginInfo.getDisplaySetting().getBu(), ModuleCodes.calendarCode,
                    loginInfo.getDisplaySetting().getCa(), ModuleCodes.expenseCode,

                    loginInfo.getDisplaySetting().getExp(), ModuleCodes.companyCode,
                    loginInfo.getDisplaySetting().getCom(), ModuleCodes.biCode,
                    loginInfo.getDisplaySetting().getBi(), ModuleCodes.docCode,
                    loginInfo.getDisplaySetting().getDoc(), ModuleCodes.psaTypeCode,
                    loginInfo.getPsatype(), ModuleCodes.customerCode,
                    loginInfo.getDisplaySetting().getCus(), ModuleCodes.contractCode,
                    loginInfo.getDisplaySetting().getCon(), ModuleCodes.oppCode,
                    loginInfo.getDisplaySetting().getOpp(), ModuleCodes.logCode,
                    loginInfo.getDisplaySetting().getLog(), ModuleCodes.contCode,
                    loginInfo.getDisplaySetting().getCont(), ModuleCodes.eqpUseCode,
                    loginInfo.getDisplaySetting().getEqpuse(), ModuleCodes.matCode,
                    loginInfo.getDisplaySetting().getMat(), ModuleCodes.outProjCode,
                    loginInfo.getDisplaySetting().getOutproj(), ModuleCodes.invoiceCode,
                    loginInfo.getDisplaySetting().getInv(), ModuleCodes.pocCode,
                    loginInfo.getDisplaySetting().getPoc(), ModuleCodes.cashModule,
                    loginInfo.getDisplaySetting().getCash(), ModuleCodes.appealModule,
                    loginInfo.getDisplaySetting().getAppeal(), ModuleCodes.taskCoopModule,
                    loginInfo.getDisplaySetting().getTaskcoop(), ModuleCodes.eroutModule,
                    loginInfo.getDisplaySetting().getErout(), ModuleCodes.matDeliveryModule,
                    loginInfo.getDisplaySetting().getMatdelivery(), ModuleCodes.projManageModule,
                    loginInfo.getDisplaySetting().getProjmanage(), ModuleCodes.paymentModule,
                    loginInfo.getDisplaySetting().getPayment(), ModuleCodes.conRenewalModule,
                    loginInfo.getDisplaySetting().getConrenewal(), ModuleCodes.busDocumentModule,
                    loginInfo.getDisplaySetting().getBusdocument(), ModuleCodes.isSimplifiedModule,
                    loginInfo.getIssimplified(), ModuleCodes.setProjModule,
                    loginInfo.getDisplaySetting().getSetproj(), ModuleCodes.teamTsModule,
                    loginInfo.getDisplaySetting().getTeamts(), ModuleCodes.tcSummaryModule,
                    loginInfo.getDisplaySetting().getTcsummary(), ModuleCodes.tcLocationModule,
                    loginInfo.getDisplaySetting().getTclocation(), ModuleCodes.projClockModule,
                    loginInfo.getDisplaySetting().getProjclock(), ModuleCodes.bidManageModule,
                    loginInfo.getDisplaySetting().getBidmanage(), ModuleCodes.projExpModule,
                    loginInfo.getDisplaySetting().getProjexp()
            );
            CookieTool.saveMap(context, ModuleCodes.displaySettingSp, menu);
        } catch (Exception e) {

        }

        try {
            // The calendar licence keys are literal strings, not constants, so readers of this
            // group must use exactly the same spelling.
            Map<String, String> cData = CookieTool.toMap(

                    "editbizcommu", loginInfo.getCaLiscense().getEditbizcommu(),
                    "editother", loginInfo.getCaLiscense().getEditother(),
                    "editprojcommu", loginInfo.getCaLiscense().getEditprojcommu(),
                    "editprojtask", loginInfo.getCaLiscense().getEditprojtask(),
                    "editsalecommu", loginInfo.getCaLiscense().getEditsalecommu(),
                    "refproj", loginInfo.getCaLiscense().getRefproj()

            );
            // Stored under the literal group name CalendarLicense_Sp.
            CookieTool.saveMap(context, "CalendarLicense_Sp", cData);
        } catch (Exception e) {

        }

        try {
            // ContractLiscense_sp is written by three separate blocks: editable here,
            // checkconprice next, and contteam further down.
            Map<String, String> cData = CookieTool.toMap(

                    "editable", loginInfo.getConrLicense().getEditable()

            );
            CookieTool.saveMap(context, "ContractLiscense_sp", cData);
        } catch (Exception e) {

        }

        try {
            // The same getConrLicense() call as the block above, so a null licence skips both
            // contract writes.
            Map<String, String> cData = CookieTool.toMap(

                    "checkconprice", loginInfo.getConrLicense().getCheckconprice()

            );
            CookieTool.saveMap(context, "ContractLiscense_sp", cData);
        } catch (Exception e) {

        }

        try {

            // Same rule as the timesheet optfld: null or "0" becomes "-1", and any other value is
            // kept.
            String opt = loginInfo.getExpLicense().getOptfld() == null ? "-1" : loginInfo.getExpLicense().getOptfld();

            if ("0".equals(opt)) {
                opt = "-1";
            }

            // cardid comes from this bean's top level, but it is saved only when getExpLicense()
            // is non-null, because the whole map is built inside this try.
            Map<String, String> cData = CookieTool.toMap(

                    "swreimable", loginInfo.getExpLicense().getSwreimable(),
                    "optfld", opt,
                    "notesreq", loginInfo.getExpLicense().getNotesreq(),
                    "swunitcost", loginInfo.getExpLicense().getSwunitcost(),
                    "swquantity", loginInfo.getExpLicense().getSwquantity(),
                    "expaccount", loginInfo.getExpLicense().getExpaccount(),
                    "cardid", loginInfo.getCardid()

            );
            CookieTool.saveMap(context, "ExpenseLiscense_sp", cData);
        } catch (Exception e) {

        }

        try {
            // A single key written with saveValue rather than a map; a null from the getter is
            // passed on unchanged.
            CookieTool.saveValue(context, "SETPROJANAME", "iscreatproj", loginInfo.getIscreatproj());
        } catch (Exception e) {

        }

        try {
            String swclockot = loginInfo.getSwclockot();
            // AttendanceLicense_Sp collects keys from several separate blocks: swclockot,
            // ishasattendrules, isenabletask, isenablenewattend, isadmin, prjattendance and
            // swcontoutvalue.
            CookieTool.saveValue(context, "AttendanceLicense_Sp", "swclockot", swclockot);
        } catch (Exception e) {

        }

        try {
            CookieTool.saveValue(context, "AttendanceLicense_Sp", "ishasattendrules", loginInfo.getIshasattendrules());

        } catch (Exception e) {

        }

        try {
            CookieTool.saveValue(context, "AttendanceLicense_Sp", "isenabletask", loginInfo.getIsenabletask());
        } catch (Exception e) {

        }
        try {
            // Reads the customer bean, not this class's orgcode field. A null customer skips this
            // write, the orgname write below, and the custreq save.
            String orgcode = loginInfo.getCustomer().getOrgcode();
            CookieTool.saveValue(context, "Customer_Sp", "orgcode", orgcode);
        } catch (Exception e) {

        }

        try {
            CookieTool.saveValue(context, "Customer_Sp", "orgname", loginInfo.getCustomer().getOrgname());
        } catch (Exception e) {

        }

        try {
            // The same unread count goes to MainLicense_Sp here and to NewCounts_Sp in the next
            // block, under keys that differ in case.
            CookieTool.saveValue(context, "MainLicense_Sp", "UNREADMSG", loginInfo.getUnreadmsg());
        } catch (Exception e) {

        }

        try {
            CookieTool.saveValue(context, "NewCounts_Sp", "unreadmsg", loginInfo.getUnreadmsg());
        } catch (Exception e) {

        }

        //新考勤菜单权限控制
        try {
            CookieTool.saveValue(context, "AttendanceLicense_Sp", "isenablenewattend", loginInfo.getIsenablenewattend());
        } catch (Exception e) {

        }
        try {
            CookieTool.saveValue(context, "AttendanceLicense_Sp", "isadmin", loginInfo.getIsadmin());
        } catch (Exception e) {

        }
        try {
            CookieTool.saveValue(context, "AttendanceLicense_Sp", "prjattendance", loginInfo.getPrjattendance());
        } catch (Exception e) {

        }
        try {
            CookieTool.saveValue(context, "ContractLiscense_sp", "contteam", loginInfo.getContteam());
        } catch (Exception e) {

        }
        //物料工作流
        try {
            // Explicit null check; any exception thrown while saving is still swallowed by the
            // catch.
            LoginMaterialsBean mMaterialsBean = loginInfo.getMaterialsBean();
            if (mMaterialsBean != null) {
                CookieTool.saveValue(context, "aterials", "eqwfbase", mMaterialsBean.getEqwfbase());
            }
        } catch (Exception e) {

        }

        try {
            // A null autoassign is saved as "0". A null chanceAutoAssign throws before the save,
            // and nothing is stored.
            ChanceAutoAssignPrefs.saveAutoAssign(context, loginInfo.getChanceAutoAssign().getAutoassign() == null ? "0" : loginInfo.getChanceAutoAssign().getAutoassign());
        } catch (Exception e) {

        }
        try {
            // custreq follows the same default: null is saved as "0".
            CustomerPrefs.saveCustreq(context, loginInfo.getCustomer().getCustreq() == null ? "0" : loginInfo.getCustomer().getCustreq());
        } catch (Exception e) {

        }
        try {
            CookieTool.saveValue(context, "AttendanceLicense_Sp", "swcontoutvalue", loginInfo.getSwcontoutvalue());
        } catch (Exception e) {

        }
        // 机构组织 选择
        BankInfoLoader.clearList(context, "UNITAUTHORITYNAME");
        // The org list is cleared and then rewritten under UNITAUTHORITYNAME. This step is outside
        // any try block, so a ClassCastException from the cast reaches the caller.
        BankInfoLoader.saveList(context, (ArrayList<String>) loginInfo.getListOrg(), "UNITAUTHORITYNAME");
        // The last steps: mark the chat session as not logged in and clear its notifications,
        // after every preference has been written.
        TencentChatTool.ISLOGINED = false;
        TencentChatTool.getInstance().clearNotification();
    }

    // 清空考勤缓存
    private void ClearAttendanceData(Context context) {
        // Removes the whole attendance cache entry under AttendanceKeys.placeKey.
        BankInfoLoader.clearList(context, AttendanceKeys.placeKey);
    }

    // 公司变化时清空查询缓存
    private void ClearSize(Context context, LoginInfo loginInfo) {
        // An empty stored comName is treated as having no previous company: only LookupCacheTime
        // is reset and no file is deleted. Otherwise the new comid and comname, with null turned
        // into "", are compared with the stored values.
        if (TextUtils.isEmpty(CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData,
                CookieTool.UserInfoKeys.comName, Context.MODE_MULTI_PROCESS))) {
            CommonUtils.saveSetting("LookupCacheTime");
        } else {
            String oldComname = CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData,
                    CookieTool.UserInfoKeys.comName, Context.MODE_MULTI_PROCESS);
            String oldComid = CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData,
                    CookieTool.UserInfoKeys.comId, Context.MODE_MULTI_PROCESS);
            String comid = loginInfo.getComid() == null ? "" : loginInfo.getComid();
            String comname = loginInfo.getComname() != null ? loginInfo.getComname() : "";
            // A difference in either value triggers the reset. For example, a stored comId "A1"
            // and a new null comid give "" against "A1", so the file is deleted. A stored null
            // comId also counts as different, because "".equals(null) is false.
            if (!comid.equals(oldComid) || !comname.equals(oldComname)) {
                CacheFileUtil.deleteFile("filelenth");
                CommonUtils.saveSetting("LookupCacheTime");
            }
        }
    }

    private void setClearMe(Context context) {
        // MODE_MULTI_PROCESS is passed here and in the two helpers below. commit writes
        // synchronously, so the file is already empty when writeCooki continues.
        SharedPreferences.Editor editor = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).edit();
        editor.clear();
        editor.commit();
    }

//清除加班数据
    private void setOverTimeProject(Context context) {
        // Stores an empty PostService instead of removing the key, so getString returns "" here
        // rather than the caller's default.
        SharedPreferences.Editor editor = context.getSharedPreferences("projecttask", Context.MODE_MULTI_PROCESS).edit();
        editor.putString("PostService", "");
        editor.commit();
    }
//清除物料数据
    private void setMaterialProject(Context context) {
        // Same approach for material_sign: an empty string is stored instead of removing the key.
        SharedPreferences.Editor editor = context.getSharedPreferences("material", Context.MODE_MULTI_PROCESS).edit();
        editor.putString("material_sign", "");
        editor.commit();
    }


    /**
     * Keeps the login id in its own LoginPw file opened with MODE_PRIVATE. It is written after
     * BiCache.clearOnUserChange and before the session maps.
     */
    private void writeCooki2(Context context, String login_userId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("LoginPw", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("login_userId", login_userId);
        editor.commit();
    }

    /**
     * No-argument constructor; every field is null except version.
     */
    public LoginInfo() {
        super();
    }

    /**
     * Sets only the token, the employee id and the timesheet settings, the values the login
     * session map reads directly.
     */
    public LoginInfo(String token, String empid, TimeSheetSetting timeSheetSetting) {
        super();
        this.token = token;
        this.timeSheetSetting = timeSheetSetting;
        this.empid = empid;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    /**
     * Returns "android" unless setVersion has replaced it.
     */
    public String getVersion() {
        return version;

    }

    /**
     * @param version
     *            The version to set.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Saved to the login session group and passed to MqttManager inside that map.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * writeCooki calls this many times with no null check.
     */
    public TimeSheetSetting getTimeSheetSetting() {
        return timeSheetSetting;
    }

    public void setTimeSheetSetting(TimeSheetSetting timeSheetSetting) {
        this.timeSheetSetting = timeSheetSetting;
    }

    /**
     * Read into both the loginData map and the display-setting map.
     */
    public String getPsatype() {
        return psatype;
    }

    public void setPsatype(String psatype) {
        this.psatype = psatype;
    }

    public String getFundecimal() {
        return fundecimal;
    }

    public void setFundecimal(String fundecimal) {
        this.fundecimal = fundecimal;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getWfflag() {
        return wfflag;
    }

    public void setWfflag(String wfflag) {
        this.wfflag = wfflag;
    }

    public String getFuntcurr() {
        return funtcurr;
    }

    public void setFuntcurr(String funtcurr) {
        this.funtcurr = funtcurr;
    }

    public String getSwmultcurn() {
        return swmultcurn;
    }

    public void setSwmultcurn(String swmultcurn) {
        this.swmultcurn = swmultcurn;
    }

    public String getLstres() {
        return lstres;
    }

    public void setLstres(String lstres) {
        this.lstres = lstres;
    }

    /**
     * Its value appears three times in the stored preferences, as noted at the field.
     */
    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public String getBiexpiredate() {
        return biexpiredate;
    }

    public void setBiexpiredate(String biexpiredate) {
        this.biexpiredate = biexpiredate;
    }

    /**
     * ClearSize treats null as "" when comparing with the stored comName.
     */
    public String getComname() {
        return comname;
    }

    public void setComname(String comname) {
        this.comname = comname;
    }

    public String getDeptcode() {
        return deptcode;
    }

    public void setDeptcode(String deptcode) {
        this.deptcode = deptcode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getIsprotected() {
        return isprotected;
    }

    public void setIsprotected(String isprotected) {
        this.isprotected = isprotected;
    }

    public String getSwproduct() {
        return swproduct;
    }

    public void setSwproduct(String swproduct) {
        this.swproduct = swproduct;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getPoctype() {
        return poctype;
    }

    public void setPoctype(String poctype) {
        this.poctype = poctype;
    }

    public String getBackversion() {
        return backversion;
    }

    public void setBackversion(String backversion) {
        this.backversion = backversion;
    }

    /**
     * ClearSize treats null as "" when comparing with the stored comId.
     */
    public String getComid() {
        return comid;
    }

    public void setComid(String comid) {
        this.comid = comid;
    }

    public String getRatetype() {
        return ratetype;
    }

    public void setRatetype(String ratetype) {
        this.ratetype = ratetype;
    }

    /**
     * writeCooki uses this for BiCache.clearOnUserChange, the LoginPw file and loginUserId in
     * loginData.
     */
    public String getLoginuserid() {
        return loginuserid;
    }

    public void setLoginuserid(String loginuserid) {
        this.loginuserid = loginuserid;
    }

    public String getImid() {
        return imid;
    }

    public void setImid(String imid) {
        this.imid = imid;
    }

    public String getSwbudget() {
        return swbudget;
    }

    public void setSwbudget(String swbudget) {
        this.swbudget = swbudget;
    }

    public String getSwprojcode() {
        return swprojcode;
    }

    public void setSwprojcode(String swprojcode) {
        this.swprojcode = swprojcode;
    }

    public String getSwmaterial() {
        return swmaterial;
    }

    public void setSwmaterial(String swmaterial) {
        this.swmaterial = swmaterial;
    }

    public String getSwequipment() {
        return swequipment;
    }

    public void setSwequipment(String swequipment) {
        this.swequipment = swequipment;
    }

    public String getImsig() {
        return imsig;
    }

    public void setImsig(String imsig) {
        this.imsig = imsig;
    }

    public String getContpriceset() {
        return contpriceset;
    }

    public void setContpriceset(String contpriceset) {
        this.contpriceset = contpriceset;
    }

    public String getMqurl() {
        return mqurl;
    }

    public void setMqurl(String mqurl) {
        this.mqurl = mqurl;
    }

    public String getMquser() {
        return mquser;
    }

    public void setMquser(String mquser) {
        this.mquser = mquser;
    }

    public String getMqpwd() {
        return mqpwd;
    }

    public void setMqpwd(String mqpwd) {
        this.mqpwd = mqpwd;
    }

    public String getIsadmin() {
        return isadmin;
    }

    public void setIsadmin(String isadmin) {
        this.isadmin = isadmin;
    }

    public String getIsenabletask() {
        return isenabletask;
    }

    public void setIsenabletask(String isenabletask) {
        this.isenabletask = isenabletask;
    }

    /**
     * Read twice in writeCooki, once for each unread-count store.
     */
    public String getUnreadmsg() {
        return unreadmsg;
    }

    public void setUnreadmsg(String unreadmsg) {
        this.unreadmsg = unreadmsg;
    }

    public String getSwclockot() {
        return swclockot;
    }

    public void setSwclockot(String swclockot) {
        this.swclockot = swclockot;
    }

    public String getIscreatproj() {
        return iscreatproj;
    }

    public void setIscreatproj(String iscreatproj) {
        this.iscreatproj = iscreatproj;
    }

    public String getContteam() {
        return contteam;
    }

    public void setContteam(String contteam) {
        this.contteam = contteam;
    }

    /**
     * A null here skips the orgcode, orgname and custreq writes, each in its own try.
     */
    public CustomerLoginModel getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerLoginModel customer) {
        this.customer = customer;
    }

    public String getIshasattendrules() {
        return ishasattendrules;
    }

    public void setIshasattendrules(String ishasattendrules) {
        this.ishasattendrules = ishasattendrules;
    }

    public String getSwcontoutvalue() {
        return swcontoutvalue;
    }

    public void setSwcontoutvalue(String swcontoutvalue) {
        this.swcontoutvalue = swcontoutvalue;
    }

    public String getSwprodvalue() {
        return swprodvalue;
    }

    public void setSwprodvalue(String swprodvalue) {
        this.swprodvalue = swprodvalue;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPublicity() {
        return publicity;
    }

    public void setPublicity(String publicity) {
        this.publicity = publicity;
    }

    public String getSwexpdisburse() {
        return swexpdisburse;
    }

    public void setSwexpdisburse(String swexpdisburse) {
        this.swexpdisburse = swexpdisburse;
    }

    public String getSwonecompany() {
        return swonecompany;
    }

    public void setSwonecompany(String swonecompany) {
        this.swonecompany = swonecompany;
    }

    public String getSwgains() {
        return swgains;
    }

    public void setSwgains(String swgains) {
        this.swgains = swgains;
    }

    public String getOrgcode() {
        return orgcode;
    }

    public void setOrgcode(String orgcode) {
        this.orgcode = orgcode;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    /**
     * writeCooki expects an ArrayList here and casts it without a check.
     */
    public List<String> getListOrg() {
        return listOrg;
    }

    public void setListOrg(List<String> listOrg) {
        this.listOrg = listOrg;
    }

    /**
     * A null value skips only the outWork group.
     */
    public OutWork getOutWork() {
        return outWork;
    }

    public void setOutWork(OutWork outWork) {
        this.outWork = outWork;
    }

    /**
     * Read by two separate blocks, so a null skips both overtime writes.
     */
    public OverTime getOverTime() {
        return overTime;
    }

    public void setOverTime(OverTime overTime) {
        this.overTime = overTime;
    }

    public String getIsenablenewattend() {
        return isenablenewattend;
    }

    public void setIsenablenewattend(String isenablenewattend) {
        this.isenablenewattend = isenablenewattend;
    }

    public String getIssimplified() {
        return issimplified;
    }

    public void setIssimplified(String issimplified) {
        this.issimplified = issimplified;
    }

    public String getIsctlanguage() {
        return isctlanguage;
    }

    public void setIsctlanguage(String isctlanguage) {
        this.isctlanguage = isctlanguage;
    }

    public String getIsopeninquiry() {
        return isopeninquiry;
    }

    public void setIsopeninquiry(String isopeninquiry) {
        this.isopeninquiry = isopeninquiry;
    }

    public String getPrjattendance() {
        return prjattendance;
    }

    public void setPrjattendance(String prjattendance) {
        this.prjattendance = prjattendance;
    }

    public String getMultiaccount() {
        return multiaccount;
    }

    public void setMultiaccount(String multiaccount) {
        this.multiaccount = multiaccount;
    }

    public String getAssoptshptrecg() {
        return this.assoptshptrecg;
    }

    public void setAssoptshptrecg(String assoptshptrecg) {
        this.assoptshptrecg = assoptshptrecg;
    }

    public String getAssoptitemcostingby() {
        return this.assoptitemcostingby;
    }

    public void setAssoptitemcostingby(String assoptitemcostingby) {
        this.assoptitemcostingby = assoptitemcostingby;
    }

    /**
     * A null value skips the whole expense group, including cardid.
     */
    public ExpenseLicence getExpLicense() {
        return expLicense;
    }

    public void setExpLicense(ExpenseLicence expLicense) {
        this.expLicense = expLicense;
    }

    /**
     * Read by two separate blocks, editable and checkconprice; a null skips both.
     */
    public ContractLicense getConrLicense() {
        return conrLicense;
    }

    public void setConrLicense(ContractLicense conrLicense) {
        this.conrLicense = conrLicense;
    }

    /**
     * A null value skips the calendar group written to CalendarLicense_Sp.
     */
    public CalendarLicense getCaLiscense() {
        return caLiscense;
    }

    public void setCaLiscense(CalendarLicense caLiscense) {
        this.caLiscense = caLiscense;
    }

    /**
     * A null here sends writeCooki into the attendance fallback branch, which writes default
     * values.
     */
    public AttendanceLicense getAttendanceLicense() {
        return attendanceLicense;
    }

    public void setAttendanceLicense(AttendanceLicense attendanceLicense) {
        this.attendanceLicense = attendanceLicense;
    }

    /**
     * A null value drops the whole module-visibility map.
     */
    public DisplaySetting getDisplaySetting() {
        return displaySetting;
    }

    public void setDisplaySetting(DisplaySetting displaySetting) {
        this.displaySetting = displaySetting;
    }

    /**
     * Null is allowed; writeCooki checks for it before saving eqwfbase.
     */
    public LoginMaterialsBean getMaterialsBean() {
        return materialsBean;
    }

    public void setMaterialsBean(LoginMaterialsBean materialsBean) {
        this.materialsBean = materialsBean;
    }

    /**
     * A null value means no autoassign value is saved.
     */
    public ChanceAutoAssign getChanceAutoAssign() {
        return chanceAutoAssign;
    }

    public void setChanceAutoAssign(ChanceAutoAssign chanceAutoAssign) {
        this.chanceAutoAssign = chanceAutoAssign;
    }

    public String getAccountingentity() {
        return accountingentity;
    }

    public void setAccountingentity(String accountingentity) {
        this.accountingentity = accountingentity;
    }

    public String getAccountingentitydesc() {
        return accountingentitydesc;
    }

    public void setAccountingentitydesc(String accountingentitydesc) {
        this.accountingentitydesc = accountingentitydesc;
    }

    public String getIssupportcash() {
        return issupportcash;
    }

    public void setIssupportcash(String issupportcash) {
        this.issupportcash = issupportcash;
    }

    public String getIsinvoicescanning() {
        return isinvoicescanning;
    }

    public void setIsinvoicescanning(String isinvoicescanning) {
        this.isinvoicescanning = isinvoicescanning;
    }

    /**
     * Saved with the expense group, so it is not written when expLicense is null.
     */
    public String getCardid() {
        return cardid;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }
}
