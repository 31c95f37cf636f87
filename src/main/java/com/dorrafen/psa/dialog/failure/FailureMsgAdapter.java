package com.dorrafen.psa.dialog.failure;

import com.dorrafen.psa.R;
import com.dorrafen.psa.model.FailureMsgBean;

import java.util.List;

import q.b.a.c.a.b_2;
import com.chad.library.adapter.base.BaseViewHolder;

public class FailureMsgAdapter extends b_2<FailureMsgBean, BaseViewHolder> {

	public FailureMsgAdapter(int layoutResId, List<FailureMsgBean> data) {
		super(layoutResId, data);
	}

	@Override
	protected void a(BaseViewHolder helper, FailureMsgBean item) {
		// Type "0" shows the message icon and "2" the warning icon; any other value, null
		// included, shows the error icon.
		int icon = "0".equals(item.getType()) ? R.drawable.msgmsg : "2".equals(item.getType()) ? R.drawable.msgwarn : R.drawable.msgerror;
		helper.setImageResource(R.id.iv_dialog_message, icon);
		helper.setText(R.id.tv_dialog_message, item.getDesc());
	}

}
