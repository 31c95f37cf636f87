/*
 * Lists contacts for sharing a calendar entry, with letter headers, name and department, a photo
 * and a check image. Sections work as in the group adapter: each row's code is the first character
 * of its sort string. Each row is compared by employee id against selectedItems. Rows found there
 * show calendar_unselected whatever their flag, and other rows show selproj02 or selproj01 from
 * the model's selected flag. The logged-in employee's own row hides its name and photo layout.
 */
package com.dorrafen.psa.calendar;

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

import java.util.List;

/**
 * 分享给联系人列表
 * */
public class ShareMemberAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Must be non-null, because getView calls size() on it for every row.
	 */
	private List<SortModel> selectedItems = null;
	private List<SortModel> items = null;
	private Context context;
	private ImageLoader contactHelper;

	public ShareMemberAdapter(Context ctx, List<SortModel> items,
                              List<SortModel> selectedItems) {
		this.context = ctx;
		this.items = items;
		this.selectedItems = selectedItems;
		ImageCacheConfig cacheConfig = new ImageCacheConfig(ctx);
		contactHelper = new ImageLoader(ctx, cacheConfig.getMemoryCache(), cacheConfig.getDiskCache());
	}

	public void setItems(List<SortModel> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (items == null)
			return 0;
		return items.size();
	}

	@Override
	public SortModel getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = items.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return items.get(position).getSortLetters().charAt(0);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		SortModel contact = items.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.calendaraddperosnshareadapter_item, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.title_calendar);
			holder.letterView = (TextView) convertView
					.findViewById(R.id.catalog_calendar);
			holder.groupLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_name_maps_calendar_adapter);
			holder.photoView = (ImageView) convertView
					.findViewById(R.id.iv_map_calendar);
			holder.checkView = (ImageView) convertView
					.findViewById(R.id.approve_timestEmployee_image_check_calendar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.position = position;

		int section = getSectionForPosition(position);

		int acatalog_calendar = getPositionForSection(section);
		if (position == acatalog_calendar) {
			holder.letterView.setVisibility(View.VISIBLE);
			holder.letterView.setText(contact.getSortLetters());
		} else {
			holder.letterView.setVisibility(View.GONE);
		}
		// Reads the logged-in employee id on every bind; it must be non-null because equals is
		// called on it.
		String empid = CookieTool.getValues(context, CookieTool.WorkTimeKeys.loginTime, new String[] { CookieTool.SessionKeys.empId }).get("empid");
		// The logged-in user's own row hides the name and photo layout, but its header and check
		// image are still set.
		if (!empid.equals(items.get(position).getEmployee())) {
			holder.groupLayout.setVisibility(View.VISIBLE);
			holder.nameView.setText(items.get(position).getEmpname() + " ( " + items.get(position).getDepartment() + " )");
			// 放头像
			holder.photoView.setImageResource(R.drawable.icon_contact1);
			holder.photoView.setTag(items.get(position).getPhotopath());
			// The base URL is read again on each bind, so a changed login URL takes effect at
			// once.
			String baseurl = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
			if (items != null && !TextUtils.isEmpty(items.get(position).getPhotopath())) {
				contactHelper.displayImage(holder.photoView, baseurl + "/" + items.get(position).getPhotopath(), true);
			} else {
				holder.photoView.setImageResource(R.drawable.icon_contact1);
			}
		} else {
			holder.groupLayout.setVisibility(View.GONE);
		}
		// A row whose employee appears in selectedItems ends with calendar_unselected; the
		// branches below reach the same image for it.
		if (selectedItems.size() > 0) {
			for (int i = 0; i < selectedItems.size(); i++) {
				if (items.get(position).getEmployee().equals(selectedItems.get(i).getEmployee())) {
					holder.checkView.setBackgroundResource(R.drawable.calendar_unselected);
				}
			}
		}
		// For rows not in selectedItems, the image is set on the last pass of the loop, since a
		// match breaks out early. With selectedItems X and Y, a selected row Z reaches i == 1 and
		// gets selproj02.
		if (contact.isSelected()) {
			if (selectedItems.size() > 0) {
				for (int i = 0; i < selectedItems.size(); i++) {
					if (items.get(position).getEmployee().equals(selectedItems.get(i).getEmployee())) {
						holder.checkView.setBackgroundResource(R.drawable.calendar_unselected);
						break;
					} else {
						if (i == selectedItems.size() - 1) {
							holder.checkView.setBackgroundResource(R.drawable.selproj02);
						}
					}
				}
			} else {
				holder.checkView.setBackgroundResource(R.drawable.selproj02);
			}
		} else {
			if (selectedItems.size() > 0) {
				for (int i = 0; i < selectedItems.size(); i++) {
					if (items.get(position).getEmployee().equals(selectedItems.get(i).getEmployee())) {
						holder.checkView.setBackgroundResource(R.drawable.calendar_unselected);
						break;
					} else {
						if (i == selectedItems.size() - 1) {
							holder.checkView.setBackgroundResource(R.drawable.selproj01);
						}
					}
				}
			} else {
				holder.checkView.setBackgroundResource(R.drawable.selproj01);
			}
		}

		return convertView;
	}

	static final class ViewHolder {
		int position;
		TextView nameView;
		TextView letterView;
		LinearLayout groupLayout;
		ImageView photoView;
		ImageView checkView;
	}

	/**
	 * Changes only the model flag and does not notify, so the caller must refresh the list to
	 * redraw the check image.
	 */
	public void selectItem(int position) {
		getItem(position).setSelected(true);
	}

	public void deselectItem(int position) {
		getItem(position).setSelected(false);
	}
}
