/*
 * Lists timesheet documents through a TimesheetListHelper, which holds the views and document
 * state. The activity forwards lifecycle, results, menu choices, EventBus events and broadcasts to
 * the helper. The helper's views are set in findViewById before initDate calls load. The context
 * menu is built from the selected document's status. The chosen item posts that document to the
 * submit, delete or unsubmit endpoint.
 */
package com.dorrafen.psa.activity.timesheet;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimeSheetListActivity extends BaseActivity {
    private TimesheetListHelper helper;
    @Override
    protected int getLayoutId() {
        return R.layout.materialuseactivity_layout;
    }

    @Override
    protected void Destroy() {
        // Unregisters from EventBus, pairing with the register in findViewById.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void findViewById() {
        // Registering here lets onDataSynEvent receive TimeSheetEvent posts while the activity is
        // alive.
        EventBus.getDefault().register(this);
        helper = new TimesheetListHelper(this);
        // The helper's view fields are assigned right after construction, before initDate calls
        // helper.load().
        helper.recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        helper.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
    }
    

    @Override
    protected void initDate(Bundle savedInstanceState) {
        helper.load();
    }

    @Override
    protected void initTitle(NavBarLayout titleBar) {
        this.navBarLayout = titleBar;
        titleBar.setTitle(R.string.timesheet);
        titleBar.setHomeAsUp(this);

    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       // super runs first; only results for TimeSheetEvent.REQUEST_CODE with non-null data reach
       // the helper.
       super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TimeSheetEvent.REQUEST_CODE) {
            if (data == null) {
                return ;
            }
            helper.handleResult(data);
        }

    }

    
	
	
	
	 /**打开菜单条目选择事件**/
    @Override
    public boolean onContextItemSelected(MenuItem item) {

    	// Each item acts on helper.selectedDoc and clears nextApprover; ids 5, 6 and 7 match the
    	// entries added in onCreateContextMenu.
    	helper.docId = helper.selectedDoc.getDocid();
    	helper.nextApprover="";
 
        switch (item.getItemId()) {
            case 5:
            	// Only submit resets validBudget to "1" before posting.
            	helper.validBudget = "1";
            	helper.requestDocAction("/app/ts/submitdocs", helper.docId);
                break;
            case 6:
            	helper.requestDocAction("/app/ts/deletedoc", helper.docId);
                break;
            case 7:
            	helper.requestDocAction("/app/ts/unsubmit", helper.docId);
                break;

        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

    	// Status decides the entries: "0" or "9" give submit and delete, "1" gives unsubmit, "4"
    	// gives submit only, and any other status adds none.
    	helper.selectedStatus = helper.selectedDoc.getStatus();

        if(helper.selectedStatus.equals("0") || helper.selectedStatus.equals("9")){
            menu.add(0, 5, 1, ResourceCache.getInstance(this).getLocalizedString(R.string.submit));
            menu.add(0, 6, 2, ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
        }else if (helper.selectedStatus.equals("1")) {
            menu.add(0, 7, 0, ResourceCache.getInstance(this).getLocalizedString(R.string.unsubmit));
        }else if (helper.selectedStatus.equals("4")) {
            menu.add(0, 5, 1, ResourceCache.getInstance(this).getLocalizedString(R.string.submit));
        }

        super.onCreateContextMenu(menu, v, menuInfo);
  
  }
    
    
    /**
     * MAIN thread mode delivers the event on the UI thread whichever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(TimeSheetEvent event) {
        if (event == null) {
            return;
        }
        helper.onTimeSheetEvent(event);
    }

    @Override
    protected void oonReceive(String action, int flag, Bundle datas) {
        // All four registered actions lead to the same helper.refresh().
        if (action.equals("timesheet_title_imagechanged")
                || action.equals("timesheet_title_canclechanged")
                || action.equals("docList_update_datas_")
                || action.equals("docList_update_datas_refresh")) {
            helper.refresh();

        }

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("timesheet_title_imagechanged");
        intentFilter.addAction("timesheet_title_canclechanged");
        intentFilter.addAction("docList_update_datas_");
        intentFilter.addAction("docList_update_datas_refresh");
    }
}
