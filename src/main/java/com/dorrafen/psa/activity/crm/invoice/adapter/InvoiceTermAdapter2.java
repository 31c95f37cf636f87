/*
 * Binds invoice payment terms into list rows. Each row shows a term's description, appointed date,
 * and the appointed, completed, invoiced and requested amounts, each next to a localized caption.
 * The constructor reads the captions, the date pattern and a visibility flag once, and convert
 * reuses them for every row. The item's select flag sets the check icon and whether the
 * requested-amount row shows. Taps on the amount text or on the check area go to a single
 * listener, together with an action string that says which one was tapped.
 */
package com.dorrafen.psa.activity.crm.invoice.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.InvoiceTermModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class InvoiceTermAdapter2 extends BaseQuickAdapter<InvoiceTermModel, BaseViewHolder> {

    /**
     * Date pattern read once from the "config" preferences. An adapter that already exists does
     * not see later changes to that preference.
     */
    private String dateFormat;
    private Context context;
    private String reqCashLabel;
    private String appointDateLabel;
    private String appointAmountLabel;
    private String completedCashLabel;
    private String invoicedCashLabel;
    private OnItemClickListener2 itemClickListener;
    /**
     * Flag read from the named store at construction time. convert compares it with "1" to decide
     * how the completed-amount row is shown.
     */
    private String completedCashVisible;

    public InvoiceTermAdapter2(Context context, List<InvoiceTermModel> datas) {
        super(datas);

        addItemType(0, R.layout.invoice_termfinder_item);

        this.context = context;
        SharedPreferences preferences = context.getSharedPreferences("config", Activity.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");

        // Captions are fetched once here, so binding a row only sets cached strings instead of
        // asking ResourceCache again for every row.
        reqCashLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.k_moneyshenq);
        appointDateLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.k_dateyued);
        appointAmountLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Invoice_AppointAmount);
        completedCashLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Invoice_CompletedAmount);
        invoicedCashLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.InvoiceReturnReq_InvoiceAmt);
        completedCashVisible = CookieTool.getValue(context, "AttendanceLicense_Sp", "swcontoutvalue", Context.MODE_MULTI_PROCESS);
    }


    /**
     * Set this before rows are bound. convert attaches click handlers only if a listener is
     * present at bind time, so a row bound earlier gets handlers only when it is bound again.
     */
    public void setOnItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    @Override
    protected void convert(final BaseViewHolder helper, final InvoiceTermModel item) {
        helper.setText(R.id.tv_termdesc, item.getTermdesc());
        helper.setText(R.id.tv_appointdateres, appointDateLabel);
        // The raw appointed date is formatted through DateUtil with the cached pattern, so every
        // row uses the same format.
        helper.setText(R.id.tv_appointdate, DateUtil.formatDate(context, item.getAppointdate(), dateFormat));
        helper.setText(R.id.tv_appointcashres, appointAmountLabel);
        helper.setText(R.id.tv_appointcash, item.getAppointcash());
        helper.setText(R.id.tv_completedcashres, completedCashLabel);
        helper.setText(R.id.tv_completedcash, item.getCompletedcash());
        helper.setText(R.id.tv_invoicedcashres, invoicedCashLabel);
        helper.setText(R.id.tv_invoicedcash, item.getInvoicedcash());
        helper.setText(R.id.tv_reqcashres, reqCashLabel);
        helper.setText(R.id.tv_reqcash, item.getReqcash());
        // TextUtils.equals treats a null flag as not equal, so a missing setting takes the else
        // branch.
        if (TextUtils.equals("1", completedCashVisible)) {
            helper.setGone(R.id.ll_completedcash, true);
        } else {
            helper.setVisible(R.id.ll_completedcash, false);
        }

        final TextView tv_reqcash = helper.getView(R.id.tv_reqcash);
        LinearLayout linear_check = helper.getView(R.id.linear_check);
        // The select flag sets both the check icon and the requested-amount row. After isSelect
        // changes, the row must be bound again, for example by notifying the adapter, before
        // either one updates on screen.
        if (item.isSelect()) {
            helper.setImageResource(R.id.ig_check, R.drawable.selproj02);
            helper.setVisible(R.id.ll_reqcash, true);
        } else {
            helper.setImageResource(R.id.ig_check, R.drawable.selproj01);
            helper.setVisible(R.id.ll_reqcash, false);
        }

        if (itemClickListener != null) {
            // The item keeps a reference to its amount TextView so the listener can write into it.
            // The position is read when the tap happens, not when the row is bound, so it follows
            // moves. For a row that has been removed it is RecyclerView.NO_POSITION.
            tv_reqcash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setView(tv_reqcash);
                    itemClickListener.onItemClick(item, helper.getAdapterPosition(), "input");
                }
            });
            // Taps on the check area report "item" while taps on the amount report "input", so one
            // listener can tell a selection toggle from a request to enter the amount.
            linear_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setView(tv_reqcash);
                    itemClickListener.onItemClick(item, helper.getAdapterPosition(), "item");
                }
            });
        }
    }
}
