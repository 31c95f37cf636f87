/*
 * Lists the user's favourite documents page by page and lets a favourite be removed. requestData
 * fetches a page from the favourites endpoint with the stored token and docemp, start=offset and
 * limit=pageSize, and the handler appends each 1429 result to documents. onLoadMore advances
 * offset before each further request. The long-press menu posts the selected item's uuid to the
 * delete endpoint, and a 1431 reply removes the item locally or reloads the list. Tapping a
 * non-directory item opens ExhibitionSlideActivity with the whole list and the tapped item.
 */
package com.dorrafen.psa.activity.docbase;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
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
import com.dorrafen.psa.document.adapter.DocumentSimpleAdapter;
import com.dorrafen.psa.model.document.DocuParseData;
import com.dorrafen.psa.model.document.DocumentItem;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.CookieTool.SessionKeys;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class Storehouse extends BaseActivity implements PullToRefreshLayout.OnRefreshListener{
	
	private String TAG = "Storehouse";
	
	private PullToRefreshLayout refreshLayout;
	private ListView listView;
	
	private DocumentSimpleAdapter adapter = null;
	/**
	 * A single list backs the adapter and is passed to the slide activity; it grows with each
	 * page.
	 */
	private List<DocumentItem> documents = new ArrayList<DocumentItem>();
	
	
	private DocuParseData parser = null;
	
	/**
	 * Set by onContextItemSelected and read by the 1431 reply to decide between a local removal
	 * and a reload.
	 */
	private DocumentItem selectedItem = null;
	
	private String baseUrl = null;
	
	/**
	 * Starts at 0 and grows by pageSize on each load-more: 0, 50, 100.
	 */
	private int offset = 0; // 起始条数
	private int pageSize = 50; // 每页条数
	
	/**
	 * Tells the handler whether the footer needs loadMoreComplete when a page arrives.
	 */
	private boolean loadingMore = false; // 是否在加载更多
	
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1285:
				dismissDialog();
				// arg1 is passed to the dialog as the message resource id.
				int str = msg.arg1;
				try {
					DialogHelper.getInstance().showLoadingDialog(Storehouse.this, R.string.error, str, R.string.ok);
				} catch (Exception e) {
				}
				break;
			case 1429:
				if(loadingMore) {
					refreshLayout.loadMoreComplete(0);
				}
				
				loadingMore = false;
				
				dismissDialog();
				List<DocumentItem> list = (List<DocumentItem>)msg.obj;
				// Each page is appended to the same list; the adapter is built once, so a new
				// page keeps the scroll position.
				documents.addAll(list);
				if (adapter == null) {
					adapter = new DocumentSimpleAdapter(Storehouse.this, documents);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			case 1430:
				// State 1 closes the footer as a failure, where a successful page uses 0.
				refreshLayout.loadMoreComplete(1);
				dismissDialog();
				Toast.makeText(Storehouse.this, "error", 1000).show();
				break;
			case 1431:
				dismissDialog();
				
				// Without a remembered item, the list is requested again.
				if(selectedItem == null){
					requestData();
					break;
				}
				
				// If the list still holds the removed item, it is dropped in place; otherwise the
				// list is requested again.
				if (documents.contains(selectedItem)) {
					documents.remove(selectedItem);
					adapter.notifyDataSetChanged();
				}else{
					requestData();
				}
				break;
			case 1432:
				dismissDialog();
				break;
			default:
				break;
			}
			
			super.handleMessage(msg);
		}
	};

	public ListView.OnItemClickListener itemClickListener = new ListView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// The adapter may not be set in this field yet, so it is read back from the list view.
			if (adapter == null) {
				adapter = (DocumentSimpleAdapter) listView.getAdapter();
			}
			
			DocumentItem item = adapter.getItem(position);
			
			if (item.isDirectory()) {
				return ;
			}
			
			Intent intent = new Intent();
			intent.setClass(Storehouse.this, ExhibitionSlideActivity.class);
			
			// The cast holds because documents is created as an ArrayList.
			ArrayList<DocumentItem> temp = (ArrayList<DocumentItem>) documents;
			
			intent.putParcelableArrayListExtra("datas", temp);
			intent.putExtra("doci", item);
			startActivity(intent);
			
		}
		
	};
	
	public View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;  
			if (info == null) {
				return ;
			}
			
			DocumentItem item = (DocumentItem) listView.getAdapter().getItem(info.position);
			
			// Only non-directory items get a menu entry, id 0, which onContextItemSelected handles
			// as removal.
			if(!item.isDirectory()) 
				menu.add(0, 0, 0, ResourceCache.getInstance(Storehouse.this).getLocalizedString(R.string.cancel));
		}
	};
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// 当前操作项
		selectedItem = (DocumentItem)listView.getAdapter().getItem(info.position);
		
		switch (item.getItemId()) {
		case 0:// 删除 删除收藏
			
			if (baseUrl == null) {
				baseUrl = CookieTool.getValue(Storehouse.this, SessionKeys.loginUrl, SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
			}
			
			String deleteUrl = baseUrl+"/app/doc/deletefavorites";
			
			// buildDeleteParams also shows the progress dialog, which the handler hides on 1431 or
			// an error.
			RequestParams params = buildDeleteParams(selectedItem);
			parser.parseAddDocPost(handler, params, deleteUrl);
			
			return true;
			
		default:
			break;
		}
		
		return super.onContextItemSelected(item);
	}
	
	/**
	 * 
	 * 网络请求数据
	 * 
	 */
	private void requestData(){
		// Relies on initDate having created the dialog and parser beforehand.
		pDialog.show();
		
		if (baseUrl == null) {
			baseUrl = CookieTool.getValue(Storehouse.this, SessionKeys.loginUrl, SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		}
		
		Map<String, String> mapKey = CookieTool.getValues(Storehouse.this,
				SessionKeys.login, new String[] { SessionKeys.token, SessionKeys.docEmp });
		
		String dataUrl = null;
		try {
			// With offset 50 and pageSize 50, the query ends "&start=50&limit=50".
			dataUrl = baseUrl+"/app/doc/findfavoriteslist?"+"token="+URLEncoder.encode(mapKey.get("token"), "utf-8")+"&docemp="+URLEncoder.encode(mapKey.get("docemp"), "utf-8")
			+"&start="+URLEncoder.encode(offset+"", "utf-8")+"&limit="+URLEncoder.encode(pageSize+"", "utf-8");
			parser.getStoreDocuList(handler, dataUrl);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// 不记录含token的完整地址
		Logger.getLogger(TAG).log(baseUrl+"/app/doc/findfavoriteslist");
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.document_layout;
	}

	@Override
	protected void initTitle(NavBarLayout titleLayout) {
		titleLayout.setTitle(R.string.document_mystore);
		titleLayout.setHomeAsUp(this);
	}

	@Override
	protected void findViewById() {
		listView = (ListView) this.findViewById(R.id.content_listview);// 列表显示收藏文档
		
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// Pull-down is disabled, which is why onRefresh does nothing; only load-more is used.
		refreshLayout.setIscanPullDown(false); // 不可下拉
		refreshLayout.setOnRefreshListener(this);
		
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnCreateContextMenuListener(contextMenuListener);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		createProgressDialog(this);
		
		parser = new DocuParseData();

		// Loads the first page, at offset 0.
		requestData();
		
	}

	@Override
	protected void Destroy() {
		dismissDialog();
	}

	@Override
	protected void oonReceive(String action, int type, Bundle ex) {
	}

	@Override
	protected boolean registerReceiver() {
		// Returns false, so this screen listens for no broadcasts, and oonReceive and
		// setBroadcaseFilter stay empty.
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The offset moves before the request so that the next page is fetched rather than the
		// same one.
		offset += pageSize; // 起始条数
		requestData();
		loadingMore = true;
	}
	
	/**
	 * uuids is sent as JSON array text with one element, such as ["u1"]. If a put fails, the error
	 * is printed and the params are returned as filled so far.
	 */
	private RequestParams buildDeleteParams(DocumentItem dItem){
		pDialog.show();
		Map<String, String> mapKey = CookieTool.getValues(Storehouse.this, SessionKeys.login,
				new String[] { SessionKeys.token, SessionKeys.docEmp });
		
		RequestParams params = new RequestParams();
		
		try {
			params.put("docemp", mapKey.get("docemp"));
			params.put("token", mapKey.get("token"));
			
			JSONArray arr = new JSONArray();
			arr.put(dItem.getUuid());
			params.put("uuids", arr.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return params;
	}
}
