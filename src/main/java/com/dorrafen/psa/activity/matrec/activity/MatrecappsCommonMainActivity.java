/*
 * Shows a list of material requests through a MatrecListPresenter, with a floating menu button
 * that opens MatrecEntryActivity to create a new entry. findViewById creates the presenter and
 * binds its views, and initDate then starts loading, so the presenter must exist before initDate
 * runs. Long-pressing a row builds a context menu from the status of the presenter's selected
 * record, and the chosen item sends the matching submit, delete or unsubmit request. Results
 * arrive as EventBus MatrecResult events, as activity results, and as a "MatrecEntryActivity"
 * broadcast that reloads the list.
 */
package com.dorrafen.psa.activity.matrec.activity;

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
import com.dorrafen.psa.activity.cash.approve.CashApprovalBase;
import com.dorrafen.psa.activity.matrec.list.MatrecListPresenter;
import com.dorrafen.psa.activity.matrec.result.MatrecResult;
import com.dorrafen.psa.app.ResourceCache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MatrecappsCommonMainActivity extends BaseActivity {

    private MatrecListPresenter presenter;

    private FloatingActionMenu floatingMenu;

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void findViewById() {
        // Registration here lets onDataSynEvent receive MatrecResult events; Destroy unregisters,
        // so the two must stay paired.
        EventBus.getDefault().register(this);
        presenter = new MatrecListPresenter(this);
        presenter.recyclerView = findViewById(R.id.recyclerView);
        presenter.refreshLayout = findViewById(R.id.refreshView);
        floatingMenu = this.findViewById(R.id.fam_menu);
        floatingMenu.setVisibility(View.VISIBLE);
        floatingMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至新建页面
                MatrecEntryActivity.start(MatrecappsCommonMainActivity.this,"", CashApprovalBase.codeCash,null, 0,0);
                floatingMenu.close(true);
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        presenter.init();
    }

    @Override
    protected void initTitle(NavBarLayout layout) {
        navBarLayout = layout;
        layout.setTitle(R.string.MatRec_NavTitleSimple);
        layout.setHomeAsUp(MatrecappsCommonMainActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for MatrecResult.REQUEST_CODE are handled, and a null Intent is dropped so
        // onApproverResult never receives null.
        if (requestCode == MatrecResult.REQUEST_CODE) {
            if(data == null){
                return;
            }
            presenter.onApproverResult(data);
        }
    }

    /**
     * 长按菜单点击处理
     *
     * */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Copies the request id and project from the presenter's selected record and clears
        // approver before any action, so the request targets the row that opened the menu.
        presenter.reqId = presenter.selected.getReqid();
        presenter.approver = "";
        presenter.projectId = presenter.selected.getProj();

        // Item ids 5, 6 and 7 match the ids added in onCreateContextMenu; any other id sends no
        // request.
        int groupId = item.getItemId();
        switch (groupId) {
            case 5://Submit
                presenter.submitRequest(presenter.submitUrl);
                break;
            case 6://Delete
                presenter.submitRequest(presenter.deleteUrl);
                break;
            case 7://Unsubmit
                presenter.submitRequest(presenter.unsubmitUrl);
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * 长按显示菜单
     *
     * */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Status "0" or "3" offers Submit (id 5) and Delete (id 6), status "1" offers Unsubmit (id
        // 7), and any other status adds no items. For example, status "3" yields Submit then
        // Delete, with order values 1 and 2.
        presenter.keyword = presenter.selected.getStatus();
        if (presenter.keyword.equals("0") || presenter.keyword.equals("3")) {
            menu.add(0, 5, 1, ResourceCache.getInstance(this).getLocalizedString(R.string.submit));
            menu.add(0, 6, 2, ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
        }
        if (presenter.keyword.equals("1")) {
            menu.add(0, 7, 0, ResourceCache.getInstance(this).getLocalizedString(R.string.unsubmit));
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(MatrecResult result) {
        if (result == null) {
            return;
        }
        presenter.handleResult(result);
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle bundle) {

        // Only the "MatrecEntryActivity" action, added in setBroadcaseFilter, triggers a reload;
        // other actions are ignored.
        if (action.equals("MatrecEntryActivity")) {
            presenter.reload();
        }

    }
    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("MatrecEntryActivity");
    }
    @Override
    protected boolean registerReceiver() {
        return true;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.matreccommon_main_layout;
    }
}
