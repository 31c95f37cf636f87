/*
 * Shows pending expense documents in a list and lets a long press withdraw one through an unsubmit
 * request. onItemLongClick stores the pressed document and registers the context menu, whose
 * single item 6 calls unsubmitDoc with that document's id. unsubmitDoc builds the request from the
 * stored login URL, token and employee id and hands it, with messageHandler, to the shared
 * ExpenseDocOperationParseData. The handler hides the progress dialog, then either broadcasts
 * EXPENSEDOCLIST_UNSUBMIT or shows an error dialog.
 */
package com.dorrafen.psa.activity.expenses;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.expense.adapter.ExpensePrivateListAdapter;
import com.dorrafen.psa.model.ExpenseDocument;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.parsedata.ExpenseDocOperationParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ExpensePendingListFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private String logTag = "ExpenseFragmentPending";
    private RelativeLayout newsLayout;
    private ListView listView;
    private TimerDialog progressDialog;
    private ExpensePrivateListAdapter adapter;
    private List<ExpenseDocument> documents;
    private ExpenseDocument selectedDoc;
    /**
     * Handed to ExpensePrivateListAdapter; this list passes 1 while ExpenseOpenListFragment passes
     * 0.
     */
    private int listType = 1;
    private ExpenseDocOperationParseData parseData = ExpenseDocOperationParseData.getInstance();

    public ExpensePendingListFragment() {
    }

    /**
     * Lint's ValidFragment check is suppressed here; the no-argument constructor leaves documents
     * null.
     */
    @SuppressLint("ValidFragment")
    public ExpensePendingListFragment(List<ExpenseDocument> mDatas) {
        this.documents = mDatas;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int menuItemIndex = item.getItemId();
        switch (menuItemIndex) {

            // Only item 6 is ever added, so unsubmit is the one action; selectedDoc comes from the
            // long press that opened the menu.
            case 6:
                int position = info.position;
                unsubmitDoc(selectedDoc.getDocid());
                break;
        }
        return super.onContextItemSelected(item);
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Every document gets the same single Unsubmit entry, with no status check.
        menu.add(0, 6, 0, ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.unsubmit));
        super.onCreateContextMenu(menu, v, menuInfo);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_privatelisting,container,false);
        initProgressDialog();
        initViews(rootView);
        adapter = new ExpensePrivateListAdapter(getActivity(), documents,listType);
        listView.setAdapter(adapter);
        adapter.notifyDataSetInvalidated();

        return rootView;
    }


    @Override
    public void onItemClick( AdapterView<?> arg0,  View view,  int position,long arg3) {

        if (adapter == null) {
            adapter = (ExpensePrivateListAdapter) listView.getAdapter();
        }

        // Opens the same detail screen as the open list, adding a "color" extra of "black"
        // alongside the docid.
        ExpenseDocument document = (ExpenseDocument) listView.getAdapter().getItem(position);

        Intent intent = new Intent(getActivity(), ExpenseSubmitListActivity.class);
        intent.putExtra("docid", document.getDocid());
        intent.putExtra("color", "black");
        intent.putExtra("MqttMsg", false);
        getActivity().startActivity(intent);
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Returning false lets the long click fall through, so the registered context menu opens
        // and later reads selectedDoc.
        selectedDoc = (ExpenseDocument) listView.getAdapter().getItem(position);
        registerForContextMenu(listView);

        return false;
    }


    private synchronized void dismissProgress() {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void initViews(View view){
        newsLayout = (RelativeLayout) view.findViewById(R.id.expense_open_news);
        listView = (ListView) view.findViewById(R.id.list);
        newsLayout.setVisibility(View.GONE);

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

    }

    private Handler messageHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Replies are dropped once the fragment is detached; each case below hides the
            // progress dialog.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1093:
                    //unsubmit success
                    dismissProgress();
                    Intent intent = new Intent();
                    intent.setAction("EXPENSEDOCLIST_UNSUBMIT");
                    getActivity().sendBroadcast(intent);
                    break;

                case 1094:
                    // error
                    dismissProgress();
                    // Any cast or null failure is swallowed, leaving only the hidden progress
                    // dialog.
                    try {
                        String model0 = ((FailureMsgBean)msg.obj).getDesc();
                        DialogHelper.getInstance().showListDialog(getActivity(),R.string.error,model0,R.string.ok,null,false);
                    }catch (Exception e){}
                    break;

                case 1285:
                    dismissProgress();
                    try {
                        int erroCode = msg.arg1;
                        DialogHelper.getInstance().showErrorDialog(getActivity(),R.string.error,erroCode,R.string.ok);
                    }catch (Exception e){
                        Logger.getLogger(logTag).info(e.getMessage());
                    }
                    break;

            }

        }

    };


    /**
     * unsubmit
     */
    private void unsubmitDoc(String id) {

        // docids is a JSON array with one element, so id "42" is sent as ["42"], the same shape as
        // the open list's submit; no budget or cash flags are sent.
        String totelurl = CookieTool.getValue(getActivity(), CookieTool.SessionKeys.loginUrl,
                CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        String url = totelurl + "/app/exp/unsubmit";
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
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(id);
        requestParams.add("docids", jsonArray.toString());
        Logger.getLogger(logTag).info("submit_url=" + totelurl + "/app/exp/unsubmit" + "requestParams=" + requestParams);
        // Shown before the request; reply 1093, 1094 or 1285 dismisses it.
        progressDialog.show();
        parseData.expenseunsubmitsuccess(messageHandler, url, requestParams);
    }

    /**
     * init progressDialog
     */
    private void initProgressDialog(){
        // Created in onCreateView before initViews, so it exists before any long press can start a
        // request.
        progressDialog = new TimerDialog(getActivity(), R.layout.progress_dialog);
        progressDialog.setTitleResId(R.string.loading);
        progressDialog.setProgressBarId(R.id.progress);
        progressDialog.setCanceledOnTouchOutside(false);
    }




}
