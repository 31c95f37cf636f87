/*
 * Fills rows of the group list from ContactItemBean items, inflating tencent_group_item and
 * caching its two views in a ViewHolder stored on the row's tag.
 */
package com.tencent.chatuidemo.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrafen.psa.R;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;

import java.util.List;

/**
 * 群组列表：群名（没有群名时显示群id）和群头像
 */
public class GroupAdapter extends ArrayAdapter<ContactItemBean> {

    public GroupAdapter(Context context, List<ContactItemBean> groups) {
        super(context, R.layout.tencent_group_item, groups);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row brings the holder from its first inflation, so findViewById runs once per
        // row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.tencent_group_item, parent, false);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ContactItemBean item = getItem(position);
        // A non-empty remark is shown; otherwise the id.
        holder.name.setText(TextUtils.isEmpty(item.getRemark()) ? item.getId() : item.getRemark());
        // Each branch sets the image: an empty or null URL gives the bundled icon, and any other
        // URL is loaded into the view by Glide.
        if (TextUtils.isEmpty(item.getAvatarurl())) {
            holder.avatar.setImageResource(R.drawable.icon_contact1);
        } else {
            Glide.with(getContext()).load(item.getAvatarurl()).into(holder.avatar);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView avatar;
        TextView name;
    }
}
