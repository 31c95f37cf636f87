/*
 * Binds customer address models to list rows and handles taps on each row's star and action
 * images. Each row shows a name (with a looked-up type when one is set), a province, a city, and a
 * star whose image depends on the address status. Rows are reused through an AddressViewHolder
 * kept as the row tag, and that same holder is also the tag of the star and action images, so
 * onClick can find the row's position. Tapping the action image passes the address text to
 * MapNavigator, and tapping a star with status "0" posts an import request whose result goes to
 * the Handler supplied by the owning screen.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.map.MapNavigator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomerAddressAdapter extends BaseAdapter implements View.OnClickListener{
	private Context context;
	private List<CustomerAddressModel> addresses ;
	private TimerDialog progressDialog;
	private DataHelper httpManager ;
	
	//用戶信息
	private Map<String, String> userInfo;
	private String token = "";
	private String importUrl = "";
	private String customerId;
	private Handler handler;
	/**
	 * Stays none until the constructor reads the approve mode; the no-argument constructor leaves
	 * it none.
	 */
	protected CrmPrivilegeCache.PrivilegeMode privilegeMode = CrmPrivilegeCache.PrivilegeMode.none;
	/**
	 * Lookup entries used by getView to turn an address type code into a display label.
	 */
	private List<LookupModel> addressTypes = new ArrayList<LookupModel>();
	
	/**
	 * Star clicks are wired only when this is "1" and the privilege mode allows it; any other
	 * value, including the empty default, leaves stars inert.
	 */
	protected String editable = "";
	
	/**
	 * Leaves context, list and handler unset, so getCount reports 0 until setAddresses supplies a
	 * list.
	 */
	public CustomerAddressAdapter() {}

	public CustomerAddressAdapter(Context context, List<CustomerAddressModel> customAddresss, Handler handler, String customerId, String editable) {
		super();
		this.context = context;
		this.addresses = customAddresss;
		this.handler = handler;
		this.customerId = customerId;
		this.editable = editable;
		httpManager = DataHelper.getInstance();
		this.privilegeMode = CrmPrivilegeCache.getInstance(context).getApproveMode();
		this.addressTypes = LookupCache.getInstance(context).getLookupList("addressType");
	}

	/**
	 * Keeps the caller's list and redraws. The dialog passed here is the one importAddress shows;
	 * until this is called, import runs without a dialog because of the null check there.
	 */
	public void setAddresses(List<CustomerAddressModel> addresses, TimerDialog progressDialog) {
		this.addresses = addresses;
		this.progressDialog = progressDialog;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		if(addresses == null){
			return 0;
		}else{
			return addresses.size();
		}
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		CustomerAddressModel addressgetvo = getItem(position);
		
		AddressViewHolder holder = null;
		if(view==null){
			// Inflated with a null parent, and the holder is created once per new row, then
			// recovered from the tag when Android recycles the view.
			view = LayoutInflater.from(context).inflate(R.layout.customerdetailadapter_item3,null);
			holder = new AddressViewHolder(
					(TextView) view.findViewById(R.id.tv_address_place),
					(TextView) view.findViewById(R.id.tv_address_province),
					(TextView) view.findViewById(R.id.tv_address_city),
					(ImageView)view .findViewById(R.id.iv_customerdetail_xingxing),
					(ImageView)view .findViewById(R.id.iv_customer_address));
			view.setTag(holder);
		}else{
			holder = (AddressViewHolder) view.getTag();
		}
		// Refreshed on every bind because a recycled row carries a holder from an earlier
		// position; without this, clicks would act on the wrong item.
		holder.position = position;
		holder.addressActionView.setTag(holder);
		holder.addressActionView.setOnClickListener(this);
		
		// 添加权限点亮星星,创建者跳转到详情可以点星星
		if ((privilegeMode.equals(CrmPrivilegeCache.PrivilegeMode.all) || privilegeMode.equals(CrmPrivilegeCache.PrivilegeMode.edit)) && "1".equals(editable)) {
			holder.starView.setOnClickListener(this);
			holder.starView.setTag(holder);
		}
		// Example: with type empty and name "Office", the row reads "Office"; with a type whose
		// label is "Billing" and no name, it reads the localized default followed by " (Billing)".
		if (TextUtils.isEmpty(addressgetvo.getType())) {
			if (TextUtils.isEmpty(addressgetvo.getAddressname())) {
				holder.addressNameView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.customer_address));
			} else{
				holder.addressNameView.setText(addressgetvo.getAddressname());
			}
		} else{
			String type = LookupCache.getLookupValue(context,addressTypes ,addressgetvo.getType());
			if (TextUtils.isEmpty(addressgetvo.getAddressname())) {
				holder.addressNameView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.customer_address) + " (" + type + ")");
			} else{
				holder.addressNameView.setText(addressgetvo.getAddressname() + " (" + type + ")");
			}
		}
		// Visibility is set in both branches because a recycled row may have been hidden or shown
		// by a previous item. The placeholder text is still written when the view is hidden.
		if (TextUtils.isEmpty(addressgetvo.getProvince())) {
			holder.provinceView.setVisibility(View.GONE);
			holder.provinceView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.customer_zhousheng));
		} else {
			holder.provinceView.setVisibility(View.VISIBLE);
			holder.provinceView.setText(addressgetvo.getProvince());
		}
		if (TextUtils.isEmpty(addressgetvo.getCity())) {
			holder.cityView.setVisibility(View.GONE);
			holder.cityView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.customer_city));
		} else {
			holder.cityView.setVisibility(View.VISIBLE);
			holder.cityView.setText(addressgetvo.getCity());
		}
		
		// Only "1" selects the first drawable; every other status, including "0", gets the second.
		if(addressgetvo.getStatus().equals("1")){
			holder.starView.setBackgroundResource(R.drawable.xinghao);
		}else{
			holder.starView.setBackgroundResource(R.drawable.xinghao1);
		}
		
		return view;
	}

	@Override
	public void onClick(View v) {
		// One listener serves both images and dispatches on the view id; each image carries the
		// row holder as its tag.
		switch (v.getId()) {
		case R.id.iv_customerdetail_xingxing:
			AddressViewHolder hd = (AddressViewHolder) v.getTag();
			CustomerAddressModel addressGetVo = getItem(hd.position);
			// A star on an address whose status is "1" ignores the tap; only status "0" sends an
			// import.
			if (addressGetVo.getStatus().equals("0")) {
				importAddress(addressGetVo);
			}
			break;
		case R.id.iv_customer_address:
			AddressViewHolder hd2 = (AddressViewHolder) v.getTag();
			CustomerAddressModel addressGetVo2 = getItem(hd2.position);
			// The cast requires the context given to the constructor to be an Activity.
			MapNavigator.navigateTo((Activity) context, addressGetVo2.getAddress());
			break;
		}
	}
	@Override
	public CustomerAddressModel getItem(int position) {
		return addresses.get(position);
	}
	/**
	 * Reads the token, the employee id and the base URL from CookieTool, appends the import path
	 * and the encoded query, and posts the address text and customer id. The reply is delivered to
	 * the handler, not back to this adapter.
	 */
	private void importAddress(CustomerAddressModel addressGetVo) {
		token = CookieTool.getValue(context, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, Context.MODE_MULTI_PROCESS);
		userInfo = CookieTool.getValues(context, CookieTool.WorkTimeKeys.loginTime, new String[] { CookieTool.SessionKeys.empId });

		importUrl = CookieTool.getValue(context,CookieTool.SessionKeys.loginUrl,CookieTool.SessionKeys.loginUrl,Context.MODE_MULTI_PROCESS);
		importUrl = importUrl + "/app/custom/importaddress";
		try {
			// If encoding throws, importUrl keeps the path without a query string and the request
			// is still sent.
			importUrl = importUrl + "?" + "token=" +  URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode(userInfo.get("empid"), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.add("address", addressGetVo.getAddress());
		params.add("customer", customerId);
		if (progressDialog != null) {
			progressDialog.show();
		}
		httpManager.submitCustomerRemark(handler, importUrl, params);
	}
	
	class AddressViewHolder {
		int position;
		TextView addressNameView;
		TextView provinceView;
		TextView cityView;
		ImageView starView;
		ImageView addressActionView;
		
		public AddressViewHolder(TextView addressNameView, TextView provinceView, TextView cityView, ImageView starView, ImageView addressActionView) {
			super();
			this.addressNameView = addressNameView;
			this.provinceView = provinceView;
			this.cityView = cityView;
			this.starView = starView;
			this.addressActionView = addressActionView;
		}
	} 
}
