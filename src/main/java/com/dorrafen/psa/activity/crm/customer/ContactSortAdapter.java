/*
 * Binds a list of SortModel entries to rows grouped by the first character of each entry's sort
 * letters, and shows a letter header on the first row of each group. The group lookup uses the
 * character code of that first letter as the section number; getView then scans the list to find
 * where the row's group begins. Each row shows the entry's name, department and photo, except the
 * row whose employee matches the logged-in employee id read through CookieTool, which has its name
 * layout hidden. Selection is stored on the models through selectItem and deselectItem, and
 * getView draws it as the check icon's background.
 */
package com.dorrafen.psa.activity.crm.customer;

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
import com.dorrafen.psa.image.ImageCacheConfig;
import com.dorrafen.psa.image.ImageLoader;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.Logger;

import java.util.List;

/**
 * 日历授权adapter 查找同事
 */
public class ContactSortAdapter extends BaseAdapter implements SectionIndexer {

	private Context context;
	/**
	 * Held by reference as given. It may be null, in which case getCount reports 0.
	 */
	private List<SortModel> models = null;
	private String tag = "SortAdapter";
	// ImageLoader
	private ImageLoader imageLoader;

	/**
	 * Cached on each inflated row with setTag, so a recycled row skips the findViewById lookups.
	 */
	static final class ContactViewHolder {
		TextView titleView;  //姓名
		TextView catalogView;
		LinearLayout mapsLayout; //布局整体
		ImageView mapIcon; //头像
		ImageView checkIcon; //选中时候的图标
		int position;
	}

	/**
	 * Swaps the backing list and redraws. A null list shows as empty through getCount.
	 */
	public void setModels(List<SortModel> models) {
		this.models = models;
		this.notifyDataSetChanged();
	}

	public ContactSortAdapter(Context context, List<SortModel> sortModels) {

		this.context = context;
		models = sortModels;
		// Each adapter builds its own loader from a fresh config's memory cache and disk cache.
		ImageCacheConfig imgConfig = new ImageCacheConfig(context);
		imageLoader = new ImageLoader(context, imgConfig.getMemoryCache(), imgConfig.getDiskCache());
	}

	@Override
	public int getCount() {
		if (models == null) {
			return 0;
		}
		return models.size();
	}

	@Override
	public SortModel getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the character code of the first sort letter, without changing its case. For
		// example, "B" gives 66. An empty sort string throws.
		return models.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Scans from the top and upper-cases each entry's first letter before comparing. It
		// returns the first matching index, or -1, so each call costs time in proportion to the
		// list size.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = models.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder viewHolder = null;
		final SortModel model = models.get(position);
		View view = convertView;
		if (view == null) {
			viewHolder = new ContactViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.calendaraddperosnshareadapter_item, null);
			viewHolder.titleView = (TextView) view.findViewById(R.id.title_calendar);
			viewHolder.catalogView = (TextView) view.findViewById(R.id.catalog_calendar);
			viewHolder.mapsLayout = (LinearLayout) view.findViewById(R.id.ll_name_maps_calendar_adapter);
			viewHolder.mapIcon = (ImageView) view.findViewById(R.id.iv_map_calendar);
			viewHolder.checkIcon = (ImageView) view.findViewById(R.id.approve_timestEmployee_image_check_calendar);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ContactViewHolder) view.getTag();
		}

		viewHolder.position = position;
		//获取position的组数
		int section = getSectionForPosition(position);
		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			viewHolder.catalogView.setVisibility(View.VISIBLE);
			viewHolder.catalogView.setText(model.getSortLetters());
		} else {
			viewHolder.catalogView.setVisibility(View.GONE);
		}
		// The logged-in employee id is re-read from stored values on every bind and compared with
		// this row's employee.
		String userId = CookieTool.getValues(context, CookieTool.WorkTimeKeys.loginTime, new String[]{
				CookieTool.SessionKeys.empId}).get("empid");
		String employee = models.get(position).getEmployee();
		if (!userId.equals(employee)) {    //当前用户自己不显示
			viewHolder.mapsLayout.setVisibility(View.VISIBLE);
			viewHolder.titleView.setText(models.get(position).getEmpname() + " ( " + models.get(position).getDepartment() + " )");
			// Resets to the placeholder first so a recycled row does not keep the previous
			// person's photo while the new one loads.
			viewHolder.mapIcon.setImageResource(R.drawable.icon_contact1);
			// Tags the image view with the photo path before displayImage is called for it.
			viewHolder.mapIcon.setTag(models.get(position).getPhotopath());
			String imagePath = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
			if (models != null && !TextUtils.isEmpty(models.get(position).getPhotopath())) {
				Logger.getLogger(tag).debug("nor_url=" + imagePath + "/" + models.get(position).getPhotopath());
				// The URL is the stored login URL, a slash, then the photo path, for example base
				// + "/" + photopath.
				imageLoader.displayImage(viewHolder.mapIcon, imagePath + "/" + models.get(position).getPhotopath(), true);
			} else {
				viewHolder.mapIcon.setImageResource(R.drawable.icon_contact1);
			}
		} else {
			viewHolder.mapsLayout.setVisibility(View.GONE);
		}
		// Set on every bind, because a recycled row keeps whatever background it had before.
		if(model.isSelected()){
			viewHolder.checkIcon.setBackgroundResource(R.drawable.selproj02);
		}else{
			viewHolder.checkIcon.setBackgroundResource(R.drawable.selproj01);
		}
		return view;

	}

	/**
	 * Changes only the model and does not call notifyDataSetChanged, so the caller must refresh
	 * the list to redraw the check icon.
	 */
	public void selectItem(int position) {
		getItem(position).setSelected(true);
	}

	public void deselectItem(int position) {
		getItem(position).setSelected(false);
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
