/*
 * List adapter for the profit-change table, with one row per ProjChangeWbsDetailModel holding a
 * description and income, cost and profit amounts. Each amount view carries its holder as tag and
 * uses this adapter as its click listener, so onClick finds the row through the holder's position.
 * Income and cost taps open detail screens with the request id and the row's parent id and
 * description; the cost screen also gets the estimate type. A profit tap goes to the
 * OnProfitClickListener set through setClickListener. Underlines mark the amounts that respond:
 * income or cost when non-empty, and profit only when hasWbs is "1".
 */
package com.dorrafen.psa.activity.projectchange;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;

import java.util.List;

/**
 * 利润更改
 */
public class ProjProfitChangeAdapter extends BaseAdapter implements View.OnClickListener {

    protected List<ProjChangeWbsDetailModel> items;

    protected Context context;

    protected String reqId = "";

    /**
     * Passed unchanged as the estimatetype extra, and only to the cost-change screen.
     */
    protected String estimateType = "";

    /**
     * Set through setClickListener; a profit tap is ignored while it is null.
     */
    private OnProfitClickListener clickListener;

    public ProjProfitChangeAdapter(Context context, List<ProjChangeWbsDetailModel> items, String reqId, String estimateType) {
        this.items = items;
        this.context = context;
        this.reqId = reqId;
        this.estimateType = estimateType;
    }

    protected void setItems(List<ProjChangeWbsDetailModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ProjChangeWbsDetailModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProjChangeWbsDetailModel model = getItem(position);
        ProfitViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.projchangeprofitchangewbslistadapter_item,
                    null);
            holder = new ProfitViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProfitViewHolder) convertView.getTag();
        }
        // Rewritten on each bind because the view may be recycled from another position.
        holder.position = position;
        holder.descView.setText(model.getDesc());
        holder.incomeView.setText(model.getIncome());
        holder.costView.setText(model.getCost());
        holder.profitView.setText(model.getProfit());
        // 设置监听
        holder.incomeView.setTag(holder);
        holder.costView.setTag(holder);
        holder.profitView.setTag(holder);
        holder.incomeView.setOnClickListener(this);
        holder.costView.setOnClickListener(this);
        holder.profitView.setOnClickListener(this);
        // 判断下划线
        if (!TextUtils.isEmpty(model.getIncome())) {
            // setFlags replaces the paint's whole flag set, and both branches run on every bind,
            // so a recycled view never keeps an underline from its previous row.
            holder.incomeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        } else {
            holder.incomeView.getPaint().setFlags(0);
        }
        if (!TextUtils.isEmpty(model.getCost())) {
            holder.costView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        } else {
            holder.costView.getPaint().setFlags(0);
        }
        // 根据是否有wbs决定是否显示下划线
        if ("1".equals(model.getHasWbs())) {// 有下级
            holder.profitView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        } else {
            holder.profitView.getPaint().setFlags(0);
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        ProfitViewHolder holder = null;
        ProjChangeWbsDetailModel model = null;
        switch (view.getId()) {
            case R.id.tvincomechangeamount:// 收入更改金额
                holder = (ProfitViewHolder) view.getTag();
                model = getItem(holder.position);
                // An empty income amount makes the tap do nothing, which matches its missing
                // underline.
                if (!TextUtils.isEmpty(model.getIncome())) {
                    // 启动收入更改列表页
                    Intent intent = new Intent(context, ProjChangeIncomeChangeDetailActivity.class);
                    intent.putExtra("haswbs", model.getHasWbs());
                    intent.putExtra("reqid", reqId);
                    intent.putExtra("parentid", model.getParentId());
                    intent.putExtra("projdesc", model.getDesc());
                    context.startActivity(intent);
                }
                break;
            case R.id.tvcostchangeamount: // 成本更改金额
                holder = (ProfitViewHolder) view.getTag();
                model = getItem(holder.position);
                if (!TextUtils.isEmpty(model.getCost())) {
                    // 启动成本更改列表页（传入了estimatetype）
                    Intent intent = new Intent(context, ProjChangeCostChangeDetailActivity.class);
                    intent.putExtra("haswbs", model.getHasWbs());
                    intent.putExtra("reqid", reqId);
                    intent.putExtra("parentid", model.getParentId());
                    intent.putExtra("projdesc", model.getDesc());
                    // Only the cost screen receives estimatetype.
                    intent.putExtra("estimatetype", estimateType);
                    context.startActivity(intent);
                }
                break;
            case R.id.tvprofitchangeamount:// 利润更改列表（wbs级）
                holder = (ProfitViewHolder) view.getTag();
                model = getItem(holder.position);
                // Drilling down to the WBS-level profit list is left to the listener and happens
                // only for rows whose hasWbs is "1".
                if ("1".equals(model.getHasWbs())) {
                    if (clickListener != null) {
                        clickListener.onProfitClick(model.getParentId(), model.getDesc());
                    }
                }
                break;
        }
    }

    public void setClickListener(OnProfitClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Callback for profit taps; it receives the row's parent id and its description as the label.
     */
    interface OnProfitClickListener {
        void onProfitClick(String parentId, String labeldesc);
    }

    /**
     * Holds the four views found once per inflated row, plus the row position that onClick reads
     * back through the tag.
     */
    class ProfitViewHolder {
        private TextView descView;
        private TextView incomeView;
        private TextView costView;
        private TextView profitView;
        // 用于记录本身的position
        int position;

        public ProfitViewHolder(View convertView) {
            descView = (TextView) convertView.findViewById(R.id.tvincomechangedesc);
            incomeView = (TextView) convertView.findViewById(R.id.tvincomechangeamount);
            costView = (TextView) convertView.findViewById(R.id.tvcostchangeamount);
            profitView = (TextView) convertView.findViewById(R.id.tvprofitchangeamount);
        }
    }

}
