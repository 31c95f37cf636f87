/*
 * Binds a letter-sorted colleague list to rows showing an avatar or initials, name, department and
 * check icon, with a letter heading only on the first row of each letter. A tap flips the model's
 * selected flag and adds or removes its employee id in selectedIds, the list the caller passed in,
 * so the caller reads the choice from that same list. lurkerMap is checked on every bind and tap.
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
import java.util.Map;

/**
 * 通讯录共享选人Adapter: a tap on a row selects or unselects the colleague and keeps the shared
 * selectedIds list in step. Colleagues already shared (true in lurkerMap) cannot be toggled and
 * show the unselected icon.
 */
public class ContactSortAdapter2 extends BaseAdapter implements SectionIndexer {
    private List<SortModel> models;
    private Context context;
    /**
     * Owned by the caller and changed in place; it holds employee ids, not positions, so it stays
     * valid across setItems.
     */
    private List<String> selectedIds;
    private Map<Object, Boolean> lurkerMap;

    private ImageLoader imageLoader;
    private String photoBaseUrl;

    public ContactSortAdapter2(Context context, List<SortModel> models, List<String> selectedIds, Map<Object, Boolean> lurkerMap) {
        this.context = context;
        this.models = models;
        this.selectedIds = selectedIds;
        this.lurkerMap = lurkerMap;
        // Read once here; each photo path is appended to it after a slash when an image loads.
        photoBaseUrl = UserManager.getInstance().getBaseUrl();
        ImageCacheConfig cacheConfig = new ImageCacheConfig(context);
        imageLoader = new ImageLoader(context, cacheConfig.getMemoryCache(), cacheConfig.getDiskCache());
    }

    public void setItems(List<SortModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    @Override
    public SortModel getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // Null models count as empty, so nothing shows until a list is supplied.
        return models != null ? models.size() : 0;
    }

    private boolean isLurker(SortModel model) {
        // A missing entry or a false value means the colleague can still be toggled.
        Boolean lurker = lurkerMap.get(model.getEmployee());
        return lurker != null && lurker;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.depart_item, parent, false);
            holder = new ContactViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }

        final SortModel sortModel = getItem(position);
        // The heading shows only on the first row of its letter. Example: letters A, A, B give
        // first positions 0, 0, 2, so rows 0 and 2 show headings and row 1 hides its heading.
        int section = getPositionForSection(getSectionForPosition(position));
        if (position == section) {
            holder.sectionView.setVisibility(View.VISIBLE);
            holder.sectionView.setText(sortModel.getSortLetters());
        } else {
            holder.sectionView.setVisibility(View.GONE);
        }
        holder.nameView.setText(sortModel.getEmpname());
        holder.companyView.setText(sortModel.getDepartment());
        holder.checkView.setVisibility(View.VISIBLE);
        // Resets the recycled view to a plain colour before any photo loads, so a previous row's
        // picture does not linger.
        holder.avatarView.setImageResource(R.color.btn_blue_hover);
        if (!TextUtils.isEmpty(sortModel.getPhotopath())) {
            holder.avatarView.setVisibility(View.VISIBLE);
            holder.leftNameView.setVisibility(View.GONE);
            imageLoader.displayImage(holder.avatarView, photoBaseUrl + "/" + sortModel.getPhotopath(), true);
        } else {
            holder.leftNameView.setVisibility(View.VISIBLE);
            holder.leftNameView.setText(TextAbbreviator.getInstance().getAbbreviation(sortModel.getEmpname()));
        }
        // Shared colleagues take precedence over the selected flag and always show the unselected
        // icon.
        if (isLurker(sortModel)) {
            holder.checkView.setImageResource(R.drawable.calendar_unselected);
        } else if (sortModel.isSelected()) {
            holder.checkView.setImageResource(R.drawable.selproj02);
        } else {
            holder.checkView.setImageResource(R.drawable.selproj01);
        }

        // A new listener is set on every bind so the click acts on this position's model, not on
        // one left over from a recycled row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLurker(sortModel)) {
                    return;
                }
                if (sortModel.isSelected()) {
                    sortModel.setSelected(false);
                    selectedIds.remove(sortModel.getEmployee());
                } else {
                    sortModel.setSelected(true);
                    // Checking first means repeated taps or a preselected id never add the same
                    // employee twice.
                    if (!selectedIds.contains(sortModel.getEmployee())) {
                        selectedIds.add(sortModel.getEmployee());
                    }
                }
                // Redraws all rows so each check icon follows its flag.
                notifyDataSetChanged();
            }
        });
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
        // No section array is offered; only the two lookup methods below are implemented.
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan that compares the upper-cased first letter with the section char; -1 means
        // no row starts with it.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = models.get(i).getSortLetters();
            if (!TextUtils.isEmpty(sortStr) && sortStr.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        String sortStr = models.get(position).getSortLetters();
        // Returns the raw first char, not upper-cased, and rows without sort letters fall under
        // '#'.
        return TextUtils.isEmpty(sortStr) ? '#' : sortStr.charAt(0);
    }
}
