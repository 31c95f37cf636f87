/*
 * Fills task rows in a RecyclerView with the task path, description, message and file counts, and
 * one of three date layouts chosen by dateType. The constructor resolves localized labels through
 * ResourceCache and caches two colours, which the view holder and every bind reuse. setDateType
 * only stores the mode, so rows already on screen keep their old layout until they are bound
 * again. When a listener is set, taps on the message label, the more area, the message area, the
 * file area and the whole row each reach OnItemClickListener2 with a distinct tag string.
 */
package com.dorrafen.psa.activity.taskmanager.adapter;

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
import com.dorrafen.psa.activity.taskmanager.model.TaskCoopEntryModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

/**
 * Description:任务入口中的适配器
 */
public class TaskCoopEntryAdapter extends RecyclerView.Adapter<TaskCoopEntryAdapter.TaskCoopEntryViewHolder> {

    private List<TaskCoopEntryModel> models;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener2 listener;
    /**
     * Pattern for DateUtil.formatDate, read from the "config" preferences; it is empty when unset.
     */
    private String dateFormat;
    private String planStartWorkDateLabel, planDateLabel, sDaysLabel, eDaysLabel, delayDaysLabel,
            realStartWorkDateLabel, realEndWorkDateLabel, discussLabel;
    private int greyColor, redColor;
    /**
     * Date mode. "0" shows the planned start with a day count, "1" shows the planned finish with a
     * day count and is the default, and "2" shows the actual start and end dates. Any other value
     * leaves the date views as the recycled row had them.
     */
    private String dateType="1";

    public TaskCoopEntryAdapter(Context context, List<TaskCoopEntryModel> models) {
        this.context = context;
        this.models = models;
        inflater = LayoutInflater.from(context);
        dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        //初始化多语言
        ResourceCache resourceCache = ResourceCache.getInstance(context);
        // 计划开工
        planStartWorkDateLabel = resourceCache
                .getLocalizedString(R.string.TaskCoop_PlanStartWorkDate);
        // 计划完成
        planDateLabel = resourceCache
                .getLocalizedString(R.string.planedate);
        // 剩余开工
        sDaysLabel = resourceCache
                .getLocalizedString(R.string.TaskCoop_SDays);
        // 剩余完工
        eDaysLabel = resourceCache
                .getLocalizedString(R.string.TaskCoop_EDays);
        // 延期开工
        delayDaysLabel = resourceCache
                .getLocalizedString(R.string.TaskCoop_DelayDays);
        // 实际开工
        realStartWorkDateLabel = resourceCache
                .getLocalizedString(R.string.TaskCoop_RealStartWorkDate);
        // 实际完工
        realEndWorkDateLabel = resourceCache
                .getLocalizedString(R.string.TaskCoop_RealEndWorkDate);
        // The view holder constructor reads this and writes it into the message label once per
        // created row.
        discussLabel = resourceCache
                .getLocalizedString(R.string.TaskCoop_Discuss);

        // Cached so each bind sets colours without a resource lookup. Red marks an overdue count
        // and grey marks the normal state.
        greyColor = context.getResources().getColor(R.color.greay);
        redColor = context.getResources().getColor(R.color.red);
        context.getResources().getColor(R.color.orange);
        context.getResources().getColor(R.color.q_blue);
    }
    
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return models == null ? 0 : models.size();
    }

    public void setOnItemListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public TaskCoopEntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.tooskcoop_entry_item, parent, false);
        return new TaskCoopEntryViewHolder(view);
    }

    /**
     * Only stores the mode; rows show it the next time they are bound.
     */
    public void setDateType(String dateType){
        this.dateType=dateType;
    }

    @Override
    public void onBindViewHolder(final TaskCoopEntryViewHolder holder, final int position) {
        final TaskCoopEntryModel model = models.get(position);
        holder.pmwbsPathView.setText(model.getPmwbs_path());
        holder.taskDescView.setText(model.getTaskdesc());
        // Counts arrive as strings from the model and are shown unchanged.
        holder.msgCountsView.setText(model.getTrendscount());
        holder.fileCountsView.setText(model.getFilecount());
        // 是否显示小图标
        if (TextUtils.equals("1", model.getIsnewmsg())) {
            holder.msgIcon.setBackgroundResource(R.drawable.taskcoop_msg1);
        }else{
            holder.msgIcon.setBackgroundResource(R.drawable.taskcoop_msg0);
        }

        if(TextUtils.equals("0",dateType)){ // 计划开工
            holder.dateResView.setText(planStartWorkDateLabel);
            holder.daysResView.setText(sDaysLabel);
            // 设置日期
            try {
                holder.dateView.setText(DateUtil.formatDate(context,
                        model.getSdate(), dateFormat));
            } catch (Exception e) {
                holder.dateView.setText("");
            }
            // 设置剩余天数
            try {
                // The result is parsed as an integer below, and a negative value is shown as a
                // delay.
                String days = CommonUtils.getDaysBetween(
                        CommonUtils.getCurrentDate(), model.getSdate());
                holder.daysView.setText(days);
                // Grey is set first so that a row recycled from a red, overdue state starts
                // neutral.
                holder.daysView.setTextColor(greyColor);
                if (Integer.parseInt(days) < 0) {// 小于0显示延期
                    // The sign is dropped and the label switched, so "-3" displays as "3" beside
                    // the delay label, with both in red.
                    holder.daysView.setText(Math.abs(Integer.parseInt(days)) + "");
                    holder.daysResView.setText(delayDaysLabel);
                    holder.daysView.setTextColor(redColor);
                    holder.daysResView.setTextColor(redColor);
                } else {
                    holder.daysResView.setTextColor(greyColor);
                    holder.daysView.setTextColor(greyColor);
                }
            } catch (Exception e) {
                // If the days cannot be computed or parsed, the count shows "0" and the label
                // keeps the remaining-days text set above.
                holder.daysView.setText("0");
            }
        }else if(TextUtils.equals("1",dateType)){ // 计划完成
            holder.dateResView.setText(planDateLabel);
            holder.daysResView.setText(eDaysLabel);
            try {
                holder.dateView.setText(DateUtil.formatDate(context,
                        model.getEdate(), dateFormat));
            } catch (Exception e) {
                holder.dateView.setText("");
            }
            // 设置剩余天数
            try {
                String days = CommonUtils.getDaysBetween(
                        CommonUtils.getCurrentDate(), model.getEdate());
                holder.daysView.setText(days);
                holder.daysView.setTextColor(greyColor);
                if (Integer.parseInt(days) < 0) {// 小于0显示延期
                    holder.daysView.setText(Math.abs(Integer.parseInt(days)) + "");
                    holder.daysResView.setText(delayDaysLabel);
                    holder.daysView.setTextColor(redColor);
                    holder.daysResView.setTextColor(redColor);
                } else {
                    holder.daysResView.setTextColor(greyColor);
                    holder.daysView.setTextColor(greyColor);
                }
            } catch (Exception e) {
                holder.daysView.setText("0");
            }
        }else if(TextUtils.equals("2",dateType)){
            holder.daysResView.setTextColor(greyColor);
            holder.daysView.setTextColor(greyColor);
            holder.dateResView.setText(realStartWorkDateLabel);
            holder.daysResView.setText(realEndWorkDateLabel);
            try {
                holder.dateView.setText(DateUtil.formatDate(context,
                        model.getRealsdate(), dateFormat));
            } catch (Exception e) {
                holder.dateView.setText("");
            }
            try {
                holder.daysView.setText(DateUtil.formatDate(context,
                        model.getRealedate(), dateFormat));
            } catch (Exception e) {
                holder.daysView.setText("");
            }
        }


        // Handlers are attached only when a listener exists. Each one passes the model with a tag
        // naming the tapped area, and the tag is what tells the taps apart.
        if (listener != null) {
            // 为消息图标添加事件
            holder.msgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped view is stored on the model so the listener receives it along
                    // with the data; the more area does the same below.
                    model.setView(holder.msgView);
                    listener.onItemClick(model, position, "tv_msgres");
                }
            });

            holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    model.setView(holder.moreLayout);
                    listener.onItemClick(model, position, "ll_more");
                }
            });

            // The message and file areas pass only the model, the bind-time position and their
            // tag.
            holder.msgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(model, position, "omit");
                }
            });
            holder.fileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(model, position, "attachment");
                }
            });
            // 为item添加事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole-row tap reads the item at the bind-time position but reports the
                    // holder's current adapter position, with an empty tag.
                    listener.onItemClick(models.get(position), holder.getAdapterPosition(), "");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                  listener.onItemLongClick(models.get(position), holder.getAdapterPosition(), "");
                    // Returning false leaves the long press unconsumed, so the ordinary row click
                    // can still follow it.
                    return false;
                }
            });
        }
    }


    /**
     * Finds each row child view by id once at creation, so binding only changes text, images and
     * colours.
     */
    class TaskCoopEntryViewHolder extends RecyclerView.ViewHolder {

        private TextView pmwbsPathView, taskDescView, dateResView, daysResView, dateView, daysView, msgView,
                msgCountsView, fileCountsView;

        private LinearLayout itemLayout, moreLayout, msgLayout,fileLayout;
        private ImageView moreIcon, msgIcon;

        public TaskCoopEntryViewHolder(View view) {
            super(view);
            pmwbsPathView=(TextView)view.findViewById(R.id.tv_pmwbs_path);
            taskDescView = (TextView) view.findViewById(R.id.tv_taskdesc);
            dateResView = (TextView) view.findViewById(R.id.tv_dateres);
            dateView = (TextView) view.findViewById(R.id.tv_date);
            daysResView = (TextView) view.findViewById(R.id.tv_daysres);
            daysView = (TextView) view.findViewById(R.id.tv_days);
            msgView = (TextView) view.findViewById(R.id.tv_msgres);
            msgCountsView = (TextView) view.findViewById(R.id.tv_msgcounts);
            fileCountsView = (TextView) view.findViewById(R.id.tv_filecounts);
            moreLayout = (LinearLayout) view.findViewById(R.id.ll_more);
            msgLayout = (LinearLayout) view.findViewById(R.id.ll_msg);
            fileLayout=(LinearLayout)view.findViewById(R.id.ll_file);
            moreIcon = (ImageView) view.findViewById(R.id.iv_more);
            msgIcon = (ImageView) view.findViewById(R.id.iv_msg);
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);

            // The discussion label is the same on every row, so it is set here rather than on each
            // bind.
            msgView.setText(discussLabel);
        }
    }

}
