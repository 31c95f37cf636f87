/*
 * Backs a list of seals, reusing rows through a ViewHolder and writing each seal's name, manager,
 * type and organisation into them in bindItem. The order prefix and the type code are turned into
 * display text there, using localized captions fetched on each bind.
 */
package com.dorrafen.psa.activity.signapps.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.signapps.model.SignSeaLlistModel;
import com.dorrafen.psa.app.ResourceCache;

import java.util.List;

public class SignSeaListAdapter extends BaseAdapter {

	private List<SignSeaLlistModel> seals;
	private Context context;
	public SignSeaListAdapter(Context context,List<SignSeaLlistModel> seals) {
		super();
		this.context = context;
		this.seals = seals;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
		return seals != null ? seals.size() : 0;
	}

	@Override
	public SignSeaLlistModel getItem(int position) {
		return seals.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		SignSeaLlistModel seal = getItem(position);
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.signlistfragmentadapter_item, null);
			holder.nameView = (TextView)convertView.findViewById(R.id.tvYinZhangMing);
			holder.managerView = (TextView)convertView.findViewById(R.id.tvGuanLiRen);
			holder.typeView = (TextView)convertView.findViewById(R.id.tvYinZhangLeiXing);
			holder.orgView = (TextView)convertView.findViewById(R.id.tvDanWei);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		bindItem(seal, holder);
		return convertView;
	}
	
	
	private void bindItem(SignSeaLlistModel seal, ViewHolder holder) {
		ResourceCache rc = ResourceCache.getInstance(context);
		final String seaNum = seal.getOrder();
		// A non-empty order is put in brackets before the name, e.g. order "3" and name "Finance"
		// give "[3]Finance"; an empty or null order shows the name alone.
		if(!TextUtils.isEmpty(seaNum)){
			holder.nameView.setText("["+seaNum+"]"+seal.getName());
		}else{
			holder.nameView.setText(seal.getName());
		}
		holder.managerView.setText(rc.getLocalizedString(R.string.Sign_Manager) + ": " + seal.getManager());
		// Type "1" maps to the electronic label and "0" to the physical one; any other value, null
		// included, leaves the text after the caption and ": " empty.
		String type = "";
		if("1".equals(seal.getType())){
			type = rc.getLocalizedString(R.string.Sign_EelectronicType);
		}else if("0".equals(seal.getType())){
			type = rc.getLocalizedString(R.string.Sign_PhysicsType);
		}
		holder.typeView.setText(rc.getLocalizedString(R.string.Sign_SignType) + ": " + type);
		holder.orgView.setText(seal.getOrgname());
	}
	
	
	class ViewHolder{
		private TextView nameView;
		private TextView managerView;
		private TextView typeView;
		private TextView orgView;
	}
}
