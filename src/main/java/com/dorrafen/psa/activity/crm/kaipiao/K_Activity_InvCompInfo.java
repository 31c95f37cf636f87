/*
 * Shows and optionally edits a customer's invoicing details (alias, tax number, phone, bank,
 * account, address) together with a taxpayer type picked from a lookup list. readIntent reads the
 * launch extras, then initDate fills the form either from the server via fetchCompInfo or from the
 * string list passed in the intent via setData; both paths end in updateTaxTypeIcons. The taxpayer
 * type in payerType decides which labels show a required star and which fields saveInfo checks
 * before posting. A successful save broadcasts the entered values as a model and closes the
 * screen, and picking a new type through the lookup screen updates payerType in onActivityResult.
 */
package com.dorrafen.psa.activity.crm.kaipiao;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *功能描述:发票信息
 */
public class K_Activity_InvCompInfo extends BaseActivity implements View.OnClickListener{
    /**
     * Set from the "editor" extra; false hides the save bar and disables the input fields.
     */
    protected boolean editable;//是否可以编辑

    protected String title;
    protected String custId;
    /**
     * When false the form is filled from dataList instead of the server; defaults to true when the
     * extra is missing.
     */
    protected boolean allowRequest;

    /**
     * Lookup key of the current taxpayer type, sent as generalpayers on save; starts at "0" until
     * the server, the intent list or the lookup screen sets it.
     */
    protected String payerType = "0";

    /**
     * "0" needs only the tax number and "1" needs all six fields; updateTaxTypeIcons also handles
     * "2", where nothing is required.
     */
    protected String taxTypeNone = "0";
    protected String taxTypeGeneral = "1";

    protected String loadUrl = "/app/invoice/invcompinfo";
    protected String saveUrl = "/app/invoice/saveinvcompinfo";

    /**
     * Only filled from the "data" extra; setData reads indexes 0 to 6, so it needs at least seven
     * entries when allowRequest is false.
     */
    protected List<String> dataList;
    protected List<LookupModel> taxTypes = new ArrayList();

    protected TextView aliasLabel;
    protected TextView taxNoLabel;
    protected TextView phoneLabel;
    protected TextView bankLabel;
    protected TextView accountLabel;
    protected TextView addressLabel;
    protected EditText aliasEdit;
    protected EditText taxNoEdit;
    protected EditText phoneEdit;
    protected EditText bankEdit;
    protected EditText accountEdit;
    protected EditText addressEdit;

    protected TextView payersDescView;
    protected ImageView requiredMark;
    protected LinearLayout bottomBar;
    protected BottomButtonBar buttonBar;
    protected AsyncHttpController requestManager;
    /**
     * Time of the last accepted lookup click, kept as a truncated int so launchLookup can ignore
     * repeat taps within one second.
     */
    protected int lastClickTime = 0;

    /**
     * Request code that links launchLookup's startActivityForResult to the branch in
     * onActivityResult.
     */
    private int lookupRequestCode = 297 ;

    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            // Button id 28 is the one given to the save button in findViewById, so that button
            // triggers saveInfo.
            int tag = ((ActionTag) v.getTag()).getId();
            if (tag == 28) {
                saveInfo();
            }
        }
    };

    /**
     * Starts this screen with the extras that readIntent reads back under the same keys.
     */
    public static void start(Context context,String title,String custid,boolean editable,boolean  allowReq,ArrayList data){
        Intent intent = new Intent(context, K_Activity_InvCompInfo.class);
        intent.putExtra("title",title);
        intent.putExtra("custid",custid);
        intent.putExtra("editor", editable);
        intent.putExtra("allowReq", allowReq);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    public void readIntent() {
        // Loads the taxpayer type choices used for the picker and for turning payerType into
        // display text.
        taxTypes = LookupCache.getInstance(this).getLookupList("cmcustTaxpayertype");
        Intent intent = getIntent();
        if(intent != null) {
            this.title = intent.getStringExtra("title") == null ? "" : intent
                    .getStringExtra("title");
            this.custId = intent.getStringExtra("custid") == null ? "" : intent.getStringExtra("custid");
            this.editable = intent.getBooleanExtra("editor", false);
            this.allowRequest = intent.getBooleanExtra("allowReq", true);
            this.dataList = intent.getStringArrayListExtra("data");
        }
        // Uses navBarLayout and bottomBar, so initTitle and findViewById must have run before
        // this.
        navBarLayout.setTitle(this.title);
        // The save bar is shown only in edit mode, so a read-only screen cannot call saveInfo
        // through it.
        if(editable) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }
        updateEditable();
    }
    //初始化标签
    public void initLabels() {
        this.aliasLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.alias));
        this.taxNoLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_nashuiren));
        this.phoneLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_dianhua));
        this.bankLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_kaihuhang));
        this.accountLabel.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.BankAccount));
        // The address field gets a hint instead of its label text.
        this.addressEdit.setHint(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_address));
        ((TextView)findViewById(R.id.tv_generalpayers)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.Customer_TaxType));
    }

    @Override
    protected void findViewById() {
        this.aliasLabel = (TextView)this.findViewById(R.id.tv_aliasres);
        this.aliasEdit = (EditText)this.findViewById(R.id.et_alias);
        this.taxNoLabel = (TextView)this.findViewById(R.id.tv_taxnores);
        this.taxNoEdit = (EditText)this.findViewById(R.id.et_taxno);
        this.phoneLabel = (TextView)this.findViewById(R.id.tv_phoneres);
        this.phoneEdit = (EditText)this.findViewById(R.id.et_phone);
        this.bankLabel = (TextView)this.findViewById(R.id.tv_bankres);
        this.bankEdit = (EditText)this.findViewById(R.id.et_bank);
        this.accountLabel = (TextView)this.findViewById(R.id.tv_accountres);
        this.accountEdit = (EditText)this.findViewById(R.id.et_account);
        this.addressLabel = (TextView)this.findViewById(R.id.tv_addressres);
        this.addressEdit = (EditText)this.findViewById(R.id.et_address);
        this.payersDescView = (TextView)this.findViewById(R.id.tv_generalpayers_desc);
        this.requiredMark = (ImageView)this.findViewById(R.id.iv_starthao);
        this.bottomBar = (LinearLayout)this.findViewById(R.id.ll_bottombutton);
        // The save button is added in code with action id 28, matched by buttonClickListener.
        this.buttonBar = new BottomButtonBar(this, this.bottomBar);
        this.buttonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
        this.buttonBar.setButtonClickListener(buttonClickListener);
        // Tapping the taxpayer type text opens the lookup picker through onClick.
        this.payersDescView.setOnClickListener(this);
        this.initLabels();
    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // readIntent must come first, since allowRequest, custId and dataList are set there.
        this.readIntent();
        if(this.allowRequest) {
            this.fetchCompInfo();
        } else {
            setData();
        }
    }

    private void setData(){
        // The list order is tax number, alias, bank, account, phone, address, then taxpayer type
        // at index 6.
        String alias = this.dataList.get(1);
        String taxno = this.dataList.get(0);
        String phone = this.dataList.get(4);
        String bank = this.dataList.get(2);
        String account = this.dataList.get(3);
        String address = this.dataList.get(5);
        this.aliasEdit.setText(alias);
        this.taxNoEdit.setText(taxno);
        this.phoneEdit.setText(phone);
        this.bankEdit.setText(bank);
        this.accountEdit.setText(account);
        this.addressEdit.setText(address);
        this.payerType = this.dataList.get(6);
        // Shows the lookup text for the stored key, then the icons are updated to match that type.
        this.payersDescView.setText(LookupCache.getLookupValue(this, this.taxTypes, this.payerType));
        this.updateTaxTypeIcons();
    }

    /**
     * Reads all six fields before validating. For type "0" only the tax number must be filled; for
     * "1" every field must be filled; any other type skips validation. Each empty required field
     * gets the read_stroke background and blocks the save.
     */
    public void saveInfo() {
        String alias = this.aliasEdit.getText().toString();
        String taxNo = this.taxNoEdit.getText().toString();
        String phone = this.phoneEdit.getText().toString();
        String bank = this.bankEdit.getText().toString();
        String account = this.accountEdit.getText().toString();
        String address = this.addressEdit.getText().toString();
        boolean flag = true;
        if(TextUtils.equals(this.taxTypeNone, this.payerType))
        {
            // The highlighter is bound with taiji_bg before the empty check marks the field with
            // read_stroke.
            new EmptyFieldHighlighter().bind(taxNoEdit, R.drawable.taiji_bg);
            if(TextUtils.isEmpty(this.taxNoEdit.getText().toString())) {
                this.taxNoEdit.setBackgroundResource(R.drawable.read_stroke);
                flag = false;
            }
        } else if(TextUtils.equals(this.taxTypeGeneral, this.payerType)) {
            new EmptyFieldHighlighter().bind(aliasEdit, R.drawable.taiji_bg);
            new EmptyFieldHighlighter().bind(taxNoEdit, R.drawable.taiji_bg);
            new EmptyFieldHighlighter().bind(phoneEdit, R.drawable.taiji_bg);
            new EmptyFieldHighlighter().bind(bankEdit, R.drawable.taiji_bg);
            new EmptyFieldHighlighter().bind(accountEdit, R.drawable.taiji_bg);
            new EmptyFieldHighlighter().bind(addressEdit, R.drawable.taiji_bg);

            if(TextUtils.isEmpty(this.aliasEdit.getText().toString())) {
                this.aliasEdit.setBackgroundResource(R.drawable.read_stroke);
                flag = false;
            }

            if(TextUtils.isEmpty(this.taxNoEdit.getText().toString())) {
                this.taxNoEdit.setBackgroundResource(R.drawable.read_stroke);
                flag = false;
            }

            if(TextUtils.isEmpty(this.phoneEdit.getText().toString())) {
                this.phoneEdit.setBackgroundResource(R.drawable.read_stroke);
                flag = false;
            }

            if(TextUtils.isEmpty(this.bankEdit.getText().toString())) {
                this.bankEdit.setBackgroundResource(R.drawable.read_stroke);
                flag = false;
            }

            if(TextUtils.isEmpty(this.accountEdit.getText().toString())) {
                this.accountEdit.setBackgroundResource(R.drawable.read_stroke);
                flag = false;
            }

            if(TextUtils.isEmpty(this.addressEdit.getText().toString())) {
                this.addressEdit.setBackgroundResource(R.drawable.read_stroke);
                flag = false;
            }

            if(TextUtils.isEmpty(this.bankEdit.getText().toString())) {
                this.bankEdit.setBackgroundResource(R.drawable.read_stroke);
                flag = false;
            }
        }

        if(flag) {
            // An empty URL ends the save silently, with no request and no message.
            String send = UrlBuilder.getInstance().buildUrlWithToken(this, this.saveUrl);
            if(TextUtils.isEmpty(send)) {
                return;
            }

            RequestParams params = new RequestParams();
            params.add("custid", this.custId);
            params.add("alias", alias);
            params.add("taxno", taxNo);
            params.add("phone", phone);
            params.add("bank", bank);
            params.add("account", account);
            params.add("address", address);
            params.add("generalpayers", this.payerType);
            this.requestManager = AsyncHttpController.getInstance(this);
            // Posts the form; only a "0" code acts, and any other code leaves the screen open with
            // no message.
            this.requestManager.post(this, send, params, 1, true, false, new HaiResponseHandler() {
                public void onHaiSuccess(Object response) {
                    try {
                        JSONObject e = (JSONObject)response;
                        String code = e.getString("code");
                        if("0".equals(code)) {
                            // Builds the broadcast model from the values read before the request,
                            // not from the fields at reply time.
                            K_Model_InvCompInfo intent = new K_Model_InvCompInfo();
                            intent.setAlias(alias);
                            intent.setTaxno(taxNo);
                            intent.setPhone(phone);
                            intent.setBank(bank);
                            intent.setAccount(account);
                            intent.setAddress(address);
                            intent.setGeneralpayers(K_Activity_InvCompInfo.this.payerType);
                            new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("model", intent);
                            // Sends the saved values under "model" with action "INVCOMPINFOSAVE"
                            // so listeners can update, then closes this screen.
                            K_Activity_InvCompInfo.this.mySendBroadcast("INVCOMPINFOSAVE", 0, bundle);
                            K_Activity_InvCompInfo.this.finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                public void onHaiSuccessOther(Object response) {
                }
            });
        }
    }

    public void fetchCompInfo() {
        // Requests the customer's stored invoicing details, passing custId as the custid query
        // parameter.
        String send = UrlBuilder.getInstance().buildUrlWithToken(this, this.loadUrl, new String[]{"custid", this.custId});
        if(TextUtils.isEmpty(send)) {
            return;
        }

        this.requestManager = AsyncHttpController.getInstance(this);
        this.requestManager.get(this, send, 1, true, false, new HaiResponseHandler() {

            public void onHaiSuccess(Object response) {
                try {
                    JSONObject e = (JSONObject)response;
                    String code = e.getString("code");
                    // Only code "2" carries data; the first entry of "datas", parsed with
                    // fastjson, fills the form, and other codes or an empty array leave it
                    // unchanged.
                    if("2".equals(code)) {
                        JSONArray list = e.getJSONArray("datas");
                        if(list != null && list.length() > 0) {
                            ArrayList models = new ArrayList(JSON.parseArray(list.toString(), K_Model_InvCompInfo.class));
                            if(models.size()== 0) {
                                return;
                            }

                            K_Model_InvCompInfo model = (K_Model_InvCompInfo) models.get(0);
                            fillFromModel(model);
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

            }

            public void onHaiSuccessOther(Object response) {
            }
        });
    }

    /**
     * Sets the required stars by taxpayer type. Type "0" stars only the tax number; "1" stars tax
     * number, phone, bank, account and requiredMark; "2" gives every label the transparent star.
     * Any other value leaves the icons as they were.
     */
    protected void updateTaxTypeIcons() {
        if(TextUtils.equals(this.taxTypeNone, this.payerType)) {
            Drawable errorDrawable = this.getResources().getDrawable(R.drawable.starthao);
            errorDrawable.setBounds(0, 0, errorDrawable.getMinimumWidth(), errorDrawable.getMinimumHeight());
            Drawable appValidDrawable = this.getResources().getDrawable(R.drawable.starthao_touming);
            // The transparent star gets the visible star's size, so the label text lines up
            // whether or not a field is required.
            appValidDrawable.setBounds(0, 0, errorDrawable.getMinimumWidth(), errorDrawable.getMinimumHeight());
            this.taxNoLabel.setCompoundDrawables(errorDrawable, (Drawable)null, (Drawable)null, (Drawable)null);
            this.phoneLabel.setCompoundDrawables(appValidDrawable, (Drawable)null, (Drawable)null, (Drawable)null);
            this.bankLabel.setCompoundDrawables(appValidDrawable, (Drawable)null, (Drawable)null, (Drawable)null);
            this.accountLabel.setCompoundDrawables(appValidDrawable, (Drawable)null, (Drawable)null, (Drawable)null);
            this.requiredMark.setBackgroundResource(R.drawable.starthao_touming);
            // Fields that are no longer required get a white background, which clears any
            // read_stroke left by an earlier failed save.
            this.phoneEdit.setBackgroundResource(R.color.white);
            this.accountEdit.setBackgroundResource(R.color.white);
            this.bankEdit.setBackgroundResource(R.color.white);
            this.addressEdit.setBackgroundResource(R.color.white);
        } else if(TextUtils.equals("1", this.payerType)) {
            Drawable drawable = this.getResources().getDrawable(R.drawable.starthao);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.taxNoLabel.setCompoundDrawables(drawable, (Drawable)null, (Drawable)null, (Drawable)null);
            this.phoneLabel.setCompoundDrawables(drawable, (Drawable)null, (Drawable)null, (Drawable)null);
            this.bankLabel.setCompoundDrawables(drawable, (Drawable)null, (Drawable)null, (Drawable)null);
            this.accountLabel.setCompoundDrawables(drawable, (Drawable)null, (Drawable)null, (Drawable)null);
            this.requiredMark.setBackgroundResource(R.drawable.starthao);
        } else if(TextUtils.equals("2", this.payerType)) {
            Drawable drawable_noempty = this.getResources().getDrawable(R.drawable.starthao_touming);
            drawable_noempty.setBounds(0, 0, drawable_noempty.getMinimumWidth(), drawable_noempty.getMinimumHeight());
            this.phoneLabel.setCompoundDrawables(drawable_noempty, (Drawable)null, (Drawable)null, (Drawable)null);
            this.bankLabel.setCompoundDrawables(drawable_noempty, (Drawable)null, (Drawable)null, (Drawable)null);
            this.accountLabel.setCompoundDrawables(drawable_noempty, (Drawable)null, (Drawable)null, (Drawable)null);
            this.taxNoLabel.setCompoundDrawables(drawable_noempty, (Drawable)null, (Drawable)null, (Drawable)null);
            this.requiredMark.setBackgroundResource(R.drawable.starthao_touming);
            // Type "2" also clears the tax number field, since nothing is required there.
            this.taxNoEdit.setBackgroundResource(R.color.white);
            this.phoneEdit.setBackgroundResource(R.color.white);
            this.accountEdit.setBackgroundResource(R.color.white);
            this.bankEdit.setBackgroundResource(R.color.white);
            this.addressEdit.setBackgroundResource(R.color.white);
        }
    }

    /**
     * The alias field is disabled in every mode, while the other inputs and the type picker follow
     * editable.
     */
    public void updateEditable() {
        this.taxNoEdit.setEnabled(this.editable);
        this.phoneEdit.setEnabled(this.editable);
        this.bankEdit.setEnabled(this.editable);
        this.accountEdit.setEnabled(this.editable);
        this.addressEdit.setEnabled(this.editable);
        this.payersDescView.setEnabled(this.editable);
        this.aliasEdit.setEnabled(false);
        if(this.editable) {
            this.aliasLabel.setTextColor(this.getResources().getColor(R.color.greay));
        } else {
            this.aliasLabel.setTextColor(this.getResources().getColor(R.color.Black));
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.kaipiao_invcompinfo_layout;
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        this.navBarLayout.setHomeAsUp(this);

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void oonReceive(String action, int why, Bundle bundle) {

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null result means the picker was closed without a choice, so the current type stays.
        if(requestCode == this.lookupRequestCode) {
            if(data == null) {
                return;
            }

            Bundle bundle = data.getExtras();
            // The chosen lookup entry's value is shown and its key becomes the new payerType,
            // which then drives the icons and the next save.
            LookupModel model = (LookupModel)bundle.getSerializable("model");
            this.payersDescView.setText(model.getValue());
            this.payerType = model.getKey();
            this.updateTaxTypeIcons();
        }

    }

    public void fillFromModel(K_Model_InvCompInfo model) {
        this.payerType = model.getGeneralpayers();
        this.aliasEdit.setText(model.getAlias());
        this.taxNoEdit.setText(model.getTaxno());
        this.phoneEdit.setText(model.getPhone());
        this.bankEdit.setText(model.getBank());
        this.accountEdit.setText(model.getAccount());
        this.addressEdit.setText(model.getAddress());
        this.payersDescView.setText(LookupCache.getLookupValue(this, this.taxTypes, this.payerType));
        this.updateTaxTypeIcons();
    }

    /**
     * Opens the lookup picker with the choices and the current key under "cache". Taps within 1000
     * ms of the last accepted one are dropped; the time is kept as a truncated int and compared by
     * absolute difference.
     */
    private void launchLookup(List<LookupModel> entries, int requestCode, String cacheKey) {
        int now = (int)System.currentTimeMillis();
        if(Math.abs(now - this.lastClickTime) > 1000) {
            this.lastClickTime = now;
            Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", (Serializable)entries);
            bundle.putString("cache", cacheKey);
            intent.putExtras(bundle);
            this.startActivityForResult(intent, requestCode);
        }

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.tv_generalpayers_desc:
                // Passes the current payerType as the cache key so the picker receives the current
                // selection.
                this.launchLookup(this.taxTypes, this.lookupRequestCode, this.payerType);
                break;
            default:
                break;
        }
    }
}
