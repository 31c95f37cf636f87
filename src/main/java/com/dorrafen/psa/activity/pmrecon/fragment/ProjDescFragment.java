/*
 * Displays the first record from the serialized list passed in the fragment arguments as a form of
 * labelled rows, and lets the user change one of them, the revenue subject, through a picker.
 * onCreateView runs three steps in order: initViews binds the fields, setLabels fills the captions
 * from ResourceCache, and loadData reads the lookup list, date format and record before bindDetail
 * writes every row. The chosen subject key lives in the static PmreconResult.emptyString.
 * PmreconResult.enabled marks that the user picked a key, so rebinding does not replace it with
 * the record's key. openLookup starts the picker through the host activity, onLookupSelected
 * applies a picked entry, and refreshAttachments hands the attachment view the current context.
 */
package com.dorrafen.psa.activity.pmrecon.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.pmrecon.activity.PmreconDetailActivity;
import com.dorrafen.psa.activity.pmrecon.activity.PmreconItemHeaderActivtiy;
import com.dorrafen.psa.activity.pmrecon.constant.PmreconResult;
import com.dorrafen.psa.activity.pmrecon.model.PmreconDetailModel;
import com.dorrafen.psa.app.LookupCache;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.dialog.SelectCustomerLookupActivity;
import com.dorrafen.psa.tool.moreattachupload.MoreAttachLayoutUtils;
import com.dorrafen.psa.tool.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProjDescFragment extends Fragment {
    /**
     * Set in onAttach and used by every loader, by the lookup helpers and, in openLookup, cast to
     * the host activity type.
     */
    private Context context;

    private TextView empNameLabel;
    private TextView empName;
    private TextView docNoLabel;
    private TextView docNo;
    private TextView docDateLabel;
    private TextView docDate;
    private TextView entityDescLabel;
    private TextView entityDesc;
    private TextView descLabel;
    private TextView desc;
    private TextView projectLabel;
    private TextView project;
    private TextView contractLabel;
    private TextView contract;
    private TextView subjectLabel;
    private TextView subject;
    private TextView typeDescLabel;
    private TextView typeDesc;
    private TextView periodLabel;
    private TextView period;
    private TextView idAcctRevLabel;
    private TextView idAcctRev;
    private TextView pmAmtLabel;
    private TextView pmAmt;
    private TextView lastTaxActAmtLabel;
    private TextView lastTaxActAmt;
    private TextView lastActAmtLabel;
    private TextView lastActAmt;
    private LinearLayout lastPocLayout;
    private TextView lastPocLabel;
    private TextView lastPoc;
    private LinearLayout nextPocLayout;
    private TextView nextPocLabel;
    private TextView nextPoc;
    private LinearLayout netPocLayout;
    private TextView netPocLabel;
    private TextView netPoc;
    private LinearLayout bactAmtLayout;
    private TextView bactAmtLabel;
    private TextView bactAmt;
    private LinearLayout adjAmtLayout;
    private TextView adjAmtLabel;
    private TextView adjAmt;
    private TextView taxActAmtLabel;
    private TextView taxActAmt;
    private LinearLayout rateLayout;
    private TextView rateLabel;
    private TextView rate;
    private TextView actAmtLabel;
    private TextView actAmt;
    private EditText notes;

    /**
     * Confirmation type code copied from the record in bindDetail; openLookup reads it to decide
     * which activity class the context is cast to.
     */
    private String typeValue;
    private ImageView idAcctRevIcon;

    /**
     * Attachment view from the layout, filled from the record's attachments in bindDetail.
     */
    private MoreAttachLayoutUtils attachLayout;
    /**
     * Pattern read from the "config" preferences under "dateformat" and handed to
     * DateUtil.formatDate for the document date.
     */
    private String dateFormat;
    /**
     * Stays null when the fragment has no arguments, in which case no row is filled; only element
     * 0 is ever shown.
     */
    private List<PmreconDetailModel> detailModels;
    /**
     * Replaced in loadData by the cached "SUBJECT" lookup list; used both to turn the subject key
     * into display text and as the picker's choices.
     */
    private List<LookupModel> subjectList = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        // onAttach runs before onCreateView, so context is already set when loadData and setLabels
        // use it.
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pmrecon_projdesc_layout, container, false);
        // initViews must come first because setLabels and bindDetail write straight into the
        // fields it assigns.
        initViews(view);
        setLabels();
        loadData();
        return view;
    }

    private void loadData() {

        // Loaded before bindDetail runs, because the subject row's text is looked up in this list.
        subjectList = LookupCache.getInstance(context).getLookupList("SUBJECT");
        dateFormat = context.getSharedPreferences("config",
                Context.MODE_MULTI_PROCESS).getString("dateformat",
                "");

        // Without arguments detailModels keeps its null value and bindDetail returns before
        // touching any view.
        Bundle bundle = getArguments();
        if (bundle != null) {
            detailModels = (List<PmreconDetailModel>) bundle.getSerializable("data");
        }

        bindDetail();
    }

    /**
     * Captions come from ResourceCache rather than directly from resources, so each row's label is
     * the cache's localized string for that resource id; the notes field gets its caption as a
     * hint.
     */
    private void setLabels() {
        ResourceCache cache = ResourceCache.getInstance(context);
        empNameLabel.setText(cache.getLocalizedString(R.string.submitter));
        docNoLabel.setText(cache.getLocalizedString(R.string.APP_SXDDocumentNo));
        docDateLabel.setText(cache.getLocalizedString(R.string.APP_SXDApplicationDate));
        entityDescLabel.setText(cache.getLocalizedString(R.string.APP_SXDEmployeeDepartment));
        descLabel.setText(cache.getLocalizedString(R.string.APP_SXDDesc));
        projectLabel.setText(cache.getLocalizedString(R.string.APP_SXDProject));
        contractLabel.setText(cache.getLocalizedString(R.string.APP_SXDContract));
        subjectLabel.setText(cache.getLocalizedString(R.string.APP_SXDLegalPersonSubject));
        typeDescLabel.setText(cache.getLocalizedString(R.string.APP_SXDConfirmationMethod));
        periodLabel.setText(cache.getLocalizedString(R.string.APP_SXDAccountingPeriod));
        idAcctRevLabel.setText(cache.getLocalizedString(R.string.APP_SXDSubject));
        pmAmtLabel.setText(cache.getLocalizedString(R.string.APP_SXDProjectContractAmount));
        lastTaxActAmtLabel.setText(cache.getLocalizedString(R.string.APP_SXDRecognizedIncomeTax));
        lastActAmtLabel.setText(cache.getLocalizedString(R.string.APP_SXDRecognizedIncomeNoTax));
        lastPocLabel.setText(cache.getLocalizedString(R.string.APP_SXDProgressOfLastPeriod));
        nextPocLabel.setText(cache.getLocalizedString(R.string.APP_SXDCumulativeProgress));
        netPocLabel.setText(cache.getLocalizedString(R.string.APP_SXDCurrentProgress));
        bactAmtLabel.setText(cache.getLocalizedString(R.string.APP_SXDCurrentPeriodYTax));
        adjAmtLabel.setText(cache.getLocalizedString(R.string.APP_SXDAdjustmentAmount));
        taxActAmtLabel.setText(cache.getLocalizedString(R.string.APP_SXDCurrentPeriodTax));
        rateLabel.setText(cache.getLocalizedString(R.string.APP_SXDTaxRate));
        actAmtLabel.setText(cache.getLocalizedString(R.string.APP_SXDCurrentPeriodNoTax));
        notes.setHint(cache.getLocalizedString(R.string.Comments));
    }

    private void bindDetail() {
        // The list is expected to hold at least one record; only the first is displayed.
        if (detailModels == null)
            return;
        PmreconDetailModel model = detailModels.get(0);
        // keep a subject the user already picked instead of the loaded one
        if (!PmreconResult.enabled)
            PmreconResult.emptyString = model.getIdacctrev();
        empName.setText(model.getEmpname());
        docNo.setText(model.getDocno());
        try {
            // DateUtil.formatDate may throw for an unparsable date or pattern; the catch keeps the
            // rest of the rows binding.
            docDate.setText(DateUtil.formatDate(context, model.getDocdate(), dateFormat));
        } catch (Exception e) {
            // leave the date empty if it cannot be formatted
        }
        entityDesc.setText(model.getEntitydesc());
        desc.setText(model.getDesc());
        project.setText(model.getProject());
        contract.setText(model.getContract());
        subject.setText(model.getSubject());
        typeDesc.setText(model.getTypedesc());
        period.setText(model.getPeriod());
        // The display text comes from the shared key, not from the record, so after a pick of an
        // entry with key K this row shows the value that the lookup list holds for K.
        idAcctRev.setText(
                LookupCache.getLookupValue(context, subjectList, PmreconResult.emptyString)
        );
        pmAmt.setText(model.getPmamt());
        lastTaxActAmt.setText(model.getLasttaxactamt());
        lastActAmt.setText(model.getLastactamt());
        lastPoc.setText(model.getLastpoc());
        nextPoc.setText(model.getNextpoc());
        netPoc.setText(model.getNetpoc());
        bactAmt.setText(model.getBactamt());
        adjAmt.setText(model.getAdjamt());
        taxActAmt.setText(model.getTaxactamt());
        rate.setText(model.getRate());
        actAmt.setText(model.getActamt());
        notes.setText(model.getNotes());
        // Passes the literal "1" alongside the record's attachment data.
        attachLayout.setAttachList("1", model.getAttach());

        typeValue = model.getTypevalue();
        // hide rows that do not apply to the confirmation type
        if (TextUtils.equals("20", typeValue)) {
            lastPocLayout.setVisibility(View.GONE);
            nextPocLayout.setVisibility(View.GONE);
            netPocLayout.setVisibility(View.GONE);
        } else if (TextUtils.equals("30", typeValue)) {
            lastPocLayout.setVisibility(View.GONE);
            nextPocLayout.setVisibility(View.GONE);
            netPocLayout.setVisibility(View.GONE);
        } else if (TextUtils.equals("40", typeValue)) {
            lastPocLayout.setVisibility(View.GONE);
            nextPocLayout.setVisibility(View.GONE);
            netPocLayout.setVisibility(View.GONE);
            bactAmtLayout.setVisibility(View.GONE);
            adjAmtLayout.setVisibility(View.GONE);
            rateLayout.setVisibility(View.GONE);
        }

        // Only the exact string "1" makes the subject editable; then both the icon and the text
        // open the picker, and otherwise the icon is hidden and no click listener is attached.
        if (TextUtils.equals("1", model.getIseditidacctrev())) {
            idAcctRevIcon.setVisibility(View.VISIBLE);
            idAcctRevIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLookup();
                }
            });

            idAcctRev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLookup();
                }
            });
        }
        else
            idAcctRevIcon.setVisibility(View.GONE);
    }

    /**
     * Sends the full subject list under "data" and the current key under "cache" to
     * SelectCustomerLookupActivity. The request is started on the host activity, not on the
     * fragment, so the result is delivered to that activity's onActivityResult under
     * PmreconResult.defaultCode. Types "20" and "40" require the fragment to sit in
     * PmreconItemHeaderActivtiy, and every other type requires PmreconDetailActivity, or the cast
     * throws.
     */
    private void openLookup() {
        Intent intent = new Intent(context, SelectCustomerLookupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) subjectList);
        bundle.putString("cache", PmreconResult.emptyString);
        intent.putExtras(bundle);
        if(TextUtils.equals("20", typeValue)||TextUtils.equals("40", typeValue)){
            ((PmreconItemHeaderActivtiy) context).startActivityForResult(intent, PmreconResult.defaultCode);
        }else{
            ((PmreconDetailActivity) context).startActivityForResult(intent, PmreconResult.defaultCode);
        }

    }

    /**
     * Looks up every row, label and container view by id in pmrecon_projdesc_layout. The container
     * views are kept separately so that bindDetail can hide a whole row, label included.
     */
    private void initViews(View view) {
        empNameLabel = view.findViewById(R.id.tv_empnameres);
        empName = view.findViewById(R.id.tv_empname);
        docNoLabel = view.findViewById(R.id.tv_docnores);
        docNo = view.findViewById(R.id.tv_docno);
        docDateLabel = view.findViewById(R.id.tv_docdateres);
        docDate = view.findViewById(R.id.tv_docdate);
        entityDescLabel = view.findViewById(R.id.tv_entitydescres);
        entityDesc = view.findViewById(R.id.tv_entitydesc);
        descLabel = view.findViewById(R.id.tv_descres);
        desc = view.findViewById(R.id.tv_desc);
        projectLabel = view.findViewById(R.id.tv_projectres);
        project = view.findViewById(R.id.tv_project);
        contractLabel = view.findViewById(R.id.tv_contractres);
        contract = view.findViewById(R.id.tv_contract);
        subjectLabel = view.findViewById(R.id.tv_subjectres);
        subject = view.findViewById(R.id.tv_subject);
        typeDescLabel = view.findViewById(R.id.tv_typedescres);
        typeDesc = view.findViewById(R.id.tv_typedesc);
        periodLabel = view.findViewById(R.id.tv_periodres);
        period = view.findViewById(R.id.tv_period);
        idAcctRevLabel = view.findViewById(R.id.tv_idacctrevres);
        idAcctRev = view.findViewById(R.id.tv_idacctrev);
        idAcctRevIcon = view.findViewById(R.id.iv_idacctrev);
        pmAmtLabel = view.findViewById(R.id.tv_pmamtres);
        pmAmt = view.findViewById(R.id.tv_pmamt);
        lastTaxActAmtLabel = view.findViewById(R.id.tv_lasttaxactamtres);
        lastTaxActAmt = view.findViewById(R.id.tv_lasttaxactamt);
        lastActAmtLabel = view.findViewById(R.id.tv_lastactamtres);
        lastActAmt = view.findViewById(R.id.tv_lastactamt);
        lastPocLayout = view.findViewById(R.id.ll_lastpoc);
        lastPocLabel = view.findViewById(R.id.tv_lastpocres);
        lastPoc = view.findViewById(R.id.tv_lastpoc);
        nextPocLayout = view.findViewById(R.id.ll_nextpoc);
        nextPocLabel = view.findViewById(R.id.tv_nextpocres);
        nextPoc = view.findViewById(R.id.tv_nextpoc);
        netPocLayout = view.findViewById(R.id.ll_netpoc);
        netPocLabel = view.findViewById(R.id.tv_netpocres);
        netPoc = view.findViewById(R.id.tv_netpoc);
        bactAmtLayout = view.findViewById(R.id.ll_bactamt);
        bactAmtLabel = view.findViewById(R.id.tv_bactamtres);
        bactAmt = view.findViewById(R.id.tv_bactamt);
        adjAmtLayout = view.findViewById(R.id.ll_adjamt);
        adjAmtLabel = view.findViewById(R.id.tv_adjamtres);
        adjAmt = view.findViewById(R.id.tv_adjamt);
        taxActAmtLabel = view.findViewById(R.id.tv_taxactamtres);
        taxActAmt = view.findViewById(R.id.tv_taxactamt);
        rateLayout = view.findViewById(R.id.ll_rate);
        rateLabel = view.findViewById(R.id.tv_rateres);
        rate = view.findViewById(R.id.tv_rate);
        actAmtLabel = view.findViewById(R.id.tv_actamtres);
        actAmt = view.findViewById(R.id.tv_actamt);
        notes = view.findViewById(R.id.et_notes);
        // The attachment component is itself a view in the layout, found like the other rows.
        attachLayout = view.findViewById(R.id.moreAttachLayoutUtils);

    }

    /**
     * Applies a picked lookup entry: its key becomes the shared subject key, and enabled is set so
     * a later bindDetail keeps this key instead of the record's. The row then shows the entry's
     * value directly, without another lookup.
     */
    public void onLookupSelected(LookupModel element) {
        PmreconResult.emptyString = element.getKey();
        PmreconResult.enabled = true;
        idAcctRev.setText(element.getValue());
    }

    /**
     * Uses getContext() rather than the field saved in onAttach; the attachment view does the
     * actual work in openAttach.
     */
    public void refreshAttachments() {
        attachLayout.openAttach(getContext());
    }
}
