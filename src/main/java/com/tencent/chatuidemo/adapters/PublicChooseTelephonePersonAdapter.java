/*
 * Backs a selectable contact list grouped by sort letter. Each row shows a SortModel's name and
 * department, plus a letter header when it is the first row with that letter. The avatar is either
 * a photo fetched from the stored login URL joined with the model's photo path, or a text
 * abbreviation of the name when there is no photo path. A check image follows the model's selected
 * flag. The list is held by reference: updateListView swaps it and refreshes, while the two
 * selection setters change the models in place and leave redrawing to a later refresh.
 */
package com.tencent.chatuidemo.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.image.ImageLoader;
import com.dorrafen.psa.image.ImageCacheConfig;
import com.dorrafen.psa.tool.TextAbbreviator;

import java.util.List;

public class PublicChooseTelephonePersonAdapter extends BaseAdapter implements SectionIndexer {

	private List<SortModel> list = null;
	private Context mContext;
	private ImageLoader imageLoader;
	private String TAG = "SortAdapter";
	
	public PublicChooseTelephonePersonAdapter(){
		
	}

	/**
	 * Leaves every field unset, so getCount reports zero rows until updateListView supplies a
	 * list.
	 */
	public PublicChooseTelephonePersonAdapter(Context context) {
	}

	/**
	 * One ImageLoader, backed by the memory and disk caches from a single ImageCacheConfig, is
	 * shared by every row this adapter binds.
	 */
	public PublicChooseTelephonePersonAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
		ImageCacheConfig ic = new ImageCacheConfig(mContext);
		imageLoader = new ImageLoader(mContext, ic.getMemoryCache(), ic.getDiskCache());
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param list
	 */
	public void updateListView(List<SortModel> list){
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before any data arrives.
		if(list == null)
			return 0;
		return this.list.size();
	}

	/**
	 * Delegates to List.get, so a position outside the list throws IndexOutOfBoundsException.
	 */
	public SortModel getItem(int position) { return list.get(position); }
	

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Only flips the model's flag; the check image changes the next time getView binds this row.
	 */
	public   void setSelectedPosition(int selectPosition,boolean isChecked){
		SortModel tm = getItem(selectPosition);
		tm.setSelected(isChecked);
	}
	
	public void setUnSelectedPosition(int selectPosition){
		SortModel tm = getItem(selectPosition);
		tm.setSelected(false);
	}
	
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		final SortModel mContent = list.get(position);
		
		// A row layout is inflated only when no recycled view is offered; its child views are
		// cached in a ViewHolder stored as the view's tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.publicchoosetelephonepersonadapter_item, null);
			viewHolder.tvTitle =  view.findViewById(R.id.title_calendar_team);
			viewHolder.tvLetter = view.findViewById(R.id.catalog_calendar_team);
			viewHolder.ll_name_map = view.findViewById(R.id.ll_name_maps_calendar_adapter_team);
			viewHolder.iv_map = view.findViewById(R.id.iv_map_calendar_team);
			viewHolder.approve_timestEmployee_image_check_calendar = view.findViewById(R.id.approve_timestEmployee_image_check_calendar_team);
			viewHolder.tvLeftName = view.findViewById(R.id.tvLeftName);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.position = position;

		//根据position获得分类的首字母的Char ascii值

		int section = getSectionForPosition(position);
		
		//如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if(position == getPositionForSection(section)){
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		}else{
			viewHolder.tvLetter.setVisibility(View.GONE);
		}

		viewHolder.tvTitle.setText(mContent.getEmpname() + " ( " + mContent.getDepartment() + " )");
		viewHolder.iv_map.setImageResource(R.drawable.icon_contact1);
		viewHolder.iv_map.setTag(list.get(position).getPhotopath());
		// The login URL is read from stored preferences on every bind, and the photo URL becomes
		// that value, a slash, then the photo path.
		String url = CookieTool.getValue(mContext, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		// A null or empty photo path switches the row to a text avatar and hides the image view.
		if (TextUtils.isEmpty(mContent.getPhotopath())) {
			viewHolder.tvLeftName.setVisibility(View.VISIBLE);
			viewHolder.iv_map.setVisibility(View.GONE);
			viewHolder.tvLeftName.setText(TextAbbreviator.getInstance().getAbbreviation(mContent.getEmpname()));
		} else {
			viewHolder.tvLeftName.setVisibility(View.GONE);
			viewHolder.iv_map.setVisibility(View.VISIBLE);
			imageLoader.displayImage(viewHolder.iv_map,url + "/" + mContent.getPhotopath(), true);
		}

		// The background is set on both branches because a recycled view still carries the
		// previous row's check image.
		if(mContent.isSelected()){
			viewHolder.approve_timestEmployee_image_check_calendar.setBackgroundResource(R.drawable.selproj02);
		}else{
			viewHolder.approve_timestEmployee_image_check_calendar.setBackgroundResource(R.drawable.selproj01);
		}
		return view;

	}

	/**
	 * Caches one row's child views so rebinding skips findViewById; position records the row last
	 * bound into it.
	 */
	final static class ViewHolder {
		TextView tvTitle;
		TextView tvLetter;
		LinearLayout ll_name_map;
		ImageView iv_map;
		TextView tvLeftName;
		ImageView approve_timestEmployee_image_check_calendar;
		int position;

    }
	

	@SuppressLint("DefaultLocale")
	private String getAlpha(String str) {
		// Needs at least one non-blank character, or substring throws. Example: " bob" becomes
		// "B", while "3x" fails the A–Z match and yields "#".
		String  sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// The section number is the character code of the first sort letter, taken as is, so "B"
		// maps to 66.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan that returns the first row whose upper-cased first sort letter equals the
		// section, or -1 when no row matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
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
}
