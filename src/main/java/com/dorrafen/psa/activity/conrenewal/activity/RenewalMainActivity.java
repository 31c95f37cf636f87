/*
 * Shows renewal lists as a row of tab labels above a ViewPager, with one ListSearchFragment page
 * for each selected channel. findViewById binds the views and registers with EventBus, and
 * initDate asks RenewalDataFetcher to load the label list. The success event then drives
 * reloadData, which rebuilds the channel lists, the fragments, the tabs and the adapter, in that
 * order. selectedChannels, fragments, the children of contentLayout and currentIndex share one
 * index space, so tab i, page i and channel i must stay aligned. The channel editor's result,
 * broadcasts and a second event type reuse that structure, either rebuilding it or refreshing only
 * the current page.
 */
package com.dorrafen.psa.activity.conrenewal.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.conrenewal.model.RenewalLabellistModel;
import com.dorrafen.psa.activity.crm.customer.CustomerChannelModel;
import com.dorrafen.psa.activity.renewal.RenewalConstants;
import com.dorrafen.psa.activity.renewal.data.RenewalDataFetcher;
import com.dorrafen.psa.activity.renewal.event.DataSynEvent;
import com.dorrafen.psa.activity.renewal.fragment.ListSearchFragment;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.slidingtab.ChannelPagerAdapter;
import com.dorrafen.psa.tool.slidingtab.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RenewalMainActivity extends BaseActivity {

    /**
     * Created in initDate; loadLabels returns nothing, and its result comes back as a DataSynEvent
     * handled in onDataSynEvent.
     */
    private RenewalDataFetcher presenter;
    /**
     * Channels shown as tabs, in tab order, and persisted under userCacheKey; onActivityResult
     * replaces the whole list object rather than refilling it.
     */
    private ArrayList<CustomerChannelModel> selectedChannels = new ArrayList<>();
    /**
     * Starts with the "all" entry (zeroCode), followed by every label from the last fetch; it is
     * handed to the channel editor as the full choice.
     */
    private ArrayList<CustomerChannelModel> allChannels = new ArrayList<>();
    private ColumnHorizontalScrollView columnScrollView;
    private ViewPager viewPager;
    private ImageView moreColumnsButton;
    LinearLayout contentLayout;
    LinearLayout moreColumnsLayout;
    RelativeLayout columnLayout;
    public ImageView leftArrow;
    public ImageView rightArrow;
    /**
     * Index of the selected tab and page, used to pick which fragment to refresh; set back to 0
     * before each rebuild from the editor.
     */
    private int currentIndex = 0;
    /**
     * Measured once in findViewById; buildTabs and selectTab use it to centre the selected tab.
     */
    private int screenWidth = 0;
    /**
     * One page per tab, in the same order as selectedChannels and the tab views.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.renewal_main_layout;
    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void findViewById() {
        // Pairs with the unregister in Destroy; without it onDataSynEvent receives nothing and the
        // tabs are never built.
        EventBus.getDefault().register(this);
        screenWidth = CommonUtils.getScreenWidth(this);
        int itemWidth = screenWidth / 4;// 一个Item宽度
        initViews();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        String url = UrlBuilder.getInstance().buildUrlWithToken(this, RenewalConstants.labelListUrl);
        presenter = new RenewalDataFetcher(this);
        presenter.loadLabels(url);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        // Stored before initNavBar, which reads the field.
        this.navBarLayout = navBarLayout;
        initNavBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult in initViews; any other result code
        // leaves the tabs as they are.
        if (requestCode == 1 && resultCode == 3) {
            selectedChannels.clear();
            // The editor's saved selection is reread from the cache rather than taken from the
            // result Intent.
            selectedChannels = (ArrayList<CustomerChannelModel>) BankInfoLoader.readList(this, RenewalConstants.userCacheKey);
            // Reset so the rebuilt tab 0 is the one marked selected, matching the page-0 refresh
            // posted in reloadData.
            currentIndex = 0;
            // false reuses the reloaded selectedChannels and the existing allChannels, and
            // rebuilds only the fragments, tabs and adapter.
            reloadData(null, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(DataSynEvent event) {
        String tag = event.getType();
        // A successful label fetch triggers a full rebuild (isReload true) from the fetched list;
        // codeZeroTag refreshes only the page now shown.
        if (TextUtils.equals(RenewalConstants.labelListSuccessAction, tag)) {
            reloadData((List) event.getData(), true);
        } else if (TextUtils.equals(RenewalConstants.codeZeroTag, tag)) {
            ((ListSearchFragment) fragments.get(currentIndex)).refreshList();
        }
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle bundle) {
        // Each of these seven actions refreshes only the current page's list; they are the same
        // actions added in setBroadcaseFilter.
        if (TextUtils.equals("contractListActivity", action) || TextUtils.equals("FINISHCONTRACT", action) ||
                TextUtils.equals("CONNECTPROJECT", action) || TextUtils.equals("CONTRACTSTARTACTIVITY_STRATHOLDON", action) ||
                TextUtils.equals("DELETECUSTOM", action) || TextUtils.equals("CustomerUpDataBusiPartnerActivity", action) ||
                TextUtils.equals("Activity_Kiss", action)) {
            ((ListSearchFragment) fragments.get(currentIndex)).refreshList();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // Only actions added here reach oonReceive, and one added here without a matching check
        // there is received and ignored.
        filter.addAction("contractListActivity");
        filter.addAction("FINISHCONTRACT");
        filter.addAction("CONNECTPROJECT");
        filter.addAction("CONTRACTSTARTACTIVITY_STRATHOLDON");
        filter.addAction("CustomerUpDataBusiPartnerActivity");
        filter.addAction("Activity_Kiss");
        filter.addAction("DELETECUSTOM");
    }

    /**
     * Channels and fragments must be rebuilt first, because buildTabs reads fragments.size() and
     * selectedChannels, and the adapter wraps the new fragments list.
     */
    private void reloadData(List<RenewalLabellistModel> labelList, boolean isReload) {
        loadChannels(labelList, isReload);
        buildTabs();
        setupViewPager();
        // page 0's view (and its list) exists only once the pager has laid out its pages
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                ((ListSearchFragment) fragments.get(0)).refreshList();
            }
        });
    }

    /**
     * With isReload true, rebuilds allChannels, selectedChannels and fragments from the fetched
     * labels and the cached selections; with false, rebuilds only fragments from the current
     * selectedChannels.
     */
    private void loadChannels(List<RenewalLabellistModel> labelList, boolean isReload) {
        if (isReload) {
            selectedChannels.clear();
            fragments.clear();
            allChannels.clear();
            // allChannels always starts with the "all" entry, so a cached "all" channel is matched
            // at index 0 below.
            allChannels.add(new CustomerChannelModel(RenewalConstants.zeroCode, ResourceCache.getInstance(this).getLocalizedString(R.string.journal_all)));
            // A null or empty label list collapses the selection to a single "all" tab and
            // overwrites the cache with it.
            if (null == labelList || labelList.size() == 0) {
                selectedChannels = new ArrayList<>();
                selectedChannels.add(new CustomerChannelModel(RenewalConstants.zeroCode, ResourceCache.getInstance(this).getLocalizedString(R.string.journal_all)));
                Fragment newFragment = new ListSearchFragment();
                Bundle bundle = new Bundle();
                // Pages for the zeroCode channel always get an empty label id, here and in both
                // loops below.
                bundle.putString(RenewalConstants.labelIdKey, "");
                newFragment.setArguments(bundle);
                fragments.add(newFragment);
                // Clearing before saving replaces the cached selection instead of adding to it.
                BankInfoLoader.clearList(this, RenewalConstants.userCacheKey);
                BankInfoLoader.saveList(this, selectedChannels, RenewalConstants.userCacheKey);
            } else {
                int size = labelList.size();
                // The cached user selection, when present, decides the tab order.
                ArrayList<CustomerChannelModel> labellistmodels_user = BankInfoLoader.readList(this, RenewalConstants.userCacheKey);
                // With no cached selection, the order is "all" followed by the labels in server
                // order, and that order is saved as the new selection.
                if (labellistmodels_user == null || labellistmodels_user.size() == 0) {
                    selectedChannels.add(new CustomerChannelModel(RenewalConstants.zeroCode, ResourceCache.getInstance(this).getLocalizedString(R.string.journal_all)));
                    for (int i = 0; i < labelList.size(); i++) {
                        selectedChannels.add(new CustomerChannelModel(labelList.get(i).getLabelid(), labelList.get(i).getLabeldesc()));
                        allChannels.add(new CustomerChannelModel(labelList.get(i).getLabelid(), labelList.get(i).getLabeldesc()));
                    }
                    BankInfoLoader.clearList(this, RenewalConstants.userCacheKey);
                    BankInfoLoader.saveList(this, selectedChannels, RenewalConstants.userCacheKey);
                } else {
                    // Cached channels are matched by id against the fresh list, so a cached
                    // channel whose label no longer exists is dropped.
                    for (RenewalLabellistModel labellistModel : labelList) {
                        allChannels.add(new CustomerChannelModel(labellistModel.getLabelid(), labellistModel.getLabeldesc()));
                    }
                    for (int i = 0; i < labellistmodels_user.size(); i++) {
                        for (int j = 0; j < allChannels.size(); j++) {
                            if (allChannels.get(j).getUuid().equals(labellistmodels_user.get(i).getUuid())) {
                                selectedChannels.add(allChannels.get(j));
                                break;
                            }
                        }
                    }
                    // Starts as every fetched label id; ids in the otherCacheKey list and ids
                    // already selected are then removed, and whatever is left is appended as new
                    // tabs.
                    List<String> otherChannelIds = new ArrayList<>();
                    List<String> selectedIds = new ArrayList<>();
                    // Example: cache [zeroCode, B], labels [A, B, C], other cache [A]; the
                    // selection starts as [all, B], the candidates go from [A, B, C] to [B, C] to
                    // [C], so the result is [all, B, C].
                    ArrayList<CustomerChannelModel> labellistModels_other = BankInfoLoader.readList(this, RenewalConstants.otherCacheKey);
                    for (RenewalLabellistModel allChannel : labelList) {
                        otherChannelIds.add(allChannel.getLabelid());
                    }
                    if (labellistModels_other != null && labellistModels_other.size() > 0) {
                        for (CustomerChannelModel labellistModel : labellistModels_other) {
                            selectedIds.add(labellistModel.getUuid());
                        }
                        otherChannelIds.removeAll(selectedIds);
                    }
                    // Removing the selected ids keeps a channel from being appended a second time.
                    for (CustomerChannelModel labellistModel_user : labellistmodels_user) {
                        otherChannelIds.remove(labellistModel_user.getUuid());
                    }
                    // The outer loop runs over labelList, so appended labels keep server order
                    // rather than cache order.
                    for (int j = 0; j < labelList.size(); j++) {
                        for (int i = 0; i < otherChannelIds.size(); i++) {
                            if (labelList.get(j).getLabelid().equals(otherChannelIds.get(i))) {
                                selectedChannels.add(new CustomerChannelModel(labelList.get(j).getLabelid(), labelList.get(j).getLabeldesc()));
                                break;
                            }
                        }
                    }
                }
                // Non-zero channels get a page only if their id is still in labelList; in this
                // branch every selected channel comes from labelList.
                for (int i = 0; i < selectedChannels.size(); i++) {
                    CustomerChannelModel channel = selectedChannels.get(i);
                    if (RenewalConstants.zeroCode.equals(channel.getUuid())) {
                        Fragment newFragment = new ListSearchFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString(RenewalConstants.labelIdKey, "");
                        newFragment.setArguments(bundle);
                        fragments.add(newFragment);
                    } else {
                        if (null == labelList || labelList.size() <= 0) {
                            continue;
                        }
                        for (int k = 0; k < labelList.size(); k++) {
                            if (labelList.get(k).getLabelid().equals(channel.getUuid())) {
                                Fragment newFragment = new ListSearchFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString(RenewalConstants.labelIdKey, channel.getUuid());
                                newFragment.setArguments(bundle);
                                fragments.add(newFragment);
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            // Without a reload, every selected channel gets a page with no check against the
            // labels, and allChannels is left unchanged.
            fragments.clear();
            for (int i = 0; i < selectedChannels.size(); i++) {
                CustomerChannelModel channel = selectedChannels.get(i);
                if (RenewalConstants.zeroCode.equals(channel.getUuid())) {
                    Fragment newFragment = new ListSearchFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString(RenewalConstants.labelIdKey, "");
                    newFragment.setArguments(bundle);
                    fragments.add(newFragment);
                } else {
                    Fragment newFragment = new ListSearchFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString(RenewalConstants.labelIdKey, channel.getUuid());
                    newFragment.setArguments(bundle);
                    fragments.add(newFragment);
                }
            }
        }
    }

    private void buildTabs() {
        // Cleared first so repeated rebuilds don't stack old tabs before the new ones.
        contentLayout.removeAllViews();
        int count = fragments.size();
        // The scroll view gets the screen width and the surrounding views before any tabs are
        // added.
        columnScrollView.setParam(this, screenWidth, contentLayout, leftArrow, rightArrow, moreColumnsLayout, columnLayout);
        // The count comes from fragments while titles come from selectedChannels, so
        // selectedChannels needs an entry for each page index.
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins and padding are raw pixels, not dp.
            params.leftMargin = 35;
            params.rightMargin = 35;
            TextView tv = new TextView(this);
            tv.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(5, 5, 5, 5);
            // The view id is the tab's index.
            tv.setId(i);
            String title = selectedChannels.get(i).getName();
            String tvtitle = "";
            // Titles longer than 20 characters are cut: a 25-character name becomes its first 20
            // characters plus "...", 23 in all.
            if (title.length() > 20) {
                tvtitle = title.substring(0, 20) + "...";
            } else {
                tvtitle = title;
            }
            tv.setText(tvtitle);
            tv.setTextColor(getResources().getColorStateList(
                    R.color.top_category_scroll_text_color_day));
            // Only the tab at currentIndex starts selected.
            if (currentIndex == i) {
                tv.setSelected(true);
            }
            tv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The click marks only the clicked view selected and moves the pager to its
                    // index; a page change then runs selectTab through pageListener.
                    for (int i = 0; i < contentLayout.getChildCount(); i++) {
                        View localView = contentLayout.getChildAt(i);
                        if (localView != v)
                            localView.setSelected(false);
                        else {
                            localView.setSelected(true);
                            viewPager.setCurrentItem(i);
                        }
                    }
                }
            });
            contentLayout.addView(tv, i, params);
        }
    }

    private void setupViewPager() {
        // A new adapter over the current fragments list is set on each rebuild.
        ChannelPagerAdapter mAdapter = new ChannelPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(mAdapter);
        viewPager.setOnPageChangeListener(pageListener);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * Both swipes and setCurrentItem calls that change the page arrive at onPageSelected, which
     * hands the position to selectTab.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageSelected(int position) {
            viewPager.setCurrentItem(position);
            selectTab(position);
        }
    };

    /**
     * Centres the chosen tab, scales it up while resetting the others, marks its selection state,
     * and refreshes that page's list.
     */
    private void selectTab(int tab_postion) {
        currentIndex = tab_postion;
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View checkView = contentLayout.getChildAt(tab_postion);
            int k = checkView.getMeasuredWidth();
            int l = checkView.getLeft();
            // Scroll offset that puts the tab's centre at the screen's centre: left 600, width 200
            // and screen 1080 give 600 + 100 - 540 = 160.
            int i2 = l + k / 2 - screenWidth / 2;
            columnScrollView.smoothScrollTo(i2, 0);
        }
        for (int j = 0; j < contentLayout.getChildCount(); j++) {
            View checkView = contentLayout.getChildAt(j);
            boolean ischeck;
            // Only the chosen tab runs startObj; every other tab runs endObj and is unselected.
            if (j == tab_postion) {
                ischeck = true;
                startObj(checkView);
            } else {
                ischeck = false;
                endObj(checkView);
            }
            checkView.setSelected(ischeck);
        }
        ((ListSearchFragment) fragments.get(currentIndex)).refreshList();
    }

    /**
     * Scales X and Y from 1.0 to 1.05 over 500 ms at a constant rate, with a new animator on each
     * call.
     */
    public static void startObj(View view) {
        ObjectAnimator scaleXY = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX",
                1.0f, 1.05f), PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.05f))
                .setDuration(500);
        scaleXY.setInterpolator(new LinearInterpolator());
        scaleXY.start();
    }

    /**
     * Both scales start and end at 1.0, so a tab left at 1.05 by startObj returns to normal size.
     */
    public static void endObj(View view) {
        ObjectAnimator scaleXY = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX",
                1.0f, 1.0f), PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.0f))
                .setDuration(500);
        scaleXY.setInterpolator(new LinearInterpolator());
        scaleXY.start();
    }

    /**
     * Must run before buildTabs and setupViewPager, which use these fields.
     */
    private void initViews() {
        columnScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
        contentLayout = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        moreColumnsLayout = (LinearLayout) findViewById(R.id.ll_more_columns);
        columnLayout = (RelativeLayout) findViewById(R.id.rl_column);
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        moreColumnsButton = (ImageView) findViewById(R.id.button_more_columns);
        moreColumnsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent_channel = new Intent(getApplicationContext(),
                        RenewalChannelActivity.class);
                // The current selection and full list go to RenewalChannelActivity, and request
                // code 1 is the one onActivityResult checks.
                intent_channel.putExtra("user", selectedChannels);
                intent_channel.putExtra("all", allChannels);
                startActivityForResult(intent_channel, 1);
            }
        });
    }

    private void initNavBar() {
        // The title is taken from ResourceCache's localized strings rather than straight from
        // resources.
        navBarLayout.setTitle(ResourceCache.getInstance(this).getLocalizedString(R.string.Renewal_NavSimple));
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setNavBarRightBtn3Visible();
    }
}
