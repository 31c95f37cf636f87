/*
 * Shows the customer screen as a row of column tabs over a ViewPager, with one
 * CustomerIsImportantFragment per selected channel. initDate reads the employee id and starts the
 * UserDefinedListLoader. Its onListLoaded callback then builds channels and fragments, then tabs,
 * then the pager adapter, and the tabs rely on fragments and selectedChannels sharing the same
 * indices. Channel choices are saved through BankInfoLoader and edited in
 * CustomerChannelActivityy, which reports back through onActivityResult. The nav bar's right
 * button and a filter popup depend on the selected index, and each popup choice is saved per
 * employee in SharedPreferences and announced by broadcast.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.bkrecnotice.activity.FinderActivity;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.CustomerPrefs;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.slidingtab.ChannelPagerAdapter;
import com.dorrafen.psa.tool.slidingtab.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Receives the loaded user-defined list through onListLoaded and rebuilds the whole channel UI
 * from it.
 */
public class CustomerMainActivity extends BaseActivity implements UserDefinedListLoader.OnListLoadedListener{
	
	
	/**
	 * Holds one TextView tab per fragment, and each tab's view id is its index so clicks can map
	 * straight to pager pages.
	 */
	LinearLayout columnContainer;// 自定义HorizontalScrollView中的LinearLayout容器


	private ColumnHorizontalScrollView columnScrollView; //自定义的水平滚动
	LinearLayout moreColumnsLayout;// 更多
	RelativeLayout columnRootLayout;// 整个上部导航的区域
	private ImageView moreColumnsButton;// 加号
	private ViewPager viewPager;// 滑动页
	public ImageView leftArrow;
	public ImageView rightArrow;
	/**
	 * Created in findViewById; initDate calls its load and results come back to onListLoaded.
	 */
	protected UserDefinedListLoader presenter;
	private FloatingActionMenu floatingMenu;//悬浮菜单

	/**
	 * Ordered channels shown as tabs, and entry i always describes fragments entry i; the first
	 * entry is normally the "choose" channel built from CHOOSE_CHANNEL_UUID.
	 */
	private ArrayList<CustomerChannelModel> selectedChannels = new ArrayList<>();//已选择的频道
	/**
	 * The "choose" channel followed by every channel from the loaded list, and passed to the
	 * channel editor as the full pool.
	 */
	private ArrayList<CustomerChannelModel> allChannels = new ArrayList<>();//所有频道
	/**
	 * Index of the highlighted tab, used by fillColumnTabs to mark it selected and reset to 0
	 * after the channel editor returns.
	 */
	private int selectedIndex = 0;//当前选择的频道

	private int screenWidth = 0;//屏幕宽度

	private ArrayList<Fragment> fragments = new ArrayList<>();


	/** 弹出菜单 **/
	protected PopupWindow popupWindow;

	/** 弹出菜单布局 **/
	private View popupView;
	/** 弹出菜单布局第二个图标的view **/
	private ImageView popupIcon2;
	/** 弹出菜单布局第一个图标的view **/
	private ImageView popupIcon1;
	/** 弹出菜单布局第三个图标的view **/
	private ImageView popupIcon3;
	/** 弹出菜单布局第四个图标的view **/
	private ImageView popupIcon4;

	/**
	 * Page indices that switch the right nav button to the filter popup instead of the settings
	 * screen; -1 until loadChannels sets them, and they are only assigned when the list is empty
	 * or no cached selection exists.
	 */
	private int huikuanModeId = -1;
	private int fapiaoModeId = -1;
	/**
	 * Set by initPopup from the action, and it tells popupClickListener whether a row click saves
	 * and broadcasts an invoice choice or a payment choice.
	 */
	private boolean isFapiaoMode;

	/**
	 * Suffix of the per-employee preference file name, which is built as empId plus this key.
	 */
	protected String fapiaoPrefKey = "weijieqingfapiao";
	protected String huikuanPrefKey = "huikuanjilu";
	/**
	 * Prefix of the preference file names; stays empty if no login data was found, so all users
	 * then share one file per key.
	 */
	protected String empId = "";

	@Override
	protected int getLayoutId() {
		return R.layout.customer_main_layout;
	}

	/**
	 * Creates the loader and registers this activity as its listener before any view work, then
	 * binds the views.
	 */
	@Override
	protected void findViewById() {
		CrmPrivilegeCache.getInstance(this).getApproveMode();
		presenter = new UserDefinedListLoader(this);
		presenter.setListener(this);
		screenWidth = CommonUtils.getScreenWidth(this);
		int itemWidth = screenWidth / 4;

		bindViews();
	}

	@Override
	protected void Destroy() {
		
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		this.navBarLayout = navBarLayout;
		setupTitle();
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void oonReceive(String context, int what, Bundle bundle) {
		
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

	}

	/**
	 * Reads the employee id from the login cookie (empty string when absent) before loading,
	 * because the popup preference files are named with it.
	 */
	@Override
	protected void initDate(Bundle savedInstanceState) {
		Map<String, String> user = CookieTool.getValues(this, CookieTool.WorkTimeKeys.loginTime, new String[]{ CookieTool.SessionKeys.empId });
		if (user != null) {
			empId = user.get("empid") == null ? "" :  user.get("empid");
		}
		presenter.load();
	}

	/**
	 * Request code 1 comes from the "more columns" button, and result code 3 means the editor
	 * saved a new selection. The selection is reread from storage and the tabs and pager are
	 * rebuilt from it without contacting the loader, starting again at the first tab.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 3) {
			selectedChannels.clear();
			selectedChannels = BankInfoLoader.readList(this, CustomerConstants.SELECTED_CHANNELS);
			selectedIndex = 0;
			loadChannels(null, false);
			fillColumnTabs();
			setupPager();
		}
	}

	/**
	 * 初始化频道列表，并且生成相应的 Fragment
	 */
	private void loadChannels(List<UserdefinedListModel> list , boolean isinitData) {
		if (isinitData) { // 如果是初始化数据
			selectedChannels.clear();
			fragments.clear();

			allChannels.clear();
			allChannels.add(new CustomerChannelModel(CustomerConstants.CHOOSE_CHANNEL_UUID, ResourceCache.getInstance(this).getLocalizedString(R.string.customer_choose)));
			// No channels loaded: only the "choose" channel and a fragment with an empty id
			// remain, and this one-item selection replaces the cache.
			if (list == null || list.size() == 0) {
				selectedChannels = new ArrayList<CustomerChannelModel>();
				selectedChannels.add(new CustomerChannelModel(CustomerConstants.CHOOSE_CHANNEL_UUID, ResourceCache.getInstance(this).getLocalizedString(R.string.customer_choose)));
				CustomerIsImportantFragment allFragment = new CustomerIsImportantFragment(this, "");
				fragments.add(allFragment);

				fapiaoModeId = 1;
				huikuanModeId = 2;

				BankInfoLoader.clearList(this, CustomerConstants.SELECTED_CHANNELS);
				BankInfoLoader.saveList(this, selectedChannels, CustomerConstants.SELECTED_CHANNELS); // 本地缓存自定义选择的频道

			} else {
				int count = list.size();
				ArrayList<CustomerChannelModel> cachedChannels = BankInfoLoader.readList(this, CustomerConstants.SELECTED_CHANNELS); // 自定义筛选channel
				// First run with no saved selection: every loaded channel is selected in server
				// order after "choose", and that selection is written to the cache.
				if (cachedChannels == null || cachedChannels.size() == 0) {
					//本地缓存自定义选择的频道没有
					selectedChannels.add(new CustomerChannelModel(CustomerConstants.CHOOSE_CHANNEL_UUID, ResourceCache.getInstance(this).getLocalizedString(R.string.customer_choose)));

					CustomerIsImportantFragment allFragment = new CustomerIsImportantFragment(this, "");

					for(int i = 0; i < list.size(); i++) {
						selectedChannels.add(new CustomerChannelModel(list.get(i).getUuid(), list.get(i).getDesc()));
						allChannels.add(new CustomerChannelModel(list.get(i).getUuid(), list.get(i).getDesc()));
					}

					// For example, with 3 loaded channels the selection holds 4 entries, and the
					// mode ids become 4 and 5.
					fapiaoModeId = count + 1;
					huikuanModeId = count + 2;

					BankInfoLoader.clearList(this, CustomerConstants.SELECTED_CHANNELS);
					BankInfoLoader.saveList(this, selectedChannels, CustomerConstants.SELECTED_CHANNELS); // 本地缓存自定义选择的频道
				} else {
					// The cached branch keeps the cached order but drops cached ids the server no
					// longer sends, since only entries found in allChannels are copied. Example:
					// server A,B,C,D, cache choose,B,X, hidden C gives choose,B, and the steps
					// below append A and D.
					for(UserdefinedListModel model : list) {
						allChannels.add(new CustomerChannelModel(model.getUuid(), model.getDesc()));
					}

					for (int i=0; i<cachedChannels.size(); i++) {
						for (int j=0; j<allChannels.size(); j++) {
							if (allChannels.get(j).getUuid().equals(cachedChannels.get(i).getUuid())) {
								selectedChannels.add(allChannels.get(j));
								break;
							}
						}
					}

					// Server ids minus hidden ids minus already cached ids leaves only the
					// channels that are new since the last save, and these are appended in server
					// order.
					List<String> allFlag = new ArrayList<String>();// 从服务器获取到下所有的 uuid
					ArrayList<CustomerChannelModel> remobeModels = BankInfoLoader.readList(this, CustomerConstants.HIDDEN_CHANNELS); // 本地缓存自定义 remobeModels 的频道
					for(UserdefinedListModel model : list) {
						allFlag.add(model.getUuid());
					}

					//如果不是显示的Category 但是服务器中又有，则删除
					if (remobeModels != null && remobeModels.size() > 0) {
						List<String> removeFlag = new ArrayList<String>();
						for(CustomerChannelModel model : remobeModels) {
							removeFlag.add(model.getUuid());
						}
						allFlag.removeAll(removeFlag); // 删除 remobeModels
					}

					for(CustomerChannelModel cachedModel : cachedChannels){
						// List.remove(Object) removes a single match, which is enough here because
						// each id appears once in the server list.
						allFlag.remove(cachedModel.getUuid()); // 已在本地缓存的选择列表中的不再重复添加
					}

					for(int i=0; i < list.size();i++){
						for(int j=0;j<allFlag.size();j++){
							if(list.get(i).getUuid().equals(allFlag.get(j))){
								selectedChannels.add(new CustomerChannelModel(list.get(i).getUuid(), list.get(i).getDesc()));
								break;
							}
						}
					}
				}

				// Builds one fragment per selected channel in the same order. The "choose" channel
				// gets an empty id, and the others get their uuid only when the loaded list still
				// contains it, which keeps indices aligned with selectedChannels.
				for (int i=0; i<selectedChannels.size();i++) {
					CustomerChannelModel li = selectedChannels.get(i);
					if ( CustomerConstants.CHOOSE_CHANNEL_UUID.equals(li.getUuid())) {
						CustomerIsImportantFragment allFragment = new CustomerIsImportantFragment(this, "");
						fragments.add(allFragment);
					} else {
						if (list != null && list.size() > 0) {
							for (int j = 0; j < list.size(); j++) {
								if (list.get(j).getUuid().equals(li.getUuid())) { // 从服务器中找到选中Category
									CustomerIsImportantFragment view = new CustomerIsImportantFragment(this, li.getUuid());
									fragments.add(view);
									break;
								}
							}
						}
					}
				}
			}
		} else {
			// Rebuilds fragments straight from selectedChannels without checking them against the
			// server list.
			fragments.clear();
			for (int i=0; i<selectedChannels.size();i++) {
				CustomerChannelModel li = selectedChannels.get(i);
				if ( CustomerConstants.CHOOSE_CHANNEL_UUID.equals(li.getUuid())) {
					CustomerIsImportantFragment allFragment = new CustomerIsImportantFragment(this, "");
					fragments.add(allFragment);
				} else {
					CustomerIsImportantFragment view = new CustomerIsImportantFragment(this, li.getUuid());
					fragments.add(view);
				}
			}
		}
		updateNavRightButton(0);
	}

	/**
	 * 填充 选中的tab
	 */
	private void fillColumnTabs() {
		columnContainer.removeAllViews();
		int count = fragments.size();
		columnScrollView.setParam(this, screenWidth, columnContainer,leftArrow,rightArrow, moreColumnsLayout,columnRootLayout);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.leftMargin	= 35;
			params.rightMargin 	= 35;
			TextView columnTextView = new TextView(this);
			columnTextView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(5, 5, 5, 5);
			columnTextView.setId(i);

			String columnTextTitle = selectedChannels.get(i).getName();

			// Titles longer than 20 characters are cut: a 25-character name shows its first 20
			// characters plus "...".
			if (columnTextTitle.length() > 20) columnTextTitle = columnTextTitle.substring(0, 20) + "...";

			columnTextView.setText(columnTextTitle);
			columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
			if (selectedIndex == i) {
				columnTextView.setSelected(true);
			}
			// A click selects only the clicked tab and moves the pager to its index, and the
			// pager's page listener then runs selectColumn for the rest.
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i = 0; i < columnContainer.getChildCount(); i++) {
						View localView 		= columnContainer.getChildAt(i);
						if (localView != v) {
							localView.setSelected(false);
						} else {
							localView.setSelected(true);
							viewPager.setCurrentItem(i);
						}
					}
				}
			});
			columnContainer.addView(columnTextView, i, params);
		}
	}

	/**
	 * Receives a page index. The two mode indices get a right button that opens the filter popup
	 * under it and hide the floating menu; any other page shows the floating menu only when the
	 * customer flag is "0", and its right button opens CustomerSettingActivity.
	 */
	private void updateNavRightButton(final int action) {
		if (action == huikuanModeId || action == fapiaoModeId) {
			navBarLayout.setDoneImageView(R.drawable.bar_more, new View.OnClickListener( ) {
				@Override
				public void onClick(View v) {
					showMorePopup(action);
					int[] view_xy = new int[3];
					v.getLocationOnScreen(view_xy);
					int width = v.getWidth();
					popupWindow.showAsDropDown(v);
				}
			});
			floatingMenu.setVisibility(View.GONE);
		} else {
			if (TextUtils.equals("0", CustomerPrefs.getCustomerFlag(this))) {
				floatingMenu.setVisibility(View.VISIBLE);
			} else {
				floatingMenu.setVisibility(View.GONE);
			}
			navBarLayout.setDoneImageView(R.drawable.bar_more, new View.OnClickListener( ) {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CustomerMainActivity.this, CustomerSettingActivity.class);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Builds a fresh popup on every button press, marks the saved choice, then sizes it to a fixed
	 * dimension width and content height.
	 */
	private void showMorePopup(int action){
		initPopup(action);
		updatePopupIcons(action);
		popupWindow.setContentView(popupView);
		popupWindow.setWidth(getResources().getDimensionPixelSize(R.dimen.capop_width));
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		// Focus plus outside-touchable lets a tap outside close the popup, and the empty
		// PaintDrawable background is what PopupWindow needs for that outside-touch dismissal to
		// take effect.
		popupWindow.setOutsideTouchable(true);

		popupWindow.setBackgroundDrawable(new PaintDrawable());
		popupWindow.setAnimationStyle(R.style.AnimationFade);

	}


	/**
	 * Shows only the check icon of the saved choice, with row n matching saved type n-1. The
	 * defaults select the last row: invoice type 2 (the "all" row) and payment type 3 (the fourth
	 * "all" row). Any other stored value leaves the icons as inflated.
	 */
	public void updatePopupIcons(int action){
		if(action == fapiaoModeId){
			int type = getFapiaoType();
			if(type == 1){
				popupIcon2.setVisibility(View.VISIBLE);
				popupIcon1.setVisibility(View.GONE);
				popupIcon3.setVisibility(View.GONE);
			}else if(type == 0){
				popupIcon1.setVisibility(View.VISIBLE);
				popupIcon2.setVisibility(View.GONE);
				popupIcon3.setVisibility(View.GONE);
			}else if(type == 2){
				popupIcon3.setVisibility(View.VISIBLE);
				popupIcon2.setVisibility(View.GONE);
				popupIcon1.setVisibility(View.GONE);
			}
		}else if(action == huikuanModeId){
			int type = getHuikuanType();
			if(type == 0){
				popupIcon1.setVisibility(View.VISIBLE);
				popupIcon2.setVisibility(View.GONE);
				popupIcon3.setVisibility(View.GONE);
				popupIcon4.setVisibility(View.GONE);
			}else if(type == 1 ){
				popupIcon1.setVisibility(View.GONE);
				popupIcon2.setVisibility(View.VISIBLE);
				popupIcon3.setVisibility(View.GONE);
				popupIcon4.setVisibility(View.GONE);
			}else if(type == 2){
				popupIcon3.setVisibility(View.VISIBLE);
				popupIcon2.setVisibility(View.GONE);
				popupIcon1.setVisibility(View.GONE);
				popupIcon4.setVisibility(View.GONE);
			}else if(type == 3){
				popupIcon1.setVisibility(View.GONE);
				popupIcon2.setVisibility(View.GONE);
				popupIcon3.setVisibility(View.GONE);
				popupIcon4.setVisibility(View.VISIBLE);

			}
		}
	}

	/**
	 * Inflates the four-row popup layout, wires every row to popupClickListener and labels the
	 * rows for invoice mode (three rows, fourth hidden) or payment mode (four rows). If the action
	 * matches neither mode id, the labels stay as inflated and isFapiaoMode keeps its previous
	 * value.
	 */
	public void initPopup(int action) {
		popupWindow = new PopupWindow(this);
		// 弹出菜单布局，初始化菜单 所需要的 View 和 button ，并设置他们的listeners
		popupView = LayoutInflater.from(this).inflate(R.layout.kaipiao_weijie_right, null);
		RelativeLayout radio1 = (RelativeLayout)popupView.findViewById(R.id.sc_pop_r1);
		RelativeLayout radio2 = (RelativeLayout)popupView.findViewById(R.id.sc_pop_r2);
		RelativeLayout radio3 = (RelativeLayout)popupView.findViewById(R.id.sc_pop_r3);
		RelativeLayout radio4 = (RelativeLayout)popupView.findViewById(R.id.sc_pop_r4);
		TextView t1 = (TextView)popupView.findViewById(R.id.sc_pop_t1);
		TextView t2 = (TextView)popupView.findViewById(R.id.sc_pop_t2);
		TextView t3 = (TextView)popupView.findViewById(R.id.sc_pop_t3);
		TextView t4 = (TextView)popupView.findViewById(R.id.sc_pop_t4);
		popupIcon1 = (ImageView)popupView.findViewById(R.id.sc_pop_img1);
		popupIcon2 = (ImageView)popupView.findViewById(R.id.sc_pop_img2);
		popupIcon3 = (ImageView)popupView.findViewById(R.id.sc_pop_img3);
		popupIcon4 = (ImageView)popupView.findViewById(R.id.sc_pop_img4);




		radio1.setOnClickListener(popupClickListener);
		radio2.setOnClickListener(popupClickListener);
		radio3.setOnClickListener(popupClickListener);
		radio4.setOnClickListener(popupClickListener);


		if(action == fapiaoModeId){

			isFapiaoMode = true;
			radio4.setVisibility(View.GONE);
			t1.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_daoqi));
			t2.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_weidaoqi));
			t3.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_all));

		}else if(action == huikuanModeId){

			isFapiaoMode = false;
			radio4.setVisibility(View.VISIBLE);
			t1.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_benyue));
			t2.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_benji));
			t3.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.k_bennian));
			t4.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.journal_all));


		}

	}

	/**
	 * Writes the payment filter choice to the employee's own preference file; commit writes
	 * synchronously, so the next getHuikuanType call sees it.
	 */
	public void saveHuikuanType(int type){
		SharedPreferences prefs = this.getSharedPreferences(empId + huikuanPrefKey, Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit= prefs.edit();
		edit.putInt("huikuan", type).commit();
	}
	public void saveFapiaoType(int type){
		SharedPreferences prefs = this.getSharedPreferences(empId + fapiaoPrefKey, Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit= prefs.edit();
		edit.putInt("fapiao", type).commit();
	}

	/**
	 * Returns the saved payment filter, or 3 (the "all" row) when nothing is saved yet.
	 */
	public int getHuikuanType(){
		SharedPreferences perf = getSharedPreferences(empId + huikuanPrefKey, Activity.MODE_MULTI_PROCESS);
		return perf.getInt("huikuan", 3);
	}

	/**
	 * Returns the saved invoice filter, or 2 (the "all" row) when nothing is saved yet.
	 */
	public int getFapiaoType(){
		SharedPreferences perf = getSharedPreferences(empId + fapiaoPrefKey, Activity.MODE_MULTI_PROCESS);
		return perf.getInt("fapiao", 2);
	}


	/**
	 * For each row it saves the choice, sends a broadcast whose action string names that choice,
	 * and then closes the popup if it is still showing. Row ids map to types 0 to 3 in the same
	 * order updatePopupIcons reads them.
	 */
	public View.OnClickListener popupClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {

			if(isFapiaoMode){
				switch (v.getId()) {
					case  R.id.sc_pop_r1:
						saveFapiaoType(0);
						Intent intent3 = new Intent();
						intent3.setAction("todate_weijie");
						sendBroadcast(intent3);
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}

						break;

					case R.id.sc_pop_r2:
						saveFapiaoType(1);
						Intent intent1 = new Intent();
						intent1.setAction("weitodate_weijie");
						sendBroadcast(intent1);

						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
						break;
					case R.id.sc_pop_r3:

						saveFapiaoType(2);
						Intent intent2 = new Intent();
						intent2.setAction("all_weijie");
						sendBroadcast(intent2);

						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}

						break;

					default:
						break;
				}

			}else{

				switch (v.getId()) {
					case  R.id.sc_pop_r1:
						saveHuikuanType(0);
						Intent utent3 = new Intent();
						utent3.setAction("benyue_huikuan");
						sendBroadcast(utent3);
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
						break;

					case R.id.sc_pop_r2:
						saveHuikuanType(1);

						Intent utent1 = new Intent();
						utent1.setAction("benji_huikuan");
						sendBroadcast(utent1);

						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
						break;
					case R.id.sc_pop_r3:
						saveHuikuanType(2);

						Intent uintent2 = new Intent();
						uintent2.setAction("bennian_huikuan");
						sendBroadcast(uintent2);

						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}

						break;
					case R.id.sc_pop_r4:
						saveHuikuanType(3);

						Intent uienent2 = new Intent();
						uienent2.setAction("all_huikuan");
						sendBroadcast(uienent2);

						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
						break;

					default:
						break;
				}

			}

		}
	};

	/**
	 *
	 * @Title: bindViews
	 * @Description:初始化相关控件view
	 */
	private void bindViews() {
		columnScrollView 		= 	(ColumnHorizontalScrollView)findViewById(R.id.mColumnHorizontalScrollView);
		columnContainer 		= 	(LinearLayout) findViewById(R.id.mRadioGroup_content);
		moreColumnsLayout		= 	(LinearLayout) findViewById(R.id.ll_more_columns);
		columnRootLayout 		= 	(RelativeLayout) findViewById(R.id.rl_column);
		moreColumnsButton 		= 	(ImageView) findViewById(R.id.button_more_columns);
		viewPager 				=	(ViewPager) findViewById(R.id.mViewPager);

		moreColumnsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//更多频道
				// Sends both the current selection and the full pool to the editor under request
				// code 1, which onActivityResult checks.
				Intent intent = new Intent(getApplicationContext(), CustomerChannelActivityy.class);
				intent.putExtra("user", selectedChannels);
				intent.putExtra("all", allChannels);
				startActivityForResult(intent, 1);
			}
		});
		floatingMenu = (FloatingActionMenu) this.findViewById(R.id.fam_menu);
		String[] str = new String[]{CookieTool.UserInfoKeys.isOpenInquiry};
		Map<String, String> value = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData,str);
		// The inquiry flag is read once here, so a later change is not seen by the menu listener
		// until the activity is recreated.
		final String insInquiry = value.get(CookieTool.UserInfoKeys.isOpenInquiry);

		floatingMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A flag of "0" opens the new-customer list on its second fragment; any other
				// value opens FinderActivity in open-inquiry mode. Both paths close the menu with
				// animation.
				if(TextUtils.equals(insInquiry,"0")){
					Intent insTodo = new Intent(CustomerMainActivity.this, CustomerNewListActivity.class);
					insTodo.putExtra("Fragment_Position", 1);
					startActivity(insTodo);
					floatingMenu.close(true);
				}else{
					Intent intent = new Intent(CustomerMainActivity.this, FinderActivity.class);
					intent.putExtra("sign", "FIND_TYPE_OPENINQUIRY");
					intent.putExtra("select", "");
					startActivity(intent);
					floatingMenu.close(true);

				}

			}
		});
	}

	/**
	 *
	 * @Title: setupPager
	 * @Description: 添加适配器
	 */
	private void setupPager() {
		ChannelPagerAdapter channelPagerAdapter = new ChannelPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(channelPagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageSelected(int position) {
			viewPager.setCurrentItem(position);
			selectColumn(position);
		}
	};

	/**
	 * @param index
	 * @Description: 选中栏目时滚动到对应的标签并设置选中状态
	 */
	private void selectColumn(int index) {
		selectedIndex = index;
		for (int i = 0; i < columnContainer.getChildCount(); i++) {
			View localView = columnContainer.getChildAt(index);
			int measuredWidth = localView.getMeasuredWidth();
			int j = localView.getLeft();
			int k = j + measuredWidth / 2 - screenWidth / 2;
			columnScrollView.smoothScrollTo(k,0);
		}

		// The chosen tab grows to 1.05 scale and is marked selected, and every other tab is set
		// back to scale 1 and unselected.
		for (int j = 0; j < columnContainer.getChildCount(); j++) {
			View localView2 = columnContainer.getChildAt(j);

			boolean l = false;// 标志颜色
			if (j == index) {//如果当前的位置等于选中的位置
				startObj(localView2);
				l = true;
			} else {
				endObj(localView2);
				l = false;
			}

			localView2.setSelected(l);
		}

		updateNavRightButton(index);
	}

	/**
	 * 动画放大
	 */
	public static void startObj(View view_) {
		ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view_, PropertyValuesHolder.ofFloat("scaleX", 1f, 1.05f),PropertyValuesHolder.ofFloat("scaleY", 1f, 1.05f));
		anim.setDuration(500);
		anim.setInterpolator(new LinearInterpolator());
		anim.start();
	}
	/**
	 * 动画不放大
	 */
	public static void endObj(View view_) {
		ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view_, PropertyValuesHolder.ofFloat("scaleX", 1f, 1f),PropertyValuesHolder.ofFloat("scaleY", 1f, 1f));
		anim.setDuration(500);
		anim.setInterpolator(new LinearInterpolator());
		anim.start();
	}


	/**
	 *  添加相应的标题
	 */
	private void setupTitle() {
		navBarLayout.setTitle(ResourceCache.getInstance(this).getLocalizedString(R.string.customers));
		navBarLayout.setHomeAsUp(this);
		navBarLayout.setNavBarRightBtn3Visible();
	}

	@Override
	public void onListLoaded(List<UserdefinedListModel> list) {
		loadChannels(list, true);
		fillColumnTabs();
		setupPager();
	}
}
