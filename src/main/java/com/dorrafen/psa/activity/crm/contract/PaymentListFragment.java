/*
 * Lists the payment entries of one contract and controls whether the floating action menu lets the
 * user add or change them. Entries come from ContractRepository.loadPaymentList through
 * contractHandler into onDataLoaded, which rebuilds detailList, restores the check marks of
 * selectedList and works out which term types may still be added. Bundle arguments (contract id,
 * status, price, editable and approve flags) feed updateMenuVisibility, which sets the menu's
 * visibility together with the showButton and undeleteAllowed flags that are later passed to the
 * entry detail screen. The host activity registers this fragment in onAttach, and onBundle and
 * onVisibilityChanged both reload the entries. initData and loadArguments use the list and menu
 * views, so bindViews must run before them.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.contract.adapter.PaymentGroupAdapter;
import com.dorrafen.psa.activity.crm.model.ContractDetailModel;
import com.dorrafen.psa.activity.crm.model.ContractRepository;

import java.util.ArrayList;
import java.util.List;

public class PaymentListFragment extends BaseContractFragment implements AdapterView.OnItemClickListener, BaseContractFragment.OnBundleListener {
    /**
     * When approve is "approve", a value of "0" hides the menu and locks editing, overriding the
     * status rules.
     */
    protected String approveEditable;
    private Activity activity;
    private PaymentGroupAdapter detailAdapter;
    /**
     * "0" hides the menu, "1" and any other value follow separate status rules in
     * updateMenuVisibility.
     */
    protected String editableFlag;
    protected String endDate;
    protected View emptyView;
    private Handler handler3;
    private ListView listView;
    private String status = "";
    /**
     * Read once in the constructor; the edit mode unlocks status 2, and status 3 when the editable
     * flag is not "1".
     */
    private CrmPrivilegeCache.PrivilegeMode privilegeMode = CrmPrivilegeCache.PrivilegeMode.none;
    private ContractRepository contractModel = ContractRepository.getInstance();
    /**
     * Sent to the entry detail screen as "show" and "undelete"; updateMenuVisibility and
     * setAllSelected keep them in step with the menu.
     */
    private boolean showButton;
    private boolean undeleteAllowed = false;
    private FloatingActionMenu actionMenu;
    private String price;
    private String currency;
    /**
     * When true, onDataLoaded hides the menu after every load.
     */
    protected boolean addToggle = false;
    private String approve;
    private TextView emptyText;
    private String decimalFormat;
    /**
     * Rows shown by the adapter. onDataLoaded clears and refills this same list object rather than
     * replacing it.
     */
    private List<ContractDetailModel> detailList = new ArrayList();
    /**
     * Each of these four flags starts true on every load and turns false when a loaded row has
     * approver code "1", "2", "3" or "4" in that order; they are passed to the new-entry screen.
     */
    protected boolean allowTermExpiry = true;
    protected boolean allowTermTime = true;
    protected boolean allowTermOut = true;
    protected boolean allowTermDis = true;
    /**
     * Stored as given, so the caller and this fragment share one list object; setAllSelected adds
     * to it and clears it.
     */
    private List<ContractDetailModel> selectedList;
    protected String defaultEditable = "0";
    /**
     * Cleared by setNeedsUpdate(false) to skip one resetCheckable call; onDataLoaded sets it back
     * to true.
     */
    protected boolean needsUpdate = true;
    private String contractId;
    /**
     * Only message 24, which carries the loaded entry list, is acted on.
     */
    private Handler contractHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 24) {
                PaymentListFragment.this.onDataLoaded((List) msg.obj);
            }
        }
    };

    @Override
    protected void addFilterActions(IntentFilter intentFilter) {
    }

    @Override
    protected void onBroadcastReceived(String str, Bundle bundle) {
    }

    @Override
    protected void onHandleMessage(Message message) {
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.paymentfrg_layout;
    }

    @SuppressLint("ValidFragment")
    public PaymentListFragment(Activity activity, List<ContractDetailModel> list, String str, String str2, String str3) {
        super(activity);
        this.activity = activity;
        this.decimalFormat = str;
        // The privilege is read once here, so a later change in the cache does not reach this
        // fragment.
        this.privilegeMode = CrmPrivilegeCache.getInstance(activity).getEditMode();
        this.selectedList = list;
        this.approveEditable = str2;
        this.contractId = str3;
    }

    /**
     * Balance is the price minus the sum of each stored payment's getEmpId value, with commas
     * stripped. For example, a price of "10,000" and payments "2,500" and "1,000" give "6500.0";
     * with no payments it returns the price alone, such as "10000.0". It reads the repository's
     * payment list, not detailList.
     */
    private String calculateBalance() {
        Double valueOf = Double.valueOf(0.0d);
        List<ContractDetailModel> paymentList = this.contractModel.getPaymentList();
        if (paymentList == null || paymentList.size() == 0) {
            return "" + Double.valueOf(this.contractModel.stripCommas(this.price));
        }
        for (ContractDetailModel contractDetailModel : paymentList) {
            valueOf = Double.valueOf(valueOf.doubleValue() + Double.valueOf(this.contractModel.stripCommas(contractDetailModel.getEmpId())).doubleValue());
        }
        return String.valueOf(Double.valueOf(Double.valueOf(this.contractModel.stripCommas(this.price)).doubleValue() - valueOf.doubleValue()));
    }

    /**
     * Status must be numeric text when it is set. A status outside the handled values leaves the
     * flags and menu as they were. For example, editable "1", status "2" and edit privilege show
     * the menu; editable "2", status "3" without edit privilege hide it.
     */
    private void updateMenuVisibility() {
        if ("0".equals(this.editableFlag)) {
            this.undeleteAllowed = false;
            this.showButton = false;
            this.actionMenu.setVisibility(View.GONE);
        } else if ("1".equals(this.editableFlag)) {
            if (!TextUtils.isEmpty(this.status)) {
                int intValue = Integer.valueOf(this.status).intValue();
                if (intValue == 1 || intValue == 6 || intValue == 7) {
                    this.showButton = false;
                    this.undeleteAllowed = false;
                    this.actionMenu.setVisibility(View.GONE);
                } else if (intValue == 2) {
                    this.showButton = false;
                    this.actionMenu.setVisibility(View.GONE);
                    this.undeleteAllowed = false;
                    if (CrmPrivilegeCache.PrivilegeMode.edit.equals(this.privilegeMode)) {
                        this.showButton = true;
                        this.actionMenu.setVisibility(View.VISIBLE);
                        this.undeleteAllowed = true;
                    }
                } else if (intValue == 3) {
                    this.showButton = true;
                    this.actionMenu.setVisibility(View.VISIBLE);
                    this.undeleteAllowed = true;
                } else if (intValue == 4 || intValue == 8) {
                    this.showButton = true;
                    this.undeleteAllowed = true;
                    this.actionMenu.setVisibility(View.VISIBLE);
                }
            }
        } else if (!TextUtils.isEmpty(this.status)) {
            int intValue2 = Integer.valueOf(this.status).intValue();
            if (intValue2 == 1 || intValue2 == 6 || intValue2 == 7) {
                this.showButton = false;
                this.undeleteAllowed = false;
                this.actionMenu.setVisibility(View.GONE);
            } else if (intValue2 == 2 || intValue2 == 3) {
                this.showButton = false;
                this.actionMenu.setVisibility(View.GONE);
                this.undeleteAllowed = false;
                if (CrmPrivilegeCache.PrivilegeMode.edit.equals(this.privilegeMode)) {
                    this.showButton = true;
                    this.actionMenu.setVisibility(View.VISIBLE);
                    this.undeleteAllowed = true;
                }
            } else if (intValue2 == 4 || intValue2 == 8) {
                this.showButton = true;
                this.undeleteAllowed = true;
                this.actionMenu.setVisibility(View.VISIBLE);
            }
        }
        // In approve mode approveEditable alone decides, overriding the result of every branch
        // above.
        if ("approve".equals(this.approve)) {
            if ("0".equals(this.approveEditable)) {
                this.showButton = false;
                this.undeleteAllowed = false;
                this.actionMenu.setVisibility(View.GONE);
                return;
            }
            this.showButton = true;
            this.undeleteAllowed = true;
            this.actionMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The footer sits below the rows; onDataLoaded shows or hides its text according to the row
     * count.
     */
    private void initEmptyView() {
        this.emptyView = LayoutInflater.from(this.activity).inflate(R.layout.pay_nulllayout, null);
        this.emptyText = (TextView) this.emptyView.findViewById(R.id.ll_paynull);
        this.listView.addFooterView(this.emptyView);
    }

    /**
     * Returns the live row list, so changes the caller makes show up in this fragment.
     */
    public List<ContractDetailModel> initReceiver() {
        return this.detailList;
    }

    public void clearMessages() {
        // The reply arrives as message 24 on contractHandler and goes to onDataLoaded.
        this.contractModel.loadPaymentList(this.contractId, this.contractHandler);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only these two host types register this fragment for refreshes; any other host attaches
        // without that hook.
        if (activity instanceof ContractDetailActivity) {
            ((ContractDetailActivity) activity).setPaymentRefreshListener(this);
        } else if (activity instanceof ContractApproveDetailActivity) {
            ((ContractApproveDetailActivity) activity).setDetailCallback(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Because of the footer, the list wraps the adapter and the footer position yields null,
        // which the check below skips.
        ContractDetailModel contractDetailModel = (ContractDetailModel) this.listView.getAdapter().getItem(i);
        if (contractDetailModel != null) {
            Intent intent = new Intent(this.activity, PayFdetailActivity.class);
            Bundle bundle = new Bundle();
            // The row model is changed in place: its sign date is set to the contract price and
            // its contract id is filled in before it is passed on.
            contractDetailModel.setSignDate(this.price);
            contractDetailModel.setContractId(this.contractId);
            bundle.putParcelable("ContractDetailModel", contractDetailModel);
            bundle.putBoolean("show", this.showButton);
            bundle.putBoolean("undelete", this.undeleteAllowed);
            bundle.putString("approve", this.approve);
            bundle.putString("decimal", this.decimalFormat);
            bundle.putString("apreditable", this.approveEditable);
            bundle.putString("editable", this.editableFlag);
            bundle.putBoolean("group", false);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void loadArguments(Bundle bundle) {
        if (bundle != null) {
            this.contractId = bundle.getString("contractid");
            this.status = bundle.getString("status");
            this.price = bundle.getString("price");
            this.currency = bundle.getString("currency");
            this.addToggle = bundle.getBoolean("pay_addToggle");
            this.endDate = bundle.getString("edate");
            this.editableFlag = bundle.getString("editable");
            this.approve = bundle.getString("approve");
            // An editable value of "0" only hides the menu. It does not reset showButton or
            // undeleteAllowed and skips the approve override in updateMenuVisibility.
            if (this.defaultEditable.equals(this.editableFlag)) {
                this.actionMenu.setVisibility(View.GONE);
            } else {
                updateMenuVisibility();
            }
        }
    }

    private void refreshArguments(Bundle bundle) {
        if (bundle != null) {
            this.contractId = bundle.getString("contractid");
            this.status = bundle.getString("status");
            this.price = bundle.getString("price");
            this.currency = bundle.getString("currency");
            this.addToggle = bundle.getBoolean("pay_addToggle");
            this.endDate = bundle.getString("edate");
            this.editableFlag = bundle.getString("editable");
            this.approve = bundle.getString("approve");
            // Same steps as loadArguments; updateFromBundle then runs updateMenuVisibility again,
            // so the flags are worked out even on the "0" path.
            if (this.defaultEditable.equals(this.editableFlag)) {
                this.actionMenu.setVisibility(View.GONE);
            } else {
                updateMenuVisibility();
            }
        }
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible, Bundle bundle) {
        // Each time the fragment becomes visible, the entries are reloaded.
        if (isVisible) {
            clearMessages();
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        loadArguments(bundle);
        // The adapter is created only when an activity was given to the constructor; it shares
        // detailList and posts to the base class's handler.
        if (this.activity != null) {
            this.detailAdapter = new PaymentGroupAdapter(this.activity, this.detailList, this.handler3, this.status);
            this.listView.setAdapter(this.detailAdapter);
            if (bundle != null) {
                this.approve = bundle.getString("approve");
            }
        }
    }

    public void updateFromBundle(Bundle bundle) {
        // Refreshes the arguments and menu state without reloading the entries.
        refreshArguments(bundle);
        updateMenuVisibility();
    }

    @Override
    protected void initListeners() {
        this.listView.setOnItemClickListener(this);
        this.actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new-entry screen receives the remaining balance and the term-type flags from
                // the last load; the menu is closed after the screen is launched.
                String calculateBalance = PaymentListFragment.this.calculateBalance();
                Bundle bundle = new Bundle();
                bundle.putString("receamount", calculateBalance);
                bundle.putString("contractid", PaymentListFragment.this.contractId);
                bundle.putString("price", PaymentListFragment.this.price);
                bundle.putString("currency", PaymentListFragment.this.currency);
                bundle.putString("decimal", PaymentListFragment.this.decimalFormat);
                bundle.putBoolean("allowtermtypeExp", PaymentListFragment.this.allowTermExpiry);
                bundle.putBoolean("allowtermtypeTime", PaymentListFragment.this.allowTermTime);
                bundle.putBoolean("allowtermtypeOut", PaymentListFragment.this.allowTermOut);
                bundle.putBoolean("allowtermtypeDis", PaymentListFragment.this.allowTermDis);
                bundle.putBoolean("group", false);
                bundle.putString("edate", PaymentListFragment.this.endDate);
                PaymentListFragment.this.startActivity(new Intent(PaymentListFragment.this.activity, NewDetailActivity.class).putExtras(bundle));
                PaymentListFragment.this.actionMenu.close(true);
            }
        });
    }

    @Override
    protected void bindViews(View view) {
        this.listView = (ListView) view.findViewById(R.id.listView);
        this.actionMenu = (FloatingActionMenu) view.findViewById(R.id.fam_menu);
        // The menu starts visible until loaded arguments decide otherwise.
        this.actionMenu.setVisibility(View.VISIBLE);
        this.handler3 = getHandler();
        initEmptyView();
    }

    /**
     * Needs detailAdapter from initData. Selecting hides the menu; deselecting clears the shared
     * selection and applies the menu rules again.
     */
    public void setAllSelected(boolean z) {
        List<ContractDetailModel> list = this.detailList;
        if (list != null && list.size() > 0) {
            for (ContractDetailModel contractDetailModel : this.detailList) {
                // When selecting, each row not already in selectedList is added to it; when
                // deselecting, selectedList is cleared below.
                contractDetailModel.setChecked(z);
                if (z && !this.selectedList.contains(contractDetailModel)) {
                    this.selectedList.add(contractDetailModel);
                }
            }
        }
        if (z) {
            this.actionMenu.setVisibility(View.GONE);
        } else {
            this.selectedList.clear();
            updateMenuVisibility();
        }
        this.detailAdapter.setData(this.selectedList, z);
        this.detailAdapter.notifyDataSetChanged();
    }

    public void setNeedsUpdate(boolean z) {
        // false skips one resetCheckable call on the next load only.
        this.needsUpdate = z;
    }

    @Override
    public void onBundle(Bundle bundle) {
        // Arguments are read only when a bundle is given, but the entries are reloaded either way.
        if (bundle != null) {
            loadArguments(bundle);
        }
        clearMessages();
    }

    public void onDataLoaded(List<ContractDetailModel> list) {
        Log.i("GRT", "界面数据更新");
        Log.i("tag", "requestData==xxx=" + list);
        List<ContractDetailModel> list2 = this.detailList;
        // When detailAdapter is not yet built, the rows are only cleared and the rest of this
        // method is skipped.
        if (list2 != null) {
            list2.clear();
        }
        if (this.detailAdapter != null) {
            if (list != null) {
                for (ContractDetailModel contractDetailModel : list) {
                    contractDetailModel.setChecked(false);
                }
                this.detailList.addAll(list);
            }
            Log.i("tag", "requestData==" + this.detailList);
            Log.i("tag", "requestData==" + this.selectedList);
            // Selected rows are marked checked, and so is the first shown row whose type equals
            // each selected row's type. For example, selected type A over shown types B, A, A
            // checks only the second row.
            for (ContractDetailModel contractDetailModel2 : this.selectedList) {
                contractDetailModel2.setChecked(true);
            }
            for (int i = 0; i < this.selectedList.size(); i++) {
                int i2 = 0;
                while (true) {
                    if (i2 >= this.detailList.size()) {
                        break;
                    } else if (this.selectedList.get(i).getType().equals(this.detailList.get(i2).getType())) {
                        this.detailList.get(i2).setChecked(true);
                        break;
                    } else {
                        i2++;
                    }
                }
            }
            // Hiding here overrides any visibility set earlier by the argument rules.
            if (this.addToggle) {
                this.actionMenu.setVisibility(View.GONE);
            }
            if (this.needsUpdate) {
                this.detailAdapter.resetCheckable(this.editableFlag, this.status, this.approveEditable, this.approve);
            }
            this.needsUpdate = true;
            this.detailAdapter.setModels(this.detailList, this.selectedList);
            // The footer text appears while fewer than 7 rows are shown: 6 rows show it and 7 hide
            // it.
            if (this.detailList.size() < 7) {
                this.emptyText.setVisibility(View.VISIBLE);
            } else {
                this.emptyText.setVisibility(View.GONE);
            }
            // For example, rows with approver codes "1" and "3" turn off expiry and out, while
            // time and dis stay allowed.
            this.allowTermExpiry = true;
            this.allowTermTime = true;
            this.allowTermOut = true;
            this.allowTermDis = true;
            for (ContractDetailModel contractDetailModel3 : this.detailList) {
                if (this.allowTermExpiry && "1".equals(contractDetailModel3.getApprover())) {
                    this.allowTermExpiry = false;
                }
                if (this.allowTermTime && "2".equals(contractDetailModel3.getApprover())) {
                    this.allowTermTime = false;
                }
                if (this.allowTermOut && "3".equals(contractDetailModel3.getApprover())) {
                    this.allowTermOut = false;
                }
                if (this.allowTermDis && "4".equals(contractDetailModel3.getApprover())) {
                    this.allowTermDis = false;
                }
            }
        }
    }

    public void setActionMenuEnabled(boolean z) {
        // Enabling only shows the menu and changes no flags. Disabling locks the screen by setting
        // editable "0", status "1" and approveEditable "0", and resets the adapter's checkability
        // to match.
        if (z) {
            this.actionMenu.setVisibility(View.VISIBLE);
            return;
        }
        this.actionMenu.setVisibility(View.GONE);
        this.editableFlag = "0";
        this.status = "1";
        this.approveEditable = "0";
        this.detailAdapter.resetCheckable("0", "1", "0", this.approve);
        this.detailAdapter.notifyDataSetChanged();
    }
}
