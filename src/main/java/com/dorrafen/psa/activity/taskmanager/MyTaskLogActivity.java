/*
 * An activity for one task's logs switches among three tabs: add a log, view all logs, and view
 * team logs. These tabs are coded 100, 101 and 102 and map to fragments built in createFragments.
 * onCheckedChanged records currentTab and calls showTab, which hides the current fragment and adds
 * or shows the target. When a view or team tab that was added earlier is shown again with a
 * pending refresh flag, showTab sends a "LogDataRefresh" local broadcast. oonReceive sets those
 * flags and isRequestNetWork from incoming broadcasts, resets the add form and moves to the
 * view-all tab. Back handling first lets the add tab consume the press. Otherwise the activity
 * finishes, and it broadcasts "TaskLogActivity" first if isRequestNetWork is set.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.journal.JournalAttachmentActivity;
import com.dorrafen.psa.app.ResourceCache;

/**
 * 任务的日志
 */

public class MyTaskLogActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	// 添加日志 看全部 团队
	protected RadioGroup tabGroup;
	protected RadioButton rbAdd, rbLook, rbTeam;
	protected String proj, wbs, task, uuid;
	/**
	 * Holds 100, 101 or 102 once a tab has been checked, and 0 before that. Back handling and
	 * oonReceive branch on it.
	 */
	protected int currentTab; // 当前选中的Fragment
	/**
	 * createFragments replaces this with an empty placeholder Fragment, so the first showTab has
	 * something to hide.
	 */
	protected Fragment currentFragment = null;

	protected JournalAddFragment taskLogFragment;
	protected LogFragment lookLogFragment;
	protected TeamLogFragment teamLogFragment;

	protected boolean needRefreshLook = false;
	protected boolean needRefreshTeam = false;
	
	// 延迟选中"添加日志"页签
	private Handler handler = new Handler() {
		// Checking the add button lets the RadioGroup's listener run onCheckedChanged, which shows
		// the add tab. This is how the first tab appears, 500 ms after initDate.
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 103:
				updateTabColors(rbAdd.getId());
				break;
			}
		}
	};
	protected FragmentManager fragmentManager = getSupportFragmentManager();
	
	/**
	 * The checked button turns white and the other two turn q_blue. An id outside the three
	 * buttons changes nothing.
	 */
	private void updateTabColors(int checkedId) {
		if (checkedId == R.id.rb_add) {
			rbAdd.setChecked(true);
			rbAdd.setTextColor(Color.WHITE);
			rbLook.setTextColor(getResources().getColor(R.color.q_blue));
			rbTeam.setTextColor(getResources().getColor(R.color.q_blue));
		} else if (checkedId == R.id.rb_look) {
			rbLook.setChecked(true);
			rbLook.setTextColor(Color.WHITE);
			rbAdd.setTextColor(getResources().getColor(R.color.q_blue));
			rbTeam.setTextColor(getResources().getColor(R.color.q_blue));
		} else if (checkedId == R.id.rb_team) {
			rbTeam.setChecked(true);
			rbTeam.setTextColor(Color.WHITE);
			rbAdd.setTextColor(getResources().getColor(R.color.q_blue));
			rbLook.setTextColor(getResources().getColor(R.color.q_blue));
		}
	}

	public void showTab(int idx) {
		// 隐藏软键盘
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            // Any failure here, such as having no decor view yet, is ignored so that the tab
            // switch still goes ahead.
            imm.hideSoftInputFromWindow(this.getWindow().peekDecorView().getWindowToken(), 0);
        } catch (Exception localException) {
        }
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment to = null;
		switch (idx) {
		case 100:
			to = taskLogFragment;
			break;
		case 101:
			to = lookLogFragment;
			break;
		case 102:
			to = teamLogFragment;
			break;
		}
		// Nothing happens when the same tab is shown again, and the shown tab's refresh flag is
		// cleared either way.
		if (currentFragment != to) {
			// 如果没有被添加过，那么隐藏前一个fragment，并添加后一个fragment
			if (!to.isAdded()) {
				// commitAllowingStateLoss lets the switch go through even after the activity's
				// state has been saved.
				transaction.hide(currentFragment).add(R.id.main_content, to).commitAllowingStateLoss();
			} else {
				// 如果已经被添加过，那么隐藏前一个fragment，显示后一个fragment
				transaction.hide(currentFragment).show(to).commitAllowingStateLoss();
				// Only a fragment that is shown again gets the refresh broadcast, and the add tab
				// never sends one.
				switch (idx) {
				case 100:
					break;
				case 101:
					if (needRefreshLook) {
						LocalBroadcaster.getInstance().send("LogDataRefresh");
					}
					break;
				case 102:
				if (needRefreshTeam) {
					LocalBroadcaster.getInstance().send("LogDataRefresh");
				}
				  break;
				}
			}
		}
		// Only the flag of the shown tab is cleared, so a pending refresh waits until its tab is
		// shown.
		currentFragment = to;
		if (idx == 101) {
			needRefreshLook = false;
		}
		if (idx == 102) {
			needRefreshTeam = false;
		}
	}

	@Override
	protected void Destroy() {

	}

	public void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			proj = (intent.getStringExtra("proj") != null) ? intent.getStringExtra("proj") : "";
			wbs = (intent.getStringExtra("wbs") != null) ? intent.getStringExtra("wbs") : "";
			task = (intent.getStringExtra("task") != null) ? intent.getStringExtra("task") : "";
			uuid = (intent.getStringExtra("uuid") != null) ? intent.getStringExtra("uuid") : "";
			String title = (intent.getStringExtra("title") != null) ? intent.getStringExtra("title") : "";
			navBarLayout.setTitle(title);
		}
	}

	public void createFragments() {
		// The local placeholder shadows the field until it is assigned to it below.
		Fragment currentFragment = new Fragment();
		// readIntent must run first, because these constructors take proj, wbs, task and uuid.
		taskLogFragment = new JournalAddFragment(this, proj ,wbs, task);
		lookLogFragment = new LogFragment(this, uuid);
		teamLogFragment = new TeamLogFragment(this, uuid);
		this.currentFragment = currentFragment;
	};

	public static void start(Context context, String CODE_PROJ, String CODE_WBS, String CODE_TASK, String CODE_UUID, String CODE_TITLE) {
		Intent intent = new Intent(context, MyTaskLogActivity.class);
		intent.putExtra("proj",CODE_PROJ);
		intent.putExtra("wbs",CODE_WBS);
		intent.putExtra("task",CODE_TASK);
		intent.putExtra("uuid",CODE_UUID);
		intent.putExtra("title",CODE_TITLE);
		context.startActivity(intent);
	}
	
	public void sendFinishBroadcast(){
		Intent intent = new Intent();
		intent.setAction("TaskLogActivity");
		sendBroadcast(intent);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.task_logmain_layout;
	}

	@Override
	protected void findViewById() {
		// The static attachment fields of JournalAttachmentActivity are cleared before this
		// screen's views are set up.
		JournalAttachmentActivity.attachUtils = null;
		JournalAttachmentActivity.attachList = null;
		tabGroup = (RadioGroup) findViewById(R.id.tab_menu);
		rbAdd = (RadioButton) findViewById(R.id.rb_add);
		rbLook = (RadioButton) findViewById(R.id.rb_look);
		rbTeam = (RadioButton) findViewById(R.id.rb_team);
		rbAdd.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.addlog));
		rbLook.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.looklog));
		rbTeam.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.journal_company));
		
		tabGroup.setOnCheckedChangeListener(this);
	}
	
	public void initHomeIcon() {
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (currentTab == 100) {
					// A true result means the add fragment handled the back press itself, and the
					// activity stays open.
					if(taskLogFragment.handleBackPressed()){
						
					}else {
						if (isRequestNetWork) {
							sendFinishBroadcast();
						}
						MyTaskLogActivity.this.finish();
					}
					
				} else {
					if (isRequestNetWork) {
						sendFinishBroadcast();
					}
					MyTaskLogActivity.this.finish();
				}
			}
		});
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;

		initHomeIcon();
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		readIntent();
		createFragments();
		handler.sendEmptyMessageDelayed(103, 500);
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
		// Each action registered here is handled in oonReceive, and an action with no branch there
		// has no effect.
		intentFilter.addAction("NewLogFrarment");
		intentFilter.addAction("select_finish");
		intentFilter.addAction("JournalAddActivity100");
		intentFilter.addAction("LookLogFragment_Delete");
		intentFilter.addAction("LogFragmentFail");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		updateTabColors(checkedId);
		switch (checkedId) {
		case R.id.rb_add:
			currentTab = 100;
			showTab(100);
			break;
		case R.id.rb_look:
			currentTab = 101;
			showTab(101);
			break;
		case R.id.rb_team:
			currentTab = 102;
			showTab(102);
			break;
		}
	}

	@Override
	protected void oonReceive(String action, int resultCode, Bundle bundle) {
		// This example shows how the flags and tab switch interact. With currentTab 102,
		// needRefreshTeam is set, then showTab(101) shows the view tab and clears only
		// needRefreshLook, so the team tab refreshes the next time it is shown. With currentTab
		// 101, the look flag is set and then cleared at once, because the view tab is already
		// current.
		if (action.equals("NewLogFrarment") || "JournalAddActivity100".equals(action) || "select_finish".equals(action)) {
			// 通知各个fragment改变数据状态
			LocalBroadcaster.getInstance().send("LogDataRefresh");
			isRequestNetWork = true;
			switch (currentTab) {
			case 100:
				break;
			case 101:
				needRefreshLook = true; // 看全部数据刷新
				break;
			case 102:
				needRefreshTeam = true; // 团队数据刷新
				break;
			}
			if (taskLogFragment != null) {
				taskLogFragment.resetForm();
			}
			// Checking rbLook may itself run onCheckedChanged, which sets currentTab to 101. The
			// showTab(101) that follows then finds the tab already current and only clears its
			// flag.
			updateTabColors(rbLook.getId());
			showTab(101);
		} else if ("LookLogFragment_Delete".equals(action)) {
			isRequestNetWork = true;	//修改为需要刷新
			updateTabColors(rbLook.getId());
			showTab(101);
		} else if ("LogFragmentFail".equals(action)) {
			switch (currentTab) {
			case 101:
				needRefreshLook = true; // 看全部数据刷新
				break;
			case 102:
				needRefreshTeam = true; // 团队数据刷新
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (currentTab == 100) {
				if(taskLogFragment.handleBackPressed()){
					
				}else {
					if (isRequestNetWork) {
						sendFinishBroadcast();
					}
					MyTaskLogActivity.this.finish();
				}
			} else {
				if (isRequestNetWork) {
					sendFinishBroadcast();
				}
				MyTaskLogActivity.this.finish();
			}
		}
		// Every key is reported as not handled, including back after the activity has finished.
		return false;
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

}
