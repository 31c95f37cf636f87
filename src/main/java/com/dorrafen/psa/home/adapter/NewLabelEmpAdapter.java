package com.dorrafen.psa.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.home.model.NewLabelEmpModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.util.List;

/**
 * 标签员工列表
 */

public class NewLabelEmpAdapter extends RecyclerView.Adapter<NewLabelEmpAdapter.NewLabelEmpViewHolder> {
    private LayoutInflater inflater;
    private List<NewLabelEmpModel> newsList;
    private OnItemClickListener2 listener;
    private String yesterdayText;
    private String beforeYesterdayText;
    private Context context;
    private String newsSystemText;
    public NewLabelEmpAdapter(Context context, List<NewLabelEmpModel> newsList) {
        this.newsList = newsList;
        this.context = context;
        inflater = LayoutInflater.from(context);
        ResourceCache resourceCache = ResourceCache.getInstance(context);
        yesterdayText = resourceCache.getLocalizedString(R.string.tele_yesterday);
        beforeYesterdayText = resourceCache.getLocalizedString(R.string.Public_BeforeYesterday);
        newsSystemText = resourceCache.getLocalizedString(R.string.News_System);
    }

    @Override
    public int getItemCount() {
        if (newsList == null) {
            return 0;
        }
        return newsList.size();
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }
    @Override
    public NewLabelEmpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.newlabel_emp_item, parent, false);
        return new NewLabelEmpViewHolder(v);
    }

    public class NewLabelEmpViewHolder extends RecyclerView.ViewHolder{

        private TextView unreadView;
        private TextView empNameView;
        private TextView nameView;
        private TextView dateView;
        private TextView titleView;
        private ImageView employeeView;

        public NewLabelEmpViewHolder(View itemView) {
            super(itemView);
            unreadView = (TextView) itemView.findViewById(R.id.tv_unreadcount);
            empNameView = (TextView) itemView.findViewById(R.id.tv_empname);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            titleView = (TextView) itemView.findViewById(R.id.tv_newstitle);
            employeeView =  (ImageView) itemView.findViewById(R.id.iv_employee);

        }
    }

    @Override
    public void onBindViewHolder(final NewLabelEmpViewHolder holder, final int position) {

        final NewLabelEmpModel dto = newsList.get(position);
        holder.titleView.setText(dto.getNewstitle());
        if( TextUtils.equals("1",dto.getSrctype()) ) {
            holder.nameView.setVisibility(View.GONE);
            holder.empNameView.setText(newsSystemText);
            holder.employeeView.setImageResource(R.drawable.icon_launcher);
        } else {
            TelePhoneUtils.getIntance().showHeader(context,dto.getNewsempid(),holder.employeeView,holder.empNameView,holder.nameView,dto.getNewsempname());
        }
        if( TextUtils.isEmpty(dto.getUnreadcount()) || TextUtils.equals("0",dto.getUnreadcount()) ){
            holder.unreadView.setVisibility(View.GONE);
        } else{
            holder.unreadView.setVisibility(View.VISIBLE);
            holder.unreadView.setText(dto.getUnreadcount());
        }

        // 设置日期
        try {
            if (DateUtil.getDaysSince(dto.getNewsdate()) == 0) {
                holder.dateView.setText(dto.getNewsdate().substring(11, 16));
            } else if (DateUtil.getDaysSince(dto.getNewsdate()) == 1) {
                holder.dateView.setText(yesterdayText);
            } else if (DateUtil.getDaysSince(dto.getNewsdate()) == 2) {
                holder.dateView.setText(beforeYesterdayText);
            } else {
                holder.dateView.setText(dto.getNewsdate().substring(0, 10));
            }
        } catch (Exception e) {
            holder.dateView.setText("");
        }
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(newsList.get(position),holder.getAdapterPosition(),"");
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(newsList.get(position),holder.getAdapterPosition(),"");
                    return false;
                }
            });
        }
    }


}
