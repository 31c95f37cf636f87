/*
 * Fetches a lookup list by GET and publishes the result on the default EventBus as a
 * DataSyncEventSecond tagged lookupListSuccess. The response callback accepts only code "2" and
 * reads an optional "total" count. It then uses fastjson to turn the "datas" array into a list of
 * the model class chosen by the type string passed to loadLookupList, and several type strings
 * share one model. The event carries only the list, the tag and the total, not the type, so a
 * subscriber must already know which model it asked for. Other codes, unmatched types and org.json
 * parse errors post nothing.
 */
package com.dorrafen.psa.activity.requestlist;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.bidmanage.model.BankAccountModel;
import com.dorrafen.psa.activity.bidmanage.model.BidFinderModel;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeCompanylistModel;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeContractlistModel;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeCustlistModel;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeInvoicelistModel;
import com.dorrafen.psa.activity.bkrecnotice.model.BkrecnoticeProjlistModel;
import com.dorrafen.psa.activity.cash.model.RefcashidListModel;
import com.dorrafen.psa.activity.claimrequest.event.DataSyncEventSecond;
import com.dorrafen.psa.activity.crm.contract.ContPayCompanyModel;
import com.dorrafen.psa.activity.crm.contract.ContractTypelistModel;
import com.dorrafen.psa.activity.crm.customer.CustomerDetailContactModel;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.activity.mtuse.model.LocationModel;
import com.dorrafen.psa.activity.projlocation.model.ProjMainModel;
import com.dorrafen.psa.activity.taskmanager.EmplyModel;
import com.dorrafen.psa.activity.tc.model.OfficeAddressModel;
import com.dorrafen.psa.activity.timesheet.model.TimeSheetPeriodModel;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.InquirycustModel;
import com.dorrafen.psa.model.SetprojContractModel;
import com.dorrafen.psa.model.SetprojProjtemplatelistModel;
import com.dorrafen.psa.model.SetprojSaleModel;
import com.dorrafen.psa.model.contractstartapps.ContractStartMainModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the activity and one AsyncHttpController for all of its calls. The lookup type is captured
 * per call by the response handler rather than stored in a field, so one instance can run several
 * lookups.
 */
public class LookupListLoader {

    /**
     * Obtained once in the constructor from AsyncHttpController.getInstance; every request this
     * loader makes goes through it.
     */
    private AsyncHttpController requestHelper;
    /**
     * Passed with each request, and also used to read a string resource when FIND_ORGNAME_PROJ
     * results arrive.
     */
    private Activity activity;

    public LookupListLoader(Activity activity) {
        this.activity = activity;
        requestHelper = AsyncHttpController.getInstance(activity);
    }
    /**
     * Returns nothing; results come back only as EventBus posts. type is final so the anonymous
     * handler can still read it when the asynchronous response arrives. It must be non-null
     * whenever datas is non-empty, because it is compared with type.equals.
     */
    public void loadLookupList(String fullUrl,final String type) {
		this.requestHelper.get(activity, fullUrl, 1, true, false, new HaiResponseHandler() {
			@Override
			public void onHaiSuccess(Object response) {
                // getString("code") and getJSONArray("datas") throw JSONException when the key is
                // missing or holds the wrong kind of value. The catch at the end only logs it, so
                // no event is posted for that response.
                try {
                    JSONObject responseJson = (JSONObject)response;
                    String status = responseJson.getString("code");
                    // Only code "2" is handled; any other code ends the callback without posting.
                    if ("2".equals(status)) {
                        // optString yields "" when total is absent, and parseInt("") throws, so
                        // the empty catch leaves total at 0. For example, "total":"37" gives 37,
                        // while "abc" or a missing key gives 0.
                        String totalStr = responseJson.optString("total");
                        int total = 0;
                        try {
                            total = Integer.parseInt(totalStr);
                        } catch (Exception e) {
                        }
                        JSONArray datas = responseJson.getJSONArray("datas");
                        // An empty array posts a null list with total 0 for every type, dropping
                        // any parsed total. Subscribers must therefore accept a null list.
                        if (datas == null || datas.length() <= 0) {
                            EventBus.getDefault().post(new DataSyncEventSecond(null, DataSyncEventSecond.lookupListSuccess, 0));
                        } else {
                            // Types are tested one after another and the first match wins. A
                            // non-empty result whose type matches no branch posts nothing. Both
                            // customer lookups parse into BkrecnoticeCustlistModel.
                            if (type.equals("FIND_CUSTOMER_BKR") || type.equals("FIND_SETPROJ_CUSTOMER")) {
                                List<BkrecnoticeCustlistModel> mList = new ArrayList<>();
                                // fastjson's parseArray builds one model per element of datas by
                                // matching JSON keys to the class's properties. Wrapping the
                                // result in an ArrayList hands the subscriber a modifiable list.
                                mList = new ArrayList<BkrecnoticeCustlistModel>(
                                        JSON.parseArray(datas.toString(), BkrecnoticeCustlistModel.class));
                                // Every branch posts this same event shape. Only the list's
                                // element type differs, so a subscriber has to cast to the model
                                // matching the type it requested.
                                EventBus.getDefault().post(new DataSyncEventSecond(mList, DataSyncEventSecond.lookupListSuccess, total));
                            } else if (type.equals("FIND_COMPANY_BKR")) {
                                List<BkrecnoticeCompanylistModel> mList = new ArrayList<>();
                                mList = new ArrayList<BkrecnoticeCompanylistModel>(
                                        JSON.parseArray(datas.toString(), BkrecnoticeCompanylistModel.class));
                                EventBus.getDefault().post(new DataSyncEventSecond(mList, DataSyncEventSecond.lookupListSuccess, total));
                            } else if (type.equals("FIND_INVOICE_BKR")) {
                                List<BkrecnoticeInvoicelistModel> mList = new ArrayList<>();
                                mList = new ArrayList<BkrecnoticeInvoicelistModel>(
                                        JSON.parseArray(datas.toString(), BkrecnoticeInvoicelistModel.class));
                                EventBus.getDefault().post(new DataSyncEventSecond(mList, DataSyncEventSecond.lookupListSuccess, total));
                            } else if (type.equals("FIND_PROJECT_BKR")) {
                                List<BkrecnoticeProjlistModel> mList = new ArrayList<>();
                                mList = new ArrayList<BkrecnoticeProjlistModel>(
                                        JSON.parseArray(datas.toString(), BkrecnoticeProjlistModel.class));
                                EventBus.getDefault().post(new DataSyncEventSecond(mList, DataSyncEventSecond.lookupListSuccess, total));
                            } else if (type.equals("FIND_CONTRACT_BKR")) {
                                List<BkrecnoticeContractlistModel> mList = new ArrayList<>();
                                mList = new ArrayList<BkrecnoticeContractlistModel>(
                                        JSON.parseArray(datas.toString(), BkrecnoticeContractlistModel.class));
                                EventBus.getDefault().post(new DataSyncEventSecond(mList, DataSyncEventSecond.lookupListSuccess, total));
                            } else if (type.equals("FIND_TYPE_CONTRACT")) {
                                // Contract-type rows parse into ContractTypelistModel, which comes
                                // from the CRM contract package rather than the bkrecnotice models
                                // above.
                                List<ContractTypelistModel> mList = new ArrayList<>();
                                mList = new ArrayList<ContractTypelistModel>(
                                        JSON.parseArray(datas.toString(), ContractTypelistModel.class));
                                EventBus.getDefault().post(new DataSyncEventSecond(mList, DataSyncEventSecond.lookupListSuccess, total));
                            } else if (type.equals("FIND_TYPE_OPENINQUIRY")) {
                                List<InquirycustModel> mList = new ArrayList<>();
                                mList = new ArrayList<InquirycustModel>(
                                        JSON.parseArray(datas.toString(), InquirycustModel.class));
                                EventBus.getDefault().post(new DataSyncEventSecond(mList, DataSyncEventSecond.lookupListSuccess, total));
                            } else if (type.equals("FIND_SETPROJ_PROJTERMS")) {
                                List<SetprojProjtemplatelistModel> mList = new ArrayList<>();
                                mList = new ArrayList<SetprojProjtemplatelistModel>(
                                        JSON.parseArray(datas.toString(), SetprojProjtemplatelistModel.class));
                                EventBus.getDefault().post(new DataSyncEventSecond(mList, DataSyncEventSecond.lookupListSuccess, total));
                            } else if (type.equals("FIND_SETPROJ_CONTRACT")) {
                                List<SetprojContractModel> mList = new ArrayList<>();
                                mList = new ArrayList<SetprojContractModel>(
                                        JSON.parseArray(datas.toString(), SetprojContractModel.class));
                                EventBus.getDefault().post(new DataSyncEventSecond(mList, DataSyncEventSecond.lookupListSuccess, total));
                            } else if (type.equals("FIND_SETPROJ_SALE")) {
                                List<SetprojSaleModel> mList = new ArrayList<>();
                                mList = new ArrayList<SetprojSaleModel>(
                                        JSON.parseArray(datas.toString(), SetprojSaleModel.class));
                                EventBus.getDefault().post(new DataSyncEventSecond(mList, DataSyncEventSecond.lookupListSuccess, total));
                            } else if (type.equals("FIND_SETPROJ_PROJMANAGER") || type.equals("FIND_SETPROJ_PRJREQDIRECTOR")
                                    || type.equals("FIND_SETPROJ_PRJREQOWNER") || type.equals("FIND_SETPROJ_PRJREQADVISOR")
                                    || type.equals("FIND_SETPROJ_PRJREQHOLDER")) {
                                // All five project-role lookups share ContractStartMainModel, so
                                // the event alone cannot tell a subscriber which role was
                                // requested.
                                List<ContractStartMainModel> mList = new ArrayList<>();
                                mList = new ArrayList<ContractStartMainModel>(
                                        JSON.parseArray(datas.toString(), ContractStartMainModel.class));
                                EventBus.getDefault().post(new DataSyncEventSecond(mList, DataSyncEventSecond.lookupListSuccess, total));
                            } else if (type.equals("FIND_TIMESHEET_PERIOD")) {
                                List<TimeSheetPeriodModel> mList = new ArrayList<>();
                                mList = new ArrayList<TimeSheetPeriodModel>(
                                        JSON.parseArray(datas.toString(), TimeSheetPeriodModel.class));
                                EventBus.getDefault().post(new DataSyncEventSecond(mList, DataSyncEventSecond.lookupListSuccess, total));
                            } else if (type.equals("FIND_TIMESHEET_DATE")) {
                                // Parsed exactly like FIND_TIMESHEET_PERIOD, into
                                // TimeSheetPeriodModel.
                                List<TimeSheetPeriodModel> mList = new ArrayList<>();
                                mList = new ArrayList<TimeSheetPeriodModel>(
                                        JSON.parseArray(datas.toString(), TimeSheetPeriodModel.class));
                                EventBus.getDefault().post(new DataSyncEventSecond(mList, DataSyncEventSecond.lookupListSuccess, total));
                            }else if (type.equals("FIND_LEAVE_SUBSTITUTEID")) {
                                List<EmplyModel> mList = new ArrayList<>();
                                mList = new ArrayList<EmplyModel>(
                                        JSON.parseArray(datas.toString(), EmplyModel.class));
                                EventBus.getDefault().post(new DataSyncEventSecond(mList, DataSyncEventSecond.lookupListSuccess, total));
                            }
                            else if (type.equals("FIND_ERREPAYREQ_CASH")) {
                                // FIND_ERREPAYREQ_CASH rows become RefcashidListModel.
                                List<RefcashidListModel> mList = new ArrayList<>();
                                mList = new ArrayList<RefcashidListModel>(
                                        JSON.parseArray(datas.toString(), RefcashidListModel.class));
                                EventBus.getDefault().post(new DataSyncEventSecond(mList, DataSyncEventSecond.lookupListSuccess, total));
                            }else if (type.equals("FIND_LOCATION_MTUSE")) {
                                List<LocationModel> mList = new ArrayList<>();
                                mList = new ArrayList<LocationModel>(
                                        JSON.parseArray(datas.toString(), LocationModel.class));
                                EventBus.getDefault().post(new DataSyncEventSecond(mList, DataSyncEventSecond.lookupListSuccess, total));
                            }
                            else if (type.equals("FIND_ORGNAME")) {
                                // FIND_ORGNAME reuses LocationModel. Unlike FIND_ORGNAME_PROJ, it
                                // posts the space field as the server sent it.
                                List<LocationModel> mList = new ArrayList<>();
                                mList = new ArrayList<LocationModel>(
                                        JSON.parseArray(datas.toString(), LocationModel.class));
                                EventBus.getDefault().post(new DataSyncEventSecond(mList, DataSyncEventSecond.lookupListSuccess, total));
                            }
                            else if (type.equals("FIND_SETPROJECT_DATE")) {
                                List<LookupModel> mList = new ArrayList<>();
                                mList = new ArrayList<LookupModel>(
                                        JSON.parseArray(datas.toString(), LookupModel.class));
                                EventBus.getDefault().post(new DataSyncEventSecond(mList, DataSyncEventSecond.lookupListSuccess, total));
                            } else if (type.equals("FIND_ORGNAME_PROJ")) {
                                // The same LocationModel rows as FIND_ORGNAME, but each row is
                                // rewritten in place before posting, so subscribers receive the
                                // space field already expanded.
                                List<LocationModel> mList = new ArrayList<>();
                                mList = new ArrayList<LocationModel>(
                                        JSON.parseArray(datas.toString(), LocationModel.class));
                                if (mList != null && mList.size() > 0) {
                                    // Read once outside the loop and repeated for each row.
                                    String minimum = activity.getString(R.string.MinimumTip_nanyang);
                                    for (LocationModel found : mList) {
                                        try {
                                            // Replace the numeric space count with that many repetitions of the marker string
                                            int space = Integer.parseInt(found.getSapce());
                                            String temp = "";
                                            if (space > 0) {
                                                for (int i = 0; i < space; i++) {
                                                    temp = temp + minimum;
                                                }
                                                // Overwriting the field discards the count. Running
                                                // this conversion a second time on the same rows
                                                // would therefore fail to parse them and leave them
                                                // unchanged.
                                                found.setSapce(temp);
                                            } else {
                                                found.setSapce("");
                                            }
                                        } catch (Exception e) {
                                        }

                                    }
                                }
                                // The server's total is passed through as is; it is not recomputed
                                // from mList.
                                EventBus.getDefault().post(new DataSyncEventSecond(mList, DataSyncEventSecond.lookupListSuccess, total));
                            } else if (type.equals("FIND_COMPANYLIST_CONT")) {
                                List<ContPayCompanyModel> mList = new ArrayList<>();
                                mList = new ArrayList<ContPayCompanyModel>(
                                        JSON.parseArray(datas.toString(), ContPayCompanyModel.class));
                                EventBus.getDefault().post(new DataSyncEventSecond(mList, DataSyncEventSecond.lookupListSuccess, total));
                            } else if (type.equals("FIND_PROJLOCATION_PROJ") || type.equals("FIND_PROJCLOCK_LOCATION")) {
                                // Both project-location lookups yield ProjMainModel.
                                List<ProjMainModel> mList = new ArrayList<>();
                                mList = new ArrayList<ProjMainModel>(
                                        JSON.parseArray(datas.toString(), ProjMainModel.class));
                                EventBus.getDefault().post(new DataSyncEventSecond(mList, DataSyncEventSecond.lookupListSuccess, total));
                            } else if (type.equals("FIND_PROJLOCATION_LOCATION") || type.equals("FIND_CLOCK_LOCATION")) {
                                List<OfficeAddressModel> mList = new ArrayList<>();
                                // Both location lookups yield OfficeAddressModel.
                                mList = new ArrayList<OfficeAddressModel>(
                                        JSON.parseArray(datas.toString(), OfficeAddressModel.class));
                                EventBus.getDefault().post(new DataSyncEventSecond(mList, DataSyncEventSecond.lookupListSuccess, total));
                            } else if (type.equals("FIND_BID_CHANCE") || type.equals("FIND_BID_MANAGER")
                                    || type.equals("FIND_BID_AGENT") || type.equals("FIND_BID_CUSTOMER")) {
                                // The four bid lookups (chance, manager, agent, customer) share
                                // BidFinderModel.
                                List<BidFinderModel> mList = new ArrayList<>();
                                mList = new ArrayList<BidFinderModel>(
                                        JSON.parseArray(datas.toString(), BidFinderModel.class));
                                EventBus.getDefault().post(new DataSyncEventSecond(mList, DataSyncEventSecond.lookupListSuccess, total));
                            } else if (type.equals("FIND_BID_BANK")) {
                                // Bank lookups for bids yield BankAccountModel.
                                List<BankAccountModel> mList = new ArrayList<>();
                                mList = new ArrayList<BankAccountModel>(
                                        JSON.parseArray(datas.toString(), BankAccountModel.class));
                                EventBus.getDefault().post(new DataSyncEventSecond(mList, DataSyncEventSecond.lookupListSuccess, total));
                            } else if(type.equals("FIND_CONTACT_CUSTOMER")) {
                                // Customer contacts yield CustomerDetailContactModel; this is the
                                // last type handled, and anything after it falls through without
                                // posting.
                                List<CustomerDetailContactModel> mList = new ArrayList<>();
                                mList = new ArrayList<CustomerDetailContactModel>(
                                        JSON.parseArray(datas.toString(), CustomerDetailContactModel.class));
                                EventBus.getDefault().post(new DataSyncEventSecond(mList, DataSyncEventSecond.lookupListSuccess, total));
                            }

                        }
                    } 
                }catch (JSONException e) {
                    // Only logged; no event is posted for a malformed response.
                    e.printStackTrace();
                }
			}

			// Left empty, so any response routed to this callback produces no event.
			@Override
			public void onHaiSuccessOther(Object response) {

			}
		});
	}
}
