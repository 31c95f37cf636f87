/*
 * Binds a list of refund models to inflated rows, showing date, description, amount, reviewer,
 * employee info, an unread badge and a selection icon. The date format, the processor label and
 * the currency flag are read once in the constructor and reused for every row. Selection is kept
 * in two places at once: each model's selected flag and the selectedItems list, which the caller
 * passes in and shares. Tapping the check area toggles both in place, while row clicks and long
 * presses go to the optional listener.
 */
package com.dorrafen.psa.activity.ticketrefund.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.ticketrefundapps.model.TicketrefundModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

/**
 * The items and selectedItems lists belong to the caller; the adapter changes selectedItems but
 * only reads items.
 */
public class TicketrefundAdapter extends RecyclerView.Adapter<TicketrefundAdapter.ItemHolder> {
	
	private List<TicketrefundModel> items;
	
	private List<TicketrefundModel> selectedItems;
	
	private Context context;
	
	private LayoutInflater inflater;
	
	private OnItemClickListener2 itemListener;
	
	private String dateFormat;
	
	private String processorLabel; 
	
	private String currencyFlag;

	/**
	 * Preferences and resources are read here once, so later changes to the date format or
	 * currency setting show only in a newly built adapter.
	 */
	public TicketrefundAdapter(Context context, List<TicketrefundModel> items, List<TicketrefundModel> selectedItems) {
		this.context = context;
		this.items = items;
		this.selectedItems = selectedItems;
		inflater = LayoutInflater.from(context);
		SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
		dateFormat = sharedPreferences.getString("dateformat", "");
		// Gives a label such as "Processors:  " (localized, with two trailing spaces), which each
		// row puts before the reviewer name.
		processorLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
		currencyFlag= CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS) ;
	}

	@Override
	public int getItemCount() {
		// A null list shows as an empty list instead of throwing.
		if (items == null) {
			return 0;
		} else {
			return items.size();
		}
	}
	
	public void setItemListener(OnItemClickListener2 listener) {
		this.itemListener = listener;
	}

	@Override
	public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.ticketrefun_item, parent, false);
		return new ItemHolder(view);
	}

	@Override
	public void onBindViewHolder(final ItemHolder holder, final int position) {
		final TicketrefundModel model = items.get(position);
		holder.dateText.setText(DateUtil.formatDate(context, model.getDate(), dateFormat));
		holder.descriptionText.setText(model.getCustomerdesc());
		// "1": the amount is shown together with its currency
		if (TextUtils.equals("1", currencyFlag)) {
			holder.amountText.setText(model.getAmount() + " " + model.getCurrency());
		} else {
			holder.amountText.setText(model.getAmount());
		}
		// The reviewer text is always shown with the processor label in front, even when the
		// reviewer value is empty.
		holder.reviewerText.setText(processorLabel + model.getReviewedby());

		TelePhoneUtils.getIntance().showTodolistEmp(model.getEmpid(), holder.avatarView, holder.employeeName, holder.employeeTag, model.getName());

		// Only a read flag of exactly "0" shows the badge; any other value, including null, hides
		// it.
		if (TextUtils.equals("0", model.getReadflag())) {
			holder.unreadBadge.setVisibility(View.VISIBLE);
		} else {
			holder.unreadBadge.setVisibility(View.GONE);
		}
		// The icon is set from the model's flag on every bind, because recycled holders still show
		// the icon of the row they held before.
		if (model.isSelected()) {
			holder.selectIcon.setBackgroundResource(R.drawable.selproj02);
		} else {
			holder.selectIcon.setBackgroundResource(R.drawable.selproj01);
		}
		holder.checkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click changes selection in place and redraws only this icon, so the row is
				// not bound again.
				toggleSelection(holder.selectIcon, model);
			}
		});
		if (itemListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item is looked up with the position captured at bind time, while the
					// position passed on is the holder's current adapter position.
					itemListener.onItemClick(items.get(position), holder.getAdapterPosition(), "");
				}
			});
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					itemListener.onItemLongClick(items.get(position), holder.getAdapterPosition(), "");
					// Returning false leaves the long press unconsumed; the listener only gets to
					// record the item.
					return false;
				}
			});
		}
	}
	
	/**
	 * Keeps the model flag, the shared selectedItems list and the icon in step. Selecting adds the
	 * model and deselecting removes it, so calling this twice on the same model undoes the first
	 * call.
	 */
	public void toggleSelection(ImageView imageView, TicketrefundModel model) {
		if (model.isSelected()) {
			selectedItems.remove(model);
			model.setSelected(false);
			imageView.setBackgroundResource(R.drawable.selproj01);
		} else {
			model.setSelected(true);
			selectedItems.add(model);
			imageView.setBackgroundResource(R.drawable.selproj02);
		}
	}
	
	/**
	 * Caches the row's child views so that binding avoids repeated findViewById lookups.
	 */
	class ItemHolder extends RecyclerView.ViewHolder {
		
		private RoundedImageView avatarView;
		
		private TextView employeeTag;
		
		private TextView employeeName;
		
		private TextView dateText;
		
		private TextView descriptionText;
		
		private TextView unreadBadge;
		
		private LinearLayout checkLayout;
		
		private ImageView selectIcon;

		private TextView amountText;
		
		private TextView reviewerText;
		
		public ItemHolder(View itemView) {
			super(itemView);
			avatarView = (RoundedImageView) itemView.findViewById(R.id.iv_employee);
			employeeTag = (TextView) itemView.findViewById(R.id.tv_employee);
			employeeName = (TextView) itemView.findViewById(R.id.tv_empname);
			dateText = (TextView) itemView.findViewById(R.id.tv_date);
			descriptionText = (TextView) itemView.findViewById(R.id.tv_customerdesc);
			unreadBadge = (TextView) itemView.findViewById(R.id.tv_readflag);
			checkLayout = (LinearLayout) itemView.findViewById(R.id.linear_check);
			selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
			amountText = (TextView) itemView.findViewById(R.id.tv_amount);
			reviewerText = (TextView) itemView.findViewById(R.id.tv_reviewedby);
		}
	}

}
