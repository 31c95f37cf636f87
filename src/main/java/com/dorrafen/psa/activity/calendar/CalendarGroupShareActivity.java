/*
 * Lets the user pick colleagues from a sorted, searchable list of employees who share calendars,
 * and returns the picks to the caller. Startup asks the server for the personal-share list. On
 * success the handler starts SharedEmployeeLoader, which matches the local phone book against that
 * list on a background thread and posts the matches back. The handler then copies them into
 * sortable models, sorts them by pinyin and hands them to AdapterLoadThread, whose update puts in
 * the adapter. Search text, list taps and the select-all button all work on allModels and
 * selectedList, and the done button returns selectedList as the activity result.
 */
package com.dorrafen.psa.activity.calendar;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.calendar.GroupShareAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.calendar.CalendarPersonalSharemodel;
import com.dorrafen.psa.model.parsedata.ApproveAttendanceParseData;
import com.dorrafen.psa.model.parsedata.Calendar_ParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.RegionUtils;
import com.dorrafen.psa.widgets.telephone.CharacterParser;
import com.dorrafen.psa.widgets.telephone.ClearEditText;
import com.dorrafen.psa.widgets.telephone.PinyinComparator;
import com.dorrafen.psa.widgets.telephone.SideBar;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CalendarGroupShareActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private CharacterParser characterParser;
    /**
     * Full sorted list behind the screen. Filtering and select-all work on it, and each 3333333
     * message replaces it.
     */
    private List<SortModel> allModels = new ArrayList<SortModel>();
    private List<SortModel> candidates = new ArrayList<SortModel>();
    private ClearEditText filterEditText;
    GroupShareAdapter adapter;
    private TextView dialogView;
    private PinyinComparator pinyinComparator;
    private SideBar sideBar;
    ListView listView;

    {
        new ApproveAttendanceParseData();
    }

    /**
     * Stays true until AdapterUpdateRunnable puts in the adapter; the side-bar handler checks it
     * so it never calls a missing adapter.
     */
    boolean adapterPending = true;
    private List<CalendarPersonalSharemodel> personalShares;
    private String tag = "CalendarGroupShareActivity";
    private Calendar_ParseData calendarData = new Calendar_ParseData();
    private PhoneBookDao dataLoader;
    /**
     * Filled by SharedEmployeeLoader on its worker thread and sent back to the handler; it is
     * cleared on 1411 so a new server result does not add to old matches.
     */
    private List<SortModel> matchedModels = new ArrayList<>();
    String[] empIds = null;
    /**
     * Employees currently checked. onItemClick and the select-all listener keep it in step with
     * each model's selected flag, and doneClickListener returns it.
     */
    List<SortModel> selectedList = new ArrayList<>();
    /**
     * Label of the select-all nav button. updateSelectAllButton binds whatever value it holds when
     * called.
     */
    int selectLabelRes = R.string.UnselectAll;
    /**
     * Flipped on each select-all tap. It starts true, so the first tap deselects unless
     * updateDoneButton has already reset it to false.
     */
    private boolean selectAllToggle = true;


    /**
     * Message codes handled: 1411 (personal shares) and 1091 (a candidate list) both start
     * SharedEmployeeLoader. 1092 and 1412 show a FailureMsgBean description, and 1285 shows an
     * error string whose resource id is in arg1. 3333333 carries the matched employees back from
     * the loader.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after the activity has begun finishing are dropped, so no dialog
            // or adapter is touched on a closing screen.
            if (isFinishing()) {
                return;
            }
            FailureMsgBean msgFailure = null;
            switch (msg.what) {
                case 1091:
                    candidates = (List<SortModel>) msg.obj;
                    new Thread(new SharedEmployeeLoader()).start();
                    break;
                case 1092:
                    Logger.getLogger(tag).debug("laizghele");

                    dismissDialog();
                    // Every failure path hides the side bar, since no list will be loaded to
                    // index.
                    sideBar.setVisibility(View.INVISIBLE);
                    try {
                        msgFailure = (FailureMsgBean) msg.obj;
                        String failureDesc = msgFailure.getDesc();
                        DialogHelper.getInstance().showListDialog(CalendarGroupShareActivity.this, R.string.error, failureDesc, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    return;
                case 1285:
                    dismissDialog();
                    sideBar.setVisibility(View.INVISIBLE);
                    try {
                        int descId = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(CalendarGroupShareActivity.this, R.string.error, descId, R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(tag).debug(e.getMessage());
                    }
                    return;
                case 1411:
                    dismissDialog();
                    matchedModels.clear();
                    personalShares = (List<CalendarPersonalSharemodel>) msg.obj;
                    new Thread(new SharedEmployeeLoader()).start();
                    break;
                case 1412:
                    dismissDialog();
                    sideBar.setVisibility(View.INVISIBLE);
                    try {
                        // A 1412 without a FailureMsgBean only hides the progress dialog and side
                        // bar.
                        if (msg.obj != null) {
                            msgFailure = (FailureMsgBean) msg.obj;
                            String failureDesc = msgFailure.getDesc();
                            DialogHelper.getInstance().showListDialog(CalendarGroupShareActivity.this, R.string.error, failureDesc, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    return;
                // Loader result: the matches are copied, sorted and passed on for adapter loading;
                // the list shows them once AdapterUpdateRunnable runs.
                case 3333333:
                    matchedModels = (List<SortModel>) msg.obj;
                    allModels = filledData(matchedModels);
                    Collections.sort(allModels, pinyinComparator);
                    loadAdapter(allModels);
                    break;
            }
        }

    };

    /**
     * Builds fresh SortModels that copy the contact fields and add a sort letter: the first pinyin
     * character uppercased if it is A to Z, otherwise "#". A name whose pinyin starts "li" gets
     * "L", and an empty or null name gets "#". The selected flag is not copied.
     */
    private List<SortModel> filledData(List<SortModel> candidates) {
        List<SortModel> SortModels = new ArrayList<SortModel>();
        for (int i = 0; i < candidates.size(); i++) {
            SortModel SortModel = new SortModel();
            SortModel.setEmpname(candidates.get(i).getEmpname());
            SortModel.setPhotopath(candidates.get(i).getPhotopath());
            SortModel.setEmployee(candidates.get(i).getEmployee());
            SortModel.setGender(candidates.get(i).getGender());
            SortModel.setDepartment(candidates.get(i).getDepartment());
            SortModel.setPersition(candidates.get(i).getPersition());
            SortModel.setCompphone(candidates.get(i).getCompphone());
            SortModel.setPrivatephone(candidates.get(i).getPrivatephone());
            SortModel.setCompemail(candidates.get(i).getCompemail());
            SortModel.setPrivateemail(candidates.get(i).getPrivateemail());
            SortModel.setWebchat(candidates.get(i).getWebchat());
            SortModel.setHiredate(candidates.get(i).getHiredate());
            SortModel.setPositivedate(candidates.get(i).getPositivedate());
            SortModel.setPhotoorgpath(candidates.get(i).getPhotoorgpath());
            SortModel.setSignature(candidates.get(i).getSignature());

            String empname = candidates.get(i).getEmpname();
            if (!TextUtils.isEmpty(empname)) {
                String pinyin = characterParser.toPinyin(empname);
                String sortString = pinyin.substring(0, 1).toUpperCase();

                // First characters such as digits or symbols fall into the "#" section.
                if (sortString.matches("[A-Z]")) {
                    SortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    SortModel.setSortLetters("#");
                }
            } else {
                SortModel.setSortLetters("#");
            }


            SortModels.add(SortModel);
        }
        return SortModels;

    }

    @Override
    protected void findViewById() {
        // Creates pDialog, which requestPersonalShares shows, and the phone-book DAO that
        // SharedEmployeeLoader queries.
        createProgressDialog(this);
        dataLoader = new PhoneBookDao(this);
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar_calendar_team);
        dialogView = (TextView) findViewById(R.id.dialog_calendar_team);
        sideBar.setTextView(dialogView);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if (!adapterPending) {
                    // getPositionForSection gives -1 when no item has that letter, and then the
                    // list stays where it is.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        listView.setSelection(position);
                    }
                }

            }
        });

        listView = (ListView) findViewById(R.id.country_lvcountry_calendar_team);
        listView.setOnItemClickListener(this);

        filterEditText = (ClearEditText) findViewById(R.id.filter_edit_calendar_team);

        //根据输入框输入值的改变来过滤搜索
        filterEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.calendargroupshareactivity_layout;
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.team);
        navBarLayout.setHomeAsUp(this);
        // Binds the select-all button with the starting UnselectAll label.
        updateSelectAllButton();
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {

        Intent intent = getIntent();
        if (null != intent) {
            empIds = intent.getStringArrayExtra("emIds");
        }
        requestPersonalShares();
    }

    /**
     * Builds the request URL from the stored login URL plus "/app/ca/listemp" with token and
     * docemp query parameters. It shows the progress dialog and hands the request to
     * Calendar_ParseData, whose replies the handler dispatches by message code.
     */
    private void requestPersonalShares() {
        String requestUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String submit_url = requestUrl + "/app/ca/listemp";

        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);

        String file = CookieTool.WorkTimeKeys.loginTime;
        String[] keys = {CookieTool.SessionKeys.empId};
        Map<String, String> map = CookieTool.getValues(this, file, keys);
        String docEmp = map.get("empid");

        Logger.getLogger(tag).debug("我得到的submit_url=" + submit_url);

        try {

            // Both values are URL-encoded as UTF-8, so a token "a b" is sent as "a+b".
            submit_url = submit_url + "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode(docEmp, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        pDialog.show();
        calendarData.getCalendarPersonalShare(handler, submit_url);

    }

    /**
     * Only uppercase characters are lowered before matching, so "ZhAng" becomes "zhang".
     */
    private void filterData(String filterStr) {
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        StringBuilder sb = new StringBuilder();
        if (null != filterStr) {
            for (int i = 0; i < filterStr.length(); i++) {
                char c = filterStr.charAt(i);
                if (Character.isUpperCase(c)) {
                    sb.append(Character.toLowerCase(c));
                } else {
                    sb.append(c);
                }
            }
            filterStr = sb.toString();
        }


        if (TextUtils.isEmpty(filterStr)) {
            // An empty filter reuses allModels itself, so the sort below reorders allModels in
            // place.
            filterDateList = allModels;
        } else {
            filterDateList.clear();
            for (SortModel SortModel : allModels) {
                String name = SortModel.getEmpname(); // 姓名
                String phone = SortModel.getCompphone(); // 办公电话
                if (phone == null) {
                    phone = "";
                }
                String privatephone = ""; // 私人电话
                // Private numbers are searched only when RegionUtils.isSpecialRegion() holds.
                if (RegionUtils.isSpecialRegion()) {
                    if (SortModel.getPrivatephone() != null) {
                        privatephone = SortModel.getPrivatephone();
                    }
                }

                // An entry matches if its name contains the text, if the pinyin of its name,
                // office phone or private phone starts with it, or if its lowercased name contains
                // it.
                if (name.indexOf(filterStr.toString()) != -1 ||
                        characterParser.toPinyin(name).startsWith(filterStr.toString()) ||
                        characterParser.toPinyin(phone).startsWith(filterStr.toString()) ||
                        characterParser.toPinyin(privatephone).startsWith(filterStr.toString()) ||
                        name.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE))) {
                    filterDateList.add(SortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);

        // Until employees have loaded, allModels is empty and typing changes nothing on screen.
        if ((allModels != null) && (allModels.size() != 0)) {
            adapter.setItems(filterDateList);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The item is read from the list view's own adapter, so position refers to the filtered
        // list being shown.
        SortModel SortModel = (SortModel) listView.getAdapter().getItem(position);

        boolean hasCheck = !SortModel.isSelected();
        SortModel.setSelected(hasCheck);
        adapter.notifyDataSetChanged();

        if (hasCheck) {
            // The contains checks keep selectedList free of duplicates and skip removing what is
            // absent.
            if (!selectedList.contains(SortModel)) {
                selectedList.add(SortModel);
            }
        } else {
            if (selectedList.contains(SortModel)) {
                selectedList.remove(SortModel);
            }
        }

        // Both nav buttons are refreshed after each tap so the count and the select-all label
        // follow the selection.
        updateDoneButton();
        updateSelectAllButton();
    }


    @Override
    protected void Destroy() {

    }

    private void loadAdapter(List<SortModel> items) {

        // Adapter creation is handed to AdapterLoadThread; the list responds to the side bar only
        // after its AdapterUpdateRunnable clears adapterPending.
        new AdapterLoadThread(this, items).start();

    }

    @Override
    protected boolean registerReceiver() {

        return false;
    }

    @Override
    protected void oonReceive(String action, int responseCode, Bundle response) {

    }

    /**
     * Returns selectedList under the "result" extra with RESULT_OK and closes. The Serializable
     * cast holds because the field is an ArrayList.
     */
    public View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("result", (Serializable) selectedList);
            setResult(RESULT_OK, intent);
            finish();
        }
    };


    /**
     * An empty selection also resets selectAllToggle to false, so the next tap on the select-all
     * button selects all, matching the SelectAll label.
     */
    private void updateDoneButton() {
        if (selectedList.size() > 0) {
            navBarLayout.setCountDoneTextView(R.string.ok, ResourceCache.getInstance(this).getLocalizedString(R.string.ok) + "(" + selectedList.size() + ")", doneClickListener);
        } else {
            navBarLayout.setCountDoneTextView(R.string.ok, ResourceCache.getInstance(this).getLocalizedString(R.string.ok), doneClickListener);
            selectAllToggle = false;
            selectLabelRes = R.string.SelectAll;
        }

    }

    /**
     * Binds the nav button again with the current label and a new listener each time. The listener
     * calls this method at its end, so the label follows the new state.
     */
    private void updateSelectAllButton() {
        navBarLayout.setHomeText1(selectLabelRes, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAllToggle = !selectAllToggle;
                if (selectAllToggle) {// all selected
                    selectLabelRes = R.string.UnselectAll;
                    selectedList.clear();
                    // Selects every loaded employee, including rows hidden by the current filter.
                    selectedList.addAll(allModels);
                    for (int i = 0; i < allModels.size(); i++) {
                        allModels.get(i).setSelected(true);
                    }
                } else {
                    selectLabelRes = R.string.SelectAll;
                    selectedList.clear();
                    for (int i = 0; i < allModels.size(); i++) {
                        allModels.get(i).setSelected(false);
                    }
                }
                if (selectedList.size() > 0) {
                    navBarLayout.setCountDoneTextView(R.string.ok, ResourceCache.getInstance(CalendarGroupShareActivity.this).getLocalizedString(R.string.ok) + "(" + selectedList.size() + ")", doneClickListener);
                } else {
                    // When no employees are loaded, selecting all still leaves the selection
                    // empty, so the label goes back to SelectAll.
                    selectLabelRes = R.string.SelectAll;
                    navBarLayout.setCountDoneTextView(R.string.ok, ResourceCache.getInstance(CalendarGroupShareActivity.this).getLocalizedString(R.string.ok), doneClickListener);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                updateSelectAllButton();
            }
        });
    }

    /**
     * Runs on a worker thread. It reloads the phone book and keeps each contact whose employee
     * equals that of some personal share. The inner loop breaks at the first hit, so each contact
     * is added at most once per run. It always posts 3333333, even when nothing matched.
     */
    class SharedEmployeeLoader extends Thread {
        @Override
        public void run() {
            candidates = dataLoader.queryAll();
            if ((candidates != null) && (personalShares != null) && (personalShares.size() > 0)) {
                for (int i = 0; i < candidates.size(); i++) {
                    for (int j = 0; j < personalShares.size(); j++) {
                        if (personalShares.get(j).getEmployee().equals(candidates.get(i).getEmployee())) {
                            matchedModels.add(candidates.get(i));
                            Logger.getLogger(tag).debug("otherList.size=" + candidates.get(i).getEmployee());
                            break;
                        }
                    }
                }
            } else {
                // With no contacts or no shares the letter index is hidden, and the empty result
                // is still sent below.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sideBar.setVisibility(View.INVISIBLE);
                    }
                });
            }

            Message msg = Message.obtain();
            msg.what = 3333333;
            msg.obj = matchedModels;
            handler.sendMessage(msg);
            super.run();
        }
    }
}
