/*
 * Runs a three-page customer screen: a ViewPager holds CustomerIsImportantFragment,
 * CustomerUnclearInvoiceFragment and ReceivedPaymentFragment, with three header buttons above it
 * and a summary area showing totals. The field currentTab (1 to 3, always page index plus one) is
 * the shared state that ties together the header buttons, page swipes, the title-bar menu, the
 * filter popup and the summary labels. The invoice and payment pages each have a filter index
 * stored in SharedPreferences, under a file name built from the employee id plus a fixed suffix. A
 * popup choice saves that index and sends a broadcast named after the choice. Summary numbers
 * arrive from the DataHelper singleton through onCustomerModel.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache.PrivilegeMode;
import com.dorrafen.psa.activity.crm.SpinnerPopup;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.kaipiao.KaiPiaoDataParser;
import com.dorrafen.psa.activity.material.MaterialAnimUtils;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateHelper;
import com.dorrafen.psa.widget.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CustomerActivity extends BaseActivity implements OnClickListener, CustomerModelCallback, OnPageChangeListener {
	/**
	 * Header buttons: rb4 selects tab 1 (page 0), rb1 selects tab 2 (page 1) and rb2 selects tab 3
	 * (page 2).
	 */
	private LinearLayout rb1,rb2,rb4;
	/**
	 * The three tab captions, plus the summary views: the plain tv_custoner_* views hold values
	 * and the ones ending in 1 hold their labels, both written by updateSummary.
	 */
	private TextView tv_last_work,tv_this_work,tv_important_work,tv_custoner_zongshuliang,tv_custoner_daichulishuliang,
					 tv_custoner_zongshuliang1,tv_custoner_daichulishuliang1;
	/**
	 * Header button containers whose backgrounds and selected styles are swapped by
	 * updateTabStyle.
	 */
	private RelativeLayout rl_lastwork,rl_thiswork,rl_important_work;
	private ViewPager viewPager;
	private List<Fragment> fragments;
	/**
	 * Both are rebuilt on every press of the title-bar button while tab 2 or 3 is shown.
	 */
	private PopupWindow mPop;
	private View dview;
	/**
	 * The activity registers itself as this singleton's customer callback in bindListeners, so
	 * summary data reaches onCustomerModel.
	 */
	private DataHelper presenter = DataHelper.getInstance();
	/**
	 * Starts at 1 to match page 0, which setupViewPager shows first.
	 */
	private int currentTab = 1;
	/**
	 * Check marks inside the filter popup; they are assigned only in initPopupView, so
	 * updatePopupSelection must run after it.
	 */
	private ImageView sc_pop_img1,sc_pop_img2,sc_pop_img3,sc_pop_img4 ;
	/**
	 * Read from CrmPrivilegeCache in findViewById; only PrivilegeMode.all adds the New entry to
	 * the customer menu.
	 */
	protected PrivilegeMode model_status = PrivilegeMode.none;
	// 开票未提交和提交的存储文件名称和回款记录文件的名称标识，根据员工id不同而不同
	public String kaoqin_kaoqi = "weijieqingfapiao";
	public String kaoqin_huikuanjilu = "huikuanjilu";

	/**
	 * Stays "" until setupViewPager reads the empid; if it is missing, the preference files are
	 * named by the suffix alone.
	 */
	private String userString = "";

	private void parseToday() {
		DateHelper dateHelper = new DateHelper();
		Date da = new Date();
		SimpleDateFormat sim = new SimpleDateFormat("yyyy-M-d");
		String m_day = sim.format(da);
		Integer.parseInt(m_day.split("-")[0]);
		Integer.parseInt(m_day.split("-")[1]);
		Integer.parseInt(m_day.split("-")[2]);
	}

	/**
	 * The list order fixes page indexes 0, 1 and 2, which onClick and onPageSelected rely on. The
	 * saved filters are read here, so userString must already be set. The default invoice filter 2
	 * is passed as "2".
	 */
	private void initFragments() {
		fragments=new ArrayList<Fragment>();
		fragments.add(new CustomerIsImportantFragment(this,""));
		fragments.add(new CustomerUnclearInvoiceFragment(this, false, String.valueOf(getInvoiceFilter())));
		fragments.add(new ReceivedPaymentFragment(this, false, String.valueOf(getPaymentFilter()), ""));
	}
	private void updateTabLabels() {
		tv_last_work.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_weijie));
		tv_this_work.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_huikuan));
		tv_important_work.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_Important));
	}
    /**
     * Every header view must be found before updateTabStyle runs at the end. The pager is only
     * looked up here; setupViewPager attaches its adapter later.
     */
    private void bindViews() {
    	rb1 = (LinearLayout) this.findViewById(R.id.rb_customer1);
    	rb2 = (LinearLayout) this.findViewById(R.id.rb_customer2);
    	rb4 = (LinearLayout) this.findViewById(R.id.rb_customer4);
    	rl_lastwork = (RelativeLayout) this.findViewById(R.id.ll_lastweek);
		rl_thiswork = (RelativeLayout) this.findViewById(R.id.ll_thisweek);
		rl_important_work = (RelativeLayout) this.findViewById(R.id.ll_important_counts);
		tv_last_work = (TextView) this.findViewById(R.id.tv_last_work);
		tv_this_work = (TextView) this.findViewById(R.id.tv_this_work);
		tv_important_work = (TextView) this.findViewById(R.id.tv_important_work);
		tv_custoner_zongshuliang = (TextView) this.findViewById(R.id.tv_custoner_zongshuliang);
		tv_custoner_daichulishuliang = (TextView) this.findViewById(R.id.tv_custoner_daichulishuliang);
		tv_custoner_zongshuliang1 = (TextView) this.findViewById(R.id.tv_custoner_zongshuliang1);
		tv_custoner_daichulishuliang1 = (TextView) this.findViewById(R.id.tv_custoner_daichulishuliang1);
		updateTabLabels();
		viewPager = (ViewPager) this.findViewById(R.id.viewPager);
		updateTabStyle(currentTab); // 设置当前默认是客户选项
    }

	/**
	 * 更改ViewPager的滑动速度
	 */
	private void setViewPagerScroller(){
		// Uses reflection to replace ViewPager's private mScroller, so page changes animate for
		// config_mediumAnimTime milliseconds on an accelerate-decelerate curve. viewPager must
		// already be bound. Any failure, such as the field being absent, is printed and the
		// default scroller stays.
		Field mScroller = null;
		try {
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(this,new AccelerateDecelerateInterpolator());
			scroller.setScrollDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
			mScroller.set(viewPager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupViewPager() {
		// Reads the employee id from the cookie store; a null map leaves userString as "".
		Map<String, String> response = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime,
				new String[]{CookieTool.SessionKeys.empId});
		if (null != response) {
			userString = response.get("empid");
			userString = (userString == null ? "" : userString);
		}

		// The scroller is swapped before the adapter is attached, and userString is set before
		// initFragments reads the saved filters.
		setViewPagerScroller();
		initFragments();
		// ViewPager 适配器
		FragmentManager fm = getSupportFragmentManager();
		TabPagerAdapter tabPageAdapter = new TabPagerAdapter(fm,fragments);
		viewPager.setAdapter(tabPageAdapter);
		// Page 0 corresponds to the initial currentTab of 1.
		viewPager.setCurrentItem(0);//初始化显示第一个页面
	}
	/**
	 * Called on each title-bar press for tab 2 or 3, so a new window reflects the latest saved
	 * filter and tab.
	 */
	private void setupPopupWindow() {
		initPopupView();
		// Must follow initPopupView, which assigns the check-mark image fields.
		updatePopupSelection();
		mPop.setContentView(dview); // 设置要显示的view
		mPop.setWidth(getResources().getDimensionPixelSize(R.dimen.capop_width)); // 设置弹出窗体的宽
		mPop.setHeight(LayoutParams.WRAP_CONTENT); // 设置弹出窗体的高
		mPop.setFocusable(true); // 设置弹出窗体可获得焦点
		mPop.setTouchable(true); // 设置弹出窗体是否可触摸
		mPop.setOutsideTouchable(true); // 设置弹出窗体外部可点击
		// A background drawable lets touches outside the popup dismiss it together with the
		// outside-touchable flag.
		mPop.setBackgroundDrawable(new PaintDrawable());
		mPop.setAnimationStyle(R.style.AnimationFade);
	}
    
	private void bindListeners() {
    	rb1.setOnClickListener(this);
    	rb2.setOnClickListener(this);
    	rb4.setOnClickListener(this);
    	presenter.setCustomerCallback(this);
    	viewPager.setOnPageChangeListener(this);//页面选择器
	}

	/**
	 * navBarLayout is assigned in initTitle just before this runs.
	 */
	private void setupTitleBar() {
		navBarLayout.setTitle(ResourceCache.getInstance(this).getLocalizedString(R.string.customers));
		navBarLayout.setHomeAsUp(this);
		navBarLayout.setNavBarRightBtn3Visible();
		navBarLayout.setDoneImageView(R.drawable.bar_more,new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The menu is chosen from currentTab at click time, not at setup time.
				SpinnerPopup mspinner = new SpinnerPopup(v,v,R.style.popupAnimationRightInAndOut,Gravity.NO_GRAVITY);

				//根据currentTab显示不同的弹出菜单
				//客户: 查询、新建、设置
				if (currentTab == 1) {//客户
					// The item ids 1, 2 and 3 are the values actionListener switches on.
					mspinner.addItem(R.string.proj_search, 1, 0, R.color.White, R.color.q_blue, R.color.White);
					//加条件限制，当权限是全部的时候才能显示
					if ( model_status == PrivilegeMode.all) {
						mspinner.addItem(R.string.sc_new, 2, 0, R.color.White, R.color.q_blue, R.color.White);
					}
					mspinner.addItem(R.string.Setting, 3, 0, R.color.White, R.color.q_blue, R.color.White);
					mspinner.setWidthRatio(3, WindowManager.LayoutParams.WRAP_CONTENT);
					mspinner.show(3);
					mspinner.setItemClickListener(actionListener);
				}  else {//应收与回款模块
					// Tabs 2 and 3 get the filter popup instead of the spinner menu, anchored
					// below the pressed button.
					setupPopupWindow();
					int[] location = new int[3];
					v.getLocationOnScreen(location);
					int width = v.getWidth();
					mPop.showAsDropDown(v);
				}
			}
		});
		
	}
	//弹窗响应监听
	public SpinnerPopup.ItemClickListener actionListener = new SpinnerPopup.ItemClickListener() {

		@Override
		public void onItemClick(View v) {
			ActionTag tag = (ActionTag) v.getTag();
			int type = tag.getId();
			Intent intent = null;
			switch (type) {
				case 1:
					intent = new Intent(CustomerActivity.this, CustomerSearchActivity.class);
					intent.putExtra("UriType", "customer");
					intent.putExtra("Position", 1);
					intent.putExtra("Fragment_Position", 1);
					startActivity(intent);
					break;
				case 2:
					intent = new Intent(CustomerActivity.this, CustomerNewListActivity.class);
					intent.putExtra("Fragment_Position", 1);
					startActivity(intent);
					break;
				case 3:
					intent = new Intent(CustomerActivity.this, ImportCustomerSettingActivity.class);
					startActivity(intent);
					break;
			}
		}
	}; 
	
	//初始化开票右上角popview
	public void initPopupView () {
		mPop = new PopupWindow(this);
		dview = LayoutInflater.from(this).inflate(R.layout.kaipiao_weijie_right, null);
		RelativeLayout optionLayout1 = (RelativeLayout) dview.findViewById(R.id.sc_pop_r1);
		RelativeLayout optionLayout2 = (RelativeLayout) dview.findViewById(R.id.sc_pop_r2);
		RelativeLayout optionLayout3 = (RelativeLayout) dview.findViewById(R.id.sc_pop_r3);
		RelativeLayout optionLayout4 = (RelativeLayout) dview.findViewById(R.id.sc_pop_r4);
		TextView optionText1 = (TextView) dview.findViewById(R.id.sc_pop_t1);
		TextView optionText2 = (TextView) dview.findViewById(R.id.sc_pop_t2);
		TextView optionText3 = (TextView) dview.findViewById(R.id.sc_pop_t3);
		TextView optionText4 = (TextView) dview.findViewById(R.id.sc_pop_t4);
		sc_pop_img1 = (ImageView) dview.findViewById(R.id.sc_pop_img1);
		sc_pop_img2 = (ImageView) dview.findViewById(R.id.sc_pop_img2);
		sc_pop_img3 = (ImageView) dview.findViewById(R.id.sc_pop_img3);
		sc_pop_img4 = (ImageView) dview.findViewById(R.id.sc_pop_img4);
		optionLayout1.setOnClickListener(popupClickListener);
		optionLayout2.setOnClickListener(popupClickListener);
		optionLayout3.setOnClickListener(popupClickListener);
		optionLayout4.setOnClickListener(popupClickListener);

		if (currentTab == 2) {//应收未清
			optionLayout4.setVisibility(View.GONE);
			optionText1.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_daoqi));
			optionText2.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_weidaoqi));
			optionText3.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_all));
		} else if (currentTab == 3) {   //回款记录
			optionLayout4.setVisibility(View.VISIBLE);
			optionText1.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_benyue));
			optionText2.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_benji));
			optionText3.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_bennian));
			optionText4.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.journal_all));
		}
	}
	/**
	 * Maps the pressed row to a filter index and saves it before sending the broadcast. On tab 2,
	 * r1..r3 give 0..2; on tab 3, r1..r4 give 0..3. The hidden r4 on tab 2 falls through to
	 * default.
	 */
	public OnClickListener popupClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			if (currentTab == 2) {//应收未清
				switch (v.getId()) {
					case R.id.sc_pop_r1://到期
						saveInvoiceFilter(0);
						Intent i = new Intent();
						i.setAction("todate_weijie");
						sendBroadcast(i);
						if (mPop != null && mPop.isShowing()) {
							mPop.dismiss();
						}
						break;
					case R.id.sc_pop_r2://未到期
						saveInvoiceFilter(1);
						i = new Intent();
						i.setAction("weitodate_weijie");
						sendBroadcast(i);
						if (mPop != null && mPop.isShowing()) {
							mPop.dismiss();
						}
						break;
					case R.id.sc_pop_r3://全部
						saveInvoiceFilter(2);
						i = new Intent();
						i.setAction("all_weijie");
						sendBroadcast(i);
						if (mPop != null && mPop.isShowing()) {
							mPop.dismiss();
						}
						break;
					default:
						break;
				}
			} else if (currentTab == 3) {//回款记录
				switch (v.getId()) {
					case R.id.sc_pop_r1:
						savePaymentFilter(0);
						Intent i = new Intent();
						i.setAction("benyue_huikuan");
						sendBroadcast(i);
						if (mPop != null && mPop.isShowing()) {
							mPop.dismiss();
						}
						break;
					case R.id.sc_pop_r2:
						savePaymentFilter(1);
						i = new Intent();
						i.setAction("benji_huikuan");
						sendBroadcast(i);
						if (mPop != null && mPop.isShowing()) {
							mPop.dismiss();
						}
						break;
					case R.id.sc_pop_r3:
						savePaymentFilter(2);
						i = new Intent();
						i.setAction("bennian_huikuan");
						sendBroadcast(i);
						if (mPop != null && mPop.isShowing()) {
							mPop.dismiss();
						}
						break;
					case R.id.sc_pop_r4://全部
						savePaymentFilter(3);
						i = new Intent();
						i.setAction("all_huikuan");
						sendBroadcast(i);
						if (mPop != null && mPop.isShowing()) {
							mPop.dismiss();
						}
						break;

					default:
						break;
				}
			}
		}
	};
	//设置弹出按钮处于哪个选项
	public void updatePopupSelection(){
		if (currentTab == 2){ //未清发票
			int filter = getInvoiceFilter();
			if (filter == 1) {//未到期
				sc_pop_img2.setVisibility(View.VISIBLE);
				sc_pop_img1.setVisibility(View.GONE);
				sc_pop_img3.setVisibility(View.GONE);
			} else if (filter == 0) {//到期
				sc_pop_img1.setVisibility(View.VISIBLE);
				sc_pop_img2.setVisibility(View.GONE);
				sc_pop_img3.setVisibility(View.GONE);
			} else if (filter == 2) {//全部
				sc_pop_img3.setVisibility(View.VISIBLE);
				sc_pop_img2.setVisibility(View.GONE);
				sc_pop_img1.setVisibility(View.GONE);
			}
	    }  else if (currentTab == 3) {   //回款记录
			int filter = getPaymentFilter();
			if (filter == 0) {//本月
				sc_pop_img1.setVisibility(View.VISIBLE);
				sc_pop_img2.setVisibility(View.GONE);
				sc_pop_img3.setVisibility(View.GONE);
				sc_pop_img4.setVisibility(View.GONE);
			} else if (filter == 1) {//本季
				sc_pop_img1.setVisibility(View.GONE);
				sc_pop_img2.setVisibility(View.VISIBLE);
				sc_pop_img3.setVisibility(View.GONE);
				sc_pop_img4.setVisibility(View.GONE);
			} else if (filter == 2) {//本年
				sc_pop_img3.setVisibility(View.VISIBLE);
				sc_pop_img2.setVisibility(View.GONE);
				sc_pop_img1.setVisibility(View.GONE);
				sc_pop_img4.setVisibility(View.GONE);
			} else if (filter == 3) {//全部
				sc_pop_img1.setVisibility(View.GONE);
				sc_pop_img2.setVisibility(View.GONE);
				sc_pop_img3.setVisibility(View.GONE);
				sc_pop_img4.setVisibility(View.VISIBLE);
			}
		}
	}
	//获取回款记录筛选条件
	public int getPaymentFilter(){
    	// MODE_PRIVATE is 0, so the sum is just the multi-process flag.
    	return getSharedPreferences(userString+kaoqin_huikuanjilu, Context.MODE_PRIVATE+Context.MODE_MULTI_PROCESS).getInt("huikuan", 3);
	}
	//获取发票筛选条件
	public int getInvoiceFilter(){
		return getSharedPreferences(userString+kaoqin_kaoqi, Context.MODE_PRIVATE+Context.MODE_MULTI_PROCESS).getInt("fapiao", 2);
    }
    //savePayment筛选条件
	public void savePaymentFilter(int flag){
		getSharedPreferences(userString+kaoqin_huikuanjilu, Context.MODE_PRIVATE).edit().putInt("huikuan", flag).commit();
    }
	//saveInvoice 筛选条件
	public void saveInvoiceFilter(int flag){
		getSharedPreferences(userString+kaoqin_kaoqi, Context.MODE_PRIVATE).edit().putInt("fapiao", flag).commit();

	}
	@Override
	protected void oonReceive(String intentAction, int intentResCode, Bundle extras) {
	
	}

	@Override
	protected void Destroy() {
		
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intf) {
		
	}

	@Override
	protected int getLayoutId() {
		// Layout that must contain every view id looked up in bindViews.
		return R.layout.customeractivity_layout;
	}

	/**
	 * The privilege mode is read first so the title menu can use it. Views are bound before
	 * listeners are attached to them.
	 */
	@Override
	protected void findViewById() {
		model_status = CrmPrivilegeCache.getInstance(this).getApproveMode();
    	bindViews();
    	bindListeners();
    	
    	//获取当前时间
    	parseToday();
    	// Stores a login value in a static field of KaiPiaoDataParser, which is shared state
    	// outside this activity.
    	KaiPiaoDataParser.lastMessage = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// 创建进度条
		createProgressDialog(this);
		setupViewPager();
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		setupTitleBar();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_customer1:
			currentTab = 2;
			updateTabStyle(2);
			viewPager.setCurrentItem(1); //index来定位不是id
			break;
		case R.id.rb_customer2:
			currentTab = 3;
			 updateTabStyle(3);
			viewPager.setCurrentItem(2);
			break;
		case R.id.rb_customer4:
			currentTab = 1;
			updateTabStyle(1);
			viewPager.setCurrentItem(0);
			break;
		default:
			break;
		}
		 
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPageSelected(int position) {
		currentTab = position+1;
		updateTabStyle(currentTab);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onCustomerModel(Object data) {
		CustomerModel cus_model = (CustomerModel) data;
		if (cus_model == null) {
			updateSummary(cus_model);
		} else {
			updateSummary(cus_model);
		}
	}


	/**
	 * Wraps the activity's fragment list without copying it, so the list order is the page order.
	 */
	class TabPagerAdapter extends FragmentPagerAdapter {
		 
	    List<Fragment> fragments;

		public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
	        super(fm);
	        this.fragments = fragments;
	    }
	 
	    @Override
	    public int getCount() {
	        // A null list yields zero pages.
	        return fragments != null ? fragments.size() : 0;
	    }

	    @Override
	    public Fragment getItem(int position) {
	        return fragments.get(position);
	    }
	     
	}
	// 切换按钮状态以及头部数据
	public void updateTabStyle(int tag) {
		switch (tag) {
		case 1://客户
			rl_lastwork.setBackgroundResource(R.drawable.weijieqing2);
			rl_thiswork.setBackgroundResource(R.drawable.huikuan2);
			rl_important_work.setBackgroundResource(R.drawable.customer_i);
			tv_last_work.setTextColor(getResources().getColor(R.color.Black));
			tv_this_work.setTextColor(getResources().getColor(R.color.Black));
			tv_important_work.setTextColor(getResources().getColor(R.color.orange));
			MaterialAnimUtils.setUnselectedStyle(rl_lastwork);
			MaterialAnimUtils.setUnselectedStyle(tv_last_work);
			MaterialAnimUtils.setUnselectedStyle(rl_thiswork);
			MaterialAnimUtils.setUnselectedStyle(tv_this_work);
			MaterialAnimUtils.setSelectedStyle(tv_important_work);
			MaterialAnimUtils.setSelectedStyle(rl_important_work);
			break;
		case 2://应收未清
			rl_lastwork.setBackgroundResource(R.drawable.weijieqing1);
			rl_thiswork.setBackgroundResource(R.drawable.huikuan2);
			rl_important_work.setBackgroundResource(R.drawable.customer_i1);
			tv_last_work.setTextColor(getResources().getColor(R.color.orange));
			tv_this_work.setTextColor(getResources().getColor(R.color.Black));
			tv_important_work.setTextColor(getResources().getColor(R.color.Black));
			MaterialAnimUtils.setSelectedStyle(rl_lastwork);
			MaterialAnimUtils.setSelectedStyle(tv_last_work);
			MaterialAnimUtils.setUnselectedStyle(rl_thiswork);
			MaterialAnimUtils.setUnselectedStyle(rl_important_work);
			MaterialAnimUtils.setUnselectedStyle(tv_this_work);
			MaterialAnimUtils.setUnselectedStyle(tv_important_work);
			break;
		case 3://回款记录
			rl_lastwork.setBackgroundResource(R.drawable.weijieqing2);
			rl_thiswork.setBackgroundResource(R.drawable.huikaui1);
			rl_important_work.setBackgroundResource(R.drawable.customer_i1);
			tv_last_work.setTextColor(getResources().getColor(R.color.Black));
			tv_this_work.setTextColor(getResources().getColor(R.color.orange));
			tv_important_work.setTextColor(getResources().getColor(R.color.Black));
			MaterialAnimUtils.setUnselectedStyle(rl_lastwork);
			MaterialAnimUtils.setUnselectedStyle(tv_last_work);
			MaterialAnimUtils.setSelectedStyle(rl_thiswork);
			MaterialAnimUtils.setSelectedStyle(tv_this_work);
			MaterialAnimUtils.setUnselectedStyle(rl_important_work);
			MaterialAnimUtils.setUnselectedStyle(tv_important_work);
			break;
		default:
			break;
		}
	}//设置客户、应收未清、回款记录三个模块显示效果
	//动态设置头部显示信息
	private void updateSummary(CustomerModel cus_model) {

		if (currentTab == 1) {//客户
			tv_custoner_zongshuliang1.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_totalcus_num));
			tv_custoner_daichulishuliang1.setText("");
			if (cus_model == null) {
				tv_custoner_zongshuliang.setText("");
			} else {
				tv_custoner_zongshuliang.setText(cus_model.getTotal() == null ? "" : cus_model.getTotal());
			}
			// Tab 1 has no second value, so it is cleared.
			tv_custoner_daichulishuliang.setText("");
		} else if (currentTab == 2){//应收未清
			tv_custoner_zongshuliang1.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.total_money)+":");
			tv_custoner_daichulishuliang1.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_yitodate)+":");
			if (cus_model == null) {
				tv_custoner_zongshuliang.setText("");
				tv_custoner_daichulishuliang.setText("");
			} else {
				tv_custoner_zongshuliang.setText(cus_model.getTotal() == null ? "" : cus_model.getTotal());
				tv_custoner_daichulishuliang.setText((cus_model.getUndoworks() != null) ? cus_model.getUndoworks() : "");
			}
		} else if(currentTab == 3) {//回款记录
			tv_custoner_zongshuliang1.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.total_money)+":");
			tv_custoner_daichulishuliang1.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_num)+":");
			if (cus_model == null) {
				tv_custoner_zongshuliang.setText("");
				tv_custoner_daichulishuliang.setText("");
			} else {
				tv_custoner_zongshuliang.setText(cus_model.getTotal() == null ? "" : cus_model.getTotal());
				tv_custoner_daichulishuliang.setText((cus_model.getUndoworks() != null) ? cus_model.getUndoworks() : "");
			}
		} 
		
	}






}
