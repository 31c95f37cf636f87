/*
 * Backs a ListView of materials. Each row shows a description, an add button, a count field and a
 * cut button, and the chosen count lives in each model's position field rather than in the views.
 * Add and cut clicks change that count by one. A click on the count field opens the
 * CartAnimationHelper dialog, which reports back through onCountChanged. When sourceType is
 * ChooseMaterialActivity.SOURCE_CATEGORY, counts are held to the item's remaining quantity and the
 * add button is greyed at that limit. The selected* fields carry state from the count-field click
 * into onCountChanged, and addItem, cutItem and onCountChanged each end with a CLICK_ADD_CUT
 * broadcast of totals over the whole list.
 */
package com.dorrafen.psa.activity.material;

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
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.MterialEquipmentModel;
import com.dorrafen.psa.tool.CartAnimationHelper;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

/**
 * 材料选择适配器
 */
public class MaterialChooseAdapter extends BaseAdapter implements View.OnClickListener, CartAnimationHelper.CountChangeListener {

    /**
     * The models in this list are updated in place through setPosition, so any other holder of the
     * same model objects sees the new counts.
     */
    private List<MterialEquipmentModel> items;
    private Context context;
    /**
     * Dialog for typing a count; this adapter is passed to it as the listener that receives
     * onCountChanged.
     */
    private CartAnimationHelper countDialog;
    /**
     * Localized message template; onCountChanged fills its placeholders with the material
     * description and remaining quantity when a typed count is too large.
     */
    private String remainQtyTips;
    private String sourceType;
    /**
     * Remaining quantity formatted to two decimals; onClick sets it before addItem or the dialog
     * runs, and addItem reads it.
     */
    private String selectedRemainQty;
    /**
     * Integer part of the remaining quantity, e.g. "5.75" gives 5; onCountChanged compares typed
     * counts against it.
     */
    private int selectedRemainInt;
    private String selectedDesc;
    /**
     * Count the row had when the dialog was opened; onCountChanged restores it if the typed value
     * exceeds selectedRemainInt.
     */
    private int selectedPosition;
    /**
     * Holder and model of the last clicked count field, used by onCountChanged because the dialog
     * callback carries only the old and new numbers.
     */
    private MaterialViewHolder selectedHolder;
    private MterialEquipmentModel selectedItem;

    public MaterialChooseAdapter(Context context, List<MterialEquipmentModel> items, String source) {
        this.context = context;
        this.items = items;
        countDialog = new CartAnimationHelper(context);
        this.sourceType = source;

        remainQtyTips = ResourceCache.getInstance(context).getLocalizedString(R.string.MatRec_RemainqtyTips);

    }

    @Override
    public int getCount() {
        // A null list is shown as empty rather than failing.
        if (items == null) {
            return 0;
        }

        return items.size();
    }

    @Override
    public MterialEquipmentModel getItem(int arg0) {
        // No bounds check; positions come from the ListView or from a holder's tagPosition.
        return items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * 自定义ViewHolder
     */
    class MaterialViewHolder {
        TextView nameView;
        TextView addView;
        EditText countView;
        TextView cutView;
        /**
         * Last count written by addItem or cutItem; the model's position remains the value every
         * bind and broadcast reads.
         */
        private int position = 0;
        /**
         * Either "add" or "cut", sent as ADD_CUT_SIGN in the broadcast.
         */
        private String action = "";
        private int tagPosition; //这里是点击加减请, tag位置顺序

        public MaterialViewHolder(TextView nameView, TextView addView, EditText countView, TextView cutView) {
            this.nameView = nameView;
            this.addView = addView;
            this.countView = countView;
            this.cutView = cutView;
        }
    }

    /**
     * 绑定名称
     *
     * @param viewHolder
     * @param item
     */
    private void bindName(MaterialViewHolder viewHolder, MterialEquipmentModel item) {
        viewHolder.nameView.setText(item.getMatdesc());
    }

    /**
     * 绑定事件
     *
     * @param viewHolder
     */
    private void bindHolderListeners(MaterialViewHolder viewHolder) {
        // Each clickable view carries its holder as tag, so onClick can recover the row through
        // tagPosition.
        viewHolder.addView.setTag(viewHolder);
        viewHolder.cutView.setTag(viewHolder);
        viewHolder.countView.setTag(viewHolder);

        // One listener serves all three views; onClick tells them apart by view id.
        viewHolder.addView.setOnClickListener(this);
        viewHolder.cutView.setOnClickListener(this);
        viewHolder.countView.setOnClickListener(this);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        MaterialViewHolder holder;
        //获取当前数据
        MterialEquipmentModel item = getItem(i);
        // A convertView without a tag is treated as unusable, and a fresh row is inflated.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.materialpopwadapter_item, null);
            convertView.setTag(holder = new MaterialViewHolder((TextView) convertView.findViewById(R.id.material_name), (TextView) convertView.findViewById(R.id.material_add),
                    (EditText) convertView.findViewById(R.id.material_choose_counts), (TextView) convertView.findViewById(R.id.material_cut)));
        } else {
            holder = (MaterialViewHolder) convertView.getTag();
        }
        bindName(holder, item);
        // Refreshed on every bind so that clicks on a recycled row resolve to the item it now
        // shows.
        holder.tagPosition = i;
        // A zero count shows "0" with cut disabled, so a reused row never keeps the last row's
        // count.
        if (item.getPosition() != 0) {
            //加减器的值
            holder.countView.setText(String.valueOf(item.getPosition()));
            holder.cutView.setEnabled(true);
        } else {
            holder.countView.setText(String.valueOf(0));
            holder.cutView.setEnabled(false);
        }

        if (ChooseMaterialActivity.SOURCE_CATEGORY.equals(sourceType)) {
            double itemPosi = item.getPosition();
            // A null remaining quantity counts as 0, so the add button is greyed for any count.
            double remainqty = Double.parseDouble(item.getRemainqty() == null ? "0" : item.getRemainqty());
            // Example: count 4 with remaining "4.00" gives 4 >= 4, so add is greyed; with count 3
            // it is shown red.
            if (itemPosi >= remainqty) {
                holder.addView.setBackgroundResource(R.drawable.materialtext_view_border1);
                holder.addView.setTextColor(context.getResources().getColor(R.color.greay_lightgray));
            } else {
                holder.addView.setBackgroundResource(R.drawable.materialtext_view_border);
                holder.addView.setTextColor(context.getResources().getColor(R.color.m_red));
            }
        }
        // Listeners are rebound on reuse; the tags already point at this same holder.
        bindHolderListeners(holder);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        int flag = v.getId();
        switch (flag) {   //先取出ViewHolder,再取出ViewHolder中的position
            case R.id.material_add:  //加
                MaterialViewHolder holderAdd = (MaterialViewHolder) v.getTag();
                MterialEquipmentModel item = getItem(holderAdd.tagPosition);
                //处理不同入口的跳转
                if (ChooseMaterialActivity.SOURCE_CATEGORY.equals(sourceType)) {
                    // Stored here because addItem compares against it under SOURCE_CATEGORY.
                    selectedRemainQty = CommonUtils.formatDecimal(item.getRemainqty(), 2);
                    double itemPos = item.getPosition();
                    // Example: count 3 and remaining "3.00" give 3 >= 3, so addItem is skipped and
                    // no broadcast is sent.
                    if (itemPos >= Double.parseDouble(selectedRemainQty)) { //可用等于0时候已选至多大于可用时候不变
                        //do nothing
                    } else {
                        addItem(holderAdd, item);
                    }
                } else {
                    // Other sources apply no limit to add.
                    addItem(holderAdd, item);
                }
                break;
            case R.id.material_choose_counts: //输入框中输入数字时
                MaterialViewHolder holderMaterialChoose = (MaterialViewHolder) v.getTag();
                MterialEquipmentModel equipmentModel = getItem(holderMaterialChoose.tagPosition);

                //处理不同入口的跳转
                if (ChooseMaterialActivity.SOURCE_CATEGORY.equals(sourceType)) {
                    String re = equipmentModel.getRemainqty() == null ? "0" : equipmentModel.getRemainqty();
                    // Everything from the last dot on is dropped before parsing, e.g. "12.50"
                    // becomes "12".
                    int length = re.lastIndexOf(".");
                    if (length >= 0) {
                        re = re.substring(0, length);
                    }
                    selectedRemainInt = Integer.parseInt(re);
                    selectedRemainQty = CommonUtils.formatDecimal(equipmentModel.getRemainqty(), 2);
                    selectedPosition = equipmentModel.getPosition();
                    selectedDesc = equipmentModel.getMatdesc();
                }
                // Saved before the dialog opens, because onCountChanged writes its result back
                // through these fields.
                selectedHolder = holderMaterialChoose;
                selectedItem = equipmentModel;
                // The dialog starts from the current count and calls back onCountChanged on this
                // adapter.
                countDialog.showDialog(equipmentModel.getPosition(), this, R.string.applyforcount);
                break;
            case R.id.material_cut: //减
                MaterialViewHolder holderCut = (MaterialViewHolder) v.getTag();
                MterialEquipmentModel su = getItem(holderCut.tagPosition);
                cutItem(holderCut, su);
                break;
            default:
                break;
        }

    }

    /**
     * 加
     *
     * @param holder
     */
    private void addItem(MaterialViewHolder holder, MterialEquipmentModel item) {
        // Under SOURCE_CATEGORY this branch updates the model, countView and the button colour.
        if (item.getPosition() > 0) {
            //处理不同入口的跳转
            if (ChooseMaterialActivity.SOURCE_CATEGORY.equals(sourceType)) {
                // The row's own model count is compared, since a recycled holder can carry
                // another row's value.
                if (item.getPosition() >= Double.parseDouble(selectedRemainQty)) {
                    holder.addView.setBackgroundResource(R.drawable.materialtext_view_border1);
                    holder.addView.setTextColor(context.getResources().getColor(R.color.greay_lightgray));
                } else {
                    // Example: count 2 with remaining "3.00" becomes 3 here, which reaches the
                    // limit and greys add.
                    holder.position = item.getPosition() + 1;
                    item.setPosition(holder.position);
                    holder.countView.setText(String.valueOf(item.getPosition()));
                    if (holder.position >= Double.parseDouble(selectedRemainQty)) {
                        holder.addView.setBackgroundResource(R.drawable.materialtext_view_border1);
                        holder.addView.setTextColor(context.getResources().getColor(R.color.greay_lightgray));
                    } else {
                        holder.addView.setBackgroundResource(R.drawable.materialtext_view_border);
                        holder.addView.setTextColor(context.getResources().getColor(R.color.m_red));
                    }
                }
            } else {
                holder.position = item.getPosition() + 1;
                item.setPosition(holder.position);
                holder.countView.setText(String.valueOf(item.getPosition()));
                if (ChooseMaterialActivity.SOURCE_CATEGORY.equals(sourceType)) {
                    if (holder.position >= Double.parseDouble(selectedRemainQty)) {
                        holder.addView.setBackgroundResource(R.drawable.materialtext_view_border1);
                        holder.addView.setTextColor(context.getResources().getColor(R.color.greay_lightgray));
                    }
                }
            }
        } else {
            // From zero the first add sets the count to 1 and re-enables cut, which getView or
            // cutItem had disabled.
            holder.cutView.setEnabled(true);
            holder.position = 1;
            item.setPosition(holder.position);
            holder.countView.setText(String.valueOf(item.getPosition()));

            if (ChooseMaterialActivity.SOURCE_CATEGORY.equals(sourceType)) {
                // With a remaining quantity of 1 or less, the first add already reaches the limit.
                if (holder.position >= Double.parseDouble(selectedRemainQty)) {
                    holder.addView.setBackgroundResource(R.drawable.materialtext_view_border1);
                    holder.addView.setTextColor(context.getResources().getColor(R.color.greay_lightgray));
                }
            }
        }
        holder.action = "add";
        sendChangeBroadcast(holder.action, item);
    }

    private void cutItem(MaterialViewHolder holder, MterialEquipmentModel item) {
        // Counts above 1 drop by one; under SOURCE_CATEGORY the add button returns to its red
        // look.
        if (item.getPosition() > 1) {
            //处理不同入口的跳转,这里只减不做判断
            if (ChooseMaterialActivity.SOURCE_CATEGORY.equals(sourceType)) {
                holder.addView.setBackgroundResource(R.drawable.materialtext_view_border);
                holder.addView.setTextColor(context.getResources().getColor(R.color.m_red));
            }
            holder.position = item.getPosition() - 1;
            item.setPosition(holder.position);
            holder.countView.setText(String.valueOf(item.getPosition()));
        } else {
            // At 1 the count drops to 0 and cut is disabled; at 0 nothing changes, yet the cut
            // broadcast is still sent.
            if (item.getPosition() == 1) {
                holder.cutView.setEnabled(false);
                holder.position = 0;
                item.setPosition(holder.position);
                holder.countView.setText(String.valueOf(item.getPosition()));
            }
        }
        holder.action = "cut";
        sendChangeBroadcast(holder.action, item);
    }

    /**
     * 改变数量后点击加,减后 广播
     *
     * @param s
     * @param item
     */
    private void sendChangeBroadcast(String s, MterialEquipmentModel item) {
        //加一个已选材料总数
        int count = 0;
        // seed counts rows with a nonzero count while count sums all counts, e.g. counts 2, 0 and
        // 3 give counts 5 and seed 2.
        int seed = 0;
        for (int i = 0; i < items.size(); i++) {
            count += items.get(i).getPosition();
            if (items.get(i).getPosition() != 0) {
                seed++;
            }
        }
        Intent intent = new Intent();
        intent.setAction("CLICK_ADD_CUT");
        // Restricting the intent to this app's package keeps the broadcast within the app.
        intent.setPackage(context.getPackageName());
        Bundle b = new Bundle();
        b.putString("ADD_CUT_SIGN", s);
        b.putInt("counts", count);
        b.putInt("seed", seed);
        // The changed model goes along so the receiver knows which row changed.
        b.putSerializable("MterialEquipmentModel", item);
        intent.putExtras(b);
        context.sendBroadcast(intent);
    }

    /**
     * 手动改变材料数量
     *
     * @param oldValue 原来的数
     * @param newValue 改变后的数
     */
    @Override
    public void onCountChanged(int oldValue, int newValue) {
        // Equal old and new values are reported as "cut".
        if (newValue > oldValue) {
            selectedHolder.action = "add";
        } else {
            selectedHolder.action = "cut";
        }
        if (ChooseMaterialActivity.SOURCE_CATEGORY.equals(sourceType)) {
            // Example: remaining "5.75" gives selectedRemainInt 5; typing 7 when the dialog opened
            // at 2 restores 2, greys add and shows the tip, while typing 5 keeps 5 and greys add.
            if (newValue > selectedRemainInt) {
                newValue = selectedPosition;
                selectedHolder.addView.setBackgroundResource(R.drawable.materialtext_view_border1);
                selectedHolder.addView.setTextColor(context.getResources().getColor(R.color.greay_lightgray));
                String message = DialogHelper.getInstance().formatPlaceholders(remainQtyTips, selectedDesc, selectedRemainQty);
                DialogHelper.getInstance().showMessageDialogSimple(context, message, R.string.Message, null, true);
            } else if (newValue == selectedRemainInt) {
                selectedHolder.addView.setBackgroundResource(R.drawable.materialtext_view_border1);
                selectedHolder.addView.setTextColor(context.getResources().getColor(R.color.greay_lightgray));
            } else {
                selectedHolder.addView.setBackgroundResource(R.drawable.materialtext_view_border);
                selectedHolder.addView.setTextColor(context.getResources().getColor(R.color.m_red));
            }
        }
        // The possibly restored value is written to both the view and the model before the
        // broadcast.
        selectedHolder.countView.setText(String.valueOf(newValue));
        selectedItem.setPosition(newValue);
        sendChangeBroadcast(selectedHolder.action, selectedItem);
    }

}
