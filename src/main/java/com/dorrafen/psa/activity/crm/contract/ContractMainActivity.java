/*
 * Shows contract lists as swipeable channel tabs, each page a ContractListFragment, plus a popup
 * that filters them by status codes, one contract type and one organisation. Setup chains three
 * loads: the type list, then the org list, then a call asking ContractRepository for the
 * custom-field channel list; onDataSynEvent then builds fragments, tabs and the ViewPager from
 * that list. The chosen statuses, type and org are shared by every page, stored through
 * BankInfoLoader and reapplied to the current fragment on tab change, popup save or reset, and on
 * most listened broadcasts. userChannelList and fragments are matched by index, so tab i always
 * opens fragment i.
 */
package com.dorrafen.psa.activity.crm.contract;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.bidmanage.adapter.BidManageOrgAdapter;
import com.dorrafen.psa.activity.bidmanage.adapter.BidTypeAdapter;
import com.dorrafen.psa.activity.bidmanage.model.BidManageOrgListModel;
import com.dorrafen.psa.activity.bidmanage.model.BidManageTypeModel;
import com.dorrafen.psa.activity.crm.customer.CustomerChannelModel;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the popup's status, reset and save views, which
 * bindPopupViews wires to this activity.
 */
public class ContractMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Channels shown as tabs, in tab order; buildChannelTabs reads entry i as the title for
     * fragment i, so it must stay the same length and order as fragments.
     */
    private ArrayList<CustomerChannelModel> userChannelList = new ArrayList();
    /**
     * Every channel that can be offered: the "all" entry first, then one per custom-field item;
     * passed to ContractChannelActivity together with userChannelList.
     */
    private ArrayList<CustomerChannelModel> allchannelList = new ArrayList();
    protected PopupWindow morePop;
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    LinearLayout mRadioGroup_content;
    LinearLayout ll_more_columns;
    RelativeLayout rl_column;
    private ViewPager mViewPager;
    private ImageView button_more_columns;
    public ImageView shade_left;
    public ImageView shade_right;
    private ContractRepository userDefinedModel;
    /**
     * Screen width in pixels, used to centre the selected tab in selectTab and handed to the
     * scroll view.
     */
    private int screenWidth = 0;
    /**
     * One ContractListFragment per tab; "all" gets an empty uuid argument and each custom channel
     * gets its own uuid.
     */
    private ArrayList<Fragment> fragments = new ArrayList();
    /**
     * When false, CONT_LIST_RESHREF broadcasts do not refresh the current page; only
     * CONTRACTDETAILACTIVITY broadcasts change it.
     */
    private boolean needChange_page = true;

    protected TextView statusResultText;
    protected TextView statusOpenedText;
    protected TextView statusOnholdText;
    protected TextView statusOpenText;
    protected TextView statusClosedText;
    protected TextView statusPendingText;
    protected TextView statusOvertimeText;
    protected TextView typeResultText;
    protected TextView orgResultText;
    protected RecyclerView typeRecycler;
    protected RecyclerView orgRecycler;
    protected TextView resetButton;
    protected TextView saveButton;
    /**
     * Text colour for a chosen status button; unselectedColor is used for the rest. Both are read
     * each time the popup is bound.
     */
    protected int selectedColor;
    protected int unselectedColor;
    /**
     * Localised label of the save button; updateFilterTitle adds the selection count to it.
     */
    protected String finishText;

    protected List<BidManageTypeModel> typeList = new ArrayList();
    protected List<BidManageOrgListModel> orgList = new ArrayList();
    protected BidTypeAdapter typeAdapter;
    protected BidManageOrgAdapter orgAdapter;
    /**
     * Chosen contract type code, or "" for none; only one type can be chosen at a time.
     */
    protected String selectedType;
    protected String selectedOrg;
    /**
     * Status codes ("2", "3", "4", "6", "7", "8") chosen in the popup; several can be chosen at
     * once.
     */
    protected ArrayList<String> selectedStatuses;
    /**
     * BankInfoLoader key for a two-item list: index 0 holds the type and index 1 holds the org,
     * written by saveFilters and read back in findViewById.
     */
    protected String typeOrgKey = "CONTRACT_MORE_TYPEORG";
    protected String statusKey = "CONTRACT_MORE_STATUS";
    /**
     * Raw list read under typeOrgKey at start-up; used only to seed selectedType and selectedOrg.
     */
    protected ArrayList<String> savedFilters;

    /**
     * Counts the active filters: each chosen status counts one, and a non-empty type or org counts
     * one each. Example: statuses ["2","6"], type "A", org "" gives 3.
     */
    private int getSelectedCount() {
        int selectedCount = selectedStatuses.size();
        if (!TextUtils.isEmpty(selectedType)) {
            selectedCount++;
        }
        if (!TextUtils.isEmpty(selectedOrg)) {
            selectedCount++;
        }
        return selectedCount;
    }

    /**
     * Builds a fresh adapter over the current fragments list, so it must run after buildFragments.
     * The page listener keeps the tabs and filters in step with swipes.
     */
    private void setupViewPager() {
        mViewPager.setAdapter(new ChannelPagerAdapter(getSupportFragmentManager(), fragments));
        mViewPager.setOnPageChangeListener(pageListener);
        // Keeps one neighbouring page on each side alive.
        mViewPager.setOffscreenPageLimit(1);
    }

    /**
     * Lists organisations vertically and allows only one to be chosen: tapping a row toggles it
     * and clears every other row.
     */
    private void initOrgList() {
        orgAdapter = new BidManageOrgAdapter(this, orgList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        orgRecycler.setLayoutManager(linearLayoutManager);
        orgRecycler.setAdapter(orgAdapter);
        orgRecycler.setItemAnimator(new DefaultItemAnimator());
        orgAdapter.setItemListener(new BidManageOrgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object data, int position, String action) {
                // The loop matches rows by org code. The matching row decides whether this tap
                // clears the choice (selectedOrg becomes "") or sets it. Every non-matching row is
                // unselected, so at most one stays chosen.
                BidManageOrgListModel orgListModel = (BidManageOrgListModel) data;
                for (BidManageOrgListModel org : orgList) {
                    if (TextUtils.equals(org.getOrgcode(), orgListModel.getOrgcode())) {
                        if (org.isSelect()) {
                            selectedOrg = "";
                            orgListModel.setSelect(false);
                        } else {
                            selectedOrg = orgListModel.getOrgcode();
                            orgListModel.setSelect(true);
                        }
                    } else {
                        org.setSelect(false);
                    }
                }
                // Only the save button's count changes here; nothing is applied or stored until
                // save or reset is pressed.
                updateFilterTitle();

                orgAdapter.notifyDataSetChanged();

            }

            @Override
            public void onItemLongClick(Object data, int position, String action) {

            }
        });
    }

    /**
     * Lays out the contract types as wrapping chips with a flexbox manager and allows only one
     * type to be chosen, like the org list.
     */
    private void initTypeList() {
        typeAdapter = new BidTypeAdapter(this, typeList);
        FlexboxLayoutManager linearLayoutManager = new FlexboxLayoutManager(this, 0);
        linearLayoutManager.setFlexWrap(1);
        linearLayoutManager.setFlexDirection(0);
        linearLayoutManager.setAlignItems(2);
        linearLayoutManager.setJustifyContent(0);
        typeRecycler.setLayoutManager(linearLayoutManager);
        typeRecycler.setAdapter(typeAdapter);
        typeRecycler.setItemAnimator(new DefaultItemAnimator());
        typeAdapter.setOnItemActionListener(new BidTypeAdapter.ItemActionListener() {
            @Override
            public void onItemClick(Object data, int position, String action) {
                BidManageTypeModel typeModel = (BidManageTypeModel) data;
                for (BidManageTypeModel type : typeList) {
                    if (TextUtils.equals(type.getType(), typeModel.getType())) {
                        // Toggling is decided by the tapped item's own flag. A second tap on a
                        // chosen type sets selectedType back to "", and every other type is
                        // unselected.
                        if (typeModel.isSelect()) {
                            selectedType = "";
                            typeModel.setSelect(false);
                        } else {
                            selectedType = typeModel.getType();
                            typeModel.setSelect(true);
                        }
                    } else {
                        type.setSelect(false);
                    }
                }
                updateFilterTitle();

                typeAdapter.notifyDataSetChanged();

            }

            @Override
            public void onItemLongClick(Object data, int position, String action) {

            }
        });
    }

    /**
     * Example: finishText plus 3 active filters shows finishText + "(3)". With 0 it shows the bare
     * text.
     */
    private void updateFilterTitle() {
        int selectedCount = getSelectedCount();
        if (selectedCount == 0) {
            saveButton.setText(finishText);
        } else {
            saveButton.setText(finishText + "(" + selectedCount + ")");
        }
    }

    /**
     * Repaints all six status buttons from selectedStatuses: it greys every button first, then
     * turns blue only those whose code is in the list. This is needed because the popup views are
     * new each time it opens.
     */
    private void updateStatusButtons() {
        statusOpenedText.setBackgroundResource(R.drawable.task_greay);
        statusOpenedText.setTextColor(unselectedColor);
        statusOnholdText.setBackgroundResource(R.drawable.task_greay);
        statusOnholdText.setTextColor(unselectedColor);
        statusOpenText.setBackgroundResource(R.drawable.task_greay);
        statusOpenText.setTextColor(unselectedColor);
        statusClosedText.setBackgroundResource(R.drawable.task_greay);
        statusClosedText.setTextColor(unselectedColor);
        statusPendingText.setBackgroundResource(R.drawable.task_greay);
        statusPendingText.setTextColor(unselectedColor);
        statusOvertimeText.setBackgroundResource(R.drawable.task_greay);
        statusOvertimeText.setTextColor(unselectedColor);
        if (selectedStatuses.contains("2")) {
            statusOpenedText.setBackgroundResource(R.drawable.task_blue);
            statusOpenedText.setTextColor(selectedColor);
        }
        if (selectedStatuses.contains("3")) {
            statusOnholdText.setBackgroundResource(R.drawable.task_blue);
            statusOnholdText.setTextColor(selectedColor);
        }
        if (selectedStatuses.contains("4")) {
            statusOpenText.setBackgroundResource(R.drawable.task_blue);
            statusOpenText.setTextColor(selectedColor);
        }
        if (selectedStatuses.contains("6")) {
            statusClosedText.setBackgroundResource(R.drawable.task_blue);
            statusClosedText.setTextColor(selectedColor);
        }
        if (selectedStatuses.contains("7")) {
            statusPendingText.setBackgroundResource(R.drawable.task_blue);
            statusPendingText.setTextColor(selectedColor);
        }
        if (selectedStatuses.contains("8")) {
            statusOvertimeText.setBackgroundResource(R.drawable.task_blue);
            statusOvertimeText.setTextColor(selectedColor);
        }
    }

    /**
     * Index of the tab and page now shown; used to pick the fragment that receives filter changes
     * and broadcast refreshes.
     */
    private int currentIndex = 0;

    /**
     * Rebuilds one TextView tab per fragment, so it must run after buildFragments. Titles come
     * from userChannelList at the same index.
     */
    private void buildChannelTabs() {
        mRadioGroup_content.removeAllViews();
        int count = fragments.size();
        mColumnHorizontalScrollView.setParam(this, this.screenWidth, mRadioGroup_content, shade_left, shade_right, ll_more_columns, rl_column);

        for (int i = 0; i < count; ++i) {
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 35;
            params.rightMargin = 35;
            TextView localTextView = new TextView(this);
            localTextView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
            localTextView.setGravity(Gravity.CENTER);
            localTextView.setPadding(5, 5, 5, 5);
            // The view id equals the tab index, 0 to n-1.
            localTextView.setId(i);
            String text = this.userChannelList.get(i).getName();
            // Titles longer than 20 characters are cut. Example: a 25-character name shows its
            // first 20 characters plus "...".
            if (text.length() > 20) {
                text = text.substring(0, 20) + "...";
            }
            localTextView.setText(text);
            localTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            if (this.currentIndex == i) {
                localTextView.setSelected(true);
            }

            // Marks only the tapped tab as selected and moves the pager to its index. If the page
            // changes, the page listener then runs selectTab, which animates the tab and applies
            // the filters.
            localTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramAnonymousView) {
                    int i = 0;
                    while (true) {
                        if (i >= ContractMainActivity.this.mRadioGroup_content.getChildCount()) {
                            return;
                        }
                        final View localView = ContractMainActivity.this.mRadioGroup_content.getChildAt(i);
                        if (localView != paramAnonymousView) {
                            localView.setSelected(false);
                        } else {
                            localView.setSelected(true);
                            ContractMainActivity.this.mViewPager.setCurrentItem(i);
                        }
                        ++i;
                    }
                }
            });
            this.mRadioGroup_content.addView(localTextView, i, params);
        }
    }

    /**
     * Looks up the tab strip and pager. The "more columns" button opens ContractChannelActivity
     * with both channel lists under request code 1, which onActivityResult checks.
     */
    private void bindViews() {
        this.mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
        this.mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        this.ll_more_columns = (LinearLayout) findViewById(R.id.ll_more_columns);
        this.rl_column = (RelativeLayout) findViewById(R.id.rl_column);
        this.mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        this.button_more_columns = (ImageView) findViewById(R.id.button_more_columns);
        this.button_more_columns.setOnClickListener(new View.OnClickListener(){
            public void onClick(View paramAnonymousView) {
                Intent localIntent = new Intent(ContractMainActivity.this.getApplicationContext(), ContractChannelActivity.class);
                localIntent.putExtra("user", ContractMainActivity.this.userChannelList);
                localIntent.putExtra("all", ContractMainActivity.this.allchannelList);
                ContractMainActivity.this.startActivityForResult(localIntent, 1);
            }
        });
    }

    /**
     * Shows the active-filter count on the nav bar's filter icon. Tapping the icon builds and
     * opens the filter popup again.
     */
    private void updateNavMore() {
        int selectedCount = getSelectedCount();
        navBarLayout.setDoneImageViewMore(R.drawable.finder_new, selectedCount, new View.OnClickListener() {
            public void onClick(View view) {
                showMorePopup(view);
            }
        });
    }

    /**
     * Stores the current type/org pair and the status list, clearing each key before saving so
     * that old entries are not kept.
     */
    private void saveFilters() {
        ArrayList<String> typeOrgValues = new ArrayList<>();
        typeOrgValues.add(selectedType);
        typeOrgValues.add(selectedOrg);
        BankInfoLoader.clearList(this, typeOrgKey);
        BankInfoLoader.saveList(this, typeOrgValues, typeOrgKey);
        BankInfoLoader.clearList(this, statusKey);
        BankInfoLoader.saveList(this, selectedStatuses, statusKey);
    }

    /**
     * Needs navBarLayout to be set first, which initTitle does before calling this.
     */
    private void initNavBar() {
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        navBarLayout.setTitle(resourceCache.getLocalizedString(R.string.c_contracts));
        navBarLayout.setHomeAsUp(this);
        updateNavMore();
    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void findViewById() {
        // Registered here so that onDataSynEvent can receive the custom-field channel list that
        // arrives after loadFilterData runs.
        EventBus.getDefault().register(this);

        screenWidth = CommonUtils.getScreenWidth(this);
        int quarterWidth = screenWidth / 4;
        // Restores the filters saved by saveFilters. When nothing was saved under typeOrgKey, the
        // type and org start as "", meaning no filter.
        selectedStatuses =  BankInfoLoader.readList(this, statusKey);
        savedFilters =  BankInfoLoader.readList(this, typeOrgKey);
        if (savedFilters != null && savedFilters.size() > 0) {
            selectedType = savedFilters.get(0);
            selectedOrg = savedFilters.get(1);
        } else {
            selectedType = "";
            selectedOrg = "";
        }
        bindViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.renewal_main_layout;
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        loadTypeList();
    }

    @Override
    protected void initTitle(NavBarLayout navBar) {
        // Must be stored before initNavBar, whose updateNavMore call uses navBarLayout.
        this.navBarLayout = navBar;
        this.initNavBar();
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 3) {
            this.userChannelList.clear();
            this.userChannelList = BankInfoLoader.readList(this, ContractConstants.MY_CHANNEL_TYPE);
            this.currentIndex = 0;
            this.refreshChannels(null, false);
        }
    }

    /**
     * Status buttons toggle their code right away but only change the label count. Reset clears
     * all filters; both reset and save then apply the filters to the current fragment, close the
     * popup, store the filters and update the nav-bar count.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_status2:
                toggleStatus("2", this.statusOpenedText);
                break;
            case R.id.tv_status3:
                toggleStatus("3", this.statusOnholdText);
                break;
            case R.id.tv_status4:
                toggleStatus("4", this.statusOpenText);
                break;
            case R.id.tv_status6:
                toggleStatus("6", this.statusClosedText);
                break;
            case R.id.tv_status7:
                toggleStatus("7", this.statusPendingText);
                break;
            case R.id.tv_status8:
                toggleStatus("8", this.statusOvertimeText);
                break;
            case R.id.tv_cancel:
                // Reset clears the in-memory filters before applying them, so the page reloads
                // with no filter and the cleared state is what gets stored.
                this.selectedStatuses.clear();
                this.selectedType = "";
                this.selectedOrg = "";
                ContractListFragment fragmt = (ContractListFragment) fragments.get(currentIndex);
                fragmt.applyFilter(this.selectedStatuses, this.selectedType, this.selectedOrg);
                this.morePop.dismiss();
                saveFilters();
                updateNavMore();
                break;
            case R.id.tv_save:

                ContractListFragment fragment = (ContractListFragment) fragments.get(currentIndex);
                fragment.applyFilter(this.selectedStatuses, this.selectedType, this.selectedOrg);
                this.morePop.dismiss();
                saveFilters();
                updateNavMore();
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ContractConstants event) {
        String status = event.getType();
        if (TextUtils.equals(ContractConstants.TYPE_CUSTOM_FIELDS, status)) {
            List<ContractUserdefinedlistModel> list = (List<ContractUserdefinedlistModel>) event.getData();
            this.refreshChannels(list, true);
        }
    }

    @Override
    protected void oonReceive(String action, int status, Bundle bundle) {
        if (TextUtils.equals("contractListActivity", action) || TextUtils.equals("CONNECTPROJECT", action) || TextUtils.equals("CONTRACTSTARTACTIVITY_STRATHOLDON", action) || TextUtils.equals("DELETECUSTOM", action) || TextUtils.equals("CustomerUpDataBusiPartnerActivity", action) || TextUtils.equals("Activity_Kiss", action)) {
            ContractListFragment fragment = (ContractListFragment) fragments.get(currentIndex);
            fragment.applyFilter(this.selectedStatuses, this.selectedType, this.selectedOrg);
        }
        else if (TextUtils.equals("FINISHCONTRACT", action)) {
            this.finish();
        }  else if (TextUtils.equals("CONT_LIST_RESHREF", action)) {
            if (needChange_page) {
                ContractListFragment fragment = (ContractListFragment) fragments.get(currentIndex);
                fragment.applyFilter(this.selectedStatuses, this.selectedType, this.selectedOrg);
            }
        } else if (TextUtils.equals("CONTRACTDETAILACTIVITY", action)) {
            if (status == 0) {
                needChange_page = false;
            } else if (status == 1) {
                needChange_page = true;
            }
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("contractListActivity");
        filter.addAction("FINISHCONTRACT");
        filter.addAction("CONNECTPROJECT");
        filter.addAction("CONTRACTSTARTACTIVITY_STRATHOLDON");
        filter.addAction("CustomerUpDataBusiPartnerActivity");
        filter.addAction("Activity_Kiss");
        filter.addAction("DELETECUSTOM");
        filter.addAction("CONT_LIST_RESHREF");
        // needChange_page 标记，决定 当前页面的刷新是否禁用
        filter.addAction("CONTRACTDETAILACTIVITY");
    }

    // actionbar more 菜单
    private void bindPopupViews(View popupView) {
        // Runs each time the popup opens, because the popup's views are inflated fresh. It finds
        // the views, sets localised labels and wires the clicks to this activity's onClick.
        statusResultText = (TextView) popupView.findViewById(R.id.tv_statusres);
        statusOpenedText = (TextView) popupView.findViewById(R.id.tv_status2);
        statusOnholdText = (TextView) popupView.findViewById(R.id.tv_status3);
        statusOpenText = (TextView) popupView.findViewById(R.id.tv_status4);
        statusClosedText = (TextView) popupView.findViewById(R.id.tv_status6);
        statusPendingText = (TextView) popupView.findViewById(R.id.tv_status7);
        statusOvertimeText = (TextView) popupView.findViewById(R.id.tv_status8);
        typeResultText = (TextView) popupView.findViewById(R.id.tv_typeres);
        orgResultText = (TextView) popupView.findViewById(R.id.tv_orgres);
        typeRecycler = (RecyclerView) popupView.findViewById(R.id.recyclerView_type);
        orgRecycler = (RecyclerView) popupView.findViewById(R.id.recyclerView_org);
        resetButton = (TextView) popupView.findViewById(R.id.tv_cancel);
        saveButton = (TextView) popupView.findViewById(R.id.tv_save);

        ResourceCache resourceCache = ResourceCache.getInstance(this);
        finishText = resourceCache.getLocalizedString(R.string.finish);
        statusResultText.setText(resourceCache.getLocalizedString(R.string.status));
        statusOpenedText.setText(resourceCache.getLocalizedString(R.string.TASKCOP_ProjStatusOpened));
        statusOnholdText.setText(resourceCache.getLocalizedString(R.string.TASKCOP_ProjStatusOnhold));
        statusOpenText.setText(resourceCache.getLocalizedString(R.string.open));
        statusClosedText.setText(resourceCache.getLocalizedString(R.string.TASKCOP_ProjStatusClose));
        statusPendingText.setText(resourceCache.getLocalizedString(R.string.pending));
        statusOvertimeText.setText(resourceCache.getLocalizedString(R.string.overtime_reject));
        typeResultText.setText(resourceCache.getLocalizedString(R.string.Contract_Category));
        orgResultText.setText(resourceCache.getLocalizedString(R.string.customer_bumen));
        resetButton.setText(resourceCache.getLocalizedString(R.string.reset_equ));

        statusOpenedText.setOnClickListener(this);
        statusOnholdText.setOnClickListener(this);
        statusOpenText.setOnClickListener(this);
        statusClosedText.setOnClickListener(this);
        statusPendingText.setOnClickListener(this);
        statusOvertimeText.setOnClickListener(this);

        resetButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        selectedColor = getResources().getColor(R.color.q_blue);
        unselectedColor = getResources().getColor(R.color.black);

        // Restores the chosen flags from selectedType and selectedOrg, so that a selection left
        // unsaved when the popup was closed does not still show as chosen.
        for (BidManageTypeModel type : typeList) {
            type.setSelect(false);
            if (TextUtils.equals(selectedType, type.getType())) {
                type.setSelect(true);
            }
        }

        for (BidManageOrgListModel orgListModel : orgList) {
            orgListModel.setSelect(false);
            if (TextUtils.equals(selectedOrg, orgListModel.getOrgcode())) {
                orgListModel.setSelect(true);
            }
        }

        // The adapters are built only after the flags are set, so the lists draw the stored
        // selection; the status buttons and save label are then synced too.
        this.initTypeList();
        this.initOrgList();
        updateStatusButtons();
        updateFilterTitle();
    }

    /**
     * Inflates and binds a new popup on every call. Its height is 60% of the display, for example
     * 1200 px on a 2000 px display, and its width is -1, the platform's MATCH_PARENT. It is
     * focusable and drops below the nav icon.
     */
    private void showMorePopup(View view) {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();

        LayoutInflater inflater = getLayoutInflater();
        View popupView = inflater.inflate(R.layout.contract_more, null, false);
        bindPopupViews(popupView);
        morePop = new PopupWindow(popupView, -1, (int) ((double) height * 0.6D), true);
        morePop.setAnimationStyle(R.style.AnimFade2);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        morePop.showAsDropDown(view);
        // Dims the activity while the popup is open; the dismiss listener restores full opacity
        // however the popup closes.
        this.setWindowAlpha(0.7F);
        morePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                ContractMainActivity.this.setWindowAlpha(1.0F);
            }
        });
    }

    /**
     * Only page selection is handled: selectTab moves the tab highlight, scrolls the strip and
     * reapplies the filters to the new page.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int position) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
            mViewPager.setCurrentItem(position);
            selectTab(position);
        }
    };

    // 加载数据
    private void loadFilterData() {
        String leftn = getResources().getString(R.string.MinimumTip_nanyang);
        for (BidManageOrgListModel orgListModel : orgList) {
            try {
                // Example: a value of "2" becomes the indent string repeated twice, and "0" or a
                // negative value becomes "". A value that does not parse throws, and the catch
                // leaves it as it is.
                int sizey = Integer.parseInt(orgListModel.getSapce());
                if (sizey > 0) {
                    // turn the indent level into repeated indent text
                    String indent = "";
                    for (int i = 0; i < sizey; i++) {
                        indent = indent + leftn;
                    }
                    orgListModel.setSapce(indent);
                } else {
                    orgListModel.setSapce("");
                }
            } catch (Exception exception) {
            }

        }
        boolean isExistType = false;
        boolean isExistOrg = false;


        // An empty list means no stored choice can be valid, so the choice is cleared.
        if (typeList == null || typeList.size() == 0) {
            selectedType = "";
        } else {
            for (BidManageTypeModel typeModel : typeList) {
                if (TextUtils.equals(typeModel.getType(), selectedType)) {
                    isExistType = true;
                }
            }
        }
        if (orgList == null || orgList.size() == 0) {
            selectedOrg = "";
        } else {
            for (BidManageOrgListModel orgListModel : orgList) {
                if (TextUtils.equals(orgListModel.getOrgcode(), selectedOrg)) {
                    isExistOrg = true;
                }
            }
        }
        if (!isExistType) {
            selectedType = "";
        }
        if (!isExistOrg) {
            selectedOrg = "";
        }
        // Stores the corrected choices whenever either is unmatched. This includes an empty choice
        // when no item has an empty code, so it often rewrites storage with unchanged values.
        if (!isExistType || !isExistOrg) {
            saveFilters();
        }

        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/contract/userdefinedlist");
        this.userDefinedModel = ContractRepository.getInstance();
        this.userDefinedModel.loadCustomFieldList(this, url);
    }

    /**
     * Clears orgList, fetches the org list and appends the parsed items only when the response
     * code field is "2" and the datas array is non-empty. loadFilterData runs after success and
     * after a parse exception, so the chain continues with whatever was loaded.
     */
    private void loadOrgList() {
        orgList.clear();

        String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/bid/orglist");
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object transObject) {
                try {
                    JSONObject request = (JSONObject) transObject;
                    if ("2".equals(request.getString("code"))) {
                        JSONArray array = request.getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            List<BidManageOrgListModel> orgArray = new ArrayList(JSON.parseArray(array.toString(), BidManageOrgListModel.class));
                            orgList.addAll(orgArray);

                        }
                    }
                    loadFilterData();
                } catch (Exception exception) {
                    loadFilterData();
                }
            }

            @Override
            public void onHaiSuccessOther(Object resultObject) {
            }
        });
    }

    /**
     * Clears typeList, then fills it from datas, mapping cmcontcateid to the type code and
     * cmcontcatedesc to its label. optString gives "" for a missing key. Whether or not parsing
     * succeeds, it goes on to loadOrgList.
     */
    private void loadTypeList() {
        typeList.clear();
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/contract/typelist");
        AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {

            @Override
            public void onHaiSuccess(Object transObject) {
                try {
                    JSONObject request = (JSONObject) transObject;
                    if ("2".equals(request.getString("code"))) {
                        JSONArray dataArray = request.getJSONArray("datas");
                        if (dataArray != null && dataArray.length() > 0) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) dataArray.get(i);
                                BidManageTypeModel model = new BidManageTypeModel();
                                model.setType(jsonObject.optString("cmcontcateid"));
                                model.setTypedesc(jsonObject.optString("cmcontcatedesc"));
                                typeList.add(model);
                            }
                        }
                    }
                    loadOrgList();
                } catch (Exception exception) {
                    loadOrgList();
                }
            }

            @Override
            public void onHaiSuccessOther(Object resultObject) {
            }
        });
    }

    /**
     * Flips one status in or out of selectedStatuses and repaints only that button. Example:
     * tapping tv_status6 twice adds and then removes "6". The label count updates, but nothing is
     * applied until save.
     */
    private void toggleStatus(String status, TextView button) {
        if (this.selectedStatuses.contains(status)) {
            this.selectedStatuses.remove(status);
            button.setBackgroundResource(R.drawable.task_greay);
            button.setTextColor(unselectedColor);
        } else {
            this.selectedStatuses.add(status);
            button.setBackgroundResource(R.drawable.task_blue);
            button.setTextColor(selectedColor);
        }
        updateFilterTitle();
    }

    /**
     * Sets the alpha of the whole activity window; the popup uses 0.7 while shown and 1.0 on
     * dismiss.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.alpha = alpha;
        this.getWindow().setAttributes(attributes);
    }

    /**
     * With isReLoadData false it only rebuilds one fragment per entry already in userChannelList.
     * With it true it rebuilds both channel lists from the server data, keeping the saved tab
     * order, and then creates fragments for the tabs that still exist.
     */
    private void buildFragments(List<ContractUserdefinedlistModel> data, boolean isReLoadData) {
        if (isReLoadData) {
            userChannelList.clear();
            fragments.clear();
            allchannelList.clear();
            allchannelList.add(new CustomerChannelModel(ContractConstants.CHANNEL_ALL, ResourceCache.getInstance(this).getLocalizedString(R.string.journal_all)));
            // With no custom channels there is a single "all" tab, and that one-item list replaces
            // the saved tab order.
            if (data == null || data.size() == 0) {
                userChannelList = new ArrayList();
                userChannelList.add(new CustomerChannelModel(ContractConstants.CHANNEL_ALL, ResourceCache.getInstance(this).getLocalizedString(R.string.journal_all)));
                Fragment newFragment = new ContractListFragment();
                Bundle bundle = new Bundle();
                bundle.putString(ContractConstants.KEY_UUID, "");
                newFragment.setArguments(bundle);
                fragments.add(newFragment);
                BankInfoLoader.clearList(this, ContractConstants.MY_CHANNEL_TYPE);
                BankInfoLoader.saveList(this, this.userChannelList, ContractConstants.MY_CHANNEL_TYPE);
            } else {
                int size = data.size();
                ArrayList<CustomerChannelModel> mySavedFilters = BankInfoLoader.readList(this, ContractConstants.MY_CHANNEL_TYPE);
                // First run with nothing saved: the tabs are "all" followed by every server
                // channel in server order, and this order is saved.
                if (mySavedFilters == null || mySavedFilters.size() == 0) {
                    userChannelList.add(new CustomerChannelModel(ContractConstants.CHANNEL_ALL, ResourceCache.getInstance(this).getLocalizedString(R.string.journal_all)));
                    for (int i = 0; i < data.size(); i++) {
                        userChannelList.add(new CustomerChannelModel(data.get(i).getUuid(), data.get(i).getDesc()));
                        allchannelList.add(new CustomerChannelModel(data.get(i).getUuid(), data.get(i).getDesc()));
                    }
                    BankInfoLoader.clearList(this, ContractConstants.MY_CHANNEL_TYPE);
                    BankInfoLoader.saveList(this, this.userChannelList, ContractConstants.MY_CHANNEL_TYPE);
                } else {
                    for (ContractUserdefinedlistModel model : data) {
                        allchannelList.add(new CustomerChannelModel(model.getUuid(), model.getDesc()));
                    }
                    // Keeps the saved tab order but drops saved channels the server no longer
                    // returns. The inner break adds each saved entry at most once.
                    for (int j = 0; j < mySavedFilters.size(); j++) {
                        for (int k = 0; k < allchannelList.size(); k++) {
                            if (allchannelList.get(k).getUuid().equals(mySavedFilters.get(j).getUuid())) {
                                userChannelList.add(allchannelList.get(k));
                                break;
                            }
                        }
                    }

                    // Server channels that are neither saved as tabs nor stored under
                    // MORE_CHANNEL_TYPE are new, so they are added at the end. Example: server
                    // A,B,C, saved [all,B] and more [C] give tabs [all,B,A].
                    List<String> uuidList = new ArrayList<>();
                    ArrayList<CustomerChannelModel> channel = BankInfoLoader.readList(this, ContractConstants.MORE_CHANNEL_TYPE);
                    for (ContractUserdefinedlistModel model : data) {
                        uuidList.add(model.getUuid());
                    }
                    if (channel != null && channel.size() > 0) {
                        List<String> foluuidList = new ArrayList<>();
                        for (CustomerChannelModel model: channel) {
                            foluuidList.add(model.getUuid());
                        }
                        uuidList.removeAll(foluuidList);
                    }
                    for (CustomerChannelModel select : mySavedFilters) {
                        uuidList.remove(select.getUuid());
                    }
                    for (int j = 0; j < data.size(); j++) {
                        for (int k = 0; k < uuidList.size(); k++) {
                            if (data.get(j).getUuid().equals(uuidList.get(k))) {
                                userChannelList.add(new CustomerChannelModel(data.get(j).getUuid(), data.get(j).getDesc()));
                                break;
                            }
                        }
                    }

                }
                // "All" gets an empty uuid argument. Other tabs get a fragment only when their
                // uuid is in the server data, which the earlier steps already ensure.
                for (int cn = 0; cn < this.userChannelList.size(); ++cn) {
                    CustomerChannelModel channelItem = this.userChannelList.get(cn);
                    if (ContractConstants.CHANNEL_ALL.equals(channelItem.getUuid())) {
                        Fragment Fragment = new ContractListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString(ContractConstants.KEY_UUID, "");
                        Fragment.setArguments(bundle);
                        fragments.add(Fragment);
                    } else if (data != null && data.size() > 0) {
                        for (int i = 0; i < data.size(); ++i) {
                            if (data.get(i).getUuid().equals(channelItem.getUuid())) {
                                Fragment Fragment = new ContractListFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString(ContractConstants.KEY_UUID, channelItem.getUuid());
                                Fragment.setArguments(bundle);
                                fragments.add(Fragment);
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            fragments.clear();
            for (int cn = 0; cn < this.userChannelList.size(); ++cn) {
                CustomerChannelModel channelItem = this.userChannelList.get(cn);
                if (ContractConstants.CHANNEL_ALL.equals(channelItem.getUuid())) {
                    Fragment fragment = new ContractListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString(ContractConstants.KEY_UUID, "");
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                } else {
                    Fragment fragment = new ContractListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString(ContractConstants.KEY_UUID, channelItem.getUuid());
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                }
            }
        }
    }

    /**
     * The order matters: fragments first, then tabs sized from them, then the pager adapter over
     * them. Applying the filters to fragment 0 requires at least one fragment.
     */
    private void refreshChannels(List<ContractUserdefinedlistModel> data, boolean isReLoadData) {
        this.buildFragments(data, isReLoadData);
        this.buildChannelTabs();
        this.setupViewPager();
        ContractListFragment fragmt = (ContractListFragment) fragments.get(0);
        fragmt.applyFilter(this.selectedStatuses, this.selectedType, this.selectedOrg);
    }

    /**
     * Records the new index, scrolls the strip so the chosen tab's centre sits near mid-screen,
     * enlarges it, resets the others and applies the filters to its fragment.
     */
    private void selectTab(int position) {
        currentIndex = position;
        for (int i = 0; i < this.mRadioGroup_content.getChildCount(); i++) {
            View localView = mRadioGroup_content.getChildAt(position);
            int widthPerTab = localView.getMeasuredWidth();
            int tabCenterX = localView.getLeft() + widthPerTab / 2;
            // Example: a tab with left 400 and width 200 has its centre at 500; on a 1080 px
            // screen the scroll target is 500 - 540 = -40.
            int scrollAnchor = (tabCenterX - this.screenWidth / 2);
            mColumnHorizontalScrollView.smoothScrollTo(scrollAnchor, 0);
        }

        boolean isSelected = false;
        for (int i = 0; i < this.mRadioGroup_content.getChildCount(); i++) {
            View localView = mRadioGroup_content.getChildAt(i);
            if (i == position) {
                startObj(localView);
                isSelected = true;
            } else {
                endObj(localView);
                isSelected = false;
            }

            localView.setSelected(isSelected);
        }
        // The filters are shared, so each newly shown page is reloaded with the current status,
        // type and org choices.
        ContractListFragment viewPagerFragment = (ContractListFragment) fragments.get(currentIndex);
        viewPagerFragment.applyFilter(this.selectedStatuses, this.selectedType, this.selectedOrg);
    }

    /**
     * Grows the view to 1.05 times its size on both axes over 500 ms at a linear rate; used for
     * the selected tab.
     */
    public static void startObj(View paramView) {
        PropertyValuesHolder localPropertyValuesHolder1 = PropertyValuesHolder.ofFloat("scaleX", 1.0F, 1.05F);
        PropertyValuesHolder localPropertyValuesHolder2 = PropertyValuesHolder.ofFloat("scaleY", 1.0F, 1.05F);
        ObjectAnimator localObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(paramView, new PropertyValuesHolder[]{localPropertyValuesHolder1, localPropertyValuesHolder2}).setDuration(500L);
        localObjectAnimator.setInterpolator(new LinearInterpolator());
        localObjectAnimator.start();
    }


    /**
     * Animates both scales from 1.0 to 1.0 for 500 ms, holding an unselected tab at normal size.
     */
    public static void endObj(View paramView) {
        PropertyValuesHolder localPropertyValuesHolder1 = PropertyValuesHolder.ofFloat("scaleX", 1.0F, 1.0F);
        PropertyValuesHolder localPropertyValuesHolder2 = PropertyValuesHolder.ofFloat("scaleY", 1.0F, 1.0F);
        ObjectAnimator localObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(paramView, new PropertyValuesHolder[]{localPropertyValuesHolder1, localPropertyValuesHolder2}).setDuration(500L);
        localObjectAnimator.setInterpolator(new LinearInterpolator());
        localObjectAnimator.start();
    }

}
