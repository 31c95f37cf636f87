/*
 * Lists SortModel contacts grouped under letter headers, with SectionIndexer used to decide where
 * each header goes. A row shows its header only when it is the first row whose sort letter starts
 * that section. Avatars load through an ImageLoader built on ImageCacheConfig caches, using a base
 * URL read from CookieTool when the adapter is created. setSortModels replaces the data and
 * refreshes; until it is called, the list is empty.
 */
package com.dorrafen.psa.activity.crm.contract.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.image.ImageCacheConfig;
import com.dorrafen.psa.image.ImageLoader;
import com.dorrafen.psa.prefs.CookieTool;

import java.util.List;

public class ContactAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Expected in sort-letter order, since each header appears only above the first matching row.
     */
    private List<SortModel> sortModels;
    private Context context;
    private String photoBaseUrl;
    private ImageLoader imageLoader;

    public ContactAdapter(Activity context, String photoBaseUrl) {
        this.context = context;
        ImageCacheConfig config = new ImageCacheConfig(context);
        imageLoader = new ImageLoader(context, config.getMemoryCache(), config.getDiskCache());

        // Base URL is looked up under the login-URL session key, which serves as both name
        // arguments to CookieTool.
        String host = CookieTool.SessionKeys.loginUrl;
        this.photoBaseUrl = CookieTool.getValue(context, host, host, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public void setSortModels(List<SortModel> sortModels) {
        this.sortModels = sortModels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sortModels != null ? sortModels.size() : 0;
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan for the first row whose upper-cased first sort letter equals the section
        // code. Example: letters "A","A","B" with section 'B' (66) return 2. An absent letter
        // returns -1.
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
        // Returns the raw character code of the first sort letter; this is the code getView passes
        // back into getPositionForSection.
        return sortModels.get(position).getSortLetters().charAt(0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder = null;
        View view = null;
        // Builds and caches the holder only for new views; recycled views supply their existing
        // one through the tag.
        if (convertView == null) {
            holder = new ContactViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_item, parent, false);

            holder.sectionTitle = (TextView) view.findViewById(R.id.catalog);
            holder.headImage = (ImageView) view.findViewById(R.id.ig_head);
            holder.checkImage = (ImageView) view.findViewById(R.id.ig_check);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            holder.signatureText = (TextView) view.findViewById(R.id.tv_qianming);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ContactViewHolder) view.getTag();
        }

        SortModel contact = getItem(position);
        holder.position = position;

        int section = getSectionForPosition(position);
        // Header shows only on the first row of its section. Example: with "A","A","B", rows 0 and
        // 2 show a header and row 1 hides it.
        if (position == getPositionForSection(section)) {
            holder.sectionTitle.setVisibility(View.VISIBLE);
            holder.sectionTitle.setText(contact.getSortLetters());
        } else {
            holder.sectionTitle.setVisibility(View.GONE);
        }
        holder.nameText.setText(contact.getEmpname());
        holder.signatureText.setText(contact.getDeptname());
        // An empty photo path gets the bundled default icon; otherwise the image URL is the base
        // plus "/" plus the path.
        if (contact.getPhotopath().equals("")){
            holder.headImage.setImageResource(R.drawable.icon_contact1);
        } else {
            imageLoader.displayImage(holder.headImage, photoBaseUrl + "/" + contact.getPhotopath(), true);
        }

        return view;
    }

    @Override
    public SortModel getItem(int position) {
        return sortModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public Object[] getSections() {
        // No section objects are supplied; only the position mapping above is used.
        return null;
    }

    class ContactViewHolder {
        TextView sectionTitle;
        ImageView headImage;
        ImageView checkImage;
        TextView nameText;
        TextView signatureText;
        int position;
    }

}
