/*
 * Shows contacts in an alphabetically sectioned list for choosing who to share with. Each row has
 * a letter header, name and department, a photo or initials, and a check image. The SectionIndexer
 * methods turn each row into the first character of its sort string and back, and getView uses
 * them to show the header only on the first row of each letter group. Photos load through an
 * ImageLoader backed by memory and disk caches. Their URLs are built from the login URL that
 * CookieTool returns when the adapter is created. setItems swaps the list and refreshes the view.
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
import com.dorrafen.psa.tool.TextAbbreviator;

import java.util.List;

/**
 * 分享组adapter
 * */
public class GroupShareAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * May be null; getCount then reports 0 rows.
     */
    private List<SortModel> items = null;
    private Context context;
    private ImageLoader contactHelper;
    /**
     * Read once in the constructor, so a stored URL that changes later is not picked up by this
     * adapter.
     */
    private String photoBaseUrl = null;

    public GroupShareAdapter(Context ctx, List<SortModel> items) {
        this.context = ctx;
        this.items = items;
        this.photoBaseUrl = CookieTool.getValue(context,
                CookieTool.SessionKeys.loginUrl,
                CookieTool.SessionKeys.loginUrl,
                Context.MODE_MULTI_PROCESS);
        ImageCacheConfig cacheConfig = new ImageCacheConfig(ctx);
        contactHelper = new ImageLoader(ctx, cacheConfig.getMemoryCache(), cacheConfig.getDiskCache());
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged so the list redraws with the new
     * rows.
     */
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
        // No section labels are offered; section indexing works only through the two position
        // methods below.
        return null;
    }

    /**
     * Scans rows in order and returns the first whose uppercased first sort character equals the
     * section code, or -1 when none matches. Each sort string must be non-empty because charAt(0)
     * is read. For example, section 'B' matches the first row whose sort letters start with "b" or
     * "B".
     */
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
        // The raw first character of the sort string, without uppercasing, serves as the section
        // code.
        return items.get(position).getSortLetters().charAt(0);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        SortModel contact = items.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.calendargroupshareadapter_item, null);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.title_calendar_team);
            holder.letterView = (TextView) convertView
                    .findViewById(R.id.catalog_calendar_team);
            holder.groupLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_name_maps_calendar_adapter_team);
            holder.photoView = (ImageView) convertView
                    .findViewById(R.id.iv_map_calendar_team);
            holder.checkView = (ImageView) convertView
                    .findViewById(R.id.approve_timestEmployee_image_check_calendar_team);
            holder.emptyNameView = (TextView) convertView
            	.findViewById(R.id.tvLeftName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Records which row this holder is currently bound to.
        holder.position = position;

        // The header shows only on the first row of its section. With sort letters A, A, B, row 1
        // maps back to position 0 and hides its header, while row 2 maps to itself and shows "B".
        int section = getSectionForPosition(position);
        int acatalog_calendar = getPositionForSection(section);
        if (position == acatalog_calendar) {
            holder.letterView.setVisibility(View.VISIBLE);
            holder.letterView.setText(contact.getSortLetters());
        } else {
            holder.letterView.setVisibility(View.GONE);
        }
        holder.nameView.setText(items.get(position).getEmpname() + " ( "
                + items.get(position).getDepartment() + " )");

        // The placeholder is set before every bind so a recycled row does not keep the previous
        // contact's picture. The tag holds the photo path.
        holder.photoView.setImageResource(R.drawable.icon_contact1);
        holder.photoView.setTag(items.get(position).getPhotopath());
        // With no photo path, initials from TextAbbreviator replace the image view.
        if(TextUtils.isEmpty(items.get(position).getPhotopath())){
        	holder.emptyNameView.setVisibility(View.VISIBLE);
        	holder.photoView.setVisibility(View.GONE);
        	holder.emptyNameView.setText(TextAbbreviator.getInstance().getAbbreviation(items.get(position).getEmpname()));
        }else{
        	 holder.emptyNameView.setVisibility(View.GONE);
             holder.photoView.setVisibility(View.VISIBLE);
        	// The full URL is the stored base URL, a slash, then the contact's photo path.
        	contactHelper.displayImage(holder.photoView, this.photoBaseUrl + "/" + items.get(position).getPhotopath(), true);
        }
       
        // The check image follows the model's selected flag on each bind.
        if (contact.isSelected()) {
            holder.checkView.setBackgroundResource(R.drawable.selproj02);
        } else {
            holder.checkView.setBackgroundResource(R.drawable.selproj01);
        }

        return convertView;
    }

    static final class ViewHolder {
        int position;
        TextView nameView;
        TextView letterView;
        TextView emptyNameView;
        LinearLayout groupLayout;
        ImageView photoView;
        ImageView checkView;
    }
}
