/*
 * Shows bid records as a row of channel tabs over a ViewPager of BidListFragment pages, with a
 * popup that filters by type, phase and department. Start-up runs a chain of requests: initDate
 * calls loadTypeList, which calls loadOrgList, which calls loadTabList(true), and that last step
 * builds the channels, tab strip and pager through setTabData. The three filter values
 * selectedType, selectedPhase and selectedOrgCode are shared by every step. They are kept under
 * cacheKey in the order type, phase, org, and they reach a page only when setFilter is called on
 * the fragment at currentIndex. Channel choices are kept under cacheUserKey and cacheOtherKey and
 * edited in BidManageChannelActivity. Broadcasts from the bid detail screens make the current page
 * reload.
 */
package com.dorrafen.psa.activity.bidmanage.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.bidmanage.adapter.BidManageOrgAdapter;
import com.dorrafen.psa.activity.bidmanage.adapter.BidTypeAdapter;
import com.dorrafen.psa.activity.bidfragment.BidListFragment;
import com.dorrafen.psa.activity.bidmanage.model.BidManageOrgListModel;
import com.dorrafen.psa.activity.bidmanage.model.BidManageTabModel;
import com.dorrafen.psa.activity.bidmanage.model.BidManageTypeModel;
import com.dorrafen.psa.activity.crm.customer.CustomerChannelModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.slidingtab.ChannelPagerAdapter;
import com.dorrafen.psa.tool.slidingtab.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 标题：投标管理列表页
 */
public class BidManageListActivity extends BaseActivity implements View.OnClickListener {
    // 选中频道列表
    private ArrayList<CustomerChannelModel> selectedChannels = new ArrayList<>();
    // 所有频道列表
    private ArrayList<CustomerChannelModel> allChannels = new ArrayList<>();
    // 当前选中的栏目
    private int currentIndex = 0;
    // 屏幕宽度
    private int screenWidth = 0;
    // 选中频道缓存key
    public static String cacheUserKey = "BIDM_CACHE_USER";
    // 其他频道缓存key
    public static String cacheOtherKey = "BIDM_CACHE_OTHER";
    // filter缓存key
    public static String cacheKey = "BIDMANAGE_CATCHE";
    // 标签Id的key
    public static String labelIdKey = "BIDM_LABEL_ID";

    // 筛选结果 -- 阶段
    protected TextView phaseResText;
    // 筛选结果 -- 类型
    protected TextView typeResText;
    // 筛选结果 -- 部门
    protected TextView orgResText;

    // 筛选布局 - 选中阶段 0-1-2-3
    protected TextView phase0Text, phase1Text, phase2Text, phase3Text;

    // 筛选布局 - 类型列表
    protected RecyclerView typeRecyclerView;

    // 筛选布局 - 部门列表
    protected RecyclerView orgRecyclerView;

    // 筛选布局 - 重置和确定
    protected TextView cancelText, saveText;

    // 底部右键按钮
    protected FloatingActionMenu fabMenu;

    // 频道布局
    RelativeLayout columnLayout;

    // 自定定义HorizontalScrollView
    private ColumnHorizontalScrollView columnScrollView;
    // HorizontalScrollView中的容器
    LinearLayout tabContainer;
    // 频道管理布局
    LinearLayout moreColumnsLayout;
    // 频道管理Button
    private ImageView moreColumnsButton;
    // 左arrow
    public ImageView leftArrow;
    // 右arrow
    public ImageView rightArrow;

    // Viewpager
    private ViewPager viewPager;
    // 用户选中的频道Fragment列表对象
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    // 筛选布局 - 选中色[comon]
    protected int selectedColor;
    // 筛选布局 - 普通色[comon]
    protected int normalColor;
    // 筛选布局 - 完成文字[comon]
    protected String doneText;

    // 筛选布局 - 选中类型value
    protected String selectedType;
    // 筛选布局 - 选中的阶段value
    protected String selectedPhase;
    // 筛选布局 - 选中的部门value
    protected String selectedOrgCode;

    // 筛选布局 - type数据列表
    protected List<BidManageTypeModel> typeModels = new ArrayList<>();
    // 筛选布局 - org数据列表
    protected List<BidManageOrgListModel> orgModels = new ArrayList<>();

    // 筛选布局类型适配器
    protected BidTypeAdapter typeAdapter;
    // 筛选布局部门适配器
    protected BidManageOrgAdapter orgAdapter;

    // 按钮是否可以操作阶段
    protected boolean phaseActive = false;

    // Popup弹出框
    protected PopupWindow morePopup;

    @Override
    protected int getLayoutId() {
        return R.layout.renewal_main_layout;
    }

    /**
     * Answers true to BaseActivity; the actions this screen reacts to are listed in
     * setBroadcaseFilter and handled in oonReceive.
     */
    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void findViewById() {
        // 屏幕总宽度
        screenWidth = CommonUtils.getScreenWidth(this);
        // 获取item的宽度
        int itemWidth = screenWidth/4;
        bindViews();

        // Restores the filters saved by saveFilterCache before any request runs, so the first
        // tab-list request already carries them; indexes 1 and 2 assume the three-entry list that
        // saveFilterCache always writes.
        ArrayList<String> filters = BankInfoLoader.readList(this,cacheKey);
        if (filters != null && filters.size()>0) {
            selectedType = filters.get(0);
            selectedPhase = filters.get(1);
            selectedOrgCode = filters.get(2);
        }
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        // Kept in the field because refreshNavBarButton, called again after every filter change,
        // needs the bar.
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.BidManage_ModelTitle);
        navBarLayout.setHomeAsUp(this);
        // Shows the filter button with a badge counting the filters just restored in findViewById.
        refreshNavBarButton();
    }

    @Override
    protected void initDate(Bundle bundle) {
        // Only the type request starts here; org list and tabs follow from its callback, so the
        // filter lists are filled before tabs are built.
        loadTypeList();
    }

    /**
     * 绑定View
     */
    private void bindViews() {
        columnScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
        tabContainer = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        moreColumnsLayout = (LinearLayout) findViewById(R.id.ll_more_columns);
        columnLayout = (RelativeLayout) findViewById(R.id.rl_column);
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        moreColumnsButton = (ImageView) findViewById(R.id.button_more_columns);
        // Opens the channel manager with request code 1; onActivityResult picks up the new
        // selection when it returns result code 3.
        moreColumnsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_channel = new Intent(getApplicationContext(), BidManageChannelActivity.class);
                // Both lists are handed over whole so the manager can show chosen and unchosen
                // channels side by side.
                intent_channel.putExtra("user",selectedChannels);
                intent_channel.putExtra("all",allChannels);
                startActivityForResult(intent_channel, 1);
            }
        });
        fabMenu = (FloatingActionMenu) findViewById(R.id.fam_menu); // 右下角悬浮按钮
        fabMenu.setVisibility(View.VISIBLE);
        // The floating button opens BidHeaderActivity with an empty string argument and then
        // collapses the menu with animation.
        fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BidHeaderActivity.launch(BidManageListActivity.this,"");
                fabMenu.close(true);
            }
        });
    }

    // 加载类型列表
    private void loadTypeList() {
        // Cleared before the request so a repeated call doesn't append the same types twice.
        typeModels.clear();
        String url = UrlBuilder.getInstance().buildUrlWithToken(BidManageListActivity.this, "/app/bid/typelist","sign","","orgcode","");
        AsyncHttpController.getInstance(BidManageListActivity.this).get(BidManageListActivity.this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object data) {
                try {
                    String code = ((JSONObject) data).getString("code");
                    // Types are taken only when the response code is the string "2"; any other
                    // code leaves typeModels empty.
                    if ("2".equals(code)) {
                        JSONArray array = ((JSONObject) data).getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            ArrayList<BidManageTypeModel> tmpLists = new ArrayList<>(JSON.parseArray(array.toString(), BidManageTypeModel.class));
                            typeModels.addAll(tmpLists);

                        } else {
                            typeModels.clear();
                        }
                    }
                    // The org request is chained here for any response code; an exception anywhere
                    // in this block is caught and ends the chain, so no tabs get built.
                    loadOrgList();

                } catch (Exception e) {

                }
            }

            @Override
            public void onHaiSuccessOther(Object data) {

            }
        });
    }

    // 加载部门列表
    private void loadOrgList() {
        orgModels.clear();
        String url = UrlBuilder.getInstance().buildUrlWithToken(BidManageListActivity.this, "/app/bid/orglist");
        AsyncHttpController.getInstance(BidManageListActivity.this).get(BidManageListActivity.this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object data) {
                try {
                    String code = ((JSONObject) data).getString("code");
                    // Unlike the type step, the next request is started only for code "2"; any
                    // other org response ends start-up without tabs.
                    if ("2".equals(code)) {
                        JSONArray array = ((JSONObject) data).getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            ArrayList<BidManageOrgListModel> tmpLists = new ArrayList<>(JSON.parseArray(array.toString(), BidManageOrgListModel.class));
                            orgModels.addAll(tmpLists);

                        } else {
                            orgModels.clear();
                        }
                        loadTabList(true);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onHaiSuccessOther(Object data) {

            }
        });
    }

    // 加载Tab列表
    // needBuild 是否需要去build fragment
    private void loadTabList(final boolean needBuild) {

        // 修正部门的space
        String minimumStr = getResources().getString(R.string.MinimumTip_nanyang);
        // Turns each department's numeric space value into that many copies of the
        // MinimumTip_nanyang string, used as indentation; for example "2" becomes two copies and
        // "0" or a negative number becomes an empty string.
        String spaceStr = "";
        for (BidManageOrgListModel model : orgModels) {
            try {
                int space = Integer.parseInt(model.getSapce());
                if (space > 0) {
                    for (int i = 0; i < space; i++) {
                        spaceStr += minimumStr;
                    }
                    model.setSapce(spaceStr);
                } else {
                    model.setSapce("");
                }

            } catch (Exception e) {
                // need do nothing.
            }
            // Reset for each department so one entry's indentation doesn't carry over into the
            // next.
            spaceStr = "";
        }

        // 判断之前筛选结果数据是否合法
        boolean isTypeCorrect = false;
        // 判断类型之前选择的数据是否合法
        if (typeModels == null || typeModels.size() == 0) {
            selectedType = "";
        } else {
            for (BidManageTypeModel model : typeModels) {
                if (TextUtils.equals(model.getType(), selectedType)) {
                    isTypeCorrect = true;
                }
            }
        }

        // 判断部门之前选择的数据是否合法
        boolean isOrgCorrect = false;
        if (orgModels == null || orgModels.size() == 0) {
            selectedOrgCode = "";
        } else {

            for (BidManageOrgListModel model : orgModels) {
                if (TextUtils.equals(model.getOrgcode(), selectedOrgCode)) {
                    isOrgCorrect = true;
                }
            }
        }

        // Example: cached department "A1" no longer returned by the server, so selectedOrgCode
        // becomes "" and the cache below is rewritten without it.
        if (!isTypeCorrect) {
            selectedType = "";
        }

        if (!isOrgCorrect) {
            selectedOrgCode = "";
        }

        if (!isTypeCorrect || !isOrgCorrect) {
            saveFilterCache();
        }

        // The null checks matter because the filter fields start out null until a cache read or a
        // reset assigns them.
        String url = UrlBuilder.getInstance().buildUrlWithToken(BidManageListActivity.this, "/app/bid/tablist",
                "type", selectedType == null ? "" : selectedType,
                "phase", selectedPhase == null ? "" : selectedPhase,
                "orgcode", selectedOrgCode == null ? "" : selectedOrgCode);

        AsyncHttpController.getInstance(BidManageListActivity.this).get(BidManageListActivity.this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object data) {
                try {
                    String code = ((JSONObject) data).getString("code");
                    // Nothing changes when the code differs from "2" or when datas is empty;
                    // existing tabs and pages stay as they are.
                    if ("2".equals(code)) {
                        JSONArray array = ((JSONObject) data).getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            List<BidManageTabModel> tmpLists = new ArrayList<>(JSON.parseArray(array.toString(), BidManageTabModel.class));

                            // 设置Tab相关数量
                            if (needBuild) {
                                setTabData(tmpLists,true);
                            } else {
                                for (BidManageTabModel model : tmpLists) {
                                    for (CustomerChannelModel channel : selectedChannels) {
                                        if (TextUtils.equals(model.getTabcode(),channel.getUuid())) {
                                            channel.setKey(model.getTabnums());
                                        }
                                    }
                                }
                                buildColumnTabs();
                            }
                        }
                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void onHaiSuccessOther(Object data) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 3 means the channel manager has saved a new selection under cacheUserKey; it
        // is reread, the first tab becomes current, and pages are rebuilt from that list without a
        // request.
        if (requestCode == 1) {
            if (resultCode == 3) {
                // 添加选中的栏目
                selectedChannels.clear();
                selectedChannels = BankInfoLoader.readList(this, cacheUserKey);
                currentIndex = 0;
                // 重新build tab
                setTabData(null,false);
            }
        }
    }

    /**
     * 生成顶部的频道Tab
     */
    private void buildColumnTabs() {
        // remove all subviews
        tabContainer.removeAllViews();
        // One tab per fragment; label lookups into selectedChannels by the same index rely on the
        // two lists having matching size and order, which buildChannels produces.
        int count = fragments.size();

        // Gives the custom scroll view the container and edge views it sizes itself against the
        // screen width.
        columnScrollView.setParam(BidManageListActivity.this, screenWidth, tabContainer, leftArrow, rightArrow, moreColumnsLayout, columnLayout);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 35;
            params.rightMargin = 35;
            TextView columnTextView = new TextView(BidManageListActivity.this);
            columnTextView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(5, 5, 5, 5);
            // The view id is the tab's index, so it matches the ViewPager position.
            columnTextView.setId(i);
            String lableVal = selectedChannels.get(i).getName();
            // A count is shown only when the channel key is non-empty and not "0"; for example
            // name "Open" with key "12" becomes "Open(12)".
            if(TextUtils.isEmpty(selectedChannels.get(i).getKey())||TextUtils.equals("0", selectedChannels.get(i).getKey())){
                // need do nothing.
            } else {
                lableVal += ("(" + selectedChannels.get(i).getKey() + ")");
            }
            // Labels over 20 characters are cut to 20 plus "...", so a 25-character label shows 23
            // characters.
            if (lableVal.length() > 20) {
                lableVal = lableVal.substring(0, 20) + "...";
            }
            columnTextView.setText(lableVal);
            columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            // Keeps the highlight on the current tab when the strip is redrawn after a filter
            // change or count refresh.
            if (currentIndex == i) {
                columnTextView.setSelected(true);
            }
            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The inner i shadows the outer loop variable and is the index of the tapped
                    // child; moving the pager then fires pageChangeListener, which updates
                    // scaling, scrolling and the page filter.
                    for (int i = 0; i < tabContainer.getChildCount(); i++) {
                        View localView = tabContainer.getChildAt(i);
                        if (localView != v) {
                            localView.setSelected(false);

                        } else {
                            localView.setSelected(true);
                            viewPager.setCurrentItem(i);
                        }
                    }
                }
            });
            tabContainer.addView(columnTextView, i, params);
        }
    }

    /**
     * 初始化ViewPager内容
     */
    private void initViewPager() {

        // A new adapter is made on every rebuild so the pager shows the freshly built fragments
        // list.
        ChannelPagerAdapter viewPagerAdapter = new ChannelPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // One page is kept alive on each side of the visible page.
        viewPager.setOffscreenPageLimit(1);
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // 切换vp的时候，更改标题
            viewPager.setCurrentItem(position);
            selectColumn(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    private void selectColumn(int position) {
        // currentIndex is also read by the filter buttons and by oonReceive to find which fragment
        // to update.
        currentIndex = position;
        for (int j = 0; j < tabContainer.getChildCount(); j++) {
            View checkView = tabContainer.getChildAt(position);
            int k = checkView.getMeasuredWidth();
            int l = checkView.getLeft();
            // Scroll offset that puts the tab's centre under the screen's centre; for example left
            // 600, width 200 and screen 1080 gives 600 + 100 − 540 = 160.
            int i2 = l + k / 2 - screenWidth / 2;
            //移动HorizontalScrollView
            columnScrollView.smoothScrollTo(i2, 0);
        }
        //判断是否选中
        for (int j = 0; j < tabContainer.getChildCount(); j++) {
            View checkView = tabContainer.getChildAt(j);
            boolean ischeck;
            // The chosen tab grows to 1.05 scale and the others are set back to 1.
            if (j == position) {
                startObj(checkView);
                ischeck = true;
            } else {
                endObj(checkView);
                ischeck = false;
            }
            checkView.setSelected(ischeck);
        }

        // Pages receive the current filters only when shown, so a page filtered earlier picks up
        // later changes when it is selected again.
        BidListFragment fragment = (BidListFragment)(fragments.get(currentIndex));
        fragment.setFilter(selectedType, selectedPhase, selectedOrgCode);
    }

    /**
     * 启动动画
     *
     * @param view
     */
    public static void startObj(View view) {
        // Scales the view from 1 to 1.05 on both axes over 100 ms at constant speed.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.05f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.05f)
        ).setDuration(100);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();
    }

    /**
     * 停止动画
     *
     * @param view
     */
    public static void endObj(View view) {
        // Both keyframes are 1, so a tab enlarged by startObj is set straight back to normal size
        // rather than shrinking gradually.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1f)
        ).setDuration(100);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_phase0:
                // Tapping a different phase turns it on; tapping the phase that is already chosen
                // toggles it, and refreshPhaseButtons clears selectedPhase when it ends up off.
                // Example: phase "1" on, tap it, phaseActive becomes false and selectedPhase
                // becomes ""; tap again and "" differs from "1", so it turns back on.
                if (!TextUtils.equals("0", selectedPhase)) {
                    phaseActive = true;
                } else {
                    phaseActive = !phaseActive;
                }
                selectedPhase = "0";
                refreshPhaseButtons();
                break;
            case R.id.tv_phase1:
                if (!TextUtils.equals("1", selectedPhase)) {
                    phaseActive = true;
                } else {
                    phaseActive = !phaseActive;
                }
                selectedPhase = "1";
                refreshPhaseButtons();
                break;
            case R.id.tv_phase2:
                if (!TextUtils.equals("2", selectedPhase)) {
                    phaseActive = true;
                } else {
                    phaseActive = !phaseActive;
                }
                selectedPhase = "2";
                refreshPhaseButtons();
                break;
            case R.id.tv_phase3:
                if (!TextUtils.equals("3", selectedPhase)) {
                    phaseActive = true;
                } else {
                    phaseActive = !phaseActive;
                }
                selectedPhase = "3";
                refreshPhaseButtons();
                break;
            case R.id.tv_cancel:
                // Reset clears all three filters, applies them to the visible page, stores them,
                // updates the badge and reloads tab counts without rebuilding pages.
                selectedType = "";
                selectedPhase = "";
                selectedOrgCode = "";
                BidListFragment fragment = (BidListFragment)(fragments.get(currentIndex));
                fragment.setFilter(selectedType, selectedPhase, selectedOrgCode);
                morePopup.dismiss();
                saveFilterCache();
                refreshNavBarButton();
                loadTabList(false);
                break;
            case R.id.tv_save:
                // Save applies whatever the popup selection handlers have put in the three fields;
                // other pages get the filters when they are next selected.
                fragment = (BidListFragment)(fragments.get(currentIndex));
                fragment.setFilter(selectedType, selectedPhase, selectedOrgCode);
                morePopup.dismiss();
                saveFilterCache();
                refreshNavBarButton();
                loadTabList(false);
                break;
        }
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void oonReceive(final String action, int resultCode, Bundle results) {
        // After these detail screens report back, the visible page reloads with the current
        // filters.
        if (TextUtils.equals("TBBIDENTRYACTIVITY", action)
                || TextUtils.equals("BIDRESULTDETAILACTIVITY", action)
                || TextUtils.equals("TBBIDHEADERACTIVITY", action)) {
            BidListFragment fragment = (BidListFragment)(fragments.get(currentIndex));
            fragment.setFilter(selectedType, selectedPhase, selectedOrgCode);
        }

        if (TextUtils.equals("BIDHEADERACTIVITY", action)) {
            // Result code 1 from BIDHEADERACTIVITY also refreshes the per-tab counts; the visible
            // page reloads either way.
            if (resultCode == 1) {
                loadTabList(false);
            }
            BidListFragment fragment = (BidListFragment)(fragments.get(currentIndex));
            fragment.setFilter(selectedType, selectedPhase, selectedOrgCode);
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // The four actions listed here are the ones oonReceive compares against.
        filter.addAction("BIDHEADERACTIVITY");
        filter.addAction("TBBIDENTRYACTIVITY");
        filter.addAction("BIDRESULTDETAILACTIVITY");
        filter.addAction("TBBIDHEADERACTIVITY");
    }

    private void buildChannels(List<BidManageTabModel> tabModels,boolean needBuilder) {
        // needBuilder true rebuilds channels from the server tab list; false only makes fresh
        // fragments for the selectedChannels already in memory.
        if (needBuilder) {
            selectedChannels.clear();
            fragments.clear();
            allChannels.clear();

            // 设置频道列表的数据
            if (tabModels != null && tabModels.size() != 0) {
                // With more than one tab the user's saved selection is merged in; with exactly one
                // tab that tab is always selected and both caches are reset.
                if (tabModels != null && tabModels.size() != 1) {

                    // 从缓存获取数据
                    ArrayList<CustomerChannelModel> cacheDatas = BankInfoLoader.readList(this,cacheUserKey);
                    // With no saved selection every server tab is selected in server order, and
                    // that selection is saved.
                    if (cacheDatas == null || cacheDatas.size() == 0) {
                        for (int i = 0; i < tabModels.size(); i++) {
                            selectedChannels.add(new CustomerChannelModel(tabModels.get(i).getTabcode(),tabModels.get(i).getTabdesc(), tabModels.get(i).getTabnums()));
                            allChannels.add(new CustomerChannelModel(tabModels.get(i).getTabcode(),tabModels.get(i).getTabdesc(), tabModels.get(i).getTabnums()));
                        }
                        // 缓存选中的数据
                        BankInfoLoader.clearList(this,cacheUserKey);
                        BankInfoLoader.saveList(this,selectedChannels,cacheUserKey);

                    } else {
                        //过滤缓存中在大频道列表中存在的数据
                        for (int i = 0; i < tabModels.size(); i++) {
                            allChannels.add(new CustomerChannelModel(tabModels.get(i).getTabcode(),tabModels.get(i).getTabdesc(),tabModels.get(i).getTabnums()));
                        }
                        //把缓存中二级频道数据添加到新的频道列表中
                        for (int i = 0; i < cacheDatas.size(); i++) {
                            for (int j = 0; j < allChannels.size(); j++) {
                                if (allChannels.get(j).getUuid().equals(cacheDatas.get(i).getUuid())) {
                                    selectedChannels.add(allChannels.get(j));
                                    break;
                                }
                            }
                        }

                        //获取新的频道列表中存在，缓存中不存在的数据
                        List<String> localList = new ArrayList<>();
                        ArrayList<CustomerChannelModel> otherLists = BankInfoLoader.readList(this,cacheOtherKey);
                        for (BidManageTabModel attributesListsModel : tabModels) {
                            localList.add(attributesListsModel.getTabcode());
                        }
                        if (otherLists != null && otherLists.size() > 0) {
                            List<String> local = new ArrayList<>();
                            for (CustomerChannelModel model : otherLists) {
                                local.add(model.getUuid());
                            }
                            localList.removeAll(local);
                        }
                        for (CustomerChannelModel customerChannelModel : cacheDatas) {
                            localList.remove(customerChannelModel.getUuid());
                        }
                        //把新的缓存数据添加到新的频道列表
                        for (int i = 0; i < tabModels.size(); i++) {
                            for (int j = 0; j < localList.size(); j++) {
                                if (tabModels.get(i).getTabcode().equals(localList.get(j))) {
                                    selectedChannels.add(new CustomerChannelModel(tabModels.get(i).getTabcode(),tabModels.get(i).getTabdesc(),tabModels.get(i).getTabnums()));
                                    break;
                                }
                            }
                        }
                    }
                    // One page per selected channel whose code is still offered, each created with
                    // the tab code under labelIdKey and the three current filters as arguments.
                    for (int i = 0; i < selectedChannels.size(); i++) {
                        CustomerChannelModel model = selectedChannels.get(i);
                        if (tabModels !=null && tabModels.size()>0) {
                            for (int j = 0; j < tabModels.size(); j++) {
                                if (tabModels.get(j).getTabcode().equals(model.getUuid())) {
                                    BidListFragment fragment = new BidListFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString(labelIdKey,model.getUuid());
                                    bundle.putString("type",selectedType);
                                    bundle.putString("phase",selectedPhase);
                                    bundle.putString("orgcode",selectedOrgCode);
                                    fragment.setArguments(bundle);
                                    fragments.add(fragment);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < tabModels.size(); i++) {
                        selectedChannels.add(new CustomerChannelModel(tabModels.get(i).getTabcode(),tabModels.get(i).getTabdesc(),tabModels.get(i).getTabnums()));
                        allChannels.add(new CustomerChannelModel(tabModels.get(i).getTabcode(),tabModels.get(i).getTabdesc(),tabModels.get(i).getTabnums()));
                    }
                    // 缓存选中的数据
                    BankInfoLoader.clearList(this,cacheOtherKey);
                    BankInfoLoader.clearList(this,cacheUserKey);
                    BankInfoLoader.saveList(this,selectedChannels,cacheUserKey);
                    for (int i = 0; i < selectedChannels.size(); i++) {
                        CustomerChannelModel model = selectedChannels.get(i);
                        if (tabModels !=null && tabModels.size()>0) {
                            for (int j = 0; j < tabModels.size(); j++) {
                                if (tabModels.get(j).getTabcode().equals(model.getUuid())) {
                                    BidListFragment fragment = new BidListFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString(labelIdKey,model.getUuid());
                                    bundle.putString("type",selectedType);
                                    bundle.putString("phase",selectedPhase);
                                    bundle.putString("orgcode",selectedOrgCode);
                                    fragment.setArguments(bundle);
                                    fragments.add(fragment);
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                // An empty server list saves an empty selection and leaves no fragments.
                BankInfoLoader.clearList(this,cacheUserKey);
                BankInfoLoader.saveList(this,selectedChannels,cacheUserKey);
            }

        } else {
            // Pages for channels from the channel manager; unlike the branch above, no server tab
            // check is made here.
            fragments.clear();
            for (int i = 0; i < selectedChannels.size(); i++) {
                CustomerChannelModel model = selectedChannels.get(i);
                BidListFragment fragment = new BidListFragment();
                Bundle bundle = new Bundle();
                bundle.putString(labelIdKey,model.getUuid());
                bundle.putString("type",selectedType);
                bundle.putString("phase",selectedPhase);
                bundle.putString("orgcode",selectedOrgCode);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }
    }

    private void setTabData(List<BidManageTabModel> tabModels, boolean needBuilder) {
        // Order matters: fragments must be filled before the tab strip and pager read them.
        buildChannels(tabModels,needBuilder);
        buildColumnTabs();
        initViewPager();

        // Only the first page is told to search here; at least one fragment is expected.
        BidListFragment fragment = (BidListFragment)(fragments.get(0));
        fragment.search();
    }

    /************************* 筛选操作 ******************************/
    private void showMorePopup(View v) {
        // 获取屏幕高度
        int screenHeight = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();

        // 弹出Popup布局
        final View popView = getLayoutInflater().inflate(R.layout.bidmanage_more, null,false);
        // A new popup view is inflated each time, so its views and adapters are bound again on
        // every opening.
        bindPopupViews(popView);
        double popHeight = screenHeight * 0.6;
        morePopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, (int) popHeight, true);
        morePopup.setAnimationStyle(R.style.AnimFade2);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        morePopup.showAsDropDown(v);
        // The activity window is dimmed to 0.7 while the popup is open and restored to full
        // opacity in the dismiss listener.
        setWindowAlpha(0.7f);
        morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    private void bindPopupViews(View popView) {
        phaseResText = (TextView) popView.findViewById(R.id.tv_phaseres);
        phase0Text = (TextView) popView.findViewById(R.id.tv_phase0);
        phase1Text = (TextView) popView.findViewById(R.id.tv_phase1);
        phase2Text = (TextView) popView.findViewById(R.id.tv_phase2);
        phase3Text = (TextView) popView.findViewById(R.id.tv_phase3);
        typeResText = (TextView) popView.findViewById(R.id.tv_typeres);
        orgResText = (TextView) popView.findViewById(R.id.tv_orgres);
        typeRecyclerView = (RecyclerView) popView.findViewById(R.id.recyclerView_type);
        orgRecyclerView = (RecyclerView) popView.findViewById(R.id.recyclerView_org);
        cancelText = (TextView) popView.findViewById(R.id.tv_cancel);
        saveText = (TextView) popView.findViewById(R.id.tv_save);

        // Texts come from ResourceCache's localized strings rather than the layout.
        ResourceCache resourceCache = ResourceCache.getInstance(BidManageListActivity.this);
        doneText = resourceCache.getLocalizedString(R.string.finish); // 完成
        phaseResText.setText(resourceCache.getLocalizedString(R.string.Grievance_Stage));
        phase0Text.setText(resourceCache.getLocalizedString(R.string.BidManage_Phase0));
        phase1Text.setText(resourceCache.getLocalizedString(R.string.BidManage_Phase1));
        phase2Text.setText(resourceCache.getLocalizedString(R.string.BidManage_Phase2));
        phase3Text.setText(resourceCache.getLocalizedString(R.string.BidManage_Phase3));
        typeResText.setText(resourceCache.getLocalizedString(R.string.Mark_Modtype));
        orgResText.setText(resourceCache.getLocalizedString(R.string.customer_bumen));
        cancelText.setText(resourceCache.getLocalizedString(R.string.reset_equ)); //重置

        // Phase, reset and save taps all go to this activity's onClick.
        phase0Text.setOnClickListener(BidManageListActivity.this);
        phase1Text.setOnClickListener(BidManageListActivity.this);
        phase2Text.setOnClickListener(BidManageListActivity.this);
        phase3Text.setOnClickListener(BidManageListActivity.this);
        cancelText.setOnClickListener(BidManageListActivity.this);
        saveText.setOnClickListener(BidManageListActivity.this);

        selectedColor = BidManageListActivity.this.getResources().getColor(R.color.q_blue);
        normalColor = BidManageListActivity.this.getResources().getColor(R.color.black);

        // 筛选结果本地数据加载
        ArrayList<String> filters = BankInfoLoader.readList(this,cacheKey);
        if (filters != null && filters.size()>0) {
            selectedType = filters.get(0);
            selectedPhase = filters.get(1);
            selectedOrgCode = filters.get(2);

        } else {
            selectedType = "";
            selectedPhase = "";
            selectedOrgCode = "";
        }

        // The phase buttons start in the on state only when a phase was saved.
        if (!TextUtils.isEmpty(selectedPhase)) {
            phaseActive = true;
        }

        // 第一次加载默认选中按钮
        for (BidManageTypeModel model : typeModels) {
            if (TextUtils.equals(selectedType, model.getType())) {
                model.setSelect(true);
            }
        }

        for (BidManageOrgListModel model : orgModels) {
            if (TextUtils.equals(selectedOrgCode, model.getOrgcode())) {
                model.setSelect(true);
            }
        }

        // Shows the saved filter count on the save button before any selection.
        updateDoneText();

        setupTypeList();

        setupOrgList();

        refreshPhaseButtons();
    }

    // 刷新类型列表
    private void setupTypeList() {
        // A new adapter is bound to the shared typeModels list each time the popup opens.
        typeAdapter = new BidTypeAdapter(BidManageListActivity.this, typeModels);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(BidManageListActivity.this, 0);
        layoutManager.setFlexWrap(1);
        layoutManager.setFlexDirection(0);
        layoutManager.setAlignItems(2);
        layoutManager.setJustifyContent(0);
        typeRecyclerView.setLayoutManager(layoutManager);
        typeRecyclerView.setAdapter(typeAdapter);
        typeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        typeAdapter.setOnItemActionListener(new BidTypeAdapter.ItemActionListener() {
            @Override
            public void onItemClick(Object object, int position, String type) {
                // Single choice: the tapped type toggles, all others are unmarked, and
                // selectedType follows the tapped one or becomes "" when it was toggled off.
                BidManageTypeModel curModel = (BidManageTypeModel) object;
                for (BidManageTypeModel model : typeModels) {
                    if (TextUtils.equals(model.getType(), curModel.getType())) {
                        if (curModel.isSelect()) {
                            curModel.setSelect(false);
                            selectedType = "";
                        } else {
                            curModel.setSelect(true);
                            selectedType = curModel.getType();
                        }
                    } else {
                        model.setSelect(false);
                    }
                }

                updateDoneText();

                typeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(Object object, int position, String type) {

            }
        });
    }

    // 更新完成显示的个数
    private void updateDoneText() {
        // Example: with a type and a phase chosen the button reads the finish string followed by
        // "(2)"; with none it shows the plain string.
        int filterCount = countActiveFilters();
        if (filterCount == 0) {
            saveText.setText(doneText);
        } else {
            saveText.setText(doneText + "(" + filterCount + ")");
        }
    }

    /** 刷新部门列表*/
    private void setupOrgList() {
        orgAdapter = new BidManageOrgAdapter(BidManageListActivity.this, orgModels);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        orgRecyclerView.setLayoutManager(manager);
        orgRecyclerView.setAdapter(orgAdapter);
        orgRecyclerView.setItemAnimator(new DefaultItemAnimator());
        orgAdapter.setItemListener(new BidManageOrgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object object, int position, String type) {
                // Same single-choice rule as types; the entry matching the tapped code is the
                // tapped entry itself, so its flag decides whether the department is turned on or
                // off.
                BidManageOrgListModel curModel = (BidManageOrgListModel) object;
                for (BidManageOrgListModel model : orgModels) {
                    if (TextUtils.equals(model.getOrgcode(), curModel.getOrgcode())) {
                        if (model.isSelect()) {
                            curModel.setSelect(false);
                            selectedOrgCode = "";

                        } else {
                            curModel.setSelect(true);
                            selectedOrgCode = curModel.getOrgcode();
                        }
                    } else {
                        model.setSelect(false);
                    }
                }

                updateDoneText();

                orgAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(Object object, int position, String type) {

            }
        });
    }

    private void refreshPhaseButtons() {
        // Every phase button is reset to grey first, so at most one is highlighted afterwards.
        phase0Text.setBackgroundResource(R.drawable.task_greay);
        phase0Text.setTextColor(normalColor);
        phase1Text.setBackgroundResource(R.drawable.task_greay);
        phase1Text.setTextColor(normalColor);
        phase2Text.setBackgroundResource(R.drawable.task_greay);
        phase2Text.setTextColor(normalColor);
        phase3Text.setBackgroundResource(R.drawable.task_greay);
        phase3Text.setTextColor(normalColor);
        if (phaseActive) {
            if (TextUtils.equals("0", selectedPhase)) {
                phase0Text.setBackgroundResource(R.drawable.task_blue);
                phase0Text.setTextColor(selectedColor);

            } else if (TextUtils.equals("1", selectedPhase)) {
                phase1Text.setBackgroundResource(R.drawable.task_blue);
                phase1Text.setTextColor(selectedColor);

            } else if (TextUtils.equals("2", selectedPhase)) {
                phase2Text.setBackgroundResource(R.drawable.task_blue);
                phase2Text.setTextColor(selectedColor);

            } else if (TextUtils.equals("3", selectedPhase)) {
                phase3Text.setBackgroundResource(R.drawable.task_blue);
                phase3Text.setTextColor(selectedColor);
            }

        } else {
            // The only place an off phase is turned into an empty filter value.
            selectedPhase = "";
        }

        updateDoneText();
    }

    // 计算激活的个数
    private int countActiveFilters() {
        // Counts non-empty filters, giving a value from 0 to 3 used for both the popup button and
        // the nav bar badge.
        int count = 0;
        if (!TextUtils.isEmpty(selectedType)) {
            count += 1;
        }
        if (!TextUtils.isEmpty(selectedPhase)) {
            count += 1;
        }
        if (!TextUtils.isEmpty(selectedOrgCode)) {
            count += 1;
        }
        return count;
    }

    // 刷新NavBar上面的右键按钮
    private void refreshNavBarButton() {
        int filterCount = countActiveFilters();
        // Sets the badge to the current filter count and makes the button open the filter popup
        // under it.
        navBarLayout.setDoneImageViewMore(R.drawable.finder_new, filterCount, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMorePopup(v);
            }
        });
    }

    // 缓存筛选条件，清除无效的选中状态
    private void saveFilterCache() {
        // Stored order is type, phase, org, matching the index reads in findViewById and
        // bindPopupViews.
        ArrayList<String> filters = new ArrayList<>();
        filters.add(selectedType);
        filters.add(selectedPhase);
        filters.add(selectedOrgCode);
        if (TextUtils.isEmpty(selectedPhase)) {
            if (typeModels != null && typeModels.size()>0) {
                for (BidManageTypeModel model : typeModels) {
                    model.setSelect(false);
                }
            }
        }
        // With no department chosen, every department entry is unmarked so the next popup opening
        // shows none selected.
        if (TextUtils.isEmpty(selectedOrgCode)) {
            if (orgModels!=null && orgModels.size()>0) {
                for (BidManageOrgListModel model : orgModels) {
                    model.setSelect(false);
                }
            }
        }

        // 筛选结果缓存
        BankInfoLoader.clearList(this,cacheKey);
        BankInfoLoader.saveList(this,filters,cacheKey);
    }

    // 设置透明度
    public void setWindowAlpha(float alpha) {
        // Changes the whole activity window's opacity; 0.7 while the popup is shown, 1 after it
        // closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }
}
