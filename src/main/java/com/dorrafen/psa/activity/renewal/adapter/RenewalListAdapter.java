/*
 * Binds a two-type list: type 1 rows show a date heading and type 2 rows show one RenewalMainModel
 * contract with localized labels and four clickable areas. The date format, price display flag and
 * labels are read once in the constructor, so later changes to preferences or language are not
 * seen until a new adapter is built. Clicks go to the OnItemClickListener2 with the model, current
 * position and an action string ("renewal", "delete", "contract" or "custname").
 */
package com.dorrafen.psa.activity.renewal.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.conrenewal.model.RenewalMainModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.filelist.TypedItem;

import java.util.List;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class RenewalListAdapter extends BaseMultiItemQuickAdapter<TypedItem, BaseViewHolder> {

    private OnItemClickListener2 listener;
    private Context context;

    private String dateFormat;

    private String priceLabel;
    private String notRenewalLabel;
    private String renewalLabel;
    private String contractTypeLabel;


    /**
     * Read from login data under swMultCurn; compared with plainPriceFlag to decide whether the
     * currency follows the price.
     */
    private String priceDisplayFlag;

    /**
     * When priceDisplayFlag equals "0" the price is shown alone; any other value, null included,
     * appends the currency, e.g. "1200" and "USD" give "1200 USD".
     */
    private String plainPriceFlag = "0";
    public RenewalListAdapter(List<TypedItem> data, Context context) {
        super(data);
        this.context = context;
        // Item type 1 uses the title layout and type 2 the contract row layout; each TypedItem's
        // type picks one.
        this.addItemType(1, R.layout.lv_title_item);
        this.addItemType(2, R.layout.renewal_list_layout);
        // The stored date format, or "" when none was saved, is later passed to
        // DateUtil.formatDate for header rows.
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = prefs.getString("dateformat", "");


        priceDisplayFlag = CookieTool.getValue(context, CookieTool.UserInfoKeys.loginData, CookieTool.UserInfoKeys.swMultCurn, Context.MODE_MULTI_PROCESS);

        ResourceCache resourceCache = ResourceCache.getInstance(context);

        // The price and contract type labels get a trailing colon because a value follows them;
        // the renewal buttons do not.
        priceLabel = resourceCache.getLocalizedString(R.string.con_cprice) + ":";
        contractTypeLabel = resourceCache.getLocalizedString(R.string.Contract_Category) + ":";
        renewalLabel = resourceCache.getLocalizedString(R.string.Contract_Renewal);
        notRenewalLabel = resourceCache.getLocalizedString(R.string.Contract_NotRenewal);

    }

    /**
     * Must be set before rows are bound, because convert attaches click handlers only when a
     * listener exists; rows already bound get none until they are bound again.
     */
    public void setListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, TypedItem item) {
        // Any item type other than 2 is bound as a date header.
        if (item.getItemType() == 2) {
            final RenewalMainModel model = (RenewalMainModel) item.getData();

            helper.setText(R.id.tv_priceres, priceLabel);
            helper.setText(R.id.tv_contractdesc, model.getContractdesc());
            helper.setText(R.id.tv_custname, model.getCustname());
            helper.setText(R.id.tv_contracttyperes, contractTypeLabel);

            helper.setText(R.id.tv_contracttype, model.getContracttypedesc());

            helper.setText(R.id.tv_renewalres, renewalLabel);
            helper.setText(R.id.tv_deleteres,notRenewalLabel);


            if(TextUtils.equals(plainPriceFlag, priceDisplayFlag)){
                helper.setText(R.id.tv_price, model.getPrice());
            }else{
                helper.setText(R.id.tv_price,  model.getPrice() + " " + model.getCurrency());
            }


            if(listener != null){
                helper.getView(R.id.tv_renewalres).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is read when the click happens, so it gives the row's
                        // current place after insertions or removals, not its place at bind time.
                        listener.onItemClick(model, helper.getAdapterPosition(), "renewal");
                    }
                });

                helper.getView(R.id.tv_deleteres).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(model, helper.getAdapterPosition(), "delete");
                    }
                });

                helper.getView(R.id.ll_contractdesc).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(model, helper.getAdapterPosition(), "contract");
                    }
                });

                helper.getView(R.id.ll_custname).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(model, helper.getAdapterPosition(), "custname");
                    }
                });
            }


        } else {
            // The header's data is turned into text with toString and formatted with the stored
            // format; if anything throws, tv_date keeps whatever text it already had.
            try {
                String strDate = item.getData().toString();
                String s = DateUtil.formatDate(context, strDate, dateFormat);
                helper.setText(R.id.tv_date, s);
            } catch (Exception e) {

            }
        }
    }
}
