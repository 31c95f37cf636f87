/*
 * RecyclerView adapter for bulletin approval rows. The constructor reads the date format and the
 * localized processors label once, and onBindViewHolder then fills each pm_list_item row from its
 * NoticeappsModel. Row-body taps and check-area taps go to one OnItemClickListener2, told apart by
 * the tag "item" or "select". Each view holder looks up its child views once, so a bind only sets
 * values.
 */
package com.dorrafen.psa.activity.announcement;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

/**
 * Binds bulletin approval rows; the list is held by reference, so the caller must notify the
 * adapter after changing it.
 */
public class NoticeappsAdapter extends RecyclerView.Adapter<NoticeappsAdapter.NoticeViewHolder> {
    private LayoutInflater inflater;
    private List<NoticeappsModel> items;
    private String dateFormat;
    private OnItemClickListener2 itemListener;
    private Context context;
    private String processorsLabel;

    public NoticeappsAdapter(Context context, List<NoticeappsModel> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        // The date format comes from the "config" preferences; when the key is missing,
        // DateUtil.formatDate receives the empty string.
        this.dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        // Built once per adapter and put before each reviewer name, so a row reads the label, a
        // colon and two spaces, then model.getReviewedby().
        this.processorsLabel = ResourceCache.getInstance(context).getLocalizedString(R.string.Processors) + ":  ";
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    /**
     * Only rows bound after this call get click handlers, because onBindViewHolder attaches them
     * only when the listener is non-null.
     */
    public void setItemClickListener(OnItemClickListener2 listener) {
        this.itemListener = listener;
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoticeViewHolder(inflater.inflate(R.layout.pm_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(NoticeViewHolder holder, final int position) {
        final NoticeappsModel model = items.get(position);
        holder.descView.setText(model.getDocdesc());
        holder.reviewedByView.setText(processorsLabel + model.getReviewedby());
        holder.reqDateView.setText(DateUtil.formatDate(context, model.getReqdate(), dateFormat));
        // TelePhoneUtils fills the avatar, name and employee views from the employee id, and the
        // model's name is passed along with it.
        TelePhoneUtils.getIntance().showTodolistEmp(model.getEmpid(), holder.avatarView, holder.empNameView, holder.employeeView, model.getEmpname());

        // 未读标识
        if ("0".equals(model.getReadflag())) {
            // Only the string "0" shows the unread marker; any other value, null included, hides
            // it. Both branches set visibility because a recycled holder may still show an earlier
            // row's state.
            holder.readFlagView.setVisibility(View.VISIBLE);
        } else {
            holder.readFlagView.setVisibility(View.GONE);
        }

        // selproj02 marks a checked row and selproj01 an unchecked one. Setting the icon in both
        // cases keeps a recycled holder from showing the previous row's icon.
        if (model.isSelected()) {
            holder.checkIcon.setBackgroundResource(R.drawable.selproj02);
        } else {
            holder.checkIcon.setBackgroundResource(R.drawable.selproj01);
        }

        if (itemListener != null) {
            // The same listener serves both areas: the "item" tag tells it the row body was
            // tapped, and "select" that the check area was.
            holder.clickContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(model, position, "item");
                }
            });
            holder.checkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(model, position, "select");
                }
            });
        }
    }

    class NoticeViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView avatarView;
        private TextView employeeView;
        private TextView empNameView;
        private TextView reqDateView;
        private TextView descView;
        private ImageView checkIcon;
        private TextView readFlagView;
        private TextView reviewedByView;

        private RelativeLayout clickContainer;
        private LinearLayout checkContainer;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            employeeView = (TextView) itemView.findViewById(R.id.tv_employee);
            empNameView = (TextView) itemView.findViewById(R.id.tv_empname);
            reqDateView = (TextView) itemView.findViewById(R.id.tv_reqdate);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            checkIcon = (ImageView) itemView.findViewById(R.id.ig_check);
            readFlagView = (TextView) itemView.findViewById(R.id.tv_readflag);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.iv_employee);
            reviewedByView = (TextView) itemView.findViewById(R.id.tv_reviewedby);
            clickContainer = (RelativeLayout) itemView.findViewById(R.id.rll_click);
            checkContainer = (LinearLayout) itemView.findViewById(R.id.linear_check);
        }
    }
}
