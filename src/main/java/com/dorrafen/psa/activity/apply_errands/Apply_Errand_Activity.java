/*
 * Shows a searchable, date-filtered list of errand requests fetched from the server, and lets the
 * user create, open, submit, delete, unsubmit, cancel or copy a request. Each network action
 * builds its RequestParams from session values read through CookieTool plus the chosen row, then
 * hands the URL and the handler to Apply_Errand_ParseData. Results return as Messages to the
 * handler, which reloads the list or shows a dialog. Fields such as selectedPosition, reqId,
 * status, validBudget, memo and nextApprover are set by the menu and dialogs before a request is
 * sent, and later steps read them back. A submit that comes back with an approver list opens
 * SelectApproverActivity, and the approver it returns triggers a second submit.
 */
package com.dorrafen.psa.activity.apply_errands;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.adapter.errand.ApplyErrandAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.model.Apply_ErrandBean;
import com.dorrafen.psa.model.Apply_Errand_ShowFlowBean;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.parsedata.Apply_Errand_ParseData;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Apply_Errand_Activity extends BaseActivity implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, View.OnClickListener {

    private String logTag = Apply_Errand_Activity.class.getSimpleName();
    /**
     * Rows backing the list. The 904 message replaces this list with each fetched result, and
     * buildCancelParams reads rows from it by position.
     */
    private List<Apply_ErrandBean> items = new ArrayList<Apply_ErrandBean>();
    private ListView listView;
    /**
     * With pageStart 0 and a limit of 100000, a single request asks for effectively the whole
     * list; resetAndReload puts pageStart back to 0 and nothing else here changes it.
     */
    private int pageLimit = 100000, pageStart = 0;
    /**
     * memo holds the comment typed in the cancel dialog until cancelItem sends it. reqId is the
     * request id last taken from a row or from a 912 payload, and it is forwarded to
     * SelectApproverActivity.
     */
    private String memo = "", reqId = "";
    private ApplyErrandAdapter adapter;
    private Apply_Errand_ParseData parseData;
    /**
     * Row index from the last context-menu choice; the 902 "continue" path submits this same row
     * again.
     */
    private int selectedPosition = 0;
    /**
     * status comes from the long-pressed row and decides which entries onCreateContextMenu adds; a
     * 912 payload also overwrites it. nextApprover is filled from the approver screen's result
     * before the approval post is built.
     */
    private String status, nextApprover;
    /**
     * Sent as "validbudget" on submit. Each submit started from the menu resets it to "1", and it
     * becomes "0" only when the user picks continue in the 902 dialog.
     */
    private String validBudget = "1";
    private FloatingActionMenu actionMenu;
    private List<ApproverInfo> approvers;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity (the main thread), and every result from parseData is handled there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Results can arrive after the screen has started closing; they are dropped so that no
            // dialog is shown on a finishing activity.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {

                // A list result: it replaces items and is passed to the adapter, and the progress
                // dialog is dismissed only when a payload is present.
                case 904:
                    if (msg.obj != null) {
                        pDialog.dismiss();
                        items = (List<Apply_ErrandBean>) msg.obj;
                        if (items == null) {
                            return;
                        }
                        adapter.setItems(items);
                    }
                    break;

                // Submit failure carrying a FailureMsgBean; when its desc is null, the dialog
                // shows the text "null".
                case 902: {
                    dismissDialog();
                    final FailureMsgBean data = (FailureMsgBean) msg.obj;
                    final String jsonInfo = data.getDesc() == null ? "null" : data.getDesc();
                    // lets the user continue the submit without budget validation
                    DialogHelper.getInstance().showListDialogWithCancel(Apply_Errand_Activity.this, R.string.PromptMessage, jsonInfo, R.string.Public_Continue, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Must be set before calling submitItem, because buildSubmitParams
                            // reads the field to build the retry request.
                            validBudget = "0";
                            submitItem(selectedPosition);
                        }
                    }, null, false);
                }
                break;

                // Reloads the list with the current search text, date range and page values.
                case 917:
                    loadList();
                    dismissDialog();
                    break;

                // Shows the server's text in an error dialog that has no button label (0). The
                // cast sits inside the try, so a payload that is not a String shows nothing.
                case 918: {
                    dismissDialog();
                    if (msg.obj != null) {
                        try {
                            String result = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(Apply_Errand_Activity.this, R.string.error, result, 0, null, false);
                        } catch (Exception e) {

                        }
                    }
                }
                break;

                case 915:
                    refresh();
                    dismissDialog();
                    break;

                // Same error dialog as 918, but the progress dialog is left as it is.
                case 916: {
                    if (msg.obj != null) {
                        try {
                            String result = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(Apply_Errand_Activity.this, R.string.error, result, 0, null, false);
                        } catch (Exception e) {

                        }
                    }
                }
                break;

                // 905 and 914 share one path: dismiss the progress dialog and show the text with
                // an OK button.
                case 905:
                case 914: {
                    dismissDialog();
                    if (msg.obj != null) {
                        try {
                            String result = (String) msg.obj;
                            DialogHelper.getInstance().showListDialog(Apply_Errand_Activity.this, R.string.error, result, R.string.ok, null, false);
                        } catch (Exception e) {

                        }
                    }

                }
                break;

                // Only the first failure's description is shown; an empty list throws inside the
                // try, so no dialog appears.
                case 1376:
                    dismissDialog();
                    if (msg.obj != null) {
                        try {
                            List<FailureMsgBean> fails = (List<FailureMsgBean>) msg.obj;
                            DialogHelper.getInstance().showListDialog(Apply_Errand_Activity.this, R.string.error, fails.get(0).getDesc(), R.string.ok, null, false);
                        } catch (Exception e) {

                        }
                    }
                    break;

                // Passes the failure bean's list to the failure dialog and leaves the progress
                // dialog as it is.
                case 1666:
                    if (msg.obj != null) {
                        try {
                            FailureMsgBean jsonInfo = (FailureMsgBean) msg.obj;
                            if (jsonInfo != null) {
                                DialogHelper.getInstance().showFailureDialog(Apply_Errand_Activity.this, jsonInfo.getList(), null, false, true);
                            }
                        } catch (Exception e) {
                        }
                    }
                    break;

                // Ignores msg.obj and always shows the fixed localized system-exception text.
                case 1426:
                    dismissDialog();
                    try {
                        String info = getResources().getString(R.string.systen_exception);
                        DialogHelper.getInstance().showListDialog(Apply_Errand_Activity.this, R.string.error, info, R.string.ok, null, false);
                    } catch (Exception e) {

                    }
                    break;

                case 1369:
                    loadList();
                    dismissDialog();
                    break;

                // After reloading, also closes the adapter's own progress dialog and keeps the
                // payload's request id and status for the approver and menu steps that follow.
                case 912:
                    refresh();
                    dismissDialog();
                    if (adapter != null) {
                        adapter.dismissProgressDialog();
                    }
                    if (msg.obj != null) {
                        Apply_Errand_ShowFlowBean data = (Apply_Errand_ShowFlowBean) msg.obj;
                        reqId = data.getReqid();
                        data.getShowflow();
                        status = data.getStatus();
                    }
                    break;

                // Posted from initDate 500 ms after start; cancels the static CalendarDialog
                // instance if one exists.
                case 10000:
                    try {
                        if (CalendarDialog.instance != null) CalendarDialog.instance.cancel();
                    } catch (Exception e) {

                    }
                    break;

                // The error text comes in arg1 as a string resource id, not in obj.
                case 1285:
                    dismissDialog();
                    int errText = msg.arg1;
                    try {
                        DialogHelper.getInstance().showLoadingDialog(Apply_Errand_Activity.this, R.string.error, errText, R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(logTag).error(e.getMessage());
                    }
                    break;

                // Approver list for a submit: opens the selection screen with the list and the
                // current reqId, using request code 3, which onActivityResult matches. The cast
                // needs the payload to be an ArrayList.
                case 913:
                    if (msg.obj != null) {
                        approvers = (List<ApproverInfo>) msg.obj;
                        Intent intent = new Intent(Apply_Errand_Activity.this, SelectApproverActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("data", (ArrayList<ApproverInfo>) approvers);
                        bundle.putString("reqid", reqId);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 3);
                    }
                    break;
            }
        }
    };

    @Override
    protected void findViewById() {
        // Binds the list, the search views and the floating menu. The menu button opens the detail
        // screen in "newCreate" mode and then closes the menu.
        listView = (ListView) findViewById(R.id.apply_lv);
        clearLayout = (LinearLayout) findViewById(R.id.ll_imgClear);
        searchEdit = (EditText) findViewById(R.id.et_search);
        actionMenu = (FloatingActionMenu) findViewById(R.id.fam_menu);
        actionMenu.setVisibility(View.VISIBLE);
        actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intents = new Intent(Apply_Errand_Activity.this, Apply_Errand_DetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("load", "newCreate");
                intents.putExtras(bundle);
                startActivity(intents);
                actionMenu.close(true);
            }
        });
        // Needs clearLayout and searchEdit assigned above, since it attaches listeners to both.
        setSearchListeners();
    }

    @Override
    protected void Destroy() {

    }


    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The progress dialog must exist before loadList runs, because loadList calls
        // pDialog.show(); setListener and bindAdapter also need listView to be bound already.
        createProgressDialog(this);
        DialogHelper.getInstance();
        parseData = Apply_Errand_ParseData.getInstance();
        setListener();
        bindAdapter(items);
        loadList();

        // closes a calendar dialog left open by another screen
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                handler.sendEmptyMessage(10000);
            }
        }, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is the approver screen started from the 913 message; no data means the
        // user left without choosing.
        if (requestCode == 3) {
            if (data == null) {
                return;
            }
            ApproverInfo approverInfo = data.getExtras().getParcelable("approverInfo");
            // Stored in the field first because buildApproveParams reads nextApprover, not the
            // passed ApproverInfo.
            nextApprover = approverInfo.getApprover();
            submitWithApprover(approverInfo, data);
        }
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.workOutsideTitle);
        navBarLayout.setHomeAsUp(this);
        setupNavBar();
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("apply_errAdapter");
    }

    @Override
    protected void oonReceive(String action, int requestCode, Bundle intent) {
        // Any "apply_errAdapter" broadcast reloads the list with the current filters.
        if (action.equals("apply_errAdapter")) {
            loadList();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.apply_errand_item_layout;
    }


    private void setListener() {
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Falls back to the ListView's adapter when the field is still unset.
        if (adapter == null) {
            adapter = (ApplyErrandAdapter) listView.getAdapter();
        }
        Intent intent = new Intent(Apply_Errand_Activity.this, Apply_Errand_DetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("load", "load");
        bundle.putString("reqid", adapter.getItem(position).getReqid());
        intent.putExtras(bundle);
        startActivity(intent);

        // Saves the opened request id under the errands module key, then redraws the rows so the
        // adapter can show the change.
        DialogHelper.saveSetting(Apply_Errand_Activity.this, CookieTool.ModuleKeys.errands, adapter.getItem(position).getReqid());
        adapter.notifyDataSetChanged();
    }

    /**
     * Records the pressed row's status for onCreateContextMenu; returning false leaves the long
     * press unconsumed, so the ListView goes on to open the context menu registered here.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
                                   long arg3) {
        Apply_ErrandBean item = (Apply_ErrandBean) listView.getAdapter().getItem(arg2);
        status = item.getStatus();
        registerForContextMenu(listView);
        return false;
    }

    /**
     * Goes back to the first page before loading; used by search, the clear button and the date
     * popup.
     */
    public void resetAndReload() {
        pageStart = 0;
        loadList();
    }

    /**
     * Shared by submit, delete and unsubmit: "docemp" comes from the session map and "reqid" from
     * the adapter row at the given position.
     */
    private RequestParams buildItemParams(int selectedPosition, Map<String, String> map) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("docemp", map.get("docemp"));
        requestParams.put("reqid", adapter.getItem(selectedPosition).getReqid());
        return requestParams;
    }

    /**
     * Submit adds an empty "nextapp" and the current validBudget value to the common item
     * parameters.
     */
    private RequestParams buildSubmitParams(Map<String, String> map, int position) {
        RequestParams requestParams = buildItemParams(position, map);
        requestParams.put("nextapp", "");
        requestParams.put("validbudget", validBudget);
        return requestParams;
    }

    private RequestParams buildDeleteParams(int position, Map<String, String> map) {
        return buildItemParams(position, map);
    }

    /**
     * Unlike the other builders, this one reads the row from items rather than the adapter, and it
     * adds the memo from the cancel dialog.
     */
    private RequestParams buildCancelParams(Map<String, String> values, int selectedPosition) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("docemp", values.get("docemp"));
        requestParams.put("reqid", items.get(selectedPosition).getReqid());
        requestParams.put("memo", memo);
        return requestParams;
    }

    /* 提交审批 */
    private RequestParams buildApproveParams(Map<String, String> map, Intent data) {
        // Here the token goes into the body instead of the URL, and reqid is read from the result
        // intent's "reqid" extra instead of a list row.
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", map.get("token"));
        requestParams.put("docemp", map.get("docemp"));
        requestParams.put("reqid", data.getStringExtra("reqid"));
        requestParams.put("nextapp", nextApprover);
        return requestParams;
    }

    private void setSearchListeners() {
        clearLayout.setOnClickListener(this);
        searchEdit.addTextChangedListener(searchWatcher);
        // The search key resets paging and reloads; returning false lets the editor's default
        // handling run too.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    resetAndReload();
                }
                return false;
            }
        });
    }

    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text that is empty after trimming, whitespace only for example, hides the clear
            // button.
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                clearLayout.setVisibility(View.INVISIBLE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    private void setupNavBar() {
        // The filter icon in the nav bar opens the date-range popup under the tapped view.
        navBarLayout.setDoneImageViewMore(R.drawable.finder_new, 1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateFilterPopup(v);
            }
        });
    }

    private void bindAdapter(List<Apply_ErrandBean> list) {
        // The adapter gets this list instance, which starts as the same list held in items.
        adapter = new ApplyErrandAdapter(this, list);
        listView.setAdapter(adapter);
    }

    protected LinearLayout clearLayout;
    protected EditText searchEdit;
    protected TextView dateResultText, dateAllText, dateOneYearText, dateMonth6Text, dateMonth3Text, dateMonth2Text, dateMonth1Text, resetText, saveText;
    protected PopupWindow popupWindow;
    // "0" all, "1" one year, "2" six months, "3" three months, "4" two months, "5" one month
    protected String dateRange = "0", finishText;
    /**
     * Text colours for the highlighted date tab and the others, read in bindDateFilterViews.
     */
    protected int selectedColor, normalColor;

    @Override
    public void onClick(View view) {
        // Tapping a date tab only changes dateRange and the highlight. Nothing reloads until save,
        // and reset returns to "0" (all) and reloads at once.
        switch (view.getId()) {
            case R.id.ll_imgClear:
                // Clearing the text fires searchWatcher, which hides the button as well; the
                // reload then runs with an empty filter.
                searchEdit.getText().clear();
                clearLayout.setVisibility(View.INVISIBLE);
                resetAndReload();
                break;
            case R.id.tv_dateall:
                dateRange = "0";
                refreshDateTabs();
                break;
            case R.id.tv_dateoneyear:
                dateRange = "1";
                refreshDateTabs();
                break;
            case R.id.tv_datemonth6:
                dateRange = "2";
                refreshDateTabs();
                break;
            case R.id.tv_datemonth3:
                dateRange = "3";
                refreshDateTabs();
                break;
            case R.id.tv_datemonth2:
                dateRange = "4";
                refreshDateTabs();
                break;
            case R.id.tv_datemonth1:
                dateRange = "5";
                refreshDateTabs();
                break;
            case R.id.tv_cancel:
                dateRange = "0";
                resetAndReload();
                popupWindow.dismiss();
                break;
            case R.id.tv_save:
                resetAndReload();
                popupWindow.dismiss();
                break;
        }
    }

    private void refreshDateTabs() {
        // Every tab is reset to the normal colour and grey background first; then the one matching
        // dateRange is highlighted. A value outside "0" to "5" leaves none highlighted.
        dateMonth1Text.setTextColor(normalColor);
        dateMonth2Text.setTextColor(normalColor);
        dateMonth3Text.setTextColor(normalColor);
        dateMonth6Text.setTextColor(normalColor);
        dateOneYearText.setTextColor(normalColor);
        dateAllText.setTextColor(normalColor);
        dateMonth1Text.setBackgroundResource(R.drawable.task_greay);
        dateMonth2Text.setBackgroundResource(R.drawable.task_greay);
        dateMonth3Text.setBackgroundResource(R.drawable.task_greay);
        dateMonth6Text.setBackgroundResource(R.drawable.task_greay);
        dateOneYearText.setBackgroundResource(R.drawable.task_greay);
        dateAllText.setBackgroundResource(R.drawable.task_greay);
        if (TextUtils.equals(dateRange, "0")) {
            dateAllText.setTextColor(selectedColor);
            dateAllText.setBackgroundResource(R.drawable.task_blue);
        } else if (TextUtils.equals(dateRange, "1")) {
            dateOneYearText.setTextColor(selectedColor);
            dateOneYearText.setBackgroundResource(R.drawable.task_blue);
        } else if (TextUtils.equals(dateRange, "2")) {
            dateMonth6Text.setTextColor(selectedColor);
            dateMonth6Text.setBackgroundResource(R.drawable.task_blue);
        } else if (TextUtils.equals(dateRange, "3")) {
            dateMonth3Text.setTextColor(selectedColor);
            dateMonth3Text.setBackgroundResource(R.drawable.task_blue);
        } else if (TextUtils.equals(dateRange, "4")) {
            dateMonth2Text.setTextColor(selectedColor);
            dateMonth2Text.setBackgroundResource(R.drawable.task_blue);
        } else if (TextUtils.equals(dateRange, "5")) {
            dateMonth1Text.setTextColor(selectedColor);
            dateMonth1Text.setBackgroundResource(R.drawable.task_blue);
        }
    }

    private void bindDateFilterViews(View view) {
        // The inflated layout also holds a type result label and type list; both are hidden here,
        // so only the date range is offered.
        TextView typeResultText = (TextView) view.findViewById(R.id.tv_typeres);
        RecyclerView popRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_type);
        typeResultText.setVisibility(View.GONE);
        popRecyclerView.setVisibility(View.GONE);

        dateResultText = (TextView) view.findViewById(R.id.tv_dateres);
        dateAllText = (TextView) view.findViewById(R.id.tv_dateall);
        dateOneYearText = (TextView) view.findViewById(R.id.tv_dateoneyear);
        dateMonth6Text = (TextView) view.findViewById(R.id.tv_datemonth6);
        dateMonth3Text = (TextView) view.findViewById(R.id.tv_datemonth3);
        dateMonth2Text = (TextView) view.findViewById(R.id.tv_datemonth2);
        dateMonth1Text = (TextView) view.findViewById(R.id.tv_datemonth1);
        resetText = (TextView) view.findViewById(R.id.tv_cancel);

        saveText = (TextView) view.findViewById(R.id.tv_save);
        ResourceCache resCache = ResourceCache.getInstance(this);
        finishText = resCache.getLocalizedString(R.string.finish);

        dateResultText.setText(resCache.getLocalizedString(R.string.Leave_DateRange));
        dateAllText.setText(resCache.getLocalizedString(R.string.journal_all));
        dateOneYearText.setText(resCache.getLocalizedString(R.string.Leave_RangeYear));
        dateMonth6Text.setText(resCache.getLocalizedString(R.string.Leave_RangeMonth6));
        dateMonth3Text.setText(resCache.getLocalizedString(R.string.Leave_RangeMonth3));
        dateMonth2Text.setText(resCache.getLocalizedString(R.string.Leave_RangeMonth2));
        dateMonth1Text.setText(resCache.getLocalizedString(R.string.Leave_RangeMonth1));
        resetText.setText(resCache.getLocalizedString(R.string.reset_equ));

        dateAllText.setOnClickListener(this);
        dateOneYearText.setOnClickListener(this);
        dateMonth6Text.setOnClickListener(this);
        dateMonth3Text.setOnClickListener(this);
        dateMonth2Text.setOnClickListener(this);
        dateMonth1Text.setOnClickListener(this);
        resetText.setOnClickListener(this);
        saveText.setOnClickListener(this);

        // getColor(int) without a theme is the older Resources call; the values are fixed when the
        // popup is built.
        selectedColor = getResources().getColor(R.color.q_blue);
        normalColor = getResources().getColor(R.color.black);
        // Highlights the tab for the current dateRange, so reopening the popup shows the range
        // chosen last time.
        refreshDateTabs();
        // The save button text is the finish label followed by "(1)".
        saveText.setText(finishText + "(1)");
    }

    private void showDateFilterPopup(View anchor) {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getHeight();
        // A new view is inflated on every call, and bindDateFilterViews points the tab fields at
        // this popup's views.
        View contentView = getLayoutInflater().inflate(R.layout.leave_more, null, false);
        bindDateFilterViews(contentView);

        // Full width, height fitted to its content, and focusable (true), so touches outside
        // dismiss it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.AnimFade2);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        popupWindow.showAsDropDown(anchor);
        // Dims the activity to 70% while the popup is open; the dismiss listener restores full
        // opacity.
        setWindowAlpha(0.7f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
    }

    private void loadList() {
        // Trimmed and URL-encoded as UTF-8, so "a b" is sent as "a+b"; if encoding fails, the
        // search is dropped and an empty filter is sent.
        String filter = searchEdit.getText().toString().trim();
        try {
            filter = URLEncoder.encode(filter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            filter = "";
        }
        pDialog.show();
        // A null dateRange is sent as an empty "rangedate"; the result returns as a Message, and a
        // list result is handled in case 904.
        String urlStr = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/ow/list", new String[]{"start", pageStart + "", "limit", pageLimit + "", "filter", filter, "rangedate", dateRange != null ? dateRange : ""});
        parseData.parseSummaryGet(handler, urlStr);
    }

    /**
     * Reloads with the current search text, paging and date range.
     */
    private void refresh() {
        loadList();
    }

    public void setWindowAlpha(float alpha) {
        // Changes the alpha of the whole activity window, not just the popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    private void submitItem(int selectedPosition) {
        pDialog.show();
        // The server base URL is read from session prefs, and the action path plus the URL-encoded
        // token are appended to it.
        String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        CookieTool.getValue(this, CookieTool.EntityKeys.entityKey, CookieTool.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        Map<String, String> values = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        try {
            // If encoding throws, the URL stays at the bare base address, without the path or the
            // token.
            url += "/app/ow/submit?token=" + URLEncoder.encode(values.get("token"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = buildSubmitParams(values, selectedPosition);
        Log.i("TAG", "提交:" + requestParams);

        // The regex masks the token value up to the next "&", so "token=abc&x=1" is logged as
        // "token=***&x=1".
        Log.i("TAG", "提交url:" + url.replaceAll("token=[^&]*", "token=***"));

        parseData.parseApprovePost(handler, requestParams, url);
    }

    /**
     * Sends the submit again with the chosen approver. No progress dialog is shown here, and the
     * result comes back through the same handler.
     */
    private void submitWithApprover(ApproverInfo approverInfo, Intent data) {
        String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        Map<String, String> map = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        RequestParams requestParams = buildApproveParams(map, data);
        // Unlike submitItem, the token is not added to the query string; buildApproveParams puts
        // it in the body.
        String loginUrl = url + "/app/ow/submit";
        parseData.parseApprovePost(handler, requestParams, loginUrl);
    }

    /**
     * Same URL and session steps as submitItem, but posts to the delete path with only docemp and
     * reqid.
     */
    private void deleteItem(int selectedPosition) {
        pDialog.show();
        String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        CookieTool.getValue(this, CookieTool.EntityKeys.entityKey, CookieTool.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        Map<String, String> values = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        try {
            url += "/app/ow/delete?token=" + URLEncoder.encode(values.get("token"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = buildDeleteParams(selectedPosition, values);

        Log.i("TAG", "删除:" + requestParams);

        Log.i("TAG", "删除url:" + url.replaceAll("token=[^&]*", "token=***"));

        parseData.parseDeletePost(handler, requestParams, url);
    }

    /**
     * Posts to the unsubmit path with docemp and reqid, through detailToUnsubmit rather than one
     * of the post helpers.
     */
    private void unsubmitItem(int selectedPosition) {
        pDialog.show();
        String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        CookieTool.getValue(this, CookieTool.EntityKeys.entityKey, CookieTool.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        Map<String, String> values = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        try {
            url += "/app/ow/unsubmit?token=" + URLEncoder.encode(values.get("token"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = buildItemParams(selectedPosition, values);

        Log.i("TAG", "撤销:" + requestParams);

        Log.i("TAG", "撤销url:" + url.replaceAll("token=[^&]*", "token=***"));

        parseData.detailToUnsubmit(handler, requestParams, url);
    }

    /**
     * Called only from the cancel comment dialog after memo has been set; the parameters are built
     * before the URL and read the row from items.
     */
    private void cancelItem(int selectedPosition) {
        String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        Map<String, String> values = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        RequestParams requestParams = buildCancelParams(values, selectedPosition);
        try {
            url += "/app/ow/cancel?token=" + URLEncoder.encode(values.get("token"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.i("TAG", "取消:" + requestParams);

        Log.i("TAG", "取消url:" + url.replaceAll("token=[^&]*", "token=***"));

        parseData.parseCancelPost(handler, requestParams, url);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Saved so the 902 continue dialog can submit the same row again later.
        selectedPosition = menuInfo.position;
        switch (item.getItemId()) {
            case 0://提交
                // Each new submit from the menu starts with budget validation turned on.
                validBudget = "1";
                final int position = menuInfo.position;
                if (adapter != null) {
                    reqId = adapter.getItem(position).getReqid();
                }
                submitItem(position);
                break;

            case 1:// delete
                final int poss = menuInfo.position;
                if (adapter != null) {
                    reqId = adapter.getItem(poss).getReqid();
                }
                deleteItem(poss);
                break;

            case 2://unsubmit
                final int pos = menuInfo.position;
                if (adapter != null) {
                    reqId = adapter.getItem(pos).getReqid();
                }
                unsubmitItem(pos);
                break;

            case 3://cancel
                final int positions = menuInfo.position;
                if (adapter != null) {
                    reqId = adapter.getItem(positions).getReqid();
                }
                final DialogHelper sdf = DialogHelper.getInstance();
                // Cancel asks for a comment first; the request goes out only when the dialog's
                // confirm button is pressed, and then the dialog closes.
                sdf.showCommentDialog(this, null, null, null, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        memo = sdf.getInputText();
                        cancelItem(positions);
                        sdf.dismissDialog();

                    }
                }, true, false);
                break;

            case 4://copy
                final int positioncopy = menuInfo.position;
                if (adapter != null) {
                    reqId = adapter.getItem(positioncopy).getReqid();
                }
                // Copy opens the detail screen on the chosen request with "listcopy" true.
                Intent intent = new Intent(Apply_Errand_Activity.this, Apply_Errand_DetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("load", "load");
                bundle.putString("reqid", reqId);
                bundle.putBoolean("listcopy", true);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Item ids match the cases in onContextItemSelected, and the third argument sets the
        // order, so delete (1) is listed before submit (2). Status "0" and "3" offer submit and
        // delete, "1" offers unsubmit and "2" offers cancel. status must be non-null, which the
        // long press ensures by setting it first.
        if (status.equals("0")) {
            menu.add(0, 0, 2, ResourceCache.getInstance(this).getLocalizedString(R.string.submit));// 提交
            menu.add(0, 1, 1, ResourceCache.getInstance(this).getLocalizedString(R.string.delete));// delete
        }
        if (status.equals("1")) {
            menu.add(0, 2, 0, ResourceCache.getInstance(this).getLocalizedString(R.string.unsubmit));// unsubmit
        }
        if (status.equals("2")) {
            menu.add(0, 3, 0, ResourceCache.getInstance(this).getLocalizedString(R.string.cancel));// cancel
        }
        if (status.equals("3")) {
            menu.add(0, 0, 2, ResourceCache.getInstance(this).getLocalizedString(R.string.submit));// 提交
            menu.add(0, 1, 1, ResourceCache.getInstance(this).getLocalizedString(R.string.delete));// delete
        }
        // Copy is added for every status, and with order 3 it comes last.
        menu.add(0, 4, 3, ResourceCache.getInstance(this).getLocalizedString(R.string.copy));// copy
        if (status.equals("4")) {
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }
}
