/*
 * Shows the journal screen as a two-page ViewPager, a single page at index 0 and a team page at
 * index 1, with tappable headers above it. View binding reads the last chosen tab from CookieTool
 * and schedules the pages to be built 500 ms later through the handler, which then selects the
 * saved tab. switchTab is the shared step for header taps, swipes and that first selection: it
 * restyles both headers, shows the add menu only on the single tab and saves the choice for the
 * next visit. New-item badges come from NewCountsStore and are then updated by the two broadcast
 * actions registered in the filter.
 */
package com.dorrafen.psa.activity.log.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.journal.JournalAddActivity;
import com.dorrafen.psa.activity.journal.JournalAttachmentActivity;
import com.dorrafen.psa.activity.journal.ui.JournalDetailFragment;
import com.dorrafen.psa.activity.journal.ui.JournalListFragment;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.NewCountsStore;
import com.dorrafen.psa.tool.pagename.PageNames;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LogMainListActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	protected FloatingActionMenu actionMenu;
	protected TextView logPersonCount;
	protected TextView logTeamCount;
	protected ViewPager viewPager;
	protected ImageView personIcon;
	protected ImageView teamIcon;
	protected LinearLayout personLayout;
	protected LinearLayout teamLayout;
	protected TextView personRes;
	protected TextView teamRes;
	
	// 当前打开的类型
	protected String currentType = PageNames.pageSingle;

	/**
	 * Created on the activity's thread, so its messages and posted runnables run there; the
	 * isFinishing check stops pages being built for an activity that is closing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (isFinishing()) {
				return;
			}
			if (msg.what == 100) {
				initFragments();
			}
		};
	};
	
	// 布局文件
	@Override
	protected int getLayoutId() {
		return R.layout.log_main_layout;
	}

	@Override
	protected void findViewById() {
		// Resets the static attachment state held on JournalAttachmentActivity each time this
		// screen binds its views.
		JournalAttachmentActivity.attachUtils = null;
		JournalAttachmentActivity.attachList = null;
		
		actionMenu = (FloatingActionMenu) findViewById(R.id.fam_menu);// 添加
		logPersonCount = (TextView) findViewById(R.id.tv_person);// 单人角标
		logTeamCount = (TextView) findViewById(R.id.tv_team);// 团队角标
		viewPager = (ViewPager) findViewById(R.id.viewPager);// ViewPager
		personIcon = (ImageView) findViewById(R.id.iv_person);
		teamIcon = (ImageView) findViewById(R.id.iv_team);

		teamLayout = (LinearLayout) findViewById(R.id.ll_team);
		// 单人
		personLayout = (LinearLayout) findViewById(R.id.ll_person);

		personRes = (TextView) findViewById(R.id.tv_personres);
		teamRes = (TextView) findViewById(R.id.tv_teamres);
		
		// get the current type
		String type = CookieTool.getValue(this, PageNames.logPagerName,
				PageNames.pageSign, Context.MODE_MULTI_PROCESS);
		// A null or empty stored value falls back to the single tab; only pageSingle and pageTeam
		// later select a tab in initFragments, so any other stored value leaves the pager on its
		// first page with neither header styled.
		if (!TextUtils.isEmpty(type)) {
			currentType = type;
		} else {
			currentType = PageNames.pageSingle;
		}
		
		initResCache();
		bindListeners();

		// The runnable only sends message 100 to the same handler, so initFragments runs half a
		// second after binding, and Destroy cancels it if the activity goes first.
		handler.postDelayed(new Runnable() {
			public void run() {
				handler.sendEmptyMessage(100);
			}
		}, 500);

		// 添加
		actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "jump" extra is put as the String "100", so the receiving activity must read
				// it as a string extra, not an int.
				Intent addIntent = new Intent(LogMainListActivity.this,
						JournalAddActivity.class);
				// jump，添加是100
				addIntent.putExtra("jump", "100");
				startActivity(addIntent);
				actionMenu.close(true);
			}
		});
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setHomeAsUp(this);
		navBarLayout.setTitle(R.string.journal);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		refreshBadges();
	}

	private void setPagerFragments(List<Fragment> fragments) {
		LogPagerAdapter adapter = new LogPagerAdapter(
				getSupportFragmentManager(), fragments);
		// With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
		// recreate them.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(adapter);
	}

	class LogPagerAdapter extends FragmentStatePagerAdapter {
		List<Fragment> fragments;

		public LogPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments != null ? fragments.size() : 0;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat each page as gone whenever the data set changes,
			// so it asks getItem for them again.
			return PagerAdapter.POSITION_NONE;
		}
	}

	private void initFragments() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		// Fresh fragments on each call; their order fixes the indices 0 and 1 that onClick and
		// onPageSelected rely on.
		Fragment single = new JournalDetailFragment(this);
		Fragment team = new JournalListFragment(this);

		fragments.add(single);
		fragments.add(team);
		setPagerFragments(fragments);
		
		// switchTab is called directly because moving to the page already shown, index 0 right
		// after setAdapter, raises no page-selected callback; false jumps without animation.
		if(PageNames.pageSingle.equals(currentType)){
			switchTab(R.id.ll_person);
			viewPager.setCurrentItem(0, false);
		} else if (PageNames.pageTeam.equals(currentType)) {
			switchTab(R.id.ll_team);
			viewPager.setCurrentItem(1, false);
		}
	}

	private void bindListeners() {
		viewPager.setOnPageChangeListener(this);
		personLayout.setOnClickListener(this);
		teamLayout.setOnClickListener(this);
	}

	/**
	 * refresh red point
	 */
	private void refreshBadges() {
		Map<String, String> countsMap = NewCountsStore
				.loadNewCounts(LogMainListActivity.this);
		// A missing key or "0" hides the badge. Otherwise the team count is parsed as an int and
		// anything above 9999 shows as "...": "12000" shows "...", "42" shows "42"; the stored
		// value must be a decimal integer for parseInt.
		if (countsMap.get("logteam") == null
				|| countsMap.get("logteam").equals("0")) {
			// Text is reset to "0" even while hidden, so a later visibility change alone would not
			// show a stale count.
			logTeamCount.setText("0");
			logTeamCount.setVisibility(View.GONE);
		} else {
			logTeamCount.setVisibility(View.VISIBLE);
			String s_newCount = countsMap.get("logteam");
			int int_newCount = Integer.parseInt(s_newCount);
			if (int_newCount > 9999) {
				logTeamCount.setText("...");
			} else {
				logTeamCount.setText(s_newCount);
			}
		}
		if (countsMap.get("logper") == null
				|| countsMap.get("logper").equals("0")) {
			logPersonCount.setText("0");
			logPersonCount.setVisibility(View.GONE);
		} else {
			// Unlike the team badge, the person count is shown as stored, with no 9999 cap.
			logPersonCount.setVisibility(View.VISIBLE);
			String s_newCount = countsMap.get("logper");
			logPersonCount.setText(s_newCount);
		}
	}

	private void initResCache() {
		// Header labels are set once, from ResourceCache's localized strings, when the views are
		// bound.
		personRes.setText(ResourceCache.getInstance(LogMainListActivity.this)
				.getLocalizedString(R.string.journal_single));
		teamRes.setText(ResourceCache.getInstance(LogMainListActivity.this)
				.getLocalizedString(R.string.journal_company));
	}

	/**
	 * Removes the pending delayed work, so the message is not handled after the activity is
	 * destroyed.
	 */
	@Override
	protected void Destroy() {
		// A null token removes every pending callback and message, both the delayed runnable and
		// any queued message 100.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View v) {
		// Header taps map to the same page indices that initFragments fills: person to 0, team to
		// 1.
		switch (v.getId()) {
		case R.id.ll_person:
			switchTab(v.getId());
			viewPager.setCurrentItem(0, false);
			break;
		case R.id.ll_team:
			switchTab(v.getId());
			viewPager.setCurrentItem(1, false);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int pos) {
		// Keeps the headers in step when the user swipes; a header tap that changes the page also
		// arrives here through setCurrentItem, so switchTab can run twice for one tap.
		switch (pos) {
		case 0:
			switchTab(R.id.ll_person);
			break;
		case 1:
			switchTab(R.id.ll_team);
			break;

		default:
			break;
		}
	}

	@Override
	protected void oonReceive(String action, int resultCode, Bundle results) {
		// Counts arrive as ints: "totalnew" for the person badge and "totalunread" for the team
		// badge. Bundle.getInt returns 0 for a missing key, which hides the badge; neither branch
		// applies the 9999 cap.
		if (action.equals("LogPersonController")) {
			if (null != results) {
				int total = results.getInt("totalnew");
				logPersonCount.setText("" + total);
				if (total == 0) {
					logPersonCount.setVisibility(View.GONE);
				} else {
					logPersonCount.setVisibility(View.VISIBLE);
				}
			}
		} else if (action.equals("LogTeamController")) {
			if (null != results) {
				int total = results.getInt("totalunread");
				logTeamCount.setText("" + total);
				if (total == 0) {
					logTeamCount.setVisibility(View.GONE);
				} else {
					logTeamCount.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		// These action strings must match the ones compared in oonReceive, or a broadcast reaches
		// no branch.
		filter.addAction("LogPersonController");
		filter.addAction("LogTeamController");
	}

	private void switchTab(int viewId) {
		// Any id other than the two headers falls through the switch and changes nothing.
		switch (viewId) {
		// Disabling the selected header stops taps on it from reaching onClick until the other tab
		// is chosen.
		case R.id.ll_person:
			// 选中单人
			personLayout.setEnabled(false);
			teamLayout.setEnabled(true);
			personRes.setTextColor(getResources().getColor(R.color.q_blue));
			teamRes.setTextColor(getResources().getColor(R.color.greay));
			personIcon.setBackgroundResource(R.drawable.log_single_true);
			teamIcon.setBackgroundResource(R.drawable.log_team_false);

			actionMenu.setVisibility(View.VISIBLE);

			// Saving here means the last tab chosen, by tap or swipe, is the one restored on the
			// next visit.
			CookieTool.saveValue(this, PageNames.logPagerName,
					PageNames.pageSign, PageNames.pageSingle);
			break;
		case R.id.ll_team:// 选中团队
			personLayout.setEnabled(true);
			teamLayout.setEnabled(false);
			teamRes.setTextColor(getResources().getColor(R.color.q_blue));
			personRes.setTextColor(getResources().getColor(R.color.greay));
			personIcon.setBackgroundResource(R.drawable.log_single_false);
			teamIcon.setBackgroundResource(R.drawable.log_team_true);

			actionMenu.setVisibility(View.GONE);

			CookieTool.saveValue(this, PageNames.logPagerName,
					PageNames.pageSign, PageNames.pageTeam);
			break;
		}
	}
}
