/*
 * Shows a list of timesheet documents, one row per document with its line number and period
 * description, standard and actual work time, and optionally a colored status label. The
 * constructor resolves the localized labels and colors once, and onBindViewHolder picks one of
 * them for each row from the document's status code. Tapping a row opens TimeSheetMainActivity for
 * that document's id and begin date.
 */
package com.dorrafen.psa.activity.timesheet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.activity.timesheet.activity.TimeSheetMainActivity;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetDocModel;

import java.util.List;

public class TimeSheetDocAdapter extends RecyclerView.Adapter<TimeSheetDocAdapter.DocViewHolder> {
    private Context context;
    private List<TimeSheetDocModel> docs;
    private LayoutInflater inflater;
    /**
     * Status labels are drawn only when this equals "1"; TimeSheetYearAdapter passes its empId
     * value here.
     */
    private String showStatus;
    /**
     * These codes are compared with each document's getStatus(); "4" and "9" share the rejected
     * label.
     */
    private String statusOpen = "0";
    private String statusPending = "1";
    private String statusApproved = "2";
    private String statusWithdrawn = "4";
    private String statusRejected = "9";
    private String openStr;
    private String pendingStr;
    private String approvedStr;
    private String rejectStr;
    private int blackColor;
    private int greyColor;
    private int orangeColor;
    private int redColor;
    public TimeSheetDocAdapter(List<TimeSheetDocModel> docs, Context context, String showStatus) {
        this.context = context;
        this.docs = docs;
        inflater = LayoutInflater.from(context);
        this.showStatus = showStatus;
        ResourceCache cache = ResourceCache.getInstance(context);
        openStr = cache.getLocalizedString(R.string.open);
        pendingStr = cache.getLocalizedString(R.string.overtime_pending);
        approvedStr = cache.getLocalizedString(R.string.approved);
        rejectStr = cache.getLocalizedString(R.string.overtime_reject);
        blackColor = context.getResources().getColor(R.color.Black);
        greyColor = context.getResources().getColor(R.color.greay);
        orangeColor = context.getResources().getColor(R.color.global_orange);
        redColor = context.getResources().getColor(R.color.red);
        String hours = " " + cache.getLocalizedString(R.string.Hours);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        if (docs == null) {
            return 0;
        }
        return docs.size();
    }

    @Override
    public void onBindViewHolder(DocViewHolder holder, int position) {
        final TimeSheetDocModel docModel = docs.get(position);
        holder.periodView.setText(docModel.getLinenum() + ": " + docModel.getPerioddesc());
        holder.standardView.setText(docModel.getStandardworktime());
        holder.actualView.setText(docModel.getActualworktime());
        // When status display is off, the status view's visibility is left untouched, so it keeps
        // whatever the layout set.
        if (TextUtils.equals("1", showStatus)) {
            holder.statusView.setVisibility(View.VISIBLE);
            String status = docModel.getStatus();
            String showStatus = "";
            // Black is the fallback, so an unknown or null status shows an empty label in black;
            // equals is called on the constant, so a null status does not throw.
            int textColor = blackColor;
            if (statusOpen.equals(status)) {
                showStatus = openStr;
                textColor = blackColor;
            } else if (statusPending.equals(status)) {
                showStatus = pendingStr;
                textColor = orangeColor;
            } else if (statusApproved.equals(status)) {
                showStatus = approvedStr;
                textColor = greyColor;
            } else if (statusWithdrawn.equals(status) || statusRejected.equals(status)) {
                showStatus = rejectStr;
                textColor = redColor;
            }
            holder.statusView.setText(showStatus);
            holder.statusView.setTextColor(textColor);
        }
        // A new listener is set on every bind and captures this row's model, so a reused holder
        // always opens the document it currently shows.
        holder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimeSheetMainActivity.launch(context, docModel.getDocid(), docModel.getBdate());
            }
        });
    }

    @Override
    public DocViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with attachToRoot false because RecyclerView attaches them itself.
        return new DocViewHolder(inflater.inflate(R.layout.timesheet_content_item, parent, false));
    }

    /**
     * Caches the row's views once per inflated layout, so binding does not search the view tree
     * again.
     */
    class DocViewHolder extends RecyclerView.ViewHolder {

        private TextView periodView;
        private TextView statusView;
        private TextView standardView;
        private TextView actualView;
        private LinearLayout clickLayout;

        public DocViewHolder(View view) {
            super(view);
            periodView = (TextView) view.findViewById(R.id.tv_perioddesc);
            statusView = (TextView) view.findViewById(R.id.tv_status);
            standardView = (TextView) view.findViewById(R.id.tv_standardworktime);
            actualView = (TextView) view.findViewById(R.id.tv_actualworktime);
            clickLayout = (LinearLayout) view.findViewById(R.id.ll_click);
        }
    }
}
