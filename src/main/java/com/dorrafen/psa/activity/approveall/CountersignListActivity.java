/*
 * Lets the user pick employees to countersign a document and submits them with a memo. start()
 * packs docemp, docid, allowsignempgrp and busid as extras, and getIntentData reads them back,
 * with null turned into "". loadPersons fetches the candidates from /app/tdl/countersignlist,
 * filtered by the search text, and replaces the contents of the persons list that the adapter
 * shares. Tapping a row toggles its selection. The OK button sends the selected ids to
 * /app/tdl/countersign, then on code "0" broadcasts countersignAction and finishes.
 */
package com.dorrafen.psa.activity.approveall;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//知会人
public class CountersignListActivity extends BaseActivity implements View.OnClickListener {
    protected EditText searchEdit,memoEdit;
    protected LinearLayout clearLayout;
    protected PullToRefreshLayout refreshLayout;
    protected LinearLayout bottomLayout;
    protected BottomButtonBar bottomButtonBar;

    protected PullableRecycleView recyclerView;
    protected CountersignAdapter personAdapter;
    /**
     * The adapter holds this exact list, so updatePersons and the search path clear and refill it
     * in place and then notify the adapter.
     */
    protected ArrayList<TransferPersonModel> persons = new ArrayList<>();

    /**
     * These are filled by getIntentData and are never null, because absent extras become "". Each
     * one is sent as a query or form value.
     */
    protected String allowSignEmpGroup,docEmp, busId, docId;

    /**
     * Sent by mySendBroadcast with tag 0 and no bundle only after the server accepts a
     * countersign.
     */
    public static String countersignAction = "COUNTERSIGNLIST";//知会人广播action

    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // The clear button shows only when the trimmed text is non-empty, so text of only spaces
        // keeps it hidden.
        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                clearLayout.setVisibility(View.INVISIBLE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The contents are copied into the shared list instead of swapping the reference, which the
     * adapter relies on.
     */
    private void updatePersons(List<TransferPersonModel> datas) {
        persons.clear();
        persons.addAll(datas);
        personAdapter.notifyDataSetChanged();
    }

    /**
     * The untrimmed search text is encoded and sent as filter. With start 0 and limit 10000, a
     * single request fetches the whole candidate list.
     */
    private void loadPersons() {
        String empname = searchEdit.getText().toString();
        String filter = null;
        try {
            filter = URLEncoder.encode(empname, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/tdl/countersignlist", "start", "0",
                "limit", "10000", "filter", filter, "docid", docId, "allowsignempgrp", allowSignEmpGroup, "busid", busId);
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    JSONObject data = (JSONObject) obj;
                    String code = data.getString("code");
                    // Success for this list is code "2", unlike the "0" expected by
                    // submitCountersign. An empty or absent "datas" array passes an empty list,
                    // which clears the screen. Any exception is swallowed and leaves the list as
                    // it is.
                    if ("2".equals(code)) {
                        List<TransferPersonModel> persons = new ArrayList<>();
                        JSONArray datas = data.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            // fastjson maps each JSON object onto a TransferPersonModel by its
                            // property names.
                            persons = JSON.parseArray(datas.toString(), TransferPersonModel.class);
                        }
                        updatePersons(persons);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onHaiSuccessOther(Object paramObject) {

            }
        });
    }

    private void initRecyclerView() {
        // Both pull directions are turned off, so the list is loaded only by loadPersons.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        registerForContextMenu(recyclerView);

        personAdapter = new CountersignAdapter(this, persons);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(personAdapter);
        // 设置Item增加、移除动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        personAdapter.setListener(new OnItemClickListener2() {

            @Override
            public void onItemClick(Object obj, int position, String type) {
                // Selection lives on the model itself, so submitCountersign can find it by walking
                // persons.
                TransferPersonModel person = (TransferPersonModel) obj;
                person.setSelected(!person.isSelected());
                personAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(Object obj, int position, String type) {

            }
        });

    }

    /**
     * If nothing is selected, it returns without a request or any message. Otherwise endorsers
     * carries the selected ids as a JSON array text. For example, choosing two of five people
     * sends an array of two ids.
     */
    private void submitCountersign() {
        JSONArray empIds = new JSONArray();

        for (TransferPersonModel person : persons) {
            if (person.isSelected()) {
                empIds.put(person.getEmpid());
            }
        }

        if (empIds.length() == 0) {

            return;
        }

        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/tdl/countersign");

        RequestParams params = new RequestParams();
        params.add("docemp", docEmp);
        params.add("docid", docId);
        params.add("busid", busId);
        // The memo is sent exactly as typed and may be empty.
        params.add("memo", memoEdit.getText().toString());
        params.add("endorsers", empIds.toString());

        AsyncHttpController.getInstance(this).post(this, url, params, 1, true, false
                , new HaiResponseHandler() {
                    @Override
                    public void onHaiSuccess(Object obj) {
                        try {
                            JSONObject data = (JSONObject) obj;
                            String code = data.getString("code");
                            // Only code "0" broadcasts and closes the screen, and any other reply
                            // leaves the screen open with the selections kept.
                            if ("0".equals(code)) {
                                CountersignListActivity.this.mySendBroadcast(countersignAction, 0, null);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onHaiSuccessOther(Object paramObject) {

                    }
                });
    }

    private void initListeners() {
        bottomButtonBar = new BottomButtonBar(this, bottomLayout);
        bottomButtonBar.setButtonClickListener(buttonClickListener);
        // The numbers 10 and 17 are the values the switch in buttonClickListener handles, cancel
        // and submit respectively.
        bottomButtonBar.addButton(R.string.cancel, 10, 0, R.color.White, 0);
        bottomButtonBar.addButton(R.string.ok, 17, 0, R.color.White, 0);
        clearLayout.setOnClickListener(this);
        searchEdit.addTextChangedListener(searchWatcher);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    // The search is started only from the keyboard's search action. Clearing first
                    // briefly empties the backing list, and the adapter is notified of that at
                    // once.
                    persons.clear();
                    personAdapter.notifyDataSetChanged();
                    loadPersons();
                    // Both branches return false, so the editor's default handling of the action
                    // still runs.
                    return false;
                }
                return false;
            }
        });
    }

    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View v) {
            // The tag is cast straight to ActionTag, and ids other than 10 and 17 do nothing.
            int actionTag = ((ActionTag) v.getTag()).getId();
            switch (actionTag) {
                case 10:
                    finish();
                    break;

                case 17:
                    submitCountersign();
                    break;
            }

        }
    };

    @Override
    protected void findViewById() {
        // The views must be assigned before initRecyclerView and initListeners run, since both use
        // them.
        memoEdit = (EditText) findViewById(R.id.et_memo);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearLayout = (LinearLayout) findViewById(R.id.ll_Clear);
        recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        this.bottomLayout.setVisibility(View.VISIBLE);
        String search = ResourceCache.getInstance(this).getLocalizedString(R.string.search);
        searchEdit.setHint(search);
        String yourMemo = ResourceCache.getInstance(this).getLocalizedString(R.string.comment);
        memoEdit.setHint(yourMemo);
        initRecyclerView();
        initListeners();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The keys match the ones start() writes, and a missing extra becomes "".
            docEmp = intent.getStringExtra("docemp") == null ? "" : intent.getStringExtra("docemp");
            docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            allowSignEmpGroup = intent.getStringExtra("allowsignempgrp") == null ? "" : intent.getStringExtra("allowsignempgrp");
            busId = intent.getStringExtra("busid") == null ? "" : intent.getStringExtra("busid");

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.countersign_layout;
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {

        // Intent data is read first because loadPersons puts docId, allowSignEmpGroup and busId in
        // its URL.
        getIntentData();
        loadPersons();

    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        // The bar is also stored in the field.
        this.navBarLayout = navBarLayout;
        this.navBarLayout.setTitle(R.string.Common_ReqEndorse);
        this.navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void oonReceive(String arg0, int arg1, Bundle arg2) {

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter arg0) {

    }

    @Override
    protected boolean registerReceiver() {
        // Paired with the empty oonReceive and setBroadcaseFilter, this screen doesn't handle
        // broadcasts.
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_Clear) {
            // Clearing the text lets searchWatcher hide the clear button, and the reload then
            // fetches the unfiltered list.
            searchEdit.getText().clear();
            loadPersons();
        }
    }

    /**
     * The extras written here are the ones getIntentData reads.
     */
    public static void start(Context context, String docEmp, String docId, String allowSignEmpGroup, String busId) {
        Intent intent = new Intent(context, CountersignListActivity.class);
        intent.putExtra("docemp", docEmp);
        intent.putExtra("docid", docId);
        intent.putExtra("allowsignempgrp", allowSignEmpGroup);
        intent.putExtra("busid", busId);
        context.startActivity(intent);
    }
}
