/*
 * Drives a sectioned material list in which each row has a name, a "+" control, a "-" control and
 * a count field, and each bean's position value holds its quantity. Row taps reach onClick through
 * the holder tagged on each control; getView rewrites that holder's index on every bind. A "+" tap
 * also asks the FlyListener to animate an image from the button. Tapping the count opens a dialog
 * that works on shared fields (count, originalCount, currentBean, currentHolder) until OK or
 * cancel. Every applied change ends in broadcastChange, which totals quantities over selectedList
 * and items and sends a CLICK_ADD_CUT broadcast to this app's package.
 */
package com.dorrafen.psa.activity.alienchange.projectout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.ProgressDialog2;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MaterialRightAdapter extends BaseAdapter implements OnClickListener, SectionIndexer {

    /** 上下文 */
    private Context context;

    /** 资源集 */
    private List<ProjectOutsourcingInfoDocBean> items;

    /** 加入购物车后 */
    private List<ProjectOutsourcingInfoDocBean> selectedList;

    /** 加减数量提示框 */
    private ProgressDialog2 dialog = null;

    /** 列表行holder */
    class MaterialRightViewHolder {

        /** 名称 */
        TextView nameView;

        /** 添加 */
        TextView addView;

        /** 数量 */
        EditText countEdit;

        /** 去除 */
        TextView cutView;

        /**
         * Adapter position of the bean this row shows now; rows are recycled, so getView rewrites
         * it and onClick reads it to find the bean.
         */
        private int index;
        /**
         * Quantity last written by addItem or cutItem for this row.
         */
        private int count = 0;
        /**
         * Set to "add" or "cut" by the last change and sent as ADD_CUT_SIGN in the broadcast.
         */
        private String action = "";

        public MaterialRightViewHolder(TextView nameView, TextView addView, EditText countEdit, TextView cutView) {
            this.nameView = nameView;
            this.addView = addView;
            this.countEdit = countEdit;
            this.cutView = cutView;
        }

    }

    /** 加减数量提示框的组件 */
    private TextView addButton, cutButton;

    /** title */
    private TextView titleView;

    /** ok */
    private Button okButton;

    /** cancel */
    private Button cancelButton;

    /** 原始值 */
    private int originalCount;

    /** 数量EditText */
    private EditText countEdit;

    /** 数量 */
    private int count;

    /** 当前bean */
    private ProjectOutsourcingInfoDocBean currentBean;

    /** 当前Holder */
    private MaterialRightViewHolder currentHolder;

    /**
     * Gets the image and start point for the "+" animation; flyToCart calls it with no null check,
     * so set it before any "+" tap.
     */
    private FlyListener flyListener;

    public MaterialRightAdapter() {

    }

    /**
     * items is the list on screen; selectedList is the list broadcastChange walks to total the
     * counts.
     */
    public MaterialRightAdapter(Context context, List<ProjectOutsourcingInfoDocBean> items,
                                List<ProjectOutsourcingInfoDocBean> selectedList) {
        this.context = context;
        this.items = items;
        this.selectedList = selectedList;
    }

    /**
     * Replaces both lists and redraws; the next broadcastChange totals over these new lists.
     */
    public void setData(List<ProjectOutsourcingInfoDocBean> items,
                        List<ProjectOutsourcingInfoDocBean> selectedList) {
        this.items = items;
        this.selectedList = selectedList;
        notifyDataSetChanged();
    }

    private void initDialogViews(View materialDialogView) {
        // title
        titleView = (TextView) materialDialogView.findViewById(R.id.show_title);

        // 数量
        countEdit = (EditText) materialDialogView.findViewById(R.id.write_docdes_material);

        // 显示当前数量
        countEdit.setText(String.valueOf(count));
        // Moves the cursor to the end of the prefilled count, so typing adds to it.
        countEdit.setSelection(countEdit.getText().length());

        // OK
        okButton = (Button) materialDialogView.findViewById(R.id.btn_docdescOk);

        // cancel
        cancelButton = (Button) materialDialogView.findViewById(R.id.btn_docdescCancle);

        // +
        addButton = (TextView) materialDialogView.findViewById(R.id.material_add_one);

        // -
        cutButton = (TextView) materialDialogView.findViewById(R.id.material_cut_one);

        applyLabels();

        // All four dialog controls share buttonClickListener, which switches on their ids.
        okButton.setOnClickListener(buttonClickListener);

        cancelButton.setOnClickListener(buttonClickListener);

        addButton.setOnClickListener(buttonClickListener);

        cutButton.setOnClickListener(buttonClickListener);

        // 输入框获取焦点
        countEdit.setFocusable(true);
        countEdit.setFocusableInTouchMode(true);
        // Focus is requested here so the delayed showSoftInput in showDialog has this field as its
        // target.
        countEdit.requestFocus();
    }


    private void applyLabels() {
        titleView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.applyforcount));
        okButton.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.ok));
        cancelButton.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.cancel));
    }

    private void flyToCart(View v) {

        final int[] parentPosition = new int[2];
        // The screen coordinates [x, y] of the tapped "+" view become the animation's start point.
        v.getLocationOnScreen(parentPosition);
        ImageView iView = new ImageView(context);
        iView.setImageResource(R.drawable.sign);
        flyListener.fly(iView, parentPosition);
    }

    /**
     * The host implements this to move the given image from the screen point in parent; the
     * adapter only builds the image and the point.
     */
    public interface FlyListener {
        void fly(ImageView move, int[] parent);
    }

    public void setFlyListener(FlyListener listener) {
        this.flyListener = listener;
    }

    /**
     * 设置监听 加|减|EditText
     *
     * @param holder
     */
    private void bindListeners(MaterialRightViewHolder holder) {

        // Each control carries its row holder as a tag, so the shared onClick can reach that row's
        // index and views.
        holder.addView.setTag(holder);
        holder.cutView.setTag(holder);
        holder.countEdit.setTag(holder);

        holder.addView.setOnClickListener(this);
        holder.cutView.setOnClickListener(this);
        holder.countEdit.setOnClickListener(this);
    }

    /**
     * Handles the quantity dialog only; taps on row controls go to the adapter's own onClick
     * instead.
     */
    public OnClickListener buttonClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_docdescOk:
                    confirmCount();
                    break;
                case R.id.btn_docdescCancle:
                    dismissDialog();
                    break;
                case R.id.material_add_one:
                    incrementCount();
                    break;
                case R.id.material_cut_one:
                    decrementCount();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 数量+1
     */
    private void incrementCount() {

        // An empty field counts as 0, so "+" on an empty field shows 1.
        if (TextUtils.isEmpty(countEdit.getText().toString())) {

            count = 0;

        } else {
            // Throws NumberFormatException on non-digit text; long text is cut as in confirmCount.
            count = parseCount(countEdit.getText().toString());
        }

        // Example: text "4" is parsed to 4 and shown as 5, with the cursor placed after it.
        count++;

        countEdit.setText(String.valueOf(count));

        // 光标放在文字最后
        countEdit.setSelection(countEdit.getText().length());
    }


    /**
     * 数量-1
     */
    private void decrementCount() {

        // Decrements the number in the text, so "-" after typing starts from the typed value; the
        // result is clamped at 0 and an empty field also gives 0.
        if (!TextUtils.isEmpty(countEdit.getText().toString())) {
            count = parseCount(countEdit.getText().toString());
        }

        count--;

        // Examples: "3" becomes 2, "1" becomes 0, and "0" goes to -1 and then back to 0.
        if (TextUtils.isEmpty(countEdit.getText().toString())) {

            count = 0;

        } else if (count <= 0) {

            count = 0;
        }

        countEdit.setText(String.valueOf(count));

        // 光标放在文字最后
        countEdit.setSelection(countEdit.getText().length());
    }


    /**
     * 确认数量
     */
    private void confirmCount() {

        // An empty field confirms 0; other text is parsed the same way as for the +/- buttons.
        if (TextUtils.isEmpty(countEdit.getText().toString())) {

            count = 0;

        } else {

            count = parseCount(countEdit.getText().toString());
        }

        // An unchanged value only closes the dialog, so no broadcast is sent and the row is left
        // as it is.
        if (count == originalCount) {

            dismissDialog();

        } else {

            applyChange();
        }
    }

    /**
     * Parses the count text; text longer than 8 characters is cut to its first 6 first.
     */
    private static int parseCount(String s) {
        // Example: the 9-character "123456789" is read as 123456, while the 8-character "99999999"
        // is parsed whole, so any all-digit input fits in an int.
        return Integer.parseInt(s.length() > 8 ? s.substring(0, 6) : s);
    }


    /**
     * 确定数量变化
     */
    private void applyChange() {

        // This method runs only when count differs from originalCount, so "cut" here always means
        // a smaller value.
        if (count > originalCount) {

            currentHolder.action = "add";

        } else {

            currentHolder.action = "cut";
        }

        // Zero gets the border1 background, the same one getView gives zero-quantity rows.
        if (count == 0) {
            currentHolder.cutView.setBackgroundResource(R.drawable.materialtext_view_border1);
        } else {
            currentHolder.cutView.setBackgroundResource(R.drawable.materialtext_view_border);
        }

        currentHolder.countEdit.setText(String.valueOf(count));

        // The bean's position holds the quantity, so the next getView and this broadcast both see
        // the new value.
        currentBean.setPosition(count);

        broadcastChange(currentHolder.action, currentBean);

        dismissDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // On "+", the fly animation starts before the quantity changes.
            case R.id.material_add:
                // 加
                MaterialRightViewHolder holder1 = (MaterialRightViewHolder) v.getTag();
                // The bean comes from holder.index rather than the view, since the view's row may
                // have been rebound to another position.
                ProjectOutsourcingInfoDocBean current = getItem(holder1.index);
                flyToCart(v);
                addItem(holder1, current);

                break;

            case R.id.material_cut:
                // 减
                MaterialRightViewHolder holder2 = (MaterialRightViewHolder) v.getTag();
                ProjectOutsourcingInfoDocBean current1 = getItem(holder2.index);
                cutItem(holder2, current1);
                break;

            case R.id.material_choose_counts:

                MaterialRightViewHolder holder3 = (MaterialRightViewHolder) v.getTag();
                // The local currentBean hides the field of the same name; showDialog then copies
                // it into that field.
                ProjectOutsourcingInfoDocBean currentBean = getItem(holder3.index);
                showDialog(currentBean, holder3);

                break;

            default:
                break;
        }

    }

    /**
     * 数量-1
     *
     * @param holder
     * @param bean
     */
    private void cutItem(MaterialRightViewHolder holder, ProjectOutsourcingInfoDocBean bean) {

        // Above 1 the quantity drops by one; exactly 1 becomes 0 and the field shows 0; at 0 or
        // less nothing changes, but a "cut" broadcast is still sent.
        if (bean.getPosition() > 1) {

            holder.count = bean.getPosition() - 1;

            // 数量-1
            bean.setPosition(holder.count);

        } else if (bean.getPosition() == 1) {

            holder.count = 0;
            bean.setPosition(holder.count);

            holder.countEdit.setText(String.valueOf(bean.getPosition()));
        }

        // 减
        holder.action = "cut";

        broadcastChange(holder.action, bean);
    }


    /**
     * 数量+1
     *
     * @param holder
     * @param bean
     */
    private void addItem(MaterialRightViewHolder holder, ProjectOutsourcingInfoDocBean bean) {

        // A positive quantity goes up by one; 0 or less becomes 1 and the "-" control takes the
        // non-zero border.
        if (bean.getPosition() > 0) {

            holder.count = bean.getPosition() + 1;

            // 数量+1
            bean.setPosition(holder.count);


        } else {

            holder.cutView.setBackgroundResource(R.drawable.materialtext_view_border);
            holder.count = 1;

            // 数量+1
            bean.setPosition(holder.count);
        }

        // 加
        holder.action = "add";

        broadcastChange(holder.action, bean);
    }

    private void bindName(MaterialRightViewHolder holder, ProjectOutsourcingInfoDocBean bean) {
        holder.nameView.setText(bean.getResdesc());
    }

    /**
     * 广播通知
     *
     * @param action
     * @param bean
     */
    private void broadcastChange(String action, ProjectOutsourcingInfoDocBean bean) {

        // counts adds, for each selected bean, the quantities of all items with the same non-empty
        // rescode, or the bean's own quantity when none match; seed counts selected beans with
        // non-zero quantity. Example: selected A(2) and B(0), with items holding A(3), give counts
        // 3 and seed 1.
        int counts = 0;
        int seed = 0;
        boolean isAlreadyExist = false;

        for (int i = 0; i < selectedList.size(); i++) {

            if (selectedList.get(i).getPosition() != 0) {

                seed++;
            }

            String selectedRescode = selectedList.get(i).getRescode();

            for (int j = 0; j < items.size(); j++) {

                ProjectOutsourcingInfoDocBean tempBean = items.get(j);

                if (!TextUtils.isEmpty(selectedRescode) && selectedRescode.equals(tempBean.getRescode())) {

                    isAlreadyExist = true;

                    counts += items.get(j).getPosition();
                }
            }

            // The flag is reset for each selected bean, so a match on one bean does not stop the
            // next unmatched bean's own quantity from being added.
            if (isAlreadyExist) {

                isAlreadyExist = false;

            } else {

                counts += selectedList.get(i).getPosition();
            }
        }

        Intent intent = new Intent();
        intent.setAction("CLICK_ADD_CUT");
        // setPackage limits delivery to receivers inside this app's package.
        intent.setPackage(context.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putString("ADD_CUT_SIGN", action);
        bundle.putInt("counts", counts);
        bundle.putInt("seed", seed);
        // The changed bean goes into the bundle as a Serializable extra under its class name.
        bundle.putSerializable("ProjectOutsourcingInfoDocBean", bean);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }


    /**
     * 显示加减数量提示框
     *
     * @param currentBean
     * @param holder
     */
    private void showDialog(ProjectOutsourcingInfoDocBean currentBean, MaterialRightViewHolder holder) {

        this.currentBean = currentBean;
        this.currentHolder = holder;

        // 填数量
        final View materialDialogView = View.inflate(this.context, R.layout.material_dialog_item, null);

        // Both values start at the bean's quantity; confirmCount compares the edited count against
        // originalCount.
        count = currentBean.getPosition();
        originalCount = currentBean.getPosition();

        // 初始化View
        initDialogViews(materialDialogView);

        // 显示
        dialog = new ProgressDialog2(this.context);
        dialog.setContentView(materialDialogView);
        // 强制软键盘显示
        Timer timer = new Timer();
        // The keyboard request fires 100 ms after scheduling, which is after dialog.show() below
        // has put the field on screen.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) countEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(countEdit, 0);
            }
        }, 100);

        // Touches outside are ignored, so only OK or cancel close the dialog.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        // Selecting all the text after showing the dialog means the first digit typed replaces the
        // old count.
        countEdit.selectAll();
    }

    private synchronized void dismissDialog() {
        // Checks the showing state, so a second dismiss call after the dialog has closed does
        // nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ProjectOutsourcingInfoDocBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan that returns the first row whose sort letters, uppercased, start with the
        // char whose code is sectionIndex, so 66 matches "b" or "B"; returns -1 if no row matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = items.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section objects are given, so any index scroller has no section labels from this
        // adapter.
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the first sort char's code as stored, without the uppercasing used above, so a
        // row starting with "b" gives 98.
        return items.get(position).getSortLetters().charAt(0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        ProjectOutsourcingInfoDocBean current = getItem(position);
        MaterialRightViewHolder holder;

        // A row with no holder tag is inflated fresh and tagged at once.
        if (rowView == null || rowView.getTag() == null) {

            rowView = LayoutInflater.from(context).inflate(R.layout.materialrightadapter_item, null);

            holder = new MaterialRightViewHolder((TextView) rowView.findViewById(R.id.material_name),
                                                 (TextView) rowView
                                                     .findViewById(R.id.material_add),
                                                 (EditText) rowView.findViewById(R.id
                                                                                     .material_choose_counts),
                                                 (TextView) rowView
                                                     .findViewById(R.id.material_cut));
            rowView.setTag(holder);

        } else {

            holder = (MaterialRightViewHolder) rowView.getTag();
        }

        // name
        bindName(holder, current);

        // Set on every bind, because a recycled holder may last have shown another position.
        holder.index = position;

        // A non-zero quantity gets the active border and red text on "-", and zero gets border1
        // and gray; both branches write the number, so recycled rows never show an old count.
        if (current.getPosition() != 0) {
            holder.cutView.setBackgroundResource(R.drawable.materialtext_view_border);
            holder.cutView.setTextColor(context.getResources().getColor(R.color.m_red));
            holder.countEdit.setText(String.valueOf(current.getPosition()));
        } else {
            holder.cutView.setBackgroundResource(R.drawable.materialtext_view_border1);
            holder.cutView.setTextColor(context.getResources().getColor(R.color.greay_lightgray));
            holder.countEdit.setText(String.valueOf(current.getPosition()));
        }

        // 设置监听
        bindListeners(holder);
        return rowView;

    }

}
