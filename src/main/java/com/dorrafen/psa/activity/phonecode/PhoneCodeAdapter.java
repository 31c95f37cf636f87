/*
 * Backs a list of phone dialing codes ordered by sort letter. A letter header appears above the
 * first entry of each letter group, and the tapped entry is returned to the caller. The
 * SectionIndexer methods map a row to the char code of its sort letter and a char code back to its
 * first row, and getView combines them to place headers. A click puts the model in the "model"
 * extra, sets RESULT_OK and finishes the context, which must be an Activity.
 */
package com.dorrafen.psa.activity.phonecode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.bindlogin.model.PhoneCodeModel;

import java.util.List;

public class PhoneCodeAdapter extends BaseAdapter implements SectionIndexer, View.OnClickListener {
	private List<PhoneCodeModel> phoneCodes = null;
	private Context context;
	private LayoutInflater inflater;

	public PhoneCodeAdapter(Context mContext, List<PhoneCodeModel> list) {
		this.context = mContext;
		this.phoneCodes = list;
		inflater = LayoutInflater.from(mContext);
	}

	public void setPhoneCodes(List<PhoneCodeModel> phoneCodes) {
		this.phoneCodes = phoneCodes;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so nothing is drawn before setPhoneCodes supplies data.
		return phoneCodes == null ? 0 : phoneCodes.size();
	}

	@Override
	public PhoneCodeModel getItem(int position) {
		return this.phoneCodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 根据ListView的当前位置获取分类的首字母的Char ascii值
	public int getSectionForPosition(int position) {
		// Returns the char code of the first sort letter, for example "B" gives 66.
		return this.phoneCodes.get(position).getSortLetters().charAt(0);
	}

	// 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	public int getPositionForSection(int section) {
		// Linear scan for the first row whose upper-cased sort letter equals section; -1 if none.
		// For rows A, A, B and section 66 it returns 2.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = phoneCodes.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		PhoneCodeModel bean = getItem(position);
		// Inflate and cache child views only for new rows; recycled rows reuse the holder stored
		// in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.phone_code_item, null);
			holder.letterView = (TextView) view.findViewById(R.id.tv_letter);
			holder.mobCodeView = (TextView) view.findViewById(R.id.tv_mobcode);
			holder.descView = (TextView) view.findViewById(R.id.tv_desc);

			holder.mobLayout = (LinearLayout) view.findViewById(R.id.ll_mob);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		holder.position = position;
		// Listener, holder tag and position are set on every bind, so a click on a recycled row
		// reads the row it now shows.
		holder.mobLayout.setOnClickListener(this);
		holder.mobLayout.setTag(holder);
		int section = getSectionForPosition(position);
		// Header only on the first row of its letter group. In rows A, A, B, row 1 has section 65
		// whose first row is 0, so its letter is hidden.
		if (position == getPositionForSection(section)) {
			holder.letterView.setVisibility(View.VISIBLE);
			holder.letterView.setText(bean.getSortLetters());
		} else {
			holder.letterView.setVisibility(View.GONE);
		}
		holder.descView.setText(bean.getDesc());
		holder.mobCodeView.setText(bean.getMobcode());
		return view;
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.ll_mob) { // 手机区号
			ViewHolder holder = (ViewHolder) v.getTag();
			// holder.position was refreshed in getView, so it names the row currently shown.
			PhoneCodeModel phoneCodeModel = getItem(holder.position);
			Intent intent = new Intent();
			intent.putExtra("model", phoneCodeModel);
			((Activity)context).setResult(Activity.RESULT_OK, intent);
			((Activity)context).finish();
		}
	}

	/**
	 * Caches a row's views plus its current position for reuse and for click lookup.
	 */
	class ViewHolder {
		private TextView letterView;
		private TextView mobCodeView;
		private TextView descView;
		private LinearLayout mobLayout;

		int position;
	}

}
