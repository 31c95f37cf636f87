/*
 * Feeds a list view of invitees, where each row shows one contact's name and avatar. Each row is
 * rebuilt on every getView call from the SortModel list, with no view holder. Avatars load through
 * one ImageLoader, built in the constructor from the memory and disk caches of ImageCacheConfig,
 * against a base address read from CookieTool.
 */
package com.dorrafen.psa.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.image.ImageCacheConfig;
import com.dorrafen.psa.image.ImageLoader;
import com.dorrafen.psa.tool.Logger;

import java.util.List;

/**
 * 选择参与者的适配器
 */
public class CalendarInviteeAdapter extends BaseAdapter {


	private String logTag = "CalendarInviteeAdapter";
    private Context context;

    private List<SortModel> contacts;

    private com.dorrafen.psa.image.ImageLoader imageLoader;


    /**
     * Keeps the caller's list reference itself, so later changes to that list show up once the
     * owner refreshes the list view.
     */
    public CalendarInviteeAdapter(Context context, List<SortModel> list) {
        this.contacts = list;
        this.context = context;
        ImageCacheConfig config = new ImageCacheConfig(context);
        imageLoader = new ImageLoader(context, config.getMemoryCache(),
                config.getDiskCache());
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        if (contacts == null) {
            return 0;
        } else {
            return contacts.size();
        }
    }

    @Override
    public SortModel getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SortModel item = getItem(position);
        Logger.getLogger(logTag).log("item"+item);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.calendarinviteeadapter_item, null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.calendar_share_ItemImage);
        TextView title = (TextView) convertView.findViewById(R.id.calendar_share_ItemText);
        title.setText(item.getEmpname());
        image.setTag(item.getPhotopath());
        // The avatar base address is read from session storage on every bind. The photo path is
        // appended after a slash, so base B and path p.jpg load B/p.jpg.
        String nor_url =CookieTool.getValue(context, CookieTool.SessionKeys.docEmp, CookieTool.SessionKeys.docEmp, Context.MODE_MULTI_PROCESS);
        // An empty photo path falls back to the bundled contact icon without requesting an image.
        if (item.getPhotopath() .equals("")) {
            image.setImageResource(R.drawable.icon_contact1);

        } else {
            imageLoader.displayImage(image, nor_url+"/"+item.getPhotopath(), true);
        }
        return convertView;
    }


}
