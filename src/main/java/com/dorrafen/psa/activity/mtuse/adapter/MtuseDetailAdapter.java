/*
 * Binds a list of MtuseCatedataModel items to rows of a BaseAdapter. Each row shows "[code]
 * description", an optional WBS description and the quantity with two decimals. The adapter never
 * changes a quantity itself: row taps, add and subtract buttons, long presses and the keyboard
 * "done" action all go to an ItemActionListener with a tag ("item", "sub", "add", "longclick",
 * "quantity") and the row position. setEditable switches every row between a read-only quantity
 * label and an editable field with +/- buttons, then redraws the list. The WBS line is shown only
 * when the stored "isenabletask" value is "1".
 */
package com.dorrafen.psa.activity.mtuse.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.mtuse.model.MtuseCatedataModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.listener.ItemActionListener;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.widget.QianFenWeiEditText;

import java.util.List;

/**
 * 物料Adapter
 *
 */
public class MtuseDetailAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

	private LayoutInflater inflater;
	private Context context;
	private List<MtuseCatedataModel> mtuseList;
	private ItemActionListener itemClickListener;
	private String enabledTask;
	private boolean editable;

	public MtuseDetailAdapter(Context mContext, List<MtuseCatedataModel> mtuseList) {
		this.context = mContext;
		this.mtuseList = mtuseList;
		this.inflater = LayoutInflater.from(mContext);
		// The value is read once, at construction, so a later change to the stored setting only
		// shows up in a new adapter.
		enabledTask = CookieTool.getValue(context, "AttendanceLicense_Sp", "isenabletask", Context.MODE_MULTI_PROCESS);

	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView and getItem are not called for it.
		return mtuseList == null ? 0 : mtuseList.size();
	}

	@Override
	public MtuseCatedataModel getItem(int position) {
		return mtuseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MtuseCatedataModel item = getItem(position);
		DetailViewHolder viewHolder;
		// Recycled rows reuse the holder kept in the view's tag, so the findViewById lookups run
		// only once per inflated row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mtuse_detail_item,null);
			viewHolder = new DetailViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DetailViewHolder)convertView.getTag();
		}

		// The position must be rewritten on every bind because a recycled row may now show another
		// item. onClick and onLongClick read it back from the tag to find the data.
		viewHolder.position = position;
		viewHolder.matCodeView.setText("[" + item.getMatcode() + "] " + item.getMatdesc());
		if (TextUtils.equals("1", enabledTask)) {
			viewHolder.wbsDescView.setVisibility(View.VISIBLE);
			viewHolder.wbsDescView.setText(item.getWbsdesc());
		} else {
			viewHolder.wbsDescView.setVisibility(View.GONE);
		}


		// The edit field and the label both get the same two-decimal text, so whichever one
		// setEditable makes visible already shows the current quantity.
		viewHolder.quantityEdit.setText(CommonUtils.formatDecimal(item.getUseqty(),2));


		viewHolder.quantityView.setText(CommonUtils.formatDecimal(item.getUseqty(),2));


		//默认不可编辑
		viewHolder.quantityEdit.setEnabled(false);

		if (editable) {
			viewHolder.editLayout.setVisibility(View.VISIBLE);
			viewHolder.quantityView.setVisibility(View.GONE);
			viewHolder.quantityEdit.setQianFenWei_Dnum(context,"2");//小数点的位数
			viewHolder.quantityEdit.setEnabled(true);
			final DetailViewHolder finalViewHolder = viewHolder;
			viewHolder.quantityEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
					if (i == EditorInfo.IME_ACTION_DONE) {
						Float quantity;
						try {
							// Text that can't be parsed, such as an empty field, ends the action
							// with no callback. Returning true in every case marks the editor
							// action as consumed.
							quantity = Float.parseFloat(finalViewHolder.quantityEdit.getText().toString());
						} catch (NumberFormatException e) {
							return true;
						}
						// The parsed Float is the payload; the listener is expected to update the
						// model and refresh the list.
						itemClickListener.onItemAction(item, position, "quantity", quantity);
					}
					return true;
				}
			});

			// The holder is stored as the button's tag so the shared onClick can recover the row
			// position.
			viewHolder.subButton.setTag(viewHolder);
			viewHolder.subButton.setOnClickListener(this);
			viewHolder.addButton.setTag(viewHolder);
			viewHolder.addButton.setOnClickListener(this);
		} else {
			viewHolder.editLayout.setVisibility(View.GONE);
			viewHolder.quantityView.setVisibility(View.VISIBLE);
		}

		// The row itself is clickable in both modes; only the +/- controls depend on editable.
		viewHolder.itemLayout.setTag(viewHolder);
		viewHolder.itemLayout.setOnClickListener(this);
		viewHolder.itemLayout.setOnLongClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(View view) {
		DetailViewHolder holder;
		MtuseCatedataModel data;
		// All three cases read the holder from the tag set in getView. Clicks from any other view
		// id are ignored.
		switch (view.getId()) {
			case R.id.tv_sub:
				holder = (DetailViewHolder) view.getTag();
				data  = getItem(holder.position);
				if (itemClickListener != null) { itemClickListener.onItemAction(data, holder.position,"sub",""); }
				break;
			case R.id.tv_add:
				holder = (DetailViewHolder) view.getTag();
				data  = getItem(holder.position);
				if (itemClickListener != null) { itemClickListener.onItemAction(data, holder.position,"add",""); }
				break;
			case R.id.ll_item:
				holder = (DetailViewHolder) view.getTag();
				data  = getItem(holder.position);
				if (itemClickListener != null) { itemClickListener.onItemAction(data, holder.position,"item",""); }
				break;
		}

	}

	@Override
	public boolean onLongClick(View view) {
		if (view.getId() == R.id.ll_item) {
			DetailViewHolder holder = (DetailViewHolder) view.getTag();
			MtuseCatedataModel data  = getItem(holder.position);
			// For a long press the pressed view itself is passed as the payload, not an empty
			// string.
			if (itemClickListener != null) { itemClickListener.onItemAction(data, holder.position,"longclick",view); }

		}
		// Returning false leaves the long press unconsumed, so the framework may also deliver
		// onClick ("item") when the finger lifts.
		return false;
	}

	public void setOnItemClickListener(ItemActionListener listener) {
		this.itemClickListener = listener;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		// notifyDataSetChanged rebinds every visible row, which applies the new mode through
		// getView.
		notifyDataSetChanged();
	}

	class DetailViewHolder {
		private TextView matCodeView;
		private TextView wbsDescView;
		private TextView addButton;
		private TextView subButton;
		private QianFenWeiEditText quantityEdit;
		private TextView quantityView;
		private LinearLayout itemLayout;
		private LinearLayout editLayout;
		int position;


		public DetailViewHolder(View itemView) {

			matCodeView = (TextView) itemView.findViewById(R.id.tv_matcode);
			wbsDescView = (TextView) itemView.findViewById(R.id.tv_wbsdesc);
			subButton = (TextView) itemView.findViewById(R.id.tv_sub);
			addButton = (TextView) itemView.findViewById(R.id.tv_add);
			quantityEdit = (QianFenWeiEditText) itemView.findViewById(R.id.et_quantity);
			quantityView = (TextView) itemView.findViewById(R.id.tv_quantity);
			itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
			editLayout = (LinearLayout) itemView.findViewById(R.id.ll_edit);
		}
	}
}
