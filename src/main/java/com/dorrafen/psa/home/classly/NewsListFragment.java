/*
 * Shows a pull-to-refresh list of news items, stored in an insertion-ordered map keyed by news id
 * plus a list of the same ids in the same order, and hands both to the adapter. Callers fill the
 * list with setNewsMap or filterNews, and the search box shows a filtered copy without changing
 * the master pair. Taps open detail or contact screens, start a recovery and mark unread items
 * read, while the long-press context menu starts favorite, unfavorite or delete requests. Each
 * request first records operationType and selectedNews, and onSuccess reads both to update local
 * state, so only the most recent action is tracked.
 */
package com.dorrafen.psa.home.classly;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hyphenate.easemodel.SortModel;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.telephone.TelephoneListActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.home.adapter.NewsAllAdapter;
import com.dorrafen.psa.home.callback.NewsActionCallback;
import com.dorrafen.psa.home.menu.NewsConstants;
import com.dorrafen.psa.home.model.NewsListModel;
import com.dorrafen.psa.home.news.NewsActionService;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.push.NewsIntentFactory;
import com.tencent.chatuidemo.utils.TelePhoneUtils;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息列表页 Fragment，支持搜索、收藏、删除与恢复
 */
public class NewsListFragment extends Fragment implements View.OnClickListener, TextWatcher, NewsActionCallback,
        PullToRefreshLayout.OnRefreshListener {

    /**
     * Set when approvals changed elsewhere, so the news list is out of date.
     */
    public static boolean needsRefresh = false;

    private PullableRecycleView recyclerView;
    private NewsAllAdapter adapter;
    private String newsType; // 0:新闻 1:回收站
    /**
     * Keyed by news id and kept in insertion order, which is the display order; newsIds must hold
     * the same keys in the same order, so every add or remove here is matched in newsIds.
     */
    private LinkedHashMap<String, NewsListModel> newsMap = new LinkedHashMap<>();
    /**
     * This list object is handed to the adapter once and afterwards only cleared and refilled,
     * never replaced, so the adapter keeps seeing the current ids.
     */
    private List<String> newsIds = new ArrayList<>();
    /**
     * Set by a click or a long click, then read by onCreateContextMenu, onContextItemSelected and
     * onSuccess, so it must point at the item the pending action is about.
     */
    private NewsListModel selectedNews; // 选中的对象
    private PullToRefreshLayout refreshLayout;
    private EditText searchEdit;

    private boolean isCollectionList; // 是否是收藏列表页面
    /**
     * Refilled by filterNews with the ids of kept items whose isread equals normalStatus ("0").
     */
    private final List<String> unreadIds = new ArrayList<>();

    // 普通状态值：未删除、未收藏、未读
    private String normalStatus = "0";

    // Menu Actions
    private String operationType;
    /**
     * Compared with NewsConstants.KEY_LIST_MODE in filterNews; when they match, every item that is
     * not deleted is kept and no class, bind or employee filter applies.
     */
    private String listMode;
    /**
     * These three menu ids come from the arguments; onContextItemSelected tests favorite, then
     * delete, then cancel, so if two ids were equal the earlier branch would win.
     */
    private int deleteItemId;
    private int favoriteItemId;
    private int cancelCollectionItemId;
    private LinearLayout clearLayout; // 清空搜索

    // Request Dependencies
    private NewsActionService newsRequest;

    /**
     * The arguments bundle is required here, because getArguments() is dereferenced without a null
     * check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The service is created before setupListeners runs, because that method registers this
        // fragment as its callback.
        newsRequest = new NewsActionService(getContext());

        View rootView = inflater.inflate(R.layout.news_listall_list2, container, false);

        // Initialize View
        recyclerView = (PullableRecycleView) rootView.findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refreshView);
        searchEdit = (EditText) rootView.findViewById(R.id.et_search);
        clearLayout  = (LinearLayout) rootView.findViewById(R.id.ll_Clear);

        // The hint comes from the localized string cache and not directly from resources.
        searchEdit.setHint(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.News_Search));

        // Params
        Bundle arguments = getArguments();
        arguments.getString(NewsConstants.KEY_EXTRA_B);
        arguments.getString(NewsConstants.KEY_EXTRA_C);
        arguments.getString(NewsConstants.KEY_EXTRA_D);

        // News Type
        newsType = arguments.getString(NewsConstants.ACTION_DELETE);
        // getBoolean returns false when the key is absent, so the page is treated as an ordinary
        // list unless the caller sets this flag.
        isCollectionList = arguments.getBoolean(NewsConstants.ACTION_FAVORITE);

        listMode = arguments.getString(NewsConstants.KEY_LIST_MODE);

        // MenuIds
        deleteItemId = arguments.getInt(NewsConstants.KEY_DELETE_ITEM_ID);
        cancelCollectionItemId = arguments.getInt(NewsConstants.KEY_CANCEL_FAVORITE_ITEM_ID);
        favoriteItemId = arguments.getInt(NewsConstants.KEY_FAVORITE_ITEM_ID);

        // The views must be found first, because both setup steps below use them.
        setupRecyclerView();

        // OtherListener
        setupListeners();

        return rootView;
    }

    // ================== 配置 RecyclerView ==================
    private void setupRecyclerView() {

        // Long-pressing a row then opens the menu built in onCreateContextMenu for whatever
        // selectedNews holds at that moment.
        registerForContextMenu(recyclerView);

        // The adapter starts with the same map and list objects this fragment fills later.
        adapter = new NewsAllAdapter(newsMap, newsIds, getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The type string tells which part of the row was tapped; the branches below are tested in
        // order and the mark-read step runs after any of them.
        adapter.setOnItemClickListener(new OnItemClickListener2() {

            @Override
            public void onItemClick(Object obj, int pos, String type) {

                NewsListModel newsListModel = (NewsListModel) obj;
                selectedNews = newsListModel;

                // The request carries the single id as a JSON array string, so an id of "42" is
                // sent as newsid=["42"]; the same params are reused for marking the item read
                // below.
                RequestParams params = new RequestParams();

                JSONArray array = new JSONArray();
                array.put(newsListModel.getNewsid());
                params.put("newsid", array.toString());

                // 数据处理 恢复选项
                if ("recovery".equals(type)) {
                    // Recorded before the request so that onSuccess removes the item from this
                    // recycle-bin list once the server confirms.
                    operationType = NewsConstants.ACTION_RECOVER;

                    newsRequest.recoverNews(params,NewsConstants.RESULT_SUCCESS);

                } else if("emp" .equals(type)){// 点击头像跳转联系人
                    // Items with srctype "1", the ones filterNews treats as system messages, do
                    // not open the contact screen.
                    if(!"1" .equals(selectedNews.getSrctype())){
                        SortModel sortModel = TelePhoneUtils.getIntance().getSortModelEmp(selectedNews.getNewsempid());
                        Intent intent = new Intent(getContext(), TelephoneListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("SortModel", sortModel);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                } else if ("iv_down".equals(type)) {// 展开收起
                    // Only the flag changes here; the full refresh redraws the row expanded.
                    newsListModel.setAllowShow(true);
                    adapter.notifyDataSetChanged();
                }else if (!TextUtils.equals("isread",type)){//点击不是已读 底下的按钮的逻辑
                    // Only taps that are not on the read button get here; the JSON extras carry
                    // project and location fields for the detail screen, and if a put fails the
                    // remaining fields are left out while the intent is still built.
                    if ("1".equals(newsListModel.getIshaspage())) {// 有详情页时跳转
                        JSONObject str = new JSONObject();
                        try {
                            str.put("proj_longitude", selectedNews.getProj_longitude());
                            str.put("proj_latitude", selectedNews.getProj_latitude());
                            str.put("proj_deflocationdesc", selectedNews.getProj_deflocationdesc());
                            str.put("officeplaceid", selectedNews.getOfficeplaceid());
                            str.put("proj", selectedNews.getProj());
                            str.put("projdesc", selectedNews.getProjdesc());
                            str.put("iscreatedprojlocation", selectedNews.getIscreatedprojlocation());
                            str.put("wbs",selectedNews.getWbs());
                            str.put("attention", selectedNews.getAttention());
                            str.put("attentionname", selectedNews.getAttentionname());
                            str.put("trendsid",selectedNews.getTrendsid());
                            str.put("projcode",selectedNews.getProjcode());
                        } catch (Exception e) {
                        }
                        // A null intent means no screen is mapped for this item, and nothing
                        // opens.
                        Intent intent = NewsIntentFactory.getInstance().buildIntent(
                                getContext(), newsListModel.getReqid(),newsListModel.getBindto(), newsListModel.getType(), newsListModel.getDtype(), false, str,false);
                        if (intent != null)
                            getContext().startActivity(intent);
                    } else if("0" .equals(newsListModel.getIsread())){// 无详情页的未读消息提示
                        // Shown only for unread items without a detail page; read ones give no
                        // feedback.
                        ToastUtil.toastShortMessage(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.News_SystemMessage));
                    }
                }
                // 未读消息标记为已读
                if ("0".equals(newsListModel.getIsread())) {
                    // The local flag is set to "1" right after the request is sent without waiting
                    // for its result, so a second tap does not send it again; the "NEWSLABELREAD"
                    // broadcast carries the newsid so other screens can update their unread
                    // labels.
                    newsRequest.markAllRead(params);
                    newsListModel.setIsread("1");

                    adapter.notifyDataSetChanged();
                    // 刷新消息未读标签
                    Intent intent = new Intent();
                    intent.setAction("NEWSLABELREAD");
                    intent.putExtra("newsid", newsListModel.getNewsid());
                    getContext().sendBroadcast(intent);
                }
            }

            @Override
            public void onItemLongClick(Object t, int position, String type) {
                // Only records the item; the menu itself opens through the context menu registered
                // on the list.
                selectedNews = (NewsListModel) t;
            }
        });
    }

    private void setupListeners() {
        // Needed so that onSuccess receives the results of delete, favorite, unfavorite and
        // recover requests.
        newsRequest.setActionCallback(this);
        refreshLayout.setIscanPullDown(true);
        // Only pull-down refresh is enabled, which is why onLoadMore is empty.
        refreshLayout.setIscanPullUp(false);

        refreshLayout.setOnRefreshListener(this);
        clearLayout.setOnClickListener(this);

        // Both watchers see each edit: this fragment switches the clear button, and searchWatcher
        // rebuilds the shown list.
        searchEdit.addTextChangedListener(this); // 控制清空按钮的显示
        searchEdit.addTextChangedListener(searchWatcher);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(final Editable s) {
        // The clear button is shown only while the box holds text; an empty Editable hides it.
        if (TextUtils.isEmpty(s)) {
            clearLayout.setVisibility(View.GONE);
        }else {
            clearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_Clear:
                searchEdit.getText().clear();  //  清空后 searchWatcher 会重新显示全部列表
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        
        // 收藏
        if (itemId == favoriteItemId) {
            operationType = NewsConstants.ACTION_FAVORITE;

            // The favorite request is sent with the news id and the operation type; onSuccess
            // later sets iscollection to "1".
            newsRequest.updateCollection(selectedNews.getNewsid(), operationType);

            if (!normalStatus.equals(selectedNews.getIsread())) {

            }
            // 删除
        } else if (itemId == deleteItemId) {
            operationType = NewsConstants.ACTION_DELETE;

            RequestParams params = new RequestParams();

            JSONArray array = new JSONArray();
            array.put(selectedNews.getNewsid());
            params.put("newsid", array.toString());
            // type is newsType ("0" news, "1" recycle bin), so the server can tell a move to the
            // bin from a delete in the bin.
            params.put("type", newsType);

            newsRequest.deleteNews(params,NewsConstants.RESULT_SUCCESS);

            if (!normalStatus.equals(selectedNews.getIsread())) {

            }
            // 取消收藏
        } else if (itemId == cancelCollectionItemId) {
            operationType = NewsConstants.ACTION_CANCEL_FAVORITE;
            // The same call as favoriting, told apart only by the operation type.
            newsRequest.updateCollection(selectedNews.getNewsid(), operationType);
        }
        
        // Returning the super result keeps the default handling for items this fragment does not
        // own.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Menu orders are 0 for unfavorite, 1 for favorite and 2 for delete. The recycle bin
        // offers only delete and the collection page only unfavorite. Elsewhere favorite or
        // unfavorite follows iscollection "0" or "1" (any other value gives neither), and delete
        // is offered only while issigndelete is "0".
        if (selectedNews != null) {

            String isCollection = selectedNews.getIscollection();

            if ("1".equals(newsType)) {
                menu.add(0, deleteItemId, 2, ResourceCache.getInstance(getContext()).getLocalizedString(R.string.delete));
            } else {
                if (isCollectionList) {
                    menu.add(0, cancelCollectionItemId, 0, ResourceCache.getInstance(getContext()).getLocalizedString(R.string.News_CancelCollection));
                    
                } else {
                    if ("0".equals(isCollection)) {
                        menu.add(0, favoriteItemId, 1, ResourceCache.getInstance(getContext()).getLocalizedString(R.string.News_Favorites));
                    } else if ("1".equals(isCollection)) {
                        menu.add(0, cancelCollectionItemId, 0, ResourceCache.getInstance(getContext()).getLocalizedString(R.string.News_CancelCollection));
                    }

                    if ("0".equals(selectedNews.getIssigndelete())) {
                        menu.add(0, deleteItemId, 2, ResourceCache.getInstance(getContext()).getLocalizedString(R.string.delete));
                    }
                }
            }
        }

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onSuccess(String result) {
        // Only the success code acts; operationType chooses the local change, and selectedNews is
        // the item it applies to.
        if (NewsConstants.RESULT_SUCCESS.equals(result)) {

            if (NewsConstants.ACTION_DELETE.equals(operationType)) { // 删除
                // In news mode the item's delete flag is set before it is removed from both
                // collections; in the recycle bin it is only removed.
                if ("0".equals(newsType)) { // 仅在非回收站模式下标记已删除
                    selectedNews.setIssigndelete("1");
                }
                newsMap.remove(selectedNews.getNewsid());
                newsIds.remove(selectedNews.getNewsid());
            } else if (NewsConstants.ACTION_FAVORITE.equals(operationType)) { // 收藏
                selectedNews.setIscollection("1");
            } else if (NewsConstants.ACTION_CANCEL_FAVORITE.equals(operationType)) { // 取消收藏
                // On the collection page an unfavorited item leaves the list; on other pages it
                // stays with its flag reset to normalStatus.
                if (isCollectionList) {
                    newsMap.remove(selectedNews.getNewsid());
                    newsIds.remove(selectedNews.getNewsid());
                }
                selectedNews.setIscollection(normalStatus);
            } else if (NewsConstants.ACTION_RECOVER.equals(operationType)) {
                // A recovered item is no longer deleted, its iscollection is set to "1", and it
                // leaves the recycle-bin list.
                selectedNews.setIssigndelete(normalStatus);
                selectedNews.setIscollection("1");
                newsMap.remove(selectedNews.getNewsid());
                newsIds.remove(selectedNews.getNewsid());
            }

            // The adapter gets the full map again, so any search filter showing on screen is
            // replaced by the complete list.
            adapter.setData(newsMap, newsIds);

            // Only recovery and unfavoriting send this broadcast for unread counts to be
            // refreshed.
            if (NewsConstants.ACTION_RECOVER.equals(operationType) || NewsConstants.ACTION_CANCEL_FAVORITE.equals(operationType)) {
                Intent intent = new Intent();
                intent.setAction(NewsConstants.BROADCAST_REFRESH_UNREAD);
                getContext().sendBroadcast(intent);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Apart from the super call, visibility changes are only logged.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser){
            Log.i("tag",  "setUserVisibleHint==true");
        }else{
            Log.i("tag",  "setUserVisibleHint==false");
        }
    }

    public void finishRefresh() {
        // Ends the pull-down spinner; after a refresh broadcast it keeps spinning until this is
        // called.
        refreshLayout.refreshComplete(0);
    }

    /**
     * Clears newsIds and refills it with the keys of the new map, which replaces newsMap. Keys are
     * turned into strings with "" +.
     */
    public void setNewsMap(LinkedHashMap<String, NewsListModel> newsListAll) {
        // The map is taken by reference, while newsIds keeps its list object and is refilled in
        // the map's iteration order, so the ids stay aligned with the map.
        newsMap = newsListAll;
        newsIds.clear();
        for (Map.Entry<String, NewsListModel> entry : newsListAll.entrySet()) {
            newsIds.add("" + entry.getKey());
        }
        adapter.setData(newsMap, newsIds);
    }

    /**
     * Empties the shared map, id list and unread list and refills them from newsListAll; outside
     * list mode classId must not be null, since equals is called on it.
     */
    public void filterNews(String classId, String bindId, String newsempId, LinkedHashMap<String, NewsListModel> newsListAll) {
        newsMap.clear();
        newsIds.clear();
        unreadIds.clear();
        // List mode keeps every item whose issigndelete is "0", in source order.
        if (NewsConstants.KEY_LIST_MODE.equals(listMode)) {
            Iterator<Entry<String, NewsListModel>> iterator = newsListAll.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, NewsListModel> next = iterator.next();
                NewsListModel newsListModel = next.getValue();

                if (normalStatus.equals(newsListModel.getIssigndelete())) {
                    newsMap.put(newsListModel.getNewsid(), newsListModel);
                    newsIds.add(newsListModel.getNewsid());
                    if (normalStatus.equals(newsListModel.getIsread())) { // 记录未读
                        unreadIds.add(newsListModel.getNewsid());
                    }
                }
            }
        } else {
            Iterator<Entry<String, NewsListModel>> iterator = newsListAll.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, NewsListModel> next = iterator.next();
                NewsListModel newsListModel = next.getValue();

                // "SYSTOM" picks items with srctype "1" in the class, matched by bindto as well
                // when bindId is not empty.
                if ("SYSTOM".equals(newsempId)) { // 系统消息
                    if (TextUtils.isEmpty(bindId)) {
                        // 根据classId筛选
                        if (classId.equals(newsListModel.getClassid()) && normalStatus.equals(newsListModel.getIssigndelete()) && "1".equals(newsListModel.getSrctype())) {
                            newsMap.put(newsListModel.getNewsid(), newsListModel);
                            newsIds.add(newsListModel.getNewsid());
                            if (normalStatus.equals(newsListModel.getIsread())) { // 记录未读
                                unreadIds.add(newsListModel.getNewsid());
                            }
                        }
                    } else {
                        // 根据classId和bindId筛选
                        if (classId.equals(newsListModel.getClassid()) && normalStatus.equals(newsListModel.getIssigndelete()) && "1".equals(newsListModel.getSrctype()) && bindId.equals(newsListModel.getBindto())) {
                            newsMap.put(newsListModel.getNewsid(), newsListModel);
                            newsIds.add(newsListModel.getNewsid());
                            if (normalStatus.equals(newsListModel.getIsread())) { // 记录未读
                                unreadIds.add(newsListModel.getNewsid());
                            }
                        }
                    }
                } else {
                    // The empty arguments choose the branch: with classId "A", bindId "" and
                    // newsempId "E7" the classId,newsempId branch runs and keeps only items with
                    // classid A, newsempid E7 and issigndelete "0".
                    if (TextUtils.isEmpty(newsempId) && TextUtils.isEmpty(bindId)) { // 仅classId
                        if (classId.equals(newsListModel.getClassid()) && normalStatus.equals(newsListModel.getIssigndelete())) {
                            newsMap.put(newsListModel.getNewsid(), newsListModel);
                            newsIds.add(newsListModel.getNewsid());
                            if (normalStatus.equals(newsListModel.getIsread())) { // 记录未读
                                unreadIds.add(newsListModel.getNewsid());
                            }
                        }
                    } else if (TextUtils.isEmpty(newsempId)) { // classId,bindId
                        // Reached only when newsempId is empty and bindId is not, so bindId.equals
                        // cannot meet a null.
                        if (classId.equals(newsListModel.getClassid()) && bindId.equals(newsListModel.getBindto()) && normalStatus.equals(newsListModel.getIssigndelete())) {
                            newsMap.put(newsListModel.getNewsid(), newsListModel);
                            newsIds.add(newsListModel.getNewsid());
                            if (normalStatus.equals(newsListModel.getIsread())) { // 记录未读
                                unreadIds.add(newsListModel.getNewsid());
                            }
                        }
                    } else if (TextUtils.isEmpty(bindId)) { // classId,newsempId
                        // Reached only when bindId is empty and newsempId is not.
                        if (classId.equals(newsListModel.getClassid()) && newsempId.equals(newsListModel.getNewsempid()) && normalStatus.equals(newsListModel.getIssigndelete())) {
                            newsMap.put(newsListModel.getNewsid(), newsListModel);
                            newsIds.add(newsListModel.getNewsid());
                            if (normalStatus.equals(newsListModel.getIsread())) { // 记录未读
                                unreadIds.add(newsListModel.getNewsid());
                            }
                        }
                    } else { // classId,newsempId,bindId
                        // All three arguments are non-empty here, and every one of them must match
                        // together with the delete flag.
                        if (classId.equals(newsListModel.getClassid()) && newsempId.equals(newsListModel.getNewsempid()) && bindId.equals(newsListModel.getBindto())
                                && normalStatus.equals(newsListModel.getIssigndelete())) {
                            newsMap.put(newsListModel.getNewsid(), newsListModel);
                            newsIds.add(newsListModel.getNewsid());
                            if (normalStatus.equals(newsListModel.getIsread())) { // 记录未读
                                unreadIds.add(newsListModel.getNewsid());
                            }
                        }
                    }
                }
            }
        }

        // unreadIds is not passed on; it only keeps the unread ids found in this pass.
        adapter.setData(newsMap, newsIds);
    }

    public void onFilterChanged(String classId, String bindId, String newsempId) {
    }

    public void notifyAdapter() {
        // The null check allows calls before onCreateView has built the adapter.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * A field rather than this fragment, because the fragment's own TextWatcher methods already
     * handle the clear button.
     */
    public TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every single edit, each typed character included, rebuilds the shown list from the
            // full newsMap.
            filterBySearch(s.toString()); // 调用筛选过滤的方法
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    // 通过字符搜索筛选的方法
    private void filterBySearch(String searchText) {

        // Results go into new objects, so newsMap and newsIds keep the full list and an empty
        // query can show all of it again; for an empty query the map itself is reused with a copy
        // of the ids.
        LinkedHashMap<String, NewsListModel> sortedMap = new LinkedHashMap<>();
        final List<String> indexList= new ArrayList<>();

        if (TextUtils.isEmpty(searchText)) { // 搜索字符为空，显示全部
            sortedMap = newsMap;
            indexList.addAll(newsIds);
        } else {
            indexList.clear();
            sortedMap.clear();
            Iterator<Entry<String, NewsListModel>> iterator = newsMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, NewsListModel> next = iterator.next();
                NewsListModel newsListModel = next.getValue(); // 获得每个key的对象

                String typeDesc = newsListModel.getTypedesc();
                String newsTitle = newsListModel.getNewstitle();
                String newsContent = newsListModel.getNewscontent();
                // The sender's name is looked up from the contact cache by newsempid and then
                // searched like the other fields.
                String username= TelePhoneUtils.getIntance().getEmpname(newsListModel.getNewsempid());
                boolean isFilter = true;

                // Matching is a case-sensitive substring test checked in the order typedesc,
                // title, content, name; isFilter adds an item at most once, so a query found in
                // both title and content adds it at the title check only.
                if (typeDesc.indexOf(searchText.toString()) != -1) { // 优先级typedesc>newstitle>newscontent>username
                    sortedMap.put(newsListModel.getNewsid(), newsListModel);
                    indexList.add(newsListModel.getNewsid());
                    isFilter = false;
                }
                if (newsTitle.indexOf(searchText.toString()) != -1 && isFilter) {
                    sortedMap.put(newsListModel.getNewsid(), newsListModel);
                    indexList.add(newsListModel.getNewsid());
                    isFilter = false;
                }
                if (newsContent.indexOf(searchText.toString()) != -1 && isFilter) {
                    sortedMap.put(newsListModel.getNewsid(), newsListModel);
                    indexList.add(newsListModel.getNewsid());
                    isFilter = false;
                }
                if (username.indexOf(searchText.toString()) != -1 && isFilter) {
                    sortedMap.put(newsListModel.getNewsid(), newsListModel);
                    indexList.add(newsListModel.getNewsid());
                }
            }
        }

        if (sortedMap != null || sortedMap.size() > 0) {
            adapter.setData(sortedMap, indexList); // 显示列表
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The collection page and the recycle bin do not reload; the spinner is stopped at once.
        // Other pages broadcast a refresh request and keep spinning until finishRefresh is called.
        if (isCollectionList || "1".equals(newsType)) {
            // 不刷新
            finishRefresh();
        } else {
            // 刷新
            Intent intent = new Intent();
            intent.setAction(NewsConstants.BROADCAST_REFRESH_LIST);
            getContext().sendBroadcast(intent);
        }
    }

    /**
     * Pull-up is disabled in setupListeners, so nothing calls this for more items.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }
}
