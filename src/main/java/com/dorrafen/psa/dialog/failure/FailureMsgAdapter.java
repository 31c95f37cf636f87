/*
 * Binds failure messages to rows, each showing an icon and a description, through
 * BaseQuickAdapter's convert hook.
 */
package com.dorrafen.psa.dialog.failure;

import com.dorrafen.psa.R;
import com.dorrafen.psa.model.FailureMsgBean;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class FailureMsgAdapter extends BaseQuickAdapter<FailureMsgBean, BaseViewHolder> {

	public FailureMsgAdapter(int layoutResId, List<FailureMsgBean> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, FailureMsgBean item) {
		// Type "0" gives the msgmsg icon and "2" gives the msgwarn icon. Any other type, including
		// null, gives the msgerror icon.
		int icon = "0".equals(item.getType()) ? R.drawable.msgmsg : "2".equals(item.getType()) ? R.drawable.msgwarn : R.drawable.msgerror;
		helper.setImageResource(R.id.iv_dialog_message, icon);
		helper.setText(R.id.tv_dialog_message, item.getDesc());
	}

}
