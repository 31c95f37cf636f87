/*
 * Adapts a list of requisition resources for a nested list view, one row per PrResourceModel,
 * showing the resource description, employee name, requested amount and formatted request date.
 * Touching the check-box area reports a selection to the listener taken from the presenter's
 * activity. Releasing a touch on the content area or the arrow opens
 * PurchasingRequisitionDetailActivity for that resource. downY and upY are shared by all rows, so
 * each touch sequence overwrites them. updateList replaces the data and shows or hides the child
 * list.
 */
package com.dorrafen.psa.activity.purchasingrequisition;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.projectapproval.ChildListView;
import com.dorrafen.psa.tool.UserManager;

import java.util.List;

/**
 * Purchase requisition resource adapter
 */
public class PrResourceAdapter extends BaseAdapter {

	private List<PrResourceModel> lists;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Receives selection changes; the constructor takes it from the presenter's activity.
	 */
	private PrResourceListener listener;
	/**
	 * Y positions of the last press and release, shared by every row's touch listeners;
	 * handleTouch uses upY - downY to decide whether a release counts as a tap.
	 */
	private float downY, upY = downY = 0;

	public PrResourceAdapter(Context context, List<PrResourceModel> list, final PurchasRequisitionWbsPresenter purchaPresenter) {
		super();
		this.context = context;
		this.lists = list;
		inflater = LayoutInflater.from(context);
		listener = purchaPresenter.activity;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public PrResourceModel getItem(int position) {
		return lists.get(position);
	}

	class ResourceHolder {
		int position;
		public ImageView checkBox;
		public TextView placeText;
		public TextView appliedAmountText;
		public LinearLayout appliedAmountLayout;
		public TextView budgetAmountText;
		public LinearLayout budgetAmountLayout;
		public LinearLayout rightArrow;
		public LinearLayout totalLayout;
		public LinearLayout checkBoxLayout;
		public LinearLayout rightContentLayout;
		public LinearLayout availableAmountLayout;

		public ResourceHolder(View v) {
			checkBox = (ImageView) v.findViewById(R.id.prCheckBox);
			placeText = (TextView) v.findViewById(R.id.tvplace);
			appliedAmountText = (TextView) v.findViewById(R.id.tvappliedamountleft);
			appliedAmountLayout = (LinearLayout) v.findViewById(R.id.llappliedamountright);
			budgetAmountText = (TextView) v.findViewById(R.id.tvbudgetamountleft);
			budgetAmountLayout = (LinearLayout) v.findViewById(R.id.llbudgetamountright);
			rightArrow = (LinearLayout) v.findViewById(R.id.llrightarrow);
			totalLayout = (LinearLayout) v.findViewById(R.id.llitemtotallayout);
			checkBoxLayout = (LinearLayout) v.findViewById(R.id.ll_prCheckBox);
			rightContentLayout = (LinearLayout) v.findViewById(R.id.ll_right_content);
			availableAmountLayout = (LinearLayout) v.findViewById(R.id.ll_available_amount);

			// Every resource row shows the arrow and the available-amount area, whatever the
			// layout declares.
			rightArrow.setVisibility(View.VISIBLE);
			availableAmountLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PrResourceModel model = getItem(position);

		final ResourceHolder holder;
		// Inflates a row only when nothing can be recycled, and keeps the holder in the view tag
		// for reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.prresourceadapter_item, null);
			holder = new ResourceHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ResourceHolder) convertView.getTag();
		}

		holder.position = position;

		holder.placeText.setText(model.getResdesc());
		// In these rows, the two label views hold the employee name and the formatted request date
		// rather than captions.
		holder.appliedAmountText.setText(model.getEmpname());

		// The amount cell gets a new TextView on each bind, so a recycled row loses the previous
		// amount.
		holder.appliedAmountLayout.removeAllViews();
		TextView tv = new TextView(context);
		// The text size is 15dp.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tv.setTextColor(context.getResources().getColor(R.color.greay));
		tv.setText(model.getReqamt());
		holder.appliedAmountLayout.addView(tv);

		holder.budgetAmountText.setText(UserManager.getInstance().formatDate(model.getReqdate()));
		// 设置选中状态
		if (model.getSelected().equals("1")) {
			// Only codes 1 and 3 set a drawable; any other code keeps the recycled one.
			holder.checkBox.setBackgroundResource(R.drawable.selproj02);
		} else if (model.getSelected().equals("3")) {
			holder.checkBox.setBackgroundResource(R.drawable.selproj01);
		}
		// 设置选中的监听事件
		holder.checkBoxLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every release reports code 6 with this row's model, however far the finger
				// moved; returning true consumes the whole gesture.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downY = event.getY();
						break;
					case MotionEvent.ACTION_UP:
						upY = event.getY();
						if (inflater != null) {
							listener.onSelectionChanged("6", model);
						}
						break;
				}
				return true;
			}
		});
		// 设置查看详情
		holder.rightContentLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The content area and the arrow share handleTouch, so both open the same detail
				// screen.
				handleTouch(event, model);
				return true;
			}
		});
		// 设置查看详情
		holder.rightArrow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				handleTouch(event, model);
				return true;
			}
		});
		return convertView;
	}
	/**
	 * On release, opens the detail when upY - downY is at most 10 pixels; e.g. a press at 100
	 * released at 108 opens it, release at 130 does not, and any release above the press point
	 * passes.
	 */
	private void handleTouch(MotionEvent event, PrResourceModel model) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:// 按下
				downY = event.getY();
				break;
			case MotionEvent.ACTION_UP:// 弹起
				upY = event.getY();
				if (10 >= upY - downY) {
					Intent intent = new Intent(context, PurchasingRequisitionDetailActivity.class);
					// A null wbs is sent as an empty string; category, reqid and resourceDesc are
					// passed as given.
					intent.putExtra("wbs",model.getEntryWbs() == null ? "" : model.getEntryWbs());
					intent.putExtra("category", model.getEntryCategory());
					intent.putExtra("reqid",model.getReqid());
					intent.putExtra("resourceDesc",model.getResdesc());
					context.startActivity(intent);
				}
				break;
			default:
		}
	}

	/**
	 * isFlaw decides whether the child list is shown with focus requested or hidden;
	 * notifyDataSetChanged then redraws the rows from the new list.
	 */
	public void updateList(List<PrResourceModel> lists, ChildListView listView, boolean isFlaw) {
		this.lists = lists;
		if (isFlaw) {
			listView.requestFocus();
			listView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.GONE);
		}
		notifyDataSetChanged();
	}

}
