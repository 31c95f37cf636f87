/*
 * Drives a document browser screen: a vertical list of folders or files, a horizontal breadcrumb
 * of opened folders, and, for customer, contract and deliverables folders, a row of custom-field
 * channel labels that filter the list. Navigation clicks update the shared location fields
 * (currentUuid, currentFoldertype, pageType, filter) and call loadPage, which hands one page
 * request to BusdocLoader. The rows come back through onDocumentEvent, which fills the list, may
 * push a breadcrumb entry and switches load-more on or off. Channel lists are merged from a server
 * field list with orders saved through BankInfoLoader, and are rebuilt when a channel editor
 * returns through onActivityResult.
 */
package com.dorrafen.psa.activity.document;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.donkingliang.imageselector.entry.Image;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.activity.busdocument.BusDocumentConstants;
import com.dorrafen.psa.activity.busdocument.activity.ProjChannelActivity;
import com.dorrafen.psa.activity.busdoc.BusdocumentAdapter;
import com.dorrafen.psa.activity.busdoc.BusdocumentHorizontalAdapter;
import com.dorrafen.psa.activity.busdoc.CustomerChannelLabelAdapter;
import com.dorrafen.psa.activity.busdoc.dialog.BusdocAlertDialog;
import com.dorrafen.psa.activity.busdoc.event.BusDocumentEvent;
import com.dorrafen.psa.activity.busdoc.loader.BusdocLoader;
import com.dorrafen.psa.activity.crm.contract.ContractChannelActivity;
import com.dorrafen.psa.activity.crm.contract.ContractConstants;
import com.dorrafen.psa.activity.crm.contract.ContractUserdefinedlistModel;
import com.dorrafen.psa.activity.crm.customer.CustomerChannelActivityy;
import com.dorrafen.psa.activity.crm.customer.CustomerChannelModel;
import com.dorrafen.psa.activity.crm.customer.CustomerConstants;
import com.dorrafen.psa.activity.crm.customer.UserDefinedListLoader;
import com.dorrafen.psa.activity.crm.customer.UserdefinedListModel;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.model.BusdocumentModel;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.BusDocumentHelper;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.accessory.ToastUtil2;
import com.dorrafen.psa.tool.filemanager.bean.FileInfo;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Nothing here subscribes to EventBus or to the activity's results, so onDocumentEvent and
 * onActivityResult act only when the host calls them. The class itself serves as the load-more
 * listener and as the receiver of the customer custom field list.
 */
public class BusDocumentPresenter implements PullToRefreshLayout.OnRefreshListener, UserDefinedListLoader.OnListLoadedListener {
    /**
     * Offset of the first row requested by loadPage. It is zero for a fresh listing and is set to
     * the current row count by onLoadMore.
     */
    public int pageStart = 0;
    /**
     * Rows per request. onDocumentEvent also uses it to decide whether another page can exist.
     */
    private int pageSize = 14;
    /**
     * Total row count reported by the last list-loaded event.
     */
    private int totalCount = 0;
    private Activity activity;
    /**
     * The host assigns these view fields before init, because init and the handlers build on them.
     * bottomLayout is shown only for folders that have channels.
     */
    public PullToRefreshLayout refreshLayout;
    public PullableRecycleView recyclerView;
    public RecyclerView folderRecyclerView;
    public LinearLayout bottomLayout;

    /**
     * Created in initDocumentList over the documents list, which onDocumentEvent refills.
     */
    public BusdocumentAdapter documentAdapter;
    public BusdocumentHorizontalAdapter folderAdapter;
    public CustomerChannelLabelAdapter channelAdapter;
    public RecyclerView channelRecyclerView;
    public ImageView placeholderImage;

    /**
     * Rows behind documentAdapter. The same list object is kept and refilled in place, so the
     * adapter never needs rebinding.
     */
    private List<BusdocumentModel> documents = new ArrayList<>();
    /**
     * Breadcrumb entries shown by folderAdapter. Index 0 holds the root entry, with empty uuid and
     * foldertype, added by init and restored by the root resets.
     */
    public List<BusdocumentModel> folderPath = new ArrayList<>();
    /**
     * Channel labels in the user's order. Entry 0 becomes userdefinedFilter whenever the channels
     * are rebuilt. Some methods replace this list object, so initChannelList must run again after
     * them to bind a new adapter.
     */
    public ArrayList<CustomerChannelModel> userChannels = new ArrayList<>();
    /**
     * Every channel the server offers, led by a choose or all entry. It is passed with
     * userChannels to the channel editor screens.
     */
    public ArrayList<CustomerChannelModel> allChannels = new ArrayList<>();

    /**
     * True while a load-more response is pending. The next list event then appends rows instead of
     * replacing them, and it does not push a breadcrumb entry.
     */
    protected boolean refreshing = false;
    /**
     * When true, the next list event does not push currentFile onto the breadcrumb. Breadcrumb and
     * back navigation set it, and opening a folder from the list clears it.
     */
    private boolean atFolderRoot = false;
    /**
     * When true, loadFolderContent keeps the existing channels and filter and lists at once,
     * instead of fetching the custom field list again.
     */
    public boolean preloaded = false;
    /**
     * Set by the reload event and cleared when a folder is opened from the list. While it is set,
     * list events push no breadcrumb entry.
     */
    public boolean reloadRequested = false;
    /**
     * Set when the channel filter changes, so the resulting list event pushes no breadcrumb entry.
     * loadFolderContent clears it.
     */
    public boolean channelChanged = false;

    /**
     * Uuid and folder type of the folder being listed. Both are empty for the root listing, and an
     * empty type hides the breadcrumb bar after each load.
     */
    public String currentUuid = "";
    public String currentFoldertype = "";
    /**
     * Holds TYPE_FOLDER or TYPE_FILE. It picks the item type given to every row and is the page
     * type passed to loadPage by most callers.
     */
    public String pageType = "";
    /**
     * Value of the filter query parameter. Every navigation resets it to empty.
     */
    public String filter = "";
    /**
     * Copied from the opened folder's isuploadfile value when a class 0 folder opens. This class
     * only writes it.
     */
    public String uploadFlag = "";
    /**
     * Channel uuid sent as the userdefined parameter on folder listings. loadPage turns "0" and
     * "CONTRACT_STRTYPE_ALL" into empty before sending.
     */
    public String userdefinedFilter = "";
    /**
     * File id for the next rename or move request. renameFile clears it after sending, so each id
     * is used for one request.
     */
    public String renameFileId = "";

    /**
     * Row last clicked in the document list. openFile reads it, and after a folder opens it is the
     * entry pushed onto the breadcrumb.
     */
    private BusdocumentModel currentFile;
    /**
     * Action string of the last list click, such as look or weixin. It tells openFile whether to
     * view or to share.
     */
    private String pendingAction;

    /**
     * Receives the upload response from ApiRequestSender in uploadFiles.
     */
    private ResponseCallback uploadCallback;
    private BusdocLoader requestHelper;

    /**
     * Keeps the host activity for dialogs, intents and URL building, and creates the BusdocLoader
     * that sends list, delete, rename, move and project field requests. The static busFlag is
     * reset here and again on each reload event.
     */
    public BusDocumentPresenter(Activity activity, ResponseCallback uploadCallback) {
        this.activity = activity;
        this.uploadCallback = uploadCallback;
        requestHelper = new BusdocLoader(activity);
        BusDocumentConstants.busFlag = false;
    }

    /**
     * Builds the vertical document list over the documents field with dividers, and routes each
     * row click by its from string. Pull-down is switched off, so new rows arrive only through
     * load-more or navigation.
     */
    private void initDocumentList() {
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        documentAdapter = new BusdocumentAdapter(activity, documents);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(manager);
        manager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setAdapter(documentAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.White);
        documentAdapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object obj, int position, String from) {
                // Both fields are stored first because openFile and the delete, rename and move
                // steps read them from the fields, not from arguments.
                pendingAction = from;
                currentFile = (BusdocumentModel) obj;
                // A row without a file path only shows a toast. Otherwise the file opens here only
                // if storage write permission is already granted, and openFile works from the
                // stored fields alone.
                if (TextUtils.equals("look", from)) {
                    if (TextUtils.isEmpty(currentFile.getFilepath())) {
                        ToastUtil2.show(ResourceCache.getInstance(activity).getLocalizedString(R.string.BusDocument_NoExistent));
                    } else if (CommonUtils.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, activity)) {
                        openFile();
                    }
                } else if (TextUtils.equals("delete", from)) {
                    // Deletion runs only from the dialog's OK button, and the request targets the
                    // folder currently being listed.
                    DialogHelper.getInstance().showOkCancelDialog(activity, R.string.delete_sure, R.string.Message, 0, 0, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String deleteUrl = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, BusDocumentConstants.DELETE_URL);
                            RequestParams params = new RequestParams();
                            params.add("foldertype", currentFoldertype);
                            params.add("uuid", currentUuid);
                            // The file id is sent wrapped in brackets, so id 42 goes out as [42].
                            params.add("fileid", "[" + currentFile.getFileid() + "]");
                            requestHelper.submitBusdoc(deleteUrl, params, false);
                        }
                    }, false);
                } else if (TextUtils.equals("folder", from)) {
                    // 判断这个文件的文件夹分类，如果folderclass的属性是0或者1.则进入文件夹内
                    if (TextUtils.equals("0", currentFile.getFolderclass())) {
                        // Class 0 opens a file listing and records its upload flag, class 1 opens
                        // a listing of sub-folders, and any other class does nothing. atFolderRoot
                        // and reloadRequested are cleared so that the list event for this load
                        // pushes currentFile onto the breadcrumb.
                        currentUuid = currentFile.getUuid();
                        currentFoldertype = currentFile.getFoldertype();
                        Log.i("tag", "setOnItemClickListener==1==" + currentFoldertype);
                        atFolderRoot = false;
                        reloadRequested = false;
                        pageType = BusDocumentConstants.TYPE_FILE;
                        uploadFlag = currentFile.getIsuploadfile();
                        filter = "";
                        EventBus.getDefault().post(new BusDocumentEvent(null, BusDocumentConstants.EVENT_FOLDER_CHANGED, 0));
                        loadFolderContent();
                    } else if (TextUtils.equals("1", currentFile.getFolderclass())) {
                        currentUuid = currentFile.getUuid();
                        currentFoldertype = currentFile.getFoldertype();
                        Log.i("tag", "setOnItemClickListener==1==" + currentFoldertype);
                        atFolderRoot = false;
                        reloadRequested = false;
                        pageType = BusDocumentConstants.TYPE_FOLDER;
                        filter = "";
                        EventBus.getDefault().post(new BusDocumentEvent(null, BusDocumentConstants.EVENT_FOLDER_CHANGED, 0));
                        loadFolderContent();
                    }
                } else if (TextUtils.equals("changename", from)) {
                    // The id is kept in a field because the dialog callback runs later and
                    // renameFile reads it from there.
                    renameFileId = currentFile.getFileid();
                    DialogHelper dialog = DialogHelper.getInstance();
                    dialog.showRenameDialog(activity, currentFile.getFilename(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String inputText = dialog.getInputText();
                            // An empty name shows a toast and returns before dismissDialog, so the
                            // dialog stays open for another try.
                            if (TextUtils.isEmpty(inputText)) {
                                ToastUtil.toastShortMessage(ResourceCache.getInstance(activity).getLocalizedString
                                        (R.string.BusDocument_NameNotEmpty));
                                return;
                            }
                            renameFile(inputText);
                            dialog.dismissDialog();
                        }
                    }, null, false);
                } else if (TextUtils.equals("moved", from)) {
                    // Starting a move resets the view to the root folder listing while
                    // renameFileId keeps the file id. A later renameFile call with an empty name
                    // then sends the move for that file.
                    pageType = BusDocumentConstants.TYPE_FOLDER;
                    currentFoldertype = "";
                    currentUuid = "";
                    pageStart = 0;
                    renameFileId = currentFile.getFileid();
                    // currentFile is cleared so the coming list event pushes no breadcrumb entry,
                    // and the breadcrumb is reset to the root entry alone.
                    currentFile = null;
                    filter = "";
                    EventBus.getDefault().post(new BusDocumentEvent(null, BusDocumentConstants.EVENT_FOLDER_CHANGED, 0));
                    loadPage(pageType);
                    BusdocumentModel model = new BusdocumentModel();
                    model.setUuid("");
                    model.setFoldertype("");
                    model.setFoldername(ResourceCache.getInstance(activity).getLocalizedString(R.string.BusDocument_TitleSimple));
                    folderPath.clear();
                    folderPath.add(model);
                } else if (TextUtils.equals("weixin", from)) {
                    // Sharing needs the same storage permission as viewing. openFile takes the
                    // share branch from pendingAction.
                    if (CommonUtils.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, activity)) {
                        openFile();
                    }
                }
            }

            @Override
            public void onItemLongClick(Object obj, int position, String from) {

            }
        });
    }

    /**
     * Builds the horizontal breadcrumb over folderPath. Clicking an entry lists that folder and
     * trims every entry after it.
     */
    private void initFolderList() {
        folderAdapter = new BusdocumentHorizontalAdapter(activity, folderPath);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        folderRecyclerView.setLayoutManager(manager);
        manager.setOrientation(OrientationHelper.HORIZONTAL);
        folderRecyclerView.setAdapter(folderAdapter);
        folderRecyclerView.setItemAnimator(new DefaultItemAnimator());
        folderAdapter.setOnItemClickListener(new BusdocumentHorizontalAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object item, int position, String from) {
                BusdocumentModel model = (BusdocumentModel) item;
                currentUuid = model.getUuid();
                currentFoldertype = model.getFoldertype();
                Log.i("tag", "setOnItemClickListener==2==" + currentFoldertype);
                pageType = BusDocumentConstants.TYPE_FOLDER;
                filter = "";
                EventBus.getDefault().post(new BusDocumentEvent(null, BusDocumentConstants.EVENT_FOLDER_CHANGED, 0));
                loadFolderContent();
                // Set so that the list event for this load adds no breadcrumb entry. The path is
                // trimmed here instead.
                atFolderRoot = true;
                if (position == 0) { // 点击的根目录
                    folderRecyclerView.setVisibility(View.GONE);
                    folderPath.clear();
                    BusdocumentModel model1 = new BusdocumentModel();
                    model1.setUuid("");
                    model1.setFoldertype("");
                    model1.setFoldername(ResourceCache.getInstance(activity).getLocalizedString(R.string.BusDocument_TitleSimple));
                    folderPath.add(model1);
                } else { // 移除所点目录之后的路径
                    // Removal walks a copy so the indexes stay fixed while entries leave
                    // folderPath. With [root, A, B, C] and position 1, B and C are removed,
                    // leaving [root, A].
                    List<BusdocumentModel> temp = new ArrayList<>();
                    temp.addAll(folderPath);
                    for (int i = (position + 1); i < temp.size(); i++) {
                        folderPath.remove(temp.get(i));
                    }
                    folderAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(Object item, int position, String from) {

            }
        });
    }

    /**
     * Creates a new label adapter bound to the current userChannels object and sets it on the
     * channel row. A label click marks it selected, restarts paging at 0 and lists with that
     * channel's uuid as the filter.
     */
    private void initChannelList() {
        channelAdapter = new CustomerChannelLabelAdapter(activity, userChannels);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        channelRecyclerView.setLayoutManager(manager);
        manager.setOrientation(OrientationHelper.HORIZONTAL);
        channelRecyclerView.setAdapter(channelAdapter);
        channelRecyclerView.setItemAnimator(new DefaultItemAnimator());
        channelAdapter.setOnLabelClickListener(new CustomerChannelLabelAdapter.OnLabelClickListener() {
            @Override
            public void onLabelClick(Object item, int position, String from) {
                channelAdapter.setSelectedPosition(position);
                pageStart = 0;
                CustomerChannelModel model = (CustomerChannelModel) item;
                userdefinedFilter = model.getUuid();
                // channelChanged keeps the following list event from pushing a breadcrumb entry.
                channelChanged = true;
                loadPage(pageType);
            }

            @Override
            public void onLabelLongClick(Object item, int position, String from) {

            }
        });
    }

    /**
     * Only the file view is redrawn; in the folder view this does nothing.
     */
    public void refreshDocumentList() {
        if (TextUtils.equals(pageType, BusDocumentConstants.TYPE_FILE)) {
            documentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Pops the last breadcrumb entry and lists the entry before it, so [root, A, B] becomes [root,
     * A] and folder A is loaded. With only the root entry left, nothing happens.
     */
    public void goBackFolder() {
        if (folderPath.size() > 1) { // 不是在根目录
            folderPath.remove(folderPath.size() - 1);
            BusdocumentModel model1 = folderPath.get(folderPath.size() - 1);
            currentUuid = model1.getUuid();
            currentFoldertype = model1.getFoldertype();
            Log.i("tag", "setOnItemClickListener==6==" + currentFoldertype);
            pageType = BusDocumentConstants.TYPE_FOLDER;
            filter = "";
            EventBus.getDefault().post(new BusDocumentEvent(null, BusDocumentConstants.EVENT_FOLDER_CHANGED, 0));
            loadFolderContent();
            // Keeps the list event for this load from pushing a breadcrumb entry.
            atFolderRoot = true;
            folderAdapter.notifyDataSetChanged();
            if (folderPath.size() == 0) {
                folderRecyclerView.setVisibility(View.GONE);
                folderPath.clear();
                BusdocumentModel model = new BusdocumentModel();
                model.setUuid("");
                model.setFoldertype("");
                model.setFoldername(ResourceCache.getInstance(activity).getLocalizedString(R.string.BusDocument_TitleSimple));
                folderPath.add(model);
            }
        }
    }

    /**
     * Opens the customer channel editor with both channel lists. onActivityResult matches request
     * code 100 together with result code 3.
     */
    public void openCustomerChannel() {
        Intent intent = new Intent(activity, CustomerChannelActivityy.class);
        intent.putExtra("user", userChannels);
        intent.putExtra("all", allChannels);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Contract channel editor, matched in onActivityResult by request code 101.
     */
    private void openContractChannel() {
        Intent intent = new Intent(activity, ContractChannelActivity.class);
        intent.putExtra("user", userChannels);
        intent.putExtra("all", allChannels);
        activity.startActivityForResult(intent, 101);
    }

    /**
     * Project channel editor, matched in onActivityResult by request code 102.
     */
    private void openProjectChannel() {
        Intent intent = new Intent(activity, ProjChannelActivity.class);
        intent.putExtra("user", userChannels);
        intent.putExtra("all", allChannels);
        activity.startActivityForResult(intent, 102);
    }

    /**
     * Chooses the channel editor by the current folder type. Any other folder type opens nothing.
     */
    public void openChannelByType() {
        if (TextUtils.equals(currentFoldertype, "customer")) { // 客户
            openCustomerChannel();
        } else if (TextUtils.equals(currentFoldertype, "contract")) { // 合同
            openContractChannel();
        } else if (TextUtils.equals(currentFoldertype, "deliverables")) { // 项目
            openProjectChannel();
        }
    }

    /**
     * Sends a move request when newName is empty and a rename otherwise, both for the file in
     * renameFileId within the listed folder.
     */
    public void renameFile(String newName) {
        String url;
        RequestParams params = new RequestParams();
        params.add("foldertype", currentFoldertype);
        params.add("uuid", currentUuid);
        params.add("fileid", "[" + renameFileId + "]");
        if (TextUtils.isEmpty(newName)) { // 移动文件
            url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, BusDocumentConstants.MOVE_URL);
        } else { // 重命名
            url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, BusDocumentConstants.RENAME_URL);
            params.add("filename", newName);
        }
        requestHelper.submitBusdoc(url, params, false);
        renameFileId = "";
    }

    /**
     * Sets the folder view, builds the document list and breadcrumb, and requests the root listing
     * with empty uuid and folder type. It then adds the root breadcrumb entry. It must run after
     * the views are assigned, and calling it twice would add a second root entry.
     */
    public void init() {
        pageType = BusDocumentConstants.TYPE_FOLDER;
        initDocumentList();
        initFolderList();
        loadPage(pageType);
        BusdocumentModel model1 = new BusdocumentModel();
        model1.setUuid("");
        model1.setFoldertype("");
        model1.setFoldername(ResourceCache.getInstance(activity).getLocalizedString(R.string.BusDocument_TitleSimple));
        folderPath.add(model1);
    }

    /**
     * Left empty; pull-down is switched off in initDocumentList.
     */
    @Override
    public void onRefresh(PullToRefreshLayout refreshView) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout refreshView) {
        // The next page starts at the current row count, so 14 loaded rows give start 14.
        // refreshing makes the response append rather than replace.
        pageStart = documents == null ? 0 : documents.size();
        pageSize = 14;
        loadPage(pageType);
        refreshing = true;
    }

    /**
     * Builds the list URL from the shared location fields and hands it to BusdocLoader, and the
     * rows return through onDocumentEvent. The argument shadows the pageType field and alone picks
     * the URL. Folder listings carry the channel filter and file listings do not, and any other
     * value leaves the URL empty.
     */
    public void loadPage(String pageType) {
        String loadUrl = "";
        if (TextUtils.equals(userdefinedFilter, "0") || TextUtils.equals(userdefinedFilter, "CONTRACT_STRTYPE_ALL")) { // 选择全部时传空值
            userdefinedFilter = "";
        }
        if (TextUtils.equals(pageType, BusDocumentConstants.TYPE_FOLDER)) {
            loadUrl = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, BusDocumentConstants.FOLDER_LIST_URL, "foldertype", currentFoldertype, "uuid", currentUuid, "start", pageStart + "",
                    "limit", pageSize + "", "filter", filter, "userdefined", userdefinedFilter);
        } else if (TextUtils.equals(pageType, BusDocumentConstants.TYPE_FILE)) {
            loadUrl = UrlBuilder.getInstance().buildUrlWithTokenDocemp(activity, BusDocumentConstants.FILE_LIST_URL, "foldertype", currentFoldertype, "uuid", currentUuid, "start", pageStart + "",
                    "limit", pageSize + "", "filter", filter);
        }
        Log.i("tag", "setOnItemClickListener==3==" + currentFoldertype);
        requestHelper.loadBusdocList(loadUrl, false);
    }
    /**
     * 自定义字段回调
     */
    @Override
    public void onListLoaded(List<UserdefinedListModel> list) {
    
        // The customer custom field list has arrived. The channels are merged, the label row is
        // rebuilt on the new list, and listing restarts at row 0 filtered by the first channel, or
        // unfiltered if there are no channels.
        applyCustomerChannels(list);
        initChannelList();
    
    
        pageStart = 0;
        if (userChannels != null && userChannels.size() > 0) {
            userdefinedFilter = userChannels.get(0).getUuid();
            loadPage(pageType);
        } else {
            userdefinedFilter = "";
            loadPage(pageType);
        }
        
    }
    /**
     * Rebuilds both channel lists for customer folders. If a saved selection exists, userChannels
     * follows its saved order and then gets server fields that are neither saved nor hidden. For
     * example, server fields A, B, C, D with saved C, A and hidden B give userChannels C, A, D.
     * Without a saved selection, every field follows the choose entry and that list is saved.
     */
    private void applyCustomerChannels(List<UserdefinedListModel> list) {
        allChannels.clear();
        userChannels.clear();
        allChannels.add(new CustomerChannelModel(CustomerConstants.CHOOSE_CHANNEL_UUID, ResourceCache.getInstance(activity).getLocalizedString(R.string.customer_choose)));
        if (list != null && list.size() != 0) {
            ArrayList<CustomerChannelModel> channels = BankInfoLoader.readList(activity, CustomerConstants.SELECTED_CHANNELS);
            if (channels != null && channels.size() != 0) {
                // 先存储动态表单的内容
                for (UserdefinedListModel field : list) {
                    allChannels.add(new CustomerChannelModel(field.getUuid(), field.getDesc()));
                }
                // 按照用户之前保存的顺序重新为可选择选项排序
                for (int i = 0; i < channels.size(); i++) {
                    // Each saved uuid takes the matching object from allChannels, so both lists
                    // share those entries. A saved uuid the server no longer offers is dropped.
                    for (int j = 0; j < allChannels.size(); j++) {
                        if (allChannels.get(j).getUuid().equals(channels.get(i).getUuid())) {
                            userChannels.add(allChannels.get(j));
                            break;
                        }
                    }
                }
                // 这些是新增的但未保存的字段
                List<String> keys = new ArrayList<>();
                // 那些是保存过但现在时间已删除的字段
                ArrayList<CustomerChannelModel> delChannels = BankInfoLoader.readList(activity, CustomerConstants.HIDDEN_CHANNELS);
        
                for (UserdefinedListModel field : list) {
                    keys.add(field.getUuid());
                }
                // 根据保存过但现在已删除的字段，清理选项信息
                if (delChannels != null && delChannels.size() > 0) {
                    List<String> temlKeys = new ArrayList<>();
                    for (CustomerChannelModel channel : delChannels) {
                        temlKeys.add(channel.getUuid());
                    }
                    // Hidden uuids are taken out so fields the user removed are not re-added as
                    // new ones.
                    keys.removeAll(temlKeys);
                }
                // 清理已存在字段
                for (CustomerChannelModel channel : channels) {
                    keys.remove(channel.getUuid());
                }
                // 补充新增字段
                for (int j = 0; j < list.size(); j++) {
                    for (int k = 0; k < keys.size(); k++) {
                        if (list.get(j).getUuid().equals(keys.get(k))) {
                            userChannels.add(new CustomerChannelModel(list.get(j).getUuid(), list.get(j).getDesc()));
                            break;
                        }
                    }
                }
        
        
            } else {
                // With no saved order, the choose entry and every server field are shown and
                // written back as the saved selection, so the next call takes the merge path.
                userChannels.add(new CustomerChannelModel(CustomerConstants.CHOOSE_CHANNEL_UUID, ResourceCache.getInstance(activity).getLocalizedString(R.string.customer_choose)));
                for (int j = 0; j < list.size(); j++) {
                    userChannels.add(new CustomerChannelModel(list.get(j).getUuid(), list.get(j).getDesc()));
                    allChannels.add(new CustomerChannelModel(list.get(j).getUuid(), list.get(j).getDesc()));
                }
                BankInfoLoader.clearList(activity, CustomerConstants.SELECTED_CHANNELS);
                BankInfoLoader.saveList(activity, userChannels, CustomerConstants.SELECTED_CHANNELS);
            }
        } else {
            // An empty or null field list leaves only the choose entry in both lists and
            // overwrites the saved selection. userChannels becomes a new object here, so the label
            // adapter must be rebuilt.
            allChannels.clear();
            allChannels.add(new CustomerChannelModel(CustomerConstants.CHOOSE_CHANNEL_UUID, ResourceCache.getInstance(activity).getLocalizedString(R.string.customer_choose)));
            userChannels = new ArrayList<>();
            userChannels.add(new CustomerChannelModel(CustomerConstants.CHOOSE_CHANNEL_UUID, ResourceCache.getInstance(activity).getLocalizedString(R.string.customer_choose)));
            BankInfoLoader.clearList(activity, CustomerConstants.SELECTED_CHANNELS);
            BankInfoLoader.saveList(activity, userChannels, CustomerConstants.SELECTED_CHANNELS);
        }
    }
    /**
     * Lists the current folder, first fetching its custom field list when the folder has channels
     * and preloaded is false. Customer and contract folders qualify only in folder view, and
     * deliverables only at its top level with an empty uuid; these show the bottom bar. Other
     * folders list page 0 at once and hide the bottom bar.
     */
    public void loadFolderContent() {
        channelChanged = false;
        // Without preloaded, the filter and both channel lists are emptied so labels from the
        // previous folder are not reused.
        if (!preloaded) {
            userdefinedFilter = "";
            userChannels.clear();
            allChannels.clear();
        }
        if (TextUtils.equals(currentFoldertype, "customer") && TextUtils.equals(pageType, BusDocumentConstants.TYPE_FOLDER)) {
            if (preloaded) {
                pageStart = 0;
                loadPage(pageType);
            } else {
                // onListLoaded receives this list and then loads page 0.
                UserDefinedListLoader loader = new UserDefinedListLoader(activity);
                loader.load();
                loader.setListener(this);
            }
            bottomLayout.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(currentFoldertype, "contract") && TextUtils.equals(pageType, BusDocumentConstants.TYPE_FOLDER)) {
            if (preloaded) {
                pageStart = 0;
                loadPage(pageType);
            } else {
                ContractRepository instance = ContractRepository.getInstance();
                // The contract field list is handled by the TYPE_CUSTOM_FIELDS branch of
                // onDocumentEvent.
                String url = UrlBuilder.getInstance().buildUrlWithToken(activity, "/app/contract/userdefinedlist");
                instance.loadCustomFieldList(activity, url);
            }
            bottomLayout.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(currentFoldertype, "deliverables") && TextUtils.isEmpty(currentUuid)) {
            if (preloaded) {
                pageStart = 0;
                loadPage(pageType);
            } else {
                // The project field list is handled by the EVENT_PROJECT_USERDEFINED branch of
                // onDocumentEvent.
                requestHelper.loadUserdefinedList(activity);
            }
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            pageStart = 0;
            loadPage(pageType);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the files with the listed folder's uuid and type, plus the
     * MoreAttachLayout.getDocempArray value under wxfile. The response is parsed as
     * DataModel<LoanDocListModel> and delivered, tagged POST_SUCCESS, to the callback given at
     * construction.
     */
    public void uploadFiles(ArrayList<File> files) {
        // LinkedHashMap keeps the parameters in insertion order.
        LinkedHashMap<String, String> headArgs = new LinkedHashMap<>();
        headArgs.put("uuid", currentUuid);
        headArgs.put("foldertype", currentFoldertype);
        headArgs.put("wxfile", MoreAttachLayout.getDocempArray());
        Log.i("tag", "setOnItemClickListener==4==" + currentFoldertype);
        ApiRequestSender sender = ApiRequestSender.getInstance();
        String api = BusDocumentConstants.UPLOAD_URL;
        RequestBean requestBean = RequestBean.create();
        requestBean.setParams(headArgs);
        requestBean.setTag("POST_SUCCESS");
        Type type = new TypeToken<DataModel<LoanDocListModel>>() {
        }.getType();
        sender.uploadFiles(api, requestBean, uploadCallback, type, "file", files);
    }

    /**
     * Handles a loaded page of rows, a reload of the file listing, and the custom field lists for
     * contract and project folders. Any other event type is ignored.
     */
    public void onDocumentEvent(BusDocumentEvent event) {
        String token = event.getType();
        if (TextUtils.equals(BusDocumentConstants.EVENT_LIST_LOADED, token)) {
            // The clicked folder is pushed onto the breadcrumb only for a load started by opening
            // it from the list. This excludes load-more, reload, channel changes, breadcrumb or
            // back navigation, and the move reset that nulls currentFile.
            if ((currentFile != null && !atFolderRoot) && !refreshing && !reloadRequested && !channelChanged) {
                folderPath.add(currentFile);
                folderAdapter.setItems(folderPath);
                folderRecyclerView.scrollToPosition(folderAdapter.getItemCount() - 1);
            }
            List<BusdocumentModel> models = (List<BusdocumentModel>) event.getData();
            totalCount = event.getTotal();
            // A load-more response ends the footer's loading state and is appended, while any
            // other response replaces the rows. A null row list keeps the current rows.
            if (refreshing) {
                refreshLayout.loadMoreComplete(0);
            }

            if (models != null) {
                if (!refreshing) {
                    documents.clear();
                }
                documents.addAll(models);
            }
            refreshing = false;

            // Every row, old and new, is tagged by the current page type: 1 for folder view, 2 for
            // file view.
            for (BusdocumentModel dModel : documents) {
                if (TextUtils.equals(pageType, BusDocumentConstants.TYPE_FOLDER)) {
                    dModel.setItemtype(1);
                } else {
                    dModel.setItemtype(2);
                }
            }

            documentAdapter.setModule(currentFoldertype, currentUuid);
            documentAdapter.notifyDataSetChanged();
            // Load-more stays on only while a full page is shown and more rows exist. With 30 in
            // total, start 0 and 14 rows give 30 > 14, so it stays on. Start 14 and 28 rows give
            // 30 > 28, still on. Start 28 and 30 rows give 30 > 42, which is false, so it turns
            // off.
            if (documents.size() >= pageSize && totalCount > pageStart + pageSize) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }
            Log.i("tag", "setOnItemClickListener==5==" + currentFoldertype);
            // The breadcrumb bar is hidden at the root, where the folder type is empty.
            if (TextUtils.isEmpty(currentFoldertype)) {
                folderRecyclerView.setVisibility(View.GONE);
            } else {
                folderRecyclerView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(BusDocumentConstants.EVENT_RELOAD, token)) {
            // Reload lists files from row 0 in the current folder whatever the pageType field
            // holds. reloadRequested stops the breadcrumb push until a folder is opened from the
            // list.
            reloadRequested = true;
            pageStart = 0;
            BusDocumentConstants.busFlag = false;
            loadPage(BusDocumentConstants.TYPE_FILE);
        } else if (TextUtils.equals(ContractConstants.TYPE_CUSTOM_FIELDS, token)) {
            // Contract fields: channels are rebuilt under the contract keys, and the first one
            // becomes the filter for a listing from row 0.
            List<ContractUserdefinedlistModel> contractList = (List<ContractUserdefinedlistModel>) event.getData();
            handleContractChannels(contractList);
            initChannelList();
            pageStart = 0;
            if (userChannels != null && userChannels.size() > 0) {
                userdefinedFilter = userChannels.get(0).getUuid();
                loadPage(pageType);
            } else {
                userdefinedFilter = "";
                loadPage(pageType);
            }
        } else if (TextUtils.equals(BusDocumentConstants.EVENT_PROJECT_USERDEFINED, token)) {
            // Project fields go through applyContractChannels, which stores them under the project
            // channel keys.
            List<ContractUserdefinedlistModel> projList = (List<ContractUserdefinedlistModel>) event.getData();
            applyContractChannels(projList);
            initChannelList();
            pageStart = 0;
            if (userChannels != null && userChannels.size() > 0) {
                userdefinedFilter = userChannels.get(0).getUuid();
                loadPage(pageType);
            } else {
                userdefinedFilter = "";
                loadPage(pageType);
            }
        }

    }

    /**
     * Asks before uploading. Only the positive button calls uploadFiles; cancel, back or an
     * outside touch drops the files.
     */
    public void showUploadConfirm(ArrayList<File> files) {
        final BusdocAlertDialog alertDialog = new BusdocAlertDialog(activity);
        alertDialog.builder();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setTitle(ResourceCache.getInstance(activity).getLocalizedString(R.string.Message));
        alertDialog.setDesc(ResourceCache.getInstance(activity).getLocalizedString(R.string.BusDocument_UploadTip));
        alertDialog.setWidthRatio(0.75f);
        alertDialog.setPositiveButton(ResourceCache.getInstance(activity).getLocalizedString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadFiles(files);
            }
        });
        alertDialog.setNegativeButton(ResourceCache.getInstance(activity).getLocalizedString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        alertDialog.show();
    }

    /**
     * Same merge as applyCustomerChannels, but the leading entry is the project all channel, and
     * the saved order and hidden list are read under the project channel keys.
     */
    private void applyContractChannels(List<ContractUserdefinedlistModel> list) {
        userChannels.clear();
        allChannels.clear();
        allChannels.add(new CustomerChannelModel(BusDocumentConstants.PROJECT_CHANNEL_ALL, ResourceCache.getInstance(activity).getLocalizedString(R.string.journal_all)));
        if (list != null && list.size() != 0) {
            int size = list.size();
            ArrayList<CustomerChannelModel> channels = BankInfoLoader.readList(activity, BusDocumentConstants.PROJECT_CHANNEL_KEY);
            if (channels != null && channels.size() != 0) {
                // 先存储动态表单的内容
                for (int i = 0; i < size; i++) {
                    allChannels.add(new CustomerChannelModel(list.get(i).getUuid(), list.get(i).getDesc()));
                }
                // 按照用户之前保存的顺序重新为可选择选项排序
                for (int i = 0; i < channels.size(); i++) {
                    for (int j = 0; j < allChannels.size(); j++) {
                        if (allChannels.get(j).getUuid().equals(channels.get(i).getUuid())) {
                            userChannels.add(allChannels.get(j));
                            break;
                        }
                    }
                }
                // 这些是新增的但未保存的字段
                List<String> keys = new ArrayList<>();
                // 那些是保存过但现在时间已删除的字段
                ArrayList<CustomerChannelModel> delChannels = BankInfoLoader.readList(activity, BusDocumentConstants.PROJECT_CHANNEL_DELETED_KEY);

                for (ContractUserdefinedlistModel field : list) {
                    keys.add(field.getUuid());
                }
                // 根据保存过但现在已删除的字段，清理选项信息
                if (delChannels != null && delChannels.size() > 0) {
                    List<String> temlKeys = new ArrayList<>();
                    for (CustomerChannelModel channel : delChannels) {
                        temlKeys.add(channel.getUuid());
                    }
                    keys.removeAll(temlKeys);
                }
                // 清理已存在字段
                for (CustomerChannelModel channel : channels) {
                    keys.remove(channel.getUuid());
                }
                // 补充新增字段
                for (int j = 0; j < list.size(); j++) {
                    for (int k = 0; k < keys.size(); k++) {
                        if (list.get(j).getUuid().equals(keys.get(k))) {
                            userChannels.add(new CustomerChannelModel(list.get(j).getUuid(), list.get(j).getDesc()));
                            break;
                        }
                    }
                }


            } else {
                userChannels.add(new CustomerChannelModel(BusDocumentConstants.PROJECT_CHANNEL_ALL, ResourceCache.getInstance(activity).getLocalizedString(R.string.journal_all)));
                for (int j = 0; j < list.size(); j++) {
                    userChannels.add(new CustomerChannelModel(list.get(j).getUuid(), list.get(j).getDesc()));
                    allChannels.add(new CustomerChannelModel(list.get(j).getUuid(), list.get(j).getDesc()));
                }
                BankInfoLoader.clearList(activity, BusDocumentConstants.PROJECT_CHANNEL_KEY);
                BankInfoLoader.saveList(activity, userChannels, BusDocumentConstants.PROJECT_CHANNEL_KEY);
            }
        } else {
            userChannels = new ArrayList<>();
            userChannels.add(new CustomerChannelModel(BusDocumentConstants.PROJECT_CHANNEL_ALL, ResourceCache.getInstance(activity).getLocalizedString(R.string.journal_all)));
            BankInfoLoader.clearList(activity, BusDocumentConstants.PROJECT_CHANNEL_KEY);
            BankInfoLoader.saveList(activity, userChannels, BusDocumentConstants.PROJECT_CHANNEL_KEY);
        }
    }

    /**
     * Same merge again for contract folders, using the contract all entry and the contract saved
     * and hidden keys.
     */
    private void handleContractChannels(List<ContractUserdefinedlistModel> list) {
        userChannels.clear();
        allChannels.clear();
        allChannels.add(new CustomerChannelModel(ContractConstants.CHANNEL_ALL, ResourceCache.getInstance(activity).getLocalizedString(R.string.journal_all)));
        if (list != null && list.size() != 0) {
            int size = list.size();
            ArrayList<CustomerChannelModel> channels = BankInfoLoader.readList(activity, ContractConstants.MY_CHANNEL_TYPE);
            if (channels != null && channels.size() != 0) {
                // 先存储动态表单的内容
                for (int i = 0; i < size; i++) {
                    allChannels.add(new CustomerChannelModel(list.get(i).getUuid(), list.get(i).getDesc()));
                }
                // 按照用户之前保存的顺序重新为可选择选项排序
                for (int i = 0; i < channels.size(); i++) {
                    for (int j = 0; j < allChannels.size(); j++) {
                        if (allChannels.get(j).getUuid().equals(channels.get(i).getUuid())) {
                            userChannels.add(allChannels.get(j));
                            break;
                        }
                    }
                }
                // 这些是新增的但未保存的字段
                List<String> keys = new ArrayList<>();
                // 那些是保存过但现在时间已删除的字段
                ArrayList<CustomerChannelModel> delChannels = BankInfoLoader.readList(activity, ContractConstants.MORE_CHANNEL_TYPE);

                for (ContractUserdefinedlistModel field : list) {
                    keys.add(field.getUuid());
                }
                // 根据保存过但现在已删除的字段，清理选项信息
                if (delChannels != null && delChannels.size() > 0) {
                    List<String> temlKeys = new ArrayList<>();
                    for (CustomerChannelModel channel : delChannels) {
                        temlKeys.add(channel.getUuid());
                    }
                    keys.removeAll(temlKeys);
                }
                // 清理已存在字段
                for (CustomerChannelModel channel : channels) {
                    keys.remove(channel.getUuid());
                }
                // 补充新增字段
                for (int j = 0; j < list.size(); j++) {
                    for (int k = 0; k < keys.size(); k++) {
                        if (list.get(j).getUuid().equals(keys.get(k))) {
                            userChannels.add(new CustomerChannelModel(list.get(j).getUuid(), list.get(j).getDesc()));
                            break;
                        }
                    }
                }


            } else {
                userChannels.add(new CustomerChannelModel(ContractConstants.CHANNEL_ALL, ResourceCache.getInstance(activity).getLocalizedString(R.string.journal_all)));
                for (int j = 0; j < list.size(); j++) {
                    userChannels.add(new CustomerChannelModel(list.get(j).getUuid(), list.get(j).getDesc()));
                    allChannels.add(new CustomerChannelModel(list.get(j).getUuid(), list.get(j).getDesc()));
                }
                BankInfoLoader.clearList(activity, ContractConstants.MY_CHANNEL_TYPE);
                BankInfoLoader.saveList(activity, userChannels, ContractConstants.MY_CHANNEL_TYPE);
            }
        } else {
            userChannels = new ArrayList<>();
            userChannels.add(new CustomerChannelModel(ContractConstants.CHANNEL_ALL, ResourceCache.getInstance(activity).getLocalizedString(R.string.journal_all)));
            BankInfoLoader.clearList(activity, ContractConstants.MY_CHANNEL_TYPE);
            BankInfoLoader.saveList(activity, userChannels, ContractConstants.MY_CHANNEL_TYPE);
        }
    }

    /**
     * 处理文件选择和自定义字段选择页面的返回结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 160 carries picked files. Codes 100, 101 and 102 with result 3 mean a channel
        // editor saved a new order: the saved list is read back, the label row is rebuilt on the
        // new object, and listing restarts at row 0 filtered by the first channel. The project
        // case reloads only when that list is non-empty, and other codes or results are ignored.
        if (requestCode == 160) {
            handlePickerResult(data);
        // 从用户自定义字段弹出的选择框回来
        } else if (requestCode == 100 && resultCode == 3) {
            userChannels.clear();
            userChannels = BankInfoLoader.readList(activity, CustomerConstants.SELECTED_CHANNELS);
            initChannelList();
            pageStart = 0;
            // channelChanged keeps this reload from pushing a breadcrumb entry.
            channelChanged = true;
            userdefinedFilter = userChannels.get(0).getUuid();
            loadPage(pageType);
        } else if (requestCode == 101 && resultCode == 3) {
            userChannels.clear();
            userChannels = BankInfoLoader.readList(activity, ContractConstants.MY_CHANNEL_TYPE);
            initChannelList();
            pageStart = 0;
            channelChanged = true;
            userdefinedFilter = userChannels.get(0).getUuid();
            loadPage(pageType);
        } else if (requestCode == 102 && resultCode == 3) {
            userChannels.clear();
            userChannels = BankInfoLoader.readList(activity, BusDocumentConstants.PROJECT_CHANNEL_KEY);
            initChannelList();
            pageStart = 0;
            channelChanged = true;
            if (userChannels != null && userChannels.size() > 0) {
                userdefinedFilter = userChannels.get(0).getUuid();
                loadPage(pageType);
            }
        }
    }
    /**
     * 按sign区分返回文件的来源，收集待上传的文件
     */
    private void handlePickerResult(Intent data) {
        // The sign extra names the source: 2 is a FileInfo path, 1 a File under pcreturnbitfile,
        // and 3 a list of Image paths. Any other sign, or a missing pc file or image list, leaves
        // the list empty, and the confirmation dialog is still shown.
        if (data == null) {
            return;
        }
        ArrayList<File> files = new ArrayList<>();
        Bundle bundle = data.getExtras();
        File pcFile = (File) bundle.getSerializable("pcreturnbitfile");
        FileInfo fileInfo = bundle.getParcelable("file");
        ArrayList<Image> images = bundle.getParcelableArrayList("images");

        String filePath = bundle.getString("sign", "");
        if ("2".equals(filePath)) {
            String pathCloud = fileInfo.getPath();
            File cloudFile = new File(pathCloud);
            files.add(cloudFile);
        } else if ("1".equals(filePath)) {
            // A returned file is used only if it exists. Its name may be rewritten by
            // getDisplayFileName; a file of that name in the same directory is sent if it exists.
            if (pcFile != null && pcFile.exists()) {
                String localPath = getDisplayFileName(pcFile);
                String path = pcFile.getParent() + "/" + localPath;
                File file = new File(path);
                files.add(file.exists() ? file : pcFile);
            }
        } else if ("3".equals(filePath)) {
            if (images != null && images.size() > 0) {
                for (Image image : images) {
                    String imagePath = image.getPath();
                    File imagefile = new File(imagePath);
                    files.add(imagefile);
                }
            }
        }
        // 弹窗确认是否上传
        showUploadConfirm(files);
    }
    /**
     * Names containing http are URL-decoded as UTF-8 and cut after the last slash, so
     * http%2Fdir%2Freport.pdf becomes report.pdf. Other names come back unchanged, and so does the
     * raw name if decoding throws.
     */
    private String getDisplayFileName(File file) {
        String fileName = file.getName();
        if (fileName.contains("http")) {
            try {
                fileName = URLDecoder.decode(file.getName(), "utf-8");
                if (fileName.contains("/")) {
                    int i = fileName.lastIndexOf("/") + 1;
                    fileName = fileName.substring(i);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return fileName;
    }

    /**
     * 按当前操作分享或查看选中的文件
     */
    public void openFile() {
        // Shares when pendingAction is weixin and views when it is look, each with a
        // BusDocumentHelper form chosen by isDefaultPackage. The helper object is not kept, and
        // any other pendingAction does nothing.
        if (TextUtils.equals("weixin", pendingAction)) {
            if (CommonUtils.isDefaultPackage(activity)) {
                new BusDocumentHelper(activity, currentFile.getFilepath(),
                        currentFile.getFileid(), currentFile.getFilename(), currentFile.getFileformat(), 1);
            } else {
                new BusDocumentHelper(activity, currentFile.getFilepath(),
                        currentFile.getFileid(), currentFile.getFilename(), currentFile.getFileformat(), 3);
            }
        } else if (TextUtils.equals("look", pendingAction)) {
            if (CommonUtils.isDefaultPackage(activity)) {
                new BusDocumentHelper(activity, currentFile.getFilepath(),
                        currentFile.getFilepath(), currentFile.getFileid(), 0);
            } else {
                new BusDocumentHelper(activity, currentFile.getFilepath(),
                        currentFile.getFilepath(), null);
            }
        }
    }
}
