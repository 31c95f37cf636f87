/*
 * RecyclerView adapter that inflates every row from one data-binding layout, sets the row's item
 * as a single binding variable, and reports row clicks to an optional listener. A null item list
 * counts as empty.
 */
package com.dorrafen.psa.activity.list;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrafen.psa.recyclerview.listener.OnItemClickListener;

import java.util.List;

public class BindingListAdapter extends RecyclerView.Adapter<BindingListAdapter.BindingViewHolder> {

	private OnItemClickListener itemClickListener;
	protected List items;
	protected Context context;
	protected int layoutId;
	private int variableId;
	

	public BindingListAdapter(List items, int variableId, Context context, int layoutId, OnItemClickListener itemClickListener) {
		super();
		this.context = context;
		this.items = items;
		this.layoutId = layoutId;
		LayoutInflater.from(context);
		this.variableId = variableId;
		this.itemClickListener = itemClickListener;
	}

	/**
	 * 通过内部类可以通过ViewDataBinding设置变量值
	 *
	 */
	class BindingViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Kept so onBindViewHolder can set the variable without looking the binding up again.
		 */
		private ViewDataBinding binding;
		
		public BindingViewHolder(View view) {
			super(view);
		}

		public void setBinding(ViewDataBinding binding) {
			this.binding = binding;
		}
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public void onBindViewHolder(final BindingViewHolder holder, final int position) {
		// executePendingBindings applies the new item immediately rather than on the next frame,
		// so a recycled row never shows the previous item's values.
		holder.binding.setVariable(variableId, items.get(position));
		holder.binding.executePendingBindings();
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != itemClickListener) {
					// Reports the position captured when the row was bound, with an empty second
					// argument.
					itemClickListener.onItemClick(position, "");
				}
			}
		});
	}

	@Override
	public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToParent is false because RecyclerView attaches the row itself; the binding is
		// stored in the holder for later binds.
		ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
		BindingViewHolder holder = new BindingViewHolder(binding.getRoot());
		holder.setBinding(binding);
		return holder;
	}
}
