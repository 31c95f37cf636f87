/*
 * Supplies rows for a list of companies to pick from. Each row shows a company name, a marker icon
 * when the model is selected, and a background color that DialogHelper picks for the row's
 * position. setCompanies swaps in a new list and refreshes, and a null list shows as no rows.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.contract.adapter.ContractCustomerModel;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;
import java.util.Map;

public class SalesChanceCompanyAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ContractCustomerModel> companies;

    public void setCompanies(List<ContractCustomerModel> companies) {
        this.companies = companies;
        notifyDataSetChanged();
    }

    public SalesChanceCompanyAdapter(Context context, List<ContractCustomerModel> companies) {
        this.context = context;
        this.companies = companies;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return companies == null ? 0 : companies.size();
    }


    @Override
    public ContractCustomerModel getItem(int position) {
        // Throws if companies is null or the position is out of range; getCount limits positions
        // to the list size.
        return companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    class CompanyViewHolder {
        TextView companyName;
        ImageView statusIcon;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContractCustomerModel model = getItem(position);
        // Each call inflates a fresh row and builds its holder, so no row state carries over from
        // a previous position.
        convertView = inflater.inflate(R.layout.contant_selectcompany_item, null);
        CompanyViewHolder viewHolder = new CompanyViewHolder();

        viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_status);
        viewHolder.companyName = (TextView) convertView.findViewById(R.id.tv_company);

        convertView.setTag(viewHolder);

        viewHolder.companyName.setText(model.getCompanyName());
        // INVISIBLE rather than GONE keeps the icon's space, so names line up whether or not a row
        // is selected.
        if (model.isSelected()) {
            viewHolder.statusIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.statusIcon.setVisibility(View.INVISIBLE);
        }
        //取该位置的背景色
        Map backGround = DialogHelper.getInstance().getRowColorsPlain(SalesChanceCompanyAdapter.this.context, position);
        // The returned map is looked up by the same position; if it has no entry there, unboxing
        // the null throws NullPointerException.
        convertView.setBackgroundColor((Integer) backGround.get(position));


        return convertView;
    }

}
