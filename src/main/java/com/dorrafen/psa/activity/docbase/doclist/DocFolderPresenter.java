/*
 * Drives a paged document browser with two lists: a vertical pull-to-load list of files and
 * folders, and a horizontal breadcrumb of the folders opened so far. Pages are requested through
 * DocListRequest with tag "2", and the list is rebuilt when the host forwards the resulting
 * DocEvent to onDocEvent. The host must assign pullLayout, pullRecyclerView and folderRecycler
 * before start(), because start() attaches adapters and listeners to them. Opening a folder,
 * tapping a breadcrumb or calling goBack changes selectedId, which is sent as "treeid", and
 * restarts paging at index 0. The "more" tag on an item opens a bottom menu whose choices act on
 * currentDoc, the last item tapped.
 */
package com.dorrafen.psa.activity.docbase.doclist;

import android.app.Activity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.docbase.activity.DocShareDetailActivity;
import com.dorrafen.psa.activity.docbase.adapter.DocListAdapter;
import com.dorrafen.psa.activity.docbase.adapter.PathAdapter;
import com.dorrafen.psa.activity.docbase.request.DocListRequest;
import com.dorrafen.psa.activity.docbase.event.DocEvent;
import com.dorrafen.psa.activity.docbase.share.ShareDialog;
import com.dorrafen.psa.activity.docbase.share.ShareMenuDialog;
import com.dorrafen.psa.activity.busdocument.BusDocumentConstants;
import com.dorrafen.psa.activity.busdoc.event.BusDocumentEvent;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.DocMainListModel;
import com.dorrafen.psa.model.document.DocuParseData;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.accessory.ToastUtil2;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.BusDocumentHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the refresh listener only for load-more, because initDocList turns pull-down off.
 */
public class DocFolderPresenter implements PullToRefreshLayout.OnRefreshListener {

    /**
     * Used as the context for adapters, dialogs, localized strings, URL building and the request
     * sender.
     */
    private Activity activity;

    public PullToRefreshLayout pullLayout;
    public PullableRecycleView pullRecyclerView;

    public PathAdapter folderAdapter;
    public RecyclerView folderRecycler;

    // ── 分页
    public int startIndex=0;
    /**
     * Sent as "limit" on every page request; onLoadMore sets it back to 14 before each further
     * page.
     */
    private int pageSize=14;
    /**
     * Total row count reported by the last FAVORITE_LIST event; onDocEvent compares it with
     * startIndex + pageSize to decide whether more pages remain.
     */
    private int totalCount=0;

    // ── 状态标志
    protected boolean loadingMore=false;
    /**
     * While true, a FAVORITE_LIST response does not push currentDoc onto the breadcrumb. It is set
     * when a favorite or share-detail result triggers a reload, and it is cleared only when a
     * folder is opened from the list.
     */
    public boolean reloadFlag=false;
    /**
     * Set by the host to keep the next FAVORITE_LIST response from pushing currentDoc onto the
     * breadcrumb; onDocEvent clears it after handling any event.
     */
    public  boolean skipRefresh = false;

    // ── 业务数据
    public DocListAdapter docAdapter;
    /**
     * The same list instance is handed to docAdapter, so it is cleared and refilled in place, and
     * notifyDataSetChanged then shows the new rows.
     */
    private List<DocMainListModel> docList=new ArrayList<DocMainListModel>();
    private DocListRequest requestSender;

    /**
     * Last item tapped in the list. The menu handlers, requestList and openFile all read it, so
     * they rely on a tap having happened first.
     */
    private DocMainListModel currentDoc;
    /**
     * "1" when the tapped item has a favorite id and "0" otherwise; passed to the menu, which uses
     * it to choose between favorite and cancel-favorite.
     */
    public String favoriteState;
    /**
     * Menu choice recorded when it is selected; openFile reads it to pick between the WeChat and
     * view paths.
     */
    private String dialogChoice;

    /**
     * Breadcrumb entries shared with folderAdapter; index 0 is the root entry, whose id is empty.
     */
    public List<DocMainListModel> folderPath=new ArrayList<DocMainListModel>();
    /**
     * True after a breadcrumb tap or goBack, so that the response to that load does not append
     * currentDoc to the path again; opening a folder from the list sets it back to false.
     */
    private boolean navigated=false;
    public boolean resetFlag=false;

    // ── 查询条件
    public String selectedUuid="";
    /**
     * Folder id sent as "treeid"; empty means the root, and onDocEvent then hides the breadcrumb
     * bar.
     */
    public String selectedId="";
    public String filterText="";
    /**
     * Class of the tapped item: "1" is handled as a folder, any other value as a file.
     */
    public String docClass="";

    /**
     * Resolved once in the constructor and passed to the WeChat text share as its failure message.
     */
    public String shareFailedMsg="";

    public DocFolderPresenter(Activity activity) {
        this.activity = activity;
        this.requestSender = new DocListRequest(activity);
        shareFailedMsg = ResourceCache.getInstance(activity).getLocalizedString(R.string.BusDocument_ShareFailed);
    }

    /**
     * Disables pull-down so that only load-more reaches this listener. Adapter mode "2" matches
     * the "2" tag used for every request in this presenter.
     */
    private void initDocList() {
        pullLayout.setIscanPullDown(false);
        pullLayout.setOnRefreshListener(this);

        docAdapter = new DocListAdapter(activity, docList, "2");
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        pullRecyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        pullRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        pullRecyclerView.setAdapter(docAdapter);
        pullRecyclerView.setItemAnimator(new DefaultItemAnimator());
        pullRecyclerView.setBackgroundResource(R.color.White);

        docAdapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object data, int position, String tag) {
                // Every tap records the item, its class, uuid and favorite state first, because
                // both the "item" and "more" branches, and later menu actions, read these fields.
                currentDoc = (DocMainListModel) data;
                docClass = currentDoc.getDocclass();
                selectedUuid = currentDoc.getUuid();
                favoriteState = "1";
                if (TextUtils.isEmpty(currentDoc.getFavoriteid())) {
                    favoriteState = "0";
                }
                // A plain tap only does something on folders; tapping a file row changes no list
                // state.
                if (TextUtils.equals("item", tag)) {
                    if (TextUtils.equals(docClass, "1")) {
                        // Clears navigated and reloadFlag so that the response to this load
                        // appends the opened folder to the breadcrumb. EVENT_RESET is posted
                        // before the page is reloaded.
                        selectedId = currentDoc.getId();
                        filterText = "";
                        navigated = false;
                        reloadFlag = false;
                        resetFlag=false;
                        EventBus.getDefault().post(new DocEvent(null, DocEvent.EVENT_RESET, 0));
                        resetPage();
                    }
                } else if (TextUtils.equals("more", tag)) {
                    // Files are titled by file name and folders by folder name in the share menu.
                    String sharePath = currentDoc.getFilename();
                    if (TextUtils.equals(docClass, "1")) {
                        // 文件夹使用foldername
                        sharePath = currentDoc.getFoldername();
                    }
                    showShareDialog(sharePath);
                }
            }

            @Override
            public void onItemLongClick(Object data, int position, String tag) {
            }
        });
    }

    /**
     * The breadcrumb runs horizontally and shares folderPath with its adapter, so edits to the
     * list must be followed by a notify call to show.
     */
    private void initFolderPath() {
        folderAdapter=new PathAdapter(activity,folderPath);
        LinearLayoutManager layoutManager=new LinearLayoutManager(activity);
        folderRecycler.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        folderRecycler.setAdapter(folderAdapter);
        folderRecycler.setItemAnimator(new DefaultItemAnimator());

        folderAdapter.setOnPathClickListener(new PathAdapter.PathClickListener() {
            @Override
            public void onPathClick(Object data, int position, String tag) {
                // Loading the clicked folder and setting navigated=true makes onDocEvent skip
                // pushing currentDoc, since the path is trimmed here instead.
                DocMainListModel clickedItem=(DocMainListModel)data;
                selectedId=clickedItem.getId();
                filterText="";
                EventBus.getDefault().post(new DocEvent(null,DocEvent.EVENT_RESET,0));
                resetPage();
                navigated=true;
                // Tapping the root rebuilds the path as a single root entry and hides the bar.
                if(position==0){

                    folderRecycler.setVisibility(View.GONE);
                    folderPath.clear();
                    DocMainListModel docmain=new DocMainListModel();
                    docmain.setId("");
                    docmain.setFoldername(ResourceCache.getInstance(activity).getLocalizedString(R.string.documents));
                    folderPath.add(docmain);

                }else{
                    // Trims every entry after the tapped one, working from a copy so that removals
                    // do not shift the indices being read. For example, with [root, A, B, C],
                    // tapping A at position 1 removes B and C, leaving [root, A].
                    List<DocMainListModel> tmpFolderPath=new ArrayList<DocMainListModel>();
                    tmpFolderPath.addAll(folderPath);
                    for(int i=position+1;i<tmpFolderPath.size();i++){

                        folderPath.remove(tmpFolderPath.get(i));

                    }
                    folderAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onPathLongClick(Object data, int position, String tag) {

            }
        });

    }


    /**
     * Offers WeChat or e-mail, and both send the document's download path as plain text.
     */
    private void showFileActions() {
        final ShareDialog shareDialog=new ShareDialog(activity);
        shareDialog.build();
        shareDialog.setWechatListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.shareTextToWeChat(currentDoc.getDownloadpath(), shareFailedMsg);
            }
        });
        shareDialog.setEmailListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.sendTextByMail(activity, currentDoc.getDownloadpath());
            }
        });

        shareDialog.show();

    }


    /******************** 初始化 ********************/
    public void start(){
        // Adapters must exist before loadPage, because onDocEvent fills docAdapter and touches
        // folderAdapter. The root breadcrumb with an empty id is added after the first request is
        // issued.
        initDocList();
        initFolderPath();
        loadPage();

        DocMainListModel  docmain=new DocMainListModel();
        docmain.setId("");
        docmain.setFoldername(ResourceCache.getInstance(activity).getLocalizedString(R.string.documents));
        folderPath.add(docmain);


    }

    /**
     * Acts only when a folder below the root is open. For example, [root, A, B] becomes [root, A],
     * and A's id is loaded from index 0. A path holding only the root is left unchanged.
     */
    public void goBack() {
        if(folderPath.size()>1){

            folderPath.remove(folderPath.size()-1);
            selectedId=folderPath.get(folderPath.size()-1).getId();
            filterText="";
            // Posts FILTER_EMPTY on the bus at the same time as filterText is cleared.
            EventBus.getDefault().post(new BusDocumentEvent(null,BusDocumentConstants.FILTER_EMPTY,0));
            resetPage();
            navigated=true;
            folderAdapter.notifyDataSetChanged();

            if(folderPath.size()==0){
                folderRecycler.setVisibility(View.GONE);
                folderPath.clear();
                DocMainListModel  docmain=new DocMainListModel();
                docmain.setId("");
                docmain.setFoldername(ResourceCache.getInstance(activity).getLocalizedString(R.string.BusDocument_TitleSimple));
                folderPath.add(docmain);

            }
        }
    }
    /**
     * Restarts paging at the first page of the current folder and filter.
     */
    public void resetPage() {
        startIndex=0;
        loadPage();
    }

    /**
     * 显示文件操作弹窗
     *
     * @param shareTitle 分享标题，文件夹时使用文件夹名称
     */
    private void showShareDialog(String shareTitle) {
        // Passes the folder share flag, favorite state, suffix, title, item class, folder admin
        // value and item type, from which the menu builds its options.
        ShareMenuDialog menuDialog = new ShareMenuDialog(activity, R.style.DialogTheme);
        menuDialog.setShareParams("", currentDoc.getFoldershare(), "",
                favoriteState, currentDoc.getSuffix(), shareTitle, true,
                docClass, currentDoc.getCurrfolderadmin(), currentDoc.getItemType());

        Window window = menuDialog.getWindow();
        // Shows the menu as a full-width sheet with no padding, anchored to the bottom of the
        // screen.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_menu_animStyle);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        menuDialog.setCanceledOnTouchOutside(true);

        menuDialog.show();

        menuDialog.setOnMenuItemSelectedListener(new ShareMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onSelected(String selectedType) {
                // Stored so that openFile, which is reached from the WeChat and view branches,
                // knows which action was chosen.
                dialogChoice = selectedType;
                if (TextUtils.equals(ShareMenuDialog.typeWeixin, selectedType)) {
                    // WeChat, view and download all need a stored file path; without one, a "does
                    // not exist" toast is shown instead.
                    if (TextUtils.isEmpty(currentDoc.getFilepath())) {
                        ToastUtil2.show(ResourceCache.getInstance(activity).getLocalizedString(R.string.BusDocument_NoExistent));
                        return;
                    }
                    // openFile runs here only when requestPermission returns true for external
                    // storage writing.
                    if (CommonUtils.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", activity)) {
                        openFile();
                    }
                } else if (TextUtils.equals(ShareMenuDialog.typeShare, selectedType)) {
                    // An item with no share id, or one whose share status is not "0", opens the
                    // share detail screen tagged EVENT_SHARE_DETAIL. Status "0" with a share id
                    // opens the WeChat/e-mail dialog instead.
                    if (TextUtils.isEmpty(currentDoc.getShareid())) {
                        DocShareDetailActivity.start(activity, DocEvent.EVENT_SHARE_DETAIL, currentDoc, currentDoc.getFoldershare());
                    } else {
                        if (TextUtils.equals("0", currentDoc.getStatus())) {
                            showFileActions();
                        } else {
                            DocShareDetailActivity.start(activity, DocEvent.EVENT_SHARE_DETAIL, currentDoc, currentDoc.getFoldershare());
                        }
                    }
                } else if (TextUtils.equals(ShareMenuDialog.typeLook, selectedType)) {
                    if (TextUtils.isEmpty(currentDoc.getFilepath())) {
                        ToastUtil2.show(ResourceCache.getInstance(activity).getLocalizedString(R.string.BusDocument_NoExistent));
                        return;
                    }
                    if (CommonUtils.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", activity)) {
                        openFile();
                    }
                } else if (TextUtils.equals(ShareMenuDialog.typeFavorite, selectedType)) {
                    requestList(ShareMenuDialog.typeFavorite);
                } else if (TextUtils.equals(ShareMenuDialog.typeCancelFavorite, selectedType)) {
                    requestList(ShareMenuDialog.typeCancelFavorite);
                } else if (TextUtils.equals(ShareMenuDialog.typeDownload, selectedType)) {
                    if (TextUtils.isEmpty(currentDoc.getFilepath())) {
                        ToastUtil2.show(ResourceCache.getInstance(activity).getLocalizedString(R.string.BusDocument_NoExistent));
                    } else {
                        // The download URL is the server URL built from "/" followed by the stored
                        // file path, and the file name labels the download.
                        String url = UrlBuilder.getInstance().buildUrl(activity, "/" + currentDoc.getFilepath());
                        DialogHelper.getInstance().showDownloadDialog(activity, url, currentDoc.getFilename(), null, false);
                    }
                }
            }
        });
    }

    /**
     * Cancelling sends only the favorite id to the cancel URL. Adding sends "sign" set to
     * docClass: for a file (class "0") it sends the uuid with an empty treeid, and for a folder it
     * sends the folder id with an empty uuid.
     */
    public void requestList(String type){
        RequestParams params = new RequestParams();
        String url;
        if(TextUtils.equals(ShareMenuDialog.typeCancelFavorite,type)){
            url = UrlBuilder.getInstance().buildUrlWithToken(activity,DocEvent.CANCEL_FAVORITE_URL);
            params.put("favoriteid", currentDoc.getFavoriteid());
        }else{
            params.add("sign", docClass);
            if(TextUtils.equals("0",docClass)) {
                params.add("treeid", "");
                params.add("uuid", selectedUuid);

            }else {
                params.add("treeid", currentDoc.getId());
                params.add("uuid", "");
            }
            url = UrlBuilder.getInstance().buildUrlWithToken(activity,
                    DocEvent.FAVORITE_URL);
        }
        requestSender.requestDocListWithParams(url, params, "2");
    }

    /**
     * Handles events forwarded by the host: list results rebuild the list, while favorite or
     * share-detail results reload the first page.
     */
    public void onDocEvent(DocEvent event) {
        String type = event.getType();
        if (TextUtils.equals(DocEvent.FAVORITE_LIST, type)) {
            // Pushes the tapped folder onto the breadcrumb only for a fresh folder open. Any of
            // breadcrumb navigation, load-more, a reload or skipRefresh suppresses the push, and a
            // null currentDoc (no tap yet) also skips it.
            if (currentDoc != null && !navigated && !loadingMore && !reloadFlag && !skipRefresh) {
                folderPath.add(currentDoc);
                folderAdapter.setItems(folderPath);
                folderRecycler.scrollToPosition(folderAdapter.getItemCount()-1);
            }
            List<DocMainListModel> list = (List<DocMainListModel>) event.getData();
            totalCount = event.getTotalCount();
            if (loadingMore) {
                pullLayout.loadMoreComplete(0);
            }
            if (list != null) {
                // The first page replaces the rows and a load-more page is appended. A null list
                // keeps the current rows.
                if (!loadingMore) {
                    docList.clear();
                }
                docList.addAll(list);
            }
            loadingMore = false;
            // Every row is re-tagged on each response: item type 1 for folders (class "1") and 2
            // for everything else.
            for (DocMainListModel model : docList) {
                if (TextUtils.equals("1", model.getDocclass())) {
                    model.setItemtype(1);
                } else {
                    model.setItemtype(2);
                }
            }
            docAdapter.notifyDataSetChanged();
            // With pageSize 14 and totalCount 30: after page 1 (startIndex 0, 14 rows), 30 > 14
            // keeps pull-up on; after load-more at startIndex 14 (28 rows), 30 > 28 keeps it on;
            // at startIndex 28 (30 rows), 30 > 42 fails and pull-up is turned off.
            if (docList.size() >= pageSize && totalCount > startIndex + pageSize) {
                pullLayout.setIscanPullUp(true);
            } else {
                pullLayout.setIscanPullUp(false);
            }
            Log.i("tag", "setOnItemClickListener==5==" + selectedId);
            // An empty selectedId means the root, where the breadcrumb bar is hidden.
            if (TextUtils.isEmpty(selectedId)) {
                folderRecycler.setVisibility(View.GONE);
            } else {
                folderRecycler.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(DocEvent.FAVORITE_ACTION_DONE, type)||TextUtils.equals(DocEvent.EVENT_SHARE_DETAIL, type)) {
            // Reloads the first page after a favorite change or a share-detail result. reloadFlag
            // keeps that response from pushing currentDoc onto the path.
            reloadFlag = true;
            startIndex = 0;
            loadPage();
        }
        // skipRefresh lasts for exactly one event of any type.
        skipRefresh = false;
    }


    /**
     * Requests one page of the current folder with tag "2", passing treeid, start, limit and
     * filter as URL parameters.
     */
    public void loadPage() {
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity,
                DocuParseData.STORE_LIST, "treeid", selectedId, "start", "" + startIndex, "limit", "" + pageSize, "filter", filterText);

        requestSender.requestDocList(url, "2");
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts at the number of rows already loaded, so 14 loaded rows gives
        // start=14. loadingMore makes the response append and finish the load-more spinner.
        startIndex = docList == null ? 0 : docList.size();
        pageSize = 14;
        loadPage();
        loadingMore = true;
    }

    /**
     * Never reached for pulling down, because initDocList turns pull-down off.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * For WeChat, the name is built as file name + "." + suffix, so "report" with "pdf" gives
     * "report.pdf". Any choice other than WeChat or view does nothing.
     */
    public void openFile(){
        // The last option in the delivery mode passed to BusDocumentHelper depends on whether
        // CommonUtils.isDefaultPackage returns true.
        if(TextUtils.equals(ShareMenuDialog.typeWeixin,dialogChoice)){
            if(CommonUtils.isDefaultPackage(activity)) {
                new BusDocumentHelper(activity,currentDoc.getFilepath(),
                        currentDoc.getAttachid(),
                        currentDoc.getFilename()+"."+currentDoc.getSuffix(), currentDoc.getSuffix(), 1);
            }else {
                new BusDocumentHelper(activity,currentDoc.getFilepath(),
                        currentDoc.getAttachid(),
                        currentDoc.getFilename()+"."+currentDoc.getSuffix(), currentDoc.getSuffix(), 3);
            }
        }else if(TextUtils.equals(ShareMenuDialog.typeLook,dialogChoice)){
            // The view path passes the file path twice and adds the attach id only for the default
            // package.
            if(CommonUtils.isDefaultPackage(activity))
                new BusDocumentHelper(activity,currentDoc.getFilepath(),currentDoc.getFilepath(),
                        currentDoc.getAttachid(),0);
            else
                new BusDocumentHelper(activity,currentDoc.getFilepath(),currentDoc.getFilepath(),null);
        }

    }
}
