/*
 * Shows invoice requests in two tabs, a this-month page and an approval page, inside a ViewPager
 * whose scroll speed is slowed by swapping its private scroller. Tab taps and swipes both go
 * through switchTab, which recolours and resizes the tab headers, animates their icons, and adds
 * or removes the nav-bar add button that opens K_Activity_KpDetail. An InvoiceRequestHelper
 * instance holds the shared state: the current tab as "0" or "1", a refresh flag, a preferences
 * value, a cache, and the month count and total, which a "K_Fragment_KaiPiao" broadcast copies
 * into the summary views. findViewById and initTitle must have run before initDate, because
 * setupViewPager uses the pager, the tab views and navBarLayout.
 */
package com.dorrafen.psa.activity.crm.kaipiao;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.config.SettingsStore;
import com.dorrafen.psa.widget.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class K_Activity_KaiPiao extends BaseActivity implements View.OnClickListener {

	private String logTag = "K_Activity_KaiPiao";
	private TextView thisMonthTitle, approveTitle, totalMoneyView,
			numberView, totalMoneyLabel,
			numberLabel;
	private ImageView thisMonthIcon, approveIcon;
	private LinearLayout thisMonthTab, approveTab;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private ViewPager viewPager;
	private InvoiceRequestHelper state = new InvoiceRequestHelper();

	public String unpaidType = "weijieqingfapiao";
	public String paidType = "huikuanjilu";

	int pageIndex = 0;
	private FragmentManager fragmentManager = getSupportFragmentManager();

	@Override
	protected int getLayoutId() {
		return R.layout.kaipiao_layout;
	}

	@Override
	protected void findViewById() {

		// Set before any broadcast can arrive, so the first one updates the count and total.
		state.refreshEnabled = true;

		viewPager = (ViewPager)findViewById(R.id.viewPager);
		thisMonthTitle = (TextView) findViewById(R.id.tv_thismonth_title);
		approveTitle = (TextView) findViewById(R.id.tv_kpapprove_title);
		totalMoneyLabel = (TextView) findViewById(R.id.tv_totalmoney_left);
		numberLabel = (TextView) findViewById(R.id.tv_number_left);
		thisMonthTab = (LinearLayout) findViewById(R.id.ll_thismonth);
		approveTab = (LinearLayout) findViewById(R.id.ll_approve_kaipiao);
		thisMonthIcon = (ImageView) findViewById(R.id.iv_thisMonth_black);
		approveIcon = (ImageView) findViewById(R.id.iv_kpapprove_black);

		// 数据
		totalMoneyView = (TextView) findViewById(R.id.tv_totalmoney);
		numberView = (TextView) findViewById(R.id.tv_number);

		// Tab 0 starts out highlighted, with its icon scaled up to 1.05.
		startObj(thisMonthIcon);

		bindTabClicks();

		// Keeps state.currentTab and the header in step with swipes. A tab tap also calls
		// setCurrentItem, which fires this listener when the page actually changes, so switchTab
		// can run twice for one tap and restart the icon animations.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions are stored as strings to match the "0" and "1" tags that switchTab
				// compares against.
				state.currentTab = position + "";
				switchTab(position + "");
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		});
		bindLabels();
	}

	private void bindLabels() {
		// Labels come from ResourceCache's localized strings, and the count and total labels get a
		// trailing colon.
		thisMonthTitle.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_thismonth));
		approveTitle.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_kpshenq_title));
		totalMoneyLabel
				.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.total_money) + ":");
		numberLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_num) + ":");
	}

	// 标题
	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.invoiceRequests);
		navBarLayout.setHomeAsUp(this);
	}

	// 加载数据
	@Override
	protected void initDate(Bundle savedInstanceState) {

		state.prefs = SettingsStore.getString(this, SettingsStore.LocalKeys.FILE, SettingsStore.LocalKeys.PREFS_KEY,
				MODE_MULTI_PROCESS);
		setupViewPager();
	}

	@Override
	protected void Destroy() {

	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter mFilter) {
		mFilter.addAction("K_Fragment_KaiPiao");
	}

	/**
	 * The int parameter is named state and hides the field, which is why the helper is reached as
	 * this.state.
	 */
	@Override
	protected void oonReceive(String action, int state, Bundle extras) {
		if (action.equals("K_Fragment_KaiPiao")) {
			// The update is skipped while refreshEnabled is false; every switchTab call sets it
			// back to true.
			if (this.state.refreshEnabled) {
				numberView.setText(this.state.thisMonthNumber);
				totalMoneyView.setText(this.state.thisMonthTotal);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_thismonth:
				state.currentTab = 0 + "";
				switchTab(0 + "");
				viewPager.setCurrentItem(0);
				new ThisMonthFragment(this);
				break;

			case R.id.ll_approve_kaipiao:
				state.currentTab = 1 + "";
				switchTab(1 + "");
				viewPager.setCurrentItem(1);
				new ApproveFragment(this);
				break;

		}
	}

	@Override
	protected void onDestroy() {
		// After the superclass teardown, the helper's tab goes back to "0" and its cache is
		// emptied.
		super.onDestroy();

		//初始化数据
		state.currentTab = 0 + "";
		state.cache.clear();

	}

	private void setupViewPager() {

		setSlowScroller();
		// initFragments appends to the fragments field, so running setupViewPager a second time
		// would give the pager four pages.
		initFragments();

		FragmentManager fm = getSupportFragmentManager();
		KaiPiaoPagerAdapter mPagerAdapter = new KaiPiaoPagerAdapter(fm,
				fragments);
		viewPager.setAdapter(mPagerAdapter);

		//根据intent，定位到所需的viewPager，默认为0
		Bundle bundle = this.getIntent().getExtras();
		// Only befrom equal to "contractdetial" calls switchTab, which needs navBarLayout from
		// initTitle for the add button. The page 0 branches leave the header as findViewById set
		// it and install no right-hand button.
		if(bundle != null) {
			String befrom = bundle.getString("befrom");
			if ("contractdetial".equals(befrom)) {
				state.currentTab = "1";
				viewPager.setCurrentItem(1);
				switchTab("1");
			} else {
				viewPager.setCurrentItem(0);
			}
		} else {
			viewPager.setCurrentItem(0);
		}
	}

	/**
	 * 设置滑动的速度
	 */
	private void setSlowScroller() {
		try {
			Field mScroller = null;
			// mScroller is a private ViewPager field, so it is reached by reflection. If the field
			// is missing or cannot be set, the stack trace is printed and the pager keeps its
			// default scrolling.
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(this,
					new AccelerateDecelerateInterpolator());
			// The scroll duration is set to the platform's long animation time. Changing it changes
			// how long each page transition takes.
			scroller.setScrollDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
			mScroller.set(viewPager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化页面碎片
	 */
	public void initFragments() {
		fragments.add(new ThisMonthFragment(this));
		fragments.add(new ApproveFragment(this));
	}

	class KaiPiaoPagerAdapter extends FragmentPagerAdapter {
		List<Fragment> fragments;

		public KaiPiaoPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			// A null list yields zero pages instead of throwing.
			return (null != fragments ? fragments.size() : 0);
		}

	}

	private void clearRightButtons() {
		// Passes no resource and no listener, clearing the right-hand action that tab 1 installs.
		navBarLayout.setDoneTextView(0, null);
	}

	private void setAddButton() {
		navBarLayout.setDoneImageView(R.drawable.overtimeadd,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(K_Activity_KaiPiao.this,
								K_Activity_KpDetail.class);
						intent.putExtra("MqttMsg", false);
						intent.putExtra("DETAIL_SIGN", "100");
						intent.putExtra("mingxi", "no");
						startActivity(intent);
					}
				});
	}

	/**
	 * Only "0" and "1" restyle anything; any other tag just sets refreshEnabled. The selected
	 * tab's title turns orange at size 14 and the other turns black at 12, while the selected icon
	 * is scaled up and the other is reset.
	 */
	public void switchTab(String tag) {
		state.refreshEnabled = true;
		if (tag.equals("0")) {
			clearRightButtons();
			thisMonthTitle.setTextColor(getResources().getColor(R.color.orange));
			approveTitle.setTextColor(getResources().getColor(R.color.Black));
			thisMonthTitle.setTextSize(14);
			approveTitle.setTextSize(12);
			thisMonthIcon.setBackgroundResource(R.drawable.benyuekekaipiap1);
			approveIcon.setBackgroundResource(R.drawable.kaipiaoshenqing2);
			numberLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_num) + ":");
			startObj(thisMonthIcon);
			endObj(approveIcon);
		} else if (tag.equals("1")) {
			setAddButton();
			thisMonthTitle.setTextColor(getResources().getColor(R.color.Black));
			approveTitle
					.setTextColor(getResources().getColor(R.color.orange));
			thisMonthTitle.setTextSize(12);
			approveTitle.setTextSize(14);
			thisMonthIcon.setBackgroundResource(R.drawable.benyuekekapiao2);
			approveIcon.setBackgroundResource(R.drawable.kaipiaoshenqing1);
			numberLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_num) + ":");
			endObj(thisMonthIcon);
			startObj(approveIcon);
		}
	}

	public void bindTabClicks() {
		thisMonthTab.setOnClickListener(this);
		approveTab.setOnClickListener(this);
	}

	/**
	 * Animates scale from 1 to 1.05 over 500 ms at a linear rate; ObjectAnimator leaves the view
	 * at its end value, so the icon stays enlarged.
	 */
	public static void startObj(View view) {
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", 1f, 1.05f),
				PropertyValuesHolder.ofFloat("scaleY", 1f, 1.05f)).setDuration(500);
		animator.setInterpolator(new LinearInterpolator());
		animator.start();
	}

	/**
	 * Runs from 1 to 1 over 500 ms, so a view at 1.05 jumps back to 1 on the first frame instead
	 * of shrinking gradually.
	 */
	public static void endObj(View view) {
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", 1f, 1f),
				PropertyValuesHolder.ofFloat("scaleY", 1f, 1f)).setDuration(500);
		animator.setInterpolator(new LinearInterpolator());
		animator.start();
	}
}
