/*
 * Shows a sectioned material list from TypedItem entries. Type 1 is a category title taken from
 * MtuseMatModel; every other type is a material row taken from MtuseCatedataModel, showing code,
 * description, unit and a two-decimal quantity. Row taps, the +/- buttons and the keyboard "done"
 * action are reported to the ItemActionListener with the tags "item", "sub", "add" and "quantity".
 * The adapter does not change quantities itself.
 */
package com.dorrafen.psa.activity.mtuse.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.mtuse.model.MtuseCatedataModel;
import com.dorrafen.psa.activity.mtuse.model.MtuseMatModel;
import com.dorrafen.psa.recyclerview.listener.ItemActionListener;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.filelist.TypedItem;
import com.dorrafen.psa.widget.QianFenWeiEditText;

import java.util.List;

/**
 * 分类物料列表adapter
 */
public class MtuseMatsAdapter extends BaseMultiItemQuickAdapter<TypedItem, BaseViewHolder> {

	private ItemActionListener itemClickListener;
	private Context context;

	public MtuseMatsAdapter(List<TypedItem> data, Context context) {
		super(data);
		this.context = context;
		// These view-type numbers must match what TypedItem.getItemType returns, or the library
		// finds no layout for the item.
		this.addItemType(1, R.layout.mtuse_mats_title);
		this.addItemType(2, R.layout.mtuse_mats_item);
	}
	
	public void setOnItemClickListener(ItemActionListener listener) {
		this.itemClickListener = listener;
	}

	@Override
	protected void convert(final BaseViewHolder helper, TypedItem item) {

		// Any type other than 1 is cast to MtuseCatedataModel, so only the two registered types
		// may appear in the data.
		if (item.getItemType() == 1) {
			MtuseMatModel matModel  = (MtuseMatModel)item.getData();
			helper.setText(R.id.tv_catedesc, matModel.getCatedesc());
		} else {
			final MtuseCatedataModel matCode = (MtuseCatedataModel)item.getData();
			helper.setText(R.id.tv_matcode, matCode.getMatcode());
			helper.setText(R.id.tv_matdesc, matCode.getMatdesc());
			helper.setText(R.id.tv_uomdesc, "(" + matCode.getUomdesc() + ")");
			helper.setText(R.id.et_quantity, CommonUtils.formatDecimal(matCode.getUseqty(),2));



			// Without a listener the row still shows its values, but no click or editor handlers
			// are attached.
			if (itemClickListener !=null) {
				//点击条目
				helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// getAdapterPosition is read when the click happens, so it reports the
						// row's current position rather than its position at bind time.
						itemClickListener.onItemAction(matCode,helper.getAdapterPosition(), "item","");
					}
				});

				//数量-
				helper.getView(R.id.tv_sub).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						itemClickListener.onItemAction(matCode,helper.getAdapterPosition(), "sub","");

					}
				});

				//数量+
				helper.getView(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						itemClickListener.onItemAction(matCode,helper.getAdapterPosition(), "add","");
					}
				});
				final QianFenWeiEditText quantityEdit = helper.getView(R.id.et_quantity);
				quantityEdit.setQianFenWei_Dnum(context,"2");
				quantityEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
						if (i == EditorInfo.IME_ACTION_DONE) {
							Float quantity;
							try {
								// Commas are removed before parsing, so "1,234.50" parses as
								// 1234.5.
								quantity = Float.parseFloat(quantityEdit.getText().toString().replace(",", ""));
							} catch (NumberFormatException e) {
								// Text that can't be parsed produces no callback.
								return false;
							}
							itemClickListener.onItemAction(matCode, helper.getAdapterPosition(), "quantity", quantity);
						}
						// Returning false leaves the action unconsumed, so TextView still performs
						// its default "done" handling, which hides the soft keyboard.
						return false;
					}
				});
			}


		}
	}
}
