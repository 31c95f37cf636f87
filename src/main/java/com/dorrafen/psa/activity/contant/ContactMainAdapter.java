/*
 * Shows the main contact list with alphabetical sections, filling each row with the contact's
 * initial, name and stage, phone, company and last-update time, and sends message or call actions
 * to a ContactActionListener. getView inflates a row or reuses one and then calls
 * bindActionListeners and bindData in that order. The ContactViewHolder, tagged on the row and on
 * both buttons, carries the position that onClick reads back. The privilege mode decides both
 * listener binding and button visibility. setActionListener must be called before taps arrive.
 */
package com.dorrafen.psa.activity.contant;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactMainAdapter extends BaseAdapter implements View.OnClickListener, SectionIndexer {
	private Context context;
	private List<C_Model_ContantMain> contacts;
	private LayoutInflater inflater;
	private ContactActionListener l;
	private C_Model_ContantMain selectedContact;
	private CrmPrivilegeCache.PrivilegeMode privilegeMode;
	private List<LookupModel> stages = new ArrayList<LookupModel>();
	private ContantDataLoader clickHelper;
	/**
	 * Localized label for rows last updated one day ago.
	 */
	private String yesterday;
	/**
	 * Holds the Public_BeforeYesterday text, shown for rows last updated two days ago.
	 */
	private String today ;


	public ContactMainAdapter(Context context, List<C_Model_ContantMain> contacts, CrmPrivilegeCache.PrivilegeMode privilegeMode) {
		super();
		this.context = context;
		this.contacts = contacts;
		this.inflater = LayoutInflater.from(context);
		this.privilegeMode=privilegeMode;
		this.clickHelper = new ContantDataLoader(context);
		// Stage lookup list that bindData uses to turn perstate into a label.
		this.stages = LookupCache.getInstance(context).getLookupList("CMPERSONSTAGE");

		ResourceCache.getInstance(context).getLocalizedString(R.string.APP_DaysAgo);
		this.yesterday = ResourceCache.getInstance(context).getLocalizedString(R.string.tele_yesterday) ;
		this.today = ResourceCache.getInstance(context).getLocalizedString(R.string.Public_BeforeYesterday);
	}


	/**
	 * Replaces the backing list with newContacts and redraws; a null list gives zero rows through
	 * getCount.
	 */
	public  void setContacts(List<C_Model_ContantMain> newContacts, List<C_Model_ContantMain> contacts){
		this.contacts=newContacts;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return contacts == null ? 0 : contacts.size();
	}

	@Override
	public C_Model_ContantMain getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {  // 选到现在的字母
		for (int i = 0; i < getCount(); i++) {
			C_Model_ContantMain contant = getItem(i);
			String sortStr = contant.getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {  // 判断当前位置，显示的字母
		// Returns the raw first sort character's code without upper-casing, so "d" gives 100.
		C_Model_ContantMain contant = getItem(position);
		return contant.getSortLetters().charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}



	@Override
	public View getView(int position, View view, ViewGroup parent) {
		C_Model_ContantMain contact = this.getItem(position);
		ContactViewHolder holder;
		if (view == null) {
			holder = new ContactViewHolder();
			view = inflater.inflate(R.layout.contant_mainlist_item, null);
			holder.alphaText = (TextView) view.findViewById(R.id.tv_alpha);
			holder.firstNameView = (TextView) view.findViewById(R.id.tv_first_name);
			holder.allNameView = (TextView) view.findViewById(R.id.tv_all_name);
			holder.telView = (TextView)view.findViewById(R.id.tv_tel);
			holder.companyView = (TextView)view.findViewById(R.id.tv_compname);
			holder.msgButton = (ImageView) view.findViewById(R.id.iv_msg);
			holder.phoneButton = (ImageView) view.findViewById(R.id.iv_phone);
			holder.phoneLayout=(RelativeLayout) view.findViewById(R.id.rll_phone);
			holder.companyLayout=(RelativeLayout) view.findViewById(R.id.rll_company);
			holder.timeView = (TextView) view.findViewById(R.id.tv_time);
			view.setTag(holder);
		} else {
			holder = (ContactViewHolder) view.getTag();
		}
		
		// Refreshed on every bind because a reused row may now show a different item; onClick
		// relies on this value.
		holder.position = position;
		
		this.bindActionListeners(holder);
		this.bindData(holder, contact, position);


		// Placed after bindData so it overrides the visibility bindData set on the message button.
		if (CommonUtils.isDefaultPackage(context)){
			holder.msgButton.setVisibility(View.GONE);
		}
		
		return view;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_msg:
			// Taps arriving before clickHelper's interval has elapsed are dropped.
			if(!clickHelper.isIntervalElapsed())
				return;
			// 短信
			ContactViewHolder holder = (ContactViewHolder) v.getTag();
			int pos = holder.position;
			selectedContact =  this.getItem(pos);
			// Code "3" marks the message action; l must be set first or this throws.
			l.onContactAction(selectedContact, "3");
			break;
		case R.id.iv_phone:
			if(!clickHelper.isIntervalElapsed())
				return;
			// 电话
			holder = (ContactViewHolder) v.getTag();
			int position = holder.position;
			C_Model_ContantMain contant = this.getItem(position);
			// Code "5" marks the call action.
			l.onContactAction(contant, "5");
			break;
		default:
			break;
		}
	}

	/**
	 * 绑定对应的事件监听者
	 */
	public void bindActionListeners(ContactViewHolder holder){
		// Listeners are attached only in edit or all mode; in other modes taps on the buttons do
		// nothing here.
		if(privilegeMode==CrmPrivilegeCache.PrivilegeMode.edit||privilegeMode==CrmPrivilegeCache.PrivilegeMode.all){
			// Tagging the holder lets onClick recover the row position from the clicked button.
			holder.msgButton.setTag(holder);
			holder.msgButton.setOnClickListener(this);
			holder.phoneButton.setTag(holder);
			holder.phoneButton.setOnClickListener(this);
		}
	}
	
	/**
	 * 绑定数据
	 */
	public void bindData(ContactViewHolder holder, C_Model_ContantMain contact, int position){
		// When the name is blank, firstNameView is cleared so it does not keep the initial from
		// a recycled row.
		if (!TextUtils.isEmpty(contact.getContactname())&&contact.getContactname().trim().length()>0){
			String substring = contact.getContactname().trim().substring(0, 1);
			holder.firstNameView.setText(substring);
		} else {
			holder.firstNameView.setText("");
		}
		try {
			// At 0 days it shows characters 11 to 15, the HH:mm of a "yyyy-MM-dd HH:mm..."
			// timestamp. At 1 it shows yesterday and at 2 the today field. Anything else shows the
			// first ten characters. A null or short timestamp throws, the exception is swallowed,
			// and timeView keeps its current text.
			if (DateUtil.getDaysSince(contact.getLstupdate()) == 0) {
				//今天
				String substring     = contact.getLstupdate().substring(11,16);
				holder.timeView.setText(substring);

			}else if (DateUtil.getDaysSince(contact.getLstupdate()) == 1) {
				holder.timeView.setText(yesterday);
			}else if (DateUtil.getDaysSince(contact.getLstupdate()) == 2) {
				holder.timeView.setText(today);
			}else {
				String substring = contact.getLstupdate().substring(0,10);
				holder.timeView.setText(substring);

			}
		}catch (Exception e){}
		// With a stage value S the row reads "name (S)"; without one it shows the name alone.
		String LookupCacheRuselt = LookupCache.getLookupValue(context, stages, contact.getPerstate());
		if (TextUtils.isEmpty(LookupCacheRuselt)){
			holder.allNameView.setText(contact.getContactname());
		}else {
			holder.allNameView.setText(contact.getContactname()+" ("+LookupCacheRuselt+")");
		}

		// No mobile number hides the phone block entirely.
		if (TextUtils.isEmpty(contact.getMobilephone())){
			holder.phoneLayout.setVisibility(View.GONE);

		}else{
			holder.phoneLayout.setVisibility(View.VISIBLE);
			holder.telView.setText(contact.getMobilephone());

		}


		// An empty company name hides the company block; there is no placeholder substitution in
		// this list.
		if (TextUtils.isEmpty(contact.getCompname())){
			holder.companyLayout.setVisibility(View.GONE);

		}else{
			holder.companyLayout.setVisibility(View.VISIBLE);
			holder.companyView.setText(contact.getCompname());
		}

		try {
			// Check mode hides just the message button. Edit and all toggle both buttons on
			// whether a mobile number exists. Other modes leave visibility untouched.
			if(privilegeMode==CrmPrivilegeCache.PrivilegeMode.check){
				holder.msgButton.setVisibility(View.GONE);
			}else if(privilegeMode==CrmPrivilegeCache.PrivilegeMode.edit||privilegeMode==CrmPrivilegeCache.PrivilegeMode.all){
				if(TextUtils.isEmpty(contact.getMobilephone())){
					holder.msgButton.setVisibility(View.GONE);
					holder.phoneButton.setVisibility(View.GONE);
				}else{
					holder.msgButton.setVisibility(View.VISIBLE);
					holder.phoneButton.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * @Title: setActionListener 
	 * @Description: 设置用户操作监听者
	 * @param l  对应的监听者
	 */
	public void setActionListener(ContactActionListener l){
		this.l = l;
	}

	/**
	 * Per-row view cache; position is read by onClick to find the tapped item.
	 */
	class ContactViewHolder{
		private TextView alphaText;
		private TextView firstNameView;
		private TextView allNameView;
		private TextView telView;
		private TextView companyView;
		private ImageView msgButton;
		private ImageView phoneButton;
		private TextView timeView;
		private RelativeLayout phoneLayout;
		private RelativeLayout companyLayout;
		int position;
	}
}
