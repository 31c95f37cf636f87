/*
 * Turns a list of ChannelItem into channel_item rows that each show one TextView. The type given
 * at construction decides whether a row shows the item's name or a status label chosen by its id,
 * and the showLast and selectedPosition fields can then blank a row's text. The list reference is
 * stored as passed, so addItem and removeSelected change the caller's list as well.
 */
package com.dorrafen.psa.tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.chance.ChannelItem;
import com.dorrafen.psa.app.ResourceCache;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {
	private Context context;
	boolean showLast = true;
	public List<ChannelItem> items;
	/**
	 * -1 means no row is selected.
	 */
	public int selectedPosition = -1;
	/**
	 * Holds the text view of the row built last; each getView call overwrites it.
	 */
	private TextView itemText;

	private String type;//区分customer和opportunity, opportunity带有status

	public ChannelAdapter(Context paramContext, List<ChannelItem> list, String type) {
		this.context = paramContext;
		this.items = list;
		this.type = type;
	}

	/**
	 * Maps ids 1, 2, 3 and 0 to localized labels; any other id gives an empty string.
	 */
	private String getStatusText(ChannelItem item, Context cxt) {
		String name = "";
		if(item.getId() == 1){
			name = ResourceCache.getInstance(cxt).getLocalizedString(R.string.sc_going);
		}else if(item.getId() == 2){
			name = ResourceCache.getInstance(cxt).getLocalizedString(R.string.OppTrackStatus_Win);
		}else if(item.getId() == 3){
			name = ResourceCache.getInstance(cxt).getLocalizedString(R.string.OppTrackStatus_Lose);
		}else if(item.getId() == 0){
			name = ResourceCache.getInstance(cxt).getLocalizedString(R.string.journal_all);
		}
		return name;
	}
	
	public void removeSelected(){
		// Requires a selection: with selectedPosition at -1, remove(-1) throws
		// IndexOutOfBoundsException.
		items.remove(selectedPosition);
		selectedPosition = -1;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (items == null) ? 0 : items.size();
	}

	@Override
	public ChannelItem getItem(int paramInt) {
		// Returns null only for a null or empty list; an index past the end still throws from get.
		return (items == null || items.size() == 0)?null:items.get(paramInt);
	}
	
	public List<ChannelItem> getItems(){
		return items;
	}

	@Override
	public long getItemId(int paramInt) {
		return paramInt;
	}
	
	public void addItem(ChannelItem cItem){
		items.add(cItem);
		notifyDataSetChanged();
	}
	
	/**
	 * 设置选中的position,并更新数据源
	 */
	public void setSelectedPosition(int position){
		selectedPosition = position;
		notifyDataSetChanged();
	}
	
	/**
	 * 动态隐藏最后一个item
	 */
	public void setShowLast(boolean showLast){
		// Does not refresh the list; the change appears the next time getView runs.
		this.showLast = showLast;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		convertView = LayoutInflater.from(context).inflate(R.layout.channel_item, null);
		itemText = (TextView) convertView.findViewById(R.id.text_item);
		ChannelItem channel = getItem(position);
		// Only "customer" shows the name; any other type, null included, shows the status label.
		if("customer".equals(type)){
			itemText.setText(channel.getName());
		}else{
			String statusName = getStatusText(channel, context);
			itemText.setText(statusName);
		}

		if(!showLast){
			if(position == items.size()-1){
				itemText.setText("");
			}
		} 
		// The selected row is blanked as well, so a row is empty when it is last with showLast off
		// or when it is selected.
		if(selectedPosition == position){
			itemText.setText("");
		}
		return convertView;
	}
}
