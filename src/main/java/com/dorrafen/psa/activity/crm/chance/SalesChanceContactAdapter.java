/*
 * Binds a sales chance's contacts to list rows showing a name, a gender-based avatar, a phone
 * number and an email, recycling rows through a ViewHolder kept in each view's tag. The adapter is
 * also the click listener for every row's name view. getView stores the row's holder on that view,
 * and onClick reads the position back from it to find the contact. A tap opens the contact detail
 * screen only for contacts that have a name and authority "1".
 */
package com.dorrafen.psa.activity.crm.chance;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.contant.C_Activity_ContantShow;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.app.ResourceCache;

import java.util.List;

public class SalesChanceContactAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Held by reference; a null list gives a count of zero.
     */
    private List<SeedContactBean> contacts;
    
    /**
     * The last contact whose name was tapped, set in onClick.
     */
    private SeedContactBean clickedContact;

    public SalesChanceContactAdapter(Context context, List<SeedContactBean> contacts, 
    		String detail_createAdd, String contactbean_updataadd, String contactbean_deleteadd) {
        super();
        this.contacts = contacts;
        this.context = context;
        
        
        CrmPrivilegeCache.getInstance(context).getViewMode();
    }

    public interface ContactListener {

    }

    public void setContactListener(ContactListener contactListener) {

    }

    @Override
    public int getCount() {
        if (this.contacts == null) {
    		return 0;
    	}
        return contacts.size();
    }

    @Override
    public SeedContactBean getItem(int index) {
        return contacts.get(index);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
    	ViewHolder viewHolder = null;
        final SeedContactBean contactBean = getItem(i);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragmentsaleschancecontact_item, null);
            viewHolder = new ViewHolder(convertView);
            
            convertView.setTag(viewHolder);
        }else{
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        
        viewHolder.position = i;
        // Stored again on every bind because a recycled row's position changes; onClick needs only
        // the clicked view to find the contact.
        viewHolder.nameView.setTag(viewHolder);
        viewHolder.nameView.setOnClickListener(this);
        bindContact(viewHolder, contactBean);
        return convertView;
    }
    
    private void bindContact(ViewHolder viewHolder, SeedContactBean contact) {
   	 
    	// An empty name shows the localized placeholder label instead.
    	if (TextUtils.isEmpty(contact.getContactname())) {
    		viewHolder.nameView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.customer_name));
    	} else {
    		viewHolder.nameView.setText(contact.getContactname());
    	}
    	
    	// Gender "0" selects the nv drawable; any other value, null included, selects male.
    	if (TextUtils.equals("0", contact.getGender())) {
    		viewHolder.avatarView.setBackgroundResource(R.drawable.nv);
    	} else {
    		viewHolder.avatarView.setBackgroundResource(R.drawable.male);
    	}
    	// Both phone and email are hidden when empty and made visible otherwise, so a recycled row
    	// never keeps a previous contact's visibility.
    	if (TextUtils.isEmpty(contact.getTelephone())) {
    		viewHolder.phoneView.setVisibility(View.GONE);
    	} else {
    		viewHolder.phoneView.setText(contact.getTelephone());
    		viewHolder.phoneView.setVisibility(View.VISIBLE);
    	}
    	if (TextUtils.isEmpty(contact.getEmail())) {
    		viewHolder.emailView.setVisibility(View.GONE);
    	} else {
    		viewHolder.emailView.setText(contact.getEmail());
    		viewHolder.emailView.setVisibility(View.VISIBLE);
    	}
    }

    
    @Override
	public void onClick(View v) {
    	
    	// Only the name view's id is handled, and that is the only view this adapter registers
    	// itself on.
    	switch (v.getId()) {
    	case R.id.frgsaleschance_item_tv1:
    		clickedContact = getItem(((ViewHolder)v.getTag()).position);

    		// A tap does nothing for a contact with no name or with an authority other than
    		// exactly "1".
    		if(TextUtils.isEmpty(clickedContact.getContactname()) || (!"1".equals(clickedContact.getAuthority()))){
    			return;
    		}
    		// The detail screen receives the contact id, name and telephone under the keys shown.
    		Intent intent = new Intent(context,C_Activity_ContantShow.class);
			intent.putExtra("contactid", clickedContact.getContactid());
			intent.putExtra("contantname", clickedContact.getContactname());
			intent.putExtra("phone", clickedContact.getTelephone());
			
			context.startActivity(intent);
    		
    		break;
		default:
			break;
		}
    	
	}
    
    /**
     * Holds one row's name, avatar, phone and email views, plus the position last bound to the
     * row, which onClick reads.
     */
    class ViewHolder {

        private TextView nameView;
        private ImageView avatarView;
        private TextView phoneView,emailView;

        int position;

        public ViewHolder(View convertView) {
        	
            nameView = (TextView) convertView.findViewById(R.id.frgsaleschance_item_tv1);
            
            avatarView = (ImageView) convertView.findViewById(R.id.iv_person);
            phoneView = (TextView) convertView.findViewById(R.id.tv_phone);
            emailView = (TextView) convertView.findViewById(R.id.tv_email);
        }

    }
}
