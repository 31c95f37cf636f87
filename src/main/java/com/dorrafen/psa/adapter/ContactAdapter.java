/*
 * Feeds a list view of contacts sorted by letter, where each row shows an optional letter header,
 * name, department, an avatar or an abbreviation of the name, and a check image. getView relies on
 * getSectionForPosition and getPositionForSection to decide whether a row is the first of its
 * letter group, so the list must already be ordered by its sort letters. Selection lives in each
 * SortModel's selected flag, changed through selectItem and deselectItem. checkedList holds
 * contacts, matched by employee value, that get their own check image whatever their flag. Avatars
 * load through one ImageLoader built in the constructor from ImageCacheConfig's memory and disk
 * caches.
 */
package com.dorrafen.psa.adapter;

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
import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.image.ImageCacheConfig;
import com.dorrafen.psa.image.ImageLoader;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.TextAbbreviator;

import java.util.List;

public class ContactAdapter extends BaseAdapter implements SectionIndexer {
	private List<SortModel> list = null;
	/**
	 * Contacts compared by employee value in getView; a row whose employee matches any entry gets
	 * the calendar_unselected check image. May be null or empty.
	 */
	private List<SortModel> checkedList = null;
	private Context mContext;

	private ImageLoader imageLoader;

	public ContactAdapter(Context mContext, List<SortModel> list, List<SortModel> checkedList) {
		this.mContext = mContext;
		this.list = list;
		this.checkedList = checkedList;

		// One loader with its memory and disk caches is built per adapter and reused for every
		// row.
		ImageCacheConfig imageCacheConfig = new ImageCacheConfig(mContext);
		imageLoader = new ImageLoader(mContext, imageCacheConfig.getMemoryCache(), imageCacheConfig.getDiskCache());
	}

	/**
	 * Replaces the data and redraws; unlike selectItem and deselectItem, this notifies the view.
	 */
	public void setSortModels(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Only flips the model's flag; the caller must refresh the list, for example with
	 * notifyDataSetChanged, before the check image changes.
	 */
	public void selectItem(int position) {
		list.get(position).setSelected(true);
	}

	public void deselectItem(int position) {
		list.get(position).setSelected(false);
	}

	@Override
	public int getCount() {
		// A null list shows as empty rather than throwing.
		if (null == list) {
			return 0;
		}
		return this.list.size();
	}

	@Override
	public SortModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SortModel item = list.get(position);
		ContactViewHolder viewHolder;
		if (null == convertView) {
			viewHolder = new ContactViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.inviteesadd_item, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title_calendar);
			viewHolder.catalog = (TextView) convertView.findViewById(R.id.catalog_calendar);

			viewHolder.nameLayout = (LinearLayout) convertView.findViewById(R.id.ll_name_maps_calendar_adapter);
			viewHolder.avatar = (RoundedImageView) convertView.findViewById(R.id.iv_map_calendar);
			viewHolder.checkImage = (ImageView) convertView.findViewById(R.id.approve_timestEmployee_image_check_calendar);
			viewHolder.leftName = (TextView) convertView.findViewById(R.id.tvLeftName);
			viewHolder.company = (TextView) convertView.findViewById(R.id.tvCompany);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ContactViewHolder) convertView.getTag();
		}
		viewHolder.position = position;
		// The letter header shows only on the first row of a group: with sort letters A, A, B,
		// rows 0 and 2 get headers and row 1 hides it.
		int section = getSectionForPosition(position);
		int sectionToPosition = getPositionForSection(section);
		if (position == sectionToPosition) {
			viewHolder.catalog.setVisibility(View.VISIBLE);
			viewHolder.catalog.setText(item.getSortLetters());
		} else {
			viewHolder.catalog.setVisibility(View.GONE);
		}

		viewHolder.company.setText(list.get(position).getDepartment());
		viewHolder.title.setText(list.get(position).getEmpname());
		// The placeholder colour replaces any image left in a recycled row before the new load
		// begins.
		viewHolder.avatar.setImageResource(R.color.btn_blue_hover);
		viewHolder.avatar.setTag(list.get(position).getPhotopath());

		// The image URL is the stored login URL, then "/", then the photo path; a base "host" and
		// path "a.jpg" give "host/a.jpg".
		String url = CookieTool.getValue(mContext, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,
				Context.MODE_MULTI_PROCESS);

		if (null != list && !TextUtils.isEmpty(list.get(position).getPhotopath())) {
			viewHolder.leftName.setVisibility(View.GONE);
			viewHolder.avatar.setVisibility(View.VISIBLE);
			imageLoader.displayImage(viewHolder.avatar, url + "/" + list.get(position).getPhotopath(), true);
		} else {
			// Without a photo path the abbreviation of the name is shown instead of a photo.
			viewHolder.leftName.setVisibility(View.VISIBLE);
			if (null != list) {
				viewHolder.leftName.setText(TextAbbreviator.getInstance().getAbbreviation(
						list.get(position).getEmpname()));
			}

		}

		// This first pass marks contacts found in checkedList; the selected and unselected
		// branches below repeat the same match and add the fallback image.
		if (null != checkedList && checkedList.size() > 0) {
			OUT1: for (int j = 0; j < checkedList.size(); j++) {
				if (!TextUtils.isEmpty(list.get(position).getEmployee())
						&& !TextUtils.isEmpty(checkedList.get(j).getEmployee())) {
					if (list.get(position).getEmployee().equals(checkedList.get(j).getEmployee())) {
						viewHolder.checkImage.setBackgroundResource(R.drawable.calendar_unselected);
						break OUT1;
					}
				}
			}
		}

		// Outcome of the check image: a match in checkedList gives calendar_unselected; otherwise
		// selected rows get selproj02 and unselected rows selproj01. With a non-empty checkedList
		// that fallback is set only when the scan reaches the last entry with both employee values
		// non-empty.
		if (item.isSelected()) {

			if (null != checkedList && checkedList.size() > 0) {

				OUT1: for (int i = 0; i < checkedList.size(); i++) {
					if (!TextUtils.isEmpty(list.get(position).getEmployee())
							&& !TextUtils.isEmpty(checkedList.get(i).getEmployee())) {
						if (list.get(position).getEmployee().equals(checkedList.get(i).getEmployee())) {
							viewHolder.checkImage.setBackgroundResource(R.drawable.calendar_unselected);
							break OUT1;
						} else if (i == checkedList.size() - 1) {
							viewHolder.checkImage.setBackgroundResource(R.drawable.selproj02);
						}
					}

				}

			} else {
				viewHolder.checkImage.setBackgroundResource(R.drawable.selproj02);
			}

		} else {
			if (null != checkedList && checkedList.size() > 0) {
				OUT1: for (int j = 0; j < checkedList.size(); j++) {
					if (!TextUtils.isEmpty(list.get(position).getEmployee())
							&& !TextUtils.isEmpty(checkedList.get(j).getEmployee())) {
						if (list.get(position).getEmployee().equals(checkedList.get(j).getEmployee())) {
							viewHolder.checkImage.setBackgroundResource(R.drawable.calendar_unselected);
							break OUT1;
						} else if (j == checkedList.size() - 1) {
							viewHolder.checkImage.setBackgroundResource(R.drawable.selproj01);
						}
					}
				}
			} else {
				viewHolder.checkImage.setBackgroundResource(R.drawable.selproj01);
			}
		}
		return convertView;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	@Override
	public int getSectionForPosition(int position) {
		// Returns the first sort character as a char code, so "B" gives 66; sort letters must be
		// non-empty.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	@Override
	public int getPositionForSection(int section) {
		// Linear scan for the first row whose upper-cased first sort character equals section,
		// returning -1 when none matches. getView calls it for every row, so each bind costs time
		// in proportion to the list size.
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
		// No section array is supplied; headers come from getView's own position lookups.
		return null;
	}

	/**
	 * Holds a row's views, found once on inflation and kept in the view's tag so recycled rows
	 * skip findViewById.
	 */
	final static class ContactViewHolder {
		TextView catalog;
		TextView title;
		TextView leftName;
		TextView company;
		LinearLayout nameLayout;
		RoundedImageView avatar;
		ImageView checkImage;
		int position;
	}
}
