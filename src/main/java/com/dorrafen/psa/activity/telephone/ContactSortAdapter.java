/*
 * Binds a list of SortModel entries to phone-book rows and lets an index bar jump to letter
 * groups. A row with no department code and no department name is a person: getView shows a letter
 * header only on the first person of each letter, found by passing getSectionForPosition's result
 * to getPositionForSection, plus an avatar or abbreviated name and a check icon. Any other row is
 * a department row with a fixed icon and only its name. The passed list is kept by reference, so
 * changes made to it appear after refresh calls notifyDataSetChanged.
 */
package com.dorrafen.psa.activity.telephone;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.image.ImageCacheConfig;
import com.dorrafen.psa.image.ImageLoader;
import com.dorrafen.psa.tool.TextAbbreviator;
import com.dorrafen.psa.tool.UserManager;

import java.util.List;

/**
 * 
 * @description 电话本排序Adapter
 */
public class ContactSortAdapter extends BaseAdapter implements SectionIndexer{
    // 所有上下文数据集合
    private List<SortModel> models;
    private Context context;
    private boolean showSelection;

	private ImageLoader imageLoader;
	private String photoBaseUrl;

    /**
     * The photo base URL is read once here, so every avatar URL in this adapter uses the value
     * current at construction. One ImageCacheConfig supplies both the memory and disk caches for
     * the ImageLoader.
     */
    public ContactSortAdapter(Context context, List<SortModel> models, boolean showSelection) {
        this.context = context;
        this.models = models;
        this.showSelection = showSelection;
        photoBaseUrl = UserManager.getInstance().getBaseUrl();
        ImageCacheConfig cacheConfig = new ImageCacheConfig(context);
        imageLoader = new ImageLoader(context, cacheConfig.getMemoryCache(), cacheConfig.getDiskCache());
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public SortModel getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing.
        return models != null ? models.size() : 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;
        // The holder is stored in the row's tag, so a recycled row skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.depart_item, parent, false);
            holder = new ContactViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }
        
        SortModel sortModel = getItem(position);
        // Person rows only. Example: sort letters "A", "A", "B" at positions 0 to 2; at position
        // 1, getSectionForPosition gives 65 and getPositionForSection(65) gives 0, which is not 1,
        // so the header is hidden; at position 2 it gives 2 and the "B" header shows.
        if (TextUtils.isEmpty(sortModel.getDept()) && TextUtils.isEmpty(sortModel.getDeptname())) {
            //根据position获取首字母的Char ASCII值
            int seckey = getSectionForPosition(position);
            //根据首字母的Char ASCII值获取首字母第一次出现该首字母的位置
            int section = getPositionForSection(seckey);
            //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
            if(position == section){
                holder.sectionView.setVisibility(View.VISIBLE);
                holder.sectionView.setText(sortModel.getSortLetters());
            }else{
                // Must be set explicitly because a recycled row may still show a header from its
                // earlier use.
                holder.sectionView.setVisibility(View.GONE);
            }
            
            holder.companyView.setVisibility(View.VISIBLE);
            holder.nameView.setText(sortModel.getEmpname());
            holder.companyView.setText(sortModel.getDepartment());
            if(showSelection){
                holder.checkView.setVisibility(View.VISIBLE);
            }else{
                holder.checkView.setVisibility(View.GONE);
            }
		    // Resets to a plain colour first so a recycled row does not keep the previous person's
		    // picture.
		    holder.avatarView.setImageResource(R.color.btn_blue_hover);
			if (!TextUtils.isEmpty(sortModel.getPhotopath())) {
				holder.avatarView.setVisibility(View.VISIBLE);
				holder.leftNameView.setVisibility(View.GONE);
				// The image URL is the base URL and the stored photo path joined by a slash.
				imageLoader.displayImage(holder.avatarView, photoBaseUrl + "/" + sortModel.getPhotopath(),true);
			} else {
				holder.leftNameView.setVisibility(View.VISIBLE);
				holder.leftNameView.setText(TextAbbreviator.getInstance().getAbbreviation(sortModel.getEmpname()));
			}
            // A lurker icon wins over the selected state, so a lurker never shows as checked here.
            if (sortModel.isLurker()) {
                holder.checkView.setImageResource(R.drawable.calendar_unselected);
            } else if(sortModel.isSelected()) {
                holder.checkView.setImageResource(R.drawable.selproj02);
            } else {
                holder.checkView.setImageResource(R.drawable.selproj01);
            }
            
        } else {
            // Hides every person-only view, because a recycled person row would otherwise keep its
            // header, check icon and initials.
            holder.companyView.setVisibility(View.GONE);
            holder.sectionView.setVisibility(View.GONE);
            holder.checkView.setVisibility(View.GONE);
            holder.leftNameView.setVisibility(View.GONE);
            holder.nameView.setText(sortModel.getDeptname());
            holder.avatarView.setImageResource(R.drawable.thisdept);
        }
        
        return convertView;
    }
    
    class ContactViewHolder {
        RoundedImageView avatarView;
        TextView nameView;
        TextView sectionView;
        ImageView checkView;
        TextView leftNameView;
        TextView companyView;
        
        public ContactViewHolder(View row) {
            avatarView = (RoundedImageView) row.findViewById(R.id.avatar);
            nameView = (TextView) row.findViewById(R.id.name);
            sectionView = (TextView) row.findViewById(R.id.catalog);
            checkView = (ImageView) row.findViewById(R.id.ivChoose);
            leftNameView = (TextView) row.findViewById(R.id.tvLeftName);
            companyView = (TextView) row.findViewById(R.id.tvCompany);
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Linear scan over all rows, skipping department rows, comparing the upper-cased first sort
     * letter's char code with section. Example: section 66 ('B') returns the index of the first
     * person whose letters start with "b" or "B". Returns -1 when no person matches.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            SortModel sortModel = models.get(i);
            if (TextUtils.isEmpty(sortModel.getDept()) && TextUtils.isEmpty(sortModel.getDeptname())) {
                String sortStr = sortModel.getSortLetters().toUpperCase();
                char firstChar = sortStr.charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            
        }
        
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the char code of the first sort letter widened to int, for example "A" gives 65;
        // getView uses it as the section key.
        return models.get(position).getSortLetters().charAt(0);
    }
}
