/*
 * Lists project outsourcing requests, one row each with project description, status, description,
 * required date and a read marker. The constructor reads the date format from the "config"
 * preferences, and getView applies it to each row's date. The status text is filled by the bean
 * itself, and the read marker's visibility is set by DialogHelper.
 */
package com.dorrafen.psa.activity.alienchange.projectout;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.DialogHelper;

import java.util.List;

@SuppressWarnings("ResourceType")
public class ProjectOutsourcingAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 列表数据
     */
    private List<ProjectOutsourcingBean> items;

    /**
     * date format
     */
    private String dateFormat = null;

    @SuppressWarnings("deprecation")
    public ProjectOutsourcingAdapter(Context context, List<ProjectOutsourcingBean> items) {
        this.items = items;
        this.context = context;

        // dateFormat is still null from its field initializer at this point, so the preference is
        // read on every construction.
        if (null == dateFormat) {
            // The two mode flags share no bits, so adding them works like OR-ing them; a missing
            // "dateformat" key gives an empty format string.
            SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS);
            dateFormat = preferences.getString("dateformat", "");
        }
    }


    @Override
    public int getCount() {

        return items == null ? 0 : items.size();
    }

    @Override
    public ProjectOutsourcingBean getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ProjectOutsourcingBean item = getItem(position);
        ProjectOutsourcingViewHolder viewHolder;

        // A recycled row is taken to carry a holder, since every row inflated below is tagged
        // before it is returned.
        if (convertView != null) {

            viewHolder = (ProjectOutsourcingViewHolder) convertView.getTag();

        } else {

            convertView = LayoutInflater.from(context).inflate(R.layout.projectoutsourcingadapter_item, null);
            viewHolder = new ProjectOutsourcingViewHolder(convertView);

            convertView.setTag(viewHolder);
        }

        viewHolder.projDescView.setText(item.getProjdesc());

        // The status view is passed to the bean, which fills it in itself.
        item.getShowStatus(context, viewHolder.statusView);

        viewHolder.descView.setText(item.getDesc());

        String date = item.getRequireddate();

        // A null date is shown as empty text.
        if (date == null) {

            date = "";

        } else {

            // If formatting throws, date keeps the bean's unformatted string, so the row still
            // shows a value.
            try {
                date = DateUtil.formatDate(context, date, dateFormat);

            } catch (Exception e) {

            }
        }
        viewHolder.dateView.setText(date);

        // Whether the read marker shows is decided by DialogHelper from the osRecApp module key
        // and this request's reqid.
        DialogHelper.loadAndToggleVisibility(context, CookieTool.ModuleKeys.osRecApp, item.getReqid(), viewHolder.readFlagView);

        return convertView;
    }

    /**
     * Caches a row's five text views, so a reused row skips the findViewById lookups.
     */
    class ProjectOutsourcingViewHolder {

        /**
         * 项目描述
         */
        private TextView projDescView;

        /**
         * 项目状态
         */
        private TextView statusView;

        /**
         * 描述
         */
        private TextView descView;

        /**
         * 日期
         */
        private TextView dateView;

        /**
         * 是否已读
         */
        private TextView readFlagView;

        public ProjectOutsourcingViewHolder(View view) {

            this.projDescView = (TextView) view.findViewById(R.id.tv_pjout_item1);
            this.statusView = (TextView) view.findViewById(R.id.tv_pjout_item2);
            this.descView = (TextView) view.findViewById(R.id.tv_pjout_item3);
            this.dateView = (TextView) view.findViewById(R.id.tv_pjout_item4);
            this.readFlagView = (TextView) view.findViewById(R.id.tv_readflag);
        }
    }

}
