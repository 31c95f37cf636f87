/*
 * Lists equipment requests loaded from the server and lets the user open, create, submit, unsubmit
 * or delete them. Each network action reads the base URL and token through CookieTool, builds a
 * URL from a constant on the parse-data helper, and passes the shared handler to that helper. The
 * helper reports back through numbered messages, and the handler then shows an error dialog,
 * rebinds the list or reloads it. A long press records the row's status, which decides the context
 * menu entries, and the chosen entry id picks the request to send. A submission can open an
 * approver picker, and its result is posted back with the chosen approver as nextapp.
 */
package com.dorrafen.psa.activity.equipment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.github.clans.fab.FloatingActionMenu;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.equipment.list.EquipmentListAdapter;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.equipment.EquipmentListBean;
import com.dorrafen.psa.model.leave.SubmitSuccessBean;
import com.dorrafen.psa.model.parsedata.EquipmentList_ParseData;
import com.dorrafen.psa.tool.DialogHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EquipmentListActivity extends BaseActivity implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private EquipmentList_ParseData parseData;
    private EquipmentListAdapter adapter;
    /**
     * Last list received by the handler; the approver case reads the row at submitPosition from
     * it.
     */
    private List<EquipmentListBean> equipmentList;//设备列表
    private List<ApproverInfo> approvers;
    /**
     * Set by onItemLongClick and read by onCreateContextMenu, so it is null until the first long
     * press.
     */
    private String status;//选择条目状态
    /**
     * Row index saved by submitItem so the approver picker later gets that row's reqid.
     */
    private int submitPosition;//提交条目的位置
    /**
     * Filled from the picker result in onActivityResult and sent as nextapp by
     * createApproverParams.
     */
    private String approver;
    private FloatingActionMenu floatingMenu;
    /**
     * Sent as the limit query value; neither this nor start changes anywhere in this class, so
     * every load asks for offset 0 with a page size of 100.
     */
    private int limit = 100;          //每页显示的条目数
    private int start = 0;          //起始条目

    @Override
    protected int getLayoutId() {
        return R.layout.equplistactivity_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void findViewById() {
        listView = (ListView) findViewById(R.id.ep_lv);
        floatingMenu = (FloatingActionMenu) findViewById(R.id.fam_menu);
        // The menu button opens the detail screen in create mode, where onItemClick opens it with
        // "load" and a reqid.
        floatingMenu.setVisibility(View.VISIBLE);
        floatingMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EquipmentListActivity.this, EquipmentDetailActivity.class);
                intent.putExtra("load","newCreate");
                startActivity(intent);
                // Closes the menu with animation so it is not left expanded when the user returns.
                floatingMenu.close(true);
            }
        });
    }

    /**
     * pDialog must exist before loadEquipmentList calls show on it, and listView must already be
     * found before it is registered for context menus.
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {
        createProgressDialog(this);
        registerForContextMenu(listView);
        parseData = EquipmentList_ParseData.getInstance();
        setListener();
        loadEquipmentList();
    }

    @Override
    protected void Destroy() {

    }

    /**
     * 设置监听器
     */
    private void setListener() {
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * One handler serves the list load and every post; it is created on the activity's thread, so
     * each case runs on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Replies can arrive after the user leaves, and showing dialogs on a finishing
            // activity is avoided by dropping the message.
            if (isFinishing()){
                return;
            }
            switch (msg.what) {
                case 1285:
                    dismissDialog();
                    DialogHelper.getInstance().showListDialog(EquipmentListActivity.this, R.string.error,
                            getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                    break;
//                获取设备列表数据
                case 1431:
                    // With a null payload nothing happens here, and the progress dialog from
                    // loadEquipmentList stays shown.
                    if (msg.obj != null) {
                        pDialog.dismiss();
                        equipmentList = (List<EquipmentListBean>) msg.obj;
                        bindList(equipmentList);
                    }
                    break;
                // This case and 1575 only close the dialog and reload, so the list shows the
                // server's new state.
                case 1561:
                    dismissDialog();
                    loadEquipmentList();
                    break;
                // This error case, like 1554, 1576 and 1430, shows the server's description when a
                // FailureMsgBean is attached, otherwise the generic system error text.
                case 1568:
                    dismissDialog();
                    if (null != msg.obj){
                        FailureMsgBean bean = (FailureMsgBean)msg.obj;
                        DialogHelper.getInstance().showListDialog(EquipmentListActivity.this,R.string.error,bean.getDesc(),R.string.ok,null,false);
                    }else {
                        DialogHelper.getInstance().showListDialog(EquipmentListActivity.this, R.string.error,
                                getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                    }
                    break;
//                 提交
                case 1553:
                    pDialog.dismiss();
                    dismissDialog();
                    if (null != msg.obj){
                        SubmitSuccessBean bean = (SubmitSuccessBean)msg.obj;
                        bean.getShowflow();
                        bean.getStatus();
                    }
                    // The list is reloaded whether or not a SubmitSuccessBean came back.
                    loadEquipmentList();
                    break;
                case 1554:
                    dismissDialog();
                    if (null != msg.obj){
                        FailureMsgBean bean = (FailureMsgBean)msg.obj;
                        DialogHelper.getInstance().showListDialog(EquipmentListActivity.this, R.string.error, bean.getDesc(), R.string.ok, null, false);
                    }else {
                        DialogHelper.getInstance().showListDialog(EquipmentListActivity.this, R.string.error,
                                getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                    }
                    break;
//          获取审批人
                case 1555:
                    // A null approver list leaves the user on the list with no picker opened.
                    if (null != msg.obj) {
                        approvers = (List<ApproverInfo>) msg.obj;
                        Intent intent = new Intent(EquipmentListActivity.this, SelectApproverActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approvers);
                        // The reqid sent to the approver picker is that of the row submitted
                        // from the context menu. It comes back unchanged in the result extras and
                        // is read by createApproverParams.
                        bundle.putString("reqid", equipmentList.get(submitPosition).getReqid());
                        intent.putExtras(bundle);
                        // The request code is the current adapter's referenceCount;
                        // onActivityResult compares against the same field, so both read whichever
                        // adapter is bound at the time.
                        startActivityForResult(intent, adapter.referenceCount);
                    }
                    break;
                case 1575:
                    dismissDialog();
                    loadEquipmentList();
                    break;
                case 1576:
                    dismissDialog();
                    if (null != msg.obj){
                        FailureMsgBean bean = (FailureMsgBean)msg.obj;
                        DialogHelper.getInstance().showListDialog(EquipmentListActivity.this, R.string.error, bean.getDesc(), R.string.ok, null, false);
                    }else {
                        DialogHelper.getInstance().showListDialog(EquipmentListActivity.this, R.string.error,
                                getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                    }
                    break;
                case 1430:
                    dismissDialog();
                    // Any exception while showing the dialog, such as a payload of another type,
                    // is swallowed so the handler keeps running.
                    try {
                        if (msg.obj != null) {
                            FailureMsgBean obj = (FailureMsgBean) msg.obj;
                            DialogHelper.getInstance().showListDialog(EquipmentListActivity.this, R.string.error, obj.getDesc(), R.string.ok, null, false);
                        } else {
                            DialogHelper.getInstance().showListDialog(EquipmentListActivity.this, R.string.error, getResources().getString(R.string.systen_exception), R.string.ok, null, false);
                        }
                    } catch (Exception e) {

                    }
                    break;
            }
        }
    };

    @Override
    protected void initTitle(NavBarLayout nav) {
        navBarLayout = nav;
        navBarLayout.setTitle(R.string.equipment_use);
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setDoneImageView(0, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other request codes fall through to the base class only.
        if (requestCode == adapter.referenceCount) {
            // A picker that finishes without result data gives nothing to submit.
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            ApproverInfo approverInfo = bundle.getParcelable("approverInfo");
            approver = approverInfo.getApprover();
            // The Intent is passed on because createApproverParams takes the reqid from its extras
            // rather than from the list.
            submitApprover(approverInfo, data);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The position comes from the long-pressed row, and the item ids 0, 1 and 2 match those
        // added in onCreateContextMenu.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = info.position;
        switch (item.getItemId()) {
            case 0:
                submitItem(position);
                break;
            case 1:
                deleteItem(position);
                break;
            case 2:
                unsubmitItem(position);
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Status "0" and "3" give submit (id 0) and delete (id 1), "1" gives unsubmit (id 2), and
        // "2", "4" or any other value give an empty menu; status must already have been set by
        // onItemLongClick.
        if (status.equals("0")) {
            menu.add(0, 0, 1, ResourceCache.getInstance(this).getLocalizedString(R.string.submit));
            menu.add(0, 1, 2, ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
        }
        if (status.equals("1")){
            menu.add(0, 2, 0, ResourceCache.getInstance(this).getLocalizedString(R.string.unsubmit));
        }
        if (status.equals("2")){
        }
        if (status.equals("3")){
            menu.add(0, 0, 1, ResourceCache.getInstance(this).getLocalizedString(R.string.submit));
            menu.add(0, 1, 2, ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
        }
        if (status.equals("4")){
        }
        super.onCreateContextMenu(menu,v,menuInfo);
    }

    /**
     * adapter stays null until bindList runs, so the adapter the list holds is used instead.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (null == adapter) {
            adapter = (EquipmentListAdapter) listView.getAdapter();
        }
        Intent intent = new Intent(this, EquipmentDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("load","load");
        bundle.putString("reqid", adapter.getItem(position).getReqid());
        intent.putExtras(bundle);
        startActivity(intent);
        // The opened row's reqid is saved under the equUseApp key before the adapter is told to
        // redraw its rows.
        DialogHelper.saveSetting(EquipmentListActivity.this, CookieTool.ModuleKeys.equUseApp, adapter.getItem(position).getReqid());
        adapter.notifyDataSetChanged();
    }

    /**
     * Returning false leaves the long press unconsumed, so the ListView goes on to show the
     * context menu, which is built after status is set here.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        status = ((EquipmentListBean) listView.getAdapter().getItem(i)).getStatus();
        return false;
    }

    /**
     * Runs when the base class delivers a broadcast matching the action added in
     * setBroadcaseFilter; any other action is ignored.
     */
    @Override
    protected void oonReceive(String action, int resultCode, Bundle datas) {
        if (action.equals("refresh_equip")) {
            loadEquipmentList();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("refresh_equip");
    }

    /**
     * The dialog shown here is closed by the handler's list, error or reload cases.
     */
    private void loadEquipmentList() {
        pDialog.show();
        String orakey = CookieTool.SessionKeys.loginUrl;
        String orgName = CookieTool.getValue(this, orakey, orakey, Context.MODE_MULTI_PROCESS);
        Map<String, String> settingData = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        String url = orgName;
        try {
            // Example: base "B", constant "P" and token "a b" give
            // "BP?token=a+b&start=0&limit=100", since URLEncoder turns the space into '+'.
            url = orgName + parseData.EQUIPMENT_LIST_URL + "?token=" + URLEncoder.encode(settingData.get("token"), "utf-8")
                    + "&start=" + URLEncoder.encode("" + start, "utf-8") +"&limit=" + URLEncoder.encode(""+limit,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        parseData.parseSummaryGet(handler, url);
    }

    /**
     * Used by deleteItem: carries only the token and the row's reqid.
     */
    private RequestParams createItemParams(Map<String, String> data, int position) {
        RequestParams params = new RequestParams();
        params.put("token", data.get("token"));
        if (adapter == null) {
            adapter = (EquipmentListAdapter) listView.getAdapter();
        }
        params.put("reqid", adapter.getItem(position).getReqid());
        return params;
    }

    /**
     * 填充提交的参数
     */
    private RequestParams createDeleteParams(Map<String, String> data, int position) {
        RequestParams params = new RequestParams();
        params.put("token", data.get("token"));
        if (adapter == null) {
            adapter = (EquipmentListAdapter) listView.getAdapter();
        }
        params.put("reqid", adapter.getItem(position).getReqid());
        params.put("nextapp", "");
        return params;
    }

    /**
     * A new adapter is built on each load and receives the shared handler; replacing it also
     * replaces the referenceCount used as the picker request code.
     */
    private void bindList(List<EquipmentListBean> data) {
        adapter = new EquipmentListAdapter(EquipmentListActivity.this, data, handler);
        listView.setAdapter(adapter);
    }

    /**
     * submitPosition is stored before the request so the handler's approver case can find the same
     * row.
     */
    private void submitItem(int position) {
        submitPosition = position;
        pDialog.show();
        String orakey = CookieTool.SessionKeys.loginUrl;
        String orgName = CookieTool.getValue(this, orakey, orakey, Context.MODE_MULTI_PROCESS);
        Map<String, String> settingData = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        String url = orgName;
        try {
            // The token goes both in the query string and, through createDeleteParams, in the
            // body.
            url = orgName + parseData.EQUIPMENT_LIST_SUBMIT_URL + "?token=" + URLEncoder.encode(settingData.get("token"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams encodedParams = createDeleteParams(settingData, position);
        parseData.parseSubmitPost(handler, encodedParams, url);
    }

    /**
     * Same content as createItemParams with the arguments in the other order.
     */
    private RequestParams createUnsubmitParams(int position, Map<String, String> data) {
        RequestParams params = new RequestParams();
        params.put("token", data.get("token"));
        if (adapter == null) {
            adapter = (EquipmentListAdapter) listView.getAdapter();
        }
        params.put("reqid", adapter.getItem(position).getReqid());
        return params;
    }

    /**
     * Posts token and reqid to the delete URL; its outcome comes back through the handler.
     */
    private void deleteItem(int position) {
        pDialog.show();
        String orakey = CookieTool.SessionKeys.loginUrl;
        String orgName = CookieTool.getValue(this, orakey, orakey, Context.MODE_MULTI_PROCESS);
        Map<String, String> settingData = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        String url = orgName;
        try {
            url = orgName + parseData.EQUIPMENT_LIST_DELETE_URL + "?token=" + URLEncoder.encode(settingData.get("token"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams encodedParams = createItemParams(settingData, position);
        parseData.parseDeletePost(handler, encodedParams, url);
    }

    /**
     * Posts token and reqid to the unsubmit URL through detailToUnsubmit, reporting back through
     * the shared handler.
     */
    private void unsubmitItem(int position) {
        pDialog.show();
        String orakey = CookieTool.SessionKeys.loginUrl;
        String orgName = CookieTool.getValue(this, orakey, orakey, Context.MODE_MULTI_PROCESS);
        Map<String, String> settingData = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        String url = orgName;
        try {
            url = orgName + parseData.EQUIPMENT_LIST_UNSUBMIT_URL + "?token=" + URLEncoder.encode(settingData.get("token"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams encodedParams = createUnsubmitParams(position, settingData);
        parseData.detailToUnsubmit(handler, encodedParams, url);
    }

    /**
     * Posts to the same submit URL as submitItem, but without a token in the query string and
     * without showing the progress dialog.
     */
    private void submitApprover(ApproverInfo info, Intent data) {
        String orakey = CookieTool.SessionKeys.loginUrl;
        String orgName = CookieTool.getValue(this, orakey, orakey, Context.MODE_MULTI_PROCESS);
        // With no stored base URL the picker result is dropped without a request or message.
        if (TextUtils.isEmpty(orgName)) return;
        Map<String, String> settingData = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
        RequestParams encodedParams = createApproverParams(settingData, data);
        String url = orgName + parseData.EQUIPMENT_LIST_SUBMIT_URL;
        parseData.parseSubmitPost(handler, encodedParams, url);
    }

    /**
     * reqid comes from the picker's result extras, which echo the value the handler put in, so a
     * list reloaded in the meantime cannot change which request is submitted.
     */
    private RequestParams createApproverParams(Map<String, String> data, Intent intent) {
        RequestParams params = new RequestParams();
        params.put("token", data.get("token"));
        params.put("reqid", intent.getStringExtra("reqid"));
        params.put("nextapp", approver);
        return params;
    }
}
