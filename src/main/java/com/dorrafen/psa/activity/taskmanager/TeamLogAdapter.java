/*
 * Shows a team activity log. Each row has an avatar, employee name, time, title, comment and
 * favorite counts, and a date header. The constructor builds an image loader over the memory and
 * disk caches and reads the image base URL and the date format, which bindView reuses. bindView
 * hides the date header when the previous entry has the same raw date. It hides the bottom bar
 * unless either count is above zero.
 */
package com.dorrafen.psa.activity.taskmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.image.ImageCacheConfig;
import com.dorrafen.psa.image.ImageLoader;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;
import java.util.Map;

public class TeamLogAdapter extends BaseAdapter {

    protected LayoutInflater inflater;
    protected Context context;
    protected List<TeamLogModel> logs;

    private String imgBaseUrl = null;
    private ImageLoader imageLoader;
    private String dateFormat;

    public TeamLogAdapter(Context context, List<TeamLogModel> logs) {

        this.context = context;
        this.logs = logs;
        this.inflater = LayoutInflater.from(context);

        ImageCacheConfig config = new ImageCacheConfig(context);
        imageLoader = new ImageLoader(context, config.getMemoryCache(), config.getDiskCache());

        // The stored login URL is the prefix for avatar paths; bindView requests imgBaseUrl + "/"
        // + imgUrl.
        imgBaseUrl = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);

        SharedPreferences sharedPre = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = sharedPre.getString("dateformat", "");

        Map<String, String> worktimeKeys = CookieTool.getValues(context, CookieTool.WorkTimeKeys.loginTime, new String[]{CookieTool.SessionKeys.empId});
        //login empid
        String loginId = worktimeKeys.get("empid");
    }

    @Override
    public int getCount() {
        return logs == null ? 0 : logs.size();
    }

    @Override
    public TeamLogModel getItem(int position) {
        return logs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        final TeamLogModel log = getItem(position);
        TeamLogViewHolder holder = null;

        // A new row looks up its views once and stores them in a holder tag. bindView also
        // receives the position because the date header depends on the previous item.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.task_team_item, null);
            holder = new TeamLogViewHolder();
            holder.headImage = (ImageView)convertView.findViewById(R.id.img_head);
            holder.dateView = (TextView)convertView.findViewById(R.id.tv_date);
            holder.empNameView = (TextView) convertView.findViewById(R.id.tv_empname);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.commentsView = (TextView) convertView.findViewById(R.id.tv_comments);
            holder.favorView = (TextView) convertView.findViewById(R.id.tv_favorer);
            holder.textView = (TextView) convertView.findViewById(R.id.textView);
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
            convertView.setTag(holder);
        } else {
            holder = (TeamLogViewHolder) convertView.getTag();
        }

        bindView(holder, log, position);

        return convertView;
    }

    public void bindView(TeamLogViewHolder holder, final TeamLogModel log, int position) {

        String date = DateUtil.formatDate(context, log.getDate(), dateFormat);

        holder.dateView.setText(date);
        String currDate = log.getDate();

        // A single space stands for "no previous entry", so the first row's header is shown unless
        // its own date is exactly " ".
        String previousDate = " ";
        if ((position - 1) >= 0) {

            TeamLogModel model = getItem(position-1);
            previousDate = model.getDate();
        }
        boolean visible = false;
        // Dates are compared raw, before formatting. With dates A, A, B in that order the headers
        // are shown, hidden, shown, so grouping works only when the list is ordered by date.
        if (previousDate.equals(currDate)) {
            visible = false;
        } else {
            visible = true;
        }
        if (visible) {
            holder.dateView.setVisibility(View.VISIBLE);
        } else {
            holder.dateView.setVisibility(View.GONE);
        }
        holder.empNameView.setText(log.getEmpname());
        // getTime must have at least four characters, hours then minutes, or substring throws; for
        // example, "0930" becomes "09:30".
        holder.timeView.setText(log.getTime().substring(0,2) + ":" + log.getTime().substring(2,4));
        holder.titleView.setText(log.getTitle());


        String imgUrl = log.getImgUrl();

        if(TextUtils.isEmpty(imgUrl)){
            holder.headImage.setImageResource(R.drawable.icon_contact1);
        } else {

            // A non-null bitmap from the loader is set directly; a null result falls back to the
            // default contact icon, as an empty URL does.
            Bitmap bitmap = imageLoader.displayImage(holder.headImage, imgBaseUrl + "/" + imgUrl, true);
            if (bitmap == null) {
                holder.headImage.setImageResource(R.drawable.icon_contact1);
            } else {
                holder.headImage.setImageBitmap(bitmap);
            }
        }

        String comments = log.getComments();
        String favorer = log.getFavorer();

        // The views get the raw strings, so an empty count shows as empty text, while the check
        // below treats it as 0.
        holder.commentsView.setText(comments);
        holder.favorView.setText(favorer);

        comments = TextUtils.isEmpty(comments) ? "0" : comments;
        favorer  = TextUtils.isEmpty(favorer) ? "0" : favorer;

        // Both values must parse as integers. For example, comments "" and favorer "3" become 0
        // and 3, so the bottom bar is shown.
        if (Integer.parseInt(comments) > 0 || Integer.parseInt(favorer) > 0) {
            holder.bottomLayout.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLayout.setVisibility(View.GONE);
        }
    }

    class TeamLogViewHolder {

        private ImageView headImage;
        private TextView dateView;
        private TextView empNameView;
        private  TextView timeView;
        private TextView titleView;
        private TextView commentsView;
        private TextView favorView;
        private TextView textView;
        private LinearLayout bottomLayout;

    }
}
