/*
 * Lets the user pick entries from one lookup list and hands the choice back to the caller as the
 * activity result. The intent's "flag" extra picks the source in loadFromIntent: fixed contract or
 * task statuses, cached engagement types or project statuses, or customer groups fetched over
 * HTTP. Selection state lives on each LookupModel in the shared items list that the adapter shows.
 * List taps toggle it, and the navigation bar's OK button reads it back. Task and project modes
 * return a list of keys, while the other modes also store comma-joined keys and labels under the
 * flag so the next visit starts with the same picks.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.taskmanager.TaskSettingActivity;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查找项选择界面（状态、分类、客户组等）。
 */
public class ContractSettingSelectLookupActivity extends BaseActivity implements AdapterView.OnItemClickListener {


	/**
	 * Backing list the adapter shows; the classify mode replaces this reference with the cached
	 * list, so the adapter must then be handed the new object.
	 */
	protected List<LookupModel> items = new ArrayList<LookupModel>();
	protected ListView listView;
	protected AttentionLookupAdapter adapter;
	/**
	 * Mode read from the intent; it is also the preference key under which saveSelection stores
	 * the result.
	 */
	protected String flag;

	/**
	 * Keys to preselect in task and project status modes, taken from the intent; rebuilt from the
	 * checked rows when OK is pressed in those modes.
	 */
	protected List<String> selectedKeys = new ArrayList<String>();


	@Override
	protected int getLayoutId() {
		return R.layout.contract_attentionlookup_layout;
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
	}

	@Override
	protected void oonReceive(String action, int resultCode, Bundle results) {

	}

	@Override
	protected void findViewById() {
		// 分类关注
		listView = (ListView) findViewById(R.id.listView);
		adapter=new AttentionLookupAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initDate(Bundle bundle) {
		// navBarLayout and adapter must already exist here, because loadFromIntent sets the title
		// and fills the list; the notify then shows lists that were filled in place.
		loadFromIntent();
		adapter.notifyDataSetChanged();
	}

	/** 任务管理里的状态 */
	public void addTaskStatuses() {
		// Keys 0, 1 and 2 are the values sent back to the caller for these three states;
		// preselection comes from selectedKeys through refreshSelection.
		items.add(new LookupModel("","0",ResourceCache.getInstance(this).getLocalizedString(R.string.nostart)));
		items.add(new LookupModel("","1",ResourceCache.getInstance(this).getLocalizedString(R.string.had_begin)));
		items.add(new LookupModel("","2",ResourceCache.getInstance(this).getLocalizedString(R.string.tc_completed)));
		refreshSelection();
	}

	/** 合同用的状态 */
	public void loadContractStatuses() {
		// Clearing keeps the seven fixed entries from piling onto anything already in the list.
		items.clear();

		items.add(new LookupModel("","1",ResourceCache.getInstance(this).getLocalizedString(R.string.approved)));
		items.add(new LookupModel("","2",ResourceCache.getInstance(this).getLocalizedString(R.string.had_begin)));
		items.add(new LookupModel("","3",ResourceCache.getInstance(this).getLocalizedString(R.string.proj_s_item3)));
		items.add(new LookupModel("","4",ResourceCache.getInstance(this).getLocalizedString(R.string.open)));
		items.add(new LookupModel("","6",ResourceCache.getInstance(this).getLocalizedString(R.string.sc_won)));
		items.add(new LookupModel("","7",ResourceCache.getInstance(this).getLocalizedString(R.string.pending)));
		items.add(new LookupModel("","8",ResourceCache.getInstance(this).getLocalizedString(R.string.ts_reject)));

		// Preselects from the saved "status" value, or keys 1 and 2 when nothing was saved yet.
		applySavedSelection("status");
	}

	/** 项目状态，去掉 key 为 17 的项 */
	public void loadProjectStatus() {
		List<LookupModel> lookups = LookupCache.getInstance(this).getLookupList("projectstatus");
		if (lookups != null) {
			items.addAll(lookups);
			if(lookups.size() > 0){
				// Loops over the cache list rather than items, so removing from items during the
				// loop is allowed; each entry keyed 17 is dropped.
				for(LookupModel m: lookups){
					if("17".equals(m.getKey())){
						items.remove(m);
					}
				}
			}
		}

		refreshSelection();
	}

	/** 考虑选中项，刷新界面 */
	public void refreshSelection() {
		// A row becomes selected if its key matches any entry of selectedKeys, because once set
		// true the isSelect guard stops later keys from clearing it. For example, keys [0, 2]
		// select rows 0 and 2 and leave row 1 clear. An empty selectedKeys leaves every flag
		// untouched.
		for (LookupModel model : items) {
			for (String key : selectedKeys) {
				if (!model.isSelect()) {
					if (model.getKey().equals(key)) {
						model.setSelect(true);
					} else {
						model.setSelect(false);
					}
				}
			}
		}
		adapter.setItems(items);
		showDoneButton();
	}

	/** 读取客户分组 */
	public void loadCustomGroups() {
		Map<String, String> loginInfoMap = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[] { CookieTool.SessionKeys.empId });
		String strURL = "";
		try {
			// The employee id comes from the saved login values; if URL encoding throws, strURL
			// stays empty and the method returns below without a request.
			strURL = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/custom/findcustomgroup", "docemp", URLEncoder.encode(loginInfoMap.get("empid"), "utf-8"), "orgcode", "");
		} catch (UnsupportedEncodingException e2) {
		}
		if (TextUtils.isEmpty(strURL)) {
			return;
		}
		(asyncAndroidHttpUtil = AsyncHttpController.getInstance(this)).get(this, strURL, 1, true, false, new HaiResponseHandler() {

			@Override
			public void onHaiSuccessOther(Object response) {

			}

			@Override
			public void onHaiSuccess(Object response) {
				List<LookupModel> groups = new ArrayList<LookupModel>();
				try {

					// Only code "2" is parsed, and any other code leaves the list as it is. A
					// JSONException on any row drops the whole batch, since addCustomGroups runs
					// only after the loop.
					if (((JSONObject) response).optString("code").equals("2")) {
						JSONArray groupsJson = ((JSONObject) response).getJSONArray("datas");
						for (int i = 0; i < groupsJson.length(); i++) {
							LookupModel group = new LookupModel();
							JSONObject json = groupsJson.getJSONObject(i);
							String id = json.getString("customgroup");
							String name = json.getString("name");
							try {
								json.getString("currency"); // 部分数据没有这个数据
							} catch (Exception e) {
							}
							// customgroup becomes the key matched against saved ids, and name
							// becomes the label returned as desc_desc.
							group.setKey(id);
							group.setValue(name);
							groups.add(group);
						}
						addCustomGroups(groups);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/** 读取进入之前的选择项 */
	public void applySavedSelection(String saveKey) {
		// Reads what saveSelection stored under the same key, and loadFromIntent passes the flag
		// value here, so the round trip lines up. Splitting an empty string yields one empty
		// entry, which the empty-key check ignores.
		Map<String, String> selected = CookieTool.getValues(this, saveKey, new String[] { "desc_id" });
		String selectedStr;
		if ("status".equals(saveKey)) {
			selectedStr = selected.get("desc_id") == null ? "1,2" : (selected.get("desc_id"));
		} else {
			selectedStr = selected.get("desc_id") == null ? "" : (selected.get("desc_id"));
		}
		List<String> selectedList = Arrays.asList(selectedStr.split(","));

		for (int i = 0; i < items.size(); i++) {
			LookupModel model = items.get(i);
			// A row counts as selected when its key is one of the comma-separated entries in the
			// saved string, for example key "1" inside "2,1".
			if (!TextUtils.isEmpty(model.getKey()) && selectedList.contains(model.getKey())) {
				model.setSelect(true);
			} else {
				model.setSelect(false);
			}
		}
		showDoneButton();
	}

	/** 保存用户选择 */
	public void saveSelection(String key, String value) {
		// Ids and labels are stored together so the caller and the next visit see the same pair.
		Map<String, String> map = new HashMap<String, String>();
		map.put("desc_id", key);
		map.put("desc_desc", value);
		CookieTool.saveMap(this, flag, map);
	}

	@Override
	protected void initTitle(NavBarLayout title) {

		// 头部参数
		this.navBarLayout = title;
		title.setHomeAsUp(this);
	}

	/** 设置OK按钮，点击后返回选择结果 */
	public void showDoneButton() {

		navBarLayout.setCountDoneTextView(R.string.ok, ResourceCache.getInstance(ContractSettingSelectLookupActivity.this).getLocalizedString(R.string.ok),new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Task and project status modes skip persistence and return the checked keys, in
				// list order, as a string list under "status".
				if (TaskSettingActivity.statusPrefKey.equals(flag) || TaskSettingActivity.projStatusPrefKey.equals(flag)) {
					selectedKeys.clear();
					for (LookupModel m : items) {
						if (m.isSelect()) {
							selectedKeys.add(m.getKey());
						}
					}
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("status", (ArrayList<String>) selectedKeys);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
					return;
				}

				// With no rows, nothing is returned and the screen stays open.
				if (items == null || items.size() == 0) {
					return;
				}
				Log.i("tag", "setTopClick=1=" + items.size());
				int noSelect = 1;
				String descKey = "";
				String descValue = "";

				// Each checked row is prepended, so both strings come out in reverse list order
				// with a trailing comma. For example, rows keyed 1 then 2 checked give "2,1,". In
				// status mode with nothing checked, both strings become "0," when the last row is
				// reached.
				for (int i = 0 ; i < items.size() ; ++i) {
					if (items.get(i).isSelect()) {
						descKey = items.get(i).getKey()+","+descKey;
						descValue = items.get(i).getValue()+","+descValue;
						noSelect = 0;
					} else {
						// 最后一项未选择时
						if(i == (items.size() -1) && noSelect == 1 && "status".equals(flag)){
							descValue = "0"+",";
							descKey = "0"+",";

						}
					}

				}

				// Drops the trailing comma; with nothing checked outside status mode, both strings
				// stay empty.
				if (descValue.trim().length() > 0) {
					descValue = descValue.trim().substring(0, descValue.trim().length() - 1);
				}

				if (descKey.trim().length() > 0) {
					descKey = descKey.trim().substring(0, descKey.trim().length() - 1);
				}
				saveSelection(descKey, descValue);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("desc_desc", descValue);
				bundle.putString("desc_id", descKey);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	public void addCustomGroups(List<LookupModel> models) {
		// Null or empty results return early, so in customer-group mode the saved selection and
		// the OK button only appear once groups have arrived.
		if (models == null || models.size() == 0)
			return;
		items.addAll(models);
		applySavedSelection("cusgroup");
		adapter.notifyDataSetChanged();
		showDoneButton();
	}

	@Override
	protected void Destroy() {

	}

	public void loadFromIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra becomes an empty flag, which matches none of the status, classify or
			// cusgroup modes below.
			flag = intent.getStringExtra("flag") == null ? "" : intent.getStringExtra("flag");

		}
		if ("status".equals(flag)) {
			navBarLayout.setTitle(R.string.status);
			loadContractStatuses();
		} else if ("classify".equals(flag)) {
			navBarLayout.setTitle(R.string.customer_fenlei);
			// Replaces the list object, so the adapter is pointed at it below; a missing cache
			// entry falls back to an empty list.
			items = LookupCache.getInstance(this).getLookupList("ENGAGEMENTTYPE");
			if (items == null) {
				items = new ArrayList<LookupModel>();
			}
			applySavedSelection("classify");
			adapter.setItems(items);
		} else if ("cusgroup".equals(flag)) {
			navBarLayout.setTitle(R.string.kh_customerzu);
			loadCustomGroups();
		} else if (TaskSettingActivity.statusPrefKey.equals(flag)) {
			navBarLayout.setTitle(R.string.status);
			selectedKeys = intent.getStringArrayListExtra("status");
			addTaskStatuses();
		} else if (TaskSettingActivity.projStatusPrefKey.equals(flag)) {
			navBarLayout.setTitle(R.string.projectstatus);
			selectedKeys = intent.getStringArrayListExtra("status");
			loadProjectStatus();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Toggles the tapped row's selection through the adapter.
		LookupModel model = (LookupModel) listView.getAdapter().getItem(position);
		if (!model.isSelect()) {
			adapter.selectItem(position);
		} else{
			adapter.deselectItem(position);
		}
		adapter.notifyDataSetChanged();

		// In task and project modes the OK button is hidden once the last checked row is cleared
		// and shown again when any row is checked.
		if (TaskSettingActivity.statusPrefKey.equals(flag) || TaskSettingActivity.projStatusPrefKey.equals(flag)) {
			boolean isSelect = false;
			for (LookupModel m : items) {
				if (m.isSelect()) {
					isSelect = true;
					break;
				}
			}
			if (isSelect) {
				showDoneButton();
			} else {
				navBarLayout.setDoneTextView(0, null);
			}
			return;
		}


	}

}
