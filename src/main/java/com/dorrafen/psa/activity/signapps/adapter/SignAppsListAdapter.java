/*
 * Backs a ListView of signing requests, reusing rows through a ViewHolder and filling each one
 * from a SignAppsMainModel in bindItem. The item's usetype selects which captions label the number
 * and name fields and which type text is shown. A tap on a row's check area flips the item's
 * selected flag and keeps the caller's selectedItems list in step with it. A tap on the top area
 * opens SignAppsDetailActivity with the request id, the whole list, the row index, sourceType and
 * listType, then marks the item read. updateData swaps the list and sets sourceType; the captions
 * and the date format are resolved once in the constructor.
 */
package com.dorrafen.psa.activity.signapps.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.signapps.activity.SignAppsDetailActivity;
import com.dorrafen.psa.activity.signapps.model.SignAppsMainModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

/**
 * 审批项目列表适配器
 *
 */
public class SignAppsListAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private List<SignAppsMainModel> items;
    /**
     * Fixed at construction and only forwarded to SignAppsDetailActivity together with sourceType.
     */
    private String listType;
    /**
     * Owned by the caller and changed in place by toggleSelected.
     */
    private List<SignAppsMainModel> selectedItems;
    private String dateFormat;
    private String unreadFlag = "0";
    private String readFlag = "1";
    /**
     * Stays 0 until updateData is first called.
     */
    private int sourceType;
    private String gainsNumLabel;
    private String gainsNameLabel;
    private String contractNumberLabel;
    private String contactNameLabel;
    private String processorLabel;
    private String useTypeLabel;
    private String gainsTypeText;
    private String contractDetailText;
    private String posigreqNameLabel;
    private String posigreqNumLabel;

    public SignAppsListAdapter(Context context, List<SignAppsMainModel> items,
                               List<SignAppsMainModel> selectedItems, String listType) {
        super();
        this.context = context;
        this.items = items;
        this.selectedItems = selectedItems;
        this.listType = listType;
        this.inflater = LayoutInflater.from(context);
        // Read once from the "config" preferences; a missing key gives the empty string, which is
        // passed to DateUtil.formatDate as is.
        this.dateFormat = context.getSharedPreferences("config",
                Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        // Captions are localized once here rather than on each bind. The suffixes differ: most get
        // ":", the processor label gets ":" plus two spaces, and the two posigreq labels get ": ".
        useTypeLabel =  ResourceCache.getInstance(context).getLocalizedString(R.string.Sign_UseType) + ":";
        gainsTypeText = ResourceCache.getInstance(context).getLocalizedString(R.string.Sign_UseTypeGains);
        contractDetailText = ResourceCache.getInstance(context).getLocalizedString(R.string.contract_detail);
        gainsNumLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Sign_GainsNum) + ":";
        contractNumberLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.contract_number) + ":";
        gainsNameLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Sign_GainsName) + ":";
        contactNameLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.contact_name) + ":";
        String wishSignDateLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Sign_WishSignDate) + ":";
        this.processorLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
        posigreqNameLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.PosigreqName) + ": ";
        posigreqNumLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.PosigreqNum) + ": ";

    }

    /**
     * 刷新数据
     */
    public void updateData(List<SignAppsMainModel> items, int sourceType) {
        // The list reference is replaced, not copied into, so later redraws read the caller's list
        // directly.
        this.items = items;
        this.sourceType = sourceType;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn.
        return items != null ? items.size() : 0;
    }

    @Override
    public SignAppsMainModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;
        SignAppsMainModel item = getItem(position);
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.sign_main_item, null);
            vh.checkLayout = (LinearLayout) convertView
                    .findViewById(R.id.linear_check);
            vh.checkIcon = (ImageView) convertView.findViewById(R.id.ig_check);
            vh.topLayout = (LinearLayout) convertView
                    .findViewById(R.id.linear_top);
            vh.empNameView = (TextView) convertView
                    .findViewById(R.id.tv_empname);
            vh.signTypeResView = (TextView) convertView
                    .findViewById(R.id.tv_signtyperes);
            vh.signTypeView = (TextView) convertView.findViewById(R.id.tv_signtype);
            vh.gainsNumResView = (TextView) convertView.findViewById(R.id.tv_gainsnumres);
            vh.gainsNumView = (TextView) convertView.findViewById(R.id.tv_gainsnum);
            vh.gainsNameResView = (TextView) convertView.findViewById(R.id.tv_gainsnameres);
            vh.gainsNameView = (TextView) convertView.findViewById(R.id.tv_gainsname);
            vh.signDateView = (TextView) convertView.findViewById(R.id.tv_signdate);
            vh.readFlagView = (TextView) convertView.findViewById(R.id.tv_readflag);
            vh.employeeImage = (RoundedImageView) convertView.findViewById(R.id.iv_employee);
            vh.employeeView = (TextView) convertView.findViewById(R.id.tv_employee);
            vh.reviewedByView = (TextView) convertView.findViewById(R.id.tv_reviewedby);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Updated on every bind because a recycled row can show a different position; the click
        // handlers read it through the tag.
        vh.position = position;
        vh.checkLayout.setOnClickListener(this);
        vh.checkLayout.setTag(vh);
        vh.topLayout.setOnClickListener(this);
        vh.topLayout.setTag(vh);
        bindItem(vh, item);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_check:
                ViewHolder vh = (ViewHolder) v.getTag();
                toggleSelected(vh, vh.position);
                break;
            case R.id.linear_top:// 详细列表
                vh = (ViewHolder) v.getTag();
                SignAppsMainModel item = getItem(vh.position);
                // The detail screen receives the adapter's current list and this row's index,
                // together with sourceType and listType.
                SignAppsDetailActivity.start(context, item.getReqid(), items,
                        vh.position, sourceType, listType);
                // Only an unread item ("0") is switched to read ("1") and redrawn; items that are
                // already read cause no refresh.
                if (unreadFlag.equals(item.getReadflag())) {
                    item.setReadflag(readFlag);
                    notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 绑定数据
     */
    private void bindItem(ViewHolder vh, SignAppsMainModel item) {
        // usetype chooses the captions: "0" gives the gains captions and type text, "4" gives the
        // posigreq captions with a blank type text, and any other value, null included, gives the
        // contract captions and contract detail text. For example, usetype "2" shows
        // contractNumberLabel before gainsnum.
        if ("0".equals(item.getUsetype())) {
            vh.signTypeView.setText(gainsTypeText);
            vh.gainsNumResView.setText(gainsNumLabel);
            vh.gainsNameResView.setText(gainsNameLabel);
        } else if ("4".equals(item.getUsetype())) {
            // Cleared explicitly so that a recycled row does not keep type text left from the item
            // it showed before.
            vh.signTypeView.setText("");
            vh.gainsNumResView.setText(posigreqNumLabel);
            vh.gainsNameResView.setText(posigreqNameLabel);
        } else {
            vh.signTypeView.setText(contractDetailText);
            vh.gainsNumResView.setText(contractNumberLabel);
            vh.gainsNameResView.setText(contactNameLabel);
        }
        // The use-type caption is the same on every row; only the text beside it varies.
        vh.signTypeResView.setText(useTypeLabel);
        // The values always come from gainsnum and gainsname, whatever captions the usetype chose.
        vh.gainsNumView.setText(item.getGainsnum());
        vh.gainsNameView.setText(item.getGainsname());
        vh.signDateView
                .setText(DateUtil.formatDate(context, item.getSigndate(), dateFormat));
        vh.reviewedByView.setText(processorLabel + item.getReviewedby());

        // The icon is reset from the model on each bind, so recycled rows reflect the current
        // item's selection.
        if (item.isSelected()) {
            vh.checkIcon.setBackgroundResource(R.drawable.selproj02);
        } else {
            vh.checkIcon.setBackgroundResource(R.drawable.selproj01);
        }

        // Any readflag other than "0", null included, hides the unread marker.
        if (unreadFlag.equals(item.getReadflag())) {
            vh.readFlagView.setVisibility(View.VISIBLE);
        } else {
            vh.readFlagView.setVisibility(View.GONE);
        }

        //员工头像显示
        TelePhoneUtils.getIntance().showTodolistEmp(item.getEmpid(), vh.employeeImage, vh.empNameView, vh.employeeView, item.getEmpname());

    }

    /**
     * 设置勾选状态
     */
    public void toggleSelected(ViewHolder vh, int position) {
        // An item with plussign "1" is locked: a message dialog is shown, and neither its flag nor
        // selectedItems is touched.
        if (TextUtils.equals("1", getItem(position).getPlussign())) {
            DialogHelper.getInstance().showListDialog(
                    context,
                    R.string.Message,
                    ResourceCache.getInstance(context).getLocalizedString(
                            R.string.Common_EndorseMessage), R.string.ok, null,
                    false);
        } else {
            if (getItem(position).isSelected()) {
                // remove drops the first element equal to this item, which matches the entry that
                // add put in.
                selectedItems.remove(getItem(position));
                getItem(position).setSelected(false);
                // The tapped row's icon is updated directly without notifyDataSetChanged; the
                // model flag keeps later binds consistent.
                vh.checkIcon.setBackgroundResource(R.drawable.selproj01);
            } else {
                getItem(position).setSelected(true);
                selectedItems.add(getItem(position));
                vh.checkIcon.setBackgroundResource(R.drawable.selproj02);
            }
        }
    }

    class ViewHolder {
        LinearLayout checkLayout;
        ImageView checkIcon;
        LinearLayout topLayout;
        TextView empNameView;
        TextView signTypeResView;
        TextView signTypeView;
        TextView gainsNumResView;
        TextView gainsNumView;
        TextView gainsNameResView;
        TextView gainsNameView;
        TextView signDateView;
        TextView readFlagView;
        RoundedImageView employeeImage;
        TextView employeeView;
        TextView reviewedByView;
        /**
         * Index of the item currently bound to this row.
         */
        int position;
    }
}
