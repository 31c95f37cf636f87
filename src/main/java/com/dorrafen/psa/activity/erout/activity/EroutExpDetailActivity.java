/*
 * Shows one estimated-expense line of a travel request and lets the user change its amount and
 * comment. The line arrives as a serializable model in the launching Intent. initDate reads the
 * decimal-places setting, unpacks the Intent, fills the fields and then builds the buttons, in
 * that order, because setData needs detailsModel and setupButtons needs editable; it expects the
 * views to be bound already. Saving and deleting report back only by broadcast, the edited model
 * under "data" for an update and no payload for a delete, then close the screen.
 */
package com.dorrafen.psa.activity.erout.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.erout.model.EroutExpdetailsModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.widget.QianFenWeiEditText;

import java.util.Map;

/**
 * 说明：差旅 预估费用 明细
 */
public class EroutExpDetailActivity extends BaseActivity {

    protected TextView expCateText;
    protected TextView expCodeText;
    protected QianFenWeiEditText amountEdit;
    protected EditText commentEdit;
    protected LinearLayout bottomButtons;
    protected BottomButtonBar buttonBar;

    protected TextView expCateResText;
    protected TextView expCodeResText;

    protected EroutExpdetailsModel detailsModel;

    /**
     * Number of fraction digits kept as a string, taken from the stored login data (funDecimal)
     * and "2" when absent; save parses it with Integer.parseInt.
     */
    protected String decimals;
    /**
     * Comes from the "isEdit" extra and defaults to true; when false, the inputs stay disabled and
     * no buttons are added.
     */
    protected boolean editable;
    /**
     * 方法：设置TextView文字
     */
    private void initLabels() {
        // Called from findViewById only after commentEdit has been assigned, since the last line
        // sets its hint.
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        expCateResText = (TextView) findViewById(R.id.tv_expcateres);
        expCodeResText = (TextView) findViewById(R.id.tv_expcoderes);
        TextView amtResText = (TextView) findViewById(R.id.tv_expamtres);

        expCateResText.setText(resourceCache.getLocalizedString(R.string.APP_EXPType));
        expCodeResText.setText(resourceCache.getLocalizedString(R.string.APP_ExpenseItem));
        amtResText.setText(resourceCache.getLocalizedString(R.string.APP_EstimatedExpenses));
        commentEdit.setHint(resourceCache.getLocalizedString(R.string.Comments));
    }
    /**
     * 方法：添加底部按钮
     */
    private void setupButtons() {
        // In read-only mode, both inputs are disabled and the bottom bar is left at its layout
        // visibility with no buttons.
        commentEdit.setEnabled(editable);
        amountEdit.setEnabled(editable);
        if (editable) {
            bottomButtons.setVisibility(View.VISIBLE);
            // The ids 28 (save) and 2 (delete) passed to addButton are the ActionTag ids that
            // buttonListener switches on.
            buttonBar = new BottomButtonBar(this, bottomButtons);
            buttonBar.addButton(R.string.save, 28, 0, R.color.White, 0);
            buttonBar.addButton(R.string.delete, 2, 0, R.color.White, 0);
            buttonBar.setButtonClickListener(buttonListener);
            expCodeResText.setTextColor(getResources().getColor(R.color.greay));
            expCateResText.setTextColor(getResources().getColor(R.color.greay));
        }
    }

    private void save(){
        // The typed amount has its separators removed by removeCommas and is formatted to the
        // number of places in decimals before it goes back into the model, so the listener
        // receives the formatted string.
        String amount = CommonUtils.formatDecimal(CommonUtils.removeCommas(amountEdit.getText().toString()), Integer.parseInt(decimals));
        detailsModel.setExpamt(amount);
        detailsModel.setComments(commentEdit.getText().toString());
        Bundle bundle = new Bundle();
        bundle.putSerializable("data" , detailsModel);
        // Receivers of the update broadcast find the changed model under the "data" key, the same
        // key start uses for the Intent extra.
        mySendBroadcast("EROUTEXPDETAILACTIVITY_UPDATE" , 0 , bundle);
        finish();
    }

    public BottomButtonBar.ButtonClickListener buttonListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View view) {
            // The tag id is the id given to addButton in setupButtons.
            ActionTag tag = (ActionTag) view.getTag();
            switch (tag.getId()) {
                case 2:
                    // 删除广播
                    DialogHelper.getInstance().showOkCancelDialog(EroutExpDetailActivity.this , R.string.delete_sure, R.string.Message, 0, 0,null,new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Runs only after the user confirms the dialog; the delete broadcast
                            // carries no bundle, so the receiver has to know which line was
                            // opened.
                            mySendBroadcast("EROUTEXPDETAILACTIVITY_DEL" , 0 , null);
                            finish();
                        }
                    },false);

                    break;
                case 28:
                    save();
                    break;
                default:
                    break;
            }
        }
    };

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // setData dereferences detailsModel right after this, so callers must always supply
            // the "data" extra.
            detailsModel = (EroutExpdetailsModel)intent.getSerializableExtra("data");
            editable = intent.getBooleanExtra("isEdit" , true);
        }
    }

    private void setData() {
        expCateText.setText(detailsModel.getExpcatedesc());
        expCodeText.setText(detailsModel.getExpcodedesc());
        amountEdit.setText(detailsModel.getExpamt());
        commentEdit.setText(detailsModel.getComments());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.erout_exdetail_layout;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void oonReceive(String str, int flags, Bundle bundle) {

    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void findViewById() {
        expCateText = (TextView) findViewById(R.id.tv_expcate);
        expCodeText = (TextView) findViewById(R.id.tv_expcode);
        amountEdit = (QianFenWeiEditText) findViewById(R.id.et_expamt);
        commentEdit = (EditText) findViewById(R.id.et_comment);
        bottomButtons = (LinearLayout) findViewById(R.id.ll_bottombutton);
        initLabels();
    }

    @Override
    protected void initDate(Bundle save) {
        // The decimal setting is read from the login data saved in CookieTool.
        Map<String, String> loginData = CookieTool.getValues(this, CookieTool.UserInfoKeys.loginData, new String[]{CookieTool.UserInfoKeys.funDecimal});
        decimals = loginData.get(CookieTool.UserInfoKeys.funDecimal) == null ? "2" : loginData.get(CookieTool.UserInfoKeys.funDecimal);
        getIntentData();
        setData();
        setupButtons();
    }

    @Override
    protected void initTitle(NavBarLayout title) {
        navBarLayout = title;
        title.setHomeAsUp(this);
        title.setTitle(R.string.APP_DetailEstimatedExpenses);
    }

    /**
     * Packs the model as "data" and the edit flag as "isEdit", the keys getIntentData reads back.
     */
    public static void start(Context context, EroutExpdetailsModel detailsModel ,boolean editable) {
        Intent intent=new Intent(context,EroutExpDetailActivity.class);
        intent.putExtra("data" , detailsModel);
        intent.putExtra("isEdit" , editable);
        context.startActivity(intent);
    }
}
