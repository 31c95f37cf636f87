/*
 * Backs a picker list in which each row shows one record and a status icon marks the row whose id
 * equals the current selection. The finderType string passed in at construction picks, on every
 * getView call, which model class each item is cast to, which getter supplies the label and which
 * getter is compared with selectedValue. Rows are reused through a ViewHolder stored in the view's
 * tag, so each branch sets visibility explicitly. A date format read once from shared preferences
 * in the constructor is used only by the timesheet branches to format dates.
 */
package com.dorrafen.psa.activity.finder;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.bidmanage.model.BankAccountModel;
import com.dorrafen.psa.activity.bidmanage.model.BidFinderModel;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeCompanylistModel;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeContractlistModel;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeCustlistModel;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeProjlistModel;
import com.dorrafen.psa.activity.crm.contract.ContractTypelistModel;
import com.dorrafen.psa.activity.crm.customer.CustomerDetailContactModel;
import com.dorrafen.psa.activity.crm.customer.CustomerSearchModel;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.mtuse.model.LocationModel;
import com.dorrafen.psa.activity.taskmanager.EmplyModel;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetPeriodModel;
import com.dorrafen.psa.model.InvoiceContractModel;
import com.dorrafen.psa.model.InvoiceEntityModel;
import com.dorrafen.psa.model.SetprojContractModel;
import com.dorrafen.psa.model.SetprojProjtemplatelistModel;
import com.dorrafen.psa.model.SetprojSaleModel;
import com.dorrafen.psa.model.contractstartapps.ContractStartMainModel;
import com.dorrafen.psa.tool.DateUtil;

import java.util.List;

/**
 * FinderAdapter
 */
public class FinderAdapter<T> extends BaseAdapter {

    /**
     * Key that picks the branch in getView. The list items must be of the model class that branch
     * casts to, or getView throws ClassCastException. A value that matches no branch leaves the
     * row's text and status as the inflated or recycled view already had them.
     */
    private String finderType;
    /**
     * Id of the chosen record, compared with each item's id getter. Most branches call equals on
     * it directly, so they need it non-null. For the timesheet period types it holds begin date
     * and end date joined together, not one id.
     */
    private String selectedValue;
    /**
     * Kept by reference and may be null, which getCount treats as an empty list.
     */
    private List<T> items;
    private LayoutInflater inflater;
    /**
     * Kept so that DateUtil.formatDate can be given a Context when timesheet dates are formatted.
     */
    private Activity activity;
    /**
     * Format string passed to DateUtil.formatDate. It is read once here, so a change to the
     * preference after construction is not picked up by this adapter.
     */
    private String dateFormat;

    /**
     * Reads the "dateformat" value from the "config" preferences file and falls back to an empty
     * string when the key is absent.
     */
    public FinderAdapter(Activity activity, String finderType, String selectedValue, List<T> items) {
        this.activity = activity;
        this.finderType = finderType;
        this.selectedValue = selectedValue;
        this.items = items;
        inflater = LayoutInflater.from(activity);

        SharedPreferences sp = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = sp.getString("dateformat", "");
        Log.i("tag","FinderAdapter==sign=="+finderType);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows rather than throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int i) {
        // No bounds check, so an index outside the list throws from List.get. getView relies on
        // this to fetch the item it casts.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id, so ids are stable only while the list order does
        // not change.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means nothing can be recycled, so the layout is inflated and its child
        // lookups are cached once in a new holder.
        if (null == view) {
            holder = new ViewHolder();
            // Inflated without a parent, so the root's layout params from the XML are not applied
            // against the list.
            view = inflater.inflate(R.layout.finder_item, null);
            holder.label = (TextView) view.findViewById(R.id.textView);
            holder.space = (TextView) view.findViewById(R.id.tv_space);
            holder.status = (ImageView) view.findViewById(R.id.iv_status);
            holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
            // Storing the holder in the tag is what lets the else path below reuse the cached
            // views without calling findViewById again.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Reset on every bind because only the three invoice branches make the icon visible. A
        // recycled invoice row would otherwise keep its icon under another type.
        holder.icon.setVisibility(View.GONE);
        if ("FIND_CUSTOMER_BKR".equals(finderType)) {
            BkrecnoticeCustlistModel temp = (BkrecnoticeCustlistModel) getItem(i);
            holder.label.setText(temp.getName());
            // Both outcomes set visibility, so a recycled row never keeps a status icon left over
            // from a different position.
            if (!selectedValue.equals(temp.getCustomer())) {
                holder.status.setVisibility(View.GONE);
            } else {
                holder.status.setVisibility(View.VISIBLE);
            }
        } else if ("FIND_COMPANY_BKR".equals(finderType)) {
            BkrecnoticeCompanylistModel temp = (BkrecnoticeCompanylistModel) getItem(i);
            holder.label.setText(temp.getCompany());
            if (!selectedValue.equals(temp.getCompanyid())) {
                holder.status.setVisibility(View.GONE);
            } else {
                holder.status.setVisibility(View.VISIBLE);
            }
        } else if ("FIND_PROJECT_BKR".equals(finderType)) {
            BkrecnoticeProjlistModel temp = (BkrecnoticeProjlistModel) getItem(i);
            holder.label.setText(temp.getProjdesc());
            if (!selectedValue.equals(temp.getProjid())) {
                holder.status.setVisibility(View.GONE);
            } else {
                holder.status.setVisibility(View.VISIBLE);
            }
        } else if ("FIND_CONTRACT_BKR".equals(finderType)) {
            BkrecnoticeContractlistModel temp = (BkrecnoticeContractlistModel) getItem(i);
            holder.label.setText(temp.getContract());
            if (!selectedValue.equals(temp.getContractid())) {
                holder.status.setVisibility(View.GONE);
            } else {
                holder.status.setVisibility(View.VISIBLE);
            }
        } else if ("FIND_TYPE_CONTRACT".equals(finderType)) {
            ContractTypelistModel temp = (ContractTypelistModel) getItem(i);
            holder.label.setText(temp.getCmcontcatedesc());
            if (!selectedValue.equals(temp.getCmcontcateid())) {
                holder.status.setVisibility(View.GONE);
            } else {
                holder.status.setVisibility(View.VISIBLE);
            }
        }else if("FIND_INVOICE_ENTITY".equals(finderType)){
            // The invoice entity, customer and contract branches show the icon and colour it by
            // position parity.
            InvoiceEntityModel temp = (InvoiceEntityModel) getItem(i);
            holder.label.setText(temp.getEntityname());
            holder.icon.setVisibility(View.VISIBLE);
            if(!selectedValue.equals(temp.getEntity())){
                holder.status.setVisibility(View.GONE);
            }else{
                holder.status.setVisibility(View.VISIBLE);
            }
            // Even positions get the blue drawable and odd ones the orange. For example, positions
            // 0, 1 and 2 come out blue, orange and blue.
            if(i % 2 == 0){
                holder.icon.setBackgroundResource(R.drawable.invoice_entity_blue);
            }else{
                holder.icon.setBackgroundResource(R.drawable.invoice_entity_orange);
            }
        }else if("FIND_INVOICE_CUSTOMER".equals(finderType)){
            CustomerSearchModel temp = (CustomerSearchModel) getItem(i);
            holder.label.setText(temp.getName());
            holder.icon.setVisibility(View.VISIBLE);
            if(!selectedValue.equals(temp.getCustomer())){
                holder.status.setVisibility(View.GONE);
            }else{
                holder.status.setVisibility(View.VISIBLE);
            }
            if(i % 2 == 0){
                holder.icon.setBackgroundResource(R.drawable.invoice_customer_blue);
            }else{
                holder.icon.setBackgroundResource(R.drawable.invoice_customer_orange);
            }
        }else if("FIND_INVOICE_CONTRACT".equals(finderType)){
            InvoiceContractModel temp = (InvoiceContractModel) getItem(i);
            holder.label.setText(temp.getContractdesc());
            holder.icon.setVisibility(View.VISIBLE);
            if(!selectedValue.equals(temp.getContractid())){
                holder.status.setVisibility(View.GONE);
            }else{
                holder.status.setVisibility(View.VISIBLE);
            }
            if(i % 2 == 0){
                holder.icon.setBackgroundResource(R.drawable.invoice_contract_blue);
            }else{
                holder.icon.setBackgroundResource(R.drawable.invoice_contract_orange);
            }
        } else if ("FIND_SETPROJ_CUSTOMER".equals(finderType)) {
            // Same model class as FIND_CUSTOMER_BKR, but it reads different fields: custname and
            // custid instead of name and customer.
            BkrecnoticeCustlistModel temp = (BkrecnoticeCustlistModel) getItem(i);
            holder.label.setText(temp.getCustname());
            if (!selectedValue.equals(temp.getCustid())) {
                holder.status.setVisibility(View.GONE);
            } else {
                holder.status.setVisibility(View.VISIBLE);
            }
        } else if ("FIND_SETPROJ_PROJTERMS".equals(finderType)) {
            SetprojProjtemplatelistModel temp = (SetprojProjtemplatelistModel) getItem(i);
            holder.label.setText(temp.getProjtermsname());
            if (!selectedValue.equals(temp.getProjtermscode())) {
                holder.status.setVisibility(View.GONE);
            } else {
                holder.status.setVisibility(View.VISIBLE);
            }
        } else if ("FIND_SETPROJ_CONTRACT".equals(finderType)) {
            SetprojContractModel temp = (SetprojContractModel) getItem(i);
            holder.label.setText(temp.getContname());
            if (!selectedValue.equals(temp.getContcode())) {
                holder.status.setVisibility(View.GONE);
            } else {
                holder.status.setVisibility(View.VISIBLE);
            }
        } else if ("FIND_SETPROJ_SALE".equals(finderType)) {
            SetprojSaleModel temp = (SetprojSaleModel) getItem(i);
            holder.label.setText(temp.getChancename());
            if (!selectedValue.equals(temp.getChancecode())) {
                holder.status.setVisibility(View.GONE);
            } else {
                holder.status.setVisibility(View.VISIBLE);
            }
        }else if(finderType.equals("FIND_SETPROJ_PROJMANAGER") || finderType.equals("FIND_SETPROJ_PRJREQDIRECTOR")||
                finderType.equals("FIND_SETPROJ_PRJREQOWNER")|| finderType.equals("FIND_SETPROJ_PRJREQADVISOR")||
                finderType.equals("FIND_SETPROJ_PRJREQHOLDER")){
            // The five role types (project manager, director, owner, advisor and holder) share one
            // model and compare empname and empid in the same way.
            ContractStartMainModel temp = (ContractStartMainModel) getItem(i);
            holder.label.setText(temp.getEmpname());
            if (!selectedValue.equals(temp.getEmpid())) {
                holder.status.setVisibility(View.GONE);
            } else {
                holder.status.setVisibility(View.VISIBLE);
            }
        } else if ("FIND_TIMESHEET_PERIOD".equals(finderType) || "FIND_TIMESHEET_COPYPERIOD".equals(finderType)) {
            // Both period types label the row with begin and end dates joined by " ~ ", each
            // formatted with the stored dateFormat.
            TimeSheetPeriodModel temp = (TimeSheetPeriodModel) getItem(i);

            // An exception from either formatDate call is caught and ignored. The label then keeps
            // whatever text the inflated or recycled row already had.
            try {
                String bdate = DateUtil.formatDate(activity, temp.getBdate(), dateFormat);
                String edate = DateUtil.formatDate(activity, temp.getEdate(), dateFormat);

                String text = bdate + " ~ " + edate;
                holder.label.setText(text);

            } catch (Exception e) {

            }

            // The status icon is updated only when the selection and both raw dates are non-empty.
            // Otherwise its visibility is left as the reused row had it.
            if (!TextUtils.isEmpty(selectedValue) && !TextUtils.isEmpty(temp.getBdate()) && !TextUtils.isEmpty(temp.getEdate())) {
                // The match uses the unformatted dates joined without a separator. Begin "X" and
                // end "Y" match only when selectedValue is "XY".
                if (selectedValue.equals(temp.getBdate() + temp.getEdate())) {
                    holder.status.setVisibility(View.VISIBLE);
                } else {
                    holder.status.setVisibility(View.GONE);
                }
            }
        } else if ("FIND_TIMESHEET_DATE".equals(finderType)) {
            TimeSheetPeriodModel temp = (TimeSheetPeriodModel) getItem(i);

            try {
                // Only the single date is formatted here. The selection check below still compares
                // the raw date string.
                String date = DateUtil.formatDate(activity, temp.getDate(), dateFormat);

                holder.label.setText(date);
            } catch (Exception e) {

            }

            // Unlike the period branches, this one calls equals without an emptiness check, so
            // selectedValue must be non-null.
            if (selectedValue.equals(temp.getDate())) {
                holder.status.setVisibility(View.VISIBLE);
            } else {
                holder.status.setVisibility(View.GONE);
            }

        } else if ("FIND_LEAVE_SUBSTITUTEID".equals(finderType)) {
            EmplyModel temp = (EmplyModel) getItem(i);
            holder.label.setText(temp.getEmpname());
            if (!selectedValue.equals(temp.getEmpid())) {
                holder.status.setVisibility(View.GONE);
            } else {
                holder.status.setVisibility(View.VISIBLE);
            }
        } else if ("FIND_LOCATION_MTUSE".equals(finderType)) {
            LocationModel temp = (LocationModel) getItem(i);
            holder.label.setText(temp.getLocdesc());
            if (!selectedValue.equals(temp.getLocid())) {
                holder.status.setVisibility(View.GONE);
            } else {
                holder.status.setVisibility(View.VISIBLE);
            }
        } else if("FIND_ORGNAME".equals(finderType)){ //结构
            // Reuses LocationModel but reads its org fields (orgname and orgcode) instead of
            // locdesc and locid.
            LocationModel temp = (LocationModel) getItem(i);
            holder.label.setText(temp.getOrgname());
            if (!selectedValue.equals(temp.getOrgcode())) {
                holder.status.setVisibility(View.GONE);
            } else {
                holder.status.setVisibility(View.VISIBLE);
            }
        }else if("FIND_ORGNAME_PROJ".equals(finderType)){ //结构
            LocationModel temp = (LocationModel) getItem(i);
            // Only this branch writes the second text view, so other types leave it as the layout
            // or the recycled row had it.
            holder.space.setText(temp.getSapce());
            holder.label.setText(temp.getOrgname());
            if (!selectedValue.equals(temp.getOrgcode())) {
                holder.status.setVisibility(View.GONE);
            } else {
                holder.status.setVisibility(View.VISIBLE);
            }
        }else if("FIND_SETPROJECT_DATE".equals(finderType)){
            LookupModel temp = (LookupModel) getItem(i);
            holder.label.setText(temp.getValue());
            if (!selectedValue.equals(temp.getCode())) {
                holder.status.setVisibility(View.GONE);
            } else {
                holder.status.setVisibility(View.VISIBLE);
            }
        }else if("FIND_BID_CHANCE".equals(finderType)){
            // The four bid branches share BidFinderModel and differ only in the description and id
            // pair they read: chance, manager, agent or customer.
            BidFinderModel model =  (BidFinderModel) getItem(i);
            holder.label.setText(model.getChancedesc());
            if (!selectedValue.equals(model.getChance())) {
                holder.status.setVisibility(View.GONE);
            } else {
                holder.status.setVisibility(View.VISIBLE);
            }
        }else if("FIND_BID_MANAGER".equals(finderType)){
            BidFinderModel model =  (BidFinderModel) getItem(i);
            holder.label.setText(model.getEmpname());
            if (!selectedValue.equals(model.getEmpid())) {
                holder.status.setVisibility(View.GONE);
            } else {
                holder.status.setVisibility(View.VISIBLE);
            }
        }else if("FIND_BID_AGENT".equals(finderType)){
            BidFinderModel model =  (BidFinderModel) getItem(i);
            holder.label.setText(model.getAgentdesc());
            if (!selectedValue.equals(model.getAgent())) {
                holder.status.setVisibility(View.GONE);
            } else {
                holder.status.setVisibility(View.VISIBLE);
            }
        }else if("FIND_BID_CUSTOMER".equals(finderType)){
            BidFinderModel model =  (BidFinderModel) getItem(i);
            holder.label.setText(model.getCustomerdesc());
            if (!selectedValue.equals(model.getCustomer())) {
                holder.status.setVisibility(View.GONE);
            } else {
                holder.status.setVisibility(View.VISIBLE);
            }
        }else if("FIND_BID_BANK".equals(finderType)){
            BankAccountModel model = (BankAccountModel) getItem(i);
            // The label joins three bank fields with hyphens, so values "D", "A" and "E" show as
            // "D-A-E". Selection is matched on the bank field alone.
            holder.label.setText(model.getBankdesc() + "-" + model.getBankaccount() + "-" + model.getBankemp());
            if (!selectedValue.equals(model.getBank())) {
                holder.status.setVisibility(View.GONE);
            } else {
                holder.status.setVisibility(View.VISIBLE);
            }
        }else if("FIND_CONTACT_CUSTOMER".equals(finderType)){
            CustomerDetailContactModel model = (CustomerDetailContactModel) getItem(i);
            holder.label.setText(model.getContactname());
            if (!selectedValue.equals(model.getContact())) {
                holder.status.setVisibility(View.GONE);
            } else {
                holder.status.setVisibility(View.VISIBLE);
            }
        }
        // The same view passed in is returned when one was given, which is what lets the list keep
        // reusing rows.
        return view;
    }

    /**
     * Caches the four child views of a row, set once at inflation and read back through the row's
     * tag on reuse.
     */
    class ViewHolder {
        TextView label;
        TextView space;
        ImageView status;
        ImageView icon;
    }

}
