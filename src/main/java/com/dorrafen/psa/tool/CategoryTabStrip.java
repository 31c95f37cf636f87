/*
 * A horizontally scrolling strip of tab titles kept in step with a ViewPager. The constructor
 * builds an empty horizontal container. setViewPager must then be called with the pager, an array
 * of section ids and the starting tab: it fills the title map, attaches the page listener and
 * builds one tab per pager page. Each tab's title is looked up by its section id, and tapping a
 * tab moves the pager. The page listener scrolls the strip, recolours the selected tab and saves
 * the selected section id under the user's employee id. The static lastPosition, shared by all
 * strips, posts a fragment-update event whenever the scrolled page changes.
 */
package com.dorrafen.psa.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.contract.adapter.AdapterEventSource;
import com.dorrafen.psa.activity.crm.chance.SalesChanceActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.tencent.chatuidemo.IMparseData;

import java.util.HashMap;
import java.util.Map;

public class CategoryTabStrip extends HorizontalScrollView {
	private Context context; // 上下文实例
	/**
	 * Must be set before setViewPager so addTab can hand it the count badge of the in-progress
	 * tab; set later, it takes effect only when populateTabs runs again.
	 */
	private SalesChanceActivity.TopNumListener topNumCallback;
	private float positionOffset;


	public void setTopNumInterface(SalesChanceActivity.TopNumListener topNumListener){
		this.topNumCallback = topNumListener;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}



	/**
	 * sections needs at least as many entries as the adapter has pages, since populateTabs and
	 * onPageSelected index it by page position. curTabPostion is the page index painted as
	 * selected when tabs are built.
	 */
	public void setViewPager(Context context, ViewPager viewPager, int[] sections,int curTabPostion) {
		this.viewPager = viewPager;
		sectionIds = sections;
		selectedIndex=curTabPostion;//记录默认选中的tab
		this.context = context;
		if (viewPager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		initTitles(context);
		// The listener is attached before the tabs are built.
		viewPager.setOnPageChangeListener(pageListener);
		populateTabs();

	}



	/**
	 * Starts at 1 so the first onPageScrolled call scrolls the strip to that page once. A tab tap
	 * or the pager going idle sets it to -1, after which only onPageSelected scrolls the strip.
	 */
	private int clickedIndex = 1;

	public CategoryTabStrip(Context context) {
		this(context, null);
	}

    /**
     * Static, so its value carries over between strip instances and decides whether the first
     * scroll event posts an update.
     */
    public static int lastPosition = -1;

	public CategoryTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


    private int scrollPosition;
	/**
	 * 10dp, turned into pixels in the constructor.
	 */
	private int tabPadding=10;




	public CategoryTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		inflater=LayoutInflater.from(context);

		Rect localRect = new Rect();
		// Fill-viewport makes the tab container at least as wide as the strip;
		// setWillNotDraw(false) keeps draw being called.
		setFillViewport(true);
		setWillNotDraw(false);
		tabContainer = new LinearLayout(context);
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		ViewGroup.LayoutParams localLayoutParams = new HorizontalScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		tabContainer.setLayoutParams(localLayoutParams);
		addView(tabContainer);
		DisplayMetrics dm = getResources().getDisplayMetrics();

		tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				tabPadding, dm);



		// Each tab is as wide as its content and as tall as the strip.
		tabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		screenWidth = dm.widthPixels;
	}

	/**
	 * Resets every tab to black at normal scale with scaleView, then colours the tab at position
	 * blue and gives it the same scaleView2 call that addTab uses for the starting tab.
	 */
	private void updateSelectedTab(int position) {
		for (int k = 0; k < tabContainer.getChildCount(); k++) {
			View currentTab = tabContainer.getChildAt(k);
			TextView textView = (TextView) ((ViewGroup) currentTab).findViewById(R.id.tab_title_text);
			textView.setTextColor(Color.BLACK);
			CommonUtils.scaleView(textView, 500, 1f, 1f, 1f);
		}
		Log.i(tag, "clearChoice--index=~~~mScreenWidth=" + position + "," + screenWidth);
		View currentTab = tabContainer.getChildAt(position);
		TextView textView = (TextView) ((ViewGroup) currentTab).findViewById(R.id.tab_title_text);
		textView.setTextColor(getResources().getColor(R.color.q_blue));
		Log.i(tag, "clearChoice--index=~~~mScreenWidth=" + position + "," + screenWidth);
		CommonUtils.scaleView2(textView, 500, 1f, 1.02f, 1.05f);
	}

	/**
	 * 滚动到对应tab
	 */
	private void scrollToTab(int position) {
		// Centres the tab on screen: x = tab left + half its width - half the screen width. E.g.
		// left 400, width 200 and screen 1080 give 500 - 540 = -40, which HorizontalScrollView
		// clamps to 0.
		for (int k = 0; k < tabContainer.getChildCount(); k++) {
			View currentTab = tabContainer.getChildAt(position);
			int tabwidth = currentTab.getMeasuredWidth();
			int left = currentTab.getLeft() + tabwidth / 2;
			int x = left - screenWidth / 2;
			smoothScrollTo(x, 0);
		}
	}

	private void initTitles(Context context){
		// Filled only once, with keys "0" to "4" matching section ids. A section id outside that
		// range finds no title, and addTab's title.equals then throws NullPointerException.
		if (tabTitles.isEmpty()) {

		    String temp = ResourceCache.getInstance(context).getLocalizedString(R.string.communication_record_omit);
		    String goingTitle = ResourceCache.getInstance(context).getLocalizedString(R.string.sc_going);
			String winString =ResourceCache.getInstance( context).getLocalizedString(R.string.OppTrackStatus_Win);
			String loseString = ResourceCache.getInstance(context).getLocalizedString(R.string.OppTrackStatus_Lose);
			String allString = ResourceCache.getInstance(context).getLocalizedString(R.string.journal_all);
			tabTitles.put("0",allString) ;
			tabTitles.put("1", goingTitle);
			tabTitles.put("2", winString);
			tabTitles.put("3", loseString);
			tabTitles.put("4", temp);
		}
	}

	public void populateTabs() {
		// Old tabs are removed first, so calling this again rebuilds the strip instead of adding
		// duplicates.
		tabContainer.removeAllViews();
		tabCount = this.viewPager.getAdapter().getCount();
		for (int k = 0; k < tabCount; k++) {
			addTab(k, tabTitles.get(""+sectionIds[k]));
		}
	}

	/**
	 * 添加一个tab，点击时切换到对应页
	 */
	private void addTab(final int position, String title) {
		ViewGroup tabltem = (ViewGroup) inflater.inflate(R.layout.category_tab, this, false);
		TextView title_title = (TextView) tabltem.findViewById(R.id.tab_title_text);
		TextView tv_cou_t = (TextView) tabltem.findViewById(R.id.tv_cout);
		// The in-progress tab is found by its title text; its count badge starts invisible and is
		// handed to the callback, which controls it from then on.
		if(title.equals(tabTitles.get("1"))){
			tv_cou_t.setVisibility(INVISIBLE);
			if(topNumCallback!=null){
				topNumCallback.setTopNumView(tv_cou_t);
			}
		}

		title_title.setText(title);
		title_title.setGravity(Gravity.CENTER);
		title_title.setSingleLine();
		title_title.setFocusable(true);
		// selectedIndex is a page position, not a section id.
		if(selectedIndex==position){
			title_title.setTextColor(getResources().getColor(R.color.q_blue));
			CommonUtils.scaleView2(title_title, 500, 1f, 1.02f, 1.05f);

		}else{
			title_title.setTextColor(getResources().getColor(R.color.Black));
		}
		tabltem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting -1 stops onPageScrolled from auto-scrolling; onPageSelected then scrolls
				// to and highlights the tapped tab.
				clickedIndex = -1;
				viewPager.setCurrentItem(position);
				Log.i(tag, "setOnClickListener-onClick=" + clickedIndex);
			}
		});
		// Tabs are built in order 0 to n-1, so inserting at position appends each one.
		tabContainer.addView(tabltem, position, tabParams);
	}



	private int tabCount;// sections数量
	private LinearLayout tabContainer;
	private int selectedIndex;// 初始化的item

	private final PageChangeListener pageListener = new PageChangeListener();
	private LinearLayout.LayoutParams tabParams;
	private String tag="CategoryTabStrip";
	private ViewPager viewPager;
	private Map<String, String> tabTitles = new HashMap<String, String>();
	private LayoutInflater inflater;
	private int screenWidth=0;
	private int[] sectionIds;//tab的id array
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// Once the pager settles, automatic scrolling from onPageScrolled stays off.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				clickedIndex = -1;
			}
			Log.i(tag, "onPageScrollStateChanged--state == ViewPager.SCROLL_STATE_IDLE=" + (state == ViewPager.SCROLL_STATE_IDLE));
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		    CategoryTabStrip.this.scrollPosition = position;
			CategoryTabStrip.this.positionOffset = positionOffset;
			Log.i(tag, "onPageScrolled-onClick=" + clickedIndex);
			invalidate();
			if (clickedIndex == 1) {
				scrollToTab(position);
				clickedIndex = -1;
			}
			// Posts UPDATE_FRAGMENT only when the reported page index differs from the last one
			// seen; with lastPosition at -1 the first call always posts.
			if (lastPosition != position) {
                AdapterEventSource.getInstance().post(IMparseData.UPDATE_FRAGMENT);
            }
			lastPosition = position;
			Log.i(tag, "onPageScrolled" + "--position=" + position);
		}

		@Override
		public void onPageSelected(int position) {
			scrollToTab(position);
			updateSelectedTab(position);
			Log.i(tag, "onPageSelected--position=~~~mScreenWidth=" + position + "," + screenWidth);
			// Saves the section id of the page, not its index; e.g. sections {0,2,3} with page 1
			// selected saves 2.
			saveLastItemId(sectionIds[position]);

		}

	}

	/**
	 * Stores selectItem as a string in the SalesChanceActivity.itemPrefName store, under the
	 * employee id read from the login values plus "lastItemId". It uses the context kept by
	 * setViewPager, so it must not run before that call.
	 */
	public void saveLastItemId(int selectItem){
			// 取得用户工号
			Map<String, String> workTimeMap = CookieTool.getValues(context,
					CookieTool.WorkTimeKeys.loginTime, new String[] {
							CookieTool.SessionKeys.empId});
			CookieTool.saveValue(context, SalesChanceActivity.itemPrefName, workTimeMap.get("empid") +"lastItemId", selectItem+"");
			Logger.getLogger(tag).log("recordDefaultItem="+selectItem);

	}
}
