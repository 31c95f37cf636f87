/*
 * Backs a material-picking list where each row shows a material description and a chosen quantity
 * that the user raises, lowers, or types into a count dialog. The quantity is stored in each
 * model's position field: getView reads it, and the click handlers and onCountChanged write it
 * back. In remain-limit mode the quantity is capped by the model's remaining quantity, and the
 * plus button turns grey once the cap is reached. After every change the adapter totals quantities
 * across the selected list and the loaded list and sends a broadcast scoped to this package.
 * Tapping the count field first records the row and model so that onCountChanged, called back by
 * the dialog, updates the right row.
 */
package com.dorrafen.psa.adapter.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.material.ChooseMaterialActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.MterialEquipmentModel;
import com.dorrafen.psa.tool.CartAnimationHelper;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

/**
 * Acts as the list adapter, as the single click listener for every row's plus, minus and count
 * controls, as a section indexer keyed on sort letters, and as the receiver of the count dialog's
 * result.
 */
public class MaterialChooseAdapter extends BaseAdapter implements View.OnClickListener,
		SectionIndexer,CartAnimationHelper.CountChangeListener {
	private Context context;
	private List<MterialEquipmentModel> items;
	private List<MterialEquipmentModel> selectedItems;

	/**
	 * Shows the quantity dialog and reports the entered value back through onCountChanged, because
	 * this adapter is passed to it as the listener.
	 */
	private CartAnimationHelper countDialog;

	/**
	 * Must be set through setAnimationCallback before the first plus tap that animates, because
	 * playFlyAnimation calls it directly.
	 */
	private CartAnimationHelper.AddAnimationListener animationCallback;
	/**
	 * Set when the count field is tapped, so onCountChanged writes its result to that row and
	 * model.
	 */
	private ChooseViewHolder currentHolder;
	private MterialEquipmentModel currentModel;
	// 材料还剩的数量
	private int remainCount;
	// 格式化后的剩余数量
	private String remainQtyText;
	// 大于残留数量提示
	private String remainQtyTips;
	/**
	 * Quantity the row had when the dialog opened; onCountChanged reverts to it when the entered
	 * count exceeds remainCount.
	 */
	private int currentPosition;
	private String currentMatDesc;
	// 选择模式
	private String mode;

	/**
	 * index links a row's controls back to its list item; count and action are scratch values
	 * written by increment, decrement and onCountChanged.
	 */
	class ChooseViewHolder {
		TextView nameView;
		TextView addView;
		EditText countsView;
		TextView cutView;
		private int count = 0;
		private int index;
		private String action = "";

		public ChooseViewHolder(TextView mName, TextView add, EditText add1, TextView cut) {
			this.nameView = mName;
			this.addView = add;
			this.countsView = add1;
			this.cutView = cut;
		}
	}

	public MaterialChooseAdapter() {
	}

	/**
	 * Both lists are stored by reference. The tip template is loaded once and later filled with
	 * the material description and the formatted remaining quantity.
	 */
	public MaterialChooseAdapter(Context context, List<MterialEquipmentModel> items, List<MterialEquipmentModel> selectedItems, String mode) {
		this.context = context;
		this.items = items;
		this.selectedItems = selectedItems;
		countDialog = new CartAnimationHelper(context);
		this.mode = mode;
		remainQtyTips = ResourceCache.getInstance(context).getLocalizedString(R.string.MatRec_RemainqtyTips);
	}

	public void setData(List<MterialEquipmentModel> items, List<MterialEquipmentModel> selectitems) {
		this.items = items;
		this.selectedItems = selectitems;
		notifyDataSetChanged();
	}

	/**
	 * ListView数据的大小
	 *
	 * @return list中元素的个数
	 */
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		if (items == null) {
			return 0;
		} else {
			return items.size();
		}
	}

	/**
	 * 获取指定position的数据
	 *
	 * @param position
	 *            位置
	 * @return 数据
	 */
	public MterialEquipmentModel getItem(int position) {
		return items.get(position);
	}

	/**
	 * 获取指定position的id
	 * 需要和hasStableIds的返回true配合起来使用,否则还是返回自定义的postion
	 *
	 * @param position
	 * @return postion
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		/** 每行的数据 */
		final MterialEquipmentModel item = getItem(position);
		/** 每行的视图 */
		View view = convertView;
		/** 内部类，只是简单的赋值 */
		ChooseViewHolder viewHolder;
		/** 重用convertView */
		if (convertView != null && convertView.getTag() != null) {
			view = convertView;
			viewHolder = (ChooseViewHolder) view.getTag();
		} else {
			/** 重新渲染出视图 */
			view = LayoutInflater.from(context).inflate(
					R.layout.materialrightadapter_item, null);
			/** 创建内类,缓存这个视图 */
			viewHolder = new ChooseViewHolder(
					(TextView) view.findViewById(R.id.material_name),
					(TextView) view.findViewById(R.id.material_add),
					(EditText) view.findViewById(R.id.material_choose_counts),
					(TextView) view.findViewById(R.id.material_cut)
			);
			/** 给控件打标签 */
			view.setTag(viewHolder);
		}
		// 赋值
		bindMatDesc(viewHolder, item);
		// Must be refreshed on every bind, because a recycled view carries the holder of an
		// earlier row and the click handlers look up the model by this index.
		viewHolder.index = position;

		// A nonzero quantity gives the minus button the red, active style, and zero gives it grey;
		// both branches show the quantity as text.
		if(item.getPosition() != 0){
			viewHolder.cutView.setBackgroundResource(R.drawable.materialtext_view_border);
			viewHolder.cutView
					.setTextColor(context.getResources().getColor(R.color.m_red));
			viewHolder.countsView.setText(String.valueOf(item.getPosition()));
		} else {
			viewHolder.cutView.setBackgroundResource(R.drawable.materialtext_view_border1);
			viewHolder.cutView
					.setTextColor(context.getResources().getColor(R.color.greay_lightgray));
			viewHolder.countsView.setText(String.valueOf(item.getPosition()));
		}

		// The remaining quantity is rounded to two decimals before the comparison, e.g. remaining
		// "3.00" with quantity 3 greys the plus button, while quantity 2 keeps it red.
		if(ChooseMaterialActivity.REMAIN_LIMIT_MODE.equals(mode)){
			// 增加控制,如果该材料的数量,已经为剩余数量,加号禁用
			String remainqty = CommonUtils.formatDecimal(item.getRemainqty(),2);
			if(item.getPosition() >= Double.parseDouble(remainqty)){
				viewHolder.addView.setBackgroundResource(R.drawable.materialtext_view_border1);
				viewHolder.addView
						.setTextColor(context.getResources().getColor(R.color.greay_lightgray));
			} else {
				viewHolder.addView.setBackgroundResource(R.drawable.materialtext_view_border);
				viewHolder.addView
						.setTextColor(context.getResources().getColor(R.color.m_red));
			}
		}
		// 绑定加数、减数的监听
		bindClickListeners(viewHolder);

		return view;
	}

	/**
	 * 显示材料描述
	 *
	 * @param viewHolder
	 * @param item
	 */
	private void bindMatDesc(ChooseViewHolder viewHolder, MterialEquipmentModel item) {
		viewHolder.nameView.setText(item.getMatdesc());
	}

	/**
	 * 给加号减号绑定监听
	 *
	 * @param viewHolder
	 */
	private void bindClickListeners(ChooseViewHolder viewHolder) {
		// Each control's tag points to the holder, so onClick can recover the row index from
		// whichever view was clicked.
		viewHolder.addView.setTag(viewHolder);
		viewHolder.cutView.setTag(viewHolder);
		viewHolder.countsView.setTag(viewHolder);
		viewHolder.addView.setOnClickListener(this);
		viewHolder.cutView.setOnClickListener(this);
		viewHolder.countsView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.material_add:
				ChooseViewHolder holder = (ChooseViewHolder) v.getTag();
				// 飞入效果
				final MterialEquipmentModel addItem = getItem(holder.index);
				// Kept in a field because increment, called next, compares against it.
				remainQtyText = CommonUtils.formatDecimal(addItem.getRemainqty(),2);
				// The fly animation plays unless limit mode is on and the quantity has already
				// reached the remaining amount; increment runs either way and applies the limit
				// itself.
				if(!ChooseMaterialActivity.REMAIN_LIMIT_MODE.equals(mode) || !(addItem.getPosition() >= Double.parseDouble(remainQtyText)))
					playFlyAnimation(v); // 加入购物车成功，执行动画
				// 点击后数量+1
				increment(holder, addItem);
				break;
			case R.id.material_choose_counts:
				holder = (ChooseViewHolder) v.getTag();
				final MterialEquipmentModel item = getItem(holder.index);
				if(ChooseMaterialActivity.REMAIN_LIMIT_MODE.equals(mode)){
					String remainqty;
					// A null remaining quantity is treated as "0", which makes remainCount 0.
					if(item.getRemainqty() == null){
						remainqty = "0";
					} else {
						remainqty = item.getRemainqty();
					}
					// 取整数部分,没有小数点时取整个字符串
					int dotIndex = remainqty.lastIndexOf(".");
					// Drops the decimals, e.g. "12.75" gives 12 and "5" gives 5.
					remainCount = Integer.parseInt(dotIndex >= 0 ? remainqty.substring(0, dotIndex) : remainqty);
					remainQtyText = CommonUtils.formatDecimal(item.getRemainqty(),2);
					currentPosition = item.getPosition();
					currentMatDesc = item.getMatdesc();
				}
				currentHolder = holder;
				currentModel = item;
				// 点击数量弹出增减的小窗体
				countDialog.showDialog(item.getPosition(), this, R.string.applyforcount);
				break;
			case R.id.material_cut:
				// 点击后数量-1
				holder = (ChooseViewHolder) v.getTag();
				final MterialEquipmentModel cutItem = getItem(holder.index);
				decrement(holder, cutItem);
				break;
			default:
				break;
		}
	}

	/**
	 * 实现数量的加1
	 *
	 * @param holder
	 * @param item
	 */
	private void increment(ChooseViewHolder holder, MterialEquipmentModel item) {
		/** 数量在原来的基础上加一 */
		if(item.getPosition() > 0){
			// From a quantity of 1 or more, limit mode refuses the add once the quantity has
			// reached the remaining amount; otherwise it adds one and greys the plus button when
			// the new value reaches the cap, e.g. remaining "4.00" with quantity 3 becomes 4 and
			// the plus turns grey.
			if(ChooseMaterialActivity.REMAIN_LIMIT_MODE.equals(mode)) {
				// This reads the row's own count, since a recycled holder can carry a stale count
				// from another row.
				if(item.getPosition() >= Double.parseDouble(remainQtyText)){
					holder.addView.setBackgroundResource(R.drawable.materialtext_view_border1);
					holder.addView
							.setTextColor(context.getResources().getColor(R.color.greay_lightgray));
				} else {
					holder.count = item.getPosition() + 1;
					item.setPosition(holder.count);
					if(holder.count >= Double.parseDouble(remainQtyText)){
						holder.addView.setBackgroundResource(R.drawable.materialtext_view_border1);
						holder.addView
								.setTextColor(context.getResources().getColor(R.color.greay_lightgray));
					} else {
						holder.addView.setBackgroundResource(R.drawable.materialtext_view_border);
						holder.addView
								.setTextColor(context.getResources().getColor(R.color.m_red));
					}
				}
			} else {
				// Outside limit mode the quantity has no upper bound.
				holder.count = item.getPosition() + 1;
				item.setPosition(holder.count);
				if(ChooseMaterialActivity.REMAIN_LIMIT_MODE.equals(mode)) {
					if(holder.count >= Double.parseDouble(remainQtyText)){
						holder.addView.setBackgroundResource(R.drawable.materialtext_view_border1);
						holder.addView
								.setTextColor(context.getResources().getColor(R.color.greay_lightgray));
					}
				}
			}
		} else if(ChooseMaterialActivity.REMAIN_LIMIT_MODE.equals(mode) && Double.parseDouble(remainQtyText) < 1){
			// In limit mode, a quantity of 0 with less than 1 remaining returns before any change
			// or broadcast.
			return;
		} else {
			// From 0 the quantity becomes 1 and the minus button gets its active border.
			holder.cutView.setBackgroundResource(R.drawable.materialtext_view_border);
			holder.count = 1;
			item.setPosition(holder.count);
			if(ChooseMaterialActivity.REMAIN_LIMIT_MODE.equals(mode)) {
				if(holder.count >= Double.parseDouble(remainQtyText)){
					holder.addView.setBackgroundResource(R.drawable.materialtext_view_border1);
					holder.addView
							.setTextColor(context.getResources().getColor(R.color.greay_lightgray));
				}
			}
		}
		// The broadcast also goes out when the limit refused the add, in which case it carries
		// unchanged totals.
		holder.action = "add";
		sendCountBroadcast(holder.action,item);
	}

	/**
	 * 实现数量的减1
	 *
	 * @param holder
	 * @param item
	 */
	private void decrement(ChooseViewHolder holder, MterialEquipmentModel item) {
		/**
		 *  数量在原来的基础上减一
		 *  如果数量为1,减为0并刷新显示
		 * */
		if(item.getPosition()>1){
			// Going down from above 1 leaves the quantity under the cap, so limit mode turns the
			// plus button red again.
			if(ChooseMaterialActivity.REMAIN_LIMIT_MODE.equals(mode)) {
				holder.addView.setBackgroundResource(R.drawable.materialtext_view_border);
				holder.addView
						.setTextColor(context.getResources().getColor(R.color.m_red));
			}
			holder.count = item.getPosition() - 1;
			item.setPosition(holder.count);
		} else if(item.getPosition()==1){
			// From 1 the quantity drops to 0 and the text is updated here directly; at 0 nothing
			// changes, but a "cut" broadcast is still sent.
			holder.count = 0;
			item.setPosition(holder.count);
			holder.countsView.setText(String.valueOf(item.getPosition()));
		}
		holder.action = "cut";
		sendCountBroadcast(holder.action,item);
	}

	/**
	 * 飞入效果
	 *
	 * @param target
	 */
	private void playFlyAnimation(View target) {
		// The animation starts at the screen position of the tapped plus button; a new image and
		// those coordinates are passed to the callback.
		int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
		target.getLocationOnScreen(start_location);// 这是获取购买按钮的在屏幕的X、Y坐标
		ImageView image = new ImageView(context);
		image.setImageResource(R.drawable.sign);// 设置飞入的图片
		animationCallback.onPositionReady(image, start_location);
	}

	/**
	 * 添加成功后数量相加 或相减
	 *
	 * @param tag
	 * @param model
	 */
	private void sendCountBroadcast(String tag,MterialEquipmentModel model) {
		// 数量
		int addCount = 0;
		// 不同材料的个数
		int seed = 0;
		boolean sign = false;
		// For each selected entry, every loaded item with the same non-empty matcode adds its live
		// quantity; if none matches, the selected entry's own quantity is added. seed counts
		// selected entries whose own quantity is nonzero. E.g. selected A(2) and B(1), with loaded
		// A at 5, gives counts 6 and seed 2.
		for (int i = 0; i < selectedItems.size(); i++) {
			// 之前是已经添加过来的
			if(selectedItems.get(i).getPosition() != 0){
				seed++;
			}
			String id = selectedItems.get(i).getMatcode();
			for (int j = 0; j < items.size(); j++) {
				MterialEquipmentModel mo = items.get(j);
				// 如果是相同的材料
				if(!TextUtils.isEmpty(id) && id.equals(mo.getMatcode())){
					addCount = addCount + items.get(j).getPosition();
					sign = true;
				}
			}
			// 不是相同的
			if(sign != true){
				addCount = addCount + selectedItems.get(i).getPosition();
			}
			// Reset for each selected entry, so one match does not carry over to the next entry.
			sign = false;
		}
		Intent intent = new Intent();
		intent.setAction("CLICK_ADD_CUT");
		// Restricting delivery to this app's package keeps the broadcast inside the app.
		intent.setPackage(context.getPackageName());
		Bundle bundle = new Bundle();
		bundle.putString("ADD_CUT_SIGN", tag);
		bundle.putInt("counts", addCount);
		bundle.putInt("seed", seed);
		bundle.putSerializable("MterialEquipmentModel", model);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	public void setAnimationCallback(CartAnimationHelper.AddAnimationListener callback) {
		this.animationCallback = callback;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// The uppercased first sort letter is compared with the section as a character code, e.g.
		// section 66 matches "b…"; the result is -1 when no row matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = items.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if(firstChar == section){
				return i;
			}
		}

		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the character code of the first sort letter, e.g. "A" gives 65.
		return items.get(position).getSortLetters().charAt(0);
	}

	@Override
	public void onCountChanged(int number, int count) {
		// number is the quantity the dialog opened with and count is the new value; an unchanged
		// value counts as "cut".
		if(count > number){	//加
			currentHolder.action = "add";
		} else {	//减
			currentHolder.action = "cut";
		}
		if(count == 0){
			currentHolder.cutView.setBackgroundResource(R.drawable.materialtext_view_border1);
		} else {
			currentHolder.cutView.setBackgroundResource(R.drawable.materialtext_view_border);
		}
		if(ChooseMaterialActivity.REMAIN_LIMIT_MODE.equals(mode)) {
			// Applies only in limit mode. A count above the whole-number remaining amount reverts
			// to the earlier quantity and shows the tip, e.g. remaining "7.5" gives remainCount 7,
			// so entering 9 restores the old count.
			if(count > remainCount) {
				count = currentPosition;
				currentHolder.addView.setBackgroundResource(R.drawable.materialtext_view_border1);
				currentHolder.addView
						.setTextColor(context.getResources().getColor(R.color.greay_lightgray));
				DialogHelper tempDialog = DialogHelper.getInstance();
				String mess_tips = tempDialog.formatPlaceholders(remainQtyTips, currentMatDesc, remainQtyText);
				DialogHelper.getInstance().showMessageDialogSimple(context, mess_tips, R.string.Message, null, true);
			} else if(count == remainCount){
				currentHolder.addView.setBackgroundResource(R.drawable.materialtext_view_border1);
				currentHolder.addView
						.setTextColor(context.getResources().getColor(R.color.greay_lightgray));
			} else {
				currentHolder.addView.setBackgroundResource(R.drawable.materialtext_view_border);
				currentHolder.addView
						.setTextColor(context.getResources().getColor(R.color.m_red));
			}
		}
		// The final count is written to both the view and the model before the broadcast, so the
		// totals include it.
		currentHolder.countsView.setText(String.valueOf(count));
		currentModel.setPosition(count);
		sendCountBroadcast(currentHolder.action, currentModel);
	}
}
