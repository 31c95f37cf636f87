/*
 * Turns a list of CustomerDetailModel rows into customer cards and handles taps on those cards.
 * The three-argument constructor reads the privilege mode, the amount display mode and the
 * localized labels once. setData swaps in a new list and triggers a redraw. getView reuses or
 * inflates a row, caches its views in a ViewHolder, and fills it according to each row's emptype,
 * phone, address and amount fields. Every clickable child view carries its ViewHolder as its tag,
 * so the single onClick finds the row through holder.position and then calls PhoneActionListener,
 * starts map navigation or opens a detail screen.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.CrmPrivilegeCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.TimerDialog;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.map.MapNavigator;

import java.util.List;

/**
 * One adapter instance is the click listener for every row, so onClick cannot learn the row from
 * the listener itself and instead reads it from the tapped view's tag.
 */
public class CustomerListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Used to inflate rows, look up strings and start activities; the navigation branch of onClick
     * casts it to Activity, so it must be an Activity for that action to work.
     */
    private Context context;
    /**
     * May be null, in which case getCount reports 0; setData replaces the reference without
     * copying the list.
     */
    private List<CustomerDetailModel> customers;
    /**
     * onClick calls this directly for the call and SMS icons, so setListener must have been called
     * before either icon can be tapped.
     */
    private PhoneActionListener listener;
    /**
     * Stays none unless the three-argument constructor overwrites it; getView only checks it for
     * equality with all, in the private-phone rule.
     */
    protected CrmPrivilegeCache.PrivilegeMode privilegeMode = CrmPrivilegeCache.PrivilegeMode.none;

    /**
     * Compared both against a row's emptype and against amountDisplayMode, so "0" means no access
     * for the former and bare amounts for the latter.
     */
    private String emptypeNone = "0"; // 没有权限
    private String emptypePersonal = "1"; //个人权限
    /**
     * Read once in the constructor; "0" shows amounts without a currency, and any other value,
     * including null, appends the row's currency.
     */
    private String amountDisplayMode;

    /**
     * These five labels are resolved once in the constructor so that getView does not look them up
     * again for every row.
     */
    private String contactsLabel;
    private String contractTotalLabel;
    private String invoiceTotalLabel;
    private String reviceTotalLabel;
    private String customerInvoiceTotalLabel;

    /**
     * Leaves context, the list and the labels unset; only the three-argument constructor assigns
     * context, which getView and onClick both need.
     */
    public CustomerListAdapter() {

    }

    public void setListener(PhoneActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list means the list view never asks getItem for a row before data
        // exists.
        if (customers == null) {
            return 0;
        } else {
            return customers.size();
        }
    }

    /**
     * Fills one card: a row with itemType 1 only shows the no-data label, while any other row gets
     * click bindings, labels, contact, address, phone icons, amounts and permission-driven
     * visibility.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        CustomerDetailModel cd= getItem(position);
        if (convertView == null) {
            // Inflates with a null parent, so the root layout params come from the list view when
            // the row is attached.
            convertView = LayoutInflater.from(context).inflate(R.layout.customerisimportantadapter, null);
            holder = new ViewHolder(
                    (TextView) convertView.findViewById(R.id.customer_name), // 联系人名称
                    (TextView) convertView.findViewById(R.id.customer_company), // 公司名称
                    (TextView) convertView.findViewById(R.id.address), // 相关地址

                    (ImageView) convertView.findViewById(R.id.iv_customer_address), // 相关地址icon

                    (LinearLayout) convertView.findViewById(R.id.ll_customer_important), // 重要或者紧急
                    (ImageView) convertView.findViewById(R.id.ivPlayPhont), // 电话icon
                    (ImageView) convertView.findViewById(R.id.ivSendPhont), // 短信icon
                    (TextView) convertView.findViewById(R.id.tv_contactsres), // 联系人value
                    (TextView) convertView.findViewById(R.id.tv_contractamt), // 合同额
                    (TextView) convertView.findViewById(R.id.tv_contractamtres), // 合同额金额
                    (TextView) convertView.findViewById(R.id.tv_invoiceamt), // 发票余额
                    (TextView) convertView.findViewById(R.id.tv_invoiceamtres), // 发票余额金额
                    (TextView) convertView.findViewById(R.id.tv_reviceamt), // 已收款额
                    (TextView) convertView.findViewById(R.id.tv_reviceamtres), // 已收款额金額

                    (LinearLayout) convertView.findViewById(R.id.ll_location), // 导航
                    (LinearLayout) convertView.findViewById(R.id.ll_custname), // 头像
                    (LinearLayout) convertView.findViewById(R.id.ll_link), // 联系人条目
                    (LinearLayout) convertView.findViewById(R.id.ll_contractamt), // 合同额条目
                    (LinearLayout) convertView.findViewById(R.id.ll_invoiceamt), // 发票余额条目
                    (LinearLayout) convertView.findViewById(R.id.ll_reviceamt), // 已收款额条目

                    (TextView) convertView.findViewById(R.id.tv_plan), // 联系计划label
                    (TextView) convertView.findViewById(R.id.tv_addres), // 相关地址label
                    (TextView) convertView.findViewById(R.id.tv_main), // 公开号label

                    (ImageView) convertView.findViewById(R.id.iv_contractamt), // 合同额相关权限小图标
                    (ImageView) convertView.findViewById(R.id.iv_invoiceamt), // 发票余额相关权限小图标
                    (ImageView) convertView.findViewById(R.id.iv_reviceamt), // 收款余额相关权限小图标
                    convertView.findViewById(R.id.view_contacts),
                    convertView.findViewById(R.id.view_plan),
                    (TextView) convertView.findViewById(R.id.ll_paynull),
                    (LinearLayout) convertView.findViewById(R.id.ll_top),
                    (LinearLayout) convertView.findViewById(R.id.ll_invoicetotal),
                    (TextView) convertView.findViewById(R.id.tv_invoicetotalres),
                    (TextView) convertView.findViewById(R.id.tv_invoicetotal),
                    (ImageView) convertView.findViewById(R.id.iv_invoicetotal)
            );
            // The holder is kept on the row so a recycled convertView skips all the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Updated on every bind, including itemType 1 rows, so listeners still attached to a
        // recycled view resolve to the row now shown.
        holder.position = position;
        // 支付信息为空
        if (cd.getItemType() == 1) {
            // itemType 1 hides the whole totals block and binds nothing else, so fields left from
            // a recycled row stay in place but hidden.
            holder.payNullLabel.setVisibility(View.VISIBLE); // 没有权限
            holder.totalLayout.setVisibility(View.GONE);
        } else {
            holder.payNullLabel.setVisibility(View.GONE); // 没有权限
            holder.totalLayout.setVisibility(View.VISIBLE);
            // 设置监听
            bindClickListeners(holder);

            //label设置
            holder.contactsLabel.setText(contactsLabel);
            holder.contractTotalLabel.setText(contractTotalLabel);
            holder.invoiceTotalLabel.setText(invoiceTotalLabel);
            holder.reviceTotalLabel.setText(reviceTotalLabel);
            holder.customerInvoiceTotalLabel.setText(customerInvoiceTotalLabel);
            holder.omitLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.comm_omit));
            holder.addressLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.customer_address));
            holder.publicMainLabel.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.Public_Main));

            // 私人号码为空时按权限决定是否显示
            String empType = cd.getEmptype() == null ? "": cd.getEmptype();
            // A null emptype is treated as empty and hides the block. For emptype "1" with a
            // private phone the block shows; with no private phone it shows only when
            // privilegeMode is all. Emptype "0" and any other value hide it.
            if("1".equals(empType)){
                if(TextUtils.isEmpty(cd.getPrivatephone())){
                    if(privilegeMode.equals(CrmPrivilegeCache.PrivilegeMode.all)){
                        holder.importantLayout.setVisibility(View.VISIBLE);
                    }else{
                        holder.importantLayout.setVisibility(View.GONE);
                    }
                }else{ // 私人号码不为空
                    holder.importantLayout.setVisibility(View.VISIBLE);
                }
            }else if("0".equals(empType)){
                holder.importantLayout.setVisibility(View.GONE);
            }else{
                holder.importantLayout.setVisibility(View.GONE);
            }

            // Contact line format: contact "X" with position "Y" gives "X (Y )". With no contact,
            // the localized contact-person word replaces X and the contact layout is hidden.
            if(!TextUtils.isEmpty(cd.getPosition())) {
                if(TextUtils.isEmpty(cd.getContact())){
                    holder.contactLayout.setVisibility(View.GONE);
                    holder.contactName.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.contactPerson)
                            + " (" + cd.getPosition() + " )");
                } else {
                    holder.contactLayout.setVisibility(View.VISIBLE);
                    holder.contactName.setText(cd.getContact() + " (" + cd.getPosition() + " )");
                }
            }

            // Complement of the check above, so exactly one of the two blocks runs; a missing
            // position is replaced by the localized job-title word.
            if (TextUtils.isEmpty(cd.getPosition())) {
                if(TextUtils.isEmpty(cd.getContact())){
                    holder.contactLayout.setVisibility(View.GONE);
                    holder.contactName.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.contactPerson)
                            + " (" + ResourceCache.getInstance(context).getLocalizedString(R.string.customer_zhiwu) + " )");
                } else {
                    holder.contactLayout.setVisibility(View.VISIBLE);
                    holder.contactName.setText(cd.getContact() + " (" + ResourceCache.getInstance(context).getLocalizedString(R.string.customer_zhiwu) + " )");
                }
            }

            // An empty customer name falls back to a localized placeholder rather than leaving the
            // previous row's text on a recycled view.
            if (TextUtils.isEmpty(cd.getCustomname())) {
                holder.customerName.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.kh_companyname));
            } else {
                holder.customerName.setText(cd.getCustomname());
            }
            // 地址
            if (TextUtils.isEmpty(cd.getAddress())) {
                // With no address the navigation row and its icon are hidden; placeholder text is
                // still set so a recycled view shows no stale address.
                holder.addressLayout.setVisibility(View.GONE);
                holder.address.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.customer_address));
                holder.addressIcon.setVisibility(View.GONE);
            } else {
                holder.addressLayout.setVisibility(View.VISIBLE);
                holder.address.setText(cd.getAddress());
                holder.addressIcon.setVisibility(View.VISIBLE);
            }
            // 控制电话和短信的显示
            if (TextUtils.isEmpty(cd.getPrivatephone())) {
                // Both call and SMS act on the private phone, so both icons disappear when it is
                // empty.
                holder.callIcon.setVisibility(View.GONE);
                holder.smsIcon.setVisibility(View.GONE);
            } else {
                holder.callIcon.setVisibility(View.VISIBLE);
                holder.smsIcon.setVisibility(View.VISIBLE);
            }
            // 满足条件时屏蔽拨打电话功能
            if (CommonUtils.isDefaultPackage(context)) {
                // Runs after the phone check so that it can override a visible call icon; the SMS
                // icon is unaffected.
                holder.callIcon.setVisibility(View.GONE);
            }
            // 金额显示（本币、多币）
            if (TextUtils.equals(emptypeNone, amountDisplayMode)) {
                // With mode "0" amounts show as given; otherwise each amount gets a space and the
                // currency, for example "1200.00" with currency "USD" becomes "1200.00 USD".
                holder.contractTotalValue.setText(cd.getContracttotalamt()); // 合同额
                holder.invoiceBalanceValue.setText(cd.getInvoicebalance()); // 发票余额
                holder.receiptValue.setText(cd.getReceiptamt()); // 已收款额
                holder.invoiceTotalValue.setText(cd.getInvoicetotal()); // 发票总额
            } else {
                holder.contractTotalValue.setText(cd.getContracttotalamt() + " " + cd.getCurrency());
                holder.invoiceBalanceValue.setText(cd.getInvoicebalance() + " " + cd.getCurrency());
                holder.receiptValue.setText(cd.getReceiptamt() + " " + cd.getCurrency());
                holder.invoiceTotalValue.setText(cd.getInvoicetotal() + " " + cd.getCurrency());
            }

            // 发票余额是否显示
            if (TextUtils.isEmpty(cd.getInvoicebalance())) {
                // The invoice balance row shows only for a non-empty balance that parses to a
                // non-zero number; "0.00" parses to 0 and hides the row.
                holder.invoiceBalanceLayout.setVisibility(View.GONE);
            } else {
                // Any parse failure, such as a non-numeric balance, is caught and hides the row
                // instead of failing the bind.
                try {
                    float balance = Float.parseFloat(CommonUtils.removeCommas(cd.getInvoicebalance()));
                    if (balance == 0) {
                        holder.invoiceBalanceLayout.setVisibility(View.GONE);
                    } else {
                        holder.invoiceBalanceLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    holder.invoiceBalanceLayout.setVisibility(View.GONE);
                }
            }
            // 按状态设置标题背景
            if (TextUtils.equals("0", cd.getStatus())) {
                // Status "0" gets the detail background; any other status, including null, gets
                // the list background.
                holder.titleLayout.setBackgroundResource(R.drawable.detail_title_values);
            } else {
                holder.titleLayout.setBackgroundResource(R.drawable.list_title_values);
            }

            // Only emptype "0" hides the contacts and plan labels with their dividers; null and
            // every other value show them, unlike the important block above, which null hides.
            if (TextUtils.equals(emptypeNone, cd.getEmptype())) {
                holder.contactsDivider.setVisibility(View.GONE);
                holder.contactsLabel.setVisibility(View.GONE); // 联系人label
                holder.planDivider.setVisibility(View.GONE);
                holder.omitLabel.setVisibility(View.GONE); // 联系计划label
            } else {
                holder.contactsDivider.setVisibility(View.VISIBLE);
                holder.contactsLabel.setVisibility(View.VISIBLE);
                holder.planDivider.setVisibility(View.VISIBLE);
                holder.omitLabel.setVisibility(View.VISIBLE);
            }

            // 相关权限小图标显示
            /**
             * 合同额权限icon显示
             */
            if (TextUtils.equals(emptypePersonal, cd.getEmptype())) {
                holder.contractAmtIcon.setVisibility(View.VISIBLE);
            } else {
                holder.contractAmtIcon.setVisibility(View.INVISIBLE);
            }
        }
        // The same view object is returned whether it was inflated or recycled.
        return convertView;
    }

    /**
     * Dispatches on the tapped view's id. Every branch reads the row through the holder stored in
     * the view's tag, so it depends on bindClickListeners having set that tag.
     */
    @Override
    public void onClick(View v) {
        // The tag holds the ViewHolder, not the model; the current row comes from holder.position,
        // which getView refreshes on each bind.
        ViewHolder holder = (ViewHolder) v.getTag();
        String phone;
        CustomerDetailModel customerDetailModel = null;
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ivPlayPhont: // 电话
                // Type "0" tells the listener to call and "1" tells it to send an SMS, in both
                // cases to the row's private phone.
                phone = getItem(holder.position).getPrivatephone(); // 私人号码
                listener.onPhoneAction(phone, "0");
                break;
            case R.id.ivSendPhont: // 短信
                phone = getItem(holder.position).getPrivatephone();
                listener.onPhoneAction(phone, "1");
                break;
            case R.id.ll_location: // 导航
                String address = getItem(holder.position).getAddress(); // 相关地址
                // The cast needs context to be an Activity, as noted on the field.
                MapNavigator.navigateTo((Activity) context, address);
                break;
            case R.id.iv_contractamt:
            case R.id.tv_contractamt:
                customerDetailModel = getItem(holder.position);
                // Contract details open only for emptype "1"; for any other emptype the tap does
                // nothing.
                if (TextUtils.equals(emptypePersonal, customerDetailModel.getEmptype())) {
                    intent = new Intent(context, CustomerDetailActivity.class);
                    intent.putExtra("customer", customerDetailModel.getCustom());
                    intent.putExtra("page", 4); //合同金额
                    intent.putExtra("unDataCustomer_Sign", 4);
                    context.startActivity(intent);

                }
                break;
            case R.id.tv_reviceamt:
            case R.id.iv_reviceamt:
                customerDetailModel = getItem(holder.position);
                // Received-amount taps open the detail screen on page 6, with the sign extra equal
                // to the page.
                intent = new Intent(context, CustomerDetailActivity.class);
                intent.putExtra("customer", customerDetailModel.getCustom());
                intent.putExtra("page", 6); // 已收款页面
                intent.putExtra("unDataCustomer_Sign", 6);
                context.startActivity(intent);
                break;
            case R.id.tv_invoiceamt:
            case R.id.iv_invoiceamt:
                customerDetailModel = getItem(holder.position);
                // Invoice-balance taps open page 5, again with the sign extra equal to the page.
                intent = new Intent(context, CustomerDetailActivity.class);
                intent.putExtra("customer", customerDetailModel.getCustom());
                intent.putExtra("page", 5);
                intent.putExtra("unDataCustomer_Sign", 5);
                context.startActivity(intent);
                break;
            case R.id.tv_invoicetotal:
            case R.id.iv_invoicetotal:
                customerDetailModel = getItem(holder.position);
                // Invoice-total taps open page 7 with a matching sign extra.
                intent = new Intent(context, CustomerDetailActivity.class);
                intent.putExtra("customer", customerDetailModel.getCustom());
                intent.putExtra("page", 7); //开票总额
                intent.putExtra("unDataCustomer_Sign", 7);
                context.startActivity(intent);
                break;
            case R.id.tv_main:
                customerDetailModel = getItem(holder.position);
                // The public-number label opens a separate screen and passes the row's emptype and
                // editable flag in place of a page number.
                intent = new Intent(context, CustomerUpDataBusiPartnerActivity.class);
                intent.putExtra("customer", customerDetailModel.getCustom());
                intent.putExtra("emptype", customerDetailModel.getEmptype());
                intent.putExtra("editable", customerDetailModel.getEditable());
                context.startActivity(intent);
                break;
            case R.id.tv_contactsres: // 联系人
                customerDetailModel = getItem(holder.position);
                // Contacts-label taps open page 1 with sign 1.
                intent = new Intent(context, CustomerDetailActivity.class);
                intent.putExtra("customer", customerDetailModel.getCustom());
                intent.putExtra("page", 1);
                intent.putExtra("unDataCustomer_Sign", 1);
                context.startActivity(intent);
                break;
            case R.id.tv_addres: // 相关地址
                customerDetailModel = getItem(holder.position);
                // The address label opens page 3, but unlike the amount pages it passes sign 1
                // rather than the page number.
                intent = new Intent(context, CustomerDetailActivity.class);
                intent.putExtra("customer", customerDetailModel.getCustom());
                intent.putExtra("page", 3); // 相关地址页面
                intent.putExtra("unDataCustomer_Sign", 1);
                context.startActivity(intent);
                break;
            case R.id.tv_plan: // 联系计划
                customerDetailModel = getItem(holder.position);
                // The plan label opens page 2, also with sign 1.
                intent = new Intent(context, CustomerDetailActivity.class);
                intent.putExtra("customer", customerDetailModel.getCustom());
                intent.putExtra("page", 2); //计划页面
                intent.putExtra("unDataCustomer_Sign", 1);
                context.startActivity(intent);
                break;
            // ll_link has a listener from bindClickListeners but no case here, so taps on it end
            // in this branch and do nothing.
            default:
                break;
        }
    }

    /**
     * 重置数据源
     */
    public void setData(List<CustomerDetailModel> data,TimerDialog dialog) {
        // Stores the list reference as given, and the notify call makes the list view re-query
        // getCount and rebind its visible rows.
        this.customers = data;
        notifyDataSetChanged();
    }

    /**
     * Callback for the phone icons: phone is the row's private phone, and type is "0" for a call
     * or "1" for an SMS.
     */
    public interface PhoneActionListener {
        void onPhoneAction(String phone, String type);
    }

    /**
     * Throws if the list is null or the position is out of range; getCount keeps list-view calls
     * within range.
     */
    @Override
    public CustomerDetailModel getItem(int position) {
        return customers.get(position);
    }

    /**
     * @ClassName: ViewHolder
     * @Description: 重用，减少内存使用
     */
    class ViewHolder {
        TextView contactName; // 联系人姓名
        TextView customerName; // 公司名称
        TextView address; // 相关地址
        ImageView addressIcon; // 相关地址icon
        LinearLayout importantLayout; // 重要紧急条目
        ImageView callIcon; // 电话
        ImageView smsIcon; // 短信

        /**
         * Bound to tv_contactsres; getView sets the cached contacts label on it, and tapping it
         * opens the contacts page.
         */
        TextView contactsLabel; // 联系人value

        /**
         * Bound to tv_contractamt and receives the amount text, while contractTotalLabel is bound
         * to tv_contractamtres and receives the label.
         */
        TextView contractTotalValue; // 合同总额
        TextView contractTotalLabel; // 合同额label
        TextView invoiceBalanceValue; // 发票余额
        TextView invoiceTotalLabel; // 发票余额label
        TextView receiptValue; // 已收款额
        TextView reviceTotalLabel; // 已收款额label

        LinearLayout addressLayout; // 相关地址条目
        LinearLayout titleLayout; // label条目
        LinearLayout contactLayout; // 联系人布局
        LinearLayout linkLayout; // 合同额条目
        LinearLayout invoiceBalanceLayout; // 发票余额布局
        LinearLayout contractAmtLayout; // 已收款额条目

        TextView omitLabel; // 联系计划label
        TextView addressLabel; // 相关地址label
        TextView publicMainLabel; // 公开号label

        ImageView contractAmtIcon;
        ImageView invoiceAmtIcon;
        ImageView reviceAmtIcon; //相关权限小图标

        View contactsDivider;
        View planDivider;
        TextView payNullLabel; //没有权限提示
        LinearLayout totalLayout;

        LinearLayout invoiceTotalLayout;
        TextView customerInvoiceTotalLabel; //客户开票总额label
        TextView invoiceTotalValue; //客户开票总额
        ImageView invoiceTotalIcon;

        /**
         * The adapter position last bound into this holder; onClick uses it to fetch the model.
         */
        int position;

        /**
         * Many parameters share a type, so the argument order in getView must match this list
         * exactly; swapping two TextViews still compiles but binds the wrong views.
         */
        public ViewHolder(TextView contactName, TextView customerName,
                          TextView address,
                          ImageView addressIcon,
                          LinearLayout importantLayout,
                          ImageView callIcon,
                          ImageView smsIcon,
                          TextView contactsLabel,
                          TextView contractTotalValue,
                          TextView contractTotalLabel,
                          TextView invoiceBalanceValue,
                          TextView invoiceTotalLabel,
                          TextView receiptValue,
                          TextView reviceTotalLabel,
                          LinearLayout addressLayout,
                          LinearLayout titleLayout,
                          LinearLayout contactLayout,
                          LinearLayout linkLayout,
                          LinearLayout invoiceBalanceLayout,
                          LinearLayout contractAmtLayout,
                          TextView omitLabel,
                          TextView addressLabel,
                          TextView publicMainLabel,
                          ImageView contractAmtIcon,
                          ImageView invoiceAmtIcon,
                          ImageView reviceAmtIcon,
                          View contactsDivider,
                          View planDivider,
                          TextView payNullLabel,
                          LinearLayout totalLayout,
                          LinearLayout invoiceTotalLayout,
                          TextView customerInvoiceTotalLabel,
                          TextView invoiceTotalValue,
                          ImageView invoiceTotalIcon
        ) {
            this.contactName = contactName;
            this.customerName = customerName;
            this.address = address;
            this.addressIcon = addressIcon;
            this.importantLayout = importantLayout;
            this.callIcon = callIcon;
            this.smsIcon = smsIcon;
            this.contactsLabel = contactsLabel;
            this.contractTotalValue = contractTotalValue;
            this.contractTotalLabel = contractTotalLabel;
            this.invoiceBalanceValue = invoiceBalanceValue;
            this.invoiceTotalLabel = invoiceTotalLabel;
            this.receiptValue = receiptValue;
            this.reviceTotalLabel = reviceTotalLabel;
            this.addressLayout = addressLayout;
            this.titleLayout = titleLayout;
            this.contactLayout = contactLayout;
            this.linkLayout = linkLayout;
            this.invoiceBalanceLayout = invoiceBalanceLayout;
            this.contractAmtLayout = contractAmtLayout;

            this.omitLabel = omitLabel;
            this.addressLabel = addressLabel;
            this.publicMainLabel = publicMainLabel;

            this.contractAmtIcon = contractAmtIcon;
            this.invoiceAmtIcon = invoiceAmtIcon;
            this.reviceAmtIcon = reviceAmtIcon;
            this.contactsDivider = contactsDivider;
            this.planDivider = planDivider;
            this.payNullLabel = payNullLabel;
            this.totalLayout = totalLayout;
            this.invoiceTotalLayout = invoiceTotalLayout;
            this.customerInvoiceTotalLabel = customerInvoiceTotalLabel;
            this.invoiceTotalValue = invoiceTotalValue;
            this.invoiceTotalIcon = invoiceTotalIcon;
        }

    }

    /**
     * Tags each clickable view with its holder and registers the adapter as its listener. It runs
     * on every bind of a non-itemType-1 row, and repeated calls just set the same tag and listener
     * again.
     */
    private void bindClickListeners(ViewHolder holder) {
        // 电话
        holder.callIcon.setTag(holder); //tag
        holder.callIcon.setOnClickListener(this);
        // 短信
        holder.smsIcon.setTag(holder); //tag
        holder.smsIcon.setOnClickListener(this);
        // 地址
        holder.addressLayout.setTag(holder); //tag
        holder.addressLayout.setOnClickListener(this);
        // 公开号
        holder.publicMainLabel.setTag(holder); //tag
        holder.publicMainLabel.setOnClickListener(this);
        // 联系计划label
        holder.omitLabel.setTag(holder);
        holder.omitLabel.setOnClickListener(this);
        // 相关地址label
        holder.addressLabel.setTag(holder);
        holder.addressLabel.setOnClickListener(this);
        // 联系人label
        holder.contactsLabel.setTag(holder);
        holder.contactsLabel.setOnClickListener(this);
        // 联系人条目
        holder.contactLayout.setTag(holder);
        holder.contactLayout.setOnClickListener(this);
        // 合同额
        holder.contractTotalValue.setTag(holder);
        holder.contractTotalValue.setOnClickListener(this);
        holder.contractAmtIcon.setTag(holder);
        holder.contractAmtIcon.setOnClickListener(this);
        // 发票余额
        holder.invoiceAmtIcon.setTag(holder);
        holder.invoiceAmtIcon.setOnClickListener(this);
        holder.invoiceBalanceValue.setTag(holder);
        holder.invoiceBalanceValue.setOnClickListener(this);
        // 已收款额
        holder.receiptValue.setTag(holder);
        holder.receiptValue.setOnClickListener(this);
        holder.reviceAmtIcon.setTag(holder);
        holder.reviceAmtIcon.setOnClickListener(this);

        // The invoice-total icon and value both lead to page 7 in onClick.
        holder.invoiceTotalIcon.setTag(holder);
        holder.invoiceTotalIcon.setOnClickListener(this);

        holder.invoiceTotalValue.setTag(holder);
        holder.invoiceTotalValue.setOnClickListener(this);
    }

    /**
     * The constructor that makes the adapter usable. It stores context and list, then caches the
     * privilege mode, the amount display mode and the five labels that getView reuses for each
     * row.
     */
    public CustomerListAdapter(Context context, List<CustomerDetailModel> customers, Handler handle) {
        this.context = context;
        this.customers = customers;
        new DataHelper(context);
        // Read once, so a change to the cached privileges after construction does not reach
        // already-created adapters.
        privilegeMode = CrmPrivilegeCache.getInstance(context).getApproveMode();
        // The multi-currency flag from the stored login data becomes amountDisplayMode; "0" means
        // amounts are shown without a currency.
        amountDisplayMode = CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);

        // One ResourceCache lookup serves all five labels.
        ResourceCache resourceCache = ResourceCache.getInstance(context);
        contactsLabel = resourceCache.getLocalizedString(R.string.contacts);
        contractTotalLabel = resourceCache.getLocalizedString(R.string.Contract_TotalAmt);
        invoiceTotalLabel = resourceCache.getLocalizedString(R.string.Invoice_TotalAmt);
        reviceTotalLabel = resourceCache.getLocalizedString(R.string.Revice_TotalAmt);
        customerInvoiceTotalLabel = resourceCache.getLocalizedString(R.string.Customer_InvoiceTotal);
    }

    /**
     * The position doubles as the id, so ids are not stable when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
