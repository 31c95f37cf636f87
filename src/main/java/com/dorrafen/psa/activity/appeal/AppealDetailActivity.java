/*
 * Edits a single grievance. initDate either loads the grievance named by the "grieid" extra
 * through RequestHelper.parseDetailGet or starts a new one dated today, and the shared handler
 * turns each RequestHelper reply into UI changes. Save and submit both begin with saveGrievance.
 * The save reply (1369) records the server's grieid and, when submitAfterSave is set, goes on to
 * submitGrievance. A reply asking for an approver (913) opens SelectApproverActivity with request
 * code 3, and onActivityResult submits again with the chosen approver id.
 */
package com.dorrafen.psa.activity.appeal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Creates a grievance, or shows the one whose "grieid" the list passes. An open grievance (status
 * "0") can be changed, saved and submitted; the list is told to reload through the
 * "appeal_refresh" broadcast.
 */
public class AppealDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView typeView, dateView;
	private EditText descEdit;
	private Button saveButton, submitButton;

	private RequestHelper requestHelper = RequestHelper.getInstance();
	private List<LookupModel> lookupTypes;

	/**
	 * Empty for a new grievance, so the first save sends an empty grieid; readId replaces it with
	 * the id found in the save reply.
	 */
	private String grievanceId = "";
	private String type = "";
	private String date = "";
	/**
	 * Starts at "0" so a new grievance is editable; showItem overwrites it with the loaded status.
	 */
	private String status = "0";
	/**
	 * Stays empty until SelectApproverActivity returns an approver, so the first submit sends an
	 * empty nextapp.
	 */
	private String approverId = "";
	// submit right after the save answers
	private boolean submitAfterSave = false;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Replies can arrive after the screen has closed; returning here keeps them from
			// touching views or opening dialogs of a finishing activity.
			if (isFinishing()) {
				return;
			}
			// Any reply ends the wait, so the progress dialog is closed before the switch, and a
			// failure to close it is ignored.
			try {
				dismissDialog();
			} catch (Exception e) {
			}
			switch (msg.what) {
			case 906:
				showItem((GrievanceItem) msg.obj);
				break;
			case 1369:
				// The save reply carries the id the server gave a new grievance; keeping it here
				// lets the following submit name the same grievance.
				grievanceId = readId((JSONObject) msg.obj, grievanceId);
				mySendBroadcast("appeal_refresh", 0, null);
				if (submitAfterSave) {
					submitGrievance();
				} else {
					finish();
				}
				break;
			case 915:
				mySendBroadcast("appeal_refresh", 0, null);
				finish();
				break;
			case 913:
				// Sent when a save or submit reply has code "2". The approver list goes to
				// SelectApproverActivity, and the pick comes back in onActivityResult under
				// request code 3.
				ArrayList<ApproverInfo> approvers = (ArrayList<ApproverInfo>) msg.obj;
				Intent intent = new Intent(AppealDetailActivity.this, SelectApproverActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("data", approvers);
				intent.putExtras(bundle);
				startActivityForResult(intent, 3);
				break;
			case 905:
			case 916:
				showError((String) msg.obj);
				break;
			case 1376:
				List<FailureMsgBean> failures = (List<FailureMsgBean>) msg.obj;
				if (failures != null && failures.size() > 0) {
					showError(failures.get(0).getDesc());
				}
				break;
			case 1285:
				try {
					// arg1 carries a string resource id, such as network_unknow for a failed
					// request, not the text itself.
					DialogHelper.getInstance().showLoadingDialog(AppealDetailActivity.this, R.string.error, msg.arg1, R.string.ok);
				} catch (Exception e) {
				}
				break;
			case 1426:
				showError(getResources().getString(R.string.systen_exception));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void setBroadcaseFilter(IntentFilter broadcaseFilter) {
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.appeal_detail_layout;
	}

	@Override
	protected void findViewById() {
		typeView = (TextView) findViewById(R.id.tv_type);
		dateView = (TextView) findViewById(R.id.tv_date);
		descEdit = (EditText) findViewById(R.id.et_desc);
		saveButton = (Button) findViewById(R.id.bt_save);
		submitButton = (Button) findViewById(R.id.bt_submit);
		typeView.setOnClickListener(this);
		dateView.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		lookupTypes = LookupCache.getInstance(this).getLookupList("GRIEVANCETYPE");
		Intent intent = getIntent();
		// A missing or empty "grieid" extra means a new grievance: no request is made and only the
		// date is filled.
		if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("grieid"))) {
			grievanceId = intent.getStringExtra("grieid");
			String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/grievance/finddetail", "grieid", grievanceId);
			if (url != null) {
				requestHelper.parseDetailGet(handler, url);
				showProgress();
			}
		} else {
			Calendar calendar = Calendar.getInstance();
			setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		}
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setTitle(R.string.gri);
		navBarLayout.setHomeAsUp(this);
		createProgressDialog(this);
	}

	@Override
	protected void oonReceive(String arg0, int type, Bundle arg2) {
	}

	@Override
	protected void Destroy() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request code 3 that carry extras are handled. When no approver comes
		// back, nothing is submitted.
		if (requestCode == 3 && data != null && data.getExtras() != null) {
			ApproverInfo approverInfo = (ApproverInfo) data.getExtras().getParcelable("approverInfo");
			if (approverInfo != null) {
				approverId = approverInfo.getApprover();
				submitGrievance();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Every click is ignored unless the status is "0", so a grievance loaded with any other
		// status cannot be edited, saved or submitted here.
		if (!"0".equals(status)) {
			return;
		}
		switch (v.getId()) {
		case R.id.tv_type:
			chooseType();
			break;
		case R.id.tv_date:
			chooseDate();
			break;
		case R.id.bt_save:
			submitAfterSave = false;
			saveGrievance();
			break;
		case R.id.bt_submit:
			// Submit first saves the current fields; because this flag is set, the 1369 reply then
			// starts the submit.
			submitAfterSave = true;
			saveGrievance();
			break;
		default:
			break;
		}
	}

	private void chooseType() {
		if (lookupTypes == null || lookupTypes.size() == 0) {
			return;
		}
		String[] names = new String[lookupTypes.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = lookupTypes.get(i).getValue();
		}
		new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes both the names array and lookupTypes, so the stored type is the
				// lookup key while the view shows its value.
				type = lookupTypes.get(which).getKey();
				typeView.setText(lookupTypes.get(which).getValue());
			}
		}).show();
	}

	private void chooseDate() {
		Calendar calendar = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				setDate(year, month, dayOfMonth);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void setDate(int year, int month, int day) {
		// Calendar months count from 0, hence month + 1. The zero padding gives a fixed
		// year-month-day form; for example, month 0 and day 5 become "-01-05".
		date = String.format("%04d-%02d-%02d", year, month + 1, day);
		dateView.setText(date);
	}

	private void showItem(GrievanceItem item) {
		if (item == null) {
			return;
		}
		type = item.getType();
		date = item.getDate();
		// An empty status is taken as "0", so such a grievance stays editable.
		status = TextUtils.isEmpty(item.getStatus()) ? "0" : item.getStatus();
		dateView.setText(date);
		descEdit.setText(item.getDesc());
		// The raw key is shown first and replaced by its lookup value when one matches, so an
		// unknown type still shows its key.
		typeView.setText(type);
		if (lookupTypes != null) {
			for (LookupModel model : lookupTypes) {
				if (TextUtils.equals(model.getKey(), type)) {
					typeView.setText(model.getValue());
					break;
				}
			}
		}
		// only an open grievance can still be changed
		boolean editable = "0".equals(status);
		descEdit.setEnabled(editable);
		saveButton.setVisibility(editable ? View.VISIBLE : View.GONE);
		submitButton.setVisibility(editable ? View.VISIBLE : View.GONE);
	}

	private void saveGrievance() {
		RequestParams params = new RequestParams();
		params.put("grieid", grievanceId);
		params.put("type", type);
		params.put("desc", descEdit.getText().toString());
		params.put("date", date);
		String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/grievance/save");
		requestHelper.save(url, params, handler);
		showProgress();
	}

	private void submitGrievance() {
		RequestParams params = new RequestParams();
		params.put("grieid", grievanceId);
		params.put("nextapp", approverId);
		String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/grievance/submit");
		requestHelper.submit(url, params, handler);
		showProgress();
	}

	/**
	 * Prefers grieid from the first datas entry, then a top-level grieid. It keeps current when
	 * both are missing or empty, and also when the reply is null.
	 */
	private String readId(JSONObject json, String current) {
		if (json == null) {
			return current;
		}
		JSONArray datas = json.optJSONArray("datas");
		if (datas != null && datas.length() > 0 && datas.optJSONObject(0) != null
				&& !TextUtils.isEmpty(datas.optJSONObject(0).optString("grieid"))) {
			return datas.optJSONObject(0).optString("grieid");
		}
		String id = json.optString("grieid");
		return TextUtils.isEmpty(id) ? current : id;
	}

	private void showError(String text) {
		try {
			DialogHelper.getInstance().showListDialog(this, R.string.error, text, R.string.ok, null, false);
		} catch (Exception e) {
		}
	}

	private void showProgress() {
		if (pDialog != null) {
			try {
				pDialog.show();
			} catch (Exception e) {
			}
		}
	}
}
