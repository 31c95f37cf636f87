/*
 * Lists tax lines for a document, each row showing six labelled fields: tax, tax included, class,
 * basic amount, tax amount and recorded amount. getView inflates and labels a row once and keeps
 * its views in a holder in the row tag. bindItem then writes the item's values into that holder on
 * every call. The row background colour comes from DialogHelper by position.
 */
package com.dorrafen.psa.activity.procurement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

public class TaxInfoAdapter extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;

	/**
	 * Held by reference. A null list shows as empty because getCount then returns zero.
	 */
	protected List<AppealTaxInfoModel> items;

	public TaxInfoAdapter(Context context, List<AppealTaxInfoModel> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only the value views are written here, because labels are fixed once per inflated row. An
	 * include flag of "0" shows the localized no. Any other value, including null, shows yes, so
	 * both "1" and a missing value read as yes.
	 */
	public void bindItem(final TaxInfoViewHolder holder, AppealTaxInfoModel item) {
		holder.taxValue.setText(item.getTax());
		if ("0".equals(item.getInclude())) {
			holder.includeValue.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.no));
		} else {
			holder.includeValue.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.yes));
		}
		holder.classValue.setText(item.getClasss());
		holder.basicAmtValue.setText(item.getBasicamt());
		holder.taxAmtValue.setText(item.getTaxamt());
		holder.recordAmtValue.setText(item.getRecordamt());
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public AppealTaxInfoModel getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not item keys.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppealTaxInfoModel item = getItem(position);
		TaxInfoViewHolder holder;
		// Label texts are looked up in ResourceCache only here, when a row is first inflated. A
		// recycled row keeps its labels, and only its values are rebound.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.procurement_taxinfo_item, null);
			holder = new TaxInfoViewHolder();
			holder.taxLabel = (TextView) convertView.findViewById(R.id.tv_taxres);
			holder.taxValue = (TextView) convertView.findViewById(R.id.tv_tax);
			holder.includeLabel = (TextView) convertView.findViewById(R.id.tv_includeres);
			holder.includeValue = (TextView) convertView.findViewById(R.id.tv_include);
			holder.classLabel = (TextView) convertView.findViewById(R.id.tv_classres);
			holder.classValue = (TextView) convertView.findViewById(R.id.tv_class);
			holder.basicAmtLabel = (TextView) convertView.findViewById(R.id.tv_basicamtres);
			holder.basicAmtValue = (TextView) convertView.findViewById(R.id.tv_basicamt);
			holder.taxAmtLabel = (TextView) convertView.findViewById(R.id.tv_taxamtres);
			holder.taxAmtValue = (TextView) convertView.findViewById(R.id.tv_taxamt);
			holder.recordAmtLabel = (TextView) convertView.findViewById(R.id.tv_recordamtres);
			holder.recordAmtValue = (TextView) convertView.findViewById(R.id.tv_recordamt);

			holder.taxLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.tax));
			holder.includeLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.includetax));
			holder.classLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.classs));
			holder.basicAmtLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.basicamt));
			holder.taxAmtLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.taxamt));
			holder.recordAmtLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.recordamt));

			convertView.setTag(holder);
		} else {
			// The tag cast holds because every row this adapter hands out was built in the branch
			// above.
			holder = (TaxInfoViewHolder) convertView.getTag();
		}
		bindItem(holder, item);
		// The colour is the element at index position of the list that DialogHelper returns for
		// this context and position.
		convertView.setBackgroundColor(DialogHelper.getInstance().getRowColorsPlain(context, position).get(position));
		return convertView;
	}

	class TaxInfoViewHolder {
		private TextView taxLabel, taxValue;
		private TextView includeLabel, includeValue;
		private TextView classLabel, classValue;
		private TextView basicAmtLabel, basicAmtValue;
		private TextView taxAmtLabel, taxAmtValue;
		private TextView recordAmtLabel, recordAmtValue;
	}

}
