/*
 * Shows a read-only detail screen for one archive document. launch packs a request id and a uuid
 * into the intent, and the base activity's hooks then bind the views and localized labels, read
 * those extras and the record-type lookup list, and fetch the detail over HTTP. The response's
 * "datas" array is parsed with fastjson into models. Only the first model fills the views, and its
 * type code is translated through the lookup list.
 */
package com.dorrafen.psa.activity.archivebwapps.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.archivebwapps.model.ArchivebwappsDetailDocsModel;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArchivebwappsDeatilDocsActivity extends BaseActivity {
  // 档案编号
  protected TextView docNumView;
  // 档案名称
  protected TextView docNameView;
  // 档案类型
  protected TextView typeView;
  // 卷数
  protected TextView volumeNumView;
  // 客户名称
  protected TextView custNameView;
  // 原始存档编号
  protected TextView archiveBookNumView;
  // 现存档编号
  protected TextView onBookNumView;
  // 借调编号
  protected TextView bwBookNumView;
  // 备注
  protected EditText notesEdit;

  /**
   * Lookup entries for the "dcarvrecdtype" list; readIntentAndLookups replaces this initial empty
   * list. showDocs uses it to turn the document's type code into display text.
   */
  protected List<LookupModel> recordTypes = new ArrayList<LookupModel>();

  /**
   * A null or empty list leaves every view unchanged; with three models, only index 0 is shown and
   * the rest are ignored.
   */
  private void showDocs(List<ArchivebwappsDetailDocsModel> datas) {
    if (datas == null || datas.size() == 0) {
      return;
    }
    ArchivebwappsDetailDocsModel detailDocsModel = datas.get(0);
    docNumView.setText(detailDocsModel.getDocnum());
    docNameView.setText(detailDocsModel.getDocname());
    // The type view shows the lookup value for the code, not the raw code stored in the model.
    typeView.setText(LookupCache.getLookupValue(this,recordTypes,detailDocsModel.getType()));
    volumeNumView.setText(detailDocsModel.getVolumenum());
    custNameView.setText(detailDocsModel.getCustname());
    archiveBookNumView.setText(detailDocsModel.getArchivebooknum());
    onBookNumView.setText(detailDocsModel.getOnbooknum());
    bwBookNumView.setText(detailDocsModel.getBwbooknum());
    notesEdit.setText(detailDocsModel.getNotes());
  }

  /**
   * Sent as the "reqid" query parameter. It becomes "" when the extra is absent, and stays null
   * only if getIntent returns null.
   */
  protected  String reqId;
  /**
   * 入口参数
   */
  protected String uuid;
  /**
   * 详情url
   */
  protected String detailUrl = "/app/tdl/archivebwdocdetail";
  /**
   * 网络框架helper
   */
  protected AsyncHttpController httpHelper;

  /**
   * 加载详情
   */
  private void loadDetail() {
    // Builds the request URL with the token plus the reqid and uuid parameters, so both must be
    // set before this runs.
    String url = UrlBuilder.getInstance().buildUrlWithToken(this, detailUrl,
        "reqid", reqId, "uuid", uuid);
    httpHelper.get(this, url, 1, true, false, new HaiResponseHandler() {

      @Override
      public void onHaiSuccess(Object responseData) {
        try {
          // Only a response whose "code" is the string "2" is displayed; any other code leaves the
          // screen blank.
          if ("2".equals(((JSONObject) responseData).getString("code"))) {
            JSONArray datas = ((JSONObject) responseData).getJSONArray("datas");
            if (datas != null && datas.length() > 0) {
              // The org.json array is turned back into text so fastjson can bind each element to
              // the model class.
              List<ArchivebwappsDetailDocsModel> details = new ArrayList<ArchivebwappsDetailDocsModel>(JSON.parseArray(datas.toString(), ArchivebwappsDetailDocsModel.class));
              showDocs(details);
            }
          }
        } catch (JSONException e) {
          // A missing "code" or "datas" key throws here and is only logged, so the fields stay
          // empty.
          e.printStackTrace();
        }
      }

      // Responses routed to this callback are ignored and change nothing on screen.
      @Override
      public void onHaiSuccessOther(Object responseData) {
      }

    });
  }

  /**
   * 读取入口参数和读取码表数据
   */
  private void readIntentAndLookups(){

    // Loaded before loadDetail is called in initDate, so the list is in place before the request
    // is sent.
    recordTypes = LookupCache.getInstance(this).getLookupList("dcarvrecdtype");

    httpHelper = AsyncHttpController.getInstance(this);
    Intent intent = getIntent();
    if (intent != null) {
      // A missing extra becomes an empty string, so the URL carries an empty value rather than a
      // null.
      reqId = ((intent.getStringExtra("reqid") == null) ? "" : intent.getStringExtra("reqid"));
      uuid = ((intent.getStringExtra("uuid") != null) ? intent.getStringExtra("uuid") : "");
    }
  }

  /**
   * ui含名字处多语言
   */
  private void bindLabels(){
    // These label views sit beside the value views; their text comes from ResourceCache rather
    // than from the layout.
    TextView docNumLabel =  (TextView) findViewById(R.id.tv_docnumres);
    TextView docNameLabel =  (TextView) findViewById(R.id.tv_docnameres);
    TextView typeLabel =  (TextView) findViewById(R.id.tv_typeres);
    TextView volumeNumLabel =  (TextView) findViewById(R.id.tv_volumenumres);
    TextView custNameLabel =  (TextView) findViewById(R.id.tv_custnameres);
    TextView archiveBookNumLabel =  (TextView) findViewById(R.id.tv_archivebooknumres);
    TextView onBookNumLabel =  (TextView) findViewById(R.id.tv_onbooknumres);
    TextView bwBookNumLabel =  (TextView) findViewById(R.id.tv_bwbooknumres);
    TextView notesLabel =  (TextView) findViewById(R.id.tv_notesres);

    docNumLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Archive_DocNum));
    docNameLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Archive_DocName));
    typeLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Archive_DocType));
    volumeNumLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Archive_DocVolumeNum));
    custNameLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer));
    archiveBookNumLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ArchiveBW_ArchiveBookNum));
    onBookNumLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ArchiveBW_OnBookNum));
    bwBookNumLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.ArchiveBW_BorrowBookNum));
    notesLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Comments));
  }

  @Override
  protected int getLayoutId() {
    return R.layout.archivebwapps_docs_layout;
  }

  @Override
  protected void findViewById() {
    docNumView = (TextView) this.findViewById(R.id.tv_docnum);
    docNameView = (TextView) this.findViewById(R.id.tv_docname);
    typeView = (TextView) this.findViewById(R.id.tv_type);
    volumeNumView = (TextView) this.findViewById(R.id.tv_volumenum);
    custNameView = (TextView) this.findViewById(R.id.tv_custname);
    archiveBookNumView = (TextView) this.findViewById(R.id.tv_archivebooknum);
    onBookNumView = (TextView) this.findViewById(R.id.tv_onbooknum);
    bwBookNumView = (TextView) this.findViewById(R.id.tv_bwbooknum);

    notesEdit = (EditText) this.findViewById(R.id.et_notes);
    // Disabled so the notes field only displays the loaded text and cannot be edited.
    notesEdit.setEnabled(false);

    // Runs after the value views are found, within the same view-binding hook.
    bindLabels();
  }

  @Override
  protected void Destroy() {

  }

  @Override
  protected boolean registerReceiver() {
    // Returns false; the receive and filter hooks below are left empty to match.
    return false;
  }

  @Override
  protected void oonReceive(String action, int resultCode, Bundle results) {

  }

  @Override
  protected void setBroadcaseFilter(IntentFilter filter) {

  }

  @Override
  protected void initDate(Bundle saveInstanceState) {
    // Order matters: the ids and lookup list must be read before loadDetail builds its URL.
    readIntentAndLookups();
    loadDetail();
  }

  @Override
  protected void initTitle(NavBarLayout layout) {
    // Keeps the bar in the inherited navBarLayout field before setting the title and the up
    // button.
    navBarLayout = layout;
    layout.setTitle(R.string.ArchiveBW_NavTitleSimple);
    layout.setHomeAsUp(this);
  }

  /**
   * 跳转
   * @param context
   * @param reqId
   * @param uuid
   */
  public static void launch(Context context,String reqId,String uuid) {
    // The extra keys "reqid" and "uuid" must match the keys read in readIntentAndLookups.
    Intent intent = new Intent(context, ArchivebwappsDeatilDocsActivity.class);
    intent.putExtra("reqid", reqId);
    intent.putExtra("uuid", uuid);
    context.startActivity(intent);
  }

}
