/*
 * Shows one post-transfer record on a fragment with a single collapsible main section.
 * onCreateView inflates hr_posttransf_layout, initViews binds the widgets and opens the section,
 * loadDateFormat reads the stored date pattern, and setLabelTexts fills the localized captions.
 * bindDetail then copies the first record's employee, entity, position, effective date, salary,
 * notes and attachments into the views. Clicking the header runs onClick, which flips mainExpanded
 * and shows or hides the section body.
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
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

/**
 * Implements the click listener itself; only the main header is registered, so onClick has a
 * single real case.
 */
public class HrPostTransferFragment extends Fragment implements View.OnClickListener {

    protected ImageView ivMain;
    protected LinearLayout llMain, llGroupMain;
    /**
     * True while the section body is visible; set to true in initViews and inverted on each header
     * click.
     */
    protected boolean mainExpanded;
    protected EditText etContent;
    protected TextView tvMainRes, tvEmpNameRes, tvEmpName, tvOrgNameRes, tvOrgName, tvJobNameRes, tvJobName, tvEffectDateRes ,tvEffectDate, tvSalaryRes, tvSalary;
    protected MoreAttachLayoutUtils moreAttachLayoutUtils;
    /**
     * Date pattern used when formatting the effective date in bindDetail; it is null until
     * onCreateView calls loadDateFormat.
     */
    protected String dateFormat;
    /**
     * Binds each widget from the inflated view v; a wrong widget type behind an id throws
     * ClassCastException, and a missing id leaves the field null.
     */
    private void initViews(View v) {
        llMain = (LinearLayout) v.findViewById(R.id.ll_main);
        llGroupMain = (LinearLayout) v.findViewById(R.id.llgroup_main);
        ivMain = (ImageView) v.findViewById(R.id.iv_main);

        tvMainRes = (TextView) v.findViewById(R.id.tv_mainres);
        tvEmpNameRes = (TextView) v.findViewById(R.id.tv_empnameres);
        tvEmpName = (TextView) v.findViewById(R.id.tv_empname);
        tvOrgNameRes = (TextView) v.findViewById(R.id.tv_orgnameres);
        tvOrgName = (TextView) v.findViewById(R.id.tv_orgname);
        tvJobNameRes = (TextView) v.findViewById(R.id.tv_jobnameres);
        tvJobName = (TextView) v.findViewById(R.id.tv_jobname);
        tvEffectDateRes = (TextView) v.findViewById(R.id.tv_effectdateres);
        tvEffectDate = (TextView) v.findViewById(R.id.tv_effectdate);
        tvSalaryRes = (TextView) v.findViewById(R.id.tv_salaryres);
        tvSalary = (TextView) v.findViewById(R.id.tv_salary);
        etContent = (EditText) v.findViewById(R.id.et_content);
        moreAttachLayoutUtils = (MoreAttachLayoutUtils) v.findViewById(R.id.moreAttachLayoutUtils);
        // The section starts open, so the arrow gets the same 0-to-180 turn that onClick gives it
        // on reopening.
        mainExpanded =  true;
        CommonUtils.rotateView(0,180,ivMain);
        bindClickListeners();
        setLabelTexts();
    }
    private void loadDateFormat() {
        // MODE_MULTI_PROCESS makes Android reload "config" in case another process changed it;
        // getActivity() is available because this is called from onCreateView.
        SharedPreferences share = getActivity().getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // An unsaved key yields an empty pattern, which is handed to DateUtil.formatDate
        // unchanged.
        dateFormat = share.getString("dateformat", "");
    }
    private void setLabelTexts() {
        ResourceCache resourceCache = ResourceCache.getInstance(getActivity());
        tvMainRes.setText(resourceCache.getLocalizedString(R.string.JobTransfer_MainInfo));
        tvEmpNameRes.setText(resourceCache.getLocalizedString(R.string.Employee));
        tvOrgNameRes.setText(resourceCache.getLocalizedString(R.string.ProjChange_Entity));
        tvJobNameRes.setText(resourceCache.getLocalizedString(R.string.JobTransfer_Position));
        tvEffectDateRes.setText(resourceCache.getLocalizedString(R.string.JobTransfer_EffectiveDate));
        tvSalaryRes.setText(resourceCache.getLocalizedString(R.string.JobTransfer_ExpectedSalary));
        etContent.setHint(resourceCache.getLocalizedString(R.string.Comments));
    }

    private void bindClickListeners() {
        llMain.setOnClickListener(this);

    }

    /**
     * Reads only element 0 of mdetail and does nothing for a null or empty list. Unlike the other
     * transfer screens, every value here comes from the record itself, so no before/after list
     * needs entries.
     */
    public void bindDetail(List<HremptransfDetailModel> mdetail) {
        if(mdetail != null && mdetail.size() != 0){
            HremptransfDetailModel hremptransfDetailModel = mdetail.get(0);
            tvEmpName.setText(hremptransfDetailModel.getEmpname());
            tvOrgName.setText(hremptransfDetailModel.getOrgname());
            tvJobName.setText(hremptransfDetailModel.getJobname());
            // Needs dateFormat from loadDateFormat, so bindDetail must be called after
            // onCreateView.
            tvEffectDate.setText(DateUtil.formatDate(getContext(),hremptransfDetailModel.getEffectdate(),dateFormat));
            tvSalary.setText(hremptransfDetailModel.getSalary());
            etContent.setText(hremptransfDetailModel.getNotes());
            moreAttachLayoutUtils.setAttachList("2",hremptransfDetailModel.getAttach());
        }

    }
    @Override
    public void onClick(View view) {
        // toggle the main section and rotate its arrow
        switch (view.getId()) {
            case R.id.ll_main:
                // Inverts the flag and branches on the new value. From true, a click gives false,
                // turns the arrow from 180 to 0 and hides the body; the next click restores it.
                if(mainExpanded =! mainExpanded){
                    CommonUtils.rotateView(0,180,ivMain);
                    llGroupMain.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateView(180,0,ivMain);
                    llGroupMain.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container.
        View view = inflater.inflate(R.layout.hr_posttransf_layout, container, false);
        initViews(view);
        bindClickListeners();
        loadDateFormat();
        setLabelTexts();
        return view;
    }
    /**
     * Opens the attachment widget for the host screen; valid only after onCreateView, because the
     * widget field is null before then.
     */
    public void initAttachments(){
        moreAttachLayoutUtils.openAttach(getContext());
    }
}
