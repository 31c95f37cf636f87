/*
 * Shows one row per ExpenseReceiptsListDetails, with its type description, its amount and its
 * formatted date. The amount carries the currency code when the stored multi-currency switch is
 * "1". The date format and that switch are read once in the constructor. Taps and long presses go
 * to an optional OnItemClickListener2 with an empty tag.
 */
package com.dorrafen.psa.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.model.ExpenseReceiptsListDetails;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

public class ExpenseReceiptAdapter  extends RecyclerView.Adapter<ExpenseReceiptAdapter.ReceiptViewHolder>{

    private Context context;

    private List<ExpenseReceiptsListDetails> items;

    private LayoutInflater inflater;

    private OnItemClickListener2 listener;

    /**
     * Stored "dateformat" setting, or an empty pattern when absent.
     */
    private String dateFormat;

    /**
     * "1" appends the currency code to each amount.
     */
    private String showCurrency;

    public ExpenseReceiptAdapter(Context context, List<ExpenseReceiptsListDetails> items){
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        dateFormat = context.getSharedPreferences("config",Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        showCurrency = CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
    }

    @Override
    public int getItemCount() {
        if(items == null){
            return 0;
        }
        return items.size();
    }

    public void setListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public ReceiptViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.projexp_expense_item,viewGroup,false);
        return new ReceiptViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ReceiptViewHolder receiptViewHolder, final int position) {
        ExpenseReceiptsListDetails model = items.get(position);
        receiptViewHolder.typeText.setText(model.getTypedesc());
        if(TextUtils.equals("1",showCurrency)){ //展示币种
            receiptViewHolder.amountText.setText(model.getAmount() + " " + model.getCurrency());
        }else{
            receiptViewHolder.amountText.setText(model.getAmount());
        }

        // A failed format clears the text explicitly, so a recycled row does not keep another
        // receipt's date.
        try{
            receiptViewHolder.dateText.setText(DateUtil.formatDate(context,model.getDate(),dateFormat));
        }catch (Exception e){
            receiptViewHolder.dateText.setText("");
        }
        // The background view shows only on the last row when there are more than two rows.
        if(position + 1 == items.size() && items.size() > 2){
            receiptViewHolder.bgView.setVisibility(View.VISIBLE);
        }else{
            receiptViewHolder.bgView.setVisibility(View.GONE);
        }

        // The listener must be set before binding; rows bound earlier carry no click handlers.
        if(this.listener != null){
            receiptViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(items.get(position),receiptViewHolder.getAdapterPosition(),"");
                }
            });

            receiptViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Forwards the item at the bound position and the holder's current adapter
                    // position; returning false leaves the long press unconsumed.
                    listener.onItemLongClick(items.get(position),receiptViewHolder.getAdapterPosition(),"");
                    return false;
                }
            });
        }
    }


    /**
     * Caches the type, date, amount and background views of projexp_expense_item.
     */
    class ReceiptViewHolder extends RecyclerView.ViewHolder {
        private TextView typeText;
        private TextView dateText;
        private TextView amountText;
        private View bgView;

        public ReceiptViewHolder(View view) {
            super(view);
            typeText = (TextView) view.findViewById(R.id.tv_expcode);
            dateText = (TextView) view.findViewById(R.id.tv_date);
            amountText = (TextView) view.findViewById(R.id.tv_amount);
            bgView = view.findViewById(R.id.view_bg);
        }
    }
}
