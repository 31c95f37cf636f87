/*
 * Shows the expense types a user can start a new expense from, taken from the cached
 * "erexphExptype" lookup and trimmed by login and display settings. Tapping a type builds a
 * NewExpenseModel carrying any invoice passed in and opens the matching next screen: relate-erout
 * for key "2", outwork for key "1", project/WBS for all others. The bottom button hides the guide
 * after a confirm dialog. When the guide flag is "1", the combined new-expense screen opens at
 * once. findViewById reads the intent and loads the types before initDate builds the adapter over
 * typeList.
 */
package com.dorrafen.psa.activity.expenses.activity;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.erout.activity.RelateEroutActivity;
import com.dorrafen.psa.activity.expenses.ExpenseNewTypeActivity;
import com.dorrafen.psa.activity.expenses.ExpenseRelevanceOutworkActivity;
import com.dorrafen.psa.activity.expenses.adapter.TypeIconAdapter;
import com.dorrafen.psa.activity.expenses.manager.ExpenseDocListManager;
import com.dorrafen.psa.activity.expenses.model.ExpInvoiceModel;
import com.dorrafen.psa.activity.expenses.model.NewExpenseModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.prefs.ModuleCodes;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 新增费用
 *
 */
public class ExpenseTypeActivity extends BaseActivity {

    public PullableRecycleView recyclerView;
    public PullToRefreshLayout refreshLayout;
    protected LinearLayout bottomLayout;
    protected BottomButtonBar bottomButtons;
    /**
     * Invoice passed in by the caller; may be null, in which case new expenses carry no invoice.
     */
    private ExpInvoiceModel invoiceModel;

    /**
     * Shared with the adapter created in initDate, and item clicks index into it by position.
     */
    public List<LookupModel> typeList = new ArrayList<>();

    /**
     * Builds the list of expense types, removing types "3", "1" and "2" when their settings are
     * "0". If exactly one type remains and the guide is not hidden, it is opened directly and this
     * screen closes.
     */
    private void loadTypes() {
        // The disburse switch is read from the login data with multi-process mode; "0" drops type
        // "3".
        String showBx = CookieTool.getValue(this, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swExpDisburse,Context.MODE_MULTI_PROCESS);
        typeList = LookupCache.getInstance(this).getLookupList("erexphExptype");
        Map<String, String> settingInfo = CookieTool.getValues(this, ModuleCodes.displaySettingSp,
                new String[]{ModuleCodes.outWorkCode, ModuleCodes.eroutModule});
        if (typeList != null) {

            if ("0".equals(showBx)) {
                removeType("3");
            }

            if (settingInfo.get(ModuleCodes.outWorkCode) != null && "0".equals(settingInfo.get(ModuleCodes.outWorkCode))) {
                removeType("1");
            }

            if (settingInfo.get(ModuleCodes.eroutModule) != null && "0".equals(settingInfo.get(ModuleCodes.eroutModule))) {
                removeType("2");
            }

        }
        if (typeList != null && typeList.size() == 1 && !TextUtils.equals("1", CommonUtils.getExpGuide(this))) {
            openType(typeList.get(0));
            finish();
        }
    }

    /**
     * Removes only the first entry with the given key; breaking right away avoids skipping
     * elements after the index shift.
     */
    private void removeType(String type) {
        for (int i = 0; i < typeList.size(); i++) {
            if (type.equals(typeList.get(i).getKey())) {
                typeList.remove(i);
                break;
            }
        }
    }
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            invoiceModel = (ExpInvoiceModel) intent.getSerializableExtra("invoiceModel");
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.expensetypeactivity_layout;
    }

    @Override
    protected void findViewById() {
        // Types are loaded before the views are found, so the single-type shortcut in loadTypes
        // can already use invoiceModel.
        getIntentData();
        loadTypes();
        recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        refreshLayout.setIscanPullUp(false);
        refreshLayout.setIscanPullDown(false);

        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomLayout.setVisibility(View.VISIBLE);
        bottomButtons = new BottomButtonBar(this, bottomLayout);
        // The button id 7 is the value guideListener switches on.
        bottomButtons.addButton(R.string.GuideHidden, 7, 0, R.color.White, 0);
        bottomButtons.setButtonClickListener(guideListener);
        // With the guide already hidden, the combined new-expense screen is opened straight away.
        if (TextUtils.equals("1", CommonUtils.getExpGuide(this))) {
            openNewExpense();
        }
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        ExpenseDocListManager.getInstance().addActivity(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(manager);

        // Built over typeList after loadTypes has filtered it, so click positions match typeList
        // entries.
        final BaseQuickAdapter<LookupModel, ? extends BaseViewHolder> adapter = new TypeIconAdapter(R.layout.expensetypeadapter_item, typeList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LookupModel lookupModel = typeList.get(position);
                openType(lookupModel);
            }
        }); 
    }

    @Override
    protected void initTitle(NavBarLayout titleLayout) {
        this.navBarLayout = titleLayout;
        titleLayout.setTitle(R.string.Exp_SelectTypeNavTitle);
        titleLayout.setHomeAsUp(this);
    }


    @Override
    protected void Destroy() {
    }



    @Override
    protected boolean registerReceiver() {
        // Returning false means no broadcast filter is registered and oonReceive is not called.
        return false;
    }

    @Override
    protected void oonReceive(String sign, int resultCode, Bundle bundle) {

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    public static void start(Activity activity, ExpInvoiceModel invoiceModel) {
        Intent intent = new Intent(activity, ExpenseTypeActivity.class);
        intent.putExtra("invoiceModel", invoiceModel);
        activity.startActivity(intent);
    }

    /**
     * Example: item key "1" with value "Outwork" gives a NewExpenseModel("Outwork", "1") and opens
     * ExpenseRelevanceOutworkActivity with empty reqid and relateid.
     */
    private void openType(LookupModel item) {
        String key = item.getKey();
        NewExpenseModel newExpenseModel = new NewExpenseModel(item.getValue(), key);
        if (invoiceModel != null) {
            newExpenseModel.setInvoiceModel(invoiceModel);
        }
        if ("2".equals(key)) {
            Intent intent = new Intent(this, RelateEroutActivity.class);
            intent.putExtra("newExpenseModel", newExpenseModel);
            intent.putExtra("type", "EXP");
            intent.putExtra("expSkipModel", "EXP");
            intent.putExtra("reqid", "");
            intent.putExtra("eroutreqid", "");
            startActivity(intent);
        } else if ("1".equals(key)) {
            Intent intent = new Intent(this, ExpenseRelevanceOutworkActivity.class);
            intent.putExtra("newExpenseModel",newExpenseModel);
            intent.putExtra("UriType","EXP");
            intent.putExtra("expSkipModel","EXP");
            intent.putExtra("reqid","");
            intent.putExtra("relateid","");
            startActivity(intent);
        } else {
            // Every key other than "1" and "2", including "3", goes to project/WBS selection.
            Intent intent = new Intent(this, ProjectWbsTaskActivity.class);
            intent.putExtra("newExpenseModel", newExpenseModel);
            startActivity(intent);
        }
    }

    /**
     * The button tag carries an ActionTag whose id picks the action; id 7 asks for confirmation
     * before hiding the guide.
     */
    public BottomButtonBar.ButtonClickListener guideListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View button) {
            ActionTag actionTag = (ActionTag) button.getTag();
            switch (actionTag.getId()) {
                case 7:
                    DialogHelper.getInstance().showOkCancelDialog(ExpenseTypeActivity.this, R.string.GuideMessage,
                            R.string.Message, 0, 0, null, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The flag "1" is what findViewById and loadTypes check, so
                                    // later visits skip the type list.
                                    CommonUtils.saveExpGuide(ExpenseTypeActivity.this, "1");
                                    openNewExpense();
                                }
                            }, false);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Starts the combined new-expense screen with empty project and WBS values, editorproj "1" and
     * the guide closed. It passes the caller's invoice along and uses empty docid and reqid.
     */
    private void openNewExpense() {
        NewExpenseModel newExpenseModel = new NewExpenseModel();
        newExpenseModel.setProj("");
        newExpenseModel.setProjdesc("");
        newExpenseModel.setWbs("");
        newExpenseModel.setWbsdesc("");
        newExpenseModel.setEditorproj("1");
        //开启大引导时候传递识别发票的json
        newExpenseModel.setInvoiceModel(invoiceModel);
        newExpenseModel.setCloseGuide(true);
        Intent intent = new Intent(this, ExpenseNewTypeActivity.class);
        intent.putExtra("NEWDETAIL_SIGN", "100");
        intent.putExtra("expenseDocListInsert", "");
        intent.putExtra("newExpenseModel", newExpenseModel);
        intent.putExtra("docid", "");
        intent.putExtra("reqid", "");
        startActivity(intent);
    }
}
