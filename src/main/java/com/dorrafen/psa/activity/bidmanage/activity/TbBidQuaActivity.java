/*
 * Shows and edits one qualification record of a bid entry, received in the intent as a
 * TbBidQuaModel together with the tbdocid and the entry status. initDate reads the date-format
 * preference, then getIntentData, then fillForm, which fills the name, notes and two dates
 * formatted for display and sets up the buttons. Only statuses "0" and "3" get save and delete
 * buttons and enabled fields. Tapping a date opens CalendarDialog, whose choice returns through
 * onDateSelected. sendRequest converts the shown dates back with normalizeDate before saving. A
 * result with code "0" broadcasts TBBIDQUAACTIVITY, which makes the entry screen reload its
 * qualifications, and closes this screen.
 */
package com.dorrafen.psa.activity.bidmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.R;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.bidmanage.model.TbBidQuaModel;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TbBidQuaActivity extends BaseActivity implements View.OnClickListener, CalendarDialog.SelectionListener, ResponseCallback {
   protected TextView nameLabel;
   protected TextView nameView;
   protected TextView usedateLabel;
   protected TextView usedateView;
   protected TextView returndateLabel;
   protected TextView returndateView;
   protected EditText notesEdit;
   protected LinearLayout bottomButtonLayout;
   protected BottomButtonBar bottomButtons;
   /**
    * Read from the "config" preferences in initDate and used both to format dates for display and
    * to normalize them back.
    */
   protected String dateFormat;
   protected String tbDocId;
   /**
    * Status "0" or "3" makes the form editable; any other value, including an empty string, leaves
    * it read-only.
    */
   protected String status;
   protected TbBidQuaModel model;

   private void bindLabels() {
      ResourceCache resources = ResourceCache.getInstance(this);
      this.nameLabel.setText(resources.getLocalizedString(R.string.bi_name));
      this.usedateLabel.setText(resources.getLocalizedString(R.string.BidManage_UsetoDate));
      this.returndateLabel.setText(resources.getLocalizedString(R.string.ArchiveBW_BackDate));
      this.notesEdit.setHint(resources.getLocalizedString(R.string.comment));
   }

   private void bindListeners() {
      this.usedateView.setOnClickListener(this);
      this.returndateView.setOnClickListener(this);
      this.bottomButtons.setButtonClickListener(this.buttonListener);
   }

   /**
    * For status "0" or "3" the bar is cleared, so buttons do not duplicate, and given save (id 28)
    * and delete (id 2). Otherwise the bar is left as inflated and only the fields are disabled.
    */
   private void setupButtons() {
      boolean editable;
      if (!TextUtils.equals("0", this.status) && !TextUtils.equals("3", this.status)) {
         editable = false;
      } else {
         this.bottomButtonLayout.removeAllViews();
         this.bottomButtonLayout.setVisibility(View.VISIBLE);
         BottomButtonBar saveBar = this.bottomButtons;
         saveBar.addButton(R.string.save, 28, 0, R.color.White, 0);
         BottomButtonBar deleteBar = this.bottomButtons;
         deleteBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
         editable = true;
      }

      this.setFieldsEnabled(editable);
   }

   /**
    * A null model returns at once, so setupButtons is never called and the fields keep their
    * inflated state.
    */
   private void fillForm() {
      TbBidQuaModel current = this.model;
      if (current == null) {
         return;
      } else {
         this.nameView.setText(current.getName());
         this.notesEdit.setText(this.model.getNotes());

         // Each date is formatted in its own try, so a bad value leaves that field blank without
         // stopping the other date or the button setup.
         try {
            TextView useDateText = this.usedateView;
            TbBidQuaModel useDateModel = this.model;
            String useDate = useDateModel.getUsedate();
            String useDateFormat = this.dateFormat;
            useDateText.setText(DateUtil.formatDate(this, useDate, useDateFormat));
         } catch (Exception e) {
         }

         try {
            TextView returnDateText = this.returndateView;
            TbBidQuaModel returnDateModel = this.model;
            String returnDate = returnDateModel.getReturndate();
            String returnDateFormat = this.dateFormat;
            returnDateText.setText(DateUtil.formatDate(this, returnDate, returnDateFormat));
         } catch (Exception e) {
         }

         this.setupButtons();
      }
   }

   /**
    * Missing string extras become empty strings. The model comes from the "data" extra and is null
    * if absent.
    */
   private void getIntentData() {
      Intent intent = this.getIntent();
      if (intent != null) {
         String docIdExtra = intent.getStringExtra("tbdocid");
         String docIdValue;
         if (docIdExtra == null) {
            docIdValue = "";
         } else {
            docIdValue = intent.getStringExtra("tbdocid");
         }

         this.tbDocId = docIdValue;
         String statusExtra = intent.getStringExtra("status");
         String statusValue;
         if (statusExtra == null) {
            statusValue = "";
         } else {
            statusValue = intent.getStringExtra("status");
         }

         this.status = statusValue;
         this.model = (TbBidQuaModel)intent.getSerializableExtra("data");
      }

   }

   @Override
   public void onFailure2(String code, Object result) {
      if (TextUtils.equals("0", code)) {
         this.mySendBroadcast("TBBIDQUAACTIVITY", 0, (Bundle)null);
         this.finish();
      }

   }

   @Override
   protected void findViewById() {
      this.nameLabel = (TextView)this.findViewById(R.id.tv_nameres);
      this.nameView = (TextView)this.findViewById(R.id.tv_name);
      this.usedateLabel = (TextView)this.findViewById(R.id.tv_usedateres);
      this.usedateView = (TextView)this.findViewById(R.id.tv_usedate);
      this.returndateLabel = (TextView)this.findViewById(R.id.tv_returndateres);
      this.returndateView = (TextView)this.findViewById(R.id.tv_returndate);
      this.notesEdit = (EditText)this.findViewById(R.id.et_notes);
      this.bottomButtonLayout = (LinearLayout)this.findViewById(R.id.ll_bottombutton);
      this.bottomButtons = new BottomButtonBar(this, this.bottomButtonLayout);
      this.bindLabels();
      this.bindListeners();
   }

   @Override
   protected int getLayoutId() {
      return R.layout.tbbid_qua_layout;
   }

   @Override
   protected void initDate(Bundle savedInstanceState) {
      // An empty format is passed to DateUtil unchanged when the
      // preference is absent.
      this.dateFormat = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
      // Runs after dateFormat is read, because fillForm formats both dates with it.
      this.getIntentData();
      this.fillForm();
   }

   @Override
   protected void initTitle(NavBarLayout navBarLayout) {
      this.navBarLayout = navBarLayout;
      navBarLayout.setTitle(R.string.BidManage_Qualification);
      navBarLayout.setHomeAsUp(this);
   }

   @Override
   protected boolean registerReceiver() {
      return false;
   }

   @Override
   protected void oonReceive(String action, int code, Bundle bundle) {
   }

   @Override
   protected void setBroadcaseFilter(IntentFilter filter) {
   }

   @Override
   protected void Destroy() {
   }

   public static void launch(Context context, String tbDocId, String status, TbBidQuaModel model) {
      Intent intent = new Intent(context, TbBidQuaActivity.class);
      intent.putExtra("tbdocid", tbDocId);
      intent.putExtra("status", status);
      intent.putExtra("data", model);
      context.startActivity(intent);
   }

   @Override
   public void onClick(View view) {
      switch(view.getId()) {
      case R.id.tv_usedate:
         // The second argument tells onDateSelected which field the calendar result belongs to.
         this.showDatePicker(this.usedateView.getText().toString(), 1);
         return;
      case R.id.tv_returndate:
         this.showDatePicker(this.returndateView.getText().toString(), 2);
         return;
      default:
      }
   }

   @Override
   public void onResult(String code, String message, Object result) {
   }

   // which: 1 = use date, otherwise return date
   @Override
   public void onDateSelected(String useDate, String returnDate, int which) {
      // Only the argument matching which is formatted; the other one is ignored.
      String formatted;
      if (which == 1) {
         formatted = DateUtil.formatDate(this, useDate, this.dateFormat);
         this.usedateView.setText(formatted);
      } else {
         formatted = DateUtil.formatDate(this, returnDate, this.dateFormat);
         this.returndateView.setText(formatted);
      }

   }

   /**
    * Converts the shown text back to its stored form, so the calendar opens on the current value.
    */
   private void showDatePicker(String shownDate, int which) {
      String date = DateUtil.normalizeDate(this, shownDate, this.dateFormat);
      CalendarDialog dialog = new CalendarDialog(this, this, which, false);
      dialog.showDate(date);
      dialog.show();
   }

   /**
    * Used only by setupButtons. Disabling the two date views also stops their clicks from opening
    * the calendar.
    */
   private void setFieldsEnabled(boolean enabled) {
      this.notesEdit.setEnabled(enabled);
      this.usedateView.setEnabled(enabled);
      this.returndateView.setEnabled(enabled);
   }

   // action: 2 = delete, 28 = save
   private void sendRequest(int action) {
      // A null tbDocId is sent as an empty string.
      String docId = this.tbDocId;
      if (docId == null) {
         docId = "";
      }

      LinkedHashMap params = CommonUtils.toMap(new String[]{"tbdocid", docId});
      String path = "";
      if (action == 2) {
         // Delete identifies the record by tbdocid plus the model's tbuuid.
         params.put("tbuuid", this.model.getTbuuid());
         path = "/app/bid/tbqualificationdelete";
      } else if (action == 28) {
         // If normalizing a date fails, that date is sent as an empty string.
         String useDate = "";
         try {
            useDate = DateUtil.normalizeDate(this, this.usedateView.getText().toString(), this.dateFormat);
         } catch (Exception e) {
         }

         String returnDate = "";
         try {
            returnDate = DateUtil.normalizeDate(this, this.returndateView.getText().toString(), this.dateFormat);
         } catch (Exception e) {
         }

         // Save sends a one-element JSON array under datas. It holds uuid, tbuuid, both dates in
         // stored form and the notes text.
         JSONArray datas = new JSONArray();

         try {
            JSONObject item = new JSONObject();
            item.put("uuid", this.model.getUuid());
            item.put("tbuuid", this.model.getTbuuid());
            item.put("usedate", useDate);
            item.put("returndate", returnDate);
            item.put("notes", this.notesEdit.getText().toString());
            datas.put(item);
         } catch (Exception e) {
         }

         params.put("datas", datas.toString());
         path = "/app/bid/tbqualificationsave";
      }

      ApiRequestSender sender = ApiRequestSender.getInstance();
      RequestBean request = RequestBean.create();
      request.setParams(params);
      request.setTag("POST_SUCCESS");
      Type responseType = (new TypeToken<DataModel<LoanDocListModel>>() {
      }).getType();
      // Sent through the multipart upload path with an empty file list under the "photo" field.
      // The outcome arrives in onFailure2.
      sender.uploadFiles(path, request, this, responseType, "photo", new ArrayList<File>());
   }

   public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {
      // Delete asks for confirmation first, while save (id 28) is sent at once.
      @Override
      public void onButtonClick(View view) {
         ActionTag tag = (ActionTag)view.getTag();
         switch(tag.getId()) {
         case 2:
            DialogHelper.getInstance().showOkCancelDialog(TbBidQuaActivity.this, R.string.delete_sure, R.string.Message, 0, 0, (View.OnClickListener) null, new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  TbBidQuaActivity.this.sendRequest(2);
               }
            }, false);
            return;
         case 28:
            TbBidQuaActivity.this.sendRequest(28);
         default:
         }
      }
   };
}
