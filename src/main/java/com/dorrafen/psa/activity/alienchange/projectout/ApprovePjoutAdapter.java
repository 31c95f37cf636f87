/*
 * Backs a list of approval rows, each showing a selection icon, an employee header, a formatted
 * date, two description texts, the reviewer after a localized label, and an unread marker. Row
 * views are recycled through a ViewHolder kept as the view's tag. Tapping a row opens
 * ApprovePjoutInfoActivity with the request id, employee name, the whole list, the row position
 * and the total, then marks that row read and redraws. getView relies on the inflater, context,
 * date format and label that only the two-argument constructor sets.
 */
package com.dorrafen.psa.activity.alienchange.projectout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.io.Serializable;
import java.util.List;

public class ApprovePjoutAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Held by reference, not copied, so select, deselect and setAllLongClick change the caller's
     * beans in place; the whole list is also handed to the detail screen.
     */
    private List<ApprovePjoutBean> items;
    private LayoutInflater inflater;
    private Context context;
    private String dateFormat, processorsLabel;
    /**
     * Set only by setData and sent as the "total" extra; it stays 0 when the list comes from the
     * constructor.
     */
    protected int itemTotal;

    public ApprovePjoutAdapter() {
    }
    
    /**
     * Only the bean flag changes and no refresh is requested, so the icon updates on the next
     * getView or notifyDataSetChanged.
     */
    public void select(int position) {
        ApprovePjoutBean bean = getItem(position);
        bean.setIsSelected(true);
    }
    
    public void deselect(int position) {
        ApprovePjoutBean bean = getItem(position);
		bean.setIsSelected(false);
    }
    
    @Override
    public int getCount() {
        // A null list shows as an empty list rather than failing.
        if (items == null) {
            return 0;
        }
        return items.size();
    }
    
    @Override
	public View getView(final int position, View convertView, ViewGroup parent)
    {
        ApprovePjoutBean bean = getItem(position);
        ViewHolder holder = null;
        // A view is reused only if it carries a holder tag; otherwise a fresh row is inflated and
        // tagged.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.approvepjout_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
		// The icon is set on every bind, so a recycled row never keeps the previous item's
		// selection.
		if (bean.isSelected()) {
			holder.checkImage.setBackgroundResource(R.drawable.selproj02);
		} else {
			holder.checkImage.setBackgroundResource(R.drawable.selproj01);
		}
		holder.checkLayout.setVisibility(View.VISIBLE);
		TelePhoneUtils.getIntance().showHeader(bean.getEmpid(), holder.avatar, holder.nameText, holder.employeeText);
		holder.item2Text.setText(DateUtil.formatDate(context, bean.getDate(), dateFormat));
		holder.item3Text.setText(bean.getProjdesc());
		holder.item5Text.setText(bean.getDesc());
		String reviewedbyName = bean.getReviewedby();
		holder.reviewedByText.setText(processorsLabel + reviewedbyName);
		
		// The holder goes on the clickable layout, and the position is rewritten on each bind, so
		// onClick resolves the bean the row shows now.
		holder.itemLayout.setOnClickListener(this);
		holder.itemLayout.setTag(holder);
		holder.position = position;
		
        // Only the exact string "0" shows the unread marker; any other value, null included, hides
        // it.
        if ("0".equals(bean.getReadflag())) {
        	holder.readFlagText.setVisibility(View.VISIBLE);
        } else {
        	holder.readFlagText.setVisibility(View.GONE);
        }
		return convertView;
	}
    
    class ViewHolder {
    	
        public int position;
        private TextView nameText, item2Text, item3Text, item5Text;
        private LinearLayout itemLayout, checkLayout;
        private ImageView checkImage;
        public RoundedImageView avatar;
        private TextView employeeText;
        public TextView readFlagText;
        public TextView reviewedByText;
        
        public ViewHolder(View convertView) {
        	nameText = (TextView) convertView.findViewById(R.id.tv_empname);
            item2Text = (TextView) convertView.findViewById(R.id.ApprovePjoutList_item2);
            item3Text = (TextView) convertView.findViewById(R.id.ApprovePjoutList_item3);
            item5Text = (TextView) convertView.findViewById(R.id.ApprovePjoutList_item5);
            itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_ApprovePjoutList_item);
            checkLayout = (LinearLayout) convertView.findViewById(R.id.layout_ApprovePjoutList_image_check);
            checkImage = (ImageView) convertView.findViewById(R.id.ApprovePjoutList_image_check);
            avatar = (RoundedImageView)convertView.findViewById(R.id.iv_employee);
            employeeText = (TextView)convertView.findViewById(R.id.tv_employee);
            readFlagText = (TextView)convertView.findViewById(R.id.tv_readflag);
            reviewedByText = (TextView)convertView.findViewById(R.id.tv_reviewedby);
        }
    }

    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.ll_ApprovePjoutList_item:
    		Intent detailIntent = new Intent(context, ApprovePjoutInfoActivity.class);
    		ViewHolder holder = (ViewHolder) v.getTag();
    		ApprovePjoutBean bean = getItem(holder.position); 
    		Bundle bundle = new Bundle();
    		bundle.putString("reqid", bean.getReqid());
    		bundle.putString("docemp", bean.getEmpname());
    		// The cast throws ClassCastException unless the list implementation is Serializable,
    		// as ArrayList is.
    		bundle.putSerializable("NextModel", (Serializable)items);
    		bundle.putInt("position", holder.position);
    		bundle.putInt("total", itemTotal);
    		detailIntent.putExtras(bundle);
    		context.startActivity(detailIntent);
    		// An unread row is flagged read locally after the detail screen starts, and the redraw
    		// hides its marker.
    		if ("0".equals(bean.getReadflag())) {
    			bean.setReadflag("1");
        		notifyDataSetChanged();
    		}
    		break;
    	default:
    		break;
    	}
    	
    }

    public ApprovePjoutAdapter(Activity context, List<ApprovePjoutBean> items) {
        this.context = context;
        this.items = items;
		inflater = LayoutInflater.from(context);
		// The date format falls back to an empty string when the preference is absent.
		SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = preferences.getString("dateformat", "");
		// The label gets a colon and two spaces so the reviewer name can follow it directly.
		processorsLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors)+":  ";
    }

	/**
	 * Flags every bean; this needs a non-null list and requests no redraw.
	 */
	public void setAllLongClick() {
		for (int i = 0 ; i < items.size(); i++) {
    		ApprovePjoutBean bean = getItem(i);
    		bean.setIsLongClick(true);
    	}
	}

	@Override
    public ApprovePjoutBean getItem(int position) {
        return items.get(position);
    }

    /**
     * Swaps the list and total together, then redraws.
     */
    public void setData(List<ApprovePjoutBean> data, int total) {
        this.items = data;
        this.itemTotal = total;

        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
