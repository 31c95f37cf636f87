/*
 * Lists archive borrow requests awaiting approval, pages them from the list endpoint, and approves
 * or rejects the selected rows in bulk. `loadList` builds the URL from offset, pageSize and the
 * URL-encoded search text. `showList` then either replaces `items` (first load, search or reload)
 * or appends to it (`isLoadingMore`), and hands the list to `ArchivebwappsAdapter`, which holds
 * the same `items` and `selectedItems` lists. Select-all state lives in `selectAllFlag` and
 * `doneTextRes` and is saved through CommonUtils. Approve and reject go through ApproveAllHelper2,
 * and `onResult` either drops the handled rows or reloads. `initButtons` must run before
 * `loadList`, since it creates `requestManager` and `listAdapter`.
 */
package com.dorrafen.psa.activity.archivebwapps.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.archivebwapps.adapter.ArchivebwappsAdapter;
import com.dorrafen.psa.activity.archivebwapps.model.ArchivebwappsMainModel;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArchivebwappsMainActivity extends BaseActivity
        implements PullToRefreshLayout.OnRefreshListener, RequestCallback, ApproveAllHelper2.ResultListener {

    public static String listUrl = "/app/tdl/archivebwapps";
    /**
     * Decides whether showList appends a page or replaces the list, and whether onError moves
     * offset back; it is set by onLoadMore and cleared on every other load path.
     */
    private boolean isLoadingMore = false;

    protected ListView listView;
    protected AsyncHttpController requestManager;
    protected PullToRefreshLayout refreshLayout;
    /**
     * Sent as "start". It becomes items.size() on load-more and returns to 0 on search, clear,
     * resetPaging and the refill in removeApproved.
     */
    protected int offset = 0;
    /**
     * Sent as "limit". It is normally 12, but resetPaging raises it to the current row count so
     * that one reload brings back every row already shown.
     */
    protected int pageSize = 12;
    protected ArchivebwappsAdapter listAdapter;
    protected List<ArchivebwappsMainModel> items = new ArrayList<>();
    /**
     * Rows that approve and reject act on. The adapter shares this list, and it is cleared
     * whenever items is replaced or rows are removed after a result.
     */
    protected List<ArchivebwappsMainModel> selectedItems = new ArrayList<>();
    protected DialogHelper selectionManager = DialogHelper.getInstance();
    /**
     * Parsed from the response "total", then lowered locally in removeApproved by the number of
     * rows just handled.
     */
    protected int totalCount;

    protected BottomButtonBar buttonBar;
    protected LinearLayout bottomBar;
    protected ApproveAllHelper2 approveManager;
    /**
     * doneTextRes and selectAllFlag change together: UnselectAll with true means loaded rows are
     * preselected, and SelectAll with false means none are. The nav-bar done button shows
     * doneTextRes.
     */
    protected int doneTextRes = R.string.UnselectAll;
    /**
     * Comment text typed in the dialog. It is kept so onActivityResult can submit with it, and
     * reset to empty after an approve or reject success.
     */
    protected String approver;
    protected boolean selectAllFlag = true;

    private EditText searchEdit;
    private LinearLayout clearButton;

    /**
     * 搜索框输入监听
     */
    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String input = s.toString();
            // The clear button is visible only while the search box holds text.
            if (TextUtils.isEmpty(input)) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };

    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            // The tag id is the action id given to addButton in initButtons: 5 approves and 6
            // rejects.
            ActionTag tag = (ActionTag) v.getTag();
            int action = tag.getId();
            switch (action) {
                // 批准，提交
                case 5:
                    List<ArchivebwappsMainModel> s = selectedItems;
                    // An empty selection shows a toast instead of opening the comment dialog.
                    if (s != null && s.size() != 0) {
                        // The dialog's confirm click stores the typed comment (null becomes "")
                        // and submits every selected row with an empty next-approver argument. The
                        // outcome comes back through onResult.
                        selectionManager.showCommentDialog(ArchivebwappsMainActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                approver = selectionManager.getInputText() == null
                                        ? ""
                                        : selectionManager.getInputText();
                                // approve docs
                                approveManager.submitApprove(approver, selectedItems, "");
                                selectionManager.dismissDialog();
                            }
                        }, false, true);
                    } else {
                        Toast.makeText(
                                ArchivebwappsMainActivity.this,
                                ResourceCache.getInstance(ArchivebwappsMainActivity.this)
                                        .getLocalizedString(R.string.select_submit),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Same flow as approve, but the confirm click calls rejectDocs instead.
                case 6:
                    List<ArchivebwappsMainModel> reject = selectedItems;
                    if (reject != null && reject.size() != 0) {
                        selectionManager.showCommentDialog(ArchivebwappsMainActivity.this, null, null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                approver = selectionManager.getInputText() == null
                                        ? ""
                                        : selectionManager.getInputText();
                                // reject docs
                                approveManager.rejectDocs(approver, selectedItems);
                                selectionManager.dismissDialog();
                            }
                        }, false, true);
                    } else {
                        Toast.makeText(
                                ArchivebwappsMainActivity.this,
                                ResourceCache.getInstance(ArchivebwappsMainActivity.this)
                                        .getLocalizedString(R.string.select_submit),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void findViewById() {
        listView = (ListView) findViewById(R.id.listView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Pull-down is disabled and onRefresh is empty, so only pull-up paging is used.
        refreshLayout.setIscanPullDown(false);
        listView = (ListView) findViewById(R.id.approve_lv_slv_ht);
        bottomBar = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // 设置底部按钮为显示状态
        bottomBar.setVisibility(View.VISIBLE);
        // 设置pullview监听
        refreshLayout.setOnRefreshListener(this);


        searchEdit = (EditText) findViewById(R.id.et_search);
        clearButton = (LinearLayout) findViewById(R.id.ll_Clear);

        // The search hint joins the localized submitter and description captions with "/".
        String description = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter)
                + "/" +
                ResourceCache.getInstance(this).getLocalizedString(R.string.description);
        searchEdit.setHint(description);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {


            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action reloads. It clears the rows and selection and
                // restarts at offset 0 so the response replaces the list, and it returns false so
                // the event is not consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    isLoadingMore = false; // clear list, for search
                    items.clear();
                    selectedItems.clear();
                    offset = 0;
                    loadList();
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(searchWatcher);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires searchWatcher, which hides this button, and then the
                // unfiltered list reloads from offset 0.
                searchEdit.getText().clear();
                isLoadingMore = false; // clear list, for search
                items.clear();
                selectedItems.clear();
                offset = 0;
                loadList();
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // A saved select value of "0" starts with nothing preselected and the button offering
        // Select All. Any other value keeps the defaults, where loaded rows are preselected.
        String value = CommonUtils.getSelectValue(this);
        if (TextUtils.equals("0", value)) {
            doneTextRes = R.string.SelectAll;
            selectAllFlag = false;
        }
        // initButtons must come first, because it creates requestManager, approveManager and
        // listAdapter, which loadList and showList use.
        initButtons();
        loadList();
    }

    @Override
    protected void initTitle(NavBarLayout titleBarLayout) {
        this.navBarLayout = titleBarLayout;
        titleBarLayout.setTitle(R.string.ArchiveBW_NavTitleSimple);
        titleBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back icon behaves like the back key: it broadcasts a refresh if needed, then
                // closes.
                sendRefreshBroadcast();
                finish();
            }
        });
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void oonReceive(String action, int flag, Bundle bundle) {
        // A broadcast with this action reloads from offset 0 using resetPaging's widened page, so
        // the same number of rows comes back.
        if (action.equals("ArchivebwappsDetailActivity")) {
            isRequestNetWork = true;
            resetPaging();
            loadList();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentfilter) {
        intentfilter.addAction("ArchivebwappsDetailActivity");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.loan_approve_layout;
    }

    @Override
    protected void Destroy() {
    }

    @Override
    public void onRefresh(PullToRefreshLayout view) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout view) {
        // The next page starts after the rows already held; for example, with 24 rows loaded the
        // request sends start=24 and limit=12.
        offset = items == null ? 0 : items.size();
        pageSize = 12;
        loadList();
        isLoadingMore = true;
    }

    /**
     * The click toggles between selecting every loaded row and clearing the selection, saves "1"
     * or "0", and re-registers itself so the label follows doneTextRes.
     */
    public void setupDoneButton() {
        navBarLayout.setDoneTextView(doneTextRes, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!selectAllFlag) {
                    for (int i = 0; i < items.size(); i++) {
                        ArchivebwappsMainModel model = items.get(i);
                        // The contains check keeps selectedItems free of duplicates when some rows
                        // were already selected.
                        if (!selectedItems.contains(model))
                            selectedItems.add(model);
                        model.setSelected(true);
                    }
                    doneTextRes = R.string.UnselectAll;
                    selectAllFlag = true;
                    CommonUtils.saveSelect(ArchivebwappsMainActivity.this, "1");
                } else {
                    for (int i = 0; i < items.size(); i++) {
                        ArchivebwappsMainModel model = items.get(i);
                        model.setSelected(false);
                    }
                    doneTextRes = R.string.SelectAll;
                    selectAllFlag = false;
                    selectedItems.clear();
                    CommonUtils.saveSelect(ArchivebwappsMainActivity.this, "0");

                }
                listAdapter.notifyDataSetChanged();
                setupDoneButton();
            }
        });
    }

    private void loadList() {
        // The search text is URL-encoded into the "filter" parameter; an empty box sends an empty
        // filter.
        String search = searchEdit.getText().toString();
        String encode = null;
        try {
            encode = URLEncoder.encode(search, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, listUrl,
                "start", "" + offset, "limit", "" + pageSize, "filter", encode);
        requestManager.get(this, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object result) {
                try {
                    String code = ((JSONObject) result).getString("code");
                    if ("2".equals(code)) {
                        String total = ((JSONObject) result).optString("total");
                        totalCount = Integer.parseInt(total);
                        // With a zero total and no search text there is nothing left to approve,
                        // so the screen broadcasts and closes. A non-empty search keeps it open so
                        // the filter can be changed.
                        if (totalCount < 1) {
                            if (searchEdit != null
                                    && TextUtils.isEmpty(searchEdit.getText()
                                    .toString())) {
                                sendRefreshBroadcast();
                                finish();
                            }
                        }
                        JSONArray array = ((JSONObject) result).getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            List<ArchivebwappsMainModel> items = new ArrayList<>(JSON.parseArray(
                                    array.toString(), ArchivebwappsMainModel.class));
                            showList(items);
                        } else {
                            showList(null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object haiStringResponse) {
            }
        });
    }

    private void showList(List<ArchivebwappsMainModel> loanItems) {
        if (loanItems != null && loanItems.size() != 0) {
            bottomBar.setVisibility(View.VISIBLE); // for data shows
            // if no items, send broadcast to refresh list and finish activity
            if (totalCount == 0 && searchEdit != null && TextUtils.isEmpty(searchEdit.getText().toString())) {
                sendRefreshBroadcast();
                finish();
            }
            refreshLayout.setIscanPullUp(true);
            // refreshComplete is given 0 here on success, while onError passes 1.
            if (isLoadingMore) {
                refreshLayout.refreshComplete(0);
            }
            // A non-appending load replaces both the rows and the selection.
            if (!isLoadingMore) {
                selectedItems.clear();
                items.clear();
            }
            // New rows get their selection state before they are appended and shown.
            markSelected(loanItems);
            items.addAll(loanItems);
            isLoadingMore = false;
            // Pull-up stops when the list is shorter than a page or the total is reached. For
            // example, with total 30, offset 24 and pageSize 12, 30 <= 36, so no further paging.
            if (items.size() < pageSize || totalCount <= offset + pageSize) {
                refreshLayout.setIscanPullUp(false);
            }
            listAdapter.setItems(items, totalCount);
        } else {
            if (isLoadingMore) {
                // an empty load-more page keeps the rows already shown
                isLoadingMore = false;
                refreshLayout.refreshComplete(0);
                refreshLayout.setIscanPullUp(false);
                return;
            }
            // An empty non-appending result clears the rows, hides the action buttons and removes
            // the done button. The screen also closes if there is no search text.
            items.clear();
            bottomBar.setVisibility(View.GONE); // for no items
            if(navBarLayout != null) {
                navBarLayout.setDoneTextView(0, null);
            }
            listAdapter.notifyDataSetChanged();
            // if no items and no search text, finish activity
            if (searchEdit != null
                    && TextUtils.isEmpty(searchEdit.getText().toString())) {
                finish();
            }
        }
    }

    private void markSelected(List<ArchivebwappsMainModel> loanItems) {
        // Incoming rows join selectedItems only in the UnselectAll state, where selectAllFlag is
        // true; otherwise they stay unselected.
        if (doneTextRes == R.string.UnselectAll && loanItems != null
                && loanItems.size() > 0) {
            // 默认选中
            for (ArchivebwappsMainModel loanModel : loanItems) {
                loanModel.setSelected(selectAllFlag);
                selectedItems.add(loanModel);
            }
        }
        // The done button is rebuilt only for loads that replace the list.
        if (!isLoadingMore)
            setupDoneButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // For request code 6, the next approver comes from the "approverInfo" parcel (null info
        // gives null, a null approver gives ""). The submit reuses the stored dialog comment.
        if (requestCode == 6) {
            if (intent == null) {
                return;
            }
            Bundle b = intent.getExtras();
            ApproverInfo info = b.getParcelable("approverInfo");
            String next = info != null
                    ? (info.getApprover() == null ? "" : info.getApprover())
                    : null;

            // submit docs
            approveManager.submitApprove(approver, selectedItems, next);
        }
        // super is still called for every request code.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onResult(Object result) {
        // The status is compared with ApproveAllHelper2 constants. Failure code 5 reloads every
        // row shown, while an approve or reject success removes the handled rows locally.
        String status = result.toString();
        if (ApproveAllHelper2.appDocsFailedCode5.equals(status)) {
            isRequestNetWork = true;
            resetPaging();
            loadList();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(status)) {

            approver = "";
            isRequestNetWork = true;
            removeApproved();
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(status)) {
            approver = "";
            isRequestNetWork = true;
            removeApproved();
        }
        Log.i("tag", "OnApproveDocsListener");
    }

    /**
     * For example, with 30 rows shown, pageSize becomes 30 and offset 0, so one request refetches
     * them; with 12 or fewer rows, pageSize stays unchanged.
     */
    private void resetPaging() {
        isLoadingMore = false;
        offset = 0;
        if (items.size() > 12) {
            pageSize = items.size();
        }
    }

    private void removeApproved() {
        isLoadingMore = false;
        if (items == null) {
            return;
        }
        if (items.size() == 0) {
            items.clear();
            listAdapter.notifyDataSetChanged();
        }
        // The loop iterates over a copy so that removing from items does not break iteration. Rows
        // are matched to the selection by getTid.
        List<ArchivebwappsMainModel> copy = new ArrayList<ArchivebwappsMainModel>();
        copy.addAll(items);
        for (ArchivebwappsMainModel p : copy) {
            for (int i = 0; i < selectedItems.size(); i++) {
                if (p.getTid().equals(selectedItems.get(i).getTid())) {
                    items.remove(p);
                }
            }
        }
        // The total drops by the number of handled rows, for example 30 - 5 = 25.
        totalCount = totalCount - selectedItems.size();
        selectedItems.clear();
        listAdapter.notifyDataSetChanged();
        listAdapter.setItems(items, totalCount);
        // If fewer than 12 rows remain, the first page is fetched again so the list refills.
        if (items.size() < 12) {
            offset = 0;
            pageSize = 12;
            loadList();
        }
    }

    private void initButtons() {
        buttonBar = new BottomButtonBar(this, bottomBar);
        buttonBar.addButton(R.string.to_approve, 5, 0,
                R.color.White, 0);
        buttonBar.addButton(R.string.to_Reject, 6, 0,
                R.color.White, 0);
        buttonBar.setButtonClickListener(buttonClickListener);
        requestManager = AsyncHttpController.getInstance(this);
        // The adapter receives the same list objects, so changes made here to items and
        // selectedItems are what it displays after notifyDataSetChanged.
        approveManager = new ApproveAllHelper2(this, requestManager, ApproveAllHelper2.dcBorrow);
        approveManager.setResultListener(this);
        listAdapter = new ArchivebwappsAdapter(this, items, selectedItems);
        listView.setAdapter(listAdapter);
    }

    // 发送刷新广播
    public void sendRefreshBroadcast() {
        // Sends only once isRequestNetWork has been set, which this class does in oonReceive and
        // onResult.
        if (isRequestNetWork) {
            mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendRefreshBroadcast();
            finish();
        }
        return false;
    }

    @Override
    public void onError(Object result) {
        if (isLoadingMore) {
            // After a failed page request, offset is moved back by one page size, and
            // refreshComplete gets 1 instead of the 0 used on success.
            offset -= pageSize;
        }
        isLoadingMore = false;
        refreshLayout.refreshComplete(1);
    }
}
