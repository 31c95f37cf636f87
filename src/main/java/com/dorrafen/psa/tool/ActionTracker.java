/*
 * Records which home module a user opens, then picks one to jump to, based on a home-setting type
 * read from HomeSettingStore. uploadReport inserts each open, with a compact date and time,
 * through IntelligentDataDao. dispatchByType later reads the setting and routes to one of three
 * senders, and each sender ends by handing a module key to SmartSelectDispatcher.onScan. A
 * per-user daily marker lives in the CookieTool store named "intelligent", keyed by login user id
 * plus employee id; getStoredUserKey reads it, saveDailyMarker writes it, and the periodic sender
 * uses it to decide when to purge rows older than seven days. resetIntelligentData wipes the rows,
 * the marker store and the home cache together.
 */
package com.dorrafen.psa.tool;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.me.HomeItem;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.contactdata.IntelligentDataDao;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ResultCodes;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

/**
 * 行为轨迹记录 进行取样
 */
public class ActionTracker {
    /**
     * Eagerly created single instance; the constructor is private, so getInstance is the only way
     * to reach it.
     */
    private static ActionTracker INSTANCE = new ActionTracker();
    /**
     * These values are compared with HomeSettingStore.getSettingHome in dispatchByType: "1" does
     * nothing, "2" dispatches the last assigned item, "3" the most-used module near this time of
     * day, and "4" the communication record when there are unread messages.
     */
    public String typeNone="1";
    public String typeRecord="2";
    public String typeSchedule="3";
    public String typeMessage="4";
    private ActionTracker() {
    }

    public static ActionTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the stored daily marker for the current login, or "" when the user id, the employee
     * id or the stored value is missing, so callers never get null.
     */
    public static String getStoredUserKey() {
        SharedPreferences pref = PSAApplication.getInstance().getSharedPreferences("LoginPw",
                PSAApplication.getInstance().MODE_MULTI_PROCESS);
        String userId = pref.getString("login_userId", "");
        Map<String, String> loginTimeValues = CookieTool.getValues(PSAApplication.getInstance(),
                CookieTool.WorkTimeKeys.loginTime, CookieTool.SessionKeys.empId);
        String empId = "";
        if (loginTimeValues != null && loginTimeValues.get("empid") != null) {
            empId = loginTimeValues.get("empid");
        }

        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(empId)) {

            String cry=CookieTool.getValue(PSAApplication.getInstance(), "intelligent", userId + empId,PSAApplication.getInstance().MODE_MULTI_PROCESS);
            if(null!=cry){

                return cry;
            }else {
                return"";
            }
        } else {
            return "";
        }
    }

    /**
     * Calendar.add rolls across month and year ends; on day 3 of a month that follows a 30-day
     * month, for example, it returns day 26 of that previous month, formatted as yyyyMMdd.
     */
    public static String getDateSevenDaysAgo() {
        java.util.Date oldDate = new java.util.Date(); // oldDate == 当前时间
        Calendar cal = Calendar.getInstance();
        cal.setTime(oldDate);
        cal.add(Calendar.DATE, -7); // cal.DATE == 取当前日期之前第7天.
        java.util.Date newDate = cal.getTime(); // newDate 为当前日期的前七天
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(newDate);
    }



    /**
     * 更新上次登录日期
     */
    public static void saveDailyMarker() {

        // Uses the same user id plus empid key that getStoredUserKey reads, and stores today's
        // date there as yyyyMMdd.
        SharedPreferences pref = PSAApplication.getInstance().getSharedPreferences("LoginPw",
                PSAApplication.getInstance().MODE_MULTI_PROCESS);
        String storedLoginName = pref.getString("login_userId", "");
        Map<String, String> loginTimeValues = CookieTool.getValues(PSAApplication.getInstance(),
                CookieTool.WorkTimeKeys.loginTime, CookieTool.SessionKeys.empId);

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String date = format.format(new Date(System.currentTimeMillis()));
        CookieTool.saveValue(PSAApplication.getInstance(), "intelligent", storedLoginName + loginTimeValues.get("empid"), date);
    }

    /**
     * Logs one use of a module; these rows are what findTopModule counts in sendPeriodicReport.
     */
    public void uploadReport(Context context, String moduleKey) {
        IntelligentDataDao dataDao = new IntelligentDataDao(context);
        String tkDate = CommonUtils.getCurrentDateCompact();
        String tkTime = CommonUtils.getCurrentTimeCompact();


        dataDao.insertRecord(moduleKey, tkDate, tkTime);

    }

    public void dispatchByType(Context context) {
        String typeKey = HomeSettingStore.getInstance().getSettingHome(context);
        // An empty setting is treated like "1", and any value other than "2", "3" or "4" also
        // falls through without action.
        if (typeNone.equals(typeKey) || TextUtils.isEmpty(typeKey) ) {
            return;
        }
        if (this.typeRecord.equals(typeKey)) {
            sendRecordReport(context);
        } else if (this.typeSchedule.equals(typeKey)) {
            sendPeriodicReport(context);
        } else if (this.typeMessage.equals(typeKey)) {
            sendUnreadNotice(context);
        }
    }

    /**
     * Reads the unread chat count as text and dispatches the communication record module when it
     * parses to a positive number. The catch swallows a non-numeric count and any exception thrown
     * while dispatching.
     */
    private void sendUnreadNotice(Context context) {
        // 聊天消息消息未读取数
        String REDAMSG= CookieTool.getValue(context, "MainLicense_Sp", "UNREADMSG", PSAApplication.getInstance().MODE_MULTI_PROCESS);
        if(!TextUtils.isEmpty(REDAMSG)) {
            try {
                Log.i("tag","aiSelectHome=="+REDAMSG);
                int number = Integer.parseInt(REDAMSG);
                if (number > 0) {
                // The key is SmartSelectDispatcher.wokTag followed by the
                // ResultCodes.communicationRecord value; it becomes the HomeItem code that is read
                // back just below.
                String key= SmartSelectDispatcher.wokTag+String.valueOf(ResultCodes.communicationRecord);
                    HomeItem modelObject = new HomeItem(ResourceCache.getInstance(context).
                            getLocalizedString(R.string.communication_record_omit), false, key, R.string.communication_record_omit);
                    String moduleKey = modelObject.getCode();
                    if (TextUtils.isEmpty(moduleKey)) {
                        return;
                    } else {
                        SmartSelectDispatcher nextHop = new SmartSelectDispatcher();
                        nextHop.onScan(context, moduleKey);
                    }
                }
            } catch (Exception ex) {
            }
        }

    }


    /**
     * Dispatches the item HomeSettingStore last stored as the assignment; nothing happens when
     * none is stored or its code is empty.
     */
    private void sendRecordReport(Context context) {
        //上次操作 监听者与转发
        HomeItem item=HomeSettingStore.getInstance().getAssignInfo(context);
        if(null!=item) {
            String outputKey =item.getCode();
            if (TextUtils.isEmpty(outputKey)) {
                return;
            } else {
                SmartSelectDispatcher nextHop = new SmartSelectDispatcher();
                nextHop.onScan(context, outputKey);
            }
        }
    }

    private void sendPeriodicReport(Context context) {
        IntelligentDataDao dataDao = new IntelligentDataDao(context);
        //记录日期不是今天时 清除七天前的数据
        String storedUserKey = ActionTracker.getStoredUserKey();
        String currentKey = CommonUtils.getCurrentDateCompact();

        // A missing marker yields "", which never equals the current date, so the purge also runs
        // when no marker exists.
        if (!storedUserKey.equals(currentKey)) {
            dataDao.deleteBefore(getDateSevenDaysAgo());
        }

        //当前统计最多的
        String start = formatTimeBefore30Min();
        String end = formatTimeAfter30Min();
        String topModule = dataDao.findTopModule(start, end);
        if (TextUtils.isEmpty(topModule)) {
            return;
        }

        SmartSelectDispatcher nextHop = new SmartSelectDispatcher();
        nextHop.onScan(context, topModule);


    }

    /**
     * Clears the recorded rows, every daily marker in the "intelligent" store and the cached home
     * setting in one call.
     */
    public void resetIntelligentData(Context context) {

        IntelligentDataDao dataDao = new IntelligentDataDao(context);
        dataDao.clearAll();
        CookieTool.clearValues(context, "intelligent");
        HomeSettingStore.getInstance().clearHomeCache(context);
    }

    /**
     * Formats only the time of day as HHmmss, thirty minutes ahead of now; it is the upper bound
     * passed to findTopModule.
     */
    public String formatTimeAfter30Min() {
        long fiveMinutesLater = System.currentTimeMillis() + 30 * 60 * 1000;
        java.util.Date later = new java.util.Date(fiveMinutesLater);
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
        return sdf.format(later);
    }

    /**
     * Same format, thirty minutes before now; it is the lower bound passed to findTopModule.
     */
    public String formatTimeBefore30Min() {
        // 获取当前时间的毫秒表示
        long fiveMinutesAgo = System.currentTimeMillis() - 30 * 60 * 1000;
        java.util.Date ago = new java.util.Date(fiveMinutesAgo);
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
        return sdf.format(ago);

    }
}
