/*
 * Binds overtime applications to RecyclerView rows through BaseMultiItemQuickAdapter, using a
 * single item type 0 backed by one layout. Each bind maps the status code to a localized label and
 * color, formats the date and hours, attaches click handlers that forward the item to the
 * registered OnItemClickListener2, and toggles the unread marker for the document.
 */
package com.dorrafen.psa.activity.overtime_application;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.model.OvertimeApplication_Bean;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UserManager;

import java.util.List;

/** 
 * 加班申请列表中RecyclerView的适配器类
 */

public class OvertimeApplicationRecyclerAdapter extends BaseMultiItemQuickAdapter<OvertimeApplication_Bean, BaseViewHolder> {
	
	private Context context;
	private OnItemClickListener2 listener;

	//加班是列表状态 0-待提交 1-待审批 2-通过 3-拒绝
	private String statusToSubmit = "0";
	private String statusPending = "1";
	private String statusApproved = "2";
	private String statusRejected = "3";

	public OvertimeApplicationRecyclerAdapter(List<OvertimeApplication_Bean> data, Context context) {
		super(data);
		this.context = context;
		addItemType(0, R.layout.overtime_listview_item);
	}
	
	/**
	 * Must be set before rows are bound: convert attaches click handlers only while a listener is
	 * present, so rows bound earlier get none until they are bound again.
	 */
	public void setOnItemOperationListener(OnItemClickListener2 listener) {  
        this.listener = listener;  
    } 
	
	/**
	 * 绑定列表项数据
	 */
	@Override
    protected void convert(final BaseViewHolder helper, final OvertimeApplication_Bean item) {
		ResourceCache rc = ResourceCache.getInstance(context);
		
		//加班描述
		helper.setText(R.id.tv_desc, item.getDesc());
		
		// A status outside the four known codes leaves the label empty and the color 0, which is a
		// fully transparent ARGB value.
		String status = "";
		int color = 0;
		if (statusToSubmit.equals(item.getStatus())) {
			status = rc.getLocalizedString(R.string.expense_doc_tosubmit);
			color = context.getResources().getColor(R.color.Black);
		} else if (statusRejected.equals(item.getStatus())) {
			status = rc.getLocalizedString(R.string.ts_reject);
			color = context.getResources().getColor(R.color.red);
		} else if (statusPending.equals(item.getStatus())) {
			status = rc.getLocalizedString(R.string.pending);
			color = context.getResources().getColor(R.color.orange);
		} else if (statusApproved.equals(item.getStatus())) {
			status = rc.getLocalizedString(R.string.approved);
			color = context.getResources().getColor(R.color.greay);
		}
		//审批状态
		helper.setText(R.id.tv_state, status);
		helper.setTextColor(R.id.tv_state, color);
		
		//日期
		helper.setText(R.id.tv_from_toTime, UserManager.getInstance().formatDate(item.getDate()));
		//小时数
		helper.setText(R.id.tv_hours, DialogHelper.getInstance().formatAmount(item.getHours()) + " " + rc.getLocalizedString(R.string.Hours));
		
		if (listener != null) {  
            helper.itemView.setOnClickListener(new View.OnClickListener() {  
                @Override  
                public void onClick(View v) {  
                    // A click reports position 0 rather than the adapter position; the
                    // controller's handler uses only the item.
                    listener.onItemClick(item, 0, "");  
                }
            });  
            helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {  
                @Override  
                public boolean onLongClick(View v) {  
                	listener.onItemLongClick(item, helper.getAdapterPosition(), "");  
                    // Returning false leaves the long press unconsumed, so a context menu
                    // registered on the RecyclerView can still open after the listener has
                    // recorded the item.
                    return false;
                }  
            });  
        }
		
		TextView tv = (TextView) helper.getView(R.id.tv_readflag);
        // Whether the read-flag view is visible depends on what was saved for this docid under the
        // overtime module key.
        DialogHelper.loadAndToggleVisibility(context, CookieTool.ModuleKeys.otApp, item.getDocid(), tv);
	}

}
