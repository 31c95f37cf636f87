/*
 * Shows one row per ProjExpenseOwModel, with the employee name, a from/to line of dates and times,
 * an optional description, and either a day count or an estimated amount. Which of the two is
 * shown depends on the mode given to the constructor. The constructor reads the date format and
 * the multi-currency switch from stored settings once and builds the localized labels, so each
 * bind only formats model fields. Taps and long presses go to an OnItemClickListener2, but only if
 * setListener was called before the row was bound.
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
import com.dorrafen.psa.activity.projexp.model.ProjExpenseOwModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

public class ExpenseOwAdapter extends RecyclerView.Adapter<ExpenseOwAdapter.OwViewHolder>{

    private LayoutInflater inflater;

    private Context context;

    private List<ProjExpenseOwModel> items;

    private OnItemClickListener2 listener;

    /**
     * Only "1" and "2" set amountText; for any other value the bind leaves that view's text as it
     * was.
     */
    private String mode; //1 展示天数， 2：展示预估金额

    /**
     * Multi-currency switch from the login data; "1" makes the estimate show its currency code
     * after it.
     */
    private String showCurrency;

    private String dateFormat;

    /**
     * dayLabel begins with a space so a count of 3 renders as "3 <day>"; the from and to labels
     * end with ": " so the value follows directly.
     */
    private String dayLabel,fromLabel,toLabel;

    public ExpenseOwAdapter(Context context, List<ProjExpenseOwModel> items, String mode){
        this.context = context;
        this.items = items;
        this.mode = mode;
        inflater = LayoutInflater.from(context);
        // Falls back to an empty pattern when no "dateformat" is stored; DateUtil.formatDate
        // receives it as is.
        dateFormat = context.getSharedPreferences("config",Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        showCurrency = CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);

        //固定文案
        String day = ResourceCache.getInstance(context).getLocalizedString(R.string.ts_period);
        day += ": ";
        dayLabel = " " + ResourceCache.getInstance(context).getLocalizedString(R.string.ca_day);
        fromLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.from_date);
        fromLabel += ": ";
        toLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.To_date);
        toLabel += ": ";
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
    public OwViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.projexp_expenseow_item,viewGroup,false);
        return new OwViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OwViewHolder owViewHolder, final int position) {
        ProjExpenseOwModel model = items.get(position);
        owViewHolder.empName.setText(model.getEmpname());
        // If formatting throws, the empty default is kept so the row still renders, just without
        // this date.
        String bdate = "";
        try {
            bdate = DateUtil.formatDate(context,model.getBdate(),dateFormat);
        }catch (Exception  e){
        }

        String edate = "";
        try {
            edate = DateUtil.formatDate(context,model.getEdate(),dateFormat);
        }catch (Exception e){
        }

        // The first two characters and the next two are joined with a colon, e.g. "0930" becomes
        // "09:30"; a null or shorter value throws, is caught and leaves "".
        String btime ="";
        try{
            btime = model.getBtime().substring(0,2) + ":" + model.getBtime().substring(2,4);
        }catch (Exception  e){
        }

        String etime = "";
        try{
            etime = model.getEtime().substring(0,2) + ":" + model.getEtime().substring(2,4);
        }catch (Exception e){

        }

        String ebtime = "";
        try {
            ebtime = model.getEbtime().substring(0,2) + ":" + model.getEbtime().substring(2,4);
        }catch(Exception e){
        }

        String eetime = "";
        try {
            eetime = model.getEetime().substring(0,2) + ":" + model.getEetime().substring(2,4);
        }catch(Exception e){
        }
        // The from line carries the begin date followed by the first time pair, e.g. "<from>:
        // <date> 09:30 ~ 18:00".
        owViewHolder.bdateText.setText(fromLabel + bdate + " " + btime  + " ~ " + etime);
        // When both dates format to the same text, including both being empty, only the end date
        // is shown, because the time range is already on the from line.
        if(TextUtils.equals(bdate,edate)){ //同一天 不同时间
            owViewHolder.edateText.setText(toLabel + edate);
        }else{
            owViewHolder.edateText.setText(toLabel + edate + " " + ebtime + " ~ " + eetime);
        }

        // Mode "1" shows the days taken with the day label appended.
        if(TextUtils.equals("1",mode)){ //按天数

            owViewHolder.amountText.setText(model.getDtaken() + dayLabel);
        }else if(TextUtils.equals("2",mode)){ //展示预估金额

            // The currency code is appended only when the switch is "1"; any other value shows the
            // bare estimate.
            if(TextUtils.equals("1",showCurrency)){
                owViewHolder.amountText.setText(model.getEstimate() + " " +model.getCurrency() );
            }else{
                owViewHolder.amountText.setText(model.getEstimate());
            }
        }

        // A null or empty description hides the view. VISIBLE is set again explicitly because
        // holders are recycled between rows.
        if(TextUtils.isEmpty(model.getDesc())){
            owViewHolder.descText.setVisibility(View.GONE);
        }else{
            owViewHolder.descText.setVisibility(View.VISIBLE);
            owViewHolder.descText.setText(model.getDesc());
        }

        // The background view shows only on the last row of a list longer than two, e.g. size 3 at
        // position 2; lists of one or two rows never show it.
        if(position + 1 == items.size() && items.size() > 2){
            owViewHolder.bgView.setVisibility(View.VISIBLE);
        }else{
            owViewHolder.bgView.setVisibility(View.GONE);
        }

        // Handlers are attached only when a listener exists at bind time; rows bound before
        // setListener get them only when they are rebound.
        if(listener != null){
            owViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the item at the bound position, the holder's current adapter position
                    // and an empty tag.
                    listener.onItemClick(items.get(position),owViewHolder.getAdapterPosition(),"");
                }
            });

            owViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClick(items.get(position),owViewHolder.getAdapterPosition(),"");
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    /**
     * Caches the view lookups from projexp_expenseow_item once per inflated row.
     */
    class OwViewHolder extends RecyclerView.ViewHolder {
        private TextView empName;
        private TextView bdateText;
        private TextView edateText;
        private TextView amountText;
        private TextView descText;

        private View bgView;

        public OwViewHolder(View view) {
            super(view);
            empName = (TextView) view.findViewById(R.id.tv_empname);
            bdateText = (TextView) view.findViewById(R.id.tv_bdate);
            edateText = (TextView) view.findViewById(R.id.tv_edate);
            amountText = (TextView) view.findViewById(R.id.tv_amount);
            descText = (TextView) view.findViewById(R.id.tv_desc);
            bgView = view.findViewById(R.id.view_bg);
        }
    }
}
