/*
 * Builds and fills the rows of a sales-chance communication list, one date group per adapter
 * position. SalesChanceAdapter first calls loadGroupData, which reads the group from the adapter
 * and records its date key by position; createChildViews then inflates one child row per
 * communication, and bindChildViews fills each row with times, names, notes, a relative-day or
 * weekday label and a phone-book avatar. The position-to-date map is shared between these calls,
 * so loading must come before binding for the same position. Clicks on child rows are passed to a
 * single ItemClickListener.
 */
package com.dorrafen.psa.activity.crm.chance;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alamkanak.weekview.LanguageUtils;
import com.hyphenate.easemodel.SortModel;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.contactdata.PhoneBookDao;
import com.dorrafen.psa.image.ImageCacheConfig;
import com.dorrafen.psa.image.ImageLoader;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommunicationViewHelper {

    private Context context;
    /**
     * Date key of each group, written by loadGroupData and read by getDateAt; entries are
     * overwritten on reload but never removed.
     */
    private Map<Integer, String> dateByPosition;
    /**
     * Login URL from the session cookie, used as the prefix of avatar image paths.
     */
    private String serverPath = "";
    private ImageLoader imageLoader;
    private PhoneBookDao contactDao;
    private String dateFormat;
    private ItemClickListener listener;

    SimpleDateFormat weekFormat;
    SimpleDateFormat dateParser;
    /**
     * Midnight of the day the helper was built; it is not refreshed, so relative-day labels are
     * judged against that day.
     */
    Date today;

    public CommunicationViewHelper(Context context) {
        this.context = context;
        this.dateByPosition = new HashMap<>();
        SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = sharedPreferences.getString("dateformat", "");
        initWeekFormat(context);
        dateParser = new SimpleDateFormat("yyyy-MM-dd");
        // Formatting and reparsing with yyyy-MM-dd drops the time of day, so today becomes local
        // midnight and compares exactly with parsed group dates.
        String date = dateParser.format(new Date());
        try {
            today = dateParser.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        ImageCacheConfig cacheConfig = new ImageCacheConfig(context);
        imageLoader = new ImageLoader(context, cacheConfig.getMemoryCache(), cacheConfig.getDiskCache());
        serverPath = CookieTool.getValue(context, CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        contactDao = new PhoneBookDao(context);
    }

    private void initWeekFormat(Context context) {
        String languageIndex = CookieTool.getValue(context, CookieTool.LanguageKeys.languageCookieName,
                CookieTool.LanguageKeys.languageIndex, Context.MODE_MULTI_PROCESS);
        Locale loc = Locale.getDefault();
        // Language index "1" gives Chinese weekday names, "0" English ones, and any other value
        // the device default locale.
        if ("1".equals(languageIndex)) {
            loc = Locale.CHINA;
            weekFormat = new SimpleDateFormat("EEEE", loc);
        } else if ("0".equals(languageIndex)) {
            loc = Locale.ENGLISH;
            weekFormat = new SimpleDateFormat("EEEE", loc);
        } else {
            weekFormat = new SimpleDateFormat("EEEE");
        }
    }

    public List<SalesChanceAdapter.ChildViewHolder> createChildViews(ViewGroup groupParent, ViewGroup parent, List<SalesChanceCommunicationBean> childModels) {
        List<SalesChanceAdapter.ChildViewHolder> list = new ArrayList<>();
        if (childModels != null && childModels.size() > 0) {
            for (int position = 0; position < childModels.size(); position++) {
                // Each communication gets its own sc_child row, inflated with parent for layout
                // parameters but added to groupParent, the container the adapter returns.
                View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sc_child, parent, false);
                groupParent.addView(convertView);
                SalesChanceAdapter.ChildViewHolder viewHolder = new SalesChanceAdapter.ChildViewHolder();

                // These two views are found through groupParent, not the new row, so each holder
                // gets the first match in the group's tree and all children of a group share the
                // same date and week views.
                viewHolder.groupDateView = groupParent.findViewById(R.id.sc_groupDate);
                viewHolder.weekView = groupParent.findViewById(R.id.sc_week);

                viewHolder.nameView = convertView.findViewById(R.id.tv_name);
                viewHolder.notesView = convertView.findViewById(R.id.tv_notes);
                viewHolder.beginTimeView = convertView.findViewById(R.id.tv_btime);
                viewHolder.endTimeView = convertView.findViewById(R.id.tv_etime);
                viewHolder.descView = convertView.findViewById(R.id.tv_salesDesc);
                viewHolder.layoutAll = convertView.findViewById(R.id.ll_all);
                viewHolder.headImage = convertView.findViewById(R.id.iv_head);
                list.add(viewHolder);
            }
        }
        return list;
    }

    public List<SalesChanceCommunicationBean> loadGroupData(int position, SalesChanceAdapter adapter) {

        List<SalesChanceCommunicationBean> childItemList = null;
        if (adapter != null) {
            LinkedHashMap<String, List<SalesChanceCommunicationBean>> itemMap = adapter.getItem(position);

            if (itemMap != null) {
                // Each pass overwrites the previous one, so the returned list and stored key come
                // from the last entry: with keys A then B, B's list is returned and B is recorded
                // for position. A null adapter, null map or empty map returns null.
                Iterator iter = itemMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, List<SalesChanceCommunicationBean>> entry =
                            (Map.Entry<String, List<SalesChanceCommunicationBean>>) iter.next();

                    String dateKey = entry.getKey();
                    childItemList = entry.getValue();
                    dateByPosition.put(position, dateKey);
                    Log.i("tag", "getData==" + itemMap.get(position));
                }
            }

        }
        return childItemList;
    }

    public void bindChildViews(int position, List<SalesChanceCommunicationBean> childModels, List<SalesChanceAdapter.ChildViewHolder> viewHolders, List<LookupModel> actionLookups) {
        // Null lists, or a holder count that differs from the model count, leave the rows unbound;
        // the adapter builds both from the same list, so their sizes match.
        if (viewHolders == null || childModels == null) {
            return;
        }
        if (viewHolders.size() != childModels.size()) {
            return;
        }
        Log.i("tag", "showConvertView==" + childModels.size());
        String date;
        for (int index = 0; index < childModels.size(); index++) {
            SalesChanceAdapter.ChildViewHolder holder = viewHolders.get(index);
            SalesChanceCommunicationBean model = childModels.get(index);
            if (holder == null || model == null) {
                continue;
            }
            Log.i("tag", "showConvertView=2=" + model.getEmpname());

            // Every child of the group reads the date key recorded by loadGroupData for this
            // position.
            date = getDateAt(position);
            holder.groupDateView.setText(DateUtil.formatDate(context, date, dateFormat));
            String startTime = model.getBtime();
            String endTime = model.getEtime();
            // A time needs at least five characters, and its first four become HH:mm, so "093000"
            // shows as 09:30; shorter or empty values leave the text as inflated.
            if (!TextUtils.isEmpty(startTime) && startTime.length() >= 5) {
                holder.beginTimeView.setText(startTime.substring(0, 2) + ":" + startTime.substring(2, 4));
            }

            if (!TextUtils.isEmpty(endTime) && endTime.length() >= 5) {
                holder.endTimeView.setText(endTime.substring(0, 2) + ":" + endTime.substring(2, 4));
            }

            holder.nameView.setText(model.getEmpname());
            // Any exception from the lookup is caught and printed, so a bad task code does not
            // stop the rest of the row from binding.
            try {
                LookupCache.getLookupValue(context, actionLookups, model.getTask());
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.notesView.setText(model.getNotes());
            holder.descView.setText(model.getCustdesc());
            // Each row gets its own handler holding its model, so a click reports the bean of that
            // row.
            holder.layoutAll.setOnClickListener(new ClickHandler(model));

            setWeekLabel(holder, position, model);

            // An employee missing from the phone book gets the default avatar.
            SortModel sortModel = contactDao.queryByEmployee(model.getEmpid());
            if (sortModel == null) {
                holder.headImage.setImageResource(R.drawable.icon_contact1);
                continue;
            }
            Log.i("tag", "SortModel=1=" + sortModel.getEmployee());
            Log.i("tag", "SortModel==" + sortModel.getPhotoorgpath());
            // A contact with an empty photo path also gets the default icon; otherwise the image
            // is loaded from serverPath, a slash and the stored path.
            if (TextUtils.isEmpty(sortModel.getPhotoorgpath())) {
                holder.headImage.setImageResource(R.drawable.icon_contact1);
            } else {
                imageLoader.displayImage(holder.headImage, serverPath + "/" + sortModel.getPhotoorgpath(), true);
            }
        }
    }

    public String getDateAt(int position) {
        // An empty map yields ""; once the map has entries, a position never loaded yields null.
        if (dateByPosition != null && dateByPosition.size() > 0) {
            return dateByPosition.get(position);
        }
        return "";
    }

    /**
     * Click listener bound to one model; it does nothing while no ItemClickListener is set.
     */
    private class ClickHandler implements View.OnClickListener {
        SalesChanceCommunicationBean bean;

        public ClickHandler(SalesChanceCommunicationBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            Log.i("GRT", "点击事件触发");
            if (listener != null) {
                listener.onItemClick(bean, v);
            }
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    interface ItemClickListener {
        void onItemClick(SalesChanceCommunicationBean bean, View container);
    }

    /**
     * Compares the parsed group date with today in milliseconds: a difference of exactly
     * 86,400,000 (one day) shows the yesterday string, equal times show the today string, and any
     * other date shows its weekday name. A date that fails to parse is printed and leaves the week
     * view unchanged.
     */
    private void setWeekLabel(SalesChanceAdapter.ChildViewHolder holder, int position, SalesChanceCommunicationBean model) {
        try {
            Date current = dateParser.parse(getDateAt(position));

            if (today.getTime() - current.getTime() == 86400000L) {
                holder.weekView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.tele_yesterday));
            } else if (today.getTime() == current.getTime()) {
                holder.weekView.setText(ResourceCache.getInstance(context).getLocalizedString(R.string.today));
                // Orange is applied only on this branch; the adapter inflates fresh rows, so other
                // groups keep the layout's colours.
                holder.groupDateView.setTextColor(context.getResources().getColor(R.color.global_orange));
                holder.weekView.setTextColor(context.getResources().getColor(R.color.global_orange));
            } else {
                holder.weekView.setText(formatWeekday(current));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private String formatWeekday(Date date) {
        // A null formatter or date gives an empty string; otherwise the weekday name is
        // upper-cased before LanguageUtils.getWeek converts it with the context.
        String week = weekFormat != null && date != null ? weekFormat.format(date).toUpperCase() : "";
        return LanguageUtils.getWeek(week, context);
    }
}
