/*
 * Shows contract product rows, each filling a product description, count and amount into three
 * text views. Rows are recycled through a private holder stored in the row's tag.
 */
package com.dorrafen.psa.activity.crm.contract.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.contract.ConProductModel;

import java.util.List;

public class ContractProductAdapter extends ArrayAdapter<ConProductModel> {

	private int layoutResId;

	public ContractProductAdapter(Context context, int resId,
			List<ConProductModel> objects) {
		super(context, resId, objects);
		// With this set, add, remove and clear calls made through the adapter refresh the list
		// automatically.
		this.setNotifyOnChange(true);
		layoutResId = resId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductViewHolder holder;
		View v = convertView;
		if (v == null) {
			holder = new ProductViewHolder();
			LayoutInflater vi = LayoutInflater.from(getContext());
			// Inflates the layout id given to the constructor, which must contain the three text
			// view ids looked up below.
			v = vi.inflate(layoutResId, parent, false);
			holder.productName = (TextView) v.findViewById(R.id.tv_prd_name);
			holder.productNum = (TextView) v.findViewById(R.id.tv_prd_num);
			holder.productMoney = (TextView) v.findViewById(R.id.tv_prd_money);
			v.setTag(holder);
		} else {
			holder = (ProductViewHolder) v.getTag();
		}
		ConProductModel item = getItem(position);
		// A null item leaves the recycled row showing its previous values.
		if (item != null) {
			holder.productName.setText(item.getProddesc());
			holder.productNum.setText(item.getCount());
			holder.productMoney.setText(item.getAmount());
		}
		return v;
	}

	private class ProductViewHolder {

		TextView productName;
		TextView productNum;
		TextView productMoney;
	}

}
