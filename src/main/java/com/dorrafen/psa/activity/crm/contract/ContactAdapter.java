/*
 * Binds contract rows for a RecyclerView with two view types: type 0 fills a full contract card
 * and type 1 inflates a placeholder layout that gets no data. Captions, colours, the date format,
 * the multi-currency flag and the product switch are read once in the constructor, so convert only
 * combines them with each model. Taps on the card's sections go to an OnItemClickListener2 with a
 * tag string naming the section. The "more" button opens a popup, and the chosen entry is reported
 * back through the same listener using the model remembered in selectedModel. The listener has to
 * be set before rows are bound, because click handlers are attached only while it is non-null.
 */
package com.dorrafen.psa.activity.crm.contract;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.taskmanager.PopupMenu;
import com.dorrafen.psa.activity.taskmanager.PopupMenuItem;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseMultiItemQuickAdapter<ContractListModel, BaseViewHolder> {

    private Context context;
    private OnItemClickListener2 itemListener;
    /**
     * Written by showMoreMenu and read by popupItemClickListener, so only the model of the most
     * recently opened menu is reported.
     */
    private ContractListModel selectedModel;
    /**
     * Localized captions and status names, each resolved once here so that binding a row does no
     * resource lookups.
     */
    private String dateFormat, multiCurrencyFlag, statusOpen, statusPending, statusHadBegin, statusProjItem3,
            statusRejected, statusApproved, priceLabel, invoicedLabel, payAmountLabel, statusWon, mainLabel, productLabel, payLabel, attachLabel;
    /**
     * Status text colours resolved to ARGB ints: red for status codes 3 and 8, the win colour for
     * 1, 2 and 6, and orange for 4 and 7.
     */
    private int colorRed, colorWin, colorOrange;

    public ContactAdapter(List<ContractListModel> data, Context context) {
        super(data);
        this.context = context;
        // The view type comes from ContractListModel.getItemType: 0 selects the contract card
        // layout and 1 selects the placeholder layout.
        addItemType(0, R.layout.contract_list_item);
        addItemType(1, R.layout.null_layout_valuse);

        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // The date pattern later handed to DateUtil.formatDate for the period text; it is an empty
        // string when the preference was never stored.
        this.dateFormat = preferences.getString("dateformat", "");
        // When this flag is exactly "0", amounts are shown without a currency suffix; any other
        // value, including null, appends the currency.
        this.multiCurrencyFlag = CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);
        this.statusOpen = ResourceCache.getInstance(context).getLocalizedString(R.string.open);
        this.statusPending = ResourceCache.getInstance(context).getLocalizedString(R.string.pending);
        this.statusHadBegin = ResourceCache.getInstance(context).getLocalizedString(R.string.had_begin);
        this.statusProjItem3 = ResourceCache.getInstance(context).getLocalizedString(R.string.proj_s_item3);
        this.statusRejected = ResourceCache.getInstance(context).getLocalizedString(R.string.ts_reject);
        this.statusApproved = ResourceCache.getInstance(context).getLocalizedString(R.string.approved);
        this.priceLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.con_cprice);
        this.invoicedLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.tc_yikpmoney);
        this.payAmountLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.tc_shoukuan);
        this.statusWon = ResourceCache.getInstance(context).getLocalizedString(R.string.sc_won);
        this.mainLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Public_Main);
        this.productLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.con_pdct);
        this.payLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.tc_paymoney);
        this.attachLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.attachname);
        this.colorRed = context.getResources().getColor(R.color.red);
        this.colorWin = context.getResources().getColor(R.color.sc_color_win);
        this.colorOrange = context.getResources().getColor(R.color.global_orange);
        // "1" hides the product divider and product-list entry on every card, and "0" shows them.
        swProduct = CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData,
                CookieTool.UserInfoKeys.swProduct, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Rows bound before this call get no click handlers until they are bound again, because
     * convert checks for the listener at bind time.
     */
    public void setItemListener(OnItemClickListener2 listener) {
        this.itemListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ContractListModel item) {
        // Only type 0 rows are filled; placeholder rows are left exactly as their layout inflates.
        if(item.getItemType() == 0) {

            // The leading space separates number and code, so a price "1000" with currency "USD"
            // is shown as "1000 USD".
            String currency = " " + item.getCurrency();

            helper.setText(R.id.tv_priceres, priceLabel);
            helper.setText(R.id.tv_contractdesc, item.getContractdesc());
            helper.setText(R.id.tv_custname, item.getCustname());

            helper.setText(R.id.tv_invoicedamtres, invoicedLabel);
            helper.setText(R.id.tv_payamountres, payAmountLabel);

            if(TextUtils.equals("0", multiCurrencyFlag)) {
                helper.setText(R.id.tv_price, item.getPrice());
                helper.setText(R.id.tv_invoicedamt, item.getInvoicedamt());
                helper.setText(R.id.tv_payamount, item.getPayamount());

            } else {
                helper.setText(R.id.tv_price, item.getPrice() + currency);
                helper.setText(R.id.tv_invoicedamt, item.getInvoicedamt() + currency);
                helper.setText(R.id.tv_payamount, item.getPayamount() + currency);

            }

            // If either date fails to format, the exception is ignored and tv_period is not set
            // during this bind.
            try {
                String begin = DateUtil.formatDate(context, item.getBdate(), dateFormat);
                String end = DateUtil.formatDate(context, item.getEdate(), dateFormat);
                helper.setText(R.id.tv_period, begin + " ~ " + end);
            } catch (Exception ex) {

            }
            helper.setText(R.id.tv_main, mainLabel);
            helper.setText(R.id.tv_paylist, payLabel);
            helper.setText(R.id.tv_productlist, productLabel);
            helper.setText(R.id.tv_attach, attachLabel);

            // The status string is parsed to an int and mapped to a caption, colour and badge
            // background; a value with no case below changes none of the three.
            int stutas = Integer.valueOf(item.getStutas());
            switch (stutas) {
                case 7: {
                    helper.setText(R.id.tv_status, statusPending);
                    helper.setTextColor(R.id.tv_status, colorOrange);
                    helper.setBackgroundRes(R.id.tv_status, R.drawable.orange_status);
                    break;
                }
                case 2: {
                    helper.setText(R.id.tv_status, statusHadBegin);
                    helper.setTextColor(R.id.tv_status, colorWin);
                    helper.setBackgroundRes(R.id.tv_status, R.drawable.green_status);
                    break;
                }
                case 3: {
                    helper.setText(R.id.tv_status, statusProjItem3);
                    helper.setTextColor(R.id.tv_status, colorRed);
                    helper.setBackgroundRes(R.id.tv_status, R.drawable.bkr_status);
                    break;
                }
                case 8: {
                    helper.setText(R.id.tv_status, statusRejected);
                    helper.setTextColor(R.id.tv_status, colorRed);
                    helper.setBackgroundRes(R.id.tv_status, R.drawable.bkr_status);
                    break;
                }
                case 4: {
                    helper.setText(R.id.tv_status, statusOpen);
                    helper.setTextColor(R.id.tv_status, colorOrange);
                    helper.setBackgroundRes(R.id.tv_status, R.drawable.orange_status);
                    break;
                }
                case 1: {
                    helper.setText(R.id.tv_status, statusApproved);
                    helper.setTextColor(R.id.tv_status, colorWin);
                    helper.setBackgroundRes(R.id.tv_status, R.drawable.green_status);
                    break;
                }
                case 6: {
                    helper.setText(R.id.tv_status, statusWon);
                    helper.setTextColor(R.id.tv_status, colorWin);
                    helper.setBackgroundRes(R.id.tv_status, R.drawable.green_status);
                    break;
                }
            }
            // Any value other than "1" or "0" leaves the product views' visibility unchanged.
            switch (swProduct){
                case "1":
                    helper.setGone(R.id.view_product, true);
                    helper.setGone(R.id.tv_productlist, true);
                    break;
                case "0":
                    helper.setGone(R.id.view_product, false);
                    helper.setGone(R.id.tv_productlist, false);
                    break;
            }

            // getAdapterPosition is read inside each handler, so the position reported is the
            // row's position at tap time, not at bind time.
            if (this.itemListener != null) {
                helper.setOnClickListener(R.id.tv_main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemListener.onItemClick(item, helper.getAdapterPosition(), "main");
                    }
                });
                helper.setOnClickListener(R.id.tv_paylist, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemListener.onItemClick(item, helper.getAdapterPosition(), "paylist");
                    }
                });
                helper.setOnClickListener(R.id.tv_productlist, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemListener.onItemClick(item, helper.getAdapterPosition(), "productlist");
                    }
                });
                helper.setOnClickListener(R.id.tv_attach, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemListener.onItemClick(item, helper.getAdapterPosition(), "attach");
                    }
                });
                helper.setOnClickListener(R.id.ll_custname, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemListener.onItemClick(item, helper.getAdapterPosition(), "custname");
                    }
                });
                // Unlike the other sections, this tap does not call the listener directly; it
                // opens the popup, and the listener is called only once an entry is picked.
                helper.setOnClickListener(R.id.ll_more, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMoreMenu(v, item);
                    }
                });
            }
        }
    }

    /**
     * Builds the menu from the model's status and flags. Start (id 6) appears for status "6", and
     * pause and close (ids 0 and 1) appear for status "2", in both cases only when editable is not
     * "0". Renewal (id 2) appears unless the status is 4, 7 or 8 or the category is not renewable.
     * Team (3) and ordered-by (4) always appear, and the trail entry (5) appears when showflow is
     * "1". For example, status "2", editable "1", renewable "1" and showflow "0" give ids 0, 1, 2,
     * 3 and 4.
     */
    public void showMoreMenu(View v, ContractListModel model) {
        this.selectedModel = model;

        PopupMenu popup = new PopupMenu(context);
        ArrayList<PopupMenuItem> items = new ArrayList<>();

        // 状态为打开、待审批或已驳回，或合同类别不可续期时，不显示续期
        boolean isShowRenewal = false;
        // A true value here means the renewal entry is left out of the menu.
        isShowRenewal = TextUtils.equals("4", model.getStutas()) || TextUtils.equals("8", model.getStutas())
                || TextUtils.equals("7", model.getStutas()) || TextUtils.equals("0", model.getCmcontcaterenewable());

        if (TextUtils.equals("6", model.getStutas()) && !TextUtils.equals("0", model.getEditable())) {
            items.add(new PopupMenuItem(context, 6, R.string.Contract_StartContract));
        }
        if (TextUtils.equals("2", model.getStutas()) && !TextUtils.equals("0", model.getEditable())) {
            items.add(new PopupMenuItem(context, 0, R.string.Contract_PauseContract));
            items.add(new PopupMenuItem(context, 1, R.string.closed));
        }
        if (!isShowRenewal) {
            items.add(new PopupMenuItem(context, 2, R.string.Contract_Renewal));
        }

        items.add(new PopupMenuItem(context, 3, R.string.team));
        items.add(new PopupMenuItem(context, 4, R.string.Payment_OrderedBy));

        if(TextUtils.equals("1", model.getShowflow())) {
            items.add(new PopupMenuItem(context, 5, R.string.trail_title));
        }
        popup.setItems(items);
        popup.setItemClickListener(popupItemClickListener);
        popup.show(v);
    }

    /**
     * Set in the constructor from the login data and read in convert.
     */
    private String swProduct;

    /**
     * Reports the remembered model with the menu item id in the position argument and the tag
     * "more", so a receiver must read that argument as a menu id rather than a row index.
     */
    public PopupMenu.PopupMenuItemClickListener popupItemClickListener = new PopupMenu.PopupMenuItemClickListener() {
        @Override
        public void onItemClick2(View v, PopupMenuItem item, int position) {
            itemListener.onItemClick(selectedModel, item.getId(), "more");
        }
    };
}
