/*
 * Hosts four contract-list fragments in a ViewPager and keeps the tab headers, the pager and a
 * money and count summary in step. Each fragment is registered with the shared AdapterEventSource,
 * and broadcasts received here are turned into posts on that source; Destroy calls clear on it.
 * Fragments report their totals back through onDataReceived. When the user leaves through the back
 * key or the home icon, the selected tab is stored as a type number from 1 to 4. On the next
 * launch it is restored by subtracting one to get the pager index.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache.PrivilegeMode;
import com.dorrafen.psa.activity.crm.SpinnerPopup;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.contract.adapter.AdapterCallback;
import com.dorrafen.psa.activity.crm.contract.adapter.AdapterEventSource;
import com.dorrafen.psa.activity.crm.contract.adapter.ContractListResult;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.widget.FixedSpeedScroller;
import com.tencent.chatuidemo.IMparseData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 收款合同列表
 */
public class ContractListActivity extends BaseActivity implements
		HadContractListFragment.ContractListCallback, View.OnClickListener, ViewPager.OnPageChangeListener {

	private TextView newTab,expireTab,finishTab,importantTab;
	private TextView moneyText,amountText;
	private ViewPager viewPager;
	private List<Fragment> fragments;
	/**
	 * Pager index, 0 to 3, of the current tab; it stays 0 until a tab is clicked or a page is
	 * selected, and is passed as fragment_int when a new contract is created.
	 */
	private int selectedTab;
	private FloatingActionMenu actionMenu;

	protected PrivilegeMode privilegeMode = PrivilegeMode.none;
	protected String pageKey = "contract_page";
	/**
	 * Type numbers are the pager index plus one: index 2 gives typeExpire 3, which is the value
	 * savePage stores.
	 */
	protected int currentType = 1; // 1-重点关注，2-本月新增，3-本月过期，4-待跟进
	protected int typeImportant = 1;
	protected int typeNew = 2;
	protected int typeExpire = 3;
	protected int typeFinish = 4;

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		// Each action string here must match exactly the one compared in oonReceive, including the
		// trailing space in "need_finish ".
		filter.addAction("contractListActivity");
		filter.addAction("remove_group");
		filter.addAction("need_finish ");
		filter.addAction("settingrefresh_qianshudate");
		filter.addAction("settingrefresh_importcontract");
		filter.addAction("settingrefresh_attention");
		filter.addAction("FINISHCONTRACT");
	}

	@Override
	protected void oonReceive(String action, int what, Bundle data) {
		// This first check stands alone; the remaining actions form a separate if/else-if chain.
		// If the fragment_int key is absent, Bundle.getInt returns 0, so 0 is posted.
		if ("contractListActivity".equals(action)) {
			if(data != null) {
				int fragmentIndex = data.getInt("fragment_int");
				AdapterEventSource.getInstance().post(fragmentIndex);
			}
		} if ("remove_group".equals(action)) {
			// 移除分组成功
			AdapterEventSource.getInstance().post(IMparseData.UPDATE_FRAGMENT);
		} else if("need_finish ".equals(action) || "settingrefresh_qianshudate".equals(action)
				|| "settingrefresh_importcontract".equals(action) || "settingrefresh_attention".equals(action)){
			// 设置关注分类发生变化
			AdapterEventSource.getInstance().post(IMparseData.UPDATE_FRAGMENT);
		} else if("FINISHCONTRACT".equals(action)){
			// 合同退出使用
			this.finish();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.contractlist_layout;
	}

	@Override
	protected void Destroy() {
		// Calls clear on the shared event source that initFragments registered the fragments with.
		AdapterEventSource.getInstance().clear();
	}

	@Override
	public void onDataReceived(Object data) {

		// Data is cast to ContractListResult, so callers must pass that type or null; null blanks
		// both summary fields.
		if (data != null) {
			ContractListResult clResult = (ContractListResult) data;
			moneyText.setText(clResult.getAmount());
			amountText.setText(clResult.getTotal());
		}else{
			moneyText.setText("");
			amountText.setText("");
		}

	}

	@Override
	protected void findViewById() {
		newTab = (TextView) findViewById(R.id.tv_newname);
		expireTab = (TextView) findViewById(R.id.tv_expirename);
		finishTab = (TextView) findViewById(R.id.tv_finishname);
		importantTab = (TextView) findViewById(R.id.tv_importantname);
		moneyText = (TextView) findViewById(R.id.tv_money);
		amountText = (TextView) findViewById(R.id.tv_amount);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		actionMenu = (FloatingActionMenu) findViewById(R.id.fam_menu);
		// The privilege mode is read before menu visibility is decided below: edit or check hides
		// the add button, and any other mode, including the default none, shows it.
		privilegeMode = CrmPrivilegeCache.getInstance(this).getSubmitMode();
		Log.i("GRT", "con:" + privilegeMode);
		// Must run after the tab views are found, since initResCache sets their text.
		initResCache();
		
		actionMenu = (FloatingActionMenu) findViewById(R.id.fam_menu);
		if(PrivilegeMode.edit.equals(privilegeMode) || PrivilegeMode.check.equals(privilegeMode)){
			actionMenu.setVisibility(View.GONE);
		}else{
			actionMenu.setVisibility(View.VISIBLE);
		}
		// Tapping the menu button starts SalesContractActivity directly with the current tab index
		// and the newCreate and editable markers, then closes the menu with animation.
		actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	//新建销售合同
		        		Bundle bundle = new Bundle();
		        		bundle.putInt("fragment_int", selectedTab);
						bundle.putString("newCreate", "newCreate");
						bundle.putString("editable","1"); //用来标记为真正的新增操作
		        		startActivity(new Intent(ContractListActivity.this, SalesContractActivity.class).putExtras(bundle));
		                actionMenu.close(true);
		            }
		        	});
			
		
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// The scroller is replaced before the adapter is set, and the fragment list must exist
		// before initPagerAdapter hands it to the adapter.
		configureScroller();
		setListener();
		initFragments();
		initPagerAdapter();

		// The stored value is a type number from 1 to 4, so one is subtracted to get the pager
		// index; with nothing saved, the default of 1 opens index 0. Example: a saved 3 opens page
		// 2 and highlights the expire tab.
		int savedPage = getSavedPage();
		viewPager.setCurrentItem(savedPage - 1);
		updateTabColors(savedPage - 1);
	}
	/** 初始化ResourceCache */
	public void initResCache() {
		TextView total_contract = (TextView)findViewById(R.id.tv_total);
		TextView quan_contract = (TextView)findViewById(R.id.tv_quan);
		total_contract.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.total_money)+":");
		quan_contract.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_num) + ":");
		importantTab.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.tc_zhongdian));
		newTab.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.tc_monthnew));
		expireTab.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.tc_monthexpire));
		finishTab.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.follow));
		
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		navBarLayout.setTitle(R.string.c_contracts);
		// The home arrow saves the current tab type before finishing, the same as the back key in
		// onKeyDown.
		navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						savePage(currentType);
						finish();
					}
				});
		createProgressDialog(this);
		navBarLayout.setDoneImageView(R.drawable.bar_more,
				new View.OnClickListener() {

					public void onClick(View v) {
						// Item ids 1 and 3 are the values menuListener reads back from the view's
						// ActionTag.
						SpinnerPopup popup = new SpinnerPopup(v, v,
								R.style.AnimationFade, 0);
						popup.addItem(R.string.proj_search, 1, 0,
								R.color.White, R.color.q_blue, R.color.White);
						popup.addItem(R.string.Setting, 3, 0,R.color.White, R.color.q_blue, R.color.White);
						popup.setWidthRatio(3.0f, ViewGroup.LayoutParams.WRAP_CONTENT);
						popup.setItemGravity(3); //设置item的对齐方式
						popup.setItemClickListener(menuListener);
					}

			});

	}
	/**
	 * 右菜单主监听器
	 */
	public SpinnerPopup.ItemClickListener menuListener = new SpinnerPopup.ItemClickListener() {
		@Override
		public void onItemClick(View view) {

			// Each popup item's tag is cast to ActionTag, and its id is the one given in addItem;
			// ids other than 1 and 3 fall to the default branch and do nothing.
			int index = ((ActionTag) view.getTag()).getId();
			switch (index) {
			case 1: // 搜索
				// Search opens PickNormalContractActivity with an empty bundle.
				Intent in =new Intent(ContractListActivity.this,PickNormalContractActivity.class);
				Bundle b = new Bundle();
				in.putExtras(b);
				startActivity(in);
				break;
			case 3: // 设置
				ContractSettingActivity.launch(ContractListActivity.this);
			break;
			default:
				break;
			}
		}
	};

	/**
	 * 初始化fragment对象
	 */
	private void initFragments() {
		fragments = new ArrayList<Fragment>();
		ImportantContractFragment import_fragment = new ImportantContractFragment(this); // 重点关注
		HadContractListFragment new_fragment = new HadContractListFragment(this); // 本月新增
		ExpireContractFragment expire_fragment = new ExpireContractFragment(this); // 本月过期
		FinishedContractFragment finish_fragment = new FinishedContractFragment(this); // 待跟进

		// 初始化列表
		fragments.add(import_fragment);
		fragments.add(new_fragment);
		fragments.add(expire_fragment);
		fragments.add(finish_fragment);
		// List order fixes the pager indices 0 to 3, and with them the type numbers 1 to 4. Every
		// fragment is cast to AdapterCallback for registration, so a fragment without that
		// interface fails here with ClassCastException.
		for (Fragment fragment : fragments) AdapterEventSource.getInstance().register((AdapterCallback) fragment);
	}

	/**
	 * 监听事件
	 */
	private void setListener() {

		importantTab.setOnClickListener(this);
		newTab.setOnClickListener(this);
		expireTab.setOnClickListener(this);
		finishTab.setOnClickListener(this);

		viewPager.setOnPageChangeListener(this);

	}

	/**
	 * 初始化PagerAdapter对象
	 */
	private void initPagerAdapter() {
		FragmentManager fm = getSupportFragmentManager();
		ContractPagerAdapter adapter = new ContractPagerAdapter(fm, fragments);
		viewPager.setAdapter(adapter);
	}

	/**
	 * 设置viewpage的动画
	 */
	private void configureScroller() {
		try {
			// Swaps ViewPager's private mScroller by reflection so page changes animate with
			// FixedSpeedScroller; if the lookup or the set fails, the stack trace is printed and
			// the pager keeps its default scroller.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller"); // 获得viewpager的mScroller属性
			mScroller.setAccessible(true);
			FixedSpeedScroller fixedSpeedScroller = new FixedSpeedScroller(
					this, new AccelerateDecelerateInterpolator());
			// The platform's long animation time is passed to FixedSpeedScroller as the duration.
			fixedSpeedScroller.setScrollDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
			mScroller.set(viewPager, fixedSpeedScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		// Indices outside 0 to 3 leave selectedTab unchanged, and updateTabColors ignores them
		// too.
		switch (index) {
		case 0:
			selectedTab = 0;
			break;
		case 1:
			selectedTab = 1;
			break;
		case 2:
			selectedTab = 2;
			break;
		case 3:
			selectedTab = 3;
			break;
		default:
			break;
		}
		updateTabColors(index);
	}

	/**
	 * Scales a view up to 105 percent over 500 ms; used to mark the selected tab.
	 */
	public static void startObj(View view) {

		ObjectAnimator objAnim = ObjectAnimator
				.ofPropertyValuesHolder(
						view,
						PropertyValuesHolder
								.ofFloat("scaleX", 1.0f, 1.05f),
						PropertyValuesHolder
								.ofFloat("scaleY", 1.0f, 1.05f)).setDuration(500);
		objAnim.setInterpolator(new LinearInterpolator());
		objAnim.start();
	}

	/**
	 * Animates scale from 1.0 to 1.0, so a tab enlarged by startObj returns to normal size.
	 */
	public static void endObj(View view) {

		ObjectAnimator objAnim = ObjectAnimator.ofPropertyValuesHolder(view,
				PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.0f),
				PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.0f)).setDuration(
				500);
		objAnim.setInterpolator(new LinearInterpolator());
		objAnim.start();
	}

	/**
	 * Sets currentType from the index, colors the chosen tab btn_blue_hover and the other three
	 * black, enlarges the chosen tab and resets the rest; any other index changes nothing.
	 */
	public void updateTabColors(int index) {
		switch (index) {
		case 0:
			currentType = typeImportant;
			importantTab.setTextColor(getResources().getColor(
					R.color.btn_blue_hover));
			newTab.setTextColor(getResources().getColor(
					R.color.Black));
			expireTab.setTextColor(getResources().getColor(
					R.color.Black));
			finishTab.setTextColor(getResources().getColor(
					R.color.Black));
			startObj(importantTab);
			endObj(newTab);
			endObj(expireTab);
			endObj(finishTab);
			break;
		case 1:
			currentType = typeNew;
			importantTab.setTextColor(getResources().getColor(
					R.color.Black));
			newTab.setTextColor(getResources().getColor(
					R.color.btn_blue_hover));
			expireTab.setTextColor(getResources().getColor(
					R.color.Black));
			finishTab.setTextColor(getResources().getColor(
					R.color.Black));
			endObj(importantTab);
			startObj(newTab);
			endObj(expireTab);
			endObj(finishTab);
			break;
		case 2:
			currentType = typeExpire;
			importantTab.setTextColor(getResources().getColor(
					R.color.Black));
			newTab.setTextColor(getResources().getColor(
					R.color.Black));
			expireTab.setTextColor(getResources().getColor(
					R.color.btn_blue_hover));
			finishTab.setTextColor(getResources().getColor(
					R.color.Black));
			endObj(importantTab);
			endObj(newTab);
			startObj(expireTab);
			endObj(finishTab);
			break;
		case 3:
			currentType = typeFinish;
			importantTab.setTextColor(getResources().getColor(
					R.color.Black));
			newTab.setTextColor(getResources().getColor(
					R.color.Black));
			expireTab.setTextColor(getResources().getColor(
					R.color.Black));
			finishTab.setTextColor(getResources().getColor(
					R.color.btn_blue_hover));
			endObj(importantTab);
			endObj(newTab);
			endObj(expireTab);

			startObj(finishTab);
			break;
		default:
			break;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Tab clicks set the state directly; setCurrentItem also fires onPageSelected when the
		// page actually changes, which applies the same values again.
		case R.id.tv_importantname:
			selectedTab = 0;
			viewPager.setCurrentItem(0);
			updateTabColors(0);
			break;
		case R.id.tv_newname:
			selectedTab = 1;
			viewPager.setCurrentItem(1);
			updateTabColors(1);
			break;
		case R.id.tv_expirename:
			selectedTab = 2;
			viewPager.setCurrentItem(2);
			updateTabColors(2);
			break;
		case R.id.tv_finishname:
			selectedTab = 3;
			viewPager.setCurrentItem(3);
			updateTabColors(3);
			break;
		default:
			break;
		}
	}

	/**
	 * 内部PagerAdapter类
	 */
	class ContractPagerAdapter extends FragmentPagerAdapter {
		List<Fragment> fragments;

		public ContractPagerAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			fragments = list;
		}

		@Override
		public int getCount() {
			// A null list gives zero pages.
			return fragments != null ? fragments.size() : 0;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		/**
		 * The body is empty, so the base class's detaching is skipped and all four fragments stay
		 * attached once created.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}
	}

	/**
	 * 监听返回按钮事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back saves the tab type and finishes; false is returned for every key, including back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			savePage(currentType);
			finish();
		}
		return false;
	}

	/**
	 * 保存
	 */
	public void savePage(int page) {
		// Stores currentType (1 to 4), not the pager index; getSavedPage reads it back from the
		// same file and key.
		SharedPreferences mPrefs = this.getSharedPreferences(pageKey, MODE_PRIVATE); // 读取用户设置
		mPrefs.edit().putInt("contract_page", page).commit();
	}

	public int getSavedPage() {
		// Reads with MODE_MULTI_PROCESS, while savePage writes with MODE_PRIVATE. The
		// default of 1 selects the first tab.
		SharedPreferences mPrefs = this.getSharedPreferences(pageKey, Context.MODE_MULTI_PROCESS); // 读取用户设置
		return mPrefs.getInt("contract_page", 1);
	}
}
