/*
 * Lets the user browse the journal folder tree and pick a target folder, then move journal entries
 * or a folder there, or hand the chosen path back to the caller, depending on the "move" extra.
 * Each level loaded by loadDirectory pushes its URL, parent id, reqIds and path onto four parallel
 * stacks, and popDirectory steps back by restoring the second-to-last entries. Requests go through
 * JournalParseData, whose replies reach the handler, which closes the progress dialog and then
 * refreshes the list or shows an error according to the message code.
 */
package com.dorrafen.psa.activity.journal;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.ProgressDialog2;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.slideViewUtil.ApproveListViewCompat;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class JournalMuluActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private String logTag = JournalMuluActivity.class.getSimpleName();
	private JournalAllMulu currentItem;
	private ApproveListViewCompat listView;
	private ProgressDialog2 dirDialog = null;
	private List<JournalAllMulu> muluList;

	private TimerDialog moveDialog;
	private EditText dirEdit;
	private TextView folderNameView;
	/**
	 * Filled from the "reqids" extra only in file mode, and sent as currentid on every folder
	 * query, so it stays empty in the other modes.
	 */
	private String reqIds = "";
	/**
	 * The value "file", "lujing" or anything else decides what the confirm button does in onClick.
	 */
	private String moveMode = "";
	/**
	 * The adapter keeps this exact list, so updates must clear and refill it rather than assign a
	 * new list.
	 */
	private List<JournalAllMulu> displayList = new ArrayList<JournalAllMulu>();
	private String uuid = "";
	private String parentId = "";
	private String orgParentId = "";
	private String path = "";
	private JournalMuluAdapter adapter;
	/**
	 * historyUrls, parentIdStack, reqIdStack and pathStack grow and shrink together, one entry per
	 * loaded level, so the same index in each describes the same level.
	 */
	private List<String> historyUrls = new ArrayList<String>();
	private List<String> parentIdStack = new ArrayList<String>();
	private List<String> reqIdStack = new ArrayList<String>();
	/**
	 * Gets one entry per folder tapped but none for the starting level, so it stays one shorter
	 * than historyUrls.
	 */
	private List<String> titleStack = new ArrayList<String>();
	private List<String> pathStack = new ArrayList<String>();
	private JournalParseData requester;
	protected LinearLayout deleteLayout;

	public JournalMuluActivity() {
		super();
		muluList = new ArrayList<JournalAllMulu>();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.journal_mulu_layout;
	}

	@Override
    protected void Destroy() {
    }

    @Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
		
	}

	@Override
	protected void oonReceive(String action, int what, Bundle extras) {
		
	}
	
	
	private synchronized void dismissDirDialog(){

		if(dirDialog != null && dirDialog.isShowing()){
			dirDialog.dismiss();
		}
	}
	
	private void initNavBar() {
		navBarLayout.setTitle(R.string.journal_allmulu);
		navBarLayout.setHomeAsUp(this);
		navBarLayout.setDoneTextView(0,null);
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Fewer than two history entries means the starting level is showing, so
                        // back closes the screen instead of popping.
                        if (historyUrls.size() < 2) {
                            JournalMuluActivity.this.finish();
                        } else {
                            popDirectory();
                        }

                    }
                });
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A reply can arrive after the user has left; returning here keeps dialogs off a
			// closing activity.
			if (isFinishing()) {
				return;
			}
			// Runs for every message code, so the progress dialog shown before a request closes
			// whatever the outcome.
			dismissDialog();
			switch (msg.what) {
			// 目录列表加载完成
			case 1429:
				if (msg.obj != null) {
					muluList.clear();
					// muluList now refers to the received list; its contents are copied into
					// displayList below because that is the list the adapter reads.
					muluList = (List<JournalAllMulu>) msg.obj;
					for(int i = 0;i<muluList.size();i++){
					}
					displayList.clear();
					displayList.addAll(muluList);
					adapter.notifyDataSetChanged();
				}
				break;
				
			case 1430:
				try {
					FailureMsgBean eBean = (FailureMsgBean) msg.obj;
					String message = eBean.getDesc();
					DialogHelper.getInstance().showListDialog(JournalMuluActivity.this, R.string.error, message, R.string.ok, null, false);
				} catch (Exception e) {
					
				}
				
				break;
			case 1285:
				int status = 0;
				try {
					status = msg.arg1;
					DialogHelper.getInstance().showLoadingDialog(JournalMuluActivity.this,R.string.error, status, R.string.ok);
				} catch (Exception e) {
					Logger.getLogger(logTag).log(e.getMessage());
				}
				break;
			case 905:
				try {
					DialogHelper.getInstance().showListDialog(JournalMuluActivity.this, R.string.error, ResourceCache
							.getInstance(JournalMuluActivity.this)
							.getLocalizedString(R.string.systen_exception),
							R.string.ok, null, false);
					
				} catch (Exception e) {
					
				}
				
				break;
			case 1625:
				sendJumpBroadcast();
				break;
			case 1431:
				dismissMoveDialog();
				// Drops the top history entry before loadDirectory pushes a fresh one for the same
				// parentId, so the current folder is reloaded at the same depth: three entries
				// become two, then three again.
				historyUrls.remove(historyUrls.size() - 1);
				parentIdStack.remove(parentIdStack.size() - 1);
				reqIdStack.remove(reqIdStack.size() - 1);
				pathStack.remove(pathStack.size() - 1);
				loadDirectory();
				break;
			default:
				break;
			}
			
		}
	};
	
	
	@Override
	protected void findViewById() {
		this.listView = (ApproveListViewCompat) this.findViewById(R.id.approve_lv_slv_ht);
		deleteLayout = (LinearLayout) findViewById(R.id.ll_delete_only);
		// The bottom bar is made visible here and serves as the confirm button for the folder now
		// shown.
		deleteLayout.setVisibility(View.VISIBLE);
		adapter = new JournalMuluAdapter(this, displayList);
		listView.setOnItemClickListener(this);
		deleteLayout.setOnClickListener(this);
		listView.setAdapter(adapter);
		TextView tvHint = (TextView) findViewById(R.id.tv_delete_only);
		tvHint.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ok));
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// pDialog must exist before loadDirectory shows it, and the extras must be read first so
		// that the mode and reqIds are set for the first query.
		this.createProgressDialog(this);
		requester = JournalParseData.getInstance();
		readIntentExtras();
		loadDirectory();
		
	}

	@Override
	protected void initTitle(NavBarLayout navBar) {
		navBarLayout = navBar;
		initNavBar();
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.ll_delete_only:
			if (moveMode.equals("file")) {
				moveToDirectory();
			} else if( moveMode.equals("lujing")){
				// In "lujing" mode nothing is posted; the current folder's path goes back to the
				// caller as the result.
				Intent intent = new Intent();
				intent.putExtra("lujing", path);
				intent.putExtra("service", "yes");
				JournalParseData.currentTitle = parentId;
				setResult(Activity.RESULT_OK,intent);
				finish();
			}else {
				moveFolder();
			}
			break;
		case R.id.btn_docdescOk:
			folderNameView.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.journal_folder));
			// createDirectory reads the name typed in dirEdit and posts it under the current
			// parentId.
			createDirectory();
			dismissDirDialog();
			break;
		case R.id.btn_docdescCancle:
			dismissDirDialog();
			break;
		default:
			break;
		}
		
	}

	/**
	 * Drilling into a folder: parentId and path become the tapped item's, and a title is pushed
	 * for every level, an empty one when the folder has no title.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		currentItem = (JournalAllMulu) listView.getAdapter().getItem(position);
		path = currentItem.getPath();
		parentId = currentItem.getUuid();
		if (TextUtils.isEmpty(currentItem.getTitle())) {
			navBarLayout.setTitle(getResources().getString(R.string.journal_allmulu));
			titleStack.add("");
		} else {
			navBarLayout.setTitle(currentItem.getTitle());
			titleStack.add(currentItem.getTitle());
		}
		// Reloads with the tapped folder's parentId; loadDirectory pushes that level onto the
		// history stacks.
		loadDirectory();
	}

    
	private synchronized void dismissMoveDialog(){ 
		
		if(moveDialog != null && moveDialog.isShowing()){
			moveDialog.dismiss();			
		}
	}
	
	/**
	 * Records the state of the level just requested; popDirectory relies on all four lists keeping
	 * the same length.
	 */
	public void pushHistory(String url) {
		historyUrls.add(url);
		parentIdStack.add(parentId);
		reqIdStack.add(reqIds);
		pathStack.add(path);
	}
	public void readIntentExtras() {
		Intent data = getIntent();
		if (data != null) {
			moveMode = data.getStringExtra("move");
			// Only file mode reads reqids, and any mode other than "file" or "lujing" reads uuid;
			// orgParentId falls back to an empty string when the extra is absent.
			if (moveMode.equals("file")) {
				reqIds = data.getStringExtra("reqids");
			} else if(!moveMode.equals("lujing")){
				uuid = data.getStringExtra("uuid");
			}
			orgParentId = data.getStringExtra("orgparentid") == null ? "" : data.getStringExtra("orgparentid");
		}
	}
	
	
	public void popDirectory() {
		// With stacks [root, A, B], A's state is restored, B's entries are removed leaving [root,
		// A], and A's stored URL is fetched again without a new push.
		if (historyUrls.size() > 1) {
			String url = historyUrls.get(historyUrls.size()-2);
			parentId = parentIdStack.get(parentIdStack.size()-2);
			reqIds = reqIdStack.get(reqIdStack.size()-2);
			path = pathStack.get(pathStack.size()-2);
			historyUrls.remove(historyUrls.size() - 1);
			parentIdStack.remove(parentIdStack.size() - 1);
			reqIdStack.remove(reqIdStack.size() - 1);
			pathStack.remove(pathStack.size() - 1);
			// titleStack holds one entry per level below the root, empty for an untitled folder.
			titleStack.remove(titleStack.size() - 1);
			Log.i("tag", "pop0o0:"+titleStack);
			if(titleStack.size() < 1 || TextUtils.isEmpty(titleStack.get(titleStack.size()-1))){
				navBarLayout.setTitle(getResources().getString(R.string.journal_allmulu));
			
			}else{
				navBarLayout.setTitle(titleStack.get(titleStack.size()-1));
			}
			
			// The saved URL is reused as is, so it carries the token that was current when that
			// level was first loaded.
			pDialog.show();
			requester.fetchMuluList(handler, url);
		}
	}
	
	
	public void loadDirectory() {
		String session = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + "/app/log/persondir";
		try {
			// The history entry is pushed only after the query string is built; UTF-8 is always
			// supported, so the catch branch is not expected to run.
			url += "?token=" + URLEncoder.encode(session, "utf-8")+ "&parentid=" + parentId
					+ "&currentid=" + reqIds;
			pushHistory(url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 只记录不带 token 的地址
		Logger.getLogger(logTag).log("来到....." + url.split("\\?")[0]);
		pDialog.show();
		requester.fetchMuluList(handler, url);
	}

	public void createDirectory() {
		String session = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + "/app/log/dir";
		try {
			url += "?token=" + URLEncoder.encode(session, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Logger.getLogger(logTag).log("来到....." + url.split("\\?")[0]);
		// The parameters are built even when the name is empty; the request is sent only when
		// dirEdit has text, otherwise the field is outlined instead.
		RequestParams params = new RequestParams();
			params.put("dir", dirEdit.getText().toString());
			params.put("type", "1");
			params.put("uuid", "");
			params.put("parentid", parentId);
		if (TextUtils.isEmpty(dirEdit.getText().toString())) {
			new EmptyFieldHighlighter().bind(dirEdit, 0);
			dirEdit.setBackgroundResource(R.drawable.read_stroke);
		} else {
				pDialog.show();
				requester.postRequest(handler,params , url);
		}
	}

	public void moveToDirectory() {
		String session = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS) + "/app/log/move";
		try {
			url += "?token=" + URLEncoder.encode(session, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Logger.getLogger(logTag).log("来到....." + url.split("\\?")[0]);
		pDialog.show();
		RequestParams params = new RequestParams();
		JSONArray array = new JSONArray();
		// reqIds goes in as a single array element whatever it contains, so "a,b" is sent as
		// ["a,b"].
		array.put(reqIds);
		params.add("reqids", array.toString());
		params.add("orgparentid", orgParentId);
		// Entries move from the folder given by the orgparentid extra to the folder currently
		// shown.
		params.add("newparentid", parentId);
		Log.i("tag", "7878:"+params);
		requester.postCheck(handler, params,url);
	}

	public void moveFolder() {
		String session = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		String url = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS)+ "/app/log/movefolder";
		try {
			url += "?token=" + URLEncoder.encode(session, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Logger.getLogger(logTag).log("来到....." + url.split("\\?")[0]);
		pDialog.show();
		RequestParams params = new RequestParams();
		params.add("orgparentid", orgParentId);
		params.add("newparentid", parentId);
		// Moves the folder identified by the uuid extra from orgParentId into the folder currently
		// shown.
		params.add("uuid", uuid);
		requester.postApprove(handler,params,url);
	}


	public void sendJumpBroadcast(){
		// The "jump" extra picks which of two broadcast actions is sent; in both branches this
		// screen then closes.
		boolean is = getIntent().getStringExtra("jump").equals("100");
		if(is){
			Intent intent = new Intent();
			intent.setAction("JournalAddActivity100");
			sendBroadcast(intent);
			finish();
		}else{
			Intent intent = new Intent();
			intent.setAction("JournalAddActivity200");
			sendBroadcast(intent);
			finish();
		}
	}
}
