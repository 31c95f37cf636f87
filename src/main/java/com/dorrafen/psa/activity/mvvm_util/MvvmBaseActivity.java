package com.dorrafen.psa.activity.mvvm_util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dorrafen.psa.activity.approve.event.ApproveListEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base for screens whose layout is set by their view model through data binding. It drives the
 * setup order (view model, listeners, data), and hands ApproveListEvent posts and broadcasts to
 * the subclass.
 */
public abstract class MvvmBaseActivity extends FragmentActivity {

	/** 广播接收 */
	private BroadcastReceiver receiver;

	/** Creates the view model, which sets the content view. */
	protected abstract void initViewModel(Bundle savedInstanceState);

	protected abstract void bindListeners();

	protected abstract void loadData();

	protected abstract boolean useEventBus();

	protected abstract void handleDataSync(ApproveListEvent event);

	protected abstract boolean registerReceiver();

	protected abstract void setBroadcaseFilter(IntentFilter filter);

	/**
	 * Called with the broadcast action, the int extra "type" (711 when absent) and the extras.
	 */
	protected abstract void oonReceive(String action, int type, Bundle extras);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// registerReceiver() is asked again in onDestroy, so it must return the same value for the
		// activity's whole life.
		if (registerReceiver()) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					MvvmBaseActivity.this.oonReceive(intent.getAction(), intent.getIntExtra("type", 711),
							intent.getExtras());
				}
			};
			IntentFilter filter = new IntentFilter();
			// The subclass fills the filter before registration; if it adds no action, the
			// receiver gets nothing.
			setBroadcaseFilter(filter);
			registerReceiver(receiver, filter);
		}
		// useEventBus() is read again in onDestroy, so it must return the same value for the
		// activity's whole life, or the registration is never removed.
		if (useEventBus()) {
			EventBus.getDefault().register(this);
		}
		// The view model is created first; MvvmApplicationActivity's loadData uses the presenter
		// made in initViewModel.
		initViewModel(savedInstanceState);
		bindListeners();
		loadData();
	}

	/**
	 * Runs on the main thread, so handleDataSync may update views. Every posted ApproveListEvent
	 * reaches it, so subclasses must filter by type.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(ApproveListEvent event) {
		handleDataSync(event);
	}

	/**
	 * 发送广播
	 */
	public void sendActionBroadcast(String action) {
		// The intent carries only the action, so receivers of this class get type 711 and null
		// extras.
		Intent intent = new Intent();
		intent.setAction(action);
		sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		if (registerReceiver()) {
			unregisterReceiver(receiver);
		}
		if (useEventBus()) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}
}
