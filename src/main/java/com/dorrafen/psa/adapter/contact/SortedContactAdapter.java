/*
 * Shows contacts under letter headers and loads each contact's photo from the server.
 * getSectionForPosition turns a row's first sort letter into a character code, and
 * getPositionForSection scans for the first row whose upper-cased first letter has that code, so
 * getView shows the header only on the first row with that letter. When the rows are sorted, this
 * gives one header per group. Photos go through one ImageLoader per adapter, built on the memory
 * and disk caches of ImageCacheConfig, with the base address read from CookieTool for each row
 * drawn.
 */
package com.dorrafen.psa.adapter.contact;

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
 *实现contacts的数据显示和索引
 */
public class SortedContactAdapter extends BaseAdapter implements SectionIndexer {
	
	private String logTag = "SortAdapter";
	/**用于显示的数据contacts */
	private List<SortModel> contacts = null;

	/**上下文*/
	private Context context;
	
	private ImageLoader imageLoader;

	/**实例化时调用 */
	public SortedContactAdapter(Context context, List<SortModel> models, String baseUrl) {
		super();
		this.context = context;
		this.contacts = models;
		
		ImageCacheConfig imageCacheConfig = new ImageCacheConfig(context);
		imageLoader = new ImageLoader(context, imageCacheConfig.getMemoryCache(),
				imageCacheConfig.getDiskCache());
	}
	
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param list
	 */
	public void setContacts(List<SortModel> list) {
		contacts = list;
		// Replacing the reference alone does not redraw anything; notifyDataSetChanged makes the
		// list ask for the count and rows again.
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SortModel mContent = contacts.get(position);
		ContactHolder holder = null;
		if (null == convertView) {
			holder = new ContactHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.materialchoosenameadapter_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.title_calendar_team);
			holder.catalogView = (TextView) convertView.findViewById(R.id.catalog_calendar_team);
			holder.mapLayout = (LinearLayout) convertView.findViewById(R.id.ll_name_maps_calendar_adapter_team);
			holder.photoView = (ImageView) convertView.findViewById(R.id.iv_map_calendar_team);
			// 审批标志图片
			holder.approveImage = (ImageView) convertView.findViewById(R.id.approve_timestEmployee_image_check_calendar_team);
			// Hidden only here, at inflation; nothing in this adapter shows it again, so recycled
			// rows keep it hidden.
			holder.approveImage.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ContactHolder) convertView.getTag();
		}
		holder.position = position;

		// 根据position获取首字母的Char ascii值
		int section = getSectionForPosition(position);
		// 如果当前位置等于该分类首字母的Char的位置, 则认为此选项需要把字母显示出来
		if (position == getPositionForSection(section)) {
			holder.catalogView.setVisibility(View.VISIBLE);
			holder.catalogView.setText(mContent.getSortLetters());
		} else {
			holder.catalogView.setVisibility(View.GONE);
		}
		holder.nameView.setText(contacts.get(position).getEmpname() + " ( "
				+ contacts.get(position).getDepartment() + " )");
		// Reset to the default icon first so a recycled row never keeps the previous contact's
		// photo before any new one is set.
		holder.photoView.setImageResource(R.drawable.icon_contact1);
		holder.photoView.setTag(contacts.get(position).getPhotopath());

		String nor_url = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		if (contacts != null && !TextUtils.isEmpty(contacts.get(position).getPhotopath())) {
			Logger.getLogger(logTag).debug("nor_url=" + nor_url + "/" + contacts.get(position).getPhotopath());
			// The address is the stored login URL, a slash, then the photo path, so a base B and a
			// path p.png give B/p.png.
			imageLoader.displayImage(holder.photoView, nor_url + "/" + contacts.get(position).getPhotopath(), true);
		} else {
			holder.photoView.setImageResource(R.drawable.icon_contact1);
		}
		return convertView;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ASCII值
	 * @param currPos
	 * @return
	 */
	@Override
	public int getSectionForPosition(int currPos) {
		// Needs a non-empty sort-letter string, otherwise charAt(0) throws; the result is the char
		// value, so 'A' gives 65.
		return this.contacts.get(currPos).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 * @param subjoin
	 * @return
	 */
	@Override
	public int getPositionForSection(int subjoin) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = contacts.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == subjoin) {
				return i;
			}
		}

		// A return of -1 means no row starts that section, and it never equals a real position in
		// getView.
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * 获取对应position位置的数据
	 */
	@Override
	public SortModel getItem(int position) {
		return contacts.get(position);
	}

	/** 获取对应position位置的id值 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 数量
	 */
	@Override
	public int getCount() {
		return contacts == null ? 0 : contacts.size();
	}

	/** 内部类，其中定义了contacts中每一条数据所属的控件和控件内容 */
	static final class ContactHolder {
		int position;
		LinearLayout mapLayout;
		TextView nameView;
		TextView catalogView;
		ImageView photoView;
		ImageView approveImage;
	}
}
