/*
 * Shows the comment thread for the journal entry named by the reqid extra, posts new comments or
 * replies, and supports @-mentions picked on a contact screen. Loading and posting both go through
 * JournalParseData, whose results come back as messages on responseHandler. That handler dismisses
 * the progress dialog, adjusts the paging state and refills the comments list that the adapter
 * displays. offset and pageSize build each list query and are also used to roll back a failed
 * load-more. Mentions come from the adapter's name listener or from picker broadcasts; each is
 * inserted into the input and recorded in mentions so the delete key can remove it as one unit.
 */
package com.dorrafen.psa.activity.journal;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.InviteesAddContactActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class JournalPinglunActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener, View.OnClickListener {

	private Handler handler = new Handler();

	private EditText commentInput;
	private Button sendButton;
	private ListView listView;
	private ScrollView scrollView;

	private PullToRefreshLayout refreshLayout;
	PhoneBookDao progressHelper;

	private JournalParseData requestManager;
	private JournalPersonReplyAdapter adapter;

	/**
	 * Holds only the latest page from a list response; comments is the list the adapter was built
	 * with, so it is changed in place and then refreshed with notifyDataSetChanged.
	 */
	List<JournalDetailHuifu> replies = new ArrayList<JournalDetailHuifu>();

	List<JournalDetailHuifu> comments = new ArrayList<JournalDetailHuifu>();

	/**
	 * Set while a pull-up load is in flight; it decides whether a result is appended or replaces
	 * the list, and whether offset is rolled back on error.
	 */
	private boolean loadingMore = false;
	private int offset = 0;
	private int pageSize = 12;
	/**
	 * Gates the text watcher: the contact picker opens on a typed @ only while this is true, so it
	 * is cleared while the code itself writes mention text.
	 */
	private boolean atEnabled = false;
	private String reqId;
	/**
	 * Set by the adapter's content listener, sent as reqcomment with the next comment, then
	 * cleared.
	 */
	private String replyTo = "";

	private String pushEmpId = "";
	String myEmpId = "";

	/**
	 * Mention texts currently in the input, kept in insertion order so the delete key handler can
	 * find and remove a whole mention.
	 */
	private ArrayList<BookEntity> mentions = new ArrayList<BookEntity>();

	JournalPersonReplyAdapter.ReplyNameListener atListener = new JournalPersonReplyAdapter.ReplyNameListener() {
		@Override
		public void onNameSelected(String name) {
			atEnabled = false;
			commentInput.setText("");
			String pingluName = ("@" + name + " ");
			Random random = new Random();
			int uerid = random.nextInt(100);
			String ing = "1";

			if (Integer.parseInt(ing) >= 1) {
				String[] str = pingluName.split("#");
				for (int i = 0; i < str.length; i++) {
					commentInput.setText(commentInput.getText());
					commentInput.append(str[i]);
					int end = commentInput.getText().toString().length();
					commentInput.setSelection(end);

					mentions.add(new BookEntity(str[i], uerid));
				}
				atEnabled = true;
			}
		}

	};

	JournalPersonReplyAdapter.ReplyContentListener replyListener = new JournalPersonReplyAdapter.ReplyContentListener() {
		@Override
		public void onContentSelected(String name) {
			replyTo = name;
		}
	};

	/**
	 * Messages are processed on this handler's looper after the request call returns. Every
	 * message first returns early if the activity is finishing, then closes the progress dialog
	 * and hides the soft keyboard.
	 */
	Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			dismissDialog();

			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}

			switch (msg.what) {
			// Error carrying a code in arg1: a pending load-more is marked failed and offset steps
			// back by pageSize, so the next pull-up asks for the same page again.
			case 1285:
				if (loadingMore) {
					refreshLayout.loadMoreComplete(1);
				}
				if (loadingMore) {
					offset = offset - pageSize;
					loadingMore = false;
				}
				try {
					int networkCode = msg.arg1;
					DialogHelper.getInstance().showLoadingDialog(
							JournalPinglunActivity.this, R.string.error,
							networkCode, R.string.ok);
				} catch (Exception ex) {
				}

				break;
			// obj carries one page of replies and arg1 the total count. Pull-up stays enabled
			// unless the list is shorter than a page or nothing lies past this page; for example
			// offset 0, pageSize 12 and a total of 10 gives 10 <= 12, so pull-up is turned off.
			case 1538:
				if (msg != null) {
					replies = (List<JournalDetailHuifu>) msg.obj;
					int totalCount = msg.arg1;
					loadCommentsInBackground();
					refreshLayout.setIscanPullUp(true);
					if (loadingMore) {
						refreshLayout.loadMoreComplete(0);
					}
					// A first load or a reload replaces the shown list, while a load-more appends
					// to it.
					if (!loadingMore) {
						comments.clear();
						if (replies.size() > 0) {
							comments.addAll(replies);
						}
					} else {
						comments.addAll(replies);
					}
					loadingMore = false;
					adapter.notifyDataSetChanged();
					if (comments.size() < pageSize
							|| totalCount <= offset + pageSize) {
						refreshLayout.setIscanPullUp(false);
					}
				}
				break;
			case 905:
				if (loadingMore) {
					refreshLayout.loadMoreComplete(1);
				}
				if (loadingMore) {
					offset = offset - pageSize;
					loadingMore = false;
				}
				try {
					DialogHelper.getInstance().showListDialog(
							JournalPinglunActivity.this,
							R.string.error,
							ResourceCache.getInstance(JournalPinglunActivity.this).getLocalizedString(
									R.string.systen_exception), R.string.ok, null, false);
				} catch (Exception ex) {
				}

				break;
			case 1430:
				// Unlike the other error cases, this one always completes load-more with a
				// failure, even when no load-more was pending.
				refreshLayout.loadMoreComplete(1);
				if (loadingMore) {
					offset = offset - pageSize;
					loadingMore = false;
				}

				try {
					String failmsg = ((FailureMsgBean) msg.obj).getDesc();
					DialogHelper.getInstance().showListDialog(JournalPinglunActivity.this, R.string.error, failmsg, R.string.ok, null, false);
				} catch (Exception ex) {
				}

				break;

			// After a successful post, the input is cleared, both broadcasts go out, and the list
			// is reloaded from the start with resetPaging's page size.
			case 1429:
				commentInput.setText("");
				sendReplyBroadcast();
				mySendBroadcast("pinglun_success", 0, null);
				resetPaging();
				requestCommentList();
				break;
			case 102:
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.journal_pinglun_layout;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		// These three actions are the ones oonReceive handles.
		filter.addAction("select_finish");
		filter.addAction("groupxuanren_GroupPickContactsActivity1_ait");
		filter.addAction("JournalPersonReplyAdapter");
	}

	@Override
	protected void findViewById() {
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// Only pull-up loading is used, which is why onRefresh does nothing.
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);

		scrollView = (ScrollView) findViewById(R.id.scroll);

		commentInput = (EditText) findViewById(R.id.edit);
		sendButton = (Button) findViewById(R.id.button);
		commentInput.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		sendButton.setText(ResourceCache.getInstance(this)
				.getLocalizedString(R.string.journal_send));
		listView = (ListView) findViewById(R.id.approve_lv_slv_ht);
		commentInput.addTextChangedListener(textWatcher);
		// When delete is pressed with the cursor inside or just after a recorded mention, the
		// whole mention is removed in one step. For example, with text "@Ann hi", mention "@Ann "
		// and the cursor at 5, the mention is found at 0 and 5 <= 0+5, so the text becomes "hi"
		// and the cursor moves to 0.
		commentInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// 判断删除的是不是代表@... 是的话，就吧@...作为一个整体删除
				if (keyCode == KeyEvent.KEYCODE_DEL
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					// 先获取当前光标的位置
					int selectionStart = commentInput.getSelectionStart();
					int index = 0;
					// Each mention is searched for starting from where the previous one was found,
					// matching the order in which mentions were recorded.
					for (int i = 0; i < mentions.size(); i++) {
						index = commentInput.getText().toString()
								.indexOf(mentions.get(i).getBookName(), index);
						if (index != -1) {
							Log.i("tag", "dsfsf:" + mentions.size());
							if (selectionStart != 0
									&& selectionStart >= index
									&& selectionStart <= index
											+ mentions.get(i).getBookName()
													.length()) {
								// 1.2拿到要删除代表@的所有文字文字
								String oldStr = commentInput.getText()
										.toString();
								// 1.3将代表@...的文字从原来的字符串中截取掉
								String newStr = oldStr.substring(0, index)
										+ oldStr.substring(index
												+ mentions.get(i).getBookName()
														.length());
								// 1.4把新的字符串设置输入框中,并把光标移动到@的位置
								commentInput.setText(newStr);

								// 1.5把找到list集合中的自定义类对象删除
								mentions.remove(i);
								commentInput.setSelection(index);

								// Returning true consumes the key, so the default single-character
								// delete does not also run.
								return true;
							}
						} else {
							// 在上一次及以后没有找到，需要重置一下查找位置
							int index2 = ("#" + mentions.get(i).getBookName() + "#")
									.length();

							index = index + index2;

						}
					}

				}
				return false;
			}
		});

	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		atEnabled = false;
		SharedPreferences config = getSharedPreferences("config",
				Context.MODE_MULTI_PROCESS);
		String dateFormat = config.getString("dateformat", "");
		// The progress dialog and adapter are created before requestCommentList, because the
		// request shows pDialog and the response handler refreshes the adapter.
		progressHelper = new PhoneBookDao(this);
		createProgressDialog(this);
		Intent intent = getIntent();
		if (intent != null) {
			reqId = intent.getStringExtra("reqid");

			pushEmpId = intent.getStringExtra("tuisong_empid");
			myEmpId = intent.getStringExtra("me_empid");
			Log.i("tag", "scmkzc:" + pushEmpId);
		}
		adapter = new JournalPersonReplyAdapter(this, comments, reqId);
		listView.setAdapter(adapter);
		adapter.setNameListener(atListener);
		adapter.setContentListener(replyListener);
		atEnabled = true;
		requestManager = JournalParseData.getInstance();
		requestCommentList();
	}

	@Override
	protected void oonReceive(String action, int resultCode, Bundle params) {
		// A picker result inserts each '#'-separated piece of pinglun_name at the cursor and
		// records it as a mention. pinglun_num must parse as an integer, or parseInt throws; below
		// 1, nothing is inserted and atEnabled stays false.
		if (action.equals("select_finish")
				|| action.equals("groupxuanren_GroupPickContactsActivity1_ait")) {
			String str = commentInput.getText().toString();
			Log.i("tag", "mkkml:" + str);
			if (str.length() > 1) {
				if (str.substring(str.length() - 1).equals("@")) {
					atEnabled = false;
				}
			} else {
				atEnabled = false;
			}
			String name = params.getString("pinglun_name");
			String num = params.getString("pinglun_num");
			Random random = new Random();
			int uerid = random.nextInt(100);

			Log.i("tag", "vmdkv:" + commentInput.getSelectionStart());
			Editable edit = commentInput.getText();
			if (Integer.parseInt(num) >= 1) {
				String[] str11 = name.split("#");
				for (int i = 0; i < str11.length; i++) {
					edit.insert(commentInput.getSelectionStart(), str11[i]);
					mentions.add(new BookEntity(str11[i], uerid));
					Log.i("tag", "sdfjsdf:" + mentions.size());
				}

				atEnabled = true;
			}
		} else if (action.equals("JournalPersonReplyAdapter")) {
			resetPaging();
			requestCommentList();
		}
	}

	@Override
	protected void initTitle(NavBarLayout layout) {
		navBarLayout = layout;
		setupNavBar();
	}

	@Override
	protected void Destroy() {

	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable edit) {
			int selectEnd;
			String str2;
			// A cursor past position 1 checks the character just before it; if that is @ and
			// atEnabled is true, the picker opens and the @ is deleted. A cursor at 1 opens the
			// picker only when the whole text is "@", which is then cleared.
			if ((selectEnd = commentInput.getSelectionStart()) > 1) {
				String lastInput = commentInput.getText().toString();
				str2 = lastInput.substring(selectEnd - 1, selectEnd);
				Log.i("tag", "shahfi2:" + str2);
				if (str2.equals("@") && atEnabled) {
					Intent intent = new Intent(JournalPinglunActivity.this,
							InviteesAddContactActivity.class);
					intent.putExtra("beFrom", "j_ait");
					startActivity(intent);
					edit.delete(selectEnd - 1, selectEnd);
					int selectEnd2 = commentInput.getSelectionStart();
					commentInput.setSelection(selectEnd2);

				}
			} else if (selectEnd == 1) {
				String keyStr = commentInput.getText().toString();
				if (keyStr.equals("@") && atEnabled) {
					commentInput.setText("");
					Intent intent = new Intent(JournalPinglunActivity.this,
							InviteesAddContactActivity.class);
					intent.putExtra("beFrom", "j_ait");
					startActivity(intent);
				}
			}
		}

	};

	/**
	 * Keeps the already-loaded rows on a reload by asking for all of them in one page. For
	 * example, with 30 rows shown, the next request is start=0&limit=30, and a later pull-up
	 * resets pageSize to 12.
	 */
	private void resetPaging() {
		offset = 0;
		if (comments.size() > 12) {
			pageSize = comments.size();
		}
	}

	private void setupNavBar() {
		navBarLayout.setTitle(R.string.journal_pinglun);
		navBarLayout.setHomeAsUp(this);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// offset advances by the page size that was just used before pageSize goes back to 12;
		// with the reset example above, start becomes 30 with limit 12.
		offset += pageSize;
		pageSize = 12;
		requestCommentList();
		loadingMore = true;

	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	public void onClick(View v) {
		// Any click, on the input or the send button, scrolls to the bottom; the ScrollView scroll
		// is posted to run 100 ms later on the main thread.
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 100);

		switch (v.getId()) {
		case R.id.button:
			// Input that is empty or only whitespace is not sent.
			if (!TextUtils.isEmpty(commentInput.getText().toString().trim())) {
				sendComment();
			}
			break;
		default:
			break;
		}
	}

	public abstract class PriorityTask implements Runnable,
			Comparable<PriorityTask> {
		private int priority;

		public PriorityTask(int priority) {
			super();
			// Negative priorities are rejected, so every task has a priority of 0 or more.
			if (priority < 0)
				throw new IllegalArgumentException();
			this.priority = priority;

		}

		/**
		 * Higher priority compares as smaller, so a PriorityBlockingQueue, which takes the least
		 * element first, hands out higher-priority tasks first. For example, a task with priority
		 * 5 compared with one of priority 1 returns -1.
		 */
		@Override
		public int compareTo(PriorityTask pt) {
			int my = this.getPriority();
			int other = pt.getPriority();
			return my < other ? 1 : my > other ? -1 : 0;
		}

		public int getPriority() {
			return priority;
		}

		@Override
		public void run() {
			execute2();
		}

		public abstract void execute2();// 抽象类 由继承的类重写

	}

	public void loadCommentsInBackground() {
		// A new three-thread pool is built for each call. shutdown still lets the submitted task
		// run, but the pool accepts nothing more.
		ThreadPoolExecutor pool = new ThreadPoolExecutor(3, 3, 0L,
				TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
		CommentLoadTask docLoadTask = new CommentLoadTask(this, 1);
		pool.execute(docLoadTask);
		pool.shutdown();
	}

	public void requestCommentList() {
		String url = CookieTool.SessionKeys.loginUrl;
		String loginUrl = CookieTool.getValue(this, url, url,
				Context.MODE_MULTI_PROCESS);
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login,
				CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		String[] keys = { CookieTool.SessionKeys.token,
				CookieTool.SessionKeys.docEmp };
		java.util.Map<String, String> vals = CookieTool.getValues(this,
				CookieTool.SessionKeys.login, keys);
		// The base address is read from stored session values under the loginUrl key. The query
		// carries the URL-encoded token, reqid, and start and limit taken from offset and
		// pageSize; for example offset 12 and pageSize 12 give start=12&limit=12.
		loginUrl = loginUrl + "/app/log/commentlist";

		// 拼装参数
		try {
			loginUrl = loginUrl + "?token=" + URLEncoder.encode(token, "utf-8")
					+ "&reqid=" + reqId + "&start=" + offset + "&limit="
					+ pageSize;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// the session token is masked before logging
		Log.i("tag", "9099jiL:" + loginUrl.replaceAll("token=[^&]*", "token=***"));

		pDialog.show();
		requestManager.fetchReplyList(responseHandler, loginUrl);
	}

	public void sendComment() {
		String url = CookieTool.SessionKeys.loginUrl;
		String loginUrl = CookieTool.getValue(this, url, url,
				Context.MODE_MULTI_PROCESS);
		String token = CookieTool.getValue(this, CookieTool.SessionKeys.login,
				CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		String[] keys = { CookieTool.SessionKeys.token,
				CookieTool.SessionKeys.docEmp };
		java.util.Map<String, String> vals = CookieTool.getValues(this,
				CookieTool.SessionKeys.login, keys);
		loginUrl = loginUrl + "/app/log/comment";

		// 拼装参数
		try {
			loginUrl = loginUrl + "?token=" + URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The comment body goes in the request parameters, while the token stays in the query
		// string; reqcomment holds the reply target chosen through the adapter, which is empty for
		// a plain comment.
		pDialog.show();
		RequestParams params = new RequestParams();
		params.put("reqid", reqId);
		params.put("reqcomment", replyTo);
		params.put("comment", commentInput.getText().toString());
		params.add("empid", pushEmpId);
		params.add("commentempid", myEmpId);
		Log.i("tag", "09009:" + params);
		// the session token is masked before logging
		Log.i("tag", "xcvxc:" + loginUrl.replaceAll("token=[^&]*", "token=***"));
		requestManager.postReject(responseHandler, params, loginUrl);
		// replyTo is cleared as soon as the request is handed off, so a later comment is not sent
		// as a reply unless a target is chosen again.
		replyTo = "";
	}

	public void sendReplyBroadcast() {
		Intent intent = new Intent();
		// This action matches one of those registered in setBroadcaseFilter; oonReceive reloads
		// the list on it.
		intent.setAction("JournalPersonReplyAdapter");
		sendBroadcast(intent);
	}
}
