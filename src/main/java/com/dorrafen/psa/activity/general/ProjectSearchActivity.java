/*
 * Lets the user search and pick a project from a paged, filterable server list, and sends the
 * choice back in one of three ways depending on how the screen was opened. initDate reads the
 * session values and intent extras, builds a base URL with buildFindUrl from the "UriType" extra,
 * and starts the first load. loadProjects adds paging and filter parameters and hands the request
 * to the parse helper, which replies through the handler. The handler either replaces or appends
 * to the shared projects list, rebuilds the adapter and turns pull-up paging on or off. A tap
 * returns the project as the activity result, saves it as a project-expense choice, or marks it
 * for linking to a contract.
 */
package com.dorrafen.psa.activity.general;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.adapter.select.ProjectSearchAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.generalparsedata.SelectProjectSearchParseData;
import com.dorrafen.psa.model.parsedata.EquipmentList_ParseData;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectSearchActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
	private String logTag = ProjectSearchActivity.class.getSimpleName();
	private PullToRefreshLayout refreshLayout;
	private EditText searchEditText;
	private LinearLayout clearLayout;
	private ListView listView;
	private List<Project> projects = new ArrayList<Project>();
	private ProjectSearchAdapter adapter;
	private SelectProjectSearchParseData parseData;
	private String uriType = null;
	private String baseUrl = null;
	/**
	 * offset is the start index of the page being requested; it moves forward by pageSize on each
	 * pull-up and is reset to 0 whenever the filter changes.
	 */
	private int offset = 0;
	private int pageSize = 100;
	private String filterText = "";
	private String serverUrl = null;
	/**
	 * Tells the handler whether the incoming page is appended to the list (true) or replaces it
	 * (false); the handler clears it once a reply is handled.
	 */
	private boolean loadingMore = false;
	/**
	 * Holds the row to scroll to after an append, or -1 when the list should not be scrolled.
	 */
	private int scrollPosition = -1;
	private String token;
	private String docEmp;
	private String customerId = "";
	protected String contractId = "";
	protected String contractUrlPath = "/app/contract/connectproject";
	private ArrayList<String> paymentIds;
	private String currency = "";
	protected boolean allowConnect = false;

	@Override
	protected int getLayoutId() {
		return R.layout.selectprojectsearch_layout;
	}

	@Override
	protected void Destroy() {
	}

	@Override
	protected void findViewById() {
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// Pull-down is turned off, so onRefresh is never needed; only pull-up paging is used.
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);
		listView = (ListView) findViewById(R.id.content_listview);
		searchEditText = (EditText) findViewById(R.id.selectproject_edit);
		clearLayout = (LinearLayout) findViewById(R.id.ll_projectimgClear);
		listView.setOnItemClickListener(itemClickListener);
		clearLayout.setOnClickListener(clearClickListener);
		searchEditText.addTextChangedListener(textWatcher);
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
													 @Override
													 public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
														 // A search from the keyboard starts a fresh query:
														 // paging goes back to the first 100 rows and the old
														 // results are dropped before loading.
														 if (actionId == EditorInfo.IME_ACTION_SEARCH) {
															 filterText = searchEditText.getText().toString().trim();
															 offset = 0;
															 pageSize = 100;
															 projects.clear();
															 Logger.getLogger(logTag).log("filter=" + filterText);
															 loadProjects(filterText);
														 }
														 // Returning false leaves the default editor action
														 // handling in place.
														 return false;
													 }
												 });
		initSearchHint();
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		createProgressDialog(ProjectSearchActivity.this);
		// serverUrl, token and docEmp must be read before buildFindUrl runs, because every URL it
		// builds depends on them.
		serverUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		Map<String, String> map = CookieTool.getValues(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,
				CookieTool.SessionKeys.docEmp, CookieTool.SessionKeys.tmFormat, null);
		token = map.get("token");
		docEmp = map.get("docemp");
		Intent intent = getIntent();
		if (intent != null) {
			uriType = intent.getStringExtra("UriType");
			// Only "kaipiao" and "findcontract" read extra intent values; for "findcontract"
			// missing customer or contract ids become empty strings so they don't appear as "null"
			// in the URL.
			if (uriType.equals("kaipiao")) {
				customerId = intent.getStringExtra("customer");
				this.currency = intent.getStringExtra("currency");
			} else if (uriType.equals("findcontract")) {
				customerId = intent.getStringExtra("customerid") == null ? "" : intent.getStringExtra("customerid");
				contractId = intent.getStringExtra("contractid") == null ? "" : intent.getStringExtra("contractid");
				allowConnect = intent.getBooleanExtra("allowConnect", false);
				paymentIds = intent.getStringArrayListExtra("paymentids");
				currency = intent.getStringExtra("currency");
			}
			// For a UriType that buildFindUrl does not know, baseUrl becomes null.
			baseUrl = buildFindUrl(uriType);
		}
		parseData = new SelectProjectSearchParseData();
		// The first load uses the empty filter, so the full first page is fetched when the screen
		// opens.
		loadProjects(filterText);
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setTitle(R.string.Common_Projects);
		navBarLayout.setHomeAsUp(this);
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction("PROJEXPENSEDETAIL");
	}

	@Override
	protected void oonReceive(String action, int resCode, Bundle bundle) {
		// Closes this picker when a "PROJEXPENSEDETAIL" broadcast arrives.
		if(TextUtils.equals(action,"PROJEXPENSEDETAIL")){
			finish();
		}
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies can arrive after the activity has started finishing; they are ignored so no
			// view or dialog is touched then.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
				case 1429: {
					//完成主界面更新,拿到数据
					List<Project> extraProjects = (List<Project>) msg.obj;
					int respLength = msg.arg1;
					// The pull-up footer is closed with result 0 only when this reply answers a
					// load-more request.
					if (loadingMore) {
						refreshLayout.loadMoreComplete(0);
					}
					dismissDialog();
					if (!loadingMore) {
						// 从头开始，清空旧列表
						projects.clear();
						if (extraProjects.size() > 0) {
							projects.addAll(extraProjects);
						}
					} else {
						if (extraProjects.size() > 0) {
							// 追加新加载的项目
							scrollPosition = projects.size() - 1;
							for (int i = 0; i < extraProjects.size(); i++) {
								Project project = extraProjects.get(i);
								Logger.getLogger(logTag).log(project);
								for (int j = 0; j < projects.size(); j++) {
									Project project1 = projects.get(j);
									Logger.getLogger(logTag).log(project1);
								}
								// New rows are added only when List.contains finds no equal
								// project already in the list, so a page that overlaps the
								// previous one adds no duplicates.
								if (!projects.contains(project)) {
									projects.add(project);
								}
							}
						}
					}
					loadingMore = false;
					//Adapter设置
					boolean hideProjectExpense = TextUtils.equals("projexp", uriType);
					// The adapter is rebuilt over the same projects list on every reply; in
					// "projexp" mode it is told to hide the project-expense part.
					adapter = new ProjectSearchAdapter(ProjectSearchActivity.this, projects, allowConnect, hideProjectExpense);
					listView.setAdapter(adapter);
					if (scrollPosition != -1) {
						listView.setSelection(scrollPosition);
					}
					scrollPosition = -1;
					//是否有更多数据，如若没有，禁上拉功能
					if (projects.size() < pageSize || respLength < offset + pageSize) {
						refreshLayout.setIscanPullUp(false);
					} else {
						refreshLayout.setIscanPullUp(true);
					}
					break;
				}
				case 1285:
					// On a failed load-more the footer is closed with result 1 and offset goes
					// back one page, e.g. from 200 to 100, so the next pull-up asks for the same
					// page again.
					if (loadingMore) {
						refreshLayout.loadMoreComplete(1);
						offset = offset - pageSize;
						loadingMore = false;
					}
					dismissDialog();
					try {
						int error = msg.arg1;
						// Any failure while showing the error dialog is only logged, so the
						// handler does not throw.
						DialogHelper.getInstance().showLoadingDialog(ProjectSearchActivity.this,
								R.string.error, error, R.string.ok);
					} catch (Exception e) {
						Logger.getLogger(logTag).log(e.getMessage());
					}
					break;
				case 1430: {
					FailureMsgBean msgBean = (FailureMsgBean) msg.obj;
					// The footer is closed here even for a first load; offset goes back only when
					// a load-more was in progress.
					refreshLayout.loadMoreComplete(1);
					if (loadingMore) {
						offset = offset - pageSize;
						loadingMore = false;
					}
					dismissDialog();
					try {
						// The error text shown to the user comes from the FailureMsgBean's
						// description.
						String errorString = msgBean.getDesc();
						DialogHelper.getInstance().showListDialog(ProjectSearchActivity.this, R.string.error, errorString,
								R.string.ok, null, false);
					} catch (Exception e) {
					}
					break;
				}
			}
		}
	};

	@Override
	public void onRefresh(PullToRefreshLayout view) {
	}

	@Override
	public void onLoadMore(PullToRefreshLayout view) {
		// Moves to the next page and re-reads the current search text, so paging keeps the same
		// filter as the box shows.
		offset = offset + pageSize;
		filterText = searchEditText.getText().toString().trim();
		loadProjects(filterText);
		loadingMore = true;
	}

	/**
	 * 加入清空事件
	 */
	private View.OnClickListener clearClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The clear button empties the box, hides itself and reloads the first page with no
			// filter, the same reset a keyboard search does.
			int id = v.getId();
			if (id == R.id.ll_projectimgClear) {
				searchEditText.getText().clear();
				clearLayout.setVisibility(View.INVISIBLE);
				filterText = "";
				offset = 0;
				pageSize = 100;
				projects.clear();
				loadProjects(filterText);
			}
		}
	};

	/**
	 * Builds the page request from baseUrl and sends it; the reply comes back later through
	 * handler as a Message.
	 */
	private void loadProjects(String filter) {
		String filterText = null;
		try {
			filterText = URLEncoder.encode(filter, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String tempUrl = null;
		try {
			// Example: with offset 100 and pageSize 100 the URL gains
			// "&start=100&limit=100&filter=..." after the base query.
			tempUrl = baseUrl + "&start=" + URLEncoder.encode(offset + "", "utf-8") + "&limit=" + URLEncoder.encode(pageSize + "", "utf-8") +
					"&filter=" + URLEncoder.encode(filterText, "utf-8");
			// "projexp" and "exp" both use the expense project lookup; the projexp flag (1 or 0)
			// is what separates the two lists.
			if (TextUtils.equals("projexp", uriType)) {
				tempUrl += "&projexp=1";
			} else if (TextUtils.equals("exp", uriType)) {
				tempUrl += "&projexp=0";
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The progress dialog stays open until the handler dismisses it for a success or failure
		// reply.
		pDialog.show();
		parseData.getProject(this.handler, tempUrl);
	}

	/**
	 * Maps each UriType to its find-project path and adds the encoded token. Most types also add
	 * docemp; "me" and "cac" send the same value as logemp, and some types send the token alone.
	 * Any other type returns null.
	 */
	private String buildFindUrl(String uriType) {
		// serverUrl is read again from the session if initDate has not set it yet.
		if (serverUrl == null) {
			serverUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		}
		String url = null;
		// For most branches the path is set before the try, so an encoding failure returns that
		// relative path; "exp" and "projexp" set it in the catch instead.
		if (uriType.equals("ts")) {
			url = "/app/ts/findproject";
			try {
				url = serverUrl + "/app/ts/findproject?token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode(docEmp, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (uriType.equals("exp")) {
			try {
				url = serverUrl + "/app/exp/findproject?token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode(docEmp, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				url = "/app/exp/findproject";
			}
		} else if (uriType.equals("outw")) {
			url = "/app/ow/findproject";
			try {
				url = serverUrl + "/app/ow/findproject?token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode(docEmp, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (uriType.equals("ot")) {
			url = "/app/ot/findproject";
			try {
				url = serverUrl + "/app/ot/findproject?token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode(docEmp, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (uriType.equals("mat")) {
			url = "/app/mtuse/findproject";
			try {
				url = serverUrl + "/app/mtuse/findproject?token=" + URLEncoder.encode(token, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (uriType.equals("eqp")) {
			url = EquipmentList_ParseData.EQUIPMENT_DETAIL_PROJ_URL;
			try {
				url = serverUrl + url + "?token=" + URLEncoder.encode(token, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (uriType.equals("loan")) {
			url = "/app/cash/findproject";
			try {
				url = serverUrl + "/app/cash/findproject?token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode(docEmp, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (uriType.equals("me") || uriType.equals("cac")) {
			url = "/app/me/findproject";
			try {
				url = serverUrl + "/app/me/findproject?token=" + URLEncoder.encode(token, "utf-8") + "&logemp=" + URLEncoder.encode(docEmp, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (uriType.equals("cap")) {
			url = "/app/ca/findproject";
			try {
				url = serverUrl + "/app/ca/findproject?token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode(docEmp, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (uriType.equals("kaipiao")) { // 开票
			url = "/app/invoice/findproject";
			try {
				// Invoice lookups also send the customer and currency taken from the intent.
				url = serverUrl + "/app/invoice/findproject?token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode(docEmp, "utf-8")
						+ "&customer=" + customerId + "&currency=" + this.currency;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (uriType.equals("pjOut")) {
			url = "/app/opur/findproject";
			try {
				url = serverUrl + "/app/opur/findproject?token=" + URLEncoder.encode(token, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (uriType.equals("prt")) {
			url = "/app/poc/findproject";
			try {
				url = serverUrl + "/app/poc/findproject?token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode(docEmp, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if ("findcontract".equals(uriType)) {
			url = "/app/contract/findproject";
			try {
				// Contract lookups send the customer id, contract id and currency read in
				// initDate, each possibly an empty string.
				url = serverUrl + url + "?token=" + URLEncoder.encode(token, "utf-8") + "&custid=" + customerId + "&contractid=" + contractId + "&currency=" + currency;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if ("log".equals(uriType)) {
			url = "/app/log/findproject";
			try {
				url = serverUrl + url + "?token=" + URLEncoder.encode(token, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if ("erout".equals(uriType)) {
			url = "/app/erout/findproject";
			try {
				url = serverUrl + url + "?token=" + URLEncoder.encode(token, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (uriType.equals("mtdelivery")) {
			url = "/app/mtdelivery/findproject";
			try {
				url = serverUrl + url + "?token=" + URLEncoder.encode(token, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else if (uriType.equals("leave")) {
			url = "/app/lv/findproject";
			try {
				url = serverUrl + url + "?token=" + URLEncoder.encode(token, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (uriType.equals("tc")) {
			url = "/app/tc/findproject";
			try {
				url = serverUrl + url + "?token=" + URLEncoder.encode(token, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (uriType.equals("projexp")) {
			try {
				url = serverUrl + "/app/exp/findproject?token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode(docEmp, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				url = "/app/exp/findproject";
			}
		}
		return url;
	}

	/**
	 * 选择列表项
	 */
	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item comes from the adapter now set on the list, which the handler rebuilds
			// after each load.
			Project project = (Project) listView.getAdapter().getItem(position);
			// Three tap modes: "projexp" saves the project at once, allowConnect picks one project
			// to link to a contract, and otherwise the project is returned to the caller.
			if (TextUtils.equals("projexp", uriType)) {
				saveProjectExpense(project.getProj(), "1");
			}
            else if (allowConnect) {
                // Selection is single-choice: the tapped row is selected if it was not already,
                // then every other row is cleared.
                if (!project.isSelect()) {
                    adapter.select(position);
                }
                for (int i = 0; i < projects.size(); i++) {
                    Project p = projects.get(i);
                    if (i != position) {
                        p.setSelect(false);
                    }
                }
                adapter.notifyDataSetChanged();
                // The nav bar's OK button is set up again on each tap, and its listener captures
                // the tapped project, so only the latest choice is linked.
                navBarLayout.setCountDoneTextView(R.string.ok, ResourceCache.getInstance(ProjectSearchActivity.this).getLocalizedString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        connectProject(project.getProj());
                    }
                });
            }
            else {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The caller gets the Project as a Serializable extra under "project" with
                // RESULT_OK.
                bundle.putSerializable("project",project);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
		}
	};

	/**
	 * 搜索框文本监听器，控制清空按钮的显示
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
			// The clear button is shown only when the trimmed text is not empty, so a box holding
			// only spaces keeps it hidden.
			String searchName = searchEditText.getText().toString().trim();
			if (TextUtils.isEmpty(searchName)) {
				clearLayout.setVisibility(View.INVISIBLE);
			} else {
				clearLayout.setVisibility(View.VISIBLE);
			}
		}
	};

    /**
     * Posts the contract id, the chosen project and the payment ids to contractUrlPath. Only a
     * reply with code "0" broadcasts "CONNECTPROJECT" and closes the screen; any other code, or a
     * reply without a code, leaves the screen open with no message.
     */
    public void connectProject(String proj){
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, contractUrlPath);
        // Nothing is sent when no URL can be built.
        if (url == null) { return;}
        JSONArray paymentIdArray = new JSONArray();
        // With no payment ids, paymentids is sent as the empty JSON array "[]".
        if (paymentIds != null && paymentIds.size() > 0) {
            for (String paymentId : paymentIds) {
                paymentIdArray.put(paymentId);
            }
        }
        RequestParams postParams = new RequestParams();
        postParams.put("contractid", contractId);
        postParams.put("proj", proj);
        postParams.put("paymentids", paymentIdArray.toString());
        Log.i("tag", "params==" + postParams);
        asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
        asyncAndroidHttpUtil.post(this, url, postParams, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object t) {
                JSONObject jObject = (JSONObject)t;
                try {
                    String code = jObject.getString("code");
                    if ("0".equals(code)) {
                        Intent intent = new Intent();
                        intent.setAction("CONNECTPROJECT");
                        sendBroadcast(intent);
                        finish();
                    }
                }catch (JSONException e){}
            }

            @Override
            public void onHaiSuccessOther(Object t) {

            }
        });
    }

    /**
     * The hint comes from the localized string cache; any failure there leaves the default hint in
     * place.
     */
    private void initSearchHint(){
        try {
            searchEditText.setHint(ResourceCache.getInstance(ProjectSearchActivity.this).getLocalizedString(R.string.search));
            searchEditText.setHintTextColor(getResources().getColor(R.color.greay));
        }catch (Exception e){

        }
    }

	/**
	 * Saves one project as a project-expense choice. The project is wrapped in brackets, so "P01"
	 * is sent as "[P01]".
	 */
	private void saveProjectExpense(String proj,String projexp){
		String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/projexp/saveproj");
		RequestParams params = new RequestParams();
		params.put("projs", "[" + proj + "]");
		params.put("projexp", projexp);
		Log.i("tag", "params==" + params);
		asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
		asyncAndroidHttpUtil.post(this, url, params,1,true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object t) {
				JSONObject jObject = (JSONObject)t;
				try {
					String code = jObject.getString("code");
					// As with linking, only code "0" sends the "PROJECTSEARCH" broadcast and
					// closes the screen; a failure leaves the user on the list.
					if ("0".equals(code)) {
						Intent intent = new Intent();
						intent.setAction("PROJECTSEARCH");
						sendBroadcast(intent);
						finish();
					}
				}catch (JSONException e){}
			}

			@Override
			public void onHaiSuccessOther(Object t) {

			}
		});
	}
};
