/*
 * Drives a batch-approval list screen: it loads pages of approval rows, tracks which of them are
 * selected and submits approve or reject for the selection. listType must be set before initView,
 * which uses it to pick the URL, row layout, title and action, and which must run before any
 * request because it creates the binding. requestList fetches a page and posts the parsed rows as
 * an ApproveListEvent. updateList then merges whatever is in items into loadedItems, which is the
 * same list the adapter shows. Approve and reject go through ApproveAllHelper2, whose status comes
 * back in onResult to drop handled rows or reload.
 */
package com.dorrafen.psa.activity.mvvm_util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.BaseObservable;
import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.approveall.RollBackListActivity;
import com.dorrafen.psa.activity.approve.event.ApproveListEvent;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.binding.ApproveListBinding;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveListPresenter extends BaseObservable implements PullToRefreshLayout.OnRefreshListener, RequestCallback ,ApproveAllHelper2.ResultListener{

    private Activity activity;
    protected ApproveListBinding binding;
    /**
     * Carried in every ApproveListEvent this presenter posts, so that subscribers can tell which
     * list a response belongs to.
     */
    protected String callbackName = "listCallBack";
    protected  AsyncHttpController approveManager;
    protected ApproveAllHelper2 approveHelper;

    protected ApproveListAdapter adapter;

    protected  String reportUrl = "/app/tdl/reportapps";
    protected  String pauseUrl = "/app/tdl/projpauseapps";
    protected  String startUrl = "/app/tdl/projstartapps";

    /**
     * Both stay empty until configureByType runs. If listType matches none of the three types, url
     * stays "" and layoutId stays 0.
     */
    protected String url = "";
    protected String actionType = "";

    protected int layoutId = 0;

    /**
     * items is the incoming batch that updateList merges. loadedItems is the adapter's backing
     * list, so edits show after notifyDataSetChanged. selectedItems is the chosen subset that is
     * sent to approve or reject.
     */
    protected List<ApproveItemViewModel> items = new ArrayList<>();
    protected List<ApproveItemViewModel> loadedItems = new ArrayList<>();
    protected List<ApproveItemViewModel> selectedItems = new ArrayList<>();

    /**
     * Sent as the "start" and "limit" query values. loadingMore tells updateList and
     * resetLoadState whether the incoming batch appends to the list or replaces it.
     */
    public int pageOffset = 0;
    protected int pageSize = 12;
    /**
     * resetLoadState closes the screen when this is below 1. removeSelected subtracts one for each
     * removed row.
     */
    protected int totalCount = 0;
    public boolean loadingMore = false;
    protected boolean allSelected = false;
    protected String approverId = "",approverName = "";

    protected String approveText = "";
    protected String rejectText = "";
    protected String navTitle = "";
    protected int selectLabelRes = 0;
    protected String listType = "";

    public ApproveListPresenter(Activity activity){
        this.activity = activity;
        approveManager = AsyncHttpController.getInstance(activity);
        approveText = ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(R.string.to_approve);
        rejectText = ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(R.string.to_Reject);

        // Restores the saved select-all state. "0" means the label reads Select All. Any other
        // value sets allSelected, so rows loaded later start out selected in updateList.
        String select_num = CommonUtils.getSelectValue((Context) activity);
        if(TextUtils.equals("0",select_num)){
            this.selectLabelRes = R.string.SelectAll;
            this.allSelected = false;
        }else {
            this.selectLabelRes = R.string.UnselectAll;
            this.allSelected = true;
        }
    }

    /**
     * Matches listType against the three ApproveType2 constants. The report type uses its own row
     * layout, while project start and pause share one layout and differ only in title, action and
     * URL.
     */
    private void configureByType(){
        if(ApproveType2.REPORTED_APP.equals(listType)){
            this.navTitle = ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(R.string.GainsReport_NavTitleSimple);
            this.actionType = ApproveAllHelper2.reportedApp;
            this.url = reportUrl;
            layoutId = R.layout.reportedapplicationadapter_item;
        }else if(ApproveType2.PROJECT_START.equals(listType)){
            this.navTitle = ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(R.string.ProjStart_NavTitleSimple);
            this.actionType = ApproveAllHelper2.projectStart;
            this.url = startUrl;
            layoutId = R.layout.projectstartstopadapter_item;
        }else if(ApproveType2.PROJECT_PAUSE.equals(listType)){
            this.navTitle = ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(R.string.ProjPause_NavTitleSimple);
            this.actionType = ApproveAllHelper2.projectStop;
            this.url = pauseUrl;
            layoutId = R.layout.projectstartstopadapter_item;
        }
    }

    /**
     * Despite the field name, the dialog text goes to rejectDocs together with the live
     * selectedItems list. The result arrives later in onResult.
     */
    private void showApproverDialog() {
        final DialogHelper dialogHelper =  DialogHelper.getInstance();
        dialogHelper.showCommentDialog(activity, null, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approverId = dialogHelper.getInputText();
                approveHelper.rejectDocs(approverId, selectedItems);
                dialogHelper.dismissDialog();
            }
        }, true, true);
    }

    /**
     * 单选
     * @param item ApproveItemViewModel
     */
    public void toggleItem(ApproveItemViewModel item){
        // This only selects: a second tap does not unselect, which is deselectItem's job. A
        // plussign "1" row is forced unselected and the endorse message is shown.
        if(TextUtils.equals("1",item.getPlussign())){
            item.setSelect(false);
            DialogHelper.getInstance().showListDialog(activity, R.string.Message,
                    ResourceCache.getInstance(activity).getLocalizedString(R.string.Common_EndorseMessage),
                    R.string.ok,null,false);
        }else{
            item.setSelect(true);
            // The contains check stops duplicates. When the count reaches the loaded count, the
            // label flips; for example, with 12 rows loaded, the 12th selection switches it to
            // Unselect All. This state is not saved, unlike onSelectAllClick.
            if(!selectedItems.contains(item)){
                selectedItems.add(item);
                if(selectedItems.size()>0
                        &&selectedItems.size() == loadedItems.size()){
                    selectLabelRes = R.string.UnselectAll;
                    allSelected = true;
                    binding.selectAllText.setText(ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(selectLabelRes));
                }
            }
        }
    }

    public void onSelectAllClick(View v){
        // Select all skips plussign "1" rows, so allSelected can be true while some rows stay
        // unselected. Both branches save "1" or "0" for the constructor to restore.
        if(!allSelected){
            for (int i = 0; i < loadedItems.size(); i++) {
                    ApproveItemViewModel item = loadedItems.get(i);
                    if(TextUtils.equals("1",item.getPlussign())){
                        item.setSelect(false);
                    }else{
                        item.setSelect(true);
                        if(!selectedItems.contains(item)){
                            selectedItems.add(item);
                        }
                    }
            }
            selectLabelRes = R.string.UnselectAll;
            allSelected = true;
            binding.selectAllText.setText(ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(selectLabelRes));
            CommonUtils.saveSelect(this.activity, "1");
        }else{
            // Only loaded rows are cleared from the selection, and each removal goes through
            // contains and remove on a list that holds each row once.
            for (int i = 0; i < loadedItems.size(); i++) {
                ApproveItemViewModel item = loadedItems.get(i);
                item.setSelect(false);
                if(selectedItems.contains(item)){
                    selectedItems.remove(item);
                }
            }
            selectLabelRes = R.string.SelectAll;
            allSelected = false;
            binding.selectAllText.setText(ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(selectLabelRes));
            CommonUtils.saveSelect(this.activity, "0");
        }
    }

    public String getApproveText(){
        return this.approveText;
    }

    public String getRejectText(){
        return this.rejectText;
    }


    protected void requestList(){
        // The search text is URL-encoded as UTF-8; for example, "a b" becomes "a+b". If encoding
        // throws, the filter value stays null.
        String name = binding.searchEdit.getText().toString();
        String encodeName = null;
        try {
            encodeName = URLEncoder.encode(name, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String approveUrl = UrlBuilder.getInstance().buildUrlWithToken(
                activity, url,
                "start", pageOffset+"",
                "limit", pageSize+"",
                "filter",encodeName
        );
        // With no built URL or no HTTP controller, the method returns without a request or an
        // event.
        if(TextUtils.isEmpty(approveUrl)){
            return;
        }
        if(approveManager == null)return;
        approveManager.get(activity, approveUrl ,1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                try {
                    String callBackCode = ((JSONObject) obj).getString("code");
                    // optString gives "" for a missing "total", so parseInt throws and the
                    // swallowed exception leaves total at 0.
                    int total = 0;
                    try {
                        total = Integer.parseInt(((JSONObject) obj).optString("total"));
                    }catch (Exception e){}
                    List<ApproveItemViewModel> itemsFromWeb = new ArrayList<>();
                    // Only code "2" posts an event, and an empty or missing-data array still posts
                    // one with an empty list. Other codes post nothing, and a JSON error drops the
                    // whole response after printing it.
                    if ("2".equals(callBackCode)) {
                        JSONArray jsonArray = ((JSONObject) obj).getJSONArray("datas");
                        if(jsonArray!=null&&jsonArray.length()>0){
                            for(int i = 0; i < jsonArray.length();i++){
                                JSONObject jsonItem = jsonArray.getJSONObject(i);
                                String reqid    = jsonItem.optString("reqid");
                                String empname  = jsonItem.optString("empname");
                                String reqdate  = jsonItem.optString("reqdate");
                                String gainstype= jsonItem.optString("gainstype");
                                String gainscode= jsonItem.optString("gainscode");
                                String gainsname= jsonItem.optString("gainsname");
                                String projdesc = jsonItem.optString("projdesc");
                                String tid      = jsonItem.optString("tid");
                                String title    = jsonItem.optString("title");
                                String notes    = jsonItem.optString("notes");
                                String readflag = jsonItem.optString("readflag");
                                String empid    = jsonItem.optString("empid");
                                String reviewedby = jsonItem.optString("reviewedby");
                                String plussign = jsonItem.optString("plussign");
                                String swrollback = jsonItem.optString("swrollback");
                                ApproveItemViewModel item = new ApproveItemViewModel();
                                item.setReqid(reqid);
                                item.setEmpname(empname);
                                item.setReqdate(reqdate);
                                item.setGainstype(gainstype);
                                item.setGainscode(gainscode);
                                item.setGainsname(gainsname);
                                item.setProjdesc(projdesc);
                                item.setTid(tid);
                                item.setTitle(title);
                                item.setNotes(notes);
                                // 加入列表的类型
                                item.setType(listType);
                                item.setEmpid(empid);
                                item.setReadflag(readflag);
                                item.setReviewedby(reviewedby);
                                item.setPlussign(plussign);
                                item.setSwrollback(swrollback);
                                itemsFromWeb.add(item);
                            }
                        }
                        EventBus.getDefault().post(new ApproveListEvent(itemsFromWeb, callbackName, total));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onHaiSuccessOther(Object jsonObject) { }
        });
    }

    public int getSelectLabel(){
        return this.selectLabelRes;
    }

    public String getNavTitle(){
        return this.navTitle;
    }

    /**
     * configureByType must run first: the helper needs actionType and the adapter needs layoutId.
     * Pull-down refresh is turned off, so the empty onRefresh is never reached from a pull-down.
     */
    public void initView(){
        configureByType();
        approveManager.setSessionListener(this);
        approveHelper = new ApproveAllHelper2(activity,approveManager,actionType);
        approveHelper.setResultListener(this);
        binding = DataBindingUtil.setContentView(activity,R.layout.mvvmapplicationactivity);
        binding.setReportedModel(this);
        binding.refreshLayout.setIscanPullDown(false);
        binding.refreshLayout.setOnRefreshListener(this);
        adapter = new ApproveListAdapter<>(activity,layoutId, loadedItems, 8);
        binding.setAdapterModel(adapter);
    }

    public void resetLoadState(){
        // Called before a batch is merged. A successful load-more is acknowledged with 0. A fresh
        // load clears both lists so that updateList rebuilds them from the new page.
        if(totalCount<1) activity.finish();
        binding.refreshLayout.setIscanPullUp(true);
        if(loadingMore) binding.refreshLayout.loadMoreComplete(0);
        if(!loadingMore){
            selectedItems.clear();
            loadedItems.clear();
        }
    }

    /**
     * Reloads from the first row. If more than 12 rows are showing, one request fetches them all;
     * for example, 30 loaded gives start 0 and limit 30.
     */
    public void prepareRefresh(){
        loadingMore = false;
        pageOffset = 0;
        if(loadedItems.size()>12)pageSize = loadedItems.size();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The next page starts after the rows already shown; for example, 24 loaded asks for start
        // 24 and limit 12.
        this.pageOffset = loadedItems == null?0:loadedItems.size();
        this.pageSize = 12;
        requestList();
        this.loadingMore = true;
    }

    /**
     * No selection shows a toast. A single row with a non-empty swrollback opens the rollback list
     * for its reqid and tid. Every other case opens the reject dialog.
     */
    public void onSubmitClick(View v) {
        if (selectedItems.size() == 0) {
            Toast.makeText(activity, ResourceCache.getInstance(activity).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
        } else if (selectedItems.size() == 1) {
            if (TextUtils.isEmpty(selectedItems.get(0).getSwrollback())){
                showApproverDialog();
            } else {
                RollBackListActivity.start(this.activity, RollBackListActivity.BUSID_PRJDCUSTOM, selectedItems.get(0).getReqid(), selectedItems.get(0).getTid(), "1");
            }
        } else {
            showApproverDialog();
        }
    }

    public void onBackClick(View v){
        activity.finish();
    }

    @Override
    public void onResult(Object obj) {
        // Status 5 from approving reloads the list from the start. Approve or reject success
        // clears the approver and removes the handled rows. Any other status is ignored.
        String status = obj.toString();
        if (ApproveAllHelper2.appDocsFailedCode5.equals(status)) {
            prepareRefresh();
            requestList();
        } else if (ApproveAllHelper2.appDocsSuccess.equals(status)) {
            approverName = "";
            approverId = "";
            removeSelected();
        } else if (ApproveAllHelper2.rejectDocsSuccess.equals(status)) {
            approverName = "";
            approverId = "";
            removeSelected();
        }
    }

    public void updateList(){
        if(items!=null&&items.size()>0){
            binding.contentLayout.setVisibility(View.VISIBLE);
            binding.bottomLayout.setVisibility(View.VISIBLE);
            // Both branches apply the same rule: plussign "1" rows are forced unselected, and
            // others follow allSelected. On a load-more batch the rule runs before the merge. On a
            // fresh load it runs after, and the select-all label is redrawn.
            if(loadingMore){
                for(ApproveItemViewModel it:items){
                    if(TextUtils.equals("1",it.getPlussign())){
                        it.setSelect(false);
                    }else{
                        if(allSelected){
                            it.setSelect(true);
                            selectedItems.add(it);
                        }else{
                            it.setSelect(false);
                        }
                    }
                }
            }
            loadedItems.addAll(items);
            if(!loadingMore){
                for(ApproveItemViewModel it:items){
                    if(TextUtils.equals("1",it.getPlussign())){
                        it.setSelect(false);
                    }else{
                        if(allSelected){
                            it.setSelect(true);
                            selectedItems.add(it);
                        }else{
                            it.setSelect(false);
                        }
                    }
                }
                binding.selectAllText.setText(ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(selectLabelRes));
            }
        }
        // With nothing loaded, the approve and reject bar is removed entirely.
        if(loadedItems==null||loadedItems.size()==0){
            binding.bottomLayout.setVisibility(View.GONE);
        }
        loadingMore = false;
        adapter.notifyDataSetChanged();
        // Pull-up stops when the page came back short or the total is covered; for example, total
        // 30, offset 24 and size 12 gives 30 <= 36, so no more pages are loaded.
        if(loadedItems.size()<pageSize||totalCount<=pageOffset+pageSize)
            binding.refreshLayout.setIscanPullUp(false);
    }

    @Override
    public void onError(Object mark){
        // A failed request is reported to the layout with 1 only during load-more. A failed fresh
        // load changes nothing on screen.
        if(loadingMore) binding.refreshLayout.loadMoreComplete(1);
    }

    /**
     * The label goes back to Select All only when the last selected row is removed, and unlike
     * onSelectAllClick nothing is saved.
     */
    public void deselectItem(ApproveItemViewModel item){
        item.setSelect(false);
        if(selectedItems.contains(item)){
            selectedItems.remove(item);
            if (selectedItems.size() == 0) {
                selectLabelRes = R.string.SelectAll;
                allSelected = false;
                binding.selectAllText.setText(ResourceCache.getInstance(PSAApplication.getInstance()).getLocalizedString(selectLabelRes));
            }
        }
    }

    public void removeSelected(){
        loadingMore = false;
        Intent intentAll = new Intent();
        // The APPROVE_ALL_LIST broadcast goes out before the early return, so receivers hear of
        // every successful approve or reject even when no rows change here.
        intentAll.setAction("APPROVE_ALL_LIST");
        activity.sendBroadcast(intentAll);
        if (loadedItems == null || selectedItems == null) return;
        for(int i = 0; i < selectedItems.size(); i++){
            if(loadedItems.contains(selectedItems.get(i))){
                loadedItems.remove(selectedItems.get(i));
            }
        }
        // totalCount shrinks by the number selected, counting rows that were not found in the
        // loaded list.
        totalCount = totalCount - selectedItems.size();
        selectedItems.clear();
        adapter.notifyDataSetChanged();
        // When fewer than 12 rows remain, the first page of 12 is requested again. Because
        // loadingMore is now false, the response replaces the list instead of appending to it.
        if(loadedItems.size()<12){
            pageOffset = 0;
            pageSize = 12;
            requestList();
        }
    }

    public void onApproveClick(View v){
        if (selectedItems.size() == 0){
            Toast.makeText(activity, ResourceCache.getInstance(activity).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
        } else {
            final DialogHelper dialogHelper = DialogHelper.getInstance();
            // Same comment dialog as reject, but the input goes to submitApprove with an empty
            // third argument, and the outcome returns through onResult.
            dialogHelper.showCommentDialog(activity, null, null, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    approverId = dialogHelper.getInputText();
                    approveHelper.submitApprove(approverId, selectedItems, "");
                    dialogHelper.dismissDialog();
                }
            },  true,true);
        }
    }

}
