/*
 * Shows one budget request and drives approval through ProjBudgetDetailPresenter, which does the
 * loading and posts its results back as DataSyncEvents on the main thread. The flow runs start,
 * then findViewById (views and presenter), initDate (button bar, extras, load), the detail event,
 * bindDetail, and finally presenter.update, which fills the bottom bar. Button clicks, the trail
 * link and the approver picker result all call back into the presenter. The inherited
 * isRequestNetWork flag records that something changed, so goBack can tell the list screen to
 * reload; a transfer broadcast sets it too.
 */
package com.dorrafen.psa.activity.projbudget;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.BaseActivity;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.TransferActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.projectapproval.DataSyncEvent;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DialogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.Serializable;
import java.util.List;

/**
 * 项目预算申请详情: shows one budget request and lets the approver approve, reject, transfer or
 * step on to the next pending request of the list it was opened from.
 */
public class ActivityProjbudgetDetail extends BaseActivity {

    /**
     * Value views for the request fields, filled in by bindDetail from the first detail record.
     */
    protected TextView employeeText, reqDateText, projDescText, categoryText, periodText, currencyText,
            reqAmtText, docDescText, notesText;
    protected RelativeLayout reqAmtLayout;
    protected LinearLayout bottomButtonLayout;
    /**
     * Created in initDate, not in findViewById, and handed to the presenter, which adds the action
     * buttons.
     */
    protected BottomButtonBar bottomButtonBar;
    protected ProjBudgetDetailPresenter presenter;

    /**
     * Button ids match the ones ProjBudgetDetailPresenter adds: 5 approve, 6 reject, 7 next
     * request, 8 transfer.
     */
    public BottomButtonBar.ButtonClickListener buttonActionListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            // Each button's tag must be an ActionTag; any id other than 5 to 8 falls through and
            // does nothing.
            switch (((ActionTag) v.getTag()).getId()) {
                case 5:
                    presenter.showApproveDialog();
                    break;
                case 6:
                    presenter.showRejectDialog();
                    break;
                case 7:
                    presenter.loadSelectedDetail();
                    break;
                case 8:
                    presenter.openTransfer();
                    break;
            }
        }
    };

    /**
     * Extras are read back by ProjBudgetDetailPresenter.readIntentExtras under the same keys.
     */
    public static void start(Context context, String reqId, List<ModelProjbudgetMainList> mainList, int position, int total) {
        Intent intent = new Intent(context, ActivityProjbudgetDetail.class);
        intent.putExtra("reqid", reqId);
        // The cast fails at run time unless the list's class is Serializable, as ArrayList is.
        intent.putExtra("listmain", (Serializable) mainList);
        intent.putExtra("position", position);
        intent.putExtra("total", total);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.projbudget_detail_layout;
    }

    @Override
    protected boolean registerReceiver() {
        // Opts into broadcast handling; setBroadcaseFilter adds the only action that oonReceive
        // reacts to.
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction(TransferActivity.ACTION_TRANSFER_DONE);
    }

    @Override
    protected void oonReceive(String action, int resultCode, Bundle results) {
        if (TransferActivity.ACTION_TRANSFER_DONE.equals(action)) {
            // A transferred request is handled like an approved one: the screen moves on.
            isRequestNetWork = true;
            // Passes false here, while a fresh detail binding passes true at the end of
            // bindDetail.
            presenter.update(false);
        }
    }

    @Override
    protected void Destroy() {
        // Pairs with the register call in findViewById, so events stop reaching a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void findViewById() {
        // Registered first, so the subscriber is live before the presenter below can post
        // anything.
        EventBus.getDefault().register(this);
        presenter = new ProjBudgetDetailPresenter(this);
        employeeText = (TextView) findViewById(R.id.tv_employee);
        reqDateText = (TextView) findViewById(R.id.tv_reqdate);
        projDescText = (TextView) findViewById(R.id.tv_projdesc);
        categoryText = (TextView) findViewById(R.id.tv_rescategory);
        periodText = (TextView) findViewById(R.id.tv_period);
        currencyText = (TextView) findViewById(R.id.tv_currency);
        reqAmtLayout = (RelativeLayout) findViewById(R.id.rll_reqamt);
        reqAmtText = (TextView) findViewById(R.id.tv_reqamt);
        docDescText = (TextView) findViewById(R.id.tv_docdesc);
        notesText = (TextView) findViewById(R.id.tv_notes);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // A tap on the amount row is handled by the presenter's listener, not here.
        reqAmtLayout.setOnClickListener(presenter.actionClickListener);
        presenter.setButtonContainer(bottomButtonLayout);
        bindLabels();
    }

    public void bindLabels() {
        ResourceCache res = ResourceCache.getInstance(this);
        ((TextView) findViewById(R.id.tv_employeeres)).setText(res.getLocalizedString(R.string.proposer));
        ((TextView) findViewById(R.id.tv_reqdateres)).setText(res.getLocalizedString(R.string.SubmittedDate));
        ((TextView) findViewById(R.id.tv_projdescres)).setText(res.getLocalizedString(R.string.Project));
        ((TextView) findViewById(R.id.tv_rescategoryres)).setText(res.getLocalizedString(R.string.budgettype));
        ((TextView) findViewById(R.id.tv_periodres)).setText(res.getLocalizedString(R.string.APP_SXDAccountingPeriod));
        ((TextView) findViewById(R.id.tv_currencyres)).setText(res.getLocalizedString(R.string.currency));
        ((TextView) findViewById(R.id.tv_reqamtres)).setText(res.getLocalizedString(R.string.budgetamt));
        ((TextView) findViewById(R.id.tv_docdescres)).setText(res.getLocalizedString(R.string.description));
        ((TextView) findViewById(R.id.tv_notesres)).setText(res.getLocalizedString(R.string.tc_denotes));
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The bar must reach the presenter before the detail arrives, since update adds buttons
        // to it.
        bottomButtonBar = new BottomButtonBar(this, bottomButtonLayout);
        bottomButtonBar.setButtonClickListener(buttonActionListener);
        presenter.setActionBar(bottomButtonBar);
        // Extras are read before the load starts, so loadDetail runs after the presenter has the
        // request id and list from the intent.
        presenter.readIntentExtras();
        presenter.loadDetail();
    }

    @Override
    protected void initTitle(NavBarLayout mynavBarLayout) {
        navBarLayout = mynavBarLayout;
        navBarLayout.setTitle(R.string.budgetapprove);
        navBarLayout.setHomeIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    /**
     * Only the first record is shown; a null or empty list leaves the screen as it is.
     */
    public void bindDetail(List<ModelProjbudgetDetail> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        // Each value is copied as it stands; a null field shows as empty text.
        ModelProjbudgetDetail detail = data.get(0);
        employeeText.setText(detail.getEmpname());
        reqDateText.setText(detail.getReqdateValue());
        projDescText.setText(detail.getProjdesc());
        categoryText.setText(detail.getRescategory());
        periodText.setText(detail.getPeriod());
        currencyText.setText(detail.getCurrency());
        reqAmtText.setText(detail.getReqamt());
        docDescText.setText(detail.getDocdesc());
        notesText.setText(detail.getNotes());
        // The trail can be asked for once a request has loaded.
        navBarLayout.setDoneTextView(R.string.trail_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the presenter's throttled call, so quick repeated taps need not
                // each start a trail request.
                presenter.loadTrailThrottled();
            }
        });
        presenter.update(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(DataSyncEvent event) {
        if (event.getType() == presenter.detailLoadedCode) {
            // The payload is cast unchecked; the presenter must post a List of
            // ModelProjbudgetDetail under this code.
            bindDetail((List<ModelProjbudgetDetail>) event.getData());
        } else if (event.getType() == presenter.approveSuccessCode) {
            // The list screen reloads when this screen is left.
            isRequestNetWork = true;
        } else if (event.getType() == presenter.trailLoadedCode) {
            // The trail list is handed straight to the shared dialog helper, with this activity as
            // its host.
            DialogHelper.getInstance().showApproveTrail((List) event.getData(), this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 6 is the approver picker the presenter opens when the server asks for the
        // next approver; the approval is then sent again with the chosen one.
        if (requestCode == 6) {
            // A null result returns early, so super.onActivityResult is skipped and no approval is
            // sent.
            if (data == null) {
                return;
            }
            ApproverInfo approverInfo = data.getExtras().getParcelable("approverInfo");
            // A missing info object or approver becomes "", so submitApproval always gets a
            // non-null string.
            String nextApprover = approverInfo != null && approverInfo.getApprover() != null ? approverInfo.getApprover() : "";
            presenter.submitApproval(nextApprover, presenter.approveRequestCode);
        }
        // Every other request code, and code 6 with data, still reaches the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The list screen is told to reload only when something was approved, rejected or transferred
     * here; a push-opened screen leaves through mqttBackBtn.
     */
    private void goBack() {
        // The push-opened path takes priority, so no reload broadcast is sent from it even if
        // isRequestNetWork is set.
        if (presenter.fromMqtt) {
            mqttBackBtn(this);
            return;
        }
        if (isRequestNetWork) {
            // The broadcast action is this screen's name, sent with result code 0 and no bundle.
            mySendBroadcast("ActivityProjbudgetDetail", 0, null);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same goBack path as the home icon; returning true
        // stops the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
