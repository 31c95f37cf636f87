/*
 * Shows a pageable, searchable list of director items fetched from the server and lets the user
 * pick one. initDate reads the intent extras, sizes a page to the screen and calls loadDirectors,
 * which builds a GET URL for ContantDataLoader. The loader's reply arrives as a message on the
 * handler, which replaces or appends to displayItems (the list the adapter shows), sets whether
 * pull-up paging stays enabled and reapplies the selection. The state shared across these steps is
 * offset, pageSize and loadingMore. Outside "track" form a tap returns the pick as the activity
 * result. In "track" form a tap sets targetId, and the done button posts a transfer that
 * broadcasts "deletecontact" and closes the screen.
 */
package com.dorrafen.psa.activity.contant;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.CookieTool.SessionKeys;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.callback2.HaiResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class C_Activity_ContantDirector extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener
{
  protected EditText searchEdit;
  protected ListView listView;
  protected LinearLayout clearLayout;
  protected PullToRefreshLayout refreshLayout;
  protected DirectorAdapter adapter;
  protected ContantDataLoader httpClient;
  private String logTag = C_Activity_ContantDirector.class.getSimpleName();

  /**
   * True from onLoadMore until the handler's success reply is processed. It decides whether a page
   * is appended or replaces the list, and whether a failed request rolls offset back.
   */
  protected boolean loadingMore = false;
  /**
   * Sent as "start". onLoadMore advances it by pageSize, a search resets it to 0, and a failed
   * load-more takes it back by pageSize.
   */
  protected int offset = 0;
  /**
   * Sent as "limit"; initDate replaces this default with a count based on the screen height.
   */
  protected int pageSize = 12;
  protected String keyword = "";
  protected List<DirectorItem> items = new ArrayList<DirectorItem>();
  /**
   * The same list instance is handed to DirectorAdapter, so it must be changed in place rather
   * than reassigned, then followed by notifyDataSetChanged.
   */
  protected List<DirectorItem> displayItems = new ArrayList<DirectorItem>();
  /**
   * Read from the "selectedid" extra. In "track" form it is removed from the list and sent as
   * "from" in the transfer. Otherwise it marks which row starts out selected.
   */
  protected String selectedId = "";
  protected String formType = "";
  protected String contactId = "";
  /**
   * Set by a tap in "track" form and sent as "to" by transferContact.
   */
  protected String targetId = "";

  /**
   * Builds the list URL from the session's login URL and token, shows the progress dialog, and
   * requests the current page; the reply comes back to handler.
   */
  public void loadDirectors()
  {
    String encodeKey = null;
    try
    {
      // The keyword is encoded here and encoded again when appended as filter, so the server
      // receives it encoded twice: "a b" becomes "a+b" and then "a%2Bb".
      encodeKey =  URLEncoder.encode(keyword, "utf-8");
    }catch (UnsupportedEncodingException e){
      e.printStackTrace();
    }
   String turl = CookieTool.getValue(this, SessionKeys.loginUrl, SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS)+"/app/cont/directorlist";
    String token = CookieTool.getValue(this, SessionKeys.login, SessionKeys.token, Context.MODE_MULTI_PROCESS);
    try{
      turl += "?token="+URLEncoder.encode(token, "utf-8")+"&filter="+URLEncoder.encode(encodeKey, "utf-8")+"&start="+offset+"&limit="+pageSize;
    }catch (UnsupportedEncodingException e){
      e.printStackTrace();
    }


    // The regex masks the token value up to the next '&', so the logged URL never contains the
    // token.
    Logger.getLogger(logTag).log("我得到的submit_url=" + turl.replaceFirst("token=[^&]*", "token=***"));


    // Every outcome branch of handler dismisses this dialog.
    pDialog.show();
    this.httpClient.getDirectorList(this.handler, turl);
  }

  /**
   * Missing extras become "" so the equals checks in updateSelection and the transfer parameters
   * never see null.
   */
  public void readIntentExtras()
  {
    Intent intent = getIntent();
    if (intent == null)
      return;

    this.selectedId = (intent.getStringExtra("selectedid") == null ? "" : intent.getStringExtra("selectedid"));
    this.formType = (intent.getStringExtra("form") == null ? "" : intent.getStringExtra("form"));
    this.contactId = (intent.getStringExtra("contactid") == null ? "" : intent.getStringExtra("contactid"));
    try
    {
      C_Model_ContantMain tmp = (C_Model_ContantMain)intent.getSerializableExtra("model");
    }
    catch (Exception e)
    {
    }
  }

  public void setSearchHint() {
    this.searchEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.contant_charge));
  }

  protected int getLayoutId()
  {
    return R.layout.contant_director_layout;
  }

  protected void findViewById()
  {
    this.refreshLayout = ((PullToRefreshLayout)findViewById(R.id.refresh_view));
    this.refreshLayout.setIscanPullDown(false);
    this.refreshLayout.setOnRefreshListener(this);
    this.listView = ((ListView)findViewById(R.id.approve_lv_slv_ht));
    this.searchEdit = 		((EditText)findViewById(R.id.et_search));
    this.clearLayout = 			((LinearLayout)findViewById(R.id.ll_imgClear));
    this.adapter = new DirectorAdapter(this, this.displayItems);
    bindListeners();
    setSearchHint();
  }

  protected void initTitle(NavBarLayout navBarLayout)
  {
    this.navBarLayout = navBarLayout;
    navBarLayout.setTitle(R.string.contant_charge);
    navBarLayout.setHomeAsUp(this);
  }

  /**
   * The order matters. The progress dialog and httpClient must exist before loadDirectors uses
   * them, and the extras must be read first so the first reply can mark the selection.
   */
  protected void initDate(Bundle savedInstanceState)
  {
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    createProgressDialog(this);

    this.httpClient = new ContantDataLoader();

    int screenheight = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    int ht = DialogHelper.getInstance().dpToPx(C_Activity_ContantDirector.this, 45.0F);
    // Computes how many 45dp rows fit on the screen after one row is reserved. Example: 1920 px
    // high at 3x density gives ht = 135, so pageSize = (1920 - 135) / 135 = 13.
    this.pageSize = ((screenheight - ht) / ht);

    readIntentExtras();
    loadDirectors();
  }

  /**
   * Posts contactid, from (selectedId) and to (targetId). It returns at once if no URL can be
   * built.
   */
  public void transferContact()
  {
    String submit_url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/cont/transfer");
    if (submit_url == null) {
      return;
    }

    RequestParams params = new RequestParams();
    params.put("contactid", this.contactId);
    params.put("from", this.selectedId);
    params.put("to", this.targetId);

    this.asyncAndroidHttpUtil = AsyncHttpController.getInstance(this);
    this.asyncAndroidHttpUtil.post(this, submit_url,  params, 1, true, false, new HaiResponseHandler()
    {
      public void onHaiSuccess(Object jo)
      {
        JSONObject json = (JSONObject)jo;
        try {
          // Only code "0" broadcasts and closes; any other code leaves the screen open with no
          // message.
          if ("0".equals(json.getString("code"))) {
            Intent intent = new Intent();
            intent.setAction("deletecontact");
            Bundle bundle = new Bundle();
            bundle.putBoolean("update_director", true);
            // The receivers of the "deletecontact" broadcast read these extras, so their keys and
            // values must stay in step with them.
            bundle.putInt("sql_status", 2);
            bundle.putString("contactid", C_Activity_ContantDirector.this.contactId);
            intent.putExtras(bundle);
            C_Activity_ContantDirector.this.sendBroadcast(intent);
            Log.i("tag", "onHaiSuccess");
            C_Activity_ContantDirector.this.finish();
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      // On this path it only ends a pending load-more animation.
      public void onHaiSuccessOther(Object jo) {
        if (C_Activity_ContantDirector.this.loadingMore)
          C_Activity_ContantDirector.this.refreshLayout.loadMoreComplete(0);
      }
    });
  }

  public void bindListeners()
  {
    this.clearLayout.setOnClickListener(this);
    this.listView.setOnItemClickListener(this);
    this.searchEdit.addTextChangedListener(this.searchWatcher);
    this.listView.setAdapter(this.adapter);

    // Only the keyboard's search action searches. A new search restarts paging from offset 0 with
    // pageSize 12, which replaces the screen-based size set in initDate.
    this.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          C_Activity_ContantDirector.this.keyword = C_Activity_ContantDirector.this.searchEdit.getText().toString().trim();
          C_Activity_ContantDirector.this.offset = 0; C_Activity_ContantDirector.this.pageSize = 12;
          C_Activity_ContantDirector.this.displayItems.clear();

          C_Activity_ContantDirector.this.loadDirectors();
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
      }
    });
  }

  /**
   * In "track" form it removes the current owner (selectedId) and marks only targetId; otherwise
   * it marks only selectedId. An empty list is left untouched.
   */
  public void updateSelection()
  {
    if (this.displayItems.size() > 0)
      if ("track".equals(this.formType))
      {
        // Iterates over a copy because removing from displayItems while iterating it would throw
        // ConcurrentModificationException.
        List<DirectorItem> itemsCopy = new ArrayList<DirectorItem>();
        itemsCopy.addAll(this.displayItems);
        for (DirectorItem item : itemsCopy) {
          if (this.selectedId.equals(item.getId()))
          {
            this.displayItems.remove(item);
          }
        }

        for (DirectorItem item : this.displayItems)
          if (this.targetId.equals(item.getId()))
            item.setSelected(true);
          else
            item.setSelected(false);
      }
      else
      {
        for (DirectorItem item : this.displayItems)
          if (this.selectedId.equals(item.getId()))
            item.setSelected(true);
          else
            item.setSelected(false);
      }
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // The item is taken from the list view's adapter, and every other row is then deselected, so
    // at most one row stays marked.
    DirectorItem item = (DirectorItem)this.listView.getAdapter().getItem(position);
    if (!item.isSelected()) {
      this.adapter.selectItem(position);

      item.getName();
    }for (int i = 0; i < this.displayItems.size(); i++) {
      DirectorItem original = this.displayItems.get(i);
      if (i != position) {
        original.setSelected(false);
      }
    }
    this.adapter.notifyDataSetChanged();

    // In "track" mode the screen stays open and waits for the done button. Otherwise the picked
    // name and id are returned with RESULT_OK and the screen closes.
    if ("track".equals(this.formType)) {
      this.targetId = 		item.getId();
      showDoneButton();
    }
    else
    {
      Intent intent = new Intent();
      Bundle bundle = new Bundle();
      bundle.putString("name", item.getName());
      bundle.putString("id", item.getId());
      intent.putExtras(bundle);
      setResult(RESULT_OK, intent);

      finish();
    }
  }

  /**
   * Adds an OK action to the nav bar that runs transferContact.
   */
  public void showDoneButton()
  {
    this.navBarLayout.setCountDoneTextView(R.string.ok, ResourceCache.getInstance(this).getLocalizedString(R.string.ok), 	new View.OnClickListener(){
      public void onClick(View v) {
        C_Activity_ContantDirector.this.transferContact();
      }
    });
  }

  public void onClick(View v)
  {
    int vid = v.getId();
    switch (vid) {
      case R.id.ll_imgClear:
        // Only the text is cleared. keyword keeps its old value until the next search action.
        this.searchEdit.getText().clear();
        this.clearLayout.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Left empty because findViewById disables pull-down.
   */
  public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
  {
  }

  public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    // offset moves forward before the request. If the request fails, the handler subtracts
    // pageSize again so the next pull-up retries the same page.
    this.offset += this.pageSize;
    loadDirectors();

    // Setting the flag after the call still works because the handler processes its messages on
    // the main thread only after this callback returns.
    this.loadingMore = true;
  }

  protected void oonReceive(String action, int resultCode, Bundle bundle)
  {
  }

  protected void Destroy()
  {
  }

  protected boolean registerReceiver()
  {
    return false;
  }

  protected void setBroadcaseFilter(IntentFilter broadcastFilter)
  {
  }

  /**
   * 1429 carries the page list in obj and the server's total in arg1. 1285 carries a string
   * resource id in arg1. 1430 carries a FailureMsgBean. 905 shows a generic localized error.
   */
  private Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      // Replies that arrive after the screen starts closing are dropped, so no dialog or view of
      // the closing activity is touched.
      if (C_Activity_ContantDirector.this.isFinishing()) {
        return;
      }

      switch (msg.what) {
        case 1429:
          C_Activity_ContantDirector.this.dismissDialog();

          if (msg.obj != null) {
            C_Activity_ContantDirector.this.items.clear();
            // items now refers to the delivered list itself; the clear above only empties the
            // previous page.
            C_Activity_ContantDirector.this.items = ((List)msg.obj);

            int total = msg.arg1;
            C_Activity_ContantDirector.this.refreshLayout.setIscanPullUp(true);
            if (C_Activity_ContantDirector.this.loadingMore) {
              C_Activity_ContantDirector.this.refreshLayout.loadMoreComplete(0);
            }
            // A first load or a search replaces the list; a load-more appends to it.
            if (!C_Activity_ContantDirector.this.loadingMore) {
              C_Activity_ContantDirector.this.displayItems.clear();
              if (C_Activity_ContantDirector.this.items.size() > 0)
                C_Activity_ContantDirector.this.displayItems.addAll(C_Activity_ContantDirector.this.items);
            }
            else {
              C_Activity_ContantDirector.this.displayItems.addAll(C_Activity_ContantDirector.this.items);
            }

            C_Activity_ContantDirector.this.loadingMore = false;

            // Pull-up stays enabled only while a full page is shown and the server total reaches
            // past this page. Example: pageSize 12, offset 12, total 20: 20 <= 24, so paging stops
            // after the second page.
            if (C_Activity_ContantDirector.this.displayItems.size() < C_Activity_ContantDirector.this.pageSize) {
              C_Activity_ContantDirector.this.refreshLayout.setIscanPullUp(false);
            } else if (total <= C_Activity_ContantDirector.this.offset + C_Activity_ContantDirector.this.pageSize) {
              C_Activity_ContantDirector.this.refreshLayout.setIscanPullUp(false);
            }
          } else {
            // A null list returns here with the dialog dismissed and the adapter not refreshed.
            return;
          }

          if (C_Activity_ContantDirector.this.displayItems != null) {
            C_Activity_ContantDirector.this.updateSelection();
            C_Activity_ContantDirector.this.adapter.notifyDataSetChanged();
          }

          break;
        case 1285:
          C_Activity_ContantDirector.this.dismissDialog();
          // Failure paths pass 1 to loadMoreComplete, while success passes 0.
          C_Activity_ContantDirector.this.refreshLayout.loadMoreComplete(1);
          if (C_Activity_ContantDirector.this.loadingMore) {
            C_Activity_ContantDirector.this.offset -= C_Activity_ContantDirector.this.pageSize;
          }
          try {
            int resId = msg.arg1;
            DialogHelper.getInstance().showLoadingDialog(C_Activity_ContantDirector.this, R.string.error, resId, R.string.ok);
          } catch (Exception e) {
          }
          break;
        case 1430:
          C_Activity_ContantDirector.this.dismissDialog();
          C_Activity_ContantDirector.this.refreshLayout.loadMoreComplete(1);
          if (C_Activity_ContantDirector.this.loadingMore) {
            C_Activity_ContantDirector.this.offset -= C_Activity_ContantDirector.this.pageSize;
          }
          try {
            FailureMsgBean errorobj = (FailureMsgBean)msg.obj;
            String errormsg1 = errorobj.getDesc();

            DialogHelper.getInstance().showListDialog(C_Activity_ContantDirector.this, R.string.error, errormsg1, R.string.ok, null,
                    false);
          } catch (Exception e) {
            Logger.getLogger(C_Activity_ContantDirector.this.logTag).log(e.getMessage());
          }
          break;
        case 905:
          C_Activity_ContantDirector.this.dismissDialog();
          C_Activity_ContantDirector.this.refreshLayout.loadMoreComplete(1);

          if (C_Activity_ContantDirector.this.loadingMore) {
            C_Activity_ContantDirector.this.offset -= C_Activity_ContantDirector.this.pageSize;
          }
          try {
            ResourceCache cache = ResourceCache.getInstance(C_Activity_ContantDirector.this);
            String errormsg = cache.getLocalizedString(R.string.systen_exception);
            DialogHelper.getInstance().showListDialog(C_Activity_ContantDirector.this, R.string.error, errormsg, R.string.ok, null, 	false);
           } catch (Exception e) {
          }
      }
    }
  };

  /**
   * It only shows the clear button when the trimmed text is non-empty; searching waits for the
   * keyboard's search action.
   */
  public TextWatcher searchWatcher = new TextWatcher()
  {
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public void afterTextChanged(Editable s) {
      if (TextUtils.isEmpty(C_Activity_ContantDirector.this.searchEdit.getText().toString().trim()))
        C_Activity_ContantDirector.this.clearLayout.setVisibility(View.INVISIBLE);
      else
        C_Activity_ContantDirector.this.clearLayout.setVisibility(View.VISIBLE);
    }
  };
}
