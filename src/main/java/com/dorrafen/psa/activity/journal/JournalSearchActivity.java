/*
 * Searches journal entries by keyword and shows the matches with a JournalPersonAllAdapter. The
 * keyword is taken from the text box only when the keyboard's search action fires. doSearch then
 * builds a request URL from the session token, JournalParseData.currentReqId and the keyword,
 * shows the progress dialog and hands the URL to JournalParseData.fetchPersonTypeList. The result
 * comes back through handler, which fills displayedItems with HTML-stripped content or shows an
 * error dialog. The "select_finish" and "select_over" broadcasts run the last keyword again.
 */
package com.dorrafen.psa.activity.journal;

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

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JournalSearchActivity extends BaseActivity {

	private String logTag = "JournalSearchActivity";
	private PullToRefreshLayout refreshLayout;
	private ListView listView ;
	private EditText searchEdit ;
	private LinearLayout clearButton;
	
	/**
	 * Holds the keyword from the last search action, not the live text, so broadcasts and later
	 * searches reuse it.
	 */
	private String keyword = "";

	private List<JournalPerson_New> searchResults = new ArrayList<JournalPerson_New>();
	/**
	 * The adapter keeps this exact list, so results must be copied into it with clear and addAll;
	 * assigning a new list would leave the adapter on the old one.
	 */
	private List<JournalPerson_New> displayedItems  = new ArrayList<JournalPerson_New>();
	private JournalPersonAllAdapter searchAdapter;
	private JournalParseData model  = new JournalParseData();
	@Override
	protected int getLayoutId() {
		return R.layout.journalsearch_layout;
	}

	@Override
	protected boolean registerReceiver() {

		return true;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction("select_finish");
		filter.addAction("select_over");
	}

	@Override
	protected void oonReceive(String action, int resultCode, Bundle bundle) {
		if (action.equals("select_finish")) {
			// Both actions repeat the search with the stored keyword, which refreshes the results
			// after another screen broadcasts a change.
			doSearch();

		} else if (action.equals("select_over")) {
			doSearch();

		}

	}

	@Override
	protected void findViewById() {
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// Pulling down is turned off here; pulling up is turned off once results arrive in
		// handler.
		refreshLayout.setIscanPullDown(false);
		listView = (ListView) findViewById(R.id.content_listview);
		searchEdit = (EditText) findViewById(R.id.selectproject_edit);
		clearButton = (LinearLayout) findViewById(R.id.ll_projectimgClear);
		clearButton.setOnClickListener(clearClickListener);
		searchEdit.addTextChangedListener(textWatcher);
		searchEdit. setOnEditorActionListener(new TextView.OnEditorActionListener() {  
		    @Override  
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
		        // Only the search action runs a query. Returning false lets the editor's default
		        // handling continue.
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		        	keyword = searchEdit.getText().toString().trim();
		        	doSearch();
		            return false;  
		        } else {  
		            return false;  
		        }  
		    }  
		}); 
		searchEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.proj_search));
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		createProgressDialog(this);
		searchAdapter  = new JournalPersonAllAdapter(this,displayedItems);
		listView.setAdapter(searchAdapter);
	}

	@Override
	protected void initTitle(NavBarLayout titleLayout) {
		this.navBarLayout = titleLayout;
		setupTitle();
	}

	private void setupTitle() {
		navBarLayout.setTitle(R.string.journal_sourch);
		navBarLayout.setHomeAsUp(this);
	}

	private LinearLayout.OnClickListener clearClickListener = new LinearLayout.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_projectimgClear:
				// Clearing the text does not reset keyword or the results shown; the text watcher
				// also hides the button.
				searchEdit.getText().clear();
				clearButton.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
			Project project = (Project) listView.getAdapter().getItem(position);
			Intent ret = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("project", project);
			ret.putExtras(bundle);
			setResult(RESULT_OK, ret);
			finish();
		}
	};

	public TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {

			// Text made only of whitespace counts as empty, so the clear button stays hidden.
			if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
				clearButton.setVisibility(View.INVISIBLE);
			} else {
				clearButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};
	

	/**
	 * The URL base comes from the loginUrl session value with "/app/log/search" appended, and the
	 * query has token, parentid and filter parameters. pDialog is shown before the fetch, and
	 * handler dismisses it when any message arrives.
	 */
	public void doSearch(){
		String updated = null;
		try {
			updated = URLEncoder.encode(keyword, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
			String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
			String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS)+"/app/log/search";
			try {

				url = url+"?token="+ URLEncoder.encode(token,"utf-8")+"&parentid="+JournalParseData.currentReqId+"&filter="+URLEncoder.encode(updated,"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// the session token is masked before logging
			Logger.getLogger(logTag).log("来到....."+url.replaceAll("token=[^&]*", "token=***"));
			// The progress dialog is shown before the request starts and is dismissed in handler.
			pDialog.show();
			model.fetchPersonTypeList(handler,url);
	}

	@Override
	protected void Destroy() {

	}

	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {

			// A result that arrives after the activity starts finishing is dropped before any
			// dialog or view is touched.
			if (JournalSearchActivity.this.isFinishing()) {
				return;
			}
			dismissDialog();
			switch (msg.what) {
			// Code 1429 carries the result list in obj. A null obj keeps the earlier results and
			// leaves pull-up enabled.
			case 1429:
				Object obj = msg.obj;
				if (obj != null) {
					searchResults = (List<JournalPerson_New>)msg.obj;
					Log.i("tag","---------------------------------9090+"+searchResults);
					displayedItems.clear();
					displayedItems.addAll(searchResults);
					// Each entry's content is stripped of HTML into contentdelethtml, the field
					// the adapter rows display.
					for (int k =0;k<displayedItems.size();k++){
						displayedItems.get(k).setContentdelethtml(stripHtml(displayedItems.get(k).getContent()));
					}
					searchAdapter.notifyDataSetChanged();
					refreshLayout.setIscanPullUp(false);
				}
				break;

			case 905:
				// Exceptions from the dialog are swallowed, so a failing dialog does not crash the
				// handler.
				try {
					DialogHelper.getInstance().showListDialog(JournalSearchActivity.this,
							R.string.error,
							ResourceCache.getInstance(JournalSearchActivity.this).getLocalizedString(R.string.systen_exception),
							R.string.ok,
							null,
							false);
				} catch (Exception e) {
				}
				break;
			case 1430:
				try {
					// The cast throws if obj is not a FailureMsgBean, and the empty catch then
					// skips the dialog.
					FailureMsgBean bean = (FailureMsgBean)msg.obj;
					DialogHelper.getInstance().showListDialog(JournalSearchActivity.this,
							R.string.error,
							bean.getDesc(),
							R.string.ok,
							null,
							false);
				} catch (Exception e) {
				}
				break;

			case 1285:
				try {
					// arg1 is passed to showLoadingDialog as the message key.
					int key = msg.arg1;
					DialogHelper.getInstance().showLoadingDialog(JournalSearchActivity.this, R.string.error, key, R.string.ok);
				} catch (Exception e) {
				}
				break;
				default:
					break;
			}
	};};

	/**
	 *HTML文本转化为纯文本
	 * @param htmlStr
	 * @return
	 */
	public static String stripHtml(String htmlStr) {
		// 去除js的标签
		String regEx = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
		// Script and style blocks are removed with their contents first; the generic tag pattern
		// alone would drop only the tags and leave the script or style text behind.
		Pattern p_script = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
		Matcher m_script = p_script.matcher(htmlStr);
		htmlStr = m_script.replaceAll(""); // 过滤script标签

		// 去除style的标签
		String regEx1 = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
		Pattern p_style = Pattern.compile(regEx1, Pattern.CASE_INSENSITIVE);
		Matcher m_style = p_style.matcher(htmlStr);
		htmlStr = m_style.replaceAll(""); // 过滤style标签

		// 去除其他html标签标签
		String regEx2 = "<[^>]+>"; // 定义HTML标签的正则表达式
		Pattern p_html = Pattern.compile(regEx2, Pattern.CASE_INSENSITIVE);
		Matcher m_html = p_html.matcher(htmlStr);
		htmlStr = m_html.replaceAll(""); // 过滤html标签

		// 去除\t \r \n 标签
		String regEx3 = "\\s*|\t|\r|\n"; // 定义空格回车换行符
		// The pattern \s* matches every run of whitespace, so spaces between words are removed
		// too: "<p>a b</p>" becomes "ab". A null htmlStr throws when the first matcher is created.
		Pattern p_space = Pattern.compile(regEx3, Pattern.CASE_INSENSITIVE);
		Matcher m_space = p_space.matcher(htmlStr);
		htmlStr = m_space.replaceAll(""); // 过滤空格回车标签

		return htmlStr.trim();
	}
}
