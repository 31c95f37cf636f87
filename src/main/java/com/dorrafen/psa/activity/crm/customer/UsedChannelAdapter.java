/*
 * Lists CustomerChannelModel names in a RecyclerView in which each row has a name and a delete
 * icon. Taps and long presses go, with the bound position, to an ItemActionListener if one is set.
 * Taps on the delete icon come through the same onItemClick, so the listener tells them apart by
 * the View it receives. setChannels swaps the list and refreshes every row.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.recyclerview.ItemActionListener;

import java.util.ArrayList;

public class UsedChannelAdapter extends RecyclerView.Adapter<UsedChannelAdapter.UsedChannelViewHolder>{
	
	ArrayList<CustomerChannelModel> channels;
	LayoutInflater inflater;
	/**
	 * Decides on each bind whether the delete icon is shown; the constructor sets it to true.
	 */
	Boolean showDelete;
	public ItemActionListener itemClickListener; 	//声明接口对象

	public UsedChannelAdapter(ArrayList<CustomerChannelModel> channels,Context context) {
		this.channels = channels;
		this.inflater = LayoutInflater.from(context);
		this.showDelete = true;
	}

	public void setChannels(ArrayList<CustomerChannelModel> channels) {
		this.channels = channels;
		// A full refresh, because the adapter does not know which rows changed.
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return channels.size();
	}

	@Override
	public UsedChannelAdapter.UsedChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = inflater.inflate(R.layout.item_useview,parent,false);
		return new UsedChannelViewHolder(v);
	}

	@Override
	public void onBindViewHolder(UsedChannelAdapter.UsedChannelViewHolder holder, final int position) {
		// The position is fixed at bind time for the listeners set below.
		holder.nameView.setText(channels.get(position).getName());
		/*设置item 点击事件和长点击事件的监听*/
		if (itemClickListener != null) {
			//调用接口回调（接口对象调用setOnClickListener方法传参，调用OnItemClickListener（）方法传参）
			holder.nameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemClickListener.onItemClick(v, position);
				}
			});
			holder.nameView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					itemClickListener.onItemLongClick(v, position);
					return true;
				}
			});

			// The delete icon reports onItemClick with the same position as the name; only the
			// view passed in differs.
			holder.deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemClickListener.onItemClick(v, position);
				}
			});

		}
		// Visibility is set on every bind, in both directions, because a recycled holder can still
		// carry the other state.
		if(!showDelete)
			holder.deleteView.setVisibility(View.GONE);
		else
			holder.deleteView.setVisibility(View.VISIBLE);

	}

	public class UsedChannelViewHolder extends RecyclerView.ViewHolder{

		TextView nameView;
		ImageView deleteView;
		public LinearLayout itemLayout;
		public UsedChannelViewHolder(View v) {
			super(v);
			this.itemLayout = (LinearLayout) v.findViewById(R.id.rllHomeItem);
			nameView = (TextView)v.findViewById(R.id.tv_single);
			deleteView = (ImageView) v.findViewById(R.id.img_toprecycle_delete);
		}
	}


}
