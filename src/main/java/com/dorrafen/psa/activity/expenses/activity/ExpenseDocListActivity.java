/*
 * Shows a paged, filterable list of the user's expense documents, and lets a long-press context
 * menu submit, delete or unsubmit one of them. getdocList builds a request from listOffset,
 * pageLimit, status, the search text and projExp. It parses the response into ExpenseDocument
 * objects and posts them on EventBus as an InvoiceHeaderEvent, which onDataSynEvent receives on
 * the main thread to replace or extend docList. Submit, delete and unsubmit go through
 * ExpenseDocOperationParseData, which reports back to mHandler by message code; several of those
 * codes, and each of the six registered broadcasts, trigger reloadList. The EventBus registration
 * made in findViewById is undone in Destroy.
 */
package com.dorrafen.psa.activity.expenses.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.expenses.ExpenseSubmitListActivity;
import com.dorrafen.psa.activity.expenses.adapter.ExpenseDocAdapter;
import com.dorrafen.psa.activity.expenses.model.InvoiceHeaderEvent;
import com.dorrafen.psa.activity.projexp.activity.ProjExpenseEntryActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.ExpenseDocument;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.OverTimeDocListModel;
import com.dorrafen.psa.model.parsedata.ExpenseDocOperationParseData;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class ExpenseDocListActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener, View.OnClickListener {

	public PullToRefreshLayout refreshLayout;
	public PullableRecycleView recyclerView;

	/**
	 * Start index sent to the server: 0 for a fresh fetch, or the current docList size when
	 * loading more.
	 */
	private int listOffset = 0;
	/**
	 * Page size sent to the server; reloadList and refresh widen it to the number of rows already
	 * shown, so a refetch from offset 0 still covers them all.
	 */
	private int pageLimit = 8;
	private List<ExpenseDocument> docList = new ArrayList<>();
	/**
	 * Total reported by the server in the last response; once docList reaches it, pull-up loading
	 * is switched off.
	 */
	private int listCount = 0;

	/**
	 * Set by the long-click listener before the context menu opens; onCreateContextMenu and
	 * onContextItemSelected both read it.
	 */
	private ExpenseDocument selectDoc = null;

	protected String projExp;
	protected String status;

	private ExpenseDocAdapter adapter;
	private ExpenseDocOperationParseData parseData = ExpenseDocOperationParseData.getInstance();

	/**
	 * nextapp, docid_toUpdate and validBudget are kept by submitDocs so that the budget prompt for
	 * code 1283 can resend the same submission with validBudget set to "0".
	 */
	private String nextapp = "";
	private String docid_toUpdate = "";
	private String validBudget = "1";
	/**
	 * Document chosen from the context menu's submit item, reused by onActivityResult after an
	 * approver is picked.
	 */
	private String docid;

	/**
	 * Status choices for the filter picker; their keys are the same values sent as the status
	 * parameter, with "99" meaning all.
	 */
	protected List<LookupModel> items = new ArrayList<>();
	protected int requestStatus = 100;

	protected EditText search;
	protected TextView tv_status;
	protected LinearLayout ll_Clear;
	protected LinearLayout ll_type;

    private int selectedPosition;

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		createProgressDialog(this);
		Intent intent = getIntent();
		if(intent != null) {
			// A missing extra defaults to "0"; only "1" switches the title, the item-click target
			// and the projexp request parameter to project expenses.
			projExp = intent.getStringExtra("projexp") == null ? "0" : intent.getStringExtra("projexp");
			if (TextUtils.equals("1", projExp)) {
				navBarLayout.setTitle(R.string.ProjExp_Title);
			}
		}
		getdocList();
		LinearLayoutManager layoutManager = new LinearLayoutManager(ExpenseDocListActivity.this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new ExpenseDocAdapter(R.layout.expensedoclistadapter_item, docList, this, projExp);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
				ExpenseDocument doc = docList.get(position);
				if (doc != null) {
					if (TextUtils.equals("1", projExp)) {
						ProjExpenseEntryActivity.start(ExpenseDocListActivity.this, doc.getDocid(), null, 0, 0, false);
					} else {
						Intent intent = new Intent(ExpenseDocListActivity.this, ExpenseSubmitListActivity.class);
						intent.putExtra("docid", doc.getDocid());
						intent.putExtra("MqttMsg", false);
						startActivity(intent);
					}
					// Stores the opened document id under the expApp setting, then redraws the
					// list so the adapter can reflect it.
					DialogHelper.saveSetting(ExpenseDocListActivity.this, CookieTool.ModuleKeys.expApp, doc.getDocid());
					adapter.notifyDataSetChanged();
				}
			}
		});
		adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // Returning false leaves the long press unconsumed, so the context menu registered
                // below still opens with selectDoc already set.
                selectedPosition = position;
				selectDoc = docList.get(position);
				return false;
			}
		});
		registerForContextMenu(recyclerView);
	}

	@Override
	protected void oonReceive(String action, int method, Bundle bundle) {
		// Any of the six actions added in setBroadcaseFilter refetches the list in place.
		if (action.equals("EXPENSEDOCLIST_SUBMIT") || action.equals("EXPENSEDOCLIST_DELETE")
				|| action.equals("EXPENSEDOCLIST_UNSUBMIT") || action.equals("EXPENSESUBMITLISTACTIVITY")
				|| TextUtils.equals("PROJEXPENSEDETAIL",action) || TextUtils.equals("PROJEXPENSEENTRY",action)) {
			reloadList();
		}
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter myIntentFilter) {
		myIntentFilter.addAction("EXPENSEDOCLIST_SUBMIT");
		myIntentFilter.addAction("EXPENSEDOCLIST_DELETE");
		myIntentFilter.addAction("EXPENSEDOCLIST_UNSUBMIT");
		myIntentFilter.addAction("EXPENSESUBMITLISTACTIVITY");
		myIntentFilter.addAction("PROJEXPENSEDETAIL");
		myIntentFilter.addAction("PROJEXPENSEENTRY");
	}

	/**
	 * Clearing loadingMore makes the next result replace docList instead of being appended. For
	 * example, 15 shown rows give start 0 and limit 15, while 5 shown rows give limit 8.
	 */
	private void reloadList() {
		loadingMore = false;
		listOffset = 0;
		if (docList.size() > 8) {
			pageLimit = docList.size();
		} else {
			pageLimit = 8;
		}
		getdocList();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Item ids 6, 7 and 8 match the ids added in onCreateContextMenu. Submit restores budget
		// checking and sends an empty approver; if the handler then gets code 1800 with approvers,
		// the user picks one and the submit is repeated from onActivityResult.
		case 6: // 提交
			docid = selectDoc.getDocid();
			validBudget = "1";
			submitDocs(docid, "");
			break;
		case 7:// delete
			deleteDoc(selectDoc.getDocid());
			break;
		case 8:// unsubmit
			unsubmitDoc(selectDoc.getDocid());
			break;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		if (selectDoc != null) {
			// Status "0", "9" or "3" offers submit and delete, "4" offers only submit, "1" offers
			// only unsubmit, and any other status, such as "2", adds no items.
			if (!"0".equals(selectDoc.getStatus()) && !"9".equals(selectDoc.getStatus()) && !"3".equals(selectDoc.getStatus())) {
				if("4".equals(selectDoc.getStatus())){
					menu.add(0, 6, 0, ResourceCache.getInstance(this).getLocalizedString(R.string.submit));
				}else if("1".equals(selectDoc.getStatus())){
					menu.add(0, 8, 0, ResourceCache.getInstance(this).getLocalizedString(R.string.unsubmit));
				}
			} else {
				menu.add(0, 6, 0, ResourceCache.getInstance(this).getLocalizedString(R.string.submit));
				menu.add(0, 7, 0, ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
			}
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.expense);
		navBarLayout.setHomeAsUp(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.expensedoclistactivity_layout;
	}

	@Override
	protected void findViewById() {
		recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
		// Both pull directions start disabled; onDataSynEvent enables pull-up once data arrives
		// and disables it again when the total is reached.
		refreshLayout.setIscanPullUp(false);
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);
		// Registered here rather than in initDate; Destroy unregisters it.
		EventBus.getDefault().register(this);
		ll_Clear = (LinearLayout) findViewById(R.id.ll_Clear);
		search = (EditText) findViewById(R.id.et_search);
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		tv_status = (TextView) findViewById(R.id.tv_statusres);
		// Starts on the "99" filter, which matches the first entry in items and the label set
		// below.
		status = "99";
		search.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.description));
		tv_status.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.journal_all));
		bindListeners();
		items.add(new LookupModel("99", ResourceCache.getInstance(this).getLocalizedString(R.string.journal_all)));
		items.add(new LookupModel("0", ResourceCache.getInstance(this).getLocalizedString(R.string.expense_doc_tosubmit)));
		items.add(new LookupModel("1", ResourceCache.getInstance(this).getLocalizedString(R.string.pending)));
		items.add(new LookupModel("2", ResourceCache.getInstance(this).getLocalizedString(R.string.approved)));
		items.add(new LookupModel("3", ResourceCache.getInstance(this).getLocalizedString(R.string.ts_reject)));
		items.add(new LookupModel("4", ResourceCache.getInstance(this).getLocalizedString(R.string.loan_guozhang)));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 7 comes from the approver picker started for handler code 1800; the chosen
		// approver is sent with the docid stored from the context menu.
		if (requestCode == 7) {
			if (null == data) {
				return;
			}
			Bundle bundle = data.getExtras();
			ApproverInfo appinfo = bundle.getParcelable("approverInfo");
			submitDocs(docid, appinfo.getApprover());
		} else if (requestCode == requestStatus) {
			if (null == data) {
				return;
			}
			Bundle bundle = data.getExtras();
			// The picked status key becomes the request filter, and its label replaces the status
			// text before the list is refetched from offset 0.
			LookupModel model = (LookupModel) bundle.getSerializable("model");
			status = model.getKey();
			tv_status.setText(model.getValue());
			refresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void submitDocs(String docid,String nextAppIn) {
		nextapp = nextAppIn;
		docid_toUpdate = docid;
		// The server address and token come from stored session values; the token is URL-encoded
		// and appended as a query parameter, and the employee id is read from the login-time
		// values under the "empid" key.
		String strurl = CookieTool.getValue(this,
				CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS)
				+ "/app/exp/submitdocs";
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login,
				CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		Map<String, String> map = CookieTool.getValues(this,
				CookieTool.WorkTimeKeys.loginTime, new String[] {
						CookieTool.SessionKeys.empId });
		try {
			strurl = strurl + "?token=" + URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		RequestParams params  = new RequestParams();
		params.add("docemp", map.get("empid"));
		JSONArray jsArr = new JSONArray();
		// The server takes a JSON array of ids even for a single document, for example a
		// one-element array holding docid.
		jsArr.put(docid);
		params.add("docids", jsArr.toString());
		params.add("nextapp", nextAppIn);
		params.add("validbudget", validBudget);
		params.add("projexp", projExp);
		// Cash validation is always requested, while budget validation follows validBudget, which
		// is "1" unless the user has accepted the budget prompt.
		params.add("validcash", "1");
		// The progress dialog shown here is dismissed by mHandler when any result message arrives.
		pDialog.show();
		parseData.expensesubmitsuccess(mHandler, strurl, params);
	}

	private void deleteDoc(String docid) {
		String strurl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + "/app/exp/deletedoc";
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		Map<String, String> map = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
		try {
			strurl = strurl + "?token=" + URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.add("docemp", map.get("empid"));
		// Delete sends one plain docid, unlike submit and unsubmit, which send a JSON array.
		params.add("docid", docid);
		pDialog.show();
		parseData.expensendeletesuccess(mHandler, strurl, params);
	}

	private void unsubmitDoc(String docid) {
		String strurl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + "/app/exp/unsubmit";
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		Map<String, String> map = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
		try {
			strurl = strurl + "?token=" + URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.add("docemp", map.get("empid"));
		JSONArray jsArr = new JSONArray();
		jsArr.put(docid);
		params.add("docids", jsArr.toString());
		pDialog.show();
		parseData.expenseunsubmitsuccess(mHandler, strurl, params);
	}

	/**
	 * Every message first dismisses the progress dialog. Codes 1093, 1318 and 1429 refetch the
	 * list, and codes 1801, 1319 and 1094 show the failure description; exceptions while showing
	 * these dialogs are swallowed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissDialog();
			switch (msg.what) {
				case 1093:
					reloadList();
					break;
				case 1800:
					List<ApproverInfo> approverInfos = (List<ApproverInfo>) msg.obj;
					// An empty approver list ends handling without opening the picker, so the
					// submission is not retried.
					if (approverInfos.size() == 0) {
						return;
					}
					Intent intent = new Intent(
							ExpenseDocListActivity.this,
							SelectApproverActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("data",
							(ArrayList<ApproverInfo>) approverInfos);
					intent.putExtras(bundle);
					startActivityForResult(intent, 7);
					break;
				case 1801:
					try {
						FailureMsgBean bean = (FailureMsgBean) msg.obj;
						String para112 = bean.getDesc();
						DialogHelper.getInstance().showListDialog(ExpenseDocListActivity.this, R.string.error, para112, R.string.ok, null, false);
					} catch (Exception e) {
					}
					break;
				case 1285:
					try {
						int para113 = msg.arg1;
						DialogHelper.getInstance().showLoadingDialog(ExpenseDocListActivity.this, R.string.error, para113, R.string.ok);
					} catch (Exception e) {
					}
					break;
				case 1319:
					try {
						FailureMsgBean bean = (FailureMsgBean) msg.obj;
						String para118 = bean.getDesc();
						DialogHelper.getInstance().showListDialog(ExpenseDocListActivity.this, R.string.error, para118, R.string.ok, null, false);
					} catch (Exception e) {
					}
					break;
                case 1318:
					reloadList();
                    break;
				case 1175:
					try {
						List<OverTimeDocListModel> models = (List<OverTimeDocListModel>) msg.obj;
						// Only the first model's failure bean is shown.
						FailureMsgBean errorBean = models.get(0).getBean();
						if (errorBean != null) {
							List<FailureMsgBean> list = errorBean.getList();
							DialogHelper.getInstance().showFailureDialog(ExpenseDocListActivity.this, list, null, false, true);
						}
					} catch (Exception e) {
					}
					break;
				case 1283:
					// budget check failed: ask the user, then submit again without budget validation
					Object objValid = msg.obj;
					if (objValid != null) {
						String valid_para = ((FailureMsgBean) msg.obj).getDesc();
						try {
							DialogHelper.getInstance().showListDialogWithCancel(ExpenseDocListActivity.this, R.string.PromptMessage, valid_para, R.string.Public_Continue, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									validBudget = "0";
									submitDocs(docid_toUpdate, nextapp);
								}
							}, null, false);
						} catch (Exception e1) {
						}
					}
					break;
				case 1094:
					try {
						FailureMsgBean bean = (FailureMsgBean) msg.obj;
						String para5 = bean.getDesc();
						DialogHelper.getInstance().showListDialog(ExpenseDocListActivity.this, R.string.error, para5, R.string.ok, null, false);
					} catch (Exception e) {
					}
					break;
				case 1429:
					reloadList();
					break;

				// If the result carries a non-empty failure list, the list is shown and refetched
				// when the dialog's button is clicked; otherwise it is refetched at once.
				case 1808:
					FailureMsgBean failureBean = (FailureMsgBean) msg.obj;
					if (failureBean != null) {
						List<FailureMsgBean> list = failureBean.getList();
						if ((list != null) && (list.size() != 0)) {
							DialogHelper.getInstance().showFailureDialog(ExpenseDocListActivity.this, list, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ExpenseDocListActivity.this.reloadList();
								}

							}, false, true);
						} else {
							ExpenseDocListActivity.this.reloadList();
						}
					} else {
						ExpenseDocListActivity.this.reloadList();
					}
					break;
				}
		}
	};

	private void getdocList() {
		String urlStr = "/app/exp/listinfo";
		String start = "";
		String limit = "";
		String query = null;
		try {
			// If encoding fails, query stays null and is passed to the URL builder as is.
			String filter = search.getText().toString();
			query = URLEncoder.encode(filter, "utf-8");//search filter
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		start = listOffset + "";
		limit = pageLimit + "";
		urlStr = UrlBuilder.getInstance().buildUrlWithTokenDocemp(ExpenseDocListActivity.this, urlStr,
				"start", start, "limit", limit, "status", status, "filter", query, "projexp", projExp);
		AsyncHttpController.getInstance(this).get(this, urlStr,
				1, true,false, new HaiResponseHandler() {

					@Override
					public void onHaiSuccess(Object res) {
						int size = 0;
						try {
							// A missing or non-numeric total leaves size at 0.
							size = Integer.parseInt(((JSONObject) res).getString("total"));
						} catch (Exception e) {

						}
						String result = "";
						try {
							result = ((JSONObject) res).getString("code");
							List<ExpenseDocument> list = new ArrayList<ExpenseDocument>();
							// Only codes "2" and "0" read the datas array. Any other code still
							// posts an empty list, which clears docList on a non-load-more fetch.
							if ("2".equals(result)||"0".equals(result)) {
								JSONArray jsonArr = ((JSONObject) res).getJSONArray("datas");
								if(jsonArr!=null&&jsonArr.length()>0){
									for (int i = 0; i < jsonArr.length(); i++) {
										ExpenseDocument doc = new ExpenseDocument();
										JSONObject obj = jsonArr.getJSONObject(i);
										// docid, date, amount, docdesc, currency and status are
										// required; a missing one throws JSONException, so that
										// page is dropped and no event is posted. projdesc and
										// exptype fall back to empty strings.
										String docid = obj.getString("docid");
										String date = obj.getString("date");
										String amount = obj.getString("amount");
										String docdesc = obj.getString("docdesc");
										String currencyid = obj.getString("currency");
										String stautusStr = obj.getString("status");
										doc.setDocid(docid);
										doc.setDate(date);
										doc.setAmount(amount);
										doc.setDocdesc(docdesc);
										doc.setCurrency(currencyid);
										doc.setStatus(stautusStr);
										doc.setProjdesc(obj.optString("projdesc"));
										doc.setExptype(obj.optString("exptype"));
										list.add(doc);
									}
								}
							}
							// The result goes through EventBus so that onDataSynEvent updates the
							// list on the main thread.
							EventBus.getDefault().post(new InvoiceHeaderEvent(list, InvoiceHeaderEvent.DOC_LIST, size));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onHaiSuccessOther(Object res) {

					}
				});
	}

	/**
	 * Appends when loadingMore is set and replaces otherwise. For example, with 12 rows shown, 8
	 * more arriving and a total of 20, docList reaches 20 and pull-up is disabled.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(InvoiceHeaderEvent event) {
		String type = event.getType();
		if (InvoiceHeaderEvent.DOC_LIST.equals(type)){
			listCount = event.getTotal();
			@SuppressWarnings("unchecked")
			List<ExpenseDocument> lists= (List<ExpenseDocument>)event.getData();
			refreshLayout.setIscanPullUp(true);
			if(loadingMore){
				refreshLayout.loadMoreComplete(0);
			}
			if(!loadingMore){
				docList.clear();
			}
			loadingMore = false;
			if(lists!=null){
				docList.addAll(lists);
			}
			adapter.setNewData(docList);
			if(docList.size()>=listCount){
				refreshLayout.setIscanPullUp(false);
			}
		}
	}

	/**
	 * Unlike reloadList, this empties the visible list before the request returns and uses a
	 * minimum page of 12. For example, 20 shown rows give limit 20, while 5 give 12.
	 */
	private void refresh() {
		listOffset = 0;
		if (docList != null && docList.size() > 0 && docList.size() > 12) {
			pageLimit = docList.size();
		} else {
			pageLimit = 12;
		}
		docList.clear();
		adapter.notifyDataSetChanged();
		getdocList();//get data
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

	}

	/**
	 * Set after the load-more request starts; onDataSynEvent reads it to choose between appending
	 * and replacing, then clears it.
	 */
	private boolean loadingMore = false;
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Continues from the rows already held. For example, 12 shown rows request start 12 and
		// limit 12.
		listOffset = docList == null ? 0 : docList.size();
		pageLimit = 12;
		getdocList();
		loadingMore = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_Clear:
				// Clearing the text also hides this button through searchWatcher, then refetches
				// without the filter.
				search.getText().clear();
				refresh();
				break;
			case R.id.ll_type:
				Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
				Bundle bundle = new Bundle();
				// The current status is passed as "cache" alongside the choices, and the result
				// returns through onActivityResult under requestStatus.
				bundle.putSerializable("data", (Serializable) items);
				bundle.putString("cache", status);
				intent.putExtras(bundle);
				startActivityForResult(intent, requestStatus);
				break;
		}
	}
	private void bindListeners() {
		ll_Clear.setOnClickListener(this);
		ll_type.setOnClickListener(this);
		search.addTextChangedListener(searchWatcher);
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Pressing search on the keyboard refetches with
				// the new filter text.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					refresh();
				}
				// Returning false lets the keyboard's default handling of the action run after the
				// refetch.
				return false;
			}
		});
	}

	private TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only toggles the clear button; typing alone does not refetch, and only the keyboard
			// search action or the clear button does.
			if (TextUtils.isEmpty(s.toString())) {
				ll_Clear.setVisibility(View.GONE);
			} else {
				ll_Clear.setVisibility(View.VISIBLE);
			}
		}
	};
	@Override
	protected void Destroy() {
		EventBus.getDefault().unregister(this);
	}
}
