/*
 * Label list screen driven by LabelListViewModel. start passes the mode and type extras;
 * initViewModel copies them into the view model, turning null into an empty string, loads the
 * employee map, and sets up the views and adapter before loadData requests the labels. Event-bus
 * messages update the screen: the save tag reloads the labels, and the event code redraws the
 * adapter.
 */
package com.dorrafen.psa.activity.label;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.dorrafen.psa.activity.approve.event.ApproveListEvent;
import com.dorrafen.psa.activity.mvvm_util.MvvmBaseActivity;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

/**
 * 标签列表页视图控制器。mode "1" picks labels and returns their members by type; any other mode
 * opens a label's detail.
 */
public class LabelListActivity extends MvvmBaseActivity {

	private LabelListViewModel viewModel;

	public static void start(Activity activity, String mode, String type) {
		Intent intent = new Intent(activity, LabelListActivity.class);
		intent.putExtra("mode", mode);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}

	@Override
	protected void initViewModel(Bundle savedInstanceState) {
		viewModel = new LabelListViewModel(this);
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra becomes an empty string, so the later equals checks on mode and type
			// never see null.
			viewModel.mode = intent.getStringExtra("mode") == null ? "" : intent.getStringExtra("mode");
			viewModel.type = intent.getStringExtra("type") == null ? "" : intent.getStringExtra("type");
		}
		// The map is built before initViews and initAdapter run, so both can read it.
		viewModel.employeeMap = TelePhoneUtils.getIntance().TelePhoneListToMap();
		viewModel.initViews();
		viewModel.initAdapter();
	}

	@Override
	protected void bindListeners() {
	}

	@Override
	protected void loadData() {
		viewModel.loadLabels();
	}

	@Override
	protected boolean useEventBus() {
		return true;
	}

	@Override
	protected void handleDataSync(ApproveListEvent event) {
		// A null event is ignored, and so is any code that matches neither tag.
		if (event == null) {
			return;
		}
		String code = event.getType();
		// A label saved or deleted in its detail screen reloads the list; the reload then posts
		// eventCode to redraw it.
		if (viewModel.saveSuccessTag.equals(code)) {
			// The employee map is rebuilt before the labels are refreshed, so the refresh reads
			// the current contacts.
			viewModel.employeeMap = TelePhoneUtils.getIntance().TelePhoneListToMap();
			viewModel.refreshLabels();
		} else if (viewModel.eventCode.equals(code)) {
			viewModel.adapter.notifyDataSetChanged();
		}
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
