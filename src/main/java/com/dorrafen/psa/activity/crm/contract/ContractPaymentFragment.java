/*
 * Shows one contract's payment terms grouped by payment group, loaded from the group list request
 * into a RecyclerView through PaymentGroupAdapter2. A floating menu opens NewDetailActivity to add
 * a term. The contract id, price, decimal places and the edit and approval flags arrive through
 * the fragment arguments, a state bundle or the host's onBundle callback. Through
 * updateButtonVisibility, these flags decide whether the menu shows and whether term screens may
 * edit or delete. Each load refills paymentGroups in place, clears the selection and works out
 * which term types can still be added, and deleting a group posts a request and then reloads.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.github.clans.fab.FloatingActionMenu;
import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.contract.adapter.PaymentGroupAdapter2;
import com.dorrafen.psa.activity.crm.model.ContractDetailModel;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContractPaymentFragment extends BaseContractFragment implements BaseContractFragment.OnBundleListener {

    private AsyncHttpController requestHelper;
    /**
     * Terms currently checked for a bulk action. It is passed to the adapter with paymentGroups
     * and emptied on every load.
     */
    private ArrayList<ContractDetailModel> contractDetails;
    private RecyclerView recyclerView;
    private FloatingActionMenu floatingMenu;
    private String contractId;
    private String price;
    private Activity activity;
    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<PaymentgrounplistModel> paymentGroups = new ArrayList<>();
    /**
     * Term-type flags sent to NewDetailActivity. showGroups recomputes each one, and a flag turns
     * false once a term of its type exists.
     */
    protected boolean allowTermExp = true;
    protected boolean allowTermTime = true;
    protected boolean allowTermOut = true;
    protected boolean allowTermDis = true;
    private String currency;
    private String editable;
    private String status;
    private boolean canUndelete = false;
    private boolean showButton = false;
    private boolean payAddToggle = false;
    private String endDate; //合同结束日期
    /**
     * One-shot switch: setNeedRefresh(false) skips only the next filter update in showGroups,
     * which then sets it back to true.
     */
    protected boolean needRefresh=true;
    private PaymentGroupAdapter2 adapter;
    private String decimal;
    private String approve;
    private String apprEditable;
    /**
     * Relative path of the group list request, built with contractid as its parameter.
     */
    private String paymentListUrl = "/app/contract/paymentgrounplist";
    /**
     * Edit privilege read in initData; updateButtonVisibility consults it for statuses 2 and 3.
     */
    private CrmPrivilegeCache.PrivilegeMode privilegeMode;

    /**
     * Registers this fragment as the refresh or detail callback of the two known host activities;
     * any other host gets no callback.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        if (activity instanceof ContractDetailActivity) {
            ((ContractDetailActivity) activity).setPaymentRefreshListener(this);
        } else if (activity instanceof ContractApproveDetailActivity) {
            ((ContractApproveDetailActivity) activity).setDetailCallback(this);
        }
    }

    /**
     * Reloads state from the fragment arguments. The passed bundle is only checked for null, so a
     * null bundle leaves every field unchanged.
     */
    private void restoreArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Bundle bundle = getArguments();
            contractId = bundle.getString("contractid");
            decimal = bundle.getString("decimal");
            contractDetails = bundle.getParcelableArrayList("data");
            apprEditable = bundle.getString("apreditable");
            approve = bundle.getString("approve");
            price = bundle.getString("price");
            currency = bundle.getString("currency");
            endDate = bundle.getString("edate");
            editable = bundle.getString("editable");
            status = bundle.getString("status");
            payAddToggle = bundle.getBoolean("pay_addToggle");
        }
    }

    /**
     * Uses the same keys as restoreArguments but reads them from the given bundle itself.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            contractId = savedInstanceState.getString("contractid");
            decimal = savedInstanceState.getString("decimal");
            contractDetails = savedInstanceState.getParcelableArrayList("data");
            apprEditable = savedInstanceState.getString("apreditable");
            approve = savedInstanceState.getString("approve");
            price = savedInstanceState.getString("price");
            currency = savedInstanceState.getString("currency");
            endDate = savedInstanceState.getString("edate");
            editable = savedInstanceState.getString("editable");
            status = savedInstanceState.getString("status");
            payAddToggle = savedInstanceState.getBoolean("pay_addToggle");
        }
    }

    /**
     * Remaining contract amount offered for a new term: price minus the sum of every term's empId,
     * which holds the parsed receamount. A price of "10,000" with terms of 3,000 and 2,500 gives
     * "4500.0", and with no groups the result is the price itself, "10000.0". price and each
     * amount must be numeric once commas are removed, or Double.valueOf throws.
     */
    private String calculateBalance() {
        Double paidAmount = 0.00;
        if (paymentGroups == null || paymentGroups.size() == 0) {
            return "" + Double.valueOf(CommonUtils.removeCommas(price));
        } else {
            for (PaymentgrounplistModel group : paymentGroups) {
                List<ContractDetailModel> details = group.getList();
                for (ContractDetailModel detail : details) {
                    paidAmount += Double.valueOf(CommonUtils.removeCommas(detail.getEmpId()));
                }
            }
            return "" + Double.valueOf(Double.valueOf(CommonUtils.removeCommas(price)) - paidAmount);
        }
    }

    /**
     * Sets the menu visibility and the show and undelete flags passed to term screens. editable
     * "0" hides all of them. With editable "1", statuses 3, 4 and 8 show, 2 shows only in edit
     * privilege mode, and 1, 6 and 7 hide. Any other editable value uses the same table, except
     * that 3 acts like 2. An empty or unlisted status leaves the previous state, and a non-numeric
     * status makes Integer.valueOf throw.
     */
    private void updateButtonVisibility() {
        if ("0".equals(editable)) {
            canUndelete = false;
            showButton = false;
            floatingMenu.setVisibility(View.GONE);
        } else if ("1".equals(editable)) {
            if (!TextUtils.isEmpty(status)) {
                switch (Integer.valueOf(status)) {
                    case 8:
                    case 4:
                        showButton = true;
                        canUndelete = true;
                        floatingMenu.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        showButton = true;
                        floatingMenu.setVisibility(View.VISIBLE);
                        canUndelete = true;
                        break;
                    case 2:
                        showButton = false;
                        floatingMenu.setVisibility(View.GONE);
                        canUndelete = false;
                        if (CrmPrivilegeCache.PrivilegeMode.edit.equals(privilegeMode)) {
                            showButton = true;
                            floatingMenu.setVisibility(View.VISIBLE);
                            canUndelete = true;
                        }
                        break;
                    case 6:
                    case 7:
                    case 1:
                        showButton = false;
                        canUndelete = false;
                        floatingMenu.setVisibility(View.GONE);
                        break;
                }
            }
        } else {
            if (!TextUtils.isEmpty(status)) {
                switch (Integer.valueOf(status)) {
                    case 8:
                    case 4:
                        showButton = true;
                        canUndelete = true;
                        floatingMenu.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                    case 2:
                        showButton = false;
                        floatingMenu.setVisibility(View.GONE);
                        canUndelete = false;
                        if (CrmPrivilegeCache.PrivilegeMode.edit.equals(privilegeMode)) {
                            showButton = true;
                            floatingMenu.setVisibility(View.VISIBLE);
                            canUndelete = true;
                        }
                        break;
                    case 6:
                    case 7:
                    case 1:
                        showButton = false;
                        canUndelete = false;
                        floatingMenu.setVisibility(View.GONE);
                        break;
                }
            }
        }
        // In approval mode apprEditable overrides every result above: "0" hides, and any other
        // value shows.
        if ("approve".equals(approve)) {
            if ("0".equals(apprEditable)) {
                showButton = false;
                canUndelete = false;
                floatingMenu.setVisibility(View.GONE);
            } else {
                showButton = true;
                canUndelete = true;
                floatingMenu.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * privilegeMode is read before updateButtonVisibility because statuses 2 and 3 depend on it.
     * floatingMenu must already exist from bindViews.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        restoreArguments(savedInstanceState);
        privilegeMode = CrmPrivilegeCache.getInstance(getContext()).getEditMode();
        if ("0".equals(editable)) {
            floatingMenu.setVisibility(View.GONE);
        } else {
            updateButtonVisibility();
        }
        // The load needs a contract id and a requestHelper, which only onVisibilityChanged
        // creates.
        initReceiver();
    }

    /**
     * Lets the host push new state. It relies on the privilegeMode already read in initData.
     */
    public void refreshState(Bundle savedInstances){
        restoreState(savedInstances);
        updateButtonVisibility();
    }


    /**
     * Wires the adapter callbacks: a tapped term opens its detail screen, and a tapped group asks
     * for confirmation before deleteGroup. The adapter must exist from bindViews.
     */
    @Override
    protected void initListeners() {
        adapter.setItemListener(new PaymentGroupAdapter2.ItemActionListener() {
            @Override
            public void onDetailSelected(ContractDetailModel detail, int groupIndex) {
                detail.setContractId(contractId);
                Intent intent = new Intent(getContext(), PayFdetailActivity.class);
                Bundle bundle = new Bundle();
                // The price reaches the detail screen in the detail's signDate field, and the
                // contract id travels inside the parcelled detail.
                detail.setSignDate(price);
                bundle.putParcelable("ContractDetailModel", detail);
                bundle.putBoolean("show", showButton);
                bundle.putBoolean("undelete", canUndelete);
                bundle.putString("approve", approve);
                bundle.putString("decimal", decimal);
                bundle.putString("apreditable", apprEditable);
                bundle.putString("editable", editable);
                bundle.putBoolean("group", true);
                bundle.putString("contractid", contractId);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onGroupItemSelected(PaymentgrounplistModel group, int groupIndex) {

            }
        });
        adapter.setGroupListener(new PaymentGroupAdapter2.GroupClickListener() {
            @Override
            public void onGroupClicked(final PaymentgrounplistModel group) {
                DialogHelper.getInstance().showOkCancelDialog(activity, R.string.delete_sure, R.string.Message, 0, 0, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteGroup(group);
                    }
                }, false);
            }
        });
    }

    /**
     * Loads the payment groups for contractId. Only a response whose code is "2" is handled: each
     * entry of datas becomes a group and each entry of its list becomes a term.
     */
    public void initReceiver() {
        if (TextUtils.isEmpty(contractId)) return;
        String path = UrlBuilder.getInstance().buildUrlWithToken(getContext(), paymentListUrl, "contractid", contractId);
        requestHelper.get(getContext(), path, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {

                if ("2".equals(((JSONObject) obj).optString("code"))) {
                    try {
                        List<PaymentgrounplistModel> groupList = new ArrayList<>();
                        // getJSONArray throws when datas or a group's list is missing. The empty
                        // catch below then leaves the current groups untouched, because the result
                        // is only built in groupList.
                        JSONArray data = ((JSONObject) obj).getJSONArray("datas");
                        if (data != null && data.length() > 0) {
                            for (int i = 0; i < data.length(); i++) {
                                List<ContractDetailModel> detailList = new ArrayList<>();
                                PaymentgrounplistModel groupModel = new PaymentgrounplistModel();
                                JSONObject groupObj = data.getJSONObject(i);
                                String groupdesc = groupObj.optString("groupdesc");
                                String groupid = groupObj.optString("groupid");
                                JSONArray list = groupObj.getJSONArray("list");
                                if (list != null && list.length() > 0) {
                                    for (int j = 0; j < list.length(); j++) {
                                        JSONObject detailObj = list.getJSONObject(j);
                                        String type = detailObj.optString("paymentid");
                                        String tid = detailObj.optString("title");
                                        String date = detailObj.optString("date");
                                        String empId = detailObj.optString("receamount");
                                        String instrutions = detailObj.optString("instrutions");
                                        String payamt = detailObj.optString("payamt");
                                        String invoicedamt = detailObj.optString("invoicedamt");
                                        String termtype = detailObj.optString("termtype");
                                        // Response fields land in differently named model fields.
                                        // paymentid goes to type (later sent as a payment id by
                                        // deleteGroup) and receamount goes to empId (summed by
                                        // calculateBalance). title goes to tid, date to readFlag,
                                        // instrutions to plusSign, payamt to approveStatus and
                                        // invoicedamt to startDate.
                                        ContractDetailModel detailModel = new ContractDetailModel();
                                        detailModel.setType(type);
                                        detailModel.setTid(tid);
                                        detailModel.setReadFlag(date);
                                        detailModel.setEmpId(empId);
                                        detailModel.setPlusSign(instrutions);
                                        detailModel.setApproveStatus(payamt);
                                        detailModel.setStartDate(invoicedamt);
                                        detailModel.setTermType(termtype);
                                        detailList.add(detailModel);
                                    }
                                }
                                groupModel.setGroupdesc(groupdesc);
                                groupModel.setGroupid(groupid);
                                groupModel.setList(detailList);
                                groupList.add(groupModel);
                            }
                            showGroups(groupList);
                        } else {
                            // An empty result clears the groups and the selection and hides the
                            // list without going through showGroups.
                            paymentGroups.clear();
                            if (contractDetails != null) {
                                contractDetails.clear();
                            }
                            recyclerView.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {

            }
        });
    }

    /**
     * Returns the live list shared with the adapter, not a copy, so a caller's changes affect what
     * the adapter holds.
     */
    public List<PaymentgrounplistModel> clearMessages() {
        return paymentGroups;
    }

    /**
     * Creates the request helper the first time the fragment reports visible, and reloads the
     * groups on every visible report.
     */
    @Override
    protected void onVisibilityChanged(boolean isVisible, Bundle arguments) {
        if (isVisible) {
            if (requestHelper == null) {
                requestHelper = AsyncHttpController.getInstance(getContext());
            }
            initReceiver();
        }
    }

    public void refreshAdapter(boolean set) {
        for (PaymentgrounplistModel paymentModel : paymentGroups) {
            List<ContractDetailModel> details = paymentModel.getList();
            for (ContractDetailModel detail : details) {
                detail.setChecked(set);
                // contractDetails must not be null here; it only comes from the arguments or the
                // saved state. Terms are added only when selecting, since false clears the list
                // below; a term already in it is not added again.
                if (set && !contractDetails.contains(detail)) {
                    contractDetails.add(detail);
                }
            }
        }
        // Selecting all hides the add menu. Clearing empties the selection and restores the menu
        // as updateButtonVisibility decides.
        if (set) {
            floatingMenu.setVisibility(View.GONE);
        } else {
            contractDetails.clear();
            updateButtonVisibility();
        }
        // The adapter gets the same selection list and the select flag before it redraws.
        adapter.setDetailsWithCheck(contractDetails, set);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.payment_main_layout;
    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void addFilterActions(IntentFilter intentFilter) {

    }

    /**
     * Builds the adapter with the edit and approval filter read from the arguments, so
     * getArguments must be non-null here. The menu starts visible until updateButtonVisibility
     * decides otherwise.
     */
    @Override
    protected void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rvShow);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        Bundle bundle = getArguments();
        editable = bundle.getString("editable");
        status = bundle.getString("status");
        apprEditable = bundle.getString("apreditable");
        approve = bundle.getString("approve");
        adapter = new PaymentGroupAdapter2(getContext(), paymentGroups,editable,status,apprEditable,approve);
        recyclerView.setAdapter(adapter);
        floatingMenu = (FloatingActionMenu) view.findViewById(R.id.fam_menu);
        floatingMenu.setVisibility(View.VISIBLE);
        floatingMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add screen receives the remaining balance as its receamount, plus the
                // term-type flags from the last showGroups.
                String balance = calculateBalance();
                Bundle bundle = new Bundle();
                bundle.putString("receamount", balance);
                bundle.putString("contractid", contractId);
                bundle.putString("price", price);
                bundle.putString("currency", currency);
                bundle.putString("decimal", decimal);
                bundle.putBoolean("allowtermtypeExp", allowTermExp);
                bundle.putBoolean("allowtermtypeTime", allowTermTime);
                bundle.putBoolean("allowtermtypeOut", allowTermOut);
                bundle.putBoolean("allowtermtypeDis", allowTermDis);
                bundle.putBoolean("group", true);
                bundle.putString("edate", endDate);
                Intent intent = new Intent(getContext(), NewDetailActivity.class);
                startActivity(intent.putExtras(bundle));
                floatingMenu.close(true);
            }
        });
    }

    @Override
    protected void onBroadcastReceived(String action, Bundle extras) {

    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

    @Override
    protected void releaseResources() {

    }

    public void setNeedRefresh(boolean isRefresh){
        needRefresh = isRefresh;
    }

    /**
     * Replaces the shown groups with a fresh load: every term is unchecked, paymentGroups is
     * refilled in place, the selection is emptied and the allowed term types are recomputed. When
     * adapter is null nothing is copied, though the list is still made visible.
     */
    private void showGroups(List<PaymentgrounplistModel> groupList) {
        if (groupList == null || groupList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            if (paymentGroups.size() > 0) {
                paymentGroups.clear();
            }
            if (adapter != null) {
                if (groupList != null) {
                    for (PaymentgrounplistModel g : groupList) {
                        List<ContractDetailModel> groupDatas = g.getList();
                        for (ContractDetailModel detail : groupDatas) {
                            detail.setChecked(false);
                        }
                    }
                    paymentGroups.addAll(groupList);
                }
                if (contractDetails != null) {
                    contractDetails.clear();
                }
                // While the pay_addToggle argument is set, the menu is hidden again after every
                // load.
                if(payAddToggle){
                    floatingMenu.setVisibility(View.GONE);
                }
                if(needRefresh){
                    adapter.updateFilter(editable,status,apprEditable,approve);
                }

                needRefresh=true;
                // setData receives the same list objects held here, so later in-place changes
                // reach the adapter.
                adapter.setData(paymentGroups, contractDetails);
                // All four flags are reset before the scan, so a type becomes available again once
                // its last term is gone.
                allowTermExp = true;
                allowTermTime = true;
                allowTermOut = true;
                allowTermDis = true;
                for (PaymentgrounplistModel group : paymentGroups) {
                    for (ContractDetailModel detail : group.getList()) {
                        // Term types 1 to 4 map in order to the Exp, Time, Out and Dis
                        // term-type flags sent to NewDetailActivity.
                        if (allowTermExp && "1".equals(detail.getTermType())) {
                            allowTermExp = false;
                        }
                        if (allowTermTime && "2".equals(detail.getTermType())) {
                            allowTermTime = false;
                        }
                        if (allowTermOut && "3".equals(detail.getTermType())) {
                            allowTermOut = false;
                        }
                        if (allowTermDis && "4".equals(detail.getTermType())) {
                            allowTermDis = false;
                        }
                    }
                }
            }

        }
    }

    /**
     * true only shows the menu. false hides it and writes a read-only state (editable "0", status
     * "1", apprEditable "0") into both the fragment and the adapter filter. Later
     * updateButtonVisibility calls then keep it hidden until refreshState or onBundle brings in
     * new state.
     */
    public void setEditable(boolean isPlus) {
        if (isPlus) {
            floatingMenu.setVisibility(View.VISIBLE);
        } else {
            floatingMenu.setVisibility(View.GONE);
            editable = "0";
            status = "1";
            apprEditable = "0";
            adapter.updateFilter("0", "1", "0",approve);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Host callback with new data: refreshes the state and fetches the groups again.
     */
    @Override
    public void onBundle(Bundle bundle) {
        restoreArguments(bundle);
        initReceiver();
    }

    /**
     * Posts the group id, the contract id and a JSON array string of the group's payment ids,
     * taken from each term's type field.
     */
    public void deleteGroup(final PaymentgrounplistModel group) {
        String path = UrlBuilder.getInstance().buildUrlWithToken(getContext(), "/app/contract/groupdelete");
        RequestParams params = new RequestParams();
        params.add("groupid", group.getGroupid());
        params.add("contractid", contractId);
        JSONArray array = new JSONArray();
        for (ContractDetailModel detail : group.getList()) {
            array.put(detail.getType());
        }
        params.add("paymentids", array.toString());
        requestHelper.post(getContext(), path, params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object obj) {
                // Unlike the list request, success here is code "0". Only that code triggers a
                // reload, and any other response leaves the list as it is.
                if ("0".equals(((JSONObject) obj).optString("code"))) {
                    initReceiver();
                }
            }

            @Override
            public void onHaiSuccessOther(Object obj) {

            }
        });

    }
}
