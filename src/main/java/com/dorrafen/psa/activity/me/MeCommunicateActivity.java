/*
 * Shows the signed-in employee's contact details (phones, emails, WeChat, Skype, address lines,
 * province, city, address type, postal code), lets them be edited and submits only the values that
 * changed. initDate starts the load through parseData, which is handed the handler; the handler's
 * message codes carry the loaded model, permission to edit, a request to finish, or error text.
 * The navigation bar's done button works in two taps: the first turns it into a submit button and
 * either enables the fields or fetches the pending request, and the second sends the request.
 * Label colours compare saved and pending values according to the model's status and reqid, and
 * text watchers recolour a label as its field is edited. When region is "1", the address lines and
 * the province/city fields swap places for display, titles and submit.
 */
package com.dorrafen.psa.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.FailureMsgBean;
import com.dorrafen.psa.model.MeCommunicateModel;
import com.dorrafen.psa.model.parsedata.MePersonalSettingParseData;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.Logger;
import com.dorrafen.psa.tool.UrlBuilder;
import com.dorrafen.psa.tool.UserManager;

import java.util.Map;

public class MeCommunicateActivity extends BaseActivity {

    private String logTag = "MeCommunicateActivity";
    /**
     * Runs the load, pending-request and submit calls; each call is given the handler so its
     * outcome reaches handleMessage.
     */
    MePersonalSettingParseData parseData = new MePersonalSettingParseData();

    private MeCommunicateModel communicateModel;

    /**
     * Starts false, so findViewById leaves every field read-only until the done button or a 1079
     * message enables them.
     */
    private boolean editable = false;
    /**
     * Text resource for the done button. The first tap switches it to me_submit, and nothing in
     * this class switches it back.
     */
    private int doneTextId = R.string.me_editor;
    /**
     * False until the first done tap puts the screen in edit mode. While it is true, the next tap
     * submits and resets it to false.
     */
    private boolean submitting = false;

    private EditText areaEdit;
    private EditText cityEdit;
    private EditText companyPhoneEdit;
    private EditText companyEmailEdit;
    private EditText personalPhoneEdit;
    private EditText personalEmailEdit;
    private EditText weixinEdit;
    private EditText skypeEdit;
    private EditText address1Edit;
    private EditText address2Edit;
    private EditText zipCodeEdit;
    private TextView typeEdit;
    private RelativeLayout typeLayout;
    /**
     * Read from the stored login data in findViewById; it stays "" when that data or its "region"
     * key is missing. Only the value "1" changes the field layout.
     */
    private String region = "";

    private TextView companyPhoneLabel;
    private TextView companyEmailLabel;
    private TextView personalPhoneLabel;
    private TextView personalEmailLabel;
    private TextView weixinLabel;
    private TextView skypeLabel;
    private TextView address1Label;
    private TextView address2Label;
    private TextView typeLabel;
    private TextView areaLabel;
    private TextView cityLabel;
    private TextView zipCodeLabel;
    private ResourceCache resources;

    /**
     * Created as a field, so it is bound to the looper of the thread that builds the activity.
     * Every branch except 1081 and 1077 dismisses the progress dialog that pDialog.show() opened
     * before the request.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(android.os.Message msg) {
            // Drops late results once the activity is closing, so no dialog is shown on a window
            // that is going away.
            if (isFinishing()){
                return;
            }
            switch (msg.what)
            {
                // Edit permission granted: the fields become editable. This is what leaves status
                // "1" with a reqid in edit mode after loadUnsubmittedInfo.
                case 1079:
                    dismissDialog();
                    editable = true;
                    setFieldsEnabled(true);
                    break;
                // Closes the screen without dismissing the progress dialog first.
                case 1081:
                    finish();
                    break;
                // 1088, 1078 and 1080 are handled the same way: the FailureMsgBean description is
                // shown in an error dialog. A wrong or null msg.obj throws inside the try and is
                // swallowed, so no dialog appears.
                case 1088:
                    dismissDialog();
                    try {
                        FailureMsgBean flag = (FailureMsgBean) msg.obj;
                        String desc = flag.getDesc();
                        DialogHelper.getInstance().showListDialog(MeCommunicateActivity.this, R.string.error, desc, R.string.ok, null, false);
                    } catch (Exception e) {
                        // ignored
                    }
                    break;
                // The error text here is a string resource id carried in arg1, not a bean. A
                // failure while showing it is logged rather than swallowed.
                case 1285:
                    dismissDialog();
                    try {
                        int resId = msg.arg1;
                        DialogHelper.getInstance().showLoadingDialog(MeCommunicateActivity.this, R.string.error, resId, R.string.ok);
                    } catch (Exception e) {
                        Logger.getLogger(logTag).log(e.getMessage());
                    }
                    break;
                case 1078:
                    dismissDialog();
                    try {
                        FailureMsgBean flag = (FailureMsgBean) msg.obj;
                        String desc = flag.getDesc();
                        DialogHelper.getInstance().showListDialog(MeCommunicateActivity.this, R.string.error, desc, R.string.ok, null, false);
                    } catch (Exception e) {
                        // ignored
                    }

                    break;
                case 1080:
                    dismissDialog();
                    try {

                        FailureMsgBean flag = (FailureMsgBean) msg.obj;
                        String desc = flag.getDesc();
                        flag.getType();
                        DialogHelper.getInstance().showListDialog(MeCommunicateActivity.this, R.string.error, desc, R.string.ok, null, false);
                    } catch (Exception e) {
                        // ignored
                    }
                    break;
                // The loaded model is stored before it is shown, because submitConnectionInfo,
                // colorField, colorLabel and the watchers all read communicateModel later.
                case 1077:
                    dismissDialog();
                    communicateModel = (MeCommunicateModel) msg.obj;
                    // A null model leaves the fields empty and communicateModel null, so the done
                    // button's first tap does nothing.
                    if (communicateModel == null) {
                        return;
                    } else {
                        showModel(communicateModel);
                    }
                    break;
            }
        };
    };

    @Override
    protected int getLayoutId() {
        return R.layout.mecommunicateactivity_layout;
    }

    @Override
    protected void oonReceive(String action, int flag, Bundle extars) {

    }

    /**
     * Must run after resources and region are set, because initResCache, called at the end, reads
     * both to choose the label titles.
     */
    private void bindViews() {
        areaEdit = (EditText) findViewById(R.id.et_area);
        cityEdit = (EditText) findViewById(R.id.et_city);
        companyPhoneEdit = (EditText) findViewById(R.id.et_company_phone);
        companyEmailEdit = (EditText) findViewById(R.id.et_company_email);
        personalPhoneEdit = (EditText) findViewById(R.id.et_personal_phone);
        personalEmailEdit = (EditText) findViewById(R.id.et_personal_email);
        weixinEdit = (EditText) findViewById(R.id.et_weixin);
        skypeEdit = (EditText) findViewById(R.id.et_skype);
        address1Edit = (EditText) findViewById(R.id.et_address1);
        address2Edit = (EditText) findViewById(R.id.et_address2);
        typeEdit = (TextView) findViewById(R.id.et_type);
        zipCodeEdit = (EditText) findViewById(R.id.et_zip_code);

        companyPhoneLabel = (TextView) findViewById(R.id.tv_company_phone);
        companyEmailLabel = (TextView) findViewById(R.id.tv_company_email);
        personalPhoneLabel = (TextView) findViewById(R.id.tv_personal_phone);
        personalEmailLabel = (TextView) findViewById(R.id.tv_personal_email);
        weixinLabel = (TextView) findViewById(R.id.tv_weixin);
        skypeLabel = (TextView) findViewById(R.id.tv_skype);
        address1Label = (TextView) findViewById(R.id.tv_address1);
        address2Label = (TextView) findViewById(R.id.tv_address2);
        typeLabel = (TextView) findViewById(R.id.tv_type);
        areaLabel = (TextView) findViewById(R.id.tv_area);
        cityLabel = (TextView) findViewById(R.id.tv_city);
        zipCodeLabel = (TextView) findViewById(R.id.tv_zip_code);
        typeLayout = (RelativeLayout) findViewById(R.id.rll_type);

        initResCache();
    }

    /**
     * Precondition: communicateModel is non-null. This holds because submitting only becomes true
     * inside the done button's non-null check. Field text is read as shown, then mapped back to
     * server fields before being compared.
     */
    private void submitConnectionInfo() {
        String mycompanyPhone = companyPhoneEdit.getText().toString();
        String mycompanyEmail = companyEmailEdit.getText().toString();
        String myprivatePhone = personalPhoneEdit.getText().toString();
        String myprivateEmail = personalEmailEdit.getText().toString();
        String myweixin = weixinEdit.getText().toString();
        String myskype = skypeEdit.getText().toString();
        String myaddress1 = address1Edit.getText().toString();
        String myaddress2 = address2Edit.getText().toString();
        String mytype = typeEdit.getText().toString();
        String myarea = areaEdit.getText().toString();
        String mycity = cityEdit.getText().toString();
        String myzipCode = zipCodeEdit.getText().toString();

        if (!TextUtils.isEmpty(region) && "1".equals(region)){//区域为1时地址与省市字段互换
            myarea = address1Edit.getText().toString();
            mycity = address2Edit.getText().toString();
            myaddress1 = cityEdit.getText().toString();
            myaddress2 = areaEdit.getText().toString();
        }

        // Unlike loadConnectionInfo, the employee id goes in the form body here rather than being
        // appended to the URL.
        String submit_url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/me/submitconnectioninfo", "");
        RequestParams requestParams = new RequestParams();
        requestParams.add("logemp", UserManager.getInstance().getEmployeeId());
        // Each field is sent only when it differs from the saved value (the non-"New" getter).
        // Unchanged fields are left out of the request entirely.
        if (!communicateModel.getComphone().equals(mycompanyPhone)) {
            requestParams.add("comphone", mycompanyPhone);
        }
        if (!communicateModel.getComemail().equals(mycompanyEmail)) {
            requestParams.add("comemail", mycompanyEmail);
        }
        if (!communicateModel.getPrivatephone().equals(myprivatePhone)) {
            requestParams.add("privatephone", myprivatePhone);
        }
        if (!communicateModel.getPrivateemail().equals(myprivateEmail)) {
            requestParams.add("privateemail", myprivateEmail);
        }
        if (!communicateModel.getWebchat().equals(myweixin)) {
            requestParams.add("webchat", myweixin);
        }
        if (!communicateModel.getSkype().equals(myskype)) {
            requestParams.add("skype", myskype);
        }
        if (!communicateModel.getAddress1().equals(myaddress1)) {
            requestParams.add("address1", myaddress1);
        }
        if (!communicateModel.getAddress2().equals(myaddress2)) {
            requestParams.add("address2", myaddress2);
        }
        // Turns the displayed type label back into its code. For example, the localized "mailing"
        // text becomes "1", and "both" becomes "2". Text matching none of the three is sent
        // unchanged.
        if (mytype.equals(resources.getLocalizedString(R.string.residence))){
            mytype="0";
        }else if (mytype.equals(resources.getLocalizedString(R.string.mailing))){
            mytype="1";
        } else if (mytype.equals(resources.getLocalizedString(R.string.both))){
            mytype="2";
        }
        // The type alone is compared with the pending value from getNewtype, not the saved one. If
        // the picker leaves "1" and getNewtype is "1", no "type" parameter is sent.
        if (!communicateModel.getNewtype().equals(mytype)) {
            requestParams.add("type", mytype);
        }
        if (!communicateModel.getState().equals(myarea)) {
            requestParams.add("state", myarea);
        }
        if (!communicateModel.getCity().equals(mycity)) {
            requestParams.add("city", mycity);
        }
        if (!communicateModel.getZipcode().equals(myzipCode)) {
            requestParams.add("zipcode", myzipCode);
        }
        // reqid is always sent, even when no field changed, so the request identifies which
        // pending change it belongs to.
        requestParams.add("reqid", communicateModel.getReqid());
        Logger.getLogger(logTag).log("submit_url=" + submit_url + "requestParams=" + requestParams);

        // The handler's result branches dismiss this dialog.
        pDialog.show();
        parseData.PersonalSubmit(handler, submit_url, requestParams);
    }

    /*
     *加载资源
     */
    private void initResCache() {
        // Sets the default titles first. The region-"1" block below then overwrites four of them,
        // so this order must stay.
        companyPhoneLabel.setText(resources.getLocalizedString( R.string.company_t));
        companyEmailLabel.setText(resources.getLocalizedString( R.string.company_mail));
        personalPhoneLabel.setText(resources.getLocalizedString( R.string.private_tel));
        personalEmailLabel.setText(resources.getLocalizedString( R.string.private_email));
        weixinLabel.setText(resources.getLocalizedString( R.string.weChat));
        skypeLabel.setText(resources.getLocalizedString( R.string.skype));
        address1Label.setText(resources.getLocalizedString( R.string.address1));
        address2Label.setText(resources.getLocalizedString( R.string.address2));
        typeLabel.setText(resources.getLocalizedString( R.string.me_type));
        areaLabel.setText(resources.getLocalizedString( R.string.province));
        cityLabel.setText(resources.getLocalizedString( R.string.city));
        zipCodeLabel.setText(resources.getLocalizedString( R.string.postalcode));

        if (!TextUtils.isEmpty(region) && "1".equals(region)){//区域为1时地址与省市标题互换
            address1Label.setText(resources.getLocalizedString( R.string.province));
            address2Label.setText(resources.getLocalizedString( R.string.city));
            cityLabel.setText(resources.getLocalizedString( R.string.address1));
            areaLabel.setText(resources.getLocalizedString( R.string.address2));
        }
    }

    /**
     * Opens the picker with "number", which makes MeDateActuvity list the three localized address
     * types.
     */
    public void click(View v) {
        Intent intent = new Intent(MeCommunicateActivity.this, MeDateActuvity.class);
        intent.putExtra("sign_message", "number");
        // 103 is the request code that onActivityResult checks before reading the chosen title.
        startActivityForResult(intent, 103);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.communicate);
        navBarLayout.setHomeAsUp(this);
        setupDoneButton(navBarLayout);
    }

    /**
     * Re-registers the button each time the label changes, passing the same navBarLayout so later
     * taps can call it again. The listener reads submitting and communicateModel at tap time, not
     * when it was created.
     */
    private void setupDoneButton(final NavBarLayout navBarLayout) {
        navBarLayout.setDoneTextView(doneTextId,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // First tap: only acts once a model has loaded. Before that, the tap
                        // changes nothing, including the button text.
                        if (!submitting) {
                            if (communicateModel != null) {
                                doneTextId = R.string.me_submit;
                                setupDoneButton(navBarLayout);
                                submitting = true;
                                // Status "0" allows direct editing. Status "1" with a reqid first
                                // fetches the pending request, and the fields are enabled only
                                // when a 1079 message arrives. Any other status only changes the
                                // button.
                                if ("0".equals(communicateModel.getStatus())) {
                                    editable = true;
                                    setFieldsEnabled(true);
                                } else {
                                    if ("1".equals(communicateModel.getStatus()))
                                        if (!TextUtils.isEmpty(communicateModel.getReqid())) {
                                            loadUnsubmittedInfo();
                                        }
                                }
                            }
                        } else {
                            // Second tap: the button is rebuilt with doneTextId still set to
                            // me_submit, and submitting is cleared before the request is sent.
                            setupDoneButton(navBarLayout);
                            submitting = false;
                            submitConnectionInfo();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only handles the address-type picker (103) and only when it returned a title. A
        // cancelled pick leaves the type unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 103) {
                if (data != null) {
                    String position = data.getStringExtra("title");
                    typeEdit.setText(position);
                    // Recolours the type label by comparing the saved type from getType with the
                    // picked, localized title.
                    colorLabel(communicateModel.getType(), position, typeLabel);
                }
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Order matters here: the progress dialog, resources and region must exist before bindViews,
     * because initResCache and the request methods use them.
     */
    @Override
    protected void findViewById() {
        createProgressDialog(this);
        resources = ResourceCache.getInstance(this);

        // Reads only the region key from the stored login data.
        Map<String, String> loginDatas = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData, new String[]{CookieTool.UserInfoKeys.region});
        if(loginDatas!=null){
            region = (loginDatas.get("region")==null?"":loginDatas.get("region"));
        }

        bindViews();
        // editable is still false here, so the screen opens read-only.
        setFieldsEnabled(editable);
    }

    /*
     * 启用或禁用各种editText
     */
    private void setFieldsEnabled(boolean flag) {
        // Turns every field, every label and the type row on or off together. Disabling typeLayout
        // keeps the address-type row from being used while the screen is read-only.
        areaEdit.setEnabled(flag);
        cityEdit.setEnabled(flag);
        companyPhoneEdit.setEnabled(flag);
        companyEmailEdit.setEnabled(flag);
        personalPhoneEdit.setEnabled(flag);
        personalEmailEdit.setEnabled(flag);
        weixinEdit.setEnabled(flag);
        skypeEdit.setEnabled(flag);
        address1Edit.setEnabled(flag);
        address2Edit.setEnabled(flag);
        typeEdit.setEnabled(flag);
        zipCodeEdit.setEnabled(flag);

        companyPhoneLabel.setEnabled(flag);
        companyEmailLabel.setEnabled(flag);
        personalPhoneLabel.setEnabled(flag);
        personalEmailLabel.setEnabled(flag);
        weixinLabel.setEnabled(flag);
        skypeLabel.setEnabled(flag);
        address1Label.setEnabled(flag);
        address2Label.setEnabled(flag);
        typeLabel.setEnabled(flag);
        areaLabel.setEnabled(flag);
        cityLabel.setEnabled(flag);
        zipCodeLabel.setEnabled(flag);

        typeLayout.setEnabled(flag);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {

        // The load starts once per creation. Its result arrives as message 1077.
        loadConnectionInfo();
    }

    /*
     * 获取通信信息
     */
    private void loadConnectionInfo() {
        // The employee id is appended after the built URL as a query parameter.
        String expense_url = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/me/connectioninfo", "");
        expense_url += "&logemp=" + UserManager.getInstance().getEmployeeId();
        Logger.getLogger(logTag).log("expense_url=" + expense_url);
        pDialog.show();
        parseData.getCommunicateMessage(handler, expense_url);
    }

    /*
     * 界面更换数据
     */
    private void showModel(MeCommunicateModel model) {
        // Fills the fields with the pending ("New") values. The colorField calls compare them with
        // the saved values. Text is set before colorField attaches its watchers, so these setText
        // calls do not trigger recolouring.
        companyPhoneEdit.setText(model.getNewcomphone());
        companyEmailEdit.setText(model.getNewcomemail());
        personalPhoneEdit.setText(model.getNewprivatephone());
        personalEmailEdit.setText(model.getNewprivateemail());
        weixinEdit.setText(model.getNewwebchat());
        skypeEdit.setText(model.getNewskype());
        // A type code other than "0", "1" or "2" leaves typeEdit unchanged.
        if ("0".equals(model.getNewtype())) {
            typeEdit.setText(resources.getLocalizedString( R.string.residence));
        } else if ("1".equals(model.getNewtype())) {
            typeEdit.setText(resources.getLocalizedString( R.string.mailing));
        } else if ("2".equals(model.getNewtype())) {
            typeEdit.setText(resources.getLocalizedString( R.string.both));
        }
        zipCodeEdit.setText(model.getNewzipcode());

        // The first argument is always the saved value and the second the pending one. Type is
        // coloured with colorLabel instead, because typeEdit is a TextView that gets no watcher.
        colorField(model.getComphone(), model.getNewcomphone(), companyPhoneLabel, companyPhoneEdit);
        colorField(model.getComemail(), model.getNewcomemail(), companyEmailLabel, companyEmailEdit);
        colorField(model.getPrivatephone(), model.getNewprivatephone(), personalPhoneLabel, personalPhoneEdit);
        colorField(model.getPrivateemail(), model.getNewprivateemail(), personalEmailLabel, personalEmailEdit);
        colorField(model.getWebchat(), model.getNewwebchat(), weixinLabel, weixinEdit);
        colorField(model.getSkype(), model.getNewskype(), skypeLabel, skypeEdit);
        colorLabel(model.getType(), model.getNewtype(), typeLabel);
        colorField(model.getZipcode(), model.getNewzipcode(), zipCodeLabel, zipCodeEdit);

        // An empty region and any region other than "1" both use the plain layout below. Only "1"
        // moves address lines into cityEdit and areaEdit, and province and city into address1Edit
        // and address2Edit.
        if (!TextUtils.isEmpty(region)){
            if ("1".equals(region)){
                cityEdit.setText(model.getNewaddress1());
                areaEdit.setText(model.getNewaddress2());
                address1Edit.setText(model.getNewstate());
                address2Edit.setText(model.getNewcity());
                /**以下是颜色部分***************/
                colorField(model.getAddress2(), model.getNewaddress2(), areaLabel, areaEdit);
                // Each label is coloured with the pair of values its field now holds under the
                // swapped layout. For example, cityLabel and cityEdit use the address1 pair.
                colorField(model.getAddress1(), model.getNewaddress1(), cityLabel, cityEdit);
                colorField(model.getState(), model.getNewstate(), address1Label, address1Edit);
                colorField(model.getCity(), model.getNewcity(), address2Label, address2Edit);
                /**       颜色部分     ****************/
            }else{
                // Plain layout for a region other than "1": each field holds its own server value.
                cityEdit.setText(model.getNewcity());
                areaEdit.setText(model.getNewstate());
                address1Edit.setText(model.getNewaddress1());
                address2Edit.setText(model.getNewaddress2());
                /**以下是颜色部分***************/
                colorField(model.getAddress1(), model.getNewaddress1(), address1Label, address1Edit);
                colorField(model.getAddress2(), model.getNewaddress2(), address2Label, address2Edit);
                colorField(model.getState(), model.getNewstate(), areaLabel, areaEdit);
                colorField(model.getCity(), model.getNewcity(), cityLabel, cityEdit);
                /**       颜色部分     ****************/
            }
        }else {
            // Same plain layout as above, used when no region is stored.
            cityEdit.setText(model.getNewcity());
            areaEdit.setText(model.getNewstate());
            address1Edit.setText(model.getNewaddress1());
            address2Edit.setText(model.getNewaddress2());
            /**以下是颜色部分***************/
            colorField(model.getAddress1(), model.getNewaddress1(), address1Label, address1Edit);
            colorField(model.getAddress2(), model.getNewaddress2(), address2Label, address2Edit);
            colorField(model.getState(), model.getNewstate(), areaLabel, areaEdit);
            colorField(model.getCity(), model.getNewcity(), cityLabel, cityEdit);
            /**       颜色部分     ****************/
        }
    }

    /*
     * 获取未提交的信息
     */
    private void loadUnsubmittedInfo() {
        // Fetches the request identified by reqid using the Docemp URL variant. The done button
        // calls this only for status "1" with a non-empty reqid.
        String unsubmit_url = UrlBuilder.getInstance().buildUrlWithTokenDocemp(this, "/app/me/unsubmitconnectioninfo", "");
        RequestParams requestParams = new RequestParams();
        requestParams.put("reqid", communicateModel.getReqid());
        pDialog.show();
        parseData.getEditorMessage(handler, unsubmit_url, requestParams);
    }

    /*
     * 根据数据的更改字体颜色
     */
    private void colorField(String newComphone, String model, TextView label, EditText textView) {
        // Arguments are the saved value, the pending value, the label and the field. Status "0"
        // with no reqid gives black. Status "0" with a reqid gives red if the values differ,
        // otherwise black. Status "1" with a reqid gives orange if they differ, otherwise black.
        // In these three cases a watcher is attached. Any other status/reqid pair leaves the label
        // untouched and adds no watcher.
        if ("0".equals(communicateModel.getStatus()) && TextUtils.isEmpty(communicateModel.getReqid())) {
            label.setTextColor(Color.BLACK);
            watchField(label, textView, newComphone);
        } else {
            if (!TextUtils.isEmpty(communicateModel.getReqid()) && "0".equals(communicateModel.getStatus())) {
                if (!newComphone.equals(model)) {
                    label.setTextColor(Color.RED);
                    watchField(label, textView, newComphone);
                } else {
                    label.setTextColor(Color.BLACK);
                    watchField(label, textView, newComphone);
                }
            } else if (!TextUtils.isEmpty(communicateModel.getReqid()) && "1".equals(communicateModel.getStatus())) {
                if (!model.equals(newComphone)) {
                    label.setTextColor(getResources().getColor(R.color.global_orange));
                    watchField(label, textView, newComphone);
                } else {
                    label.setTextColor(Color.BLACK);
                    watchField(label, textView, newComphone);
                }
            }
        }
    }

    /*
     * 根据数据的更改，字段标题的颜色
     */
    public void colorLabel(String comphone, String newComphone, TextView label) {
        // Unlike colorField, status "0" with an empty reqid still compares the values and gives
        // orange when they differ. getStatus and getReqid must be non-null, because equals is
        // called on them directly.
        if (communicateModel.getStatus().equals("0") && communicateModel.getReqid().equals("")) {
            if (comphone.equals(newComphone)) {
                label.setTextColor(Color.BLACK);
            } else {
                label.setTextColor(getResources().getColor(R.color.global_orange));
            }
        } else if (communicateModel.getStatus().equals("0") && !communicateModel.getReqid().equals("")) {
            if (comphone.equals(newComphone)) {
                label.setTextColor(Color.BLACK);
            } else {
                label.setTextColor(Color.RED);
            }
        } else if (communicateModel.getStatus().equals("1") && !communicateModel.getReqid().equals("")) {
            if (comphone.equals(newComphone)) {
                label.setTextColor(Color.BLACK);
            } else {
                label.setTextColor(getResources().getColor(R.color.global_orange));
            }
        }
    }

    /*
     * 监听
     */
    public void watchField(final TextView label, final EditText editText, final String comphone) {
        // Attaches a watcher for the life of the field. The watcher compares the current text with
        // the saved value passed in as comphone.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text back at the saved value gives a colour chosen by status. For example, with
                // status "0" and reqid "": typing "1234" over a saved "123" turns the label
                // orange, and deleting back to "123" turns it black. With status "0" and a reqid,
                // returning to the saved value turns it red.
                if (comphone.equals(editText.getText().toString())) {
                    if (communicateModel.getStatus().equals("0") && communicateModel.getReqid().equals("")) {
                        label.setTextColor(Color.BLACK);
                    } else if (communicateModel.getStatus().equals("0") && !communicateModel.getReqid().equals("")) {
                        label.setTextColor(Color.RED);
                    } else if (communicateModel.getStatus().equals("1") && !communicateModel.getReqid().equals("")) {
                        label.setTextColor(getResources().getColor(R.color.global_orange));
                    }
                } else {
                    // Any text that differs from the saved value is marked orange, whatever the
                    // status.
                    label.setTextColor(getResources().getColor(R.color.global_orange));
                }
            }
        });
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
    }

}
