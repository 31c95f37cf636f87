/*
 * Shows one employee's job-transfer seniority details in a collapsible section, with a comments
 * box and an attachment list. onCreateView inflates the layout, binds the views, attaches the
 * header click listener, reads the date-format preference and sets the localized labels. A caller
 * then passes detail data to bindDetail, and that call depends on the views and dateFormat that
 * onCreateView has already set up. Tapping the header toggles the expanded flag, which shows or
 * hides the group and rotates the arrow to match.
 */
package com.dorrafen.psa.activity.hremptransf.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.hremptransf.model.HremptransfDetailModel;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.tool.DateUtil;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;

import java.util.List;

public class JobTransferSeniorityFragment extends Fragment implements View.OnClickListener {
    protected TextView mainInfoLabel;
    protected LinearLayout groupLayout;
    protected LinearLayout mainLayout;
    protected TextView empNameLabel;
    protected TextView empName;
    protected TextView orgNameLabel;
    protected TextView orgName;
    protected TextView jobNameLabel;
    protected TextView jobName;
    protected TextView hireDayLabel;
    protected TextView hireDay;
    protected TextView probationLabel;
    protected TextView probation;
    protected TextView seniorityLabel;
    protected TextView seniorityDay;
    protected TextView oSeniorityLabel;
    protected TextView oSeniorityDay;
    protected EditText commentsEdit;
    protected ImageView arrowIcon;
    /**
     * Attachment widget that bindDetail fills and refreshAttachments asks to open.
     */
    protected MoreAttachLayoutUtils attachLayout;
    /**
     * True while the detail group is visible; the arrow icon is then turned to 180 degrees.
     */
    protected boolean expanded;
    /**
     * Empty when no "dateformat" preference is stored; it is passed as is to
     * DateUtil.formatDate.
     */
    protected String dateFormat;

    /**
     * Assigns every view field, so any method that touches a view needs this to have run first.
     */
    private void bindViews(View view) {

        mainLayout = (LinearLayout) view.findViewById(R.id.ll_main);
        groupLayout = (LinearLayout) view.findViewById(R.id.llgroup_main);
        arrowIcon = (ImageView) view.findViewById(R.id.iv_main);

        mainInfoLabel = (TextView) view.findViewById(R.id.tv_mainres);
        empNameLabel = (TextView) view.findViewById(R.id.tv_empnameres);
        empName = (TextView) view.findViewById(R.id.tv_empname);
        orgNameLabel = (TextView) view.findViewById(R.id.tv_orgnameres);
        orgName = (TextView) view.findViewById(R.id.tv_orgname);
        jobNameLabel = (TextView) view.findViewById(R.id.tv_jobnameres);
        jobName = (TextView) view.findViewById(R.id.tv_jobname);
        hireDayLabel = (TextView) view.findViewById(R.id.tv_transflhiredayres);
        hireDay = (TextView) view.findViewById(R.id.tv_transflhireday);
        probationLabel = (TextView) view.findViewById(R.id.tv_transfprobationres);
        probation = (TextView) view.findViewById(R.id.tv_transfprobation);
        oSeniorityLabel = (TextView) view.findViewById(R.id.tv_osenioritydayres);
        oSeniorityDay = (TextView) view.findViewById(R.id.tv_oseniorityday);
        seniorityLabel = (TextView) view.findViewById(R.id.tv_senioritydayres);
        seniorityDay = (TextView) view.findViewById(R.id.tv_seniorityday);

        commentsEdit = (EditText) view.findViewById(R.id.et_content);
        attachLayout = (MoreAttachLayoutUtils) view.findViewById(R.id.moreAttachLayoutUtils);
        // The section starts expanded, so the arrow is turned from 0 to 180 degrees to match the
        // visible group.
        expanded = true;
        CommonUtils.rotateView(0f, 180f, arrowIcon);

        setClickListeners();
        setLabels();
    }

    private void loadDateFormat() {
        // Uses getActivity(), so the fragment must be attached to an activity when this runs.
        SharedPreferences preferences = getActivity().getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");
    }

    /**
     * Labels come from ResourceCache's localized strings, not straight from Android resources.
     */
    private void setLabels() {
        ResourceCache cache = ResourceCache.getInstance(getActivity());
        mainInfoLabel.setText(cache.getLocalizedString(R.string.JobTransfer_MainInfo));
        empNameLabel.setText(cache.getLocalizedString(R.string.Employee));
        orgNameLabel.setText(cache.getLocalizedString(R.string.ProjChange_Entity));
        jobNameLabel.setText(cache.getLocalizedString(R.string.JobTransfer_Position));
        hireDayLabel.setText(cache.getLocalizedString(R.string.JobTransfer_LatestEntryDate));
        probationLabel.setText(cache.getLocalizedString(R.string.JobTransfer_ProbationPeriod));
        oSeniorityLabel.setText(cache.getLocalizedString(R.string.JobTransfer_PlannedDate));
        seniorityLabel.setText(cache.getLocalizedString(R.string.JobTransfer_ConfirmationDate));

        commentsEdit.setHint(cache.getLocalizedString(R.string.Comments));
    }

    private void setClickListeners() {
        mainLayout.setOnClickListener(this);
    }

    /**
     * Uses only the first list element, so with two or more entries the rest are ignored; a null
     * or empty list returns early and leaves the views as they were.
     */
    public void bindDetail(List<HremptransfDetailModel> model) {
        if (model == null || model.size() == 0)
            return;
        HremptransfDetailModel emp = model.get(0);
        empName.setText(emp.getEmpname());
        orgName.setText(emp.getOrgname());
        jobName.setText(emp.getJobname());
        // The three dates go through DateUtil.formatDate with the stored pattern. The probation
        // value is shown as given.
        hireDay.setText(DateUtil.formatDate(getContext(),emp.getTransflhireday(),dateFormat));
        probation.setText(emp.getTransfprobation());
        oSeniorityDay.setText(DateUtil.formatDate(getContext(),emp.getOseniorityday(),dateFormat));
        seniorityDay.setText(DateUtil.formatDate(getContext(),emp.getSeniorityday(),dateFormat));
        commentsEdit.setText(emp.getNotes());
        // Passes the literal "2" to setAttachList together with the employee's attachment list.
        attachLayout.setAttachList("2",emp.getAttach());
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.ll_main) {
            // Flips the state first and then draws the new state: expanding rotates 0→180 and
            // shows the group, collapsing rotates 180→0 and hides it.
            expanded = !expanded;
            if (expanded) {
                CommonUtils.rotateView(0f, 180f, arrowIcon);
                groupLayout.setVisibility(View.VISIBLE);
            } else {
                CommonUtils.rotateView(180f, 0f, arrowIcon);
                // GONE rather than INVISIBLE, so the collapsed group takes no layout space.
                groupLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.hr_seniority_layout, container, false);
        bindViews(mainView);
        setClickListeners();

        // Must run before bindDetail is called, because the date fields are formatted with
        // dateFormat.
        loadDateFormat();
        setLabels();
        return mainView;
    }

    /**
     * Delegates to the attachment widget with the current context. The view must already exist
     * from onCreateView.
     */
    public void refreshAttachments() {
        attachLayout.openAttach(getContext());
    }
}
