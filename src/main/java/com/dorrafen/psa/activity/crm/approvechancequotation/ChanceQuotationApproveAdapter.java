/*
 * Feeds a list of quotation approval rows and fills them from ChanceQuotationApproveListModel
 * items. Each row is wrapped in a SlideView_LinearLayout. The constructor reads display settings
 * once: the currency flag, the profit flag, the date format and the processor label. bindData uses
 * these to decide which amount blocks show and whether a currency code is appended. getView
 * recycles rows through a tagged holder, then rebinds the click listener, the data and the
 * selection drawable, in that order. Tapping the user area opens
 * ApproveChanceQuotationDetailActivity with the whole list, the tapped position and the total, and
 * marks an unread item as read so the next redraw hides its marker.
 */
package com.dorrafen.psa.activity.crm.approvechancequotation;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.slideViewUtil.SlideView_LinearLayout;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.io.Serializable;
import java.util.List;

public class ChanceQuotationApproveAdapter extends BaseAdapter implements android.view.View.OnClickListener {
	
	private Context context;
    private List<ChanceQuotationApproveListModel> items;
    /**
     * A value of "0" shows bare amounts, and any other value appends the item's currency; both
     * flags hold "" until the Context constructor overwrites them.
     */
    protected String currencyFlag = "";
    /**
     * Only "1" makes the amount and profit layouts visible.
     */
    protected String profitFlag = "";
    /**
     * Passed to DateUtil.formatDate for the request date; it is empty when the "config"
     * preferences hold no "dateformat".
     */
    private String dateFormat;
    /**
     * Not shown in any row here; it is only forwarded to the detail screen as the "total" extra.
     */
    protected int total;
    /**
     * The localized processor string followed by a colon and two spaces, prefixed to each reviewer
     * name.
     */
    private String processorLabel;

    public ChanceQuotationApproveAdapter() {
    }

    /**
     * Only updates the model flag, so the checkbox drawable changes the next time bindSelection
     * runs; the caller must trigger a redraw such as notifyDataSetChanged.
     */
    public void selectItem(int position) {
        getItem(position).setSelecteds(true);
    }

    public void deselectItem(int position) {
        getItem(position).setSelecteds(false);
    }
    
    @Override
    public int getCount() {
        // A null list reports zero rows, so the list never calls getItem, which reads items
        // directly.
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ChanceQuotationApproveListModel item = getItem(position);
    	// Every view this adapter returns is the wrapper built below, so the cast holds for the
    	// rows it recycles.
    	SlideView_LinearLayout slideView_LinearLayout = (SlideView_LinearLayout) convertView;
        ApproveViewHolder holder = null;
        if (null == slideView_LinearLayout) {
        	convertView = LayoutInflater.from(context).inflate( R.layout.chancequotationapproveadapter_item, null);
        	// The inflated layout becomes the wrapper's content, and the holder searches the
        	// wrapper, so findViewById reaches the views inside the inflated layout.
        	slideView_LinearLayout = new SlideView_LinearLayout(context);
        	slideView_LinearLayout.setContentView1(convertView);
            holder = new ApproveViewHolder(slideView_LinearLayout);
            
            slideView_LinearLayout.setTag(holder);
        } else {
            holder = (ApproveViewHolder) slideView_LinearLayout.getTag();
        }
        // Rows are recycled, so the current position is stored on every bind, and onClick reads it
        // back through the holder tag.
        holder.position = position;
        bindClickListener(holder);
        bindData(holder, item);
        bindSelection(holder, item, slideView_LinearLayout);
        return slideView_LinearLayout;
    }

    private void bindSelection(ApproveViewHolder holder, ChanceQuotationApproveListModel item, SlideView_LinearLayout slideView_LinearLayout) {
        // Clears any slide view reference held by the model on each bind.
        item.slideView = null;
        boolean checked = item.isSelecteds();
        // selproj02 marks a selected item and selproj01 an unselected one; both branches set a
        // drawable so a recycled row never keeps an earlier item's state.
        if (checked) { 
        	holder.checkBox.setBackgroundResource(R.drawable.selproj02);
        } else {
        	holder.checkBox.setBackgroundResource(R.drawable.selproj01);
        }
    }

    private void bindData(ApproveViewHolder holder,
			ChanceQuotationApproveListModel item) {
    	// Both branches set visibility on every bind, because a recycled row may still carry the
    	// visibility set for an earlier item.
    	if ("1".equals(profitFlag)) {
    		holder.amountLayout.setVisibility(View.VISIBLE);
    		holder.profitLayout.setVisibility(View.VISIBLE);
        } else {
        	holder.amountLayout.setVisibility(View.GONE);
        	holder.profitLayout.setVisibility(View.GONE);
        }
    	holder.chanceNameView.setText(item.getChancedesc());
    	holder.reqDateView.setText(DateUtil.formatDate(context, item.getReqdate(), dateFormat));
    	holder.priceLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.Price));
    	// Example: a quote total of "1200" with currency "USD" shows "1200" when the flag is "0"
    	// and "1200 USD" otherwise; cost and profit below follow the same rule.
    	if (currencyFlag.equals("0")) {
    		holder.quoteView.setText(item.getQuotetotal());
        } else {
        	holder.quoteView.setText(item.getQuotetotal()+" "+item.getCurrency());
        }
    	holder.costLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.chance_cost));
    	if (currencyFlag.equals("0")) {
    		holder.costView.setText(item.getCosttotal());
        } else {
        	holder.costView.setText(item.getCosttotal()+" "+item.getCurrency());
        }
    	
    	holder.profitLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.chance_profit));
    	if (currencyFlag.equals("0")) {
    		holder.profitView.setText(item.getProfittotal());
        } else {
        	holder.profitView.setText(item.getProfittotal()+" "+item.getCurrency());
        }
    	
    	holder.notesView.setText(item.getNotes());
		
		// Only the value "0" shows the unread marker; onClick sets it to "1" after opening the
		// detail screen.
		if("0".equals(item.getReadflag())){
			holder.unreadView.setVisibility(View.VISIBLE);
		} else {
			holder.unreadView.setVisibility(View.GONE);
		}
		// Fills the avatar and the two employee text views from the employee id.
		TelePhoneUtils.getIntance().showHeader(item.getEmpid(), holder.avatarView, holder.employeeNameView, holder.employeeView);
		holder.reviewerView.setText(processorLabel + item.getReviewedby());//处理人
	}

	private void bindClickListener(ApproveViewHolder holder) {
        // The holder is stored on the clickable layout so onClick can recover the row's current
        // position from the view alone.
        holder.userLayout.setTag(holder);
        holder.userLayout.setOnClickListener(this);
	}

	@Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        // Only the user area is wired to this listener, so other ids fall through to default.
        case R.id.rll_user:
        	ApproveViewHolder holder = (ApproveViewHolder) v.getTag();
            ChanceQuotationApproveListModel item = getItem(holder.position);
            Intent intent = new Intent(context, ApproveChanceQuotationDetailActivity.class);
        	intent.putExtra("chanceid", item.getChanceid());
        	intent.putExtra("quoteid", item.getQuoteid());
        	intent.putExtra("MqttMsg", false);
        	intent.putExtra("empname", item.getEmpname());
        	// The cast requires the list implementation to be Serializable, such as ArrayList;
        	// otherwise it throws ClassCastException.
        	intent.putExtra("NextModel", (Serializable) items);
        	intent.putExtra("position", holder.position);//点击某项的位置
        	intent.putExtra("total", total);
        	context.startActivity(intent);
        	// The activity is started first, and then the model flips to read and
        	// notifyDataSetChanged rebinds the rows so the unread marker disappears.
        	if ("0".equals(item.getReadflag())) {
        		item.setReadflag("1");
        		notifyDataSetChanged();
    		}
            break;
        default:
            break;
        }

    }

    /**
     * Replaces the list reference without copying it and redraws; total is used only for the
     * detail screen extra.
     */
    public void setData(List<ChanceQuotationApproveListModel> items, int total) {
        this.items = items;
        this.total = total;
        notifyDataSetChanged();
    }

    @Override
    public ChanceQuotationApproveListModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    /**
     * Caches every view lookup for a row once, when the row is first created.
     */
    class ApproveViewHolder {

        public TextView notesView;
        public TextView costView;
        public int position;
        public ImageView checkBox;
        public RoundedImageView avatarView;
    	public TextView unreadView;
    	public TextView employeeView;
    	public TextView employeeNameView;
        public LinearLayout userLayout;
        public TextView submitView;
        public TextView deleteView;
        public TextView chanceNameView;
        public TextView reqDateView;
        public TextView priceLabel;
        public TextView costLabel;
        public TextView profitLabel;
        public TextView quoteView;
        public TextView profitView;
        public TextView reviewerView;
        public RelativeLayout amountLayout;
        public RelativeLayout profitLayout;

        public ApproveViewHolder(View convertView) {
        	checkBox = (ImageView) convertView
        			.findViewById(R.id.cbCheckBox_attendance);
        	userLayout = (LinearLayout) convertView.findViewById(R.id.rll_user);
        	
            submitView = (TextView) convertView.findViewById(R.id.item2_submit);
            deleteView = (TextView) convertView.findViewById(R.id.item2_delete);
            chanceNameView = (TextView) convertView
    				.findViewById(R.id.tv_cha_quot_name);
            priceLabel = (TextView) convertView
    				.findViewById(R.id.tv_quot_three);
            costLabel = (TextView) convertView
    				.findViewById(R.id.tv_quot_chengb);
    		costView = (TextView) convertView
    				.findViewById(R.id.tv_quot_lir);
    		notesView = (TextView) convertView
    				.findViewById(R.id.tv_quot_notes);
            amountLayout = (RelativeLayout) convertView
    				.findViewById(R.id.rll_chance_amount);
            profitLayout = (RelativeLayout) convertView
    				.findViewById(R.id.rll_chance_lirun);
            quoteView = (TextView) convertView
    				.findViewById(R.id.tv_baojia_right);
            profitLabel =  (TextView) convertView
    				.findViewById(R.id.tv_quot_lirun);
            profitView = (TextView) convertView
    				.findViewById(R.id.tv_quot_liruns);
    		avatarView = (RoundedImageView) convertView
    				.findViewById(R.id.iv_employee);
    		unreadView = (TextView) convertView
    				.findViewById(R.id.tv_readflag);
    		employeeView = (TextView) convertView
    				.findViewById(R.id.tv_employee);
    		employeeNameView = (TextView) convertView
    				.findViewById(R.id.tv_empname);
            reqDateView = (TextView) convertView
    				.findViewById(R.id.tv_reqdate);
            reviewerView = (TextView) convertView
    				.findViewById(R.id.tv_reviewedby);
        }
    }

    /**
     * The settings are read only here, so later changes to the stored login data or preferences
     * reach the rows only through a new adapter. The context is assigned first because CookieTool
     * and getSharedPreferences both use it.
     */
    public ChanceQuotationApproveAdapter(Context ctx, List<ChanceQuotationApproveListModel> items) {
        this.context = ctx;
        this.items = items;
        	currencyFlag = CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
        	profitFlag = CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swProduct, Context.MODE_MULTI_PROCESS);
        	dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        	processorLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
    }

}
