/*
 * Lists dates as rows, each holding one hand-built child view per timesheet line of that date
 * inside a LinearLayout, with no nested adapter. Check boxes write straight to each line's
 * selected flag, so the caller reads the choice back from its own models. Tapping a line starts
 * ApproveTsDetailActivity with that line's ids, the employee id and a copy of the full list from
 * setDocInfo; call setDocInfo before any tap, or empId is null and the list is empty.
 */
package com.dorrafen.psa.activity.timesheet.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.timesheet.ApproveTsDetailActivity;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetEmpDocListModel;
import com.dorrafen.psa.tool.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An employee's timesheet lines waiting for approval, grouped by date. Each line can be checked
 * for approval; a tap opens it in ApproveTsDetailActivity, which can step through all the lines
 * given by setDocInfo.
 */
public class DocDateAdapter extends RecyclerView.Adapter<DocDateAdapter.DateViewHolder> {

    /**
     * One entry per date; each entry's getList holds that date's lines.
     */
    private List<TimeSheetEmpDocListModel> groups;
    private Context context;
    private String dateFormat;
    private String empId;
    /**
     * Starts empty so openLine can copy it even before setDocInfo is called.
     */
    private List<TimeSheetEmpDocListModel> items = new ArrayList<TimeSheetEmpDocListModel>();

    public DocDateAdapter(List<TimeSheetEmpDocListModel> groups, Context context, String dateFormat) {
        this.groups = groups;
        this.context = context;
        this.dateFormat = dateFormat;
    }

    /**
     * The employee the lines belong to and all the lines, in order.
     */
    public void setDocInfo(String empId, List<TimeSheetEmpDocListModel> items) {
        // Both stored by reference; the list is copied only when a line is opened.
        this.empId = empId;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DateViewHolder(LayoutInflater.from(context).inflate(R.layout.timesheet_docdate_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DateViewHolder holder, int position) {
        TimeSheetEmpDocListModel group = groups.get(position);
        // Formats the group's date with the pattern given to the constructor.
        holder.dateText.setText(DateUtil.formatDate(context, group.getDate(), dateFormat));
        // A recycled row still holds the line views of the date it showed before, so they go
        // first, also for a group with no lines.
        holder.linesLayout.removeAllViews();
        if (group.getList() == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        for (final TimeSheetEmpDocListModel line : group.getList()) {
            // The parent supplies layout params, but false defers adding until after the view is
            // filled.
            View lineView = inflater.inflate(R.layout.timesheet_docline_item, holder.linesLayout, false);
            final CheckBox selectBox = (CheckBox) lineView.findViewById(R.id.cb_select);
            ((TextView) lineView.findViewById(R.id.tv_projdesc)).setText(line.getProjdesc());
            ((TextView) lineView.findViewById(R.id.tv_worktime)).setText(line.getWorktime());
            ((TextView) lineView.findViewById(R.id.tv_notes)).setText(line.getNotes());
            // No listener needs clearing because each line view is newly inflated.
            selectBox.setChecked(line.isSelected());
            selectBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the model changes; the box already shows the new state.
                    line.setSelected(selectBox.isChecked());
                }
            });
            lineView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLine(line);
                }
            });
            holder.linesLayout.addView(lineView);
        }
    }

    private void openLine(TimeSheetEmpDocListModel line) {
        Intent intent = new Intent(context, ApproveTsDetailActivity.class);
        intent.putExtra("reqid", line.getReqid());
        intent.putExtra("docid", line.getDocid());
        intent.putExtra("tid", line.getTid());
        intent.putExtra("dateStr", line.getDate());
        intent.putExtra("docemp", empId);
        // A new ArrayList, which is Serializable, is sent so the detail screen can move between
        // all lines; later changes to items don't reach it.
        intent.putExtra("list", (Serializable) new ArrayList<TimeSheetEmpDocListModel>(items));
        context.startActivity(intent);
    }

    class DateViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        LinearLayout linesLayout;

        DateViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            linesLayout = (LinearLayout) itemView.findViewById(R.id.ll_lines);
        }
    }
}
