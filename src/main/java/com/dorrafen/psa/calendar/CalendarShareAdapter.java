/*
 * Backs an adapter view of calendar share participants, where each employee in the list is an
 * avatar cell and, unless read-only, one or two trailing control cells follow for adding or
 * removing people. getCount sizes the list from readOnly and showOwner, and getView binds each
 * position either to an employee or to a control slot. Every cell's container shares one click,
 * long-click and touch listener, which reads the ViewHolder tag to find the position that was hit.
 * Actions either open InviteesAddContactActivity, handing the current list through
 * SelectionHolder, or send broadcasts that ask receivers to show plus, minus or delete markers.
 */
package com.dorrafen.psa.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.InviteesAddContactActivity;
import com.dorrafen.psa.activity.SelectionHolder;
import com.dorrafen.psa.image.ImageCacheConfig;
import com.dorrafen.psa.image.ImageLoader;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

public class CalendarShareAdapter extends BaseAdapter implements
        View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    private Context context;
    private List<SortModel> employees;

    /**
     * When true and not read-only, two trailing cells (plus, then minus) follow the employees;
     * when false, only the plus cell does.
     */
    private boolean showOwner = true;
    private boolean showCheckbox;
    /**
     * Chooses what the trailing cells do: false shows plus/minus icons and opens the contact
     * picker, true leaves them blank and sends the show_jia_jian_ broadcast on tap.
     */
    private boolean allowEdit;
    /**
     * Read-only mode yields only employee cells and makes the long-press and touch handlers return
     * immediately.
     */
    private boolean readOnly = false;
    /**
     * Only consulted when showOwner is false, where binding the single trailing cell then sends
     * the show-plus-minus broadcast.
     */
    private boolean showSubtract = false;
    /** 是否包含自己 */
    private boolean includeOneself = false;
    /**
     * Passed to the contact picker as type_sign and stays null unless setSignType is called first.
     */
    private String signType;


    /**
     * 构造方法
     * @param context              上下文
     * @param employees            日历责任人List
     */
    public CalendarShareAdapter(Context context, List<SortModel> employees,
                                boolean showCheckbox, boolean allowEdit) {
        this.context = context;
        this.employees = employees;
        this.showCheckbox = showCheckbox;
        this.allowEdit = allowEdit;

        ImageCacheConfig config = new ImageCacheConfig(context);
        new ImageLoader(context, config.getMemoryCache(), config.getDiskCache());
    }

    /**
     * 设置是否包含自己
     */
    public void setIncludeOneself(boolean includeOneself) {
        this.includeOneself = includeOneself;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setShowOwner(boolean showOwner) {
        this.showOwner = showOwner;
    }

    public void setShowSubtract(boolean showSubtract) {
        this.showSubtract = showSubtract;
    }

    @Override
    public int getCount() {
        // Example: with 3 employees and not read-only, showOwner true gives 5 cells (0-2
        // employees, 3 plus, 4 minus), while showOwner false gives 4.
        if (readOnly) {
            return employees == null ? 0 : employees.size();
        } else {
            int count = 0;
            if (showOwner) {
                count = employees == null ? 2 : employees.size() + 2;
            } else {
                count = employees == null ? 1 : employees.size() + 1;
            }
            return count;
        }
    }

    @Override
    public Object getItem(int position) {
        // Control cells have no model of their own, so positions past the list map to the last
        // employee; with 3 employees, position 4 returns index 2.
        if (position >= employees.size()) {
            position = employees.size() - 1;
        }
        return employees.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.calendarpersonalshareadapter_item, null);
            holder = new ViewHolder(
                    (ImageView) convertView
                            .findViewById(R.id.calendar_share_ItemImage),
                    (TextView) convertView
                            .findViewById(R.id.calendar_share_ItemText),
                    (ImageView) convertView
                            .findViewById(R.id.calendar_share_delete),
                    (RelativeLayout) convertView.findViewById(R.id.zongbuju),
                    (TextView) convertView.findViewById(R.id.tv_employee));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Position and listener wiring are reset on each bind because convertView may be a
        // recycled cell that last showed another row; the listeners read the position back from
        // the container's tag.
        holder.position = position;
        holder.itemImage.setVisibility(View.VISIBLE);
        holder.container.setTag(holder);
        holder.container.setOnClickListener(this);
        holder.container.setOnLongClickListener(this);
        holder.container.setOnTouchListener(this);

        // Positions at or past the list size are control slots, and in read-only mode getCount
        // never produces them.
        if (position < employees.size()) { // 显示日历责任人
            bindEmployee(holder, position);
        } else { // +/- OR 单个人员“+”
            if (!readOnly) {
                bindItem(holder, position);
                // With showOwner false the plus cell is the last one, so binding it sends the
                // plus/minus broadcast when showSubtract is set.
                if (showOwner) {
                } else {
                    if (showSubtract) {
                        sendShowPlusMinus();
                    }
                }
            }
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {

        // Only the container gets this listener, so its id is the one case handled.
        switch (v.getId()) {
            case R.id.zongbuju: {
                ViewHolder vh = (ViewHolder) v.getTag();
                int position = vh.position;
                if (position < employees.size()) { // 显示日历责任人
                    // Tapping an employee broadcasts the delete request only while that cell's
                    // delete button is already visible.
                    if (vh.deleteButton.getVisibility() == View.VISIBLE) {
                        sendShowAllDelete(vh); // 显示删除按钮
                    }
                } else if (position == employees.size()) { // +
                    if (!allowEdit) { // 正常-N-追加共享人
                        openContactPicker(); // 打开通讯录
                    } else { // 编辑-N-显示加、减号
                        sendShowPlusMinus();
                    }
                } else if (position > employees.size()) { // 编辑-IN-不允许编辑；-
                    if (!allowEdit) { // 正常-N-初始化+、-号
                        sendShowAllMinus();
                    } else { // 编辑-IN-不允许编辑
                        sendShowPlusMinus();
                    }
                }
            }
            break;

            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        ViewHolder vh;
        if (readOnly) {
            return false;
        }
        vh = (ViewHolder) v.getTag();
        int position = vh.position;
        // A long press on an employee requests minus markers for all shared people, but only with
        // the owner layout; returning false leaves the event unconsumed.
        if (position < employees.size()) { // 显示日历责任人
            if (showOwner)
                sendShowAllMinus();
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (readOnly) {
            return false;
        }
        switch (v.getId()) {
            case R.id.zongbuju: {
                ViewHolder vh = (ViewHolder) v.getTag();
                int position = vh.position;
                // Press feedback for normal mode: the highlighted icon is shown while the finger
                // moves and the plain icon is restored on release; returning false lets click and
                // long-click still be delivered.
                if (position == employees.size()) {
                    if (!allowEdit) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            vh.itemImage.setImageResource(R.drawable.addgroupj);
                        }
                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            vh.itemImage
                                    .setImageResource(R.drawable.addgroupjbackgroud);
                        }
                    }
                } else if (position > employees.size()) {
                    if (!allowEdit) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            vh.itemImage
                                    .setImageResource(R.drawable.addgroupjianhao);
                        }
                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            vh.itemImage
                                    .setImageResource(R.drawable.addgroupjianhaobackgroud);
                        }
                    }
                }

            }
            break;

            default:
                break;
        }
        return false;
    }

    /**
     * 完全清除该选项中的内容
     */
    private void clearItem(ViewHolder vh) {
        // Blanks a cell by hiding the delete button, clearing both texts and drawing a transparent
        // image rather than hiding the image view.
        vh.deleteButton.setVisibility(View.INVISIBLE);
        vh.itemText.setText("");
        vh.employeeName.setText("");
        vh.itemImage.setImageResource(R.drawable.touming);
    }

    /**
     * 显示 最后的两个空白选项或最后一个+-按钮选项
     */
    private void bindItem(ViewHolder vh, int position) {
        vh.deleteButton.setVisibility(View.INVISIBLE);
        // With no employees, bindAddSlot shows a plus icon at position 0 and hides the next slot;
        // otherwise bindAddButton draws or blanks the plus/minus cells.
        if (employees.size() == 0) {
            bindAddSlot(vh, position);
        } else {
            bindAddButton(vh, position);
        }
    }

    /**
     * 显示 日历责任人头像,名称,人员编号
     */
    private void bindEmployee(ViewHolder vh, int position) {

        // With showOwner, delete-button visibility follows showCheckbox alone; otherwise the
        // employee's isEnadleSelected flag must also be true.
        if (showOwner) { // 正常-Y-显示删除按钮；
            // 编辑-Y-隐藏删除按钮
            // 正常-N-隐藏删除按钮 (作为分享显示的时候)
            // 编辑-N-显示删除按钮
            if (!showCheckbox) {
                vh.deleteButton.setVisibility(View.INVISIBLE);
            } else {
                vh.deleteButton.setVisibility(View.VISIBLE);
            }
        } else {
            SortModel sortModel = employees.get(position);
            boolean flag = sortModel.isEnadleSelected();
            if (flag && showCheckbox) {
                vh.deleteButton.setVisibility(View.VISIBLE);
            } else {
                vh.deleteButton.setVisibility(View.INVISIBLE);
            }
        }
        //头像处理
        TelePhoneUtils.getIntance().showHeader(employees.get(position).getEmployee(),vh.itemImage, vh.itemText, vh.employeeName);

    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    /**
     * 显示加、减号
     */
    private void bindAddButton(ViewHolder vh, int position) {
        // In normal mode the plus icon sits at position size and the minus icon at size+1; in edit
        // mode both slots are blanked through clearItem.
        if (!allowEdit) { // 正常-N-初始化+、-号；编辑-IN-不允许编辑

            if (position == employees.size()) { // 只显示+号
                vh.itemText.setText("");
                vh.employeeName.setText("");
                vh.itemImage.setImageResource(R.drawable.addgroupj);
            } else if (position == employees.size() + 1) {
                // 显示-号
                vh.itemText.setText("");
                vh.employeeName.setText("");
                vh.itemImage.setImageResource(R.drawable.addgroupjianhao);
            }

        } else { // 编辑-N-显示加、减号；初始状态完全为空
            if (position == employees.size()) {
                // 空的选项(+号)
                clearItem(vh);
            } else if (position == employees.size() + 1) {
                // 空的选项(-号)
                clearItem(vh);
            }

        }

    }

    /**
     * 显示日历应该保留的两个空白选项
     */
    private void bindAddSlot(ViewHolder vh, int position) {
        vh.itemText.setText("");
        vh.employeeName.setText("");

        // The list is empty here, so position 0 is the plus cell, and position 1, present only
        // when showOwner is true, is left without an image.
        if (position == employees.size()) {
            vh.itemImage.setImageResource(R.drawable.addgroupj);
        } else if (position > employees.size()) {
            // The image is hidden here; getView() makes it visible again on every bind, so a
            // recycled view that lands here does not keep the image hidden for another cell.
            vh.itemImage.setVisibility(View.INVISIBLE);
        }
    }

    // 显示+、减号
    private void sendShowPlusMinus() {
        // Sent from the plus cell in edit mode, from any control cell tap in edit mode, and from
        // getView when showSubtract applies.
        Intent intent = new Intent();
        intent.setAction("show_jia_jian_");
        context.sendBroadcast(intent);
    }

    // 显示所有共享人的减号 ;正常状态下
    private void sendShowAllMinus() {
        // Sent on a long press of an employee and on tapping the minus cell in normal mode.
        Intent intent = new Intent();
        intent.setAction("SHOW_ALL_MINUS_");
        Bundle bundle = new Bundle();
        bundle.putBoolean("click_yes_no", true);

        context.sendBroadcast(intent);
    }

    private void openContactPicker() {
        Intent intent = new Intent(context, InviteesAddContactActivity.class);
        // The current employee list reaches the picker through the SelectionHolder singleton
        // rather than as an extra, so it is set before startActivity.
        SelectionHolder.getInstance().setSelectedList(employees);
        intent.putExtra("beFrom", "i_pa");
        intent.putExtra("type_sign", signType);
        // 传递是否包含自己
        intent.putExtra("isIncludeOneself", includeOneself);
        context.startActivity(intent);

    }

    // 显示所有共享人的删除按钮
    private void sendShowAllDelete(ViewHolder vh) {
        Intent intent = new Intent();
        // Receivers get the tapped employee's index under the POSITION extra.
        intent.setAction("SHOW_ALL_DELETE_");
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION", vh.position);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }


    /**
     * Cached on each cell view with setTag; position is rewritten on every getView so listeners
     * see the row the recycled view now shows.
     */
    class ViewHolder {
        public int position;
        ImageView itemImage, deleteButton;
        TextView itemText, employeeName;
        RelativeLayout container;

        public ViewHolder(ImageView ItemImage, TextView ItemText,
                          ImageView deleteButton, RelativeLayout container, TextView employeeName) {
            this.itemImage = ItemImage;
            this.itemText = ItemText;
            this.deleteButton = deleteButton;
            this.employeeName = employeeName;
            this.container = container;
        }
    }

}
