/*
 * Binds log rows into the single layout registered for type 0: the date with its time, the like,
 * comment and read counts, the title, and a shared or unshared badge, all taken from
 * LogPersonTeamModel items. Row taps and long presses go to an OnItemClickListener2. The
 * constructor reads the localized badge texts, two colors and the user's date format once, and
 * convert reuses them for every row.
 */
package com.dorrafen.psa.activity.log.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.log.model.LogPersonTeamModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.recyclerview.listener.OnItemClickListener2;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;
import java.util.Map;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class LogPersonTeamAdapter extends BaseMultiItemQuickAdapter<LogPersonTeamModel, BaseViewHolder> {

    private OnItemClickListener2 itemListener;
    private Context context;

    /**
     * An item whose status equals "0" is shown as unshared in gray; any other status, null
     * included, is shown as shared in blue.
     */
    private String privateStatus = "0";
    //未分享字样
    private String unsharedText;
    //分享字样
    private String sharedText;
    //蓝色
    private int blueColor;
    //灰色
    private int grayColor;
    /**
     * Read from the "config" preferences under "dateformat", and "" when that key was never
     * stored; it is read only in the constructor, so a later change shows only in a new adapter.
     */
    private String dateFormat;

    public LogPersonTeamAdapter(List<LogPersonTeamModel> data, Context context) {
         super(data);
         // Registers the single row layout under item type 0, the type a plain row model gets.
         addItemType(0, R.layout.log_person_item);

         this.context = context;
         unsharedText = ResourceCache.getInstance(context).getLocalizedString(R.string.journal_weifenxiang);
         sharedText = ResourceCache.getInstance(context).getLocalizedString(R.string.journal_shared);

         blueColor = context.getResources().getColor(R.color.q_blue);
         grayColor = context.getResources().getColor(R.color.greay);
         SharedPreferences sharedPreferences = context.getSharedPreferences("config", context.MODE_MULTI_PROCESS);
         dateFormat = sharedPreferences.getString("dateformat", "");

         Map<String, String> loginmap = CookieTool.getValues(context, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
         String empid = loginmap.get("empid");
    }

    /**
     * convert attaches handlers only when this is non-null, so it must be set before rows bind;
     * rows already bound keep their previous handlers until they are bound again.
     */
    public void setItemListener(OnItemClickListener2 listener) {
        itemListener = listener;
    }


    @Override
    protected void convert(final BaseViewHolder helper, final LogPersonTeamModel item) {

        //日期
        try {
            // The time is taken as four digits, so "0930" becomes "09:30" after the formatted
            // date; a shorter or null time, or a formatting error, throws and the catch blanks the
            // whole date text.
            helper.setText(R.id.tv_date, DateUtil.formatDate(context, item.getDate(), dateFormat) +" "+item.getTime().substring(0, 2)+":"+item.getTime().substring(2, 4));
        } catch (Exception e) {
            helper.setText(R.id.tv_date, "");
        }
        //点赞数
        helper.setText(R.id.tv_favorer, item.getFavorer());
        //评论数
        helper.setText(R.id.tv_comments, item.getComments());
        //阅读数
        helper.setText(R.id.tv_reader, item.getReader());
        //标题
        helper.setText(R.id.tv_title, item.getTitle());
        //是否分享
        if (privateStatus.equals(item.getStatus())) {
            helper.setTextColor(R.id.tv_status,grayColor);
            helper.setText(R.id.tv_status, unsharedText);

        } else {
            helper.setTextColor(R.id.tv_status,blueColor);
            helper.setText(R.id.tv_status, sharedText);
        }

        if(itemListener != null) {
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows moves made after binding;
                    // the action argument is always empty.
                    itemListener.onItemClick(item, helper.getAdapterPosition(), "");
                }
            });

            helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onItemLongClick(item, helper.getAdapterPosition(), "");
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }
}
