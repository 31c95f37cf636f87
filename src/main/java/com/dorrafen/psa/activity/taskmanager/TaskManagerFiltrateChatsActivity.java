/*
 * Edits the chat filter for the signed-in employee: a chat type code plus a start date and an end
 * date. Saved choices come from a SharedPreferences file named after the employee id and are shown
 * in the display date format. Tapping the type opens SelectTaskManagerChatsActivity, whose result
 * returns through onActivityResult; tapping a date opens a CalendarDialog, whose pick returns
 * through onDateSelected. Done writes the type and both dates in normalized form, sends the
 * "TaskManagerFiltrateChatsActivity" broadcast and closes.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;

import java.io.Serializable;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TaskManagerFiltrateChatsActivity extends BaseActivity implements View.OnClickListener, CalendarDialog.SelectionListener {

	private TextView tvchatstyperes;
	private TextView tvchatstype;
	private TextView tvstartdateres;
	private TextView tvstartdate;
	private TextView tvenddateres;
	private TextView tvenddate;
	private SharedPreferences preferences;
	private String dateformat = "";
	private String empid = "";
	private String chatstype = "";
	//选择聊天的数据
	private List<FiltrateChatsModel> list = new ArrayList<>();
	//选择聊天类型的EdittageID
	private int requestChatstype = 100;
	private String type = "";
	/**
	 * Truncated millisecond time of the last calendar opening; showDatePicker uses it to drop
	 * repeated taps.
	 */
	private int time = 0;



	@Override
	protected void findViewById() {
		tvchatstyperes = (TextView) findViewById(R.id.tvchatstyperes);
		tvchatstype = (TextView) findViewById(R.id.tvchatstype);
		tvstartdateres = (TextView) findViewById(R.id.tvstartdateres);
		tvstartdate = (TextView) findViewById(R.id.tvstartdate);
		tvenddateres = (TextView) findViewById(R.id.tvenddateres);
		tvenddate = (TextView) findViewById(R.id.tvenddate);
		// Builds the three choices in this order: codes "2", "0" and "1", labelled with the
		// journal_all, systomchats and employeecommunication strings. initDate maps the same codes
		// to the same labels.
		for (int i = 0; i < 3; i++) {
			if (i == 0) {
				list.add(new FiltrateChatsModel("2", ResourceCache.getInstance(this).getLocalizedString(R.string.journal_all)));
			} else if (i == 1) {
				list.add(new FiltrateChatsModel("0", ResourceCache.getInstance(this).getLocalizedString(R.string.systomchats)));
			} else if (i == 2) {
				list.add(new FiltrateChatsModel("1", ResourceCache.getInstance(this).getLocalizedString(R.string.employeecommunication)));
			}
		}
		// The employee id read from the login values names the preferences file below, so each
		// employee keeps a separate filter.
		Map<String, String> values = CookieTool.getValues(PSAApplication.getInstance(), CookieTool.WorkTimeKeys.loginTime,
				new String[]{CookieTool.SessionKeys.empId});
		if (values != null) {
			empid = values.get("empid") == null ? "" : values.get("empid");
		}
		// This local variable shadows the field and is used only to read the display date format
		// from "config". The field is set on the next line; initDate and the Done handler read it,
		// so it must be assigned before they run.
		SharedPreferences preferences = getSharedPreferences("config", MODE_MULTI_PROCESS);
		dateformat = preferences.getString("dateformat", "");
		this.preferences = getSharedPreferences(empid, MODE_MULTI_PROCESS);

		setListener();
		setLabelData();
	}

	private void setListener() {
		tvchatstype.setOnClickListener(this);
		tvstartdate.setOnClickListener(this);
		tvenddate.setOnClickListener(this);
	}

	private void setLabelData() {
		tvchatstyperes.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.chatstype));
		tvstartdateres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.open_date));
		tvenddateres.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.enddate));
	}

	@Override
	protected void initDate(Bundle paramBundle) {
		// With nothing saved, the type defaults to "2" and the journal_all label. A stored code
		// outside the three leaves the label as laid out.
		chatstype = preferences.getString("type", "2");
		String startdate = preferences.getString("startdate", "");
		String enddate = preferences.getString("enddate", "");
		if ("2".equals(chatstype)) {
			tvchatstype.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.journal_all));
		} else if ("0".equals(chatstype)) {
			tvchatstype.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.systomchats));
		} else if ("1".equals(chatstype)) {
			tvchatstype.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.employeecommunication));
		}
		if (TextUtils.isEmpty(startdate)) {
			// With no saved start date, the first of January of the current year is used: "-01-01"
			// is appended to the four-digit year, and the result is shown in dateformat. No saved
			// end date falls back to CommonUtils' current date.
			String format1 = new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis()));

			if (!TextUtils.isEmpty(format1)) {
				format1 = format1 + "-01-01";
			}
			tvstartdate.setText(DateUtil.formatDate(this, format1, dateformat));
		} else {
			tvstartdate.setText(DateUtil.formatDate(this, startdate, dateformat));
		}
		if (TextUtils.isEmpty(enddate)) {
			String currentDate = CommonUtils.getCurrentDate();
			tvenddate.setText(DateUtil.formatDate(this, currentDate, dateformat));
		} else {
			tvenddate.setText(DateUtil.formatDate(this, enddate, dateformat));
		}
	}

	@Override
	protected void initTitle(NavBarLayout paramNavBarLayout) {
		navBarLayout = paramNavBarLayout;
		navBarLayout.setTitle(R.string.chat_filter);
		navBarLayout.setHomeAsUp(this);
		navBarLayout.setDoneTextView(R.string.done, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor edit = preferences.edit();
				edit.putString("type", chatstype);
				// Displayed text is turned back into normalized form before storing, so saved
				// values do not depend on dateformat; initDate formats them again on read.
				edit.putString("startdate", DateUtil.normalizeDate(TaskManagerFiltrateChatsActivity.this, tvstartdate.getText().toString(), dateformat));
				edit.putString("enddate", DateUtil.normalizeDate(TaskManagerFiltrateChatsActivity.this, tvenddate.getText().toString(), dateformat));
				// commit writes synchronously, so the values are stored before the broadcast below
				// goes out.
				edit.commit();
				//保存筛选条件后发送广播
				Intent intent = new Intent();
				intent.setAction("TaskManagerFiltrateChatsActivity");
				sendBroadcast(intent);
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//拿到选择的聊天类型
		if (requestCode == requestChatstype) {
			if (data == null)
				return;
			else {
				// Expects the selection screen to return a FiltrateChatsModel under "model". Its
				// code replaces chatstype, which Done later saves; if no data comes back, the
				// current type and label are kept.
				FiltrateChatsModel filtrateChatsModel = (FiltrateChatsModel) data.getExtras().getSerializable("model");
				chatstype = filtrateChatsModel.getType();
				tvchatstype.setText(filtrateChatsModel.getChatstypedesc());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.taskmanagerfiltratechatsactivity_layout;
	}

	@Override
	protected void oonReceive(String paramString, int paramInt, Bundle paramBundle) {

	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter paramIntentFilter) {

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvchatstype:
				//创建选择聊天类型的activity
				Intent intent = new Intent(this, SelectTaskManagerChatsActivity.class);
				Bundle bundle = new Bundle();
				// Passes the choice list and the current code to the selection screen; its result
				// comes back under request code 100.
				bundle.putSerializable("data", (Serializable) list);
				bundle.putString("type", chatstype);
				intent.putExtras(bundle);
				startActivityForResult(intent, requestChatstype);
				break;
			case R.id.tvstartdate:
				// type is set before the dialog opens so that onDateSelected knows which field to
				// fill.
				this.type = "0";
				openDatePicker(tvstartdate.getText().toString());
				break;
			case R.id.tvenddate:
				this.type = "1";
				openDatePicker(tvenddate.getText().toString());
				break;
		}
	}

	private void openDatePicker(String date) {
		String d = DateUtil.normalizeDate(this, date, dateformat);
		showDatePicker(d);
	}

	private void showDatePicker(String date) {
		// Opens a dialog only if more than 1000 ms have passed since the last one opened, measured
		// on the truncated millisecond clock. A second tap 400 ms after the first is ignored,
		// while one 1500 ms later opens another dialog.
		int timedur = (int) System.currentTimeMillis();
		if (Math.abs(timedur - time) > 1000) {
			time = timedur;
			CalendarDialog datePickerDialog = new CalendarDialog(this, this, false);
			datePickerDialog.showDate(date);
			datePickerDialog.show();
		}
	}

	@Override
	public void onDateSelected(String date, String day, int days) {
		// Only the date string is used; day and days are ignored. The formatted result goes to the
		// field chosen by type, and while type is still empty nothing changes.
		String d = DateUtil.formatDate(this, date, dateformat);
		if (this.type.equals("0")) {
			tvstartdate.setText(d);
		} else if (this.type.equals("1")) {
			tvenddate.setText(d);
		}
	}


}
