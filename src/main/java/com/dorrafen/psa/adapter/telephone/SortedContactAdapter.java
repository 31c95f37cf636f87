/*
 * Shows an alphabetically grouped contact list and implements SectionIndexer, using the character
 * code of each entry's first sort letter as its section id. getView shows a letter header only on
 * the first row of each section and chooses the name colour and second line from the entry's
 * search type. It shows the photo through Glide or falls back to initials. A tap on the name area
 * opens TelephoneListActivity with that contact. updateData replaces the list and redraws.
 */
package com.dorrafen.psa.adapter.telephone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.easemodel.SortModel;
import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.telephone.TelephoneListActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.image.ImageCacheConfig;
import com.dorrafen.psa.image.ImageLoader;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.TextAbbreviator;

import java.util.List;

@SuppressLint("DefaultLocale")
public class SortedContactAdapter extends BaseAdapter implements SectionIndexer,
        View.OnClickListener {
    private List<SortModel> sortModels = null;
    private Context context;
    private String photoBaseUrl = null;
    private RequestOptions requestOptions;

    /**
     * Leaves the context, the list and the photo base URL unset.
     */
    public SortedContactAdapter() {

    }

    public void updateData(List<SortModel> sortModels) {
        this.sortModels = sortModels;
        notifyDataSetChanged();
    }

    public SortedContactAdapter(Context context, List<SortModel> sortModels) {
        this.context = context;
        this.sortModels = sortModels;
        ImageCacheConfig cacheConfig = new ImageCacheConfig(context);
        new ImageLoader(context, cacheConfig.getMemoryCache(), cacheConfig.getDiskCache());
        String urlkey = CookieTool.SessionKeys.loginUrl;
        // The stored login URL serves as the base for photo URLs; getView appends "/" and the
        // photo path.
        String session = CookieTool.getValue(context, urlkey, urlkey, Context.MODE_MULTI_PROCESS);
        photoBaseUrl = session;

        // Glide keeps no disk copy of photos, and icon_contact1 replaces any photo that fails to
        // load.
        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.icon_contact1);
    }

    @Override
    public int getCount() {
        if (sortModels == null || sortModels.size() == 0) {
            return 0;
        }
        return this.sortModels.size();
    }

    @Override
    public SortModel getItem(int position) {
        return sortModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Linear scan for the first entry whose upper-cased first sort letter equals the section code.
     * For sort letters A, A, B and section 'B' (66) it returns 2; it returns -1 when no entry
     * matches.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = sortModels.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the character code of the first sort letter, for example 67 for "C".
        return sortModels.get(position).getSortLetters().charAt(0);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view;
        final SortModel sortModel = getItem(position);
        // Reuse depends only on convertView being non-null; its tag is assumed to hold this
        // adapter's ViewHolder.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.telephone_item, null);
            holder.name = (TextView) view
                    .findViewById(R.id.title);
            holder.sectionHeader = (TextView) view
                    .findViewById(R.id.catalog);
            holder.nameLayout = (LinearLayout) view.findViewById(R.id.ll_name_map);
            holder.avatar = (RoundedImageView) view.findViewById(R.id.iv_map);
            holder.avatarText = (TextView) view.findViewById(R.id.iv_map2);
            holder.department = (TextView) view.findViewById(R.id.title_qianming);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // Position and tag are refreshed on each bind because a recycled row can move; onClick
        // reads them back.
        holder.position = position;
        holder.nameLayout.setTag(holder);
        holder.nameLayout.setOnClickListener(this);
        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // For sort letters A, B, B, position 1 is the first 'B' and shows the header, while
            // position 2 hides it.
            holder.sectionHeader.setVisibility(View.VISIBLE);
            holder.sectionHeader.setText(sortModel.getSortLetters());
        } else {
            holder.sectionHeader.setVisibility(View.GONE);
        }

        holder.name.setText(sortModel.getEmpname());
        ResourceCache cache = ResourceCache.getInstance(context);
        int bottleGreen = context.getResources().getColor(R.color.bottle_green);
        int TelecBlue = context.getResources().getColor(R.color.tele_blue);
        int greay = context.getResources().getColor(R.color.greay);

        // An empty search type shows the department under a blue name. "0" uses a green name with
        // the department. "1", "2" and "3" show the work phone, private phone or tag as a grey
        // label followed by a green value.
        if (TextUtils.isEmpty(sortModel.getSearchType())) {
            holder.name.setTextColor(TelecBlue);
            holder.department.setTextColor(greay);
            holder.department.setText(sortModel.getDepartment());
        } else if ("0".equals(sortModel.getSearchType())) {
            holder.name.setTextColor(bottleGreen);
            holder.department.setTextColor(greay);
            holder.department.setText(sortModel.getDepartment());
        } else if ("1".equals(sortModel.getSearchType())) {
            holder.name.setTextColor(TelecBlue);
            // The label and value are wrapped in font tags and rendered through Html.fromHtml, so
            // a single text view carries both colours.
            String workPhone = "<font color='" + greay + "'>" + cache.getLocalizedString(R.string.work_phone) + ": </font>"
                    + "<font color='" + bottleGreen + "'>" + sortModel.getCompphone()
                    + "</font>";
            holder.department.setText(Html.fromHtml(workPhone));
        } else if ("2".equals(sortModel.getSearchType())) {
            holder.name.setTextColor(TelecBlue);
            String privatePhone = "<font color='" + greay + "'>" + cache.getLocalizedString(R.string.private_phone) + ": </font>"
                    + "<font color='" + bottleGreen + "'>" + sortModel.getPrivatephone()
                    + "</font>";
            holder.department.setText(Html.fromHtml(privatePhone));
        } else if ("3".equals(sortModel.getSearchType())) {
            holder.name.setTextColor(TelecBlue);
            String tag = "<font color='" + greay + "'>" + cache.getLocalizedString(R.string.Contacts_Tag) + ": </font>"
                    + "<font color='" + bottleGreen + "'>" + sortModel.getOnlyOneLabelName()
                    + "</font>";
            holder.department.setText(Html.fromHtml(tag));
        }
        // Needs a non-null photo path. An empty path shows a coloured placeholder with initials
        // from TextAbbreviator and hides nothing else.
        if (sortModel.getPhotopath().equals("")) {
            holder.avatar.setImageResource(R.color.btn_blue_hover);
            holder.avatarText.setVisibility(View.VISIBLE);
            String str = TextAbbreviator.getInstance().getAbbreviation(sortModel.getEmpname());
            holder.avatarText.setText(str);
        } else {
            holder.avatarText.setVisibility(View.GONE);
            // Loaded from the base URL plus "/" plus the relative photo path, using the shared
            // request options.
            Glide.with(context)
                    .load(photoBaseUrl + "/" + sortModel.getPhotopath())
                    .apply(requestOptions)
                    .into(holder.avatar);
        }
        return view;

    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_name_map:
                ViewHolder holder = (ViewHolder) v.getTag();
                int position = holder.position;
                SortModel item = getItem(position);
                Intent intent = new Intent(context, TelephoneListActivity.class);
                Bundle bun = new Bundle();
                // The whole SortModel goes in the extras under "SortModel" for the next screen.
                bun.putSerializable("SortModel", item);
                intent.putExtras(bun);
                context.startActivity(intent);
                break;
        }

    }

    @Override
    public Object[] getSections() {
        // Returns no section objects, so no section labels are offered to an index scroller.
        return null;
    }

    /**
     * Static nested holder, so it keeps no reference to the adapter.
     */
    final static class ViewHolder {
        TextView name;
        TextView sectionHeader;
        TextView department;
        LinearLayout nameLayout;
        RoundedImageView avatar;
        int position;
        private TextView avatarText;
    }

}
