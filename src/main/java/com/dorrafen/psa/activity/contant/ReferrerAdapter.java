/*
 * Shows an alphabetic list of contacts to pick from. A letter header appears at the first row of
 * each sort letter, the phone and company lines fall back to localized defaults, and a status icon
 * marks selected rows. getView reuses rows through ReferrerViewHolder and bindItem fills them,
 * while the SectionIndexer methods map rows to the first character of each item's sort letters.
 * selectItem and deselect only change the items' flags, so the caller must call
 * notifyDataSetChanged to redraw.
 */
package com.dorrafen.psa.activity.contant;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;

import java.util.List;

/**
 * 选择推客适配器
 */
public class ReferrerAdapter extends BaseAdapter implements SectionIndexer {

	private Context context;
	private List<C_Model_ContantMain> items;
	private LayoutInflater inflater;// 定义的一个界面转换对象

	public ReferrerAdapter(Context context, List<C_Model_ContantMain> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		new ContantDataLoader(context);
	}

	/**
	 * The shown list becomes onedata, and every visible row is rebound.
	 */
	public void updateData( List<C_Model_ContantMain> onedata,List<C_Model_ContantMain> alldata) {
		this.items = onedata;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (items == null)
			return 0;
		else
			return items.size();
	}

	/**
	 * Returns the first row whose uppercased first sort character equals section, or -1 when none
	 * does.
	 */
	@Override
	public int getPositionForSection(int section) {
		for(int i = 0; i < getCount(); i++){
			String sortStr = items.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if(firstChar == section){
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the raw char code of the first sort character; for example, 'M' gives 77.
	 */
	@Override
	public int getSectionForPosition(int position) {
		return items.get(position).getSortLetters().charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		C_Model_ContantMain item = getItem(position);
		final ReferrerViewHolder viewHolder;
		// A new row is inflated only when there is none to recycle. Otherwise the holder stored as
		// the view's tag is reused.
		if (convertView == null) {
			viewHolder = new ReferrerViewHolder();
			convertView = inflater.inflate(R.layout.contant_referrer_item, null);
			viewHolder.alphaView = (TextView) convertView.findViewById(R.id.tv_alpha);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_all_name);
			viewHolder.telView = (TextView) convertView.findViewById(R.id.tv_tel);
			viewHolder.companyView = (TextView) convertView.findViewById(R.id.tv_compname);
			viewHolder.statusView = (ImageView) convertView.findViewById(R.id.iv_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ReferrerViewHolder) convertView.getTag();
		}
		bindItem(viewHolder, item, position);
		return convertView;
	}

	class ReferrerViewHolder {
		private TextView alphaView;
		private TextView nameView;
		private TextView telView;
		private TextView companyView;
		private ImageView statusView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public C_Model_ContantMain getItem(int position) {
		return items.get(position);
	}
	
	public void bindItem(ReferrerViewHolder mViewHolder, C_Model_ContantMain mItem, int mPosition) {
		mViewHolder.nameView.setText(mItem.getContactname());
		// An empty value, or the literal 手机 or Mobile, is replaced by the localized customer_phone
		// text.
		if (TextUtils.isEmpty(mItem.getMobilephoneValue()) || "手机".equals(mItem.getMobilephoneValue()) || "Mobile".equals(mItem.getMobilephoneValue())) {
			mViewHolder.telView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.customer_phone));
		} else {
			mViewHolder.telView.setText(mItem.getMobilephoneValue());
		}
		// The company follows the same rule: empty, 公司 or Company show the localized company
		// string.
		if (TextUtils.isEmpty(mItem.getCompnameValue()) || "公司".equals(mItem.getCompnameValue()) || "Company".equals(mItem.getCompnameValue())) {
			mViewHolder.companyView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.company));
		} else {
			mViewHolder.companyView.setText(mItem.getCompnameValue());
		}
		
		// 同一个字母只在第一项显示。
		String letter = mItem.getSortLetters();
		// The first row compares against "", so its header shows unless its own letter is empty.
		String preLetter = "";
		if (mPosition -1 >=0){
			preLetter = getItem(mPosition -1).getSortLetters();
		}
		
		mViewHolder.alphaView.setText(mItem.getSortLetters());
		// For example, sort letters A, A, B show headers on rows 0 and 2 only.
		if (letter.equals(preLetter)) {
			mViewHolder.alphaView.setVisibility(View.GONE);
		} else {
			mViewHolder.alphaView.setVisibility(View.VISIBLE);
			mViewHolder.alphaView.setText(letter);
		}
		if (mItem.isSelected()) {
			mViewHolder.statusView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the icon's space reserved, so rows stay aligned.
			mViewHolder.statusView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Does not clear other items or redraw.
	 */
	public void selectItem(int position) {
		getItem(position).setSelected(true);
	}

	public void deselect(int position) {
		getItem(position).setSelected(false);
	}

}
