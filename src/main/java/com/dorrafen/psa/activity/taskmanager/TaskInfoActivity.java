/*
 * Shows one task's details and, when opened for editing, lets the user change its finish rule and
 * notes and save them. launch passes the task uuid, an edit flag and a description as extras, and
 * setupPage reads them. initDate then calls loadTaskInfo, whose GET response is parsed into
 * TaskInfoModel objects and written into the views by bindTaskInfo. The save button on the bottom
 * bar is visible only in edit mode and calls saveTaskInfo. That method posts the two edited fields
 * and, on success, broadcasts the action "TaskInfoActivity" and closes the screen.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskInfoActivity extends BaseActivity{

	/**
	 * Date pattern from the shared "config" preferences, read in setupPage, or empty when the key
	 * is absent; bindTaskInfo passes it to DateUtil.formatDate for every date it shows.
	 */
	protected String dateFormat;
	protected EditText finishRuleEdit;
	protected EditText notesEdit;
	protected TextView numberText;
	protected TextView taskDescText;
	protected TextView projDescText;
	protected TextView projManagerText;
	protected TextView wbsManagerText;
	protected TextView planPeriodText;
	protected TextView actualPeriodText;
	protected TextView progressText;
	protected TextView numberLabel;
	protected TextView taskDescLabel;
	protected TextView projDescLabel;
	protected TextView projManagerLabel;
	protected TextView wbsManagerLabel;
	protected TextView planPeriodLabel;
	protected TextView actualPeriodLabel;
	protected TextView progressLabel;
	protected TextView finishRuleLabel;
	protected TextView notesLabel;
	protected LinearLayout bottomButtonLayout;
	protected AsyncHttpController requestHandle;
	/**
	 * Set from the "uuid" extra in setupPage, or to an empty string when the extra is absent; sent
	 * as the uuid query value on load and as the uuid form field on save.
	 */
	protected String taskUuid;
	/**
	 * Decides whether the two edit fields accept input and whether the save bar is shown; stays
	 * false when the extra or the intent is missing.
	 */
	protected boolean editMode;
	protected BottomButtonBar actionBar;
	protected String infoPath = "/app/taskcoop/info";
	protected String savePath = "/app/taskcoop/saveinfo";


	/**
	 * The extra keys "uuid", "edit" and "taskdesc" must match the ones setupPage reads.
	 */
	public static void launch(Context context, String uuid, boolean edit, String taskdesc) {
		Intent intent = new Intent(context, TaskInfoActivity.class);
		intent.putExtra("uuid", uuid);
		intent.putExtra("edit", edit);
		intent.putExtra("taskdesc", taskdesc);
		context.startActivity(intent);
	}

	/**
	 * Fills the views from the first model only, so the list must hold at least one item;
	 * loadTaskInfo calls it only after checking that. Both period lines take the form start ~ end
	 * (count unit), with the count from the model and the unit from the localized day string. For
	 * 5 planned days this gives the two formatted dates joined by " ~ ", then " (5", the day
	 * string and ")".
	 */
	public void bindTaskInfo(List<TaskInfoModel> list) {
		TaskInfoModel model = list.get(0);
		String planStart = DateUtil.formatDate(this, model.getPlansdate(), dateFormat);
		String planEnd = DateUtil.formatDate(this, model.getPlanedate(), dateFormat);
		String actualStart = DateUtil.formatDate(this, model.getRealsdate(), dateFormat);
		String actualEnd = DateUtil.formatDate(this, model.getRealedate(), dateFormat);
		numberText.setText(model.getNumber());
		taskDescText.setText(model.getTaskdesc());
		projDescText.setText(model.getProjdesc());
		projManagerText.setText(model.getProjmanager());
		wbsManagerText.setText(model.getPmwbs_manager());
		planPeriodText.setText(planStart + " ~ " + planEnd + " (" + model.getPlanedays() + ResourceCache.getInstance(this).getLocalizedString(R.string.day) + ")");
		actualPeriodText.setText(actualStart + " ~ " + actualEnd + " (" + model.getRealdays() + ResourceCache.getInstance(this).getLocalizedString(R.string.day) + ")");
		progressText.setText(model.getProgress());
		finishRuleEdit.setText(model.getFinishrule());
		notesEdit.setText(model.getNotes());
	}

	public void loadTaskInfo() {
		// An empty URL from UrlBuilder ends the load without a request, leaving the views as laid
		// out.
		String url = UrlBuilder.getInstance().buildUrlWithToken(this, infoPath, "uuid", taskUuid);
		if (TextUtils.isEmpty(url)) {
			return;
		} else {
			requestHandle = AsyncHttpController.getInstance(this);
			requestHandle.get(this, url, 1, true, false, new HaiResponseHandler() {
				public void onHaiSuccess(Object data) {
					try {
						// Only a code of "2" is treated as data to show; any other code leaves the
						// views as laid out.
						if (("" + ((JSONObject) data).getString("code")).equals("2")) {
							JSONArray jsonArray = ((JSONObject) data).getJSONArray("datas");
							if (jsonArray != null && jsonArray.length() > 0) {
								// fastjson maps each element of datas onto a TaskInfoModel by its
								// field names.
								List<TaskInfoModel> list = new ArrayList(JSON.parseArray(jsonArray.toString(), TaskInfoModel.class));
								if (list.size() == 0) {
									return;
								} else {
									bindTaskInfo(list);
								}
							}
						}
					} catch (JSONException e) {
						// A missing code or datas key lands here and is only printed; the views
						// keep their previous text.
						e.printStackTrace();
					}
				}

				public void onHaiSuccessOther(Object data) {
				}

			});
		}
	}

	public void setupPage() {
		// Adds the single save button; its 28 is the value toolbarListener looks for in the
		// clicked button's tag.
		actionBar = new BottomButtonBar(this, bottomButtonLayout);
		actionBar.addButton(R.string.save, 28, 0, R.color.White, 0);
		actionBar.setButtonClickListener(toolbarListener);
		// MODE_MULTI_PROCESS is the same mode the filter screen uses for this
		// "config" file.
		SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = sharedPreferences.getString("dateformat", "");
		Intent intent = getIntent();
		if (intent != null) {
			taskUuid = intent.getStringExtra("uuid") == null ? "" : intent.getStringExtra("uuid");
			editMode = intent.getBooleanExtra("edit", false);
			String taskdesc = intent.getStringExtra("taskdesc") == null ? "" : intent.getStringExtra("taskdesc");
			// Uses navBarLayout, which initTitle assigns, so that must have happened before this
			// runs.
			navBarLayout.setTitle(taskdesc);
		}
		// Both calls read editMode, so they must follow the intent read above; called earlier,
		// they would see the default false.
		applyEditMode();
		updateBottomBar();
	}

	public void setLabelTexts() {
		numberLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.numberid));
		taskDescLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.description));
		projDescLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.loan_project));
		projManagerLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.proj_manager));
		wbsManagerLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.taskdirector));
		planPeriodLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.planperiod));
		actualPeriodLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.actualperiod));
		progressLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.taskfinishrate) + "(%)");
		finishRuleLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.finishrule));
		notesLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.comment));
		finishRuleEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.finishrule));
		notesEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.comment));
	}

	protected void findViewById() {
		finishRuleEdit = (EditText) findViewById(R.id.et_finishrule);
		notesEdit = (EditText) findViewById(R.id.et_notes);
		numberText = (TextView) findViewById(R.id.tv_number);
		numberLabel = (TextView) findViewById(R.id.tv_numberres);
		taskDescText = (TextView)findViewById(R.id.tv_taskdesc);
		taskDescLabel = (TextView)findViewById(R.id.tv_taskdescres);
		projDescText = (TextView)findViewById(R.id.tv_projdesc);
		projDescLabel = (TextView)findViewById(R.id.tv_projdescres);
		projManagerText = (TextView)findViewById(R.id.tv_projmanager);
		projManagerLabel = (TextView)findViewById(R.id.tv_projmanagerres);
		wbsManagerText = (TextView)findViewById(R.id.tv_wbsmanager);
		wbsManagerLabel = (TextView)findViewById(R.id.tv_wbsmanagerres);
		planPeriodText = (TextView)findViewById(R.id.tv_planperiod);
		planPeriodLabel = (TextView)findViewById(R.id.tv_planperiodres);
		actualPeriodText = (TextView)findViewById(R.id.tv_actualperiod);
		actualPeriodLabel = (TextView)findViewById(R.id.tv_actualperiodres);
		progressText = (TextView)findViewById(R.id.tv_progress);
		progressLabel = (TextView)findViewById(R.id.tv_progressres);
		finishRuleLabel = (TextView)findViewById(R.id.tv_finishruleres);
		notesLabel = (TextView)findViewById(R.id.tv_notesres);
		bottomButtonLayout = (LinearLayout)findViewById(R.id.ll_bottombutton);
		setLabelTexts();
	}

	/**
	 * Reacts only to the button whose tag id is 28, the save button added in setupPage. The tag is
	 * cast to the chance ActionTag type, so every button reaching this listener must carry such a
	 * tag.
	 */
	public BottomButtonBar.ButtonClickListener toolbarListener = new BottomButtonBar.ButtonClickListener() {
		@Override
		public void onButtonClick(View v) {
			if (((com.dorrafen.psa.activity.crm.chance.ActionTag)v.getTag()).getId() == 28) {
				saveTaskInfo();
			}
		}
	};

	/**
	 * Sends the current text of both edit fields, whether loaded or typed, together with taskUuid
	 * as form fields. The params are built and logged before the URL check, so an empty URL still
	 * logs but sends nothing.
	 */
	public void saveTaskInfo() {
		String finishRule = finishRuleEdit.getText().toString();
		String notes = notesEdit.getText().toString();
		String url = UrlBuilder.getInstance().buildUrlWithToken(this, savePath);
		RequestParams requestParams = new RequestParams();
		requestParams.add("uuid", taskUuid);
		requestParams.add("finishrule",finishRule);
		requestParams.add("notes", notes);
		Log.i("tag", "requestParams==" + requestParams);
		if (TextUtils.isEmpty(url)) {
			return;
		} else {
			requestHandle = AsyncHttpController.getInstance(this);
			requestHandle.post(this, url, requestParams, 1, true, false, new HaiResponseHandler() {
				public void onHaiSuccess(Object data) {
					try {
						// Success here is a code of "0". Only then is the "TaskInfoActivity"
						// action broadcast for any receiver registered for it, and the screen
						// closes. On any other code the user stays on the page with their edits.
						if (("0".equals("" + ((JSONObject) data).getString("code")))) {
							Intent intent = new Intent();
							intent.setAction("TaskInfoActivity");
							sendBroadcast(intent);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				public void onHaiSuccessOther(Object data) {
				}

			});
		}
	}

	/**
	 * In edit mode, setFocusableInTouchMode(true) also turns focusability back on after the
	 * setFocusable(false) above, so the fields take touch input and show black text. Otherwise
	 * they are disabled and greyed, so their text is shown but cannot be changed.
	 */
	public void applyEditMode() {
		if (editMode) {
			finishRuleEdit.setFocusable(false);
			notesEdit.setFocusable(false);
			finishRuleEdit.setFocusableInTouchMode(true);
			notesEdit.setFocusableInTouchMode(true);
			finishRuleEdit.setTextColor(getResources().getColor(R.color.Black));
			notesEdit.setTextColor(getResources().getColor(R.color.Black));
		} else {
			finishRuleEdit.setEnabled(false);
			notesEdit.setEnabled(false);
			finishRuleEdit.setTextColor(getResources().getColor(R.color.greay));
			notesEdit.setTextColor(getResources().getColor(R.color.greay));
		}
	}

	/**
	 * The bottom layout holds the save bar, so hiding it in view mode leaves no way to trigger
	 * saveTaskInfo.
	 */
	public void updateBottomBar() {
		if (editMode) {
			bottomButtonLayout.setVisibility(View.VISIBLE);
		} else {
			bottomButtonLayout.setVisibility(View.GONE);
		}
	}

	protected void initDate(Bundle paramBundle) {
		// setupPage must run first, because loadTaskInfo needs taskUuid and bindTaskInfo needs
		// dateFormat, and both are set there.
		setupPage();
		loadTaskInfo();
	}

	protected void initTitle(NavBarLayout paramNavBarLayout) {
		navBarLayout = paramNavBarLayout;
		paramNavBarLayout.setHomeAsUp(this);
	}

	protected void Destroy() {
	}

	protected int getLayoutId() {
		return R.layout.task_info_layout;
	}

	protected void oonReceive(String paramString, int paramInt, Bundle paramBundle) {
	}

	protected boolean registerReceiver() {
		return false;
	}

	protected void setBroadcaseFilter(IntentFilter paramIntentFilter) {
	}

}
