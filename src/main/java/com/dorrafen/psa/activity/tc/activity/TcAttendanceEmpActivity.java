/*
 * Shows one employee's monthly attendance as eight collapsible sections with a sticky section
 * header, and lets the user step between months. findViewById caches views, labels and colours.
 * initDate then reads the intent extras, builds the sticky header and adapter, and requests the
 * month shown in dateView. buildAttendanceItems flattens the first response element into header
 * and row models, then stores them both in items and in the adapter. The sticky-header callback
 * sets selectedInfo, and the header's click handler toggles the selected flag on every item of
 * that section through the shared items list. The month buttons rewrite dateView and fetch again.
 */
package com.dorrafen.psa.activity.tc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.tc.adapter.TcEmpInfoAdapter;
import com.dorrafen.psa.activity.tc.model.ListItemWrapper;
import com.dorrafen.psa.activity.tc.model.TcAttendanceEmpInfoModel;
import com.dorrafen.psa.activity.tc.model.TcAttendanceEmpModel;
import com.dorrafen.psa.activity.tc.view.StickyHeadContainer;
import com.dorrafen.psa.activity.tc.view.StickyHeadDecoration;
import com.dorrafen.psa.activity.tc.view.StickyHeadListener;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * team summary; employee attendance
 */
public class TcAttendanceEmpActivity extends BaseActivity implements View.OnClickListener {
    protected TextView empNameView;
    protected TextView dateView;
    protected LinearLayout leftButton, rightButton;
    private RecyclerView recyclerView;
    private TcEmpInfoAdapter adapter;
    /**
     * The sticky header's data callback sets this to the model at the pinned position. The header
     * click handler dereferences it, so it is null until that callback has fired.
     */
    protected TcAttendanceEmpInfoModel selectedInfo;
    /**
     * currentDate is today's year-month with "-01" appended and caps forward navigation.
     * initialType is the section code ("1" to "8") whose header and rows start selected.
     */
    protected String currentDate, initialType, empId, haveTeam, ownEmpId;
    protected String empAttendanceTitle, lateLabel, earlyLabel, absentLabel, outsideLabel, overtimeLabel, leaveLabel, attendanceLabel, timesLabel;
    protected int blackColor, orangeColor, redColor;
    /**
     * Holds the same wrapper objects last handed to the adapter. The header click handler mutates
     * their models and passes this list back to the adapter.
     */
    protected List<ListItemWrapper<TcAttendanceEmpInfoModel>> items = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.tc_summary_emplayout;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter bIntentFilter) {

    }

    @Override
    protected void oonReceive(String action, int Progress, Bundle bundle) {
    }

    @Override
    protected boolean registerReceiver() {
        // Returning false keeps oonReceive and setBroadcaseFilter unused, which is why both are
        // empty.
        return false;
    }

    @Override
    protected void findViewById() {
        empNameView = (TextView) findViewById(R.id.tv_empname);
        dateView = (TextView) findViewById(R.id.tv_date);
        leftButton = (LinearLayout) findViewById(R.id.ll_left);
        rightButton = (LinearLayout) findViewById(R.id.ll_right);
        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // Labels and colours are loaded here so they exist before any response reaches
        // buildAttendanceItems or the header callback.
        loadStrings();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The order matters. getIntentData sets empId, initialType and the dateView text that
        // loadAttendance sends. setupStickyHeader creates the adapter that the response callback
        // fills. getIntentData also writes to dateView and navBarLayout, so findViewById and
        // initTitle must already have run.
        getIntentData();
        setupStickyHeader();
        loadAttendance();
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.TC_Summary);
        navBarLayout.setHomeAsUp(this);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        String empName = "", period = "";
        if (intent != null) {
            // Missing or empty extras fall back to defaults: no team ("0"), section "1", and an
            // empty id, name and period.
            haveTeam = TextUtils.isEmpty(intent.getStringExtra("haveteam")) ? "0" : intent.getStringExtra("haveteam");
            empId = TextUtils.isEmpty(intent.getStringExtra("empid")) ? "" : intent.getStringExtra("empid");
            empName = TextUtils.isEmpty(intent.getStringExtra("empname")) ? "" : intent.getStringExtra("empname");
            initialType = TextUtils.isEmpty(intent.getStringExtra("type")) ? "1" : intent.getStringExtra("type");
            period = TextUtils.isEmpty(intent.getStringExtra("period")) ? "" : intent.getStringExtra("period");
            currentDate = CommonUtils.getCurrentDate();
            // Keeps the first seven characters (year-month) of today's date and pins the day to
            // 01. The month buttons compare against this value.
            currentDate = currentDate.substring(0, 7) + "-01";
            if (TextUtils.isEmpty(period)) {
                // dateView's text doubles as the period parameter of the request, so it must stay
                // in year-month form.
                dateView.setText(currentDate.substring(0, 7));
            } else {
                dateView.setText(period);
            }

            // An empty empid extra means the user is viewing their own attendance, so the
            // logged-in employee id from the session is used.
            ownEmpId = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.docEmp}).get("docemp");
            if (TextUtils.isEmpty(empId)) {
                empId = ownEmpId;
            }

            // update title
            if (TextUtils.equals(empId, ownEmpId)) {
                empNameView.setVisibility(View.GONE);
                if (TextUtils.equals(haveTeam, "1")) {
                    navBarLayout.setNavBarRightTextImage(R.string.team,
                            R.drawable.tv_summary_change, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                } else {
                    navBarLayout.setDoneTextView(0, null);
                }
            } else {
                empNameView.setVisibility(View.VISIBLE);
                empNameView.setText(empName);
                navBarLayout.setDoneTextView(0, null);
            }
        }
        // home
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The broadcast goes out only when the viewer has a team and is looking at their
                // own record. onKeyDown repeats the same check for the back key.
                if (TextUtils.equals(haveTeam, "1") && TextUtils.equals(empId, ownEmpId)) {
                    mySendBroadcast("TCATTENDANCEEMPACTIVITY", 0, null);
                }
                finish();
            }
        });
    }

    /**
     * Setting StickyHead
     */
    private void setupStickyHeader() {
        final StickyHeadContainer container = (StickyHeadContainer) findViewById(R.id.shc);
        final TextView titleView = (TextView) container.findViewById(R.id.tv_title);
        final TextView timesView = (TextView) container.findViewById(R.id.tv_times);
        final ImageView moreIcon = (ImageView) container.findViewById(R.id.iv_more);
        LinearLayout descLayout = (LinearLayout) container.findViewById(R.id.ll_desc);
        // update status
        if (TextUtils.equals(initialType, "1")) {
            // The pinned header's arrow starts in the expanded state only when section "1" is the
            // initial one, matching the selected flags set in buildAttendanceItems.
            moreIcon.setBackgroundResource(R.drawable.down_up);
        } else {
            moreIcon.setBackgroundResource(R.drawable.down);
        }

        container.setDataCallback(new StickyHeadContainer.DataCallback() {
            @Override
            public void onDataChange(int pos) {
                // pos indexes the adapter's current list. Every entry is a ListItemWrapper around
                // a TcAttendanceEmpInfoModel, so the cast holds for data built by
                // buildAttendanceItems.
                selectedInfo = (TcAttendanceEmpInfoModel) ((ListItemWrapper) adapter.getDataList().get(pos)).getData();
                titleView.setText(selectedInfo.getStickyHeadName());
                timesView.setText(selectedInfo.getSize() + timesLabel);
                // Colours go by section code: 1 and 5–8 black, 2 and 3 orange, 4 red. Section 1's
                // title already contains its counts, so its times text is cleared.
                if (TextUtils.equals("1", selectedInfo.getType()) || TextUtils.equals("5", selectedInfo.getType())
                        || TextUtils.equals("6", selectedInfo.getType()) || TextUtils.equals("7", selectedInfo.getType())
                        || TextUtils.equals("8", selectedInfo.getType())) {
                    titleView.setTextColor(blackColor);
                    timesView.setTextColor(blackColor);
                    if (TextUtils.equals("1", selectedInfo.getType())) {
                        timesView.setText("");
                    }
                } else if (TextUtils.equals("2", selectedInfo.getType()) || TextUtils.equals("3", selectedInfo.getType())) {
                    titleView.setTextColor(orangeColor);
                    timesView.setTextColor(orangeColor);

                } else if (TextUtils.equals("4", selectedInfo.getType())) {
                    titleView.setTextColor(redColor);
                    timesView.setTextColor(redColor);
                }
            }
        });

        descLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow is set from selectedInfo's state before the toggle. A currently
                // selected section therefore shows the collapsed arrow once the loop flips it.
                if (selectedInfo.isSelected()) {
                    moreIcon.setBackgroundResource(R.drawable.down);
                } else {
                    moreIcon.setBackgroundResource(R.drawable.down_up);
                }
                // Every model with the pinned section's type is toggled, header and rows alike.
                // Placeholder rows for empty sections get no type, so a match on them depends on
                // the model's default.
                for (ListItemWrapper<TcAttendanceEmpInfoModel> listItemWrapper : items) {
                    if (TextUtils.equals(selectedInfo.getType(), listItemWrapper.getData().getType())) {
                        listItemWrapper.getData().setSelected(!listItemWrapper.getData().isSelected());
                    }
                }
                adapter.setDataList(items);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(TcAttendanceEmpActivity.this, LinearLayoutManager.VERTICAL, false));
        // Section header models are built with item type 2, the same value passed here.
        StickyHeadDecoration decoration = new StickyHeadDecoration(container, 2);
        decoration.setStickyListener(new StickyHeadListener() {
            @Override
            public void onShow(int top) {
                container.scrollHeader(top);
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHide() {
                container.resetHeader();
                container.setVisibility(View.INVISIBLE);
            }
        });

        recyclerView.addItemDecoration(decoration);
        // The adapter starts without data. buildAttendanceItems fills it once the response
        // arrives.
        adapter = new TcEmpInfoAdapter(this, null);
        recyclerView.setAdapter(adapter);
    }

    /**
     * get summary data and build list
     */
    private void loadAttendance() {
        // The period comes from dateView, so the month buttons update that text before calling
        // this method.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/tc/newfindlist",
                "empid", empId, "period", dateView.getText().toString());
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    String status = ((JSONObject) response).getString("code");
                    // Data is read only when code is "2". Any other code, an empty datas array, or
                    // a parse error leaves the current list unchanged; exceptions are only
                    // printed.
                    if ("2".equals(status)) {
                        JSONArray array = ((JSONObject) response).getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            List<TcAttendanceEmpModel> data = new ArrayList<>(JSON.parseArray(array.toString(), TcAttendanceEmpModel.class));
                            buildAttendanceItems(data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });
    }

    /**
     * build attendance items by section
     */
    private void buildAttendanceItems(List<TcAttendanceEmpModel> data) {
        // Only data.get(0) is read, and the caller guarantees at least one element. Sections are
        // appended in a fixed order: attendance 1, late 2, early 3, absent 4, outside work 5,
        // overtime 6, leave 7, signature 8. Each section gets a header model (item type 2) with
        // its label, code, row count as a string, and the initial selected flag, followed by its
        // row models (item type 1).
        List<TcAttendanceEmpInfoModel> emps = new ArrayList<>();
        TcAttendanceEmpInfoModel empInfoModel;
        // bgColor starts at 0 for attendance and restarts at 100, 200 … 700 for each later
        // section, rising by one per row. For example, the third late row gets 102.
        int count = 0, bgColor = 0;
        List<TcAttendanceEmpInfoModel> tempData;

        //attendance data
        tempData = data.get(0).getAttendance();
        // The attendance header title fills the placeholders of the TC_EmpAttendanceTitle string
        // with work days, attendance days and rate. A null list gives the count "0".
        empInfoModel = new TcAttendanceEmpInfoModel(2,
                DialogHelper.formatPlaceholders(empAttendanceTitle, new String[]{data.get(0).getWorkdays(), data.get(0).getAttendancedays(), data.get(0).getRate()}),
                "1", tempData == null ? "0" : tempData.size() + "", TextUtils.equals("1", initialType));
        emps.add(empInfoModel);
        // Unlike the other sections, an empty or null attendance list adds no placeholder row, so
        // the header stands alone.
        if (tempData != null) {
            for (TcAttendanceEmpInfoModel model : tempData) {
                model.setItemType(1);
                model.setType("1");
                model.setSelected(TextUtils.equals("1", initialType));
                model.setBgColor(bgColor);
                count++;
                // count reaches the list size only on the final row, so only that row is marked
                // last. With three rows, rows 1 and 2 get false and row 3 gets true.
                if (count == tempData.size()) {
                    model.setLast(true);
                } else {
                    model.setLast(false);
                }
                emps.add(model);
                bgColor++;
            }
        }

        //late data
        bgColor = 100;
        tempData = data.get(0).getLate();
        empInfoModel = new TcAttendanceEmpInfoModel(2,
                lateLabel, "2", tempData == null ? "0" : tempData.size() + "", TextUtils.equals("2", initialType));
        emps.add(empInfoModel);
        if (tempData != null && tempData.size() > 0) {
            // count must be reset per section, or the last-row test would never match after the
            // first section.
            count = 0;
            for (TcAttendanceEmpInfoModel model : tempData) {
                model.setItemType(1);
                model.setType("2");
                model.setBgColor(bgColor);
                model.setSelected(TextUtils.equals("2", initialType));
                count++;
                if (count == tempData.size()) {
                    model.setLast(true);
                } else {
                    model.setLast(false);
                }
                emps.add(model);
                bgColor++;
            }
        } else {
            // An empty section gets one placeholder row flagged null, with no type, colour or
            // selected flag set.
            TcAttendanceEmpInfoModel model = new TcAttendanceEmpInfoModel();
            model.setItemType(1);
            model.setNull(true);
            emps.add(model);
        }

        //earlyTime data
        bgColor = 200;
        tempData = data.get(0).getTardy();
        empInfoModel = new TcAttendanceEmpInfoModel(2,
                earlyLabel, "3", tempData == null ? "0" : tempData.size() + "", TextUtils.equals("3", initialType));
        emps.add(empInfoModel);
        if (tempData != null && tempData.size() > 0) {
            count = 0;
            // getTardy() is called again here. The size check above uses tempData, the list from
            // the same getter.
            for (TcAttendanceEmpInfoModel model : data.get(0).getTardy()) {
                model.setItemType(1);
                model.setType("3");
                model.setSelected(TextUtils.equals("3", initialType));
                model.setBgColor(bgColor);
                count++;
                if (count == tempData.size()) {
                    model.setLast(true);
                } else {
                    model.setLast(false);
                }
                emps.add(model);
                bgColor++;
            }
        } else {
            TcAttendanceEmpInfoModel model = new TcAttendanceEmpInfoModel();
            model.setItemType(1);
            model.setNull(true);
            emps.add(model);
        }

        //absent data
        bgColor = 300;
        tempData = data.get(0).getAbsenteeism();
        empInfoModel = new TcAttendanceEmpInfoModel(2,
                absentLabel, "4", tempData == null ? "0" : tempData.size() + "", TextUtils.equals("4", initialType));
        emps.add(empInfoModel);
        if (tempData != null && tempData.size() > 0) {
            count = 0;
            for (TcAttendanceEmpInfoModel model : data.get(0).getAbsenteeism()) {
                model.setItemType(1);
                model.setType("4");
                model.setSelected(TextUtils.equals("4", initialType));
                model.setBgColor(bgColor);
                count++;
                if (count == tempData.size()) {
                    model.setLast(true);
                } else {
                    model.setLast(false);
                }
                emps.add(model);
                bgColor++;
            }
        } else {
            TcAttendanceEmpInfoModel model = new TcAttendanceEmpInfoModel();
            model.setItemType(1);
            model.setNull(true);
            emps.add(model);
        }

        //out work data
        bgColor = 400;
        tempData = data.get(0).getOutwork();
        empInfoModel = new TcAttendanceEmpInfoModel(2,
                outsideLabel, "5", tempData == null ? "0" : tempData.size() + "", TextUtils.equals("5", initialType));
        emps.add(empInfoModel);
        if (tempData != null && tempData.size() > 0) {
            count = 0;
            for (TcAttendanceEmpInfoModel model : data.get(0).getOutwork()) {
                model.setItemType(1);
                model.setType("5");
                model.setSelected(TextUtils.equals("5", initialType));
                model.setBgColor(bgColor);
                count++;
                if (count == tempData.size()) {
                    model.setLast(true);
                } else {
                    model.setLast(false);
                }
                emps.add(model);
                bgColor++;
            }
        } else {
            TcAttendanceEmpInfoModel model = new TcAttendanceEmpInfoModel();
            model.setItemType(1);
            model.setNull(true);
            emps.add(model);
        }

        //overTime data
        bgColor = 500;
        tempData = data.get(0).getOvertime();
        empInfoModel = new TcAttendanceEmpInfoModel(2,
                overtimeLabel, "6", tempData == null ? "0" : tempData.size() + "", TextUtils.equals("6", initialType));
        emps.add(empInfoModel);
        if (tempData != null && tempData.size() > 0) {
            count = 0;
            for (TcAttendanceEmpInfoModel model : data.get(0).getOvertime()) {
                model.setItemType(1);
                model.setType("6");
                model.setSelected(TextUtils.equals("6", initialType));
                model.setBgColor(bgColor);
                count++;
                if (count == tempData.size()) {
                    model.setLast(true);
                } else {
                    model.setLast(false);
                }
                emps.add(model);
                bgColor++;
            }
        } else {
            TcAttendanceEmpInfoModel model = new TcAttendanceEmpInfoModel();
            model.setItemType(1);
            model.setNull(true);
            emps.add(model);
        }

        //leaveTime data
        bgColor = 600;
        tempData = data.get(0).getLeavetime();
        empInfoModel = new TcAttendanceEmpInfoModel(2,
                leaveLabel, "7", tempData == null ? "0" : tempData.size() + "", TextUtils.equals("7", initialType));
        emps.add(empInfoModel);
        if (tempData != null && tempData.size() > 0) {
            count = 0;
            for (TcAttendanceEmpInfoModel model : data.get(0).getLeavetime()) {
                model.setItemType(1);
                model.setType("7");
                model.setSelected(TextUtils.equals("7", initialType));
                model.setBgColor(bgColor);
                count++;
                if (count == tempData.size()) {
                    model.setLast(true);
                } else {
                    model.setLast(false);
                }
                emps.add(model);
                bgColor++;
            }
        } else {
            TcAttendanceEmpInfoModel model = new TcAttendanceEmpInfoModel();
            model.setItemType(1);
            model.setNull(true);
            emps.add(model);
        }

        //signature data
        bgColor = 700;
        tempData = data.get(0).getSignature();
        empInfoModel = new TcAttendanceEmpInfoModel(2,
                attendanceLabel, "8", tempData == null ? "0" : tempData.size() + "", TextUtils.equals("8", initialType));
        emps.add(empInfoModel);
        if (tempData != null && tempData.size() > 0) {
            count = 0;
            for (TcAttendanceEmpInfoModel model : data.get(0).getSignature()) {
                model.setItemType(1);
                model.setType("8");
                model.setSelected(TextUtils.equals("8", initialType));
                model.setBgColor(bgColor);
                count++;
                if (count == tempData.size()) {
                    model.setLast(true);
                } else {
                    model.setLast(false);
                }
                emps.add(model);
                bgColor++;
            }
        } else {
            TcAttendanceEmpInfoModel model = new TcAttendanceEmpInfoModel();
            model.setItemType(1);
            model.setNull(true);
            emps.add(model);
        }

        // Each wrapper carries the model's item type and sticky-head name alongside the model
        // itself.
        List<ListItemWrapper<TcAttendanceEmpInfoModel>> tcAttendanceEmpInfoModels = new ArrayList<>(emps.size());
        for (TcAttendanceEmpInfoModel emp : emps) {
            tcAttendanceEmpInfoModels.add(new ListItemWrapper<>(emp, emp.getItemType(), emp.getStickyHeadName()));
        }
        // items and the adapter's list are distinct lists that share the same wrappers and models.
        // The header toggle mutates those models, then hands items back to the adapter.
        items.clear();
        items.addAll(tcAttendanceEmpInfoModels);
        adapter.setDataList(tcAttendanceEmpInfoModels);
    }

    private void loadStrings() {
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        empAttendanceTitle = resourceCache.getLocalizedString(R.string.TC_EmpAttendanceTitle);
        lateLabel = resourceCache.getLocalizedString(R.string.lateTime);
        earlyLabel = resourceCache.getLocalizedString(R.string.earlyTime);
        absentLabel = resourceCache.getLocalizedString(R.string.TC_Absent);
        outsideLabel = resourceCache.getLocalizedString(R.string.workOutsideTravel);
        overtimeLabel = resourceCache.getLocalizedString(R.string.overTime);
        leaveLabel = resourceCache.getLocalizedString(R.string.leaveTime);
        attendanceLabel = resourceCache.getLocalizedString(R.string.attendance_bu);
        timesLabel = resourceCache.getLocalizedString(R.string.TC_Times);
        blackColor = getResources().getColor(R.color.black);
        orangeColor = getResources().getColor(R.color.orange);
        redColor = getResources().getColor(R.color.red);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left: {
                // Last month
                DialogHelper dialogHelper = DialogHelper.getInstance();
                // Going back has no lower limit. The date is rebuilt as year-month-01 before
                // shifting by one month.
                String fmDate = dialogHelper.addMonths(dateView.getText().toString() + "-01", -1);
                dateView.setText(fmDate.substring(0, 7));
                loadAttendance();
            }
            break;
            case R.id.ll_right: {
                // Next month
                DialogHelper dialogHelper = DialogHelper.getInstance();
                String nextDate = dialogHelper.addMonths(dateView.getText().toString() + "-01", 1);
                // Moving forward is gated by CommonUtils.isDateNotBefore against currentDate. When
                // the check fails, a message dialog is shown and neither the month nor the list
                // changes.
                if (CommonUtils.isDateNotBefore(currentDate, nextDate)) {
                    dateView.setText(nextDate.substring(0, 7));
                    loadAttendance();
                } else {
                    DialogHelper.getInstance().showListDialog(this, R.string.Message,
                            ResourceCache.getInstance(this).getLocalizedString(R.string.attendance_mouth_message), R.string.ok, null, false);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Mirrors the home icon handler: the broadcast is sent only when the viewer has a
                // team and is on their own record.
                if (TextUtils.equals(haveTeam, "1") && TextUtils.equals(empId, ownEmpId)) {
                    mySendBroadcast("TCATTENDANCEEMPACTIVITY", 0, null);
                }
                finish();
                break;

            default:
                break;
        }
        // Returns false for every key, even after finishing on back, so no key event is reported
        // as consumed here.
        return false;

    }

    /**
     * Launches this screen with the extras that getIntentData reads. Any null or empty value falls
     * back to that method's defaults.
     */
    public static void start(Context context, String haveTeam, String empId, String empName,
                             String type, String period) {
        Intent starter = new Intent(context, TcAttendanceEmpActivity.class);
        starter.putExtra("haveteam", haveTeam);
        starter.putExtra("empid", empId);
        starter.putExtra("empname", empName);
        starter.putExtra("type", type);
        starter.putExtra("period", period);
        context.startActivity(starter);
    }
}
