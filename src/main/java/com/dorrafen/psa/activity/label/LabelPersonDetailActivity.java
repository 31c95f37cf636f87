/*
 * Screen for one employee's labels, where the employee arrives as a SortModel extra from start.
 * initViewModel stores the employee, loads the labels and only then binds the view. Event-bus
 * messages drive the rest: addTagEventId passes the event's String data to onTagCreated and
 * broadcasts the change, and removeTagEventId saves the changes, broadcasts and closes the screen.
 * The back key calls confirmExit instead of closing directly.
 */
package com.dorrafen.psa.activity.label;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.activity.approve.event.ApproveListEvent;
import com.dorrafen.psa.activity.mvvm_util.MvvmBaseActivity;

/**
 * 人员标签页视图控制器：给一个同事添加、去掉标签，或新建标签。
 */
public class LabelPersonDetailActivity extends MvvmBaseActivity {

	private LabelPersonViewModel viewModel;

	public static void start(Activity activity, SortModel model) {
		Intent intent = new Intent(activity, LabelPersonDetailActivity.class);
		intent.putExtra("model", model);
		activity.startActivity(intent);
	}

	@Override
	protected void initViewModel(Bundle savedInstanceState) {
		viewModel = new LabelPersonViewModel(this);
		// Expects the SortModel extra that start always puts.
		viewModel.employee = (SortModel) getIntent().getSerializableExtra("model");
		// The labels must be loaded before the view builds its two tag flows from them.
		viewModel.loadLabels();
		viewModel.bindView();
	}

	@Override
	protected void bindListeners() {
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected boolean useEventBus() {
		return true;
	}

	@Override
	protected void handleDataSync(ApproveListEvent event) {
		if (event == null) {
			return;
		}
		String code = event.getType();
		if (viewModel.addTagEventId.equals(code)) {
			// The event data is cast to String, so data of any other type throws
			// ClassCastException.
			viewModel.onTagCreated((String) event.getData());
			notifyLabelChanged();
		} else if (viewModel.removeTagEventId.equals(code)) {
			// The server took the changes, so they are saved locally and the screen closes.
			viewModel.saveChanges();
			notifyLabelChanged();
			finish();
		}
	}

	/**
	 * Tells the contact lists which employee's labels changed.
	 */
	private void notifyLabelChanged() {
		Intent intent = new Intent();
		// The action is the simple class name, so receivers register a filter on that string.
		intent.setAction(LabelPersonDetailActivity.class.getSimpleName());
		// Receivers get the changed employee's id under the key "empid".
		intent.putExtra("empid", viewModel.employee.getEmployee());
		sendBroadcast(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default finish does not run and confirmExit
		// decides what happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			viewModel.confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
	}

	@Override
	protected void oonReceive(String action, int type, Bundle extras) {
	}
}
