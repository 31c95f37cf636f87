/*
 * Hosts the material-use list screen and routes its user actions to a MaterialUseController. It
 * registers on EventBus while building the controller and views. It passes long-press menu
 * choices, approver picks and detail-screen broadcasts to the controller, and hands every
 * MaterialDataEvent back to it on the main thread. Rows in status 0 or 3 offer submit and delete,
 * rows in status 1 offer unsubmit, and each choice sends one request for the long-pressed row.
 */
package com.dorrafen.psa.activity.material;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.github.clans.fab.FloatingActionMenu;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MaterialUseActivity extends BaseActivity {

    private MaterialUseController controller;

    //添加
    private FloatingActionMenu actionMenu;

    @Override
    protected void Destroy() {
        // Balances the register call in findViewById so events stop reaching this activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void findViewById() {
        EventBus.getDefault().register(this);
        controller = new MaterialUseController(this);
        // controller.init in initDate uses these two views, so they must be assigned here first.
        controller.recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        controller.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        actionMenu = (FloatingActionMenu) findViewById(R.id.fam_menu);
        actionMenu.setVisibility(View.VISIBLE);
        actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the detail screen in new-record mode, then closes the menu.
                controller.openNewDetail();
                actionMenu.close(true);
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        controller.init();
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {
        // The detail screen's broadcast reloads the list from the first row.
        if (action.equals("MaterialDetailActivity")) {
            controller.refresh();
        }
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.material_applyfor);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("MaterialDetailActivity");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.materialuseactivity_layout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MaterialDataEvent.REQUEST_SELECT_APPROVER) {
            if (data == null) {
                return;
            }
            // With no data there is nothing to resubmit. Otherwise the controller reads the chosen
            // approver and resends the submit request.
            controller.handleApproverResult(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // selectedItem is set by the adapter's long-click callback in the controller, so this
        // reads the long-pressed row. Menu ids 5, 6 and 7 are handled in onContextItemSelected.
        controller.status = controller.selectedItem.getStatus();
        if (controller.status.equals("0") || controller.status.equals("3")) {
            // 初始行的长按弹框
            menu.add(0, 5, 1, ResourceCache.getInstance(this).getLocalizedString(R.string.submit));
            menu.add(0, 6, 2, ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
        }
        // 提交
        if (controller.status.equals("1")) {
            // 点击物料行的长按弹框
            menu.add(0, 7, 0, ResourceCache.getInstance(this).getLocalizedString(R.string.unsubmit));
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Copies the long-pressed row's reqid and project into the controller. sendRequest and any
        // later approver or budget resubmission reuse them, and nextApprover is cleared so a first
        // submit carries none.
        controller.reqId = controller.selectedItem.getReqid();
        controller.projCode = controller.selectedItem.getProj();
        controller.nextApprover = "";
        switch (item.getItemId()) {
            case 5:
                //提交
                controller.validBudget = "1";
                // validBudget "1" asks the server to check the budget. If the reply is a budget
                // warning, the controller resends with "0".
                controller.sendRequest(MaterialUseController.submitUrl);
                break;
            case 6:
                controller.sendRequest(controller.deleteUrl);
                break;
            case 7:
                controller.sendRequest(controller.unsubmitUrl);
                break;
        }

        return super.onContextItemSelected(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(MaterialDataEvent event) {
        if (event == null) {
            return;
        }
        // Every list, action, approver and status event from the network layer arrives here on the
        // main thread.
        controller.handleEvent(event);
    }

}
