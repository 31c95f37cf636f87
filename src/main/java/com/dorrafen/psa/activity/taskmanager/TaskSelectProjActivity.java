/*
 * Lets the user pick one or more projects from a paged, searchable server list and returns the
 * picks to the caller. findViewById wires the views and adapter. initDate reads the locked project
 * codes from the launching intent and fetches the first page. Each search or pull-up goes through
 * requestProjects, whose success handler turns the rows into Project objects and passes them to
 * onProjectsLoaded. The paging fields pageStart, pageSize, total and isLoadingMore are shared by
 * these paths and by onError. Tapping an unlocked row toggles it in selectedProjects, and the
 * counted done button returns that list as the activity result.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务 选择项目
 */
public class TaskSelectProjActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshLayout.OnRefreshListener, RequestCallback {
    /**
     * Re-fetched on every request; this activity registers itself as the session listener, since
     * it is the RequestCallback.
     */
    protected AsyncHttpController netRequest;
    /**
     * True between a pull-up and its reply. It tells onProjectsLoaded to append rather than
     * replace, and tells onError to roll pageStart back.
     */
    protected boolean isLoadingMore = false;
    /**
     * pageStart is the server offset of the next page and pageSize its row count. A pull-up
     * advances pageStart by pageSize, for example 0 → 12 → 24, and a search resets the two values
     * to 0 and 12.
     */
    protected int pageStart = 0, pageSize = 12;
    /**
     * Row count the server reported in its last "2" reply. onProjectsLoaded compares it with
     * pageStart + pageSize to decide whether pull-up stays enabled.
     */
    protected int total = 0;
    /**
     * requestProjects overwrites this from the edit box, untrimmed, on every call.
     */
    protected String filterText = "";
    /** 搜索输入框 */
    protected EditText searchEditText;
    /** 重置删除 */
    protected LinearLayout clearButton;
    protected ListView listView;
    /** 上下滑动分装 */
    protected PullToRefreshLayout refreshLayout;
    /** 数据源 */
    protected List<Project> projects = new ArrayList<Project>();
    /** 锁定的项目列表 */
    protected List<String> lockedProjCodes = new ArrayList<String>();
    /** 选择的project */
    protected List<Project> selectedProjects = new ArrayList<Project>();
    /**
     * Wraps the same projects list object, so changing projects and then calling
     * notifyDataSetChanged is what redraws the rows.
     */
    protected ProjectSelectAdapter adapter;

    @Override
    protected void findViewById() {
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Pull-down is turned off and only pull-up paging is used, which is why onRefresh is
        // empty.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.approve_lv_slv_ht);
        searchEditText = (EditText) findViewById(R.id.et_search);
        clearButton = (LinearLayout) findViewById(R.id.ll_imgClear);
        // Created before bindListeners, because bindListeners attaches it to the list view.
        adapter = new ProjectSelectAdapter(this, projects);
        bindListeners();
        setSearchHint();
    }
    
	public void setSearchHint(){
		String projectStr = ResourceCache.getInstance(this).getLocalizedString(R.string.Project);
		searchEditText.setHint(projectStr);
	}
	
	
    public void bindListeners() {
        clearButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // 搜索栏输入文字
        searchEditText.addTextChangedListener(searchWatcher);
        // 设置适配器
        listView.setAdapter(adapter);
        // 搜索栏输入文字完成时
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a new search. Paging goes back to the
                // first page of 12 rows, and the visible list is emptied at once so old rows
                // vanish before the reply comes.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    filterText = searchEditText.getText().toString().trim();
                    pageStart = 0;
                    pageSize = 12;
                    projects.clear();
                    adapter.notifyDataSetChanged();
                    requestProjects();
                }
                // Returning false lets the editor's default action handling run too.
                return false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.contant_director_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void Destroy() {
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
    }

    @Override
    protected void oonReceive(String tag, int index, Bundle bundle) {
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        /** 启动时隐藏软键盘 */
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        /** 获取 传递过来的数据 */
        readIntentData();
        /** 请求数据 */
        requestProjects();
    }

    @Override
    protected void initTitle(final NavBarLayout titleLayout) {
        navBarLayout = titleLayout;
        navBarLayout.setTitle(R.string.Project);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_imgClear:
                // Clearing the text also fires searchWatcher. The list is not reloaded until the
                // next search action.
                searchEditText.getText().clear();
                clearButton.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are read from the adapter. Locked (lurker) rows ignore taps, so they never enter
        // selectedProjects.
        Project project = (Project) listView.getAdapter().getItem(position); 
        if(!project.isLurker()) {
            toggleProject(project, position);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Advances by the page just fetched, then requests again. For example, pageStart 0 with
        // pageSize 12 asks for start 12, limit 12.
        pageStart += pageSize;
        pageSize = 12;
        requestProjects();
        isLoadingMore = true;
    }

    @Override
    public void onError(Object httpResponse) {
        if (isLoadingMore) {
            // Undoes the advance made in onLoadMore, so the next pull-up retries the same offset.
            // A failed first-page or search request leaves pageStart unchanged.
            pageStart -= pageSize;
        }
        isLoadingMore = false;
        refreshLayout.loadMoreComplete(1);
    }

    /** 搜索栏输入文字 */
    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // The clear button shows only when the trimmed text is non-empty, so input made only
            // of spaces keeps it hidden.
            if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    /** 路径获取所有 project 信息 */
    protected String projectListUrl = "/app/taskcoop/findallprojectlist";

    /** 请求 project */
    public void requestProjects() {
        String enc = "utf-8";
        // The text is read again here without trimming, so a pull-up filters by whatever is typed
        // now, even if it differs from the last search.
        filterText = searchEditText.getText().toString();
        String encodeFilter = null;
        try {
            // UTF-8 is always supported in Java, so the catch is not expected to run; if it did,
            // encodeFilter would stay null.
            encodeFilter = java.net.URLEncoder.encode(filterText, enc);
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        // Query parameters are given as name, value pairs: start is pageStart, limit is pageSize,
        // and filter is the encoded text.
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, projectListUrl, "start", pageStart + "",
                "limit", pageSize + "", "filter", encodeFilter);
        // With no URL nothing is sent and no callback runs, so the paging fields are not rolled
        // back.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        netRequest = AsyncHttpController.getInstance(this);
        netRequest.setSessionListener(this);
        netRequest.get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccessOther(Object arg0) {
            }

            @Override
            public void onHaiSuccess(Object response) {
                List<Project> projectList = new ArrayList<Project>();
                try {
                    // Only a reply whose code is "2" is used. Any other code leaves the list,
                    // total and isLoadingMore untouched.
                    if ("2".equals(((JSONObject) response).getString("code"))) {
                        String count = ((JSONObject) response).getString("total");
                        // Stored in the field for the last-page check in onProjectsLoaded.
                        total = Integer.parseInt(count);

                        JSONArray array = ((JSONObject) response).getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            Project project;
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = (JSONObject) array.get(i);

                                // optString gives an empty string for missing keys, so each
                                // Project receives non-null strings.
                                String proj = jsonObject.optString("proj");
                                String projdesc = jsonObject.optString("projdesc");
                                String manager = jsonObject.optString("managername");
                                String status = jsonObject.optString("status");
                                String sdate = jsonObject.optString("sdate");
                                project = new Project();
                                project.setProj(proj);
                                project.setProjdesc(projdesc);
                                project.setManagername(manager);
                                project.setStatus(status);
                                project.setSdate(sdate);

                                projectList.add(project);
                            }
                        }
                        // An empty array still reaches onProjectsLoaded, which clears the list unless
                        // it is a load-more page.
                        onProjectsLoaded(projectList);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /** 获取传递值*/
    public void readIntentData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // The "data" extra carries the project codes the caller has locked. onProjectsLoaded
            // matches them against each Project's proj code.
            lockedProjCodes = intent.getStringArrayListExtra("data");
        }
    }

    /**
     * 获得到projects 信息
     * 
     * @param list
     */
    public void onProjectsLoaded(List<Project> list) {
        // An empty page clears every project unless loading more, in which case the loaded rows
        // are kept and loading ends. Clearing also hides the done button, although
        // selectedProjects is kept.
        if (list == null || list.size() == 0) {
            if (isLoadingMore) {
                refreshLayout.loadMoreComplete(0);
                // An empty load-more page means there is nothing further, so pull-up is switched
                // off.
                refreshLayout.setIscanPullUp(false);
                isLoadingMore = false;
            } else {
                projects.clear();
                if (null != navBarLayout)
                    navBarLayout.setDoneTextView(0, null);
            }
        }
        else {
            // Pull-up is enabled first and switched off below if this page turns out to be the
            // last.
            refreshLayout.setIscanPullUp(true);
            if (isLoadingMore) {
                refreshLayout.loadMoreComplete(0);
            }
            if (!isLoadingMore) {
                projects.clear();
            }

            projects.addAll(list);
            isLoadingMore = false;
            // Pull-up stops when fewer rows are held than one page, or when the server total is
            // reached. For example, total 30, pageStart 24 and pageSize 12 give 30 <= 36, so no
            // further page is offered.
            if (projects.size() < pageSize || total <= (pageStart + pageSize)) {
                refreshLayout.setIscanPullUp(false);
            }
            Log.i("tag", "getDataFromTransmit==" + lockedProjCodes);
            // Both flags are recomputed over every held row, not just the new page. Selection
            // matches earlier picks to fresh rows through contains, that is, Project.equals.
            for (Project projectBean : projects) {
                if (lockedProjCodes.contains(projectBean.getProj())) {
                    projectBean.setLurker(true);
                }
                else {
                    projectBean.setLurker(false);
                }
                if (selectedProjects.contains(projectBean)) {
                    projectBean.setSelect(true);
                }
                else {
                    projectBean.setSelect(false);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 点击选中/不选
     * 
     * @param project
     *            :点击的项目
     * @param position
     *            :点击的项目的位置
     */
    public void toggleProject(Project project, int position) {
        // The row's own select flag decides the direction. The contains checks keep
        // selectedProjects free of duplicates and avoid removing what is absent.
        if (project.isSelect()) {
            adapter.deselectItem(position);
            if (selectedProjects.contains(project)) {
                selectedProjects.remove(project);
            }
        }
        else {
            adapter.selectItem(position);
            if (!selectedProjects.contains(project)) {
                selectedProjects.add(project);
            }
        }
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    public void updateDoneButton() {
        // A selection count of zero, including a null list, takes the hide branch below.
        int numberOfSelectedProject = selectedProjects == null ? 0 : selectedProjects.size();
        if (numberOfSelectedProject > 0) {
            String done = ResourceCache.getInstance(TaskSelectProjActivity.this).getLocalizedString(R.string.ok);
            // With two picks and a localized OK text of "OK", this yields "OK(2)".
            String doneWithCount = done + "(" + numberOfSelectedProject + ")";
            // A new listener is installed on each toggle. It reads selectedProjects only when
            // clicked, so it returns the selection as it stands at that moment.
            navBarLayout.setCountDoneTextView(R.string.ok, doneWithCount, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mIntent = new Intent();
                    Bundle mBundle = new Bundle();
                    // The whole list goes into the bundle under "data". ArrayList is Serializable,
                    // and each Project in it must be too for the bundle to be written.
                    mBundle.putSerializable("data", (Serializable) selectedProjects);
                    mIntent.putExtras(mBundle);
                    TaskSelectProjActivity.this.setResult(RESULT_OK, mIntent);
                    TaskSelectProjActivity.this.finish();
                }
            });
        }
        else {
            // With nothing picked, the counted button is replaced through setDoneTextView(0,
            // null), the same call used when a fresh search returns no rows.
            navBarLayout.setDoneTextView(0, null);
        }
    }
}
