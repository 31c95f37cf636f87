/*
 * Shows a form for creating a project, prefilled from a list of strings handed over through
 * start(), and posts the entered values through a ProjApprovalApi presenter. The description, four
 * dates, a comment and two budget toggles are kept in views and fields, and submitRequest gathers
 * them into RequestParams. Server replies arrive as ApiResponse events on EventBus: a
 * contract-start list opens a lookup screen whose choice comes back through onActivityResult, and
 * a success action broadcasts SETPROJAADDPROJ and closes the screen. The EventBus registration
 * made in findViewById is undone in Destroy, and getIntentData writes into views, so the views
 * must be bound before it runs.
 */
package com.dorrafen.psa.activity.projectapproval;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.model.contractstartapps.ContractStartMainModel;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetprojaAddproj extends BaseActivity implements View.OnClickListener, CalendarDialog.SelectionListener{

	/**
	 * Created at the end of initDate; onClick and submitRequest read its URL fields and call it,
	 * so it must exist before the user can tap anything.
	 */
	protected ProjApprovalApi presenter;
	/**
	 * Read from the "config" preferences under "dateformat" in initDate and used by every DateUtil
	 * call, both to show dates and to turn shown text back into the form that is posted.
	 */
	protected String dateFormat;
	protected BottomButtonBar bottomButton;
	protected ImageView mbudgetIcon;
	protected ImageView budgetByEstimateIcon;
	protected EditText projectCodeInput;
	protected EditText descriptionInput;
	protected EditText commentInput;
	protected TextView projectCodeLabel;
	protected TextView descriptionLabel;
	protected TextView plansDateLabel;
	protected TextView estDateLabel;
	protected TextView planDateLabel;
	protected TextView mustDateLabel;
	protected TextView mbudgetLabel;
	protected TextView budgetMethodLabel;
	protected TextView budgetByEstimateLabel;
	protected TextView plansDateView;
	protected TextView estDateView;
	protected TextView planDateView;
	protected TextView mustDateView;
	protected TextView budgetMethodView;
	protected LinearLayout mbudgetLayout;
	protected LinearLayout budgetMethodLayout;
	protected LinearLayout budgetByEstimateLayout;
	protected LinearLayout bottomButtonLayout;
	/**
	 * Toggled between "1" and "0" by the mbudget icon and posted as "mbudget"; the mbudget entry
	 * in the intent data only shows or hides the budget rows and does not set this value.
	 */
	protected String mbudgetValue = "1";
	/**
	 * Toggled between "0" and "1" by its icon and posted as "budgetbyestimate".
	 */
	protected String budgetByEstimateValue = "0";
	/**
	 * Starts as item 7 of the intent data, is replaced by the key of a lookup choice, is handed to
	 * the lookup as "cache" and is posted as "budgetmethod".
	 */
	protected String budgetMethodCode;
	/**
	 * Links startActivityForResult in onDataSynEvent to the check in onActivityResult; both must
	 * use the same value.
	 */
	protected int lookupRequestCode = 100;
	/**
	 * Item 5 of the intent data; sent as "docid" both in the budget method URL and in the create
	 * request.
	 */
	protected String docId;
	/**
	 * Item 6 of the intent data; used only as the "projtermscode" query value of the budget method
	 * URL.
	 */
	protected String projTermsCode;

	@Override
	protected int getLayoutId() {
		return R.layout.setproj_addproj_layout;
	}

	/**
	 * Undoes the register call in findViewById; EventBus keeps a reference to each registered
	 * subscriber, so without this a closed screen would keep receiving ApiResponse events.
	 */
	@Override
	protected void Destroy() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Registers with EventBus before the views are bound, then binds them; setLabels and
	 * bindClickListeners come last because both use the bound views.
	 */
	@Override
	protected void findViewById() {
		EventBus.getDefault().register(this);
		projectCodeLabel = (TextView) findViewById(R.id.tv_prjreqprjcoderes);
		projectCodeInput = (EditText) findViewById(R.id.et_prjreqprjcode);
		descriptionLabel = (TextView) findViewById(R.id.tv_prjreqdescres);
		descriptionInput = (EditText) findViewById(R.id.et_prjreqdesc);
		plansDateLabel = (TextView) findViewById(R.id.tv_prjreqplansdateres);
		plansDateView = (TextView) findViewById(R.id.tv_prjreqplansdate);
		estDateLabel = (TextView) findViewById(R.id.tv_prjreqestdateres);
		estDateView = (TextView) findViewById(R.id.tv_prjreqestdate);
		planDateLabel = (TextView) findViewById(R.id.tv_prjreqplanedateres);
		planDateView = (TextView) findViewById(R.id.tv_prjreqplanedate);
		mustDateLabel = (TextView) findViewById(R.id.tv_prjreqmustedateres);
		mustDateView = (TextView) findViewById(R.id.tv_prjreqmustedate);
		mbudgetLayout = (LinearLayout) findViewById(R.id.ll_mbudget);
		mbudgetLabel = (TextView) findViewById(R.id.tv_mbudgetres);
		mbudgetIcon = (ImageView) findViewById(R.id.iv_mbudget);
		budgetMethodLayout = (LinearLayout) findViewById(R.id.ll_budgetmethod);
		budgetMethodLabel = (TextView) findViewById(R.id.tv_budgetmethodres);
		budgetMethodView = (TextView) findViewById(R.id.tv_budgetmethod);
		budgetByEstimateLayout = (LinearLayout) findViewById(R.id.ll_budgetbyestimate);
		budgetByEstimateLabel = (TextView) findViewById(R.id.tv_budgetbyestimateres);
		budgetByEstimateIcon = (ImageView) findViewById(R.id.iv_budgetbyestimate);
		commentInput = (EditText) findViewById(R.id.et_description);
		bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
		bottomButtonLayout.setVisibility(View.VISIBLE);
		setLabels();
		bindClickListeners();
	}

	/**
	 * Turns the shown date text back into normalized form so the dialog opens on it; what comes
	 * back as type in onDateSelected, with 1 for plan start, 2 for estimate, 3 for plan end and 4
	 * for must-complete.
	 */
	private void showDatePicker(String dateText, int what){
		String dateTime = DateUtil.normalizeDate(SetprojaAddproj.this, dateText, dateFormat);
		CalendarDialog calendarDialog = new CalendarDialog(SetprojaAddproj.this, this, what, false);
		calendarDialog.showDate(dateTime);
		calendarDialog.show();
	}

	/**
	 * Label texts and the two input hints come from ResourceCache localized strings rather than
	 * from the layout.
	 */
	private void setLabels() {
		ResourceCache resourceCache = ResourceCache.getInstance(this);
		projectCodeLabel.setText(resourceCache.getLocalizedString(R.string.Initiation_ProjectCode));
		descriptionLabel.setText(resourceCache.getLocalizedString(R.string.Initiation_ProjectName));
		plansDateLabel.setText(resourceCache.getLocalizedString(R.string.plansdate));
		estDateLabel.setText(resourceCache.getLocalizedString(R.string.setdate));
		planDateLabel.setText(resourceCache.getLocalizedString(R.string.planedate));
		mustDateLabel.setText(resourceCache.getLocalizedString(R.string.Initiation_MustComplete));
		mbudgetLabel.setText(resourceCache.getLocalizedString(R.string.Initiation_ManageBudget));
		budgetMethodLabel.setText(resourceCache.getLocalizedString(R.string.Initiation_BudgetControlBy));
		budgetByEstimateLabel.setText(resourceCache.getLocalizedString(R.string.Initiation_CopyEstimate));
		commentInput.setHint(resourceCache.getLocalizedString(R.string.Comments));
		projectCodeInput.setHint(resourceCache.getLocalizedString(R.string.system_number));
	}

	/**
	 * 提交请求
	 */
	private void submitRequest() {
		// Only description, plan start date and must-complete date are required; estimate and plan
		// end dates are normalized and posted only once those three are present. An exception
		// anywhere in this block ends the method without posting and without any message.
		try {
			String description = descriptionInput.getText().toString();
			String plansDate = DateUtil.normalizeDate(SetprojaAddproj.this, plansDateView.getText().toString(), dateFormat);
			String mustDate = DateUtil.normalizeDate(SetprojaAddproj.this, mustDateView.getText().toString(), dateFormat);
			// Example: with description "Alpha", a plan start date and an empty must-complete
			// date, nothing is posted and only mustDateView gets the read_stroke background.
			if(!TextUtils.isEmpty(description) && !TextUtils.isEmpty(plansDate) && !TextUtils.isEmpty(mustDate)){
				String estDate = DateUtil.normalizeDate(SetprojaAddproj.this, estDateView.getText().toString(), dateFormat);
				String planDate = DateUtil.normalizeDate(SetprojaAddproj.this, planDateView.getText().toString(), dateFormat);
				RequestParams params = new RequestParams();
				params.put("prjreqdesc", description);
				params.put("prjreqplansdate", plansDate);
				params.put("prjreqestdate", estDate);
				params.put("prjreqplanedate", planDate);
				params.put("prjreqmustedate", mustDate);
				params.put("prjreqprjcode", projectCodeInput.getText().toString());
				params.put("note", commentInput.getText().toString());
				params.put("mbudget", mbudgetValue);
				params.put("budgetmethod", budgetMethodCode);
				params.put("budgetbyestimate", budgetByEstimateValue);
				params.put("docid", docId);
				// The create URL is built with the session token from UrlBuilder before the
				// presenter posts the form with action "2".
				String createProjUrl = UrlBuilder.getInstance().buildUrlWithToken(this, presenter.createProjUrl);
				presenter.postProjAction(createProjUrl, params, "2");
			}else{
				if(TextUtils.isEmpty(description)){
					descriptionInput.setBackgroundResource(R.drawable.read_stroke);
				}
				if(TextUtils.isEmpty(plansDate)){
					plansDateView.setBackgroundResource(R.drawable.read_stroke);
				}
				if(TextUtils.isEmpty(mustDate)){
					mustDateView.setBackgroundResource(R.drawable.read_stroke);
				}
			}
		} catch (Exception e) {
		}

	}
	/**
	 * All seven views share onClick, which tells them apart by view id.
	 */
	private void bindClickListeners(){
		mbudgetIcon.setOnClickListener(this);
		budgetByEstimateIcon.setOnClickListener(this);
		budgetMethodView.setOnClickListener(this);
		plansDateView.setOnClickListener(this);
		estDateView.setOnClickListener(this);
		planDateView.setOnClickListener(this);
		mustDateView.setOnClickListener(this);
	}
	/**
	 * The only button is added with id 28 in initDate; its ActionTag id is checked here, so any
	 * other id does nothing.
	 */
	public BottomButtonBar.ButtonClickListener bottomButtonListener = new BottomButtonBar.ButtonClickListener() {
		@Override
		public void onButtonClick(View v) {
			ActionTag tag = (ActionTag) v.getTag();
			if(tag.getId() == 28){
				// 发送请求
				submitRequest();
			}
		}
	};

	@Override
	protected void initTitle(NavBarLayout navBar) {
		this.navBarLayout = navBar;
		navBar.setTitle(R.string.Initiation_AddProject);
		navBar.setHomeAsUp(this);
	}

	/**
	 * The bottom bar needs bottomButtonLayout bound. dateFormat is read before getIntentData
	 * because the date formatting there uses it, and the presenter is created last, since
	 * getIntentData does not use it.
	 */
	@Override
	protected void initDate(Bundle savedInstanceState) {
		bottomButton = new BottomButtonBar(SetprojaAddproj.this, bottomButtonLayout);
		bottomButton.addButton(R.string.sure, 28, 0, R.color.White, 0);
		bottomButton.setButtonClickListener(bottomButtonListener);
		SharedPreferences settings = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = settings.getString("dateformat", "");
		getIntentData();
		presenter = new ProjApprovalApi(this);
	}

	/**
	 * Expects a fixed layout of at least ten strings: 0 name, 1 plan start, 2 plan end, 3
	 * estimate, 4 mbudget, 5 docId, 6 projTermsCode, 7 budget method code, 8 its display text, 9
	 * must-complete date. A non-empty list shorter than ten throws from get, which is not caught
	 * here.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		if(null != intent){
			ArrayList<String> datas = intent.getStringArrayListExtra("data");
			if(null != datas && datas.size() > 0){
				String projectName = datas.get(0);
				String plansDate = datas.get(1);
				String planDate = datas.get(2);
				String estDate = datas.get(3);
				String mbudget = datas.get(4);
				docId = datas.get(5);
				projTermsCode = datas.get(6);
				budgetMethodCode = datas.get(7);
				budgetMethodView.setText(datas.get(8));
				String mustDate = datas.get(9);
				descriptionInput.setText(projectName);
				// Each date is formatted in its own try block, so one unreadable date leaves only
				// its own view blank.
				try {
					String plansDateText = DateUtil.formatDate(SetprojaAddproj.this, plansDate, dateFormat);
					plansDateView.setText(plansDateText);
				} catch (Exception e) {
				}
				try {
					String planDateText = DateUtil.formatDate(SetprojaAddproj.this, planDate, dateFormat);
					planDateView.setText(planDateText);
				} catch (Exception e) {
				}
				try {
					String estDateText = DateUtil.formatDate(SetprojaAddproj.this, estDate, dateFormat);
					estDateView.setText(estDateText);
				} catch (Exception e) {
				}
				try {
					String mustDateText = DateUtil.formatDate(SetprojaAddproj.this, mustDate, dateFormat);
					mustDateView.setText(mustDateText);
				} catch (Exception e) {
				}
				// Only "1" shows the three budget rows; any other value, null included, hides
				// them.
				if(TextUtils.equals("1", mbudget)){
					mbudgetLayout.setVisibility(View.VISIBLE);
					budgetMethodLayout.setVisibility(View.VISIBLE);
					budgetByEstimateLayout.setVisibility(View.VISIBLE);
				}else{
					mbudgetLayout.setVisibility(View.GONE);
					budgetMethodLayout.setVisibility(View.GONE);
					budgetByEstimateLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void oonReceive(String action, int errcode, Bundle bundle) {

	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {

	}

	/**
	 * The toggles flip only between "1" and "0"; any other stored value leaves the state and icons
	 * unchanged.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_mbudget:
			if(TextUtils.equals("1", mbudgetValue)){
				mbudgetValue = "0";
				mbudgetIcon.setBackgroundResource(R.drawable.setproj_unselect);
				budgetMethodLayout.setVisibility(View.GONE);
				budgetByEstimateLayout.setVisibility(View.GONE);
			}else if(TextUtils.equals("0", mbudgetValue)){
				mbudgetValue = "1";
				mbudgetIcon.setBackgroundResource(R.drawable.setproj_select);
				budgetMethodLayout.setVisibility(View.VISIBLE);
				budgetByEstimateLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_budgetbyestimate:
			if(TextUtils.equals("1", budgetByEstimateValue)){
				budgetByEstimateValue = "0";
				budgetByEstimateIcon.setBackgroundResource(R.drawable.setproj_unselect);
			}else if(TextUtils.equals("0", budgetByEstimateValue)){
				budgetByEstimateValue = "1";
				budgetByEstimateIcon.setBackgroundResource(R.drawable.setproj_select);
			}
			break;
		case R.id.tv_prjreqplansdate:
			showDatePicker(plansDateView.getText().toString(), 1);
			break;
		case R.id.tv_prjreqestdate:
			showDatePicker(estDateView.getText().toString(), 2);
			break;
		case R.id.tv_prjreqplanedate:
			showDatePicker(planDateView.getText().toString(), 3);
			break;
		case R.id.tv_prjreqmustedate:
			showDatePicker(mustDateView.getText().toString(), 4);
			break;
		case R.id.tv_budgetmethod:
			// Builds the budget method URL with docid and projtermscode added; onDataSynEvent
			// opens the lookup when a CONTRACT_START_LIST response arrives.
			String baseBudgetByTypeUrl = UrlBuilder.getInstance().buildUrlWithToken(this, presenter.budgetMethodUrl, "docid", docId, "projtermscode", projTermsCode);
			presenter.loadContractStarts(baseBudgetByTypeUrl);
			break;
		default:
			break;
		}
	}

	/**
	 * A null result Intent returns early. Otherwise the chosen LookupModel is read from the
	 * "model" extra, and the code and shown text change only when its key differs from the current
	 * code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == lookupRequestCode) {
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			LookupModel lookup = (LookupModel)bundle.getSerializable("model");
			if(!TextUtils.equals(budgetMethodCode, lookup.getKey())){
				budgetMethodCode = lookup.getKey();
				budgetMethodView.setText(lookup.getValue());
			}
		}
	}

	/**
	 * Delivered on the main thread, so it can update views and start activities. Because the
	 * screen stays registered while it is open, it receives every ApiResponse posted on the
	 * default bus and ignores actions other than the two handled here.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(ApiResponse response) {
		if(response == null){
			return;
		}
		String action = response.getAction();
		if(TextUtils.equals(ApiResponse.CONTRACT_START_LIST, action)){
			// Each contract start becomes a LookupModel, with its code as key and its value as
			// text; the current code goes along as "cache".
			List<ContractStartMainModel> contractStarts = (List<ContractStartMainModel>)response.getData();
			List<LookupModel> datas = new ArrayList<LookupModel>();
			for (ContractStartMainModel csm : contractStarts) {
				LookupModel lookupModel = new LookupModel();
				lookupModel.setKey(csm.getCode());
				lookupModel.setValue(csm.getValue());
				datas.add(lookupModel);
			}
			Intent intent = new Intent(SetprojaAddproj.this, SelectCustomerLookupActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", (Serializable)datas);
			bundle.putString("cache", budgetMethodCode);
			intent.putExtras(bundle);
			startActivityForResult(intent, lookupRequestCode);
		}else if(TextUtils.equals(ApiResponse.ACTION2_SUCCESS, action)){
			mySendBroadcast("SETPROJAADDPROJ", 0, null);
			finish();
		}
	}

	/**
	 * Type 1 takes its date from planStartDate, while types 2, 3 and 4 all take theirs from
	 * estStartDate.
	 */
	@Override
	public void onDateSelected(String planStartDate, String estStartDate, int type) {
		if(type == 1){
			String planStartDateFormat = DateUtil.formatDate(this, planStartDate, dateFormat);
			plansDateView.setText(planStartDateFormat);
		}else if(type == 2){
			String estStartDateFormat = DateUtil.formatDate(this, estStartDate, dateFormat);
			estDateView.setText(estStartDateFormat);
		}else if(type == 3){
			String planDateFormat = DateUtil.formatDate(this, estStartDate, dateFormat);
			planDateView.setText(planDateFormat);
		}else if(type == 4){
			String mustDateFormat = DateUtil.formatDate(this, estStartDate, dateFormat);
			mustDateView.setText(mustDateFormat);
		}
	}

	/**
	 * datas must follow the index order that getIntentData reads.
	 */
	public static void start(Context context, ArrayList<String> datas) {
		Intent intent = new Intent(context, SetprojaAddproj.class);
		intent.putStringArrayListExtra("data", datas);
		context.startActivity(intent);
	}
}
