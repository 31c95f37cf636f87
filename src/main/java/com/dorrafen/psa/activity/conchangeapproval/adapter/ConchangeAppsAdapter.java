/*
 * Backs a ListView of contract-change approval rows. getView inflates a row or reuses one, records
 * the row's position in a ViewHolder, and bindView fills the row from a ConchangeappsMainModel.
 * The adapter itself handles clicks for every row and finds the row through the ViewHolder stored
 * as each clickable view's tag. A tap on the check area flips the model's selected flag and keeps
 * the caller's selectedModels list in step. A tap on the top area opens the detail screen for that
 * row's reqid.
 */
package com.dorrafen.psa.activity.conchangeapproval.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.conchangeapps.model.ConchangeappsMainModel;
import com.dorrafen.psa.activity.userdefined.activity.UserDefinedDetailActivity;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

public class ConchangeAppsAdapter extends BaseAdapter implements View.OnClickListener {

    /** context */
    private Context context;

    /** 显示的数据 */
    private List<ConchangeappsMainModel> models;

    /**
     * The caller owns this list and shares it with the adapter. toggleSelection adds and removes
     * models here, so the caller sees the current selection without asking the adapter.
     */
    private List<ConchangeappsMainModel> selectedModels;

    /** inflater */
    private LayoutInflater inflater;

    /** dateFormat */
    private String dateFormat;

    /**
     * A model whose readflag equals this value gets the unread marker in bindView; any other
     * value, including null, hides the marker.
     */
    private String readFlagValue = "0";

    /**
     * Both strings are looked up once in the constructor, not on every bind. processorsLabel
     * already ends with a colon and two spaces, so bindView only appends the name.
     */
    private String navTitle;
    private String processorsLabel;

    public ConchangeAppsAdapter(Context context, List<ConchangeappsMainModel> models, List<ConchangeappsMainModel> selectedModels) {
        this.context = context;
        this.models = models;
        this.selectedModels = selectedModels;
        this.inflater = LayoutInflater.from(context);
        // The date pattern comes from the "config" preferences under "dateformat". When nothing is
        // stored it is the empty string, and that is passed to DateUtil as is.
        SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        this.dateFormat = sharedPreferences.getString("dateformat", "");
        navTitle = ResourceCache.getInstance(context).getLocalizedString(R.string.Contract_ChangeNavSimple);
        processorsLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors)
                + ":  ";
    }

    /**
     * Replaces the backing list and redraws. selectedModels is left untouched, so models selected
     * from the old list stay in it.
     */
    public void setModels(List<ConchangeappsMainModel> models, int pos) {
        this.models = models;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView asks for no views and never reaches the
        // unguarded getItem.
        return this.models == null ? 0 : models.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        ConchangeappsMainModel model = getItem(position);

        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.conchange_main_item, null);

            viewHolder.checkLayout = convertView.findViewById(R.id.linear_check);
            viewHolder.checkImage = convertView.findViewById(R.id.ig_check);
            viewHolder.topLayout = convertView.findViewById(R.id.linear_top);
            viewHolder.empNameView = convertView.findViewById(R.id.tv_empname);
            viewHolder.reqDateView = convertView.findViewById(R.id.tv_reqdate);
            viewHolder.readFlagView = convertView.findViewById(R.id.tv_readflag);
            viewHolder.avatarView = convertView.findViewById(R.id.iv_employee);
            viewHolder.employeeView = convertView.findViewById(R.id.tv_employee);
            viewHolder.descView = convertView.findViewById(R.id.tv_desc);
            viewHolder.reviewedByView = convertView.findViewById(R.id.tv_reviewedby);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The position is rewritten on every bind because a recycled holder may have shown another
        // row. onClick reads it from here to find the current model.
        viewHolder.position = position;

        // The holder is stored as the tag of both clickable layouts, so the single shared onClick
        // can tell which row and which area was tapped.
        viewHolder.checkLayout.setOnClickListener(this);
        viewHolder.checkLayout.setTag(viewHolder);
        viewHolder.topLayout.setOnClickListener(this);
        viewHolder.topLayout.setTag(viewHolder);

        bindView(viewHolder, model);
        return convertView;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.linear_check:
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                toggleSelection(viewHolder, viewHolder.position);
                break;
            case R.id.linear_top:
                viewHolder = (ViewHolder) view.getTag();
                ConchangeappsMainModel item = getItem(viewHolder.position);
                // Opens the detail screen for the tapped row's reqid, with the title read in the
                // constructor.
                UserDefinedDetailActivity.startWithModelType(context, item.getReqid(), navTitle, "", UserDefinedDetailActivity.TYPE_CONCHANGEDETAIL);
                break;
        }
    }

    @Override
    public ConchangeappsMainModel getItem(int position) {
        return models.get(position);
    }

    private void bindView(ViewHolder viewholder, final ConchangeappsMainModel model) {

        // 绑定数据

        try {
            // If date formatting throws, the exception is swallowed, so the rest of the row is
            // still bound.
            viewholder.reqDateView.setText(DateUtil.formatDate(context, model.getReqdate(), dateFormat));
        } catch (Exception e) {
        }

        viewholder.descView.setText(model.getNotes());

        // 是否显示未读标记
        if (readFlagValue.equals(model.getReadflag())) {
            viewholder.readFlagView.setVisibility(View.VISIBLE);
        } else {
            viewholder.readFlagView.setVisibility(View.GONE);
        }

        // selproj02 marks a checked row and selproj01 an unchecked one; toggleSelection swaps
        // between the same two drawables.
        if (model.isSelected()) {
            viewholder.checkImage.setBackgroundResource(R.drawable.selproj02);
        } else {
            viewholder.checkImage.setBackgroundResource(R.drawable.selproj01);
        }

        // The shared helper fills the avatar and both name views from the employee id and name.
        TelePhoneUtils.getIntance().showTodolistEmp(model.getEmpid(),
                viewholder.avatarView, viewholder.empNameView, viewholder.employeeView, model.getEmpname());

        // For a reviewedby of "X", the text is the localized Processors label followed by ":  X".
        viewholder.reviewedByView.setText(processorsLabel + model.getReviewedby());
    }

    /**
     * Caches a row's child views and the row's current position. One instance serves as the tag of
     * the row and of its two clickable layouts.
     */
    class ViewHolder {
        LinearLayout checkLayout;
        ImageView checkImage;
        LinearLayout topLayout;
        TextView empNameView;
        TextView reqDateView;
        TextView readFlagView;
        RoundedImageView avatarView;
        TextView employeeView;
        TextView descView;
        TextView reviewedByView;
        int position;
    }

    /**
     * Flips the model's selected flag, mirrors the change in selectedModels, and swaps the check
     * drawable on the given holder directly instead of redrawing the list. remove relies on the
     * model's equals, so the instance added here is the one taken out, and a second tap on the
     * same row undoes the first.
     */
    public void toggleSelection(ViewHolder viewholder, int position) {
        if (getItem(position).isSelected()) {
            selectedModels.remove(getItem(position));
            this.getItem(position).setSelected(false);
            viewholder.checkImage.setBackgroundResource(R.drawable.selproj01);
        } else {
            this.getItem(position).setSelected(true);
            selectedModels.add(getItem(position));
            viewholder.checkImage.setBackgroundResource(R.drawable.selproj02);
        }
    }
}
