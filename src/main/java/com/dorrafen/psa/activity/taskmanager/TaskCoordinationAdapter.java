/*
 * RecyclerView adapter that draws one card per task-coordination item. The constructor fixes the
 * localized labels, colors, the gains switch and whether the WBS path is shown; the WBS choice
 * comes from cached settings. onBindViewHolder then fills each recycled holder. It sets the title
 * layout, a status badge with a day-count line chosen by status code, the planned dates, and the
 * gains, team and trends counters. Taps go to one OnItemClickListener2 with a tag naming the
 * tapped part, and that listener must be set before rows are bound.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.customer.RotateTextView;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.List;

public class TaskCoordinationAdapter extends RecyclerView.Adapter<TaskCoordinationAdapter.TaskCoordinationViewHolder> {
    /**
     * Decided once in the constructor. When true the row shows the WBS path; when false the task
     * description takes the title line.
     */
    private boolean  showWbsLayout=false;
    /**
     * Matters only when showWbsLayout is true. It then puts the project description in the title
     * and the WBS path on a second line.
     */
    private boolean  showProjectDesc=false;
    private Context context;
    private LayoutInflater inflater;
    private List<TaskCoordinationModel> taskList;
    private OnItemClickListener2 itemListener;
    /**
     * Taken once when the adapter is built. The overdue checks compare against this value, while
     * the day counts use the current date at bind time.
     */
    private String currentDate;
    private String dateFormat;
    private String jsDateLabel;
    private String ysDateLabel;
    private String jeDateLabel;
    private String yeDateLabel;
    private String teDateLabel;
    private String managerLabel;
    private String gainsLabel;
    private String notStartedText;
    private String inProgressText;
    private String completedText;
    private String omitText;
    private String teamText;
    private int orangeColor;
    private int blueColor;
    private int greenColor;
    private int blackColor;
    private int grayColor;
    /**
     * Read from the saved login data. Only the exact value "0" hides the gains counter, so a
     * missing value still shows it.
     */
    private String gainsEnabledFlag;
    private String startDateLabel;
    private String endDateLabel;
    public TaskCoordinationAdapter(Context context, List<TaskCoordinationModel> taskList, boolean showProjectCodeAndDesc) {
        this.context = context;
        this.taskList = taskList;
        this.showProjectDesc =showProjectCodeAndDesc;
        inflater=LayoutInflater.from(context);
        currentDate= CommonUtils.getCurrentDate();
        // An empty date format is passed through to DateUtil.formatDate as is when no
        // "dateformat" preference exists.
        dateFormat = context.getSharedPreferences("config",Context.MODE_MULTI_PROCESS).getString("dateformat","");
        ResourceCache resourceCache=ResourceCache.getInstance(context);
        // Label strings carry a trailing ": " so that a value can be appended directly.
        jsDateLabel=resourceCache.getLocalizedString(R.string.TaskCoor_JSdate)+": ";
        ysDateLabel=resourceCache.getLocalizedString(R.string.TaskCoor_YSdate)+": ";
        jeDateLabel=resourceCache.getLocalizedString(R.string.TaskCoor_JEdate)+": ";
        yeDateLabel=resourceCache.getLocalizedString(R.string.TaskCoor_YEdate)+": ";
        teDateLabel=resourceCache.getLocalizedString(R.string.TaskCoor_TEdate)+": ";
        managerLabel=resourceCache.getLocalizedString(R.string.taskdirector)+": ";
        gainsLabel=resourceCache.getLocalizedString(R.string.TaskManager_Gains);
        notStartedText=resourceCache.getLocalizedString(R.string.nostart);
        inProgressText=resourceCache.getLocalizedString(R.string.had_begin);
        completedText=resourceCache.getLocalizedString(R.string.tc_completed);
        omitText=resourceCache.getLocalizedString(R.string.communication_record_omit);
        teamText=resourceCache.getLocalizedString(R.string.team);
        startDateLabel=resourceCache.getLocalizedString(R.string.PmWbs_StartDate)+": ";
        endDateLabel=resourceCache.getLocalizedString(R.string.PmWbs_EndDate)+": ";
        Resources resources=context.getResources();
        orangeColor=resources.getColor(R.color.global_orange);
        blueColor=resources.getColor(R.color.q_blue);
        greenColor=resources.getColor(R.color.slide_green);
        resources.getColor(R.color.red);
        blackColor=resources.getColor(R.color.black);
        grayColor=resources.getColor(R.color.greay);
        gainsEnabledFlag=CookieTool.getValues(context,CookieTool.UserInfoKeys.loginData, new String[]{CookieTool.UserInfoKeys.swGains}).get(CookieTool.UserInfoKeys.swGains);

        // Cached settings decide the WBS line. It is hidden only when exactly one setting exists
        // and its non-empty taskmore list lacks "0". For example, ["1","3"] hides it, while an
        // empty taskmore list, no cache, or two settings all show it.
        List<TaskCoordSettingModel> settings = (List<TaskCoordSettingModel>) BankInfoLoader.readList(context, TaskCoordinationActivity.cacheKey);
        if (settings!=null&&settings.size()==1){
           //判断是否要显示wbs路径
            TaskCoordSettingModel model = settings.get(0);
            List<String> taskmore=model.getTaskmore();
            if (taskmore!=null&&taskmore.size()>0){
                if (taskmore.contains("0")){
                    showWbsLayout=true;
                }
                if (taskmore.contains("1")){
                }
                if (taskmore.contains("2")){
                }
                if (taskmore.contains("3")){
                }
                if (taskmore.contains("4")){
                }
            }else {
                showWbsLayout=true;
            }
        }else {
            //只要内容不为空并且长度为1,都是有效数据
            showWbsLayout=true;
        }

    }



    @Override
    public int getItemCount() {
        // A null list is treated as empty, not as an error.
        if (taskList==null)return 0;
        return taskList.size();
    }
    public void setItemListener(OnItemClickListener2 listener){
        itemListener=listener;
    }
    @Override
    public TaskCoordinationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated without attaching to the parent. The RecyclerView adds them itself.
        View view=inflater.inflate(R.layout.task_coordtask_item,parent,false);
        return new TaskCoordinationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TaskCoordinationViewHolder holder, final int position) {
        TaskCoordinationModel model = taskList.get(position);
        // Each branch sets the title text and color, because holders are reused and would
        // otherwise keep the last row's style.
        if(showWbsLayout){
            if (showProjectDesc){
                holder.projDescView.setText(model.getProjdesc());
                holder.wbsDescView.setText(model.getPmwbs_path());
                holder.wbsDescView.setVisibility(View.VISIBLE);
            }else{
                holder.projDescView.setText(model.getPmwbs_path());
                holder.wbsDescView.setVisibility(View.GONE);
            }
            holder.projDescView.setTextColor(grayColor);
            holder.taskDescView.setText(model.getTaskdesc());
        }else {
            holder.projDescView.setText(model.getTaskdesc());
            holder.projDescView.setTextColor(blackColor);
            holder.taskDescView.setVisibility(View.GONE);
        }
        //任务管理者
        holder.managerView.setText(managerLabel+model.getPmwbs_manager());
        // Reset to visible on every bind, because a reused holder may have had the date line
        // hidden by an earlier row.
        holder.dateView.setVisibility(View.VISIBLE);
        String status=model.getStatus();
        // Status "0" (not started) counts against the planned start date sdate. When currentDate
        // is after sdate it shows the YS label with the days from sdate to today; otherwise the JS
        // label with the days from today to sdate.
        if ("0".equals(status)){
            status=notStartedText;
            holder.statusView.setBackgroundResource(R.drawable.orange_status);
            holder.statusView.setTextColor(orangeColor);
            //判断日期
            try {
                if (TextUtils.isEmpty(model.getSdate())){
                    holder.dateView.setVisibility(View.GONE);
                }else if (CommonUtils.isDateAfter(currentDate,model.getSdate())){
                    holder.dateView.setText(ysDateLabel + CommonUtils.getDaysBetween(model.getSdate(), CommonUtils.getCurrentDate()));
                }else {
                    //显示计划开始时间(JS)
                    holder.dateView.setText(jsDateLabel+CommonUtils.getDaysBetween( CommonUtils.getCurrentDate(),model.getSdate()));
                }
            }catch (Exception e){
                holder.dateView.setVisibility(View.GONE);
            }

        }else if ("1".equals(status)){
            status=inProgressText;
            holder.statusView.setBackgroundResource(R.drawable.status_blue);
            holder.statusView.setTextColor(blueColor);
            //计划结束时间
            try {
                if (TextUtils.isEmpty(model.getEdate())){
                    holder.dateView.setVisibility(View.GONE);
                }else if (CommonUtils.isDateAfter(currentDate,model.getEdate())){
                    holder.dateView.setText(yeDateLabel + CommonUtils.getDaysBetween(model.getEdate(), CommonUtils.getCurrentDate()));
                }else {
                    //计划结束时间
                    holder.dateView.setText(jeDateLabel+CommonUtils.getDaysBetween( CommonUtils.getCurrentDate(),model.getEdate()));
                }
            }catch (Exception e){
                holder.dateView.setVisibility(View.GONE);
            }
        }else if ("2".equals(status)){
            status=completedText;
            holder.statusView.setBackgroundResource(R.drawable.green_status);
            holder.statusView.setTextColor(greenColor);

            //判断日期
            try {
                // Completed tasks compare the actual end date realedate with edate. A later
                // realedate shows YE with the days overrun; otherwise TE shows the days in hand.
                // Any parse error hides the date line.
                if (TextUtils.isEmpty(model.getRealsdate())||TextUtils.isEmpty(model.getEdate())){
                    holder.dateView.setVisibility(View.GONE);
                }else {
                    //比较实际完成日期与计划结束日期
                    if (CommonUtils.isDateAfter(model.getRealedate(),model.getEdate())){
                        holder.dateView.setText(yeDateLabel + CommonUtils.getDaysBetween(model.getEdate(), model.getRealedate()));
                    }else {
                        holder.dateView.setText(teDateLabel + CommonUtils.getDaysBetween(model.getRealedate(), model.getEdate()));
                    }
                }
            }catch (Exception e){
                holder.dateView.setVisibility(View.GONE);
            }

        }
        // Known codes have already been turned into localized text. Any other status string is
        // shown unchanged.
        holder.statusView.setText(status);
        //显示计划开始日期
        try {
            // A date that fails to format still shows the label alone, so the row keeps its
            // layout.
            holder.startDateView.setText(startDateLabel + DateUtil.formatDate(context,model.getPmwbs_startdate(),dateFormat));
        }catch (Exception e){
            holder.startDateView.setText(startDateLabel);
        }
        try {
            holder.endDateView.setText(endDateLabel + DateUtil.formatDate(context,model.getPmwbs_enddate(),dateFormat));
        }catch (Exception e){
            holder.endDateView.setText(endDateLabel);
        }
        //收获数量
        if (TextUtils.equals("0",gainsEnabledFlag)){
            holder.gainsView.setVisibility(View.GONE);
        }else {
            holder.gainsView.setVisibility(View.VISIBLE);
            holder.gainsView.setText(gainsLabel+"("+model.getAchievementscount()+")");
        }
        //角色为0时显示团队
        if (TextUtils.equals("0",model.getRole())){
            holder.teamView.setVisibility(View.VISIBLE);
            //团队成员 数量
            holder.teamView.setText(teamText+"("+model.getMembercount()+")");
        }else {
            holder.teamView.setVisibility(View.GONE);
        }
        holder.trendsView.setText(omitText+"("+model.getTrendscount()+")");
        //更多按钮的图标
        holder.moreIcon.setBackgroundResource(R.drawable.task_false);
        if (TextUtils.equals("0",model.getRole())&&(
                TextUtils.equals("0",model.getStatus())||TextUtils.equals("1",model.getStatus()))){
            holder.moreIcon.setBackgroundResource(R.drawable.task_true);
        }
        //Click事件
        if (this.itemListener!=null){
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The model comes from the bound position, while the position reported is
                    // holder.getAdapterPosition(). The tags "item", "more", "team", "swgains",
                    // "omit" and "" tell the listener which part was tapped.
                    itemListener.onItemClick(taskList.get(position),holder.getAdapterPosition(),"item");
                }
            });
            holder.moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemListener.onItemClick(taskList.get(position),holder.getAdapterPosition(),"more");
                }
            });
            holder.teamView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemListener.onItemClick(taskList.get(position),holder.getAdapterPosition(),"team");
                }
            });
            holder.gainsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemListener.onItemClick(taskList.get(position),holder.getAdapterPosition(),"swgains");
                }
            });
            holder.trendsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemListener.onItemClick(taskList.get(position),holder.getAdapterPosition(),"omit");
                }
            });
            //整项的Click和Long Click事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(taskList.get(position),holder.getAdapterPosition(),"");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemListener.onItemLongClick(taskList.get(position),holder.getAdapterPosition(),"");
                    // Returning false leaves the long press unconsumed after the listener has been
                    // called.
                    return false;
                }
            });
        }
    }

    /**
     * Looks up every child view once in the constructor, so binding does no findViewById calls.
     * The ids must exist in task_coordtask_item, and R.id.tv_status must be a RotateTextView.
     */
    class TaskCoordinationViewHolder extends RecyclerView.ViewHolder{
        private TextView projDescView; //ProjDesc
        private TextView wbsDescView; //WBSDesc
        private TextView taskDescView; //TaskDesc
        private TextView managerView; //Manager
        private TextView dateView; //StartDate--NowDate
        private TextView startDateView; //StartDate
        private TextView endDateView; //EndDate
        private ImageView moreIcon; //显示更多按钮
        private RotateTextView statusView;//未开始-已开始-已完成
        private TextView trendsView;//动态数量
        private TextView gainsView;//收获数量
        private TextView teamView;//团队

        private LinearLayout contentLayout;
        public TaskCoordinationViewHolder(View itemView) {
            super(itemView);
            projDescView=(TextView)itemView.findViewById(R.id.tv_projtaskdesc);
            wbsDescView=(TextView)itemView.findViewById(R.id.tv_wbsdesc);
            taskDescView=(TextView)itemView.findViewById(R.id.tv_taskdesc);
            managerView=(TextView)itemView.findViewById(R.id.tv_manager);
            dateView=(TextView)itemView.findViewById(R.id.tv_date);
            moreIcon=(ImageView)itemView.findViewById(R.id.iv_more);
            statusView= (RotateTextView)itemView.findViewById(R.id.tv_status);
            trendsView=(TextView)itemView.findViewById(R.id.tv_trendres);
            gainsView=(TextView)itemView.findViewById(R.id.tv_swgainsres);
            teamView=(TextView)itemView.findViewById(R.id.tv_teamres);
            startDateView=(TextView)itemView.findViewById(R.id.tv_pmwbs_startdate);
            endDateView=(TextView)itemView.findViewById(R.id.tv_pmwbs_enddate);
            contentLayout=(LinearLayout)itemView.findViewById(R.id.ll_all);
        }

    }


}
