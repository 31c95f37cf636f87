/*
 * Lists the user's group chats, fetched from the Tencent IM group manager, and lets the user
 * filter them by remark and then open one. Configuration arrives on the launching intent and is
 * read first in onCreate. The group list then loads asynchronously into the shared contactItems
 * list, and the first non-empty fetch posts message 10002 to the handler, which wires up search,
 * clicks and touch handling. Tapping a group opens its chat, or, when page is 6, requests the
 * group's information. The member IM ids that come back through the handler are matched against
 * the local phone book and handed to InviteesAddContactSeedActivity together with every extra
 * carried in.
 */
package com.dorrafen.psa.activity.telephone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.InviteesAddContactSeedActivity;
import com.dorrafen.psa.activity.contant.C_Model_ContantMain;
import com.dorrafen.psa.activity.journal.JournalParseData;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.tencent.chatuidemo.IMparseData;
import com.tencent.chatuidemo.adapters.GroupAdapter;
import com.tencent.chatuidemo.ui.ChatActivity;
import com.tencent.chatuidemo.ui.ChatForwardContactActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 群组主界面
 */
public class GroupsToolActivity extends Activity {
   

    /**
     * Replaced with a new adapter whenever the visible list changes (reload, filter, clear), and
     * the item click listener reads through whichever adapter is current, so clicked positions
     * always refer to the rows actually shown.
     */
    private GroupAdapter adapter;
    private InputMethodManager inputMethodManager;
    private ListView listView;
    /**
     * Holds the full group list for the screen. Each non-empty fetch clears and refills it, while
     * filtering builds a separate list and never modifies this one.
     */
    protected List<ContactItemBean> contactItems = new ArrayList<>();
    private EditText queryEdit;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView nameText;
    /**
     * Read from the "page" extra, defaulting to -1 when absent. A value of 6 switches item clicks
     * to the member-invite path, and -1 keeps the extra out of the intent forwarded by
     * openInvitees.
     */
    private int page;
    private boolean includeOneself;
    /**
     * Set to an empty string when no "beFrom" extra is present, and decides which other extras
     * readIntentExtras reads.
     */
    private String fromSource;//来源acivity
    private ArrayList<String> transferEmpIds;
    private String requestId;
    private String parentId;
    private String title;
    private String content;
    private String wbsCode;
    private String projId;
    private List<SortModel> dataList; //通讯录中要显示的人员列表
    private List<SortModel> sortModels; //群成员对应的人员列表
    private LinearLayout overAddLayout;
    private PhoneBookDao contactSortHelper;
    /**
     * Set on an item click in the page 6 path before the group info is requested, then forwarded
     * as "groupId" by openInvitees.
     */
    private String groupId;
    private C_Model_ContantMain contactModel;
    
    /**
     * Receives results from the group-info request and the one-time setup signal. Every message
     * first stops the refresh spinner, and messages are dropped once the activity is finishing so
     * a closing screen's views are not touched.
     */
    Handler handler = new Handler  (){
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }

            swipeRefreshLayout.setRefreshing(false);
            switch (msg.what) {
            case 100:
                // Code 100 carries the group's member IM ids as a String[] in obj; a null obj
                // leaves the screen as it is.
                if(msg.obj != null) {
                    String[] groupInfor = (String[]) msg.obj;
                    openInvitees(groupInfor);
                }
                 
                break;
            case 1:
                Toast.makeText(GroupsToolActivity.this, R.string.Failed_to_get_group_chat_information, Toast.LENGTH_LONG).show();
                break;
            case 1000: // 刷新数据
                // Rebinding to contactItems discards any filtered adapter. Clearing the query
                // afterwards, with the watcher installed, fires onTextChanged with empty text,
                // which again shows the full list.
                adapter = new GroupAdapter(GroupsToolActivity.this, contactItems);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                swipeRefreshLayout.setRefreshing(false);
                queryEdit.getText().clear();
                break;

            case 10002: //首次加载群组后 初始化搜索和点击事件
                // Only the onCreate fetch posts this code, and only after it has filled
                // contactItems with at least one group, so the listeners start with a populated
                // list.
                setupSearchAndListeners();
                break;
            }
            
            
        }
    };

    public void back(View v) {
        finish();
    }

    /**
     * Points at the most recently created instance; it is assigned in onCreate.
     */
    public static GroupsToolActivity currentInstance;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_fragment_groups);
        contactSortHelper = new PhoneBookDao(this);
        // Must run before anything reads page, fromSource or the carried extras, and it does run
        // before the list request is started.
        readIntentExtras();
        currentInstance = this;
        /*获取键盘服务*/
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        listView = (ListView) findViewById(R.id.list);
        overAddLayout = (LinearLayout) findViewById(R.id.over_add);
        // The adapter is bound to contactItems before the asynchronous fetch, so
        // notifyDataSetChanged in the callback refreshes the rows in place.
        adapter = new GroupAdapter(this, contactItems);
        listView.setAdapter(adapter);
        //获取群组列表
        TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
            @Override
            public void onSuccess(List<TIMGroupBaseInfo> timGroupInfos) {
                TUIKitLog.i("GroupsActivity", "getFriendGroups success");
                // An empty result returns before clearing, so whatever list was already shown
                // stays on screen.
                if (timGroupInfos.size() == 0){
                    TUIKitLog.i("GroupsActivity", "getFriendGroups success but no data");
                    return;
                }
                contactItems.clear();
                for(TIMGroupBaseInfo info : timGroupInfos){
                    ContactItemBean contactItemBean = new ContactItemBean();
                    contactItems.add(contactItemBean.covertTIMGroupBaseInfo(info));
                }

                adapter.notifyDataSetChanged();
                handler.sendEmptyMessage(10002);
            }

            @Override
            public void onError(int code, String s) {
                TUIKitLog.e("GroupsActivity", "getGroupList err code = " + code + ", desc = " + s);
            }
        });

        nameText = (TextView) findViewById(R.id.tv_name);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
				R.color.holo_green_light,
				R.color.holo_orange_light,
				R.color.holo_red_light);
        nameText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.group));

        swipeRefreshLayout.setRefreshing(false);
        queryEdit = (EditText) findViewById(R.id.query);
        queryEdit.setHint(ResourceCache.getInstance(GroupsToolActivity.this)
                                .getLocalizedString(R.string.proj_search));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Runs on every resume, including the first resume straight after onCreate, so startup
        // issues both this fetch and the one in onCreate.
        reloadGroups();
        super.onResume();
    }

    private void readSerializableExtras() {
        // Reached only when fromSource is a value other than "", "j_detail", "j_add" or "j_ait".
        dataList = (List<SortModel>) getIntent().getSerializableExtra("data");
        contactModel = (C_Model_ContantMain) getIntent().getSerializableExtra("contactmodel");
       
    }
    private void reloadGroups() {
        //获取群组列表
        TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
            @Override
            public void onSuccess(List<TIMGroupBaseInfo> timGroupInfos) {
                TUIKitLog.i("GroupsActivity", "getFriendGroups success");
                if (timGroupInfos.size() == 0){
                    TUIKitLog.i("GroupsActivity", "getFriendGroups success but no data");
                    return;
                }
                contactItems.clear();
                for(TIMGroupBaseInfo info : timGroupInfos){
                    ContactItemBean contactItemBean = new ContactItemBean();
                    contactItems.add(contactItemBean.covertTIMGroupBaseInfo(info));
                }

                // Unlike the onCreate callback, this installs a fresh adapter. That replaces any
                // filtered view, but the text in the search box is left as typed.
                adapter = new GroupAdapter(GroupsToolActivity.this, contactItems);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String s) {
                TUIKitLog.e("GroupsActivity", "getGroupList err code = " + code + ", desc = " + s);
            }
        });
    }

    /**
     * 搜索框和列表的点击事件
     */
    private void setupSearchAndListeners() {

    	// Captured by both anonymous listeners below, so it must remain effectively final.
    	ImageButton clearSearch = (ImageButton) findViewById(R.id.search_clear);
    	queryEdit.addTextChangedListener(new TextWatcher() {

    		@Override
    		public void onTextChanged(CharSequence s, int start, int before, int count) {
    			// Keeps groups whose remark contains the typed text as a case-sensitive substring;
    			// groups with an empty remark never match. For example, the remark "Design Team"
    			// survives "Team" but not "team".
    			if (s.length() > 0) {
    				clearSearch.setVisibility(View.VISIBLE);

    				List<ContactItemBean> newSortModelList = new ArrayList<>();
    				//遍历
    				if (contactItems != null && contactItems.size() > 0) {
                        for (ContactItemBean item : contactItems) {
                            if (!TextUtils.isEmpty(item.getRemark()) && item.getRemark().contains(s.toString())) {
                                newSortModelList.add(item);
                            }
                        }

                        adapter = new GroupAdapter(GroupsToolActivity.this, newSortModelList);
                        listView.setAdapter(adapter);
                    }
                } else {
                    // Empty text hides the clear button and restores the full, unfiltered list.
                    clearSearch.setVisibility(View.INVISIBLE);
                    adapter = new GroupAdapter(GroupsToolActivity.this, contactItems);
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text already triggers onTextChanged with empty input, which
                // restores the full list; the adapter is then set once more.
                queryEdit.getText().clear();
                adapter = new GroupAdapter(GroupsToolActivity.this, contactItems);
                listView.setAdapter(adapter);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item is taken from the current adapter, so while a search is active the
                // position indexes the filtered list rather than contactItems.
                ContactItemBean bean = adapter.getItem(position);
                String groupId = bean.getId();
                String groupName;

                switch (page) {

                // The page 6 path does not open a chat. The handler later receives code 100 with
                // the member ids, or code 1, which shows a failure toast.
                case 6:
                    String groupid = adapter.getItem(position).getId();
                    GroupsToolActivity.this.groupId = groupid;
                    IMparseData.getInstance().getGroupInformation(handler, groupid, GroupsToolActivity.this);

                    break;

                default:

                    //构造聊天
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setType(TIMConversationType.Group);
                    // The chat title is the group's remark, falling back to the group id when the
                    // remark is empty.
                    if(!TextUtils.isEmpty(bean.getRemark())){
                        groupName = bean.getRemark();
                    } else {
                        groupName = bean.getId();
                        if(!TextUtils.isEmpty(bean.getRemark())) {
                            groupName = bean.getRemark();
                        }
                    }
                    chatInfo.setChatName(groupName);
                    chatInfo.setId(groupId);

                    Intent intent = new Intent(GroupsToolActivity.this, ChatActivity.class);
                    intent.putExtra("chatInfo", chatInfo);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // The forwarding-contact screen is closed through its static reference if one
                    // exists, then this screen finishes, so Back from the chat skips both.
                    if(ChatForwardContactActivity.chatforwardcontactactivity != null) {
                        ChatForwardContactActivity.chatforwardcontactactivity.finish();
                    }
                    finish();
                    break;

                }
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list hides the keyboard unless the window's soft input state is
                // already hidden or nothing has focus. Returning false lets the list still scroll
                // and receive clicks.
                if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        && getCurrentFocus() != null) {
                    inputMethodManager.hideSoftInputFromWindow(GroupsToolActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
        overAddLayout.setVisibility(View.INVISIBLE);
    }
    
    
    /**
     * Looks up a phone-book entry for each non-empty IM id and adds the result to the list; for
     * ids {"a", "", "b"} there are two lookups. Every extra read in readIntentExtras is then
     * forwarded unchanged, and this screen finishes.
     */
    private void openInvitees(String[] groupInfor) { 
        List<SortModel> memberModels = new ArrayList<>();
        for (int i = 0; i < groupInfor.length; i++) {
            if(TextUtils.isEmpty(groupInfor[i]))continue;
            SortModel sortModel = contactSortHelper.queryByImid(groupInfor[i]);
            memberModels.add(sortModel);
        }
        sortModels = memberModels;
        Intent serializabledataLeft = new Intent(GroupsToolActivity.this, InviteesAddContactSeedActivity.class);
        // A page of -1 means the extra was absent, so it is not forwarded.
        if (page != -1) {
            serializabledataLeft.putExtra("page", page);
        }
        serializabledataLeft.putExtra("isIncludeOneself", includeOneself);
        serializabledataLeft.putExtra("beFrom", fromSource);
        serializabledataLeft.putStringArrayListExtra("transferEmpids", transferEmpIds);
        serializabledataLeft.putExtra("reqid", requestId);

        serializabledataLeft.putExtra("parentid", parentId);
        serializabledataLeft.putExtra("title", title);
        serializabledataLeft.putExtra("content", content);
        serializabledataLeft.putExtra("data", (Serializable) dataList);
        // The matched members go out as "list_sortModel", so the next screen can show them as
        // already chosen.
        serializabledataLeft.putExtra("list_sortModel", (Serializable) sortModels); //回显
        serializabledataLeft.putExtra("groupId",groupId);
        serializabledataLeft.putExtra("proj", projId);
        serializabledataLeft.putExtra("wbs", wbsCode);
        if(contactModel != null) {
            serializabledataLeft.putExtra("contactmodel", contactModel);
        }
        
        startActivity(serializabledataLeft);
        finish();
    }
    
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            includeOneself = intent.getBooleanExtra("isIncludeOneself", false);
            // A null "beFrom" becomes "", the case for entry from the external contacts list.
            fromSource = (intent.getStringExtra("beFrom")) == null ? "" : intent.getStringExtra("beFrom");// 默认为空，即外部通讯录入口进入
            // Each source reads its own extras. "" reads "empids". "j_detail" reads "reqid".
            // "j_add" reads "parentid", "title", "wbs", "proj" and "content", each defaulting to
            // "". "j_ait" only starts an empty dataList. Any other source reads the serializable
            // "data" and "contactmodel".
            if(fromSource.equals("")) {
            	transferEmpIds = intent.getStringArrayListExtra("empids");
            } else if(fromSource.equals("j_detail")) {
                requestId = getIntent().getStringExtra("reqid");
                JournalParseData.getInstance();
                dataList = new ArrayList<SortModel>();
            } else if(fromSource.equals("j_add")) {
                parentId = (getIntent().getStringExtra("parentid") == null)?"":getIntent().getStringExtra("parentid");
                title = (getIntent().getStringExtra("title") == null)?"":getIntent().getStringExtra("title");
                wbsCode = (getIntent().getStringExtra("wbs")) == null ? "" : (intent.getStringExtra("wbs"));
                projId = (getIntent().getStringExtra("proj")) == null ? "" : (intent.getStringExtra("proj"));
                content = getIntent().getStringExtra("content") == null ? "" : getIntent().getStringExtra("content");
                JournalParseData.getInstance();
                dataList = new ArrayList<SortModel>();

            } else if(fromSource.equals("j_ait")) {
            	dataList = new ArrayList<SortModel>();
            } else {
                readSerializableExtras();
            }
            // Read after the branch for every source, with -1 when the extra is missing.
            page = intent.getIntExtra("page", -1);
        }

    }
}
