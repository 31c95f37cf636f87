/*
 * Drives a detail screen for one request record made of header fields (project, matdoc, WBS,
 * category, date, description), a list of detail rows and attachments. Views and attachUtils are
 * public fields that the caller must assign, then initData reads the intent and builds the button
 * bar. After that, either initNewRecord starts a blank draft or loadDetail fetches a record whose
 * response is handed to bindDetail. Row edits go through addDetails, updateDetail and
 * removeDetail, and submit compares the current rows with the loaded ones to send new, updated and
 * removed rows together with attachments. The approval flow steps through a paged list taken from
 * the intent, removing each handled item and fetching more rows when the end is reached.
 */
package com.dorrafen.psa.activity.matrec.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.cash.approve.CashApprovalBase;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.activity.journal.MyListView;
import com.dorrafen.psa.activity.material.ChooseMaterialActivity;
import com.dorrafen.psa.activity.matrec.adapter.MatrecEntryAdapter;
import com.dorrafen.psa.activity.matrec.data.MatrecRequestLoader;
import com.dorrafen.psa.activity.matrec.result.MatrecResult;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.Project;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.model.matrec.MatrecappsDetailModel;
import com.dorrafen.psa.model.matrec.MatrecappsEntryModel;
import com.dorrafen.psa.model.matrec.MatrecappsMainModel;
import com.dorrafen.psa.model.matrec.MtdeliveryDeleteListModel;
import com.dorrafen.psa.model.matrec.MtdeliveryMatsModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.UserManager;
import com.dorrafen.psa.tool.find.activity.FindMainListActivity;
import com.dorrafen.psa.tool.finder.ui.FinderListController;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayout;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Status codes, URLs, callback, hasMore and sendRequest are not declared here, so they come from
 * MatrecBasePresenter; the constructor hands it the same loader through attach.
 */
public class MatrecDetailController extends MatrecBasePresenter {
    /**
     * Must be assigned before initNewRecord, bindDetail, setEditable or submit runs, because each
     * of them calls it without a null check.
     */
    public MoreAttachLayoutUtils attachUtils;
    /**
     * Created in initData on top of buttonBarLayout. Each addButton call pairs a label with its
     * own number: save 28, submit 1, delete 2, unsubmit 4, approve 6, reject 5, transfer 8,
     * approve next 7.
     */
    public BottomButtonBar actionMenu;
    public View bottomBar;
    public LinearLayout buttonBarLayout;
    public LinearLayout matdocLayout;
    public TextView matdocText;

    public LinearLayout projectLayout;
    public MyListView detailList;
    public MatrecEntryAdapter detailAdapter;
    /**
     * The rows shown by detailAdapter. It is never reassigned, so it stays the ArrayList created
     * here, and edits are made on the row objects it holds.
     */
    public List<MatrecappsDetailModel> detailList1 = new ArrayList<>();
    /**
     * The rows as loaded by bindDetail. It is replaced by the model's own list, so it shares row
     * objects with detailList1.
     */
    public List<MatrecappsDetailModel> originalDetails = new ArrayList<>();
    /**
     * Rebuilt on every submit by collectNewRecords.
     */
    public List<MatrecappsDetailModel> newDetails = new ArrayList<>();
    /**
     * Grows through trackChange as loaded rows are edited. It shrinks only in removeFromUpdated
     * and is not cleared by submit.
     */
    public List<MatrecappsDetailModel> updatedDetails = new ArrayList<>();
    /**
     * Rebuilt on every submit by collectDeletedRecords, holding only the uuid of each dropped row.
     */
    public List<MtdeliveryDeleteListModel> removedDetails = new ArrayList<>();
    /**
     * Scratch flags used inside single loops and reset to false once the loop is done, so they
     * carry nothing between calls.
     */
    private boolean detailsChanged = false;
    private boolean valueChanged = false;
    private boolean rowUpdated = false;
    public String reqId;
    public String matdoc = "";
    public String projectId = "";
    public String wbsId = "";
    public String cateCode = "";
    public boolean fromMqtt = false;
    /**
     * Taken from the intent and may be null. reloadCurrent and showApproveButtons check for that
     * before using it.
     */
    private List<MatrecappsMainModel> mainList = new ArrayList<>();
    public List<MatrecappsMainModel> mainListCopy = new ArrayList<>();
    public String showFlow;
    public String tid;
    public String showTransfer;
    public String approveRecordId;
    public String approverId;

    /**
     * Page size used when showApproveButtons has to fetch more list items.
     */
    private int pageSize = 12;
    public TextView leftLabel;
    public TextView rightLabel;
    /**
     * Digits only, in year, month, day order, built by initDate.
     */
    public String currentDate;
    public String dateFormat;
    public String statusCode;
    public int blackColor;
    public int greyColor;

    public String viewMode;

    private Activity activity;

    public LinearLayout dateLayout;
    public TextView dateText;

    public LinearLayout timeLayout;
    public TextView startTimeText;
    public TextView endTimeText;

    public LinearLayout durationLayout;

    public EditText descEdit;
    public LinearLayout wbsDescLayout;
    public TextView projectText;

    /**
     * Request codes that handleResult checks; it also handles the literal codes 6 and 160.
     */
    public int projectRequestCode = 100;
    public int matdocRequestCode = 101;

    public LinearLayout categoryLayout;
    public TextView wbsText;
    public TextView cateText;
    public LinearLayout typeLayout;
    public LinearLayout empNameLayout;
    public TextView empNameView;
    public LinearLayout reqDateLayout;
    public TextView reqDateView;
    /** Set once the record changed here, so going back tells the list to reload. */
    public boolean needRefresh = false;

    public ApproveAllHelper2 approveHelper;
    /**
     * Receives the response of the multipart upload made by submit.
     */
    public ResponseCallback requestCallback;
    public String userId;
    public String approveAction = "";
    public ResourceCache appContext;
    private MatrecRequestLoader presenter;

    /**
     * Editable states show save, submit and delete.
     */
    private void showEditButtons() {
        setEditable(true);
        this.actionMenu.addButton(com.dorrafen.psa.R.string.save, 28, 0, com.dorrafen.psa.R.color.White, 0);
        this.actionMenu.addButton(com.dorrafen.psa.R.string.submit, 1, 0, com.dorrafen.psa.R.color.White, 0);
        this.actionMenu.addButton(com.dorrafen.psa.R.string.delete, 2, 0, com.dorrafen.psa.R.color.White, 0);
    }

    /**
     * Unsubmit is offered only in the codeDetail view; in any other view the bar stays empty.
     */
    private void showUnsubmitButton() {
        setEditable(false);
        if (CashApprovalBase.codeDetail.equals(viewMode)) {
            this.actionMenu.addButton(com.dorrafen.psa.R.string.unsubmit, 4, 0, com.dorrafen.psa.R.color.White, 0);
        }
    }

    /**
     * Hides the whole bar, not just its buttons.
     */
    private void hideButtons() {
        setEditable(false);
        this.buttonBarLayout.setVisibility(View.GONE);

    }

    public MatrecDetailController(Activity activity, ResponseCallback responseCallback) {
        this.activity = activity;
        this.requestCallback = responseCallback;
        // The same AsyncHttpController is passed to both the loader and the approve helper.
        AsyncHttpController httpController = AsyncHttpController.getInstance(activity);
        this.presenter = new MatrecRequestLoader(httpController, activity);
        this.appContext = ResourceCache.getInstance(activity);
        this.approveHelper = new ApproveAllHelper2(activity, httpController, ApproveAllHelper2.matRecApps);
        this.userId = UserManager.getInstance().getUserId();
        super.attach(activity, this.presenter);

    }

    private void initDate() {
        Calendar instance = Calendar.getInstance();
        // Month is zero-based in Calendar, hence the +1. Example: month index 0 and day 7 become
        // "01" and "07" after the year.
        this.currentDate = String.valueOf(instance.get(Calendar.YEAR)) + this.formatTwoDigits(instance.get(Calendar.MONTH) + 1) + this.formatTwoDigits(instance.get(Calendar.DAY_OF_MONTH));
    }

    // Loaded details that are no longer in the current list are queued for removal.
    private void collectDeletedRecords() {
        // detailsChanged acts as a "found" flag for each original row and is reset after each
        // check. Example: originals A and B, current rows A and C. A is found, and B is not, so B
        // is queued. C is left to collectNewRecords. Nothing is queued in the codeCash view or
        // when no rows were loaded.
        if (!CashApprovalBase.codeCash.equals(this.viewMode) && this.originalDetails.size() > 0) {
            for (MatrecappsDetailModel matrecappsDetailModel : this.originalDetails) {
                for (MatrecappsDetailModel matrecappsDetailModel2 : this.detailList1) {
                    if (matrecappsDetailModel.getUuid().equals(matrecappsDetailModel2.getUuid())) {
                        this.detailsChanged = true;
                        break;
                    }
                }
                if (!this.detailsChanged) {
                    MtdeliveryDeleteListModel deleteModel = new MtdeliveryDeleteListModel();
                    deleteModel.setUuid(matrecappsDetailModel.getUuid());
                    this.removedDetails.add(deleteModel);
                } else {
                    this.detailsChanged = false;
                }
            }
        }
    }

    /**
     * recdate is turned back from the display text into the stored form using dateFormat, the
     * reverse of what initNewRecord does when it writes the date.
     */
    private JSONObject buildFormJson() {
        JSONObject formJson = null;

        try {
            formJson = new JSONObject();
            formJson.put("reqid", this.reqId);
            formJson.put("matdoc", this.matdoc);
            formJson.put("proj", this.projectId);
            formJson.put("wbs", this.wbsId);
            formJson.put("catecode", this.cateCode);
            formJson.put("recdate", DateUtil.normalizeDate(this.activity, this.dateText.getText().toString(), this.dateFormat));
            formJson.put("desc", this.descEdit.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return formJson;
    }

    private void readIntentExtras() {
        Intent intent = this.activity.getIntent();
        // Defaults when an extra is missing: viewMode becomes codeCash and reqId becomes an empty
        // string. mainList may stay null.
        this.viewMode = intent.getStringExtra("sHOW_VIEW") == null ? CashApprovalBase.codeCash : intent.getStringExtra("sHOW_VIEW");
        this.reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
        this.fromMqtt = intent.getBooleanExtra("MqttMsg", false);
        this.mainList = (List) intent.getSerializableExtra("listmain");
        this.listPosition = intent.getIntExtra("positionmain", 0);
        this.listTotal = intent.getIntExtra("totalmain", 0);
    }

    /**
     * When rows were loaded, only rows with no uuid count as new. Example: loaded rows U1 and U2
     * plus one added row with an empty uuid produce a single new row. When nothing was loaded,
     * every current row is new.
     */
    private void collectNewRecords() {
        if (this.originalDetails.size() > 0) {
            for (MatrecappsDetailModel model : this.detailList1) {
                if (TextUtils.isEmpty(model.getUuid())) {
                    this.newDetails.add(model);
                }
            }
        } else if (this.detailList1.size() > 0) {
            this.newDetails.addAll(this.detailList1);
        }


    }

    /**
     * codeDetail reads from entryUrl with type 0, and every other view reads from matrecDetailUrl
     * with type 1. The loader delivers the result asynchronously.
     */
    public void loadDetail() {
        String url;
        if (CashApprovalBase.codeDetail.equals(this.viewMode)) {
            url = UrlBuilder.getInstance().buildUrlWithToken(this.activity, this.entryUrl, "reqid", this.reqId, "type", "0");
        } else {
            url = UrlBuilder.getInstance().buildUrlWithToken(this.activity, this.matrecDetailUrl, "reqid", this.reqId, "type", "1");
        }

        this.presenter.loadEntries(url);
    }

    /**
     * Must run before refreshButtons, initNewRecord or showApproveButtons, since they use
     * actionMenu and viewMode set here. An unset date format is read as an empty string.
     */
    public void initData() {
        this.dateFormat = this.activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        this.actionMenu = new BottomButtonBar(this.activity, this.buttonBarLayout);
        this.blackColor = this.activity.getResources().getColor(com.dorrafen.psa.R.color.Black);
        this.greyColor = this.activity.getResources().getColor(com.dorrafen.psa.R.color.greay);
        this.readIntentExtras();

    }

    /**
     * A new record starts as a draft dated today. currentDate is first put into dashed form and
     * then formatted with the user's dateFormat for display.
     */
    public void initNewRecord() {
        this.attachUtils.setMode("0");
        this.initDate();
        this.statusCode = this.statusDraft;
        String formattedDate = DateUtil.formatDate(this.activity, DateUtil.toDashDate(this.activity, this.currentDate), this.dateFormat);
        this.dateText.setText(formattedDate);
        this.actionMenu.addButton(com.dorrafen.psa.R.string.save, 28, 0, com.dorrafen.psa.R.color.White, 0);
        this.actionMenu.addButton(com.dorrafen.psa.R.string.submit, 1, 0, com.dorrafen.psa.R.color.White, 0);
        this.setEditable(true);

    }

    /**
     * The current rows go along in the bundle. The cast to Serializable works because detailList1
     * is always an ArrayList. The chooser is started without a request code, so its result does
     * not come back through handleResult.
     */
    public void openMaterialChooser() {
        Intent chooserIntent = new Intent(this.activity, ChooseMaterialActivity.class);
        Bundle chooserBundle = new Bundle();
        chooserBundle.putString("proj", this.projectId);
        chooserBundle.putString("sign", ChooseMaterialActivity.MT_DELIVERY_SIGN);
        chooserBundle.putString("matdoc", this.matdoc);
        chooserBundle.putString("projects", this.projectText.getText().toString());
        chooserBundle.putString("catedesc", this.cateText.getText().toString());
        chooserBundle.putSerializable("mtlist", (Serializable) this.detailList1);
        chooserIntent.putExtras(chooserBundle);
        this.activity.startActivity(chooserIntent);

    }

    /**
     * Returns true only in the codeDetail view with a draft or rejected status. That is also the
     * only case where the bottom bar is shown and the labels turn grey. Submitted shows unsubmit,
     * while approved or cancelled hides the bar. In the codeSubmitted view, approve buttons are
     * shown for the first item. Any other view or status leaves an empty but visible bar.
     */
    public boolean refreshButtons() {
        boolean isEditable = false;
        this.buttonBarLayout.removeAllViews();
        this.buttonBarLayout.setVisibility(View.VISIBLE);
        this.leftLabel.setTextColor(this.blackColor);
        this.rightLabel.setTextColor(this.blackColor);
        if (CashApprovalBase.codeDetail.equals(this.viewMode)) {
            if (!statusDraft.equals(this.statusCode) && !statusRejected.equals(this.statusCode)) {
                if (statusSubmitted.equals(this.statusCode)) {
                    this.showUnsubmitButton();
                    this.bottomBar.setVisibility(View.GONE);
                } else if (statusApproved.equals(this.statusCode) || statusCancelled.equals(this.statusCode)) {
                    this.hideButtons();
                    this.bottomBar.setVisibility(View.GONE);
                }
            } else {
                this.showEditButtons();
                this.bottomBar.setVisibility(View.VISIBLE);
                this.leftLabel.setTextColor(this.greyColor);
                this.rightLabel.setTextColor(this.greyColor);
                isEditable = true;
            }
        } else if (CashApprovalBase.codeSubmitted.equals(this.viewMode)) {
            this.setEditable(false);
            this.showApproveButtons(true);
            this.bottomBar.setVisibility(View.GONE);
        }

        return isEditable;
    }

    public void showDatePicker() {
        String date = this.dateText.getText().toString();
        String dateFormatted = DateUtil.normalizeDate(this.activity, date, this.dateFormat);
        // The activity is cast to the selection listener, so it must implement
        // CalendarDialog.SelectionListener, or this throws ClassCastException.
        CalendarDialog calendarDialog = new CalendarDialog(this.activity, (CalendarDialog.SelectionListener) this.activity, 1, false);
        calendarDialog.showDate(dateFormatted);
        calendarDialog.show();
    }

    /**
     * The choice comes back in handleResult under projectRequestCode.
     */
    public void openProjectSearch() {
        Intent intent = new Intent(this.activity, ProjectSearchActivity.class);
        intent.putExtra("UriType", "mtdelivery");
        this.activity.startActivityForResult(intent, this.projectRequestCode);

    }

    /**
     * The search gets the current projectId and matdoc, and the choice returns under
     * matdocRequestCode.
     */
    public void openMatdocSearch() {
        Intent intent = new Intent(this.activity, FindMainListActivity.class);
        intent.putExtra("sign", FinderListController.MTDELIVERY_TYPE);
        intent.putExtra("select", this.matdoc);
        intent.putExtra("proj", this.projectId);
        this.activity.startActivityForResult(intent, this.matdocRequestCode);
    }

    /**
     * Reloads the record at listPosition. It does nothing when the list is null, the position is
     * past its end, or that item has an empty reqid.
     */
    public void reloadCurrent() {
        if (this.mainList == null) {
            return;
        }
        if (this.listPosition < this.mainList.size()) {
            if (TextUtils.isEmpty(this.mainList.get(this.listPosition).getReqid())) {
                return;
            }
            this.reqId = this.mainList.get(this.listPosition).getReqid();
            this.loadDetail();
        }
    }

    /**
     * statusCode set here drives refreshButtons and the attachment mode. Header fields are copied
     * from the model, but only the WBS description layout and attachments are updated in the views
     * here.
     */
    public void bindDetail(MatrecappsEntryModel model) {
        this.statusCode = model.getStatus();
        if (this.activity.getIntent() != null) {
            boolean isPsaNews = this.activity.getIntent().getBooleanExtra("isPsaNews", false);
            // When opened with isPsaNews in the codeDetail view by someone other than the
            // document's employee, the status is forced to "2" instead of the loaded one.
            if (isPsaNews && CashApprovalBase.codeDetail.equals(this.viewMode)) {
                if (!UserManager.getInstance().isCurrentUser(model.getDocemp())) {
                    this.statusCode = "2";
                }
            }
        }

        this.matdoc = model.getMatdoc();
        this.projectId = model.getProj();
        this.wbsId = model.getWbs();
        this.cateCode = model.getCatecode();
        this.showFlow = model.getShowflow();
        this.tid = model.getTid();
        this.showTransfer = model.getShowtransfer();
        // The old list is cleared before the field is pointed at the model's list. detailList1
        // then gets a fresh copy of the same row objects. getDetails must not be null, or addAll
        // throws.
        this.originalDetails.clear();
        this.originalDetails = model.getDetails();
        this.detailList1.clear();
        this.detailList1.addAll(this.originalDetails);
        if (model.getAttach() != null && model.getAttach().size() > 0) {
            this.attachUtils.setVisibility(View.VISIBLE);
            this.attachUtils.setAttachList(this.statusCode, model.getAttach());
        } else {
            this.attachUtils.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(model.getWbsdesc())) {
            this.wbsDescLayout.setVisibility(View.GONE);
        } else {
            this.wbsDescLayout.setVisibility(View.VISIBLE);
        }

    }

    private String formatTwoDigits(int value) {
        // A fixed locale keeps the digits the same whatever the device locale is. Example: 3
        // becomes "03".
        return String.format(Locale.CHINA, "%02d", value);
    }

    /**
     * Only the project, matdoc, category and description inputs are toggled. Attachments switch
     * between mode "0" when editable and "2" otherwise.
     */
    public void setEditable(boolean editable) {
        this.projectLayout.setEnabled(editable);
        this.matdocLayout.setEnabled(editable);
        this.categoryLayout.setEnabled(editable);
        this.descEdit.setEnabled(editable);
        if (editable) {
            this.attachUtils.setMode("0");
        } else {
            this.attachUtils.setMode("2");
        }
    }

    /**
     * Must run before the row leaves detailList1, since it looks the row up by position. It drops
     * every updated entry with the same uuid. Rows without a uuid are never in updatedDetails, so
     * they are skipped.
     */
    private void removeFromUpdated(int position) {
        MatrecappsDetailModel updatedModel = this.detailList1.get(position);
        if (!TextUtils.isEmpty(updatedModel.getUuid()) && this.updatedDetails.size() > 0) {
            Iterator<MatrecappsDetailModel> iterator = this.updatedDetails.iterator();

            while (iterator.hasNext()) {
                MatrecappsDetailModel matrecappsDetailModel = iterator.next();
                if (updatedModel.getUuid().equals(matrecappsDetailModel.getUuid())) {
                    iterator.remove();
                }
            }
        }

    }

    private JSONArray buildDeleteJson(List<MtdeliveryDeleteListModel> list) {
        JSONArray jsonArray = new JSONArray();

        // An item whose JSON building throws is skipped silently, so the array can be shorter than
        // the list.
        for (int index = 0; index < list.size(); ++index) {
            try {
                JSONObject item = new JSONObject();
                item.put("uuid", list.get(index).getUuid());
                jsonArray.put(item);
            } catch (Exception e) {
            }
        }

        return jsonArray;
    }

    private JSONArray buildUpdateJson(List<MatrecappsDetailModel> list) {
        JSONArray jsonArray = new JSONArray();

        for (int index = 0; index < list.size(); ++index) {
            try {
                JSONObject item = new JSONObject();
                // Each null field becomes an empty string, so every item carries all ten keys.
                // Example: a new row with no uuid sends "uuid":"". Used for both updated and new
                // rows.
                item.put("uuid", null == list.get(index).getUuid() ? "" : list.get(index).getUuid());
                item.put("useuuid", null == list.get(index).getUseuuid() ? "" : list.get(index).getUseuuid());
                item.put("reqdate", null == list.get(index).getReqdate() ? "" : list.get(index).getReqdate());
                item.put("matcode", null == list.get(index).getMatcode() ? "" : list.get(index).getMatcode());
                item.put("recqty", null == list.get(index).getRecqty() ? "" : list.get(index).getRecqty());
                item.put("uom", null == list.get(index).getUom() ? "" : list.get(index).getUom());
                item.put("notes", null == list.get(index).getNotes() ? "" : list.get(index).getNotes());
                item.put("useuser", null == list.get(index).getUseuser() ? "" : list.get(index).getUseuser());
                item.put("unitcost", null == list.get(index).getUnitcost() ? "" : list.get(index).getUnitcost());
                item.put("percost", null == list.get(index).getPercost() ? "" : list.get(index).getPercost());
                jsonArray.put(item);
            } catch (Exception e) {
            }
        }

        return jsonArray;
    }

    /**
     * Appends without removing duplicates. This is also the path for rows that arrive after a
     * matdoc is picked.
     */
    public void addDetails(List<MatrecappsDetailModel> detailList) {
        this.detailList1.addAll(detailList);
        this.detailAdapter.notifyDataSetInvalidated();
    }

    public void updateDetail(MatrecappsDetailModel data, int position) {
        MatrecappsDetailModel detailItem = this.detailList1.get(position);
        // Only date, quantity and notes are compared. The stored row's values must be non-null,
        // since equals is called on them. trackChange is then given the incoming object, not the
        // stored row.
        if (!detailItem.getReqdate().equals(data.getReqdate())) {
            this.valueChanged = true;
            detailItem.setReqdate(data.getReqdate());
        }

        if (!detailItem.getRecqty().equals(data.getRecqty())) {
            this.valueChanged = true;
            detailItem.setRecqty(data.getRecqty());
        }

        if (!detailItem.getNotes().equals(data.getNotes())) {
            this.valueChanged = true;
            detailItem.setNotes(data.getNotes());
        }

        this.trackChange(data);
        this.detailAdapter.notifyDataSetChanged();

    }

    /**
     * removeFromUpdated reads the row by position, so it has to run before the removal.
     */
    public void removeDetail(int position) {
        this.removeFromUpdated(position);
        this.detailList1.remove(position);
        this.detailAdapter.notifyDataSetChanged();
    }

    /**
     * Only rows with a uuid, meaning loaded rows, are tracked. New rows need no tracking because
     * their edits land on the objects that collectNewRecords later collects. Example: editing row
     * U twice adds the first incoming object, and the second edit finds U and copies the three
     * fields into that entry. Nothing is recorded unless updateDetail saw a difference.
     */
    private void trackChange(MatrecappsDetailModel data) {
        if (this.valueChanged) {
            if (!TextUtils.isEmpty(data.getUuid())) {
                if (this.updatedDetails.size() > 0) {
                    for (MatrecappsDetailModel item : this.updatedDetails) {
                        if (item.getUuid().equals(data.getUuid())) {
                            this.rowUpdated = true;
                            if (!item.getReqdate().equals(data.getReqdate())) {
                                item.setReqdate(data.getReqdate());
                            }

                            if (!item.getNotes().equals(data.getNotes())) {
                                item.setNotes(data.getNotes());
                            }

                            if (!item.getRecqty().equals(data.getRecqty())) {
                                item.setRecqty(data.getRecqty());
                            }
                            break;
                        }
                    }

                    if (!this.rowUpdated) {
                        this.updatedDetails.add(data);
                    } else {
                        this.rowUpdated = false;
                    }
                } else {
                    this.updatedDetails.add(data);
                }
            }

            this.valueChanged = false;
        }

    }

    /**
     * The matdoc detail response appends rows. The two DETAIL_CODE actions set hasMore and fire
     * the callback. getAction must not return null.
     */
    public void handleResultData(MatrecResult data) {
        String action = data.getAction();
        if (action.equals(MatrecResult.MATDOCDETAIL_SUCCESS_ACTION)) {
            this.addDetails((List) data.getData());
        } else if (action.equals(MatrecResult.DETAIL_CODE0_ACTION) || action.equals(MatrecResult.DETAIL_CODE6_ACTION)) {
            this.hasMore = true;
            this.callback.invoke();
        }
    }

    public void showApproveButtons(boolean isFirstItem) {
        this.buttonBarLayout.removeAllViews();
        this.buttonBarLayout.setVisibility(View.VISIBLE);
        if (isFirstItem) {
            // For the first item, tid equal to statusDraft hides the bar. Otherwise approve and
            // reject are shown, and transfer only when showTransfer also differs from statusDraft.
            if (!statusDraft.equals(this.tid)) {
                this.actionMenu.addButton(com.dorrafen.psa.R.string.to_approve, 6, 0, com.dorrafen.psa.R.color.White, 0);
                this.actionMenu.addButton(com.dorrafen.psa.R.string.to_Reject, 5, 0, com.dorrafen.psa.R.color.White, 0);
                if (!statusDraft.equals(this.showTransfer)) {
                    this.actionMenu.addButton(com.dorrafen.psa.R.string.transfer, 8, 0, com.dorrafen.psa.R.color.White, 0);
                }
            } else {
                this.buttonBarLayout.setVisibility(View.GONE);
            }

        } else {
            // Without a list there is nothing to step to, so the flow ends through the callback.
            if (this.mainList == null) {
                this.callback.invoke();
                return;
            }

            // The item that was just handled is removed from the list, and the total shrinks with
            // it. Example: 12 rows loaded, total 30, position 11. After removal the size is 11 and
            // the total is 29. Since position 11 >= size 11 and 11 < 29, the next page is
            // requested with start 11 and limit 12. If nothing is left to fetch, callback.invoke
            // ends the flow. Otherwise the "approve next" button is offered.
            if (this.mainList.size() > this.listPosition) {
                this.mainList.remove(this.listPosition);
                this.listTotal--;
            }

            if (this.listPosition >= this.mainList.size() && this.mainList.size() < this.listTotal) {
                this.loadApprovers(this.mainList.size(), this.pageSize);
            } else if (this.listPosition >= this.mainList.size() && this.mainList.size() >= this.listTotal) {
                this.callback.invoke();
            } else if (this.listPosition < this.mainList.size()) {
                this.actionMenu.addButton(com.dorrafen.psa.R.string.approve_next, 7, 0, com.dorrafen.psa.R.color.White, 0);
            }

        }
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        String approver;
        AppgrousModel model;
        Bundle bundle;
        // Code 6 brings back the chosen approver. The codeSubmitted view sends a batch approval
        // with mainListCopy, and every other view submits this record through submitUrl. A missing
        // approver becomes an empty string. resultCode is not checked, and a null intent is
        // treated as a cancel.
        if (requestCode == 6) {
            if (data == null) {
                return;
            }

            bundle = data.getExtras();
            model = (AppgrousModel) bundle.getSerializable("approverInfo");
            approver = model.getApprover();
            this.approverId = approver != null ? approver : "";
            if (CashApprovalBase.codeSubmitted.equals(this.viewMode)) {
                this.approveHelper.submitApprove(this.approveRecordId, this.mainListCopy, this.approverId);
            } else {
                this.sendRequest(this.submitUrl, this.reqId, this.approverId, this.projectId, this.viewMode);
            }

        } else {
            if (requestCode == 160) {
                this.attachUtils.handleResult(data);

            } else if (requestCode == this.projectRequestCode) {
                if (data == null) {
                    return;
                }

                bundle = data.getExtras();
                Project project = (Project) bundle.getSerializable("project");
                String projectDesc = project.getProjdesc() == null ? "" : project.getProjdesc();
                // Picking the same project changes nothing. A different one clears the matdoc,
                // WBS, category and rows, since the matdoc search is filtered by project.
                // projectId must be non-null here, because equals is called on it.
                if (!this.projectId.equals(project.getProj())) {
                    this.projectId = project.getProj();
                    this.projectText.setBackgroundResource(0);
                    this.projectText.setText(projectDesc);
                    this.matdocText.setText("");
                    this.wbsText.setText("");
                    this.cateText.setText("");
                    this.matdoc = "";
                    this.wbsId = "";
                    this.cateCode = "";

                    this.detailList1.clear();
                    this.detailAdapter.notifyDataSetChanged();
                }

            } else if (requestCode == this.matdocRequestCode) {
                if (data == null) {
                    return;
                }

                bundle = data.getExtras();
                MtdeliveryMatsModel model2 = (MtdeliveryMatsModel) bundle.getSerializable("data");
                // The useuuid of each current row is gathered before the rows are cleared. It is
                // sent with the new matdoc to finddetails with start 0 and limit 999. The reply
                // later comes in through handleResultData, which appends the fetched rows.
                if (!this.matdoc.equals(model2.getMatdoc())) {
                    this.matdoc = model2.getMatdoc();
                    this.cateCode = model2.getCatecode();
                    this.wbsId = model2.getWbs();
                    this.matdocText.setBackgroundResource(0);
                    this.matdocText.setText(model2.getMatdocdesc());
                    this.cateText.setText(model2.getCatedesc());
                    this.wbsText.setText(model2.getWbsdesc());
                    JSONArray jsonArray = new JSONArray();
                    if (this.detailList1 != null && this.detailList1.size() > 0) {
                        for (MatrecappsDetailModel model1 : this.detailList1) {
                            jsonArray.put(model1.getUseuuid());
                        }
                    }

                    RequestParams requestParams1 = new RequestParams();
                    requestParams1.put("useuuids", jsonArray.toString());
                    requestParams1.put("matdoc", this.matdoc);
                    requestParams1.put("start", "0");
                    requestParams1.put("limit", "999");
                    String url = UrlBuilder.getInstance().buildUrl(this.activity, "/app/mtdelivery/finddetails");
                    this.presenter.loadDetailList(url, requestParams1);
                    this.detailList1.clear();
                    this.detailAdapter.notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * Both come from the intent. listTotal drops by one as each item is removed in
     * showApproveButtons.
     */
    private int listPosition;
    private int listTotal;

    /**
     * Fetches a page of the list by the logged-in employee's id taken from the cookie store and
     * URL-encoded. If encoding fails, empId stays null. The reply goes through loadMainList with
     * the current viewMode.
     */
    public void loadApprovers(int start, int limit) {
        String empId = null;
        Map<String, String> userMap = CookieTool.getValues(this.activity, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});

        try {
            empId = URLEncoder.encode(userMap.get("empid"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = UrlBuilder.getInstance().buildUrlWithToken(this.activity, matrecAppsUrl,
                "approver", empId, "start", "" + start, "limit", "" + limit);
        this.presenter.loadMainList(url, this.viewMode);
    }

    public void submit(String status) {
        // Checks run in order and stop at the first failure, which is an empty project, then an
        // empty description, then no rows. Only one field is marked per call, and having no rows
        // shows a dialog instead.
        new EmptyFieldHighlighter().bind(this.descEdit, com.dorrafen.psa.R.drawable.attendanceshapes);
        if (TextUtils.isEmpty(this.projectId)) {
            this.projectText.setBackgroundResource(com.dorrafen.psa.R.drawable.read_stroke);
        } else if (TextUtils.isEmpty(this.descEdit.getText().toString())) {
            this.descEdit.setBackgroundResource(com.dorrafen.psa.R.drawable.read_stroke);
        } else if (this.detailList1 != null && this.detailList1.size() != 0) {
            // New and removed rows are rebuilt from scratch on each submit, while updatedDetails
            // keeps what trackChange gathered.
            this.newDetails.clear();
            this.removedDetails.clear();
            this.collectNewRecords();
            String url = "";
            this.approveAction = "";
            // Saving a draft checks for removed rows only in the codeDetail view. Submitting
            // always checks, though collectDeletedRecords itself does nothing in the codeCash
            // view. approveAction is cleared, so this request is not tied to an approve step.
            if (statusDraft.equals(status)) {
                url = this.saveUrl;
                if (this.viewMode.equals(CashApprovalBase.codeDetail)) {
                    this.collectDeletedRecords();
                }
            } else if (this.statusSubmitted.equals(status)) {
                this.collectDeletedRecords();
                url = submitDetailUrl;
            }

            // Insertion order is kept, so the form fields go out as formdata, updatedrecord,
            // newrecord, removedrecord, photoid, then wxfile.
            LinkedHashMap<String, String> param = new LinkedHashMap<>();
            JSONObject form = buildFormJson();
            JSONArray updatedRecord = buildUpdateJson(this.updatedDetails);
            JSONArray newRecord = buildUpdateJson(this.newDetails);
            JSONArray removedRecord = buildDeleteJson(this.removedDetails);
            param.put("formdata", form.toString());
            param.put("updatedrecord", updatedRecord.toString());
            param.put("newrecord", newRecord.toString());
            param.put("removedrecord", removedRecord.toString());
            ArrayList<File> files = this.attachUtils.getAddAttachList();
            List<String> deleteId = this.attachUtils.getDeleteAttachList();
            JSONArray array = new JSONArray();
            // Ids of attachments removed in the layout are sent as a JSON array under photoid.
            if (deleteId != null && deleteId.size() > 0) {
                for (int index = 0; index < deleteId.size(); ++index) {
                    array.put(deleteId.get(index));
                }
            }

            param.put("photoid", array.toString());
            param.put("wxfile", MoreAttachLayout.getWXFile());

            ApiRequestSender sender = ApiRequestSender.getInstance();
            RequestBean requestBean = RequestBean.create();
            requestBean.setParams(param);
            requestBean.setTag("POST_SUCCESS");
            // The response is parsed as DataModel of LoanDocListModel with tag "POST_SUCCESS". New
            // files go in the "photo" part.
            sender.uploadFiles(url, requestBean, this.requestCallback, new TypeToken<DataModel<LoanDocListModel>>() {
            }.getType(), "photo", files);

        } else {
            DialogHelper.getInstance().showMessageDialogSimple(this.activity, ResourceCache.getInstance(this.activity).getLocalizedString(com.dorrafen.psa.R.string.MatRec_DetailTips), com.dorrafen.psa.R.string.Message, null, true);
        }
    }

    /**
     * The status picks the endpoint: draft maps to deleteUrl, submitted to unsubmitUrl, and
     * approved to submitUrl. The status is kept in approveAction before the request is sent.
     */
    public void approve(String status, String approverId) {
        this.approveAction = status;
        String url = "";
        if (statusDraft.equals(status)) {
            url = this.deleteUrl;
        } else if (this.statusSubmitted.equals(status)) {
            url = this.unsubmitUrl;
        } else if (this.statusApproved.equals(status)) {
            url = this.submitUrl;
        }

        this.sendRequest(url, this.reqId, approverId, this.projectId, this.viewMode);
    }
}
