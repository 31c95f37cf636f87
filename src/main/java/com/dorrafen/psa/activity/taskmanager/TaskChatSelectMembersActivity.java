/*
 * Shows the task's followed colleagues as a pinyin-sorted list with a letter side bar, opens a
 * one-to-one chat when a person is tapped, and uses a header row to open, create or join the
 * task's group chat. initDate reads the launch extras and then loadContacts, which reads the local
 * phone book and, if it has entries, asks the server for the task's followed employee ids.
 * loadAttentionList keeps only the local contacts that match those ids, and showSortedList sorts
 * them and sets the adapter. Separately, the IM groups the user has joined are fetched into
 * joinedGroups, which the header click handler checks. Broadcast receipts update groupId and pass
 * a refresh action on, chosen by flag.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.easemodel.SortModel;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.contract.PickWorkmateActivity;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.widgets.telephone.CharacterParser;
import com.dorrafen.psa.widgets.telephone.PinyinComparator;
import com.dorrafen.psa.widgets.telephone.SideBar;
import com.tencent.chatuidemo.ui.ChatActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own item-click listener for the member list; the header row has a separate listener.
 */
public class TaskChatSelectMembersActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private String logTag = "TaskChatSelectMembersActivity";
    private ListView listView;
    /**
     * List the adapter shows: copies of attentionMembers carrying sort letters, sorted by
     * pinyinComparator in showSortedList.
     */
    private List<SortModel> sortedMembers = new ArrayList<>();
    /**
     * Replaced by the phone-book query result in loadContacts; may be null if queryAll returns
     * null, which loadContacts checks.
     */
    private List<SortModel> allMembers = new ArrayList<>();
    /**
     * Subset of allMembers whose employee id was returned by the server and who have an IM id;
     * only appended to, never cleared.
     */
    private List<SortModel> attentionMembers = new ArrayList<>();
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private SideBar sideBar;
    private TextView dialogText;
    private PhoneBookDao contactLoader;

    protected ChatSelectMemberAdapter adapter;
    protected AsyncHttpController httpClient;
    /**
     * Read from the launch extras; chooses which branch of HeadLayoutClickListener runs.
     */
    protected boolean isAllowChat;
    /**
     * 名单是否尚未排序
     */
    private boolean isListUnsorted = true;
    /**
     * An empty string means the task has no group chat yet; it is replaced after a successful
     * createGroup, after addMembersToGroup reports a new group, and by the need_finish and
     * chat_remove_group broadcasts.
     */
    protected String groupId = "";
    /**
     * Filled from the attention-list response and appended on every response, never reset.
     */
    protected List<String> empIds = new ArrayList<>();
    protected String newGroupId = "";
    /**
     * Title text after URL encoding, recomputed from titleDesc at the start of each group request.
     */
    protected String encodedGroupDesc = "";
    protected String uuid = "";
    protected String titleDesc = "";
    /**
     * Holds the last "newgrp" value from addMembersToGroup: "0" opens the returned group, "1" also
     * stores it as groupId and sends a refresh broadcast.
     */
    protected String newGroupFlag = "";
    /**
     * Defaults to "0" when the extra is missing; "0" sends ACTIVITY_ACTION and any other value
     * sends TEAM_ACTION when chats change.
     */
    protected String flag = "";

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        // Kept in the field so that getIntentData can later set the title from the titleDesc
        // extra.
        this.navBarLayout = navBarLayout;
        navBarLayout.setHomeAsUp(TaskChatSelectMembersActivity.this);
    }


    @Override
    protected void findViewById() {
        contactLoader = new PhoneBookDao(this);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar_calendar);
        dialogText = (TextView) findViewById(R.id.dialog_calendar);
        // The side bar shows the touched letter in this overlay text view.
        sideBar.setTextView(dialogText);
        //设置右导航触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if (isListUnsorted == false) {
                    int position = adapter.getPositionForSection(s.charAt(0));
                    // getPositionForSection gives -1 when no member's sort letter matches the
                    // touched one, and the list then stays where it is.
                    if (position != -1) {
                        listView.setSelection(position);
                    }
                }

            }
        });

        listView = (ListView) findViewById(R.id.country_lvcountry_calendar);
        listView.setOnItemClickListener(this);


        // Asynchronous request; until it succeeds joinedGroups stays an empty list, so a header
        // click made earlier treats the task group as not joined.
        TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {//获取当前用户已加入的群组列表
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                TUIKitLog.e(logTag, "getGroupList err code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(List<TIMGroupBaseInfo> infoList) {
                TUIKitLog.i(logTag, "getFriendGroups success");
                // An empty result keeps the previous (initially empty) list rather than replacing
                // it.
                if (infoList.size() == 0) {
                    TUIKitLog.i(logTag, "getFriendGroups success but no data");
                    return;
                }
                joinedGroups = infoList;
            }
        });

        // The header is added here, before any adapter is set in showSortedList or
        // loadAttentionList, so it sits above the member rows.
        setHeadLayout();
    }


    private void setHeadLayout() {
        // Inflated with no parent, because ListView.addHeaderView attaches it.
        View headView = LayoutInflater.from(this).inflate(R.layout.task_chatselectmembers_header, null);
        TextView departName = (TextView)headView.findViewById(R.id.tv_group);
        departName.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.taskteamchat));
        listView.addHeaderView(headView);
        HeadLayoutClickListener headLayoutClickListener = new HeadLayoutClickListener();
        View headLayout = headView.findViewById(R.id.head_layout);
        headLayout.setOnClickListener(headLayoutClickListener);
    }

    /**
     * Picks the header action from isAllowChat and groupId. If chat is allowed: an empty groupId
     * creates a group; a groupId found in joinedGroups opens that group chat; otherwise the user
     * is added to the group. If chat is not allowed: an empty groupId opens the workmate picker; a
     * joined group opens; otherwise the user is added. For example, isAllowChat false with groupId
     * "g1" not in joinedGroups calls addMembersToGroup.
     */
    protected class HeadLayoutClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.head_layout:
                    if (isAllowChat) {
                        boolean isContains = false;
                        // Membership is checked by exact group-id equality over the whole list; a
                        // match anywhere sets the flag.
                        for (TIMGroupBaseInfo t : joinedGroups) {
                            if (t.getGroupId().equals(groupId)) isContains = true;
                        }
                        if (isContains) {
                            // Any ChatActivity that is already open is closed through its static
                            // instance, so the newly started chat takes its place.
                            if (ChatActivity.instance != null) {
                                ChatActivity.instance.finish();
                            }
                            ChatInfo chatInfo = new ChatInfo();
                            chatInfo.setType(TIMConversationType.Group);
                            chatInfo.setId(groupId);
                            Intent intent = new Intent(TaskChatSelectMembersActivity.this, ChatActivity.class);
                            intent.putExtra("chatInfo", chatInfo);
                            // Sets NEW_TASK on the intent, as in every ChatActivity start in this
                            // class.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            if (TextUtils.isEmpty(groupId)) {
                                createGroup();
                            } else {
                                addMembersToGroup();
                            }
                        }
                    } else {
                        if (TextUtils.isEmpty(groupId)) {
                            // The picker receives check_show true, the task uuid under the key
                            // "isTaskTracking", and the title as groupName.
                            Intent taskchatintent = new Intent(TaskChatSelectMembersActivity.this, PickWorkmateActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("check_show", true);
                            bundle.putString("isTaskTracking", uuid);
                            bundle.putString("groupName", titleDesc);
                            taskchatintent.putExtras(bundle);
                            startActivity(taskchatintent);
                        } else {
                            boolean isContains = false;
                            for (TIMGroupBaseInfo t : joinedGroups) {
                                if (t.getGroupId().equals(groupId)) isContains = true;
                            }
                            if (isContains) {
                                if (ChatActivity.instance != null) {
                                    ChatActivity.instance.finish();
                                }
                                ChatInfo chatInfo = new ChatInfo();
                                chatInfo.setType(TIMConversationType.Group);
                                chatInfo.setId(groupId);
                                Intent intent = new Intent(TaskChatSelectMembersActivity.this, ChatActivity.class);
                                intent.putExtra("chatInfo", chatInfo);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                addMembersToGroup();
                            }
                        }

                    }
                    break;
            }
        }
    }

    /**
     * Groups the current IM user has joined, filled by the getGroupList callback in findViewById
     * and read only by the header click handler.
     */
    private List<TIMGroupBaseInfo> joinedGroups = new ArrayList<>();

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Order matters: getIntentData must set uuid before loadContacts triggers
        // loadAttentionList, which puts uuid in its URL.
        createProgressDialog(TaskChatSelectMembersActivity.this);
        getIntentData();
        loadContacts();

    }

    /**
     * Uses listView.getAdapter() rather than the adapter field, because with a header view the
     * list wraps the member adapter and its positions count the header row.
     */
    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        SortModel sortModel = (SortModel) listView.getAdapter().getItem(position);
        String taid = sortModel.getImid();
        if (ChatActivity.instance != null) {
            ChatActivity.instance.finish();
        }
        ChatInfo chatInfo = new ChatInfo();
        // A one-to-one conversation keyed by the member's IM id, which is also used as the chat
        // name.
        chatInfo.setType(TIMConversationType.C2C);
        chatInfo.setId(taid);
        chatInfo.setChatName(taid);
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.task_chatselectmembers_layout;
    }


    @Override
    protected void Destroy() {

    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {
        // The action strings end in a space and must match exactly the ones registered in
        // setBroadcaseFilter.
        if (action.equals("chat_remove_group ")) {
            // Clearing groupId makes the next header click create a group or open the picker
            // instead of opening the removed group.
            groupId = "";
            Intent intent = new Intent();
            if( "0".equals(flag)){
                intent.setAction(TaskManagerChatsActivity.ACTIVITY_ACTION);
            }else {
                intent.setAction(TaskManagerChatsActivity.TEAM_ACTION);
            }
            sendBroadcast(intent);
        } else if (action.equals("chat_quit_group ")) {
            Intent intent = new Intent();
            if( "0".equals(flag)){
                intent.setAction(TaskManagerChatsActivity.ACTIVITY_ACTION);
            }else {
                intent.setAction(TaskManagerChatsActivity.TEAM_ACTION);
            }
            sendBroadcast(intent);
        } else if (action.equals("need_finish ")) {
            // Takes the group id from the broadcast results and falls back to an empty string when
            // the key is absent.
            groupId = results.getString("groupId", "");
            Intent intent = new Intent();
            if( "0".equals(flag)){
                intent.setAction(TaskManagerChatsActivity.ACTIVITY_ACTION);
            }else {
                intent.setAction(TaskManagerChatsActivity.TEAM_ACTION);
            }
            sendBroadcast(intent);
        }
    }


    @Override
    protected boolean registerReceiver() {
        // Returning true asks the base activity to register the receiver whose filter is filled
        // below.
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("chat_remove_group ");
        filter.addAction("chat_quit_group ");
        filter.addAction("need_finish ");
    }

    /**
     * Copies entry j of sourceDataList field by field into a new SortModel, then sets its sort
     * letter from the pinyin of the name. For example, a name whose pinyin starts with "w" gets
     * "W", while a name whose pinyin starts with a digit, or an empty or null name, gets "#". The
     * copy is appended to mSortList.
     */
    private void addList(List<SortModel> sourceDataList, List<SortModel> mSortList, int j) {
        SortModel SortModel = new SortModel();
        SortModel.setEmpname(sourceDataList.get(j).getEmpname());
        SortModel.setPhotopath(sourceDataList.get(j).getPhotopath());
        SortModel.setEmployee(sourceDataList.get(j).getEmployee());
        SortModel.setGender(sourceDataList.get(j).getGender());
        SortModel.setDepartment(sourceDataList.get(j).getDepartment());
        SortModel.setPersition(sourceDataList.get(j).getPersition());
        SortModel.setCompphone(sourceDataList.get(j).getCompphone());
        SortModel.setPrivatephone(sourceDataList.get(j).getPrivatephone());
        SortModel.setCompemail(sourceDataList.get(j).getCompemail());
        SortModel.setPrivateemail(sourceDataList.get(j).getPrivateemail());
        SortModel.setWebchat(sourceDataList.get(j).getWebchat());
        SortModel.setHiredate(sourceDataList.get(j).getHiredate());
        SortModel.setPositivedate(sourceDataList.get(j).getPositivedate());
        SortModel.setPhotoorgpath(sourceDataList.get(j).getPhotoorgpath());
        SortModel.setSignature(sourceDataList.get(j).getSignature());
        SortModel.setImid(sourceDataList.get(j).getImid());
        SortModel.setEntity(sourceDataList.get(j).getEntity());
        SortModel.setDeptcode(sourceDataList.get(j).getDeptcode());
        SortModel.setSuvisor1(sourceDataList.get(j).getSuvisor1());
        SortModel.setSuvisor2(sourceDataList.get(j).getSuvisor2());
        SortModel.setIsprotected(sourceDataList.get(j).getIsprotected());
        // 汉字转换成拼音
        String pinyin = sourceDataList.get(j).getEmpname();
        if (!TextUtils.isEmpty(pinyin)) {
            String sortString = characterParser.toPinyin(pinyin)
                    .substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                SortModel.setSortLetters(sortString.toUpperCase());
            } else {
                SortModel.setSortLetters("#");
            }
        } else {
            SortModel.setSortLetters("#");
        }
        mSortList.add(SortModel);
    }

    /**
     * 为ListView填充数据
     *
     * @param sourceDataList
     */
    private List<SortModel> filledData(List<SortModel> sourceDataList) {
        List<SortModel> mSortList = new ArrayList<>();
        for (int j = 0; j < sourceDataList.size(); j++) {
            addList(sourceDataList, mSortList, j);
        }
        return mSortList;

    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            groupId = bundle.getString("groupid", "");
            uuid = bundle.getString("uuid", "");
            titleDesc = bundle.getString("titleDesc", "");
            isAllowChat = bundle.getBoolean("isAllowChat", false);
            // getString is called twice: a missing flag becomes "0", and any present value,
            // including an empty one, is kept as it is.
            flag = bundle.getString("flag") == null ? "0" : bundle.getString("flag");
            Logger.getLogger("cxxxxssssssssssssa").log("isAllowChat=" + isAllowChat);
            // Uses navBarLayout, so initTitle must already have stored it.
            navBarLayout.setTitle(titleDesc);
            Logger.getLogger("cxxxxssssssssssssa").log("groupid=" + groupId);
        }



    }

    /**
     * Sends the current user's IM id with the group id, task uuid and encoded title. On response
     * code "2", each entry of "datas" is handled on its own: newgrp "0" with a non-empty groupid
     * opens that group chat; newgrp "1" sends a refresh broadcast, stores the id in groupId when
     * it is non-empty, and opens the chat. Other codes and other newgrp values do nothing.
     */
    private void addMembersToGroup() {//加员工入群聊
        // The IM id comes from the stored login data, read with MODE_MULTI_PROCESS so that values
        // written by other processes are seen.
        String id = CookieTool.getValue(PSAApplication.getInstance(), CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.imId, Context.MODE_MULTI_PROCESS);
        String session_key = CookieTool.SessionKeys.token;
        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, session_key, Context.MODE_MULTI_PROCESS);

        // Endpoint is the stored login base URL plus the path; the token is then added as a
        // URL-encoded query parameter.
        String submit_url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + "/app/taskcoop/addgrpmember";

        try {
            submit_url = submit_url + "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // Reset from titleDesc on every call, so repeated clicks never encode an already-encoded
        // value.
        encodedGroupDesc = titleDesc;

        try {
            encodedGroupDesc = URLEncoder.encode(encodedGroupDesc, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("groupid", groupId);
        params.put("uuid", uuid);
        params.put("grpdesc", encodedGroupDesc);
        params.put("imid", id);
        httpClient = AsyncHttpController.getInstance(this);

        httpClient.post(this, submit_url, params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object content) {
                String code = "";
                try {
                    code = ((JSONObject) content).getString("code");
                    if ("2".equals(code)) {
                        JSONArray result = ((JSONObject) content).getJSONArray(
                                "datas");
                        if (result != null && result.length() > 0) {
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject obj = result.getJSONObject(i);
                                newGroupId = obj.optString("groupid");
                                newGroupFlag = obj.optString("newgrp");
                                if ("0".equals(newGroupFlag)) {
                                    if (!TextUtils.isEmpty(newGroupId)) {
                                        if (ChatActivity.instance != null) {
                                            ChatActivity.instance.finish();
                                        }
                                        ChatInfo chatInfo = new ChatInfo();
                                        chatInfo.setType(TIMConversationType.Group);
                                        chatInfo.setId(newGroupId);
                                        chatInfo.setChatName(titleDesc);
                                        Intent intent = new Intent(TaskChatSelectMembersActivity.this, ChatActivity.class);
                                        intent.putExtra("chatInfo", chatInfo);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                } else if ("1".equals(newGroupFlag)) {

                                    if (!TextUtils.isEmpty(newGroupId)) {
                                        Intent intent = new Intent();
                                        if( "0".equals(flag)){
                                            intent.setAction(TaskManagerChatsActivity.ACTIVITY_ACTION);
                                        }else {
                                            intent.setAction(TaskManagerChatsActivity.TEAM_ACTION);
                                        }
                                        sendBroadcast(intent);
                                        // From here on the header treats this as the task's
                                        // existing group.
                                        groupId = newGroupId;
                                    }
                                    if (ChatActivity.instance != null) {
                                        ChatActivity.instance.finish();
                                    }
                                    ChatInfo chatInfo = new ChatInfo();
                                    chatInfo.setType(TIMConversationType.Group);
                                    chatInfo.setId(newGroupId);
                                    chatInfo.setChatName(titleDesc);
                                    Intent intent = new Intent(TaskChatSelectMembersActivity.this, ChatActivity.class);
                                    intent.putExtra("chatInfo", chatInfo);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object content) {

            }
        });
    }


    /**
     * The phone-book query runs on the calling thread; with no contacts, no network request is
     * made and the list stays without an adapter.
     */
    private void loadContacts() {

        List<SortModel> list = contactLoader.queryAll();
        allMembers = list;
        if (allMembers != null && allMembers.size() > 0) {
            loadAttentionList();
        }

    }

    /**
     * Called only from the attention-list response. With members it builds the sorted copy, sets
     * the adapter and enables side-bar jumps; with none it only hides the side bar and sets no
     * adapter.
     */
    private void showSortedList() {
        if (attentionMembers != null && attentionMembers.size() != 0) {
            sortedMembers = filledData(attentionMembers);
            Collections.sort(sortedMembers, pinyinComparator);
            adapter = new ChatSelectMemberAdapter(this, sortedMembers);
            isListUnsorted = false;
            listView.setAdapter(adapter);
        } else {
            sideBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fetches the employee ids followed on this task and maps them to local contacts. The token is
     * URL-encoded but uuid is appended as it is.
     */
    private void loadAttentionList() {

        String session_key = CookieTool.SessionKeys.token;
        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, session_key, Context.MODE_MULTI_PROCESS);
        String submit_url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + "/app/taskcoop/findattentionlist";
        try {
            submit_url = submit_url + "?token=" + URLEncoder.encode(token, "utf-8") + "&uuid=" + uuid;
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // 日志中隐藏token
        Logger.getLogger(logTag).log("我得到的submit_url=" + submit_url.replaceFirst("token=[^&]*", "token=***"));
        httpClient = AsyncHttpController.getInstance(this);

        httpClient.get(this, submit_url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object content) {
                try {
                    String code = ((JSONObject) content).getString("code");
                    if ("2".equals(code)) {
                        JSONArray result = ((JSONObject) content).getJSONArray("datas");
                        if (result != null && result.length() > 0) {
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject obj = result.getJSONObject(i);
                                String empId = obj.optString("empid");
                                empIds.add(empId);
                            }
                            // empIds is created with the object, so this check always passes.
                            if (empIds != null) {
                                for (int j = 0; j < empIds.size(); j++) {
                                    // For each returned id, the first contact whose employee id
                                    // matches and who has a non-empty IM id is added, and the
                                    // search then stops for that id. For example, ids [A, B] where
                                    // contact A has no IM id give a list containing only B; a
                                    // repeated id adds the same contact twice.
                                    for (int k = 0; k < allMembers.size(); k++) {
                                        if (empIds.get(j).equals(allMembers.get(k).getEmployee()) && !TextUtils.isEmpty(allMembers.get(k).getImid())) {
                                            attentionMembers.add(allMembers.get(k));
                                            break;
                                        }
                                    }
                                }
                                showSortedList();

                            }
                        } else {
                            // An empty "datas" sets an adapter over the still-empty sortedMembers
                            // and hides the side bar; isListUnsorted stays true.
                            adapter = new ChatSelectMemberAdapter(TaskChatSelectMembersActivity.this, sortedMembers);
                            listView.setAdapter(adapter);
                            sideBar.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onHaiSuccessOther(Object content) {

            }
        });
    }

    /**
     * Requests a new group for the task, sending the token, uuid and title as query parameters. On
     * response code "2", each entry with a non-empty groupid sends the refresh broadcast chosen by
     * flag and becomes groupId, and an entry with an empty one shows a failure toast. In both
     * cases a group chat is then opened with that id and the task title.
     */
    private void createGroup() {

        encodedGroupDesc = titleDesc;

        try {
            encodedGroupDesc = URLEncoder.encode(encodedGroupDesc, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        String session_key = CookieTool.SessionKeys.token;
        String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, session_key, Context.MODE_MULTI_PROCESS);
        String submit_url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + "/app/taskcoop/creategroup";
        try {
            // encodedGroupDesc, already encoded above, goes through URLEncoder again when it is
            // put into the URL.
            submit_url = submit_url + "?token=" + URLEncoder.encode(token, "utf-8") + "&uuid=" + uuid + "&grpdesc=" + URLEncoder.encode(encodedGroupDesc, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // 日志中隐藏token
        Logger.getLogger("mmmmmmmmmmmxxxxxxxxxx").log("submit_url=" + submit_url.replaceFirst("token=[^&]*", "token=***"));

        httpClient = AsyncHttpController.getInstance(this);

        httpClient.get(this, submit_url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object content) {
                String code = "";
                try {
                    code = ((JSONObject) content).getString("code");

                    if ("2".equals(code)) {
                        JSONArray result = ((JSONObject) content).getJSONArray("datas");
                        if (result != null && result.length() > 0) {
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject obj = result.getJSONObject(i);
                                newGroupId = obj.optString("groupid");
                                if (!TextUtils.isEmpty(newGroupId)) {
                                    Intent intent = new Intent();
                                    if( "0".equals(flag)){
                                        intent.setAction(TaskManagerChatsActivity.ACTIVITY_ACTION);
                                    }else {
                                        intent.setAction(TaskManagerChatsActivity.TEAM_ACTION);
                                    }
                                    sendBroadcast(intent);

                                    // Stored after the broadcast, so later header clicks treat
                                    // this group as the task's existing one.
                                    groupId = newGroupId;
                                } else {
                                    Toast.makeText(TaskChatSelectMembersActivity.this, ResourceCache.getInstance(TaskChatSelectMembersActivity.this).getLocalizedString(R.string.create_group_fail),
                                            Toast.LENGTH_SHORT).show();
                                }
                                if (ChatActivity.instance != null) {
                                    ChatActivity.instance.finish();
                                }
                                ChatInfo chatInfo = new ChatInfo();
                                chatInfo.setType(TIMConversationType.Group);
                                chatInfo.setId(newGroupId);
                                chatInfo.setChatName(titleDesc);
                                Intent intent = new Intent(TaskChatSelectMembersActivity.this, ChatActivity.class);
                                intent.putExtra("chatInfo", chatInfo);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onHaiSuccessOther(Object content) {

            }
        });
    }
}
