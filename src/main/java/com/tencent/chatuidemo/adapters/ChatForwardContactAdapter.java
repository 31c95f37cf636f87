/*
 * Lists ConversationInfo entries as rows with a name and an avatar. Group conversations show their
 * title and a fixed group icon. Other conversations are filled by TelePhoneUtils.setUserInfos from
 * the stored contact list, the login base URL and the ImageLoader built in the constructor. The
 * backing list begins as the constructor's list and is replaced as a whole by setDataProvider,
 * which also refreshes the list.
 */
package com.tencent.chatuidemo.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.image.ImageLoader;
import com.dorrafen.psa.image.ImageCacheConfig;
import com.tencent.chatuidemo.utils.TelePhoneUtils;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.IConversationProvider;

import java.util.ArrayList;
import java.util.List;

public class ChatForwardContactAdapter extends BaseAdapter {
    private Context context;
    private int resourceId;
    private View view;
    private ViewHolder viewHolder;
    ImageCacheConfig cacheMgr = null;

    ImageLoader imageLoader = null;

    /**
     * Read once at construction, so a later change to the stored login URL is not seen by this
     * adapter.
     */
    String nor_url = "";

    private List<ConversationInfo> mDataSource = new ArrayList<ConversationInfo>();

    public ChatForwardContactAdapter(Context context, int textViewResourceId, List<ConversationInfo> objects) {
        this.context = context;
        this.resourceId = textViewResourceId;
        cacheMgr = new ImageCacheConfig(context);
        imageLoader = new ImageLoader(context, cacheMgr.getMemoryCache(),
                cacheMgr.getDiskCache());
        nor_url = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        // The caller's list object is kept, not copied.
        mDataSource = objects;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested and getItem is not reached.
        return mDataSource == null ? 0 : mDataSource.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) view.findViewById(R.id.name);
            viewHolder.avatar = (ImageView) view.findViewById(R.id.avatar);
            viewHolder.tvLeftName = (TextView) view.findViewById(R.id.tvLeftName);
            view.setTag(viewHolder);
        }

        // Unlike the data list, the holder fields are reused from recycled views.
        ConversationInfo conversationInfo = getItem(position);
        if (conversationInfo.isGroup()){
            viewHolder.tvName.setText(conversationInfo.getTitle());
            viewHolder.avatar.setImageResource(R.drawable.em_groups_icon);
        }else {
            String titileStr = conversationInfo.getTitle();
            if (!TextUtils.isEmpty(conversationInfo.getTitle()) && !TextUtils.isEmpty(conversationInfo.getId())){
                // Only when both title and id are "admin" is the title replaced by the localized
                // system-notification string. A title "admin" with id "u1" keeps "admin".
                if (conversationInfo.getTitle().equals("admin") && conversationInfo.getId().equals("admin")){
                    titileStr = ResourceCache.getInstance(context).getLocalizedString(R.string.SystemNotification);
                }
            }
            TelePhoneUtils.setUserInfos(viewHolder.tvLeftName,viewHolder.avatar,viewHolder.tvName,TelePhoneUtils.getIntance().getAllPersons(),conversationInfo.getId(),nor_url,imageLoader, titileStr);
        }
        return view;
    }

    public void setDataProvider(IConversationProvider provider){
        // The provider must not be null. Its list replaces the current one, and the refresh
        // redraws the rows from it.
        mDataSource = provider.getDataSource();
        notifyDataSetChanged();
    }

    @Override
    public ConversationInfo getItem(int position) {
        return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    public class ViewHolder {
        public TextView tvName;
        public ImageView avatar;
        public TextView tvLeftName;
    }
}
