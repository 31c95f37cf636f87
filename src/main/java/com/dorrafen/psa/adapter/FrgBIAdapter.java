/*
 * Supplies grid cells for a set of FrgBI chart entries, each drawn as its description plus an icon
 * chosen by chart type, followed by an add cell and a delete cell. getCount reserves those two
 * extra cells. getView binds real items through bindItem and every other cell through
 * bindAddButton, which leaves the extra cells blank unless the adapter is editable. Each cell's
 * height is set to DialogHelper's quarter-width value. A per-item long-click flag, set for all
 * items at once by setAllLongClick, shows the delete badge on item cells.
 */
package com.dorrafen.psa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.model.FrgBI;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

public class FrgBIAdapter extends BaseAdapter {

	/**
	 * May be null; getCount then still reports one cell.
	 */
	private List<FrgBI> items;
	private Context context;
	private boolean editable = false;

	public FrgBIAdapter(Context context, List<FrgBI> items, boolean editable) {
		this.items = items;
		this.context = context;
		this.editable = editable;
	}

	/**
	 * Requires a non-null list and only updates the models; the badges appear after the next
	 * refresh of the grid.
	 */
	public void setAllLongClick(boolean longClick) {
		for (int i = 0; i < items.size(); i++) {
			this.getItem(i).setLongClick(longClick);
		}
	}

	@Override
	public int getCount() {
		// Null or empty data still yields one cell, which bindAddButton renders. With three items
		// the count is five: cells 0 to 2 are items, 3 is the add cell and 4 the delete cell.
		if (null == items) {
			return 1;
		}
		if (items.size() == 0) {
			return 1;
		}
		return items.size() + 2;
	}

	@Override
	public FrgBI getItem(int i) {
		// Indexes past the end are clamped to the last item; with an empty list the clamped index
		// is -1 and get throws.
		if (i >= items.size()) {
			i = items.size() - 1;
		}
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder mHolder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.frg_bi_item, null);
			TextView title = (TextView) view.findViewById(R.id.frg_bi_tv);
			ImageView img = (ImageView) view.findViewById(R.id.frg_bi_img_);
			ImageView deleteIcon = (ImageView) view.findViewById(R.id.frg_bi_delete);
			mHolder = new ViewHolder(title, img, deleteIcon);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}

		if (items != null && i < items.size()) {
			FrgBI frgI = this.getItem(i);
			mHolder.title.setVisibility(View.VISIBLE);
			mHolder.icon.setVisibility(View.VISIBLE);
			bindItem(frgI, mHolder);

			if (frgI.isLongClick()) {
				mHolder.deleteIcon.setVisibility(View.VISIBLE);
			} else {
				mHolder.deleteIcon.setVisibility(View.INVISIBLE);
			}
		} else {
			bindAddButton(mHolder, i);
		}
		// The height is recomputed and applied on every bind, recycled cells included.
		int width = DialogHelper.getInstance().getQuarterWidth(PSAApplication.getInstance());
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, width);
		view.setLayoutParams(param);
		return view;
	}

	class ViewHolder {

		private TextView title;
		private ImageView icon;
		private ImageView deleteIcon;

		public ViewHolder(TextView title, ImageView icon, ImageView deleteIcon) {
			this.title = title;
			this.icon = icon;
			this.deleteIcon = deleteIcon;
		}
	}

	private void bindItem(FrgBI frgI, ViewHolder mHolder) {
		mHolder.title.setText(frgI.getDesc());
		// A type outside these six leaves whatever icon the cell already had.
		if(frgI.getType() == FrgBI.Type.zhuzhuangtu) {
			mHolder.icon.setImageResource(R.drawable.zhuxing);
		} else if(frgI.getType() == FrgBI.Type.bingtu) {
			mHolder.icon.setImageResource(R.drawable.bingxing);
		} else if(frgI.getType() == FrgBI.Type.quxiantu) {
			mHolder.icon.setImageResource(R.drawable.xianxing);
		} else if(frgI.getType() == FrgBI.Type.tiaoxingtu) {
			mHolder.icon.setImageResource(R.drawable.tiaoxing);
		} else if(frgI.getType() == FrgBI.Type.mianjitu) {
			mHolder.icon.setImageResource(R.drawable.mianji);
		} else if(frgI.getType() == FrgBI.Type.biaoge) {
			mHolder.icon.setImageResource(R.drawable.biaoge);
		} 
	}

	/*
	 * bind add delete button
	 */
	private void bindAddButton(ViewHolder mHolder, int i) {
		// When not editable the extra cells are shown blank.
		if (!editable) {
			mHolder.title.setVisibility(View.INVISIBLE);
			mHolder.icon.setVisibility(View.INVISIBLE);
			mHolder.deleteIcon.setVisibility(View.INVISIBLE);
			return;
		}
		// An index equal to the item count, or a null list, is the add cell; the remaining extra
		// index, items.size() + 1, is the delete cell with the minus icon.
		if (items == null || i == items.size()) { // add
			mHolder.title.setVisibility(View.INVISIBLE);
			mHolder.icon.setVisibility(View.VISIBLE);
			mHolder.icon.setImageResource(R.drawable.em_smiley_add_btn);
			mHolder.deleteIcon.setVisibility(View.INVISIBLE);
		} else if (items.size() == 0) { // add
			mHolder.title.setVisibility(View.INVISIBLE);
			mHolder.icon.setVisibility(View.VISIBLE);
			mHolder.deleteIcon.setVisibility(View.INVISIBLE);
		} else { // delete
			mHolder.title.setVisibility(View.INVISIBLE);
			mHolder.icon.setVisibility(View.VISIBLE);
			mHolder.icon.setImageResource(R.drawable.em_smiley_minus_btn);
			mHolder.deleteIcon.setVisibility(View.INVISIBLE);
		}
	}
}
