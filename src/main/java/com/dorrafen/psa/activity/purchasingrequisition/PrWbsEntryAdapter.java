package com.dorrafen.psa.activity.purchasingrequisition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dorrafen.psa.R;

import java.util.List;

/**
 * Purchase requisition WBS adapter. Each WBS model keeps its own row view, holder and category
 * list, so a row is the model's view bound again.
 */
public class PrWbsEntryAdapter extends BaseAdapter {

	private List<PurchasRequisitionEntryModel> lists;
	private Context context;
	private PurchasRequisitionWbsPresenter presenter;
	private PrResourceListener listener;

	/**
	 * The listener for check box taps is not a constructor argument. It stays null until
	 * setActivity is called.
	 */
	public PrWbsEntryAdapter(Context context, List<PurchasRequisitionEntryModel> list, PurchasRequisitionWbsPresenter purchaPresenter) {
		super();
		this.context = context;
		this.lists = list;
		this.presenter = purchaPresenter;
	}

	/**
	 * The screen that receives the check box taps of the WBS rows.
	 */
	public void setActivity(PrResourceListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public PurchasRequisitionEntryModel getItem(int position) {
		return lists.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PurchasRequisitionEntryModel model = getItem(position);
		// convertView is ignored. Each model keeps the view inflated for it, so its holder and
		// category list stay with that WBS row while scrolling.
		if (model.getView() == null) {
			// setView attaches the model's category adapter to the new row. That adapter has to be
			// set on the model before its row is first shown, or the category list gets none.
			model.setView(LayoutInflater.from(context).inflate(R.layout.purchasrequisitionwbsentryadapter_item, null));
		}
		PrItemRenderer.ItemHolder holder = model.getHolder();
		// Binding runs on every getView so the reused view shows the model's current amounts and
		// selection.
		holder.bindData(model, "8", context, presenter);
		// 设置选中的监听事件
		holder.checkBoxLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener from setActivity, taps on the check box are dropped.
				if (listener != null) {
					listener.onSelectionChanged("4", model);
				}
			}
		});
		return model.getView();
	}

	/**
	 * Swaps in new data and redraws the list it is shown in.
	 */
	public void updateList(List<PurchasRequisitionEntryModel> lists, ListView listView) {
		// The caller's list is kept by reference, so later changes to it show after the next
		// notifyDataSetChanged.
		this.lists = lists;
		notifyDataSetChanged();
	}
}
