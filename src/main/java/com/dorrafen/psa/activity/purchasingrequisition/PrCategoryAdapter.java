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
 * Purchase requisition category adapter. Each category model keeps its own row view and holder, so
 * a row is the model's view bound again; its resources open and close under it.
 */
public class PrCategoryAdapter extends BaseAdapter {

	private List<PrCategoryModel> lists;
	private Context context;
	private PurchasRequisitionWbsPresenter presenter;

	public PrCategoryAdapter(Context context, List<PrCategoryModel> list, PurchasRequisitionWbsPresenter purchaPresenter) {
		super();
		this.context = context;
		this.lists = list;
		this.presenter = purchaPresenter;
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
	public PrCategoryModel getItem(int position) {
		// There is no bounds check, so position must be below getCount(). ListView never calls
		// this while the list is null, because getCount() then returns 0.
		return lists.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PrCategoryModel model = getItem(position);
		// convertView is ignored. Each model owns the row view inflated for it, so its holder and
		// nested resource list survive scrolling and never show another category.
		if (model.getView() == null) {
			// Inflating with a null parent drops the layout parameters set on the root element of
			// the row layout.
			model.setView(LayoutInflater.from(context).inflate(R.layout.prcategoryadapter_item, null));
		}
		final PrItemRenderer.ItemHolder holder = model.getHolder();
		// Binding runs on every getView, so a reused model view always shows the model's current
		// state.
		holder.bindData(model, "7", context, presenter);
		// 设置选中的监听事件
		holder.checkBoxLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the presenter's activity is not set, a tap on the check box does nothing.
				if (presenter.activity != null) {
					presenter.activity.onSelectionChanged("5", model);
				}
			}
		});
		// 展开/收起资源: the resources are loaded the first time the category opens.
		holder.resourceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				model.setOpen(!model.isOpen());
				// Opening a category with no resources loaded asks the presenter for them. An
				// empty result asks again on every opening. Closing, or opening with resources
				// present, only redraws the nested list.
				if (model.isOpen() && (model.getList() == null || model.getList().size() == 0)) {
					presenter.loadResources(model);
				} else if (model.getAdapter() != null && model.getList() != null) {
					model.getAdapter().updateList(model.getList(), holder.listView, model.isOpen());
				}
				// This redraws every row of this adapter, not just the tapped one.
				notifyDataSetChanged();
			}
		});
		return model.getView();
	}

	/**
	 * Swaps in new data and redraws the list it is shown in.
	 */
	public void updateList(List<PrCategoryModel> lists, ListView listView) {
		// The caller's list is kept by reference, so later changes to it show after the next
		// notifyDataSetChanged.
		this.lists = lists;
		notifyDataSetChanged();
	}
}
