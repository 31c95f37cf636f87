/*
 * Lists electronic invoices from an external invoice service and lets the user filter, open,
 * delete and upload them. initDate loads preferences, intent extras and service settings, then
 * fetchToken posts the app credentials, and its success callback stores the returned token and
 * runs the first loadInvoices. The query, delete and upload requests send that token as a header
 * and run on OkHttp background threads. Results come back to the UI through runOnUiThread
 * (showInvoices, showRequestFailure) or through the handler, whose message code 886 runs
 * reloadList. Opening a row uses a separate backend request through AsyncHttpController and then
 * starts ExpenseTypeActivity with the returned record.
 */
package com.dorrafen.psa.activity.expenses.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.expenses.ExpenseApi;
import com.dorrafen.psa.activity.expenses.adapter.InvoiceAdapter;
import com.dorrafen.psa.activity.expenses.model.ExpInvoiceModel;
import com.dorrafen.psa.activity.expenses.model.ExpenseEmpModel;
import com.dorrafen.psa.activity.expenses.model.ExpenseInvoiceModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.accessory.PhotoPicker;
import com.dorrafen.psa.tool.filemanager.activity.SDCardActivity;
import com.dorrafen.psa.tool.filemanager.bean.FileInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发票界面
 * */
public class ExpenseInvoiceListActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener,
		View.OnClickListener,CalendarDialog.SelectionListener, ResponseCallback {
	protected PullableRecycleView recyclerView;
	protected PullToRefreshLayout refreshLayout;
	protected ImageView deleteIcon;
	protected LinearLayout dateLayout;
	protected LinearLayout typeLayout;
	protected String today;
	protected String dateFormat;
	protected TextView dateText;
	protected TextView typeText;
	/**
	 * Set to 0 by reloadList and by the clear and date-delete actions, and to the current row
	 * count by onRefresh; showInvoices combines it with pageSize and totalCount to decide whether
	 * pull-up stays enabled.
	 */
	protected int offset = 0;// 记录位置
	/**
	 * Only compared against row counts in showInvoices; the query itself always asks for a fixed
	 * page size of 10000.
	 */
	protected int pageSize = 12;
	protected InvoiceAdapter adapter;
	protected ExpenseInvoiceModel selectedInvoice;
	protected LinearLayout bottomButtonLayout;
	protected BottomButtonBar buttonBar;
	protected int totalCount = 0;
	/**
	 * True while a result from onRefresh is pending, so showInvoices appends the rows and ends the
	 * refresh animation; reset to false by showInvoices, reloadList and the clear actions.
	 */
	protected boolean refreshing = false;
	/**
	 * Checked before delete and upload, which refuse to run and show a tip when it is empty.
	 */
	protected String userId;
	protected String usciCode;
	protected String token;
	protected String vouType;
	/**
	 * Employee whose invoices are queried in corporate mode; it starts from preferences and is
	 * replaced by the employee picker result.
	 */
	protected String cardId;
	protected String acid;
	protected PhotoPicker accessoryHelper; // 添加附件工具帮助类
	
	/**
	 * Switched between the corporate and personal title by setupDoneButton, which re-registers the
	 * nav bar button so the new title is shown.
	 */
	public int titleResId = R.string.Exp_CorporateInvoice;

	protected LinearLayout employeeLayout;
	protected TextView employeeText;
	protected EditText searchEdit;
	protected LinearLayout clearLayout;
	protected TextView dateResultText;
	protected String username;

	/**
	 * "1" shows the employee picker in corporate mode; any other value, including the default "0",
	 * hides it.
	 */
	protected String hasPermissions;

	/**
	 * Backing list handed to the adapter in setupRecyclerView, so it is changed in place and never
	 * reassigned, and each change is followed by notifyDataSetChanged.
	 */
	protected List<ExpenseInvoiceModel> invoices = new ArrayList<ExpenseInvoiceModel>();
	
	protected int employeeRequestCode = 100;

	/**
	 * When false, loadInvoices sends an empty userId and skips the cardId check, and the employee
	 * picker is hidden.
	 */
	protected boolean corporateMode = true; // 个人还是公司
	
	/**
	 * Index 0 is always the "all" entry with an empty key added by loadPreferences, followed by
	 * the cached invoice types; the list is handed to the type picker.
	 */
	protected List<LookupModel> lookupList = new ArrayList<LookupModel>();

	protected MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

	/**
	 * Created while the activity is constructed, so it is bound to the main looper and lets OkHttp
	 * callbacks run reloadList on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A message that arrives after finish() is dropped, so a closing screen does not start
			// a new query.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
				case 886:
					reloadList();
					break;
			}
		}
	};



	/**
	 * Called from findViewById after setupRecyclerView, so every view it touches is already looked
	 * up.
	 */
	private void bindListeners() {
		
		setupDoneButton();
		
		deleteIcon.setOnClickListener(this);
		dateLayout.setOnClickListener(this);
		employeeLayout.setOnClickListener(this);
		/**
		 * 键盘搜索
		 * */
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard search action reloads; returning false lets the editor's
				// default handling still run.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					reloadList();
				}
				return false;
			}
		});
		// The watcher only toggles the clear button; typing alone does not start a query.
		searchEdit.addTextChangedListener(textWatcher);
		
		clearLayout.setOnClickListener(this);
		typeLayout.setOnClickListener(this);
	}

	/**
	 * Starts over from the first page in replace mode; clearing and notifying before the request
	 * makes the old rows vanish at once instead of when the response arrives.
	 */
	private void reloadList() {
		refreshing = false;
		invoices.clear();
		adapter.notifyDataSetChanged();
		offset = 0;
		// Dialog errors are swallowed so the request is still sent even if the progress dialog
		// cannot be shown.
		try {
			pDialog.show();
		}
		catch (Exception e) {
		}
		loadInvoices();
	}

	/**
	 * Missing extras fall back to "", "" and "0", the same keys that start() writes.
	 */
	private void getIntentData() {
		Intent intent = this.getIntent();
		if (intent != null) {
			acid = null == intent.getStringExtra("acid") ? "" : intent.getStringExtra("acid");
			usciCode = intent.getStringExtra("uscicode") != null ? intent.getStringExtra("uscicode") : "";
			hasPermissions = intent.getStringExtra("haspermissions") == null ? "0" : intent.getStringExtra("haspermissions");
		}
	}

	/**
	 * Must run after loadPreferences, which fills username and lookupList, and after
	 * getIntentData, which sets hasPermissions; fetchToken runs after it because it reads the
	 * ExpenseApi fields set here.
	 */
	private void initConfig() {
		accessoryHelper = new PhotoPicker(this);
		today = CommonUtils.getCurrentDate();
		employeeText.setText(username);

		// Selects entry 0, the "all" item with an empty key, so vouType starts as "" and the first
		// query sends an empty type.
		if (lookupList != null && lookupList.size() > 0) {
			vouType = lookupList.get(0).getKey();
			typeText.setText(lookupList.get(0).getValue());
		}

		if (TextUtils.equals("1", hasPermissions)) {
			employeeLayout.setVisibility(View.VISIBLE);
		}
		else {
			employeeLayout.setVisibility(View.GONE);
		}

		buttonBar = new BottomButtonBar(this, bottomButtonLayout);
		buttonBar.setButtonClickListener(itemButtonListener);
		// Button id 14 is the value itemButtonListener switches on to start an upload.
		buttonBar.addButton(R.string.Exp_UploadInv, 14,0, R.color.White, 0);

		// Each stored service setting falls back to its ExpenseApi default on its own. Example: a
		// stored URL with an empty app id uses the stored URL and the default app id. These are
		// static fields on ExpenseApi, so the chosen values are shared with other code that reads
		// them.
		Map<String, String> tmp_data = CookieTool.getValues(this, CookieTool.ExpInvoiceKeys.expInvoiceName,
				CookieTool.ExpInvoiceKeys.expInvoiceUrl, CookieTool.ExpInvoiceKeys.expInvoiceAppId,
				CookieTool.ExpInvoiceKeys.expInvoiceSecret);

		if (tmp_data == null) {
			ExpenseApi.baseUrl = ExpenseApi.defaultBaseUrl;
			ExpenseApi.appId = ExpenseApi.defaultAppId;
			ExpenseApi.secret = ExpenseApi.defaultSecret;
		}
		else {
			if (TextUtils.isEmpty(tmp_data.get(CookieTool.ExpInvoiceKeys.expInvoiceUrl))) {
				ExpenseApi.baseUrl = ExpenseApi.defaultBaseUrl;
			}
			else {
				ExpenseApi.baseUrl = tmp_data.get(CookieTool.ExpInvoiceKeys.expInvoiceUrl);
			}

			if (TextUtils.isEmpty(tmp_data.get(CookieTool.ExpInvoiceKeys.expInvoiceAppId))) {
				ExpenseApi.appId = ExpenseApi.defaultAppId;
			}
			else {
				ExpenseApi.appId = tmp_data.get(CookieTool.ExpInvoiceKeys.expInvoiceAppId);
			}

			if (TextUtils.isEmpty(tmp_data.get(CookieTool.ExpInvoiceKeys.expInvoiceSecret))) {
				ExpenseApi.secret = ExpenseApi.defaultSecret;
			}
			else {
				ExpenseApi.secret = tmp_data.get(CookieTool.ExpInvoiceKeys.expInvoiceSecret);
			}
		}
	}

	/**
	 * Card id, username and date format come from shared preferences; the username is shown in the
	 * employee field by initConfig.
	 */
	private void loadPreferences() {
		cardId = CookieTool.getValue(this, "ExpenseLiscense_sp", "cardid", Context.MODE_MULTI_PROCESS);
		userId = CookieTool.getValue(this, "ExpenseLiscense_sp", "cardid", Context.MODE_MULTI_PROCESS);
		username = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("username", "");
		dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");

		// The "all" entry is added before the cached types, so it stays at index 0 even when the
		// cache returns null or an empty list.
		List<LookupModel> lists = LookupCache.getInstance(this).getLookupList("orccertificatetype");
		// 全部
		lookupList.add(new LookupModel("",
				ResourceCache.getInstance(this).getLocalizedString(R.string.journal_all)));
		if (lists != null && lists.size()>0) {
			lookupList.addAll(lists);
		}
	}

	/**
	 * Pull-down is disabled here; showInvoices later switches pull-up on or off after each result.
	 */
	private void setupRecyclerView() {
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);
		adapter = new InvoiceAdapter(ExpenseInvoiceListActivity.this, invoices);
		LinearLayoutManager layoutManager = new LinearLayoutManager(ExpenseInvoiceListActivity.this);
		recyclerView.setLayoutManager(layoutManager);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		
		recyclerView.setAdapter(adapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		
		adapter.setListener(new OnItemClickListener2() {
			@Override
			public void onItemClick(Object view, int pos, String childPos) {
				// A tap loads the invoice detail by its vouId from the backend rather than using
				// the row model directly.
				ExpenseInvoiceModel invoice = invoices.get(pos);
				loadInvoiceDetail(invoice.getVouId());
			}
			
			@Override
			public void onItemLongClick(Object view, int pos, String childPos) {
				// The row held here is the one deleteInvoice sends when the context menu's delete
				// entry is chosen.
				selectedInvoice = invoices.get(pos);
			}
		});
	}

	private void setupHints() {
		ResourceCache cache = ResourceCache.getInstance(this);
		searchEdit.setHint(cache.getLocalizedString(R.string.Exp_Invoice));
		dateResultText.setText(cache.getLocalizedString(R.string.Exp_InvoicingDate));
	}

	/**
	 * Sends a one-element vouIds array for selectedInvoice. Any HTTP response, whatever its body,
	 * posts message 886 so the list is reloaded from the first page.
	 */
	private void deleteInvoice() {
		if (TextUtils.isEmpty(userId)) {
			DialogHelper.getInstance().showListDialog(ExpenseInvoiceListActivity.this,
					R.string.Message, ResourceCache.getInstance(ExpenseInvoiceListActivity.this)
							.getLocalizedString(R.string.Exp_NotIDTips),
					R.string.ok, null, false);
			return;
		}
		try {
			pDialog.show();
		}
		catch (Exception e) {
		}
		try {
			JSONArray vouIds = new JSONArray();
			// selectedInvoice is the row from the last long press on the list.
			vouIds.put(selectedInvoice.getVouId());

			JSONObject body = new JSONObject();
			body.put("userId", null == userId ? "" : userId);
			body.put("usciCode", null == usciCode ? "" : usciCode);
			body.put("vouIds", vouIds);

			OkHttpClient client = new OkHttpClient();
			RequestBody requestBody = RequestBody.create(jsonMediaType, body.toString());
			final Request request = new Request.Builder().url(ExpenseApi.baseUrl + ExpenseApi.deletePath)
					.addHeader("Content-Type", "application/json; charset=utf-8")
					.addHeader("token", token)
					.post(requestBody).build();

			Log.i("tag", "RequestBody==" + body.toString());

			client.newCall(request).enqueue(new okhttp3.Callback() {

				@Override
				public void onFailure(Call arg0, IOException arg1) {
					Log.i("tag", "sfsdf");
				}

				@Override
				public void onResponse(Call arg0, Response resp) throws IOException {
					// The body can be read only once, so it is consumed here just for the log
					// line.
					Log.i("tag", "response==" + resp.body().string());
					try {
						pDialog.dismiss();
					}
					catch (Exception e) {
					}
					// The callback runs on an OkHttp thread, so the reload goes through the
					// main-thread handler.
					Message msg = Message.obtain();
					msg.what = 886;
					handler.sendMessage(msg);
				}
			});
		}
		catch (Exception e) {
		}
	}

	/**
	 * Each tap flips corporateMode, updates the title and the employee picker's visibility,
	 * reloads the list, and calls itself again so the nav bar shows the new title. Example:
	 * corporate mode with hasPermissions "1" → tap → personal title, picker hidden, query sent
	 * with an empty userId.
	 */
	private void setupDoneButton() {

		navBarLayout.setDoneTextView(titleResId, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				corporateMode = !corporateMode;
				if(corporateMode)
				{
					titleResId = R.string.Exp_CorporateInvoice;
					if (TextUtils.equals("1", hasPermissions)) {
						employeeLayout.setVisibility(View.VISIBLE);
					}
					else {
						employeeLayout.setVisibility(View.GONE);
					}
				}
				else
				{
					titleResId = R.string.Exp_PersonalInvoice;
					employeeLayout.setVisibility(View.GONE);
				}
				reloadList();
				setupDoneButton();
			}
		});
	}

	/**
	 * All views must be looked up before setupRecyclerView, setupHints and bindListeners run,
	 * because those methods use them directly.
	 */
	@Override
	protected void findViewById() {
		recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
		
		employeeLayout = (LinearLayout) findViewById(R.id.ll_employee);
		
		bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
		// The bottom bar that holds the upload button is always shown; the date delete icon starts
		// hidden until a date is picked.
		bottomButtonLayout.setVisibility(View.VISIBLE);
		employeeText = (TextView) findViewById(R.id.tv_employee);
		searchEdit = (EditText) findViewById(R.id.et_search);
		clearLayout = (LinearLayout) findViewById(R.id.ll_Clear);
		dateResultText = (TextView) findViewById(R.id.tv_dateres);
		dateText = (TextView) findViewById(R.id.tv_date);
		typeText = (TextView) findViewById(R.id.tv_type);
		dateLayout = (LinearLayout) findViewById(R.id.ll_date);
		typeLayout = (LinearLayout)findViewById(R.id.ll_type);
		deleteIcon = (ImageView) findViewById(R.id.iv_delete);
		deleteIcon.setVisibility(View.GONE);
		
		setupRecyclerView();
		setupHints();
		bindListeners();
	}

	/**
	 * The order matters: the progress dialog must exist before any request shows it, and
	 * fetchToken needs the settings read by the steps before it.
	 */
	@Override
	protected void initDate(Bundle savedInstanceState) {
		createProgressDialog(this);
		loadPreferences();
		getIntentData();
		initConfig();
		fetchToken();
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.expense);
		navBarLayout.setHomeAsUp(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.expense_invoice_layout;
	}

	@Override
	protected void Destroy() {

	}

	/**
	 * A null Intent, as when a picker is cancelled, is ignored. An employee result reloads only
	 * when its card id differs from the current one, so picking the same employee sends no query;
	 * a result for 11114 carries the chosen file under "file" and is uploaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		if (requestCode == employeeRequestCode) {
			ExpenseEmpModel emp = (ExpenseEmpModel) data.getExtras().getSerializable("data");
			if (!TextUtils.equals(cardId, emp.getCardid())) {
				cardId = emp.getCardid();
				employeeText.setText(emp.getEmpname());
				try {
					pDialog.show();
				}
				catch (Exception e) {
				}
				loadInvoices();
			}
		}
		else if (requestCode == 11114) {
			Bundle bundle = data.getExtras();
			FileInfo fileInfo = bundle.getParcelable("file");
			uploadFile(fileInfo);
		}
	}

	/**
	 * The request body comes from ExpenseApi.buildTokenRequest. The "data" field of the reply
	 * becomes the token, or "" when it is missing, and the first loadInvoices starts from the
	 * callback thread; network or parse errors show a toast.
	 */
	private void fetchToken() {

		try {
			pDialog.show();
		}
		catch (Exception e) {
		}
		try {
			OkHttpClient client = new OkHttpClient();
			String json = ExpenseApi.buildTokenRequest(ExpenseApi.appId, ExpenseApi.secret);
			RequestBody body = RequestBody.create(jsonMediaType, json);
			final Request request = new Request.Builder().url(ExpenseApi.baseUrl + ExpenseApi.tokenPath)
					.addHeader("Content-Type", "application/json; charset=utf-8").post(body).build();
			client.newCall(request).enqueue(new okhttp3.Callback() {

				@Override
				public void onFailure(Call arg0, IOException arg1) {
					showRequestFailure(arg1.toString());
				}

				@Override
				public void onResponse(Call arg0, Response resp) throws IOException {
					String json = resp.body().string();
					try {
						JSONObject jobj = new JSONObject(json);
						token = jobj.optString("data");
						loadInvoices();
					}
					catch (Exception e) {
						showRequestFailure(e.toString());
					}
				}
			});
		}
		catch (Exception e) {

		}
	}

	/**
	 * Both the clear button and the date-delete icon empty the search box, drop the rows and start
	 * again at offset 0.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_Clear:
			try {
				pDialog.show();
			}
			catch (Exception e) {
			}
			/** 清除搜索框 **/
			searchEdit.getText().clear();
			refreshing = false;
			invoices.clear();
			offset = 0;
			loadInvoices();
			break;
		// Removing the date empties dateText, so the next loadInvoices sends no date filter.
		case R.id.iv_delete: /** 删除日期图标 **/
			deleteIcon.setVisibility(View.GONE);
			dateText.setText("");
			try {
				pDialog.show();
			}
			catch (Exception e) {
			}
			/** 清除搜索框 **/
			searchEdit.getText().clear();
			refreshing = false;
			invoices.clear();
			offset = 0;
			loadInvoices();
			break;
		// The calendar opens on the current filter date, or on today when none is set; the date is
		// first brought to normalized form with the user's dateFormat. onDateSelected acts only
		// when the tag is 1.
		case R.id.ll_date:
			/** 选择日期 **/
            String date_now = today;
            String sel_date = TextUtils.isEmpty(dateText.getText().toString())?date_now:dateText.getText().toString();
			String dateNor = DateUtil.normalizeDate(this, sel_date, dateFormat);

			CalendarDialog dialog = new CalendarDialog(this, this, 1, false);
			dialog.showDate(dateNor);// 设置当日期
			dialog.showDate(today);
			dialog.show();
			break;
		// The picker receives the accounting entity id, and its result returns through
		// onActivityResult with employeeRequestCode.
		case R.id.ll_employee:
				Intent intent_apply = new Intent(ExpenseInvoiceListActivity.this, ExpenseEmpListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("acid", acid);
				intent_apply.putExtras(bundle);
				startActivityForResult(intent_apply, employeeRequestCode);
			break;
		// The chosen type comes back as the EXPENSEINVOICETYPELISTACTIVITY broadcast, which
		// oonReceive handles.
		case R.id.ll_type:
			ExpenseInvoiceTypeListActivity.start(this, vouType, lookupList);
			break;
		}

	}

	/**
	 * Item id 6 is the delete entry added in onCreateContextMenu.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
		case 6:
			deleteInvoice();
			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * The type broadcast carries the chosen LookupModel under "data"; a null bundle is ignored.
	 * The new type is stored and the list is queried again, and showInvoices replaces the rows
	 * unless a refresh is pending.
	 */
	@Override
	protected void oonReceive(String action, int extraCode, Bundle bunde) {
		if (TextUtils.equals(action, "EXPENSEINVOICELISTACTIVITY_FINISH")) {
			finish();
		}
		else if (TextUtils.equals(action, "EXPENSEINVOICETYPELISTACTIVITY")) {
			if (bunde == null) {
				return;
			}
			LookupModel model = (LookupModel) bunde.getSerializable("data");
			vouType = model.getKey();
			typeText.setText(model.getValue());
			try {
				pDialog.show();
			}
			catch (Exception e) {
			}
			loadInvoices();
		}
	}

	/**
	 * These are the two actions oonReceive handles; registerReceiver returning true keeps the
	 * receiver active.
	 */
	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction("EXPENSEINVOICELISTACTIVITY_FINISH");
		filter.addAction("EXPENSEINVOICETYPELISTACTIVITY");
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	/**
	 * In corporate mode with no employee card id, the list is emptied without any request.
	 */
	private void loadInvoices() {
		if (corporateMode && TextUtils.isEmpty(cardId)) {
			showInvoices(null);
			return;
		}
		try {
			String date = null;
			if (!TextUtils.isEmpty(dateText.getText().toString())) {
				// The normalized date is read by position as a year-month-day string: characters
				// 0–3, 5–6 and 8–9 become year年, month月 and day日, the form placed in
				// vouParam.date.
				String dateNor = DateUtil.normalizeDate(this, dateText.getText().toString(), dateFormat);
				date = dateNor.substring(0, 4) + "年" + dateNor.substring(5, 7) + "月" + dateNor.substring(8, 10) + "日";
			}
			JSONObject body = new JSONObject();
			// Personal mode always sends an empty userId, even when cardId is set.
			body.put("userId", corporateMode && null != cardId ? cardId : "");
			body.put("usciCode", null == usciCode ? "" : usciCode);
			body.put("vouType", null == vouType ? "" : vouType);
			body.put("useStatus", "2");
			body.put("pageSize", "10000");

			JSONObject vouParam = new JSONObject();
			String searchText = searchEdit.getText().toString();
			if (!TextUtils.isEmpty(date)) {
				vouParam.put("date", date);
			}
			// The number filter is added only when the search box has text; an empty box sends no
			// filter.
			if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
				vouParam.put("number", null == searchText ? "" : searchText);
			}

			body.put("vouParam", vouParam);

			OkHttpClient client = new OkHttpClient();
			RequestBody requestBody = RequestBody.create(jsonMediaType, body.toString());

			final Request request = new Request.Builder().url(ExpenseApi.baseUrl + ExpenseApi.queryPath)
					.addHeader("Content-Type", "application/json; charset=utf-8")
					.addHeader("token", token)
					.post(requestBody)
					.build();
			Log.i("tag", "RequestBody==" + body.toString());

			client.newCall(request).enqueue(new okhttp3.Callback() {

				@Override
				public void onFailure(Call arg0, IOException arg1) {
					Log.i("tag", "sfsdf");
					showRequestFailure(arg1.toString());
				}

				@Override
				public void onResponse(Call arg0, Response resp) throws IOException {
					String json = resp.body().string();
					Log.i("tag", "response==" + json);
					// The rows are read from data.vouList; an empty array empties the list. A
					// missing field or any other parse error is only logged.
					try {
						JSONObject object = new JSONObject(json);
						JSONObject data = object.getJSONObject("data");
						JSONArray items = data.getJSONArray("vouList");
						if (items != null && items.length() > 0) {
							List<ExpenseInvoiceModel> invoices = new ArrayList<ExpenseInvoiceModel>(JSON.parseArray(items.toString(), ExpenseInvoiceModel.class));
							showInvoices(invoices);
						} else {
							showInvoices(null);
						}
					}
					catch (Exception e) {
						Log.i("tag", "");
					}

				}

			});
		}
		catch (Exception e) {

		}
	}

	/**
	 * Records the current row count as the offset and sets refreshing, so showInvoices appends the
	 * next result instead of replacing the list.
	 */
	@Override
	public void onRefresh(PullToRefreshLayout refreshView) {
		offset = invoices == null ? 0 : invoices.size();
		pageSize = 12;
		loadInvoices();
		refreshing = true;
	}

	@Override
	public void onLoadMore(PullToRefreshLayout refreshView) {

	}

	/**
	 * This is called from the OkHttp callback thread, so the whole list update is posted to the UI
	 * thread. When refreshing is set the rows are appended; otherwise they replace the list. A
	 * null argument always empties the list.
	 */
	public void showInvoices(final List<ExpenseInvoiceModel> items) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
		try {
			pDialog.dismiss();
		}
		catch (Exception e) {
		}
		// refreshComplete is needed only when the result came from onRefresh, which started the
		// pull animation.
		if (refreshing) {
			refreshLayout.refreshComplete(0);
		}
		if (items != null) {
			if (!refreshing) {
				invoices.clear();
			}
			invoices.addAll(items);
		} else {
			invoices.clear();
		}
		refreshing = false;
		adapter.notifyDataSetChanged();

		// Pull-up is turned off when fewer than a page of rows is shown or totalCount does not
		// exceed offset plus pageSize. Example: 5 rows with pageSize 12 gives 5 < 12, so pull-up
		// is disabled.
		if (invoices.size() < pageSize || totalCount <= offset + pageSize) {
			refreshLayout.setIscanPullUp(false);
		}
		else {
			refreshLayout.setIscanPullUp(true);
		}
			}
		});
	}

	/**
	 * Shows the given text, usually an exception string, as a short toast and closes the progress
	 * dialog, always on the UI thread.
	 */
	private void showRequestFailure(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					pDialog.dismiss();
				}
				catch (Exception e) {
				}
				Toast.makeText(ExpenseInvoiceListActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Reads the whole chosen file, Base64-encodes it into a one-item "files" array, and posts it.
	 * A successCount of "1" reloads the list through the handler; otherwise the failMessage of the
	 * first failList entry is shown in a dialog.
	 */
	private void uploadFile(FileInfo f) {

		if (TextUtils.isEmpty(userId)) {
			DialogHelper.getInstance().showListDialog(ExpenseInvoiceListActivity.this,
					R.string.Message, ResourceCache.getInstance(ExpenseInvoiceListActivity.this)
							.getLocalizedString(R.string.Exp_NotIDTips),
					R.string.ok, null, false);
			return;
		}

		try {
			pDialog.show();
		}
		catch (Exception e) {
		}
		try {
			JSONArray items = new JSONArray();
			JSONObject item = new JSONObject();
			item.put("fileName", f.getName());
			File fpath = new File(f.getPath());
			// The full file content is held in memory as one string inside the JSON body.
			String fcontent = CommonUtils.encodeFileBase64(fpath);
			item.put("content", fcontent);
			items.put(item);

			JSONObject body = new JSONObject();
			body.put("userId", null == userId ? "" : userId);
			body.put("usciCode", null == usciCode ? "" : usciCode);
			body.put("files", items);

			OkHttpClient client = new OkHttpClient();
			RequestBody requestBody = RequestBody.create(jsonMediaType, body.toString());
			final Request request = new Request.Builder().url(ExpenseApi.baseUrl + ExpenseApi.uploadPath)
					.addHeader("Content-Type", "application/json; charset=utf-8")
					.addHeader("token", token)
					.post(requestBody)
					.build();
			Log.i("tag", "RequestBody==" + body.toString());
			client.newCall(request).enqueue(new okhttp3.Callback() {

				@Override
				public void onFailure(Call arg0, IOException arg1) {
					Log.i("tag", "sfsdf");
					showRequestFailure(arg1.toString());
				}

				@Override
				public void onResponse(Call arg0, Response resp) throws IOException {
					String json = resp.body().string();
					Log.i("tag", "response==" + json);
					try {
						pDialog.dismiss();
					}
					catch (Exception e) {
					}
					try {
						JSONObject object = new JSONObject(json);
						JSONObject data_obj = object.getJSONObject("data");
						String successCount = data_obj.optString("successCount");
						// successCount is compared as text, so any count other than "1" takes the
						// failure branch.
						if (TextUtils.equals("1", successCount)) {
							Message msg = Message.obtain();
							msg.what = 886;
							handler.sendMessage(msg);
						}
						else {
							JSONArray items = data_obj.getJSONArray("failList");
							if (items != null && items.length() > 0) {
								String failMessage = items.getJSONObject(0).optString("failMessage");
								// Dialogs must be shown on the UI thread, while this callback runs
								// on an OkHttp thread.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										DialogHelper.getInstance().showListDialog(ExpenseInvoiceListActivity.this,
												R.string.Message, failMessage, R.string.ok, null, false);
									}
								});
							}
						}

					}
					catch (Exception e) {
						Log.i("tag", "sfdsfsdfd==" + e.getMessage());
					}
				}
			});
		}
		catch (Exception e) {

		}
	}

	/** 从BS加载发票信息 **/
	private void loadInvoiceDetail(String vouId) {


		// Uses the app's own backend, not the invoice service: the URL carries the session token
		// from UrlBuilder, and type is "0" in corporate mode and "1" in personal mode.
		try {
			pDialog.show();
		}
		catch (Exception e) {
		}
		/** 获取请求URL **/
		String url = UrlBuilder.getInstance().buildUrlWithToken(ExpenseInvoiceListActivity.this, "/app/exp/findinvoice");

		/** 封装请求参数 **/
		RequestParams params = new RequestParams();
		params.add("acid", acid == null?"":acid);
		params.add("vouid", vouId == null?"":vouId);
		params.add("type", corporateMode ? "0" : "1");

		AsyncHttpController.getInstance(this).post(ExpenseInvoiceListActivity.this, url, params, 1, false, false, new HaiResponseHandler() {

			@Override
			public void onHaiSuccessOther(Object response) {

			}

			@Override
			public void onHaiSuccess(Object response) {
				try {
					pDialog.dismiss();
				}
				catch (Exception e) {
				}
				try {
					// Only code "2" with a non-empty "datas" array opens the next screen. The
					// first record is marked with invoicetype "1" and the current acid before it
					// is handed to ExpenseTypeActivity; any other reply is ignored.
					if ("2".equals(((JSONObject) response).getString("code"))) {
						JSONArray items = ((JSONObject) response).getJSONArray("datas");
						if (items != null && items.length() > 0) {
							List<ExpInvoiceModel> invoices = new ArrayList<>(JSON.parseArray(items.toString(), ExpInvoiceModel.class));
							invoices.get(0).setInvoicetype("1");
							invoices.get(0).setAccountingentity( acid);
							ExpenseTypeActivity.start(ExpenseInvoiceListActivity.this, invoices.get(0));
						}
					}
				}
				catch (Exception e) {
				}
			}
		});

	}

	@Override
	public void onResult(String tag, String conditons, Object obj) {

	}

	@Override
	public void onFailure2(String url, Object obj) {
		if (TextUtils.equals("0", url)) {

		}
	}

	/**
	 * The picked date is converted to the user's dateFormat for display; loadInvoices later
	 * converts it back to normalized form to build the query date.
	 */
	@Override
	public void onDateSelected(String fullDate, String chineseDate, int tag) {
		if (tag == 1) {
			String dateNor = DateUtil.formatDate(this, fullDate, dateFormat);
			dateText.setText(dateNor);
			deleteIcon.setVisibility(View.VISIBLE);
			try {
				pDialog.show();
			}
			catch (Exception e) {
			}
			loadInvoices();
		}
	}

	/**
	 * Writes the three extras under the keys that getIntentData reads.
	 */
	public static void start(Context context, String acid, String uscicode, String haspermissions) {
		Intent intent = new Intent(context, ExpenseInvoiceListActivity.class);
		intent.putExtra("acid", acid);
		intent.putExtra("uscicode", uscicode);
		intent.putExtra("haspermissions", haspermissions);
		context.startActivity(intent);
	}
	
	/**
	 * The clear button is visible only while the search box holds text.
	 */
	public TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(s.toString())) {
				clearLayout.setVisibility(View.GONE);
			}
			else {
				clearLayout.setVisibility(View.VISIBLE);
			}
		}
	};
	
	
	/**
	 * Adds the delete entry with item id 6 in group 0 with order 2, matching the id that
	 * onContextItemSelected checks.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, 6, 2, ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Upload needs both userId and usciCode. Without them, a dialog lists each missing item's tip
	 * followed by ";". With them, once storage permission is held, the file selector opens limited
	 * to pdf, ofd and xml; the chosen file returns through onActivityResult.
	 */
	public BottomButtonBar.ButtonClickListener itemButtonListener = new BottomButtonBar.ButtonClickListener() {
		@Override
		public void onButtonClick(View v) {
			ButtonTag tag = (ButtonTag) v.getTag();
			switch (tag.getId()) {
				case 14:

					if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(usciCode)) {
						if (processingAuthorityNotification(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							accessoryHelper.openFileSelectorWithFilters(ExpenseInvoiceListActivity.this, SDCardActivity.sdcardType, new String[]{"pdf","ofd","xml"});
						}
					}
					else {
						StringBuffer sb = new StringBuffer();
						if (TextUtils.isEmpty(userId)) {
							sb.append(ResourceCache.getInstance(ExpenseInvoiceListActivity.this).getLocalizedString(R.string.Exp_NotIDTips));
							sb.append(";");
						}
						if (TextUtils.isEmpty(usciCode)) {
							sb.append(ResourceCache.getInstance(ExpenseInvoiceListActivity.this).getLocalizedString(R.string.Exp_NotUsciCodeTips));
							sb.append(";");
						}
						DialogHelper.getInstance().showListDialog(ExpenseInvoiceListActivity.this,
								R.string.Message,
								sb.toString(),
								R.string.ok,
								null,
								false);
					}
					break;
			}
		}
	};

	/**
	 * For request code 100, a granted storage permission opens the same file selector as the
	 * upload button. A denial shows a camera or storage toast based on the first permission, and
	 * other request codes go to the base class.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 100:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //成功
					String permission = permissions[0] != null ? permissions[0] : "";
					if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {//文件存储
						accessoryHelper.openFileSelectorWithFilters(ExpenseInvoiceListActivity.this, SDCardActivity.sdcardType, new String[]{"pdf","ofd","xml"});
					}
				} else { //失败
					// A denial with an empty permissions array returns without a toast, so the
					// permissions[0] read below is not reached.
					if (permissions == null || permissions.length <= 0) {
						return;
					}
					String permission = permissions[0] != null ? permissions[0] : "";
					if (permission.equals(Manifest.permission.CAMERA)) {
						Toast.makeText(this, ResourceCache.getInstance(ExpenseInvoiceListActivity.this).getLocalizedString(R.string.Contact_CameraAuthority), Toast.LENGTH_SHORT).show();
					} else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						Toast.makeText(this, ResourceCache.getInstance(ExpenseInvoiceListActivity.this).getLocalizedString(R.string.open_the_phone_storage_permissions), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

}
