/*
 * Binds LeaveCollectBean leave types to leave_list_item rows. Each row shows the type description,
 * an "apply" line with the balance in days unless the type disallows leave, and a star icon chosen
 * by position. When a listener is set, tapping a row passes the item and its position to it with
 * an empty action string. The constructor reads the localized labels and a date style once.
 */
package com.dorrafen.psa.activity.leave.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.model.leave.LeaveCollectBean;
import com.dorrafen.psa.activity.telephone.constants.ThirdLoginUtil;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.List;
import java.util.Locale;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class LeaveListAdapter extends BaseMultiItemQuickAdapter<LeaveCollectBean, BaseViewHolder> {

    private Context context;
    private OnItemClickListener2 listener;
    private String applyLabel;
    private String dayUnit;
    /**
     * Replaced in the constructor by the language cookie value; when that is empty it becomes "1"
     * for the local country code, otherwise "2".
     */
    private String dateStyle = "1";

    public LeaveListAdapter(List<LeaveCollectBean> data, Context context) {
        super(data);
        this.context = context;
        addItemType(0, R.layout.leave_list_item);
        ResourceCache resourceCache = ResourceCache.getInstance(context);
        // Trailing spaces separate the label from the balance that follows it.
        applyLabel = resourceCache.getLocalizedString(R.string.Public_Apply) + "  ";
        dayUnit = " " + resourceCache.getLocalizedString(R.string.day);
        dateStyle = CookieTool.getValue(context, CookieTool.LanguageKeys.languageCookieName, CookieTool.LanguageKeys.languageIndex, Context.MODE_MULTI_PROCESS);
        if (TextUtils.isEmpty(dateStyle)) {
            String localeLanguage = Locale.getDefault().getCountry();
            if (ThirdLoginUtil.localCountryCode.equals(localeLanguage)) {
                dateStyle = "1";
            } else {
                dateStyle = "2";
            }
        }
    }

    public void setListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final LeaveCollectBean item) {
        helper.setText(R.id.tv_typedesc, item.getTypedesc());
        // "0" means leave is not allowed for this type, and the text is cleared explicitly so a
        // reused row does not show an old balance. Otherwise, for example, a balance of "5" is
        // shown as the apply label, "5", a space and the day word.
        if (TextUtils.equals("0", item.getIsallowleave())) {
            helper.setText(R.id.tv_openres, "");
        } else {
            helper.setText(R.id.tv_openres, applyLabel + item.getBalance() + dayUnit);
        }
        // The icon depends on the row's adapter position, not on the leave type, so it follows the
        // row's place in the list.
        helper.setImageResource(R.id.iv_type, CommonUtils.getStarDrawable(context, helper.getAdapterPosition()) );
        if (listener != null) {
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty action string marks a plain row tap; the history adapter uses named
                    // actions for its buttons instead.
                    listener.onItemClick(item, helper.getAdapterPosition(), "");
                }
            });
        }
    }

}
