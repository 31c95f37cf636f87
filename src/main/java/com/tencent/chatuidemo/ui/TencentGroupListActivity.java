/*
 * Shows the IM groups returned by TIMGroupManager in a searchable list and opens a group chat when
 * one is tapped. initDate fetches the groups, converts each into a ContactItemBean stored in
 * grouplist, and posts message 10002 to handler, which attaches a GroupAdapter and then wires up
 * the search box through setData. Searching never changes grouplist; it swaps in a new adapter
 * over a subset, so onItemClick reads the tapped item from whichever adapter is current. A tap
 * launches ChatActivity with a group ChatInfo.
 */
package com.tencent.chatuidemo.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.tencent.chatuidemo.adapters.GroupAdapter;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;

import java.util.ArrayList;
import java.util.List;

public class TencentGroupListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener {
    private ListView groupListView;
    /**
     * Full, unfiltered group list; the search and clear handlers rebuild adapters from it.
     */
    protected List<ContactItemBean> grouplist = new ArrayList<ContactItemBean>();
    private GroupAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EditText query;
    /**
     * The SDK callback only fills grouplist and sends a message, and the views are touched here
     * instead, on the looper of the thread that created the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Uses groupListView and query, so findViewById() must already have assigned them.
            // setData runs only after the first adapter is attached.
            if (msg.what == 10002) {
                adapter = new GroupAdapter(TencentGroupListActivity.this, grouplist);
                groupListView.setAdapter(adapter);
                setData();
            }
        }
    };

    /**
     * Sets up filtering of the group list by the search text and the clear button.
     */
    private void setData() {
        ImageButton clearSearch = (ImageButton) findViewById(R.id.search_clear);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matching is a case-sensitive substring test on the remark only. For example,
                // typing "ab" keeps a group with remark "Lab team" but drops "ABC", and it also
                // drops every group whose remark is empty.
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                    List<ContactItemBean> li = new ArrayList<>();
                    // When grouplist is empty, the current adapter is left in place rather than
                    // replaced with an empty one.
                    if (grouplist != null && grouplist.size() > 0) {
                        for (ContactItemBean bean : grouplist) {
                            if (!TextUtils.isEmpty(bean.getRemark())) {
                                if (bean.getRemark().contains(s.toString())) {
                                    li.add(bean);
                                }
                            }
                        }
                        adapter = new GroupAdapter(TencentGroupListActivity.this, li);
                        groupListView.setAdapter(adapter);
                    }
                } else {
                    // An emptied search box restores the full list.
                    clearSearch.setVisibility(View.INVISIBLE);
                    adapter = new GroupAdapter(TencentGroupListActivity.this, grouplist);
                    groupListView.setAdapter(adapter);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires onTextChanged with an empty string, which restores
                // the full list as well.
                query.getText().clear();
                adapter = new GroupAdapter(TencentGroupListActivity.this, grouplist);
                groupListView.setAdapter(adapter);
            }
        });
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected void oonReceive(String action, int intExtra, Bundle bundleExtra) {

    }

    @Override
    protected void findViewById() {
        groupListView = (ListView) findViewById(R.id.list);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        query = (EditText) findViewById(R.id.query);
        query.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.proj_search));
        // Pull-to-refresh is never driven here; onRefresh is empty, so the list loads only through
        // initDate.
        swipeRefreshLayout.setRefreshing(false);
        groupListView.setOnItemClickListener(this);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Errors are ignored, leaving the list empty and without an adapter.
        TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
            @Override
            public void onError(int code, String desc) {
                return;
            }

            @Override
            public void onSuccess(List<TIMGroupBaseInfo> result) {
                // An empty result returns before the message is sent, so no adapter is set and
                // search is never wired.
                if (result.size() == 0) {
                    return;
                }
                // Clearing first means a repeated load replaces the entries instead of appending
                // duplicates.
                grouplist.clear();
                for (TIMGroupBaseInfo info : result) {
                    ContactItemBean b = new ContactItemBean();
                    grouplist.add(b.covertTIMGroupBaseInfo(info));
                }
                handler.sendEmptyMessage(10002);
            }
        });

    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void initTitle(NavBarLayout navbar) {
        this.navBarLayout = navbar;
        this.navBarLayout.setTitle(R.string.group);
        this.navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tencentgrouplistactivity_layout;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is taken from the live adapter, not grouplist, because the position refers to
        // the filtered list while a search is active.
        ListAdapter listAdapter = groupListView.getAdapter();
        ContactItemBean b = (ContactItemBean) listAdapter.getItem(position);
        ChatInfo infos = new ChatInfo();
        infos.setType(TIMConversationType.Group);
        // The chat title defaults to the group id and uses the remark when one is set.
        String name = b.getId();
        if (TextUtils.isEmpty(b.getRemark()) == false) {
            name = b.getRemark();
        } else if (TextUtils.isEmpty(b.getRemark()) == false) {
            name = b.getRemark();
        }
        infos.setChatName(name);
        infos.setId(b.getId());

        Intent intent1 = new Intent(TencentGroupListActivity.this,
                ChatActivity.class);
        intent1.putExtra("chatInfo", infos);
        // NEW_TASK is added so ChatActivity starts in a new task.
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent1);
        // If ChatForwardContactActivity has an open instance in its static field, it is finished,
        // so it does not stay behind the chat screen.
        if (ChatForwardContactActivity.chatforwardcontactactivity != null) {
            ChatForwardContactActivity.chatforwardcontactactivity.finish();
        }
    }
}
