/*
 * Lists WBS rows with description, revenue, cost and profit with its rate, reusing the product row
 * layout, and makes the amount cells clickable. A click takes the row holder from the view's tag
 * and finds the record by the holder's position. It then opens a screen chosen by the record's
 * wbstype and by wbsParams, whose element 3 goes to every started screen and element 2 serves as a
 * mode number. Records with wbstype "0" lead to product or estimate detail screens, and other
 * records lead to another WBS list or to a profit list.
 */
package com.dorrafen.psa.activity.projectapproval;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;

import java.util.List;

public class ProjApprovalWbsAdapter extends BaseAdapter implements OnClickListener{
    // 上下文,列表数据,适配器填充器
    private Context context;
    private LayoutInflater inflater;
    private List<ModelProjApprovalWBSMain> wbsItems;
    /**
     * Read by index: element 2 is the mode and element 3 is handed to each opened screen, so
     * clicks that use them need at least four elements.
     */
    private List<String> wbsParams;
    /**
     * Passed on unchanged to ActivityProfitWBSList when a profit cell is clicked.
     */
    private String rowType;

    public ProjApprovalWbsAdapter(Context context, List<ModelProjApprovalWBSMain> items, List<String> wbsParams,  String rowType) {
        this.context = context;
        this.wbsItems = items;
        inflater = LayoutInflater.from(context);
        this.wbsParams = wbsParams;
        this.rowType = rowType;
    }


    /**
     * Holder对象
     */
    class ProductRowHolder {
        private TextView descView;// 描述
        private TextView unitCostView;// 收入
        private TextView numView;// 成本
        private TextView costView;// 利润
        /**
         * Row position, refreshed on each getView so click handlers look up the record currently
         * bound.
         */
        int position;
    }

    /**
     * Called on every getView; setting the listener and tag again on a recycled row keeps each tag
     * pointing at this row's holder.
     */
    public void bindClickListeners(ProductRowHolder holder) {
        holder.unitCostView.setOnClickListener(this);
        holder.numView.setOnClickListener(this);
        holder.costView.setOnClickListener(this);
        holder.unitCostView.setTag(holder);
        holder.numView.setTag(holder);
        holder.costView.setTag(holder);
    }

    public void bindRow(ProductRowHolder holder, ModelProjApprovalWBSMain item) {
        holder.descView.setText(item.getWbsdesc());
        holder.unitCostView.setText(item.getRevenuetotal());
        holder.numView.setText(item.getCosttotal());
        // Example: profit total "500" and rate "10%" show as "500(10%)".
        String profitTotal = item.getProfittotal() + "(" + item.getProfitrate() + ")";
        holder.costView.setText(profitTotal);
        // setPaintFlags replaces all paint flags with underline alone, which marks revenue and
        // cost as links.
        holder.unitCostView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        holder.numView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        //叶子节点，利润点击无跳转且无下划线
        if ("0".equals(item.getWbstype())){
            holder.costView.setPaintFlags(0);
        } else {
            holder.costView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    @Override
    public int getCount() {
        return wbsItems == null ? 0 : wbsItems.size();
    }

    @Override
    public ModelProjApprovalWBSMain getItem(int position) {
        // No null guard; ListView asks only for positions below getCount.
        return wbsItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductRowHolder holder;
        ModelProjApprovalWBSMain item = getItem(position);
        if (convertView == null) {
            holder = new ProductRowHolder();
            convertView = inflater.inflate(
                    R.layout.projapproval_product_item, null);
            holder.descView = (TextView) convertView
                    .findViewById(R.id.tv_desc);
            holder.unitCostView = (TextView) convertView
                    .findViewById(R.id.tv_unitcost);
            holder.numView = (TextView) convertView.findViewById(R.id.tv_num);
            holder.costView = (TextView) convertView.findViewById(R.id.tv_cost);
            convertView.setTag(holder);
        } else {
            holder = (ProductRowHolder) convertView.getTag();
        }
        holder.position = position;
        bindClickListeners(holder);
        bindRow(holder, item);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        ProductRowHolder holder;
        String wbsParamStr = "";
        // The three cases match the three views registered in bindClickListeners; the description
        // view has no listener.
        switch (v.getId()) {
            case R.id.tv_unitcost:
                holder = (ProductRowHolder) v.getTag();
                ModelProjApprovalWBSMain item = getItem(holder.position);
                // wbstype "0" opens the product screen for the record; any other type opens a
                // nested WBS screen with mode 100.
                if("0".equals(item.getWbstype())){
                    ActivityProjApprovalProduct.start(context, wbsParams.get(3), item.getWbsid(), item.getWbsdesc());
                }else{
                    ActivityProjApprovalWBSMain.start(context, wbsParams.get(3), item.getWbsid(), item.getWbsdesc(), 100);
                }
                break;
            case R.id.tv_num:
                holder = (ProductRowHolder) v.getTag();
                item = getItem(holder.position);
                // For wbstype "0" the mode string picks the detail screen: "104" opens the basic
                // estimate and "101" the standard one. Any other value opens nothing.
                if ("0".equals(item.getWbstype())) {
                    // Returns before reading any element when there are no params.
                    if (wbsParams == null || wbsParams.size() == 0) {
                        return;
                    }
                    if (wbsParams.get(2) != null) {
                        wbsParamStr = wbsParams.get(2);
                    }
                    if ("104".equals(wbsParamStr)) {
                        ActivityBasicEstimateDetail.openDetail(context, wbsParams.get(3),item.getWbsid(), item.getWbsdesc(), 104);
                    } else if ("101".equals(wbsParamStr)) {
                        ActivityStandardEstimateDetail.openDetail(context, wbsParams.get(3),item.getWbsid(), item.getWbsdesc(), 101);
                    }
                } else {
                    if (wbsParams == null || wbsParams.size() == 0) {
                        return;
                    }
                    if (wbsParams.get(2) != null) {
                        wbsParamStr = wbsParams.get(2);
                    }
                    // Non-leaf rows open the next WBS level, passing the mode from element 2
                    // parsed to an int.
                    ActivityProjApprovalWBSMain.start(context, wbsParams.get(3), item.getWbsid(), item.getWbsdesc(),Integer.parseInt(wbsParamStr));
                }
                break;
            case R.id.tv_cost:
                holder = (ProductRowHolder) v.getTag();
                item = getItem(holder.position);
                //叶子节点无明细
                if ("0".equals(item.getWbstype())) {
                } else {
                    if (wbsParams.get(2) != null) {
                        wbsParamStr = wbsParams.get(2);
                    }
                    ActivityProfitWBSList.openWbsList(context, rowType, item.getWbsid(), item.getWbsdesc() , Integer.parseInt(wbsParamStr));
                }


        }

    }
}
