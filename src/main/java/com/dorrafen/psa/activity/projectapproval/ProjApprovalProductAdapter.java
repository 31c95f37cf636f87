/*
 * Shows a project approval's product lines as rows with description, unit cost, quantity and cost.
 * Inflated rows are reused through a holder kept in each row's tag, and bindRow copies the four
 * values as they are, without formatting.
 */
package com.dorrafen.psa.activity.projectapproval;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;

import java.util.List;

public class ProjApprovalProductAdapter extends BaseAdapter{
    // 列表数据,适配器填充器
    private LayoutInflater inflater;
    /**
     * May be null; getCount then reports zero rows.
     */
    private List<ProductItem> items;

    public ProjApprovalProductAdapter(Context context, List<ProductItem> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * One per inflated row; caches its four text views so recycled rows skip the lookups.
     */
    class ProductItemHolder {
        private TextView descView;// 描述
        private TextView unitCostView;// 单价
        private TextView numView;// 数量
        private TextView costView;// 成本
    }

    public void bindRow(ProductItemHolder holder, ProductItem item) {
        holder.descView.setText(item.getDesc());// 描述
        holder.unitCostView.setText(item.getUnitCost());// 单价
        holder.numView.setText(item.getQuantity());// 数量
        holder.costView.setText(item.getCost());// 成本
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public ProductItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductItemHolder holder;
        ProductItem item = getItem(position);
        // Only a new row is inflated and searched; a recycled one takes its holder back from the
        // tag.
        if (convertView == null) {
            holder = new ProductItemHolder();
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
            holder = (ProductItemHolder) convertView.getTag();
        }
        // Rebinds on every call so a recycled row never keeps the previous item's values.
        bindRow(holder, item);
        return convertView;
    }
}
