/*
 * Lets the user pick one person or one project role, and reports the choice by broadcasting the
 * HUIDIAONAME action with empname and empid extras, then finishing. initDate reads the uuid extra
 * and starts EmployeeLoadThread, which loads employees from PhoneBookDao and posts them to
 * handler; handler then calls requestAttentionList, whose response lists the employee ids to keep.
 * collectAttentionEmployees and filledData turn those ids into the sorted list behind the
 * ListView. A header row offers four fixed roles that broadcast a type code as empid, plus one
 * entry that opens MaterialChooseNameActivityCopy, and this screen closes when that screen
 * broadcasts HUIDIAONAME_COPY.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.adapter.contact.SortedContactAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.RegionUtils;
import com.dorrafen.psa.widgets.telephone.CharacterParser;
import com.dorrafen.psa.widgets.telephone.ClearEditText;
import com.dorrafen.psa.widgets.telephone.PinyinComparator;
import com.dorrafen.psa.widgets.telephone.SideBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单选
 */
public class MaterialChooseNameActivity extends BaseActivity
        implements AdapterView.OnItemClickListener {
    private String logTag = "CalendarAddPerosnShareActivity";
    /**
     * Passed to every SortedContactAdapter built here; nothing in this class assigns it, so it
     * stays an empty string.
     */
    private String calendarEmployee = ""; // 日历所有人
    private AsyncHttpController requestManager;
    private ListView listView;
    private ClearEditText filterEdit;
    private SideBar sideBar;
    private TextView dialogText;

    private boolean initialLoad = true;
    private PinyinComparator pinyinComparator;
    private CharacterParser characterParser;
    /**
     * Backs the adapter: copies of the attention employees with sort letters filled in, sorted by
     * PinyinComparator.
     */
    private List<SortModel> allEmployees = new ArrayList<SortModel>(); // ListView
    /**
     * Every employee loaded from PhoneBookDao, either on the worker thread or in
     * showLocalEmployees; it is only searched, never shown directly.
     */
    private List<SortModel> sourceEmployees = new ArrayList<SortModel>(); // 全部
    /**
     * Entries of sourceEmployees whose id appears in attentionIds, appended in attentionIds order.
     */
    private List<SortModel> attentionEmployees = new ArrayList<SortModel>(); // 关注的
    /**
     * Read from CookieTool but then forced to "1" in readIntentAndConfig, so initDate always
     * starts the loader thread.
     */
    private String dataMode = "";
    private SortedContactAdapter employeeAdapter;

    private View headerView;
    private ImageView ivProjTeamIcon;
    private ImageView ivTaskTeamIcon;
    private ImageView ivProjManagerIcon;

    private LinearLayout llSelectEmp;
    private LinearLayout llTaskTeam;
    private LinearLayout llProjTeam;
    private LinearLayout llProjManager;
    private LinearLayout llProjStakeholder;
    private TextView projTeamText;
    private TextView taskTeamText;
    private TextView projManagerText;
    private TextView stakeholderText;
    private TextView selectEmpText;
    private ImageView ivProjStakeholderIcon;
    private PhoneBookDao employeeDataManager;

    /**
     * Codes sent as empid when a header role is picked, in place of an employee id: project team
     * "0", task team "1", manager "2", stakeholder "3".
     */
    private String projTeamType = "0";
    private String taskTeamType = "1";
    private String projManagerType = "2";
    private String stakeholderType = "3";
    /**
     * Filled from the server's datas array and appended to, never cleared, by onHaiSuccess.
     */
    private List<String> attentionIds = new ArrayList<String>();
    /**
     * Taken from the launching Intent's uuid extra; sent with the attention request and passed on
     * to the copy screen.
     */
    private String requestUuid = "";

    /**
     * Created during activity construction, so messages run on the main thread, where the views
     * may be touched. The isFinishing check skips results that arrive after the screen has begun
     * closing.
     */
    private Handler handler = new Handler() { //处理员工数据加载结果
        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
                switch (msg.what) {
                    case 111111://成功
                        pDialog.dismiss();
                        sourceEmployees = (List<SortModel>) msg.obj;
                        // An empty load skips the server request and shows an empty adapter over
                        // allEmployees, which is still the initial empty list. Clearing
                        // initialLoad here lets the sidebar query that adapter.
                        if (sourceEmployees == null || sourceEmployees.equals("") || sourceEmployees.size() == 0) {
                            sideBar.setVisibility(View.INVISIBLE);
                            employeeAdapter = new SortedContactAdapter(MaterialChooseNameActivity.this, allEmployees, calendarEmployee);
                            initialLoad = false;
                            listView.setAdapter(employeeAdapter);
                        } else {
                            requestAttentionList();
                        }
                        break;
                    case 1285://失败
                        pDialog.dismiss();
                        // Falls back to the local phone book, filtered by whatever attentionIds
                        // already holds, before showing the error dialog with msg.arg1 as its
                        // message argument.
                        showLocalEmployees();
                        try {
                            int position = msg.arg1;
                            DialogHelper.getInstance().showLoadingDialog(MaterialChooseNameActivity.this,
                                    R.string.error, position, R.string.ok);
                        } catch (Exception e) {
                            Logger.getLogger(logTag).info(e.getMessage());
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected boolean registerReceiver() {
        // Works with setBroadcaseFilter and oonReceive below, which handle the HUIDIAONAME_COPY
        // action.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.materialchoosenameactivity_layout;
    }

    @Override
    protected void findViewById() {
        // The progress dialog is created here, before any load can finish and dismiss pDialog in
        // handler.
        createProgressDialog(this);
		employeeDataManager = new PhoneBookDao(this);
		initViews();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Must run before the check below because it sets dataMode. It also needs extras on the
        // launching Intent, since getExtras() is dereferenced without a null check.
        readIntentAndConfig();
        if (!dataMode.equals("0") && !TextUtils.isEmpty(dataMode)) {
            //配置为1：员工信息获取方式：读取PSA服务器端数据
            new Thread(new EmployeeLoadThread()).start();
        }
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.calendar_select_telephone);
        navBarLayout.setHomeAsUp(this);
    }

	@Override
	protected void Destroy() {
	}

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(List<SortModel> contactList) {
        // Builds new SortModel objects rather than editing the inputs, copying each field and
        // adding a sort letter. Each letter is the first character of the name's pinyin,
        // upper-cased. For example, pinyin beginning "li" gives "L"; a digit, a symbol or an empty
        // name gives "#".
        List<SortModel> mSortList = new ArrayList<SortModel>();
        
        for (int i = 0; i < contactList.size(); i++) {
            SortModel personModel=new SortModel();
            personModel.setEmpname(contactList.get(i).getEmpname());
            personModel.setPhotopath(contactList.get(i).getPhotopath());
            personModel.setEmployee(contactList.get(i).getEmployee());
            personModel.setGender(contactList.get(i).getGender());
            personModel.setDepartment(contactList.get(i).getDepartment());
            personModel.setPersition(contactList.get(i).getPersition());
            personModel.setCompphone(contactList.get(i).getCompphone());
            personModel.setPrivatephone(contactList.get(i).getPrivatephone());
            personModel.setCompemail(contactList.get(i).getCompemail());
            personModel.setPrivateemail(contactList.get(i).getPrivateemail());
            personModel.setWebchat(contactList.get(i).getWebchat());
            personModel.setHiredate(contactList.get(i).getHiredate());
            personModel.setPositivedate(contactList.get(i).getPositivedate());
            personModel.setPhotoorgpath(contactList.get(i).getPhotoorgpath());
            personModel.setSignature(contactList.get(i).getSignature());
            personModel.setSelected(contactList.get(i).isSelected());
            
            String pinyin = contactList.get(i).getEmpname();
            
            if (!TextUtils.isEmpty(pinyin)) {
                String sortString = characterParser.toPinyin(pinyin).substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    personModel.setSortLetters(sortString.toUpperCase());
                } else {
                    personModel.setSortLetters("#");
                }
                
            } else {
                personModel.setSortLetters("#");  
            }
            
            mSortList.add(personModel);
            
        }
        
        return mSortList;

    }
    
    // 根据输入框中的值来过滤数据并更新ListView
    private void filterData(String filterStr) {
        // Lower-cases the query character by character, then keeps employees whose name contains
        // it or whose pinyin name, company phone or, in a special region, private phone starts
        // with it. Typing "Li" searches for "li". The query box is hidden in initViews, so this
        // runs only if the box is made visible again.
        List<SortModel> filterDateList = new ArrayList<SortModel>();
        StringBuilder sb = new StringBuilder(); 
        String strUpp = new String();
        
        if (filterStr!=null){
            //将大写字母转换为小写字母
            for (int i = 0; i < filterStr.length(); i++) { 
                // 依次循环，转变成char类型的字符，进行比较。 
                char c = filterStr.charAt(i);
                
                if (Character.isUpperCase(c)) { // java中已经定义好了方法。 
                    sb.append(Character.toLowerCase(c)); 
                } else { 
                sb.append(c); 
                } 
            } 
            //输出结果. 
            strUpp = sb.toString(); 
            }

        if (TextUtils.isEmpty(strUpp)) {
            // An empty query reuses allEmployees itself, so the sort below reorders the backing
            // list in place instead of a copy.
            filterDateList = allEmployees;
            
        } else {
            filterDateList.clear();
            
            for (SortModel sortModel : allEmployees) {
                String name = sortModel.getEmpname() == null ? "" : sortModel.getEmpname();
                String phone = sortModel.getCompphone()==null?"":sortModel.getCompphone();
                String sysPhone = "";
                if (RegionUtils.isSpecialRegion()) {
                    if (sortModel.getPrivatephone()!= null) {
                        sysPhone = sortModel.getPrivatephone();
                    }
                }
                if (name.indexOf(strUpp.toString()) != -1 || characterParser.toPinyin(name).startsWith(strUpp.toString()) 
                        || characterParser.toPinyin(phone).startsWith(strUpp.toString()) || characterParser.toPinyin(sysPhone).startsWith(strUpp.toString())
                        || name.toLowerCase(java.util.Locale.CHINESE).contains(strUpp.toLowerCase(java.util.Locale.CHINESE))) {
                    filterDateList.add(sortModel);
                }
            }
        }
        
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // Skips the update while the list is empty, which also covers the time before any adapter
        // exists.
        if (allEmployees != null && allEmployees.size() != 0) {
            employeeAdapter.setContacts(filterDateList);
        }
    }
    
    /**
     * 初始化控件和事件监听
     */
    private void initViews() {
        /**
         * 汉字转换为汉语拼音的类对象
         */
        characterParser = CharacterParser.getInstance();
        /**
         * 按拼音排序的比较器
         */
        pinyinComparator = new PinyinComparator();
        /**
         * 右侧的导航条
         */
        sideBar = (SideBar) this.findViewById(R.id.sidrbar_calendar_team);
        // The filter box is looked up here only to hide it; the same id is fetched again below to
        // attach the text watcher.
        dialogText = (TextView) this.findViewById(R.id.dialog_calendar_team);
        findViewById(R.id.filter_edit_calendar_team).setVisibility(View.GONE);
        sideBar.setTextView(dialogText); // 字母条
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // initialLoad stays true until an adapter is set, so touches before then are
                // ignored instead of dereferencing a null employeeAdapter.
                if (!initialLoad){
                //该字母首次出现的位置
                int position = employeeAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        }});
        // ListView
        listView = (ListView) this.findViewById(R.id.country_lvcountry_calendar_team);
        listView.setOnItemClickListener(this);

        //搜索框
        filterEdit = (ClearEditText) this.findViewById(R.id.filter_edit_calendar_team);
        headerView = LayoutInflater.from(this).inflate(R.layout.taskchatchoosenametitle, null);
        // Added before any setAdapter call, which older ListView versions require. It shifts every
        // list position by one, which onItemClick accounts for.
        listView.addHeaderView(headerView);

        ChooseOptionClickListener optionListener = new ChooseOptionClickListener();
        llProjTeam = (LinearLayout) headerView.findViewById(R.id.ll_proj_team);
        llTaskTeam = (LinearLayout) headerView.findViewById(R.id.ll_task_team);
        llProjManager = (LinearLayout) headerView.findViewById(R.id.ll_proj_manager);
        llProjStakeholder = (LinearLayout) headerView.findViewById(R.id.ll_project_stakeholder);
        projTeamText = (TextView) headerView.findViewById(R.id.tv_proj_team);
        taskTeamText = (TextView) headerView.findViewById(R.id.tv_task_team);
        projManagerText = (TextView) headerView.findViewById(R.id.tv_proj_manager);
        stakeholderText = (TextView) headerView.findViewById(R.id.tv_project_stakeholder);
        ivProjTeamIcon = (ImageView) headerView.findViewById(R.id.iv_proj_team);
        ivTaskTeamIcon = (ImageView) headerView.findViewById(R.id.iv_task_team);
        ivProjManagerIcon = (ImageView) headerView.findViewById(R.id.iv_proj_manager);
        ivProjStakeholderIcon = (ImageView) headerView.findViewById(R.id.iv_project_stakeholder);
        llSelectEmp = (LinearLayout) headerView.findViewById(R.id.ll_selectemp);
        selectEmpText = (TextView) headerView.findViewById(R.id.tv_selectemp);

        llSelectEmp.setOnClickListener(optionListener);
        llProjTeam.setOnClickListener(optionListener);
        llTaskTeam.setOnClickListener(optionListener);
        llProjManager.setOnClickListener(optionListener);
        llProjStakeholder.setOnClickListener(optionListener);
        projTeamText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.project_team));
        taskTeamText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.task_team));
        projManagerText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.proj_manager));
        stakeholderText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.project_stakeholder));
        selectEmpText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.TaskCoop_ITEmp));

        /**
         * 根据输入框输入值的改变来过滤搜索
         * 当输入框里面的值为空时，更新为原来的列表，否则为过滤数据列表
         */
        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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

    /**
     * Handles the header rows. The four role rows finish immediately with a localized label and a
     * type code. The employee row opens the copy screen and leaves this one open until that screen
     * broadcasts HUIDIAONAME_COPY.
     */
    protected class ChooseOptionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_selectemp:
                    MaterialChooseNameActivityCopy.start2(MaterialChooseNameActivity.this, requestUuid);
                    break;

                case R.id.ll_proj_team:
                    sendResultAndFinish(ResourceCache.getInstance(MaterialChooseNameActivity.this).getLocalizedString(R.string.project_team), projTeamType);
                    break;

                case R.id.ll_task_team:
                    sendResultAndFinish(ResourceCache.getInstance(MaterialChooseNameActivity.this).getLocalizedString(R.string.task_team), taskTeamType);
                    break;

                case R.id.ll_proj_manager:
                    sendResultAndFinish(ResourceCache.getInstance(MaterialChooseNameActivity.this).getLocalizedString(R.string.proj_manager), projManagerType);
                    break;

                case R.id.ll_project_stakeholder:
                    sendResultAndFinish(ResourceCache.getInstance(MaterialChooseNameActivity.this).getLocalizedString(R.string.project_stakeholder), stakeholderType);
                    break;
            }
        }
    }

    /**
     * On selecting any view
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
        // Reads through listView.getAdapter(), which includes the header, so pos lines up with the
        // visible rows. The header was added with no data, so a tap on it yields null and is
        // ignored. Rows already marked selected are also ignored.
        SortModel courseS = (SortModel) listView.getAdapter().getItem(pos);
        if (courseS != null && !courseS.isSelected()) {
            Intent intent = new Intent();
            intent.setAction("HUIDIAONAME");
            Bundle bundle = new Bundle();
            bundle.putString("empname", courseS.getEmpname());
            bundle.putString("empid", courseS.getEmployee());
            intent.putExtras(bundle);
            sendBroadcast(intent);
            finish();
        }
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle bundle) {
        // The copy screen signals that it has delivered a choice, so this picker closes as well.
        if (TextUtils.equals("HUIDIAONAME_COPY", action)) {
            finish();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("HUIDIAONAME_COPY");
    }

    /**
     * 读取本地员工数据，显示在界面上
     */
    private void showLocalEmployees() {
        // Used only after a failed load. It reads the whole phone book and keeps the entries
        // listed in attentionIds, which may still be empty at that point and then leaves the list
        // empty.
        sourceEmployees = employeeDataManager.queryAll();
        if (sourceEmployees == null || sourceEmployees.equals("") || sourceEmployees.size() == 0) {
            sideBar.setVisibility(View.INVISIBLE);
        } else {
            // 根据a-z进行排序源数据
            collectAttentionEmployees();
            allEmployees = filledData(attentionEmployees);
            Collections.sort(allEmployees, pinyinComparator);
            employeeAdapter = new SortedContactAdapter(MaterialChooseNameActivity.this, allEmployees, calendarEmployee);
            initialLoad = false;
            listView.setAdapter(employeeAdapter);
        }
    }

    /**
     * Get the attentionEmployees by attentionIds.
     */
    private void collectAttentionEmployees() {
        // For each id, in order, takes the first source employee with that id and stops scanning;
        // ids with no match are skipped. Matches are appended without clearing attentionEmployees,
        // so a second call adds the same people again.
        if (attentionIds != null) {
            for (int i = 0; i< attentionIds.size(); i++) {
                for (int j = 0; j < sourceEmployees.size(); j++) {
                    if (attentionIds.get(i).equals(sourceEmployees.get(j).getEmployee())) {
                        attentionEmployees.add(sourceEmployees.get(j));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Although it extends Thread, it is passed to a new Thread as a Runnable, so run executes on
     * that worker thread. super.run() then finds no target and does nothing.
     */
    class EmployeeLoadThread extends Thread {//后台更新
        @Override
        public void run() {
            if (dataMode.equals("1")) {
                // Replaces sourceEmployees from the worker thread, and the same list is sent to
                // handler, which assigns it again on the main thread.
                sourceEmployees = employeeDataManager.queryByAuthority(MaterialChooseNameActivity.this);
            }
            Message msg = Message.obtain();
            msg.what = 111111;
            msg.obj = sourceEmployees;
            handler.sendMessage(msg);
            super.run();
        }
    }

    /**
     * 从配置文件中读取信息
     */
    private void readIntentAndConfig() {
        // A missing uuid extra becomes an empty string, but a missing extras Bundle throws.
        requestUuid = getIntent().getExtras().getString("uuid", "");
        // calendarEmployee is still its initial empty value when logged here.
        Logger.getLogger(logTag).info("calendaremployee=" + calendarEmployee);
        dataMode = CookieTool.getValue(this, ModuleCodes.displaySettingSp, ModuleCodes.companyCode, Context.MODE_MULTI_PROCESS);
        Logger.getLogger(logTag).info("com=" + dataMode);
        // 固定为1：从PSA服务器端获取员工数据
        dataMode = "1";
    }

    /**
     * 连接PSA服务器，获取可选人员信息
     */
    private void requestAttentionList() {
        // Builds the request from the stored login base URL plus the findattentionlist path. The
        // token is URL-encoded, but the uuid is appended as is.
        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        String formatUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + "/app/taskcoop/findattentionlist";
        try {
            formatUrl += "?token=" + URLEncoder.encode(token,"utf-8");
            formatUrl += "&uuid=" + requestUuid;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The regex masks the token value up to the next '&' so it never reaches the log.
        Logger.getLogger(logTag).info("我得到的submit_url=" + formatUrl.replaceAll("token=[^&]*", "token=***"));
        requestManager = AsyncHttpController.getInstance(this);
        requestManager.get(this, formatUrl, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object o) {
                try {
                    // The datas array is read only when the code field equals "2"; any other code
                    // leaves attentionIds unchanged and falls through to the checks below.
                    if ("2".equals(((JSONObject) o).getString("code"))){
                    JSONArray datasarray= ((JSONObject) o).getJSONArray("datas");
                        if (datasarray != null && datasarray.length() > 0) {
                            for (int i = 0; i< datasarray.length(); i++) {
                                JSONObject data = datasarray.getJSONObject(i);
                                String empId = data.optString("empid");
                                attentionIds.add(empId);
                            }
                        }
                    }
                    // With no ids, shows an empty list and hides the sidebar. Otherwise builds the
                    // attention subset, copies and sorts it, and installs a new adapter. Both
                    // paths clear initialLoad.
                    if (attentionIds == null || attentionIds.size() ==0) {
                        sideBar.setVisibility(View.INVISIBLE);
                        employeeAdapter = new SortedContactAdapter(MaterialChooseNameActivity.this, allEmployees, calendarEmployee);
                        initialLoad = false;
                        listView.setAdapter(employeeAdapter);
                    } else {
                        collectAttentionEmployees();
                        allEmployees = filledData(attentionEmployees);
                        Collections.sort(allEmployees, pinyinComparator);
                        employeeAdapter = new SortedContactAdapter(MaterialChooseNameActivity.this, allEmployees, calendarEmployee);
                        initialLoad = false;
                        listView.setAdapter(employeeAdapter);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object o) {

            }
        });

    }

    /**
     * Sends the same action and extra keys as onItemClick, so a receiver gets a role label and
     * code exactly as it gets an employee's name and id.
     */
    private void sendResultAndFinish(String empname, String empid) {
        Intent intent = new Intent();
        intent.setAction("HUIDIAONAME");
        Bundle bundle = new Bundle();
        bundle.putString("empname", empname);
        bundle.putString("empid", empid);
        intent.putExtras(bundle);
        sendBroadcast(intent);
        finish();
    }
}
