/*
 * Binds contact rows for an alphabetic list whose rows are headed either by contact or by company,
 * as chosen by an int read from shared preferences; a second preference can hide the company line.
 * getView reuses rows through MainViewHolder, attaches icon click listeners when the privilege
 * mode is edit or all, and bindItem fills the letter, date, name, phone and company views. Icon
 * clicks pass a ContantDataLoader interval check and then go to the ContactActionListener, with
 * code "3" for the message icon and "5" for the phone icon. The section methods map rows to the
 * first character of each item's sort letters, and refresh re-reads both preferences.
 */
package com.dorrafen.psa.activity.contant;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache.PrivilegeMode;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactMainAdapter2 extends BaseAdapter implements View.OnClickListener,SectionIndexer {

	private Context context;
	private List<C_Model_ContantMain> items;
	private LayoutInflater inflater;// 定义的一个界面转换对象
	private CrmPrivilegeCache.PrivilegeMode privilegeMode;
	private C_Model_ContantMain clickedItem; 	// 触发点击事件的项
	
	private ContactActionListener listener; // 点击事件监听器

	/**
	 * Used here only as a rate limiter: onClick acts only when isIntervalElapsed returns true.
	 */
	private ContantDataLoader clickGuard; // 点击间隔判断

	/**
	 * Looked up once in the constructor; bindItem uses this list to turn each item's perstate into
	 * a display label.
	 */
	private List<LookupModel> personStages = new ArrayList<LookupModel>();
	
	/**
	 * Resolved once so bindItem does not query ResourceCache for every row.
	 */
	private String yesterdayText;
	private String beforeYesterdayText;
	/**
	 * 0 heads rows by contact and 1 by company. It is set in the constructor and in refresh, and
	 * read by bindItem.
	 */
	private int firstShowMode = 0;
	/**
	 * 0 shows the company line and 1 hides it. It only has an effect when firstShowMode is 0.
	 */
	private int showCompanyMode = 0;
	public ContactMainAdapter2(Context context, List<C_Model_ContantMain> items, PrivilegeMode privilegeMode) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		clickGuard = new ContantDataLoader(context);
		this.privilegeMode = privilegeMode;
		this.personStages = LookupCache.getInstance(context).getLookupList("CMPERSONSTAGE");
		ResourceCache.getInstance(context).getLocalizedString(R.string.APP_DaysAgo);
		yesterdayText = ResourceCache.getInstance(context).getLocalizedString(R.string.tele_yesterday);
		beforeYesterdayText = ResourceCache.getInstance(context).getLocalizedString(R.string.Public_BeforeYesterday);
		
		// With MODE_MULTI_PROCESS the read sees values written by other processes. The default 0
		// applies when the key was never stored.
		SharedPreferences	sp = context.getSharedPreferences("catch_firstshow", Context.MODE_MULTI_PROCESS);
		firstShowMode = sp.getInt("select", 0); //0:联系人 1：公司
		
		SharedPreferences	sp2 = context.getSharedPreferences("catch_showcompname", Context.MODE_MULTI_PROCESS);
		showCompanyMode = sp2.getInt("select", 0);//0.显示  1：不显示
	}

	/**
	 * Only onedata becomes the shown list. notifyDataSetChanged then makes the list view rebind
	 * every visible row.
	 */
	public void updateData( List<C_Model_ContantMain> onedata,List<C_Model_ContantMain> alldata) {
		this.items = onedata;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (items == null)
			return 0;
		else
			return items.size();
	}

	/**
	 * Scans from the top and returns the first row whose uppercased first sort character equals
	 * section, or -1 when no row matches. For example, section 66 ('B') matches a row sorted under
	 * "b…". The cost grows linearly with the row count.
	 */
	@Override
	public int getPositionForSection(int section) {
		for(int i = 0; i < getCount(); i++){
			String sortStr = items.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if(firstChar == section){
				return i;
			}
		}
		return -1;
	}

	/**
	 * The section is the raw char code of the first sort character, without uppercasing.
	 */
	@Override
	public int getSectionForPosition(int position) {
		return items.get(position).getSortLetters().charAt(0);
	}

	/**
	 * Returns null, so no section objects are supplied.
	 */
	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		C_Model_ContantMain item = getItem(position);
		final MainViewHolder mainViewHolder;
		// A new row is built only when there is none to recycle. Otherwise the holder stored as
		// the view's tag is reused.
		if (convertView == null) {
			mainViewHolder = new MainViewHolder();
			convertView = inflater.inflate(R.layout.contant_mainupdate_item, null);
			mainViewHolder.firstLetterView = (TextView) convertView.findViewById(R.id.tv_first_name);
			mainViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_all_name);
			mainViewHolder.phoneView = (TextView) convertView.findViewById(R.id.tv_tel);
			mainViewHolder.companyView = (TextView) convertView.findViewById(R.id.tv_compname);
			
			mainViewHolder.messageIcon = (ImageView) convertView.findViewById(R.id.iv_msg);
			mainViewHolder.phoneIcon = (ImageView) convertView.findViewById(R.id.iv_phone);
			
			mainViewHolder.companyLayout = (RelativeLayout) convertView.findViewById(R.id.rll_company);
			mainViewHolder.phoneLayout = (RelativeLayout) convertView.findViewById(R.id.rll_tel);
			mainViewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(mainViewHolder);
		} else {
			mainViewHolder = (MainViewHolder) convertView.getTag();
		}
		// Updated on every bind because a recycled row may now show a different item. onClick
		// reads this value to find the clicked item.
		mainViewHolder.position = position;
		setClickListeners(mainViewHolder);
		bindItem(mainViewHolder, item, position);
		
		
		// Must run after bindItem, which may have made the message icon visible again.
		if (CommonUtils.isDefaultPackage(context)) {
			mainViewHolder.messageIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * In check mode no listeners are attached. The holder is stored in each icon's tag so onClick
	 * can reach its position.
	 */
	public void setClickListeners(MainViewHolder mainViewHolder) {
		PrivilegeMode privilegeMode = this.privilegeMode;
		if (privilegeMode == PrivilegeMode.edit || privilegeMode == PrivilegeMode.all) {
			mainViewHolder.messageIcon.setTag(mainViewHolder);
			mainViewHolder.messageIcon.setOnClickListener(this);
			
			mainViewHolder.phoneIcon.setTag(mainViewHolder);
			mainViewHolder.phoneIcon.setOnClickListener(this);
		}
	}

	public void bindItem(MainViewHolder mainViewHolder, C_Model_ContantMain item, int position) {
		
		// In contact mode the letter view shows the first character of the trimmed contact name;
		// otherwise it shows the first character of the trimmed company name.
		if(firstShowMode==0){
			// With an empty or blank name the letter view is cleared, so the recycled row's text
			// does not remain.
			if (TextUtils.isEmpty(item.getContactname()) || item.getContactname().trim().length() <= 0) {// 名字首字母
				mainViewHolder.firstLetterView.setText("");
			}
			else
			{
				String name = item.getContactname().trim();
				String firstLetterOfName = name.substring(0, 1);
				mainViewHolder.firstLetterView.setText(firstLetterOfName);
			}
		}
		else{
			if (TextUtils.isEmpty(item.getCompname()) || item.getCompname().trim().length() <= 0) {// 公司首字母
				mainViewHolder.firstLetterView.setText("");
			}
			else
			{
				String name = item.getCompname().trim();
				String firstLetterOfName = name.substring(0, 1);
				mainViewHolder.firstLetterView.setText(firstLetterOfName);
			}
		}
		// getDaysSince picks the label. 0 days shows characters 11 to 16 of lstupdate, so
		// "YYYY-MM-DD hh:mm:ss" gives "hh:mm". 1 and 2 days show the localized yesterday texts.
		// Anything else shows the first ten characters, "YYYY-MM-DD". Any exception, such as a
		// null or too-short value, leaves the date empty.
		try {
			if(DateUtil.getDaysSince(item.getLstupdate()) == 0)
			{
				mainViewHolder.dateView.setText(item.getLstupdate().substring(11, 16));
			}
			else if(DateUtil.getDaysSince(item.getLstupdate()) == 1)
			{
				mainViewHolder.dateView.setText(yesterdayText);
			}
			else if(DateUtil.getDaysSince(item.getLstupdate()) == 2)
			{
				mainViewHolder.dateView.setText(beforeYesterdayText);
			}
			else
			{
				mainViewHolder.dateView.setText(item.getLstupdate().substring(0, 10));
			}
			
		} catch (Exception e) {
			mainViewHolder.dateView.setText("");
		}
		
		// An empty stage label leaves the name below without the parenthesised suffix.
		String perstate = LookupCache.getLookupValue(context,this.personStages, item.getPerstate());
		
		// In company mode the main line shows the company name and the secondary line shows the
		// contact name.
		if(firstShowMode==0){
			if (TextUtils.isEmpty(perstate)) {// 名字
				mainViewHolder.nameView.setText(item.getContactname());
			} else {
				mainViewHolder.nameView.setText(item.getContactname()+" ("+perstate+")");
			}
		}
		else
		{
			mainViewHolder.nameView.setText(item.getCompname());
		}
		
		// Without a mobile number the whole phone row is hidden, not just cleared.
		if (TextUtils.isEmpty(item.getMobilephone())) {// tel
			mainViewHolder.phoneLayout.setVisibility(View.GONE);
		} else {
			mainViewHolder.phoneView.setText(item.getMobilephone());
			mainViewHolder.phoneLayout.setVisibility(View.VISIBLE);
		}
		
		if(firstShowMode==0){
			if (TextUtils.isEmpty(item.getCompname())) {// 公司
				mainViewHolder.companyView.setVisibility(View.GONE);
			} else {
				mainViewHolder.companyView.setVisibility(View.VISIBLE);
				mainViewHolder.companyView.setText(item.getCompname());
			}
		}
		else{
			mainViewHolder.companyView.setVisibility(View.VISIBLE);
			mainViewHolder.companyView.setText(item.getContactname());
		}
		
		// Check mode only hides the message icon and leaves the phone icon as it is.
		if (privilegeMode == PrivilegeMode.check) {
			mainViewHolder.messageIcon.setVisibility(View.GONE);
		} else if (privilegeMode == PrivilegeMode.edit || privilegeMode == PrivilegeMode.all) {
			// Both icons appear only for a non-empty mobile number that differs from the localized
			// customer_phone string.
			if ((!TextUtils.isEmpty(item.getMobilephone())) && (!item.getMobilephone().equals(ResourceCache.getInstance(context).getLocalizedString(R.string.customer_phone)))) {
				mainViewHolder.messageIcon.setVisibility(View.VISIBLE);
				mainViewHolder.phoneIcon.setVisibility(View.VISIBLE);
			} else {
				mainViewHolder.messageIcon.setVisibility(View.GONE);
				mainViewHolder.phoneIcon.setVisibility(View.GONE);
			}
		}
		// With the contact heading and showCompanyMode 0, the company line shows only for a
		// company name that is non-empty and not the literal 公司 or Company. With showCompanyMode 1
		// it is hidden. Every other combination ends visible.
		if(firstShowMode == 0 && showCompanyMode == 0){
			if(firstShowMode == 0){
				if ((!TextUtils.isEmpty(item.getCompname()) && (!"公司".equals(item.getCompname()))) && (!"Company".equals(item.getCompname())))
				{
					mainViewHolder.companyLayout.setVisibility(View.VISIBLE);
				}
				else {
					
					mainViewHolder.companyLayout.setVisibility(View.GONE);
				}
			}
			else
			{
				mainViewHolder.companyLayout.setVisibility(View.VISIBLE);
			}
			
		}
		else if(firstShowMode == 0 && showCompanyMode == 1){
			mainViewHolder.companyLayout.setVisibility(View.GONE);
			
		}
		else{
			if(firstShowMode == 0){
				if ((!TextUtils.isEmpty(item.getCompname()) && (!"公司".equals(item.getCompname()))) && (!"Company".equals(item.getCompname())))
				{
					mainViewHolder.companyLayout.setVisibility(View.VISIBLE);
				}
				else {
					
					mainViewHolder.companyLayout.setVisibility(View.GONE);
				}
			}
			else
			{
				mainViewHolder.companyLayout.setVisibility(View.VISIBLE);
			}
			// Runs last in this branch, so the layout is visible whatever the checks above chose.
			mainViewHolder.companyLayout.setVisibility(View.VISIBLE);
		}
		
	}

	// 重写onClick方法，进行相应操作
	@Override
	public void onClick(View v) {

		// Both cases read the holder from the icon's tag, which setClickListeners put there.
		// setListener must have been called before the first click.
		switch (v.getId()) {
		case R.id.iv_msg:
			if (clickGuard.isIntervalElapsed()) 
			{
				MainViewHolder mainViewHolder = (MainViewHolder) v.getTag();
				clickedItem = getItem(mainViewHolder.position);
				// The message case also keeps its item in clickedItem; the phone case uses a local
				// variable instead.
				listener.onContactAction(clickedItem, "3");
			}
			break;

		case R.id.iv_phone:
			if (clickGuard.isIntervalElapsed()) 
			{
				MainViewHolder mainViewHolder = (MainViewHolder) v.getTag();
				C_Model_ContantMain	mclickedItem = getItem(mainViewHolder.position);
				listener.onContactAction(mclickedItem, "5");
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * One holder per inflated row, stored as the row's tag. position is the only field rewritten
	 * on each bind.
	 */
	class MainViewHolder {
		private TextView firstLetterView;
		private TextView nameView;
		private TextView phoneView;
		private TextView companyView;
		private TextView dateView;
		
		private RelativeLayout companyLayout;
		private RelativeLayout phoneLayout;
		
		private ImageView messageIcon;
		private ImageView phoneIcon;
		int position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public C_Model_ContantMain getItem(int position) {
		return items.get(position);
	}

	/**
	 * Re-reads both display modes so a changed setting takes effect, then rebinds every visible
	 * row.
	 */
	public void refresh() {
		SharedPreferences	sp = context.getSharedPreferences("catch_firstshow", Context.MODE_MULTI_PROCESS);
		firstShowMode = sp.getInt("select", 0); //0:联系人 1：公司
		
		SharedPreferences	sp2 = context.getSharedPreferences("catch_showcompname", Context.MODE_MULTI_PROCESS);
		showCompanyMode = sp2.getInt("select", 0);//0.显示  1：不显示
		notifyDataSetChanged();
	}

	public void setListener(ContactActionListener listener) {
		this.listener = listener;
	}
}
