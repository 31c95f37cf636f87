/*
 * Lists custom documents, showing each row's description, a colored localized status, a formatted
 * request date and a read marker. The constructor reads the date-format preference and the six
 * localized status texts once, and getView reuses them for every row. Rows are recycled through a
 * view holder kept in each view's tag, so every field a row shows is set again on each bind.
 */
package com.dorrafen.psa.activity.listadapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.userdefined.model.CustomMainModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

public class CustomMainAdapter extends BaseAdapter {

    private Context context;
    private List<CustomMainModel> items;
    private LayoutInflater inflater;
    /**
     * Pattern from the "config" preferences, or empty when none is stored; it is used for every
     * row's request date.
     */
    private String dateFormat;

    /**
     * Status codes compared against the model's status string; each maps to one of the texts
     * below.
     */
    private String statusDraftCode = "0";
    private String statusPendingCode = "1";
    private String statusApprovedCode = "2";
    private String statusRejectedCode = "3";
    private String statusCancelledCode = "4";
    /**
     * Code "5" is shown with the to-cancel text.
     */
    private String statusOtherCode = "5";

    private String openText;
    private String pendingText;
    private String approvedText;
    private String rejectText;
    private String cancelText;
    private String toCancelText;

    public CustomMainAdapter(Context context, List<CustomMainModel> items) {
        this.context = context;
        this.items = items;
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        this.dateFormat = preferences.getString("dateformat", "");
        inflater = LayoutInflater.from(context);

        openText = ResourceCache.getInstance(context).getLocalizedString(R.string.open);
        pendingText = ResourceCache.getInstance(context).getLocalizedString(R.string.overtime_pending);
        approvedText = ResourceCache.getInstance(context).getLocalizedString(R.string.approved);
        rejectText = ResourceCache.getInstance(context).getLocalizedString(R.string.overtime_reject);
        cancelText = ResourceCache.getInstance(context).getLocalizedString(R.string.overtime_cancel);
        toCancelText = ResourceCache.getInstance(context).getLocalizedString(R.string.DocStatus_ToCancel);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return null == items ? 0 : items.size();
    }

    @Override
    public CustomMainModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CustomMainViewHolder viewHolder = null;
        // A new row is inflated and its holder is stored in the tag only when there is no recycled
        // view. Otherwise the stored holder is read back.
        if (view == null) {
            viewHolder = new CustomMainViewHolder();
            view = inflater.inflate(R.layout.custom_main_item, null);
            viewHolder.docDesc = (TextView) view.findViewById(R.id.tv_docdesc);
            viewHolder.status = (TextView) view.findViewById(R.id.tv_status);
            viewHolder.reqDate = (TextView) view.findViewById(R.id.tv_reqdate);
            viewHolder.readFlag = (TextView) view.findViewById(R.id.tv_readflag);

            view.setTag(viewHolder);
        } else
            viewHolder = (CustomMainViewHolder) view.getTag();

        CustomMainModel model = getItem(position);
        String statuscode = model.getStatus();
        viewHolder.docDesc.setText(model.getDocdesc());

        // For a status outside "0" to "5" the text is not set here and colorId stays 0, which as
        // an ARGB color is fully transparent.
        int colorId = 0;
        if (statusDraftCode.equals(statuscode)) {
            viewHolder.status.setText(openText);
            // Draft is black, pending orange, rejected red, and approved, cancelled and to-cancel
            // share the grey color.
            colorId = context.getResources().getColor(R.color.Black);
        } else if (statusPendingCode.equals(statuscode)) {
            viewHolder.status.setText(pendingText);
            colorId = context.getResources().getColor(R.color.orange);
        } else if (statusApprovedCode.equals(statuscode)) {
            viewHolder.status.setText(approvedText);
            colorId = context.getResources().getColor(R.color.greay);
        } else if (statusRejectedCode.equals(statuscode)) {
            viewHolder.status.setText(rejectText);
            colorId = context.getResources().getColor(R.color.red);
        } else if (statusCancelledCode.equals(statuscode)) {
            viewHolder.status.setText(cancelText);
            colorId = context.getResources().getColor(R.color.greay);
        }else if (statusOtherCode.equals(statuscode)) {
            viewHolder.status.setText(toCancelText);
            colorId = context.getResources().getColor(R.color.greay);
        }
        viewHolder.status.setTextColor(colorId);

        // Same formatting path as the other screens: the raw request date and the preference
        // pattern go through DateUtil.formatDate.
        String date = DateUtil.formatDate(context, model.getReqdate(), dateFormat);
        viewHolder.reqDate.setText(date);

        // The read marker's visibility is decided by DialogHelper from the oaApp module key and
        // the document uuid.
        DialogHelper.loadAndToggleVisibility(context, CookieTool.ModuleKeys.oaApp, model.getUuid(), viewHolder.readFlag);
        return view;
    }


    /**
     * Caches the four row views so a recycled row needs no new findViewById calls.
     */
    class CustomMainViewHolder {
        TextView docDesc;
        TextView status;
        TextView reqDate;
        TextView readFlag;
    }

}
