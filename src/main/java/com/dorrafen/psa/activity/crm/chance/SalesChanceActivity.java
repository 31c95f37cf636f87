/*
 * Shows sales opportunities in a tabbed ViewPager, one page per channel id, with a fixed last page
 * for the communication fragment. On start, initDate reads the saved range, initChannels builds
 * channelIds from the saved user channels (or seeds defaults), and setupPager creates five
 * fragments and selects the page whose id matches the last id stored for the employee. The range
 * popup on the title, broadcasts and the channel editor's result all rebuild the adapter and then
 * restore position through lastItemId. A clue count read from NewCountsStore drives the tab badge.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback.MapCallback;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.NewCountsStore;
import com.dorrafen.psa.tool.CategoryTabStrip;
import com.dorrafen.psa.tool.ChannelManager;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.widget.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SalesChanceActivity extends BaseActivity implements MapCallback {
    /**
     * Preference file holding the last selected channel id per employee; readLastItemIdPref reads
     * from it.
     */
    public static String itemPrefName = "hai_frgGroupItem";


    private String logTag = "SalseChanceActivity";

    private ViewPager viewPager;
    private ChancePagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    private List<Fragment> pageFragments = null;
    private PopupWindow rangePopup;
    private View rangePopupView;

    /**
     * Time range filter: 0 month, 1 season, 2 year, 3 all, matching popup rows r1 to r4 and labels
     * t1 to t4; 3 is also the default when nothing is saved.
     */
    protected int range = 3;
    public String rangePrefName = "hai_range";
    public String groupPrefName = "hai_frgGroup";
    /**
     * Pager position captured when the range popup or channel editor opens, and recomputed by
     * refreshPager; oonReceive only applies badge changes while it is 1.
     */
    private int lastItemIndex = -1;
    /**
     * Channel id, not position, of the page to return to after a rebuild, so the same page is
     * found even if channels were reordered.
     */
    private int lastItemId = -1;
    /**
     * Page ids in display order; each id indexes into pageFragments, so every entry must lie in
     * 0..4, and 4 (the communication page) is kept last.
     */
    private int[] channelIds;
    /**
     * Number of received clues shown on the badge, loaded from the "chance" entry of
     * NewCountsStore and adjusted by broadcasts.
     */
    private int clueCount = 0;

    private PhaseSelector phaseSelector;
    private List<SalesChanceItem> selectedChannels;

    /**
     * Request codes that onActivityResult uses to tell the phase selector's result from the
     * channel editor's result.
     */
    private int phaseRequestCode = 11;
    private int channelRequestCode = 12;

    private CategoryTabStrip tabStrip;
    private ImageView categoryButton;

    /**
     * Badge view handed over by the tab strip through TopNumListener; it stays null until the
     * strip reports it, and updateBadge does nothing until then.
     */
    private TextView topNumView = null;
    private SalesChanceCommunicationFragment pageFive = null;

    @Override
    protected void findViewById() {

        // Pager, tab strip and button are bound here, so initDate and setScrollerSpeed depend on
        // this method having run first.
        fragmentManager = getSupportFragmentManager();
        viewPager = (ViewPager) findViewById(R.id.salesChance_vPager);
        tabStrip = (CategoryTabStrip) findViewById(R.id.category_strip);
        tabStrip.setTopNumInterface(new TopNumListener() {
            @Override
            public void setTopNumView(TextView topNum) {
                topNumView = topNum;
            }
        });

        categoryButton = (ImageView) findViewById(R.id.category_imgBtn);
        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records both the position and its channel id before the editor opens, so that
                // after editing the same channel can be found at its new position.
                lastItemIndex = viewPager.getCurrentItem();
                lastItemId = channelIds[lastItemIndex];
                startActivityForResult(new Intent(SalesChanceActivity.this, ChannelActivity.class), channelRequestCode);
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Reads the persisted range, falling back to 3 (all) on first run.
        range = getSharedPreferences(rangePrefName, Context.MODE_MULTI_PROCESS).getInt("range", 3);

        // Channel ids must exist before setupPager, because the adapter's page count and mapping
        // come from channelIds.
        initChannels();
        setupPager();
        //设置频道获取收到商机数量，设置红点
        loadClueCount();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initTitle(NavBarLayout navbar) {
        // 一般权限
        CrmPrivilegeCache.getInstance(SalesChanceActivity.this).getViewMode();
        navbar.setHomeAsUp(this);
        navbar.setTitle(R.string.sale_title);
        navbar.setTitleRightDrable(R.drawable.sc_down, rangeClickListener);
        getResources().getDimensionPixelSize(R.dimen.item_height);
        navbar.setDoneImageView(R.drawable.finder_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent s = new Intent(SalesChanceActivity.this, ChanceSearchActivity.class);
                startActivity(s);
            }
        });

        // Replaces the pager's scroller, so viewPager must already be bound by findViewById.
        setScrollerSpeed();
    }


    /**
     * One listener serves both the title area, which opens the popup, and the four popup rows,
     * which pick a range; it is also reattached each time the arrow icon is swapped.
     */
    public View.OnClickListener rangeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sc_pop_r1:
                    // Picking a row updates the tick marks and persists the range through
                    // updateRangeIcons, closes the popup, resets the arrow to down, and rebuilds
                    // the pager so the fragments reload with the new range.
                    range = 0;
                    updateRangeIcons();
                    rangePopup.dismiss();
                    navBarLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            navBarLayout.setTitleRightDrable(R.drawable.sc_down, rangeClickListener);
                        }
                    });
                    refreshPager();
                    updateBadge(clueCount);
                    break;
                case R.id.sc_pop_r2:
                    range = 1;
                    updateRangeIcons();
                    rangePopup.dismiss();
                    navBarLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            navBarLayout.setTitleRightDrable(R.drawable.sc_down, rangeClickListener);
                        }
                    });
                    refreshPager();
                    updateBadge(clueCount);
                    break;
                case R.id.sc_pop_r3:
                    range = 2;
                    updateRangeIcons();
                    rangePopup.dismiss();
                    navBarLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            navBarLayout.setTitleRightDrable(R.drawable.sc_down, rangeClickListener);
                        }
                    });
                    refreshPager();
                    updateBadge(clueCount);
                    break;
                case R.id.sc_pop_r4:
                    range = 3;
                    updateRangeIcons();
                    rangePopup.dismiss();
                    navBarLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            navBarLayout.setTitleRightDrable(R.drawable.sc_down, rangeClickListener);
                        }
                    });
                    refreshPager();
                    updateBadge(clueCount);
                    break;
                case R.id.nav_bar_title_area:
                    // Saves the current position and its id before the popup opens, so that
                    // refreshPager can return to this channel after the range changes.
                    lastItemIndex = viewPager.getCurrentItem();
                    lastItemId = channelIds[lastItemIndex];
                    Logger.getLogger(logTag).log("lastItem=" + lastItemIndex + "--;--lastItemId=" + lastItemId);
                    // A fresh popup is built on every open, so rangePopupView always refers to the
                    // popup currently on screen.
                    showRangePopup();
                    rangePopup.showAsDropDown(v);
                    // The arrow is swapped through post so the change happens on a later pass of
                    // the UI thread, after the click has been handled.
                    navBarLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            navBarLayout.setTitleRightDrable(R.drawable.sc_up, rangeClickListener);
                        }
                    });
                    break;
            }
        }


        // Shows the tick for the current range row, then persists the range; saveRange here is
        // what makes a row choice survive a restart.
        private void updateRangeIcons() {
            if (range == 0) {
                rangePopupView.findViewById(R.id.sc_pop_img2).setVisibility(View.INVISIBLE);
                rangePopupView.findViewById(R.id.sc_pop_img1).setVisibility(View.VISIBLE);
                rangePopupView.findViewById(R.id.sc_pop_img3).setVisibility(View.INVISIBLE);
            } else if (range == 1) {
                rangePopupView.findViewById(R.id.sc_pop_img2).setVisibility(View.VISIBLE);
                rangePopupView.findViewById(R.id.sc_pop_img1).setVisibility(View.INVISIBLE);
                rangePopupView.findViewById(R.id.sc_pop_img3).setVisibility(View.INVISIBLE);
            } else if (range == 2) {
                rangePopupView.findViewById(R.id.sc_pop_img2).setVisibility(View.INVISIBLE);
                rangePopupView.findViewById(R.id.sc_pop_img1).setVisibility(View.INVISIBLE);
                rangePopupView.findViewById(R.id.sc_pop_img3).setVisibility(View.VISIBLE);
            } else if (range == 3) {
                rangePopupView.findViewById(R.id.sc_pop_img2).setVisibility(View.INVISIBLE);
                rangePopupView.findViewById(R.id.sc_pop_img1).setVisibility(View.INVISIBLE);
                rangePopupView.findViewById(R.id.sc_pop_img3).setVisibility(View.INVISIBLE);
                rangePopupView.findViewById(R.id.sc_pop_img4).setVisibility(View.VISIBLE);
            }
            saveRange(range);
        }

    };


    @Override
    protected void Destroy() {

    }


    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        // Actions sent by the screens that create or update opportunities; any of them makes
        // oonReceive rebuild the pages.
        intentFilter.addAction("CreateSalesChanceQuoteActivity");
        intentFilter.addAction("CreateSalesChanceSubmissionSchemeActivity");
        intentFilter.addAction("CreateSalesChanceNegotiationActivity");
        intentFilter.addAction("CreateSalesChanceFinishActivity");
        intentFilter.addAction("UpdateSalesChanceActivity");
        intentFilter.addAction("need_finish ");
        intentFilter.addAction("remove_group");
        intentFilter.addAction("CreateSalesCommunicationActivity");
        intentFilter.addAction("contractListActivity");
    }

    @Override
    protected void oonReceive(String msg, int method, Bundle bundle) {
        // Any of these messages means opportunity data changed, so the pager is rebuilt after
        // lastItemId is re-read from preferences, which returns to the saved channel.
        boolean reload = msg.equals("CreateSalesChanceQuoteActivity") || msg.equals("CreateSalesChanceSubmissionSchemeActivity") || msg.equals("CreateSalesChanceNegotiationActivity")
                || msg.equals("UpdateSalesChanceActivity") || msg.equals("CreateSalesChanceFinishActivity") || msg.equals("need_finish ") || msg.equals("remove_group") || msg.equals("CustomerIsImportant")
                || msg.equals("CreateSalesCommunicationActivity") || msg.equals("contractListActivity");

        if (reload) {
            restoreLastItemId();
            refreshPager();
        }
        // Clue count changes are applied only while the second page (position 1) was the last
        // recorded position.
        if (bundle != null) {
            if (lastItemIndex == 1) {

                int ClueNum = bundle.getInt("ClueNum", 0);

                Log.i("tag", "ClueNum==2==" + clueCount);
                Log.i("tag", "bundle==2==" + ClueNum);
                // A -1 is applied at most once per activity instance because of clueDecremented,
                // while each +1 is always added; for example, with a count of 5, two -1 messages
                // leave 4 and a later +1 gives 5.
                if (ClueNum == -1) {
                    if (!clueDecremented) {
                        clueCount += ClueNum;
                        clueDecremented = true;
                    }
                } else if (ClueNum == 1) {
                    clueCount += ClueNum;
                }
                Map news = NewCountsStore.loadNewCounts(SalesChanceActivity.this);

                // The new count is written back only when a nonzero "chance" entry already exists,
                // so a stored count of zero or no entry is left as it is.
                if (news.get("chance") != null && !news.get("chance").equals("0")) {
                    news.put("chance", "" + clueCount);
                    NewCountsStore.saveNewCounts(SalesChanceActivity.this, news);
                }
                Log.i("tag", "ClueNum==3==" + clueCount);
            }

            // The badge is refreshed whenever a bundle arrives, even if the count was not changed.
            updateBadge(clueCount);
        }
    }

    /**
     * Guard that stops repeated -1 clue messages from lowering the count more than once.
     */
    protected boolean clueDecremented = false;


    /**
     * Loads the stored "chance" count into clueCount and refreshes the badge; a missing entry, "0"
     * or a value that will not parse leaves clueCount unchanged.
     */
    private void loadClueCount() {
        // 拿到收到商机的数量
        for (int i = 0; i < channelIds.length; i++) {
            Map<String, String> news = NewCountsStore.loadNewCounts(SalesChanceActivity.this);
            if (news.get("chance") != null && !news.get("chance").equals("0")) {
                String clueNum = news.get("chance");
                try {
                    clueCount = Integer.parseInt(clueNum);
                    updateBadge(clueCount);
                    Log.i("tag", "ClueNum==1==" + clueCount);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Replaces lastItemId with the stored value when one exists; an empty value or one that fails
     * to parse keeps the current id.
     */
    private void restoreLastItemId() {
        String lastItem = readLastItemIdPref();
        if (!TextUtils.isEmpty(lastItem)) {
            try {
                lastItemId = Integer.parseInt(lastItem);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.saleschancemain_layout;
    }

    /**
     * Replaces ViewPager's private mScroller through reflection so page changes use
     * FixedSpeedScroller with a long-animation duration. If the field cannot be accessed, the exception is
     * printed and the default scroller stays in place.
     */
    private void setScrollerSpeed() {
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(this, new AccelerateDecelerateInterpolator());
            mScroller.setScrollDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
            mField.set(viewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds channelIds from the saved user channels and appends 4, so the communication page is
     * always last; for example, saved ids 0 and 2 give {0, 2, 4}.
     */
    private void initChannels() {
        ArrayList<ChannelItem> userAdapter = (ArrayList<ChannelItem>) ChannelManager.getInstance().getSavedUserChannels();
        Logger.getLogger("ChannelManage").log("userAdapter.getChannnelLst()------=" + userAdapter.size());
        if (userAdapter != null && userAdapter.size() > 0) {
            channelIds = new int[userAdapter.size() + 1];
            channelIds[userAdapter.size()] = 4;
            for (int i = 0; i < userAdapter.size(); i++) {
                ChannelItem channelItem = userAdapter.get(i);
                channelIds[i] = channelItem.getId();
            }
            loadClueCount(); //设置频道获取收到商机数量，设置红点

        } else {
            // init the channel
            int[] Id = new int[]{-1, -1, -1, -1, -1};
            channelIds = Id;
            if (channelIds[0] == -1) {
                channelIds[0] = 0;
            }
            if (channelIds[1] == -1) {
                channelIds[1] = 1;
            }
            if (channelIds[2] == -1) {
                channelIds[2] = 2;
            }
            if (channelIds[3] == -1) {
                channelIds[3] = 3;
            }
            channelIds[4] = 4;
            List<ChannelItem> list = new ArrayList<ChannelItem>();
            list.add(new ChannelItem(0, ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(R.string.journal_all), 6, 0));
            list.add(new ChannelItem(1, ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(R.string.clue), 1, 0));
            list.add(new ChannelItem(2, ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(R.string.OppTrackStatus_Win), 4, 0));
            list.add(new ChannelItem(3, ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(R.string.OppTrackStatus_Lose), 5, 0));
            //这里缓存了一份数据，并把list里面的item都加载进去了。
            ChannelManager.getInstance().saveUserChannels(list);
        }
    }


    /**
     * range choose pop
     */
    private void showRangePopup() {
        // The popup is recreated each time, so its tick marks and labels are set again from the
        // current range.
        rangePopup = new PopupWindow(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        rangePopupView = inflater.inflate(
                R.layout.saleschance_range_pop, null);
        TextView month = (TextView) rangePopupView.findViewById(R.id.sc_pop_t1);
        month.setText(ResourceCache.getInstance(this).getLocalizedString(
                R.string.range_month));

        RelativeLayout r1, r2, r3, r4;
        r1 = (RelativeLayout) rangePopupView.findViewById(R.id.sc_pop_r1);
        r2 = (RelativeLayout) rangePopupView.findViewById(R.id.sc_pop_r2);
        r3 = (RelativeLayout) rangePopupView.findViewById(R.id.sc_pop_r3);
        r4 = (RelativeLayout) rangePopupView.findViewById(R.id.sc_pop_r4);
        r1.setOnClickListener(rangeClickListener);
        r2.setOnClickListener(rangeClickListener);
        r3.setOnClickListener(rangeClickListener);
        r4.setOnClickListener(rangeClickListener);
        if (range == 0) {
            rangePopupView.findViewById(R.id.sc_pop_img2).setVisibility(
                    View.INVISIBLE);
            rangePopupView.findViewById(R.id.sc_pop_img1).setVisibility(
                    View.VISIBLE);
            rangePopupView.findViewById(R.id.sc_pop_img3).setVisibility(
                    View.INVISIBLE);
        } else if (range == 1) {
            rangePopupView.findViewById(R.id.sc_pop_img2).setVisibility(
                    View.VISIBLE);
            rangePopupView.findViewById(R.id.sc_pop_img1).setVisibility(
                    View.INVISIBLE);
            rangePopupView.findViewById(R.id.sc_pop_img3).setVisibility(
                    View.INVISIBLE);
        } else if (range == 2) {
            rangePopupView.findViewById(R.id.sc_pop_img2).setVisibility(
                    View.INVISIBLE);
            rangePopupView.findViewById(R.id.sc_pop_img1).setVisibility(
                    View.INVISIBLE);
            rangePopupView.findViewById(R.id.sc_pop_img3).setVisibility(
                    View.VISIBLE);
        } else if (range == 3) {
            rangePopupView.findViewById(R.id.sc_pop_img2).setVisibility(
                    View.INVISIBLE);
            rangePopupView.findViewById(R.id.sc_pop_img1).setVisibility(
                    View.INVISIBLE);
            rangePopupView.findViewById(R.id.sc_pop_img3).setVisibility(
                    View.INVISIBLE);
            rangePopupView.findViewById(R.id.sc_pop_img4).setVisibility(
                    View.VISIBLE);
        }
        rangePopup.setContentView(rangePopupView);
        rangePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        rangePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        rangePopup.setFocusable(true);
        rangePopup.setTouchable(true);
        rangePopup.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup can close it.
        rangePopup.setBackgroundDrawable(new PaintDrawable());

        // The screen is dimmed while the popup is open; rangeDismissListener restores full
        // opacity.
        setWindowAlpha(0.8f);
        rangePopup.setAnimationStyle(R.style.AnimationFade);
        rangePopup.setOnDismissListener(rangeDismissListener);

        setRangeLabels(rangePopupView);
    }

    /**
     * Runs however the popup closes, by a row click or an outside touch, so the opacity and arrow
     * icon are always restored.
     */
    public PopupWindow.OnDismissListener rangeDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {

            setWindowAlpha(1f);

            navBarLayout.post(new Runnable() {
                @Override
                public void run() {
                    navBarLayout.setTitleRightDrable(R.drawable.sc_down, rangeClickListener);
                }
            });

        }
    };
    private SalesChanceBaseFragment pageOne;
    private SalesChanceBaseFragment pageTwo;
    private SalesChanceBaseFragment pageThree;
    private SalesChanceBaseFragment pageFour;

    /**
     * Builds the five pages at list positions 0 to 4; the adapter looks them up by channel id, so
     * these positions are the ids. Only the first four receive this activity as a listener.
     */
    public void initFragments() {
        pageFragments = new ArrayList<Fragment>();
        pageOne = new SalesChanceOneFragment(this);//0
        pageOne.setListener(this);
        pageFragments.add(0, pageOne);
        pageTwo = new SalesChanceTwoFragment(this);//1
        pageTwo.setListener(this);
        pageFragments.add(1, pageTwo);
        pageThree = new SalesChanceThreeFragment(this);//2
        pageThree.setListener(this);
        pageFragments.add(2, pageThree);
        pageFour = new SalesChanceFourFragment(this);//3
        pageFour.setListener(this);
        pageFragments.add(3, pageFour);

        pageFive = new SalesChanceCommunicationFragment(this);
        pageFragments.add(4, pageFive);
    }

    /**
     * Persists the range, creates the fragments and restores the saved channel id; passing true
     * makes setAdapterAndPosition select the page by that id, so the 0 is not used.
     */
    public void setupPager() {
        saveRange(range);
        initFragments();
        restoreLastItemId();
        setAdapterAndPosition(0, true);
    }

    @Override
    public void onResult(Map<String, String> result) {
    }


    public interface TopNumListener {
        void setTopNumView(TextView topNum);
    }


    /**
     * Maps each pager position to a fragment through the channel id at that position, so the page
     * order follows channelIds while the fragments stay fixed.
     */
    public class ChancePagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Fragment> fragments;
        private int[] itemIds;

        /**
         * The list is filled from the activity's page fields on every construction, so a new
         * adapter always shows the current fragment instances.
         */
        public ChancePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, int[] ids) {
            super(fm);
            this.fragments = fragments;
            this.itemIds = ids;
            refreshFragments();
            notifyDataSetChanged();
        }

        public void refreshFragments() {
            // Uses set, not add, so the list must already hold five entries, as initFragments
            // creates.
            fragments.set(0, pageOne);
            fragments.set(1, pageTwo);
            fragments.set(2, pageThree);
            fragments.set(3, pageFour);
            fragments.set(4, pageFive);
        }

        @Override
        public int getCount() {
            return itemIds.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Position is turned into channel id, then into fragment; for example, with ids {2, 0,
            // 4}, position 0 gives pageThree, 1 gives pageOne and 2 gives pageFive.
            int id = itemIds[position];
            return fragments.get(id);
        }

        @Override
        public int getItemPosition(Object obj) {
            // POSITION_NONE tells the pager that every page may have changed, so existing pages
            // are recreated when the data set changes.
            return POSITION_NONE;
        }
    }

    /**
     * @return the lastItemId
     */
    public String readLastItemIdPref() {
        // The preference key is the employee id from the login cookie followed by "lastItemId", so
        // each user on the device keeps their own last channel.
        Map cMap = CookieTool.getValues(SalesChanceActivity.this, CookieTool.WorkTimeKeys.loginTime,
                new String[]{CookieTool.SessionKeys.empId});
        String lastItem = CookieTool.getValue(SalesChanceActivity.this, itemPrefName,
                ((String) cMap.get("empid")) + "lastItemId", Context.MODE_MULTI_PROCESS);
        Logger.getLogger(logTag).log("readDefaultItem=" + lastItem);
        return lastItem;
    }

    /**
     * Rebuilds the adapter after a range or data change and returns to the channel in lastItemId;
     * for example, ids {0, 1, 2, 3, 4} with lastItemId 2 select position 2, and an id not found
     * keeps the pager's current position.
     */
    public void refreshPager() {
        saveRange(range);
        loadClueCount();

        pagerAdapter = new ChancePagerAdapter(fragmentManager, (ArrayList<Fragment>) pageFragments, channelIds);
        viewPager.setAdapter(pagerAdapter);
        int item = viewPager.getCurrentItem();
        if (lastItemIndex <= channelIds.length - 1) {
            lastItemIndex = item;
            for (int i = 0; i < channelIds.length; i++) {
                if (lastItemId == channelIds[i]) {
                    lastItemIndex = i;
                    break;
                }
            }
        } else {
            lastItemIndex = item;
        }
        viewPager.setCurrentItem(lastItemIndex);
        tabStrip.setViewPager(this, viewPager, channelIds, lastItemIndex);
        Logger.getLogger(logTag).log("lastItem=" + lastItemIndex + "--;--lastItemId=" + lastItemId);
    }

    /**
     * Case 0 repeats the full startup sequence; case 11 rebuilds after channel editing and
     * restores the page by lastItemId. Messages that arrive once the activity is finishing are
     * dropped.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) return;
            switch (msg.what) {
                case 0:
                    initChannels();
                    setupPager();
                    loadClueCount();
                    break;
                case 11:
                    setAdapterAndPosition(lastItemIndex, true);
                    updateBadge(clueCount);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Labels the four popup rows in range order: month, season, year and all.
     */
    private void setRangeLabels(View rangeView) {
        TextView range_names[] = new TextView[4];
        range_names[0] = (TextView) rangeView.findViewById(R.id.sc_pop_t1);
        range_names[1] = (TextView) rangeView.findViewById(R.id.sc_pop_t2);
        range_names[2] = (TextView) rangeView.findViewById(R.id.sc_pop_t3);
        range_names[3] = (TextView) rangeView.findViewById(R.id.sc_pop_t4);
        range_names[0].setText(ResourceCache.getInstance(this).getLocalizedString(R.string.range_month));
        range_names[1].setText(ResourceCache.getInstance(this).getLocalizedString(R.string.range_season));
        range_names[2].setText(ResourceCache.getInstance(this).getLocalizedString(R.string.range_year));
        range_names[3].setText(ResourceCache.getInstance(this).getLocalizedString(R.string.journal_all));
    }

    /**
     * A count of 0 hides the badge, 1 to 99 is shown as the number, and anything above 99 is shown
     * as "..."; a null badge view is skipped.
     */
    private void updateBadge(int lastCount) {
        if (null != topNumView && topNumView.getVisibility() == View.INVISIBLE) {
            ViewGroup.LayoutParams layoutParams = topNumView.getLayoutParams();
            topNumView.setLayoutParams(layoutParams);
            if (lastCount == 0) {
                topNumView.setVisibility(View.GONE);
            } else {
                topNumView.setVisibility(View.VISIBLE);
                if (lastCount > 99) {
                    topNumView.setText("...");
                } else {
                    topNumView.setText(lastCount + "");
                }
            }
        }
    }

    /**
     * When restoreId is true, currentPage is ignored: the position starts at the pager's current
     * item and is replaced by the index of lastItemId when that id is present.
     */
    private void setAdapterAndPosition(int currentPage, boolean restoreId) {
        pagerAdapter = new ChancePagerAdapter(fragmentManager, (ArrayList<Fragment>) pageFragments, channelIds);
        viewPager.setAdapter(pagerAdapter);
        int item = currentPage;
        if (restoreId) {
            item = viewPager.getCurrentItem();
            Logger.getLogger(logTag).log("ite=" + item);
            for (int i = 0; i < channelIds.length; i++) {
                if (lastItemId == channelIds[i]) {
                    item = i;
                    break;
                }
            }
        }
        viewPager.setCurrentItem(item);
        tabStrip.setViewPager(this, viewPager, channelIds, item);
    }

    public void saveRange(int rangeIndex) {
        // commit writes the range synchronously, so the value is stored before the pages are
        // rebuilt.
        getSharedPreferences(rangePrefName, Context.MODE_PRIVATE).edit()
                .putInt("range", rangeIndex).commit();
    }

    /**
     * Changes the alpha of the whole activity window, which dims everything behind the popup.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == phaseRequestCode) {
            // 阶段选择回调
            if (data == null)
                return;
            // The phase result is confirmed only when exactly three entries are selected;
            // otherwise a tip is shown and nothing changes.
            if (selectedChannels.size() == 0 || selectedChannels.size() != 3) {
                Toast.makeText(this, ResourceCache.getInstance(this).getLocalizedString(R.string.sc_select_phase_tip), Toast.LENGTH_SHORT).show();
                return;
            } else {
                phaseSelector.confirm();

            }
        }

        // Result code 3 is the channel editor's signal that channels were saved; any other result
        // leaves the current pages as they are.
        if (requestCode == channelRequestCode && resultCode == 3) {
            // 编辑频道回调
            ArrayList<ChannelItem> userAdapter = (ArrayList<ChannelItem>) ChannelManager.getInstance().getSavedUserChannels();
            Logger.getLogger("ChannelManage").log("userAdapter.getChannnelLst()------=" + userAdapter.size());
            if (userAdapter != null && userAdapter.size() > 0) {
                channelIds = new int[userAdapter.size() + 1];
                channelIds[userAdapter.size()] = 4;
                for (int i = 0; i < userAdapter.size(); i++) {
                    ChannelItem channelItem = userAdapter.get(i);
                    channelIds[i] = channelItem.getId();
                }

                loadClueCount(); //设置频道获取收到商机数量，设置红点

            } else {
                // With no saved channels, only the communication page (id 4) remains.
                channelIds = new int[]{4};
                loadClueCount();
            }
            // The rebuild is deferred by 300 ms through the handler, which skips it if the
            // activity is finishing by then.
            handler.sendEmptyMessageDelayed(11, 300);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent to the running activity re-reads the stored last channel id, so the next
        // rebuild returns to that page.
        restoreLastItemId();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Clears the tab strip's shared static scroll position, so the next screen that uses it
        // starts without a stale offset.
        CategoryTabStrip.lastPosition = -1; //记录的滑动位置清空
        super.onStop();
    }
}
