/*
 * Static helpers shared across the app's screens: they read and write SharedPreferences and
 * CookieTool values, do date and time arithmetic on formatted strings with SimpleDateFormat and
 * Calendar, format amounts with DecimalFormat, and map a document-type code to a detail-screen
 * Intent. They also check permissions and show permission dialogs, show numeric edit dialogs, run
 * small view animations, and send shares and login requests through the PSAApplication.wxApi
 * client. Mutable state lives in static fields: lastClickTime throttles clicks, decimalPlaces is
 * read by every watcher added through limitDecimalInput, and two fields keep the latest
 * AlertDialog instances. Since decimalPlaces is one shared value, the dialog methods set it right
 * before attaching a watcher, and a later call changes the limit for watchers already attached.
 * Each date helper builds its own formatter, so no formatter instance is shared between calls.
 */
package com.dorrafen.psa.tool;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.apply_errands.Apply_Errand_DetailActivity;
import com.dorrafen.psa.activity.attendance.AttendanceApproveDetailActivity;
import com.dorrafen.psa.activity.calendar.AppointActivity;
import com.dorrafen.psa.activity.calendar.BusinessPartnerActivity;
import com.dorrafen.psa.activity.calendar.CourseActivity;
import com.dorrafen.psa.activity.calendar.ExtraObjectActivity;
import com.dorrafen.psa.activity.calendar.ProjectCommunicationActivity;
import com.dorrafen.psa.activity.calendar.ProjektfeladatActivity;
import com.dorrafen.psa.activity.calendar.SalesCommunicationActivity;
import com.dorrafen.psa.activity.calendar.VacationActivity;
import com.dorrafen.psa.activity.calendar.VacationPlanActivity;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
import com.dorrafen.psa.activity.erout.activity.EroutDetailActivity;
import com.dorrafen.psa.activity.expenses.ExpensesActivity;
import com.dorrafen.psa.activity.overtime_application.OvertimeAppliDetailListActivity;
import com.dorrafen.psa.activity.tc.activity.TcAttendanceSignActivity;
import com.dorrafen.psa.activity.timesheet.activity.TimeSheetItemDetailActivity;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.ProgressDialog2;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ProjectKeys;
import com.dorrafen.psa.tool.accessory.ToastUtil2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CommonUtils {

    /**
     * Holds the dialog built by showPermissionSettingDialog so that dialog's own button listeners
     * can cancel it; each new call replaces the reference.
     */
    private static AlertDialog settingDialog;
    /**
     * Set by checkPermissionsWithDialog; its agree and disagree listeners cancel whatever dialog
     * this field holds when they run.
     */
    public static AlertDialog permissionDialog;

    /**
     * 页面上点击事件，跳转另一个action默认防误操作
     */
    protected static int lastClickTime;
    /** Cookie名称 */
    private static String expCollectionCookie = "COOKINAME_EXPCOLLECTIONACC";
    /**
     * Preference file names and keys for the accounting-entity, favourite, guide, project-clock
     * and approval-select helpers below; each save method pairs with the get method that uses the
     * same file and key.
     */
    private static String expAccountingEntityCookie = "COOKINAME_EXPACCOUNTINGENTITY";
    private static String accKey = "KEY_ACC";
    private static String collectionKey = "KEY_COLLOCTION";
    private static String expGuideCookie = "COOKINAME_EXPGUIDEN";
    private static String projClockCookie = "COOKINAME_PROJCLOCK";
    private static String approveSelectCookie = "COOKINAME_APPROVESELECT";
    private static String selectKey = "KEY_SELECT";

    /**
     * File and key used by saveClock and getClockValue; getClockValue returns "1" when nothing is
     * stored.
     */
    private static String clockCookie = "COOKINAME_CLOCK";
    private static String clockKey = "KEY_CLOCK";

    /**
     * Compared by isDefaultPackage against the package name the app is actually running under.
     */
    public static String packageName="com.dorrafen.psa";
    /**
     *
     * @param context
     * @return
     */
    public static DisplayMetrics getDisplayMetrics(Activity context){
        // Fills a fresh DisplayMetrics from the default display of the activity's window manager,
        // so the caller gets size and density in one object.
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * 获取屏幕宽度（像素）
     */
    public static final int getScreenWidth(Activity activity) {
        // Same lookup as getDisplayMetrics, but only the width in pixels is returned.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static String padTwoDigits(String number) {
        // Adds "0" only when the parsed value is below 10 and the text does not already start with
        // "0": "7" gives "07", "07" stays "07", "12" stays "12". Text that is not an integer
        // throws NumberFormatException.
        return Integer.parseInt(number) < 10 && !number.startsWith("0") ? "0" + number : number;
    }

    public static String padTwoDigits(int number) {
        // Converts to text first so the leading-zero rule in the String overload applies; 3 gives
        // "03".
        return padTwoDigits(String.valueOf(number));
    }

    public static String getEmployeeValue(String name) {
        // Reads the employee id saved under the login-time cookie, then looks up the preference
        // file named by name using that id as the key, so each employee on the device keeps a
        // separate value. The id is read with the literal key "empid".
        Map<String, String> values = CookieTool.getValues(PSAApplication.getInstance(), CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        String result = CookieTool.getValue(PSAApplication.getInstance(), name, values.get("empid"), Context.MODE_MULTI_PROCESS);
        Logger.getLogger("Tiny").log("lstupdate="+result);
        return result;
    }

    public static void saveEmployeeDate(String name) {
        // Counterpart of getEmployeeValue: stores today's date as yyyy-MM-dd under the same
        // per-employee key, so a later getEmployeeValue with the same name returns the day of the
        // last save.
        Map<String, String> values = CookieTool.getValues(PSAApplication.getInstance(), CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});

        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
        String date = simpleDateFormat2.format(new Date(System.currentTimeMillis()));
        CookieTool.saveValue(PSAApplication.getInstance(), name, values.get("empid"), date);
    }

    /**
     *
     * @param context
     * @param tel
     */
    public static void callPhone(Context context,String tel){
        // Null, empty or all-blank numbers are ignored. ACTION_CALL places the call directly
        // instead of opening the dialer, so on Android 6.0 and later the CALL_PHONE permission
        // must already be granted or startActivity throws SecurityException.
        if (tel != null) {
            tel = tel.trim();
            if (!tel.equals("")) {
                Intent myIntentDial = new Intent();
                myIntentDial.setAction(Intent.ACTION_CALL);
                myIntentDial.setData(Uri.parse("tel:" + tel));
                context.startActivity(myIntentDial);
            }
        }
    }

    /**
     * ACTION_SENDTO with a mailto: URI offers only mail apps, with the address already filled in;
     * blank or null addresses do nothing.
     */
    public static void sendEmail(Context context,String email) {
        if(email != null){
            email = email.trim();
            if(!email.equals("")){
                Uri uri = Uri.parse("mailto:" + email);
                Intent it = new Intent(Intent.ACTION_SENDTO,uri);
                context.startActivity(it);
            }
        }
    }

    /**
     * The mailto: URI carries no address, so the user picks the recipient; the trimmed text is
     * passed as the body through EXTRA_TEXT.
     */
    public static void sendTextByMail(Context context,String text) {
        if(text != null){
            text = text.trim();
            if(!text.equals("")){
                Uri uri = Uri.parse("mailto:");
                Intent it = new Intent(Intent.ACTION_SENDTO,uri);
                it.putExtra(Intent.EXTRA_TEXT,text);
                context.startActivity(it);
            }
        }
    }

    /**
     *
     * @param context
     * @param sms
     */
    public static void sendSms(Context context,String sms){
        // Opens a message composer addressed to the trimmed number through the smsto: scheme; the
        // message body is left empty.
        if(sms != null){
            sms = sms.trim();
            if(!sms.equals("")){
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SENDTO);
                sendIntent.setData(Uri.parse("smsto:"+sms));
                context.startActivity(sendIntent);
            }
        }
    }
    /**
     *
     * @param context
     * @param infor
     */
    public static void saveAddressBook(Context context,String infor){
        // commit writes synchronously and blocks until the value is on disk, so getAddressBook in
        // the same or another process sees it at once.
        SharedPreferences shared = context.getSharedPreferences("COOKINAME_ADDRESSBOOK", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("KEY_ADDRESSBOOK", infor);
        editor.commit();
    }
    /**
     *
     * @param context
     * @return
     */
    public static String getAddressBook(Context context){
        // Returns "1" when nothing has been saved yet; MODE_MULTI_PROCESS makes the read pick up
        // writes made by other processes.
        SharedPreferences preferences = context.getSharedPreferences("COOKINAME_ADDRESSBOOK",
                Context.MODE_MULTI_PROCESS);
        // 使用getString方法获得value，注意第2个参数是value的默认值
        return preferences.getString("KEY_ADDRESSBOOK", "1");
    }


    /**
     * 获取当前时间，格式为yyyy-MM-dd HH:mm:ss
     * @return 返回系统当前时间
     */
    public static String getCurrentDateTime(){
        // Uses the device's default time zone and locale; for example 9:05:07 in the evening gives
        // "...21:05:07" after the date part.
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 日期转换
        return simpleDateFormat2.format(new Date(System.currentTimeMillis()));
    }
    /**
     * 获取当前日期，格式为yyyy-MM-dd
     * @return 返回系统当前日期
     */
    public static String getCurrentDate(){
        // Same clock as getCurrentDateTime but only the date part, zero-padded, such as month 3
        // day 7 giving "-03-07" after the year.
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
        // 日期转换
        return simpleDateFormat2.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 获取当前日期，格式为yyyyMMdd
     * @return 返回系统当前日期
     */
    public static String getCurrentDateCompact(){
        // Compact form with no separators, year first, so strings sort in date order.
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyyMMdd");
        // 日期转换
        return simpleDateFormat2.format(new Date(System.currentTimeMillis()));
    }
    /**
     * 获取当前时间，格式为HHmmss
     * @return 返回系统当前时间
     */
    public static String getCurrentTimeCompact(){
        // 24-hour clock without separators: 9:05:07 in the evening gives "210507".
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HHmmss");
        // 日期转换
        return simpleDateFormat2.format(new Date(System.currentTimeMillis()));
    }
    /**
     * 获取当前时间，格式为HH:mm:ss
     * @return 返回系统当前时间
     */
    public static String getCurrentTime(){
        // 24-hour clock with colons, seconds included.
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm:ss");
        // 日期转换
        return simpleDateFormat2.format(new Date(System.currentTimeMillis()));
    }
    /**
     * 获取当前时间，格式为HH:mm
     * @return 返回系统当前时间
     */
    public static String getCurrentHourMinute(){
        // Hours and minutes only; isTimeBefore parses exactly this format.
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm");
        // 日期转换
        return simpleDateFormat2.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 当前日期+ days 天的日期
     * @param days
     * @return
     */
    public static String getDateOffset(int days) {
        // Calendar is lenient by default, so a DAY_OF_YEAR past the year's end rolls forward: on
        // day 365 of a non-leap year with days 2, the result is the 2nd of January of the next
        // year. Negative days move back the same way.
        Calendar calendar = Calendar.getInstance();
        // 当前日期
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        // days 天后的日期
        calendar.set(Calendar.DAY_OF_YEAR, currentDay + days);
        Date date = calendar.getTime();
        // 日期转换
        String date2 = new SimpleDateFormat("yyyy-MM-dd").format(date);
        Log.e(null, date2);
        return date2;
    }

    /**
     *
     * @param date
     * @param oprDate
     * @return
     */
    public static boolean isTimeBefore(String date, String oprDate)
    {
        // Both values parse onto the same base day, so only hours and minutes are compared:
        // "09:30" against "10:00" is true. Equal times, null or unparsable text all end in false.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        try {
            Date s = simpleDateFormat.parse(date);
            Date e = simpleDateFormat.parse(oprDate);
            if(s.compareTo(e) < 0){
                return true;
            }
        } catch (Exception e1) {
        }
        return false;
    }

    /**
     *
     * @param context
     * @param infor
     */
    public static void saveDongtai(Context context,String infor){
        // Written with commit, so the value is on disk before the method returns; getDongtai reads
        // the same file and key.
        SharedPreferences shared = context.getSharedPreferences("COOKINAME_DONGTAI", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("KEY_DONGTAI", infor);
        editor.commit();
    }
    /**
     *
     * @param context
     * @return
     */
    public static String getDongtai(Context context){
        // Returns "1" when nothing has been saved yet.
        SharedPreferences preferences = context.getSharedPreferences("COOKINAME_DONGTAI",
                Context.MODE_MULTI_PROCESS);
        // 使用getString方法获得value，注意第2个参数是value的默认值
        return preferences.getString("KEY_DONGTAI", "1");
    }

    /**
     * Counterpart of getExpGuide, same file and key.
     */
    public static void saveExpGuide(Context context,String infor){
        SharedPreferences shared = context.getSharedPreferences(CommonUtils.expGuideCookie, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("KEY_EXPGUIDE", infor);
        editor.commit();
    }

    /**
     * Counterpart of getProjClock; the value is stored as a string under KEY_PROJCLOCK.
     */
    public static void saveProjClock(Context context,String value){
        SharedPreferences shared = context.getSharedPreferences(projClockCookie, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("KEY_PROJCLOCK", value);
        editor.commit();
    }

    /**
     * Returns "0" until saveExpGuide has stored a value.
     */
    public static String getExpGuide(Context context){
        SharedPreferences preferences = context.getSharedPreferences(CommonUtils.expGuideCookie,
                Context.MODE_MULTI_PROCESS);
        // 使用getString方法获得value，注意第2个参数是value的默认值
        return preferences.getString("KEY_EXPGUIDE", "0");
    }

    /**
     * Returns "0" until saveProjClock has stored a value.
     */
    public static String getProjClock(Context context){
        SharedPreferences preferences = context.getSharedPreferences(projClockCookie,
                Context.MODE_MULTI_PROCESS);
        // 使用getString方法获得value，注意第2个参数是value的默认值
        return preferences.getString("KEY_PROJCLOCK", "0");
    }

    /**
     * An int flag in its own preference file; 1 is returned when nothing has been saved.
     */
    public static int getVersionUpdateTip(Context context) {
        return context.getSharedPreferences("VERSION_UPDATATIP", Context.MODE_MULTI_PROCESS).getInt("showmsg", 1);
    }

    /**
     * Uses commit, so the flag is on disk when this returns.
     */
    public static void saveVersionUpdateTip(Context context, int showMsg) {
        context.getSharedPreferences("VERSION_UPDATATIP", Context.MODE_MULTI_PROCESS).edit().putInt("showmsg", showMsg).commit();
    }

    /**
     * 设置小时+分钟的格式
     *
     * @param hourMinute
     * @return
     */
    public static String formatHourMinute(Context context,String hourMinute) {
        // Splits decimal hours into whole hours and rounded minutes: "1.5" gives hours 1 and
        // fraction 0.5, so 30 minutes and "1 h 30 min" with the localized unit words. "0.25" has
        // no whole hours, so only "15 min". "2" has no fraction, so only "2 h".
        ResourceCache resourceCache = ResourceCache.getInstance(context);
        String showHour = (" " + resourceCache.getLocalizedString(R.string.hour));
        String showMinute = (" " + resourceCache.getLocalizedString(R.string.Common_Minutes));
        String ret;

        // Null or non-numeric text throws here; the method does not catch it.
        float _hours = Float.parseFloat(hourMinute);
        int hours = (int) _hours; // 时
        float t = _hours - hours;
        int minutes = Math.round(t * 60); // 分
        // Only an exact zero fraction drops the minutes part, so whole-hour input shows hours
        // alone.
        if (t == 0) {
            ret = hours + showHour;
        } else if (hours == 0) {
            ret = minutes + showMinute;
        } else {
            ret = (hours + showHour) + " " + (minutes + showMinute);
        }
        return ret;

    }
    /**
     * 根据日期获取星期
     *
     * @param time
     * @return
     */
    public static String getWeekdayName(Context context,String time) {
        // Converts a yyyy-MM-dd date to a localized weekday name. Calendar numbers Sunday as 1, so
        // 1 maps to attendance_seven and 2 to attendance_one, giving Monday-first numbering. If
        // parsing fails, the calendar keeps the current time and today's weekday is returned.
        String weekDay = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        Calendar c = Calendar.getInstance();
        try {
            date = sdf.parse(time);
            c.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Only one of the seven checks can match, so weekDay ends up holding exactly one name.
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            weekDay += ResourceCache
                    .getInstance(context)
                    .getLocalizedString(R.string.attendance_seven);
        }

        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            weekDay += ResourceCache
                    .getInstance(context)
                    .getLocalizedString(R.string.attendance_one);
        }

        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            weekDay += ResourceCache
                    .getInstance(context)
                    .getLocalizedString(R.string.attendance_two);
        }

        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            weekDay += ResourceCache
                    .getInstance(context)
                    .getLocalizedString(R.string.attendance_three);
        }

        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            weekDay += ResourceCache
                    .getInstance(context)
                    .getLocalizedString(R.string.attendance_four);
        }

        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            weekDay += ResourceCache
                    .getInstance(context)
                    .getLocalizedString(R.string.attendance_five);
        }

        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            weekDay += ResourceCache
                    .getInstance(context)
                    .getLocalizedString(R.string.attendance_six);
        }

        return weekDay;
    }
    /**
     * 方法名称：buildDetailIntent
     * 功能描述：跳转到各个详情界面，并统一赋值
     * 输入参数：
     */
    public static Intent buildDetailIntent(Context context, String docType, String tmformat, String dateStr) {
        // Builds an Intent for the detail screen that matches docType, always carrying dateStr and
        // tmformat as extras. A null tmformat is replaced with the value from the login session
        // cookie. Codes with no branch here, such as "3"'s neighbours "6", "7" and "12", leave the
        // Intent with only the two extras and no target class.
        Intent intent = new Intent();
        if (tmformat == null) {
            // 上下文，拿到SessionKeys
            Context contextCookie = context;
            // 拿到登陆后存储SessionKeys信息的Cookie
            String cookieName = CookieTool.SessionKeys.login;
            //  拿到cookieName下的tmformat
            String key = CookieTool.SessionKeys.tmFormat;
            //  拿到cookieName下的tmformat这个字段对应的值,将其赋给tmformat
            tmformat = CookieTool.getValue(contextCookie, cookieName, key, Context.MODE_MULTI_PROCESS);
        }
        // The extras are set before the branch, so every target screen gets dateStr and tmformat
        // whatever the code.
        intent.putExtra("dateStr", dateStr);//把一个字段保存到Intent中，用于跳转界面时向下一个界面传值
        intent.putExtra("tmformat", tmformat);
        if (docType.equals("1")) {
            //点击后跳转到项目动态详情界面
            intent.setClass(context, ProjektfeladatActivity.class);
        } else if (docType.equals("2")) {
            //点击后跳转到销售动态详情界面
            intent.setClass(context, SalesCommunicationActivity.class);
        } else if (docType.equals("3")) {
            //点击后跳转到假期页面
            intent.setClass(context, VacationActivity.class);
        } else if (docType.equals("4")) {
            //点击后跳转到商业伙伴页面
            intent.setClass(context, BusinessPartnerActivity.class);
        } else if (docType.equals("5")) {
            //项目沟通
            intent.setClass(context, ProjectCommunicationActivity.class);
        } else if (docType.equals("8")) {
            //点击跳转到约会页面
            intent.setClass(context, AppointActivity.class);
        } else if (docType.equals("9")) {
            //点击跳转到其他页面
            intent.setClass(context, ExtraObjectActivity.class);
        } else if (docType.equals("10")) {
            //点击跳转到休假计划页面
            intent.setClass(context, VacationPlanActivity.class);
        } else if (docType.equals("11")) {
            //点击跳转到课程页面
            intent.setClass(context, CourseActivity.class);
        } else if (docType.equals("13")) {
            // The errand detail screen also gets the extra "load" with the value "load".
            intent.setClass(context, Apply_Errand_DetailActivity.class);
            intent.putExtra("load", "load");
        } else if (docType.equals("14")) {
            intent.setClass(context, EroutDetailActivity.class);
            // The detail screen for this code also gets the extra "sHOW_VIEW" with the value
            // "200".
            intent.putExtra("sHOW_VIEW", "200");
        } else if (docType.equals("15")) {//timeSheet
            intent.setClass(context, TimeSheetItemDetailActivity.class);
        } else if (docType.equals("16")) {
            intent.setClass(context, OvertimeAppliDetailListActivity.class);
        }else if(docType.equals("17")){
            intent.setClass(context, AttendanceApproveDetailActivity.class);
        }
        return intent;
    }
    /**
     *根据是否是TC，tc签到，跳转到tc签到，
     */
    public  static  Intent buildDetailIntentWithTc(Context context, String docType, String tmformat, String dateStr,String isTc) {
        // Same mapping as buildDetailIntent, with two differences: code "3" has no branch, and
        // code "17" picks its screen from isTc.
        Intent intent = new Intent();
        if (tmformat == null) {
            // 上下文，拿到SessionKeys
            Context contextCookie = context;
            // 拿到登陆后存储SessionKeys信息的Cookie
            String cookieName = CookieTool.SessionKeys.login;
            //  拿到cookieName下的tmformat
            String key = CookieTool.SessionKeys.tmFormat;
            //  拿到cookieName下的tmformat这个字段对应的值,将其赋给tmformat
            tmformat = CookieTool.getValue(contextCookie, cookieName, key, Context.MODE_MULTI_PROCESS);
        }
        intent.putExtra("dateStr", dateStr);//把一个字段保存到Intent中，用于跳转界面时向下一个界面传值
        intent.putExtra("tmformat", tmformat);
        if (docType.equals("1")) {
            //点击后跳转到项目动态详情界面
            intent.setClass(context, ProjektfeladatActivity.class);
        } else if (docType.equals("2")) {
            //点击后跳转到销售动态详情界面
            intent.setClass(context, SalesCommunicationActivity.class);
        }  else if (docType.equals("4")) {
            //点击后跳转到商业伙伴页面
            intent.setClass(context, BusinessPartnerActivity.class);
        } else if (docType.equals("5")) {
            //项目沟通
            intent.setClass(context, ProjectCommunicationActivity.class);
        } else if (docType.equals("8")) {
            //点击跳转到约会页面
            intent.setClass(context, AppointActivity.class);
        } else if (docType.equals("9")) {
            //点击跳转到其他页面
            intent.setClass(context, ExtraObjectActivity.class);
        } else if (docType.equals("10")) {
            //点击跳转到休假计划页面
            intent.setClass(context, VacationPlanActivity.class);
        } else if (docType.equals("11")) {
            //点击跳转到课程页面
            intent.setClass(context, CourseActivity.class);
        } else if (docType.equals("13")) {
            intent.setClass(context, Apply_Errand_DetailActivity.class);
            intent.putExtra("load", "load");
        } else if (docType.equals("14")) {
            intent.setClass(context, EroutDetailActivity.class);
            intent.putExtra("sHOW_VIEW", "200");
        } else if (docType.equals("15")) {//timeSheet
            intent.setClass(context, TimeSheetItemDetailActivity.class);
        } else if (docType.equals("16")) {
            intent.setClass(context, OvertimeAppliDetailListActivity.class);
        }else if(docType.equals("17")){
            // TextUtils.equals accepts null, so a null isTc goes to
            // AttendanceApproveDetailActivity the same as any value other than "1".
            if(TextUtils.equals(isTc,"1") ){
                intent.setClass(context, TcAttendanceSignActivity.class);
            }else{
                intent.setClass(context, AttendanceApproveDetailActivity.class);
            }
        }
        return intent;
    }

    /**
     * 获取语言简码
     *
     * @return
     */
    public static String getLanguageCode() {
        // A stored index of "1" gives "CN" and "0" gives "EN". Otherwise the default locale
        // decides: Locale.CHINA matches only zh_CN exactly, and Locale.ENGLISH has no country, so
        // en_US yields "". Any exception from the cookie read also yields "".
        String languageValue = null;
        try {
            languageValue = CookieTool.getValue(PSAApplication.getInstance(),
                    CookieTool.LanguageKeys.languageCookieName,
                    CookieTool.LanguageKeys.languageIndex,
                    Context.MODE_MULTI_PROCESS);
            if ("1".equals(languageValue)) {
                languageValue = "CN";
            } else if ("0".equals(languageValue)) {
                languageValue = "EN";
            } else {
                Locale locale = Locale.getDefault();
                // equals compares language and country, so zh_TW falls through to the empty
                // result.
                if (Locale.CHINA.equals(locale)) {
                    languageValue = "CN";
                } else if (Locale.ENGLISH.equals(locale)) {
                    languageValue = "EN";
                } else {
                    languageValue = "";
                }
            }
        } catch (Exception e) {
            return "";
        }
        return languageValue;
    }

    /**
     * 获取语言序号，未设置时按系统语言返回："1"中文，"0"其他
     */
    public static String getLanguageIndex(Context context) {
        // A stored index is returned as it is. When none is stored, the locale string is checked
        // for "zh", so zh_CN and zh_TW both give "1" here, unlike getLanguageCode. Any other
        // locale gives "0".
        String index = CookieTool.getValue(context,
                CookieTool.LanguageKeys.languageCookieName,
                CookieTool.LanguageKeys.languageIndex,
                Context.MODE_MULTI_PROCESS);
        if (TextUtils.isEmpty(index)) {
            boolean isChinese = isChineseLocale();
            Logger.getLogger("launcherActivity").log("zh" + isChinese);
            if (isChinese) {
                index = "1";
            } else {
                index = "0";
            }
        }
        return index;
    }

    private static boolean isChineseLocale() {
        // Matches any default locale whose string form contains "zh", whatever its country.
        return Locale.getDefault().toString().contains("zh");
    }

    public static String getWxFileType(Context context) {
        // Returns "0" when the map is null or the stored type is empty.
        String tp = "0";
        Map<String, String> maps = CookieTool.getValues(context, "WXFILE_ATTACHMANET", new String[]{"WXFILE_TYPE"});
        if (maps != null && !TextUtils.isEmpty(maps.get("WXFILE_TYPE"))) {
            tp = maps.get("WXFILE_TYPE");
        }
        return tp;
    }

    public static void saveWxFileAttachment(Context context, String wxType) {
        // CookieTool.toMap builds a one-entry map that saveMap stores in the WXFILE_ATTACHMANET
        // file, which getWxFileType reads back.
        Map<String, String> maps = CookieTool.toMap("WXFILE_TYPE", wxType);
        CookieTool.saveMap(context, "WXFILE_ATTACHMANET", maps);
    }

    /**
     * 传入 起始日期-结束日期  求间隔天数
     */
    public static String getDaysBetween(String date1, String date2) {
        // Each date is parsed with yyyy-MM-dd in the default time zone; SimpleDateFormat.parse
        // stops after the pattern, so trailing text such as a time is ignored. The 1st to the 31st
        // of one month gives "30".
        try {
            //建立SimpleDateFormat对象，并指定转换的格式
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            //.parse(String str)方法可以把str按format1指定的格式进行转换
            Date d1 = sdf1.parse(date1);
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            Date d2 = sdf2.parse(date2);
            // Whole days, rounded, so a daylight-saving day that is an hour short still counts.
            // It is negative when date2 precedes date1, and "0" on a parse failure.
            return Math.round((d2.getTime() - d1.getTime()) / (24 * 60 * 60 * 1000d)) + "";
        } catch (Exception e) {

        }
        return "0";
    }

    /**
     * 传入 起始时间-结束时间（yyyy-MM-dd HH:mm） 求间隔小时数
     */
    public static String getHoursBetween(String begin, String end) {
        // Splits the gap into whole days, leftover whole hours and leftover minutes, then adds
        // them as hours. 10:00 to 11:20 the next day is 91200 seconds: 24 from the day, 1 leftover
        // hour, 20 minutes as 0.3333…, cut to 0.33, so "25.33". Seconds are never parsed, and any
        // parse failure gives "0".
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date beginDate = sdf.parse(begin);
            long seconds = (sdf.parse(end).getTime() - beginDate.getTime()) / 1000;
            // Integer division by 86400 runs before the multiply, so only whole days count here;
            // the remainder is handled on the next lines.
            double dayHours = seconds / 86400 * 24;
            double hours = seconds % 86400 / 3600;
            long minutes = seconds % 3600 / 60;
            double minuteHours = minutes / 60.0;
            // 分钟折算的小时数最多保留4个字符
            if (("" + minuteHours).length() >= 4) {
                // The fraction is cut, not rounded: 50 minutes is 0.8333… and becomes 0.83, while
                // 45 minutes is "0.75" and stays.
                minuteHours = Double.parseDouble(("" + minuteHours).substring(0, 4));
            }
            double total = dayHours + hours + minuteHours;
            Log.i("tag", "SimpleDateFormat13===" + total);
            // The double's own text is returned, so whole hours end in ".0", as in "8.0".
            return "" + total;
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Cookie方式保存所选的group
     *
     * @param context
     * @param group
     */
    public static void saveAccount(Context context, String group) {
        // Saves the chosen group in the accounting-entity file; getGroupCookie reads it back.
        Map<String, String> maps = CookieTool.toMap(accKey, group);
        CookieTool.saveMap(context, expAccountingEntityCookie, maps);
    }

    public static String getGroupCookie(Context context) {
        // "0" is returned when nothing is stored or the stored value is empty.
        String groupId = "0";
        Map<String, String> maps = CookieTool.getValues(context, expAccountingEntityCookie, new String[]{accKey});
        if (maps != null && !TextUtils.isEmpty(maps.get(accKey))) {
            groupId = maps.get(accKey);
        }
        return groupId;
    }

    /**
     * Cookie方式保存模版是否收藏
     *
     * @param context
     * @param group
     */
    public static void saveExpCollection(Context context, String group) {
        // Saving "0" also resets the bank cache preferences that ExpensesActivity owns. The value
        // is then saved in the favourite file under collectionKey.
        Map<String, String> maps = CookieTool.toMap(collectionKey, group);
        if(TextUtils.equals(group,"0")){
            SharedPreferences preferences = context.getSharedPreferences(ExpensesActivity.CATCH_BANK_PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();//获取编辑器
            // In SharedPreferences, clear is applied before the puts of the same commit, so the
            // file ends with BANK_CODE_KEY set to "not" and no other keys.
            editor.clear();
            editor.putString(ExpensesActivity.BANK_CODE_KEY, "not");
            editor.commit();
        }
        CookieTool.saveMap(context, expCollectionCookie, maps);
    }

    public static String getCollectionValue(Context context) {
        // Reading has a side effect: when the stored value is missing, empty or "0", the bank
        // cache is reset the same way saveExpCollection("0") does. Only a stored non-zero value
        // leaves the cache alone.
        String groupId = "0";
        Map<String, String> maps = CookieTool.getValues(context, expCollectionCookie, new String[]{collectionKey});
        if (maps != null && !TextUtils.isEmpty(maps.get(collectionKey))) {
            groupId = maps.get(collectionKey);
            if("0".equals(groupId) ){
                SharedPreferences preferences = context.getSharedPreferences(ExpensesActivity.CATCH_BANK_PREF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();//获取编辑器
                editor.clear();
                editor.putString(ExpensesActivity.BANK_CODE_KEY, "not");
                editor.commit();
            }
        }else{
            SharedPreferences preferences = context.getSharedPreferences(ExpensesActivity.CATCH_BANK_PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();//获取编辑器
            editor.clear();
            editor.putString(ExpensesActivity.BANK_CODE_KEY, "not");
            editor.commit();
        }
        return groupId;
    }

    /**
     *
     * @param context
     * @param select
     */
    public static void saveSelect(Context context, String select) {
        // Saves the approval list selection; getSelectValue reads it back with "0" as the default.
        Map<String, String> maps = CookieTool.toMap(selectKey, select);
        CookieTool.saveMap(context, approveSelectCookie, maps);
    }

    /**
     * Cookie方式保存列表时间/完成事项
     * @param context
     * @param select
     */
    public static void saveClock(Context context, String select) {
        // Saves the clock setting; getClockValue reads it back with "1" as the default.
        Map<String, String> maps = CookieTool.toMap(clockKey, select);
        CookieTool.saveMap(context, clockCookie, maps);
    }

    public static String getClockValue(Context context) {
        // The default here is "1", unlike most getters in this class, which default to "0".
        String groupId = "1";
        Map<String, String> maps = CookieTool.getValues(context, clockCookie, new String[]{clockKey});
        if (maps != null && !TextUtils.isEmpty(maps.get(clockKey))) {
            groupId = maps.get(clockKey);
        }
        return groupId;
    }

    public static String getSelectValue(Context context) {
        // "0" is returned when nothing or an empty value is stored.
        String groupId = "0";
        Map<String, String> maps = CookieTool.getValues(context, approveSelectCookie, new String[]{selectKey});
        if (maps != null && !TextUtils.isEmpty(maps.get(selectKey))) {
            groupId = maps.get(selectKey);
        }
        return groupId;
    }

    public static String getYearRange() {
        // Takes the year before the first "-" of today's date and returns the first and last day
        // of that year, comma-separated.
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
        String date = simpleDateFormat2.format(new Date(System.currentTimeMillis()));
        String year = date.substring(0, date.indexOf("-"));
        String firstDay = year + "-01-01";
        String lastDay = year + "-12-31";
        return firstDay + "," + lastDay;
    }

    /**
     * 得到当前时间的季度的开始时间和结束时间
     * @return  yyyy-MM-dd，yyyy-MM-dd
     */
    public static String getQuarterRange(){
        // Returns the first and last day of the current quarter. The end is found by moving to the
        // first day of the next quarter and subtracting one day: in May, (5+2)/3*3 is 6, which is
        // July in 0-based months, so the end is the 30th of June. In December, month 12 rolls into
        // January of the next year, so the end is the 31st of December.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        Calendar cal = null;
        cal=Calendar.getInstance();
        cal.setTime(curDate);
        int currentMonth=cal.get(Calendar.MONTH) + 1;
        cal.set(Calendar.MONTH, (currentMonth + 2) / 3 * 3);
        cal.set(Calendar.DATE, 1);
        // Subtracting 24 hours in milliseconds steps back from the next quarter's first day to the
        // last day of this one.
        Date d = new Date(cal.getTime().getTime()-(24*60*60*1000));
        Calendar c = Calendar.getInstance();
        c.setTime(curDate);
        int month=c.get(Calendar.MONTH);
        // Integer division maps the 0-based month to its quarter's first month: 4 (May) gives 3
        // (April).
        c.set(Calendar.MONTH, month/3*3);
        c.set(Calendar.DATE, 1);
        return format.format(c.getTime())+","+format.format(d);
    }

    /**
     * 得到当前月份的第一天和最后一天
     * @return  yyyy-MM-dd，yyyy-MM-dd
     */
    public static String getMonthRange() {
        // Returns the first and last day of the current month, despite the variable names. The end
        // is found by adding one month and then setting day 0, which the lenient Calendar resolves
        // to the last day of the month before. For example, from the 31st of January, adding a
        // month clamps to the end of February, and day 0 then gives the 31st of January.
        Calendar curDate = Calendar.getInstance();//获取当前日期
        int year = curDate.get(Calendar.YEAR);
        int month = curDate.get(Calendar.MONTH);
        int day = curDate.get(Calendar.DAY_OF_MONTH);
        int hour = curDate.get(Calendar.HOUR_OF_DAY);// 24小时制
        int minute = curDate.get(Calendar.MINUTE);
        int second = curDate.get(Calendar.SECOND);
        int WeekOfYear = curDate.get(Calendar.DAY_OF_WEEK);
        int WeekOfMonth = curDate.get(Calendar.DAY_OF_MONTH);
        int DateOfMonth = curDate.get(Calendar.DAY_OF_YEAR);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Adding zero months leaves the calendar unchanged; only the day is replaced with 1 below.
        curDate.add(Calendar.MONTH, 0);//当前月
        curDate.set(Calendar.DAY_OF_MONTH, 1);//替换为1号
        String firstDateOfPreviousMonth = format.format(curDate.getTime());
        Calendar curDate2 = Calendar.getInstance();
        curDate2.add(Calendar.MONTH, 1);
        curDate2.set(Calendar.DAY_OF_MONTH, 0);
        String lastDateOfPreviousMonth = format.format(curDate2.getTime());
        return firstDateOfPreviousMonth + "," + lastDateOfPreviousMonth;
    }

    /**
     * 得到上一周的开始时间和结束时间
     * @return  yyyy-MM-dd，yyyy-MM-dd
     */
    public static String getWeekRange(){
        // Returns the Monday and Sunday of the previous week. DAY_OF_WEEK is shifted so that
        // Monday is 1 and Sunday is 7. On a Wednesday (3), the start moves 1-3-7 = -9 days to last
        // week's Monday, and the end moves (7-3)-7 = -3 days to the Sunday just past.
        Date dt = new Date(System.currentTimeMillis());
        Calendar calendar=Calendar.getInstance();
        Calendar calendar2=Calendar.getInstance();
        calendar.setTime(dt);
        calendar2.setTime(dt);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String str="";
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)-1;
        // Sunday gives 0 after the shift, so it is mapped to 7 to make it the last day of its
        // Monday-first week.
        dayOfWeek = dayOfWeek <= 0 ? 7 : dayOfWeek;
        int c=7-dayOfWeek;
        calendar.add(Calendar.DAY_OF_MONTH, (1-dayOfWeek)-7);
        calendar2.add(Calendar.DAY_OF_MONTH, (c-7));
        str=format.format(calendar.getTime())+","+format.format(calendar2.getTime());
        return str;
    }

    /**
     * 得到本周（周一至周日）的开始时间和结束时间
     * @return  yyyy-MM-dd，yyyy-MM-dd
     */
    public static String getCurrentWeekRange() {
        // Returns the Monday and Sunday of the current Monday-first week.
        Date dt = new Date(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dt);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // 周日算作上一周
        if (1 == calendar.get(Calendar.DAY_OF_WEEK)) {
            // Stepping back one day from Sunday lands on Saturday, inside the week that ends on
            // that Sunday; without it, Sunday's DAY_OF_WEEK of 1 would give the next Monday.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // Adds MONDAY (2) minus today's number: on a Saturday (7) this moves back 5 days to
        // Monday, and adding 6 below reaches Sunday.
        calendar.add(Calendar.DATE, calendar.getFirstDayOfWeek() - day);
        String monday = format.format(calendar.getTime());
        calendar.add(Calendar.DATE, 6);
        return monday + "," + format.format(calendar.getTime());
    }

    /**
     * 获取当前日期的某个对应的日期  n=-1 传进来的日期为 yyyy-MM-dd 则返回 前一天 yyyy-MM-dd
     * @param dateStr
     * @param n
     * @return 得到当前日期的对应n天的日期 yyyy-MM-dd
     */
    public static String addDays(String dateStr, int n) {
        // Only n of 1 or -1 moves the date; any other n returns the same date reformatted. The
        // three fields are set before the calendar recomputes, so the 1st of March with n -1 gives
        // the last day of February. Text that does not split into three integer parts throws.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        int year = Integer.parseInt(dateStr.split("-")[0]);
        int month = Integer.parseInt(dateStr.split("-")[1]);
        int day = Integer.parseInt(dateStr.split("-")[2]);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.YEAR, year);
        if (n == 1) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        } else if (n == -1) {
            calendar.add(Calendar.DATE, -1);
        }
        return format.format(calendar.getTime());
    }

    /**
     * Builds the same yyyy-MM-dd text as getCurrentDate from Calendar fields, with month and day
     * padded by formatTwoDigits.
     */
    public static String getTodayDate(){
        Calendar calendar = Calendar.getInstance();
        String dateStr = String.valueOf(calendar.get(Calendar.YEAR));
        dateStr+="-"+formatTwoDigits(calendar.get(Calendar.MONTH) + 1)
                +"-"+formatTwoDigits(calendar.get(Calendar.DATE));
        return dateStr;
    }

    /**
     * 格式日
     * @param digits
     * @return
     */
    public static String formatTwoDigits(int digits){
        // Locale.CHINA keeps ASCII digits whatever the device locale; 5 gives "05", while 123
        // stays "123" because %02d sets only a minimum width.
        return  String.format(Locale.CHINA,"%02d",digits);
    }
    /**
     * 计算时间和时长
     *
     * @param startDate 开始日期
     * @param startTime 开始时间
     * @param endDateTime 结束日期时间
     * @param hoursView 显示总小时数
     * @param minutesView 显示分钟
     * @param secondsView 显示秒
     */
    public static String calcDurationAndShow(Context context, String startDate, String startTime, String endDateTime, TextView hoursView,
                                             TextView minutesView, TextView secondsView) {
        // Fills the three views and returns a combined text. hoursView gets the total whole hours,
        // not the hours left after whole days, while the minute and second views get remainders. A
        // span of 26 h 5 min 3 s shows "26", "5" and "3" and returns "26 h 5 min 3 s". Any parse
        // failure or null view is swallowed and yields "".
        long day = 0;
        long hour = 0;
        long minute = 0;
        long seconds = 0;
        long totalHours=0;
        long totalMinutes=0;
        String iDurDetail="";
        try {

            ResourceCache resourceCache = ResourceCache.getInstance(context);
            String showHour = (" " + resourceCache.getLocalizedString(R.string.hour));
            String showMinute = (" " + resourceCache.getLocalizedString(R.string.Common_Minutes));
            String showSecond = (" " + resourceCache.getLocalizedString(R.string.Common_Second));
            // startDate and startTime are joined with a space, so startTime must carry seconds as
            // HH:mm:ss for the pattern to match.
            Date begin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startDate + " " + startTime);
            Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endDateTime);
            long between = (end.getTime() - begin.getTime());// 得到两者的毫秒数
            day = between / (24 * 60 * 60 * 1000);
            hour = (between / (60 * 60 * 1000) - day * 24);
            minute = ((between / (60 * 1000)) - day * 24 * 60 - hour * 60);
            seconds = (between / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - minute * 60);
            totalHours=(between / (60 * 60 * 1000));
            totalMinutes=(between / (60 * 1000));
            hoursView.setText(totalHours+"");
            minutesView.setText(minute + "");
            secondsView.setText(seconds + "");
            iDurDetail=totalHours+showHour+ " " + minute+showMinute+ " " + seconds+showSecond;
        } catch (Exception e) {
        }
        return iDurDetail;
    }
    /**
     * 判断date的时分是否在endTime之前
     * endTime 形如 ”14:01“
     */
    public static boolean isBeforeTime(Date date, String endTime) {
        // Formatting and then re-parsing with HH:mm removes the day and the seconds, so only hour
        // and minute are compared: 13:59:59 against "14:00" is true, and 14:00:30 against "14:00"
        // is false because the two are equal.
        try {
            SimpleDateFormat sdf=new SimpleDateFormat("HH:mm");
            Date currTime=sdf.parse(sdf.format(date));
            Date e=sdf.parse(endTime);
            if(currTime.compareTo(e)<0){
            //如果date在endTime之前
                return  true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 判断日期date是否在endDate之后
     * 日期格式 yyyy-MM-dd
     */
    public static boolean isDateAfter(String date, String endDate) {
        // Strictly later only: the same day returns false, and so does any parse failure.
        try {
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
            Date currTime=sdf.parse(date);
            Date e=sdf.parse(endDate);
            if(currTime.compareTo(e)>0){
            //如果date在endDate之后
                return  true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 传进来的时间再加上加法，并且用传进来的pattern返回格式化的时间
     * @param pattern 如
     * @param date 2017-01-01
     * @param time 0900
     * @param offsetHour 1 // 表示往后加一个小时
     * @param offsetMinute 允许为负数
     * @return
     */

    public static String addTimeOffset(String pattern,String date, String time, int offsetHour, int offsetMinute) {
        // Nothing is computed unless date has exactly 10 characters and time at least 4. Fields
        // are cut by position, so the date separators can be any character and time must be HHmm
        // without a colon. With pattern "HH:mm", time "0930" and offsetMinute -45, the result is
        // "08:45". A bad pattern or non-digit field is caught and gives "".
        SimpleDateFormat simpleDateFormat;
        String retString = "";
        try {
            if(!TextUtils.isEmpty(date)&&!TextUtils.isEmpty(time)&&date.length()==10&&time.length()>3){
                int year = Integer.parseInt(date.substring(0, 4));
                int month = Integer.parseInt(date.substring(5, 7)) - 1;
                int day = Integer.parseInt(date.substring(8, 10));
                int hour = Integer.parseInt(time.substring(0, 2));
                int minute = Integer.parseInt(time.substring(2, 4));
                Calendar cal = Calendar.getInstance();
                // set leaves seconds and milliseconds at the current time's values; patterns that
                // show only minutes are unaffected.
                cal.set(year, month, day, hour, minute);
                cal.add(Calendar.HOUR, offsetHour);
                cal.add(Calendar.MINUTE, offsetMinute);
                simpleDateFormat = new SimpleDateFormat(pattern);
                retString = simpleDateFormat.format(cal.getTime());
            }
        }catch (Exception e){

        }
        return retString;
    }

    /**
     * 读取项目设置的标志，值为"0"时返回true
     *
     * @return
     */
    public static boolean isFlagDisabled() {
        // Reads the project FLAG value even though the local variable is named tmFormat. Only an
        // exact "0" gives true; null, empty or any other value gives false.
        String tmFormat = CookieTool.getValue(PSAApplication.getInstance(),
                ProjectKeys.FILE,
                ProjectKeys.FLAG,
                Context.MODE_MULTI_PROCESS);
        if (TextUtils.isEmpty(tmFormat)) {
            return false;
        } else if (tmFormat.equals("0")) {
            return true;
        }
        return false;
    }

    /**
     * Null or empty input gives "0". Otherwise every comma is dropped: "1,234,567.8" gives
     * "1234567.8".
     */
    public static String removeCommas(String value) {
        if (TextUtils.isEmpty(value)) {
            return "0";
        } else if (value.contains(",")) {
            String[] arrStr = value.split(",");
            String strTemp = "";
            for (int j = 0; j < arrStr.length; j++) {
                strTemp = strTemp + arrStr[j];
            }
            value = strTemp;
        }
        return value;
    }

    /**
     * 判断位数后转换
     *
     * @param value
     * @return
     */
    public static String formatNumber(String value) {
        // Keeps as many decimals as the text already has: "1234.5" gives "1,234.5", "1234.500"
        // gives "1,234.500", and "1234." keeps its trailing point as "1,234.". Text already
        // holding a comma is returned unchanged. Non-numeric text formats as 0, and a leading
        // point such as ".5" uses the integer pattern because indexOf must be above 0.
        if (TextUtils.isEmpty(value)) {
            return "";
        } else if (value.contains(",")) {
            return value;
        } else {
            DecimalFormat df;
            if (value.indexOf(".") > 0) {
                if ((value.length() - value.indexOf(".") - 1) == 0) {
                    df = new DecimalFormat("###,##0.");
                } else if ((value.length() - value.indexOf(".") - 1) == 1) {
                    df = new DecimalFormat("###,##0.0");
                } else {
                    StringBuffer sb = new StringBuffer();
                    // One "0" per digit after the point builds the fraction part of the pattern,
                    // so the digit count of the input is kept.
                    for (int i = 0; i < (value.length() - value.indexOf(".") - 1); i++) {
                        sb.append("0");
                    }
                    df = new DecimalFormat("###,##0." + sb);
                }
            } else {
                df = new DecimalFormat("###,##0");
            }
            double dd = 0;
            try {
                dd = Double.parseDouble(value);
            } catch (Exception e) {
            }
            // DecimalFormat rounds half-even by default, so values with more digits than the
            // pattern allows round to the nearest even last digit.
            return df.format(dd);
        }

    }

    /**
     * 根据小数点保留位数转换
     *
     * @param context
     * @param value
     * @return
     */
    public static String formatAmount(Context context, String value) {
        // Removes commas, then formats with the number of decimals held in the login data,
        // rounding half-even. With the stored value "1", "1,234.567" gives "1,234.6". Empty input
        // gives "", and non-numeric text formats as 0.
        if (TextUtils.isEmpty(value)) {
            return "";
        } else if (value.contains(",")) {
            value = removeCommas(value);
        }
        Map<String, String> maps = CookieTool.getValues(context, CookieTool.UserInfoKeys.loginData, new String[]{CookieTool.UserInfoKeys.funDecimal});
        String decimalValue = maps.get(CookieTool.UserInfoKeys.funDecimal);
        DecimalFormat df = new DecimalFormat("###,##0.00");
        // The decimal count comes from the login data; a missing value or one outside "0".."3"
        // keeps two decimals.
        if ("0".equals(decimalValue)) {
            df = new DecimalFormat("###,##0");
        } else if ("1".equals(decimalValue)) {
            df = new DecimalFormat("###,##0.0");
        } else if ("2".equals(decimalValue)) {
            df = new DecimalFormat("###,##0.00");
        } else if ("3".equals(decimalValue)) {
            df = new DecimalFormat("###,##0.000");
        }
        double dd = 0;
        try {
            dd = Double.parseDouble(value);
        } catch (Exception e) {
        }
        return df.format(dd);
    }

    /**
     * 根据小数点保留位数转换
     *
     * @param value
     * @param decimal
     * @return
     */
    public static String formatDecimal(String value, int decimal) {
        // Empty input becomes "0.00" and any commas are removed before parsing. A decimal of 2
        // turns "1234.5" into "1,234.50". A decimal of -1 gives a whole number with a trailing
        // point, so "12.7" becomes "13.". Other negative values add no zeros in the loop and so
        // behave like -1.
        if (TextUtils.isEmpty(value)) {
            value = "0.00";
        } else if (value.contains(",")) {
            value = removeCommas(value);
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < decimal; i++) {
            sb.append("0");
        }
        DecimalFormat df;
        if (decimal == -1) {
            df = new DecimalFormat("###,##0.");
        } else if (decimal == 0) {
            df = new DecimalFormat("###,##0");
        } else {
            df = new DecimalFormat("###,##0." + sb);
        }
        double dd = 0;
        try {
            dd = Double.parseDouble(value);
        } catch (Exception e) {
        }
        Log.i("GRT", "number:" + df.format(dd));
        return df.format(dd);
    }

    /**
     * 根据指定的参数格式转换
     *
     * @param value
     * @param pattern
     * @return
     */
    public static String formatWithPattern(String value, String pattern) {
        // The pattern's integer part has its zeros turned into "#", and the fraction part is kept:
        // "0.00" becomes "#.00", so 12.5 prints as "12.50" and 0.5 as ".50". A pattern without a
        // point has all its zeros replaced.
        if (TextUtils.isEmpty(value)) {
            value = "0.00";
        } else if (value.contains(",")) {
            value = removeCommas(value);
        }
        // 转换pattern  "0.00" -> "#.00" ; "0" -> "#"
        String ponit = pattern;
        String[] point = ponit.split("\\.");
        if (point.length > 1) {
            String temp = "";
            for (int i = 0; i < point.length - 1; i++) {
                temp = temp + point[i].replace("0", "#");
            }
            ponit = temp + "." + point[point.length - 1];
        } else {
            ponit = pattern.replaceAll("0", "#");
        }
        DecimalFormat df = new DecimalFormat(ponit);
        double dd = 0;
        try {
            dd = Double.parseDouble(value);
        } catch (Exception e) {
        }
        // A zero value with a fraction pattern is built by hand as "0." plus the fraction, because
        // "#.00" would print zero as ".00".
        if (dd == 0 && point.length > 1) {
            return "0." + point[point.length - 1];
        } else {
            Log.i("GRT", "number:" + df.format(dd));
            return df.format(dd);
        }
    }

    /**
     * True when date is the same day as beforeDate or later, both parsed as yyyy-MM-dd. The else
     * branch sets a local result that the method does not return.
     */
    public static boolean isDateNotBefore(String date, String beforeDate) {
        boolean isNotBefore = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date strdate = null;
        Date beforestrdate = null;
        try {
            strdate = sdf.parse(date);
            beforestrdate = sdf.parse(beforeDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long strdateTime = strdate.getTime();
        long beforestrdateTime = beforestrdate.getTime();
        if(strdateTime >= beforestrdateTime){
            isNotBefore = true;
        } else {
            long date1 = strdate.getTime();
            long date2 = beforestrdate.getTime();
            int result = 0;
            if (date1 < date2) {
                result = -1;
            } else if (date1 == date2) {
                result = 0;
            } else {
                result = 1;
            }
        }
        return isNotBefore;
    }

    /**
     * 根据url判断对应的ext脚本文件名
     */
    public static String getExtJsFileName(String url) {
        // Maps a script URL to a local file name by substring. ext-all.gzjs is checked first and
        // maps to "ext-all.js". A URL naming none of the listed files gives "", except one
        // containing ext-lang-zh_TW.js, which keeps the initial default.
        boolean isExtAll = url.contains("ext-all.gzjs");
        String fileName = "ext-lang-zh_TW.js";
        if (isExtAll) {
            fileName = "ext-all.js";
        } else if (url.contains("ext-theme-neptune.js")) {
            fileName = "ext-theme-neptune.js";
        } else if (url.contains("ext-lang-zh_CN.js")) {
            fileName = "ext-lang-zh_CN.js";
        } else if (url.contains("ext-lang-en.js")) {
            fileName = "ext-lang-en.js";
        } else if (url.contains("ext-lang-es.js")) {
            fileName = "ext-lang-es.js";
        } else if (url.contains("ext-lang-fr.js")) {
            fileName = "ext-lang-fr.js";
        } else if (!url.contains("ext-lang-zh_TW.js")) {
            fileName = "";
        }
        return fileName;
    }

    /**
     * 把一个列表深度拷贝
     * @param src
     * @param <T>
     * @return
     */
    public static <T> List<T> deepCopyList(List<T> src) {
        // Copies by writing the whole list through Java serialization and reading it back, so the
        // list and every element must be Serializable. A NotSerializableException is an
        // IOException, so it is caught and the method returns null instead of a copy.
        List<T> ret = null;
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(src);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            ret = (List<T>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {

        }
        return ret;
    }

    /**
     * 前两个参数不全为"1"，或第三个参数不为空时返回true
     *
     * @return
     */
    public static boolean isAllowed(String param1, String param2, String param3) {
        // False only when the first two are both exactly "1" and the third is null or empty.
        // ("1","1","") gives false, while ("1","1","x") or ("0","1","") gives true.
        return !TextUtils.equals("1", param1) ||
                !TextUtils.equals("1", param2) ||
                !TextUtils.isEmpty(param3);
    }

    /**
     * 设置可见与不可见，同时tv设置左drawable图标
     *
     * @param parent
     * @param param3
     * @param tv
     * @param itinerarydraws
     */
    public static void setVisibilityAndDrawable(View parent, String param3, TextView tv, Drawable itinerarydraws) {
        // "0", null or empty hides the parent view; anything else shows it and puts the drawable
        // on the left of tv. setCompoundDrawables does not set bounds, so the caller must set the
        // drawable's bounds for it to appear.
        if (TextUtils.equals("0", param3) || TextUtils.isEmpty(param3)) {
            parent.setVisibility(View.GONE);
        } else {
            parent.setVisibility(View.VISIBLE);
            try {
                if (tv != null) {
                    tv.setCompoundDrawables(itinerarydraws, null, null, null);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns 0 until saveVersion has stored a version number.
     */
    public static int getLastVersion() {
        SharedPreferences preferences = PSAApplication.getInstance()
                .getSharedPreferences(
                        "lastVersion",
                        Context.MODE_MULTI_PROCESS);
        // 使用getInt方法获得value，注意第2个参数是value的默认值
        int version = preferences.getInt("version", 0);
        Logger.getLogger("Tiny").log("version="+version);
        return version;
    }

    /**
     * Same file and key that getLastVersion reads; commit writes before returning.
     */
    public static void saveVersion(int version) {
        SharedPreferences shared = PSAApplication.getInstance()
                .getSharedPreferences("lastVersion",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt("version", version);
        editor.commit();
    }

    /**
     * Shows a numeric input dialog built on ProgressDialog2 and hands the result to the Context,
     * which must implement EditValueCallback or the OK click throws ClassCastException. The input
     * accepts signed decimals, starts with the current value without commas, and has all its text
     * selected.
     */
    public static void showEditDialog(final Context context, int titleId, final int key2, final String curValue, final int decimalNo) {
        // A null or empty current value becomes "0" through removeCommas.
        final String curValue2 = removeCommas(curValue);
        final StringBuilder addItem = new StringBuilder();
        final View view2 = View.inflate(context, R.layout.contract_expense_layout, null);
        final EditText ed = (EditText) view2.findViewById(R.id.ed_write);
        ed.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        final Button cancelBtn = (Button) view2.findViewById(R.id.btn_docdescCancle);
        final Button okBtn = (Button) view2.findViewById(R.id.btn_docdescOk);
        final ProgressDialog2 progressDialog = new ProgressDialog2(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(view2);
        TextView titleTextview = (TextView) view2.findViewById(R.id.show_title);
        titleTextview.setText(ResourceCache.getInstance(context)
                .getLocalizedString(titleId));
        ed.setText("" + curValue2);
        ed.selectAll();
        Timer timer = new Timer();
        // The soft keyboard is requested 100 ms later from a Timer task, after show and
        // requestFocus below have run.
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) ed.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(ed, 0);
            }
        }, 100);
        ed.requestFocus();
        ed.setFocusable(true);
        ed.setSelectAllOnFocus(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        cancelBtn.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.cancel));
        okBtn.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.ok));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.cancel();
            }
        });
        // Only values containing a point are reformatted, so "1234" reaches the callback as typed,
        // while "1234.5" with decimalNo 2 arrives as "1,234.50", with grouping commas added by
        // formatDecimal.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = ed.getText().toString().trim();
                String newValue = ContractRepository.getInstance().stripCommas(value);
                if (newValue.contains(".")) {
                    String[] values2 = newValue.split("\\.");
                    // Anything after a second point is dropped: "1.2.3" splits into three parts
                    // and becomes "1.2". The dialog closes after OK, so addItem collects only
                    // once.
                    if (values2.length > 2) {
                        addItem.append(values2[0]).append(".").append(values2[1]);
                        newValue = addItem.toString();
                    }
                    // A decimalNo of 1000 keeps the typed value without reformatting.
                    if (decimalNo != 1000) {
                        newValue = formatDecimal(newValue, decimalNo);
                    }
                }
                ((EditValueCallback) context).onEditValue(newValue, key2);
                progressDialog.cancel();
            }
        });
        // decimalPlaces is static and read on every keystroke, so it is set just before the
        // watcher is attached; opening another such dialog later changes this field's limit too.
        decimalPlaces = decimalNo;
        limitDecimalInput(ed);
    }

    /**
     * Implemented by the Context given to showEditDialog; key is the key2 value passed to that
     * call.
     */
    public interface EditValueCallback {
        void onEditValue(String data, int key);
    }

    /**
     * Like showEditDialog, but the result goes to an explicit callback along with item, unchanged.
     * The starting text is rounded to decimalNo places without grouping: "1,234.5" with decimalNo
     * 2 becomes "1234.50" in the field. On OK, any value containing a point is passed through
     * formatDecimal with decimalNo.
     */
    public static void showEditDialogWithCallback(Context context, int titleId, final int key2, final String curValue, final String item, final EditResultCallback callback, final int decimalNo) {
        View view2 = View.inflate(context, R.layout.contract_expense_layout, null);
        final StringBuilder addItem = new StringBuilder();
        DecimalFormat df = new DecimalFormat();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < decimalNo; i++) {
            sb.append("0");
        }
        // An empty or null current value starts the field at "0".
        final String curValue2 = !TextUtils.isEmpty(curValue) ? curValue : "0";
        TextView titleTextview = (TextView) view2.findViewById(R.id.show_title);
        titleTextview.setText(ResourceCache.getInstance(context)
                .getLocalizedString(titleId));
        final EditText ed = (EditText) view2.findViewById(R.id.ed_write);
        String formatPrice = formatDecimal(removeCommas(curValue2), decimalNo);
        // formatDecimal adds grouping commas, so they are removed again to leave a plain number
        // that the numeric input type can show.
        formatPrice = removeCommas(formatPrice);
        ed.setText(formatPrice);

        final Button cancelBtn = (Button) view2.findViewById(R.id.btn_docdescCancle);
        final Button okBtn = (Button) view2.findViewById(R.id.btn_docdescOk);
        final ProgressDialog2 progressDialog = new ProgressDialog2(context);
        progressDialog.setContentView(view2);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) ed.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(ed, 0);
            }
        }, 100);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        ed.selectAll();
        cancelBtn.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.cancel));
        okBtn.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.ok));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.cancel();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = ed.getText().toString().trim();
                String newValue = ContractRepository.getInstance().stripCommas(value);
                if (newValue.contains(".")) {
                    String[] values2 = newValue.split("\\.");
                    if (values2.length > 2) {
                        addItem.append(values2[0]).append(".").append(values2[1]);
                        newValue = addItem.toString();
                    }
                    // With decimalNo -1, formatDecimal returns a whole number with a trailing
                    // point, so "12.7" becomes "13.".
                    newValue = formatDecimal(newValue, decimalNo);
                }
                callback.onEditResult(newValue, key2, item);
                progressDialog.cancel();
            }
        });
        // -1 leaves typed decimals unlimited; any other value sets the shared limit and attaches
        // the watcher.
        if(decimalNo!=-1) {
            decimalPlaces = decimalNo;
            limitDecimalInput(ed);
        }
    }

    /**
     * item is the string passed to showEditDialogWithCallback, returned as given.
     */
    public interface EditResultCallback {
        void onEditResult(String data, int key, String item);
    }

    /**
     * text1 always appears in color1. text2, in color2, is added only when not empty, and
     * separator is placed between them only in that case. Text appended right at the end of a span
     * whose end flag is inclusive extends that span, so the separator takes color1.
     */
    public static SpannableStringBuilder buildColoredText(String text1, int color1, String separator, String text2, int color2) {
        SpannableString spannableString1 = new SpannableString(text1);
        spannableString1.setSpan(new ForegroundColorSpan(color1), 0,
                spannableString1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        SpannableString spannableString2 = null;
        if (!TextUtils.isEmpty(text2)) {
            spannableString2 = new SpannableString(text2);
            spannableString2.setSpan(new ForegroundColorSpan(color2), 0,
                    spannableString2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        spannableStringBuilder.append(spannableString1);
        if (spannableString2 != null) {
            if (separator != null) {
                spannableStringBuilder.append(separator);
            }
            spannableStringBuilder.append(spannableString2);
        }

        return spannableStringBuilder;
    }


    /**
     * Sets a single color for the whole TextView.
     */
    public static void setTextColorValue(TextView textView,int color) {
        textView.setTextColor(color);
    }

    /**
     * 获取指定月份的天数，year或month为-1时取当前月份
     */
    public static int getMaxDayOfMonth(int year,int month) {
        // month is 1-based, and year or month of -1 means the current month. A leap year's month 2
        // gives 29.
        if (year == -1 || month == -1) {
            Calendar a = Calendar.getInstance();
            year = a.get(Calendar.YEAR);
            month = a.get(Calendar.MONTH) + 1;
        }
        Calendar time   =   Calendar.getInstance();
        // Setting day 1 first stops a date such as the 31st from rolling the chosen month forward:
        // month 2 with day 31 would resolve into month 3 and report 31 days.
        time.set(Calendar.DAY_OF_MONTH, 1);
        time.set(Calendar.YEAR,  year);
        time.set(Calendar.MONTH, month-1);// 注意,Calendar对象默认一月为0
        return time.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Moves a yyyy-MM-dd date by offset years, months or days, chosen by the unit string; any
     * other unit returns the date unchanged. Calendar.add clamps the day, so the 31st of month 1
     * plus one month gives the last day of month 2.
     */
    public static String addDateUnit(String curDate, String dateUnit, int offset) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar time   =   Calendar.getInstance();
        Date d = null;
        try {
            d = format.parse(curDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        time.setTime(d);
        if (TextUtils.equals("DATE_YEAR", dateUnit)) {
            time.add(Calendar.YEAR, offset);
        } else if (TextUtils.equals("DATE_MONTH", dateUnit)) {
            time.add(Calendar.MONTH, offset);
        } else if (TextUtils.equals("DATE_DAY", dateUnit)) {
            time.add(Calendar.DATE, offset);
        }
        Date d2 = time.getTime();
        return format.format(d2);
    }

    /**
     * Arguments are read as key, value pairs in order. An odd count, no arguments or null gives an
     * empty map. Null or empty values are stored as "", so ("a","1","b",null) gives {a=1, b=}. A
     * repeated key keeps its first position but takes the later value.
     */
    public static LinkedHashMap<String, String> toMap(String... cookieKeyValues) {
        LinkedHashMap<String,String> maps = new LinkedHashMap<String,String>();
        if (cookieKeyValues != null && cookieKeyValues.length > 0 && cookieKeyValues.length % 2 == 0) {
            for (int i = 0; i < cookieKeyValues.length ; i++) {
                if (i % 2 == 0) {
                    String value = TextUtils.isEmpty(cookieKeyValues[i+1]) ? "" : cookieKeyValues[i+1];
                    maps.put(cookieKeyValues[i], value);
                }
            }
        }
        return maps;
    }

    /**
     * Hands the cookie name to CookieTool.clearValues; nothing is written here.
     */
    public static void saveSetting(String cookie) {
        CookieTool.clearValues(PSAApplication.getInstance(), cookie);
    }

    /**
     * Saves the clock list value; getClockList reads it back.
     */
    public static void saveClockList(Context context, String clock) {
        Map<String, String> maps = CookieTool.toMap("clock", clock);
        CookieTool.saveMap(context, "CLOCK_LIST", maps);
    }

    public static String getClockList(Context context) {
        // "1" is returned when nothing or an empty value is stored.
        String clock = "1";
        Map<String, String> maps = CookieTool.getValues(context, "CLOCK_LIST", new String[]{"clock"});
        if (maps != null && !TextUtils.isEmpty(maps.get("clock"))) {
            clock = maps.get("clock");
        }
        return clock;
    }
    /**
     * 检查权限
     */
    public static boolean hasPermission(Context context, String permission){
        // Checks the permission through the support library, so it can be called on any API level.
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求权限
     * @param pms
     */
    public static boolean requestPermission(String pms, Activity activity){
        // On Android 6.0 and later, returns true if the permission is already granted. Otherwise
        // it starts the runtime request with request code 100 and returns false; the answer
        // arrives later in the activity's onRequestPermissionsResult. Older versions return true
        // because permissions were granted at install.
        List<String> permissions = new ArrayList<>();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            int flag = activity.checkSelfPermission(pms);
            if(flag != PackageManager.PERMISSION_GRANTED)
                permissions.add(pms);
            if(permissions.size() == 0)
                return true;
            activity.requestPermissions(
                    permissions.toArray(new String[permissions.size()]),
                    100);
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * 验证微信是否安装
     *
     * @return
     */
    public static boolean isWeChatInstalled() {
        // Asks the client object held in PSAApplication.wxApi whether the app is installed.
        return PSAApplication.wxApi.isWXAppInstalled();
    }

    /**
     * 验证微信版本是否支持
     *
     * @return
     */
    public static boolean isWeChatApiSupported() {
        // True when the installed app's reported API support level is at least the fixed threshold
        // compared below.
        int wxSdkVersion = PSAApplication.wxApi.getWXAppSupportAPI();

        return wxSdkVersion >= 654314752;
    }

    /**
     * Sends text only when the API level check passes; otherwise hint is shown as a long toast and
     * nothing is sent. No scene is set on the request.
     */
    public static void shareTextToWeChat(String text, String hint) {
        if (isWeChatApiSupported()) {
            WXTextObject textObj = new WXTextObject();
            textObj.text = text;
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = text;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // A "text" prefix plus the current milliseconds gives each request its own transaction
            // string.
            req.transaction = appendTimestamp("text");
            req.message = msg;
            PSAApplication.wxApi.sendReq(req);
        } else {
            ToastUtil.toastLongMessage(hint);
        }
    }

    /**
     * 申请微信授权登录
     *
     * @param isAuth
     * @return
     */
    public static boolean requestWeChatLogin(boolean isAuth) {
        // With isAuth false this only reports whether the app is installed. With isAuth true and
        // the app present, it sends an authorization request with scope "snsapi_userinfo" and
        // state "none" and returns true once sent; the login answer arrives later outside this
        // method.
        boolean b = false;
        if (isAuth) {
            b = isWeChatInstalled();
            if (!b) {
                return b;
            }
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "none";
            PSAApplication.wxApi.sendReq(req);
            b = true;
        } else {
            b = isWeChatInstalled();
            if (!b) {
                return b;
            }
        }
        return b;
    }

    /**
     * Shares the file to a chat session through a FileProvider URI. Nothing is sent when the API
     * level check fails, and a null or missing file leaves filePath null.
     */
    public static void shareFileToWeChat(Context context, File file, String title) {
        if (isWeChatApiSupported()) {
            WXFileObject fileObject = new WXFileObject();
            String fileUri = getFileUri(context, file);
            fileObject.filePath = fileUri;
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = fileObject;
            msg.title = title;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = appendTimestamp("file");
            req.scene = SendMessageToWX.Req.WXSceneSession;   //分享到好友
            req.message = msg;
            PSAApplication.wxApi.sendReq(req);
        }
    }

    /**
     * 缩放view大小
     * @param view
     * @param duration
     * @param props
     */
    public static void scaleView(View view, long duration, float... props) {
        // The same keyframes drive scaleX and scaleY, so scaling is uniform; values 1f, 1.2f, 1f
        // make a linear grow-and-return pulse over duration milliseconds.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", props),
                PropertyValuesHolder.ofFloat("scaleY", props)
        ).setDuration(duration);
        scaleXAnim.setInterpolator(new LinearInterpolator());
        scaleXAnim.start();
    }
    /**
     * 缩放view大小
     * @param view
     * @param duration
     * @param props
     */
    public static void scaleView2(View view, long duration, float... props) {
        // Same animation as scaleView.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", props),
                PropertyValuesHolder.ofFloat("scaleY", props)
        ).setDuration(duration);
        scaleXAnim.setInterpolator(new LinearInterpolator());
        scaleXAnim.start();
    }

    /**
     * 旋转ImageView，从from角度到to角度
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void rotateView(float from, float to, final ImageView imageView) {
        // Animates rotation from `from` to `to` degrees over 500 ms, slowing near the end, by
        // writing each animated value to setRotation. The version check skips platforms older than
        // Honeycomb, where property animation and setRotation do not exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ValueAnimator animator = ValueAnimator.ofFloat(from, to);
            animator.setDuration(500);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    imageView.setRotation((Float) animation.getAnimatedValue());
                }
            });
            animator.start();
        }
    }

    /**
     * 方法名称：isClickAllowed
     * 功能描述：点击事件规范定义，防止用户反复点击
     * 输入参数：
     */
    public static boolean isClickAllowed() {
        // Allows at most one click per second across the whole app, since lastClickTime is static
        // and shared by every caller. Both times are truncated to int in the same way, so the
        // difference is still the elapsed milliseconds for short gaps. Math.abs also allows a
        // click when the clock has moved backwards.
        int thisTime = (int) System.currentTimeMillis();
        int timeD = thisTime - lastClickTime;
        if (Math.abs(timeD) > 1000) {//1s
            lastClickTime = thisTime;
            return true;
        }
        return false;
    }

    /**
     * 判断当前应用包名是否为默认包名
     */
    public static boolean isDefaultPackage(Context context) {
        // Checks whether the running package name equals packageName.
        String currentPackage = context.getPackageName();
        return packageName.equals(currentPackage);
    }

    /**
     * 设备不能发短信（无电话功能）时返回true
     */
    public static boolean isSmsDisabled(Context context) {
        // Devices without the telephony feature, such as many tablets, return true.
        return !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * Android 8.0 上半透明或浮动样式的Activity，重置屏幕方向
     */
    public static void fixOrientationOnOreo(Context context) {
        // Runs only on API 26 exactly (O, not O_MR1) and only for translucent or floating themes.
        // The context must be an Activity, because setUnspecifiedOrientation reads a field
        // declared on Activity.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentTheme(context)) {
            Log.i("SelectTaskActivity", "onCreate fixOrientation when Oreo, result = " + setUnspecifiedOrientation(context));
        }
    }

    /**
     * 方法名称：setUnspecifiedOrientation
     * 功能描述：当使用Theme.Translucent, Theme.Translucent.NoTitleBar, Theme.Translucent.NoTitleBar.Fullscreen,
     *             Theme.Dialog, Theme.Panel 或者 windowIsFloating / windowIsTranslucent 等类似的主题属性时，
     *             调用setRequestedOrientation设置固定横竖屏的方式，会报java.lang.IllegalStateException。
     *
     *              修复方式最终修复方式为，可以仅在 Android 8.0 执行时：在 Activity 的 onCreate 方法里调用
     * 输入参数：
     */
    public static boolean setUnspecifiedOrientation(Context context)
    {
        try
        {
            // mActivityInfo is a private Activity field reached by reflection. Setting its
            // screenOrientation to UNSPECIFIED keeps the platform from applying a fixed
            // orientation to this activity. Any reflection failure, or a context that is not an
            // Activity, is caught and returns false.
            Field activityInfoField = Activity.class.getDeclaredField("mActivityInfo");
            activityInfoField.setAccessible(true);
            ActivityInfo o = (ActivityInfo)activityInfoField.get(context);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            activityInfoField.setAccessible(false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    /**
     * 方法名称：isTranslucentTheme
     * 功能描述：判断Activity是否是半透明或者浮动的样式
     * 输入参数：
     */
    public static boolean isTranslucentTheme(Context context)
    {
        try
        {
            // Loads the platform's internal Window styleable array by reflection, resolves those
            // attributes against the context's theme, and passes them to the hidden static
            // ActivityInfo.isTranslucentOrFloating. Any reflection failure returns false, which
            // makes fixOrientationOnOreo do nothing.
            Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleableClass.getField("Window");
            int[] windowStyleable = (int[])windowField.get(null);
            final TypedArray ta = context.obtainStyledAttributes(windowStyleable);
            Method isTranslucentOrFloating = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            isTranslucentOrFloating.setAccessible(true);
            boolean result = (boolean)isTranslucentOrFloating.invoke(null, ta);
            isTranslucentOrFloating.setAccessible(false);
            return result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }
    /**
     *  生成文件的uri文件已共享
     * @param context
     * @param file
     * @return
     */
    public static String getFileUri(Context context, File file) {
        // The authority string must match a FileProvider declared for this app, or getUriForFile
        // throws IllegalArgumentException. The package named in grantUriPermission gets read
        // access to the content URI. A null or missing file gives null.
        String uri = null;
        if (file != null && file.exists()) {
            Uri attFileUri = FileProvider.getUriForFile(context, "com.dorrafen.psa.fileProvideropen", file);
            context.grantUriPermission("com.tencent.mm", attFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = attFileUri.toString();
        }
        return uri;
    }
    public static String appendTimestamp(String prefix) {
        // A null prefix yields only the millisecond count; otherwise the prefix comes first, as in
        // "file" followed by the digits.
        return prefix == null ? String.valueOf(System.currentTimeMillis()) : prefix + System.currentTimeMillis();
    }

    /**
     * 根据index获取一个drawable
     * @param context
     * @param i
     * @return
     */
    public static int getStarDrawable(Context context, int i) {
        // Cycles through four drawables by index: 0 is blue, 5 is orange, 6 is red. Java's
        // remainder keeps the sign, so a negative index such as -1 gives -1 and falls to the
        // default blue.
        int color = 0;
        int result = i % 4;
        switch (result) {
            case 0:
                color = R.drawable.leave_start_blue;
                break;
            case 1:
                color = R.drawable.leave_start_orange;
                break;
            case 2:
                color = R.drawable.leave_start_red;
                break;
            case 3:
                color = R.drawable.leave_start_green;
                break;
            default:
                color = R.drawable.leave_start_blue;
                break;
        }
        return color;
    }

    /**
     * 限制软键盘输入的小数位数
     */
    public static int decimalPlaces = 0;

    /**
     * Trims the field as the user types so that no more than decimalPlaces digits follow the
     * point: with 2, "12.345" becomes "12.34" and the cursor moves to the end. With 0, everything
     * from the point on is removed. setText inside onTextChanged calls the watcher again, but the
     * text is then within the limit, so it stops.
     */
    public static void limitDecimalInput(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.toString().contains(".")) {
                    // decimalPlaces is read at each change, not when the watcher is attached, so
                    // setDecimalPlaces affects every field already using this watcher.
                    if (decimalPlaces == 0) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf("."));
                        editText.setText(s);
                        editText.setSelection(s.length());
                    } else {
                        if (s.length() - 1 - s.toString().indexOf(".") > decimalPlaces) {
                            s = s.toString().subSequence(0,
                                    s.toString().indexOf(".") + decimalPlaces + 1);
                            editText.setText(s);
                            editText.setSelection(s.length());
                        }
                    }
                }
                // A field holding only a point after trimming is cleared.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "";//clear
                    editText.setText(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Changes the limit for every EditText already watched by limitDecimalInput.
     */
    public static void setDecimalPlaces(int places) {
        decimalPlaces = places;
    }

    /**
     * 限制输入内容的字节数（GB2312编码），超出时删去最后一个字符并提示
     */
    public static void limitByteLength(final Context context, final EditText editText, final int maxLength) {
        // Counts bytes in GB2312, two per Chinese character and one per ASCII character. With
        // maxLength 10, five Chinese characters fit and a sixth gives 12 bytes. Over the limit,
        // the last character of the whole text is removed and a toast shows the limit. setText
        // runs this watcher again, so pasted text far over the limit is trimmed one character per
        // pass until it fits.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int length;
                try {
                    length = text.getBytes("GB2312").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // If GB2312 is unavailable the length counts as 0, so no trimming happens.
                    length = 0;
                }
                if (length > maxLength) {
                    String shortened = text.substring(0, text.length() - 1);
                    editText.setText(shortened);
                    editText.setSelection(editText.length());
                    ToastUtil2.show(DialogHelper.formatPlaceholders(
                            ResourceCache.getInstance(context).getLocalizedString(R.string.MaxLengthTip),
                            new String[]{"" + maxLength}));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Returns true only when every listed permission is granted, and an empty array gives true
     * with no dialog. If any is missing, it shows a dialog with agree and disagree buttons and
     * returns false at once, without waiting for the answer. Agreeing calls listener.onClick with
     * a null View, so the listener must not use its argument.
     */
    public static boolean checkPermissionsWithDialog(Context context, String msg, String[] permissions, final View.OnClickListener listener) {
        boolean flag = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                flag = false;
            }
        }
        if (!flag) {
            permissionDialog = new AlertDialog.Builder(context)
                    .setMessage(msg)
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (listener != null) {
                                listener.onClick(null);
                            }
                            permissionDialog.cancel();
                        }
                    })
                    .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            permissionDialog.cancel();
                        }
                    }).create();
            permissionDialog.show();
        }
        return flag;
    }

    /**
     * 版本适配权限管理：
     * 1.危险权限是要询问用户，但需要在AndroidManifest.xml 里设置；
     * 2.一般权限不需要询问，AndroidManifest.xml 里设置就ok了。
     * 对应于 Android 6.0逻辑进行申请 无则弹窗引导去设置开启
     *
     * @return true表示已允许该权限；false表示未授予该权限
     */
    public static boolean checkPermission(Context context, String permission) {
        // Below Android 6.0 permissions are granted at install, so true is returned with no check.
        // On newer versions a missing permission opens the settings dialog instead of the runtime
        // request, and false is returned.
        boolean flag = true;
        // 6.0以下的系统只要在Manifest中写了权限就默认授权了
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return flag;
        }
        if (ContextCompat.checkSelfPermission(context, permission)
                != PackageManager.PERMISSION_GRANTED) {
            showPermissionSettingDialog(context, permission);
            flag = false;
        }
        return flag;
    }

    /**
     * The message is a localized text for camera, microphone or fine location, and a fixed default
     * for any other permission. The Setting button opens this app's details page in system
     * settings, where the user can grant it by hand.
     */
    private static void showPermissionSettingDialog(final Context context, String permission) {
        String msg = "使用该功能，需要开启权限，鉴于您禁用相关权限，请手动设置开启权限";
        if (Manifest.permission.CAMERA.equals(permission)) {
            msg = ResourceCache.getInstance(context).getLocalizedString(R.string.Contact_CameraAuthority);
        } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            msg = ResourceCache.getInstance(context).getLocalizedString(R.string.enable_voice_access);
        } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
            msg = ResourceCache.getInstance(context).getLocalizedString(R.string.turnonlocationservice);
        }
        settingDialog = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(ResourceCache.getInstance(context).getLocalizedString(R.string.Setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        settingDialog.cancel();
                        //启动权限设定界面
                        Uri packageURI = Uri.parse("package:" + context.getPackageName());
                        Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        context.startActivity(settingsIntent);
                    }
                })
                .setNegativeButton(ResourceCache.getInstance(context).getLocalizedString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        settingDialog.cancel();
                    }
                }).create();
        settingDialog.show();
    }

    /**
     * Uses the decor view's window token, so the keyboard hides whichever view in the window has
     * focus.
     */
    public static  void  hideKeyboard(Activity  context) {
        InputMethodManager im = ((InputMethodManager)context
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        if (im != null)
            im.hideSoftInputFromWindow(context.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static String encodeFileBase64(File file){
        // Reads the whole file into a buffer sized by file.length() and encodes it as Base64
        // without line breaks. A missing file has length 0, so the result is "". An open or read
        // error is printed and the buffer is encoded as it stands.
        int bytes = (int) file.length();
        byte[] buffer = new byte[bytes];
        try
        {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));//读入文件
            buf.read(buffer, 0, buffer.length);
            buf.close();
        }
        catch(FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        //将字节数组转换为Base64字符串
        String encodeToString = "";
        encodeToString = Base64.encodeToString(buffer, Base64.NO_WRAP);
        return encodeToString;
    }

    /**
     * Maps project status codes to localized labels. Code "17" is Close, and codes with no field
     * here give "" from getStatusName.
     */
    public static class ProjectStatus{
        public static String statusEstimate = "0";//Estimate 估算
        public static String statusToBeStarted = "1";//To be started
        public static String statusItem2 ="2";
        public static String statusOnHold = "3";//Onhold 暂停
        public static String statusItem4 = "4";
        public static String statusItem5 = "5";
        public static String statusItem6 = "6";
        public static String statusClose = "17";//Close 关闭
        /**
         * TextUtils.equals accepts null, so a null status goes through every branch and returns
         * "".
         */
        public static String getStatusName(Context context,String status){
            if(TextUtils.equals(status,statusEstimate)){
                return ResourceCache.getInstance(context)
                        .getLocalizedString(R.string.TASKCOP_ProjStatusEstimate);
            }else if(TextUtils.equals(status,statusToBeStarted)){
                return ResourceCache.getInstance(context)
                        .getLocalizedString(R.string.BusDocument_TobeStarted);
            }else if(TextUtils.equals(status,statusItem2)){
                return ResourceCache.getInstance(context)
                        .getLocalizedString(R.string.proj_s_item2);
            }else if(TextUtils.equals(status,statusOnHold)){
                return ResourceCache.getInstance(context)
                        .getLocalizedString(R.string.TASKCOP_ProjStatusOnhold);
            }else if(TextUtils.equals(status,statusItem4)){
                return ResourceCache.getInstance(context)
                        .getLocalizedString(R.string.proj_s_item4);
            }else if(TextUtils.equals(status,statusItem5)){
                return ResourceCache.getInstance(context)
                        .getLocalizedString(R.string.proj_s_item5);
            }else if(TextUtils.equals(status,statusItem6)){
                return ResourceCache.getInstance(context)
                        .getLocalizedString(R.string.proj_s_item6);
            }else if(TextUtils.equals(status,statusClose)){
                return ResourceCache.getInstance(context)
                        .getLocalizedString(R.string.TASKCOP_ProjStatusClose);
            }else{
                return "";
            }
        }
    }

    /**
     * Bitmap对象保存为PNG图片文件
     * @param bitmap
     * @param filename 文件路径
     */
    public static void saveBitmap(Bitmap bitmap, String filename) throws IOException {
        // Creates the file if it is missing and writes the bitmap as PNG; PNG is lossless, so the
        // quality value 100 has no effect. A failure to open the stream reaches the caller as
        // IOException, while a failure to close it is only logged.
        BufferedOutputStream bos = null;
        try {
            File file = new File(filename);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    Log.e("sdas", e.getMessage(), e);
                }
            }
        }
    }
}
