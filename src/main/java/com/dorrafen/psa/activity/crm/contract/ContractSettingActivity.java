/*
 * Edits two groups of contract-list filters, plus sort and period choices, saves them, and on
 * leaving broadcasts which list needs reloading. Loading runs initDate → restoreState →
 * loadSettings: each stored value is copied into a working field and a saved* twin, then into the
 * views. Taps toggle flags through toggleSelection or open pickers whose results come back through
 * onActivityResult and onDateSelected; these change only the working fields. Both exits, hardware
 * back and the nav-bar arrow, run the same steps: cap the rate text, write the four indices,
 * saveSettings, then sendRefreshBroadcast, which compares working fields with their saved twins to
 * pick one action.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.contract.adapter.ContractCustomerModel;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.CalendarDialog;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.widget.QianFenWeiEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds all filter state as fields shared by the load, toggle, picker and save paths; flags are
 * the strings "0" and "1", and picker choices are small int indices tied to request codes.
 */
public class ContractSettingActivity extends BaseActivity implements View.OnClickListener, CalendarDialog.SelectionListener {

    protected ImageView ig_classifyr;
    protected LinearLayout ll_qianshudate, ll_sort, ll_sort2, ll_contractamt, ll_aging, ll_rate, ll_status, ll_startdate, ll_enddate, ll_classify, ll_cusgroup, ll_cus, ll_range;
    protected TextView tv_qianshudate, tv_sort, tv_sort2, tv_status, tv_startdate, tv_enddate, tv_classify, tv_cusgroup, tv_cus, tv_range;
    protected QianFenWeiEditText et_contractamt;
    protected EditText et_aging, et_rate;
    /**
     * The ig_* icons show each filter's on/off state through their background drawable; the ig_*r
     * icons beside some rows open that filter's picker instead.
     */
    protected ImageView ig_contractamt, ig_aging, ig_rate, ig_status, ig_startdate, ig_enddate, ig_classify, ig_cusgroup, ig_cus, ig_range;

    protected ImageView ig_statusr, ig_startdater, ig_enddater;

    protected ImageView ig_cusgroupr;
    protected ImageView ig_cusr;

    /**
     * Working indices for the signing-period picker, the first and second sort pickers and the
     * range picker. Each has a saved* copy taken in restoreState so sendRefreshBroadcast can
     * detect a change. importContractSortIndex uses 0..3 for amount, aging, finish rate and range,
     * and 9 when none of those four flags is on.
     */
    protected int qianshuDateIndex, importContractSortIndex, sortIndex, savedQianshuDateIndex, savedImportContractSortIndex, savedSortIndex, rangeIndex, savedRangeIndex;

    /**
     * Flags are strings because they travel through CookieTool string maps; toggleSelection and
     * restoreState add them with Integer.parseInt, so any value other than a number would throw
     * NumberFormatException. The saved* set on the next line holds the values loaded at start and
     * is used only for change detection.
     */
    protected String aging_select = "0", finishrate_select = "0", status_select = "1", startdate_select = "1", enddate_select = "1", classify_select = "0", cusgroup_select = "0", cus_select = "0", range_select = "0", contractamt_select = "0";// 1:显示，0不显示
    protected String savedAging_select = "0", savedFinishrate_select = "0", savedStatus_select = "1", savedStartdate_select = "1", savedEnddate_select = "1", savedClassify_select = "0", savedCusgroup_select = "0", savedCus_select = "0", savedRange_select = "0", savedContractamt_select = "0";// 1:显示，0不显示
    /**
     * Text of the amount, aging and finish-rate inputs; saveSettings refreshes the working copies
     * from the edit fields (amount with commas removed) before they are stored and compared.
     */
    protected String aging_number = "", finishrate_number = "", savedAging_number = "", savedFinishrate_number = "", contractamt_number = "", savedContractamt_number = "";
    /**
     * status, classify, cusgroup and cus hold display text, while startdate_desc and enddate_desc
     * hold dates in stored form, which DateUtil.formatDate turns into dateFormat for display;
     * onDateSelected compares the two date strings.
     */
    protected String status_desc = "", classify_desc = "", cusgroup_desc = "", cus_desc = "", startdate_desc = "", enddate_desc = "";// 描述

    /**
     * Values captured by loadSettings for sendRefreshBroadcast; only ids and dates are compared
     * there, never display text.
     */
    protected String savedStatus_id = "", savedClassify_id = "", savedCusgroup_id = "", savedCus_id = "", savedStartdate_desc = "", savedEnddate_desc = "";


    /**
     * Ids returned by the lookup screens; status_id defaults to "1,2" in loadSettings.
     */
    protected String status_id = "", classify_id = "", cusgroup_id = "", cus_id = "";
    /**
     * Date display pattern read in initDate from the "config" preferences; it stays empty when
     * none is stored and is passed to every DateUtil call.
     */
    protected String dateFormat = "";

    public ContractSettingActivity() {
        // 此监听器创建后未注册到任何控件
        new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String value = et_rate.getText().toString();
                if (value.length() > 2) {// 超过两位时按100处理
                    et_rate.setText("100");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        };
    }

    /**
     * Back runs the same steps as the nav-bar arrow, and their order matters: saveSettings
     * refreshes the number fields that sendRefreshBroadcast then compares. The method returns
     * false for every key, back included, so no key is reported as consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Rate text longer than two characters is replaced by "100" before it is saved,
                // e.g. "150" and "100" both end as "100" while "85" is kept.
                String rateValue = et_rate.getText().toString();
                if (rateValue.length() > 2) {// 超过两位时按100处理
                    et_rate.setText("100");
                }

                // Each index goes to its own preferences file under key "select", which is what
                // getSavedIndex reads on the next visit.
                saveIndex("qianshudate", qianshuDateIndex);
                saveIndex("range", rangeIndex);
                saveIndex("importcontractsort", importContractSortIndex);
                saveIndex("sort", sortIndex);
                saveSettings();
                sendRefreshBroadcast();
                finish();
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * commit() writes synchronously, so the value is stored before finish() closes the screen.
     */
    public void saveIndex(String files_name, int index) {
        SharedPreferences people = getSharedPreferences(files_name,
                Context.MODE_PRIVATE);
        people.edit().putInt("select", index).commit();
    }

    /**
     * Writes the working state through CookieTool maps named after each filter, plus a flag in the
     * "guanzhuflag" preferences. For status, classify and cusgroup only "select" is written here;
     * loadSettings reads desc_id and desc_desc for them as well, while the customer map carries
     * all three keys.
     */
    public void saveSettings() {
        // Reading the inputs here is what makes contractamt_number, aging_number and
        // finishrate_number current, so sendRefreshBroadcast needs this call to have run first.
        contractamt_number = CommonUtils.removeCommas(et_contractamt.getText().toString());
        aging_number = et_aging.getText().toString();
        finishrate_number = et_rate.getText().toString();
        Map<String, String> contractamt_map = new HashMap<String, String>();
        contractamt_map.put("select", contractamt_select);
        contractamt_map.put("number", contractamt_number);
        CookieTool.saveMap(this, "contractamt", contractamt_map);
        Map<String, String> aging_map = new HashMap<String, String>();
        aging_map.put("select", aging_select);
        aging_map.put("number", aging_number);
        CookieTool.saveMap(this, "aging", aging_map);
        Map<String, String> finishrate_map = new HashMap<String, String>();
        finishrate_map.put("select", finishrate_select);
        finishrate_map.put("number", finishrate_number);
        CookieTool.saveMap(this, "finishrate", finishrate_map);
        Map<String, String> range_map = new HashMap<String, String>();
        range_map.put("select", range_select);
        CookieTool.saveMap(this, "rangeselect", range_map);

        // range_select takes no part in this flag; for example amount "0", aging "0", rate "1"
        // gives 0.
        SharedPreferences people = getSharedPreferences("guanzhuflag",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = people.edit();
        // 合同金额、账龄、完成率均未选中时 flag 为 1，否则为 0
        Log.i("tag", "writeMap==" + contractamt_select + "," + aging_select + "," + finishrate_select);
        if ("0".equals(contractamt_select) && "0".equals(aging_select) && "0".equals(finishrate_select)) {
            editor.putInt("flag", 1).commit();
        } else {
            editor.putInt("flag", 0).commit();
        }

        Map<String, String> status_map = new HashMap<String, String>();
        status_map.put("select", status_select);
        CookieTool.saveMap(this, "status", status_map);

        Map<String, String> startdate_map = new HashMap<String, String>();
        startdate_map.put("select", startdate_select);
        // The date is read from the displayed text and converted back from dateFormat, so the
        // stored desc is in normalized form rather than display form.
        startdate_map.put("desc", DateUtil.normalizeDate(this, tv_startdate.getText().toString(), dateFormat));
        CookieTool.saveMap(this, "startdate", startdate_map);

        Map<String, String> enddate_map = new HashMap<String, String>();
        enddate_map.put("select", enddate_select);
        enddate_map.put("desc", DateUtil.normalizeDate(this, tv_enddate.getText().toString(), dateFormat));
        CookieTool.saveMap(this, "enddate", enddate_map);

        Map<String, String> classify_map = new HashMap<String, String>();
        classify_map.put("select", classify_select);
        CookieTool.saveMap(this, "classify", classify_map);

        Map<String, String> cusgroup_map = new HashMap<String, String>();
        cusgroup_map.put("select", cusgroup_select);
        CookieTool.saveMap(this, "cusgroup", cusgroup_map);

        Map<String, String> cus_map = new HashMap<String, String>();
        cus_map.put("select", cus_select);
        cus_map.put("desc_id", cus_id);
        // The stored customer name is the view text, which onActivityResult sets from the picked
        // model; loadSettings reads it back into cus_desc.
        cus_map.put("desc_desc", tv_cus.getText().toString());
        CookieTool.saveMap(this, "cus", cus_map);


    }

    /**
     * Reads the "select" int from the named preferences file and returns 0 when nothing was saved;
     * both branches read the same key, and the importcontractsort branch also logs it.
     */
    public int getSavedIndex(String files_name) {
        SharedPreferences people = getSharedPreferences(files_name,
                Context.MODE_MULTI_PROCESS);
        int index;
        if ("importcontractsort".equals(files_name)) {
            index = people.getInt("select", 0);
            Log.i("tag", "readMap=imp1=" + index);

        } else {
            index = people.getInt("select", 0);
        }
        return index;
    }

    /**
     * 设置各筛选项的标题文字
     */
    public void setTcTvLabel() {
        ((TextView)findViewById(R.id.tv_rencentadd_res)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.recentadd));
        ((TextView)findViewById(R.id.tv_qianshudate_res)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.signed));
        ((TextView)findViewById(R.id.tv_importcontract_res)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.importcontracttj));
        ((TextView)findViewById(R.id.tv_contractamt_res)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.con_cprice));
        ((TextView)findViewById(R.id.tv_aging_res)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.aging));
        ((TextView)findViewById(R.id.tv_rate_res)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.finishrate));
        ((TextView)findViewById(R.id.tv_sort_res)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sort));
        ((TextView)findViewById(R.id.tv_month_res)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.month));
        ((TextView)findViewById(R.id.tv_attention_res)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.attentioncontract));
        ((TextView)findViewById(R.id.tv_status_res)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.status));
        ((TextView)findViewById(R.id.tv_startdate_res)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.open_date));
        ((TextView)findViewById(R.id.tv_enddate_res)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.To_date));
        ((TextView)findViewById(R.id.tv_classify_res)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer_fenlei));
        ((TextView)findViewById(R.id.tv_cusgroup_res)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.kh_customerzu));
        ((TextView)findViewById(R.id.tv_cus_res)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.customer));
        ((TextView)findViewById(R.id.tv_sort2_res)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.sort));
        ((TextView)findViewById(R.id.tv_range_res)).setText(ResourceCache.getInstance(this).getLocalizedString(R.string.signed));
    }

    /**
     * Each filter is read from CookieTool with a default for every missing key, then copied into
     * its saved* field so later edits can be detected. Defaults: amount on with "100000.00", aging
     * off with "12", finish rate off with "50", range off, status on with ids "1,2", both date
     * filters on and spanning the current year, and classify, customer group and customer off with
     * empty ids.
     */
    public void loadSettings() {
        // Used only for the default date range: with no stored desc the start is yyyy-01-01 and
        // the end yyyy-12-31 of the current year.
        int yearNow = Calendar.getInstance().get(Calendar.YEAR);// 获得年份
        Map<String, String> gongda_map = CookieTool.getValues(this, "contractamt", new String[]{"select", "number"});
        // A missing select turns the amount filter on, unlike the "0" given by the field
        // initializer.
        contractamt_select = gongda_map.get("select") == null ? "1" : gongda_map.get("select");
        contractamt_number = gongda_map.get("number") == null ? "100000.00" : gongda_map.get("number");
        savedContractamt_select = contractamt_select;
        savedContractamt_number = contractamt_number;

        Map<String, String> gongnian_map = CookieTool.getValues(this, "aging", new String[]{"select", "number"});
        aging_select = gongnian_map.get("select") == null ? "0" : gongnian_map.get("select");
        aging_number = gongnian_map.get("number") == null ? "12" : gongnian_map.get("number");
        savedAging_select = aging_select;
        savedAging_number = aging_number;

        Map<String, String> kuli_map = CookieTool.getValues(this, "finishrate", new String[]{"select", "number"});
        finishrate_select = kuli_map.get("select") == null ? "0" : kuli_map.get("select");
        finishrate_number = kuli_map.get("number") == null ? "50" : kuli_map.get("number");
        savedFinishrate_select = finishrate_select;
        savedFinishrate_number = finishrate_number;

        Map<String, String> range_map2 = CookieTool.getValues(this, "rangeselect", new String[]{"select"});
        range_select = range_map2.get("select") == null ? "0" : range_map2.get("select");
        savedRange_select = range_select;

        Map<String, String> status_map = CookieTool.getValues(this, "status", "select", "desc_id", "desc_desc");
        status_select = status_map.get("select") == null ? "1" : status_map.get("select");
        status_id = status_map.get("desc_id") == null ? "1,2" : status_map.get("desc_id");
        status_desc = status_map.get("desc_desc") == null ? "1,2" : status_map.get("desc_desc");
        // The default "1,2" description is replaced by the localized approved and begun labels
        // joined by a comma; "0" means no status and is shown empty, as onActivityResult also does
        // for request 102.
        if ("1,2".equals(status_desc)) {
            status_desc = ResourceCache.getInstance(this).getLocalizedString(R.string.approved) + ","
                    + ResourceCache.getInstance(this).getLocalizedString(R.string.had_begin);
        } else if ("0".equals(status_desc)) {
            status_desc = "";
        }
        savedStatus_select = status_select;
        savedStatus_id = status_id;

        Map<String, String> startdate_map = CookieTool.getValues(this, "startdate", new String[]{"select", "desc"});
        startdate_select = startdate_map.get("select") == null ? "1" : startdate_map.get("select");
        startdate_desc = startdate_map.get("desc") == null ? yearNow + "-01-01" : startdate_map.get("desc");
        savedStartdate_select = startdate_select;
        savedStartdate_desc = startdate_desc;

        Map<String, String> enddate_map = CookieTool.getValues(this, "enddate", new String[]{"select", "desc"});
        enddate_select = enddate_map.get("select") == null ? "1" : enddate_map.get("select");
        enddate_desc = enddate_map.get("desc") == null ? yearNow + "-12-31" : enddate_map.get("desc");
        savedEnddate_select = enddate_select;
        savedEnddate_desc = enddate_desc;

        Map<String, String> classify_map = CookieTool.getValues(this, "classify", "select", "desc_id", "desc_desc");
        classify_select = classify_map.get("select") == null ? "0" : classify_map.get("select");
        classify_id = classify_map.get("desc_id") == null ? "" : classify_map.get("desc_id");
        classify_desc = classify_map.get("desc_desc") == null ? "" : classify_map.get("desc_desc");
        savedClassify_select = classify_select;
        savedClassify_id = classify_id;

        Map<String, String> cusgroup_map = CookieTool.getValues(this, "cusgroup", "select", "desc_id", "desc_desc");
        cusgroup_select = cusgroup_map.get("select") == null ? "0" : cusgroup_map.get("select");
        cusgroup_id = cusgroup_map.get("desc_id") == null ? "" : cusgroup_map.get("desc_id");
        cusgroup_desc = cusgroup_map.get("desc_desc") == null ? "" : cusgroup_map.get("desc_desc");
        savedCusgroup_select = cusgroup_select;
        savedCusgroup_id = cusgroup_id;

        Map<String, String> cus_map = CookieTool.getValues(this, "cus", "select", "desc_id", "desc_desc");
        cus_select = cus_map.get("select") == null ? "0" : cus_map.get("select");
        cus_id = cus_map.get("desc_id") == null ? "" : cus_map.get("desc_id");
        cus_desc = cus_map.get("desc_desc") == null ? "" : cus_map.get("desc_desc");
        savedCus_select = cus_select;
        savedCus_id = cus_id;
    }

    /**
     * 发送刷新广播，刷新列表
     */
    public void sendRefreshBroadcast() {
        // Index changes take precedence over any flag or value change, and only one action is
        // sent: if the signing period changed, "settingrefresh_qianshudate" goes out even when a
        // sort index changed too.
        if (savedQianshuDateIndex != qianshuDateIndex || savedImportContractSortIndex != importContractSortIndex || savedSortIndex != sortIndex) {// 签单时间或排序改变必刷新
            Intent inte = new Intent();
            if (savedQianshuDateIndex != qianshuDateIndex) {
                inte.setAction("settingrefresh_qianshudate");
            } else if (savedImportContractSortIndex != importContractSortIndex) {
                inte.setAction("settingrefresh_importcontract");
            } else if (savedSortIndex != sortIndex) {
                inte.setAction("settingrefresh_attention");
            }
            sendBroadcast(inte);
        } else if (savedContractamt_select.equals(contractamt_select) && savedAging_select.equals(aging_select) && savedFinishrate_select.equals(finishrate_select) && savedRange_select.equals(range_select)) {
            if (savedStatus_select.equals(status_select) && savedStartdate_select.equals(startdate_select) && savedEnddate_select.equals(enddate_select) && savedClassify_select.equals(classify_select) && savedCusgroup_select.equals(cusgroup_select) && savedCus_select.equals(cus_select)) {// 选中状态均未改变时，只比较数值
                // With all flags unchanged, a value counts only while its filter is on. For
                // example, amount "100000.00" edited to "50000" with contractamt_select "1" sends
                // the import refresh, but the same edit with the flag "0" does not. A rangeIndex
                // change counts whatever range_select is. If neither branch matches, nothing is
                // sent.
                if ((!savedContractamt_number.equals(contractamt_number) && "1".equals(contractamt_select)) || (!savedAging_number.equals(aging_number) && "1".equals(aging_select)) || (!savedFinishrate_number.equals(finishrate_number) && "1".equals(finishrate_select)) || savedRangeIndex != rangeIndex) {
                    Intent inte = new Intent();
                    inte.setAction("settingrefresh_importcontract");
                    sendBroadcast(inte);
                } else if ((!savedStatus_id.equals(status_id) && "1".equals(status_select)) || (!savedStartdate_desc.equals(startdate_desc) && "1".equals(startdate_select)) || (!savedEnddate_desc.equals(enddate_desc) && "1".equals(enddate_select)) || (!savedClassify_id.equals(classify_id) && "1".equals(classify_select)) || (!savedCusgroup_id.equals(cusgroup_id) && "1".equals(cusgroup_select)) || (!savedCus_id.equals(cus_id) && "1".equals(cus_select))) {
                    Intent inte = new Intent();
                    inte.setAction("settingrefresh_attention");
                    sendBroadcast(inte);
                }
            } else {// 关注合同的筛选项改变
                Intent inte = new Intent();
                inte.setAction("settingrefresh_attention");
                sendBroadcast(inte);
            }
        } else {// 重要合同的筛选项改变
            Intent inte = new Intent();
            inte.setAction("settingrefresh_importcontract");
            sendBroadcast(inte);
        }
    }

    @Override
    protected void Destroy() {
    }

    /**
     * Binds every view the other methods use, then wires listeners and labels; restoreState,
     * reached from initDate, writes into these views, so they must be bound before it runs.
     */
    @Override
    protected void findViewById() {
        TextView tv = (TextView) findViewById(R.id.tv1);
        // The comparison label tv1 is set to the literal "<=" and is not taken from ResourceCache
        // like the labels in setTcTvLabel.
        tv.setText("<=");

        tv_qianshudate = (TextView) findViewById(R.id.tv_qianshudate);
        ll_qianshudate = (LinearLayout) findViewById(R.id.ll_qianshudate);
        ig_contractamt = (ImageView) findViewById(R.id.ig_contractamt);
        et_contractamt = (QianFenWeiEditText) findViewById(R.id.et_contractamt);
        ll_contractamt = (LinearLayout) findViewById(R.id.ll_contractamt);
        ig_aging = (ImageView) findViewById(R.id.ig_aging);
        et_aging = (EditText) findViewById(R.id.et_aging);
        ll_aging = (LinearLayout) findViewById(R.id.ll_aging);
        ig_rate = (ImageView) findViewById(R.id.ig_rate);
        et_rate = (EditText) findViewById(R.id.et_rate);
        ll_rate = (LinearLayout) findViewById(R.id.ll_rate);
        ig_range = (ImageView) findViewById(R.id.ig_range);
        tv_range = (TextView) findViewById(R.id.tv_range);
        ll_range = (LinearLayout) findViewById(R.id.ll_range);
        tv_sort = (TextView) findViewById(R.id.tv_sort);
        ll_sort = (LinearLayout) findViewById(R.id.ll_sort);

        ig_status = (ImageView) findViewById(R.id.ig_status);
        ig_statusr = (ImageView) findViewById(R.id.ig_statusr);
        tv_status = (TextView) findViewById(R.id.tv_status);
        ll_status = (LinearLayout) findViewById(R.id.ll_status);
        ig_startdate = (ImageView) findViewById(R.id.ig_startdate);
        ig_startdater = (ImageView) findViewById(R.id.ig_startdater);
        tv_startdate = (TextView) findViewById(R.id.tv_startdate);
        ll_startdate = (LinearLayout) findViewById(R.id.ll_startdate);
        ig_enddate = (ImageView) findViewById(R.id.ig_enddate);
        ig_enddater = (ImageView) findViewById(R.id.ig_enddater);
        tv_enddate = (TextView) findViewById(R.id.tv_enddate);
        ll_enddate = (LinearLayout) findViewById(R.id.ll_enddate);
        ig_classify = (ImageView) findViewById(R.id.ig_classify);
        ig_classifyr = (ImageView) findViewById(R.id.ig_classifyr);
        tv_classify = (TextView) findViewById(R.id.tv_classify);
        ll_classify = (LinearLayout) findViewById(R.id.ll_classify);
        ig_cusgroup = (ImageView) findViewById(R.id.ig_cusgroup);
        ig_cusgroupr = (ImageView) findViewById(R.id.ig_cusgroupr);
        tv_cusgroup = (TextView) findViewById(R.id.tv_cusgroup);
        ll_cusgroup = (LinearLayout) findViewById(R.id.ll_cusgroup);
        ig_cus = (ImageView) findViewById(R.id.ig_cus);
        ig_cusr = (ImageView) findViewById(R.id.ig_cusr);
        tv_cus = (TextView) findViewById(R.id.tv_cus);
        ll_cus = (LinearLayout) findViewById(R.id.ll_cus);
        tv_sort2 = (TextView) findViewById(R.id.tv_sort2);
        ll_sort2 = (LinearLayout) findViewById(R.id.ll_sort2);
        // Listener setup dereferences the fields bound above, so it has to stay after them.
        setClickListeners();
        setTcTvLabel();
    }

    /**
     * Binds click listeners used by the settings screen.
     */
    public void setClickListeners() {
        // Row taps toggle a flag or open a list picker; the separate *r icons open the lookup or
        // calendar for the same filter, so a row tap never opens a picker for status, dates,
        // classify, group or customer.
        ll_qianshudate.setOnClickListener(this);
        ll_contractamt.setOnClickListener(this);
        ll_aging.setOnClickListener(this);
        ll_rate.setOnClickListener(this);
        ll_sort.setOnClickListener(this);
        ll_status.setOnClickListener(this);
        ll_startdate.setOnClickListener(this);
        ll_enddate.setOnClickListener(this);
        ll_classify.setOnClickListener(this);
        ll_cusgroup.setOnClickListener(this);
        ll_cus.setOnClickListener(this);
        ll_sort2.setOnClickListener(this);
        ll_range.setOnClickListener(this);

        ig_statusr.setOnClickListener(this);
        ig_startdater.setOnClickListener(this);
        ig_enddater.setOnClickListener(this);
        ig_classifyr.setOnClickListener(this);
        ig_cusgroupr.setOnClickListener(this);
        ig_cusr.setOnClickListener(this);
        // Range has three targets: the row and its icon both toggle the flag, while its text opens
        // the period picker under request 109.
        ig_range.setOnClickListener(this);
        tv_range.setOnClickListener(this);
        et_contractamt.setSeletAll(true);
    }

    /**
     * dateFormat must be read before restoreState, because restoreState formats the stored dates
     * with it.
     */
    @Override
    protected void initDate(Bundle extras) {
        dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        restoreState();
    }

    /**
     * Restores selection state and values from SharedPreferences into the UI.
     */
    public void restoreState() {
        // Each local shadows the saved* field of the same name; the value goes to the working
        // field and, through this., to the saved copy used later for change detection.
        int savedQianshuDateIndex = getSavedIndex("qianshudate");
        qianshuDateIndex = savedQianshuDateIndex;
        this.savedQianshuDateIndex = savedQianshuDateIndex;
        // Indices 0..5 match the keys of the list open(100) builds; any other stored value leaves
        // the text as laid out.
        switch (savedQianshuDateIndex) {
            case 0:
                tv_qianshudate.setText("" + ResourceCache.getInstance(this).getLocalizedString(R.string.yuenei1));
                break;
            case 1:
                tv_qianshudate.setText("" + ResourceCache.getInstance(this).getLocalizedString(R.string.yuenei2));
                break;
            case 2:
                tv_qianshudate.setText("" + ResourceCache.getInstance(this).getLocalizedString(R.string.yuenei3));
                break;
            case 3:
                tv_qianshudate.setText("" + ResourceCache.getInstance(this).getLocalizedString(R.string.yuenei6));
                break;
            case 4:
                tv_qianshudate.setText("" + ResourceCache.getInstance(this).getLocalizedString(R.string.yuenei12));
                break;
            case 5:
                tv_qianshudate.setText("" + ResourceCache.getInstance(this).getLocalizedString(R.string.SaleContracts_FilterCurrentYear));
                break;
        }
        int savedRangeIndex = getSavedIndex("range");
        rangeIndex = savedRangeIndex;
        this.savedRangeIndex = savedRangeIndex;
        switch (savedRangeIndex) {
            case 0:
                tv_range.setText("" + ResourceCache.getInstance(this).getLocalizedString(R.string.yuenei1));
                break;
            case 1:
                tv_range.setText("" + ResourceCache.getInstance(this).getLocalizedString(R.string.yuenei2));
                break;
            case 2:
                tv_range.setText("" + ResourceCache.getInstance(this).getLocalizedString(R.string.yuenei3));
                break;
            case 3:
                tv_range.setText("" + ResourceCache.getInstance(this).getLocalizedString(R.string.yuenei6));
                break;
            case 4:
                tv_range.setText("" + ResourceCache.getInstance(this).getLocalizedString(R.string.yuenei12));
                break;
            case 5:
                tv_range.setText("" + ResourceCache.getInstance(this).getLocalizedString(R.string.SaleContracts_FilterCurrentYear));
                break;
        }
        int savedImportContractSortIndex = getSavedIndex("importcontractsort");
        importContractSortIndex = savedImportContractSortIndex;
        this.savedImportContractSortIndex = savedImportContractSortIndex;
        // Cases 0..3 match the keys open(101) can offer; 9, stored when none of the four flags is
        // on, matches no case here, and the text is cleared further down because the sort row is
        // then hidden.
        switch (savedImportContractSortIndex){
            case 0:
                tv_sort.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.con_cprice));
                break;
            case 1:
                tv_sort.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.aging));
                break;
            case 2:
                tv_sort.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.finishrate));
                break;
            case 3:
                tv_sort.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.signed));
                break;
        }
        
        int savedSortIndex = getSavedIndex("sort");
        sortIndex = savedSortIndex;
        this.savedSortIndex = savedSortIndex;
        // The second sort offers only 0 (amount) and 1 (signing date), as in open(108).
        switch (savedSortIndex){
            case 0:
                tv_sort2.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.con_cprice));
                break;
            case 1:
                tv_sort2.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.tc_sign_date));
                break;
        }

        // 基于现有设置，还原用户合同设定
        loadSettings();

        // The stored amount is shown with two decimals; saveSettings strips commas from this text
        // before storing it.
        et_contractamt.setText(
                CommonUtils.formatDecimal(contractamt_number, 2));
        et_aging.setText(aging_number);
        et_rate.setText(finishrate_number);
        tv_status.setText(status_desc);
        tv_classify.setText(classify_desc);
        tv_cusgroup.setText(cusgroup_desc);
        tv_cus.setText(cus_desc);// 客户
        // Stored dates are converted to dateFormat for display; saveSettings converts the text
        // back with normalizeDate.
        tv_startdate.setText(DateUtil.formatDate(this, startdate_desc, dateFormat));
        tv_enddate.setText(DateUtil.formatDate(this, enddate_desc, dateFormat));

        // selproj01 marks a filter off and selproj02 on; toggleSelection uses the same pairing.
        if ("0".equals(contractamt_select)) {
            ig_contractamt
                    .setBackgroundResource(R.drawable.selproj01);
        } else {
            ig_contractamt
                    .setBackgroundResource(R.drawable.selproj02);
        }
        if ("0".equals(aging_select)) {
            ig_aging
                    .setBackgroundResource(R.drawable.selproj01);
        } else {
            ig_aging
                    .setBackgroundResource(R.drawable.selproj02);
        }
        if ("0".equals(finishrate_select)) {
            ig_rate
                    .setBackgroundResource(R.drawable.selproj01);
        } else {
            ig_rate
                    .setBackgroundResource(R.drawable.selproj02);
        }
        if ("0".equals(range_select)) {
            ig_range
                    .setBackgroundResource(R.drawable.selproj01);
        } else {
            ig_range
                    .setBackgroundResource(R.drawable.selproj02);
        }
        // The sort row appears only when two or more of amount, aging, rate and range are on:
        // flags 1,0,1,0 sum to 2 and the row shows, while one or none hides it and clears its
        // text.
        int selectSum = Integer.parseInt(contractamt_select) + Integer.parseInt(aging_select) + Integer.parseInt(finishrate_select) + Integer.parseInt(range_select);
        if (selectSum > 1) {
            ll_sort.setVisibility(View.VISIBLE);
        } else {
            ll_sort.setVisibility(View.GONE);
            tv_sort.setText("");
        }

        if ("0".equals(status_select)) {
            ig_status
                    .setBackgroundResource(R.drawable.selproj01);
        } else {
            ig_status
                    .setBackgroundResource(R.drawable.selproj02);
        }
        if ("0".equals(startdate_select)) {
            ig_startdate
                    .setBackgroundResource(R.drawable.selproj01);
        } else {
            ig_startdate
                    .setBackgroundResource(R.drawable.selproj02);
        }
        if ("0".equals(enddate_select)) {
            ig_enddate
                    .setBackgroundResource(R.drawable.selproj01);
        } else {
            ig_enddate
                    .setBackgroundResource(R.drawable.selproj02);
        }
        if ("0".equals(classify_select)) {
            ig_classify
                    .setBackgroundResource(R.drawable.selproj01);
        } else {
            ig_classify
                    .setBackgroundResource(R.drawable.selproj02);
        }

        if ("0".equals(cusgroup_select)) {
            ig_cusgroup
                    .setBackgroundResource(R.drawable.selproj01);
        } else {
            ig_cusgroup
                    .setBackgroundResource(R.drawable.selproj02);
        }
        if ("0".equals(cus_select)) {
            ig_cus.setBackgroundResource(R.drawable.selproj01);
        } else {
            ig_cus.setBackgroundResource(R.drawable.selproj02);
        }

    }

    /**
     * The back arrow repeats the onKeyDown sequence, so the two exits must stay in step: rate cap,
     * the four saveIndex calls, saveSettings, then sendRefreshBroadcast and finish.
     */
    public void initNavBar() {
        navBarLayout.setHomeIcon(
                R.drawable.return_arrow_nor_new,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String value = et_rate.getText().toString();
                        if (value.length() > 2) {// 超过两位时按100处理
                            et_rate.setText("100");
                        }

                        saveIndex("qianshudate", qianshuDateIndex);
                        saveIndex("range", rangeIndex);
                        saveIndex("importcontractsort", importContractSortIndex);
                        saveIndex("sort", sortIndex);
                        saveSettings();
                        sendRefreshBroadcast();
                        finish();
                    }
                });
    }

    @Override
    protected void initTitle(NavBarLayout layout) {
        // navBarLayout must be set before initNavBar, which uses that field.
        navBarLayout = layout;
        navBarLayout.setTitle(R.string.Setting);
        initNavBar();
    }

    /**
     * Each request code matches the one its launcher used: 100, 101, 108 and 109 come from open,
     * and 102, 105, 106 and 107 from openSelectLookup. Results only update views and working
     * fields; nothing is stored until the screen is left. A null data returns early and leaves
     * everything as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (data == null)
                return;
            LookupModel model = (LookupModel) data.getExtras().getSerializable(
                    "model");
            tv_qianshudate.setText(model.getValue());
            // The model key is the index string open built, e.g. "3" for the fourth period, so
            // parseInt turns it straight back into the index.
            qianshuDateIndex = Integer.parseInt(model.getKey());// 本次选择的签单时间下标
        } else if (requestCode == 109) {
            if (data == null)
                return;
            LookupModel model = (LookupModel) data.getExtras().getSerializable(
                    "model");
            tv_range.setText(model.getValue());
            rangeIndex = Integer.parseInt(model.getKey());
        } else if (requestCode == 101) {
            if (data == null)
                return;
            LookupModel model = (LookupModel) data.getExtras().getSerializable(
                    "model");
            tv_sort.setText(model.getValue());
            // Sort keys are the fixed codes 0..3 even when some entries were left out, so picking
            // aging gives 1 whether or not amount was offered.
            importContractSortIndex = Integer.parseInt(model.getKey());
        } else if (requestCode == 102) {// 合同状态
            if (data == null)
                return;
            String desc_desc = data.getStringExtra("desc_desc");
            String desc_id = data.getStringExtra("desc_id");
            // A description of "0" is shown as empty text, matching loadSettings; the id is kept
            // as returned.
            if ("0".equals(desc_desc)) {
                tv_status.setText("");
            } else {
                tv_status.setText(desc_desc);
            }
            // Only the id goes into a field; the description is kept only in tv_status.
            status_id = desc_id;

        } else if (requestCode == 105) {// 客户分类
            if (data == null)
                return;
            String desc_desc = data.getStringExtra("desc_desc");
            String desc_id = data.getStringExtra("desc_id");
            tv_classify.setText(desc_desc);
            classify_id = desc_id;
        } else if (requestCode == 106) {// 客户组
            if (data == null)
                return;
            String desc_desc = data.getStringExtra("desc_desc");
            String desc_id = data.getStringExtra("desc_id");
            tv_cusgroup.setText(desc_desc);
            cusgroup_id = desc_id;
        } else if (requestCode == 107) {// 客户
            if (data == null)
                return;
            // The customer comes back as a Parcelable under "ContractCustomerModel"; if it is
            // missing the method returns and the previous customer stays in place.
            ContractCustomerModel cusModel = (ContractCustomerModel) data.getExtras()
                    .getParcelable("ContractCustomerModel");
            if (cusModel == null) {
                return;
            } else {
                tv_cus.setText(cusModel.getCustomerName());
                cus_id = cusModel.getCustomerId();
            }
        } else if (requestCode == 108) {
            if (data == null)
                return;
            LookupModel model = (LookupModel) data.getExtras().getSerializable(
                    "model");
            tv_sort2.setText(model.getValue());
            sortIndex = Integer.parseInt(model.getKey());
        }
    }

    /**
     * This screen only sends broadcasts; its receive hook and filter hook do nothing, and
     * registerReceiver returns false.
     */
    @Override
    protected void oonReceive(String action, int what, Bundle b) {
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
    }

    /**
     * Every id looked up in findViewById must exist in this layout.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.contract_setting_layout;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to toggleSelection for flags, open for list pickers,
        // openSelectLookup for lookups, and a CalendarDialog for the two dates.
        switch (v.getId()) {
            case R.id.ll_qianshudate:// 签单时间
                open(100);
                break;
            case R.id.ll_contractamt:// 合同金额筛选
                toggleSelection(ig_contractamt);
                break;
            case R.id.ll_aging:// 账龄
                toggleSelection(ig_aging);
                break;
            case R.id.ll_rate:// 完成率
                toggleSelection(ig_rate);
                break;
            case R.id.ll_range:// 本期内签订
            case R.id.ig_range:// 本期内签订
                toggleSelection(ig_range);
                break;
            case R.id.tv_range:// 选择本期范围
                open(109);
                break;
            case R.id.ll_sort:// 排序栏
                open(101);
                break;
            case R.id.ll_status:// 合同状态
                toggleSelection(ig_status);
                break;
            case R.id.ig_statusr:
                openSelectLookup(102);
                break;

            case R.id.ll_startdate:// 开工日期
                toggleSelection(ig_startdate);
                break;
            case R.id.ig_startdater:// 开工日期
            {
                String startDate = tv_startdate.getText().toString();
                String startDateValue = DateUtil.normalizeDate(this, startDate, dateFormat);
                // pickId 1 marks the start date so onDateSelected can route the result; the shown
                // text is normalized first so showDate receives the stored form rather than the
                // display form.
                CalendarDialog calendarDialog = new CalendarDialog(this, this, 1, false);
                calendarDialog.showDate(startDateValue);
                calendarDialog.show();
            }
            break;
            case R.id.ll_enddate:// 完工日期
                toggleSelection(ig_enddate);
                break;
            case R.id.ig_enddater:// 完工日期
            {
                String endDate = tv_enddate.getText().toString();
                String endDateValue = DateUtil.normalizeDate(this, endDate, dateFormat);
                // pickId 2 marks the end date; onDateSelected treats any id other than 1 as the
                // end date and reads altDateValue for it.
                CalendarDialog calendarDialog = new CalendarDialog(this, this, 2, false);
                calendarDialog.showDate(endDateValue);
                calendarDialog.show();
            }
            break;
            case R.id.ll_classify:// 客户分类
                toggleSelection(ig_classify);

                break;
            case R.id.ig_classifyr:// 客户分类
                openSelectLookup(105);
                break;

            case R.id.ll_cusgroup:// 客户组
                toggleSelection(ig_cusgroup);

                break;
            case R.id.ig_cusgroupr:// 客户组
                openSelectLookup(106);
                break;
            case R.id.ll_cus:// 客户
                toggleSelection(ig_cus);
                break;
            case R.id.ig_cusr:// 客户
                openSelectLookup(107);
                break;
            case R.id.ll_sort2:
                open(108);
                break;

            default:
                break;
        }
    }

    public void saveIndexPlaceholderNotUsed() {
    }

    /**
     * 打开状态、客户分类、客户组或客户的选择界面
     *
     * @param type 请求码
     */
    public void openSelectLookup(int type) {
        // Status, classify and group share one lookup screen told apart by the "flag" extra; the
        // customer uses its own screen, and any other code starts nothing.
        Intent intent = new Intent(this, ContractSettingSelectLookupActivity.class);
        switch (type) {
            case 102:
                intent.putExtra("flag", "status");
                startActivityForResult(intent, type);
                break;
            case 105:
                intent.putExtra("flag", "classify");
                startActivityForResult(intent, type);
                break;
            case 106:
                intent.putExtra("flag", "cusgroup");
                startActivityForResult(intent, type);
                break;
            case 107:
                // The customer result comes back as a ContractCustomerModel parcelable, handled
                // under 107 in onActivityResult.
                Intent intent1 = new Intent(this, PickCustomerActivity.class);
                intent1.putExtra("title", "customer");
                startActivityForResult(intent1, 107);
                break;
            default:
                break;
        }
    }

    /**
     * 切换筛选条件的选中状态
     *
     * @param icon 被切换的图标
     */
    public void toggleSelection(ImageView icon) {
        // Flips the flag and drawable of the tapped filter's icon; ids not listed fall straight
        // through to the sort update below.
        switch (icon.getId()) {
            case R.id.ig_contractamt:// 合同金额筛选
                if ("0".equals(contractamt_select)) {
                    contractamt_select = "1";
                    ig_contractamt
                            .setBackgroundResource(R.drawable.selproj02);

                } else {
                    contractamt_select = "0";
                    ig_contractamt
                            .setBackgroundResource(R.drawable.selproj01);
                }
                break;
            case R.id.ig_aging:// 账龄
                if ("0".equals(aging_select)) {
                    aging_select = "1";
                    ig_aging
                            .setBackgroundResource(R.drawable.selproj02);
                } else {
                    aging_select = "0";
                    ig_aging.setBackgroundResource(R.drawable.selproj01);
                }
                break;
            case R.id.ig_rate:// 完成率
                if ("0".equals(finishrate_select)) {
                    finishrate_select = "1";
                    ig_rate.setBackgroundResource(R.drawable.selproj02);
                } else {
                    finishrate_select = "0";
                    ig_rate.setBackgroundResource(R.drawable.selproj01);
                    // Clearing the sort text here is followed by the priority update below, which
                    // sets it again whenever another of the four flags is still on.
                    tv_sort.setText("");
                }
                break;
            case R.id.ig_range:// 本期内签订
                if ("0".equals(range_select)) {
                    range_select = "1";
                    ig_range.setBackgroundResource(R.drawable.selproj02);
                } else {
                    range_select = "0";
                    ig_range.setBackgroundResource(R.drawable.selproj01);
                }
                break;

            case R.id.ig_status:// 合同状态
                if ("0".equals(status_select)) {
                    status_select = "1";
                    ig_status
                            .setBackgroundResource(R.drawable.selproj02);
                } else {
                    status_select = "0";
                    ig_status
                            .setBackgroundResource(R.drawable.selproj01);
                }
                break;
            case R.id.ig_startdate:// 开工日期
                if ("0".equals(startdate_select)) {
                    startdate_select = "1";
                    ig_startdate
                            .setBackgroundResource(R.drawable.selproj02);
                } else {
                    startdate_select = "0";
                    ig_startdate
                            .setBackgroundResource(R.drawable.selproj01);
                }
                break;
            case R.id.ig_enddate:// 完工日期
                if ("0".equals(enddate_select)) {
                    enddate_select = "1";
                    ig_enddate
                            .setBackgroundResource(R.drawable.selproj02);
                } else {
                    enddate_select = "0";
                    ig_enddate
                            .setBackgroundResource(R.drawable.selproj01);
                }
                break;
            case R.id.ig_classify:// 客户分类
                if ("0".equals(classify_select)) {
                    classify_select = "1";
                    ig_classify
                            .setBackgroundResource(R.drawable.selproj02);
                } else {
                    classify_select = "0";
                    ig_classify
                            .setBackgroundResource(R.drawable.selproj01);
                }
                break;
            case R.id.ig_cusgroup:// 客户组
                if ("0".equals(cusgroup_select)) {
                    cusgroup_select = "1";
                    ig_cusgroup
                            .setBackgroundResource(R.drawable.selproj02);
                } else {
                    cusgroup_select = "0";
                    ig_cusgroup
                            .setBackgroundResource(R.drawable.selproj01);
                }
                break;
            case R.id.ig_cus:// 客户
                if ("0".equals(cus_select)) {
                    cus_select = "1";
                    ig_cus.setBackgroundResource(R.drawable.selproj02);
                } else {
                    cus_select = "0";
                    ig_cus.setBackgroundResource(R.drawable.selproj01);
                }
                break;
            default:
                break;
        }

        // Runs after every toggle, including status, dates and customer filters; the sort row is
        // shown only when two or more of amount, aging, rate and range are on.
        int selectSum = Integer.parseInt(contractamt_select) + Integer.parseInt(aging_select) + Integer.parseInt(finishrate_select) + Integer.parseInt(range_select);
        if (selectSum > 1) {
            ll_sort.setVisibility(View.VISIBLE);
        } else {
            ll_sort.setVisibility(View.GONE);
            tv_sort.setText("");
        }
        // The import sort index is reset to the first enabled filter in the fixed order amount 0,
        // aging 1, rate 2, range 3, replacing any earlier pick; e.g. with aging and range on it
        // becomes 1 with the aging label. With none on it becomes 9 and the text stays cleared.
        if ("1".equals(contractamt_select)) {
            importContractSortIndex = 0;
            tv_sort.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.con_cprice));
        } else if ("1".equals(aging_select)) {
            importContractSortIndex = 1;
            tv_sort.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.aging));
        } else if ("1".equals(finishrate_select)) {
            importContractSortIndex = 2;
            tv_sort.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.finishrate));
        } else if ("1".equals(range_select)) {
            importContractSortIndex = 3;
            tv_sort.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.signed));
        } else {
            importContractSortIndex = 9;
        }
    }

    public static void launch(Context context) {
        // Starts the screen with no extras; all state is loaded from preferences in initDate.
        Intent intent = new Intent(context, ContractSettingActivity.class);
        context.startActivity(intent);
    }

    private void open(int type) {
        // Builds the LookupModel list for a list picker, passes the current index as the "cache"
        // string, and starts it for a result under the same code; keys are index strings that
        // onActivityResult parses back.
        Intent intent = new Intent(this, SelectCustomerLookupActivity.class);
        Bundle bundle = new Bundle();
        switch (type) {
            case 100:
                ArrayList<LookupModel> cacheList = new ArrayList<LookupModel>();
                cacheList.add(new LookupModel("", "" + 0, ResourceCache.getInstance(this).getLocalizedString(R.string.yuenei1)));
                cacheList.add(new LookupModel("", "" + 1, ResourceCache.getInstance(this).getLocalizedString(R.string.yuenei2)));
                cacheList.add(new LookupModel("", "" + 2, ResourceCache.getInstance(this).getLocalizedString(R.string.yuenei3)));
                cacheList.add(new LookupModel("", "" + 3, ResourceCache.getInstance(this).getLocalizedString(R.string.yuenei6)));
                cacheList.add(new LookupModel("", "" + 4, ResourceCache.getInstance(this).getLocalizedString(R.string.yuenei12)));
                cacheList.add(new LookupModel("", "" + 5, ResourceCache.getInstance(this).getLocalizedString(R.string.SaleContracts_FilterCurrentYear)));
                bundle.putSerializable("data", cacheList);
                bundle.putString("cache", "" + qianshuDateIndex);
                break;
            case 101:
                // Only enabled filters are offered, but each keeps its fixed key, so with aging
                // and range on the list holds keys "1" and "3".
                ArrayList<LookupModel> sortList = new ArrayList<LookupModel>();
                if ("1".equals(contractamt_select)) {
                    sortList.add(new LookupModel("", "" + 0, ResourceCache.getInstance(this).getLocalizedString(R.string.con_cprice)));
                }
                if ("1".equals(aging_select)) {
                    sortList.add(new LookupModel("", "" + 1, ResourceCache.getInstance(this).getLocalizedString(R.string.aging)));
                }
                if ("1".equals(finishrate_select)) {
                    sortList.add(new LookupModel("", "" + 2, ResourceCache.getInstance(this).getLocalizedString(R.string.finishrate)));
                }
                if ("1".equals(range_select)) {
                    sortList.add(new LookupModel("", "" + 3, ResourceCache.getInstance(this).getLocalizedString(R.string.signed)));
                }
                bundle.putSerializable("data", sortList);
                bundle.putString("cache", "" + importContractSortIndex);
                break;
            case 108:
                ArrayList<LookupModel> sortList2 = new ArrayList<LookupModel>();
                sortList2.add(new LookupModel("", "" + 0, ResourceCache.getInstance(this).getLocalizedString(R.string.con_cprice)));
                sortList2.add(new LookupModel("", "" + 1, ResourceCache.getInstance(this).getLocalizedString(R.string.tc_sign_date)));
                bundle.putSerializable("data", sortList2);
                bundle.putString("cache", "" + sortIndex);
                break;
            case 109:
                // The range picker offers the same six periods as the signing-period list but
                // reads and writes its own rangeIndex.
                ArrayList<LookupModel> cacheList5 = new ArrayList<LookupModel>();
                cacheList5.add(new LookupModel("", "" + 0, ResourceCache.getInstance(this).getLocalizedString(R.string.yuenei1)));
                cacheList5.add(new LookupModel("", "" + 1, ResourceCache.getInstance(this).getLocalizedString(R.string.yuenei2)));
                cacheList5.add(new LookupModel("", "" + 2, ResourceCache.getInstance(this).getLocalizedString(R.string.yuenei3)));
                cacheList5.add(new LookupModel("", "" + 3, ResourceCache.getInstance(this).getLocalizedString(R.string.yuenei6)));
                cacheList5.add(new LookupModel("", "" + 4, ResourceCache.getInstance(this).getLocalizedString(R.string.yuenei12)));
                cacheList5.add(new LookupModel("", "" + 5, ResourceCache.getInstance(this).getLocalizedString(R.string.SaleContracts_FilterCurrentYear)));
                bundle.putSerializable("data", cacheList5);
                bundle.putString("cache", "" + rangeIndex);
                break;
        }
        // A type not handled above starts the picker with an empty bundle.
        intent.putExtras(bundle);
        startActivityForResult(intent, type);
    }

    /**
     * Sets one date and, if the pair would then be out of order, moves the other date to match, so
     * the start never falls after the end. The check uses String.compareTo, which follows date
     * order only for zero-padded year-month-day strings such as those loadSettings builds by
     * default.
     */
    @Override
    public void onDateSelected(String dateValue, String altDateValue, int pickId) {
        if (pickId == 1) {
            String selectedStartDate = DateUtil.formatDate(this, dateValue, dateFormat);
            tv_startdate.setText(selectedStartDate);
            startdate_desc = dateValue;
            // A start later than the current end pulls the end forward to the same value; an equal
            // date leaves the end alone.
            if (dateValue.compareTo(enddate_desc) > 0) {
                tv_enddate.setText(selectedStartDate);
                enddate_desc = dateValue;
            }
        } else {
            // The end date is taken from altDateValue, not from dateValue as the start is.
            String selectedEndDate = DateUtil.formatDate(this, altDateValue, dateFormat);
            tv_enddate.setText(selectedEndDate);
            enddate_desc = altDateValue;
            // An end earlier than the current start pulls the start back to it, so the range stays
            // non-empty.
            if (startdate_desc.compareTo(altDateValue) > 0) {
                tv_startdate.setText(selectedEndDate);
                startdate_desc = altDateValue;
            }
        }
    }
}
