/*
 * Shows one bid entry, identified by the tbdocid extra, with its project and customer in a header
 * and two fragment tabs below it: qualifications and attachments. getIntentData reads the id and
 * calls loadBidDetail, and a response with code "2" is passed to bindBidDetail, which stores the
 * first record and, on a full reload, rebuilds the bottom buttons from the entry status and resets
 * to tab 0. Bottom buttons call requestAction, and its outcome arrives in onFailure2. When an
 * approver is needed, onFailure2 opens SelectApproveActivity and onActivityResult submits again
 * with the chosen approver. Broadcasts from child screens refresh the visible fragment or reload
 * the detail.
 */
package com.dorrafen.psa.activity.bidmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.R;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.bidmanage.model.BidDetailModel;
import com.dorrafen.psa.activity.bidfragment.BidAttachFragment;
import com.dorrafen.psa.activity.bidfragment.BidQualificationFragment;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.parsedata.BaseParseData;
import com.dorrafen.psa.model.parsedata.Loan_ParseData;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The layout is inflated from getLayoutId, and the BaseActivity hooks findViewById, initTitle and
 * initDate set up views, the nav bar and the first load.
 */
public class TbBidEntryActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {
   protected TextView projectDescView;
   protected TextView customerDescView;
   protected TextView mainTabView;
   protected TextView qualificationTabView;
   protected TextView attachTabView;
   protected LinearLayout bottomButtonLayout;
   protected BottomButtonBar bottomButtons;
   protected FragmentManager fragmentManager;
   protected BidQualificationFragment qualificationFragment;
   protected BidAttachFragment attachFragment;
   protected BidDetailModel bidDetail;
   protected String tbDocId;
   protected String docId;
   /**
    * 0 shows the qualifications fragment and 1 shows the attachments fragment; the main tab opens
    * a separate screen and never changes this value.
    */
   protected int tabIndex;
   /**
    * Cleared on every bottom-button click and set only from the SelectApproveActivity result; it
    * is sent as nextapp only by a submit.
    */
   protected String approver;
   protected Loan_ParseData parseData;
   /**
    * The last action passed to requestAction, read by onFailure2 to tell a delete, which closes
    * the screen, from a submit or unsubmit, which reloads.
    */
   protected int pendingAction;
   /**
    * True by default; the TBBIDHEADERACTIVITY broadcast clears it for one load so that
    * bindBidDetail keeps the current tab and buttons, and bindBidDetail sets it back afterwards.
    */
   protected boolean needReload;

   public TbBidEntryActivity() {
      this.needReload = true;
      this.parseData = new Loan_ParseData();
   }

   /**
    * A null or empty list changes nothing, so the previous detail and header text stay on screen;
    * only the first element is used.
    */
   private void bindBidDetail(List<BidDetailModel> details) {
      if (details != null && details.size() != 0) {
         this.bidDetail = details.get(0);
         BidDetailModel detail = this.bidDetail;
         this.docId = detail.getDocid();
         this.projectDescView.setText(this.bidDetail.getProjdesc());
         this.customerDescView.setText(this.bidDetail.getCustomerdesc());
         // A full reload rebuilds buttons, because the status may have changed, and reopens tab 0
         // with fresh fragment arguments.
         if (this.needReload) {
            this.setupBottomButtons();
            this.tabIndex = 0;
            this.showTabFragment();
         }

         // Restored unconditionally so that only the one load following a header broadcast skips
         // the rebuild.
         this.needReload = true;
      }

   }

   /**
    * Sends a GET for the detail of tbDocId. Only a response with code "2" and a non-empty datas
    * array reaches bindBidDetail. Any parse or cast error is swallowed, and the screen keeps its
    * old data.
    */
   private void loadBidDetail() {
      String url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/bid/tbdetail", "tbdocid", this.tbDocId);
      AsyncHttpController.getInstance(this).get(this, url, 1, true, false, new HaiResponseHandler() {
         @Override
         public void onHaiSuccess(Object response) {
            try {
               // For example, {"code":"2","datas":[{...}]} is parsed into BidDetailModel objects,
               // while any other code is ignored here.
               if ("2".equals(((JSONObject)response).getString("code"))) {
                  JSONArray datas = ((JSONObject)response).getJSONArray("datas");
                  if (datas != null && datas.length() > 0) {
                     String json = datas.toString();
                     List<BidDetailModel> parsed = JSON.parseArray(json, BidDetailModel.class);
                     ArrayList<BidDetailModel> details = new ArrayList<>(parsed);
                     TbBidEntryActivity.this.bindBidDetail(details);
                  }

               }
            } catch (Exception e) {
            }
         }

         @Override
         public void onHaiSuccessOther(Object response) {
         }
      });
   }

   private void setTabLabels() {
      ResourceCache resources = ResourceCache.getInstance(this);
      this.mainTabView.setText(resources.getLocalizedString(R.string.Public_Main));
      this.qualificationTabView.setText(resources.getLocalizedString(R.string.BidManage_Qualification));
      this.attachTabView.setText(resources.getLocalizedString(R.string.BidManage_Attach));
   }

   private void bindTabClicks() {
      this.mainTabView.setOnClickListener(this);
      this.qualificationTabView.setOnClickListener(this);
      this.attachTabView.setOnClickListener(this);
   }

   /**
    * Builds the bottom bar from the entry status. "0" or "3" gives submit (id 1) and delete (id
    * 2). "1" or "5" gives unsubmit (id 4). Any other status hides the bar. The ids are read back
    * by buttonListener.
    */
   private void setupBottomButtons() {
      // Clearing first stops buttons from piling up when a later reload calls this again.
      this.bottomButtonLayout.removeAllViews();
      this.bottomButtonLayout.setVisibility(View.VISIBLE);
      if (!TextUtils.equals("0", this.bidDetail.getStatus()) && !TextUtils.equals("3", this.bidDetail.getStatus())) {
         if (!TextUtils.equals("1", this.bidDetail.getStatus()) && !TextUtils.equals("5", this.bidDetail.getStatus())) {
            this.bottomButtonLayout.setVisibility(View.GONE);
         } else {
            BottomButtonBar unsubmitBar = this.bottomButtons;
            unsubmitBar.addButton(R.string.unsubmit, 4, 0, R.color.White, 0);
         }
      } else {
         BottomButtonBar submitBar = this.bottomButtons;
         submitBar.addButton(R.string.submit, 1, 0, R.color.White, 0);
         BottomButtonBar deleteBar = this.bottomButtons;
         deleteBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
      }

      // A showflow of "0" clears the nav-bar done item. Any other value adds a trail button, whose
      // result comes back to messageHandler.
      if ("0".equals(this.bidDetail.getShowflow())) {
         this.navBarLayout.setDoneTextView(0, (View.OnClickListener)null);
      } else {
         this.navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               BaseParseData trailParser = TbBidEntryActivity.this.parseData;
               Handler handler = TbBidEntryActivity.this.messageHandler;
               TbBidEntryActivity activity = TbBidEntryActivity.this;
               trailParser.requestTrailData(handler, activity.tbDocId, activity);
            }
         });
      }

   }

   /**
    * A missing tbdocid extra becomes an empty string rather than null. loadBidDetail runs even
    * when there is no intent.
    */
   private void getIntentData() {
      Intent intent = this.getIntent();
      if (intent != null) {
         String extra = intent.getStringExtra("tbdocid");
         String value;
         if (extra == null) {
            value = "";
         } else {
            value = intent.getStringExtra("tbdocid");
         }

         this.tbDocId = value;
      }

      this.loadBidDetail();
   }

   /**
    * Does nothing until bidDetail is set, since its status is passed on. A new fragment is created on
    * every tab switch. commitAllowingStateLoss lets a late reload commit after state is saved
    * without throwing.
    */
   private void showTabFragment() {
      if (this.bidDetail == null) {
         return;
      }
      this.updateTabColors();
      FragmentTransaction transaction = this.fragmentManager.beginTransaction();
      Bundle arguments = new Bundle();
      arguments.putString("tbdocid", this.tbDocId);
      arguments.putString("status", this.bidDetail.getStatus());
      switch(this.tabIndex) {
      case 0:
         this.qualificationFragment = new BidQualificationFragment();
         this.qualificationFragment.setArguments(arguments);
         transaction.replace(R.id.main_content, this.qualificationFragment).commitAllowingStateLoss();
         break;
      case 1:
         this.attachFragment = new BidAttachFragment();
         this.attachFragment.setArguments(arguments);
         transaction.replace(R.id.main_content, this.attachFragment).commitAllowingStateLoss();
      }

   }

   /**
    * Only the two fragment tabs are recoloured: the selected one black, the other grey. Any index
    * other than 0 or 1 leaves the colours unchanged.
    */
   private void updateTabColors() {
      int index = this.tabIndex;
      if (index == 0) {
         this.qualificationTabView.setTextColor(this.getResources().getColor(R.color.Black));
         this.attachTabView.setTextColor(this.getResources().getColor(R.color.greay));
      } else if (index == 1) {
         this.qualificationTabView.setTextColor(this.getResources().getColor(R.color.greay));
         this.attachTabView.setTextColor(this.getResources().getColor(R.color.Black));
      }

   }

   @Override
   public void onFailure2(String code, Object result) {
      // Broadcast before any branch, so that listeners refresh whatever the code is.
      this.mySendBroadcast("TBBIDENTRYACTIVITY", 0, (Bundle)null);
      if (TextUtils.equals("0", code)) {
         if (this.pendingAction == 2) {
            this.finish();
         } else {
            this.loadBidDetail();
         }
      } else if (TextUtils.equals("2", code)) {
         // an approver has to be chosen before the submit can go through
         List datas = ((DataModel)result).getDatas();
         if (datas != null && datas.size() > 0) {
            // Only the approval groups of the first ApproveInfo are offered. An empty datas list
            // leaves the screen unchanged.
            ArrayList appgroups = ((ApproveInfo)datas.get(0)).getAppgroups();
            Intent intent = new Intent(this, SelectApproveActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", appgroups);
            intent.putExtras(bundle);
            // Request code 18 is matched in onActivityResult, which then resubmits.
            this.startActivityForResult(intent, 18);
            return;
         }
      }

   }

   @Override
   protected void findViewById() {
      this.projectDescView = (TextView)this.findViewById(R.id.tv_projdesc);
      this.customerDescView = (TextView)this.findViewById(R.id.tv_customerdesc);
      this.mainTabView = (TextView)this.findViewById(R.id.tv_main);
      this.qualificationTabView = (TextView)this.findViewById(R.id.tv_qualificationres);
      this.attachTabView = (TextView)this.findViewById(R.id.tv_attachres);
      this.bottomButtonLayout = (LinearLayout)this.findViewById(R.id.ll_bottombutton);
      // bottomButtons must exist before setupBottomButtons runs. buttonListener is already set
      // here because field initializers run before this hook.
      this.bottomButtons = new BottomButtonBar(this, this.bottomButtonLayout);
      this.bottomButtons.setButtonClickListener(this.buttonListener);
      this.setTabLabels();
      this.bindTabClicks();
   }

   @Override
   protected int getLayoutId() {
      return R.layout.tbbid_entry_layout;
   }

   @Override
   protected void initDate(Bundle savedInstanceState) {
      // Assigned before the load starts, because a response reaches showTabFragment, which uses
      // the manager.
      this.fragmentManager = this.getSupportFragmentManager();
      this.getIntentData();
   }

   @Override
   protected void initTitle(NavBarLayout navBarLayout) {
      this.navBarLayout = navBarLayout;
      navBarLayout.setTitle(R.string.Bid_TitleSimple);
      navBarLayout.setHomeAsUp(this);
   }

   @Override
   protected boolean registerReceiver() {
      return true;
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (requestCode == 18) {
         if (data == null) {
            return;
         }

         AppgrousModel approverInfo = (AppgrousModel)data.getExtras().getSerializable("approverInfo");
         String selectedApprover;
         // A missing approver becomes an empty string, and the submit is still sent with it.
         if (approverInfo.getApprover() == null) {
            selectedApprover = "";
         } else {
            selectedApprover = approverInfo.getApprover();
         }

         this.approver = selectedApprover;
         // Resubmits as action 1, now carrying nextapp, the approver chosen above.
         this.requestAction(1);
      } else if (requestCode == 160 && this.tabIndex == 1) {
         BidAttachFragment fragment = this.attachFragment;
         if (fragment != null) {
            fragment.onPickResult(requestCode, resultCode, data);
            return;
         }
      }

   }

   @Override
   protected void oonReceive(String action, int code, Bundle bundle) {
      if (TextUtils.equals("TBBIDQUAACTIVITY", action)) {
         if (this.tabIndex == 0) {
            BidQualificationFragment fragment = this.qualificationFragment;
            if (fragment != null) {
               fragment.loadQualifications();
            }
         }
      } else if (TextUtils.equals("WXFILEAPP_FILE", action)) {
         if (this.tabIndex == 1) {
            BidAttachFragment fragment = this.attachFragment;
            if (fragment != null) {
               DialogHelper.showUploadTipDialog(this, new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                     TbBidEntryActivity.this.attachFragment.uploadFiles(true);
                  }
               });
               return;
            }
         }
      } else if (TextUtils.equals("CONTRACTATTACH", action)) {
         if (this.tabIndex == 1) {
            BidAttachFragment fragment = this.attachFragment;
            if (fragment != null) {
               fragment.loadAttachments();
               return;
            }
         }
      } else if (TextUtils.equals("TBBIDHEADERACTIVITY", action)) {
         // Reloads header data while keeping the current tab and buttons, as described for
         // needReload.
         this.needReload = false;
         this.loadBidDetail();
         return;
      }

   }

   @Override
   protected void setBroadcaseFilter(IntentFilter filter) {
      filter.addAction("TBBIDQUAACTIVITY");
      filter.addAction("WXFILEAPP_FILE");
      filter.addAction("CONTRACTATTACH");
      filter.addAction("TBBIDHEADERACTIVITY");
   }

   @Override
   protected void Destroy() {
   }

   /**
    * Callers pass the tbdocid that getIntentData reads back.
    */
   public static void launch(Context context, String tbDocId) {
      Intent intent = new Intent(context, TbBidEntryActivity.class);
      intent.putExtra("tbdocid", tbDocId);
      context.startActivity(intent);
   }

   @Override
   public void onClick(View view) {
      switch(view.getId()) {
      case R.id.tv_qualificationres:
         this.tabIndex = 0;
         this.showTabFragment();
         return;
      case R.id.tv_attachres:
         this.tabIndex = 1;
         this.showTabFragment();
         return;
      case R.id.tv_main:
         // Opens the header screen with the current ids and detail. bidDetail is still null if the
         // load has not finished.
         TbBidHeaderActivity.launch(this, this.docId, this.tbDocId, this.bidDetail);
         return;
      default:
      }
   }

   // action: 1 = submit, 2 = delete, 4 = unsubmit
   private void requestAction(int action) {
      // Stored before sending so that onFailure2 can decide between finishing and reloading.
      this.pendingAction = action;
      LinkedHashMap params = CommonUtils.toMap(new String[]{"tbdocid", this.tbDocId});
      String defaultPath = "";
      String path;
      // Any action other than 1, 2 or 4 leaves the path empty.
      if (action == 4) {
         path = "/app/bid/tbunsubmit";
      } else if (action == 2) {
         path = "/app/bid/tbdelete";
      } else {
         path = defaultPath;
         if (action == 1) {
            // Only a submit carries nextapp. After a button click it is empty, and it is filled
            // only on the resubmit from onActivityResult.
            params.put("nextapp", this.approver);
            path = "/app/bid/tbsubmit";
         }
      }

      ApiRequestSender sender = ApiRequestSender.getInstance();
      RequestBean request = RequestBean.create();
      request.setParams(params);
      request.setTag("POST_SUCCESS");
      Type responseType = (new TypeToken<DataModel<LoanDocListModel>>() {
      }).getType();
      // Outcomes are handled in onFailure2, since onResult does nothing.
      sender.sendRequestTyped(path, request, responseType, this);
   }

   @Override
   public void onResult(String code, String message, Object result) {
   }

   /**
    * Clears approver on every click, so a fresh submit goes without one. If the server then
    * answers code "2", the approver picker opens. A delete asks for confirmation before it is
    * sent.
    */
   public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {
      @Override
      public void onButtonClick(View view) {
         TbBidEntryActivity.this.approver = "";
         ActionTag tag = (ActionTag)view.getTag();
         switch(tag.getId()) {
         case 1:
            TbBidEntryActivity.this.requestAction(1);
            return;
         case 2:
            DialogHelper.getInstance().showOkCancelDialog(TbBidEntryActivity.this, R.string.delete_sure, R.string.Message, 0, 0, (View.OnClickListener) null, new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  TbBidEntryActivity.this.requestAction(2);
               }
            }, false);
            return;
         case 4:
            TbBidEntryActivity.this.requestAction(4);
         default:
         }
      }
   };
   /**
    * Receives trail results from parseData. Messages arriving after the activity starts finishing
    * are dropped. 1028 shows the trail list and 1029 shows an error text, and both first dismiss
    * the progress dialog.
    */
   private Handler messageHandler = new Handler() {
      @Override
      public void handleMessage(Message message) {
         super.handleMessage(message);
         if (!TbBidEntryActivity.this.isFinishing()) {
            switch(message.what) {
            case 1028:
               TbBidEntryActivity.this.dismissDialog();
               if (message.obj != null) {
                  List trail = (List)message.obj;
                  DialogHelper.getInstance().showApproveTrail(trail, TbBidEntryActivity.this);
                  return;
               }
               break;
            case 1029:
               TbBidEntryActivity.this.dismissDialog();

               try {
                  if (message.obj != null) {
                     String errorText = (String)message.obj;
                     DialogHelper.getInstance().showListDialog(TbBidEntryActivity.this, R.string.error, errorText, R.string.ok, (View.OnClickListener)null, false);
                     return;
                  }
               } catch (Exception e) {
                  return;
               }
            }

         }
      }
   };
}
