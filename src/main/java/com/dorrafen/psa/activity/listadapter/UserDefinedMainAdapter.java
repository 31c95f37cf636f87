/*
 * Lists user-defined documents with a check box area, an unread marker, employee info, a formatted
 * date and the processors line. getView recycles rows through a holder that records the row's
 * current position, and both clickable areas carry that holder in their tags. onClick reads the
 * holder back to find the model: the check area toggles selection, and the top area opens the
 * detail screen and marks the item read. Selection is kept in two places: each model's selected
 * flag and the caller-supplied selectItems list, which toggleSelection changes together.
 */
package com.dorrafen.psa.activity.listadapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.userdefined.activity.UserDefinedDetailActivity;
import com.dorrafen.psa.activity.userdefined.model.UserDefinedMainModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

public class UserDefinedMainAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    /**
     * items feeds the rows. selectItems is supplied by the caller, and toggleSelection adds to it
     * and removes from it.
     */
    private List<UserDefinedMainModel> items, selectItems;
    private String dateFormat;
    private String processorLabel;
    /**
     * Read-flag values: "0" shows the unread marker, and opening an item sets it to "1".
     */
    private String readFlagNo = "0";
    private String readFlagYes = "1";
    private String moduleId;
    private String moduleType;

    /**
     * Adapter for the list of documents.
     */
    public UserDefinedMainAdapter(Context context, List<UserDefinedMainModel> models,
                                  List<UserDefinedMainModel> selectItes, String moduleId, String moduleType) {
        this.context = context;
        this.items = models;
        this.selectItems = selectItes;
        this.moduleId = moduleId;
        this.moduleType = moduleType;
        this.inflater = LayoutInflater.from(context);
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        this.dateFormat = preferences.getString("dateformat", "");
        // Label and two spaces are built once here and prefixed to every row's processors text.
        this.processorLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
    }

    /**
     * Swaps in the new list and redraws. selectItems and the selected flags on the models are left
     * unchanged.
     */
    public void updateItems(List<UserDefinedMainModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public UserDefinedMainModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        UserDefinedViewHolder viewHolder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.uf_main_item, null);
            viewHolder = new UserDefinedViewHolder();
            viewHolder.linearCheck = (LinearLayout) view.findViewById(R.id.linear_check);
            viewHolder.checkIcon = (ImageView) view.findViewById(R.id.ig_check);
            viewHolder.linearTop = (LinearLayout) view.findViewById(R.id.linear_top);
            viewHolder.empNameView = (TextView) view.findViewById(R.id.tv_empname);
            viewHolder.dateView = (TextView) view.findViewById(R.id.tv_date);
            viewHolder.notesView = (TextView) view.findViewById(R.id.tv_notes);
            viewHolder.readFlagView = (TextView) view.findViewById(R.id.tv_readflag);
            viewHolder.employeeIcon = (ImageView) view.findViewById(R.id.iv_employee);
            viewHolder.employeeView = (TextView) view.findViewById(R.id.tv_employee);
            viewHolder.reviewedByView = (TextView) view.findViewById(R.id.tv_reviewedby);

            view.setTag(viewHolder);
        } else
            viewHolder = (UserDefinedViewHolder) view.getTag();
        // Recorded on every bind because a recycled holder may now show a different row, and the
        // click handlers read this position.
        viewHolder.position = position;

        // The listener and tag are set again on each bind so a click always resolves to the
        // holder's current position.
        viewHolder.linearCheck.setOnClickListener(this);
        viewHolder.linearCheck.setTag(viewHolder);

        viewHolder.linearTop.setOnClickListener(this);
        viewHolder.linearTop.setTag(viewHolder);

        UserDefinedMainModel model = getItem(position);

        bindItem(viewHolder, model);

        return view;
    }

    private void bindItem(UserDefinedViewHolder holder, UserDefinedMainModel model) {
        holder.notesView.setText(model.getDocdesc());
        String date = DateUtil.formatDate(context, model.getDate(), dateFormat);
        holder.dateView.setText(date);

        // The check icon follows the model's selected flag, so recycled rows show the right state.
        if (model.isSelected())
            holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
        else
            holder.checkIcon.setBackgroundResource(R.drawable.selproj01);

        //判断阅读标识
        if (readFlagNo.equals(model.getReadflag()))
            holder.readFlagView.setVisibility(View.VISIBLE);
        else
            holder.readFlagView.setVisibility(View.GONE);

        // Hands the employee id, name, icon and the two name views to
        // TelePhoneUtils.showTodolistEmp.
        TelePhoneUtils.getIntance().showTodolistEmp(model.getEmpid(), holder.employeeIcon, holder.empNameView, holder.employeeView, model.getEmpname());
        // With a null reviewer, Java string concatenation shows the text "null" after the label.
        holder.reviewedByView.setText(processorLabel + model.getReviewedby());
    }

    @Override
    public void onClick(View view) {
        // Both clickable areas carry the holder in their tag, and its position picks the model.
        switch (view.getId()) {
            case R.id.linear_check:
                UserDefinedViewHolder viewHolder = (UserDefinedViewHolder) view.getTag();
                toggleSelection(viewHolder, viewHolder.position);
                break;
            case R.id.linear_top:
                viewHolder = (UserDefinedViewHolder) view.getTag();
                UserDefinedMainModel model = getItem(viewHolder.position);
                // Opens the detail screen for this item's uuid in the news model type, passing the
                // adapter's module id and type.
                UserDefinedDetailActivity.startWithModelType(context, model.getUuid(), moduleId, moduleType, UserDefinedDetailActivity.MODEL_TYPE_NEWS);
                //未阅读的数据，变为已阅读
                if (readFlagNo.equals(model.getReadflag())) {
                    // Only the local model changes to read; notifyDataSetChanged then redraws so
                    // the unread marker is hidden.
                    model.setReadflag(readFlagYes);
                    notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Notes:当加好了，点击选择的时候，不能选中，应该给出提示。
     */
    public void toggleSelection(UserDefinedViewHolder holder, int position) {
        // An item whose plus-sign value is "1" cannot be selected: a message dialog is shown and
        // both the flag and the list stay as they were.
        if (TextUtils.equals("1", getItem(position).getPlussign()))
            DialogHelper.getInstance().showListDialog(context, R.string.Message, ResourceCache.getInstance(context).getLocalizedString(R.string.Common_EndorseMessage), R.string.ok, null, false);
        else if (getItem(position).isSelected()) {
            // List.remove(Object) drops the first element equal to this model; the flag and icon
            // are then cleared to match.
            selectItems.remove(getItem(position));
            getItem(position).setSelected(false);
            holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
        } else {
            // The flag, the shared list and the icon are updated together so all three stay in
            // step.
            getItem(position).setSelected(true);
            selectItems.add(getItem(position));
            holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
        }
    }

    /**
     * Holds the row views plus the position last bound, which onClick uses to find the model.
     */
    class UserDefinedViewHolder {
        LinearLayout linearCheck;
        ImageView checkIcon;
        LinearLayout linearTop;
        TextView empNameView;
        TextView dateView;
        TextView notesView;
        TextView readFlagView;
        TextView employeeView;
        TextView reviewedByView;
        ImageView employeeIcon;
        int position;

    }

}
