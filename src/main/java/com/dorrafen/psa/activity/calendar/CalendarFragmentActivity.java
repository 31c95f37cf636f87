/*
 * Runs a calendar screen that shows a month or week fragment for personal (shareMode 0) or team
 * (shareMode 1) sharing, and keeps the shown year, month and day in its own fields. findViewById
 * binds the controls, restores the saved mode and loads the license map. initDate posts message 0
 * so the handler builds the fragment 100 ms later, and starts a background license check that can
 * hide the add button with message -1. Arrow clicks, tab switches, day-click and save/cancel
 * broadcasts, and the team picker result (request code 11) all shift or reuse the date and ask the
 * current fragment to redraw. The fragment reports back through StatusCallback, which updates the
 * title, currentDate and the dataReady flag that gates redraws; onStop saves the share/view
 * combination per user.
 */
package com.dorrafen.psa.activity.calendar;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback.StatusCallback;
import com.dorrafen.psa.callback.StringCallback;
import com.dorrafen.psa.dao.contact.CalendarTeamDao;
import com.dorrafen.psa.dialog.CalendarTypeDialog;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.LicenseHelper;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateHelper;
import com.dorrafen.psa.tool.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CalendarFragmentActivity extends BaseActivity implements StatusCallback {
    /**
     * Logger name for every log call in this class.
     */
    private String tag = "CalendarFragmentActivity";
    private PopupWindow popupWindow;
    private View popupView;
    /**
     * The value is passed to every fragment redraw and, together with viewMode, chooses the code
     * that saveViewMode stores.
     */
    private int shareMode = 0;//分享方式。0：个人，1：团队
    //日历视图模式：日、周、月
    private CalendarViewMode viewMode = CalendarViewMode._Month;
    /**
     * month is 1-based (1 to 12), as parsed from "yyyy-M-d"; shiftWeek subtracts 1 before handing
     * it to Calendar.
     */
    private int year,month,day;// 用来全局控制 上一月，下一月的时间量
    private FragmentManager fragmentManager;
    private CalendarMonthFragment monthFragment;
    private CalendarWeekFragment weekFragment;
    private FragmentTransaction transaction = null;//可以使用它开启一个transaction，调用add(), remove(),replace()
    private RadioGroup tabGroup;
    private RadioGroup menuGroup;
    private RadioButton oneButton, teamButton, weekButton;//oneButton:个人分享，teamButton:团队分享
    private ImageView leftButton, rightButton;
    private TextView yearText;
    private LinearLayout addButtonLayout;
    /**
     * Holds either R.string.ca_share or R.string.team; initPopup uses it for the popup title and
     * openShareActivity uses it to pick the share screen.
     */
    private int titleRes = R.string.ca_share;//弹窗中分享菜单的标题
    /**
     * Last value reported through setLoading; month-mode personal switches reuse it to decide
     * whether the add button shows.
     */
    private boolean addVisible = true;//右上角的加号的visibility
    /**
     * Set by the fragment through setVisible; until it is true, tab switches and picker results
     * change state without asking the fragment to redraw.
     */
    private boolean dataReady = false;//日历数据是否准备好
    /**
     * Becomes true only after handler message 0 has built the first fragment; the view-mode popup
     * items reload the fragment only once this is set.
     */
    private boolean fragmentLoaded = false;//日历页面是否加载好了
    private CalendarTeamDao employeeStore = null;
    /**
     * Maps employee id to employee name; filled from employeeStore in initTitle and replaced
     * wholesale by the picker result.
     */
    private Map<String, String> selectedEmployees = new HashMap<String, String>();
    private Map<String,String> licenseMap = null;
    /**
     * Date handed to detail screens for new items; shiftMonth writes it without padding (month 3,
     * day 5 give "-3-5") while onUpdate pads to "-03-05".
     */
    private String currentDate = null;
    private DateHelper calendarUtil =null;
    /**
     * Day count of the current month, refreshed by updateMaxDay and used by shiftMonth to clamp
     * day.
     */
    private int maxDay = 0;
    /**
     * Seeds year, month and day from today by formatting with "yyyy-M-d" and splitting on "-": a
     * fifth-of-March date formats to "<year>-3-5" and yields month 3, day 5. The team store is
     * opened with the application context because it is created before the activity has its own.
     */
    public CalendarFragmentActivity(){
        Date d = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-d");
        String dataStr = simpleDateFormat.format(d);
        year = Integer.parseInt(dataStr.split("-")[0]);
        month = Integer.parseInt(dataStr.split("-")[1]);
        day = Integer.parseInt(dataStr.split("-")[2]);
        employeeStore = new CalendarTeamDao(PSAApplication.getInstance());
        fragmentManager = CalendarFragmentActivity.this.getSupportFragmentManager();
    }

    /**
     * Created when the activity is constructed, so its messages run on that thread; checkLicense's
     * worker thread posts -1 here so the view change happens on the owning thread. Messages
     * arriving while the activity is finishing are dropped.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case -1:
                    addButtonLayout.setVisibility(View.GONE);
                    break;
                case 0:
                    // Message 0 is posted by initDate; building the fragment here, after the
                    // delay, lets restoreViewMode and the tab state settle first.
                    loadFragment();
                    fragmentLoaded = true;
                    break;
            }
            super.handleMessage(msg);
        }
    };
    @Override
    protected void findViewById() {
        // Views and listeners are bound before the tab check below, because checking a radio
        // button fires tabCheckListener, which sets shareMode and touches addButtonLayout.
        bindViews();
        // Restoring first makes the tab chosen below match the saved shareMode.
        restoreViewMode();
        if(shareMode == 0)
            updateTabCheck(R.id.ca_frgMain_rbOne);
        else
            updateTabCheck(R.id.ca_frgMain_rbTeam);
        // checkLicense and the add-button handler both read this map, so this hook must run before
        // initDate starts the license thread.
        licenseMap = LicenseHelper.getLicenseMap(CalendarFragmentActivity.this);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Defers the fragment build by 100 ms through the handler instead of building it inline.
        handler.sendEmptyMessageDelayed(0, 100);
        checkLicense();
        // Builds the popup once so it exists before the first menu click; the click handler
        // rebuilds it anyway.
        initPopup();
        // onUpdate needs this helper to compute the week number.
        calendarUtil = new DateHelper();
    }

    @Override
    protected void initTitle(NavBarLayout nabar) {
        // Restores the last saved team selection so the first team-mode fragment shows the same
        // employees.
        selectedEmployees = employeeStore.getAll();
        nabar.setTitle(R.string.calendar);
        nabar.setHomeAsUp(this);
        nabar.setDoneImageView(R.drawable.bar_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilt on every click so the title and the visible view-mode item match the
                // current titleRes and viewMode before it drops down below the button.
                initPopup();
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                int popupWidth = v.getWidth();
                popupWindow.showAsDropDown(v);
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 11 matches the team share screen started in openShareActivity; its "result"
        // extra is a list of SortModel entries.
        if(requestCode == 11){
            if(data == null){
                return;
            }
            List<SortModel> list = (List<SortModel>) data.getSerializableExtra("result");
            if(list == null){
                return;
            }
            // list is non-null from here on.
            Logger.getLogger(tag).log("list.size="+list.size());
            // Each entry adds its employee id and name; a repeated id keeps the later name.
            selectedEmployees.clear();
            for(int i=0;i<list.size();i++){
                SortModel model = list.get(i);
                selectedEmployees.put(model.getEmployee(), model.getEmpname());
            }
            // The fragment redraws only if it has already reported its data as ready.
            if (dataReady && viewMode==CalendarViewMode._Month) {
                monthFragment.resetCalendar(shareMode, selectedEmployees,
                        year, month, day);
            } else if(dataReady && viewMode==CalendarViewMode._week) {
                weekFragment.refresh(shareMode, selectedEmployees,
                        year, month, day);
            }

            // An empty pick is not written, so the store keeps the previous set for the next
            // start.
            if(!selectedEmployees.isEmpty())
                employeeStore.replaceAll(selectedEmployees);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        // Saving here means the next launch of this screen reopens in the same share and view
        // mode.
        saveViewMode();
        super.onStop();
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }


    @Override
    protected void oonReceive(String action, int resultCode, Bundle savedInstanceState) {
        // A day click carries the day as the string extra "currentDay" (default "0"); it replaces
        // the day field and redraws the current view with the same year and month.
        if (action.equals("click_day")) {
            int currentDay = Integer.parseInt(savedInstanceState.getString("currentDay", "0"));
            day = currentDay;
            if(viewMode==CalendarViewMode._week){
                weekFragment.refresh(shareMode, selectedEmployees,
                        year, month, currentDay);
            } else if (viewMode==CalendarViewMode._Month) {
                monthFragment.resetCalendar(shareMode, selectedEmployees,
                        year, month, currentDay);
            }
        }
        // After any save or cancel broadcast, only the month view is redrawn, with the current
        // date fields.
        if (action.equals("SAVE_BUSINESS_OK")||action.equals("SAVE_EXTRAOBJECT_OK")
                ||action.equals("SAVE_PROJEKTFEL_OK")||action.equals("SAVE_PROJCOMMUNICATION_OK")||
                action.equals("SAVE_SALESCOMMUNICATION_OK")||action.equals("CANCECL_BUSINESS_OK")||
                action.equals("CANCECL_EXTRAOBJECT_OK")||action.equals("CANCECL_PROJCOMMUNICATION_OK")||
                action.equals("CANCECL_SALESCOMMUNICATION_OK")) {
            if (viewMode==CalendarViewMode._Month) {
                monthFragment.resetCalendar(shareMode, selectedEmployees,
                        year, month, day);
            }
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // Registers click_day plus four cancel and five save actions, the same set oonReceive
        // checks.
        filter.addAction("click_day");
        filter.addAction("CANCECL_BUSINESS_OK");
        filter.addAction("CANCECL_EXTRAOBJECT_OK");
        filter.addAction("CANCECL_PROJCOMMUNICATION_OK");
        filter.addAction("CANCECL_SALESCOMMUNICATION_OK");
        filter.addAction("SAVE_BUSINESS_OK");
        filter.addAction("SAVE_EXTRAOBJECT_OK");
        filter.addAction("SAVE_PROJCOMMUNICATION_OK");
        filter.addAction("SAVE_PROJEKTFEL_OK");
        filter.addAction("SAVE_SALESCOMMUNICATION_OK");
    }

    /**
     * Builds a Calendar from the 1-based fields, moves it 7 days when direct is 1 or -1 (any other
     * value leaves the date as is), and reads the result back through "yyyyMMdd". Calendar.add
     * carries across month and year ends: day 28 of month 12 plus 7 becomes day 4 of month 1 of
     * the next year, and the substrings give the new year, 1 and 4.
     */
    private void shiftWeek(int direct){
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        Calendar c = Calendar.getInstance();//获得一个日历的实例
        c.set(Calendar.DATE, day);
        c.set(Calendar.MONTH, month-1);
        c.set(Calendar.YEAR, year);
        if(direct==1){
            c.add(Calendar.DATE, 7);
        }else if(direct==-1){
            c.add(Calendar.DATE, -7);
        }
        String dataStr = df.format(c.getTime());
        year = Integer.parseInt(dataStr.substring(0, 4));
        month = Integer.parseInt(dataStr.substring(4, 6));
        day = Integer.parseInt(dataStr.substring(6, 8));
        Logger.getLogger(tag).log("year="+year+";month="+month+";day="+day);
    }

    /**
     * 所有编辑权限都关闭时隐藏添加按钮
     */
    private void checkLicense() {
        // The check runs on a worker thread, and the result goes back through the handler as
        // message -1. The button is hidden only when all five edit flags equal "0"; otherwise it
        // stays as it is.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.getLogger(tag).log("caLiscenseMap.size()=" + licenseMap.size());
                String refproj = licenseMap.get("refproj");
                String blockOther = licenseMap.get("editother");
                String blockSaleCom = licenseMap.get("editsalecommu");
                String blockBizTask = licenseMap.get("editprojtask");
                String blockBizCom = licenseMap.get("editbizcommu");
                String blockProjCom = licenseMap.get("editprojcommu");
                if(blockOther.equals("0")&&blockSaleCom.equals("0")&&blockBizTask.equals("0")&&
                        blockBizCom.equals("0")&&blockProjCom.equals("0")){
                    Message msg = new Message();
                    msg.what = -1;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * The id is read from the "LoginPw" preferences, with "" when absent; it is used as the
     * per-user namespace for the saved "ca_view" code.
     */
    private String getLoginUserId() {
        SharedPreferences prefs = PSAApplication.getInstance().getSharedPreferences(
                "LoginPw", PSAApplication.getInstance().MODE_MULTI_PROCESS);
        return prefs.getString("login_userId", "");
    }

    private void bindViews() {
        // Both radio groups share tabCheckListener, so a check in either one runs the same
        // share-mode switch.
        tabGroup = (RadioGroup) findViewById(R.id.ca_frgMain_tab_menu);
        menuGroup = (RadioGroup) findViewById(R.id.ca_frgMain_menu);
        oneButton = (RadioButton) findViewById(R.id.ca_frgMain_rbOne);
        teamButton = (RadioButton)findViewById(R.id.ca_frgMain_rbTeam);
        weekButton = (RadioButton)findViewById(R.id.ca_frgMain_rbWeek);
        weekButton.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ca_week));
        leftButton = (ImageView) findViewById(R.id.ca_frgMain_left_btn);
        rightButton = (ImageView) findViewById(R.id.ca_frgMain_right_btn);
        yearText = (TextView)findViewById(R.id.ca_frgMain_tv_year);
        addButtonLayout = (LinearLayout)findViewById(R.id.ca_frgMain_ll_btnAdd);
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        addButtonLayout.setOnClickListener(clickListener);
        tabGroup.setOnCheckedChangeListener(tabCheckListener);
        menuGroup.setOnCheckedChangeListener(tabCheckListener);
        oneButton.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ca_one));
        teamButton.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ca_team));
    }

    private void initPopup() {
        // Each call builds a new PopupWindow and inflated view, replacing the previous instance
        // held in the fields.
        popupWindow = new PopupWindow(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        popupView = inflater.inflate(R.layout.calendar_pop, null);
        // 设置菜单标题
        TextView rightButton1 = (TextView) popupView.findViewById(R.id.ca_pop_t1);
        if (titleRes == R.string.ca_share) {
            rightButton1.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ca_share));
        }
        else if (titleRes == R.string.team) {
            rightButton1.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.team));
        }

        // 设置菜单项
        LinearLayout weekLayout = (LinearLayout) popupView.findViewById(R.id.ca_pop_weekView);
        LinearLayout monthLayout = (LinearLayout) popupView.findViewById(R.id.ca_pop_monthView);

        TextView tv_ca_week_view = (TextView) popupView.findViewById(R.id.tv_ca_week_view);
        TextView tv_ca_month_view = (TextView) popupView.findViewById(R.id.tv_ca_month_view);
        tv_ca_week_view.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ca_week_view));
        tv_ca_month_view.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ca_month_view));


        // Only the item for the other mode is shown: month view offers week view and week view
        // offers month view.
        if (this.viewMode == CalendarViewMode._Month) {
            monthLayout.setVisibility(View.GONE);
            weekLayout.setVisibility(View.VISIBLE);
        } else
        if (this.viewMode == CalendarViewMode._week) {
            monthLayout.setVisibility(View.VISIBLE);
            weekLayout.setVisibility(View.GONE);
        }

        // All three items route to clickListener, which dismisses the popup after acting.
        rightButton1.setOnClickListener(clickListener); // 个人中心or团队中心
        weekLayout.setOnClickListener(clickListener); // 周视图
        monthLayout.setOnClickListener(clickListener); // 月视图

        // 设置好参数之后再show
        popupWindow.setContentView(popupView);
        Resources r = getResources();
        popupWindow.setWidth(r.getDimensionPixelSize(R.dimen.capop_width));
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // The background drawable, together with outside-touchable, makes a touch outside the
        // popup close it.
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        popupWindow.setAnimationStyle(R.style.AnimationFade);
    }

    private void openShareActivity(){
        // The personal share screen is started without waiting for a result. The team screen gets
        // the selected ids as "emIds" only when some are selected, and its answer comes back to
        // onActivityResult under code 11.
        if (titleRes == R.string.ca_share) {
            startActivity(new Intent(this,CalendarPersonalShareActivity.class));
        } else if (titleRes == R.string.team) {
            Intent i = new Intent(this,CalendarGroupShareActivity.class);
            if(!selectedEmployees.isEmpty()){
                String[] array = new String[selectedEmployees.size()];
                Set<String> keySet = selectedEmployees.keySet();
                i.putExtra("emIds", keySet.toArray(array));
            }
            startActivityForResult(i, 11);
        }
    }

    private void loadFragment() {
        // Builds a new fragment for the current view mode from the current fields and replaces
        // whatever occupies ca_frg_main. commitAllowingStateLoss lets the replace go through even
        // if the activity state has already been saved.
        Logger.getLogger(tag).log("");
        //个人分享和团队分享都可以用
        if (viewMode==CalendarViewMode._Month) {
            monthFragment = new CalendarMonthFragment(this,
                    selectedEmployees, licenseMap, shareMode, year, month, day);
            transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.ca_frg_main,monthFragment);
            transaction.commitAllowingStateLoss();
            // The activity registers itself as the fragment's StatusCallback, so the fragment's
            // onUpdate, setVisible and setLoading calls land here.
            monthFragment.setListener(this);
        }else
        if(viewMode==CalendarViewMode._week){
            weekFragment = new CalendarWeekFragment(this, selectedEmployees, licenseMap, shareMode, year, month, day);
            transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.ca_frg_main,weekFragment);
            transaction.commitAllowingStateLoss();
            weekFragment.setCallback(this);
            // Week view never shows the add button.
            setAddButtonVisible(false);
        }
    }

    public void saveViewMode(){
        // Stored codes are 4 for personal week, 5 for team week, 6 for personal month and 7 for
        // team month; restoreViewMode maps them back. Any other combination leaves -1, and nothing
        // is written.
        int rt = -1;
        if(shareMode==0 && viewMode==CalendarViewMode._week){
            rt = 4;
        }else if(shareMode==0 && viewMode==CalendarViewMode._Month){
            rt = 6;
        }else if(shareMode==1 && viewMode==CalendarViewMode._Month){
            rt = 7;
        }else if(shareMode==1 && viewMode==CalendarViewMode._week){
            rt = 5;
        }
        if(rt!=-1){
            CookieTool.saveValue(this, getLoginUserId(), "ca_view", rt + "");
        }
    }

    /**
     * month stays 1-based. Moving forward from 12 sets 0 and then increments to 1 with year+1.
     * Moving back from 1 gives 0, which wraps to 12 with year-1. The day is then clamped to the
     * new month's length, so day 31 moved into a 30-day month becomes 30.
     */
    private  void shiftMonth(int direct){
        if (direct == 1) {
            if (month == 12) {
                month = 0;
                year++;
            }
            month++;
        } else if (direct == -1) {
            month--;
            if(month==-1||month==0){
                month = 12;
                year--;
            }
        }
        updateMaxDay(year, month);
        if(day>maxDay){
            day=maxDay;
        }
        currentDate = year+"-"+month+"-"+day;
    }

    public void updateTabCheck(int checkedId) {
        // Checking the button programmatically also fires the group listener. The titleRes chosen
        // here drives the popup title and which share screen opens.
        Logger.getLogger(tag).log("");
        if(checkedId==R.id.ca_frgMain_rbOne){
            oneButton.setChecked(true);
            oneButton.setTextColor(Color.WHITE);
            teamButton.setTextColor(getResources().getColor(R.color.q_blue));
            titleRes = R.string.ca_share;
        }else if(checkedId==R.id.ca_frgMain_rbTeam){
            teamButton.setChecked(true);
            teamButton.setTextColor(Color.WHITE);
            oneButton.setTextColor(getResources().getColor(R.color.q_blue));
            titleRes = R.string.team;
        }
    }

    /**
     * One listener serves the two arrows, the add button and the three popup items; it dispatches
     * on the view id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ca_frgMain_left_btn:
                    // Each arrow updates the date fields first and then asks the fragment for the
                    // current mode to redraw with them.
                    if (viewMode==CalendarViewMode._Month) {
                        shiftMonth(-1);
                        monthFragment.resetCalendar(shareMode,
                                selectedEmployees, year, month, day);
                    } else if(viewMode==CalendarViewMode._week){
                        shiftWeek(-1);
                        weekFragment.refresh(shareMode,
                                selectedEmployees, year, month, day);
                    }
                    break;
                case R.id.ca_frgMain_right_btn:
                    if (viewMode==CalendarViewMode._Month) {
                        shiftMonth(1);
                        monthFragment.resetCalendar(shareMode,
                                selectedEmployees, year, month, day);
                    } else if(viewMode==CalendarViewMode._week){
                        shiftWeek(1);
                        weekFragment.refresh(shareMode,
                                selectedEmployees, year, month, day);
                    }
                    break;
                case R.id.ca_pop_t1: {
                    // 个人中心，团队中心
                    openShareActivity();
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                }
                case R.id.ca_pop_weekView: {
                    // If the first fragment is not built yet, only the mode changes, and the
                    // pending handler message 0 builds the week fragment.
                    viewMode = CalendarViewMode._week;
                    if(fragmentLoaded)
                        loadFragment();
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    setAddButtonVisible(false);
                    break;
                }
                case R.id.ca_pop_monthView: {
                    viewMode = CalendarViewMode._Month;
                    if(fragmentLoaded)
                        loadFragment();
                    // In team mode the add button stays hidden; in personal mode it follows the
                    // last value reported by setLoading.
                    if(shareMode==1){
                        setAddButtonVisible(false);
                    }else{
                        setAddButtonVisible(addVisible);
                    }
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
                }
                case R.id.ca_frgMain_ll_btnAdd:
                    // The add button does nothing in team mode.
                    if(shareMode==1){
                        return;
                    }
                    //按开放的编辑权限决定新建的类型
                    String blockOther = licenseMap.get("editother");
                    String blockSaleCom = licenseMap.get("editsalecommu");
                    String blockBizTask = licenseMap.get("editprojtask");
                    String blockBizCom = licenseMap.get("editbizcommu");
                    String blockProjCom = licenseMap.get("editprojcommu");
                    if(blockOther.equals("1")&&blockBizTask.equals("0")&&blockProjCom.equals("0")){
                        //只开放了其他类型，直接新建
                        Intent intent = CommonUtils.buildDetailIntent(CalendarFragmentActivity.this, "9", null,
                                currentDate);
                        intent.putExtra("isCreateNew", true);
                        startActivity(intent);
                }else
                    if(blockOther.equals("0")&&blockBizTask.equals("1")&&blockProjCom.equals("0")){
                    //只开放了项目任务，直接新建
                    Intent intent = CommonUtils.buildDetailIntent(CalendarFragmentActivity.this, "1", null,
                            currentDate);
                    intent.putExtra("isCreateNew", true);
                    startActivity(intent);
                } else
                    if(blockOther.equals("0")&&blockBizTask.equals("0")&&blockProjCom.equals("1")){
                    //只开放了项目沟通，直接新建
                    Intent intent = CommonUtils.buildDetailIntent(CalendarFragmentActivity.this, "5", null,
                            currentDate);
                    intent.putExtra("isCreateNew", true);
                    startActivity(intent);
                }
                else {
                    //其他情况弹框选择类型
                    CalendarTypeDialog dialog = new CalendarTypeDialog(CalendarFragmentActivity.this);
                    dialog.setParams(licenseMap);
                    dialog.setListener(CalendarFragmentActivity.this.selectListener);
                    Window window = dialog.getWindow();
                    window.setWindowAnimations(R.style.SlidingDrawerBottomAnimation);
                    dialog.show();
                }
                    break;
            }
        }
    };

    /**
     * Creates the helper lazily in case this runs before initDate, then gets the day count for the
     * 1-based month with the leap-year flag for that year.
     */
    public void updateMaxDay(int year, int month) {
        if(calendarUtil==null)
            calendarUtil = new DateHelper();
        boolean isYear = calendarUtil.isLeapYear(year);
        maxDay = calendarUtil.getDaysInMonth(isYear, month);
    }


    /**
     * Only the tab group updates button colours and titleRes; ids from the menu group go straight
     * to the switch. Only the one and team ids change state, and each rebuilds the popup so its
     * title follows the new titleRes.
     */
    private RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (group.getId() == R.id.ca_frgMain_tab_menu) {
                updateTabCheck(checkedId);
            }
            switch (checkedId) {
                case R.id.ca_frgMain_rbOne: {
                    shareMode = 0;
                    if(dataReady) {
                        if(viewMode==CalendarViewMode._Month)
                            monthFragment.resetCalendar(shareMode, selectedEmployees, year, month, day);
                        else
                        if(viewMode==CalendarViewMode._week)
                            weekFragment.refresh(shareMode, selectedEmployees,
                                    year, month, day);
                    }
                    // In personal mode the add button shows only in month view, using the last
                    // value from setLoading.
                    if(viewMode==CalendarViewMode._week){
                        setAddButtonVisible(false);
                    }else{
                        setAddButtonVisible(addVisible);
                    }
                    initPopup();
                    break;
                }
                case R.id.ca_frgMain_rbTeam: {
                    shareMode = 1;
                    if(dataReady) {
                        if(viewMode==CalendarViewMode._Month)
                            monthFragment.resetCalendar(shareMode, selectedEmployees, year, month, day);
                        else
                        if(viewMode==CalendarViewMode._week)
                            weekFragment.refresh(shareMode, selectedEmployees,
                                    year, month, day);
                    }
                    // Team mode always hides the add button, whatever the view.
                    setAddButtonVisible(false);
                    initPopup();
                    break;
                }
            }
        }
    };

    // 类型选择弹窗的回调
    public StringCallback selectListener = new StringCallback() {

        @Override
        public void onResult(String result) {
            // A null result means no type was chosen, so nothing opens.
            if (result == null)
                return;
            // The chosen type string goes straight into the detail intent, together with
            // currentDate and the create-new flag.
            Intent intent = CommonUtils.buildDetailIntent(CalendarFragmentActivity.this, result, null, currentDate);
            intent.putExtra("isCreateNew", true);
            startActivity(intent);
        }
    };

    @Override
    public void onUpdate(String year, String month, String day) {
        this.year = Integer.parseInt(year);
        this.month = Integer.parseInt(month);
        this.day = Integer.parseInt(day);
        int weekOfYear = calendarUtil.getWeekOfYear(this.year, this.month, this.day);
        try {
            if (viewMode==CalendarViewMode._week)
                yearText.setText(year + "/" + String.format(getResources().getString(R.string.ca_wkOfYear), weekOfYear));
            else
                yearText.setText(this.year + "/" + CommonUtils.padTwoDigits(month));
        }catch (Exception e){

        }
        currentDate = this.year+"-"+CommonUtils.padTwoDigits(month)+"-"+CommonUtils.padTwoDigits(day);
    }

    @Override
    public void setVisible(boolean isReady) {
        // Marks whether the fragment's data is loaded; while false, other handlers skip asking the
        // fragment to redraw.
        this.dataReady = isReady;
    }

    public void setAddButtonVisible(boolean showAdd){
        if(showAdd)
            addButtonLayout.setVisibility(View.VISIBLE);
        else
            addButtonLayout.setVisibility(View.GONE);
    }

    /**
     * Modes are compared with == throughout, and only _week and _Month have branches in this
     * class.
     */
    private enum CalendarViewMode{
        _day,
        _week,
        _Month,
    }

    @Override
    public void setLoading(boolean isLoading) {
        // The reported flag becomes addVisible and is applied to the add button right away, so
        // later month-mode switches reuse it.
        addVisible = isLoading;
        setAddButtonVisible(isLoading);
    }

    public void restoreViewMode(){
        // A missing or empty code keeps the defaults (personal, month view); an unknown code
        // changes nothing but is still logged.
        String key = CookieTool.getValue(PSAApplication.getInstance(), getLoginUserId(), "ca_view", PSAApplication.getInstance().MODE_MULTI_PROCESS);
        if(TextUtils.isEmpty(key)){
            return;
        }
        if(key.equals("4")){
            shareMode = 0;
            viewMode = CalendarViewMode._week;
        } else
        if(key.equals("5")){
            shareMode = 1;
            viewMode = CalendarViewMode._week;
        } else
        if(key.equals("6")){
            shareMode = 0;
            viewMode = CalendarViewMode._Month;
        } else
        if(key.equals("7")){
            shareMode = 1;
            viewMode = CalendarViewMode._Month;
        }
        Logger.getLogger(tag).log("key:"+key);
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain the ca_frg_main container and every control id that bindViews
        // looks up.
        return R.layout.calendar_frg_main;
    }
}
