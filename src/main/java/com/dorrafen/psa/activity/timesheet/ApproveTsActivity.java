/*
 * Shows a paged, searchable list of timesheets waiting for the current user's approval, and lets
 * the user approve or reject the checked ones in bulk. loadSheets fetches a page from
 * /app/tdl/tsdocs, and onSheetsLoaded merges it into displayedSheets, the list the adapter
 * renders. selectedSheets holds the checked subset, and both approve and reject act on it. Bulk
 * approval runs through ApproveAllHelper2, whose outcome comes back in onResult; rejection and
 * single-sheet approval post through ApproveTsParseData and report back as messages to handler.
 * Every reload path shares the paging state pageOffset, pageSize, loadingMore and totalCount.
 */
package com.dorrafen.psa.activity.timesheet;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.ApproveAllHelper2;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.approvets.ApproveTsAdapter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.http.RequestCallback;
import com.dorrafen.psa.model.ApproveTimeSheet;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.parsedata.ApproveTsParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveTsActivity
  extends BaseActivity
  implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullToRefreshLayout.OnRefreshListener, RequestCallback, ApproveAllHelper2.ResultListener
{
  private PullToRefreshLayout refreshLayout;
  private ListView listView;
  private ApproveTsAdapter sheetAdapter;
  /**
   * Cleared when the cancel nav button leaves selection mode; nothing in this file reads it.
   */
  private boolean longClickMode;
  /**
   * Holds the approve and reject buttons; it is shown while sheets are listed and hidden when the
   * list is empty or selection mode is cancelled.
   */
  protected LinearLayout bottomButtonLayout;
  /**
   * The page most recently returned by the server, as distinct from displayedSheets, which
   * accumulates pages while loading more.
   */
  private List<ApproveTimeSheet> loadedSheets;
  private List<ApproveTimeSheet> selectedSheets = null;
  /**
   * The same list object is handed to ApproveTsAdapter in initDate, so it is mostly cleared and
   * refilled in place rather than replaced.
   */
  private List<ApproveTimeSheet> displayedSheets = new ArrayList();
  /**
   * The done-button label and allSelected move together; both start in the all-selected state, and
   * initDate flips them when the saved preference is "0".
   */
  private int selectToggleTextRes = R.string.UnselectAll;
  private boolean allSelected = true;
  private ApproveTsParseData parseData = null;
  private String approverId = "";
  private String memo = "";
  private String approverCode = "";
  private String baseUrl = null;
  /**
   * Sent as the "start" query value; onLoadMore sets it to the number of rows already shown, and
   * the error paths roll it back by pageSize.
   */
  private int pageOffset = 0;
  /**
   * Sent as "limit"; it defaults to 12 but is enlarged to the displayed count on reloads, so a
   * refresh brings back as many rows as were already scrolled in.
   */
  private int pageSize = 12;
  private EditText searchEdit;
  private LinearLayout clearLayout;
  /**
   * Holds the truncated millisecond clock of the last accepted bottom-bar click, used to drop
   * repeat taps within one second.
   */
  private int lastClickTime = 0;
  protected BottomButtonBar bottomBar;
  /**
   * True while an appended page is in flight; it tells the response and error paths to append to
   * or roll back the paging instead of replacing the list.
   */
  private boolean loadingMore = false;
  /**
   * Taken from the server "total" field and lowered locally as approved sheets are removed, so the
   * adapter and the pull-up check see the remaining count.
   */
  protected int totalCount = 0;
  /**
   * Receives results of the reject and single-sheet approve posts from ApproveTsParseData, on the
   * main thread this Handler was created on.
   */
  private Handler handler = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      // Drops late results once the activity is finishing, so no dialog is shown over a window
      // that is going away.
      if (ApproveTsActivity.this.isFinishing()) {
        return;
      }

      switch (msg.what)
      {
        // A 1657 message carries a FailureMsgBean; after its failure dialog, the list is reloaded
        // from the start with pageSize set to the displayed count, so that 24 visible rows come
        // back in one request of 24.
        case 1657:
          if (msg.obj != null) {
            FailureMsgBean localFailureMsgBean = (FailureMsgBean)msg.obj;
            if (localFailureMsgBean != null) {
              DialogHelper.getInstance().showFailureDialog(ApproveTsActivity.this, localFailureMsgBean.getList(), null, false, true);
            }
          }
          ApproveTsActivity.this.dismissDialog();
          ApproveTsActivity.this.approverId = "";
          ApproveTsActivity.this.loadingMore = false;
          ApproveTsActivity.this.mySendBroadcast("APPROVE_ALL_LIST", 0, null);

          if ((ApproveTsActivity.this.displayedSheets != null) && (ApproveTsActivity.this.selectedSheets != null)) {
            ApproveTsActivity.this.selectedSheets.clear();
            ApproveTsActivity.this.pageOffset = 0;
            ApproveTsActivity.this.pageSize = ApproveTsActivity.this.displayedSheets.size();
            ApproveTsActivity.this.loadSheets();
          }
          break;
        // An 899 message drops the selected sheets from the list locally and may refill it from
        // the server.
        case 899:
          ApproveTsActivity.this.dismissDialog();
          ApproveTsActivity.this.approverId = "";
          ApproveTsActivity.this.removeSelectedSheets();
          break;
        // A 1285 message undoes the offset advance of a failed load-more: onLoadMore moved the
        // offset from 0 to 12, and this returns it to 0 so the next pull asks for the same page.
        case 1285:
          ApproveTsActivity.this.dismissDialog();
          if (ApproveTsActivity.this.loadingMore) {
            ApproveTsActivity.this.refreshLayout.loadMoreComplete(1);
            ApproveTsActivity.this.pageOffset = (ApproveTsActivity.this.pageOffset - ApproveTsActivity.this.pageSize);
          }
          int errorCode = msg.arg1;
          try {
            // msg.arg1 is passed to the dialog as its message; any exception from showing it is
            // swallowed so the handler never crashes.
            DialogHelper.getInstance().showLoadingDialog(ApproveTsActivity.this, R.string.error, errorCode, R.string.ok);
          }
          catch (Exception e) {
          }
      }
    }
  };
  /**
   * Shows the clear-search control only while the search box has text.
   */
  public TextWatcher searchTextWatcher = new TextWatcher()
  {
    @Override
    public void afterTextChanged(Editable s) {
      if (TextUtils.isEmpty(s.toString()))
        ApproveTsActivity.this.clearLayout.setVisibility(View.GONE);
      else
        ApproveTsActivity.this.clearLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
  };

  /**
   * Handles the two bottom-bar buttons that initDate registers with ids 5 (approve) and 6
   * (reject).
   */
  public BottomButtonBar.ButtonClickListener bottomBarListener = new BottomButtonBar.ButtonClickListener()
  {
    @Override
    public void onButtonClick(View btn)
    {
      switch (((ActionTag)btn.getTag()).getId())
      {
        case 5:
        {
          int now = (int)System.currentTimeMillis();
          // Taps within 1000 ms of the last accepted one are ignored, so a double tap cannot
          // submit twice.
          if (Math.abs(now - ApproveTsActivity.this.lastClickTime) > 1000)
          {
            ApproveTsActivity.this.lastClickTime = now;
            if (ApproveTsActivity.this.selectedSheets.size() == 0) {
              Toast.makeText(ApproveTsActivity.this, ResourceCache.getInstance(ApproveTsActivity.this).getLocalizedString(R.string.select_submit), 100).show();
            }
            else
              ApproveTsActivity.this.approveAllHelper.validateBudget(ApproveTsActivity.this, ApproveTsActivity.this.selectedSheets);
          }
          break;
        }
        case 6:
        {
          int now = (int)System.currentTimeMillis();
          if (Math.abs(now - ApproveTsActivity.this.lastClickTime) > 1000) {
            ApproveTsActivity.this.lastClickTime = now;
            if (ApproveTsActivity.this.selectedSheets.size() == 0) {
              Toast.makeText(ApproveTsActivity.this, ResourceCache.getInstance(ApproveTsActivity.this).getLocalizedString(R.string.select_submit), 100).show();
            }
            else {
              final DialogHelper helper = DialogHelper.getInstance();
              // Rejection first collects a comment; the memo must be stored before submitReject
              // runs, because submitReject sends it and then clears it.
              helper.showCommentDialog(ApproveTsActivity.this, null, null, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  ApproveTsActivity.this.memo = helper.getInputText();
                  ApproveTsActivity.this.submitReject();
                  helper.dismissDialog();
                }
              }
              , true, true);
            }
          }
          break;
        }
      default:
    }
  }
};
  protected ApproveAllHelper2 approveAllHelper;

  @Override
  protected int getLayoutId()
  {
    return R.layout.approve_ts_layout;
  }

  @Override
  protected boolean registerReceiver()
  {
    return true;
  }

  /**
   * The activity reloads on these actions, which oonReceive handles.
   */
  @Override
  protected void setBroadcaseFilter(IntentFilter intentFilter)
  {
    intentFilter.addAction("approveTsAdapter_agree_noNextApprover");
    intentFilter.addAction("update_approveTsActivity_");
    intentFilter.addAction("ApproveTsDetailActivity");
  }

  @Override
  protected void findViewById()
  {
    bindViews();
  }

  /**
   * Needs bottomButtonLayout and listView from bindViews; the HTTP controller, selectedSheets and
   * the adapter must all exist before the closing loadSheets call uses them.
   */
  @Override
  protected void initDate(Bundle savedInstanceState)
  {
    this.bottomBar = new BottomButtonBar(this, this.bottomButtonLayout);
    this.bottomBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
    this.bottomBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
    this.bottomBar.setButtonClickListener(this.bottomBarListener);

    this.parseData = new ApproveTsParseData(this);
    // The employee id stored at login is sent as the "approver" field of the approve and reject
    // posts.
    this.approverCode = CookieTool.getValue(this, CookieTool.WorkTimeKeys.loginTime, CookieTool.SessionKeys.empId, Context.MODE_MULTI_PROCESS);
    this.selectedSheets = new ArrayList();
    this.sheetAdapter = new ApproveTsAdapter(this, this.displayedSheets);
    this.listView.setAdapter(this.sheetAdapter);
    this.asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
    this.asyncAndroidHttpUtil.setSessionListener(this);
    this.approveAllHelper = new ApproveAllHelper2(this, this.asyncAndroidHttpUtil, ApproveAllHelper2.timesheetApp);

    this.approveAllHelper.setResultListener(this);
    // A saved "0" from the done-button toggle makes later pages arrive unselected; any other value
    // keeps the select-all default.
    String select = CommonUtils.getSelectValue(this);
    if (TextUtils.equals("0", select)) {
      this.selectToggleTextRes = R.string.SelectAll;
      this.allSelected = false;
    }
    loadSheets();
  }

  @Override
  protected void initTitle(NavBarLayout titleLayout)
  {
    this.navBarLayout = titleLayout;
    titleLayout.setTitle(R.string.TS_NewTimesheetDetail);
    titleLayout.setHomeAsUp(this);
    createProgressDialog(this);
  }

  @Override
  protected void oonReceive(String action, int resultCode, Bundle results)
  {
    // Each recognised action resets paging and reloads, so a change made elsewhere shows up with
    // the same number of rows.
    if (action.equals("update_approveTsActivity_")) {
      resetPaging();
      loadSheets();
    }
    else if (action.equals("Approve_Attendance_reject_adapter")) {
      resetPaging();
      loadSheets();
    } else if (action.equals("ApproveTsDetailActivity")) {
      resetPaging();
      loadSheets();
    }
  }

  @Override
  protected void Destroy()
  {
  }

  /**
   * Request code 6 returns a chosen next approver for a bulk approval; selectApproverRequest
   * returns one for a single sheet picked in the adapter.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    Bundle localBundle;
    if (requestCode == 6) {
      if (data == null)
        return;
      localBundle = data.getExtras();
      // The returned extras must hold an "approverInfo" parcelable; only a missing Intent is
      // guarded against.
      ApproverInfo approverInfo = (ApproverInfo)localBundle.getParcelable("approverInfo");
      String nextApp = approverInfo.getApprover();
      this.approverId = nextApp;
      // The bulk approval is handed to the helper with the stored memo, and approverId is cleared
      // straight after the call.
      this.approveAllHelper.submitApprove(this.memo, this.selectedSheets, nextApp);

      this.approverId = "";
    }
    else if (requestCode == ApproveTsAdapter.selectApproverRequest)
    {

      if (data == null)
        return;
      localBundle = data.getExtras();
      ApproverInfo approverInfo = (ApproverInfo)localBundle.getParcelable("approverInfo");
      // For a single sheet, the document id and comment come back in the result extras, not from
      // selectedSheets.
      String docId = localBundle.getString("docids", "");
      this.memo = localBundle.getString("contents", "");
      this.approverId = approverInfo.getApprover();

      // The login URL is read from the cookie store only once and then cached in baseUrl;
      // submitReject uses the same cache.
      if (this.baseUrl == null) {
        this.baseUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
      }
      String urlstr = this.baseUrl + "/app/tdl/apptsdocs";
      String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
      RequestParams param = new RequestParams();
      JSONArray docIdArray = new JSONArray();
      param.put("token", token);
      param.put("approver", this.approverCode);
      param.put("memo", this.memo);
      // The server expects docids as a JSON array string even for one document, such as ["D1"].
      docIdArray.put(docId);
      param.put("docids", docIdArray.toString());
      param.add("nextapp", this.approverId);
      // The post's outcome comes back to handler as one of the message codes handled above.
      this.parseData.parseApprovePost(this.handler, param, urlstr);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Toggles one row and keeps selectedSheets in step. The toggle label changes only at the edges:
   * deselecting the last checked row switches it to Select All, and checking the fifth of 5
   * displayed rows switches it to Unselect All.
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    ApproveTimeSheet localApproveTimeSheet = (ApproveTimeSheet)this.listView.getAdapter().getItem(position);

    if (localApproveTimeSheet.isSelected())
    {
      this.sheetAdapter.deselect(position);

      if (this.selectedSheets.contains(localApproveTimeSheet)) {
        this.selectedSheets.remove(localApproveTimeSheet);
        if (this.selectedSheets.size() == 0) {
          this.selectToggleTextRes = R.string.SelectAll;
          this.allSelected = false;
          updateDoneButton();
        }
      }
    }
    else
    {
      this.sheetAdapter.select(position);

      if (!this.selectedSheets.contains(localApproveTimeSheet)) {
        this.selectedSheets.add(localApproveTimeSheet);
        if ((this.selectedSheets.size() > 0) && (this.selectedSheets.size() == this.displayedSheets.size())) {
          this.selectToggleTextRes = R.string.UnselectAll;
          this.allSelected = true;
          updateDoneButton();
        }
      }
    }
    this.sheetAdapter.notifyDataSetChanged();
  }

  /**
   * Enters multi-select mode: every displayed sheet is unchecked, the action bar is shown, and the
   * adapter is told to render in long-click mode.
   */
  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.selectedSheets.clear();
    for (ApproveTimeSheet sheet : this.displayedSheets) {
      sheet.setSelected(false);
    }

    this.bottomButtonLayout.setVisibility(View.VISIBLE);

    this.sheetAdapter.enableLongClick();

    // The data set is invalidated rather than merely changed, so the rows are rebuilt for the new
    // mode.
    this.sheetAdapter.notifyDataSetInvalidated();

    showCancelNavButton();
    updateDoneButton();

    return true;
  }

  /**
   * Left empty because bindViews turns pull-down off.
   */
  @Override
  public void onRefresh(PullToRefreshLayout pullLayout) {
  }

  @Override
  public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    // The next page starts right after the rows already shown: with 12 displayed it asks for
    // start=12, limit=12.
    this.pageOffset = (this.displayedSheets == null ? 0 : this.displayedSheets.size());
    this.pageSize = 12;
    loadSheets();
    // Set after the request is issued but before its response handler reads it, so onSheetsLoaded
    // appends the page instead of replacing the list.
    this.loadingMore = true;
  }

  /**
   * Runs after a successful approve or reject: it drops the selected sheets locally, lowers
   * totalCount by the same number, and notifies listeners with the APPROVE_ALL_LIST broadcast.
   */
  private void removeSelectedSheets() {
    this.loadingMore = false;
    mySendBroadcast("APPROVE_ALL_LIST", 0, null);
    if ((this.displayedSheets == null) || (this.selectedSheets == null)) {
      return;
    }
    for (int i = 0; i < this.selectedSheets.size(); i++) {
      if (this.displayedSheets.contains(this.selectedSheets.get(i)))
        this.displayedSheets.remove(this.selectedSheets.get(i));
    }
    this.totalCount -= this.selectedSheets.size();
    this.selectedSheets.clear();

    this.sheetAdapter.setSheets(this.displayedSheets, this.totalCount);

    // When the list falls below one page, for example 12 shown with 3 approved leaving 9, the
    // first 12 are fetched again to refill it.
    if (this.displayedSheets.size() < 12) {
      this.pageOffset = 0;
      this.pageSize = 12;
      loadSheets();
    }
  }

  /**
   * Marks every displayed sheet selected and adds each to selectedSheets; the contains check
   * prevents duplicates.
   */
  private void selectAllSheets() {
    for (int i = 0; i < this.displayedSheets.size(); i++) {
      ApproveTimeSheet localApproveTimeSheet = this.displayedSheets.get(i);
      localApproveTimeSheet.setSelected(true);
      if (!this.selectedSheets.contains(localApproveTimeSheet)) {
        this.selectedSheets.add(localApproveTimeSheet);
      }
    }
    this.selectToggleTextRes = R.string.UnselectAll;

    this.allSelected = true;
  }

  /**
   * Builds the tsdocs query from the current paging fields and search text. A response with code
   * "2" is parsed, and any other code is ignored.
   */
  private void loadSheets()
  {
    String filter = this.searchEdit.getText().toString();
    try
    {
      // If UTF-8 encoding fails, the filter is sent as null.
      filter = URLEncoder.encode(filter, "utf-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      filter = null;
    }
    Map values = CookieTool.getValues(this, CookieTool.SessionKeys.login, new String[] { CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp });
    String urlString = null;
    try {
      // The approver parameter is the logged-in user's docemp value from the cookie store,
      // URL-encoded like the filter.
      urlString = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/tdl/tsdocs", new String[] { "approver", URLEncoder.encode((String)values.get("docemp"), "utf-8"), "start", this.pageOffset + "", "limit", this.pageSize + "", "filter", filter });
    }
    catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    // When no URL could be built, no request is sent and the list stays as it was.
    if (TextUtils.isEmpty(urlString)) {
      return;
    }
    this.asyncAndroidHttpUtil.get(this, urlString, 1, true, false, new HaiResponseHandler()
    {
      @Override
      public void onHaiSuccess(Object responsed)
      {
        try {
          String code = ((JSONObject)responsed).getString("code");
          if (!"2".equals(code)) {
            return;
          }
          ApproveTsActivity.this.totalCount = Integer.parseInt(((JSONObject)responsed).optString("total"));
          // A total below 1 closes the screen only when no search text is entered; with a search
          // active it clears the list and hides the actions so the user can change the query.
          if (ApproveTsActivity.this.totalCount < 1) {
            if ((ApproveTsActivity.this.searchEdit != null) && (TextUtils.isEmpty(ApproveTsActivity.this.searchEdit.getText().toString()))) {
              ApproveTsActivity.this.finish();
            }
            ApproveTsActivity.this.navBarLayout.setDoneTextView(0, null);
            ApproveTsActivity.this.bottomButtonLayout.setVisibility(View.GONE);
            ApproveTsActivity.this.displayedSheets = new ArrayList();
            ApproveTsActivity.this.displayedSheets.clear();
            ApproveTsActivity.this.sheetAdapter.notifyDataSetChanged();
            return;
          }
          List result = new ArrayList();
          JSONArray datas = ((JSONObject)responsed).getJSONArray("datas");
          // an item that fails to parse is skipped
          ApproveTimeSheet sheet = null;

          // docemp, empname, docid, bdate, edate and hours are required (getString), while the
          // other fields fall back through optString.
          for (int i = 0; i < datas.length(); i++)
          {
            JSONObject obj = datas.getJSONObject(i);
            try
            {
              String docEmp = obj.getString("docemp");
              String docEmpName = obj.getString("empname");
              String docId = obj.getString("docid");
              String bDate = obj.getString("bdate");
              String eDate = obj.getString("edate");
              String hours = obj.getString("hours");
              String tid = obj.optString("tid");
              String readFlag = obj.optString("readflag");
              String empid = obj.optString("empid");
              String docdesc = obj.optString("docdesc");
              String reqdate = null;
              reqdate = obj.optString("reqdate");

              sheet = new ApproveTimeSheet(docEmp, docEmpName, docId, bDate, eDate, hours);
              // A failing setter still leaves the sheet in the result with its required fields
              // filled.
              try {
                sheet.setTid(tid);
                sheet.setReadflag(readFlag);
                sheet.setEmpid(empid);
                sheet.setReqdate(reqdate);
                sheet.setDocdesc(docdesc);
                sheet.setReviewedby(obj.optString("reviewedby"));
              }
              catch (Exception localException)
              {
              }
              result.add(sheet);
            }
            catch (Exception localException1)
            {
            }
          }
          // Handing off to onSheetsLoaded applies the selection and paging rules to the parsed
          // page.
          ApproveTsActivity.this.onSheetsLoaded(result);
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
      }

      @Override
      public void onHaiSuccessOther(Object responsed)
      {
      }
    });
  }

  /**
   * Looks up the views, wires the list and pull layout to this activity, and makes both the search
   * action and the clear control restart the list from offset 0.
   */
  private void bindViews()
  {
    this.refreshLayout = ((PullToRefreshLayout)findViewById(R.id.refresh_view));
    // Only pull-up (load more) is used; onSheetsLoaded switches it on and off.
    this.refreshLayout.setIscanPullDown(false);
    this.listView = ((ListView)findViewById(R.id.lv_importantcustomer));

    this.bottomButtonLayout = ((LinearLayout)findViewById(R.id.ll_bottombutton));
    this.searchEdit = ((EditText)findViewById(R.id.et_search));
    this.clearLayout = ((LinearLayout)findViewById(R.id.ll_Clear));
    String option = ResourceCache.getInstance(this).getLocalizedString(R.string.APP_Submitter) + "/" + ResourceCache.getInstance(this).getLocalizedString(R.string.description);

    this.searchEdit.setHint(option);

    this.refreshLayout.setOnRefreshListener(this);
    this.listView.setOnItemClickListener(this);

    createProgressDialog(this);

    this.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
    {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A search submitted from the keyboard drops the current rows and selection and fetches
        // the first page with the new filter.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          ApproveTsActivity.this.loadingMore = false;
          ApproveTsActivity.this.displayedSheets.clear();
          ApproveTsActivity.this.selectedSheets.clear();
          ApproveTsActivity.this.pageOffset = 0;
          ApproveTsActivity.this.loadSheets();
        }
        // Returning false lets the default handling of the editor action go ahead as well.
        return false;
      }
    });
    this.searchEdit.addTextChangedListener(this.searchTextWatcher);
    this.clearLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clearing the text also hides this control through searchTextWatcher, before the
        // unfiltered reload.
        ApproveTsActivity.this.searchEdit.getText().clear();
        ApproveTsActivity.this.loadingMore = false;
        ApproveTsActivity.this.displayedSheets.clear();
        ApproveTsActivity.this.selectedSheets.clear();
        ApproveTsActivity.this.pageOffset = 0;
        ApproveTsActivity.this.loadSheets();
      }
    });
  }

  /**
   * Returns to offset 0 and widens pageSize when more than 12 rows are shown, so 30 displayed rows
   * reload as one request of 30; otherwise pageSize keeps its current value.
   */
  private void resetPaging() {
    this.loadingMore = false;
    this.pageOffset = 0;
    if (this.displayedSheets.size() > 12)
      this.pageSize = this.displayedSheets.size();
  }

  /**
   * Gives the newly loaded page the current select-all choice: it checks and collects every sheet
   * when allSelected holds, and unchecks every sheet otherwise.
   */
  private void applySelectionState()
  {
    if ((this.loadedSheets != null) && (this.loadedSheets.size() > 0))
      for (ApproveTimeSheet sheet : this.loadedSheets)
      {
        if (this.allSelected) {
          sheet.setSelected(true);
          if (!this.selectedSheets.contains(sheet)) {
            this.selectedSheets.add(sheet);
          }
        }
        else {
          sheet.setSelected(false);
        }
        // Called once per sheet, which re-registers the done-button label and listener each time.
        updateDoneButton();
      }
  }

  /**
   * Replaces the done button with a Cancel action that leaves selection mode, hides the action bar
   * and clears the long-click and selected flags on the last loaded page.
   */
  private void showCancelNavButton()
  {
    this.navBarLayout.setDoneTextView(R.string.cancel, new View.OnClickListener()
    {
      @Override
      public void onClick(View v) {
        ApproveTsActivity.this.selectedSheets.clear();

        ApproveTsActivity.this.longClickMode = false;

        ApproveTsActivity.this.navBarLayout.setHomeTextGone();

        ApproveTsActivity.this.navBarLayout.setDoneTextView(0, null);

        ApproveTsActivity.this.bottomButtonLayout.setVisibility(View.GONE);
        ApproveTsActivity.this.selectToggleTextRes = R.string.SelectAll;
        if (ApproveTsActivity.this.loadedSheets.size() > 0)
          for (int i = 0; i < ApproveTsActivity.this.loadedSheets.size(); i++) {
            ApproveTimeSheet sheet = ApproveTsActivity.this.loadedSheets.get(i);
            sheet.setLongClick(false);
            sheet.setSelected(false);
          }
        ApproveTsActivity.this.sheetAdapter.notifyDataSetChanged();
      }
    });
  }

  /**
   * Shows the current toggle label and re-registers its listener after each click, so the label
   * always matches allSelected; each choice is saved as "1" or "0" for the next visit.
   */
  private void updateDoneButton() {
    this.navBarLayout.setDoneTextView(this.selectToggleTextRes, new View.OnClickListener()
    {
      @Override
      public void onClick(View v) {
        if (!ApproveTsActivity.this.allSelected)
        {
          ApproveTsActivity.this.selectAllSheets();
          CommonUtils.saveSelect(ApproveTsActivity.this, "1");
        } else {
          for (int i = 0; i < ApproveTsActivity.this.displayedSheets.size(); i++) {
            ApproveTsActivity.this.displayedSheets.get(i).setSelected(false);
          }
          ApproveTsActivity.this.selectedSheets.clear();
          ApproveTsActivity.this.selectToggleTextRes = R.string.SelectAll;
          ApproveTsActivity.this.allSelected = false;
          CommonUtils.saveSelect(ApproveTsActivity.this, "0");
        }
        ApproveTsActivity.this.sheetAdapter.notifyDataSetChanged();
        ApproveTsActivity.this.updateDoneButton();
      }
    });
  }

  /**
   * With enabled false, as onSheetsLoaded calls it for an empty page, it hides the actions and the
   * done button. With enabled true, it selects every sheet of a fresh load, or of an appended page
   * while Unselect All is showing.
   */
  private void showSheets(boolean enabled)
  {
    if (!this.loadingMore) {
      this.selectedSheets.clear();
      this.displayedSheets.clear();
    }

    if (enabled){
      if ((this.loadingMore) && (this.selectToggleTextRes == R.string.UnselectAll)) {
        for (ApproveTimeSheet sheet : this.loadedSheets) {
          sheet.setSelected(true);
          this.selectedSheets.add(sheet);
        }
      }
      this.displayedSheets.addAll(this.loadedSheets);
      if (this.loadingMore == false) {
        for (int i = 0; i < this.loadedSheets.size(); i++)
        {
          ApproveTimeSheet sheet = this.loadedSheets.get(i);
          sheet.setSelected(true);
          if (!this.selectedSheets.contains(sheet)) {
            this.selectedSheets.add(sheet);
          }
        }

        this.selectToggleTextRes = R.string.UnselectAll;
        this.allSelected = true;
        updateDoneButton();
      }
      this.loadingMore = false;
      this.bottomButtonLayout.setVisibility(View.VISIBLE);
    }
    else {
      this.bottomButtonLayout.setVisibility(View.GONE);

      if (this.navBarLayout != null) {
        this.navBarLayout.setDoneTextView(0, null);
      }
      this.loadingMore = false;
    }
  }
  /**
   * Merges a parsed page. A fresh load replaces displayedSheets and selectedSheets, while an
   * appended page is added after the rows already shown.
   */
  public void onSheetsLoaded(List<ApproveTimeSheet> result) {
    this.bottomButtonLayout.setVisibility(View.VISIBLE);
    this.loadedSheets = result;
    // A zero total closes the screen, since nothing remains to approve.
    if (this.totalCount < 1) {
      finish();
    }
    this.refreshLayout.setIscanPullUp(true);
    if (this.loadingMore) {
      // 0 reports a finished load-more to the pull layout; the error paths pass 1.
      this.refreshLayout.loadMoreComplete(0);
    }

    if ((this.loadedSheets != null) && (this.loadedSheets.size() > 0)) {
      if (this.loadingMore == false) {
        this.selectedSheets.clear();
        this.displayedSheets.clear();
      }
      applySelectionState();
      this.displayedSheets.addAll(this.loadedSheets);
      this.loadingMore = false;
      // Load-more is turned off once the list is shorter than a page or the server has nothing
      // past this page: with total 30, offset 24 and size 12, 30 <= 36 turns it off.
      if ((this.displayedSheets.size() < this.pageSize) || (this.totalCount <= this.pageOffset + this.pageSize)) {
        this.refreshLayout.setIscanPullUp(false);
      }
      this.bottomButtonLayout.setVisibility(View.VISIBLE);
    } else {
      showSheets(false);
    }

    // The adapter gets both the rows and the total, and the same pull-up check runs again for the
    // empty-page path too.
    this.sheetAdapter.setSheets(this.displayedSheets, this.totalCount);
    if ((this.displayedSheets.size() < this.pageSize) || (this.totalCount <= this.pageOffset + this.pageSize))
      this.refreshLayout.setIscanPullUp(false);
  }

  /**
   * A failed request rolls back the offset advanced by a load-more and resets the pull layout.
   */
  @Override
  public void onError(Object msg)
  {
    if (this.loadingMore) {
      this.pageOffset -= this.pageSize;
    }
    this.loadingMore = false;
    this.refreshLayout.loadMoreComplete(1);
  }

  /**
   * Acts on the outcome strings from ApproveAllHelper2. Code5 reloads the list, success and Code10
   * clear the memo and approver and remove the selected sheets, and Code20 or Code8 ask for a
   * comment before approving.
   */
  @Override
  public void onResult(Object msg)
  {
    String result = msg.toString();
    if (ApproveAllHelper2.appDocsFailedCode5.equals(result))
    {
      resetPaging();
      loadSheets();
    } else if (ApproveAllHelper2.appDocsSuccess.equals(result)) {
      this.approverId = "";
      this.memo = "";
      removeSelectedSheets();
    } else if (ApproveAllHelper2.appDocsFailedCode10.equals(result)) {
      this.memo = "";
      this.approverId = "";
      removeSelectedSheets();
    } else if ((ApproveAllHelper2.appDocsSuccessCode20.equals(result)) || (ApproveAllHelper2.appDocsSuccessCode8.equals(result))) {
      DialogHelper.getInstance().showCommentDialog(this, null, null, null, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ApproveTsActivity.this.memo = (DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText());
          // An empty next approver is passed here, unlike the request-code-6 path in
          // onActivityResult, which passes a chosen approver.
          ApproveTsActivity.this.approveAllHelper.submitApprove(ApproveTsActivity.this.memo, ApproveTsActivity.this.selectedSheets, "");
          DialogHelper.getInstance().dismissDialog();
        }
      }, false, true);
    }
  }
  /**
   * Posts the selected document ids with the stored memo to rejtsdocs and shows the progress
   * dialog until handler receives the result.
   */
  private void submitReject() {
    this.pDialog.show();
    if (this.baseUrl == null) {
      this.baseUrl = CookieTool.getValue(this, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
    }

    String urlstr = this.baseUrl + "/app/tdl/rejtsdocs";
    String token = CookieTool.getValue(this, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
    RequestParams param = new RequestParams();
    JSONArray docIdArray = new JSONArray();
    param.put("token", token);
    param.put("approver", this.approverCode);
    param.put("memo", this.memo);
    // With nothing selected, an empty array "[]" is sent; the bottom bar refuses that case before
    // calling here.
    if (this.selectedSheets.size() > 0) {
      for (int i = 0; i < this.selectedSheets.size(); i++) {
        ApproveTimeSheet localApproveTimeSheet = this.selectedSheets.get(i);
        docIdArray.put(localApproveTimeSheet.getDocid());
      }
    }
    param.put("docids", docIdArray.toString());
    this.parseData.parseRejectPost(this.handler, param, urlstr);
    // The memo is cleared as soon as the post is handed off, so a later action does not reuse this
    // comment.
    this.memo = "";
  }
}
