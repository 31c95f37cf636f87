/*
 * Lists bank accounts as read-only RecyclerView rows, each showing bank name, holder name, account
 * number and an enabled mark. The localized enable caption is looked up once in the constructor
 * and written into each BankViewHolder when it is created, since it is the same for every row.
 * onBindViewHolder fills only per-row data, and no click handling is attached.
 */
package com.dorrafen.psa.activity.hrextemp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.hrextempreqhlist.model.HrextempBankModel;
import com.dorrafen.psa.app.ResourceCache;

import java.util.List;

public class HrextempBankAdapter extends RecyclerView.Adapter<HrextempBankAdapter.BankViewHolder> {

    /**
     * Held by reference; a null list gives zero rows.
     */
    private List<HrextempBankModel> bankList;
    private LayoutInflater inflater;

    private String enableText = "";

    public HrextempBankAdapter(Context context, List<HrextempBankModel> bankList) {
        this.bankList = bankList;
        inflater = LayoutInflater.from(context);
        enableText = ResourceCache.getInstance(context).getLocalizedString(R.string.APP_Isuse);
    }

    @Override
    public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BankViewHolder(inflater.inflate(R.layout.hrextemp_msgbank_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BankViewHolder holder, int position) {

        HrextempBankModel model = bankList.get(position);

        holder.bankNameView.setText(model.getBankname());
        holder.nameView.setText(model.getName());
        holder.accountView.setText(model.getAccountno());

        // Only an enable value of "1" shows the check mark. TextUtils.equals accepts null, so a
        // missing value shows the unselected box.
        if (TextUtils.equals("1", model.getEnable())) {
            holder.enableIcon.setBackgroundResource(R.drawable.check_label);
        } else {
            holder.enableIcon.setBackgroundResource(R.drawable.check_box_unselectedext);
        }
    }

    @Override
    public int getItemCount() {
        if (bankList == null) {
            return 0;
        }
        return bankList.size();
    }

    class BankViewHolder extends RecyclerView.ViewHolder {

        private TextView bankNameView;
        private TextView nameView;
        private TextView accountView;
        private TextView enableView;
        private ImageView enableIcon;

        public BankViewHolder(View itemView) {
            super(itemView);

            bankNameView = itemView.findViewById(R.id.tv_bankname);
            nameView = itemView.findViewById(R.id.tv_name);
            accountView = itemView.findViewById(R.id.tv_accountno);
            enableView = itemView.findViewById(R.id.tv_enable);
            enableIcon = itemView.findViewById(R.id.iv_enable);

            // Runs once per holder; the adapter constructor has already filled enableText.
            enableView.setText(enableText);
        }
    }
}
