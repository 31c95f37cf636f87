/*
 * Binds lookup entries into a BaseQuickAdapter list, setting each row's description text and
 * choosing its icon from the entry's key.
 */
package com.dorrafen.psa.activity.expenses.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.customer.LookupModel;

import java.util.List;

public class TypeIconAdapter extends BaseQuickAdapter<LookupModel, BaseViewHolder> {

    public TypeIconAdapter(int layoutResId, List<LookupModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LookupModel item) {
        helper.setText(R.id.tv_typeDesc, item.getValue());
        String key = item.getKey();
        // Keys "0" to "3" each map to one drawable; any other key, null included, sets no image,
        // so a recycled row keeps the icon of the entry it showed before.
        if("0".equals(key)) {
            helper.setImageResource(R.id.tv_typeImg, R.drawable.office);
        } else if("1".equals(key)) {
            helper.setImageResource(R.id.tv_typeImg, R.drawable.workoutside);
        } else if("2".equals(key)) {
            helper.setImageResource(R.id.tv_typeImg, R.drawable.erout);
        } else if("3".equals(key)) {
            helper.setImageResource(R.id.tv_typeImg, R.drawable.dianfu);
        }
    }
}
