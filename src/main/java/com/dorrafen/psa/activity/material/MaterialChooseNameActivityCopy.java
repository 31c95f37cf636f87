/*
 * Lets the user pick one employee from those the server lists for the uuid passed in the launching
 * intent. initDate starts a background load of local contacts through queryByAuthority, and the
 * handler either shows an empty list or requests the employee ids linked to that uuid. Those ids
 * are matched against the local contacts, copied with index letters, sorted and shown beside a
 * letter side bar. Tapping an unselected entry broadcasts its name and id and closes the screen.
 */
package com.dorrafen.psa.activity.material;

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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.adapter.contact.SortedContactAdapter;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.RegionUtils;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.widgets.telephone.CharacterParser;
import com.dorrafen.psa.widgets.telephone.ClearEditText;
import com.dorrafen.psa.widgets.telephone.PinyinComparator;
import com.dorrafen.psa.widgets.telephone.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择人名单 抄送
 * 
 */
public class MaterialChooseNameActivityCopy extends BaseActivity implements OnItemClickListener {

    private ListView listView;
    private SortedContactAdapter adapter;
    private TextView dialogText;
    private SideBar sideBar;
    private ClearEditText filterEdit;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private PhoneBookDao employeeLoader;
    private AsyncHttpController networkRequest;

    /**
     * Tag for the log line that records the request URL in loadEmployeeList.
     */
    private String logTag = "CalendarAddPerosnShareActivity";
    /**
     * Passed unchanged to every SortedContactAdapter this class builds.
     */
    private String defaultSelection = "";
    /**
     * Stays true until an adapter has been set, so the side bar listener never touches a null
     * adapter while the contacts are still loading.
     */
    private boolean adapterNotReady = true;

    /**
     * Contacts shown in the list and searched by filterData; it stays empty unless the server
     * returns ids that match local contacts.
     */
    private List<SortModel> allModels = new ArrayList<SortModel>();
    /**
     * Local contacts from PhoneBookDao; they are written by the load thread and replaced again by
     * the handler from the message.
     */
    private List<SortModel> fetchedModels = new ArrayList<SortModel>();
    /**
     * Local contacts whose employee id the server returned. It is only appended to and never
     * cleared.
     */
    private List<SortModel> selectedModels = new ArrayList<SortModel>();
    /**
     * Employee ids collected from the server response; their order sets the order in which matches
     * are added to selectedModels.
     */
    private List<String> employeeIds = new ArrayList<String>();

    /**
     * Uuid from the launching intent. It is empty when the extra is missing and is sent as the
     * uuid query value to the server.
     */
    private String activityUuid = "";

    private Handler messageHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing())
                return;
            // 111111 is the same what code EmployeeLoadThread sets, so only that thread's result
            // is handled here.
            if (msg.what == 111111) {
                pDialog.dismiss();
                fetchedModels = (List<SortModel>) msg.obj;
                // With no local contacts there is nothing to match, so the server call is skipped
                // and an empty list is shown without the side bar.
                if (fetchedModels == null || fetchedModels.equals("") || fetchedModels.size() == 0) {

                    sideBar.setVisibility(View.INVISIBLE);
                    adapter = new SortedContactAdapter(MaterialChooseNameActivityCopy.this, allModels, defaultSelection);
                    adapterNotReady = false;
                    listView.setAdapter(adapter);
                }
                else {
                    loadEmployeeList();
                }

            }
        }
    };

    /**
     * Runs on a background thread started in initDate. Because it is wrapped in a plain Thread,
     * this run body executes on that outer thread, and the handler receives the result.
     */
    class EmployeeLoadThread extends Thread {

        @Override
        public void run() {

            fetchedModels = employeeLoader.queryByAuthority(MaterialChooseNameActivityCopy.this);
            Message msgCountry = Message.obtain();
            msgCountry.what = 111111;
            msgCountry.obj = fetchedModels;
            messageHandler.sendMessage(msgCountry);
            super.run();
        }
    }

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(List<SortModel> date) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        // Each entry is copied into a new SortModel, so the shown list does not share objects with
        // selectedModels.
        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setEmpname(date.get(i).getEmpname());
            sortModel.setPhotopath(date.get(i).getPhotopath());
            sortModel.setEmployee(date.get(i).getEmployee());
            sortModel.setGender(date.get(i).getGender());
            sortModel.setDepartment(date.get(i).getDepartment());
            sortModel.setPersition(date.get(i).getPersition());
            sortModel.setCompphone(date.get(i).getCompphone());
            sortModel.setPrivatephone(date.get(i).getPrivatephone());
            sortModel.setCompemail(date.get(i).getCompemail());
            sortModel.setPrivateemail(date.get(i).getPrivateemail());
            sortModel.setWebchat(date.get(i).getWebchat());
            sortModel.setHiredate(date.get(i).getHiredate());
            sortModel.setPositivedate(date.get(i).getPositivedate());
            sortModel.setPhotoorgpath(date.get(i).getPhotoorgpath());
            sortModel.setSignature(date.get(i).getSignature());
            sortModel.setSelected(date.get(i).isSelected());
            String str = date.get(i).getEmpname();
            if (!TextUtils.isEmpty(str)) {
                String pinyin = characterParser.toPinyin(str);
                // Index letter from the first pinyin character: a pinyin of "zhang" gives "Z".
                // Anything outside A to Z, and any empty or null name, falls under "#".
                String sortString = pinyin.substring(0, 1).toUpperCase();

                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                }
                else {
                    sortModel.setSortLetters("#");
                }
            }
            else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     * 
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<SortModel> filterDateList = new ArrayList<SortModel>();
        StringBuilder sb = new StringBuilder();
        String tempStr = null;
        // Lowercases only uppercase characters and keeps all others, so typing "ZH" searches for
        // "zh".
        if(filterStr!=null){
            for (int i = 0; i < filterStr.length(); i++) {

                char c = filterStr.charAt(i);
                if (Character.isUpperCase(c)) {
                    sb.append(Character.toLowerCase(c));
                } else {
                    sb.append(c);
                }
            }
            tempStr = sb.toString();
        }

        // An empty query shows the full list. That list is then sorted in place, because
        // filterDateList is the same object as allModels.
        if (TextUtils.isEmpty(tempStr)) {
            filterDateList = allModels;
        }
        else {
            filterDateList.clear();
            for (SortModel sortModel : allModels) {
                String name = sortModel.getEmpname() == null ? "" : sortModel.getEmpname();
                String phone = sortModel.getCompphone() ==null ? "" :sortModel.getCompphone();
                String privatePhone = (RegionUtils.isSpecialRegion() && sortModel.getPrivatephone() !=null) ? sortModel.getPrivatephone() : "";
                // A contact matches on any of these: its name contains the query; the pinyin of
                // its name, company phone or private phone starts with it; or the lowercased name
                // contains the lowercased query. The private phone counts only when
                // RegionUtils.isSpecialRegion() is true.
                if (name.indexOf(tempStr.toString()) != -1 || characterParser.toPinyin(name).startsWith(tempStr.toString()) || characterParser.toPinyin(phone).startsWith(tempStr.toString()) || characterParser.toPinyin(privatePhone).startsWith(tempStr.toString()) || name.toLowerCase(Locale.CHINESE).contains(tempStr.toLowerCase(Locale.CHINESE))) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // allModels is only non-empty after an adapter has been built from it, so this check also
        // keeps setContacts from running on a null adapter.
        if (allModels != null && allModels.size() != 0) {
            adapter.setContacts(filterDateList);
        }
    }

    /**
     * 初始化控件
     */

    private void initViews() {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar_calendar_team);
        dialogText = (TextView) findViewById(R.id.dialog_calendar_team);
        sideBar.setTextView(dialogText);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if (!adapterNotReady) {
                    // Jumps to the first row with the touched letter; -1 means no contact uses
                    // that letter, so the list stays where it is.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        listView.setSelection(position);
                    }
                }

            }
        });

        listView = (ListView) findViewById(R.id.country_lvcountry_calendar_team);
        listView.setOnItemClickListener(this);

        // The field is set to GONE in findViewById, so filterData runs only when text reaches this
        // field by other means.
        filterEdit = (ClearEditText) findViewById(R.id.filter_edit_calendar_team);

        // 根据输入框输入值的改变来过滤搜索

        filterEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    protected void oonReceive(String action, int requesCode, Bundle bundle) {

    }

    @Override
    protected void findViewById() {

        // Hides the search field before initViews wires its listener; the dialog created next is
        // the one the handler dismisses after loading.
        findViewById(R.id.filter_edit_calendar_team).setVisibility(View.GONE);
        createProgressDialog(this);
        employeeLoader = new PhoneBookDao(this);
        initViews();

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            activityUuid = intent.getStringExtra("uuid") == null ? "" : intent.getStringExtra("uuid");

        }

        // The Thread constructor receives EmployeeLoadThread as a Runnable, so queryByAuthority
        // runs off the UI thread.
        new Thread(new EmployeeLoadThread()).start();

    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        this.navBarLayout.setTitle(R.string.calendar_select_telephone);
        this.navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.materialchoosenameactivity_layout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Items come from the adapter set on the list, which holds the sorted or filtered copies.
        SortModel dataModel = (SortModel) listView.getAdapter().getItem(position);
        // Already selected contacts are ignored. Any other pick is sent as the HUIDIAONAME_COPY
        // broadcast with empname and empid, and the screen finishes without returning a result.
        if (!dataModel.isSelected()) {
            Intent s = new Intent();
            s.setAction("HUIDIAONAME_COPY");
            Bundle b = new Bundle();
            b.putString("empname", dataModel.getEmpname());
            b.putString("empid", dataModel.getEmployee());
            s.putExtras(b);
            sendBroadcast(s);
            finish();
        }
    }

    /**
     * For each server id, only the first local contact with an equal employee id is added, so a
     * repeated id adds that contact again. Ids with no local match are skipped.
     */
    private void matchSelectedEmployees() {

        if (employeeIds != null) {
            for (int i = 0; i < employeeIds.size(); i++) {
                for (int j = 0; j < fetchedModels.size(); j++) {
                    String employeeId = fetchedModels.get(j).getEmployee();
                    if (employeeIds.get(i).equals(employeeId)) {
                        selectedModels.add(fetchedModels.get(j));
                        break;
                    }
                }

            }
        }

    }

    private void loadEmployeeList() {
        String submit_url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/taskcoop/emplist", "uuid", activityUuid);
        Logger.getLogger(logTag).log("我得到的submit_url=" + submit_url);
        networkRequest = AsyncHttpController.getInstance(this);
        // The response is read only in onHaiSuccess; onHaiSuccessOther does nothing, so any other
        // result leaves the list without an adapter.
        networkRequest.get(this, submit_url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object object) {
                JSONObject json;
                try {
                    json = (JSONObject) object;
                    // Ids are read only when the code is "2". Any other code leaves employeeIds
                    // empty, and the empty list is shown.
                    if ("2".equals(json.getString("code"))) {
                        JSONArray reminL = json.getJSONArray("datas");
                        if (reminL != null && reminL.length() > 0) {
                            for (int i = 0; i < reminL.length(); i++) {
                                JSONObject empObj = reminL.getJSONObject(i);
                                String empId = empObj.optString("empid");
                                employeeIds.add(empId);
                            }
                        }
                    }

                    // With no ids the empty allModels is shown, the side bar is hidden, and the
                    // return skips the matching below.
                    if (employeeIds == null || employeeIds.size() == 0) {
                        sideBar.setVisibility(View.INVISIBLE);
                        adapter = new SortedContactAdapter(MaterialChooseNameActivityCopy.this, allModels, defaultSelection);
                        adapterNotReady = false;
                        listView.setAdapter(adapter);
                        return;
                    }
                    else {
                        // matchSelectedEmployees must run first, because filledData reads
                        // selectedModels.
                        matchSelectedEmployees();
                        allModels = filledData(selectedModels);

                        // 根据a-z进行排序源数据
                        Collections.sort(allModels, pinyinComparator);
                        adapter = new SortedContactAdapter(MaterialChooseNameActivityCopy.this, allModels, defaultSelection);
                        adapterNotReady = false;
                        listView.setAdapter(adapter);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object object) {

            }

        });
    }

    /**
     * Starts this screen with the uuid that initDate later reads and loadEmployeeList sends to the
     * server.
     */
    public static void start2(Context context, String uuid) {
        Intent intent = new Intent(context, MaterialChooseNameActivityCopy.class);
        intent.putExtra("uuid", uuid);
        context.startActivity(intent);
    }


}
