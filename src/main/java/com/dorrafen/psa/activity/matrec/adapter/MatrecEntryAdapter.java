/*
 * Backs a ListView of one document's material lines. Each MatrecappsDetailModel row shows its
 * material description, its unit and its received quantity, and the quantity is formatted to two
 * decimals through CommonUtils. Row views are inflated once and then reused, with a ViewHolder
 * kept as the view tag so later binds skip the findViewById lookups.
 */
package com.dorrafen.psa.activity.matrec.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.model.matrec.MatrecappsDetailModel;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.List;

/**
 * 电子签名 单据的物料列表
 */
public class MatrecEntryAdapter extends BaseAdapter {
    private List<MatrecappsDetailModel> items;

    private LayoutInflater inflater;

    public MatrecEntryAdapter(List<MatrecappsDetailModel> items, Context context) {
        this.items = items;
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        sp.getString("dateformat", "");
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public MatrecappsDetailModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        MatrecappsDetailModel item = getItem(position);

        // A new row is built only when there is no recycled view; otherwise the holder stored in
        // the tag is reused, so every field below must be set on every bind to overwrite the
        // previous row's values.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            // Inflating with a null parent means the root layout_* attributes of the layout are
            // not applied from the list.
            convertView = inflater.inflate(R.layout.matrec_entry_item, null);

            viewHolder.matDesc = (TextView) convertView.findViewById(R.id.tv_matdesc);//物料描述
            viewHolder.uomDesc = (TextView) convertView.findViewById(R.id.tv_uomdesc);//数量单位
            viewHolder.recQty = (TextView) convertView.findViewById(R.id.tv_recqty);//签收数量

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String recqty = CommonUtils.formatDecimal(item.getRecqty(), 2);

        viewHolder.matDesc.setText(item.getMatdesc());//物料名称和编码
        viewHolder.uomDesc.setText(item.getUomdesc());//数量单位
        viewHolder.recQty.setText(recqty);//数量

        return convertView;
    }

    class ViewHolder {
        TextView matDesc;// 物料名称和编码
        TextView uomDesc;// 数量单位
        TextView recQty;// 数量设置
    }
}
