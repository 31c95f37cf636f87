/*
 * Lists CustomerChannelModel names in a RecyclerView, one BottomViewHolder per channel. Taps and
 * long presses on a row's text are forwarded, with the row's position, to an ItemActionListener if
 * one is set.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrafen.psa.R;
import com.dorrafen.psa.recyclerview.ItemActionListener;

import java.util.ArrayList;

public class UnusedChannelAdapter extends RecyclerView.Adapter<BottomViewHolder>{
	
	ArrayList<CustomerChannelModel> channels;
	LayoutInflater inflater;
	public ItemActionListener itemClickListener; 	//声明接口对象

	public UnusedChannelAdapter(Context context,ArrayList<CustomerChannelModel> channels) {

		this.inflater = LayoutInflater.from(context);
		this.channels = channels;
	}

	public void setItemClickListener(ItemActionListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getItemCount() {
		return channels.size();
	}

	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged for the
	 * RecyclerView to show the new list.
	 */
	public void setChannels(ArrayList<CustomerChannelModel> channels) {
		this.channels = channels;

	}

	@Override
	public BottomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View _V = inflater.inflate(R.layout.item_nouseview, parent,false);
		return new BottomViewHolder(_V);
	}

	@Override
	public void onBindViewHolder(BottomViewHolder holder, final int position) {
		holder.bottomText.setText(channels.get(position).getName());
		// Listeners are attached only if one was set before the row was bound, and they keep the
		// position the row had at bind time.
		if (itemClickListener!=null){
			holder.bottomText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemClickListener.onItemClick(v,position);
				}
			});
			holder.bottomText.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					itemClickListener.onItemLongClick(v,position);
					// Returning true consumes the long press, so no click follows it.
					return true;
				}
			});

		}

	}
}
