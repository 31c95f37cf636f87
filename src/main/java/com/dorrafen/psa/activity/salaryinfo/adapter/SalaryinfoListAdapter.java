/*
 * Shows salary-info requests as list rows, reusing each row's views through a holder kept as the
 * row's tag. Tapping a row's check area flips that model's selected flag and adds it to, or
 * removes it from, a selection list the caller owns. Tapping the row's top area opens the
 * request's detail screen and marks an unread row as read. The item list is replaced through
 * setItems, and the model flags are changed in place, so the adapter and its caller see the same
 * objects.
 */
package com.dorrafen.psa.activity.salaryinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.salaryinfoapps.model.SalaryinfoMainModel;
import com.dorrafen.psa.activity.userdefined.activity.UserDefinedDetailActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

public class SalaryinfoListAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * A row counts as unread when its readflag equals "0". Opening an unread row sets the flag to
	 * "1", which hides its marker on the next bind.
	 */
	private String readFlagUnread="0";
	private String readFlagRead="1";
    /**
     * The holder is the tag of the row view and of both clickable layouts, so onClick can get the
     * row position back from whichever view was tapped.
     */
    class ViewHolder {
    	LinearLayout checkLayout;
        ImageView checkIcon;
        LinearLayout topLayout;

        TextView empNameView;
        TextView reqDateView;
        TextView descView;
        TextView readFlagView;

        ImageView employeeIcon;
        TextView employeeView;
        TextView reviewedByView;
        /**
         * Rows are recycled, so getView rewrites this on every bind. A click then always resolves
         * to the row's current model.
         */
        int position;

      
    }
    private Context context;
    private List<SalaryinfoMainModel> items;
    /**
     * The same list object the caller passed in. toggleSelection changes it directly, so the
     * caller sees the current selection without any callback.
     */
    private List<SalaryinfoMainModel> selectedItems;
    private LayoutInflater inflater;
    
    private String reqTypeKey;
	private String reqStatusKey;
	private String dateFormat;
	private String reviewedByLabel;
	
    public SalaryinfoListAdapter(Context context, List<SalaryinfoMainModel> items, List<SalaryinfoMainModel> sItems , String reqType , String reqStatus) {
        this.context = context;
        this.items = items;
        this.selectedItems = sItems;
        this.reqTypeKey = reqType;
        this.reqStatusKey = reqStatus;
        this.inflater = LayoutInflater.from(context);
        // Read once at construction from the "config" preferences. If no format is saved, an empty
        // pattern goes to DateUtil for every row.
        this.dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        // Built once with two trailing spaces. bindView appends each row's reviewer to it.
        this.reviewedByLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
    }
    
    public void setItems(List<SalaryinfoMainModel> items) {
    	this.items = items;
    	this.notifyDataSetChanged();
    }
  
    @Override
    public int getCount() {
        // A null list counts as zero rows. getItem does no such check.
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    @Override
    public SalaryinfoMainModel getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SalaryinfoMainModel item = this.getItem(position);

        ViewHolder viewHolder ;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.salary_main_item, null);
            viewHolder = new ViewHolder();
            viewHolder.checkLayout = (LinearLayout)convertView.findViewById(R.id.linear_check);
            viewHolder.checkIcon = (ImageView)convertView.findViewById(R.id.ig_check);
            viewHolder.topLayout = (LinearLayout)convertView.findViewById(R.id.linear_top);
            viewHolder.empNameView = ( (TextView) convertView.findViewById(R.id.tv_empname));
            viewHolder.reqDateView = ( (TextView) convertView.findViewById(R.id.tv_reqdate));
            viewHolder.descView = ( (TextView) convertView.findViewById(R.id.tv_desc));
            viewHolder.readFlagView = ( (TextView) convertView.findViewById(R.id.tv_readflag));
            viewHolder.employeeIcon = ( (ImageView) convertView.findViewById(R.id.iv_employee));
            viewHolder.employeeView = ( (TextView) convertView.findViewById(R.id.tv_employee));
            viewHolder.reviewedByView = ( (TextView) convertView.findViewById(R.id.tv_reviewedby));
            
            convertView.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder) convertView.getTag();
        }

        // Set on both new and recycled rows, because a recycled holder still holds the position of
        // the row it showed before.
        viewHolder.position = position;
        viewHolder.checkLayout.setOnClickListener(this);
        viewHolder.checkLayout.setTag(viewHolder);
        viewHolder.topLayout.setOnClickListener(this);
        viewHolder.topLayout.setTag(viewHolder);
        bindView(viewHolder, item);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_check:
                ViewHolder sender = (ViewHolder) v.getTag();
                toggleSelection(sender, sender.position);
                break;
            case R.id.linear_top: {
            	ViewHolder viewHolder = (ViewHolder) v.getTag();
                SalaryinfoMainModel model = getItem(viewHolder.position);
                // Passes the two keys given to the constructor, not values taken from the model.
                UserDefinedDetailActivity.startWithModelType(context, model.getReqid(), reqTypeKey,reqStatusKey,UserDefinedDetailActivity.TYPE_SALARYINFO);
           
                // Only an unread row changes. The refresh makes bindView hide its unread marker.
                if (readFlagUnread.equals(model.getReadflag())) {
                	model.setReadflag(readFlagRead);
                	notifyDataSetChanged();
                }
                break;
            }

            default:
                break;
        }
    }

    private void bindView(ViewHolder viewHolder, SalaryinfoMainModel m) {
        viewHolder.empNameView.setText(m.getEmpname());
        viewHolder.descView.setText(m.getDesc());
        viewHolder.reqDateView.setText(DateUtil.formatDate(context,m.getReqdate(), dateFormat));
        // selproj02 stands for selected and selproj01 for not selected. toggleSelection uses the
        // same pairing.
        if(m.isSelected()){
        	viewHolder.checkIcon.setBackgroundResource(R.drawable.selproj02);
        } else {
        	viewHolder.checkIcon.setBackgroundResource(R.drawable.selproj01);
        }
        		
        if (readFlagUnread.equals(m.getReadflag())) {
        	viewHolder.readFlagView.setVisibility(View.VISIBLE);
        } else {
        	viewHolder.readFlagView.setVisibility(View.GONE);
        }

		TelePhoneUtils.getIntance().showTodolistEmp(m.getEmpid(), viewHolder.employeeIcon,viewHolder.empNameView,
				viewHolder.employeeView, m.getEmpname());
		viewHolder.reviewedByView.setText(reviewedByLabel + m.getReviewedby());
  
    }

    /**
     * Changes the model's flag, the shared list and the icon right away, without
     * notifyDataSetChanged. The later rebind shows the same icon because bindView reads the same
     * flag.
     */
    public void toggleSelection(ViewHolder vh, int position) {
		if (this.getItem(position).isSelected()) {
			// The model is removed by List.remove, which finds the first element equal to this
			// one.
			selectedItems.remove(this.getItem(position));
			this.getItem(position).setSelected(false);
			vh.checkIcon.setBackgroundResource(R.drawable.selproj01);
        } else {
        	this.getItem(position).setSelected(true);
            selectedItems.add(this.getItem(position));
            vh.checkIcon.setBackgroundResource(R.drawable.selproj02);
        }
    }
}
