/*
 * Manages the attachment list of one deliverable line: it fetches the line's deliverables, shows
 * attachments in a pull-to-refresh list, and lets the user delete selected ones or upload a new
 * file. The caller must fill the public refreshLayout and attachRecyclerView fields, and usually
 * call loadArguments, before init, because setupRecyclerView dereferences both views. Every later
 * call that touches gainsDocAdapter also needs init to have run first. Loaded deliverables leave
 * as EventBus events, one per entry, and attachment lists come back in through
 * onAttachmentsLoaded. The fetch, delete and upload paths all set hasPendingChange, which
 * onAttachmentsLoaded reads to end a running refresh.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.userdefined.activity.UserDefinedDetailActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.BusDocumentHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理收获的附件
 * 网络连接的附件点击后复制地址，其他附件打开查看
 */

public class GainsDocManager implements PullToRefreshLayout.OnRefreshListener{
    /**
     * Used for preferences, resource lookups, HTTP calls, the clipboard and toasts, so it must be
     * a live Context for as long as this manager is used.
     */
    private Context context;
    private AchievementsAttachmentAdapter gainsDocAdapter;
    private AsyncHttpController requestHelper;
    /**
     * Read once in the constructor. It falls back to an empty string when the "config" preferences
     * hold no "dateformat" entry.
     */
    public String dateFormat;
    /**
     * Relative endpoint paths. UrlBuilder turns them into full URLs that carry the token.
     */
    private String gainsDocUrl="/app/taskcoop/gainsdoc";
    private String deleteAttachUrl="/app/taskcoop/deletegainsattach";
    private String updateAttachUrl="/app/taskcoop/updategainsattach";
    /**
     * Both views are assigned from outside and must be non-null before init, since
     * setupRecyclerView configures them with no null check.
     */
    public PullToRefreshLayout refreshLayout;
    public PullableRecycleView attachRecyclerView;
    //保存从其他页面获取的参数值
    public String delivLineId;
    public String projId;
    public String projDesc;
    public String projCode;
    /**
     * This flag is true after a refresh, delete or upload. It makes the next onAttachmentsLoaded
     * finish the refresh indicator.
     */
    public boolean hasPendingChange=false;
    //所有收获附件
    public List<AchievementsAttachmentModel> gainsAttachments=new ArrayList<>();
    //选中的附件，删除时提交
    private List<AchievementsAttachmentModel> uploadedAttachments=new ArrayList<>();
    public String openLabel;
    public String pendingLabel;
    public String approvedLabel;
    public String rejectedLabel;
    public String plannedDeliveryLabel;
    public String actualDeliveryLabel;
    public String gainsLabel;
    public String statusOpenCode="0";
    public String statusPendingCode="1";
    public String statusApprovedCode="2";
    public String statusRejectedCode="3";

    public GainsDocManager(Context context) {
        this.context = context;
        // MODE_MULTI_PROCESS makes the preference read see values that other processes of the app
        // wrote to the "config" file.
        dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        requestHelper = AsyncHttpController.getInstance(context);
        //标签
        openLabel=ResourceCache.getInstance(context).getLocalizedString(R.string.open);
        pendingLabel=ResourceCache.getInstance(context).getLocalizedString(R.string.overtime_pending);
        approvedLabel=ResourceCache.getInstance(context).getLocalizedString(R.string.approved);
        rejectedLabel=ResourceCache.getInstance(context).getLocalizedString(R.string.overtime_reject);
        plannedDeliveryLabel=ResourceCache.getInstance(context).getLocalizedString(R.string.Gains_PlannedDeliveryDate);
        actualDeliveryLabel=ResourceCache.getInstance(context).getLocalizedString(R.string.Gains_ActualDeliveryDate);
        gainsLabel=ResourceCache.getInstance(context).getLocalizedString(R.string.TaskManager_Gains);
    }
    //请求网络加载
    private void loadDeliverables(){
        // Only the delivlineid parameter is added, so delivLineId should be set by loadArguments
        // first. Otherwise the null field is passed straight to the builder.
        String url_address= UrlBuilder.getInstance().buildUrlWithToken(context,gainsDocUrl,"delivlineid",delivLineId);
        requestHelper.get(context, url_address, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object successObj) {
                try {
                    //结果代码
                    String code = ((JSONObject)successObj).getString("code");
                    // Only code "2" counts as success for this endpoint. Every other code is
                    // ignored without feedback.
                    if ("2".equals(code)) {
                        List<AchievementsEntryModel> list=new ArrayList<>();
                        JSONArray jsonArray=((JSONObject)successObj).getJSONArray("datas");
                        if (jsonArray!=null&&jsonArray.length()>0){
                            for (int i=0;i<jsonArray.length();i++){
                                AchievementsEntryModel entryModel=new AchievementsEntryModel();
                                // attachList is created for each entry, so each entry holds only
                                // its own attachments.
                                List<AchievementsAttachmentModel> attachList=new ArrayList<>();
                                JSONObject jsonObject=jsonArray.getJSONObject(i);
                                String delivlineid, delivcode, delivdesc, status, delivefdate,
                                        delivafdate,delivnote,delivproperties;
                                delivlineid = jsonObject.optString("delivlineid");
                                delivcode = jsonObject.optString("delivcode");
                                delivdesc = jsonObject.optString("delivdesc");
                                status = jsonObject.optString("status");
                                delivefdate = jsonObject.optString("delivefdate");
                                delivafdate = jsonObject.optString("delivafdate");
                                delivnote = jsonObject.optString("delivnote");
                                delivproperties = jsonObject.optString("delivproperties");
                                // getJSONArray throws when an entry has no "attachlist". The catch
                                // sits outside the entry loop, so entries already posted stay
                                // posted and later entries are skipped.
                                JSONArray jsonArray1=jsonObject.getJSONArray("attachlist");
                                if (jsonArray1!=null&&jsonArray1.length()>0){
                                    for (int j=0;j<jsonArray1.length();j++){
                                        AchievementsAttachmentModel attachmentModel=new AchievementsAttachmentModel();
                                        JSONObject jsonObject1=jsonArray1.getJSONObject(j);
                                        //. * 附件名称-- attachname
                                        String attachname=jsonObject1.optString("attachname");
                                        //. * 附件路径-- attachpath
                                        String attachpath=jsonObject1.optString("attachpath");
                                        //. * 附件ID-- attachid
                                        String attachid=jsonObject1.optString("attachid");
                                        //. * 附件大小-- attachsize
                                        String attachsize=jsonObject1.optString("attachsize");
                                        //. * 附件上传人-- attachuploader
                                        String attachuploader=jsonObject1.optString("attachuploader");
                                        //. * 附件上传日期-- attachdate
                                        String attachdate=jsonObject1.optString("attachdate");
                                        //是否网络地址
                                        String isnetworklink=jsonObject1.optString("isnetworklink");


                                        attachmentModel.setAttachname(attachname);
                                        attachmentModel.setAttachpath(attachpath);
                                        attachmentModel.setAttachid(attachid);
                                        attachmentModel.setAttachsize(attachsize);
                                        attachmentModel.setAttachuploader(attachuploader);
                                        attachmentModel.setAttachdate(attachdate);
                                        attachmentModel.setIsnetworklink(isnetworklink);
                                        // Each loaded attachment starts out selected. A list
                                        // passed back to onAttachmentsLoaded therefore marks every
                                        // item for deletion by default.
                                        attachmentModel.setSelected(true);
                                        attachList.add(attachmentModel);
                                    }
                                }
                                entryModel.setDelivlineid(delivlineid);
                                entryModel.setDelivcode(delivcode);
                                entryModel.setDelivdesc(delivdesc);
                                entryModel.setStatus(status);
                                entryModel.setDelivefdate(delivefdate);
                                entryModel.setDelivafdate(delivafdate);
                                entryModel.setDelivnote(delivnote);
                                entryModel.setDelivproperties(delivproperties);
                                entryModel.setList(attachList);
                                //发送加载到的收获
                                EventBus.getDefault().post(new AchievementsListEvent(entryModel, AchievementsListEvent.GAINS_LOADED, 0));
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object successObj) {

            }
        });
    }
    private void setupRecyclerView() {
        // Pull down and pull up are both turned off, so onRefresh runs only when refreshLayout is
        // triggered in code.
        refreshLayout.setIscanPullDown(false);
        refreshLayout.setIscanPullUp(false);
        refreshLayout.setOnRefreshListener(this);
        // The adapter gets both lists themselves, so later clear, addAll and remove calls on these
        // fields change what it shows once notifyDataSetChanged runs.
        gainsDocAdapter = new AchievementsAttachmentAdapter(gainsAttachments, context,uploadedAttachments);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        attachRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        attachRecyclerView.setAdapter(gainsDocAdapter);
        //设置ItemAnimator
        attachRecyclerView.setItemAnimator(new DefaultItemAnimator());
        gainsDocAdapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(Object bean, int position, String tag) {
                AchievementsAttachmentModel model = (AchievementsAttachmentModel) bean;
                // An attachment whose isnetworklink is "1" is a link, and a tap copies its path to
                // the clipboard. An empty path does nothing and shows no toast.
                if ("1".equals(model.getIsnetworklink())){
                    //处理网络连接复制的
                    if (!TextUtils.isEmpty(model.getAttachpath())){
                        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData myClip = ClipData.newPlainText(null, model.getAttachpath());
                        clipboardManager.setPrimaryClip(myClip);
                        Toast.makeText(context, ResourceCache.getInstance(context).getLocalizedString(R.string.Public_CopySucceeded), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // Any other value, including a missing flag, treats the path as a document.
                    // The path is passed as both the second and third argument and null as the
                    // fourth, and BusDocumentHelper handles it from there.
                    new BusDocumentHelper(context,
                            model.getAttachpath(), model.getAttachpath(), null);
                }
            }

            @Override
            public void onItemLongClick(Object bean, int position, String tag) {
            }
        });
    }
    /**
     * A missing extra becomes an empty string, so later requests send "" instead of null. A null
     * intent leaves the fields as they were. projCode is never read here and has to be set
     * directly.
     */
    public void loadArguments(Intent intent){
        if (intent!=null){
            this.delivLineId = (intent.getStringExtra("delivlineid")==null?"":intent.getStringExtra("delivlineid"));
            this.projId = (intent.getStringExtra("proj")==null?"":intent.getStringExtra("proj"));
            this.projDesc = (intent.getStringExtra("projdesc")==null?"":intent.getStringExtra("projdesc"));
        }
    }
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        if (gainsAttachments!=null)gainsAttachments.size();
        loadDeliverables();
        // Setting the flag after the request starts is safe because the callback runs later on the
        // main thread. The next onAttachmentsLoaded then ends the refresh.
        hasPendingChange=true;
    }
    /**
     * Opens the gains detail screen using the current field values. projCode is passed as it
     * stands, so it stays null unless outside code assigned it.
     */
    public void openDetail(){
        UserDefinedDetailActivity.startWithProject(context,
                this.delivLineId,gainsLabel,this.projId,this.projDesc,this.projCode,UserDefinedDetailActivity.TYPE_GAINSDETAIL);
    }
    /**
     * The order matters: the adapter and views must exist before the first response comes back and
     * its results are shown.
     */
    public void init(){
        setupRecyclerView();
        loadDeliverables();
    }
    public void deleteAttachments(){
        // Sends nothing when no attachment is selected. The selected attachment ids go out as one
        // JSON array string under "attachid".
        if (uploadedAttachments!=null&&uploadedAttachments.size()!=0){
            String url = UrlBuilder.getInstance().buildUrlWithToken(context,deleteAttachUrl,null);
            JSONArray jsonArray=new JSONArray();
            for (AchievementsAttachmentModel model:uploadedAttachments){
                String id = model.getAttachid();
                jsonArray.put(id);
            }
            RequestParams requestParams = new RequestParams();
            requestParams.put("attachid", jsonArray.toString());
            requestHelper.post(context, url, requestParams, 1, true, false, new HaiResponseHandler() {
                @Override
                public void onHaiSuccess(Object successObj) {
                    try {
                        String code = ((JSONObject) successObj).getString("code");
                        // The delete endpoint reports success with "0", unlike the "2" used by the
                        // load and upload endpoints.
                        if ("0".equals(code)) {
                            hasPendingChange=true;
                            for (AchievementsAttachmentModel model1:uploadedAttachments){
                                //从全部附件中移除已删除的
                                for (int i = 0; i < gainsAttachments.size(); i++) {
                                    AchievementsAttachmentModel model=gainsAttachments.get(i);
                                    if (model.getAttachid().equals(model1.getAttachid())){
                                        gainsAttachments.remove(model);
                                        i--;
                                    }
                                }
                            }
                            // The selection is emptied only after a confirmed delete, so a failed
                            // request keeps it for another try.
                            uploadedAttachments.clear();
                            gainsDocAdapter.notifyDataSetChanged();
                            //通知附件已变化
                            EventBus.getDefault().post(new AchievementsListEvent(null, AchievementsListEvent.ATTACHMENTS_CHANGED, 0));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onHaiSuccessOther(Object successObj) {

                }
            });

        }
    }

    public void onAttachmentsLoaded(List<AchievementsAttachmentModel> attachmentModels,boolean edit){
        //刷新界面
        gainsDocAdapter.setSelectMode(edit);
        // A null or empty list leaves both lists and hasPendingChange alone, so a refresh in
        // progress is not completed. The next non-empty call completes it.
        if (attachmentModels==null||attachmentModels.size()==0){
            //nodata
        }else {
            // refreshComplete is called only when a refresh, delete or upload happened since the
            // last load. A plain initial load does not touch the indicator.
            if (hasPendingChange){
                //刷新完成，通知结束
                refreshLayout.refreshComplete(0);
            }
            if (attachmentModels!=null){
                // Both lists are replaced by the new models.
                uploadedAttachments.clear();
                gainsAttachments.clear();
                uploadedAttachments.addAll(attachmentModels);
                gainsAttachments.addAll(attachmentModels);
            }
            // Cleared after every non-empty load, so one change completes at most one refresh.
            hasPendingChange=false;
            gainsDocAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Uploads the file as multipart together with projId and delivLineId. On success the returned
     * attachments are appended to the list on screen.
     */
    public void uploadAttachment(File file){
        String url = UrlBuilder.getInstance().buildUrlWithToken(context,updateAttachUrl,null);
        RequestParams requestParams = new RequestParams();
        // Forces a multipart body, so the file and the text fields go out as form-data parts.
        requestParams.setForceMultipartEntityContentType(true);
        try {
            // If the file is missing, the exception is printed and proj and delivlineid are not
            // added, yet the request below is still posted.
            requestParams.put("attach",file, "multipart/form-data");
            requestParams.put("proj",projId);
            requestParams.put("delivlineid",delivLineId);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        requestHelper.post(context, url, requestParams, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object successObj) {
                try {
                    String code = ((JSONObject) successObj).getString("code");
                    // The upload endpoint signals success with code "2". The new items are added
                    // to the list without a reload from the server.
                    if ("2".equals(code)) {
                        hasPendingChange=true;
                        JSONArray jsonArray=((JSONObject) successObj).getJSONArray("datas");
                        if (jsonArray!=null&&jsonArray.length()>0){
                            for (int i=0;i<jsonArray.length();i++){
                                AchievementsAttachmentModel attachmentModel=new AchievementsAttachmentModel();
                                JSONObject jsonObject1=jsonArray.getJSONObject(i);
                                //. * 附件名称-- attachname
                                String attachname=jsonObject1.optString("attachname");
                                //. * 附件路径-- attachpath
                                String attachpath=jsonObject1.optString("attachpath");
                                //. * 附件ID-- attachid
                                String attachid=jsonObject1.optString("attachid");
                                //. * 附件大小-- attachsize
                                String attachsize=jsonObject1.optString("attachsize");
                                //. * 附件上传人-- attachuploader
                                String attachuploader=jsonObject1.optString("attachuploader");
                                //. * 附件上传日期-- attachdate
                                String attachdate=jsonObject1.optString("attachdate");

                                attachmentModel.setAttachname(attachname);
                                attachmentModel.setAttachpath(attachpath);
                                attachmentModel.setAttachid(attachid);
                                attachmentModel.setAttachsize(attachsize);
                                attachmentModel.setAttachuploader(attachuploader);
                                attachmentModel.setAttachdate(attachdate);
                                // isnetworklink is not read for uploads, so these models are never
                                // set up as links.
                                attachmentModel.setSelected(true);
                                // Each new attachment is added to both lists, so it shows as
                                // selected and would be sent by a later deleteAttachments.
                                gainsAttachments.add(attachmentModel);
                                uploadedAttachments.add(attachmentModel);
                                gainsDocAdapter.notifyDataSetChanged();
                                // The notify and the event happen once per returned attachment:
                                // two uploaded items give two refreshes and two
                                // ATTACHMENTS_CHANGED events.
                                EventBus.getDefault().post(new AchievementsListEvent(null, AchievementsListEvent.ATTACHMENTS_CHANGED, 0));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onHaiSuccessOther(Object successObj) {

            }
        });
    }

}
