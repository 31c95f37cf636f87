/*
 * Runs the expense document screen, where each of three radio tabs (open, pending, approved) sends
 * a list request and the reply handler puts the matching list fragment into the main content area.
 * The type and item fields hold the current tab as 0, 1 or 2, and callers set them before loadDocs
 * because showDocList reads type when the reply arrives. An approver chosen for a document comes
 * back through onActivityResult and is posted by submitDocs, whose replies go through the same
 * handler. Registered broadcasts also trigger list reloads.
 */
package com.dorrafen.psa.activity.expenses;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.ExpenseDocument;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.OverTimeDocListModel;
import com.dorrafen.psa.model.parsedata.ExpenseDocOperationParseData;
import com.dorrafen.psa.model.parsedata.ExpenseDocumentParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.CookieTool.SessionKeys;
import com.dorrafen.psa.prefs.CookieTool.WorkTimeKeys;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ExpenseStatusActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private String TAG = "ExpenseStatusActivity";
    /**
     * type is sent as the request status and picks the fragment shown on reply, while item follows
     * the selected tab; both use 0 for open, 1 for pending and 2 for approved.
     */
    private int type = 0; //默认加载Open
    private int item = 0; //默认当前item为Open
    private List<ExpenseDocument> open_expeslist = new ArrayList<>();
    private List<ExpenseDocument> pending_expeslist = new ArrayList<>();
    private List<ExpenseDocument> approved_expeslist = new ArrayList<>();
    /**
     * Paging values for the list request: start is always begin, the approved tab asks for sum
     * rows and the other tabs ask for openSum rows.
     */
    private int begin = 0, sum = 10;
    private int openSum = 200;

    /**
     * Sent as validbudget on the next submit and reset to "1" straight after; only the
     * budget-warning dialog sets it to "0" before resubmitting.
     */
    private String valid = "1";
    /**
     * nextapp and docId remember the last submit's approver and document, so the budget-warning
     * Continue button can resend the same request.
     */
    private String nextapp = "";
    private String docId = "";

    private List<OverTimeDocListModel> workDocLists;
    private RadioGroup tab_menu;
    private RadioButton expense_rbOpen;
    private RadioButton expense_rbPending;
    private RadioButton expense_rbApproved;

    private ExpenseOpenListFragment open_fragment;
    private ExpensePendingListFragment pending_fragment;
    private ExpenseApproveFragment approve_fragment;

    /**
     * Needs the radio buttons already looked up, which is why findViewById calls it last.
     */
    private void initResCache() {

        //tab_layout
        expense_rbOpen.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.expense_doc_tosubmit));
        expense_rbPending.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.pending));
        expense_rbApproved.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.approved));
    }


    @Override
    protected void Destroy() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.expensestatusactivity;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void findViewById() {
        tab_menu = (RadioGroup) findViewById(R.id.tab_menu);
        expense_rbOpen = (RadioButton) findViewById(R.id.expense_rbOpen);
        expense_rbPending = (RadioButton) findViewById(R.id.expense_rbPending);
        expense_rbApproved = (RadioButton) findViewById(R.id.expense_rbApproved);

        initResCache();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The dialog is created before loadDocs shows it. The open tab is checked before the
        // listener is attached, so setting it here does not fire onCheckedChanged and start a
        // second request.
        createProgressDialog(this);
        switchRadioButton(expense_rbOpen.getId());

        tab_menu.setOnCheckedChangeListener(this);

        loadDocs(item);
    }

    /**
     * Builds the list URL from the stored server address, the URL-encoded session token and the
     * employee id, and sends the type argument as status. It then shows the progress dialog and
     * starts the request, whose reply arrives on handler. E.g. type 1 gives
     * /app/exp/listinfo?token=…&docemp=…&start=0&limit=200&status=1.
     */
    private void loadDocs(int type) {
        ExpenseDocumentParseData parseData = new ExpenseDocumentParseData();
        String url = CookieTool.getValue(this, SessionKeys.loginUrl, SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String token = CookieTool.getValue(this, SessionKeys.login, SessionKeys.token, Context.MODE_MULTI_PROCESS);
        Map<String, String> logininfo = CookieTool.getValues(this, WorkTimeKeys.loginTime, new String[]{SessionKeys.empId});

        String url_open = url;
        // Only the approved tab is limited to sum (10) rows; open and pending ask for up to
        // openSum (200).
        if (type == 2) {
            //approved请求
            try {
                url_open = url + "/app/exp/listinfo?token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder
                        .encode(logininfo.get("empid"), "utf-8") + "&start=" + begin +
                        "&limit=" + sum + "&status=" + type;
            } catch (UnsupportedEncodingException e) {
                // If encoding fails, url_open stays the bare server address and the request still
                // goes out.
                e.printStackTrace();
            }
        } else {
            //其他默认请求
            try {
                url_open = url + "/app/exp/listinfo?token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder
                        .encode(logininfo.get("empid"), "utf-8") + "&start=" + begin +
                        "&limit=" + openSum + "&status=" + type;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The handler dismisses this on every reply, whatever its code.
        pDialog.show();

        Logger.getLogger(TAG).log("TYPE_URL_OPEN=" + url + "/app/exp/listinfo");
        parseData.getOpenList(handler, url_open);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.expense);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 7 returns the chosen approver and the document id, and a result with no
        // data is ignored. The approver string becomes the next approver in submitDocs.
        if (requestCode == 7) {
            if (data == null) {
                return;
            }
            Bundle extras = data.getExtras();
            ApproverInfo approverInfo = extras.getParcelable("approverInfo");
            String str = approverInfo.getApprover();
            String docdesc = extras.getString("docdesc", "");
            String date = extras.getString("date", "");
            String lastId = extras.getString("docid", "");
            submitDocs(str, docdesc, date, lastId);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Highlights the tapped tab first, then records it in item and type before loading, since
        // showDocList reads type only when the reply comes.
        switchRadioButton(checkedId);
        switch (checkedId) {
            case R.id.expense_rbOpen:
                item = 0;
                type = 0;
                loadDocs(0);
                break;
            case R.id.expense_rbPending:
                //1:pending
                item = 1;
                type = 1;
                loadDocs(1);
                break;
            case R.id.expense_rbApproved:
                //2:approved
                item = 2;
                type = 2;
                loadDocs(2);
                break;

            default:
                break;
        }
    }

    /** button tab切换 */
    private void switchRadioButton(int resID) {
        //设置被选中的颜色
        switch (resID) {
            case R.id.expense_rbOpen:
                expense_rbOpen.setChecked(true);
                expense_rbPending.setChecked(false);
                expense_rbApproved.setChecked(false);

                expense_rbOpen.setTextColor(Color.WHITE);
                expense_rbPending.setTextColor(getResources().getColor(R.color.q_blue));
                expense_rbApproved.setTextColor(getResources().getColor(R.color.q_blue));
                break;
            case R.id.expense_rbPending:
                expense_rbOpen.setChecked(false);
                expense_rbPending.setChecked(true);
                expense_rbApproved.setChecked(false);

                expense_rbPending.setTextColor(Color.WHITE);
                expense_rbOpen.setTextColor(getResources().getColor(R.color.q_blue));
                expense_rbApproved.setTextColor(getResources().getColor(R.color.q_blue));
                break;
            case R.id.expense_rbApproved:
                expense_rbOpen.setChecked(false);
                expense_rbPending.setChecked(false);
                expense_rbApproved.setChecked(true);

                expense_rbApproved.setTextColor(Color.WHITE);
                expense_rbPending.setTextColor(getResources().getColor(R.color.q_blue));
                expense_rbOpen.setTextColor(getResources().getColor(R.color.q_blue));
                break;
            default:
                break;
        }
    }

    /**
     * Posts one document for submission with the token in the query string. The form carries the
     * employee id, the next approver, the two validation flags, and docids, a JSON array holding
     * only lastId, e.g. ["D1"].
     */
    private void submitDocs(String nextaprroval, String docdesc, String date, String lastId) {
        String docids = "";
        // Saved so that a resubmit from the budget-warning dialog can reuse them.
        nextapp = nextaprroval;
        docId = lastId;
        ExpenseDocOperationParseData parseData = new ExpenseDocOperationParseData();
        String url = CookieTool.getValue(this, SessionKeys.loginUrl, SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String url_submitdocs = url + "/app/exp/submitdocs";
        String token = CookieTool.getValue(this, SessionKeys.login, SessionKeys.token, Context.MODE_MULTI_PROCESS);
        Map<String, String> logininfo = CookieTool.getValues(this, WorkTimeKeys.loginTime, new String[]{SessionKeys.empId});
        try {
            url_submitdocs = url_submitdocs + "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RequestParams requestParams = new RequestParams();
        requestParams.add("docemp", logininfo.get("empid"));
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(lastId);
        docids = jsonArray.toString();
        requestParams.add("docids", docids);
        requestParams.add("nextapp", nextaprroval);
        requestParams.add("validbudget", valid);
        // Reset right after it is read, so only the resubmit from the budget-warning dialog sends
        // "0" and every later submit sends "1" again.
        valid = "1";
        requestParams.add("validcash", "1");
        Logger.getLogger(TAG).log("submit_url=" + url + "/app/exp/submitdocs" + "requestParams=" + requestParams);
        parseData.expensesubmitsuccess(handler, url_submitdocs, requestParams);
    }

    // 重新请求 open列表
    private void reloadOpenList() {
        // Sets the state back to the open tab before loading, so the reply replaces the content
        // with the open list.
        item = 0;
        type = 0;
        loadDocs(0);
    }

    /**
     * Created with the activity on the UI thread, so the replies posted to it run there and may
     * touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after the activity has started finishing are dropped, so no
            // dialog or fragment is shown on a closing screen.
            if (ExpenseStatusActivity.this.isFinishing()) {
                return;
            }
            // Every other reply ends the loading state, including those below that show nothing.
            dismissDialog();
            switch (msg.what) {
                case 1030:
                    List<ExpenseDocument> list = (List<ExpenseDocument>) msg.obj;
                    // A null list leaves the current fragment in place.
                    if (list == null) {
                        return;
                    }
                    showDocList(list);
                    break;
                case 905:
                    try {
                        DialogHelper.getInstance().showListDialog(ExpenseStatusActivity.this, R.string.error,
                                ResourceCache.getInstance(ExpenseStatusActivity.this).getLocalizedString(R.string.systen_exception), R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1175:
                    workDocLists = (List<OverTimeDocListModel>) msg.obj;
                    try {
                        // The first element's FailureMsgBean, when present, holds the error text.
                        // An empty list or a null obj throws inside the try and shows nothing.
                        FailureMsgBean failureMsg = workDocLists.get(0).getBean();
                        if (null != failureMsg) {
                            String messageDesc = failureMsg.getDesc();
                            DialogHelper.getInstance().showListDialog(ExpenseStatusActivity.this, R.string.error, messageDesc, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 1283:
                    Object obj = msg.obj;
                    if (obj != null) {
                        // Shows the description with a Continue button, whose click sets valid to
                        // "0" and resends the remembered approver and document.
                        final String budgetMsg = ((FailureMsgBean) obj).getDesc();
                        try {
                            DialogHelper.getInstance().showListDialogWithCancel(ExpenseStatusActivity.this, R.string.PromptMessage, budgetMsg, R.string.Public_Continue,
                                    new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    valid = "0";
                                    submitDocs(nextapp, "", "", docId);
                                }
                            }, null, false);
                        } catch (Exception e) {
                        }
                    }
                    break;
                case 1285:
                    try {
                        // This code carries a string resource id in arg1 instead of an object.
                        int messageRes = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(ExpenseStatusActivity.this, R.string.error, messageRes, R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(TAG).log(e.getMessage());
                    }
                    break;
                case 1801:
                    try {
                        FailureMsgBean failureMsg = (FailureMsgBean) msg.obj;
                        String messageDesc = failureMsg.getDesc();
                        DialogHelper.getInstance().showListDialog(ExpenseStatusActivity.this, R.string.error, messageDesc, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1808:
                    // A null obj reloads the open tab. Otherwise showFailure decides what happens,
                    // and the return skips the break.
                    Object rejectMsg = msg.obj;
                    if (rejectMsg != null) {
                        FailureMsgBean failureMsgBean = (FailureMsgBean) rejectMsg;
                        showFailure(failureMsgBean);
                        return;
                    } else {
                        reloadOpenList();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * An empty description reloads the open list at once; otherwise the reload waits until OK is
     * tapped on the prompt.
     */
    private void showFailure(FailureMsgBean response) {
        String message = response.getDesc();
        if (TextUtils.isEmpty(message)) {
            reloadOpenList();
        } else {
            DialogHelper.getInstance().showListDialog(this, R.string.PromptMessage, message, R.string.ok,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reloadOpenList();
                        }
                    }, false);
        }
    }

    /**
     * Picks the fragment from the type field at reply time and replaces the main content with a
     * new fragment built on the received list. commitAllowingStateLoss lets this run even when the
     * reply lands after the activity state was saved. Only the open tab also refreshes the reject
     * flag.
     */
    private void showDocList(List<ExpenseDocument> list) {
        if (type == 0) {
            open_expeslist = list;
            SharedPreferences exprejectpre = getSharedPreferences("exprejectdoc", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor prejectEditor = exprejectpre.edit();
            saveRejectFlag(prejectEditor);
            open_fragment = new ExpenseOpenListFragment(open_expeslist);
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, open_fragment).commitAllowingStateLoss();
        } else if (type == 1) {
            pending_expeslist = list;
            pending_fragment = new ExpensePendingListFragment(pending_expeslist);
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, pending_fragment).commitAllowingStateLoss();
        } else if (type == 2) {
            approved_expeslist = list;
            approve_fragment = new ExpenseApproveFragment(approved_expeslist);
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, approve_fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Writes "expdocre" as "1" if any open document has status "4" or "9", else "0". E.g. statuses
     * 1, 4, 2 stop the loop at the second document and leave "1", while statuses 1, 2 leave "0".
     * Each write is committed synchronously.
     */
    private void saveRejectFlag(SharedPreferences.Editor edit) {
        if (open_expeslist.size() == 0){
            edit.putString("expdocre", "0");
            edit.commit();
        } else if (open_expeslist.size() > 0){
            for (int i = 0; i < open_expeslist.size(); i++) {
                if (open_expeslist.get(i).getStatus().equals("4") || open_expeslist.get(i).getStatus().equals("9")) {
                    edit.putString("expdocre", "1");
                    edit.commit();
                    break;
                } else{
                    edit.putString("expdocre", "0");
                    edit.commit();
                }
            }
        }
    }

    @Override
    protected void oonReceive(String action, int what, Bundle receiveBundle) {
        // EXPENSEDOCLIST_UNSUBMIT moves the state to the pending tab, and every other registered
        // action reloads the open tab.
        if (action.equals("EXPENSEDOCLIST_DELETE")) {
            item = 0;
            type = 0;
            loadDocs(type);

        } else if (action.equals("EXPENSEDOCLIST_SUBMIT")) {
            item = 0;
            type = 0;
            loadDocs(type);
        } else if (action.equals("EXPENSEDOCLIST_UNSUBMIT")) {
            item = 1;
            type = 1;
            loadDocs(type);
        } else if (action.equals("ExpenseSubmitListAdapter")) {
            item = 0;
            type = 0;
            loadDocs(type);
        } else if (action.equals("TYPE_ONCLICK_SAVE")) {
            item = 0;
            type = 0;
            loadDocs(type);
        } else if (action.equals("expense_list_Corresponding_doc")) {
            item = 0;
            type = 0;
            loadDocs(type);
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // Each action added here needs a matching branch in oonReceive to cause a reload.
        filter.addAction("EXPENSEDOCLIST_DELETE");
        filter.addAction("EXPENSEDOCLIST_SUBMIT");
        filter.addAction("EXPENSEDOCLIST_UNSUBMIT");
        filter.addAction("ExpenseSubmitListAdapter");
        filter.addAction("TYPE_ONCLICK_SAVE");
        filter.addAction("expense_list_Corresponding_doc");
    }

    @Override
    protected void onDestroy() {
        // Closes the progress dialog before teardown so it is not left on a destroyed window.
        dismissDialog();
        super.onDestroy();
    }
}
