package com.dorrafen.psa.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.home.model.NewsListModel;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.NewsListViewHolder> {
    private LayoutInflater inflater;
    private List<NewsListModel> newsList;
    private OnItemClickListener2 listener;
    private boolean selectMode;
    private String yesterdayText;
    private String beforeYesterdayText;
    public NewsListAdapter(Context context,List<NewsListModel> newsList) {
        this.newsList = newsList;
        inflater = LayoutInflater.from(context);
        ResourceCache resourceCache = ResourceCache.getInstance(context);
        yesterdayText = resourceCache.getLocalizedString(R.string.tele_yesterday);
        beforeYesterdayText = resourceCache.getLocalizedString(R.string.Public_BeforeYesterday);
        resourceCache.getLocalizedString(R.string.News_System);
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

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public NewsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.newlabel_empdetail_item, parent, false);
        return new NewsListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NewsListViewHolder holder, final int position) {
        final NewsListModel dto = newsList.get(position);
        holder.unreadView2.setVisibility(View.GONE);
        holder.unreadView.setVisibility(View.GONE);

        if (selectMode) {
            holder.checkLayout.setVisibility(View.VISIBLE);
            if (dto.isSelect()) {
                holder.checkView.setBackgroundResource(R.drawable.selproj02);
            } else {
                holder.checkView.setBackgroundResource(R.drawable.selproj01);
            }
        } else {
            holder.checkLayout.setVisibility(View.GONE);
        }
        holder.titleView.setText(dto.getNewstitle());
        if( TextUtils.isEmpty(dto.getTypedesc()) ){
            holder.typeDescLayout.setVisibility(View.GONE);
        } else{
            holder.typeDescLayout.setVisibility(View.VISIBLE);
            holder.typeDescView.setVisibility(View.VISIBLE);
            holder.typeDescView.setText(dto.getTypedesc());
        }

        if ("0".equals(dto.getIsread())) {
            if( TextUtils.isEmpty(dto.getTypedesc()) ){
                holder.unreadView2.setVisibility(View.VISIBLE);
            } else {
                holder.unreadView.setVisibility(View.VISIBLE);
            }
        }

        // 设置日期
        try {
            if (DateUtil.getDaysSince(dto.getNewsdate()) == 0) {
                holder.dateView.setText(dto.getNewsdate().substring(11,16));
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

        setIconByType(dto, holder.iconView);
        if (listener != null) {
            holder.checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(newsList.get(position),holder.getAdapterPosition(),"select");
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(newsList.get(position),holder.getAdapterPosition(),"item");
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

    /**
     * 根据新闻类型 展示新闻列表首个图像
     *
     * @param newsListDto
     */
    private void setIconByType(NewsListModel newsListDto, ImageView iconView) {
        String newtype = newsListDto.getType();
        if (TextUtils.equals(newsListDto.getBindto(), "TODOAPPROVEREMIND")) {
            iconView.setBackgroundResource(R.drawable.handleaffairs);
            return;
        }
        if (TextUtils.equals(newtype, "CASH") || TextUtils.equals(newtype, "ERREPAYREQ")) {
            iconView.setBackgroundResource(R.drawable.jiekuan);
            return;
        }
        if (TextUtils.equals(newtype, "TSAPP") || TextUtils.equals(newtype, "TSDETIALAPP")) {
            iconView.setBackgroundResource(R.drawable.timesheet);
            return;
        }
        if (TextUtils.equals(newtype, "EXPAPP")) {
            iconView.setBackgroundResource(R.drawable.expense);
            return;
        }
        if (TextUtils.equals(newtype, "ATTENDANCE")) {
            iconView.setBackgroundResource(R.drawable.kaoqing);
            return;
        }
        if (TextUtils.equals(newtype, "OTAPP")) {
            iconView.setBackgroundResource(R.drawable.jiaban);
            return;
        }
        if (TextUtils.equals(newtype, "EQMATAPP")) {
            iconView.setBackgroundResource(R.drawable.cailiao);
            return;
        }
        if (TextUtils.equals(newtype, "ERRANDS")) {
            iconView.setBackgroundResource(R.drawable.workoutside);
            return;
        }
        if (TextUtils.equals(newtype, "LEAVE") || TextUtils.equals(newtype, "CLEAVE")) {
            iconView.setBackgroundResource(R.drawable.leave);
            return;
        }
        if (TextUtils.equals(newtype, "EQUUSEAPP")) {
            iconView.setBackgroundResource(R.drawable.gongju);
            return;
        }
        if (TextUtils.equals(newtype, "INVCREQ")) {
            iconView.setBackgroundResource(R.drawable.kaipiao);
            return;
        }
        if (TextUtils.equals(newtype, "CONTRACT")) {
            iconView.setBackgroundResource(R.drawable.hetong);
            return;
        }
        if (TextUtils.equals(newtype, "OPPQUOTE")) {
            iconView.setBackgroundResource(R.drawable.sal);
            return;
        }
        if (TextUtils.equals(newtype, "OAAPP") || TextUtils.equals(newtype, "COAAPP")) {
            iconView.setBackgroundResource(R.drawable.icon_launcher);
            return;
        }
        if (TextUtils.equals(newtype, "BUSTRIP")) {
            iconView.setBackgroundResource(R.drawable.erout);
            return;
        }
        if (TextUtils.equals(newtype, "EQMATRECAPP")) {
            iconView.setBackgroundResource(R.drawable.mtdelivery);
            return;
        }
        if (TextUtils.equals(newtype, "CMRECEIPTCONFIRM")) {
            iconView.setBackgroundResource(R.drawable.bkr_table);
            return;
        }
        if (TextUtils.equals(newtype, "PRJREQSETUP")) {
            iconView.setBackgroundResource(R.drawable.setproj_icon);
            return;
        }
        if (TextUtils.equals(newtype, "PMREINOUT")) {
            iconView.setBackgroundResource(R.drawable.projclock_true);
            return;
        }
        if (TextUtils.equals(newtype, "ANNOUNCEMENTS") || TextUtils.equals(newsListDto.getBindto(), "ANNOUNCEMENTS")) {
            iconView.setBackgroundResource(R.drawable.gonggao);
            return;
        }
        if (TextUtils.equals(newtype, "LOGSHARE")) {
            iconView.setBackgroundResource(R.drawable.rizhi);
            return;
        }if (TextUtils.equals(newtype, "TSKCOMMUNICATEREMIND")) {
            iconView.setBackgroundResource(R.drawable.taskcooperation);
        } else {
            iconView.setBackgroundResource(R.drawable.icon_launcher);
        }
    }

    class NewsListViewHolder extends RecyclerView.ViewHolder {
        private TextView typeDescView;
        private TextView unreadView;
        private TextView titleView;
        private TextView dateView;
        private ImageView iconView;
        private ImageView checkView;
        private LinearLayout checkLayout;
        private TextView unreadView2;
        private LinearLayout typeDescLayout;
        public NewsListViewHolder(View itemView) {
            super(itemView);
            typeDescView = (TextView) itemView.findViewById(R.id.tv_typedesc);
            unreadView = (TextView) itemView
                    .findViewById(R.id.tv_unreadcount);
            titleView = (TextView) itemView
                    .findViewById(R.id.tv_newstitle);
            dateView = (TextView) itemView
                    .findViewById(R.id.tv_date);
            iconView = (ImageView) itemView
                    .findViewById(R.id.iv_icon);
            checkView = (ImageView) itemView
                    .findViewById(R.id.ig_check);
            checkLayout = (LinearLayout) itemView.findViewById(R.id.linear_check);
            unreadView2 = (TextView) itemView.findViewById(R.id.tv_unreadcount_2);
            typeDescLayout = (LinearLayout) itemView.findViewById(R.id.ll_typedesc);
        }



    }
}
