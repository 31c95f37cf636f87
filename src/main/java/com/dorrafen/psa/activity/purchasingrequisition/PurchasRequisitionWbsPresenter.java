/*
 * Drives a purchase-requisition approval screen one project at a time. It fetches either a
 * WBS→category→resource tree or, when projHasWbs equals noWbsFlag, a flat category→resource list,
 * and posts each parsed page on EventBus rather than writing it into wbsEntries or categories.
 * Selection toggles pass the states "1", "2" and "3" up and down that tree and keep the requested
 * amounts in step. Submitting gathers the chosen tids, records what was chosen and posts an
 * approve or reject request; the refresh methods later prune exactly those records, refill the
 * page and step through projects. activity, the bottom bar, its layout, the list view and projects
 * are never assigned here.
 */
package com.dorrafen.psa.activity.purchasingrequisition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.crm.chance.ActionTag;
import com.dorrafen.psa.app.ResourceCache;
import com.dorrafen.psa.callback2.HaiResponseHandler;
import com.dorrafen.psa.dialog.SelectApproverActivity;
import com.dorrafen.psa.http.AsyncHttpController;
import com.dorrafen.psa.model.ApproverInfo;
import com.dorrafen.psa.tool.BottomButtonBar;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.DialogHelper;
import com.dorrafen.psa.tool.UrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter class for the Purchasing Requisition WBS screen.
 * Handles all business logic including data loading, selection management,
 * and API submission for both WBS-based and category-based (no WBS) flows.
 */
public class PurchasRequisitionWbsPresenter {

    // ===== HTTP =====
    protected AsyncHttpController requestManager;
    /**
     * Used for every request, for inflating row views, and for toasts and dialogs. submitApproval
     * also casts it to PurchasRequisitionWbsEntryActivity to start the approver picker, so it must
     * be that activity.
     */
    protected Context context;

    // ===== Activity reference =====
    protected PurchasRequisitionWbsEntryActivity activity;

    // ===== Pagination =====
    protected int pageStart = 0;
    /**
     * Page size for WBS and category requests. Every removal or refresh path that requests a
     * refill page resets it to 8.
     */
    protected int pageLimit = 8;
    /**
     * Set to true each time a refill page is requested after rows are removed.
     */
    protected boolean hasMore;
    /**
     * Compared with pageLimit to decide whether a refill page is worth requesting. It is not
     * assigned in this class, so while it stays 0 no refill is ever requested and an emptied list
     * moves straight to the next project.
     */
    protected int totalCount = 0;
    /**
     * Offset for loadProjects. advanceToNextProject sets it to the number of projects still held,
     * so the next page continues after them.
     */
    protected int projectStart = 0;
    /**
     * Page size for project list requests.
     */
    protected int projectLimit = 12;

    // ===== Project state =====
    protected String projCode = "";
    /**
     * Copied from the current project's haswbs in showCurrentProject. Each branch point compares
     * it with noWbsFlag: a match picks the flat category flow, and any other value picks the WBS
     * flow.
     */
    protected String projHasWbs = "";
    protected String selectedStatus = "1";
    /**
     * The haswbs value that marks a project without WBS levels.
     */
    protected String noWbsFlag = "0";
    protected String projDesc = "";
    protected String budgetType = "";
    /**
     * Sent as validbudget with approvals only. It is not assigned in this class.
     */
    protected String validBudget;
    protected String extraText = "";

    // ===== API URLs =====
    protected String wbsListUrl = "/app/tdl/prwbsapps";
    protected String categoryListUrl = "/app/tdl/prcategoryapps";
    protected String resourceListUrl = "/app/tdl/prresapps";
    protected String approveUrl = "/app/tdl/apppr";
    protected String rejectUrl = "/app/tdl/rejpr";
    protected String projectListUrl = "/app/tdl/prprojapps";

    // ===== Event types =====
    protected String wbsEventType = "prwbslist";
    /**
     * Each event type tags a DataSynEvent so subscribers can tell a WBS page, a category page, a
     * finished approve or reject call and a budget response apart.
     */
    protected String categoryEventType = "prnowbslist";
    protected String approveRejectEvent = "prWbsApproveReject";
    protected String budgetEvent = "PRWBSBUDGET";

    // ===== Approval project iteration =====
    protected int projectIndex;
    /**
     * Server-reported count of pending projects. It is decremented whenever a project is dropped,
     * so comparing it with projects.size() tells whether more pages remain on the server.
     */
    protected int projectTotal;
    /**
     * Queue of projects waiting for approval. projectIndex points into it, and the project at that
     * index is removed once all of its rows are gone.
     */
    protected List<PurchasingRequisitionModel> projects;

    // ===== Adapter & views =====
    protected PrWbsEntryAdapter wbsAdapter;
    /**
     * Top-level adapter in the category flow, playing the role wbsAdapter plays in the WBS flow.
     * showCurrentProject replaces whichever of the two the project needs.
     */
    protected PrCategoryAdapter categoryAdapter;
    protected BottomButtonBar bottomBar;
    protected ListView prwbsentryLV;

    // ===== Data lists =====
    protected List<PurchasRequisitionEntryModel> wbsEntries = new ArrayList<>();
    /**
     * Root lists shown in prwbsentryLV. showCurrentProject clears them in place rather than
     * replacing them, so adapters built on them keep holding the same list objects.
     */
    protected List<PrCategoryModel> categories = new ArrayList<>();

    // ===== Approval state =====
    protected LinearLayout bottomBarLayout;
    /**
     * Last accepted click time, stored as System.currentTimeMillis() narrowed to int.
     * isClickAllowed only ever compares it by difference.
     */
    protected int lastClickTime = 0;
    /**
     * Comment text read from the dialog when it is confirmed, and sent as memo with the next
     * submitApproval.
     */
    protected String memo = "";
    /** The next approver picked after the server asked for one. */
    protected String remark = "";
    /**
     * Rebuilt by each submit. It holds one element per category sent whole (its tids string) and
     * one per selected resource (its tid).
     */
    protected JSONArray selectedTids = null;

    // ===== Selection tracking during approval =====
    protected List<PrCategoryModel> selectedCategories;
    /**
     * These collections are filled when the comment dialog is confirmed and read by
     * refreshCategories or refreshWbsEntries after approval. That way the on-screen pruning
     * removes exactly what was sent, so the refresh methods need a submit to have run first.
     */
    protected List<PrCategoryModel> emptySelectedCategories;
    /**
     * Maps a category code to the resources sent from it, in the flat flow.
     */
    protected Map<String, List<PrResourceModel>> resourcesByCategory;
    protected List<PrResourceModel> selectedResourceItems;
    protected List<PurchasRequisitionEntryModel> selectedWbsEntries;
    /**
     * Maps a WBS code to the categories sent whole from it. Every selected WBS gets a key, even
     * when its list is empty.
     */
    protected Map<String, List<PrCategoryModel>> pendingCategoryRemovals;
    /**
     * Maps "<wbs>$<category>" to the resources sent from that category.
     */
    protected Map<String, List<PrResourceModel>> pendingResourceRemovals;
    protected List<PrResourceModel> selectedResources;

    // ========== Constructor ==========

    public PurchasRequisitionWbsPresenter(Context context) {
        this.context = context;
        // One shared controller per context. Each request method returns early while it is null.
        requestManager = AsyncHttpController.getInstance(context);
    }

    // ========== WBS list loading ==========

    protected void loadWbsEntries() {
        // Requests one page of WBS entries for projCode, starting at pageStart. A blank URL from
        // the builder or a null controller ends the call without a request or an event.
        String url = UrlBuilder.getInstance().buildUrlWithToken(context,
                wbsListUrl, "proj", projCode,
                "start", "" + pageStart,
                "limit", "" + pageLimit);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (requestManager == null) {
            return;
        }
        requestManager.get(context, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object t) {
                String code = "";
                int total = 0;

                try {
                    // Only a response whose code is "2" is parsed. Any other code sends no event
                    // at all.
                    code = ((JSONObject) t).getString("code");
                    try {
                        // A missing or non-numeric total becomes 0 instead of failing the page,
                        // because parseInt throws on an empty string and the broad catch absorbs
                        // it.
                        String onTotal = ((JSONObject) t).optString("total");
                        total = Integer.parseInt(onTotal);
                    } catch (Exception e) {
                        total = 0;
                    }

                    if ("2".equals(code)) {
                        List<PurchasRequisitionEntryModel> list = new ArrayList<>();
                        JSONArray datas = ((JSONObject) t).getJSONArray("datas");

                        if (datas != null && datas.length() > 0) {
                            for (int i = 0; i < datas.length(); i++) {
                                JSONObject jsonObject = datas.getJSONObject(i);
                                String wbs = jsonObject.optString("wbs");
                                String wbsdesc = jsonObject.optString("wbsdesc");
                                String reqnetamt = jsonObject.optString("reqnetamt");
                                String budgamt = jsonObject.optString("budgamt");
                                // Blank amounts default to "0" so the Double.parseDouble calls
                                // below never see an empty string. A blank currdec defaults to 2
                                // decimals.
                                if (TextUtils.isEmpty(reqnetamt)) {
                                    reqnetamt = "0";
                                }
                                if (TextUtils.isEmpty(budgamt)) {
                                    budgamt = "0";
                                }
                                String currency = jsonObject.optString("currency");
                                String currdec = jsonObject.optString("currdec");
                                if (TextUtils.isEmpty(currdec)) {
                                    currdec = "2";
                                }

                                // Budget plus requested amount, with commas stripped first. For
                                // example, budgamt "1,000.00" and reqnetamt "250.00" give 1250,
                                // formatted to currdec places and passed to the constructor as the
                                // backup.
                                String wbsBackupsReqamt = CommonUtils.formatDecimal(
                                        String.valueOf(Double.parseDouble(CommonUtils.removeCommas(budgamt))
                                                + Double.parseDouble(CommonUtils.removeCommas(reqnetamt))),
                                        Integer.parseInt(currdec));

                                PurchasRequisitionEntryModel model = new PurchasRequisitionEntryModel(
                                        wbs, wbsdesc, reqnetamt, wbsBackupsReqamt, currency, currdec);
                                // Every entry starts fully selected, so a new page is all-in until
                                // the user deselects something.
                                model.setSelected("1");
                                // The backup is then replaced by reqnetamt, so re-selecting a WBS
                                // later restores the requested amount, not the budget-plus-request
                                // sum.
                                model.setWbsBackupsReqamt(reqnetamt);

                                // getJSONArray throws when an entry lacks "category". That aborts
                                // the whole page through the JSONException catch, and no event is
                                // posted.
                                JSONArray category = jsonObject.getJSONArray("category");
                                List<PrCategoryModel> categories = new ArrayList<>();
                                if (category != null && category.length() > 0) {
                                    for (int j = 0; j < category.length(); j++) {
                                        List<PrResourceModel> list1 = new ArrayList<>();
                                        JSONObject jsonObject1 = category.getJSONObject(j);
                                        String category1 = jsonObject1.optString("category");
                                        String catedesc = jsonObject1.optString("catedesc");
                                        String reqnetamt1 = jsonObject1.optString("reqnetamt");
                                        String budgamt1 = jsonObject1.optString("budgamt");
                                        if (TextUtils.isEmpty(reqnetamt1)) {
                                            reqnetamt1 = "0";
                                        }
                                        if (TextUtils.isEmpty(budgamt1)) {
                                            budgamt1 = "0";
                                        }

                                        // Categories compute the same sum but format it with their
                                        // WBS entry's currdec, because nested categories carry no
                                        // decimal count of their own.
                                        String categoryBackupsReqamt = CommonUtils.formatDecimal(
                                                String.valueOf(Double.parseDouble(CommonUtils.removeCommas(budgamt1))
                                                        + Double.parseDouble(CommonUtils.removeCommas(reqnetamt1))),
                                                Integer.parseInt(currdec));

                                        String tids = jsonObject1.optString("tids");
                                        PrCategoryModel model1 = new PrCategoryModel(
                                                category1, catedesc, reqnetamt1, categoryBackupsReqamt);
                                        model1.setTids(tids);
                                        // Storing the parent wbs lets toggleCategoryInWbs and
                                        // loadResources find this category's entry again.
                                        model1.setWbs(wbs);
                                        model1.setSelected("1");
                                        model1.setCategoryBackupsReqamt(reqnetamt1);

                                        // Resources start empty and collapsed; loadResources fills
                                        // them later. Each category holds its own resource adapter
                                        // and inflated row view on the model, which the toggles
                                        // later rebind.
                                        model1.setOpen(false);
                                        model1.setList(list1, context);
                                        PrResourceAdapter prResourceAdapter = new PrResourceAdapter(context, list1,
                                                PurchasRequisitionWbsPresenter.this);
                                        model1.setAdapter(prResourceAdapter);
                                        model1.setView(LayoutInflater.from(context).inflate(R.layout.prcategoryadapter_item, null));

                                        categories.add(model1);
                                    }
                                }
                                model.setList(categories);
                                PrCategoryAdapter prCategoryAdapter = new PrCategoryAdapter(context, categories,
                                        PurchasRequisitionWbsPresenter.this);
                                model.setAdapter(prCategoryAdapter);
                                model.setView(LayoutInflater.from(context).inflate(R.layout.purchasrequisitionwbsentryadapter_item, null));

                                list.add(model);
                            }
                        }
                        // The page goes out on EventBus together with the server total; nothing is
                        // added to wbsEntries here.
                        EventBus.getDefault().post(new DataSynEvent(list, wbsEventType, total));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object t) {
            }
        });
    }

    // ========== Category loading (no-WBS flow) ==========

    protected void loadCategories() {
        // Same paging request as loadWbsEntries, but for a project without WBS. Each category
        // keeps its own currency and currdec, which the flat-flow toggles and select-all read.
        String url = UrlBuilder.getInstance().buildUrlWithToken(context,
                categoryListUrl, "proj", projCode,
                "start", "" + pageStart,
                "limit", "" + pageLimit);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (requestManager == null) {
            return;
        }

        requestManager.get(context, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object t) {
                String code = "";
                int total = 0;

                try {
                    code = ((JSONObject) t).getString("code");
                    try {
                        String onTotal = ((JSONObject) t).optString("total");
                        total = Integer.parseInt(onTotal);
                    } catch (Exception e) {
                        total = 0;
                    }

                    if ("2".equals(code)) {
                        List<PrCategoryModel> list = new ArrayList<>();
                        JSONArray datas = ((JSONObject) t).getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            for (int i = 0; i < datas.length(); i++) {
                                List<PrResourceModel> list1 = new ArrayList<>();
                                JSONObject jsonObject = datas.getJSONObject(i);
                                String category = jsonObject.optString("category");
                                String catedesc = jsonObject.optString("catedesc");
                                String reqnetamt = jsonObject.optString("reqnetamt");
                                String budgamt = jsonObject.optString("budgamt");
                                if (TextUtils.isEmpty(reqnetamt)) {
                                    reqnetamt = "0";
                                }
                                if (TextUtils.isEmpty(budgamt)) {
                                    budgamt = "0";
                                }
                                String currency = jsonObject.optString("currency");
                                String currdec = jsonObject.optString("currdec");
                                if (TextUtils.isEmpty(currdec)) {
                                    currdec = "2";
                                }

                                // Budget plus request, e.g. "400" and "100" give 500 at currdec
                                // places, passed to the constructor as the backup.
                                String budgetAmount = CommonUtils.formatDecimal(
                                        String.valueOf(Double.parseDouble(CommonUtils.removeCommas(budgamt))
                                                + Double.parseDouble(CommonUtils.removeCommas(reqnetamt))),
                                        Integer.parseInt(currdec));

                                String tids = jsonObject.optString("tids");
                                PrCategoryModel model = new PrCategoryModel(category, catedesc, reqnetamt, budgetAmount);
                                model.setCurrency(currency);
                                model.setCurrdec(currdec);
                                model.setTids(tids);
                                // As in the WBS flow, the backup becomes reqnetamt after
                                // construction, and every category starts selected.
                                model.setCategoryBackupsReqamt(reqnetamt);
                                model.setSelected("1");

                                model.setOpen(false);
                                model.setList(list1, context);
                                PrResourceAdapter prResourceAdapter = new PrResourceAdapter(context, list1,
                                        PurchasRequisitionWbsPresenter.this);
                                model.setAdapter(prResourceAdapter);
                                model.setView(LayoutInflater.from(context).inflate(R.layout.prcategoryadapter_item, null));

                                list.add(model);
                            }
                        }
                        // The flat list is posted with the category event type and the total;
                        // categories itself is not touched here.
                        EventBus.getDefault().post(new DataSynEvent(list, categoryEventType, total));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object t) {
            }
        });
    }

    // ========== Resource loading ==========

    protected void loadResources(PrCategoryModel prCategoryModel) {
        // Categories from the flat flow carry no wbs, so projCode is sent in the wbs parameter
        // instead.
        String wbs = prCategoryModel.getWbs();
        if (TextUtils.isEmpty(wbs)) {
            wbs = projCode;
        }
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, resourceListUrl,
                "proj", projCode,
                "wbs", wbs,
                "category", prCategoryModel.getCategory());
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (requestManager == null) {
            return;
        }
        requestManager.get(context, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object t) {
                try {
                    String code = ((JSONObject) t).getString("code");
                    if ("2".equals(code)) {
                        List<PrResourceModel> list = new ArrayList<>();
                        JSONArray datas = ((JSONObject) t).getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            for (int i = 0; i < datas.length(); i++) {
                                JSONObject jsonObject = datas.getJSONObject(i);
                                String reqid = jsonObject.optString("reqid");
                                String resdesc = jsonObject.optString("resdesc");
                                String empname = jsonObject.optString("empname");
                                String reqnetamt = jsonObject.optString("reqnetamt");
                                if (TextUtils.isEmpty(reqnetamt)) {
                                    reqnetamt = "0";
                                }
                                String reqdate = jsonObject.optString("reqdate");
                                String tid = jsonObject.optString("tid");
                                PrResourceModel model = new PrResourceModel(reqid, resdesc, empname, reqnetamt, reqdate, tid);
                                // New resources copy the parent's state only when the parent is
                                // fully selected. A partial "2" or a deselected "3" parent yields
                                // deselected resources.
                                if (prCategoryModel.getSelected().equals("1")) {
                                    model.setSelected("1");
                                } else {
                                    model.setSelected("3");
                                }
                                model.setResourceBackupsReqamt(reqnetamt);
                                // Each resource keeps its parent's wbs (empty when there is none)
                                // and its category code, so toggles and removals can climb back to
                                // the parent models.
                                model.setEntryWbs(prCategoryModel.getWbs() == null ? "" : prCategoryModel.getWbs());
                                model.setEntryCategory(prCategoryModel.getCategory());
                                list.add(model);
                            }
                        }
                        // The built list is handed to the category through setList. Nothing is
                        // posted on EventBus for resources, unlike the two page loaders.
                        prCategoryModel.setList(list, context);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object t) {
            }
        });
    }

    // ========== Selection toggle logic ==========

    /**
     * Bridge from adapter holders to presenter - called on selection change.
     */
    protected void onButtonClickLis(String type, Object obj) {
        // Type "4" comes from a WBS row, "5" from a category row and "6" from a resource row. For
        // the latter two, the project's haswbs picks the flat handler or the nested one.
        if ("4".equals(type)) {
            toggleWbsEntry(obj);
        } else if ("5".equals(type)) {
            if (noWbsFlag.equals(projHasWbs)) {
                toggleCategory(obj);
            } else {
                toggleCategoryInWbs(obj);
            }
        } else if ("6".equals(type)) {
            if (noWbsFlag.equals(projHasWbs)) {
                toggleResourceInCategory(obj);
            } else {
                toggleResourceInWbs(obj);
            }
        }
    }

    /**
     * Toggle WBS entry selection and cascade to all child categories and resources.
     */
    protected void toggleWbsEntry(Object obj) {
        // Flips between "1" and "3", and a partial "2" counts as not selected, so it becomes "1".
        // On deselect the shown amount drops to 0; on select it returns to the stored backup.
        final PurchasRequisitionEntryModel prEntryModel = (PurchasRequisitionEntryModel) obj;
        String selected = prEntryModel.getSelected();

        String currdec = prEntryModel.getCurrdec();
        if (TextUtils.isEmpty(currdec)) {
            currdec = "2";
        }
        if ("1".equals(selected)) {
            selected = "3";
            prEntryModel.setReqamt(CommonUtils.formatDecimal("0.00", Integer.parseInt(currdec)));
        } else if ("2".equals(selected) || "3".equals(selected)) {
            selected = "1";
            prEntryModel.setReqamt(CommonUtils.formatDecimal(prEntryModel.getWbsBackupsReqamt(), Integer.parseInt(currdec)));
        }
        prEntryModel.setSelected(selected);
        wbsAdapter.notifyDataSetChanged();
        List<PrCategoryModel> categories = prEntryModel.getList();
        if (categories == null || categories.size() <= 0) {
            return;
        }

        // Children take the parent's new state outright, so any partial choice inside the entry is
        // lost. For example, deselecting a WBS whose category had two of three resources chosen
        // leaves all three resources at "3".
        for (PrCategoryModel prCategoryModel : categories) {
            prCategoryModel.setSelected(selected);
            if ("1".equals(selected)) {
                prCategoryModel.setReqamt(CommonUtils.formatDecimal(prCategoryModel.getCategoryBackupsReqamt(), Integer.parseInt(currdec)));
            } else if ("2".equals(selected) || "3".equals(selected)) {
                prCategoryModel.setReqamt(CommonUtils.formatDecimal("0.00", Integer.parseInt(currdec)));
            }
            List<PrResourceModel> resources = prCategoryModel.getList();
            if (resources != null && resources.size() > 0) {
                for (PrResourceModel prResourceModel : resources) {
                    prResourceModel.setSelected(selected);
                }
                // A new resource adapter is bound to the category's holder instead of notifying
                // the old one, so getHolder must return a holder at this point.
                PrResourceAdapter prResourceAdapter = new PrResourceAdapter(context, resources,
                        PurchasRequisitionWbsPresenter.this);
                prCategoryModel.setAdapter(prResourceAdapter);
                prCategoryModel.getHolder().listView.setAdapter(prResourceAdapter);
            }
        }

        // The entry's nested category list is rebound the same way, after every category has been
        // updated.
        PrCategoryAdapter categoryAdapter = new PrCategoryAdapter(context, categories,
                PurchasRequisitionWbsPresenter.this);
        prEntryModel.setAdapter(categoryAdapter);
        prEntryModel.getHolder().listView.setAdapter(categoryAdapter);
    }

    /**
     * Toggle category selection (no-WBS flow) and cascade to its resources.
     */
    protected void toggleCategory(Object obj) {
        // Flat-flow category toggle. It keeps the clicked model and its matching root-list entry
        // in the same state.
        final PrCategoryModel prCategoryModel = (PrCategoryModel) obj;
        String selected = prCategoryModel.getSelected();

        PrCategoryModel category = null;
        // The matching entry in categories is found by category code so its currdec can be read.
        // When codes repeat, the last match wins.
        for (final PrCategoryModel prCategoryModel1 : this.categories) {
            if (prCategoryModel.getCategory().equals(prCategoryModel1.getCategory())) {
                category = prCategoryModel1;
            }
        }

        String currdec = category.getCurrdec();
        List<PrResourceModel> resources = prCategoryModel.getList();

        if ("1".equals(selected)) {
            selected = "3";
            prCategoryModel.setReqamt(CommonUtils.formatDecimal("0.00", Integer.parseInt(currdec)));
        } else if ("2".equals(selected) || "3".equals(selected)) {
            selected = "1";
            prCategoryModel.setReqamt(CommonUtils.formatDecimal(prCategoryModel.getCategoryBackupsReqamt(), Integer.parseInt(currdec)));
        }
        prCategoryModel.setSelected(selected);
        category.setSelected(selected);
        // The top-level list is refreshed before the resources are updated, then the resource
        // adapter of the root-list entry is rebuilt.
        categoryAdapter.updateList(categories, prwbsentryLV);

        if (resources != null && resources.size() > 0) {
            for (PrResourceModel prResourceModel : resources) {
                prResourceModel.setSelected(selected);
            }
            PrResourceAdapter adapter = new PrResourceAdapter(context, resources, PurchasRequisitionWbsPresenter.this);
            category.setAdapter(adapter);
            category.getHolder().listView.setAdapter(adapter);
        }
    }

    /**
     * Toggles one category inside a WBS entry, moves its amount into or out of the entry's total,
     * and then recomputes the entry state from all its categories.
     */
    protected void toggleCategoryInWbs(Object obj) {
        final PrCategoryModel prCategoryModel = (PrCategoryModel) obj;
        String selected = prCategoryModel.getSelected();
        String wbs = prCategoryModel.getWbs();

        PurchasRequisitionEntryModel wbsModel = null;
        // The last entry with the same wbs wins. An unknown wbs leaves everything unchanged.
        for (PurchasRequisitionEntryModel e : wbsEntries) {
            if (wbs.equals(e.getWbs())) {
                wbsModel = e;
            }
        }
        if (wbsModel == null) {
            return;
        }
        // The currency variable holds the entry's currdec and defaults to 2 below when blank.
        String currency = wbsModel.getCurrdec();
        String entryReqamt = CommonUtils.removeCommas(wbsModel.getReqamt());
        String wbsBudgamt = CommonUtils.removeCommas(prCategoryModel.getReqamt());

        List<PrResourceModel> resources = prCategoryModel.getList();
        List<PrCategoryModel> categories = wbsModel.getList();
        if (TextUtils.isEmpty(currency)) {
            currency = "2";
        }

        // Deselect: the category's current amount leaves the entry total. For example, an entry at
        // 1,500.00 with this category at 500.00 drops to 1,000.00, and the category to 0.
        if ("1".equals(selected)) {
            selected = "3";
            wbsModel.setReqamt(CommonUtils.formatDecimal(String.valueOf(
                    Double.parseDouble(entryReqamt) - Double.parseDouble(wbsBudgamt)),
                    Integer.parseInt(currency)));
            prCategoryModel.setReqamt(CommonUtils.formatDecimal("0.00", Integer.parseInt(currency)));
        } else if ("2".equals(selected) || "3".equals(selected)) {
            selected = "1";
            double wbsBudgetBackamt = Double.parseDouble(CommonUtils.removeCommas(prCategoryModel.getCategoryBackupsReqamt()));
            double wbsEntryAmt = Double.parseDouble(CommonUtils.removeCommas(prCategoryModel.getReqamt()));
            double backupsReqamt22 = wbsBudgetBackamt - wbsEntryAmt;
            wbsModel.setReqamt(CommonUtils.formatDecimal(String.valueOf(
                    Double.parseDouble(entryReqamt) + backupsReqamt22),
                    Integer.parseInt(currency)));
            prCategoryModel.setReqamt(CommonUtils.formatDecimal(prCategoryModel.getCategoryBackupsReqamt(), Integer.parseInt(currency)));
        }
        prCategoryModel.setSelected(selected);

        // The entry becomes "2" if any category differs from the new state; otherwise it takes
        // that state. The decision is made at the last index, so an empty category list leaves the
        // entry state untouched.
        boolean state = false;
        for (int i = 0; i < categories.size(); i++) {
            PrCategoryModel cm = categories.get(i);
            if (!cm.getSelected().equals(selected)) {
                state = true;
            }
            if (i == (categories.size() - 1)) {
                if (state) {
                    wbsModel.setSelected("2");
                } else {
                    wbsModel.setSelected(selected);
                }
            }
        }

        wbsAdapter.updateList(wbsEntries, prwbsentryLV);
        PrCategoryAdapter categoryAdapter1 = new PrCategoryAdapter(context, categories,
                PurchasRequisitionWbsPresenter.this);
        wbsModel.setAdapter(categoryAdapter1);
        wbsModel.getHolder().listView.setAdapter(categoryAdapter1);

        // adjusting resources
        if (resources != null && resources.size() > 0) {
            // Every resource of the toggled category follows it, and then its resource adapter is
            // rebuilt and bound to its holder.
            for (PrResourceModel prResourceModel : resources) {
                prResourceModel.setSelected(selected);
            }
            PrResourceAdapter adapter1 = new PrResourceAdapter(context, resources,
                    PurchasRequisitionWbsPresenter.this);
            prCategoryModel.setAdapter(adapter1);
            prCategoryModel.getHolder().listView.setAdapter(adapter1);
        }
    }

    protected void toggleResourceInCategory(Object obj) {
        // Flat-flow resource toggle. It moves this resource's amount into or out of its category
        // and derives the category state from all its resources.
        PrResourceModel prResourceModel = (PrResourceModel) obj;
        String selected = prResourceModel.getSelected();

        PrCategoryModel category = null;
        // The parent is found by the resource's entryCategory; if no category matches, nothing
        // changes.
        for (PrCategoryModel prCategoryModel : this.categories) {
            if (prResourceModel.getEntryCategory().equals(prCategoryModel.getCategory())) {
                category = prCategoryModel;
            }
        }
        if (category == null) {
            return;
        }
        String currency = category.getCurrdec();
        String categoryReqamt = CommonUtils.removeCommas(category.getReqamt());
        String reqamt = CommonUtils.removeCommas(prResourceModel.getReqamt());

        // For example, a category at 800.00 with a resource of 300.00: deselecting leaves 500, and
        // selecting again from 500 restores 800.
        if ("1".equals(selected)) {
            selected = "3";
            category.setReqamt(CommonUtils.formatDecimal(String.valueOf(Double.parseDouble(categoryReqamt) - Double.parseDouble(reqamt)), Integer.parseInt(currency)));
        } else if ("2".equals(selected) || "3".equals(selected)) {
            selected = "1";
            category.setReqamt(CommonUtils.formatDecimal(String.valueOf(Double.parseDouble(categoryReqamt) + Double.parseDouble(reqamt)), Integer.parseInt(currency)));
        }
        prResourceModel.setSelected(selected);
        // The category briefly takes the resource's state; the loop below then overwrites it with
        // the rolled-up value.
        category.setSelected(selected);
        List<PrResourceModel> resources = category.getList();

        // Resources with the same reqid as the toggled one receive the same state, which keeps
        // duplicates in the list consistent.
        if (resources != null && resources.size() > 0) {
            for (PrResourceModel prResourceModel1 : resources) {
                if (prResourceModel.getReqid().equals(prResourceModel1.getReqid())) {
                    prResourceModel1.setSelected(selected);
                }
            }
        }

        // Rollup example: with three selected resources, deselecting one leaves two at "1" that
        // differ from "3", so the category becomes "2". Deselecting the last selected one makes
        // all three "3", and the category becomes "3".
        boolean state = false;
        for (int i = 0; i < resources.size(); i++) {
            PrResourceModel m1 = resources.get(i);
            if (!m1.getSelected().equals(selected)) {
                state = true;
            }
            if (i == (resources.size() - 1)) {
                if (state) {
                    category.setSelected("2");
                } else {
                    category.setSelected(selected);
                }
            }
        }
        categoryAdapter.updateList(categories, prwbsentryLV);
        final PrResourceAdapter categoryAdapter1 = new PrResourceAdapter(context, resources, PurchasRequisitionWbsPresenter.this);
        category.setAdapter(categoryAdapter1);
        category.getHolder().listView.setAdapter(categoryAdapter1);
    }

    protected void toggleResourceInWbs(Object obj) {
        // Nested-flow resource toggle. The resource amount moves into or out of both its category
        // and its WBS entry, then states roll up two levels.
        PrResourceModel prResourceModel = (PrResourceModel) obj;
        String selected = prResourceModel.getSelected();
        String wbsName = prResourceModel.getEntryWbs();

        // The WBS entry is found by entryWbs, and the category within it by entryCategory. If
        // either lookup fails, nothing changes.
        PurchasRequisitionEntryModel wbsModel = null;
        for (PurchasRequisitionEntryModel w : wbsEntries) {
            if (wbsName.equals(w.getWbs())) {
                wbsModel = w;
            }
        }
        if (wbsModel == null) {
            return;
        }
        PrCategoryModel category = null;
        List<PrCategoryModel> categories = wbsModel.getList();
        for (PrCategoryModel prCategoryModel : categories) {
            if (prResourceModel.getEntryCategory().equals(prCategoryModel.getCategory())) {
                category = prCategoryModel;
            }
        }
        if (category == null) {
            return;
        }
        String currency = wbsModel.getCurrdec();
        String wbsReqamt = CommonUtils.removeCommas(wbsModel.getReqamt());
        String categoryReqamt = CommonUtils.removeCommas(category.getReqamt());
        String reqamt = CommonUtils.removeCommas(prResourceModel.getReqamt());

        if (TextUtils.isEmpty(currency)) {
            currency = "2";
        }

        // Both totals shift by the same amount. For example, with WBS 1,000, category 600 and
        // resource 100, deselecting gives 900 and 500.
        if ("1".equals(selected)) {
            selected = "3";
            double categoryAmt = Double.parseDouble(categoryReqamt) - Double.parseDouble(reqamt);
            wbsModel.setReqamt(CommonUtils.formatDecimal(String.valueOf(Double.parseDouble(wbsReqamt) - Double.parseDouble(reqamt)), Integer.parseInt(currency)));
            category.setReqamt(CommonUtils.formatDecimal(String.valueOf(categoryAmt), Integer.parseInt(currency)));
        } else if ("2".equals(selected) || "3".equals(selected)) {
            selected = "1";
            double categoryAmt = Double.parseDouble(categoryReqamt) + Double.parseDouble(reqamt);
            wbsModel.setReqamt(CommonUtils.formatDecimal(String.valueOf(Double.parseDouble(wbsReqamt) + Double.parseDouble(reqamt)), Integer.parseInt(currency)));
            category.setReqamt(CommonUtils.formatDecimal(String.valueOf(categoryAmt), Integer.parseInt(currency)));
        }
        prResourceModel.setSelected(selected);
        List<PrResourceModel> resources = category.getList();

        if (resources != null && resources.size() > 0) {
            for (PrResourceModel prResourceModel1 : resources) {
                if (prResourceModel.getReqid().equals(prResourceModel1.getReqid())) {
                    prResourceModel1.setSelected(selected);
                }
            }
        }

        boolean state = false;
        for (int i = 0; i < resources.size(); i++) {
            PrResourceModel m1 = resources.get(i);
            if (!m1.getSelected().equals(selected)) {
                state = true;
            }
            if (i == (resources.size() - 1)) {
                if (state) {
                    category.setSelected("2");
                } else {
                    category.setSelected(selected);
                }
            }
        }

        // The WBS rollup compares each category with the resource's new state, not with the
        // category's own rollup. A category left at "2" therefore makes the WBS "2" as well.
        state = false;
        for (int i = 0; i < categories.size(); i++) {
            PrCategoryModel cm = categories.get(i);
            if (!cm.getSelected().equals(selected)) {
                state = true;
            }
            if (i == (categories.size() - 1)) {
                if (state) {
                    wbsModel.setSelected("2");
                } else {
                    wbsModel.setSelected(selected);
                }
            }
        }

        wbsAdapter.updateList(wbsEntries, prwbsentryLV);
        PrCategoryAdapter categoryAdapter1 = new PrCategoryAdapter(context, categories,
                PurchasRequisitionWbsPresenter.this);
        wbsModel.setAdapter(categoryAdapter1);
        wbsModel.getHolder().listView.setAdapter(categoryAdapter1);
        final PrResourceAdapter categoryAdapter2 = new PrResourceAdapter(context, resources, PurchasRequisitionWbsPresenter.this);
        category.setAdapter(categoryAdapter2);
        category.getHolder().listView.setAdapter(categoryAdapter2);
    }

    // ========== Select all ==========

    protected void setAllSelected(String selected) {
        // In both helpers, only "1" and "3" change amounts; any other value sets the state but
        // leaves the amounts as they are.
        if (noWbsFlag.equals(projHasWbs)) {
            setAllCategoriesSelected(selected);
        } else {
            setAllWbsSelected(selected);
        }
    }

    /**
     * Applies one state to every category and resource in the flat list. Each category's currdec
     * is parsed with parseInt and must be numeric.
     */
    private void setAllCategoriesSelected(String selected) {
        for (int i = 0; i < categories.size(); i++) {
            PrCategoryModel prCategoryModel = categories.get(i);
            prCategoryModel.setSelected(selected);

            int currdec = Integer.parseInt(prCategoryModel.getCurrdec());
            if ("1".equals(selected)) {
                prCategoryModel.setReqamt(CommonUtils.formatDecimal(prCategoryModel.getCategoryBackupsReqamt(), currdec));
            } else if ("3".equals(selected)) {
                prCategoryModel.setReqamt(CommonUtils.formatDecimal("0.00", currdec));
            }
            List<PrResourceModel> resources = prCategoryModel.getList();

            if (resources != null && resources.size() > 0) {
                for (int j = 0; j < resources.size(); j++) {
                    resources.get(j).setSelected(selected);
                }
                final PrResourceAdapter categoryAdapter1 = new PrResourceAdapter(context, resources,
                        PurchasRequisitionWbsPresenter.this);
                prCategoryModel.setAdapter(categoryAdapter1);
                prCategoryModel.getHolder().listView.setAdapter(categoryAdapter1);
            }
        }
        categoryAdapter.updateList(categories, prwbsentryLV);
    }

    /**
     * Nested version. Categories are formatted with their WBS entry's currdec, and every WBS and
     * category adapter is rebuilt before the top-level list is refreshed.
     */
    private void setAllWbsSelected(String selected) {
        for (int i = 0; i < wbsEntries.size(); i++) {
            PurchasRequisitionEntryModel prEntryModel = wbsEntries.get(i);
            prEntryModel.setSelected(selected);

            int currdec = Integer.parseInt(prEntryModel.getCurrdec());
            if ("1".equals(selected)) {
                prEntryModel.setReqamt(CommonUtils.formatDecimal(prEntryModel.getWbsBackupsReqamt(), currdec));
            } else if ("3".equals(selected)) {
                prEntryModel.setReqamt(CommonUtils.formatDecimal("0.00", currdec));
            }
            List<PrCategoryModel> categories = prEntryModel.getList();
            for (int j = 0; j < categories.size(); j++) {
                PrCategoryModel prCategoryModel = categories.get(j);
                prCategoryModel.setSelected(selected);
                if ("1".equals(selected)) {
                    prCategoryModel.setReqamt(CommonUtils.formatDecimal(prCategoryModel.getCategoryBackupsReqamt(), currdec));
                } else if ("3".equals(selected)) {
                    prCategoryModel.setReqamt(CommonUtils.formatDecimal("0.00", currdec));
                }
                List<PrResourceModel> resources = prCategoryModel.getList();

                if (resources != null && resources.size() > 0) {
                    for (int k = 0; k < resources.size(); k++) {
                        resources.get(k).setSelected(selected);
                    }
                    final PrResourceAdapter categoryAdapter1 = new PrResourceAdapter(context, resources,
                            PurchasRequisitionWbsPresenter.this);
                    prCategoryModel.setAdapter(categoryAdapter1);
                    prCategoryModel.getHolder().listView.setAdapter(categoryAdapter1);
                }
            }
            PrCategoryAdapter categoryAdapter1 = new PrCategoryAdapter(context, categories,
                    PurchasRequisitionWbsPresenter.this);
            prEntryModel.setAdapter(categoryAdapter1);
            prEntryModel.getHolder().listView.setAdapter(categoryAdapter1);
        }
        wbsAdapter.updateList(wbsEntries, prwbsentryLV);
    }

    // ========== Data sync after approval ==========

    protected void onApproveComplete() {
        // Two broadcasts go out before the local pruning: one through the activity's helper, and a
        // plain intent whose action is the activity's class name.
        activity.mySendBroadcast("APPROVE_ALL_LIST", 0, null);
        Intent intent = new Intent();
        intent.setAction("PurchasRequisitionWbsEntryActivity");
        activity.sendBroadcast(intent);

        if (noWbsFlag.equals(projHasWbs)) {
            refreshCategories();
        } else {
            refreshWbsEntries();
        }
    }

    // ========== Remove resource after approval ==========

    protected void removeResourceItem(String wbsName, String category, String tid) {
        // Removes one resource by tid, dispatching on the project's flow. The flat flow matches on
        // category and tid only.
        if (noWbsFlag.equals(projHasWbs)) {
            removeCategoryResource(wbsName, category, tid);
        } else {
            removeWbsResource(wbsName, category, tid);
        }
    }

    /**
     * Finds the category by code and the resource by tid, subtracts the resource amount from the
     * shown amount (floored at 0) and from the backup, and then drops the resource.
     */
    private void removeCategoryResource(String wbsName, String category, String tids) {
        PrCategoryModel prCategoryModel = null;
        List<PrResourceModel> resources = null;

        for (int i = 0; i < categories.size(); i++) {
            prCategoryModel = categories.get(i);
            if (category.equals(prCategoryModel.getCategory())) {
                resources = prCategoryModel.getList();
                for (int j = 0; j < resources.size(); j++) {
                    PrResourceModel resourceModel = resources.get(j);
                    if (tids.equals(resourceModel.getTid())) {
                        double reqamt = Double.parseDouble(CommonUtils.removeCommas(prCategoryModel.getReqamt()))
                                - Double.parseDouble(CommonUtils.removeCommas(resourceModel.getReqamt()));
                        if (reqamt <= 0) {
                            reqamt = 0;
                        }

                        double categoryReqamt = Double.parseDouble(CommonUtils.removeCommas(prCategoryModel.getCategoryBackupsReqamt()))
                                - Double.parseDouble(CommonUtils.removeCommas(CommonUtils.removeCommas(resourceModel.getReqamt())));
                        int currency = Integer.parseInt(prCategoryModel.getCurrdec());
                        // Only a selected resource was counted in the shown amount, so only then
                        // is it subtracted; the backup loses it either way. For example, shown
                        // 300, backup 500, resource 200: selected gives 100 and 300, deselected
                        // keeps 300 and backup 300.
                        if ("1".equals(resourceModel.getSelected())) {
                            prCategoryModel.setReqamt(CommonUtils.formatDecimal(String.valueOf(reqamt), currency));
                            prCategoryModel.setCategoryBackupsReqamt(CommonUtils.formatDecimal(String.valueOf(categoryReqamt), currency));
                        } else {
                            prCategoryModel.setCategoryBackupsReqamt(CommonUtils.formatDecimal(String.valueOf(categoryReqamt), currency));
                        }
                        resources.remove(j);
                        break;
                    }
                }

                // An emptied category is removed. Otherwise its state comes from its amounts: 0
                // gives "3", equal to the backup gives "1", and anything between gives "2".
                if (resources.size() == 0) {
                    categories.remove(i);
                } else {
                    double itemReqamt = Double.parseDouble(CommonUtils.removeCommas(prCategoryModel.getReqamt()));
                    if (itemReqamt == 0) {
                        prCategoryModel.setSelected("3");
                    } else if (itemReqamt == Double.parseDouble(CommonUtils.removeCommas(prCategoryModel.getCategoryBackupsReqamt()))) {
                        prCategoryModel.setSelected("1");
                    } else {
                        prCategoryModel.setSelected("2");
                    }
                }
                break;
            }
        }
        // Rebinding uses the category from the last loop pass, which is the removed one when it
        // became empty.
        categoryAdapter.updateList(categories, prwbsentryLV);
        final PrResourceAdapter categoryAdapter1 = new PrResourceAdapter(context, resources, PurchasRequisitionWbsPresenter.this);
        prCategoryModel.setAdapter(categoryAdapter1);
        prCategoryModel.getHolder().listView.setAdapter(categoryAdapter1);

        // Refill when fewer rows than a page remain and the server total exceeds a page; the next
        // page starts at the current row count. For example, 7 rows left with limit 8 and total 20
        // requests start 7. A list emptied without a refill moves on to the next project.
        if (categories.size() < pageLimit && totalCount > pageLimit) {
            hasMore = true;
            pageStart = categories.size();
            pageLimit = 8;
            loadCategories();
        } else {
            if (categories != null && categories.size() == 0) {
                advanceToNextProject();
            }
        }
    }

    /**
     * Three-level version. The resource's amount leaves the category and WBS shown amounts, each
     * floored at 0, and both backups.
     */
    private void removeWbsResource(String wbsName, String saveCategory, String tids) {
        PurchasRequisitionEntryModel wbsModel = null;
        PrCategoryModel category = null;
        List<PrResourceModel> resources = null;
        List<PrCategoryModel> wbsList = null;

        for (int i = 0; i < wbsEntries.size(); i++) {
            wbsModel = wbsEntries.get(i);

            if (wbsName.equals(wbsModel.getWbs())) {
                wbsList = wbsModel.getList();
                for (int j = 0; j < wbsList.size(); j++) {
                    category = wbsList.get(j);

                    if (saveCategory.equals(category.getCategory())) {
                        resources = category.getList();
                        for (int k = 0; k < resources.size(); k++) {
                            PrResourceModel resourceModel = resources.get(k);

                            if (tids.equals(resourceModel.getTid())) {
                                double reqamt = Double.parseDouble(CommonUtils.removeCommas(category.getReqamt())) - Double.parseDouble(CommonUtils.removeCommas(resourceModel.getReqamt()));
                                double categoryReqamt = Double.parseDouble(CommonUtils.removeCommas(category.getCategoryBackupsReqamt())) - Double.parseDouble(CommonUtils.removeCommas(resourceModel.getReqamt()));
                                if (reqamt <= 0) {
                                    reqamt = 0;
                                }
                                double wbsAmt = Double.parseDouble(CommonUtils.removeCommas(wbsModel.getReqamt())) - Double.parseDouble(CommonUtils.removeCommas(resourceModel.getReqamt()));
                                if (wbsAmt <= 0) {
                                    wbsAmt = 0;
                                }
                                double wbsReqamt = Double.parseDouble(CommonUtils.removeCommas(wbsModel.getWbsBackupsReqamt())) - Double.parseDouble(CommonUtils.removeCommas(resourceModel.getReqamt()));

                                int currency = Integer.parseInt(wbsModel.getCurrdec());
                                // As in the flat flow, the shown amounts drop only for a selected
                                // resource, while both backups always lose the resource's amount.
                                if ("1".equals(resourceModel.getSelected())) {
                                    category.setReqamt(CommonUtils.formatDecimal(String.valueOf(reqamt), currency));
                                    category.setCategoryBackupsReqamt(CommonUtils.formatDecimal(String.valueOf(categoryReqamt), currency));
                                    wbsModel.setReqamt(CommonUtils.formatDecimal(String.valueOf(wbsAmt), currency));
                                    wbsModel.setWbsBackupsReqamt(CommonUtils.formatDecimal(String.valueOf(wbsReqamt), currency));
                                } else {
                                    category.setCategoryBackupsReqamt(CommonUtils.formatDecimal(String.valueOf(categoryReqamt), currency));
                                    wbsModel.setWbsBackupsReqamt(CommonUtils.formatDecimal(String.valueOf(wbsReqamt), currency));
                                }
                                resources.remove(k);
                                break;
                            }
                        }
                        // When the category becomes empty, its budgamt is subtracted from the WBS
                        // budgamt before the category is removed.
                        if (resources.size() == 0) {
                            wbsModel.setBudgamt(CommonUtils.formatDecimal(String.valueOf(Double.parseDouble(CommonUtils.removeCommas(wbsModel.getBudgamt())) - Double.parseDouble(CommonUtils.removeCommas(category.getBudgamt()))), Integer.parseInt(wbsModel.getCurrdec())));
                            wbsList.remove(j);
                        } else {
                            double itemReqamt = Double.parseDouble(CommonUtils.removeCommas(category.getReqamt()));
                            if (itemReqamt == 0) {
                                category.setSelected("3");
                            } else if (itemReqamt == Double.parseDouble(CommonUtils.removeCommas(category.getCategoryBackupsReqamt()))) {
                                category.setSelected("1");
                            } else {
                                category.setSelected("2");
                            }
                        }
                        break;
                    }
                }

                // The WBS is removed when it has no categories left. Otherwise its state is
                // derived from its amounts with the same 0, equal-to-backup or in-between rule.
                if (wbsList.size() == 0) {
                    wbsEntries.remove(i);
                } else {
                    double itemReqamt = Double.parseDouble(CommonUtils.removeCommas(wbsModel.getReqamt()));
                    if (itemReqamt == 0) {
                        wbsModel.setSelected("3");
                    } else if (itemReqamt == Double.parseDouble(CommonUtils.removeCommas(wbsModel.getWbsBackupsReqamt()))) {
                        wbsModel.setSelected("1");
                    } else {
                        wbsModel.setSelected("2");
                    }
                }
                break;
            }
        }

        wbsAdapter.updateList(wbsEntries, prwbsentryLV);
        final PrCategoryAdapter categoryAdapter1 = new PrCategoryAdapter(context, wbsList, PurchasRequisitionWbsPresenter.this);
        wbsModel.setAdapter(categoryAdapter1);
        wbsModel.getHolder().listView.setAdapter(categoryAdapter1);
        final PrResourceAdapter resourceAdapter = new PrResourceAdapter(context, resources, PurchasRequisitionWbsPresenter.this);
        category.setAdapter(resourceAdapter);
        category.getHolder().listView.setAdapter(resourceAdapter);

        // Same refill-or-advance rule as the flat flow, applied to wbsEntries.
        if (wbsEntries.size() < pageLimit && totalCount > pageLimit) {
            hasMore = true;
            pageStart = wbsEntries.size();
            pageLimit = 8;
            loadWbsEntries();
        } else {
            if (wbsEntries != null && wbsEntries.size() == 0) {
                advanceToNextProject();
            }
        }
    }

    private void refreshWbsEntries() {
        // Prunes everything sent in the last WBS submission: first whole categories, then
        // individual resources. It then rebinds every adapter and either refills the page or
        // advances to the next project.
        for (Map.Entry<String, List<PrCategoryModel>> entry : pendingCategoryRemovals.entrySet()) {
            String wbsName = entry.getKey();
            List<PrCategoryModel> wbsList = entry.getValue();

            for (int i = 0; i < wbsEntries.size(); i++) {
                PurchasRequisitionEntryModel wbsModel = wbsEntries.get(i);
                if (wbsName.equals(wbsModel.getWbs())) {
                    List<PrCategoryModel> categories = wbsModel.getList();
                    // removeAll matches by equals against the collected models. Every selected WBS
                    // has a key, even with an empty list, so each is reset to "3" with a zero
                    // amount. Its backup and budgamt are then recomputed as sums over the
                    // remaining categories; e.g. category backups 200 and 300 give 500.
                    categories.removeAll(wbsList);

                    if (categories.size() == 0) {
                        wbsEntries.remove(wbsModel);
                    } else {
                        wbsModel.setReqamt(CommonUtils.formatDecimal("0.00", Integer.parseInt(wbsModel.getCurrdec())));
                        wbsModel.setSelected("3");

                        double reqAmt = 0.0;
                        double budgAmt = 0.0;
                        for (int j = 0; j < categories.size(); j++) {
                            PrCategoryModel categoryModel = categories.get(j);
                            reqAmt += Double.parseDouble(CommonUtils.removeCommas(categoryModel.getCategoryBackupsReqamt()));
                            budgAmt += Double.parseDouble(CommonUtils.removeCommas(categoryModel.getBudgamt()));
                        }
                        wbsModel.setWbsBackupsReqamt(CommonUtils.formatDecimal(String.valueOf(reqAmt), Integer.parseInt(wbsModel.getCurrdec())));
                        wbsModel.setBudgamt(CommonUtils.formatDecimal(String.valueOf(budgAmt), Integer.parseInt(wbsModel.getCurrdec())));
                    }
                }
            }
        }

        for (Map.Entry<String, List<PrResourceModel>> entry : pendingResourceRemovals.entrySet()) {
            String key = entry.getKey();
            String wbsName = "";
            String categoryName = "";

            // Keys are built as "<wbs>$<category>"
            if (key.contains("$")) {
                // split takes a regex, so $ is placed in a character class. A key that splits into
                // anything other than two parts leaves both names empty, and it matches no entry.
                String[] parts = key.split("[$]");
                if (parts != null && parts.length == 2) {
                    wbsName = parts[0];
                    categoryName = parts[1];
                }
            }
            List<PrResourceModel> resources = entry.getValue();

            for (int k = 0; k < wbsEntries.size(); k++) {
                PurchasRequisitionEntryModel wbsModel = wbsEntries.get(k);
                if (wbsName.equals(wbsModel.getWbs())) {
                    List<PrCategoryModel> categories = wbsModel.getList();

                    for (int j = 0; j < categories.size(); j++) {
                        PrCategoryModel categoryModel = categories.get(j);
                        if (categoryName.equals(categoryModel.getCategory())) {
                            List<PrResourceModel> categoryResources = categoryModel.getList();
                            // When a category loses all its resources it is removed, and the WBS
                            // goes too when nothing remains. Otherwise the category backup becomes
                            // the sum of its remaining resources, and both levels reset to "3"
                            // with 0 shown.
                            categoryResources.removeAll(resources);

                            if (categoryResources.size() == 0) {
                                categories.remove(categoryModel);
                                if (categories.size() == 0) {
                                    wbsEntries.remove(wbsModel);
                                } else {
                                    int currency = Integer.parseInt(wbsModel.getCurrdec());
                                    wbsModel.setReqamt(CommonUtils.formatDecimal("0.00", currency));
                                    wbsModel.setSelected("3");

                                    double reqAmt = 0.0;
                                    double budgAmt = 0.0;
                                    for (int i = 0; i < categories.size(); i++) {
                                        PrCategoryModel categoryModel1 = categories.get(i);
                                        reqAmt += Double.parseDouble(CommonUtils.removeCommas(categoryModel1.getCategoryBackupsReqamt()));
                                        budgAmt += Double.parseDouble(CommonUtils.removeCommas(categoryModel1.getBudgamt()));
                                    }
                                    wbsModel.setWbsBackupsReqamt(CommonUtils.formatDecimal(String.valueOf(reqAmt), currency));
                                    wbsModel.setBudgamt(CommonUtils.formatDecimal(String.valueOf(budgAmt), currency));
                                }
                            } else {
                                int currency = Integer.parseInt(wbsModel.getCurrdec());
                                categoryModel.setReqamt(CommonUtils.formatDecimal("0.00", currency));

                                double categoryReqAmt = 0.0;
                                for (int i = 0; i < categoryResources.size(); i++) {
                                    PrResourceModel resourceModel = categoryResources.get(i);
                                    categoryReqAmt += Double.parseDouble(CommonUtils.removeCommas(resourceModel.getReqamt()));
                                }
                                categoryModel.setCategoryBackupsReqamt(CommonUtils.formatDecimal(String.valueOf(categoryReqAmt), currency));
                                categoryModel.setSelected("3");

                                wbsModel.setReqamt(CommonUtils.formatDecimal("0.00", currency));
                                wbsModel.setSelected("3");

                                double wbsReqAmt = 0.0;
                                for (int i = 0; i < categories.size(); i++) {
                                    PrCategoryModel categoryModel1 = categories.get(i);
                                    wbsReqAmt += Double.parseDouble(CommonUtils.removeCommas(categoryModel1.getCategoryBackupsReqamt()));
                                }
                                wbsModel.setWbsBackupsReqamt(CommonUtils.formatDecimal(String.valueOf(wbsReqAmt), currency));
                            }
                        }
                    }
                }
            }
        }

        // Every category and WBS row gets a fresh adapter here, so every holder must exist at this
        // point.
        wbsAdapter.updateList(wbsEntries, prwbsentryLV);
        for (int i = 0; i < wbsEntries.size(); i++) {
            PurchasRequisitionEntryModel wbsModel = wbsEntries.get(i);
            List<PrCategoryModel> categories = wbsModel.getList();

            for (int j = 0; j < categories.size(); j++) {
                PrCategoryModel categoryModel = categories.get(j);
                List<PrResourceModel> resources = categoryModel.getList();

                PrResourceAdapter resourceAdapter = new PrResourceAdapter(context, resources, PurchasRequisitionWbsPresenter.this);
                categoryModel.setAdapter(resourceAdapter);
                categoryModel.getHolder().listView.setAdapter(resourceAdapter);
            }
            PrCategoryAdapter categoryAdapter1 = new PrCategoryAdapter(context, categories,
                    PurchasRequisitionWbsPresenter.this);
            wbsModel.setAdapter(categoryAdapter1);
            wbsModel.getHolder().listView.setAdapter(categoryAdapter1);
        }

        if (wbsEntries.size() < pageLimit && totalCount > pageLimit) {
            hasMore = true;
            pageStart = wbsEntries.size();
            pageLimit = 8;
            loadWbsEntries();
        } else {
            if (wbsEntries != null && wbsEntries.size() == 0) {
                advanceToNextProject();
            }
        }
    }

    private void refreshCategories() {
        // Categories sent whole, because they had no loaded resources, are removed first; then
        // each category loses the resources sent from it.
        categories.removeAll(emptySelectedCategories);

        for (Map.Entry<String, List<PrResourceModel>> entry : resourcesByCategory.entrySet()) {
            String categoryName = entry.getKey();
            List<PrResourceModel> resources = entry.getValue();

            for (int i = 0; i < categories.size(); i++) {
                PrCategoryModel categoryModel = categories.get(i);
                if (categoryName.equals(categoryModel.getCategory())) {
                    List<PrResourceModel> categoryResources = categoryModel.getList();
                    categoryResources.removeAll(resources);

                    // For example, remaining resources of 120 and 80 give a backup of 200, while
                    // the shown amount and state reset to 0 and "3".
                    if (categoryResources.size() == 0) {
                        categories.remove(categoryModel);
                    } else {
                        int currency = Integer.parseInt(categoryModel.getCurrdec());
                        categoryModel.setReqamt(CommonUtils.formatDecimal("0.00", currency));

                        double reqAmt = 0.0;
                        for (int j = 0; j < categoryResources.size(); j++) {
                            PrResourceModel resourceModel = categoryResources.get(j);
                            reqAmt += Double.parseDouble(CommonUtils.removeCommas(resourceModel.getReqamt()));
                        }
                        categoryModel.setCategoryBackupsReqamt(CommonUtils.formatDecimal(String.valueOf(reqAmt), currency));
                        categoryModel.setSelected("3");
                    }
                }
            }
        }

        categoryAdapter.updateList(categories, prwbsentryLV);
        for (int i = 0; i < categories.size(); i++) {
            PrCategoryModel categoryModel = categories.get(i);
            List<PrResourceModel> resources = categoryModel.getList();

            PrResourceAdapter resourceAdapter = new PrResourceAdapter(context, resources, PurchasRequisitionWbsPresenter.this);
            categoryModel.setAdapter(resourceAdapter);
            categoryModel.getHolder().listView.setAdapter(resourceAdapter);
        }

        // Same refill-or-advance rule as the other removal paths.
        if (categories.size() < pageLimit && totalCount > pageLimit) {
            hasMore = true;
            pageStart = categories.size();
            pageLimit = 8;
            loadCategories();
        } else {
            if (categories != null && categories.size() == 0) {
                advanceToNextProject();
            }
        }
    }

    /**
     * Transition to the next project in the approval flow, or finish the activity
     * if all projects have been approved.
     */
    protected void advanceToNextProject() {
        // Without a project queue there is nothing to advance to, so the activity is finished on
        // the main thread.
        if (projects == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
            return;
        }
        // The project at projectIndex is dropped and the total reduced, so the same index now
        // points at the following project.
        if (projects.size() > projectIndex) {
            projects.remove(projectIndex);
            projectTotal--;
        }
        // Past the end: if the server reported more projects than are held, the next page is
        // requested from the current count, and its callback shows the button. Otherwise the
        // activity finishes.
        if (projectIndex >= projects.size()) {
            if (projects.size() < projectTotal) {
                projectStart = projects.size();
                loadProjects();
            } else {
                if (projectIndex >= projects.size()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    });
                    return;
                }
            }
        }
        // With a project available, the bottom bar is replaced by a single button with action id
        // 7, which actionListener routes to showCurrentProject.
        if (projectIndex < projects.size()) {
            bottomBarLayout.removeAllViews();
            bottomBarLayout.setVisibility(View.VISIBLE);
            activity.navBarLayout.setDoneTextView(0, null);
            bottomBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
        }
    }

    // ========== Bottom button bar ==========

    protected void showBottomButtons() {
        // Action ids 5 and 6 match the approve and reject cases in actionListener.
        bottomBarLayout.removeAllViews();
        bottomBarLayout.setVisibility(View.VISIBLE);
        bottomBar.addButton(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomBar.addButton(R.string.to_Reject, 6, 0, R.color.White, 0);
    }

    // ========== Bottom bar button listener ==========

    public BottomButtonBar.ButtonClickListener actionListener = new BottomButtonBar.ButtonClickListener() {
        @Override
        public void onButtonClick(final View view) {
            // The clicked view's tag must be an ActionTag; its id selects the action.
            final int action = ((ActionTag) view.getTag()).getId();
            switch (action) {
                case 5:
                    // Every action passes through isClickAllowed, so a second tap within a second
                    // is dropped.
                    if (isClickAllowed()) {
                        submit(true);
                    }
                    break;
                case 6:
                    if (isClickAllowed()) {
                        submit(false);
                    }
                    break;
                case 7:
                    // Action 7 does nothing without a project queue.
                    if (projects == null) {
                        return;
                    }
                    if (isClickAllowed()) {
                        showCurrentProject();
                    }
                    break;
            }
        }
    };

    // ========== Submit orchestration ==========

    /**
     * Entry point for manual approve/reject submission.
     *
     * @param aflag true = approve, false = reject
     */
    protected void submit(boolean aflag) {
        // A new array for each submit keeps tids from an earlier attempt out of this request.
        selectedTids = new JSONArray();
        if (noWbsFlag.equals(projHasWbs)) {
            submitCategorySelection(aflag);
        } else {
            submitWbsSelection(aflag);
        }
    }

    /**
     * Build selected category/resource structures and submit approval for no-WBS project flow.
     */
    private void submitCategorySelection(final boolean aflag) {
        // An empty list sends nothing and shows no message.
        if (categories == null || categories.size() == 0) {
            return;
        }

        // The tracking collections are recreated so that the later refreshCategories prunes only
        // this submission.
        selectedCategories = new ArrayList<>();
        emptySelectedCategories = new ArrayList<>();
        selectedResourceItems = new ArrayList<>();
        resourcesByCategory = new HashMap<>();

        // Collect fully or partially selected categories
        for (PrCategoryModel model : categories) {
            // Fully ("1") and partly ("2") selected categories qualify. If none do, a localized
            // toast asks for a selection and no dialog opens.
            String selected = model.getSelected();
            if (!("1".equals(selected) || "2".equals(selected))) {
                continue;
            }
            selectedCategories.add(model);
        }

        if (selectedCategories.size() == 0) {
            Toast.makeText(context, ResourceCache.getInstance(context).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
            return;
        }

        final DialogHelper dialog = DialogHelper.getInstance();
        // The actual collection happens only when the comment dialog is confirmed, reading the
        // selection state at that moment rather than when submit was pressed.
        dialog.showCommentDialog(context, null, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                memo = dialog.getInputText();
                for (int j = 0; j < selectedCategories.size(); j++) {
                    PrCategoryModel categoryModel = selectedCategories.get(j);
                    List<PrResourceModel> resources = new ArrayList<>();
                    String selected = categoryModel.getSelected();

                    if ("1".equals(selected) || "2".equals(selected)) {
                        List<PrResourceModel> list1 = categoryModel.getList();

                        // A category whose resources were never loaded is sent whole through its
                        // tids. Otherwise only its resources in state "1" are sent.
                        if (list1 == null || list1.size() == 0) {
                            emptySelectedCategories.add(categoryModel);
                        } else {
                            for (PrResourceModel resourceModel : list1) {
                                selected = resourceModel.getSelected();
                                if ("1".equals(selected)) {
                                    selectedResourceItems.add(resourceModel);
                                    resources.add(resourceModel);
                                }
                            }
                        }
                    }

                    if (resources.size() > 0) {
                        resourcesByCategory.put(categoryModel.getCategory(), resources);
                    }
                }

                // Category tids go into the array before resource tids, and each tids string is a
                // single array element.
                for (PrCategoryModel categoryModel : emptySelectedCategories) {
                    selectedTids.put(categoryModel.getTids());
                }
                for (PrResourceModel resourceModel : selectedResourceItems) {
                    selectedTids.put(resourceModel.getTid());
                }

                // No next approver is passed, and the dialog is dismissed after submitApproval
                // returns.
                submitApproval(aflag, "");
                dialog.dismissDialog();
            }
        }, true, true);
    }

    /**
     * Build selected WBS/category/resource structures and submit approval for WBS project flow.
     */
    private void submitWbsSelection(final boolean aflag) {
        if (wbsEntries == null || wbsEntries.size() == 0) {
            return;
        }
        // The tracking maps and list are recreated so that refreshWbsEntries prunes only what this
        // submission sends.
        selectedWbsEntries = new ArrayList<>();
        pendingCategoryRemovals = new HashMap<>();
        pendingResourceRemovals = new HashMap<>();
        selectedResources = new ArrayList<>();

        // Collect fully or partially selected WBS entries
        for (PurchasRequisitionEntryModel prEntryModel : wbsEntries) {
            String selected = prEntryModel.getSelected();
            if (!("1".equals(selected) || "2".equals(selected))) {
                continue;
            }
            selectedWbsEntries.add(prEntryModel);
        }

        if (selectedWbsEntries.size() == 0) {
            Toast.makeText(context, ResourceCache.getInstance(context).getLocalizedString(R.string.select_submit), Toast.LENGTH_SHORT).show();
            return;
        }
        final DialogHelper dialog = DialogHelper.getInstance();
        dialog.showCommentDialog(context, null, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                memo = dialog.getInputText();
                // For each selected WBS, categories without loaded resources are listed under the
                // wbs code, and selected resources are listed under "<wbs>$<category>".
                for (int k = 0; k < selectedWbsEntries.size(); k++) {
                    PurchasRequisitionEntryModel entryModel = selectedWbsEntries.get(k);
                    String wbsName = entryModel.getWbs();

                    List<PrCategoryModel> selectedCategories1 = new ArrayList<>();
                    List<PrCategoryModel> categories1 = entryModel.getList();
                    for (int x = 0; x < categories1.size(); x++) {
                        PrCategoryModel categoryModel = categories1.get(x);
                        List<PrResourceModel> list1 = new ArrayList<>();
                        String selected = categoryModel.getSelected();
                        if ("1".equals(selected) || "2".equals(selected)) {
                            List<PrResourceModel> categoryModelList = categoryModel.getList();
                            // A category without loaded resources is submitted as a whole
                            if (categoryModelList == null || categoryModelList.size() == 0) {
                                selectedCategories1.add(categoryModel);
                            } else {
                                for (PrResourceModel prResourceModel : categoryModelList) {
                                    if ("1".equals(prResourceModel.getSelected())) {
                                        selectedResources.add(prResourceModel);
                                        list1.add(prResourceModel);
                                    }
                                }
                            }
                        }

                        if (list1.size() > 0) {
                            pendingResourceRemovals.put(entryModel.getWbs() + "$" + categoryModel.getCategory(), list1);
                        }
                    }
                    // This put happens for every selected WBS even when no category was sent
                    // whole, which later makes refreshWbsEntries reset that WBS.
                    pendingCategoryRemovals.put(wbsName, selectedCategories1);
                }

                // Collect the tids of the selected categories and resources for submission
                for (Map.Entry<String, List<PrCategoryModel>> entry : pendingCategoryRemovals.entrySet()) {
                    List<PrCategoryModel> list2 = entry.getValue();
                    if (list2 != null && list2.size() > 0) {
                        for (PrCategoryModel categoryModel : list2) {
                            selectedTids.put(categoryModel.getTids());
                        }
                    }
                }
                for (PrResourceModel prResourceModel : selectedResources) {
                    selectedTids.put(prResourceModel.getTid());
                }
                submitApproval(aflag, "");
                dialog.dismissDialog();
            }
        }, true, true);
    }

    // ========== API submit ==========

    protected void submitApproval(final boolean isApprove, String nextApp) {
        // Posts memo, projCode and the tids array as a JSON string. An approval adds nextapp and
        // validbudget; a rejection sends neither.
        String url;
        if (requestManager == null) {
            return;
        }

        RequestParams params = new RequestParams();
        params.put("memo", memo);
        params.put("proj", projCode);
        params.put("tids", selectedTids.toString());

        if (isApprove) {
            // Approve
            params.put("nextapp", nextApp);
            params.put("validbudget", validBudget);
            url = approveUrl;
        } else {
            url = rejectUrl;
        }

        // The builder returns the final URL with the token; a blank result aborts before posting.
        url = UrlBuilder.getInstance().buildUrlWithToken(context, url, null);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        requestManager.post(context, url, params, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object t) {
                String code = "";
                try {
                    code = ((JSONObject) t).getString("code");
                    // Code "0" posts approveRejectEvent and code "20" posts budgetEvent for
                    // subscribers to act on.
                    if ("0".equals(code)) {
                        EventBus.getDefault().post(new DataSynEvent(null, approveRejectEvent));
                    } else if ("20".equals(code)) {
                        EventBus.getDefault().post(new DataSynEvent(null, budgetEvent));
                    } else if ("2".equals(code)) {
                        // The next approver has to be chosen
                        ArrayList<ApproverInfo> approverInfos = new ArrayList<>();
                        // Approvers are gathered from every appgroups array under datas. getString
                        // throws when approver or name is missing; the catch absorbs that and no
                        // picker opens.
                        JSONArray jsonArray = ((JSONObject) t).getJSONArray("datas");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            JSONArray array = obj.getJSONArray("appgroups");
                            for (int j = 0; j < array.length(); j++) {
                                ApproverInfo approverInfo = new ApproverInfo();
                                JSONObject object = array.getJSONObject(j);
                                String approver = object.getString("approver");
                                String name = object.getString("name");
                                approverInfo.setApprover(approver);
                                approverInfo.setName(name);
                                approverInfos.add(approverInfo);
                            }
                        }
                        // The picker opens only for a non-empty list, with request code 6 and NNUM
                        // set to 1. The cast requires context to be the entry activity.
                        if (approverInfos.size() > 0) {
                            Intent intent = new Intent(context, SelectApproverActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("data", approverInfos);
                            intent.putExtras(bundle);
                            intent.putExtra("NNUM", 1);
                            ((PurchasRequisitionWbsEntryActivity) context).startActivityForResult(intent, 6);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object t) {
                String code = "";
                try {
                    code = ((JSONObject) t).getString("code");
                    // Code "5" in the other-success path also posts approveRejectEvent.
                    if ("5".equals(code)) {
                        EventBus.getDefault().post(new DataSynEvent(null, approveRejectEvent));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // ========== Approval project iteration ==========

    /**
     * Loads the next page of projects awaiting purchase requisition approval.
     */
    public void loadProjects() {
        // Requests projects from projectStart. Results are appended to projects, which must
        // already exist.
        String url = UrlBuilder.getInstance().buildUrlWithToken(context, projectListUrl, "start", "" + projectStart, "limit", "" + projectLimit);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (requestManager == null) {
            return;
        }
        requestManager.get(context, url, 1, true, false, new HaiResponseHandler() {
            @Override
            public void onHaiSuccess(Object t) {
                String code;
                try {
                    code = ((JSONObject) t).getString("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    String onTotal = ((JSONObject) t).optString("total");
                    projectTotal = Integer.parseInt(onTotal);
                } catch (Exception e) {
                    // keep the previous total when it is missing or invalid
                }
                try {
                    if ("2".equals(code)) {
                        JSONArray jsonArray = ((JSONObject) t).getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonOB = jsonArray.getJSONObject(i);
                                String proj = jsonOB.optString("proj");
                                String projdesc = jsonOB.optString("projdesc");
                                String currency = jsonOB.optString("currency");
                                String orgname = jsonOB.optString("orgname");
                                String haswbs = jsonOB.optString("haswbs");
                                String reqnetamt = jsonOB.optString("reqnetamt");
                                String budgettype = jsonOB.optString("budgettype");
                                PurchasingRequisitionModel model = new PurchasingRequisitionModel(proj, projdesc, currency, orgname, haswbs);
                                model.setReqnetamt(reqnetamt);
                                model.setBudgettype(budgettype);
                                projects.add(model);
                            }

                            // If the current index is still beyond the list after appending,
                            // nothing is shown.
                            if (projectIndex >= projects.size()) {
                                return;
                            }
                            final PurchasingRequisitionModel model = projects.get(projectIndex);
                            if (TextUtils.isEmpty(model.getProj())) {
                                return;
                            }
                            bottomBarLayout.removeAllViews();
                            bottomBarLayout.setVisibility(View.VISIBLE);
                            activity.navBarLayout.setDoneTextView(0, null);
                            bottomBar.addButton(R.string.approve_next, 7, 0, R.color.White, 0);
                        } else {
                            // A successful response with no projects finishes the activity.
                            if (activity != null) {
                                // Close the current page
                                activity.finish();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHaiSuccessOther(Object t) {
            }
        });
    }

    /**
     * Shows the current project and loads its entries.
     */
    private void showCurrentProject() {
        // Copies the current project's fields into presenter state, so every later request and
        // branch uses this project.
        if (projectIndex < projects.size()) {
            if (TextUtils.isEmpty(projects.get(projectIndex).getProj())) {
                return;
            }
            projCode = projects.get(projectIndex).getProj();
            projHasWbs = projects.get(projectIndex).getHaswbs();

            projDesc = projects.get(projectIndex).getProjdesc();
            budgetType = projects.get(projectIndex).getBudgettype();
            activity.navBarLayout.setApproveTitle(projDesc);
            // Both lists are cleared whichever flow applies, and a new top-level adapter is built
            // on the cleared list before the first page loads from 0. pageLimit keeps whatever
            // value it had.
            pageStart = 0;
            if (noWbsFlag.equals(projHasWbs)) {
                if (wbsEntries != null) {
                    wbsEntries.clear();
                }
                if (categories != null) {
                    categories.clear();
                }
                categoryAdapter = new PrCategoryAdapter(context, categories, PurchasRequisitionWbsPresenter.this);
                prwbsentryLV.setAdapter(categoryAdapter);
                loadCategories();
            } else {
                if (wbsEntries != null) {
                    wbsEntries.clear();
                }
                if (categories != null) {
                    categories.clear();
                }
                // Only the WBS adapter is given the activity; the category adapter gets no such
                // call.
                wbsAdapter = new PrWbsEntryAdapter(context, wbsEntries, PurchasRequisitionWbsPresenter.this);
                wbsAdapter.setActivity(activity);
                prwbsentryLV.setAdapter(wbsAdapter);
                loadWbsEntries();
            }
        }
    }

    // ========== Utility ==========

    public boolean isClickAllowed() {
        // Milliseconds are narrowed to int, and only their absolute difference is used. For
        // example, with taps at 10,000 and 10,600 ms the second is refused and lastClickTime stays
        // 10,000, so a tap at 11,100 is accepted.
        int time = (int) System.currentTimeMillis();
        int timeD = Math.abs(time - lastClickTime);
        if (timeD > 1000) {
            lastClickTime = time;
            return true;
        }
        return false;
    }
}
