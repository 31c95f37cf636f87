/*
 * Drives a paged document browser. It fetches one folder's entries at a time, shows them in a list
 * that loads more on pull-up, keeps a horizontal breadcrumb bar, and runs per-item actions such as
 * rename, delete, favorite, share, view, download and upload. The host must assign refreshLayout,
 * listView and pathView before calling initialize, because the setup methods dereference them.
 * Opening a folder, tapping the path, going back and loading more each change selectedTreeId,
 * pageOffset or filterKeyword and then call requestList. List results come back through
 * onDocEvent, which fills loadedItems, updates the breadcrumb and decides whether another page can
 * be pulled; completion events routed there reload from the first page.
 */
package com.dorrafen.psa.activity.docbase.doclist;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.donkingliang.imageselector.entry.Image;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.busdocument.BusDocumentConstants;
import com.dorrafen.psa.activity.busdoc.dialog.BusdocAlertDialog;
import com.dorrafen.psa.activity.busdoc.event.BusDocumentEvent;
import com.dorrafen.psa.activity.docbase.activity.DocShareDetailActivity;
import com.dorrafen.psa.activity.docbase.adapter.DocListAdapter;
import com.dorrafen.psa.activity.docbase.adapter.PathAdapter;
import com.dorrafen.psa.activity.docbase.event.DocEvent;
import com.dorrafen.psa.activity.docbase.request.DocListRequest;
import com.dorrafen.psa.activity.docbase.share.ShareDialog;
import com.dorrafen.psa.activity.docbase.share.ShareMenuDialog;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.DocMainListModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout.OnRefreshListener;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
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
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Registers itself as the refresh listener so the list's pull-up gesture reaches onLoadMore;
 * pull-down is switched off in initListView.
 */
public class DocListPage implements OnRefreshListener {

    private Activity activity;
    /**
     * Receives the upload response from uploadFiles; list and action requests go through
     * listRequester instead.
     */
    private ResponseCallback requestCallback;

    public PullToRefreshLayout refreshLayout;
    public PullableRecycleView listView;
    public DocListAdapter listAdapter;
    public PathAdapter pathAdapter;
    public RecyclerView pathView;
    private DocListRequest listRequester;

    /**
     * Zero-based index sent as the "start" query parameter: reset to 0 for a fresh folder and set
     * to the loaded count for the next page.
     */
    public int pageOffset = 0;
    /**
     * Sent as the "limit" parameter and also used in onDocEvent to decide whether pull-up stays
     * enabled.
     */
    private int pageSize = 14;
    private int totalCount = 0;

    /**
     * True while a load-more request is outstanding, so the next list event appends rather than
     * replaces and closes the pull-up spinner.
     */
    protected boolean isRefreshing = false;
    /**
     * Once set by a completion event, this blocks breadcrumb pushes until the user opens another
     * folder, which clears it.
     */
    public boolean needReload = false;
    /**
     * Suppresses the breadcrumb push for one list event; onDocEvent resets it to false at the end
     * of every event it receives.
     */
    public boolean ignoreEvent = false;
    /**
     * Handed to the adapter at creation; onDocEvent mutates it in place and then notifies the
     * adapter.
     */
    private List<DocMainListModel> loadedItems = new ArrayList<>();

    /**
     * Breadcrumb entries from the root to the current folder; the root entry has id "" and a
     * localized name.
     */
    public List<DocMainListModel> pathList = new ArrayList<>();
    /**
     * Set by path clicks and goBackPath so the next list result does not push selectedItem onto
     * the breadcrumb; only an opened folder clears it.
     */
    private boolean pathChanged = false;
    public boolean pendingReset = false;

    /**
     * Last tapped row, set by both plain taps and "more" taps; menu actions, openFile and
     * requestAction all read it.
     */
    private DocMainListModel selectedItem;
    /**
     * Remembers the chosen menu entry so openFile, which takes no arguments, knows whether to send
     * or view the file.
     */
    private String selectedAction = "";

    /** 权限 */
    public String currFolderPermission;
    public String currFolderName;
    public String currFolderAdmin;

    /** 一些共通属性 */
    public String favoriteFlag;
    /**
     * Copied from the tapped item; "1" marks a folder entry, which is opened on tap and named by
     * its folder name.
     */
    public String docClass = "";
    public String selectedUuid = "";
    /**
     * Folder whose contents are requested; the empty string means the root, and it hides the
     * breadcrumb bar.
     */
    public String selectedTreeId = "";

    public String filterKeyword = "";
    public String shareFailedText;

    public DocListPage(Activity activity, ResponseCallback requestCallback) {
        this.activity = activity;
        this.requestCallback = requestCallback;
        listRequester = new DocListRequest(activity);
        // Looked up once so the WeChat share listener can pass it without another resource lookup.
        shareFailedText = ResourceCache.getInstance(activity).getLocalizedString(R.string.BusDocument_ShareFailed);
    }

    /**
     * 初始化列表
     */
    private void initListView() {
        // Only pull-up paging is used; the refresh callback is left empty.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        listAdapter = new DocListAdapter(activity, loadedItems, "1");

        LinearLayoutManager layout = new LinearLayoutManager(activity);
        listView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        listView.setLayoutManager(layout);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setAdapter(listAdapter);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setBackgroundResource(R.color.White);

        //列表点击事件
        listAdapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object object, int position, String tag) {
                // Every tap captures the row's class, uuid and favorite state first, so a later
                // menu action or requestAction uses this row's values.
                selectedItem = (DocMainListModel) object;
                docClass = selectedItem.getDocclass();
                selectedUuid = selectedItem.getUuid();
                favoriteFlag = "1";
                if (TextUtils.isEmpty(selectedItem.getFavoriteid())) {
                    favoriteFlag = "0";
                }
                // A plain tap on a folder opens it. Clearing pathChanged, needReload and
                // pendingReset lets the coming list event push this item onto the breadcrumb; taps
                // on non-folder rows do nothing here.
                if (TextUtils.equals("item", tag)) {
                    if (TextUtils.equals(docClass, "1")) {
                        selectedTreeId = selectedItem.getId();
                        filterKeyword = "";
                        pathChanged = false;
                        needReload = false;
                        pendingReset = false;
                        // Broadcasts a reset DocEvent on the default EventBus before the new
                        // folder's first page is requested.
                        EventBus.getDefault().post(new DocEvent(null, DocEvent.EVENT_RESET, 0));
                        reloadFromStart();
                    }
                } else if (TextUtils.equals("more", tag)) {
                    // Folders carry their display name in foldername rather than filename, so the
                    // menu title is taken from the matching field.
                    String fileName = selectedItem.getFilename();
                    if (TextUtils.equals(docClass, "1")) {
                        fileName = selectedItem.getFoldername();
                    }
                    showFileMenu(fileName);
                }
            }

            @Override
            public void onItemLongClick(Object object, int position, String tag) {

            }
        });
    }

    /**
     * 初始化路径
     */
    private void initPathView() {
        pathAdapter = new PathAdapter(activity, pathList);
        LinearLayoutManager layout = new LinearLayoutManager(activity);
        pathView.setLayoutManager(layout);
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);
        pathView.setAdapter(pathAdapter);
        pathView.setItemAnimator(new DefaultItemAnimator());
        //列表点击事件
        pathAdapter.setOnPathClickListener(new PathAdapter.PathClickListener() {
            @Override
            public void onPathClick(Object object, int position, String tag) {
                DocMainListModel item = (DocMainListModel) object;
                // Tapping a crumb shows that folder from its first page with no filter, and
                // pathChanged keeps the result from adding another crumb.
                selectedTreeId = item.getId();
                filterKeyword = "";
                EventBus.getDefault().post(new DocEvent(null, DocEvent.EVENT_RESET, 0));

                reloadFromStart();
                pathChanged = true;

                // The first crumb is the root, so the list is rebuilt as just a fresh root entry
                // and the bar is hidden.
                if (position == 0) {
                    pathView.setVisibility(View.GONE);
                    pathList.clear();
                    DocMainListModel entity = new DocMainListModel();
                    entity.setId("");
                    entity.setFoldername(ResourceCache.getInstance(activity).getLocalizedString(R.string.documents));
                    pathList.add(entity);
                } else {
                    // Iterates over a copy because removing from pathList while walking it would
                    // shift indices. With crumbs [root, A, B, C] and position 1, B and C are
                    // removed, leaving [root, A].
                    List<DocMainListModel> chooseList = new ArrayList<>();
                    chooseList.addAll(pathList);
                    for (int i = position + 1; i < chooseList.size(); i++) {
                        pathList.remove(chooseList.get(i));
                    }
                    pathAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPathLongClick(Object object, int position, String tag) {

            }
        });
    }

    private void showFileActions() {
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.build();
        shareDialog.setWechatListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the item's download path as text rather than the file itself; the cached
                // failure text is passed along for the helper to use.
                CommonUtils.shareTextToWeChat(selectedItem.getDownloadpath(), shareFailedText);
            }
        });
        shareDialog.setEmailListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.sendTextByMail(activity, selectedItem.getDownloadpath());
            }
        });
        shareDialog.show();
    }

    //初始化
    public void initialize() {
        initListView();
        initPathView();
        // The first page is requested for the root, since selectedTreeId starts empty; the root
        // crumb is then seeded so later pushes and trims have a base entry.
        requestList();

        DocMainListModel entity = new DocMainListModel();
        entity.setId("");
        entity.setFoldername(ResourceCache.getInstance(activity).getLocalizedString(R.string.documents));
        pathList.add(entity);
    }

    //返回上级目录
    public void goBackPath() {
        // With only the root crumb left there is nothing to go back to, so the call does nothing.
        if (pathList.size() > 1) {
            pathList.remove(pathList.size() - 1);
            // After dropping the last crumb, the new last one is the parent folder. Its id becomes
            // the folder to load; for example, [root, A, B] becomes [root, A] and A's id is
            // requested.
            selectedTreeId = pathList.get(pathList.size() - 1).getId();
            filterKeyword = "";
            // Unlike the tap and path handlers, this posts a filter-clearing BusDocumentEvent
            // rather than a DocEvent reset.
            EventBus.getDefault().post(new BusDocumentEvent(null, BusDocumentConstants.FILTER_EMPTY, 0));

            reloadFromStart();
            pathChanged = true;
            pathAdapter.notifyDataSetChanged();

            if (pathList.size() == 0) {
                pathView.setVisibility(View.GONE);
                pathList.clear();
                DocMainListModel entity = new DocMainListModel();
                entity.setId("");
                entity.setFoldername(ResourceCache.getInstance(activity).getLocalizedString(R.string.BusDocument_TitleSimple));
                pathList.add(entity);
            }
        }
    }

    /**
     * Discards the paging position so the current folder is fetched from its first entry.
     */
    public void reloadFromStart() {
        pageOffset = 0;
        requestList();
    }

    //刷新列表
    public void requestList() {
        // Every list fetch is driven by four fields: folder id, offset, page size and filter
        // keyword. Callers change those fields and then call this.
        String url = UrlBuilder.getInstance().buildUrlWithToken(activity, DocEvent.DOC_LIST_URL, "treeid", selectedTreeId,
                "start", "" + pageOffset, "limit", "" + pageSize, "filter", filterKeyword);
        listRequester.requestDocList(url, "1");
    }

    private void showFileMenu(String filename) {
        final ShareMenuDialog dialog = new ShareMenuDialog(activity, R.style.DialogTheme);
        // Passes both the item's own folder permission and admin values and the current folder's
        // values from the last list event, plus the item's type and favorite flag.
        dialog.setShareParams(selectedItem.getCurrfolderpermission(), currFolderAdmin, currFolderPermission, favoriteFlag,
                selectedItem.getSuffix(), filename, false, docClass, selectedItem.getCurrfolderadmin(), selectedItem.getItemType());
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_menu_animStyle);
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Gravity and padding make the dialog a full-width sheet anchored to the bottom that
        // closes on an outside touch.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setOnMenuItemSelectedListener(new ShareMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onSelected(String type) {
                // Stored before any branch runs, because openFile dispatches on this field rather
                // than on an argument.
                selectedAction = type;
                if (TextUtils.equals(ShareMenuDialog.typeWeixin, type)) {
                    // Sending and viewing both need a stored file path. If storage permission is
                    // not granted at once, openFile is not reached here, but the saved
                    // selectedItem and selectedAction let it be called later.
                    if (TextUtils.isEmpty(selectedItem.getFilepath())) {
                        ToastUtil2.show(ResourceCache.getInstance(activity).getLocalizedString(R.string.BusDocument_NoExistent));
                    } else {
                        if (CommonUtils.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, activity)) {
                            openFile();
                        }
                    }
                } else if (TextUtils.equals(ShareMenuDialog.typeShare, type)) {
                    // Items with no share id, or whose share status is not "0", go to the share
                    // detail screen. Only an existing share with status "0" gets the quick WeChat
                    // or email dialog.
                    if (TextUtils.isEmpty(selectedItem.getShareid())) {
                        DocShareDetailActivity.start(activity, DocEvent.EVENT_SHARE_CHANGED, selectedItem, currFolderAdmin);
                    } else {
                        if (TextUtils.equals("0", selectedItem.getStatus())) {
                            showFileActions();
                        } else {
                            DocShareDetailActivity.start(activity, DocEvent.EVENT_SHARE_CHANGED, selectedItem, currFolderAdmin);
                        }
                    }
                } else if (TextUtils.equals(ShareMenuDialog.typeChange, type)) {
                    final DialogHelper dialog = DialogHelper.getInstance();
                    // The rename dialog starts with the item's filename. An empty entry shows a
                    // toast and keeps the dialog open, and only a non-empty name is sent and
                    // closes it.
                    dialog.showRenameDialog(activity, selectedItem.getFilename(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String folderName = dialog.getInputText();
                            if (TextUtils.isEmpty(folderName)) {
                                ToastUtil.toastShortMessage(ResourceCache.getInstance(activity).getLocalizedString(R.string.BusDocument_NameNotEmpty));
                            } else {
                                requestAction(ShareMenuDialog.typeChange, folderName);
                                dialog.dismissDialog();
                            }
                        }
                    }, null, false);
                } else if (TextUtils.equals(ShareMenuDialog.typeLook, type)) {
                    if (TextUtils.isEmpty(selectedItem.getFilepath())) {
                        ToastUtil2.show(ResourceCache.getInstance(activity).getLocalizedString(R.string.BusDocument_NoExistent));
                    } else {
                        if (CommonUtils.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, activity)) {
                            openFile();
                        }
                    }
                } else if (TextUtils.equals(ShareMenuDialog.typeFavorite, type)) {
                    requestAction(ShareMenuDialog.typeFavorite, "");
                } else if (TextUtils.equals(ShareMenuDialog.typeCancelFavorite, type)) {
                    requestAction(ShareMenuDialog.typeCancelFavorite, "");
                } else if (TextUtils.equals(ShareMenuDialog.typeDownload, type)) {
                    if (TextUtils.isEmpty(selectedItem.getFilepath())) {
                        ToastUtil2.show(ResourceCache.getInstance(activity).getLocalizedString(R.string.BusDocument_NoExistent));
                    } else {
                        // Downloads from the server path "/" plus filepath and saves under
                        // name.suffix; for example, filename "report" and suffix "pdf" give
                        // "report.pdf".
                        String sb = UrlBuilder.getInstance().buildUrl(activity, "/" + selectedItem.getFilepath());
                        DialogHelper.getInstance().showDownloadDialog(activity, sb, selectedItem.getFilename() + "."
                                + selectedItem.getSuffix(), null, false);
                    }
                } else if (TextUtils.equals(ShareMenuDialog.typeDelete, type)) {
                    // Deletion is sent only after the OK button of the confirmation dialog.
                    DialogHelper.getInstance().showOkCancelDialog(activity, R.string.delete_sure, R.string.Message,
                            0, 0, null, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            requestAction(ShareMenuDialog.typeDelete, "");
                        }
                    }, false);
                }
            }
        });
    }

    /**
     * 上传文件确认弹窗。
     */
    public void showUploadDialog(ArrayList<File> files) {
        BusdocAlertDialog alertDialog = new BusdocAlertDialog(activity);
        alertDialog.builder();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setTitle(ResourceCache.getInstance(activity).getLocalizedString(R.string.Message));
        alertDialog.setDesc(ResourceCache.getInstance(activity).getLocalizedString(R.string.BusDocument_UploadTip));
        // The dialog is 75% of the screen width. Confirming sends the files, and cancelling just
        // closes without uploading.
        alertDialog.setWidthRatio(0.75f);
        alertDialog.setPositiveButton(ResourceCache.getInstance(activity).getLocalizedString(R.string.ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uploadFiles(files);
                    }
                });
        alertDialog.setNegativeButton(ResourceCache.getInstance(activity).getLocalizedString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        alertDialog.show();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after what is already loaded. For example, 14 loaded rows give
        // offset 14, and pageSize is forced back to 14.
        pageOffset = loadedItems == null ? 0 : loadedItems.size();
        pageSize = 14;
        requestList();
        // Marks the request as a page append, so onDocEvent keeps the existing rows and completes
        // the pull-up animation.
        isRefreshing = true;
    }

    public void openFile() {
        // Choice of helper depends on the stored menu action and on whether CommonUtils reports
        // the default package. Sending passes the full file name with mode 1 or 3, while viewing
        // passes the file path twice with different trailing arguments.
        if (TextUtils.equals(ShareMenuDialog.typeWeixin, selectedAction)) {
            if (CommonUtils.isDefaultPackage(activity)) {
                new BusDocumentHelper(activity, selectedItem.getFilepath(), selectedItem.getAttachid(),
                        selectedItem.getFilename() + "." + selectedItem.getSuffix(), selectedItem.getSuffix(), 1);
            } else {
                new BusDocumentHelper(activity, selectedItem.getFilepath(), selectedItem.getAttachid(),
                        selectedItem.getFilename() + "." + selectedItem.getSuffix(), selectedItem.getSuffix(), 3);
            }
        } else if (TextUtils.equals(ShareMenuDialog.typeLook, selectedAction)) {
            if (CommonUtils.isDefaultPackage(activity)) {
                new BusDocumentHelper(activity, selectedItem.getFilepath(), selectedItem.getFilepath(),
                        selectedItem.getAttachid(), 0);
            } else {
                new BusDocumentHelper(activity, selectedItem.getFilepath(), selectedItem.getFilepath(), null);
            }
        }
    }

    public void uploadFiles(ArrayList<File> Files) {
        LinkedHashMap<String, String> paraMap = new LinkedHashMap<String, String>();
        // Files go into the folder currently shown, and the "wxfile" value comes from
        // MoreAttachLayout's static state. The response, tagged "POST_SUCCESS" and parsed as
        // DataModel of LoanDocListModel, is delivered to requestCallback.
        paraMap.put("treeid", selectedTreeId);
        paraMap.put("wxfile", MoreAttachLayout.getDocempArray());
        ApiRequestSender sender = ApiRequestSender.getInstance();
        String url = DocEvent.UPLOAD_URL;
        RequestBean requestBean = RequestBean.create();
        requestBean.setParams(paraMap);
        requestBean.setTag("POST_SUCCESS");
        // Every file in the list is sent under the multipart field name "file".
        sender.uploadFiles(url, requestBean, requestCallback, new TypeToken<DataModel<LoanDocListModel>>() {
        }.getType(), "file", Files);
    }

    //操作
    public void requestAction(String action, String nameValue) {
        String urlBase = null;
        RequestParams params = new RequestParams();
        // Cancelling a favorite needs only the item's favorite id. Every other action identifies
        // the target by sign plus either uuid or tree id.
        if (TextUtils.equals(ShareMenuDialog.typeCancelFavorite, action)) {
            urlBase = UrlBuilder.getInstance().buildUrlWithToken(activity, DocEvent.CANCEL_FAVORITE_URL);
            params.put("favoriteid", selectedItem.getFavoriteid());
        } else {
            params.add("sign", docClass);
            // Class "0" entries are addressed by selectedUuid with an empty treeid. Any other
            // class, such as a folder, is addressed by the item's id with an empty uuid.
            if (TextUtils.equals("0", docClass)) {
                params.add("treeid", "");
                params.add("uuid", selectedUuid);
            } else {
                params.add("treeid", selectedItem.getId());
                params.add("uuid", "");
            }

            // The endpoint is chosen after the common parameters, and only rename adds the new
            // name.
            if (TextUtils.equals(ShareMenuDialog.typeChange, action)) {
                urlBase = UrlBuilder.getInstance().buildUrlWithToken(activity, DocEvent.RENAME_URL);
                params.add("name", nameValue);
            } else if (TextUtils.equals(ShareMenuDialog.typeDelete, action)) {
                urlBase = UrlBuilder.getInstance().buildUrlWithToken(activity, DocEvent.DELETE_URL);
            } else if (TextUtils.equals(ShareMenuDialog.typeFavorite, action)) {
                urlBase = UrlBuilder.getInstance().buildUrlWithToken(activity, DocEvent.FAVORITE_URL);
            }
        }

        // The result is tagged "1" like list requests. Completion events routed back to onDocEvent
        // then reload the first page.
        listRequester.requestDocListWithParams(urlBase, params, "1");
    }

    public void onDocEvent(DocEvent event) {
        String eventType = event.getType();
        if (TextUtils.equals(DocEvent.PRIVATE_LIST, eventType)) {
            // The tapped folder is appended to the breadcrumb only for a plain first-page load
            // after opening it. Path changes, load-more, forced reloads and one-shot suppression
            // all skip the push.
            if (selectedItem != null && !pathChanged && !isRefreshing && !needReload && !ignoreEvent) {
                pathList.add(selectedItem);
                pathAdapter.setItems(pathList);
                pathView.scrollToPosition(pathAdapter.getItemCount() - 1);
            }
            // The current folder's permission, name and admin come from each list result and are
            // later passed to the item menu.
            currFolderPermission = event.getFolderPermission();
            currFolderName = event.getFolderName();
            currFolderAdmin = event.getFolderAdmin();

            List<DocMainListModel> items = (List<DocMainListModel>) event.getData();
            totalCount = event.getTotalCount();

            // Closes the pull-up spinner only when this result answers a load-more request.
            if (isRefreshing) {
                refreshLayout.refreshComplete(0);
            }

            // A null item list leaves the existing rows untouched. A first-page result replaces
            // them and a load-more result appends to them.
            if (items != null) {
                if (!isRefreshing) {
                    loadedItems.clear();
                }
                loadedItems.addAll(items);
            }
            isRefreshing = false;

            // Every loaded row is re-tagged on each result: class "1" becomes view type 1 and
            // anything else type 2, so appended rows get a type too.
            for (DocMainListModel model : loadedItems) {
                if (TextUtils.equals("1", model.getDocclass())) {
                    model.setItemtype(1);
                } else {
                    model.setItemtype(2);
                }
            }
            listAdapter.notifyDataSetChanged();

            // Pull-up stays enabled only if at least a full page is loaded and the server total
            // exceeds the requested range. With a total of 30: offset 0 and 14 rows give 30 > 14,
            // so it stays on; offset 14 and 28 rows give 30 > 28, so it stays on; offset 28 and 30
            // rows give 30 > 42, which is false, so it turns off.
            if (loadedItems.size() >= pageSize && totalCount > (pageOffset + pageSize)) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }

            Log.i("tag", "setOnItemClickListener==5==" + selectedTreeId);
            // The breadcrumb bar is hidden at the root and shown inside any folder.
            if (TextUtils.isEmpty(selectedTreeId)) {
                pathView.setVisibility(View.GONE);
            } else {
                pathView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(DocEvent.PRIVATE_ACTION_DONE, eventType)
                || TextUtils.equals(DocEvent.TYPE_FOLDER_ADDED, eventType)
                || TextUtils.equals(DocEvent.EVENT_SHARE_CHANGED, eventType)) {
            needReload = true;
            pageOffset = 0;
            requestList();
        }
        // Runs for every event type, so a suppression set by the host lasts only until the next
        // event arrives.
        ignoreEvent = false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 160 is handled, and the result code is not checked.
        switch (requestCode) {
            case 160:
                handleResult(data);
                break;
        }
    }

    private void handleResult(Intent data) {
        if (data == null) {
            return;
        }
        ArrayList<File> files = new ArrayList<>();
        Bundle bundle = data.getExtras();
        String path;

        // 获取单个文件
        File file = (File) bundle.getSerializable("pcreturnbitfile");
        // 获取返回的文件信息
        FileInfo fileInfo = bundle.getParcelable("file");
        // 获取返回的若干图片
        ArrayList<Image> images = bundle.getParcelableArrayList("images");
        // The "sign" extra chooses the source: "2" reads a FileInfo path, "1" a single returned
        // File, and "3" a list of picked images. With any other sign, the list stays empty but the
        // confirmation dialog is still shown.
        String sign = bundle.getString("sign", "");

        if ("2".equals(sign)) {
            path = fileInfo.getPath();
            File f = new File(path);
            files.add(f);
        } else if ("1".equals(sign)) {
            if (file != null && file.exists()) {
                // The returned file may be stored under an encoded name. A sibling file with the
                // decoded name is preferred when it exists, and otherwise the original file is
                // used.
                String realFileName = getRealFileName(file);
                path = file.getParent() + "/" + realFileName;
                File f = new File(path);
                files.add(f.exists() ? f : file);
            }
        } else if ("3".equals(sign)) {
            if (images != null && images.size() > 0) {
                for (Image image : images) {
                    path = image.getPath();
                    File f = new File(path);
                    files.add(f);
                }
            }
        }

        showUploadDialog(files);
    }

    private String getRealFileName(File file) {
        String fileName = file.getName();
        if (fileName.contains("http")) {
            try {
                fileName = URLDecoder.decode(file.getName(), "utf-8");
                if (fileName.contains("/")) {
                    fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                }
            } catch (UnsupportedEncodingException e) {
                // On a decoding failure the stack trace is printed and the undecoded name is
                // returned.
                e.printStackTrace();
            }
        }
        return fileName;
    }
}
