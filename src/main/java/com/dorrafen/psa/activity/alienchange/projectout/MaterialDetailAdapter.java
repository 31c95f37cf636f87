/*
 * Shows a read-only list of outsourcing material beans, where each row has a quantity, a resource
 * name and a unit. getView reuses a recycled row when its tag holds a holder, and otherwise
 * inflates a new row and tags it. bindRow then writes the bean's three values into that holder's
 * views.
 */
package com.dorrafen.psa.activity.alienchange.projectout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.List;

public class MaterialDetailAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 资源集
     */
    private List<ProjectOutsourcingInfoDocBean> items;

    /**
     * 资源集holder
     */
    class MaterialDetailViewHolder {

        /** 数量 */
        private TextView quantityView;
        /** 名称 */
        private TextView nameView;
        /** 单位 */
        private TextView unitView;

        public MaterialDetailViewHolder(TextView quantityView, TextView nameView,
                                        TextView unitView) {
            this.quantityView = quantityView;
            this.nameView = nameView;
            this.unitView = unitView;
        }

    }

    public MaterialDetailAdapter(Context context, List<ProjectOutsourcingInfoDocBean> items) {
        this.context = context;
        this.items = items;
    }

    private void bindRow(ProjectOutsourcingInfoDocBean bean, MaterialDetailViewHolder holder) {
        // useqty is passed to CommonUtils.formatDecimal with 2 as its second argument before
        // display.
        String quantity = CommonUtils.formatDecimal(bean.getUseqty(), 2);
        holder.quantityView.setText(quantity);
        holder.nameView.setText(bean.getResdesc());
        holder.unitView.setText(bean.getUomdesc());
    }

    @Override
    public int getCount() {

        // A null list reports zero rows, so the ListView never calls getItem on it.
        return items == null ? 0 : items.size();
    }

    @Override
    public ProjectOutsourcingInfoDocBean getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ProjectOutsourcingInfoDocBean current = getItem(position);
        MaterialDetailViewHolder holder;

        // A recycled view is reused only when it carries a holder, because a null holder would
        // fail in bindRow.
        if (convertView != null && convertView.getTag() != null) {

            holder = (MaterialDetailViewHolder) convertView.getTag();

        } else {

            // Inflated with a null parent, so each new row is tagged with its holder right after.
            convertView = LayoutInflater.from(context).inflate(R.layout.materialdetailadapter_item, null);
            holder = new MaterialDetailViewHolder((TextView) convertView.findViewById(R.id.tv_material_dts), (TextView) convertView
                .findViewById(R.id.tv_materials), (TextView) convertView
                .findViewById(R.id.tv_material_cts));

            convertView.setTag(holder);
        }

        // Binding runs for new and recycled rows alike, so a reused row never keeps an earlier
        // bean's text.
        bindRow(current, holder);

        return convertView;
    }
}
