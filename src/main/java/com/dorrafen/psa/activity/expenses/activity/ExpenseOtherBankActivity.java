/*
 * Form for a bank account that is not chosen from a list: beneficiary name, account number and
 * branch, with Cancel and Save buttons at the bottom. Save requires the name and the number and
 * outlines any that are blank. It then builds a BankInfoModel with bank code "other" and a
 * localized description. The model is broadcast together with the cash request ids under the
 * action name passed in as "sign", and the screen closes. start supplies both extras, and
 * getIntentData turns missing ones into "".
 */
package com.dorrafen.psa.activity.expenses.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.crm.chance.ButtonTag;
import com.dorrafen.psa.activity.me.model.BankInfoModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.EmptyFieldHighlighter;

public class ExpenseOtherBankActivity extends BaseActivity{

    public static String BANK_LIST_SIGN = "CODE_SIGN_BANKLIST";
    public static String BANK_DOC_SIGN = "CODE_SIGN_BANKDOC";
    public static String BANK_CASH_SIGN = "CODE_SIGN_BANKCASH";

    protected EditText accountNameEdit;
    protected EditText accountNoEdit;
    protected EditText branchDescEdit;

    protected TextView accountNameLabel;
    protected TextView accountNoLabel;
    protected TextView branchDescLabel;

    protected LinearLayout bottomButtons;

    protected BottomButtonBar bottomBar;

    /**
     * sign is the action name for the result broadcast, bankDesc is filled by initLabels, and
     * cashReqIds is passed through unchanged.
     */
    protected String sign;
    protected String bankDesc;
    protected String cashReqIds;

    @Override
    protected int getLayoutId() {
        return R.layout.expense_otherbank_layout;
    }

    @Override
    protected void Destroy() {
    }

    @Override
    protected void findViewById() {
        accountNameLabel = (TextView) findViewById(R.id.tv_accountnameres);
        accountNameEdit = (EditText) findViewById(R.id.et_accountname);
        accountNoLabel = (TextView) findViewById(R.id.tv_accountnores);
        accountNoEdit = (EditText) findViewById(R.id.et_accountno);
        branchDescLabel = (TextView) findViewById(R.id.tv_branchdescres);
        branchDescEdit = (EditText) findViewById(R.id.et_branchdesc);

        bottomButtons = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomButtons.setVisibility(View.VISIBLE);

        // initLabels also fills bankDesc, which save later copies into the model.
        initLabels();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        getIntentData();
        // The values 10 and 28 are the same ones that buttonListener's switch handles for cancel
        // and save.
        bottomBar = new BottomButtonBar(this, bottomButtons);
        bottomBar.setButtonClickListener(buttonListener);
        bottomBar.addButton(R.string.cancel, 10, 0, R.color.White, 0);
        bottomBar.addButton(R.string.save, 28, 0, R.color.White, 0);
    }

    private void initLabels(){
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        accountNameLabel.setText(resourceCache.getLocalizedString(R.string.APP_Beneficiary));
        accountNoLabel.setText(resourceCache.getLocalizedString(R.string.APP_BeneficiaryAccount));
        branchDescLabel.setText(resourceCache.getLocalizedString(R.string.customer_kaihuhang));
        bankDesc = resourceCache.getLocalizedString(R.string.APP_OtherCollectionAccounts);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.APP_OtherCollectionAccounts);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void oonReceive(String action, int position, Bundle bundle) {

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter mFilter) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    private void save() {
        // Both fields are always checked, so every blank one is outlined at once. Example: name
        // "A" with an empty number outlines only the number, sends nothing and keeps the form
        // open. The branch is optional.
        int valid = 1;
        new EmptyFieldHighlighter().bind(accountNameEdit, 0);
        new EmptyFieldHighlighter().bind(accountNoEdit, 0);
        if (TextUtils.isEmpty(accountNameEdit.getText().toString())) {
            accountNameEdit.setBackgroundResource(R.drawable.read_stroke);
            valid = 0;
        }
        if (TextUtils.isEmpty(accountNoEdit.getText().toString())) {
            accountNoEdit.setBackgroundResource(R.drawable.read_stroke);
            valid = 0;
        }

        if (valid != 0) {
            // 页面上的数据model
            BankInfoModel model = new BankInfoModel();
            model.setAccountname(accountNameEdit.getText().toString());
            model.setAccountno(accountNoEdit.getText().toString());
            // The bank code is fixed to "other" with an empty branch id; the description is the
            // localized title read in initLabels.
            model.setBankcode("other");
            model.setBankdesc(bankDesc);
            model.setBranchid("");
            model.setBranchdesc(branchDescEdit.getText().toString());
            //用户变更银行信息的通知
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", model);
            // The ids from the intent go back unchanged, "" when none were given.
            bundle.putSerializable("cashreqids", cashReqIds);
            mySendBroadcast(sign, 0, bundle);
            finish();
        }
    }

    public static void start(Activity context, String sign, String ids) {
        Intent intent = new Intent(context, ExpenseOtherBankActivity.class);
        intent.putExtra("sign", sign);
        intent.putExtra("cashreqids", ids);
        context.startActivity(intent);
    }

    //底部按钮：取消关闭画面，保存提交数据
    public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View button) {
            // Each bottom button is expected to carry a ButtonTag; ids other than 10 and 28 are
            // ignored.
            ButtonTag buttonTag = (ButtonTag)button.getTag();
            int id = buttonTag.getId();
            switch (id) {
                case 28:
                    save();
                    break;
                case 10:
                    finish();
                    break;
            }
        }
    };

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            sign = intent.getStringExtra("sign") == null ? "" : intent.getStringExtra("sign");
            cashReqIds = intent.getStringExtra("cashreqids") == null ? "" : intent.getStringExtra("cashreqids");
        }
    }
}
