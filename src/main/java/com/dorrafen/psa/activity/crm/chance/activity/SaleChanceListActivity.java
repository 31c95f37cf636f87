/*
 * Shows sales opportunities as a tabbed, paged list: loadChannels builds a channel list and a
 * parallel fragment list, setupTabs draws one tab per channel, and setupPager hands the fragments
 * to a ViewPager, always in that order. The fields channels and fragments, the children of
 * tabContainer and currentIndex share one index, so tab i, channel i and fragment i must stay
 * aligned. List pages are reloaded with the current range mode and the selected channel's key. The
 * range mode is read from preferences at start, changed through a drop-down popup and saved back.
 * Broadcasts from other screens trigger reloads and adjust a badge count on the ongoing tab, which
 * is also written through NewCountsStore.
 */
package com.dorrafen.psa.activity.crm.chance.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.chance.ChanceConstants;
import com.dorrafen.psa.activity.crm.chance.ChanceSearchActivity;
import com.dorrafen.psa.activity.crm.chance.CreateSalesChanceActivity;
import com.dorrafen.psa.activity.crm.chance.SalesChanceChannelActivity;
import com.dorrafen.psa.activity.crm.chance.SalesChanceCommunicationFragment;
import com.dorrafen.psa.activity.crm.chance.list2.ChanceListFragment;
import com.dorrafen.psa.activity.crm.customer.CustomerChannelModel;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.prefs.NewCountsStore;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.slidingtab.ChannelPagerAdapter;
import com.dorrafen.psa.tool.slidingtab.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 销售机会列表
 */
public class SaleChanceListActivity extends BaseActivity {

    /**
     * Horizontal strip holding the tabs; selectChannel scrolls it so the chosen tab sits in the
     * middle of the screen.
     */
    private ColumnHorizontalScrollView columnScrollView;
    /**
     * Holds one clickable LinearLayout per channel, in the same order as channels and fragments;
     * the click handlers and selectChannel find tabs by child index.
     */
    LinearLayout tabContainer;
    LinearLayout moreColumnsLayout;
    RelativeLayout columnLayout;
    private ImageView moreColumnsButton;
    private ViewPager viewPager;
    public ImageView tabScrollLeftImage;
    public ImageView tabScrollRightImage;
    private FloatingActionMenu fabMenu;

    /**
     * Channels currently shown as tabs; entry i belongs to fragment i. The list object is
     * replaced, not only cleared, in onActivityResult and loadChannels, so keep no outside
     * reference to it.
     */
    private ArrayList<CustomerChannelModel> channels = new ArrayList<>();
    /**
     * The five fixed channel choices, built without keys and only handed to the channel-editing
     * screen as the "all" extra.
     */
    private ArrayList<CustomerChannelModel> allChannels = new ArrayList<>();
    /**
     * Index of the selected page; setupTabs uses it to pre-select a tab, selectChannel updates it,
     * and it is reset to 0 whenever the channel set is rebuilt so it stays inside the new list.
     */
    private int currentIndex = 0;
    /**
     * Screen width in pixels, needed to centre the selected tab and passed to the tab strip in
     * setupTabs.
     */
    private int screenWidth = 0;

    /**
     * One ChanceListFragment per status channel followed by a SalesChanceCommunicationFragment;
     * code that casts entries relies on this order matching channels.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Sent to list fragments as a string, both in their arguments and in reloadChances; 3 is kept
     * when no preference has been stored yet.
     */
    protected int rangeMode = 3;//0 月，1 季，2 年，3 all
    /**
     * Rebuilt from scratch each time the title area is tapped, in createRangePopup.
     */
    protected PopupWindow rangePopup;
    /**
     * Content view of the most recent popup; applyRangeMode updates its check marks, which works
     * because it only runs from rows that live inside this view.
     */
    private View popupView;
    /**
     * Preference file names; the range mode is stored in the first one under the key "range".
     */
    public String rangePrefsName = "hai_range";
    public String phasePrefsName = "hai_phase";
    /**
     * Cache key under which loadStages stores the fetched stage list; it is static so it can be
     * read without an instance of this activity.
     */
    public static String stageListCacheKey = "SALE_STAGELIST";

    /**
     * Badge number on the ongoing tab, loaded by getClueCount and then adjusted by incoming
     * broadcasts.
     */
    private int clueCount = 0;
    /**
     * Makes a -1 adjustment from a broadcast count at most once for the life of this activity
     * instance.
     */
    protected boolean clueCountReduced = false;

    @Override
    protected int getLayoutId() {
        return R.layout.customer_main_layout;
    }

    /**
     * 动画 放大
     *
     * @param view
     */
    public static void startObj(View view) {

        // Grows the view from normal size to 105% on both axes over 500 ms at constant speed;
        // selectChannel uses it on the selected tab.
        ObjectAnimator obj = ObjectAnimator
                .ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.05f),
                        PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.05f)).setDuration(500);
        obj.setInterpolator(new LinearInterpolator());
        obj.start();
    }


    /**
     * 动画 还原
     *
     * @param view
     */
    public static void endObj(View view) {
        // Animates scale from 1.0 to 1.0, so a tab that had been enlarged by startObj snaps
        // straight back to normal size; selectChannel applies it to every unselected tab.
        ObjectAnimator obj = ObjectAnimator
                .ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.0f),
                        PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.0f)).setDuration(500);
        obj.setInterpolator(new LinearInterpolator());
        obj.start();
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void Destroy() {

    }

    /**
     * screenWidth is computed here, before the views are bound, because setupTabs and
     * selectChannel both need it.
     */
    @Override
    protected void findViewById() {
        CrmPrivilegeCache.getInstance(this).getApproveMode();
        screenWidth = CommonUtils.getScreenWidth(this);
        int itemWidth = screenWidth / 4;

        bindViews();
    }

    /**
     * rangeMode has to be restored before setupContent, since each list fragment receives it in
     * its arguments when it is created.
     */
    @Override
    protected void initDate(Bundle extras) {
        // 加载筛选条
        SharedPreferences prefsRange = getSharedPreferences(rangePrefsName, MODE_MULTI_PROCESS);
        // Falls back to 3 when no range has been saved, matching the field default.
        rangeMode = prefsRange.getInt("range", 3);
        // 加载stage条
        SharedPreferences prefsPhase = getSharedPreferences(phasePrefsName, MODE_MULTI_PROCESS);
        int phaseMode = prefsRange.getInt("phase", 0);
        setupContent();

        // Runs after the tabs are built; the request is asynchronous and only fills the stage
        // cache.
        loadStages();
    }

    @Override
    protected void initTitle(NavBarLayout layout) {
        // Stored in the inherited navBarLayout field first, because initNavBar and the range
        // listeners all work through that field.
        navBarLayout = layout;
        CrmPrivilegeCache.getInstance(this).getViewMode();
        initNavBar();
    }

    private void initNavBar() {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.sale_title);

        // The right-hand bar icon opens the search screen; it returns no result here.
        navBarLayout.setDoneImageView(R.drawable.bar_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SaleChanceListActivity.this, ChanceSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the channel-editing screen started from moreColumnsButton; only result
        // code 3 from it rebuilds the tabs and pages from the cached channel list.
        if (requestCode == 1 && resultCode == 3) {
            channels.clear();
            channels = BankInfoLoader.readList(this, ChanceConstants.CHANNEL_CACHE_KEY);
            // The edited list may be shorter than before, so the selection goes back to the first
            // tab to keep the index in range.
            currentIndex = 0;
            setupContent();
            Log.i("tag", "onActivityResult==SALE");
        }

    }

    /**
     * 设置广播过滤，接收动态状态变化、新增动态刷新列表广播
     * @param mFilter
     */
    @Override
    protected void setBroadcaseFilter(IntentFilter mFilter) {
        // 接收动态状态变化、新增动态刷新列表广播
        mFilter.addAction(ChanceConstants.ACTION_REFRESH);
        // These action strings must stay identical, character for character, to the ones compared
        // in oonReceive, or a broadcast will be received but ignored.
        mFilter.addAction("CreateSalesChanceQuoteActivity");
        mFilter.addAction("CreateSalesChanceSubmissionSchemeActivity");
        mFilter.addAction("CreateSalesChanceNegotiationActivity");
        mFilter.addAction("CreateSalesChanceFinishActivity");
        mFilter.addAction("UpdateSalesChanceActivity");
        mFilter.addAction("need_finish ");
        mFilter.addAction("remove_group");
        mFilter.addAction("CreateSalesCommunicationActivity");
        mFilter.addAction("contractListActivity");
    }

    /**
     * ACTION_REFRESH only reruns the current list page's search from its input; every other
     * registered action first adjusts the ongoing-tab badge count from the bundle and then reloads
     * the current list page with the current range and channel key. Nothing happens to the list if
     * the current page is the communication fragment.
     */
    @Override
    protected void oonReceive(String action, int code, Bundle bundle) {
        if (action.equals(ChanceConstants.ACTION_REFRESH)) {
            // 动态状态变化、新增动态刷新列表广播
            if (fragments.get(currentIndex) instanceof ChanceListFragment) {
                ((ChanceListFragment) fragments.get(currentIndex)).searchFromInput();
            }

        } else if (action.equals("CreateSalesChanceQuoteActivity")
                || action.equals("CreateSalesChanceSubmissionSchemeActivity")
                || action.equals("CreateSalesChanceNegotiationActivity")
                || action.equals("CreateSalesChanceFinishActivity") || action
                .equals("UpdateSalesChanceActivity") || action.equals("need_finish ")
                || action.equals("remove_group")
                || action.equals("CreateSalesCommunicationActivity") || action
                .equals("contractListActivity")) {
            // 刷新列表
            if (bundle != null) {
                // Any exception while adjusting the count is swallowed, so a bad bundle or store
                // never prevents the reload below.
                try{
                    int ClueNum = bundle.getInt("ClueNum", 0);
                    Log.i("tag", "ClueNum==2==" + clueCount);
                    Log.i("tag", "bundle==2==" + ClueNum);

                    // Only 1 and -1 change the count. For example, with clueCount 5, a 1 gives 6
                    // each time it arrives, while a first -1 gives 4 and later -1 values are
                    // ignored because clueCountReduced is now true.
                    if (ClueNum == -1) {
                        if (!clueCountReduced) {
                            clueCount += ClueNum;
                            clueCountReduced = true;
                        }
                    } else if (ClueNum == 1) {
                        clueCount += ClueNum;
                    }

                    // The stored value is overwritten only when one already exists and is not "0",
                    // so a broadcast never creates a badge from nothing. For example, stored "0"
                    // with ClueNum 1 changes the field but leaves the store at "0".
                    Map<String, String> newCounts = NewCountsStore.loadNewCounts(this);
                    if (newCounts.get("chance") != null && !newCounts.get("chance").equals("0")) {
                        newCounts.put("chance", "" + clueCount);
                        NewCountsStore.saveNewCounts(this, newCounts);
                    }
                    Log.i("tag", "ClueNum==3==" + clueCount);
                }catch (Exception e){}

            }
            // Uses the range and key of the page that is showing, so the other pages are refreshed
            // only when they are selected.
            if (fragments.get(currentIndex) instanceof ChanceListFragment) {
                ((ChanceListFragment) fragments.get(currentIndex)).reloadChances("" + rangeMode, channels.get(currentIndex).getKey());
            }

        }
    }

    /**
     * Resets the field to 0, then parses the stored "chance" value into it and returns it. A
     * missing value, "0", or text that parseInt rejects all leave the result at 0, because a
     * failed parse never reaches the assignment.
     */
    private int getClueCount(){
        clueCount = 0;
        Map<String, String> newCounts = NewCountsStore.loadNewCounts(this);

        if (newCounts.get("chance") != null && !newCounts.get("chance").equals("0")) {
            try {
                String strCount = newCounts.get("chance");
                clueCount = Integer.parseInt(strCount);
                if (clueCount == 0) {
                    return 0;
                }
            } catch (Exception e) {
            }
        }

        return clueCount;
    }

    /**
     * Rebuilds channels, fragments and allChannels together. With no cached channel list, the five
     * default channels are used and written to the cache so later calls take the cached branch.
     * Otherwise the cached order sets the tab order, but names are taken from localized resources
     * rather than the cache. Unrecognised entries are skipped. The communication channel is always
     * added last, exactly once, because the loop never matches it.
     */
    private void loadChannels() {
        channels.clear();
        fragments.clear();
        allChannels.clear();
        // Reads the channel list stored under the channel cache key; it may be null or empty.
        ArrayList<CustomerChannelModel> temList = BankInfoLoader.readList(this,
                ChanceConstants.CHANNEL_CACHE_KEY);
        // Two-argument models carry no key; they only describe the choices offered on the editing
        // screen.
        allChannels.add(new CustomerChannelModel(ChanceConstants.UUID_ALL,
                ResourceCache.getInstance(SaleChanceListActivity.this).getLocalizedString(R.string.journal_all)));
        allChannels.add(new CustomerChannelModel(ChanceConstants.UUID_GOING,
                ResourceCache.getInstance(SaleChanceListActivity.this).getLocalizedString(R.string.sc_going)));
        allChannels.add(new CustomerChannelModel(ChanceConstants.UUID_WIN,
                ResourceCache.getInstance(SaleChanceListActivity.this).getLocalizedString(R.string.OppTrackStatus_Win)));
        allChannels.add(new CustomerChannelModel(ChanceConstants.UUID_LOSE,
                ResourceCache.getInstance(SaleChanceListActivity.this).getLocalizedString(R.string.OppTrackStatus_Lose)));
        allChannels.add(new CustomerChannelModel(ChanceConstants.UUID_COMMUNICATION,
                ResourceCache.getInstance(SaleChanceListActivity.this).getLocalizedString(R.string.communication_record_omit)));
        // First run, or cache cleared: fall back to the five default channels.
        if (temList == null || temList.size() == 0) {
            channels = new ArrayList<>();
            channels.add(new CustomerChannelModel(ChanceConstants.UUID_ALL,
                    ResourceCache.getInstance(SaleChanceListActivity.this).getLocalizedString(R.string.journal_all), ChanceConstants.KEY_ALL));
            channels.add(new CustomerChannelModel(ChanceConstants.UUID_GOING,
                    ResourceCache.getInstance(SaleChanceListActivity.this).getLocalizedString(R.string.sc_going), ChanceConstants.KEY_GOING));
            channels.add(new CustomerChannelModel(ChanceConstants.UUID_WIN,
                    ResourceCache.getInstance(SaleChanceListActivity.this).getLocalizedString(R.string.OppTrackStatus_Win), ChanceConstants.KEY_WIN));
            channels.add(new CustomerChannelModel(ChanceConstants.UUID_LOSE,
                    ResourceCache.getInstance(SaleChanceListActivity.this).getLocalizedString(R.string.OppTrackStatus_Lose), ChanceConstants.KEY_LOSE));
            channels.add(new CustomerChannelModel(ChanceConstants.UUID_COMMUNICATION,
                    ResourceCache.getInstance(SaleChanceListActivity.this).getLocalizedString(R.string.communication_record_omit), ChanceConstants.KEY_COMMUNICATION));

            // Each list fragment learns its channel key and range from its arguments bundle under
            // ARG_CHANNEL_KEY and ARG_RANGE.
            ChanceListFragment newfragment = null;
            Bundle bundle = null;
            newfragment = new ChanceListFragment();
            bundle = new Bundle();
            bundle.putString(ChanceConstants.ARG_CHANNEL_KEY, ChanceConstants.KEY_ALL);
            bundle.putString(ChanceConstants.ARG_RANGE, ""+rangeMode);
            newfragment.setArguments(bundle);
            fragments.add(newfragment);

            newfragment = new ChanceListFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putString(ChanceConstants.ARG_CHANNEL_KEY, ChanceConstants.KEY_GOING);
            bundle.putString(ChanceConstants.ARG_RANGE, ""+rangeMode);
            newfragment.setArguments(bundle1);
            fragments.add(newfragment);

            newfragment = new ChanceListFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putString(ChanceConstants.ARG_CHANNEL_KEY, ChanceConstants.KEY_WIN);
            bundle.putString(ChanceConstants.ARG_RANGE, ""+rangeMode);
            newfragment.setArguments(bundle2);
            fragments.add(newfragment);

            newfragment = new ChanceListFragment();
            Bundle bundle3 = new Bundle();
            bundle3.putString(ChanceConstants.ARG_CHANNEL_KEY, ChanceConstants.KEY_LOSE);
            bundle.putString(ChanceConstants.ARG_RANGE, ""+rangeMode);
            newfragment.setArguments(bundle3);
            fragments.add(newfragment);

            // The communication page is built with this activity and always sits at index 4 in the
            // default set, which onPageSelected relies on.
            SalesChanceCommunicationFragment communicationFragment = new SalesChanceCommunicationFragment(this);
            fragments.add(communicationFragment);

            // The cache is cleared and then refilled with the default channels, so its contents
            // match what is now shown.
            BankInfoLoader.clearList(this, ChanceConstants.CHANNEL_CACHE_KEY);
            BankInfoLoader.saveList(this, channels, ChanceConstants.CHANNEL_CACHE_KEY);
        } else {
            channels.clear();
            // Each cached entry is matched by UUID, and a matching channel model and list fragment
            // are added as a pair, which keeps both lists on the same index.
            Iterator<CustomerChannelModel> iterator = temList.iterator();
            while (iterator.hasNext()) {
                CustomerChannelModel channel = iterator.next();

                if (TextUtils.equals(ChanceConstants.UUID_ALL, channel.getUuid())) {
                    channels.add(new CustomerChannelModel(ChanceConstants.UUID_ALL,
                            ResourceCache.getInstance(SaleChanceListActivity.this).getLocalizedString(R.string.journal_all), ChanceConstants.KEY_ALL));

                    ChanceListFragment newfragment = new ChanceListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString(ChanceConstants.ARG_CHANNEL_KEY, ChanceConstants.KEY_ALL);
                    bundle.putString(ChanceConstants.ARG_RANGE, ""+rangeMode);
                    newfragment.setArguments(bundle);
                    fragments.add(newfragment);
                } else if (TextUtils.equals(ChanceConstants.UUID_GOING, channel.getUuid())) {
                    channels.add(new CustomerChannelModel(ChanceConstants.UUID_GOING,
                            ResourceCache.getInstance(SaleChanceListActivity.this).getLocalizedString(R.string.sc_going), ChanceConstants.KEY_GOING));

                    ChanceListFragment newfragment = new ChanceListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString(ChanceConstants.ARG_CHANNEL_KEY, ChanceConstants.KEY_GOING);
                    bundle.putString(ChanceConstants.ARG_RANGE, "" + rangeMode);
                    newfragment.setArguments(bundle);
                    fragments.add(newfragment);
                } else if (TextUtils.equals(ChanceConstants.UUID_WIN, channel.getUuid())) {
                    channels.add(new CustomerChannelModel(ChanceConstants.UUID_WIN,
                            ResourceCache.getInstance(SaleChanceListActivity.this).getLocalizedString(R.string.OppTrackStatus_Win), ChanceConstants.KEY_WIN));

                    ChanceListFragment newfragment = new ChanceListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString(ChanceConstants.ARG_CHANNEL_KEY, ChanceConstants.KEY_WIN);
                    bundle.putString(ChanceConstants.ARG_RANGE, ""+rangeMode);
                    newfragment.setArguments(bundle);
                    fragments.add(newfragment);
                } else if (TextUtils.equals(ChanceConstants.UUID_LOSE, channel.getUuid())) {
                    channels.add(new CustomerChannelModel(ChanceConstants.UUID_LOSE,
                            ResourceCache.getInstance(SaleChanceListActivity.this).getLocalizedString(R.string.OppTrackStatus_Lose), ChanceConstants.KEY_LOSE));

                    ChanceListFragment newfragment = new ChanceListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString(ChanceConstants.ARG_CHANNEL_KEY, ChanceConstants.KEY_LOSE);
                    bundle.putString(ChanceConstants.ARG_RANGE, ""+rangeMode);
                    newfragment.setArguments(bundle);
                    fragments.add(newfragment);
                }
            }

            // Added after the loop so the communication page is always the last tab.
            channels.add(new CustomerChannelModel(ChanceConstants.UUID_COMMUNICATION,
                    ResourceCache.getInstance(SaleChanceListActivity.this).getLocalizedString(R.string.communication_record_omit), ChanceConstants.KEY_COMMUNICATION));

            SalesChanceCommunicationFragment communicationFragment = new SalesChanceCommunicationFragment(this);
            fragments.add(communicationFragment);
        }
    }

    /**
     * 加载stage列表
     */
    private void loadStages() {
        // The old stage list is removed first, so a failed or unsuccessful request leaves no
        // cached list at all rather than a stale one.
        BankInfoLoader.clearList(this, stageListCacheKey);
        UrlBuilder builder = UrlBuilder.getInstance();
        // Adds the user's token to the stage-list path.
        String url_ = builder.buildUrlWithToken(this, "/app/chance/stagelist");
        AsyncHttpController.getInstance(this).get(this, url_, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object jsonObject) {
                try {
                    JSONObject jsonObject_ = (JSONObject) jsonObject;
                    // Only a response whose code field equals "2" is parsed; any other response
                    // leaves the cache empty.
                    if (TextUtils.equals("2", jsonObject_.getString("code"))) {
                        ArrayList<LookupModel> arrayList = new ArrayList<>();
                        JSONArray jsonArray = jsonObject_.getJSONArray("datas");
                        // An empty or missing datas array saves nothing.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                LookupModel lookupModel = new LookupModel();
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                // optString returns an empty string for a missing field, so every
                                // row produces a LookupModel even when incomplete.
                                String stageCode = jsonObject1.optString("stagecode");
                                String stageDesc = jsonObject1.optString("stagedesc");

                                lookupModel.setKey(stageCode);
                                lookupModel.setValue(stageDesc);
                                arrayList.add(lookupModel);
                            }

                            // Each entry is stored with stagecode as key and stagedesc as value.
                            BankInfoLoader.saveList(SaleChanceListActivity.this, arrayList, stageListCacheKey);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object jsonObject) {

            }
        });

    }

    /**
     * Order matters: setupTabs reads channels and fragments, and setupPager hands fragments to the
     * adapter, so loadChannels has to run first.
     */
    private void setupContent() {
        loadChannels();
        setupTabs();
        setupPager();
    }

    private void setupPager() {
        // A new adapter is created each time the channel set is rebuilt.
        ChannelPagerAdapter adapter = new ChannelPagerAdapter(
                getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // Keeps up to five pages on each side of the current one, so with the five default
        // channels every page stays alive when the user switches tabs.
        viewPager.setOffscreenPageLimit(5);
    }


    /**
     * When a page is selected, the FAB is shown or hidden and selectChannel moves the tab
     * highlight and reloads that page.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // The check is by position, not by channel key: index 4 is the communication page when
            // all five default channels are present.
            if (position == 4) {
                // 沟通记录，隐藏FAB按钮
                fabMenu.setVisibility(View.GONE);
            } else {
                fabMenu.setVisibility(View.VISIBLE);
            }

            viewPager.setCurrentItem(position);
            selectChannel(position);
        }
    };

    /**
     * Draws one tab per fragment, reading channel i for each label, so channels must be at least
     * as long as fragments.
     */
    private void setupTabs() {
        tabContainer.removeAllViews();
        int count = fragments.size();

        // Gives the scroll view the screen width and the surrounding views it needs, including the
        // two scroll arrow images.
        columnScrollView.setParam(
                SaleChanceListActivity.this,
                screenWidth,
                tabContainer,
                tabScrollLeftImage,
                tabScrollRightImage,
                moreColumnsLayout,
                columnLayout);

        for (int i = 0; i < count; i++) {
            View view = LinearLayout.inflate(this, R.layout.news_tab_layout,
                    null);
            LinearLayout linearLayout = (LinearLayout) view
                    .findViewById(R.id.linearLayout);
            TextView textView = (TextView) view.findViewById(R.id.textView);
            TextView numTv = (TextView) view.findViewById(R.id.tv_number);

            // Only the ongoing channel shows a number badge, and it is hidden when the stored
            // count is 0.
            if(TextUtils.equals(ChanceConstants.KEY_GOING, channels.get(i).getKey())){
                // getClueCount also overwrites the clueCount field, so building the tabs resets
                // the broadcast-adjusted count to the stored value.
                int clueCount = getClueCount();

                if (clueCount == 0) {
                    numTv.setVisibility(View.GONE);
                } else {
                    numTv.setVisibility(View.VISIBLE);
                    numTv.setText("" + clueCount);
                }
            }else{
                numTv.setVisibility(View.GONE);
            }

            String chanelName = channels.get(i).getName();
            // Names longer than 20 characters are cut. For example, a 25-character name shows its
            // first 20 characters followed by "...".
            if (chanelName.length() > 20) {
                chanelName = chanelName.substring(0, 20) + "...";
            }

            // The text gets id i and its container gets id i + 100, so the two never share an id
            // within a tab.
            textView.setId(i);
            textView.setText(chanelName);
            textView.setTextColor(getResources().getColorStateList(
                    R.color.top_category_scroll_text_color_day));
            linearLayout.setId(i + 100);

            // Pre-selects the tab for currentIndex when the strip is rebuilt.
            if (currentIndex == i) {
                linearLayout.setSelected(true);
            }

            // Marks the clicked tab selected, clears the others, and moves the pager to the
            // clicked index; the pager then reports the new page through onPageSelected, which
            // runs selectChannel.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < tabContainer.getChildCount(); i++) {
                        View checkView = tabContainer.getChildAt(i);
                        if (checkView != v) {
                            checkView.setSelected(false);
                        } else {
                            checkView.setSelected(true);
                            viewPager.setCurrentItem(i);
                        }
                    }
                }
            });

            tabContainer.addView(linearLayout);
        }
    }

    private void bindViews() {
        columnScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
        tabContainer = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        moreColumnsLayout = (LinearLayout) findViewById(R.id.ll_more_columns);
        columnLayout = (RelativeLayout) findViewById(R.id.rl_column);
        moreColumnsButton = (ImageView) findViewById(R.id.button_more_columns);
        viewPager = (ViewPager) findViewById(R.id.mViewPager);

        // Opens the channel-editing screen with the current channels and all choices as extras;
        // onActivityResult matches request code 1.
        moreColumnsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SaleChanceListActivity.this,
                        SalesChanceChannelActivity.class);
                intent.putExtra("user", channels);
                intent.putExtra("all", allChannels);
                startActivityForResult(intent, 1);
            }
        });

        fabMenu = (FloatingActionMenu) findViewById(R.id.fam_menu);
        fabMenu.setVisibility(View.VISIBLE);
        // Opens the create screen and closes the floating menu with animation.
        fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SaleChanceListActivity.this, CreateSalesChanceActivity.class);
                startActivity(intent);
                fabMenu.close(true);
            }
        });
    }

    /**
     * The four popup rows set range modes 0 to 3, apply the mode, close the popup and turn the
     * title arrow back down. A tap on the title area builds a new popup, shows it below the tapped
     * view and turns the arrow up. Icon changes are posted so they run after the current click has
     * been handled.
     */
    private View.OnClickListener rangeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sc_pop_r1:
                    rangeMode = 0;
                    applyRangeMode();
                    rangePopup.dismiss();
                    navBarLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            navBarLayout.setTitleRightDrable(R.drawable.sc_down, rangeClickListener);
                        }
                    });
                    break;
                case R.id.sc_pop_r2:
                    rangeMode = 1;
                    applyRangeMode();
                    rangePopup.dismiss();
                    navBarLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            navBarLayout.setTitleRightDrable(R.drawable.sc_down, rangeClickListener);
                        }
                    });
                    break;
                case R.id.sc_pop_r3:
                    rangeMode = 2;
                    applyRangeMode();
                    rangePopup.dismiss();
                    navBarLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            navBarLayout.setTitleRightDrable(R.drawable.sc_down, rangeClickListener);
                        }
                    });
                    break;
                case R.id.sc_pop_r4:
                    rangeMode = 3;
                    applyRangeMode();
                    rangePopup.dismiss();
                    navBarLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            navBarLayout.setTitleRightDrable(R.drawable.sc_down, rangeClickListener);
                        }
                    });
                    break;
                case R.id.nav_bar_title_area:
                    // A new popup is built on every open, so the check marks always reflect the
                    // current rangeMode.
                    createRangePopup();
                    rangePopup.showAsDropDown(v);
                    navBarLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            navBarLayout.setTitleRightDrable(R.drawable.sc_up, rangeClickListener);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Marks the row for the chosen mode in the popup, reloads the current page with the new range
     * and its channel key, and saves the mode so initDate restores it next time.
     */
    private void applyRangeMode() {
        if (rangeMode == 0) {
            popupView.findViewById(R.id.sc_pop_img2).setVisibility(View.INVISIBLE);
            popupView.findViewById(R.id.sc_pop_img1).setVisibility(View.VISIBLE);
            popupView.findViewById(R.id.sc_pop_img3).setVisibility(View.INVISIBLE);
        } else if (rangeMode == 1) {
            popupView.findViewById(R.id.sc_pop_img2).setVisibility(View.VISIBLE);
            popupView.findViewById(R.id.sc_pop_img1).setVisibility(View.INVISIBLE);
            popupView.findViewById(R.id.sc_pop_img3).setVisibility(View.INVISIBLE);
        } else if (rangeMode == 2) {
            popupView.findViewById(R.id.sc_pop_img2).setVisibility(View.INVISIBLE);
            popupView.findViewById(R.id.sc_pop_img1).setVisibility(View.INVISIBLE);
            popupView.findViewById(R.id.sc_pop_img3).setVisibility(View.VISIBLE);
        } else if (rangeMode == 3) {
            popupView.findViewById(R.id.sc_pop_img2).setVisibility(View.INVISIBLE);
            popupView.findViewById(R.id.sc_pop_img1).setVisibility(View.INVISIBLE);
            popupView.findViewById(R.id.sc_pop_img3).setVisibility(View.INVISIBLE);
            popupView.findViewById(R.id.sc_pop_img4).setVisibility(View.VISIBLE);
        }

        ((ChanceListFragment) fragments.get(currentIndex)).reloadChances("" + rangeMode, channels.get(currentIndex).getKey());
        saveRangeMode(rangeMode);
    }

    /**
     * Undoes the 0.8 window dimming set in createRangePopup and turns the title arrow back down,
     * however the popup was closed.
     */
    public PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            setWindowAlpha(1.0f);
            navBarLayout.post(new Runnable() {
                @Override
                public void run() {
                    navBarLayout.setTitleRightDrable(R.drawable.sc_down, rangeClickListener);
                }
            });
        }
    };

    /**
     * Builds the range popup: inflates its layout, wires the four rows to rangeClickListener,
     * marks the current mode, and sets size, touch behaviour, dimming and the dismiss listener. It
     * doesn't show the popup; the caller does that with showAsDropDown.
     */
    private void createRangePopup() {
        rangePopup = new PopupWindow(this);
        popupView = LayoutInflater.from(this).inflate(R.layout.saleschance_range_pop, null);

        TextView labelRange = (TextView) popupView.findViewById(R.id.sc_pop_t1);
        labelRange.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.range_month));

        RelativeLayout range1 = (RelativeLayout) popupView.findViewById(R.id.sc_pop_r1);
        RelativeLayout range2 = (RelativeLayout) popupView.findViewById(R.id.sc_pop_r2);
        RelativeLayout range3 = (RelativeLayout) popupView.findViewById(R.id.sc_pop_r3);
        RelativeLayout range4 = (RelativeLayout) popupView.findViewById(R.id.sc_pop_r4);


        range1.setOnClickListener(rangeClickListener);
        range2.setOnClickListener(rangeClickListener);
        range3.setOnClickListener(rangeClickListener);
        range4.setOnClickListener(rangeClickListener);

        // Shows the check mark that belongs to the current rangeMode when the popup opens.
        if (rangeMode == 0) {
            popupView.findViewById(R.id.sc_pop_img2).setVisibility(View.INVISIBLE);
            popupView.findViewById(R.id.sc_pop_img1).setVisibility(View.VISIBLE);
            popupView.findViewById(R.id.sc_pop_img3).setVisibility(View.INVISIBLE);
        } else if (rangeMode == 1) {
            popupView.findViewById(R.id.sc_pop_img2).setVisibility(View.VISIBLE);
            popupView.findViewById(R.id.sc_pop_img1).setVisibility(View.INVISIBLE);
            popupView.findViewById(R.id.sc_pop_img3).setVisibility(View.INVISIBLE);
        } else if (rangeMode == 2) {
            popupView.findViewById(R.id.sc_pop_img2).setVisibility(View.INVISIBLE);
            popupView.findViewById(R.id.sc_pop_img1).setVisibility(View.INVISIBLE);
            popupView.findViewById(R.id.sc_pop_img3).setVisibility(View.VISIBLE);
        } else if (rangeMode == 3) {
            popupView.findViewById(R.id.sc_pop_img2).setVisibility(View.INVISIBLE);
            popupView.findViewById(R.id.sc_pop_img1).setVisibility(View.INVISIBLE);
            popupView.findViewById(R.id.sc_pop_img3).setVisibility(View.INVISIBLE);
            popupView.findViewById(R.id.sc_pop_img4).setVisibility(View.VISIBLE);
        }


        rangePopup.setContentView(popupView);

        //设置弹出窗体的宽
        rangePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        rangePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        rangePopup.setFocusable(true);
        // 点击其它地方消失
        rangePopup.setTouchable(true);
        // A background drawable is set so touches outside the popup can dismiss it on platforms
        // that ignore outside touches without one.
        rangePopup.setOutsideTouchable(true);
        rangePopup.setBackgroundDrawable(new PaintDrawable());
        // Dims the activity while the popup is open; dismissListener restores full opacity.
        setWindowAlpha(0.8f);
        rangePopup.setAnimationStyle(R.style.AnimationFade);

        //设置消除监听
        rangePopup.setOnDismissListener(dismissListener);

        initPopupTexts(popupView);
    }

    /**
     * Labels the four rows in the same order as range modes 0 to 3: month, season, year and all.
     */
    private void initPopupTexts(View pope) {
        TextView labelRange1 = (TextView) pope.findViewById(R.id.sc_pop_t1);
        TextView labelRange2 = (TextView) pope.findViewById(R.id.sc_pop_t2);
        TextView labelRange3 = (TextView) pope.findViewById(R.id.sc_pop_t3);
        TextView labelRange4 = (TextView) pope.findViewById(R.id.sc_pop_t4);

        labelRange1.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.range_month));
        labelRange2.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.range_season));
        labelRange3.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.range_year));
        labelRange4.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.journal_all));
    }


    // 选择某项数据
    private void selectChannel(int pos) {
        currentIndex = pos;
        for (int j = 0; j < tabContainer.getChildCount(); j++) {
            View checkView = tabContainer.getChildAt(pos);

            int k = checkView.getMeasuredWidth();
            int l = checkView.getLeft();
            // Scroll offset that puts the tab's centre at the screen centre. For example, a tab at
            // left 600 and width 200 on a 1080-pixel screen gives 600 + 100 - 540 = 160.
            int i2 = l + k / 2 - screenWidth / 2;
            // 滚动HorizontalScrollView至中间位置
            columnScrollView.smoothScrollTo(i2, 0);
        }

        // 判断是否选中
        for (int j = 0; j < tabContainer.getChildCount(); j++) {
            // Every tab is either enlarged and selected or reset and deselected, so exactly one
            // tab ends up highlighted.
            View checkView = tabContainer.getChildAt(j);
            boolean ischeck = false;
            if (j == pos) {
                ischeck = true;
                startObj(checkView);
            } else {
                endObj(checkView);
            }
            checkView.setSelected(ischeck);
        }

        if (channels != null && channels.size() > 0) {
            // The page type is chosen by the channel key, and each page is cast to the fragment
            // class that loadChannels created for that key.
            if (TextUtils.equals(channels.get(currentIndex).getKey(), ChanceConstants.KEY_COMMUNICATION)) {
                ((SalesChanceCommunicationFragment) fragments.get(pos)).search();
            } else {
                ((ChanceListFragment) fragments.get(currentIndex)).reloadChances("" + rangeMode, channels.get(currentIndex).getKey());
            }
        }
    }


    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void setWindowAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Saves the mode under "range" in the same preference file that initDate reads. commit writes
     * synchronously before returning.
     */
    public void saveRangeMode(int mode) {
        SharedPreferences setStatus = getSharedPreferences(rangePrefsName,
                Context.MODE_PRIVATE);
        setStatus.edit().putInt("range", mode).commit();

    }
}
