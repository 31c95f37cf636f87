/*
 * Shows one timesheet through an AddTimesheet view and closes after a deletion. The controller is
 * built from this activity's own intent; from the extras the list screen sends, it reads only
 * titleDesc. The screen registers on EventBus when it creates its views and unregisters in
 * Destroy, and any deleteSign event finishes it.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * (任务管理) 工时详情
 * 
 */
public class TaskManagerTimesheetDetailActivity extends BaseActivity implements AddTimesheet.OnEditableChangeListener{
	
	/**
	 * 控制器
	 */
	protected TaskManagerTimesheetController controller = null;

	protected AddTimesheet addTimesheetView; //添加工时

	@Override
	protected int getLayoutId() {
		return R.layout.taskmanagertimesheetdetailactivity_layout;
	}

	@Override
	protected void Destroy() {
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void oonReceive(String action, int resultCode, Bundle bundle) {
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

	}

	@Override
	protected void findViewById() {
		// Registered before any delete can be started from the view, so its confirmation reaches
		// onDataSynEvent.
		EventBus.getDefault().register(this);
		// The constructor reads task, proj, wbs, titleDesc, taskstatus and flag; the reqid and
		// status extras sent by the list screen are not among them.
		controller = new TaskManagerTimesheetController(this);	

		addTimesheetView = (AddTimesheet) findViewById(R.id.at_addtimesheet);
		// Passes this activity, which implements OnEditableChangeListener.
		addTimesheetView.setTitleSign(this);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		addTimesheetView.setController(controller);
	}

	@Override
	protected void initTitle(NavBarLayout titleBarLayout) {
		navBarLayout = titleBarLayout;
		navBarLayout.setTitle(controller.titleDesc);
		navBarLayout.setHomeAsUp(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data reach neither the add view nor super.
		if (data == null) {
			return;
		}
		addTimesheetView.handleActivityResult(requestCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(TaskManagerTimesheetEventBus event) {
		if (event == null) {
			return;
		}
		String sign = event.getSign();
		// Every delete confirmation closes this screen; the list activity subscribes to the same
		// event and reloads.
		if (controller.deleteSign.equals(sign)) {
			finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Unlike the list screen, an empty grantResults array is checked here before any branch,
		// so nothing happens for it.
		if (requestCode == 100 && grantResults.length > 0) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				addTimesheetView.getItemControllerData();
			} else {
				if (permissions != null && permissions.length > 0) {
					String permission = permissions[0] == null ? "" : permissions[0];
					if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						Toast.makeText(
								TaskManagerTimesheetDetailActivity.this,
								ResourceCache.getInstance(this).getLocalizedString(
										R.string.open_the_phone_storage_permissions),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	@Override
	public void onEditableChanged(boolean enabled) {
		
	}
}
