/*
 * Shows a paged list of personal journal entries from a server, filterable by a search keyword,
 * with share and delete actions on a long-press context menu. loadJournals builds the request URL
 * from offset, pageSize, the keyword and an unread count kept in shared preferences, and passes it
 * with the handler to JournalParseData. The handler then replaces or appends personList, which the
 * adapter also uses, and starts HtmlStripThread to fill in each item's stripped text. The paging
 * state (offset, pageSize, isLoadingMore) is shared by the handler, onLoadMore, resetPaging and
 * the broadcast receiver. The receiver is registered in onCreateView and unregistered in
 * onDestroyView, so those two calls must stay paired.
 */
package com.dorrafen.psa.activity.journal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.InviteesAddContactActivity;
import com.dorrafen.psa.activity.calendar.InviteesActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.ProgressDialog2;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.CookieTool.SessionKeys;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * 个人日志
 *
 */
public class JournalPersonNewFragment extends Fragment implements OnItemLongClickListener ,OnClickListener ,PullToRefreshLayout.OnRefreshListener {
	private Context context;
	private String logTag = "JournalPersonNewFragment";
	private ProgressDialog2 loadingDialog = null;
	/**
	 * Holds the page most recently delivered to the handler; its items are copied into personList
	 * rather than shown directly.
	 */
	private List<JournalPerson_New> newList = new ArrayList<JournalPerson_New>();
	/**
	 * The same list instance is given to JournalPersonAdapter in onCreateView, so it must be
	 * changed in place with clear and addAll, never reassigned.
	 */
	private List<JournalPerson_New> personList = new ArrayList<JournalPerson_New>();
	private JournalPersonAdapter adapter;
	/**
	 * Item whose row opened the context menu; set in onCreateContextMenu and read by the share,
	 * move and delete actions.
	 */
	private JournalPerson_New contextItem;
	private JournalParseData requestHelper = new JournalParseData();
	private LinearLayout clearLayout;
	private TimerDialog progressDialog;
	private ListView listView;
	private boolean needRefresh;
	private PullToRefreshLayout refreshLayout;
	/**
	 * True between onLoadMore and its reply; the handler uses it to append instead of replace, and
	 * the failure cases use it to move offset back.
	 */
	private boolean isLoadingMore = false;
	/**
	 * Index of the first row requested, sent as start.
	 */
	private int offset = 0;
	/**
	 * Rows requested per call, sent as limit; normally PAGE_SIZE, but resetPaging may widen it to
	 * the number of rows already shown.
	 */
	private int pageSize = PAGE_SIZE;
	private String searchKeyword = "";// 搜索关键字

	private EditText searchEdit;
	private static final int PAGE_SIZE = 12;
	/**
	 * Holds the unread count read by loadJournals, as a string; the handler parses it back to an
	 * int for the adapter, and the receiver ignores one broadcast when it is "0".
	 */
	private String filterType = "0";
	/**
	 * Immutable flag of the item under the context menu; "0" allows the delete entry, and the
	 * value is passed on to InviteesActivity.
	 */
	private String immutable = "0";
	/**
	 * Receives the results of both the list and the delete requests; every message first dismisses
	 * the progress dialog, and messages that arrive after the fragment has left its activity are
	 * dropped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(getActivity()==null){
				return;// 防止闪退
			}
			dismissProgressDialog();
			switch (msg.what) {
				// Success: obj is the page, arg1 is a count that the paging check compares with
				// offset+pageSize, and arg2 is a count forwarded in the "single_new" broadcast.
				case 1429:
					Object obj=msg.obj;
					if(obj!=null)
					{
						newList = (List<JournalPerson_New>) msg.obj;
						int newint= msg.arg1;
						int totalnew= msg.arg2;
						Intent intent= new Intent();
						intent.setAction("single_new");
						Bundle bundle = new Bundle();
						bundle.putInt("totalnew", totalnew);
						intent.putExtras(bundle);
						Log.i("tag", "sdfsdfm;"+totalnew);
						context.sendBroadcast(intent);

						// Pull-up is switched on first and switched off again below when no
						// further page is expected.
						refreshLayout.setIscanPullUp(true);
						if (isLoadingMore) {
							refreshLayout.loadMoreComplete(0);
						}
						// A fresh load (first load, search or reset) replaces the list; a
						// load-more appends to it.
						if (!isLoadingMore) {
							personList.clear();
							if (newList.size() > 0) {
								personList.addAll(newList);
							}
						} else {
							personList.addAll(newList);
						}

						isLoadingMore = false;
						// Started after the list is updated, so its snapshot includes the new
						// page.
						new HtmlStripThread().start();

						// Stops pull-up when the page came back short or the count in arg1 is
						// already covered. Example: with offset 0, pageSize 12 and arg1 30,
						// pull-up stays on; after two more pulls offset is 24 and 30 <= 36
						// switches it off.
						if (personList.size() < pageSize || newint <= offset+pageSize) {
							refreshLayout.setIscanPullUp(false);
						}
					}

				
					break;
				// Server-reported failure: the footer gets 1 instead of the 0 used on success, and
				// a failed load-more moves offset back by pageSize, e.g. from 12 to 0 after a
				// 12-row load-more, so the next pull asks for the same range.
				case 1430:
					refreshLayout.loadMoreComplete(1);
					if (isLoadingMore) {// 加载更多
						offset -= pageSize;
						isLoadingMore = false;
					}
					// A missing or wrongly typed obj throws here and is swallowed, so no dialog
					// appears.
					try {
						FailureMsgBean msgBean=(FailureMsgBean) msg.obj;
						String failure= msgBean.getDesc();
						DialogHelper.getInstance().showListDialog(context, R.string.error,
								failure, R.string.ok, null, false);
					} catch (Exception e) {
						

					}
					break;
				// Same rollback as above, with a fixed localized message.
				case 905:// 系统异常
					refreshLayout.loadMoreComplete(1);
					if (isLoadingMore) {// 加载更多
						offset -= pageSize;
						isLoadingMore = false;
					}
					try {
						DialogHelper.getInstance().showListDialog(context, R.string.error,
								ResourceCache.getInstance(context).getLocalizedString(R.string.systen_exception), R.string.ok, null,
								false);
					} catch (Exception e) {

					}
					break;

				// Network failure; arg1 carries the string resource id of the message to show.
				case 1285:// 网络异常
					refreshLayout.loadMoreComplete(1);
					if (isLoadingMore) {// 加载更多
						offset -= pageSize;
						isLoadingMore = false;
					}
					try {
						int stringId = msg.arg1;
						DialogHelper.getInstance().showLoadingDialog(context, R.string.error, stringId,
								R.string.ok);
					} catch (Exception e) {
						Logger.getLogger(logTag).log(e.getMessage());

					}
					break;

				// Delete failure; obj is the message text as a String.
				case 1105:// 删除失败异常

					dismissProgressDialog();
					if (msg != null) {

						String failure = (String) msg.obj;

						DialogHelper.getInstance().showListDialog(context, R.string.error, failure,
										R.string.ok, new OnClickListener() {

											@Override
											public void onClick(View v) {

											}
										}, false);

					}

					break;
				// Sent by HtmlStripThread once the stripped text is set; the unread count in
				// filterType selects the adapter's source type, and "switchText" is broadcast.
				case 104:	//图片、语音、文字切换
					adapter.setSourceType(Integer.parseInt(filterType));
					Intent typeintent= new Intent();
					typeintent.setAction("switchText");
					context.sendBroadcast(typeintent);
					break;
				// Reloads from the top, keeping as many rows as are shown through resetPaging.
				case 1625:
					dismissLoadingDialog();
					resetPaging();
					loadJournals();
					break;

			}
		}
	};
	
	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}
	/**
	 * Writes the stripped text into the personList items from a background thread, through a copy
	 * of the list taken when the thread is created, so a search or a page that arrives meanwhile
	 * does not disturb the pass.
	 */
	class HtmlStripThread extends Thread {
		/**
		 * Only the list is copied; the items are the same objects personList holds, so
		 * setContentdelethtml updates the rows the adapter shows.
		 */
		private final List<JournalPerson_New> snapshot = new ArrayList<JournalPerson_New>(personList);
		@Override
		public void run() {
			JournalPerson_New journal = new JournalPerson_New();
			for (int i = 0; i < snapshot.size(); i++) {
				journal = snapshot.get(i);
				String retu = stripHtml(snapshot.get(i).getContent());
				snapshot.get(i).setContentdelethtml(retu);
				
				
			}

			// Hands control back through the handler so the adapter is touched only on the
			// handler's thread.
			Message message = Message.obtain();
			message.what = 104;
			handler.sendMessage(message);
			super.run();
		
		}

	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
		// The menu position indexes personList directly, which holds because the adapter is backed
		// by that list.
		immutable = personList.get(info.position).getImmutable();
		// Share (id 5) is always offered; delete (id 7) only for items whose immutable flag is
		// "0".
		menu.add(0, 5, 1, ResourceCache.getInstance(context).getLocalizedString(R.string.ca_share));
		if("0".equals(immutable)){
			menu.add(0, 7, 3, ResourceCache.getInstance(context).getLocalizedString(R.string.journal_suredelete));
		}

		// Saved so that onContextItemSelected knows which item the chosen action applies to.
		contextItem = personList.get(info.position);

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Delete goes through a confirmation dialog whose OK button calls deleteJournal.
			case 7:
				// 删除
				showDeleteConfirm();
				break;
			case 6:
					Intent intent = new Intent(context,
							JournalMuluActivity.class);
					intent.putExtra("move", "file");
					intent.putExtra("reqids", contextItem.getReqid());
					intent.putExtra("orgparentid", contextItem.getParentid());
					intent.putExtra("jump", "100");

					startActivity(intent);

				break;
			// Status "0" opens the contact picker for this journal; any other status opens the
			// invitee list and passes the immutable flag captured with the menu.
			case 5:
					if(contextItem.getStatus().equals("0")){
						Intent intent1=new Intent(context,InviteesAddContactActivity.class);
						intent1.putExtra("beFrom", "j_detail");
						intent1.putExtra("reqid",contextItem.getReqid());
						startActivity(intent1);
					}else{
						Intent intent1 = new Intent(context, InviteesActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("type", "journal");
						bundle.putString("reqid", contextItem.getReqid());
						bundle.putString("immutable", immutable);
						intent1.putExtras(bundle);
						context.startActivity(intent1);

					}

			default:
				break;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initProgressDialog();
		registerActions();
		View convertView = inflater.inflate(R.layout.journal_new_layout, container,false);
		// Pull-down is turned off, so onRefresh is never needed; only pull-up load-more is used.
		refreshLayout = (PullToRefreshLayout) convertView.findViewById(R.id.refresh_view);
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);
		listView = (ListView) convertView.findViewById(R.id.approve_lv_slv_ht);

		this.registerForContextMenu(listView);
		adapter = new JournalPersonAdapter(context, personList);
		listView.setAdapter(adapter);
		searchEdit = (EditText)convertView.findViewById(R.id.selectproject_edit);
		clearLayout = (LinearLayout)convertView.findViewById(R.id.ll_projectimgClear);

		searchEdit.addTextChangedListener(searchWatcher);
		searchEdit.setHint(ResourceCache.getInstance(context).getLocalizedString(R.string.proj_search));
		// 给清除按钮放置监听事件
		clearLayout.setOnClickListener(this);
		searchEdit.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Search starts a fresh first page with the trimmed keyword; returning false
				// leaves the key event to the editor's default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 点击了搜索按钮
					searchKeyword = searchEdit.getText().toString().trim();
					offset = 0;
					pageSize = PAGE_SIZE;
					personList.clear();
					loadJournals();
				}
				return false;
			}
		});
		Log.i("tag", "flag_update==new");
		// Loads the first page each time the view is created.
		offset = 0;
		pageSize = PAGE_SIZE;

		loadJournals();
		return convertView;
	}

	@Override
	public void onDestroyView() {
		// Pairs with registerActions in onCreateView: each view creation registers the receiver
		// once, and this removes it.
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	/**
	 * Returning false leaves the long press unconsumed, so a list using this listener would still
	 * open its context menu.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		JournalPerson_New journal_new_new = (JournalPerson_New) listView.getAdapter().getItem(position);
		return false;
	}

	/**
	 * Shown during list and delete requests and dismissed by the handler on any reply.
	 */
	private void initProgressDialog() {
		progressDialog = new TimerDialog(context, R.layout.progress_dialog);
		progressDialog.setTitleResId(R.string.loading);
		progressDialog.setProgressBarId(R.id.progress);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	private synchronized void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private synchronized void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	private void showDeleteConfirm() {
		// 删除确认对话框显示
		DialogHelper.getInstance().showOkCancelDialog(context, R.string.delete_sure, R.string.Message,0,0,null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteJournal();

			}
		}, false);
	}

	/**
	 * Registers with the activity rather than the fragment, so onDestroyView must unregister it.
	 */
	private void registerActions() {// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("select_finish");
		intentFilter.addAction("JournalAddActivity100");
		intentFilter.addAction("JouranlPersonAdapter");
		intentFilter.addAction("select_over");
		intentFilter.addAction("journal_zan");
		intentFilter.addAction("JournalPersonReplyAdapter");
		intentFilter.addAction("journal_new_title");
		intentFilter.addAction("JournalPersonAdapter_weiduyidu");
		getActivity().registerReceiver(receiver, intentFilter);
	}
	
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context1, Intent intent) {
			
			// These six actions report changes made elsewhere: paging is reset so the reload keeps
			// the current row count, and the keyword is dropped, while the search box text is left
			// unchanged.
			if (intent.getAction().equals("select_finish") || intent.getAction().equals("JournalAddActivity100")
					|| intent.getAction().equals("JouranlPersonAdapter")
					|| intent.getAction().equals("select_over")
					|| intent.getAction().equals("journal_zan")
					|| intent.getAction().equals("JournalPersonReplyAdapter")) {
				resetPaging();
				searchKeyword = "";
				loadJournals();
				needRefresh = true;
			}
			
			// Fetches the first PAGE_SIZE rows again and keeps the current keyword.
			if (intent.getAction().equals("journal_new_title")) {// 获取最新
				offset = 0;
				pageSize = PAGE_SIZE;
				loadJournals();

			} else if ("JournalPersonAdapter_weiduyidu".equals(intent.getAction())) {
				// Ignored when the unread count read by the last load is 0; otherwise the search
				// box is cleared too, which also hides the clear button through searchWatcher.
				if("0".equals(filterType)){
					return;
				}
				resetPaging();
				searchKeyword = "";
				searchEdit.setText("");
				loadJournals();
			}
			
			
		}
	};
	/**
	 * 删除日志
	 */
	public void deleteJournal() {
		// The token goes in the query string; the log line below masks it.
		String token = CookieTool.getValue(context, SessionKeys.login, SessionKeys.token,Context.MODE_MULTI_PROCESS);
		String loginUrl = CookieTool.getValue(context, SessionKeys.loginUrl, SessionKeys.loginUrl,Context.MODE_MULTI_PROCESS);
		String host = loginUrl + "/app/log/delete";

		try {
			host += "?token=" + URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Logger.getLogger(logTag).log("来到....." + host.replaceAll("token=[^&]*", "token=***"));

		progressDialog.show();
		RequestParams requestParams = new RequestParams();

		// reqids is sent as a JSON array holding the single chosen id, e.g. ["42"].
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(contextItem.getReqid());
		requestParams.add("reqids", jsonArray.toString());
		requestParams.add("parentid", contextItem.getParentid());
		// Result codes come back through the same handler as the list, so failures show the same
		// dialogs and the progress dialog is dismissed there.
		requestHelper.postUpdate(handler, requestParams, host);
	}

	// 取日志未读消息数
	public int getUnreadCount() {
		// Reads from the "journal_new_title" preferences file; returns 0 when the key was never
		// written.
		SharedPreferences share = context.getSharedPreferences("journal_new_title", Context.MODE_MULTI_PROCESS);
		return share.getInt("weidu_all", 0);
	}

	/**
	 * Keeps the number of rows already shown when reloading from the top: with 30 rows shown the
	 * next request is start=0&limit=30, while 12 or fewer rows leave pageSize unchanged.
	 */
	public void resetPaging() {
		offset = 0;
		if (personList.size() > PAGE_SIZE) {
			pageSize = personList.size();
		}
	}

	public void loadJournals() {
		// The unread count becomes the type parameter, so each load uses the latest stored value.
		int filterType2 = getUnreadCount();

		filterType = filterType2 + "";
		String composeFilter = null;
		try {
			// The keyword is encoded here and again when appended below, so "a b" is sent as
			// "a%2Bb".
			composeFilter = URLEncoder.encode(searchKeyword, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String token = CookieTool.getValue(context, SessionKeys.login, SessionKeys.token,Context.MODE_MULTI_PROCESS);
		String loginUrl = CookieTool.getValue(context, SessionKeys.loginUrl, SessionKeys.loginUrl,Context.MODE_MULTI_PROCESS);
		String host = loginUrl + "/app/log/person";
		try {
			host += "?token=" + URLEncoder.encode(token, "utf-8");
			// With offset 12 and pageSize 12 the query carries start=12&limit=12.
			host += "&start=" + offset;// 开始
			host += "&limit=" + pageSize;// 一页条数
			host += "&filter=" + URLEncoder.encode(composeFilter, "utf-8");
			host += "&type=" + filterType;// 状态

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Logs the full URL with the token value replaced by ***.
		Logger.getLogger(logTag).log("来到....." + host.replaceAll("token=[^&]*", "token=***"));
		try {
			// Any exception from showing the dialog is ignored, so the request is still sent.
			progressDialog.show();
		} catch (Exception e) {
		}
		// The reply arrives later on the handler; nothing is returned here.
		requestHelper.fetchPersonNewList(handler, host);
	}
	/**
	 * 获得去除html标签和空白字符后的文本
	 */
	public static String stripHtml(String content) {
		// <script>标签
		Pattern p_script = Pattern.compile("<script[^>]*?>[\\s\\S]*?<\\/script>", Pattern.CASE_INSENSITIVE);
		// content must be non-null, since matcher throws NullPointerException on null. Script and
		// style blocks go first so their inner text is removed along with their tags.
		Matcher m_script = p_script.matcher(content);
		content = m_script.replaceAll(""); // 过滤script标签

		// <style>标签
		Pattern p_style = Pattern.compile("<style[^>]*?>[\\s\\S]*?<\\/style>", Pattern.CASE_INSENSITIVE);
		Matcher m_style = p_style.matcher(content);
		content = m_style.replaceAll(""); // 过滤style标签

		// Removes every remaining tag, e.g. "<p>Hi <b>there</b></p>" becomes "Hi there".
		Pattern p_html = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
		Matcher m_html = p_html.matcher(content);
		content = m_html.replaceAll(""); // 过滤html标签

		// \s* also matches empty spans, but replacing those with "" changes nothing, so the net
		// effect is that every whitespace run is dropped, including spaces between words: "Hi
		// there" becomes "Hithere".
		Pattern p_html1 = Pattern.compile("\\s*|\t|\r|\n", Pattern.CASE_INSENSITIVE);
		Matcher m_html1 = p_html1.matcher(content);
		content = m_html1.replaceAll(""); // 过滤空白字符

		return content.trim(); // 返回文本字符串
	}

	@Override
	public void onClick(View v)
	{
		// Clearing the text only hides the button; it does not reset searchKeyword or reload the
		// list.
		if(v.getId()==R.id.ll_projectimgClear)
		{
			searchEdit.getText().clear();
			clearLayout.setVisibility(View.INVISIBLE);
		}

	}

	public TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
		{

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Whitespace-only text counts as empty, so "  " hides the clear button.
			if (TextUtils.isEmpty(searchEdit.getText().toString().trim()))
			{
				clearLayout.setVisibility(View.INVISIBLE);
			}
			else
				clearLayout.setVisibility(View.VISIBLE);

		}
	};

	/**
	 * Empty because pull-down is turned off in onCreateView.
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Advances by the rows last requested before going back to PAGE_SIZE: after a reset to 30
		// rows, the next request is start=30&limit=12.
		offset += pageSize;
		pageSize = PAGE_SIZE;
		loadJournals();
		// Set after the request is started; handleMessage reads it when the reply is processed to
		// choose append over replace.
		isLoadingMore = true;
	}
}
