/*
 * start passes the list type as an intent extra, and initViewModel hands it to a new
 * ApproveListPresenter. The base class then calls loadData to make the first request. Results come
 * back as ApproveListEvent posts, and a broadcast from the detail screen triggers a fresh request.
 */
package com.dorrafen.psa.activity.mvvm_util;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.dorrafen.psa.activity.approve.event.ApproveListEvent;

import java.util.List;

/**
 * Approval list of project start, project pause and project-element report requests; the type
 * (ApproveType2) picks the list. Its layout and actions live in ApproveListPresenter.
 */
public class MvvmApplicationActivity extends MvvmBaseActivity {

	protected ApproveListPresenter presenter;

	public static void start(Activity activity, String type) {
		Intent intent = new Intent(activity, MvvmApplicationActivity.class);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}

	@Override
	protected void initViewModel(Bundle savedInstanceState) {
		presenter = new ApproveListPresenter(this);
		String type = getIntent().getStringExtra("type");
		// A missing extra becomes an empty string, so listType is never null.
		presenter.listType = type == null ? "" : type;
		presenter.initView();
	}

	@Override
	protected void bindListeners() {
	}

	@Override
	protected void loadData() {
		presenter.requestList();
	}

	@Override
	protected boolean useEventBus() {
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void handleDataSync(ApproveListEvent event) {
		// Other lists post to the same bus, so only events whose type equals callbackName are
		// taken. callbackName must therefore be non-null by this point.
		if (event == null || !presenter.callbackName.equals(event.getType())) {
			return;
		}
		// The cast is unchecked: a list holding another element type is not caught here and fails
		// only when an item is used.
		presenter.items = (List<ApproveItemViewModel>) event.getData();
		presenter.totalCount = event.getTotal();
		presenter.resetLoadState();
		presenter.updateList();
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		// 详情页审批后刷新列表
		filter.addAction("UserDefinedDetailActivity");
	}

	@Override
	protected void oonReceive(String action, int type, Bundle extras) {
		if ("UserDefinedDetailActivity".equals(action)) {
			presenter.prepareRefresh();
			presenter.requestList();
		}
	}
}
