/*
 * Shows contacts to import, each with a name, number and status button, and saves a tapped contact
 * to the server. Tapping an enabled status button first tells the DataHelper listener, then builds
 * a save request with the contact's name and mobile number and the current employee as director.
 * The request goes out through the shared ContantDataLoader with the Handler given at
 * construction, while a loading dialog is shown. setActionListener must be called before any tap.
 */
package com.dorrafen.psa.activity.contant;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.QuickContactBadge;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.prefs.CookieTool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * @Title: LeadingInAdapter.java 
 * @Package com.dorrafen.psa.activity.contant 
 * @Description: 引入联系人列表
 */
public class LeadingInAdapter extends BaseAdapter implements View.OnClickListener, SectionIndexer {
	private Context context;
	private List<QuoteModel> contacts;
	private LayoutInflater inflater;
	private DataHelper l;
	private ContantDataLoader clickHelper;
    /**
     * Loading dialog shown when a save request starts.
     */
    private TimerDialog progressDialog;
	private Handler handler;
	/**
	 * Current employee id from stored session values, sent as director on each saved contact.
	 */
	private String empId;

	public LeadingInAdapter(Context context, List<QuoteModel> contacts, Handler handler) {
		super();
		this.context = context;
		this.contacts = contacts;
		this.inflater = LayoutInflater.from(context);
		// The shared ContantDataLoader is used both for throttling taps and for posting saves.
		this.clickHelper = ContantDataLoader.getInstance();
		this.handler = handler;
		initProgressDialog(context);
		Map hashMap = CookieTool.getValues(context, CookieTool.WorkTimeKeys.loginTime,new String[] {CookieTool.SessionKeys.empId});
		// The id is read from the CookieTool map under the key "empid".
		empId = (String) hashMap.get("empid");
	}
	/**
	 * Replaces the backing list and redraws; a null list gives zero rows.
	 */
	public  void setItems(List<QuoteModel> newContacts, List<QuoteModel> contacts){
		this.contacts=newContacts;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contacts == null ? 0 : contacts.size();
	}

	@Override
	public QuoteModel getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {  // 选到现在的字母
		for (int i = 0; i < getCount(); i++) {
			QuoteModel contant = getItem(i);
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
		// Returns the first sort character's code as stored, without upper-casing.
		QuoteModel contant = getItem(position);
		return contant.getSortLetters().charAt(0);
	}

	@Override
	public Object[] getSections() {

		return null;
	}



	@Override
	public View getView(int position, View view, ViewGroup parent) {
		QuoteModel contact = this.getItem(position);
		LeadingInViewHolder holder;
		
		// The tag is reused only when a view is passed in and position is at or past
		// contacts.size(); otherwise a new row is inflated and gets a new holder as its tag.
		if(view != null && position>=contacts.size()){
			holder = (LeadingInViewHolder) view.getTag();
		}else{
			view = inflater.inflate(R.layout.contant_leadingin_item, null);
			holder = new LeadingInViewHolder();
			holder.nameView = (TextView) view.findViewById(R.id.tv_name);
			holder.numberView = (TextView) view.findViewById(R.id.tv_number);
			holder.statusButton = (TextView) view.findViewById(R.id.tv_status);
			holder.avatarView = (QuickContactBadge) view.findViewById(R.id.iv_head);
			view.setTag(holder);
		}

		
		// onClick reads this to find which item the status button belongs to.
		holder.position = position;
		this.bindListeners(holder);
		this.bindItem(holder, contact);
		
		return view;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_status:
			// Taps that arrive before clickHelper's interval has elapsed are ignored.
			if(!clickHelper.isIntervalElapsed())
				return;
			//添加联系人
			LeadingInViewHolder holder = (LeadingInViewHolder) v.getTag();
			int pos = holder.position;
			QuoteModel selectedContact =  this.getItem(pos);
			// The listener is told first and then the save is sent with isvalid "1"; l must be set
			// or this throws.
			l.onItemSelected(selectedContact);
			saveContact(selectedContact,"1");
			break;
		}
	}

	/**
	 * 绑定对应的事件监听者
	 */
	public void bindListeners(LeadingInViewHolder holder){
		holder.statusButton.setTag(holder);
		holder.statusButton.setOnClickListener(this);
	}
	
	/**
	 * 绑定数据
	 */
	public void bindItem(LeadingInViewHolder holder, QuoteModel contact){
		holder.nameView.setText(contact.getName());
		holder.statusButton.setText(contact.getStatus());
		holder.numberView.setText(contact.getNumber());
		String status = contact.getStatus();
		// Only a status equal to the localized addNew text leaves the button enabled in green with
		// white text. Any other status gives black text on white and disables the button, so it
		// stops delivering clicks.
		if (ResourceCache.getInstance(context).getLocalizedString(R.string.addNew).equals(status)){
			holder.statusButton.setBackgroundColor(context.getResources().getColor(R.color.light_green));
			holder.statusButton.setTextColor(context.getResources().getColor(R.color.White));
			holder.statusButton.setEnabled(true);
		}else{
			holder.statusButton.setBackgroundColor(context.getResources().getColor(R.color.White));
			holder.statusButton.setTextColor(context.getResources().getColor(R.color.Black));
			holder.statusButton.setEnabled(false);
		}

		
	}
	/**
	 * 提交联系人，进行保存
	 */
	public void saveContact(QuoteModel contantModel,String isadd) {
		Context context = this.context;
		// The server base URL is read from the saved session, and the save path is appended to it.
		String domain = CookieTool.getValue(context,
				CookieTool.SessionKeys.loginUrl,
				CookieTool.SessionKeys.loginUrl,
				Context.MODE_MULTI_PROCESS);
		// url
		String url = domain + "/app/cont/save";

		String token = CookieTool.getValue(this.context,
				CookieTool.SessionKeys.login, CookieTool.SessionKeys.token,
				Context.MODE_MULTI_PROCESS);
		
		String notes = "";
		String compId = "";
		String compName = "";
		
		RequestParams params = new RequestParams();
		try {
			// The token is URL-encoded into the query string. Contact fields go as form params,
			// mostly empty, with only name, mobile, director, isvalid and the empty-string locals
			// set.
			url = url +"?token="+ URLEncoder.encode(token, "utf-8")  ;
			params.add("contactid", "");
			params.add("contactname", contantModel.getName());
			params.add("mobilephone", contantModel.getNumber());
			params.add("telephone", "");
			params.add("wechat", "");
			params.add("skype", "");
			params.add("twitter", "");
			params.add("email", "");
			params.add("buschance", "");
			params.add("classify", "");
			params.add("director", empId);
			params.add("referrer", "");
			params.add("genderid", "");
			params.add("birthday", "");
			params.add("mstatus", "");
			params.add("appellationid", "");
			params.add("graduate", "");
			params.add("hobby", "");
			params.add("address", "");
			params.add("country", "");
			params.add("province", "");
			params.add("city", "");
			params.add("postcode", "");
			params.add("notes", notes);
			params.add("compid", compId);
			params.add("compname", compName);
			params.add("perstate", "");
			params.add("isvalid", isadd);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The dialog is shown before the post starts, and the constructor's handler is passed
		// along with the request.
		progressDialog.show();
		clickHelper.postContactIds(handler, params, url);
	}
	/**
	 * @Title: initProgressDialog
	 * @Description: 初始化提示窗口
	 */
	private void initProgressDialog(Context context) {
		progressDialog = new TimerDialog(context, R.layout.progress_dialog);
		progressDialog.setTitleResId(R.string.loading);
		progressDialog.setProgressBarId(R.id.progress);
		// Touching outside the dialog does not dismiss it while a save runs.
		progressDialog.setCanceledOnTouchOutside(false);
	}


	/**
	 * @Title: setActionListener 
	 * @Description: 设置用户操作监听者
	 * @param l  对应的监听者
	 */
	public void setActionListener(DataHelper l){
		this.l = l;
	}

	/**
	 * @ClassName: LeadingInViewHolder
	 * @Description: 对应界面的缓存
	 */
	class LeadingInViewHolder{
		private TextView nameView;
		private TextView numberView;
		private TextView statusButton;
		private QuickContactBadge avatarView;
		int position;
	}
}
