/*
 * Hosts the task manager's two tabs, "my tasks" and "team tasks", swapping fragments inside
 * R.id.main_content and deciding when each list reloads. The my-tasks tab shows MyTaskProjFragment
 * or MyTaskFragment according to fragmentSign, which starts from a stored preference and can be
 * replaced by a TaskSettingActivity broadcast. switchFragment adds, shows or hides fragments, and
 * tells an already-added fragment by broadcast whether to reload. oonReceive handles broadcasts
 * from other task screens by setting the needRefresh flags or asking RefreshDispatcher to refresh.
 * The first tab is shown by a delayed handler message posted in initDate, after initFragments.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.TimerDialog;
import com.tencent.chatuidemo.utils.TelePhoneUtils;
import com.tencent.qcloud.tim.uikit.modules.PsaEmployeeModel;
import com.tencent.qcloud.tim.uikit.utils.TelePhoneCatcheData;

import java.util.List;

public class TaskManagerMainActivity extends BaseActivity {

	protected RadioGroup tabGroup;
	protected RadioButton myTaskButton;
	protected RadioButton teamTaskButton;
	/**
	 * Empty fragment that stands as currentFragment before any tab is shown, so the first
	 * switchFragment call has something to hide.
	 */
	protected Fragment placeholderFragment = null;
	protected Fragment currentFragment = null;
	protected MyTaskProjFragment projectTaskFragment;
	protected MyTaskFragment myTaskFragment;
	protected TeamTaskProjFragment teamTaskFragment;
	protected int currentTab;
	protected int readCache;
	/**
	 * "0" selects the project-grouped MyTaskProjFragment, "1" the plain MyTaskFragment, for the
	 * my-tasks tab.
	 */
	protected String fragmentSign;
	/**
	 * Sent as "isRequestNetWork" when an already-added tab is shown again; every switchFragment
	 * call clears both flags.
	 */
	protected boolean needRefreshMy = true;
	protected boolean needRefreshTeam = true;
	/**
	 * Passed to the team fragment on each switch to tab 1 and sent in its broadcast; the
	 * "TEAMLEAD_FLAG" broadcast resets it to false.
	 */
	protected boolean teamLeadFlag = false;

	@Override
	protected void Destroy() {
		// Resets the shared RefreshDispatcher singleton when this screen is destroyed.
		RefreshDispatcher.getInstance().clear();
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	/**
	 * The chosen tab gets white text and the other tab gets q_blue text; any other id changes
	 * nothing.
	 */
	private void selectTabColor(int checkedId) {
		if (checkedId == R.id.rb_mytask) {
			myTaskButton.setChecked(true);
			myTaskButton.setTextColor(Color.WHITE);
			teamTaskButton.setTextColor(getResources().getColor(R.color.q_blue));
		} else if (checkedId == R.id.rb_teamtask) {
			teamTaskButton.setChecked(true);
			teamTaskButton.setTextColor(Color.WHITE);
			myTaskButton.setTextColor(getResources().getColor(R.color.q_blue));
		}
	}

	/* 初始化tabs */
	private void initTabs() {
		tabGroup = (RadioGroup) findViewById(R.id.tab_menu);
		myTaskButton = (RadioButton) findViewById(R.id.rb_mytask);
		teamTaskButton = (RadioButton) findViewById(R.id.rb_teamtask);

		// 默认选中的Tab
		myTaskButton.setChecked(true);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1)
			{
				// Tab 0 is the my-tasks fragment and tab 1 the team fragment, matching the cases
				// in switchFragment.
				switch (arg1)
				{
					case R.id.rb_mytask:
						selectTabColor(R.id.rb_mytask);
						switchFragment(0);

						break;
					case R.id.rb_teamtask:
						selectTabColor(R.id.rb_teamtask);
						switchFragment(1);
						break;
				}
			}
		});
		myTaskButton.setText(ResourceCache.getInstance(TaskManagerMainActivity.this).getLocalizedString
				(R.string.taskmanager_mytask));
		teamTaskButton.setText(ResourceCache.getInstance(TaskManagerMainActivity.this).getLocalizedString
				(R.string.taskmanager_teamtask));

	}

	@Override
	protected void findViewById() {
		initTabs();
		// Loads employee names and icon URLs into the TelePhoneCatcheData cache for later lookups.
		List<PsaEmployeeModel> lists = TelePhoneUtils.getIntance().getNameAndIconUrl();
		TelePhoneCatcheData.getInstance().setData(lists);

	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		fragmentSign = loadSortSelection();
		initFragments();
		// What 100 means is set in messageHandler, which shows tab 0 about 500 ms after the
		// fragments are created.
		messageHandler.sendEmptyMessageDelayed(100, 500);
	}
	
	/**
	 * The dialog always closes after 250 ms, whether or not any loading has finished.
	 */
	public void showLoadingDialog() {
		final TimerDialog dialog = createLoadingDialog();
		dialog.show();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 250);
	}
	
	public TimerDialog createLoadingDialog() {
		TimerDialog dialog = new TimerDialog(this, R.layout.progress_dialog);
		dialog.setTitleResId(R.string.loading);
		dialog.setProgressBarId(R.id.progress);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				switchFragment(0);
			}
		}
	};

	@Override
	protected void initTitle(final NavBarLayout navBarLayout) {
		this.navBarLayout=navBarLayout;
		navBarLayout.setHomeAsUp(TaskManagerMainActivity.this);
		navBarLayout.setTitle(R.string.taskmanager);
		addDoneButton(navBarLayout);
	}

	/**
	 * Set when the activity object is constructed, so it is ready before initDate triggers the
	 * first transaction.
	 */
	protected FragmentManager fragmentManager = getSupportFragmentManager();

	@Override
	protected int getLayoutId() {
		return R.layout.taskmanagermainactivity_layout;
	}

	/**
	 * 初始化fragments
	 */
	public void initFragments() {
		placeholderFragment = new Fragment();

		// Only the variant for the current sign is built here; switchFragment builds the other on
		// demand if the sign later changes.
		if ("0".equals(fragmentSign)) {
			projectTaskFragment = new MyTaskProjFragment(this);
		}else{
			myTaskFragment = new MyTaskFragment(this);
		}
		teamTaskFragment = new TeamTaskProjFragment(this, navBarLayout);
		currentFragment = placeholderFragment;
		currentTab = 0;
	}

	/**
	 * Returns true only when the chosen fragment is already current, so nothing is committed or
	 * broadcast. Example: on the first call, with fragmentSign "0", currentFragment is the
	 * placeholder and projectTaskFragment is not added, so it is added and false is returned.
	 */
	public boolean switchFragment(int tab) {

		boolean result = true;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		currentTab = tab;
		Fragment fragment = null;
		switch (tab) {
		case 0:

			if ("0".equals(fragmentSign)) {
				if (projectTaskFragment == null) {
					projectTaskFragment = new MyTaskProjFragment(this);
				}
				fragment = projectTaskFragment;
			} else if("1".equals(fragmentSign)){

				if (myTaskFragment == null) {
					myTaskFragment = new MyTaskFragment(this);
				}
				fragment = myTaskFragment;
			}
			break;
		case 1:
			// The team-lead state is pushed to the fragment before it is shown, so it matches the
			// "flag_teamlead" extra broadcast below.
			teamTaskFragment.setTeamLead(teamLeadFlag);
			fragment = teamTaskFragment;
			break;
		default:
			break;
		}

		if (currentFragment != fragment) {
			// A fragment not yet added is attached with no broadcast; the broadcast path below is
			// only for re-showing an existing fragment.
			if (!fragment.isAdded()) {
				transaction
					.hide(currentFragment)
					.add(R.id.main_content, fragment)
					.commitAllowingStateLoss();

				result = false;
			} else {

				transaction
					.hide(currentFragment)
					.show(fragment)
					.commitAllowingStateLoss();

				// The action picks which fragment receives this, and "isRequestNetWork" tells it
				// whether to reload, taken from the needRefresh flag before the flags are cleared.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				result = false;
				switch (tab) {
				case 0:

					showLoadingDialog();

					if ("0".equals(fragmentSign)) {

						intent.setAction(MyTaskProjFragment.ACTION);
		
					}else if("1".equals(fragmentSign)){

						intent.setAction(MyTaskFragment.FRAGMENT_ACTION);
		
					}
					
					bundle.putBoolean("isRequestNetWork", needRefreshMy);

					break;
				case 1:

					// The brief loading dialog is skipped for team leads when the team tab is
					// shown again.
					if (!teamLeadFlag) {

						showLoadingDialog();
					}
					intent.setAction(TeamTaskProjFragment.fragmentTag);
					bundle.putBoolean("isRequestNetWork", needRefreshTeam);
					bundle.putBoolean("flag_teamlead", teamLeadFlag);
					Log.i("tag", "flag_teamlead==teamtask==" + teamLeadFlag);

					break;

				default:
					break;
				}

				intent.putExtras(bundle);
				sendBroadcast(intent);
			}
		}

		// Both flags are cleared even when no broadcast was sent, so a pending refresh request is
		// used up by any switch.
		needRefreshMy = false;
		needRefreshTeam = false;

		currentFragment = fragment;

		return result;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void oonReceive(String receiver, int recvCode, Bundle extras) {
		// "FragmentDataFail" is ignored and "TaskSettingActivity" applies a new sign. Receivers
		// outside the listed set take the third branch, while listed senders such as
		// "TaskInfoActivity" fall through to the fragmentSign branches at the end.
		if(receiver.equals("FragmentDataFail")){
		}else if("TaskSettingActivity".equals(receiver)){
			
			String sign = fragmentSign;
			
			if (extras != null) {
				
				// isRequestNetwork keeps its previous value when extras is null, and sign stays
				// the current fragmentSign.
				isRequestNetWork = extras.getBoolean("isRequestNetWork", false);
				// A missing "fragmentsign" extra is read as "0", the project-grouped list.
				sign = extras.getString("fragmentsign")==null?"0":extras.getString("fragmentsign");
				
			}
			
			switch (currentTab) {
			case 0:

				needRefreshMy = true;
				
				fragmentSign = sign;

				// needRefreshMy was just set, so if the fragment is re-shown the broadcast asks it
				// to reload and the flag is then cleared.
				boolean result = switchFragment(0);

				// True means the fragment was already current and got no broadcast, so a reload is
				// dispatched directly when one was asked for.
				if (result) {

					if ("0".equals(fragmentSign)&&isRequestNetWork) {

						RefreshDispatcher.getInstance().dispatch("REFRESHDATA_MYPROJ");
		
					}else if("1".equals(fragmentSign)&&isRequestNetWork){

						RefreshDispatcher.getInstance().dispatch("REFRESHDATA_MY");
		
					}
				}
				
				// The team tab is not visible, so its reload waits for the next switch to tab 1.
				if (isRequestNetWork) {

					needRefreshTeam = true;
				}
				break;

			case 1:
				//sign没变的情况下
				boolean flag_team = sign.equals(this.fragmentSign);
				
				if (!flag_team) {

					fragmentSign = sign;
				}
				if ( isRequestNetWork) {

					needRefreshMy = true;
					RefreshDispatcher.getInstance().dispatch("REFRESHDATA_TEAM");
				}

				break;

			default:
				break;
			}
		}else if(!"TaskInfoActivity".equals(receiver)&&!"TaskMainListController_TEAM".equals(receiver)
				&&!"TaskMainListController".equals(receiver)
				&&!"TaskLogActivity".equals(receiver)
				&&!"TaskLogActivity_TEAM".equals(receiver)
				&&!"TeamMembersResListActivity".equals(receiver)
				&&!"TeamMembersActivity".equals(receiver)
				&&!TaskManagerChatsActivity.TEAM_ACTION.equals(receiver)
				&&!TaskManagerChatsActivity.ACTIVITY_ACTION.equals(receiver)){
			
			if ("MoreTaskDateActivity".equals(receiver) || "MoreTaskDateActivity_TEAM".equals(receiver)) {

				if (extras == null) {
					return;
				}
				// Missing string extras become "" and a missing "days" becomes "0", so the calls
				// below never get null values from this step.
				String type = extras.getString("type")==null?"":extras.getString("type");
				String uuid = extras.getString("uuid")==null?"":extras.getString("uuid");
				String datetop = extras.getString("datetop")==null?"":extras.getString("datetop");
				String datebottom = extras.getString("datebottom")==null?"":extras.getString("datebottom");
				String days = extras.get("days")==null?"0":extras.getString("days");
				String projectrate = extras.getString("projcomprate")==null?"":extras.getString("projcomprate");
				needRefreshMy = true;
				needRefreshTeam = true;
				// For types other than "103", a plain list that exists is patched in place through
				// updateTaskStatus instead of being reloaded, and any tab other than 0 reloads the
				// team list. Type "103" always dispatches a full reload.
				if(!"103".equals(type)){
					if (currentTab == 0) {

						if ("0".equals(fragmentSign)) {
							Log.i("tag", "SHUAXIN==1");
							RefreshDispatcher.getInstance().dispatch("REFRESHDATA_MYPROJ");
						}else if("1".equals(fragmentSign)){
							if (myTaskFragment != null) {
								Log.i("tag", "SHUAXIN==2");
								myTaskFragment.updateTaskStatus(type, uuid, datetop, datebottom, days,projectrate);
							}else {
								Log.i("tag", "SHUAXIN==3");
								RefreshDispatcher.getInstance().dispatch("REFRESHDATA_MY");
							}
						}

					} else {
						Log.i("tag", "SHUAXIN==4");
						RefreshDispatcher.getInstance().dispatch("REFRESHDATA_TEAM");
					}
				}else{
					if (currentTab == 0) {
						if ("0".equals(fragmentSign)) {
							Log.i("tag", "SHUAXIN==5");
							RefreshDispatcher.getInstance()
								.dispatch("REFRESHDATA_MYPROJ");
						}
						else if("1".equals(fragmentSign)){
							Log.i("tag", "SHUAXIN==6");
							RefreshDispatcher.getInstance().dispatch("REFRESHDATA_MY");
						}
					} else if (currentTab == 1) {
						Log.i("tag", "SHUAXIN==7");
						RefreshDispatcher.getInstance().dispatch("REFRESHDATA_TEAM");
					}
				}
			} else if ("MoreTaskUpdataRateActivity".equals(receiver)) {

				if (extras == null) {
					return;
				}
				String uuid = extras.getString("uuid")==null?"":extras.getString("uuid");
				String rate = extras.getString("progress")==null?"":extras.getString("progress");

				// On tab 0 with the plain list, only the changed item's progress is updated; the
				// project view and the team tab are reloaded instead.
				if (currentTab == 0) {

					if ("0".equals(fragmentSign)) {
						Log.i("tag", "SHUAXIN==8");
						RefreshDispatcher.getInstance().dispatch("REFRESHDATA_MYPROJ");
					}else if("1".equals(fragmentSign)){
						if (myTaskFragment != null) {
							Log.i("tag", "SHUAXIN==9");
							myTaskFragment.updateItemProgress(uuid, rate);
						} else {
							Log.i("tag", "SHUAXIN==10");
							RefreshDispatcher.getInstance().dispatch("REFRESHDATA_MY");
						}
					}

				} else {
					Log.i("tag", "SHUAXIN==11");
					RefreshDispatcher.getInstance().dispatch("REFRESHDATA_TEAM");
				}
			}else if("TEAMLEAD_FLAG".equals(receiver)){
				
				teamLeadFlag = false;
			}
		} else if ("1".equals(fragmentSign)) {

			// Listed senders such as task info, log, member and chat screens arrive here. The
			// visible my-tasks list reloads now, or marks itself for the next switch while the
			// team tab is shown.
			switch (currentTab) {
			
			case 0:

				RefreshDispatcher.getInstance().dispatch("REFRESHDATA_MY");

				break;

			case 1:
				
				needRefreshMy = true;

				break;

			default:
				break;
			}
		} else if ("0".equals(fragmentSign)) {

			switch (currentTab) {
			
			case 0:

				RefreshDispatcher.getInstance().dispatch("REFRESHDATA_MYPROJ");

				break;

			case 1:
				
				needRefreshMy = true;

				break;

			default:
				break;
			}
		}

	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		// The chat actions come from TaskManagerChatsActivity constants and the rest are literal
		// sender names matched in oonReceive.
		filter.addAction("MoreTaskDateActivity");
		filter.addAction("MoreTaskDateActivity_TEAM");
		filter.addAction("TaskInfoActivity");
		filter.addAction("MoreTaskUpdataRateActivity");
		filter.addAction("TaskMainListController");
		filter.addAction("TaskMainListController_TEAM");
		filter.addAction("TaskSettingActivity");
		filter.addAction("TaskLogActivity");
		filter.addAction("TaskLogActivity_TEAM");
		filter.addAction("FragmentDataFail");
		filter.addAction("TeamMembersResListActivity");
		filter.addAction("TeamMembersActivity");
		filter.addAction(TaskManagerChatsActivity.ACTIVITY_ACTION);
		filter.addAction(TaskManagerChatsActivity.TEAM_ACTION);
		
	}

	/**
	 * Reads the list layout chosen in settings; "0" is returned when nothing is stored yet.
	 */
	public String loadSortSelection() {
		SharedPreferences sp = getSharedPreferences("mytasksortcatch",
				Context.MODE_MULTI_PROCESS);
		return sp.getString("select", "0");
	}

	private void addDoneButton(NavBarLayout navBar) {
		navBar.setDoneImageView(R.drawable.shaixun, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TaskManagerMainActivity.this,
						TaskSettingActivity.class);
				startActivity(intent);
				Log.i("tag", "readCatch==" + readCache);
				// For team leads, opening settings also dispatches "GUIED_DISMISS" through
				// RefreshDispatcher.
				if (teamLeadFlag) {
					RefreshDispatcher.getInstance().dispatch("GUIED_DISMISS");
				}
			}
		});
	}


}
