/*
 * Shows group members from SortModel items, with recycled rows reusing a ViewHolder kept in the
 * view's tag. Each row shows the employee name and one of two avatars. If a photo path exists, the
 * photo is loaded from the login base URL joined to that path. Otherwise a text avatar shows the
 * abbreviated name from TextAbbreviator.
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

import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.image.ImageLoader;
import com.dorrafen.psa.image.ImageCacheConfig;
import com.dorrafen.psa.tool.TextAbbreviator;

import java.util.List;

public class GroupMemberCustomAdapter extends ArrayAdapter<SortModel> {


    private int resourceId;
    private View view;
    private ViewHolder viewHolder;
    private ImageLoader imageLoader;

    /**
     * Read once in the constructor from the stored login URL.
     */
    private String nor_url = "";

    public GroupMemberCustomAdapter(Context context, int textViewResourceId, List<SortModel> objects) {
        super(context, textViewResourceId, objects);
        this.resourceId = textViewResourceId;

        ImageCacheConfig cacheMgr = new ImageCacheConfig(context);
        imageLoader = new ImageLoader(context, cacheMgr.getMemoryCache(), cacheMgr.getDiskCache());

        nor_url = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.avatar = (ImageView) view.findViewById(R.id.avatar);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.des = (TextView) view.findViewById(R.id.description);
            viewHolder.tvLeftName = (TextView) view.findViewById(R.id.tvLeftName);
            view.setTag(viewHolder);
        }

        SortModel sortModel = getItem(position);
        viewHolder.name.setText(sortModel.getEmpname());
        // Both branches set both visibilities, because a recycled row may come from the other
        // case. A base of "base" and a path of "img/a.png" load "base/img/a.png".
        if (!TextUtils.isEmpty(sortModel.getPhotopath())) {
            viewHolder.tvLeftName.setVisibility(View.GONE);
            viewHolder.avatar.setVisibility(View.VISIBLE);
            imageLoader.displayImage(viewHolder.avatar, nor_url + "/" + sortModel.getPhotopath(), true);
        } else {
            viewHolder.tvLeftName.setVisibility(View.VISIBLE);
            viewHolder.avatar.setVisibility(View.GONE);
            viewHolder.tvLeftName.setText(TextAbbreviator.getInstance().getAbbreviation(sortModel.getEmpname()));
        }

        return view;
    }

    public class ViewHolder {
        public ImageView avatar;
        public TextView name;
        public TextView des;
        public TextView tvLeftName;
    }
}
