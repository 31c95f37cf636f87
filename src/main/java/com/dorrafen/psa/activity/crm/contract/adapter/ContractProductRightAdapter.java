/*
 * Shows a list of contract products, each row with a product name, a price, an add button, a cut
 * button and an editable count, and keeps every item's count and line total in step with the
 * buttons. Add and cut clicks change the count directly. A click on the count field opens the
 * helper's dialog, which reports the new count back through onCountChanged. After each change,
 * broadcastChange totals the selected items and sends the result in a package-local broadcast. The
 * count is stored in the model's position property.
 */
package com.dorrafen.psa.activity.crm.contract.adapter;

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
import com.dorrafen.psa.activity.crm.contract.ContractProductModel;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
import com.dorrafen.psa.tool.CartAnimationHelper;

import java.util.List;

public class ContractProductRightAdapter extends BaseAdapter implements View.OnClickListener, SectionIndexer, CartAnimationHelper.CountChangeListener {
	protected Context context;
	/**
	 * Shows the count dialog and is created only by the three-argument constructor.
	 */
	private CartAnimationHelper dialog;
	/**
	 * Set together with currentItem when the count field is clicked, so onCountChanged knows which
	 * row and item the dialog result belongs to; a dialog result before any such click has no row
	 * to update.
	 */
	private ViewHolder currentHolder;
	private ContractProductModel currentItem;
	
	protected List<ContractProductModel> items;
	protected List<ContractProductModel> selectedItems;

	public void setData(List<ContractProductModel> items, List<ContractProductModel> selectedItems) {
		this.items = items;
		this.selectedItems = selectedItems;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public ContractProductModel getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Treats the section as a character code and returns the first item whose upper-cased first
	 * sort letter matches it, so section 66 ('B') finds the first row sorted under "b" or "B";
	 * returns -1 when no item matches.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = items.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Returns the first sort character as an int without upper-casing it, unlike
	 * getPositionForSection.
	 */
	@Override
	public int getSectionForPosition(int position) {
		return items.get(position).getSortLetters().charAt(0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContractProductModel item = getItem(position);
		ViewHolder holder;
		// A recycled row is reused only if it carries a ViewHolder tag; otherwise a new row is
		// inflated and tagged.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.contactproductrightadapter_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		bindItem(holder, item, position);
		// Listeners and tags are set again on every bind, so a recycled row's buttons lead to the
		// holder whose position was just updated.
		setClickListeners(holder);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		ViewHolder holder;
		ContractProductModel item;
		switch (v.getId()) {
		case R.id.material_add:
			holder = (ViewHolder) v.getTag();
			item = getItem(holder.position);
			animateToCart(v);
			incrementItem(holder, item);
			break;
		// Remembers the row and item before opening the dialog, because the dialog answers later
		// through onCountChanged.
		case R.id.material_choose_counts:
			holder = (ViewHolder) v.getTag();
			item = getItem(holder.position);
			currentHolder = holder;
			currentItem = item;
			dialog.showDialog(item.getPosition(), this, R.string.con_pdct);
			break;
		case R.id.material_cut:
			holder = (ViewHolder) v.getTag();
			item = getItem(holder.position);
			decrementItem(holder, item);
			break;
		}
	}

	public ContractProductRightAdapter() {
	}

	public ContractProductRightAdapter(Context context, List<ContractProductModel> items, List<ContractProductModel> selecteditems) {
		super();
		this.context = context;
		this.items = items;
		this.selectedItems = selecteditems;
		dialog = new CartAnimationHelper(context);
	}

	/**
	 * Stores the row position in the holder so onClick can find the item again; a nonzero count
	 * gives the cut button the red active style and zero gives the grey style.
	 */
	private void bindItem(ViewHolder holder, ContractProductModel item, int position) {
		holder.nameView.setText(item.getProddesc());
		holder.amountView.setText(item.getPrice());
		holder.position = position;
		if(item.getPosition() != 0){
			holder.cutButton.setBackgroundResource(R.drawable.materialtext_view_border);
			holder.cutButton.setTextColor(context.getResources().getColor(R.color.m_red));
			holder.countView.setText(String.valueOf(item.getPosition()));
		}else{
			holder.cutButton.setBackgroundResource(R.drawable.materialtext_view_border1);
			holder.cutButton.setTextColor(context.getResources().getColor(R.color.greay_lightgray));
			holder.countView.setText(String.valueOf(item.getPosition()));
		}
	}
	
	/**
	 * Each clickable view is tagged with its holder, which is how onClick gets from the clicked
	 * view to the row's position.
	 */
	private void setClickListeners(ViewHolder holder) {
		holder.addButton.setTag(holder);
		holder.cutButton.setTag(holder);
		holder.countView.setTag(holder);
		holder.addButton.setOnClickListener(this);
		holder.cutButton.setOnClickListener(this);
		holder.countView.setOnClickListener(this);
	}

	protected CartAnimationHelper.AddAnimationListener animationListener;

	public void setAnimationListener(CartAnimationHelper.AddAnimationListener animationListener) {
		this.animationListener = animationListener;
	}

	/**
	 * Passes a new sign image and the button's on-screen coordinates to the listener, which runs
	 * the fly-to-cart animation; the listener has to be set before the first add click.
	 */
	private void animateToCart(View view) {
		int[] imageLocation = new int[2];
		view.getLocationOnScreen(imageLocation);
		ImageView image = new ImageView(context);
		image.setImageResource(R.drawable.sign);
		animationListener.onPositionReady(image, imageLocation);
	}
	
	/**
	 * A count above zero goes up by one; zero or less restarts at 1 and switches the cut button to
	 * the active border.
	 */
	private void incrementItem(ViewHolder holder, ContractProductModel item) {
		if(item.getPosition() > 0){
			holder.count = item.getPosition() + 1;
			item.setPosition(holder.count);
			// The line total is the count times the parsed price, with a null price read as "0": a
			// count of 3 at a price of 12.5 gives 37.5.
			item.setTotalsAmount(holder.count * Double.valueOf(ContractRepository.getInstance().stripCommas((item.getPrice() == null ? "0" : item.getPrice()))));
		}else{
			holder.cutButton.setBackgroundResource(R.drawable.materialtext_view_border);
			holder.count = 1;
			item.setPosition(holder.count);
			item.setTotalsAmount(holder.count * Double.valueOf(ContractRepository.getInstance().stripCommas((item.getPrice() == null ? "0" : item.getPrice()))));
		}
		holder.countView.setText(String.valueOf(item.getPosition()));
		holder.action = "add";
		broadcastChange(holder.action, item);
	}
	
	/**
	 * A count above 1 drops by one and gets a new total; a count of 1 becomes 0 with a total of 0;
	 * a count of 0 stays unchanged but still broadcasts "cut".
	 */
	private void decrementItem(ViewHolder holder, ContractProductModel item) {
		if (item.getPosition() > 1) {
			holder.count = item.getPosition() - 1;
			item.setPosition(holder.count);
			holder.countView.setText(String.valueOf(item.getPosition()));
			item.setTotalsAmount(holder.count * Double.valueOf(ContractRepository.getInstance().stripCommas((item.getPrice() == null ? "0" : item.getPrice()))));
		} else if(item.getPosition() == 1) {
			holder.count = 0;
			item.setPosition(holder.count);
			// The count text is set here when the count reaches zero. The other add and cut
			// paths set it as well.
			holder.countView.setText(String.valueOf(item.getPosition()));
			item.setTotalsAmount(0d);
		}
		holder.action = "cut";
		broadcastChange(holder.action, item);
	}
	
	/**
	 * The money figure adds the totals of selected items whose count is nonzero. For the quantity,
	 * each selected item adds the counts of every list item with the same non-empty product id, or
	 * its own count when none matches. With selected p1 (total 20) and p9 (count 1, total 5), and
	 * p1 in the list with count 3, the result is a sum of 25 and a count of 4.
	 */
	private void broadcastChange(String action, ContractProductModel item) {
		double seed = 0;
		int count = 0;
		boolean used = false;
		//累积的钱数
		for (int i = 0; i < selectedItems.size(); i++) {
			if(selectedItems.get(i).getPosition() != 0){
				seed += selectedItems.get(i).getTotalsAmount();
			}
			String selectedIds = selectedItems.get(i).getProdid();
			//累积的数量
			for(int j = 0; j < items.size(); j++){
				ContractProductModel product = items.get(j);
				if (!TextUtils.isEmpty(selectedIds) && selectedIds.equals(product.getProdid())) {
					count += items.get(j).getPosition();
					used = true;
				}
			}
			// The flag is cleared for the next selected item, so its own count is used only when
			// no list entry matched it.
			if(used){
				used = false;
			} else {	
				count += selectedItems.get(i).getPosition();
			}
		}
		Intent intent = new Intent();
		// The broadcast is limited to this app's package and carries the action, the count, the
		// sum and the changed item.
		intent.setAction("CLICK_ADD_CUT");
		intent.setPackage(context.getPackageName());
		Bundle bundle = new Bundle();
		bundle.putString("ADD_CUT_SIGN", action);
		bundle.putInt("counts", count);
		bundle.putDouble("seed", seed);
		bundle.putSerializable("ContractProductModel", item);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	class ViewHolder {
		TextView nameView;
		TextView amountView;
		TextView addButton;
		EditText countView;
		TextView cutButton;
		/**
		 * Position of the item this row currently shows, reassigned on each bind.
		 */
		private int position;
		private int count = 0;
		private String action = "";

		public ViewHolder(View view) {
			this.nameView = (TextView) view.findViewById(R.id.contract_product_name);
			this.amountView = (TextView) view.findViewById(R.id.contract_product_amount);
			this.addButton = (TextView) view.findViewById(R.id.material_add);
			this.countView = (EditText) view.findViewById(R.id.material_choose_counts);
			this.cutButton = (TextView) view.findViewById(R.id.material_cut);
		}
	}

	@Override
	public void onCountChanged(int oldCount, int newCount) {
		// Any new count not greater than the old one, equal ones included, is reported as "cut";
		// going from 2 to 5 gives "add".
		if(newCount > oldCount){
			currentHolder.action = "add";
		} else{
			currentHolder.action = "cut";
		}
		if (newCount == 0) {
			currentHolder.cutButton.setBackgroundResource(R.drawable.materialtext_view_border1);
		} else {
			currentHolder.cutButton.setBackgroundResource(R.drawable.materialtext_view_border);
		}
		currentHolder.countView.setText(String.valueOf(newCount));
		currentItem.setPosition(newCount);
		// Recomputes the line total from the dialog's count in the same way the add and cut paths
		// do, then broadcasts it.
		currentItem.setTotalsAmount(newCount * Double.valueOf(ContractRepository.getInstance().stripCommas(currentItem.getPrice() == null ? "0" : currentItem.getPrice())));
		broadcastChange(currentHolder.action, currentItem);
	}
	
}
