/*
 * Backs an alphabetical contact picker for adding invitees, where each row shows an optional
 * letter header, a name, a department, an avatar and a check mark. The SectionIndexer pair decides
 * headers: a row shows its header only if it is the first row with that sort letter. The check
 * mark draws on two sources. Contacts found in selectedContacts, matched by employee value, get
 * the calendar_unselected drawable, and the rest show a selected or unselected image from the
 * model's own flag, which selectItem and deselectItem set.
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
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.image.ImageCacheConfig;
import com.dorrafen.psa.image.ImageLoader;
import com.dorrafen.psa.tool.Logger;

import java.util.List;

/**
 * 联系人列表适配器
 */
public class InviteesAddAdapter extends BaseAdapter implements SectionIndexer {

    private String logTag = "InviteesAddAdapter";

    private Context context;

    private List<SortModel> contacts = null;

    /**
     * Compared by employee value in getView on every bind. It must not be null, since its size is
     * read each time.
     */
    private List<SortModel> selectedContacts = null;

    private com.dorrafen.psa.image.ImageLoader imageLoader;


    static final class InviteesViewHolder {

        TextView catalogView;
        TextView titleView;
        TextView departmentView;
        LinearLayout container;
        ImageView avatarView;
        ImageView checkView;
        int position;
    }


    public InviteesAddAdapter(Context context, List<SortModel> contactList,List<SortModel> selectedContacts) {
        this.context = context;
        contacts = contactList;
        this.selectedContacts=selectedContacts;
        ImageCacheConfig config = new ImageCacheConfig(context);
        imageLoader = new ImageLoader(context, config.getMemoryCache(),
                config.getDiskCache());
    }

    public void setContacts(List<SortModel> contacts) {

        this.contacts = contacts;
        this.notifyDataSetChanged();
    }

    /**
     * Only flips the model flag and does not notify, so the caller must refresh the list for the
     * check mark to change.
     */
    public void selectItem(int position) {
        getItem(position).setSelected(true);
    }

    public void deselectItem(int position) {
        getItem(position).setSelected(false);
    }

    @Override
    public int getCount() {
        if (contacts == null) {
            return 0;
        }
        return contacts.size();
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
    public int getPositionForSection(int section) {
        // Scans linearly for the first contact whose upper-cased sort letter equals the section
        // code, or returns -1 if none does. Sort letters A, A, B give 0 for 'A' and 2 for 'B'.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = contacts.get(i).getSortLetters();

            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {

        // Returns the first character as is, not upper-cased, so header matching in getView relies
        // on upper-case sort letters. An empty sort string would throw here.
        return contacts.get(position).getSortLetters().charAt(0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SortModel mContent = contacts.get(position);
        InviteesViewHolder holder;
        if (convertView == null) {
            holder = new InviteesViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.inviteesadd_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.title_calendar);
            holder.catalogView = (TextView) convertView.findViewById(R.id.catalog_calendar);
            holder.container = (LinearLayout) convertView.findViewById(
                    R.id.ll_name_maps_calendar_adapter);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_map_calendar);
            holder.checkView = (ImageView) convertView.findViewById(
                    R.id.approve_timestEmployee_image_check_calendar);
            holder.departmentView = (TextView) convertView.findViewById(R.id.tvCompany);
            convertView.setTag(holder);
        } else {
            holder = (InviteesViewHolder) convertView.getTag();
        }

        holder.position = position;

        // 根据position获取首字母的char ascii值
        int section = getSectionForPosition(position);

        // 如果当前位置等于该分类首字母的char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // Reached only for the first row of its letter, and each bind rescans the list. With
            // A, A, B, rows 0 and 2 show headers and row 1 hides its header.
            holder.catalogView.setVisibility(View.VISIBLE);
            holder.catalogView.setText(mContent.getSortLetters());
        } else {
            holder.catalogView.setVisibility(View.GONE);
        }

        holder.departmentView.setText(contacts.get(position).getDepartment());
        holder.titleView.setText(contacts.get(position).getEmpname());

        // The default icon is set first, so a recycled row does not show the previous contact's
        // photo while the new one loads or when this contact has none.
        holder.avatarView.setImageResource(R.drawable.icon_contact1);
        holder.avatarView.setTag(contacts.get(position).getPhotopath());
        String nor_url =CookieTool.getValue(context, CookieTool.SessionKeys.docEmp, CookieTool.SessionKeys.docEmp, Context.MODE_MULTI_PROCESS);

        if (contacts != null && !TextUtils.isEmpty(contacts.get(position).getPhotopath())) {
            Logger.getLogger(logTag).log("nor_url="+nor_url+"/"+contacts.get(position).getPhotopath());
            imageLoader.displayImage(holder.avatarView, nor_url+"/"+contacts.get(position).getPhotopath(), true);
        } else {
            holder.avatarView.setImageResource(R.drawable.icon_contact1);
        }

        // A contact found in selectedContacts gets calendar_unselected here, and the branches
        // below set the same drawable again, so its own selected flag never shows.
        if (selectedContacts.size()>0){
            for (int i=0;i<selectedContacts.size();i++){
                if (contacts.get(position).getEmployee().equals(selectedContacts.get(i).getEmployee())){
                    holder.checkView.setBackgroundResource(R.drawable.calendar_unselected);
                }
            }
        }
        // The flag-based drawable is set only on reaching the last entry without a match. With E1
        // and E2 in selectedContacts, a selected E3 gets selproj02 at i = 1, while E2 matches at i
        // = 1 and keeps calendar_unselected.
        if (mContent.isSelected()) {
            if (selectedContacts.size()>0){
                for (int i=0;i<selectedContacts.size();i++){
                    if (contacts.get(position).getEmployee().equals(selectedContacts.get(i).getEmployee())){
                        holder.checkView.setBackgroundResource(R.drawable.calendar_unselected);
                        break;
                    }else{
                        if (i==selectedContacts.size()-1){
                            holder.checkView.setBackgroundResource(R.drawable.selproj02);
                        }
                    }
                }
            }else{
                // With nothing in selectedContacts, the model flag alone decides: selproj02 when
                // selected, selproj01 otherwise.
                holder.checkView.setBackgroundResource(R.drawable.selproj02);
            }
        } else {
            if (selectedContacts.size()>0){
                for (int i=0;i<selectedContacts.size();i++){
                    if (contacts.get(position).getEmployee().equals(selectedContacts.get(i).getEmployee())){
                        holder.checkView.setBackgroundResource(R.drawable.calendar_unselected);
                        break;
                    }else{
                        if (i==selectedContacts.size()-1){
                            holder.checkView.setBackgroundResource(R.drawable.selproj01);
                        }
                    }
                }
            }else{
                holder.checkView.setBackgroundResource(R.drawable.selproj01);
            }

        }
        return convertView;
    }

    @Override
    public Object[] getSections() {

        // No section labels are supplied; only the two position mappings above are used.
        return null;
    }
}
