/*
 * Binds contract invoice-adjustment rows: document id, paying customer, formatted invoice date,
 * invoiced amount and adjustment amount, each shown next to a localized caption. The captions and
 * the date format are resolved once in the constructor. When a listener is set, a click or a long
 * click on the whole row forwards the model and its current adapter position to
 * OnItemClickListener2 with an empty tag.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

public class ContractAdjustmentAdapter extends BaseMultiItemQuickAdapter<ContractInvoiceAdjustmentAmtModel, BaseViewHolder> {

    private Context context;
    private OnItemClickListener2 itemListener;
    private String dateFormat, payingCustomersLabel, dateInvoicedLabel, adjustAmountLabel, invoicedAmountLabel;

    public ContractAdjustmentAdapter(List<ContractInvoiceAdjustmentAmtModel> data, Context context) {
        super(data);
        this.context = context;
        // Only view type 0 is registered, so every model in the list must report item type 0.
        addItemType(0, R.layout.con_invoiceadjustmentamt_item);
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // The pattern used to format each row's invoice date; it is an empty string when the
        // preference is absent.
        this.dateFormat = preferences.getString("dateformat", "");
        this.payingCustomersLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Contract_PayingCustomers);
        this.dateInvoicedLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.k_datefap);
        this.adjustAmountLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Contract_AdjustmentAmount);
        this.invoicedAmountLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.tc_yikpmoney);
        ResourceCache.getInstance(context).getLocalizedString(R.string.loan_guozhang);
    }

    /**
     * Must be called before rows are bound, because convert attaches click handlers only while a
     * listener is present.
     */
    public void setItemListener(OnItemClickListener2 listener) {
        this.itemListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ContractInvoiceAdjustmentAmtModel item) {
        helper.setText(R.id.tv_iddoc, item.getIddoc());

        helper.setText(R.id.tv_cmcustnameres, payingCustomersLabel);
        helper.setText(R.id.tv_cmcustname, item.getCmcustname());

        helper.setText(R.id.tv_dateinvcres, dateInvoicedLabel);
        helper.setText(R.id.tv_dateinvc, DateUtil.formatDate(this.context, item.getDateinvc(), this.dateFormat));

        helper.setText(R.id.tv_amtres, invoicedAmountLabel);
        helper.setText(R.id.tv_amt, item.getAmt());

        helper.setText(R.id.tv_adjustamtres, adjustAmountLabel);
        helper.setText(R.id.tv_adjustamt, item.getAdjustamt());

        if (this.itemListener != null) {
            // The position is read when the click happens, so it stays correct after rows are
            // inserted or removed above this one.
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(item, helper.getAdapterPosition(),"");
                }
            });
            // Returning true consumes the long press, so Android does not also deliver a plain
            // click for the same gesture.
            helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onItemLongClick(item, helper.getAdapterPosition(),"");
                    return true;
                }
            });
        }
    }

}
