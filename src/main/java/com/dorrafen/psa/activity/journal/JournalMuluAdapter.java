/*
 * Shows each JournalAllMulu entry's title as one row from the journal_mulu_item layout. Rows are
 * recycled through a holder kept in the view's tag, so child views are looked up only when a row
 * is first inflated.
 */
package com.dorrafen.psa.activity.journal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;

import java.util.List;

public class JournalMuluAdapter extends BaseAdapter {
	private List<JournalAllMulu> mItemList;
	private Context context ;
	public JournalMuluAdapter(Context context, List<JournalAllMulu> mItemList){
		this.mItemList = mItemList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return(mItemList == null) ? 0 : mItemList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MuluViewHolder muluViewHolder;
		if(convertView == null){
			// Inflating with a null parent drops the root element's layout attributes from the
			// XML.
			convertView = LayoutInflater.from(context).inflate(R.layout.journal_mulu_item, null);
			muluViewHolder = new MuluViewHolder((RelativeLayout)convertView.findViewById(R.id.rll_file),
					(TextView)convertView.findViewById(R.id.tv_file_normal));
			convertView.setTag(muluViewHolder);
		}else{
			muluViewHolder = (MuluViewHolder)convertView.getTag();
		}
		JournalAllMulu journalAllMulu = getItem(position);
		// Only the title is bound, from the entry at this position.
		muluViewHolder.titleView.setText(journalAllMulu.getTitle());
		return convertView;
	}

	@Override
	public JournalAllMulu getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class MuluViewHolder{
		private RelativeLayout layout;
		private TextView titleView;
		
		public MuluViewHolder(RelativeLayout layout,TextView titleView) {
			this.layout = layout;
			this.titleView =  titleView;
		}
	}
}
