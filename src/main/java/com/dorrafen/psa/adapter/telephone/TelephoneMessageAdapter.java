/*
 * Lists incoming friend requests, each with an avatar (photo or initials), a name, a localized
 * summary and an accept button. getView inflates or reuses a row and tags the accept button with
 * its ViewHolder. onClick uses the stored position to build a request with the friend's id and
 * uuid, then hands it to TelephoneParseData to post to a token-bearing URL. The outcome is
 * delivered to the caller's Handler; the adapter changes its list only when updateData is called.
 */
package com.dorrafen.psa.adapter.telephone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.model.TelephoneMessageItem;
import com.dorrafen.psa.model.parsedata.TelephoneParseData;
import com.dorrafen.psa.tool.TextAbbreviator;
import com.dorrafen.psa.tool.UrlBuilder;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationIconView;

import java.util.ArrayList;
import java.util.List;

public class TelephoneMessageAdapter extends BaseAdapter implements
        View.OnClickListener {
    private Context context;
    private List<TelephoneMessageItem> items;
    private String photoBaseUrl = null;
    /**
     * A single parser instance, shared by every accept tap on this adapter.
     */
    private TelephoneParseData parseData = new TelephoneParseData();
    /**
     * Supplied by the caller; it receives the result of each accept request.
     */
    private Handler handler;

    /**
     * Leaves the context unset; onClick then returns at once, and no request is sent.
     */
    public TelephoneMessageAdapter() {

    }

    public void updateData(List<TelephoneMessageItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public TelephoneMessageAdapter(Context context,
                                   List<TelephoneMessageItem> items, String photoBaseUrl, Handler handler) {
        this.context = context;
        this.items = items;
        this.photoBaseUrl = photoBaseUrl;
        this.handler = handler;
        new PhoneBookDao(context);

    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        } else
            return items.size();
    }

    @Override
    public TelephoneMessageItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        TelephoneMessageItem item = getItem(position);
        // Reuse depends only on convertView being non-null; its tag is assumed to hold this
        // adapter's ViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.telephone_msglist_item_received_message, null);
            holder = new ViewHolder();

            holder.iconView = (ConversationIconView) convertView
                    .findViewById(R.id.conversation_icon);
            holder.employeeName = (TextView) convertView
                    .findViewById(R.id.tv_employee);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.summaryText = (TextView) convertView
                    .findViewById(R.id.tv_res);
            holder.acceptButton = (TextView) convertView
                    .findViewById(R.id.tv_appcet);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Refreshed on each bind so a recycled row's accept button points at its current item.
        holder.position = position;
        holder.acceptButton.setTag(holder);
        holder.acceptButton.setOnClickListener(this);

        // A null or empty photo URL shows the default icon with initials; otherwise the icon view
        // gets a single URL made from the base URL, "/" and the photo path.
        if (TextUtils.isEmpty(item.getPhotoUrl())) {
            holder.iconView.setImageResId();
            holder.employeeName.setVisibility(View.VISIBLE);
            String str = TextAbbreviator.getInstance().getAbbreviation(
                    item.getName());
            holder.employeeName.setText(str);
        } else {
            holder.employeeName.setVisibility(View.GONE);
            List<String> impath = new ArrayList<>();
            impath.add(photoBaseUrl + "/" + item.getPhotoUrl());
            holder.iconView.setIconUrls(impath);
        }
        holder.name.setText(item.getName());
        // Every row shows the same localized summary and button text; they are resolved again on
        // each bind.
        holder.summaryText.setText(ResourceCache.getInstance(context)
                .getLocalizedString(R.string.summary_friend_add));
        holder.acceptButton.setText(ResourceCache
                .getInstance(context)
                .getLocalizedString(
                        R.string.accept));
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_appcet:
                // Without a context the token URL cannot be built, so the tap is ignored.
                if (context == null)
                    return;
                ViewHolder holder = (ViewHolder) v.getTag();
                int position = holder.position;
                TelephoneMessageItem item = getItem(position);
                String fullUrl = UrlBuilder.getInstance().buildUrlWithToken(
                        context, "/app/comm/appfriend");
                RequestParams params = new RequestParams();
                params.put("friendid", item.getEmpid());
                params.put("uuid", item.getUuid());
                // When no URL can be built the tap does nothing and the prepared parameters are
                // dropped.
                if (fullUrl == null)
                    return;
                // The row is not removed here; it stays until the caller supplies a new list
                // through updateData.
                parseData.parseAcceptFriend(handler, params, fullUrl);
                break;

            default:
                break;
        }

    }

    class ViewHolder {
        private ConversationIconView iconView;
        private TextView employeeName;
        private TextView name;
        private TextView summaryText;
        private TextView acceptButton;
        private int position;

        public ViewHolder() {
        }

    }
}
