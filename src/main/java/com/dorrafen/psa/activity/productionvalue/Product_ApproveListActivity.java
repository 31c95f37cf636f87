/*
 * Shows pending construction production-value approvals for the logged-in employee as a paged,
 * searchable list, and approves or rejects the selected rows in bulk. loadList requests one page
 * from the podapps endpoint using pageStart, pageLimit and the encoded filter. onListLoaded then
 * either replaces allModels or appends to it, depending on reloadFlag. A long press turns on
 * multi-select, and the chosen rows collect in selectedModels, which the adapter also receives.
 * Bulk approvals report back through onResult and rejections through handler; after either
 * succeeds, the handled rows are removed and a short list is refilled from the first page.
 */
package com.dorrafen.psa.activity.productionvalue;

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
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.widget.customer.PullableListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* CLASSNAME: Product_ApproveListActivity
* ClASS DESCRIPTION: 施工产值审批列表
*/
public class Product_ApproveListActivity extends BaseActivity implements AdapterView.OnItemLongClickListener, PullToRefreshLayout.OnRefreshListener,RequestCallback
        , ApproveAllHelper2.ResultListener {

    protected BottomButtonBar bottomMenu;
    private PullableListView listView;
    /**
     * Zero-based row offset sent as the "start" query parameter of the next list request.
     */
    private int pageStart = 0;
    /**
     * Rows asked for per request; calculateLimit sets it to one screenful, and setLimit may raise
     * it so a reload covers every row already shown.
     */
    private int pageLimit ;
    private PullToRefreshLayout refreshLayout;
    private boolean longClickMode;
    private String memo;
    private String approver;
    private int selectLabelRes = R.string.UnselectAll;
    /**
     * Whether multi-select starts with every row chosen; initDate sets it from the stored
     * preference, and the select-all button flips it.
     */
    private boolean allSelected = true;
    private ApproveAllHelper2 approveAllManager;
    private Product_ApproveModel currentModel = null;
    /**
     * All rows loaded so far, across pages, in server order; the adapter is given this same list.
     */
    private List<Product_ApproveModel> allModels = new ArrayList<Product_ApproveModel>();
    /**
     * Rows chosen in multi-select mode; the bulk approve and reject buttons send these, and the
     * adapter also receives this list.
     */
    private List<Product_ApproveModel> selectedModels;

    /**
     * Total number of matching rows reported by the server; load-more is disabled once allModels
     * reaches it.
     */
    private Integer totalCount = 0;
    /**
     * True means the next loaded page replaces allModels instead of being appended to it.
     */
    private boolean reloadFlag = true;
    /**
     * Number of rows that fit on one screen, fixed by calculateLimit; used as the load-more page
     * size and as the refill threshold after an approval.
     */
    private int visibleRowCount;

    private EditText searchEdit;
    private LinearLayout clearButton;

    protected LinearLayout bottomBar;
    private ProductApproveAdapter adapter ;
    private PodRequestManager approveManager;
    private DialogHelper messageDialog;
    private String docIds;
    /**
     * Receives results from the adapter and from PodRequestManager on the main thread, so all list
     * and dialog updates stay on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once the activity is finishing, results are dropped, so no dialog is opened and no
            // list is touched.
            if (isFinishing())
                return;
            switch (msg.what) {
                // A rejection by the request manager, or a row's approve or reject passed on by the
                // adapter, succeeded: leave multi-select, drop the handled rows, then reload.
                case 1617:
                case 1625:
                    longClickMode = false;
                    adapter.exitLongClickMode();

                    removeSelected();

                    if (pDialog != null) pDialog.dismiss();

                    adapter.dismissDialog();

                    reloadFlag = true;
                    refreshAfterApprove();
                    break;
                case 1285:
                    dismissDialog();
                    // A nonzero arg1 is passed to the dialog as its message; zero falls back to
                    // the generic system-exception text.
                    int error = msg.arg1;
                    if (error != 0) {
                        DialogHelper.getInstance().showLoadingDialog(Product_ApproveListActivity.this, R.string.error, error, R.string.ok);
                    } else {
                        DialogHelper.getInstance().showListDialog(Product_ApproveListActivity.this, R.string.error, getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                    }
                    break;
                case 920:
                    dismissDialog();
                    if (null != msg.obj) {
                        String result = (String) msg.obj;
                        DialogHelper.getInstance().showListDialog(Product_ApproveListActivity.this, R.string.error, result, R.string.ok, null, false);
                    }
                    break;
                // A failure from the row adapter or the request manager: both progress dialogs are
                // closed, and the error text from obj is shown, or the generic text if obj is
                // null.
                case 1632:
                    if (pDialog != null) pDialog.dismiss();


                    adapter.dismissDialog();
                    if (null != msg.obj) {
                        String result = (String) msg.obj;
                        DialogHelper.getInstance().showListDialog(Product_ApproveListActivity.this, R.string.error, result, R.string.ok, null, false);
                    } else {
                        DialogHelper.getInstance().showListDialog(Product_ApproveListActivity.this, R.string.error, getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                    }
                    break;

            }
        }
    };

    @Override
    protected void findViewById() {
        listView = (PullableListView) findViewById(R.id.approve_lv_slv_ht);
        bottomBar = (LinearLayout) findViewById(R.id.ll_bottombutton);
        searchEdit = (EditText) findViewById(R.id.et_search);
        clearButton = (LinearLayout) findViewById(R.id.ll_Clear);

        String label = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter) + "/" + ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        searchEdit.setHint(label);

        refreshLayout = (PullToRefreshLayout)findViewById(R.id.refresh_view);
        // Only pull-up (load more) is enabled; pulling down does nothing here, and onRefresh is
        // empty.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(true);
        refreshLayout.setOnRefreshListener(this);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search from the keyboard restarts paging at offset 0 with the new filter,
                // clears the selection, and replaces the list.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    reloadFlag = true;
                    selectedModels.clear();
                    pageStart = 0;
                    loadList();
                }
                // Returning false leaves the editor free to run its default handling for the
                // action.
                return false;
            }
        });
        searchEdit.addTextChangedListener(searchWatcher);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.getText().clear();
                reloadFlag = true;
                selectedModels.clear();
                pageStart = 0;
                loadList();
            }
        });
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.projProductionTitle);
        navBarLayout.setHomeAsUp(this);
    }

    private void setListener() {
        asyncAndroidHttpUtil.setSessionListener(this);
        approveAllManager.setResultListener(this);
    }
    public TextWatcher searchWatcher = new TextWatcher() {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button is shown only while the search box holds text.
            if(TextUtils.isEmpty(s.toString())){
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };

	@Override
	protected void initDate(Bundle savedInstanceState) {
		bottomMenu = new BottomButtonBar(this, bottomBar);
		// The ids 5 and 6 given here are the ActionTag ids that menuClickListener switches on.
		bottomMenu.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
		bottomMenu.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
		bottomMenu.setButtonClickListener(menuClickListener);
		// The stored select preference "0" means multi-select starts with nothing chosen; any
		// other value keeps the default of every row chosen.
		if (TextUtils.equals("0", CommonUtils.getSelectValue(this))) {
			selectLabelRes = R.string.SelectAll;
			allSelected = false;
		}
		createProgressDialog(this);
		messageDialog = DialogHelper.getInstance();
		selectedModels = new ArrayList<Product_ApproveModel>();
		approveManager = PodRequestManager.getInstance();
		asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
        // The helper must exist before setListener, which registers this activity as its result
        // listener.
        approveAllManager = new ApproveAllHelper2(this, asyncAndroidHttpUtil, ApproveAllHelper2.checkProject);
		setListener();
		// The page size must be worked out before the first loadList, because it goes into the
		// request URL.
		calculateLimit();
		loadList();
	}

    private void calculateLimit() {
        // One page is the rows that fit below a 45dp bar at 75dp each; for example, a 1920px
        // screen at 3x density gives (1920 - 135) / 225 = 7 rows after integer division.
        int screenHeight = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        screenHeight -= DialogHelper.getInstance().dpToPx(this, 45.0f);
        pageLimit = screenHeight / DialogHelper.getInstance().dpToPx(this, 75.0f);
        visibleRowCount = pageLimit;
    }

    /**
     * Prepares a reload that refetches every row already shown in one request: with 23 rows loaded
     * and 7 visible, pageLimit becomes 23 and pageStart 0.
     */
    private void setLimit(){
        reloadFlag = true;
        pageStart = 0;
        int displayedCount = allModels.size();
        if (displayedCount > visibleRowCount)
            pageLimit = displayedCount;
    }

    public BottomButtonBar.ButtonClickListener menuClickListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View menu) {
            int tag = ((ActionTag) menu.getTag()).getId();
            switch (tag) {
                case 5:
                    // Approve first asks for an optional comment; a null comment is sent as "",
                    // and the approver is left empty here.
                    if (selectedModels.size() != 0) {
                        messageDialog.showCommentDialog(Product_ApproveListActivity.this, null, null, null, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                memo = messageDialog.getInputText() == null ? "" : messageDialog.getInputText();
                                approveAllManager.submitApprove(memo, selectedModels, "");
                                messageDialog.dismissDialog();
                            }
                        }, true, true);
                    } else {
                        Toast.makeText(Product_ApproveListActivity.this, ResourceCache.getInstance(Product_ApproveListActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 6:
                    // Reject reads its comment inside buildParams, not here, so this dialog must
                    // still be open when submitReject runs, and it is dismissed only afterwards.
                    if (selectedModels.size() != 0) {
                        messageDialog.showCommentDialog(Product_ApproveListActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submitReject();
                                messageDialog.dismissDialog();
                            }
                        }, true, true);
                    } else {
                        Toast.makeText(Product_ApproveListActivity.this, ResourceCache.getInstance(Product_ApproveListActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }


    };
    @Override
    protected boolean registerReceiver() {
        return true;
    }
    @Override
    protected void setBroadcaseFilter(IntentFilter myIntentFilter) {
        myIntentFilter.addAction("product_refresh");
    }
    @Override
    protected void oonReceive(String action, int resultCode, Bundle resultData) {
    	if (action.equals("product_refresh")){
            setLimit();
            loadList();
        }
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 6 returns the chosen next approver, and the selected rows are resubmitted with
		// it and with the memo kept from the comment dialog.
		if (requestCode == 6) {
			if (data == null)
				return;
			ApproverInfo approverInfo = data.getExtras().getParcelable("approverInfo");
			approver = approverInfo.getApprover();
			approveAllManager.submitApprove(memo, selectedModels, approver);
			// The approver is cleared once submitted, so the next bulk approval starts without
			// one.
			approver = "";
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Entering multi-select always starts with no rows chosen, whatever allSelected says; the
        // select-all button then reads from selectLabelRes.
        selectedModels.clear();
        for (Product_ApproveModel model : allModels) {
            model.setSelected(false);
        }
        bottomBar.setVisibility(View.VISIBLE);

        adapter.enterLongClickMode();
        adapter.notifyDataSetChanged();

        setupCancelNav();
        setupSelectAllNav();
        // Hides the pressed row's R.id.relayout_ig view and scrolls the row back if it was swiped.
        resetItemView(view);
        return true;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already loaded; with 14 rows loaded and 7 visible,
        // this asks for start 14, limit 7.
        pageStart = allModels == null ? 0 : allModels.size();
        // Resets any larger limit left by setLimit back to one screenful.
        pageLimit = visibleRowCount;
        loadList();
    }
    @Override
    protected void Destroy() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.contractlapproveist_layout;
    }

    /**
     * The adapter is created once and reused; later loads pass the new list and total to it
     * through updateData.
     */
    private void refreshAdapter(List<Product_ApproveModel> displayList2) {
        if (adapter != null) {
            adapter.updateData(displayList2,totalCount);
        } else {
            adapter = new ProductApproveAdapter(this, displayList2, selectedModels, handler,totalCount);
            listView.setAdapter(adapter);

        }
    }
    /**
     * Drops the handled rows from the loaded list and empties the selection.
     */
    private void removeSelected() {
        for (int i = 0; i < selectedModels.size(); i++) {
            allModels.remove(selectedModels.get(i));
        }
        selectedModels.clear();
    }

    private void submitReject() {
        pDialog.show();
        // The server base URL is read from the session store, and the reject endpoint path is
        // appended to it.
        String protocol = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        Map<String, String> loginInfo = CookieTool.getValues(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,
                CookieTool.SessionKeys.docEmp);
        String url = protocol + "/app/tdl/rejpod";

        RequestParams params = buildParams(loginInfo);
        // the params carry the session token, so only the doc ids are logged
        Log.i("CCG", "rejectParams: docids=" + docIds);
        // PodRequestManager replies through handler, so success and failure are handled in
        // handleMessage.
        approveManager.reject(handler, params, url);
    }

    private void loadList() {
        String search = searchEdit.getText().toString();
        // The filter is URL-encoded before use; if that fails it is replaced with null.
        try {
            search = URLEncoder.encode(search, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            search = null;
        }
        String url = "";
        Map<String, String> loginInfo = CookieTool.getValues(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp);
        try {
            // The approver is the employee id from the session, and the paging and filter values
            // become query parameters; if encoding fails, url stays empty and no request is sent.
            url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/tdl/podapps", "approver", URLEncoder.encode(
                    loginInfo.get("docemp"), "utf-8"), "start", "" + pageStart, "limit", "" + pageLimit, "filter", search);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if(TextUtils.isEmpty(url))
        	return;
        asyncAndroidHttpUtil.get(this, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccessOther(Object object) {

            }

            @Override
            public void onHaiSuccess(Object object) {
                try {
                    // Any response whose code is not "2" is ignored, and the list stays as it was.
                    if (!"2".equals(((JSONObject) object).getString("code"))) {
                        return;
                    }
                    totalCount = Integer.valueOf(((JSONObject) object).getString("total"));
                    JSONArray approveListInfo;
                    // With no matching rows and an empty filter the screen closes, while a search
                    // with no hits clears the list and stays open.
                    if (totalCount < 1) {
                        //no record
                        if (searchEdit != null && TextUtils.isEmpty(searchEdit.getText().toString())) {
                            //no filter clause, close the list
                            Product_ApproveListActivity.this.finish();
                        }
                        navBarLayout.setDoneTextView(0, null);
                        bottomBar.setVisibility(View.GONE);
                        allModels.clear();
                        selectedModels.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                        return;
                    } else {
                        approveListInfo = ((JSONObject) object).getJSONArray("datas");
                        Product_ApproveModel model = null;
                        List<Product_ApproveModel> models = new ArrayList<Product_ApproveModel>();

                        for (int i = 0; i < approveListInfo.length(); i++) {
                            JSONObject jsonObject = approveListInfo.getJSONObject(i);
                            model = new Product_ApproveModel();
                            model.setDocid(jsonObject.getString("docid"));
                            model.setDesc(jsonObject.getString("desc"));
                            model.setDate(jsonObject.getString("date"));
                            model.setEmpname(jsonObject.getString("empname"));
                            // period and projdesc may be absent, and a lookup failure on either is
                            // swallowed, so the row is still added; tid, empid, readflag and
                            // reviewedby fall back to "" through optString.
                            try {
                                model.setPeriod(jsonObject.getString("period"));
                                model.setProjdesc(jsonObject.getString("projdesc"));
                            } catch (Exception e) {
                            }
                            model.setTid(jsonObject.optString("tid"));
                            model.setEmpid(jsonObject.optString("empid"));
                            model.setReadflag(jsonObject.optString("readflag"));
                            model.setReviewedby(jsonObject.optString("reviewedby"));
                            models.add(model);
                        }
                        onListLoaded(models);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Applies the current select-all state to every loaded row: all of them are marked
     * selected, or all are cleared.
     */
    private void toggleSelectAll() {
        selectedModels.clear();
        if (allModels != null && allModels.size() > 0) {
            for (Product_ApproveModel model : allModels) {
                if (allSelected) {
                    model.setSelected(true);
                    if (!selectedModels.contains(model))
                        selectedModels.add(model);
                } else {
                    model.setSelected(false);
                }
            }
        }
        // The label shows the action the button will perform next, the opposite of the current
        // state.
        if (allSelected)
            selectLabelRes = R.string.UnselectAll;
        else
            selectLabelRes = R.string.SelectAll;
        setupSelectAllNav();
    }

    private void setupCancelNav() {
        // Any earlier done-button handler is removed before the cancel handler is set.
        navBarLayout.setDoneTextView(0, null);
        navBarLayout.setDoneTextView(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves multi-select: every row has its long-click and selected flags reset, and
                // each is removed from selectedModels.
                longClickMode = false;
                navBarLayout.setHomeTextGone();
                navBarLayout.setDoneTextView(0, null);
                bottomBar.setVisibility(View.GONE);
                selectLabelRes = R.string.SelectAll;
                Product_ApproveModel cameraModel;
                if (allModels.size() > 0) {
                    for (int i = 0; i < allModels.size(); i++) {
                        cameraModel = allModels.get(i);
                        cameraModel.setLongClick(false);
                        cameraModel.setSelected(false);
                        if (selectedModels.contains(cameraModel)) {
                            selectedModels.remove(cameraModel);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void setupSelectAllNav() {
        // Each press flips allSelected and saves it as "1" or "0", the value initDate reads on the
        // next start, then registers itself again so the button shows the new label.
        navBarLayout.setDoneTextView(selectLabelRes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allSelected) {
                    // Rows are read by index through the adapter, for every index below
                    // allModels.size().
                    for (int i = 0; i < allModels.size(); i++) {
                        currentModel = adapter.getItem(i);
                        currentModel.setSelected(true);
                        if (!selectedModels.contains(currentModel))
                            selectedModels.add(currentModel);
                    }
                    selectLabelRes = R.string.UnselectAll;
                    allSelected = true;
                    CommonUtils.saveSelect(Product_ApproveListActivity.this, "1");
                } else {
                    for (int i = 0; i < allModels.size(); i++) {
                        currentModel = adapter.getItem(i);
                        currentModel.setSelected(false);
                        if (selectedModels.contains(currentModel))
                            selectedModels.remove(currentModel);
                    }
                    selectLabelRes = R.string.SelectAll;
                    allSelected = false;
                    selectedModels.clear();
                    CommonUtils.saveSelect(Product_ApproveListActivity.this, "0");
                }
                adapter.notifyDataSetInvalidated();
                setupSelectAllNav();
            }
        });
    }

    public void onListLoaded(List<Product_ApproveModel> models) {
        bottomBar.setVisibility(View.VISIBLE);
        // Ends any running load-more animation before the list is updated.
        refreshLayout.loadMoreComplete(0);
        if (totalCount < 1) {
            finish();
        }

        // A reload replaces the rows and resets the flag, so later load-more pages are appended.
        if (reloadFlag) {
            reloadFlag = false;
            allModels.clear();
            allModels.addAll(models);
        } else {
            allModels.addAll(models);
        }

        // Load-more is turned off once every row the server reported is loaded; for example, 21
        // loaded of a total of 21.
        if(totalCount != 0 && allModels.size() == totalCount){
            refreshLayout.setIscanPullUp(false);
        } else {
            refreshLayout.setIscanPullUp(true);
        }

        if (allModels != null && allModels.size() > 0) {
            // Selection is rebuilt from every loaded row, so after load-more with allSelected
            // set, the rows from earlier pages stay in selectedModels.
            toggleSelectAll();
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
            if (navBarLayout != null)
                navBarLayout.setDoneTextView(0, null);
        }
        // The adapter is refreshed last, after the selection flags have been set on the rows.
        refreshAdapter(allModels);
    }
    private void resetItemView(View view) {
        view.findViewById(R.id.relayout_ig).setVisibility(View.INVISIBLE);
        if (view.getScrollX() != 0)
            view.scrollTo(0, 0);
    }
    @Override
    public void onResult(Object result) {
        String code = result.toString();
        // The failure code from ApproveAllHelper2.appDocsFailedCode5 reloads every row already
        // shown, so the list matches the server again.
        if (ApproveAllHelper2.appDocsFailedCode5.equals(code)) {
            setLimit();
            loadList();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(code)) {
            memo = "";
            approver = "";
            if (pDialog != null) pDialog.dismiss();

            adapter.exitLongClickMode();
            adapter.dismissDialog();

            reloadFlag = true;
            refreshAfterApprove();
        }
    }
    private void refreshAfterApprove() {
        // Tells other screens listening for "APPROVE_ALL_LIST" that approvals have changed.
        mySendBroadcast("APPROVE_ALL_LIST",0,null);
        if(allModels == null || selectedModels == null)
            return;
        for(int i = 0; i < selectedModels.size(); i++) {
            if (allModels.contains(selectedModels.get(i)))
                allModels.remove(selectedModels.get(i));
        }
        // The server total drops by the rows just handled; for example, 30 minus 3 approved leaves
        // 27.
        totalCount -= selectedModels.size();
        selectedModels.clear();
        adapter.updateData(allModels,totalCount);
        // If less than a screenful is left, the first page is fetched again; callers set
        // reloadFlag first, so that page replaces the list.
        if(allModels.size() < visibleRowCount){
            pageStart = 0;
            pageLimit = visibleRowCount;
            loadList();
        }
    }
    private RequestParams buildParams(Map<String, String> loginInfo) {
        RequestParams params = new RequestParams();
        // The memo is read from the comment dialog's text and becomes "" if there is none.
        if (messageDialog.getInputText() != null) memo = messageDialog.getInputText();
        else memo = "";
        // The selected doc ids are sent as one JSON array string, such as ["A1","B2"], and kept in
        // docIds for logging.
        JSONArray docidArr = new JSONArray();
        for (int i = 0; i < selectedModels.size(); i++) {
            docidArr.put(selectedModels.get(i).getDocid());
        }
        params.put("token", loginInfo.get("token"));
        params.put("memo", memo);
        docIds = docidArr.toString();
        params.put("docids", docIds);
        return params;
    }

    @Override
    public void onError(Object object) {

        // A failed load-more moves pageStart back by one page, for example from 14 to 7 with a
        // limit of 7, while a failed reload leaves pageStart as it is.
        if(!reloadFlag){
            pageStart -= pageLimit;
        }
        reloadFlag = false;
        refreshLayout.loadMoreComplete(1);
    }
}
