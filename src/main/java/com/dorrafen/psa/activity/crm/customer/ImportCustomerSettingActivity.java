/*
 * Lets the user choose which of five customer amount settings are active, enter an amount for
 * each, and pick which active one drives the sort. bindViews wires the views first, and then
 * loadSettings reads the five CustomerSettingModel objects from a CustomerInfoLoader, fills the
 * screen and derives the sort condition. The five fields and the models list share those same
 * objects, so a change made through either is seen by both. Tapping a row toggles its model, while
 * the sort row opens SelectSortActivity, whose result sets condition and marks one model with sign
 * "1". Leaving through the back key or the home icon runs saveSettings, which writes the amounts
 * back and persists them only if the loader validates them.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.widget.QianFenWeiEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for the customer import settings; every row is tied to one of the five model fields
 * below.
 */
public class ImportCustomerSettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView curramtIcon;
    private ImageView currRecAmtIcon;
    private ImageView saleAmtIcon;
    private ImageView unRecAmtIcon;
    private ImageView unInvAmtIcon;

    private TextView curramtLabel;
    private TextView currRecAmtLabel;
    private TextView saleAmtLabel;
    private TextView unRecAmtLabel;
    private TextView unInvAmtLabel;
    private TextView importConditionLabel;
    private TextView sortLabel;
    private TextView sortRightLabel;

    private QianFenWeiEditText curramtEdit;
    private QianFenWeiEditText currRecAmtEdit;
    private QianFenWeiEditText saleAmtEdit;
    private QianFenWeiEditText unRecAmtEdit;
    private QianFenWeiEditText unInvAmtEdit;
    private LinearLayout sortLayout;
    private LinearLayout customerSet1Layout;
    private LinearLayout customerSet2Layout;
    private LinearLayout customerSet3Layout;
    private LinearLayout customerSet4Layout;
    private LinearLayout customerSet5Layout;
    /**
     * Created in loadSettings and reused by saveSettings, so saving assumes loading has already
     * run.
     */
    protected CustomerInfoLoader settingManager;
    /**
     * The five models start null and are set in loadSettings from keys such as "curramt_customer";
     * saveSettings writes them back under the same keys.
     */
    protected CustomerSettingModel curramtModel = null;
    protected CustomerSettingModel currRecAmtModel = null;
    protected CustomerSettingModel saleAmtModel = null;
    protected CustomerSettingModel unRecAmtModel = null;
    protected CustomerSettingModel unInvAmtModel = null;
    /**
     * Holds the same five models in a fixed order, current amount first and uninvoiced amount
     * last; refreshSelection walks this list and the sort screen receives it.
     */
    protected List<CustomerSettingModel> models = new ArrayList<CustomerSettingModel>();
    /**
     * Condition string of the model that decides sorting, or empty when no selected model supplies
     * one; updateSignSelection maps it to a row.
     */
    protected String condition = "";
    /**
     * Request code for SelectSortActivity; onActivityResult handles only results that carry this
     * code.
     */
    protected int requestCode = 1;

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.importcustomersettingactivity_layout;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves before finishing, so the amounts typed so far are written if they pass
        // validation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveSettings();
            finish();
        }
        return false;
    }

    @Override
    protected void Destroy() {
    }

    @Override
    protected void findViewById() {
        bindViews();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Needs the views from bindViews, because initItem writes icons and text into them.
        loadSettings();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.Setting);
        navBarLayout.setHomeAsUp(this);
        // The home arrow saves and finishes exactly as the back key does.
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSettings();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode) {
            // No data means the sort screen returned without a choice, so the current condition
            // and signs stay as they are.
            if (data == null) {
                return;
            }
            // The chosen condition is read from the "model_condition" extra, and
            // updateSignSelection then moves sign "1" to the matching model.
            condition = (String) data.getExtras().getSerializable("model_condition");
            updateSignSelection();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_sort:
                Intent sortIntent = new Intent(this, SelectSortActivity.class);
                Bundle bundle = new Bundle();
                // The cast works because models is an ArrayList, which implements Serializable.
                bundle.putSerializable("data", (Serializable) models);
                bundle.putString("condition", condition);
                sortIntent.putExtras(bundle);
                startActivityForResult(sortIntent, requestCode);
                break;
            case R.id.ll_customer_set1:
                toggleItem(curramtIcon, curramtModel);
                break;
            case R.id.ll_customer_set2:
                toggleItem(currRecAmtIcon, currRecAmtModel);
                break;
            case R.id.ll_customer_set3:
                toggleItem(saleAmtIcon, saleAmtModel);
                break;
            case R.id.ll_customer_set4:
                toggleItem(unRecAmtIcon, unRecAmtModel);
                break;
            case R.id.ll_customer_set5:
                toggleItem(unInvAmtIcon, unInvAmtModel);
                break;
        }
    }

    private void loadSettings() {
        settingManager = new CustomerInfoLoader();
        // Each setting is read under its own key; the same keys are used when saving.
        curramtModel = settingManager.getSetting("curramt_customer");
        currRecAmtModel = settingManager.getSetting("currrecamt_customer");
        saleAmtModel = settingManager.getSetting("saleamt_customer");
        unRecAmtModel = settingManager.getSetting("unrecamt_customer");
        unInvAmtModel = settingManager.getSetting("uninvamt_customer");
        models.add(curramtModel);
        models.add(currRecAmtModel);
        models.add(saleAmtModel);
        models.add(unRecAmtModel);
        models.add(unInvAmtModel);
        // The strings "0" to "4" are applied only to models that have no stored condition, and
        // they match the positions handled in updateSignSelection.
        initItem("0", curramtIcon, curramtEdit, curramtModel);
        initItem("1", currRecAmtIcon, currRecAmtEdit, currRecAmtModel);
        initItem("2", saleAmtIcon, saleAmtEdit, saleAmtModel);
        initItem("3", unRecAmtIcon, unRecAmtEdit, unRecAmtModel);
        initItem("4", unInvAmtIcon, unInvAmtEdit, unInvAmtModel);
        // Derives the sort condition and the sort row's visibility from the state just loaded.
        refreshSelection();
    }

    private void bindViews() {
        curramtIcon = (ImageView) findViewById(R.id.iv_curramt);
        currRecAmtIcon = (ImageView) findViewById(R.id.iv_currrecamt);
        saleAmtIcon = (ImageView) findViewById(R.id.iv_saleamt);
        unRecAmtIcon = (ImageView) findViewById(R.id.iv_unrecamt);
        unInvAmtIcon = (ImageView) findViewById(R.id.iv_uninvamt);

        curramtLabel = (TextView) findViewById(R.id.tv_curramt);
        curramtEdit = (QianFenWeiEditText) findViewById(R.id.et_curramt);
        currRecAmtEdit = (QianFenWeiEditText) findViewById(R.id.et_currrecamt);
        saleAmtEdit = (QianFenWeiEditText) findViewById(R.id.et_saleamt);
        unRecAmtEdit = (QianFenWeiEditText) findViewById(R.id.et_unrecamt);
        unInvAmtEdit = (QianFenWeiEditText) findViewById(R.id.et_uninvamt);
        // Each amount field gets setSeletAll(true) before use.
        curramtEdit.setSeletAll(true);
        currRecAmtEdit.setSeletAll(true);
        saleAmtEdit.setSeletAll(true);
        unRecAmtEdit.setSeletAll(true);
        unInvAmtEdit.setSeletAll(true);

        currRecAmtLabel = (TextView) findViewById(R.id.tv_currrecamt);
        saleAmtLabel = (TextView) findViewById(R.id.tv_saleamt);
        unRecAmtLabel = (TextView) findViewById(R.id.tv_unrecamt);
        unInvAmtLabel = (TextView) findViewById(R.id.tv_uninvamt);
        importConditionLabel = (TextView) findViewById(R.id.tv_import_condition);
        sortLabel = (TextView) findViewById(R.id.tv_sort);
        sortRightLabel = (TextView) findViewById(R.id.tv_sort_right);
        sortLayout = (LinearLayout) findViewById(R.id.ll_sort);
        customerSet1Layout = (LinearLayout) findViewById(R.id.ll_customer_set1);
        customerSet2Layout = (LinearLayout) findViewById(R.id.ll_customer_set2);
        customerSet3Layout = (LinearLayout) findViewById(R.id.ll_customer_set3);
        customerSet4Layout = (LinearLayout) findViewById(R.id.ll_customer_set4);
        customerSet5Layout = (LinearLayout) findViewById(R.id.ll_customer_set5);

        sortLayout.setOnClickListener(this);
        customerSet1Layout.setOnClickListener(this);
        customerSet2Layout.setOnClickListener(this);
        customerSet3Layout.setOnClickListener(this);
        customerSet4Layout.setOnClickListener(this);
        customerSet5Layout.setOnClickListener(this);

        // Every label text comes through ResourceCache rather than directly from the layout.
        curramtLabel.setText(ResourceCache.getInstance(this)
                .getLocalizedString(R.string.customer_curramt));
        currRecAmtLabel.setText(ResourceCache.getInstance(this)
                .getLocalizedString(R.string.customer_currrecamt));
        saleAmtLabel.setText(ResourceCache.getInstance(this)
                .getLocalizedString(R.string.amount_projections));
        unRecAmtLabel.setText(ResourceCache.getInstance(this)
                .getLocalizedString(R.string.customer_unrecamt));
        unInvAmtLabel.setText(ResourceCache.getInstance(this)
                .getLocalizedString(R.string.customer_uninvamt));
        importConditionLabel.setText(ResourceCache.getInstance(this)
                .getLocalizedString(R.string.customer_import_condition));
        sortLabel.setText(ResourceCache.getInstance(this)
                .getLocalizedString(R.string.sort));
    }

    private void saveSettings() {
        // The edit fields are looked up again before their text is read.
        curramtEdit = (QianFenWeiEditText) findViewById(R.id.et_curramt);
        currRecAmtEdit = (QianFenWeiEditText) findViewById(R.id.et_currrecamt);
        saleAmtEdit = (QianFenWeiEditText) findViewById(R.id.et_saleamt);
        unRecAmtEdit = (QianFenWeiEditText) findViewById(R.id.et_unrecamt);
        unInvAmtEdit = (QianFenWeiEditText) findViewById(R.id.et_uninvamt);
        String curramt = curramtEdit.getText().toString().trim();
        String currRecAmt = currRecAmtEdit.getText().toString().trim();
        String saleAmt = saleAmtEdit.getText().toString().trim();
        String unRecAmt = unRecAmtEdit.getText().toString().trim();
        String unInvAmt = unInvAmtEdit.getText().toString().trim();
        // Amounts are stored as the trimmed text of each field, including any formatting the field
        // shows.
        curramtModel.setAmounts(curramt == null ? "" : curramt);
        currRecAmtModel.setAmounts(currRecAmt == null ? "" : currRecAmt);
        saleAmtModel.setAmounts(saleAmt == null ? "" : saleAmt);
        unRecAmtModel.setAmounts(unRecAmt == null ? "" : unRecAmt);
        unInvAmtModel.setAmounts(unInvAmt == null ? "" : unInvAmt);
        // Persist and notify listeners only when the loader accepts the settings
        if (settingManager.isValid(curramtModel, currRecAmtModel, saleAmtModel,
                unRecAmtModel, unInvAmtModel)) {
            settingManager.saveSetting("curramt_customer", curramtModel);
            settingManager.saveSetting("currrecamt_customer", currRecAmtModel);
            settingManager.saveSetting("saleamt_customer", saleAmtModel);
            settingManager.saveSetting("unrecamt_customer", unRecAmtModel);
            settingManager.saveSetting("uninvamt_customer", unInvAmtModel);
            // Other components are told under the action name "ImportCustomerSettingActivity" that
            // new settings were saved.
            mySendBroadcast("ImportCustomerSettingActivity", 0, null);
        }
    }

    private void updateSignSelection() {
        // Any condition outside "0" to "4", including the empty string, leaves position at -1, so
        // no sign or label changes.
        int position = -1;
        switch (condition) {
            case "0":
                position = 0;
                break;
            case "1":
                position = 1;
                break;
            case "2":
                position = 2;
                break;
            case "3":
                position = 3;
                break;
            case "4":
                position = 4;
                break;
        }
        // Exactly one model ends with sign "1". For example, condition "2" gives saleAmtModel sign
        // "1", sets the other four to "0" and shows the amount_projections text in the sort row.
        switch (position) {
            case 0:
                curramtModel.setSign("1");
                currRecAmtModel.setSign("0");
                saleAmtModel.setSign("0");
                unRecAmtModel.setSign("0");
                unInvAmtModel.setSign("0");
                sortRightLabel.setText(ResourceCache.getInstance(this)
                        .getLocalizedString(R.string.customer_curramt));
                break;
            case 1:
                currRecAmtModel.setSign("1");
                curramtModel.setSign("0");
                saleAmtModel.setSign("0");
                unRecAmtModel.setSign("0");
                unInvAmtModel.setSign("0");
                sortRightLabel.setText(ResourceCache.getInstance(this)
                        .getLocalizedString(R.string.customer_currrecamt));
                break;
            case 2:
                saleAmtModel.setSign("1");
                currRecAmtModel.setSign("0");
                curramtModel.setSign("0");
                unRecAmtModel.setSign("0");
                unInvAmtModel.setSign("0");
                sortRightLabel.setText(ResourceCache.getInstance(this)
                        .getLocalizedString(R.string.amount_projections));
                break;
            case 3:
                unRecAmtModel.setSign("1");
                currRecAmtModel.setSign("0");
                saleAmtModel.setSign("0");
                curramtModel.setSign("0");
                unInvAmtModel.setSign("0");
                sortRightLabel.setText(ResourceCache.getInstance(this)
                        .getLocalizedString(R.string.customer_unrecamt));
                break;
            case 4:
                unInvAmtModel.setSign("1");
                currRecAmtModel.setSign("0");
                saleAmtModel.setSign("0");
                unRecAmtModel.setSign("0");
                curramtModel.setSign("0");
                sortRightLabel.setText(ResourceCache.getInstance(this)
                        .getLocalizedString(R.string.customer_uninvamt));
                break;
        }
    }

    private void refreshSelection() {
        // Counts the selected models and takes the condition of a model whose sign is "1"; if more
        // than one has that sign, the last one in list order wins.
        if (models != null && models.size() > 0) {
            int count = 0;
            String conditionStr = "";
            for (int i = 0; i < models.size(); i++) {
                if (models.get(i).isSelect()) {
                    count++;
                }
                if ("1".equals(models.get(i).getSign())) {
                    conditionStr = models.get(i).getCondition();
                }
            }
            condition = conditionStr;
            // When no model carries sign "1", the first selected model in list order supplies the
            // condition. When nothing is selected, condition stays empty.
            if (TextUtils.isEmpty(conditionStr)) {
                for (int i = 0; i < models.size(); i++) {
                    if (models.get(i).isSelect()) {
                        condition = models.get(i).getCondition();
                        break;
                    }
                }
            }
            // Sorting only matters when there is a choice, so the sort row is shown only when at
            // least two models are selected.
            if (count > 1) {
                sortLayout.setVisibility(View.VISIBLE);
            } else {
                sortLayout.setVisibility(View.GONE);
            }
            // Reapplies the signs from the derived condition. For example, with default conditions
            // and only rows 2 and 4 selected and none signed, condition becomes "1" and
            // currRecAmtModel gets sign "1".
            updateSignSelection();
        }
    }

    private void toggleItem(ImageView icon, CustomerSettingModel model) {
        // A deselected model loses its sign, so refreshSelection falls back to the first model
        // that is still selected.
        if (model.isSelect()) {
            model.setSelect(false);
            icon.setBackgroundResource(R.drawable.selproj01);
            model.setSign("0");
        } else {
            model.setSelect(true);
            icon.setBackgroundResource(R.drawable.selproj02);
        }
        // Recomputes the condition, sort-row visibility and signs after every toggle.
        refreshSelection();
    }

    private void initItem(String conditionValue, ImageView icon, EditText edit, CustomerSettingModel model) {
        // A model with a non-empty condition is treated as stored, and its selection and amount
        // are shown as saved.
        if (model != null && !TextUtils.isEmpty(model.getCondition())) {
            if (model.isSelect()) {
                icon.setBackgroundResource(R.drawable.selproj02);
            }
            if (!TextUtils.isEmpty(model.getAmounts())) {
                // The stored amount goes through CommonUtils.formatAmount before being displayed.
                edit.setText(CommonUtils.formatAmount(this, model.getAmounts()));
            }
        } else {
            // A model with no condition gets defaults: its row's condition value, a formatted
            // amount of 100,000.00, unselected and unsigned, with the same amount shown in the
            // field.
            model.setCondition(conditionValue);
            model.setAmounts(CommonUtils.formatAmount(this, "100,000.00"));
            model.setSelect(false);
            model.setSign("0");
            edit.setText(CommonUtils.formatAmount(this, "100,000.00"));
        }
    }
}
