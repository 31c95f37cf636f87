/*
 * Shows company contacts in an alphabetically indexed list and sends message or call actions for
 * them to a ContactActionListener. getView inflates a row or reuses one, then bindActionListeners
 * and bindData fill it. The CompanyViewHolder is stored as the tag on the row and on both buttons,
 * and it carries the current position that onClick reads back. The privilege mode given at
 * construction decides whether the buttons get listeners and which buttons show. setActionListener
 * must be called before any button can be tapped.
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

public class CompanyContactAdapter extends BaseAdapter implements View.OnClickListener, SectionIndexer {
	private Context context;
	private List<C_Model_ContantMain> contacts;
	private LayoutInflater inflater;
	private ContactActionListener l;
	private C_Model_ContantMain selectedContact;
	private CrmPrivilegeCache.PrivilegeMode privilegeMode;
	private List<LookupModel> stages = new ArrayList<LookupModel>();
	private ContantDataLoader clickHelper;
	/**
	 * Localized label shown for rows last updated one day ago.
	 */
	private String yesterday;
	/**
	 * Holds the Public_BeforeYesterday text, shown for rows last updated two days ago.
	 */
	private String today ;

	public CompanyContactAdapter(Context context, List<C_Model_ContantMain> contacts, CrmPrivilegeCache.PrivilegeMode privilegeMode) {
		super();
		this.context = context;
		this.contacts = contacts;
		this.inflater = LayoutInflater.from(context);
		this.privilegeMode=privilegeMode;
		this.clickHelper = new ContantDataLoader(context);
		// Stage lookup list that bindData uses to turn a contact's perstate into a display label.
		this.stages = LookupCache.getInstance(context).getLookupList("CMPERSONSTAGE");
		ResourceCache.getInstance(context).getLocalizedString(R.string.APP_DaysAgo);
		this.yesterday = ResourceCache.getInstance(context).getLocalizedString(R.string.tele_yesterday) ;
		this.today = ResourceCache.getInstance(context).getLocalizedString(R.string.Public_BeforeYesterday);
	}


	/**
	 * Replaces the backing list with newContacts and asks the list to redraw; a null list gives
	 * zero rows through getCount.
	 */
	public  void setContacts(List<C_Model_ContantMain> newContacts, List<C_Model_ContantMain> contacts){
		this.contacts = newContacts;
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
		// Returns the char code of the first sort letter as stored, without upper-casing, so "C"
		// gives 67.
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
		CompanyViewHolder holder;
		if (view == null) {
			holder = new CompanyViewHolder();
			view = inflater.inflate(R.layout.contant_companyname_item, null);
			holder.alphaText = (TextView) view.findViewById(R.id.tv_alpha);
			holder.nameView = (TextView) view.findViewById(R.id.tv_all_name);
			holder.telView = (TextView)view.findViewById(R.id.tv_tel);
			holder.companyView = (TextView)view.findViewById(R.id.tv_compname);
			holder.msgButton = (ImageView) view.findViewById(R.id.iv_msg);
			holder.phoneButton = (ImageView) view.findViewById(R.id.iv_phone);
			holder.phoneLayout=(RelativeLayout) view.findViewById(R.id.rll_phone);
			holder.timeView = (TextView) view.findViewById(R.id.tv_time);
			view.setTag(holder);
		} else {
			holder = (CompanyViewHolder) view.getTag();
		}
		
		// The position must be set on every bind because a reused row may now show another item,
		// and onClick reads it back from here.
		holder.position = position;
		
		this.bindActionListeners(holder);
		this.bindData(holder, contact, position);


		// This runs after bindData, so it overrides whatever visibility bindData gave the message
		// button.
		if (CommonUtils.isDefaultPackage(context)){
			holder.msgButton.setVisibility(View.GONE);
		}
		
		return view;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_msg:
			// clickHelper throttles taps, and a tap that comes before its interval has elapsed is
			// ignored.
			if(!clickHelper.isIntervalElapsed())
				return;
			// 短信
			CompanyViewHolder holder = (CompanyViewHolder) v.getTag();
			int pos = holder.position;
			selectedContact =  this.getItem(pos);
			// Action code "3" is sent for the message button; the listener must already be set or
			// this throws.
			l.onContactAction(selectedContact, "3");
			break;
		case R.id.iv_phone:
			if(!clickHelper.isIntervalElapsed())
				return;
			// 电话
			holder = (CompanyViewHolder) v.getTag();
			int position = holder.position;
			C_Model_ContantMain contant = this.getItem(position);
			// Action code "5" is sent for the phone button.
			l.onContactAction(contant, "5");
			break;
		default:
			break;
		}
	}

	/**
	 * 绑定对应的事件监听者
	 */
	public void bindActionListeners(CompanyViewHolder holder){
		// Only edit and all modes attach listeners, so in other modes the buttons get no click
		// handler from this adapter.
		if(privilegeMode==CrmPrivilegeCache.PrivilegeMode.edit||privilegeMode==CrmPrivilegeCache.PrivilegeMode.all){
			// The holder is tagged on each button so onClick can get from the clicked view to the
			// row's position.
			holder.msgButton.setTag(holder);
			holder.msgButton.setOnClickListener(this);
			holder.phoneButton.setTag(holder);
			holder.phoneButton.setOnClickListener(this);
		}
	}
	
	/**
	 * 绑定数据
	 */
	public void bindData(CompanyViewHolder holder, C_Model_ContantMain contact, int position){
		try {
			// The label depends on days since the last update. At 0 it shows characters 11 to 15
			// of the timestamp, the HH:mm part of a "yyyy-MM-dd HH:mm..." string. At 1 it shows
			// yesterday, at 2 the today field, and otherwise the first ten characters. Any
			// exception, such as a null or short timestamp, is swallowed and timeView keeps its
			// current text.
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

		// A name N whose stage resolves to S is shown as "N (S)"; with no stage value only the
		// name shows.
		String LookupCacheRuselt=LookupCache.getLookupValue(context,stages,contact.getPerstate());
		if (TextUtils.isEmpty(LookupCacheRuselt)){
			holder.nameView.setText(contact.getContactname());
		}else {
			holder.nameView.setText(contact.getContactname()+" ("+LookupCacheRuselt+")");
		}

		// An empty mobile number hides the whole phone block instead of showing a blank number.
		if (TextUtils.isEmpty(contact.getMobilephone())){
			holder.phoneLayout.setVisibility(View.GONE);

		}else{
			holder.phoneLayout.setVisibility(View.VISIBLE);
			holder.telView.setText(contact.getMobilephone());

		}
		// The placeholder values "公司" and "Company" count as no company, so the localized company
		// label shows instead; otherwise getCompname is displayed.
		if (TextUtils.isEmpty(contact.getCompnameValue()) || "公司".equals(contact.getCompnameValue()) || "Company".equals(contact.getCompnameValue())){
			String company = ResourceCache.getInstance(context).getLocalizedString(R.string.company);
			holder.companyView.setText(company);
		}else {
			holder.companyView.setText(contact.getCompname());
		}

		try {
			// Check mode hides only the message button and leaves the phone button as it is. Edit
			// and all show or hide both buttons depending on whether a mobile number exists. Other
			// modes change nothing here.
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
	 * Per-row view cache; position is package-visible so onClick can read which item a tapped
	 * button belongs to.
	 */
	class CompanyViewHolder{
		private TextView alphaText;
		private TextView nameView;
		private TextView telView;
		private TextView companyView;
		private ImageView msgButton;
		private ImageView phoneButton;
		private TextView timeView;
		int position;
		private RelativeLayout phoneLayout;
	}
}
