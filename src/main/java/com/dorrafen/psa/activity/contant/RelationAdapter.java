/*
 * Shows a list of company or relation rows. Each getView inflates a fresh row, fills a
 * RelationHolder, wires clicks only when mode is 1, and binds text and icon visibility. The holder
 * records the row position and is used as the tag of each clickable view, so onClick can get back
 * to the CompanyItem. Clicking the business name opens an activity chosen by the item's type. The
 * phone, message and email icons forward the item to OnRelationActionListener with the action
 * codes "0", "1" and "2". Name and phone clicks are throttled through
 * ContantDataLoader.isIntervalElapsed.
 */
package com.dorrafen.psa.activity.contant;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.chance.SalesChanceSeedActivity;
import com.dorrafen.psa.activity.crm.customer.CustomerDetailActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.List;

public class RelationAdapter extends BaseAdapter implements OnClickListener {

	private Context context;
	private List<CompanyItem> items;
	private LayoutInflater inflater;
	/**
	 * Only the value 1 makes rows clickable; it also gates the phone check in bindRelation.
	 */
	private int mode;
	/**
	 * In mode 1 this must be set before any icon is clicked, because onClick calls it directly.
	 */
	private OnRelationActionListener itemListener;
	/**
	 * The adapter only uses this object to throttle repeated taps.
	 */
	private ContantDataLoader helper;
	
	public interface OnRelationActionListener {
		
		/**
		 * 点击对应的action事件
		 * 
		 * @param item 操作对象
		 * @param action 操作
		 */
		void onItemAction(CompanyItem item, String action);
	}
	
	public void setItemListener(OnRelationActionListener itemListener) {
		this.itemListener = itemListener;
	}
	

	public RelationAdapter(Context context, List<CompanyItem> items,
			int mode
			) {
		super();
		this.context = context;
		this.items = items;
		this.mode = mode;
		inflater = LayoutInflater.from(this.context);
		
		helper = new ContantDataLoader(context);
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows; getItem still indexes the list directly.
		return items==null?0:items.size();
	}

	@Override
	public CompanyItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CompanyItem item = getItem(position);
		
		// convertView is ignored and a new row is inflated on every call, so each row gets its own
		// new holder.
		convertView =  inflater.inflate(R.layout.contant_relation_item, null);
		
		RelationHolder holder = new RelationHolder();
		holder.business = (TextView) convertView.findViewById(R.id.tv_bussines);
		holder.role = (TextView) convertView.findViewById(R.id.tv_role);
		holder.tel  = (TextView) convertView.findViewById(R.id.tv_tel);
		holder.status = (TextView) convertView.findViewById(R.id.tv_status);
		holder.job  = (TextView) convertView.findViewById(R.id.tv_job);
		holder.phoneIcon = (ImageView) convertView.findViewById(R.id.iv_phone);
		holder.msgIcon = (ImageView) convertView.findViewById(R.id.iv_msg);
		holder.email = (TextView) convertView.findViewById(R.id.tv_email);
		holder.emailIcon = (ImageView) convertView.findViewById(R.id.iv_email);
		convertView.setTag(holder);
		// The position is recorded here so that onClick can turn the clicked view's tag back into
		// the item.
		holder.position = position;
		attachListeners(holder);
		bindRelation(holder, item);
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_bussines:
			// Taps that come before the loader's interval has passed are dropped without effect.
			if (!helper.isIntervalElapsed()) {
				break;
			}
			RelationHolder holder = (RelationHolder)v.getTag();
			int position = holder.position;
			CompanyItem item = getItem(position);
			// Type "2" opens the sales chance screen with the item id under "chance". Type "0"
			// opens customer detail with the id under "customer". Any other type does nothing.
			if("2".equals(item.getType())){
				Intent intent = new Intent(context, SalesChanceSeedActivity.class);
				intent.putExtra("chance", item.getId());
				intent.putExtra("sign_contant", "sign_contant");
				context.startActivity(intent);
			}else if ("0".equals(item.getType())){ 
				
				Intent intent = new Intent(context, CustomerDetailActivity.class);
				intent.putExtra("customer", item.getId());
				intent.putExtra("unDataCustomer_Sign", 1);
				context.startActivity(intent);
			}
			break;
		case R.id.iv_phone:
			if (!helper.isIntervalElapsed()) {
				break;
			}
			holder = (RelationHolder) v.getTag();
			position = holder.position;
			item = getItem(position);
			// The phone icon sends action "0". Message ("1") and email ("2") below are not
			// throttled.
			itemListener.onItemAction(item, "0");
			break;
		case R.id.iv_msg:
			holder = (RelationHolder) v.getTag();
			position = holder.position;
			item = getItem(position);
			itemListener.onItemAction(item, "1");
			break;
			
		case R.id.iv_email:
			holder = (RelationHolder) v.getTag();
			position = holder.position;
			item = getItem(position);
			itemListener.onItemAction(item, "2");
			break;		
		default:
			break;
		}		
	}

	/**
	 * In any mode other than 1 no tags or listeners are set, so the rows are display-only.
	 */
	public void attachListeners(RelationHolder h) {
		if(mode == 1){
			h.business.setTag(h);
			h.phoneIcon.setTag(h);
			h.msgIcon.setTag(h);
			h.emailIcon.setTag(h);
			h.business.setOnClickListener(this);
			h.phoneIcon.setOnClickListener(this);
			h.msgIcon.setOnClickListener(this);
			h.emailIcon.setOnClickListener(this);
		}
	}
	
	public void bindRelation(RelationHolder h, CompanyItem item) {
		h.business.setText(item.getCompanyName());
		h.role.setText(item.getCustomerTypeName());
		h.tel.setText(item.getPhone());
		h.status.setText(item.getStatusName());
		h.job.setText(item.getPositionName());
		h.email.setText(item.getEmail());
		// The email icon is shown only when an email is present; the email text itself is set
		// either way.
		if(TextUtils.isEmpty(item.getEmail())){
			h.emailIcon.setVisibility(View.GONE);
		}else{
			h.emailIcon.setVisibility(View.VISIBLE);
		}
		if(mode == 1){
			if(!TextUtils.isEmpty(item.getPhone())){
				item.getPhone().equals(ResourceCache.getInstance(context).getLocalizedString(R.string.company_t));
			}
		}
		// The phone and message icons are hidden when the phone is empty or equals the localized
		// company_t string, and shown otherwise.
		if(TextUtils.isEmpty(item.getPhone())||item.getPhone().equals(ResourceCache.getInstance(context).getLocalizedString(R.string.company_t))){
			h.msgIcon.setVisibility(View.GONE);
			h.phoneIcon.setVisibility(View.GONE);
		}else{
			h.msgIcon.setVisibility(View.VISIBLE);
			h.phoneIcon.setVisibility(View.VISIBLE);
		}
		
		// This check runs last, so in the default package the message icon stays hidden even when
		// a phone number is present.
		if (CommonUtils.isDefaultPackage(context)) {
			h.msgIcon.setVisibility(View.GONE);
		}
	}



	class RelationHolder {
		private TextView business;
		private TextView role;
		private TextView tel;
		private TextView email;
		private TextView status;
		private TextView job;
		private ImageView phoneIcon;
		private ImageView msgIcon;
		private ImageView emailIcon;
		int position;
	}
}
