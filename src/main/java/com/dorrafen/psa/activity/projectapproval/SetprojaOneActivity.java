/*
 * Collects the first step of a project approval request: customer group, customer, project terms,
 * contract or sales chance, and project name. A server configuration decides which of these fields
 * are shown, required or editable, and it is fetched again each time new terms are picked. Each
 * picker returns through onActivityResult, which stores codes in fields and shows names in the
 * value views. The group picker is reached through an API call whose CUSTOMER_LIST response
 * arrives over EventBus. Next runs validateAndNext, which either highlights missing required
 * fields or passes everything to SetprojaTwoActivity, and a SETPROJATWOACTIVITY broadcast closes
 * this screen.
 */
package com.dorrafen.psa.activity.projectapproval;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.bkrecnotice.activity.FinderActivity;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeCustlistModel;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.CustomerContactModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectCustomerActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.SetprojContractModel;
import com.dorrafen.psa.model.SetprojProjtemplatelistModel;
import com.dorrafen.psa.model.SetprojSaleModel;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;
import com.dorrafen.psa.tool.UrlBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class SetprojaOneActivity extends BaseActivity implements View.OnClickListener{
    // layout
	protected LinearLayout
            custGroupLayout, custNameLayout, termsNameLayout, contNameLayout, reqDescLayout, bottomLayout;
	// show title text
    protected TextView custGroupText, custNameText, termsNameText, contNameText, reqDescText;
	// show content text
	protected TextView custGroupValueText, custNameValueText, termsNameValueText, contNameValueText;

    //request type
    protected int CUSTGROUPREQUEST = 100;
    /**
     * These request codes let onActivityResult tell which picker is returning, so each must differ
     * from the others, CUSTGROUPREQUEST included.
     */
    protected int CUSTOMERREQUEST = 101;
    protected int TERMSREQUEST = 102;
    protected int SALEREQUEST=103;
    protected int CONTRACTREQUEST=104;

    //data
    protected String custGroupCode, custId, contCode, termCode, contNewCode, termsType,
            custGroupAllowed, custNameAllowed, termsTypeAllowed, contractAllowed, salesAllowed, projAllowed;
    //request api
    protected ProjApprovalApi projApi;
    //bottom button
    protected BottomButtonBar bottomButton;
    /**
     * Loaded when the screen opens and again after every terms pick; validateAndNext reads it.
     */
    protected SetProjConfigModel configModel;
    protected EditText prjReqDescInput;
    /**
     * Rebuilt on each successful Next from the stored codes and the texts on screen.
     */
    protected SetprojProjtemplatelistModel selectedModel;
    /**
     * These codes and names are copied from the picked terms in onActivityResult and carried
     * unchanged to the second step through selectedModel; this screen does not show them.
     */
    protected String prjReqmanagerCode, prjReqmanagerName, directorCode, directorName, ownerCode, ownerName;
    protected String advisorCode, advisorName, holderCode, holderName, prjReqprolocal;

    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void findViewById() {
        // Registered so onDataSynEvent receives the customer group list; Destroy unregisters.
        EventBus.getDefault().register(this);
        custGroupLayout = (LinearLayout) findViewById(R.id.ll_custgroupdesc);
        custGroupText = (TextView) findViewById(R.id.tv_custgroupdescres);
        custGroupValueText = (TextView) findViewById(R.id.tv_custgroupdesc);

        custNameLayout = (LinearLayout) findViewById(R.id.ll_custname);
        custNameText = (TextView) findViewById(R.id.tv_custnameres);
        custNameValueText = (TextView) findViewById(R.id.tv_custname);

        termsNameLayout = (LinearLayout) findViewById(R.id.ll_projtermsname);
        termsNameText = (TextView) findViewById(R.id.tv_projtermsnameres);
        termsNameValueText = (TextView) findViewById(R.id.tv_projtermsname);

        contNameLayout = (LinearLayout) findViewById(R.id.ll_contname);
        contNameText = (TextView) findViewById(R.id.tv_contnameres);
        contNameValueText = (TextView) findViewById(R.id.tv_contname);

        reqDescLayout = (LinearLayout) findViewById(R.id.ll_prjreqdesc);
        reqDescText = (TextView) findViewById(R.id.tv_prjreqdescres);
        prjReqDescInput = (EditText) findViewById(R.id.et_prjreqdesc);

        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomLayout.setVisibility(View.VISIBLE);

        // The group and contract rows start hidden; applyConfig shows them when the configuration
        // says so.
        custGroupLayout.setVisibility(View.GONE);
        contNameLayout.setVisibility(View.GONE);

        setOnclick();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        projApi = new ProjApprovalApi(this);
        //初始化按钮
        bottomButton = new BottomButtonBar(this, bottomLayout);
        // The id 7 given here is the value nextButtonListener reads back from the button's
        // ActionTag.
        bottomButton.addButton(R.string.Next, 7, 0, R.color.White, 0);
        bottomButton.setButtonClickListener(nextButtonListener);
        setTitle();
        // The first config fetch runs before any terms are picked, so termCode is sent as an empty
        // string.
        loadConfig();
    }

    @Override
    protected void initTitle(NavBarLayout titleLayout) {
        this.navBarLayout = titleLayout;
        navBarLayout.setTitle(R.string.projapproval);
        navBarLayout.setHomeAsUp(this);
    }

    public BottomButtonBar.ButtonClickListener nextButtonListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View view) {
            // The button's tag is an ActionTag carrying the id given in addButton; only id 7 does
            // anything.
            int id = ((ActionTag) view.getTag()).getId();
            switch (id) {
                case 7:
                    validateAndNext();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.setproj_one_layout;
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("SETPROJATWOACTIVITY");
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle bundle){
        if (TextUtils.equals("SETPROJATWOACTIVITY", action)) {
            // The second step broadcasts this action, and this step then closes itself.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CUSTGROUPREQUEST) {
            // 客户组
            if (data == null) return;
            Bundle bundle = data.getExtras();
            CustomerContactModel custContact = (CustomerContactModel) bundle.getSerializable("model");
            // Picking the same group again returns early and keeps the current customer. A
            // different group clears custId and the customer name shown.
            if (TextUtils.equals(custGroupCode, custContact.getCustgroupcode())) {
                return;
            }
            // A null group code is stored as "", which validateAndNext's isEmpty check treats as
            // missing.
            custGroupCode = custContact.getCustgroupcode() == null ? "" : custContact.getCustgroupcode();
            custGroupValueText.setText(custContact.getCustgroupdesc());
            custId = "";
            custNameValueText.setText("");
        } else if (requestCode == CUSTOMERREQUEST) {
            // 客户
            if (data == null) return;
            Bundle bundle = data.getExtras();
            BkrecnoticeCustlistModel generalModel = (BkrecnoticeCustlistModel)bundle.getSerializable("data");
            custId = generalModel.getCustid();
            // Picking a customer also sets its group code and description, so the two fields agree
            // after this branch.
            custGroupCode = generalModel.getCustgroupcode();
            // Together with the white background set next, this clears any red stroke left by a
            // failed validateAndNext.
            custNameValueText.setText(generalModel.getCustname());
            /*设置客户名称选中时背景为白色*/
            custNameValueText.setBackgroundResource(R.color.White);
            custGroupValueText.setText(generalModel.getCustgroupdesc());

        } else if (requestCode == TERMSREQUEST) {
            // 项目条款
            if (data == null) return;
            Bundle bundle = data.getExtras();
            SetprojProjtemplatelistModel generalModel = (SetprojProjtemplatelistModel) bundle.getSerializable("data");
            termsType = generalModel.getProjtermstype();
            termCode = generalModel.getProjtermscode();
            // These values are only carried forward, not displayed.
            prjReqmanagerCode = generalModel.getPrjreqmanager();
            prjReqmanagerName = generalModel.getPrjreqmanagername();
            directorCode = generalModel.getPrjreqdirector();
            directorName = generalModel.getPrjreqdirectorname();
            ownerCode = generalModel.getPrjreqowner();
            ownerName = generalModel.getPrjreqownername();
            advisorCode = generalModel.getPrjreqadvisor();
            advisorName = generalModel.getPrjreqadvisorname();
            holderCode = generalModel.getPrjreqholder();
            holderName = generalModel.getPrjreqholdername();
            termsNameValueText.setText(generalModel.getProjtermsname());
            prjReqprolocal = generalModel.getPrjreqprolocal();
            /*设置项目条款选中时背景为白色*/
            termsNameValueText.setBackgroundResource(R.color.White);

            /*根据项目条款修改合同/机会标题*/
            if (TextUtils.equals("1", termsType)) {
                // Terms type "1" labels the row as a sales lead; the else branch covers every
                // other type, null included.
                contNameText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sales_leads));
            } else {
                contNameText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.contract_detail));
            }
            // The configuration is requested per terms code, so the shown and required rows are
            // reloaded for the new terms.
            loadConfig();
        } else if (requestCode == CONTRACTREQUEST) {
            // 合同
            if (data == null) return;
            Bundle bundle = data.getExtras();
            SetprojContractModel generalModel = (SetprojContractModel) bundle.getSerializable("data");
            contCode = generalModel.getContcode();
            contNameValueText.setText(generalModel.getContname());
        } else if (requestCode == SALEREQUEST) {
            if (data == null) return;
            Bundle bundle = data.getExtras();
            //机会代码
            SetprojSaleModel generalModel = (SetprojSaleModel) bundle.getSerializable("data");
            // Chance and contract codes are kept in separate fields, and validateAndNext checks
            // only the one that matches termsType.
            contNewCode = generalModel.getChancecode();
            contNameValueText.setText(generalModel.getChancename());
        }
    }

    private void setOnclick() {
        // Only the value views are clickable, and applyConfig disables those whose allowed flag is
        // "0".
        custGroupValueText.setOnClickListener(this);
        custNameValueText.setOnClickListener(this);
        termsNameValueText.setOnClickListener(this);
        contNameValueText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_custgroupdesc:
                //客户组
                String url = UrlBuilder.getInstance().buildUrl(SetprojaOneActivity.this, projApi.custGroupListUrl);
                // No picker opens here; onDataSynEvent opens it when the CUSTOMER_LIST response
                // arrives.
                projApi.loadCustomers(url);
                break;
            case R.id.tv_custname:
                //客户
                startFinder("FIND_SETPROJ_CUSTOMER", custId, CUSTOMERREQUEST);
                break;
            case R.id.tv_projtermsname:
                //项目条款
                startFinder("FIND_SETPROJ_PROJTERMS", termCode, TERMSREQUEST);
                break;
            case R.id.tv_contname:
                //合同需求/机会
                if (TextUtils.equals("1", termsType)) {
                    startFinder("FIND_SETPROJ_SALE", termCode, SALEREQUEST);
                } else {
                    startFinder("FIND_SETPROJ_CONTRACT", termCode, CONTRACTREQUEST);
                }
                break;
        }

    }

    /**
     * 下一步策略
     */
    private void validateAndNext() {
        // Until a configuration has loaded, Next does nothing.
        if (configModel == null) {
            return;
        }
        // All checks run even after one fails, so every missing required field is highlighted in a
        // single press.
        boolean canNext = true;
        EmptyFieldHighlighter validator = new EmptyFieldHighlighter();
        validator.bind(prjReqDescInput, 0);
        /*必填项校验*/
        String prjReqDesc = prjReqDescInput.getText().toString();
        //客户组
        if (TextUtils.equals("1", configModel.getCustgroup_show()) && (TextUtils.equals("1", custGroupAllowed))) {
            // A field is required only when its show flag and its allowed flag are both "1". For
            // example, custgroup_show "1", allowed "1" and custGroupCode "" set canNext to false
            // and paint the red stroke.
            if (TextUtils.isEmpty(custGroupCode)) {
                canNext = false;
                custGroupValueText.setBackgroundResource(R.drawable.read_stroke);
            }
        }
        //客户
        if (TextUtils.equals("1", configModel.getCustname_show()) && (TextUtils.equals("1", custNameAllowed))) {
            if (TextUtils.isEmpty(custId)) {
                canNext = false;
                custNameValueText.setBackgroundResource(R.drawable.read_stroke);
            }
        }
        //项目条款
        if (TextUtils.equals("1", configModel.getProjtermstype_show()) && (TextUtils.equals("1", termsTypeAllowed))) {
            if (TextUtils.isEmpty(termCode)) {
                canNext = false;
                termsNameValueText.setBackgroundResource(R.drawable.read_stroke);
            }
        }
        //合同需求/机会
        if (TextUtils.equals("1", termsType)) {
            // Which code is required follows termsType: "1" checks contNewCode against the sales
            // flags, and any other type checks contCode against the contract flags.
            if (TextUtils.equals("1", configModel.getSales_show()) && (TextUtils.equals("1", salesAllowed))) {
                if (TextUtils.isEmpty(contNewCode)) {
                    canNext = false;
                    contNameValueText.setBackgroundResource(R.drawable.read_stroke);
                }
            }
        } else {
            if (TextUtils.equals("1", configModel.getContract_show()) && (TextUtils.equals("1", contractAllowed))) {
                if (TextUtils.isEmpty(contCode)) {
                    canNext = false;
                    contNameValueText.setBackgroundResource(R.drawable.read_stroke);
                }
            }
        }
        //项目名称
        if (TextUtils.equals("1", configModel.getProj_show()) && (TextUtils.equals("1", projAllowed))) {
            if (TextUtils.isEmpty(prjReqDesc)) {
                canNext = false;
                prjReqDescInput.setBackgroundResource(R.drawable.read_stroke);
            }
        }
        /**点击下一步进入第二步*/
        if (canNext) {
            // A new model each time, so a repeated press never carries over values from an earlier
            // one.
            selectedModel = new SetprojProjtemplatelistModel();
            selectedModel.setCustgroupcode(custGroupCode);
            selectedModel.setCustgroupdesc(custGroupValueText.getText().toString());
            selectedModel.setCustid(custId);
            selectedModel.setCustname(custNameValueText.getText().toString());
            selectedModel.setContcode(contCode);
            // Contract and chance names both come from the same view, since that row shows
            // whichever kind was picked.
            selectedModel.setContname(contNameValueText.getText().toString());
            selectedModel.setChancecode(contNewCode);
            selectedModel.setChancename(contNameValueText.getText().toString());
            selectedModel.setPrjreqdesc(prjReqDesc);
            selectedModel.setProjtermstype(termsType);
            selectedModel.setProjtermscode(termCode);
            selectedModel.setProjtermsname(termsNameValueText.getText().toString());
            selectedModel.setPrjreqmanager(prjReqmanagerCode);
            selectedModel.setPrjreqmanagername(prjReqmanagerName);
            selectedModel.setPrjreqdirector(directorCode);
            selectedModel.setPrjreqdirectorname(directorName);
            selectedModel.setPrjreqowner(ownerCode);
            selectedModel.setPrjreqownername(ownerName);
            selectedModel.setPrjreqadvisor(advisorCode);
            selectedModel.setPrjreqadvisorname(advisorName);
            selectedModel.setPrjreqholder(holderCode);
            selectedModel.setPrjreqholdername(holderName);
            selectedModel.setPrjreqprolocal(prjReqprolocal);
            SetprojaTwoActivity.start(this, selectedModel, configModel);
        }
    }

    /**
     * 配置模块启动
     */
    private void loadConfig() {
        // The token URL carries the terms code as a parameter, and a null termCode is sent as "".
        String configUrl = UrlBuilder.getInstance().buildUrlWithToken(this, "/app/comm/setprojconfig",
                "projtermscode", termCode == null ? "" : termCode);
        AsyncHttpController.getInstance(this).get(this, configUrl, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object successResult) {
                try {
                    // Only code "2" with a non-empty datas array is applied. Other codes, an empty
                    // array, or an exception while reading leave configModel as it was.
                    String code = ((JSONObject)successResult).getString("code");
                    if("2".equals(code)){
                        JSONArray datas = ((JSONObject)successResult).getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            // fastjson maps each JSON object to a SetProjConfigModel, and
                            // applyConfig uses only the first.
                            List<SetProjConfigModel> models = new ArrayList<>(JSON.parseArray(datas.toString(), SetProjConfigModel.class));
                            applyConfig(models);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onHaiSuccessOther(Object successResult) {

            }
        });
    }

    /**
     * 根据配置设置模块属性
     */
    private void applyConfig(List<SetProjConfigModel> configModels) {
        Drawable starthao = getResources().getDrawable(R.drawable.starthao);
        starthao.setBounds(0, 0, starthao.getMinimumWidth(), starthao.getMinimumHeight());
        Drawable toumingStarhao = getResources().getDrawable(R.drawable.starthao_touming);
        // The transparent star takes the solid star's size, so labels of optional rows line up
        // with those of required ones.
        toumingStarhao.setBounds(0, 0, starthao.getMinimumWidth(), starthao.getMinimumHeight());
        if (configModels == null || configModels.size() == 0) {
            return;
        }
        // Later entries are ignored. The allowed flags are copied into fields so validateAndNext
        // checks the same values that drove the display.
        configModel = configModels.get(0);
        custGroupAllowed = configModel.getCustgroup_allowed();
        custNameAllowed = configModel.getCustname_allowed();
        termsTypeAllowed = configModel.getProjtermstype_allowed();
        contractAllowed = configModel.getContract_allowed();
        salesAllowed = configModel.getSales_allowed();
        projAllowed = configModel.getProj_allowed();
        /** 显示模块/是否必填*/
        //客户组
        CommonUtils.setVisibilityAndDrawable(custGroupLayout, configModel.getCustgroup_show(), custGroupText, TextUtils.equals("1", custGroupAllowed) ? starthao : toumingStarhao);
        //客户
        CommonUtils.setVisibilityAndDrawable(custNameLayout, configModel.getCustname_show(), custNameText, TextUtils.equals("1", custNameAllowed) ? starthao : toumingStarhao);
        //项目条款
        CommonUtils.setVisibilityAndDrawable(termsNameLayout, configModel.getProjtermstype_show(), termsNameText,TextUtils.equals("1", termsTypeAllowed) ? starthao : toumingStarhao);
        //合同需求或机会(1为机会，其他为合同需求)
        int black = getResources().getColor(R.color.Black);
        // Per flag: "1" gives the solid star, an enabled view and a black label. "0" gives the
        // transparent star, a disabled view and a grey label. Any other value, null included,
        // gives the transparent star but leaves the view enabled and the label black.
        int greay = getResources().getColor(R.color.greay);
        // The contract/chance row follows termsType: "1" uses the sales flags and anything else
        // the contract flags, as in validateAndNext.
        if (TextUtils.equals("1", termsType)) {
            CommonUtils.setVisibilityAndDrawable(contNameLayout, configModel.getSales_show(), contNameText, TextUtils.equals("1", salesAllowed) ? starthao : toumingStarhao);
            contNameValueText.setEnabled(TextUtils.equals("0", salesAllowed) ? false : true);
            contNameText.setTextColor(TextUtils.equals("0", salesAllowed) ? greay : black);
        } else {
            CommonUtils.setVisibilityAndDrawable(contNameLayout, configModel.getContract_show(), contNameText, TextUtils.equals("1", contractAllowed) ? starthao : toumingStarhao);
            contNameValueText.setEnabled(TextUtils.equals("0", contractAllowed) ? false : true);
            contNameText.setTextColor(TextUtils.equals("0", contractAllowed) ? greay : black);
        }
        //项目名称
        CommonUtils.setVisibilityAndDrawable(reqDescLayout, configModel.getProj_show(), reqDescText, TextUtils.equals("1", projAllowed) ? starthao : toumingStarhao);

        /** 设置模块是否可编辑*/
        custGroupValueText.setEnabled(TextUtils.equals("0", custGroupAllowed) ? false : true);
        custNameValueText.setEnabled(TextUtils.equals("0", custNameAllowed) ? false : true);
        termsNameValueText.setEnabled(TextUtils.equals("0", termsTypeAllowed) ? false : true);
        prjReqDescInput.setEnabled(TextUtils.equals("0", projAllowed) ? false : true);

        custGroupText.setTextColor(TextUtils.equals("0", custGroupAllowed) ? greay : black);
        custNameText.setTextColor(TextUtils.equals("0", custNameAllowed) ? greay : black);
        termsNameText.setTextColor(TextUtils.equals("0", termsTypeAllowed) ? greay : black);
        reqDescText.setTextColor(TextUtils.equals("0", projAllowed) ? greay : black);
    }

    private void startFinder(String sign, String selected, int request) {
        Intent intent = new Intent(this, FinderActivity.class);
        intent.putExtra("sign", sign);
        // Each finder call also gets the current customer and group, whatever the sign.
        intent.putExtra("select", selected);
        intent.putExtra("customer", custId);
        intent.putExtra("company", custGroupCode);
        startActivityForResult(intent, request);
    }

    private void setTitle() {
        ResourceCache instance = ResourceCache.getInstance(this);
        custGroupText.setText(instance.getLocalizedString(R.string.kh_customerzu));
        custNameText.setText(instance.getLocalizedString(R.string.customer));
        termsNameText.setText(instance.getLocalizedString(R.string.temptype));
        // setTitle runs from initDate before any terms are picked, so termsType is null and the
        // contract label shows first; onActivityResult relabels the row after a pick.
        if (TextUtils.equals("1", termsType)) {
            contNameText.setText(instance.getLocalizedString(R.string.sales_leads));
        } else {
            contNameText.setText(instance.getLocalizedString(R.string.contract_detail));
        }
        reqDescText.setText(instance.getLocalizedString(R.string.Initiation_ProjectName));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ApiResponse apiResponse) {
        if (apiResponse == null) return;
        String action = apiResponse.getAction();
        if (TextUtils.equals(ApiResponse.CUSTOMER_LIST, action)) {
            List<CustomerContactModel> pro = (List<CustomerContactModel>) apiResponse.getData();
            // A null list becomes empty, so the picker still opens.
            if (pro == null) {
                pro = new ArrayList<CustomerContactModel>();
            }
            for (CustomerContactModel model : pro) {
                // Each model's group description is copied into its desc before the list is passed
                // on.
                model.setDesc(model.getCustgroupdesc());
            }
            Intent intent = new Intent(this, SelectCustomerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", (Serializable) pro);
            // The picker's reply comes back under CUSTGROUPREQUEST with the chosen group in the
            // "model" extra, which onActivityResult reads.
            bundle.putInt("customer_sign", 6);
            intent.putExtras(bundle);
            startActivityForResult(intent, CUSTGROUPREQUEST);
        }
    }
}
