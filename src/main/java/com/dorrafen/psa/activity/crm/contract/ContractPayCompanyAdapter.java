/*
 * RecyclerView adapter that shows one row per pay-company record: description, received and
 * invoiced amounts formatted with two decimals, and a comment. The two amount labels are fetched
 * once through ResourceCache in the constructor, and each view holder writes them when it is
 * created. An optional OnItemClickListener2 receives click and long-press events with the row's
 * model and adapter position.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.List;

public class ContractPayCompanyAdapter extends RecyclerView.Adapter<ContractPayCompanyAdapter.PayCompanyViewHolder> {
    /**
     * The caller's list is stored by reference, so changes the caller makes show up here once the
     * adapter is notified.
     */
    private List<ContPayCompanyModel> payCompanies;
    private LayoutInflater inflater;
    private OnItemClickListener2 itemListener;
    
    /**
     * Resolved once in the constructor, so rows built later keep the strings in effect at that
     * time.
     */
    private String amountReceivedLabel;
    private String paidLabel;
    
    public ContractPayCompanyAdapter(Context context, List<ContPayCompanyModel> data){
        payCompanies = data;
        inflater = LayoutInflater.from(context);
        context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        amountReceivedLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.amount_received);
        paidLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.tc_yikpmoney);
    }
    
    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound.
        return payCompanies == null ? 0 : payCompanies.size();
    }
    
    public void setItemListener(OnItemClickListener2 itemListener){
        this.itemListener = itemListener;
    }



    @Override
    public PayCompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.contract_paycompany_item, parent, false);
        return new PayCompanyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PayCompanyViewHolder holder, final int position) {
        // position must be within the list; get throws IndexOutOfBoundsException otherwise.
        ContPayCompanyModel model = payCompanies.get(position);
        
        holder.companyDescView.setText(model.getCompanydesc());
        holder.receivedAmountView.setText(CommonUtils.formatDecimal(model.getReceamount(), 2));
        holder.invoicedAmountView.setText(CommonUtils.formatDecimal(model.getInvoicedamount(), 2));
        holder.commentView.setText(model.getComment());
        
        // Listeners are attached only if itemListener was set before this bind; a recycled holder
        // keeps whatever listeners an earlier bind gave it.
        if(itemListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model comes from the position captured at bind time, while the reported
                    // index is read from getAdapterPosition when the click happens.
                    itemListener.onItemClick(payCompanies.get(position), holder.getAdapterPosition(), "");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemListener.onItemLongClick(payCompanies.get(position), holder.getAdapterPosition(), "");
                    // Returning true consumes the long press so no click follows it.
                    return true;
                }
            });
        }
    }


    /**
     * An inner, non-static class so its constructor can read the adapter's label fields.
     */
    class PayCompanyViewHolder extends RecyclerView.ViewHolder{
        private TextView companyDescView;
        private TextView invoiceDateView;
        private TextView receivedLabelView;
        private TextView receivedAmountView;
        private TextView invoicedLabelView;
        private TextView invoicedAmountView;
        private TextView commentView;

        public PayCompanyViewHolder(View itemView) {
            super(itemView);
            
            companyDescView = (TextView) itemView.findViewById(R.id.tv_companydesc);
            invoiceDateView = (TextView) itemView.findViewById(R.id.tv_invoicedate);
            receivedLabelView = (TextView) itemView.findViewById(R.id.tv_receamountres);
            receivedAmountView = (TextView) itemView.findViewById(R.id.tv_receamount);
            invoicedLabelView = (TextView) itemView.findViewById(R.id.tv_invoicedamountres);
            invoicedAmountView = (TextView) itemView.findViewById(R.id.tv_invoicedamount);
            commentView = (TextView) itemView.findViewById(R.id.tv_comment);
            
            // The labels do not vary per row, so they are set once per holder instead of on every
            // bind.
            receivedLabelView.setText(amountReceivedLabel);
            invoicedLabelView.setText(paidLabel);
        }
    }
}
