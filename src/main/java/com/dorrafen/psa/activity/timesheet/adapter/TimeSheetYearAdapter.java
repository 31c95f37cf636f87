/*
 * Lists timesheet documents grouped by year: each row has a localized year title and a nested list
 * of that year's documents. On each bind, the row's inner RecyclerView gets a new
 * LinearLayoutManager and a new TimeSheetDocAdapter over the year's list. empId is passed as that
 * adapter's status-display switch.
 */
package com.dorrafen.psa.activity.timesheet.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetDocModel;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetDoclistModel;

import java.util.List;

public class TimeSheetYearAdapter extends RecyclerView.Adapter<TimeSheetYearAdapter.YearViewHolder> {
    private List<TimeSheetDoclistModel> years;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds a leading space plus the localized year word, which is appended after the year value
     * in each title.
     */
    private String yearSuffix;
    private String empId;

    public TimeSheetYearAdapter(List<TimeSheetDoclistModel> years, Context context, String empId) {
        this.context = context;
        this.years = years;
        this.inflater = LayoutInflater.from(context);
        this.empId = empId;
        yearSuffix = " " + ResourceCache.getInstance(context).getLocalizedString(R.string.Year);
    }

    @Override
    public void onBindViewHolder(final YearViewHolder holder, int position) {
        final TimeSheetDoclistModel yearModel = years.get(position);
        // 使用一个线性布局管理器
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        holder.titleView.setText(yearModel.getYear() + yearSuffix);
        // 应用布局管理器
        holder.recyclerView.setLayoutManager(mLayoutManager);
        List<TimeSheetDocModel> list = yearModel.getList();
        // A new doc adapter is built on every bind, so a reused row never shows another year's
        // documents. empId lands in its showStatus parameter, so statuses appear only when empId
        // equals "1".
        holder.docAdapter = new TimeSheetDocAdapter(list, context, empId);
        holder.recyclerView.setAdapter(holder.docAdapter);
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        if (years == null)
            return 0;
        return years.size();
    }

    @Override
    public YearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new YearViewHolder(inflater.inflate(R.layout.timesheet_title_item, parent, false));
    }


    class YearViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private RecyclerView recyclerView;
        /**
         * Holds the inner adapter of the year currently bound to this row.
         */
        private TimeSheetDocAdapter docAdapter;

        public YearViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        }
    }
}
