package com.dorrafen.psa.home.activity;

import android.animation.Animator;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.customer.CustomerMainActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.config.ModuleConfig;
import com.dorrafen.psa.home.callback.NewsDataListener;
import com.dorrafen.psa.home.classly.NewsListFragment;
import com.dorrafen.psa.home.menu.NewsConstants;
import com.dorrafen.psa.home.model.NewsLabelListModel;
import com.dorrafen.psa.home.model.NewsListModel;
import com.dorrafen.psa.home.news.NewsListService;
import com.dorrafen.psa.home.util.AlphaAnimator;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.NewCountsStore;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.slidingtab.ChannelPagerAdapter;
import com.dorrafen.psa.tool.slidingtab.ColumnHorizontalScrollView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordActivity extends BaseActivity implements NewsDataListener, View.OnClickListener {

    private ColumnHorizontalScrollView columnScrollView;
    private LinearLayout labelContainer;
    private LinearLayout moreColumnsContainer;
    private RelativeLayout columnLayout;
    private ViewPager viewPager;
    private LinearLayout navBarAction;

    private NewsListService newsPresenter;
    private View tabItemView;

    //分类
    private int screenWidth = 0;
    private int currentIndex; //当前tab的标识号
    private List<NewsLabelListModel> labelList = new ArrayList<>();
    private LinkedHashMap<String, HashMap<String, String>> labelItems = new LinkedHashMap<>(); //未读信息集合，其中的键是LabelId值是未读新闻的信息集合
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String unreadCount = "0";

    @Override
    protected int getLayoutId() {
        return R.layout.news_listall_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void Destroy() {

    }

    private TextView adjustTab;
    private TextView allReadTab;
    private TextView favoritesTab;
    private TextView deletedTab;
    private PopupWindow popupWindow;
    private AlphaAnimator popupAnimator;

    private void initPopup() {
        popupWindow = new PopupWindow(this);
        popupAnimator = new AlphaAnimator();
    }

    private void initViews() {
        newsPresenter = new NewsListService(this);
        newsPresenter.setListCallback(this);
        screenWidth = CommonUtils.getScreenWidth(this);
        columnScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHSV);
        labelContainer = (LinearLayout) findViewById(R.id.ll_labelcontent);
        moreColumnsContainer = (LinearLayout) findViewById(R.id.ll_more_columns);
        columnLayout = (RelativeLayout) findViewById(R.id.rll_column);
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        navBarAction = (LinearLayout) findViewById(R.id.layout_nav_bar_action);
    }

    @Override
    protected void findViewById() {
        initViews();
        initPopup();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        //从preference取出未读信息数量
        unreadCount = NewCountsStore.loadNewCounts(this).get("news");

        if (TextUtils.isEmpty(unreadCount)) {
            loadUnreadCount(true);
        } else {
            loadLabels();
        }
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.communication_record_omit);
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setDoneImageView(R.drawable.bar_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(R.layout.pop_add);
                startPopupAnimation();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_1:     //Labels列表
                popupWindow.dismiss();
                NewsLabelListActivity.start(this, labelList);
                break;
            case R.id.tv_2:     //AllRead
                popupWindow.dismiss();
                break;
            case R.id.tv_3:     //我的收藏
                popupWindow.dismiss();
                NewsMyCollectionActivity.start(this);
                break;
            case R.id.tv_4:     //删除的新闻
                popupWindow.dismiss();
                NewsDeleteActivity.start(this);
                break;
        }
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle param) {
        //收到的广播
        if (NewsConstants.ACTION_LABEL_EDIT.equals(action)) {   //编辑Label的广播
            int type = param.getInt("type");
            NewsLabelListModel newsLabelListModel = (NewsLabelListModel) param.getSerializable("model");
            if (type == 1) {//新增
                Bundle bundle = new Bundle();
                bundle.putString(NewsConstants.KEY_CLASS_ID, newsLabelListModel.getClassid());
                bundle.putString(NewsConstants.KEY_BIND_TO, newsLabelListModel.getBindto());
                bundle.putString(NewsConstants.KEY_NEWS_EMP_ID, newsLabelListModel.getNewsempid());
                bundle.putString(NewsConstants.KEY_IS_COLLECTION, "0");
                labelList.add(newsLabelListModel);
                NewsListFragment newsListFragment = new NewsListFragment();
                newsListFragment.setArguments(bundle);
                fragments.add(newsListFragment);
                refreshTabs(false, false, false);
                refreshPagerAdapter();

                viewPager.setCurrentItem(currentIndex);
            } else if (type == 0) {//更新
                for (int i = 0; i < labelList.size(); i++) {
                    NewsLabelListModel model = labelList.get(i);
                    if (newsLabelListModel.getLabelid().equals(model.getLabelid())) {
                        model.setNewsempid(newsLabelListModel.getNewsempid());
                        model.setClassid(newsLabelListModel.getClassid());
                        model.setBindto(newsLabelListModel.getBindto());
                        model.setLabelname(newsLabelListModel.getLabelname());
                        NewsListFragment newsListFragment = (NewsListFragment) fragments.get(i);
                        newsListFragment.onFilterChanged(newsLabelListModel.getClassid(), newsLabelListModel.getBindto(), newsLabelListModel.getNewsempid());
                        refreshTabs(false, false, false);
                        refreshPagerAdapter();
                        if (labelList.get(currentIndex).getLabelid().equals(newsLabelListModel.getLabelid())) {
                            viewPager.setCurrentItem(currentIndex);
                        }
                        break;
                    }
                }
            }
        } else if (NewsConstants.ACTION_LABELS_DELETE.equals(action) || NewsConstants.ACTION_LABELS_HIDE.equals(action)) {   //移除Label
            ArrayList<String> labelIds = param.getStringArrayList("labelid");
            for (int i = 0; i < labelList.size(); i++) {
                boolean isRemove = false;
                for (int j = 0; j < labelIds.size(); j++) {
                    if (labelIds.get(j).equals(labelList.get(i).getLabelid())) {
                        isRemove = true;
                        break;
                    }
                }
                if (isRemove) {
                    fragments.remove(i);
                    labelList.remove(i);
                    i--;
                }
            }
            refreshTabs(false, false, false);
            refreshPagerAdapter();
            int maxIndex = labelList.size() - 1;
            if (currentIndex > maxIndex) {
                currentIndex = maxIndex;
            }
            viewPager.setCurrentItem(currentIndex);
        } else if (NewsConstants.ACTION_LABELS_CHANGE.equals(action)) {

        } else if (NewsConstants.ACTION_LABELS_REFRESH.equals(action)) {
            newsPresenter.loadNewsList();
        } else if ("NEWSLABELREAD".equals(action)) {
            refreshData();

        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction(NewsConstants.ACTION_LABEL_EDIT);
        filter.addAction(NewsConstants.ACTION_LABELS_DELETE);
        filter.addAction(NewsConstants.ACTION_LABELS_HIDE);
        filter.addAction(NewsConstants.ACTION_LABELS_CHANGE);
        filter.addAction(NewsConstants.ACTION_LABELS_REFRESH);
        filter.addAction("NEWSLABELREAD");
    }

    //从服务器加载未读信息数量
    private void loadUnreadCount(final boolean loadingLabels) {
        Map<String, String> session = CookieTool.getValues(RecordActivity.this, CookieTool.SessionKeys.login, new String[]{
                CookieTool.SessionKeys.token,
                CookieTool.SessionKeys.docEmp
        });
        String url = null;
        try {
            url = UrlBuilder.getBaseUrl(this) + "/app/comm/newcounts?token="
                    + URLEncoder.encode(session.get("token"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("alltype", ModuleConfig.getModuleList());
        AsyncHttpController.getInstance(RecordActivity.this).post(RecordActivity.this, url, params, 1, false, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                String code = ((JSONObject) obj).optString("code");
                String unreadmsg = "0";
                if ("2".equals(code)) {
                    try {
                        JSONArray jsonArray = ((JSONObject) obj).getJSONArray("datas");
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        unreadCount = jsonObject.optString("news");
                        unreadmsg = jsonObject.optString("unreadmsg");
                    } catch (JSONException e) {
                        unreadCount = "0";
                    }
                } else {
                    unreadCount = "0";
                }
                if (loadingLabels) {
                    loadLabels();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("unreadmsg", unreadmsg);
                    mySendBroadcast("RECORDACTIVITY_UNREADMSG", 0, bundle);
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {
                if (loadingLabels) {
                    unreadCount = "0";
                    loadLabels();
                }
            }
        });
    }

    /**
     * 加载所有Label
     */
    private void loadLabels() {
        newsPresenter.loadLabels();

    }

    /**
     * 加载Frgment
     */
    private void refreshPagerAdapter() {
        ChannelPagerAdapter mAdapetr = new ChannelPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(mAdapetr);
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    private void showPopup(int resId) {
        View contentView = LayoutInflater.from(this).inflate(resId, null);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.pop_add);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(navBarAction, -100, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                startPopupAnimation();
            }
        });
        if (R.layout.pop_add == resId) {
            adjustTab = (TextView) popupWindow.getContentView().findViewById(R.id.tv_1);
            allReadTab = (TextView) popupWindow.getContentView().findViewById(R.id.tv_2);
            favoritesTab = (TextView) popupWindow.getContentView().findViewById(R.id.tv_3);
            deletedTab = (TextView) popupWindow.getContentView().findViewById(R.id.tv_4);
            adjustTab.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.News_AdjustTheTab));
            allReadTab.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.News_AllRead));
            favoritesTab.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.News_MyFavorites));
            deletedTab.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.News_Deleted));

            adjustTab.setOnClickListener(this);
            allReadTab.setOnClickListener(this);
            favoritesTab.setOnClickListener(this);
            deletedTab.setOnClickListener(this);
        }
    }

    private void startPopupAnimation() {
        popupAnimator.setRange(0.7f, 1.0f, 500L);
        popupAnimator.setProgressListener(new AlphaAnimator.ProgressListener() {
            @Override
            public void onProgress(float progress) {
                if (!alphaReversed) {
                    windowAlpha = 1.7f - progress;
                } else {
                    windowAlpha = progress;
                }
                setWindowAlpha(windowAlpha);
            }
        });
        popupAnimator.setStateListener(new AlphaAnimator.StateListener() {
            @Override
            public void onStateChange(Animator animation) {
                alphaReversed = !alphaReversed;
            }
        });
        popupAnimator.start();
    }

    private float windowAlpha = 1.0f;
    private boolean alphaReversed = false;

    private void setWindowAlpha(float windowAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = windowAlpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onLabelsLoaded(List<NewsLabelListModel> labelsIn) {
        labelList.clear();
        NewsLabelListModel model = new NewsLabelListModel();
        model.setLabelname(newsPresenter.appConfig.getLocalizedString(R.string.journal_all));
        model.setLabelid(NewsConstants.ALL_LABEL_ID);
        model.setClassid(NewsConstants.ALL_LABEL_ID);
        labelList.add(model);
        if (labelsIn != null && labelsIn.size() > 0) {
            labelList.addAll(labelsIn);
        }
        newsPresenter.loadNewsList();
    }

    @Override
    public void onNewsMapLoaded(LinkedHashMap<String, NewsListModel> newsMap) {

    }

    public void refreshData() {
        refreshTabs(false, true, true);
        scrollToTab(currentIndex, true);
    }


    /**
     * 创建Tabs
     */
    private void refreshTabs(boolean readAllFlag, boolean deleteOne, boolean setRead) {
        updateTabState();
        labelContainer.removeAllViews();

        int count = fragments.size();
        columnScrollView.setParam(this, screenWidth, labelContainer, null, null, moreColumnsContainer, columnLayout);

        for (int i = 0; i < count; i++) {
            // 获取一个Label内容属性布局框
            tabItemView = LinearLayout.inflate(this, R.layout.news_tab_layout, null);
            LinearLayout linearLayout = (LinearLayout) tabItemView.findViewById(R.id.linearLayout);
            TextView columnTextView = (TextView) tabItemView.findViewById(R.id.textView);

            TextView tv_number = (TextView) tabItemView.findViewById(R.id.tv_number);

            for (Map.Entry<String, HashMap<String, String>> entry : labelItems.entrySet()) {
                if (entry.getKey().equals(labelList.get(i).getLabelid())) {
                    HashMap<String, String> value = entry.getValue();
                    if (value == null || value.size() == 0) {
                        tv_number.setVisibility(View.GONE);
                    } else {
                        tv_number.setVisibility(View.VISIBLE);
                        tv_number.setText(value.size() + "");
                    }
                }
            }
            if (i == 0) {
                if (readAllFlag) {
                    if (!TextUtils.isEmpty(unreadCount) && !"0".equals(unreadCount)) {
                        tv_number.setVisibility(View.VISIBLE);
                        tv_number.setText(unreadCount);
                    } else {
                        tv_number.setVisibility(View.GONE);
                    }
                } else if (setRead) {
                    if (!TextUtils.isEmpty(unreadCount) && !"0".equals(unreadCount)) {
                        int i2 = Integer.parseInt(unreadCount);
                        if (deleteOne) {
                            i2 = i2 - 1;
                        }
                        unreadCount = i2 + "";
                        Map<String, String> map = NewCountsStore.loadNewCounts(this);
                        map.put("news", unreadCount);
                        NewCountsStore.saveNewCounts(this, map);
                        if (i2 <= 0) {
                            tv_number.setVisibility(View.GONE);
                        } else {
                            tv_number.setVisibility(View.VISIBLE);
                            tv_number.setText(unreadCount);
                        }
                    } else {
                        tv_number.setVisibility(View.GONE);
                    }
                } else {
                    if ("0".equals(unreadCount)) {
                        tv_number.setVisibility(View.GONE);
                    } else {
                        tv_number.setVisibility(View.VISIBLE);
                        tv_number.setText(unreadCount);
                    }
                }
            }

            columnTextView.setId(i);
            linearLayout.setId(i + 100);
            String columnName = labelList.get(i).getLabelname();
            if (columnName.length() > 20) {
                columnName = columnName.substring(0, 20) + "...";
            }

            columnTextView.setText(columnName);

            columnTextView.setTextColor(getResources().getColorStateList(
                    R.color.top_category_scroll_text_color_day));

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < labelContainer.getChildCount(); i++) {
                        View localView = labelContainer.getChildAt(i);
                        if (localView != v) {
                            localView.setSelected(false);
                        } else {
                            localView.setSelected(true);
                            viewPager.setCurrentItem(i);
                        }
                    }
                }
            });

            labelContainer.addView(linearLayout);
        }
    }


    private void updateTabState() {
    }


    /**
     * 选择的Column里面的Tab
     */
    private void scrollToTab(int position, boolean checkState) {
        currentIndex = position;

        for (int i = 0; i < labelContainer.getChildCount(); i++) {
            View checkView = labelContainer.getChildAt(position);
            int k = checkView.getMeasuredWidth();
            int l = checkView.getLeft();
            int i2 = l + k / 2 - screenWidth / 2;
            columnScrollView.smoothScrollTo(i2, 0);
        }
        //判断是否选中
        for (int j = 0; j < labelContainer.getChildCount(); j++) {
            View checkView = labelContainer.getChildAt(j);
            boolean ischeck;
            if (j == position) {
                ischeck = true;
                CustomerMainActivity.startObj(checkView);
            } else {
                ischeck = false;
                CustomerMainActivity.endObj(checkView);
            }
            checkView.setSelected(ischeck);
        }

        if (checkState) {
            for (int i = 0; i < fragments.size(); i++) {
            }
        }
    }


    /**
     * ViewPager切换监听方法
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            viewPager.setCurrentItem(position);
            scrollToTab(position, true);

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
