/*
 * Fills one list row per vendor request and recycles row views through a holder stored in each
 * view's tag. The constructor reads the date format from preferences and the localized processors
 * label once, and every getView reuses those values. The list is held by reference, so its owner
 * must call notifyDataSetChanged after changing it.
 */
package com.dorrafen.psa.activity.vender;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

/**
 * Rows of the vendor-request approval list: submitter, date, company, notes, processors and the
 * unread marker.
 */
public class VenderMainListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ModelVenderMain> items;
    /**
     * A row shows the unread marker when its readflag equals this value. Calling equals on the
     * constant keeps a null readflag from throwing.
     */
    private String unreadFlag = "0";
    private String dateFormat;
    private String processorsLabel;

    public VenderMainListAdapter(Context context, List<ModelVenderMain> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        // Read only once, so a change to the stored format is not seen until a new adapter is
        // built. A missing key yields an empty pattern, which is passed on to DateUtil.
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = sp.getString("dateformat", "");
        processorsLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public ModelVenderMain getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so one is inflated and its child
        // views are cached in a holder tag. Otherwise the tag is reused and the findViewById
        // lookups are skipped.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.vender_main_item, null);
            holder.descText = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.notesText = (TextView) convertView.findViewById(R.id.tv_notes);
            holder.readFlagView = (TextView) convertView.findViewById(R.id.tv_readflag);
            holder.empNameText = (TextView) convertView.findViewById(R.id.tv_empname);
            holder.reqDateText = (TextView) convertView.findViewById(R.id.tv_reqdate);
            holder.avatarImage = (RoundedImageView) convertView.findViewById(R.id.iv_employee);
            holder.employeeText = (TextView) convertView.findViewById(R.id.tv_employee);
            holder.reviewedByText = (TextView) convertView.findViewById(R.id.tv_reviewedby);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ModelVenderMain item = getItem(position);
        holder.descText.setText(item.getCompname());
        holder.notesText.setText(item.getNotes());
        holder.reqDateText.setText(DateUtil.formatDate(context, item.getReqdate(), dateFormat));
        // For example, with reviewedby null the text is the label followed by a colon and two
        // spaces; without the check it would end in "null".
        holder.reviewedByText.setText(processorsLabel + ":  " + (item.getReviewedby() == null ? "" : item.getReviewedby()));
        // Visibility is set on every bind, because a recycled view may still show the marker left
        // by an earlier row.
        holder.readFlagView.setVisibility(unreadFlag.equals(item.getReadflag()) ? View.VISIBLE : View.GONE);
        // empid alone drives the avatar and both name views; the model's empname is not read here.
        TelePhoneUtils.getIntance().showHeader(item.getEmpid(), holder.avatarImage, holder.empNameText, holder.employeeText);
        return convertView;
    }

    class ViewHolder {
        private TextView descText, notesText, readFlagView, empNameText, reqDateText, employeeText, reviewedByText;
        private RoundedImageView avatarImage;
    }
}
