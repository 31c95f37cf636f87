/*
 * Binds a list of CustomerDetailModel records to rows showing contact, company, address, date,
 * time range, notes, initiator and a status marker. The constructor reads a date pattern from the
 * "config" preferences and the approve mode from CrmPrivilegeCache. The adapter is itself the
 * click listener for each row's company name, address icon and settings icon, and it tags those
 * views with the row's holder so onClick can recover the row position. Tapping a company opens a
 * detail screen chosen by the record's type. Tapping the settings icon stores the record in
 * selectedModel and opens a ContactMethodPopup, whose choice is passed to OnContactActionListener
 * with the record's private phone.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.activity.crm.ContactMethodPopup;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.activity.crm.chance.SalesChanceSeedActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.List;

public class CustomerAdapter extends BaseAdapter implements View.OnClickListener {

	private Activity activity;
	private List<CustomerDetailModel> customers;
	private OnContactActionListener listener;

	/**
	 * Pattern handed to DateUtil.formatDate. It is an empty string when the preference is unset.
	 */
	private String dateFormat;

	/**
	 * Starts as none and is replaced in the main constructor by the cache's approve mode.
	 */
	CrmPrivilegeCache.PrivilegeMode approveMode = CrmPrivilegeCache.PrivilegeMode.none;


	/**
	 * Leaves every field null, so getCount reports 0 until setCustomers supplies a list.
	 */
	public CustomerAdapter() {
	}

	public CustomerAdapter(Activity a, List<CustomerDetailModel> customers) {
		this.activity = a;
		this.customers = customers;
		// MODE_MULTI_PROCESS asks Android to reload the preference file, so values written by
		// other processes are seen.
		SharedPreferences sp = activity.getSharedPreferences("config", Activity.MODE_MULTI_PROCESS);
		dateFormat = sp.getString("dateformat", "");
		DataHelper helper = new DataHelper(activity);
		CrmPrivilegeCache sCache = CrmPrivilegeCache.getInstance(a);
		approveMode = sCache.getApproveMode();

	}

	/**
	 * Written when a settings icon is clicked, and read later by the popup callback, which runs
	 * after onClick has returned.
	 */
	protected CustomerDetailModel selectedModel = null;// 被选中的联系人

	/**
	 * Receives the selected record's private phone and an action code: "1" for popup item 1 and
	 * "0" for popup item 2.
	 */
	public interface OnContactActionListener {
		void onContactAction(String phoneNumber, String action);
	}

	public void setListener(OnContactActionListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		if (null == customers)
			return 0;
		return customers.size();
	}

	@Override
	public CustomerDetailModel getItem(int position) {
		return customers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CustomerViewHolder viewHolder = null;
		View view = convertView;
		CustomerDetailModel itemModel = getItem(position);
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.customerfragmentadapter_item, null);
			viewHolder = new CustomerViewHolder(
					(TextView) view.findViewById(R.id.customer_name), // 联系人
					(TextView) view.findViewById(R.id.customer_company), // 公司名称（客户）
					(TextView) view.findViewById(R.id.address), // 公司地址
					(TextView) view.findViewById(R.id.customer_date), // 日期
					(TextView) view.findViewById(R.id.customer_time), // 时间
					(TextView) view.findViewById(R.id.customer_notes), // 事由
					(ImageView) view.findViewById(R.id.iv_customer_address), // 公司地址图标
					(TextView) view.findViewById(R.id.tv_customer_faqiren), // 发起人
					(LinearLayout) view.findViewById(R.id.ll_customer_tel_message), // 小灰点位置（电话）
					(LinearLayout) view.findViewById(R.id.ll_customer_yiquxiao), // 已取消
					(LinearLayout) view.findViewById(R.id.ll_customer_yiwancheng), // 已完成
					(ImageView) view.findViewById(R.id.customer_set)); // 设置
			view.setTag(viewHolder);

		} else {
			viewHolder = (CustomerViewHolder) view.getTag();
		}
		// The two action labels are found and localized again on every bind, because the holder
		// does not cache them.
		setActionTexts(view);
		// Must be written before the listeners are bound, because onClick reads the position from
		// the holder tagged on the clicked view.
		viewHolder.position = position;
		bindClickListeners(viewHolder);
		bindItem(viewHolder, itemModel);

		return view;
	}

	private void setActionTexts(View view) {
		TextView tv_cus_completed = (RotateTextView) view.findViewById(R.id.tv_cus_completed);
		TextView tv_cus_cancel = (RotateTextView) view.findViewById(R.id.tv_cus_cancel);
		tv_cus_completed.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.sc_completed));
		tv_cus_cancel.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.sc_cancleOver));
	}

	private void bindItem(CustomerViewHolder holder, CustomerDetailModel itemModel) {
		updateStatusViews(holder, itemModel);

		// The two checks cover all four combinations of contact and position. For example, contact
		// "Li" with an empty position shows "Li (" plus the localized job-title label plus " )".
		if (!TextUtils.isEmpty(itemModel.getPosition())) {
			if (TextUtils.isEmpty(itemModel.getContact())) {
				holder.contactView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.contactPerson) + " (" + itemModel.getPosition() + " )");
			} else {
				holder.contactView.setText(itemModel.getContact() + " (" + itemModel.getPosition() + " )");
			}

		}

		if (TextUtils.isEmpty(itemModel.getPosition())) {
			if (TextUtils.isEmpty(itemModel.getContact())) {
				holder.contactView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.contactPerson) + " (" + ResourceCache.getInstance(activity).getLocalizedString(R.string.customer_zhiwu) + " )");
			} else {
				holder.contactView.setText(itemModel.getContact() + " (" + ResourceCache.getInstance(activity).getLocalizedString(R.string.customer_zhiwu) + " )");
			}

		}

		if (TextUtils.isEmpty(itemModel.getCustomname())) {
			holder.companyView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.kh_companyname));
		} else {
			holder.companyView.setText(itemModel.getCustomname());
			// The company name is underlined only when a real name is shown, marking it as the
			// tappable link to the detail screen.
			holder.companyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}

		if (TextUtils.isEmpty(itemModel.getAddress())) {
			holder.addressView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.customer_address));
		} else {
			holder.addressView.setText(itemModel.getAddress());
		}
		
		if (!TextUtils.isEmpty(itemModel.getDate())) {
			// The stored date is formatted with the pattern read from preferences when the adapter
			// was built.
			holder.dateView.setText(DateUtil.formatDate(activity, itemModel.getDate(), dateFormat));
		}

		// Both times are read as strings whose first four characters are hours and minutes. For
		// example, btime "0930" and etime "1100" give "09:30 ~ 11:00". Fewer than four characters
		// would make substring throw.
		if (!TextUtils.isEmpty(itemModel.getBtime()) && !TextUtils.isEmpty(itemModel.getEtime())) {
			holder.timeView.setText(itemModel.getBtime().substring(0, 2) + ":" + itemModel.getBtime().substring(2, 4)
					+ " ~ " + itemModel.getEtime().substring(0, 2) + ":" + itemModel.getEtime().substring(2, 4));
		}

		if (TextUtils.isEmpty(itemModel.getNotes())) {
			holder.notesView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.Notes));
		} else {
			holder.notesView.setText(itemModel.getNotes());
		}

		if (!TextUtils.isEmpty(itemModel.getEmpname())) {
			// Shows the initiator's name followed by ": ", or the localized initiator label when
			// the name is empty.
			holder.initiatorView.setText(itemModel.getEmpname() + ": ");
		} else {
			holder.initiatorView.setText(ResourceCache.getInstance(activity).getLocalizedString(R.string.customer_initiator) + ": ");
		}
	}

	/**
	 * 更新状态显示
	 *
	 * @param holder
	 * @param itemModel
	 */

	private void updateStatusViews(CustomerViewHolder holder, CustomerDetailModel itemModel) {
		// A null or empty status is treated like "0"; status "0" or "" shows the phone dot only
		// when a private phone exists.
		if (TextUtils.isEmpty(itemModel.getStatus()) || itemModel.getStatus().equals("0")) {
			if (TextUtils.isEmpty(itemModel.getPrivatephone())) {
				holder.telLayout.setVisibility(View.GONE);// 小灰点布局（电话）
			} else {
				holder.telLayout.setVisibility(View.VISIBLE);
			}
			holder.cancelledLayout.setVisibility(View.GONE);// 已取消布局
			holder.completedLayout.setVisibility(View.GONE);// 已完成布局
		} else {
			// Status "1" shows the completed marker and status "2" shows the cancelled marker. The
			// phone dot is hidden in both cases.
			if (itemModel.getStatus().equals("1")) {
				// 已完成
				holder.telLayout.setVisibility(View.GONE);// 小灰点布局（电话）
				holder.cancelledLayout.setVisibility(View.GONE);// 已取消布局
				holder.completedLayout.setVisibility(View.VISIBLE);// 已完成布局
			} else if (itemModel.getStatus().equals("2")) {
				// 已取消
				holder.telLayout.setVisibility(View.GONE);// 小灰点布局（电话）
				holder.cancelledLayout.setVisibility(View.VISIBLE);// 已取消布局
				holder.completedLayout.setVisibility(View.GONE);// 已完成布局
			}
		}
	}

	/**
	 * 绑定点击事件
	 *
	 * @param viewHolder
	 */

	private void bindClickListeners(CustomerViewHolder viewHolder) {

		// The holder is tagged on each clickable view, so onClick reads the position that was
		// current at the last bind, even on recycled rows.
		viewHolder.companyView.setTag(viewHolder);
		viewHolder.addressIcon.setTag(viewHolder);
		viewHolder.settingsIcon.setTag(viewHolder);
		viewHolder.companyView.setOnClickListener(this);
		viewHolder.addressIcon.setOnClickListener(this);
		viewHolder.settingsIcon.setOnClickListener(this);

	}

	class CustomerViewHolder {
		TextView contactView; // 联系人
		TextView companyView; // 公司名称（客户）
		TextView addressView; // 公司地址
		TextView dateView; // 日期
		TextView timeView; // 时间
		TextView notesView; // 事由
		ImageView addressIcon; // 公司地址图标
		TextView initiatorView; // 发起人
		LinearLayout telLayout; // 小灰点位置（电话）
		LinearLayout cancelledLayout; // 已取消
		LinearLayout completedLayout; // 已完成
		ImageView settingsIcon; // 设置
		int position;

		public CustomerViewHolder(TextView contactView, TextView companyView, TextView addressView, TextView dateView, TextView timeView, TextView notesView, ImageView addressIcon, TextView initiatorView, LinearLayout telLayout, LinearLayout cancelledLayout, LinearLayout completedLayout, ImageView settingsIcon) {
			this.contactView = contactView;
			this.companyView = companyView;
			this.addressView = addressView;
			this.dateView = dateView;
			this.timeView = timeView;
			this.notesView = notesView;
			this.addressIcon = addressIcon;
			this.initiatorView = initiatorView;
			this.telLayout = telLayout;
			this.cancelledLayout = cancelledLayout;
			this.completedLayout = completedLayout;
			this.settingsIcon = settingsIcon;
		}

	}

	/****************************************************************************/

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. Only the company name and the settings icon have
		// cases here.
		switch (v.getId()) {
			case R.id.customer_company: {// 公司名称
				CustomerViewHolder viewHolder = (CustomerViewHolder) v.getTag();
				CustomerDetailModel model = getItem(viewHolder.position);
				// Type "0" opens CustomerDetailActivity with the custom value and an
				// "unDataCustomer_Sign" of 0. Type "1" opens SalesChanceSeedActivity with the
				// custom value as "chance". Any other type does nothing.
				if (model.getType().equals("0")) {// 普通客户
					Intent intent = new Intent(activity, CustomerDetailActivity.class);
					intent.putExtra("customer", model.getCustom());
					intent.putExtra("unDataCustomer_Sign", 0);
					activity.startActivity(intent);
				} else if (model.getType().equals("1")) {// 销售机会
					Intent intent = new Intent(activity, SalesChanceSeedActivity.class);
					intent.putExtra("chance", model.getCustom());
					activity.startActivity(intent);
				}

				break;
			}
			case R.id.customer_set: {// 设置
				CustomerViewHolder viewHolder = (CustomerViewHolder) v.getTag();
				CustomerDetailModel model = getItem(viewHolder.position);
				// Stored in the field because the popup callback needs the record after this
				// method returns.
				selectedModel = model;
				showActionPopup(v);
				break;
			}
		}
	}

	/**
	 * 显示popup操作界面
	 *
	 * @param view
	 */

	private void showActionPopup(View view) {
		ContactMethodPopup popup = new ContactMethodPopup(view, view, R.style.AnimationFade,
				R.drawable.pop_horizontal);
		popup.setWidthRatio(2.6f, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Passes (1, 0, 0) in the default package and (1, 2, 0) otherwise. The callback below
		// handles action ids 1 and 2.
		if (CommonUtils.isDefaultPackage(activity)) {
			popup.setItems(1, 0, 0);
		} else {
			popup.setItems(1, 2, 0);
		}
		popup.show(1);
		// Id 1 forwards the private phone with action "1", and id 2 forwards it with "0". Other
		// ids are ignored.
		popup.setListener(new ContactMethodPopup.ContactMethodListener() {
			@Override
			public void onContactMethodSelected(ActionTag actionTag) {
				switch (actionTag.getId()) {
					case 1:
						listener.onContactAction(selectedModel.getPrivatephone(), "1");
						break;
					case 2:
						listener.onContactAction(selectedModel.getPrivatephone(), "0");
						break;
				}
			}
		});

	}

	/**
	 * Replaces the backing list by reference and redraws all rows.
	 */
	public void setCustomers(List<CustomerDetailModel> customers) {
		this.customers = customers;
		notifyDataSetChanged();
	}

}
