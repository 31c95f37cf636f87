/*
 * Binds a list of RelevanceContactModel entries to search result rows showing a contact's name,
 * mobile phone and email. getView reuses each row's ContactViewHolder through the view tag and
 * puts in localized placeholder text when a field is empty.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.Logger;

import java.util.List;

/**
 * Description: 客户模块搜索筛选结果的适配器
 * 
 */
public class RelevanceContactSearchAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list is held by reference; a null list shows as zero rows through getCount.
     */
    private List<RelevanceContactModel> contacts;
    private String tag = "RelevanceContactSearchAdapter";

    public RelevanceContactSearchAdapter(Context context, List<RelevanceContactModel> contacts) {
        this.contacts = contacts;
        this.context = context;
    }

    @Override
    public int getCount() {
        return null == contacts ? 0 : contacts.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every bind logs both the item and the whole list through Logger.
        RelevanceContactModel pri = getItem(position);

        Logger.getLogger(tag).log("pri=" + pri.toString());
        Logger.getLogger(tag).log("list=" + contacts.toString());

        ContactViewHolder h = null;
        // A new row inflates the layout once and keeps its three text views in a holder stored as
        // the tag; recycled rows read that holder back instead of looking the views up again.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.relevancecontactsearchadapter, null);
            h = new ContactViewHolder((TextView)convertView.findViewById(R.id.tv_contact_name),
                    (TextView)convertView.findViewById(R.id.tv_contact_phone),
                    (TextView)convertView.findViewById(R.id.tv_contact_position));
            convertView.setTag(h);
        } else {
            h = (ContactViewHolder) convertView.getTag();
        }
        String name ="";
        String phone = "";

        // Null fields become empty strings, so the isEmpty checks below treat null and "" alike
        // and both get the placeholder label.
        name =  pri.getContactname() == null? "" : pri.getContactname();
        phone =  pri.getMobilephone() == null? "" : pri.getMobilephone();

        if (TextUtils.isEmpty(name)) {
            h.nameView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.customer_name));
        } else {
            h.nameView.setText(name);
        }
        if (TextUtils.isEmpty(phone)) {
            h.phoneView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.customer_phone));
        } else {
            h.phoneView.setText(phone);
        }
        // The email goes into the third holder view, which is the tv_contact_position view found
        // when the row was created.
        if (TextUtils.isEmpty(pri.getEmail())) {
            h.emailView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.customer_email));
        } else {
            h.emailView.setText(pri.getEmail());
        }
        return convertView;
    }

    @Override
    public RelevanceContactModel getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item when the list changes.
        return position;
    }

    class ContactViewHolder{
        private TextView nameView,phoneView,emailView;

        public ContactViewHolder(TextView nameView, TextView phoneView, TextView emailView) {
            this.nameView = nameView;
            this.phoneView = phoneView;
            this.emailView = emailView;
        }
    }
}
