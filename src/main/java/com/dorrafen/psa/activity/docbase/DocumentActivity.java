/*
 * Shows a paged list of server documents for one folder and lets the user step into subfolders,
 * open files in a slide viewer, or add a file to favorites. requestData builds the list URL from
 * the stored login values, the current folder id and the paging offset, and the parser reports
 * back through the handler by message code. Entering a folder pushes its id and saves the list and
 * offset of the folder being left. goBack pops the stack and restores that saved list without a
 * new request. loadingMore tells the handler whether a response should append to the list or
 * replace it.
 */
package com.dorrafen.psa.activity.docbase;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.document.adapter.DocumentListAdapter;
import com.dorrafen.psa.model.document.DocuParseData;
import com.dorrafen.psa.model.document.DocumentItem;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 类描述：DocumentActivity 内容器展示
 */
public class DocumentActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
	
	private String logTag = DocumentActivity.class.getSimpleName();
	
	private PullToRefreshLayout refreshLayout;
	private ListView listView;
	/**
	 * This is the live list the adapter shows. It is cleared and refilled in place, so adapters
	 * built on it see each change.
	 */
	private List<DocumentItem> items = new ArrayList<DocumentItem>();
	private DocumentListAdapter adapter = null;
	private DocuParseData dataParser = null;
	private String baseUrl = null;
	/**
	 * This is the server-side row offset of the page last requested. onLoadMore advances it by
	 * pageSize before the request, and the failure handlers roll it back.
	 */
	private int startOffset = 0;
	private int pageSize = 50;
	/**
	 * The current folder id. The value "1" is the root, where goBack finishes the activity.
	 */
	private String treeId = "1"; // root
	
	/**
	 * Ids pushed on each item click. The top entry is the folder goBack returns from.
	 */
	private List<String> folderStack = new ArrayList<String>();
	/**
	 * Keyed by the id of the folder being entered, this holds the list that was on screen before
	 * entering it, which goBack restores.
	 */
	private Map<String, List<DocumentItem>> folderCache = new HashMap<String, List<DocumentItem>>();
	/**
	 * The offset the parent folder had when the folder under this key was entered. It is always
	 * written together with folderCache in the click handler.
	 */
	private Map<String, Integer> positionCache = new Hashtable<String, Integer>();
	/**
	 * The parent folder id for each entered folder. goBack uses it to set treeId back one level.
	 */
	private Map<String, String> parentCache = new HashMap<String, String>();
	private List<DocumentItem> currentItems = null;
	/**
	 * True between onLoadMore and the next response. It decides whether the handler appends or
	 * replaces, and whether a failure undoes the offset step.
	 */
	private boolean loadingMore = false;
	
	/**
	 * Shows the progress dialog, then asks the parser for one page of the current folder. If URL
	 * encoding fails, url stays null, no request is sent, and null is logged.
	 */
	private void requestData() {
		try {
			pDialog.show();
		} catch (Exception e) { }
		// The server base URL is read once from stored session values and reused for later
		// requests.
		if(null==baseUrl){
		    baseUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl,CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		}
		Map<String, String> userinfo = CookieTool.getValues(this, CookieTool.SessionKeys.login,
		        new String[] {CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
		
		String url = null;
		try {
			url = baseUrl + "/app/doc/findlist?token=" + URLEncoder.encode(userinfo.get("token"), "utf-8") +
					"&docemp=" + URLEncoder.encode(userinfo.get("docemp"), "utf-8") + 
					"&start=" + URLEncoder.encode(startOffset + "", "utf-8") +
					"&limit=" + URLEncoder.encode(pageSize + "", "utf-8") + "&treeid=" + URLEncoder.encode(treeId, "utf-8");
			dataParser.getDocuList(handler, url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// the token is masked before logging
		Logger.getLogger(logTag).log(url == null ? null : url.replaceFirst("token=[^&]*", "token=***"));
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Responses that arrive after the activity starts finishing are dropped, so no views
			// are touched.
			if (isFinishing()) {
				return;
			}
			
            switch (msg.what) {
                case 1429: // document list loaded, arg1 holds the total count
                    List<DocumentItem> list = (List<DocumentItem>) msg.obj;
                    int total = msg.arg1;
                    // Pull-up is enabled on every successful load and turned off again below once
                    // the last page is reached.
                    refreshLayout.setIscanPullUp(true);
                    if (loadingMore) {
                        refreshLayout.loadMoreComplete(0);
                    }
                    if (!loadingMore) {
                        items.clear();
                        if (list.size() > 0) {
                            items.addAll(list);
                        }
                    } else {
                        items.addAll(list);
                    }
                    // The flag is captured before the reset so the adapter choice below still
                    // knows this response was an appended page.
                    boolean appended = loadingMore;
                    loadingMore = false;
                    
                    dismissDialog();
                    
                    // An appended page only needs a refresh of the existing adapter. A first or
                    // replaced page gets a fresh adapter on the same items list.
                    if (appended && adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new DocumentListAdapter(DocumentActivity.this, items);
                        listView.setAdapter(adapter);
                    }
                    
                    // Paging stops when the list is shorter than a page or the total fits in the
                    // pages fetched. With pageSize 50, startOffset 50 and total 80, 80 <= 100
                    // turns pull-up off.
                    if (items.size() < pageSize || total <= startOffset + pageSize) {
                        refreshLayout.setIscanPullUp(false);
                    }
                    
                    break;
                case 1430: // document list request failed
                    refreshLayout.loadMoreComplete(1);
                    if (loadingMore) {
                        // This undoes the step from onLoadMore, so the next pull-up asks for the
                        // same page again.
                        startOffset -= pageSize;
                    }
                    dismissDialog();
                    Toast.makeText(DocumentActivity.this, "error", 1000).show();
                    break;
                case 1431: // document added to favorites
                    dismissDialog();
                    Toast.makeText(DocumentActivity.this, R.string.document_store_success, 1000).show();
                    break;
                case 1285: // request error, arg1 holds the message resource
                    int code = msg.arg1;
                    refreshLayout.loadMoreComplete(1);
                    if (loadingMore) {
                        // The same rollback as the failure case, so a retried load-more repeats
                        // the failed page.
                        startOffset -= pageSize;
                    }
                    dismissDialog();
                    try {
                        // arg1 is passed as the message resource of the error dialog.
                        DialogHelper.getInstance().showLoadingDialog(DocumentActivity.this, R.string.error, code, R.string.ok);
                    } catch (Exception e) { }
                    break;
                case 1432:
                    dismissDialog();
                    break;
            }
			super.handleMessage(msg);
		}
	};

	@Override
	protected void Destroy() {
		dismissDialog();
	}

	@Override
	protected void findViewById() {
		refreshLayout = (PullToRefreshLayout) this.findViewById(R.id.refresh_view);
		// Pull-down is switched off here, which matches the empty onRefresh.
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);
		
		listView = (ListView) this.findViewById(R.id.content_listview);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnCreateContextMenuListener(contextMenuListener);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.document_layout;
	}

	@Override
	protected void initDate(Bundle bundle) {
		// The progress dialog is created before requestData, which shows pDialog.
		createProgressDialog(this);
		dataParser = new DocuParseData();
		requestData();
	}

	@Override
	protected void initTitle(NavBarLayout titleLayout) {
		titleLayout.setTitle(R.string.documents);
		titleLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		// The done button opens the favorites screen, which is separate from the folder navigation
		// here.
		titleLayout.setDoneTextView(R.string.document_mystore, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DocumentActivity.this, Storehouse.class);
				startActivity(intent);
			}
		
		});
	}

	@Override
	protected void oonReceive(String action, int resultCode, Bundle results) { }

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter broadcaseFilter) { }
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		DocumentItem doi = (DocumentItem) listView.getAdapter().getItem(menuInfo.position);
		switch (item.getItemId()) {
		// Id 0 is the only entry, and contextMenuListener adds it only for files. The success
		// reply comes back to the handler as 1431.
		case 0:
			if (null == baseUrl) {
				baseUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl,
						CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
			}
			String url = baseUrl + "/app/doc/addfavorites";
		
			// buildParams also shows the progress dialog, which the handler dismisses when the
			// reply arrives.
			RequestParams params = buildParams(doi);
			dataParser.parseAddDocPost(handler, params, url);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// If no list has loaded through the handler yet, the ListView's own adapter is used.
			if (null == adapter) {
				adapter = (DocumentListAdapter) listView.getAdapter();
			}
			DocumentItem doi = adapter.getItem(position);
			String id1 = doi.getDocuId();
			// The id is pushed for files too. goBack skips any stack entry without a cached list,
			// such as a file id.
			if (!folderStack.contains(id1)) {
				folderStack.add(id1);
			}
			if (doi.isDirectory()) {
				// A copy of the current list is saved under the child's id. Saving the list itself
				// would not work, because items is cleared on the next line.
				currentItems = new ArrayList<DocumentItem>();
				for (int i = 0; i < items.size(); i++) {
					DocumentItem doi1 = items.get(i);
					currentItems.add(doi1);
					Logger.getLogger(logTag).log("doi=" + doi1);
				}
				folderCache.put(id1, currentItems);
				items.clear();
				positionCache.put(id1, startOffset);
				// The folder being left is recorded as the child's parent. For example, clicking
				// folder A at the root stores "1" under A.
				parentCache.put(id1, treeId);
				treeId = doi.getDocuId();
				startOffset = 0;
				requestData();
			} else {
				Intent intent = new Intent();
				intent.setClass(DocumentActivity.this, ExhibitionSlideActivity.class);
				// The whole current list goes to the viewer, which picks the clicked file out of
				// it by uuid.
				intent.putParcelableArrayListExtra("datas", (ArrayList<DocumentItem>) items);
				intent.putExtra("doci", doi);
				startActivity(intent);
			}
		}
	};
	
	public View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
			if (contextMenuInfo == null) {
				return;
			}
			DocumentItem doi = (DocumentItem)(listView.getAdapter().getItem(contextMenuInfo.position));
			// Folders get no menu entry, so favorites can only hold files.
			if (!doi.isDirectory()) {
				menu.add(0, 0, 0, ResourceCache.getInstance(DocumentActivity.this).getLocalizedString(R.string.document_store));
			}
		}
	};

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		startOffset += pageSize;
		// This resets pageSize to its initial value of 50.
		this.pageSize = 50;
		requestData();
		// The flag is set after requestData returns. The handler sees it only if the response is
		// handled after this method ends.
		loadingMore = true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps up one folder instead of leaving at once. The method returns false for every
		// key and never calls super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return false;
	}
	
	private void goBack() {
		// At the root, or with no folder id, there is nothing to step back to.
		if (TextUtils.isEmpty(treeId) || treeId.equals("1")) {
		    finish();
		} else {
			if (folderStack.size() > 0) {
				// Peek at the top id. Its cached list is the one shown before that folder was
				// entered.
				treeId = folderStack.get(folderStack.size() - 1);
				items.clear();
				List<DocumentItem> list = folderCache.get(treeId);
				// An entry with no cached list is popped and skipped by recursion. This continues
				// until a folder entry is found or the stack empties and the activity finishes.
				if (null == list) {
					folderStack.remove(folderStack.size() - 1);
					goBack();
				} else {
					items.addAll(list);
					// Restoring the parent's offset lets load-more continue from where that list
					// left off.
					startOffset = positionCache.get(treeId);
					Logger.getLogger(logTag).log("start=" + startOffset);
					adapter = new DocumentListAdapter(DocumentActivity.this, items);
					listView.setAdapter(adapter);
					folderStack.remove(folderStack.size() - 1);
					// treeId moves to the folder that was current before the popped one. For
					// example, popping A sets it back to "1".
					treeId = parentCache.get(treeId);
				}
			} else {
				finish();
			}
		}
	}
	
	/**
	 * Builds the favorites form from the stored token and employee value plus the item's fields.
	 * It shows the progress dialog as a side effect. If any put throws, the fields added so far
	 * are still returned.
	 */
	private RequestParams buildParams(DocumentItem doi) {
		try {
			pDialog.show();
		} catch (Exception e) { }
		Map<String, String> userinfo = CookieTool.getValues(this, CookieTool.SessionKeys.login,
				new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});

		RequestParams params = new RequestParams();

		try {
			params.put("docemp", userinfo.get("docemp"));
			params.put("token", userinfo.get("token"));

			params.put("filename", doi.getFileName());
			params.put("filesize", doi.getFileSize());
			params.put("id", doi.getDocuId());
			params.put("sid", doi.getSid());
			params.put("submitdate", doi.getSubmitDate());
			params.put("modifydate", doi.getModifiedDate());
			params.put("description", doi.getDescription());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return params;
	}
	
}
