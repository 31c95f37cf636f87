/*
 * RecyclerView adapter that shows one row per invoice model, with the company name, and reports
 * row taps to an optional listener. The constructor keeps the given list reference rather than a
 * copy, so later changes to that list are what getItemCount and onBindViewHolder read.
 */
package com.dorrafen.psa.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.me.MyInvoiceModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;

import java.util.List;

public class InvoiceCompanyAdapter extends RecyclerView.Adapter<InvoiceCompanyAdapter.InvoiceCompanyViewHolder>{

    private List<MyInvoiceModel> invoices;
    private LayoutInflater inflater;
    private OnItemClickListener2 itemClickListener;

    public InvoiceCompanyAdapter(List<MyInvoiceModel> invoiceDetailModels, Context context) {
        this.invoices = invoiceDetailModels;
        inflater=LayoutInflater.from(context);

    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows instead of failing.
        if (invoices==null) return 0;
        return invoices.size();
    }

    public void setOnItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public InvoiceCompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InvoiceCompanyViewHolder(inflater.inflate(R.layout.invoicecompany_item,parent,false));
    }

    @Override
    public void onBindViewHolder(InvoiceCompanyViewHolder holder, final int position) {
        // Reads the model at bind time. The click handler below captures this model and this
        // position, and both stay as they were when the row was last bound.
        final MyInvoiceModel invoice = invoices.get(position);
        holder.companyNameView.setText(invoice.getCompanyname());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until setOnItemClickListener has been called. The third
                // argument is always an empty string.
                if(itemClickListener != null){
                    itemClickListener.onItemClick(invoice,position,"");
                }
            }
        });
    }


    /**
     * Looks up the company name view once per holder so that rebinding does not search the layout
     * again.
     */
    class InvoiceCompanyViewHolder extends RecyclerView.ViewHolder{
        private TextView companyNameView;

        public InvoiceCompanyViewHolder(View itemView) {
            super(itemView);

            companyNameView = (TextView) itemView.findViewById(R.id.tv_companyname);
        }
    }
}
