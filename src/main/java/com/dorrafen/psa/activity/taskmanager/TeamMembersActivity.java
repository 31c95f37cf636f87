/*
 * Shows the paged member list of one task and lets a user whose role is "0" add, delete or dismiss
 * members; tapping a row opens that member's timesheets, and the adapter's call hook dials or
 * texts them. requestMembers fetches a page at offset and pageSize, and showMembers merges it into
 * members, the same list the adapter was built over together with selectedMembers. Bottom-bar
 * buttons switch mode between normal and a check mode, OK confirms and submitRemove posts the
 * selection, then reload refetches from offset 0. Reloads and add-member broadcasts set
 * needRefresh, which makes leaving the screen broadcast a refresh.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easemodel.SortModel;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamMembersActivity extends BaseActivity implements RequestCallback, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, TeamMembersAdapter.OnCallListener {

	protected ListView listView;
	protected PullToRefreshLayout refreshLayout;
	/**
	 * Server-reported total from the last page's "total" field, compared with offset + pageSize to
	 * decide whether pull-up stays enabled.
	 */
	protected int totalCount;
	protected AsyncHttpController networkRequest; 
	protected TeamMembersAdapter adapter;
	protected String taskUuid;
	protected String projId;
	protected String wbsId;
	protected String role;
	protected String phone;
	protected String permissionType;

	protected LinearLayout bottomLayout;
	protected BottomButtonBar bottomButtons;

	/**
	 * True while a pull-up page is pending; it decides whether a result appends to or replaces
	 * members and whether a failure moves offset back.
	 */
	private boolean loadingMore = false;
	/**
	 * Paging window sent as start and limit; pageSize is normally 12 but resetPaging can widen it
	 * so a reload refetches every loaded row.
	 */
	protected int offset = 0;
	protected int pageSize = 12;
	protected List<TeamMembersModel> members = new ArrayList<>();
	// 选中的成员
	protected List<TeamMembersModel> selectedMembers = new ArrayList<>();
	protected List<SortModel> sortModels = new ArrayList<SortModel>();

	protected DialogHelper dialogUtil = DialogHelper.getInstance();
	
	/**
	 * Truncated millisecond clock of the last accepted click, read and updated only by
	 * isClickAllowed.
	 */
	protected int lastClickTime = 0;

	// 操作：1 退出(dismiss)，2 删除，0 正常状态
	protected int actionQuit = 1;
	protected int actionDelete = 2;
	protected int modeMember = 0;
	/**
	 * Holds modeMember, actionDelete or actionQuit; set by the bottom-bar buttons and read by
	 * submitRemove and updateBottomButtons.
	 */
	protected int mode = modeMember;

	private String findTeamUrl = "/app/taskcoop/findteamlist";
	private String deleteUrl = "/app/taskcoop/deletemembers";
	private String quitUrl = "/app/taskcoop/quittask";

	/**
	 * Set once members were reloaded or added, so sendRefreshBroadcast tells other screens on
	 * exit.
	 */
	private boolean needRefresh = false;

	/**
	 * Extra keys here must match those read in readIntent; role decides which bottom buttons
	 * appear.
	 */
	public static void start(Context mContext, String uuid, String projId, String wbsId, String sTitle, String role) {
		Intent i = new Intent(mContext, TeamMembersActivity.class);
		i.putExtra("uuid", uuid);
		i.putExtra("proj", projId);
		i.putExtra("wbs", wbsId);
		i.putExtra("title", sTitle);
		i.putExtra("role", role);
		mContext.startActivity(i);
	}

	@Override
	public void onError(Object failedReason) {
		// A failed pull-up page moves offset back by one page size; the footer is then closed with
		// result 1.
		if (loadingMore) {
			offset -= pageSize;
		}
		loadingMore = false;
		refreshLayout.loadMoreComplete(1);
	}

	public void showMembers(List<TeamMembersModel> contacts) {
		// A null or empty list clears members and shows the bottom bar without rebuilding its
		// buttons.
		if (contacts == null || contacts.size() == 0) {
			members.clear();
			bottomLayout.setVisibility(View.VISIBLE);
			if (navBarLayout != null) {
				navBarLayout.setDoneTextView(0, null);
			}
		} else {
			bottomLayout.setVisibility(View.VISIBLE);
			updateBottomButtons();
			refreshLayout.setIscanPullUp(true);
			if (loadingMore) {
				refreshLayout.loadMoreComplete(0);
			}
			// A non-paging result replaces the list and drops any selection made on the old rows.
			if (!loadingMore) {
				members.clear();
				selectedMembers.clear();
			}

			members.addAll(contacts);

			loadingMore = false;

			// Pull-up stops once the page is short or the total is reached, e.g. total 20, offset
			// 12, pageSize 12 gives 20 <= 24, so no further pages are offered.
			if (members.size() < pageSize || totalCount <= offset + pageSize) {
				refreshLayout.setIscanPullUp(false);
			}

			adapter.setMembers(members);
			adapter.notifyDataSetChanged();
		}
	}

	// 防止一秒内重复点击
	public boolean isClickAllowed() {
        int currentTime = (int)System.currentTimeMillis();
        // The absolute difference means a click is refused only within 1000 ms of the last
        // accepted one.
        int elapsedTime = Math.abs(currentTime - lastClickTime);
        if (elapsedTime > 1000) {
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }
	
	/**
	 * Runs after a successful delete or quit: check mode is switched off with the mode still in
	 * effect, paging restarts and the list is refetched, then the selection is cleared and mode
	 * returns to normal.
	 */
	public void reload() {
		needRefresh = true;
		isRequestNetWork = true;
		
		adapter.setCheckMode(false, mode);
		
		resetPaging();
		requestMembers();

		selectedMembers.clear();
		sortModels.clear();
		mode = modeMember;
	}
	
	public void requestMembers() {
		String url = UrlBuilder.getInstance().buildUrlWithToken(this, findTeamUrl, 
				"start", offset + "", "limit", pageSize + "", "uuid", taskUuid);
		// An empty URL means it could not be built, so no request is made.
		if (TextUtils.isEmpty(url))
			return;
		networkRequest = AsyncHttpController.getInstance(this);
		networkRequest.setSessionListener(this);
		networkRequest.get(this, url, 1,true,false, new HaiResponseHandler() {

			@Override
			public void onHaiSuccess(Object logininfo) {
				try {
					String code = ((JSONObject) logininfo).getString("code");
					// Code "2" marks a successful list reply for this endpoint; any other code
					// leaves the screen unchanged.
					if ("2".equals(code)) {
						String total = ((JSONObject) logininfo).optString("total");
						totalCount = Integer.parseInt(total);
						JSONArray data = ((JSONObject) logininfo).getJSONArray("datas");
						if (data != null && data.length() > 0) {
							// fastjson maps each item of "datas" onto a TeamMembersModel through
							// its setters.
							List<TeamMembersModel> contacts = new ArrayList<TeamMembersModel>(JSON.parseArray(data.toString(), TeamMembersModel.class));
							showMembers(contacts);
						} else {
							// An empty pull-up page means the end of the data: the loaded rows
							// stay and pull-up is turned off.
							if (loadingMore) {
								loadingMore = false;
								refreshLayout.loadMoreComplete(0);
								refreshLayout.setIscanPullUp(false);
								return;
							}
							// An empty first page clears the list and shows only the add button,
							// whatever the role.
							members.clear();
							adapter.notifyDataSetChanged();

							navBarLayout.setDoneTextView(0, null);
							bottomLayout.removeAllViews();
							bottomLayout.setVisibility(View.VISIBLE);
							// 14 is the add-new action id that buttonListener handles.
							bottomButtons.addButton(R.string.addNew, 14, 0, R.color.White, 0);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object info) {
			}

		});
	}
	

	@Override
	protected void findViewById() {
		listView = (ListView) findViewById(R.id.listView);
		
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// Only pull-up paging is used, matching the empty onRefresh.
		refreshLayout.setIscanPullDown(false);
		listView = (ListView) findViewById(R.id.approve_lv_slv_ht);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);

		// The adapter gets the activity's own members and selectedMembers lists.
		adapter = new TeamMembersAdapter(this, members, selectedMembers);
		adapter.setOnCallListener(this);
		listView.setAdapter(adapter);
		listView.setBackgroundColor(getResources().getColor(R.color.white));
		bindListeners();
	}

	@Override
	protected void Destroy() {
	}

	public void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			// Missing extras become "" so the URL parameters and the role comparison never see
			// null.
			taskUuid = intent.getStringExtra("uuid") == null ?"":intent.getStringExtra("uuid");
			projId = intent.getStringExtra("proj") == null ? "" : intent.getStringExtra("proj");
			wbsId = intent.getStringExtra("wbs") == null ? "" : intent.getStringExtra("wbs");
			role = intent.getStringExtra("role") == null ? "" : intent.getStringExtra("role");
			String title = intent.getStringExtra("title") == null ? "" : intent.getStringExtra("title");
			// navBarLayout must already be set by initTitle.
			navBarLayout.setTitle(title);
		}
	}
	
	public void submitRemove() {
		RequestParams params = new RequestParams();
		params.add("uuid", taskUuid);
		JSONArray ids = new JSONArray();
		// Delete sends task resource ids, quit sends employee ids, both as one JSON array string
		// such as ["r1","r2"].
		if (mode == actionDelete) {
			for (int i=0; i<selectedMembers.size(); i++) {
				ids.put(selectedMembers.get(i).getTaskresid());
			}
		} else if (mode == actionQuit) {
			for (int i=0; i<selectedMembers.size(); i++) {
				ids.put(selectedMembers.get(i).getEmpid());
			}
		}

		String url = null;
		if (mode == actionDelete) {
			params.add("taskresids", ids.toString());
			url = UrlBuilder.getInstance().buildUrlWithToken(this, deleteUrl);
		} else if (mode == actionQuit) {
			params.add("empid", ids.toString());
			url = UrlBuilder.getInstance().buildUrlWithToken(this, quitUrl);
		}

		// In normal mode no URL is chosen, so nothing is posted.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Log.i("tag", "requestParams==" + params);
		
		networkRequest = AsyncHttpController.getInstance(this);
		networkRequest.post(this, url, params,1,true,false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object info) {
				try {
					// This endpoint reports success with code "0", unlike the "2" of the list
					// request.
					if ("0".equals(((JSONObject) info).getString("code"))) {
						reload();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onHaiSuccessOther(Object info) {

			}
		});
	}

	public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {
		@Override
		public void onButtonClick(View paramView) {
			// The ActionTag id is the one passed to addButton in updateBottomButtons.
			int actionId = ((ActionTag) paramView.getTag()).getId();
			switch (actionId) {
				case 2: {// delete
					if (isClickAllowed()) {
						mode = actionDelete;
						adapter.setCheckMode(true, mode);
						updateBottomButtons();
					}
				}
				break;
				case 27: {// dismiss
					if (isClickAllowed()) {
						mode = actionQuit;
						adapter.setCheckMode(true, mode);
						updateBottomButtons();
					}
				}
				break;
				case 17: {// ok
					if (isClickAllowed()) {
						// With nothing selected only a toast is shown and no dialog opens.
						if (selectedMembers == null || selectedMembers.size() == 0) {
							Toast.makeText(TeamMembersActivity.this, ResourceCache.getInstance(TeamMembersActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
							return; 
						}
						
						int resId = 0;
						if (mode == actionDelete) {
							resId = R.string.delete_sure;
						} else if (mode == actionQuit) {
							resId = R.string.surequittask;
						}
						// submitRemove runs only from the dialog's confirm button.
						dialogUtil.showOkCancelDialog(TeamMembersActivity.this, resId, R.string.Message, 0, 0, null,
								new View.OnClickListener() {

									@Override
									public void onClick(View paramView) {
										submitRemove();
									}
								}, false);
					}
				}
				break;
				case 10: {// cancel
					// Cancel is not throttled; it leaves check mode and restores the normal
					// buttons.
					mode = modeMember;
					selectedMembers.clear();
					adapter.setCheckMode(false, mode);
					updateBottomButtons();
				}
				break;
				case 14: {// addnew
					if (isClickAllowed()) {
						mode = modeMember;
						// The add screen reports back through the "TeamMembersResListActivity"
						// broadcast that oonReceive handles.
						Intent intent = new Intent(TeamMembersActivity.this, TeamMembersResListActivity.class);
						intent.putExtra("uuid", taskUuid);
						startActivity(intent);
					}
				}
				break;
				default:
					break;
			}
		}
	};

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// Needs bottomLayout already found by findViewById; readIntent must precede requestMembers
		// because taskUuid goes into the URL.
		bottomButtons = new BottomButtonBar(this, bottomLayout);
		bottomButtons.setButtonClickListener(buttonListener);
		new PhoneBookDao(this);

		readIntent();
		requestMembers();

	}
	
	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		setupHomeIcon();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.task_teammembers_layout;
	}

	public void bindListeners() {
		refreshLayout.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}
	
	public void updateBottomButtons() {
		// Only role "0" gets buttons; the bar is rebuilt on every call so older buttons don't pile
		// up, and any other role hides it.
		if (TextUtils.equals("0", role)) {
			bottomLayout.removeAllViews();
			bottomLayout.setVisibility(View.VISIBLE);

			if (mode == modeMember) {
				bottomButtons.addButton(R.string.addNew, 14, 0, R.color.White, 0);
				bottomButtons.addButton(R.string.delete, 2, 0, R.color.White, 0);
				bottomButtons.addButton(R.string.Dismiss, 27, 0, R.color.White, 0);
			} else {
				bottomButtons.addButton(R.string.ok, 17, 0, R.color.White, 0);
				bottomButtons.addButton(R.string.cancel, 10, 0, R.color.White, 0);
			}
		} else {
			bottomLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * With 30 rows loaded a reload asks for start 0, limit 30, keeping the visible rows; with 12
	 * or fewer, pageSize is left as it is.
	 */
	public void resetPaging() {
		loadingMore = false;
		offset = 0;
		if (members.size() > 12) {
			pageSize = members.size();
		}
	}

	public void setupHomeIcon() {
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// The back arrow and the back key both broadcast before finishing.
				sendRefreshBroadcast();
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListAdapter adapter = listView.getAdapter();
		// The row's model comes from the list's adapter by position.
		TeamMembersModel model = (TeamMembersModel) adapter.getItem(position);
		
		TeamTimesheetListActivity.launch(this, model.getEmpid(), model.getEmpname(), taskUuid, projId, wbsId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sendRefreshBroadcast();
			finish();
		}
		return false;
	}
	
	public void sendRefreshBroadcast() {
		// Nothing is sent unless a reload or add happened on this screen.
		if (needRefresh) {
			mySendBroadcast("TEAMMEMBERSACTIVITY_BORAD", 0, null);
		}
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The next page starts after the loaded rows, e.g. 12 loaded gives start 12, limit 12;
		// loadingMore is set once the request has been issued.
		offset = members == null ? 0 : members.size();
		pageSize = 12;
		requestMembers();
		loadingMore = true;
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 100:
				// After the permission is granted the call or SMS stored by onDial is carried out
				// with the saved phone and permissionType.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if ("1".equals(permissionType)) {
						CommonUtils.callPhone(this, phone);
					} else if ("0".equals(permissionType)) {
						if (!CommonUtils.isDefaultPackage(this))
							CommonUtils.sendSms(this, phone);
					}
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter){
		// Listens for the add screen's broadcast action.
		filter.addAction("TeamMembersResListActivity");
	}

	@Override
	protected void oonReceive(String receiverString, int messageCode, Bundle bundle) {
		if ("TeamMembersResListActivity".equals(receiverString)) {
			// Same refresh path as reload, but the current mode and selection are kept.
			needRefresh = true;
			isRequestNetWork = true;
			resetPaging();
			requestMembers();
		}
	}

	@Override
	public void onDial(String phone, String permissionType) {
		// Kept so onRequestPermissionsResult can finish the action once permission is granted.
		this.phone = phone;
		this.permissionType = permissionType;
		if ("1".equals(permissionType)) {
			// The call goes ahead only when processingAuthorityNotification returns true;
			// otherwise the permission result callback takes over.
			if (processingAuthorityNotification(Manifest.permission.CALL_PHONE)){
				CommonUtils.callPhone(this, phone);
			}
		} else if ("0".equals(permissionType)) {
			// The SMS is skipped when CommonUtils.isDefaultPackage returns true.
			if (CommonUtils.isDefaultPackage(this)){
				return;
			}else {
				if (processingAuthorityNotification(Manifest.permission.SEND_SMS)){
					CommonUtils.sendSms(this, phone);
				}
			}
		}
	}
}
