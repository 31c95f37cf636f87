/*
 * Shows a purchase requisition's detail as a compound view and drives its approval buttons. The
 * constructor inflates prdetaillayout and sets the labels. bindHelpers must then supply the
 * PrActionHandler, the button layout and the bottom bar and load the PURCHASECATE lookup, before
 * showDetail fills the values and, for an open task, adds the approve, reject, transfer and trail
 * actions. Those actions write validBudget, memo, tid and reqId into the shared PrActionHandler
 * and call its approve or reject method or open the transfer or trail screen. setApprove is a
 * separate approve path that uses validBudget "0" and a comment dialog.
 */
package com.dorrafen.psa.activity.purchasingrequisition;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.NavBarLayout;
import com.dorrafen.psa.activity.approveall.TransferChooseNameActivity;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.PurchasingRequisitionDetailModel;
import com.dorrafen.psa.tool.ApproveTrailSender;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UserManager;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class PrDetailLayout extends RelativeLayout implements View.OnClickListener {

    private LinearLayout foreignAmountLayout;
    private TextView empNameLabel;
    private TextView empNameText;
    private TextView reqDateLabel;
    private TextView reqDateText;
    private TextView unitCostLabel;
    private TextView unitCostText;
    private TextView applyCountLabel;
    private TextView applyCountText;
    private TextView applyAmountLabel;
    private TextView applyAmountText;
    private TextView notesText;
    private TextView netAmountLabel;
    private TextView netAmountText;
    private TextView taxAmountLabel;
    private TextView taxAmountText;
    private TextView foreignAmountLabel;
    private TextView foreignAmountText;
    private TextView classifyText;
    private TextView classifyLabel;
    private MoreAttachLayoutUtils attachLayout;

    private PrActionHandler approvalHelper;
    private LinearLayout approveButtonLayout;
    private BottomButtonBar bottomButtonMenu;

    /**
     * Starts as an empty list; bindHelpers replaces it with the PURCHASECATE lookup used to show
     * the classify value.
     */
    private List<LookupModel> categoryList = new ArrayList<LookupModel>();

    public PrDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.prdetaillayout, this);
        initViews();
    }

    /**
     * Approves with validBudget "0" after the user confirms a comment dialog, storing the typed
     * text as memo before approve() is called. Unlike button 5 it does not check isClickAllowed.
     */
    public void setApprove() {
        approvalHelper.validBudget = "0";
        final DialogHelper dialog = DialogHelper.getInstance();
        dialog.showCommentDialog(getContext(), null, null, null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                approvalHelper.memo = dialog.getInputText();
                approvalHelper.approve();
                dialog.dismissDialog();
            }
        }, true, true);
    }

    /**
     * Must run before showDetail or any button click, since those dereference approvalHelper,
     * approveButtonLayout and bottomButtonMenu.
     */
    protected void bindHelpers(PrActionHandler approvalHelper, LinearLayout approveButtonLayout, BottomButtonBar bottomButtonMenu) {
        this.approvalHelper = approvalHelper;
        this.approveButtonLayout = approveButtonLayout;
        this.bottomButtonMenu = bottomButtonMenu;
        categoryList = LookupCache.getInstance(getContext()).getLookupList("PURCHASECATE");
    }

    private void initViews() {
        empNameLabel = findViewById(R.id.tvprempnameres);
        empNameText = findViewById(R.id.tvprempname);
        reqDateLabel = findViewById(R.id.tvprneeddateres);
        reqDateText = findViewById(R.id.tvprneeddate);
        unitCostLabel = findViewById(R.id.tvprunitcostinctaxres);
        unitCostText = findViewById(R.id.tvprunitcostinctax);
        applyCountLabel = findViewById(R.id.tvprapplyforcountres);
        applyCountText = findViewById(R.id.tvprapplyforcount);
        applyAmountLabel = findViewById(R.id.tvprapplyamountres);
        applyAmountText = findViewById(R.id.tvprapplyamount);
        netAmountLabel = findViewById(R.id.tvprrequirednetamountres);
        netAmountText = findViewById(R.id.tvprrequirednetamount);
        taxAmountLabel = findViewById(R.id.tvprtaxamtres);
        taxAmountText = findViewById(R.id.tvprtaxamt);
        attachLayout = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);
        // Starts the attachment area with first argument "0" and no list; showDetail later calls
        // it with "2" and the record's attachments.
        attachLayout.setAttachList("0",(List) null);
        notesText = findViewById(R.id.tvprnotes);

        foreignAmountLayout = (LinearLayout) findViewById(R.id.llpryapplyamount);
        foreignAmountLabel = findViewById(R.id.tvpryapplyamountres);
        foreignAmountText = findViewById(R.id.tvpryapplyamount);
        classifyLabel = findViewById(R.id.tv_classifyres);
        classifyText = findViewById(R.id.tv_classify);

        // Static labels are set once from localized strings; showDetail rewrites applyAmountLabel
        // for each record.
        empNameLabel.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.empname));
        reqDateLabel.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.PR_RequiredDate));
        unitCostLabel.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.unit_cost));
        applyCountLabel.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.applyforcount));
        applyAmountLabel.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.shenqing_amount));
        netAmountLabel.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.PR_RequiredNetAmount));
        taxAmountLabel.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.taxamt));
        notesText.setHint(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.Comments));
        foreignAmountLabel.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.shenqing_amount));
        classifyLabel.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.Pur_Specification));
    }

    protected void showDetail(PurchasingRequisitionDetailModel result, NavBarLayout layout) {
        // A null result leaves the previous values on screen; the title is only replaced when the
        // resource name is non-empty.
        if (result == null)
            return;
        if (!TextUtils.isEmpty(result.getResourse()))
            layout.setTitle(result.getResourse());
        empNameText.setText(result.getEmpname());
        reqDateText.setText(UserManager.getInstance().formatDate(result.getReqdate()));
        unitCostText.setText(result.getUnitcost());
        applyCountText.setText(result.getQty());

        // Null currencies become empty strings, so the comparison below never sees null.
        String reqCurr = result.getCurrency() == null ? "" : result.getCurrency();
        String venCurr = "";
        if (result.getVendorcurr() != null)
            venCurr = result.getVendorcurr();

        applyAmountLabel.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.shenqing_amount));
        applyAmountText.setText(result.getReqamt());

        // The foreign row appears only when a vendor currency exists and differs from the request
        // currency. Example: currency EUR and vendorcurr USD give an apply amount label ending in
        // (USD) and a foreign row showing sourcenetamt under the net amount label ending in (EUR).
        // Only this branch changes the row's visibility.
        if (!TextUtils.isEmpty(venCurr) && !venCurr.equals(reqCurr)) {

            applyAmountLabel.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.shenqing_amount) + "(" + result.getVendorcurr() + ")");

            foreignAmountLayout.setVisibility(View.VISIBLE);
            foreignAmountText.setText(result.getSourcenetamt());
            foreignAmountLabel.setText(ResourceCache.getInstance(getContext()).getLocalizedString(R.string.PR_RequiredNetAmount) + "(" + result.getCurrency() + ")");

        }

        netAmountText.setText(result.getReqnetamt());
        taxAmountText.setText(result.getTaxamt());
        classifyText.setText(LookupCache.getLookupValue(getContext(), categoryList, result.getClassify()));

        attachLayout.setAttachList("2",result.getAttach());

        notesText.setText(result.getNotes());

        // The button handlers and the trail button read these three values later.
        approvalHelper.approvalType = result.getShowtransfer();
        approvalHelper.tid = result.getTid();
        approvalHelper.reqId = result.getReqid();

        // A tid of "0" adds no actions; any other tid rebuilds them. Button ids 5, 6 and 8 must
        // match the cases in buttonClickListener, and transfer is added only when showtransfer is
        // not "0".
        if (!"0".equals(approvalHelper.tid)) {
            approveButtonLayout.removeAllViews();
            approveButtonLayout.setVisibility(View.VISIBLE);
            bottomButtonMenu.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
            bottomButtonMenu.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
            if (!"0".equals(approvalHelper.approvalType)) {
                bottomButtonMenu.addButton(R.string.transfer, 8, 0, R.color.White, 0);
            }
            setTrailButton(true, layout);
            bottomButtonMenu.setButtonClickListener(buttonClickListener);
        }
    }

    /**
     * Each click first sets validBudget to "1". 5 approves at once with no comment, 6 asks for a
     * comment and rejects, and 8 opens TransferChooseNameActivity for the task id; each action is
     * gated by isClickAllowed, and other ids do nothing.
     */
    public BottomButtonBar.ButtonClickListener buttonClickListener = new BottomButtonBar.ButtonClickListener() {

        @Override
        public void onButtonClick(View v) {
            ActionTag action = (ActionTag) v.getTag();
            approvalHelper.validBudget = "1";
            switch (action.getId()) {
                case 5:
                    if (approvalHelper.isClickAllowed())
                        approvalHelper.approve();
                    break;
                case 6:
                    if (approvalHelper.isClickAllowed()) {
                        final DialogHelper dialog = DialogHelper.getInstance();
                        dialog.showCommentDialog(getContext(), null, null, null, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                approvalHelper.memo = dialog.getInputText();
                                approvalHelper.reject();
                                dialog.dismissDialog();
                            }
                        }, true, true);
                    }
                    break;
                case 8:
                    if (approvalHelper.isClickAllowed()) {
                        TransferChooseNameActivity.start(getContext(), approvalHelper.tid, "");
                    }
                    break;
            }
        }
    };

    /**
     * With hasTrails set, the nav bar's done text opens the approval trail for reqId; otherwise
     * the done text is removed. showDetail only ever passes true.
     */
    private void setTrailButton(boolean hasTrails, NavBarLayout layout) {
        if (hasTrails) {
            layout.setDoneTextView(R.string.trail_title, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (approvalHelper.isClickAllowed()) {
                        new ApproveTrailSender().sendApproveTrail(approvalHelper.reqId, getContext());
                    }

                }
            });
        } else {
            layout.setDoneTextView(0, null);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
