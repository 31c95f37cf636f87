/*
 * Backs a ListView of approval documents, reusing rows through a ViewHolder and filling each one
 * from a DocappsMainModel in bindItem. A tap on a row's check area goes to toggleSelected, which
 * flips the item's selected flag and keeps the caller's selectedItems list in step with it. A tap
 * on the top area opens DocappsDetailActivity with the request id, the whole list, the row index
 * and sourceType, then marks the item read. updateData swaps in a new list and sets the sourceType
 * used by later detail launches; selectedItems is shared with the caller and is never replaced
 * here.
 */
package com.dorrafen.psa.activity.docapps.adapter;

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
import com.dorrafen.psa.activity.docapps.activity.DocappsDetailActivity;
import com.dorrafen.psa.activity.docapps.model.DocappsMainModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

/**
 * 审批项目列表适配器
 *
 */
public class DocappsListAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private List<DocappsMainModel> items;
    /**
     * Read once in the constructor from the "config" preferences, so a format saved later only
     * shows in a newly built adapter; a missing key yields the empty string, which is passed to
     * DateUtil.formatDate as is.
     */
    private String dateFormat;
    /**
     * Compared with each model's readflag: "0" shows the unread marker, and "1" is written back
     * once the detail screen has been opened.
     */
    private String unreadFlag = "0";
    private String readFlag = "1";
    private String processorLabel;
    /**
     * Owned by the caller and changed in place by toggleSelected, so it holds exactly the items
     * whose selected flag was set through this adapter.
     */
    private List<DocappsMainModel> selectedItems;
    /**
     * Stays 0 until updateData is first called; it is only forwarded to the detail screen.
     */
    private int sourceType;

    public DocappsListAdapter(Context context, List<DocappsMainModel> items,
                              List<DocappsMainModel> selectedItems) {
        super();
        this.context = context;
        this.items = items;
        this.selectedItems = selectedItems;
        this.inflater = LayoutInflater.from(context);
        this.dateFormat = context.getSharedPreferences("config",
                Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        // Resolved once; each row prepends it to the reviewer text, e.g. reviewer "A" is shown as
        // the localized label followed by ":  A".
        this.processorLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";

    }

    /**
     * 刷新数据
     */
    public void updateData(List<DocappsMainModel> items, int sourceType) {
        // The list reference is replaced, not copied into, so the adapter reads whatever the
        // caller's list holds at the next redraw.
        this.items = items;
        this.sourceType = sourceType;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public DocappsMainModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        DocappsMainModel item = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.docapps_main_item, null);
            vh = new ViewHolder();
            vh.checkLayout = (LinearLayout) convertView
                    .findViewById(R.id.linear_check);
            vh.checkIcon = (ImageView) convertView.findViewById(R.id.ig_check);
            vh.empNameView = (TextView) convertView
                    .findViewById(R.id.tv_empname);
            vh.docTypeView = (TextView) convertView
                    .findViewById(R.id.tv_doctype);
            vh.reqDateView = (TextView) convertView
                    .findViewById(R.id.tv_reqdate);
            vh.docNameView = (TextView) convertView
                    .findViewById(R.id.tv_docname);
            vh.docSizeView = (TextView) convertView
                    .findViewById(R.id.tv_docsize);
            vh.docDescView = (TextView) convertView
                    .findViewById(R.id.tv_docdesc);
            vh.topLayout = (LinearLayout) convertView
                    .findViewById(R.id.linear_top);
            vh.readFlagView = (TextView) convertView.findViewById(R.id.tv_readflag);
            vh.employeeImage = (RoundedImageView) convertView.findViewById(R.id.iv_employee);
            vh.employeeView = (TextView) convertView.findViewById(R.id.tv_employee);
            vh.reviewedByView = (TextView) convertView.findViewById(R.id.tv_reviewedby);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, not only on inflation, because a recycled row may now show another
        // position; both click handlers read it back from the holder stored as the view's tag.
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
                DocappsMainModel item = getItem(vh.position);
                // The detail screen receives the adapter's current list and this row's index
                // together with the request id and sourceType.
                DocappsDetailActivity.start(context, item.getReqid(), items, vh.position, sourceType);
                // Only an unread item is switched to read and redrawn, so opening an item that is
                // already read causes no extra refresh.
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
    private void bindItem(ViewHolder vh, DocappsMainModel item) {
        vh.docTypeView.setText(item.getDoctype());
        vh.reqDateView.setText(DateUtil.formatDate(
                context, item.getReqdate(), dateFormat));
        vh.docNameView.setText(item.getDocname());
        vh.docSizeView.setText(item.getDocsize());
        vh.docDescView.setText(item.getDocdesc());
        vh.reviewedByView.setText(processorLabel + item.getReviewedby());

        // The icon follows the model's flag on every bind, so a recycled row never keeps the check
        // state of the item it showed before.
        if (item.isSelected()) {
            vh.checkIcon.setBackgroundResource(R.drawable.selproj02);
        } else {
            vh.checkIcon.setBackgroundResource(R.drawable.selproj01);
        }

        // Any readflag other than "0", null included, hides the marker.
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
    public void toggleSelected(ViewHolder vh, int postion) {
        // An item whose plussign is "1" cannot be selected or unselected; a message dialog is
        // shown instead, and neither the flag nor selectedItems changes.
        if (TextUtils.equals("1", getItem(postion).getPlussign())) {
            DialogHelper.getInstance().showListDialog(
                    context,
                    R.string.Message,
                    ResourceCache.getInstance(context).getLocalizedString(
                            R.string.Common_EndorseMessage), R.string.ok, null,
                    false);
        } else {
            if (getItem(postion).isSelected()) {
                // remove drops the first element equal to this item, which is the entry that add
                // put in when it was selected.
                selectedItems.remove(getItem(postion));
                getItem(postion).setSelected(false);
                // The icon on the tapped row is set directly instead of through
                // notifyDataSetChanged; later binds read the same flag from the model and draw the
                // same icon.
                vh.checkIcon.setBackgroundResource(R.drawable.selproj01);
            } else {
                getItem(postion).setSelected(true);
                selectedItems.add(getItem(postion));
                vh.checkIcon.setBackgroundResource(R.drawable.selproj02);
            }
        }
    }

    class ViewHolder {
        LinearLayout checkLayout;
        ImageView checkIcon;
        TextView empNameView;
        TextView docTypeView;
        TextView reqDateView;
        TextView docNameView;
        TextView docSizeView;
        TextView docDescView;
        TextView readFlagView;
        LinearLayout topLayout;
        /**
         * Index of the item currently shown in this row, refreshed by getView.
         */
        int position;
        RoundedImageView employeeImage;
        TextView employeeView;
        TextView reviewedByView;
    }

}
