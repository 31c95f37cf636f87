/*
 * Shows one material issuance request and lets the user receive or reject it. initDate takes reqid
 * from the intent and asks MaterialPresenter to load the detail URL. The result arrives as an
 * EventBus TaggedValue on the main thread, and showDetail then fills the read-only header, the
 * material list, the attachments and the bottom Receive and Reject buttons. Each button opens a
 * comment dialog, and submitRequest then posts reqid and the comment to the receipt or reject
 * path. A result code of "0" in onFailure2 sends the refresh broadcast and closes the screen. The
 * approval trail is fetched through KaiPiaoDataParser and delivered back through the handler as
 * message 1028 or 1029. EventBus is registered in findViewById and unregistered in Destroy.
 */
package com.dorrafen.psa.activity.mtuse.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.kaipiao.KaiPiaoDataParser;
import com.dorrafen.psa.activity.mtuse.MtuseConstants;
import com.dorrafen.psa.activity.mtuse.adapter.ReceiveDetailAdapter;
import com.dorrafen.psa.activity.mtuse.detail.MaterialPresenter;
import com.dorrafen.psa.activity.holder.TaggedValue;
import com.dorrafen.psa.activity.mtuse.model.MtuseCatedataModel;
import com.dorrafen.psa.activity.mtuse.model.MtuseDetailModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.base.request.ApiRequestSender;
import com.dorrafen.psa.base.request.ResponseCallback;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.loan.LoanDocListModel;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReceiveDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener, ResponseCallback, View.OnClickListener {

    protected TextView projectLabel;
    protected TextView projectText;
    protected TextView reqLabel;
    protected TextView reqIdText;
    protected TextView locLabel;
    protected TextView locText;
    protected TextView issuerLabel;
    protected TextView issuerText;
    protected TextView noteLabel;
    protected EditText noteEdit;
    protected TextView referenceLabel;
    protected EditText referenceEdit;
    protected TextView materialsLabel;
    protected TextView quantityLabel;
    protected TextView dateLabel;
    protected TextView dateText;
    protected LinearLayout switchLayout;
    protected TextView switchText;
    protected EditText descEdit;
    protected EditText detailEdit;

    protected ListView listView;
    protected ReceiveDetailAdapter adapter;
    /**
     * Shared with the adapter; showDetail replaces its contents in place, so the adapter keeps
     * seeing the same list object.
     */
    protected List<MtuseCatedataModel> models = new ArrayList<>();
    protected MaterialPresenter dataLoader;
    protected MoreAttachLayoutUtils attachLayout;
    protected LinearLayout bottomLayout;
    protected BottomButtonBar buttonBar;
    protected String reqId;
    protected String dateFormat;
    /**
     * Sent to submitRequest by the Receive button, and also compared with showflow in
     * setupTrailButton.
     */
    protected String receiveCode = "0";
    /**
     * Selects rejectPath in submitRequest instead of receiptPath.
     */
    protected String rejectCode = "1";
    /**
     * Set once a submit ends with result "0"; after that the back key also sends the refresh
     * broadcast before finishing.
     */
    protected boolean notifyOnExit = false;
    protected boolean fromMqtt;
    protected String openText;
    protected String closeText;
    /**
     * True means the switchLayout section is collapsed (GONE) and the toggle shows openText.
     */
    boolean switchExpanded = false;

    //流程跟踪
    protected KaiPiaoDataParser trailParser = new KaiPiaoDataParser(this);

    //流程审批--------
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A trail reply can arrive after the screen starts closing, and in that case no dialog
            // is shown.
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {

                case 1028:
                    // Message 1028 carries the trail list for the trail dialog; a null obj shows
                    // nothing.
                    if (msg.obj != null) {
                        List li = (List) msg.obj;
                        DialogHelper.getInstance().showApproveTrail(li, ReceiveDetailActivity.this);
                    }
                    break;

                case 1029:
                    // Message 1029 carries a FailureMsgBean whose desc is shown in an error
                    // dialog; if the cast or the desc lookup throws, nothing is shown.
                    try {
                        FailureMsgBean bean = (FailureMsgBean) msg.obj;
                        String desc = bean.getDesc();
                        DialogHelper.getInstance().showListDialog(
                                ReceiveDetailActivity.this, R.string.error, desc,
                                R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;

            }
        }

    };

    @Override
    protected int getLayoutId() {
        return R.layout.receive_detail_layout;
    }

    @Override
    protected void findViewById() {
        // Registered before any view setup, so the detail event posted after loadRequest can reach
        // onDataSynEvent.
        EventBus.getDefault().register(this);
        projectLabel = (TextView) findViewById(R.id.tv_projdescres);
        projectText = (TextView) findViewById(R.id.tv_projdesc);
        reqLabel = (TextView) findViewById(R.id.tv_materialusereqidres);
        reqIdText = (TextView) findViewById(R.id.tv_materialusereqid);
        locLabel = (TextView) findViewById(R.id.tv_locdescres);
        locText = (TextView) findViewById(R.id.tv_locdesc);
        issuerLabel = (TextView) findViewById(R.id.tv_issuerres);
        issuerText = (TextView) findViewById(R.id.tv_issuer);
        noteLabel = (TextView) findViewById(R.id.tv_noteres);
        noteEdit = (EditText) findViewById(R.id.et_note);
        referenceLabel = (TextView) findViewById(R.id.tv_referenceres);
        referenceEdit = (EditText) findViewById(R.id.et_reference);
        materialsLabel = (TextView) findViewById(R.id.tv_mtuseres);
        quantityLabel = (TextView) findViewById(R.id.tv_quantityres);
        dateLabel = (TextView) findViewById(R.id.tv_dateres);
        dateText = (TextView) findViewById(R.id.tv_date);
        switchLayout = (LinearLayout) findViewById(R.id.ll_switch);
        switchText = (TextView) findViewById(R.id.tv_switchres);
        descEdit = (EditText) findViewById(R.id.et_description);
        detailEdit = (EditText) findViewById(R.id.et_detail);

        listView = (ListView) findViewById(R.id.listView);
        attachLayout = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
        // Only the attachment list is shown here; the view for adding attachments is hidden.
        attachLayout.attachView.setVisibility(View.GONE);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomLayout.setVisibility(View.VISIBLE);

        // The text fields only display the loaded request and cannot be edited.
        descEdit.setEnabled(false);
        detailEdit.setEnabled(false);
        noteEdit.setEnabled(false);
        referenceEdit.setEnabled(false);

        setLabels();
        setupList();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        dataLoader = new MaterialPresenter(this);

        // 日期格式从config文件中获取
        SharedPreferences sp = getSharedPreferences("config", MODE_MULTI_PROCESS);
        // Defaults to "" when the config store has no dateformat; the value is passed as-is to
        // DateUtil.formatDate in showDetail.
        dateFormat = sp.getString("dateformat", "");

        // reqId must be read from the intent before loadRequest builds the URL from it.
        getIntentData();
        loadRequest();
    }

    @Override
    protected void initTitle(NavBarLayout navBar) {
        navBarLayout = navBar;
        navBar.setTitle(R.string.APP_Material_IssuanceReq);
        setupHomeIcon();
    }

    @Override
    protected void oonReceive(String action, int flag, Bundle bundle) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {

    }

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResult(String resultCode, String requestCode, Object paramObject) {

    }

    @Override
    public void onClick(View v) {
        if (R.id.tv_switchres == v.getId()) {
            // Each tap flips the state; the first tap collapses the section and switches the label
            // to openText.
            switchExpanded = !switchExpanded;
            if (switchExpanded) {
                switchLayout.setVisibility(View.GONE);
                switchText.setText(openText);
            } else {
                switchLayout.setVisibility(View.VISIBLE);
                switchText.setText(closeText);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(TaggedValue taggedValue) {
        if (taggedValue == null) {
            return;
        }
        String label = taggedValue.getLabel();
        // Events with any other label are ignored; the value is cast to a list of MtuseDetailModel
        // without a type check.
        if (TextUtils.equals(MtuseConstants.receiveDetailSuccessAction, label)) {
            List<MtuseDetailModel> detailModels = (List<MtuseDetailModel>) taggedValue.getValue();
            showDetail(detailModels);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows come from models, so each item is an MtuseCatedataModel from the loaded request's
        // details.
        MtuseCatedataModel item = (MtuseCatedataModel) parent.getItemAtPosition(position);
        ReceiveMatDetailActivity.start(this, item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reads the MqttMsg extra directly; without it, the refresh broadcast is sent
        // only if notifyOnExit is set, unlike the home icon, which always sends it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                mqttBackBtn(ReceiveDetailActivity.this);
            } else {
                if (notifyOnExit) {
                    sendRefreshBroadcast();
                }
                finish();
            }
        }
        // False is returned for every key, back included.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 100 is handled; if the first permission is granted, the attachment picker
        // opens.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                attachLayout.openAttach(this);
            } else {
                // Permission Denied
                String strPermissions = "";
                if (permissions != null && permissions.length > 0) {
                    strPermissions = permissions[0] == null ? "" : permissions[0];
                }
                // On denial a toast is shown only when the first permission is
                // WRITE_EXTERNAL_STORAGE; other denials are silent.
                if (strPermissions.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    Toast.makeText(
                            this,
                            ResourceCache
                                    .getInstance(this)
                                    .getLocalizedString(
                                            R.string.open_the_phone_storage_permissions),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onFailure2(String resultCode, Object paramObject) {
        // Result "0" from the receive or reject post is handled as completion, and any other code
        // leaves the screen open.
        if (TextUtils.equals("0", resultCode)) {
            notifyOnExit = true;
            sendRefreshBroadcast();
            finish();
        }
    }

    public static void start(Context context, String reqid) {
        Intent intent = new Intent(context, ReceiveDetailActivity.class);
        intent.putExtra("reqid", reqid);
        context.startActivity(intent);
    }

    private void showDetail(List<MtuseDetailModel> detailModels) {
        // A null or empty result leaves every view unchanged.
        if (detailModels == null || detailModels.size() == 0) {
            return;
        }
        int index = 0;
        // Only the first record is used; it supplies the header fields, and its getDetails list
        // fills the material list.
        MtuseDetailModel master = detailModels.get(index);
        projectText.setText(master.getProjdesc());
        reqIdText.setText(master.getMaterialusereqid());
        locText.setText(master.getLocdesc());
        issuerText.setText(master.getIssuer());
        dateText.setText(DateUtil.formatDate(this, master.getDate(), dateFormat));
        descEdit.setText(master.getDesc());
        noteEdit.setText(master.getNote());
        referenceEdit.setText(master.getReference());
        detailEdit.setText(master.getDetail());
        models.clear();
        models.addAll(master.getDetails());
        adapter.notifyDataSetChanged();
        // The request status is passed along with the attachments, which gives the attachment
        // layout the request's state.
        attachLayout.setAttachList(master.getStatus(), master.getAttach());

        // Buttons are rebuilt each time a detail loads.
        setupButtons(master.getStatus(), master.getShowflow());
    }

    private void loadRequest() {
        // reqId is added to the find-detail path as the "reqid" parameter.
        String url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, MtuseConstants.findReceiveDetailPath, "reqid", reqId);
        dataLoader.loadDetailRecords(url);
    }

    private void setLabels() {
        ResourceCache cache = ResourceCache.getInstance(this);
        projectLabel.setText(cache.getLocalizedString(R.string.Project)); //	项目
        reqLabel.setText(cache.getLocalizedString(R.string.APP_Material_MaterialReq_Singular)); //	用品申请单号
        locLabel.setText(cache.getLocalizedString(R.string.APP_Material_Locid)); //仓库
        issuerLabel.setText(cache.getLocalizedString(R.string.APP_Material_Name)); // 姓名
        noteLabel.setText(cache.getLocalizedString(R.string.Comments)); //	备注
        referenceLabel.setText(cache.getLocalizedString(R.string.APP_Material_Reference)); //	参考
        materialsLabel.setText(cache.getLocalizedString(R.string.materials)); //	物料
        quantityLabel.setText(cache.getLocalizedString(R.string.device_quantity)); //	数量
        dateLabel.setText(cache.getLocalizedString(R.string.APP_Material_DeliveryDate)); //日期
        descEdit.setHint(cache.getLocalizedString(R.string.customer_d_notes)); //	描述
        detailEdit.setHint(cache.getLocalizedString(R.string.Exp_Document)); //	明细
        openText = cache.getLocalizedString(R.string.PR_ClickOpen);
        closeText = cache.getLocalizedString(R.string.PR_ClickClose);
        switchText.setText(closeText);
    }

    private void sendRefreshBroadcast() {
        Intent intentReload = new Intent();
        // Other screens that listen for this action string can reload their lists.
        intentReload.setAction("MTUSEDETAILACTIVITY");
        sendBroadcast(intentReload);
    }

    private void setupHomeIcon() {
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fromMqtt is read once in getIntentData; outside MQTT launches this path always
                // sends the refresh broadcast before finishing.
                if (fromMqtt) {
                    mqttBackBtn(ReceiveDetailActivity.this);
                } else {
                    sendRefreshBroadcast();
                    finish();
                }
            }
        });
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
            fromMqtt = intent.getBooleanExtra("MqttMsg", false);
        }
    }

    private void setupList() {
        adapter = new ReceiveDetailAdapter(this, models);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        switchText.setOnClickListener(this);

        // The bar fills bottomLayout, and its clicks go to buttonClickListener, which reads each
        // button's ActionTag id.
        buttonBar = new BottomButtonBar(this, bottomLayout);
        buttonBar.setButtonClickListener(buttonClickListener);
    }

    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            ActionTag actionTag = (ActionTag) v.getTag();
            // The ids 5 and 6 match the ones given to addButton in setupButtons; any other id does
            // nothing.
            switch (actionTag.getId()) {
                case 6: // 拒绝
                    DialogHelper.getInstance().showCommentDialog(ReceiveDetailActivity.this, null, null, null, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // submitRequest reads the comment through getInputText, so it must run
                            // before dismissDialog.
                            submitRequest(rejectCode);
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false, true);
                    break;
                case 5: // 接收
                    DialogHelper.getInstance().showCommentDialog(ReceiveDetailActivity.this, null, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitRequest(receiveCode);
                            DialogHelper.getInstance().dismissDialog();
                        }
                    }, false, true);
                    break;
            }
        }
    };

    private void submitRequest(String code){
        // A null comment is sent as an empty memo.
        String sign = DialogHelper.getInstance().getInputText() == null ? "" : DialogHelper.getInstance().getInputText();
        String url = MtuseConstants.receiptPath;
        if(TextUtils.equals(rejectCode, code)){
            url = MtuseConstants.rejectPath;
        }

        // The post carries only reqid and memo, sent as a file upload under the "photo" field with
        // an empty file list; the reply is parsed as DataModel<LoanDocListModel> and reported back
        // to this activity as a ResponseCallback.
        LinkedHashMap<String, String> params = CommonUtils.toMap("reqid", reqId, "memo", sign);
        ApiRequestSender api = ApiRequestSender.getInstance();
        RequestBean bean = RequestBean.create();
        bean.setParams(params);
        bean.setTag("POST_SUCCESS");
        Type datatype = new TypeToken<DataModel<LoanDocListModel>>() {}.getType();
        ArrayList<File> files = new ArrayList<>();
        api.uploadFiles(url, bean, this, datatype, "photo", files);
    }

    private void setupButtons(String reqStatus, String showFlow){
        // Existing views are cleared first so that repeated loads do not add a second pair of
        // buttons.
        bottomLayout.removeAllViews();
        bottomLayout.setVisibility(View.VISIBLE);
        buttonBar.addButton(R.string.APP_Material_Receive, 5, 0, R.color.White, 0);
        buttonBar.addButton(R.string.APP_Material_Rejection, 6, 0, R.color.White, 0);
        setupTrailButton(showFlow);
    }

    private void setupTrailButton(String showFlow) {
        // A showflow of "0" removes the trail action; any other value, null included, shows it,
        // and its click requests the trail for reqId through the handler.
        if(TextUtils.equals(receiveCode, showFlow)){
            navBarLayout.setDoneTextView(0, null);
        } else{
            navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trailParser.requestTrailData(handler, reqId, ReceiveDetailActivity.this);
                }
            });
        }

    }

}
