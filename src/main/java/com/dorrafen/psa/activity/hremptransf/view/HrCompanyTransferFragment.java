/*
 * Shows one company-transfer record on a fragment with two collapsible sections. onCreateView
 * inflates hr_company_layout, initViews looks up every widget and opens both sections,
 * loadDateFormat reads the saved date pattern, and setLabelTexts fills the captions from
 * ResourceCache. A host then passes the record list to bindDetail, which copies the first record
 * into the widgets: employee, position, effective date, paired before/after organisation rows,
 * notes and attachments. Clicks on the two section headers go to onClick, which flips that
 * section's flag, shows or hides its body and turns its arrow. bindDetail, onClick and
 * initAttachments all read widget fields that are null until onCreateView has run.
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
 * Fragment that acts as its own click listener for the two section headers, so one onClick handles
 * both.
 */
public class HrCompanyTransferFragment extends Fragment implements View.OnClickListener {

    protected ImageView ivMain, ivCompany;
    protected LinearLayout llMain, llCompany, llGroupMain, llGroupCompany;
    /**
     * True while the matching section body is visible; initViews sets both to true, and each
     * header click in onClick inverts one of them.
     */
    protected boolean mainExpanded, companyExpanded;
    protected EditText etContent;
    protected TextView tvMainRes, tvCompanyRes, tvCsalaryRes, tvEmpNameRes, tvEmpName, tvJobNameRes, tvJobName, tvEffectDateRes, tvEffectDate, tvBeforeRes, tvAfterRes, tvOrgNameRes, tvOrgNameBefore, tvOrgNameAfter, tvODeptRes, tvODeptBefore,tvODeptAfter,tvORegionRes,tvORegionBefore,tvORegionAfter,tvODepartmentRes,tvODepartmentBefore,tvODepartmentAfter,tvOSectionRes,tvOSectionBefore,tvOSectionAfter,tvOUnitRes,tvOUnitBefore,tvOUnitAfter;
    protected MoreAttachLayoutUtils moreAttachLayoutUtils;
    /**
     * Date pattern read by loadDateFormat and passed to DateUtil.formatDate in bindDetail; it
     * stays null until onCreateView has run loadDateFormat.
     */
    protected String dateFormat;
    /**
     * Binds every widget field from the inflated view v. Each cast assumes the id in
     * hr_company_layout is that widget type, otherwise a ClassCastException is thrown; an id
     * missing from the layout leaves its field null.
     */
    private void initViews(View v) {
        llMain = (LinearLayout) v.findViewById(R.id.ll_main);
        llGroupMain = (LinearLayout) v.findViewById(R.id.llgroup_main);
        ivMain = (ImageView) v.findViewById(R.id.iv_main);
        ivMain = (ImageView) v.findViewById(R.id.iv_main);
        llCompany = (LinearLayout) v.findViewById(R.id.ll_company);
        llGroupCompany = (LinearLayout) v.findViewById(R.id.llgroup_company);
        ivCompany = (ImageView) v.findViewById(R.id.iv_company);

        tvMainRes = (TextView) v.findViewById(R.id.tv_mainres);
        tvCompanyRes = (TextView) v.findViewById(R.id.tv_companyres);
        tvCsalaryRes = (TextView) v.findViewById(R.id.tv_csalaryres);
        tvEmpNameRes = (TextView) v.findViewById(R.id.tv_empnameres);
        tvEmpName = (TextView) v.findViewById(R.id.tv_empname);
        tvJobNameRes = (TextView) v.findViewById(R.id.tv_jobnameres);
        tvJobName = (TextView) v.findViewById(R.id.tv_jobname);
        tvEffectDateRes = (TextView) v.findViewById(R.id.tv_effectdateres);
        tvEffectDate = (TextView) v.findViewById(R.id.tv_effectdate);
        tvBeforeRes = (TextView) v.findViewById(R.id.tv_beforeres);
        tvAfterRes = (TextView) v.findViewById(R.id.tv_afterres);
        tvOrgNameRes = (TextView) v.findViewById(R.id.tv_orgnameres);
        tvOrgNameBefore = (TextView) v.findViewById(R.id.tv_orgnamebefore);
        tvOrgNameAfter = (TextView) v.findViewById(R.id.tv_orgnameafter);
        tvODeptRes = (TextView) v.findViewById(R.id.tv_odeptres);
        tvODeptBefore = (TextView) v.findViewById(R.id.tv_odeptbefore);
        tvODeptAfter = (TextView) v.findViewById(R.id.tv_odeptafter);
        tvORegionRes = (TextView) v.findViewById(R.id.tv_oregionres);
        tvORegionBefore = (TextView) v.findViewById(R.id.tv_oregionbefore);
        tvORegionAfter = (TextView) v.findViewById(R.id.tv_oregionafter);
        tvODepartmentRes = (TextView) v.findViewById(R.id.tv_odepartmentres);
        tvODepartmentBefore = (TextView) v.findViewById(R.id.tv_odepartmentbefore);
        tvODepartmentAfter = (TextView) v.findViewById(R.id.tv_odepartmentafter);
        tvOSectionRes = (TextView) v.findViewById(R.id.tv_osectionres);
        tvOSectionBefore = (TextView) v.findViewById(R.id.tv_osectionbefore);
        tvOSectionAfter = (TextView) v.findViewById(R.id.tv_osectionafter);
        tvOUnitRes = (TextView) v.findViewById(R.id.tv_ounitres);
        tvOUnitBefore = (TextView) v.findViewById(R.id.tv_ounitbefore);
        tvOUnitAfter = (TextView) v.findViewById(R.id.tv_ounitafter);
        etContent = (EditText) v.findViewById(R.id.et_content);
        moreAttachLayoutUtils = (MoreAttachLayoutUtils) v.findViewById(R.id.moreAttachLayoutUtils);
        // Both sections start open, so each arrow gets the same 0-to-180 rotation that onClick
        // uses when it reopens a section; this keeps each arrow in step with its flag.
        mainExpanded =  true;
        companyExpanded = true;
        CommonUtils.rotateView(0,180,ivMain);
        CommonUtils.rotateView(0,180,ivCompany);
        bindClickListeners();
        setLabelTexts();
    }
    private void loadDateFormat() {
        // MODE_MULTI_PROCESS makes Android reload the "config" file in case another process
        // changed it. getActivity() must be non-null, which holds while onCreateView is running.
        SharedPreferences share = getActivity().getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // Falls back to an empty pattern when the key was never saved; the value goes to
        // DateUtil.formatDate unchanged.
        dateFormat = share.getString("dateformat", "");
    }
    /**
     * Captions come from ResourceCache.getLocalizedString rather than from the layout, and only
     * the caption views and the comment hint are set here; the data views are left for bindDetail.
     */
    private void setLabelTexts() {
        ResourceCache resourceCache = ResourceCache.getInstance(getActivity());
        tvMainRes.setText(resourceCache.getLocalizedString(R.string.JobTransfer_MainInfo));
        tvCompanyRes.setText(resourceCache.getLocalizedString(R.string.JobTransfer_DetailInfo));
        tvEmpNameRes.setText(resourceCache.getLocalizedString(R.string.Employee));
        tvJobNameRes.setText(resourceCache.getLocalizedString(R.string.JobTransfer_Position));
        tvEffectDateRes.setText(resourceCache.getLocalizedString(R.string.JobTransfer_EffectiveDate));
        tvBeforeRes.setText(resourceCache.getLocalizedString(R.string.JobTransfer_BeforeTransfer));
        tvAfterRes.setText(resourceCache.getLocalizedString(R.string.JobTransfer_AfterTransfer));
        tvOrgNameRes.setText(resourceCache.getLocalizedString(R.string.ProjChange_Entity));
        tvODeptRes.setText(resourceCache.getLocalizedString(R.string.JobTransfer_BusinessDivision));
        tvORegionRes.setText(resourceCache.getLocalizedString(R.string.JobTransfer_Region));
        tvODepartmentRes.setText(resourceCache.getLocalizedString(R.string.customer_bumen));
        tvOSectionRes.setText(resourceCache.getLocalizedString(R.string.JobTransfer_Section));
        tvOUnitRes.setText(resourceCache.getLocalizedString(R.string.JobTransfer_Room));
        etContent.setHint(resourceCache.getLocalizedString(R.string.Comments));
    }

    /**
     * Only the two section headers get a listener; onClick tells them apart by view id.
     */
    private void bindClickListeners() {
        llMain.setOnClickListener(this);
        llCompany.setOnClickListener(this);

    }
    /**
     * Shows only element 0 of mdetail; a null or empty list leaves every widget as it was. That
     * record's getBefore() and getAfter() lists must each hold at least one entry, because element
     * 0 of both is read for every organisation row, and an empty list would throw
     * IndexOutOfBoundsException.
     */
    public void bindDetail(List<HremptransfDetailModel> mdetail) {
        if(mdetail != null && mdetail.size() != 0){
            HremptransfDetailModel hremptransfDetailModel = mdetail.get(0);
            tvEmpName.setText(hremptransfDetailModel.getEmpname());
            tvJobName.setText(hremptransfDetailModel.getJobname());
            // Formats the date with the dateFormat loaded in onCreateView, so this method must be
            // called after the view is created.
            tvEffectDate.setText(DateUtil.formatDate(getContext(), hremptransfDetailModel.getEffectdate(), dateFormat));
            // Before and after values fill one row at a time, in this order: orgname, odept,
            // oregion, odepartment, osection and ounit. Each value comes from the first entry of
            // the matching list.
            tvOrgNameBefore.setText(hremptransfDetailModel.getBefore().get(0).getOrgname());
            tvOrgNameAfter.setText(hremptransfDetailModel.getAfter().get(0).getOrgname());
            tvODeptBefore.setText(hremptransfDetailModel.getBefore().get(0).getOdept());
            tvODeptAfter.setText(hremptransfDetailModel.getAfter().get(0).getOdept());
            tvORegionBefore.setText(hremptransfDetailModel.getBefore().get(0).getOregion());
            tvORegionAfter.setText(hremptransfDetailModel.getAfter().get(0).getOregion());
            tvODepartmentBefore.setText(hremptransfDetailModel.getBefore().get(0).getOdepartment());
            tvODepartmentAfter.setText(hremptransfDetailModel.getAfter().get(0).getOdepartment());
            tvOSectionBefore.setText(hremptransfDetailModel.getBefore().get(0).getOsection());
            tvOSectionAfter.setText(hremptransfDetailModel.getAfter().get(0).getOsection());
            tvOUnitBefore.setText(hremptransfDetailModel.getBefore().get(0).getOunit());
            tvOUnitAfter.setText(hremptransfDetailModel.getAfter().get(0).getOunit());
            etContent.setText(hremptransfDetailModel.getNotes());
            // Hands the record's attachments to the attachment widget together with the literal
            // argument "2".
            moreAttachLayoutUtils.setAttachList("2",hremptransfDetailModel.getAttach());
        }
    }
    @Override
    public void onClick(View view) {
        // toggle the clicked section and rotate its arrow
        switch (view.getId()) {
            case R.id.ll_main:
                // The condition assigns the inverted flag and then tests the new value. For
                // example, the flag starts true, so the first click makes it false, turns the
                // arrow from 180 to 0 and hides the body; the next click makes it true, turns it
                // from 0 to 180 and shows the body again.
                if(mainExpanded =! mainExpanded){
                    CommonUtils.rotateView(0,180,ivMain);
                    llGroupMain.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateView(180,0,ivMain);
                    llGroupMain.setVisibility(View.GONE);
                }
                break;

            case R.id.ll_company:
                // Toggles the detail section the same way, but with companyExpanded, so each
                // section opens and closes independently of the other.
                if(companyExpanded =! companyExpanded){
                    CommonUtils.rotateView(0,180,ivCompany);
                    llGroupCompany.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateView(180,0,ivCompany);
                    llGroupCompany.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.hr_company_layout, container, false);
        initViews(view);
        bindClickListeners();
        // Reads the date pattern before the view is returned, so any later bindDetail call already
        // has it.
        loadDateFormat();
        setLabelTexts();
        return view;
    }

    /**
     * Public entry for the host screen to open the attachment widget; moreAttachLayoutUtils is
     * null until onCreateView has run.
     */
    public void initAttachments(){
        moreAttachLayoutUtils.openAttach(getContext());
    }
}
