package com.dorrafen.psa.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.itheima.roundedimageview.RoundedImageView;
import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.home.model.NewsListModel;
import com.dorrafen.psa.home.util.ExpandableTextView;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.tencent.chatuidemo.utils.TelePhoneUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class NewsAllAdapter extends RecyclerView.Adapter<NewsAllAdapter.NewsAllViewHolder> {
    private LinkedHashMap<String,NewsListModel> newsMap;
    private List<String> keyList;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener2 listener;
    private String zeroValue = "0";
    private String oneValue = "1";
    private String todayDate;

    public class NewsAllViewHolder extends RecyclerView.ViewHolder{
        private ExpandableTextView contentView;
        private ImageView collectionIcon;
        private TextView dateView;
        private TextView titleView;
        private RoundedImageView employeeAvatar;
        private TextView nameView;
        private TextView typeView;
        private ImageView empIcon;
        private ImageView recoveryIcon;
        private RelativeLayout empLayout;
        private TextView readFlagView;

        public NewsAllViewHolder(View itemView) {
            super(itemView);
            contentView = (ExpandableTextView) itemView.findViewById(R.id.tv_newscontent);
            collectionIcon = (ImageView) itemView.findViewById(R.id.iv_iscollection);
            recoveryIcon = (ImageView) itemView.findViewById(R.id.iv_recovery);
            readFlagView = (TextView) itemView.findViewById(R.id.tv_readflag);
            dateView = (TextView) itemView.findViewById(R.id.tv_newsdate);
            titleView = (TextView) itemView.findViewById(R.id.tv_newstitle);
            employeeAvatar = (RoundedImageView) itemView.findViewById(R.id.iv_employee);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            typeView = (TextView) itemView.findViewById(R.id.tv_type);
            empIcon = (ImageView) itemView.findViewById(R.id.iv_emp);
            empLayout = (RelativeLayout) itemView.findViewById(R.id.rll_emp);
        }
    }

    private final SparseBooleanArray expandedStates;

    public NewsAllAdapter(LinkedHashMap<String,NewsListModel> newsMap,List<String> keyList,Context context) {
        this.newsMap = newsMap;
        this.keyList = keyList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        expandedStates = new SparseBooleanArray();
        todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
    }

    @Override
    public int getItemCount() {
        if (newsMap == null) {
            return 0;
        }
        return newsMap.size();
    }

    @Override
    public NewsAllViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.news_listall_item, parent, false);
        return new NewsAllViewHolder(v);
    }
    @Override
    public void onBindViewHolder(final NewsAllViewHolder holder, final int position) {
        if( newsMap == null || newsMap.size() == 0 || keyList == null || keyList.size() == 0){
            return;
        }
        final NewsListModel model = newsMap.get(keyList.get(position));
        // 是否为收藏
        if( zeroValue.equals(model.getIscollection() ) ){
            // 未收藏
            holder.collectionIcon.setVisibility(View.GONE);
        } else {
            // 已收藏
            holder.collectionIcon.setVisibility(View.VISIBLE);
        }
        // 是否已读
        if( zeroValue.equals(model.getIsread()) ){
            holder.readFlagView.setVisibility(View.VISIBLE);
        } else{
            holder.readFlagView.setVisibility(View.INVISIBLE);
        }
        // 新闻是否恢复
        if( zeroValue.equals(model.getIssigndelete())){
            holder.recoveryIcon.setVisibility(View.GONE);
        } else{
            holder.recoveryIcon.setVisibility(View.VISIBLE);
        }
        // 新闻时间
        String date = model.getNewsdate();
        int posi = date.indexOf(" ");
        String newsDate = date.substring(0, posi);
        String newsTime = date.substring(newsDate.length() + 1, date.length());
        if(todayDate.equals(newsDate)) {
            holder.dateView.setText(newsTime);
        }else {
            holder.dateView.setText(newsDate);
        }
        // 新闻标题
        holder.titleView.setText(model.getNewstitle());
        // 设置类型
        holder.typeView.setText(model.getTypedesc());
        // 设置新闻内容
        if (TextUtils.isEmpty(model.getNewscontent())) {
            holder.contentView.setVisibility(View.GONE);
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(model.getNewscontent(), expandedStates, position);
        }
        // 处理新闻内容是否展开状态
        holder.contentView.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(TextView view, boolean isExpanded) {
                if( isExpanded && listener !=null ){
                    listener.onItemClick(model,holder.getAdapterPosition(),"isread");
                }
            }
        });
        // 处理新闻内容展开
        holder.contentView.setOnExpandTextListener(new ExpandableTextView.OnExpandTextListener() {
            @Override
            public void onTextClick() {
                if( listener !=null ){
                    listener.onItemClick(model,holder.getAdapterPosition(),"");
                }
            }

            @Override
            public void onTextLongClick() {
                if( listener !=null ){
                    listener.onItemLongClick(model,holder.getAdapterPosition(),"");
                }
            }
        });
        // 是否有详情页
        if( oneValue.equals( model.getIshaspage() ) ){
            holder.typeView.setTextColor(context.getResources().getColor(R.color.q_blue));
        } else{
            holder.typeView.setTextColor(context.getResources().getColor(R.color.Black));
        }
        // 是否是系统消息
        if( oneValue.equals(model.getSrctype()) ){
            holder.typeView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.News_System));
            holder.employeeAvatar.setImageResource(R.drawable.icon_launcher);
            holder.nameView.setVisibility(View.GONE);
            holder.empIcon.setVisibility(View.GONE);
        } else{
            holder.empIcon.setVisibility(View.VISIBLE);
            TelePhoneUtils.getIntance().showHeader(model.getNewsempid(),holder.employeeAvatar,holder.typeView,holder.nameView);
        }
        holder.empIcon.setVisibility(View.GONE);
        if (listener != null) {
            // 查看员工信息
            holder.empLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(model,holder.getAdapterPosition(),"emp");
                }
            });
            // 恢复
            holder.recoveryIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(model,holder.getAdapterPosition(),"recovery");
                }
            });
            // 新闻item界面
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(model,holder.getAdapterPosition(),"");
                }
            });
            // 新闻item长按
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(model,holder.getAdapterPosition(),"");
                    return false;
                }
            });
        }
    }
    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    public void setData(LinkedHashMap<String, NewsListModel> newsMap,List<String> keyList){
        this.newsMap = newsMap;
        this.keyList = keyList;
        this.notifyDataSetChanged();
    }
}
