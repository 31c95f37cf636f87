/*
 * Shows one label's members and applies edits that arrive as ApproveListEvent posts. start packs
 * the label's uuid, members and name into the launch intent, and initData copies them into a
 * LabelDetailPresenter along with the full employee list. handleDataSync reacts to the presenter's
 * delete, update and add codes. Delete and update change the label and the employee list, write
 * the list back, broadcast and finish, while add only replaces the selected members.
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
import com.dorrafen.psa.tool.LabelDataManager;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.List;

/**
 * 标签详情页视图控制器。
 */
public class LabelDetailActivity extends MvvmBaseActivity {

	/**
	 * Also serves as the action name that saveAndNotify broadcasts.
	 */
	private String logTag = LabelDetailActivity.class.getSimpleName();

	private LabelDetailPresenter viewModel;

	public static void start(Activity activity,String uuid,List<SortModel> list,String name) {
		Intent intent = new Intent(activity,LabelDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("uuid",uuid);
		// The list is cast to Serializable, so callers must pass a serializable List
		// implementation.
		bundle.putSerializable("list", (Serializable) list);
		// A String is Serializable, so getString in initData reads this value back under the same
		// key.
		bundle.putSerializable("name",name);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	private void initData(){
		viewModel = new LabelDetailPresenter(this);
		Intent intent = getIntent();
		if (intent!=null){
			Bundle bundle = intent.getExtras();
			viewModel.labelUuid = bundle.getString("uuid","");
			viewModel.originalName = bundle.getString("name","");
			viewModel.initialModels = (List<SortModel>) bundle.getSerializable("list");
		}
		// Loaded whether or not an intent was present, and saveAndNotify later writes this same
		// list back.
		viewModel.employees = TelePhoneUtils.getIntance().getAllPersons();
	}

	private void saveAndNotify() {
		TelePhoneUtils.getIntance().undateData(viewModel.employees);
		sendActionBroadcast(logTag);
		EventBus.getDefault().post(new ApproveListEvent(null, "nextsavesucce", 0));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK){
			// super.onKeyDown is not called, so the back key goes to checkExit instead of the
			// default handling.
			viewModel.checkExit();
		}
		return false;
	}

	@Override
	protected void initViewModel(Bundle savedInstanceState) {
		// Must run first, because it creates the presenter that the next three calls use.
		initData();
		viewModel.initSelectedModels();
		viewModel.initView();
		viewModel.initAdapter();
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected boolean useEventBus() {
		return true;
	}

	@Override
	protected void bindListeners() {
	}

	@Override
	protected void handleDataSync(ApproveListEvent event) {
		if (event==null){
			return;
		}
		String code = event.getType();
		if (viewModel.deleteEventCode.equals(code)){
			// The label is removed from the label store and from the employees before
			// saveAndNotify persists the employee list; in the other order the old membership
			// would be saved.
			LabelDataManager.getInstance().removeLabel(viewModel.labelUuid);
			viewModel.removeLabelFromEmployees();
			saveAndNotify();
			finish();
		}else if (viewModel.updateEventCode.equals(code)){
			String name = (String) event.getData();
			viewModel.saveLabel(name);
			saveAndNotify();
			finish();
		}else if (viewModel.addEventCode.equals(code)){
			List<SortModel> addList = (List<SortModel>) event.getData();
			// A null or empty list leaves the current selection unchanged.
			if (addList!=null && addList.size()>0){
				viewModel.replaceSelected(addList);
			}
		}
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void oonReceive(String broadCastName, int method,Bundle extras) {
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
	}

}
