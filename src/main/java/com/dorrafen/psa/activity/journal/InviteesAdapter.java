/*
 * Binds SortModel contacts into rows for an invitee picker, each row showing a letter header,
 * name, department, avatar and check icon. Rows are grouped by the first character of each model's
 * sort letters. getSectionForPosition and getPositionForSection together decide whether a row is
 * the first of its group and so shows the header. The check icon depends on two inputs: the
 * model's own selected flag, which select and deselect toggle, and the separate selectedModels
 * list, matched by employee.
 */
package com.dorrafen.psa.activity.journal;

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
import com.dorrafen.psa.image.ImageCacheConfig;
import com.dorrafen.psa.image.ImageLoader;
import com.dorrafen.psa.prefs.CookieTool;

import java.util.List;

/**
 * 联系人列表界面数据的适配
 */
public class InviteesAdapter extends BaseAdapter implements SectionIndexer {

	private Context context;
	private List<SortModel> models = null;
	/**
	 * Contacts already chosen. Any row whose employee equals one of these shows
	 * calendar_unselected, whatever its own selected flag says.
	 */
	private List<SortModel> selectedModels = null;
	private ImageLoader imageLoader;

	public InviteesAdapter(Context context, List<SortModel> model, List<SortModel> selecteds) {
		this.context = context;
		this.models = model;
		this.selectedModels = selecteds;
		ImageCacheConfig cacheConfig = new ImageCacheConfig(context);
		// One loader, built on the cache config's memory and disk caches, serves the avatar of
		// every row.
		imageLoader = new ImageLoader(context,cacheConfig.getMemoryCache(),cacheConfig.getDiskCache());
	}
	
	public void setList(List<SortModel> list) {
		// Swaps only the backing list reference and redraws. The selectedModels list stays as it
		// was.
		models = list;
		notifyDataSetChanged();
	}
	
	/**
	 * 选中某项
	 * @param index
	 */
	public void select(int index) {
		// Only sets the model's flag. The row's icon changes when getView next binds that row. An
		// index outside the list makes getItem throw.
		getItem(index).setSelected(true);
	}
	
	/**
	 * 取消选中
	 * @param index
	 */
	public void deselect(int index) {
		getItem(index).setSelected(false);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
		return (models == null) ? 0 : models.size();
	}

	@Override
	public SortModel getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	public int getPositionForSection(int sectionIndex) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = models.get(i).getSortLetters();
			// The sort letters are upper-cased and compared as a character code, so 'A' matches
			// section 65. Sort letters must be non-empty or charAt throws. The method returns -1
			// when no row starts with that character.
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the raw first character's code, not upper-cased. For example, "B..." gives 66.
		return models.get(position).getSortLetters().charAt(0);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final InviteeViewHolder holder;
		final SortModel model = models.get(position);
		if (convertView == null) {
			holder = new InviteeViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.inviteesadd_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.title_calendar);
			holder.letterView = (TextView) convertView.findViewById(R.id.catalog_calendar);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_name_maps_calendar_adapter);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_map_calendar);
			holder.checkView = (ImageView) convertView.findViewById(R.id.approve_timestEmployee_image_check_calendar);
			holder.departmentView = (TextView) convertView.findViewById(R.id.tvCompany);
			convertView.setTag(holder);
		} else {
			holder = (InviteeViewHolder) convertView.getTag();
		}
		
		holder.position = position;
		
		// Example: sort letters A, A, B at positions 0 to 2. Position 1 gives section 65, whose
		// first row is 0, so its header is hidden. Position 2 is the first row for 66, so it shows
		// B.
		int section = getSectionForPosition(position);
		int sectionPosition = getPositionForSection(section);
		
		if (position == sectionPosition) {
			holder.letterView.setVisibility(View.VISIBLE);
			holder.letterView.setText(model.getSortLetters());
		} else {
			holder.letterView.setVisibility(View.GONE);
		}
		
		holder.departmentView.setText(models.get(position).getDepartment());
		holder.nameView.setText(models.get(position).getEmpname());
		
		// The placeholder replaces whatever image a recycled view held from its previous row
		// before this row's avatar is requested.
		holder.avatarView.setImageResource(R.drawable.icon_contact1);
		holder.avatarView.setTag(models.get(position).getPhotopath());
		
		// The base URL is read from session preferences on every bind and joined with "/" to the
		// photo path.
		String url = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
		
		if(models != null && !TextUtils.isEmpty(models.get(position).getPhotopath())) {
			imageLoader.displayImage(holder.avatarView, url+"/"+models.get(position).getPhotopath(),true);
		}else{
			holder.avatarView.setImageResource(R.drawable.icon_contact1);
		}
		
		
		if(selectedModels.size() > 0) {
			for (int i = 0; i < selectedModels.size(); i++) {
				if(models.get(position).getEmployee().equals(selectedModels.get(i).getEmployee())) {
					holder.checkView.setBackgroundResource(R.drawable.calendar_unselected);
				}
			}
		}
		
		// Outcome: a match in selectedModels gives calendar_unselected. Otherwise the icon is
		// selproj02 when the model is selected and selproj01 when not. Inside the loop the
		// fallback icon is set only at the last index with no match, e.g. with three selected
		// contacts and no match it is set when i is 2. With an empty selectedModels the fallback
		// is set directly.
		if (model.isSelected()) {
			if(selectedModels.size() > 0) {
				for (int i = 0; i < selectedModels.size(); i++) {
					if(models.get(position).getEmployee().equals(selectedModels.get(i).getEmployee())){
						holder.checkView.setBackgroundResource(R.drawable.calendar_unselected);
						break;
					}else{
						if(i == selectedModels.size()-1) {
							holder.checkView.setBackgroundResource(R.drawable.selproj02);	
						}
						
					}
				}
			}else {
				holder.checkView.setBackgroundResource(R.drawable.selproj02);
			}
			
		} else {
			if(selectedModels.size() > 0) {
				for (int i = 0; i < selectedModels.size(); i++) {
					if(models.get(position).getEmployee().equals(selectedModels.get(i).getEmployee())){
						holder.checkView.setBackgroundResource(R.drawable.calendar_unselected);
						break;
					}else{
						if(i == selectedModels.size()-1) {
							holder.checkView.setBackgroundResource(R.drawable.selproj01);	
						}
						
					}
				}
			}else {
				holder.checkView.setBackgroundResource(R.drawable.selproj01);
			}
		}
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	
	/**
	 * Kept in the row's tag so recycled rows skip findViewById. position is rewritten on every
	 * bind.
	 */
	final static class InviteeViewHolder {
		int position;
		ImageView checkView;
		ImageView avatarView;
		TextView nameView;
		TextView letterView;
		TextView departmentView;
		LinearLayout layout;
	}
}
