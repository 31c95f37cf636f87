/*
 * Builds the home screen as a swipeable pager with a home list page and, when a stored setting
 * enables it, a second BI list page. A tab header above the pager has an underline cursor that
 * tracks the swipe. onCreateView loads the setting, sizes the cursor from the screen width and
 * fills the pager. It then positions the cursor once layout is known, slows the page animation and
 * sets the tab titles. Page changes feed the cursor offset directly and update tab colors through
 * a handler message, and callers can pull the home page's data while it is current.
 */
package com.dorrafen.psa.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.home.classly.ClasslyHomeFragment;
import com.dorrafen.psa.home.model.ClasslyHomeModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.widget.FixedSpeedScroller;
import com.dorrafen.psa.widget.ScllorTabView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeViewPagerFragment extends Fragment {
	private ViewPager viewPager;  
    private ScllorTabView cursorView;  
    
    private TextView tabOneView, tabTwoView;
    /** 屏幕宽度    */ 
    private int screenWidth;  
    private ArrayList<Fragment> fragments;  
    View rootView;
    private String logTag = "FragmentHomeViewPager";
    private Activity activity;
    private String configValue;
    private Map<String, String> paramsMap;
    private LinearLayout tabContainer;
    private LinearLayout titleLayout;
    /**
     * Guards the global layout listener so the cursor margin is computed only on the first layout
     * pass.
     */
    private boolean layoutReady = false;

    public HomeViewPagerFragment() {
    }

    @SuppressLint("ValidFragment")
    public HomeViewPagerFragment(Activity mactivity) {
        activity = mactivity;
    }

    @Override
    public void onAttach(Activity mactivity) {
        // An activity passed to the constructor is kept; the attaching activity is used only when
        // none was given.
        if(activity == null)
            activity = mactivity;
        super.onAttach(mactivity);
    }


    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
    }  
  
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmenthome_viewpager_layout, container, false);
        try {
			initViews(rootView);
			// Must follow initViews, which reduces tabCount to the number of pages.
			cursorView.setTabNum(tabCount);
			setupCursorLayout();
			setScrollerSpeed();
			setTabTitles();
		} catch (Exception e) {
		}
        
        return rootView;
    }

	private void initTabViews(View rootView) {
		tabContainer = (LinearLayout)rootView.findViewById(R.id.linearLayout1);
        titleLayout = (LinearLayout)rootView.findViewById(R.id.fg_title_layout4);
        tabOneView = (TextView) rootView.findViewById(R.id.text1);
        tabTwoView = (TextView) rootView.findViewById(R.id.text4);
        tabOneView.setOnClickListener(new TabClickListener(0));
        // The second label is first bound to position 2; bindTabClicks rebinds both labels to real
        // page indexes when there are two pages.
        tabTwoView.setOnClickListener(new TabClickListener(2));
        cursorView.leftTab  = tabOneView;
        cursorView.rightTab  = tabTwoView;
	}

	private void initViewPager(View rootView) {
		viewPager = (ViewPager) rootView.findViewById(R.id.vPager);  
        fragments = new ArrayList<Fragment>();  
        homeFragment = new ClasslyHomeFragment(activity);

        fragments.add(homeFragment);
        // tabCount starts at 3 and drops to 2 here for the home page. It drops to 1 below if the
        // BI page is disabled, so it ends equal to the page count.
        tabCount--;
        // Only a stored value of exactly "1" adds the BI page; otherwise the tab header and the
        // title row are hidden.
        if(configValue!=null && configValue.equals("1")){
            fragments.add(new BiListFragment(activity));
        }else{
            tabContainer.setVisibility(View.GONE);
        	titleLayout.setVisibility(View.GONE);
        	tabCount--;
        }
        
        bindTabClicks();
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments));  
        viewPager.setCurrentItem(0);
        // Colors use tab codes rather than page indexes: 0 is the home tab and 2 the BI tab, as
        // updateTabColors expects.
        updateTabColors(0);
        viewPager.setOnPageChangeListener(new PageChangeListener());  
	}

	private void initViews(View rootView) {
		loadConfig();
		initCursor(rootView);
		initTabViews(rootView);
		initViewPager(rootView);
	}

	private ClasslyHomeFragment homeFragment;
	/**
	 * Reduced in initViewPager and later used as a divisor of the screen width; the two decrements
	 * from 3 leave it at 1 or 2.
	 */
	private int tabCount = 3;
    
    // 根据选中的页更新标签颜色
    private Handler pageHandler = new Handler() {  
        public void handleMessage(Message msg) {  
        	// Code 10 is the only message handled; arg1 carries the tab code 0 or 2 from
        	// onPageSelected.
        	if(msg.what == 10) {
                int item = msg.arg1;
                updateTabColors(item);
        	}
        };  
    };
	private void setupCursorLayout() {
		final ViewTreeObserver viewTreeObserver = tabOneView.getViewTreeObserver();  
		final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cursorView.getLayoutParams();
		  viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
		      
		      @Override  
		      public void onGlobalLayout() {  
		        if(layoutReady)
		        	return;
		        layoutReady = true;
		        	// Centers the cursor under the first tab within its share of the screen: with
		        	// a 1080 px screen, 2 tabs and a 200 px label, (1080 / 2 - 200) / 2 = 170 px
		        	// left margin.
		        	params.leftMargin = (screenWidth / tabCount - tabOneView.getWidth())/2;
		        	cursorView.setLayoutParams(params);
		        	// The cursor takes the first label's measured width as its length.
		        	cursorView.setTargetStringLength(tabOneView.getWidth());  
		      }
		    });
	}

	private void setTabTitles() {
		tabOneView.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.home_naviga_name1));
        tabTwoView.setText(ResourceCache.getInstance(getActivity()).getLocalizedString(R.string.home_naviga_name4));
	}

	private void setScrollerSpeed() {
		try { // 改变scroll速度
	           Field mScroller;  
	           // Replaces ViewPager's private mScroller field by reflection; if the field is
	           // absent or access fails, the exception is printed and the default scroller stays.
	           mScroller = ViewPager.class.getDeclaredField("mScroller");  
	           mScroller.setAccessible(true);  
	           Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
	           // 设置滑动速度的类  
	           FixedSpeedScroller scroller = new FixedSpeedScroller(activity, sInterpolator );
	           // Sets the page-change animation duration to the platform's long animation time.
	           scroller.setScrollDuration(activity.getResources().getInteger(android.R.integer.config_longAnimTime));
	           mScroller.set(viewPager, scroller);  
	          
        } catch (Exception e) {  
        	e.printStackTrace();
        }
	}

	private void loadConfig() {
		// Reads four display settings into paramsMap; only the BI value is used in this class.
		paramsMap = CookieTool.getValues(activity,
				ModuleCodes.displaySettingSp,
				ModuleCodes.oaCode, ModuleCodes.todoCode,
                ModuleCodes.biCode,
				ModuleCodes.psaTypeCode);

        configValue = paramsMap.get(ModuleCodes.biCode);
	}
    
    private void initCursor(View rootView) {  
        cursorView = (ScllorTabView) rootView.findViewById(R.id.cursor);  
        DisplayMetrics dm = new DisplayMetrics();  
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Full display width in pixels, later divided by tabCount to place the cursor.
        screenWidth = dm.widthPixels;  
    } 
    
    private class TabClickListener implements View.OnClickListener {
		
    	private int position = 0;
		public TabClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(position);
		}
    }
    
    private void bindTabClicks() {
    	// With a single page the tabs are hidden, so rebinding is skipped; otherwise each label is
    	// bound to the index its page type has in the list.
    	if(fragments!=null && fragments.size()>1){
	    	Fragment fragment;
    		for(int i=0; i<fragments.size(); i++){
	    		fragment = fragments.get(i);
	    		if(fragment instanceof ClasslyHomeFragment){
	    			tabOneView.setOnClickListener(new TabClickListener(i));
	    		}else if(fragment instanceof BiListFragment){
	    			tabTwoView.setOnClickListener(new TabClickListener(i));
	    		}
	    	}
        }
        // Set after both decrements, so it matches the value passed to setTabNum in onCreateView.
        cursorView.tabNum = tabCount;
    }
    
    public class TabPagerAdapter extends FragmentPagerAdapter {  
        private ArrayList<Fragment> fragments;  

        public TabPagerAdapter(FragmentManager fm,  
                ArrayList<Fragment> fragments) {  
            super(fm);  
            this.fragments = fragments;  
        }  
  
        @Override  
        public int getCount() {  
            return fragments.size();  
        }  
  
        @Override  
        public Fragment getItem(int position) {  
            return fragments.get(position);  
        }  
        
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
  
        /**
         * Does not call the superclass, so pages leaving the pager's window are not detached from
         * the fragment manager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position,
                Object object) {
        }
    }  
    
    private void updateTabColors(int idx) {
		// Takes a tab code, not a page index; codes other than 0 and 2 leave the colors unchanged.
		switch (idx) {
		case 2:
			tabTwoView.setTextColor(activity.getResources().getColor(R.color.q_blue));
			tabOneView.setTextColor(Color.BLACK);
			break;
		case 0:
			tabOneView.setTextColor(activity.getResources().getColor(R.color.q_blue));
			tabTwoView.setTextColor(Color.BLACK);
			break;
		default:
			break;
		}
	}
    
    /** 
     * 页卡切换监听  
     */  
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
  
        @Override  
        public void onPageScrollStateChanged(int state) {  
            // State 0 is ViewPager.SCROLL_STATE_IDLE, so the cursor is redrawn once a swipe
            // settles.
            if (state == 0) {  
                cursorView.invalidate();  
            }  
        }  
  
        @Override  
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Passes the page and the fractional swipe progress, for example position 0 with
            // offset 0.5 halfway to page 1, so the cursor moves with the finger.
            cursorView.setOffset(position, positionOffset);  
            Logger.getLogger(logTag).debug("positionOffset="+positionOffset);

        }

        @Override  
        public void onPageSelected(int position) {
            int item = 0;
            Logger.getLogger(logTag).debug("item=="+item);
            Logger.getLogger(logTag).debug("arg0=="+position);
            TabPagerAdapter adapter = (TabPagerAdapter) viewPager.getAdapter();
            // Maps the selected page to a tab code by its fragment type, so the color follows the
            // page whether or not the BI page exists; an unmatched type keeps code 0.
            Fragment tabFragment = adapter.getItem(position);
            if(tabFragment instanceof ClasslyHomeFragment){
                item = 0;
            }else if(tabFragment instanceof BiListFragment){
                item = 2;
            }

            // The color change is posted through pageHandler and runs on a later pass of the
            // handler's thread rather than inside this callback.
            Message msg = new Message();  
            msg.what = 10;  
            msg.arg1 = item;  
            pageHandler.sendMessage(msg);  
        }

    }
    
    public ArrayList<HashMap<String, Object>> getCurrentHashData() {
    	int current = viewPager.getCurrentItem();
        Logger.getLogger("sadadasdadasdad").debug("currentItem="+current);
    	// Only the home page, index 0, returns data; any other page yields null.
    	if(current == 0) {
    		return homeFragment.getAllItems();
    	} 
    	return null;
    }

    public List<ClasslyHomeModel> getCurrentModels() {
        List<ClasslyHomeModel> result = new ArrayList<>();
        // Returns an empty list, not null, when another page is shown or when the lookup throws.
        try {
            int current = viewPager.getCurrentItem();
            Logger.getLogger("sadadasdadasdad").debug("currentItem=" + current);
            if (current == 0) {
                return homeFragment.getClasslyHomeList();
            }
        }catch(Exception ex){

        }
        return result;
    }


}
