/*
 * Fills a ListView picker with three-line rows whose content is chosen by the list-type string
 * given at construction. One adapter serves three model classes and casts each element to the
 * class that matches listType, so the element type of the data list must agree with that string.
 * Rows are recycled through a FindViewHolder kept in the view tag. In the two selectable types,
 * the row whose id equals selectId shows a status icon. The date format, currency switch, two
 * localized captions and a grey color are read once in the constructor.
 */
package com.dorrafen.psa.activity.approval.list;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.cash.model.RefcashidListModel;
import com.dorrafen.psa.activity.crm.contract.ContPayCompanyModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.InquirycustModel;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

/**
 * 查找三行Adapter
 */

public class FindThreeLineAdapter<T> extends BaseAdapter {
    private Activity activity;
    /**
     * Selects both how a row is rendered and which cast is applied to each item. An unrecognised
     * value sets nothing, so rows keep their layout or recycled text.
     */
    private String listType;
    /**
     * Compared with equals in the first two list types, so it must be non-null for those types.
     */
    private String selectId;
    private List<T> listData;
    private LayoutInflater inflater;
    private String dateFormat;
    private String showCurrency;
    private int greyColor;
    private String invoiceAmountStr;
    private String invoiceDate;

    public FindThreeLineAdapter(Activity context, String type, String selectId, List<T> data) {
        this.activity = context;
        this.listType = type;
        this.selectId = selectId;
        this.listData = data;
        this.inflater =LayoutInflater.from(activity);

        SharedPreferences preferences = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");
        showCurrency = CookieTool.getValue(activity, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
        ResourceCache resourceCache = ResourceCache.getInstance(activity);
        invoiceAmountStr = resourceCache.getLocalizedString(R.string.InvoiceReturnReq_InvoiceAmt);
        invoiceDate = resourceCache.getLocalizedString(R.string.k_kpdate);
        greyColor = activity.getResources().getColor(R.color.greay);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public T getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FindViewHolder holder = null;
        if (convertView == null) {
            // Because the view is inflated with a null parent, the root layout parameters from the
            // XML are not applied.
            convertView = inflater.inflate(R.layout.find_threeline_item, null);
            holder = new FindViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FindViewHolder) convertView.getTag();
        }

        // Repay-cash rows show the description, then the balance, with the currency appended when
        // the switch is "1", then the formatted request date.
        if ("FIND_ERREPAYREQ_CASH".equals(listType)) {
            RefcashidListModel model = (RefcashidListModel) getItem(position);
            holder.titleText.setText(model.getRefcashdesc());
            if (TextUtils.equals("1", showCurrency)) {
                holder.subtitleText.setText(model.getBalance() + " " + model.getCurrency());
            } else {
                holder.subtitleText.setText(model.getBalance());
            }
            holder.detailText.setText(DateUtil.formatDate(activity, model.getReqdate(), dateFormat));

            // The check icon marks the row whose refcashid equals selectId. Both branches set
            // visibility so recycled rows do not keep a stale icon.
            if (selectId.equals(model.getRefcashid())) {
                holder.statusIcon.setVisibility(View.VISIBLE);
            } else {
                holder.statusIcon.setVisibility(View.GONE);
            }
        } else if ("FIND_COMPANYLIST_CONT".equals(listType)) {
            // Company rows place fixed captions on the left, with the invoiced amount and invoice
            // date in the right-hand text views.
            ContPayCompanyModel model = (ContPayCompanyModel) getItem(position);
            holder.titleText.setText(model.getCompanydesc());
            holder.subtitleText.setText(invoiceAmountStr);
            holder.rightTopText.setText(model.getInvoicedamount());
            holder.detailText.setText(invoiceDate);
            // If date formatting throws for this type, the right-bottom text falls back to blank.
            // The repay-cash branch has no such guard.
            try {
                holder.rightBottomText.setText(DateUtil.formatDate(activity, model.getInvoicedate(), dateFormat));
            } catch (Exception e) {
                holder.rightBottomText.setText("");
            }

            if (selectId.equals(model.getCompany())) {
                holder.statusIcon.setVisibility(View.VISIBLE);
            } else {
                holder.statusIcon.setVisibility(View.GONE);
            }
        } else if ("FIND_TYPE_OPENINQUIRY".equals(listType)) {
            // Inquiry rows have no selection, so the status icon is always hidden.
            InquirycustModel model = (InquirycustModel) getItem(position);
            holder.titleText.setText(model.getCmcustname());
            holder.subtitleText.setText(model.getAddress());
            // The grey color is only set here. listType is fixed for each adapter, so recycled
            // rows always pass through this same branch and the color does not spread to another
            // type's rows.
            holder.subtitleText.setTextColor(greyColor);
            holder.detailText.setText(model.getOpername());

            holder.statusIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the view lookups so findViewById runs only once for each inflated row, not on every
     * getView call.
     */
    class FindViewHolder {
        private TextView titleText;
        private TextView subtitleText;
        private TextView detailText;
        private TextView rightTopText;
        private TextView rightBottomText;

        private ImageView statusIcon;
        private ImageView iconView;

        public FindViewHolder(View v) {
            titleText = (TextView) v.findViewById(R.id.tv_oneleft);
            subtitleText = (TextView) v.findViewById(R.id.tv_twoleft);
            detailText = (TextView) v.findViewById(R.id.tv_threeleft);
            statusIcon = (ImageView) v.findViewById(R.id.iv_status);
            iconView = (ImageView) v.findViewById(R.id.iv_icon);
            rightTopText = (TextView) v.findViewById(R.id.tv_tworight);
            rightBottomText = (TextView) v.findViewById(R.id.tv_threeright);
        }
    }


}
