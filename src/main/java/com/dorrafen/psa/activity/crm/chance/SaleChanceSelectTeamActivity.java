/*
 * Screen that lists phone-book contacts and lets the user pick members to add to a sales chance's
 * team. initDate loads the contacts, copies them into SortModels with a sort letter, sorts them by
 * pinyin and hands them to InviteesAdapter. The search box and side bar filter the list and jump
 * within it. Each tap toggles a member and updates selectedMembers, and the nav bar's done button
 * shows the count and calls submitTeamUpdate. That method posts the employee ids as additions, and
 * on success the handler broadcasts "select_finish" and closes the screen.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.journal.InviteesAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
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
import java.util.Locale;

import org.json.JSONArray;

/**
 * 销售机会选择团队成员页面<br>
 */
public class SaleChanceSelectTeamActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Tag名称
     */
    private String logTag = "InviteesAddActivity";
    /**
     * 联系人列表
     */
    private ListView listView;

    /**
     * 邀请Adapter
     */
    private InviteesAdapter memberAdapter;

    /**
     * 清除搜索框按钮
     */
    private ClearEditText filterEditText;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    /**
     * 侧边栏
     */
    private SideBar sideBar;
    /**
     * 侧边栏弹出框
     */
    private TextView dialogTextView;
    /**
     * 手机通讯录数据加载类
     */
    private PhoneBookDao contactLoader;
    /**
     * 手机通讯录列表数据
     */
    private List<SortModel> allMembers = new ArrayList<SortModel>();
    /**
     * 数据集合
     */
    private List<SortModel> sourceMembers = new ArrayList<SortModel>();
    /**
     * 选中联系人数据
     */
    private List<SortModel> selectedMembers = new ArrayList<SortModel>();
    /**
     * 数据加载标志
     */
    private boolean firstLoad = true;
    /**
     * 已选人员数据
     */
    private List<SortModel> preselectedMembers;

    /**
     * Sends the team update; its replies go to handler.
     */
    private SalesChanceParser chanceService = new SalesChanceParser();

    /**
     * 根据输入框输入值的改变来过滤搜索<br>
     *
     * @param filterStr 输入值
     */
    private void filterData(String filterStr) {
        // Uppercase characters are lowered one by one before matching, so "ANN" and "ann" filter
        // the same way.
        List<SortModel> filterDateList = new ArrayList<SortModel>();
        StringBuilder sb = new StringBuilder();
        if (null != filterStr) {
            char[] chars = filterStr.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                char charat = chars[i];
                if (Character.isUpperCase(charat)) { // 判断是否为大写字母
                    sb.append(Character.toLowerCase(charat)); // 将大写字母转换为小写字母
                } else {
                    sb.append(charat);
                }
            }
            filterStr = sb.toString();
        }

        // An empty filter shows allMembers itself rather than a copy; sorting it again keeps the
        // same order.
        if (TextUtils.isEmpty(filterStr)) {// 搜索为空时，添加全部数据
            filterDateList = allMembers;
        } else {// 不为空时，添加状况相符的数据
            filterDateList.clear();
            for (SortModel sortModel : allMembers) {
                String name = sortModel.getEmpname() == null ? "" : sortModel.getEmpname();
                String phone = sortModel.getCompphone() == null ? "" : sortModel.getCompphone();
                String phoneP = "";
                if (RegionUtils.isSpecialRegion() && sortModel.getPrivatephone() != null) {
                    phoneP = sortModel.getPrivatephone();
                }
                // A contact matches if its name contains the text, if the pinyin of its name,
                // company phone or (in the special region only) private phone starts with it, or
                // if the lowercased name contains it. For example "ann" matches "Joanna" through
                // the last test.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.toPinyin(name).startsWith(filterStr.toString()) || characterParser.toPinyin(phone).startsWith(filterStr.toString()) || characterParser.toPinyin(phoneP).startsWith(filterStr.toString()) || name.toLowerCase(Locale.CHINESE).contains(filterStr.toLowerCase(Locale.CHINESE))) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // With no contacts, initDate returned before creating memberAdapter, so this return avoids
        // using a null adapter.
        if (allMembers == null || allMembers.size() == 0) {
            return;
        } else {
            memberAdapter.setList(filterDateList);
        }
    }

    /**
     * 分装手机通讯录数据的key和value，并设置拼音首字母<br>
     *
     * @param date 手机通讯录数据
     * @return List<SortModel> 封装后数据
     */
    private List<SortModel> filledData(List<SortModel> date) {
        // Builds new SortModels, so the list from the phone book is left unchanged.
        List<SortModel> mSortList = new ArrayList<SortModel>();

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

            // 汉字转换成拼音
            String friendName = date.get(i).getEmpname();
            if (!TextUtils.isEmpty(friendName)) {
                String pinyin = characterParser.toPinyin(friendName);
                // The sort letter is the uppercased first pinyin character. A name whose pinyin
                // starts with "w" gets "W", and one starting with a digit gets "#".
                String sortString = pinyin.substring(0, 1).toUpperCase();

                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }
            } else {
                // Contacts with no name are grouped under "#".
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        } // end for

        return mSortList;

    }

    /**
     * 初始化视图<br>
     */
    private void initViews() {
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar_calendar);
        dialogTextView = (TextView) findViewById(R.id.dialog_calendar);
        sideBar.setTextView(dialogTextView);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if (!firstLoad) {
                    // firstLoad stays true until the adapter exists, so touches before loading, or
                    // with no contacts, do nothing. -1 means no contact has that letter.
                    int position = memberAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        listView.setSelection(position);
                    }
                }
            }
        });

        listView = (ListView) findViewById(R.id.country_lvcountry_calendar);
        listView.setOnItemClickListener(this);

        filterEditText = (ClearEditText) findViewById(R.id.filter_edit_calendar);

        // 根据输入框输入值的改变来过滤搜索
        filterEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke.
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
     * 选择人员后发送完成广播
     */
    public void sendSelectFinishBroadcast() {
        Log.i("tag", "9090==");
        // Sent only after the server confirms the update (handler case 1537).
        Intent intent = new Intent();
        intent.setAction("select_finish");
        sendBroadcast(intent);
    }

    @Override
    protected void findViewById() {
        // The progress dialog is created here so submitTeamUpdate can show it.
        createProgressDialog(this);
        contactLoader = new PhoneBookDao(this);
        initViews();
    }

    /**
     * 数据加载<br>
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {

        // 1获取数据
        sourceMembers = contactLoader.queryAll();
        // With no contacts the side bar is hidden, no adapter is set and firstLoad stays true.
        if (sourceMembers == null || sourceMembers.equals("") || sourceMembers.size() == 0) {
            sideBar.setVisibility(View.INVISIBLE);
            return;
        }
        allMembers = filledData(sourceMembers);

        // 2根据a-z进行排序源数据
        Collections.sort(allMembers, pinyinComparator);
        memberAdapter = new InviteesAdapter(this, allMembers, preselectedMembers);
        // Cleared only once the adapter exists, which enables side-bar jumps.
        firstLoad = false;
        listView.setAdapter(memberAdapter);
    }

    /**
     * 选择人员<br>
     * 如果该人员被选中，则设置为未选中，并且在数据中删除该人员<br>
     * 如果该人员未被选中，则设置为被选中，并且在数据中添加该人员<br>
     * 3当选择完人员后，更新Navbar的确定按钮
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The item comes from the adapter, so position refers to the currently filtered list, not
        // allMembers.
        SortModel member = (SortModel) listView.getAdapter().getItem(position);

        if (member.isSelected()) {
            memberAdapter.deselect(position);

            // The loop stops at the first preselected member with the same employee and leaves
            // selectedMembers untouched. Only after the last entry without a match is the member
            // removed. With preselected [A, B], tapping C reaches i = 1 and removes it, while
            // tapping A stops at i = 0.
            if (preselectedMembers != null && preselectedMembers.size() > 0) {
                for (int i = 0; i < preselectedMembers.size(); i++) {
                    if (member.getEmployee().equals(preselectedMembers.get(i).getEmployee())) {
                        break;
                    } else if (i == preselectedMembers.size() - 1 && selectedMembers.contains(member)) {
                        selectedMembers.remove(member);
                    }
                }
            } else {
                if (selectedMembers.contains(member)) {
                    selectedMembers.remove(member);
                }
            }
        } else {
            memberAdapter.select(position);

            // Same scan when selecting: a member that matches a preselected employee is never
            // added to selectedMembers.
            if (preselectedMembers != null && preselectedMembers.size() > 0) {
                Logger.getLogger(logTag).log("persondata.size()>0");
                for (int i = 0; i < preselectedMembers.size(); i++) {
                    if (member.getEmployee().equals(preselectedMembers.get(i).getEmployee())) {
                        break;
                    } else if (i == preselectedMembers.size() - 1 && !selectedMembers.contains(member)) {
                        selectedMembers.add(member);
                    }
                }
            } else {
                if (!selectedMembers.contains(member)) {
                    selectedMembers.add(member);
                }
            }
        }

        memberAdapter.notifyDataSetChanged();
        // The button label carries the count, e.g. three picks give OK(3). Zero picks clear the
        // done button, so submitTeamUpdate is never sent an empty list from here.
        if (selectedMembers.size() > 0) {
            navBarLayout.setCountDoneTextView(R.string.ok, ResourceCache.getInstance(this).getLocalizedString(R.string.ok) + "(" + selectedMembers.size() + ")", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 提交选中的团队成员
                    submitTeamUpdate();
                }
            });
        } else {
            navBarLayout.setDoneTextView(0, null);
        }
    }

    @Override
    protected void initTitle(NavBarLayout title) {
        navBarLayout = title;
        title.setTitle(R.string.calendar_select_telephone);
        // Starts with an empty done button until something is selected.
        title.setCountDoneTextView(0, "", null);
        // Cancel closes the screen without a broadcast or request.
        title.setHomeText(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaleChanceSelectTeamActivity.this.finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.invitees_add_layout;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mfilter) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle resultData) {

    }

    @Override
    protected void Destroy() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen; false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (SaleChanceSelectTeamActivity.this.isFinishing())
                return;
            // The dialog is dismissed before the switch, so even unhandled codes clear it.
            dismissDialog();
            switch (msg.what) {
                case 1536:
                    FailureMsgBean bean;
                    bean = (FailureMsgBean) msg.obj;
                    // The failure case reads its description from the FailureMsgBean in msg.obj.
                    String info = bean.getDesc();
                    DialogHelper.getInstance().showListDialog(SaleChanceSelectTeamActivity.this, R.string.error, info, R.string.ok, null, false);
                    break;
                case 1285: // 网络不给力，请稍后重试
                    try {
                        int msgCode = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(SaleChanceSelectTeamActivity.this, R.string.error, msgCode, R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(logTag).log(e.getMessage());
                    }
                    break;
                case 905:
                    try {
                        DialogHelper.getInstance().showListDialog(SaleChanceSelectTeamActivity.this, R.string.error, getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                // Success: notify listeners first, then close.
                case 1537:
                    sendSelectFinishBroadcast();
                    finish();
                    break;
            }

        }
    };

    public void submitTeamUpdate() {
        // The token goes in the query string, URL-encoded, while the other values go in the
        // request body.
        String token = CookieTool.getValue(SaleChanceSelectTeamActivity.this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        String loginTag = CookieTool.SessionKeys.loginUrl;
        String BASEURL = CookieTool.getValue(SaleChanceSelectTeamActivity.this, loginTag, loginTag, Context.MODE_MULTI_PROCESS);
        String mUrl = BASEURL + "/app/chance/updateteam";
        try {
            // UTF-8 is supported on every Java platform, so this catch is not reached in practice.
            mUrl += "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.getLogger(logTag).log("来到....." + mUrl);
        pDialog.show();
        RequestParams params = new RequestParams();
        // The chance id comes from the static SalesChanceParser.chanceListName, not from this
        // activity's intent.
        params.add("chance", SalesChanceParser.chanceListName);
        // The remove list is always empty; this screen only adds members.
        params.add("remove", "[]");
        JSONArray part_str_array = new JSONArray();
        //拼接参与人员
        for (int i = 0; i < selectedMembers.size(); i++) {
            SortModel model = selectedMembers.get(i);
            part_str_array.put(model.getEmployee());
        }
        // Sends the employee values of the selected members as a JSON array string; two picks give
        // a two-element array.
        params.add("add", part_str_array.toString());
        // The reply comes back to handler: 1537 on success, or 1536, 1285 or 905 for the error
        // dialogs.
        chanceService.deleteChance(handler, params, mUrl);
        Log.i("tag", "--------990:");
    }

}
