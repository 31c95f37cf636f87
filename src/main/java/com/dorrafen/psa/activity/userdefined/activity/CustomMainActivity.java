/*
 * Shows the records of one custom OA type in a list, with a long-press menu on each row for
 * submit, delete, unsubmit and cancel. Loading and actions are delegated to a
 * CustomOaListPresenter, which findViewById creates and wires to the list and the refresh layout.
 * initDate reads the intent extras and loads the list. Results come back as ApproveEventMessage
 * events handled on the main thread. A submit-success event opens SelectApproverActivity, and its
 * result is sent back to the presenter with the uuid of the row last long-pressed. Both a
 * broadcast from the detail screen and a code-success event reset paging and reload the list.
 */
package com.dorrafen.psa.activity.userdefined.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.github.clans.fab.FloatingActionMenu;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.customoa.CustomOaListPresenter;
import com.dorrafen.psa.activity.listadapter.CustomMainAdapter;
import com.dorrafen.psa.activity.crm.kaipiao.event.ApproveEventMessage;
import com.dorrafen.psa.activity.userdefined.model.CustomMainModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CustomMainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    protected ListView listView;
    private FloatingActionMenu floatingMenu;

    protected CustomOaListPresenter controller;

    protected CustomMainAdapter adapter;
    /**
     * The uuid of the row last long-pressed. It is set in onCreateContextMenu and read by the menu
     * handlers and onActivityResult, because those callbacks get no row position.
     */
    protected String selectedUuid = "";
    /**
     * Matches the approver picker's result in onActivityResult.
     */
    protected int approverRequestCode = 100;

    @Override
    protected void Destroy() {
        // Pairs with the register call in findViewById.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.loan_activity_layout;
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void findViewById() {
        EventBus.getDefault().register(this);

        controller = new CustomOaListPresenter(CustomMainActivity.this);
        listView = (ListView) findViewById(R.id.listView);
        controller.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // 禁止下拉刷新
        controller.refreshLayout.setIscanPullDown(false);

        floatingMenu = (FloatingActionMenu) findViewById(R.id.fam_menu);
        floatingMenu.setVisibility(View.VISIBLE);

        floatingMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty uuid is passed here, while row clicks pass the row's own uuid.
                UserDefinedDetailActivity.startWithModelType(CustomMainActivity.this, "", controller.oaName, controller.oaType, UserDefinedDetailActivity.MODEL_TYPE_DEFAULT);
                floatingMenu.close(true);
            }
        });

        controller.bindRefreshListener();

        // The adapter shares the presenter's dataList, so it shows presenter changes once
        // notifyDataSetChanged runs in the event handler.
        adapter = new CustomMainAdapter(this, controller.dataList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
        this.registerForContextMenu(this.listView);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Extras are read before the first load and before oaName is used for the title.
        controller.readIntentExtras();
        controller.loadList();
        // 设置列表名称
        if (!TextUtils.isEmpty(controller.oaName)) {
            navBarLayout.setTitle(controller.oaName);
        }
    }


    /**
     * The three strings travel as extras under the keys "oatype", "oaname" and "oacancel".
     */
    public static void launch(Context context, String oaType, String oaName, String oaCancel) {
        Intent intent = new Intent(context, CustomMainActivity.class);
        intent.putExtra("oatype", oaType);
        intent.putExtra("oaname", oaName);
        intent.putExtra("oacancel", oaCancel);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == approverRequestCode) {
            // A null result intent, such as when the picker closes without a choice, submits
            // nothing.
            if (data == null) {
                return;
            }

            Bundle bundle = data.getExtras();
            ApproverInfo info = bundle.getParcelable("approverInfo");
            String approver = info.getApprover();
            controller.submitApprovers(selectedUuid, approver);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Items are added with ContextMenu.FIRST (1) plus 4 to 7, so they arrive here as ids 5 to
        // 8.
        switch (item.getItemId()) {
            case 5: {
                // submit
                controller.submitApprovers(selectedUuid, "");
                break;
            }
            case 6: {
                // delete
                controller.doAction(controller.actionDelete, selectedUuid, "");
                break;
            }
            case 7: {
                // unsubmit
                controller.doAction(controller.actionUnsubmit, selectedUuid, "");
                break;
            }
            case 8: {
                // cancel
                controller.showActionPopup(selectedUuid);
                break;
            }

            default:
                break;
        }
        // Runs for every item, including unknown ids, and its value is returned.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The cast holds because the menu is registered on a ListView, which supplies
        // AdapterContextMenuInfo.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        CustomMainModel model = controller.dataList.get(info.position);
        // Saved here because onContextItemSelected receives only the MenuItem.
        selectedUuid = model.getUuid();

        // Statuses zero, three and four give submit and delete, one and five give unsubmit, and
        // two gives cancel only when oaCancel equals statusOne. Any other status leaves the menu
        // empty. The third argument sets the display order.
        if (controller.statusZero.equals(model.getStatus()) || controller.statusThree.equals(model.getStatus()) || controller.statusFour.equals(model.getStatus())) {
            menu.add(0, ContextMenu.FIRST + 4, 1, ResourceCache.getInstance(this).getLocalizedString(R.string.submit));
            menu.add(0, ContextMenu.FIRST + 5, 2, ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
        } else if (controller.statusOne.equals(model.getStatus()) || controller.statusFive.equals(model.getStatus())) {
            menu.add(0, ContextMenu.FIRST + 6, 0, ResourceCache.getInstance(this).getLocalizedString(R.string.unsubmit));
        } else if (controller.statusTwo.equals(model.getStatus())) {
            if (controller.statusOne.equals(controller.oaCancel)) {
                menu.add(0, ContextMenu.FIRST + 7, 3, ResourceCache.getInstance(this).getLocalizedString(R.string.cancel));
            }
        }
    }

    // 订阅事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ApproveEventMessage message) {
        String EventType = message.getType();

        // Success only needs a redraw because the adapter already shares dataList. A failure event
        // is ignored.
        if (EventType.equals(controller.eventListSuccess)) {
            adapter.notifyDataSetChanged();
        } else if (EventType.equals(controller.eventListFailed)) {

        } else if (EventType.equals(controller.eventSubmitSuccess)) {
            // The data must be an ArrayList of ApproverInfo, or these casts throw
            // ClassCastException.
            List<ApproverInfo> approvers = (List<ApproverInfo>) message.getData();
            Intent intent = new Intent(this, SelectApproverActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approvers);
            intent.putExtras(bundle);
            startActivityForResult(intent, approverRequestCode);
        } else if (EventType.equals(controller.eventCodeSuccess)) {
            // 刷新列表
            controller.resetPaging();
            controller.loadList();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CustomMainModel item = (CustomMainModel) listView.getAdapter().getItem(position);

        UserDefinedDetailActivity.startWithModelType(this, item.getUuid(), controller.oaName, controller.oaType, UserDefinedDetailActivity.MODEL_TYPE_DEFAULT);
        // Stores the opened uuid under the oaApp module key before the rows are redrawn.
        DialogHelper.saveSetting(this, CookieTool.ModuleKeys.oaApp, item.getUuid());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean registerReceiver() {
        // Returning true turns on the base class's broadcast receiver, which uses the action added
        // in setBroadcaseFilter.
        return true;
    }

    /**
     * @description 重写接收广播返回方法
     */
    @Override
    protected void oonReceive(String module, final int tag, Bundle data) {
        // Reacts only to the "UserDefinedDetailActivity" action, which must match the filter added
        // in setBroadcaseFilter.
        if (module.equals("UserDefinedDetailActivity")) {
            controller.resetPaging();
            controller.loadList();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("UserDefinedDetailActivity");
    }
}
