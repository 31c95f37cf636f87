/*
 * Shows a two-tab screen that points one ErrepayApprovalList presenter at either the loan list
 * (listType 0) or the repayment-request list (listType 1). findViewById creates the presenter,
 * gives it the list views and registers with EventBus; initDate relies on that presenter when it
 * calls init. Tab clicks change listType, reload the list and restyle the tabs. The floating
 * button opens a blank detail screen for the current tab, and the long-press menu offers submit,
 * delete or unsubmit depending on the item's status. ApiResult events and "ActivityLoanDetail"
 * broadcasts are passed on to the presenter, and the EventBus registration is undone in Destroy.
 */
package com.dorrafen.psa.activity.cash.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.cash.approve.CashApprovalBase;
import com.dorrafen.psa.activity.cash.approve.ErrepayApprovalList;
import com.dorrafen.psa.activity.cash.response.ApiResult;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.PullToRefreshLayout;
import com.dorrafen.psa.recyclerview.PullableRecycleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Loan and repayment request entrance page
 */

public class CashMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab switch item, loan apply
     */
    protected RelativeLayout loanLayout;

    /**
     * Tab switch item, repayment application
     */
    protected RelativeLayout repaymentLayout;

    /**
     * Tab switch list title
     */
    protected TextView  loanResultText;

    /**
     * Tab switch list title
     */
    protected TextView  repaymentResultText;

    /**
     * Tab image
     */
    protected ImageView loanIcon;

    /**
     * Tab image
     */
    protected ImageView repaymentIcon;

    /**
     *  Floating menu
     */
    private FloatingActionMenu floatingMenu;

    /**
     * Holds the state that every handler here reads and writes: the current tab in listType, the
     * long-pressed selectedModel, and the docId and approver fields used when submitting.
     */
    private ErrepayApprovalList presenter;

    @Override
    protected void findViewById() {
        // Registering lets onDataSynEvent receive ApiResult posts; Destroy must undo it so the bus
        // stops delivering to a finished screen.
        EventBus.getDefault().register(this);
        presenter = new ErrepayApprovalList(this);
        // The presenter fills and pages these two views, so they must be set before initDate calls
        // presenter.init.
        presenter.listView = (PullableRecycleView) findViewById(R.id.recyclerView);
        presenter.refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);

        loanLayout = (RelativeLayout) findViewById(R.id.rll_cash);
        loanResultText = (TextView) findViewById(R.id.tv_cashres);
        loanIcon = (ImageView) findViewById(R.id.iv_cash);

        repaymentLayout = (RelativeLayout) findViewById(R.id.rll_errepayreq);
        repaymentResultText = (TextView) findViewById(R.id.tv_errepayreqres);
        repaymentIcon = (ImageView) findViewById(R.id.iv_errepayreq);

        this.loanLayout.setOnClickListener(this);
        repaymentLayout.setOnClickListener(this);

        floatingMenu = (FloatingActionMenu) findViewById(R.id.fam_menu);
        floatingMenu.setVisibility(View.VISIBLE);
        floatingMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current tab decides what the button creates: tab 0 opens an empty loan
                // detail with the codeCash type code, tab 1 an empty repayment request, and any
                // other listType does nothing.
                if(presenter.listType == 0){
                    CashDeatilActivity.start(CashMainActivity.this,
                            "",
                            CashApprovalBase.codeCash,
                            null,
                            0,0,false);
                    floatingMenu.close(true);

                }else if(presenter.listType == 1){
                    ErrepayreqDetailActivity.start(CashMainActivity.this,
                            "",
                            null,
                            0,0,false);
                }
            }
        });

        // 设置少选中颜色
        refreshTabState();
        // The tab captions come from ResourceCache's localized strings, the same keys used for the
        // matching titles in refreshTabState.
        loanResultText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.loan_apply_desktop));
        this.repaymentResultText.setText(ResourceCache.getInstance(this).getLocalizedString(R.string.APP_RepaymentReq_Plural));
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        presenter.init();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        // Kept in the field because refreshTabState later changes the title through it when the
        // tab switches.
        this.navBarLayout = navBarLayout;
        navBarLayout.setTitle(R.string.loan_apply_desktop);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cash_layout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 18 returns the approver the user picked; a null Intent means no choice was
        // returned and is ignored.
        if (requestCode == 18) {

            if (data == null) return;
            presenter.onApproverSelected(data);

        }
    }


    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {

        // Only the "ActivityLoanDetail" action added in setBroadcaseFilter reaches this handler;
        // it restarts the presenter's paging so the current list is fetched again.
        if (action.equals("ActivityLoanDetail")){
            presenter.resetPaging();
        }

    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("ActivityLoanDetail");
    }
    @Override
    protected void Destroy() {
        EventBus.getDefault().unregister(this);

    }

    /**
     * Refresh status
     */
    private void refreshTabState() {
        // The active tab is drawn blue and disabled so tapping it again does nothing, while the
        // other is grey and stays clickable. For listType 1 the loan tab goes grey and enabled,
        // the repayment tab blue and disabled, and the title becomes the repayment plural. Any
        // other value leaves the views as they were.
        if (presenter.listType == 0) {
            loanResultText.setTextColor(getResources().getColor(R.color.q_blue));
            repaymentResultText.setTextColor(getResources().getColor(R.color.greay));

            loanIcon.setBackgroundResource(R.drawable.cash_true);
            repaymentIcon.setBackgroundResource(R.drawable.errexpay_false);

            loanLayout.setEnabled(false);
            repaymentLayout.setEnabled(true);
            navBarLayout.setTitle(R.string.loan_apply_desktop);
        } else if (presenter.listType == 1) {
            loanResultText.setTextColor(getResources().getColor(R.color.greay));
            repaymentResultText.setTextColor(getResources().getColor(R.color.q_blue));

            loanIcon.setBackgroundResource(R.drawable.cash_false);
            repaymentIcon.setBackgroundResource(R.drawable.errexpay_true);

            loanLayout.setEnabled(true);
            repaymentLayout.setEnabled(false);
            navBarLayout.setTitle(R.string.APP_RepaymentReq_Plural);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rll_cash:                                     //Loan Application Click Event
                // listType is set first because refreshTabState, called next, styles the tabs from
                // it.
                presenter.listType = 0;
                presenter.reload();
                refreshTabState();
                break;
            case R.id.rll_errepayreq:                               //Error repayment application click event
                presenter.listType = 1;
                presenter.reload();
                refreshTabState();

                break;
            default:
                break;
        }
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Copies the long-pressed item's id and clears any earlier approver before acting. Ids 5,
        // 6 and 7 are the ones added in onCreateContextMenu. The loan tab uses the presenter's own
        // URLs, while the repayment tab uses the errepay URL constants of CashApprovalBase.
        presenter.docId = presenter.selectedModel.getDocid();
        presenter.selectedApprover = "";
        switch (item.getItemId()) {
            case 5:
                if (presenter.listType == 0) {
                    presenter.submitWithApprover(presenter.submitUrl);
                } else {
                    presenter.submitWithApprover(CashApprovalBase.errepaySubmitUrl);
                }
                break;
            case 6:
                if (presenter.listType == 0) {
                    presenter.submitWithApprover(presenter.deleteUrl);
                } else {
                    presenter.submitWithApprover(CashApprovalBase.errepayDeleteUrl);
                }
                break;

            case 7:
                if (presenter.listType == 0) {
                    presenter.submitWithApprover(presenter.unsubmitUrl);
                } else {
                    presenter.submitWithApprover(CashApprovalBase.errepayUnsubmitUrl);
                }
                break;
        }

        return super.onContextItemSelected(item);
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The item's status decides the menu: "0" or "3" give Submit (5) and Delete (6), "1" gives
        // Unsubmit (7), and any other status adds nothing. For example, status "3" shows Submit
        // and Delete. The status is also kept in presenter.approverId.
        presenter.approverId = presenter.selectedModel.getStatus();
        if (presenter.approverId.equals("0") ||  presenter.approverId.equals("3")) {
            menu.add(0, 5, 1, ResourceCache.getInstance(this).getLocalizedString(R.string.submit));
            menu.add(0, 6, 2, ResourceCache.getInstance(this).getLocalizedString(R.string.delete));
        }
        if (presenter.approverId.equals("1")) {
            menu.add(0, 7, 0, ResourceCache.getInstance(this).getLocalizedString(R.string.unsubmit));
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ApiResult data) {
        // Runs on the main thread; a null event is dropped and any other ApiResult is handled by
        // the presenter.
        if (data == null) {
            return;
        }
        presenter.handleResult(data);
    }
}
