/*
 * Shows the user's erout documents and runs actions on them, with EroutApproveListPresenter doing
 * the loading, paging and server calls while this activity reacts to the ApproveEventMessage
 * results it receives over EventBus. The presenter and the adapter share the same models list, so
 * the event handler mostly just redraws the list or asks for a reload from the first page. A long
 * press records the row's reqId and status and builds a menu that depends on that status; the
 * chosen entry submits, deletes, unsubmits, cancels or copies. An approver-group event opens
 * SelectApproverActivity, and its result comes back through onActivityResult to submit again with
 * the chosen approver.
 */
package com.dorrafen.psa.activity.erout.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.dorrafen.psa.activity.crm.kaipiao.event.ApproveEventMessage;
import com.dorrafen.psa.activity.erout.adapter.EroutMainAdapter;
import com.dorrafen.psa.activity.erout.approve.EroutApproveListPresenter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.erout.EroutMainModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EroutMainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private FloatingActionMenu floatingMenu;

    /* 定義成全域變數 */
    protected List<EroutMainModel> models = new ArrayList();
    protected EroutMainAdapter adapter;
    protected PullToRefreshLayout refreshLayout;

    /**
     * Set by onCreateContextMenu to the long-pressed row and read later by onContextItemSelected;
     * onActivityResult and the code6 event overwrite them.
     */
    protected String reqId, status;
    protected EroutApproveListPresenter controller;
    /**
     * Request code for SelectApproverActivity, checked again in onActivityResult.
     */
    protected int approverRequestCode = 100;


    @Override
    protected void Destroy() {
        // Pairs with the register call in findViewById, so no events reach this activity after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        // Clears the static result callback held on EroutExpFinderActivity.
        EroutExpFinderActivity.resultCallback = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.loan_activity_layout;
    }


    /**
     * 对主单执行删除、撤回或取消操作
     *
     */
    public void loadMainList(int _code) {

        RequestParams params = new RequestParams();
        params.add("reqid", reqId);

        // Only cancel sends a memo, taken from the comment dialog, and a null input becomes "".
        // Delete and unsubmit send only reqid.
        if(_code == controller.cancelAction) {
            params.add("memo", DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText());
        }

        // The same "mainlist" path serves every action, and the presenter tells them apart by the
        // action code passed with it.
        controller.submitAction("mainlist",params,_code);
    }

    /**
     * 执行提交操作
     *
     * @param reqId
     */
    public void submitApprover(String reqId, String approver) {

        RequestParams params = new RequestParams();
        // The context-menu submit passes "" as nextapp, while onActivityResult passes the approver
        // chosen in the picker.
        params.add("reqid", reqId);
        params.add("nextapp",approver);
        controller.submitErout(params);
    }

    /**
     * 绑定监听器。
     */
    public void bindListeners() {
        refreshLayout.setOnRefreshListener(controller.refreshListener);
        listView.setOnItemClickListener(this);
        registerForContextMenu(listView);
    }

    @Override
    protected void findViewById() {
        // Registered before the presenter is built, so any event the presenter posts has a
        // subscriber.
        EventBus.getDefault().register(this);
        controller = new EroutApproveListPresenter(this);


        listView = findViewById(R.id.listView);
        refreshLayout = findViewById(R.id.refresh_view);
        // Pull-down refresh is turned off on this list.
        refreshLayout.setIscanPullDown(false);

        listView = (ListView) findViewById(R.id.listView);
        // The presenter receives the same models instance the adapter wraps, which is why
        // onDataSynEvent only calls notifyDataSetChanged instead of copying data.
        controller.bindViews(listView, refreshLayout, models);
        /* 适配器 */
        adapter = new EroutMainAdapter(this, models);
        listView.setAdapter(adapter);

        floatingMenu = findViewById(R.id.fam_menu);
        floatingMenu.setVisibility(View.VISIBLE);
        floatingMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击添加button
                EroutDetailActivity.launch(EroutMainActivity.this,"","100",null,0,0);
                floatingMenu.close(true);
            }
        });

        bindListeners();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        controller.loadMainList();
    }


    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;

        navBarLayout.setTitle(R.string.EROUT_ModuleTitleSingular);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == approverRequestCode) {
            // A picker that returns no Intent leaves the document unsubmitted.
            if (data == null)
                return;
            ApproverInfo approverInfo = data.getExtras().getParcelable("approverInfo");
            String approver = approverInfo.getApprover();

            // reqId is replaced by the approver's appgroupcode before the resubmit.
            reqId = approverInfo.getAppgroupcode();

            submitApprover(reqId, approver);
        }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item ids 5 to 9 are the ids added in onCreateContextMenu: 5 submit, 6 delete, 7
        // unsubmit, 8 cancel, 9 copy.
        switch (item.getItemId()) {
            case 5:
                submitApprover(reqId, "");
                break;

            case 6:
                // Delete runs only after the OK button of the confirmation dialog is pressed.
                DialogHelper.getInstance().showOkCancelDialog(this, R.string.delete_sure, R.string.Message, 0, 0, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadMainList(controller.deleteAction);
                    }
                }, false);
                break;

            case 7:
                loadMainList(controller.unsubmitAction);
                break;

            case 8:
                // Cancel first collects a comment; loadMainList reads it from DialogHelper as the
                // memo before the dialogs are dismissed.
                DialogHelper.getInstance().showCommentDialog(this, null, null, null, new View.OnClickListener() {
                    public void onClick(View v) {
                        loadMainList(controller.cancelAction);

                        DialogHelper.getInstance().dismissDialog();
                        DialogHelper.getInstance().dismissDialog();
                    }
                }, false, true);
                break;

            case 9:
                EroutDetailActivity.launch(this,reqId,"300",null,0,0);
                break;

            default:
                break;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        /* 需要得到AdapterView.AdapterContextMenuInfo，才能获得长按的Item的id数据
         * AdapterContextMenuInfo中的position就是长按的Item的序号。
         * 用这个序号来在列表中获取长按的Item
         */
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The menu position indexes models directly, so models must be in the same order as the
        // rows the adapter shows.
        EroutMainModel model = models.get(info.position);

        status = model.getStatus();
        reqId = model.getReqid();

        // Status to entries: "0" or "3" gives submit and delete, "1" gives unsubmit and copy, "2"
        // gives cancel and copy, "4" gives copy only, and any other status gives an empty menu.
        // The third argument sets the display order.
        if ("0".equals(status) || "3".equals(status)) {
            menu.add(0, 5, 1, ResourceCache.getInstance(this).getLocalizedString(R.string.submit));
            menu.add(0, 6, 2, ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
        }
        if ("1".equals(status)) {
            menu.add(0, 7, 0, ResourceCache.getInstance(this).getLocalizedString(R.string.unsubmit));
            menu.add(0, 9, 4, ResourceCache.getInstance(this).getLocalizedString(R.string.copy));
        }

        if ("2".equals(status)) {
            menu.add(0, 8, 3, ResourceCache.getInstance(this).getLocalizedString(R.string.cancel));
            menu.add(0, 9, 4, ResourceCache.getInstance(this).getLocalizedString(R.string.copy));
        }
        if ("4".equals(status)) {
            menu.add(0, 9, 4, ResourceCache.getInstance(this).getLocalizedString(R.string.copy));
        }

        super.onCreateContextMenu(menu, view, menuInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ApproveEventMessage event) {
        String eventTag = event.getType();

        // Events that arrive before findViewById has created the presenter are ignored.
        if (controller == null)
            return;
        if (controller.mainListSuccessEvent.equals(eventTag)) {
            event.getTotal();
            // The payload is only checked for null; the adapter redraws from the shared models
            // list.
            List<EroutMainModel> result = (List) event.getData();
            if (result == null)
                return;
            adapter.notifyDataSetChanged();
        } else if (controller.appGroupsMainEvent.equals(eventTag)) {
            List<ApproverInfo> appListModel = (List<ApproverInfo>) event.getData();
            Intent intent = new Intent(this, SelectApproverActivity.class);

            Bundle bundle = new Bundle();
            // The approver list is passed to SelectApproverActivity as a parcelable ArrayList, and
            // the result comes back under approverRequestCode.
            bundle.putParcelableArrayList("data", (ArrayList<ApproverInfo>) appListModel);
            intent.putExtras(bundle);
            startActivityForResult(intent, approverRequestCode);

        } else if (controller.code6MainEvent.equals(eventTag)) {
            List<LoanDocListModel> result = (List<LoanDocListModel>) event.getData();
            // Expects at least one element and takes status and docid from the first.
            status = result.get(0).getStatus();
            reqId = result.get(0).getDocid();

            controller.resetPaging();
            controller.loadMainList();

        } else if (eventTag == controller.deleteMainSuccessEvent) {
            controller.resetPaging();
            controller.loadMainList();
        } else if (eventTag == controller.unsubmitMainSuccessEvent) {
            controller.resetPaging();
            controller.loadMainList();
        } else if (eventTag == controller.cancelMainSuccessEvent) {
            controller.resetPaging();
            controller.loadMainList();
        }else if(eventTag == controller.failEvent){
            // A failure event empties the list on screen.
            models.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击项目显示详细
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the row from the adapter, opens it in mode "200", and saves its reqid under the
        // busTrip module key.
        final EroutMainModel model = (EroutMainModel) listView.getAdapter().getItem(position);

        EroutDetailActivity.launch(this,model.getReqid(),"200",null,0, 0);
        DialogHelper.saveSetting(this, CookieTool.ModuleKeys.busTrip, model.getReqid());

    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void oonReceive(String action, int type, Bundle bundle) {

        // The detail screen broadcasts this action when it changes data; paging is reset and the
        // list reloaded.
        if ("EroutDetailActivity".equals(action)) {
            controller.resetPaging();
            controller.loadMainList();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("EroutDetailActivity");
    }
}
