/*
 * Shows one job-and-salary transfer record on a fragment with two collapsible sections, main and
 * detail. onCreateView inflates hr_csalary_layout, then initViews binds the widgets and opens both
 * sections, loadDateFormat reads the saved date pattern, and setLabelTexts writes localized
 * captions. The host then calls bindDetail with the record list. From the first record it fills
 * the employee, entity, transfer type and effective date, the before/after pairs for job, salary
 * code, salary level and title, and the description, responsibility, qualification, notes and
 * attachments. Header clicks reach onClick, which flips mainExpanded or csalaryExpanded and shows
 * or hides that section.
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
 * Registers itself as the click listener for both section headers, so one onClick serves the main
 * and the detail header.
 */
public class HrCsalaryTransferFragment extends Fragment implements View.OnClickListener {

    protected ImageView ivMain, ivCsalary;
    protected LinearLayout llMain, llCsalary, llGroupMain, llGroupCsalary;
    /**
     * Each flag is true while its section body is shown; initViews starts both at true and onClick
     * inverts one per header click.
     */
    protected boolean mainExpanded, csalaryExpanded;
    protected EditText etContent;
    protected TextView tvMainRes, tvCsalaryRes, tvEmpNameRes, tvEmpName, tvOrgNameRes, tvOrgName, tvTransfTypeRes, tvTransfType, tvEffectDateRes, tvEffectDate, tvBeforeRes,tvAfterRes,tvJobNameRes,tvJobNameBefore,tvJobNameAfter,tvOSalCodeRes,tvOSalCodeBefore,tvOSalCodeAfter,tvOSalLevelRes,tvOSalLevelBefore,tvOSalLevelAfter,tvOTitleRes,tvOTitleBefore,tvOTitleAfter,tvDescRes,tvDesc,tvResponseRes,tvResponse,tvQualifyRes,tvQualify;
    protected MoreAttachLayoutUtils moreAttachLayoutUtils;
    /**
     * Saved date pattern used by bindDetail for the effective date; it is null until
     * loadDateFormat has run in onCreateView.
     */
    protected String dateFormat;
    /**
     * Looks up every widget in the inflated view v. A cast throws ClassCastException if an id in
     * hr_csalary_layout points to a different widget type, and an absent id leaves the field null.
     */
    private void initViews(View v) {
        llMain = (LinearLayout) v.findViewById(R.id.ll_main);
        llGroupMain = (LinearLayout) v.findViewById(R.id.llgroup_main);
        ivMain = (ImageView) v.findViewById(R.id.iv_main);
        llCsalary = (LinearLayout) v.findViewById(R.id.ll_csalary);
        llGroupCsalary = (LinearLayout) v.findViewById(R.id.llgroup_csalary);
        ivCsalary = (ImageView) v.findViewById(R.id.iv_csalary);

        tvMainRes = (TextView) v.findViewById(R.id.tv_mainres);
        tvCsalaryRes = (TextView) v.findViewById(R.id.tv_csalaryres);
        tvEmpNameRes = (TextView) v.findViewById(R.id.tv_empnameres);
        tvEmpName = (TextView) v.findViewById(R.id.tv_empname);
        tvOrgNameRes = (TextView) v.findViewById(R.id.tv_orgnameres);
        tvOrgName = (TextView) v.findViewById(R.id.tv_orgname);
        tvTransfTypeRes = (TextView) v.findViewById(R.id.tv_transftyperes);
        tvTransfType = (TextView) v.findViewById(R.id.tv_transftype);
        tvEffectDateRes = (TextView) v.findViewById(R.id.tv_effectdateres);
        tvEffectDate = (TextView) v.findViewById(R.id.tv_effectdate);
        tvBeforeRes = (TextView) v.findViewById(R.id.tv_beforeres);
        tvAfterRes = (TextView) v.findViewById(R.id.tv_afterres);
        tvJobNameRes = (TextView) v.findViewById(R.id.tv_jobnameres);
        tvJobNameBefore = (TextView) v.findViewById(R.id.tv_jobnamebefore);
        // The after-job view is bound through the id tv_jobnamebafter, as it is named in the
        // layout.
        tvJobNameAfter = (TextView) v.findViewById(R.id.tv_jobnamebafter);
        tvOSalCodeRes = (TextView) v.findViewById(R.id.tv_osalcoderes);
        tvOSalCodeBefore = (TextView) v.findViewById(R.id.tv_osalcodebefore);
        tvOSalCodeAfter = (TextView) v.findViewById(R.id.tv_osalcodeafter);
        tvOSalLevelRes = (TextView) v.findViewById(R.id.tv_osallevelres);
        tvOSalLevelBefore = (TextView) v.findViewById(R.id.tv_osallevelbefore);
        tvOSalLevelAfter = (TextView) v.findViewById(R.id.tv_osallevelafter);
        tvOTitleRes = (TextView) v.findViewById(R.id.tv_otitleres);
        tvOTitleBefore = (TextView) v.findViewById(R.id.tv_otitlebefore);
        tvOTitleAfter = (TextView) v.findViewById(R.id.tv_otitleafter);
        tvDescRes = (TextView) v.findViewById(R.id.tv_descres);
        tvDesc = (TextView) v.findViewById(R.id.tv_desc);
        tvResponseRes = (TextView) v.findViewById(R.id.tv_responseres);
        tvResponse = (TextView) v.findViewById(R.id.tv_response);
        tvQualifyRes = (TextView) v.findViewById(R.id.tv_qualifyres);
        tvQualify = (TextView) v.findViewById(R.id.tv_qualify);
        etContent = (EditText) v.findViewById(R.id.et_content);
        moreAttachLayoutUtils = (MoreAttachLayoutUtils) v.findViewById(R.id.moreAttachLayoutUtils);
        // Both sections begin expanded, and the arrows get the same 0-to-180 rotation that onClick
        // applies on reopening, so arrow and flag agree from the start.
        mainExpanded =  true;
        csalaryExpanded = true;
        CommonUtils.rotateView(0,180,ivMain);
        CommonUtils.rotateView(0,180,ivCsalary);
        bindClickListeners();
        setLabelTexts();
    }
    private void loadDateFormat() {
        // Reads the shared "config" preferences; MODE_MULTI_PROCESS makes Android reload the file
        // if another process wrote to it. getActivity() is non-null here because this runs inside
        // onCreateView.
        SharedPreferences share = getActivity().getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // Uses an empty pattern if no "dateformat" key was stored, and passes the stored text to
        // DateUtil.formatDate as is.
        dateFormat = share.getString("dateformat", "");
    }
    /**
     * Sets only the caption views and the comment hint, taking each text from
     * ResourceCache.getLocalizedString; the value views stay empty until bindDetail runs.
     */
    private void setLabelTexts() {
        ResourceCache resourceCache = ResourceCache.getInstance(getActivity());
        tvMainRes.setText(resourceCache.getLocalizedString(R.string.JobTransfer_MainInfo));
        tvCsalaryRes.setText(resourceCache.getLocalizedString(R.string.JobTransfer_DetailInfo));
        tvEmpNameRes.setText(resourceCache.getLocalizedString(R.string.Employee));
        tvOrgNameRes.setText(resourceCache.getLocalizedString(R.string.ProjChange_Entity));
        tvTransfTypeRes.setText(resourceCache.getLocalizedString(R.string.JobTransfer_TransferType));
        tvEffectDateRes.setText(resourceCache.getLocalizedString(R.string.JobTransfer_EffectiveDate));
        tvBeforeRes.setText(resourceCache.getLocalizedString(R.string.JobTransfer_BeforeJobTransfer));
        tvAfterRes.setText(resourceCache.getLocalizedString(R.string.JobTransfer_AfterJobTransfer));
        tvJobNameRes.setText(resourceCache.getLocalizedString(R.string.JobTransfer_Position));
        tvOSalCodeRes.setText(resourceCache.getLocalizedString(R.string.JobTransfer_PositionCategory));
        tvOSalLevelRes.setText(resourceCache.getLocalizedString(R.string.JobTransfer_Grade));
        tvOTitleRes.setText(resourceCache.getLocalizedString(R.string.JobTransfer_Title));
        tvDescRes.setText(resourceCache.getLocalizedString(R.string.JobTransfer_JobDescription));
        tvResponseRes.setText(resourceCache.getLocalizedString(R.string.JobTransfer_PositionResponsibility));
        tvQualifyRes.setText(resourceCache.getLocalizedString(R.string.JobTransfer_PositionQualification));
        etContent.setHint(resourceCache.getLocalizedString(R.string.Comments));
    }
    /**
     * Only the main and detail headers are clickable; onClick distinguishes them by view id.
     */
    private void bindClickListeners() {
        llMain.setOnClickListener(this);
        llCsalary.setOnClickListener(this);
    }

    /**
     * Uses only element 0 of mdetail; a null or empty list changes nothing on screen. The record's
     * getBefore() and getAfter() lists must each contain at least one entry, since element 0 of
     * both is read for the job, salary code, salary level and title rows; an empty list would
     * throw IndexOutOfBoundsException.
     */
    public void bindDetail(List<HremptransfDetailModel> mdetail) {
        if(mdetail != null && mdetail.size() != 0){
            HremptransfDetailModel hremptransfDetailModel = mdetail.get(0);
            tvEmpName.setText(hremptransfDetailModel.getEmpname());
            // In this layout the entity and transfer type are read from the record itself, not
            // from its before/after lists.
            tvOrgName.setText(hremptransfDetailModel.getOrgname());
            tvTransfType.setText(hremptransfDetailModel.getTransftype());
            // Depends on dateFormat, which loadDateFormat sets in onCreateView, so bindDetail must
            // run after the view exists.
            tvEffectDate.setText(DateUtil.formatDate(getContext(),hremptransfDetailModel.getEffectdate(),dateFormat));
            // Each pair takes the before value from the first entry of getBefore() and the after
            // value from the first entry of getAfter(), one row per field.
            tvJobNameBefore.setText(hremptransfDetailModel.getBefore().get(0).getJobname());
            tvJobNameAfter.setText(hremptransfDetailModel.getAfter().get(0).getJobname());
            tvOSalCodeBefore.setText(hremptransfDetailModel.getBefore().get(0).getOsalcode());
            tvOSalCodeAfter.setText(hremptransfDetailModel.getAfter().get(0).getOsalcode());
            tvOSalLevelBefore.setText(hremptransfDetailModel.getBefore().get(0).getOsallevel());
            tvOSalLevelAfter.setText(hremptransfDetailModel.getAfter().get(0).getOsallevel());
            tvOTitleBefore.setText(hremptransfDetailModel.getBefore().get(0).getOtitle());
            tvOTitleAfter.setText(hremptransfDetailModel.getAfter().get(0).getOtitle());
            // Description, responsibility and qualification have a single value each, read from
            // the record rather than from the before/after lists.
            tvDesc.setText(hremptransfDetailModel.getDesc());
            tvResponse.setText(hremptransfDetailModel.getResponse());
            tvQualify.setText(hremptransfDetailModel.getQualify());
            etContent.setText(hremptransfDetailModel.getNotes());
            // Passes the record's attachments to the attachment widget along with the literal
            // argument "2".
            moreAttachLayoutUtils.setAttachList("2",hremptransfDetailModel.getAttach());
        }

    }
    @Override
    public void onClick(View view) {
        // toggle the clicked section and rotate its arrow
        switch (view.getId()) {
            case R.id.ll_main:
                // The flag is assigned its inverse first and the new value decides the branch.
                // Starting from true, a click makes it false, rotates the arrow from 180 to 0 and
                // removes the body from layout with GONE; a second click makes it true, rotates it
                // back and shows the body.
                if(mainExpanded =! mainExpanded){
                    CommonUtils.rotateView(0,180,ivMain);
                    llGroupMain.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateView(180,0,ivMain);
                    llGroupMain.setVisibility(View.GONE);
                }
                break;

            case R.id.ll_csalary:
                // Toggles the detail section in the same way, with its own flag, csalaryExpanded,
                // so the two sections do not affect each other.
                if(csalaryExpanded =! csalaryExpanded){
                    CommonUtils.rotateView(0,180,ivCsalary);
                    llGroupCsalary.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateView(180,0,ivCsalary);
                    llGroupCsalary.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false, since the fragment manager attaches the returned view
        // to container.
        View view = inflater.inflate(R.layout.hr_csalary_layout, container, false);
        initViews(view);
        bindClickListeners();
        // The date pattern is loaded before the view is returned, ready for any later bindDetail
        // call.
        loadDateFormat();
        setLabelTexts();
        return view;
    }

    /**
     * Lets the host screen open the attachment widget; it needs onCreateView to have run, because
     * moreAttachLayoutUtils is null before that.
     */
    public void initAttachments(){
        moreAttachLayoutUtils.openAttach(getContext());
    }
}
