/*
 * Fills each row of a customer's contact list with the contact's gender icon, name, phone and
 * email, and turns taps inside a row into actions. getView reuses row views through ViewHolder.
 * Each holder is stamped with its current position, and every clickable child is tagged with its
 * holder, so the single onClick can map a tap back to its contact. Phone and SMS taps go to the
 * registered OnContactActionListener with a type string: "1" for a call and "0" for an SMS. Name
 * taps and the popup's communication item start other screens directly.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.contant.C_Activity_ContantShow;
import com.dorrafen.psa.activity.crm.ContactMethodPopup;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.List;

public class CustomerDetailContactAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Replaced in the constructor by the approve mode. showPopupMenu uses the wider item set only
     * when this is all.
     */
    protected CrmPrivilegeCache.PrivilegeMode privilegeMode = CrmPrivilegeCache.PrivilegeMode.none;
    private List<CustomerDetailContactModel> contacts;
    /**
     * Set whenever a row's popup icon is tapped and read later by the popup callback, so it always
     * refers to the contact whose popup was opened last.
     */
    protected CustomerDetailContactModel selectedContact = null;
    private OnContactActionListener listener;

    public CustomerDetailContactAdapter(Context context, List<CustomerDetailContactModel> contacts) {
        this.context = context;
        this.contacts = contacts;
        new DataHelper(context);
        privilegeMode = CrmPrivilegeCache.getInstance(context).getApproveMode();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem and getView are never asked for a position in
        // it.
        if (contacts == null) {
            return 0;
        }
        return contacts.size();
    }

    @Override
    public CustomerDetailContactModel getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever setContacts swaps in a different
        // list.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CustomerDetailContactModel model = getItem(position);
        ViewHolder holder;
        // A null view means no recycled row is available, so a new row is inflated and its holder
        // is stored in the tag. Otherwise the stored holder is reused.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.customerdetailadapter_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Rebound on every call because a recycled row view may now show a different position, and
        // onClick reads the position from the holder.
        bindClickListeners(holder, position);
        bindContactDetail(holder, model);
        // Must run after bindContactDetail, which may set the SMS icon visible. Under the default
        // package this hides the SMS icon and the contact layout for every row.
        if (CommonUtils.isDefaultPackage(context)) {
            holder.smsIcon.setVisibility(View.GONE);
            holder.contactLayout.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = null;
        switch (v.getId()) {
            // 联系人
            case R.id.tv_all_name: {
                // Every clickable child carries its row's holder as its tag, which is how a shared
                // listener finds the tapped contact.
                holder = (ViewHolder) v.getTag();
                CustomerDetailContactModel model = getItem(holder.position);
                if (TextUtils.isEmpty(model.getContactname())) {
                    return;
                }
                // 联系人权限
                if (!"1".equals(model.getAuthority())) {
                    return;
                }
                // A null contact id is sent as an empty string so the extra is never null.
                String contactid = model.getContact() == null ? "" : model.getContact();
                Intent contantshow_intent = new Intent(context, C_Activity_ContantShow.class);
                contantshow_intent.putExtra("contactid", contactid);
                contantshow_intent.putExtra("contantname", model.getContactname());
                contantshow_intent.putExtra("phone", model.getPrivatephone());
                context.startActivity(contantshow_intent);
                break;
            }
            // 联系方式弹窗
            case R.id.iv_cus_set: {
                holder = (ViewHolder) v.getTag();
                // Kept in a field because the popup callback runs later and needs the same
                // contact.
                selectedContact = getItem(holder.position);
                showPopupMenu(v);
            }
            break;
            // 电话
            case R.id.tv_customer_telephone: {
                holder = (ViewHolder) v.getTag();
                CustomerDetailContactModel model = getItem(holder.position);
                // Type "1" asks the listener to place a call to this contact's phone.
                listener.onContactAction(model.getPrivatephone(), "1");
            }
            break;

            case R.id.iv_customer_sms: {
                holder = (ViewHolder) v.getTag();
                CustomerDetailContactModel model = getItem(holder.position);
                // A contact without a phone sends nothing. bindContactDetail also hides the SMS
                // icon in that case.
                if (TextUtils.isEmpty(model.getPrivatephone())) {
                    return;
                }
                listener.onContactAction(model.getPrivatephone(), "0");
                break;
            }
        }

    }

    public void setOnContactActionListener(OnContactActionListener listener) {
        this.listener = listener;
    }

    public void setContacts(List<CustomerDetailContactModel> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    class ViewHolder {
        /**
         * Updated in bindClickListeners on each bind so recycled holders point at their current
         * row.
         */
        int position;
        TextView nameView;
        ImageView callIcon;
        TextView phoneText;
        ImageView smsIcon;
        TextView phoneView;
        TextView emailView;
        ImageView genderIcon;
        LinearLayout contactLayout;

        public ViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_all_name);
            contactLayout = (LinearLayout) view.findViewById(R.id.ll_mess);
            callIcon = (ImageView) view.findViewById(R.id.iv_cus_set);
            phoneText = (TextView) view.findViewById(R.id.tv_customer_telephone);
            smsIcon = (ImageView) view.findViewById(R.id.iv_customer_sms);
            genderIcon = (ImageView) view.findViewById(R.id.iv_person);
            phoneView = (TextView) view.findViewById(R.id.tv_phone);
            emailView = (TextView) view.findViewById(R.id.tv_email);
        }
    }

    private void bindContactDetail(ViewHolder holder, CustomerDetailContactModel model) {
        // Gender "0" gets its own icon. Any other value, including null, gets the male icon.
        if (TextUtils.equals("0", model.getGender())) {
            holder.genderIcon.setBackgroundResource(R.drawable.nv);
        } else {
            holder.genderIcon.setBackgroundResource(R.drawable.male);
        }
        if (TextUtils.isEmpty(model.getContactname())) {
            holder.nameView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.customer_name));
        } else {
            holder.nameView.setText(model.getContactname());
        }
        // Both branches set the text, underline, SMS icon and second phone view, so a recycled row
        // never keeps state from its previous contact. An empty phone shows localized placeholder
        // text without an underline.
        if (TextUtils.isEmpty(model.getPrivatephone())) {
            holder.phoneText.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.company_t));
            holder.smsIcon.setVisibility(View.GONE);
            holder.phoneText.getPaint().setFlags(0);

            holder.phoneView.setVisibility(View.GONE);
        } else {
            holder.phoneText.setText(model.getPrivatephone());
            holder.phoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            holder.smsIcon.setVisibility(View.VISIBLE);

            holder.phoneView.setVisibility(View.VISIBLE);
            holder.phoneView.setText(model.getPrivatephone());
        }
        // The email view is hidden when there is no email and shown with the text otherwise, again
        // covering both states for recycled rows.
        if (TextUtils.isEmpty(model.getEmail())) {
            holder.emailView.setVisibility(View.GONE);
        } else {
            holder.emailView.setVisibility(View.VISIBLE);
            holder.emailView.setText(model.getEmail());
        }
    }

    private void bindClickListeners(ViewHolder holder, int position) {
        holder.position = position;
        holder.nameView.setOnClickListener(this);
        holder.callIcon.setOnClickListener(this);
        // Each tagged view leads back to this holder in onClick.
        holder.nameView.setTag(holder);
        holder.callIcon.setTag(holder);
        holder.phoneText.setOnClickListener(this);
        holder.phoneText.setTag(holder);
        holder.smsIcon.setOnClickListener(this);
        holder.smsIcon.setTag(holder);
    }

    public void showPopupMenu(View view) {
        ContactMethodPopup popup = new ContactMethodPopup(view, view, R.style.AnimationFade, R.drawable.pop_horizontal);
        // Items are chosen by phone presence, privilege and package. With a phone and privilege
        // all, the width ratio is 2.6 and item 2 is added outside the default package. Without
        // privilege all, the ratio is 4 and the third slot is 0. With no phone and privilege all,
        // only item 3 is set.
        if (TextUtils.isEmpty(selectedContact.getPrivatephone())) {
            if (privilegeMode.equals(CrmPrivilegeCache.PrivilegeMode.all)) {
                popup.setWidthRatio(4f, ViewGroup.LayoutParams.WRAP_CONTENT);
                popup.setItems(0, 0, 3);
            }
        } else {
            if (privilegeMode.equals(CrmPrivilegeCache.PrivilegeMode.all)) {
                popup.setWidthRatio(2.6f, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (CommonUtils.isDefaultPackage(context)) {
                    popup.setItems(0, 0, 3);
                } else {
                    popup.setItems(0, 2, 3);
                }
            } else {
                popup.setWidthRatio(4f, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (CommonUtils.isDefaultPackage(context)) {
                    popup.setItems(0, 0, 0);
                } else {
                    popup.setItems(0, 2, 0);
                }
            }
        }
        // The listener below acts only on ids 2 and 3 and ignores any other id.
        popup.show(1);
        popup.setListener(new ContactMethodPopup.ContactMethodListener() {

            @Override
            public void onContactMethodSelected(ActionTag tag) {
                int actionId = tag.getId();
                switch (actionId) {
                    // 短信
                    case 2:
                        // Makes the same listener call as the row's SMS icon, using the contact
                        // stored when the popup opened.
                        listener.onContactAction(selectedContact.getPrivatephone(), "0");
                        break;
                    // 沟通记录
                    case 3:
                        Intent intent = new Intent(context, CustomerCommunicationActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("sign", 1);
                        bundle.putString("type", "5");
                        // The extras carry the chosen contact's id and name to the communication
                        // screen.
                        bundle.putString("contact_id", selectedContact.getContact());
                        bundle.putString("contact_desc", selectedContact.getContactname());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Gets the phone to use and the action type this adapter passes: "1" for a call from the phone
     * text and "0" for an SMS from the icon or popup.
     */
    public interface OnContactActionListener {
        void onContactAction(String phone, String permissionType);
    }
}
