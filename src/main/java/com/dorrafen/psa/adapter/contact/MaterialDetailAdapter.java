/*
 * Feeds a list of material detail records into list rows, each showing a quantity, a description
 * and a unit of measure. getView inflates a row layout only when no reusable row with a holder is
 * offered, caches the three text views in a MaterialDetailHolder stored as the row's tag, and then
 * hands the record and holder to bindHolder to fill in the text.
 */
package com.dorrafen.psa.adapter.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.model.MaterialDetailListModel;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.List;

/**
 * 物料明细视图的adapter
 */
public class MaterialDetailAdapter extends BaseAdapter {

	// 上下文
	private Context context;
	
	// 物料明细的集合
	private List<MaterialDetailListModel> materials;
	
	/**
	 * Keeps the caller's list itself rather than a copy; a null list is allowed and makes getCount
	 * report zero rows.
	 */
	public MaterialDetailAdapter(Context context, List<MaterialDetailListModel> materials) {
		this.context = context;
		this.materials = materials;
	}
	
	// 显示相对应的数据
	private void bindHolder(MaterialDetailListModel material, MaterialDetailHolder holder) {
		
		holder.quantityView.setText(CommonUtils.formatDecimal(material.getUseqty(), 2));
		
		holder.descView.setText(material.getMatdesc());
		holder.uomView.setText(material.getUomdesc());
	}
	
	@Override
	public int getCount() {
		if(null == materials) {
			return 0;
		}
		return this.materials.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MaterialDetailListModel material = getItem(position);
		MaterialDetailHolder holder = null;
		// 首次进入页面创建所有相关view
		if(null == convertView || null == convertView.getTag()) {
			convertView = 
					LayoutInflater.from(context).inflate(R.layout.materialdetailadapter_item, null);

			holder = new MaterialDetailHolder(
					(TextView) convertView.findViewById(R.id.tv_material_dts),
					(TextView) convertView.findViewById(R.id.tv_materials),
					(TextView) convertView.findViewById(R.id.tv_material_cts));

			convertView.setTag(holder);							
		} else {
			holder = (MaterialDetailHolder) convertView.getTag();
		}
		bindHolder(material, holder);
		return convertView;
	}

	@Override
	public MaterialDetailListModel getItem(int position) {
		// There is no null check here because the list only asks for positions below getCount,
		// which is zero when the list is null.
		return this.materials.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 物料明细列表项的viewHolder
	 */
	class MaterialDetailHolder{
		
		private TextView quantityView;
		
		private TextView descView;
		
		private TextView uomView;
					
		//instantiate the holder with the suitable element
		public MaterialDetailHolder(TextView quantityView, TextView descView,
				TextView uomView) {
			super();
			this.quantityView = quantityView;
			this.descView = descView;
			this.uomView = uomView;
		}
	}

}
