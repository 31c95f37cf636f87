/*
 * Shows one external-employee request document and lets the user approve or reject its employee
 * rows, then move on to the next document in the list it was opened from. Detail loads,
 * submissions and list pages go through HrextempDataManager, and their results come back as
 * ApiResult events that handleDataEvent routes by message. The selection in selectedItems, the
 * uuids built from it, and the memo and approver are shared between the button handlers, the
 * approver picker result and the submit call. When a document has no rows left,
 * updateActionButtons drops it from approveList and either offers a next button, fetches another
 * page or closes the screen.
 */
package com.dorrafen.psa.activity.hrextempreqhlist.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.hrextemp.adapter.HrextempDetailItemAdapter;
import com.dorrafen.psa.activity.hrext.api.ApiResult;
import com.dorrafen.psa.activity.hrextempreqhlist.data.HrextempDataManager;
import com.dorrafen.psa.activity.hrextempreqhlist.model.HrextempApproveListModel;
import com.dorrafen.psa.activity.hrextempreqhlist.model.HrextempDetailItemModel;
import com.dorrafen.psa.activity.hrextempreqhlist.model.HrextempDetailModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class HrextempDetailActivity extends BaseActivity {

  //Widgets:
  protected TextView empNameText, reqDateText, submitterLabel, applyTypeLabel, requestDateLabel, reqTypeText, defaultEntityLabel, defEntityText, defaultLaborTypeLabel, defLaborTypeText;
  /**
   * Shown read-only, since it is disabled once found.
   */
  protected EditText descEditText;
  protected PullableRecycleView recyclerView;
  protected PullToRefreshLayout refreshLayout;
  protected LinearLayout bottomButtonLayout;
  protected BottomButtonBar actionButtonBar;

  protected HrextempDetailItemAdapter itemAdapter;
  protected HrextempDataManager dataService;

  /**
   * docId is the document on screen and is replaced by loadCurrentApprove; a tid of "0" hides the
   * approve and reject buttons.
   */
  protected String docId, tid;
  /**
   * A showFlow of "0" hides the trail button; approver is sent as nextapp on approve only.
   */
  protected String showFlow ,approver;
  /**
   * The adapter is built on this same list instance, so clearing or removing here and then
   * notifying refreshes the rows.
   */
  protected List<HrextempDetailItemModel> detailItems = new ArrayList<>();
  /**
   * Holds the same objects as detailItems, so removing them from detailItems after a submit
   * matches exactly the rows that were sent.
   */
  protected List<HrextempDetailItemModel> selectedItems = new ArrayList<>();
  /**
   * Rebuilt by collectSelectedUuids on each button click; the resubmit from onActivityResult
   * reuses the array from that earlier click.
   */
  protected JSONArray selectedUuids;
  protected String memo;
  protected Loan_ParseData loanParser = new Loan_ParseData();
  protected String noRecordMsg;
  protected String chooseRecordsMsg;

  protected String dateFormat;

  /**
   * The caller's document list, the index of the current document in it, and the server-side
   * total; total and list shrink together as documents are finished.
   */
  protected List<HrextempApproveListModel> approveList;
  protected int approvePosition;
  protected int approveTotal;

  @Override
  protected int getLayoutId() {
    return R.layout.hrextemp_detail_layout;
  }

  @Override
  protected void findViewById() {
    // Paired with the unregister in Destroy, so events stop reaching a destroyed screen.
    EventBus.getDefault().register(this);

    submitterLabel = (TextView)findViewById(R.id.tv_empnameres);
    empNameText = (TextView)findViewById(R.id.tv_empname);
    applyTypeLabel = (TextView)findViewById(R.id.tv_reqtypedescres);
    reqTypeText = (TextView) findViewById(R.id.tv_reqtypedesc);
    requestDateLabel = (TextView)findViewById(R.id.tv_docdateres);
    reqDateText= (TextView)findViewById(R.id.tv_reqdate);

    defaultEntityLabel = (TextView)findViewById(R.id.tv_defentitydescres);
    defEntityText = (TextView) findViewById(R.id.tv_defentitydesc);

    defaultLaborTypeLabel = (TextView)findViewById(R.id.tv_defextcatedescres);
    defLaborTypeText = (TextView)findViewById(R.id.tv_defextcatedesc);
    descEditText = (EditText)findViewById(R.id.et_desc);
    descEditText.setEnabled(false);

    refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
    recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
    bottomButtonLayout = (LinearLayout)findViewById(R.id.ll_bottombutton);

    initRecyclerView();

    bindLabels();
  }

  @Override
    protected void initDate(Bundle savedInstanceState) {
    // Order matters: docId is read first and dataService is created next, and loadDetail needs
    // both.
    getIntentData();
    initHelpers();
    loadDetail();
  }

  @Override
  protected void Destroy() {
    EventBus.getDefault().unregister(this);
  }

  @Override
  protected void initTitle(NavBarLayout navBar) {
    navBarLayout = navBar;
    navBarLayout.setTitle(R.string.Hrext_Empreqd_Plural);
    navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        // When opened from an MQTT message, back goes through mqttBackBtn instead of the refresh
        // broadcast in goBack.
        if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
          mqttBackBtn(HrextempDetailActivity.this);
        } else {
          goBack();
        }
      }
    });
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Code 6 matches the startActivityForResult call made when the server returns an approver
    // list.
    if (requestCode == 6) {
      // A picker closed without data submits nothing.
      if (data == null) return;
      Bundle bundle = data.getExtras();
      ApproverInfo selectApproverModel = bundle.getParcelable("approverInfo");
      if (selectApproverModel != null) {
        // A missing approver becomes an empty string; with no model, approver keeps the empty
        // value set on the button click.
        this.approver = selectApproverModel.getApprover() == null ? "" : selectApproverModel.getApprover();
      }

      // Resends the approve with the chosen approver, reusing the uuids and memo from the click
      // that started it.
      submitApprove(5);
    }
  }

  /**
   * Delivered on the main thread, so handleDataEvent can touch views directly.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onDataSynEvent(ApiResult api) {
    if(api == null){
      return;
    }

    handleDataEvent(api);
  }

  @Override
  protected void oonReceive(String intentAction, int state, Bundle extra) {
  }

  @Override
  protected boolean registerReceiver() {
    return false;
  }

  @Override
  protected void setBroadcaseFilter(IntentFilter mIntentFilter) {
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
        mqttBackBtn(HrextempDetailActivity.this);
      } else {
        goBack();
      }
    }

    // Returns false for every key, reporting it as not consumed.
    return false;
  }

  // -----------------------
  // Private
  // -----------------------

  private void initHelpers(){
    dataService = new HrextempDataManager(this);
    SharedPreferences sp = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
    // An empty string is passed on to DateUtil.formatDate when no format was saved.
    dateFormat = sp.getString("dateformat", "");

    // Relies on bottomButtonLayout having been found already.
    actionButtonBar= new BottomButtonBar(this, bottomButtonLayout);
    actionButtonBar.setButtonClickListener(buttonClickListener);
  }

  private void initRecyclerView(){
    // Both pull directions are off; the list is only reloaded by loadDetail.
    refreshLayout.setIscanPullDown(false);
    refreshLayout.setIscanPullUp(false);

    itemAdapter = new HrextempDetailItemAdapter(this, detailItems);
    LinearLayoutManager manager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(manager);
    manager.setOrientation(LinearLayoutManager.VERTICAL);

    recyclerView.setAdapter(itemAdapter);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setBackgroundResource(R.color.white);
    itemAdapter.setOnItemClickListener(new OnItemClickListener2() {
      @Override
      public void onItemClick(Object t, int position, String flag) {
        HrextempDetailItemModel model = (HrextempDetailItemModel) t;
        // "item" opens the message screen for the row's uuid; "select" toggles the row in or out
        // of the selection.
        if(TextUtils.equals("item", flag)){
          HrextempMsgActivity.start(HrextempDetailActivity.this, docId, model.getUuid());
        } else if(TextUtils.equals("select", flag)){
          model.setSelected(!model.isSelected());
          itemAdapter.notifyDataSetChanged();

          // Because the flag is flipped first, a row is added only when it becomes selected, which
          // keeps selectedItems free of duplicates.
          if(model.isSelected()){
            selectedItems.add(model);
          } else {
            selectedItems.remove(model);
          }
        }
      }

      @Override
      public void onItemLongClick(Object t, int position, String flag) {

      }
    });
  }

  private void loadDetail(){
    // The document id is added as the "docid" parameter on a token-bearing URL; the reply arrives
    // as an ApiResult event.
    String url = UrlBuilder.getInstance().buildUrlWithToken(this, ApiResult.docUrl, "docid", docId);
    dataService.loadDetail(url);
  }

  private void getIntentData(){
    Intent intent = getIntent();
    if(intent != null){
      // A missing id becomes an empty string rather than null.
      docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
      //设置主页导航变量
      approveList = (List<HrextempApproveListModel>) intent.getSerializableExtra("listmain");
      approvePosition = intent.getIntExtra("positionmain", 0);
      approveTotal = intent.getIntExtra("totalmain", 0);
    }
  }

  private void bindDetail(List<HrextempDetailModel> details){
    // A null or empty reply leaves the screen as it was.
    if(details == null || details.size() == 0){
      return;
    }

    // Only the first element is used.
    HrextempDetailModel detail = details.get(0);

    tid = detail.getTid();
    showFlow =detail.getShowflow();
    empNameText.setText(detail.getEmpname());
    reqTypeText.setText(detail.getReqtypedesc());
    reqDateText.setText(DateUtil.formatDate(this, detail.getReqdate(),dateFormat));

    defEntityText.setText(detail.getDefentitydesc());
    defLaborTypeText.setText(detail.getDefextcatedesc());
    descEditText.setText(detail.getDesc());

    detailItems.clear();
    // Every row starts selected, so approving at once covers the whole document.
    detailItems.addAll(detail.getEmplist());
    for(HrextempDetailItemModel item : detailItems){
      item.setSelected(true);
    }
    itemAdapter.setKeyword(detail.getReqtype());
    itemAdapter.notifyDataSetChanged();

    selectedItems.clear();
    // Rebuilt from the same emplist so the selection mirrors the flags just set.
    selectedItems.addAll(detail.getEmplist());

    // true means a freshly loaded document, so approve and reject are offered.
    updateActionButtons(true);
  }

  private void bindLabels(){
    ResourceCache resourceCache = ResourceCache.getInstance(this);
    submitterLabel.setText(resourceCache.getLocalizedString(R.string.APP_Submitter));
    applyTypeLabel.setText(resourceCache.getLocalizedString(R.string.APP_ApplyType));
    defaultEntityLabel.setText(resourceCache.getLocalizedString(R.string.APP_DefaultEntity));
    defaultLaborTypeLabel.setText(resourceCache.getLocalizedString(R.string.APP_DefaultLaborType));
    descEditText.setHint(resourceCache.getLocalizedString(R.string.description));
    requestDateLabel.setText(resourceCache.getLocalizedString(R.string.requestDate));

    noRecordMsg = resourceCache.getLocalizedString(R.string.APP_NoChooseAppRecord);
    chooseRecordsMsg = resourceCache.getLocalizedString(R.string.APP_ChooseAppRecords);
  }

  public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {
    @Override
    public void onButtonClick(View v) {
      // Ids 5, 6 and 7 match those passed to addButton in updateActionButtons and handleDataEvent.
      ActionTag actionTag = (ActionTag) v.getTag();
      // Cleared on every click so a memo or approver from an earlier action is not resent.
      memo = "";
      approver = "";

      switch (actionTag.getId()) {
        case 5: {// approve

          // Uuids are captured before the dialog opens; with nothing selected a toast is shown and
          // no dialog appears.
          if(!collectSelectedUuids()){
            Toast.makeText(HrextempDetailActivity.this, ResourceCache.getInstance(HrextempDetailActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
            return;
          }
          DialogHelper.getInstance().showCommentDialog(HrextempDetailActivity.this, null, null,  null,
                  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      // An empty comment box is sent as "".
                      memo = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                      submitApprove(5);
                      DialogHelper.getInstance().dismissDialog();

                    }
                  }, false, true);
          break;
        }
        case 6:// reject

          if(!collectSelectedUuids()){
            Toast.makeText(HrextempDetailActivity.this, ResourceCache.getInstance(HrextempDetailActivity.this).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
            return;
          }
          DialogHelper.getInstance().showCommentDialog(HrextempDetailActivity.this, null, null, null,
                  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      memo = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
                      submitApprove(6);
                      DialogHelper.getInstance().dismissDialog();

                    }
                  }, false, true);
          break;
        case 7:// open the next document of the list
          loadCurrentApprove();
          break;
      }
    }
  };

  private boolean collectSelectedUuids(){
    // A fresh array is made even when returning false, so stale uuids never survive an empty
    // selection.
    selectedUuids = new JSONArray();
    if(selectedItems == null || selectedItems.size() == 0){
      return false;
    }

    for(HrextempDetailItemModel model : selectedItems){
      selectedUuids.put(model.getUuid());
    }
    return true;
  }

  /**
   * flag 5 posts to appUrl with nextapp, flag 6 posts to rejectUrl without it; any other flag
   * leaves the URL empty.
   */
  private void submitApprove(int flag){
    String url = "";
    RequestParams params = new RequestParams();
    params.add("docid", docId);
    // Sent as JSON text, for example ["u1","u2"] for two selected rows.
    params.add("uuids", selectedUuids.toString());
    params.add("memo", memo);

    if(flag == 5){
      url = UrlBuilder.getInstance().buildUrl(this, ApiResult.appUrl);
      // The first approve sends an empty approver; if the server answers with an approver list,
      // the picker opens and this call is repeated with the choice.
      params.add("nextapp", approver);
    } else if(flag == 6){
      url = UrlBuilder.getInstance().buildUrl(this, ApiResult.rejectUrl);
    }
    dataService.loadApprovers(url, params);
  }

  private void handleDataEvent(ApiResult result){
    String message = result.getMessage();
    // Each branch handles one reply kind: the detail, an approver list, a submit success, or a
    // further page of documents.
    if(TextUtils.equals(message, ApiResult.detailSuccessAction)){
      bindDetail((List)result.getValue());
    } else if(TextUtils.equals(message, ApiResult.detailCode2)){
      List<ApproverInfo> approvers = (List)result.getValue();
      // An empty approver list opens no picker.
      if(approvers != null && approvers.size() > 0){
         Intent intent = new Intent(HrextempDetailActivity.this, SelectApproverActivity.class);
         Bundle bundle = new Bundle();
         bundle.putParcelableArrayList("data", (ArrayList) approvers);
         intent.putExtras(bundle);
         startActivityForResult(intent, 6);
      }
    } else if(TextUtils.equals(message, ApiResult.detailCode0)){
      // On success the submitted rows leave the list.
      for(HrextempDetailItemModel item : selectedItems){
        detailItems.remove(item);
      }
      // No rows left means the document is done, so updateActionButtons(false) moves on; otherwise
      // the list screen is told to refresh and the selection starts empty.
      if(detailItems == null || detailItems.size() == 0){
        updateActionButtons(false);
      } else {
        mySendBroadcast("HREXTEMPDETAILACTIVITY",0,null);
        selectedItems.clear();
        itemAdapter.notifyDataSetChanged();
      }
    } else if(TextUtils.equals(message, ApiResult.detailApproveListAction)){
      // The next page asked for in updateActionButtons is appended; the same position now points at
      // the next document, so only the next button is offered.
      List<HrextempApproveListModel> list = (List)result.getValue();
      if(list == null || list.size() == 0){
        return;
      }
      approveList.addAll(list);
      // Shows the next button only when the current position now holds a document with an id.
      if(approvePosition >= approveList.size() || TextUtils.isEmpty(approveList.get(approvePosition).getDocid())){
        return;
      }
      bottomButtonLayout.removeAllViews();
      actionButtonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
    }
  }

  private void goBack(){
    // Tells the list screen to refresh before this one closes.
    mySendBroadcast("HREXTEMPDETAILACTIVITY",0,null);
    finish();
  }

  public static void start(Context context, String id, List<HrextempApproveListModel> list, int position, int total){
    Intent intent = new Intent(context, HrextempDetailActivity.class);
    intent.putExtra("docid", id);

    // The list must be Serializable at runtime for this cast to succeed.
    intent.putExtra("listmain",(Serializable)  list);
    intent.putExtra("positionmain",position);
    intent.putExtra("totalmain",total);


    context.startActivity(intent);
  }

  private Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Replies that arrive after the screen starts finishing are dropped.
      if (isFinishing()) return;
      switch (msg.what){
        case 1028:// trail data loaded
          dismissDialog();

          if (msg.obj!=null){
            List list= (List) msg.obj;
            DialogHelper.getInstance().showApproveTrail(list,HrextempDetailActivity.this);
          }
          break;
        case 1029:// request failed
          dismissDialog();
          try {
            if (msg.obj!=null){
              // The error text is shown in a dialog; a non-String payload throws and is caught and
              // ignored.
              String desssss= (String) msg.obj;
              DialogHelper.getInstance().showListDialog(HrextempDetailActivity.this,R.string.error,desssss,R.string.ok,null,false);

            }

          }catch (Exception e){

          }
      }
    }
  };

  /**
   * The position is not advanced because the finished document was removed, so the next one shifts
   * into it: with [A,B,C] at position 0, finishing A leaves [B,C] and position 0 loads B.
   */
  public void loadCurrentApprove(){
    if(approveList == null){
      return;
    }
    if(approvePosition < approveList.size()){
      if(TextUtils.isEmpty(approveList.get(approvePosition).getDocid())){
        return;
      }
      docId = approveList.get(approvePosition).getDocid();
      loadDetail();
    }
  }

  /**
   * true offers approve and reject for a loaded document; false handles a finished one.
   */
  private void updateActionButtons(boolean refresh){
      bottomButtonLayout.removeAllViews();
      bottomButtonLayout.setVisibility(View.VISIBLE);
      if(refresh){
        if ("0".equals(tid)) {
          bottomButtonLayout.setVisibility(View.GONE);
        } else {
          actionButtonBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
          actionButtonBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
        }
      } else {
        if(approveList == null){
          goBack();
          return;
        }
        // Drops the finished document and lowers the total: total 20 becomes 19 when one is
        // removed.
        if(approveList.size() > approvePosition){
          approveList.remove(approvePosition);
          approveTotal = approveTotal - 1;
        }

        // Past the end with more on the server, the next page is fetched: with 12 loaded, total 20
        // and position 11, removal leaves size 11 and total 19, so start=11, limit=12 is
        // requested.
        if(approvePosition >= approveList.size() && approveList.size()<approveTotal){
          int currentSize = approveList.size() ;
          String url = UrlBuilder.getInstance().buildUrlWithToken(this, ApiResult.listUrl, "start", currentSize + "", "limit", "12");
          dataService.loadApproveList(url, false);
        } else if(approvePosition >= approveList.size() && approveList.size()>=approveTotal){
          goBack();
        } else if(approvePosition < approveList.size()){
          actionButtonBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
        }
      }

      // The trail button needs exactly one selected row; none or several only show a toast.
      if(TextUtils.equals("0" , showFlow)){
        navBarLayout.setDoneTextView(0, null);
      } else {
        navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (selectedItems == null || selectedItems.size()==0){
              ToastUtil.toastShortMessage(noRecordMsg);
            }else if (selectedItems.size()==1){
              // The trail for the single selected row is requested with handler, where codes 1028
              // and 1029 are handled.
              loanParser.requestTrailData(handler,selectedItems.get(0).getUuid(),HrextempDetailActivity.this);
            }else {
              ToastUtil.toastShortMessage(chooseRecordsMsg);
            }

          }
        });
      }
  }
}
