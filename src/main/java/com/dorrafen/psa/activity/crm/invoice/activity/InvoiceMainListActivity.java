/*
 * Shows the invoice request list with its total money and count, and hands loading and submitting
 * to InvoiceListPresenter, whose recyclerView and refreshLayout are assigned here directly.
 * Results arrive as InvoiceConstants events on EventBus, on the main thread. The invoiceMainCode2
 * message opens SelectApproveActivity with approver groups, and its result (request code 18) goes
 * to controller.submitWithApprover. Every other message goes to controller.handleResponse, and a
 * list-success message also refreshes the totals from the presenter's fields. The floating menu
 * starts the customer finder, and an "INVOICEDETAILACTIVITY" broadcast makes the presenter reload.
 */
package com.dorrafen.psa.activity.crm.invoice.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.crm.invoice.constants.InvoiceConstants;
import com.dorrafen.psa.activity.crm.invoice.controller.InvoiceListPresenter;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectApproveActivity;
import com.dorrafen.psa.model.AppgrousModel;
import com.dorrafen.psa.model.ApproveInfo;
import com.dorrafen.psa.model.DataModel;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class InvoiceMainListActivity extends BaseActivity {

    protected TextView totalMoneyLabel;
    protected TextView totalMoneyValue;
    protected TextView quantityLabel;
    protected TextView quantityValue;
    protected TextView titleView;
    protected ImageView backButton;
    protected FloatingActionMenu actionMenu;

    /**
     * Created in findViewById; after a successful list load, onDataSynEvent reads its amount and
     * total fields.
     */
    protected InvoiceListPresenter controller;

    @Override
    protected void Destroy() {
        // Undoes the registration made in findViewById, so EventBus stops delivering events to
        // this activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.invoice_mainlist_layout;
    }

    @Override
    protected void findViewById() {
        EventBus.getDefault().register(this);
        // The presenter's list views are set right after construction, before controller.init()
        // runs in initDate.
        controller = new InvoiceListPresenter(this);
        controller.recyclerView = (PullableRecycleView) this.findViewById(R.id.recyclerView);
        controller.refreshLayout = (PullToRefreshLayout) this.findViewById(R.id.refreshView);

        totalMoneyLabel = (TextView) this.findViewById(R.id.tv_moneyres);
        totalMoneyValue = (TextView) this.findViewById(R.id.tv_money);
        quantityLabel = (TextView) this.findViewById(R.id.tv_quantityres);
        quantityValue = (TextView) this.findViewById(R.id.tv_quantity);
        backButton = (ImageView) this.findViewById(R.id.iv_back2);
        titleView = (TextView) this.findViewById(R.id.tv_title2);

        actionMenu = (FloatingActionMenu) this.findViewById(R.id.fam_menu);
        actionMenu.setVisibility(View.VISIBLE);
        actionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InvoiceMainListActivity.this, InvoiceCustomerFinderActivity.class);
                intent.putExtra("sign", "FIND_INVOICE_CUSTOMER");
                intent.putExtra("select", "");
                InvoiceMainListActivity.this.startActivity(intent);
                // Collapses the menu with animation once the customer finder is launched.
                actionMenu.close(true);
            }
        });

        setLabels();
        bindBackButton();
    }

    private void setLabels() {
        ResourceCache localized = ResourceCache.getInstance(this);
        // Each label is a localized string followed by a colon.
        totalMoneyLabel.setText(localized.getLocalizedString(R.string.total_money) + ":");
        quantityLabel.setText(localized.getLocalizedString(R.string.k_num) + ":");
        titleView.setText(localized.getLocalizedString(R.string.invoiceRequests));
    }

    private void bindBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvoiceMainListActivity.this.finish();
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        controller.init();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setShowTitle2(this, R.string.invoiceRequests);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 18 is the request code used when SelectApproveActivity is started in onDataSynEvent; a
        // return without a data intent submits nothing.
        if(requestCode == 18){
            if(data == null)return;
            controller.submitWithApprover(data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(InvoiceConstants info) {
        // Null events are ignored.
        if (info == null) {
            return;
        }
        String message = info.getMessage();
        if (TextUtils.equals(InvoiceConstants.invoiceMainCode2, message)) {

            // The payload is read as a DataModel whose first entry is an ApproveInfo, and only
            // that entry's approver groups are passed on.
            DataModel body = (DataModel) info.getPayload();
            List datasInfo = body.getDatas();
            // With no data entries, no approver screen opens and the event has no other effect.
            if (datasInfo != null && datasInfo.size() > 0) {
                ArrayList<AppgrousModel> app = ((ApproveInfo) datasInfo.get(0)).getAppgroups();
                Intent intent = new Intent(InvoiceMainListActivity.this, SelectApproveActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("data", app);
                intent.putExtras(mBundle);
                startActivityForResult(intent, 18);
            }
        } else {
            // The totals are read only after handleResponse has run, so they show the presenter's
            // latest amount and total.
            controller.handleResponse(info);
            if(TextUtils.equals(InvoiceConstants.invoiceListSuccess, message)){
                totalMoneyValue.setText(controller.amount);
                // Joining with "" makes a String whatever type total has, so setText shows the
                // value itself.
                quantityValue.setText("" + controller.total);
            }
        }
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle extras) {
        if(TextUtils.equals("INVOICEDETAILACTIVITY", action)){
            // An INVOICEDETAILACTIVITY broadcast makes the presenter reload the list.
            controller.reload();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("INVOICEDETAILACTIVITY");
    }
}
