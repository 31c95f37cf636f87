/*
 * Binds a list of contact SortModel entries to list rows that show name, department and an avatar,
 * with a letter header on the first row of each sort-letter group. getView asks
 * getSectionForPosition and getPositionForSection whether the row starts its group, and reuses row
 * views through a ViewHolder kept in each view's tag. Avatars are loaded by an ImageLoader built
 * with memory and disk caches, from the login URL read via CookieTool joined to the photo path.
 * Contacts without a photo path show an abbreviation of their name instead.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.image.ImageCacheConfig;
import com.dorrafen.psa.image.ImageLoader;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.TextAbbreviator;

import java.util.List;

public class ChatSelectMemberAdapter extends BaseAdapter {

    private Context context;

    // 联系人模型集合
    private List<SortModel> models;
    private ImageLoader imageLoader;

    public ChatSelectMemberAdapter(Context context, List<SortModel> models) {
        this.context = context;
        this.models = models;
        ImageCacheConfig config = new ImageCacheConfig(context);
        // 缓存
        imageLoader = new ImageLoader(context,config.getMemoryCache(),config.getDiskCache());

    }

    /**
     * Scans from the top and returns the first index whose sort letters, upper-cased, start with
     * the character code given as section, or -1 if none does; e.g. section 65 matches the first
     * model whose letters start with "a" or "A". Each model's sort letters must be non-empty or
     * charAt throws.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = models.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the first character's code without upper-casing it, so it matches
     * getPositionForSection only when that letter is already upper case.
     */
    public int getSectionForPosition(int position) {
        return models.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return models == null ? 0 : models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById; position is refreshed on
     * every bind.
     */
    static final class ViewHolder {
        int position;
        TextView catalogView;
        TextView nameView;
        TextView companyView;
        LinearLayout mapLayout;
        ImageView avatarView;
        TextView leftNameView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final View view;
        SortModel m = models.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.task_chatselectmembers_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.title_calendar);
            holder.catalogView = (TextView) view.findViewById(R.id.catalog_calendar);
            // 地图工具栏
            holder.mapLayout = (LinearLayout) view.findViewById(R.id.ll_name_maps_calendar_adapter);
            // 头像视图
            holder.avatarView = (ImageView) view.findViewById(R.id.iv_map_calendar);

            holder.leftNameView = view.findViewById(R.id.tvLeftName);
            holder.companyView = view.findViewById(R.id.tvCompany);

            // The holder is stored in the tag so the else branch below can recover it from
            // convertView.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        holder.position = position;


        // The header shows only on the first row of its group; with letters A, A, B, row 0 maps to
        // 0 and shows "A", row 1 maps to 0 and is hidden, row 2 maps to 2 and shows "B".
        int section = getSectionForPosition(position);
        int positionForSection = getPositionForSection(section);
        if (position == positionForSection) {
            holder.catalogView.setVisibility(View.VISIBLE);
            holder.catalogView.setText(m.getSortLetters());
        } else {
            holder.catalogView.setVisibility(View.GONE);
        }
        holder.companyView.setText(models.get(position).getDepartment());
        holder.nameView.setText(models.get(position).getEmpname());

        // 设置图标
        holder.avatarView.setImageResource(R.drawable.icon_contact1);

        // 用图片路径作为ImageView的Tag
        holder.avatarView.setTag(models.get(position).getPhotopath());

        // Read on every bind; it becomes the base that the photo path is appended to after a "/".
        String requestUrl = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl,Context.MODE_MULTI_PROCESS);
        // 加载图片并进行缓存
        if (TextUtils.isEmpty(models.get(position).getPhotopath())) {
            // Without a photo path the text view replaces the image view, filled with the name's
            // abbreviation.
            holder.leftNameView.setVisibility(View.VISIBLE);
            holder.avatarView.setVisibility(View.GONE);
            holder.leftNameView.setText(TextAbbreviator.getInstance().getAbbreviation(models.get(position).getEmpname()));
        } else {
            holder.leftNameView.setVisibility(View.GONE);
            holder.avatarView.setVisibility(View.VISIBLE);
            // The default icon set above is put in place first, so a recycled row never starts
            // from the previous contact's image.
            imageLoader.displayImage(holder.avatarView,requestUrl+"/"+models.get(position).getPhotopath(), true);
        }

        return view;
    }
}
