/*
 * Drives the achievements list screen. It requests pages of records from the gainslist endpoint,
 * posts each page as an AchievementsListEvent on EventBus, and merges the page into the list
 * shared with the adapter when handleListEvent receives it. Row actions from the adapter open the
 * detail screen, the attachment menu (answered through the DialogHelper callback with the camera,
 * gallery or file pickers), or submit/unsubmit requests. The host must assign refreshLayout and
 * recyclerView, and should call readIntentExtras, before initialize, because setupList and the
 * first request use them. A row click stores delivLineId and clears nextApprover, and later upload
 * and submit calls send those values.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.userdefined.activity.UserDefinedDetailActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.accessory.PhotoPicker;
import com.dorrafen.psa.tool.filemanager.activity.SDCardActivity;
import com.dorrafen.psa.tool.filemanager.bean.FileInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AchievementsMainPresenter implements PullToRefreshLayout.OnRefreshListener, DialogHelper.CallBackListener {
    private Context context;
    private AsyncHttpController httpClient;

    /**
     * Public and assigned from outside; setupList uses both without a null check.
     */
    public PullToRefreshLayout refreshLayout;
    public PullableRecycleView recyclerView;
    private AchievementsMainAdapter adapter;

    /**
     * Set once a load-more request is issued and cleared in handleListEvent. It decides whether a
     * page is appended or replaces the list.
     */
    protected boolean isLoadingMore = false;

    private String listUrlPath = "/app/taskcoop/gainslist";

    /**
     * Row offset sent as "start"; onLoadMore sets it to the number of rows already held.
     */
    private int pageStart = 0; // 查询开始
    private int pageLimit = 12; // 每次查询的条数
    private int totalCount = 0; // 总记录数

    private String taskId;
    private String projId;
    private String projDesc;

    /**
     * Root directory used to build photoPath for a new photo.
     */
    public String externalStoragePathDefault = Environment.getExternalStorageDirectory().getAbsolutePath();

    public PhotoPicker accessoryPicker;
    public String photoFileName;
    public String photoPath;

    public String attachType;

    public File attachFile;
    public FileInfo selectedFile;

    public String updateSuccessText;
    /**
     * Sent as the form id when the detail screen is opened; nothing in this class assigns it.
     */
    public String detailFormId;

    /**
     * The adapter holds this same list instance, so it is only cleared and refilled in place,
     * never replaced.
     */
    private List<AchievementsMainModel> dataList = new ArrayList<>();
    /**
     * Set by the last row click; uploadAttachment and submitOrUnsubmit send it as "delivlineid".
     */
    private String delivLineId;
    /**
     * Cleared to "" on every row click and sent as "nextapp" by submitOrUnsubmit.
     */
    public String nextApprover;

    public AchievementsMainPresenter(Context context) {
        this.context = context;
        httpClient = AsyncHttpController.getInstance(context);
    }

    private void setupList() {
        // Pull-down is turned off; handleListEvent turns pull-up on or off after each page.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setOnRefreshListener(this);

        adapter = new AchievementsMainAdapter(dataList, context);
        LinearLayoutManager myLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(myLayoutManager);
        myLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object object, int position, String msg) {
                final AchievementsMainModel model = (AchievementsMainModel) object;
                // The row is recorded before branching, so the menu choice, the upload or the
                // submit that follows acts on this record.
                delivLineId = model.getDelivlineid();
                nextApprover = "";
                if (TextUtils.equals("detail", msg)) {
                    UserDefinedDetailActivity.startWithProject(context, model.getDelivlineid(), detailFormId, projId, projDesc, model.getDelivproperties(), UserDefinedDetailActivity.TYPE_GAINSDETAIL);
                } else if (TextUtils.equals("attach", msg)) {
                    // The attachment menu is offered only for statuses "0" and "3". The order of
                    // the menu items gives the tag indices 0, 1 and 2 that onCallBackListener
                    // switches on.
                    if (TextUtils.equals("0", model.getStatus()) || TextUtils.equals("3", model.getStatus())) {
                        int smsItems[] = {R.string.take_photo, R.string.photo_library, R.string.Public_MobileStore};
                        DialogHelper.getInstance().showWindowsMenu(context, smsItems, true);
                    }
                } else if (TextUtils.equals("more", msg)) {
                    // Statuses "0", "3" and "5" submit and status "1" unsubmits, which are the
                    // statuses for which the adapter shows the action button. Other statuses do
                    // nothing.
                    if (TextUtils.equals("0", model.getStatus()) || TextUtils.equals("3", model.getStatus()) || TextUtils.equals("5", model.getStatus())) {
                        submitOrUnsubmit("0");
                    } else if (TextUtils.equals("1", model.getStatus())) {
                        submitOrUnsubmit("1");
                    }
                }
            }

            @Override
            public void onItemLongClick(Object object, int position, String msg) {
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Continues after the rows already loaded. With 12 rows held, the request asks for start
        // 12 and limit 12.
        pageStart = dataList == null ? 0 : dataList.size();
        pageLimit = 12;
        requestList();
        // The flag is raised after the request is issued; the response handling reads it.
        isLoadingMore = true;
    }

    @Override
    public void onCallBackListener(View view) {
        // Every menu choice makes a new timestamped file name, so one photo does not overwrite
        // another.
        photoFileName = System.currentTimeMillis() + ".jpg";
        photoPath = externalStoragePathDefault + "/" + photoFileName;
        // Each branch records an attachType ("1" camera, "2" gallery, "3" or "4" file browser) and
        // starts its picker only if the needed permissions are already granted.
        switch (((ActionTag) view.getTag()).getIndex()) {
            case 0:
                attachType = "1";
                // If a permission is missing, hasPermission asks for it and the picker is not
                // started, so the user has to choose again after granting it.
                if (hasPermission(Manifest.permission.CAMERA, context) && hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context)) {
                    accessoryPicker.takePhoto();
                }
                break;
            case 1:
                attachType = "2";
                if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context)) {
                    accessoryPicker.pickImage();
                }
                break;
            case 3:
                attachType = "3";
                if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context)) {
                    SDCardActivity.start(context, false, SDCardActivity.weixinType);
                }
                break;
            case 2:
                attachType = "4";
                if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context)) {
                    SDCardActivity.start(context, false, SDCardActivity.sdcardType);
                }
                break;
        }
    }

    private void requestList() {
        // Sends the project, the task and the page window as query parameters, with the token
        // added by UrlBuilder.
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, listUrlPath, "proj", projId, "task", taskId, "start", pageStart + "", "limit", pageLimit + "");
        httpClient.get(context, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    // Code "2" means success. When "datas" is empty no event is posted, so
                    // handleListEvent does not run for that response.
                    if ("2".equals(((JSONObject) response).getString("code"))) {
                        int total = Integer.parseInt(((JSONObject) response).optString("total"));
                        JSONArray dataArray = ((JSONObject) response).getJSONArray("datas");
                        if (dataArray != null && dataArray.length() > 0) {
                            List<AchievementsMainModel> models = new ArrayList(JSON.parseArray(dataArray.toString(), AchievementsMainModel.class));
                            // The page goes out through EventBus rather than straight to the list;
                            // handleListEvent expects to receive this event.
                            AchievementsListEvent listEvent = new AchievementsListEvent(models, AchievementsListEvent.TYPE_LIST, total);
                            EventBus.getDefault().post(listEvent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {

            }
        });
    }

    /**
     * The order matters: the photo picker needs the context to be an Activity, setupList creates
     * the adapter that handleListEvent uses, and the first page is requested only after that.
     */
    public void initialize() {
        updateSuccessText = ResourceCache.getInstance(context).getLocalizedString(R.string.TASKCOP_UpdateSuccess);
        accessoryPicker = new PhotoPicker((Activity) context);
        setupList();
        requestList();

        DialogHelper.getInstance().setCallBackListener(this);
    }

    /**
     * A missing extra becomes "". A null intent leaves the ids unchanged.
     */
    public void readIntentExtras(Intent intent) {
        if (intent != null) {
            taskId = intent.getStringExtra("task") == null ? "" : intent.getStringExtra("task");
            projId = intent.getStringExtra("proj") == null ? "" : intent.getStringExtra("proj");
            projDesc = intent.getStringExtra("projdesc") == null ? "" : intent.getStringExtra("projdesc");
        }
    }

    /**
     * A total below 1 empties the list whatever the page holds. Pull-up is enabled only while the
     * server reports more rows past the current window. Example: start 0, limit 12, total 30 gives
     * 30 > 12, so enabled; at start 12 it gives 30 > 24, enabled; at start 24 it gives 30 > 36,
     * false, so disabled.
     */
    public void handleListEvent(AchievementsListEvent event) {
        String eventType = event.getType();
        if (AchievementsListEvent.TYPE_LIST.equals(eventType)) {
            List<AchievementsMainModel> currentDatas = (List<AchievementsMainModel>) event.getData();
            totalCount = event.getTotal();
            if (totalCount < 1) {
                isLoadingMore = false;
                dataList.clear();
                adapter.notifyDataSetChanged();
                return;
            }

            if (isLoadingMore) {
                // Closes the load-more footer opened by the pull-up gesture.
                refreshLayout.loadMoreComplete(0);
            }

            if (currentDatas != null) {
                // A first load or a reload replaces the rows; a load-more page is appended.
                if (!isLoadingMore) {
                    dataList.clear();
                }
                dataList.addAll(currentDatas);
            }

            isLoadingMore = false;
            adapter.notifyDataSetChanged();

            if (dataList.size() >= pageLimit && (totalCount > pageStart + pageLimit)) {
                refreshLayout.setIscanPullUp(true);
            } else {
                refreshLayout.setIscanPullUp(false);
            }
        }
    }

    /**
     * Requests from the top again with a limit of at least the current row count, so one response
     * replaces every row shown. For example, 30 rows give limit 30. onLoadMore sets the limit back
     * to 12.
     */
    public void reloadList() {
        pageStart = 0;
        if (dataList.size() > 12) {
            pageLimit = dataList.size();
        }
        requestList();
    }

    /**
     * 检测权限是否已经开启
     */
    public boolean hasPermission(String permission, Context context) {
        // Below Android M, permissions are granted at install, so this returns true. On M and
        // later, a missing permission is requested with request code 100 and the method returns
        // false; the context must be an Activity for that request.
        List<String> permissionList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
            if (permissionList.size() == 0) {
                return true;
            } else {
                String[] permissions = new String[permissionList.size()];
                ((Activity) context).requestPermissions(permissionList.toArray(permissions), 100);
                return false;
            }
        } else {
            return true;
        }
    }

    public void uploadAttachment(File file) {
        // Sends the file as a multipart "attach" part together with the project and the row from
        // the last click. Success (code "2") shows a toast but does not reload the list.
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, "/app/taskcoop/updategainsattach", null);
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        try {
            params.put("attach", file, "multipart/form-data");
            params.put("proj", projId);
            params.put("delivlineid", delivLineId);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        httpClient.post(context, url, params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object response) {
                try {
                    if ("2".equals(((JSONObject) response).getString("code"))) {
                        ToastUtil.toastShortMessage(updateSuccessText);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object response) {
            }
        });
    }

    /**
     * 提交或者回收任务成果
     */
    public void submitOrUnsubmit(String model) {
        // "1" selects the unsubmit endpoint; any other value submits.
        String path = "";
        if (TextUtils.equals("1", model)) {
            path = "/app/taskcoop/gainsunsubmit";
        } else {
            path = "/app/taskcoop/gainssubmit";
        }
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(context, path);
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        // Null values are sent as "", so both fields are always present in the request.
        params.put("nextapp", nextApprover == null ? "" : nextApprover);
        params.put("delivlineid", delivLineId == null ? "" : delivLineId);

        httpClient.post(context, url, params, 1, true, false, new HaiResponseHandler() {
            public void onHaiSuccess(Object response) {
                try {
                    String code = ((JSONObject) response).getString("code");
                    if ("2".equals(code)) {
                        // Collects the approvers from every "appgroups" array in every "datas"
                        // entry into one list.
                        ArrayList<ApproverInfo> approverInfos = new ArrayList<>();
                        JSONArray dataArray = ((JSONObject) response).getJSONArray("datas");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONArray groups = dataArray.getJSONObject(i).getJSONArray("appgroups");
                            for (int j = 0; j < groups.length(); j++) {
                                ApproverInfo approverInfo = new ApproverInfo();
                                JSONObject obj = groups.getJSONObject(j);
                                String approver = obj.getString("approver");
                                String approverName = obj.getString("name");
                                approverInfo.setApprover(approver);
                                approverInfo.setName(approverName);
                                approverInfos.add(approverInfo);
                            }
                        }
                        // When approvers are returned, the host activity opens the approver picker
                        // with request code 6. When none are returned, nothing else happens here.
                        if (approverInfos.size() > 0) {
                            Intent intent = new Intent(context, SelectApproverActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("data", approverInfos);
                            intent.putExtras(bundle);
                            intent.putExtra("NNUM", 1);
                            ((AchievementsMainActivity) context).startActivityForResult(intent, 6);
                        }
                    } else if ("0".equals(code)) {
                        reloadList();
                    } else {
                        reloadList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            ;

            @Override
            public void onHaiSuccessOther(Object response) {
                try {
                    String code = ((JSONObject) response).getString("code");
                    // A code "6" reply also reloads the list; failures to read the reply are
                    // ignored.
                    if (TextUtils.equals(code, "6")) {
                        reloadList();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

}
