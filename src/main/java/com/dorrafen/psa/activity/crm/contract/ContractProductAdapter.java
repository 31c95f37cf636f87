/*
 * Renders product rows whose chosen quantity is stored in each model's position field and lets the
 * user change it with add and cut buttons or a count dialog. Each change recomputes that row's
 * total as quantity times its price, then sends an app-local "CLICK_ADD_CUT" broadcast carrying
 * the action, the quantity summed over all rows, the summed totals and the changed model. The list
 * is the caller's own instance, so quantity changes are visible to whoever supplied it. The dialog
 * path is split in two: onClick stores the tapped holder and item, and onCountChanged later
 * applies the picked number to them.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.model.ContractRepository;
import com.dorrafen.psa.tool.CartAnimationHelper;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

public class ContractProductAdapter extends BaseAdapter implements View.OnClickListener, CartAnimationHelper.CountChangeListener {

    private Context context;
    private List<ContractProductModel> products;

    // State for CartAnimationHelper callbacks
    private ProductHolder pendingHolder;
    /**
     * Set by a count-field click and read by onCountChanged; a later click replaces them.
     */
    private ContractProductModel pendingItem;
    /**
     * Count-picker dialog; created only by the two-argument constructor.
     */
    private CartAnimationHelper picker;

    /**
     * Leaves context, products and picker null; getCount reports 0 then.
     */
    public ContractProductAdapter() {
    }

    public ContractProductAdapter(Context context, List<ContractProductModel> products) {
        this.context = context;
        this.products = products;
        picker = new CartAnimationHelper(context);
    }

    @Override
    public int getCount() {
        if (products == null) {
            return 0;
        }
        return products.size();
    }

    @Override
    public ContractProductModel getItem(int i) {
        return products.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ContractProductModel item = getItem(position);

        ProductHolder holder = null;
        // A view without a holder tag is inflated fresh.
        if (null == convertView || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contactproductrightadapter_item, null);
            holder = new ProductHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProductHolder) convertView.getTag();
        }

        bindData(holder, item);
        // Refreshed on every bind so a recycled view's buttons act on the row it now shows.
        holder.position = position;

        // A zero count shows "0" with the cut button disabled, so a reused view never keeps the
        // count and cut-button state of its previous row.
        if (item.getPosition() != 0) {
            holder.countsEdit.setText(String.valueOf(item.getPosition()));
            holder.cutButton.setEnabled(true);
        } else {
            holder.countsEdit.setText(String.valueOf(0));
            holder.cutButton.setEnabled(false);
        }

        // Rebound each time; all three views share this adapter as click listener and find their
        // holder through the tag.
        bindClickListeners(holder);

        setRowColor(convertView, position);

        return convertView;
    }

    // ======================== Private helpers ========================

    class ProductHolder {
        TextView productName;
        TextView productAmount;
        TextView addButton;
        EditText countsEdit;
        TextView cutButton;

        // runtime state
        private int count = 0;
        /**
         * "add" or "cut", set before each broadcast.
         */
        private String action = "";
        private int position;

        public ProductHolder(View convertView) {
            productName = (TextView) convertView.findViewById(R.id.contract_product_name);
            productAmount = (TextView) convertView.findViewById(R.id.contract_product_amount);
            addButton = (TextView) convertView.findViewById(R.id.material_add);
            countsEdit = (EditText) convertView.findViewById(R.id.material_choose_counts);
            cutButton = (TextView) convertView.findViewById(R.id.material_cut);
        }
    }

    private void bindData(ProductHolder holder, ContractProductModel item) {
        holder.productName.setText(item.getProddesc());
        holder.productAmount.setText(item.getPrice());
    }

    private void bindClickListeners(ProductHolder holder) {
        holder.addButton.setTag(holder);
        holder.cutButton.setTag(holder);
        holder.countsEdit.setTag(holder);
        holder.addButton.setOnClickListener(this);
        holder.cutButton.setOnClickListener(this);
        holder.countsEdit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case looks up the item by holder.position at click time, not the item bound when
        // the listener was set.
        switch (v.getId()) {
            case R.id.material_add: {
                ProductHolder holder = (ProductHolder) v.getTag();
                ContractProductModel item = getItem(holder.position);
                addProduct(holder, item);
                break;
            }
            case R.id.material_cut: {
                ProductHolder holder = (ProductHolder) v.getTag();
                ContractProductModel item = getItem(holder.position);
                cutProduct(holder, item);
                break;
            }
            case R.id.material_choose_counts: {
                ProductHolder holder = (ProductHolder) v.getTag();
                ContractProductModel item = getItem(holder.position);
                this.pendingHolder = holder;
                this.pendingItem = item;
                // Opens the picker with the current quantity; the result arrives in
                // onCountChanged.
                picker.showDialog(item.getPosition(), this, R.string.con_pdct);
                break;
            }
        }
    }

    @Override
    public void onCountChanged(int orig, int num) {
        // A larger new number counts as "add", an equal or smaller one as "cut"; e.g. 3 to 5 is
        // "add" with a total of 5 times the price.
        if (num > orig) {
            pendingHolder.action = "add";
        } else {
            pendingHolder.action = "cut";
        }
        pendingHolder.countsEdit.setText(String.valueOf(num));
        pendingItem.setPosition(num);
        // A null price counts as "0", giving a total of 0.
        pendingItem.setTotalsAmount((double) num * Double.valueOf(
                ContractRepository.getInstance().stripCommas(
                        pendingItem.getPrice() == null ? "0" : pendingItem.getPrice())));
        broadcastChange(pendingHolder.action, pendingItem);
    }

    private void addProduct(ProductHolder holder, ContractProductModel model) {
        // From 0 the count becomes 1 and cut is enabled; otherwise it rises by one, e.g. 2 becomes
        // 3 and a price of 10 gives a total of 30.
        if (model.getPosition() > 0) {
            holder.count = model.getPosition() + 1;
            model.setPosition(holder.count);
            holder.countsEdit.setText(String.valueOf(model.getPosition()));
            model.setTotalsAmount((double) holder.count *
                    Double.valueOf(ContractRepository.getInstance().stripCommas(
                            model.getPrice() == null ? "0" : model.getPrice())));
        } else {
            holder.cutButton.setEnabled(true);
            holder.count = 1;
            model.setPosition(holder.count);
            holder.countsEdit.setText(String.valueOf(model.getPosition()));
            model.setTotalsAmount((double) holder.count *
                    Double.valueOf(ContractRepository.getInstance().stripCommas(
                            model.getPrice() == null ? "0" : model.getPrice())));
        }
        holder.action = "add";
        broadcastChange(holder.action, model);
    }

    private void cutProduct(ProductHolder holder, ContractProductModel model) {
        // Above 1 the count drops by one; at 1 it goes to 0, cut is disabled and the total is set
        // to 0.0; at 0 nothing changes, but a "cut" broadcast is still sent.
        if (model.getPosition() > 1) {
            holder.count = model.getPosition() - 1;
            model.setPosition(holder.count);
            holder.countsEdit.setText(String.valueOf(model.getPosition()));
            model.setTotalsAmount((double) holder.count *
                    Double.valueOf(ContractRepository.getInstance().stripCommas(
                            model.getPrice() == null ? "0" : model.getPrice())));
        } else if (model.getPosition() == 1) {
            holder.cutButton.setEnabled(false);
            holder.count = 0;
            model.setPosition(holder.count);
            holder.countsEdit.setText(String.valueOf(model.getPosition()));
            model.setTotalsAmount(0.0);
        }
        holder.action = "cut";
        broadcastChange(holder.action, model);
    }

    private void setRowColor(View view, int position) {
        // Uses the color mapped to this position in the map DialogHelper returns.
        java.util.Map<Integer, Integer> colorList = DialogHelper.getInstance().getRowColorsPlain(context, position);
        view.setBackgroundColor(colorList.get(position));
    }

    private void broadcastChange(String action, ContractProductModel model) {
        // Sums over all rows, not just the changed one: counts 2 and 0 with totals 20 and 15 give
        // counts 2 and seed 20, since a zero-count row's total is skipped.
        double seed = 0;
        int counts = 0;
        for (int i = 0; i < products.size(); i++) {
            counts += products.get(i).getPosition();
            if (products.get(i).getPosition() != 0) {
                seed += products.get(i).getTotalsAmount();
            }
        }
        Intent mIntent = new Intent();
        mIntent.setAction("CLICK_ADD_CUT");
        // setPackage limits delivery to receivers in this app.
        mIntent.setPackage(context.getPackageName());
        Bundle mBundle = new Bundle();
        mBundle.putString("ADD_CUT_SIGN", action);
        mBundle.putInt("counts", counts);
        mBundle.putDouble("seed", seed);
        mBundle.putSerializable("ContractProductModel", model);
        mIntent.putExtras(mBundle);
        context.sendBroadcast(mIntent);
    }
}
