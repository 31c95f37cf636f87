/*
 * Shows expense documents in a list, opens a document's detail on tap, and offers Submit and, for
 * some statuses, Delete on long press. A long press stores the document in selectedDoc and
 * registers the context menu. The chosen menu item calls submitDocs or deleteDoc, which build a
 * form request from the stored login URL, token and employee id and hand it to the shared
 * ExpenseDocOperationParseData along with messageHandler. Replies reach that handler as message
 * codes: it hides the progress dialog and then broadcasts a list event, shows an error dialog,
 * opens approver selection or, after a budget warning, resubmits. budgetValid, submitDocId and the
 * docDesc, docDate and docId fields carry state from a request to its reply.
 */
package com.dorrafen.psa.activity.expenses;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.expense.adapter.ExpensePrivateListAdapter;
import com.dorrafen.psa.model.ExpenseDocument;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.OverTimeDocListModel;
import com.dorrafen.psa.model.parsedata.ExpenseDocOperationParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ExpenseOpenListFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private String logTag = "ExpenseFragmentOpen";
    private RelativeLayout newsLayout;
    private ListView listView;
    private TimerDialog progressDialog;
    private ExpensePrivateListAdapter adapter;
    private List<ExpenseDocument> documents;
    private ExpenseDocument selectedDoc;
    private List<OverTimeDocListModel> overtimeResults;
    /**
     * Handed to ExpensePrivateListAdapter in onCreateView; this fragment passes 0 and
     * ExpensePendingListFragment passes 1.
     */
    private int listType = 0;
    /**
     * Singleton that each request method hands messageHandler to, together with the URL and
     * parameters.
     */
    private ExpenseDocOperationParseData parseData = ExpenseDocOperationParseData.getInstance();
    /**
     * Sent as "validbudget" on submit. It starts at "1" and becomes "0" only after the user
     * confirms a budget warning (message 1283). It is set back to "1" once a request has been
     * built, so only that resubmit skips budget validation.
     */
    private String budgetValid = "1";
    /**
     * Id of the most recent submit, kept so the budget-warning Continue button in message 1283 can
     * resubmit the same document without a new menu selection.
     */
    private String submitDocId = "";

    /**
     * Leaves documents null; only the list constructor supplies data for the adapter.
     */
    public ExpenseOpenListFragment() {
    }

    /**
     * Lint's ValidFragment check is suppressed for this non-default constructor; the list given
     * here is what onCreateView hands to the adapter.
     */
    @SuppressLint("ValidFragment")
    public ExpenseOpenListFragment(List<ExpenseDocument> mDatas) {
        this.documents = mDatas;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Item ids match those added in onCreateContextMenu: 6 submits and 7 deletes selectedDoc,
        // which onItemLongClick set before the menu opened; the menu info position is not used to
        // pick the document.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int menuItemIndex = item.getItemId();
        switch (menuItemIndex) {

            case 6:
                // Stored for message 1800, which passes them to SelectApproverActivity; submitDocs
                // does not record them itself, so the budget-warning resubmit, which passes empty
                // strings, still sends these values on.
                docDesc = selectedDoc.getDocdesc();
                docDate = selectedDoc.getDate();
                docId = selectedDoc.getDocid();
                submitDocs(selectedDoc.getDocdesc(), selectedDoc.getDate(), selectedDoc.getDocid());
                break;

            case 7:
                int position = info.position;

                deleteDoc(selectedDoc.getDocid());
                break;

        }
        // The result is whatever super returns rather than a fixed true for a handled item.
        return super.onContextItemSelected(item);
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Statuses "0" and "9" get both Submit and Delete, and every other status gets Submit
        // only; selectedDoc must already have been set by onItemLongClick.
        if (selectedDoc.getStatus().equals("0") || selectedDoc.getStatus().equals("9")) {

            menu.add(0, 6, 0, ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.submit));
            menu.add(0, 7, 0, ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.delete));
        } else {
            menu.add(0, 6, 0, ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.submit));
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The progress dialog and views are set up before the adapter so that listView exists when
        // the adapter is attached.
        View rootView = inflater.inflate(R.layout.activity_privatelisting,container,false);
        initProgressDialog();
        initViews(rootView);
        adapter = new ExpensePrivateListAdapter(getActivity(), documents,listType);
        listView.setAdapter(adapter);
        adapter.notifyDataSetInvalidated();

        return rootView;
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

        if (adapter == null) {
            adapter = (ExpensePrivateListAdapter) listView.getAdapter();
        }

        // Reads the tapped document through the list's adapter and opens its detail screen with
        // MqttMsg set to false.
        ExpenseDocument document = (ExpenseDocument) listView.getAdapter().getItem(position);

        Intent intent = new Intent(getActivity(), ExpenseSubmitListActivity.class);
        intent.putExtra("docid", document.getDocid());
      intent.putExtra("MqttMsg", false);
        getActivity().startActivity(intent);
    }



    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Records the pressed document and registers the list for a context menu; returning false
        // leaves the long click unconsumed, so the framework goes on to open that menu, whose
        // handlers read selectedDoc.
        selectedDoc = (ExpenseDocument) listView.getAdapter().getItem(position);
        registerForContextMenu(listView);
        return false;
    }


    /**
     * Synchronized and guarded by isShowing, so repeated calls from several replies do nothing
     * once the dialog is gone.
     */
    private synchronized void dismissProgress() {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void initViews(View view){
        newsLayout = (RelativeLayout) view.findViewById(R.id.expense_open_news);
        listView = (ListView) view.findViewById(R.id.list);
        // The layout's news banner is hidden; only the list is used here.
        newsLayout.setVisibility(View.GONE);

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; each case is keyed on
     * msg.what from the requests made below.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Replies can arrive after the fragment has left its activity; returning here avoids
            // calling methods on a null activity.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1808:
                    //submit success
                    dismissProgress();
                    Object obj1 = msg.obj;
                    // A null obj is handled like an empty description and refreshes at once.
                    if (obj1 != null) {
                        FailureMsgBean bean = (FailureMsgBean) msg.obj;
                        // An empty description refreshes the list straight away. A non-empty one
                        // shows a dialog whose OK button triggers the same refresh broadcast.
                        if (TextUtils.isEmpty(bean.getDesc())) {
                            Intent intent = new Intent();
                            intent.setAction("EXPENSEDOCLIST_SUBMIT");
                            getActivity().sendBroadcast(intent);
                        } else {
                            try {
                                DialogHelper.getInstance().showListDialog(getActivity(), R.string.PromptMessage, bean.getDesc(),
                                        R.string.ok, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent();
                                                intent.setAction("EXPENSEDOCLIST_SUBMIT");
                                                getActivity().sendBroadcast(intent);
                                            }
                                        }, false);
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("EXPENSEDOCLIST_SUBMIT");
                        getActivity().sendBroadcast(intent);
                    }
                    break;
                case 1429:
                    // Hides the progress dialog and broadcasts the same refresh as a successful
                    // submit, with no dialog.
                    dismissProgress();
                    Intent submitIntent = new Intent();
                    submitIntent.setAction("EXPENSEDOCLIST_SUBMIT");
                    getActivity().sendBroadcast(submitIntent);
                    break;
                case 1318:
                    // delete success
                    dismissProgress();
                    Intent intent = new Intent();
                    intent.setAction("EXPENSEDOCLIST_DELETE");
                    getActivity().sendBroadcast(intent);
                    break;
                case 1319:

                    // delete failed
                    dismissProgress();
                    // A missing or mistyped obj throws inside the try and is ignored, so only the
                    // progress dialog is hidden.
                    try {
                        String model0 = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(getActivity(), R.string.error, model0, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 1285:
                    dismissProgress();
                    try {
                        // The error code travels in arg1 rather than obj.
                        int erroCode = msg.arg1;
                        DialogHelper.getInstance().showErrorDialog(getActivity(), R.string.error, erroCode, R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(logTag).info(e.getMessage());
                    }
                    break;
                case 1800:
                    Logger.getLogger(logTag).info("dasda=");
                    dismissProgress();
                    // Expects obj to be a list that a Bundle can hold as a Parcelable ArrayList;
                    // an empty list returns here with the progress dialog already hidden and no
                    // screen opened.
                    List dasda = (List) msg.obj;
                    Logger.getLogger(logTag).info("dasda="+dasda);
                    if(dasda.size()==0)return;
                    Intent popIntent0 = new Intent(getActivity(), SelectApproverActivity.class);
                    Bundle b = new Bundle();
                    b.putParcelableArrayList("data",(ArrayList) dasda);
                    b.putString("docdesc",docDesc);
                    b.putString("date",docDate);
                    b.putString("docid",docId);
                    popIntent0.putExtras(b);
                    ((ExpenseStatusActivity) getActivity()).startActivityForResult(popIntent0, 7);
                    break;
                case 1801:
                    dismissProgress();
                    try {
                        String model0 = ((FailureMsgBean) msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(getActivity(), R.string.error, model0, R.string.ok, null, false);
                    } catch (Exception e) {
                    }

                    break;
                case 1175:
                    List<OverTimeDocListModel> d = (List<OverTimeDocListModel>) msg.obj;
                    overtimeResults = d;
                    try {
                        // Only the first entry's bean is shown; an empty or null list throws
                        // inside the try and is skipped without a dialog.
                        FailureMsgBean b1 = overtimeResults.get(0).getBean();
                        if (b1 != null) {
                            String model = b1.getDesc();
                            DialogHelper.getInstance().showListDialog(getActivity(), R.string.error, model, R.string.ok, null, false);

                        }
                    } catch (Exception e) {
                    }
                    break;
                case 1283:
                    // budget warning: continuing resubmits without budget validation
                    dismissProgress();
                    // With no obj there is no prompt, so nothing is resubmitted.
                    if (msg.obj != null) {
                        String msg1 = ((FailureMsgBean) msg.obj).getDesc();
                        try {
                            DialogHelper.getInstance().showListDialogWithCancel(getContext(), R.string.PromptMessage,
                                    msg1, R.string.Public_Continue,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            budgetValid = "0";
                                            // Empty description and date are fine because
                                            // submitDocs never reads them; submitDocId still holds
                                            // the id from the warned request.
                                            submitDocs("", "", submitDocId);
                                        }
                                    },
                                    null, false);
                        } catch (Exception e) {
                        }
                    }
                    break;
            }
        }
    };

    /**
     * submit
     */
    private void submitDocs(String docdesc,String docdate,String id) {
        // Records the id first so a later budget warning can resubmit it; docdesc and docdate are
        // not read. The server gets docids as a JSON array with one id, so id "42" becomes ["42"],
        // plus nextapp empty, validbudget from budgetValid and validcash fixed at "1".
        submitDocId = id;
        String totelurl = CookieTool.getValue(getActivity(), CookieTool.SessionKeys.loginUrl,
                CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String url = totelurl + "/app/exp/submitdocs";
        String token = CookieTool.getValue(getActivity(), CookieTool.SessionKeys.login,
                CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        Map<String, String> m = CookieTool.getValues(getActivity(), CookieTool.WorkTimeKeys.loginTime,
                new String[]{CookieTool.SessionKeys.empId});
        try {
            // The token is URL-encoded into the query string; UTF-8 is a charset every Java
            // runtime must support.
            url = url + "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.add("docemp", m.get("empid"));
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(id);
        requestParams.add("docids", jsonArray.toString());
        requestParams.add("nextapp", "");
        requestParams.add("validbudget", budgetValid);
        budgetValid = "1";
        requestParams.add("validcash", "1");
        Logger.getLogger(logTag).info("submit_url=" + totelurl + "/app/exp/submitdocs" + "requestParams=" + requestParams);
        // Shown before the call; the reply cases in messageHandler dismiss it.
        progressDialog.show();
        parseData.expensesubmitsuccess(messageHandler, url, requestParams);
    }

    /**
     * Description, date and id of the document chosen from the menu, forwarded to
     * SelectApproverActivity by message 1800.
     */
    private String docDesc;
    private String docDate;
    private String docId;

    /**
     * delete
     */
    private void deleteDoc(String id) {

        String totelurl = CookieTool.getValue(getActivity(), CookieTool.SessionKeys.loginUrl,
                CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        // Uses the same session lookups as submitDocs, but sends a single plain docid field
        // instead of a JSON array; the reply arrives as 1318 on success or 1319 on failure.
        String url = totelurl + "/app/exp/deletedoc";
        String token = CookieTool.getValue(getActivity(), CookieTool.SessionKeys.login,
                CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
        Map<String, String> m = CookieTool.getValues(getActivity(), CookieTool.WorkTimeKeys.loginTime,
                new String[]{CookieTool.SessionKeys.empId});
        try {
            url = url + "?token=" + URLEncoder.encode(token, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.add("docemp", m.get("empid"));
        requestParams.add("docid", id);
        Logger.getLogger(logTag).info("submit_url=" + totelurl + "/app/exp/deletedoc" + "requestParams=" + requestParams);
        progressDialog.show();
        parseData.expensendeletesuccess(messageHandler, url, requestParams);
    }


    /**
     * init progressDialog
     */
    private void initProgressDialog(){
        // Built in onCreateView before any request can show it; touches outside the dialog do not
        // close it.
        progressDialog = new TimerDialog(getActivity(), R.layout.progress_dialog);
        progressDialog.setTitleResId(R.string.loading);
        progressDialog.setProgressBarId(R.id.progress);
        progressDialog.setCanceledOnTouchOutside(false);
    }




}
