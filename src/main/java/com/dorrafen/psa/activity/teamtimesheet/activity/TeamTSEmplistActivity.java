/*
 * Shows a pageable, searchable list of employees for one project and WBS, lets the user tick rows,
 * and hands the ticked rows back as new timesheet detail items. start packs the caller's existing
 * detail items, project, WBS and date into the intent; initDate reads them and calls
 * loadEmployees, whose response flows through showEmployees into empList, the list the adapter
 * draws. Search, clear and pull-up load-more all reuse loadEmployees and differ only in how they
 * reset filter, startIndex and empList. The done button turns each selected row into a detail item
 * and passes the batch to the static selectListener, which has to be set before the screen opens
 * for the selection to reach anyone; with it unset, done just closes the screen.
 */
package com.dorrafen.psa.activity.teamtimesheet.activity;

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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.teamtimesheet.adapter.TeamTSEmplistAdapter;
import com.dorrafen.psa.activity.teamtimesheet.model.TeamTSDetailItemModel;
import com.dorrafen.psa.activity.teamtimesheet.model.TeamTSEmplistModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择员工的时候
 */
public class TeamTSEmplistActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    /**
     * Static, so it outlives this instance and is shared by every open copy of the screen; the
     * caller assigns it before calling start.
     */
    public static TeamTSEmplistActivity.EmployeeSelectListener selectListener;
    protected LinearLayout clearLayout;
    protected EditText searchEdit;
    /**
     * Detail items already on the caller's timesheet; only their employee ids are used, as the
     * empids request parameter, and the list may be null.
     */
    private List<TeamTSDetailItemModel> detailItems;
    private PullableRecycleView recyclerView;
    private PullToRefreshLayout refreshLayout;
    private TeamTSEmplistAdapter adapter;
    /**
     * The same list object is handed to the adapter, so it is cleared and refilled in place and
     * never reassigned.
     */
    private List<TeamTSEmplistModel> empList = new ArrayList<TeamTSEmplistModel>();
    //组件
    public BottomButtonBar bottomButton;
    public LinearLayout bottomLayout;
    //flag
    private boolean isLoadingMore = false;
    //参数
    public String filter = "";
    public String proj = "";
    public String wbs = "";
    public String dateStr = "";
    //index
    protected int startIndex = 0;
    protected int limit = 12;
    //选择
    private int index = R.string.UnselectAll;
    protected boolean unselect = true;
    /**
     * Time of the last accepted done click, as the low 32 bits of the millisecond clock; starting
     * at 0 lets the first click through.
     */
    private int clickTime = 0;
    /**
     * Goes up when a row is switched off and down when one is switched on; select-all sets it to 0
     * and unselect-all to the row count, and a value of 0 puts UnselectAll on the nav bar.
     */
    private int selectCount = 0;

    private void getIntentData() {
        Intent it = getIntent();
        if (it != null) {
            // Missing extras become empty strings so the request never sends null for prjid, wbsid
            // or the notes date.
            proj = it.getStringExtra("proj") == null ? "" : it.getStringExtra("proj");
            wbs = it.getStringExtra("wbs") == null ? "" : it.getStringExtra("wbs");
            dateStr = it.getStringExtra("date") != null ? it.getStringExtra("date") : "";
            detailItems = (List<TeamTSDetailItemModel>) it.getSerializableExtra("data");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.teamts_emplist_layout;
    }

    @Override
    protected void findViewById() {
        recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearLayout = (LinearLayout) findViewById(R.id.ll_imgClear);
        // Hint joins three localized labels with slashes, e.g. name/entity/job, naming what the
        // search filter is matched against.
        searchEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_name) + "/" + ResourceCache.getInstance(this).getLocalizedString(R.string.ProjChange_Entity)+"/"+
                ResourceCache.getInstance(this).getLocalizedString(R.string.EmpRegisiter_Job));
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomButton = new BottomButtonBar(this, bottomLayout);
        // 28 is the id that bottomButtonListener checks for on the tapped view's tag.
        bottomButton.addButton(R.string.done, 28, 0,R.color.White,0);
        bottomButton.setButtonClickListener(bottomButtonListener);
        // Views must be looked up first, since both helpers attach adapters and listeners to them.
        initRecyclerView();
        initListeners();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        getIntentData();
        loadEmployees();
    }

    @Override
    protected void oonReceive(String action, int flag, Bundle data) {

    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(final IntentFilter filter) {
    }

    @Override
    protected void initTitle(final NavBarLayout title) {
        navBarLayout = title;
        title.setTitle(R.string.TeamS_AddEmpname);
        title.setHomeAsUp(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_imgClear) {
            searchEdit.getText().clear();
            // Clearing the search starts over: empty list, offset 0, page size 12 and no filter.
            empList.clear();
            startIndex = 0;
            limit = 12;
            filter = "";
            loadEmployees();
        }

    }

    private void loadEmployees() {
        // The ids go out as a JSON array string, one entry per existing detail item, or [] when
        // there are none.
        JSONArray empidsArr = new JSONArray();
        if(detailItems!=null) {
            for (TeamTSDetailItemModel teamTSEmplistModel : detailItems) {
                empidsArr.put(teamTSEmplistModel.getEmpid());
            }
        }
        String urlAddress = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/teamts/tsemplist");
        RequestParams rp = new RequestParams();
        rp.put("prjid", proj);
        rp.put("wbsid", wbs);
        rp.put("start", startIndex);
        rp.put("limit", limit);
        rp.put("filter", filter);
        rp.put("empids", empidsArr.toString());
        AsyncHttpController.getInstance(this).post(this, urlAddress, rp, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(final Object response) {
                final JSONObject js = (org.json.JSONObject) response;
                try {
                    final String code = js.getString("code");
                    // Only code "2" is handled; any other code leaves the list and buttons as they
                    // were.
                    if (code.equals("2")) {
                        // total arrives as a string and is parsed in showEmployees, where an
                        // unparsable value counts as 0.
                        String total = js.optString("total");
                        final JSONArray datas = js.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            // fastjson maps each JSON row onto a TeamTSEmplistModel by property
                            // name.
                            List<TeamTSEmplistModel> emparr = new ArrayList<TeamTSEmplistModel>(JSON.parseArray(datas.toString(), TeamTSEmplistModel.class));
                            showEmployees(emparr, total);
                        } else {
                            // An empty page clears the whole list, on load-more as well as on a
                            // fresh search.
                            empList.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(final Object response) {
            }
        });
    }

    private void initRecyclerView() {
        // The response handler above calls adapter.notifyDataSetChanged, so the adapter created
        // here must exist before any page arrives.
        registerForContextMenu(recyclerView);
        adapter = new TeamTSEmplistAdapter(this.empList,this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setOnItemClickListener(new OnItemClickListener2() {

            @Override
            public void onItemClick(Object model, int position, String name) {
                TeamTSEmplistModel tsEmplistModel = (TeamTSEmplistModel) model;
                // Tapping a row flips its isselect flag and moves selectCount the other way, then
                // redraws the nav label from the new count.
                if(tsEmplistModel.isIsselect()){
                    ((TeamTSEmplistModel) model).setIsselect(false);
                    ++selectCount;
                }else{
                    ((TeamTSEmplistModel) model).setIsselect(true);
                    --selectCount;
                }
                adapter.notifyDataSetChanged();
                if(selectCount == 0){
                    index = R.string.UnselectAll;
                    unselect = true;
                }else{
                    index = R.string.SelectAll;
                    unselect = false;
                }
                refreshDoneButton();
            }

            @Override
            public void onItemLongClick(Object model, int position, String name) {

            }
        });
    }

    private void initListeners() {
        // Pull-down is disabled, so the layout only ever triggers onLoadMore.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(true);
        refreshLayout.setOnRefreshListener(this);
        clearLayout.setOnClickListener(this);
        searchEdit.addTextChangedListener(searchWatcher);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action reloads; typing alone just toggles the clear
                // icon in searchWatcher.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    empList.clear();
                    startIndex = 0;
                    filter = searchEdit.getText().toString().trim();
                    loadEmployees();
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // for the action still runs.
                return false;
            }
        });
    }

    /**
     * Sets the nav bar label from index and installs a listener that toggles every loaded row,
     * then calls itself again so the label and listener match the new state.
     */
    public void refreshDoneButton() {
        navBarLayout.setDoneTextView(index, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!unselect){
                    // Only rows already loaded into empList are touched; pages fetched later keep
                    // the isselect values the server sent.
                    for (TeamTSEmplistModel empModel: empList) {
                        empModel.setIsselect(true);
                    }
                    index = R.string.UnselectAll;
                    unselect = true;
                    selectCount = 0;
                }else{
                    for (TeamTSEmplistModel empModel: empList) {
                        empModel.setIsselect(false);
                    }
                    index = R.string.SelectAll;
                    unselect = false;
                    selectCount = empList.size();
                }
                adapter.notifyDataSetChanged();
                refreshDoneButton();
            }
        });
    }


    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {

        }

        @Override
        public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {


        }

        @Override
        public void afterTextChanged(final Editable editable) {
            // Whitespace-only text counts as empty, so the clear icon stays hidden.
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                clearLayout.setVisibility(View.INVISIBLE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    public BottomButtonBar.ButtonClickListener bottomButtonListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(final View v) {
            ActionTag tag = (ActionTag) v.getTag();
            if (tag.getId() == 28) {
                // Clicks closer than 1000 ms to the last accepted one are dropped, so a double tap
                // cannot call onSelected twice.
                int currentTime = (int) System.currentTimeMillis();
                // ignore repeated clicks within one second
                if (Math.abs(currentTime - clickTime) > 1000) {
                    clickTime = currentTime;
                    if(selectListener != null) {
                        List<TeamTSDetailItemModel> teamTSDetailItemModels = new ArrayList<TeamTSDetailItemModel>();
                        boolean none = true;
                        for (int i = 0; i < empList.size(); i++) {
                            TeamTSEmplistModel teamTSEmplistModel = empList.get(i);
                            // Only rows with isselect true become detail items; none stays true
                            // when nothing is ticked, which shows a toast and keeps the screen
                            // open.
                            if(teamTSEmplistModel.isIsselect()){
                                none = false;
                                TeamTSDetailItemModel detailItemModel = new TeamTSDetailItemModel();
                                // Notes come from a localized template with the employee name and
                                // the date from the intent filled into its placeholders.
                                String notes = DialogHelper.getInstance().formatPlaceholders(ResourceCache.getInstance(TeamTSEmplistActivity.this).getLocalizedString(R.string.TeamS_EmpidNotes), teamTSEmplistModel.getEmpname(), dateStr);
                                // New lines carry an empty request id, overtime off, not settled
                                // and line number 0; times and overtime flags come from the
                                // employee row.
                                String reqID = "";
                                detailItemModel.setReqid(reqID);
                                detailItemModel.setBtime(teamTSEmplistModel.getBtime());
                                detailItemModel.setEtime(teamTSEmplistModel.getEtime());
                                detailItemModel.setWorktime(teamTSEmplistModel.getWorktime());
                                detailItemModel.setNotes(notes);
                                detailItemModel.setEmpid(teamTSEmplistModel.getEmpid());
                                detailItemModel.setEmpname(teamTSEmplistModel.getEmpname());
                                detailItemModel.setIsot("0");
                                detailItemModel.setStatus("");
                                detailItemModel.setIssettlement("0");
                                detailItemModel.setLinenum("0");
                                //ISSHOWOT
                                detailItemModel.setIsshowot(teamTSEmplistModel.getIsshowot());
                                detailItemModel.setIseditot(teamTSEmplistModel.getIseditot());
                                teamTSDetailItemModels.add(detailItemModel);
                            }
                        }
                        if(none){
                            Toast.makeText(TeamTSEmplistActivity.this, ResourceCache.getInstance(TeamTSEmplistActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                        }else{
                            selectListener.onSelected(teamTSDetailItemModels);
                            finish();
                        }
                    }else{
                        finish();
                    }
                }
            }
        }
    };

    public static void start(Context context, List<TeamTSDetailItemModel> empids, String proj, String wbs, String dateStr) {
        Intent starter = new Intent(context, TeamTSEmplistActivity.class);
        // The list is cast to Serializable for the intent, so callers must pass a serializable
        // list such as ArrayList; a null list is allowed and means no empids.
        starter.putExtra("data", (Serializable) empids);
        starter.putExtra("proj", proj);
        starter.putExtra("wbs", wbs);
        starter.putExtra("date",dateStr);
        context.startActivity(starter);
    }

    public interface EmployeeSelectListener {
        void onSelected(List<TeamTSDetailItemModel> teamTSDetailItemModel);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already shown: with 24 rows loaded the request asks
        // for start 24, limit 12.
        startIndex = empList == null ? 0 : empList.size();
        limit = 12;
        loadEmployees();
        // The flag is read when the response reaches showEmployees, which clears it once the page
        // is appended.
        isLoadingMore = true;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    public void showEmployees(final List<TeamTSEmplistModel> aemployees, String atotal) {
        int total = 0;
        try {
            // A missing or non-numeric total leaves 0, which makes the last check below turn
            // load-more off after this page.
            total = Integer.parseInt(atotal);
        } catch (Exception e) {
        }
        if (aemployees == null || aemployees.size() == 0) {
            empList.clear();
            adapter.notifyDataSetChanged();
            bottomLayout.setVisibility(View.GONE);
            navBarLayout.setDoneTextView(0, null);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            refreshLayout.setIscanPullUp(true);
            if (isLoadingMore) {
                refreshLayout.loadMoreComplete(0);
            }
            if (!isLoadingMore) {
                empList.clear();
            }
            empList.addAll(aemployees);
            isLoadingMore = false;
            // Load-more stops when the whole list is shorter than a page or the server total is
            // reached: with total 30 and limit 12, pages at start 0 and 12 leave it on, and the
            // page at start 24 brings 30 rows, and 30 is at most 24 + 12, so it turns off.
            if (empList.size() < limit || total <= startIndex + limit) {
                refreshLayout.setIscanPullUp(false);
            }
            // Redraws the nav label from the current index, so a new page keeps the select state
            // the label already shows.
            refreshDoneButton();
        }
        adapter.notifyDataSetChanged();
    }
}
