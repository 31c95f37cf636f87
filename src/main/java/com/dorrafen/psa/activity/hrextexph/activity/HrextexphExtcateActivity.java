/*
 * Displays one employee line of an extra-expense document as a read-only screen, opened from a tap
 * on a line in the detail list with the line model passed in the "data" extra. findViewById binds
 * the views and the localized labels, and then initDate reads the model and fills in the values,
 * formatting dates with the stored date format.
 */
package com.dorrafen.psa.activity.hrextexph.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.hrextexph.model.HrextexphDetailItemModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;

public class HrextexphExtcateActivity extends BaseActivity{

    protected TextView mainValue; // 劳动单位
    protected TextView laborTypeLabel; // 劳动类型
    protected TextView extcateValue; // 劳动类型
    protected TextView settlementLabel; // 结算方式
    protected TextView billMethodValue; // 结算方式
    protected TextView unitPriceLabel; // 单价
    protected TextView billRateValue; // 单价
    protected TextView projectLabel; // 项目
    protected TextView projectValue; // 项目
    protected TextView taskLabel; // 任务
    protected TextView wbsValue; // 任务
    protected TextView dateLabel; // 日期范围
    protected TextView dateValue; // 日期范围
    protected TextView qtyLabel; // 数量
    protected TextView qtyValue; // 数量
    protected TextView amountLabel; // 金额
    protected TextView amountValue; // 金额

    protected EditText notesEdit; // 备注

    protected LinearLayout wbsLayout; // 任务行

    protected HrextexphDetailItemModel item;

    /**
     * The model is read back with getSerializableExtra under the same "data" key.
     */
    public static void start(Context context, HrextexphDetailItemModel model) {
        Intent intent = new Intent(context, HrextexphExtcateActivity.class);
        intent.putExtra("data", model);
        context.startActivity(intent);
    }

    private void bindLabels() {
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        laborTypeLabel.setText(resourceCache.getLocalizedString(R.string.APP_LaborType));
        settlementLabel.setText(resourceCache.getLocalizedString(R.string.APP_SettlementMethod));
        unitPriceLabel.setText(resourceCache.getLocalizedString(R.string.APP_SUnitPrice));
        projectLabel.setText(resourceCache.getLocalizedString(R.string.Project));
        taskLabel.setText(resourceCache.getLocalizedString(R.string.Task));
        dateLabel.setText(resourceCache.getLocalizedString(R.string.APP_StartEndDate));
        qtyLabel.setText(resourceCache.getLocalizedString(R.string.qty));
        amountLabel.setText(resourceCache.getLocalizedString(R.string.APP_LaborAmount));
    }

    private void bindValues() {
        // A missing model leaves every value field empty while the labels still show.
        if (item == null) return;

        SharedPreferences sharedPrefs = getSharedPreferences("config", MODE_MULTI_PROCESS);
        // This is the same "config" preference read by the detail screen, with an empty string as
        // the default.
        String dateFormat = sharedPrefs.getString("dateformat", "");

        extcateValue.setText(item.getExtcatedesc());
        billMethodValue.setText(item.getBillmethoddesc());
        billRateValue.setText(item.getBillrate());

        projectValue.setText(item.getPrjdesc());
        wbsValue.setText(item.getWbsdesc());

        try {
            // Displays as start ~ end. If either date fails to format, the date field stays empty.
            dateValue.setText(DateUtil.formatDate(this, item.getSdate(), dateFormat) + " ~ "
                    + DateUtil.formatDate(this, item.getEdate(), dateFormat));
        } catch (Exception e) {

        }

        qtyValue.setText(item.getQty());

        amountValue.setText(item.getAmount());

        notesEdit.setText(item.getNote());

        // Combines the name with the gender in brackets, for example A and F give "A (F)". A null
        // part appears as the text null.
        mainValue.setText(item.getExtempname() + " (" + item.getGender() + ")");
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            item = (HrextexphDetailItemModel) intent.getSerializableExtra("data");
        }
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected void oonReceive(String action, int code, Bundle bundle) {

    }

    @Override
    protected void Destroy() {

    }

    @Override
    protected void findViewById() {
        mainValue = (TextView) findViewById(R.id.tv_mainres);
        laborTypeLabel = (TextView) findViewById(R.id.tv_extcatedescres);
        extcateValue = (TextView) findViewById(R.id.tv_extcatedesc);
        settlementLabel = (TextView) findViewById(R.id.tv_billmethoddescres);
        billMethodValue = (TextView) findViewById(R.id.tv_billmethoddesc);
        unitPriceLabel = (TextView) findViewById(R.id.tv_billrateres);
        billRateValue = (TextView) findViewById(R.id.tv_billrate);

        projectLabel = (TextView) findViewById(R.id.tv_prjdescres);
        projectValue = (TextView) findViewById(R.id.tv_prjdesc);
        wbsLayout = (LinearLayout) findViewById(R.id.ll_wbsdesc);
        taskLabel = (TextView) findViewById(R.id.tv_wbsdescres);
        wbsValue = (TextView) findViewById(R.id.tv_wbsdesc);
        dateLabel = (TextView) findViewById(R.id.tv_dateres);
        dateValue = (TextView) findViewById(R.id.tv_date);
        qtyLabel = (TextView) findViewById(R.id.tv_qtyres);
        qtyValue = (TextView) findViewById(R.id.tv_qty);
        amountLabel = (TextView) findViewById(R.id.tv_amountres);
        amountValue = (TextView) findViewById(R.id.tv_amount);

        notesEdit = (EditText) findViewById(R.id.et_notes);
        // The notes come from the passed model and can only be viewed.
        notesEdit.setEnabled(false);

        bindLabels();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The model must be read before bindValues, which returns early while item is null.
        getIntentData();

        bindValues();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.APP_ServiceFeeInformation);
        // The home icon acts as up navigation, with no refresh broadcast, unlike the detail
        // screen.
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hrextexph_extcate_layout;
    }
}
